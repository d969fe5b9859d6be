/*
 * The rusty skin supplies its own drawables, plate layers, list item background and text color to
 * BaseTheme. Its dial points, center and sounds come from the base.
 */
package at.increase.theme;

import android.content.Context;
import android.graphics.Color;

import at.increase.cooldialplate.R;

public final class RustyTheme extends BaseTheme {
	public RustyTheme(Context context) {
		super(context);
		
		loadDrawables(R.drawable.rusty_delete_drawable, R.drawable.rusty_in_background, R.drawable.rusty_call_button_drawable,
				R.drawable.rusty_memo, R.drawable.rusty_memo_line, R.drawable.rusty_close_button_crawable);
	}
	
	@Override
	public final void loadBitmaps(int size){
		loadBitmaps(size, R.drawable.rusty_background, R.drawable.rusty_dial_plate_bottom, R.drawable.rusty_dial_plate, R.drawable.rusty_dial_plate_top);
	}

	
	@Override
	public final String getName() {
		// This name matches the "rusty" case in ThemeManager.setTheme, and the activity compares
		// it with the stored skin.
		return "rusty";
	}
	
	@Override
	public final android.graphics.drawable.Drawable getListItemBackground() {
		return context.getResources().getDrawable(R.drawable.rusty_list_item_background);
	}
	
	@Override
	public final int getTextColor() {
		// Overrides BaseTheme's white with an opaque ARGB color, parsed again on each call.
		return Color.parseColor("#FF452612");
	}
}
