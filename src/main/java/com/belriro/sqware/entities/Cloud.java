package com.belriro.sqware.entities;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Nuage du fond
 */
public class Cloud extends Entity {

	/**
	 * Taille
	 */
	public float scale;
	/**
	 * Opacité
	 */
	public float opacity;

	/**
	 * Constructeur
	 * 
	 * @param position
	 *            la position
	 * @param maxSize
	 *            la taille maximale
	 */
	public Cloud(Vector2 position, float maxSize) {

		// Caps the scale at 1. The scale then falls within 75%..100% of maxSize.
		if (maxSize > 1f)
			maxSize = 1f;

		this.scale = MathUtils.random(0.75f * maxSize, maxSize);
		this.opacity = MathUtils.random(0.25f, 1f);

		this.position.x = position.x;
		this.position.y = position.y;

		this.size.x = Gfx.cloud.getWidth() * this.scale;
		this.size.y = Gfx.cloud.getHeight() * this.scale;

		// Smaller clouds drift slower.
		this.velocity.x = MathUtils.random(0.2f, 0.6f) * this.scale;
		this.velocity.y = 0;

		// Clouds starting on the right half move left. Each cloud is also pushed up to 300 further
		// in its direction of travel.
		if (this.position.x > Sqware.ORIG_WIDTH / 2) {

			this.velocity.mul(-1);
			this.position.x -= MathUtils.random(0, 300);

		} else {
			this.position.x += MathUtils.random(0, 300);
		}

	}

	/**
	 * Mise à jour
	 */
	@Override
	public void update() {

		// Mise à jour de la position
		this.position.add(this.velocity);

		// Si le nuage sort de l'écran => on le met à gauche pour le faire
		// rentrer par la gauche
		if (this.position.x > Sqware.ORIG_WIDTH + 20) {

			this.position.x = -this.size.x;
			this.position.y += MathUtils.random(-20, 20);
			// The new speed is always rightward and is not scaled by the cloud size.
			this.velocity.x = MathUtils.random(0.2f, 0.6f);
			this.velocity.y = 0;

		} else if (this.position.x < -this.size.x - 20) {

			this.position.x = Sqware.ORIG_WIDTH;
			this.position.y += MathUtils.random(-20, 20);
			this.velocity.x = -MathUtils.random(0.2f, 0.6f);
			this.velocity.y = 0;
		}

	}

	/**
	 * Affichage
	 */
	@Override
	public void render() {
		// This alpha goes on the sprite shared by all clouds, so it is set before every draw.
		Gfx.cloud.alpha = this.opacity;
		Gfx.drawImage(Gfx.cloud, this.position.x, this.position.y, this.size.x, this.size.y);
	}

}
