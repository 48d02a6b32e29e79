/*
 * Models a ground piece drawn from three sprites (left cap, stretched middle, right cap) whose
 * behaviour depends on its type. A thin strip near its top is the landing zone. White clouds fade
 * out under contact and fade back in afterwards. Dark clouds shake and drop looping lightning
 * bolts after a delay. Rock platforms erode into falling rock parts until they stop colliding.
 * manageOnPlayer drives contact effects and sets hasBeenTouched, which the rock erosion in update
 * waits for; finishAnimationIfNeeded winds effects back down, and the two move the shared
 * timeOnPlatform counter in opposite directions.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.MySprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

/**
 * The TYPE_* codes below are indices into Gfx.platforms, which supplies each type's three sprites.
 */
public class Platform extends Entity{
	//~ --- Propriétés statics
	public static int TYPE_GRASS = 0;
	public static int TYPE_DARK_CLOUD = 1;
	public static int TYPE_ICE = 2;
	public static int TYPE_METAL = 3;
	public static int TYPE_METAL_BRUSHED = 4;
	public static int TYPE_METEOR = 5;
	public static int TYPE_ROCK = 6;
	public static int TYPE_WHITE_CLOUD = 7;
	public static int TYPE_LEAF = 8;
	//~ Fin des propriétés statics

	//~ --- Propriétés
	public Array<MySprite> sprite;
	public Vector2 startPosition;
	/**
	 * One Rectangle reused and rewritten by every getPfCollideZone call, so a caller keeping the
	 * returned reference sees it change.
	 */
	public Rectangle collideZone;
	public int type;
	public boolean canCollide;
	/**
	 * Alpha from 0 to 1; only white clouds change it, and at 0 collision is switched off.
	 */
	public float opacity;
	public int timerCollide;
	public float friction;
	public float bounce;
	/**
	 * Degrees added to angleVerticalLimit on each update; 0 keeps vertical velocity at 0.
	 */
	public int moveUpPlatform;
	/**
	 * Phase angle in degrees for the vertical bob, kept within -360..360 and starting at 180.
	 */
	public int angleVerticalLimit;
	public ArrayList<PlatformLightning> lightnings;
	public ArrayList<PlatformRockParts> rockParts;
	/**
	 * Pixel jitter set by vibrate and added only when drawing, never to position or the collision
	 * strip.
	 */
	public int vibrateX;
	public int vibrateY;
	/**
	 * Counts up in manageOnPlayer, capped at 120 plus 24 per elementKingLevel, and counts down in
	 * finishAnimationIfNeeded.
	 */
	public int timeOnPlatform;
	public float origSizeY;
	public boolean hasBeenTouched;
	//~ Fin des propriétés

	//~ --- Constructeur
	public Platform(Vector2 position,Vector2 size,int type){
		//~ Init des propriétés
		this.position.x = position.x;
		this.position.y = position.y;
		this.size.x = size.x;
		this.size.y = size.y;
		hasBeenTouched = false;
		vibrateX = 0;
		vibrateY = 0;
		angleVerticalLimit = 180;
		moveUpPlatform = 0;
		timeOnPlatform = 0;
		
		this.type = type;
		sprite = Gfx.platforms.get(this.type);
		// Height comes from the middle sprite, so the size.y passed in is overwritten.
		this.size.y = sprite.get(1).getHeight();
		origSizeY = this.size.y;
		// Landing strip sits 14 px in from the left, is 34 px narrower and 4 px tall, 11 px below
		// the top. For example, position (100,200) with size (200,30) gives x 114, y 219 and width
		// 166.
		collideZone = new Rectangle(this.position.x + 14,this.position.y + this.size.y - 11,this.size.x - 34,4);
		bounce = 0.3f;
		if(this.type==Platform.TYPE_LEAF){
			bounce = 0.1f;
		}
		if(this.type==Platform.TYPE_DARK_CLOUD){
			lightnings = new ArrayList<PlatformLightning>();
			// One bolt per 16 px of width, rounded up: a 200 px cloud gets 13 bolts, each built
			// idle.
			for(int i=0; i<this.size.x; i+=16){
				PlatformLightning l = new PlatformLightning((int)this.position.x,(int)(this.position.x+this.size.x)-12,(int) this.position.y);
				lightnings.add(l);
			}
		}
		if(this.type==Platform.TYPE_ROCK){
			rockParts = new ArrayList<PlatformRockParts>();
			// One rock part per 12 px of width, rounded up: 200 px gives 17 parts.
			for(int i=0; i<this.size.x; i+=12){
				PlatformRockParts l = new PlatformRockParts((int)this.position.x,(int)(this.position.x+this.size.x)-12,(int) this.position.y);
				rockParts.add(l);
			}
		}
		opacity = 1;
		startPosition = position.cpy();
		timerCollide = 0;

		friction = 0.5f;
		if(this.type==Platform.TYPE_ICE){
			friction = 0.95f;
		}

		canCollide = true;
	}
	//~ Fin du constructeur

