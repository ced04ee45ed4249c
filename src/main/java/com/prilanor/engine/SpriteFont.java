/*
 * Loads a bitmap font whose texture is a 16 by 16 grid of equal glyph cells, plus per-character
 * pixel widths read from a companion ".ini" asset, and measures text with those widths. load must
 * run first: it sets Height and charWidth, builds one shared quad in mVertexBuffer sized to a
 * cell, and builds a texture-coordinate buffer per character code in mTexBuffer. MeasureString
 * then sums widths per line and adds Height per line. makeReady forwards to the texture so it can
 * be rebuilt.
 */
package com.prilanor.engine;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SpriteFont
{
	Texture2D bitMaptexture;
	public int Height;
	int []charWidth=new int[256];
	public FloatBuffer mVertexBuffer;
	public FloatBuffer []mTexBuffer=new FloatBuffer[256];
	

	

	/**
	 * Reused result of MeasureString: every non-empty call returns this same object, so a caller
	 * must copy X and Y before measuring again.
	 */
	Vector2 Measure=new Vector2();
	
	public Vector2 MeasureString(String string)
	{
		float Startx=0;
		float Starty=0;
		int i=0;
		int lenght=string.length();
		// For "ab\nc" with widths a=5, b=6, c=7 and Height 10, the lines measure 11 and 7, so X is
		// 11 and Y is 10+10 = 20. An empty string returns Vector2.Zero instead.
		if(lenght>=1)
		{
			Measure.X=0;
			while(i<lenght)
			{
				if(string.charAt(i)=='\n')
				{
					if(Measure.X<Startx)
						Measure.X=Startx;
					
					Startx=0;
					Starty+=Height;
				}
				else
					Startx+=charWidth[string.charAt(i)];
				i++;
			}
			if(Measure.X<Startx)
				Measure.X=Startx;
			
			Measure.Y=Height+Starty;
			return Measure;
		}
		return Vector2.Zero;
	}
	public void load(GameActivity game,ContentManager Content,String assets)
	{
		
		
		InputStream table=null;
		try {
			
			table = game.getAssets().open(assets+".ini");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		bitMaptexture=Content.LoadTexture2D(assets);
		// Cell size is the texture size divided by 16; a 256-pixel-wide texture gives 16-pixel
		// cells.
		Height=bitMaptexture.Height/16;
		int Width=bitMaptexture.Width/16;
		int charArrayIndex=0;
		byte []settingsBytes=new byte[4096];
		int curpos=0;
	    try {
			table.read(settingsBytes);
		    String settings=new String(settingsBytes,"ASCII");
			if(settings.indexOf("[Char Widths]")!=-1)
			{
				// each entry has the form "<index>=<width>" followed by a line break
				for(int i=0;i<255;i++)
				{
					String currenIdent=String.format("%d=",charArrayIndex);
					curpos=settings.indexOf(currenIdent,curpos);
					// endpos sits one character before the '\n', so a character just before the
					// newline, such as '\r', is left out of the parsed number.
					int endpos=settings.indexOf("\n",curpos)-1;
					curpos+=currenIdent.length();
					char integerBuffer[]=new char[endpos-curpos];
					settings.getChars(curpos, endpos, integerBuffer, 0);
					charWidth[charArrayIndex++]=Integer.parseInt(String.copyValueOf(integerBuffer));
					
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				table.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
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
		mVertexBuffer.position(0);
		
		for(int yrect=0;yrect<16;yrect++)
			for(int xrect=0;xrect<16;xrect++)
			{
				// The cell index is the character code: code 65 lies at xrect 1, yrect 4, and with
				// 16-pixel cells on a 256-pixel texture its left edge maps to 16/256 = 0.0625.
				int index=xrect+yrect*16;
				float startx=xrect*Width;
				float starty=        yrect*Height;
				float endx=startx+Width;
				float endy=starty+Height;
				
				float fstartx=startx/bitMaptexture.Width;
				float fstarty=starty/bitMaptexture.Height;
				float fendx  =endx /bitMaptexture.Width;
				float fendy  =endy /bitMaptexture.Height;
				
				float textureVertrices[] = 
				{ 
							 fstartx  ,  fstarty,
							 fendx    ,  fstarty,
							 fendx    ,  fendy,
						     fstartx  ,  fendy,
				};
				ByteBuffer tbb = ByteBuffer.allocateDirect(textureVertrices.length*4);
				tbb.order(ByteOrder.nativeOrder());
				mTexBuffer[index] = tbb.asFloatBuffer();
				mTexBuffer[index].put(textureVertrices);
				mTexBuffer[index].position(0);
				
				
			}
	}
	public static SpriteFont loadSpriteFont(GameActivity game,ContentManager Content,String assets)
	{
		SpriteFont spriteFont=new SpriteFont();
		spriteFont.load(game,Content,assets);
		return spriteFont;		
	}
	public void makeReady()
	{
		bitMaptexture.makeReady();
	}
}
