/*
 * A pooled smoke puff. init places it at a random x in the range and marks it used. update raises
 * it while it sways 10 units around origX and fades with height. The puff is released when fully
 * faded or more than 50 units off screen, and render then skips it.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.MathUtils;

public class FireSmoke extends Entity {

	public int 		angle;
	public float 	origX,		origY, 		alpha, 	zoom;
	public int 		type;
	public boolean 	used = false;
	
	public void init(float minX, float maxX, float y) {
		position.x = MathUtils.random(minX, maxX);
		origX = position.x;
		origY = y;
		position.y = y;
		velocity.y = MathUtils.random(1f, 5f);
		zoom = MathUtils.random(.5f, 1.5f);
		angle = MathUtils.random(0, 270);
		type = MathUtils.random(0, 1);
		alpha = 1;
		size.x = Gfx.platformsParts.get(Platform.TYPE_DARK_CLOUD).get(type).getWidth() * zoom;
		size.y = Gfx.platformsParts.get(Platform.TYPE_DARK_CLOUD).get(type).getHeight() * zoom;
		used = true;
	}
	public void update() {
		if (!used) return;
		
		// angle is an int, so the sum is truncated: 10 plus 1.5 gives 11.
		angle += velocity.y;
		if (angle > 360) angle -= 360;
		// Alpha falls linearly over 400 units of rise: 200 above origY gives 0.5.
		float dstRatio = (position.y - origY) / 400;
		alpha = 1 - dstRatio;
		if (alpha < 0) {
			alpha = 0;
			used = false;
		}
		
		position.y += velocity.y;
		position.x = origX + 10 * MathUtils.cosDeg(angle);
		
		if (!Tools.objectInScreen(this, 50))
			used = false;
	}
	
	public void render() {
		
		if (!used) return;
		
		// Alpha is set on the shared image, so each puff must set it right before drawing.
		Gfx.platformsParts.get(Platform.TYPE_DARK_CLOUD).get(type).alpha = alpha;
		Gfx.drawImage(Gfx.platformsParts.get(Platform.TYPE_DARK_CLOUD).get(type),
											position.x, position.y, size.x, size.y);
	}
}
