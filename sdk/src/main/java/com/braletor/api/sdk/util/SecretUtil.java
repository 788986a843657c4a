/*
 * Token check: valid only if non-null and longer than 20 characters, so 20 characters fails.
 */
package com.braletor.api.sdk.util;

public class SecretUtil {
	public static boolean valiToken(String token) {
		return token != null && token.length() > 20;
	}
}
