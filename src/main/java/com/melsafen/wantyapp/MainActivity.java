/*
 * Entry screen that chooses between the guide and the event list, and publishes the signed-in user
 * through static fields that other screens read. onCreate opens WantyDB and reads the stored user;
 * if there is none, or a login is pending, it opens GuideActivity and finishes. Otherwise it
 * builds the side drawer, then starts the table sync, push-id registration and the matchings load.
 * Finishing the sync triggers showEvents, and finishing the matchings load opens GetBackMatchings.
 * Beacon monitoring starts here and stops in onDestroy.
 */
package com.melsafen.wantyapp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melsafen.wantyapp.adapters.EventsAdapter;
import com.melsafen.wantyapp.adapters.NavDrawerListAdapter;
import com.melsafen.wantyapp.chat.entities.Conversation;
import com.melsafen.wantyapp.chat.ui.GetBackMatchings;
import com.melsafen.wantyapp.database.ReceiveDataBase;
import com.melsafen.wantyapp.database.WantyOpenHelper;
import com.melsafen.wantyapp.estimote.EstimoteManager;
import com.melsafen.wantyapp.experiences.ExperiencesActivity;
import com.melsafen.wantyapp.gcm.RegisterNotificationId;
import com.melsafen.wantyapp.guia.GuideActivity;
import com.melsafen.wantyapp.model.NavDrawerItem;
import com.melsafen.wantyapp.objectclasses.Event;
import com.melsafen.wantyapp.server.Connections;
import com.melsafen.wantyapp.stats.MyStats;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The start: opens the local database, sends a signed-out user to the guide, and otherwise loads
 * the tables, lists the events, registers the push id, loads the matchings and starts beacon
 * monitoring.
 */
public class MainActivity extends Activity {
	/**
	 * Set only in onCreate, after a stored user is found. EditProfileActivity, SettingsActivity
	 * and StartChatActivity read them, and SettingsActivity writes interestedInChecked back.
	 */
	public static String userId, userPhotoUrl, interestedInChecked, genderChecked;
	public static ImageLoader imgLoader = ImageLoader.getInstance();
	public static SQLiteDatabase wantyDB;
	public static DrawerLayout mDrawerLayout;
	private ListView lvEvents;
	private ProgressBar pbSync;
	private NavDrawerListAdapter drawerAdapter;
	/**
	 * The events adapter is built on this same list, so a click position is also an index here.
	 */
	private ArrayList<Event> events = new ArrayList<Event>();

