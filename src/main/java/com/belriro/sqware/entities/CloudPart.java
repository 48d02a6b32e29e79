package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Particule de nuage
 */
public class CloudPart extends Entity {

	/**
	 * Type de particule
	 */
	public int type;
	/**
	 * Échelle
	 */
	public float scale;
	/**
	 * Alpha
	 */
	public float alpha;
	/**
	 * Enlever?
	 */
	public boolean remove;

	/**
	 * Constructeur
	 * 
	 * @param position
	 *            Position
	 * @param angle
	 *            Angle
	 */
	public CloudPart(Vector2 position, int angle) {
		// Position
		this.position = position.cpy();

		// Type
		this.type = MathUtils.random(2);

		// Échelle
		this.scale = MathUtils.random(0.8f, 1.5f);

		// Alpha
		this.alpha = MathUtils.random(0.6f, 1f);

		// Taille
		this.size = new Vector2(Gfx.cloudPart.get(this.type).getWidth(), Gfx.cloudPart.get(this.type).getHeight());

		// Vitesse
		float vx = (MathUtils.cosDeg(angle) / 1f);
		// Vertical speed is a third of horizontal, so particles spread mostly sideways, e.g. angle
		// 90 gives (0, 0.33).
		float vy = (MathUtils.sinDeg(angle) / 3f);

		this.velocity = new Vector2(vx, vy);

		// Remove
		this.remove = false;

		// Placer la particule un peu aléatoirement
		this.position.y += MathUtils.random(-5f, 5f);
		this.position.x += MathUtils.random(-5f, 5f);
	}

	/**
	 * Mise à jour
	 */
	public void update() {
		this.position.add(this.velocity);
		this.alpha -= 0.01f;
		this.scale -= 0.01f;
		// Alpha and scale both drop 0.01 per update. A particle therefore lives between about 60
		// and 100 updates before remove is set.
		if (this.alpha < 0 || this.scale < 0) {
			this.alpha = 0;
			this.scale = 0;
			this.remove = true;
		}
	}

	/**
	 * Affichage
	 */
	public void render() {
		float width = this.size.x * this.scale;
		float height = this.size.y * this.scale;
		// Drawn centred on the position so shrinking stays in place, e.g. width 20 at x 100 draws
		// from 90.
		float posX = this.position.x - width / 2f;
		float posY = this.position.y - height / 2f;

		// Avec une autre opacité
		Gfx.cloudPart.get(this.type).alpha = this.alpha;

		Gfx.drawImage(Gfx.cloudPart.get(this.type), posX, posY, width, height);

	}

}
