/*
 * An enemy that hops back and forth along one platform. While airborne it moves by its velocity
 * and falls by World.GRAVITY each update. Once isMoving is cleared from outside, it counts updates
 * and after 120 relaunches, reversing direction if it has passed an edge of currentPlatform. jump
 * does nothing while currentPlatform is null. isTouchedByPlayer tests sample points of the
 * player's box against the triangle's outline.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;

public class EnemyTriangle extends Entity {

	public Platform currentPlatform;
	public float jumpDir, yStart;
	public int timeJump;

	/**
	 * Scratch vectors shared by every instance in isTouchedByPlayer, so no vectors are allocated
	 * per check; z stays 0 so Intersector's 3D test works in the flat plane.
	 */
	public static Vector3 t1 = new Vector3(), t2 = new Vector3(), t3 = new Vector3(), point = new Vector3();


	static {
		t1.z = 0.0f;
		t2.z = 0.0f;
		t3.z = 0.0f;
		point.z = 0.0f;
	}

	public EnemyTriangle(float x, float y) {
		currentPlatform = null;
		yStart = y;
		position.x = x;
		position.y = y;
		size.x = Gfx.enemyTriangle.getWidth();
		size.y = Gfx.enemyTriangle.getHeight();
		timeJump = 0;
		isMoving = true;
		jumpDir = 1;
	}

	public void update() {
		if (!isMoving) {
			timeJump++;
			// jump resets timeJump, so the wait restarts after each launch; while currentPlatform
			// is null, jump returns early and timeJump keeps growing.
			if (timeJump >= 120) {
				jump();
			}
		}
		else {
			position.add(velocity);
			velocity.y = velocity.y - World.GRAVITY;
		}
	}

	public void jump() {
		if (currentPlatform == null) return;
		if (jumpDir > 0) {
			// The direction flips only once the right edge is past the platform's right edge:
			// platform x 100 width 200 and triangle x 260 width 48 gives 308 > 300, so this jump
			// goes left.
			if (position.x + size.x > currentPlatform.position.x + currentPlatform.size.x) {
				jumpDir = -1;
			}
		} else
		if (jumpDir < 0) {
			if (position.x < currentPlatform.position.x) {
				jumpDir = 1;
			}
		}
		// Each launch is 3 up and 0.8 sideways per update; update's gravity bends it back down.
		velocity.y = 3.0f;
		velocity.x = 0.8f * jumpDir;
		isMoving = true;
		timeJump = 0;
	}
	
	public void draw() {
		
		if (!Tools.objectInScreen(this)) return;
		
		Gfx.drawImage(Gfx.enemyTriangle, position.x, position.y);
		
		if (isMoving)
			Gfx.drawImage(Gfx.enemyTriangleMouth.get(1), position.x + 32, position.y + 8);
		else
			Gfx.drawImage(Gfx.enemyTriangleMouth.get(0), position.x + 25, position.y + 8);
	}

	public boolean isTouchedByPlayer(Player p) {
		boolean touched = true;
		float dst = Tools.getDistance(this, p);
		int offset = 0;
		// At 100 or more, if the player is also drawn wrapped on the other side, the distance is
		// measured to that copy and its offset shifts the sample grid.
		if (dst >= 100) {
			if (p.needDrawOtherSide) {
				dst = Tools.getDistance(this, p, true, 1);
				offset = p.offset;
			}
		}
		if (dst < 100) {
			// Base-left, apex and base-right corners of the sprite's bounds.
			t1.x = position.x;
			t1.y = position.y;
			t2.x = position.x + size.x / 2.0f;
			t2.y = position.y + size.y;
			t3.x = position.x + size.x;
			t3.y = position.y;

			// Samples the player box every 8 units, so a 32x32 player tests 16 points and the
			// first point inside ends the check.
			for (float i = p.position.x + offset; i < p.position.x + p.size.x + offset; i += 8.0f) {
				for (float j = p.position.y; j < p.position.y + p.size.y; j += 8.0f) {
					point.x = i;
					point.y = j;
					if (Intersector.isPointInTriangle(point, t1, t2, t3))
						return touched;
				}
			}
		}
		return false;
	}
}
