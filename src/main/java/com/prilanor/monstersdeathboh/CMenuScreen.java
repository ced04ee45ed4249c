/*
 * Main menu: draw paints the background, a remove-ads button while that purchase is still open,
 * and an optional high score line with a drop shadow. update turns a released touch into one menu
 * action by testing fixed-pixel rectangles in a set order, so the first rectangle that contains
 * the point wins. Back exits the game. Some fields are declared below the methods that use them,
 * and the constructor fills them all in before any draw or update.
 */
package com.prilanor.monstersdeathboh;

import android.content.Intent;
import android.net.Uri;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.openfeint.api.ui.Dashboard;

public class CMenuScreen implements GameScreen {
	MonstersDeathBoHActivity mainGame;
	SpriteBatch spriteBatch;
	  public String highscoreString;
	public CMenuScreen(MonstersDeathBoHActivity game) {
		mainGame = game;
		spriteBatch = game.spriteBatch;
		// These rectangles use unscaled screen pixels. removeAds spans y 454 to 582 and overlaps
		// moreGamesRect, which spans y 439 to 490, so a tap at (200,470) opens more games because
		// that test comes first.
		startRect = new Rectangle(140 , 285 ,  224, 78);
		howToPlayRect = new Rectangle(142 , 369 , 231 ,65);
		moreGamesRect = new Rectangle(127 , 439 ,  242, 51);
		removeAds =new Rectangle(110,454,256,128);
		faceBookRect =new Rectangle(17,668,57,57);
		openFeintRect =new Rectangle(90,668,57,57);
		// A 1x1 rectangle moved to each touch point lets Intersects act as a point test without
		// allocating anything per tap.
		clickPos =new Rectangle(0,0,1,1);
		highScoreLabelPos = new Vector2(0,750);
		// The shadow text sits 2 pixels right of and below the main label.
		highScoreShadowLabelPos = new Vector2(2,752);
		shadowColor = new Color(Color.Black);
		sceneColor = new Color(Color.White);

	}

	@Override
	public void LoadContent(ContentManager Content) {
		backGroundTexture = Content.LoadTexture2D("gfx/menu/menuBack");
		removeAdsButton = Content.LoadTexture2D("gfx/menu/buttonRemoveAds");
	}
	public void reset(){
	
		
	}
	Texture2D backGroundTexture;
	Texture2D removeAdsButton; 
	public Vector2 highScoreLabelPos; 
	public Vector2 highScoreShadowLabelPos; 
	Color shadowColor;
	Color sceneColor;
	@Override
	public void draw(Color defaultSceneColor) {
		spriteBatch.Begin();
		spriteBatch.Draw(backGroundTexture, Vector2.Zero, defaultSceneColor);
		// This condition matches the purchase guard in update, so the button is drawn only when
		// tapping it can start a purchase.
		if (!mainGame.noBilling && !mainGame.mOwnedItems.contains("id_removead") ){
		spriteBatch.Draw(removeAdsButton, removeAds, defaultSceneColor);
		}
		// highscoreString is public and stays null until someone outside sets it; while it is
		// null, no score text is drawn.
		if (highscoreString != null) {
			// The shadow colour is copied into sceneColor each frame so shadowColor itself never
			// changes. Its alpha is capped at the scene alpha, so the shadow fades along with the
			// screen: a scene alpha of 128 gives the black shadow 128 instead of 255.
			sceneColor.R = shadowColor.R;
			sceneColor.G = shadowColor.G;
			sceneColor.B = shadowColor.B;
			sceneColor.A = shadowColor.A;
			if (shadowColor.A > defaultSceneColor.A)
			sceneColor.A = defaultSceneColor.A;
			// The shadow is drawn first so the main label covers it.
			spriteBatch.DrawString(mainGame.smalFont, highscoreString, highScoreShadowLabelPos, sceneColor);
			spriteBatch.DrawString(mainGame.smalFont, highscoreString, highScoreLabelPos, defaultSceneColor);
		}
		spriteBatch.End();
	}

	Rectangle startRect;
	Rectangle howToPlayRect;
	Rectangle moreGamesRect;
	Rectangle removeAds;
	Rectangle faceBookRect;
	Rectangle openFeintRect;
	Rectangle clickPos;


	@Override
	public void update(float time) {
		if (mainGame.isPressedBack()) {
			// On the menu, Back leaves the whole game rather than switching screens.
			mainGame.Exit();
		}
		// if we touched something
		if (!mainGame.currentToucheState.AnyTouch()
				&& mainGame.previouseToucheState.AnyTouch()) {
			Vector2 click = mainGame.getCurrentTouchPos();
			// Touch coordinates are truncated to whole pixels before the point test.
			clickPos.X = (int)click.X;
			clickPos.Y = (int)click.Y;
			if (startRect.Intersects(clickPos)) {
				mainGame.switchGameMode(EGMODE.GMODE_GAME);
			} else if (howToPlayRect.Intersects(clickPos)) {
				mainGame.switchGameMode(EGMODE.GMODE_HOWTOPLAY);
			} else if (moreGamesRect.Intersects(clickPos)) {
				try {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(mainGame.moreGamesLink));
					mainGame.startActivity(viewIntent);
				} catch (Exception e) {

				}
			} else if (removeAds.Intersects(clickPos)) {
				// Tapping where the hidden button would be does nothing once the item is owned or
				// billing is off.
				if(!mainGame.noBilling && !mainGame.mOwnedItems.contains("id_removead"))
				mainGame.mBillingService.requestPurchase("id_removead", null);
			} else if (faceBookRect.Intersects(clickPos)) {
				// If starting the browser throws, the exception is caught and dropped, so the menu
				// keeps running.
				try {
					Intent viewIntent =
					new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.facebook.com/ExampleStudio"));
					mainGame.startActivity(viewIntent);
				} catch (Exception e) {
				}

			} else if (openFeintRect.Intersects(clickPos)) {
				Dashboard.open();

			}
		}


	}

}
