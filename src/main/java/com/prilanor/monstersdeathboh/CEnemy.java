/*
 * An enemy that walks down one of five lanes toward the barrier and either dies from damage or
 * ends the game by getting past a broken barrier section. The constructor creates pos and origin,
 * so it must run before init or loadXElement writes their components. init picks a random type,
 * which sets the animation, speed and health, and places the enemy above its lane; update then
 * moves it each frame. A fatal damage or kill removes it from the game loop's enemy list and adds
 * 10 to the player's score. saveinXElement and loadXElement store and restore its state as
 * attributes of one Enemy element.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Color;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Vector2;

import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class CEnemy {

	CAnimObject anim;
	SpriteBatch spriteBatch;
	public Vector2 pos;
	Vector2 origin;
	
	 /**
	  * The type is written as its enum ordinal, so reordering EEnemyType changes what saved data
	  * means. Serializer exceptions are printed and not rethrown.
	  */
	 public void saveinXElement(XmlSerializer serializer){
		 try {
			serializer.startTag("", "Enemy");
			
			 serializer.attribute("", "xpos", Float.toString(this.pos.X));
			 serializer.attribute("", "ypos", Float.toString(this.pos.Y));
			 serializer.attribute("", "speed", Float.toString(this.speed));
			 serializer.attribute("", "row", Integer.toString(this.row));
			 
			 serializer.attribute("", "xorigin", Float.toString(this.origin.X));
			 serializer.attribute("", "yorigin", Float.toString(this.origin.Y));
			 serializer.attribute("", "health", Float.toString(this.health));
			 serializer.attribute("", "type", Integer.toString(this.type.ordinal()));
			 
			 
			 serializer.endTag("", "Enemy");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Each attribute is optional, and a missing one leaves its field unchanged; a malformed number
	 * throws NumberFormatException.
	 */
	public void loadXElement(NamedNodeMap element){
		Node n=element.getNamedItem("xpos");
		if(n!=null){
			this.pos.X=Float.parseFloat(n.getNodeValue());
		}
		
		n=element.getNamedItem("ypos");
		if(n!=null){
			this.pos.Y=Float.parseFloat(n.getNodeValue());
		}
		
		n=element.getNamedItem("speed");
		if(n!=null){
			this.speed=Float.parseFloat(n.getNodeValue());
		}
		
		n=element.getNamedItem("row");
		if(n!=null){
			this.row=Integer.parseInt(n.getNodeValue());
		}
		
		n=element.getNamedItem("xorigin");
		if(n!=null){
			this.origin.X=Float.parseFloat(n.getNodeValue());
		}
		
		n=element.getNamedItem("yorigin");
		if(n!=null){
			this.origin.Y=Float.parseFloat(n.getNodeValue());
		}
		
		n=element.getNamedItem("health");
		if(n!=null){
			this.health=Float.parseFloat(n.getNodeValue());
		}
		
		n=element.getNamedItem("type");
		if(n!=null){
			
			// Restores the type and builds a new animation from the shared enemy textures. A value
			// outside 0 to 4 matches no case and leaves anim and type untouched.
			switch (Integer.parseInt(n.getNodeValue())){
		case 0:
			anim =new CAnimObject(mainGame.enemy1);
			type=EEnemyType.ENEMYTYPE_ENEMY1;
			break;
			
		case 1:
			anim =new CAnimObject(mainGame.enemy2);
			type=EEnemyType.ENEMYTYPE_ENEMY2;
			
			break;
		case 2:
			anim =new CAnimObject(mainGame.enemy3);
			type=EEnemyType.ENEMYTYPE_ENEMY3;
			
			break;
		case 3:
			anim =new CAnimObject(mainGame.enemy4);
			type=EEnemyType.ENEMYTYPE_ENEMY4;
			
			break;
		case 4:
			anim =new CAnimObject(mainGame.enemy5);
			type=EEnemyType.ENEMYTYPE_ENEMY5;
			
			break;
			}
			
		}
		
	}
	
	
	
	float health;
	MonstersDeathBoHActivity mainGame;
	float speed;

	EEnemyType type;
	public CEnemy(MonstersDeathBoHActivity mGame){

		mainGame=mGame;
		spriteBatch=mainGame.spriteBatch;
		pos=new Vector2();
		origin=new Vector2();
	}
	
	public int row;
	
	/**
	 * Only ENEMY1 drops a bonus in its row; every type gives the same 10 points.
	 */
	public void kill(){
		if(type==EEnemyType.ENEMYTYPE_ENEMY1){
			mainGame.initBonus(pos.Y,row);
		}
		destroy();
		mainGame.gameLoop.player.score+=10;
	}
	
	/**
	 * Every hit, fatal or not, queues a blood animation at the enemy. Example: ENEMY2 starts at 5
	 * health, so the fifth call to damage() brings it to 0 and removes it.
	 */
	public void damage(float dam){
		health-=dam;
		mainGame.gameLoop.hitAnims.add(new CHitAnim(pos,mainGame.gameLoop.hitAnim));
		if(health<=0){
			if(type==EEnemyType.ENEMYTYPE_ENEMY1){
				mainGame.initBonus(pos.Y,row);
			}
			destroy();
			mainGame.gameLoop.player.score+=10;
		}
	}
	
	public void damage(){
		damage(1f);
	}
	
	public void init(){
		// The cases pair faster types with less health, all scaled by the screen's Y scale: case 0
		// moves 100 units per second with 8 health, and case 4 moves 300 with 2 health.
		int e=mainGame.randomNext(EEnemyType.ENEMYTYPE_END.ordinal());
		switch (e){
		case 0:
			anim=new CAnimObject(mainGame.enemy1);
			speed=100*mainGame.scalePos.Y;
			health=8.f;
			type=EEnemyType.ENEMYTYPE_ENEMY1;
			
			
			break;
			
		case 1:
			anim=new CAnimObject(mainGame.enemy2);
			speed=150*mainGame.scalePos.Y;
			health=5.f;
			type=EEnemyType.ENEMYTYPE_ENEMY2;
			
			break;
		case 2:
			anim =new CAnimObject(mainGame.enemy3);
			speed=200*mainGame.scalePos.Y;
			health=4.f;
			type=EEnemyType.ENEMYTYPE_ENEMY3;
			
			break;
		case 3:
			anim=new CAnimObject(mainGame.enemy4);
			speed=250*mainGame.scalePos.Y;
			health=3.f;
			type=EEnemyType.ENEMYTYPE_ENEMY4;
			
			break;
		case 4:
			anim =new CAnimObject(mainGame.enemy5);
			speed=300*mainGame.scalePos.Y;
			health=2.f;
			type=EEnemyType.ENEMYTYPE_ENEMY5;
			
			break;
		}
		// Lanes are 200 scaled units apart, starting at 140; row 2 gives x = (140 + 400) *
		// scalePos.X = 540 * scalePos.X.
		row=mainGame.randomNext(5);
		pos.X=140*mainGame.scalePos.X+200*mainGame.scalePos.X*row;
		anim.setFramePos(mainGame.randomNext(4));//random start frame
		origin.X=anim.getTexture().Width/2;
		origin.Y=anim.getTexture().Height/2;
		// With the origin at the texture centre, y = -height/2 puts the sprite's bottom edge at 0,
		// so it starts just out of view.
		pos.Y=-origin.Y;
	}
	
	public void destroy(){
		mainGame.gameLoop.enemys.remove(this);
	}
	
	/**
	 * While its lane's barrier is intact, an enemy at the barrier is held at barrier.ypos and
	 * wears it down by 30 per second. Once that section is broken, it keeps walking and ends the
	 * game 50 scaled units past the barrier; the return skips the animation step.
	 */
	public void update(float time){
		pos.Y+=speed*time;
		
		if (pos.Y>=mainGame.gameLoop.barrier.ypos){
			if(mainGame.gameLoop.barrier.isIntact(row)){
				mainGame.gameLoop.barrier.damage(row, 30f*time);
				pos.Y=mainGame.gameLoop.barrier.ypos;
			}else{
				if(pos.Y>mainGame.gameLoop.barrier.ypos+50*mainGame.scalePos.Y){
					mainGame.gameLoop.setGameOver();
					return;
				}
			}
		}
		
		
		anim.update(time);
	
	}
	
	/**
	 * pos is the sprite's centre because origin is half the texture size.
	 */
	public void draw(Color defaultSceneColor){
		spriteBatch.Draw(anim.getTexture(), pos, null, defaultSceneColor, 0, origin, 1, SpriteEffects.None, 0);
	}
}
