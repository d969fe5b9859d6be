/*
 * Starts an asynchronous contact load filtered by the dialled number with every non-digit removed,
 * e.g. "+43 1" becomes "431", and passes a callback that reaches the activity through this
 * runnable.
 */
package at.increase.cooldialplate;

import at.increase.phonebook.PhoneBookWidget;

final class PhonebookLoadRunnable implements Runnable {
    final CoolDialPlateActivity activity;
    private final PhoneBookWidget widget;

    PhonebookLoadRunnable(final CoolDialPlateActivity coolDialPlateActivity,
                          final PhoneBookWidget book) {
		this.activity = coolDialPlateActivity;
		this.widget = book;
	}

	public final void run() {
        this.widget.loadContactsAsync(this.activity.lastNumber
				.replaceAll("[^\\d]", ""), new PhonebookLoadedCallback(this));
    }
}
