/*
 * Runnable that opens the activity's not-licensed dialog on whichever thread runs it.
 */
package at.increase.cooldialplate;

final class NotLicensedRunnable implements Runnable {
    private final String name;
    final BaseActivity activity;

    NotLicensedRunnable(final BaseActivity baseActivity, final String name) {
    	this.activity = baseActivity;
        this.name = name;
    }

    public final void run() {
        this.activity.showNotLicensedDialog();
    }
}
