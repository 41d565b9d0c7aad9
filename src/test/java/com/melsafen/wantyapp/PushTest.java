/*
 * Tests how the app turns push messages and beacon region events into notifications and started
 * screens, under Robolectric. Each push goes through the real broadcast receiver and the
 * GcmIntentService it starts. Results are read back from Robolectric's shadows for notifications
 * and started activities. The helpers supply what the emulated system lacks: inFront gives
 * getRunningTasks a task, and push runs the recorded service and waits for its wake lock.
 * Notifications posted within a test accumulate, so counts such as size() include every earlier
 * push of that test.
 */
package com.melsafen.wantyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.estimote.sdk.BeaconManager;
import com.melsafen.wantyapp.chat.ui.StartConversationActivity;
import com.melsafen.wantyapp.experiences.ExperiencesActivity;
import com.melsafen.wantyapp.gcm.GcmIntentService;
import com.melsafen.wantyapp.gcm.RegisterNotificationId;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	/**
	 * Robolectric's notification manager shadow records every notify call, so tests read posted
	 * notifications from it.
	 */
	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Says the app is in front, as getRunningTasks would (Robolectric returns no task unless told). */
	static void inFront(MainActivity main) {
		// A single task whose top activity is MainActivity is what marks the app as in front. No
		// other field of the task is set.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = main.getComponentName();
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Pushes a message as the system would and runs the service the receiver starts until it releases the wake lock. */
	static void push(String... keysAndValues) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// keysAndValues must alternate key and value. An odd length throws at i + 1.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			push.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		app.sendBroadcast(push);
		// The broadcast is delivered on the main looper, so idling it runs the receiver, which
		// starts the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		// The service does its work on its own thread. The helper therefore waits until the latest
		// wake lock is released, taking that as the sign the message was handled.
		Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);
		TestApp.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/**
	 * Drains every started activity and returns the first one of cls, or null. Each call consumes
	 * all recorded starts, including ones of other classes.
	 */
	private static Intent startedOf(Class<?> cls) {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			found = found == null && i.getComponent().getClassName().equals(cls.getName()) ? i : found;
		}
		return found;
	}

	@Test
	public void pushesBecomeNotificationsOrOpenTheirScreens() throws Exception {
		TestApp.signIn();
		inFront(TestApp.startMain());
		// With the app in front, a plain title and content push becomes a notification whose big
		// text is the content.
		push("title", "Hola", "content", "Fiesta esta noche");
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals("Hola", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Fiesta esta noche", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

		// A push with hasDiscounts stores the flag in the app preferences and opens
		// ExperiencesActivity.
		push("title", "2x1", "content", "Hoy en Sala Apolo", "hasDiscounts", "true");
		assertTrue(RuntimeEnvironment.getApplication()
				.getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION).getBoolean("hasDiscounts", false));
		assertTrue(startedOf(ExperiencesActivity.class) != null);
		// A push without content posts nothing, so the count stays at 1.
		push("title", "Sin contenido");
		assertEquals(1, notifications().size());
		// A send_error message is notified with a "Send error: " title, raising the count to 2.
		push("message_type", "send_error", "error", "SERVICE_NOT_AVAILABLE");
		assertEquals(2, notifications().size());
		assertTrue(notifications().getAllNotifications().stream().anyMatch(x -> x.extras.getString(Notification.EXTRA_TITLE).startsWith("Send error: ")));

		// A match push carries id;name;photo URL, and opens a conversation with that user id.
		push("header", "match", "content", "11;Laia;" + TestServer.start() + "/photos/u11.png");
		assertEquals("11", startedOf(StartConversationActivity.class).getStringExtra("idUserMatching"));
	}

	@Test
	public void firstStartStoresThePushIdWhichIsThenKept() throws Exception {
		TestApp.signIn();
		Context app = RuntimeEnvironment.getApplication();
		// The push id is kept in private preferences named after MainActivity, under the keys
		// registration_id and appVersion.
		SharedPreferences gcm = app.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		assertFalse(gcm.contains("registration_id"));
		TestApp.startMain();
		TestApp.waitFor(() -> gcm.getString("registration_id", "").startsWith("APA91-"));
		assertEquals(1, gcm.getInt("appVersion", 0));
		assertEquals(gcm.getString("registration_id", ""), new RegisterNotificationId(app).registerId());

		// An id stored by an older version of the app is replaced at the next start.
		String old = gcm.getString("registration_id", "");
		// Setting the stored version to 0 makes it differ from 1, so the next start registers
		// again and stores a new id with version 1.
		gcm.edit().putInt("appVersion", 0).commit();
		TestApp.startMain();
		TestApp.waitFor(() -> !gcm.getString("registration_id", "").equals(old) && gcm.getInt("appVersion", 0) == 1);
	}

	@Test
	public void messagesWithNoAppTaskAreEachNotifiedWithTheirOwnMessage() throws Exception {
		TestApp.signIn();
		TestApp.startMain();
		// Robolectric lists no running task: the app is not in front.
		push("title", "Hola", "content", "Fiesta esta noche");
		push("title", "Adios", "content", "Cerramos a las 6");
		List<Notification> all = notifications().getAllNotifications();
		assertEquals(2, all.size());
		for (Notification n : all) {
			// Each notification's tap intent must open MainActivity carrying that notification's
			// own text under "message".
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
			assertEquals(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString(), tap.getStringExtra("message"));
		}
	}

	@Test
	public void beaconRegionEntryAndExitAreNotifiedUntilStopped() throws Exception {
		// Earlier tests' MainActivities are never destroyed, so their beacon managers still monitor: drop them.
		Field connected = BeaconManager.class.getDeclaredField("connected");
		// The list is private and static, so it is reached through reflection.
		connected.setAccessible(true);
		((List<?>) connected.get(null)).clear();
		TestApp.signIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The event list appearing marks MainActivity as fully started.
		TestApp.waitFor(() -> ((ListView) main.get().findViewById(R.id.lvEvents)).getAdapter() != null);

		BeaconManager.reportEnteredRegion(new ArrayList<>());
		// Entry and exit notifications share this id, so the exit notification replaces the entry
		// one.
		Notification n = notifications().getNotification(2342);
		assertEquals(main.get().getString(R.string.found_estimote), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(main.get().getString(R.string.message_estimote), n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(ExperiencesActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		BeaconManager.reportExitedRegion();
		n = notifications().getNotification(2342);
		assertEquals(main.get().getString(R.string.loss_estimote), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(main.get().getString(R.string.message_loss_estimote), n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(ExperiencesActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// After MainActivity is destroyed, the notifications are cleared, so the zero count
		// reflects only the entry reported afterwards.
		main.destroy();
		((NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		BeaconManager.reportEnteredRegion(new ArrayList<>());
		assertEquals(0, notifications().size());
	}
}
