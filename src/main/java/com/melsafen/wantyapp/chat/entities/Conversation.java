package com.melsafen.wantyapp.chat.entities;

import com.melsafen.wantyapp.objectclasses.SimpleUser;

import java.util.HashMap;
import java.util.UUID;

/**
 * A one-to-one chat between an account and a contact JID.
 */
public class Conversation {
	/** Name and photo of each of the user's matchings, keyed by the matching's user id. */
	public static HashMap<String, SimpleUser> diccionariMatchings = new HashMap<>();

	private final String uuid = UUID.randomUUID().toString();
	private final Account account;
	private final String contactJid;

	public Conversation(Account account, String contactJid) {
		this.account = account;
		this.contactJid = contactJid;
	}

	public String getUuid() {
		return uuid;
	}

	public Account getAccount() {
		return account;
	}

	public String getContactJid() {
		return contactJid;
	}

	public Contact getContact() {
		return account.getRoster().getContact(contactJid);
	}
}
