/*
 * Runs the shop on the real game: tabs, the scrolling item list, buying with coins, equipping
 * hats, bodies and objects, the two object slots and a coin pack bought through the bridge. Each
 * test starts from a fresh save and opens the shop from the main menu with a given number of
 * coins. Helpers find an item by id, scroll until its row shows, tap its buy or equip button and
 * confirm the dialog. Every tap waits for the list or dialog to rest, since buttons only react in
 * place.
 */
package com.belriro.sqware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.belriro.sqware.entities.Player;
import com.belriro.sqware.misc.Hat;
import com.belriro.sqware.misc.Item;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.misc.ShopItem;
import com.belriro.sqware.screens.GameScreen;
import com.belriro.sqware.screens.MainMenuScreen;
import com.belriro.sqware.screens.ShopScreen;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Save;

public class ShopTest {
	@Before
	public void freshSave() {
		Game.freshSave();
	}

	/**
	 * Adds the coins before the menu opens, so the shop shows them; shop is menu button 1.
	 */
	private static ShopScreen shop(int coins) {
		Game.run(() -> Save.addPieces(coins));
		MainMenuScreen menu = Game.mainMenu();
		Array<MenuButton> buttons = Game.field(menu, "buttons");
		Game.tap(buttons.get(1));
		Game.waitFor(() -> Game.screen() instanceof ShopScreen && ((ShopScreen) Game.screen()).xOffset <= 0);
		Game.frames(2);
		return (ShopScreen) Game.screen();
	}

	private static void tab(ShopScreen shop, int tab) {
		// The tab is hit 40 pixels across and 30 up from its corner.
		Game.tap(shop.shopTabs[tab].position.x + 40, shop.shopTabs[tab].position.y + 30);
		assertEquals(tab, shop.shownItems);
		Game.frames(2);
	}

	private static ShopItem item(ShopScreen shop, String id) {
		return Game.call(() -> {
			for (ShopItem item : shop.itemsList)
				if (item.id.equals(id))
					return item;
			// A missing id fails at once with that id, instead of later with a null.
			throw new AssertionError(id);
		});
	}

	/** Drags the list up, from y to toY, and waits until it rests on a row. */
	private static void scroll(ShopScreen shop, int y, int toY) {
		Game.press(60, y);
		for (int step = 1; step <= 10; step++) {
			Game.drag(60, y + (toY - y) * step / 10);
			Game.frames(1);
		}
		Game.release(60, toY);
		// The list stops only when it no longer spins and sits on a whole row, so the row
		// positions are exact.
		Game.waitFor(() -> shop.spinValue == 0 && shop.itemsOffset % Gfx.whiteLineShop.getHeight() == 0);
	}

	/** Scrolls the list until the item's row shows. */
	private static void show(ShopScreen shop, String id) {
		ShopItem item = item(shop, id);
		if (!item.visible) {
			// Rows from index 5 on lie below the view, so the list is dragged up from 180 to 540;
			// earlier rows are brought back by dragging down.
			boolean below = Game.call(() -> shop.itemsList.indexOf(item, true) >= 5);
			scroll(shop, below ? 180 : 540, below ? 540 : 180);
		}
	}

	private static void equip(ShopScreen shop, String id) {
		show(shop, id);
		Game.tap(item(shop, id).equipButtonPosition);
	}

	/** Taps the item's buy button, then the dialog's first button (Yes, or OK when coins are short). */
	private static void buy(ShopScreen shop, String id) {
		show(shop, id);
		Game.tap(item(shop, id).buyButtonPosition);
		// A wantToBuyIndex of 0 or more means the buy dialog opened; -1 afterwards means the first
		// button closed it.
		assertTrue(shop.wantToBuyIndex >= 0);
		Game.waitFor(() -> shop.popInBuyMenuDir == 0);
		Game.frames(2);
		Game.tap(Gfx.buyYes);
		assertEquals(-1, shop.wantToBuyIndex);
	}

	@Test
	public void theTabsListTheirItemsTheListScrollsAndARowOpens() {
		ShopScreen shop = shop(0);
		// The first tab lists 8 items, the in-app tab 6 with no_pub_and_coins first, and the
		// object tab 8.
		assertEquals(8, shop.itemsList.size);
		tab(shop, ShopScreen.ITEMS_INAPP);
		assertEquals(6, shop.itemsList.size);
		assertEquals("no_pub_and_coins", shop.itemsList.get(0).id);
		tab(shop, ShopScreen.ITEMS_OBJECTS);
		assertEquals("every object but the aim length, always held", 8, shop.itemsList.size);

		scroll(shop, 250, 420);
		assertTrue(shop.itemsOffset > 0);

		ShopItem row = Game.call(() -> {
			for (ShopItem item : shop.itemsList)
				if (item.visible)
					return item;
			return null;
		});
		// Taps the left 40 pixels of the first visible row's panel, which selects that row.
		Game.tap(new Rectangle(row.panelPosition.x, row.panelPosition.y, 40, row.panelPosition.height));
		assertTrue(row.isSelected);
	}

