/*
 * Runnable that asks the given activity to start its license check, on whichever thread runs it.
 */
package at.increase.cooldialplate;

final class CheckLicenseRunnable implements Runnable {
    final BaseActivity activity;
    CheckLicenseRunnable(final BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	public final void run() {
        this.activity.checkLicense();
    }
}
