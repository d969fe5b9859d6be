/*
 * Checks how the main screen reacts to the licence check it starts at launch and to each outcome
 * reported through LicenseCallback. The check made at start is refused, so startRefused waits for
 * the resulting dialog. newCheck then puts a fresh LicenseChecker on the activity and builds a
 * callback as a new check would, so that allow, applicationError and dontAllow can be called
 * directly. Each test then inspects the dialog, the toast and whether the checker was cleared.
 */
package at.increase.cooldialplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.vending.licensing.LicenseChecker;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest extends ActivityCase {

	/** Starts the screen and waits for the check begun at start to answer. */
	private AlertDialog startRefused() throws Exception {
		start();
		// The answer arrives asynchronously, so the test polls until a dialog appears.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A callback for a check made anew, as checkLicense makes it. */
	private LicenseCallback newCheck() {
		// Clearing the earlier dialog means later asserts see only what this outcome shows.
		ShadowAlertDialog.reset();
		// Each outcome is expected to set licenseChecker back to null, so one is set first for
		// that assert to mean anything.
		activity.licenseChecker = new LicenseChecker(activity, null, "");
		return new LicenseCallback(activity, (byte) 0);
	}

	@Test
	public void refusedLicenceShowsTheNotLicensedDialog() throws Exception {
		AlertDialog dialog = startRefused();
		assertEquals(activity.getString(R.string.not_licensed_title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.not_licensed), shadowOf(dialog).getMessage().toString());
		// The dialog can't be cancelled, and the wheel stays disabled while it shows.
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(activity.findViewById(R.id.surfaceView).isEnabled());
		assertNull(activity.licenseChecker);

		// The positive button opens the store listing but leaves the screen running; only the
		// negative one finishes it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The package name is appended to the store URI, so this string follows the application
		// id.
		assertEquals("market://details?id=at.increase.cooldialplate", store.getDataString());
		assertFalse(activity.isFinishing());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void errorOutcomeShowsItsMessage() throws Exception {
		startRefused();
		newCheck().applicationError(3);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error on license check: 3", ShadowToast.getTextOfLatestToast());
		assertNull(activity.licenseChecker);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void licensedOutcomeShowsNoDialog() throws Exception {
		startRefused();
		newCheck().allow();
		idle();
		assertNull(activity.licenseChecker);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void retryAsksTheServerAgainUpToTheLimit() throws Exception {
		startRefused();
		// an interrupt cuts the ten seconds' wait short; the retry still goes to the server
		Thread.currentThread().interrupt();
		newCheck().dontAllow(291);
		// Thread.interrupted returning false shows the retry's wait consumed the flag instead of
		// leaving it set for the rest of the test.
		assertFalse(Thread.interrupted());
		// The retried check is refused again and shows the dialog once more.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		LicenseCallback callback = newCheck();
		Field retries = LicenseCallback.class.getDeclaredField("retryCount");
		retries.setAccessible(true);
		// The test expects 11 to be past the retry limit, so the next refusal shows the
		// server-error toast instead of retrying or showing the dialog.
		retries.set(callback, 11);
		callback.dontAllow(291);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.not_licensed_server_error), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
