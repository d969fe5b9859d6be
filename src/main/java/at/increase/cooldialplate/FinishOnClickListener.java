/*
 * Dialog button handler that closes the activity; the button index is ignored, so every button
 * does the same.
 */
package at.increase.cooldialplate;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final CoolDialPlateActivity activity;

    FinishOnClickListener(final CoolDialPlateActivity coolDialPlateActivity) {
		this.activity = coolDialPlateActivity;
	}

	public final void onClick(final DialogInterface dialogInterface,
			final int which) {
        this.activity.finish();
    }
}
