/*
 * Receives each change of the dial wheel's angle, from touch or spin-back.
 */
package at.increase.cooldialplate;

public interface RotateListener
{
    void onRotate(final RotateEvent event);
}
