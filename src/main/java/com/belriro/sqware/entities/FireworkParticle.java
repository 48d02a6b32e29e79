/*
 * One spark of a firework. During the rocket phase, update applies gravity with falling speed
 * capped at 10. explode sets a radial velocity and zeroes alphaDir. updateExplosion then applies
 * drag and fades alpha by 0.005 per call, and render draws with alpha times globalAlpha.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class FireworkParticle extends Entity {

	public float scale;
	public boolean used;
	public float alpha;
	public float globalAlpha;
	public int alphaDir;
	
	public FireworkParticle(Vector2 position, float vx, float vy, float scale) {
		this.position.x = position.x;
		this.position.y = position.y;
		
		this.scale = scale;
		used = true;
		
		velocity.x = vx;
		velocity.y = vy;

		alpha = MathUtils.random(0.5f, 1);
		globalAlpha = MathUtils.random(0.0f, 1);
		alphaDir = 1;
		
	}
	
	public void reset(Vector2 position, float vx, float vy, float scale) {
		this.position.set(position);
		this.scale = scale;
		used = true;
		velocity.x = vx;
		velocity.y = vy;
		alpha = MathUtils.random(0.5f, 1);
		globalAlpha = MathUtils.random(0.0f, 1);
		alphaDir = 1;
	}
	
	public void update() {
		velocity.y -= World.GRAVITY;

		if (velocity.y < -10)
			velocity.y = -10;
		
		position.add(velocity);
	}

	public void updateExplosion() {
		if (!used) return;
		globalAlpha += 0.1f * alphaDir;
		if (alpha > 0.4f) {
			// With alphaDir 0 after explode, globalAlpha stays fixed here except being raised to
			// 0.5 if lower; once alpha drops to 0.4 or below it becomes 1.
			if (globalAlpha < 0.5f) {
				globalAlpha = 0.5f;
				alphaDir = -alphaDir;
			}
			else
			if (globalAlpha > 1.0f) {
				globalAlpha = 1.0f;
				alphaDir = -alphaDir;
			}
		}
		else {
			globalAlpha = 1;
		}
		// Drag keeps 95% each call, so vx 4 becomes 3.8 then 3.61; the extra 0.01 adds a slow
		// downward drift.
		velocity.y = velocity.y * 0.95f - 0.01f;
		velocity.x = velocity.x * 0.95f;
		// From a start of 0.5 to 1, alpha reaches 0 after 100 to 200 calls.
		alpha -= 0.005f;
		if (alpha <= 0)
			alpha = 0;
		if (velocity.y < -10)
			velocity.y = -10;

		position.add(velocity);
	}

	public void explode(int angle, float speed) {
		// stop globalAlpha from changing
		alphaDir = 0;
		velocity.x = MathUtils.cosDeg(angle) * speed;
		velocity.y = MathUtils.sinDeg(angle) * speed;
	}
	
	public void render() {
		if (!used) return;
		// Alpha is set on the shared image before each particle draw.
		Gfx.firework.alpha = alpha * globalAlpha;
		Gfx.drawImage(Gfx.firework, position.x, position.y, Gfx.firework.getWidth() * scale, Gfx.firework.getHeight() * scale);
	}
}
