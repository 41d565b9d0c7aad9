package com.melsafen.wantyapp.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.chat.entities.Conversation;
import com.melsafen.wantyapp.objectclasses.SimpleUser;

/**
 * Started by a match push: its "exxtras" bundle holds "content" = "id;name;photo" of the new
 * matching. Adds the matching and opens its chat, then closes.
 */
public class StartConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle push = getIntent().getBundleExtra("exxtras");
		openChat(this, String.valueOf(push.get("content")).split(";"), MainActivity.userId, null);
		finish();
	}

	/**
	 * Puts the matching ({id, name, photo}) into Conversation.diccionariMatchings and opens the chat
	 * with it through MatchingsChats.
	 */
	public static void openChat(Activity from, String[] matching, String idUserThis, String nameUserThis) {
		Conversation.diccionariMatchings.put(matching[0], new SimpleUser(matching[1], matching[2]));
		Intent intent = new Intent(from, MatchingsChats.class);
		intent.putExtra("idUserMatching", matching[0]);
		intent.putExtra("idUserThis", idUserThis);
		intent.putExtra("userNameMatching", matching[1]);
		intent.putExtra("userNameThis", nameUserThis);
		from.startActivity(intent);
	}
}
