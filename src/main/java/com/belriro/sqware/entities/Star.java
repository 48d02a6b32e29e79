/*
 * A twinkling star with a random scale, one of two sprites and a random blink speed. update moves
 * opacity by that speed each frame and reverses direction at 0.25 and 1.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Star extends Entity{
	//~ --- Propriétés
	public float scale;
	public float opacity;
	public float opacityDir;
	public int type;
	public float blinkSpeed;
	//~ Fin des propriétés

	//~ --- Constructeur
	public Star(Vector2 position,float maxScale){
		this.blinkSpeed = MathUtils.random(0.008f, 0.015f);
		this.type = MathUtils.random(1);
		this.scale = MathUtils.random(0.1f, maxScale);
		// The starting value can be as low as 0.2, under the 0.25 floor; the first update clamps
		// it.
		this.opacity = MathUtils.random(0.2f, 1.0f);
		this.opacityDir = MathUtils.randomBoolean() == true ? -1 : 1;
		this.position = position.cpy();

		float width = Gfx.stars.get(this.type).getWidth() * this.scale;
		float height = Gfx.stars.get(this.type).getHeight() * this.scale;
		this.size = new Vector2(width,height);
	}
	//~ Fin du constructeur

	//~ --- Méthodes
	public void update(){
		// At a blinkSpeed of 0.01, one sweep from 0.25 to 1 takes 75 frames.
		this.opacity += this.blinkSpeed*this.opacityDir;
		if(this.opacity > 1){
			this.opacity = 1;
			this.opacityDir *= -1;
		}else if(this.opacity < 0.25f){
			this.opacity = 0.25f;
			this.opacityDir *= -1;
		}
	}

	public void render(){
		Gfx.stars.get(this.type).alpha = this.opacity;
		Gfx.drawImage(Gfx.stars.get(this.type),this.position.x,this.position.y,this.size.x,this.size.y);
	}
	//~ Fin des méthodes
}
