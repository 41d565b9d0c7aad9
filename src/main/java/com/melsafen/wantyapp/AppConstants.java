/*
 * Central constants: the server endpoint URLs, the key names used for request fields, intent
 * extras and stored values, the shared-preferences name and mode, and the local database version.
 * Every endpoint is a fixed path appended to SERVER, so all requests go to one host.
 */
package com.melsafen.wantyapp;

/**
 * Keys, URLs and settings shared by the app. Every URL starts from the server base URL, read from
 * the "wanty.server" system property and pointing at this machine when it is not set.
 */
public class AppConstants {
	/**
	 * Being static final, SERVER and every URL built from it are fixed when the class is first
	 * loaded; setting the system property after that point changes nothing.
	 */
	public static final String SERVER = System.getProperty("wanty.server", "http://localhost:8080");

	/**
	 * Each endpoint is SERVER followed by a path that starts with a slash, so a SERVER value
	 * ending in a slash would give a doubled one.
	 */
	public static final String URL_CURRENT_HOUR = SERVER + "/current_hour";
	public static final String URL_FIRST = SERVER + "/init_tables";
	public static final String URL_UPDATE_INIT_TABLES = SERVER + "/update_tables";
	public static final String URL_EVENTS_USER_ATTENDS = SERVER + "/events_user_attends";
	public static final String URL_DELETE_ATTENDEES_USER = SERVER + "/delete_attendance";
	public static final String URL_REGISTER_ATTEND_USER = SERVER + "/register_attendance";
	public static final String URL_SEND_ATTENDEES_EVENT = SERVER + "/attendees_event";
	public static final String URL_REGISTER_USER_LIKE = SERVER + "/register_like";
	public static final String URL_CHECK_MATCHING = SERVER + "/check_matching";
	public static final String URL_REGISTER_USER = SERVER + "/register_user";
	public static final String URL_REGISTER_NOTIFICATION_ID = SERVER + "/register_notification_id";
	public static final String SEND_MATCHING_NEW = SERVER + "/send_matching";
	public static final String URL_DISCOUNT_COUNTER = SERVER + "/discount_counter";
	public static final String URL_SEND_IMAGES_USER = SERVER + "/user_images";
	public static final String URL_REGISTER_PHOTOS_DESCRIPTION = SERVER + "/register_photos_description";
	public static final String URL_UPDATE_USER_SETTINGS = SERVER + "/update_user_settings";
	public static final String URL_GET_MATCHINGS = SERVER + "/matchings";
	public static final String URL_GET_MATCHINGS_TEST = SERVER + "/matchings_test";
	public static final String URL_REGISTER_LIKE_IN_TABLE = SERVER + "/like_in_table";
	public static final String URL_REGISTER_DONT_LIKE_IN_TABLE = SERVER + "/dislike_in_table";
	public static final String URL_REGISTER_INITIAL_PHOTOS = SERVER + "/register_initial_photos";
	public static final String URL_MY_STATS = SERVER + "/stats";
	public static final String URL_UPDATE_ZONE = SERVER + "/update_zone";
	public static final String URL_SEND_PUSH = SERVER + "/send_push";
	public static final String URL_NOTIFICATIONS_FREQUENCY = SERVER + "/notifications_frequency";
	public static final String URL_USER_PREFERENCES = SERVER + "/user_preferences";
	public static final String GET_PERSON_PROFILE = SERVER + "/person_profile";
	public static final String GET_EXPERIENCES = SERVER + "/experiences";
	public static final String SET_NO_DISPLAY_ACTION = SERVER + "/set_no_display";

	/**
	 * Key names for request fields, intent extras and results; MainActivity and DiscountsActivity
	 * use USER_ID and EVENT_ID as intent-extra keys, and MainActivity also uses LOCAL_ID.
	 */
	public static final String USER_ID = "user_id";
	public static final String USER_ID_SIMPLE = "id";
	public static final String USER_ID_THIS = "user_id_this";
	public static final String USER_ID_MATCHING = "user_id_matching";
	public static final String EVENT_ID = "event_id";
	public static final String LOCAL_ID = "local_id";
	public static final String DISCOUNT_ID = "discount_id";
	/**
	 * NOTIFICATION_ID and USER_NOTIFICATION_ID hold the same text, as do FIRST_NAME and
	 * USER_FB_PROFILE_FIRSTNAME, and USER_DESCRIPTION and USER_FB_DESCRIPTION, so either constant
	 * of a pair names the same key.
	 */
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String FIRST_NAME = "firstname";
	public static final String USER_EMAIL = "email";
	public static final String USER_DESCRIPTION = "description";
	public static final String USER_NOTIFICATION_ID = "notification_id";
	public static final String USER_ZONE_ID = "zone_id";
	public static final String USER_CREATION_TIME = "creation_time";
	public static final String USER_FB_PROFILE_FIRSTNAME = "firstname";
	public static final String USER_FB_PROFILE_SECONDNAME = "secondname";
	public static final String USER_FB_PROFILE_AGE = "age";
	public static final String USER_FB_PERSON_LINK = "person_link";
	public static final String USER_FB_PHOTO_URL = "photo_url";
	public static final String USER_FB_PHOTO_INTEREST = "interest";
	public static final String USER_FB_PHOTO_GENDER = "gender";
	public static final String USER_FB_DESCRIPTION = "description";
	public static final String USER_FB_ZONENAME = "zonename";

	/** Body that URL_CHECK_MATCHING answers for a mutual like. */
	public static final String TRUE_MATCHING = "true";
	public static final String DEFAULT_ZONE_ID = "1";

	/** Keys of the four age buckets in the "arrayAges" object of URL_MY_STATS. */
	public static final String DiciseisDieciocho = "16-18";
	public static final String DiecinueveVeintiuno = "19-21";
	public static final String VeintidosVeinticinco = "22-25";
	public static final String VeintiseisMas = "26+";

	/**
	 * File name of the shared preferences that MainActivity and SettingsActivity both open; the
	 * flags necessitaLogin, versionChangedSendFirst and notFreq are read or written there.
	 */
	public static final String PREFS_NAME = "WantyPrefs";
	/** Used as the preferences mode (Context.MODE_PRIVATE). */
	public static final int PREFS_VERSION = 0;
	/**
	 * Schema version passed when MainActivity opens the WantyDB database.
	 */
	public static final int DB_VERSION = 2;
}
