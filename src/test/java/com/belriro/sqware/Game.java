package com.belriro.sqware;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Rectangle;
import com.belriro.sqware.desktop.DesktopLauncher;
import com.belriro.sqware.entities.Player;
import com.belriro.sqware.entities.World;
import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.misc.LevelButton;
import com.belriro.sqware.misc.MenuButton;
import com.belriro.sqware.screens.GameScreen;
import com.belriro.sqware.screens.LoadingScreen;
import com.belriro.sqware.screens.MainMenuScreen;
import com.belriro.sqware.screens.Screen;
import com.belriro.sqware.tools.AndroDesktopInterface;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.InputManager;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Save;

/**
 * The real game, started once the way main starts it, and driven from the test thread: code runs on
 * the game's thread, and touches go to the current screen's InputManager as a mouse gives them.
 */
public class Game {
	public static boolean startedOnLoadingScreen;
	/** The names of the calls the game made to its platform bridge, the desktop's. */
	public static final List<String> bridgeCalls = new CopyOnWriteArrayList<String>();

	public static synchronized void start() throws Exception {
		if (Gdx.app != null)
			return;
		new File(System.getProperty("user.home"), ".prefs/Sqware.sav").delete();
		DesktopLauncher.main(new String[0]);
		final AndroDesktopInterface desktop = Sqware.androDesktopInterface;
		Sqware.androDesktopInterface = (AndroDesktopInterface) Proxy.newProxyInstance(Game.class.getClassLoader(),
				new Class<?>[] { AndroDesktopInterface.class }, (proxy, method, args) -> {
					bridgeCalls.add(method.getName());
					return method.invoke(desktop, args);
				});
		long end = System.currentTimeMillis() + 30000;
		while (Gdx.app == null || Sqware.currentScreen == null) {
			assertTrue("the game did not start", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
		startedOnLoadingScreen = Sqware.currentScreen instanceof LoadingScreen;
		waitFor(() -> Sqware.currentScreen instanceof MainMenuScreen && ((MainMenuScreen) Sqware.currentScreen).finishedAppearing);
	}

	@SuppressWarnings("unchecked")
	public static <T> T call(final Callable<T> code) {
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = code.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		try {
			assertTrue("the game thread did not answer", done.await(30, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (result[1] != null)
			throw new RuntimeException((Throwable) result[1]);
		return (T) result[0];
	}

	public static void run(final Runnable code) {
		call(() -> {
			code.run();
			return null;
		});
	}

	public static void waitFor(Callable<Boolean> condition) {
		waitFor(condition, 30);
	}

	public static void waitFor(Callable<Boolean> condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!call(condition))
			assertTrue("condition not reached in " + seconds + " s", System.currentTimeMillis() < end);
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++)
			call(() -> null);
	}

	public static Object screen() {
		return Sqware.currentScreen;
	}

	private static InputManager input() {
		return (InputManager) Gdx.input.getInputProcessor();
	}

	/** x and y count from the lower left corner of the 480x800 window. */
	public static void press(float x, float y) {
		run(() -> input().touchDown((int) x, (int) (Sqware.ORIG_HEIGHT - y), 0, 0));
	}

	public static void drag(float x, float y) {
		run(() -> input().touchDragged((int) x, (int) (Sqware.ORIG_HEIGHT - y), 0));
	}

	public static void release(float x, float y) {
		run(() -> input().touchUp((int) x, (int) (Sqware.ORIG_HEIGHT - y), 0, 0));
	}

	public static void tap(float x, float y) {
		press(x, y);
		frames(4);
		release(x, y);
		frames(4);
	}

	/** Taps the middle of where the sprite was last drawn. */
	public static void tap(MySprite sprite) {
		float[] at = call(() -> new float[] { sprite.x + sprite.drawWidth / 2, sprite.y + sprite.drawHeight / 2 });
		tap(at[0], at[1]);
	}

	public static void tap(Rectangle area) {
		float[] at = call(() -> new float[] { area.x + area.width / 2, area.y + area.height / 2 });
		tap(at[0], at[1]);
	}

	public static void tap(MenuButton button) {
		tap(button.position.x + button.sprite.get(0).getWidth() / 2, button.position.y + button.sprite.get(0).getHeight() / 2);
	}

	public static void tap(LevelButton button) {
		tap(button.position.x + Gfx.lsLevel.get(0).getWidth() / 2, button.position.y + Gfx.lsLevel.get(0).getHeight() / 2);
	}

	public static void back() {
		run(() -> input().keyDown(Keys.ESCAPE));
	}

	public static void open(final Screen screen) {
		run(() -> Sqware.setCurrentScreen(screen));
	}

	/** A save as a new player has it: Save.initPreferences resets a save with no checkKey. */
	public static void freshSave() {
		run(() -> {
			Save.prefs.clear();
			Save.initPreferences();
			Player.initSkins();
		});
	}

	/** A main menu with the first-time prompt answered, its buttons at rest. */
	public static MainMenuScreen mainMenu() {
		run(() -> {
			if (Save.isFirstTimePlaying())
				Save.notFirstTimeAnymore();
			Sqware.setCurrentScreen(new MainMenuScreen());
		});
		frames(3);
		return (MainMenuScreen) screen();
	}

	/** A level opened as level select opens it, once its opening fade is over. */
	public static GameScreen level(int world, int level) {
		GameScreen game = call(() -> new GameScreen(world, level, false));
		open(game);
		waitFor(() -> game.alphaOpening == 0 && !game.world.player.isMoving);
		return game;
	}

	/**
	 * Drags from the player's middle by dx across and down to the height y of the window, and
	 * releases: the player jumps the other way, like a slingshot. The power grows with the share
	 * of the height below the player that the drag covers; y = 1 gives the full jump. A negative y
	 * is a drag of that many pixels down from the player instead.
	 */
	public static void shoot(World world, float dx, float y) {
		float[] at = call(() -> {
			Player p = world.player;
			return new float[] { p.position.x + p.size.x / 2, p.position.y - World.scrollY + p.size.y / 2 };
		});
		float toY = y < 0 ? at[1] + y : y;
		press(at[0], at[1]);
		frames(3);
		drag(at[0] + dx, toY);
		frames(3);
		release(at[0] + dx, toY);
		frames(2);
	}

	/** The full jump straight up. */
	public static void jump(World world) {
		shoot(world, 0, 1);
	}

	/** Puts the player at (x, y) in the world and waits until it rests. */
	public static void place(GameScreen game, float x, float y) {
		run(() -> {
			game.world.player.position.set(x, y);
			game.world.player.isMoving = true;
		});
		waitFor(() -> !game.world.player.isMoving);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
