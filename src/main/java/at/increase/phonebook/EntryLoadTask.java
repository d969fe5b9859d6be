/*
 * Runnable that applies a prepared entry array and callback to the widget when run.
 */
package at.increase.phonebook;

final class EntryLoadTask implements Runnable {

  final PhoneBookWidget widget;
  private final PhoneBookEntry[] entries;
  private final IndexCallback    callback;

  EntryLoadTask(PhoneBookWidget widget, PhoneBookEntry[] entries, IndexCallback callback) {
    this.widget = widget;
    this.entries = entries;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Skipped if the thread was interrupted; this call also resets the flag.
    if (!Thread.interrupted()) {
      PhoneBookWidget.applyEntries(widget, entries, callback);
    }
  }
}
