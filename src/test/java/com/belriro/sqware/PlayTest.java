/*
 * Plays the real game from the main menu: world and level select, jumping, coins, the end-of-level
 * screen, world completion, death, pause and the lucky item. Each test starts from a fresh save,
 * on which only level 1-1 is unlocked. Screens are reached by taps through Game, and every step
 * waits until a slide, fade or movement is over before tapping, because buttons and the player
 * only react once at rest. The flow tests rely on the layout of level 1-1: a first platform above
 * y 300, the moon reached with a full jump from (220, 1120), and a spike at (30, 0).
 */
package com.belriro.sqware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.utils.Array;
import com.belriro.sqware.entities.Player;
import com.belriro.sqware.misc.LevelButton;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.screens.EndLevelScreen;
import com.belriro.sqware.screens.GameScreen;
import com.belriro.sqware.screens.LevelSelectScreen;
import com.belriro.sqware.screens.LuckyScreen;
import com.belriro.sqware.screens.MainMenuScreen;
import com.belriro.sqware.screens.PauseScreen;
import com.belriro.sqware.screens.WorldSelectScreen;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Globals;
import com.belriro.sqware.tools.Save;

public class PlayTest {
	@Before
	public void freshSave() {
		Game.freshSave();
	}

	/**
	 * Play is menu button 0; the wait lets the world select finish sliding in before anything is
	 * tapped.
	 */
	private static WorldSelectScreen worldSelect() {
		MainMenuScreen menu = Game.mainMenu();
		Array<MenuButton> buttons = Game.field(menu, "buttons");
		Game.tap(buttons.get(0));
		Game.waitFor(() -> Game.screen() instanceof WorldSelectScreen && ((WorldSelectScreen) Game.screen()).xOffset <= 0);
		return (WorldSelectScreen) Game.screen();
	}

	/** A slow drag across the worlds, at y 400, from x to toX. */
	private static void slide(WorldSelectScreen worlds, int x, int toX) {
		// Sixty drag steps, one frame each, give a slow drag, so the world change comes from the
		// distance moved; the wait for catchingUp lets the worlds settle before currentWorld is
		// read.
		Game.press(x, 400);
		for (int step = 1; step <= 60; step++) {
			Game.drag(x + (toX - x) * step / 60, 400);
			Game.frames(1);
		}
		Game.release(toX, 400);
		Game.waitFor(() -> !worlds.catchingUp);
	}

	@Test
	public void playLeadsThroughWorldAndLevelSelectIntoTheFirstLevel() {
		WorldSelectScreen worlds = worldSelect();
		// Dragging left by 10 more than limit moves on to world 1; dragging right by limit brings
		// world 0 back.
		slide(worlds, 420, 420 - worlds.limit - 10);
		assertEquals(1, worlds.currentWorld);
		slide(worlds, 80, 80 + worlds.limit);
		assertEquals("a drag back goes back", 0, worlds.currentWorld);

		// World pictures count from 0, while the level select counts worlds from 1.
		Game.tap(Gfx.wsWorldPic.get(0));
		Game.waitFor(() -> Game.screen() instanceof LevelSelectScreen);
		LevelSelectScreen levels = (LevelSelectScreen) Game.screen();
		assertEquals(1, levels.currentWorld);
		// The last button zooms in last, so once its zoom is 1 every button is in place and can be
		// tapped.
		Game.waitFor(() -> levels.levelButtons.peek().zoom == 1);
		for (LevelButton button : levels.levelButtons)
			assertEquals("level " + button.levelNumber, button.levelNumber != 1, button.locked);

		LevelButton second = levels.levelButtons.get(1);
		assertEquals(2, second.levelNumber);
		// A locked level ignores the tap: the screen stays and gotoLevel stays -1.
		Game.tap(second);
		Game.frames(10);
		assertSame(levels, Game.screen());
		assertEquals(-1, levels.gotoLevel);

		Game.tap(levels.levelButtons.get(0));
		Game.waitFor(() -> Game.screen() instanceof GameScreen);
		GameScreen game = (GameScreen) Game.screen();
		assertEquals(1, game.currentWorld);
		assertEquals(1, game.currentLevel);
		assertEquals("1-1", game.world.loadedLevelName);
	}

