/*
 * Runnable that calls the activity's onLicensed hook; LicenseCallback posts it to the UI thread
 * after a passed check.
 */
package at.increase.cooldialplate;

final class LicensedRunnable implements Runnable {
    final BaseActivity activity;
    LicensedRunnable(final BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	public final void run() {
        this.activity.onLicensed();
    }
}
