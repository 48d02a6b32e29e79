/*
 * Shows an options panel that slides in over the main menu and lets the player toggle music and
 * sound, pick a graphics quality and pick a language. Each update first advances the parent menu.
 * While open, the panel slides toward xOffset 0 and handles touches; once leaving, it slides right
 * and hands control back when the parent's own xOffset reaches 0. draw renders the parent first,
 * then the panel shifted by xOffset, and rebuilds the switch hit rectangles there, so update's hit
 * tests use the rectangles from the last drawn frame. init must run before update, because it
 * creates the InputManager.
 */
package com.belriro.sqware.screens;

import static com.belriro.sqware.main.Sqware.ORIG_HEIGHT;
import static com.belriro.sqware.main.Sqware.ORIG_WIDTH;
import static com.belriro.sqware.main.Sqware.setCurrentScreenNoInit;
import static com.belriro.sqware.tools.Gfx.drawImage;
import static com.belriro.sqware.tools.Gfx.wsBack;
import static com.belriro.sqware.tools.Globals.GFX;
import static com.belriro.sqware.tools.Globals.MUSIC;
import static com.belriro.sqware.tools.Globals.SOUND;
import static com.belriro.sqware.tools.Translation.language;
import static com.belriro.sqware.tools.Translation.values;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;

public class OptionsScreen implements Screen {
	public OrthographicCamera camera;
	
	public InputManager input;
	/**
	 * Horizontal shift of the whole panel in virtual pixels; init sets it to ORIG_WIDTH (fully off
	 * to the right) and update moves it by 40 per frame.
	 */
	public int xOffset;
	
	public MainMenuScreen parentScreen;
	/**
	 * Either 0 or 1, used directly as the index into wsBack; 1 means the last touch is over the
	 * back button.
	 */
	public int backButtonState;
	
	/**
	 * Hit areas for the two toggles, reset in every draw to where the slider background was just
	 * drawn.
	 */
	public Rectangle musicSwitch;
	public Rectangle soundSwitch;
	
	/**
	 * Cached translated quality labels in the order high, medium, low; they must be rebuilt
	 * whenever the language changes.
	 */
	public String[] gfxValues;
	
	/**
	 * Set only by quitScreen; from then on update only runs the exit slide.
	 */
	public boolean backToMainMenu;
	
	public OptionsScreen(MainMenuScreen parentScreen) {
		this.parentScreen = parentScreen;
		backButtonState = 0;
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, ORIG_WIDTH, ORIG_HEIGHT);
		
