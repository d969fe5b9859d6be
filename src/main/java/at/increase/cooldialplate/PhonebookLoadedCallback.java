/*
 * Receives the match count from the contact load and, unless the current thread has been
 * interrupted, posts a PhonebookToggleRunnable with it to the UI thread.
 */
package at.increase.cooldialplate;

import android.util.Log;

import at.increase.phonebook.IndexCallback;

final class PhonebookLoadedCallback implements IndexCallback {
    final PhonebookLoadRunnable owner;

    PhonebookLoadedCallback(final PhonebookLoadRunnable phonebookLoadRunnable) {
		this.owner = phonebookLoadRunnable;
	}

	public final void onResult(final int count) {
        // Thread.interrupted also clears the flag as it reads it; a load whose thread was
        // interrupted posts nothing.
        if (!Thread.interrupted()) {
            Log.d("CoolDialPlate",
					"Contacts loaded, toggle Phonebook in Thread: "
							+ Thread.currentThread().getName());
            this.owner.activity.runOnUiThread(new PhonebookToggleRunnable(this,
					count));
        }
    }
}
