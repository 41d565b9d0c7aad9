/*
 * Settings screen: onCreate builds a fixed list of section headers and typed entries and hands it
 * to SettingAdapter with the current UserSettings from loadUserSettings. The adapter edits that
 * object, and onPause saves it only when the adapter reports a change. saveSettings writes the
 * local tables, the static interest in MainActivity and the notFreq preference, then sends three
 * requests to the server on one worker thread.
 */
package com.melsafen.wantyapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.melsafen.wantyapp.adapters.SettingAdapter;
import com.melsafen.wantyapp.interfaces.Item;
import com.melsafen.wantyapp.model.SettingEntryItem;
import com.melsafen.wantyapp.model.SettingSectionItem;
import com.melsafen.wantyapp.objectclasses.UserSettings;
import com.melsafen.wantyapp.server.Connections;

import java.util.ArrayList;

/**
 * The settings list (SettingAdapter). When the adapter reports a change, leaving the screen stores
 * the settings locally and sends them to the server.
 */
public class SettingsActivity extends Activity {

	private SettingAdapter adapter;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity_settings);
		settings = getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION);

		// Each entry gets a title, a subtitle (empty when there is none) and a type string that
		// goes to SettingAdapter; list order is screen order.
		ArrayList<Item> items = new ArrayList<Item>();
		items.add(new SettingSectionItem(getString(R.string.set_section_interest)));
		items.add(new SettingEntryItem(getString(R.string.men), "", "yes_no"));
		items.add(new SettingEntryItem(getString(R.string.women), "", "yes_no"));
		items.add(new SettingEntryItem(getString(R.string.set_age_range), "", "age_range"));
		items.add(new SettingSectionItem(getString(R.string.set_section_notifications)));
		items.add(new SettingEntryItem(getString(R.string.meeting_title), getString(R.string.set_meeting_sub), "yes_no"));
		items.add(new SettingEntryItem("Descuentos", getString(R.string.set_discounts_sub), "yes_no"));
		items.add(new SettingEntryItem(getString(R.string.set_notif_freq), "", "notifications_preferences"));
		items.add(new SettingSectionItem(getString(R.string.set_section_looking_for)));
		items.add(new SettingEntryItem(getString(R.string.dating), "", "experience_swtich"));
		items.add(new SettingEntryItem(getString(R.string.make_friends), "", "experience_swtich"));
		items.add(new SettingEntryItem(getString(R.string.profesional_contacts), "", "experience_swtich"));
		items.add(new SettingSectionItem(getString(R.string.set_section_app)));
		items.add(new SettingEntryItem(getString(R.string.set_language), "", "no_button2"));
		items.add(new SettingEntryItem(getString(R.string.set_help), getString(R.string.set_help_sub), "no_button"));
		items.add(new SettingEntryItem(getString(R.string.set_logout), getString(R.string.set_logout_sub), "type_button"));

		adapter = new SettingAdapter(this, items, loadUserSettings());
		((ListView) findViewById(R.id.set_list)).setAdapter(adapter);
	}

	private UserSettings loadUserSettings() {
		// notFreq is "all" until the settings are first saved.
		String freq = settings.getString("notFreq", "all");
		// Fallback used when the query below finds no row; it needs both a users_settings row and
		// a profile row for this user. It sets ages 18 to 45 and both accept flags to 1, with
		// interest and gender taken from MainActivity.
		UserSettings us = new UserSettings(MainActivity.userId, MainActivity.interestedInChecked, MainActivity.genderChecked,
				18, 45, 1, 1, freq, true, true, true);
		Cursor c = MainActivity.wantyDB.rawQuery("SELECT fup.interest, fup.gender, us.agemin, us.agemax, us.accept_requests, us.accept_discounts FROM facebook_user_profile fup, users_settings us WHERE fup.user_id=us.user_id AND fup.user_id=?;", new String[]{MainActivity.userId});
		if (c.moveToFirst()) {
			// The last three arguments are true in both branches, so the three looking-for
			// switches start on each time the screen opens.
			us = new UserSettings(MainActivity.userId, c.getString(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5),
					freq, true, true, true);
		}
		c.close();
		return us;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause also runs when a screen opened from this list, such as HelpActivity, covers it,
		// so saving can happen before the user leaves settings.
		if (adapter.getCanvia()) {
			saveSettings(adapter.getUs());
		}
	}

	private void saveSettings(final UserSettings us) {
		ContentValues cv = new ContentValues();
		cv.put("user_id", us.getUserId());
		cv.put("agemin", us.getAgemin());
		cv.put("agemax", us.getAgemax());
		cv.put("accept_requests", us.getAcceptRequests());
		cv.put("accept_discounts", us.getAcceptDiscounts());
		// CONFLICT_REPLACE deletes a row that clashes on a unique key and inserts this one, so the
		// write acts as insert-or-update when users_settings has a unique key on user_id.
		MainActivity.wantyDB.insertWithOnConflict("users_settings", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		ContentValues interest = new ContentValues();
		interest.put("interest", us.getInterest());
		MainActivity.wantyDB.update("facebook_user_profile", interest, "user_id=?", new String[]{us.getUserId()});
		// Keeps MainActivity's static interest in step with the value just stored.
		MainActivity.interestedInChecked = us.getInterest();
		settings.edit().putString("notFreq", us.getNotificationFreq()).commit();

		// The three switches as one ';'-separated list of those that are on.
		String prefs = "";
		if (us.getDating()) prefs += "dating;";
		if (us.getMakeFriends()) prefs += "make_friends;";
		if (us.getProfesionalContacts()) prefs += "profesional_contacts;";
		// For example, dating and make_friends on give "dating;make_friends;", and dropping the
		// last character leaves "dating;make_friends"; with none on, the string stays empty.
		final String preferences = prefs.isEmpty() ? prefs : prefs.substring(0, prefs.length() - 1);

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The three requests run one after another on the same worker thread, each after
				// the previous one returns.
				new Connections(AppConstants.URL_UPDATE_USER_SETTINGS).updateUserSettings(us, "update");
				new Connections(AppConstants.URL_NOTIFICATIONS_FREQUENCY).registerNotificationsFrequency(us.getUserId(), us.getNotificationFreq());
				new Connections(AppConstants.URL_USER_PREFERENCES).registerUserPreferences(us.getUserId(), preferences);
				return null;
			}
		}.execute();
	}
}
