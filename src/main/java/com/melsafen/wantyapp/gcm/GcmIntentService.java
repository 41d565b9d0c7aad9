/*
 * Handles each incoming push intent on the IntentService worker thread. It first checks whether
 * this app's package owns the task in front, then routes the message. Extras with a "header" key
 * open the conversation-start screen directly with the match data. Other GCM message types become
 * system notifications, except discount messages, which open the experiences screen when the app
 * is in front. The foreground flag, task list and extras are kept in fields that the helper
 * methods read, so onHandleIntent sets them before calling gestionDiscounts or sendNotification.
 */
package com.melsafen.wantyapp.gcm;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melsafen.wantyapp.AppConstants;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.StartChatActivity;
import com.melsafen.wantyapp.chat.ui.StartConversationActivity;
import com.melsafen.wantyapp.database.WantyOpenHelper;
import com.melsafen.wantyapp.experiences.ExperiencesActivity;

import java.util.List;

public class GcmIntentService extends IntentService {

	private static final String TAG = "Wanty";
	/**
	 * Static, so the counter lasts across intents for the life of the process. It serves as both
	 * the notification id and the PendingIntent request code, and it grows after each post, so a
	 * new notification does not replace the previous one.
	 */
	private static int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	Bundle extras;

	private int i = 1;
	/**
	 * True when the top task belongs to this app's package; it is recomputed for each intent
	 * before routing.
	 */
	Boolean arriba = false;

