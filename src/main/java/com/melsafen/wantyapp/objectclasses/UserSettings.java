/*
 * Mutable settings object: the constructor fills all eleven fields and setters change the editable
 * ones. The user id and own gender have only getters, so they stay as constructed. The numeric and
 * flag fields use wrapper types, so any of them can hold null.
 */
package com.melsafen.wantyapp.objectclasses;

/**
 * The user's search and notification settings: interest ("none", "male", "female" or
 * "male;female"), own gender, age bounds, the two accept flags (1 or 0), the notification
 * frequency ("none", "normal" or "all") and the three experience switches.
 */
public class UserSettings {
	/**
	 * There is no setter, so one instance always belongs to the user it was built for.
	 */
	private String userId;
	private String interest;
	private String gender;
	/**
	 * Integer rather than int, so a getter may return null. Unboxing a null into an int, for
	 * example in an age comparison, throws NullPointerException.
	 */
	private Integer agemin;
	private Integer agemax;
	/**
	 * Held as Integer 1 or 0 rather than Boolean, so callers compare with 1 instead of testing
	 * truth.
	 */
	private Integer acceptRequests;
	private Integer acceptDiscounts;
	private String notificationFreq;
	/**
	 * Boolean wrappers, so an unset switch can be null. Using one directly in an if statement
	 * would throw on unboxing.
	 */
	private Boolean dating;
	private Boolean makeFriends;
	private Boolean profesionalContacts;

	/**
	 * Positional arguments in field order. The age bounds are not checked against each other here,
	 * so a minimum above the maximum is stored as given.
	 */
	public UserSettings(String userId, String interest, String gender, Integer agemin, Integer agemax, Integer acceptRequests,
			Integer acceptDiscounts, String notificationFreq, Boolean dating, Boolean makeFriends, Boolean profesionalContacts) {
		this.userId = userId;
		this.interest = interest;
		this.gender = gender;
		this.agemin = agemin;
		this.agemax = agemax;
		this.acceptRequests = acceptRequests;
		this.acceptDiscounts = acceptDiscounts;
		this.notificationFreq = notificationFreq;
		this.dating = dating;
		this.makeFriends = makeFriends;
		this.profesionalContacts = profesionalContacts;
	}

	public String getUserId() {
		return userId;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getGender() {
		return gender;
	}

	public Integer getAgemin() {
		return agemin;
	}

	public void setAgemin(Integer agemin) {
		this.agemin = agemin;
	}

	public Integer getAgemax() {
		return agemax;
	}

	public void setAgemax(Integer agemax) {
		this.agemax = agemax;
	}

	public Integer getAcceptRequests() {
		return acceptRequests;
	}

	public void setAcceptRequests(Integer acceptRequests) {
		this.acceptRequests = acceptRequests;
	}

	public Integer getAcceptDiscounts() {
		return acceptDiscounts;
	}

	public void setAcceptDiscounts(Integer acceptDiscounts) {
		this.acceptDiscounts = acceptDiscounts;
	}

	public String getNotificationFreq() {
		return notificationFreq;
	}

	public void setNotificationFreq(String notificationFreq) {
		this.notificationFreq = notificationFreq;
	}

	public Boolean getDating() {
		return dating;
	}

	public void setDating(Boolean dating) {
		this.dating = dating;
	}

	public Boolean getMakeFriends() {
		return makeFriends;
	}

	public void setMakeFriends(Boolean makeFriends) {
		this.makeFriends = makeFriends;
	}

	public Boolean getProfesionalContacts() {
		return profesionalContacts;
	}

	public void setProfesionalContacts(Boolean profesionalContacts) {
		this.profesionalContacts = profesionalContacts;
	}
}
