/*
 * Runs the in-game screen. LoadContent creates the object lists, player, barrier, turrets, cannon
 * and shared animations, so it must run before update or draw. Game objects reach back through
 * mainGame.gameLoop to add themselves to or remove themselves from the public lists here. While
 * play is on, update advances every object and spawns enemies on a timer that shortens as gameTime
 * grows. After setGameOver, update only drives the score board, and draw renders it over the
 * frozen playfield; reset clears everything for a new round.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.ArrayList;
import java.util.List;

public class CGameLoop implements GameScreen{

	MonstersDeathBoHActivity mainGame;
	float currentEnemySpawnTime;
	CPlayer player;
	public CBarrier barrier;
	public List<CEnemy> enemys; 
	public List<CBonus> bonus;
	public CCannon cannons;
	public CTurrets turrets;
	public CAnimObject turretAnim;
	public CAnimObject bulletAnim;
	public CAnimObject cannonAnim;
	public CAnimObject tail;
	Texture2D backGroundTexture;
	Texture2D explosionTexture;
	Texture2D scoreBoardTexture;
	SpriteBatch spriteBatch;
	public List<CHitAnim> hitAnims;
	
	public List<CBullet> bullets;
	public List<CBomb> bombs;
	public CSound bombSound;
	Vector2 bombPos,bombShadowPos;
	Vector2 scorePos,scoreShadosPos; 
	Vector2 bombIconPos;
	
	Vector2 bombAdPos,bombAdShadowPos,scoreAdPos,scoreAdShadosPos,bombAdIconPos;
	public int adHeight;
	
	
	Color shadowColor;
	public boolean gameOver;
	Vector2 scoreBoardPos;
	Vector2 scoreBoardTextPos;
	Vector2 scoreBoardShadosTextPos;
	
	
	Color sceneColor;
	String scoreString;
	public CAnimObject hitAnim;
	public Texture2D bombTexture;
	public List<CExplosion> explosions;
	float gameTime;
	/**
	 * The HUD base positions stay fixed; each frame the Ad copies are recomputed as the same
	 * points shifted down by adHeight.
	 */
	public CGameLoop(MonstersDeathBoHActivity game){
		mainGame=game;
		spriteBatch=game.spriteBatch;
		// The first enemy appears one second after the screen starts.
		currentEnemySpawnTime=1;
		bombPos=new Vector2(110,57);
		bombShadowPos=new Vector2(112,59);
		scorePos=new Vector2(20,10);
		scoreShadosPos=new Vector2(22,12);
		bombIconPos=new Vector2(30,55);
		
		bombAdPos=new Vector2(110,57);
		bombAdShadowPos=new Vector2(112,59);
		scoreAdPos=new Vector2(20,10);
		scoreAdShadosPos=new Vector2(22,12);
		bombAdIconPos=new Vector2(30,55);
		
		shadowColor=new Color(Color.Black);
		gameOver=false;
		scoreBoardPos=new Vector2();
		scoreBoardTextPos=new Vector2();
		scoreBoardShadosTextPos=new Vector2();
		
		sceneColor=new Color(Color.White);
	}
    boolean restart=false;
    Vector2 hitTextureOrigin;

	@Override
	public void LoadContent(ContentManager Content) {
        enemys=new ArrayList<CEnemy>();
        bonus =new ArrayList<CBonus>();
		    player=new CPlayer(mainGame);
        	player.init(Content);
        backGroundTexture=Content.LoadTexture2D("gfx/mainBack");
		
		scoreBoardTexture=Content.LoadTexture2D("gfx/scoreBoard");
		// Centres the board horizontally; setGameOver later recentres the text to fit the actual
		// score string.
		scoreBoardPos.X=(mainGame.screenSize.X/2)-(scoreBoardTexture.Width/2);
		scoreBoardTextPos.X=scoreBoardPos.X+175;
		scoreBoardShadosTextPos.X=scoreBoardPos.X+177;
		
		// One array is refilled before each animation's init call, so later loads overwrite the
		// earlier slots.
		Texture2D[] tex=new Texture2D[4];
		
		
		//init turret======================================
		
		turretAnim=new CAnimObject();
		tex[0]=Content.LoadTexture2D("gfx/tower/tower1");
		
		tex[1]=Content.LoadTexture2D("gfx/tower/tower2");
		
		turretAnim.init(tex, 2, 10, -1);
		
		turrets=new CTurrets(mainGame);
		//init barrier
		barrier=new CBarrier(mainGame);
		barrier.LoadContent(Content);
		bombs=new ArrayList<CBomb>();
		bombSound=new CSound(mainGame,"snd/bomb");
		explosionTexture=Content.LoadTexture2D("gfx/explosion");
		explosionsOrigin=new Vector2(explosionTexture.Width/2.f,explosionTexture.Height/2.f);
		explosions=new ArrayList<CExplosion>();
		
		hitAnims= new ArrayList<CHitAnim>();
		tex[0]=Content.LoadTexture2D("gfx/enemy/blood1");
		tex[1]=Content.LoadTexture2D("gfx/enemy/blood2");
		tex[2]=Content.LoadTexture2D("gfx/enemy/blood3");
		tex[3]=Content.LoadTexture2D("gfx/enemy/blood4");
		hitAnim=new CAnimObject();
		hitAnim.init(tex, 4, 20, 1);
		// The hit origin comes from the first blood frame so that blood sprites are drawn centred
		// on the hit point.
		hitTextureOrigin=new Vector2(tex[0].Width/2, tex[0].Height/2);
		
		tex[0]=Content.LoadTexture2D("gfx/tower/shotRocket1");
		
		bulletAnim=new CAnimObject();
		bulletAnim.init(tex, 1, 1, -1);
		
		tex[0]=Content.LoadTexture2D("gfx/tower/rauch1");
		
		tail=new CAnimObject();
		tail.init(tex, 1, 1, -1);
		
		
		tex[0]=Content.LoadTexture2D("gfx/tower/cannon");
		cannonAnim=new CAnimObject();
		cannonAnim.init(tex, 1, 10, 0);
		cannonAnim.currentloop=1;
		cannonAnim.stopped=true;
		cannons=new CCannon(mainGame);
		
		bullets=new ArrayList<CBullet>();
	
		bombTexture=Content.LoadTexture2D("gfx/bomb");
		
	}
	
	Vector2 explosionsOrigin;
	
	/**
	 * Draws back to front: background, barrier, enemies, blood, bullets, bonuses, turrets, cannon,
	 * live smoke particles, player, bombs, then the HUD. Explosions follow in a second, immediate
	 * additive batch so they brighten whatever lies under them.
	 */
	public void drawGame(Color defaultSceneColor){
		spriteBatch.Begin();
		spriteBatch.Draw(backGroundTexture, Vector2.Zero, defaultSceneColor);
		barrier.draw(defaultSceneColor);
		
		if(enemys!=null)
		for(int i=0;i<enemys.size();i++){
			enemys.get(i).draw(defaultSceneColor);
		}
		
		
		for(int i=0;i<hitAnims.size();i++){
			spriteBatch.Draw(hitAnims.get(i).anim.getTexture(), hitAnims.get(i).pos, null, defaultSceneColor, 0f,hitTextureOrigin, 1f, SpriteEffects.None, 0);
		}
		
		for(int i=0;i<bullets.size();i++){
			bullets.get(i).draw(defaultSceneColor);
		}
		if(bonus!=null)
		for(int i=0;i<bonus.size();i++){
			bonus.get(i).draw(defaultSceneColor);
		}
		turrets.draw(defaultSceneColor);
		cannons.draw(defaultSceneColor);
		
		for(int n=0;n<5;n++)
		for(int i=0;i<cannons.maxParticle;i++){
		if(cannons.partilces[n][i].isThere==true){	
		spriteBatch.Draw(mainGame.gameLoop.tail.getTexture(), cannons.partilces[n][i].rectangle, null, cannons.partilces[n][i].alpha,cannons.partilces[n][i].rotation,cannons.partilces[n][i].origin, SpriteEffects.None, 0);
		}
		}
		player.draw(defaultSceneColor);
		if(bombs!=null)
		for(int i=0;i<bombs.size();i++){
			bombs.get(i).draw(defaultSceneColor);
		}
		
		
		
		// The shadow text uses shadowColor with its alpha capped at the scene alpha, so the shadow
		// dims along with a faded scene.
		sceneColor.R=shadowColor.R;
		sceneColor.G=shadowColor.G;
		sceneColor.B=shadowColor.B;
		sceneColor.A=shadowColor.A;
		if(shadowColor.A>defaultSceneColor.A){
			sceneColor.A=defaultSceneColor.A;
		}
		String  str=Integer.toString(player.score);
		// Every HUD element is moved down by adHeight from its base position.
		bombAdPos.Y=bombPos.Y+adHeight;
		bombAdShadowPos.Y=bombShadowPos.Y+adHeight;
		scoreAdPos.Y=scorePos.Y+adHeight;
		scoreAdShadosPos.Y=scoreShadosPos.Y+adHeight;
		bombAdIconPos.Y=bombIconPos.Y+adHeight;
		spriteBatch.DrawString(mainGame.stdFont, "score: "+str, scoreAdShadosPos, sceneColor);
		spriteBatch.DrawString(mainGame.stdFont, "score: "+str, scoreAdPos, defaultSceneColor);
		
		str=Integer.toString(player.currentBombs);
		spriteBatch.DrawString(mainGame.stdFont, str, bombAdShadowPos, sceneColor);
		spriteBatch.DrawString(mainGame.stdFont, str, bombAdPos, defaultSceneColor);
		spriteBatch.Draw(mainGame.gameLoop.bombTexture, bombAdIconPos, defaultSceneColor);
		spriteBatch.End();
		
		
		spriteBatch.Begin(SpriteSortMode.Immediate, BlendState.Additive);
		for(int i=0;i<explosions.size();i++){
				// An explosion's channels all equal its alpha, so capping them at the scene alpha
				// keeps a faded scene's explosions from glowing brighter than the scene. update
				// overwrites this colour on the next frame anyway.
				if(explosions.get(i).color.A>defaultSceneColor.A){
					explosions.get(i).color.R=explosions.get(i).color.G=explosions.get(i).color.B=explosions.get(i).color.A=defaultSceneColor.A;
				}
			spriteBatch.Draw(explosionTexture, explosions.get(i).pos, null, explosions.get(i).color, 0, explosionsOrigin, explosions.get(i).scale, SpriteEffects.None, 0);
		}
		spriteBatch.End();
	}

	/**
	 * Besides clearing the lists and restoring the player and barrier, this parks the board with
	 * its top at -(height - 100) for the next slide-in. currentEnemySpawnTime is left as it is.
	 */
	public void reset(){
		enemys.clear();player.score=0;
		turrets.destoy();cannons.destoy();bonus.clear();bombs.clear();
		bullets.clear();explosions.clear();
		player.reset();barrier.repair();
		gameTime=0;
		hitAnims.clear();
		shadowColor.A=Color.Black.A;
		gameOver=false;
		scoreBoardPos.Y=-(scoreBoardTexture.Height-100);
	}

	public void drawGameOver(Color defaultSceneColor) {
		spriteBatch.Begin();
		spriteBatch.Draw(scoreBoardTexture, scoreBoardPos, defaultSceneColor);
		
		sceneColor.R=shadowColor.R;
		sceneColor.G=shadowColor.G;
		sceneColor.B=shadowColor.B;
		sceneColor.A=shadowColor.A;
		if(shadowColor.A>defaultSceneColor.A){
			sceneColor.A=defaultSceneColor.A;
		}
		
		spriteBatch.DrawString(mainGame.stdFont, scoreString, scoreBoardShadosTextPos, sceneColor);
		spriteBatch.DrawString(mainGame.stdFont, scoreString, scoreBoardTextPos, defaultSceneColor);
		spriteBatch.End();
	}
	
	/**
	 * The high score only ever rises, while lastScore always takes the current score before both
	 * are persisted.
	 */
	public void saveHighscore(){
		if(mainGame.highScore<player.score){
			mainGame.highScore=player.score;
		}
		mainGame.lastScore=player.score;
		mainGame.saveHighscore();
	}

	/**
	 * Works in two phases. Without a restart request, the board slides down at 400 px/s until its
	 * top rests at -76, and then each touch release is tested in board-local coordinates. Example:
	 * with the board at (100, -76), a release at (250, 290) becomes (150, 366), which falls inside
	 * the restart box 110..245 by 330..390. The box 310..375 by 350..380 returns to the menu
	 * instead.
	 */
	public void updateGameOver(float time) {
		if(restart==false){
			if(scoreBoardPos.Y<-77){
				scoreBoardPos.Y+=time*400;
				if(scoreBoardPos.Y>-77){
					scoreBoardPos.Y=-76;//last pixel
				}
				// The score text follows the board 260 px below its top, with the shadow 2 px
				// lower.
				scoreBoardTextPos.Y=scoreBoardPos.Y+260;
				scoreBoardShadosTextPos.Y=scoreBoardTextPos.Y+2;
			}else{
			// A release is a frame with no touch after a frame that had one, so holding a finger
			// down triggers nothing.
			if(mainGame.currentToucheState.AnyTouch()==false && mainGame.previouseToucheState.AnyTouch()==true){
				
				Vector2 clickPos=mainGame.getCurrentTouchPos();
				clickPos.X-=scoreBoardPos.X;
				clickPos.Y-=scoreBoardPos.Y;
				if(clickPos.X>110 && clickPos.X<245){
					if(clickPos.Y>330 && clickPos.Y<390){
						setRestart();
					}
				}else
				if(clickPos.X>310 && clickPos.X<375){
					if(clickPos.Y>350 && clickPos.Y<380){
						mainGame.switchGameMode(EGMODE.GMODE_MENU);
					}
				}
			}
			}
		}else{
			// After a restart request, the board slides back up at 400 px/s. When it passes
			// -height-100, it is clamped there, restart is cleared, and the game mode is switched
			// back to play.
			if(scoreBoardPos.Y>-scoreBoardTexture.Height-100){
				scoreBoardPos.Y-=time*400;
				if(scoreBoardPos.Y<=-scoreBoardTexture.Height-100){
					scoreBoardPos.Y=-scoreBoardTexture.Height-100;//last pixel
					restart=false;
					mainGame.switchGameMode(EGMODE.GMODE_GAME);
				}
				scoreBoardTextPos.Y=scoreBoardPos.Y+260;
				scoreBoardShadosTextPos.Y=scoreBoardTextPos.Y+2;
			}
		}
		
	}
	void setRestart(){
		restart=true;
	}
	/**
	 * The score text is centred on the board using the font's measured width. The high score is
	 * saved at the moment the game ends, not when the board is closed.
	 */
	public void setGameOver(){
		scoreString=Integer.toString(player.score);
		scoreBoardTextPos.X=(scoreBoardPos.X+scoreBoardTexture.Width/2.f)-(mainGame.stdFont.MeasureString(scoreString).X/2);
		scoreBoardShadosTextPos.X=scoreBoardTextPos.X+2;
		gameOver=true;
		saveHighscore();
	}
	
	/**
	 * The playfield is always drawn, so the score board appears over the last frame of play.
	 */
	@Override
	public void draw(Color color) {
		drawGame(color);
		if(gameOver){
			drawGameOver(color);
		}
	}
	
	@Override
	public void update(float time) {
		// Back saves the score even in mid-game before switching to the menu; the rest of this
		// update still runs for the frame.
		if(mainGame.isPressedBack()){
			saveHighscore();
			mainGame.switchGameMode(EGMODE.GMODE_MENU);
		}
		if(gameOver==false){
		gameTime+=time;
		
		
		turrets.update(time);
		cannons.update(time);
		barrier.update(time);
		tail.update(time);
		// The cannon keeps five rows of particle slots, and only slots marked isThere are
		// advanced.
		for(int n=0;n<5;n++)
		for(int i=0;i<cannons.maxParticle;i++){
		if(cannons.partilces[n][i].isThere==true){	
		cannons.partilces[n][i].update(time);
		}
		}
		

		
		// After each spawn, the next delay is a random 0 to 6 seconds minus gameTime/100, with a
		// floor of 0.1 seconds. Example: at gameTime 300 with a random value of 0.5, the delay is
		// 3 - 3 = 0, so it becomes 0.1. Because of the floor, the timer stays positive and this
		// branch keeps running.
		if(currentEnemySpawnTime>0){
			currentEnemySpawnTime-=time;
			if(currentEnemySpawnTime<=0){
				CEnemy newenemy=new CEnemy(mainGame);
				newenemy.init();
				
				enemys.add( newenemy);
				currentEnemySpawnTime=(float)MonstersDeathBoHActivity.random.nextDouble()*6-gameTime/100;
				if(currentEnemySpawnTime<=0){
					currentEnemySpawnTime=.1f;
				}
				
			}
			
		}
		if(enemys!=null)
		for(int i=0;i<enemys.size();i++){
			enemys.get(i).update(time);
		}
		
		for(int i=0;i<hitAnims.size();i++){
			hitAnims.get(i).anim.update(time);
			if(hitAnims.get(i).anim.stopped==true){
				hitAnims.remove(hitAnims.get(i));
			}
		}
		if(bombs!=null)
		for(int i=0;i<bombs.size();i++){
			
			bombs.get(i).update(time);
		}
		for(int i=0;i<bonus.size();i++){
			bonus.get(i).update(time);
		}
		for(int i=0;i<explosions.size();i++){
			explosions.get(i).update(time);
		}
		for(int i=0;i<bullets.size();i++){
			
			bullets.get(i).update(time);
		}
	
		player.update(time);
		}else{
			updateGameOver(time);
		}
	}
	/**
	 * CExplosion copies pos into its own vector, so the caller may reuse its vector afterwards.
	 */
	public void indicateExplosion(Vector2 pos,float endScale){
		explosions.add( new CExplosion(mainGame,pos,endScale));
	}
	
}
