/*
 * A backdrop moon that copies its position, takes its size from the moon image and draws unscaled.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.badlogic.gdx.math.Vector2;

public class Moon extends Entity {
	
	public Moon(Vector2 position) {
		this.position = position.cpy();
		size = new Vector2(Gfx.moon.getWidth(), Gfx.moon.getHeight());
	}
	
	public void render() {
		Gfx.drawImage(Gfx.moon, position.x, position.y);
	}
}
