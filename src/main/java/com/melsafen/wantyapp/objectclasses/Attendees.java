/*
 * Holds one attendee's server fields, all as strings, including age and VIP category. The values
 * are set once in the constructor and afterwards only read through the getters.
 */
package com.melsafen.wantyapp.objectclasses;

/**
 * One attendee of an event, as the server lists them.
 */
public class Attendees {
	private String userId;
	private String firstName;
	private String age;
	private String photoUrl;
	private String description;
	private String zoneName;
	private String categoryVip;

	/**
	 * Arguments are stored in the order given, with no checks, so null or empty values pass
	 * straight through to whoever reads them.
	 */
	public Attendees(String userId, String firstName, String age, String photoUrl, String description, String zoneName, String categoryVip) {
		this.userId = userId;
		this.firstName = firstName;
		this.age = age;
		this.photoUrl = photoUrl;
		this.description = description;
		this.zoneName = zoneName;
		this.categoryVip = categoryVip;
	}

	public String getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getAge() {
		return age;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getCategoryVip() {
		return categoryVip;
	}
}
