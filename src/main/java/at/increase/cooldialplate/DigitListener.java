/*
 * Receives one call for each digit the dial wheel selects.
 */
package at.increase.cooldialplate;

public interface DigitListener {
    void onDigitSelected(final DigitEvent event);
}
