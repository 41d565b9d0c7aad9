/*
 * Hands out analytics trackers, creating each one on its first request and keeping it in mTrackers
 * for the life of the application.
 */
package com.melsafen.wantyapp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application class: keeps one analytics tracker per kind, created on first use.
 */
public class WantyApplication extends Application {
	private static final String PROPERTY_ID = "YOUR_GA_TRACKING_ID";

	public enum TrackerName {
		GLOBAL_TRACKER
	}

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that two threads asking for the same name at once cannot each create a
	 * tracker.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
