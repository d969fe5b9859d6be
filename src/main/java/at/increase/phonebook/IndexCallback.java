package at.increase.phonebook;

/**
 * Receives an int index from applyEntries.
 */
public interface IndexCallback {

	public void onResult(int index);
}
