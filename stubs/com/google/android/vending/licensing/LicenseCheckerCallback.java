/*
 * Stand-in for the licensing library's callback, which no registry serves here: the three outcomes
 * of a licence check, with only the members that the app implements.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

	/** The app is licensed. */
	void allow();

	/** The app is not licensed; reason 291 asks to try again. */
	void dontAllow(int reason);

	/** The check could not be made. */
	void applicationError(int errorCode);
}
