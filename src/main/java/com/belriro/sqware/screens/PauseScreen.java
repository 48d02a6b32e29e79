/*
 * Pause overlay over a game or tutorial screen. It fades in a dark layer and offers resume,
 * restart and menu buttons plus sound and music toggles. update is a state machine on choice.
 * While choice is null, it fades in, then handles touches. MENU and RESTART fade to full black and
 * then switch screens. RESUME fades out and returns to the parent without re-initialising it. A
 * button fires only when the release lands on the same button the touch started on. Music is
 * paused on construction and restarted by Sfx.playMusic only at the end of RESUME.
 */
package com.belriro.sqware.screens;

import static com.belriro.sqware.main.Sqware.ORIG_HEIGHT;
import static com.belriro.sqware.main.Sqware.ORIG_WIDTH;
import static com.belriro.sqware.main.Sqware.androDesktopInterface;
import static com.belriro.sqware.main.Sqware.setCurrentScreen;
import static com.belriro.sqware.main.Sqware.setCurrentScreenNoInit;
import static com.belriro.sqware.tools.Gfx.buyWindow;
import static com.belriro.sqware.tools.Gfx.coinIcon;
import static com.belriro.sqware.tools.Gfx.drawImage;
import static com.belriro.sqware.tools.Gfx.faceFont;
import static com.belriro.sqware.tools.Gfx.faceFontBig;
import static com.belriro.sqware.tools.Gfx.jumpIcon;
import static com.belriro.sqware.tools.Gfx.spriteBatch;
import static com.belriro.sqware.tools.Gfx.timerIcon;
import static com.belriro.sqware.tools.Translation.values;

import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Globals;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Sfx;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;

public class PauseScreen implements Screen {
	public Screen parentScreen;
	
	public OrthographicCamera camera;
	
	/**
	 * Null while the menu is active. SOUND and MUSIC are set here only for an instant before being
	 * reset to null.
	 */
	public MenuButton.Type choice;
	
	public Array<MenuButton> menuButtons;
	/**
	 * Index in menuButtons of the button the current touch began on, or -1 when there is none.
	 */
	public int firstPressed;
	public InputManager input;
	
	/**
	 * Opacity of the black overlay, between 0 and 1. It also drives how far the stats panel has
	 * slid in.
	 */
	public float alphaValue;
	
	public PauseScreen(Screen parentScreen) {
		this.parentScreen = parentScreen;
		alphaValue = 0f;
		firstPressed = -1;
		
		// These fonts are shared through Gfx, so the colour change also affects other screens that
		// draw with them.
		faceFont.setColor(Color.WHITE);
		faceFontBig.setColor(Color.WHITE);
		
		choice = null;
		input = new InputManager();
		
		menuButtons = new Array<MenuButton>();
		
		// The three main buttons are stacked around the screen centre, 70 apart. The two toggles
		// sit at the bottom left, 15 apart.
		int x = (ORIG_WIDTH - Gfx.menuButton.get(0).getWidth()) / 2;
		int y = (ORIG_HEIGHT - Gfx.menuButton.get(0).getHeight()) / 2;
		
		menuButtons.add(new MenuButton(x, y + 70, values.get("resume"), MenuButton.Type.RESUME, Gfx.menuButton));
		menuButtons.add(new MenuButton(x, y, values.get("restart"), MenuButton.Type.RESTART, Gfx.menuButton));
		menuButtons.add(new MenuButton(x, y - 70, values.get("menu"), MenuButton.Type.MENU, Gfx.menuButton));
		menuButtons.add(new MenuButton(20, 20, null, MenuButton.Type.SOUND, Gfx.iconButton));
		menuButtons.add(new MenuButton(20 + Gfx.iconButton.get(0).getWidth() + 15, 20, null, MenuButton.Type.MUSIC, Gfx.iconButton));
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, ORIG_WIDTH, ORIG_HEIGHT);
		
