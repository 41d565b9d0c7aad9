/*
 * Shows the attendees of one event one at a time and lets the user like or reject each, working
 * through a queue fetched from the server. onCreate reads the ids from the intent into static
 * fields and binds the views; getAttendees then fills the queue in the background and shows its
 * head. Each like or reject polls the head, posts the choice to the server and loads the next
 * head's photos into the ViewPager through setAdapterPhotos. The head of cuaUsuaris is always the
 * profile on screen, so every view update reads it with peek. When the queue runs dry or a request
 * fails, noMoreUsers swaps in another layout, while a nearby beacon or the offers button can
 * replace this screen with DiscountsActivity.
 */
package com.melsafen.wantyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.melsafen.wantyapp.adapters.ViewPagerAdapter;
import com.melsafen.wantyapp.objectclasses.Attendees;
import com.melsafen.wantyapp.objectclasses.Photos;
import com.melsafen.wantyapp.objectclasses.UserSettings;
import com.melsafen.wantyapp.server.Connections;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public class MatchingActivity extends Activity implements OnClickListener{
	
	private TextView tvPeopleAt,tvInfoUser,tvInfoEstaEn,tvAge,tvName,tvNameAge, tvVip;
	TextView tvComma;
	private ImageButton info, btnPeople, btnOffers, select, reject, btnBack;
	private ArrayList<Bitmap> allimages;
	private ViewPager viewPager;
	private PagerAdapter adapter;
	Animation animScale;
	/**
	 * Set by a click just before animScale starts; onAnimationEnd reads it to choose like, reject
	 * or share, then resets it to empty so a later animation triggers nothing.
	 */
	private String img1, img2, img3, img4, img5, lastClicked="";
	private LinearLayout llDots, line_Anim, mProgressOverlay;
	private ProgressDialog pgb;
	private boolean text_Anim=true;
	/**
	 * Attendees still to be shown, with the head being the one on screen; getAttendees replaces it
	 * on a background thread, like and reject poll it on the UI thread, and the photo tasks peek
	 * it off the UI thread.
	 */
	private Queue<Attendees> cuaUsuaris;
	/**
	 * Static so they outlive a recreate after onSaveInstanceState, when getExtras is skipped;
	 * background tasks read them and they are forwarded to DiscountsActivity.
	 */
	private static String eventId, userId, localId;
	/**
	 * Set in onSaveInstanceState and cleared at the end of onCreate. While it is true, an onCreate
	 * that restores saved state skips getExtras and keeps the static ids from before.
	 */
	private static boolean saved;
	/**
	 * first keeps the beacon listener from starting DiscountsActivity more than once per onCreate.
	 */
	private boolean first=true, areNotMoreAttendees;
	/**
	 * Set false in obtainVariables and true just before this activity finishes into
	 * DiscountsActivity.
	 */
	public static boolean isSecondActivity;
	private Attendees att;
	private ArrayList<String> images;
	private ArrayList<Photos> arrayPhotos;
	private static final String ESTIMOTE_PROXIMITY_UUID="B9407F30-F5F8-466E-AFF9-25556B57FE6D";
	/**
	 * Major and minor are left null, so the region is narrowed only by the proximity UUID.
	 */
	private static final Region ALL_ESTIMOTE_BEACONS=new Region("regionId", ESTIMOTE_PROXIMITY_UUID, null, null);
	/**
	 * Built in a field initializer with this activity as context, so it exists before onCreate
	 * wires its listener.
	 */
	private BeaconManager beaconManager=new BeaconManager(this);
	private View linLayVip;
	/**
	 * Build.VERSION.SDK is a string, so it is parsed into an Integer for numeric comparison.
	 */
	public Integer sdkVersion = Integer.valueOf(Build.VERSION.SDK);
	/**
	 * Set to "No" or "Si" by the match-check task and passed to startStartChatActivity, which acts
	 * only on "Si".
	 */
	private String matching;
	private Intent intent;
	private ImageView imgVipProfileMat;
	public String userIdForDontLike;
	MixpanelAPI mixpanel;
	
	/**
	 * Initialization Functions
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		first=true;
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.matchings_activity);
		tvVip = (TextView)findViewById(R.id.tvVip);
		linLayVip=findViewById(R.id.linLayVipMatching);
		mProgressOverlay=(LinearLayout) findViewById(R.id.progress_overlay);
		// The overlay stays up until setAdapterPhotos finishes, or until a like or reject fails.
		mProgressOverlay.setVisibility(View.VISIBLE);
		imgVipProfileMat=(ImageView)findViewById(R.id.imgVipProfileMat);
		imgVipProfileMat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the VIP badge only shows a short explanatory toast; the touch listener
				// set next handles the pressed look.
				Toast.makeText(getApplicationContext(), getString(R.string.vipText), Toast.LENGTH_SHORT).show();
			}
		});
		setOnClickVipProfile();
		// getExtras runs unless both saved is true and a bundle was passed in, so only a real
		// restore keeps the static ids from before.
		if(!saved || savedInstanceState==null){
			getExtras();
		}
		// Must run before getAttendees, whose onPostExecute writes to tvNameAge and the other
		// views and whose photo step needs images, adapter and llDots.
		obtainVariables();
		// One scale animation is shared by the like, reject and share buttons; the chosen action
		// waits until it ends so the user sees the press first.
		animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
	    animScale.setAnimationListener(new AnimationListener() {
		    @Override
		    public void onAnimationStart(Animation animation) {
		    }
	
		    @Override
		    public void onAnimationEnd(Animation animation) {
		       // lastClicked decides what the finished animation triggers; "compartir" comes only
		       // from the share area of the no-more-attendees layout.
		       if (lastClicked.equals("like")){
		    	   likeGestion();
		       }
		       else if (lastClicked.equals("unlike")){
		    	   unlikeGestion();
		       }else if(lastClicked.equals("compartir")){
					// Share opens the system chooser with a plain-text invitation from resources.
					sendShareButtonClicked();
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.download_wanty));
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				}
		       // Cleared so a stray animation end cannot repeat the last action.
		       lastClicked="";
		    }
	
		    @Override
		    public void onAnimationRepeat(Animation animation) {
		    }
	  });
	  
	  mProgressOverlay=(LinearLayout) findViewById(R.id.progress_overlay);
	  mProgressOverlay.setVisibility(View.VISIBLE);
	  // Starts the asynchronous load; the UI stays behind the overlay until the first profile's
	  // photos arrive.
	  getAttendees();
	  setBeaconsListenerAndConnectToService();
	  first=true;
	  // Cleared here so the next onCreate without a fresh save reads the intent again.
	  saved=false;
	}
	
	/**
	 * OnClick methods
	 */
	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.img_info:
				sendInfoButtonClicked();
				InfoDisplay();
				break;
			case R.id.imbOffer:
				sendDiscountsButtonClicked();
				// Joins discounts with their schedule for the current event id; only whether any
				// row exists matters, and the cursor is closed before branching.
				Cursor c = MainActivity.wantyDB.rawQuery("SELECT d.id, d.discount_url, d.sp_difference, ds.final_hour, ds.final_minute FROM discounts d, discounts_schedule ds WHERE d.id=ds.discount_id AND d.id=?;", new String[]{String.valueOf(eventId)});
				boolean hasDiscount=c.moveToFirst();
				c.close();
				if(hasDiscount){
					intent = new Intent(MatchingActivity.this, DiscountsActivity.class);
					intent.putExtra(AppConstants.EVENT_ID, eventId);
					intent.putExtra(AppConstants.USER_ID, userId);
					intent.putExtra("localId", localId);
					// CLEAR_TOP with finish and a zero-duration transition makes DiscountsActivity
					// replace this screen without animation.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					isSecondActivity = true;
					finish();
					overridePendingTransition(0, 0);
				}else{
					// No matching discount row: a dialog explains there are no promotions and its
					// OK button only dismisses it.
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setMessage(getString(R.string.no_more_promotions));
					alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    }
					});
					alert.show();	
				}				
				break;
			case R.id.img_select:
				sendLikeButtonClicked();
				// The like itself runs in onAnimationEnd, not here.
				lastClicked="like";
				v.startAnimation(animScale);
				break;
			case R.id.img_reject:
				sendDontLikeButtonClicked();
				lastClicked="unlike";
				v.startAnimation(animScale);
				break;
			// back2 and imbOffer also exist in the no-more-attendees layout, where noMoreUsers
			// binds them to this same handler.
			case R.id.back2:
                finish();
                break;
		}
	}
	
	/**
	 * OnBackPressed
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);
		// Tells the next onCreate that a bundle is coming, so it keeps the static ids instead of
		// rereading the intent.
		saved=true;
	}
	
	/**
	 * Extras from other activities
	 */
	
	public void getExtras(){
		// userId comes from the bundle and the other two ids from the intent, both reading the
		// same extras; any failure is printed and leaves the previous static ids in place.
		try {
			Intent i = getIntent();
		    Bundle b = i.getExtras();
		    if(b!=null && i!=null){
			    userId = b.getString(AppConstants.USER_ID);
			    localId = i.getStringExtra(AppConstants.LOCAL_ID);
			    eventId = i.getStringExtra(AppConstants.EVENT_ID);
			    // The event title is looked up only to name the analytics screen; without a
			    // matching row no hit is sent.
			    Cursor c = MainActivity.wantyDB.rawQuery("SELECT title FROM events WHERE id=?;", new String[]{String.valueOf(eventId)}); 
			    if(c.moveToFirst()){
			       	sendAnalytics(c.getString(0));
			    }   
			    c.close();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Google Analytics
	 */
	
	public void sendAnalytics(String screenName){
		// Sends one screen view named after the event title plus a suffix, e.g. title "Party"
		// gives "Party_MatchingActivity"; verbose logging is switched on at every call.
		try{
			GoogleAnalytics analytics=GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);
		    Tracker t=((WantyApplication)getApplication()).getTracker(WantyApplication.TrackerName.GLOBAL_TRACKER);
		    t.setScreenName(screenName+"_"+"MatchingActivity");     
		    t.send(new HitBuilders.AppViewBuilder().build());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Get the Attendees to the event using an AsyncTack
	 */
	
	public void getAttendees(){
		// Two chained tasks: this one fetches the attendee queue, and its onPostExecute shows the
		// head and starts a second task that fetches that head's extra photos.
		new AsyncTask<String, Integer, String>(){
			@Override
			protected String doInBackground(String... arg0){
				Connections con = new Connections(AppConstants.URL_SEND_ATTENDEES_EVENT);
				UserSettings us;
				try{
					// Filters come from the local profile of MainActivity.userId, while the
					// request itself is sent with the intent's userId.
					Cursor c = MainActivity.wantyDB.rawQuery("SELECT us.user_id, fup.interest, fup.gender, us.agemin, us.agemax, us.accept_requests, us.accept_discounts FROM facebook_user_profile fup, users_settings us WHERE fup.user_id=us.user_id AND fup.user_id=?;", new String[]{String.valueOf(MainActivity.userId)});
					c.moveToFirst();
					// The moveToFirst result is ignored; with no row, getString throws and the
					// catch sends the request with default filters instead.
					us=new UserSettings(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), checkNotificationFrequency(), true, true, true);
					c.close();
					cuaUsuaris = con.returnAttendeesEvent(eventId, userId, us);
				}catch(Exception e){
					e.printStackTrace();
					// Fallback filters: ages 18 to 45, with interest and gender taken from
					// MainActivity's stored choices.
					cuaUsuaris = con.returnAttendeesEvent(eventId, userId, new UserSettings(userId, MainActivity.interestedInChecked, MainActivity.genderChecked, 18, 45, 1, 1, checkNotificationFrequency(), true, false, true));
				}
			return null;
			}
			@Override
			protected void onPostExecute(String s){
				// Runs on the UI thread; an empty queue makes peek return null and a null queue
				// fails too, and either way the catch shows noMoreUsers.
				try{
					tvNameAge.setText(cuaUsuaris.peek().getFirstName()+", "+cuaUsuaris.peek().getAge());
					// An empty VIP category hides the VIP strip; otherwise its text is shown.
					if (cuaUsuaris.peek().getCategoryVip().equals("")){
						linLayVip.setVisibility(View.GONE);
					}else{
						tvVip.setText(cuaUsuaris.peek().getCategoryVip());
						linLayVip.setVisibility(View.VISIBLE);
					}
					tvInfoEstaEn.setText("");
					tvInfoUser.setText(cuaUsuaris.peek().getDescription());
					AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>(){
						@Override
						protected Void doInBackground(Void... arg0){
							try{
								Connections con = new Connections(AppConstants.URL_SEND_IMAGES_USER);
								arrayPhotos = con.returnImagesProfilesFromServer(cuaUsuaris.peek().getUserId());
							}catch(final Exception e){
								runOnUiThread(new Runnable(){
									@Override
									public void run(){
										noMoreUsers(e);
									}
								});
							}	
							return null;
						}
						@Override
						protected void onPostExecute(Void result){
							setAdapterPhotos();
							if(MatchingActivity.this.sdkVersion < Build.VERSION_CODES.JELLY_BEAN){
							}else{
							}
						}
					};
					asyncTask.execute();
				}catch(Exception e){
					noMoreUsers(e);
				}
			}
		}.execute();
	}
	
	/**
	 * Obtain the variables
	 */
	
	private void obtainVariables(){
		//TextViews
		tvInfoUser=(TextView)findViewById(R.id.tvUserDesc);
		tvInfoEstaEn=(TextView)findViewById(R.id.tvEstaEn);
		tvNameAge=(TextView)findViewById(R.id.tvNameAge);
		//ImageButtons
		info=(ImageButton)findViewById(R.id.img_info);
		btnPeople=(ImageButton)findViewById(R.id.imbPeople);
		btnOffers=(ImageButton)findViewById(R.id.imbOffer);
		select=(ImageButton)findViewById(R.id.img_select);
		reject=(ImageButton)findViewById(R.id.img_reject);
		btnBack=(ImageButton)findViewById(R.id.back2);
		//ImageArrays
		images=new ArrayList<String>();
		allimages=new ArrayList<Bitmap>();
		//Listeners
		info.setOnClickListener(this);
		btnPeople.setOnClickListener(this);
		btnOffers.setOnClickListener(this);
		select.setOnClickListener(this);
		reject.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		//LinearLayouts
		isSecondActivity=false;
		line_Anim=(LinearLayout) findViewById(R.id.line_anim);
		llDots=(LinearLayout) findViewById(R.id.llDots);
		viewPager=(ViewPager) findViewById(R.id.pager);
		adapter=new ViewPagerAdapter(this,images);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0){
				
			}
		  
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){
				
			}
		  
			@Override
			public void onPageSelected(int pos){
				// Dots carry their page index as tag (set in setAdapterPhotos); e.g. with three
				// pages and pos 1, dots 0 and 2 are deselected and dot 1 is selected.
				for(int i=0; i<adapter.getCount(); i++){
				    if(i!=pos)
				    	((ImageView)llDots.findViewWithTag(i)).setSelected(false);
				}
				((ImageView)llDots.findViewWithTag(pos)).setSelected(true);
			}
		});
		// The local TextView sets the header text from a string resource.
		TextView tvPeopleAt=(TextView)findViewById(R.id.profileOf);
		tvPeopleAt.setText(getString(R.string.assist));
	}
	
	/**
	 * Set the ImageViewer Adapter Photos using the arrayPhotos
	 */
	
	private void setAdapterPhotos(){
		try{
			// Rebuilds the page list as the head's main photo followed by every server photo; e.g.
			// one main photo plus two extras gives three pages and three dots.
			images.clear();
			images.add(cuaUsuaris.peek().getPhotoUrl());
			for (int i=0; i<arrayPhotos.size(); i++){
				Photos ph = arrayPhotos.get(i);
				images.add(ph.getPhotoUrl());
			}
			// A fresh adapter resets the pager to page 0, which is why dot 0 starts selected
			// below.
			adapter = new ViewPagerAdapter(getApplicationContext(), images);
			viewPager.setAdapter(adapter);
			llDots.removeAllViews();
			for(int i=0;i<adapter.getCount();i++){
			    ImageButton imgDot = new ImageButton(MatchingActivity.this);
			    // The tag must equal the page index, because onPageSelected finds dots by
			    // findViewWithTag.
			    imgDot.setTag(i);
			    imgDot.setImageResource(R.drawable.dot_selector);
			    imgDot.setBackgroundResource(0);
			    imgDot.setPadding(5, 0, 5, 0);
			    // LayoutParams sizes are in pixels, so each dot is 40 by 40 pixels with 5 pixels
			    // of side padding.
			    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 40);
			    imgDot.setLayoutParams(params);
			    if(i==0) imgDot.setSelected(true);
			    llDots.addView(imgDot); 
			}
			// The overlay is hidden only on success; if peek or arrayPhotos is null the catch
			// leaves it in place.
			mProgressOverlay.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Set the beaconManager Reanging Listener and connect
	 */
	
	private void setBeaconsListenerAndConnectToService(){
		// Ranging results arrive off the UI thread, so the check runs through runOnUiThread before
		// starting activities or finishing.
		beaconManager.setRangingListener(new BeaconManager.RangingListener() {
			  @Override
			  public void onBeaconsDiscovered(Region region, final List<Beacon> beacons) {
			    runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
				    		// Only the first beacon in the list is checked: it must have one fixed
				    		// MAC address and a computed accuracy from 0 to 1.5 inclusive.
				    		if(beacons.size()>0){
				    			if(beacons.get(0).getMacAddress().equals("E0:A3:42:C2:F0:CB")){
				    				if(Utils.computeAccuracy(beacons.get(0))>=0 && Utils.computeAccuracy(beacons.get(0))<=1.5){
				    					// After one redirect first is false, so further ranging
				    					// results do nothing.
				    					if(first){
					    		    		Intent intentMatching = new Intent(MatchingActivity.this, DiscountsActivity.class);
				    						intentMatching.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    						intentMatching.putExtra(AppConstants.EVENT_ID, eventId);
				    						intentMatching.putExtra(AppConstants.USER_ID, userId);
				    						intentMatching.putExtra("localId", localId);
				    						startActivity(intentMatching);
				    						isSecondActivity=true;
				    						finish();
				    						overridePendingTransition(0, 0);
				    						first=false;
				    					}
				    				}
				    			}
				    		}
						}catch(Exception e){
							e.printStackTrace();
						}
			    	}
	    		});
			  }
			});
		// Ranging can start only after the service is ready; a RemoteException there is logged and
		// ranging simply does not run.
		beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
			@Override
			public void onServiceReady() {
				try {
					beaconManager.startRanging(ALL_ESTIMOTE_BEACONS);
				} catch (RemoteException e) {
					Log.e("error", "Cannot start ranging", e);
				}
			}
		});
	}
	
	/**
	 * Manage the activity lifecycle
	 */
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// super.onDestroy is called on both paths, so a failing flush, for example with mixpanel
		// still null when no tracked button was tapped, cannot skip it.
		try{
			mixpanel.flush();
			super.onDestroy();
		}catch(Exception e){
			e.printStackTrace();
			super.onDestroy();
		}
	}
	
	/**
	 * Opens the user profile when a more info button is clicked
	 */
	
	private void InfoDisplay(){
		// Opens the profile of the attendee on screen, passing MainActivity.userId as the related
		// user; with an empty queue peek is null and the catch swallows it.
		try{
			Intent i = new Intent(MatchingActivity.this, ViewProfileActivity.class);
			i.putExtra("requestUserId", cuaUsuaris.peek().getUserId());
			i.putExtra("relatedUserId", MainActivity.userId);
			i.putExtra("hideWeMet", "yes");
			startActivity(i);	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
	private void likeGestion(){
		try{
			mProgressOverlay.setVisibility(View.VISIBLE);
			// Removes the liked attendee and keeps it in att; its id goes on to startStartChatActivity.
			// The next head is shown; if none is left, peek returns null and the catch shows the
			// no-more-attendees layout.
			att = cuaUsuaris.poll();
			// If the queue was already empty, poll returns null and this line throws into the
			// outer catch, which only hides the overlay.
			final String userIdMatching = att.getUserId();
			// Records the like in its own table independently of the like registration and match
			// check started further down.
			AsyncTask<Void, Void, Void> asyncUserLike = new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... arg0){
					Connections conTableLike = new Connections(AppConstants.URL_REGISTER_LIKE_IN_TABLE);
					conTableLike.registerUserLikeInTable(userId, userIdMatching, eventId);
					return null;
				}
			};
			asyncUserLike.execute();
			// This inner try keeps an empty queue from skipping the registration below:
			// noMoreUsers swaps the layout, but execution continues to the register task.
			try{
				tvNameAge.setText(cuaUsuaris.peek().getFirstName()+", "+cuaUsuaris.peek().getAge());
				if (cuaUsuaris.peek().getCategoryVip().equals("")){
					linLayVip.setVisibility(View.GONE);
				}else{
					tvVip.setText(cuaUsuaris.peek().getCategoryVip());
					linLayVip.setVisibility(View.VISIBLE);
				}
				tvInfoEstaEn.setText("");
				tvInfoUser.setText(cuaUsuaris.peek().getDescription());
				AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>(){
					@Override
					protected Void doInBackground(Void... arg0){
						try{
							Connections con = new Connections(AppConstants.URL_SEND_IMAGES_USER);
							arrayPhotos = con.returnImagesProfilesFromServer(cuaUsuaris.peek().getUserId());
						}catch(final Exception e){
							runOnUiThread(new Runnable(){
								@Override
								public void run(){
									noMoreUsers(e);
								}
							});
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result){
						setAdapterPhotos();
					}
				};
				asyncTask.execute();
			}catch(Exception e){
				noMoreUsers(e);
			}
			// The match check is started from this task's onPostExecute, so it runs only after
			// registerUserLike has returned.
			new AsyncTask<String, Integer, String>(){
				@Override
				protected String doInBackground(String... arg0){
					Connections con = new Connections(AppConstants.URL_REGISTER_USER_LIKE);
					con.registerUserLike(userId, userIdMatching, eventId);
					return null;
				}
				@Override
				protected void onPostExecute(String s){
					new AsyncTask<String, Integer, String>(){
						@Override
						protected String doInBackground(String... arg0){
							// "No" unless the server reports a mutual like, in which case it
							// becomes "Si".
							matching="No";
							Connections conMatching = new Connections(AppConstants.URL_CHECK_MATCHING);
							if(conMatching.checkMatching(userId, userIdMatching, eventId)){
								matching="Si";
							}
							return matching;
						}
						@Override
						protected void onPostExecute(String s){
							startStartChatActivity(s, userIdMatching);
						}
					}.execute("");
				}
			}.execute("");
		}catch(Exception e){
			mProgressOverlay.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
	
	public void startStartChatActivity(String s, final String userIdMatching){
		// Hides the overlay that likeGestion showed, whatever the result.
		mProgressOverlay.setVisibility(View.GONE);
		if (s.equals("Si")){
			Log.i("EntroSi", "EntroSii");
			// Only on a match does it send both ids to the new-matching endpoint; the result is
			// ignored.
			AsyncTask<Void, Void, Void> asyncNewMatching=new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... params){
					Connections con=new Connections(AppConstants.SEND_MATCHING_NEW);
					// userIdMatching is the attendee of the like that this check belongs to.
					con.sendMatchingIds(userId, userIdMatching);
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result){
					
				}
			};
			asyncNewMatching.execute();
		}
	}

	private void unlikeGestion(){
		try{
			mProgressOverlay.setVisibility(View.VISIBLE);
			// Kept before poll removes the head, because the background task reads it later. The
			// next reject overwrites the field, so the task reads its own final copy.
			userIdForDontLike=cuaUsuaris.peek().getUserId();
			final String userIdDontLike=userIdForDontLike;
			AsyncTask<Void, Void, Void> asyncUserLike = new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... arg0){
					Connections conTableLike = new Connections(AppConstants.URL_REGISTER_DONT_LIKE_IN_TABLE);
					conTableLike.registerUserDontLikeInTable(userId, userIdDontLike, eventId);
					return null;
				}
			};
			// Runs independently of the poll below and reads its own copy of the id.
			asyncUserLike.execute();
			// Drops the rejected head; if none is left, the peek below throws and the catch shows
			// noMoreUsers.
			cuaUsuaris.poll();
			tvNameAge.setText(cuaUsuaris.peek().getFirstName()+", "+cuaUsuaris.peek().getAge());
			if (cuaUsuaris.peek().getCategoryVip().equals("")){
				linLayVip.setVisibility(View.GONE);
			}else{
				tvVip.setText(cuaUsuaris.peek().getCategoryVip());
				linLayVip.setVisibility(View.VISIBLE);
			}
			tvInfoEstaEn.setText("");
			tvInfoUser.setText(cuaUsuaris.peek().getDescription());
			AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... arg0){
					try{
						Connections con = new Connections(AppConstants.URL_SEND_IMAGES_USER);
						arrayPhotos = con.returnImagesProfilesFromServer(cuaUsuaris.peek().getUserId());
					}catch(final Exception e){
						runOnUiThread(new Runnable(){
							@Override
							public void run(){
								noMoreUsers(e);
							}
						});
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result){
					setAdapterPhotos();
				}
			};
			asyncTask.execute();
		}catch(Exception e){
			noMoreUsers(e);
		}
	}
	
	private void noMoreUsers(Exception e){
		// Replaces the whole content view, so view fields bound earlier no longer point into the
		// visible layout.
		mProgressOverlay.setVisibility(View.GONE);
		setContentView(R.layout.no_more_att_layout);
		// findViewById now searches the new layout, so its offer and back buttons are rebound to
		// onClick.
		ImageButton imbOffer = (ImageButton) findViewById(R.id.imbOffer);
        imbOffer.setOnClickListener(this);
        ImageButton imbBack = (ImageButton) findViewById(R.id.back2);
        imbBack.setOnClickListener(this);
		String fontPath = "fonts/pacifico.ttf";
	 	TextView txtGhost = (TextView) findViewById(R.id.tvOops);
	 	Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
	 	txtGhost.setTypeface(tf);
	 	LinearLayout lyShare=(LinearLayout) findViewById(R.id.linearShare);
	 	// The share area plays the shared animation, and onAnimationEnd then sends the invitation
	 	// because lastClicked is "compartir".
	 	lyShare.setOnClickListener(new OnClickListener(){
	 		@Override
			public void onClick(View v){
	 			lastClicked="compartir";
	 			v.startAnimation(animScale);
			}
		});
		e.printStackTrace();
	}
	
	public void sendDontLikeButtonClicked(){
        try{
            // Each tracking method gets the shared client, identifies userId, records one event
            // with a Device property, and updates a people property; this one sets the reject
            // property to 1.
            mixpanel = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
            mixpanel.identify(userId);
            JSONObject props = new JSONObject();
            props.put("Device", "Android");
            mixpanel.track("Reject button clicked", props);
            mixpanel.getPeople().identify(userId);
            mixpanel.getPeople().set("Reject button clicked", 1);
        }catch(Exception e){
                e.printStackTrace();
        }
	}
	
	public void sendLikeButtonClicked(){
        try{
            // Same pattern as the reject tracker, except that increment adds 1 to the people
            // property at every tap.
            mixpanel = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
            mixpanel.identify(userId);
            JSONObject props = new JSONObject();
            props.put("Device", "Android");
            mixpanel.track("Like button clicked", props);
            mixpanel.getPeople().identify(userId);
            mixpanel.getPeople().increment("Like button clicked", 1);
        }catch(Exception e){
                e.printStackTrace();
        }
	}
	
	public void sendInfoButtonClicked(){
        try{
            // Tracks the info button, incrementing its people property by 1.
            mixpanel = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
            mixpanel.identify(userId);
            JSONObject props = new JSONObject();
            props.put("Device", "Android");
            mixpanel.track("Info button clicked", props);
            mixpanel.getPeople().identify(userId);
            mixpanel.getPeople().increment("Info button clicked", 1);
        }catch(Exception e){
                e.printStackTrace();
        }
	}
	
	public void sendDiscountsButtonClicked(){
        try{
            // Tracks the offers button before the discount lookup runs.
            mixpanel = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
            mixpanel.identify(userId);
            JSONObject props = new JSONObject();
            props.put("Device", "Android");
            mixpanel.track("Discounts button clicked", props);
            mixpanel.getPeople().identify(userId);
            mixpanel.getPeople().increment("Discounts button clicked", 1);
        }catch(Exception e){
                e.printStackTrace();
        }
	}
	
	public void sendShareButtonClicked(){
        try{
        	// Tracks the share tap on the no-more-attendees layout just before the share intent
        	// starts.
        	mixpanel = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
            mixpanel.identify(userId);
            JSONObject props = new JSONObject();
            props.put("Device", "Android");
            mixpanel.track("Share button no more attendees", props);
            mixpanel.getPeople().identify(userId);
            mixpanel.getPeople().increment("Share button no more attendees", 1);
        }catch(Exception e){
                e.printStackTrace();
        }
	}
	
	/**
	 * Returns the notification frequency setting
	 */
	
	private String checkNotificationFrequency(){
		// Defaults to "all" both when the "notFreq" key is missing and when reading preferences
		// fails.
		String nf="all";
		try{
			SharedPreferences settings = getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION);
			nf=settings.getString("notFreq", "all");
		}catch(Exception e){
			e.printStackTrace();
		}
		return nf;
	}
	
	/**
	 * Darkens the VIP image while pressed and clears it on release or cancel, or when the finger
	 * moves outside the bounds recorded at ACTION_DOWN.
	 */
	private void setOnClickVipProfile(){
		imgVipProfileMat.setOnTouchListener(new OnTouchListener(){
			private Rect rect;
		    @Override
		    public boolean onTouch(View v, MotionEvent event){
		    	if (event.getAction() == MotionEvent.ACTION_DOWN){
		    		// Black at alpha 100 of 255 darkens the image while the finger is down.
		    		imgVipProfileMat.setColorFilter(Color.argb(100, 0,0,0));
		    	    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		    	}     
		        if (event.getAction() == MotionEvent.ACTION_UP){
		        	imgVipProfileMat.setColorFilter(Color.argb(0, 0,0,0));
		        }
		        if (event.getAction() == MotionEvent.ACTION_MOVE){
		        	// Touch coordinates are relative to the view, so adding its left and top puts
		        	// them in the parent coordinates used to record rect.
		        	if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())){
		        		imgVipProfileMat.setColorFilter(Color.argb(0, 0,0,0));
		        	}	
		        }
		        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
		    	    imgVipProfileMat.setColorFilter(Color.argb(0, 0,0,0));
		        } 
		        // Returning false lets the view handle the event itself, so the click listener's
		        // toast still fires on release.
		        return false; 
		    }
		});
	}
}
