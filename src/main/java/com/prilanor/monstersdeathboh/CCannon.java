/*
 * A timed rocket-launcher power-up that fires homing bullets at enemies. init gives it 10 seconds
 * of active time; update and draw do nothing once that time is zero or below. While it is active,
 * update adds trail particles behind up to five bullets every 0.04 s. Every shotSpeed seconds it
 * fires one CBullet from pos at the lowest enemy of the first non-empty row. Bullets, enemies and
 * the launcher animation live in mainGame.gameLoop and are read or changed here. saveinXElement
 * and loadXElement keep position and timers.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Vector2;

import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

//Model for the rocket launcher
public class CCannon {
	MonstersDeathBoHActivity mainGame;
	SpriteBatch spriteBatch;

	Vector2 pos;

	/**
	 * Particles available per trail.
	 */
	public int maxParticle = 30;
	
	/**
	 * Indexed [trail][particle]; trail b follows whatever bullet is at index b of the bullet list.
	 */
	public CParticle partilces[][];

	float currentShotTime;
	float currentTime;
	float tailTime;
	float shotSpeed;
	
	CSound shootSound;

	public CCannon(MonstersDeathBoHActivity mGame) {
		mainGame = mGame;
		spriteBatch = mainGame.spriteBatch;

		// Starts left of the screen edge; shots spawn from here plus the bullet's own (60, 54)
		// offset.
		pos = new Vector2(-50, 550);

		// Seconds between shots.
		shotSpeed = 1.0f;

		shootSound = new CSound(mGame, "snd/rocket");
		partilces = new CParticle[5][maxParticle];

		// Reads mainGame.gameLoop.tail, so the game loop must exist before this constructor runs.
		for (int i = 0; i < maxParticle; i++) {
			for (int b = 0; b < 5; b++) {
				partilces[b][i] = new CParticle(1, mainGame.gameLoop.tail
						.getTexture().Width / 2, mainGame.gameLoop.tail
						.getTexture().Height / 2);
			}
		}
	}

	/**
	 * tailTime is not written; after loading, the trail timer keeps its current value.
	 */
	public void saveinXElement(XmlSerializer serializer) {
		try {
			serializer.startTag("", "Cannon");
			serializer.attribute("", "xpos", Float.toString(pos.X));
			serializer.attribute("", "ypos", Float.toString(pos.Y));

			serializer.attribute("", "currentShotTime",
					Float.toString(currentShotTime));
			serializer.attribute("", "shotSpeed", Float.toString(shotSpeed));
			serializer.attribute("", "currentTime", Float.toString(currentTime));

			serializer.endTag("", "Cannon");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void loadXElement(NamedNodeMap element){
		Node variable;
		variable = element.getNamedItem("xpos");
		if (variable != null)
			pos.X = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("ypos");
		if (variable != null)
			pos.Y = Float.parseFloat(variable.getNodeValue());
		
		variable = element.getNamedItem("currentShotTime");
		if (variable != null)
			currentShotTime = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("shotSpeed");
		if (variable != null)
			shotSpeed = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("currentTime");
		if (variable != null)
			currentTime = Float.parseFloat(variable.getNodeValue());
	}

	/**
	 * Does not reset currentShotTime, so with a leftover value of zero or less the first shot
	 * fires on the first update.
	 */
	public void init() {
		currentTime = 10;
	}
	
	/**
	 * Zero active time makes update and draw return at once.
	 */
	public void destoy(){
		currentTime = 0;
	}

	public void draw(Color gcameraColor) {
		if (currentTime <= 0)
			return;
		spriteBatch.Draw(mainGame.gameLoop.cannonAnim.getTexture(), pos,
				gcameraColor);
	}

	public void update(float time) {
		if (currentTime <= 0)
			return;
		
		currentTime -= time;
		mainGame.gameLoop.cannonAnim.update(time);

		int i;
		int b;

		// If all 30 particles of a trail are busy, that bullet gets no new particle this tick.
		if (tailTime <= 0) {
			for (b = 0; b < mainGame.gameLoop.bullets.size(); b++) {
				if (b >= 5)
					break;

				for (i = 0; i < maxParticle; i++) {
					
					if (partilces[b][i].isThere == false) {
						Vector2 ppos = new Vector2();
						ppos.X = (mainGame.gameLoop.bullets.get(b).pos.X);
						ppos.Y = (mainGame.gameLoop.bullets.get(b).pos.Y);

						// Places the particle 30 units behind the rocket. With rotation 0 the
						// rocket moves toward negative y, and the particle lands 30 units below
						// it.
						ppos.X += 30.f * (float)Math
								.sin(-mainGame.gameLoop.bullets.get(b).rotation);
						ppos.Y += 30.f * (float)Math
								.cos(-mainGame.gameLoop.bullets.get(b).rotation);

						partilces[b][i].init(ppos);
						break;
					}
				}
			}
			tailTime = 0.04f;
		}
		tailTime -= time;

		currentShotTime -= time;
		if (currentShotTime <= 0) {
			// The timer is reset rather than carried over, so any overshoot of this frame is lost.
			currentShotTime = shotSpeed;

			CEnemy row1 = null;
			CEnemy row2 = null;
			CEnemy row3 = null;
			CEnemy row4 = null;
			CEnemy row5 = null;

			// For each row 0 to 4, keeps the enemy with the largest y. The first enemy found in a
			// row is taken as is; enemies in other rows are ignored.
			for (i = 0; i < mainGame.gameLoop.enemys.size(); i++) {
				switch (mainGame.gameLoop.enemys.get(i).row) {
				case 0:
					if (row1 == null) {
						row1 = mainGame.gameLoop.enemys.get(i);
						continue;
					}
					if (mainGame.gameLoop.enemys.get(i).pos.Y > row1.pos.Y)
						row1 = mainGame.gameLoop.enemys.get(i);
					break;
				case 1:
					if (row2 == null) {
						row2 = mainGame.gameLoop.enemys.get(i);
						continue;
					}
					if (mainGame.gameLoop.enemys.get(i).pos.Y > row2.pos.Y)
						row2 = mainGame.gameLoop.enemys.get(i);
					break;
				case 2:
					if (row3 == null) {
						row3 = mainGame.gameLoop.enemys.get(i);
						continue;
					}
					if (mainGame.gameLoop.enemys.get(i).pos.Y > row3.pos.Y)
						row3 = mainGame.gameLoop.enemys.get(i);
					break;
				case 3:
					if (row4 == null) {
						row4 = mainGame.gameLoop.enemys.get(i);
						continue;
					}
					if (mainGame.gameLoop.enemys.get(i).pos.Y > row4.pos.Y)
						row4 = mainGame.gameLoop.enemys.get(i);
					break;
				case 4:
					if (row5 == null) {
						row5 = mainGame.gameLoop.enemys.get(i);
						continue;
					}
					if (mainGame.gameLoop.enemys.get(i).pos.Y > row5.pos.Y)
						row5 = mainGame.gameLoop.enemys.get(i);
					break;
				}
			}

			// Fires at most one bullet per shot, and row 0 comes first. With no enemies nothing
			// fires, but the shot timer has still been reset.
			if (row1 != null) {
				mainGame.gameLoop.bullets.add(new CBullet(mainGame, pos,
						row1.pos, mainGame.gameLoop.bulletAnim));
				shootSound.play();
				// Restarts the launcher animation only if it has finished.
				if (mainGame.gameLoop.cannonAnim.stopped)
					mainGame.gameLoop.cannonAnim.play(1);
			} else if (row2 != null) {
				mainGame.gameLoop.bullets.add(new CBullet(mainGame, pos,
						row2.pos, mainGame.gameLoop.bulletAnim));
				shootSound.play();
				if (mainGame.gameLoop.cannonAnim.stopped)
					mainGame.gameLoop.cannonAnim.play(1);
			} else if (row3 != null) {
				mainGame.gameLoop.bullets.add(new CBullet(mainGame, pos,
						row3.pos, mainGame.gameLoop.bulletAnim));
				shootSound.play();
				if (mainGame.gameLoop.cannonAnim.stopped)
					mainGame.gameLoop.cannonAnim.play(1);
			} else if (row4 != null) {
				mainGame.gameLoop.bullets.add(new CBullet(mainGame, pos,
						row4.pos, mainGame.gameLoop.bulletAnim));
				shootSound.play();
				if (mainGame.gameLoop.cannonAnim.stopped)
					mainGame.gameLoop.cannonAnim.play(1);
			} else if (row5 != null) {
				mainGame.gameLoop.bullets.add(new CBullet(mainGame, pos,
						row5.pos, mainGame.gameLoop.bulletAnim));
				shootSound.play();
				if (mainGame.gameLoop.cannonAnim.stopped)
					mainGame.gameLoop.cannonAnim.play(1);
			}
			
			// Active time that ran out during this frame is set to exactly zero.
			if(currentTime <=0)
			{
				destoy();
			}
		}
		
		shootSound.update();
	}
}
