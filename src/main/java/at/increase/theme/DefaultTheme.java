/*
 * Fallback skin named "default". Its six control drawables are loaded when it is constructed. The
 * four plate layers (background, plate bottom, plate, plate top) wait for loadBitmaps to receive
 * the size they are scaled to.
 */
package at.increase.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import at.increase.cooldialplate.R;

public final class DefaultTheme extends BaseTheme {
	public DefaultTheme(Context context) {
		super(context);
		
		loadDrawables(R.drawable.default_delete_drawable, R.drawable.default_in_background, R.drawable.default_call_button_drawable,
				R.drawable.default_memo, R.drawable.default_memo_line, R.drawable.default_close_button_drawable);
	}
	
	@Override
	public final void loadBitmaps(int size) {
		// The layers go in the same order as in the other skins, background first and plate top
		// last.
		loadBitmaps(size, R.drawable.default_background, R.drawable.default_dial_plate_bottom, R.drawable.default_dial_plate, R.drawable.default_dial_plate_top);
	}
	
	@Override
	public final String getName() {
		return "default";
	}
	
	@Override
	public final Drawable getListItemBackground() {
		return context.getResources().getDrawable(R.drawable.default_list_item_background);
	}
}
