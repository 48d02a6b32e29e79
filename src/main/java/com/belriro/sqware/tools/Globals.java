/*
 * Holds shared constants and settings. These are the purchasable item ids and a request code, plus
 * mutable sound and music switches and a graphics level, starting at off, off and 2.
 */
package com.belriro.sqware.tools;

public class Globals {
	public static final String SKU_NO_PUB_AND_COINS = "no_pub_and_coins";
	public static final String SKU_GET_2000_COINS = "get_2000_coins";
	public static final String SKU_GET_5000_COINS = "get_5000_coins";
	public static final String SKU_GET_10000_COINS = "get_10000_coins";
	public static final String SKU_GET_25000_COINS = "get_25000_coins";
	public static final String SKU_GET_100000_COINS = "get_100000_coins";
	public static boolean SOUND = false, MUSIC = false;
	public static int GFX = 2;
	public static final int RC_REQUEST = 101011;
}
