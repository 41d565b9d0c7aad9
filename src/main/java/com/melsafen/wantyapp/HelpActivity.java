package com.melsafen.wantyapp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help text, opened from the settings list.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity_help);
	}
}
