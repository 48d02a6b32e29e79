/*
 * Shows the end-of-tutorial overlay on top of a running TutorialScreen, which it keeps updating
 * and drawing underneath. Each update scrolls the world until the moon settles at a fixed height,
 * and fades in a separator and a back-to-menu button as the moon gets close. Releasing a touch on
 * the button starts a fade to black, and the main menu opens once that fade completes. init and
 * resetProcessor route input to this screen's own InputManager, and dispose hands input back to
 * the parent's.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.entities.World;
import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

public class EndTutorialScreen implements Screen{

	public TutorialScreen parentScreen;

	public OrthographicCamera endCamera;

	public MenuButton mainMenuButton;

	public int selectedButton;
	public boolean exitEndLevel;
	public float globalAlpha;
	/**
	 * Target height for the moon: the world scrolls until the moon's adjusted height equals this
	 * value.
	 */
	public int moonPosition;
	/**
	 * Opacity of the separator and the button, derived each update from the moon's distance to its
	 * target.
	 */
	public float alpha;

	public Vector3 origWorldCameraPosition;

	public InputManager input;

	public EndTutorialScreen(TutorialScreen parentScreen){
		this.parentScreen = parentScreen;		
		moonPosition = 200 - 5;

		endCamera = new OrthographicCamera();
		endCamera.setToOrtho(false, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);

		exitEndLevel = false;
		selectedButton = 0;
		globalAlpha = 0;

		int sx = (Sqware.ORIG_WIDTH - Gfx.menuButton.get(0).getWidth()) / 2;
		mainMenuButton = new MenuButton(sx, 40, Translation.values.get("backToMenu"), MenuButton.Type.MENU, Gfx.menuButton);
		mainMenuButton.alpha = 0;

		alpha = 0f;

		input = new InputManager();

	}

	@Override
	public void update() {
		parentScreen.update();

		mainMenuButton.alpha = alpha;

		// Make camera descends
		int camY = (int) World.worldCamera.position.y;
		int addCamY = (int) (World.originalScrollY - camY);
		// Moon height, offset by how far the world camera sits from World.originalScrollY.
		int downY = (int) parentScreen.world.moon.position.y + addCamY;

		float dScrollMoon = Math.abs(downY - moonPosition);
		if(dScrollMoon > 0){
			// The overlay fades in over the last 50 units: a distance of 25 gives 1 - 25/50 = 0.5,
			// and any distance of 50 or more clamps to 0. A distance of exactly 0 leaves alpha at
			// its last value.
			alpha = 1 - dScrollMoon/50;
			if(alpha < 0){
				alpha = 0;
			}
		}

		if(downY > moonPosition){
			// The step shrinks as the moon nears its target: a distance of 120 scrolls ceil(2.4) =
			// 3 per update, and any distance up to 50 scrolls 1.
			World.scrollY += (int) Math.ceil(dScrollMoon/50);
			if(downY < moonPosition){
				downY = moonPosition;
			}
		}else if(downY < moonPosition){
			World.scrollY -= (int) Math.ceil(dScrollMoon/50);
			if(downY > moonPosition){
				downY = moonPosition;
			}
		}


		if(!exitEndLevel){

			// The button shows pressed while the touch is over it, and acts only on release over
			// it. Clearing isTouchUp stops the same release from being handled twice.
			if(mainMenuButton.isTouched(input.lastCoordsFitted)){
				mainMenuButton.setState(1);
				if(input.isTouchUp){
					input.isTouchUp = false;
					mainMenuButton.setState(0);
					exitEndLevel = true;
					selectedButton = 2;
				}
			}else{
				mainMenuButton.setState(0);
			}

		}else{
			// After about 50 updates of +0.02 the fade passes 1, and selectedButton 2 then opens
			// the main menu.
			globalAlpha += 0.02f;
			if(globalAlpha > 1){
				globalAlpha = 1;
				if(selectedButton == 2){
					Sqware.setCurrentScreen(new MainMenuScreen());
				}
			}
		}

	}

	@Override
	public void draw() {
		parentScreen.draw();

		Gfx.spriteBatch.setProjectionMatrix(endCamera.combined);

		// The tint set here scales the separator and the button by alpha; resetting it to opaque
		// after end() keeps later draws untinted.
		Gfx.spriteBatch.setColor(1, 1, 1, alpha);
		Gfx.spriteBatch.begin();

		Gfx.drawImage(Gfx.endLevelSeparation, (Sqware.ORIG_WIDTH - Gfx.endLevelSeparation.getWidth())/2, 150);

		mainMenuButton.draw();

		// Fade out
		if(exitEndLevel){
			Gfx.fullRectangle.alpha = globalAlpha;
			Gfx.drawImage(Gfx.fullRectangle, 0, 0, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
		}

		Gfx.spriteBatch.end();
		Gfx.spriteBatch.setColor(1, 1, 1, 1);
	}

	@Override
	public void dispose() {
		Gdx.input.setInputProcessor(parentScreen.input);
	}

	@Override
	public void init() {

		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void resetProcessor() {

		Gdx.input.setInputProcessor(input);
	}
}
