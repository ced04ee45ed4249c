/*
 * The three screens the activity switches among through switchGameMode.
 */
package com.prilanor.monstersdeathboh;

public enum EGMODE {
	GMODE_MENU,
	GMODE_GAME,
	GMODE_HOWTOPLAY,
}
