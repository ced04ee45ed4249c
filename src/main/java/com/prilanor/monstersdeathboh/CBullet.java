/*
 * A homing rocket that steers toward a fixed target point and explodes there. The constructor
 * offsets the spawn point, copies the target and picks a random first turning direction. Each
 * update turns rotation toward the target angle at a fixed rate, moves along the rotation and
 * drops the bullet once it leaves the screen. When it comes within 30 units of the target, or
 * after 3 seconds of flight, it damages nearby enemies, shows an explosion and removes itself from
 * the game loop's bullet list. saveinXElement and loadXElement keep position, target and steering
 * timers but not speed or flight time.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Color;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Vector2;

import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class CBullet {

	MonstersDeathBoHActivity mainGame;
	SpriteBatch spriteBatch;
	public Rectangle rect;
	public Vector2 pos;
	Vector2 origin;
	public float rotation;
	CAnimObject anim;
	float speed;
	/**
	 * Turning rate in radians per second.
	 */
	float rotaionsspeed;

	/**
	 * Seconds left before the bullet explodes wherever it is.
	 */
	float maxflytime;

	/**
	 * Scratch vector reused by update, so no new vector is made each frame.
	 */
	Vector2 vec = new Vector2();
	Vector2 targetPos;

	/**
	 * While positive, snapping to the target angle is blocked, and the steering recheck interval
	 * is this value divided by ten.
	 */
	float getTargetTime;
	/**
	 * Seconds until the turning direction is chosen again.
	 */
	float newRotationDelta;
	/**
	 * Turning direction, +1 or -1.
	 */
	float rotationDelta;

	/**
	 * maxflytime and speed are not written, so a loaded bullet keeps its constructor values of 3 s
	 * and 700.
	 */
	public void saveinXElement(XmlSerializer serializer) {
		try {
			serializer.startTag("", "Bullet");
			serializer.attribute("", "xpos", Float.toString(pos.X));
			serializer.attribute("", "ypos", Float.toString(pos.Y));

			serializer.attribute("", "xtargetPos", Float.toString(targetPos.X));
			serializer.attribute("", "ytargetPos", Float.toString(targetPos.Y));

			serializer.attribute("", "rotaionsspeed",
					Float.toString(rotaionsspeed));

			serializer.attribute("", "getTargetTime",
					Float.toString(getTargetTime));
			serializer.attribute("", "newRotationDelta",
					Float.toString(newRotationDelta));
			serializer.attribute("", "rotationDelta",
					Float.toString(rotationDelta));

			serializer.attribute("", "rotation", Float.toString(rotation));

			serializer.endTag("", "Bullet");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes into the existing pos and targetPos, so it must be called on a constructed bullet.
	 * rect is not touched here; update sets it on the next frame.
	 */
	public void loadXElement(NamedNodeMap element) {
		Node variable;
		variable = element.getNamedItem("xpos");
		if (variable != null)
			pos.X = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("ypos");
		if (variable != null)
			pos.Y = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("xtargetPos");
		if (variable != null)
			targetPos.X = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("ytargetPos");
		if (variable != null)
			targetPos.Y = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("rotaionsspeed");
		if (variable != null)
			rotaionsspeed = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("getTargetTime");
		if (variable != null)
			getTargetTime = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("newRotationDelta");
		if (variable != null)
			newRotationDelta = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("rotationDelta");
		if (variable != null)
			rotationDelta = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("rotation");
		if (variable != null)
			rotation = Float.parseFloat(variable.getNodeValue());
	}

	public CBullet(MonstersDeathBoHActivity game, Vector2 position,
			Vector2 targetPosition, CAnimObject anim) {
		mainGame = game;
		spriteBatch = mainGame.spriteBatch;
		// Spawn point is shifted by (60, 54), e.g. a cannon at (-50, 550) fires from (10, 604).
		pos = new Vector2(position.X + 60, position.Y + 54);
		origin = new Vector2();

		// rect is the draw destination, so the bullet is drawn at the current frame's texture
		// size.
		rect = new Rectangle((int) pos.X, (int) pos.Y, anim.getTexture().Width,
				anim.getTexture().Height);

		this.anim = new CAnimObject(anim);
		rotation = (float) (Math.PI / 4.0);
		speed = 700;
		rotaionsspeed = 5;

		targetPos = new Vector2(targetPosition.X, targetPosition.Y);
		origin.X = anim.getTexture().Width / 2.0f;
		origin.Y = anim.getTexture().Height / 2.0f;

		getTargetTime = 0.5f;
		newRotationDelta = 0f;
		// A result of 0 becomes -1, so the first turn goes one way or the other.
		rotationDelta = mainGame.randomNext(2);
		if (rotationDelta == 0)
			rotationDelta = -1f;

		maxflytime = 3f;
	}

	float splashRadius = 100;

	public void update(float time) {
		anim.update(time);
		float targetRotation;

		// Unit vector from the bullet to its target.
		Vector2.Sub(targetPos, pos, vec);
		vec.Normalize();

		if (getTargetTime > 0)
			getTargetTime -= time;

		// Keeps rotation within 0 to 2π so it can be compared with targetRotation.
		while (rotation > (2 * (float) Math.PI))
			rotation -= (2 * (float) Math.PI);
		while (rotation < 0)
			rotation += (2 * (float) Math.PI);

		// Adding π/2 moves the atan2 angle into the convention of the movement lines, where
		// rotation 0 moves toward negative y. So this angle sends the bullet straight at the
		// target.
		targetRotation = (float) (Math.atan2(vec.Y, vec.X) + ((float) Math.PI / 2));
		while (targetRotation < 0)
			targetRotation += (2 * (float) Math.PI);
		while (targetRotation > (2 * (float) Math.PI))
			targetRotation -= (2 * (float) Math.PI);

		newRotationDelta -= time;

		// Takes the shorter way round. With rotation 0.2 and target 6.0 the gap is 5.8 > π, so it
		// turns by -1 and wraps below 0 to reach 6.0.
		if (newRotationDelta <= 0) {
			if (targetRotation > rotation) {
				if ((targetRotation - rotation) > (float) Math.PI)
					rotationDelta = -1;
				else
					rotationDelta = 1;
			} else if (targetRotation < rotation) {
				if ((rotation - targetRotation) > (float) Math.PI)
					rotationDelta = 1;
				else
					rotationDelta = -1;
			}
			// getTargetTime only counts down while positive, so it can stop slightly below zero,
			// e.g. -0.01. That gives an interval of -0.001, and the direction is then rechecked
			// every frame.
			newRotationDelta = getTargetTime / 10.f;
		}
		rotation += rotaionsspeed * time * rotationDelta;

		// After the first half second, a gap under 0.1 rad snaps onto the target. Before that the
		// bullet turns at full rate and can swing past the angle.
		if (getTargetTime <= 0
				&& (MathHelper.Max(targetRotation, rotation) - MathHelper.Min(targetRotation, rotation)) < 0.1)
			rotation = targetRotation;

		// Moves by (sin r, -cos r) times speed, which is the same direction convention as
		// targetRotation.
		pos.X += (float) Math.sin(-rotation - (float) Math.PI) * speed * time;
		pos.Y += (float) Math.cos(-rotation - (float) Math.PI) * speed * time;

		rect.X = (int) pos.X;
		rect.Y = (int) pos.Y;

		// Off-screen margins: one rect size past the right and bottom edges, that size plus 100
		// past the left and top.
		if (rect.X > mainGame.screenSize.X + rect.Width
				|| (rect.X < (-rect.Width - 100))
				|| rect.Y > (mainGame.screenSize.Y + rect.Height)
				|| (rect.Y < (-rect.Height - 100))) {
			mainGame.gameLoop.bullets.remove(this);
			return;
		}

		maxflytime -= time;
		Vector2.Sub(targetPos, pos, vec);
		// Explodes near the target or when flight time runs out, whichever comes first.
		if (vec.Length() < 30 || (maxflytime <= 0)) {
			for (int i = 0; i < mainGame.gameLoop.enemys.size(); i++) {
				Vector2.Sub(mainGame.gameLoop.enemys.get(i).pos, pos, vec);
				// Every enemy within 100 units of the bullet takes 10 damage.
				if (vec.Length() <= splashRadius)
					mainGame.gameLoop.enemys.get(i).damage(10f);
			}
			mainGame.gameLoop.indicateExplosion(pos, 0.5f);
			mainGame.gameLoop.bullets.remove(this);
		}
	}

	/**
	 * A blended frame ends the current batch, draws in immediate mode with the frame's blend and
	 * restarts a default batch. The caller must have a batch begun.
	 */
	public void draw(Color gcameraColor) {
		if (anim.isBlend) {
			spriteBatch.End();
			spriteBatch.Begin(SpriteSortMode.Immediate, anim.blend);
			spriteBatch.Draw(anim.getTexture(), rect, null, gcameraColor,
					rotation, origin, SpriteEffects.None, 0);
			spriteBatch.End();
			spriteBatch.Begin();
		} else
			spriteBatch.Draw(anim.getTexture(), rect, null, gcameraColor,
					rotation, origin, SpriteEffects.None, 0);
	}
}
