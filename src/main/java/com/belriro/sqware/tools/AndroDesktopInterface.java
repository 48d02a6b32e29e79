/*
 * Declares the platform hooks the game calls for purchases, ads, rating, exit prompts and desktop
 * detection.
 */
package com.belriro.sqware.tools;

public interface AndroDesktopInterface {
	void consumeInAppItem(Object obj);
	void buyInAppItem(String id);
	int getAdHeight();
	void showAds(Boolean show);
	void refreshAds();
	void askRating();
	boolean isNoAdVersion();
	void launchFacebook();
	void askExit();
	boolean isDesktop();
}
