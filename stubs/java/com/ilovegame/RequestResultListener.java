/*
 * Stand-in for the callback of the publisher's own sign-in client (com.ilovegame.
 * RequestResultListener): a result code and a message (JSON text for a user's profile).
 */
package com.ilovegame;

public interface RequestResultListener {

	void onSuccess(int code, String message);

	void onError(int code, String message);
}
