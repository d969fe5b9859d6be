/*
 * Listener interface for phone book events, each carrying one entry.
 */
package at.increase.phonebook;

import java.util.EventListener;

public interface PhoneBookListener extends EventListener {

  public void onPhoneBookEvent(PhoneBookEvent e);
}
