/*
 * Activity that opens a chat between the current user and one matched user, both named by intent
 * extras, and then closes. onBackendConnected records the activated accounts and known hosts, then
 * reads the extras. It looks up the current user's account by appending the chat domain to
 * idUserThis. If no account is found, it finishes; otherwise it takes the matched user's contact
 * from that account's roster. openConversationForContact then finds or creates the conversation,
 * switches to it and finishes.
 */
package com.melsafen.wantyapp.chat.ui;

import android.app.ActionBar;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

public class MatchingsChats extends XmppActivity {
	public int contact_context_id;
	public int conference_context_id;

	private ViewPager mViewPager;
	private ActionBar.Tab mContactsTab;
	private ActionBar.Tab mConferencesTab;

	private ArrayAdapter<ListItem> mConferenceAdapter;

	private List<ListItem> conferences = new ArrayList<>();

	private EditText mSearchEditText;
	private Menu mOptionsMenu;

	private List<String> mActivatedAccounts = new ArrayList<>();
	private List<String> mKnownHosts;
	private List<String> mKnownConferenceHosts;
	private String idUserMatching;
	private String idUserThis;
	private String nameUserMatching;
	private String nameUserThis;
	private String userIdMatching;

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
		// Swallows a short press of the search key; everything else falls through to the default
		// key handling.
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
		for (Account account : xmppConnectionService.getAccounts()) {
			if (account.getStatus() != -2) {
				mActivatedAccounts.add(account.getJid());
			}
		}

		mKnownHosts = xmppConnectionService.getKnownHosts();
		mKnownConferenceHosts = xmppConnectionService.getKnownConferenceHosts();

		try {
			Intent i = this.getIntent ();
			Bundle b = i.getExtras ();

			// When the intent has no extras, getExtras returns null and this line throws. The
			// catch then leaves all four ids null.
			idUserMatching = b.getString ("idUserMatching");
			idUserThis = b.getString ("idUserThis");
			nameUserMatching = b.getString ("userNameMatching");
			nameUserThis = b.getString ("userNameThis");

		} catch (Exception e) {
			e.printStackTrace();
		}

		Account account = xmppConnectionService.findAccountByJid(idUserThis+"@chat.messenger.example");
		// With no extras, or a user with no account, there is no chat to open.
		if (account == null) {
			finish();
			return;
		}
		// The matched user's JID is built with the same domain suffix as the account lookup above.
		Contact contact = account.getRoster().getContact(idUserMatching+"@chat.messenger.example");
        openConversationForContact(contact);
	}

	protected void openConversationForContact(Contact contact) {
		Log.i("lalaconversationforcontactmio","lalaconversationforcontactmio");
		// The conversation is keyed by the contact's own account and JID.
		Conversation conversation = xmppConnectionService.findOrCreateConversation(contact.getAccount(),contact.getJid(), false);
		switchToConversation(conversation);
		// Finishing after the switch removes this activity from the back stack once the
		// conversation is shown.
		finish();
    }
}
