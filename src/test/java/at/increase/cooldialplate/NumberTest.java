/*
 * Covers the number display and the controls around it: delete and long-press clear with their
 * feedback, the call button, DIAL and VIEW intents from other apps, the options menu, preference
 * reading through Prefs, skin and colour changes, and the back key. Numbers are entered with dial,
 * so these tests go through the intent path rather than the wheel. Effects are read back from the
 * shadow vibrator and the named sound tracks.
 */
package at.increase.cooldialplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.net.Uri;
import android.preference.ListPreference;
import android.provider.ContactsContract;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.increase.theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class NumberTest extends ActivityCase {

	private String number() {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void deleteDropsTheLastDigitAndLongPressClearsTheNumber() throws Exception {
		start();
		// dial sends a DIAL intent, so the display reads 0664 before delete runs.
		dial("0664");
		activity.findViewById(R.id.deleteButton).performClick();
		assertEquals("066", number());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track("stopperSound").getPlayState());
		// A delete gives 50 ms of vibration along with the stopper sound.
		assertEquals(50, shadowOf(activity.vibrator).getMilliseconds());

		// The track is stopped by hand so the next assert sees a new play, not the one still
		// running.
		track("stopperSound").stop();
		// performLongClick returns true only when the long-click listener handled the press.
		assertTrue(activity.findViewById(R.id.deleteButton).performLongClick());
		assertEquals("", number());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track("stopperSound").getPlayState());
		// nothing left to delete: the feedback still comes
		track("stopperSound").stop();
		activity.findViewById(R.id.deleteButton).performClick();
		assertEquals("", number());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track("stopperSound").getPlayState());
	}

	@Test
	public void deleteIsSilentWhenTheSettingsSaySo() throws Exception {
		// Both effects are off before start; the number still changes as usual.
		prefs().edit().putBoolean("effect_sound", false).putBoolean("effect_vibrate", false).commit();
		start();
		dial("12");
		activity.findViewById(R.id.deleteButton).performClick();
		activity.findViewById(R.id.deleteButton).performLongClick();
		assertEquals("", number());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, track("stopperSound").getPlayState());
		assertEquals(0, shadowOf(activity.vibrator).getMilliseconds());
	}

	@Test
	public void callButtonCallsTheNumberShown() throws Exception {
		start();
		// With an empty display the call button starts nothing.
		activity.findViewById(R.id.callButton).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		dial("0664123");
		activity.findViewById(R.id.callButton).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes straight out as ACTION_CALL with a tel URI of the shown digits.
		assertEquals(Uri.parse("tel:0664123"), call.getData());
	}

	@Test
	public void dialIntentsFromOtherAppsPutTheirNumberOnTheDisplay() throws Exception {
		// When started with a DIAL intent, the number appears only once the window gains focus,
		// not at create.
		start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0664123")));
		assertEquals("", number());
		controller.windowFocusChanged(true);
		assertEquals("0664123", number());
		// later focus changes keep what is shown
		dial("0699");
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertEquals("0699", number());
		// A VIEW intent with a tel URI is taken as well, with the plus and spaces kept as given.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+43 1 234")));
		assertEquals("+43 1 234", number());
		// other schemes and actions leave it
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:a@b.at")));
		controller.newIntent(new Intent(Intent.ACTION_SEND, Uri.parse("tel:999")));
		assertEquals("+43 1 234", number());
	}

	@Test
	public void menuOpensTheSettingsAndAddsTheNumberAsContact() throws Exception {
		start();
		activity.renderer.onSurfaceCreated(recordingGl(new ArrayList<>()), null);
		// A PopupMenu supplies a real Menu to inflate into, since the test calls the menu
		// callbacks itself.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.callButton)).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// Add contact is disabled while the display is empty and enabled once a number shows, as
		// onPrepareOptionsMenu recomputes it.
		assertFalse(menu.findItem(R.id.addContact).isEnabled());
		dial("0664");
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.addContact).isEnabled());

		shadowOf(activity).clickMenuItem(R.id.addContact);
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, add.getAction());
		assertEquals(Uri.parse("tel:0664"), add.getData());
		assertTrue(add.getBooleanExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, false));

		shadowOf(activity).clickMenuItem(R.id.config);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// The settings screen is built from the captured intent to check that every key the app
		// reads has a preference.
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		for (String key : new String[] { "appearance_skin", "appearance_color", "effect_vibrate", "effect_vibrate_return",
				"effect_vibrate_forward", "effect_sound", "behavior_accuracy", "behavior_phonebook" }) {
			assertNotNull(key, screen.findPreference(key));
		}
		ListPreference skin = (ListPreference) screen.findPreference("appearance_skin");
		// Setting the list value stores brushedmetal, which Prefs.getSkin reports as bm.
		skin.setValue("brushedmetal");
		assertEquals("bm", Prefs.getSkin(activity));
	}

	@Test
	public void prefsReadTheStoredValuesWithTheirFallbacks() throws Exception {
		start();
		activity.renderer.onSurfaceCreated(recordingGl(new ArrayList<>()), null);
		// With nothing stored, the defaults are: vibrate and forward vibrate on, return vibrate
		// off, sound and phonebook on, skin default, and colour #FF3e97bf.
		assertTrue(Prefs.isVibrateEnabled(activity));
		assertFalse(Prefs.isVibrateReturnEnabled(activity));
		assertTrue(Prefs.isVibrateForwardEnabled(activity));
		assertTrue(Prefs.isSoundEnabled(activity));
		assertTrue(Prefs.isPhonebookEnabled(activity));
		assertEquals("default", Prefs.getSkin(activity));
		assertEquals(Color.parseColor("#FF3e97bf"), Prefs.getColor(activity));
		// Only the relation is checked: high accuracy gives a smaller value than the default.
		int low = Prefs.getAccuracy(activity);

		prefs().edit().putString("behavior_accuracy", "high").putString("appearance_color", "red").commit();
		assertTrue(Prefs.getAccuracy(activity) < low);
		// Named colours map to fixed ARGB values; purple gives the default colour with alpha 7F
		// instead of FF.
		assertEquals(Color.parseColor("#8cff1f09"), Prefs.getColor(activity));
		prefs().edit().putString("appearance_color", "purple").commit();
		assertEquals(Color.parseColor("#7F3e97bf"), Prefs.getColor(activity));
		prefs().edit().putString("appearance_skin", "rusty").commit();
		// With the rusty skin, getColor is white whatever colour is stored.
		assertEquals(Color.WHITE, Prefs.getColor(activity));
	}

	@Test
	public void skinChangeRestartsTheScreenWithTheNewTheme() throws Exception {
		start();
		// Writing the skin already in use changes nothing, while a different skin finishes the
		// screen and starts it anew.
		prefs().edit().putString("appearance_skin", "default").commit();
		assertFalse(activity.isFinishing());

		prefs().edit().putString("appearance_skin", "rusty").commit();
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(CoolDialPlateActivity.class.getName(), restart.getComponent().getClassName());
		// The restart intent is launched as a new activity, which reads rusty from the stored
		// preferences.
		start(restart);
		assertEquals("rusty", ThemeManager.getInstance(activity).getThemeName());
		// The rusty theme also sets the display's text colour.
		assertEquals(Color.parseColor("#FF452612"), ((TextView) activity.findViewById(R.id.textView1)).getCurrentTextColor());
	}

	@Test
	public void colourChangeReTintsTheBackground() throws Exception {
		start();
		List<String> calls = new ArrayList<>();
		// The calls from surface creation are cleared so that only the frame's own calls are
		// searched.
		activity.renderer.onSurfaceCreated(recordingGl(calls), null);
		calls.clear();
		activity.renderer.onDrawFrame(recordingGl(calls));
		// The default colour #FF3e97bf reaches the background as glColor4f with each byte over 255
		// and alpha 1.0.
		assertTrue(calls.toString(), calls.contains("glColor4f[" + 0x3e / 255f + ", " + 0x97 / 255f + ", " + 0xbf / 255f + ", 1.0]"));

		prefs().edit().putString("appearance_color", "green").commit();
		calls.clear();
		activity.renderer.onDrawFrame(recordingGl(calls));
		// After green is stored, the very next frame already uses the new tint, without a restart;
		// its alpha is A0/255.
		assertTrue(calls.toString(), calls.contains("glColor4f[" + 0x84 / 255f + ", 1.0, 0.0, " + 0xA0 / 255f + "]"));
	}

	@Test
	public void backSendsTheAppToTheBackground() {
		start();
		activity.onBackPressed();
		// Back moves the task behind others instead of finishing the activity.
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
	}
}
