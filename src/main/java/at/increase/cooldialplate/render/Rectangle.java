/*
 * Builds a width-by-height quad from two triangles whose texture coordinates span the whole
 * bitmap, with an optional flat color stored as the float RGBA array that Sprite.draw passes to
 * glColor4f.
 */
package at.increase.cooldialplate.render;

import android.graphics.Color;

public final class Rectangle extends Sprite {

    public Rectangle() {
        this(1.0f, 1.0f);
    }

    public Rectangle(float width, float height) 
    {
        float[] vertices = {
                0.0f, height, 0.0f,
                width, height, 0.0f,
                0.0f, 0.0f, 0.0f,
                width, 0.0f, 0.0f
        };
        

        // indices[0] keeps Java's default of 0, so the triangles are 0-1-2 and 1-3-2 over the
        // corners (0,h), (w,h), (0,0) and (w,0).
        short[] indices = new short[6];
        indices[1] = 1;
        indices[2] = 2;
        indices[3] = 1;
        indices[4] = 3;
        indices[5] = 2;
        
        float[] uvs = {
        		0.0f, 1.0f,
        		1.0f, 1.0f,
        		0.0f, 0.0f,
        		1.0f, 0.0f
        		
        };

        this.width = width;
        this.height = height;
        
        this.setIndices(indices);
        this.setVertices(vertices);
        this.setTexCoords(uvs);
    }
    
    public Rectangle(float width, float height, int color)
    {
    	this(width, height);
    	this.setColor(color);
    }

    /**
     * Each 0-255 channel is divided by 255, so a channel of 128 becomes about 0.502.
     */
    public final void setColor(int color) {
        this.color = new float[] {
                (float) Color.red(color) / 255,
                (float) Color.green(color) / 255,
                (float) Color.blue(color) / 255,
                (float) Color.alpha(color) / 255
        };
    }
}
