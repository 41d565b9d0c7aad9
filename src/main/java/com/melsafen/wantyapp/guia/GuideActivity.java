package com.melsafen.wantyapp.guia;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.melsafen.wantyapp.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Onboarding screen: five swipeable guide pages with a circle page indicator.
 */
public class GuideActivity extends ActionBarActivity {
  

	GuidePagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link android.support.v4.view.ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;
    CirclePageIndicator mIndicator ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.guide_activity);
		
		// The action bar is hidden so the pages fill the screen.
		getSupportActionBar().hide();
		
		// Create the adapter that will return a fragment for each of the
        // guide pages.
        mSectionsPagerAdapter = new GuidePagerAdapter(getFragmentManager());

 

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        
        // Only the fifth page shows the login button, its text and the line (VISIBLE); the first
        // four hide all three with GONE.
        mSectionsPagerAdapter.addFragment(GuideFragments.newInstance(getResources().getString(R.string.pas1_des),R.drawable.pas1,View.GONE,View.GONE,View.GONE));
        mSectionsPagerAdapter.addFragment(GuideFragments.newInstance(getResources().getString(R.string.pas2_des),R.drawable.pas2,View.GONE,View.GONE,View.GONE));
        mSectionsPagerAdapter.addFragment(GuideFragments.newInstance(getResources().getString(R.string.pas3_des),R.drawable.pas3,View.GONE,View.GONE,View.GONE));
        mSectionsPagerAdapter.addFragment(GuideFragments.newInstance(getResources().getString(R.string.pas4_des),R.drawable.pas4,View.GONE,View.GONE,View.GONE));
        mSectionsPagerAdapter.addFragment(GuideFragments.newInstance(getResources().getString(R.string.pas5_des),R.drawable.pas5,View.VISIBLE,View.VISIBLE,View.VISIBLE));
        
  
        
        // All pages are added before the adapter is attached, so the page count is fixed when the
        // pager first reads it.
        mViewPager.setAdapter(mSectionsPagerAdapter);
 
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);

        // The indicator reads the pager's adapter, so this must follow setAdapter.
        mIndicator.setViewPager(mViewPager);

		
	}
}
