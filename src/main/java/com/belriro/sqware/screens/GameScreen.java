/*
 * Runs one level of play for a world and level number, from init through per-frame update and
 * draw. init builds the World and the input processor, so it must run before update or draw.
 * update handles death delays and the lucky-death item, the black fade-in, pause, debug keys,
 * touch aiming and shooting, the world step, fall and smash deaths, and reaching the moon. When
 * the level ends it hands control to EndLevelScreen; pausing goes to PauseScreen, and a held
 * lucky-death item opens LuckyScreen. draw moves the world camera by World.scrollY and then
 * renders the world, the HUD and the fade overlay.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.entities.Player;
import com.belriro.sqware.entities.World;
import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.Item;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class GameScreen implements Screen{

	/******************
	 * VARIABLES *
	 ******************/
	// World management
	public World world;
	public int currentWorld;
	public int currentLevel;

	/**
	 * Counts updates only after the player's first launch, and is passed to world.computeTime.
	 */
	public int timeCounter;
	/**
	 * Counts every active update; its remainders pace the aiming sound and the simulation
	 * animation.
	 */
	public int animTimer;

	public boolean isInfinite;

	/**
	 * Opacity of the black overlay: 1 hides the level, and it drops by 0.05 per update down to 0.
	 */
	public float alphaOpening;

	// Player actions
	public Vector2 lastSimu;
	/**
	 * Touch point and player position from the last trajectory simulation, used to skip redrawing
	 * an unchanged aim.
	 */
	public Vector2 lastSimuPosition;

	/**
	 * Makes the lucky-death item open LuckyScreen at most once per load; reloadLevel clears it.
	 */
	public boolean luckyAlreadyDone;

	public InputManager input;


	public GameScreen(final int currentWorld, final int currentLevel, final boolean isInfinite){

		this.currentWorld = currentWorld;
		this.currentLevel = currentLevel;
		this.isInfinite = isInfinite;
	}

	@Override
	public void update() {

		World.tpfAsk = 0;

		// Player died
		if(world.player.isDying){
			// Updates the death animation runs before the level restarts: 240 by default, 112 when
			// electrised, 180 for an angel death and 120 when smashed.
			int limit = 240;
			if(world.player.frame == Player.FRAME_ELECTRISED){
				limit = 112;
			}else if(world.player.isDyingAngel){
				limit = 180;
			}else if(world.player.isDyingSmashed){
				limit = 120;
			}

			if(world.player.knockType > 0){
				// A knocked player who has left the screen skips straight to the limit; the margin
				// scales with knockZoom times the sprite width.
				if(!Tools.objectInScreen(world.player, (int)(world.player.knockZoom * world.player.getSprite().getWidth()))){
					world.player.deathFrameCmpt = limit;
				}
			}else if(world.player.knockType < 0){
				if(world.player.knockTeamRocketSize == 0){
					world.player.deathFrameCmpt = limit;
				}
			}

			if(world.player.deathFrameCmpt >= limit){

				if(world.player.frame == Player.FRAME_BURNING || world.player.frame == Player.FRAME_ELECTRISED){
					world.player.knockPosition.set(world.player.position);
				}

				Item item = world.player.getHeldItem(Item.Type.LUCKY_DEATH);
				// A held lucky-death item diverts to LuckyScreen once. Otherwise the screen fades
				// to black at 0.025 per update, about 40 updates, and reloadLevel then sets the
				// fade back to 1.
				if(!luckyAlreadyDone && item != null){
					luckyAlreadyDone = true;
					Sqware.setCurrentScreen(new LuckyScreen(this, item.level));
				}else{
					alphaOpening += 0.025f;
					if(alphaOpening > 1){
						reloadLevel();
					}
				}
				// Returning here stops a dying player from aiming or moving once the death delay
				// has run out.
				return;
			}
		}

		// Manage opening
		if(alphaOpening > 0){
			// Input is ignored while the fade-in lasts: starting from 1, that takes 20 updates.
			alphaOpening -= 0.05f;
			if(alphaOpening < 0){
				alphaOpening = 0;
			}
		}else{

			// ESCAPE BUTTON PRESSED
			if(input.backPressed){

				input.backPressed = false;
				Sqware.setCurrentScreen(new PauseScreen(this));
				return;
			}else{

				/*****************
				 ** [TRICKS] **
				 *****************/
				boolean levelHasChanged = false;
				// Debug keys: 1 to 6 resize the window, P opens the menu, M reloads sounds, R
				// resets, E places the player above the moon, and T resets but keeps the position.
				if(Gdx.input.isKeyPressed(Keys.NUM_1)){
					Gdx.graphics.setDisplayMode(240, 320, false);
				}else if(Gdx.input.isKeyPressed(Keys.NUM_2)){
					Gdx.graphics.setDisplayMode(320, 480, false);
				}else if(Gdx.input.isKeyPressed(Keys.NUM_3)){
					Gdx.graphics.setDisplayMode(480, 800, false);
				}else if(Gdx.input.isKeyPressed(Keys.NUM_4)){
					Gdx.graphics.setDisplayMode(480, 854, false);
				}else if(Gdx.input.isKeyPressed(Keys.NUM_5)){
					Gdx.graphics.setDisplayMode(720, 1280, false);
				}else if(Gdx.input.isKeyPressed(Keys.NUM_6)){
					Gdx.graphics.setDisplayMode(800, 1280, false);
				}else if(Gdx.input.isKeyPressed(Keys.P)){
					Sqware.setCurrentScreen(new MainMenuScreen());
					try {
						Thread.sleep(200);
						return;
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}else if(Gdx.input.isKeyPressed(Keys.M)){
					Sfx.stopCurrentMusic();
					Sfx.loadAllSounds();
					Sfx.startMusic(Sfx.mus_lvl01);
				}else if(Gdx.input.isKeyPressed(Keys.R)){
					resetLevel();
					return;
				}else if(Gdx.input.isKeyPressed(Keys.E)){
					world.player.position.x = 240;
					world.player.position.y = world.moon.position.y+100;
					World.scrollY = (int) world.moon.position.y;
					return;
				}else if(Gdx.input.isKeyPressed(Keys.T) || levelHasChanged){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					totalResetLevel();
					return;
				}

				animTimer++;

				if(world.player.startedPlaying){
					timeCounter++;
					world.computeTime(timeCounter);
				}

				if(input.isTouchDown){

					input.isTouchDown = false;

					int tx, ty;
					tx = (int) input.lastCoordsPure.x;
					// Window y runs downward, so it is flipped before the pause-button test, which
					// allows a tolerance of 20 * Sqware.SCALE.
					ty = (int) (Gdx.graphics.getHeight() - input.lastCoordsPure.y);
					if(Gfx.pauseButton.isTouched(tx, ty, (int) (20 * Sqware.SCALE))){
						Sqware.setCurrentScreen(new PauseScreen(this));
						return;
					}else{

						if(world.player.canDoubleJump()){
							world.player.doubleJump();
						}

						input.lastCoords.x += 0;
						// Offsetting by World.scrollY turns the screen touch into world height for
						// the hit test on the player.
						input.lastCoords.y += World.scrollY;

						if(!world.player.isDying){

							// Aiming
							if(!world.player.isMoving && world.player.isTouched(input.lastCoords, 35)){
								world.player.isAiming = true;
								world.player.setFrame(Player.FRAME_PREPARE_JUMP);
								Vector3.tmp.x = world.player.position.x;
								Vector3.tmp.y = world.player.position.y;
								Vector3.tmp.z = 0;
								World.worldCamera.unproject(Vector3.tmp);
								world.player.startAiming.x = Vector3.tmp.x + world.player.size.x/2;
								world.player.startAiming.y = Vector3.tmp.y + world.player.size.y/2;

								world.player.startAiming.x = input.lastCoordsPure.x;
								world.player.startAiming.y = input.lastCoordsPure.y;

								world.simulateShoot(world.player.startAiming);
							}
						}
					}

				}else if(input.isTouchUp){

					if(world.player.isAiming){
						Vector2 tmpVeloc = world.player.shoot(input.lastCoordsPure);
						// Only a pull above half power launches the player. A weaker pull drops
						// back to idle with no jump.
						if(world.player.currentPower > 0.5f){
							world.player.velocity.x = tmpVeloc.x;
							world.player.velocity.y = tmpVeloc.y;
							world.player.isMoving = true;
							world.player.bandAngle = 0;
							world.player.setBand(1);
							lastSimu.x = lastSimu.y = 0;
							world.player.setFrame(Player.FRAME_JUMP);
							Sfx.play(Sfx.sfx_jump);
							world.player.jumpCounter++;
							world.jumpZoomEffect();

							world.player.jumpedOnce = true;
							world.player.startedPlaying = true;
							world.player.justTouchedGround = false;
							world.player.hasDoubleJumped = false;
						}else{
							world.player.isAiming = false;
							world.player.setFrame(Player.FRAME_IDLE);
						}
					}
					input.isTouchUp = false;
					// Each release ends aiming, whether or not the player launched.
					world.player.isAiming = false;
				}

				if(world.player.isAiming){
					// The trajectory is simulated again only when the touch point or the player's
					// x has changed; the aiming sound plays on every third update that does so.
					if((lastSimu.x != input.lastCoordsPure.x || lastSimu.y != input.lastCoordsPure.y || lastSimuPosition.x != world.player.position.x )){

						if(animTimer % 3 == 0){
							Sfx.play(Sfx.sfx_aiming);
						}
						world.simulateShoot(input.lastCoordsPure);
						lastSimu.x = input.lastCoordsPure.x;
						lastSimu.y = input.lastCoordsPure.y;
						lastSimuPosition.set(world.player.position);
					}
				}

				if(animTimer % 4 == 0){
					world.animateSimulation();
				}

				world.update();		

				// Auto-scroll kills a player who falls off the bottom, unless they are being
				// knocked or returning from the dead.
				boolean falling = world.isWorldEffectEnabled(World.EFFECT_AUTO_SCROLL) && world.player.knockType == 0 && world.player.timeComingFromTheDead == 0;


				if(falling){
					float ry = world.player.position.y - World.scrollY;
					// Dies once more than 1.5 player heights below the bottom edge: a height of 40
					// gives ry < -60.
					if(ry < -(world.player.size.y * 1.5f)){
						world.player.knockPosition.set(world.player.position);
						world.player.dieAngel();
						world.player.position.y += 20;
					}
				}

				// Player died
				if(!world.player.isDying && world.player.isSmashed(world.wallScrollValue, world.wallScrollOffset)){
					world.player.isDying = true;
					world.player.isDyingSmashed = true;
					Sfx.play(Sfx.sfx_hurt);
					Sfx.stopCurrentMusic();
					world.player.deathFrameCmpt = 0;
					world.player.setFrame(Player.FRAME_HURT);
				}

				// Level ended
				float dst = Tools.getDistance(world.player.getCenterPoint(), world.moon.getCenterPoint());

				if(!world.player.isDying && !world.isEndingLevel &&
						dst < (world.moon.size.x - world.player.size.x) / 2){

					// Grabbed all coins
					for(int i = 0; i < world.coins.size; i ++){
						if(world.coins.get(i).isGrabbed){
							// Adds each grabbed coin's value to the total and rebuilds the digit
							// array after each one.
							world.grabbedCoins += world.coins.get(i).value;
							world.grabbedCoinsArray = Tools.createIntArray(world.grabbedCoins);
						}
					}

					// isEndingLevel stops the end from firing again.
					world.isEndingLevel = true;
					Sqware.setCurrentScreen(new EndLevelScreen(this));
					return;
				}
			}
		}
	}

	public void resetLevel(){

		// During the level end this screen is made current again without init, so the same World
		// is reused.
		if(world.isEndingLevel){
			Sqware.setCurrentScreenNoInit(this);
		}
		reloadLevel();
		timeCounter = 0;
		animTimer = 0;
	}

	public void totalResetLevel(){

		// A copy carries the position across resetLevel, which replaces the player.
		Vector2 position = world.player.position.cpy();

		// World.scrollY is saved and restored so the view stays where it was after the reload.
		int scrollY = World.scrollY;
		resetLevel();
		World.scrollY = scrollY;
		world.player.position.set(position);
	}

	public void reloadLevel(){
		alphaOpening = 1f;
		// Levels load by the name "world-level", for example "2-5"; setting alphaOpening to 1
		// makes the reloaded level fade in from black.
		world.loadLevel(currentWorld + "-" + currentLevel);
		world.setGrabbedCoins(currentWorld, currentLevel);
		world.initPlanes(currentLevel);
		luckyAlreadyDone = false;
		timeCounter = 0;
		animTimer = 0;
	}

	@Override
	public void draw() {

		// The world may adjust World.scrollY here, before the camera height is derived from it.
		world.catchCameraUpdate();

		World.worldCamera.position.y = World.originalScrollY + World.scrollY;
		World.worldCamera.update();

		Gfx.spriteBatch.setProjectionMatrix(World.worldCamera.combined);

		Gfx.spriteBatch.begin();
		world.render();
		Gfx.spriteBatch.end();

		Gfx.spriteBatch.begin();
		Gfx.spriteBatch.setProjectionMatrix(World.hudCamera.combined);

		world.renderHud();

		// Opening
		if(alphaOpening > 0){
			// The overlay spans the window in pixels, since the HUD camera draws it.
			Gfx.spriteBatch.setColor(0, 0, 0, 1);
			Gfx.fullRectangle.alpha = alphaOpening;
			Gfx.drawImage(Gfx.fullRectangle, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			Gfx.spriteBatch.setColor(1, 1, 1, 1);
		}

		Gfx.spriteBatch.end();

	}

	public int getX(){
		// Maps window pixels to the ORIG_WIDTH space: a window twice that width gives ratio 2, so
		// pixel 300 becomes 150.
		float ratio = (float)Gdx.graphics.getWidth() / Sqware.ORIG_WIDTH;
		return (int) (Gdx.input.getX() / ratio);
	}

	public int getY(){
		// Returns the raw window y, unscaled and measured from the top.
		return Gdx.input.getY();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init() {

		Gfx.faceFont.setColor(Color.WHITE);
		Gfx.faceFontBig.setColor(Color.WHITE);

		world = new World(currentWorld + "-" + currentLevel, isInfinite);
		world.setGrabbedCoins(currentWorld, currentLevel);
		world.loadChallenges(currentWorld, currentLevel);

		world.initPlanes(currentLevel);

		luckyAlreadyDone = false;

		// cpy() gives each field its own vector, so writes to lastSimu leave Vector2.Zero
		// unchanged.
		lastSimu = Vector2.Zero.cpy();
		lastSimuPosition = Vector2.Zero.cpy();
		timeCounter = 0;
		animTimer = 0;
		alphaOpening = 1f;

		input = new InputManager();
		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void resetProcessor() {

		Gdx.input.setInputProcessor(input);
	}
}
