package com.belriro.sqware.desktop;

import com.belriro.sqware.tools.AndroDesktopInterface;
import com.badlogic.gdx.Gdx;

/**
 * Desktop side of the platform bridge. The desktop has no ads, no store, no rating page and no
 * social app: the purchase, ad, rating and Facebook calls are plain stand-ins. A purchase answers
 * unpaid and grants nothing; rating and Facebook only log what was asked.
 */
public class DesktopInterface implements AndroDesktopInterface {
	@Override
	public void consumeInAppItem(Object obj) {
		Gdx.app.log("Store", "no store on the desktop: nothing to consume");
	}

	@Override
	public void buyInAppItem(String id) {
		Gdx.app.log("Store", "no store on the desktop: " + id + " is not paid, nothing granted");
	}

	@Override
	public int getAdHeight() {
		return 0;
	}

	@Override
	public void showAds(Boolean show) {
	}

	@Override
	public void refreshAds() {
	}

	@Override
	public void askRating() {
		Gdx.app.log("Rating", "rating asked");
	}

	@Override
	public boolean isNoAdVersion() {
		return false;
	}

	@Override
	public void launchFacebook() {
		Gdx.app.log("Facebook", "Facebook page asked");
	}

	@Override
	public void askExit() {
		Gdx.app.exit();
	}

	@Override
	public boolean isDesktop() {
		return true;
	}
}
