package com.belriro.sqware.desktop;

import com.belriro.sqware.main.Sqware;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Starts the game in a 480x800 desktop window. GL20 is required (moon mask frame buffer).
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Sqware";
		config.width = Sqware.ORIG_WIDTH;
		config.height = Sqware.ORIG_HEIGHT;
		config.useGL20 = true;
		new LwjglApplication(new Sqware(new DesktopInterface()), config);
	}
}
