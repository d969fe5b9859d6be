/*
 * Completes the show animation: the widget is raised above its siblings, pinned to the bottom with
 * a margin that leaves phoneBookHeight of it in view, and opened for input and focus.
 */
package at.increase.cooldialplate;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import at.increase.phonebook.PhoneBookWidget;

final class PhonebookShowAnimationListener implements
		Animation.AnimationListener {
    private final PhoneBookWidget widget;
    final CoolDialPlateActivity activity;

    PhonebookShowAnimationListener(final CoolDialPlateActivity coolDialPlateActivity,
                                   final PhoneBookWidget book) {
                this.activity = coolDialPlateActivity;
                this.widget = book;
            }

	public final void onAnimationEnd(final Animation animation) {
        this.widget.bringToFront();
        // The existing params are cast and edited in place, so the widget's parent must hand out
        // FrameLayout params or the cast throws.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.widget
				.getLayoutParams();
        // Example: a 500 px widget with phoneBookHeight 300 gets a margin of -200, so its top 300
        // px show.
        layoutParams.bottomMargin = this.activity.phoneBookHeight
				- this.widget.getHeight();
        layoutParams.gravity = Gravity.BOTTOM;
        this.widget.setLayoutParams(layoutParams);
        this.widget.setEnabled(true);
        this.widget.setFocusable(true);
        // FOCUS_AFTER_DESCENDANTS lets the widget take focus only when none of its children want
        // it.
        this.widget
				.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public final void onAnimationRepeat(Animation animation) {}

	public final void onAnimationStart(Animation animation) {}
}
