/*
 * Drives the matching screen end to end under Robolectric against the local test server. Each test
 * resets the server's seed data, signs in user 10 through TestApp, opens an event from the main
 * list and then acts through real clicks. TestApp.waitFor runs the main looper between steps so
 * that background loads and server calls finish before each assertion. Where a click changes
 * server state, such as a like creating a match, the test queries the server directly with
 * Connections instead of trusting the views.
 */
package com.melsafen.wantyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.melsafen.wantyapp.model.LocalProfileModel;
import com.melsafen.wantyapp.server.Connections;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchingActivityTest {

	/**
	 * Runs before every test so that likes and matchings written by an earlier test cannot change
	 * the attendee queue or the matchings checked here.
	 */
	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	/** Signs in (with the Facebook session the login leaves), taps the event at pos and waits for the first attendee. */
	private static MatchingActivity open(int pos) throws Exception {
		TestApp.signIn();
		MainActivity main = TestApp.startMain();
		ListView events = (ListView) main.findViewById(R.id.lvEvents);
		// performItemClick needs a row view, so the adapter builds the one for pos here. pos is
		// also passed as the row id.
		events.performItemClick(events.getAdapter().getView(pos, null, events), pos, pos);
		// Robolectric only records the activity the click started, so follow builds that recorded
		// MatchingActivity and returns it set up.
		MatchingActivity m = TestApp.follow(main, MatchingActivity.class);
		// The name and age text stays empty until the attendee list arrives, so non-empty text
		// marks the screen as loaded.
		TestApp.waitFor(() -> text(m, R.id.tvNameAge).length() > 0);
		return m;
	}

	/**
	 * Reads a TextView by id inside any view, so the same helper serves list rows as well as whole
	 * screens.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Activity form of the helper above: it searches the whole window from its decor view.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Counts the dots row's children. Tests poll this count with waitFor, because the row fills in
	 * after the profile first shows.
	 */
	private static int dots(Activity a) {
		return ((LinearLayout) a.findViewById(R.id.llDots)).getChildCount();
	}

	@Test
	public void likeMatchesAndPassEndsTheQueue() throws Exception {
		// Row 0's queue holds two attendees, so one like and one pass empty it.
		MatchingActivity m = open(0);
		assertEquals("Laia, 24", text(m, R.id.tvNameAge));
		assertEquals("Gold", text(m, R.id.tvVip));
		assertEquals("Siempre en primera fila.", text(m, R.id.tvUserDesc));
		// The dot count follows the shown profile: two for the first attendee, three for the
		// second.
		TestApp.waitFor(() -> dots(m) == 2);
		m.findViewById(R.id.imgVipProfileMat).performClick();
		assertEquals(m.getString(R.string.vipText), ShadowToast.getTextOfLatestToast());
		// The tracker's screen name is the event title followed by "_MatchingActivity".
		assertEquals("Fiesta Inaugural_MatchingActivity", ((WantyApplication) RuntimeEnvironment.getApplication())
				.getTracker(WantyApplication.TrackerName.GLOBAL_TRACKER).getScreenName());

		View like = m.findViewById(R.id.img_select);
		like.performClick();
		// Plays the like animation through, because the next profile is read only after it ends.
		TestApp.finishAnimation(like);
		// The like is sent in the background. Polling user 10's matchings until they hold 11 shows
		// that the like arrived and that it matched, since the first attendee already liked user
		// 10.
		TestApp.waitFor(() -> new Connections(AppConstants.URL_GET_MATCHINGS).getUsersMatchings("10").containsKey("11"));
		assertEquals("Marta, 31", text(m, R.id.tvNameAge));
		// The second attendee is not VIP, so the whole VIP block is hidden rather than left empty.
		assertEquals(View.GONE, m.findViewById(R.id.linLayVipMatching).getVisibility());
		TestApp.waitFor(() -> dots(m) == 3);

		View pass = m.findViewById(R.id.img_reject);
		pass.performClick();
		TestApp.finishAnimation(pass);
		// With the queue empty, the screen swaps in the layout holding tvOops. Its share button
		// then starts an ACTION_SEND intent.
		assertNotNull(m.findViewById(R.id.tvOops));
		View share = m.findViewById(R.id.linearShare);
		share.performClick();
		TestApp.finishAnimation(share);
		assertEquals(Intent.ACTION_SEND, shadowOf(m).getNextStartedActivity().getAction());
	}

	@Test
	public void quickLikesEachMatchTheirOwnAttendee() throws Exception {
		MatchingActivity m = open(0);
		TestApp.waitFor(() -> dots(m) == 2);
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on background threads reach the default handler. Collecting them lets
		// the test fail on them instead of losing them.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// The background work waits until both likes are in, as on a slow network.
		CountDownLatch network = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this blocked task holds back every AsyncTask
		// queued after it. Both likes therefore queue up before either is sent.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				network.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		try {
			// Each like must be sent for the attendee shown when it was tapped, not for whoever is
			// shown when its task finally runs.
			for (int i = 0; i < 2; i++) {
				View like = m.findViewById(R.id.img_select);
				like.performClick();
				TestApp.finishAnimation(like);
			}
			network.countDown();
			// Laia likes Jordi at this event; Marta, liked second, does not.
			TestApp.waitFor(() -> new Connections(AppConstants.URL_GET_MATCHINGS).getUsersMatchings("10").containsKey("11"));
			// Both attendees were consumed, so the empty-queue layout shows.
			assertNotNull(m.findViewById(R.id.tvOops));
			assertEquals(new ArrayList<Throwable>(), crashes);
		} finally {
			// countDown on a latch already at zero does nothing. Repeating it here frees the
			// executor thread even if an assertion failed, so later AsyncTasks can still run.
			network.countDown();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void noDiscountRowShowsTheDialogAndANearBeaconOpensTheDiscountOnce() throws Exception {
		// An earlier event's screen went to the background (its state saved) and was then left.
		MatchingActivity earlier = open(0);
		earlier.onSaveInstanceState(new Bundle());
		earlier.finish();
		// The event at row 2 has no discount rows, so the offer button shows the
		// no-more-promotions dialog and starts nothing.
		MatchingActivity m = open(2);
		m.findViewById(R.id.imbOffer).performClick();
		assertEquals(m.getString(R.string.no_more_promotions), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(m).getNextStartedActivity());

		// An rssi of -80 dBm is well below the beacon's measured one-metre power of -59, so this
		// reading starts nothing.
		BeaconManager.reportBeacons(Arrays.asList(new Beacon("", "", "E0:A3:42:C2:F0:CB", 1, 1, -59, -80)));
		// A condition that is always true makes waitFor idle the main looper once, running
		// whatever the beacon callback posted.
		TestApp.waitFor(() -> true);
		assertNull(shadowOf(m).getNextStartedActivity());
		// Two readings at the one-metre power are reported. The discounts screen they open must
		// carry event id "3", the event at row 2.
		for (int i = 0; i < 2; i++) {
			BeaconManager.reportBeacons(Arrays.asList(new Beacon("", "", "E0:A3:42:C2:F0:CB", 1, 1, -59, -59)));
			TestApp.waitFor(() -> true);
		}
		assertEquals("3", TestApp.follow(m, DiscountsActivity.class).getIntent().getStringExtra(AppConstants.EVENT_ID));
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	/**
	 * Opens a profile directly, with the viewed user and the viewer 10 passed as extras.
	 */
	private static ViewProfileActivity profile(String user) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewProfileActivity.class);
		i.putExtra("requestUserId", user);
		i.putExtra("relatedUserId", "10");
		return waitProfile(Robolectric.buildActivity(ViewProfileActivity.class, i).setup().get());
	}

	/**
	 * The friends text is set only once the mutual friends have loaded, so its presence marks the
	 * profile as ready.
	 */
	private static ViewProfileActivity waitProfile(ViewProfileActivity p) throws Exception {
		TestApp.waitFor(() -> text(p, R.id.tvFriendsInfo).length() > 0);
		return p;
	}

	/**
	 * One row per listed mutual friend, all inside the scroll view's single child.
	 */
	private static int friends(Activity a) {
		return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.scrollView)).getChildAt(0)).getChildCount();
	}

	@Test
	public void profileShowsMeetingPlacePhotosAndMutualFriends() throws Exception {
		MatchingActivity m = open(0);
		m.findViewById(R.id.img_info).performClick();
		ViewProfileActivity p = waitProfile(TestApp.follow(m, ViewProfileActivity.class));
		assertEquals("Laia, 24", text(p, R.id.profileOf));
		// The meeting-place section stays hidden for an attendee user 10 has not met. User 12
		// shares a venue, so it shows there.
		assertEquals(View.GONE, p.findViewById(R.id.hMet).getVisibility());
		assertEquals("Tienes 2 amigos en común con Laia", text(p, R.id.tvFriendsInfo));
		assertEquals(2, friends(p));

		p = profile("12");
		assertEquals(View.VISIBLE, p.findViewById(R.id.hMet).getVisibility());
		assertEquals("Coincidimos en Sala Luna (Barcelona)", text(p, R.id.tvWeMetIn));
		assertEquals(2, dots(p));
		assertEquals("Tienes 1 amigos en común con Marta", text(p, R.id.tvFriendsInfo));
		// The first friend row names the one mutual friend.
		assertEquals("Joan", text(((ViewGroup) ((ViewGroup) p.findViewById(R.id.scrollView)).getChildAt(0)).getChildAt(0), R.id.match_tvFriend));

		// User 14 has neither a meeting place nor mutual friends, which covers the empty case of
		// both sections.
		p = profile("14");
		assertEquals("Nuria, 19", text(p, R.id.profileOf));
		assertEquals(View.GONE, p.findViewById(R.id.hMet).getVisibility());
		assertEquals(0, friends(p));
	}

	@Test
	public void discountShowsTheCounterAndTheVenueRows() throws Exception {
		MatchingActivity m = open(0);
		m.findViewById(R.id.imbOffer).performClick();
		DiscountsActivity d = TestApp.follow(m, DiscountsActivity.class);
		assertEquals("2x1 en copas", text(d, R.id.disc_tvTitle));
		assertEquals("Dos copas por el precio de una hasta las 2.", text(d, R.id.disc_tvDescription));
		assertEquals("Válido hasta las 02:00", text(d, R.id.disc_tvValid));
		ListView list = (ListView) d.findViewById(R.id.disc_list);
		// The venue rows arrive after the header fields, so the test waits for the adapter before
		// reading the counter and the rows.
		TestApp.waitFor(() -> list.getAdapter() != null);
		assertEquals("Tu contador: 2", text(d, R.id.disc_tvCounter));
		// The row types the list must carry, in order: image, venue text, long description, map.
		String[] types = {"Image_view", "Text_view", "Multiline_text_view", "Map_view"};
		assertEquals(4, list.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(types[i], ((LocalProfileModel) list.getAdapter().getItem(i)).getType());
		}
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Sala Luna", text(row, R.id.text_one));
		assertEquals("Carrer Nou 1, Barcelona", text(row, R.id.text_two));
		// The venue row's count button shows the user's counter of 2 as "+ 2".
		assertEquals("+ 2", text(row, R.id.count_btn));
		assertEquals("Discoteca de dos pistas en el centro.", text(list.getAdapter().getView(2, null, list), R.id.multi_text));

		// slidingDrawer is static, so the test opens it directly. Tapping down_btn must then close
		// it.
		DiscountsActivity.slidingDrawer.open();
		row.findViewById(R.id.down_btn).performClick();
		// idleFor advances the looper clock by two seconds, running any messages posted up to that
		// delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(DiscountsActivity.slidingDrawer.isOpened());

		View map = list.getAdapter().getView(3, null, list).findViewById(R.id.ivTestaty);
		map.performClick();
		Intent geo = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The map intent's geo URI starts with the venue's latitude and longitude.
		assertTrue(geo.getDataString().startsWith("geo:41.380901,2.173400"));
		// With activity checks on, startActivity throws when nothing handles the intent. The
		// second tap therefore reaches the no-map-app toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		map.performClick();
		assertEquals("No tienes ninguna aplicación para abrir el mapa.", ShadowToast.getTextOfLatestToast());
	}
}
