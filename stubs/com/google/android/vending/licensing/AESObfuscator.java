/*
 * Stand-in for the licensing library's obfuscator of stored licence data, which no registry serves
 * here. The stand-in policy stores nothing, so it keeps nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

	/**
	 * Ignores all three arguments, unlike the library.
	 */
	public AESObfuscator(byte[] salt, String packageName, String deviceId) {
	}
}
