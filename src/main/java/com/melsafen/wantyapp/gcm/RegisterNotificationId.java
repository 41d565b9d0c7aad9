/*
 * Obtains and caches a GCM registration id for this device. registerId checks Play Services and
 * reads the id cached in preferences for the current app version. When none is cached, it starts a
 * background registration; the result is saved and then passed to the listener on the main thread.
 * onPostExecute calls the listener field directly, so setOnFirstTimeRegisteredId belongs before
 * registerId.
 */
package com.melsafen.wantyapp.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melsafen.wantyapp.MainActivity;

import java.io.IOException;

public class RegisterNotificationId {

	GoogleCloudMessaging gcm;
	String regid;
	private String SENDER_ID = "YOUR_GCM_SENDER_ID";
	Context context;
	private static final String TAG = "Wanty";
	/**
	 * Request code for the Play Services error dialog; its result returns to the showing activity
	 * under this code.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	public RegisterNotificationId(Context ctx) {
		try {
			this.context = ctx;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored id, or "" if none is stored for this app version and registration has
	 * started. Without Play Services it returns the current regid field, which is null until set. A
	 * newly registered id arrives only through OnRegisterIdListener.
	 */
	public String registerId() {
		try {
			// Check device for Play Services APK. If check succeeds, proceed
			// with
			// GCM registration.
			if (checkPlayServices()) {
				gcm = GoogleCloudMessaging.getInstance(context);
				regid = getRegistrationId(context);
				// Only an empty cached id starts registration; a cached id is returned without
				// contacting the server.
				if (regid.isEmpty()) {
					registerInBackground();

				}
			} else {
				Log.i(TAG, "No valid Google Play Services APK found.");
			}
			return regid;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return "";
	}

	private boolean checkPlayServices() {
		boolean hasServices = false;
		try {
			int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(context);
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					// The cast needs the constructor's context to be an Activity; otherwise the
					// ClassCastException is caught and false is returned. A recoverable error also
					// returns false, so no registration happens on this call.
					GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context,
							PLAY_SERVICES_RESOLUTION_REQUEST).show();
				} else {
					Log.i(TAG, "This device is not supported.");

				}
			} else {
				hasServices = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasServices;
	}

	/**
	 * Stores the id together with the current versionCode, which getRegistrationId compares in
	 * order to discard the id after an app update.
	 */
	private void storeRegistrationId(Context context, String regId) {
		try {
			final SharedPreferences prefs = getGcmPreferences(context);
			int appVersion = getAppVersion(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PROPERTY_REG_ID, regId);
			editor.putInt(PROPERTY_APP_VERSION, appVersion);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getRegistrationId(Context context) {
		SharedPreferences prefs;
		String registrationId = "";
		try {
			prefs = getGcmPreferences(context);

			registrationId = prefs.getString(PROPERTY_REG_ID, "");

			if (registrationId.isEmpty()) {
				return "";
			}
			// An id stored by another version of the app is not reused: it has to register again.
			if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return registrationId;
	}

	public void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					gcm = GoogleCloudMessaging.getInstance(context);
					// If register throws IOException, regid is cleared and onPostExecute stores
					// nothing and tells no one.
					regid = gcm.register(SENDER_ID);
				} catch (IOException ex) {
					regid = null;
					ex.printStackTrace();
					Log.i(TAG, "Error to register regId.");
				}
				return regid;
			}

			@Override
			protected void onPostExecute(String result) {
				// Reads the field rather than result; the two hold the same value because
				// doInBackground returns regid.
				if (regid == null) {
					return;
				}
				storeRegistrationId(context, regid);
				// Runs on the main thread after the id is stored, so the listener receives an id
				// that is already persisted.
				listenerRegistered.onFirstTimeRegisterId(regid);
			}
		}.execute();
	}

	/**
	 * The unchecked rethrow is caught by the try blocks in both callers in this class.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * The file name is MainActivity's simple class name, and the store path and the read path both
	 * use this method, so they open the same file.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
		SharedPreferences sharedPreferences = null;
		try {
			sharedPreferences = context.getSharedPreferences(
					MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sharedPreferences;
	}

	public void setOnFirstTimeRegisteredId(
			OnRegisterIdListener onRegisterIdListener) {
		// A null listener is ignored, and any earlier listener is kept.
		if (onRegisterIdListener != null) {
			listenerRegistered = onRegisterIdListener;
		}
	}

	OnRegisterIdListener listenerRegistered;

	public interface OnRegisterIdListener {
		public abstract void onFirstTimeRegisterId(String regid);
	}

}
