/*
 * Turns a phone book selection into a call: the chosen entry's number is passed straight to
 * callNumber without being copied into lastNumber here.
 */
package at.increase.cooldialplate;

import at.increase.phonebook.PhoneBookEvent;
import at.increase.phonebook.PhoneBookListener;

final class PhonebookContactListener implements PhoneBookListener {
    final CoolDialPlateActivity activity;

    PhonebookContactListener(final CoolDialPlateActivity coolDialPlateActivity) {
    	this.activity = coolDialPlateActivity;
	}

	public final void onPhoneBookEvent(final PhoneBookEvent event) {
        this.activity.callNumber(event.getEntry().getNumber());
    }
}
