/*
 * Bonus kinds; EBONUSTYPE_END is declared last, after the five other kinds.
 */
package com.prilanor.monstersdeathboh;

public enum EBonusType {
	EBONUSTYPE_BOMB,
	EBONUSTYPE_GUN,
	EBONUSTYPE_HEALTH,
	EBONUSTYPE_TURRET,
	EBONUSTYPE_CANNON,
	EBONUSTYPE_END,
}
