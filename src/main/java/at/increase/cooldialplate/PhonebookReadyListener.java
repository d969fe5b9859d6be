/*
 * Change listener that hides the phone book through the activity's hidePhoneBook whenever the
 * widget reports a change.
 */
package at.increase.cooldialplate;

import at.increase.phonebook.ChangeListener;

final class PhonebookReadyListener implements ChangeListener {
    final CoolDialPlateActivity activity;

    PhonebookReadyListener(final CoolDialPlateActivity coolDialPlateActivity) {
		this.activity = coolDialPlateActivity;
	}

	public final void onChanged() {
        this.activity.hidePhoneBook();
    }
}
