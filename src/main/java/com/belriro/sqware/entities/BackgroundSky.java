package com.belriro.sqware.entities;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.MySprite;
import com.badlogic.gdx.math.Vector2;

/**
 * Ciel
 */
public class BackgroundSky extends Entity {
	/**
	 * Sprite
	 */
	public MySprite sprite;

	/**
	 * Constructeur
	 * 
	 * @param sprite
	 *            Sprite
	 * @param position
	 *            Position
	 * @param height
	 *            Hauteur
	 */
	public BackgroundSky(MySprite sprite, Vector2 position, float height) {
		// Copied, so later changes to the caller's vector leave the sky in place.
		this.position = position.cpy();

		this.sprite = sprite;

		// The width always spans the reference screen width, whatever the sprite width. Only the
		// height comes from the caller.
		this.size = new Vector2(Sqware.ORIG_WIDTH, height);
	}

	/**
	 * Affichage
	 */
	@Override
	public void render() {
		// Affichage de l'image
		Gfx.drawImage(this.sprite, 0, 0, this.sprite.getWidth(), (int) this.size.y - 2, this.position.x, this.position.y, this.size.x, this.size.y + 4);
	}
}
