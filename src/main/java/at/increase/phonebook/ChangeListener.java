package at.increase.phonebook;

import java.util.EventListener;

/**
 * Interface für einen ChangeListener.<br/>
 * Wird immer verwendet, wenn sich Änderungen am Modell ergeben haben.
 */
public interface ChangeListener extends EventListener {

	/**
	 * Tritt ein, wenn sich das Modell ändert.
	 */
	void onChanged();

}
