/*
 * Edits the user's description and shows the photo grid. onCreate reads the description from the
 * local users table, attaches GridViewCustomAdapter to gridImages and fetches the user's photos in
 * the background. The result fills photos and adds one placeholder image per photo. saveProfile
 * writes the description locally, then sends it with the photos' URLs on a worker thread.
 */
package com.melsafen.wantyapp;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.melsafen.wantyapp.adapters.GridViewCustomAdapter;
import com.melsafen.wantyapp.objectclasses.Photos;
import com.melsafen.wantyapp.server.Connections;

import java.util.ArrayList;

/**
 * The user's description, editable, and a grid with one placeholder per photo the user has on the
 * server plus the adapter's trailing plus cell. Saving stores the description locally and sends it
 * with the photo URLs.
 */
public class EditProfileActivity extends Activity {

	private EditText etDescription;
	private GridViewCustomAdapter adapter;
	/**
	 * Final because the adapter keeps this same list; the fetch result is copied into it and
	 * announced with notifyDataSetChanged, rather than replacing the list.
	 */
	private final ArrayList<Integer> gridImages = new ArrayList<Integer>();
	/**
	 * Starts empty, so saving before the fetch returns sends an empty photo list.
	 */
	private ArrayList<Photos> photos = new ArrayList<Photos>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity_edit_profile);
		etDescription = (EditText) findViewById(R.id.set_et_description);
		Cursor c = MainActivity.wantyDB.rawQuery("SELECT description FROM users WHERE id=?;", new String[]{MainActivity.userId});
		if (c.moveToFirst()) {
			etDescription.setText(c.getString(0));
		}
		c.close();

		adapter = new GridViewCustomAdapter(this, gridImages);
		((GridView) findViewById(R.id.set_grid_photos)).setAdapter(adapter);

		findViewById(R.id.set_btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});

		new AsyncTask<Void, Void, ArrayList<Photos>>() {
			@Override
			protected ArrayList<Photos> doInBackground(Void... params) {
				return new Connections(AppConstants.URL_SEND_IMAGES_USER).returnImagesProfilesFromServer(MainActivity.userId);
			}

			@Override
			protected void onPostExecute(ArrayList<Photos> result) {
				photos = result;
				// Cleared first so that a result replaces the placeholders rather than adding to
				// them.
				gridImages.clear();
				for (int i = 0; i < result.size(); i++) {
					gridImages.add(R.drawable.exp_edit_photo);
				}
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	private void saveProfile() {
		final String description = etDescription.getText().toString();
		ContentValues cv = new ContentValues();
		cv.put("description", description);
		MainActivity.wantyDB.update("users", cv, "id=?", new String[]{MainActivity.userId});

		// Photo URLs are joined with ';' and no trailing separator. For example, three photos a, b
		// and c give "a;b;c", and no photos give an empty string.
		StringBuilder urls = new StringBuilder();
		for (Photos p : photos) {
			if (urls.length() > 0) urls.append(';');
			urls.append(p.getPhotoUrl());
		}
		final String photosArray = urls.toString();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				new Connections(AppConstants.URL_REGISTER_PHOTOS_DESCRIPTION).registerPhotosAndDescription(photosArray, description,
						MainActivity.userId, MainActivity.userPhotoUrl);
				return null;
			}
		}.execute();
		// Shown as soon as the request is started, not when the server answers.
		Toast.makeText(this, R.string.set_profile_saved, Toast.LENGTH_SHORT).show();
	}
}
