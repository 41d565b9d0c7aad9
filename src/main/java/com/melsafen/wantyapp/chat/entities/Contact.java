package com.melsafen.wantyapp.chat.entities;

import com.melsafen.wantyapp.objectclasses.SimpleUser;

/**
 * A matching seen from one account. The JID's local part is the matching's user id.
 */
public class Contact implements ListItem {
	private final Account account;
	private final String jid;

	public Contact(Account account, String jid) {
		this.account = account;
		this.jid = jid;
	}

	public Account getAccount() {
		return account;
	}

	@Override
	public String getJid() {
		return jid;
	}

	/** Name and photo from Conversation.diccionariMatchings, or null when the user id is not there. */
	public SimpleUser getMatching() {
		return Conversation.diccionariMatchings.get(jid.split("@")[0]);
	}

	@Override
	public String getDisplayName() {
		SimpleUser matching = getMatching();
		return matching != null ? matching.getName() : jid;
	}
}
