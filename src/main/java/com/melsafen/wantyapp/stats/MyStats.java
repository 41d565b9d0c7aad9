/*
 * Shows the user's stats screen. onCreate shows a progress overlay and fetches a list of strings
 * off the main thread, then setVariables fills the views on the UI thread. The field dades carries
 * the data between the two steps.
 */
package com.melsafen.wantyapp.stats;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsafen.wantyapp.AppConstants;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.server.Connections;

import java.util.ArrayList;

public class MyStats extends Activity {

	LinearLayout mProgressOverlay;
	ArrayList<String> dades= new ArrayList<String>();
	private static int PERCENTAGES = 3;
	private static int Dieciseis18 = 0;
	private static int Diecinueve21 = 1;
	private static int Veintidos25 = 2;
	private static int VeintiseisMas = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_stats_activity);
		getActionBar().hide();
		mProgressOverlay = (LinearLayout) findViewById(R.id.progress_overlay);
		// Stays visible until setVariables hides it, which it does on both its success and failure
		// paths.
		mProgressOverlay.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Connections con;
				try {
					con = new Connections(AppConstants.URL_MY_STATS);
					// Runs off the UI thread. An exception here is only logged, so dades keeps its
					// prior value, which is the initial empty list.
					dades = con.getStats(MainActivity.userId);

					} catch (Exception e) {
					e.printStackTrace();
				} 
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the UI thread, so touching views here is allowed.
				setVariables();
				super.onPostExecute(result);
			}
		}.execute();
	}
	
	private void setVariables() {
		try{
			ImageView iv = (ImageView) findViewById(R.id.ivOther);

			MainActivity.imgLoader.displayImage(MainActivity.userPhotoUrl, iv);
			
			ImageButton imgB = (ImageButton) findViewById(R.id.back2);
			imgB.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			
			TextView tvLikes = (TextView) findViewById(R.id.tvTotalNum);
			// A list with fewer than two entries throws here or on the next get, which sends
			// control to the catch below.
			tvLikes.setText(dades.get(0));
			TextView tvPercent = (TextView) findViewById(R.id.tvRatioText);
			tvPercent.setText(dades.get(1)+"%");
			mProgressOverlay.setVisibility(View.GONE);
		}catch(Exception e){
			// An empty or null list lands here; the overlay is hidden on both paths.
			Toast.makeText(getApplicationContext(),
					R.string.problem_data_stats, Toast.LENGTH_LONG).show();
			e.printStackTrace();
			mProgressOverlay.setVisibility(View.GONE);

		}
	}

}
