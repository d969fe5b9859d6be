/*
 * Draws a themed dial as four stacked textured rectangles: a full-screen background, then the
 * plate's bottom layer, the rotating plate and its top layer, each plate layer centered
 * horizontally at a top margin. onSurfaceCreated rebuilds the draw list and reloads the theme
 * bitmaps, onSurfaceChanged sets a pixel-space projection, and onDrawFrame applies the latest
 * rotation before drawing the group. setRotation and updateFace only store values that the next
 * frame picks up.
 */
package at.increase.cooldialplate.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import at.increase.theme.ThemeManager;
import at.increase.cooldialplate.R;
import at.increase.cooldialplate.Prefs;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class DialRenderer implements GLSurfaceView.Renderer 
{	
	private Context context;
	private Rectangle background;
	private Rectangle plateBottom;	
	private Rectangle plateTop;
	
	/**
	 * Angle in degrees, given to glRotatef about the z axis for the plate; written by setRotation
	 * and read on the next frame.
	 */
	private float rotation;
	private final DrawableGroup sprites;
	private int width;
	private int height;
	
	public DialRenderer(Context ctx, int viewWidth, int viewHeight)
	{
		super();
		context = ctx;
		
		sprites = new DrawableGroup();
		
		width = viewWidth;
		height = viewHeight;
	}
	
	private void addSprite(Sprite sprite)
	{
		sprites.addChild(sprite);
	}

	public final void updateFace()
	{
		background.setColor(Prefs.getColor(this.context));
	}
	
	public final void setRotation(float angle) 
	{
		this.rotation = angle;
	}
	
	@Override
	public final void onDrawFrame(GL10 gl) 
	{
		try { 
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		
		// Only the plate follows setRotation; the layers below and above it keep their own.
		plate.rotationZ = rotation;
		sprites.draw(gl);
		
		} catch(Exception ex) { 
		 // Any exception from a frame is logged and swallowed, so the render thread keeps running
		 // and the next frame tries again.
		 ex.printStackTrace();
    	    	 Log.e("CoolDialPlate","Error: " + ex.getMessage());
		}
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int viewWidth, int viewHeight) 
	{
	    width = viewWidth;
	    height = viewHeight;
	    	
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Left 0, right width, bottom height, top 0: one unit is one pixel and y grows downward,
		// so y = margin puts a sprite margin pixels below the top edge.
		GLU.gluOrtho2D(gl, 0.0f, this.width, this.height, 0.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	
	private Sprite plate;
	
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
	    Log.d("CoolDialPlate","Render objects initialized");

	    int margin = (int)context.getResources().getDimension(R.dimen.margin_top);
	    // Clearing first keeps a second surface creation from appending the four layers again.
	    sprites.clear();
			
		if(this.background == null)
		{
			background = new Rectangle(width, height, Prefs.getColor(context));
		}
			
		// setBitmap marks the texture for upload on the next draw, so each surface creation
		// reloads the current theme's bitmaps even into reused rectangles.
		background.setBitmap(ThemeManager.getInstance(context).getTheme().getBackgroundBitmap());
		// Background first, then the plate's bottom, the plate and its top; later layers paint on top.
		this.addSprite(background);
		
		int plateSize = (int)(width * context.getResources().getDimension(R.dimen.plate_size));
			
		if(this.plateBottom == null)
		{
			this.plateBottom = new Rectangle(plateSize,plateSize);
		}
			
		plateBottom.setBitmap(ThemeManager.getInstance(context).getTheme().getPlateBottomBitmap());
		plateBottom.y = margin;
		plateBottom.x = (width - plateSize) / 2.0f;
		this.addSprite(plateBottom);
		
		if(this.plate == null)
		{
			this.plate = new Rectangle(plateSize,plateSize);
		}
		
		plate.setBitmap(ThemeManager.getInstance(context).getTheme().getPlateBitmap());
		plate.y = margin;
		plate.x = (width - plateSize) / 2.0f;
		this.addSprite(plate);
			
		if(this.plateTop == null)
		{
			this.plateTop = new Rectangle(plateSize,plateSize);
		}
		
		plateTop.setBitmap(ThemeManager.getInstance(context).getTheme().getPlateTopBitmap());
		plateTop.y = margin;
		plateTop.x = (width - plateSize) / 2.0f;
		this.addSprite(plateTop);
	
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glClearColor(0, 0, 0, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		// Every sprite stays at z 0, so LEQUAL lets each later layer pass the depth test where an
		// earlier one already wrote the same depth.
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
}
