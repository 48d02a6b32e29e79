/*
 * A lightning bolt that waits a random 0–60 frames, then grows to full length in steps of
 * zoomSpeed and fades out over 40 frames. Afterwards it relaunches at a new random x between minX
 * and maxX, unless needToEnd is set, in which case it goes idle.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.MathUtils;

public class PlatformLightning extends Entity{
	//~ --- Propriétés
	public float alpha;
	public int startY;
	public float zoom;
	public float zoomSpeed;
	public int freezeTime;
	public boolean needToEnd;
	public int minX;
	public int maxX;
	public boolean used;
	public float scale;
	//~ Fin des propriétés

	//~ --- Constructeur
	public PlatformLightning(int minX,int maxX,int startY){
		size.x = Gfx.lightning.getWidth();
		size.y = Gfx.lightning.getHeight();
		this.scale = 1;
		this.startY = startY;
		this.position.x = 0;
		this.position.y = this.startY-24;
		this.freezeTime = 0;
		this.needToEnd = false;
		this.minX = minX;
		this.maxX = maxX;
		// reset randomises every value, then used is cleared, so a new bolt stays idle until init
		// or reset is called.
		this.reset();
		this.used = false;
	}
	//~ Fin du constructeur

	//~ --- Méthodes
	public void reset(){
		this.used = true;
		this.needToEnd = false;
		this.zoom = 0;
		this.zoomSpeed = MathUtils.random(0.25f,0.75f);
		this.alpha = 1;
		this.freezeTime = MathUtils.random(0,60);
		this.position.x = MathUtils.random(this.minX,this.maxX);
		this.position.y = this.startY-24;
		this.scale = MathUtils.random(0.4f,1.0f);
	}

	public void init(){
		this.reset();
	}

	public void update(){
		// Bolts that fail the on-screen test are not advanced, so they pause mid-strike until
		// visible again.
		if(this.used && Tools.objectInScreen(this,64)){
			if(this.freezeTime > 0){
				this.freezeTime --;
			}else{
				this.zoom += this.zoomSpeed;
				if(this.zoom >= 1){
					this.zoom = 1;
					this.alpha -= 0.025f;
					if(this.alpha <= 0){
						this.alpha = 0;
						if(!this.needToEnd){
							this.reset();
						}else{
							this.used = false;
						}
					}
				}
			}
		}
	}

	public void draw(){
		if(this.freezeTime == 0 && this.used && Tools.objectInScreen(this)){
			Gfx.lightning.alpha = this.alpha;
			float y = position.y;
			float h = this.size.y*this.scale;
			// The edge at position.y + size.y stays fixed while the drawn height zoom*h grows from
			// it. With scale 0.5 and zoom 0.5, a quarter of the sprite height is drawn.
			y += this.size.y - h;
			y += h - (this.zoom*h);
			Gfx.drawImage(Gfx.lightning,this.position.x,y,this.size.x*this.scale,this.size.y*this.zoom*this.scale);
		}
	}
	//~ Fin des méthodes
}
