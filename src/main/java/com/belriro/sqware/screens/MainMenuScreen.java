/*
 * Runs the main menu: each frame, update() reads touches from this screen's own InputManager and
 * moves the clouds and the pulsing sun layers. It then does one of three things: it runs a
 * first-launch yes/no prompt, it tracks press and release on the six menu buttons, or it animates
 * toward the chosen screen. draw() renders a day/night sky in which the sun and moon positions and
 * the background blend come from the wall-clock time. The two methods share state: xOffset slides
 * the logo and buttons sideways, alphaValue fades to black, and popInBuyMenu scales the prompt.
 * The static exitGame flag switches both methods into an exit fade that ends the process, and init
 * or resetProcessor must run so this screen receives input.
 */
package com.belriro.sqware.screens;

import com.belriro.sqware.entities.Cloud;
import com.belriro.sqware.entities.World;
import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.misc.MenuButton.Type;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.Save;
import com.belriro.sqware.tools.Sfx;
import com.belriro.sqware.tools.Translation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MainMenuScreen implements Screen
{	
	/**
	 * Static, so every instance sees it; when true, update only advances the exit fade and draw
	 * slides the logo down.
	 */
	public static boolean exitGame = false;
	
	public InputManager input;
	public OrthographicCamera camera;
	public Array<Cloud> clouds;
	/**
	 * frameLapse counts update frames since the clock was last read, and draw re-reads the time
	 * when it reaches 3600; exitTime counts frames of the exit fade.
	 */
	public int frameLapse, exitTime;
	/**
	 * Opacity of the black overlay drawn near the end of draw; raised by the tutorial transition
	 * and the exit fade.
	 */
	private float alphaValue;
	
	/**
	 * Index of the button that got the touch-down, or -1; only that button reacts to the touch-up,
	 * so releasing over a different button selects nothing.
	 */
	private int firstClickedButton;
	
	public boolean hasFocus;
	
	/**
	 * NONE while the buttons take input; any other value drives the slide-out or fade and the
	 * screen change.
	 */
	public MenuButton.Type selectedMenu;
	
	private Calendar calendar;
	/**
	 * currentMinutes ends up as minutes since midnight, from 0 to 1439.
	 */
	public int currentHours, currentMinutes;
	
	/**
	 * Horizontal shift applied to the logo and buttons: it grows by 40 per frame when leaving and
	 * shrinks back while hasFocus is true.
	 */
	public int xOffset;
	
	public int fakeTime;
	
	private boolean isFirstTimePlaying;
	/**
	 * Where the current prompt touch began: 1 on yes, 2 on no, 0 elsewhere, -1 before any touch.
	 */
	private int firstChoicePressed;
	/**
	 * Highlight flags for yes [0] and no [1]; each is true only while the finger stays on the
	 * button the touch started on.
	 */
	private boolean[] yesNoPressed;
	/**
	 * Prompt scale, where popInBuyMenuDir is +1 while growing toward 1.25, -1 while shrinking back
	 * to 1, and 0 once settled.
	 */
	private float popInBuyMenu;
	private int popInBuyMenuDir;
	/**
	 * While false, the first-launch prompt is held back and back asks to exit; finishAppearing
	 * sets it.
	 */
	public boolean finishedAppearing;
	
	/**
	 * Frames since a button was released; the screen change happens when it reaches 4.
	 */
	public int timer;
	
	private Array<MenuButton> buttons;
	
	/**
	 * One scale and one rate per sun layer; draw indexes these by Gfx.menuSun position, so that
	 * array must not exceed three entries.
	 */
	private float[] sunZooms;
	private float[] sunZoomsDir;
	
	public MainMenuScreen()
	{
		// Treats the screen as already appeared, so the first-launch prompt can show at once.
		this(true);
	}
	
	public MainMenuScreen(boolean finishedAppearing)
	{
		input = new InputManager();
		
		calendar = GregorianCalendar.getInstance();
		currentHours = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinutes = calendar.get(Calendar.MINUTE);
		// For example, 14:30 gives 30 + 14*60 = 870.
		currentMinutes+=currentHours*60;
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Sqware.camera.viewportWidth, Sqware.camera.viewportHeight);

		clouds = new Array<Cloud>();
		
		frameLapse = 0;
		exitTime = 0;
		generateClouds();

		alphaValue = 0;
		
		firstClickedButton = -1;
		
		hasFocus = true;
		
		selectedMenu = Type.NONE;
		
		xOffset = 0;
		
		fakeTime = 0;
		
		isFirstTimePlaying = Save.isFirstTimePlaying();
		
		firstChoicePressed = -1;
		
		yesNoPressed = new boolean[2];
		yesNoPressed[0] = false;
		yesNoPressed[1] = false;
		
		popInBuyMenu = 0;
		popInBuyMenuDir = 1;
		this.finishedAppearing = finishedAppearing;
		
		buttons = new Array<MenuButton>();
		
		// Centres the column of buttons on the original width; xOffset is still 0 here.
		int x = (Sqware.ORIG_WIDTH - Gfx.menuButton.get(0).getWidth())/2 - xOffset;
		buttons.add(new MenuButton(x, 350, Translation.values.get("play"), Type.PLAY, Gfx.menuButton));
		buttons.add(new MenuButton(x, 280, Translation.values.get("shop"), Type.SHOP, Gfx.menuButton));
		buttons.add(new MenuButton(x, 210, Translation.values.get("options"), Type.OPTIONS, Gfx.menuButton));
		buttons.add(new MenuButton(x, 140, Translation.values.get("tutorial"), Type.TUTORIAL, Gfx.menuButton));
		// The last two buttons carry no text; updateButtonsTranslation depends on the first four
		// staying in this order.
		buttons.add(new MenuButton(20 - xOffset, 20, null, Type.FACEBOOK, Gfx.menuFb));
		buttons.add(new MenuButton(Sqware.ORIG_WIDTH - Gfx.menuAbout.get(0).getWidth() - 20 - xOffset, 20, null, Type.ABOUT, Gfx.menuAbout));

		// The first About image is drawn at half opacity and the second fully opaque.
		Gfx.menuAbout.get(0).alpha = 0.5f;
		Gfx.menuAbout.get(1).alpha = 1;
		
		sunZooms = new float[3];
		sunZoomsDir = new float[3];
		for (int i = 0; i < sunZooms.length; i++)
		{
			// Starting scales of 0.95 to 1.05 lie outside the 0.98 to 1.02 band that update
			// enforces, so out-of-band layers are clamped on the first frame.
			sunZooms[i] = MathUtils.random(0.95f, 1.05f);
			sunZoomsDir[i] = MathUtils.random(0.9f, 1.1f);
		}
	}
	
	/**
	 * Adopts the shared camera when Sqware flags a change, clearing the flag so a single poll
	 * consumes it.
	 */
	public void catchCameraUpdate()
	{
		if (Sqware.notifyCameraChange)
		{
			Sqware.notifyCameraChange = false;
			camera = Sqware.camera;
		}
	}
	
	@Override
	public void init()
	{
		Gdx.input.setInputProcessor(input);
	}

	@Override
	public void update()
	{
		if (!exitGame)
		{
			if (input.backPressed)
			{
				input.backPressed = false;
				
				// Without a visible prompt, back asks the platform to confirm exit; with the
				// prompt showing, back dismisses it and records that it was seen.
				if (!isFirstTimePlaying || !finishedAppearing)
				{
					Sqware.androDesktopInterface.askExit();
					return;
				}
				else
				{
					isFirstTimePlaying = false;
					Save.notFirstTimeAnymore();
				}
			}
			
			catchCameraUpdate();
			
			// Number keys 1 to 5 resize the window to fixed portrait sizes, and P replaces this
			// screen with a fresh menu after blocking for 200 ms.
			if (Gdx.input.isKeyPressed(Keys.NUM_1))
				Gdx.graphics.setDisplayMode(240, 320, false);
			else if (Gdx.input.isKeyPressed(Keys.NUM_2))
				Gdx.graphics.setDisplayMode(320, 480, false);
			else if (Gdx.input.isKeyPressed(Keys.NUM_3))
				Gdx.graphics.setDisplayMode(480, 800, false);
			else if (Gdx.input.isKeyPressed(Keys.NUM_4))
				Gdx.graphics.setDisplayMode(480, 854, false);
			else if (Gdx.input.isKeyPressed(Keys.NUM_5))
				Gdx.graphics.setDisplayMode(800, 1280, false);
			else if (Gdx.input.isKeyPressed(Keys.P))
			{
				Sqware.setCurrentScreen(new MainMenuScreen());
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				return;
			}
			
			frameLapse++;
			
			int i;
			
			for (i=0;i<clouds.size;i++)
			{
				clouds.get(i).update();
			}
			
			// Each layer moves by 0.001*dir per frame and bounces between 0.98 and 1.02, taking a
			// new random speed of 0.25 to 0.5 at each bound so the layers pulse out of step.
			for (i=0;i<sunZooms.length;i++)
			{
				sunZooms[i] += 0.001f*sunZoomsDir[i];
				if (sunZooms[i] > 1.02f)
				{
					sunZooms[i] = 1.02f;
					sunZoomsDir[i] = -MathUtils.random(0.25f, 0.5f);
				}
				else if (sunZooms[i] < 0.98f)
				{
					sunZooms[i] = 0.98f;
					sunZoomsDir[i] = MathUtils.random(0.25f, 0.5f);
				}
			}
			
			// While the prompt is up, the return at the end of this block keeps the menu buttons
			// from seeing any input.
			if (isFirstTimePlaying && finishedAppearing)
			{
				// Visible height in world units, used by draw to centre the prompt vertically.
				World.visibleHeight = Sqware.viewport.height/Sqware.SCALE;
				
				if (popInBuyMenuDir != 0)
				{
					// At 0.15 per frame the scale runs 0.15, 0.30 and so on to 1.20; the next step
					// gives 1.35, which is clamped to 1.25, then 1.10, then 0.95, which is clamped
					// to 1 and stops.
					popInBuyMenu += 0.15f*popInBuyMenuDir;

					if (popInBuyMenuDir > 0)
					{
						if (popInBuyMenu > 1.25f)
						{
							popInBuyMenuDir = -1;
							popInBuyMenu = 1.25f;
						}
					}
					else
					{
						if (popInBuyMenu < 1)
						{
							popInBuyMenu = 1;
							popInBuyMenuDir = 0;
						}
					}
				}
				
				// Touch flags are cleared once read so each event is handled once; the 20-unit
				// margin enlarges the hit area.
				if (input.isTouchDown)
				{
					input.isTouchDown = false;
					if (Gfx.buyYes.isTouched(input.lastCoordsFitted, 20))
						firstChoicePressed = 1;
					else if (Gfx.buyNo.isTouched(input.lastCoordsFitted, 20))
						firstChoicePressed = 2;
					else
						firstChoicePressed = 0;
				}
				
				if (input.fingerOnScreen)
				{
					if (Gfx.buyYes.isTouched(input.lastCoordsFitted, 20) && firstChoicePressed == 1) yesNoPressed[0] = true;
					else yesNoPressed[0] = false;
					if (Gfx.buyNo.isTouched(input.lastCoordsFitted, 20) && firstChoicePressed == 2) yesNoPressed[1] = true;
					else yesNoPressed[1] = false;
				}
				
				// A release acts only if the finger is still on the button where it pressed; yes
				// also queues the tutorial, and a release anywhere else leaves the prompt open.
				if (input.isTouchUp)
				{
					input.isTouchUp = false;
					
					if (yesNoPressed[0])
					{
						Save.notFirstTimeAnymore();
						isFirstTimePlaying = false;
						selectedMenu = Type.TUTORIAL;
						Sfx.play(Sfx.sfx_bleep_release);
						return;
					}
					else if (yesNoPressed[1])
					{
						Save.notFirstTimeAnymore();
						isFirstTimePlaying = false;
						Sfx.play(Sfx.sfx_bleep_release);
						return;
					}
				}
				
				return;
			}
			
			if (selectedMenu == Type.NONE)
			{
				// On return from another screen, the buttons ignore input until the slide back
				// reaches 0.
				if (xOffset > 0 && hasFocus)
				{
					xOffset -= 40;
					if (xOffset < 0) xOffset = 0;
					return;
				}
				
				for (i=0;i<buttons.size;i++)
				{
					boolean isTouched = buttons.get(i).isTouched(input.lastCoords);
					//Second chance for small buttons (with small ratio) who are difficult to touch
					if (!isTouched && buttons.get(i).type == Type.ABOUT ||
							buttons.get(i).type == Type.FACEBOOK)
						isTouched = buttons.get(i).isTouched(input.lastCoords, 30);
					
					if (isTouched)
					{
						if (input.isTouchDown)
						{
							input.isTouchDown = false;
							firstClickedButton = i;
						}
						
						// Only the button that got the touch-down highlights, and the break stops
						// later buttons from seeing this touch-up.
						if (firstClickedButton == i)
						{
							if (buttons.get(i).getState() == 0)
								buttons.get(i).setState(1);
							
							if (input.isTouchUp)
							{
								input.isTouchUp = false;
								firstClickedButton = -1;
								buttons.get(i).setState(0);
								selectedMenu = buttons.get(i).type;
								timer = 0;
								break;
							}
						}
						else
						{
							if (buttons.get(i).getState() == 1)
								buttons.get(i).setState(0);
						}
					}
					else if (buttons.get(i).getState() == 1)
						buttons.get(i).setState(0);
				}
			}
			else if (selectedMenu == Type.TUTORIAL)
			{
				// Fades at 0.05 per frame, reaching 1 after about 20 frames, then opens the
				// tutorial.
				alphaValue += 0.05f;
				if (alphaValue >= 1)
				{
					alphaValue = 1;
					Sqware.setCurrentScreen(new TutorialScreen());
				}
				
				return;
			}
			else
			{
				// Facebook keeps the menu in place, while the other choices slide it out by 40 per
				// frame, capped at ORIG_WIDTH.
				if (selectedMenu != Type.FACEBOOK)
				{
					xOffset += 40;
					if (xOffset > Sqware.ORIG_WIDTH) xOffset = Sqware.ORIG_WIDTH;
				}
				
				timer++;
				// The screen change fires once, on the fourth frame after release.
				if (timer == 4)
				{
					switch (selectedMenu)
					{
						case PLAY:
							Sqware.setCurrentScreen(new WorldSelectScreen(this, 0));
							break;
						case SHOP:
							Sqware.setCurrentScreen(new ShopScreen(this));
							break;
						case OPTIONS:
							Sqware.setCurrentScreen(new OptionsScreen(this));
							break;
						case FACEBOOK:
							// Facebook returns to the menu directly: button 4 is reset and
							// lastCoords is moved off screen so no button reads as touched.
							Sqware.androDesktopInterface.launchFacebook();
							selectedMenu = Type.NONE;
							buttons.get(4).setState(0);
							input.lastCoords = new Vector2(-10, -10);
							break;
						case ABOUT:
							Sqware.setCurrentScreen(new CreditScreen(this));
							break;
					}
					
				}
			}
		}
		else
		{
			// Alpha reaches 1 after 60 frames; the process exits after 90 frames or on back.
			exitTime++;
			alphaValue = exitTime/60f;
			if (alphaValue > 1) alphaValue = 1;
			
			if (exitTime > 90 || input.backPressed)
			{
				input.backPressed = false;
				System.exit(0);
			}
		}
	}

	@Override
	public void draw()
	{
		Gfx.spriteBatch.setProjectionMatrix(camera.combined);
		Gfx.spriteBatch.begin();
		
		// Re-reads the clock every 3600 frames so the sky follows real time.
		if (frameLapse >= 60*60)
		{
			calendar = GregorianCalendar.getInstance();
			currentHours = calendar.get(Calendar.HOUR_OF_DAY);
			currentMinutes = calendar.get(Calendar.MINUTE);
			currentMinutes+=currentHours*60;
			
			frameLapse = 0;
		}
		
		// Maps time to degrees: midnight gives 30, 06:00 gives 60, noon gives 90 and 18:00 gives
		// 120. The moon sits 60 degrees after the sun up to noon and 60 degrees before it
		// afterwards.
		float angle = (currentMinutes-360)/720f * 60 + 60;
		float angleMoon = angle-60;
		if (currentMinutes <= 720)
			angleMoon = angle+60;
		
		float BgTransition = 0;
		
		// 1 means full night and 0 means full day; it ramps down over angles 60 to 75 (06:00 to
		// 09:00) and up over 105 to 120 (15:00 to 18:00).
		if (angle < 60)
			BgTransition = 1;
		else if (angle >= 60 && angle <= 75)
		{
			BgTransition = (75-angle)/15f;
			if (BgTransition < 0) BgTransition = 0;
		}
		else if (angle > 75 && angle < 105)
			BgTransition = 0;
		else if (angle >= 105 && angle <= 120)
		{
			BgTransition = (120-angle)/15f;
			BgTransition = 1-BgTransition;
			if (BgTransition > 1) BgTransition = 1;
		}
		else if (angle > 120)
			BgTransition = 1;
		
		// Night is drawn over day with alpha BgTransition so the two backgrounds blend.
		if (BgTransition < 1)
			Gfx.drawImage(Gfx.menuDayBg, 0, 0, Gfx.menuDayBg.getWidth(), camera.viewportHeight);
		
		if (BgTransition > 0)
		{
			Gfx.menuNightBg.alpha = BgTransition;
			Gfx.drawImage(Gfx.menuNightBg, 0, 0, Gfx.menuNightBg.getWidth(), camera.viewportHeight);
		}
		
		int i;
		
		for (i=0;i<clouds.size;i++)
		{
			clouds.get(i).render();
		}
		
		// Places the sun on a circle of radius 600 centred at the bottom middle: -cos puts morning
		// at the left, evening at the right and noon at the top, 600 up.
		float posX = -MathUtils.cosDeg(angle);
		float posY = MathUtils.sinDeg(angle);
		
		int sunWidth = Gfx.menuSun.get(0).getWidth();
		int sunHeight = Gfx.menuSun.get(0).getHeight();
		
		int baseX = (Sqware.ORIG_WIDTH - sunWidth)/2;
		int baseY = 0;
		
		int dst = 600;
		
		float sunX = baseX + dst*posX;
		float sunY = baseY + dst*posY;
		
		for (i=0;i<Gfx.menuSun.size;i++)
		{
			// Centres each layer on layer 0's box, then shifts it by half the size lost to its
			// zoom so it scales about its centre.
			float decalX = (Gfx.menuSun.get(0).getWidth()-Gfx.menuSun.get(i).getWidth())/2f;
			float decalY = (Gfx.menuSun.get(0).getHeight()-Gfx.menuSun.get(i).getHeight())/2f;
			
			decalX += (Gfx.menuSun.get(i).getWidth() - Gfx.menuSun.get(i).getWidth()*sunZooms[i])/2;
			decalY += (Gfx.menuSun.get(i).getHeight() - Gfx.menuSun.get(i).getHeight()*sunZooms[i])/2;
			
			float baseWidth = Gfx.menuSun.get(i).getWidth();
			
			Gfx.drawImage(Gfx.menuSun.get(i),
					baseX + dst*posX + decalX,
					baseY + dst*posY + decalY,
					baseWidth*sunZooms[i],
					Gfx.menuSun.get(i).getHeight()*sunZooms[i]);
		}
		
		float posMoonX = -MathUtils.cosDeg(angleMoon);
		float posMoonY = MathUtils.sinDeg(angleMoon);
		
		Gfx.drawImage(Gfx.moon,
					baseX + dst*posMoonX,
					baseY + dst*posMoonY,
					sunWidth,
					sunHeight);
		
		for (i=0;i<Gfx.menuFlare.size;i++)
		{
			Gfx.menuFlare.get(i).alpha = 0.3f;
		}
		
		// Draws exactly three flares, so menuFlare needs at least three entries; each is pushed
		// across from the sun and lowered more for higher i.
		for (i=0;i<3;i++)
		{
			float xFlare = sunX + (sunWidth-Gfx.menuFlare.get(i).getWidth())/2;
			float yFlare = sunY - 30 + (sunHeight-Gfx.menuFlare.get(i).getHeight())/2;
			
			xFlare += MathUtils.cosDeg(angle)*(Gfx.menuFlare.get(i).getWidth());
			yFlare += -MathUtils.sinDeg(angle)*(Gfx.menuFlare.get(i).getHeight())*0.4*(i+1);
			
			Gfx.drawImage(Gfx.menuFlare.get(i), xFlare, yFlare);
		}
		
		if (!exitGame)
			Gfx.drawImage(Gfx.menuLogo, (Sqware.ORIG_WIDTH - Gfx.menuLogo.getWidth())/2f - xOffset, Sqware.ORIG_HEIGHT-330);

		for (i=0;i<buttons.size;i++)
		{
			buttons.get(i).draw(xOffset);
		}

		// The dim overlay's alpha is half the scale: 0.625 at the overshoot and 0.5 once settled.
		// The window is drawn at 1.3 times the scale and centred.
		if (isFirstTimePlaying && finishedAppearing)
		{
			Gfx.spriteBatch.setColor(0,0,0,1);
			Gfx.fullRectangle.alpha = popInBuyMenu/2f;
			Gfx.drawImage(Gfx.fullRectangle, 0, 0, Sqware.ORIG_WIDTH, Sqware.ORIG_HEIGHT);
			Gfx.spriteBatch.setColor(1,1,1,1);
			
			float deltaScale = 1.3f;
			
			float xBuyWindow = (Sqware.ORIG_WIDTH - Gfx.buyWindow.getWidth()*popInBuyMenu*deltaScale)/2f;
			float yBuyWindow = (World.visibleHeight - Gfx.buyWindow.getHeight()*popInBuyMenu*deltaScale)/2f;
			
			Gfx.drawImage(Gfx.buyWindow, xBuyWindow, yBuyWindow,
					Gfx.buyWindow.getWidth()*popInBuyMenu*deltaScale,
					Gfx.buyWindow.getHeight()*popInBuyMenu*deltaScale);
			
			if (popInBuyMenu > 0)
			{
				float x = xBuyWindow+30; float y = yBuyWindow + (Gfx.buyWindow.getHeight()+35)*popInBuyMenu;
				float scale = Gfx.buyWindow.getWidth()*popInBuyMenu*1.1f;
				
				//Title
				Gfx.classicRobotFont.setColor(Color.WHITE);
				Gfx.classicRobotFont.setScale(popInBuyMenu);
				Gfx.classicRobotFont.drawWrapped(Gfx.spriteBatch, Translation.values.get("firstTimePlaying"), x, y, scale, BitmapFont.HAlignment.CENTER);
				
				//Buttons

				float buttonX = (Sqware.ORIG_WIDTH - Gfx.buyYes.getWidth()*popInBuyMenu)/2f - 90*popInBuyMenu;
				// The yes button sits 90*scale left of centre and the no button 180*scale to its
				// right; a pressed button lowers its label by 6*scale.
				float buttonY = Gfx.buyWindow.y + 45*popInBuyMenu;
				
				float textX = buttonX + 16*popInBuyMenu;
				float textY = buttonY + 34*popInBuyMenu;
				
				/* YES */
				if (yesNoPressed[0])
				{
					Gfx.drawImage(Gfx.buyYesHover, buttonX, buttonY);
					textY -= 6*popInBuyMenu;
				}
				else Gfx.drawImage(Gfx.buyYes, buttonX, buttonY);
				
				Gfx.faceFont.setScale(popInBuyMenu);
				Gfx.faceFont.draw(Gfx.spriteBatch, Translation.values.get("yes"), textX, textY);
				
				/* NO */
				buttonX += 180*popInBuyMenu;
				textX = buttonX;
				textY = buttonY + 34*popInBuyMenu;
				
				// Centres the no label within the button's scaled width.
				textX += (Gfx.buyNo.getWidth() - Gfx.faceFont.getBounds(Translation.values.get("no")).width)/2*popInBuyMenu;
				
				if (yesNoPressed[1])
				{
					Gfx.drawImage(Gfx.buyNoHover, buttonX, buttonY);
					textY -= 6*popInBuyMenu;
				}
				else Gfx.drawImage(Gfx.buyNo, buttonX, buttonY);
				
				Gfx.faceFont.draw(Gfx.spriteBatch, Translation.values.get("no"), textX, textY);
			}
		}
		
		// Drawn after the menu and prompt so the fade covers them, over the full visible height.
		if (alphaValue > 0)
		{
			Gfx.spriteBatch.setColor(0,0,0,1);
			Gfx.fullRectangle.alpha = alphaValue;
			Gfx.drawImage(Gfx.fullRectangle, 0, 0, Sqware.ORIG_WIDTH, Sqware.viewport.height/Sqware.SCALE);
			Gfx.spriteBatch.setColor(1,1,1,1);
		}
		
		// During exit the logo is redrawn above the black overlay and sinks 2 per frame, 120 at
		// most.
		if (exitGame)
		{
			int addY = exitTime;
			if (addY > 60) addY = 60;
			
			Gfx.drawImage(Gfx.menuLogo, (Sqware.ORIG_WIDTH - Gfx.menuLogo.getWidth())/2f - xOffset, Sqware.ORIG_HEIGHT-330 - addY*2);
		}
		
		Gfx.spriteBatch.end();
	}
	
	/**
	 * Five clouds start at the right edge and five just off the left edge, at random heights kept
	 * 60 units from the top and bottom; camera must be set first because its viewportHeight is
	 * read.
	 */
	public void generateClouds()
	{
		int i;
		for (i=0;i<5;i++)
			clouds.add(new Cloud(new Vector2(Sqware.ORIG_WIDTH,
					MathUtils.random(60, camera.viewportHeight-60)), 1));
		
		for (i=0;i<5;i++)
			clouds.add(new Cloud(new Vector2(-Gfx.cloud.getWidth(),
					MathUtils.random(60, camera.viewportHeight-60)), 1));
	}
	
	/**
	 * Refreshes the four text labels after a language change, by construction order.
	 */
	public void updateButtonsTranslation()
	{
		buttons.get(0).text = Translation.values.get("play");
		buttons.get(1).text = Translation.values.get("shop");
		buttons.get(2).text = Translation.values.get("options");
		buttons.get(3).text = Translation.values.get("tutorial");
	}
	
	/**
	 * Same as init: routes input back to this screen.
	 */
	@Override
	public void resetProcessor()
	{
		Gdx.input.setInputProcessor(input);
	}
	
	/**
	 * Counts a launch and asks for a rating on every tenth one, such as counts 10 and 20, unless
	 * the player opted out.
	 */
	public void finishAppearing()
	{
		finishedAppearing = true;
		
		Save.addLaunchCount();
		int count = Save.getLaunchCount();
		boolean dontbother = Save.dontBotherRating();

		if (count%10 == 0 && !dontbother)
			Sqware.androDesktopInterface.askRating();
	}
	
	@Override
	public void dispose()
	{
		
	}

}