	//~ --- Méthodes
	public Rectangle getPfCollideZone(boolean inSimulation){
		// In simulation the strip spans the full width, with no 14 px inset and no 34 px trim.
		int offsetX = 14;
		int offsetSizeW = -34;
		if(inSimulation){
			offsetX = 0;
			offsetSizeW = 0;
		}
		collideZone.x = position.x + offsetX;
		collideZone.y = position.y + size.y - 11;
		collideZone.width = size.x + offsetSizeW;
		collideZone.height = 4;
		return collideZone;
	}

	public boolean isTouched(Vector2 position,boolean inSimulation){
		// Counted on every query, even when collision is off.
		World.tpfAsk++;
		if(!canCollide){
			return false;
		}
		Rectangle collide = getPfCollideZone(inSimulation);
		if(collide.contains(position.x, position.y)){
			return true;
		}
		return false;
	}

	public void update(Player player){
		// Vertical speed is sin(angle), so the bob never exceeds 1 px per frame; moveUpPlatform 2
		// completes a cycle every 180 updates.
		if(this.moveUpPlatform!=0){
			this.angleVerticalLimit += this.moveUpPlatform;
			if(this.angleVerticalLimit>360){
				this.angleVerticalLimit -= 360;
			}else if(this.angleVerticalLimit<-360){
				this.angleVerticalLimit += 360;
			}
			this.velocity.y = MathUtils.sinDeg(this.angleVerticalLimit)*1;
		}else{
			this.velocity.y = 0;
		}
		this.position.x += this.velocity.x;
		this.position.y += this.velocity.y;

		//~ Gestion contre les bords d'écran
		if(position.x < 0){
			this.position.x = 0;
			this.velocity.x = -this.velocity.x;
		}else if(position.x > Sqware.ORIG_WIDTH - this.size.x){
			this.position.x = Sqware.ORIG_WIDTH - this.size.x;
			this.velocity.x = -this.velocity.x;
		}

		//~ Gestion roches
		if(hasBeenTouched){
			if(type==Platform.TYPE_ROCK){
				for(int i=0; i<rockParts.size(); i++){
					rockParts.get(i).minX = (int) this.position.x;
					rockParts.get(i).maxX = (int)(this.position.x+this.size.x)-12;
					rockParts.get(i).origY = (int) this.position.y;
					// Fully eroded: active parts finish and stop, while idle ones are removed.
					// Stepping i back keeps the next part from being skipped.
					if(this.size.y == 0){//terminé
						if(rockParts.get(i).used){
							rockParts.get(i).update();
							rockParts.get(i).needToEnd = true;
						}else{
							rockParts.remove(i);
							i--;
						}
					}else{
						// Above 4 px, idle parts are relaunched; at 4 px or less, active parts end
						// after their current fall.
						if(rockParts.get(i).used == false){
							if(this.size.y>4){
								rockParts.get(i).reset();
							}
						}else{
							if(this.size.y<=4){
								rockParts.get(i).needToEnd = true;
							}
						}
						rockParts.get(i).update();

						// Shrinking sits inside the loop, so height drops once per remaining part
						// each frame: 17 parts at level 0 lose 0.17 px per frame. Each
						// elementKingLevel cuts the per-part step by 0.001, so level 3 gives
						// 0.007.
						float multiplier = 0.01f;
						if(player.elementKingLevel > 0){
							multiplier -= 0.001 * player.elementKingLevel;
						}
						this.size.y -= multiplier;
						// Once the slab is gone the platform stops colliding.
						if(this.size.y < 0){
							this.size.y = 0;
							this.canCollide = false;
						}
					}
				}
				this.vibrate();
			}
		}
	}

