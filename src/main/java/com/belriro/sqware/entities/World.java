/*
 * Holds every object of one level and runs it. loadLevel parses a level XML file into platforms,
 * enemies, coins, springs, panels and backgrounds; update() advances one frame of play; render()
 * and renderHud() draw the world and the top bar. Player physics runs through
 * updatePlayerMovements, which splits each frame into three substeps and resolves landings in
 * manageEntityCollisions, whose ground and spring probes sample points under an entity's feet and
 * also test a horizontally wrapped copy. The camera height lives in the static scrollY, moved by
 * manageScroll or by auto scroll, and world effects are bit flags that panels switch when the
 * player comes to rest. prepareFbo must run first in render because it may end and restart the
 * sprite batch to draw the moon mask into a frame buffer.
 */
package com.belriro.sqware.entities;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.Item;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.Globals;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Tools;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.util.HashMap;

public class World {

    /**
     * Bit flags for worldEffect. Each is a distinct power of two so several can be on at once,
     * e.g. 1|2 = 3 means auto scroll and wall scroll together.
     */
    public static int EFFECT_AUTO_SCROLL=1;
    public static int EFFECT_WALL_SCROLL=2;
    public static int EFFECT_NO_WALL=4;
    
    public static float GRAVITY=0.2f;
    /**
     * Default multiplier on horizontal speed at a landing where no platform is touched, such as
     * the floor below y 0 or a spring; a speed of 2 becomes 1.
     */
    public static float FRICTION=0.5f;

    /**
     * Name given to the last loadLevel call; static, so it outlives this World.
     */
    public static String lastLoadedLevel;
    public static long lastLoadedLevelFileSize;

    public static int maxHeight=2560;

    public static OrthographicCamera worldCamera;
    public static OrthographicCamera hudCamera;

    /**
     * Height of the camera view in world units, shared statically. manageScroll moves it toward
     * the player, auto scroll raises it one unit per frame, and renderWalls picks wall tiles from
     * it.
     */
    public static int scrollY;
    public static int tpfAsk;

    /**
     * Camera y for the default view: half the screen height over SCALE at construction, later
     * replaced by the world camera's y in catchCameraUpdate. prepareFbo subtracts the current
     * camera y from it to map world y into frame-buffer y.
     */
    public static float originalScrollY;
    /**
     * Screen height in world units, the viewport height divided by SCALE.
     */
    public static float visibleHeight;
    /**
     * World y where the cloud layer starts. loadLevel sets it from the background of type 3, and
     * transition clouds, stars, meteors, shooting stars and the HUD tint are placed relative to
     * it. Being static, a level without that background keeps the previous value.
     */
    public static int startTransitionClouds=0;

    /**
     * Level height read from the level file; the moon is placed at this y and the moon mask 97
     * below it.
     */
    public int endLevelHeight=800;


    /**
     * Direction codes for isCollidingSide, where only DOWN is tested.
     */
    public static int UP=0;
    public static int DOWN=1;
    public static int LEFT=2;
    public static int RIGHT=3;
    /**
     * Bit set of EFFECT_* flags, cleared by each loadLevel and changed by panels.
     */
    public int worldEffect;

    /**
     * How far each side wall has slid in, from 0 up to the wall sprite's width; passed to
     * player.move and used by renderWalls.
     */
    public float wallScrollValue;
    /**
     * Extra margin passed with the wall value to player.move and subtracted in the wrap test of
     * updatePlayerMovements; loadLevel sets it to 8.
     */
    public float wallScrollOffset;

    /**
     * Pieces joined into the m:ss timer text in renderHud.
     */
    public String dots=":";
    public String zero="0";
    public String empty="";

    /**
     * Elapsed time split by computeTime from a frame count.
     */
    public int minutes=0;
    public int seconds=0;

    /**
     * Scratch vector shared by the float overloads of isTouchingPlatform and isTouchingSpring,
     * overwritten on every call.
     */
    private Vector2 touchingTmp=new Vector2();
    /**
     * Hold the player's real position and velocity while simulateShoot runs the physics on it.
     */
    private Vector2 tmpSimuOrigPosition=new Vector2();
    private Vector2 tmpSimuOrigVelocity=new Vector2();
	public String loadedLevelName;
    public Player player;
    public boolean isInfinite;
    /**
     * HUD tint from 0 to 1; manageHudBackground moves it 0.02 per frame, so a full fade takes 50
     * frames.
     */
    public float hudColorChange;
    /**
     * Jump target read by loadChallenges, with its text form in jumpCountString.
     */
    public int jumpCount;
    public String jumpCountString;
    /**
     * Challenge time exactly as read from the challenges file; loadChallenges parses its minutes
     * and seconds into the next two fields.
     */
    public String timeCountString;
    public int timeCountMinutes;
    public int timeCountSeconds;
    /**
     * Total coin value of the level: the number of coins on load, doubled when the player holds
     * the COINX2 item.
     */
    public int coinsCount;
    public String coinsCountString;

    /**
     * Scale factors for the HUD coin and jump numbers. The zoom methods set them to 1.2 and update
     * eases them back to 1 at 0.05 per frame, four frames in all.
     */
    private float coinZoomEffect;
    private float jumpZoomEffect;

    /**
     * Index of the aim dot that animateSimulation resets to full size next.
     */
    public int indexSimu;

    /**
     * Frame counter raised at the top of update; shooting stars use it to roll a chance only every
     * 60th frame.
     */
    public int cmpt;
    /**
     * When set, update pulls the player to the moon, launches fireworks and stops adding the value
     * of picked coins.
     */
    public boolean isEndingLevel;

    /**
     * Off-screen target for the moon mask; created only when GL20 is available, null otherwise.
     */
    public FrameBuffer m_fbo;

    public Array<TransitionCloud> transitionClouds;
    public Array<Platform> platforms;
    public Array<Coin> coins;
    public Array<BigCoin> bigCoins;
    public Array<BackgroundDecor> decors;
    public Array<Cloud> clouds;
    public Array<SimpleCloud> simpleClouds;
    public Array<Meteor> meteors;
    public Array<Meteor> shootingStars;

    private Array<BackgroundSky> backgroundSkies;
    private Array<CloudPart> cloudParts;
    private Array<Star> stars;
    private Array<Firework> fireworks;

    public Array<Enemy> enemiesSpikes;
    public Array<EnemyLooney> enemiesLooney;
    public Array<EnemyTriangle> enemiesTriangle;
    public Array<EnemyCloud> enemiesCloud;

    /**
     * Fixed pool of landing particles. Active parts are kept at the front and inactive ones at the
     * back, so update and render stop at the first inactive part.
     */
    private Array<Spring> springs;
    private Array<PlatformPart> platformParts;
    public Array<Panel> panels;
    public Array<Plane> planes;

    public Moon moon;
    /**
     * Value of coins picked so far; grabbedCoinsArray is rebuilt from it by Tools.createIntArray
     * and handed to Gfx.drawScoreNumber.
     */
    public int grabbedCoins;
    public int[] grabbedCoinsArray;

	/**
	 * Part of the frame-buffer texture around the player, drawn with a multiply blend; null
	 * whenever the player is not near the moon mask.
	 */
	public TextureRegion m_fboRegion;
    /**
     * Builds the empty lists and the particle pool, loads the named level, then calls manageScroll
     * until it reports no change, so the first frame starts with the camera already on the player.
     */
    public World(String levelToLoad, boolean isInfinite){
    	loadedLevelName=levelToLoad;
    	
        // Placeholder player; loadLevel replaces it when the level file has a player entity.
        player=new Player(Sqware.ORIG_WIDTH/2,0);
        scrollY=0;
        this.isInfinite=isInfinite;
        visibleHeight=Sqware.viewport.height/Sqware.SCALE;
        hudColorChange=0;
        jumpCount=0;
        jumpCountString="";
        timeCountString="";
        timeCountMinutes=0;
        timeCountSeconds=0;
        coinsCount=0;
        coinsCountString="0";
        coinZoomEffect=1;
        jumpZoomEffect=1;
        indexSimu=0;
        cmpt=0;
        isEndingLevel=false;

        // Sized to the original resolution here; loadLevel and catchCameraUpdate replace it with
        // one sized to the screen divided by SCALE.
        if (Gdx.graphics.isGL20Available()){
            m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT, false);
        } else {
            m_fbo=null;
        }

        transitionClouds=new Array<TransitionCloud>();

        worldCamera=Sqware.camera;
        hudCamera=Sqware.cameraHud;
        // hScale maps screen pixels to original units, so baseScrollY reduces to half the screen
        // height divided by SCALE. E.g. an original height of 800 on a 1600-pixel screen gives
        // hScale 0.5 and 400 / 0.5 = 800, then divided by SCALE.
        float hScale=(float)Sqware.ORIG_HEIGHT/Gdx.graphics.getHeight();
        float baseScrollY=(Sqware.ORIG_HEIGHT/2f/hScale)/Sqware.SCALE;
        originalScrollY=baseScrollY;

        platforms=new Array<Platform>();
        coins=new Array<Coin>();
        bigCoins=new Array<BigCoin>();

        decors=new Array<BackgroundDecor>();
        clouds=new Array<Cloud>();
        simpleClouds=new Array<SimpleCloud>();
        meteors=new Array<Meteor>();
        shootingStars=new Array<Meteor>();

        backgroundSkies=new Array<BackgroundSky>();
        cloudParts=new Array<CloudPart>();
        stars=new Array<Star>();
        fireworks=new Array<Firework>();

        enemiesSpikes=new Array<Enemy>();
        enemiesLooney=new Array<EnemyLooney>();
        enemiesTriangle=new Array<EnemyTriangle>();
        enemiesCloud=new Array<EnemyCloud>();
        
        springs=new Array<Spring>();
        platformParts=new Array<PlatformPart>();
        panels=new Array<Panel>();
        planes=new Array<Plane>();
        

        // Forty particles are made up front so landings do not allocate; createPlatformParts
        // recycles them.
        for (int i=0;i<40;i++){
        	platformParts.add(new PlatformPart());
        }

        grabbedCoins=0;
        grabbedCoinsArray=Tools.createIntArray(grabbedCoins);

        loadLevel(loadedLevelName);