	@Test
	public void aJumpMovesThePlayerCollectsCoinsAndShowsInTheHud() {
		GameScreen game = Game.level(1, 1);
		Player player = game.world.player;
		float startY = player.position.y;

		// A release 3 pixels below the player is too weak to jump, so it is cancelled without
		// counting a jump or leaving the player aiming.
		Game.shoot(game.world, 0, -3);
		assertEquals("a weak release is cancelled", 0, player.jumpCounter);
		assertFalse(player.isMoving);
		assertFalse(player.isAiming);

		// The full jump lands on the first platform and picks up 3 coins, the first big coin among
		// them.
		Game.jump(game.world);
		assertEquals(1, player.jumpCounter);
		Game.waitFor(() -> player.position.y > startY + 100);
		Game.waitFor(() -> !player.isMoving);
		assertTrue("lands on the first platform", player.position.y > 300);
		assertEquals(3, game.world.grabbedCoins);
		assertTrue(game.world.bigCoins.get(0).isGrabbed);

		// The HUD bar at the top: time since the first jump, jumps and coins.
		Game.waitFor(() -> game.world.seconds >= 1);
		assertEquals(3, game.world.grabbedCoinsArray[0]);
		assertTrue(Gfx.timerIcon.y > 700 && Gfx.jumpIcon.y > 700 && Gfx.coinIcon.y > 700);
	}

	/**
	 * Jumps onto the first platform, moves the player to (220, 1120) and jumps to the moon; the
	 * wait for alpha 1 lets the end screen fade in fully so its buttons respond.
	 */
	private static EndLevelScreen finishFirstLevel() {
		GameScreen game = Game.level(1, 1);
		Game.jump(game.world);
		Game.waitFor(() -> !game.world.player.isMoving && game.world.player.position.y > 300);
		Game.place(game, 220, 1120);
		Game.jump(game.world);
		Game.waitFor(() -> Game.screen() instanceof EndLevelScreen);
		EndLevelScreen end = (EndLevelScreen) Game.screen();
		Game.waitFor(() -> end.alpha == 1f);
		return end;
	}

	@Test
	public void reachingTheMoonSavesTheLevelAndItsButtonsLeadOn() {
		EndLevelScreen end = finishFirstLevel();
		assertTrue(Save.getGrabbedPieces(1, 1)[0]);
		assertFalse(Save.getGrabbedPieces(1, 1)[1]);
		boolean[] challenges = Save.getDoneChallenges(1, 1);
		assertTrue("time", challenges[0]);
		assertTrue("jumps", challenges[1]);
		assertFalse("not every coin", challenges[2]);
		assertEquals(3 + 15 + 100 + 100, Save.prefs.getInteger("coinAmount"));
		assertTrue(Save.isLevelUnlocked(1, 2));
		assertTrue(Save.isLevelFinished(1, 1));

		// Button 1 opens the next level, button 0 replays this one and button 2 goes back to the
		// level select.
		Game.tap(end.buttons.get(1));
		Game.waitFor(() -> Game.screen() instanceof GameScreen);
		assertEquals(2, ((GameScreen) Game.screen()).currentLevel);

		Game.tap(finishFirstLevel().buttons.get(0));
		Game.waitFor(() -> Game.screen() instanceof GameScreen);
		assertEquals(1, ((GameScreen) Game.screen()).currentLevel);

		Game.tap(finishFirstLevel().buttons.get(2));
		Game.waitFor(() -> Game.screen() instanceof LevelSelectScreen);
		assertEquals("each reward is paid once", 3 + 15 + 100 + 100 + 3 + 3, Save.prefs.getInteger("coinAmount"));
	}

	@Test
	public void worldSelectShowsTheCompletionOfEachWorld() {
		// Three points written straight into prefs, with a new pass key so the save stays valid;
		// the world select shows one completion entry.
		Game.run(() -> {
			Save.prefs.putBoolean("piece-1-1-0", true);
			Save.prefs.putBoolean("piece-1-2-2", true);
			Save.prefs.putBoolean("challengeTime-1-3", true);
			Save.insertNewPassKey();
		});
		assertEquals("3 of 96 points", "3   %", worldSelect().completions.get(0));
		assertEquals(1, worldSelect().completions.size);

		// A level select opened with a null parent for world 2 still lines up with that world's
		// picture, centred at x 240 within 1 pixel.
		Game.open(Game.call(() -> new LevelSelectScreen(null, 2)));
		Game.frames(2);
		assertEquals("world 2's level select lies over its picture", 240,
				Gfx.wsWorldPic.get(1).x + Gfx.wsWorldPic.get(1).drawWidth / 2, 1);
	}

