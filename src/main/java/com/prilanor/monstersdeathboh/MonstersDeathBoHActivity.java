/*
 * Runs the game on top of the engine activity, which calls LoadContent once and then Update and
 * Draw every frame. LoadContent loads the fonts, the enemy animations and the bonus icons, builds
 * the menu, instructions and game screens, and starts on the menu. switchGameMode picks the screen
 * that Update and Draw forward to. The high score and the last score live in the activity's
 * private preferences. A game still running at pause is written to an XML file, and the next
 * LoadContent that finds this file rebuilds the game from it and deletes it.
 */
package com.prilanor.monstersdeathboh;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Xml;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameListener;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteFont;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * The game's activity: it loads the content, switches between the menu, the instructions and the
 * game, keeps the high score, and saves a running game when it pauses.
 */
public class MonstersDeathBoHActivity extends GameActivity implements GameListener {

	/**
	 * The portrait canvas that touches and drawing are mapped to.
	 */
	public Vector2 screenSize = new Vector2(480, 800);
	/**
	 * The canvas over the 1080 x 1800 layout that the game's coordinates are written in.
	 */
	public Vector2 scalePos = new Vector2(screenSize.X / 1080.0f, screenSize.Y / 1800.0f);
	public SpriteFont stdFont;
	public SpriteFont smalFont;
	/**
	 * Each holds four frames at eight frames per second and loops for ever; see loadEnemy.
	 */
	public CAnimObject enemy1, enemy2, enemy3, enemy4, enemy5;
	public Texture2D iconBomb, iconGun, iconHealth, iconTurret, iconCannon;
	public CGameLoop gameLoop;
	CMenuScreen menuScreen;
	CHowToPlayScreen howToPlayScreen;
	/**
	 * Every Update and Draw goes here; only switchGameMode sets it, so LoadContent must run before
	 * the first frame.
	 */
	GameScreen currentScreen;
	/**
	 * onPause reads this to decide between saving and deleting the saved game.
	 */
	EGMODE gameMode;
	Color sceneColor = new Color(Color.White);
	/**
	 * Both scores are read in onCreate and written back together by saveHighscore.
	 */
	public int highScore;
	public int lastScore;
	public String moreGamesLink = "market://search?q=pub:ExampleStudio";
	public BillingService mBillingService;
	public boolean noBilling;
	public Set<String> mOwnedItems = new HashSet<String>();
	/**
	 * Kept in the app's private file storage; its presence at LoadContent means there is a game to
	 * resume.
	 */
	static final String SAVE_FILE = "savegame.xml";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands this activity to the engine as its GameListener.
		setGameListener(this);
		initWakeLock();
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		// A missing key gives 0, so a first run shows zero for both scores.
		highScore = settings.getInt("highScore", 0);
		lastScore = settings.getInt("lastScore", 0);
		mBillingService = new BillingService();
		noBilling = false;
	}

	public void saveHighscore() {
		// commit writes both keys in one synchronous edit.
		getPreferences(MODE_PRIVATE).edit().putInt("highScore", highScore)
				.putInt("lastScore", lastScore).commit();
	}

	/**
	 * Loads asset + "1" to asset + "4"; for "gfx/enemy/enemy1_" these are "gfx/enemy/enemy1_1" up
	 * to "gfx/enemy/enemy1_4".
	 */
	CAnimObject loadEnemy(ContentManager Content, String asset) {
		Texture2D[] tex = new Texture2D[4];
		for (int i = 0; i < 4; i++)
			tex[i] = Content.LoadTexture2D(asset + (i + 1));
		CAnimObject anim = new CAnimObject();
		// At 8 frames per second each frame lasts 0.125 s, so one pass over the four frames takes
		// 0.5 s; -1 never stops.
		anim.init(tex, 4, 8, -1);
		return anim;
	}

	@Override
	public void LoadContent(ContentManager Content) {
		// The fonts must be loaded before switchGameMode below, which measures the menu line with
		// smalFont.
		stdFont = SpriteFont.loadSpriteFont(this, Content, "fonts/stdFont");
		smalFont = SpriteFont.loadSpriteFont(this, Content, "fonts/smalFont");
		enemy1 = loadEnemy(Content, "gfx/enemy/enemy1_");
		enemy2 = loadEnemy(Content, "gfx/enemy/enemy2_");
		enemy3 = loadEnemy(Content, "gfx/enemy/enemy3_");
		enemy4 = loadEnemy(Content, "gfx/enemy/enemy4_");
		enemy5 = loadEnemy(Content, "gfx/enemy/enemy5_");
		iconBomb = Content.LoadTexture2D("gfx/icons/bomb");
		iconGun = Content.LoadTexture2D("gfx/icons/gun");
		iconHealth = Content.LoadTexture2D("gfx/icons/health");
		iconTurret = Content.LoadTexture2D("gfx/icons/turret");
		iconCannon = Content.LoadTexture2D("gfx/icons/cannon");

		menuScreen = new CMenuScreen(this);
		menuScreen.LoadContent(Content);
		howToPlayScreen = new CHowToPlayScreen(this);
		howToPlayScreen.LoadContent(Content);
		// CCannon, built inside LoadContent, reads gameLoop.tail.
		gameLoop = new CGameLoop(this);
		gameLoop.LoadContent(Content);
		// Needs menuScreen and smalFont from the steps above.
		switchGameMode(EGMODE.GMODE_MENU);
		// loadGame switches to the game itself, so a found save leaves the activity in game mode
		// instead of the menu.
		if (getFileStreamPath(SAVE_FILE).exists())
			loadGame();
	}

	/**
	 * Sets the mode and the current screen; entering the menu rebuilds the score line each time,
	 * so it shows scores changed during play.
	 */
	public void switchGameMode(EGMODE mode) {
		gameMode = mode;
		switch (mode) {
		case GMODE_MENU:
			menuScreen.highscoreString = "highscore: " + highScore + "   last score: " + lastScore;
			// Centres the line on the 480-wide canvas: a line measuring 200 starts at (480 - 200)
			// / 2 = 140, and its shadow at 142.
			menuScreen.highScoreLabelPos.X = (screenSize.X - smalFont
					.MeasureString(menuScreen.highscoreString).X) / 2;
			menuScreen.highScoreShadowLabelPos.X = menuScreen.highScoreLabelPos.X + 2;
			currentScreen = menuScreen;
			break;
		case GMODE_GAME:
			// Every entry into the game resets the loop, which loadGame relies on before adding
			// the saved objects.
			gameLoop.reset();
			currentScreen = gameLoop;
			break;
		case GMODE_HOWTOPLAY:
			currentScreen = howToPlayScreen;
			break;
		}
	}

	@Override
	public void Update(float deltaTime) {
		currentScreen.update(deltaTime);
	}

	@Override
	public void Draw() {
		currentScreen.draw(sceneColor);
	}

	/**
	 * Puts a new bonus at height y in lane row into the game loop's list.
	 */
	public void initBonus(float y, int row) {
		CBonus newBonus = new CBonus(this);
		newBonus.init(y, row);
		gameLoop.bonus.add(newBonus);
	}

	/**
	 * Applies a caught bonus to the running game; a type without a case does nothing.
	 */
	public void setBonus(EBonusType type) {
		switch (type) {
		case EBONUSTYPE_BOMB:
			gameLoop.player.currentBombs++;
			break;
		case EBONUSTYPE_GUN:
			gameLoop.player.setSuperShootSpeed();
			break;
		case EBONUSTYPE_HEALTH:
			gameLoop.barrier.repair();
			break;
		case EBONUSTYPE_TURRET:
			gameLoop.turrets.init();
			break;
		case EBONUSTYPE_CANNON:
			gameLoop.cannons.init();
			break;
		default:
			break;
		}
	}

	/**
	 * A game being played is saved; in any other state the saved game is deleted.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Null when the activity pauses before LoadContent has run.
		if (gameLoop == null)
			return;
		// A lost game or any other screen deletes the file, so the next start shows the menu.
		if (gameMode == EGMODE.GMODE_GAME && !gameLoop.gameOver)
			saveGame();
		else
			deleteFile(SAVE_FILE);
	}

	/**
	 * Writes a Game root holding each object's own element: player, barrier, turrets and cannons
	 * once, then every enemy, bullet, bomb and bonus in list order; any exception is printed and
	 * the method returns.
	 */
	void saveGame() {
		try {
			FileOutputStream out = openFileOutput(SAVE_FILE, MODE_PRIVATE);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			// The second argument marks the XML declaration as standalone.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Game");
			gameLoop.player.saveinXElement(serializer);
			gameLoop.barrier.saveinXElement(serializer);
			gameLoop.turrets.saveinXElement(serializer);
			gameLoop.cannons.saveinXElement(serializer);
			for (int i = 0; i < gameLoop.enemys.size(); i++)
				gameLoop.enemys.get(i).saveinXElement(serializer);
			for (int i = 0; i < gameLoop.bullets.size(); i++)
				gameLoop.bullets.get(i).saveinXElement(serializer);
			for (int i = 0; i < gameLoop.bombs.size(); i++)
				gameLoop.bombs.get(i).saveinXElement(serializer);
			for (int i = 0; i < gameLoop.bonus.size(); i++)
				gameLoop.bonus.get(i).saveinXElement(serializer);
			serializer.endTag("", "Game");
			serializer.endDocument();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Begins a new game and rebuilds it from the saved file, which is then deleted.
	 */
	void loadGame() {
		// Entering game mode first resets the loop, so the restored objects are the only ones on
		// the field.
		switchGameMode(EGMODE.GMODE_GAME);
		try {
			InputStream in = openFileInput(SAVE_FILE);
			// The whole file is parsed into a DOM, so the stream can be closed before the nodes
			// are read.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getChildNodes();
			in.close();
			// Whitespace between elements comes back as text nodes; their name is "#text", which
			// matches no branch, so they are skipped.
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				NamedNodeMap attributes = node.getAttributes();
				String name = node.getNodeName();
				// The four single objects are updated in place; enemies, bullets, bombs and
				// bonuses are created and appended in file order, matching the order saveGame
				// wrote.
				if (name.equals("Player")) {
					gameLoop.player.loadXElement(attributes);
				} else if (name.equals("Barrier")) {
					gameLoop.barrier.loadXElement(attributes);
				} else if (name.equals("Turret")) {
					gameLoop.turrets.loadXElement(attributes);
				} else if (name.equals("Cannon")) {
					gameLoop.cannons.loadXElement(attributes);
				} else if (name.equals("Enemy")) {
					CEnemy enemy = new CEnemy(this);
					enemy.loadXElement(attributes);
					gameLoop.enemys.add(enemy);
				} else if (name.equals("Bullet")) {
					// Starts from zero vectors and the shared bullet animation; loadXElement then
					// reads the saved attributes.
					CBullet bullet = new CBullet(this, new Vector2(), new Vector2(), gameLoop.bulletAnim);
					bullet.loadXElement(attributes);
					gameLoop.bullets.add(bullet);
				} else if (name.equals("Bomb")) {
					CBomb bomb = new CBomb(this);
					bomb.loadXElement(attributes);
					gameLoop.bombs.add(bomb);
				} else if (name.equals("Bonus")) {
					CBonus newBonus = new CBonus(this);
					newBonus.loadXElement(attributes);
					gameLoop.bonus.add(newBonus);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Deleted even when reading failed, so the same file is not read again at the next start.
		deleteFile(SAVE_FILE);
	}
}