		Sfx.pauseMusic();
	}

	public void update() {
		// Keyboard shortcuts to switch the display resolution or leave the pause
		if (Gdx.input.isKeyPressed(Keys.NUM_1)) {
			Gdx.graphics.setDisplayMode(240, 320, false);
		} else if (Gdx.input.isKeyPressed(Keys.NUM_2)) {
			Gdx.graphics.setDisplayMode(320, 480, false);
		} else if (Gdx.input.isKeyPressed(Keys.NUM_3)) {
			Gdx.graphics.setDisplayMode(480, 800, false);
		} else if (Gdx.input.isKeyPressed(Keys.NUM_4)) {
			Gdx.graphics.setDisplayMode(480, 854, false);
		} else if (Gdx.input.isKeyPressed(Keys.NUM_5)) {
			Gdx.graphics.setDisplayMode(800, 1280, false);
		} else if (Gdx.input.isKeyPressed(Keys.F)) {
			setCurrentScreenNoInit(parentScreen);
			parentScreen.resetProcessor();
		}
		
		if (choice == null) {
			// Fades in by 0.05 per frame up to 0.65, which takes about 13 frames. Touches and the
			// back key are ignored until then.
			if (alphaValue < 0.65f) {
				alphaValue += 0.05f;
				return;
			} else if (input.backPressed) {
				input.backPressed = false;
				choice = MenuButton.Type.RESUME;
				return;
			}
		} else {
			if (choice == MenuButton.Type.MENU) {
				// Fades by 0.015 per frame, about 24 frames from 0.65. The switch happens in the
				// single frame where alpha passes 1, which is then clamped. Returning early blocks
				// button input during the fade.
				if (alphaValue < 1) {
					alphaValue += 0.015f;
					
					if (alphaValue > 1) {
						alphaValue = 1;
						
						androDesktopInterface.refreshAds();
						
						if (parentScreen instanceof GameScreen) {
							// A game returns to the level select for its current world; a tutorial
							// returns to the main menu.
							setCurrentScreen(new LevelSelectScreen(null, ((GameScreen)parentScreen).currentWorld));
						} else if (parentScreen instanceof TutorialScreen) {
							setCurrentScreen(new MainMenuScreen());
						}
						
						Sfx.stopCurrentMusic();
					}
					
					return;
				}
			} else if (choice == MenuButton.Type.RESTART) {
				if (alphaValue < 1) {
					alphaValue += 0.015f;
					
					if (alphaValue > 1) {
						alphaValue = 1;
						
						androDesktopInterface.refreshAds();
						
						if (parentScreen instanceof GameScreen)
							((GameScreen)parentScreen).reloadLevel();
						else if (parentScreen instanceof TutorialScreen)
							((TutorialScreen)parentScreen).init();
						// NoInit is used because the parent was already reloaded or re-initialised
						// just above.
						setCurrentScreenNoInit(parentScreen);
						parentScreen.resetProcessor();
					}
					
					return;
				}
			} else if (choice == MenuButton.Type.RESUME) {
				if (alphaValue > 0) {
					// Fades out by 0.05 per frame and hands back to the parent when alpha drops
					// below 0.
					alphaValue -= 0.05f;
					
					if (alphaValue < 0) {
						alphaValue = 0;
						setCurrentScreenNoInit(parentScreen);
						parentScreen.resetProcessor();
						Sfx.playMusic();
					}
					
					return;
				}
			}
		}
		
		// The first button under the finger becomes the pressed one. After that, only that button
		// can highlight, and only while the finger is on it; sliding onto another button never
		// presses it.
		if (input.isTouchDown) {
			for (int i = 0; i < menuButtons.size; i++) {
				if (firstPressed < 0) {
					if (menuButtons.get(i).isTouched(input.lastCoordsFitted)) {
						menuButtons.get(i).setState(1);
						firstPressed = i;
					}
				} else {
					if (i == firstPressed) {
						if (menuButtons.get(i).isTouched(input.lastCoordsFitted))
							menuButtons.get(i).setState(1);
						else
							menuButtons.get(i).setState(0);
					} else {
						menuButtons.get(i).setState(0);
					}
				}
			}
		}
		
		// Fires only if the release is still over the button that was first pressed. The toggles
		// flip and save at once, and choice returns to null so the menu stays open. Re-enabling
		// music does not restart it here.
		if (input.isTouchUp) {
			input.isTouchUp = false;
			input.isTouchDown = false;
			
			if (firstPressed >= 0) {
				if (menuButtons.get(firstPressed).isTouched(input.lastCoordsFitted)) {
					choice = menuButtons.get(firstPressed).type;
					
					if (choice == MenuButton.Type.SOUND) {
						choice = null;
						Globals.SOUND = !Globals.SOUND;
						Save.saveSettings();
					} else if (choice == MenuButton.Type.MUSIC) {
						choice = null;
						Globals.MUSIC = !Globals.MUSIC;
						if (!Globals.MUSIC)
							Sfx.pauseMusic();
						Save.saveSettings();
					}
					
					menuButtons.get(firstPressed).setState(0);
					firstPressed = -1;
				} else
					firstPressed = -1;
			} 
		}
	}
	
	public void draw() {
		parentScreen.draw();
		
		Gfx.spriteBatch.setProjectionMatrix(camera.combined);
		Gfx.spriteBatch.begin();
		
		// A black tint combined with the rectangle's alpha gives the darkening layer.
		Gfx.spriteBatch.setColor(0f, 0f, 0f, 1f);
		Gfx.fullRectangle.alpha = alphaValue;
		drawImage(Gfx.fullRectangle, 0, 0, ORIG_WIDTH, ORIG_HEIGHT);
		Gfx.spriteBatch.setColor(1f, 1f, 1f, 1f);
		
		// The title and buttons are shown only while no choice is running.
		if (choice == null) {
			faceFontBig.setScale(1f);
			float px = (ORIG_WIDTH - faceFontBig.getBounds(values.get("pause")).width) / 2;
			faceFontBig.draw(spriteBatch, values.get("pause"), px , 600);
			
			faceFont.setScale(1f);
			for (int i = 0; i < menuButtons.size; i++) {
				menuButtons.get(i).draw();
			}
		}
		
		// During a menu or restart fade the stats are skipped; the batch is still ended, because
		// it was begun above.
		if (choice == MenuButton.Type.MENU || choice == MenuButton.Type.RESTART) {
			Gfx.spriteBatch.end();
			return;
		} else {
			if (parentScreen instanceof GameScreen) {
				GameScreen g = (GameScreen)parentScreen;
				
				// The stats panel slides in from the right as mul = alpha / 0.3, capped at 1. At
				// alpha 0.15, mul is 0.5 and px is ORIG_WIDTH - 150; it is fully in from 0.3. It
				// slides back out as resume fades.
				float mul = alphaValue / .3f;
				if (mul > 1)
					mul = 1;
				
				float px, py;
				px = ORIG_WIDTH - 300 * mul;
				py = 9 - 7 + 63;
				drawImage(Gfx.buyWindow, px - 25, 9, Gfx.buyWindow.getWidth(), 80);
				faceFont.setScale(1f);
				faceFont.draw(spriteBatch, values.get("items"), px , py);
				
				// Starts at item index 1, so the first item is not shown. The icons are 80 apart,
				// starting 130 right of px.
				for (int i = 1; i < g.world.player.items.size; i++) {
					drawImage(Gfx.objects.get(g.world.player.items.get(i).type.getValue()), 130 + px + ((i - 1)*80), 25);
				}
				
				drawImage(Gfx.buyWindow, px - 25, 95, Gfx.buyWindow.getWidth(), 100);
				// buyWindow.y is read back after the draw just above placed it at y 95.
				py = buyWindow.y + 105;
				faceFont.draw(spriteBatch, values.get("challenges"), px, py - 18);
				
				drawImage(coinIcon, buyWindow.x + 40 + 174, py - 18 - 65f - 5 + 45);
				faceFont.draw(spriteBatch, g.world.coinsCountString, buyWindow.x + 40 + 50 + 155, py - 18 - 73 + 34 + 35);
				
				drawImage(timerIcon, buyWindow.x + 40, py - 18 - 65f);
				faceFont.draw(spriteBatch, g.world.timeCountString, buyWindow.x + 40 + 50, py - 18 - 65f + 30);
				
				drawImage(jumpIcon, buyWindow.x + 40 + 170, py - 18 - 65f - 5);
				faceFont.draw(spriteBatch, g.world.jumpCountString, buyWindow.x + 40 + 50 + 155, py - 18 - 73 + 34);
			}
			
			Gfx.spriteBatch.end();
		}
	}

	/**
	 * Nothing is owned here that needs releasing.
	 */
	public void dispose() {
	}

	/**
	 * Only re-routes input; the buttons and music pause are set up in the constructor.
	 */
	public void init() {
		resetProcessor();
	}
	
	public void resetProcessor() {
		Gdx.input.setInputProcessor(input);
	}
}
