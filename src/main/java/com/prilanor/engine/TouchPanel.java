package com.prilanor.engine;

public final class TouchPanel {
	static	GameActivity mGameA;
	
	
	public static void init(GameActivity game)
	{
		mGameA=game;
	}
	/**
	 * Builds a new snapshot of both pointers on each call; init must have run first.
	 */
	public static TouchCollection GetState()
	{
		TouchCollection ts=new TouchCollection();
		// Read under the activity's lock, so a touch that onTouch is still mapping is not seen
		// half done.
		synchronized (mGameA) {
			ts.isTouched= mGameA.isTouched();
			ts.Pos[0].X=mGameA.getTouchX(0);
			ts.Pos[0].Y=mGameA.getTouchY(0);
		
			ts.Pos[1].X=mGameA.getTouchX(1);
			ts.Pos[1].Y=mGameA.getTouchY(1);
		}
		return  ts;
	}
}
