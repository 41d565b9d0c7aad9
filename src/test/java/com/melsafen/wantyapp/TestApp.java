package com.melsafen.wantyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.melsafen.wantyapp.chat.entities.Conversation;
import com.melsafen.wantyapp.chat.services.XmppConnectionService;
import com.melsafen.wantyapp.database.WantyOpenHelper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: a stored, signed-in user 10 (the seed's Jordi), the app started from MainActivity,
 * and waiting for background work while the main looper runs.
 */
public final class TestApp {
	private TestApp() {
	}

	/** Stores user 10 the way the login does and opens the database as MainActivity does. */
	public static SQLiteDatabase signIn() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new WantyOpenHelper(c, "WantyDB", null, AppConstants.DB_VERSION).getWritableDatabase();
		db.execSQL("INSERT OR REPLACE INTO users VALUES('10', '', 'jordi@example.test', 'Me encanta bailar.', '1', '2026-01-01 00:00:00');");
		db.execSQL("INSERT OR REPLACE INTO facebook_user_profile VALUES('10', '28', 'Jordi', 'Puig', 'male', 'female', ?, '');",
				new Object[]{TestServer.start() + "/photos/u10.png"});
		db.execSQL("INSERT OR REPLACE INTO users_settings VALUES('10', 18, 45, 1, 1);");
		c.getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION).edit().putBoolean("necessitaLogin", false).commit();
		MainActivity.wantyDB = db;
		MainActivity.userId = "10";
		MainActivity.userPhotoUrl = TestServer.start() + "/photos/u10.png";
		MainActivity.interestedInChecked = "female";
		MainActivity.genderChecked = "male";
		MainActivity.initImageLoader(c);
		// The Facebook session the login leaves behind.
		AccessToken.setCurrentAccessToken(new AccessToken("10", "10"));
		bindChatService();
		return db;
	}

	/** Lets activities bind the chat service (Robolectric hands no service to bindService by itself). */
	public static XmppConnectionService bindChatService() {
		Application app = RuntimeEnvironment.getApplication();
		XmppConnectionService service = Robolectric.setupService(XmppConnectionService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppConnectionService.class), service.onBind(null));
		service.getConversations().clear();
		Conversation.diccionariMatchings.clear();
		return service;
	}

	/** Starts the app as a launcher would and waits until the events are listed. */
	public static MainActivity startMain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ((ListView) main.findViewById(R.id.lvEvents)).getAdapter() != null);
		return main;
	}

	/**
	 * Opens the activity of class cls that `from` started last (skipping others it started), as
	 * the system would, and returns it set up.
	 */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent found = null;
		for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
			// Robolectric hands back the latest start first.
			if (found == null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				found = i;
			}
		}
		if (found == null) {
			throw new AssertionError(cls.getSimpleName() + " was not started");
		}
		return Robolectric.buildActivity(cls, found).setup().get();
	}

	/** Plays a started view animation to its end, frame by frame, as drawing would. */
	public static void finishAnimation(View v) {
		Animation a = v.getAnimation();
		long now = AnimationUtils.currentAnimationTimeMillis();
		for (int i = 0; i < 100 && !a.hasEnded(); i++) {
			a.getTransformation(now + i * 50, new Transformation());
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
