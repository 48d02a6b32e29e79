/*
 * Checks single rules on the real game: level unlocking across worlds, price digits, moving
 * platforms and springs, and the panels that turn on auto and wall scrolling. Each test starts
 * from a fresh save and opens levels through Game.level, which waits until the opening fade is
 * over and the player is at rest.
 */
package com.belriro.sqware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.belriro.sqware.entities.Platform;
import com.belriro.sqware.entities.Player;
import com.belriro.sqware.entities.World;
import com.belriro.sqware.screens.GameScreen;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Tools;

/** The rules the levels, the shop and the save rest on, beyond what the jobs' tests pass through. */
public class RulesTest {
	@Before
	public void freshSave() {
		Game.freshSave();
	}

	@Test
	public void theLastLevelOfAWorldUnlocksTheFirstOfTheNext() {
		// Finishing 1-16 unlocks 2-1, and no level 1-17 is opened.
		Game.run(() -> Save.setFinishedLevel(1, 16));
		assertTrue(Save.isLevelUnlocked(2, 1));
		assertFalse(Save.isLevelUnlocked(1, 17));
	}

	@Test
	public void pricesWithCentsKeepTheirPointAsDigitTen() {
		// 1.99 gives {1, 10, 9, 9}: the 10 stands for the point, and a whole 150 gives its plain
		// digits.
		assertArrayEquals(new int[] { 1, 10, 9, 9 }, Tools.createIntArray(1.99f));
		assertArrayEquals(new int[] { 1, 5, 0 }, Tools.createIntArray(150f));
	}

	@Test
	public void arrowsMovePlatformsAndASpringThrowsThePlayerUp() {
		// Level 1-9 holds one platform moving left and one marked with moveUpPlatform -1.
		GameScreen game = Game.level(1, 9);
		int sideways = 0, upwards = 0;
		for (Platform platform : game.world.platforms) {
			sideways += platform.velocity.x == -1 ? 1 : 0;
			upwards += platform.moveUpPlatform == -1 ? 1 : 0;
		}
		assertEquals(1, sideways);
		assertEquals(1, upwards);

		GameScreen springs = Game.level(1, 2);
		Player player = springs.world.player;
		float x = player.position.x + player.size.x / 2, y = player.position.y - World.scrollY + player.size.y / 2;
		Game.press(x, y);
		Game.frames(3);
		// Dragging 80 pixels down and left aims up and right; the preview ends on the spring near
		// x 400 but must not count as touching it.
		Game.drag(x - 80, y - 80);
		Game.frames(3);
		assertEquals("the aim dots end on the spring", 400, player.simulation.peek().position.x, 20);
		assertEquals("and the preview leaves it untouched", -1, player.justTouchedSpringNumber);
		Game.release(x, y);
		// Putting the player on the spring at (396, 80) and letting it move makes the spring throw
		// it upward faster than 5.
		Game.run(() -> springs.world.player.position.set(396, 80));
		Game.run(() -> springs.world.player.isMoving = true);
		Game.waitFor(() -> springs.world.player.justJumpedFromSpring);
		assertTrue(springs.world.player.velocity.y > 5);
	}

	@Test
	public void restingAbovePanelsTurnsOnAutoAndWallScroll() {
		// Auto scroll stays off until the player rests at (220, 620) in level 1-10; the same spot
		// in 1-11 turns on wall scroll, which then advances after a jump.
		GameScreen auto = Game.level(1, 10);
		assertFalse(auto.world.isWorldEffectEnabled(World.EFFECT_AUTO_SCROLL));
		Game.place(auto, 220, 620);
		assertTrue(auto.world.isWorldEffectEnabled(World.EFFECT_AUTO_SCROLL));

		GameScreen walls = Game.level(1, 11);
		Game.place(walls, 220, 620);
		assertTrue(walls.world.isWorldEffectEnabled(World.EFFECT_WALL_SCROLL));
		Game.jump(walls.world);
		Game.waitFor(() -> walls.world.wallScrollValue > 0);
	}
}
