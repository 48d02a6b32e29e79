/*
 * Checks the main menu's options, credits, rating prompt, Facebook button and exit on the real
 * game, plus the save reset in Save.initPreferences. Every test starts from a fresh save, and
 * buttons() opens a new main menu and reads its private button list by reflection. Going by the
 * taps and labels here, index 0 is Play, 2 Options, 3 Tutorial, 4 Facebook and 5 credits. The
 * options test restores and saves sound, music, quality 2 and language 0, so the suites after it
 * start from those settings.
 */
package com.belriro.sqware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Array;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.screens.CreditScreen;
import com.belriro.sqware.screens.MainMenuScreen;
import com.belriro.sqware.screens.OptionsScreen;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Globals;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Translation;

public class MenuTest {
	@Before
	public void freshSave() {
		Game.freshSave();
	}

	private static MainMenuScreen menu;

	/**
	 * Keeps the new menu in menu, so later waits can check by identity that back or a button
	 * returned to this very screen.
	 */
	private static Array<MenuButton> buttons() {
		menu = Game.mainMenu();
		return Game.field(menu, "buttons");
	}

	@Test
	public void optionsSwitchSoundMusicQualityAndLanguageAndAreSavedOnLeaving() {
		Game.tap(buttons().get(2));
		// An xOffset of 0 or below means the slide-in is over, so the switches are where the taps
		// aim.
		Game.waitFor(() -> Game.screen() instanceof OptionsScreen && ((OptionsScreen) Game.screen()).xOffset <= 0);
		OptionsScreen options = (OptionsScreen) Game.screen();
		Game.frames(2);
		boolean music = Globals.MUSIC, sound = Globals.SOUND;
		Game.tap(options.musicSwitch);
		Game.tap(options.soundSwitch);
		assertEquals(!music, Globals.MUSIC);
		assertEquals(!sound, Globals.SOUND);

		Game.tap(Gfx.optionsQuality.get(0));
		assertEquals(0, Globals.GFX);
		// Quality 0 also switches the textures to nearest filtering, not just the stored number.
		assertEquals(TextureFilter.Nearest, Gfx.menuDayBg.atlasRegion.getTexture().getMinFilter());
		Game.tap(Gfx.optionsQuality.get(2));
		assertEquals(2, Globals.GFX);
		Game.tap(Gfx.optionsQuality.get(1));
		assertEquals(1, Globals.GFX);

		Game.tap(Gfx.optionsLanguage.get(1));
		assertEquals(1, Translation.language);
		assertEquals("Jouer", Translation.values.get("play"));

		Game.back();
		Game.waitFor(() -> Game.screen() == menu);
		Array<MenuButton> buttons = Game.field(menu, "buttons");
		// Going back rebuilt the menu labels in the chosen language, French for index 1.
		assertEquals("Jouer", buttons.get(0).text);
		assertEquals("Tutoriel", buttons.get(3).text);

		// Scrambling the globals and reloading proves the values come from the save, so leaving
		// the options wrote them.
		Game.run(() -> {
			Globals.MUSIC = music;
			Globals.SOUND = sound;
			Globals.GFX = 2;
			Translation.language = 0;
			Save.loadSettings();
		});
		assertEquals(!music, Globals.MUSIC);
		assertEquals(!sound, Globals.SOUND);
		assertEquals(1, Globals.GFX);
		assertEquals(1, Translation.language);

		Game.run(() -> {
			Globals.MUSIC = music;
			Globals.SOUND = sound;
			Globals.GFX = 2;
			Gfx.applyQuality();
			Translation.language = 0;
			Translation.loadTranslations();
			Save.saveSettings();
		});
	}

