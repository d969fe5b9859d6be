/*
 * Event that carries the index of a selected dial point together with the source object passed in.
 */
package at.increase.cooldialplate;

import java.util.EventObject;

public final class DigitEvent extends EventObject {
    private int index;

    public DigitEvent(final Object o, final int index) {
        super(o);
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }
}
