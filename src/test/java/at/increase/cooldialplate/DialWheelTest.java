/*
 * Exercises the rotary dial by sending touch events straight to the wheel view's touch listener at
 * positions derived from the theme's hole points. It also drives the renderer with a recording
 * GL10 to read back the plate's rotation. startWheel works out the plate's on-screen offset and
 * half size, turn and dialDigit convert angles into MOVE points around that centre, and plateAngle
 * picks the plate's z rotation out of a drawn frame. The tests cover digit entry, refusal of
 * backward or missed turns, the effect settings, spring-back, layer drawing and skin choice.
 */
package at.increase.cooldialplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import at.increase.cooldialplate.render.DialRenderer;
import at.increase.cooldialplate.render.Rectangle;
import at.increase.theme.Theme;
import at.increase.theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialWheelTest extends ActivityCase {

	private View wheel;
	private int left;
	private int top;
	private float centre;

	private void startWheel() {
		start();
		wheel = activity.findViewById(R.id.surfaceView);
		// The plate is the display width times plate_size and is centred horizontally; for
		// example, width 480 with plate_size 1.0 gives size 480, left 0 and centre 240.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int size = (int) (width * activity.getResources().getDimension(R.dimen.plate_size));
		left = (width - size) / 2;
		top = (int) activity.getResources().getDimension(R.dimen.margin_top);
		// Hole points are in plate coordinates from 0 to size, so centre is the pivot in those
		// same coordinates.
		centre = size / 2f;
	}

	private Theme theme() {
		return ThemeManager.getInstance(activity).getTheme();
	}

	private void touch(int action, double x, double y) {
		// Adds the plate's offset to turn plate coordinates into view coordinates; the event goes
		// only to the listener, not through the view hierarchy.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, (float) x + left, (float) y + top, 0);
		shadowOf(wheel).getOnTouchListener().onTouch(wheel, event);
	}

	/** Presses the digit's hole and turns the wheel clockwise through the given angles, in degrees. */
	private void turn(int digit, double... angles) {
		Point hole = theme().getDialPoints()[digit];
		double dx = hole.x - centre;
		double dy = hole.y - centre;
		touch(MotionEvent.ACTION_DOWN, hole.x, hole.y);
		for (double angle : angles) {
			// Rotates about the plate centre at the hole's radius; screen y grows downward, so a
			// positive angle moves clockwise, and a hole straight right of centre turned 90
			// degrees ends straight below it.
			double a = Math.atan2(dy, dx) + Math.toRadians(angle);
			double r = Math.hypot(dx, dy);
			touch(MotionEvent.ACTION_MOVE, centre + r * Math.cos(a), centre + r * Math.sin(a));
		}
	}

	/** The angle in degrees from the digit's hole to the stopper. */
	private double stopperAngle(int digit) {
		Point hole = theme().getDialPoints()[digit];
		Point stopper = theme().getCenterPoint();
		// The difference of the two bearings from the centre, normalised to 0..360 so the
		// clockwise turn is never negative; a hole at -30 and the stopper at 60 give 90.
		double angle = Math.toDegrees(Math.atan2(stopper.y - centre, stopper.x - centre) - Math.atan2(hole.y - centre, hole.x - centre));
		return (angle + 360) % 360;
	}

	/** Turns the wheel in steps of 10 degrees to just past the stopper. */
	private void dialDigit(int digit) {
		double stop = stopperAngle(digit);
		List<Double> angles = new ArrayList<>();
		// A stopper angle of 45 gives moves to 10, 20, 30 and 40, then 48.
		for (double a = 10; a < stop; a += 10) {
			angles.add(a);
		}
		// The last step overshoots by 3 degrees; releasedWheelSpinsBackToRest still expects the
		// plate at the stopper angle within half a degree.
		angles.add(stop + 3);
		turn(digit, angles.stream().mapToDouble(Double::doubleValue).toArray());
	}

	private String number() {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	/** Draws one frame in the host's place and returns the plate's turn, the third layer's z rotation. */
	private static float plateAngle(DialRenderer renderer) {
		List<String> calls = new ArrayList<>();
		renderer.onDrawFrame(recordingGl(calls));
		List<Float> turns = new ArrayList<>();
		for (String call : calls) {
			// Only rotations about the z axis are kept; the angle is the text between "glRotatef["
			// and the first comma, so glRotatef[30.0, 0.0, 0.0, 1.0] gives 30.
			if (call.startsWith("glRotatef") && call.endsWith(", 0.0, 0.0, 1.0]")) {
				turns.add(Float.parseFloat(call.substring("glRotatef[".length(), call.indexOf(','))));
			}
		}
		// One z rotation per layer; index 2 is the plate.
		assertEquals(4, turns.size());
		return turns.get(2);
	}

	@Test
	public void dialsTheDigitWhoseHoleIsTurnedToTheStopper() throws Exception {
		startWheel();
		dialDigit(3);
		assertEquals("3", number());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track("stopperSound").getPlayState());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track("rotateSound_1").getPlayState());
		// A dialled digit gives 40 ms of vibration, with the stopper and turning sounds both
		// playing.
		assertEquals(40, shadowOf(activity.vibrator).getMilliseconds());
	}

	@Test
	public void aTurnBackOrAMissedHoleDialsNothing() throws Exception {
		startWheel();
		// The last step goes back from 40 to -10 degrees, a counter-clockwise turn; after the
		// release no digit is entered.
		turn(1, 20, 40, -10);
		touch(MotionEvent.ACTION_UP, 0, 0);
		assertEquals("", number());

		// between two holes: nothing is pressed, so no turn dials
		Point one = theme().getDialPoints()[1];
		Point two = theme().getDialPoints()[2];
		// The midpoint of holes 1 and 2, moved 40 pixels on each axis, is on no hole, so the press
		// catches nothing and the move to the top centre dials nothing.
		touch(MotionEvent.ACTION_DOWN, (one.x + two.x) / 2.0 + 40, (one.y + two.y) / 2.0 + 40);
		touch(MotionEvent.ACTION_MOVE, centre, 0);
		touch(MotionEvent.ACTION_UP, 0, 0);
		assertEquals("", number());
	}

	@Test
	public void soundAndVibrationFollowTheSettings() throws Exception {
		// The settings are written before start; the digit is still entered, only without effects.
		prefs().edit().putBoolean("effect_sound", false).putBoolean("effect_vibrate", false)
				.putBoolean("effect_vibrate_forward", false).commit();
		startWheel();
		dialDigit(5);
		assertEquals("5", number());
		// With sound off the tracks exist but are never started, so they stay STOPPED.
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, track("stopperSound").getPlayState());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, track("rotateSound_1").getPlayState());
		assertEquals(0, shadowOf(activity.vibrator).getMilliseconds());
	}

	@Test
	public void releasedWheelSpinsBackToRest() throws Exception {
		startWheel();
		List<String> calls = new ArrayList<>();
		// Called first, as the host would before any frame, so that plateAngle can draw.
		activity.renderer.onSurfaceCreated(recordingGl(calls), null);
		dialDigit(1);
		float turned = plateAngle(activity.renderer);
		// While the finger is still down, the plate sits at hole 1's stopper angle within half a
		// degree, despite the 3-degree overshoot.
		assertEquals(stopperAngle(1), turned, 0.5);

		touch(MotionEvent.ACTION_UP, 0, 0);
		// The spring-back goes on after the release, so waitFor polls until the end sound plays;
		// by then the turning-back sound must have stopped.
		waitFor(() -> track("rotateBackwardEndSound").getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, track("rotateBackwardSound").getPlayState());
		// The plate must come back to exactly 0 degrees.
		waitFor(() -> plateAngle(activity.renderer) == 0f);
	}

	@Test
	public void rendererDrawsTheSkinsFourLayersWithThePlateTurned() throws Exception {
		startWheel();
		List<String> calls = new ArrayList<>();
		activity.renderer.onSurfaceCreated(recordingGl(calls), null);
		// The sizes come from the wheel view as laid out by start.
		activity.renderer.onSurfaceChanged(recordingGl(calls), wheel.getWidth(), wheel.getHeight());
		turn(4, 10, 20, 30);

		calls.clear();
		activity.renderer.onDrawFrame(recordingGl(calls));
		// The first frame after creation makes one texture per layer and draws each layer once.
		assertEquals(4, calls.stream().filter(c -> c.startsWith("glGenTextures")).count());
		assertEquals(4, calls.stream().filter(c -> c.startsWith("glDrawElements")).count());
		// Turns of 10, 20 and 30 degrees leave the plate at 30 while the finger is still down.
		assertEquals(30f, plateAngle(activity.renderer), 0.5f);
		// the next frame reuses the uploaded textures
		calls.clear();
		activity.renderer.onDrawFrame(recordingGl(calls));
		assertEquals(0, calls.stream().filter(c -> c.startsWith("glGenTextures")).count());
	}

	@Test
	public void aLayerWithoutBitmapDrawsAfterATexturedOneWithTexturingOff() {
		// Rectangle is tested on its own: a textured layer, then a plain coloured one, both
		// recorded into one call list.
		Rectangle plate = new Rectangle(8, 8);
		plate.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		List<String> calls = new ArrayList<>();
		plate.draw(recordingGl(calls));
		new Rectangle(8, 8, Color.WHITE).draw(recordingGl(calls));

		List<Boolean> texturedDraws = new ArrayList<>();
		boolean texturing = false;
		for (String call : calls) {
			// Texturing counts as on from a glEnable of GL_TEXTURE_2D until the matching
			// glDisable, so each draw is tagged with the state in force at that moment.
			texturing = call.equals("glEnable[" + GL10.GL_TEXTURE_2D + "]")
					|| texturing && !call.equals("glDisable[" + GL10.GL_TEXTURE_2D + "]");
			if (call.startsWith("glDrawElements")) {
				texturedDraws.add(texturing);
			}
		}
		// The coloured rectangle must draw with texturing off, even though the layer before it
		// turned texturing on.
		assertEquals(List.of(true, false), texturedDraws);
	}

	@Test
	public void eachSkinNameGivesItsTheme() throws Exception {
		// Pairs of stored skin name and expected theme name: brushedmetal gives bm, and chrome
		// ends on default.
		String[][] skins = { { "default", "default" }, { "brushedmetal", "bm" }, { "rusty", "rusty" }, { "chrome", "default" } };
		for (String[] skin : skins) {
			// The loop runs inside one test, so each pass resets the process state itself; @Before
			// ran only once.
			freshProcess();
			prefs().edit().putString("appearance_skin", skin[0]).commit();
			startWheel();
			assertEquals(skin[1], ThemeManager.getInstance(activity).getThemeName());
			// the plate is scaled to the wheel: the hole of 0 keeps its place on it
			assertEquals(331 * centre / 240, theme().getDialPoints()[0].x, 1);
			assertEquals(415 * centre / 240, theme().getDialPoints()[0].y, 1);
			// its four layers stay usable after the scaling at load
			for (Bitmap layer : new Bitmap[] { theme().getBackgroundBitmap(), theme().getPlateBottomBitmap(),
					theme().getPlateBitmap(), theme().getPlateTopBitmap() }) {
				// Every layer of every skin must still be unrecycled after load; the skin name is
				// the failure message.
				assertFalse(skin[0], layer.isRecycled());
			}
		}
	}
}
