/*
 * A reusable particle that grows, spins and fades over its lifetime. init re-arms an existing
 * object in place; update then counts lifetime down until isThere becomes false. rectangle holds
 * the centre point and the current scaled size, pos holds the top-left corner, and alpha is shared
 * by all four colour channels.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.Color;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Vector2;

public class CParticle {
	public Vector2 pos;
	public Rectangle rectangle;
	public Vector2 origin;
	public float scale;
	public float rotation;
	public Color alpha;
	public boolean isThere;
	public float lifetime;
	public float maxLifeTime;
	/**
	 * origin is half the size, using integer division: a width of 7 gives 3.
	 */
	public CParticle(int lifeTime,int widht, int height) {
		maxLifeTime = lifeTime;
		scale = 0.5f;
		rotation = 0.0f;
		pos = new Vector2();
		alpha = new Color(255, 255, 255, 255);
		rectangle = new Rectangle(0, 0, widht, height);
		origin = new Vector2(widht / 2, height / 2);
	}

	/**
	 * Worked example: position (100,50) with size 20x10 gives origin (10,5), pos (90,45),
	 * rectangle X/Y back at (100,50), and a size of 10x5 at scale 0.5.
	 */
	public void init(Vector2 position, int width, int height) {
		origin.X = width / 2;
		origin.Y = height / 2;
		pos.X = position.X - origin.X;
		pos.Y = position.Y - origin.Y;
		rectangle.X = (int) (pos.X + origin.X);
		rectangle.Y = (int) (pos.Y + origin.Y);
		isThere = true;

		lifetime = maxLifeTime;
		scale = 0.5f;
		rotation = 0.0f;
		alpha.B = alpha.G = alpha.R = alpha.A = 255;

		rectangle.Width = (int) (origin.X * 2.0f * scale);
		rectangle.Height = (int) (origin.Y * 2.0f * scale);
	}

	public void init(Vector2 position) {
		
		pos.X = position.X - origin.X;
		pos.Y = position.Y - origin.Y;
		rectangle.X = (int) (pos.X + origin.X);
		rectangle.Y = (int) (pos.Y + origin.Y);
		isThere = true;

		lifetime = maxLifeTime;
		scale = 0.5f;
		rotation = 0.0f;
		alpha.B = alpha.G = alpha.R = alpha.A = 255;

		rectangle.Width = (int) (origin.X * 2.0f * scale);
		rectangle.Height = (int) (origin.Y * 2.0f * scale);
	}

	public void update(float time) {
		if (isThere) {
			// Alpha is proportional to the remaining life: half of maxLifeTime left gives 127. It
			// is computed before lifetime drops, so the first frame is fully opaque.
			int Balpha =(int)((255.0f * lifetime)/maxLifeTime);
			alpha.B = alpha.G = alpha.R = alpha.A = Balpha;
			rotation += time;
			// wrap after a full turn (2 * PI)
			if (rotation >= 6.2831855f)
				rotation = 0.0f;
			// Scale grows by the elapsed time, so the size grows linearly; rotation wraps back to
			// 0 after a full turn.
			scale += time;
			rectangle.Width =(int) (origin.X * 2.0f * scale);
			rectangle.Height =(int) (origin.Y * 2.0f * scale);
			lifetime -= time;
			if (lifetime <= 0.0f)
				isThere = false;
		}

	}

}