	private WantyOpenHelper wantyOpenHelper;
	public SQLiteDatabase sompartyDB;
	private static int DB_VERSION = 2;
	private static String DB_NAME = "WantyDB";
	/**
	 * Task list captured in onHandleIntent; sendNotification reads its first entry again to choose
	 * the tap action.
	 */
	List<RunningTaskInfo> services;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// getRunningTasks lists tasks most recent first, so entry 0 is the task in front, and
		// comparing its top activity's package with ours gives the foreground flag.
		services = ((ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(Integer.MAX_VALUE);
		// With no task listed the app is not in front.
		if (!services.isEmpty() && services
				.get(0)
				.topActivity
				.getPackageName()
				.toString()
				.equalsIgnoreCase(
						getApplicationContext().getPackageName().toString())) {

			arriba = true;

		} else {
			arriba = false;
		}

		extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		Log.i("pere", extras.toString());
		// A "header" key marks a match message, which goes to StartConversationActivity instead of
		// a notification.
		if (!(extras.containsKey("header"))) {

			if (!extras.isEmpty()) { // has effect of unparcelling Bundle
				/*
				 * Filter messages based on message type. Since it is likely that
				 * GCM will be extended in the future with new message types,
				 * just ignore any message types you're not interested in, or
				 * that you don't recognize.
				 */
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
						.equals(messageType)) {
					sendNotification("Send error: " + extras.toString(),
							"Send error: " + extras.toString(), false);
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {
					sendNotification("Deleted messages on server: "
							+ extras.toString(),
							"Deleted messages on server: " + extras.toString(),
							false);
					// If it's a regular GCM message, do some work.
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {

					try {

						// Both "content" and "title" must be present: Bundle.get returns null for
						// a missing key, toString then throws, and the catch below drops the
						// message with no notification.
						String message = extras.get("content").toString();
						String msgTitle = extras.get("title").toString();

						boolean hasDiscount;
						// Runs for every data message, so the discount flag is saved whether the
						// screen opens or a notification is posted.
						hasDiscount = gestionDiscounts();
						if (hasDiscount) {
							// A discount opens the experiences screen at once only when the app is
							// in front; otherwise it appears as an ordinary notification.
							if (arriba) {
								openDisc();
							} else {
								sendNotification(msgTitle, message, false);
							}
						} else {
							sendNotification(msgTitle, message, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.i("logextrass", extras.toString());
				}
			}
		} else {
			try {
				Log.i("paramatch", "paramatch");

				// Content is a ';'-separated record whose first field is the matching user's id;
				// for example "42;name;photo" gives "42".
				String idUserMatch = extras.get("content").toString()
						.split(";")[0];
				Intent startConvers = new Intent(getApplicationContext(),
						StartConversationActivity.class);
				startConvers.putExtra("idUserMatching", idUserMatch);
				startConvers.putExtra("exxtras", extras);
				startConvers.putExtra("inteent", intent);
				startConvers.putExtra("arriba", arriba);
				startConvers.putExtra("msg", messageType);
				// NEW_TASK is required because the activity is started from a service context,
				// which has no task of its own.
				startConvers.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startConvers);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * NO_HISTORY keeps the experiences screen out of the back stack once the user leaves it;
	 * NEW_TASK is needed when starting from the application context.
	 */
	private void openDisc() {

		Intent i = new Intent(getApplicationContext(),
				ExperiencesActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		getApplication().startActivity(i);
	}

	/**
	 * Returns true when the message has a "hasDiscounts" key, whatever its value, and then stores
	 * hasDiscounts=true in the app preferences; this method never writes false, so the stored flag
	 * stays set once seen.
	 */
	private boolean gestionDiscounts() {
		boolean hasDiscount = false;
		SharedPreferences settings = this.getSharedPreferences(
				AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION);
		try {
			if (extras.containsKey("hasDiscounts")) {
				settings.edit().putBoolean("hasDiscounts", true).commit();
				hasDiscount = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hasDiscount;
	}

	/**
	 * Posts one notification with the default sound and a vibration pattern. With isForMatching it
	 * reads the device user's id, first name and photo from the local database and parses content
	 * as "id;name;photo" to build the match text; otherwise the content is shown as given. A tap
	 * opens StartChatActivity for a match and MainActivity otherwise, unless the app is in front.
	 */
	private void sendNotification(final String title, final String content,
			final boolean isForMatching) {

		String idUserThis = "";
		String nameThis = "";
		String photoThis = "";
		String msgForMatching = "";

		if (isForMatching) {

			wantyOpenHelper = new WantyOpenHelper(this, DB_NAME, null,
					AppConstants.DB_VERSION);
			sompartyDB = wantyOpenHelper.getWritableDatabase();
			Cursor cursorUserProfile = sompartyDB
					.rawQuery(
							"SELECT u.id, fup.firstname, fup.photo_url FROM users u, facebook_user_profile fup WHERE u.id=fup.user_id;",
							null);
			cursorUserProfile.moveToNext();

			// Only the first row of the join is read, with columns in SELECT order: 0 id, 1 first
			// name, 2 photo URL.
			idUserThis = cursorUserProfile.getString(0);
			nameThis = cursorUserProfile.getString(1);
			photoThis = cursorUserProfile.getString(2);

			String[] arrayUserMatching = content.split(";");
			String idUserMatching = arrayUserMatching[0];
			String nameMatching = arrayUserMatching[1];
			String photoMatching = arrayUserMatching[2];

			// Only the name field of the content goes into the match text, through the
			// msg_matching format string.
			msgForMatching = getString(R.string.msg_matching, nameMatching);

		}

		Uri soundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Vibration pattern: wait 500 ms, then vibrate 500 ms.
		long[] pattern = { 500, 500};

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this,
				isForMatching ? StartChatActivity.class : MainActivity.class);

		// thisUser joins the three fields with ';', giving ";;" when they are empty. age comes
		// from the incoming extras and is null when the key is absent.
		Intent intentForPending = intent
				.putExtra("message", content)
				.putExtra(
						"thisUser",
						idUserThis + ";" + nameThis + ";" + photoThis)
				.putExtra("age", extras.getString("age"));

		if (isForMatching) {

			intentForPending.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intentForPending.putExtra("matchingtrue", "matchingtrue");

		}

		// One request code per notification, so each keeps the extras of its own message.
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
				intentForPending, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(pattern)
                .setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(isForMatching ? msgForMatching : content))
				.setContentText(isForMatching ? msgForMatching : content);

		try {
			// When the app is in front, the tap action is an intent with no target component
			// instead of a screen. If the task list is empty, get(0) throws and the catch falls
			// back to the normal content intent.
			if (services
					.get(0)
					.topActivity
					.getPackageName()
					.toString()
					.equalsIgnoreCase(
							getApplicationContext().getPackageName().toString())) {

				mBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
						new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
			} else {
				mBuilder.setContentIntent(contentIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mBuilder.setContentIntent(contentIntent);

		}

		try {
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}

		NOTIFICATION_ID++;
	}

}