	@Test
	public void creditsOpenFromAboutAndTheirBackButtonAndEscReturn() {
		Game.tap(buttons().get(5));
		Game.waitFor(() -> Game.screen() instanceof CreditScreen && ((CreditScreen) Game.screen()).xOffset <= 0);
		Game.tap(Gfx.wsBack.get(0));
		Game.waitFor(() -> Game.screen() == menu);

		// The menu slides back in after the credits; a tap before xOffset reaches 0 would miss the
		// moving button.
		Game.waitFor(() -> menu.xOffset == 0);
		Game.tap(Game.<Array<MenuButton>>field(menu, "buttons").get(5));
		Game.waitFor(() -> Game.screen() instanceof CreditScreen && ((CreditScreen) Game.screen()).xOffset <= 0);
		Game.back();
		Game.waitFor(() -> Game.screen() == menu);
	}

	@Test
	public void aChangeBehindSavesBackResetsProgressAndAnUntouchedSaveSurvives() {
		// Changes made through Save keep the save valid, so the next initPreferences keeps the
		// coins, hat3 and the unlocked 1-2.
		Game.run(() -> {
			Save.addPieces(50);
			Save.buyItem("hat3");
			Save.setFinishedLevel(1, 1);
			Save.initPreferences();
		});
		assertEquals(50, Save.prefs.getInteger("coinAmount"));
		assertTrue(Save.prefs.getBoolean("hat3"));
		assertTrue(Save.isLevelUnlocked(1, 2));

		// A coinAmount written straight into prefs, without a new pass key, makes initPreferences
		// reset the save: 0 coins, only hat0 owned, only 1-1 unlocked.
		Game.run(() -> {
			Save.prefs.putInteger("coinAmount", 99999);
			Save.prefs.flush();
			Save.initPreferences();
		});
		assertEquals(0, Save.prefs.getInteger("coinAmount"));
		assertFalse(Save.prefs.getBoolean("hat3", false));
		assertTrue(Save.prefs.getBoolean("hat0"));
		assertTrue(Save.isLevelUnlocked(1, 1));
		assertFalse(Save.isLevelUnlocked(1, 2));
	}

	@Test
	public void escOnTheMainMenuQuitsTheGame() {
		buttons();
		final Application app = Gdx.app;
		final boolean[] exited = new boolean[1];
		// Gdx.app is swapped on the game thread for a proxy that records exit and forwards every
		// other call; finally puts the real one back so the window keeps running.
		Game.run(() -> Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class<?>[] { Application.class }, (proxy, method, args) -> {
					if (method.getName().equals("exit")) {
						exited[0] = true;
						return null;
					}
					return method.invoke(app, args);
				}));
		try {
			Game.back();
			Game.waitFor(() -> exited[0]);
		} finally {
			Game.run(() -> Gdx.app = app);
		}
	}

	@Test
	public void everyTenthLaunchAsksForARatingAndFacebookGoesToTheBridge() {
		// insertNewPassKey keeps the edited launchCount accepted. Each finishAppearing counts one
		// launch: reaching 9 asks nothing, reaching 10 calls askRating.
		Game.run(() -> {
			Save.prefs.putInteger("launchCount", 8);
			Save.insertNewPassKey();
		});
		buttons();
		Game.bridgeCalls.clear();
		Game.run(() -> menu.finishAppearing());
		assertFalse(Game.bridgeCalls.contains("askRating"));
		Game.run(() -> menu.finishAppearing());
		assertTrue(Game.bridgeCalls.contains("askRating"));
		assertEquals(10, Save.getLaunchCount());

		// After stopBotheringRating, the count reaching 20 no longer asks.
		Game.run(() -> Save.stopBotheringRating());
		Game.run(() -> Save.prefs.putInteger("launchCount", 19));
		Game.bridgeCalls.clear();
		Game.run(() -> menu.finishAppearing());
		assertFalse(Game.bridgeCalls.contains("askRating"));

		Game.tap(Game.<Array<MenuButton>>field(menu, "buttons").get(4));
		Game.frames(6);
		assertTrue(Game.bridgeCalls.contains("launchFacebook"));
		assertSame(menu, Game.screen());
	}
}
