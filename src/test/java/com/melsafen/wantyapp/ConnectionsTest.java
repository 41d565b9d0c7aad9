/*
 * Robolectric tests that drive the server client class directly, with no screen. A value written
 * through one endpoint is read back through another, or through the test server's own /pushes log.
 * Also covered: the attendee filter by the user's settings, the rule that matching needs a mutual
 * like at the same event, and the incremental table update that sends only rows newer than the
 * stored change dates.
 */
package com.melsafen.wantyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.melsafen.wantyapp.objectclasses.Attendees;
import com.melsafen.wantyapp.objectclasses.Photos;
import com.melsafen.wantyapp.objectclasses.SimpleUser;
import com.melsafen.wantyapp.objectclasses.UserSettings;
import com.melsafen.wantyapp.server.Connections;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	@Test
	public void callsNoScreenMakesAnswerOrAreSeenLater() throws Exception {
		TestApp.signIn();
		String base = TestServer.start();
		// The server hour must come back as 24-hour HH:MM. For example, 09:05 and 23:59 match,
		// while 24:00 does not.
		assertTrue(new Connections(AppConstants.URL_CURRENT_HOUR).returnCurrentHourOfServer().matches("([01]\\d|2[0-3]):[0-5]\\d"));

		// Several photo URLs go up as one semicolon-joined string for user 10.
		new Connections(AppConstants.URL_REGISTER_INITIAL_PHOTOS).registerInitialPhotos(base + "/photos/u12.png;" + base + "/photos/u13.png", "10");
		ArrayList<Photos> photos = new Connections(AppConstants.URL_SEND_IMAGES_USER).returnImagesProfilesFromServer("10");
		// Both photos come back for the user, in the order they were registered.
		assertEquals(2, photos.size());
		assertEquals("10", photos.get(0).getUserId());
		assertEquals(base + "/photos/u12.png", photos.get(0).getPhotoUrl());
		assertEquals(base + "/photos/u13.png", photos.get(1).getPhotoUrl());

		new Connections(AppConstants.URL_UPDATE_ZONE).updateZoneUser("10", "2");
		// The zone id is sent as text. The profile then reports the zone's name rather than its
		// id.
		assertEquals("Girona", new Connections(AppConstants.GET_PERSON_PROFILE).getPersonProfile("10", "10").getZoneName());

		new Connections(AppConstants.URL_SEND_PUSH).sentPushToAndroid("12", "¡Hola, Marta!");
		// The test server records each push it is asked to send, and the /pushes endpoint returns
		// that list as JSON.
		JSONArray pushes = new JSONObject(new String(new URL(base + "/pushes").openStream().readAllBytes(), "UTF-8")).getJSONArray("pushes");
		assertEquals(1, pushes.length());
		assertEquals("12", pushes.getJSONObject(0).getString("user_id"));
		assertEquals("¡Hola, Marta!", pushes.getJSONObject(0).getString("msg"));

		// The result is keyed by the matched user's id, here only 12.
		HashMap<String, SimpleUser> matchings = new Connections(AppConstants.URL_GET_MATCHINGS_TEST).getUsersMatchingsTest("10");
		assertEquals(1, matchings.size());
		assertEquals("Marta", matchings.get("12").getName());
		assertEquals(base + "/photos/u12.png", matchings.get("12").getPhotoUrl());

		// After the attendance at event 2 is removed, only event 1 remains in the user's list.
		new Connections(AppConstants.URL_DELETE_ATTENDEES_USER).deleteAttendeesUser("10", "2");
		assertEquals(Arrays.asList("1"), new Connections(AppConstants.URL_EVENTS_USER_ATTENDS).returnAllEventIdsUserAttends("10"));

		assertEquals("2", new Connections(AppConstants.URL_DISCOUNT_COUNTER).returnUserDiscountCounter("10", "1"));
	}

	/**
	 * Builds user 10's settings (interested in female, own gender male, ages 18 to 45, both accept
	 * flags 1) and returns the ids of event 1 attendees that the server keeps for them.
	 */
	private static List<String> attendeeIds() {
		UserSettings us = new UserSettings("10", "female", "male", 18, 45, 1, 1, "normal", true, true, true);
		List<String> ids = new ArrayList<>();
		for (Attendees a : new Connections(AppConstants.URL_SEND_ATTENDEES_EVENT).returnAttendeesEvent("1", "10", us)) {
			ids.add(a.getUserId());
		}
		return ids;
	}

	@Test
	public void attendeesFilterAndMatchingNeedsAMutualLikeAtThatEvent() throws Exception {
		TestApp.signIn();
		// At event 1: 11 and 12 fit Jordi's settings; 13 is a man and 15 is over 45.
		assertEquals(Arrays.asList("11", "12"), attendeeIds());
		// 11 liked Jordi at event 1; 14 liked him at event 3 only.
		assertFalse(new Connections(AppConstants.URL_CHECK_MATCHING).checkMatching("10", "11", "1"));
		new Connections(AppConstants.URL_REGISTER_USER_LIKE).registerUserLike("10", "11", "1");
		new Connections(AppConstants.URL_REGISTER_USER_LIKE).registerUserLike("10", "14", "1");
		// A user already liked drops out of the attendee list, so after the like only 12 remains.
		assertEquals(Arrays.asList("12"), attendeeIds());
		// Now both sides have liked each other at event 1, so this is a matching.
		assertTrue(new Connections(AppConstants.URL_CHECK_MATCHING).checkMatching("10", "11", "1"));
		// The like from 14 was at another event, so a like at event 1 does not complete a pair.
		assertFalse(new Connections(AppConstants.URL_CHECK_MATCHING).checkMatching("10", "14", "1"));
	}

	/**
	 * The client sends its stored last-change date for each table. The server answers with newer
	 * rows and with any deletions after that date.
	 */
	@Test
	public void updateSendsOnlyLaterRowsAndDeletions() throws Exception {
		SQLiteDatabase db = TestApp.signIn();
		// Stores a last-change date for the events table only, so only that table's cut-off is set
		// by the test.
		db.execSQL("INSERT OR REPLACE INTO tablechanges VALUES('events', '2026-03-01 00:00:00');");
		JSONObject update = new JSONObject(new Connections(AppConstants.URL_UPDATE_INIT_TABLES).checkUpdatesTablesFirstTime());
		JSONArray events = update.getJSONArray("events");
		// Only events 2 and 3 are newer than the stored date, and they come back in id order.
		assertEquals(2, events.length());
		assertEquals("2", events.getJSONObject(0).getString("id"));
		assertEquals("3", events.getJSONObject(1).getString("id"));
		// Deletions made after the date are listed by the id of the deleted row, here 9.
		assertEquals("9", update.getJSONArray("made_deletions").getJSONObject(0).getString("id_register"));

		// Moves the stored date past every change, so nothing newer remains.
		db.execSQL("UPDATE tablechanges SET last_change='2026-06-01 00:00:00' WHERE name_of_table='events';");
		update = new JSONObject(new Connections(AppConstants.URL_UPDATE_INIT_TABLES).checkUpdatesTablesFirstTime());
		// The keys are still present but hold empty arrays, rather than being left out.
		assertEquals(0, update.getJSONArray("events").length());
		assertEquals(0, update.getJSONArray("made_deletions").length());
	}
}
