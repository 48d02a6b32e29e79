package com.belriro.sqware.entities;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Tools;

/**
 * Ennemi Looney
 */
public class EnemyLooney extends Entity {
	/**
	 * La projectile
	 */
	public Projectile projectile;
	/**
	 * Le temps d'envoi le projectile
	 */
	public int timeShoot;
	/**
	 * L'animation du chapeau
	 */
	public int hatAnimFrame;
	/**
	 * En train de tirer?
	 */
	public boolean isShooting;
	/**
	 * Le timer
	 */

	public int timer;
	/**
	 * En train de fuir?
	 */
	public boolean isEscaping;
	/**
	 * A fuir?
	 */
	public boolean hasEscaped;
	/**
	 * Vitesse de fuite
	 */
	public float progressiveFlySpeed;
	/*
	 * Direction
	 */
	public int escapeDirection;
	/**
	 * Padron
	 */
	public int currentPattern;
	/**
	 * Direction de tir
	 */
	public int shootDirection;
	/**
	 * Patron de vitesse
	 */
	public float[] xSpeedPattern;

	/**
	 * Constructeur
	 * 
	 * @param x
	 *            Position x
	 * @param y
	 *            Position y
	 */
	public EnemyLooney(float x, float y) {
		this.position.x = x;
		this.position.y = y;
		this.size.x = Gfx.enemyLooneyFrame.get(0).getWidth();
		this.size.y = Gfx.enemyLooneyFrame.get(0).getHeight();

		this.timeShoot = 0;
		this.hatAnimFrame = 0;
		this.timer = 0;
		this.isShooting = false;
		this.isEscaping = false;
		this.hasEscaped = false;
		this.progressiveFlySpeed = 0;
		this.escapeDirection = 1;
		this.currentPattern = 0;
		this.shootDirection = 1;
		// Shoots leftward when spawned on the right half.
		if (this.position.x > Sqware.ORIG_WIDTH / 2)
			this.shootDirection = -1;

		// Horizontal projectile speeds cycle through 2, 3, 4, 5 on successive shots.
		this.xSpeedPattern = new float[] { 2f, 3f, 4f, 5f };
		this.projectile = new Projectile();
	}

	/**
	 * Mise à jour
	 */
	public void update() {

		if (this.isEscaping) {
			// Si le projectile est utilisé (projectile encore dans l'air)
			if (this.projectile.used) {
				this.projectile.update();
				if (!this.projectile.used)
					this.isShooting = false;
			}

			// Animation du chapeau
			this.timer++;
			if (this.timer % 2 == 0) {
				// While escaping, the hat flips every 2 updates. Otherwise it flips every 8.
				this.hatAnimFrame = 1 - this.hatAnimFrame;
			}

			// Envol
			this.progressiveFlySpeed += 0.0025f;
			// The acceleration itself grows by 0.0025 each update. Climbing switches from 0.33 to
			// 1.75 times it once horizontal speed passes 2.
			this.velocity.x += this.progressiveFlySpeed * this.escapeDirection;
			if (this.velocity.x > 2f || this.velocity.x < -2f) {
				this.velocity.y += this.progressiveFlySpeed * 1.75f;
			} else {
				this.velocity.y += this.progressiveFlySpeed * 0.33f;
			}
			if (this.velocity.y > 12f)
				this.velocity.y = 12f;

			this.position.add(this.velocity);
			// S'il est sorti
			int camY = (int) World.worldCamera.position.y;
			int addCamY = (int) (World.originalScrollY - camY);
			int downY = (int) this.position.y + addCamY;
			// Counts as escaped only above the visible area and after its projectile has ended.
			// Until then a shot in flight is still updated and drawn.
			if (downY > World.visibleHeight && !this.projectile.used)
				this.hasEscaped = true;
		} else {
			// The shot counter only runs while on screen within a margin of 20.
			if (Tools.objectInScreen(this, 20)) {
				// Animation du chapeau
				this.timer++;
				if (this.timer % 8 == 0) {
					this.hatAnimFrame = 1 - this.hatAnimFrame;
				}

				// Préparation à tir
				if (!this.isShooting)
					this.timeShoot++;
				else if (this.timeShoot > 0)
					this.timeShoot--;

				// shoot resets the counter to 15, and it counts down to 0 while the projectile
				// flies. After landing it counts back up, so the next shot comes 120 updates later
				// if the flight lasted 15 or more.
				if (this.timeShoot == 120)
					this.projectile.shoot(this);
			}

			// Si le projectile est utilisé (projectile encore dans l'air)
			if (this.projectile.used) {
				this.projectile.update();
				if (!this.projectile.used)
					this.isShooting = false;
			}
		}
	}

