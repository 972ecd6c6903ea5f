/*
 * Stand-in for Google+ Account API (com.google.android.gms.plus.Account). Clearing the default
 * account forgets the Google account given to GoogleApiClient.setAccount, so the next connect
 * fails until one is given again.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Account {
	/** The connected client's account name, or null while it is not connected. */
	public String getAccountName(GoogleApiClient client) {
		GoogleApiClient.Account account = client.getConnectedAccount();
		return account != null ? account.accountName : null;
	}

	public void clearDefaultAccount(GoogleApiClient client) {
		GoogleApiClient.setAccount(null, null, null, null);
	}
}
