package com.belriro.sqware.tools;

import com.belriro.sqware.main.Sqware;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class Network {
	public static int NO_NEW, NEW, ERROR, WORKING, OK;
	public static int networkState;
	public static BufferedReader in;
	public static String salt;
	public static Thread thread;
	static {
		NO_NEW = 0;
		NEW = 1;
		ERROR = 2;
		WORKING = 3;
		OK = 4;
		networkState = NO_NEW;
		salt = "SALT_PLACEHOLDER";
		thread = null;
	}

	public static void registerApps() {
		// Desktop builds report ERROR without contacting the server.
		if (Sqware.androDesktopInterface.isDesktop()) {
			networkState = ERROR;
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The key is the SHA-1 of phone id plus salt, sent alongside the id.
					String key = Sha1.hash(String.valueOf(Sqware.phoneID) + salt);
					URL url = new URL("http://register.example/android/Sqware/register.php?pid=" + Sqware.phoneID + "&k=" + key);
					try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
						String response = in.readLine();
						// The first other reply stores a new id taken from the current time and
						// calls registerApps once more with it, on another thread. A null reply or
						// any failure ends silently, leaving networkState unchanged.
						if (response.equals("ok"))
							Save.register();
						else if (networkState == NO_NEW) {
							networkState = NEW;
							Sqware.phoneID = System.currentTimeMillis();
							Save.storePhoneId(Sqware.phoneID);
							registerApps();
						}
					}
				} catch (Exception exception) {
				}
			}
		}).start();
	}
}
