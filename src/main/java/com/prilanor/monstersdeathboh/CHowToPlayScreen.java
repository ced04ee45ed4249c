/*
 * Shows one full-screen instruction image and sends the player back to the menu on Back or on a
 * released touch. LoadContent must run before draw, because draw uses the texture it loads.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CHowToPlayScreen implements GameScreen {
	MonstersDeathBoHActivity mainGame;
	SpriteBatch spriteBatch;
	Texture2D backGroundTexture;

	public CHowToPlayScreen(MonstersDeathBoHActivity game) {
		mainGame = game;
		spriteBatch = game.spriteBatch;
	}

	@Override
	public void LoadContent(ContentManager Content) {
		backGroundTexture = Content.LoadTexture2D("gfx/howToPlay");
	}

	@Override
	public void draw(Color defaultSceneColor) {
		spriteBatch.Begin();
		spriteBatch.Draw(backGroundTexture, Vector2.Zero, defaultSceneColor);
		spriteBatch.End();
	}

	@Override
	public void update(float time) {
		// Both checks run every frame, and either one leads to the menu, so Back and a tap in the
		// same frame just switch to the same mode twice.
		if (mainGame.isPressedBack()) {
			mainGame.switchGameMode(EGMODE.GMODE_MENU);
		}
		// if we touched something
		if (!mainGame.currentToucheState.AnyTouch()
				&& mainGame.previouseToucheState.AnyTouch()) {
			// A release is a touch in the previous state and none in the current one, so holding a
			// finger down switches only once, when it is lifted.
			mainGame.switchGameMode(EGMODE.GMODE_MENU);
		}
	}

}
