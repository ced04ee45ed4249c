/*
 * Holds one hit effect's position and animation; the constructor gives it its own Vector2 with the
 * given coordinates.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Vector2;

public class CHitAnim {
	public Vector2 pos;
	public CAnimObject anim;

	public CHitAnim(Vector2 initPos, CAnimObject initAnim) {
		pos = new Vector2(initPos.X, initPos.Y);
		anim = new CAnimObject(initAnim);
	}
}
