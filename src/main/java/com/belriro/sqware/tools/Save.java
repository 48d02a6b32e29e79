/*
 * Keeps the game's progress and settings in one libGDX Preferences store, shared by every static
 * method. initPreferences checks the stored checkKey against an MD5.encode hash of all other
 * stored values and wipes the store to defaults when they differ or when no key exists. Every
 * method that writes ends with insertNewPassKey, which flushes and rewrites checkKey. A write that
 * skipped it would make the next startup reset all progress. Keys are built from world and level
 * numbers, for example "finished-1-3" or "piece-2-16-0".
 */
package com.belriro.sqware.tools;

import com.belriro.sqware.entities.BigCoin;
import com.belriro.sqware.misc.ShopItem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

import java.util.Map;

public class Save {
	public static Preferences prefs = Gdx.app.getPreferences("Sqware.sav");

	/**
	 * Must run before the other methods rely on the defaults that resetPrefs writes.
	 */
	public static void initPreferences() {
		if (prefs.contains("checkKey")) {
			String storedKey = prefs.getString("checkKey");
			String compareKey = computePassKey();

			if (!storedKey.equals(compareKey)) {
				resetPrefs();
			}
		}
		else {
			resetPrefs();
		}
	}

	/**
	 * Ends through buyItem, so the reset store is saved with a matching checkKey.
	 */
	private static void resetPrefs() {
		prefs.clear();
		prefs.putInteger("coinAmount", 0);
		prefs.putInteger("currentHat", 0);
		prefs.putString("itemSlot0", "");
		prefs.putString("itemSlot1", "");
		prefs.putBoolean("unlocked-1-1", true);
		// Buy default hat.
		buyItem("hat0");
	}

	/**
	 * The second flush saves checkKey. Any put made after this call and before the next one leaves
	 * the key stale until rewritten.
	 */
	public static void insertNewPassKey() {
		prefs.flush();
		String newPass = computePassKey();
		prefs.putString("checkKey", newPass);
		prefs.flush();
	}

