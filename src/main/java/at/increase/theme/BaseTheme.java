package at.increase.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Subclasses fill the default points, drawables and sounds in their constructors and implement
 * loadBitmaps. The getters only return the fields.
 */
public abstract class BaseTheme implements Theme {
	private static final int textColor = Color.WHITE;
	
	protected Drawable deleteDrawable;
	protected Drawable inBackgroundDrawable;
	protected Drawable callButtonDrawable;
	protected Drawable memoDrawable;
	protected Drawable memoLineDrawable;
	protected Drawable paperclipDrawable;
	protected Point[] dialPoints;
	protected Point centerPoint;
	
	protected Bitmap backgroundBitmap;
	protected Bitmap plateBottomBitmap;
	protected Bitmap plateBitmap;
	protected Bitmap plateTopBitmap;
	protected Drawable closeButtonDrawable;
	
	protected Context context;
	protected Point[] defaultDialPoints;
	protected Point defaultCenterPoint;
	
	protected byte[] rotateBackwardSound;
	protected byte[] rotateBackwardEndSound;
	protected byte[] rotateSound;
	protected byte[] stopperSound;
	protected byte[] rotateSound1;
	protected byte[] rotateSound2;
	protected byte[] rotateSound3;
	protected byte[] rotateSound4;
	protected byte[] rotateSound5;
	
	/**
	 * Reads until end of stream and returns every byte read. The stream is not closed here.
	 */
	protected static byte[] readAll(InputStream in) throws IOException {
		int read;
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	/**
	 * Returns the smallest power of two that is not below value, for example 300 -> 512 and 256 ->
	 * 256. Values of 1 or less give 1.
	 */
	protected static int roundUpToPowerOfTwo(int value) {
		double exp = 0;
		double base = 2.0;
		int newValue = value;

		while (Math.pow(base, exp) < newValue) {
			exp = exp + 1;
		}
		newValue = (int)(Math.pow(base, exp));
		
		return newValue;
	}
	
	/**
	 * Always starts again from the defaults, so calling it repeatedly does not compound the scale.
	 * For example, 0.5 turns (331,415) into (165,207), because the int cast truncates.
	 */
	protected final void scaleDialPlate(double multiplicator) {
		resetDialPoints();
		resetCenterPoint();
		
		for(int i = 0; i < dialPoints.length; i++) {
			dialPoints[i] = new Point((int)(dialPoints[i].x * multiplicator), (int)(dialPoints[i].y * multiplicator));
		}
		
		centerPoint = new Point((int)(centerPoint.x * multiplicator), (int)(centerPoint.y * multiplicator));
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	protected final void resetCenterPoint() {
		centerPoint = new Point(defaultCenterPoint);
	}
	
	/**
	 * clone copies the array but shares its Point objects. scaleDialPlate stores new Points
	 * instead of changing them, which keeps the defaults intact.
	 */
	protected final void resetDialPoints() {
		dialPoints = defaultDialPoints.clone();
	}
	
	public final byte[] getRotateBackwardSound() {
		return rotateBackwardSound;
	}
	
	public final byte[] getRotateBackwardEndSound() {
		return rotateBackwardEndSound;
	}
	
	public final byte[] getRotateSound() {
		return rotateSound;
	}
	
	public final byte[] getStopperSound() {
		return stopperSound;
	}
	
	/**
	 * A new array is built on each call, in order 1 to 5. An entry is null if loading that sound
	 * failed.
	 */
	public final byte[][] getRotateSounds() {
		return new byte[][] {
			rotateSound1, rotateSound2, rotateSound3, rotateSound4, rotateSound5
		};
	}
	
	public final Drawable getDeleteDrawable() {
		return deleteDrawable;
	}
	
	public final Drawable getInBackgroundDrawable() {
		return inBackgroundDrawable;
	}
	
	public final Drawable getCallButtonDrawable() {
		return callButtonDrawable;
	}
	
	
	public final Drawable getMemoDrawable() {
		return memoDrawable;
	}
	
	public final Drawable getMemoLineDrawable() {
		return memoLineDrawable;
	}
	
	public final Point[] getDialPoints() {
		return dialPoints;
	}
	
	public final Bitmap getBackgroundBitmap() {
		return backgroundBitmap;
	}

	public final Bitmap getPlateBottomBitmap() {
		return plateBottomBitmap;
	}
	
	public final Bitmap getPlateBitmap() {
		return plateBitmap;
	}
	
	public final Bitmap getPlateTopBitmap() {
		return plateTopBitmap;
	}
	
	public final Point getCenterPoint() {
		return centerPoint;
	}
	
	public final Drawable getCloseButtonDrawable() {
		return closeButtonDrawable;
	}
}
