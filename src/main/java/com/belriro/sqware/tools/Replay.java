/*
 * Records a player's position and animation frame once per call, packs the list into a string,
 * reads it back, and replays one entry per applyReplay call.
 */
package com.belriro.sqware.tools;

import com.belriro.sqware.entities.Player;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

//moves are encoded as "x,y,frame" parts separated by '|'; an x or y equal to the previous one is written as 0
//(both are left out if neither changed) and the frame is left out if it did not change
public class Replay {
	Array<Vector2> position;
	Array<Integer> frame;
	int replayCmpt;

	public Replay() {
		position =  new Array<Vector2>();
		frame = new Array<Integer>();
		replayCmpt = 0;
	}

	public Replay(String replay) {
		this();
		// The limit keeps trailing empty parts, the entries that repeat the last one.
		String[] replayPart = replay.split("\\|", -1);

		for (int i = 0; i < replayPart.length; i++) {
			String[] items = replayPart[i].split(",");
			if (items.length == 3) {
				int x = Integer.parseInt(items[0]);
				int y = Integer.parseInt(items[1]);
				int frame = Integer.parseInt(items[2]);
				// The first part is kept exactly as written; later zeros take the previous
				// coordinate.
				if (i > 0) {
					if (x == 0)
						x = (int) position.peek().x;
					if (y == 0)
						y = (int) position.peek().y;
				}
				position.add(new Vector2(x, y));
				this.frame.add(frame);
			} else if (items.length == 2) {
				int x = Integer.parseInt(items[0]);
				int y = Integer.parseInt(items[1]);
				if (i > 0) {
					if (x == 0)
						x = (int) position.peek().x;
					if (y == 0)
						y = (int) position.peek().y;
				}
				position.add(new Vector2(x, y));
				// Two items mean only the position changed, so the previous frame repeats.
				this.frame.add(this.frame.peek());
			} else if (items.length == 1) {
				if (items[0].equals("")) {
					int frame = this.frame.peek().intValue();
					int x = (int) position.peek().x;
					int y = (int) position.peek().y;
					position.add(new Vector2(x, y));
					this.frame.add(frame);
				} else {
					int frame = Integer.parseInt(items[0]);
					int x = (int) position.peek().x;
					int y = (int) position.peek().y;
					position.add(new Vector2(x, y));
					this.frame.add(frame);
				}
			}
		}
	}

	public void applyReplay(Player player) {
		if (replayCmpt < position.size) {
			int x = (int) position.get(replayCmpt).x;
			int y = (int) position.get(replayCmpt).y;
			int frame = this.frame.get(replayCmpt).intValue();
			// A zero coordinate leaves the player's current value, and the frame is set only when
			// it differs. The counter advances even past the end, so later calls do nothing.
			if (x != 0)
				player.position.x = x;
			if (y != 0)
				player.position.y = y;
			if (player.frame != frame)
				player.setFrame(frame);
		}
		replayCmpt++;
	}

	public void addFrameToReplay(Player player) {
		this.position.add(player.position.cpy());
		this.frame.add(player.frame);
	}

	@Override
	public String toString() {
		String str = "";
		// Starting from MAX_VALUE makes the first entry's position and frame always differ, so
		// they are written out.
		int lastX = Integer.MAX_VALUE, lastY = Integer.MAX_VALUE, lastFrame = Integer.MAX_VALUE;
		for (int i = 0; i < position.size; i++) {
			int x = (int) position.get(i).x;
			int y = (int) position.get(i).y;
			int frame = this.frame.get(i).intValue();
			if (x != lastX)
				lastX = x;
			else
				x = 0;
			if (y != lastY)
				lastY = y;
			else
				y = 0;
			boolean hasPosition = false;
			if (x != 0 || y != 0) {
				str += x + "," + y;
				hasPosition = true;
			}
			if (frame != lastFrame) {
				lastFrame = frame;
				if (hasPosition)
					str += ",";
				str += frame;
			}

			str += "|";
		}

		// Drops the final separator.
		return str.substring(0, str.length() - 1);
	}

	public void render(Player player) {
		player.render();
	}

	/**
	 * Rewinds playback and puts the player on the first recorded position and frame.
	 */
	public void resetCurrentPlaying(Player player) {
		replayCmpt = 0;
		player.position.set(position.first().x, position.first().y);
		player.setFrame(frame.first());
	}

	/**
	 * Clears the recording but leaves the playback counter as it was.
	 */
	public void resetCurrentRecord() {
		this.position.clear();
		this.frame.clear();
	}
}
