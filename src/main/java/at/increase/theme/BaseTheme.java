/*
 * Shared state and loading logic for the dial skins. The constructor sets the unscaled dial points
 * and center and reads every sound resource into byte arrays. A subclass then calls loadDrawables
 * with its own resource ids, and its loadBitmaps(int) passes its layer ids to loadBitmaps(size,
 * ...). That method decodes the layers, resizes them to power-of-two sizes and rescales the dial
 * points and center by the same factor. Each call resets the points to their defaults first, so
 * repeated loads do not compound the scaling.
 */
package at.increase.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;

import at.increase.cooldialplate.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Subclasses fill their drawables in their constructors and implement loadBitmaps. The getters
 * only return the fields.
 */
public abstract class BaseTheme implements Theme {
	/**
	 * Subclasses may override getTextColor; this constant is only the default.
	 */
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
	/**
	 * These defaults are never modified. dialPoints and centerPoint are rebuilt from them before
	 * each scaling.
	 */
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
	 * The skins' plates share one pixel size, so they share its dial points and stopper, and they
	 * share the sounds.
	 */
	protected BaseTheme(Context context) {
		this.context = context;
		
		// Ten points in plate-bitmap pixels, one for each dial hole, in the order the getters
		// return them.
		defaultDialPoints = new Point[] {
												new Point(331,415), 
												new Point(310,61), 
												new Point(227,49), 
												new Point(144,73), 
												new Point(81,143), 
												new Point(48,210), 
												new Point(53,298), 
												new Point(94,370), 
												new Point(164,424), 
												new Point(249,437)
											};
		defaultCenterPoint = new Point(432,278);
		// The getters return unscaled points until loadBitmaps runs.
		resetDialPoints();
		resetCenterPoint();
		
		Resources res = this.context.getResources();
		// If one resource fails to read, the catch skips the rest, and that sound and every later
		// one stay null.
		try {
			rotateBackwardSound = readAll(res.openRawResource(R.raw.rotary_backward));
			rotateBackwardEndSound = readAll(res.openRawResource(R.raw.rotary_backward_end));
			rotateSound = readAll(res.openRawResource(R.raw.rotate));
			stopperSound = readAll(res.openRawResource(R.raw.stopper));
			rotateSound1 = readAll(res.openRawResource(R.raw.rotate_1));
			rotateSound2 = readAll(res.openRawResource(R.raw.rotate_2));
			rotateSound3 = readAll(res.openRawResource(R.raw.rotate_3));
			rotateSound4 = readAll(res.openRawResource(R.raw.rotate_4));
			rotateSound5 = readAll(res.openRawResource(R.raw.rotate_5));
		}catch(IOException e) {
			Log.e("CoolDialPlate", "Error loading Sounds: "+e.getMessage());
		}
	}
	
	/**
	 * The paperclip drawable is the same for every skin. The other drawables come from the
	 * caller's ids.
	 */
	protected final void loadDrawables(int delete, int inBackground, int callButton, int memo, int memoLine, int closeButton) {
		Resources res = this.context.getResources();
		deleteDrawable = res.getDrawable(delete);
		inBackgroundDrawable = res.getDrawable(inBackground);
		callButtonDrawable = res.getDrawable(callButton);
		memoDrawable = res.getDrawable(memo);
		memoLineDrawable = res.getDrawable(memoLine);
		paperclipDrawable = res.getDrawable(R.drawable.paperclip);
		closeButtonDrawable = res.getDrawable(closeButton);
	}
	
