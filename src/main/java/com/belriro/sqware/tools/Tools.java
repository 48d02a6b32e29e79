/*
 * Gathers static helpers for timing, geometry, on-screen tests and score digits. Several of them
 * share state: sb is reused by createIntArray, startTime by the timer methods, and the screen
 * tests read World's camera and scroll values. The screen tests convert world y to screen y by
 * adding originalScrollY minus the camera y, and getAbsoluteCoord applies the opposite shift.
 */
package com.belriro.sqware.tools;

import com.belriro.sqware.entities.Entity;
import com.belriro.sqware.entities.Player;
import com.belriro.sqware.entities.World;
import com.belriro.sqware.main.Sqware;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Date;

public class Tools {

	public static final boolean MAKING_LEVELS = false;

	public static StringBuilder sb = new StringBuilder();
	public static Rectangle recTmp = new Rectangle();
	public static Vector2 vec2Tmp = new Vector2();
	public static long startTime = new Date().getTime();
	public static long globalTime = new Date().getTime();

	/**
	 * Splits a number into digit indices for drawing, with whole values printed without ".0". For
	 * example, 12.5 gives [1,2,10,5] and 7.0 gives [7]. A minus sign or exponent character would
	 * make parseInt throw. sb is static and shared, so it is cleared first.
	 */
	public static int[] createIntArray(float value) {
		int valueInt = (int) value;
		int num;

		sb.delete(0, sb.length());

		if (value - valueInt == 0) {
			sb.append(valueInt);
		}
		else {
			sb.append(value);
		}

		int[] valueArray = new int[sb.length()];

		for (int i = 0; i < sb.length(); i++) {
			// The decimal point is stored as 10.
			if (String.valueOf(sb.charAt(i)).equals(".")) {
				num = 10;
			}
			else {
				num = Integer.parseInt(String.valueOf(sb.charAt(i)));
			}
			valueArray[i] = num;
		}

		return valueArray;
	}

	public static void initTimer() {
		startTime = new Date().getTime();
	}

	public static long getElapsedTime() {
		return new Date().getTime() - startTime;
	}

	/**
	 * Returns the time since the last initTimer in milliseconds and restarts the count from now.
	 */
	public static long getElapsedTimeAndReset() {
		long ret = new Date().getTime() - startTime;
		initTimer();
		return ret;
	}

	public static void logElapsedTime(String action) {
	}

	/**
	 * Returns degrees in -180 to 180, measured from the positive x axis. For example, (0,0) to
	 * (0,1) gives 90.
	 */
	public static float getAngle(Vector2 from, Vector2 to) {
		double value = Math.atan2((to.y - from.y), (to.x - from.x));
		return (float) Math.toDegrees(value);
	}

	public static boolean pointInCloudTransition(float y) {
		return (y >= World.startTransitionClouds && y <= World.startTransitionClouds + 1050);
	}

	public static float getDistance(float x1, float y1, float x2, float y2) {
		float adj = x1 - x2;
		float opp = y1 - y2;
		return (float) Math.sqrt(adj * adj + opp * opp);
	}

	public static float getDistance(Vector2 from, Vector2 to) {
		return getDistance(from.x, from.y, to.x, to.y);
	}

	/**
	 * Measures between position plus full size of each entity. The offset is added to the x of e1
	 * when offsetChoiceEntity is 0 and of e2 when it is 1. Any other value adds none.
	 */
	public static float getDistance(Entity e1, Entity e2, boolean useOffset, int offsetChoiceEntity) {
		float x1 = e1.position.x + e1.size.x + ((useOffset && offsetChoiceEntity == 0) ? e1.offset : 0);
		float y1 = e1.position.y + e1.size.y;
		float x2 = e2.position.x + e2.size.x + ((useOffset && offsetChoiceEntity == 1) ? e2.offset : 0);
		float y2 = e2.position.y + e2.size.y;

		return Tools.getDistance(x1, y1, x2, y2);
	}

	public static float getDistance(Entity e1, Entity e2) {
		return getDistance(e1, e2, false, 0);
	}

	public static boolean entityInPlayer(Entity e, Player p) {
		return entityInPlayer(e, p, 0);
	}

	/**
	 * When the first test fails and needDrawOtherSide is set, it also tests against the player's
	 * box from getBoundingBox with true.
	 */
	public static boolean entityInPlayer(Entity e, Player p, int offset) {
		boolean result = e.getBoundingBox(offset, false).overlaps(p.getBoundingBox(offset, false));
		if (!result) {
			if (p.needDrawOtherSide)
				result = e.getBoundingBox(offset, false).overlaps(p.getBoundingBox(offset, true));
		}
		return result;
	}

	/**
	 * Visible when the bottom is below visibleHeight and the top, with a 10 pixel margin, is above
	 * 0. For example, originalScrollY 400, camera y 1400 and y 1500 give screen y 500.
	 */
	public static boolean spriteInScreen(MySprite sprite, float x, float y) {

		int camY = (int) World.worldCamera.position.y;
		int addCamY = (int) (World.originalScrollY - camY);

		int downY = (int) y + addCamY;
		int topY = downY + sprite.getHeight() + 10;

		return !(topY <= 0 || downY >= World.visibleHeight);
	}

	public static float getAbsoluteCoord(float y) {
		int camY = (int) World.worldCamera.position.y;
		int addCamY = (int) (camY - World.originalScrollY);

		return addCamY + y;
	}

	public static boolean objectInScreen(Entity e) {
		int camY = (int) World.worldCamera.position.y;
		int addCamY = (int) (World.originalScrollY - camY);

		int downY = (int) e.position.y + addCamY;
		int topY = downY + (int) (e.size.y) + 10;

		return !(topY <= 0 || downY >= World.visibleHeight);
	}

	/**
	 * Widens both bounds by offset, so objects that far off screen still count.
	 */
	public static boolean objectInScreen(Entity e, int offset) {
		int camY = (int) World.worldCamera.position.y;
		int addCamY = (int) (World.originalScrollY - camY);

		int downY = (int) e.position.y + addCamY;
		int topY = downY + (int) (e.size.y) + 10;

		return !(topY <= -offset || downY >= World.visibleHeight + offset);
	}

	/**
	 * Each entry, including 10 from createIntArray, must be a valid index into Gfx.scoreNum.
	 */
	public static int getScoreWidth(int[] score, float scale) {
		int size = 0;
		for (int i = 0; i < score.length; i++) {
			int num = score[i];
			size += Gfx.scoreNum.get(num).getWidth() * scale;
		}
		return size;
	}

	public static int getScaledScreenHeight() {
		return (int) (Gdx.graphics.getHeight() / Sqware.SCALE);
	}

	public static Array<String> getCompletions() {
		Array<String> completions = new Array<String>();
		// World numbers passed to getCompletion start at 1, and each label reads like "50   %".
		for (int i = 0; i < Gfx.wsWorldPic.size - 1; i++) { // The last world is left out.
			completions.add(Save.getCompletion(i + 1) + "   %");
		}

		return completions;
	}

}
