package com.melsafen.wantyapp.model;

/**
 * One drawer row: title, subtitle ("" for none), icon drawable and a counter.
 */
public class NavDrawerItem {
	private String title;
	private String subtitle;
	private int icon;
	private int count = 0;

	public NavDrawerItem(String title, String subtitle, int icon) {
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getIcon() {
		return icon;
	}

	public int getCount() {
		return count;
	}
}
