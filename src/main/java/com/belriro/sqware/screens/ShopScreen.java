/*
 * Runs the in-game shop drawn over the main menu. Each frame, update turns touch and back-key
 * input into one of three modes: a dialog for choosing which equipped slot to replace, a buy
 * confirmation, or the scrolling item list with its tabs. draw renders that same state. Items come
 * from per-language XML under data/shopItems and are combined with saved purchases and levels, and
 * coins, purchases and equipment are written back through Save. update and draw share state: draw
 * rewrites slotBoundingBox from where it drew the slots and sets each row's visible flag, and
 * update hit-tests against both on the next frame. init must run first; it slides the screen in
 * from the right, and quitting slides it out until the menu takes input back.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.entities.Player;
import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.Hat;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.misc.ShopItem;
import com.belriro.sqware.misc.ShopTab;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Tools;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.util.HashMap;

public class ShopScreen implements Screen {


	public MainMenuScreen parentScreen;
	public OrthographicCamera camera;
	public InputManager input;
	private Player player;
	/**
	 * Fitted point where the current touch began. Dragging only scrolls when this point lies on
	 * the list background, and moving more than 10 px away from it turns the touch into a scroll.
	 */
	public Vector2 firstTouchDown;
	/**
	 * Scroll position of the list in pixels. It is 0 at the top and clamped to getLimitDown(), and
	 * each row's drawn y adds this value.
	 */
	public int itemsOffset;
	/**
	 * Slide accumulated since touch down. The list does not move until its absolute value passes
	 * 15, so a tap that jitters a few pixels does not scroll.
	 */
	public int itemsOffsetBuffer;
	public int lastPlayedBuffer;
	/**
	 * Fling speed in pixels per frame. It is set from getAvgSpinValue() on release and moves one
	 * step closer to 0 each frame.
	 */
	public int spinValue;
	/**
	 * The last ten raw slide samples of the current drag, oldest first; they are averaged into
	 * spinValue.
	 */
	public Array<Integer> latestSlideValues;
	public int originalItemsOffset;
	
	public boolean isDownFinger;
	public boolean hasScrolled;
	
	public Array<ShopItem> itemsList;
	/**
	 * Equipped object slots, one entry per saved slot and null when a slot is empty. The entries
	 * are items of the objects list that was loaded when the array was built.
	 */
	public Array<ShopItem> itemsEquiped;
	/**
	 * Object waiting for a slot while the discard dialog is open.
	 */
	private ShopItem itemToPut;
	public static Array<Rectangle> slotBoundingBox = new Array<Rectangle>(); 
	/**
	 * Whether the finger currently rests on the yes button (index 0) or the no button (index 1) of
	 * the buy dialog. Sounds play only when these flags change.
	 */
	public boolean[] yesNoPressed;
	public static int ITEMS_SKINS = 0;
	public static int ITEMS_OBJECTS = 1;
	public static int ITEMS_INAPP = 2;
	
	/**
	 * Index of the shown tab, matching ITEMS_SKINS, ITEMS_OBJECTS or ITEMS_INAPP and the order of
	 * shopTabs.
	 */
	public int shownItems;
	
	/**
	 * Index into itemsList of the item whose buy dialog is open, or -1 when no buy dialog is open.
	 */
	public int wantToBuyIndex;
	public ShopTab[] shopTabs;
	
	/**
	 * 1 while the back button is held and 0 otherwise; it is also the index of the back sprite
	 * drawn from wsBack.
	 */
	public int backState;
	public boolean backToMainMenu;
	/**
	 * Horizontal slide of the whole screen. It starts at ORIG_WIDTH, falls by 40 per frame to 0,
	 * and rises by 40 per frame while leaving.
	 */
	public int xOffset;
	public int yOffset;
	
	public int coinAmount;
	/**
	 * Digits of coinAmount for drawCustomNumber; rebuilt whenever coinAmount changes.
	 */
	public int[] coinAmountArray;
	/**
	 * Frame counter; the fling tick sound plays only on even frames.
	 */
	public int cmpt;
	
	public Vector2 tabSelectorPosition;
	
	/**
	 * Target under the finger: 0 for none, 1 and 2 for the equipped slots, 3 for the cancel button
	 * of the discard dialog.
	 */
	public int discardPressedChoice;
	public boolean askDiscardItem;
	
	/**
	 * True while the last row's panel opens or closes; during this, update only scrolls.
	 */
	public boolean isOpeningLastItem;
	public boolean isClosingLastItem;
	/**
	 * Row whose panel was just closed, kept until it has shrunk back to normal size; -1 when there
	 * is none.
	 */
	public int lastSelectedItem;
	
	/**
	 * Target hit at touch down, using the same codes. A target only counts as pressed while the
	 * finger is still over the one it started on.
	 */
	public int firstChoicePressed;
	/**
	 * Tab index touched at touch down: -1 for none, 10 for the back button.
	 */
	public int startedTouchTab;
	/**
	 * Scale of the open dialog, driven by the pop-in step in update.
	 */
	public float popInBuyMenu;
	public int popInBuyMenuDir;
	
	public static HashMap<String, MySprite> iconItemsSprite = new HashMap<String,MySprite>();	
	static {
		//bounding boxes of the two equipped item slots
		slotBoundingBox.add(Rectangle.tmp);
		slotBoundingBox.add(Rectangle.tmp2);
		// Keys match the icon attribute read from the item XML, so an item's icon is found under
		// keys such as "hat2" or "object0".
		iconItemsSprite.put("superman",Gfx.item_superman);
		for (int i=0;i<Gfx.hats.size;i++) {
			iconItemsSprite.put("hat"+i,Gfx.hats.get(i));
		}
		for (int i=0;i<Gfx.objects.size;i++) {
			iconItemsSprite.put("object"+i,Gfx.objects.get(i));
		}
		
	}
	
	/**
	 * Only stores the parent; init builds all other state.
	 */
	public ShopScreen(MainMenuScreen parent) {
		parentScreen = parent;
	}
	
	@Override
	public void update() {
		cmpt++;		
		// The main menu is updated every frame, before any early return below, so it keeps running
		// under the shop.
		parentScreen.update();
		
		// While the last row opens or closes, the list scrolls 8 px per frame toward its end or
		// top. The rest of update is skipped, so no input is handled until itemGrowSize reaches
		// exactly 1.75 or 1.0.
		if (isOpeningLastItem) {
			itemsOffset += 8;
			float limitDown = getLimitDown();
			if (itemsOffset > limitDown) itemsOffset = (int)limitDown;
			if (itemsList.peek().itemGrowSize == 1.75f) {
				isOpeningLastItem = false;
			} else {
				
				return;
			}
		} else if (isClosingLastItem) {
			itemsOffset -= 8;
			if (itemsOffset < 0) itemsOffset = 0;
			if (itemsList.peek().itemGrowSize == 1.0f) {
				isClosingLastItem = false;
			} else {
				return;
			}
		}
		player.updateFrameTime();
		
		// Back closes the innermost layer first: the discard dialog, then the buy dialog, and only
		// then the shop itself.
		if (input.backPressed) {
			input.backPressed = false;
			if (askDiscardItem) {
				askDiscardItem = false;
			} else if (wantToBuyIndex>=0) {
				wantToBuyIndex=-1;
			} else if (!backToMainMenu) {
				quitShop();
				return;
			} 
		}
		
		// Discard dialog, opened when an object is equipped while every slot is full. Here
		// slotBoundingBox holds the dialog's slot positions, which draw wrote.
		if (askDiscardItem) {
			// Pop-in: popInBuyMenu rises by 0.15 per frame from 0. On the ninth step it reaches
			// 1.35, is clamped to 1.25 and turns back; it then goes to 1.10 and 0.95, which is
			// clamped to 1 and stops the animation.
			if (popInBuyMenuDir!=0) {
				popInBuyMenu += 0.15f*popInBuyMenuDir;
				if (popInBuyMenuDir>0) {
					if (popInBuyMenu>1.25f) {
						popInBuyMenuDir = -1;
						popInBuyMenu = 1.25f;
					}
				} else {
					if (popInBuyMenu < 1) {
						popInBuyMenu = 1;
						popInBuyMenuDir = 0;
					}
				}
				
			}
			if (input.isTouchDown) {
				input.isTouchDown = false;
				isDownFinger = true;
				if (slotBoundingBox.get(0).contains(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
					firstChoicePressed = 1;
				} else if (slotBoundingBox.get(1).contains(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
					firstChoicePressed = 2;
				} else if (Gfx.buyNo.isTouched(input.lastCoordsFitted)) {
					firstChoicePressed = 3;
				} else {
					firstChoicePressed = 0;
				}
			}	
			if (input.isTouchUp) {
				input.isTouchUp = false;
				isDownFinger = false;
				
				// Cancel only closes the dialog. Choice 1 or 2 unequips the item in that slot,
				// puts itemToPut there and saves the slots.
				if (discardPressedChoice == 3) {
					discardPressedChoice = 0;
					firstChoicePressed = 0;
					askDiscardItem = false;
				} else if (discardPressedChoice > 0) {
					int index = discardPressedChoice-1;
					discardPressedChoice = 0;
					firstChoicePressed = 0;
					askDiscardItem = false;
					itemsEquiped.get(index).isEquiped = false;
					itemToPut.isEquiped = true;
					itemsEquiped.set(index,itemToPut);
					Save.saveEquipedItems(itemsEquiped);
				}
				
			} else if (isDownFinger) {
				if (firstChoicePressed == 1 && slotBoundingBox.get(0).contains(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
					discardPressedChoice = 1;
				} else if (firstChoicePressed == 2 && slotBoundingBox.get(1).contains(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
					discardPressedChoice = 2;
				} else if (firstChoicePressed == 3 && Gfx.buyNo.isTouched(input.lastCoordsFitted)) {
					discardPressedChoice = 3;
				} else {
					discardPressedChoice = 0;					
				}
			}
		} else if (wantToBuyIndex>=0) {
			if (popInBuyMenuDir!=0) {
				popInBuyMenu += 0.15f*popInBuyMenuDir;
				if (popInBuyMenuDir>0) {
					if (popInBuyMenu>1.25f) {
						popInBuyMenuDir = -1;
						popInBuyMenu = 1.25f;
					}
				} else {
					if (popInBuyMenu < 1) {
						popInBuyMenu = 1;
						popInBuyMenuDir = 0;
					}
				}
				
			}
			if (input.isTouchDown) {
				input.isTouchDown = false;
				isDownFinger = true;
				if (Gfx.buyYes.isTouched(input.lastCoordsFitted)) {
					firstChoicePressed = 1;
				} else if (Gfx.buyNo.isTouched(input.lastCoordsFitted)) {
					firstChoicePressed = 2;
				} else {
					firstChoicePressed = 0;
				}
			}
			// Push and release sounds play only when a button's pressed state changes, not on
			// every frame the finger stays on it.
			if (isDownFinger) {
				if (Gfx.buyYes.isTouched(input.lastCoordsFitted) && firstChoicePressed == 1) {
					if (yesNoPressed[0] == false) {
						yesNoPressed[0] = true;
						Sfx.play(Sfx.sfx_bleep_push);
					}
				} else {
					if (yesNoPressed[0]) {
						yesNoPressed[0] = false;
						Sfx.play(Sfx.sfx_bleep_release);
					}
				}
				if (Gfx.buyNo.isTouched(input.lastCoordsFitted) && firstChoicePressed == 2) {		
					if (yesNoPressed[1] == false) {
						yesNoPressed[1] = true;
						Sfx.play(Sfx.sfx_bleep_push);
					}
				} else {
					if (yesNoPressed[1]) {
						yesNoPressed[1] = false;
						Sfx.play(Sfx.sfx_bleep_release);
					}
				}
			}
			if (input.isTouchUp) {
				input.isTouchUp = false;
				isDownFinger = false;
				
				// In-app items pass their id to the platform purchase call, and no coin balance is
				// checked.
				if (itemsList.get(wantToBuyIndex).type.equals("inapp")) {
					if (yesNoPressed[0]) {
						Sqware.androDesktopInterface.buyInAppItem(itemsList.get(wantToBuyIndex).id);
						wantToBuyIndex = -1;
						Sfx.play(Sfx.sfx_bleep_release);
					} else if (yesNoPressed[1]) {
						wantToBuyIndex = -1;
						Sfx.play(Sfx.sfx_bleep_release);
					}
					
				} else {
					// Without enough coins the dialog shows a single centred ok button in place of
					// yes, so pressing it closes the dialog without buying.
					if (coinAmount < itemsList.get(wantToBuyIndex).getPrice()) {
						if (yesNoPressed[0]) {
							wantToBuyIndex = -1;
							Sfx.play(Sfx.sfx_bleep_release);
						}
					} else if (yesNoPressed[0]) {
						Sfx.play(Sfx.sfx_bleep_release);
						// The new balance is stored at once. A leveled item gains one level,
						// stored under its id; any other item is marked bought.
						coinAmount -= itemsList.get(wantToBuyIndex).getPrice();
						Save.prefs.putInteger("coinAmount",coinAmount);
						if (itemsList.get(wantToBuyIndex).isLeveledItem ) {
							itemsList.get(wantToBuyIndex).addLevel();
							Save.buyObjectLevel(itemsList.get(wantToBuyIndex).getId(),itemsList.get(wantToBuyIndex).currentLevel);
						} else {
							Save.buyItem(itemsList.get(wantToBuyIndex).getId());
							itemsList.get(wantToBuyIndex).isBought = true;
						}
						coinAmountArray = Tools.createIntArray(coinAmount);					
						wantToBuyIndex = -1;
					} else if (yesNoPressed[1]) {
						Sfx.play(Sfx.sfx_bleep_release);
						wantToBuyIndex = -1;
					}
				}
			}
		} else {
			// Exit slide: each frame moves the screen 40 px right and 5 px up. Once the parent's
			// xOffset is 0, the parent becomes current again and its touch state is cleared, so
			// the release that pressed back is not replayed there.
			if (backToMainMenu) {
				xOffset += 40;
				yOffset+=5;
				placeTabSelector(false);
				if (parentScreen.xOffset == 0){
					Sqware.setCurrentScreenNoInit(parentScreen);
					Gdx.input.setInputProcessor(parentScreen.input);
					parentScreen.input.isTouchDown = false;
					parentScreen.input.isTouchUp = false;
					parentScreen.input.lastCoords.x = 0;
					parentScreen.input.lastCoords.y = 0;
				}
				
				return;
			} else if (xOffset>0) {
				xOffset -= 40;
				yOffset-=5;
				placeTabSelector(false);
			}
			// Hover state of the two equipped slots on the main screen, with a sound on each
			// change.
			if (firstChoicePressed == 1 && slotBoundingBox.get(0).contains(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
				if (discardPressedChoice != 1) {
					discardPressedChoice = 1;
					Sfx.play(Sfx.sfx_bleep_push);
				}
			} else if (firstChoicePressed == 2 && slotBoundingBox.get(1).contains(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
				if (discardPressedChoice != 2) {
					discardPressedChoice = 2;
					Sfx.play(Sfx.sfx_bleep_push);
				}
			} else {
				if (discardPressedChoice != 0) {
					discardPressedChoice = 0;
					Sfx.play(Sfx.sfx_bleep_release);
				}
			}
			
			// Fling: spinValue is added to the offset each frame and shrinks by 1, so a spin of 12
			// moves the list 12+11+...+1 = 78 px before stopping.
			if (spinValue != 0) {
				itemsOffset += spinValue;
				if (cmpt % 2 ==0) {
					if (itemsList.size > 5) {
						Sfx.play(Sfx.sfx_aiming);
					}
				}
				if (spinValue>0) spinValue --;
				else if (spinValue<0) spinValue ++;
			} else {
				// Once released and not spinning, the list eases to the nearest row boundary. With
				// 80 px rows and itemsOffset 130, 130 % 4 = 2 moves it to 132. Because 50 is at
				// least half a row, it then steps +4 per frame (136, 140, ... 160); below half a
				// row it steps -4 instead.
				if (!isDownFinger) {
					int crankTest = itemsOffset % Gfx.whiteLineShop.getHeight();
					if (crankTest != 0) {//crank items
						int crankTest2 = itemsOffset % 4;
						if (crankTest2 != 0) {
							itemsOffset += crankTest2;
						}
						
						if (crankTest < Gfx.whiteLineShop.getHeight()/2) {
							itemsOffset -= 4;
						} else {
							itemsOffset += 4;
						}
					} else {
						// Settled on a row, so a new touch may again count as a tap.
						hasScrolled = false;
					}
				}
			}
			
			// A just-closed item keeps its grown layout in draw until its itemGrowSize is back to
			// 1.0.
			if (lastSelectedItem >= 0 && itemsList.get(lastSelectedItem).itemGrowSize == 1.0f) {
				lastSelectedItem = -1;
			}
			
			// Dragging that began on the list background. Samples go into latestSlideValues, and a
			// move of over 10 px from the first touch turns the touch into a scroll.
			if (input.touchDownCoords != null && Gfx.bgBottomShop.isTouched(firstTouchDown)) {
				latestSlideValues.add((int)input.getSlideValue(false).y);
				if (latestSlideValues.size > 10) {
					latestSlideValues.removeIndex(0);
				}
				if (Math.abs(firstTouchDown.y - input.lastCoordsFitted.y) > 10) {
					hasScrolled = true;
				}
				
				float slide =  input.getSlideValue(true).y;
				itemsOffsetBuffer += slide;
				// Dead zone of 15 px; past it, every slide moves the list. With more than five
				// items, a tick sound plays each time the buffer has moved 50 px from the last
				// tick.
				if (Math.abs(itemsOffsetBuffer) > 15) {
					itemsOffset += slide;
					if (itemsList.size > 5) {
						if (lastPlayedBuffer != itemsOffsetBuffer && Math.abs(lastPlayedBuffer-itemsOffsetBuffer) >= 50) {
							Sfx.play(Sfx.sfx_aiming);
							lastPlayedBuffer = itemsOffsetBuffer;					
						}				
					}
				}
			} 
			
			// Clamping also stops any fling.
			float limitDown = getLimitDown();
			if (itemsOffset < 0) {
				itemsOffset = 0;
				spinValue = 0;
			}
			else if (itemsOffset > limitDown) {
				itemsOffset = (int)limitDown;
				spinValue = 0;
			}
			
			// Touch down resets scroll state, records the start point and notes which slot, item
			// button, back button or tab was hit. Buttons of equipped or bought items are not
			// pressed.
			if (input.isTouchDown) {				
				hasScrolled = false;
				isDownFinger = true;
				input.isTouchDown = false;
				spinValue = 0;
				if (slotBoundingBox.get(0).contains(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
					firstChoicePressed = 1;
				} else if (slotBoundingBox.get(1).contains(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
					firstChoicePressed = 2;
				} else {
					firstChoicePressed = 0;
				}
				firstTouchDown.x = input.lastCoordsFitted.x;
				firstTouchDown.y = input.lastCoordsFitted.y;				
				
				for (int i=0;i<itemsList.size;i++) {
					if (itemsList.get(i).isEquiped == false)
						if (itemsList.get(i).isEquipButtonPushed(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
							itemsList.get(i).isEquipPressed = true;
							Sfx.play(Sfx.sfx_bleep_push);
						}
					if (itemsList.get(i).isBought == false && itemsList.get(i).isBuyPressed == false) {
						if (itemsList.get(i).isBuyButtonPushed(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
							itemsList.get(i).isBuyPressed = true;
							Sfx.play(Sfx.sfx_bleep_push);
						}
					}
				}
				
				// startedTouchTab 10 marks a touch that started on the back button; back only acts
				// for such a touch, not one that slides onto it.
				if (Gfx.wsBack.get(0).isTouched(input.lastCoordsFitted,20)) {
					backState = 1;
					startedTouchTab = 10;
					Sfx.play(Sfx.sfx_bleep_push);
				} else  {
					backState = 0;
					int touchedTab = -1;
					for (int i=0;i<shopTabs.length;i++) {
						shopTabs[i].setIsPressed(false);
						if (shopTabs[i].isTouched(firstTouchDown.x, firstTouchDown.y)) {
							touchedTab = i;
							// The tab that is already selected is never shown pressed.
							if (!shopTabs[i].isSelected) {
								shopTabs[i].setIsPressed(true);
							}
						}													
					}
					startedTouchTab = touchedTab;
				}
								
			}
			// Any scroll cancels pressed buy and equip buttons.
			if (hasScrolled) {
				for (int i=0;i<itemsList.size;i++) {
					itemsList.get(i).isBuyPressed = false;
					itemsList.get(i).isEquipPressed = false;
				}
			}
			// While held, the back button and tabs show pressed only while the finger stays on the
			// one it started on.
			if (isDownFinger) {
				if (startedTouchTab == 10 && Gfx.wsBack.get(0).isTouched(input.lastCoordsFitted,20)) {
					if (backState!=1) {
						backState = 1;
						Sfx.play(Sfx.sfx_bleep_push);
					}
				} else {
					if (backState!=0) {
						backState = 0;
						Sfx.play(Sfx.sfx_bleep_release);
					}
					for (int i=0;i<shopTabs.length;i++) {
						if (startedTouchTab == i && shopTabs[i].isTouched(input.lastCoordsFitted.x, input.lastCoordsFitted.y)) {
							if (!shopTabs[i].isSelected && !shopTabs[i].isPressed()) {
								shopTabs[i].setIsPressed(true);
							}
						}
						else {
							if (shopTabs[i].isPressed()) {
								shopTabs[i].setIsPressed(false);
							}
						}
					}	
				}
			}
			
			// Release handles slots first, then tabs, then items, then back, and finally turns a
			// fast drag into a fling.
			if (input.isTouchUp) {
				isDownFinger = false;
				
				int oldShown = shownItems;
				
				// Tapping an empty slot switches to the objects tab; tapping a filled slot
				// unequips its item and saves the slots.
				if (discardPressedChoice > 0) {
					int index = discardPressedChoice-1;
					Sfx.play(Sfx.sfx_bleep_release);
					if (itemsEquiped.get(index) == null) {
						discardPressedChoice = 0;
						firstChoicePressed = 0;
						shownItems = ITEMS_OBJECTS;
						for (int j=0;j<shopTabs.length;j++) {
							shopTabs[j].isSelected = false;
						}
						shopTabs[ITEMS_OBJECTS].isSelected = true;						
					} else {
						discardPressedChoice = 0;
						firstChoicePressed = 0;
						itemsEquiped.get(index).isEquiped = false;
						itemsEquiped.set(index,null);
						Save.saveEquipedItems(itemsEquiped);
					}
				} else {
					discardPressedChoice = 0;
					firstChoicePressed = 0;
				}
				
				// A tab still pressed at release becomes the selected tab.
				for (int i=0;i<shopTabs.length;i++) {
					if (shopTabs[i].isPressed()) {
						shownItems = i;
						for (int j=0;j<shopTabs.length;j++) {
							shopTabs[j].isSelected = false;
						}
						shopTabs[i].isSelected = true;
					}
					shopTabs[i].setIsPressed(false);
				}
				
				// Changing tab reloads the list, which also resets scrolling and closes any buy
				// dialog. itemsEquiped is rebuilt from the objects list so that it points at the
				// objects just loaded.
				if (oldShown != shownItems) {
					loadItemList(shownItems);
					if (shownItems == ITEMS_OBJECTS) {
						itemsEquiped = setEquipedItems();
					}
				}
				
				for (int i=0;i<itemsList.size;i++) {
					ShopItem currentItem = itemsList.get(i);
					// A scroll cancels every tap on release.
					if (!hasScrolled) {
						if ((currentItem.isBuyPressed || currentItem.isEquipPressed) && currentItem.visible) {
							if (currentItem.isEquipPressed) {
								// Body, hat and foot exclude each other. A body clears hats, feet
								// and bodies; a hat clears hats and bodies; a foot clears feet and
								// bodies. Only flags of items in the current list change.
								if (currentItem.type.equals("body")) {
									unequipItems("hat");
									unequipItems("foot");
									unequipItems("body");
								} else if (currentItem.type.equals("hat")) {
									unequipItems("hat");
									unequipItems("body");
								} else if (currentItem.type.equals("foot")) {
									unequipItems("foot");
									unequipItems("body");
								}
								
								// Equipping a hat puts the default body back if another body is
								// worn, and saves both choices.
								if (currentItem.type.equals("hat")) {
									if (Player.currentBody != Player.SKIN_DEFAULT) {
										Gfx.loadPlayer(Player.SKIN_DEFAULT);
										Save.equipBody(Player.SKIN_DEFAULT);
									}
									int hatIndex = currentItem.itemIndex;
									Player.currentHat = Hat.Type.values()[hatIndex];
									Save.equipHat(hatIndex);
									currentItem.isEquiped = true;
								} else if (currentItem.type.equals("body")) {
									if (Player.currentHat != null) {
										Player.currentHat = null;
										Save.equipHat(-1);
									}
									player.bandFrame = 0;
									player.bandFrameDir = 1;
									Gfx.loadPlayer(currentItem.getId());
									Save.equipBody(currentItem.getId());
									currentItem.isEquiped = true;
								} else if (currentItem.type.equals("object") || 
										currentItem.type.equals("objectLevel")) {
									// Objects go into the first empty slot. When every slot is
									// full, the discard dialog opens and update returns at once,
									// leaving input.isTouchUp set; the dialog branch clears it on
									// the next frame with no choice made.
									int index = getFreeIndexItem();
									if (index<0) {
										itemToPut = currentItem;
										askDiscardItem = true;
										popInBuyMenuDir = 1;										
										popInBuyMenu = 0;
										currentItem.isEquipPressed = false;
										return;
									} else {
										itemsEquiped.set(index, currentItem);
										Save.saveEquipedItems(itemsEquiped);
										currentItem.isEquiped = true;
										itemsEquiped = setEquipedItems();
									}
								}
								
							} else if (currentItem.isBuyPressed) {
								wantToBuyIndex = i;
								popInBuyMenuDir = 1;
								popInBuyMenu = 0;
								yesNoPressed[0] = false;
								yesNoPressed[1] = false;
								firstChoicePressed = 0;
							}
							Sfx.play(Sfx.sfx_bleep_release);
						} else if (currentItem.visible && currentItem.isPanelPushed(input.lastCoordsFitted.x,input.lastCoordsFitted.y)) {
							// Opening a row tapped low on screen (y under 220) scrolls the list
							// 0.75 row so the opened panel stays in view. The last row instead
							// records the offset and runs the open animation.
							if (currentItem.isSelected == false && input.lastCoordsFitted.y<220) {
								if (i==itemsList.size-1) {
									originalItemsOffset = itemsOffset;	
								} else {
									itemsOffset += Gfx.whiteLineShop.getHeight()*0.75f;	
								}
								
							}
							currentItem.isSelected = !currentItem.isSelected;
							if (currentItem.isSelected) {
								Sfx.play(Sfx.sfx_bleep_push);
							} else {
								Sfx.play(Sfx.sfx_bleep_release);
							}
							if (i==itemsList.size-1) {
								if (currentItem.isSelected) {
									isOpeningLastItem = true;									
								} else {
									isClosingLastItem = true;
								}
							}
							// A closing row is remembered so draw keeps its grown layout while it
							// shrinks.
							if (!currentItem.isSelected) {
								lastSelectedItem=i;
							}
							
							
						} else {
							// Tapping anywhere else closes any other open rows.
							currentItem.isSelected = false;
						}
					}
					currentItem.isBuyPressed = false;
					currentItem.isEquipPressed = false;
				}
				
				hasScrolled = false;
				
				// Back is handled after the items, so the shop exits with this release already
				// consumed.
				if (backState == 1) {
					quitShop();
					Sfx.play(Sfx.sfx_bleep_release);
					return;
				}
				input.isTouchDown = false;
				input.isTouchUp = false;
				// A release after a drag of over 15 px that started on the list becomes a fling at
				// the average recent speed.
				if (Math.abs(itemsOffsetBuffer) > 15 && input.touchDownCoords != null && Gfx.bgBottomShop.isTouched(firstTouchDown)) {				
					spinValue = getAvgSpinValue();
					latestSlideValues.clear();
				}
				itemsOffsetBuffer = 0;
			}
			placeTabSelector(true);
		}
	}

	/**
	 * Returns the first empty equipment slot, or -1 when every slot holds an item.
	 */
	private int getFreeIndexItem() {
		int index = -1;
		for (int i=0;i<itemsEquiped.size;i++) {
			if (itemsEquiped.get(i) == null) {
				return i;
			}
		}
		return index;
	}

	private float getLimitDown() {
		// Five rows fit in the list, and an open panel adds 0.75 row. With 8 items and rows of 80
		// px: (8-5)*80 = 240, or 300 with a panel open. A list that fits has limit 0.
		float limitDown = (itemsList.size-5)*Gfx.whiteLineShop.getHeight();
		int selected = isOneItemSelected();
		if (selected>=0) {
			limitDown += Gfx.whiteLineShop.getHeight()*0.75f;
		}
		return Math.max(0, limitDown);
	}

	/**
	 * Starts the exit slide and clears the main menu's selected button; the actual screen switch
	 * happens later, in update.
	 */
	private void quitShop() {
		input.isTouchUp = false;
		backState = 0;
		backToMainMenu = true;		
		parentScreen.selectedMenu = MenuButton.Type.NONE;
	}

	/**
	 * Clears the equipped flag on every loaded item of the given type; items on other tabs keep
	 * theirs.
	 */
	private void unequipItems(String part) {
		for (int j=0;j<itemsList.size;j++) {
			if (itemsList.get(j).type.equals(part)) {
				itemsList.get(j).isEquiped = false;
			}
		}
	}

	@Override
	public void draw() {
		parentScreen.draw();
		Gfx.spriteBatch.setProjectionMatrix(camera.combined);
		Gfx.spriteBatch.begin();
		
		int yCorrect = 18;
		
		//top bar
		int topBarY = Sqware.ORIG_HEIGHT - Gfx.topBarShop.getHeight()+yOffset;
		
		Gfx.spriteBatch.setColor(Color.BLACK.r, Color.BLACK.g,Color.BLACK.b, 1f);
		Gfx.drawImage(Gfx.topBarShop, 0, topBarY);
		Gfx.spriteBatch.setColor(Color.WHITE.r, Color.WHITE.g,Color.WHITE.b, 1f);
		
		Gfx.drawCustomNumber(coinAmountArray, Sqware.ORIG_WIDTH-35-Gfx.numberDrawWidth(coinAmount, Gfx.scoreShop)-10, topBarY+6, Gfx.scoreShop);
		Gfx.drawImage(Gfx.coinIcon, Sqware.ORIG_WIDTH-35, topBarY+6);
			
		int shopBg = Sqware.ORIG_HEIGHT - Gfx.topBarShop.getHeight() - Gfx.titleShopBg.getHeight();
		// The title background is offset by four times yOffset, so it slides farther than the top
		// bar during entry and exit.
		Gfx.drawImage(Gfx.titleShopBg, 0, shopBg+(yOffset*4));
		Gfx.drawImage(Gfx.titleShop.get(Translation.language), (Sqware.ORIG_WIDTH-Gfx.titleShop.get(Translation.language).getWidth())/2+xOffset,Sqware.ORIG_HEIGHT-140);
		
		Gfx.drawImage(Gfx.bgBottomShop, 0+xOffset,shopBg-Gfx.bgBottomShop.getHeight()-yCorrect);		
		
		int itemListX = 18;
		
		Gfx.drawImage(Gfx.itemPreview, itemListX+xOffset, Gfx.bgBottomShop.y+Gfx.bgBottomShop.getHeight()-10);			
		
		
		MySprite img;		
		
		img = Gfx.itemSlot;
		if (discardPressedChoice == 1 && !askDiscardItem) {
			img = Gfx.itemSlotHover;
		}
		// Slot rectangles are refreshed each frame from where the slots were drawn, so update's
		// hit tests follow the slide. The discard dialog below overwrites them with its own slot
		// positions.
		Gfx.drawImage(img, itemListX+310+xOffset, Gfx.itemPreview.y, img.getWidth(), img.getHeight());
		slotBoundingBox.get(0).x = img.x;
		slotBoundingBox.get(0).y = img.y;
		slotBoundingBox.get(0).width = Gfx.itemSlot.drawWidth;
		slotBoundingBox.get(0).height = Gfx.itemSlot.drawHeight;
		img = Gfx.itemSlot;
		if (discardPressedChoice == 2 && !askDiscardItem) {
			img = Gfx.itemSlotHover;
		}
		Gfx.drawImage(img,itemListX+394+xOffset, Gfx.itemPreview.y, img.getWidth(), img.getHeight());
		slotBoundingBox.get(1).x = img.x;
		slotBoundingBox.get(1).y = img.y;
		slotBoundingBox.get(1).width = Gfx.itemSlot.drawWidth;
		slotBoundingBox.get(1).height = Gfx.itemSlot.drawHeight;
		if (itemsEquiped != null) 
		for (int i=0;i<itemsEquiped.size;i++) {	
			if (itemsEquiped.get(i) != null) {		
				ShopItem si = itemsEquiped.get(i);
				// Icons are drawn at 0.75 scale, centred in the slot, and a pressed slot lowers
				// its icon by 7 px.
				float ix = slotBoundingBox.get(i).x + (slotBoundingBox.get(i).width-si.icon.getWidth()*0.75f)/2;
				float iy = slotBoundingBox.get(i).y-5 + (slotBoundingBox.get(i).height-si.icon.getHeight()*0.75f)/2 + 10;
				if (discardPressedChoice == i+1 && !askDiscardItem) {
					iy -= 7;
				}
				Gfx.drawImageZoom(si.icon, ix, iy, 0.75f);
			}
			
		}	
		
		// limitTop is the top row's y. limitBottom, four rows below it, leaves room for five full
		// rows, plus 0.75 row when a row is open.
		int limitTop = Gfx.bgBottomShop.y+Gfx.bgBottomShop.getHeight()-Gfx.whiteLineShop.getHeight()-15;
		int limitBottom = limitTop-Gfx.whiteLineShop.getHeight()*4;
		int selectedFound = -1;
		for (int i=0;i<itemsList.size;i++) {
			limitBottom = limitTop-Gfx.whiteLineShop.getHeight()*4;
			// Row i starts i rows below the top. It is moved by itemsOffset and pushed down by the
			// extra height of an open row above it.
			int y = Gfx.bgBottomShop.y+Gfx.bgBottomShop.getHeight()-Gfx.whiteLineShop.getHeight()-15 - Gfx.whiteLineShop.getHeight()*i;	
			if (!isOpeningLastItem && !isClosingLastItem) {
				if (itemsList.get(i).isSelected || lastSelectedItem == i) {
					limitBottom += Gfx.whiteLineShop.getHeight()*0.75f;
				} 
			}
			
			y += itemsOffset;
			
			if (selectedFound >=0) {
				y -= (itemsList.get(selectedFound).itemGrowSize-1.0f)*Gfx.whiteLineShop.getHeight();
			}
			
			// Rows past either limit are drawn shrunk by how far they overshoot: 20 px past with
			// an 80 px grey line gives scale 0.75. At 0 or less the row is hidden and marked not
			// visible, and update then ignores taps on it.
			if(y>limitTop) {
				float ey = y - limitTop;
				float offset = 1 - ey/Gfx.greyLineShop.getHeight();
				// An open row fades over its grown height and is shifted down by half its
				// overshoot.
				if (itemsList.get(i).isSelected || lastSelectedItem == i) {
					float newSize = Gfx.greyLineShop.getHeight()*itemsList.get(i).itemGrowSize;
					offset = 1-ey/newSize;
					ey = newSize*(1.0f-offset);
					y = (int)(y - ey/2);
				}
				if (offset>0) {
					itemsList.get(i).draw(itemListX+xOffset, y,offset,false);
					itemsList.get(i).visible = true;			
				} else {
					itemsList.get(i).visible = false;
				}
			} else if (y<limitBottom) {
				float ey = limitBottom - y;
				float offset = 1 - ey/Gfx.greyLineShop.getHeight();
				if (itemsList.get(i).isSelected || lastSelectedItem == i) {
					float newSize = Gfx.greyLineShop.getHeight()*itemsList.get(i).itemGrowSize;
					offset = 1-ey/newSize;
				}
				if (offset>0) {
					itemsList.get(i).draw(itemListX+xOffset, y,offset,true);
					itemsList.get(i).visible = true;			
				} else {
					itemsList.get(i).visible = false;
				}
			}
			else {
				itemsList.get(i).draw(itemListX+xOffset, y,1.0f,false);				
				itemsList.get(i).visible = true;			
			}
			
			if (itemsList.get(i).isSelected || lastSelectedItem == i) {
				selectedFound = i;
			}
			
		}
		
		
		//scrollbar
		
		Gfx.drawImage(Gfx.scrollBarShop, 0+8+xOffset,shopBg-Gfx.scrollBarShop.getHeight()-20-yCorrect);
		
		// Scroll cursor. It moves down the bar in proportion to itemsOffset over the largest
		// offset, computed as in getLimitDown(); while the last row opens or closes, the ratio is
		// held at 1.
		int cursorX = Gfx.scrollBarShop.x-Gfx.scrollCursorShop.getWidth()/3;
		int cursorY = Gfx.scrollBarShop.y+Gfx.scrollBarShop.getHeight()-Gfx.scrollCursorShop.getHeight()+6;
		int y = cursorY;
		int maxY = Gfx.scrollBarShop.getHeight()-10;
		float limitDown = (itemsList.size-5)*Gfx.whiteLineShop.getHeight();
		int selected = isOneItemSelected();
		if (selected>=0) {
			limitDown += Gfx.whiteLineShop.getHeight()*0.75f;
		}
		if (isOpeningLastItem || isClosingLastItem) {
			limitDown = itemsOffset;
		}
		
		y = (int)(y - maxY*(itemsOffset/limitDown));
		
		if (y == 0) {
			cursorX = -30;
		}
		
		Gfx.drawImage(Gfx.scrollCursorShop, cursorX, y);		
		
		Gfx.drawImage(Gfx.wsBack.get(backState), 12+xOffset, 25);

		for (int i=0;i<shopTabs.length;i++) {
			shopTabs[i].draw(xOffset);
		}
		Gfx.drawImage(Gfx.categorySelectedTab, tabSelectorPosition.x,tabSelectorPosition.y-yCorrect);
		// The player preview follows the horizontal slide.
		player.position.x = xOffset+200;
		player.position.y = 566;
		player.render();
		
		// A dark overlay at 0.55 alpha sits behind either dialog.
		if (wantToBuyIndex>=0 || askDiscardItem) {
			
			Gfx.spriteBatch.setColor(Color.BLACK.r, Color.BLACK.g,Color.BLACK.b, 1f);
			Gfx.fullRectangle.alpha = 0.55f;
			Gfx.drawImage(Gfx.fullRectangle, 0,0, Sqware.ORIG_WIDTH,Sqware.ORIG_HEIGHT);
			Gfx.spriteBatch.setColor(Color.WHITE.r, Color.WHITE.g,Color.WHITE.b, 1f);
		}
		
		// Discard dialog, scaled by 1.3 times popInBuyMenu, showing both equipped items and a
		// cancel button. Its slot rectangles become the targets update tests while the dialog is
		// open.
		if (askDiscardItem) {
			float ratio = 1.3f;
			float bx = (Sqware.ORIG_WIDTH - Gfx.buyWindow.getWidth()*popInBuyMenu*ratio)/2;
			float by = (Sqware.ORIG_HEIGHT - Gfx.buyWindow.getHeight()*popInBuyMenu*ratio)/2;				
			Gfx.drawImage(Gfx.buyWindow, bx,by, Gfx.buyWindow.getWidth()*popInBuyMenu*ratio,Gfx.buyWindow.getHeight()*popInBuyMenu*ratio);
			if (popInBuyMenu*ratio>0) {
				float tx = bx + 25*popInBuyMenu;
				float ty = by + 180*popInBuyMenu*ratio;
				float tw = Gfx.buyWindow.getWidth()*popInBuyMenu*ratio*0.9f;
				Gfx.classicRobotFont.setColor(Color.WHITE);
				Gfx.classicRobotFont.setScale(popInBuyMenu);
				Gfx.classicRobotFont.drawWrapped(Gfx.spriteBatch, Translation.values.get("noSlotAvailable"), tx,ty,tw,BitmapFont.HAlignment.CENTER);	
				
				
				tx = (Sqware.ORIG_WIDTH - Gfx.itemSlot.getWidth()*popInBuyMenu)/2;
				ty = (Sqware.ORIG_HEIGHT - Gfx.itemSlot.getHeight()*popInBuyMenu)/2;
				float dx = 60*popInBuyMenu;
				float dy = 20*popInBuyMenu;
				img = Gfx.itemSlot;
				if (discardPressedChoice == 1) {
					img = Gfx.itemSlotHover;
				}
				Gfx.drawImage(img, tx-dx,ty-dy, img.getWidth()*popInBuyMenu, img.getHeight()*popInBuyMenu);
				slotBoundingBox.get(0).x = img.x;
				slotBoundingBox.get(0).y = img.y;
				slotBoundingBox.get(0).width = Gfx.itemSlot.drawWidth;
				slotBoundingBox.get(0).height = Gfx.itemSlot.drawHeight;
				
				float ix = img.x + (img.drawWidth-itemsEquiped.get(0).icon.getWidth()*0.75f)/2;
				float iy = img.y + (img.drawWidth-itemsEquiped.get(0).icon.getHeight()*0.75f)/2;
				iy += 10*popInBuyMenu;
				if (discardPressedChoice == 1) {
					iy -= 7;
				}
				Gfx.drawImageZoom(itemsEquiped.get(0).icon, ix, iy, 0.75f);
				
				img = Gfx.itemSlot;
				if (discardPressedChoice == 2) {
					img = Gfx.itemSlotHover;
				}
				Gfx.drawImage(img, tx+dx,ty-dy, img.getWidth()*popInBuyMenu, img.getHeight()*popInBuyMenu);
				slotBoundingBox.get(1).x = img.x;
				slotBoundingBox.get(1).y = img.y;
				slotBoundingBox.get(1).width = Gfx.itemSlot.drawWidth;
				slotBoundingBox.get(1).height = Gfx.itemSlot.drawHeight;
				
				ix = img.x + (img.drawWidth-itemsEquiped.get(1).icon.getWidth()*0.75f)/2;
				iy = img.y + (img.drawWidth-itemsEquiped.get(1).icon.getHeight()*0.75f)/2;
				iy += 10*popInBuyMenu;
				if (discardPressedChoice == 2) {
					iy -= 7;
				}
				Gfx.drawImageZoom(itemsEquiped.get(1).icon, ix, iy, 0.75f);
				
				tx = (Sqware.ORIG_WIDTH - Gfx.buyNo.getWidth()*1.5f*popInBuyMenu)/2;
				ty -= 78*popInBuyMenu;
				img = Gfx.buyNo;
				if (discardPressedChoice == 3) {
					img = Gfx.buyNoHover;
				}
				Gfx.drawImage(img,tx,ty,img.getWidth()*1.5f*popInBuyMenu,img.getHeight()*popInBuyMenu);
				Gfx.classicRobotFont.setScale(1*popInBuyMenu);
				tx = (Sqware.ORIG_WIDTH-Gfx.classicRobotFont.getBounds(Translation.values.get("cancel")).width)/2;
				ty += 32*popInBuyMenu;
				if (discardPressedChoice == 3) {
					ty -= 6;
				}
				Gfx.classicRobotFont.draw(Gfx.spriteBatch, Translation.values.get("cancel"), tx,ty);
			}
			
		}
		
		// Buy dialog. isBuyingOK is true for in-app items or when the coins cover the price;
		// otherwise the dialog shows the not-enough-money text and only a centred ok button.
		if (wantToBuyIndex>=0) {
			float bx = (Sqware.ORIG_WIDTH - Gfx.buyWindow.getWidth()*popInBuyMenu)/2;
			float by = (Sqware.ORIG_HEIGHT - Gfx.buyWindow.getHeight()*popInBuyMenu)/2;				
			Gfx.drawImage(Gfx.buyWindow, bx,by, Gfx.buyWindow.getWidth()*popInBuyMenu,Gfx.buyWindow.getHeight()*popInBuyMenu);		
			
			boolean isBuyingOK = false;
			if (itemsList.get(wantToBuyIndex).type.equals("inapp") || 
					coinAmount >= itemsList.get(wantToBuyIndex).getPrice())
				isBuyingOK = true;
			
			if (popInBuyMenu>0) {
				float tx = bx + 5;
				float ty = by + 160*popInBuyMenu;
				float tw = Gfx.buyWindow.getWidth()*popInBuyMenu*0.96f;
				Gfx.classicRobotFont.setColor(Color.WHITE);
				
				if (!isBuyingOK) {
					ty += 15;
					Gfx.classicRobotFont.setScale(popInBuyMenu*0.8f);
					Gfx.classicRobotFont.drawWrapped(Gfx.spriteBatch, Translation.values.get("notEnoughMoney"), tx*1.5f,ty,tw*0.8f,BitmapFont.HAlignment.CENTER);	
				} else {
					Gfx.classicRobotFont.setScale(popInBuyMenu);
					Gfx.classicRobotFont.drawWrapped(Gfx.spriteBatch, Translation.values.get("confirmBuy"), tx,ty,tw,BitmapFont.HAlignment.CENTER);	
				}
			}
			
			float tx,ty;
			float yx = (Sqware.ORIG_WIDTH - Gfx.buyYes.getWidth()*popInBuyMenu)/2-75*popInBuyMenu;
			float yy = (Sqware.ORIG_HEIGHT - Gfx.buyYes.getHeight()*popInBuyMenu)/2-30*popInBuyMenu;
			if (!isBuyingOK) {
				yx = (Sqware.ORIG_WIDTH - Gfx.buyYes.getWidth()*popInBuyMenu)/2;
				yy-=12;
			}
			// The yes button uses its hover sprite while held, and its text sits lower on the
			// released sprite.
			if (yesNoPressed[0]) {
				Gfx.drawImage(Gfx.buyYesHover,yx,yy,Gfx.buyYesHover.getWidth()*popInBuyMenu,Gfx.buyYesHover.getHeight()*popInBuyMenu);
				if (popInBuyMenu>0) {
					tx = yx+16*popInBuyMenu;
					ty = yy+26*popInBuyMenu;
					Gfx.faceFont.setScale(popInBuyMenu);
					if (!isBuyingOK) {
						Gfx.faceFont.draw(Gfx.spriteBatch,Translation.values.get("ok"),tx+5,ty);								
					} else {
						Gfx.faceFont.draw(Gfx.spriteBatch,Translation.values.get("yes"),tx,ty);
					}				
				}
				
			} else {
				Gfx.drawImage(Gfx.buyYes,yx,yy,Gfx.buyYes.getWidth()*popInBuyMenu,Gfx.buyYes.getHeight()*popInBuyMenu);	
				if (popInBuyMenu>0) {
					tx = yx+16*popInBuyMenu;
					ty = yy+34*popInBuyMenu;
					Gfx.faceFont.setScale(popInBuyMenu);
					if (!isBuyingOK) {
						Gfx.faceFont.draw(Gfx.spriteBatch,Translation.values.get("ok"),tx+5,ty);					
					} else {
						Gfx.faceFont.draw(Gfx.spriteBatch,Translation.values.get("yes"),tx,ty);
					}				
				}
			}
			
			if (isBuyingOK)
			{
				float nx = (Sqware.ORIG_WIDTH - Gfx.buyYes.getWidth()*popInBuyMenu)/2+75*popInBuyMenu;
				float ny = (Sqware.ORIG_HEIGHT - Gfx.buyYes.getHeight()*popInBuyMenu)/2-30*popInBuyMenu;
				if (yesNoPressed[1]) {
					Gfx.drawImage(Gfx.buyNoHover,nx,ny,Gfx.buyNoHover.getWidth(),Gfx.buyNoHover.getHeight()*popInBuyMenu);	
					if (popInBuyMenu>0) {
						tx = nx+(Gfx.buyNo.getWidth()-Gfx.faceFont.getBounds(Translation.values.get("no")).width)/2*popInBuyMenu;
						ty = ny+28*popInBuyMenu;
						Gfx.faceFont.setScale(popInBuyMenu);
						Gfx.faceFont.draw(Gfx.spriteBatch,Translation.values.get("no"),tx,ty);	
					}			
				} else {
					Gfx.drawImage(Gfx.buyNo,nx,ny,Gfx.buyNo.getWidth()*popInBuyMenu,Gfx.buyNo.getHeight()*popInBuyMenu);	
					if (popInBuyMenu>0) {
						tx = nx+(Gfx.buyNo.getWidth()-Gfx.faceFont.getBounds(Translation.values.get("no")).width)/2*popInBuyMenu;
						ty = ny+36*popInBuyMenu;
						Gfx.faceFont.setScale(popInBuyMenu);
						Gfx.faceFont.draw(Gfx.spriteBatch,Translation.values.get("no"),tx,ty);
					}
				}
			}
		}
		
		
		
		// Restores the face font's scale, which the dialogs changed.
		Gfx.faceFont.setScale(1);
		Gfx.spriteBatch.end();		
	}

	

	@Override
	public void dispose() {		
		// dispose turns ads back on; init turns them off.
		Sqware.androDesktopInterface.showAds(true);
	}

	@Override
	public void init() {
		Sqware.androDesktopInterface.showAds(false);
		cmpt = 0;
		lastPlayedBuffer = 0;
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
		input = new InputManager();
		input.lastCoords = new Vector2(-400,-400);
		firstTouchDown = new Vector2(0,0);
		xOffset = Sqware.ORIG_WIDTH;
		yOffset = 60;
		backState = 0;
		backToMainMenu = false;
		coinAmount = Save.prefs.getInteger("coinAmount");
		discardPressedChoice = 0;
		askDiscardItem = false;
		coinAmountArray = Tools.createIntArray(coinAmount);
		isOpeningLastItem = false;
		isClosingLastItem = false;
		lastSelectedItem = -1;
		startedTouchTab = -1;
		popInBuyMenu = 0;
		popInBuyMenuDir = 1;
		yesNoPressed = new boolean[2];
		yesNoPressed[0] = false;
		yesNoPressed[1] = false;
		firstChoicePressed = 0;
		player = new Player(xOffset+38,580);
		shownItems = ITEMS_SKINS;
		itemsList = new Array<ShopItem>();
		// The objects list is loaded first only so setEquipedItems can resolve the saved slot ids
		// to items; the skins list then replaces it.
		loadItemList(ITEMS_OBJECTS);
		itemsEquiped = setEquipedItems();
		loadItemList(shownItems);
		// Tab order must match ITEMS_SKINS, ITEMS_OBJECTS and ITEMS_INAPP, because the selected
		// tab index is passed to loadItemList.
		shopTabs = new ShopTab[3];
		shopTabs[0] = new ShopTab(new Vector2(110,25),true,Gfx.tabIconSkins);
		shopTabs[1] = new ShopTab(new Vector2(235,25),false,Gfx.tabIconObjects);
		shopTabs[2] = new ShopTab(new Vector2(360,25),false,Gfx.tabIconCoin);
		tabSelectorPosition = new Vector2(0,0);
		placeTabSelector(false);
		Gdx.input.setInputProcessor(input);
	}

	/**
	 * Places the selector centred above the selected tab. With smooth set, it moves 24 px per
	 * frame and stops at the target; otherwise it jumps there, as during the slide, where it must
	 * track xOffset.
	 */
	private void placeTabSelector(boolean smooth) {
		for (int i=0;i<shopTabs.length;i++) {
			if (shopTabs[i].isSelected) {
				float x = shopTabs[i].position.x+xOffset;
				float y = shopTabs[i].position.y;
				x += (Gfx.categoryBg.getWidth()-Gfx.categorySelectedTab.getWidth())/2;
				y += Gfx.categoryBg.getHeight()+21;
				if (smooth) {
					if (tabSelectorPosition.x+xOffset < x) {
						tabSelectorPosition.x += 24;
						if (tabSelectorPosition.x > x) {
							tabSelectorPosition.x = x;
						}
					} else if (tabSelectorPosition.x+xOffset > x) {
						tabSelectorPosition.x -= 24;
						if (tabSelectorPosition.x < x) {
							tabSelectorPosition.x = x;
						}
					}
				} else {
					tabSelectorPosition.x = x;
				}
				tabSelectorPosition.y = y;
			}
		}
	}

	/**
	 * Averages the non-zero samples using integer division: samples 0, 12, 18, 0, 6 give 36 / 3 =
	 * 12. With no non-zero sample, the result is 0.
	 */
	private int getAvgSpinValue() {
		int sum = 0;
		int counter = 0;
		for (int i=latestSlideValues.size-1;i>=0;i--) {
			if (latestSlideValues.get(i) != 0) {
				sum += latestSlideValues.get(i);
				counter++;
			}
		}
		if (counter == 0) {
			return 0;
		} else {
			return (sum/counter);
		}		
	}

	/**
	 * Index of the first open row, or -1 when no row is open.
	 */
	private int isOneItemSelected() {
		for (int i=0;i<itemsList.size;i++) {
			if (itemsList.get(i).isSelected) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Resets scroll, drag and buy state, then refills itemsList from
	 * data/shopItems/<skins|objects|inapp>_<language>.xml. If parsing throws an IOException, the
	 * list stays empty.
	 */
	private void loadItemList(int list) {
		itemsOffset = 0;
		itemsOffsetBuffer = 0;
		spinValue = 0;
		isDownFinger = false;
		hasScrolled = false;
		wantToBuyIndex = -1;
		latestSlideValues = new Array<Integer>();
		itemsList.clear();
		String file = "skins";
		if (list == ITEMS_OBJECTS) {
			file = "objects";
		} else if (list == ITEMS_INAPP) {
			file = "inapp";
		}
		file += "_" + Translation.language + ".xml";
		XmlReader reader = new XmlReader();
		try {
			XmlReader.Element elem = reader.parse(Gdx.files.internal("data/shopItems/"+file));		
			XmlReader.Element items = elem.getChildByName("items");		
			for (int i=0;i<items.getChildCount();i++) {
				// For in-app items, the first entry is left out when isNoAdVersion() is true.
				if (file.contains("inapp_")) {
					if (i==0) {
						if (Sqware.androDesktopInterface.isNoAdVersion()) {
							continue;
						}
					}
				}
					
				// Row colours alternate by XML position, white for even positions.
				int color = ShopItem.COLOR_GREY;
				if (i%2 == 0) {
					color = ShopItem.COLOR_WHITE;
				}
				XmlReader.Element item = items.getChild(i);
				HashMap<String, Object> infos = loadItem(item);				
				// The item with id object4 is never listed.
				if (infos.get("id").toString().equals("object4")) {
					continue;
				}
				Array<Float> price = new Array<Float>();
				int cmpt = 0;
				// Reads price0, price1, ... until a number is missing, so price0 and description0
				// must exist for every item.
				do {
					price.add(Float.parseFloat(infos.get("price"+cmpt).toString()));
					cmpt++;
				} while (infos.containsKey("price"+cmpt));
				Array<String> description = new Array<String>();
				cmpt = 0;
				do {
					description.add(infos.get("description"+cmpt).toString());
					cmpt++;
				} while (infos.containsKey("description"+cmpt));
				String type = infos.get("type").toString();
				String id = infos.get("id").toString();
				String iconValue = infos.get("icon").toString();
				int currentLevel = 0;
				boolean isBought = false;
				// More than one price marks a leveled item, whose saved level is stored under its
				// id; a single-price item instead has a saved bought flag under its id.
				if (price.size>1) {
					currentLevel = Save.prefs.getInteger(infos.get("id").toString(),0);
				} else {
					isBought = Save.prefs.getBoolean(infos.get("id").toString(),false);
				}
				
				MySprite icon = iconItemsSprite.get(iconValue);
				ShopItem si = new ShopItem(color,price,isBought,icon,type,description,id,currentLevel);
				if (infos.get("type").toString().equals("hat")) {	
					// The hat index comes from the id ("hat3" gives 3) and selects both the
					// Hat.Type value and whether the hat is shown equipped.
					int hatIndex = Integer.parseInt(id.replaceAll("hat",""));
					si.setHatType(Hat.Type.values()[hatIndex]);
					si.itemIndex = hatIndex;
					if (Player.currentHat != null) {						
						if (Player.currentHat == Hat.Type.values()[hatIndex]) {
							si.isEquiped = true;							
						}
					}
				} else if (infos.get("type").toString().equals("body")) {
					// Every body item is marked equipped when the player wears SKIN_SUPERMAN.
					if (Player.currentBody.equals(Player.SKIN_SUPERMAN)) {
						si.isEquiped = true;
					}
				}
				itemsList.add(si);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds one entry per saved slot: the matching item of the current list, or null for an empty
	 * string or an id not in the list. Found items are marked equipped.
	 */
	private Array<ShopItem> setEquipedItems() {
		Array<ShopItem> items = new Array<ShopItem>();
		Array<String> strItems = Save.getEquipedItems();
		for (int i=0;i<strItems.size;i++) {
			if (!strItems.get(i).equals("")) {
				items.add(getShopItemFromId(strItems.get(i)));				
			} else {
				items.add(getShopItemFromId(null));
			}
			if (items.get(i) != null) items.get(i).isEquiped = true;
		}
		return items;
	}
	
	private ShopItem getShopItemFromId(String id) {
		for (int i=0;i<itemsList.size;i++) {
			if (itemsList.get(i).id.equals(id))
				return itemsList.get(i);
		}
		return null;
	}

	/**
	 * Copies type, id, icon and the numbered description and price attributes into a map.
	 * Element.get throws when an attribute is missing, so each loop stops at the first missing
	 * number.
	 */
	private HashMap<String,Object> loadItem(XmlReader.Element item) {
		HashMap<String,Object> infos = new HashMap<String,Object>();
		infos.put("type", item.get("type"));
		infos.put("id", item.get("id"));
		infos.put("icon", item.get("icon"));
		int cmpt = 0;
		boolean ok = true;
		do {			
			try {
				infos.put("description"+cmpt, item.get("description"+cmpt));
			} catch (Exception e) {
				ok = false;
			}
			cmpt++;
		} while (ok);	
		cmpt = 0;
		ok = true;
		do {			
			try {
				infos.put("price"+cmpt, item.get("price"+cmpt));
			} catch (Exception e) {
				ok = false;
			}
			cmpt++;
		} while (ok);	
		return infos;
	}

	@Override
	public void resetProcessor() {
		Gdx.input.setInputProcessor(input);		
	}

}
