/*
 * Holds another user's profile as strings and photo lists, set once by the full constructor. The
 * no-argument constructor leaves every field null, so its getters then return null.
 */
package com.melsafen.wantyapp.objectclasses;

import java.util.ArrayList;

/**
 * Another user's profile as ViewProfileActivity shows it. weMetIn is "nothing" when the two users
 * share no event.
 */
public class PersonProfile {
	private String userId;
	private String firstName;
	private String photoUrl;
	private String age;
	private String description;
	private String zoneName;
	private String relatedUserId;
	/**
	 * The lists are stored as passed, not copied, so later changes by the caller show through
	 * getUsersPhotos.
	 */
	private ArrayList<String> usersPhotos;
	private ArrayList<String> mutualFriends;
	/**
	 * The mutual-friend count is a string separate from the list, and nothing here keeps the two
	 * in step.
	 */
	private String mutualFriendsCount;
	private String weMetIn;
	private String categoryVip;

	public PersonProfile() {
	}

	public PersonProfile(String userId, String firstName, String photoUrl, String age, String description, String zoneName,
			String relatedUserId, ArrayList<String> usersPhotos, ArrayList<String> mutualFriends, String mutualFriendsCount,
			String weMetIn, String categoryVip) {
		this.userId = userId;
		this.firstName = firstName;
		this.photoUrl = photoUrl;
		this.age = age;
		this.description = description;
		this.zoneName = zoneName;
		this.relatedUserId = relatedUserId;
		this.usersPhotos = usersPhotos;
		this.mutualFriends = mutualFriends;
		this.mutualFriendsCount = mutualFriendsCount;
		this.weMetIn = weMetIn;
		this.categoryVip = categoryVip;
	}

	public String getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getAge() {
		return age;
	}

	public String getDescription() {
		return description;
	}

	public String getZoneName() {
		return zoneName;
	}

	public ArrayList<String> getUsersPhotos() {
		return usersPhotos;
	}

	public String getWeMetIn() {
		return weMetIn;
	}

	public String getCategoryVip() {
		return categoryVip;
	}
}