	/**
	 * Collision entre le projectile et une entité
	 * 
	 * @param e
	 *            Entité
	 * @return bouléen de collision
	 */
	public boolean projectileTouchesEntity(Entity e) {
		boolean touches = false;

		if (this.projectile.used) {
			// Also checks the entity's other-side box when that entity needs drawing on the other
			// side.
			touches = this.projectile.getBoundingBox(false).overlaps(e.getBoundingBox(false));
			if (!touches && e.needDrawOtherSide)
				touches = this.projectile.getBoundingBox(false).overlaps(e.getBoundingBox(true));
		}

		return touches;
	}

	/**
	 * Lancer la fuite du Looney
	 */
	public void escape() {
		this.isEscaping = true;

		// Same side rule as shootDirection: a Looney on the left half escapes rightward.
		if (this.position.x < Sqware.ORIG_WIDTH / 2)
			this.escapeDirection = 1;
		else
			this.escapeDirection = -1;
	}

	/**
	 * Arrêter le tir du projectile
	 */
	public void stopProjectile() {
		// Drops the shot at once and restarts the 120-update countdown from 0.
		this.projectile.used = false;
		this.isShooting = false;
		this.timeShoot = 0;
	}

	/**
	 * Affichage
	 */
	public void draw() {
		// The projectile below is drawn even when the Looney is off screen.
		if (Tools.objectInScreen(this)) {
			float hatY = this.position.y + this.size.y - 4f;
			float hatX = this.position.x + 8f;
			// The shooting pose lasts the 15-update countdown that follows a shot.
			if (this.timeShoot > 0 && this.isShooting) {
				// Affichage de l'image
				Gfx.drawImage(Gfx.enemyLooneyFrame.get(1), this.position.x, this.position.y);
				// Ajustement chapeau
				hatY -= 1f;
			} else {
				Gfx.drawImage(Gfx.enemyLooneyFrame.get(0), this.position.x, this.position.y);
			}
			Gfx.drawImage(Gfx.enemyLooneyHat.get(this.hatAnimFrame), hatX, hatY);
		}

		// Dessin projectile
		if (this.projectile.used) {
			this.projectile.draw();
		}
	}

	/**
	 * Projectile de l'ennemi
	 */
	private class Projectile extends Entity {
		/**
		 * Utilisé?
		 */
		public boolean used;

		/**
		 * Constructeur
		 */
		public Projectile() {
			this.size.x = Gfx.enemyLooneyProjectile.getWidth();
			this.size.y = Gfx.enemyLooneyProjectile.getHeight();
			this.used = false;
		}

		/**
		 * Envoier le projectile
		 * 
		 * @param e
		 *            Ennemi
		 */
		public void shoot(EnemyLooney e) {
			// Starts the 15-update shooting pose.
			e.timeShoot = 15;
			if (e.shootDirection == 1)
				this.position.x = e.position.x + e.size.x - 8f;
			else
				this.position.x = e.position.x - Gfx.enemyLooneyProjectile.getWidth();

			this.position.y = e.position.y + e.size.y - 8f;
			// Uses the current pattern's speed, then advances the pattern index and wraps it.
			this.velocity.x = e.xSpeedPattern[e.currentPattern] * e.shootDirection;
			// Thrown upward at 4, then pulled down by World.GRAVITY each update.
			this.velocity.y = 4f;
			this.used = true;
			e.isShooting = true;
			e.currentPattern++;
			if (e.currentPattern >= e.xSpeedPattern.length)
				e.currentPattern = 0;
		}

		/**
		 * Mise à jour de la projectile
		 */
		public void update() {
			this.velocity.y -= World.GRAVITY;

			this.position.add(this.velocity);
			int camY = (int) World.worldCamera.position.y;
			int addCamY = (int) (World.originalScrollY - camY);
			int downY = (int) this.position.y + addCamY;
			// Ends once the projectile's top is more than 10 below the bottom of the visible area.
			int topY = (int) this.size.y + downY + 10;
			if (topY < 0)
				this.used = false;

		}

		/**
		 * Affichage
		 */
		public void draw() {
			// Vérification si le projectile est à l'écran
			if (Tools.objectInScreen(this)) {
				// Affichage de l'image
				Gfx.drawImage(Gfx.enemyLooneyProjectile, this.position.x, this.position.y);
			}
		}
	}
}
