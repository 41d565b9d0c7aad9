/*
 * Lets a support ViewPager page through framework Fragments, kept in the order they were added.
 * The pager's callbacks share one pending transaction: instantiateItem adds a fragment the first
 * time its position is shown and attaches it again later, and destroyItem detaches it.
 * finishUpdate then commits the batch and runs it at once. Fragments are found again by tag, so a
 * detached fragment is reused rather than created again.
 */
package com.melsafen.wantyapp.guia;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of framework fragments for the support ViewPager. Each page is added once under the tag
 * "guide:" + position, then detached and attached again as the pager moves.
 */
public class GuidePagerAdapter extends PagerAdapter {
	private final FragmentManager fm;
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTransaction transaction;

	public GuidePagerAdapter(FragmentManager fm) {
		this.fm = fm;
	}

	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		String tag = "guide:" + position;
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = fragments.get(position);
			transaction.add(container.getId(), fragment, tag);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			// Runs the commit now, so the fragment views exist before isViewFromObject compares
			// them.
			fm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
