/*
 * Activity that does its work in onBackendConnected and then closes: it turns each key of
 * Conversation.diccionariMatchings into a chat contact and conversation. It first rebuilds
 * mActivatedAccounts from the service's accounts. Then, while the service is bound, it appends the
 * chat domain to each key, skips keys that do not form a valid JID, and registers the contact and
 * its conversation on the first activated account. onStop detaches the roster update listener.
 */
package com.melsafen.wantyapp.chat.ui;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.melsafen.wantyapp.chat.entities.Account;
import com.melsafen.wantyapp.chat.entities.Contact;
import com.melsafen.wantyapp.chat.entities.Conversation;
import com.melsafen.wantyapp.chat.entities.ListItem;
import com.melsafen.wantyapp.chat.utils.Validator;
import com.melsafen.wantyapp.database.WantyOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class GetBackMatchings extends XmppActivity {
	private static final String TAG = "Wanty";

	private static int SCA_NOTIFICATION_ID = 1;
	private static int DB_VERSION = 2;
	private static String DB_NAME = "WantyDB";

	public int contact_context_id;
	public int conference_context_id;
	List<ActivityManager.RunningTaskInfo> services;
	
	private NotificationManager mNotificationManager;

	private ViewPager mViewPager;
	private ActionBar.Tab mContactsTab;
	private ActionBar.Tab mConferencesTab;

	private ArrayAdapter<ListItem> mConferenceAdapter;

	private List<ListItem> conferences = new ArrayList<ListItem>();

	private EditText mSearchEditText;
	private Menu mOptionsMenu;

	private List<String> mActivatedAccounts = new ArrayList<String>();
	private List<String> mKnownHosts;
	private List<String> mKnownConferenceHosts;
	private WantyOpenHelper wantyOpenHelper;
	public SQLiteDatabase sompartyDB;
	private int i = 1;
	private Boolean arriba;
	private String userIdMatching;
	
	Intent intent;
	Bundle extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
		xmppConnectionService.removeOnRosterUpdateListener();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A short press of the search key is consumed and does nothing; long presses and every
		// other key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && !event.isLongPress()) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}




	@Override
	void onBackendConnected() {		
		//Para chatear con tus matchings
		mActivatedAccounts.clear();
		// The list is cleared and rebuilt on each backend connection, so entries from an earlier
		// call do not linger; any status other than -2 counts as activated.
		for (Account account : xmppConnectionService.getAccounts()) {
			if (account.getStatus() != -2) {
				mActivatedAccounts.add(account.getJid());
			}
		}

		// The matchings loop and the finish call run only while the service is bound; otherwise
		// the activity stays open.
		if(xmppConnectionServiceBound){
			try{
				for(String key : Conversation.diccionariMatchings.keySet())
				{
					/* Validamos si key forma un JID válido */
					if (Validator.isValidJid(key+"@chat.messenger.example"))
					{
						Contact contact = null;
						String idWantyMatching = key + "@chat.messenger.example";// esto habrá que sacarlo de la base de dades

						Account account;
						// Every matching is attached to the first activated account; with none
						// activated, get(0) throws, the catch ends the loop and finish still runs.
						account = xmppConnectionService.findAccountByJid(mActivatedAccounts.get(0));
						contact = account.getRoster().getContact(idWantyMatching);
						xmppConnectionService.find(account, idWantyMatching);
						// The contact is registered with the service before its conversation is
						// found or created. The try wraps the whole loop, so an exception for one
						// key skips all remaining keys.
						xmppConnectionService.createContact(contact);
						xmppConnectionService.findOrCreateConversation(contact.getAccount(),contact.getJid(),false );
						Log.i("La creo","La creo");
						}
				}
			}catch(Exception e){e.printStackTrace();}
			// Reached after the loop or after any caught exception, so the activity closes either
			// way.
			finish();

		}

	}

}
