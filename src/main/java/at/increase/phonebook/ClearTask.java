/*
 * Runnable that clears the widget by applying an empty entry array with its callback.
 */
package at.increase.phonebook;

final class ClearTask implements Runnable {

	final PhoneBookWidget widget;
	private final IndexCallback callback;

	ClearTask(PhoneBookWidget widget, IndexCallback callback) {
		this.widget = widget;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// Skipped when the thread was interrupted; this check also clears the interrupt flag.
		if (!Thread.interrupted()) {
			PhoneBookWidget.applyEntries(widget, new PhoneBookEntry[0], callback);
		}
	}
}
