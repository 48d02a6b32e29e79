/*
 * A short-lived debris particle. init scatters it up to 4 px around its current position, picks a
 * random sprite and zoom, and gives it velocity speed and -1 to -3, both times multiplierOnSpeed.
 * update fades it out over 40 frames while damping velocity by 3% per frame, then marks it unused.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.MySprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class PlatformPart extends Entity{
	//~ --- Propriétés
	public float zoom;
	public float alpha;
	public int type;
	public Array<MySprite> sprite;
	public boolean used;
	//~ Fin des propriétés

	// ~ --- Constructeur
	public PlatformPart(){
		this.used = false;
	}
	//~ Fin du constructeur

	//~ --- Méthodes
	public void init(float speed,Array<MySprite> spriteArray, float multiplierOnSpeed){
 		// Position must be set before init, because the jitter is added to its current value.
 		this.position.x = this.position.x +  MathUtils.random(-4.0f, 4.0f);
 		this.position.y = this.position.y + MathUtils.random(-4.0f, 4.0f);
 		this.used = true;
		this.zoom = MathUtils.random(0.5f,1.0f);
		this.velocity.x = speed * multiplierOnSpeed;
		this.velocity.y = -MathUtils.random(1.0f, 3.0f) * multiplierOnSpeed;
		this.alpha = 1;
		this.sprite = spriteArray;
		this.type = MathUtils.random(0, spriteArray.size-1);
		this.size.x = this.sprite.get(this.type).getWidth();
		this.size.y = this.sprite.get(this.type).getHeight();
	}

	public void update(){
		this.alpha -= 0.025f;
		if(this.alpha <= 0){
			this.alpha = 0;
			this.used = false;
		}
		this.velocity.mul(0.97f);
		this.position.add(this.velocity);
	}

	public void render(){
		this.sprite.get(this.type).alpha = this.alpha;
		Gfx.drawImage(this.sprite.get(this.type), this.position.x, this.position.y,this.size.x*this.zoom,this.size.y*this.zoom);
	}
	//~ Fin des méthodes
}
