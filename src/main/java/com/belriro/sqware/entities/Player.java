/*
 * Represents the player square: it keeps the animation, aiming and death state, moves the square
 * between two side walls, and draws the body, hat, band or cape, and fire or electric effects. The
 * static skin fields are filled by initSkins from saved preferences, and the static size arrays
 * must be loaded before any constructor runs, because the constructor calls defineSize. Each death
 * starts in setFrame (burning or electrised), knockOut or dieAngel. It is then advanced by
 * updateFrameTime together with animateKnockout or animateAngel, and ended by stopDying, which
 * starts a 180-tick grace period.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.Hat;
import com.belriro.sqware.misc.Item;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class Player extends Entity {

	// SKINS
	public static Hat.Type currentHat = Hat.Type.NONE;
	/**
	 * Compared against SKIN_DEFAULT and SKIN_SUPERMAN, so it must be set, normally by initSkins,
	 * before updateFrameTime, render or setBand run.
	 */
	public static String currentBody;
	public static String SKIN_DEFAULT = "default";
	public static String SKIN_SUPERMAN = "superman";

	// CONSTANTS
	public static float MAX_JUMP_SPEED = 13.0f;
	public static float MAX_FALL_SPEED = 10.0f;
	public static float MAX_SIDE_SPEED = 6.0f;

	/**
	 * Indices into Gfx.player and playerSize, so both lists must hold at least FRAME_ANGEL + 1
	 * entries.
	 */
	public static int FRAME_IDLE = 0;
	public static int FRAME_PREPARE_JUMP = 1;
	public static int FRAME_JUMP = 2;
	public static int FRAME_FALLING = 3;
	public static int FRAME_FALLING_HARD = 4;
	public static int FRAME_HURT = 5;
	public static int FRAME_FALLING_SCARED = 6;
	public static int FRAME_BURNING = 7;
	public static int FRAME_ELECTRISED = 8;
	public static int FRAME_ANGEL = 9;

	public boolean isDyingAngel, isDyingSmashed;
	/**
	 * Per-frame sizes that line up index for index with the matching Gfx sprite lists; in the talk
	 * list, the aiming frames sit 3 places after the plain talking frames.
	 */
	public static Array<Vector2> playerSize, playerBlinkSize, playerTalkSize;
	public Array<Item> items;
	/**
	 * Starts at 1 in knockOut and only shrinks, by 0.015 per tick, once the shrinking knockout has
	 * reached its minimum zoom.
	 */
	public float knockTeamRocketSize;
	public Vector2 lastPfPosition;
	/**
	 * (0,0) means "not yet recorded"; stopDying moves the player back here unless the death was a
	 * smash.
	 */
	public Vector2 knockPosition;

	// FRAME DATAS
	public int frameTalkSpeed, frameTalkTime, frameTalk, frame, frameTime;
	public float currentPower;
	public int jumpCounter;
	public boolean hasStoppedAfterDying;
	/**
	 * Grace ticks after a respawn: while above zero, hurtPlayer, knockOut and dieAngel do nothing
	 * and render makes the player flash.
	 */
	public int timeComingFromTheDead;
	public int vibrateX, vibrateY;
	public int frameCmpt, bandFrameDir, bandFrame;
	public float bandAngle;
	public boolean jumpedOnce, startedPlaying;
	public int currentBand, bandSpeed;
	/**
	 * 0 means no knockout, 1 means the player grows toward the screen, and -1 means the player
	 * shrinks away.
	 */
	public int knockType;
	public float knockZoom;
	public int knockAngle;
	public boolean isDying;
	public int deathFrame, deathFrameCmpt, deathFrameCount;
	public boolean justJumpedFromSpring;
	public boolean isTalking, isAiming;
	public Vector2 startAiming;
	public Array<SimulatePoint> simulation;

	// BLINK VARS
	public boolean isBlinking;
	public int frameBlink, frameBlinkDir, frameBlinkTime;
	public int aimLineLength;
	public boolean isSpaceMaster, isDoubleJumper, hasDoubleJumped;
	public int doubleJumpLevel;
	public int elementKingLevel;
	public Array<FireSmoke> fireSmokes;

	/**
	 * Copies the given position rather than keeping the caller's vector. defineSize must run
	 * before collideBox is built, because the box takes its size from it.
	 */
	public Player(Vector2 position) {
		this.position = new Vector2(position);
		this.lastPfPosition = new Vector2(position);
		this.knockPosition = new Vector2(0, 0);
		loadItems();
		this.frameTalkSpeed = 5;
		this.frameTalkTime = 0;
		this.frameTalk = 0;
		this.frame = 0;
		this.frameTime = 0;
		this.currentPower = 0;
		this.jumpCounter = 0;
		this.hasStoppedAfterDying = false;
		this.timeComingFromTheDead = 0;
		this.vibrateX = 0;
		this.vibrateY = 0;
		this.frameCmpt = 0;
		this.bandFrameDir = 1;
		this.bandFrame = 0;
		this.bandAngle = 0;
		this.jumpedOnce = false;
		this.startedPlaying = false;
		this.currentBand = 0;
		this.bandSpeed = 7;
		this.knockType = 0;
		this.knockZoom = 1.0f;
		this.knockAngle = 0;
		this.isDying = false;
		this.deathFrame = 0;
		this.deathFrameCmpt = 0;
		this.deathFrameCount = 0;
		this.justJumpedFromSpring = false;
		this.isTalking = false;
		this.isAiming = false;
		this.startAiming = Vector2.Zero.cpy();
		this.simulation = new Array<SimulatePoint>();
		this.isMoving = false;
		defineSize();
		this.isBlinking = false;
		this.frameBlink = 0;
		this.frameBlinkDir = 1;
		this.frameBlinkTime = 0;
		this.aimLineLength = 0;
		this.isSpaceMaster = false;
		this.isDoubleJumper = false;
		this.hasDoubleJumped = false;
		this.doubleJumpLevel = 0;
		this.elementKingLevel = 0;
		this.fireSmokes = new Array<FireSmoke>();
		// A fixed pool of 30 smoke particles that is reused for the whole life of the player.
		for (int i = 0; i < 30; i++)
			this.fireSmokes.add(new FireSmoke());
		this.collideBox = new Rectangle(position.x, position.y, size.x, size.y);
	}

	/**
	 * Item levels come from preferences keyed by the item's name and default to 1; an exception
	 * while reading the level also leaves it at 1.
	 */
	private void loadItems() {
		// LOAD HELD ITEMS
		items = new Array<Item>();
		// AIM_LENGTH at level 5 is always present and comes first, so getHeldItem finds it before
		// any equipped copy.
		items.add(new Item(Item.Type.AIM_LENGTH, 5));
		Array<String> equiped = Save.getEquipedItems();
		for (int i = 0; i < equiped.size; i++)
			if (!equiped.get(i).equals("")) {
				String object = equiped.get(i);
				int level = 1;
				if (Save.prefs.contains(object)) {
					try {
						level = Save.prefs.getInteger(object, 1);
					} catch (Exception e) {
					}
				}
				// Looks for the enum value whose object value equals the saved name; the first
				// match is taken, and names with no match add nothing.
				for (int j = 0; j < Item.Type.values().length; j++)
					if (Item.Type.values()[j].getObjectValue().equals(object)) {
						items.add(new Item(Item.Type.values()[j], level));
						break;
					}
			}
	}

	/**
	 * Only raises upward speed, never lowers it. For example, at level 2 the impulse is 6: a
	 * vertical speed of 3 becomes 6, but a speed of 8 stays 8.
	 */
	public void doubleJump() {
		hasDoubleJumped = true;
		float impulse = 4 + doubleJumpLevel;
		if (velocity.y < impulse) {
			velocity.y = impulse;
		}
	}

	public boolean canDoubleJump() {
		return isDoubleJumper && !hasDoubleJumped && isMoving;
	}

	public void initSimulatePoints(int pointsToSimulate) {
		// Appends 2 * (2 + n) points. The fade starts once the list already holds more than
		// maxPoints points. With n = 3 and an empty list, points 0 to 5 get alpha 1, then 0.88,
		// 0.76, 0.64 and 0.52; alpha never drops below 0.1.
		int maxPoints = 2 + pointsToSimulate;
		int numPoints = maxPoints * 2;
		float alpha = 1;
		for (int i = 0; i < numPoints; i++) {
			if (simulation.size > maxPoints) {
				alpha -= 0.12f;
				if (alpha < 0.1f)
					alpha = 0.1f;
			}
			simulation.add(new SimulatePoint(Vector2.Zero.cpy(), alpha));
		}
	}

	/**
	 * Returns the first held item of that type, or null if none is held.
	 */
	public Item getHeldItem(Item.Type type) {
		for (int i = 0; i < items.size; i++)
			if (items.get(i).type == type)
				return items.get(i);
		return null;
	}

	/**
	 * frameTalk cycles through 0 to 2, so the aiming versions of the talk frames are read at index
	 * 3 to 5.
	 */
	public MySprite getSprite() {
		if (!isTalking) {
			if (isBlinking)
				return Gfx.playerBlink.get(frameBlink);
			else
				return Gfx.player.get(frame);
		} else {
			if (isAiming)
				return Gfx.playerTalk.get(frameTalk + 3);
			else
				return Gfx.playerTalk.get(frameTalk);
		}
	}

	/**
	 * Uses the same choice as getSprite, so the collision size matches the sprite that is drawn.
	 */
	private void defineSize() {
		if (!isTalking) {
			if (isBlinking) {
				size.x = playerBlinkSize.get(frameBlink).x;
				size.y = playerBlinkSize.get(frameBlink).y;
			} else {
				size.x = playerSize.get(frame).x;
				size.y = playerSize.get(frame).y;
			}
		} else {
			if (isAiming) {
				size.x = playerTalkSize.get(frameTalk + 3).x;
				size.y = playerTalkSize.get(frameTalk + 3).y;
			} else {
				size.x = playerTalkSize.get(frameTalk).x;
				size.y = playerTalkSize.get(frameTalk).y;
			}
		}
	}

	public void setFrame(int i) {
		frame = i;
		isBlinking = false;
		// The prepare-jump frame keeps the size of the previous frame, so the collision box does
		// not change while the player crouches.
		if (frame != FRAME_PREPARE_JUMP)
			defineSize();
		if (frame == FRAME_BURNING) {
			deathFrame = 0;
			deathFrameCmpt = 0;
			// The death frame then loops through the fire animation. The electrised branch sets
			// the count to 0 instead, which holds deathFrame at 0.
			deathFrameCount = Gfx.fire.size;
			isDying = true;
			isAiming = false;
			Sfx.stopCurrentMusic();
		} else if (frame == FRAME_ELECTRISED) {
			deathFrame = 0;
			deathFrameCmpt = 0;
			deathFrameCount = 0;
			isDying = true;
			Sfx.stopCurrentMusic();
			isAiming = false;
		}
	}

	/**
	 * setFrame(FRAME_IDLE) is called after isDying is cleared, and the position is restored before
	 * knockPosition is reset, so the saved spot is read before it is cleared.
	 */
	public void stopDying() {
		hasStoppedAfterDying = false;
		deathFrame = 0;
		deathFrameCmpt = 0;
		deathFrameCount = 0;
		isDying = false;
		isDyingAngel = false;
		setFrame(FRAME_IDLE);
		timeComingFromTheDead = 180;
		if (!isDyingSmashed) {
			position.x = knockPosition.x;
			position.y = knockPosition.y;
		}
		isDyingSmashed = false;
		isAiming = false;
		velocity.y = 0;
		knockType = 0;
		knockAngle = 0;
		knockZoom = 1;
		knockPosition.x = 0;
		knockPosition.y = 0;
		Sfx.playMusic();
	}

	public Player(float x, float y) {
		this(new Vector2(x, y));
	}

	/**
	 * Like a slingshot, the x component is negated, so the shot goes opposite to the horizontal
	 * drag. The result is the shared Tools.vec2Tmp, so callers must copy it before the next call
	 * that writes to it.
	 */
	public Vector2 shoot(Vector2 mouseCoords) {
		justTouchedSide = false;
		justTouchedSpringNumber = -1;

		float angle = Tools.getAngle(startAiming, mouseCoords);
		Tools.vec2Tmp.x = -MathUtils.cosDeg(angle);
		Tools.vec2Tmp.y = MathUtils.sinDeg(angle);
		// Power is the vertical drag distance divided by the distance from the aiming start to the
		// top of the visible area, multiplied by 1.2 times the maximum speed. For example,
		// dragging half of that distance gives 0.5 * 15.6 = 7.8, and dragging 5/6 of it or more is
		// capped at 13.
		float maxHeight = World.visibleHeight - (startAiming.y / Sqware.SCALE);
		currentPower = Math.abs((mouseCoords.y - startAiming.y) / Sqware.SCALE);

		float ratio = currentPower / maxHeight;
		currentPower = (MAX_JUMP_SPEED * 1.2f) * ratio;
		if (currentPower > MAX_JUMP_SPEED)
			currentPower = MAX_JUMP_SPEED;
		if (currentPower < -MAX_JUMP_SPEED)
			currentPower = -MAX_JUMP_SPEED;
		Tools.vec2Tmp.mul(currentPower);
		return Tools.vec2Tmp;
	}

	/**
	 * The bounds are inclusive, and the caller's coordinates are cut to ints before the test.
	 */
	public boolean isTouched(int mx, int my) {
		if (mx >= position.x && mx <= position.x + size.x && my >= position.y && my <= position.y + size.y)
			return true;
		else
			return false;
	}

	public boolean isTouched(Vector2 mouseCoords) {
		return isTouched((int) mouseCoords.x, (int) mouseCoords.y);
	}

	public void applyGravity() {
		velocity.y -= World.GRAVITY;
	}

	public void updateFrameTime() {
		if (timeComingFromTheDead > 0)
			timeComingFromTheDead--;
		// While burning, each free smoke particle is started at the player's middle height; every
		// particle is updated each tick, whether or not the player is burning.
		for (int i = 0; i < fireSmokes.size; i++) {
			if (!fireSmokes.get(i).used)
				if (frame == FRAME_BURNING)
					fireSmokes.get(i).init(position.x, position.x + size.x - 8, position.y + size.y / 2);
			fireSmokes.get(i).update();
		}
		if (isDying) {
			deathFrameCmpt++;
			// The death animation moves forward one frame every 3 ticks and wraps back to 0 at
			// deathFrameCount.
			if (deathFrameCmpt % 3 == 0) {
				deathFrame++;
				if (deathFrame >= deathFrameCount)
					deathFrame = 0;
			}
		} else {
			if (frame == FRAME_IDLE) {
				// random(0, 100) is inclusive, so an idle player starts a blink on about 2 of
				// every 101 ticks.
				if (!isBlinking && !isTalking && MathUtils.random(0, 100) < 2)
					blink();
			}
			if (frameTime > 0) {
				frameTime--;
				// When a timed frame such as a hurt frame runs out, the player returns to idle
				// unless aiming.
				if (frameTime == 0) {
					if (!isDying && !isAiming)
						setFrame(FRAME_IDLE);
				}
			}
			if (isTalking) {
				frameTalkTime++;
				if (frameTalkTime % frameTalkSpeed == 0) {
					frameTalk++;
					// The talk frames loop 0, 1, 2, and each loop picks a new speed from 3 to 8
					// ticks per frame.
					if (frameTalk == 3) {
						frameTalk = 0;
						frameTalkSpeed = MathUtils.random(3, 8);
					}
				}
			}
			if (currentBody.equals(SKIN_DEFAULT))
				if (currentBand == 1) {
					// The distance from v to 2v equals the length of v, so faster motion gives a
					// shorter delay between band frames. For example, a speed of 4.5 gives a delay
					// of 5, and the delay never goes below 1.
					float globalSpeed = Tools.getDistance(velocity, velocity.cpy().mul(2));
					bandSpeed = (int) (10 - globalSpeed);
					if (bandSpeed <= 0)
						bandSpeed = 1;
				}
			frameCmpt++;
			// The band frame bounces back and forth between 0 and the last frame: band frames are
			// used for the default skin and cape frames for any other skin.
			if (frameCmpt % bandSpeed == 0) {
				bandFrame += bandFrameDir;
				if (currentBody.equals(SKIN_DEFAULT)) {
					if (bandFrame >= Gfx.bands.get(currentBand).size) {
						bandFrame = Gfx.bands.get(currentBand).size - 1;
						bandFrameDir = -bandFrameDir;
					} else if (bandFrame < 0) {
						bandFrame = 0;
						bandFrameDir = -bandFrameDir;
					}
				} else {
					if (bandFrame >= Gfx.cape.size) {
						bandFrame = Gfx.cape.size - 1;
						bandFrameDir = -bandFrameDir;
					} else if (bandFrame < 0) {
						bandFrame = 0;
						bandFrameDir = -bandFrameDir;
					}
				}
			}
			// movement of rotational band
			if (currentBand == 1) {
				// The angle from v to 4v is the direction of the velocity. It is only updated when
				// there is some vertical motion, so the band keeps its last angle while the player
				// is nearly still.
				if (Math.abs(velocity.y) > 0.15f)
					bandAngle = (int) Tools.getAngle(velocity, velocity.cpy().mul(4));
			}
			// blink frame update
			if (isBlinking) {
				frameBlinkTime++;
				// The modulo by 1 is always 0, so a blink moves one frame per tick: up to the last
				// frame, back down to 0, and then it stops.
				if (frameBlinkTime % 1 == 0) {
					frameBlink += frameBlinkDir;
					if (frameBlinkDir > 0 && frameBlink == Gfx.playerBlink.size - 1)
						frameBlinkDir = -1;
					else if (frameBlinkDir < 0 && frameBlink == 0)
						isBlinking = false;
				}
			}
		}
	}

	public void blink() {
		frameBlink = 0;
		frameBlinkTime = 0;
		frameBlinkDir = 1;
		isBlinking = true;
	}

	/**
	 * True when the player's left edge lies between the two closing walls, and never during the
	 * grace period.
	 */
	public boolean isSmashed(float fx, float cactusWallOffset) {
		return timeComingFromTheDead <= 0 && position.x < fx - cactusWallOffset
				&& position.x > Sqware.ORIG_WIDTH - size.x - fx;
	}

	public void move(float delta, float wall, float wallOffset) {
		// A player squeezed between the walls does not move at all, except during the grace
		// period.
		if (position.x <= wall - wallOffset && position.x >= Sqware.ORIG_WIDTH - size.x - wall
				&& timeComingFromTheDead == 0)
			return;
		// Caps the falling speed at MAX_FALL_SPEED scaled by delta.
		if (velocity.y < -MAX_FALL_SPEED * delta)
			velocity.y = -MAX_FALL_SPEED * delta;
		position.add(velocity);
		if (position.x < wall - wallOffset) {
			// A space master wraps to the other side only after being fully past the wall and
			// still moving outward; other players are clamped and bounce back at half speed.
			if (isSpaceMaster) {
				if (position.x < -size.x + wall && velocity.x < 0)
					position.x = Sqware.ORIG_WIDTH - size.x - wall;
			} else {
				position.x = wall - wallOffset;
				velocity.x *= -0.5f;
				justTouchedSide = true;
			}
		} else if (position.x > Sqware.ORIG_WIDTH - size.x - wall) {
			if (isSpaceMaster) {
				if (position.x > Sqware.ORIG_WIDTH - wall && velocity.x > 0)
					position.x = wall;
			} else {
				position.x = Sqware.ORIG_WIDTH - size.x - wall;
				velocity.x *= -0.5f;
				justTouchedSide = true;
			}
		}
	}

	/**
	 * Centres the circle sprite on the player, and draws a second copy at the offset when the
	 * player is also drawn on the other side of the screen.
	 */
	public void renderSimulation() {
		int dx = (int) (size.x / 2 - Gfx.playerCircle.getWidth() / 2);
		int dy = (int) (size.y / 2 - Gfx.playerCircle.getHeight() / 2);
		float x = position.x + dx;
		float y = position.y + dy;
		Gfx.drawImage(Gfx.playerCircle, x, y);
		if (needDrawOtherSide)
			Gfx.drawImage(Gfx.playerCircle, offset + x, y);

		for (int i = 0; i < simulation.size; i++)
			simulation.get(i).render();
	}

	public void renderSimulationOverCloudTransition() {
	}

	public void render() {
		for (int i = 0; i < fireSmokes.size; i++)
			fireSmokes.get(i).render();

		// During the grace period the player is hidden on ticks where the count modulo 20 is below
		// 10, which makes the player flash in 10-tick steps.
		if (timeComingFromTheDead <= 0 || timeComingFromTheDead % 20 >= 10) {
			int elecSpeed = 14;
			if (frame == FRAME_BURNING)
				renderBackBurning();
			else if (frame == FRAME_ELECTRISED)
				renderThunder(elecSpeed);
			// Layer order is: back effect, band or cape, body, hat, front fire. The band is drawn
			// only when the hat is NONE; a null hat means no hat is drawn at all.
			if (knockType == 0)
				if (currentBody.equals(SKIN_DEFAULT) && currentHat != null && currentHat == Hat.Type.NONE
						&& !isDyingAngel)
					renderSkinFloatingBand();
				else if (currentBody.equals(SKIN_SUPERMAN) && !isDyingAngel)
					renderSkinSupermanCape();
			if (frame == FRAME_BURNING)
				renderPlayerBurning();
			else if (frame == FRAME_ELECTRISED)
				renderThunderBones(elecSpeed);
			else
				renderDefaultBody();
			if (currentHat != null && knockType == 0 && !isDyingAngel)
				renderHat();
			if (frame == FRAME_BURNING)
				renderFrontBurning();
		}
	}

	public void renderDefaultBody() {
		float x = (int) position.x + vibrateX;
		float y = (int) position.y + vibrateY;
		float zoomX = 1;
		float zoomY = 1;
		float rotation = 0;
		// A knocked-out player is scaled and rotated; an angel fades out over 180 ticks of
		// deathFrameCmpt, and the batch colour is reset once drawing is done.
		if (isDying && knockType != 0) {
			zoomX = knockZoom;
			zoomY = knockZoom;
			rotation = knockAngle;
		} else if (isDyingAngel) {
			float alpha = 1.0f - ((float) deathFrameCmpt / 180.0f);
			Gfx.spriteBatch.setColor(1, 1, 1, alpha);
		}
		if (isDyingSmashed) {
			// Shrinks the width by twice the overlap with the wall and keeps the body centred. For
			// example, a 30-wide player overlapping by 6 gets zoomX 0.6, a width of 18, and is
			// shifted right by 6.
			int ex = (int) ((position.x + size.x) - Gfx.wall.x);
			zoomX -= (ex * 2) / size.x;
			if (zoomX > 1)
				zoomX = 1;
			float newSize = zoomX * size.x;
			x += (size.x - newSize) / 2;
		}
		MySprite spr = getSprite();
		Gfx.drawImage(spr, x, y, spr.getWidth() * zoomX, spr.getHeight() * zoomY, rotation);
		if (needDrawOtherSide)
			Gfx.drawImage(spr, x + offset, y, spr.getWidth() * zoomX, spr.getHeight() * zoomY, rotation);
		if (isDyingAngel)
			Gfx.spriteBatch.setColor(1, 1, 1, 1);
	}

	/**
	 * Uses the low-resolution sprite's size so that the HD image fills the same area. The bruised
	 * image is used once knockZoom has reached its cap of 4.
	 */
	public void renderDefaultBodyHD() {
		float x = (int) position.x + vibrateX;
		float y = (int) position.y + vibrateY;
		float zoom = 1;
		float rotation = 0;
		if (isDying && knockType != 0) {
			zoom = knockZoom;
			rotation = knockAngle;
		}
		MySprite spr = getSprite();

		MySprite sprHD = Gfx.playerHD;
		if (currentBody.equals(SKIN_SUPERMAN))
			sprHD = Gfx.supermanHD;
		if (knockZoom >= 4) {
			sprHD = Gfx.playerHDbruise;
			if (currentBody.equals(SKIN_SUPERMAN))
				sprHD = Gfx.supermanHDbruise;
		}
		Gfx.drawImage(sprHD, x, y, spr.getWidth() * zoom, spr.getHeight() * zoom, rotation);
	}

	public void renderBackBurning() {
		// Alpha is set back to 1 because renderFrontBurning lowers the alpha of this same fire
		// sprite later in the frame.
		Gfx.fire.get(deathFrame).alpha = 1;
		float x = position.x - 10;
		float y = position.y - 2;
		Gfx.drawImage(Gfx.fire.get(deathFrame), x, y);
		if (needDrawOtherSide)
			Gfx.drawImage(Gfx.fire.get(deathFrame), x + offset, y);
	}

	public void renderPlayerBurning() {
		Gfx.drawImage(Gfx.player.get(FRAME_HURT), (int) position.x + vibrateX, (int) position.y + vibrateY);
		// The burning frame fades in over the hurt frame during the first 40 ticks of the death.
		float alpha = ((float) deathFrameCmpt / 40.0f);
		getSprite().alpha = alpha;
		float x = (int) position.x + vibrateX;
		float y = (int) position.y + vibrateY;
		Gfx.drawImage(getSprite(), x, y);
		if (needDrawOtherSide)
			Gfx.drawImage(getSprite(), x + offset, y);
	}

	public void renderFrontBurning() {
		// The front flames reach their final alpha of 0.75 at tick 135 and their full height at
		// tick 120.
		float alpha = ((float) deathFrameCmpt / 180.0f);
		if (alpha > .75f)
			alpha = .75f;
		float size = ((float) deathFrameCmpt / 120.0f);
		if (size > 1.0f)
			size = 1.0f;
		float x = position.x - 10;
		float y = position.y - 2;
		Gfx.fire.get(deathFrame).alpha = alpha;
		Gfx.drawImage(Gfx.fire.get(deathFrame), x, y,
				Gfx.fire.get(deathFrame).getWidth(), Gfx.fire.get(deathFrame).getHeight() * size);
		if (needDrawOtherSide)
			Gfx.drawImage(Gfx.fire.get(deathFrame), x + offset, y,
					Gfx.fire.get(deathFrame).getWidth(), Gfx.fire.get(deathFrame).getHeight() * size);
	}

	public void renderThunder(int elecSpeed) {
		// With a period of 14, the bolt is shown on ticks 0 to 6 of each cycle; renderThunderBones
		// follows the same timing.
		if (deathFrameCmpt % elecSpeed < elecSpeed / 2) {
			float x = position.x - 13;
			float y = position.y - 12;
			Gfx.drawImage(Gfx.thunder, x, y);
			if (needDrawOtherSide)
				Gfx.drawImage(Gfx.thunder, x + offset, y);
		}
	}

	public void renderThunderBones(int elecSpeed) {
		float x = (int) position.x + vibrateX;
		float y = (int) position.y + vibrateY;
		if (deathFrameCmpt % elecSpeed < elecSpeed / 2) {
			Gfx.drawImage(getSprite(), x, y);
			if (needDrawOtherSide)
				Gfx.drawImage(getSprite(), x + offset, y);
		} else {
			Gfx.drawImage(Gfx.player.get(FRAME_HURT), x, y);
			if (needDrawOtherSide)
				Gfx.drawImage(Gfx.player.get(FRAME_HURT), x + offset, y);
		}
	}

	public void renderSkinFloatingBand() {
		float bx = position.x - Gfx.bands.get(currentBand).get(bandFrame).getWidth() + 8 + vibrateX;
		float by = position.y + size.y - 24 + vibrateY;
		if (currentBand == 0) {
			Gfx.drawImage(Gfx.bands.get(currentBand).get(bandFrame), bx, by);
			if (needDrawOtherSide)
				Gfx.drawImage(Gfx.bands.get(currentBand).get(bandFrame), bx + offset, by);
		} else {
			// Bands other than band 0 are rotated by bandAngle around the point (width, 13) of the
			// band image.
			Gfx.drawImageRotateOrigin(Gfx.bands.get(currentBand).get(bandFrame), bx + 4, by, bandAngle,
					Gfx.bands.get(currentBand).get(bandFrame).getWidth(), 13);
			if (needDrawOtherSide)
				Gfx.drawImageRotateOrigin(Gfx.bands.get(currentBand).get(bandFrame), bx + 4 + offset, by, bandAngle,
						Gfx.bands.get(currentBand).get(bandFrame).getWidth(), 13);
		}
	}

	public void renderSkinSupermanCape() {
		float cx = position.x - Gfx.cape.get(bandFrame).getWidth() + 20 + vibrateX;
		float cy = position.y + 2 + vibrateY;
		if (currentBand == 0) {
			Gfx.drawImage(Gfx.cape.get(bandFrame), cx, cy);
			if (needDrawOtherSide)
				Gfx.drawImage(Gfx.cape.get(bandFrame), cx + offset, cy);
		} else {
			// Cape frames are rotated around their own right and top edges.
			Gfx.drawImageRotateOrigin(Gfx.cape.get(bandFrame), cx, cy, bandAngle,
					Gfx.cape.get(bandFrame).getWidth(), Gfx.cape.get(bandFrame).getHeight());
			if (needDrawOtherSide)
				Gfx.drawImageRotateOrigin(Gfx.cape.get(bandFrame), cx + offset, cy, bandAngle,
						Gfx.cape.get(bandFrame).getWidth(), Gfx.cape.get(bandFrame).getHeight());
		}
	}

	public void renderHat() {
		int x = (int) position.x + vibrateX;
		int y = (int) position.y + vibrateY;
		// In the crouching prepare-jump frame, the hat moves 1 right and 4 down.
		if (frame == FRAME_PREPARE_JUMP) {
			x = (int) position.x + 1 + vibrateX;
			y = (int) position.y - 4 + vibrateY;
		}
		Hat.hats.get(currentHat).draw(x, y);
		if (needDrawOtherSide)
			Hat.hats.get(currentHat).draw(offset + x, y);
	}

	public Vector3 getVector3Pos() {
		return new Vector3(position.x, position.y, 1);
	}

	/**
	 * Band 1 sets its speed from the vertical speed alone. With the default skin, any other band
	 * starts at its last frame, so the bounce then runs back down.
	 */
	public void setBand(int i) {
		currentBand = i;
		bandFrame = 0;
		bandFrameDir = 1;
		bandSpeed = 7;
		if (i == 1) {
			bandSpeed = (int) (10 - (Math.abs(velocity.y)));
			if (bandSpeed <= 0)
				bandSpeed = 1;
		} else if (currentBody.equals(SKIN_DEFAULT))
			bandFrame = Gfx.bands.get(currentBand).size - 1;
	}

	/**
	 * A single rectangle that every getCollideBox call refreshes and returns, so callers share it.
	 */
	private Rectangle collideBox;

	public Rectangle getCollideBox() {
		collideBox.x = position.x;
		collideBox.y = position.y;
		collideBox.width = size.x;
		collideBox.height = size.y;
		return collideBox;
	}

	// DYING ANIMATION
	public void animateAngel() {
		if (frame != FRAME_ANGEL)
			setFrame(FRAME_ANGEL);
		deathFrameCmpt++;
		knockAngle += 4;
		float cosDeg = MathUtils.cosDeg(knockAngle);
		position.y += 1;
		position.x += cosDeg;
	}

	public void animateKnockout() {
		if (frame != FRAME_HURT)
			setFrame(FRAME_HURT);
		// Growing from a zoom of 1 at +0.3 per tick passes 4 after 11 ticks (4.3). Shrinking at
		// *0.95 per tick drops below 0.01 after about 90 ticks.
		if (knockType > 0)
			knockZoom += 0.3f;
		else if (knockType < 0)
			knockZoom *= 0.95f;
		// At the cap, the first pass records where the fall starts; after that the player falls
		// faster each tick.
		if (knockZoom > 4) {
			if (knockPosition.x == 0 && knockPosition.y == 0) {
				knockPosition.x = position.x;
				knockPosition.y = position.y;
			}
			knockZoom = 4;
			position.y -= velocity.y;
			velocity.y += World.GRAVITY;
		} else if (knockZoom < 0.01f) {
			knockZoom = 0.01f;
			knockTeamRocketSize -= 0.015f;
			if (knockTeamRocketSize < 0)
				knockTeamRocketSize = 0;
		} else if (knockType == 1) {
			knockAngle += 20;
			position.y -= 2;
			float currentWidth = knockZoom * getSprite().getWidth();
			float mx = position.x + (currentWidth / 2);
			// Drifts toward the screen centre by a tenth of the centre offset, and 1.5 times
			// faster when right of centre.
			float ex = (mx - (Sqware.ORIG_WIDTH / 2)) / 10;
			if (ex > 0)
				ex *= 1.5f;
			position.x -= ex;
		} else if (knockType < 0) {
			knockAngle += 10;
			// The launch speed of 20 set in knockOut is reduced by 3.8 times gravity each tick;
			// the movement is scaled by the zoom, and the player slides toward the centre.
			velocity.y -= World.GRAVITY * 3.8f;
			position.y += (velocity.y) * knockZoom;
			float currentWidth = knockZoom * getSprite().getWidth();
			float mx = position.x + (currentWidth / 2);
			if (mx < Sqware.ORIG_WIDTH / 2)
				position.x += knockZoom * 2;
			else if (mx > Sqware.ORIG_WIDTH / 2)
				position.x -= knockZoom * 2;
		}
	}

	public void hurtPlayer(Entity e) {
		if (!isDying) {
			if (timeComingFromTheDead == 0) {
				// The vertical speed comes from the angle toward the entity, which pushes the
				// player away from it; the horizontal speed is reversed and halved, and the hurt
				// frame lasts 40 ticks.
				float angle = Tools.getAngle(getCenterPoint(), e.getCenterPoint());
				velocity.x *= -.5f;
				velocity.y = -MathUtils.sinDeg(angle) * 2;
				setFrame(FRAME_HURT);
				frameTime = 40;
				isAiming = false;
				Sfx.play(Sfx.sfx_hurt);
			}
		}
	}

	public void knockOut() {
		if (!isDying) {
			if (timeComingFromTheDead == 0) {
				velocity.y = 0;
				velocity.x = 0;
				knockTeamRocketSize = 1;
				knockPosition.x = 0;
				knockPosition.y = 0;
				deathFrame = 0;
				deathFrameCmpt = 0;
				deathFrameCount = 0;
				isDying = true;
				isAiming = false;
				// The direction is chosen at random. The shrinking type is launched upward at once
				// and records its return spot now; the growing type records it later, in
				// animateKnockout.
				knockType = MathUtils.randomBoolean() ? -1 : 1;
				setFrame(FRAME_HURT);
				frameTime = 200;
				knockAngle = 0;
				if (knockType < 0) {
					velocity.y = 20;
					knockPosition.x = position.x;
					knockPosition.y = position.y;
				}
				Sfx.play(Sfx.sfx_hurt);
				Sfx.stopCurrentMusic();
			}
		}
	}

	public void dieAngel() {
		if (!isDying) {
			if (timeComingFromTheDead == 0) {
				velocity.y = 0;
				velocity.x = 0;
				deathFrame = 0;
				deathFrameCmpt = 0;
				deathFrameCount = 0;
				isDying = true;
				isDyingAngel = true;
				isAiming = false;
				knockAngle = 0;
				knockZoom = 1;
				knockPosition.x = position.x;
				knockPosition.y = position.y;
				setFrame(FRAME_ANGEL);
				// Moves the sprite for the larger angel frame by an amount that depends on the
				// skin.
				if (currentBody.equals(SKIN_SUPERMAN)) {
					position.x -= 15;
					position.y -= 9;
				} else if (currentBody.equals(SKIN_DEFAULT)) {
					position.x -= 17;
					position.y -= 13;
				}
				Sfx.play(Sfx.sfx_hurt);
				Sfx.stopCurrentMusic();
			}
		}
	}

	// SKINS
	public static void initSkins() {
		// A negative index means no hat and leaves currentHat null. An empty body name falls back
		// to the default skin before its graphics are loaded.
		int hat = Save.prefs.getInteger("currentHat");
		if (hat >= 0)
			currentHat = Hat.Type.values()[hat];
		else
			currentHat = null;
		String skin = Save.prefs.getString("currentBody");
		if (!skin.equals(""))
			currentBody = skin;
		else
			currentBody = SKIN_DEFAULT;
		Gfx.loadPlayer(currentBody);
	}

	// CUSTOM ISTOUCH
	public boolean isTouched(Vector2 pos, int margin) {
		float px = pos.x;
		float py = pos.y;
		float x = position.x - margin;
		float y = position.y - margin;
		float sx = size.x + margin * 2;
		float sy = size.y + margin * 2;
		boolean test;
		if (px >= x && px <= x + sx && py >= y && py <= y + sy)
			test = true;
		else
			test = false;
		// A space master is also tested against the copy drawn at the offset, so a touch on the
		// wrapped image also counts.
		if (!test && isSpaceMaster) {
			x += offset;
			if (px >= x && px <= x + sx && py >= y && py <= y + sy)
				test = true;
			else
				test = false;
		}
		return test;
	}
}
