/*
 * A timed turret that is active while currentTime is above zero. On each shotSpeed interval it
 * finds the enemy with the largest Y in each of rows 0 to 4 and deals 0.3 damage to each one. It
 * draws and advances the turretAnim shared through mainGame.gameLoop and can be saved to and
 * loaded from XML attributes.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Vector2;

import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.xmlpull.v1.XmlSerializer;

public class CTurrets {
	MonstersDeathBoHActivity mainGame;
	SpriteBatch spriteBatch;
	Vector2 pos;
	float shotSpeed;
	float currentShotTime;
	float currentTime;
	CSound shootSound;

	/**
	 * Writes one Turret element with the five attributes that loadXElement reads back.
	 */
	public void saveinXElement(XmlSerializer serializer) {
		// write xml data
		try {
			serializer.startTag("", "Turret");

			serializer.attribute("", "xpos", Float.toString(pos.X));
			serializer.attribute("", "ypos", Float.toString(pos.Y));
			serializer.attribute("", "currentShotTime",
					Float.toString(currentShotTime));
			serializer.attribute("", "shotSpeed", Float.toString(shotSpeed));
			serializer.attribute("", "currentTime", Float.toString(currentTime));

			serializer.endTag("", "Turret");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadXElement(NamedNodeMap element) {
		String variable = element.getNamedItem("xpos").getNodeValue();
		if (variable != null)
			pos.X = Float.parseFloat(variable);
		variable = element.getNamedItem("ypos").getNodeValue();
		if (variable != null)
			pos.Y = Float.parseFloat(variable);
		variable = element.getNamedItem("currentShotTime").getNodeValue();
		if (variable != null)
			currentShotTime = Float.parseFloat(variable);

		variable = element.getNamedItem("shotSpeed").getNodeValue();
		if (variable != null)
			shotSpeed = Float.parseFloat(variable);

		variable = element.getNamedItem("currentTime").getNodeValue();
		if (variable != null)
			currentTime = Float.parseFloat(variable);
	}

	public CTurrets(MonstersDeathBoHActivity mGame) {
		mainGame = mGame;
		spriteBatch = mainGame.spriteBatch;
		// The position is fixed in unscaled pixels and is not changed anywhere in this class
		// except by loading.
		pos = new Vector2(400,550);
		shotSpeed = 0.3f;
		shootSound = new CSound(mGame,"snd/turret");
	}

	public void init() {
		// Arms the turret for 10 time units; destoy sets this to 0, which makes draw and update
		// return at once.
		currentTime = 10.0f;
	}

	public void destoy() {
		currentTime = 0.0f;
	}

	public void draw(Color defaultSceneColor) {
		if (currentTime <= 0)
			return;

		spriteBatch.Draw(mainGame.gameLoop.turretAnim.getTexture(), pos, defaultSceneColor);
	}

	public void update(float time) {
		if (currentTime <= 0)
			return;

		currentTime -= time;
		// turretAnim is shared, so each active turret advances it by time on every update.
		mainGame.gameLoop.turretAnim.update(time);
		currentShotTime -= time;
		// A new turret's currentShotTime starts at 0, so it fires on its first update after init.
		if (currentShotTime <= 0) {
			currentShotTime = shotSpeed;
		
			CEnemy row1 = null;
			CEnemy row2 = null;
			CEnemy row3 = null;
			CEnemy row4 = null;
			CEnemy row5 = null;

			// Keeps one target per row: the enemy with the largest Y. Enemies whose row is outside
			// 0 to 4 match no case and are never hit.
			for (int i = 0; i < mainGame.gameLoop.enemys
					.size(); i++) {
				switch (mainGame.gameLoop.enemys
						.get(i).row) {
				case 0:
					if (row1 == null) {
						row1 = mainGame.gameLoop.enemys
								.get(i);
					} else if (mainGame.gameLoop.enemys
							.get(i).pos.Y > row1.pos.Y) {
						row1 = mainGame.gameLoop.enemys
								.get(i);
					}
					break;
				case 1:
					if (row2 == null) {
						row2 = mainGame.gameLoop.enemys
								.get(i);
					} else if (mainGame.gameLoop.enemys
							.get(i).pos.Y > row2.pos.Y) {
						row2 = mainGame.gameLoop.enemys
								.get(i);
					}
					break;
				case 2:
					if (row3 == null) {
						row3 = mainGame.gameLoop.enemys
								.get(i);
					} else if (mainGame.gameLoop.enemys
							.get(i).pos.Y > row3.pos.Y) {
						row3 = mainGame.gameLoop.enemys
								.get(i);
					}
					break;
				case 3:
					if (row4 == null) {
						row4 = mainGame.gameLoop.enemys
								.get(i);
					} else if (mainGame.gameLoop.enemys
							.get(i).pos.Y > row4.pos.Y) {
						row4 = mainGame.gameLoop.enemys
								.get(i);
					}
					break;
				case 4:
					if (row5 == null) {
						row5 = mainGame.gameLoop.enemys
								.get(i);
					} else if (mainGame.gameLoop.enemys
							.get(i).pos.Y > row5.pos.Y) {
						row5 = mainGame.gameLoop.enemys
								.get(i);
					}
					break;
				}
			}

			// Up to five enemies take 0.3 damage per volley, one per row.
			if (row1 != null)
				row1.damage(0.3f);
			if (row2 != null)
				row2.damage(0.3f);
			if (row3 != null)
				row3.damage(0.3f);
			if (row4 != null)
				row4.damage(0.3f);
			if (row5 != null)
				row5.damage(0.3f);
			
			// The sound plays on every volley, even if no row had a target.
			shootSound.play();
	
			// destroy turret
			if (currentTime <= 0)
				destoy();
		}
		shootSound.update();
	}
}
