package com.melsafen.wantyapp.chat.utils;

import java.util.regex.Pattern;

/**
 * Checks the form of a JID: local@domain with an optional /resource.
 */
public class Validator {
	// The local part may not hold spaces nor any of " & ' / : < > @; the domain is a host name.
	private static final Pattern JID = Pattern.compile(
			"[^\\s\"&'/:<>@]+@[A-Za-z0-9]([A-Za-z0-9.-]*[A-Za-z0-9])?(/\\S+)?");

	public static boolean isValidJid(String jid) {
		return jid != null && JID.matcher(jid).matches();
	}
}
