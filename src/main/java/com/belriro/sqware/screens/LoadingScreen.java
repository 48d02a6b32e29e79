/*
 * Fades in from black, then runs one loading step per update (translations, sounds, eleven
 * graphics steps, preferences) while drawing a progress bar. Finally it cross-fades into a new
 * main menu and makes it the current screen. While alpha is strictly between 0 and 1, no loading
 * happens.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.entities.Player;
import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Network;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class LoadingScreen implements Screen {
	private MainMenuScreen mainMenu;
	public OrthographicCamera camera;
	
	public int maxGfx = 11;
	public int maxTranslations = 1;
	public int maxSounds = 1;
	public int maxPrefs = 1;
	
	public int alphaDir = -1;
	public float alpha = 1;
	
	public int loadedGfx = 0;
	public int loadedTranslations = 0;
	public int loadedSounds = 0;
	public int loadedPrefs = 0;
	
	public LoadingScreen() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
	}

	public void update() {
		if (mainMenu != null) mainMenu.update();
		
		// Fading in drops alpha 0.05 per update, about 20 updates. Fading into the menu raises it
		// 0.035, about 29 updates.
		if (alphaDir < 0) alpha += 0.05f * alphaDir;
		else alpha += 0.035f * alphaDir;

		if (alpha < 0) alpha = 0;
		else if (alpha >= 1) {
			alpha = 1;
			mainMenu.finishAppearing();
			Sqware.setCurrentScreen(mainMenu);
		}
		else return;
		
		// One step per update lets the bar redraw between steps.
		if (loadedTranslations < maxTranslations) {
			Translation.loadTranslations();
			loadedTranslations ++;
		}
		else if (loadedSounds < maxSounds) {
			Sfx.loadAllSounds();
			loadedSounds ++;
		}
		else if (loadedGfx < maxGfx) {
			Gfx.loadGfx(loadedGfx);
			loadedGfx ++;
		}
		else if (loadedPrefs < maxPrefs) {
			Save.initPreferences();
			Player.initSkins();
			
			Sqware.phoneID = Save.prefs.getLong("phoneID", 0);
			// A stored 0 means no ID exists yet, so one is made from the clock and saved.
			if (Sqware.phoneID == 0) {
				// phone IDs are time based, there is a possibility to overlap
				Sqware.phoneID = System.currentTimeMillis();
				Save.storePhoneId(Sqware.phoneID);
			}
			if (Save.prefs.getBoolean("registered", false) == false) Network.registerApps();
			loadedPrefs ++;
		}
		else if (mainMenu == null) {
			Gfx.applyQuality();
			mainMenu = new MainMenuScreen(false);
			alphaDir = 1;
		}
	}
	
	public void draw() {
		Gfx.spriteBatch.setProjectionMatrix(camera.combined);
		Gfx.spriteBatch.begin();
		
		Gfx.drawImage(Gfx.loadingBg, 0, 0);
		
		int x = (Sqware.ORIG_WIDTH - Gfx.loadingLogo.getWidth()) / 2, y = Sqware.ORIG_HEIGHT / 2;
		Gfx.drawImage(Gfx.loadingLogo, x, y);

		x = (Sqware.ORIG_WIDTH - Gfx.loadingEmptyBar.getWidth()) / 2;
		y -= 75;
		Gfx.drawImage(Gfx.loadingEmptyBar, x, y);
		
		y += 12; x += 12;
		
		int loaded = loadedGfx + loadedTranslations + loadedSounds + loadedPrefs;
		int maxLoaded = maxGfx + maxTranslations + maxSounds + maxPrefs;
		// Example: 7 of the 14 steps done gives 382 * 7 / 14 = 191 units, and the full bar's
		// source region is cropped to that width.
		int width = (int)(382f * loaded / maxLoaded);
		Gfx.drawImage(Gfx.loadingFullBar, 0, 0, width, Gfx.loadingFullBar.getHeight(), x, y, width, Gfx.loadingFullBar.getHeight());
		
		// Before the menu exists, a black-tinted background covers everything at opacity alpha.
		// Afterwards the menu is drawn with the batch tinted by alpha.
		if (mainMenu == null) {
			Gfx.spriteBatch.setColor(0, 0, 0, alpha);
			Gfx.drawImage(Gfx.loadingBg, 0, 0);
			
			Gfx.spriteBatch.setColor(1, 1, 1, 1);
			Gfx.spriteBatch.end();
		}
		else {
			Gfx.spriteBatch.end();

			Gfx.spriteBatch.setColor(1, 1, 1, alpha);
			mainMenu.draw();
			Gfx.spriteBatch.setColor(1, 1, 1, 1);
		}
	}

	public void dispose() {
		Sqware.androDesktopInterface.showAds(true);
	}
	
	public void init() {
		Sqware.androDesktopInterface.showAds(false);
	}

	public void resetProcessor() {
		
	}
}
