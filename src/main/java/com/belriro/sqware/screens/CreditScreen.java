/*
 * Shows a credits panel on top of the still-running main menu, sliding it in from the right and
 * back out again by shifting every drawn element by xOffset. init must run before update, because
 * it creates the InputManager that update reads, turns ads off and sets the slide-in start point.
 * Each frame, update first runs the parent menu, then either slides the panel in and polls the
 * back key and back button, or slides it out. Once the parent's own xOffset reaches 0, control
 * returns to the parent without re-running its init.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class CreditScreen implements Screen {

	public MainMenuScreen parentScreen;
	public InputManager input;

	public OrthographicCamera camera;

	/**
	 * Horizontal shift added to every x coordinate in draw. init sets it to ORIG_WIDTH so the
	 * panel starts fully off screen to the right, and update moves it 40 px per frame.
	 */
	public int xOffset;
	public boolean backToMainMenu;

	/**
	 * 0 means released and 1 means pressed. It doubles as the index into Gfx.wsBack, so it picks
	 * the back button sprite directly.
	 */
	public int backButtonState;

	/* translation */
	private static String txt_gil, txt_t4ils, txt_synthesis, txt_twitGil, txt_twitChris, txt_contact, txt_copyright;

	public CreditScreen(MainMenuScreen parent) {
		parentScreen = parent;
		backButtonState = 0;
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
		initTranslations();
	}

	/**
	 * The strings are static and rebuilt only when a CreditScreen is constructed, so they keep the
	 * language that was active at that moment.
	 */
	private static void initTranslations() {
		txt_gil = Translation.values.get("graphics") + " Alex Martin (pixelfox)";
		txt_t4ils = Translation.values.get("code") + " Sam Carter (codewren)";
		txt_synthesis = Translation.values.get("music") + " : Nightglow";
		txt_twitGil = "@pixelfox";
		txt_twitChris = "@codewren";
		txt_contact = Translation.values.get("contact") + " contact@studio.example";
		txt_copyright = " Example Studio - 2013";
	}

	@Override
	public void update() {
		// The parent keeps updating behind the panel, and the exit test below depends on the
		// parent's xOffset, which only the parent's update changes.
		parentScreen.update();

		if (backToMainMenu) {
			// This offset has no upper bound; the switch back is triggered by the parent's offset,
			// not this one.
			xOffset += 40;
			if (parentScreen.xOffset == 0) {
				// We are back!
				Sqware.setCurrentScreenNoInit(parentScreen);
				// setCurrentScreenNoInit skips the parent's init, so its input processor and stale
				// touch flags are reset by hand here; otherwise the touch that pressed Back could
				// be read as a menu tap.
				parentScreen.resetProcessor();
				parentScreen.input.isTouchDown = false;
				parentScreen.input.isTouchUp = false;
				parentScreen.input.lastCoords.x = 0;
				parentScreen.input.lastCoords.y = 0;
			}
		} else {

			if (xOffset > 0) {
				xOffset -= 40;
			}

			// Back button
			if (input.backPressed) {
				input.backPressed = false;
				if (!backToMainMenu) {
					quitScreen();
				}
			}

			// Check if back button is touched
			if (Gfx.wsBack.get(0).isTouched(input.lastCoords, 20)) {
				// A sound plays only when the state changes, so holding a finger on the button
				// does not replay it every frame.
				if (backButtonState != 1) {
					backButtonState = 1;
					Sfx.play(Sfx.sfx_bleep_push);
				}
			} else {
				if (backButtonState != 0) {
					backButtonState = 0;
					Sfx.play(Sfx.sfx_bleep_release);
				}
			}

			if (input.isTouchUp) {
				// Clearing both flags makes each release count once; only a release while the
				// button shows as pressed quits.
				input.isTouchDown = false;
				input.isTouchUp = false;

				// Back button
				if (backButtonState == 1) {
					if (!backToMainMenu) {
						quitScreen();
						Sfx.play(Sfx.sfx_bleep_release);
					}
				}
			}
		}
	}

	/**
	 * Only sets flags: the slide-out itself happens over the following update calls.
	 */
	private void quitScreen() {
		input.isTouchUp = false;

		backToMainMenu = true;
		parentScreen.selectedMenu = MenuButton.Type.NONE;
	}

	@Override
	public void draw() {
		parentScreen.draw();

		// The camera uses the fixed ORIG_WIDTH by ORIG_HEIGHT space, so all positions below are in
		// that logical resolution.
		Gfx.spriteBatch.setProjectionMatrix(camera.combined);
		Gfx.spriteBatch.begin();
		MySprite spr = Gfx.creditsTxt.get(Translation.language);
		Gfx.drawImage(spr, (Sqware.ORIG_WIDTH - spr.getWidth()) / 2 + xOffset, Sqware.ORIG_HEIGHT - spr.getHeight() * 2);

		Gfx.drawImage(Gfx.logos.get(0), xOffset + 30, spr.y - 110);
		Gfx.drawImage(Gfx.logos.get(1), Sqware.ORIG_WIDTH - Gfx.logos.get(1).getWidth() - 50 + xOffset, spr.y - 90);

		Gfx.creditsBg.alpha = 0.9f;
		Gfx.drawImage(Gfx.creditsBg, (Sqware.ORIG_WIDTH - Gfx.creditsBg.getWidth()) / 2 + xOffset, 95);
		Gfx.faceFont.setColor(Color.BLACK);
		// The scale stays at 0.8 after drawing; init sets it back to 1.
		Gfx.faceFont.setScale(.8f);

		// The rows sit 60 px apart going down from 490, and the two handles are indented 30 px
		// further than their heading.
		int yStart = 490;
		Gfx.faceFont.draw(Gfx.spriteBatch, txt_gil, Gfx.creditsBg.x + xOffset + 30, yStart);
		Gfx.faceFont.draw(Gfx.spriteBatch, txt_t4ils, Gfx.creditsBg.x + xOffset + 30, 430);
		Gfx.faceFont.draw(Gfx.spriteBatch, txt_synthesis, Gfx.creditsBg.x + xOffset + 30, 370);

		Gfx.faceFont.draw(Gfx.spriteBatch, Translation.values.get("twitter"), Gfx.creditsBg.x + xOffset + 30, 310);
		Gfx.faceFont.draw(Gfx.spriteBatch, txt_twitGil, Gfx.creditsBg.x + xOffset + 60, 280);
		Gfx.faceFont.draw(Gfx.spriteBatch, txt_twitChris, Gfx.creditsBg.x + xOffset + 60, 250);

		Gfx.faceFont.draw(Gfx.spriteBatch, txt_contact, Gfx.creditsBg.x + xOffset + 60, 190);

		Gfx.drawImage(Gfx.creditsCopyright, Gfx.creditsBg.x + 145 + xOffset, 35);
		Gfx.faceFont.draw(Gfx.spriteBatch, txt_copyright, Gfx.creditsBg.x + 120 + xOffset + 60, 60);

		Gfx.drawImage(Gfx.wsBack.get(backButtonState), 24 + xOffset, 20);
		Gfx.spriteBatch.end();
	}

	@Override
	public void dispose() {
		// Turns ads back on, undoing the showAds(false) in init.
		Sqware.androDesktopInterface.showAds(true);
	}

	@Override
	public void init() {
		input = new InputManager();
		xOffset = Sqware.ORIG_WIDTH;
		Gfx.faceFont.setScale(1);
		Gfx.faceFont.setColor(Color.BLACK);
		Sqware.androDesktopInterface.showAds(false);

		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void resetProcessor() {
		Gdx.input.setInputProcessor(input);
	}

}
