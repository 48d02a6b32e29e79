/*
 * Checks the first launch: the game starts on the loading screen and then shows the main menu with
 * the first-time prompt. By then a nonzero phone ID is stored and the network state is ERROR, and
 * a No tap on the prompt clears the first-time flag in both the save and the menu.
 */
package com.belriro.sqware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.utils.Array;
import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.screens.MainMenuScreen;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Network;
import com.belriro.sqware.tools.Save;

public class StartTest {
	@Test
	public void loadingGivesWayToTheMainMenuWithTheFirstTimePrompt() throws Exception {
		Game.start();
		assertTrue(Game.startedOnLoadingScreen);
		MainMenuScreen menu = (MainMenuScreen) Game.screen();
		assertTrue(Save.isFirstTimePlaying());
		assertTrue(Game.<Boolean>field(menu, "isFirstTimePlaying"));

		// The menu's private buttons array is read by name, and its first four labels must come in
		// this order; TutorialTest taps index 3 to open the tutorial.
		Array<MenuButton> buttons = Game.field(menu, "buttons");
		String[] labels = { "Play", "Shop", "Options", "Tutorial" };
		for (int i = 0; i < labels.length; i++)
			assertEquals(labels[i], buttons.get(i).text);

		assertNotEquals(0, Sqware.phoneID);
		assertEquals(Sqware.phoneID, Save.prefs.getLong("phoneID"));
		assertEquals(Network.ERROR, Network.networkState);

		// "No" closes the prompt for good.
		Game.frames(20);
		Game.tap(Gfx.buyNo);
		assertFalse(Save.isFirstTimePlaying());
		assertFalse(Game.<Boolean>field(menu, "isFirstTimePlaying"));
	}
}
