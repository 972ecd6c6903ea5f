/*
 * Builds random strings by picking each character uniformly from CHARS with one shared
 * SecureRandom; a length of 0 gives an empty string.
 */
package com.solmelin.api;

import java.security.SecureRandom;

/**
 * Random strings over the 62 characters 0-9, A-Z, a-z.
 */
public class Base62 {

	private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom random = new SecureRandom();

	public static String generate(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
