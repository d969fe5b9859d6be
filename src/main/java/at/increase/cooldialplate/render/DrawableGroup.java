/*
 * Holds an ordered list of sprites and draws them one after another, so earlier children are
 * painted under later ones; the position, rotation and buffers it inherits from Sprite are not
 * used by its draw.
 */
package at.increase.cooldialplate.render;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public final class DrawableGroup extends Sprite {
	private final Vector<Sprite> children;

    public DrawableGroup()
    {
        children = new Vector<>();
    }
	
    public final void clear()
    {
        children.clear();
    }
    
    public final void draw(GL10 gl)
    {
    	int count = children.size();
    	for(int i=0;i<count;i++)
    	{
    		Sprite sprite = children.get(i);
    		 sprite.draw(gl);
    	}
    }

    public final boolean addChild(Sprite sprite)
    {
        return children.add(sprite);
    }
}