	public void manageOnPlayer(Player player){
		this.hasBeenTouched = true;
		// Each elementKingLevel adds 24 ticks to both the lightning delay and the timeOnPlatform
		// cap.
		int extra = 24 * player.elementKingLevel;
		if(type==Platform.TYPE_WHITE_CLOUD){
			//~ Gestion nuage blanc (on re fade le nuage)
			if(opacity>0){
				// Fade step per call is 0.01 at level 0, so a full cloud vanishes after 100 calls;
				// level 3 gives 0.007, about 143 calls. The cloud is also moved by GRAVITY*100
				// times the step.
				float multiplier = 0.01f;
				if(player.elementKingLevel > 0){
					multiplier -= 0.001f*player.elementKingLevel;
				}

				position.y -= (World.GRAVITY*(100f*multiplier));
				opacity -= multiplier;
				if(opacity <= 0){
					opacity = 0;
					// A vanished cloud stays non-colliding until finishAnimationIfNeeded brings
					// opacity back to 1 and calls reset.
					canCollide = false;
					timerCollide = 60;
				}
			}
		}else if(type==Platform.TYPE_DARK_CLOUD){
			//~ Gestion nuage sombre (on fait tomber des éclairs)
			if(timeOnPlatform > 90+extra){
				for(int i=0; i<lightnings.size(); i++){
					lightnings.get(i).minX = (int) position.x;
					lightnings.get(i).maxX = (int)(position.x+size.x)-12;
					lightnings.get(i).startY = (int) position.y;
					if(!lightnings.get(i).used){
						lightnings.get(i).init();
					}
					lightnings.get(i).update();
					lightnings.get(i).position.add(velocity);
				}
			}

			this.vibrate();
		}

		if(this.timeOnPlatform < 120 + extra){
			this.timeOnPlatform ++;
		}
	}

	private void vibrate(){
		// A new offset is picked on even ticks only. Amplitude is timeOnPlatform/15 rounded down
		// and capped at 2: ticks 0–14 give 0, ticks 15–29 give ±1, and 30 or more give ±2.
		if(timeOnPlatform % 2 == 0){
			//~ petit effet vibrant
			int max = (int) ((timeOnPlatform/30f)*2);
			if(max > 2) max = 2;
			vibrateX = MathUtils.random(-max,max);
			vibrateY = MathUtils.random(-max,max);
		}
	}

