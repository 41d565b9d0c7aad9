/*
 * Shows another user's profile, filled from one server lookup and one mutual-friends graph
 * request. onCreate reads the two user ids from the intent extras, binds the views and starts
 * getPersonProfile, whose background task fetches a PersonProfile and hands it to setVariables on
 * the UI thread. From there the steps run as a fixed chain: setVariables stores the profile in the
 * pp field, setAdapter builds the photo pager, setAdapterPhotos adds one dot per page, and
 * setUserFriends asks for mutual friends of pp's user. Each later step reads pp, so none of them
 * can run before setVariables has stored it.
 */
package com.melsafen.wantyapp;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsafen.wantyapp.adapters.CenterLockHorizontalScrollview;
import com.melsafen.wantyapp.adapters.CustomListAdapterFriends;
import com.melsafen.wantyapp.adapters.ViewPagerAdapter;
import com.melsafen.wantyapp.model.FacebookFriend;
import com.melsafen.wantyapp.objectclasses.PersonProfile;
import com.melsafen.wantyapp.server.Connections;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewProfileActivity extends ActionBarActivity {
    private TextView tvProfileOf, tvLocation, tvWeMetIn, tvDescription, tvFriendsInfo,tvCatVip;
    private CircleImageView ivProfile;
    private PersonProfile pp;
    /**
     * ImageLoader.getInstance() returns the library's shared loader; setVariables uses it for the
     * round profile picture.
     */
    public static ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Both ids are read from the intent extras in onCreate and passed unchanged to the profile
     * request.
     */
    private String requestUserId="", relatedUserId="";
    private ImageView ivMet, imgVipProfile;
    private LinearLayout hMet;
    /**
     * Becomes true when the intent carries a hideWeMet extra, whatever its value; the met-in row
     * is then hidden even if the server sent a place.
     */
    private Boolean hideWeMetIn=false;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private ImageButton ivBack;
    private LinearLayout llDots;
    CenterLockHorizontalScrollview centerLockHorizontalScrollview;
    CustomListAdapterFriends customListAdapter;
    private View linLayVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_view_profile);
        // The action bar is hidden, and the layout's own back2 button takes over going back
        // through onBackPressed.
        getSupportActionBar().hide();

        // The extras are read without a null check, so the activity must be started with
        // requestUserId and relatedUserId in its intent.
        Bundle b = getIntent().getExtras();
        requestUserId=b.getString("requestUserId");
        relatedUserId=b.getString("relatedUserId");
        // Only the presence of the key counts; its value is never read.
        if(b.containsKey("hideWeMet")) hideWeMetIn = true;

        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvWeMetIn = (TextView) findViewById(R.id.tvWeMetIn);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        ivProfile = (CircleImageView) findViewById(R.id.imgProfile);
        tvProfileOf = (TextView) findViewById(R.id.profileOf);
        ivMet= (ImageView) findViewById(R.id.ivMet);
        hMet = (LinearLayout) findViewById(R.id.hMet);
        tvCatVip = (TextView) findViewById(R.id.tvVip);
        linLayVip = findViewById(R.id.linLayVip);

        imgVipProfile = (ImageView) findViewById(R.id.imgViewVip);
        imgVipProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), getString(R.string.vipText), Toast.LENGTH_SHORT).show();
            }
        });
        // The touch listener only adds the press tint on top of this click listener; it returns
        // false, so the click still reaches onClick.
        setOnTouchListenerImgVipProfile();

        ivBack = (ImageButton) findViewById(R.id.back2);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.pagerVP);
        llDots = (LinearLayout) findViewById(R.id.llDots);
        tvFriendsInfo = (TextView) findViewById(R.id.tvFriendsInfo);
        centerLockHorizontalScrollview = (CenterLockHorizontalScrollview) findViewById(R.id.scrollView);
        // Called last, once every view field is bound, because the chain started by the result
        // writes into those views.
        getPersonProfile(requestUserId, relatedUserId);
    }

    /**
     * Dims the VIP image while it is pressed and clears the tint on release or cancel, or when the
     * finger leaves the bounds taken at ACTION_DOWN.
     */
    private void setOnTouchListenerImgVipProfile() {
        imgVipProfile.setOnTouchListener(new View.OnTouchListener() {
            // Kept across the events of one gesture: set on DOWN and read on each MOVE.
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Black at alpha 100 of 255 over the image gives the pressed look.
                    imgVipProfile.setColorFilter(Color.argb(100, 0, 0, 0));
                    // The rect is in the parent's coordinates. MOVE adds getLeft/getTop
                    // to the view-relative event position so both use the same space.
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    imgVipProfile.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Once the finger leaves the bounds the tint is cleared; moving back in does
                    // not restore it, since only DOWN sets it.
                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        imgVipProfile.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    imgVipProfile.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs and the VIP toast shows.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The lookup runs on a background thread through AsyncTask; nothing is shown until
     * onPostExecute, on the UI thread, passes the result on.
     */
    private void getPersonProfile(final String requestUserId, final String relatedUserId) {
        AsyncTask<Void, Void, PersonProfile> task = new AsyncTask<Void, Void, PersonProfile>() {
            @Override
            protected PersonProfile doInBackground(Void... params) {
                // This empty profile is replaced by the result of con.getPersonProfile, and that
                // result is what the task returns.
                PersonProfile pp = new PersonProfile();
                Connections con = new Connections(AppConstants.GET_PERSON_PROFILE);
                pp = con.getPersonProfile(requestUserId, relatedUserId) ;

                return pp;
            }

            @Override
            protected void onPostExecute(PersonProfile pp) {
                super.onPostExecute(pp);
                // setVariables touches views, which is why it is called here and not in
                // doInBackground.
                setVariables(pp);

            }
        }.execute();
    }

    private void setVariables(PersonProfile pp){
        // Stored in the field because setAdapter, setUserFriends and the friends callback read pp
        // later.
        this.pp = pp;
        tvLocation.setText(pp.getZoneName());

        if(hideWeMetIn){
            hMet.setVisibility(View.GONE);
        }else{
            // The string "nothing" from the server means no meeting place and hides the row;
            // otherwise the text is the we_met string, a space, then the place.
            if(pp.getWeMetIn().equals("nothing")){
                hMet.setVisibility(View.GONE);
            }else{
               tvWeMetIn.setText(getString(R.string.we_met)+ " " + pp.getWeMetIn());
            }
        }

        // An empty description shows the no_desc text instead.
        if(pp.getDescription().equals("")) tvDescription.setText(getString(R.string.no_desc));
        else tvDescription.setText(pp.getDescription());

        // For example, first name X and age 25 read "X, 25".
        tvProfileOf.setText(pp.getFirstName() + ", "+pp.getAge());
        imgLoader.displayImage(pp.getPhotoUrl(), ivProfile);

        // An empty VIP category hides the whole VIP block; any other value is shown and the block
        // made visible, so both branches set the visibility explicitly.
        if(pp.getCategoryVip().equals("")) {
            linLayVip.setVisibility(View.GONE);
        }else{
            tvCatVip.setText(pp.getCategoryVip());
            linLayVip.setVisibility(View.VISIBLE);
        }
        setAdapter();
    }

    private void setAdapter() {
        // One pager page per entry of pp.getUsersPhotos(); the dot row built next uses the same
        // adapter count.
        adapter = new ViewPagerAdapter(this, pp.getUsersPhotos());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int pos) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (i == pos)continue;
                    ImageView imageView1 = (ImageView) llDots.findViewWithTag(i);
                    imageView1.setSelected(false);
                }
                ImageView imageView2 = (ImageView) llDots.findViewWithTag(pos);
                imageView2.setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
        // Called after the adapter is set because the dot loop reads adapter.getCount().
        setAdapterPhotos();
    }

    private void setAdapterPhotos() {
        try{
            ImageButton imgDot;
            // Clears dots from any earlier build so the row matches the current adapter.
            llDots.removeAllViews();
            for(int i=0; i< adapter.getCount(); i++){
                imgDot = new ImageButton(this);
                imgDot.setTag(i);
                imgDot.setImageResource(R.drawable.dot_selector);
                imgDot.setBackgroundResource(0);
                imgDot.setPadding(5, 0, 5, 0);
                // Each dot is 40 by 40 pixels, with 5 pixels of padding on its left and right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40,40);
                imgDot.setLayoutParams(params);
                // The first dot starts selected to match the pager's initial page 0; after that
                // onPageSelected moves the selection.
                if(i==0){
                    imgDot.setSelected(true);
                }
                llDots.addView(imgDot);
            }
        }catch(Exception e){e.printStackTrace();}

        // Runs after the try block, so the friends request is made even if building the dots
        // threw.
        setUserFriends();

    }

    /**
     * Asks the Graph API for mutual friends between the current access token's user and pp's user,
     * then fills tvFriendsInfo and the horizontal scroller in the callback.
     */
    private void setUserFriends() {
        final ArrayList<FacebookFriend> friendsArr = new ArrayList<FacebookFriend>();

        Bundle params = new Bundle();
        // Requests the all_mutual_friends edge of the user's context, each with user_id,
        // first_name and a 100 by 100 picture; only first_name and the picture url are read back.
        params.putString("fields", "context.fields(all_mutual_friends.fields(user_id, first_name, picture.width(100).height(100)))");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                pp.getUserId(),
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        try {
                            // A missing level among context, all_mutual_friends or data throws
                            // into the outer catch, and then neither the count text nor the
                            // scroller is set.
                            JSONObject jsnobject = response.getJSONObject().getJSONObject("context").getJSONObject("all_mutual_friends");
                            JSONArray friends = jsnobject.getJSONArray("data");
                            for(int i = 0; i < friends.length(); i++){
                                // Per-friend try: a friend lacking first_name or a picture url is
                                // skipped and the rest still load.
                                try{
                                    String name = friends.getJSONObject(i).getString("first_name");
                                    String url = friends.getJSONObject(i).getJSONObject("picture").getJSONObject("data").getString("url");
                                    friendsArr.add(new FacebookFriend(name, url));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            // The number shown is the length of the returned data array.
                            tvFriendsInfo.setText(getString(R.string.you_have_mf) + " "+ String.valueOf(friends.length()) + " "+ getString(R.string.friends_with_mf)+" " +pp.getFirstName());

                            customListAdapter=new CustomListAdapterFriends(getApplicationContext(), R.layout.list_item_friends,friendsArr);
                            centerLockHorizontalScrollview.setAdapter(getApplicationContext(), customListAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Returns at once; the views are filled only when onCompleted runs.
        request.executeAsync();
    }


}
