/*
 * Shows a 4-by-4 grid of level buttons for one world on top of the world-selection screen, which
 * keeps updating and drawing underneath. init builds the buttons and takes input. Each update
 * waits for the parent's pop-in, grows the buttons one after another, and then tracks presses.
 * Leaving shrinks the buttons and hands control back through quitScreen; choosing a level fades to
 * black and starts a GameScreen.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.LevelButton;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;

public class LevelSelectScreen implements Screen {
	public WorldSelectScreen parentScreen;
	
	public InputManager input;
	public OrthographicCamera camera;
	
	/**
	 * Index of the first unlocked button touched during the current press, or -1. Only that button
	 * is highlighted, so sliding onto another button does not select it.
	 */
	public int firstPressedButton;
	public Array <LevelButton> levelButtons;
	public float levelPop;
	
	public int timer;
	public int gotoLevel;
	public int currentWorld;
	
	public int backButtonState;
	public float alphaTransition;
	
	public boolean backToWorldSelect;
	
	/**
	 * With no parent, one is built for world - 1 with xOffset 0, and levelPop 1 makes init create
	 * full-size buttons; otherwise buttons start at zoom 0 and pop in.
	 */
	public LevelSelectScreen(WorldSelectScreen parent, int world) {
		if (parent == null) {
			parent = new WorldSelectScreen(null, world - 1);
			parent.xOffset = 0;
			levelPop = 1;
		}
		else levelPop = 0;
		this.currentWorld = world;
		parentScreen = parent;
	}
	
	public void update() {
		parentScreen.update();
		
		for (int i = 0 ; i < levelButtons.size ; i++) levelButtons.get(i).update();
		if (parentScreen.worldPop > 0) return; // sort of loading
		
		// The last button finishes popping last, so its zoom below 1 means the pop-in is still
		// running. Touches are cleared and moved off-screen so nothing gets pressed meanwhile.
		if (levelButtons.peek().zoom < 1 && !backToWorldSelect) {
			popButtons(1);
			input.isTouchDown = false;
			input.isTouchUp = false;
			input.lastCoordsFitted.x = -100;
			return;
		}
		
		if (backToWorldSelect) {
			if (levelButtons.peek().zoom > 0) {
				popButtons(0);
				input.isTouchDown = false;
				input.isTouchUp = false;
				input.lastCoordsFitted.x = -100;
				return;
			}
			else quitScreen();
		}
		
		if (input.backPressed) {
			input.backPressed = false;
			backToWorldSelect = true;
			return;
		}
		
		if (gotoLevel < 0) {
			for (int i = 0 ; i < levelButtons.size ; i++) {
				if (levelButtons.get(i).locked == false &&
						levelButtons.get(i).isTouched(input.lastCoordsFitted.x, input.lastCoordsFitted.y)) {
					if (firstPressedButton < 0) firstPressedButton = i;
					if (i == firstPressedButton) {
						levelButtons.get(i).setState(1);
					}
				}
				else {
					levelButtons.get(i).setState(0);
				}
			}
			
			// The back button counts as touched within a 20-unit margin. Its state doubles as the
			// image index in draw.
			if (Gfx.wsBack.get(0).isTouched(input.lastCoordsFitted, 20)) {
				if (backButtonState == 0) {
					backButtonState = 1;
					Sfx.play(Sfx.sfx_bleep_push);
				}
			}
			else if (backButtonState == 1){
				backButtonState = 0;
				Sfx.play(Sfx.sfx_bleep_release);
			}
			
			if (input.isTouchDown) {
				input.isTouchDown = false;
				for (int i = 0 ; i < levelButtons.size ; i++) {
					if (levelButtons.get(i).locked == true &&
							levelButtons.get(i).isTouched(input.lastCoordsFitted.x, input.lastCoordsFitted.y)) {
						levelButtons.get(i).shake();
						break;
					}
				}
			}
			
			if (input.isTouchUp) {
				firstPressedButton = -1;
				input.isTouchUp = false;
				input.lastCoordsFitted.x = -100;
				
				if (backButtonState == 1) {
					backButtonState = 0;
					backToWorldSelect = true;
					Sfx.play(Sfx.sfx_bleep_release);
					return;
				}
				
				for (int i = 0 ; i < levelButtons.size ; i++) {
					if (levelButtons.get(i).getState() == 1) {
						levelButtons.get(i).setState(0);
						gotoLevel = levelButtons.get(i).levelNumber;
						return;
					}
				}
			}
		}
		else {
			// Steps of 0.5 reach full black on the second update after the choice.
			alphaTransition += 0.5f;
			if (alphaTransition >= 1) {
				alphaTransition = 1;
				Sqware.setCurrentScreen(new GameScreen(currentWorld, gotoLevel, false));
			}
		}
	}
	
	/**
	 * Moves zoom toward goal in exact 0.25 steps. Each button after the first moves only once its
	 * predecessor is past a quarter of the way (zoom above 0.25 when growing, below 0.75 when
	 * shrinking). Growing example: button 0 reaches 0.5 on the second call, and button 1 starts in
	 * that call. A button landing on the goal plays a sound and ends the call.
	 */
	private void popButtons(float goal) {
		float speed = 0.25f;
		if (goal == 0) speed *= -1;
		
		for (int i = 0 ; i < levelButtons.size ; i++) {
			LevelButton b1 = levelButtons.get(i);
			
			if (i == 0) {
				if (b1.zoom == goal) continue;
				
				b1.zoom += speed;
				
				if (speed < 0 && b1.zoom <= goal) {
					b1.zoom = goal;
					Sfx.play(Sfx.sfx_bleep_push);
					break;
				}
				if (speed > 0 && b1.zoom >= goal) {
					b1.zoom = goal;
					Sfx.play(Sfx.sfx_bleep_release);
					break;
				}
				
				continue;
			}
			
			LevelButton b2 = levelButtons.get(i - 1);
			float ratio = b2.zoom;
			
			if (goal == 0) ratio = 1 - b2.zoom;
			if (ratio > 0.25f) {
				if (b1.zoom == goal) continue;
				
				b1.zoom += speed;
				
				if (speed < 0 && b1.zoom <= goal) {
					b1.zoom = goal;
					Sfx.play(Sfx.sfx_bleep_push);
					break;
				}
				if (speed > 0 && b1.zoom >= goal) {
					b1.zoom = goal;
					Sfx.play(Sfx.sfx_bleep_release);
					break;
				}
			}
		}
	}
	
	/**
	 * Switches back without re-initialising the parent, so its state is kept.
	 */
	private void quitScreen() {
		Gdx.input.setInputProcessor(parentScreen.input);
		Sqware.setCurrentScreenNoInit(parentScreen);
		
		parentScreen.gotoLevelSelect = false;
		parentScreen.backFromLevelSelect = true;
	}
	
	public void draw() {
		parentScreen.draw();
		Gfx.spriteBatch.setProjectionMatrix(camera.combined);
		Gfx.spriteBatch.begin();

		Gfx.drawImage(Gfx.wsBack.get(backButtonState), 24, 20);
		for (int i = 0 ; i < levelButtons.size ; i++) levelButtons.get(i).draw();
		Gfx.drawImage(Gfx.wsWorldText.get(Translation.language), 180, 25);
		Gfx.drawImage(Gfx.wsWorldTextNum.get(currentWorld), 180 + Gfx.wsWorldText.get(Translation.language).getWidth() + 10, 25);
		
		Gfx.spriteBatch.setColor(0, 0, 0, 1);
		Gfx.fullRectangle.alpha = alphaTransition;
		Gfx.drawImage(Gfx.fullRectangle, 0, 0, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
		Gfx.spriteBatch.setColor(1, 1, 1, 1);

		Gfx.spriteBatch.end();
	}
	
	public void dispose() {
		
	}
	
	/**
	 * Must run before update or draw, which use what is created here.
	 */
	public void init() {
		alphaTransition = 0;
		backToWorldSelect = false;
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
		
		input = new InputManager();
		input.lastCoordsFitted.x = -200;
		
		firstPressedButton = -1;
		
		backButtonState = 0;
		
		timer = 0;
		gotoLevel = -1;
		
		levelButtons = new Array <LevelButton> ();
		
		// 4 rows of 4 buttons, built from the top row down
		for (int j = 3 ; j >= 0 ; j--) {
			for (int i = 0 ; i < 4 ; i++) {
				int x = (Gfx.lsLevel.get(0).getWidth() + 24) * i + 24;
				int y = (Gfx.lsLevel.get(0).getHeight() + 20) * j + 130;
				// number equals 13 + i - 4j, so the top row (j = 3) holds levels 1 to 4. Buttons
				// are added in level order, which makes level 16 last.
				int number = 17 - (4 - i + j * 4);
				
				levelButtons.add(new LevelButton(currentWorld , number, x, y, levelPop));
			}
		}
		
		Gdx.input.setInputProcessor(input);
	}
	
	public void resetProcessor() {
		Gdx.input.setInputProcessor(input);
	}
}
