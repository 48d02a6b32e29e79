/*
 * Holds the game's sound effects and one current music track as static fields, loaded once by
 * loadAllSounds from data/sfx. A missing file becomes null instead of an error, so every play,
 * stop and music method checks for null. Globals.MUSIC and Globals.SOUND are read at each call,
 * and currentMusic is the one track that the pause, volume and restart methods act on.
 */
package com.belriro.sqware.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public class Sfx {
	public static Music currentMusic = null;

	public static Sound sfx_bleep_release;
	public static Sound sfx_bleep_push;
	public static Sound sfx_aiming;
	public static Sound sfx_side_bounce;
	public static Sound sfx_hurt;
	public static Sound sfx_coin;
	public static Sound sfx_jump;
	public static Sound sfx_spring;
	public static Sound sfx_cloud_in_out;
	public static Sound sfx_firework_explode;
	public static Sound sfx_firework_whistle;

	public static Array<Sound> sfx_land_hard;
	public static Array<Sound> sfx_land_soft;

	public static Music mus_lvl01;

	public static void loadAllSounds() {
		sfx_bleep_release = loadAudio("sfx_bleep_release");
		sfx_bleep_push = loadAudio("sfx_bleep_push");
		sfx_aiming = loadAudio("sfx_aiming");
		sfx_side_bounce = loadAudio("sfx_side_bounce");
		sfx_hurt = loadAudio("sfx_hurt");
		sfx_coin = loadAudio("sfx_coin");
		sfx_jump = loadAudio("sfx_jump");
		sfx_spring = loadAudio("sfx_spring");

		sfx_land_hard = new Array<Sound>();
		sfx_land_soft = new Array<Sound>();

		// Loads numbered landing sounds until a hard one fails. The failed null stays as the last
		// element of sfx_land_hard, and sfx_land_soft also gets an element at that index. If
		// sfx_land_hard0 is missing, each array holds one element.
		int i = 0;
		do {
			sfx_land_hard.add(loadAudio("platforms/sfx_land_hard" + i));
			sfx_land_soft.add(loadAudio("platforms/sfx_land_soft" + i));
			i++;
		}
		while (sfx_land_hard.peek() != null);

		sfx_cloud_in_out = loadAudio("sfx_cloud_in_out");
		sfx_firework_explode = loadAudio("sfx_firework_explode");
		sfx_firework_whistle = loadAudio("sfx_firework_whistle");

		mus_lvl01 = loadMusic("mus_lvl01");
	}

	public static void pauseMusic() {
		if (currentMusic != null)
			currentMusic.pause();
	}

	public static void playMusic() {
		if (Globals.MUSIC) {
			if (currentMusic != null) {
				if (!currentMusic.isPlaying()) {
					currentMusic.play();
				}
			}
		}
	}

	/**
	 * Stops the previous track before switching. 0.2f is the same level that normalizeMusicVolume
	 * restores.
	 */
	public static void startMusic(Music music) {
		if (Globals.MUSIC) {
			if (music != null) {
				music.setVolume(0.2f);
				if (currentMusic != null)
					currentMusic.stop();
				if (Globals.MUSIC) {
					currentMusic = music;
					currentMusic.setLooping(true);
					currentMusic.play();
				}
			}
		}
	}

	public static void lowerMusicVolume() {
		if (currentMusic != null)
			currentMusic.setVolume(0.1f);
	}

	public static void normalizeMusicVolume() {
		if (currentMusic != null)
			currentMusic.setVolume(0.2f);
	}

	public static void stopCurrentMusic() {
		if (currentMusic != null)
			currentMusic.stop();
	}

	/**
	 * With no current track it falls back to mus_lvl01. Otherwise it stops the current track
	 * first, so play starts it again from the beginning.
	 */
	public static void startCurrentMusic() {
		if (Globals.MUSIC) {
			if (currentMusic == null)
				currentMusic = mus_lvl01;
			else
				stopCurrentMusic();
			currentMusic.setLooping(true);
			currentMusic.play();
		}
	}

	public static Sound loadAudio(String name) {
		Sound sound = null;

		// A missing file leaves the result null.
		try {
			sound = Gdx.audio.newSound(Gdx.files.internal("data/sfx/" + name + ".wav"));
		} catch (Exception e) {
		}

		return sound;
	}

	public static Music loadMusic(String name) {
		Music music = null;

		// A missing file leaves the result null.
		try {
			music = Gdx.audio.newMusic(Gdx.files.internal("data/sfx/" + name + ".ogg"));
		} catch (Exception e) {
		}

		return music;
	}

	/**
	 * Stops every playing instance of this sound first, so it never overlaps itself. Returns -1
	 * when sound is off or the sound failed to load, otherwise the instance id for stop(sfx, id).
	 */
	public static long play(Sound sfx, float volume) {
		long play = -1;
		if (Globals.SOUND) {
			if (sfx != null) {
				sfx.stop();
				play = sfx.play(volume);
			}
		}
		return play;
	}

	public static long play(Sound sfx) {
		return play(sfx, 0.3f);
	}

	public static void stop(Sound sfx) {
		if (sfx != null)
			sfx.stop();
	}

	public static void stop(Sound sfx, long id) {
		if (sfx != null) {
			sfx.stop(id);
		}
	}
}
