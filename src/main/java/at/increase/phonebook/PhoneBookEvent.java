/*
 * Event object that carries the phone book entry it concerns, besides its source.
 */
package at.increase.phonebook;

import java.util.EventObject;

public final class PhoneBookEvent extends EventObject {

	private PhoneBookEntry entry;

	public PhoneBookEvent(Object source, PhoneBookEntry entry) {
		super(source);
		this.entry = entry;
	}

	public final PhoneBookEntry getEntry() {
		return entry;
	}
}
