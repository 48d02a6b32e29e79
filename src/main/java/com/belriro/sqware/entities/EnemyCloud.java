/*
 * Moves an enemy cloud that bobs vertically while drifting across the screen width. It turns back
 * whenever its right edge passes ORIG_WIDTH or its left edge passes 0. draw renders the cloud and
 * two eyes that shift toward the given player.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.MathUtils;

/**
 * Nuage ennemi
 */
public class EnemyCloud extends Entity {
	/**
	 * Angle de déplaement
	 */
	public int moveAngle;
	/**
	 * Direction (horizontal)
	 */
	public int vDir;
	/**
	 * Compteur
	 */
	public int cmpt;

	/**
	 * Constructeur
	 * 
	 * @param x
	 *            Position x
	 * @param y
	 *            Position y
	 */
	public EnemyCloud(float x, float y) {
		this.position.x = x;
		this.position.y = y;
		this.size.x = Gfx.enemyCloud.getWidth();
		this.size.y = Gfx.enemyCloud.getHeight();

		this.moveAngle = 0;
		this.vDir = 1;
		this.cmpt = 0;
	}

	/**
	 * Mise à jour
	 */
	public void update() {
		// compte un peu partout
		this.cmpt++;

		// Mouvemetn
		this.moveAngle += 4;
		if (this.moveAngle >= 360)
			this.moveAngle -= 360;
		// The cloud bobs by up to 0.8 units a step as moveAngle goes round 4 degrees per update.
		float addY = MathUtils.sinDeg(this.moveAngle) * 0.8f;

		// Balancement
		this.velocity.x += this.vDir * 0.015f;
		// Speed moves 0.015 a step toward vDir and is capped at 0.4. After a flip, the cloud keeps
		// going past the edge for a while before it comes back.
		if (this.velocity.x > 0.4f)
			this.velocity.x = 0.4f;
		else if (this.velocity.x < -0.4f)
			this.velocity.x = -0.4f;

		// Mouvemet
		if (this.vDir > 0 && (this.position.x + this.size.x) > Sqware.ORIG_WIDTH) {
			this.vDir = -1;
		} else if (this.vDir < 0 && this.position.x < 0) {
			this.vDir = 1;
		}

		this.velocity.y = addY;
		this.position.add(this.velocity);

	}

	/**
	 * Affichage
	 */
	public void draw(Player p) {
		// Affichage de l'image
		Gfx.drawImage(Gfx.enemyCloud, this.position.x, this.position.y);

		// angle des yeux
		float angle = Tools.getAngle(this.getCenterPoint(), p.getCenterPoint());
		// The eyes use the big enemy's eye sprite and offsets, shifted 3 units toward the player's
		// center.
		float vX = MathUtils.cosDeg(angle) * 3;
		float vY = MathUtils.sinDeg(angle) * 3;
		// position des yeux
		float eye1x = this.position.x + 26f;
		float eye1y = this.position.y + 19f;
		float eye2x = this.position.x + 39f;
		float eye2y = this.position.y + 19f;

		Gfx.drawImage(Gfx.enemiesEyes.get(0), eye1x + vX, eye1y + vY);
		Gfx.drawImage(Gfx.enemiesEyes.get(0), eye2x + vX, eye2y + vY);
	}
}
