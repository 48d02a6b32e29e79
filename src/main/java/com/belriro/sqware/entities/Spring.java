/*
 * An animated spring. bounce starts a cycle that steps the frame up to the last sprite in
 * Gfx.spring and back to 0, one frame per update, and the collision size follows the current
 * frame. Touches count only while idle, so a spring cannot be re-triggered mid-bounce.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.MySprite;
import com.badlogic.gdx.math.Vector2;

public class Spring extends Entity{
	// ~ --- Propriétés
	public int frame;
	public int frameDir;
	// ~ Fin des propriétés

	// ~ --- Constructeur
	public Spring(Vector2 position){
		this.position = new Vector2(position);
		this.frame = 0;
		this.frameDir = 0;
		this.defineSize();
	}

	public Spring(float x, float y){
		this(new Vector2(x, y));
	}
	// ~ Fin du constructeur

	// ~ --- Getters and setters
	public MySprite getSprite(){
		return Gfx.spring.get(this.frame);
	}
	// ~ Fin des getters and setters

	// ~ --- Méthodes
	private void defineSize(){
		this.size.x = this.getSprite().getWidth();
		this.size.y = this.getSprite().getHeight();
	}

	public void setFrame(int frame){
		this.frame = frame;
		this.defineSize();
	}

	public boolean isTouched(int x, int y){
		// Bounds are inclusive and use the current frame's size.
		return this.frameDir == 0 && x >= this.position.x && x <= this.position.x + this.size.x && y >= this.position.y && y <= this.position.y + this.size.y;
	}

	public boolean isTouched(Vector2 positionMouseAsk){
		return this.isTouched((int) positionMouseAsk.x, (int) positionMouseAsk.y);
	}

	/**
	 * Size is not refreshed here; the next update does it through setFrame.
	 */
	public void bounce(){
		this.frameDir = 1;
		this.frame = 0;
	}

	public void update(){
		if(this.frameDir != 0){
			this.frame += this.frameDir;

			// With 4 frames the sequence runs 0,1,2,3,2,1,0 and stops at 0.
			if(this.frame >= Gfx.spring.size - 1){
				this.frameDir = -1;
				this.frame = Gfx.spring.size - 1;
			}
			if(this.frame == 0){
				this.frameDir = 0;
			}

			this.setFrame(this.frame);
		}
	}

	public void render(){
		Gfx.drawImage(Gfx.spring.get(this.frame), this.position.x, this.position.y);
	}
	// ~ Fin des méthodes
}
