package com.melsafen.wantyapp.objectclasses;

/**
 * Name and photo of a matching, keyed elsewhere by the user's id.
 */
public class SimpleUser {
	private String name;
	private String photoUrl;

	public SimpleUser(String name, String photoUrl) {
		this.name = name;
		this.photoUrl = photoUrl;
	}

	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	@Override
	public String toString() {
		return name;
	}
}
