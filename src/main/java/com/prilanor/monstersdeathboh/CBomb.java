/*
 * Timed bomb: init places it and starts a 3-second countdown, and update subtracts frame time;
 * once the timer reaches 0 it plays the bomb sound, reports the blast to gameLoop, removes itself
 * from gameLoop.bombs and kills each enemy within 200 units. draw shows the bomb texture and the
 * remaining whole seconds just above it. Position, timer position, origin and remaining time are
 * saved to and restored from a "Bomb" XML element.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.Color;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Vector2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class CBomb 
{
	Vector2 pos;
	List<CEnemy>killedEnemys;
	
	MonstersDeathBoHActivity mainGame;
	SpriteBatch spriteBatch;
	Vector2 origin;
	Vector2 timerPos;

	float currentTime;
	public void saveinXElement(XmlSerializer serializer) 
	{
		
		try {
			serializer.startTag("", "Bomb");
			serializer.attribute("", "xpos", Float.toString(pos.X));
			serializer.attribute("", "ypos", Float.toString(pos.Y));
			
			serializer.attribute("", "xtimerPos", Float.toString(timerPos.X));
			serializer.attribute("", "ytimerPos", Float.toString(timerPos.Y));
			
			serializer.attribute("", "xorigin", Float.toString(origin.X));
			serializer.attribute("", "yorigin", Float.toString(origin.Y));
			serializer.attribute("", "currentTime", Float.toString(currentTime));

			serializer.endTag("", "Bomb");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Attributes absent from the element keep the values set by the constructor or init.
	 */
	public void loadXElement(NamedNodeMap element) 
	{
		Node variable=element.getNamedItem("xpos");
		if(variable!=null)
			pos.X=Float.parseFloat(variable.getNodeValue());
		variable=element.getNamedItem("ypos");
		if(variable!=null)
			pos.Y=Float.parseFloat(variable.getNodeValue());
	
		variable=element.getNamedItem("xtimerPos");
		if(variable!=null)
			timerPos.X=Float.parseFloat(variable.getNodeValue());
		variable=element.getNamedItem("ytimerPos");
		if(variable!=null)
			timerPos.Y=Float.parseFloat(variable.getNodeValue());
	
		variable=element.getNamedItem("xorigin");
		if(variable!=null)
			origin.X=Float.parseFloat(variable.getNodeValue());
		variable=element.getNamedItem("yorigin");
		if(variable!=null)
			origin.Y=Float.parseFloat(variable.getNodeValue());
	
		variable=element.getNamedItem("currentTime");
		if(variable!=null)
			currentTime=Float.parseFloat(variable.getNodeValue());
	
	}
	public CBomb(MonstersDeathBoHActivity mGame)
	{
		mainGame=mGame;
		spriteBatch=mainGame.spriteBatch;
		pos=new Vector2();
		origin=new Vector2();
		timerPos=new Vector2();
		killedEnemys=new ArrayList<CEnemy>();
		vec=new Vector2();
	}
	/**
	 * init must run before update or draw, since it sets the origin from gameLoop.bombTexture and
	 * starts the timer.
	 */
	public void init(Vector2 position)
	{
		pos.Y=position.Y;
		pos.X=position.X;
		timerPos.X=pos.X;
		timerPos.Y=pos.Y-16;
		origin.X=mainGame.gameLoop.bombTexture.Width/2;
		origin.Y=mainGame.gameLoop.bombTexture.Height/2;
		currentTime=3.0f;
	}
	/**
	 * Scratch vector reused by update for enemy offsets, so no object is allocated per enemy.
	 */
	Vector2 vec;
	public void update(float time)
	{
		currentTime-=time;
		
			if(currentTime<=0)
			{
				
				mainGame.gameLoop.bombSound.play();
				mainGame.gameLoop.indicateExplosion(pos,1);
				destroy();
				int i;
				if(mainGame.gameLoop.enemys!=null)
				{
					for(i=0;i<mainGame.gameLoop.enemys.size();i++)
					{
						
						Vector2.Sub(mainGame.gameLoop.enemys.get(i).pos, pos,vec);
						// Squared distance is compared with 200 squared, avoiding a square root:
						// an offset of (120,160) gives 14400+25600 = 40000, which is not below the
						// limit, so that enemy survives.
						if(vec.LengthSquared()<200.0f*200.0f)
							killedEnemys.add(mainGame.gameLoop.enemys.get(i));
					}
				}
				// Enemies are gathered first and killed only after the scan over enemys ends; the
				// list is then cleared so it holds nothing afterwards.
				for(i=0;i<killedEnemys.size();i++)
				{
					killedEnemys.get(i).kill();
				}
				killedEnemys.clear();
				
			}
			mainGame.gameLoop.bombSound.update();
		
	}
	public void destroy()
	{
		mainGame.gameLoop.bombs.remove(this);
		
	}
	
	public void draw(Color defaultSceneColor)
	{
			spriteBatch.Draw(mainGame.gameLoop.bombTexture, pos, null, defaultSceneColor, 0, origin,1, SpriteEffects.None,0);
			// The cast truncates: 2.7 seconds shows "2", and the last second shows "0".
			spriteBatch.DrawString(mainGame.smalFont, Integer.toString((int)currentTime), timerPos, defaultSceneColor);
			
		
	}
}
