package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.MySprite;
import com.badlogic.gdx.math.Vector2;

/**
 * Décor du fond
 */
public class BackgroundDecor extends Entity {

	public int angle;
	public int rotationSpeed;
	public MySprite sprite;

	/**
	 * Constructeur 1/2
	 * @param position la position
	 * @param sprite le sprite
	 */
	public BackgroundDecor(Vector2 position, MySprite sprite) {
		// With zero rotation speed the decor is always drawn at angle 0.
		this(position, 0, sprite);
	}

	/**
	 * Constructeur 2/2
	 * @param position la position
	 * @param rotationSpeed la vitesse de rotation
	 * @param sprite le sprite
	 */
	public BackgroundDecor(Vector2 position, int rotationSpeed, MySprite sprite) {

		this.position = new Vector2(position);
		this.rotationSpeed = rotationSpeed;
		this.angle = 0;
		this.sprite = sprite;
		this.size = new Vector2(this.sprite.getWidth(), this.sprite.getHeight());

	}

	/**
	 * Mise à jour
	 */
	@Override
	public void update() {

		this.angle += this.rotationSpeed;

		// Brings the angle back into 0..360 after each step, e.g. 355 + 10 = 365 becomes 5. One
		// correction only suffices while the rotation speed stays within ±360.
		if (this.angle < 0)
			this.angle = 360 + this.angle;
		else if (this.angle > 360)
			this.angle -= 360;

	}

	/**
	 * Affichage
	 */
	@Override
	public void render() {

		// Affichage de l'image
		Gfx.drawImage(this.sprite, this.position.x, this.position.y, this.angle);

	}

}