	/**
	 * Initialises the shared loader only on the first call; later calls, such as from a recreated
	 * activity, keep the existing configuration. Using the application context keeps the loader
	 * from holding an activity.
	 */
	public static void initImageLoader(Context context) {
		if (!imgLoader.isInited()) {
			imgLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader(this);
		wantyDB = new WantyOpenHelper(this, "WantyDB", null, AppConstants.DB_VERSION).getWritableDatabase();
		SharedPreferences settings = getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION);
		// Only the first row is read; the column order here fixes the indexes 0 to 5 used below.
		Cursor c = wantyDB.rawQuery("SELECT u.id, fup.photo_url, fup.interest, fup.gender, fup.firstname, fup.age FROM users u, facebook_user_profile fup WHERE u.id=fup.user_id;", null);
		// No stored user, or a logout that asked for a new login: the guide ends in the login.
		if (!c.moveToFirst() || settings.getBoolean("necessitaLogin", true)) {
			// getBoolean defaults to true, so the guide opens even when a user row exists until
			// necessitaLogin is stored as false. The cursor is closed here because the normal path
			// closes it only after setDrawer, and finish keeps Back from returning to this screen.
			c.close();
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		userId = c.getString(0);
		userPhotoUrl = c.getString(1);
		interestedInChecked = c.getString(2);
		genderChecked = c.getString(3);
		setContentView(R.layout.activity_main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		setDrawer(c.getString(4), c.getString(5));
		c.close();
		pbSync = (ProgressBar) findViewById(R.id.pbSync);
		lvEvents = (ListView) findViewById(R.id.lvEvents);
		lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openEvent(events.get(position));
			}
		});
		// loadTables only starts the sync, so registerPushId and loadMatchings run alongside it;
		// the event list appears when the sync reports that it has finished.
		loadTables(settings);
		registerPushId();
		loadMatchings();
		EstimoteManager.Create((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE), this, new Intent(this, ExperiencesActivity.class));
	}

	@Override
	protected void onDestroy() {
		EstimoteManager.stop();
		super.onDestroy();
	}

	private void setDrawer(String firstName, String age) {
		ArrayList<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
		// The order here fixes the positions the click switch expects: 0 user header, 1
		// experiences, 2 stats, 3 settings, 4 share. Adding an item shifts them, and position 0
		// has no case, so a tap on that row does nothing.
		items.add(new NavDrawerItem(firstName, getString(R.string.years, age), 0));
		items.add(new NavDrawerItem(getString(R.string.nav_experiences), getString(R.string.nav_experiences_sub), R.drawable.nav_experiences));
		items.add(new NavDrawerItem(getString(R.string.nav_stats), "", R.drawable.nav_stats));
		items.add(new NavDrawerItem(getString(R.string.nav_settings), "", R.drawable.nav_settings));
		items.add(new NavDrawerItem(getString(R.string.nav_share), "", R.drawable.nav_share));
		drawerAdapter = new NavDrawerListAdapter(this, items, userPhotoUrl);
		ListView drawerList = (ListView) findViewById(R.id.list_slidermenu);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 10 is the header tap, which the adapter sends through this listener.
				switch (position) {
					case 1:
						startActivity(new Intent(MainActivity.this, ExperiencesActivity.class));
						break;
					case 2:
						startActivity(new Intent(MainActivity.this, MyStats.class));
						break;
					case 3:
						startActivity(new Intent(MainActivity.this, SettingsActivity.class));
						break;
					case 4:
						// Share only plays the adapter's scale animation on the tapped row.
						view.startAnimation(drawerAdapter.animScale);
						break;
					case 10:
						startActivity(new Intent(MainActivity.this, EditProfileActivity.class));
						break;
				}
			}
		});
	}

	/**
	 * A first load when nothing was synced yet or the database version changed, else an update.
	 */
	private void loadTables(SharedPreferences settings) {
		Cursor tc = wantyDB.rawQuery("SELECT * FROM tablechanges;", null);
		// An empty tablechanges means nothing was synced yet. For example, 0 rows gives a first
		// load, and 3 rows with versionChangedSendFirst set to "true" also does; 3 rows with the
		// flag absent compares "" and gives an update.
		boolean firstTime = tc.getCount() == 0 || settings.getString("versionChangedSendFirst", "").equals("true");
		tc.close();
		// Cleared at once so that only this start is forced into a first load; commit writes
		// synchronously.
		settings.edit().remove("versionChangedSendFirst").commit();
		ReceiveDataBase receiveDataBase = new ReceiveDataBase(this, firstTime);
		receiveDataBase.setOnLastJumpDBFillListener(new ReceiveDataBase.OnLastJumpDBFillListener() {
			@Override
			public void onLastJumpDBFill(int lastJump) {
				pbSync.setProgress(lastJump);
			}
		});
		receiveDataBase.setOnOnFinallyDBListener(new ReceiveDataBase.OnFinallyDBListener() {
			@Override
			public void onFinallyDB() {
				pbSync.setVisibility(View.GONE);
				// Called only after the sync, so the events query sees the updated tables.
				showEvents();
			}
		});
		receiveDataBase.execute();
	}

	private void showEvents() {
		// The attended-event ids come from the server on a worker thread; the local query and the
		// adapter are built in onPostExecute on the main thread.
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				return new Connections(AppConstants.URL_EVENTS_USER_ATTENDS).returnAllEventIdsUserAttends(userId);
			}

			@Override
			protected void onPostExecute(ArrayList<String> assists) {
				// Cleared because the same list backs the click handler; ORDER BY e.id keeps the
				// order the same between loads.
				events.clear();
				Cursor c = wantyDB.rawQuery("SELECT e.id, e.local_id, e.title, e.photo_url, l.name, l.plan, z.name FROM events e, locals l, zones z WHERE e.local_id=l.id AND l.zone_id=z.id ORDER BY e.id;", null);
				while (c.moveToNext()) {
					events.add(new Event(c.getString(WantyOpenHelper.INT_EVENTS_EVENT_ID_COLUMN), c.getString(WantyOpenHelper.INT_EVENTS_LOCAL_ID_COLUMN),
							c.getString(WantyOpenHelper.INT_EVENTS_TITLE_COLUMN), c.getString(WantyOpenHelper.INT_EVENTS_PHOTO_URL_COLUMN),
							c.getString(WantyOpenHelper.INT_EVENTS_LOCAL_NAME_COLUMN), c.getString(WantyOpenHelper.INT_EVENTS_LOCAL_ZONE_NAME_COLUMN)));
				}
				c.close();
				lvEvents.setAdapter(new EventsAdapter(MainActivity.this, events, assists));
			}
		}.execute();
	}

	private void openEvent(final Event event) {
		// Attendance is registered without waiting for the answer, and MatchingActivity opens at
		// once with the user, event and venue ids.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				new Connections(AppConstants.URL_REGISTER_ATTEND_USER).registerAttendUser(userId, event.getEventId());
				return null;
			}
		}.execute();
		Intent i = new Intent(this, MatchingActivity.class);
		i.putExtra(AppConstants.USER_ID, userId);
		i.putExtra(AppConstants.EVENT_ID, event.getEventId());
		i.putExtra(AppConstants.LOCAL_ID, event.getLocalId());
		startActivity(i);
	}

	private void registerPushId() {
		RegisterNotificationId registerNotificationId = new RegisterNotificationId(this);
		registerNotificationId.setOnFirstTimeRegisteredId(new RegisterNotificationId.OnRegisterIdListener() {
			@Override
			public void onFirstTimeRegisterId(String regid) {
				sendNotificationId(regid);
			}
		});
		// An empty id means registration has started and the listener gets the new one.
		String regid = registerNotificationId.registerId();
		// A null or empty id sends nothing here, while a known id is sent to the server again on
		// every start.
		if (regid != null && !regid.isEmpty()) {
			sendNotificationId(regid);
		}
	}

	private void sendNotificationId(final String regid) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				new Connections(AppConstants.URL_REGISTER_NOTIFICATION_ID).registerNotificationId(userId, regid);
				return null;
			}
		}.execute();
	}

	private void loadMatchings() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The shared matchings map is cleared and refilled on the worker thread, and
				// GetBackMatchings starts only after it is filled.
				Conversation.diccionariMatchings.clear();
				Conversation.diccionariMatchings.putAll(new Connections(AppConstants.URL_GET_MATCHINGS).getUsersMatchings(userId));
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				startActivity(new Intent(MainActivity.this, GetBackMatchings.class));
			}
		}.execute();
	}
}
