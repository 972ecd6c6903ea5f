/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api). There is
 * no Google service here: the device's Google account is what tests give with setAccount() (no
 * main code calls it). connect() answers on the main thread, as the real client does: onConnected
 * when an account is given, else onConnectionFailed with SIGN_IN_REQUIRED.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/** The signed-in Google account as the stand-ins read it. */
	public static final class Account {
		public final String accountName;
		public final String id;
		public final String displayName;
		public final String imageUrl;

		Account(String accountName, String id, String displayName, String imageUrl) {
			this.accountName = accountName;
			this.id = id;
			this.displayName = displayName;
			this.imageUrl = imageUrl;
		}
	}

	private static volatile Account sAccount;

	/** For tests: the Google account on this device (accountName null for none). Sign-out clears it. */
	public static void setAccount(String accountName, String id, String displayName, String imageUrl) {
		sAccount = accountName != null ? new Account(accountName, id, displayName, imageUrl) : null;
	}

	public static Account getAccount() {
		return sAccount;
	}

	public static class Builder {
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/** The stand-in shows no popups. */
		public Builder setViewForPopups(View view) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks, failedListeners);
		}
	}

	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean connected;
	private volatile boolean connecting;

	private GoogleApiClient(List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
		this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
		this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
	}

	public void connect() {
		if (connected || connecting)
			return;
		connecting = true;
		handler.post(new Runnable() {
			public void run() {
				if (!connecting)
					return;
				connecting = false;
				if (sAccount != null) {
					connected = true;
					for (ConnectionCallbacks callback : callbacks)
						callback.onConnected(null);
				} else {
					for (OnConnectionFailedListener listener : failedListeners)
						listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
		connecting = false;
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** The account this client is signed in as, or null while not connected. */
	public Account getConnectedAccount() {
		return connected ? sAccount : null;
	}
}
