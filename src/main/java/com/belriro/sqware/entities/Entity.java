/*
 * Base for game objects: it holds position, velocity and size vectors, contact bookkeeping and a
 * wrap offset used when an entity is drawn on the other side. update and render are empty hooks
 * that subclasses override. getBoundingBox and getCenterPoint each refill one object owned by the
 * entity, so the returned value changes on the next call and must be copied if kept.
 */
package com.belriro.sqware.entities;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Entity {

	public Vector2		position,	velocity,	size,	centerPoint;
	public int justTouchedPfType;
	public int justTouchedPfNumber;
	public int justTouchedSpringNumber;
	public boolean		isMoving,	isBalanced,	justTouchedGround,	justTouchedSide;

	public Vector2 velocityTouchedGround;

	private Rectangle _boundingBox;

	public boolean needDrawOtherSide;
	public int offset;

	public Entity() {
		_boundingBox = new Rectangle(0, 0, 0, 0);
		// cpy gives each entity its own vector instead of mutating the shared Zero constant.
		position 	= Vector2.Zero.cpy();
		size		= Vector2.Zero.cpy();
		velocity 	= Vector2.Zero.cpy();
		centerPoint	= Vector2.Zero.cpy();
		velocityTouchedGround = Vector2.Zero.cpy();
		justTouchedPfType = 0;
		// -1 marks that no platform or spring has been touched yet.
		justTouchedPfNumber = -1;
		justTouchedSpringNumber = -1;
		justTouchedGround = false;
		justTouchedSide = false;
		isMoving 	= false;
		isBalanced	= false;
		needDrawOtherSide = true;
		offset = 0;
	}
	
	public Rectangle getBoundingBox(boolean useOffset) {
		return getBoundingBox(0, useOffset);
	}

	/**
	 * The offset parameter grows the box by that margin on every side: offset 5 on a 20x10 entity
	 * at (100,50) gives (95,45,30,20). It hides the field, so the wrap shift is read as
	 * this.offset.
	 */
	public Rectangle getBoundingBox(int offset, boolean useOffset) {
		_boundingBox.x = position.x - offset + (useOffset ? this.offset : 0);
		_boundingBox.y = position.y - offset;
		_boundingBox.width = size.x + offset * 2;
		_boundingBox.height = size.y + offset * 2;
		return _boundingBox;
	}


	public Vector2 getCenterPoint() {
		centerPoint.x = position.x + size.x / 2;
		centerPoint.y = position.y + size.y / 2;
		return centerPoint;
	}

	public void update() {
	}

	public void render() {
	}

}
