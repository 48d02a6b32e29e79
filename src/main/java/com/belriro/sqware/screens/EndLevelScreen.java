/*
 * Shows the results of a finished level on top of the still-updating GameScreen and then starts
 * the next screen. The constructor works out bonus coins from newly grabbed big coins and from
 * three challenges (all coins, jumps within a limit, time within a reference). It asks Save about
 * each one so that a bonus is paid only when Save reports it as new. init stops the music, marks
 * the level finished and adds the grabbed coins plus bonuses to the saved total. Each update then
 * scrolls the world until the moon reaches moonPosition while fading in, counts the score up and
 * pops the big coins one after another. Once fully visible, it lets a button be pressed and
 * released, fades to black and switches screen.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.entities.BigCoin;
import com.belriro.sqware.entities.World;
import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Tools;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class EndLevelScreen implements Screen {

	public GameScreen parentScreen;
	public InputManager input;

	public OrthographicCamera endCamera;
	public Array<MenuButton> buttons;
	public int coinsAmount, scoreWidth, selectedFirst;

	public Array<BigCoin> bigCoins;
	/**
	 * One flag per big coin from Save.saveGrabbedPieces; true entries add 15, 35 and 50 to
	 * rewards.
	 */
	public boolean[] rewardBigCoins;

	public int moonPosition;
	public boolean exitEndLevel;
	public MenuButton.Type selectedButton;
	public float globalAlpha;

	public int rewards;
	/**
	 * Label drawn beside each challenge icon that paid its bonus, matching the 100 added per
	 * challenge.
	 */
	private static String rewardString = "+100";
	private static String[] rewardBigCoin = new String[3];

	/**
	 * doneChallenges marks a challenge met in this run; rewardChallenges is set only when it was
	 * met and Save returned false for it.
	 */
	public boolean[] doneChallenges, rewardChallenges;

	// Animations
	public int shakeTime, angleChallenges;
	public float alpha;
	public Vector3 origWorldCameraPosition;

	static {
		rewardBigCoin[0] = "+15";
		rewardBigCoin[1] = "+35";
		rewardBigCoin[2] = "+50";
	}

	public EndLevelScreen(GameScreen parent) {
		// The save call runs in the constructor, so big coins are stored as soon as the screen is
		// built, before init.
		rewardBigCoins = Save.saveGrabbedPieces(parent.currentWorld, parent.currentLevel, parent.world.bigCoins);
		parentScreen = parent;

		doneChallenges = new boolean[3];
		rewardChallenges = new boolean[3];
		rewards = 0;

		if (rewardBigCoins[0]) {
			rewards += 15;
		}
		if (rewardBigCoins[1]) {
			rewards += 35;
		}
		if (rewardBigCoins[2]) {
			rewards += 50;
		}

		// Challenge coins
		if (parentScreen.world.grabbedCoins == parentScreen.world.coinsCount) {
			// Only a false result from Save pays the 100. Example: three new big coins plus three
			// rewarded challenges give 15+35+50+300 = 400.
			boolean reward = Save.doneChallengeCoins(parent.currentWorld, parent.currentLevel);
			doneChallenges[0] = true;
			rewardChallenges[0] = false;
			if (!reward) {
				rewards += 100;
				rewardChallenges[0] = true;
			}
		} else {
			doneChallenges[0] = false;
			rewardChallenges[0] = false;
		}

		// Challenge jump
		if (parentScreen.world.player.jumpCounter <= parentScreen.world.jumpCount) {
			boolean reward = Save.doneChallengeJump(parent.currentWorld, parent.currentLevel);
			doneChallenges[1] = true;
			rewardChallenges[1] = false;
			if (!reward) {
				rewardChallenges[1] = true;
				rewards += 100;
			}
		} else {
			doneChallenges[1] = false;
			rewardChallenges[1] = false;
		}

		// Challenge time
		int refTime = (parentScreen.world.timeCountMinutes * 60 + parentScreen.world.timeCountSeconds);
		int myTime = (parentScreen.world.minutes * 60 + parentScreen.world.seconds);

		// The time it took to complete the level was below reference,
		// reward player.
		if (myTime <= refTime) {
			boolean reward = Save.doneChallengeTime(parent.currentWorld, parent.currentLevel);
			doneChallenges[2] = true;
			rewardChallenges[2] = false;
			if (!reward) {
				rewards += 100;
				rewardChallenges[2] = true;
			}
		} else {
			doneChallenges[2] = false;
			rewardChallenges[2] = false;
		}

		angleChallenges = 0;
		// Target y for the moon on screen; update scrolls the world until the moon sits exactly
		// here.
		moonPosition = 195;

		endCamera = new OrthographicCamera();
		endCamera.setToOrtho(false, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);

		bigCoins = new Array<BigCoin>();

		coinsAmount = 0;
		selectedFirst = -1;
		// The displayed score starts at 0 and is rebuilt as a digit array each time it grows;
		// scoreWidth keeps it centred.
		parentScreen.world.grabbedCoinsArray = Tools.createIntArray(coinsAmount);
		scoreWidth = Tools.getScoreWidth(parentScreen.world.grabbedCoinsArray, 1.2f);

		// Coins start a quarter of the free width in and are spaced by their width plus 20. update
		// reads indices 0 to 2 of bigCoins directly.
		int cx = (Sqware.ORIG_WIDTH - Gfx.bigcoin.getWidth()) / 4;
		for (int i = 0; i < Gfx.bigCoins.size; i++) {
			int x = cx + (Gfx.bigcoin.getWidth() + 20) * i;
			BigCoin bc = new BigCoin(new Vector2(x, 550), i);
			// Starting at scale 20, update shrinks each coin by 0.6 per frame down to 1.4, which
			// takes about 31 frames.
			bc.scale = 20;
			bc.canDraw = false; // Display them one by one
			bigCoins.add(bc);
		}

		buttons = new Array<MenuButton>();
		int sx = 10;

		// At level 16 no next-level button is added, so the restart button is centred instead of
		// placed at the left.
		if (parent.currentLevel == 16) {
			sx = (Sqware.ORIG_WIDTH - Gfx.menuButton.get(0).getWidth()) / 2;
		}
		buttons.add(new MenuButton(sx, 70, Translation.values.get("restart"), MenuButton.Type.RESTART, Gfx.menuButton));

		if (parent.currentLevel < 16) {
			buttons.add(new MenuButton(Sqware.ORIG_WIDTH - Gfx.menuButton.get(0).getWidth() - 10, 70, Translation.values.get("nextLevel"),
					MenuButton.Type.NEXT_LEVEL, Gfx.menuButton));
		}

		buttons.add(new MenuButton((Sqware.ORIG_WIDTH - Gfx.menuButton.get(0).getWidth()) / 2, 10, Translation.values.get("levelSelect"),
				MenuButton.Type.LEVEL_SELECT, Gfx.menuButton));

		exitEndLevel = false;
		selectedButton = MenuButton.Type.NONE;
		globalAlpha = 0;
		shakeTime = 0;

		alpha = 0f;

		input = new InputManager();
	}

	@Override
	public void update() {
		parentScreen.update();

		angleChallenges += 2;
		if (angleChallenges > 360) {
			angleChallenges -= 360;
		}

		// Eases the wall scroll back by 0.75 per frame, clamped at 0.
		if (parentScreen.world.isWorldEffectEnabled(World.EFFECT_WALL_SCROLL)) {
			parentScreen.world.wallScrollValue -= .75f;
			if (parentScreen.world.wallScrollValue < 0) {
				parentScreen.world.wallScrollValue = 0;
			}
		}

		// While shakeTime is positive, the whole sequence pauses and only the camera jitter in the
		// else branch runs.
		if (shakeTime <= 0) {
			int i;
			for (i = 0; i < 3; i++) {
				if (bigCoins.get(i).canDraw) {

					// Pop
					if (bigCoins.get(i).scale > 1.4f) {
						bigCoins.get(i).scale -= .6f;

						if (bigCoins.get(i).scale <= 1.4f) {
							bigCoins.get(i).scale = 1.4f;

							// Shake
							shakeTime = 0;

							bigCoins.get(i).donePoping = true;

							Sfx.play(Sfx.sfx_land_hard.get(0));
						}

						// Adjust offset to center the big coin
						bigCoins.get(i).position.x = bigCoins.get(i).startPosition.x + 40 - bigCoins.get(i).size.x
								* bigCoins.get(i).scale / 2;
						bigCoins.get(i).position.y = bigCoins.get(i).startPosition.y + 30 - bigCoins.get(i).size.y
								* bigCoins.get(i).scale / 2;
					} else {

						// Pop the next one
						if (i + 1 < bigCoins.size) {
							// A coin that has finished shrinking enables the next one, so the
							// coins pop in turn.
							bigCoins.get(i + 1).canDraw = true;
						}
					}
				}
			}

			int camY = (int) World.worldCamera.position.y;
			// The moon's y is converted to a screen position by adding how far the camera has
			// moved from originalScrollY.
			int addCamY = (int) (World.originalScrollY - camY);
			int downY = (int) parentScreen.world.moon.position.y + addCamY;

			// On check le décallage en Y, puis le score affiché
			float dScrollMoon = Math.abs(downY - moonPosition);
			if (dScrollMoon > 0) {
				// Fades in with distance: 20 px away gives alpha 0.6, and 50 px or more gives 0.
				// Full alpha comes only on exact alignment.
				alpha = 1 - dScrollMoon / 50;
				if (alpha < 0) {
					alpha = 0;
				}
			} else {

				// Scroll ok, say it to player
				if (coinsAmount < (parentScreen.world.grabbedCoins + rewards)) {
					// The score rises by one per frame: 40 coins plus a 100 bonus take 140 frames.
					coinsAmount++;
					parentScreen.world.grabbedCoinsArray = Tools.createIntArray(coinsAmount);
					scoreWidth = Tools.getScoreWidth(parentScreen.world.grabbedCoinsArray, 1.2f);
				}

				// Pop coins!
				if (!bigCoins.get(0).canDraw) {
					alpha = 1f;
					bigCoins.get(0).canDraw = true;
					// The camera position is saved here so the shake branch can restore it.
					origWorldCameraPosition = World.worldCamera.position.cpy();
				}

			}

			if (downY > moonPosition) {
				// The step is ceil(distance / 50): 120 px away moves 3 per frame, and under 50 px
				// moves 1, so the approach slows near the target.
				World.scrollY += Math.ceil(dScrollMoon / 50);

				if (downY < moonPosition) {
					downY = moonPosition;
				}
			} else if (downY < moonPosition) {
				World.scrollY -= Math.ceil(dScrollMoon / 50);
				if (downY > moonPosition) {
					downY = moonPosition;
				}
			}

			// Buttons react only at full alpha and before an exit is chosen.
			if (!exitEndLevel && alpha == 1f) {
				for (i = 0; i < buttons.size; i++) {
					boolean touched = buttons.get(i).isTouched(input.lastCoordsFitted);

					if (input.isTouchDown && selectedFirst < 0 && touched) {
						// Only the button under the first touch-down can fire, and only when
						// released over it, so dragging onto another button does nothing.
						selectedFirst = i;
					}

					if (selectedFirst == i && touched) {
						buttons.get(i).setState(1);

						// Touch up was done
						if (input.isTouchUp) {
							input.isTouchUp = false;
							buttons.get(i).setState(0);

							exitEndLevel = true;
							selectedButton = buttons.get(i).type;
							break;
						}
					} else {
						buttons.get(i).setState(0);
					}
				}

				if (input.isTouchUp) {
					// A release that activated nothing clears the selection for the next touch.
					input.isTouchUp = false;
					selectedFirst = -1;
				}
			} else if (exitEndLevel) {
				// Set next screen
				globalAlpha += 0.02f;
				if (globalAlpha > 1f) {
					globalAlpha = 1f;

					if (selectedButton == MenuButton.Type.RESTART) {
						GameScreen screen = new GameScreen(parentScreen.currentWorld, parentScreen.currentLevel, parentScreen.isInfinite);
						Sqware.setCurrentScreen(screen);
					} else if (selectedButton == MenuButton.Type.NEXT_LEVEL) {
						GameScreen screen = new GameScreen(parentScreen.currentWorld, parentScreen.currentLevel + 1, parentScreen.isInfinite);
						Sqware.setCurrentScreen(screen);
					} else if (selectedButton == MenuButton.Type.LEVEL_SELECT) {
						LevelSelectScreen screen = new LevelSelectScreen(null, parentScreen.currentWorld);
						Sqware.setCurrentScreen(screen);
					}
				}
			}
		} else {
			shakeTime--;
			if (shakeTime == 0) {
				// On the last tick the camera snaps back to the saved position; every third tick
				// before that shifts it by up to 5 px.
				World.worldCamera.position.set(origWorldCameraPosition.cpy());
			} else if (shakeTime % 3 == 0) {
				final float addX = MathUtils.random(-5f, 5f);
				World.worldCamera.position.x += addX;
			}
		}
	}

	@Override
	public void draw() {
		parentScreen.draw();

		// Challenge icons use the world camera so they orbit the player; everything after uses the
		// fixed endCamera.
		Gfx.spriteBatch.setProjectionMatrix(World.worldCamera.combined);
		Gfx.spriteBatch.setColor(1, 1, 1, alpha);
		Gfx.spriteBatch.begin();
		drawChallengeIcon(Gfx.coinIcon, doneChallenges[0], rewardChallenges[0], 0);
		drawChallengeIcon(Gfx.jumpIcon, doneChallenges[1], rewardChallenges[1], 1);
		drawChallengeIcon(Gfx.timerIcon, doneChallenges[2], rewardChallenges[2], 2);
		Gfx.spriteBatch.end();

		Gfx.spriteBatch.setProjectionMatrix(endCamera.combined);
		Gfx.spriteBatch.begin();

		int scoreX = (Sqware.ORIG_WIDTH - scoreWidth) / 2;
		int scoreY = (int) bigCoins.get(0).startPosition.y + 80;
		if (Sqware.androDesktopInterface.getAdHeight() == 0) {
			// The score moves 50 px higher when no ad is shown.
			scoreY += 50;
		}

		Gfx.drawImage(Gfx.coinIcon, scoreX - 40, scoreY + 10);
		Gfx.drawScoreNumber(parentScreen.world.grabbedCoinsArray, scoreX, scoreY, 1.2f);
		Gfx.drawImage(Gfx.coinIcon, scoreX + scoreWidth + 8, scoreY + 10);

		int i;
		for (i = 0; i < Gfx.bigCoins.size; i++) {
			bigCoins.get(i).renderGhost(alpha);
		}

		// Draw grabbed ones & reward text
		Gfx.spriteBatch.setColor(1, 1, 1, alpha);
		for (i = 0; i < parentScreen.world.bigCoins.size; i++) {
			// Filled coins are drawn only for world big coins whose used flag is false; the others
			// show just their ghost.
			if (!parentScreen.world.bigCoins.get(i).used) {
				bigCoins.get(i).render();

				// The bonus label waits until that coin has finished popping.
				if (rewardBigCoins[i] && bigCoins.get(i).donePoping) {
					Gfx.faceFont.setScale(.6f);
					Gfx.faceFont.setColor(1, 1, 1, alpha);
					Gfx.faceFont.draw(Gfx.spriteBatch, rewardBigCoin[i], 10 + bigCoins.get(i).position.x, bigCoins.get(i).position.y - 5);

					Gfx.drawImageZoom(Gfx.coinIcon, 45 + bigCoins.get(i).position.x, bigCoins.get(i).position.y - 12 - 5, .6f);
				}
			}
		}

		Gfx.drawImage(Gfx.endLevelSeparation, (Sqware.ORIG_WIDTH - Gfx.endLevelSeparation.getWidth()) / 2, 150);
		for (i = 0; i < buttons.size; i++) {
			buttons.get(i).alpha = alpha;
			buttons.get(i).draw();
		}

		if (exitEndLevel) {
			Gfx.fullRectangle.alpha = globalAlpha;
			Gfx.spriteBatch.setColor(0, 0, 0, globalAlpha);
			Gfx.drawImage(Gfx.fullRectangle, 0, 0, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
			Gfx.spriteBatch.setColor(1, 1, 1, alpha);
		}

		Gfx.spriteBatch.end();

		// Resets the batch tint so later drawing is not faded.
		Gfx.spriteBatch.setColor(1, 1, 1, 1);
	}

	/**
	 * Centres the icon on the player, then places it on a circle of radius alpha * 100, offset by
	 * 120 degrees per index so the three icons are evenly spaced. An unmet challenge is drawn
	 * black at half alpha.
	 */
	private void drawChallengeIcon(MySprite sprite, boolean activate, boolean reward, int angleRatio) {

		// Center
		float x = parentScreen.world.player.position.x;
		float y = parentScreen.world.player.position.y;

		x += (parentScreen.world.player.size.x - sprite.getWidth()) / 2;
		y += (parentScreen.world.player.size.y - sprite.getHeight()) / 2;

		x -= MathUtils.cosDeg(angleChallenges + angleRatio * 120) * (alpha * 100);
		y += MathUtils.sinDeg(angleChallenges + angleRatio * 120) * (alpha * 100);

		if (activate) {
			Gfx.spriteBatch.setColor(1, 1, 1, alpha * 1f);
		} else {
			Gfx.spriteBatch.setColor(0, 0, 0, alpha * .5f);
		}
		Gfx.drawImage(sprite, x, y);

		if (reward) {
			Gfx.faceFont.setColor(1, 1, 1, alpha);
			Gfx.faceFont.setScale(.5f);
			Gfx.faceFont.draw(Gfx.spriteBatch, rewardString, x - 15, y - 5);
			Gfx.drawImageZoom(Gfx.coinIcon, 25 + x, y - 17, .6f);
		}

		if (!activate) {
			Gfx.spriteBatch.setColor(1, 1, 1, 1);
		}
	}

	@Override
	public void dispose() {
		// Hands touch input back to the game screen's InputManager.
		Gdx.input.setInputProcessor(parentScreen.input);
	}

	@Override
	public void init() {

		// Stop any music
		Sfx.stopCurrentMusic();

		// Save
		Save.setFinishedLevel(parentScreen.currentWorld, parentScreen.currentLevel);

		// Uses the same total that update counts up to on screen.
		Save.addPieces(parentScreen.world.grabbedCoins + rewards);

		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void resetProcessor() {
		Gdx.input.setInputProcessor(input);
	}

}
