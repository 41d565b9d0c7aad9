/*
 * Declares a single no-argument callback, phoneContactsMerged, for listeners to implement.
 */
package com.melsafen.wantyapp.chat.persistance;

public interface OnPhoneContactsMerged {
	public void phoneContactsMerged();
}
