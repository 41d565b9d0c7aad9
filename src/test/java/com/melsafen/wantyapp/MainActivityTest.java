/*
 * Robolectric tests of the main screen: start-up sync of local tables with the server, the event
 * list with attendance marks, database upgrade handling, and the drawer's header and items.
 * Started intents are drained from the shadow queue by helpers, so each check sees only new
 * starts. profileOf is shared with other tests to read a user's stored profile from the server.
 */
package com.melsafen.wantyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsafen.wantyapp.chat.entities.Conversation;
import com.melsafen.wantyapp.chat.ui.ConversationActivity;
import com.melsafen.wantyapp.database.WantyOpenHelper;
import com.melsafen.wantyapp.experiences.ExperiencesActivity;
import com.melsafen.wantyapp.objectclasses.SimpleUser;
import com.melsafen.wantyapp.server.Connections;
import com.melsafen.wantyapp.stats.MyStats;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	/**
	 * Returns the row count of the query and closes its cursor.
	 */
	private static int count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Consumes every queued started intent. After a call the queue is empty, so callers use it to
	 * clear earlier starts.
	 */
	private static List<Intent> started(MainActivity main) {
		List<Intent> intents = new ArrayList<>();
		for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
			intents.add(i);
		}
		return intents;
	}

	/**
	 * Searches a full drain of the queue, so intents of other classes started before are discarded
	 * too.
	 */
	private static Intent startedOf(MainActivity main, Class<?> cls) {
		for (Intent i : started(main)) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void startSyncsTablesListsEventsAndOpensAnEvent() throws Exception {
		SQLiteDatabase db = TestApp.signIn();
		MainActivity main = TestApp.startMain();
		ListView events = (ListView) main.findViewById(R.id.lvEvents);
		assertEquals(3, events.getAdapter().getCount());
		// Start-up records a last-change date for each of the ten synced tables.
		assertEquals(10, count(MainActivity.wantyDB, "SELECT * FROM tablechanges;"));
		// User 10 attends events 1 and 2 on the server.
		View first = events.getAdapter().getView(0, null, events);
		assertEquals("Fiesta Inaugural", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
		// The attending label shows on events the user attends, here event 1, and is hidden on
		// event 3.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tvAsistire).getVisibility());
		assertEquals(View.GONE, events.getAdapter().getView(2, null, events).findViewById(R.id.tvAsistire).getVisibility());
		// The matchings are loaded and GetBackMatchings started; the push id reached the server.
		TestApp.waitFor(() -> Conversation.diccionariMatchings.containsKey("12"));
		TestApp.waitFor(() -> profileOf("10").getString("notification_id").startsWith("APA91-"));
		// Clears the starts from start-up, so startedOf below only sees the click's result.
		started(main);

		// Tapping an event opens MatchingActivity with the user, event and venue ids, and
		// registers attendance on the server.
		events.performItemClick(events.getAdapter().getView(2, null, events), 2, 2);
		Intent matching = startedOf(main, MatchingActivity.class);
		assertEquals("10", matching.getStringExtra(AppConstants.USER_ID));
		assertEquals("3", matching.getStringExtra(AppConstants.EVENT_ID));
		assertEquals("3", matching.getStringExtra(AppConstants.LOCAL_ID));
		TestApp.waitFor(() -> new Connections(AppConstants.URL_EVENTS_USER_ATTENDS).returnAllEventIdsUserAttends("10").contains("3"));

		// A later start sends only the changes since the stored dates: the deletion of event 9.
		db = MainActivity.wantyDB;
		// A local event 9 plus a stored date older than its deletion on the server, so the next
		// start receives that deletion.
		db.execSQL("INSERT INTO events VALUES('9', '1', 'Old', 0, '', '2026-01-01 00:00:00');");
		db.execSQL("UPDATE tablechanges SET last_change='2026-03-01 00:00:00' WHERE name_of_table='events';");
		TestApp.startMain();
		// Only row 9 is removed, and the three server events remain.
		assertEquals(0, count(MainActivity.wantyDB, "SELECT * FROM events WHERE id='9';"));
		assertEquals(3, count(MainActivity.wantyDB, "SELECT * FROM events;"));
	}

	/**
	 * Posts a form with the user as both viewer and viewed, and returns the user_info object of
	 * the JSON reply.
	 */
	static JSONObject profileOf(String userId) throws Exception {
		java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(AppConstants.GET_PERSON_PROFILE).openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write(("user_id=" + userId + "&related_user_id=" + userId).getBytes());
		return new JSONObject(new String(con.getInputStream().readAllBytes())).getJSONObject("user_info");
	}

	@Test
	public void upgradeKeepsUserAndSchemaAndReloadsEverything() throws Exception {
		// Creates the database at the previous version with data, so opening it at the current
		// version runs the upgrade.
		SQLiteDatabase old = new WantyOpenHelper(RuntimeEnvironment.getApplication(), "WantyDB", null, AppConstants.DB_VERSION - 1).getWritableDatabase();
		old.execSQL("INSERT INTO events VALUES('9', '1', 'Old', 0, '', '2026-01-01 00:00:00');");
		old.execSQL("INSERT INTO tablechanges VALUES('events', '2026-12-01 00:00:00');");
		old.close();
		TestApp.signIn();
		// The upgrade empties the synced tables and stores a flag so the next start sends a full
		// update.
		assertEquals("true", RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, 0).getString("versionChangedSendFirst", ""));
		assertEquals(0, count(MainActivity.wantyDB, "SELECT * FROM events;"));

		TestApp.startMain();
		// The next start reloads all events and keeps the signed-in user; the flag is removed once
		// used.
		assertEquals(3, count(MainActivity.wantyDB, "SELECT * FROM events;"));
		assertEquals(1, count(MainActivity.wantyDB, "SELECT * FROM users WHERE id='10';"));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, 0).contains("versionChangedSendFirst"));
	}

	@Test
	public void drawerShowsTheUserAndOpensEachPart() throws Exception {
		TestApp.signIn();
		MainActivity main = TestApp.startMain();
		TestApp.waitFor(() -> Conversation.diccionariMatchings.containsKey("12"));
		started(main);
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		View header = drawer.getAdapter().getView(0, null, drawer);
		assertEquals("Jordi", ((TextView) header.findViewById(R.id.txt_title)).getText().toString());
		// The header shows the profile's first name and age.
		assertEquals("28 años", ((TextView) header.findViewById(R.id.txt_age)).getText().toString());

		header.findViewById(R.id.relyFirst).performClick();
		assertTrue(startedOf(main, EditProfileActivity.class) != null);
		header.findViewById(R.id.relySecond).performClick();
		assertTrue(startedOf(main, ConversationActivity.class) != null);
		Conversation.diccionariMatchings.clear();
		// With no matchings in the static map, the chat area shows a toast instead of opening a
		// chat.
		header.findViewById(R.id.relySecond).performClick();
		assertEquals(main.getString(R.string.no_matchs), ShadowToast.getTextOfLatestToast());

		// Drawer positions 1 to 3 open these screens in order; position 0 is the header.
		Class<?>[] targets = {ExperiencesActivity.class, MyStats.class, SettingsActivity.class};
		for (int i = 0; i < targets.length; i++) {
			drawer.performItemClick(drawer.getAdapter().getView(i + 1, null, drawer), i + 1, i + 1);
			assertEquals(targets[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		View share = drawer.getAdapter().getView(4, null, drawer);
		drawer.performItemClick(share, 4, 4);
		// The share item starts its intent only after its animation ends, so the animation is
		// finished first.
		TestApp.finishAnimation(share);
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getString(R.string.download_wanty), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
