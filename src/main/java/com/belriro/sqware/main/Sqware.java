/*
 * The application listener for the game. create sets up a world camera and a HUD camera at a
 * 480x800 base size, loads settings and splash graphics, and shows the loading screen. render runs
 * a fixed 16 ms update step with up to 5 catch-up updates before each draw. The loading screen
 * skips that timing and gets one update and one draw per frame. Screens are swapped through the
 * static helpers, which dispose the previous screen, and finishedLastDraw holds off drawing while
 * a swap is in progress.
 */
package com.belriro.sqware.main;

import com.belriro.sqware.screens.LoadingScreen;
import com.belriro.sqware.screens.Screen;
import com.belriro.sqware.tools.AndroDesktopInterface;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Save;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Sqware implements ApplicationListener {
	public static OrthographicCamera camera, cameraHud;
	public static AndroDesktopInterface androDesktopInterface;
	public static boolean notifyCameraChange;
	public static long start = System.currentTimeMillis(), now = System.currentTimeMillis(), phoneID;
	private static Boolean finishedLastDraw = false;
	public static Screen currentScreen;

	public static Rectangle viewport;   // Desired viewport in pixels
	public static int ORIG_WIDTH = 480;
	public static int ORIG_HEIGHT = 800;
	/**
	 * Both scales start at 1. resize replaces them with the real window ratios.
	 */
	public static float SCALE = Sqware.ORIG_WIDTH / (float) (Sqware.ORIG_WIDTH);
	public static float SCALE_Y = Sqware.ORIG_HEIGHT / (float) (Sqware.ORIG_HEIGHT);
	private long elapsed = 0L;
	private int step = 16;
	private int frameSkip = 5;
	private int skipped = 0;

	public Sqware(AndroDesktopInterface androDesktopInterface) {
		Sqware.androDesktopInterface = androDesktopInterface;
	}

	@Override
	public void create() {
		Sqware.viewport = new Rectangle(0, 0, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);

		camera = new OrthographicCamera();
		camera.setToOrtho(false, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);

		cameraHud = new OrthographicCamera();
		cameraHud.setToOrtho(false, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
		Sqware.notifyCameraChange = true;

		Save.loadSettings();
		Gfx.loadSplashGfx();
		Sqware.setCurrentScreen(new LoadingScreen());
	}

	@Override
	public void dispose() {
		Gfx.spriteBatch.dispose();
	}

	public int getX() {
		// Maps a touch x to base coordinates. On a 960-wide window the ratio is 2, so input x 300
		// becomes 150. getY only flips the y axis and does not scale it.
		float ratio = (float) (Gdx.graphics.getWidth()) / ORIG_WIDTH;
		return (int) (Gdx.input.getX() / ratio);
	}

	public int getY() {
		return (Gdx.graphics.getHeight() - Gdx.input.getY());
	}

	@Override
	public void render() {
		Sqware.now = System.currentTimeMillis();
		// Time since the previous frame. start is reset right away, so the next frame measures
		// from this point.
		elapsed = Sqware.now - start;
		Sqware.start = System.currentTimeMillis();
		skipped = 0;

		// The loading screen bypasses the fixed step entirely.
		if (!(currentScreen instanceof LoadingScreen)) {
			// Waits in 1 ms sleeps until more than 16 ms have passed. Each sleep is counted as
			// exactly 1 ms, whatever the real sleep length was.
			while (elapsed <= step) {

				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				elapsed += 1;
			}

			// After a gap longer than 160 ms, elapsed is clamped to 17 so that only one update
			// runs instead of a long catch-up.
			if (elapsed > step * 10) {
				elapsed = step + 1;
			}

			// Each update uses up 16 ms, with at most 5 per frame. For example, elapsed 40 gives
			// two updates, and the remaining 8 ms is dropped because elapsed is recomputed on the
			// next frame.
			while (elapsed > step && skipped < frameSkip) {
				currentScreen.update();
				elapsed -= step;
				skipped++;
			}

			if (finishedLastDraw) {
				Gdx.gl.glViewport((int) Sqware.viewport.x, (int) Sqware.viewport.y, (int) Sqware.viewport.width, (int) Sqware.viewport.height);
				Gdx.gl.glClearColor(0, 0, 0, 1);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

				currentScreen.draw();

			}
		} else {
			currentScreen.update();
			currentScreen.draw();
		}
	}

	@Override
	public void resize(int width, int height) {
		Vector2 crop = new Vector2(0f, 0f);

		// For example, a 960x1600 window gives SCALE 2 and hh = ceil(1600/2) = 800. The world
		// camera stays 480 wide, and its height follows the width ratio.
		SCALE = width / (float) (Sqware.ORIG_WIDTH);
		SCALE_Y = height / (float) (Sqware.ORIG_HEIGHT);

		int hh = (int) Math.ceil(height / SCALE);

		int ww = Sqware.ORIG_WIDTH;
		// ww * SCALE equals the window width, so the viewport fills the window.
		Sqware.viewport = new Rectangle(crop.x, crop.y, ww * SCALE, height);
		Sqware.camera.setToOrtho(false, Sqware.ORIG_WIDTH, hh);
		// The HUD camera works in raw window pixels.
		Sqware.cameraHud.setToOrtho(false, width, height);
		Sqware.notifyCameraChange = true;

		Gdx.graphics.setTitle("w:" + (ww * SCALE) + " h:" + (float) height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	public static void setCurrentScreen(Screen newScreen) {
		// Drawing is held off until the new screen is in place. The old screen is disposed before
		// the new one's init runs.
		finishedLastDraw = false;
		if (currentScreen != null)
			currentScreen.dispose();

		currentScreen = newScreen;
		currentScreen.init();
		finishedLastDraw = true;
	}

	/**
	 * Same swap without calling init, so the caller must hand over a screen that is already
	 * initialised.
	 */
	public static void setCurrentScreenNoInit(Screen newScreen) {
		finishedLastDraw = false;
		if (currentScreen != null)
			currentScreen.dispose();

		currentScreen = newScreen;

		finishedLastDraw = true;
	}

	public static void setFinishedLastDraw(Boolean state) {
		finishedLastDraw = state;
	}
}
