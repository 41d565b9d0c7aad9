/*
 * Robolectric tests for the chat path. Stored matchings become conversations in the XMPP service,
 * and MatchingsChats, opened from an intent or from a match push, forwards to ConversationActivity
 * with the right chat open. Each test resets the test server first, then signs in and starts the
 * main screen through TestApp helpers.
 */
package com.melsafen.wantyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsafen.wantyapp.chat.entities.Conversation;
import com.melsafen.wantyapp.chat.services.XmppConnectionService;
import com.melsafen.wantyapp.chat.ui.ConversationActivity;
import com.melsafen.wantyapp.chat.ui.GetBackMatchings;
import com.melsafen.wantyapp.chat.ui.MatchingsChats;
import com.melsafen.wantyapp.chat.ui.StartConversationActivity;
import com.melsafen.wantyapp.server.Connections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() throws Exception {
		// Restores the server data before each test, so earlier likes or pushes cannot change the
		// counts asserted below.
		TestServer.reset();
	}

	/**
	 * Checks the open-chat panel: it is visible, shows the given contact name, and the chat list
	 * holds the expected number of conversations.
	 */
	private static void assertShowsOpen(ConversationActivity chat, String name, int conversations) {
		View open = chat.findViewById(R.id.chat_open);
		assertEquals(View.VISIBLE, open.getVisibility());
		assertEquals(name, ((TextView) open.findViewById(R.id.chat_name)).getText().toString());
		assertEquals(conversations, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
	}

	@Test
	public void matchingsBecomeConversationsAndMatchingsChatsOpensOne() throws Exception {
		TestApp.signIn();
		// Registers a matching on the server before the main screen starts, so the background load
		// sees it.
		new Connections(AppConstants.SEND_MATCHING_NEW).sendMatchingIds("10", "11");
		MainActivity main = TestApp.startMain();
		// The start loads the matchings in the background, then starts GetBackMatchings.
		TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		GetBackMatchings back = TestApp.follow(main, GetBackMatchings.class);
		assertTrue(back.isFinishing());
		List<String> jids = new ArrayList<>();
		// setupService gives a service instance whose conversations are read, and each contact jid
		// is collected.
		for (Conversation c : Robolectric.setupService(XmppConnectionService.class).getConversations()) {
			jids.add(c.getContactJid());
		}
		// Sorting makes the comparison independent of the order in which the service returns
		// conversations.
		Collections.sort(jids);
		assertEquals(Arrays.asList("11@chat.messenger.example", "12@chat.messenger.example"), jids);

		Intent open = new Intent(main, MatchingsChats.class).putExtra("idUserMatching", "12").putExtra("idUserThis", "10")
				.putExtra("userNameMatching", "Marta").putExtra("userNameThis", "Jordi");
		MatchingsChats chats = Robolectric.buildActivity(MatchingsChats.class, open).setup().get();
		// MatchingsChats only forwards: it finishes itself after starting the conversation screen.
		assertTrue(chats.isFinishing());
		assertShowsOpen(TestApp.follow(chats, ConversationActivity.class), "Marta", 2);

		// A user with no account has no chat to open.
		MatchingsChats none = Robolectric.buildActivity(MatchingsChats.class, new Intent(main, MatchingsChats.class)
				.putExtra("idUserMatching", "12").putExtra("idUserThis", "99")).setup().get();
		assertTrue(none.isFinishing());
		// For that user no activity is started, so nothing can be followed from it.
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void matchPushOpensTheChatWithTheNewMatching() throws Exception {
		TestApp.signIn();
		MainActivity main = TestApp.startMain();
		// Waits until the background load has filled the static matchings map, so the push below
		// finds the chat list ready.
		TestApp.waitFor(() -> Conversation.diccionariMatchings.containsKey("12"));
		PushTest.inFront(main);
		// The match content is semicolon separated: user id, name and photo URL, with the URL
		// built on the running server's base.
		PushTest.push("header", "match", "content", "11;Laia;" + TestServer.start() + "/photos/u11.png");
		// The push opens StartConversationActivity, which finishes and passes on to
		// MatchingsChats.
		StartConversationActivity start = TestApp.follow(main, StartConversationActivity.class);
		assertTrue(start.isFinishing());
		MatchingsChats chats = TestApp.follow(start, MatchingsChats.class);
		assertShowsOpen(TestApp.follow(chats, ConversationActivity.class), "Laia", 1);
	}
}
