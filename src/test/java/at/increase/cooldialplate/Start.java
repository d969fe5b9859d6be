/*
 * Boots the main activity from a launcher intent under Robolectric, with a fake contacts provider
 * registered first. It then drains the main looper until an alert dialog appears or about five
 * seconds pass. It prints the position, size and state of the main views and paints the window,
 * plus any dialog centred over it, into a PNG. The order matters: views are measured and drawn
 * only after the looper has run the posted work.
 */
package at.increase.cooldialplate;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import contacts.ContactsProvider;

/**
 * The start: opens the main screen as the launcher does, under Robolectric as the Android host, prints
 * what it shows and writes target/screen.png. Run alone: mvn -q test -Dtest=Start
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Registered before the activity is built, since the phonebook may query the contacts
		// authority during setup.
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		CoolDialPlateActivity activity = Robolectric.buildActivity(CoolDialPlateActivity.class, launcher).setup().get();
		AlertDialog dialog = null;
		// Polls up to 500 times at 10 ms each, about five seconds in all, and idles the main
		// looper each time so that posted work such as a dialog can run. It stops early once a
		// dialog is seen and leaves dialog null if none appears.
		for (int i = 0; i < 500 && dialog == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}

		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen " + screen.getWidth() + " x " + screen.getHeight() + " px, skin "
				+ at.increase.theme.ThemeManager.getInstance(activity).getThemeName());
		System.out.println("Dial surface: " + describe(activity.findViewById(R.id.surfaceView)));
		System.out.println("Number display: \"" + ((TextView) activity.findViewById(R.id.textView1)).getText() + "\" "
				+ describe(activity.findViewById(R.id.textView1)));
		System.out.println("Delete button: " + describe(activity.findViewById(R.id.deleteButton)));
		System.out.println("Call button: " + describe(activity.findViewById(R.id.callButton)));
		System.out.println("Phonebook panel: " + describe(activity.findViewById(R.id.phoneBook)));

		// The bitmap takes the decor view's size, so layout must have given it nonzero dimensions,
		// or createBitmap throws.
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(png);
		screen.draw(canvas);
		if (dialog != null) {
			System.out.println("Dialog: \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage()
					+ " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]"
					+ (shadowOf(dialog).isCancelable() ? "" : ", not cancelable"));
			View box = dialog.getWindow().getDecorView();
			// Centres the dialog's own decor view over the screen picture: a 1080 x 1920 screen
			// and a 900 x 600 box shift the canvas by (90, 660).
			canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		File file = new File("target/screen.png");
		// Try-with-resources closes the stream even if compress throws; opening fails if the
		// target folder does not exist.
		try (FileOutputStream out = new FileOutputStream(file)) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + file.getAbsolutePath());
	}

	/**
	 * The coordinates are relative to the view's parent, not to the screen, and only states other
	 * than visible and enabled are appended.
	 */
	private static String describe(View view) {
		return "at (" + view.getLeft() + ", " + view.getTop() + ") " + view.getWidth() + " x " + view.getHeight()
				+ (view.getVisibility() == View.VISIBLE ? "" : ", hidden") + (view.isEnabled() ? "" : ", disabled");
	}
}
