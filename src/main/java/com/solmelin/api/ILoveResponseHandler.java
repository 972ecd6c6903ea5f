/*
 * Callers subclass this and override the two no-op hooks. Either send method may be called from
 * any thread: runOnMain calls the hook inline when already on the main looper, and otherwise posts
 * it to one Handler shared by all instances.
 */
package com.solmelin.api;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

/**
 * Result callback of the SDK's requests. Subclasses override onSuccess/onFailure;
 * sendSuccessMessage/SendErrorMessage deliver a result to them on the main thread.
 */
public class ILoveResponseHandler {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void onSuccess(int statusCode, JSONObject response) {
	}

	public void onFailure(int statusCode, JSONObject response) {
	}

	public void sendSuccessMessage(final int statusCode, final JSONObject response) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, response);
			}
		});
	}

	public void SendErrorMessage(final int statusCode, final JSONObject response) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				onFailure(statusCode, response);
			}
		});
	}

	private static void runOnMain(Runnable task) {
		// On the main thread the hook runs before the send method returns. From a worker thread it
		// runs later, after the send method has already returned.
		if (Looper.myLooper() == Looper.getMainLooper())
			task.run();
		else
			mainHandler.post(task);
	}
}
