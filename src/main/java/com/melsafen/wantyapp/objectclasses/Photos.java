/*
 * Holds one stored photo of a user: the photo's own id, the owner's user id and its URL, all fixed
 * at construction.
 */
package com.melsafen.wantyapp.objectclasses;

/**
 * One extra photo of a user.
 */
public class Photos {
	private String id;
	private String userId;
	private String photoUrl;

	public Photos(String id, String userId, String photoUrl) {
		this.id = id;
		this.userId = userId;
		this.photoUrl = photoUrl;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
