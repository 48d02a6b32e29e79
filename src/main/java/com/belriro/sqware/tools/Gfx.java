/*
 * Loads the game's sprites and fonts from texture atlases into public static fields, and provides
 * helpers that draw them through one shared SpriteBatch. loadSplashGfx creates the batch and the
 * small loading atlas. loadGfx(0) must run before any other part, because every later loadImage
 * call reads the atlas that part 0 creates. Parts 1–10 then fill groups of fields, and part 1 also
 * writes frame sizes into Player's arrays. The drawImage overloads pass defaults down to the most
 * general one, which applies alpha, draws the atlas sub-region and stores the drawn position and
 * size on the sprite. applyQuality sets texture filters from Globals.GFX and needs the parts it
 * touches to be loaded first.
 */
package com.belriro.sqware.tools;

import com.belriro.sqware.entities.Player;
import com.belriro.sqware.main.Sqware;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Has no instance state: every field and method is static, so the loaded graphics are global state
 * that any caller reads or replaces.
 */
public class Gfx {

	/**
	 * Main atlas created by loadGfx(0); loadImage reads every region from it, and applyQuality
	 * changes the filter on all of its texture pages.
	 */
	private static TextureAtlas atlas;
	/**
	 * Atlas for the splash screen, created by loadSplashGfx and read only through
	 * loadImageLoading.
	 */
	private static TextureAtlas atlasLoading;

	/**
	 * Created once in loadSplashGfx; every draw helper and writeText draw into it, so callers must
	 * have begun it before drawing.
	 */
	public static SpriteBatch spriteBatch;

	/**
	 * Used by drawImage only when the sprite's own alpha is 1 or more; a value below 1 fades every
	 * such sprite drawn while it is set.
	 */
	public static float globalAlpha = 1F;

	// Player
	public static Array<MySprite> player;
	public static MySprite playerHD;
	public static MySprite playerHDbruise;
	public static MySprite supermanHD;
	public static MySprite supermanHDbruise;
	/**
	 * Four frames per skin, replaced by each loadPlayer call; loadGfx(1) copies their sizes into
	 * Player.playerBlinkSize.
	 */
	public static Array<MySprite> playerBlink;
	/**
	 * Six frames per skin; their sizes go into Player.playerTalkSize in loadGfx(1).
	 */
	public static Array<MySprite> playerTalk;

	// Font
	public static BitmapFont font;
	/**
	 * Generated in part 3 from Comic_Book.ttf at size 15; the next three fonts are built the same
	 * way at sizes 24, 30 and 60.
	 */
	public static BitmapFont ftFont;
	public static BitmapFont classicRobotFont;
	public static BitmapFont faceFont;
	public static BitmapFont faceFontBig;

	/**
	 * Ten digit images; drawScoreNumber uses a digit's value directly as the index, so index 3
	 * holds "score3".
	 */
	public static Array<MySprite> scoreNum; // font
	public static MySprite coinYes;
	public static MySprite coinNo;

	public static MySprite jumpIcon;
	public static MySprite timerIcon;
	public static MySprite pauseButton;
	/**
	 * Two sprites each, loaded from names ending in 0 and 1 in part 5.
	 */
	public static Array<MySprite> iconButton;
	public static Array<MySprite> menuButton;

	public static MySprite bgFloor;
	public static MySprite bgFloor2;
	public static MySprite bgMountain;
	public static MySprite windMill1;
	public static MySprite windMill2;

	/**
	 * Index 0 holds six bandIdle frames, index 1 five bandFast frames.
	 */
	public static Array<Array<MySprite>> bands;
	/**
	 * Eighteen frames loaded from coin1 to coin18, stored at indices 0 to 17.
	 */
	public static Array<MySprite> coins;
	/**
	 * Index 0 is bronze, 1 silver, 2 gold.
	 */
	public static Array<MySprite> bigCoins;
	public static MySprite bigcoin;
	public static MySprite itemPanel;
	public static MySprite panel;
	public static MySprite panelAutoScroll;
	public static MySprite panelWallScroll;
	public static MySprite infoPlane;
	public static MySprite infoBanner;
	public static MySprite bubble;
	public static MySprite finger;
	public static MySprite playerCircle;
	public static MySprite circleCurve;
	public static MySprite fullRectangle;

	public static MySprite soundOff;
	public static MySprite soundOn;
	public static MySprite musicOff;
	public static MySprite musicOn;

	/**
	 * Six frames from spring1 to spring6 at indices 0 to 5.
	 */
	public static Array<MySprite> spring;
	/**
	 * Holds object0, object1 and so on, as many as loadItemIcons finds before a load fails.
	 */
	public static Array<MySprite> objects;
	/**
	 * Two entries each from enemy1/enemy2 and enemyEye1/enemyEye2; the same index pairs a body
	 * with its eyes.
	 */
	public static Array<MySprite> enemies;
	public static Array<MySprite> bigEnemyAnim;
	public static Array<MySprite> enemiesEyes;
	
	public static Array<MySprite> enemyLooneyHat;
	public static Array<MySprite> enemyLooneyFrame;
	public static MySprite enemyLooneyProjectile;
	public static MySprite enemyTriangle;
	public static Array<MySprite> enemyTriangleMouth;
	public static MySprite enemyCloud;

