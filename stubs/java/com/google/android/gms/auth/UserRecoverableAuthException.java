/*
 * Stand-in for Google Play services' UserRecoverableAuthException (com.google.android.gms.auth):
 * an auth failure the user can fix on a screen. The stand-in has no such screen and never throws it.
 */
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
	public UserRecoverableAuthException(String message) {
		super(message);
	}
}
