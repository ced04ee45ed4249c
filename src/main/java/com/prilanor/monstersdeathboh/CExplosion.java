/*
 * An explosion grows its scale by 4 per second, capped at endScale. Once scale equals endScale it
 * fades alpha by 1 per second, and it removes itself from the game loop's list when alpha reaches
 * zero.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.Color;
import com.prilanor.engine.Vector2;

public class CExplosion {
	public Vector2 pos;
	public float scale;
	public float alpha;
	float endScale;
	public Color color;
	MonstersDeathBoHActivity mainGame;
	public CExplosion(MonstersDeathBoHActivity mGame,Vector2 setpos,float endScale){
		pos=new Vector2(setpos.X,setpos.Y);
		color=new Color(0,0,0,0);
		alpha=1.f;
		scale=0;
		this.endScale = endScale;
		mainGame=mGame;
	}

	
	public void update(float time){
		if(scale<1.f){
			scale+=4.f*time;
			if(scale>endScale){
				scale=endScale;
			}
		}
		if(scale==endScale){
			alpha-=time;
		}
		color.R=color.G=color.B=color.A=(int)(alpha*255);
		
		if (alpha<=0){
			mainGame.gameLoop.explosions.remove(this);
		}
	}
}
