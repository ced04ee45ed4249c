/*
 * Decodes a PNG asset into an OpenGL ES texture and keeps its size and a quad of vertices covering
 * it in pixels. load reads "<name>.png", creates and configures a GL texture through
 * GameActivity's shared context, uploads the pixels, then frees the bitmap; any exception is
 * printed and leaves the fields as they were. The asset name is kept in file, so makeReady can
 * repeat load and get a fresh texture id, for example after goSleep has deleted the old one.
 */
package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture2D {
	FloatBuffer mVertexBuffer;
	int texture;
	public int Height;
	public int Width;
	public int halfWidth;
	public int halfHeight;
	public int ID;
	GameActivity mGame=null;
	Bitmap bitmap;
	boolean isLoaded=false;
	String file;

	public static Texture2D  loadTexture2D(GameActivity game,String assets)
	{
		Texture2D texture=new Texture2D(game);
		texture.load(assets);
		return texture;
	}

	public Texture2D(GameActivity game)
	{
		mGame=game;
	}
	public void makeReady()
	{
		load(file);
	}
	public void load(String assets)
	{
		file=assets;
		try
		{
			BitmapFactory.Options opt=new BitmapFactory.Options();
			// inScaled false keeps the bitmap at the file's pixel size whatever the screen
			// density; pixels decode to 16-bit RGB_565 with dithering.
			opt.inScaled=false;
			opt.inPreferredConfig=Bitmap.Config.RGB_565;
			opt.inDither = true;      

			InputStream in = mGame.getAssets().open(assets+".png");
			bitmap = BitmapFactory.decodeStream(in,null,opt);

			

			int[] textures = new int[1];
			GameActivity.glContext.glGenTextures(1, textures,  0);
			texture=textures[0];
			GameActivity.bindTexture(texture);
			GameActivity.glContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			GameActivity.glContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GameActivity.glContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			GameActivity.glContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		
			Height=bitmap.getHeight();
			Width=bitmap.getWidth();
			// Integer halves: a 33-pixel width gives halfWidth 16.
			halfHeight=Height/2;
			halfWidth=Width/2;
			float vertrices[] = 
			{ 
					//			 x  y	 z
					0.0f  ,   0.0f	, 1.0f,
					Width   ,	0.0f, 1.0f,
					Width   ,  Height, 1.0f,
					0.0f    ,  Height, 1.0f
			};
			
			/* Set up the vertex buffer */ 
			
			ByteBuffer vbb = ByteBuffer.allocateDirect(vertrices.length*4);
			vbb.order(ByteOrder.nativeOrder());
			mVertexBuffer = vbb.asFloatBuffer();
			mVertexBuffer.put(vertrices);
			in.close();
			// GLUtils.texImage2D has already copied the pixels into GL, so the bitmap can be
			// recycled here.
			bitmap.recycle();
			bitmap=null;
			mVertexBuffer.position(0);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	public void goSleep()
	{
		int[] textures = { texture};
		 GameActivity.glContext.glDeleteTextures(1, textures,  0);
	}

	public void dispose()
	{
		mVertexBuffer=null;
	}

	

}
