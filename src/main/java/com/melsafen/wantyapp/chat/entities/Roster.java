package com.melsafen.wantyapp.chat.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of one account.
 */
public class Roster {
	private final Account account;
	private final List<Contact> contacts = new ArrayList<>();

	Roster(Account account) {
		this.account = account;
	}

	/**
	 * The roster's contact with this JID, or a new one that is not in the roster until
	 * XmppConnectionService.createContact puts it there.
	 */
	public Contact getContact(String jid) {
		for (Contact contact : contacts) {
			if (contact.getJid().equals(jid)) {
				return contact;
			}
		}
		return new Contact(account, jid);
	}

	public List<Contact> getContacts() {
		return contacts;
	}
}
