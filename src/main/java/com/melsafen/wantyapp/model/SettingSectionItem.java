/*
 * A header row of the settings list that holds only its title. isSection returns true so list code
 * can tell it apart from entries.
 */
package com.melsafen.wantyapp.model;

import com.melsafen.wantyapp.interfaces.Item;

public class SettingSectionItem implements Item {
	private final String title;

	public SettingSectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
