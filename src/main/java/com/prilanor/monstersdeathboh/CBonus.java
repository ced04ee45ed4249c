/*
 * A falling pickup that grants one of five bonus types to the player. init or loadXElement must
 * run before update or draw, because only they set type, texture and origin. update moves the item
 * down each frame. Once it is in the player's row and below a fixed height, update passes its type
 * to mainGame.setBonus and removes the item from the game loop's bonus list. saveinXElement and
 * loadXElement store and restore position, type ordinal and row as attributes of one Bonus
 * element.
 */
package com.prilanor.monstersdeathboh;

import com.prilanor.engine.Color;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

//Bonus items
public class CBonus {
	EBonusType type;
	Texture2D texture;
	MonstersDeathBoHActivity mainGame;
	SpriteBatch spriteBatch;
	Vector2 origin;
	Vector2 pos;
	int row;
	float fallingSpeed;

	public CBonus(MonstersDeathBoHActivity mGame) {
		mainGame = mGame;
		spriteBatch = mainGame.spriteBatch;
		origin = new Vector2();
		pos = new Vector2();
		// Falling speed in units per second before the vertical screen scale is applied.
		fallingSpeed = 300;
	}

	/**
	 * IO and state errors are printed and swallowed, so a failing serializer can leave a partly
	 * written Bonus tag.
	 */
	public void saveinXElement(XmlSerializer serializer) {
		try {
			serializer.startTag("", "Bonus");
			serializer.attribute("", "xpos", Float.toString(pos.X));
			serializer.attribute("", "ypos", Float.toString(pos.Y));
			
			serializer.attribute("", "type", Integer.toString(type.ordinal()));
			serializer.attribute("", "row", Integer.toString(row));
			
			serializer.endTag("", "Bonus");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing attribute leaves its field unchanged. The texture switch runs after all attributes
	 * are read, so type must come from this element or an earlier init.
	 */
	public void loadXElement(NamedNodeMap element){
		Node variable;
		variable = element.getNamedItem("xpos");
		if (variable != null)
			pos.X = Float.parseFloat(variable.getNodeValue());
		variable = element.getNamedItem("ypos");
		if (variable != null)
			pos.Y = Float.parseFloat(variable.getNodeValue());
		
		variable = element.getNamedItem("type");
		if (variable != null){
			// Ordinals 0 to 4 follow the enum order that saveinXElement wrote; any other number
			// leaves type unchanged.
			switch(Integer.parseInt(variable.getNodeValue())){
			case 0: type=EBonusType.EBONUSTYPE_BOMB;break;
			case 1: type=EBonusType.EBONUSTYPE_GUN;break;
			case 2: type=EBonusType.EBONUSTYPE_HEALTH;break;
			case 3: type=EBonusType.EBONUSTYPE_TURRET;break;
			case 4: type=EBonusType.EBONUSTYPE_CANNON;break;
			}
		}
		variable = element.getNamedItem("row");
		if (variable != null)
			row = Integer.parseInt(variable.getNodeValue());
		
		
		switch (type) {
		case EBONUSTYPE_BOMB:
			texture = mainGame.iconBomb;
			break;
		case EBONUSTYPE_GUN:
			texture = mainGame.iconGun;
			break;
		case EBONUSTYPE_HEALTH:
			texture = mainGame.iconHealth;
			break;
		case EBONUSTYPE_TURRET:
			texture = mainGame.iconTurret;
			break;
		case EBONUSTYPE_CANNON:
			texture = mainGame.iconCannon;
			break;
		}

		// Origin is the texture centre, so draw centres the icon on pos.
		origin.X = texture.Width / 2;
		origin.Y = texture.Height / 2;
	}

	public void init(float YPos, int row) {
		pos.Y = YPos;
		// Columns start at 140 and are 200 apart, both scaled; with scale 1, row 2 gives x = 140 +
		// 400 = 540.
		pos.X = 140.f * mainGame.scalePos.X + (200 * mainGame.scalePos.X)
				* row;
		this.row = row;

		// Each result 0 to 4 picks both the texture and the matching type.
		int ntype = mainGame.randomNext(EBonusType.EBONUSTYPE_END.ordinal());
		switch (ntype) {
		case 0:
			texture = mainGame.iconBomb;
			type = EBonusType.EBONUSTYPE_BOMB;
			break;
		case 1:
			texture = mainGame.iconGun;
			type = EBonusType.EBONUSTYPE_GUN;
			break;
		case 2:
			texture = mainGame.iconHealth;
			type = EBonusType.EBONUSTYPE_HEALTH;
			break;
		case 3:
			texture = mainGame.iconTurret;
			type = EBonusType.EBONUSTYPE_TURRET;
			break;
		case 4:
			texture = mainGame.iconCannon;
			type = EBonusType.EBONUSTYPE_CANNON;
			break;
		}

		origin.X = texture.Width / 2;
		origin.Y = texture.Height / 2;
	}

	public void update(float time) {
		// Distance grows with frame time, e.g. 300 * 0.02 s * scale 1 = 6 units per frame.
		pos.Y += fallingSpeed * time * mainGame.scalePos.Y;
		// A bonus outside the player's row is neither collected nor removed here and keeps
		// falling.
		if (row == mainGame.gameLoop.player.row
				&& pos.Y > 1400 * mainGame.scalePos.Y) {
			mainGame.setBonus(type);
			destroy();
		}
	}

	public void destroy() {
		mainGame.gameLoop.bonus.remove(this);
	}

	public void draw(Color gcameraColor) {
		spriteBatch.Draw(texture, pos, null, gcameraColor, 0, origin, 1,
				SpriteEffects.None, 0);
	}
}
