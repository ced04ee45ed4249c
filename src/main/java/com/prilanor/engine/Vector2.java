/*
 * Mutable 2D float vector; the instance and two-argument static operations change the first vector
 * in place, while the three-argument forms write into out.
 */
package com.prilanor.engine;

public class Vector2
{
	public float X;
	public float Y;
	
	public Vector2 (float x,float y)
	{
		X=x;
		Y=y;
	}
	public Vector2 ()
	{
		X=0;
		Y=0;
	}
	public void Sub(Vector2 vec)
	{
		X-=vec.X;
		Y-=vec.Y;
	}
	public void Add(Vector2 vec)
	{
		X+=vec.X;
		Y+=vec.Y;
	}
	public void Mul(float scale)
	{
		X*=scale;
		Y*=scale;
	}
	public static void Sub(Vector2 vec1,Vector2 vec2)
	{
		vec1.X-=vec2.X;
		vec1.Y-=vec2.Y;
	}
	public static void Add(Vector2 vec1,Vector2 vec2)
	{
		vec1.X+=vec2.X;
		vec1.Y+=vec2.Y;
	}
	public static void Mul(Vector2 vec,float scale)
	{
		vec.X*=scale;
		vec.Y*=scale;
	}
	public static void Sub(Vector2 vec1,Vector2 vec2,Vector2 out)
	{
		out.X=vec1.X-vec2.X;
		out.Y=vec1.Y-vec2.Y;
	}
	public static void Add(Vector2 vec1,Vector2 vec2,Vector2 out)
	{
		out.X=vec1.X+vec2.X;
		out.Y=vec1.Y+vec2.Y;
	}
	public static void Mul(Vector2 vec,float scale,Vector2 out)
	{
		out.X=vec.X*scale;
		out.Y=vec.Y*scale;
	}
	public float Length()
	{
		float length=(float) Math.sqrt(X*X+Y*Y);
		// A zero-length vector reports length 1, so Normalize divides by 1 and leaves (0,0)
		// unchanged instead of producing NaN.
		if(length!=0)
			return length;
		else
			return 1;
	}
	public Vector2 Normalize()
	{
		float lenght=Length();
		X*=1.0f/lenght;
		Y*=1.0f/lenght;
		return this;
	}
	/**
	 * One shared instance, also returned by SpriteFont.MeasureString for empty strings.
	 */
	public static Vector2 Zero=new Vector2();
	public float LengthSquared() {
		return X*X+Y*Y;
	}
}
