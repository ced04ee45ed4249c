/*
 * Snapshot of up to two touch points and a touch count; Position returns null for indices outside
 * 0 to 1.
 */
package com.prilanor.engine;

public class TouchCollection {
	Vector2 Pos[]=new Vector2[2];
	public int isTouched;
	
	public TouchCollection()
	{
		Pos[0]=new Vector2();
		Pos[1]=new Vector2();
	}
	public boolean AnyTouch()
	{
		return isTouched>0;
	}

	public Vector2 Position(int i)
	{
		if(i>-1 && i<2)
			return Pos[i];
		return null;
	}
}