	/**
	 * Decodes the four layers from the given drawables and scales them to the display width.
	 */
	protected final void loadBitmaps(int size, int background, int plateBottom, int plate, int plateTop){
		// Recycling the previous layers frees their pixel memory when a theme is loaded again.
		// Bitmaps that a caller still holds from earlier getters become unusable.
		if(plateBottomBitmap != null)
			plateBottomBitmap.recycle();
		if(plateBitmap != null)
			plateBitmap.recycle();
		if(plateTopBitmap != null)
			plateTopBitmap.recycle();
		if(backgroundBitmap != null)
			backgroundBitmap.recycle();
		
		double scale;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled = false decodes at the resource's own pixel size, so the plate width in the
		// scale formula is not changed by screen density.
		options.inScaled = false;
		
		Bitmap backgroundTmpBitmap = BitmapFactory.decodeResource(context.getResources(), background, options);
		Bitmap plateBottomTmpBitmap = BitmapFactory.decodeResource(context.getResources(), plateBottom, options);
		Bitmap plateTmpBitmap = BitmapFactory.decodeResource(context.getResources(), plate, options);
		Bitmap plateTopTmpBitmap = BitmapFactory.decodeResource(context.getResources(), plateTop, options);

		// scale according to the platesize given in @dimens
		scale = (double)size / plateTmpBitmap.getWidth() * context.getResources().getDimension(R.dimen.plate_size);
		int width = backgroundTmpBitmap.getWidth();
		int height = backgroundTmpBitmap.getHeight();
		// The background is not scaled by the factor; it only gets power-of-two dimensions. A
		// 480x800 image becomes 512x1024.
		backgroundBitmap = Bitmap.createScaledBitmap(backgroundTmpBitmap, roundUpToPowerOfTwo(width), roundUpToPowerOfTwo(height), true);
		backgroundTmpBitmap.recycle();
		
		width = (int)(plateBottomTmpBitmap.getWidth()*scale);
		height = (int)(plateBottomTmpBitmap.getHeight()*scale);
		// Each side is the smaller of the power of two above the scaled size and the power of two
		// above the source size, so a layer never grows past its source's power of two. For a
		// 512-wide layer at scale 1.2, 614 rounds to 1024, but the source rounds to 512, so 512 is
		// used.
		plateBottomBitmap = Bitmap.createScaledBitmap(plateBottomTmpBitmap, ((roundUpToPowerOfTwo(width)>roundUpToPowerOfTwo(plateBottomTmpBitmap.getWidth()))?roundUpToPowerOfTwo(plateBottomTmpBitmap.getWidth()):roundUpToPowerOfTwo(width)), ((roundUpToPowerOfTwo(height)>roundUpToPowerOfTwo(plateBottomTmpBitmap.getHeight()))?roundUpToPowerOfTwo(plateBottomTmpBitmap.getHeight()):roundUpToPowerOfTwo(height)), true);
		plateBottomTmpBitmap.recycle();
		
		width = (int)(plateTmpBitmap.getWidth()*scale);
		height = (int)(plateTmpBitmap.getHeight()*scale);
		plateBitmap = Bitmap.createScaledBitmap(plateTmpBitmap, (roundUpToPowerOfTwo(width)>roundUpToPowerOfTwo(plateTmpBitmap.getWidth()))?roundUpToPowerOfTwo(plateTmpBitmap.getWidth()):roundUpToPowerOfTwo(width), (roundUpToPowerOfTwo(height)>roundUpToPowerOfTwo(plateTmpBitmap.getHeight()))?roundUpToPowerOfTwo(plateTmpBitmap.getHeight()):roundUpToPowerOfTwo(height), true);
		plateTmpBitmap.recycle();

		width = (int)(plateTopTmpBitmap.getWidth()*scale);
		height = (int)(plateTopTmpBitmap.getHeight()*scale);
		plateTopBitmap = Bitmap.createScaledBitmap(plateTopTmpBitmap, (roundUpToPowerOfTwo(width)>roundUpToPowerOfTwo(plateTopTmpBitmap.getWidth()))?roundUpToPowerOfTwo(plateTopTmpBitmap.getWidth()):roundUpToPowerOfTwo(width), (roundUpToPowerOfTwo(height)>roundUpToPowerOfTwo(plateTopTmpBitmap.getHeight()))?roundUpToPowerOfTwo(plateTopTmpBitmap.getHeight()):roundUpToPowerOfTwo(height), true);
		plateTopTmpBitmap.recycle();
		
		// The points are scaled by the unrounded factor, not by the rounded bitmap sizes.
		scaleDialPlate(scale);
	}
	
	/**
	 * Reads in 8192-byte chunks until read returns -1, so the result holds the whole stream
	 * however long it is.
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
	 * Returns the smallest power of two that is greater than or equal to the value. For example,
	 * 300 gives 512 because 256 < 300, 256 gives 256, and any value of 1 or less gives 1.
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
	
	protected final void scaleDialPlate(double multiplicator) {
		// Starting from the defaults makes the result depend only on this multiplicator, not on
		// earlier calls.
		resetDialPoints();
		resetCenterPoint();
		
		for(int i = 0; i < dialPoints.length; i++) {
			// Each element is replaced with a new Point rather than changed in place. This matters
			// because resetDialPoints clones only the array, so the Point objects are still shared
			// with defaultDialPoints.
			dialPoints[i] = new Point((int)(dialPoints[i].x * multiplicator), (int)(dialPoints[i].y * multiplicator));
		}
		
		centerPoint = new Point((int)(centerPoint.x * multiplicator), (int)(centerPoint.y * multiplicator));
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	protected final void resetCenterPoint() {
		// A copy is taken, so scaling never changes defaultCenterPoint.
		centerPoint = new Point(defaultCenterPoint);
	}
	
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
	
	public final byte[][] getRotateSounds() {
		// A new array is built on each call, always with five entries in order; entries are null
		// if their sound failed to load.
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
