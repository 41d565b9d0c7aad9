/*
 * Shows a five-page onboarding pager whose last page has a Facebook login button. A click there
 * starts Facebook login. On success, the user's profile is fetched from the Graph API and turned
 * into User and UserFbProfile objects. These are sent to the server in the background and then
 * written to the local database before the main screen replaces this one. callbackManager exists
 * only after login starts, and onActivityResult hands it the login result.
 */
package com.melsafen.wantyapp.guia;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melsafen.wantyapp.AppConstants;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.objectclasses.User;
import com.melsafen.wantyapp.objectclasses.UserFbProfile;
import com.melsafen.wantyapp.server.Connections;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class GuideActivity extends ActionBarActivity {
  

	GuidePagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link android.support.v4.view.ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;
    CirclePageIndicator mIndicator ;
    CallbackManager callbackManager;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.guide_activity);
		
		getSupportActionBar().hide();
		
		// Create the adapter that will return a fragment for each of the
        // guide pages.
        mSectionsPagerAdapter = new GuidePagerAdapter(getFragmentManager());

 

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        
        // Pages 1 to 4 hide the button, login text and line, so only the fifth page shows them and
        // only it receives the login callback.
        mSectionsPagerAdapter.addFragment(GuideFragments.newInstance(getResources().getString(R.string.pas1_des),R.drawable.pas1,View.GONE,View.GONE,View.GONE));
        mSectionsPagerAdapter.addFragment(GuideFragments.newInstance(getResources().getString(R.string.pas2_des),R.drawable.pas2,View.GONE,View.GONE,View.GONE));
        mSectionsPagerAdapter.addFragment(GuideFragments.newInstance(getResources().getString(R.string.pas3_des),R.drawable.pas3,View.GONE,View.GONE,View.GONE));
        mSectionsPagerAdapter.addFragment(GuideFragments.newInstance(getResources().getString(R.string.pas4_des),R.drawable.pas4,View.GONE,View.GONE,View.GONE));
        GuideFragments lastPage = GuideFragments.newInstance(getResources().getString(R.string.pas5_des),R.drawable.pas5,View.VISIBLE,View.VISIBLE,View.VISIBLE);
        lastPage.setOnLastScreenBtnFBClicked(new GuideFragments.OnLastScreenBtnFBClicked() {
            @Override
            public void onLastScreenBtnFBClicked() {
                loginFacebook();
            }
        });
        mSectionsPagerAdapter.addFragment(lastPage);
        
  
        
        mViewPager.setAdapter(mSectionsPagerAdapter);
 
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);

        mIndicator.setViewPager(mViewPager);

		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the Facebook SDK so that the callback registered in loginFacebook
		// fires; the manager is created only when login starts.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Signs in with Facebook, then reads the user's profile through the Graph API.
	 */
	private void loginFacebook() {
		// A new callback manager is made for each click and registered with the shared
		// LoginManager.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				requestProfile(loginResult.getAccessToken());
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException e) {
				e.printStackTrace();
			}
		});
		// user_birthday is requested because requestProfile derives the age from it.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
	}

	private void requestProfile(AccessToken token) {
		Bundle params = new Bundle();
		// Only these fields come back; picture arrives as an object whose data.url holds the image
		// address.
		params.putString("fields", "id,first_name,last_name,gender,birthday,email,link,picture");
		new GraphRequest(token, "me", params, HttpMethod.GET, new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				try {
					JSONObject me = response.getJSONObject();
					String gender = me.getString("gender");
					// The birthday is split as month/day/year: index 0 is the month, 1 the day, 2
					// the year.
					String[] birthday = me.getString("birthday").split("/");
					Calendar now = Calendar.getInstance();
					int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday[2]);
					// Calendar.MONTH counts from 0, hence the +1. One year is removed if this
					// year's birthday has not arrived. For example, birth month 6, day 15 in
					// current month 3 gives the year difference minus one; in month 6, day 14
					// subtracts one and day 15 does not.
					if (now.get(Calendar.MONTH) + 1 < Integer.parseInt(birthday[0]) || (now.get(Calendar.MONTH) + 1 == Integer.parseInt(birthday[0]) && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(birthday[1]))) {
						age--;
					}
					// A new user is interested in the other gender until the settings say otherwise.
					User user = new User(me.getString("id"), "", me.optString("email"), "", AppConstants.DEFAULT_ZONE_ID,
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now.getTime()));
					// Age is stored as a string, and any gender other than "male" maps to the
					// interest "male". email, last_name and link use optString and become "" when
					// missing, while a missing id, first_name, gender, birthday or picture throws
					// and the catch drops the login.
					UserFbProfile profile = new UserFbProfile(me.getString("id"), String.valueOf(age), me.getString("first_name"), me.optString("last_name"),
							gender, gender.equals("male") ? "female" : "male", me.getJSONObject("picture").getJSONObject("data").getString("url"), me.optString("link"));
					registerUser(user, profile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).executeAsync();
	}

	/**
	 * Registers the user on the server, stores them with the default settings (ages 18 to 45,
	 * both accept flags 1) and opens the main screen.
	 */
	private void registerUser(final User user, final UserFbProfile profile) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The local writes in onPostExecute run on the main thread once this server call
				// returns.
				new Connections(AppConstants.URL_REGISTER_USER).registerOrUpdateUser(user, profile);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				SQLiteDatabase db = MainActivity.wantyDB;
				// INSERT OR REPLACE lets a repeat login refresh the stored user and profile rows,
				// while users_settings uses OR IGNORE so existing settings are kept.
				db.execSQL("INSERT OR REPLACE INTO users VALUES(?, ?, ?, ?, ?, ?);", new Object[]{user.getId(), user.getNotificationId(),
						user.getEmail(), user.getDescription(), user.getZone_id(), user.getCreationTime()});
				db.execSQL("INSERT OR REPLACE INTO facebook_user_profile VALUES(?, ?, ?, ?, ?, ?, ?, ?);", new Object[]{profile.getUserId(),
						profile.getAge(), profile.getFirstName(), profile.getSecondName(), profile.getGender(), profile.getInterest(),
						profile.getPhotoUrl(), profile.getPersonLink()});
				db.execSQL("INSERT OR IGNORE INTO users_settings VALUES(?, 18, 45, 1, 1);", new Object[]{user.getId()});
				// Sets necessitaLogin to false before the main screen opens.
				getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION).edit().putBoolean("necessitaLogin", false).commit();
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				// finish removes the guide from the back stack, so Back does not return to it.
				finish();
			}
		}.execute();
	}
}
