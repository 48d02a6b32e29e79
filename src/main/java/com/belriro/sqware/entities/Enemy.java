/*
 * Moves, animates and draws an enemy that bobs vertically and, when isMoving is set, also swings
 * left and right around its start point. Each update advances cmpt, fades the enemy out once
 * askRemove is set, steps the frames of a big enemy's animation after startAnimation, and adds
 * velocity to position. When render draws the body, it picks the animation frame or the still
 * sprite, then draws two eyes shifted toward the given player.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Ennemi
 */
public class Enemy extends Entity {
	/**
	 * Type Big
	 */
	public static int TYPE_BIG = 0;
	/**
	 * Type small
	 */
	public static int TYPE_SMALL = 1;
	/**
	 * Position de départ
	 */
	public Vector2 startedPosition;
	/**
	 * Angle de déplacement
	 */
	public int moveAngle;
	/**
	 * Le type
	 */
	public int type;
	/**
	 * directiion
	 */
	public int vDir;
	/**
	 * Compteur
	 */
	public int cmpt;
	/**
	 * Limite
	 */
	public int moveLimit;
	/**
	 * Frame
	 */
	public int frame;
	/**
	 * Direction du cadre
	 */
	public int frameDir;
	/**
	 * Temps d'animation
	 */
	public int animTime;
	/**
	 * Requiert la suppresion
	 */
	public Boolean askRemove;
	/**
	 * Opacité
	 */
	public float alpha;
	/**
	 * Terminé?
	 */
	public Boolean dispose;

	/**
	 * Constructeur
	 * 
	 * @param position
	 *            Position
	 * @param type
	 *            Type
	 * @param isMoving
	 *            En mouvment
	 */
	public Enemy(Vector2 position, int type, boolean isMoving) {

		// isMoving is read by update to choose between the side-to-side path and the bob-only
		// path.
		this.isMoving = isMoving;
		this.startedPosition = position.cpy();

		this.type = type;
		this.position.x = position.x;
		this.position.y = position.y;
		this.size.x = Gfx.enemies.get(this.type).getWidth();
		this.size.y = Gfx.enemies.get(this.type).getHeight();

		// Starting the sine phase from the height gives enemies at different heights a different
		// phase, so they do not bob in step.
		this.moveAngle = ((int) this.position.y) % 360;
		this.vDir = 1;

		this.cmpt = 0;
		this.moveLimit = 70;
		this.frame = 0;
		this.frameDir = 1;
		this.animTime = 0;

		this.askRemove = false;
		this.alpha = 1f;
		this.dispose = false;

		// Small enemies swing 50 units either side of their start instead of 70.
		if (this.type == Enemy.TYPE_SMALL)
			this.moveLimit = 50;
	}

	/**
	 * Mise à jour
	 */
	public void update() {
		// compte un peu partout
		this.cmpt++;
		// Gestion de sa dispariton
		if (this.askRemove) {
			// The fade takes 20 updates from full opacity; dispose is set only after alpha drops
			// below zero.
			this.alpha -= 0.05f;
			if (this.alpha < 0) {
				this.alpha = 0;
				this.dispose = true;
			}
		}

		// Animation
		if (this.animTime > 0) {
			this.animTime--;
			// animTime starts at 60 and counts down, so the frame changes once every 5 updates. It
			// bounces between the first and last frames of bigEnemyAnim, and frameDir is reversed
			// at each end.
			if (this.animTime % 5 == 0) {
				this.frame += this.frameDir;
				if (this.frame >= Gfx.bigEnemyAnim.size - 1) {
					this.frame = Gfx.bigEnemyAnim.size - 1;
					this.frameDir = -this.frameDir;
				} else if (this.frame <= 0) {
					this.frame = 0;
					this.frameDir = -this.frameDir;
				}
			}
		}
		this.moveAngle += 4;
		if (this.moveAngle >= 360)
			this.moveAngle -= 360;
		if (this.isMoving) {
			// Here the bob uses the full sine, moving up to one unit a step, while a still enemy
			// moves 0.15.
			float addY = MathUtils.sinDeg(this.moveAngle);
			// Speed changes by 0.015 a step and is capped at 0.5, so after vDir flips it takes
			// about 67 updates to go from 0.5 to -0.5. The enemy therefore overshoots moveLimit
			// and turns smoothly.
			this.velocity.x += this.vDir * 0.015f;
			if (this.velocity.x > 0.5f)
				this.velocity.x = 0.5f;
			else if (this.velocity.x < -0.5f)
				this.velocity.x = -0.5f;

			// Mouvemet
			if (this.vDir > 0 && (this.position.x - this.startedPosition.x) > this.moveLimit)
				this.vDir = -this.vDir;
			else if (this.vDir < 0 && (this.position.x - this.startedPosition.x) < -this.moveLimit)
				this.vDir = -this.vDir;

			this.velocity.y = addY;
			this.position.add(this.velocity);
		} else {
			float addY = MathUtils.sinDeg(this.moveAngle) * 0.15f;
			this.velocity.y = addY;
			this.position.add(this.velocity);
		}
	}

	/**
	 * Lancer l'animation sur le gros ennemi
	 */
	public void startAnimation() {
		if (this.type == Enemy.TYPE_BIG) {
			this.frame = 0;
			this.animTime = 60;
		}
	}

	/**
	 * Affichage
	 */
	public void render(Player p) {
		// The sprites come from shared Gfx lists, so each enemy sets its own alpha just before
		// drawing.
		Gfx.bigEnemyAnim.get(this.frame).alpha = this.alpha;
		Gfx.enemies.get(this.type).alpha = this.alpha;

		if (this.animTime > 0)
			Gfx.drawImage(Gfx.bigEnemyAnim.get(this.frame), this.position.x, this.position.y, this.size.x, this.size.y);
		else
			Gfx.drawImage(Gfx.enemies.get(this.type), this.position.x, this.position.y, this.size.x, this.size.y);

		// angle des yeux
		float angle = Tools.getAngle(this.getCenterPoint(), p.getCenterPoint());
		// The eyes shift 3 units toward the player's center (1.5 for a small enemy).
		float vX = MathUtils.cosDeg(angle) * 3;
		float vY = MathUtils.sinDeg(angle) * 3;
		// position des yeux

		float eye1x = this.position.x + 26f;
		float eye1y = this.position.y + 19f;
		float eye2x = this.position.x + 39f;
		float eye2y = this.position.y + 19f;

		// Si mini, les yeux sont plus proches
		if (this.type == Enemy.TYPE_SMALL) {
			vX /= 2f;
			vY /= 2f;

			eye1x = this.position.x + 18f;
			eye1y = this.position.y + 15f;
			eye2x = this.position.x + 25f;
			eye2y = this.position.y + 15f;
		}

		Gfx.drawImage(Gfx.enemiesEyes.get(this.type), eye1x + vX, eye1y + vY);
		Gfx.drawImage(Gfx.enemiesEyes.get(this.type), eye2x + vX, eye2y + vY);
	}
}
