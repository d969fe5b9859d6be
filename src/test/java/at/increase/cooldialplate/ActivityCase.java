/*
 * Base for the Robolectric tests of the main screen. Before each test it clears the cached
 * preferences and the ThemeManager and SoundManager singletons by reflection and registers
 * ContactsProvider under the contacts authority; start then builds the activity through its full
 * launch. Tests drive the screen with dial, idle and waitFor, seed contacts with addContact, and
 * inspect sound and drawing through track and recordingGl. After each test the activity's lookup
 * thread is joined, so its work ends before the next test resets the process.
 */
package at.increase.cooldialplate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import at.increase.sound.SoundManager;
import at.increase.theme.ThemeManager;
import contacts.ContactsProvider;

/**
 * Starts the main screen as the launcher does, with the contacts stand-in registered and the
 * process-wide singletons made fresh for each test.
 */
abstract class ActivityCase {
	/**
	 * Set by start; dial uses it, so start must run first.
	 */
	ActivityController<CoolDialPlateActivity> controller;
	CoolDialPlateActivity activity;

	@Before
	public void freshProcess() throws Exception {
		// Without these resets the static instances would keep an earlier test's preferences,
		// theme and tracks, and every later start would reuse them.
		setStatic(Prefs.class, "prefs", null);
		setStatic(ThemeManager.class, "instance", null);
		setStatic(SoundManager.class, "instance", null);
		// Registered before start so that the screen's first contact query already reaches
		// ContactsProvider.
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
	}

	/** A lookup still running would reach the next test's contacts. */
	@After
	public void letTheLookupEnd() throws Exception {
		// Tests that never call start leave activity null, so there is nothing to wait on.
		if (activity != null) {
			Field lookup = CoolDialPlateActivity.class.getDeclaredField("lookupThread");
			lookup.setAccessible(true);
			Thread thread = (Thread) lookup.get(activity);
			if (thread != null) {
				// Waits at most five seconds and then goes on, even if the thread still runs.
				thread.join(5000);
			}
		}
	}

	/**
	 * Writes a static field whether it is private or not; the field must be declared on the given
	 * type itself, not inherited.
	 */
	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	CoolDialPlateActivity start() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	CoolDialPlateActivity start(Intent intent) {
		// setup runs the whole launch sequence through resume, so the screen is ready when this
		// returns.
		controller = Robolectric.buildActivity(CoolDialPlateActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background threads do their part. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 10 ms sleep give about five seconds before failing; the condition is
		// checked after each idle, so results posted to the main looper are seen.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Adds a phone row to the contacts stand-in; the contact id doubles as its last contact time. */
	static void addContact(long id, String name, String number, long photoId) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
		values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		values.put(ContactsContract.CommonDataKinds.Phone.PHOTO_ID, photoId);
		// Using the id as contact time makes a higher id count as more recently contacted; ids 1
		// to 12 put 12 first.
		values.put(ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED, id);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Hands the screen a number as another app's DIAL intent does. */
	void dial(String number) {
		// Delivers the intent to the running activity through newIntent instead of launching a new
		// one.
		controller.newIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/** The track that SoundManager plays under the given name. */
	static AudioTrack track(String name) {
		try {
			Field tracks = SoundManager.class.getDeclaredField("tracks");
			tracks.setAccessible(true);
			// getInstance ignores its context; if start has not run yet, it creates an empty
			// instance and this returns null.
			return (AudioTrack) ((java.util.Map<?, ?>) tracks.get(SoundManager.getInstance(null))).get(name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A GL10 in the host's place: it records each call with its arguments and hands out texture ids. */
	static GL10 recordingGl(List<String> calls) {
		// A one-element array lets the lambda change the counter; texture ids start at 1 and rise
		// by one per glGenTextures call.
		int[] nextTexture = { 0 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					List<Object> values = new ArrayList<>();
					if (args != null) {
						for (Object arg : args) {
							// Arrays and buffers are recorded as *, so the strings compare by
							// value and don't depend on object identity.
							values.add(arg instanceof int[] || arg instanceof java.nio.Buffer ? "*" : arg);
						}
					}
					// A recorded call reads like glRotatef[30.0, 0.0, 0.0, 1.0], the argument
					// list's toString after the method name, which the tests match against.
					calls.add(method.getName() + values);
					// glGenTextures(n, textures, offset) gets one new id written at the offset, so
					// the tests count these calls to know how many textures were made.
					if (method.getName().equals("glGenTextures")) {
						((int[]) args[1])[(Integer) args[2]] = ++nextTexture[0];
					}
					return null;
				});
	}
}
