/*
 * Draws one indexed, optionally textured mesh with OpenGL ES 1.0 client-side arrays. Subclasses
 * hand in vertices, indices and texture coordinates, which are copied into direct native-order
 * buffers that GL can read. setBitmap only records the bitmap and sets flags; the next draw, on
 * the GL thread, deletes any old texture and uploads the new one. Each draw places the mesh at x,
 * y, z and rotates it about its own center.
 */
package at.increase.cooldialplate.render;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Sprite
{
	private FloatBuffer vertexBuffer = null;
	private ShortBuffer indexBuffer = null;
	/**
	 * Stays -1 until setIndices supplies the count that glDrawElements reads.
	 */
	private int indexCount = -1;
	
	protected float[] color = { 1.0f, 1.0f, 1.0f, 1.0f };
	private FloatBuffer colorBuffer = null;
	
	private FloatBuffer texCoordBuffer;
	/**
	 * -1 means no texture has been generated; texturing is enabled only when this holds a real id
	 * and texCoordBuffer is set.
	 */
	private int textureId = -1;
	private Bitmap bitmap;
	private boolean textureDirty = false;
	private boolean textureDeleteRequested = false;
	
	public float x = 0.0f;
	public float y = 0.0f;
	public float z = 0.0f;
	
	public float rotationX = 0.0f;
	public float rotationY = 0.0f;
	public float rotationZ = 0.0f;
	
	public float width = 0.0f;
	public float height = 0.0f;
	
	public final void setBitmap(Bitmap bitmap) 
	{
		if(this.textureId != -1)
		{
			this.textureDeleteRequested = true;
		}
		
		this.bitmap = bitmap;
		this.textureDirty = true;
	}
	
	public void draw(GL10 gl)
	{
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);	// Enable vertex-array-drawing
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);  // Tell OpenGL where our vertex-array is	
		// Under the default GL_MODULATE texture environment this color multiplies the texture, so
		// the white default leaves the bitmap unchanged.
		gl.glColor4f(color[0], color[1], color[2], color[3]);		
		 
		if (colorBuffer != null) 
		{
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		}
		
		// Deletion runs before upload, so the old id is released before glGenTextures hands out a
		// new one.
		if(textureDeleteRequested)
		{
			int[] ids = new int[] {this.textureId};
			gl.glDeleteTextures(1,ids,0);
			
			this.textureId = -1;
			this.textureDeleteRequested = false;
		}
		
		if(textureDirty)
		{
			 int[] textureIds = new int[1];
			 
			 gl.glGenTextures(1, textureIds, 0);
			 this.textureId = textureIds[0];
			 
			 int textureTarget = GL10.GL_TEXTURE_2D;
			 gl.glBindTexture(textureTarget, this.textureId);
			 gl.glTexParameterf(textureTarget,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			 gl.glTexParameterf(textureTarget, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			 gl.glTexParameterf(textureTarget, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			 gl.glTexParameterf(textureTarget, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			 
			 GLUtils.texImage2D(textureTarget, 0, bitmap, 0);
			 this.textureDirty = false;
		}
		
		 if (this.textureId != -1 && this.texCoordBuffer != null) {
	        	gl.glEnable(GL10.GL_TEXTURE_2D);
	            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	            gl.glTexCoordPointer(2,GL10.GL_FLOAT, 0, texCoordBuffer);
	            
	            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
	            
	        }
	        
		// Move to the corner, then to the center, rotate, and move back; with width 400 at x 40, y
		// 20, rotationZ spins the quad about (240, 220).
		gl.glPushMatrix();
		
		gl.glTranslatef(x, y, z);
		gl.glTranslatef(width/2, height/2, 0.0f);
		gl.glRotatef(rotationX, 1.0f,0.0f,0.0f);
		gl.glRotatef(rotationY,0.0f,1.0f,0.0f);
		gl.glRotatef(rotationZ,0.0f,0.0f,1.0f);
		gl.glTranslatef(-width/2, -height/2, 0.0f);
		
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount,GL10.GL_UNSIGNED_SHORT,this.indexBuffer);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		
		if (this.textureId != -1 && this.texCoordBuffer != null) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
        }
		
		gl.glPopMatrix();
	}
	
	 protected final void setVertices(float[] vertices) {

        // 4 bytes per float; position(0) rewinds after put so GL reads from the first element.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }
	 
	 protected final void setIndices(short[] indices) {

	        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
	        ibb.order(ByteOrder.nativeOrder());
	        indexBuffer = ibb.asShortBuffer();
	        indexBuffer.put(indices);
	        indexBuffer.position(0);
	        indexCount = indices.length;
	    }
	 
	 protected final void setTexCoords(float[] uvs)
	 {
	        ByteBuffer tbb = ByteBuffer.allocateDirect(uvs.length * 4);
	        tbb.order(ByteOrder.nativeOrder());
	        texCoordBuffer = tbb.asFloatBuffer();
	        texCoordBuffer.put(uvs);
	        texCoordBuffer.position(0);
	 }
}