	/**
	 * Keys are sorted so the concatenation does not depend on map order, and checkKey is left out
	 * because it cannot hash itself. Values are joined with no separator. For example,
	 * coinAmount=5, currentHat=0 and hat0=true give "50true" between the fixed prefix and suffix.
	 */
	private static String computePassKey() {
		String concat = "";
		Array<String> keys = new Array<String>();
		Map<String, ?> map = prefs.get();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			if (!entry.getKey().equals("checkKey")) {
				keys.add(entry.getKey());
			}
		}
		keys.sort();
		for (int i = 0; i < keys.size; i++) {
			concat += map.get(keys.get(i)).toString();
		}
		return MD5.encode("pass" + concat + "word");
	}

	public static void buyItem(String id) {
		prefs.putBoolean(id, true);
		insertNewPassKey();
	}

	public static void storePhoneId(long phoneID) {
		prefs.putLong("phoneID", phoneID);
		insertNewPassKey();
	}

	public static Array<String> getEquipedItems() {
		Array<String> equiped = new Array<String>();
		equiped.add(prefs.getString("itemSlot0", ""));
		equiped.add(prefs.getString("itemSlot1", ""));
		return equiped;
	}

	public static void saveEquipedItems(Array<ShopItem> itemsEquiped) {
		for (int i = 0; i < itemsEquiped.size; i++) {
			if (itemsEquiped.get(i) != null)
				prefs.putString("itemSlot" + i, itemsEquiped.get(i).id);
			else
				prefs.putString("itemSlot" + i, "");
		}
		insertNewPassKey();
	}

	public static void buyObjectLevel(String id, int currentLevel) {
		prefs.putInteger(id, currentLevel);
		insertNewPassKey();
	}

	public static void equipHat(int hatIndex) {
		prefs.putInteger("currentHat", hatIndex);
		insertNewPassKey();
	}

	public static void equipBody(String bodyId) {
		prefs.putString("currentBody", bodyId);
		insertNewPassKey();
	}

	/**
	 * Pieces are keyed by each coin's type, not by its array index. response[i] is true only for a
	 * piece grabbed now that was not already stored, so callers can count new pieces only.
	 */
	public static boolean[] saveGrabbedPieces(int world, int level, Array<BigCoin> bigCoins) {
		boolean[] response = new boolean[bigCoins.size];
		for (int i = 0; i < bigCoins.size; i++) {
			String key = "piece-" + world + "-" + level + "-" + bigCoins.get(i).type;
			if (bigCoins.get(i).isGrabbed && !prefs.getBoolean(key, false)) {
				response[i] = true;
				prefs.putBoolean(key, true);
			}
		}
		insertNewPassKey();
		return response;
	}

	/**
	 * Only the first finish of a level writes anything. Level 16 is the last of a world, so world
	 * 1 level 16 unlocks "unlocked-2-1", while level 5 unlocks "unlocked-1-6".
	 */
	public static void setFinishedLevel(int world, int level) {
		String key = "finished-" + world + "-" + level;
		if (!prefs.getBoolean(key, false)) {
			prefs.putBoolean(key, true);

			if (level < 16) {
				key = "unlocked-" + world + "-" + (level + 1);
				prefs.putBoolean(key, true);
			}
			else {
				key = "unlocked-" + (world + 1) + "-1";
				prefs.putBoolean(key, true);
			}
			insertNewPassKey();
		}
	}

	public static boolean isLevelFinished(int world, int level) {
		String key = "finished-" + world + "-" + level;
		return prefs.getBoolean(key, false);
	}

	public static boolean isLevelUnlocked(int world, int level) {
		String key = "unlocked-" + world + "-" + level;
		return prefs.getBoolean(key, false);
	}

	/**
	 * Reads piece types 0 to 2 only, matching the three per level counted in getCompletion.
	 */
	public static boolean[] getGrabbedPieces(int world, int level) {
		boolean[] grabbedCoins;
		grabbedCoins = new boolean[3];

		for (int i = 0; i < grabbedCoins.length; i++) {
			grabbedCoins[i] = prefs.getBoolean("piece-" + world + "-" + level + "-" + i, false);
		}

		return grabbedCoins;
	}

	public static boolean[] getDoneChallenges(int world, int level) {
		boolean[] doneChallenges = new boolean[3];
		doneChallenges[0] = prefs.getBoolean("challengeTime-" + world + "-" + level, false);
		doneChallenges[1] = prefs.getBoolean("challengeJump-" + world + "-" + level, false);
		doneChallenges[2] = prefs.getBoolean("challengeCoins-" + world + "-" + level, false);

		return doneChallenges;
	}

	/**
	 * Returns the state before the call: false the first time, when the challenge is also
	 * recorded, and true afterwards. The two methods below follow the same rule.
	 */
	public static boolean doneChallengeCoins(int world, int level) {
		boolean resp = prefs.getBoolean("challengeCoins-" + world + "-" + level, false);
		if (!resp) {
			prefs.putBoolean("challengeCoins-" + world + "-" + level, true);
			insertNewPassKey();
		}
		return resp;
	}

	public static boolean doneChallengeTime(int world, int level) {
		boolean resp = prefs.getBoolean("challengeTime-" + world + "-" + level, false);
		if (!resp) {
			prefs.putBoolean("challengeTime-" + world + "-" + level, true);
			insertNewPassKey();
		}
		return resp;
	}

	public static boolean doneChallengeJump(int world, int level) {
		boolean resp = prefs.getBoolean("challengeJump-" + world + "-" + level, false);
		if (!resp) {
			prefs.putBoolean("challengeJump-" + world + "-" + level, true);
			insertNewPassKey();
		}
		return resp;
	}

	public static void addPieces(int number) {
		int count = prefs.getInteger("coinAmount", 0);
		count += number;
		prefs.putInteger("coinAmount", count);
		insertNewPassKey();
	}

	public static void saveSettings() {
		prefs.putBoolean("music", Globals.MUSIC);
		prefs.putBoolean("sound", Globals.SOUND);
		prefs.putInteger("gfx", Globals.GFX);
		prefs.putInteger("language", Translation.language);
		insertNewPassKey();
	}

	/**
	 * The language is overwritten only if one was saved, so otherwise the locale-based default
	 * from Translation stays.
	 */
	public static void loadSettings() {
		Globals.MUSIC = prefs.getBoolean("music", true);
		Globals.SOUND = prefs.getBoolean("sound", true);
		Globals.GFX = prefs.getInteger("gfx", 2);
		if (prefs.contains("language")) {
			Translation.language = prefs.getInteger("language", 0);
		}
	}

	public static boolean isFirstTimePlaying() {
		return prefs.getBoolean("firstTimePlaying", true);
	}

	public static void notFirstTimeAnymore() {
		prefs.putBoolean("firstTimePlaying", false);
		insertNewPassKey();
	}

	/**
	 * total is a float so the division is not integer division. Each world has 16 levels with 6
	 * marks each, giving 96. For example, 48 marks give 48/96*100 = 50, and 1 mark gives 1.04,
	 * truncated to 1.
	 */
	public static int getCompletion(int world) {
		float total = 0;

		int perLevel = 6; // 3 challenges and 3 pieces.
		int levels = 16;
		String key;

		for (int level = 1; level < levels + 1; level++) {
			for (int i = 0; i < 3; i++) {
				key = "piece-" + world + "-" + level + "-" + i;
				if (prefs.getBoolean(key, false)) {
					total++;
				}
			}

			total += prefs.getBoolean("challengeCoins-" + world + "-" + level, false) ? 1 : 0;
			total += prefs.getBoolean("challengeTime-" + world + "-" + level, false) ? 1 : 0;
			total += prefs.getBoolean("challengeJump-" + world + "-" + level, false) ? 1 : 0;

		}

		int completion = (int) ((total / (levels * perLevel)) * 100);

		return completion;
	}

	public static void register() {
		prefs.putBoolean("registered", true);
		insertNewPassKey();
	}

	public static int getLaunchCount() {
		return prefs.getInteger("launchCount", 0);
	}

	public static void addLaunchCount() {
		int count = getLaunchCount();
		count++;
		prefs.putInteger("launchCount", count);
		insertNewPassKey();
	}

	public static boolean dontBotherRating() {
		return prefs.getBoolean("dontBotherRating", false);
	}

	public static void stopBotheringRating() {
		prefs.putBoolean("dontBotherRating", true);
		insertNewPassKey();
	}
}
