/*
 * A single dot of a preview path, drawn as the circle sprite at a quarter of its size and centred
 * on its position.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.badlogic.gdx.math.Vector2;

public class SimulatePoint{
	//~ --- Propriétés
	public Vector2 position;
	public float size;
	public float alpha;
	//~ Fin des propriétés

	//~ --- Constructeur
	public SimulatePoint(Vector2 position,float alpha){
		// Copied so later changes to the caller's vector do not move the dot.
		this.position = position.cpy();
		this.size = 0.25f;
		this.alpha = alpha;
	}
	//~ Fin du constructeur

	//~ --- Méthodes
	public void render(){
		float w = Gfx.circleCurve.getWidth()*this.size;
		float h = Gfx.circleCurve.getHeight()*this.size;
		float x = this.position.x - w/2;
		float y = this.position.y - h/2;
		Gfx.circleCurve.alpha = this.alpha;
		Gfx.drawImage(Gfx.circleCurve,x,y,w,h);
	}
	//~ Fin des méthodes
}
