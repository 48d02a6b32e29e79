/*
 * Shows a horizontally scrolling row of world pictures over the main menu, which keeps updating
 * and drawing beneath it. Each update does one of two things. It may animate a transition:
 * shrinking or growing the pictures around the level select screen, or sliding away back to the
 * menu. Otherwise it handles touch: dragging scrolls, a fast or long release snaps to a world, a
 * tap on a world opens its level select, and pressing then releasing the back button starts the
 * return. Scroll positions are in pixels, with world n at n times limit.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Tools;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class WorldSelectScreen implements Screen {
	public MainMenuScreen parentScreen;
	public InputManager input;

	public Array<String> completions;

	public int xOffset;
	public int buttonState;
	public int startX;
	public int currentScrollX;
	public boolean catchingUp;
	public int scrollGoal;

	public int currentWorld;
	public boolean backToMainMenu;
	public boolean gotoLevelSelect;
	public boolean backFromLevelSelect;
	public int limit;
	public int scrollX;
	public float scrollSpeed;
	public float worldPop = 1;

	/**
	 * With no parent, builds a main menu already slid off to the side with PLAY selected, and sets
	 * worldPop to 0 so the pictures are drawn at zero size until backFromLevelSelect grows them.
	 */
	public WorldSelectScreen(MainMenuScreen parent, int currentWorld) {
		if(parent == null){
			parent = new MainMenuScreen();
			parent.selectedMenu = MenuButton.Type.PLAY;
			parent.xOffset = Sqware.ORIG_WIDTH;
			parent.timer = 100;
			worldPop = 0;
		}
		this.parentScreen = parent;
		this.input = new InputManager();
		// Parks the last touch far off screen so no hit test matches before the first real touch.
		input.lastCoords = new Vector2(-400, -400);
		this.xOffset = Sqware.ORIG_WIDTH;
		this.buttonState = 0;
		this.startX = -1;
		this.currentScrollX = 0;
		this.catchingUp = false;
		this.scrollGoal = 0;
		this.currentWorld = currentWorld;
		this.backToMainMenu = false;
		this.backFromLevelSelect = gotoLevelSelect = false;
		this.limit = Gfx.wsWorldPic.get(0).getWidth() + 20;//the limit is the sprite width plus the space between two sprites
		// All three scroll values start on the chosen world, for example world 2 with a 300 pixel
		// picture gives 2 * 320 = 640.
		this.scrollX = this.currentScrollX = this.scrollGoal = currentWorld * limit;
		this.scrollSpeed = 0;
		completions = Tools.getCompletions();
		
		// Moves the drag anchor onto the parked coordinates so a slide measured later starts from
		// a known point.
		input.getSlideValue(true);
	}

	@Override
	public void update() {
		input.timeInput();
		
		// The menu behind is updated first each frame; its xOffset is what the return to the menu
		// waits on.
		parentScreen.update();
		
		if (input.backPressed) {
			input.backPressed = false;
			if(!backToMainMenu) quitScreen();
		}
		
		if (gotoLevelSelect) {
			// Shrinks the pictures in four updates, from 1 down to 0, while the level select
			// screen is shown.
			worldPop -= 1f / 4f;
			if (worldPop < 0)
				worldPop = 0;
		} else if (backFromLevelSelect) {
			worldPop += 1f / 4f;
			if (worldPop > 1){
				worldPop = 1;
				backFromLevelSelect = false;
			}
		} else if (backToMainMenu) {
			xOffset += 40;
			// The switch happens only once the parent has slid fully back to 0. Its touch flags
			// and coordinates are then cleared so the touch that left this screen does not count
			// as a press there.
			if (parentScreen.xOffset == 0){
				Sqware.setCurrentScreenNoInit(parentScreen);
				parentScreen.resetProcessor();
				parentScreen.input.isTouchDown = false;
				parentScreen.input.isTouchUp = false;
				parentScreen.input.lastCoords.x = 0;
				parentScreen.input.lastCoords.y = 0;
			}
		} else {
			// update everything
			if (xOffset > 0)
				xOffset -= 40;

			// Animates toward scrollGoal by scrollSpeed pixels per update, snapping onto the goal
			// when it would overshoot and then ending the animation with a release sound.
			if (catchingUp) {
				if (scrollX > scrollGoal) {
					scrollX = (int) (scrollX - scrollSpeed);
					if (scrollX < scrollGoal) {
						scrollX = scrollGoal;
						currentScrollX = scrollGoal;
						catchingUp = false;
						Sfx.play(Sfx.sfx_bleep_release);
					}
				} else if (scrollX < scrollGoal) {
					scrollX = (int) (scrollX + scrollSpeed);
					if (scrollX > scrollGoal) {
						scrollX = scrollGoal;
						currentScrollX = scrollGoal;
						catchingUp = false;
						Sfx.play(Sfx.sfx_bleep_release);
					}
				} else {
					catchingUp = false;
					currentScrollX = scrollGoal;
					Sfx.play(Sfx.sfx_bleep_release);
				}
			} else {
				if (input.fingerOnScreen) {
					// maybe dragging to scroll
					if (startX == -1) {
						// The first frame of a touch only records the anchor. For example, a touch
						// at x 300 with scrollX 0 stores 300, and moving the finger to 250 then
						// gives scrollX 50.
						startX = (int) input.lastCoords.x + scrollX;
					} else {
						scrollX = (startX - (int) input.lastCoords.x);

						// stick to the current position if the drag is small
						if (Math.abs(scrollX - currentScrollX) < 10)
							scrollX = currentScrollX;

						// do not go out of the bounds
						if (scrollX < 0)
							scrollX /= 8;
						else if (scrollX > (Gfx.wsWorldPic.size - 1) * limit) {
							int offset = scrollX - (Gfx.wsWorldPic.size - 1) * limit;
							scrollX = (Gfx.wsWorldPic.size - 1) * limit + offset / 8;
						}
					}

					// Sliding the finger off the back button, with its 20 pixel margin, releases
					// it without leaving the screen.
					if (!Gfx.wsBack.get(0).isTouched(input.lastCoords, 20) && buttonState == 1) {
						buttonState = 0;
						Sfx.play(Sfx.sfx_bleep_release);
					}
				}
				if (input.isTouchDown) {
					// is it a click
					input.isTouchDown = false;
					if (Gfx.wsBack.get(0).isTouched(input.lastCoords, 20)) {
						if (buttonState == 0) {
							buttonState = 1;
							Sfx.play(Sfx.sfx_bleep_push);
						}
					} else
						buttonState = 0;
				}
				if (input.isTouchUp) {

					// A release on the pressed back button leaves the screen; quitScreen clears
					// isTouchUp there.
					if (buttonState == 1) {
						quitScreen();
						Sfx.play(Sfx.sfx_bleep_release);
					} else {
						// Clears both flags so the release is handled once.
						input.isTouchDown = false;
						input.isTouchUp = false;

						startX = -1;

						int diffX = Math.abs(scrollX - currentScrollX);
						int worldDiff;
						// A position outside 0 to size times limit forces diffX to 20 so the
						// release is never taken as a tap.
						if (scrollX < 0 || scrollX > Gfx.wsWorldPic.size * limit)
							diffX = 20;
						if (diffX < 10) {
							// check world select
							for (int i = 0; i < Gfx.wsWorldPic.size - 1; i++) {
								if (Gfx.wsWorldPic.get(i).isTouched(input.lastCoords)) {
									Sqware.setCurrentScreen(new LevelSelectScreen(this, i + 1));
									gotoLevelSelect = true;
									Sfx.play(Sfx.sfx_bleep_push);
									return;
								}
							}
						}
						float speedX;
						int limitSpeed = 8;
						// releaseSpeedValue.x is pixels per update over the whole touch, so a
						// fling faster than 8 moves exactly one world. A negative speed means the
						// finger moved left, which goes forward.
						if (Math.abs((speedX = input.releaseSpeedValue.x)) > limitSpeed) {
							if (speedX < 0) {
								currentWorld++;
							} else {
								currentWorld--;
							}
							scrollSpeed = Math.abs(speedX);
						} else {
							// A slow release moves by whole multiples of limit dragged, forward or
							// back; less than one limit stays on the same world.
							worldDiff = diffX / limit;
							currentWorld += scrollX < currentScrollX ? -worldDiff : worldDiff;
							scrollSpeed = 10;
						}
						// Sets a floor of 10 pixels per update so slow flings still settle
						// quickly.
						if (scrollSpeed < 10)
							scrollSpeed = 10;
						if (currentWorld < 0)
							currentWorld = 0;
						else if (currentWorld >= Gfx.wsWorldPic.size)
							currentWorld = Gfx.wsWorldPic.size - 1;
						// Clamps the world to the pictures that exist, then hands the move to the
						// catch-up animation.
						scrollGoal = currentWorld * limit;
						catchingUp = true;
					}
				}
			}
		}
	}
	
	/**
	 * Sets backToMainMenu, which makes later updates slide this screen right by 40 pixels each
	 * while the menu comes back, and clears the menu's selection.
	 */
	private void quitScreen(){
		currentWorld = 1;
		scrollX = 0;
		input.isTouchUp = false;
		buttonState = 0;
		backToMainMenu = true;
		parentScreen.selectedMenu = MenuButton.Type.NONE;
	}

	@Override
	public void draw() {
		parentScreen.draw();
		Gfx.spriteBatch.begin();
		
		float moveOthers = 0;
		for (int i = 0; i < Gfx.wsWorldPic.size; i++) {
			// Each picture is centred on screen, then offset by its index times its width plus the
			// 20 pixel gap, the slide-in xOffset and the scroll.
			int centeredX = (int) ((Sqware.ORIG_WIDTH - Gfx.wsWorldPic.get(i).getWidth()) / 2f);
			int x = (Gfx.wsWorldPic.get(i).getWidth() + 20) * i + centeredX + xOffset;
			float sx = Gfx.wsWorldPic.get(i).getWidth(), sy = Gfx.wsWorldPic.get(i).getHeight();
			float ex = 0;
			// Before the first world, the scroll is not applied. Instead every picture is widened
			// by the overshoot and the ones after the first are pushed right by it, giving a
			// stretch effect.
			if (scrollX <= 0) {
				ex = -scrollX;
				moveOthers = -scrollX;
			} else if (scrollX >= (Gfx.wsWorldPic.size - 1) * limit && i == Gfx.wsWorldPic.size - 1) {
				x -= scrollX;
				int offset = scrollX - (Gfx.wsWorldPic.size - 1) * limit;
				ex = offset;
			} else {
				x -= scrollX;
			}
			sx += ex;

			if (i > 0)
				x += moveOthers;

			// Centres the scaled picture in its full box. A 200 pixel width at worldPop 0.5 is
			// drawn 100 wide, shifted by 50.
			float popEx = (sx - (worldPop * sx)) / 2f;
			float popEy = (sy - (worldPop * sy)) / 2f;
			Gfx.drawImage(Gfx.wsWorldPic.get(i), x + popEx, (Sqware.ORIG_HEIGHT - Gfx.wsWorldPic.get(0).getHeight()) / 2f
					+ popEy, worldPop * sx, worldPop * sy);
			if (i == Gfx.wsWorldPic.size - 1) {
				Gfx.faceFont.setColor(Color.WHITE);
				// The label stretches 1% per pixel of overshoot, so 40 pixels gives a horizontal
				// scale of 1.4.
				Gfx.faceFont.setScale(1 + .01f * ex, 1);
				float _x = x + popEx;
				float _y = (Sqware.ORIG_HEIGHT - Gfx.wsWorldPic.get(0).getHeight()) / 2f + popEy;
				_y += Gfx.wsWorldPic.get(0).getHeight() / 2;
				_x += (sx - Gfx.faceFont.getBounds(Translation.values.get("comingSoon")).width) / 2f;
				Gfx.faceFont.draw(Gfx.spriteBatch, Translation.values.get("comingSoon"), _x, _y);
			}
			if (worldPop > 0 && i < completions.size) {
				String str = completions.get(i);
				float tx = x + popEx;
				Gfx.faceFont.setColor(Color.BLACK);
				Gfx.faceFont.setScale(worldPop);
				tx += (sx - Gfx.faceFont.getBounds(str).width) / 2f;
				Gfx.faceFont.draw(Gfx.spriteBatch, completions.get(i), tx, Gfx.wsWorldPic.get(i).y
						- 20);
			}

			// draw text
			MySprite sprTxt = Gfx.wsWorldText.get(Translation.language);
			MySprite sprTxtNum = Gfx.wsWorldTextNum.get(i + 1);
			float mx = x;
			float sx2 = sprTxt.getWidth(), sy2 = sprTxt.getHeight();
			sx2 += ex;
			popEx = (sx - (worldPop * sx)) / 2f;
			popEy = (sy2 - (worldPop * sy2)) / 2f;
			mx += (sx - sx2 - sprTxtNum.getWidth()) / 2f;
			Gfx.drawImage(sprTxt, mx + popEx, 100 + popEy, worldPop * sx2, worldPop * sy2);
			mx += 10 + sx2;
			float sx3 = sprTxtNum.getWidth(), sy3 = sprTxtNum.getHeight();
			sx3 += ex / 4f;
			popEx = (sx3 - (worldPop * sx3)) / 2f;
			popEy = (sy3 - (worldPop * sy3)) / 2f;
			Gfx.drawImage(sprTxtNum, mx + popEx, 100 + popEy, worldPop * sx3, worldPop * sy3);
		}
		// The back button sprite is indexed by buttonState, 0 for normal and 1 for pressed, and
		// slides in with xOffset.
		if (worldPop > 0)
			Gfx.drawImage(Gfx.wsBack.get(buttonState), xOffset + 24, 20f);
		Gfx.spriteBatch.end();
	}

	@Override
	public void init() {
		// Routes libGDX input events into this screen's InputManager, which update reads each
		// frame.
		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void resetProcessor() {
		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void dispose() {
	}
}
