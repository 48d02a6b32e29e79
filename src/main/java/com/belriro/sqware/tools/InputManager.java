/*
 * Turns libGDX key and touch events into public flags and coordinates that screens read each
 * update and clear once handled. timeInput counts the updates since the last touch down, and
 * touchUp divides the drag distance by that count to give releaseSpeedValue. The same point is
 * kept three ways: divided by Sqware.SCALE with y flipped, raw, and mapped onto the ORIG_WIDTH by
 * ORIG_HEIGHT area.
 */
package com.belriro.sqware.tools;

import com.belriro.sqware.main.Sqware;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class InputManager implements InputProcessor {
	public boolean isTouchDown;
	public boolean isTouchUp;
	public boolean fingerOnScreen;
	public Vector2 lastCoords;
	public Vector2 lastCoordsPure;
	public Vector2 lastCoordsFitted;
	public Vector2 touchDownCoords;
	public boolean backPressed;
	public Vector2 releaseSpeedValue;
	private Vector2 slideTmpValue;
	public int timePressed;

	public InputManager() {
		slideTmpValue = new Vector2();
		isTouchDown = false;
		// Starts as released, as though no touch were active.
		isTouchUp = true;
		lastCoords = Vector2.Zero.cpy();
		lastCoordsPure = Vector2.Zero.cpy();
		lastCoordsFitted = Vector2.Zero.cpy();
		touchDownCoords = Vector2.Zero.cpy();
		releaseSpeedValue = Vector2.Zero.cpy();
		fingerOnScreen = false;
		backPressed = false;

		// Makes libGDX catch the Android back key so it reaches keyDown as a flag instead of
		// acting directly.
		Gdx.input.setCatchBackKey(true);
		timePressed = 0;
	}

	public void timeInput() {
		timePressed++;
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Back and Escape both set the same flag; returning false lets other processors see the
		// key too.
		if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE)
			backPressed = true;

		return false;
	}

	@Override
	public boolean keyUp(int keyCode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Only x is clamped, to 0 through the screen width; y is stored as given.
	 */
	private void getCoords(int x, int y) {
		if (x < 0)
			x = 0;
		if (x > Gdx.graphics.getWidth())
			x = Gdx.graphics.getWidth();
		lastCoords.x = getMouseX(x);
		lastCoords.y = getMouseY(y);
		lastCoordsPure.x = x;
		lastCoordsPure.y = y;
		lastCoordsFitted.x = getFittedMouseX(x);
		lastCoordsFitted.y = getFittedMouseY(y);
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		isTouchDown = true;
		isTouchUp = false;
		fingerOnScreen = true;
		// Restarts the update count that touchUp uses as the touch's duration.
		timePressed = 0;
		getCoords(x, y);
		if (touchDownCoords != null) {
			touchDownCoords.x = getMouseX(x);
			touchDownCoords.y = getMouseY(y);
		}
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		isTouchDown = false;
		isTouchUp = true;
		fingerOnScreen = false;
		getCoords(x, y);

		float dx = lastCoords.x - touchDownCoords.x;
		float dy = lastCoords.y - touchDownCoords.y;

		// 120 pixels over 10 updates gives 12. Released in the update it was pressed counts as one
		// update.
		releaseSpeedValue.x = dx / (float) Math.max(timePressed, 1);
		releaseSpeedValue.y = dy / (float) Math.max(timePressed, 1);
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		getCoords(x, y);
		return true;
	}

	/**
	 * Returns the drag since the anchor in a shared vector that the next call overwrites. With
	 * reset, the anchor moves to the current point, so the next call measures only new movement.
	 */
	public Vector2 getSlideValue(boolean reset) {
		slideTmpValue.x = lastCoords.x - touchDownCoords.x;
		slideTmpValue.y = lastCoords.y - touchDownCoords.y;

		if (reset) {
			touchDownCoords.x = lastCoords.x;
			touchDownCoords.y = lastCoords.y;
		}
		return this.slideTmpValue;
	}

	public boolean touchMoved(int x, int y) {
		return true;
	}

	@Override
	public boolean scrolled(int amount) {
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	public float getMouseX(int x) {
		return x / Sqware.SCALE;
	}

	public float getMouseY(int y) {
		// Flips y because touch input counts from the top. For example, height 800, y 100 and
		// SCALE 2 give 350.
		return (Gdx.graphics.getHeight() - y) / Sqware.SCALE;
	}

	public float getFittedMouseX(int x) {
		return x * (Sqware.ORIG_WIDTH / (float) Gdx.graphics.getWidth());
	}

	public float getFittedMouseY(int y) {
		// The fitted y is truncated to a whole number before being flipped against ORIG_HEIGHT.
		int i = (int) (y * (Sqware.ORIG_HEIGHT / (float) Gdx.graphics.getHeight()));
		return Sqware.ORIG_HEIGHT - i;
	}

}
