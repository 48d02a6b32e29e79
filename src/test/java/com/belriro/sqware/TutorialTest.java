/*
 * Drives the tutorial through its numbered phases with taps and shots, using helpers that build on
 * each other: yourTurn reaches phase 6 on tuto_empty, and climb goes on from there to phase 13 on
 * tuto_play. Each test starts from a fresh save and covers one path: opening, weak and strong
 * shots, the full climb to the end screen, the death detour, or pause.
 */
package com.belriro.sqware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.utils.Array;
import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.screens.EndTutorialScreen;
import com.belriro.sqware.screens.MainMenuScreen;
import com.belriro.sqware.screens.PauseScreen;
import com.belriro.sqware.screens.TutorialScreen;
import com.belriro.sqware.tools.Gfx;

public class TutorialTest {
	@Before
	public void freshSave() {
		Game.freshSave();
	}

	/**
	 * Blocks until the current screen is a TutorialScreen, so the cast below cannot fail.
	 */
	private static TutorialScreen tutorial() {
		Game.waitFor(() -> Game.screen() instanceof TutorialScreen);
		return (TutorialScreen) Game.screen();
	}

	/** A tap in the middle of the window: it completes the talk being typed, or moves it on. */
	private static void talk(TutorialScreen tutorial, int phase) {
		// Stops after 20 taps, so a phase that never comes fails the assertion instead of looping
		// forever.
		for (int taps = 0; taps < 20 && Game.call(() -> tutorial.tutorialPhase) != phase; taps++)
			Game.tap(240, 400);
		assertEquals(phase, tutorial.tutorialPhase);
	}

	private static void waitForPhase(TutorialScreen tutorial, int phase) {
		// All three conditions must hold together, so the next shot or tap comes only after the
		// transition and the player's move have finished.
		Game.waitFor(() -> tutorial.tutorialPhase == phase && tutorial.timeTransition <= 0 && !tutorial.world.player.isMoving);
	}

	/** The tutorial up to the player's own first jump, on tuto_empty. */
	private static TutorialScreen yourTurn() {
		Game.mainMenu();
		Game.open(new TutorialScreen());
		TutorialScreen tutorial = tutorial();
		talk(tutorial, 3);
		// No input is needed from phase 3 to phase 6, because the demonstration jump plays by
		// itself.
		waitForPhase(tutorial, 6);
		return tutorial;
	}

	/** From the player's first jump to the climb on tuto_play, where the player may shoot again. */
	private static TutorialScreen climb() {
		TutorialScreen tutorial = yourTurn();
		// A shot of (0, 1) moves the tutorial on; aWeakShotIsAskedAgainAndAStrongOneMovesOn shows
		// that (0, -3) leads to phase 801 instead.
		Game.shoot(tutorial.world, 0, 1);
		waitForPhase(tutorial, 9);
		talk(tutorial, 11);
		waitForPhase(tutorial, 12);
		// By phase 12 the world has loaded tuto_play in place of tuto_empty.
		assertEquals("tuto_play", com.belriro.sqware.entities.World.lastLoadedLevel);
		talk(tutorial, 13);
		return tutorial;
	}

	@Test
	public void theTutorialOpensFromItsButtonAndFromYesOnTheFirstTimePrompt() {
		Array<MenuButton> buttons = Game.field(Game.mainMenu(), "buttons");
		// Index 3 is the Tutorial button, following the label order checked in StartTest.
		Game.tap(buttons.get(3));
		assertEquals(1, tutorial().tutorialPhase);

		// A fresh save brings the first-time prompt back, so Yes on it must open the tutorial as
		// well.
		Game.freshSave();
		Game.open(new MainMenuScreen());
		Game.frames(20);
		Game.tap(Gfx.buyYes);
		tutorial();
	}

	@Test
	public void tapsMoveTheTalkOnAndTheDemonstrationJumpPlays() {
		Game.mainMenu();
		Game.open(new TutorialScreen());
		TutorialScreen tutorial = tutorial();
		Game.tap(240, 400);
		assertEquals("the first tap shows the whole text", 1, tutorial.tutorialPhase);
		talk(tutorial, 2);
		talk(tutorial, 3);
		// At phase 3 a tap leaves the phase unchanged; by phase 5 the demonstration has made one
		// jump and the player is still in the air.
		Game.tap(240, 400);
		assertEquals("the demonstration plays by itself", 3, tutorial.tutorialPhase);
		Game.waitFor(() -> tutorial.tutorialPhase == 5);
		assertEquals(1, tutorial.world.player.jumpCounter);
		assertTrue(tutorial.world.player.isMoving);
		waitForPhase(tutorial, 6);
		assertEquals("tuto_empty", com.belriro.sqware.entities.World.lastLoadedLevel);
	}

