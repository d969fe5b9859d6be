package at.increase.phonebook;

/**
 * Receives the number of entries that applyEntries listed.
 */
public interface IndexCallback {

	public void onResult(int count);
}
