/*
 * Event carrying the wheel angle in degrees for one rotation update, together with its source
 * object.
 */
package at.increase.cooldialplate;

import java.util.EventObject;

public final class RotateEvent extends EventObject {
    private float angle;

    public RotateEvent(final Object o, final float angle) {
        super(o);
        this.angle = angle;
    }

    public final float getAngle() {
        return this.angle;
    }
}
