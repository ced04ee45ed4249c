/*
 * The player's gun sits in one of five rows and fires automatically at the enemy in its row with
 * the largest Y. A shared timer sets the fire rate, and a super-shoot period shortens it and swaps
 * the sprite. A released touch above a scaled line drops a bomb at the touch point; a touch below
 * it steps the row left or right. The player reads mainGame.gameLoop.enemys and adds to its bombs
 * list. init must run before draw, update, reset or loadXElement, because it creates pos, origin,
 * the animations and the sound.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.CSound;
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

public class CPlayer {
	MonstersDeathBoHActivity mainGame;
	SpriteBatch spriteBatch;
	Vector2 pos;
	public int row;
	public int score;
	public float superShootTime;
	float currentShootTime;
	public int currentBombs;
	/**
	 * The delay between shots is 0.5 normally and 0.2 during super shoot.
	 */
	float nextShoot = 0.5f;
	float nextSuperShoot = 0.2f;
	Vector2 origin;
	CAnimObject anim1;
	CAnimObject anim2;
	CSound shootSound;

	/**
	 * Writes one Player element whose attributes match the keys that loadXElement reads.
	 * Serializer errors are printed, and the element may then be left partly written.
	 */
	public void saveinXElement(XmlSerializer serializer) {
		// write xml data
		try {
			serializer.startTag("", "Player");

			serializer.attribute("", "xpos", Float.toString(pos.X));
			serializer.attribute("", "ypos", Float.toString(pos.Y));
			serializer.attribute("", "xorigin", Float.toString(origin.X));
			serializer.attribute("", "yorigin", Float.toString(origin.Y));
			serializer.attribute("", "row", Integer.toString(row));
			serializer.attribute("", "score", Integer.toString(score));
			serializer.attribute("", "superShootTime",
					Float.toString(superShootTime));
			serializer.attribute("", "currentShootTime",
					Float.toString(currentShootTime));
			serializer.attribute("", "currentBombs",
					Integer.toString(currentBombs));
			
			serializer.endTag("", "Player");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each attribute is optional, and a missing one leaves the current value in place. A malformed
	 * number throws NumberFormatException from the parse call.
	 */
	public void loadXElement(NamedNodeMap element) {
		Node variable = element.getNamedItem("xpos");
		if (variable != null)
			pos.X = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("ypos");
		if (variable != null)
			pos.Y = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("xorigin");
		if (variable != null)
			origin.X = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("yorigin");
		if (variable != null)
			origin.Y = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("row");
		if (variable != null)
			row = Integer.parseInt(variable.getNodeValue());
		variable = element.getNamedItem("score");
		if (variable != null)
			score = Integer.parseInt(variable.getNodeValue());
		variable = element.getNamedItem("superShootTime");
		if (variable != null)
			superShootTime = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("currentShootTime");
		if (variable != null)
			currentShootTime = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("currentBombs");
		if (variable != null)
			currentBombs = Integer.parseInt(variable.getNodeValue());
	}

	public CPlayer(MonstersDeathBoHActivity mGame) {

		mainGame = mGame;
		spriteBatch = mainGame.spriteBatch;
		// The player starts with 3 bombs, and reset restores that count.
		currentBombs = 3;
		score = 0;
		
	}

	public void setSuperShootSpeed() {
		// Starts a super-shoot period of 10, counted down by the time passed to update.
		superShootTime = 10.0f;
	}

	public void init(ContentManager Content) {
		Texture2D textures[] = new Texture2D[2];
		textures[0] = Content.LoadTexture2D("gfx/player/player1_1");
		textures[1] = Content.LoadTexture2D("gfx/player/player1_2");
		anim1 = new CAnimObject();
		anim1.init(textures, 2, 6, 0);
		// Both animations start stopped and are only played once per shot, in update.
		anim1.currentloop = 1;
		anim1.stopped = true;
		// origin is the centre of the first frame of anim1 and is used to draw both animations.
		origin = new Vector2(anim1.getTexture().Width / 2, anim1.getTexture().Height / 2);

		textures[0] = Content.LoadTexture2D("gfx/player/player2_1");
		textures[1] = Content.LoadTexture2D("gfx/player/player2_2");
		anim2 = new CAnimObject();
		anim2.init(textures, 2, 6, 0);
		anim2.currentloop = 1;
		anim2.stopped = true;
		pos = new Vector2();
		// The start position is scaled by scalePos: a scale of (0.5,0.5) puts the player at
		// (70,750).
		pos.X = 140* mainGame.scalePos.X;
		pos.Y = 1500* mainGame.scalePos.Y;
		shootSound = new CSound(mainGame,"snd/shot");
	}

	public void reset(){
		pos.X = 140* mainGame.scalePos.X;
		pos.Y = 1500* mainGame.scalePos.Y;
		superShootTime = 0;
		currentShootTime = 0;
		currentBombs = 3;
		row = 0;
	}
	public void destroy() {
	}

	public void draw(Color defaultSceneColor) {
		// The sprite set shows whether super shoot is active.
		if (superShootTime > 0)
			spriteBatch.Draw(anim2.getTexture(), pos, null, defaultSceneColor, 0.0f, origin,1.0f,
					SpriteEffects.None,0);
		else
			spriteBatch.Draw(anim1.getTexture(), pos, null, defaultSceneColor, 0.0f, origin,1.0f,
					SpriteEffects.None,0);
	}

	public void update(float time) {
		if (superShootTime > 0)
			superShootTime -= time;
		currentShootTime -= time;
		if (currentShootTime <= 0) {
			CEnemy hitEnemy = null;
			// Picks the enemy in the player's row with the largest Y. When Y values tie, the first
			// one found is kept.
			for (int i = 0; i < mainGame.gameLoop.enemys.size(); i++) {
				if (mainGame.gameLoop.enemys.get(i).row == row) {
					if (hitEnemy == null) {
						hitEnemy = mainGame.gameLoop.enemys.get(i);
					} else if (mainGame.gameLoop.enemys.get(i).pos.Y > hitEnemy.pos.Y) {
						hitEnemy = mainGame.gameLoop.enemys.get(i);
					}
				}
			}
			// The sound and recoil animations run only when there is a target. The timer below
			// resets either way, so with no enemy the next check comes one interval later.
			if (hitEnemy != null) {
				shootSound.play();
				hitEnemy.damage();
				if (anim1.stopped) {
					anim1.play(1);
				}
				if (anim2.stopped) {
					anim2.play(1);
				}
				
			}

			if (superShootTime > 0)
				currentShootTime = nextSuperShoot;
			else
				currentShootTime = nextShoot;
		}

		// if we touched something
		if (!mainGame.currentToucheState.AnyTouch()
				&& mainGame.previouseToucheState.AnyTouch()) {
			Vector2 tpos = mainGame.getCurrentTouchPos();
			// The split line is scaled, but the tpos coordinates and the X thresholds 150 and 345
			// are used as they are. Taps between those X values in the lower area only re-apply
			// the current row position.
			if (tpos.Y < 1300* mainGame.scalePos.Y) {
				if (currentBombs > 0) {					
					CBomb newbomb = new CBomb(mainGame);				
					newbomb.init(tpos);					
					mainGame.gameLoop.bombs.add(newbomb);
					currentBombs--;
				}
			} else {
				if (tpos.X < 150) {
					if (row > 0)
						row--;
				} else if (tpos.X > 345) {
					if (row < 4)
						row++;
				}
				// Column x is 140*sx + 200*sx*row, with row kept between 0 and 4; for example, sx
				// 0.5 and row 2 give 70 + 200 = 270.
				pos.X = (140.0f* mainGame.scalePos.X)
						+ (200.0f* mainGame.scalePos.X) * row;
			}
		}

		// The animations and sound advance every frame, whether or not a shot was fired.
		anim1.update(time);
		anim2.update(time);
		shootSound.update();
	}
}
