package at.increase.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;

import at.increase.cooldialplate.R;

import java.io.IOException;

public final class RustyTheme extends BaseTheme {
	public RustyTheme(Context context) {
		super();
		
		this.context = context;
		
		// Ten points in pixels of the plate bitmap as decoded. scaleDialPlate brings them to the
		// scaled plate size.
		super.defaultDialPoints = new Point[] {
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
		super.defaultCenterPoint = new Point(432,278);
		// Copy the defaults now, so the getters return usable points even before loadBitmaps runs.
		super.resetDialPoints();
		super.resetCenterPoint();
		
		Resources res = this.context.getResources();
		// One try covers all sounds. An IOException stops at the failing resource and leaves that
		// field and all later ones null.
		try {
			super.rotateBackwardSound = readAll(res.openRawResource(R.raw.rotary_backward));
			super.rotateBackwardEndSound = readAll(res.openRawResource(R.raw.rotary_backward_end));
			super.rotateSound = readAll(res.openRawResource(R.raw.rotate));
			super.stopperSound = readAll(res.openRawResource(R.raw.stopper));
			super.rotateSound1 = readAll(res.openRawResource(R.raw.rotate_1));
			super.rotateSound2 = readAll(res.openRawResource(R.raw.rotate_2));
			super.rotateSound3 = readAll(res.openRawResource(R.raw.rotate_3));
			super.rotateSound4 = readAll(res.openRawResource(R.raw.rotate_4));
			super.rotateSound5 = readAll(res.openRawResource(R.raw.rotate_5));
		}catch(IOException e) {
			Log.e("CoolDialPlate", "Error loading Sounds: "+e.getMessage());
		}
		
		if(super.deleteDrawable == null) 
			super.deleteDrawable = this.context.getResources().getDrawable(R.drawable.rusty_delete_drawable);
		if(super.inBackgroundDrawable == null)
			super.inBackgroundDrawable = this.context.getResources().getDrawable(R.drawable.rusty_in_background);
		if(super.callButtonDrawable == null)
			super.callButtonDrawable = this.context.getResources().getDrawable(R.drawable.rusty_call_button_drawable);
		if(super.memoDrawable == null)
			super.memoDrawable = this.context.getResources().getDrawable(R.drawable.rusty_memo);
		if(super.memoLineDrawable == null)
			super.memoLineDrawable = this.context.getResources().getDrawable(R.drawable.rusty_memo_line);
		if(super.paperclipDrawable == null)
			super.paperclipDrawable = this.context.getResources().getDrawable(R.drawable.paperclip);
		if(super.closeButtonDrawable == null)
			super.closeButtonDrawable = this.context.getResources().getDrawable(R.drawable.rusty_close_button_crawable);
	}
	
	@Override
	public final void loadBitmaps(int size){
		// Frees the bitmaps from a previous call. Until they are replaced below, the getters
		// return recycled bitmaps.
		recycle: {
			if(super.plateBottomBitmap != null)
				super.plateBottomBitmap.recycle();
			if(super.plateBitmap != null)
				super.plateBitmap.recycle();
			if(super.plateTopBitmap != null)
				super.plateTopBitmap.recycle();
			if(super.backgroundBitmap != null)
				super.backgroundBitmap.recycle();
		} 
		
		double scale;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decode at the resource's own pixel size, without density scaling, so the default dial
		// points stay in the same pixel space.
		options.inScaled = false;
		
		Bitmap backgroundTmpBitmap = null;
		Bitmap plateBottomTmpBitmap = null;
		Bitmap plateTmpBitmap = null;
		Bitmap plateTopTmpBitmap = null;
		
		backgroundTmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rusty_background, options);
		plateBottomTmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rusty_dial_plate_bottom, options);
		plateTmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rusty_dial_plate, options);
		plateTopTmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rusty_dial_plate_top, options);

		// scale according to the platesize given in @dimens
		scale = (double)size / plateTmpBitmap.getWidth() * context.getResources().getDimension(R.dimen.plate_size);
		// The background ignores scale and is only stretched to powers of two, for example 480x800
		// -> 512x1024.
		int width = (int)(((double)backgroundTmpBitmap.getWidth()));
		int height = (int)(((double)backgroundTmpBitmap.getHeight()));
		super.backgroundBitmap = Bitmap.createScaledBitmap(backgroundTmpBitmap, roundUpToPowerOfTwo(width), roundUpToPowerOfTwo(height), true);
		backgroundTmpBitmap.recycle();
		
		width = (int)(plateBottomTmpBitmap.getWidth()*scale);
		height = (int)(plateBottomTmpBitmap.getHeight()*scale);
		// Each plate layer gets the power of two of its scaled size, capped at the power of two of
		// its original size. With 512 px and scale 0.9375, 480 rounds up to 512. With scale 0.5 it
		// becomes 256.
		super.plateBottomBitmap = Bitmap.createScaledBitmap(plateBottomTmpBitmap, ((roundUpToPowerOfTwo(width)>roundUpToPowerOfTwo(plateBottomTmpBitmap.getWidth()))?roundUpToPowerOfTwo(plateBottomTmpBitmap.getWidth()):roundUpToPowerOfTwo(width)), ((roundUpToPowerOfTwo(height)>roundUpToPowerOfTwo(plateBottomTmpBitmap.getHeight()))?roundUpToPowerOfTwo(plateBottomTmpBitmap.getHeight()):roundUpToPowerOfTwo(height)), true);
		plateBottomTmpBitmap.recycle();
		
		width = (int)(plateTmpBitmap.getWidth()*scale);
		height = (int)(plateTmpBitmap.getHeight()*scale);
		super.plateBitmap = Bitmap.createScaledBitmap(plateTmpBitmap, (roundUpToPowerOfTwo(width)>roundUpToPowerOfTwo(plateTmpBitmap.getWidth()))?roundUpToPowerOfTwo(plateTmpBitmap.getWidth()):roundUpToPowerOfTwo(width), (roundUpToPowerOfTwo(height)>roundUpToPowerOfTwo(plateTmpBitmap.getHeight()))?roundUpToPowerOfTwo(plateTmpBitmap.getHeight()):roundUpToPowerOfTwo(height), true);
		plateTmpBitmap.recycle();

		width = (int)(plateTopTmpBitmap.getWidth()*scale);
		height = (int)(plateTopTmpBitmap.getHeight()*scale);
		super.plateTopBitmap = Bitmap.createScaledBitmap(plateTopTmpBitmap, (roundUpToPowerOfTwo(width)>roundUpToPowerOfTwo(plateTopTmpBitmap.getWidth()))?roundUpToPowerOfTwo(plateTopTmpBitmap.getWidth()):roundUpToPowerOfTwo(width), (roundUpToPowerOfTwo(height)>roundUpToPowerOfTwo(plateTopTmpBitmap.getHeight()))?roundUpToPowerOfTwo(plateTopTmpBitmap.getHeight()):roundUpToPowerOfTwo(height), true);
		plateTopTmpBitmap.recycle();
		
		// Points use the exact scale, while the bitmap sizes above are rounded to powers of two.
		scaleDialPlate(scale);
	}

	
	@Override
	public final String getName() {
		return "rusty";
	}
	
	@Override
	public final android.graphics.drawable.Drawable getListItemBackground() {
		// Loads a new Drawable on every call.
		return context.getResources().getDrawable(R.drawable.rusty_list_item_background);
	}
	
	@Override
	public final int getTextColor() {
		// Overrides the white text color of BaseTheme.
		return Color.parseColor("#FF452612");
	}
}
