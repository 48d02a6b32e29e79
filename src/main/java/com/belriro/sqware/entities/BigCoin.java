package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Gros coin (multi jump)
 */
public class BigCoin extends Entity {

	/**
	 * Position de départ
	 */
	public Vector2 startPosition;
	/**
	 * La pièce à été utilisée?
	 */
	public boolean used;
	/**
	 * La pièce peut être affichée
	 */
	public boolean canDraw;
	/**
	 * Le grossissement est terminé
	 */
	public boolean donePoping;
	/**
	 * Taille de départ
	 */
	public Vector2 startSize;
	/**
	 * Zone de collision
	 */
	public Rectangle collideZone;
	/**
	 * Type
	 */
	public int type;
	/**
	 * Angle (balancement)
	 */
	public int angle;
	/**
	 * Angle (rotation)
	 */
	public int angleRotate;
	/**
	 * Mise à l'echelle
	 */
	public float scale;
	/**
	 * Vitesse de rotation
	 */
	public float rotateSpeed;
	/**
	 * Opacité
	 */
	public float alpha;
	/**
	 * En cours de grabbling?
	 */
	public boolean isGrabbed;

	/**
	 * Construteur
	 * @param position Position
	 * @param type Type
	 */
	public BigCoin(Vector2 position, int type) {
		this.startPosition = position.cpy();
		this.position = position.cpy();
		this.velocity = Vector2.Zero.cpy();

		this.size = new Vector2(Gfx.bigCoins.get(type).getWidth(), Gfx.bigCoins.get(type).getHeight());
		this.startSize = this.size.cpy();
		this.collideZone = new Rectangle(this.position.x, this.position.y, this.size.x, this.size.y);

		this.isGrabbed = false;
		// used stays true while the coin is live. It turns false only when the grab fade reaches
		// zero.
		this.used = true;
		this.scale = 1;
		this.type = type;

		// Random phase for the bobbing sine, so neighbouring coins bob out of step.
		this.angle = MathUtils.random(0, 270);
		this.angleRotate = 0;
		this.rotateSpeed = 0;
		this.alpha = 1f;
		this.canDraw = true;
		this.donePoping = false;
	}

	/**
	 * Mise à jour
	 */
	public void update() {
		this.angle += 4;
		if (this.angle > 360)
			this.angle -= 360;

		if (this.isGrabbed) {
            this.rotateSpeed += 4;
            if (this.rotateSpeed > 40)
                this.rotateSpeed = 40;

			// Spin speed rises by 4 per update up to 40. Fading starts once it passes 12, on the
			// fourth update after the grab. At 0.015 per update, alpha reaches zero after about 67
			// more updates.
			if (this.rotateSpeed > 12) {
                this.alpha -= 0.015f;
                if (this.alpha < 0) {
                    this.alpha = 0;
                    this.used = false;
                }
            }

            this.angleRotate += this.rotateSpeed;
            if (this.angleRotate > 360)
                this.angleRotate -= 360;
            // Width follows the cosine of the spin. x is shifted by half the width change to keep
            // the coin centred, e.g. start width 40 and current width 20 give x = start + 10.
            this.size.x = this.startSize.x * MathUtils.cosDeg(this.angleRotate);
            this.position.x = this.startPosition.x - (this.size.x - this.startSize.x) / 2f;
            this.position.y += 1.5f;
        } else
			this.position.y = this.startPosition.y + MathUtils.sinDeg(this.angle) * 5;

	}

    /**
     * Est contacté par le joueur?
     *
     * @param p Le joueur
     */
    public boolean isGrabbed(Player p) {
        // Also tests the player's other-side box when the player needs drawing on the other side.
        boolean result = this.getBoundingBox(-5, false).overlaps(p.getBoundingBox(false));
        if (!result && p.needDrawOtherSide)
            result = this.getBoundingBox(-5, false).overlaps(p.getBoundingBox(true));
        return result;
    }

	/**
	 * Affichage
	 */
	public void render() {
		if (this.canDraw) {
            Gfx.bigCoins.get(this.type).alpha = this.alpha;
            Gfx.drawImage(Gfx.bigCoins.get(this.type), this.position.x, this.position.y, this.size.x * this.scale, this.size.y * this.scale);
        }
	}

	/**
	 * Affichage du fantôme
	 * @param alpha opacité
	 */
	public void renderGhost(float alpha) {
		// This alpha is set on the sprite shared by every coin of this type. render sets it again
		// before each draw.
		Gfx.bigCoins.get(this.type).alpha = 0.25f * alpha;
		Gfx.drawImage(Gfx.bigCoins.get(this.type), this.startPosition.x, this.startPosition.y, this.size.x * 1.4f, this.size.y * 1.4f);
	}

	/**
	 * En cours d'attrapage
	 */
	public void grab() {
		this.isGrabbed = true;
	}
}
