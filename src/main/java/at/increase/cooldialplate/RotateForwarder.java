/*
 * Passes each rotation angle from the dial straight to the activity's renderer, so the drawn wheel
 * follows both touches and spin-back.
 */
package at.increase.cooldialplate;

final class RotateForwarder implements RotateListener {
    final CoolDialPlateActivity activity;

    RotateForwarder(final CoolDialPlateActivity coolDialPlateActivity) {
        this.activity = coolDialPlateActivity;
    }

    public final void onRotate(final RotateEvent event) {
        this.activity.renderer.setRotation(event.getAngle());
    }
}
