/*
 * A GLSurfaceView that adds nothing; its two-argument constructor lets layouts inflate it with XML
 * attributes.
 */
package at.increase.cooldialplate;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class DialPlateSurfaceView extends GLSurfaceView {

	public DialPlateSurfaceView(Context context) {
		super(context);
	}
	
	public DialPlateSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
