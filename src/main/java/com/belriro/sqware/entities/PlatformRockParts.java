/*
 * A falling rock fragment. reset places it at origY with a random x in minX..maxX, a random delay
 * and scale, and one of two rock sprites. update holds it for the delay, then accelerates it. Once
 * it fails the on-screen test, it either relaunches or, if needToEnd is set, becomes unused.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.MathUtils;

public class PlatformRockParts extends Entity{
	//~ --- Propriétés
	public boolean used;
	public boolean needToEnd;
	public float origY;
	public int rockType;
	public float minX;
	public float maxX;
	/**
	 * This float hides the inherited size vector. It is a scale from 0.5 to 1.2 that multiplies
	 * both the drawn sprite and the gravity pull.
	 */
	public float size;
	public int waitTime;
	//~ Fin des propriétés

	//~ --- Constructeur
	public PlatformRockParts(float minX,float maxX,int origY){
		this.origY = origY;
		this.minX = minX;
		this.maxX = maxX;
		// Built idle; reset must run before it moves or draws.
		this.used = false;
		this.waitTime = 0;
	}
	//~ Fin du constructeur

	//~ --- Méthodes
	public void update(){
		if(this.used){
			if(Tools.objectInScreen(this)){
				if(this.waitTime > 0){
					this.waitTime --;
				}else{
					// Gravity is scaled by size, so bigger rocks gain speed faster, and velocity.y
					// is floored at -12 per frame.
					this.velocity.y -= (World.GRAVITY*this.size);
					if(this.velocity.y < -12) this.velocity.y = -12;
					this.position.add(this.velocity);
				}
			}else{
				if(this.needToEnd){
					this.used = false;
				}else{
					reset();
				}
			}
		}
	}

	public void draw(){
		if(this.used && Tools.objectInScreen(this)){
			Gfx.platformsParts.get(Platform.TYPE_ROCK).get(this.rockType).alpha = 1;
			Gfx.drawImage(Gfx.platformsParts.get(Platform.TYPE_ROCK).get(this.rockType),this.position.x,this.position.y,this.size*Gfx.platformsParts.get(Platform.TYPE_ROCK).get(this.rockType).getWidth(),this.size*Gfx.platformsParts.get(Platform.TYPE_ROCK).get(this.rockType).getHeight());
		}
	}

	public void reset(){
		this.waitTime = MathUtils.random(0,20);
		this.size = MathUtils.random(0.5f,1.2f);
		this.rockType = MathUtils.random(0,1);
		this.position.y = this.origY;
		this.position.x = MathUtils.random(this.minX,this.maxX);
		this.velocity.x = 0;
		this.velocity.y = 0;
		this.used = true;
		this.needToEnd = false;
	}
	//~ Fin des méthodes
}
