/*
 * Passes its stored message to the activity's showToast when run, so a message built off the UI
 * thread can be posted there.
 */
package at.increase.cooldialplate;

final class ToastRunnable implements Runnable {
    private final String message;
    final BaseActivity activity;
   
    ToastRunnable(final BaseActivity baseActivity, final String message) {
    	this.activity = baseActivity;
        this.message = message;
    }

    public final void run() {
        this.activity.showToast(this.message);
    }
}
