/*
 * Robolectric tests for the engine that drive the game through Play and swap in a RecordingGL to
 * see every GL call. They check that textures are freed at pause and loaded again into each new
 * surface, that animation copies advance apart from their templates, that a frame draws its
 * sprites in call order with the right blend changes, that a looped sound stops its stream, and
 * that DrawString places glyphs with the widths MeasureString counts.
 */
package com.prilanor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prilanor.monstersdeathboh.MonstersDeathBoHActivity;
import com.prilanor.monstersdeathboh.Play;

import android.media.SoundPool;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/**
	 * Stands for the device's GL and records each call with its number arguments; for
	 * glGenTextures and glDeleteTextures, the texture name.
	 */
	public static class RecordingGL extends StandInGL {
		/**
		 * One string per call: the method name, then each number argument after a space, such as
		 * "glTranslatef 30.0 55.0 0.0".
		 */
		public List<String> calls = new ArrayList<String>();

		/**
		 * Delegates to StandInGL first for the return value, so the array argument is read only
		 * after the call.
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			Object result = super.invoke(proxy, method, args);
			StringBuilder call = new StringBuilder(method.getName());
			// For a call whose second argument is an int array, as glGenTextures(n, names, offset)
			// and glDeleteTextures take, only the element at the offset in args[2] is kept: a
			// names array {7} at offset 0 records "glGenTextures 7".
			if (args != null && args.length > 1 && args[1] instanceof int[])
				args = new Object[]{((int[]) args[1])[(Integer) args[2]]};
			// Non-numbers such as buffers are dropped; floats print with a decimal point, so 0
			// shows as "0.0".
			for (Object arg : args == null ? new Object[0] : args)
				if (arg instanceof Number)
					call.append(' ').append(arg);
			calls.add(call.toString());
			return result;
		}

		/**
		 * Matches the exact name or the name plus a space, so "glBlendFunc" would not also match a
		 * call named "glBlendFuncSeparate".
		 */
		public List<String> named(String name) {
			List<String> found = new ArrayList<String>();
			for (String call : calls)
				if (call.equals(name) || call.startsWith(name + " "))
					found.add(call);
			return found;
		}
	}

	/**
	 * Every loaded texture gets its own glGenTextures on the first surface.
	 */
	@Test
	public void contentIsFreedOnPauseAndLoadedAgainIntoANewSurface() {
		RecordingGL first = new RecordingGL();
		Play play = new Play().start(StandInGL.create(first));
		int loaded = play.game.Content.textures.size();
		assertTrue(loaded > 40);
		assertEquals(loaded, first.named("glGenTextures").size());

		play.controller.pause();
		// Joins the delete calls, renames them and splits them again, so "glDeleteTextures
		// 1,glDeleteTextures 2" must equal the gen list entry for entry, in the same order.
		assertEquals(first.named("glGenTextures"),
				Arrays.asList(String.join(",", first.named("glDeleteTextures"))
						.replace("glDeleteTextures", "glGenTextures").split(",")));

		play.controller.resume();
		RecordingGL second = new RecordingGL();
		play.surface(StandInGL.create(second));
		assertEquals(loaded, second.named("glGenTextures").size());
		play.frame();
		assertFalse(second.named("glBindTexture").isEmpty());
		assertFalse(second.named("glDrawArrays").isEmpty());

		RecordingGL third = new RecordingGL();
		// A surface change on yet another GL deletes and regenerates each texture once.
		play.game.onSurfaceChanged(StandInGL.create(third), 480, 800);
		assertEquals(loaded, third.named("glDeleteTextures").size());
		assertEquals(loaded, third.named("glGenTextures").size());
	}

	/**
	 * The enemy copy runs at 8 frames per second: 0.125 s moves one frame, 0.375 s more completes
	 * four frames and wraps to the first with currentloop 1, and a further second never stops it
	 * because its loop count is -1; the template keeps its frame and loop.
	 */
	@Test
	public void animationsLoopStopAndAdvanceOnTheirOwn() {
		MonstersDeathBoHActivity game = new Play().start().game;
		CAnimObject walk = new CAnimObject(game.enemy1);
		Texture2D first = walk.getTexture();
		walk.update(0.125f);
		assertNotSame(first, walk.getTexture());
		walk.update(0.375f);
		assertSame(first, walk.getTexture());
		assertEquals(1, walk.currentloop);
		walk.update(1.0f);
		assertFalse(walk.stopped);
		assertSame(first, game.enemy1.getTexture());
		assertEquals(0, game.enemy1.currentloop);

		// After 0.2 s the hit copy has stopped on its first frame, which matches the untouched
		// template; further updates change nothing until play(1) restarts it and 0.05 s moves it
		// off that frame.
		CAnimObject hit = new CAnimObject(game.gameLoop.hitAnim);
		hit.update(0.1f);
		assertFalse(hit.stopped);
		hit.update(0.1f);
		assertTrue(hit.stopped);
		assertSame(game.gameLoop.hitAnim.getTexture(), hit.getTexture());
		hit.update(0.1f);
		assertSame(game.gameLoop.hitAnim.getTexture(), hit.getTexture());
		hit.play(1);
		hit.update(0.05f);
		assertFalse(hit.stopped);
		assertNotSame(game.gameLoop.hitAnim.getTexture(), hit.getTexture());

		// The turret's frames were loaded into the array later reused for the blood.
		assertEquals("gfx/tower/tower1", game.gameLoop.turretAnim.getTexture().file);
	}

	/**
	 * Tapping at (250, 320) starts the game, and the explosion adds the one sprite drawn with the
	 * additive blend.
	 */
	@Test
	public void aFrameIssuesItsSpritesInCallOrderWithTheAdditivePassLast() {
		RecordingGL gl = new RecordingGL();
		Play play = new Play().start(StandInGL.create(gl));
		play.tap(250, 320);
		play.game.gameLoop.indicateExplosion(new Vector2(100, 200), 1);
		gl.calls.clear();
		play.frame();

		// "1 771" and "1 1" are the factor pairs of AlphaBlend and Additive: alpha is set at the
		// first sprite, additive at the explosion, and alpha is restored after the loop.
		assertEquals(Arrays.asList("glBlendFunc 1 771", "glBlendFunc 1 1", "glBlendFunc 1 771"),
				gl.named("glBlendFunc"));
		List<String> translates = gl.named("glTranslatef");
		// Background first, the HUD's bomb icon last, then the explosion about its centre.
		assertEquals("glTranslatef 0.0 0.0 0.0", translates.get(0));
		// Each sprite issues two translates, one to its position and one back by its origin, so
		// the bomb icon's first translate sits four from the end and the explosion's origin is
		// (200, 200).
		assertEquals("glTranslatef 30.0 55.0 0.0", translates.get(translates.size() - 4));
		assertEquals("glTranslatef 100.0 200.0 0.0", translates.get(translates.size() - 2));
		assertEquals("glTranslatef -200.0 -200.0 0.0", translates.get(translates.size() - 1));
		int additive = gl.calls.indexOf("glBlendFunc 1 1");
		assertEquals(1, Collections.frequency(gl.calls.subList(additive, gl.calls.size()), "glDrawArrays 6 0 4"));
		// Two translates per sprite means exactly half as many glDrawArrays calls.
		assertEquals(translates.size() / 2, gl.named("glDrawArrays").size());
	}

	/**
	 * Records the streams that SoundPool.stop is asked to end.
	 */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static, so it collects stops from every SoundPool shadowed in the run.
		 */
		static List<Integer> stopped = new ArrayList<Integer>();

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	/**
	 * Expects exactly one stop call, for the stream id the shadow handed out.
	 */
	@Test
	@Config(shadows = StopRecordingSoundPool.class)
	public void aLoopedSoundStopsTheStreamThatItsUpdateStarted() {
		MonstersDeathBoHActivity game = new Play().start().game;
		CSound shot = new CSound(game, "snd/shot");
		shot.IsLooped = true;
		shot.play();
		CSound.updateSnd(1.0f);
		shot.update();
		shot.stop();
		// Robolectric's SoundPool gives a sample loaded from a descriptor 0, and each stream 1.
		assertEquals(Arrays.asList(1), StopRecordingSoundPool.stopped);
	}

	@Test
	public void aStringIsDrawnWithTheWidthsThatMeasureStringCounts() {
		RecordingGL gl = new RecordingGL();
		Play play = new Play().start(StandInGL.create(gl));
		SpriteFont font = play.game.stdFont;
		assertTrue(font.charWidth['W'] > font.charWidth['i']);
		assertTrue(font.charWidth['i'] > 0);
		// A leading newline and an empty line each take a row and no width.
		String text = "\nWi\n\nmm";
		Vector2 size = new Vector2(font.MeasureString(text).X, font.MeasureString(text).Y);

		SpriteBatch batch = play.game.spriteBatch;
		// Flushes anything already queued, so the recorded calls hold only the string's sprites.
		batch.drawSpriteBatch();
		gl.calls.clear();
		batch.Begin();
		batch.DrawString(font, text, new Vector2(20, 10), Color.White);
		batch.End();
		batch.drawSpriteBatch();

		List<String> translates = gl.named("glTranslatef");
		assertEquals(8, translates.size());
		float firstLine = 10.0f + font.Height;
		assertEquals("glTranslatef 20.0 " + firstLine + " 0.0", translates.get(0));
		assertEquals("glTranslatef " + (20.0f + font.charWidth['W']) + " " + firstLine + " 0.0", translates.get(2));
		float secondLine = 10.0f + 3 * font.Height;
		assertEquals("glTranslatef 20.0 " + secondLine + " 0.0", translates.get(4));
		assertEquals("glTranslatef " + (20.0f + font.charWidth['m']) + " " + secondLine + " 0.0", translates.get(6));
		// The measured width is that of the widest line, and the height runs from the start y to
		// the bottom of the last row: 3H + H = 4H.
		assertEquals(Math.max(font.charWidth['W'] + font.charWidth['i'], 2 * font.charWidth['m']), size.X, 0);
		assertEquals(secondLine + font.Height - 10.0f, size.Y, 0);
	}
}
