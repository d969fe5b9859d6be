/*
 * Appends the selected dial point's index to the dialled number as decimal text, e.g. index 7
 * turns "06" into "067", then redraws it.
 */
package at.increase.cooldialplate;

final class DigitAppendListener implements DigitListener {
    final CoolDialPlateActivity activity;

    DigitAppendListener(final CoolDialPlateActivity coolDialPlateActivity) {
        this.activity = coolDialPlateActivity;
    }

    public final void onDigitSelected(final DigitEvent event) {
        this.activity.lastNumber = this.activity.lastNumber + event.getIndex();
        this.activity.showNumber(this.activity.lastNumber);
    }
}
