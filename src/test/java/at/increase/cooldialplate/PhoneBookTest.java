/*
 * Tests the contact lookup that runs as digits are dialled. Contacts are seeded through
 * addContact, a number is delivered with dial, and lookUp waits until the list gets a new adapter
 * before reading the PhoneBookEntry rows from it. The tests check the panel sliding in and out and
 * the call button it disables, matching by digits and by keypad letters, the limit and order of
 * results, photos, tapping to call, the close button, a lookup cut short by an interrupt, and the
 * setting that turns lookup off.
 */
package at.increase.cooldialplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.increase.phonebook.PhoneBookEntry;
import at.increase.phonebook.PhoneBookWidget;
import contacts.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest extends ActivityCase {

	private PhoneBookWidget book() {
		return (PhoneBookWidget) activity.findViewById(R.id.phoneBook);
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.listView);
	}

	/** Dials the number and waits for its lookup to be listed. */
	private PhoneBookEntry[] lookUp(String number) throws Exception {
		// Compares adapter identity, so lookUp relies on each finished lookup setting a new
		// adapter; a lookup that sets none makes waitFor time out.
		ListAdapter before = list().getAdapter();
		dial(number);
		waitFor(() -> list().getAdapter() != before);
		PhoneBookEntry[] found = new PhoneBookEntry[list().getAdapter().getCount()];
		for (int i = 0; i < found.length; i++) {
			found[i] = (PhoneBookEntry) list().getAdapter().getItem(i);
		}
		return found;
	}

	/** Lets the panel's slide run to its end. */
	private static void slide() {
		// Advances the main looper's clock by 600 ms, so posted animation steps run without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@Test
	public void matchingNumberSlidesThePanelInAndNoMatchSlidesItOut() throws Exception {
		addContact(1, "Max Muster", "0664123456", 0);
		addContact(2, "Eva", "0711", 0);
		start();
		PhoneBookEntry[] found = lookUp("0664");
		assertEquals(1, found.length);
		assertEquals("0664123456", found[0].getNumber());
		// The matched digits are wrapped in a red font tag inside the number; here 664 starts
		// after the leading 0.
		assertEquals("0<font color='red'>664</font>123456", found[0].getMarkedNumber());
		assertTrue(activity.phoneBookShown);
		// While the panel shows, the call button is disabled.
		assertFalse(activity.findViewById(R.id.callButton).isEnabled());
		slide();
		assertEquals(View.VISIBLE, book().getVisibility());

		// A number with no match gives an empty list, which hides the panel and re-enables the
		// call button once the slide ends.
		assertEquals(0, lookUp("999").length);
		assertFalse(activity.phoneBookShown);
		slide();
		assertTrue(activity.findViewById(R.id.callButton).isEnabled());
	}

	@Test
	public void namesAreFoundByTheirKeypadLetters() throws Exception {
		addContact(1, "Anna", "0316555", 0);
		addContact(2, "Bob", "0316777", 0);
		start();
		// 2662 matches Anna by its keypad letters, so the whole name is marked and the number
		// stays plain.
		PhoneBookEntry[] found = lookUp("2662");
		assertEquals(1, found.length);
		assertEquals("<font color='red'>Anna</font>", found[0].getName());
		assertEquals("0316555", found[0].getMarkedNumber());
	}

	@Test
	public void atMostTenAreListedMostRecentlyContactedFirst() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Numbers 069901 to 0699012 all contain 0699, and each contact's id is also its last
			// contact time.
			addContact(i, "Contact " + i, "06990" + i, 0);
		}
		start();
		PhoneBookEntry[] found = lookUp("0699");
		assertEquals(10, found.length);
		// Results are sorted by last contact time, newest first, and cut to ten: ids 12 down to 3,
		// so 1 and 2 are left out.
		assertEquals(12, found[0].getId());
		assertEquals(3, found[9].getId());
	}

	@Test
	public void rowsGetTheContactsPhotos() throws Exception {
		// A 7x5 bitmap is stored as PNG in the data table, and its id is taken from the URI the
		// insert returns.
		Bitmap photo = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
		long photoId = Long.parseLong(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI, values).getLastPathSegment());
		addContact(3, "Max", "0664123", photoId);
		start();
		lookUp("664");
		slide();
		// The photo loads after the row appears, so the test waits for a row whose badge has the
		// photo's width of 7.
		waitFor(() -> list().getChildCount() == 1 && badge(0).getWidth() == 7);
		// Each row's view is tagged with its contact id as a Long.
		assertEquals(3L, list().getChildAt(0).getTag());
	}

	private Bitmap badge(int row) {
		ImageView badge = (ImageView) list().getChildAt(row).findViewById(R.id.badge);
		return ((BitmapDrawable) badge.getDrawable()).getBitmap();
	}

	@Test
	public void tappingAContactCallsItsNumber() throws Exception {
		addContact(1, "Max", "0664123", 0);
		start();
		lookUp("664");
		slide();
		waitFor(() -> list().getChildCount() == 1);
		// Tapping a row calls the stored plain number, not the marked one.
		list().performItemClick(list().getChildAt(0), 0, 0);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0664123", call.getDataString());
	}

	@Test
	public void closeButtonSlidesThePanelOut() throws Exception {
		addContact(1, "Max", "0664123", 0);
		start();
		lookUp("664");
		slide();
		assertTrue(activity.phoneBookShown);
		// The close button clears the flag at once, and after the slide the call button works
		// again.
		activity.findViewById(R.id.closeButton).performClick();
		assertFalse(activity.phoneBookShown);
		slide();
		assertTrue(activity.findViewById(R.id.callButton).isEnabled());
	}

	/** Contacts whose lookup is interrupted as it starts reading rows, as a newer lookup does. */
	public static class ReplacedLookupProvider extends ContactsProvider {
		/**
		 * Static so the test can reach the cursor the provider handed out.
		 */
		static Cursor cursor;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			// Sets the interrupt flag on the querying thread, so the lookup sees an interrupt just
			// as it starts reading rows.
			Thread.currentThread().interrupt();
			return cursor;
		}
	}

	@Test
	public void aReplacedLookupClosesItsCursorAndListsNothing() throws Exception {
		// Registered for the contacts authority in place of the provider set up before the test.
		Robolectric.setupContentProvider(ReplacedLookupProvider.class, "com.android.contacts");
		addContact(1, "Max", "0664123", 0);
		start();
		dial("0664");
		// An interrupted lookup must close its cursor and never set an adapter, so the list keeps
		// none.
		waitFor(() -> ReplacedLookupProvider.cursor != null && ReplacedLookupProvider.cursor.isClosed());
		assertNull(list().getAdapter());
	}

	@Test
	public void phonebookSettingOffLooksNothingUp() throws Exception {
		prefs().edit().putBoolean("behavior_phonebook", false).commit();
		addContact(1, "Max", "0664123", 0);
		start();
		dial("0664");
		// There is no adapter change to wait for, so the test sleeps and idles once to give any
		// lookup time to show.
		Thread.sleep(200);
		idle();
		assertNull(list().getAdapter());
		// The panel stays INVISIBLE, not GONE, when no lookup runs.
		assertEquals(View.INVISIBLE, book().getVisibility());
	}
}
