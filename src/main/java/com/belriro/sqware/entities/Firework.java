/*
 * A firework of MAX_PARTS particles launched from one point with one velocity, so they move as a
 * single rocket and only the first is drawn. When that particle's vertical speed turns negative at
 * the apex, every particle gets a radial velocity and afterwards fades through updateExplosion.
 * isOver is true once no particle is used. reset reuses the same particles with a new color and
 * launch, so one object can be recycled.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Firework {

	public boolean hasExploded;
	public Array<FireworkParticle> fireworkParticles;
	public static int MAX_PARTS = 50;
	public Color color;
	public boolean used;
	public long soundId;
	
	public static Color[] colors = {
		new Color(1, 0, 0, 1),
		new Color(1, 1, 0, 1),
		new Color(1, 0, 1, 1),
		new Color(0, 1, 0, 1),
		new Color(0, 1, 1, 1),
		new Color(0.5f, 0.5f, 1, 1)
	};
	
	public Firework(Vector2 position, long soundId) {
		this.soundId = soundId;
		fireworkParticles = new Array<FireworkParticle>();
		hasExploded = false;
		// The int random is inclusive, so indices run 0 to 5.
		color = colors[MathUtils.random(0, colors.length - 1)];
		float globalScale = MathUtils.random(0.2f, 1);
		used = true;
		// velocity
		float vx = MathUtils.random(-3f, 3f);
		float vy = MathUtils.random(8f, 13f);
		
		for (int i = 0; i < MAX_PARTS; i++) {
			float scale = MathUtils.random(0.2f, 1.0f) * globalScale;
			fireworkParticles.add(new FireworkParticle(position, vx, vy, scale));
		}
	}
	
	public void update() {
		// Particle 0 stands for the whole rocket because all particles share launch velocity and
		// gravity.
		if (fireworkParticles.get(0).velocity.y < 0 && hasExploded == false) {
			hasExploded = true;
			int angle = 0;
			float speed = 4.0f;
			for (int i = 0; i < fireworkParticles.size; i++) {

				// Particles 0 to 20 keep speed 4 and form an outer ring; later ones get random
				// speeds that fill the inside. Angles step by 20 from 20, so 18 directions repeat.
				if (i > 20)
					speed = MathUtils.random(0.5f, 3.5f);
				angle += 20;
				fireworkParticles.get(i).explode(angle, speed);
			}
		}
		
		if (hasExploded == false) {
			for (int i = 0; i < fireworkParticles.size; i++) {
				fireworkParticles.get(i).update();
			}
		}
		else {
			for (int j = 0; j < fireworkParticles.size; j++) {
				fireworkParticles.get(j).updateExplosion();
				// A particle ends once alpha hits 0, since updateExplosion floors it there.
				if (fireworkParticles.get(j).alpha <= 0)
					fireworkParticles.get(j).used = false;
			}
		}
	}
	
	public boolean isOver() {
		for(int i = 0; i < fireworkParticles.size; i++) {
			if (fireworkParticles.get(i).used)
				return false;
		}
		return true;
	}
	
	public void render() {

		// The batch tint colors every particle; it is reset to white so later draws are not
		// tinted.
		Gfx.spriteBatch.setColor(color);
		if (hasExploded) {
			for(int i = 0; i < fireworkParticles.size; i++) {
				fireworkParticles.get(i).render();
			}
		}
		else
			fireworkParticles.get(0).render();
		Gfx.spriteBatch.setColor(1, 1, 1, 1);
	}
	
	public void reset(Vector2 position, long soundId) {
		this.soundId = soundId;
		hasExploded = false;
		color = colors[MathUtils.random(0, colors.length - 1)];
		float globalScale = MathUtils.random(0.2f, 1);		
		used = true;
		// velocity
		float vx = MathUtils.random(-3f, 3f);
		float vy = MathUtils.random(8f, 13f);
		
		// Only existing particles are reset, so the count stays what the constructor created.
		for(int i = 0; i < fireworkParticles.size; i++) {
			float scale = MathUtils.random(0.2f, 1.0f) * globalScale;
			fireworkParticles.get(i).reset(position, vx, vy, scale);
		}
	}
}
