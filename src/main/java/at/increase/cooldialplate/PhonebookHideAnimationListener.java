/*
 * Completes hiding the phone book after its animation: the widget is parked below the bottom edge
 * by a negative margin equal to its height, and the call button is enabled and made focusable.
 */
package at.increase.cooldialplate;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import at.increase.phonebook.PhoneBookWidget;

final class PhonebookHideAnimationListener implements
		Animation.AnimationListener {
    private final PhoneBookWidget widget;
    final CoolDialPlateActivity activity;

    PhonebookHideAnimationListener(final CoolDialPlateActivity coolDialPlateActivity,
                                   final PhoneBookWidget book) {
        this.activity = coolDialPlateActivity;
		this.widget = book;
	}

	public final void onAnimationEnd(final Animation animation) {
        // New params are built from a copy of the old ones; with BOTTOM gravity the margin counts
        // from the lower edge, so a 300 px tall widget gets -300 and sits just out of view.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				this.widget.getLayoutParams());
        layoutParams.bottomMargin = -this.widget.getHeight();
        layoutParams.gravity = Gravity.BOTTOM;
        this.widget.setLayoutParams(layoutParams);
        final View callButton = this.activity.findViewById(R.id.callButton);
        callButton.setEnabled(true);
        callButton.setFocusable(true);
    }

    public final void onAnimationRepeat(Animation animation) {}

	public final void onAnimationStart(Animation animation) {}
}
