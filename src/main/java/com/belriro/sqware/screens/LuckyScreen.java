/*
 * Shows a second-chance coin toss over a GameScreen. The constructor rolls the outcome once.
 * Update darkens the view, spins the coin until it settles on the rolled face, and waits 90
 * updates. A win then fades the overlay away and revives the player; a loss fades to black and
 * reloads the level.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;

public class LuckyScreen implements Screen {
	public GameScreen parentScreen;
	public OrthographicCamera camera;
	public InputManager input;
	
	public int alphaDir;
	public float alphaValue;
	public int choiceTime;
	public int choiceTimeLimit;
	public int chance;
	public boolean goBackToGame;
	public boolean wonLottery;
	
	public int coinAngle;
	public int coinSpeed;
	public float superAlpha;
	
	public int txtIndex;
	
	public LuckyScreen(GameScreen gs, int level) {
		MathUtils.random.setSeed(System.currentTimeMillis());
		parentScreen = gs;
		chance = 12 * level;
		alphaValue = 0;
		alphaDir = 1;
		coinAngle = 0;
		choiceTime = 0;
		choiceTimeLimit = 0;
		txtIndex = 0;
		coinSpeed = 40;
		superAlpha = 0;
		goBackToGame = false;

		// The range 0 to 100 is inclusive, 101 values. Level 3 gives chance 36, which wins on 37
		// of them; from level 9 up the toss always wins.
		wonLottery = MathUtils.random(0, 100) <= chance;
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);

		input = new InputManager();
	}
	
	public void update() {
		if (!goBackToGame) {
			if (alphaValue < 0.65f) {
				alphaValue += 0.05f;
				return;
			}
		}
		else if (!wonLottery) {
			superAlpha += 0.05f;
			if (superAlpha > 1) {
				superAlpha = 1;
				Sqware.setCurrentScreenNoInit(parentScreen);
				parentScreen.resetProcessor();
				parentScreen.reloadLevel();
				return;
			}
		}
		else if (alphaValue > 0) {
			alphaValue -= 0.05f;
			if (parentScreen.world.player.isDyingSmashed) parentScreen.world.wallScrollValue -= 3;
			if (alphaValue < 0) {
				alphaValue = 0;
				if (wonLottery) {
					parentScreen.world.player.stopDying();
					parentScreen.world.resetPlatformsCounters();
					parentScreen.world.resetScrollIfNeeded();
				}
				Sqware.setCurrentScreenNoInit(parentScreen);
				parentScreen.resetProcessor();
			}
			return;
		}
		
		// A touch skips the spin: the coin jumps to its result face, 0 for yes and 180 for no.
		if (input.isTouchDown) {
			input.isTouchDown = false;
			coinSpeed = 6;
			if (wonLottery) coinAngle = 0;
			else coinAngle = 180;
		}
		
		// Each full turn slows the spin by 4, from 40 down to 4. Then a win snaps to 0, while a
		// loss keeps turning and clamps at 180.
		if (coinSpeed > 6) {
			coinAngle += coinSpeed;
			if (coinAngle >= 360) {
				coinAngle -= 360;
				coinSpeed -= 4;
			}
		}
		else {
			if (wonLottery) {
				coinAngle = 0;
				choiceTime ++;
			}
			else if (coinAngle < 180) {
				coinAngle += coinSpeed;
			}
			else {
				coinAngle = 180;
				choiceTime ++;
			}
			
			if (choiceTime >= 90) goBackToGame = true;
		}
	}
	
	public void draw() {
		parentScreen.draw();
		
		Gfx.spriteBatch.setProjectionMatrix(camera.combined);
		Gfx.spriteBatch.begin();
		
		Gfx.spriteBatch.setColor(0, 0, 0, 1);
		Gfx.fullRectangle.alpha = alphaValue;
		Gfx.drawImage(Gfx.fullRectangle, 0, 0, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
		Gfx.spriteBatch.setColor(1, 1, 1, 1);
		
		MySprite spr = Gfx.coinYes;
		float ratio = 1;
		
		// The flip is faked by width: from 0 to 90 the yes face shrinks, and from 90 to 180 the no
		// face grows. At 45 the yes face is half width.
		if (coinAngle < 90) {
			ratio = 1 - (coinAngle / 90f);
		}
		else if (coinAngle < 180) {
			int value = coinAngle - 90;
			spr = Gfx.coinNo;
			ratio = value / 90f;
		}
		else if (coinAngle < 270) {
			int value = coinAngle - 180;
			spr = Gfx.coinNo;
			ratio = 1 - (value / 90f);
		}
		else if (coinAngle < 360) {
			int value = coinAngle - 270;
			spr = Gfx.coinYes;
			ratio = (value / 90f);
		}
		
		float width = spr.getWidth() * ratio;
		int x = (Sqware.ORIG_WIDTH - spr.getWidth()) / 2, y = (int)((Sqware.ORIG_HEIGHT - spr.getHeight()) / 1.5f);
		
		x += (spr.getWidth() - width) / 2;
		
		// On the winning exit the coin and text fade along with the dim layer.
		if (goBackToGame && wonLottery) Gfx.spriteBatch.setColor(1, 1, 1, alphaValue);
		Gfx.drawImage(spr, x, y, width, spr.getHeight());
		
		Gfx.faceFontBig.setScale(0.8f);
		Gfx.faceFontBig.drawMultiLine(Gfx.spriteBatch, Translation.values.get("secondChance"),
				0, Sqware.ORIG_HEIGHT / 3, Sqware.ORIG_WIDTH, BitmapFont.HAlignment.CENTER);
		if (goBackToGame && wonLottery) Gfx.spriteBatch.setColor(1, 1, 1, 1);
		
		Gfx.spriteBatch.setColor(0, 0, 0, 1);
		Gfx.fullRectangle.alpha = superAlpha;
		Gfx.drawImage(Gfx.fullRectangle, 0, 0, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
		Gfx.spriteBatch.setColor(1, 1, 1, 1);
		
		Gfx.spriteBatch.end();
	}
	
	public void dispose() {
		
	}
	
	public void init() {
		resetProcessor();
	}
	
	public void resetProcessor() {
		Gdx.input.setInputProcessor(input);
	}
}
