/*
 * A decorative cloud that circles its start point on a 5 px radius at a random angular speed of up
 * to 2 degrees per frame, drawn at a random scale and opacity.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.tools.Gfx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class SimpleCloud extends Entity{

	//~ --- Propriétés
	public float scale = MathUtils.random(0.95f,1.0f);
	public float angle = MathUtils.random(0f,360f);
	public float angleSpeed = MathUtils.random(-2f,2f);
	public float opacity = MathUtils.random(0.5f,1.0f);
	public Vector2 startPosition;
	//~ Fin des propriétés

	//~ --- Constructeur
	public SimpleCloud(Vector2 position){
		this.position = position.cpy();
		this.startPosition = position.cpy();
		// Field initialisers run before this body, so scale is already set when the size is
		// derived.
		this.size = new Vector2(Gfx.simpleCloud.getWidth()*this.scale,Gfx.simpleCloud.getHeight()*this.scale);
	}
	//~ Fin du constructeur

	//~ --- Méthodes
	public void update(){
		this.angle += this.angleSpeed;
		float x = MathUtils.cosDeg(this.angle)*5;
		float y = MathUtils.sinDeg(this.angle)*5;
		this.position.x = this.startPosition.x + x;
		this.position.y = this.startPosition.y + y;
	}

	public void render(){
		Gfx.simpleCloud.alpha = this.opacity;
		Gfx.drawImage(Gfx.simpleCloud,this.position.x,this.position.y,this.size.x,this.size.y);
	}
	//~ Fin des méthodes
}
