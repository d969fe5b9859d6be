/*
 * Click handler that removes the last character of the dialled number and redraws it, then gives
 * sound and vibration feedback according to Prefs.
 */
package at.increase.cooldialplate;

import android.view.View;

import at.increase.sound.SoundManager;

final class DeleteDigitClickListener implements View.OnClickListener {
    final CoolDialPlateActivity activity;

    DeleteDigitClickListener(final CoolDialPlateActivity coolDialPlateActivity) {
		this.activity = coolDialPlateActivity;
	}

	public final void onClick(final View view) {
        // Example: "0664" becomes "066". On an empty number nothing is cut or redrawn, yet the
        // feedback below still runs, so every tap is answered.
        if (this.activity.lastNumber.length() > 0) {
            this.activity.lastNumber = this.activity.lastNumber.substring(0,
					this.activity.lastNumber.length() - 1);
            this.activity.showNumber(this.activity.lastNumber);
        }
        if (Prefs.isSoundEnabled(this.activity)) {
            SoundManager.getInstance(
					this.activity).play("stopperSound");
        }
        if (Prefs.isVibrateEnabled(this.activity)) {
            this.activity.vibrator.vibrate(50L);
        }
    }
}
