/*
 * Runs on the UI thread and hands the loaded contact count to the activity's updatePhoneBook,
 * reached through the callback's owner runnable; an interrupted thread skips the update.
 */
package at.increase.cooldialplate;

final class PhonebookToggleRunnable implements Runnable {
    private final int count;
    final PhonebookLoadedCallback callback;

    PhonebookToggleRunnable(final PhonebookLoadedCallback phonebookLoadedCallback,
                            final int count) {
		this.callback = phonebookLoadedCallback;
                this.count = count;
	}

	public final void run() {
        if (!Thread.interrupted()) {
            this.callback.owner.activity.updatePhoneBook(this.count);
        }
    }
}
