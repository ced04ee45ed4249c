package com.prilanor.monstersdeathboh;

/**
 * ENEMYTYPE_END comes after the five real types, so its ordinal, 5, is their count.
 */
public enum EEnemyType {
	ENEMYTYPE_ENEMY1,
	ENEMYTYPE_ENEMY2,
	ENEMYTYPE_ENEMY3,
	ENEMYTYPE_ENEMY4,
	ENEMYTYPE_ENEMY5,
	/**
	 * Marks the count of enemy types and is not a real enemy.
	 */
	ENEMYTYPE_END,
}
