/*
 * Runs the interactive tutorial as a per-frame state machine keyed on tutorialPhase. update()
 * advances the phase from taps, timers, player position, coin count and the player coming to rest,
 * swaps levels midway through black fade transitions, and drives the speech-bubble pop and
 * typewriter counters. draw() reads the same fields to pick the bubble texts, finger hint and fade
 * overlay, and the bubble drawers reset typewriter counters that update() then reacts to on the
 * next frame. Phases 1 to 28 are the main script, 801 is the retry after a weak first shot, and
 * 666 to 670 are the dialogue shown after a death. init() must run before update() or draw(),
 * since it creates the world, input manager and vectors.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.entities.Player;
import com.belriro.sqware.entities.World;
import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Tools;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;

public class TutorialScreen implements Screen {

	/**
	 * Rebuilt by init(), so a reset drops every entity and the loaded level.
	 */
	public World world;
	public InputManager input;
	/**
	 * Last aim point sent to simulateShoot; aim mode resimulates only when the pointer differs
	 * from it, and jump() zeroes it so the next aim always resimulates.
	 */
	public Vector2 lastSimu;
	/**
	 * Frame counter feeding world.computeTime and the every-third and every-fourth-frame sound and
	 * animation throttles; it does not advance during transitions.
	 */
	public int cmpt;
	/**
	 * Main script phases, plus 801 for the retry and 666 to 670 for the post-death dialogue.
	 */
	public int tutorialPhase;
	public boolean allowedToShoot;
	public Vector2 fingerPosition;
	/**
	 * Press depth of the hint finger, 0 to 16; reaching 16 starts the scripted aim.
	 */
	public int fingerPushed;
	/**
	 * Counts down from 20 before the press animation, then on to -5 before the finger drags down.
	 */
	public int pushTimer;
	/**
	 * Drag distance in phase 3, capped at 115 and added to the scripted aim point's y.
	 */
	public int fingerDownLimit;
	/**
	 * Sideways sweep offset in phase 4, kept within -100 to 100 and added to the scripted aim
	 * point's x.
	 */
	public int fingerSideLimit;
	public int fingerSideDir;
	/**
	 * Scale of the left bubble: it grows from 0 past 1.2 and settles at exactly 1, and text is
	 * drawn only at exactly 1.
	 */
	public float popBubble;
	public int popBubbleDir;
	public float popBubble2;
	public int popBubbleDir2;
	/**
	 * Fade length in frames: 120 down to 0 in steps of 3, with the level swapped when it crosses
	 * 60.
	 */
	public float timeTransition;
	/**
	 * Frames left before the phase 4 automatic shot; -1 after it fires.
	 */
	public int timeAutoShoot;
	/**
	 * Whether phase 20 had to nudge the player toward the centre, choosing between the apology
	 * line (21) and skipping straight to 22.
	 */
	public boolean hasDanced;
	/**
	 * Characters of the left text shown so far, or -1 once it is complete or skipped.
	 */
	public int typeWriterPosition;
	public int typeWriterPosition2;
	/**
	 * Phase to resume once the post-death dialogue reaches 670.
	 */
	public int oldTutorialPhase;
	public boolean isJustDead;

	@Override
	public void update() {

		
		World.tpfAsk = 0;
		
		// While the death dialogue starts, keeps the player's revival counter from running out by
		// pushing it back to 180 whenever it falls to 4 or below.
		if (this.tutorialPhase == 666)
			if (world.player.timeComingFromTheDead <=4)
				this.world.player.timeComingFromTheDead = 180;
		
		// Wait for death animation to finish
		if (world.player.isDying) {
			// Frames the death animation is allowed to play before the dialogue takes over.
			int durDying=180;
			if (world.player.deathFrameCmpt>=durDying) {
				world.player.stopDying();
				
				allowedToShoot = false;
				oldTutorialPhase=tutorialPhase;
				// Moves to the death dialogue and blocks shooting; taps then advance 667, 668, 669
				// and 670, and 670 restores oldTutorialPhase.
				tutorialPhase=666;
				world.player.isTalking =false; 
			}
		}
		
		// Input
		if (input.backPressed) {
			input.backPressed = false;
			Sqware.setCurrentScreen(new PauseScreen(this));
			return;
		}
		// Number keys resize the window for testing; the trailing comments give width divided by
		// height.
		if (Gdx.input.isKeyPressed(Keys.NUM_1))
			Gdx.graphics.setDisplayMode(240, 320, false); // 0.75
		else if (Gdx.input.isKeyPressed(Keys.NUM_2))
			Gdx.graphics.setDisplayMode(320, 480, false); // 0.67
		else if (Gdx.input.isKeyPressed(Keys.NUM_3))
			Gdx.graphics.setDisplayMode(480, 800, false); // 0.6
		else if (Gdx.input.isKeyPressed(Keys.NUM_4))
			Gdx.graphics.setDisplayMode(480, 854, false); // 0.56
		else if (Gdx.input.isKeyPressed(Keys.NUM_5))
			Gdx.graphics.setDisplayMode(800, 1280, false); // 0.625
		else if (Gdx.input.isKeyPressed(Keys.E)) {
			// Places the player 100 above the moon and scrolls the view to it, then skips the rest
			// of the frame.
			this.world.player.position.x = 240f;
			this.world.player.position.y= this.world.moon.position.y+100;
			World.scrollY = (int)this.world.moon.position.y;
			return;
		} else if (Gdx.input.isKeyPressed(Keys.R)) {
			// If the end screen is already up, returns to this screen without reinitialising it
			// before the reset below.
			if (this.world.isEndingLevel)
				Sqware.setCurrentScreenNoInit(this);
			// Go to start
			this.init();
				// Restarts from the coin phase (17) on the play level, starting at y 900.
				this.world.loadLevel("tuto_play");
				this.tutorialPhase=17;
				this.world.player.position.y=900;
				world.player.isTalking=false;
			
			try {
				// Sleeps 100 ms so a held R key repeats the reset less often.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}

		// Bubble display
		if (popBubbleDir != 0) {
			// Pop animation at 0.1 per frame: from 0 up to 1.2 takes about a dozen frames, then
			// two or three back down, and ends by snapping to exactly 1 so the exact-equality text
			// check in drawLeftBubble passes.
			popBubble += .1f * popBubbleDir;
			if (popBubbleDir > 0) {
				if (popBubble >= 1.2f) {
					popBubble = 1.2f;
					popBubbleDir = -1;
				}
			} else if (popBubble <= 1) {
				popBubble = 1;
				world.player.isTalking = true;
				popBubbleDir = 0;
			}
		} else {
			// TypeWriter

			if (typeWriterPosition > -1)
				typeWriterPosition++;
			// The right bubble waits until drawLeftBubble marks the left text finished by setting
			// its counter to -1, so the two texts type one after the other.
			if (typeWriterPosition == -1) {
				if (popBubbleDir2 != 0) {
					popBubble2 += .1f * popBubbleDir2;
					if (popBubbleDir2 > 0) {
						if (popBubble2 >= 1.2f) {
							popBubble2 = 1.2f;
							popBubbleDir2 = -1;
						}
					} else if (popBubble2 <= 1) {
						popBubble2 = 1;
						popBubbleDir2 = 0;
					}
				} else {
					// With both texts complete the player stops its talking animation.
					if (typeWriterPosition2 > -1)
						typeWriterPosition2++;
					else
						world.player.isTalking = false;
				}
			}

		}

		// Transition
		if (timeTransition > 0) {
			// The world keeps updating during a fade, but timers, phase checks and input are
			// skipped.
			float lastTimeTransition = this.timeTransition;
			this.timeTransition -= 3;
			world.update();
			// Fires on the one frame the countdown crosses 60, e.g. going from 60 to 57, when the
			// overlay is fully opaque, so the level swap is hidden.
			if (this.timeTransition < 60 && lastTimeTransition >= 60) {
				world.player.isTalking = false;
				// A retry after a weak shot reloads the empty level and goes back to phase 6
				// rather than forward.
				if (tutorialPhase == 801) {// Loop case
					world.loadLevel("tuto_empty");
					world.computeTime(cmpt, true);
					changeTutorialPhase(6);
				} else {
					// Change screen
					changeTutorialPhase(tutorialPhase + 1);
					// Only phase 6 uses the empty level with shooting enabled; the other
					// transitions (from 11 to 12) load the play level.
					if (tutorialPhase == 6) {
						world.loadLevel("tuto_empty");
						world.computeTime(cmpt, true);
						allowedToShoot = true;
					} else {
						world.loadLevel("tuto_play");
						world.computeTime(cmpt, true);
					}
				}

			}
		} else {

			// No transition

			// Time
			cmpt++;
			world.computeTime(cmpt);

			if (tutorialPhase == 3) {
				// The finger starts 560 below the player (set on entering phase 2) and slides up 2
				// per frame until it is 260 below, about 150 frames.
				if (fingerPushed == 0 && fingerPosition.y < world.player.position.y - 260) {
					fingerPosition.y += 2;
				} else {
					// Finger display
					if (pushTimer > 0)
						pushTimer--;
					if (pushTimer == 0 && fingerPushed < 16) {
						fingerPushed++;
						// Show preparation
						if (fingerPushed == 16) {
							world.player.isAiming = true;
							world.player.setFrame(Player.FRAME_PREPARE_JUMP);
							// Scripted aim origin in scaled screen units; the same base point is
							// reused in aim mode and jump() with the finger offsets added.
							world.player.startAiming = new Vector2(258f * Sqware.SCALE, 619 * Sqware.SCALE_Y);
						}
					}
					if (pushTimer > -5 && fingerPushed == 16)
						pushTimer--;
					if (pushTimer <= -5) {

						// Drags the finger down one unit per frame for 115 frames, extending the
						// simulated shot, then hands over to phase 4 with an automatic shot after
						// 160 frames.
						if (fingerDownLimit < 115) { // Push finger down
							fingerDownLimit++;
							fingerPosition.y -= 1;
						} else if (this.tutorialPhase == 3) {
							changeTutorialPhase(tutorialPhase + 1);
							this.timeAutoShoot = 160;
						}
					}
				}

			}

			if (this.tutorialPhase == 4) {
				// Sweeps the finger 2 units per frame, reversing at 100 and -100, so the simulated
				// trajectory swings side to side.
				fingerSideLimit += 2 * fingerSideDir;
				fingerPosition.x += 2 * fingerSideDir;
				if (fingerSideLimit > 100) {
					fingerSideLimit = 100;
					fingerSideDir = -fingerSideDir;
				} else if (fingerSideLimit < -100) {
					fingerSideLimit = -100;
					fingerSideDir = -fingerSideDir;
				}

				if (timeAutoShoot > 0) {
					timeAutoShoot--;
					if (timeAutoShoot == 0) {
						// Shoots at the scripted point that has been swept sideways, then shows
						// phase 5.
						this.jump();
						this.timeAutoShoot = -1;
						changeTutorialPhase(tutorialPhase + 1);
					}
				}

			}

			// Tutorial
			if (tutorialPhase == 5 && !world.player.isMoving) {
				// Starts the fade once the demonstration jump lands; the midpoint of the fade
				// moves to phase 6.
				timeTransition = 120;
			}

			if (tutorialPhase == 8 && !world.player.isMoving) {
				changeTutorialPhase(tutorialPhase + 1);
			}

			if ((tutorialPhase == 666 || tutorialPhase == 667) && !world.player.isMoving) {
				// Removes any spike overlapping the player within a margin of 10, so the player is
				// not killed again at the spot where it revived.
				for (int i = 0; i < world.enemiesSpikes.size; i++) {
					if (Tools.entityInPlayer(world.enemiesSpikes.get(i), world.player, 10))
						world.enemiesSpikes.get(i).askRemove = true;
				}
				if (tutorialPhase == 666) {
					changeTutorialPhase(tutorialPhase + 1);
				}
			}

			if (tutorialPhase == 13 && !world.player.isMoving && world.player.position.y > 200) {
				changeTutorialPhase(tutorialPhase + 1);
			}

			if (tutorialPhase == 14 && !world.player.isMoving && world.player.position.y > 560) {
				changeTutorialPhase(tutorialPhase + 1);
				allowedToShoot = false;
			}

			if (tutorialPhase == 18 && !world.player.isMoving && world.coins.size == 0) {
				changeTutorialPhase(tutorialPhase + 1);
				allowedToShoot = false;
			}

			if (tutorialPhase == 20 && !world.player.isMoving) {
				// Nudges the player back toward the screen centre with a small hop until its
				// centre is within 50 units of the middle.
				if (world.player.position.x + world.player.size.x / 2 > (Sqware.ORIG_WIDTH / 2 + 50)) {
					world.player.velocity.x = -1.5f;
					world.player.velocity.y = 3;
					hasDanced = true;
				} else if (world.player.position.x + world.player.size.x / 2 < (Sqware.ORIG_WIDTH / 2 - 50)) {
					world.player.velocity.x = 1.5f;
					world.player.velocity.y = 3;
					hasDanced = true;
				} else {
					if (hasDanced)
						changeTutorialPhase(tutorialPhase + 1);
					else
						changeTutorialPhase(tutorialPhase + 2);
				}
			}

			if (tutorialPhase == 26 && !world.player.isMoving && world.player.position.y > 3600) {
				changeTutorialPhase(tutorialPhase + 1);
				allowedToShoot = false;
			}

			// Input management
			if (input.isTouchDown) {
				input.isTouchDown = false;
				// Flips y so the touch matches the bottom-up coordinates used for the pause button
				// test.
				int mx = (int) input.lastCoordsPure.x, my = (int) (Gdx.graphics.getHeight() - input.lastCoordsPure.y);
				// Touched pause btn ?
				boolean isTouched = Gfx.pauseButton.isTouched(mx, my, (int) (20 * Sqware.SCALE));
				if (isTouched) {

					Sqware.setCurrentScreen(new PauseScreen(this));
					return;
				}

				// While text is still typing and shooting is off, a tap completes both bubbles
				// instead of advancing.
				if (!allowedToShoot && (typeWriterPosition != -1 || typeWriterPosition2 != -1)) {
					popBubble = 1;
					popBubble2 = 1;
					typeWriterPosition = -1;
					typeWriterPosition2 = -1;
				} else {
					// These phases accept shooting, retry or scripted animation instead of
					// tap-to-advance, so taps in them never skip dialogue.
					if (allowedToShoot || tutorialPhase == 3 || tutorialPhase == 4 || tutorialPhase == 5
							|| tutorialPhase == 6 || tutorialPhase == 8 || tutorialPhase == 801 || tutorialPhase == 20) {

						if (tutorialPhase == 801)
							timeTransition = 120;

						if (allowedToShoot) {

							input.lastCoords.x += 0;
							// Shifts the touch by the scroll offset into world coordinates for the
							// player hit test with radius 35, while aiming itself keeps the
							// unshifted screen point.
							input.lastCoords.y += World.scrollY;

							boolean touchedPlayer = world.player.isTouched(input.lastCoords, 35);
							if (!world.player.isMoving && touchedPlayer) {
								if (tutorialPhase == 6)
									changeTutorialPhase(tutorialPhase + 1);
								world.player.isAiming = true;
								world.player.setFrame(Player.FRAME_PREPARE_JUMP);
								world.player.startAiming = new Vector2(input.lastCoordsPure);
							}
						}
					} else {
						// Tap advances the dialogue
						changeTutorialPhase(tutorialPhase + 1);
						// Entering phase 2 places the hint finger 560 below the player for phase
						// 3's slide.
						if (tutorialPhase == 2) {
							fingerPosition.x = world.player.position.x;
							fingerPosition.y = world.player.position.y - 560;
						}
						if (tutorialPhase == 11)
							timeTransition = 120;
						// Phases where the player plays freely: shooting is enabled and their
						// bubbles are shown complete at once.
						if (tutorialPhase == 13 || tutorialPhase == 18 || tutorialPhase == 26
								|| tutorialPhase == 28) {
							allowedToShoot = true;
							popBubble = 1;
							popBubble2 = 1;
							typeWriterPosition = -1;
							typeWriterPosition2 = -1;
						}
						if (tutorialPhase == 20) {
							popBubble = 1;
							popBubble2 = 1;
							typeWriterPosition = -1;
							typeWriterPosition2 = -1;
							hasDanced = false;
						}
						// Tapping from phase 24 removes the first three spikes, so the list needs
						// at least three entries.
						if (this.tutorialPhase == 25) {
							for (int i = 0; i < 3; i++)
								world.enemiesSpikes.get(i).askRemove = true;
						}

						if (tutorialPhase == 670) {
							// The tap that reaches 670 restores the saved phase and clears all
							// bubble state, so play resumes with no dialogue.
							tutorialPhase = oldTutorialPhase;
							world.player.timeComingFromTheDead=0;
							allowedToShoot = true;
							world.player.isTalking=false;
							popBubble = 1;
							popBubble2 = 1;
							popBubbleDir = 0;
							popBubbleDir2 = 0;
							typeWriterPosition = -1;
							typeWriterPosition2 = -1;
							 
						}	
						// Skips aiming and the world update for this frame.
						return;
					}
				}

			}
			if (input.isTouchUp) {
				if (allowedToShoot) {
					input.isTouchUp = false;
					if (world.player.isAiming) {
						this.jump();
						if (tutorialPhase == 7) {
							// A first shot with both velocity components at most 8 in magnitude is
							// judged too weak, e.g. (5, 7) leads to 801 and a retry, while (3, 12)
							// moves on to phase 8.
							if (!(Math.abs(world.player.velocity.x) > 8) && !(Math.abs(world.player.velocity.y) > 8))
								this.changeTutorialPhase(801);
							else {
								allowedToShoot = false;
								this.changeTutorialPhase(tutorialPhase + 1);
							}
						}
					}
					world.player.isAiming = false;
				} else
					input.isTouchUp = false;
			}

			// Aim mode
			if (world.player.isAiming) {
				// Resimulates only when the aim point changed, so the trajectory is not recomputed
				// on every frame.
				if (lastSimu.x != input.lastCoordsPure.x || lastSimu.y != input.lastCoordsPure.y) {
					if (cmpt % 3 == 0)
						Sfx.play(Sfx.sfx_aiming);
					// During the scripted demo the finger's computed point stands in for the real
					// pointer, and nothing is simulated until the finger has been pressed.
					if (this.tutorialPhase == 3 || this.tutorialPhase == 4) {
						if (fingerPushed != 0) {
							Vector2 pos = new Vector2(258f * Sqware.SCALE, 619 * Sqware.SCALE_Y);
							pos.y += fingerDownLimit;
							pos.x += fingerSideLimit;
							world.simulateShoot(pos);
							lastSimu.x = pos.x;
							lastSimu.y = pos.y;
						}

					} else {

						world.simulateShoot(input.lastCoordsPure);
						lastSimu.x = input.lastCoordsPure.x;
						lastSimu.y = input.lastCoordsPure.y;
					}
				}
				// Animator
				if (cmpt % 4 == 0)
					world.animateSimulation();
			}

			// Update world
			world.update();

			float dst = Tools.getDistance(world.player.getCenterPoint(), world.moon.getCenterPoint());
			// The end triggers when the centres are closer than half the size difference, e.g.
			// moon 200 and player 40 give 80; isEndingLevel keeps it from firing twice.
			if (!this.world.isEndingLevel && dst < (world.moon.size.x - world.player.size.x) / 2) {
				this.world.isEndingLevel = true;
				Sqware.setCurrentScreen(new EndTutorialScreen(this));
			}

		}

	}

	/**
	 * Launches the player from the current aim point (the scripted finger point in phase 4, the
	 * live pointer otherwise) and sets the moving, jump frame, sound and jump count state.
	 */
	public void jump() {
		// Start animation

		if (this.tutorialPhase == 4) {
			Vector2 pos = new Vector2(258f * Sqware.SCALE, 619 * Sqware.SCALE_Y);
			pos.y += fingerDownLimit;
			pos.x += fingerSideLimit;

			// Clears the finger press and aiming so the demo finger and trajectory disappear after
			// the shot.
			fingerPushed = 0;
			world.player.isAiming = false;
			world.player.velocity = new Vector2(world.player.shoot(pos));
		} else { // Real shoot
			world.player.velocity = new Vector2(world.player.shoot(input.lastCoordsPure));
		}
		world.player.isMoving = true;
		world.player.bandAngle = 0;
		world.player.setBand(1);
		lastSimu.x = 0;
		lastSimu.y = 0;
		world.player.setFrame(Player.FRAME_JUMP);
		Sfx.play(Sfx.sfx_jump);
		world.player.jumpCounter++;

	}

	@Override
	public void draw() {

		// Update camera before rendering
		world.catchCameraUpdate();
		// The world camera follows World.scrollY on top of its starting offset.
		World.worldCamera.position.y = World.originalScrollY + World.scrollY;
		World.worldCamera.update();
		Gfx.spriteBatch.setProjectionMatrix(World.worldCamera.combined);

		Gfx.spriteBatch.begin();

		world.render();

		// -------------------------------------------------------------------------------------
		// Render balloon's texts
		// -------------------------------------------------------------------------------------
		if (this.tutorialPhase == 1) {
			// Each two-bubble phase draws its key suffixed 0 on the left and 1 on the right, and
			// bewareBadGuys uses 2 and 3 for the next phase.
			drawLeftBubble(Translation.values.get("welcome" + 0));
			drawRightBubble(Translation.values.get("welcome" + 1));

		}
		if (this.tutorialPhase == 2) {
			drawLeftBubble(Translation.values.get("goal" + 0));
			drawRightBubble(Translation.values.get("goal" + 1));
		}

		if (this.tutorialPhase == 3 || this.tutorialPhase == 4) {
			if (this.tutorialPhase == 3)
				drawLeftBubble(Translation.values.get("touchMe" + 0));
			else
				drawLeftBubble(Translation.values.get("changeAngle" + 0));
			if (this.tutorialPhase == 3)
				drawRightBubble(Translation.values.get("touchMe" + 1));
			else
				drawRightBubble(Translation.values.get("changeAngle" + 1));

			// Draws a half-transparent black copy of the finger as its shadow, then the finger
			// itself, shifted by the press depth.
			Gfx.spriteBatch.setColor(.0f, .0f, .0f, .5f);
			Gfx.drawImage(Gfx.finger, fingerPosition.x - 10, fingerPosition.y - 5);
			float fx = fingerPosition.x, fy = fingerPosition.y;
			if (fingerPushed != 0) {
				fx -= fingerPushed / 3;
				fy -= fingerPushed / 3;
			}
			Gfx.spriteBatch.setColor(1, 1, 1, 1);
			Gfx.drawImage(Gfx.finger, fx, fy);

		}

		if (this.tutorialPhase == 5) {
			// Phase 5 shows the finger moved right and down by the press depth instead of up-left.
			drawLeftOrRightBubble(Translation.values.get("infBeyond"));
			Gfx.spriteBatch.setColor(.0f, .0f, .0f, .5f);
			Gfx.drawImage(Gfx.finger, fingerPosition.x - 10, fingerPosition.y - 5);
			float fx = fingerPosition.x, fy = fingerPosition.y;
			if (fingerPushed != 0) {
				fx += fingerPushed / 2;
				fy -= fingerPushed;
			}
			Gfx.spriteBatch.setColor(1, 1, 1, 1);
			Gfx.drawImage(Gfx.finger, fx, fy);
		}

		if (this.tutorialPhase == 6) {
			drawLeftBubble(Translation.values.get("yourTurn" + 0));
			drawRightBubble(Translation.values.get("yourTurn" + 1));
		}
		if (this.tutorialPhase == 7) {
			drawLeftBubble(Translation.values.get("tickle" + 0));
			drawRightBubble(Translation.values.get("tickle" + 1));
		}
		if (this.tutorialPhase == 801) {
			drawLeftOrRightBubble(Translation.values.get("shootBetter"));
		}
		if (this.tutorialPhase == 8)
			drawLeftOrRightBubble(Translation.values.get("woohoo"));
		if (this.tutorialPhase == 9)
			drawLeftOrRightBubble(Translation.values.get("congrats"));
		if (this.tutorialPhase == 10)
			drawLeftOrRightBubble(Translation.values.get("nextStep"));
		if (this.tutorialPhase == 12) {
			drawLeftBubble(Translation.values.get("timeToClimb" + 0));
			drawRightBubble(Translation.values.get("timeToClimb" + 1));
		}
		if (this.tutorialPhase == 14)
			drawLeftOrRightBubble(Translation.values.get("goodContinue"));

		if (this.tutorialPhase == 15) {
			drawLeftBubble(Translation.values.get("mastering" + 0));
			drawRightBubble(Translation.values.get("mastering" + 1));
		}

		if (this.tutorialPhase == 16) {
			drawLeftBubble(Translation.values.get("buyCoins" + 0));
			drawRightBubble(Translation.values.get("buyCoins" + 1));
		}

		if (this.tutorialPhase == 17) {
			drawLeftBubble(Translation.values.get("catchAll" + 0));
			drawRightBubble(Translation.values.get("catchAll" + 1));
		}

		if (this.tutorialPhase == 19)
			drawLeftOrRightBubble(Translation.values.get("richNow"));
		if (this.tutorialPhase == 21) {
			drawLeftBubble(Translation.values.get("sorryDance" + 0));
			drawRightBubble(Translation.values.get("sorryDance" + 1));
		}

		if (this.tutorialPhase == 22) {
			drawLeftBubble(Translation.values.get("bewareBadGuys" + 0));
			drawRightBubble(Translation.values.get("bewareBadGuys" + 1));
		}
		if (this.tutorialPhase == 23) {
			drawLeftBubble(Translation.values.get("bewareBadGuys" + 2));
			drawRightBubble(Translation.values.get("bewareBadGuys" + 3));
		}

		if (this.tutorialPhase == 24) {
			drawLeftBubble(Translation.values.get("continuePlaying" + 0));
			drawRightBubble(Translation.values.get("continuePlaying" + 1));
		}
		if (this.tutorialPhase == 25) {
			drawLeftBubble(Translation.values.get("goodLuck" + 0));
			drawRightBubble(Translation.values.get("goodLuck" + 1));
		}
		if (this.tutorialPhase == 27) {
			drawLeftBubble(Translation.values.get("hereIsMoon" + 0));
			drawRightBubble(Translation.values.get("hereIsMoon" + 1));
		}

		if (this.tutorialPhase == 667)
			drawLeftOrRightBubble(Translation.values.get("noFriends"));
		if (this.tutorialPhase == 668)
			drawLeftOrRightBubble(Translation.values.get("avoidEm"));
		if (this.tutorialPhase == 669)
			drawLeftOrRightBubble(Translation.values.get("okThisTime"));

		// Ends and restarts the batch so the HUD can use the HUD camera's projection.
		Gfx.spriteBatch.end();
		Gfx.spriteBatch.begin();

		// -------------------------------------------------------------------------------------
		// HUD
		// -------------------------------------------------------------------------------------
		Gfx.spriteBatch.setProjectionMatrix(World.hudCamera.combined);
		world.renderHud();

		// ---------------------------------------------------
		// Transition
		// ---------------------------------------------------
		if (timeTransition > 0) {
			// Fade alpha rises from 0 at 120 to 1 at 60 and falls back to 0, e.g. 90 gives 0.5 and
			// 30 gives 0.5.
			Gfx.spriteBatch.setColor(0, 0, 0, 1);
			float alpha = 0;
			if (timeTransition > 60)
				alpha = (120 - timeTransition) / 60;
			else
				alpha = timeTransition / 60;

			Gfx.fullRectangle.alpha = alpha;
			Gfx.drawImage(Gfx.fullRectangle, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

			Gfx.spriteBatch.setColor(1, 1, 1, 1);
		}
		Gfx.spriteBatch.end();
	}

	/**
	 * Puts a single line on whichever side has more room: left when the player's centre is right
	 * of the screen middle.
	 */
	public void drawLeftOrRightBubble(String text) {
		if (world.player.position.x + world.player.size.x / 2 > Sqware.ORIG_WIDTH / 2) {
			drawLeftBubble(text);
			// Keeps the second counter in step with the first, so both reach -1 together and
			// update() does not start typing the unused right bubble.
			typeWriterPosition2 = typeWriterPosition;
		} else {
			if (typeWriterPosition != -1)
				typeWriterPosition = -1;
			drawRightBubble(text);

		}

	}

	public void drawLeftBubble(String text) {
		// Bubble anchor relative to the player; the 80 * (1 - popBubble) shift makes the bubble
		// grow out from one point.
		float x = world.player.position.x - 118 ;
		float y = world.player.position.y +58 ;
		x += (80);
		x -= (80 * popBubble);
		Gfx.drawImage(Gfx.bubble, x, y, Gfx.bubble.getWidth() * popBubble, Gfx.bubble.getHeight() * popBubble);
		Gfx.ftFont.setColor(Color.BLACK);
		// Raises the text 7 units per line for 1 to 4 lines; longer text gets no offset.
		int lineNb = text.split("\\n").length;
		switch (lineNb) {
		default:

			break;
		case 1:
			y += 63;
			break;
		case 2:
			y += 70;
			break;
		case 3:
			y += 77;
			break;
		case 4:
			y += 84;
			break;
		}
		if (popBubble == 1) {
			int tempLength = text.length();
			if (typeWriterPosition > -1) {
				world.player.isTalking = true;
				// Typewriter: shows the first typeWriterPosition characters, and when the count
				// reaches the length (40 for a 40-character text) it shows all of it and sets -1,
				// which starts the right bubble in update().
				if (typeWriterPosition < tempLength)
					tempLength = typeWriterPosition;
				else
					typeWriterPosition = -1;
			} else
				world.player.isTalking = false;

			Gfx.ftFont.drawMultiLine(Gfx.spriteBatch, text.substring(0, tempLength), x, y, Gfx.bubble.getWidth(),
					BitmapFont.HAlignment.CENTER);
		}
	}

	public void drawRightBubble(String text) {
		float x = world.player.position.x-118 ;
		float y = world.player.position.y +58;
		// The right bubble sits one bubble width plus 160 further right, 4 units lower, and grows
		// by 80 * (popBubble2 - 1).
		x += Gfx.bubble.getWidth() + 160;
		y-=4;
		x -= (80);
		x += (80 * popBubble2);

		// The bubble is drawn with a negative width at 0.9 height, which is why the text box
		// starts at x - 144 and is 0.9 bubble widths wide.
		Gfx.drawImage(Gfx.bubble, x, y, -Gfx.bubble.getWidth() * popBubble2, Gfx.bubble.getHeight() * .9f * popBubble2);

		int lineNb = text.split("\\n").length;
		switch (lineNb) {
		default:

			break;
		case 1:
			y += 56;
			break;
		case 2:
			y += 63;
			break;
		case 3:
			y += 70;
			break;
		case 4:
			y += 77;
			break;
		}

		if (popBubble2 == 1) {
			int tempLength = text.length();
			if (typeWriterPosition2 > -1) {
				world.player.isTalking = true;
				if (typeWriterPosition2 < tempLength)
					tempLength = typeWriterPosition2;
				else
					typeWriterPosition2 = -1;
			} else
				world.player.isTalking = false;

			Gfx.ftFont.drawMultiLine(Gfx.spriteBatch, text.substring(0, tempLength), x - 144, y,
					Gfx.bubble.getWidth() * .9f, BitmapFont.HAlignment.CENTER);
		}
	}

	/**
	 * Starting a phase restarts both bubble pops from 0 and both typewriters from 0; callers that
	 * show text at once overwrite these afterwards.
	 */
	public void changeTutorialPhase(int phaseNb) {
		this.tutorialPhase = phaseNb;
		popBubbleDir = 1;
		popBubble = 0;
		popBubble2 = 0;
		popBubbleDir2 = 1;
		typeWriterPosition = 0;
		typeWriterPosition2 = 0;
	}

	public int getX() {
		// Converts the pointer x into ORIG_WIDTH units; for example, if the screen is twice
		// ORIG_WIDTH, pixel 300 becomes 150.
		float ratio = (float) Gdx.graphics.getWidth() / Sqware.ORIG_WIDTH;
		return (int) (Gdx.input.getX() / ratio);
	}

	public int getY() {
		return Gdx.input.getY();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void init() {
		// Starts at phase 1 on the empty level, with both bubbles ready to pop and shooting
		// disabled.
		world = new World("tuto_empty", false);
		world.player.isTalking = false;
		input = new InputManager();
		lastSimu = Vector2.Zero.cpy();
		cmpt = 0;
		this.tutorialPhase = 1;
		this.allowedToShoot = false;
		fingerPosition = new Vector2(0, 0);
		fingerPushed = 0;
		pushTimer = 20;
		fingerDownLimit = 0;
		fingerSideLimit = 0;
		fingerSideDir = 1;
		popBubble = 0;
		popBubbleDir = 1;
		popBubble2 = 0;
		popBubbleDir2 = 1;
		this.timeTransition = 0;
		timeAutoShoot = 0;
		hasDanced = false;
		typeWriterPosition = 0;
		typeWriterPosition2 = 0;
		isJustDead = false;
		Gfx.faceFont.setColor(Color.WHITE);
		Gfx.faceFontBig.setColor(Color.WHITE);
		Gdx.input.setInputProcessor(input);

	}

	@Override
	public void resetProcessor() {
		// Registers the existing InputManager again without the state reset that init() does.
		Gdx.input.setInputProcessor(input);

	}

}
