/*
 * Skin named "bm". The constructor hands its six button, background, memo and close drawables to
 * BaseTheme at once, while the four dial-plate layers are loaded only when loadBitmaps receives
 * the plate size.
 */
package at.increase.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import at.increase.cooldialplate.R;

public final class BmTheme extends BaseTheme {
	public BmTheme(Context context) {
		super(context);
		
		loadDrawables(R.drawable.bm_delete_drawable, R.drawable.bm_in_background, R.drawable.bm_call_button_drawable,
				R.drawable.bm_memo, R.drawable.bm_memo_line, R.drawable.bm_close_button_drawable);
	}
	
	@Override
	public final void loadBitmaps(int size) {
		loadBitmaps(size, R.drawable.bm_background, R.drawable.bm_dial_plate_bottom, R.drawable.bm_dial_plate, R.drawable.bm_dial_plate_top);
	}
	
	@Override
	public final String getName() {
		return "bm";
	}
	
	@Override
	public final Drawable getListItemBackground() {
		// Reads a new Drawable from resources on each call.
		return context.getResources().getDrawable(R.drawable.bm_list_item_background);
	}
}
