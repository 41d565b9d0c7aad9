package com.melsafen.wantyapp;

import android.app.Activity;
import android.os.Bundle;

import com.melsafen.wantyapp.chat.ui.StartConversationActivity;

/**
 * Started from the matching notification: "message" is "id;name;photo" of the matching, "thisUser"
 * the same for this user. Opens the chat with the matching, then closes.
 */
public class StartChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] thisUser = getIntent().getStringExtra("thisUser").split(";");
		// The chat account is MainActivity.userId's, so that id (not thisUser's) finds it.
		StartConversationActivity.openChat(this, getIntent().getStringExtra("message").split(";"),
				MainActivity.userId, thisUser[1]);
		finish();
	}
}
