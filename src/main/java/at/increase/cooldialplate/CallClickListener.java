/*
 * Click handler that places a call to whatever number the activity has collected so far, reading
 * its lastNumber field at the moment of the click.
 */
package at.increase.cooldialplate;

import android.view.View;

final class CallClickListener implements View.OnClickListener {
    final CoolDialPlateActivity activity;

    CallClickListener(final CoolDialPlateActivity coolDialPlateActivity) {
		this.activity = coolDialPlateActivity;
	}

	public final void onClick(final View view) {
        this.activity.callNumber(this.activity.lastNumber);
    }
}