	@Test
	public void aDeathOnASpikeReloadsTheLevel() {
		GameScreen game = Game.level(1, 1);
		Player player = game.world.player;
		// The spike at (30, 0) kills the player; the level reloads with a new player back at x 220
		// on the same GameScreen.
		Game.run(() -> player.position.set(30, 0));
		Game.waitFor(() -> player.isDying);
		Game.waitFor(() -> game.world.player != player, 10);
		assertSame(game, Game.screen());
		assertFalse(game.world.player.isDying);
		assertEquals(220, game.world.player.position.x, 0.5f);
	}

	/**
	 * Opens the pause screen either with Esc or with the pause button, then waits until its fade
	 * reaches 0.65, after which its buttons take taps.
	 */
	private static PauseScreen pause(GameScreen game, boolean withEsc) {
		if (withEsc)
			Game.back();
		else
			Game.tap(Gfx.pauseButton);
		Game.waitFor(() -> Game.screen() instanceof PauseScreen);
		PauseScreen pause = (PauseScreen) Game.screen();
		assertSame(game, pause.parentScreen);
		Game.waitFor(() -> pause.alphaValue >= 0.65f);
		return pause;
	}

	@Test
	public void pauseResumesRestartsLeavesAndSwitchesSound() {
		GameScreen game = Game.level(1, 1);
		Game.jump(game.world);
		Game.waitFor(() -> !game.world.player.isMoving);
		Player player = game.world.player;

		// Button 0 resumes with the same player and jump count, 1 restarts with a new player, 2
		// leaves to the level select, and 3 and 4 flip sound and music and write them to prefs at
		// once.
		Game.tap(pause(game, false).menuButtons.get(0));
		Game.waitFor(() -> Game.screen() == game);
		assertSame(player, game.world.player);
		assertEquals(1, player.jumpCounter);

		PauseScreen pause = pause(game, true);
		boolean sound = Globals.SOUND, music = Globals.MUSIC;
		Game.tap(pause.menuButtons.get(3));
		Game.tap(pause.menuButtons.get(4));
		assertEquals(!sound, Globals.SOUND);
		assertEquals(!music, Globals.MUSIC);
		assertEquals(!sound, Save.prefs.getBoolean("sound"));
		assertEquals(!music, Save.prefs.getBoolean("music"));
		Game.tap(pause.menuButtons.get(1));
		Game.waitFor(() -> Game.screen() == game);
		assertNotSame("restart reloads the level", player, game.world.player);
		assertEquals(0, game.world.player.jumpCounter);

		// Restart replays the opening fade; the pause button is only tapped once it has ended.
		Game.waitFor(() -> game.alphaOpening == 0);
		Game.tap(pause(game, false).menuButtons.get(2));
		Game.waitFor(() -> Game.screen() instanceof LevelSelectScreen);
		assertEquals(1, ((LevelSelectScreen) Game.screen()).currentWorld);
	}

	private static LuckyScreen dieWithTheLuckyItem(GameScreen game) {
		Game.run(() -> game.world.player.position.set(30, 0));
		Game.waitFor(() -> Game.screen() instanceof LuckyScreen, 10);
		return (LuckyScreen) Game.screen();
	}

	@Test
	public void theLuckyItemOffersOneSecondChanceALoad() {
		// Puts object6 in slot 0 at level 9, which the assertion below expects to always win the
		// lottery.
		Game.run(() -> {
			Save.prefs.putString("itemSlot0", "object6");
			Save.buyObjectLevel("object6", 9);
		});
		GameScreen game = Game.level(1, 1);
		Player player = game.world.player;
		LuckyScreen lucky = dieWithTheLuckyItem(game);
		assertTrue("level 9 always wins", lucky.wonLottery);
		Game.waitFor(() -> lucky.alphaValue >= 0.65f);
		// A tap anywhere on a won lottery revives the same player instead of reloading the level.
		Game.tap(240, 400);
		Game.waitFor(() -> Game.screen() == game, 10);
		assertSame("revived, not reloaded", player, game.world.player);
		assertFalse(player.isDying);

		// Only one rescue per load: a second death in the same load reloads at once without a
		// lucky screen.
		Game.run(() -> player.position.set(30, 0));
		Game.waitFor(() -> game.world.player != player, 10);
		assertSame("one rescue a load", game, Game.screen());

		Game.waitFor(() -> game.alphaOpening == 0);
		Player second = game.world.player;
		LuckyScreen again = dieWithTheLuckyItem(game);
		// After the reload the lucky screen offers a rescue again; forcing a lost lottery makes
		// the level reload.
		again.wonLottery = false;
		Game.waitFor(() -> Game.screen() == game, 10);
		assertNotSame("a loss reloads", second, game.world.player);
	}
}
