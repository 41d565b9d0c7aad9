package com.melsafen.wantyapp.model;

import com.melsafen.wantyapp.interfaces.Item;

/**
 * A settings entry; type picks the row SettingAdapter builds for it.
 */
public class SettingEntryItem implements Item {
	public final String title;
	public final String subtitle;
	public final String type;

	public SettingEntryItem(String title, String subtitle, String type) {
		this.title = title;
		this.subtitle = subtitle;
		this.type = type;
	}

	@Override
	public boolean isSection() {
		return false;
	}
}
