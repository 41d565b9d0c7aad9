/*
 * Immutable record of one user row: the constructor takes all six strings and the getters hand
 * them back unchanged. There are no setters, so a changed row means building a new instance.
 */
package com.melsafen.wantyapp.objectclasses;

/**
 * A row of the users table.
 */
public class User {
	private String id;
	private String notificationId;
	private String email;
	private String description;
	private String zone_id;
	private String creationTime;

	/**
	 * All six parameters are Strings, so a swapped argument still compiles. Callers must keep this
	 * positional order: id, notification id, email, description, zone id, creation time.
	 */
	public User(String id, String notificationId, String email, String description, String zone_id, String creationTime) {
		this.id = id;
		this.notificationId = notificationId;
		this.email = email;
		this.description = description;
		this.zone_id = zone_id;
		this.creationTime = creationTime;
	}

	public String getId() {
		return id;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public String getEmail() {
		return email;
	}

	public String getDescription() {
		return description;
	}

	public String getZone_id() {
		return zone_id;
	}

	public String getCreationTime() {
		return creationTime;
	}
}
