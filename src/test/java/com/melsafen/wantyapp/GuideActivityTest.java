/*
 * Robolectric test of first use. With the Facebook user property set to an account the local
 * database lacks, the main screen sends the user to the guide. The last guide page's login button
 * registers the user locally and on the server, then returns to the main screen.
 */
package com.melsafen.wantyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.database.Cursor;
import android.support.v4.view.ViewPager;

import com.melsafen.wantyapp.guia.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	@Test
	public void lastPageLogsInRegistersAndOpensTheMainScreen() throws Exception {
		// The property selects which Facebook account the login returns. It is set back to 10 in
		// finally, so other tests see their usual user.
		System.setProperty("facebook.user", "13");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Main starts with no local user for 13 and forwards to the guide.
			assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

			final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
			ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
			assertEquals(5, pager.getAdapter().getCount());
			// Index 4 is the last of the five pages. It is set with no smooth scroll so that its
			// fragment is created directly.
			pager.setCurrentItem(4, false);
			// Page fragments are tagged guide: plus their index, and they appear only after the
			// pager builds them.
			TestApp.waitFor(() -> guide.getFragmentManager().findFragmentByTag("guide:4") != null);
			Fragment last = guide.getFragmentManager().findFragmentByTag("guide:4");
			last.getView().findViewById(R.id.btnFBLogin).performClick();
			TestApp.waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
			assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

			Cursor c = MainActivity.wantyDB.rawQuery("SELECT fup.firstname, fup.gender, fup.interest, us.agemin, us.agemax FROM users u, facebook_user_profile fup, users_settings us WHERE u.id=fup.user_id AND u.id=us.user_id AND u.id='13';", null);
			c.moveToFirst();
			// The profile name comes from login. The interest and the 18 to 45 age range are
			// filled in at registration.
			assertEquals("Pau", c.getString(0));
			assertEquals("female", c.getString(2));
			assertEquals(18, c.getInt(3));
			assertEquals(45, c.getInt(4));
			c.close();
			// The default read here is true, so the test passes only if registration stored false.
			assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, 0).getBoolean("necessitaLogin", true));
			// A non-empty creation time shows the server created the account.
			assertFalse(MainActivityTest.profileOf("13").getString("creation_time").isEmpty());
		} finally {
			System.setProperty("facebook.user", "10");
		}
	}
}
