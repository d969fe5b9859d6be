package at.increase.cooldialplate;

/**
 * Shows the given text as a toast through BaseActivity.showToast.
 */
final class ToastRunnable implements Runnable {
    private final String name;
    final BaseActivity activity;
   
    ToastRunnable(final BaseActivity baseActivity, final String name) {
    	this.activity = baseActivity;
        this.name = name;
    }

    public final void run() {
        this.activity.showToast(this.name);
    }
}
