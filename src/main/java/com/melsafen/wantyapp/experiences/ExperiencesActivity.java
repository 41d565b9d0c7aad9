/*
 * Lists the user's experiences in tabs. getDiscounts fetches a list of lists from the server on a
 * background thread. Then, on the UI thread, it builds a pager with one tab per entry of the
 * experience_status array, and each tab shows its list as a two-column grid. After loading,
 * showToShowDiscount checks the first list. If that list starts with a "received" item, it opens
 * the detail screen for it. It also sends the ids of all leading "received" items to the server as
 * one semicolon-joined string.
 */
package com.melsafen.wantyapp.experiences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melsafen.wantyapp.AppConstants;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.server.Connections;

import java.util.ArrayList;

import org.json.JSONArray;

public class ExperiencesActivity extends AppCompatActivity {

    /**
     * Tab indexes of the active and used lists inside discountsArray.
     */
    public static Integer ACTIVE_POS = 0;
    public static Integer USED_POS = 1;

    private JSONArray mJSONArray;
    private ArrayList<Experience> experiencesList = new ArrayList<Experience>();
    /**
     * The outer index matches the tab position; the adapter and showToShowDiscount both read it by
     * index.
     */
    private ArrayList<ArrayList<Experience>> discountsArray = new ArrayList<ArrayList<Experience>>();
    /**
     * A field rather than a local, so the anonymous task in showToShowDiscount can read the string
     * built just before the task starts.
     */
    private String strToSend = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experiences_list);

        SharedPreferences settings = getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION);

       // Clears the stored "hasDiscounts" flag once the list screen opens.
       if (settings.getBoolean("hasDiscounts", false)==true) {
           settings.edit().remove("hasDiscounts").commit();
       }
        setUpMainLayout();
        getDiscounts();
    }

    private void getDiscounts() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The network call runs in doInBackground, off the main thread, where Android does
                // not allow network access.
                Connections con = new Connections(AppConstants.GET_EXPERIENCES);
                discountsArray = con.getExperiences(MainActivity.userId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);


                // The pager has as many tabs as there are status names, and getItem indexes
                // discountsArray by tab, so the server result needs at least that many lists.
                ExperiencesPagerAdapter adapter = new ExperiencesPagerAdapter(getSupportFragmentManager(),
                        discountsArray,
                        getBaseContext().getResources().getStringArray(R.array.experience_status));

                ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_experience_list);
                viewPager.setAdapter(adapter);

                TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout_experience_list);
                tabLayout.setupWithViewPager(viewPager);

                // Runs only after the data is in place, because it reads discountsArray.
                showToShowDiscount();
            }
        }.execute();
    }

    private void showToShowDiscount() {
        // Only the first list, at index 0, is checked; if it is empty, a toast is shown and
        // nothing else happens.
        if (discountsArray.get(0).size() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_disc), Toast.LENGTH_SHORT).show();
        } else {
            // Only the first item decides whether the detail screen opens; later received items
            // are reported but not opened.
            if (discountsArray.get(0).get(0).getActionMine().equals("received")) {
                Experience item = discountsArray.get(0).get(0);
                Intent intent = new Intent(getApplicationContext(), ExperienceDetailActivity.class);
                intent.putExtra("expMine", item);
                startActivity(intent);
            }

            strToSend = "";
            Boolean isNoDisplay = false;
            // The loop stops at the first item that is not "received". For example, actions
            // received, received, used with ids 4 and 9 first give "4;9;", and the third item ends
            // the loop even if received items come after it.
            for (int j = 0; j < discountsArray.get(0).size() && !isNoDisplay; j++){
                Experience disc = discountsArray.get(0).get(j);
                if (disc.getActionMine().equals("received")) {
                    strToSend = strToSend + disc.getDiscountId() + ";";
                } else {
                    isNoDisplay = true;
                }
            }

            // No request is sent when no leading item was received.
            if (!strToSend.equals("")) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        Connections con = new Connections(AppConstants.SET_NO_DISPLAY_ACTION);
                        con.setNoDisplayAction(MainActivity.userId, strToSend);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                    }
                }.execute();
            }
        }
    }

@Override
       public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                // The home arrow acts like the back button, and super is still called afterwards.
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setUpMainLayout () {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_experience_list);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // Needs setContentView to have run first, since the toolbar comes from the inflated
        // layout, and getSupportActionBar returns the toolbar only after setSupportActionBar.
        actionBar.setHomeAsUpIndicator(R.drawable.arrow_selector);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public static class ExperiencesPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<ArrayList<Experience>> experiencesListPa;
        private String[] viewPagerNamesPa;

        public ExperiencesPagerAdapter(FragmentManager fm, ArrayList<ArrayList<Experience>> experiences, String[] viewPagerNames) {
            super(fm);
            this.experiencesListPa = experiences;
            this.viewPagerNamesPa = viewPagerNames;
        }

        @Override
        public Fragment getItem(int position) {
            final ArrayList<Experience> experiencesCat = experiencesListPa.get(position);

            // Each call builds a new fragment from the matching list; the state pager may drop
            // off-screen fragments and ask for them again.
            return ExperiencesFragment.newInstance(position, experiencesCat);
        }

        @Override
        public int getCount() {
            return viewPagerNamesPa.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return viewPagerNamesPa[position];
        }
    }


    public static class ExperiencesFragment extends Fragment {
        private ArrayList<Experience> experiencesListF;

        /**
         * Arguments go through a Bundle so they are restored when the fragment is recreated; the
         * list is serialized, which needs each Experience to be Serializable.
         */
        public static ExperiencesFragment newInstance(int tabPosition, ArrayList<Experience> experiences) {
            ExperiencesFragment fragment = new ExperiencesFragment();

            Bundle args = new Bundle();
            args.putInt(AppConstant.TAB_POSITION, tabPosition);
            args.putSerializable(AppConstant.EXPERIENCES, experiences);
            fragment.setArguments(args);

            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            experiencesListF = (ArrayList<Experience>) getArguments().getSerializable(AppConstant.EXPERIENCES);
            final View v = inflater.inflate(R.layout.fragment_experience_view, container, false);

            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_experience);

            // Two columns, filled top to bottom and not reversed.
            GridLayoutManager layoutManager = new GridLayoutManager(null, 2,
                    GridLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(layoutManager);

            try {
                recyclerView.setAdapter(new ExperiencesRecyclerAdapter(experiencesListF));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }

}
