/*
 * Long-press handler that empties the dialled number and redraws it, then gives the stopper sound
 * and a 50 ms vibration, each only if Prefs has it enabled.
 */
package at.increase.cooldialplate;

import android.view.View;

import at.increase.sound.SoundManager;

final class ClearNumberLongClickListener implements
		View.OnLongClickListener {
    final CoolDialPlateActivity activity;

    ClearNumberLongClickListener(final CoolDialPlateActivity coolDialPlateActivity) {
		this.activity = coolDialPlateActivity;
	}

	public final boolean onLongClick(final View view) {
        this.activity.lastNumber = "";
        this.activity.showNumber(this.activity.lastNumber);
        if (Prefs.isSoundEnabled(this.activity)) {
            SoundManager.getInstance(
					this.activity).play("stopperSound");
        }
        if (Prefs.isVibrateEnabled(this.activity)) {
            this.activity.vibrator.vibrate(50L);
        }
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