	public static MySprite lightning;
	public static MySprite wall;

	public static MySprite meteor;
	public static MySprite meteorFire;
	public static MySprite cloud;
	public static MySprite moon;
	public static MySprite moonMask;
	public static MySprite simpleCloud;
	/**
	 * Filled by the probing loop of part 10, so its size depends on how many hatN regions load.
	 */
	public static Array<MySprite> hats;
	public static Array<MySprite> stars;
	public static Array<MySprite> backgrounds;

	public static Array<MySprite> transCloudBottom;
	public static Array<MySprite> transCloudTop;
	public static MySprite transCloudInside1;
	public static MySprite transCloudInside2;
	public static MySprite atmosphere;
	public static Array<MySprite> fire;
	public static MySprite thunder;

	public static MySprite firework;
	public static Array<MySprite> cape;
	public static Array<MySprite> cloudPart;

	/**
	 * Nine lists of three images in a fixed order (grass, darkCloud, ice, metal, metalBrushed,
	 * meteor, rock, cloud, leaf); platformsParts uses the same order with two images each, so one
	 * index selects matching platform and part images.
	 */
	public static Array<Array<MySprite>> platforms;
	public static Array<Array<MySprite>> platformsParts;
	public static Array<MySprite> platformMeteorFire;

	// Load Menu
	public static MySprite menuDayBg;
	public static MySprite menuNightBg;
	public static MySprite menuLogo;
	public static MySprite menuRays;
	public static Array<MySprite> menuSun;
	public static Array<MySprite> menuFb;
	/**
	 * Three frames: menuFlare0 and menuFlare1 from the loop, then menuFlare2.
	 */
	public static Array<MySprite> menuFlare;

	/**
	 * Holds two separate sprites made from the same "menuAbout" region.
	 */
	public static Array<MySprite> menuAbout;

	public static Array<MySprite> wsBack;
	/**
	 * Filled by a probing loop in loadMenu, so its length follows how many wsWorldPicN regions
	 * load.
	 */
	public static Array<MySprite> wsWorldPic;
	public static Array<MySprite> wsWorldText;
	public static Array<MySprite> wsWorldTextNum;

	// Level Selection menu
	public static MySprite lsLevelLock;
	public static MySprite lsChains;

	public static MySprite lsLock;
	public static MySprite lsBronzeCoin;
	public static MySprite lsSilverCoin;
	public static MySprite lsGoldCoin;
	public static Array<MySprite> lsLevel;
	public static Array<MySprite> lsLevelG;

	/******
	 * SHOP MENU ********************************************************************
	 */
	public static MySprite scoreShop;
	public static Array<MySprite> titleShop;
	public static MySprite topBarShop;
	public static MySprite coinIcon;
	public static MySprite moneyIcon;
	public static MySprite titleShopBg;
	public static MySprite bgBottomShop;
	public static MySprite greyLineShop;
	public static MySprite whiteLineShop;
	public static MySprite priceShop;

	public static MySprite buyButton;
	public static MySprite buyButtonHover;
	public static MySprite equipButton;
	public static MySprite equipButtonHover;

	public static MySprite itemSlot;
	public static MySprite itemSlotHover;
	public static MySprite itemPreview;

	public static MySprite categoryBg;
	public static MySprite categoryBgHover;
	public static MySprite categoryBgActive;
	public static MySprite categorySelectedTab;

	public static MySprite buyWindow;
	public static MySprite buyYes;
	public static MySprite buyYesHover;
	public static MySprite buyNo;
	public static MySprite buyNoHover;

	public static MySprite tabIconCoin;
	public static MySprite tabIconObjects;
	public static MySprite tabIconSkins;

	public static MySprite scrollBarShop;
	public static MySprite scrollCursorShop;

	public static MySprite item_superman;
	public static MySprite playerModelShop;

	// /////////////////////////////////////// OPTIONS MENU /////////////////////////////////

	public static MySprite optionsBg;
	public static MySprite optionsLogo;
	public static MySprite optionsSound;
	public static MySprite optionsMusic;
	public static MySprite optionsSquareSlide;
	public static MySprite optionsSlideBg;
	public static MySprite optionsTick;
	/**
	 * optionsLanguage and optionsSelect get two sprites each; optionsQuality gets three.
	 */
	public static Array<MySprite> optionsLanguage;
	public static Array<MySprite> optionsSelect;
	public static Array<MySprite> optionsQuality;

	public static Array<MySprite> logos;
	public static Array<MySprite> creditsTxt;
	public static MySprite creditsBg;
	public static MySprite creditsCopyright;

	public static MySprite brokenScreen;
	public static MySprite teamRocket;

	public static MySprite endLevelSeparation;

	// Splash Gfx
	public static MySprite loadingBg;
	public static MySprite loadingEmptyBar;
	public static MySprite loadingFullBar;
	public static MySprite loadingLogo;

