/*
 * Keeps a row of five barrier segments, each with health starting at 100, lowered by damage and
 * reset by repair. The constructor places them on one scaled row; LoadContent must run before draw
 * to load the five damage-stage textures and the shared centre origin. draw picks each segment's
 * texture from its health band, and the health values are written to and read from a "Barrier" XML
 * element as attributes health0 to health4.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class CBarrier 
{
	Texture2D barrier90Texture;
	Texture2D barrier70Texture;
	Texture2D barrier50Texture;
	Texture2D barrier30Texture;
	Texture2D barrier10Texture;
	Vector2 []pos;
	MonstersDeathBoHActivity mainGame;
	SpriteBatch spirteBatch;
	Vector2 origin;
	public float health[];
	public float ypos;
	public void saveinXElement(XmlSerializer serializer) 
	{
		
		// Serializer errors are printed and not rethrown, so the caller carries on with the rest
		// of its save.
		try {
			serializer.startTag("", "Barrier");
			serializer.attribute("", "health0", Float.toString(health[0]));
			serializer.attribute("", "health1", Float.toString(health[1]));
			serializer.attribute("", "health2", Float.toString(health[2]));
			serializer.attribute("", "health3", Float.toString(health[3]));
			serializer.attribute("", "health4", Float.toString(health[4]));
			serializer.endTag("", "Barrier");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * A missing attribute keeps the current value; text that is not a number makes
	 * Float.parseFloat throw, and nothing here catches it.
	 */
	public void loadXElement(NamedNodeMap element) 
	{
		Node variable=element.getNamedItem("health0");
		if(variable!=null)
			health[0]=Float.parseFloat(variable.getNodeValue());
		variable=element.getNamedItem("health1");
		if(variable!=null)
			health[1]=Float.parseFloat(variable.getNodeValue());
	
		variable=element.getNamedItem("health2");
		if(variable!=null)
			health[2]=Float.parseFloat(variable.getNodeValue());
	
		variable=element.getNamedItem("health3");
		if(variable!=null)
			health[3]=Float.parseFloat(variable.getNodeValue());
	
		variable=element.getNamedItem("health4");
		if(variable!=null)
			health[4]=Float.parseFloat(variable.getNodeValue());
	
	}
	public CBarrier(MonstersDeathBoHActivity mGame) 
	{
		mainGame=mGame;
		spirteBatch=mainGame.spriteBatch;
		pos=new Vector2[5];
		// Positions are design coordinates times scalePos: with scale 0.5 on both axes, y is 700
		// and the x values are 70, 170, 270, 370 and 470.
		ypos=1400*mainGame.scalePos.Y;
		for(int i=0;i<5;i++)
			pos[i]=new Vector2(0,ypos);
		pos[0].X=140*mainGame.scalePos.X;
		pos[1].X=140*mainGame.scalePos.X+200*mainGame.scalePos.X;
		pos[2].X=140*mainGame.scalePos.X+200*mainGame.scalePos.X*2;
		pos[3].X=140*mainGame.scalePos.X+200*mainGame.scalePos.X*3;
		pos[4].X=140*mainGame.scalePos.X+200*mainGame.scalePos.X*4;
		health=new float[5];
		for(int i=0;i<5;i++)
			health[i]=100;
	}
	/**
	 * Intact means health above 0; damage does not clamp, so health can go below 0.
	 */
	public boolean isIntact(int number)
	{
		return health[number]>0;
	}
	
	public void damage(int number, float dam) 
	{
		health[number]-=dam;
	}
	public void repair()
	{
		for(int i=0;i<5;i++)
			health[i]=100;
	}
	
	public void LoadContent(ContentManager Conent)
	{
		barrier90Texture=Conent.LoadTexture2D("gfx/box1");
		barrier70Texture=Conent.LoadTexture2D("gfx/box2");
		barrier50Texture=Conent.LoadTexture2D("gfx/box3");
		barrier30Texture=Conent.LoadTexture2D("gfx/box4");
		barrier10Texture=Conent.LoadTexture2D("gfx/box5");

		// The origin comes from box1's size and is used for every stage, so each sprite is drawn
		// around pos using box1's centre.
		origin=new Vector2( barrier90Texture.Width/2,barrier90Texture.Height/2);
	}
	
	
	public void update(float time)
	{
		
	}
	public void draw(Color defaultSceneColor)
	{
		for(int i=0;i<5;i++)
		{
			// Bands are tested from the top: health 65 fails >90 and >70 and draws box3, while
			// health of 10 or less draws nothing even though isIntact may still be true.
			if(health[i]>90)
				spirteBatch.Draw(barrier90Texture, pos[i], null, defaultSceneColor, 0, origin,1, SpriteEffects.None,0);
			else if(health[i]>70)
				spirteBatch.Draw(barrier70Texture, pos[i], null, defaultSceneColor, 0, origin,1, SpriteEffects.None,0);
			else if(health[i]>50)
				spirteBatch.Draw(barrier50Texture, pos[i], null, defaultSceneColor, 0, origin,1, SpriteEffects.None,0);
			else if(health[i]>30)
				spirteBatch.Draw(barrier30Texture, pos[i], null, defaultSceneColor, 0, origin,1, SpriteEffects.None,0);
			else if(health[i]>10)
				spirteBatch.Draw(barrier10Texture, pos[i], null, defaultSceneColor, 0, origin,1, SpriteEffects.None,0);
		}		
	}	
}
