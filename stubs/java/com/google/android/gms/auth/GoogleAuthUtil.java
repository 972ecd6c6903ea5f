/*
 * Stand-in for Google Play services' GoogleAuthUtil (com.google.android.gms.auth). Issues an
 * OAuth token only for the Google account given to GoogleApiClient.setAccount: a random token,
 * the same for that account and scope until the process ends.
 */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleAuthUtil {
	private static final Map<String, String> sTokens = new HashMap<String, String>();

	public static synchronized String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
		GoogleApiClient.Account account = GoogleApiClient.getAccount();
		if (accountName == null || account == null || !accountName.equals(account.accountName))
			throw new GoogleAuthException("BadUsername");
		String key = accountName + " " + scope;
		if (!sTokens.containsKey(key))
			sTokens.put(key, UUID.randomUUID().toString());
		return sTokens.get(key);
	}
}