		musicSwitch = new Rectangle();
		soundSwitch = new Rectangle();
		gfxValues = new String[]{values.get("high"), values.get("medium"), values.get("low")};
	}
	
	public void update() {
		// The parent menu keeps updating every frame, because the exit below waits on the parent's
		// xOffset reaching 0.
		parentScreen.update();
		
		if (backToMainMenu) {
			xOffset += 40;
			// Control returns when the parent has finished sliding, not when this panel is off
			// screen. The parent's touch flags and last coordinates are cleared so the release
			// that pressed back is not read by the menu.
			if (parentScreen.xOffset == 0) {
				setCurrentScreenNoInit(parentScreen);
				parentScreen.resetProcessor();
				parentScreen.input.isTouchDown = false;
				parentScreen.input.isTouchUp = false;
				parentScreen.input.lastCoords.x = 0;
				parentScreen.input.lastCoords.y = 0;
			}
		} else {
			// Slide-in: xOffset drops by 40 each frame while it is still positive.
			if (xOffset > 0) {
				xOffset -= 40;
			}
		
			if (input.backPressed) {
				input.backPressed = false;
				if (!backToMainMenu) {
					quitScreen();
				}
			}
			
			// The back button is highlighted while the last fitted touch lies on it, with a
			// 20-pixel margin. The bleep plays only on a state change, not on every frame.
			if (wsBack.get(0).isTouched(input.lastCoordsFitted, 20)) {
				if (backButtonState == 0) {
					backButtonState = 1;
					Sfx.play(Sfx.sfx_bleep_push);
				}
			} else if (backButtonState == 1) {
				backButtonState = 0;
				Sfx.play(Sfx.sfx_bleep_release);
			}
			
			// The touch-down flag is consumed here so a press acts once. Music and sound are
			// exclusive through else-if, but the quality and language loops still test the same
			// point.
			if (input.isTouchDown) {
				input.isTouchDown = false;
				
				if (musicSwitch.contains(input.lastCoordsFitted.x, input.lastCoordsFitted.y)) {
					MUSIC = !MUSIC;
					
					if (MUSIC) {
						Sfx.play(Sfx.sfx_bleep_push);
					} else {
						Sfx.play(Sfx.sfx_bleep_release);
					}
				} else if (soundSwitch.contains(input.lastCoordsFitted.x, input.lastCoordsFitted.y)) {
					SOUND = !SOUND;
					
					if (SOUND) {
						Sfx.play(Sfx.sfx_bleep_push);
					} else {
						Sfx.play(Sfx.sfx_bleep_release);
					}
				}
				
				// ###### GFX ######
				for (int i = 0; i < Gfx.optionsQuality.size; i++) {
					// Skipping the current quality avoids re-applying it and replaying the sound
					// on a tap of the selected icon.
					if (GFX != i && Gfx.optionsQuality.get(i).isTouched(input.lastCoordsFitted, 10)) {
						GFX = i;
						Gfx.applyQuality();
						Sfx.play(Sfx.sfx_bleep_push);
					}
				}
				
				for (int i = 0; i < Gfx.optionsLanguage.size; i++) {
					if (Gfx.optionsLanguage.get(i).isTouched(input.lastCoordsFitted, 10) && language != i) {
						Sfx.play(Sfx.sfx_bleep_push);
						language = i;
						Translation.loadTranslations();
						// The cached labels still hold the old language's strings after
						// loadTranslations, so they are rebuilt here.
						gfxValues = new String[]{values.get("high"), values.get("medium"), values.get("low")};
					}
				}
			}
			
			// Leaving is triggered on release, and only if the finger is still over the back
			// button.
			if (input.isTouchUp) {
				input.isTouchDown = false;
				input.isTouchUp = false;
				
				if (backButtonState == 1 && !backToMainMenu) {
					quitScreen();
					Sfx.play(Sfx.sfx_bleep_release);
				}
			}
		}
	}
	
	/**
	 * Starts the exit. Moving lastCoordsFitted.x to ORIG_WIDTH makes the next back-button hit test
	 * fail, which lets that test return backButtonState to 0. The parent's selection is cleared,
	 * and its button labels are refreshed because the language may have changed here.
	 */
	private void quitScreen() {
		input.isTouchUp = false;
		input.isTouchDown = false;
		input.lastCoordsFitted.x = ORIG_WIDTH;
		backButtonState = 0;
		backToMainMenu = true;
		
		parentScreen.selectedMenu = MenuButton.Type.NONE;
		parentScreen.updateButtonsTranslation();
	}
	
	public void draw() {
		parentScreen.draw();
		
		Gfx.faceFont.setScale(1f);
		Gfx.faceFont.setColor(Color.BLACK);
		Gfx.faceFontBig.setScale(.6f);
		Gfx.faceFontBig.setColor(Color.BLACK);
		
		Gfx.spriteBatch.setProjectionMatrix(camera.combined);
		
		Gfx.spriteBatch.begin();
		
			// Options logo
			int x = Math.round((ORIG_WIDTH - Gfx.optionsLogo.getWidth()) / 2) + xOffset;
			float y = ORIG_HEIGHT - Gfx.optionsLogo.getHeight() - 75;
			drawImage(Gfx.optionsLogo, x, y);
			
			// Switches
			float heightBg = Gfx.optionsBg.getHeight() * 1.15f;
			x = xOffset;
			y = 125;
			drawImage(Gfx.optionsBg, x, y, Gfx.optionsBg.getWidth(), heightBg);
			
			int switchOffset = 10;
			int xAlign = xOffset + 25;
			// Rows are laid out downward from the background's top: music, sound 75 lower, quality
			// 90 below that, language 220 further. The position is read back from the sprite after
			// drawImage placed it.
			int yPos = Gfx.optionsBg.y + (int)heightBg - 75;
			drawImage(Gfx.optionsMusic, xAlign, yPos);
			Gfx.faceFontBig.draw(Gfx.spriteBatch, values.get("music"), xAlign + 75, yPos + 35);
			drawImage(Gfx.optionsSlideBg, xAlign + 300, yPos - 6);
			// The hit box reaches 10 left of and below the slider background. It is 20 wider, so
			// it has 10 on each side, and 25 taller, so it has 15 above.
			musicSwitch.set(Gfx.optionsSlideBg.x - switchOffset, Gfx.optionsSlideBg.y - switchOffset, Gfx.optionsSlideBg.getWidth() + 20, Gfx.optionsSlideBg.getHeight() + (switchOffset * 2.5f));
			MySprite musicSelect = Gfx.optionsSelect.get(MUSIC ? 1 : 0);
			x = Gfx.optionsSlideBg.x + 16;
			int ySlide = Gfx.optionsSlideBg.y + 11;
			drawImage(musicSelect, x, ySlide);
			// The knob sits at the selector's left edge when off. When on, it moves right by
			// selector width minus knob width, which puts it flush with the right edge.
			x = musicSelect.x;
			if (MUSIC)
				x += musicSelect.getWidth() - Gfx.optionsSquareSlide.getWidth();
			drawImage(Gfx.optionsSquareSlide, x, ySlide);
			
			yPos -= 75;
			drawImage(Gfx.optionsSound, xAlign + 10, yPos);
			Gfx.faceFontBig.draw(Gfx.spriteBatch, values.get("sound"), xAlign + 75, yPos + 35);
			drawImage(Gfx.optionsSlideBg, xAlign + 300, yPos - 6);
			soundSwitch.set(Gfx.optionsSlideBg.x - switchOffset, Gfx.optionsSlideBg.y - switchOffset, Gfx.optionsSlideBg.getWidth() + 20, Gfx.optionsSlideBg.getHeight() + (switchOffset * 2.5f));
			MySprite soundSelect = Gfx.optionsSelect.get(SOUND ? 1 : 0);
			x = Gfx.optionsSlideBg.x + 16;
			ySlide = Gfx.optionsSlideBg.y + 11;
			drawImage(soundSelect, x, ySlide);
			x = soundSelect.x;
			if (SOUND)
				x += soundSelect.getWidth() - Gfx.optionsSquareSlide.getWidth();
			drawImage(Gfx.optionsSquareSlide, x, ySlide);
			
			// GFX
			yPos -= 90;
			Gfx.faceFontBig.draw(Gfx.spriteBatch, values.get("gfx"), xAlign, yPos + 40);
			Gfx.faceFontBig.setScale(.5f);
			
			for (int i = 0; i < Gfx.optionsQuality.size; i++) {
				// Icon i is drawn in column size-1-i and labelled gfxValues of that column. With
				// three entries, icon 0 goes to x = xAlign + 320 under gfxValues[2].
				int idx = Gfx.optionsQuality.size - 1 - i;
				x = xAlign + idx*140 + 40;
				
				// Unselected icons get a 30% grey tint; the tint is reset to white before the
				// label is drawn.
				Gfx.spriteBatch.setColor(.3f, .3f, .3f, 1f);
				if (GFX == i)
					Gfx.spriteBatch.setColor(1f, 1f, 1f, 1f);
				drawImage(Gfx.optionsQuality.get(i), x, yPos - 80);
				
				Gfx.spriteBatch.setColor(1f, 1f, 1f, 1f);
				// Centres the label under the icon by shifting left by half of (label width minus
				// icon width).
				x -= (Gfx.faceFontBig.getBounds(gfxValues[idx]).width - Gfx.optionsQuality.get(i).getWidth())/2;
				Gfx.faceFontBig.draw(Gfx.spriteBatch, gfxValues[idx], x, yPos - 90);
			}
			
			// Language
			Gfx.faceFontBig.setScale(.6f);
			yPos -= 220;
			Gfx.faceFontBig.draw(Gfx.spriteBatch, values.get("language"), xAlign, yPos + 40);
			
			for (int i = 0; i < Gfx.optionsLanguage.size; i++) {
				Gfx.spriteBatch.setColor(.3f, .3f, .3f, 1f);
				if (language == i)
					Gfx.spriteBatch.setColor(1f, 1f, 1f, 1f);
				
				// Language icons run left to right, 140 apart, starting 180 right of xAlign.
				drawImage(Gfx.optionsLanguage.get(i), xAlign + 180 + i*140, yPos);
				Gfx.spriteBatch.setColor(1f, 1f, 1f, 1f);
			}
			
			// Back button
			drawImage(Gfx.wsBack.get(backButtonState), xOffset + 24, 20);
		
		Gfx.spriteBatch.end();
	}

	/**
	 * Persists the settings changed here and re-enables the ads that init hid.
	 */
	public void dispose() {
		Save.saveSettings();
		Sqware.androDesktopInterface.showAds(true);
	}

	/**
	 * Creates a fresh input manager and starts the panel fully off screen to the right, so the
	 * first updates slide it in.
	 */
	public void init() {
		input = new InputManager();
		xOffset = ORIG_WIDTH;
		
		Sqware.androDesktopInterface.showAds(false);
		Gdx.input.setInputProcessor(input);
	}
	
	/**
	 * Re-routes input to this screen's existing manager, for coming back without running init
	 * again.
	 */
	public void resetProcessor() {
		Gdx.input.setInputProcessor(input);
	}
}