	@Test
	public void aWeakShotIsAskedAgainAndAStrongOneMovesOn() {
		TutorialScreen tutorial = yourTurn();
		Game.shoot(tutorial.world, 0, -3);
		// A weak shot jumps straight to phase 801, and one tap there returns to phase 6 for
		// another try.
		assertEquals(801, tutorial.tutorialPhase);
		Game.tap(240, 400);
		waitForPhase(tutorial, 6);

		Game.shoot(tutorial.world, 0, 1);
		assertEquals(8, tutorial.tutorialPhase);
		waitForPhase(tutorial, 9);
	}

	@Test
	public void theClimbEndsInTheMoonAndTheEndScreenLeadsToTheMenu() {
		TutorialScreen tutorial = climb();
		Game.shoot(tutorial.world, 0, 1);
		waitForPhase(tutorial, 14);
		Game.shoot(tutorial.world, 0, 1);
		waitForPhase(tutorial, 15);
		talk(tutorial, 18);
		Game.shoot(tutorial.world, 0, 1);
		waitForPhase(tutorial, 19);
		assertEquals(0, tutorial.world.coins.size);
		Game.tap(240, 400);
		// These taps are followed by a wait for any phase from 21 up, since the exact phase they
		// reach is not pinned.
		Game.tap(240, 400);
		Game.waitFor(() -> tutorial.tutorialPhase >= 21);
		talk(tutorial, 25);
		Game.waitFor(() -> tutorial.world.enemiesSpikes.size == 1);
		talk(tutorial, 26);
		// The player is placed at (220, 3620) directly instead of by shots, and phase 27 is
		// expected once the player stands still there.
		Game.run(() -> tutorial.world.player.position.set(220, 3620));
		waitForPhase(tutorial, 27);
		talk(tutorial, 28);
		Game.shoot(tutorial.world, 0, 1);
		Game.waitFor(() -> Game.screen() instanceof EndTutorialScreen);
		EndTutorialScreen end = (EndTutorialScreen) Game.screen();
		// The button is tapped only after its alpha passes 0.9.
		Game.waitFor(() -> end.mainMenuButton.alpha > 0.9f);
		Game.tap(end.mainMenuButton);
		Game.waitFor(() -> Game.screen() instanceof MainMenuScreen);
	}

	@Test
	public void aDeathTakesTheDetourAndTheTutorialGoesOn() {
		TutorialScreen tutorial = climb();
		// Placing the player at (340, 0) leads to death. In phase 667 shooting is off, and talking
		// on to phase 13 turns it back on and clears isDying.
		Game.run(() -> tutorial.world.player.position.set(340, 0));
		Game.waitFor(() -> tutorial.world.player.isDying);
		Game.waitFor(() -> tutorial.tutorialPhase == 667, 10);
		assertFalse(tutorial.allowedToShoot);
		talk(tutorial, 13);
		assertTrue(tutorial.allowedToShoot);
		assertFalse(tutorial.world.player.isDying);
		int jumps = tutorial.world.player.jumpCounter;
		Game.shoot(tutorial.world, 0, 1);
		// The jump counter rising by one shows that shots count again after the detour.
		assertEquals(jumps + 1, tutorial.world.player.jumpCounter);
		assertTrue(tutorial.world.player.isMoving);
	}

	@Test
	public void pauseOpensOverTheTutorialAndRestartStartsItAgain() {
		TutorialScreen tutorial = yourTurn();
		// Back opens a PauseScreen whose parentScreen is this same tutorial object.
		Game.back();
		Game.waitFor(() -> Game.screen() instanceof PauseScreen);
		PauseScreen pause = (PauseScreen) Game.screen();
		assertSame(tutorial, pause.parentScreen);
		// The menu buttons are tapped only once alphaValue reaches 0.65.
		Game.waitFor(() -> pause.alphaValue >= 0.65f);
		Game.tap(pause.menuButtons.get(0));
		Game.waitFor(() -> Game.screen() == tutorial);

		Game.tap(Gfx.pauseButton);
		Game.waitFor(() -> Game.screen() instanceof PauseScreen);
		PauseScreen again = (PauseScreen) Game.screen();
		Game.waitFor(() -> again.alphaValue >= 0.65f);
		// Button 0 above resumed the same instance; button 1 restarts it at phase 1 while it stays
		// the current screen.
		Game.tap(again.menuButtons.get(1));
		Game.waitFor(() -> Sqware.currentScreen == tutorial);
		assertEquals(1, tutorial.tutorialPhase);
	}
}
