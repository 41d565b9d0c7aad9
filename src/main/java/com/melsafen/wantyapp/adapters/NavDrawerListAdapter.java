/*
 * Feeds the navigation drawer's list. Row 0 becomes a profile header showing the user's photo plus
 * item 0's title and subtitle. Every later row shows the icon, title and optional subtitle of its
 * NavDrawerItem. The header has two tap targets: one re-issues a click on the owning ListView, and
 * the other opens the conversation screen when matchings exist. A scale animation built in the
 * constructor ends by sharing a download message, and each tap or share first sends a Mixpanel
 * event identified by MainActivity.userId.
 */
package com.melsafen.wantyapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.chat.entities.Conversation;
import com.melsafen.wantyapp.chat.ui.ConversationActivity;
import com.melsafen.wantyapp.model.NavDrawerItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private String photoUrl;
	private LinearLayout line_Anim;
	/**
	 * The share intent is sent from this animation's end callback, so sharing happens only once
	 * the animation has played through.
	 */
	public Animation animScale;
	RelativeLayout relySecond;
	RelativeLayout rl;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems, String userFbPhoto) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		this.photoUrl = userFbPhoto;

		animScale = AnimationUtils.loadAnimation(context, R.anim.anim_scale);
		animScale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// NEW_TASK is needed because the stored context may not be an Activity, and
				// starting an activity from such a context requires the flag.
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.download_wanty));
				sendIntent.setType("text/plain");

				// The tracking event goes out before the share sheet opens; its failures are
				// swallowed, so they cannot stop the share.
				sendShareButtonClicked();
				context.startActivity(sendIntent);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}


		});
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id shifts if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Both branches ignore the passed convertView and inflate a fresh layout: the header
		// layout for row 0 and the item layout for all other rows.
		if (position == 0) {

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_list_header, null);

			ImageView header_arrow = (ImageView) convertView.findViewById(R.id.iconArrow);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			TextView txtSubTitle = (TextView) convertView.findViewById(R.id.txt_age);
			ImageView imgProfile = (ImageView) convertView.findViewById(R.id.imgProfile);
			rl = (RelativeLayout) convertView.findViewById(R.id.relyFirst);
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendPhotoMenuClicked();
					// parent is cast to ListView, so this adapter only works inside a ListView.
					// The click is forwarded to the list's item-click handling with a newly built
					// header view, the position value 10 and row 0's id.
					ListView lv = (ListView) parent;

					lv.performItemClick(
							lv.getAdapter().getView(0, null, null),
							10,
							lv.getItemIdAtPosition(0));
				}
			});
			RelativeLayout relBtn = (RelativeLayout) convertView.findViewById(R.id.relySecond);
			MainActivity.imgLoader.displayImage(photoUrl,imgProfile);

			txtSubTitle.setText(navDrawerItems.get(position).getSubtitle());
			txtTitle.setText(navDrawerItems.get(position).getTitle());

			relBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMatchingsClicked();
					// A null or an empty diccionariMatchings both mean there is nothing to open,
					// so only a toast is shown.
					if(Conversation.diccionariMatchings == null || Conversation.diccionariMatchings.size() == 0){
						Toast.makeText(context, R.string.no_matchs, Toast.LENGTH_SHORT).show();
					}
					else{
						Intent intent = new Intent(context, ConversationActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The drawer is closed before the conversation screen starts; NEW_TASK
						// again covers a non-Activity context.
						MainActivity.mDrawerLayout.closeDrawers();
						context.startActivity(intent);
					}

				}
			});


		}else {

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_list_item, null);

			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgProfile);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
			TextView txtSubTitle = (TextView) convertView.findViewById(R.id.subtitle);
			TextView txtCount = (TextView) convertView.findViewById(R.id.counter);

			imgIcon.setImageResource(navDrawerItems.get(position).getIcon());

			txtTitle.setText(navDrawerItems.get(position).getTitle());

			Boolean hasSubTitle=false;
			// getSubtitle must not return null here. An empty subtitle leaves the subtitle view
			// untouched and adds 16 pixels of top padding to the title instead.
			if(navDrawerItems.get(position).getSubtitle().equals("")){
				txtTitle.setPadding(0,16,0,0);
			}else{
				txtSubTitle.setVisibility(View.VISIBLE);
				txtSubTitle.setText(navDrawerItems.get(position).getSubtitle());
			}



			if (hasSubTitle) {
				txtCount.setVisibility(View.VISIBLE);
				txtCount.setText(""+navDrawerItems.get(position).getCount());
			}
		}
		return convertView;
	}

	/**
	 * Each tracking helper fetches the Mixpanel instance, identifies the user by
	 * MainActivity.userId and tracks one named event with Device set to Android. Any exception is
	 * printed and dropped, so a tracking failure never interrupts the click that called it.
	 */
	private void sendPhotoMenuClicked(){
		try{
			MixpanelAPI mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
			mixpanel.identify(MainActivity.userId);
			JSONObject props = new JSONObject();
			props.put("Device", "Android");
			mixpanel.track("Edit profile menu clicked", props);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void sendMatchingsClicked(){
		try{
			MixpanelAPI mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
			mixpanel.identify(MainActivity.userId);
			JSONObject props = new JSONObject();
			props.put("Device", "Android");
			mixpanel.track("Matchings menu clicked", props);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void sendShareButtonClicked(){
		try{
			MixpanelAPI mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
			mixpanel.identify(MainActivity.userId);
			JSONObject props = new JSONObject();
			props.put("Device", "Android");
			mixpanel.track("Share button menu clicked", props);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
