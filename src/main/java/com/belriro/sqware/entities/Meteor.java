/*
 * A background rock with two behaviors. A normal meteor spins and drifts sideways with a slow
 * vertical bob, and reappears at the other side after leaving the screen. A shooting star flies
 * straight down-left under a pulsing fire sprite. Both constructors replace the inherited
 * position, velocity and size vectors, copying the given position so the caller's vector is not
 * shared.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Meteor extends Entity {
	
	public float angle, angleSpeed, scale, fireScale;
	public int fireScaleDir;
	public boolean isShootingStar;
	public Vector2 startPosition;
	public int velocityDir;
	
	public Meteor(Vector2 position, boolean isShootingStar) {
		if (!isShootingStar)
			construct(position);
		else {
			this.isShootingStar = true;
			scale = MathUtils.random(0.1f, 0.5f);
			// Equal negative x and y make a 45° down-left path, scaled by size: scale 0.25 and -8
			// gives -2 per update.
			float speed = MathUtils.random(-8f, -2f) * scale;
			this.velocity = new Vector2(speed, speed);
			this.angle = 0;
			this.angleSpeed = 0;
			this.position = position.cpy();
			this.startPosition = position.cpy();
			fireScale = 1;
			fireScaleDir = 1;
			this.size = new Vector2(
					Gfx.meteor.getWidth() * scale,
					Gfx.meteor.getHeight() * scale);
			velocityDir = 1;
		}
	}
	public Meteor(Vector2 position) {
		construct(position);
	}
	
	private void construct(Vector2 position) {
		this.isShootingStar = false;
		this.scale = MathUtils.random(0.5f, 1);
		this.angle = MathUtils.random(0f, 360f);
		this.angleSpeed = MathUtils.random(0.5f, 2);
		this.position = position.cpy();
		this.startPosition = position.cpy();
		this.velocity = new Vector2(
				MathUtils.random(0.2f, 0.6f) * scale,
				MathUtils.random(-0.005f, 0.005f));
		// Meteors in the right half head left and are pulled up to 300 units inward; those in the
		// left half head right and spin the other way.
		if (this.position.x > Sqware.ORIG_WIDTH / 2) {
			velocity.mul(-1);
			this.position.x = this.position.x - MathUtils.random(0, 300);
		}
		else {
			this.position.x = this.position.x + MathUtils.random(0, 300);
			this.angleSpeed *= -1;
		}
		this.size = new Vector2(
				Gfx.meteor.getWidth() * scale,
				Gfx.meteor.getHeight() * scale);
		velocityDir = 1;
	}
	
	public void update() {
		if (!isShootingStar) {
			angle += angleSpeed;

			// Vertical speed ramps 0.005 per update within ±0.2, and velocityDir flips once the
			// meteor is more than 10 units above or below startPosition.y, so it bobs around its
			// start height.
			velocity.y += 0.005f * velocityDir;
			if (velocity.y > 0.2f)
				velocity.y = 0.2f;
			else
			if (velocity.y < -0.2f)
				velocity.y = -0.2f;

			position.add(velocity);

			if (velocityDir == -1) {
				if (startPosition.y - position.y > 10) {
					velocityDir = -velocityDir;
				}
			}
			else
			if (velocityDir == 1) {
				if (startPosition.y - position.y < -10) {
					velocityDir = -velocityDir;
				}
			}

			// Leaving either side by 20 units moves it to the opposite edge with a fresh rightward
			// speed of 0.2 to 0.6 and no vertical speed.
			if (position.x > Sqware.ORIG_WIDTH + 20) {
				position.x = -size.x;
				velocity = new Vector2(
						MathUtils.random(0.2f, 0.6f), 0);
			}
			else
			if (position.x < -size.x - 20) {
				position.x = Sqware.ORIG_WIDTH;
				velocity = new Vector2(
						MathUtils.random(0.2f, 0.6f), 0);
			}

		}
		else {
			position.add(velocity);
			
			// The fire pulses between 0.9 and 1.1 in steps of scale times 0.05: 0.025 per update
			// for a 0.5 star.
			fireScale += scale * 0.05f * fireScaleDir;
			if (fireScale > 1.1f) {
				fireScale = 1.1f;
				fireScaleDir = -fireScaleDir;
			}
			else
			if (fireScale < 0.9f) {
				fireScale = 0.9f;
				fireScaleDir = -fireScaleDir;
			}
		}
	}
	
	public void render() {
		if (isShootingStar) {
			float sx = Gfx.meteorFire.getWidth() * scale * 1.1f;
			float sy = Gfx.meteorFire.getHeight() * scale * 1.1f;
			// The fire is 10% larger than the meteor and shifted down-left by 8 times scale, so it
			// sits behind the rock.
			Gfx.drawImage(Gfx.meteorFire, position.x - scale * 8, position.y - scale * 8, fireScale * sx, fireScale * sy);
		}
		Gfx.drawImage(Gfx.meteor, position.x, position.y, size.x,  size.y, angle);
	}
}
