/*
 * Lists the conversations that XmppConnectionService holds, one row per conversation. Nothing is
 * read from the service until XmppActivity has bound it and called onBackendConnected. The adapter
 * and the click listener both index into the same list object that the service returns, so a
 * position means the same conversation in both. Tapping a row, or passing a UUID in the
 * CONVERSATION extra, fills the panel above the list through open, which uses the same show as the
 * rows.
 */
package com.melsafen.wantyapp.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.chat.entities.Contact;
import com.melsafen.wantyapp.chat.entities.Conversation;
import com.melsafen.wantyapp.objectclasses.SimpleUser;

import java.util.List;

/**
 * Lists the conversations with each matching's name and photo. The one named by the CONVERSATION
 * extra (or the one last tapped) is shown open above the list.
 */
public class ConversationActivity extends XmppActivity {
	public static final String CONVERSATION = "conversationUuid";

	private ListView mList;
	private View mOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_conversations);
		setTitle(R.string.chat_title);
		mOpen = findViewById(R.id.chat_open);
		mList = (ListView) findViewById(R.id.chat_list);
		mList.setEmptyView(findViewById(R.id.chat_empty));
	}

	@Override
	void onBackendConnected() {
		final List<Conversation> conversations = xmppConnectionService.getConversations();
		mList.setAdapter(new ArrayAdapter<Conversation>(this, R.layout.chat_conversation_row, conversations) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one. Otherwise it inflates
				// chat_conversation_row, so show can always find chat_name and chat_photo in the
				// view.
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.chat_conversation_row, parent, false);
				show(getItem(position), row);
				return row;
			}
		});
		mList.setOnItemClickListener((parent, view, position, id) -> open(conversations.get(position)));
		// A missing extra or an unknown UUID makes findConversationByUuid return null, and open
		// then leaves the panel untouched.
		open(xmppConnectionService.findConversationByUuid(getIntent().getStringExtra(CONVERSATION)));
	}

	private void open(Conversation conversation) {
		if (conversation != null) {
			show(conversation, mOpen);
			mOpen.setVisibility(View.VISIBLE);
		}
	}

	/** Writes the matching's name and photo into the chat_name and chat_photo inside view. */
	private void show(Conversation conversation, View view) {
		Contact contact = conversation.getContact();
		SimpleUser matching = contact.getMatching();
		((TextView) view.findViewById(R.id.chat_name)).setText(contact.getDisplayName());
		// With no matching entry the image loader gets a null URL, while the name falls back to
		// the contact JID through getDisplayName.
		MainActivity.imgLoader.displayImage(matching != null ? matching.getPhotoUrl() : null,
				(ImageView) view.findViewById(R.id.chat_photo));
	}
}
