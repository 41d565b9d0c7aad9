package com.melsafen.wantyapp.chat.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.chat.entities.Account;
import com.melsafen.wantyapp.chat.entities.Contact;
import com.melsafen.wantyapp.chat.entities.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the signed-in user's chat account, its roster and its conversations in memory. No chat
 * server is contacted. The state is static so that every binding in the process sees the same one.
 */
public class XmppConnectionService extends Service {
	public static final String HOST = "chat.messenger.example";

	private static Account account;
	private static final List<Conversation> conversations = new ArrayList<>();

	private final IBinder binder = new XmppConnectionBinder();

	public class XmppConnectionBinder extends Binder {
		public XmppConnectionService getService() {
			return XmppConnectionService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Made on first use, and made again (dropping the old conversations) when another user signs in. */
	private static Account account() {
		String jid = MainActivity.userId + "@" + HOST;
		if (account == null || !account.getJid().equals(jid)) {
			account = new Account(jid);
			conversations.clear();
		}
		return account;
	}

	public List<Account> getAccounts() {
		return Collections.singletonList(account());
	}

	public Account findAccountByJid(String jid) {
		return account().getJid().equals(jid) ? account : null;
	}

	public List<String> getKnownHosts() {
		return Collections.singletonList(HOST);
	}

	/** Empty: there are no group chats. */
	public List<String> getKnownConferenceHosts() {
		return new ArrayList<>();
	}

	public List<Conversation> getConversations() {
		account();
		return conversations;
	}

	/** The account's conversation with jid, or null. */
	public Conversation find(Account account, String jid) {
		for (Conversation conversation : getConversations()) {
			if (conversation.getAccount() == account && conversation.getContactJid().equals(jid)) {
				return conversation;
			}
		}
		return null;
	}

	public Conversation findConversationByUuid(String uuid) {
		for (Conversation conversation : getConversations()) {
			if (conversation.getUuid().equals(uuid)) {
				return conversation;
			}
		}
		return null;
	}

	/** muc is ignored: every conversation here is one-to-one. */
	public Conversation findOrCreateConversation(Account account, String jid, boolean muc) {
		Conversation conversation = find(account, jid);
		if (conversation == null) {
			conversation = new Conversation(account, jid);
			conversations.add(conversation);
		}
		return conversation;
	}

	/** Puts the contact in its account's roster. */
	public void createContact(Contact contact) {
		List<Contact> contacts = contact.getAccount().getRoster().getContacts();
		if (!contacts.contains(contact)) {
			contacts.add(contact);
		}
	}

	/** Nothing registers a roster listener (no server pushes roster changes), so there is none to remove. */
	public void removeOnRosterUpdateListener() {
	}
}
