/*
 * Handles a dialog button by sending the user from the main screen to this package's store
 * listing. It keeps the activity so that the view intent starts from it and carries its package
 * name.
 */
package at.increase.cooldialplate;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BuyClickListener implements DialogInterface.OnClickListener {
    final CoolDialPlateActivity activity;

    BuyClickListener(final CoolDialPlateActivity coolDialPlateActivity) {
		this.activity = coolDialPlateActivity;
	}

	/**
	 * Opens the app's own page in the store app.
	 */
	public final void onClick(final DialogInterface dialogInterface,
			final int which) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + this.activity.getPackageName())));
    }
}
