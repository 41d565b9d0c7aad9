package com.melsafen.wantyapp.chat.entities;

/**
 * Something a chat list can show: a name and the JID behind it.
 */
public interface ListItem {
	public String getDisplayName();

	public String getJid();
}
