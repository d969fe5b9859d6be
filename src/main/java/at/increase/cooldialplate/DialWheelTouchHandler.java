/*
 * Turns touches on a rotary dial image into wheel angles and dialled digits. A press must land
 * within the accuracy distance of one of the theme's dial points; dragging then turns the wheel
 * from that point with tick sounds and vibrations until it reaches the angle of the theme's center
 * point, where each DigitListener gets the point's index once. Releasing after a turn starts a
 * thread running run, which spins the wheel back past rest and settles it at zero. Both phases
 * report angle changes to RotateListeners; angle and running are volatile because the UI thread
 * and the spin-back thread share them, and presses are ignored while running is set.
 */
package at.increase.cooldialplate;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import at.increase.sound.SoundManager;
import at.increase.theme.ThemeManager;

public final class DialWheelTouchHandler implements View.OnTouchListener,
		Runnable {
	/**
	 * offsetY and offsetX are subtracted from raw touch coordinates so that points are measured
	 * from the wheel's top-left corner.
	 */
	private int offsetY;
	private int offsetX;
	private List<DigitListener> digitListeners;
	/**
	 * Number of the rotateSound_N that plays next; it counts from 1 and wraps once it passes the
	 * theme's sound count.
	 */
	private int soundStep;
	/**
	 * Angle, truncated to whole degrees, at which the last tick sound played.
	 */
	private int lastSoundAngle;
	/**
	 * Position of the pressed dial point; every drag angle is measured from its direction around
	 * the wheel center.
	 */
	private PointF touchOrigin;
	// Shared with the spin-back thread.
	private volatile float angle;
	/**
	 * Angle from touchOrigin to the theme's center point, where the turn stops and the digit is
	 * chosen.
	 */
	private float targetAngle;
	private boolean dragging;
	/**
	 * Index of the pressed dial point, or -1 when no press is active.
	 */
	private int pressedIndex;
	/**
	 * Set once the stopper is reached during a drag so the digit is reported only once; the next
	 * press clears it.
	 */
	private boolean stopped;
	/**
	 * Previous touch position, which onTouch uses to tell the direction of each move.
	 */
	private float lastX;
	private float lastY;
	private Context context;
	private Vibrator vibrator;
	private List<RotateListener> rotateListeners;
	private float initialX;
	private float initialY;
	private volatile boolean running;
	/**
	 * Side of the square wheel area; half of it gives the center on both axes.
	 */
	private float diameter;
	private Thread spinThread;

	public DialWheelTouchHandler(final Context context, final int offsetY,
			final int offsetX, final int diameter) {
		soundStep = 1;
		lastSoundAngle = 0;
		initialX = 0.0f;
		initialY = 0.0f;
		digitListeners = new ArrayList<>();
		rotateListeners = new ArrayList<>();
		this.context = context;
		angle = 0.0f;
		pressedIndex = -1;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		this.offsetY = offsetY;
		this.offsetX = offsetX;
		this.diameter = diameter;
	}

	/**
	 * Example: with diameter 400 the center is (200, 200), so the point (300, 200) becomes (100,
	 * 0).
	 */
	private PointF offsetFromCenter(final PointF pointF) {
		final float radius = diameter / 2.0f;
		return new PointF(pointF.x - radius, pointF.y - radius);
	}

	private void notifyRotate() {
		final Iterator<RotateListener> iterator = rotateListeners.iterator();

		while (iterator.hasNext()) {
			iterator.next().onRotate(new RotateEvent(this, angle));
		}
	}

	/**
	 * Sign of the 2D cross product: with y growing downward, a step from other to pointF that
	 * looks clockwise on screen gives a value at or below zero. Example, relative to the center:
	 * other (100, 0) and pointF (0, 100) give -10000, so true; no movement counts as clockwise
	 * too.
	 */
	private boolean isClockwiseFrom(final PointF pointF, final PointF other) {
		final PointF first = offsetFromCenter(pointF);
		final PointF second = offsetFromCenter(other);
		return first.x * second.y
				- first.y * second.x <= 0.0f;
	}

	/**
	 * Degrees from the positive x axis, from -180 to 180; positive values lie below the center on
	 * screen.
	 */
	private static float angleOf(final PointF pointF) {
		return (float) Math.toDegrees(Math.atan2(pointF.y, pointF.x));
	}

	/**
	 * Clockwise angle from touchOrigin to pointF, in the range 0 to below 360. Example: an origin
	 * straight above the center (-90) and a point to its right (0) give (360 + 0 + 90) % 360 = 90.
	 */
	private float angleFromStart(final PointF pointF) {
		final PointF current = offsetFromCenter(pointF);
		final float startAngle = angleOf(offsetFromCenter(touchOrigin));
		final float currentAngle = angleOf(current);
		float result;
		if (currentAngle != Float.NaN) {
			result = (360.0f + currentAngle - startAngle) % 360.0f;
		} else {
			result = 0.0f;
		}
		return result;
	}

	public final synchronized void addRotateListener(
			final RotateListener listener) {
		rotateListeners.add(listener);
	}

	public final synchronized void addDigitListener(final DigitListener listener) {
		digitListeners.add(listener);
	}

	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		final float touchX = motionEvent.getX() - offsetX;
		final float touchY = motionEvent.getY() - offsetY;
		// Half-width, in pixels, of the square around each dial point that a press must land in.
		final float accuracy = Prefs.getAccuracy(context);
		final int actionMasked = motionEvent.getActionMasked();
		// Computed before lastX and lastY are overwritten at the end, so it compares this event
		// with the previous one.
		final boolean clockwise = isClockwiseFrom(new PointF(touchX, touchY),
		new PointF(lastX, lastY));
		if (actionMasked == MotionEvent.ACTION_DOWN) {
			if (!running) {
			stopped = false;

			for (int i = 0; i < ThemeManager.getInstance(context).getTheme().getDialPoints().length; ++i) {
			// The loop stops after the first match, so where hit squares overlap the lowest index
			// wins.
			if (dragging || pressedIndex >= 0) {
			break;
			}
			final Point point = ThemeManager.getInstance(context).getTheme().getDialPoints()[i];
					if (touchX - accuracy <= point.x && touchX + accuracy >= point.x && touchY - accuracy <= point.y
							&& touchY + accuracy >= point.y) {
						pressedIndex = i;
						touchOrigin = new PointF(point.x, point.y);
						// Example: a point straight above the wheel center and a center point
						// straight left of it give a target of 270 degrees.
						targetAngle = angleFromStart(new PointF(
								ThemeManager.getInstance(context).getTheme().getCenterPoint().x,
								ThemeManager.getInstance(context).getTheme().getCenterPoint().y));
						if (Prefs.isVibrateEnabled(context)) {
							vibrator.vibrate(40L);
						}
						Log.d("CoolDialPlate", "Digit " + i + " pressed");
					}
				}
			}
		} else if (actionMasked == MotionEvent.ACTION_MOVE) {
			if (pressedIndex >= 0) {
				final PointF pointF = new PointF(touchX, touchY);
				angle = angleFromStart(pointF);
				// Dragging begins with the first move that turns the wheel away from rest.
				if (!dragging && angle > 0.0f) {
					dragging = true;
				}
				// Turning counterclockwise into the arc beyond the target cancels the press before
				// any stop. Adding 20 lets the finger wobble up to 20 degrees behind the start:
				// with a target of 300, an angle of 345 wraps to 5 and is kept, while 330 gives
				// 350, which exceeds 320 and resets.
				if (!stopped
						&& (20.0f + angle) % 360.0f > 20.0f + targetAngle
						&& !clockwise) {
					dragging = false;
					pressedIndex = -1;
					angle = 0.0f;
					notifyRotate();
				}
				if (dragging) {
					// Three outcomes: short of the target and not yet stopped, ticks play; turning
					// clockwise past the target by at most half the remaining arc (300 to 330 for
					// a target of 300), or already stopped, clamps the wheel at the stopper;
					// anything else drops it to rest.
					if (angle <= targetAngle && (!stopped || !dragging)) {
						// A tick plays whenever the angle has moved more than 20 degrees from the
						// last tick, for example from 25 to 46.
						if (Math.abs(lastSoundAngle - (int) angle) > 20) {
							// Vibrates on every other tick, with or without sound.
							if (soundStep % 2 == 0
									&& Prefs.isVibrateForwardEnabled(context)) {
								vibrator.vibrate(30L);
							}
							// Wraps before playing, so with three theme sounds the steps run 1, 2,
							// 3, 1.
							if (soundStep > ThemeManager.getInstance(context)
									.getTheme().getRotateSounds().length) {
								soundStep = 1;
							}
							lastSoundAngle = (int) angle;
							if (Prefs.isSoundEnabled(context)) {
								SoundManager.getInstance(context).play(
										"rotateSound_" + soundStep);
							}
							++soundStep;
						}
					} else if (clockwise
							&& angle > targetAngle
							&& angle <= targetAngle
									+ (360.0f - targetAngle) / 2.0f
							|| stopped) {
						// the dial reached the stopper: select the digit once
						angle = targetAngle;
						// Only the first arrival vibrates, sounds and notifies; later moves while
						// stopped just keep the angle clamped.
						if (!stopped) {
							if (Prefs.isVibrateEnabled(context)) {
								vibrator.vibrate(40L);
							}
							if (Prefs.isSoundEnabled(context)) {
								SoundManager.getInstance(context).play("stopperSound");
							}
							final Iterator<DigitListener> iterator = digitListeners.iterator();

							while (iterator.hasNext()) {
								iterator.next().onDigitSelected(new DigitEvent(this, pressedIndex));
							}
						}
						stopped = true;
					} else {
						// Reached when the wheel is past the target and either turning back or
						// beyond the window; the next move with a positive angle starts dragging
						// again.
						angle = 0.0f;
						dragging = false;
					}
					// Listeners get the angle after every handled move, including clamped and
					// reset values.
					notifyRotate();
				}
			}
		} else if (actionMasked == MotionEvent.ACTION_UP) {
			// Only a release after a real drag can start the spin-back; a press that never moved
			// is just cleared below.
			if (dragging && pressedIndex >= 0) {
				dragging = false;
				pressedIndex = -1;
				// A wheel already at rest needs no spin-back.
				if (angle > 0.0f) {
					// Set before the start, so a press that comes at once is ignored too.
					running = true;
					spinThread = new Thread(this);
					spinThread.start();
				}
			}
			// Cleared on every release so a tap also lets go of its dial point; stopped stays set
			// until the next press.
			dragging = false;
			pressedIndex = -1;
		}
		lastX = touchX;
		lastY = touchY;
		return true;
	}

	/**
	 * Every 5 ms the wheel turns back 2 degrees until it is at or below -15, overshooting rest,
	 * then creeps forward 1 degree per step to exactly 0 and clears running. Example: from 300 it
	 * takes 158 steps to reach -16, one step at the overshoot and 17 more to settle, about 0.9 s
	 * of sleeps.
	 */
	public final void run() {
		int vibrateCountdown = 5;
		running = true;
		try {
			boolean returning = false;
			boolean finished = false;
			if (Prefs.isSoundEnabled(context)) {
				SoundManager.getInstance(context)
						.playLoop("rotateBackwardSound");
			}
			while (!Thread.currentThread().isInterrupted() && !finished) {
				if (returning) {
					if (angle >= 0.0f) {
						angle = 0.0f;
						notifyRotate();
						running = false;
						returning = false;
						finished = true;
					} else {
						++angle;
						notifyRotate();
					}
				} else if (angle <= -15.0f) {
					// The overshoot point stops the looping return sound and plays its end sound.
					notifyRotate();
					if (Prefs.isSoundEnabled(context)) {
						SoundManager.getInstance(context).stop("rotateBackwardSound");
						SoundManager.getInstance(context)
								.play("rotateBackwardEndSound");
					}
					if (Prefs.isVibrateEnabled(context)) {
						vibrator.vibrate(40L);
					}
					returning = true;
				} else {
					// Listeners are notified before this step's decrement, so each report trails
					// the angle by one step.
					notifyRotate();
					angle -= 2.0f;
					// The return vibration comes on the sixth step, then on every eleventh, since
					// the countdown restarts at 10 after each buzz.
					if (vibrateCountdown <= 0) {
						if (Prefs.isVibrateReturnEnabled(context)) {
							vibrator.vibrate(20L);
						}
						vibrateCountdown = 10;
					} else {
						--vibrateCountdown;
					}
				}
				try {
					Thread.sleep(5L);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			Log.e("CoolDialPlate", ex.getMessage());
		}
	}
}
