/*
 * Builds the settings screen rows from section and entry items and writes each user edit straight
 * into one UserSettings object. Entries are rendered by their type string: switches, a help link,
 * a notification slider, Catalan/Spanish radios, a logout row, or an age-range slider for any
 * other type. Switch changes reach onCheckedChanged, which recognises each switch by the tag set
 * in getView. Edits set canvia, which the owner reads through getCanvia along with the edited
 * settings from getUs. Switch and age edits also send a Mixpanel event.
 */
package com.melsafen.wantyapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.melsafen.wantyapp.AppConstants;
import com.melsafen.wantyapp.HelpActivity;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.interfaces.Item;
import com.melsafen.wantyapp.model.SettingEntryItem;
import com.melsafen.wantyapp.model.SettingSectionItem;
import com.melsafen.wantyapp.objectclasses.UserSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SettingAdapter extends ArrayAdapter<Item> implements CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

	Animation animScale;
	/**
	 * Set to true by switch, age-range and notification changes, and never cleared in this class.
	 */
	Boolean canvia = false;
	MixpanelAPI mixpanel;
	/**
	 * Maps the three notification slider stops to the strings kept in UserSettings: 0 to none, 50
	 * to normal, 100 to all. setSeekBarListener places the slider using the same pairs, written
	 * out.
	 */
	private HashMap<Integer,String> dicFrequency = new HashMap<Integer,String>();
	/**
	 * Edited in place by every listener; getUs hands back this same object.
	 */
	UserSettings us;
	private SharedPreferences settings;

	public Boolean getCanvia() {
		return canvia;
	}

	public UserSettings getUs() {
		return us;
	}

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Item> items;

	public SettingAdapter(Context context, ArrayList<Item> items, UserSettings us) {
		super(context, 0, items);
		dicFrequency.put(0,"none");
		dicFrequency.put(50,"normal");
		dicFrequency.put(100,"all");

		this.us = us;
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		animScale = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale);
		// When this animation ends, the user is logged out of Facebook, the login-needed
		// preference is committed and MainActivity is restarted with a logout extra. The
		// type_button row performs much the same steps without the animation.
		animScale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LoginManager.getInstance().logOut();

				settings = getContext().getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION);
				settings.edit().putBoolean("necessitaLogin", true).commit();

				Intent i = new Intent(getContext(), MainActivity.class);
				i.putExtra("logout", "logout");
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				getContext().startActivity(i);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every row, so convertView is returned unchanged only when the
		// item is null.
		View view = convertView;

		final Item i = items.get(position);
		if (i != null) {
			if (i.isSection()) {
				SettingSectionItem si = (SettingSectionItem) i;
				// Listeners are cleared and long clicks disabled so a section header does not
				// react to taps.
				view = inflater.inflate(R.layout.settings_item_section, null);
				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
				view.setLongClickable(false);
				TextView sectionView = (TextView) view.findViewById(R.id.tv_section_text);
				sectionView.setText(si.getTitle());
			} else {
				SettingEntryItem ei = (SettingEntryItem) i;
				// The type string picks the layout; anything not matched below falls through to
				// the age-range slider.
				String type= ei.type;
				if(type.equals("yes_no")){
					view = inflater.inflate(R.layout.settings_item_entry, null);
					TextView title = (TextView) view.findViewById(R.id.list_item_entry_title);
					TextView subtitle = (TextView) view.findViewById(R.id.tv_subitems);
					// The subtitle is filled only when the title view is found.
					if (title != null) {
						title.setText(ei.title);
						subtitle.setText(ei.subtitle);
					}
					Switch btnSwitch = (Switch) view.findViewById(R.id.btn_switch);
					if(btnSwitch != null){
						// A switch is identified by its tag, set here to the entry title.
						// onCheckedChanged matches on the same strings, so both places must stay
						// identical. The listener is set after the saved state, so showing it
						// marks nothing as changed.
						if(ei.title.equals(context.getString(R.string.men))){
							// Interest is handled as one of the strings none, male, female or
							// male;female. The men switch is on for male and for male;female.
							if(us.getInterest().equals("male") || us.getInterest().equals("male;female")){
								btnSwitch.setChecked(true);
							}
							else{
								btnSwitch.setChecked(false);
							}
							btnSwitch.setTag(context.getString(R.string.men));
						}
						else{
							if(ei.title.equals(context.getString(R.string.women))){
								if(us.getInterest().equals("female") || us.getInterest().equals("male;female")){
									btnSwitch.setChecked(true);
								}
								else{
									btnSwitch.setChecked(false);
								}
								btnSwitch.setTag(context.getString(R.string.women));
							}
							else{
								if(ei.title.equals(context.getString(R.string.meeting_title))){
									// acceptRequests and acceptDiscounts are stored as integers,
									// and only 1 turns the switch on.
									if(us.getAcceptRequests() == 1){
										btnSwitch.setChecked(true);
									}
									else{
										btnSwitch.setChecked(false);
									}
									btnSwitch.setTag(context.getString(R.string.meeting_title));
								}
								else{
									if(ei.title.equals("Descuentos")){
										if(us.getAcceptDiscounts() == 1){
											btnSwitch.setChecked(true);
										}
										else{
											btnSwitch.setChecked(false);
										}
										btnSwitch.setTag("Descuentos");
									}
								}
							}
						}
						btnSwitch.setOnCheckedChangeListener(this);
					}
				}else{
					if(type.equals("experience_swtich")){

						view = inflater.inflate(R.layout.settings_item_entry, null);
						TextView title = (TextView) view.findViewById(R.id.list_item_entry_title);
						TextView subtitle = (TextView) view.findViewById(R.id.tv_subitems);
						if (title != null) {
							title.setText(ei.title);
							subtitle.setText(ei.subtitle);
						}
						Switch btnSwitch = (Switch) view.findViewById(R.id.btn_switch);
						if(btnSwitch != null){
							if(ei.title.equals(context.getString(R.string.dating))){
								if(us.getDating()){
									btnSwitch.setChecked(true);
								}
								else{
									btnSwitch.setChecked(false);
								}
								btnSwitch.setTag(context.getString(R.string.dating));
							}
							else{
								if(ei.title.equals(context.getString(R.string.make_friends))){
									btnSwitch.setChecked(us.getMakeFriends());
									btnSwitch.setTag(context.getString(R.string.make_friends));
								}
								else{
									if(ei.title.equals(context.getString(R.string.profesional_contacts))){
										if(us.getProfesionalContacts()){
											btnSwitch.setChecked(true);
										}
										else{
											btnSwitch.setChecked(false);
										}
										btnSwitch.setTag(context.getString(R.string.profesional_contacts));
									}
								}
							}
							btnSwitch.setOnCheckedChangeListener(this);
						}
					}
					else{
						if(type.equals("no_button")){
							view= inflater.inflate(R.layout.settings_entry_no_button,null);
							view.setOnClickListener(	new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									Intent i = new Intent(getContext(),HelpActivity.class);
									getContext().startActivity(i);


								}
							});
							TextView title = (TextView) view.findViewById(R.id.list_item_entry_title);
							TextView subtitle = (TextView) view.findViewById(R.id.tv_subitems);
							if (title != null) {
								title.setText(ei.title);
								subtitle.setText(ei.subtitle);
							}
						}
						else{
							if(type.equals("notifications_preferences")){

								view = inflater.inflate(R.layout.settings_notis_item, null);
								// The slider is positioned from the saved frequency before its
								// listener is attached.
								setSeekBarListener(view);


							}
							else {
								if(type.equals("no_button2")){
									view= inflater.inflate(R.layout.settings_entry_radio_button,null);
									RadioButton rdbCat = (RadioButton)view.findViewById(R.id.radio_cat);
									rdbCat.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {

											// Changing the language updates the configuration of
											// the context's resources in place and then shows the
											// toast_language message. Strings already on screen
											// are not reloaded here.
											Resources res = getContext().getResources();
											DisplayMetrics dm = res.getDisplayMetrics();
											Configuration conf = res.getConfiguration();
											conf.locale = new Locale("ca".toLowerCase());
											res.updateConfiguration(conf, dm);
											Toast.makeText(getContext(),getContext().getString(R.string.toast_language), Toast.LENGTH_SHORT).show();
										}
									});
									RadioButton rdbEsp = (RadioButton)view.findViewById(R.id.radio_es);
									rdbEsp.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {

											Resources res = getContext().getResources();
											DisplayMetrics dm = res.getDisplayMetrics();
											Configuration conf = res.getConfiguration();
											conf.locale = new Locale("es".toLowerCase());
											res.updateConfiguration(conf, dm);
											Toast.makeText(getContext(),getContext().getString(R.string.toast_language), Toast.LENGTH_SHORT).show();

										}
									});
									// The current language is recognised by whether the locale's
									// display name starts with ca; any other locale checks the
									// Spanish radio.
									String deviceLocale = getContext().getResources().getConfiguration().locale.getDisplayName();
									Log.i("lili", deviceLocale);
									if (deviceLocale.startsWith("ca")){

										rdbCat.setChecked(true);
										rdbEsp.setChecked(false);
									}else{
										rdbEsp.setChecked(true);
										rdbCat.setChecked(false);
									}


								}
								else {
									if(type.equals("type_button")){
										view= inflater.inflate(R.layout.settings_entry_no_button,null);
										view.setOnClickListener(	new View.OnClickListener() {

											@Override
											public void onClick(View view) {
												//-----------SEND TO MIXPANEL
												sendFBLogout();
												// Order matters here. The event is tracked first,
												// then the Facebook session is cleared. The
												// login-needed flag is written with commit, so it is
												// saved synchronously before MainActivity starts.
												// CLEAR_TOP removes any activities above an existing
												// MainActivity, which receives the logout extra.
												LoginManager.getInstance().logOut();

												settings = getContext().getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION);
												settings.edit().putBoolean("necessitaLogin", true).commit();

												Intent i = new Intent(getContext(), MainActivity.class);
												i.putExtra("logout", "logout");
												i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												getContext().startActivity(i);
											}
										});
										TextView title = (TextView) view.findViewById(R.id.list_item_entry_title);
										TextView subtitle = (TextView) view.findViewById(R.id.tv_subitems);
										if (title != null) {
											title.setText(ei.title);
											subtitle.setText(ei.subtitle);
										}
									}
									else{
										view= inflater.inflate(R.layout.seekbar_item_entry,null);
										final TextView ratingOne = (TextView)view.findViewById(R.id.textView2);
										final TextView ratingTwo = (TextView)view.findViewById(R.id.textView3);
										// The age slider spans 16 to 50. Its listener stores both
										// ends into UserSettings at once, marks the settings
										// changed and tracks an age-range event.
										RangeSeekBar<Integer> seekBar = new RangeSeekBar<>(16, 50, context);
										seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
											@Override
											public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
												ratingOne.setText(""+minValue);
												ratingTwo.setText(""+maxValue);


												us.setAgemax(maxValue);
												us.setAgemin(minValue);
												canvia=true;
												sendMixPanelSettings(true);
											}
										});

										// Saved ages are placed on the slider and mirrored into
										// the two labels; the slider is added to the row only once
										// it is set up.
										seekBar.setSelectedMinValue(us.getAgemin());
										ratingOne.setText(""+us.getAgemin());
										seekBar.setSelectedMaxValue(us.getAgemax());
										ratingTwo.setText(""+us.getAgemax());
										LinearLayout ly = (LinearLayout)view.findViewById(R.id.seekk);

										ly.addView(seekBar);
										TextView title = (TextView) view.findViewById(R.id.list_item_entry_title);
										if (title != null) {
											title.setText(ei.title);
										}

									}
								}

							}
						}
					}

				}

			}
		}

		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Any switch change counts as a change, even one whose tag is missing and so updates
		// nothing.
		canvia=true;

		{
			if(buttonView.getTag() != null){
				// Checking men adds male to the interest: female becomes male;female and none
				// becomes male. Unchecking removes it: male;female becomes female and male becomes
				// none. Any other stored value is left as is.
				if(buttonView.getTag().toString().equals(context.getString(R.string.men))){
					if(buttonView.isChecked()){
						if(us.getInterest().equals("female")){
							us.setInterest("male;female");
						}
						else{
							if(us.getInterest().equals("none")){
								us.setInterest("male");
							}
						}
					}
					else{
						if(us.getInterest().equals("male;female")){
							us.setInterest("female");
						}
						else{
							if(us.getInterest().equals("male")){
								us.setInterest("none");
							}
						}
					}

				}
				else{
					// This mirrors the men branch for female. For example, a stored male with
					// women checked becomes male;female, and unchecking then returns it to male.
					if(buttonView.getTag().toString().equals(context.getString(R.string.women))){
						if(buttonView.isChecked()){
							if(us.getInterest().equals("male")){
								us.setInterest("male;female");
							}
							else{
								if(us.getInterest().equals("none")){
									us.setInterest("female");
								}
							}
						}
						else{
							if(us.getInterest().equals("male;female")){
								us.setInterest("male");
							}
							else{
								if(us.getInterest().equals("female")){
									us.setInterest("none");
								}
							}
						}
					}
					else{
						if(buttonView.getTag().toString().equals(context.getString(R.string.meeting_title))){
							if(buttonView.isChecked()){
								us.setAcceptRequests(1);
							}
							else{
								us.setAcceptRequests(0);
							}
						}
						else{
							if(buttonView.getTag().toString().equals("Descuentos")){
								if(buttonView.isChecked()){
									us.setAcceptDiscounts(1);
								}
								else{
									us.setAcceptDiscounts(0);
								}
							}
							else{
								// The three experience switches store their checked state directly
								// as a boolean.
								if(buttonView.getTag().toString().equals(context.getString(R.string.dating))){
									us.setDating(buttonView.isChecked());

								}
								else{
									if(buttonView.getTag().toString().equals(context.getString(R.string.make_friends))){
										us.setMakeFriends(buttonView.isChecked());
									}
									else{
										if(buttonView.getTag().toString().equals(context.getString(R.string.profesional_contacts))){

											us.setProfesionalContacts(buttonView.isChecked());
										}
									}
								}
							}
						}
					}
				}
				// Tracked as a general settings change, not an age change.
				sendMixPanelSettings(false);
			}
			}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * age chooses the event name: true sends Age range changed, false sends Settings changed.
	 * Exceptions are printed and dropped so tracking cannot break the edit that triggered it.
	 */
	public void sendMixPanelSettings(Boolean age) {
		try {
			mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
			mixpanel.identify(MainActivity.userId);
			JSONObject props = new JSONObject();

			props.put("Device", "Android");

			mixpanel.track(age ? "Age range changed" : "Settings changed", props);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as sendMixPanelSettings, tracking the Facebook logout event; it runs before
	 * LoginManager logs out.
	 */
	private void sendFBLogout() {
		try {
			mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
			mixpanel.identify(MainActivity.userId);
			JSONObject props = new JSONObject();

			props.put("Device", "Android");

			mixpanel.track("Facebook Logout", props);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declares configuration read and update calls that can fail with RemoteException.
	 */
	public static interface IActivityManager {

		Configuration getConfiguration() throws RemoteException;
		void updateConfiguration(Configuration config) throws RemoteException;
	}
	//SEEK BAR
	private void setSeekBarListener(View v) {
		// Frequency all maps to 100 and normal to 50; any other value, including none, leaves the
		// slider at 0.
		SeekBar sb = (SeekBar) v.findViewById(R.id.seekBar_notis);
		Integer progress = 0;
		if(us.getNotificationFreq().equals("all")){
			progress=100;
		}
		else{
			if(us.getNotificationFreq().equals("normal")){
				progress=50;
			}
		}

		sb.setProgress(progress);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar,
			                              int progress, boolean fromUser) {
				// Any movement, whether by the user or by the snap below, marks the settings
				// changed.
				canvia = true;
				// Snap to the nearest of 0, 50 or 100
				int i = Math.round(progress/50f)*50;
				// For example, progress 70 gives 1.4, rounded to 1, so 50; progress 75 gives 1.5,
				// rounded to 2, so 100. setProgress calls this listener again with the snapped
				// value, which snaps to itself, so the settling ends there.
				seekBar.setProgress(i);

				try{
					// The snapped stop is turned back into the stored frequency string through
					// dicFrequency.
					us.setNotificationFreq(dicFrequency.get(i));
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}



}
