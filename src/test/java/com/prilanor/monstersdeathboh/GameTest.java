/*
 * Robolectric tests that drive the whole game through Play on a RecordingGL, tapping canvas points
 * and stepping time. They cover the menu and its buttons, lane changes and bomb drops, the
 * bonuses, the barrier, the player's, turret's and cannon's fire, game over and the scoreboard,
 * and a game saved at pause and restored at the next start. Each test begins on a fresh activity
 * from start.
 */
package com.prilanor.monstersdeathboh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.prilanor.engine.EngineTest.RecordingGL;
import com.prilanor.engine.StandInGL;
import com.prilanor.engine.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	RecordingGL gl;
	Play play;
	MonstersDeathBoHActivity game;
	CGameLoop loop;

	@Before
	public void start() {
		gl = new RecordingGL();
		play = new Play().start(StandInGL.create(gl));
		game = play.game;
		loop = game.gameLoop;
	}

	/**
	 * (250, 320) on the menu starts a game; the raised spawn time keeps the loop from adding
	 * enemies of its own, so tests place their own.
	 */
	void startGame() {
		play.tap(250, 320);
		loop.currentEnemySpawnTime = 1000;
	}

	/**
	 * Play.restart brings up a new activity, which leaves the old game and loop references stale.
	 */
	void restart() {
		play.restart();
		game = play.game;
		loop = game.gameLoop;
	}

	/**
	 * A standing enemy in a lane, as CEnemy.init places it.
	 */
	CEnemy enemy(int row, float y) {
		// Lane x is (140 + 200 * row) scaled to the canvas: row 0 gives 140 * 480 / 1080 ≈ 62.2
		// and row 4 gives 940 * 480 / 1080 ≈ 417.8; speed 0 keeps it in place.
		CEnemy enemy = new CEnemy(game);
		enemy.init();
		enemy.row = row;
		enemy.pos.X = (140 + 200 * row) * game.scalePos.X;
		enemy.pos.Y = y;
		enemy.speed = 0;
		enemy.health = 100;
		loop.enemys.add(enemy);
		return enemy;
	}

	/**
	 * The menu line is centred on the 480-wide canvas using smalFont's measured width.
	 */
	@Test
	public void theStartShowsTheMenuWithTheHighScoreLine() {
		assertEquals("menu", play.screen());
		String line = game.menuScreen.highscoreString;
		assertEquals("highscore: 0   last score: 0", line);
		assertEquals((480 - game.smalFont.MeasureString(line).X) / 2, game.menuScreen.highScoreLabelPos.X, 0.001);
	}

	/**
	 * Dirties score, bombs, barrier, enemies and the scoreboard, then the start tap must clear
	 * them all and put the scoreboard back at -380.
	 */
	@Test
	public void startBeginsAGameOnACleanField() {
		loop.player.score = 50;
		loop.player.currentBombs = 0;
		loop.barrier.damage(1, 60);
		enemy(1, 100);
		loop.scoreBoardPos.Y = 0;
		play.step("250,320");
		assertEquals("screen=game score=0 bombs=3 lane=0 enemies=0 barrier=100,100,100,100,100 gameOver=false highscore=0",
				play.state());
		assertEquals(-380, loop.scoreBoardPos.Y, 0);
		play.step("1");
		assertEquals(1, loop.enemys.size());
	}

	/**
	 * A tap at (250, 400) opens the instructions; any tap there or back returns to the menu
	 * without finishing the activity.
	 */
	@Test
	public void howToPlayReturnsToTheMenuOnATapOrBack() {
		play.tap(250, 400);
		assertEquals("how to play", play.screen());
		play.tap(100, 100);
		assertEquals("menu", play.screen());
		play.tap(250, 400);
		play.back();
		assertEquals("menu", play.screen());
		assertFalse(game.isFinishing());
	}

	/**
	 * Each link tap starts an activity with that link and leaves the menu shown.
	 */
	@Test
	public void moreGamesAndFacebookOpenTheirLinks() {
		play.tap(250, 445);
		assertEquals("market://search?q=pub:ExampleStudio", shadowOf(game).getNextStartedActivity().getDataString());
		play.tap(45, 695);
		assertEquals("http://www.facebook.com/ExampleStudio", shadowOf(game).getNextStartedActivity().getDataString());
		assertEquals("menu", play.screen());
	}

	/**
	 * The tap must write exactly one log entry under that tag.
	 */
	@Test
	public void openFeintOpensTheDashboard() {
		play.tap(118, 695);
		assertEquals(1, ShadowLog.getLogsForTag("OpenFeint").size());
	}

	/**
	 * The first tap logs a purchase request; once the item is owned a frame draws one sprite fewer
	 * and the same tap logs nothing new.
	 */
	@Test
	public void removeAdsAsksTheBillingServiceAndIsGoneOnceOwned() {
		play.tap(240, 540);
		assertEquals("requestPurchase id_removead: unpaid", ShadowLog.getLogsForTag("BillingService").get(0).msg);
		assertTrue(game.mOwnedItems.isEmpty());
		gl.calls.clear();
		play.frame();
		int drawn = gl.named("glDrawArrays").size();

		game.mOwnedItems.add("id_removead");
		gl.calls.clear();
		play.frame();
		assertEquals(drawn - 1, gl.named("glDrawArrays").size());
		play.tap(240, 540);
		assertEquals(1, ShadowLog.getLogsForTag("BillingService").size());
	}

	/**
	 * Pausing releases the wake lock and the accelerometer listener, and resuming takes both
	 * again.
	 */
	@Test
	public void theScreenLockAndTheAccelerometerAreHeldOnlyWhileTheGameIsInFront() {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		game.initAccelerometer();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(sensors).hasListener(game));
		play.controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(shadowOf(sensors).hasListener(game));
		play.controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(sensors).hasListener(game));
	}

	@Test
	public void backOnTheMenuEndsTheActivity() {
		play.back();
		assertTrue(game.isFinishing());
	}

	/**
	 * Low taps left and right of the middle move one lane, clamped to 0 through 4; a low tap at x
	 * 240 moves nothing and no low tap spends a bomb.
	 */
	@Test
	public void aTapLowMovesThePlayerOneLaneWithinTheFive() {
		startGame();
		play.tap(50, 700);
		assertEquals(0, loop.player.row);
		for (int i = 0; i < 5; i++)
			play.tap(400, 700);
		assertEquals(4, loop.player.row);
		assertEquals(940 * game.scalePos.X, loop.player.pos.X, 0.001);
		play.tap(50, 700);
		play.tap(240, 700);
		assertEquals(3, loop.player.row);
		assertEquals(3, loop.player.currentBombs);
	}

	/**
	 * A high tap spends one bomb, which goes off between 2.5 and 3.1 s later, killing the enemy in
	 * lane 2 at y 400 for 10 points while the one in lane 4 at y 50 survives.
	 */
	@Test
	public void aTapHighDropsABombThatKillsTheEnemiesNearItAfterThreeSeconds() {
		startGame();
		CEnemy near = enemy(2, 400);
		CEnemy far = enemy(4, 50);
		play.tap(240, 300);
		assertEquals(2, loop.player.currentBombs);
		assertEquals(1, loop.bombs.size());
		play.seconds(2.5);
		assertTrue(loop.enemys.contains(near));
		play.seconds(0.6);
		assertFalse(loop.enemys.contains(near));
		assertTrue(loop.enemys.contains(far));
		assertEquals(10, loop.player.score);
		assertTrue(loop.bombs.isEmpty());
		assertEquals(1, loop.explosions.size());
	}

	/**
	 * With no bombs the count stays at 0 instead of going negative.
	 */
	@Test
	public void aTapHighWithNoBombsLeftDropsNone() {
		startGame();
		loop.player.currentBombs = 0;
		play.tap(240, 300);
		assertTrue(loop.bombs.isEmpty());
		assertEquals(0, loop.player.currentBombs);
	}

	/**
	 * Bomb adds one, gun sets 10 s of fast shooting, health repairs lane 3 to 100, and turret and
	 * cannon each get 10 s.
	 */
	@Test
	public void eachBonusTypeTakesItsEffect() {
		startGame();
		loop.player.currentBombs = 1;
		game.setBonus(EBonusType.EBONUSTYPE_BOMB);
		assertEquals(2, loop.player.currentBombs);
		game.setBonus(EBonusType.EBONUSTYPE_GUN);
		assertEquals(10, loop.player.superShootTime, 0);
		loop.barrier.damage(3, 50);
		game.setBonus(EBonusType.EBONUSTYPE_HEALTH);
		assertEquals(100, loop.barrier.health[3], 0);
		game.setBonus(EBonusType.EBONUSTYPE_TURRET);
		assertEquals(10, loop.turrets.currentTime, 0);
		game.setBonus(EBonusType.EBONUSTYPE_CANNON);
		assertEquals(10, loop.cannons.currentTime, 0);
	}

	/**
	 * The type 1 enemy with 1 health dies in one frame and drops a second bonus in lane 0, the
	 * player's lane, which is caught within 1.5 s; the lane 3 bonus stays.
	 */
	@Test
	public void aKilledFirstEnemyDropsABonusThatOnlyThePlayersLaneCatches() {
		startGame();
		CEnemy first = enemy(0, 500);
		first.type = EEnemyType.ENEMYTYPE_ENEMY1;
		first.health = 1;
		game.initBonus(500, 3);
		play.frame();
		assertFalse(loop.enemys.contains(first));
		assertEquals(2, loop.bonus.size());
		loop.bonus.get(1).type = EBonusType.EBONUSTYPE_TURRET;
		play.seconds(1.5);
		assertEquals(1, loop.bonus.size());
		assertEquals(3, loop.bonus.get(0).row);
		assertTrue(loop.turrets.currentTime > 0);
	}

	/**
	 * With lane 2 at 0 health an enemy 10 above the barrier at speed 200 passes within 0.5 s; the
	 * scoreboard then slides down to -76, and the new activity's menu shows 70 for both scores.
	 */
	@Test
	public void aBrokenBarrierLetsAnEnemyThroughAndTheHighScoreIsKept() {
		startGame();
		loop.player.score = 70;
		loop.barrier.health[2] = 0;
		CEnemy enemy = enemy(2, loop.barrier.ypos - 10);
		enemy.speed = 200;
		play.seconds(0.5);
		assertTrue(loop.gameOver);
		assertEquals(70, game.highScore);
		assertTrue(loop.scoreBoardPos.Y < -76);
		play.seconds(1);
		assertEquals(-76, loop.scoreBoardPos.Y, 0);

		restart();
		assertEquals("menu", play.screen());
		assertEquals(70, game.highScore);
		assertEquals("highscore: 70   last score: 70", game.menuScreen.highscoreString);
	}

	/**
	 * After game over, (200, 284) starts a fresh game with score 0 and (370, 289) goes to the
	 * menu.
	 */
	@Test
	public void theScoreboardRestartsTheGameOrGoesToTheMenu() {
		startGame();
		loop.player.score = 30;
		loop.setGameOver();
		play.seconds(1);
		play.tap(200, 284);
		play.seconds(1.5);
		assertEquals("game", play.screen());
		assertFalse(loop.gameOver);
		assertEquals(0, loop.player.score);

		loop.setGameOver();
		play.seconds(1);
		play.tap(370, 289);
		assertEquals("menu", play.screen());
	}

	/**
	 * Back during play goes to the menu with both high score and last score set to 40.
	 */
	@Test
	public void backDuringAGameReturnsToTheMenuWithTheScoreKept() {
		startGame();
		loop.player.score = 40;
		play.back();
		assertEquals("menu", play.screen());
		assertEquals("highscore: 40   last score: 40", game.menuScreen.highscoreString);
	}

	/**
	 * An enemy 5 above an intact barrier at speed 100 is held at its ypos, and after 1 s lane 3
	 * health must be within 1.5 of 71.5.
	 */
	@Test
	public void anEnemyIsHeldAtAnIntactBarrierAndWearsItDown() {
		startGame();
		CEnemy enemy = enemy(3, loop.barrier.ypos - 5);
		enemy.speed = 100;
		play.seconds(1);
		assertEquals(loop.barrier.ypos, enemy.pos.Y, 0);
		assertEquals(100 - 30 * 0.95f, loop.barrier.health[3], 1.5f);
		assertFalse(loop.gameOver);
	}

	/**
	 * Only the enemy with the greater y in the player's lane 0 loses 1 health in a frame; the one
	 * behind it and the lane 1 enemy keep 100.
	 */
	@Test
	public void thePlayerShootsTheFrontEnemyOfItsLane() {
		startGame();
		CEnemy back = enemy(0, 100);
		CEnemy front = enemy(0, 300);
		enemy(1, 400);
		play.frame();
		assertEquals(99, front.health, 0);
		assertEquals(100, back.health, 0);
		assertEquals(1, loop.hitAnims.size());
	}

	/**
	 * The turret takes 0.3 per frame from the front enemy of each lane and spares those behind.
	 */
	@Test
	public void theTurretHitsTheFrontEnemyOfEveryLane() {
		startGame();
		loop.turrets.init();
		CEnemy back = enemy(1, 100);
		CEnemy front = enemy(1, 300);
		CEnemy other = enemy(4, 200);
		play.frame();
		assertEquals(99.7f, front.health, 0.001f);
		assertEquals(99.7f, other.health, 0.001f);
		assertEquals(100, back.health, 0);
	}

	/**
	 * One frame fires a single rocket at lane 1, the first lane holding an enemy; within 0.9 s it
	 * is gone, lane 1 lost 10 and lane 3 is untouched.
	 */
	@Test
	public void theCannonsRocketExplodesOnTheFirstLaneWithAnEnemy() {
		startGame();
		loop.cannons.init();
		CEnemy target = enemy(1, 300);
		CEnemy later = enemy(3, 300);
		play.frame();
		assertEquals(1, loop.bullets.size());
		play.seconds(0.9);
		assertTrue(loop.bullets.isEmpty());
		assertEquals(90, target.health, 0);
		assertEquals(100, later.health, 0);
	}

	/**
	 * Builds a varied running game; restart pauses it, which saves it, and the new activity
	 * rebuilds every object from the file and then deletes it.
	 */
	@Test
	public void aGamePausedWhilePlayedGoesOnAtTheNextStart() {
		startGame();
		loop.player.score = 120;
		loop.player.currentBombs = 1;
		loop.player.row = 2;
		CEnemy first = enemy(1, 200);
		CEnemy second = enemy(3, 350);
		loop.barrier.damage(4, 35);
		loop.turrets.init();
		loop.cannons.init();
		CBomb bomb = new CBomb(game);
		bomb.init(new Vector2(240, 300));
		loop.bombs.add(bomb);
		game.initBonus(100, 4);
		loop.bullets.add(new CBullet(game, new Vector2(-50, 550), first.pos, loop.bulletAnim));

		restart();
		assertEquals("screen=game score=120 bombs=1 lane=2 enemies=2 barrier=100,100,100,100,65 gameOver=false highscore=0",
				play.state());
		assertEquals(first.pos.Y, loop.enemys.get(0).pos.Y, 0);
		assertEquals(first.type, loop.enemys.get(0).type);
		assertEquals(second.pos.X, loop.enemys.get(1).pos.X, 0);
		assertEquals(second.type, loop.enemys.get(1).type);
		assertEquals(240, loop.bombs.get(0).pos.X, 0);
		assertEquals(4, loop.bonus.get(0).row);
		assertEquals(1, loop.bullets.size());
		assertEquals(10, loop.turrets.currentTime, 0);
		assertEquals(10, loop.cannons.currentTime, 0);
		assertFalse(game.getFileStreamPath(MonstersDeathBoHActivity.SAVE_FILE).exists());
		play.frame();
		assertEquals("game", play.screen());
	}

	/**
	 * A lost game and one left by back are both deleted at pause, so each restart shows the menu
	 * even after an earlier pause had saved.
	 */
	@Test
	public void aGameLeftOrLostIsNotBroughtBack() {
		startGame();
		play.controller.pause().resume();
		loop.setGameOver();
		restart();
		assertEquals("menu", play.screen());
		startGame();
		play.controller.pause().resume();
		play.back();
		restart();
		assertEquals("menu", play.screen());
	}
}
