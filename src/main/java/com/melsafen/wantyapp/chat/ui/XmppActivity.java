/*
 * Base for chat screens that need XmppConnectionService: it binds the service in onStart, unbinds
 * it in onStop, and on each successful bind stores the service and calls the subclass's
 * onBackendConnected. Binding happens on every start, so onBackendConnected runs again each time
 * the activity comes back to the foreground.
 */
package com.melsafen.wantyapp.chat.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melsafen.wantyapp.chat.entities.Conversation;
import com.melsafen.wantyapp.chat.services.XmppConnectionService;

/**
 * Binds XmppConnectionService while started and calls onBackendConnected once it is bound.
 */
public abstract class XmppActivity extends Activity {
	protected XmppConnectionService xmppConnectionService;
	protected boolean xmppConnectionServiceBound;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			xmppConnectionService = ((XmppConnectionService.XmppConnectionBinder) service).getService();
			xmppConnectionServiceBound = true;
			onBackendConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			xmppConnectionServiceBound = false;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// BIND_AUTO_CREATE creates the service if it is not running, so the connection callback
		// arrives without a separate startService call.
		bindService(new Intent(this, XmppConnectionService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	/** Keeps xmppConnectionService set: subclasses still call it after super.onStop(). */
	@Override
	protected void onStop() {
		super.onStop();
		unbindService(mConnection);
		xmppConnectionServiceBound = false;
	}

	abstract void onBackendConnected();

	/**
	 * Only the UUID travels in the intent. The opened screen looks the conversation up again in
	 * the service by that UUID.
	 */
	public void switchToConversation(Conversation conversation) {
		Intent intent = new Intent(this, ConversationActivity.class);
		intent.putExtra(ConversationActivity.CONVERSATION, conversation.getUuid());
		startActivity(intent);
	}
}
