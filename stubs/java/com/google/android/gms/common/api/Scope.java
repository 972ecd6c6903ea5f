/*
 * Stand-in for Google Play services' Scope (com.google.android.gms.common.api): an OAuth scope a
 * GoogleApiClient asks for.
 */
package com.google.android.gms.common.api;

public final class Scope {
	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}