	@Test
	public void buyingTakesThePriceAndTooFewCoinsBuyNothing() {
		ShopScreen shop = shop(400);
		// With 400 coins, hat1 costs 150, leaving 250; hat6 costs more than that, so the dialog
		// only says OK and nothing changes.
		buy(shop, "hat1");
		assertEquals(250, Save.prefs.getInteger("coinAmount"));
		assertTrue(Save.prefs.getBoolean("hat1"));

		buy(shop, "hat6");
		assertEquals(250, Save.prefs.getInteger("coinAmount"));
		assertFalse(Save.prefs.getBoolean("hat6", false));

		tab(shop, ShopScreen.ITEMS_OBJECTS);
		// The first level of object0 costs 100, leaving 150; its second level costs 200, so that
		// purchase is refused.
		buy(shop, "object0");
		assertEquals(150, Save.prefs.getInteger("coinAmount"));
		assertEquals(1, Save.prefs.getInteger("object0"));
		buy(shop, "object0");
		assertEquals("the next level costs 200", 150, Save.prefs.getInteger("coinAmount"));
	}

	@Test
	public void equippingAHatAndTheBodyDressesThePlayer() {
		ShopScreen shop = shop(2000);
		buy(shop, "hat1");
		equip(shop, "hat1");
		assertEquals(1, Save.prefs.getInteger("currentHat"));
		assertSame(Hat.Type.COWBOY, Player.currentHat);

		// Equipping the superman body clears the hat to -1 and swaps the player's atlas region;
		// equipping a hat again sets the body back to default.
		buy(shop, "superman");
		equip(shop, "superman");
		assertEquals("superman", Save.prefs.getString("currentBody"));
		assertEquals(-1, Save.prefs.getInteger("currentHat"));
		assertEquals("superman-player0", Gfx.player.get(0).atlasRegion.name);

		equip(shop, "hat1");
		assertEquals("default", Save.prefs.getString("currentBody"));
		GameScreen game = Game.level(1, 1);
		assertSame(Hat.Type.COWBOY, Player.currentHat);
		assertEquals("default", Player.currentBody);
		Game.frames(2);
		// In a level the hat is drawn at the player's x plus the hat's offsetX.
		assertEquals("the hat is drawn on the player", (int) game.world.player.position.x + Hat.hats.get(Hat.Type.COWBOY).offsetX,
				Gfx.hats.get(1).x);
	}

	@Test
	public void objectsFillTheTwoSlotsAndTheGameHoldsThem() {
		ShopScreen shop = shop(2000);
		tab(shop, ShopScreen.ITEMS_OBJECTS);
		for (String id : new String[] { "object0", "object1", "object2" }) {
			buy(shop, id);
			equip(shop, id);
		}
		// A third object with both slots full opens the dialog asking which slot to free.
		assertTrue("both slots full: which one goes?", shop.askDiscardItem);
		Game.back();
		Game.frames(10);
		assertFalse("back closes the dialog", shop.askDiscardItem);
		assertSame(shop, Game.screen());
		// Back closes the dialog without leaving the shop, and the next tap does not reopen it.
		Game.tap(Gfx.itemPreview);
		assertFalse("the equip press is used up", shop.askDiscardItem);

		equip(shop, "object2");
		Game.waitFor(() -> shop.popInBuyMenuDir == 0);
		Game.frames(2);
		// Tapping slot 1 in the dialog puts object2 there in place of object1, and slot 0 keeps
		// object0.
		Game.tap(new Rectangle(ShopScreen.slotBoundingBox.get(1)));
		assertFalse(shop.askDiscardItem);
		assertEquals("object0", Save.prefs.getString("itemSlot0"));
		assertEquals("object2", Save.prefs.getString("itemSlot1"));

		GameScreen game = Game.level(1, 1);
		// The two slotted objects give the player a magnet and a balance item, and the player is
		// balanced.
		assertNotNull(game.world.player.getHeldItem(Item.Type.MAGNET));
		assertNotNull(game.world.player.getHeldItem(Item.Type.BALANCE));
		assertTrue(game.world.player.isBalanced);

		shop(0);
		Game.tap(new Rectangle(ShopScreen.slotBoundingBox.get(0)));
		assertEquals("a tap on a filled slot empties it", "", Save.prefs.getString("itemSlot0"));
		assertEquals("object2", Save.prefs.getString("itemSlot1"));
	}

	@Test
	public void aCoinPackGoesToTheStoreWhichGrantsNothingAndBackLeaves() {
		ShopScreen shop = shop(0);
		tab(shop, ShopScreen.ITEMS_INAPP);
		Game.bridgeCalls.clear();
		// The coin pack goes to the bridge's buyInAppItem; the desktop bridge grants nothing, so
		// the coins stay at 0.
		buy(shop, "get_2000_coins");
		assertTrue(Game.bridgeCalls.contains("buyInAppItem"));
		assertEquals(0, Save.prefs.getInteger("coinAmount"));
		assertEquals(0, shop.coinAmount);

		// The back button returns to the menu the shop was opened from.
		Game.tap(Gfx.wsBack.get(0));
		Game.waitFor(() -> Game.screen() instanceof MainMenuScreen);
		assertSame(shop.parentScreen, Game.screen());
	}
}
