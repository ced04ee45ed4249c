package com.prilanor.monstersdeathboh;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prilanor.engine.GameActivity;
import com.prilanor.engine.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the game as Android would and plays the steps of the system property "play", separated
 * by ';': "x,y" taps that canvas point, "back" presses the back key, "restart" lets Android
 * reclaim the activity and start it again, a number runs that many seconds. After each step it
 * prints what the game shows. The tests start the game through the same host.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	/**
	 * 1/30 s is 33,333,333 ns; the extra 2 ms keeps each measured gap above 1/30 s even if sleep
	 * or the clock runs short.
	 */
	static final long FRAME_NANOS = 1000000000L / 30 + 2000000L;
	public ActivityController<MonstersDeathBoHActivity> controller;
	public MonstersDeathBoHActivity game;
	long lastFrame;

	/**
	 * Creates the activity, then calls its renderer as GLSurfaceView's thread would.
	 */
	public Play start() {
		return start(StandInGL.create());
	}

	public Play start(GL10 gl) {
		controller = Robolectric.buildActivity(MonstersDeathBoHActivity.class).setup();
		game = controller.get();
		surface(gl);
		return this;
	}

	public void surface(GL10 gl) {
		game.onSurfaceCreated(gl, null);
		game.onSurfaceChanged(gl, 480, 800);
		// The first frame after a new surface then waits a full interval too.
		lastFrame = System.nanoTime();
	}

	/**
	 * One frame, at least 1/30 s after the last, so it advances the game by exactly 1/30 s.
	 */
	public void frame() {
		// Negative when the caller already spent longer than a frame; then no sleep.
		long wait = lastFrame + FRAME_NANOS - System.nanoTime();
		if (wait > 0) {
			try {
				// Thread.sleep takes whole milliseconds plus 0 to 999999 extra nanoseconds.
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		lastFrame = System.nanoTime();
		game.onDrawFrame(GameActivity.glContext);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	public void seconds(double seconds) {
		// Rounds to whole frames: 0.5 gives 15 frames, 0.01 gives none.
		frames((int) Math.round(seconds * 30));
	}

	public void tap(float x, float y) {
		game.onTouch(game.glSurface, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up arrive on separate frames.
		frame();
		game.onTouch(game.glSurface, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	public void back() {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/**
	 * Android reclaims the paused activity; a new one starts with a new surface.
	 */
	public void restart() {
		controller.pause().stop().destroy();
		// Always a fresh StandInGL, even if the first start was given another GL10.
		start();
	}

	public void step(String step) {
		if (step.equals("back")) {
			back();
		} else if (step.equals("restart")) {
			restart();
		} else if (step.contains(",")) {
			String[] xy = step.split(",");
			tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
		} else {
			seconds(Double.parseDouble(step));
		}
	}

	public String screen() {
		switch (game.gameMode) {
		case GMODE_GAME:
			return "game";
		case GMODE_HOWTOPLAY:
			return "how to play";
		default:
			return "menu";
		}
	}

	public String state() {
		CGameLoop loop = game.gameLoop;
		// Reads five entries, so the barrier must have at least five.
		float[] health = loop.barrier.health;
		return String.format(Locale.ROOT,
				"screen=%s score=%d bombs=%d lane=%d enemies=%d barrier=%.0f,%.0f,%.0f,%.0f,%.0f gameOver=%b highscore=%d%s",
				screen(), loop.player.score, loop.player.currentBombs, loop.player.row, loop.enemys.size(),
				health[0], health[1], health[2], health[3], health[4], loop.gameOver, game.highScore,
				game.isFinishing() ? " (activity finished)" : "");
	}

	@Test
	public void play() {
		start();
		System.out.println("start: " + state());
		// With no property this splits to one empty step, so only the start state prints.
		for (String step : System.getProperty("play", "").split(";")) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			step(step);
			System.out.println(step + ": " + state());
		}
	}
}
