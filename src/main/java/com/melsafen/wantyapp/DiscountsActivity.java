/*
 * Shows the discount attached to one event, then a venue list once the user's counter for that
 * discount comes back from the server. onCreate reads the event, user and venue ids from the
 * intent and fills the discount views from the shared local database. It then starts a background
 * request whose result fills the counter text and calls setVenueRows. MainActivity's static
 * wantyDB and imgLoader must already be set up when this screen opens.
 */
package com.melsafen.wantyapp;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.melsafen.wantyapp.adapters.LocalProfileListAdapter;
import com.melsafen.wantyapp.model.LocalProfileModel;
import com.melsafen.wantyapp.server.Connections;

import java.util.ArrayList;

/**
 * The event's discount from the local tables and the user's counter for it from the server. The
 * sliding drawer lists the venue: photo, name with address and counter, description and map.
 */
public class DiscountsActivity extends Activity {

	/** Static so the venue rows of LocalProfileListAdapter can close it. */
	public static SlidingDrawer slidingDrawer;
	/**
	 * discountId is set only from the first discount row; if the event has none, it stays null
	 * when the counter request runs.
	 */
	private String eventId, userId, localId, discountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disc_activity);
		eventId = getIntent().getStringExtra(AppConstants.EVENT_ID);
		userId = getIntent().getStringExtra(AppConstants.USER_ID);
		localId = getIntent().getStringExtra("localId");
		slidingDrawer = (SlidingDrawer) findViewById(R.id.disc_drawer);
		((ImageButton) findViewById(R.id.back2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only the first joined row is used, so an event with several discounts or schedules shows
		// just one. String.valueOf turns a missing extra into the text "null", which matches no
		// event.
		Cursor c = MainActivity.wantyDB.rawQuery("SELECT d.id, d.title, d.description, d.discount_url, ds.final_hour, ds.final_minute FROM discounts d JOIN discounts_schedule ds ON d.id=ds.discount_id WHERE d.event_id=?;", new String[]{String.valueOf(eventId)});
		if (c.moveToFirst()) {
			discountId = c.getString(0);
			((TextView) findViewById(R.id.disc_tvTitle)).setText(c.getString(1));
			((TextView) findViewById(R.id.disc_tvDescription)).setText(c.getString(2));
			MainActivity.imgLoader.displayImage(c.getString(3), (ImageView) findViewById(R.id.disc_ivImage));
			((TextView) findViewById(R.id.disc_tvValid)).setText(getString(R.string.disc_valid_until, c.getInt(4), c.getInt(5)));
		}
		c.close();
		// The counter comes from the server; the venue rows wait for it because one of them shows it.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs on a worker thread because Android does not allow network access on the
				// main thread.
				return new Connections(AppConstants.URL_DISCOUNT_COUNTER).returnUserDiscountCounter(userId, discountId);
			}

			@Override
			protected void onPostExecute(String counter) {
				((TextView) findViewById(R.id.disc_tvCounter)).setText(getString(R.string.disc_counter, counter));
				setVenueRows(counter);
			}
		}.execute();
	}

	/**
	 * Builds four rows from the first venue row, in a fixed order: image, then name with address
	 * and counter, then multiline description, then map with latitude and longitude. When the
	 * venue id matches nothing, the list stays empty.
	 */
	private void setVenueRows(String counter) {
		ArrayList<LocalProfileModel> rows = new ArrayList<LocalProfileModel>();
		Cursor c = MainActivity.wantyDB.rawQuery("SELECT l.url_photo, l.name, lp.dir, lp.description, lp.latitude, lp.longitude FROM locals l JOIN local_profile lp ON l.id=lp.local_id WHERE l.id=?;", new String[]{String.valueOf(localId)});
		if (c.moveToFirst()) {
			rows.add(new LocalProfileModel("Image_view", c.getString(0)));
			rows.add(new LocalProfileModel("Text_view", c.getString(1), c.getString(2), counter));
			rows.add(new LocalProfileModel("Multiline_text_view", c.getString(3)));
			rows.add(new LocalProfileModel("Map_view", c.getString(4), c.getString(5)));
		}
		c.close();
		((ListView) findViewById(R.id.disc_list)).setAdapter(new LocalProfileListAdapter(this, rows));
	}
}