	/**
	 * Must run before any drawing, since it creates the batch every draw helper uses.
	 */
	public static void loadSplashGfx() {
		spriteBatch = new SpriteBatch();
		atlasLoading = new TextureAtlas(Gdx.files.internal("data/gfx/loadingPack/pack"));

		loadingBg = loadImageLoading("loadingBg");
		loadingEmptyBar = loadImageLoading("loadingEmptyBar");
		loadingFullBar = loadImageLoading("loadingFullBar");
		loadingLogo = loadImageLoading("loadingLogo");
		// The filter applies to the whole texture page holding the logo, so any other loading
		// sprite on that page is smoothed too.
		loadingLogo.atlasRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	/**
	 * Loads one numbered chunk per call; a part value outside 0–10 loads nothing, and a second
	 * call with the same part replaces the earlier fields with new sprites.
	 */
	public static void loadGfx(int part) {
		if (part == 0) {
			atlas = new TextureAtlas(Gdx.files.internal("data/gfx/pack"));
		}

		if (part == 1) {
			// Fills player, playerBlink and playerTalk, which the size loops below read, so it has
			// to come first.
			loadPlayer(Player.SKIN_DEFAULT);
			font = new BitmapFont(false);
			loadItemIcons();
			// Copies each frame's width and height into Player; the counts 4 and 6 must match the
			// frame counts loadPlayer loads, while the player loop follows the array's size (10).
			Player.playerBlinkSize = new Array<Vector2>();
			for (int i = 0; i < 4; i++) {
				Player.playerBlinkSize.add(new Vector2(Gfx.playerBlink.get(i).getWidth(), Gfx.playerBlink.get(i)
						.getHeight()));
			}
			Player.playerSize = new Array<Vector2>();
			for (int i = 0; i < Gfx.player.size; i++) {
				Player.playerSize.add(new Vector2(Gfx.player.get(i).getWidth(), Gfx.player.get(i).getHeight()));
			}
			Player.playerTalkSize = new Array<Vector2>();
			for (int i = 0; i < 6; i++) {
				Player.playerTalkSize.add(new Vector2(Gfx.playerTalk.get(i).getWidth(), Gfx.playerTalk.get(i)
						.getHeight()));
			}

		}

		if (part == 2) {
			fire = new Array<MySprite>();
			for (int i = 0; i < 3; i++) {
				fire.add(loadImage("fire" + i));
			}

			thunder = loadImage("thunder");
		}

		// Each font follows the same four steps: open the TTF, generate glyph data at a pixel
		// size, dispose the generator, then smooth the glyph texture and wrap it in a BitmapFont.
		if (part == 3) {
			FreeTypeBitmapFontData fontData;

			FreeTypeFontGenerator generator;
			generator = new FreeTypeFontGenerator(Gdx.files.internal("data/font/Comic_Book.ttf"));
			fontData = generator.generateData(15);
			// The texture region is still read after this dispose, so the font data does not
			// depend on the generator staying open.
			generator.dispose();
			fontData.getTextureRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			ftFont = new BitmapFont(fontData, fontData.getTextureRegion(), false);

			generator = new FreeTypeFontGenerator(Gdx.files.internal("data/font/Classic_Robot.ttf"));
			fontData = generator.generateData(24);
			generator.dispose();
			fontData.getTextureRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			classicRobotFont = new BitmapFont(fontData, fontData.getTextureRegion(), false);

			generator = new FreeTypeFontGenerator(Gdx.files.internal("data/font/faceFont.ttf"));
			fontData = generator.generateData(30);
			generator.dispose();
			fontData.getTextureRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

			faceFont = new BitmapFont(fontData, fontData.getTextureRegion(), false);

			// faceFont.ttf is opened a second time because each generateData call yields one size;
			// this one is 60, double faceFont's 30.
			generator = new FreeTypeFontGenerator(Gdx.files.internal("data/font/faceFont.ttf"));
			fontData = generator.generateData(60);
			generator.dispose();
			fontData.getTextureRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			faceFontBig = new BitmapFont(fontData, fontData.getTextureRegion(), false);

		} else if (part == 4) {
			loadMenu();
			loadShopMenu();

		} else if (part == 5) {
			bubble = loadImage("bubble");
			finger = loadImage("finger");
			wall = loadImage("wall");

			panel = loadImage("panel");
			panelAutoScroll = loadImage("panelAutoScroll");
			panelWallScroll = loadImage("panelWallScroll");
			infoPlane = loadImage("infoPlane");
			infoBanner = loadImage("infoBanner");
			fullRectangle = loadImage("fullRectangle");

			timerIcon = loadImage("timerIcon");
			jumpIcon = loadImage("jumpIcon");
			pauseButton = loadImage("pauseButton");

			menuButton = new Array<MySprite>();
			menuButton.add(loadImage("menuButton0"));
			menuButton.add(loadImage("menuButton1"));
			iconButton = new Array<MySprite>();
			iconButton.add(loadImage("iconButton0"));
			iconButton.add(loadImage("iconButton1"));

			soundOff = loadImage("sound-off");
			soundOn = loadImage("sound-on");
			musicOff = loadImage("music-off");
			musicOn = loadImage("music-on");

			endLevelSeparation = loadImage("endLevelSeparation");
			bigcoin = loadImage("bigcoin");

			spring = new Array<MySprite>();
			// Starts at 1, so names run spring1 to spring6 while indices run 0 to 5.
			for (int i = 1; i < 7; i++) {
				spring.add(loadImage("spring" + i));
			}

			enemyLooneyProjectile = loadImage("enemyLooneyProjectile");
			enemyLooneyHat = new Array<MySprite>();
			enemyLooneyFrame = new Array<MySprite>();
			for (int i = 0; i < 2; i++) {
				enemyLooneyHat.add(loadImage("enemyLooneyHat" + i));
				enemyLooneyFrame.add(loadImage("enemyLooneyFrame" + i));
			}

			enemyTriangleMouth = new Array<MySprite>();
			enemyTriangle = loadImage("enemyTriangle");
			for (int i = 0; i < 2; i++) {
				enemyTriangleMouth.add(loadImage("enemyTriangleMouth" + i));
			}

			enemyCloud = loadImage("enemyCloud");

		} else if (part == 6) {
			enemies = new Array<MySprite>();
			enemiesEyes = new Array<MySprite>();
			for (int i = 1; i < 3; i++) {
				enemies.add(loadImage("enemy" + i));
				enemiesEyes.add(loadImage("enemyEye" + i));
			}

			Gfx.bigEnemyAnim = new Array<MySprite>();
			for (int i = 0; i < 3; i++) {
				Gfx.bigEnemyAnim.add(loadImage("enemy1-" + i));
			}

			coins = new Array<MySprite>();
			// The bound 19 gives 18 frames, coin1 to coin18.
			for (int i = 1; i < 19; i++) {
				coins.add(loadImage("coin" + i));
			}

			cloudPart = new Array<MySprite>();
			for (int i = 1; i < 4; i++) {
				cloudPart.add(loadImage("cloudPart" + i));
			}

			firework = loadImage("firework");

			meteor = loadImage("meteor");
			meteorFire = loadImage("meteorFire");
			cloud = loadImage("cloud");
			moon = loadImage("moon");

			simpleCloud = loadImage("simpleCloud");
			transCloudTop = new Array<MySprite>();
			for (int i = 1; i < 4; i++) {
				transCloudTop.add(loadImage("transCloudTop" + i));
			}
			transCloudBottom = new Array<MySprite>();
			for (int i = 1; i < 4; i++) {
				transCloudBottom.add(loadImage("transCloudBottom" + i));
			}
			transCloudInside1 = loadImage("transCloudInside1");
			transCloudInside2 = loadImage("transCloudInside2");
			atmosphere = loadImage("atmosphere");

			coinYes = loadImage("coinYes");
			coinNo = loadImage("coinNo");
		} else if (part == 7) {
			moonMask = loadImage("moonMask");
			scoreNum = new Array<MySprite>();
			for (int i = 0; i < 10; i++) {
				scoreNum.add(loadImage("score" + i));
			}
			cape = new Array<MySprite>();
			for (int i = 0; i < 5; i++) {
				cape.add(loadImage("cape" + i));
			}

			lightning = loadImage("lightning");

			itemPanel = loadImage("itemPanel");

			// Frame lists are built locally and then added, so bands.get(0) is the idle band and
			// bands.get(1) the fast one.
			bands = new Array<Array<MySprite>>();
			Array<MySprite> bandIdle = new Array<MySprite>();
			for (int i = 0; i < 6; i++) {
				bandIdle.add(loadImage("bandIdle" + i));
			}
			bands.add(bandIdle);

			Array<MySprite> bandFast = new Array<MySprite>();
			for (int i = 0; i < 5; i++) {
				bandFast.add(loadImage("bandFast" + i));
			}
			bands.add(bandFast);

			playerCircle = loadImage("playerCircle");
			circleCurve = loadImage("circleCurve");

			stars = new Array<MySprite>();
			for (int i = 1; i < 3; i++) {
				stars.add(loadImage("star" + i));
			}

			backgrounds = new Array<MySprite>();
			for (int i = 0; i < 5; i++) {
				backgrounds.add(loadImage("back" + i));
			}
		} else if (part == 8) {
			loadOptionsMenu();

			logos = new Array<MySprite>();
			logos.add(loadImage("creditsBelriro"));
			logos.add(loadImage("creditsLibgdx"));

			creditsTxt = new Array<MySprite>();
			creditsTxt.add(loadImage("creditsTxt0"));
			creditsTxt.add(loadImage("creditsTxt1"));

			creditsBg = loadImage("creditsBg");
			creditsCopyright = loadImage("creditsCopyright");

			bgFloor = loadImage("bgFloor");
			bgFloor2 = loadImage("bgFloor2");
			bgMountain = loadImage("bgMountain");

			windMill1 = loadImage("windMill1");
			windMill2 = loadImage("windMill2");

			bigCoins = new Array<MySprite>();
			bigCoins.add(loadImage("coinBronze"));
			bigCoins.add(loadImage("coinSilver"));
			bigCoins.add(loadImage("coinGold"));
			Gfx.brokenScreen = loadImage("brokenScreen");
			Gfx.teamRocket = loadImage("teamRocket");

			Gfx.playerHD = loadImage("playerHD");
			Gfx.playerHDbruise = loadImage("playerHDbruise");
			Gfx.supermanHD = loadImage("supermanHD");
			Gfx.supermanHDbruise = loadImage("supermanHDbruise");

		} else if (part == 9) {
			Gfx.platforms = new Array<Array<MySprite>>();
			Gfx.platforms.add(loadPf("pfGrass"));
			Gfx.platforms.add(loadPf("pfdarkCloud"));
			Gfx.platforms.add(loadPf("pfIce"));
			Gfx.platforms.add(loadPf("pfMetal"));
			Gfx.platforms.add(loadPf("pfMetalBrushed"));
			Gfx.platforms.add(loadPf("pfMeteor"));
			Gfx.platforms.add(loadPf("pfRock"));
			Gfx.platforms.add(loadPf("pfCloud"));
			Gfx.platforms.add(loadPf("pfLeaf"));

			Gfx.platformMeteorFire = new Array<MySprite>();
			for (int i = 0; i < 3; i++) {
				Gfx.platformMeteorFire.add(loadImage("pfMeteorFire" + i));
			}

			Gfx.platformsParts = new Array<Array<MySprite>>();
			Gfx.platformsParts.add(loadPfPart("pfGrassPart"));
			Gfx.platformsParts.add(loadPfPart("pfdarkCloudPart"));
			Gfx.platformsParts.add(loadPfPart("pfIcePart"));
			Gfx.platformsParts.add(loadPfPart("pfMetalPart"));
			Gfx.platformsParts.add(loadPfPart("pfMetalBrushedPart"));
			Gfx.platformsParts.add(loadPfPart("pfMeteorPart"));
			Gfx.platformsParts.add(loadPfPart("pfRockPart"));
			Gfx.platformsParts.add(loadPfPart("pfCloudPart"));
			Gfx.platformsParts.add(loadPfPart("pfLeafPart"));
		} else if (part == 10) {
			// Tries hat0, hat1 and so on until a loadImage call throws; the exception only ends
			// the loop, so if hat0 to hat4 load and hat5 throws, hats holds five sprites.
			hats = new Array<MySprite>();
			int i = 0;
			boolean ok = true;
			do {
				try {
					hats.add(loadImage("hat" + i));
					i++;
				} catch (Exception e) {
					ok = false;
				}
			} while (ok);
		}
	}

	/**
	 * item_superman is frame 0 of the superman skin's player frames; objects is counted with the
	 * same probe-until-throw loop as hats.
	 */
	private static void loadItemIcons() {
		item_superman = loadImage(Player.SKIN_SUPERMAN + "-player0");
		objects = new Array<MySprite>();

		int i = 0;
		boolean ok = true;
		do {
			try {
				objects.add(loadImage("object" + i));
				i++;
			} catch (Exception e) {
				ok = false;
			}
		} while (ok);

		playerModelShop = Gfx.loadImage("playerModelShop");
	}

	/**
	 * Records the skin in Player.currentBody and builds new arrays from names such as skin +
	 * "-player3"; the Player size arrays are filled only by loadGfx(1), not here.
	 */
	public static void loadPlayer(String skin) {
		Player.currentBody = skin;
		playerBlink = new Array<MySprite>();
		for (int i = 0; i < 4; i++) {
			playerBlink.add(loadImage(skin + "-" + "playerBlink" + i));
		}
		player = new Array<MySprite>();
		for (int i = 0; i < 10; i++) {
			player.add(loadImage(skin + "-" + "player" + i));
		}
		playerTalk = new Array<MySprite>();
		for (int i = 0; i < 6; i++) {
			playerTalk.add(loadImage(skin + "-" + "playerTalk" + i));
		}

	}

	/**
	 * Called only from loadGfx(4), after loadMenu.
	 */
	private static void loadShopMenu() {
		scoreShop = Gfx.loadImage("scoreShop");
		titleShop = new Array<MySprite>();
		titleShop.add(Gfx.loadImage("titleShop0"));
		titleShop.add(Gfx.loadImage("titleShop1"));

		topBarShop = Gfx.loadImage("topBarShop");
		coinIcon = Gfx.loadImage("coinIcon");
		moneyIcon = Gfx.loadImage("moneyIcon");
		titleShopBg = Gfx.loadImage("titleShopBg");
		bgBottomShop = Gfx.loadImage("bgBottomShop");
		greyLineShop = Gfx.loadImage("greyLineShop");
		whiteLineShop = Gfx.loadImage("whiteLineShop");
		priceShop = Gfx.loadImage("priceShop");

		buyButton = Gfx.loadImage("buyButton");
		buyButtonHover = Gfx.loadImage("buyButtonHover");
		equipButton = Gfx.loadImage("equipButton");
		equipButtonHover = Gfx.loadImage("equipButtonHover");

		itemSlot = Gfx.loadImage("itemSlot");
		itemSlotHover = Gfx.loadImage("itemSlotHover");
		itemPreview = Gfx.loadImage("itemPreview");

		categoryBg = Gfx.loadImage("categoryBg");
		categoryBgHover = Gfx.loadImage("categoryBgHover");
		categoryBgActive = Gfx.loadImage("categoryBgActive");
		categorySelectedTab = Gfx.loadImage("categorySelectedTab");

		buyWindow = Gfx.loadImage("buyWindow");
		buyYes = Gfx.loadImage("buyYes");
		buyYesHover = Gfx.loadImage("buyYesHover");
		buyNo = Gfx.loadImage("buyNo");
		buyNoHover = Gfx.loadImage("buyNoHover");

		tabIconCoin = Gfx.loadImage("tabIconCoin");
		tabIconObjects = Gfx.loadImage("tabIconObjects");
		tabIconSkins = Gfx.loadImage("tabIconSkins");

		scrollBarShop = Gfx.loadImage("scrollBarShop");
		scrollCursorShop = Gfx.loadImage("scrollCursorShop");
	}

	public static void loadOptionsMenu() {
		optionsBg = Gfx.loadImage("optionsBg");
		optionsLogo = Gfx.loadImage("optionsLogo");
		optionsMusic = Gfx.loadImage("optionsMusic");
		optionsSlideBg = Gfx.loadImage("optionsSlideBg");
		optionsSound = Gfx.loadImage("optionsSound");
		optionsSquareSlide = Gfx.loadImage("optionsSquareSlide");
		optionsTick = Gfx.loadImage("optionsTick");
		optionsLanguage = new Array<MySprite>();
		optionsQuality = new Array<MySprite>();
		optionsSelect = new Array<MySprite>();
		// For i = 0 and 1 all three arrays grow; for i = 2 only optionsQuality does, giving two
		// language, two select and three quality sprites.
		for (int i = 0; i < 3; i++) {
			if (i > 1) {
				optionsQuality.add(loadImage("optionsQuality" + i));
			} else {
				optionsLanguage.add(loadImage("optionsLanguage" + i));
				optionsSelect.add(loadImage("optionsSelect" + i));
				optionsQuality.add(loadImage("optionsQuality" + i));
			}
		}

	}

	/**
	 * Called from loadGfx(4); builds the main menu, world selection and level selection sprites.
	 */
	public static void loadMenu() {
		menuDayBg = Gfx.loadImage("menuDayBg");
		menuNightBg = Gfx.loadImage("menuNightBg");
		menuLogo = Gfx.loadImage("menuLogo");
		menuRays = loadImage("menuRays");
		menuSun = new Array<MySprite>();
		for (int i = 0; i < 3; i++) {
			menuSun.add(loadImage("menuSun" + i));
		}
		menuFb = new Array<MySprite>();
		menuFlare = new Array<MySprite>();
		menuAbout = new Array<MySprite>();
		for (int i = 0; i < 2; i++) {
			menuFb.add(loadImage("menuFb" + i));
			menuFlare.add(loadImage("menuFlare" + i));
			menuAbout.add(loadImage("menuAbout"));
		}
		menuFlare.add(loadImage("menuFlare2"));

		wsBack = new Array<MySprite>();
		wsWorldPic = new Array<MySprite>();
		wsWorldText = new Array<MySprite>();
		wsWorldTextNum = new Array<MySprite>();
		for (int i = 0; i < 2; i++) {
			wsBack.add(loadImage("wsBack" + i));
		}
		wsWorldText.add(loadImage("wsWorldText0"));
		wsWorldText.add(loadImage("wsWorldText1"));

		for (int i = 0; i < 10; i++) {
			wsWorldTextNum.add(loadImage("wsWorldTextNum" + i));
		}

		// Counts world pictures by loading wsWorldPic0, wsWorldPic1 and so on until a load throws;
		// i is declared here and reused by the level loops below.
		int i = 0;
		boolean ok = true;
		do {
			try {
				wsWorldPic.add(loadImage("wsWorldPic" + i));
				i++;
			} catch (Exception e) {
				ok = false;
			}
		} while (ok);

		lsLevelLock = loadImage("lsLevelLock");
		lsChains = loadImage("lsChains");

		lsLock = loadImage("lsLock");
		lsBronzeCoin = loadImage("lsBronzeCoin");
		lsSilverCoin = loadImage("lsSilverCoin");
		lsGoldCoin = loadImage("lsGoldCoin");
		lsLevel = new Array<MySprite>();
		// i is reset to 0 here because the probing loop above left it at the number of pictures
		// found.
		for (i = 0; i < 2; i++) {
			lsLevel.add(loadImage("lsLevel" + i));
		}
		lsLevelG = new Array<MySprite>();
		for (i = 0; i < 2; i++) {
			lsLevelG.add(loadImage("lsLevelG" + i));
		}
	}

	public static void unloadMenu() {
	}

	/**
	 * SpriteBatch applies the blend function when it flushes, so ending the batch first draws
	 * everything queued under the old function; it must be called between begin and end.
	 */
	public static void setBlending(int srcFunc, int dstFunc) {
		spriteBatch.end();
		spriteBatch.setBlendFunction(srcFunc, dstFunc);
		spriteBatch.begin();
	}

	/**
	 * Loads three numbered images, so "pfGrass" gives pfGrass0, pfGrass1 and pfGrass2.
	 */
	public static Array<MySprite> loadPf(String name) {
		Array<MySprite> pfs = new Array<MySprite>();
		for (int i = 0; i < 3; i++) {
			pfs.add(loadImage(name + "" + i));
		}
		return pfs;
	}

	/**
	 * Same as loadPf but with two images, for example pfIcePart0 and pfIcePart1.
	 */
	public static Array<MySprite> loadPfPart(String name) {
		Array<MySprite> pfParts = new Array<MySprite>();
		for (int i = 0; i < 2; i++) {
			pfParts.add(loadImage(name + "" + i));
		}
		return pfParts;
	}

	public static void drawImage(MySprite image, float x, float y) {
		drawImage(image, x, y, 0);
	}

	/**
	 * Uses the sprite's oWidth and oHeight as the drawn size.
	 */
	public static void drawImage(MySprite image, float x, float y, float rotation) {
		drawImage(image, x, y, image.oWidth, image.oHeight, rotation);
	}

	/**
	 * Draws the full region at natural size; originX and originY are measured from the
	 * destination's lower-left corner and set the rotation pivot.
	 */
	public static void drawImageRotateOrigin(MySprite image, float x, float y, float rotation, float originX,
			float originY) {
		drawImage(image, 0, 0, image.getWidth(), image.getHeight(), x, y, image.getWidth(), image.getHeight(), rotation,
				originX, originY);
	}

	/**
	 * Scales both sides by zoom with no rotation; a 40 by 20 sprite at zoom 1.5 is drawn 60 by 30.
	 */
	public static void drawImageZoom(MySprite image, float x, float y, float zoom) {
		drawImage(image, x, y, image.getWidth() * zoom, image.getHeight() * zoom);
	}

	public static void drawImageRotateOriginZoom(MySprite image, float x, float y, float rotation, float originX,
			float originY, float zoom) {
		drawImage(image, 0, 0, image.getWidth(), image.getHeight(), x, y, image.getWidth() * zoom,
				image.getHeight() * zoom, rotation, originX, originY);
	}

	public static void drawImage(MySprite image, float x, float y, float width, float height) {
		drawImage(image, x, y, width, height, 0);
	}

	/**
	 * The source rectangle starts at 0,0 relative to the sprite's region, not to the texture page.
	 */
	public static void drawImage(MySprite image, float x, float y, float width, float height, float rotation) {
		drawImage(image, 0, 0, image.oWidth, image.oHeight, x, y, width, height, rotation);
	}

	public static void drawImage(MySprite image, int sx, int sy, int sWidth, int sHeight, float dx, float dy,
			float dWidth, float dHeight) {
		drawImage(image, sx, sy, sWidth, sHeight, dx, dy, dWidth, dHeight, 0);
	}

	/**
	 * Sets the pivot to the centre of the destination, so rotation spins the image around its
	 * middle.
	 */
	public static void drawImage(MySprite image, int sx, int sy, int sWidth, int sHeight, float dx, float dy,
			float dWidth, float dHeight, float rotation) {
		drawImage(image, sx, sy, sWidth, sHeight, dx, dy, dWidth, dHeight, rotation, dWidth / 2, dHeight / 2);
	}

	/**
	 * All other drawImage overloads end here; sx, sy, sWidth and sHeight select a part of the
	 * sprite's region, while dx, dy, dWidth and dHeight place it on screen.
	 */
	public static void drawImage(MySprite image, int sx, int sy, int sWidth, int sHeight, float dx, float dy,
			float dWidth, float dHeight, float rotation, float originX, float originY) {
		Color color = spriteBatch.getColor();
		// The sprite's own alpha wins over globalAlpha: with image.alpha 0.5 and globalAlpha 0.2
		// the draw uses 0.5, and globalAlpha applies only when image.alpha is 1 or more; the
		// batch's red, green and blue are kept.
		if (image.alpha < 1) {
			spriteBatch.setColor(color.r, color.g, color.b, image.alpha);
		} else if (globalAlpha < 1) {
			spriteBatch.setColor(color.r, color.g, color.b, globalAlpha);
		}

		// Adds the region's place in the atlas page to turn region-relative source coordinates
		// into texel coordinates; a region at (128, 64) with sx 16 reads from x 144.
		int srcX = sx + image.atlasRegion.getRegionX();
		int srcY = sy + image.atlasRegion.getRegionY();

		// Scale is fixed at 1, so dWidth and dHeight alone set the size; the flip flags come from
		// the sprite.
		spriteBatch.draw(image.atlasRegion.getTexture(), dx, dy, originX, originY, dWidth, dHeight, 1f, 1f, rotation, srcX, srcY,
				sWidth, sHeight, image.flipX, image.flipY);

		// Overwrites the sprite's stored position, including the ORIG_WIDTH set at load time; the
		// int cast truncates, so dx 12.7 is stored as 12.
		image.x = (int) dx;
		image.y = (int) dy;
		image.drawWidth = dWidth;
		image.drawHeight = dHeight;

		if (image.alpha < 1) {
			spriteBatch.setColor(color.r, color.g, color.b, color.a);
		} else if (globalAlpha < 1) {
			spriteBatch.setColor(color.r, color.g, color.b, color.a);
		}
	}

	/**
	 * Splits the image into four quarters and draws each one separately in its usual place: source
	 * row h2 is the lower half in the texture's top-down rows, so it goes at y and the upper half
	 * at y + h2.
	 */
	public static void renderQuadSprite(MySprite sprite, float x, float y) {
		final int w = sprite.getWidth();
		final int h = sprite.getHeight();
		// Integer halves mean an odd side loses its last texel row or column: a 33 by 20 sprite
		// covers 32 by 20.
		final int w2 = w / 2;
		final int h2 = h / 2;
		drawImage(sprite, 0, h2, w2, h2, x, y, w2, h2);
		drawImage(sprite, w2, h2, w2, h2, x + w2, y, w2, h2);
		drawImage(sprite, 0, 0, w2, h2, x, y + h2, w2, h2);
		drawImage(sprite, w2, 0, w2, h2, x + w2, y + h2, w2, h2);
	}

	/**
	 * Each entry must be a digit from 0 to 9, because it indexes scoreNum directly; any other
	 * value is out of the array's range.
	 */
	public static void drawScoreNumber(int[] score, int x, int y, float scale) {
		for (int i = 0; i < score.length; i++) {
			int num = score[i];
			drawImage(Gfx.scoreNum.get(num), x, y, Gfx.scoreNum.get(num).getWidth() * scale, Gfx.scoreNum.get(num)
					.getHeight() * scale);
			// x is an int, so the compound assignment truncates: from x 10, a 13-wide digit at
			// scale 1.5 moves x to 29, not 29.5.
			x += Gfx.scoreNum.get(num).getWidth() * scale;
		}
	}

	// valueArray : chiffres 0 à 9, 10 = point
	// font : image de charset de 11 caractères avec [0,9] : chiffres ; 10 : point
	// (dans cet ordre)
	// la gestion de l'espacement et de la taille se fait par drawCustomNumber
	public static void drawCustomNumber(int[] valueArray, float x, float y, MySprite font) {
		drawCustomNumber(valueArray, x, y, font, 1f);
	}

	/**
	 * The strip is cut into 11 equal cells using integer division, so a 110-wide strip gives
	 * 10-wide cells and digit 7 reads from x 70; only the height is scaled, by scaleHeight.
	 */
	public static void drawCustomNumber(int[] valueArray, float x, float y, MySprite font, float scaleHeight) {
		for (int i = 0; i < valueArray.length; i++) {
			int num = valueArray[i];
			drawImage(font, num * (font.getWidth() / 11), 0, font.getWidth() / 11, font.getHeight(), x, y,
					font.getWidth() / 11, font.getHeight() * scaleHeight);

			// The point (value 10) advances half a cell, 110 / 22 = 5 in that example, while
			// digits advance a full cell.
			if (num == 10) {
				x += (font.getWidth() / 22);
			} else {
				x += font.getWidth() / 11;
			}
		}
	}

	/**
	 * 
	 * @param number
	 * @param font
	 *            font sprite for custom number
	 * @return taille de texte du number
	 */
	public static int numberDrawWidth(float number, MySprite font) {
		// Clears the shared Tools.sb buffer first, so text left in it by earlier users does not
		// count toward the length.
		Tools.sb.delete(0, Tools.sb.length());
		boolean nb_s_formée_float = false;
		int nb_i = (int) number;
		// A whole number is formatted without a decimal part: 42.0 gives "42", two cells, 20 wide
		// with a 110-wide strip.
		if (number - nb_i == 0) {
			nb_s_formée_float = false;
			Tools.sb.append(nb_i);
		} else {
			nb_s_formée_float = true;
			Tools.sb.append(number);
		}

		// A fractional number has one point, counted as half a cell to match drawCustomNumber:
		// "3.5" gives 2 × 10 + 5 = 25 with a 110-wide strip.
		return nb_s_formée_float ? ((Tools.sb.length() - 1) * (font.getWidth() / 11) + (font.getWidth() / 22))
				: (Tools.sb.length() * (font.getWidth() / 11));
	}

	/**
	 * Draws with the default font created in loadGfx(1), using the object's toString, into the
	 * shared batch.
	 */
	public static void writeText(Object text, int x, int y) {
		font.draw(spriteBatch, text.toString(), x, y);
	}

	/**
	 * Wraps the named region of the main atlas; x starts at Sqware.ORIG_WIDTH until the first
	 * drawImage call replaces it.
	 */
	private static MySprite loadImage(String name) {
		MySprite spr;
		spr = new MySprite(atlas.findRegion(name));
		spr.x = Sqware.ORIG_WIDTH;
		return spr;
	}

	/**
	 * Same as loadImage but reads the splash atlas, so it works before loadGfx(0) has run.
	 */
	private static MySprite loadImageLoading(String name) {
		MySprite spr;
		spr = new MySprite(atlasLoading.findRegion(name));
		spr.x = Sqware.ORIG_WIDTH;
		return spr;
	}

	/**
	 * GFX 2 smooths every main-atlas page and GFX 0 or 1 makes them all nearest; values above 2
	 * leave the filters unchanged. With GFX 1 the pages holding six chosen sprites go back to
	 * linear, and because setFilter acts on a whole page, every sprite sharing those pages is
	 * smoothed too.
	 */
	public static void applyQuality() {
		if (Globals.GFX == 2) {
			for (Texture tex : Gfx.atlas.getTextures()) {
				tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
		} else if (Globals.GFX <= 1) {
			for (Texture tex : Gfx.atlas.getTextures()) {
				tex.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
			}
		}
		if (Globals.GFX == 1) {
			optionsBg.atlasRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			bigcoin.atlasRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			circleCurve.atlasRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			titleShop.get(0).atlasRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			menuDayBg.atlasRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			wsWorldText.get(0).atlasRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		
		// hat and player textures always use nearest filtering
		hats.get(0).atlasRegion.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		// These two calls run last, so they win over the linear setting above if the hat or player
		// page is one of those pages; they need hats to be non-empty and player to be loaded.
		player.get(0).atlasRegion.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
	}
}
