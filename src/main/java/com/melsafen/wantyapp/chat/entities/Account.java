package com.melsafen.wantyapp.chat.entities;

/**
 * The signed-in user's chat account. It is always enabled (status 0).
 */
public class Account {
	public static final int STATUS_ENABLED = 0;

	private final String jid;
	private final Roster roster = new Roster(this);

	public Account(String jid) {
		this.jid = jid;
	}

	public String getJid() {
		return jid;
	}

	public int getStatus() {
		return STATUS_ENABLED;
	}

	public Roster getRoster() {
		return roster;
	}
}