	public void finishAnimationIfNeeded(){
		if(type==Platform.TYPE_WHITE_CLOUD){
			//~ Gestion nuage blanc (on fait apparaître le nuage)
			if(opacity < 1){
				// Opacity climbs 0.02 per call, so a full return from 0 takes 50 calls, while the
				// cloud moves back by GRAVITY*2 per call. At 1, reset re-enables collision.
				position.y += World.GRAVITY*2;
				opacity += 0.02f;
				if(opacity >= 1){
					opacity = 1;
					timerCollide = 60;
					reset();
				}

			}
		}else if(type==Platform.TYPE_DARK_CLOUD){
			// Active bolts play out their current strike and then go idle instead of looping,
			// still following the cloud.
			for(int i=0; i<lightnings.size(); i++){
				if(lightnings.get(i).used){
					lightnings.get(i).update();
					lightnings.get(i).needToEnd = true;
				}
				lightnings.get(i).minX = (int) position.x;
				lightnings.get(i).maxX = (int)(position.x+size.x)-12;
				lightnings.get(i).startY = (int) position.y;
				lightnings.get(i).position.add(velocity);
			}

			this.vibrate();
		}
		if(this.timeOnPlatform > 0){
			this.timeOnPlatform --;
		}
	}

	public void reset(){
		opacity = 1;
		canCollide = true;
	}

	public void render(boolean inSimulation){
		int i;
		if(type==Platform.TYPE_DARK_CLOUD){
			//~ Rendu éclairs
			for(i=0; i<lightnings.size(); i++){
				lightnings.get(i).draw();
			}
		}
		if(type==Platform.TYPE_ROCK){
			//~ Rendu rochers
			for(i=0; i<rockParts.size(); i++){
				rockParts.get(i).draw();
			}
		}
		if(type==Platform.TYPE_METEOR){
			//~ Rendu meteor
			float alpha = timeOnPlatform/120f;
			for(i=0; i<Gfx.platformMeteorFire.size; i++){
				Gfx.platformMeteorFire.get(i).alpha = alpha;
			}
		}else{
			this.sprite.get(0).alpha = opacity;
			this.sprite.get(1).alpha = opacity;
			this.sprite.get(2).alpha = opacity;
		}

		// position.x marks where the stretched middle starts; the left cap is drawn just before it
		// and the right cap just after size.x.
		float x = this.position.x + vibrateX - sprite.get(0).getWidth();
		float y = this.position.y + vibrateY;
		int xArray = (int) this.size.x;
		float yCenter = this.sprite.get(0).getHeight();
		// Rock is drawn at its eroding height, so the slab visibly thins.
		if(type==Platform.TYPE_ROCK){
			yCenter = size.y;
		}

		Gfx.drawImage(sprite.get(0),x,y,sprite.get(0).getWidth(),yCenter);
		// The middle sprite is stretched to size.x wide.
		Gfx.drawImage(sprite.get(1),0,0,xArray,sprite.get(1).getHeight(),x+sprite.get(0).getWidth(),y,xArray,yCenter);
		Gfx.drawImage(sprite.get(2),x + xArray + sprite.get(0).getWidth(),y,sprite.get(2).getWidth(),yCenter);

		if(type==Platform.TYPE_METEOR){
			//~ Rendu meteor
			Gfx.drawImage(Gfx.platformMeteorFire.get(0),x,y,sprite.get(0).getWidth(),sprite.get(0).getHeight());
			Gfx.drawImage(Gfx.platformMeteorFire.get(1),0,0,xArray,sprite.get(1).getHeight(),x+sprite.get(0).getWidth(),y,xArray,sprite.get(1).getHeight());
			Gfx.drawImage(Gfx.platformMeteorFire.get(2),x + xArray + sprite.get(0).getWidth(),y);
		}
	}

	public void initLightnings(){
		// Restarts every bolt, since reset marks it active; only dark-cloud platforms build this
		// list.
		for(int i=0; i<lightnings.size(); i++){
			lightnings.get(i).reset();
		}
	}

	public void gluePower(int level){
		// Bounce is scaled by (100 - 10*level)/100: level 3 gives 0.7, turning 0.3 into 0.21.
		// Level 5 also scales friction by 1.5*0.5 = 0.75, so 0.5 becomes 0.375.
		int divider = level * 10;
		float multiplier = (100f - divider)/100f;
		this.bounce *= multiplier;
		if(level == 5){
			this.friction *= 1.5f * multiplier;
		}
	}
	//~ Fin des méthodes
}
