/*
 * Immutable record of one profile row: eight strings set once in the constructor and read back
 * through getters, with no setters.
 */
package com.melsafen.wantyapp.objectclasses;

/**
 * A row of the facebook_user_profile table.
 */
public class UserFbProfile {
	private String userId;
	/**
	 * Age is kept as text like every other field, so callers that compare ages must parse it
	 * themselves.
	 */
	private String age;
	private String firstName;
	private String secondName;
	private String gender;
	private String interest;
	private String photoUrl;
	private String personLink;

	/**
	 * Every parameter is a String, so the compiler will not catch a swapped pair. The order must
	 * match the field order, starting with the user id and ending with the person link.
	 */
	public UserFbProfile(String userId, String age, String firstName, String secondName, String gender, String interest, String photoUrl, String personLink) {
		this.userId = userId;
		this.age = age;
		this.firstName = firstName;
		this.secondName = secondName;
		this.gender = gender;
		this.interest = interest;
		this.photoUrl = photoUrl;
		this.personLink = personLink;
	}

	public String getUserId() {
		return userId;
	}

	public String getAge() {
		return age;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getSecondName() {
		return secondName;
	}

	public String getGender() {
		return gender;
	}

	public String getInterest() {
		return interest;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPersonLink() {
		return personLink;
	}
}