        while(manageScroll());
    }

    /**
     * Advances one frame. For the player one branch runs: the win sequence, the knockout
     * animation, normal play (walls, physics, springs, platforms) or, failing those, the angel
     * death animation. Coins, enemies, particles and background objects then update in every
     * branch, and the camera moves last. A spike hit returns early and skips everything after the
     * spike loop for that frame.
     */
    public void update(){
    	cmpt++;
    	if (isEndingLevel){
    		// About a 10% chance per frame of a new firework while the level ends.
    		if (MathUtils.random(0f, 100f)<10f){
    			createFirework();
    		}
    		// Flies the player straight at the moon center at speed 4 until within 10 units; the
    		// move passes 0 as the wall value, so the walls do not hold it in.
    		if (Tools.getDistance(player.getCenterPoint(), moon.getCenterPoint())>10){
    			float angle=Tools.getAngle(player.getCenterPoint(), moon.getCenterPoint());
    			player.velocity.x=MathUtils.cosDeg(angle)*4;
    			player.velocity.y=MathUtils.sinDeg(angle)*4;
    			simpleUpdatePlayerMovements(0, wallScrollOffset);
    		} else {
    			player.velocity.x=0;
    			player.velocity.y=0;
    		}
    		
    	} else if (player.isDying && player.knockType!=0){
    		player.animateKnockout();
    	} else if (!player.isDyingAngel){

            // Wall scroll: walls retract 0.75 per frame while respawning, creep in 0.05 per frame
            // once the player has jumped, and shake then close fast when the player is smashed.
            if (isWorldEffectEnabled(EFFECT_WALL_SCROLL)){
                if (player.timeComingFromTheDead>0){
                    wallScrollValue-=0.75f;
                    if (wallScrollValue<0) wallScrollValue=0;
                } else if (player.jumpedOnce){

                    if (player.isDyingSmashed){
                        if (player.deathFrameCmpt<60){
                            // During the first 60 death frames the walls jolt in by 5 at frames 3
                            // and 33 and back by 5 at frames 6 and 36, with a hurt sound on each
                            // jolt in.
                            if (player.deathFrameCmpt%30==3){
                                wallScrollValue+=5;
                                Sfx.play(Sfx.sfx_hurt);
                            }else if (player.deathFrameCmpt%30==6){
                                wallScrollValue-=5;
                            }
                        }
                        // After the shake they close 8 per frame until the full wall width.
                        if ((player.deathFrameCmpt>60)&&(wallScrollValue<Gfx.wall.getWidth())){
                            wallScrollValue+=8;
                        }
                    } else {
                        wallScrollValue+=0.05f;
                    }

                    // Clamped to the full width; the hurt sound plays on each frame the value is
                    // pushed past it.
                    if (wallScrollValue>Gfx.wall.getWidth()){
                        wallScrollValue=Gfx.wall.getWidth();
                        Sfx.play(Sfx.sfx_hurt);
                    }
                }
            } else {
                // Without the effect the walls slide back out 0.5 per frame and stop at 0.
                wallScrollValue-=0.5;
                if (wallScrollValue<0) wallScrollValue=0;
            }

            // Sampled before movement, so that crossing the cloud boundary in either direction
            // this frame can be seen below.
            boolean inCloudBefore=Tools.pointInCloudTransition(player.position.y);

            updatePlayerMovements();
            player.updateFrameTime();

            // Keep the respawn timer running until the player has stopped
            if (player.timeComingFromTheDead>0&&!player.hasStoppedAfterDying){
                // E.g. a timer that has counted down to 3 is pushed back to 180, so it cannot
                // reach 0 before the player stops.
                if (player.timeComingFromTheDead<4){
                    player.timeComingFromTheDead=180;
                }
            }

            // After a spring jump the player can steer: arrow keys change horizontal speed by 0.25
            // per frame, otherwise the accelerometer sets it directly at tilt times -1.5; either
            // way it is clamped to plus or minus MAX_SIDE_SPEED.
            if (player.justJumpedFromSpring){
                if (Gdx.input.isKeyPressed(Input.Keys.LEFT))
                    player.velocity.x-=0.25f;
                else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT))
                    player.velocity.x+=0.25f;
                else
                    player.velocity.x=-Gdx.input.getAccelerometerX()*1.5f;
                if (player.velocity.x>Player.MAX_SIDE_SPEED){
                    player.velocity.x=Player.MAX_SIDE_SPEED;
                } else if (player.velocity.x<-Player.MAX_SIDE_SPEED){
                    player.velocity.x=-Player.MAX_SIDE_SPEED;
                }
            }

            // Crossing either way spawns the same cloud puff and sound.
            if (inCloudBefore&&!Tools.pointInCloudTransition(player.position.y)){
                createCloudParts();
                Sfx.play(Sfx.sfx_cloud_in_out);
            } else if (!inCloudBefore&&Tools.pointInCloudTransition(player.position.y)){
                createCloudParts();
                Sfx.play(Sfx.sfx_cloud_in_out);
            }

            // Copied now because managePlayerAnim clears player.justTouchedGround, and the
            // platform lookup below still needs to know the player landed this frame.
            boolean justTouchedGround=player.justTouchedGround;

            // A spring landing is handled even when the player has stopped, but not while aiming:
            // the spring bounces, the index is cleared so it fires once, and vertical speed is set
            // to 12.
            if (player.isMoving||(player.justTouchedSpringNumber>=0&&!player.isAiming)){
                managePlayerAnim();
                if (player.justTouchedSpringNumber>=0){
                    springs.get(player.justTouchedSpringNumber).bounce();
                    player.justTouchedSpringNumber=-1;
                    player.velocity.y=12;

                    Sfx.play(Sfx.sfx_spring);
                    player.justJumpedFromSpring=true;
                }
            }

            int pf=-1;
            if (justTouchedGround){
                pf=getTouchedPlatform(player);
            }

            // Frames the player can stand on a meteor or dark-cloud platform before the burning or
            // electrised frame: 120 plus 24 per ELEMENT_KING level, e.g. level 2 gives 168. The
            // equality tests below act on exactly that frame.
            int add=player.elementKingLevel*24;
            int limitPfDeath=180-60+add;
            // Every platform updates; only the one landed on this frame reacts to the player, and
            // not while respawning, while the others finish any running animation.
            for (int i=0;i<platforms.size;i++){
                platforms.get(i).update(player);
                if (pf==i&&player.timeComingFromTheDead==0){
                    platforms.get(pf).manageOnPlayer(player);

                    if (platforms.get(pf).type==Platform.TYPE_METEOR){
                        if (platforms.get(pf).timeOnPlatform==limitPfDeath){
                    		if (player.frame!=Player.FRAME_BURNING){
                    			player.setFrame(Player.FRAME_BURNING);
                    		}
                        }
                    } else if (platforms.get(pf).type==Platform.TYPE_DARK_CLOUD){
                        if (platforms.get(pf).timeOnPlatform==limitPfDeath){
                    		if (player.frame!=Player.FRAME_ELECTRISED){
                    			player.setFrame(Player.FRAME_ELECTRISED);
                    		}
                        }
                    }
                } else {
                    platforms.get(i).finishAnimationIfNeeded();
                }
            }

            // The player rides the platform it landed on: the platform's velocity is added to its
            // position, and the aim dots shift the same amount so the preview stays aligned.
            if (pf>=0){
               player.position.add(platforms.get(pf).velocity);

                if (player.isAiming){
                    moveSimulation(platforms.get(pf).velocity);
                }

                // On a vertically moving platform, an upward speed strictly between 0 and 1.5 is
                // cleared.
                if ((platforms.get(pf).velocity.y!=0)&&(player.velocity.y>0&&player.velocity.y<1.5f)){
                    player.velocity.y=0;
                }
            }

            // The player copies the landed platform's shake, or stops shaking when no platform was
            // landed on.
            if (pf>=0){
            	player.vibrateX=platforms.get(pf).vibrateX;
            	player.vibrateY=platforms.get(pf).vibrateY;
            } else {
            	player.vibrateX=0;
            	player.vibrateY=0;
            }

        } else {
            player.animateAngel();
        }
        manageHudBackground();
        for (int i=0;i<transitionClouds.size;i++){
            transitionClouds.get(i).update();
        }
        for (int i=0;i<planes.size;i++){
            planes.get(i).update();
        }


        if(coinZoomEffect>1){
            coinZoomEffect-=0.05f;

            if(coinZoomEffect<=1){
                coinZoomEffect=1;
            }
        }
        if(jumpZoomEffect>1){
            jumpZoomEffect-=0.05f;

            if(jumpZoomEffect<=1){
                jumpZoomEffect=1;
            }
        }

        // Disposed coins are removed and their value added to the total unless the level is
        // ending; i is stepped back because removeIndex shifts the next coin into slot i.
        for (int i=0;i<coins.size;i++){
            if (coins.get(i).dispose){
                Coin c=coins.removeIndex(i);
                if (!isEndingLevel){
                    grabbedCoins+=c.value;
                    grabbedCoinsArray=Tools.createIntArray(grabbedCoins);
                    coinZoomEffect();
                }
                i--;
            } else {
                // Only coins passing Tools.objectInScreen with 20 update. A held MAGNET pulls
                // them, and a player who is neither angel-dying nor knocked out grabs them on
                // contact; the sound plays only on the first grab.
                boolean inScreen=Tools.objectInScreen(coins.get(i),20);
                if (inScreen){
                    Item item=player.getHeldItem(Item.Type.MAGNET);
                    if (!player.isDyingAngel&&player.knockType==0&&item!=null){
                        item.doMagnet(player,coins.get(i));
                    }
                    coins.get(i).update();
                    if (!player.isDyingAngel&&player.knockType==0&&coins.get(i).isGrabbed(player)){
                        if (!coins.get(i).isGrabbed){
                            Sfx.play(Sfx.sfx_coin);
                        }
                        coins.get(i).grab();
                    }
                }
            }
        }

        // Big coins marked unused, such as those already collected in the save, are skipped.
        for (int i=0;i<bigCoins.size;i++){
            if (bigCoins.get(i).used){
                bigCoins.get(i).update();
                if (!player.isDyingAngel&&player.knockType==0&&bigCoins.get(i).isGrabbed(player)){
                    if (!bigCoins.get(i).isGrabbed){
                        Sfx.play(Sfx.sfx_coin);
                    }
                    bigCoins.get(i).grab();
                }
            }
        }

        // Each background list is refilled when empty or when its last generated element comes on
        // screen, so new ones appear ahead of the camera.
        if (stars.size==0||Tools.objectInScreen(stars.peek())){
            generateStars();
        }

        if (clouds.size==0||Tools.objectInScreen(clouds.peek())){
            generateClouds();
        }

        if (meteors.size==0||Tools.objectInScreen(meteors.peek())){
            generateMeteors();
        }

        // Above 1400 past the cloud start at most two shooting stars exist: the first appears at
        // once, a second gets a 50% roll every 60 frames.
        if (player.position.y>startTransitionClouds+1400&&shootingStars.size<2){
            if (shootingStars.size==0){
                generateShootingStar();
            } else if (cmpt%60==0){
                if (MathUtils.randomBoolean()){
                    generateShootingStar();
                }
            }
        }

        // Rest handling: when a moving player stops, double jump, band and frame reset and panels
        // are applied; a resting player that loses ground contact starts moving again and aiming
        // is cancelled.
        if (!player.isDyingAngel){
            if (player.isMoving){

                checkStoppedMovingEntity(player);
                if (!player.isMoving){
                    player.hasDoubleJumped=false;
                    player.setBand(0);
                    player.setFrame(Player.FRAME_IDLE);

                    for (int i=0;i<panels.size;i++){
                        Panel p=panels.get(i);
                        if (player.position.y>p.position.y-30&&!isWorldEffectEnabled(p.type)){
                            addWorldEffect(p.type);
                            player.jumpedOnce=true;
                        }else if (player.position.y<p.position.y-30&&isWorldEffectEnabled(p.type)){
                            removeWorldEffect(p.type);
                            player.jumpedOnce=true;
                        }
                    }
                    // The first stop after a respawn sets the timer to 120 and clears jumpedOnce,
                    // so walls and auto scroll wait for the next jump.
                    if (player.timeComingFromTheDead>0&&!player.hasStoppedAfterDying){
                        player.timeComingFromTheDead=120;
                        player.hasStoppedAfterDying=true;
                        player.jumpedOnce=false;
                    }
                }
            } else {
                if (!isTouchingGround(player, -1)){
                    player.isMoving=true;
                    player.isAiming=false;
                } else {
                    // A respawned player already on the ground gets 180 frames instead.
                    if (player.timeComingFromTheDead>0&&!player.hasStoppedAfterDying){
                        player.timeComingFromTheDead=180;
                        player.hasStoppedAfterDying=true;
                        player.jumpedOnce=false;
                    }
                }
            }
        }

        // An explosion is spotted by comparing hasExploded before and after update; the whistle
        // started for that firework is stopped by its sound id and the explosion sound played.
        // Finished fireworks are marked unused so createFirework can restart them.
        for (int i=0;i<fireworks.size;i++){
            boolean hasExploded=fireworks.get(i).hasExploded;
            fireworks.get(i).update();
            if (!hasExploded&&fireworks.get(i).hasExploded){
                Sfx.stop(Sfx.sfx_firework_whistle,fireworks.get(i).soundId);
                Sfx.play(Sfx.sfx_firework_explode);
            }
            if (fireworks.get(i).isOver()){
                fireworks.get(i).used=false;
            }
        }

        // Cloud enemies update and hit only when they pass Tools.objectInScreen with 20; contact
        // tested with an inset of 4 knocks the player out.
        for (int i=0;i<enemiesCloud.size;i++){
            if (Tools.objectInScreen(enemiesCloud.get(i),20)){
                enemiesCloud.get(i).update();
                if (!player.isDyingAngel){
                    if (player.frame!=Player.FRAME_HURT){
                        if (Tools.entityInPlayer(enemiesCloud.get(i),player,-4)){
                            player.knockOut();
                        }
                    }
                }
            }
        }
        // Triangle enemies are carried by the platform under them every frame, even off screen;
        // everything else runs only near the screen.
        for (int i=0;i<enemiesTriangle.size;i++){
            int pf=getTouchedPlatform(enemiesTriangle.get(i));
            if (pf>=0){
                enemiesTriangle.get(i).position.add(platforms.get(pf).velocity);
            }
            if (Tools.objectInScreen(enemiesTriangle.get(i),20)){
                // The first platform the enemy lands on becomes its currentPlatform.
                if (enemiesTriangle.get(i).currentPlatform==null&&enemiesTriangle.get(i).justTouchedPfNumber>=0){
                    enemiesTriangle.get(i).currentPlatform=platforms.get(enemiesTriangle.get(i).justTouchedPfNumber);
                }
                enemiesTriangle.get(i).update();
                // Delta 1 makes manageEntityCollisions record the landing velocity unscaled.
                manageEntityCollisions(enemiesTriangle.get(i),1);
                if (enemiesTriangle.get(i).isMoving){
                    checkStoppedMovingEntity(enemiesTriangle.get(i));
                }

                // Hard landings that are not on a spring throw platform particles, as the player's
                // do.
                if (enemiesTriangle.get(i).justTouchedGround){
                    enemiesTriangle.get(i).justTouchedGround=false;
                    if (enemiesTriangle.get(i).velocityTouchedGround.y<-0.5f)
                        if (enemiesTriangle.get(i).justTouchedSpringNumber<0)
                            createPlatformParts(enemiesTriangle.get(i));
                }

                if (!player.isDyingAngel){
                    if (player.frame!=Player.FRAME_HURT){
                        if (enemiesTriangle.get(i).isTouchedByPlayer(player)){
                            player.knockOut();
                        }
                    }
                }
            }
        }

        for (int i=0;i<enemiesLooney.size;i++){
            enemiesLooney.get(i).update();
            if (!player.isDyingAngel){
                if (player.frame!=Player.FRAME_HURT){
                    // A projectile hit hurts the player, stops the projectile and breaks out of
                    // the loop, so the remaining Looney enemies skip their update and escape
                    // checks this frame.
                    if (enemiesLooney.get(i).projectileTouchesEntity(player)){
                        player.hurtPlayer(enemiesLooney.get(i).projectile);
                        enemiesLooney.get(i).stopProjectile();
                        break;
                    }
                }
            }
            // An enemy escapes when the player is within 100 on both axes. While the player wraps
            // around, the test is repeated for the wrapped copy, offset from the player.
            if (!enemiesLooney.get(i).isEscaping){
                float ey=Math.abs(player.position.y-enemiesLooney.get(i).position.y);
                float ex=Math.abs(player.position.x-enemiesLooney.get(i).position.x);
                if (ey<100&&ex<100){
                    enemiesLooney.get(i).escape();
                } else {
                    if (player.needDrawOtherSide){
                        ex=Math.abs(player.position.x+player.offset-enemiesLooney.get(i).position.x);
                        if (ey<100&&ex<100){
                            enemiesLooney.get(i).escape();
                        }
                    }
                }
            }
            // Escaped enemies are removed; i-- keeps the following one from being skipped.
            if (enemiesLooney.get(i).hasEscaped){
                enemiesLooney.removeIndex(i--);
            }
        }
        for (int i=0;i<enemiesSpikes.size;i++){
            enemiesSpikes.get(i).update();
            if (enemiesSpikes.get(i).dispose){
                enemiesSpikes.removeIndex(i--);
            } else {
                if (!player.isDyingAngel){
                    if (player.frame!=Player.FRAME_HURT){
                        // A spike contact with inset 2 turns the player into the dying angel and
                        // returns at once, so particles, background objects and the camera do not
                        // update this frame.
                        if (Tools.entityInPlayer(enemiesSpikes.get(i),player,-2)){
                            player.dieAngel();
                            enemiesSpikes.get(i).startAnimation();
                            return;
                        }
                    }
                }
            }
        }

        // Only the active front of the pool is walked; a part that finishes moves to the back, and
        // i-- re-checks the slot now holding the next part.
        for (int i=0;i<platformParts.size;i++){
            if (platformParts.get(i).used){
                platformParts.get(i).update();
                if (!platformParts.get(i).used){
                    PlatformPart pPop=platformParts.removeIndex(i);
                    platformParts.add(pPop);
                    i--;
                }
            } else {
                break;
            }
        }
        for (int i=0;i<springs.size;i++){
            springs.get(i).update();
        }
        for (int i=0;i<decors.size;i++){
            decors.get(i).update();
        }
        for (int i=0;i<clouds.size;i++){
            if (Tools.objectInScreen(clouds.get(i),200)){
                clouds.get(i).update();
            }

        }
        for (int i=0;i<simpleClouds.size;i++){
            if (Tools.objectInScreen(simpleClouds.get(i))){
                simpleClouds.get(i).update();
            }
        }
        for (int i=0;i<cloudParts.size;i++){
            cloudParts.get(i).update();
            if (cloudParts.get(i).remove){
                cloudParts.removeIndex(i--);
            }
        }
        for (int i=0;i<stars.size;i++){
            stars.get(i).update();
        }
        for (int i=0;i<meteors.size;i++){
            if (Tools.objectInScreen(meteors.get(i),200)){
                meteors.get(i).update();
            }
        }
        // Shooting stars are removed once they are more than 100 past the left edge.
        for (int i=0;i<shootingStars.size;i++){
            shootingStars.get(i).update();
            if (shootingStars.get(i).position.x<-100){
                shootingStars.removeIndex(i--);
            }
        }

        // Camera: with auto scroll on and no respawn running, scrollY rises 1 per frame once the
        // player has jumped; otherwise it follows the player. It does not move during death,
        // knockout or the ending.
        if (!player.isDyingAngel&&!isEndingLevel&&player.knockType==0){
            if (isWorldEffectEnabled(World.EFFECT_AUTO_SCROLL)&&player.timeComingFromTheDead==0){
                if (player.jumpedOnce) scrollY++;
            } else {
                manageScroll();
            }
        }

        if (player.isDyingSmashed&&player.frame!=Player.FRAME_HURT){
            player.setFrame(Player.FRAME_HURT);
        }
    }

    /**
     * Fades the HUD tint toward 0 below 600 past the cloud start and toward 1 above it, 0.02 per
     * frame.
     */
    private void manageHudBackground() {
        if (player.position.y<startTransitionClouds+600){
            if (hudColorChange>0){
                hudColorChange-=0.02f;
                if (hudColorChange<0) hudColorChange=0;
            }
        } else {
            if (hudColorChange<1){
                hudColorChange+=0.02f;
                if (hudColorChange>1) hudColorChange=1;
            }
        }
    }

    /**
     * Under auto scroll, clears jumpedOnce so the camera waits for the next jump.
     */
    public void resetScrollIfNeeded(){
        if (isWorldEffectEnabled(EFFECT_AUTO_SCROLL)){
            player.jumpedOnce=false;
        }
    }
    /**
     * Ten particles start at the player's center, with the second argument running 45, 54, and so
     * on up to 126.
     */
    private void createCloudParts() {
        for (int i=0;i<10;i++){
            cloudParts.add(new CloudPart(new Vector2(player.getCenterPoint()),i*9+45));
        }
    }


    /**
     * Draws back to front: skies, lower and upper transition clouds, stars, clouds, floor and
     * atmosphere, planes, meteors, fireworks, moon, decors and item panels; then platforms, coins,
     * panels, enemies, springs and the player; then particles, the moon mask, walls, the front
     * floor and the clouds again in front.
     */
    public void render(){
        prepareFbo();
        // Skies are drawn with blending off.
        Gfx.spriteBatch.disableBlending();
        for (int i=0;i<backgroundSkies.size;i++){
            if (Tools.objectInScreen(backgroundSkies.get(i))){
                backgroundSkies.get(i).render();
            }
        }
        Gfx.spriteBatch.enableBlending();
        // Globals.GFX gates detail: at 2 the cloud layers draw, above 0 fireworks and platform
        // particles draw.
        for (int i=0;i<transitionClouds.size&&Globals.GFX==2;i++){
            if (Tools.objectInScreen(transitionClouds.get(i))){
                if (transitionClouds.get(i).type==TransitionCloud.TRANSITION_BOTTOM
                        ||transitionClouds.get(i).type==TransitionCloud.TRANSITION_TOP){
                    transitionClouds.get(i).render();
                }
            }
        }
        for (int i=0;i<cloudParts.size&&Globals.GFX==2;i++){
            if (Tools.objectInScreen(cloudParts.get(i)))
                cloudParts.get(i).render();
        }

        int i=0;
        for (i=0;i<stars.size;i++){
            if (Tools.objectInScreen(stars.get(i)))
            stars.get(i).render();
        }
        for (i=0;i<clouds.size;i++){
            if (Tools.objectInScreen(clouds.get(i)))
            clouds.get(i).render();
        }
        if (Tools.spriteInScreen(Gfx.bgMountain,0,0))
            Gfx.drawImage(Gfx.bgMountain,0,0);
        if (Tools.spriteInScreen(Gfx.bgFloor,0,-Gfx.bgFloor.getHeight()+46))
            Gfx.drawImage(Gfx.bgFloor,0,-Gfx.bgFloor.getHeight()+46);

        if (startTransitionClouds>-1){
            if (Globals.GFX==2){
                if (Tools.spriteInScreen(Gfx.atmosphere,0,startTransitionClouds+1150))
                    Gfx.drawImage(Gfx.atmosphere,0,startTransitionClouds+1150);
            }
        }

        for (i=0;i<planes.size;i++){
            planes.get(i).draw();
        }
        for (i=0;i<shootingStars.size;i++){
            if (Tools.objectInScreen(shootingStars.get(i)))
            shootingStars.get(i).render();
        }
        for (i=0;i<meteors.size;i++){
            if (Tools.objectInScreen(meteors.get(i)))
            meteors.get(i).render();
        }

        for (i=0;i<simpleClouds.size&&Globals.GFX==2;i++){
            if (Tools.objectInScreen(simpleClouds.get(i)))
            simpleClouds.get(i).render();
        }
        for (i=0;i<fireworks.size&&Globals.GFX>0;i++){
            fireworks.get(i).render();
        }
        if (Tools.objectInScreen(moon))
            moon.render();

        for (i=0;i<decors.size;i++){
            if (Tools.objectInScreen(decors.get(i)))
            decors.get(i).render();
        }

        renderItemPanels();
        
        // A negative knockType draws the player early, behind platforms; once knockZoom is at most
        // 0.01 the Gfx.teamRocket sprite, scaled by knockTeamRocketSize, replaces it.
        if (player.knockType<0){
        	if (player.knockZoom<=0.01f){
        		float x=player.position.x;
        		float y=player.position.y;
        		// Centers the sprite by subtracting, on each axis, half the difference between its
        		// scaled size and the player's zoomed size.
        		x-=(Gfx.teamRocket.getWidth()*player.knockTeamRocketSize-player.getSprite().getWidth()*player.knockZoom)/2f;
        		y-=(Gfx.teamRocket.getHeight()*player.knockTeamRocketSize-player.getSprite().getHeight()*player.knockZoom)/2f;
        		Gfx.drawImage(Gfx.teamRocket, x, y, Gfx.teamRocket.getWidth()*player.knockTeamRocketSize, Gfx.teamRocket.getHeight()*player.knockTeamRocketSize);
        	} else {
        		player.render();

        	}
        }

        for (i=0;i<platforms.size;i++){
            if (Tools.objectInScreen(platforms.get(i)))
            platforms.get(i).render(false);
        }
        for (i=0;i<coins.size;i++){
            if (Tools.objectInScreen(coins.get(i)))
            coins.get(i).render();
        }
        for (i=0;i<bigCoins.size;i++){
            if (bigCoins.get(i).used)
                bigCoins.get(i).render();
        }
        for (i=0;i<panels.size;i++){
            panels.get(i).render();
        }
        for (i=0;i<enemiesSpikes.size;i++){
            if (Tools.objectInScreen(enemiesSpikes.get(i)))
            enemiesSpikes.get(i).render(player);
        }
        for (i=0;i<springs.size;i++){
            if (Tools.objectInScreen(springs.get(i)))
            springs.get(i).render();
        }
        for (i=0;i<enemiesTriangle.size;i++){
            enemiesTriangle.get(i).draw();
        }
        for (i=0;i<enemiesCloud.size;i++){
            if (Tools.objectInScreen(enemiesCloud.get(i),20)){
                enemiesCloud.get(i).draw(player);
            }
        }
        for (i=0;i<enemiesLooney.size;i++){
            enemiesLooney.get(i).draw();
        }


        // The aim preview draws before the player, so it sits underneath.
        if (player.isAiming){
            player.renderSimulation();
        }
        if (player.knockType==0){
        	player.render();
        }

        // Walks only the active front of the particle pool.
        for (i=0;i<platformParts.size&&Globals.GFX>0;i++){
            if (platformParts.get(i).used){
                if (Tools.objectInScreen(platformParts.get(i))){
                    platformParts.get(i).render();
                }
            } else {
                break;
            }
        }

        // Multiply blend: the result is the destination color times the mask texture, so white
        // parts of the mask leave the scene as it is and black parts darken it. The region is
        // placed at the same -40, -30 offset from the player that prepareFbo cut it at, then
        // normal alpha blending is restored.
        if (Globals.GFX==2&&m_fboRegion!=null&&Gdx.graphics.isGL20Available()){
            Gfx.setBlending(GL20.GL_DST_COLOR, GL20.GL_ZERO);
            Gfx.spriteBatch.draw(m_fboRegion,(int)player.position.x-40,(int)player.position.y-30);
            Gfx.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Tools.logElapsedTime("m_fboRegion");
        }
        // Walls and the front floor cover everything drawn so far.
        renderWalls();
        if (Tools.spriteInScreen(Gfx.bgFloor2,0,-Gfx.bgFloor2.getHeight()+9))
            Gfx.drawImage(Gfx.bgFloor2,0,-Gfx.bgFloor2.getHeight()+9);

        Gfx.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // Second cloud pass in front of the player: lower and upper layers at half alpha, inside
        // layers opaque.
        for (i=0;i<transitionClouds.size&&Globals.GFX==2;i++){
            if (Tools.objectInScreen(transitionClouds.get(i))){
                if (transitionClouds.get(i).type==TransitionCloud.TRANSITION_BOTTOM
                        ||transitionClouds.get(i).type==TransitionCloud.TRANSITION_TOP){
                    Gfx.spriteBatch.setColor(1, 1, 1, 0.5f);
                } else {
                    Gfx.spriteBatch.setColor(1, 1, 1, 1);
                }
                transitionClouds.get(i).render();
            }
        }
        for (i=0;i<cloudParts.size&&Globals.GFX==2;i++){
            if (Tools.objectInScreen(cloudParts.get(i)))
                cloudParts.get(i).render();
        }
        Gfx.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gfx.spriteBatch.setColor(1, 1, 1, 1);

        // A positive knockType draws the player's body last, over everything, and at knockZoom 4
        // or more adds the broken-screen image centered on the zoomed sprite at knockPosition.
        if (player.knockType>0){
            player.renderDefaultBodyHD();
            if (player.knockZoom>=4f){
                float x=player.knockPosition.x;
                float y=player.knockPosition.y;
                x-=(Gfx.brokenScreen.getWidth()-player.getSprite().getWidth()*player.knockZoom)/2f;
                y-=(Gfx.brokenScreen.getHeight()-player.getSprite().getHeight()*player.knockZoom)/2f;
                Gfx.drawImage(Gfx.brokenScreen,x,y);
            }
        }
    }




    /**
     * Draws the item panel twice at x 40, at its height minus 7 and at -5, then icons of held
     * items from index 1 on, 70 apart from y 15, each at 0.75 scale and centered in the panel
     * width and in a 50-unit slot. Item 0 gets no icon; the item at index 2 goes at 85 plus its
     * centering. Nothing draws unless the upper panel passes the on-screen test.
     */
    public void renderItemPanels() {
        if (Tools.spriteInScreen(Gfx.itemPanel, 20,Gfx.itemPanel.getHeight()-5-2)){
            int px=40;
            Gfx.drawImage(Gfx.itemPanel, px, Gfx.itemPanel.getHeight()-5-2);
            Gfx.drawImage(Gfx.itemPanel, px, -5);
            for (int i = 1; i < player.items.size; i++) {
                int idx=(i-1);
                MySprite spr=Gfx.objects.get(player.items.get(i).type.getValue());
                float x=px+(Gfx.itemPanel.getWidth()-spr.getWidth()*0.75f)/2;
                float y=(idx*70+15);
                y+=(50f-spr.getHeight()*0.75f)/2;
                Gfx.drawImageZoom(spr, x, y, 0.75f);
            }
        }
    }
    /**
     * Tiles the wall sprite up both sides once the walls have slid in: visibleHeight over the tile
     * height plus 3 tiles, from the tile index of scrollY (not below 0), each tile height minus 5
     * above the last so they overlap by 5. The left copy is rotated 180 and shifted so that only
     * wallScrollValue of it shows; the right copy starts wallScrollValue in from the right edge.
     */
    public void renderWalls() {
        if (wallScrollValue>0){
            int count=(int) (visibleHeight/ Gfx.wall.getHeight())+3;
            int startY=scrollY/ Gfx.wall.getHeight();
            if (startY<0) startY=0;
            for (int i=startY;i<startY+count;i++){
                Gfx.drawImage(Gfx.wall,wallScrollValue-Gfx.wall.getWidth(),(Gfx.wall.getHeight()-5)*i,180);
                Gfx.drawImage(Gfx.wall,Sqware.ORIG_WIDTH-wallScrollValue,(Gfx.wall.getHeight()-5)*i);
            }
        }
    }

    public void createThumbnail() {

    }


	/**
	 * When the player's center is within the moon's radius plus half the player's width plus 20 of
	 * the moon mask's center, redraws the mask into m_fbo: clear to white, draw the player in
	 * solid black, draw the mask over it, then cut a region around the player for render's
	 * multiply pass. Otherwise m_fboRegion becomes null. The batch is ended before the
	 * frame-buffer pass and restarted after it, and the screen is cleared to black before drawing
	 * resumes.
	 */
	public void prepareFbo() {
        float maskMoonX=0;
        // The mask sits at x 0, 97 below endLevelHeight.
        float maskMoonY=endLevelHeight-97;
        float maskMoonCenterX=maskMoonX+Gfx.moonMask.getWidth()/2f;
        float maskMoonCenterY=maskMoonY+Gfx.moonMask.getHeight()/2f;
        float dst=(Gfx.moon.getWidth()/2f+player.size.x/2f)+20;
        Tools.vec2Tmp.x=maskMoonCenterX;
        Tools.vec2Tmp.y=maskMoonCenterY;

        if ((Gdx.graphics.isGL20Available())&&((Tools.getDistance(Tools.vec2Tmp, player.getCenterPoint()))<(dst))){
            Gfx.spriteBatch.end();
            m_fbo.begin();
            Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);
            Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gfx.spriteBatch.begin();
            Gfx.spriteBatch.setColor(0,0,0,1);
            player.render();
            Gfx.spriteBatch.setColor(1, 1, 1, 1);
            Gfx.drawImage(Gfx.moonMask,maskMoonX,maskMoonY);
            Gfx.spriteBatch.end();
            m_fbo.end();

            // The first frame only creates the region, sized 0 by 0, so nothing shows until the
            // next frame sets its bounds.
            if (m_fboRegion==null){
                m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture());
                m_fboRegion.setRegion(0,0,0,0);
                m_fboRegion.flip(false, true);
            } else {
                m_fboRegion.setTexture(m_fbo.getColorBufferTexture());
                // Region bounds in frame-buffer pixels: player x minus 40, and player y shifted by
                // the gap between the default and current camera y, minus 30; it spans the player
                // size plus 80 by plus 60. The flip is needed because a libGDX frame-buffer
                // texture is upside down.
                float rx=player.position.x-40;
                float ry=player.position.y;
                int camY=(int)worldCamera.position.y;
                int addCamY=(int)(originalScrollY-camY);
                ry+=addCamY-30;
                m_fboRegion.setRegion((int)rx, (int)ry, ((int)player.size.x)+80, ((int)player.size.y)+60);
                m_fboRegion.flip(false, true);
            }
            Gdx.gl.glClearColor(0,0,0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gfx.spriteBatch.begin();

        } else {
            m_fboRegion=null;
        }

    }

	
    /**
     * Stacks the four cloud layers upward from startTransitionClouds, each centered by shifting
     * left half of what its width exceeds ORIG_WIDTH. The first inside layer starts 150 below the
     * bottom layer's top, the second 100 above it, and the top layer 225 below the second's top.
     * startTransitionClouds must already be set.
     */
    public void initTransitionClouds() {
        transitionClouds=new Array<TransitionCloud>();
        int y=startTransitionClouds;
        int x=-(Gfx.transCloudBottom.get(0).getWidth()-Sqware.ORIG_WIDTH)/2;
        transitionClouds.add(new TransitionCloud(Gfx.transCloudBottom,TransitionCloud.TRANSITION_BOTTOM,new Vector2(x,y)));
        y+=Gfx.transCloudBottom.get(0).getHeight()-150;
        x=-(Gfx.transCloudInside1.getWidth()-Sqware.ORIG_WIDTH)/2;
        transitionClouds.add(new TransitionCloud(Gfx.transCloudInside1,TransitionCloud.TRANSITION_CLOUD_1,new Vector2(x,y)));
        y+=100;
        transitionClouds.add(new TransitionCloud(Gfx.transCloudInside2,TransitionCloud.TRANSITION_CLOUD_2,new Vector2(x,y)));
        y+=Gfx.transCloudInside2.getHeight()-225;
        x=-(Gfx.transCloudBottom.get(0).getWidth()-Sqware.ORIG_WIDTH)/2;
        transitionClouds.add(new TransitionCloud(Gfx.transCloudTop,TransitionCloud.TRANSITION_TOP,new Vector2(x,y)));
    }

    private void generateDecors() {
        // Windmills centered at x 313 and 333, 175 and 183 below the mountain image's height.
        decors.add(new BackgroundDecor(new Vector2(313-Gfx.windMill1.getWidth()/2,Gfx.bgMountain.getHeight()-175-Gfx.windMill1.getHeight()/2),6,Gfx.windMill1));
        decors.add(new BackgroundDecor(new Vector2(333-Gfx.windMill2.getWidth()/2,Gfx.bgMountain.getHeight()-183-Gfx.windMill2.getHeight()/2),6,Gfx.windMill2));
    }

    /**
     * Eighteen clouds in a 6-column, 3-row grid, 70 apart across and 24 apart up, from 1055 above
     * the cloud start; e.g. i = 7 gives x 70 and y 24 above the start.
     */
    public void generateSimpleClouds(){
        float startY = startTransitionClouds + 1055;
        for (int i=0;i<18;i++){
            float x=(i%6)*70;
            int y=(i/6)*24;
            simpleClouds.add(new SimpleCloud(new Vector2(x,y+startY)));
        }
    }

    /**
     * Adds a new firework at the moon center while fewer than 20 exist; after that every unused
     * one is restarted, each with its own whistle sound id.
     */
    public void createFirework(){
        if (fireworks.size<20){
            fireworks.add(new Firework(moon.getCenterPoint(),Sfx.play(Sfx.sfx_firework_whistle)));
        } else {
            for (int i=0;i<fireworks.size;i++){
                if (!fireworks.get(i).used){
                    fireworks.get(i).reset(moon.getCenterPoint(),Sfx.play(Sfx.sfx_firework_whistle));
                }
            }
        }
    }

    /**
     * Fills 800 units upward from 1300 above the cloud start, or from the last star made. Small
     * stars (0.4) are tried every 10 units with about a 70% chance and big ones (1) every 40 units
     * with about 50%, each with x from 10 to ORIG_WIDTH - 50 and up to 20 of random lift.
     */
    public void generateStars() {
        float startY = startTransitionClouds + 1300;
        if (stars.size>0){
            startY=stars.peek().position.y;
        }
        for( int i=0;i<800;i+=10){
            if (MathUtils.random(0,100)>=30){
                float x= MathUtils.random(10, Sqware.ORIG_WIDTH-50);
                float y=i+startY+MathUtils.random(0,20);
                stars.add(new Star(new Vector2(x,y),0.4f));
            }
        }
        for( int i=0;i<800;i+=40){
            if (MathUtils.random(0,100)>=50){
                float x= MathUtils.random(10, Sqware.ORIG_WIDTH-50);
                float y=i+startY+MathUtils.random(0,20);
                stars.add(new Star(new Vector2(x,y),1));
            }
        }
    }

    /**
     * Clouds get sparser and larger with height: maxSize is y / 600, the loop step is 80 × maxSize
     * truncated, and a cloud spawns only when a roll of 0 to 100 reaches y / 10 (at least 50).
     * From y 10 the step is 1 and half the rolls pass; at y 1000 only a roll of 100 passes.
     * maxSize is recomputed from each new cloud's y, widening the following steps. Generation
     * stops past 400 above the cloud start.
     */
    public void generateClouds() {
        float startY = 10;
        if (clouds.size>0){
            startY=clouds.peek().position.y;
            if (startY>startTransitionClouds+400){
                return;
            }
        }
        float maxSize=(startY/600f);
        float chanceToSpawn=startY/10f;
        if (chanceToSpawn<50f) chanceToSpawn=50f;
        for( int i=0;i<800;i+=(int)(80*maxSize)){
            if (MathUtils.random(0,100)>=chanceToSpawn){
                float x= Sqware.ORIG_WIDTH;
                if (MathUtils.randomBoolean()){
                    x=-Gfx.cloud.getWidth();
                }
                float y=i+startY+MathUtils.random(0,20)*(maxSize);
                maxSize=(y/600f);
                clouds.add(new Cloud(new Vector2(x,y),maxSize));
            }
        }
    }

    /**
     * Enters at the right edge, 200 to visibleHeight above the player.
     */
    public void generateShootingStar(){
        shootingStars.add(new Meteor(new Vector2(Sqware.ORIG_WIDTH,player.position.y+MathUtils.random(200f,visibleHeight)),true));
    }

    /**
     * Every 80 units over 800, from 1000 above the cloud start or the last meteor, a meteor spawns
     * with about a 30% chance at the right edge or just off the left edge.
     */
    public void generateMeteors(){
        float startY = startTransitionClouds + 1000;
        if (meteors.size>0){
            startY=meteors.peek().position.y;
        }
        for( int i=0;i<800;i+=80){
            if (MathUtils.random(0,100)>=70){
                float x= Sqware.ORIG_WIDTH;
                if (MathUtils.randomBoolean()){
                    x=-Gfx.meteor.getWidth();
                }
                float y=i+startY+MathUtils.random(0,20);
                meteors.add(new Meteor(new Vector2(x,y),false));
            }
        }
    }


    /**
     * Adds six random platforms above the existing count: type 0 to 6, width 12 times a whole
     * number from 5 to 13, x kept at least 32 clear of the right edge, and y about 200 per index
     * within ±50. E.g. index 3 lands between 551 and 649.
     */
    public void generatePlatforms(){
        int start=platforms.size+1;
        for (int i=start;i<start+6;i++){
            int type=((int)(Math.random()*7));
            float sx=((int)(Math.random()*100+64))/12;
            Vector2 size=new Vector2(12*sx,17);
            int x=(int)(Math.random()*(Sqware.ORIG_WIDTH-size.x-32));
            int y=i*200+((int)((Math.random()*100)-50));
            platforms.add(new Platform(new Vector2(x,y),size,type));

        }
    }

    /**
     * Picks sounds and frames from the last landing. A landing faster than 0.5 downward, not on a
     * spring, is graded by speed: below MAX_FALL_SPEED / 1.05 is hard, below / 1.3 is falling,
     * else a jump frame; with a max of 10, -9.6 is hard, -8 is falling and -5 uses the jump frame.
     * Such a landing also stores the position in lastPfPosition and throws particles. In the air,
     * once frameTime is 0, the frame shows scared at or past max fall speed.
     */
    private void managePlayerAnim() {
        if (player.justTouchedSide){
            Sfx.play(Sfx.sfx_side_bounce);
            player.justTouchedSide=false;
        }
        if (player.justTouchedGround){
            player.justTouchedGround=false;
            if (player.velocityTouchedGround.y<-0.5f&&player.justTouchedSpringNumber<0){
                if (player.justJumpedFromSpring) player.justJumpedFromSpring=false;
                if (player.velocityTouchedGround.y<-Player.MAX_FALL_SPEED/1.05f){
                    Sfx.play(Sfx.sfx_land_hard.get(player.justTouchedPfType));
                    player.setFrame(Player.FRAME_FALLING_HARD);
                    player.frameTime=20;
                } else {
                    if (player.velocityTouchedGround.y<-Player.MAX_FALL_SPEED/1.3f){
                        Sfx.play(Sfx.sfx_land_soft.get(player.justTouchedPfType));
                        player.setFrame(Player.FRAME_FALLING);
                        player.frameTime=20;
                    } else {
                        Sfx.play(Sfx.sfx_land_soft.get(player.justTouchedPfType));
                        player.setFrame(Player.FRAME_JUMP);
                    }
                }
                player.hasDoubleJumped=true;
                player.lastPfPosition.x=player.position.x;
                player.lastPfPosition.y=player.position.y;
                createPlatformParts(player);
            } else {
                player.setFrame(Player.FRAME_JUMP);
            }
        } else {
            if (player.frameTime==0){
                if (player.velocity.y<=-Player.MAX_FALL_SPEED){
                    player.setFrame(Player.FRAME_FALLING_SCARED);
                } else {
                    player.setFrame(Player.FRAME_JUMP);
                }
            }
        }
    }


    /**
     * One particle per 6 units of the entity's width, 4 below its feet: a 30-wide entity uses 5.
     * Parts in the right half move left and the rest move right, and power is the landing speed
     * over 6. pop takes the back of the pool, which is an unused part or, if all are busy, the
     * oldest active one; insert at 0 keeps active parts in front.
     */
    private void createPlatformParts(Entity e) {
        int type=e.justTouchedPfType;
        float power=e.velocityTouchedGround.y/6f;
        for (int i=0;i<e.size.x;i+=6){
            PlatformPart pp=platformParts.pop();
            pp.position.x=(e.position.x+i);
            pp.position.y=(e.position.y-4);
            float velocityX;
            if (i>e.size.x/2){
                velocityX= MathUtils.random(-3.0f,-0.5f);
            } else {
                velocityX= MathUtils.random(0.5f,3.0f);
            }
            pp.init(velocityX,Gfx.platformsParts.get(type),power);
            platformParts.insert(0,pp);
        }
    }


    /**
     * One full-step move with no collision checks, used for the flight to the moon.
     */
    private void simpleUpdatePlayerMovements(float wallScrollValue,float wallScrollOffset){
        player.move(1,wallScrollValue,wallScrollOffset);
    }

    /**
     * Applies gravity once, then splits the frame into three substeps: velocity is scaled to a
     * third, each substep moves and resolves collisions, and the velocity is scaled back. A fall
     * of -9 moves -3 per substep, so landings are checked at each third of the path.
     */
    private void updatePlayerMovements() {
        player.applyGravity();
        float delta=1f/3f;
        player.velocity.mul(delta);
        int iter=(int)(1f/delta);
        for (int i=0;i<iter;i++){
            player.move(delta,wallScrollValue,wallScrollOffset);
            manageEntityCollisions(player, delta);
        }
        player.velocity.mul(1f/delta);

        // With SPACE_MASTER, a player crossing the left wall edge is also drawn shifted right by
        // ORIG_WIDTH minus twice the wall value, and one crossing the right wall shifted left the
        // same amount; e.g. with no wall the offset is the full screen width. The probes use this
        // offset too.
        if (player.isSpaceMaster){
            if (player.position.x<wallScrollValue-wallScrollOffset){
                player.needDrawOtherSide=true;
                player.offset=Sqware.ORIG_WIDTH-(int)wallScrollValue*2;
            } else if (player.position.x+player.size.x>Sqware.ORIG_WIDTH-wallScrollValue){
                player.needDrawOtherSide=true;
                player.offset=-Sqware.ORIG_WIDTH+(int)wallScrollValue*2;
            } else {
                player.needDrawOtherSide=false;
                player.offset=0;
            }
        }

    }

    /**
     * On a downward landing, records the landing velocity rescaled to a full frame (-3 at delta
     * 1/3 becomes -9), takes friction and bounce from the platform or defaults of FRICTION and
     * 0.3, pushes the entity out of the ground, then reflects the vertical speed and damps the
     * horizontal one. Without a platform, a spring under the feet is recorded instead.
     */
    public void manageEntityCollisions(Entity e,float delta) {
        if (isCollidingSide(e, DOWN) && e.velocity.y<0){
            e.justTouchedGround=true;
            e.velocityTouchedGround.x=e.velocity.x*(1/delta);
            e.velocityTouchedGround.y=e.velocity.y*(1/delta);
            int pf=getTouchedPlatform(e);
            float friction=FRICTION;
            float bounce=0.3f;
            if (pf>=0){
                friction=platforms.get(pf).friction;
                bounce=platforms.get(pf).bounce;
                e.justTouchedPfType=platforms.get(pf).type;
                e.justTouchedPfNumber=pf;
            } else {
                int sp=getTouchedSpring(e);
                e.justTouchedPfType=0;
                e.justTouchedPfNumber=-1;
                if (sp>=0){
                	e.justTouchedSpringNumber = sp;
                }
            }

            // Lifts in steps of 0.25 until clear of the ground; on a spring the loop stops after
            // one step so the entity stays on it for the bounce.
            do{
                e.position.y+=0.25f;
            } while (e.justTouchedSpringNumber<0&&isCollidingSide(e, DOWN));

            // E.g. -3 with bounce 0.3 becomes 0.9 upward.
            e.velocity.y*=-bounce;
            e.velocity.x*=friction;
        }
    }

    /**
     * Only DOWN is answered, by the ground test at the feet; every other direction returns false.
     */
    public boolean isCollidingSide(Entity e,int collideType) {
        if (collideType==DOWN){
            return isTouchingGround(e,0);
        }
        return false;
    }

    private int isTouchingSpring(float x,float y) {
        touchingTmp.x=x;
        touchingTmp.y=y;
        return isTouchingSpring(touchingTmp);
    }

    /**
     * Returns the index of the first spring whose isTouched accepts the point, skipping springs
     * more than 100 away vertically, or -1.
     */
    private int isTouchingSpring(Vector2 point) {
        int isTouching=-1;
        for (int i=0;i<springs.size;i++){
            Spring sp=springs.get(i);
            if (Math.abs(point.y-sp.position.y)>100) continue;
            if (springs.get(i).isTouched(point)){
                isTouching=i;
                break;
            }
        }
        return isTouching;
    }

    /**
     * Probes one unit below the feet at the left edge, middle and last column, each also at the
     * wrapped copy when the entity is drawn on the other side; the first platform hit wins. Below
     * y 1 the result is -1, so the floor is never a platform.
     */
    public int getTouchedPlatform(Entity e) {
        float lx=e.position.x;
        float mx=e.position.x+e.size.x/2f;
        float rx=e.position.x+e.size.x-1;
        float dy=e.position.y-1;
        int ret;
        if (dy<0){
            ret=-1;
        } else {
            ret=isTouchingPlatform(lx,dy,e.isBalanced);
            if (ret<0&&e.needDrawOtherSide){
                ret=isTouchingPlatform(e.offset+lx,dy,e.isBalanced);
            }
            if (ret<0){
                ret=isTouchingPlatform(mx,dy,e.isBalanced);
                if (ret<0&&e.needDrawOtherSide){
                    ret=isTouchingPlatform(e.offset+mx,dy,e.isBalanced);
                }
                if (ret<0){
                    ret=isTouchingPlatform(rx,dy,e.isBalanced);
                    if (ret<0&&e.needDrawOtherSide){
                        ret=isTouchingPlatform(e.offset+rx,dy,e.isBalanced);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Same probe order as getTouchedPlatform, with the left point moved 8 units in.
     */
    public int getTouchedSpring(Entity e) {
        float lx=e.position.x;
        float mx=e.position.x+e.size.x/2f;
        float rx=e.position.x+e.size.x-1;
        float dy=e.position.y-1;
        int ret;
        if (dy<0){
            ret=-1;
        } else {
            ret=isTouchingSpring(lx+8,dy);
            if (ret<0&&e.needDrawOtherSide){
                ret=isTouchingSpring(lx+8+e.offset,dy);
            }
            if (ret<0){
                ret=isTouchingSpring(mx,dy);
                if (ret<0&&e.needDrawOtherSide){
                    ret=isTouchingSpring(e.offset+mx,dy);
                }
                if (ret<0){
                    ret=isTouchingSpring(rx,dy);
                    if (ret<0&&e.needDrawOtherSide){
                        ret=isTouchingSpring(e.offset+rx,dy);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Below y 0 counts as ground. Otherwise tests five points at fifths of the width (a 40-wide
     * entity: x, +8, +16, +24, +32) against platforms, then at the wrapped copy. If no platform is
     * found, springs are probed 10 units higher at the first point plus 8, the middle point and
     * the last point minus 10, also wrapped.
     */
    public boolean isTouchingGround(Entity e,int yOffset) {
        float dy=e.position.y+yOffset;
        if (dy<0){
            return true;
        }
        int[] tstPointsX = new int[5];
        for (int i=0;i<5;i++){
            tstPointsX[i]=(int)(e.position.x+i*(e.size.x/5f));
        }

        int i=0;
        float x;
        int touchedPf=-1;
        for (i=0;i<5&&touchedPf<0;i++){
            x=tstPointsX[i];
            touchedPf=isTouchingPlatform(x,dy,e.isBalanced);
        }
        if (touchedPf<0&&e.needDrawOtherSide){
            for (i=0;i<5&&touchedPf<0;i++){
                x=tstPointsX[i];
                touchedPf=isTouchingPlatform(e.offset+x,dy,e.isBalanced);
            }
        }
        boolean touchingSpring=false;
        if (touchedPf<0){
            dy+=10;
            touchingSpring = (isTouchingSpring(tstPointsX[0]+8, dy)>=0)
                    || (isTouchingSpring(tstPointsX[2],dy)>=0)
                    || (isTouchingSpring(tstPointsX[4]-10,dy)>=0);
            if (!touchingSpring&&e.needDrawOtherSide){
                touchingSpring = (isTouchingSpring(tstPointsX[0]+8+e.offset, dy)>=0)
                        || (isTouchingSpring(tstPointsX[2]+e.offset,dy)>=0)
                        || (isTouchingSpring(tstPointsX[4]-10+e.offset,dy)>=0);

            }
        }
        return touchedPf>=0 || touchingSpring;
    }


    /**
     * Returns the index of the first platform whose isTouched accepts the point, skipping
     * platforms more than 50 away vertically, or -1.
     */
    public int isTouchingPlatform(Vector2 point,boolean isBalanced) {
        int isTouching=-1;
        for (int i=0;i<platforms.size;i++){
            Platform pf=platforms.get(i);
            if (Math.abs(point.y-pf.position.y)>50) continue;
            if (platforms.get(i).isTouched(point,isBalanced)){
                isTouching=i;
                break;
            }
        }
        return isTouching;
    }

    public int isTouchingPlatform(float x,float y,boolean isBalanced) {
        touchingTmp.x=x;
        touchingTmp.y=y;
        return isTouchingPlatform(touchingTmp,isBalanced);
    }
    /**
     * Stops an entity resting one unit over ground with both speeds below 0.2, zeroing its
     * velocity.
     */
    public void checkStoppedMovingEntity(Entity e){
        if (e.isMoving&&isTouchingGround(e, -1)&&(Math.abs(e.velocity.x)<0.2)&&(Math.abs(e.velocity.y)<0.2)){
            e.velocity.y=0;
            e.velocity.x=0;
            e.isMoving=false;
        }
    }

    /**
     *
     * @return boolean Value that indicates whether the camera should be transated in this frame
     */
    public boolean manageScroll() {
        boolean changes=false;
        // Player height above scrollY. Above a third of the screen the camera rises by ceil(gap /
        // 32), below a quarter it drops by ceil(gap / 16); e.g. on a 600-unit screen, 264 gives +2
        // and 100 gives -4. Returns true when it moved, so callers loop until the player is inside
        // the band.
        int charRelativeY=-(int)(scrollY-player.position.y);

        float screenHeight=Gdx.graphics.getHeight()/Sqware.SCALE;
        float scrollLimitUp=screenHeight/3;
        float scrollLimitDown=screenHeight/4;

        if (charRelativeY>scrollLimitUp){
            double speed = Math.ceil((charRelativeY - scrollLimitUp) / 32);
            if (speed == 0) speed = 2;
            scrollY = (int) (scrollY + speed);
            changes=true;
        } else if (charRelativeY < scrollLimitDown){
            double speed = Math.ceil(((scrollLimitDown - charRelativeY) / 16));
            if (speed == 0) speed = 2;
            scrollY = (int) (scrollY - speed);
            changes=true;
        }
        return changes;

    }

    /**
     * Applies a camera change flagged by Sqware once: refreshes both cameras, originalScrollY and
     * visibleHeight, and rebuilds the frame buffer at screen size over SCALE.
     */
    public void catchCameraUpdate() {
        if (Sqware.notifyCameraChange){
            Sqware.notifyCameraChange=false;
            hudCamera=Sqware.cameraHud;
            worldCamera=Sqware.camera;
            originalScrollY=worldCamera.position.y;
            visibleHeight=Sqware.viewport.height/Sqware.SCALE;
            if (Gdx.graphics.isGL20Available()){
                if (m_fbo!=null) m_fbo.dispose();
                m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int)(Gdx.graphics.getWidth()/Sqware.SCALE), (int)(Gdx.graphics.getHeight()/Sqware.SCALE), false);
            }
        }
    }


    public void moveSimulation(Vector2 v) {
        for (int i=0;i<player.simulation.size;i++){
            player.simulation.get(i).position.add(v);
        }
    }

    /**
     * Previews a shot by running the real physics on the player. Each loop pass is one full frame,
     * and every 4th frame fills the next aim dot until all dots are set. Position, velocity,
     * needDrawOtherSide, offset and the landing, side and spring flags are saved first and
     * restored afterwards. An empty simulation array runs no frames.
     */
    public void simulateShoot(Vector2 direction) {
        tmpSimuOrigPosition.x=player.position.x;
        tmpSimuOrigPosition.y=player.position.y;
        tmpSimuOrigVelocity.x=player.velocity.x;
        tmpSimuOrigVelocity.y=player.velocity.y;
        boolean oldNeedDrawOtherSide=player.needDrawOtherSide;
        int oldOffset=player.offset;
        boolean oldJustTouchedGround=player.justTouchedGround,oldJustTouchedSide=player.justTouchedSide;
        int oldJustTouchedSpringNumber=player.justTouchedSpringNumber;
        float oldVelocityTouchedGroundX=player.velocityTouchedGround.x,oldVelocityTouchedGroundY=player.velocityTouchedGround.y;
        // shoot returns the launch velocity for the direction; it is copied into velocity so the
        // normal physics carries the preview.
        Vector2 newVelocity=player.shoot(direction);
        player.velocity.x=newVelocity.x;
        player.velocity.y=newVelocity.y;
        int idx=0;
        // i counts frames and a dot is filled on every fourth, so n dots take 4(n - 1) + 1 frames;
        // 10 dots run 37.
        for (int i=0;idx<player.simulation.size;i++){
            updatePlayerMovements();
            if (i%4==0){
                float x=player.position.x+player.size.x/2f;
                // A dot sits at the player's horizontal center, a third of the circleCurve
                // sprite's height above its position.
                float y=player.position.y+Gfx.circleCurve.getHeight()/3;
                player.simulation.get(idx).position.x=x;
                player.simulation.get(idx).position.y=y;
                idx++;
            }
        }
        player.position.x=tmpSimuOrigPosition.x;
        player.position.y=tmpSimuOrigPosition.y;
        player.velocity.x=tmpSimuOrigVelocity.x;
        player.velocity.y=tmpSimuOrigVelocity.y;
        player.needDrawOtherSide=oldNeedDrawOtherSide;
        player.offset=oldOffset;
        player.justTouchedGround=oldJustTouchedGround;
        player.justTouchedSide=oldJustTouchedSide;
        player.justTouchedSpringNumber=oldJustTouchedSpringNumber;
        player.velocityTouchedGround.set(oldVelocityTouchedGroundX,oldVelocityTouchedGroundY);

    }

    /**
     * Pulses the aim dots: the dot at indexSimu jumps to 1, then all shrink 0.064 to a floor of
     * 0.25, so a dot takes about 12 frames to shrink fully. The index wraps to 0 after the last
     * dot.
     */
    public void animateSimulation() {
        if(indexSimu>=player.simulation.size){
            indexSimu = 0;
        }

        player.simulation.get(indexSimu).size=1f;
        for (int i=0;i< player.simulation.size;i++){
            player.simulation.get(i).size-=0.064f;
            if (player.simulation.get(i).size<0.25f){
                player.simulation.get(i).size=0.25f;
            }
        }

        indexSimu++;
    }

    /**
     * The save's flags are matched by index, so they line up with big coins in ascending type
     * order as loadLevel inserts them; a grabbed piece's coin is marked unused.
     */
    public void setGrabbedCoins(int world, int level) {
        boolean[] grabbedPieces=Save.getGrabbedPieces(world, level);
        for (int i=0;i<bigCoins.size;i++){
            bigCoins.get(i).used=(!grabbedPieces[i]);
        }
    }

    /**
     * Size of the last loaded level's .oel file, read from a fixed absolute folder instead of the
     * internal data folder.
     */
    public long getFileLevelFileSize() {
    	FileHandle f = new FileHandle("C:/Dropbox/Dropbox/Sqware/editor/niveaux_prod/" + lastLoadedLevel + ".oel");
    	return f.length();
    }

    /**
     * World and level are 1-based and turned into list indexes. The time text is split on the
     * colon, e.g. "1:30" gives 1 minute and 30 seconds, and the jump text is parsed as the jump
     * target. A read failure is printed and the fields keep their values.
     */
    public void loadChallenges(int world, int level) {
        int w=world-1;
        int l=level-1;
        XmlReader reader=new XmlReader();
        try {
            XmlReader.Element elem=reader.parse(Gdx.files.internal("data/levels/challenges/challenges.xml"));
            Array<XmlReader.Element> worlds=elem.getChildrenByName("world");
            Array<XmlReader.Element> levels=worlds.get(w).getChildrenByName("level");
            XmlReader.Element l1=levels.get(l);
            String time=l1.getChildByName("time").getText();
            timeCountString=time;
            String[] splits=time.split(":");
            timeCountMinutes=Integer.parseInt(splits[0]);
            timeCountSeconds=Integer.parseInt(splits[1]);
            String jump=l1.getChildByName("jump").getText();
            jumpCount=Integer.parseInt(jump);
            jumpCountString=jump;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }





    /**
     * Rebuilds the world from data/levels/<level>.oel. Lists are emptied (cloud particles and the
     * particle pool are kept), counters and effects reset, the file is parsed into objects, then
     * derived content is built in order: items, transition clouds, clouds, meteors, stars, moon
     * and camera. A read failure is printed and the level continues with what was loaded.
     */
    public void loadLevel(String level){
        lastLoadedLevel = level;
        if(Sfx.currentMusic==null){
            Sfx.startMusic(Sfx.mus_lvl01);
        } else {
            Sfx.playMusic();
        }

        // Maps level-file element names to platform types; an unknown name has no entry and makes
        // the lookup fail.
        HashMap<String, Integer> pfDic = new HashMap<String, Integer>();
        pfDic.put("pfGrass", Platform.TYPE_GRASS);
        pfDic.put("pfIce", Platform.TYPE_ICE);
        pfDic.put("pfMetal", Platform.TYPE_METAL);
        pfDic.put("pfMetalBrushed", Platform.TYPE_METAL_BRUSHED);
        pfDic.put("pfMeteor", Platform.TYPE_METEOR);
        pfDic.put("pfRock", Platform.TYPE_ROCK);
        pfDic.put("pfdarkCloud", Platform.TYPE_DARK_CLOUD);
        pfDic.put("pfCloud", Platform.TYPE_WHITE_CLOUD);
        pfDic.put("pfLeaf", Platform.TYPE_LEAF);

        platforms.clear();
        coins.clear();
        bigCoins.clear();
        decors.clear();
        clouds.clear();
        meteors.clear();
        shootingStars.clear();
        simpleClouds.clear();
        backgroundSkies.clear();
        stars.clear();
        fireworks.clear();
        enemiesSpikes.clear();
        enemiesLooney.clear();
        enemiesTriangle.clear();
        enemiesCloud.clear();
        springs.clear();
        panels.clear();
        planes.clear();

        generateDecors();

        coinZoomEffect=1;
        jumpZoomEffect=1;

        minutes=0;
        seconds=0;

        indexSimu=0;

        this.worldEffect=0;
        this.wallScrollValue=0;
        this.wallScrollOffset=8;

        grabbedCoins=0;
        grabbedCoinsArray=Tools.createIntArray(grabbedCoins);
        isEndingLevel=false;

        XmlReader reader=new XmlReader();
        try {
            XmlReader.Element elem=reader.parse(Gdx.files.internal("data/levels/"+level+".oel"));
            // The level file measures y downward from the top; each object becomes height - y -
            // sprite height. E.g. height 2000, y 100 and a sprite 17 high give 1883.
            int height=Integer.parseInt(elem.get("height"));
            this.endLevelHeight=height;
            XmlReader.Element platformsElem=elem.getChildByName("platforms");
            for (int i=0;i<platformsElem.getChildCount() ;i++){
                XmlReader.Element pf=platformsElem.getChild(i);
                int type=pfDic.get(pf.getName());
                int x = pf.getInt("x");
                int y=height-pf.getInt("y")-Gfx.platforms.get(type).get(1).getHeight();
                int w=pf.getInt("width");
                platforms.add(new Platform(new Vector2(x, y),new Vector2(w,0),type));
            }

            // Arrows change the platform under a probe 13 right and 10 below their point: "up"
            // lowers moveUpPlatform by 1, "down" raises it, and "left" and "right" add -1 or +1 to
            // x speed. Several arrows on one platform add up.
            XmlReader.Element arrows=elem.getChildByName("arrows");
            for (int i=0;arrows!=null&&i<arrows.getChildCount();i++){
                XmlReader.Element arr=arrows.getChild(i);
                String type = arr.getName();
                int x = arr.getInt("x")+13;
                int y=height-arr.getInt("y")-10;
                int pf = isTouchingPlatform(x, y, true);
                if (pf>=0){
                    if (type.equals("up")){
                        platforms.get(pf).moveUpPlatform-=1;
                    } else if (type.equals("down")){
                        platforms.get(pf).moveUpPlatform+=1;
                    } else if(type.equals("left")){
                        platforms.get(pf).velocity.x-=1;
                    } else if (type.equals("right")){
                        platforms.get(pf).velocity.x+=1;
                    }
                }
            }
            XmlReader.Element entities=elem.getChildByName("entities");
            for (int i=0;i<entities.getChildCount() ;i++){
                XmlReader.Element ent=entities.getChild(i);
                if (ent.getName().equals("player")){
                    int x = ent.getInt("x");
                    int y=height-ent.getInt("y")-Gfx.player.get(0).getHeight();
                    player=new Player(x,y);
                } else if (ent.getName().startsWith("enemy")){
                    boolean isMoving=false;
                    // The number after "enemy" minus one is the type; values of 2 or more mean a
                    // moving enemy of type minus 2. enemy3 is a moving type 0, enemy2 a still type
                    // 1.
                    int type=Integer.parseInt(ent.getName().split("enemy")[1])-1;
                    if (type>=2){
                        isMoving=true;
                        type-=2;
                    }
                    int x = ent.getInt("x");
                    int y=height-ent.getInt("y")-Gfx.enemies.get(type).getHeight();
                    enemiesSpikes.add(new Enemy(new Vector2(x,y),type,isMoving));
                } else if (ent.getName().startsWith("looneyEnemy")){
                    int x = ent.getInt("x");
                    int y=height-ent.getInt("y")-Gfx.enemyLooneyFrame.get(0).getHeight();
                    enemiesLooney.add(new EnemyLooney(x,y));
                } else if (ent.getName().startsWith("triangleEnemy")){
                    int x = ent.getInt("x");
                    int y=height-ent.getInt("y")-Gfx.enemyTriangle.getHeight();
                    enemiesTriangle.add(new EnemyTriangle(x,y));
                } else if (ent.getName().startsWith("cloudEnemy")){
                    int x = ent.getInt("x");
                    int y=height-ent.getInt("y")-Gfx.enemyCloud.getHeight();
                    enemiesCloud.add(new EnemyCloud(x,y));
                } else if (ent.getName().equals("spring")){
                    int x = ent.getInt("x");
                    int y=height-ent.getInt("y")-Gfx.spring.get(0).getHeight();
                    springs.add(new Spring(new Vector2(x,y)));
                } else if (ent.getName().startsWith("bigCoin")){
                    int x = ent.getInt("x");
                    int y=height-ent.getInt("y")-Gfx.bigCoins.get(0).getHeight();
                    // The number after "bigCoin" is its type; coins are inserted in ascending type
                    // order, an equal type after existing ones, which setGrabbedCoins relies on.
                    int type=Integer.parseInt(ent.getName().split("bigCoin")[1]);
                    
                    BigCoin bc=new BigCoin(new Vector2(x,y),type);
                    if (bigCoins.size!=0){
	                    int idx=0;
	                    for (idx=0;idx<bigCoins.size&&type>=(bigCoins.get(idx).type);idx++);
	                    bigCoins.insert(idx, bc);
                    } else {
                    	bigCoins.add(bc);
                    }
                } else if (ent.getName().equals("panelAutoScroll")){
                    int x = ent.getInt("x");
                    int y=height-ent.getInt("y")-Gfx.panel.getHeight();
                    panels.add(new Panel(x,y,EFFECT_AUTO_SCROLL));
                } else if (ent.getName().equals("panelWallScroll")){
                    int x = ent.getInt("x");
                    int y=height-ent.getInt("y")-Gfx.panel.getHeight();
                    panels.add(new Panel(x,y,EFFECT_WALL_SCROLL));
                }
            }

            XmlReader.Element co=elem.getChildByName("coins");
            for (int i=0;co!=null&&i<co.getChildCount();i++){
                XmlReader.Element coTmp=co.getChild(i);
                int x = coTmp.getInt("x");
                int y=height-coTmp.getInt("y")-Gfx.coins.get(0).getHeight();
                coins.add(new Coin(new Vector2(x, y),1));
            }
            XmlReader.Element backs=elem.getChildByName("background");
            for (int i=0;backs!=null&&i<backs.getChildCount();i++){
                XmlReader.Element back=backs.getChild(i);
                // The number after "back" picks the image; an optional height attribute overrides
                // the image height for placement and drawing.
                int type=Integer.parseInt(back.getName().split("back")[1]);
                int bgHeight=Gfx.backgrounds.get(type).getHeight();
                if (back.getAttributes().containsKey("height")){
                    bgHeight=back.getInt("height");
                }
                int x = back.getInt("x");
                int y=height-back.getInt("y")-bgHeight;
                // The type 3 background sets the cloud start 512 below its top.
                if (type==3){
                	startTransitionClouds = y - 512;
                }
                backgroundSkies.add(new BackgroundSky(Gfx.backgrounds.get(type),new Vector2(x,y),bgHeight));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        coinsCount=coins.size;
        coinsCountString=""+coinsCount;

        // Must follow parsing: items double coin values and change platforms, and the cloud,
        // meteor and star layouts depend on startTransitionClouds.
        initPlayerItems();
        initTransitionClouds();
        generateSimpleClouds();
        generateClouds();
        generateMeteors();
        generateStars();

        // Moon centered horizontally at the level height.
        moon = new Moon(new Vector2(Sqware.ORIG_WIDTH/2f-(Gfx.moon.getWidth()/2f),endLevelHeight));

        while(manageScroll());
        
        updatePlayerMovements();

        if (Gdx.graphics.isGL20Available()){
            if (m_fbo!=null) m_fbo.dispose();
            m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int)(Gdx.graphics.getWidth()/Sqware.SCALE), (int)(Gdx.graphics.getHeight()/Sqware.SCALE), false);
        }
    }

    /**
     * Applies held items to the loaded level: COINX2 doubles each coin and the total, BALANCE and
     * DOUBLE_JUMP set player flags, GLUE powers every platform by its level, AIM_LENGTH sets the
     * number of aim dots (0 without it), and ELEMENT_KING extends time on dangerous platforms.
     */
    private void initPlayerItems() {
        Item item;
        item=player.getHeldItem(Item.Type.COINX2);
        if (item!=null){
            for (int i=0;i<coins.size;i++){
                coins.get(i).multiplyValue(2);
            }
            coinsCount*=2;
            coinsCountString=""+coinsCount;
        }
	        
        			
        if (player.getHeldItem(Item.Type.BALANCE)!=null){
            player.isBalanced=true;
        }

        item=player.getHeldItem(Item.Type.GLUE);
        if (item!=null){
            for (int i=0;i<platforms.size;i++){
                platforms.get(i).gluePower(item.level);
            }
        }

    	int simulateLength=0;
        item=player.getHeldItem(Item.Type.AIM_LENGTH);
        if (item!=null){
            simulateLength=item.level;
        }
        player.initSimulatePoints(simulateLength);
        
        // worldEffect was cleared earlier in loadLevel, so at load this test does not block
        // SPACE_MASTER.
        if (player.getHeldItem(Item.Type.SPACE_MASTER)!=null && (!isWorldEffectEnabled(EFFECT_WALL_SCROLL))){
            player.isSpaceMaster=true;
        }
        item=player.getHeldItem(Item.Type.DOUBLE_JUMP);
        if (item!=null){
            player.isDoubleJumper=true;
            player.doubleJumpLevel=item.level;
        }
        item=player.getHeldItem(Item.Type.ELEMENT_KING);
        if (item!=null){
            player.elementKingLevel=item.level;
        }
	}

	public void computeTime(int timer){
        computeTime(timer, false);
    }

    /**
     * timer counts frames at 60 per second and only whole seconds update unless forced: 7560
     * frames give 2 minutes and 6 seconds.
     */
    public void computeTime(int timer, boolean force){
        if (force || timer%60==0){
            minutes = timer/60/60;
            seconds = timer/60 - minutes*60;
        }
    }

    /**
     * Draws the top bar while the level is not ending: bar and pause button tinted by
     * hudColorChange, timer, jump counter and coin total. Positions scale with SCALE, and y sits
     * one digit sprite below the top minus the ad height.
     */
    public void renderHud() {
        if (!isEndingLevel){
            Gfx.faceFont.setColor(Color.WHITE);
            int x=(int)(40*Sqware.SCALE);
            float y=Sqware.ORIG_HEIGHT-Gfx.scoreNum.get(0).getHeight();
            y*=Sqware.SCALE_Y;
            y-=Sqware.androDesktopInterface.getAdHeight();
            Gfx.spriteBatch.setColor(hudColorChange,hudColorChange,hudColorChange,1);
            Gfx.drawImage(Gfx.topBarShop,0,y-10*Sqware.SCALE,Sqware.ORIG_WIDTH*Sqware.SCALE,(Gfx.topBarShop.getHeight()+10)*Sqware.SCALE);
            Gfx.spriteBatch.setColor(1,1,1,1);
            Gfx.drawImageZoom(Gfx.timerIcon,x+100*Sqware.SCALE,y-2*Sqware.SCALE,Sqware.SCALE);
            Tools.sb.delete(0,Tools.sb.length());
            // Seconds under 10 get a leading zero: 2 and 5 show as 2:05.
            String str=minutes + dots + (seconds<10? zero:empty) + seconds;
            Tools.sb.append(str);
            Gfx.faceFont.setScale(Sqware.SCALE);
            Gfx.faceFont.draw(Gfx.spriteBatch,Tools.sb.toString(), x+40*3.5f*Sqware.SCALE, 25*Sqware.SCALE+y);

            Gfx.drawImageZoom(Gfx.jumpIcon,x+100*2.6f*Sqware.SCALE,y-4*Sqware.SCALE,Sqware.SCALE);
            Tools.sb.delete(0,Tools.sb.length());
            Tools.sb.append(player.jumpCounter);
            Gfx.faceFont.setScale(Sqware.SCALE*jumpZoomEffect);
            Gfx.faceFont.draw(Gfx.spriteBatch,Tools.sb.toString(), x+40*7.5f*Sqware.SCALE, 25*Sqware.SCALE+y);

            Gfx.drawScoreNumber(grabbedCoinsArray, x, (int)y, Sqware.SCALE*0.75f*coinZoomEffect);
            Gfx.drawImageZoom(Gfx.coinIcon,x-35*Sqware.SCALE,2*Sqware.SCALE+y,Sqware.SCALE);
            // The pause button is slightly fainter above 600 past the cloud start.
            if (player.position.y<startTransitionClouds+600){
                Gfx.pauseButton.alpha=0.5f;
            } else {
                Gfx.pauseButton.alpha=0.4f;
            }

            Gfx.spriteBatch.setColor(hudColorChange,hudColorChange,hudColorChange,1);
            x=(int)((Sqware.ORIG_WIDTH-Gfx.pauseButton.getWidth()-20)*Sqware.SCALE);
            Gfx.drawImageZoom(Gfx.pauseButton,x,y-4,Sqware.SCALE);
            Gfx.spriteBatch.setColor(1,1,1,1);

        }
    }

    /**
     * Clears time-on-platform and opacity on every platform and frees the lightnings of dark-cloud
     * platforms.
     */
    public void resetPlatformsCounters() {
        for (int i=0;i<platforms.size;i++){
            platforms.get(i).timeOnPlatform=0;
            platforms.get(i).opacity=1;

            if (platforms.get(i).type==Platform.TYPE_DARK_CLOUD){
                for (int j=0;j<platforms.get(i).lightnings.size();j++){
                    platforms.get(i).lightnings.get(j).used=false;
                }
            }
        }
    }
    /**
     * E.g. with worldEffect 3, testing 2 is true, and removing 1 leaves 2.
     */
    public boolean isWorldEffectEnabled(int effect){
        return (this.worldEffect&effect)!=0;
    }

    public void addWorldEffect(int effect){
        this.worldEffect|=effect;
    }

    public void removeWorldEffect(int effect){
        this.worldEffect&=~(effect);
    }

    /**
     * Adds the level banner and the challenge banner; the challenge strings come from
     * loadChallenges and loadLevel, so those must run first.
     */
    public void initPlanes(int currentLevel) {
        Plane p1 = new Plane(Plane.PLANE_LEVEL);
        p1.setLevelInfo(Translation.values.get("level")+" "+currentLevel);

        Plane p2 = new Plane(Plane.PLANE_CHALLENGES);
        p2.setChallengeInfos(timeCountString, jumpCountString, coinsCountString);

        planes.add(p1);
        planes.add(p2);
    }

    public void jumpZoomEffect(){
        jumpZoomEffect = 1.2f;
    }
    public void coinZoomEffect(){
        coinZoomEffect = 1.2f;
    }
}
