package at.increase.theme;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public interface Theme {
	/**
	 * Returns Drawable which is shown as the Drawable for the Delete-Button
	 * 
	 * @return Drawable which is used as the Drawable for the Delete-Button
	 */
	Drawable getDeleteDrawable();
	/**
	 * Returns Drawable which is shown as the Background of Display for dialed number
	 * 
	 * @return Drawable which is used as the Backgroundfor dialed number
	 */
	Drawable getInBackgroundDrawable();
	/**
	 * Get the Drawable for the "Call"-Button
	 * 
	 * @return Drawable for the Call-Button
	 */
	Drawable getCallButtonDrawable();
	/**
	 * Get the Drawable for the Memo
	 * 
	 * @return Drawable for the Memo
	 */
	Drawable getMemoDrawable();
	/**
	 * Returns the Drawable of the memo-lines
	 * 
	 * @return the Drawable of the memo-lines
	 */
	Drawable getMemoLineDrawable();
	/**
	 * Get an Array with the x and y coordinates of the TEN dialpoints,
	 * scaled like the loaded dial plate bitmaps
	 * 
	 * @return Array with position of the Dialpoints
	 */
	Point[] getDialPoints();
	/**
	 * The four bitmaps are only filled by loadBitmaps, so call it before anything draws with them.
	 */
	Bitmap getBackgroundBitmap();
	Bitmap getPlateBottomBitmap();
	Bitmap getPlateBitmap();
	Bitmap getPlateTopBitmap(); 
	/**
	 * Get the center of the Dialplate, scaled like the loaded dial plate bitmaps
	 * 
	 * @return center of Dialplate
	 */
	Point getCenterPoint();
	Drawable getCloseButtonDrawable();
	/**
	 * Loads and scales the Bitmaps of the Theme.
	 * The sizes (x,y) are rounded up to a power of two.
	 * 
	 * @param size width of the display in pixels
	 * 
	 */
	void loadBitmaps(int size);
	/**
	 * Returns the color used for the text of the dialed number
	 * 
	 * @return color of the text
	 */
	int getTextColor();
	Drawable getListItemBackground();
	/**
	 * The name is the key that ThemeManager.setTheme selects by and that is compared with the skin
	 * preference.
	 */
	String getName();
	/**
	 * Raw bytes of the theme's sound resources, which callers register with the sound manager.
	 */
	byte[] getRotateBackwardSound();
	byte[] getRotateBackwardEndSound();
	byte[] getRotateSound();
	byte[] getStopperSound();
	byte[][] getRotateSounds();
	
}
