/*
 * Robolectric tests that reach each drawer screen from the main activity: experiences with tabs,
 * cards, detail and venue sheet, statistics including a server outage, settings saved on pause,
 * and profile editing. Helpers open drawer items by position, find a tab's RecyclerView by the
 * fragment argument, and scroll list rows into view, because views exist only once laid out.
 * Server state is read back through Connections or MainActivityTest.profileOf to check what the
 * screens sent.
 */
package com.melsafen.wantyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.melsafen.wantyapp.adapters.RangeSeekBar;
import com.melsafen.wantyapp.adapters.SettingAdapter;
import com.melsafen.wantyapp.experiences.Experience;
import com.melsafen.wantyapp.experiences.ExperienceDetailActivity;
import com.melsafen.wantyapp.experiences.ExperiencesActivity;
import com.melsafen.wantyapp.experiences.ExperiencesRecyclerAdapter;
import com.melsafen.wantyapp.server.Connections;
import com.melsafen.wantyapp.stats.MyStats;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExperiencesTest {

	/**
	 * Set by each test when it starts the main screen, and read by the drawer helpers, so those
	 * helpers must only run after that.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	private static SharedPreferences prefs() {
		// The same preference file the app uses, so flags written here are seen by the screens and
		// their changes can be read back.
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION);
	}

	/** Opens the drawer item at position (1 Experiences, 2 My stats, 3 Settings). */
	private void openDrawerItem(int position) {
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// performItemClick needs a row view. The adapter makes a fresh one, and the position is
		// passed both as position and as id.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
	}

	private ExperiencesActivity openExperiences() throws Exception {
		openDrawerItem(1);
		final ExperiencesActivity exp = TestApp.follow(main, ExperiencesActivity.class);
		// The tabs are added after data arrives, so the activity is returned only once both exist.
		TestApp.waitFor(() -> ((TabLayout) exp.findViewById(R.id.tablayout_experience_list)).getTabCount() == 2);
		return exp;
	}

	private static RecyclerView cards(ExperiencesActivity exp, int tab) {
		for (Fragment f : exp.getSupportFragmentManager().getFragments()) {
			// Fragments can be listed before they have a view. Such fragments are skipped, so this
			// returns null until the tab's list is built, and callers poll it.
			if (f != null && f.getView() != null && f.getArguments().getInt("tab_position") == tab) {
				return (RecyclerView) f.getView().findViewById(R.id.recyclerview_experience);
			}
		}
		return null;
	}

	@Test
	public void experiencesListTabsCardsOpensTheReceivedOneAndReportsIt() throws Exception {
		TestApp.signIn();
		// Marks that new discounts exist. The experiences screen is expected to clear this flag
		// once shown.
		prefs().edit().putBoolean("hasDiscounts", true).commit();
		main = TestApp.startMain();
		ExperiencesActivity exp = openExperiences();
		TabLayout tabs = (TabLayout) exp.findViewById(R.id.tablayout_experience_list);
		assertEquals("Activas", tabs.getTabAt(0).getText().toString());
		assertEquals("Usadas", tabs.getTabAt(1).getText().toString());
		TestApp.waitFor(() -> cards(exp, 0) != null && cards(exp, 1) != null);
		// Three active and two used experiences for user 10 on the test server.
		assertEquals(3, cards(exp, 0).getAdapter().getItemCount());
		assertEquals(2, cards(exp, 1).getAdapter().getItemCount());
		assertFalse(prefs().contains("hasDiscounts"));

		// With an experience still marked received, the list screen opens its detail by itself.
		ExperienceDetailActivity detail = TestApp.follow(exp, ExperienceDetailActivity.class);
		assertEquals("Entrada gratis", ((TextView) detail.findViewById(R.id.tv_experience_title)).getText().toString());
		// Opening the detail reports it to the server. The test waits until no active experience
		// is still marked received.
		TestApp.waitFor(() -> {
			for (Experience e : new Connections(AppConstants.GET_EXPERIENCES).getExperiences("10").get(0)) {
				if (e.getActionMine().equals("received")) return false;
			}
			return true;
		});

		// A card bound again, from an active experience to a used one, keeps neither its title nor its tap.
		ArrayList<ArrayList<Experience>> both = new Connections(AppConstants.GET_EXPERIENCES).getExperiences("10");
		// One active and one used experience, so the same holder is first bound as active and then
		// as used.
		ExperiencesRecyclerAdapter mixed = new ExperiencesRecyclerAdapter(new ArrayList<>(List.of(both.get(0).get(0), both.get(1).get(0))));
		ExperiencesRecyclerAdapter.ViewHolder card = mixed.onCreateViewHolder(cards(exp, 0), 0);
		mixed.onBindViewHolder(card, 0);
		mixed.onBindViewHolder(card, 1);
		// Binding the used experience clears the name set by the first bind, instead of keeping
		// it.
		assertEquals("", ((TextView) card.itemView.findViewById(R.id.tv_experience_name)).getText().toString());
		while (shadowOf(exp).getNextStartedActivity() != null);
		card.itemView.findViewById(R.id.cv_experience).performClick();
		assertNull(shadowOf(exp).getNextStartedActivity());

		// A user with no active experiences only gets the toast.
		MainActivity.userId = "13";
		openExperiences();
		assertEquals(main.getString(R.string.no_disc), ShadowToast.getTextOfLatestToast());
	}

	private static BottomSheetLayout sheet(ExperienceDetailActivity detail) {
		return (BottomSheetLayout) detail.findViewById(R.id.bottomsheet_experience_detail);
	}

	@Test
	public void sharedExperienceShowsTheMatchLinksTheProfileAndTheVenueSheet() throws Exception {
		TestApp.signIn();
		main = TestApp.startMain();
		ExperiencesActivity exp = openExperiences();
		// The card at adapter position 2 exists only after the list lays it out, so the test waits
		// for its holder.
		TestApp.waitFor(() -> cards(exp, 0) != null && cards(exp, 0).findViewHolderForAdapterPosition(2) != null);
		while (shadowOf(exp).getNextStartedActivity() != null);
		// Drains earlier starts first, so follow picks up the detail opened by this click.
		cards(exp, 0).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cv_experience).performClick();
		final ExperienceDetailActivity detail = TestApp.follow(exp, ExperienceDetailActivity.class);
		assertEquals("2x1 en copas", ((TextView) detail.findViewById(R.id.tv_experience_title)).getText().toString());
		// A shared experience names the other user after a fixed string prefix.
		assertEquals(detail.getString(R.string.lifeExperience) + " Marta", ((TextView) detail.findViewById(R.id.tv_info_mat)).getText().toString());
		final ImageView mate = (ImageView) detail.findViewById(R.id.movingIconImageView_experiences_detail);
		assertEquals(View.VISIBLE, mate.getVisibility());
		// The icon is clicked only after its image has loaded.
		TestApp.waitFor(() -> mate.getDrawable() != null);
		mate.performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
		// Tapping the other user's icon opens their profile, with the id passed as requestUserId.
		assertEquals("12", profile.getStringExtra("requestUserId"));

		TestApp.waitFor(() -> sheet(detail).getSheetView() != null);
		// The sheet content comes from a fragment tagged with the sheet view id, and it must be
		// resumed.
		assertTrue(detail.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.bottomsheet_experience_detail)).isResumed());
		BottomSheetLayout sheet = sheet(detail);
		assertEquals(BottomSheetLayout.State.PEEKED, sheet.getState());
		// Peeked means translated by exactly the header_height_peeked dimension.
		assertEquals(detail.getResources().getDimensionPixelSize(R.dimen.header_height_peeked), sheet.getPeekSheetTranslation(), 0);
		assertEquals("Sala Luna", ((TextView) sheet.findViewById(R.id.exp_tv_local_name)).getText().toString());
		sheet.findViewById(R.id.exp_local_header).performClick();
		assertEquals(BottomSheetLayout.State.EXPANDED, sheet.getState());
		// The first back press collapses the sheet rather than leaving, and the sheet is rebuilt
		// as a new instance in peeked state.
		detail.onBackPressed();
		TestApp.waitFor(() -> sheet(detail).getState() == BottomSheetLayout.State.PEEKED);
		assertNotSame(sheet, sheet(detail));
		assertFalse(detail.isFinishing());
		// With the sheet already peeked, back finishes the activity.
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void myStatsShowsTheFiguresAndTheToastWhenTheServerIsDown() throws Exception {
		TestApp.signIn();
		main = TestApp.startMain();
		openDrawerItem(2);
		final MyStats stats = TestApp.follow(main, MyStats.class);
		TestApp.waitFor(() -> stats.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
		// Totals from the test server: 3, and a ratio shown as a whole percentage.
		assertEquals("3", ((TextView) stats.findViewById(R.id.tvTotalNum)).getText().toString());
		assertEquals("75%", ((TextView) stats.findViewById(R.id.tvRatioText)).getText().toString());

		// The server stand-in is stopped for the failing case and started again on the same port.
		ProcessHandle server = ProcessHandle.current().children()
				.filter(p -> p.info().commandLine().orElse("").contains("wanty_server.py")).findFirst().get();
		// The full command and arguments are copied before the process is destroyed, so the same
		// server can be started again.
		List<String> command = new ArrayList<>(List.of(server.info().command().get()));
		command.addAll(List.of(server.info().arguments().get()));
		server.destroy();
		// Waits for the exit so the server is truly down, and its port free, before the failing
		// request.
		server.onExit().get();
		try {
			openDrawerItem(2);
			final MyStats failed = TestApp.follow(main, MyStats.class);
			TestApp.waitFor(() -> failed.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
			// When the request fails, the overlay still hides and a problem toast is shown instead
			// of figures.
			assertEquals(main.getString(R.string.problem_data_stats), ShadowToast.getTextOfLatestToast());
		} finally {
			// The restart is in finally so later tests get a server even if the assertions fail.
			// The shutdown hook ends it when the JVM exits.
			Process restarted = new ProcessBuilder(command).inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(restarted::destroy));
			// reset throws until the restarted server answers, so polling it waits for startup.
			TestApp.waitFor(() -> {
				try {
					TestServer.reset();
					return true;
				} catch (Exception e) {
					return false;
				}
			});
		}
	}

	/** Scrolls the list to the row at position, as a user would, and returns its view. */
	private static View row(ListView list, int position) throws Exception {
		// Only laid-out rows exist as children, so the list is scrolled first and the test waits
		// until the row is visible.
		list.setSelection(position);
		TestApp.waitFor(() -> list.getFirstVisiblePosition() <= position && list.getLastVisiblePosition() >= position);
		// Children are indexed from the first visible row. For example, position 11 with first
		// visible row 8 is child 3.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void settingsChangesAreSavedOnLeavingAndLogoutAsksForLogin() throws Exception {
		// Interest is set to male only, so toggling the other switch below yields both.
		TestApp.signIn().execSQL("UPDATE facebook_user_profile SET interest='male' WHERE user_id='10';");
		// Jordi had chosen no notifications.
		prefs().edit().putString("notFreq", "none").commit();
		new Connections(AppConstants.URL_NOTIFICATIONS_FREQUENCY).registerNotificationsFrequency("10", "none");
		main = TestApp.startMain();
		openDrawerItem(3);
		// Opened like TestApp.follow, keeping the controller so that leaving (pause) can be played.
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		SettingsActivity settings = controller.get();
		ListView list = (ListView) settings.findViewById(R.id.set_list);
		// Showing the saved choices (men on, every "looking for" switch on) changes nothing.
		row(list, 11);
		// Merely binding the saved values must not mark the settings as changed, or leaving would
		// send them again.
		assertFalse(((SettingAdapter) list.getAdapter()).getCanvia());

		((Switch) row(list, 2).findViewById(R.id.btn_switch)).performClick();
		View ageRow = row(list, 3);
		RangeSeekBar<?> ages = (RangeSeekBar<?>) ((ViewGroup) ageRow.findViewById(R.id.seekk)).getChildAt(0);
		float y = ages.getHeight() / 2f;
		// Touches the right thumb at the bar's right edge and drags it to the middle, which lowers
		// the maximum age while the minimum stays 18.
		ages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ages.getWidth() - 1, y, 0));
		ages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, ages.getWidth() / 2f, y, 0));
		String max = ((TextView) ageRow.findViewById(R.id.textView3)).getText().toString();
		assertEquals("18", ((TextView) ageRow.findViewById(R.id.textView2)).getText().toString());
		assertNotEquals("45", max);
		SeekBar freq = (SeekBar) row(list, 7).findViewById(R.id.seekBar_notis);
		freq.setProgress(40);
		// The bar snaps to steps: progress 40 reads back as 50, which is saved as frequency
		// normal.
		assertEquals(50, freq.getProgress());

		// Settings are written when the screen pauses: to preferences, the local tables, and the
		// server.
		controller.pause();
		assertEquals("normal", prefs().getString("notFreq", ""));
		Cursor c = MainActivity.wantyDB.rawQuery("SELECT fup.interest, us.agemin, us.agemax FROM facebook_user_profile fup, users_settings us WHERE fup.user_id=us.user_id AND fup.user_id='10';", null);
		c.moveToFirst();
		// Both interests are stored joined by a semicolon.
		assertEquals("male;female", c.getString(0));
		assertEquals(18, c.getInt(1));
		assertEquals(max, c.getString(2));
		c.close();
		// The server is updated in the background, so the test waits before reading the saved
		// values.
		TestApp.waitFor(() -> MainActivityTest.profileOf("10").getString("notification_frequency").equals("normal"));
		JSONObject server = MainActivityTest.profileOf("10");
		assertEquals("male;female", server.getString("interest"));
		assertEquals(max, server.getString("agemax"));

		// Row 15 is logout. It sets necessitaLogin and returns to the main screen.
		row(list, 15).performClick();
		assertTrue(prefs().getBoolean("necessitaLogin", false));
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editProfileShowsThePhotosWithThePlusCellAndSavesTheDescription() throws Exception {
		TestApp.signIn();
		main = TestApp.startMain();
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// The header's first area opens the profile editor.
		drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.relyFirst).performClick();
		final EditProfileActivity edit = TestApp.follow(main, EditProfileActivity.class);
		final GridView grid = (GridView) edit.findViewById(R.id.set_grid_photos);
		// Two stored photos plus one extra cell give three; the last cell shows the plus image.
		TestApp.waitFor(() -> grid.getAdapter().getCount() == 3);
		ImageView plus = (ImageView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.ivTestaty);
		assertEquals(R.drawable.plus, shadowOf(plus.getDrawable()).getCreatedFromResId());

		EditText description = (EditText) edit.findViewById(R.id.set_et_description);
		assertEquals("Me encanta bailar.", description.getText().toString());
		description.setText("Salsa los viernes.");
		edit.findViewById(R.id.set_btn_save).performClick();
		TestApp.waitFor(() -> MainActivityTest.profileOf("10").getString("description").equals("Salsa los viernes."));
		// Saving the description leaves the photos on the server as they were.
		assertEquals(2, new Connections(AppConstants.URL_SEND_IMAGES_USER).returnImagesProfilesFromServer("10").size());
		Cursor c = MainActivity.wantyDB.rawQuery("SELECT description FROM users WHERE id='10';", null);
		c.moveToFirst();
		assertEquals("Salsa los viernes.", c.getString(0));
		c.close();
	}
}
