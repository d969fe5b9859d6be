/*
 * Stand-in for the licensing library's checker and the licence server behind it, which can't be
 * had here. It always refuses: every check answers not licensed.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	/** The refusal; any reason but 291, which would ask for a retry. */
	public static final int NOT_LICENSED = 1;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		// Refuses at once on the calling thread; the library asks a server asynchronously.
		callback.dontAllow(NOT_LICENSED);
	}

	/** Nothing is bound, so there is nothing to release. */
	public void onDestroy() {
	}
}
