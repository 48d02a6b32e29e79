/*
 * Records six player positions and frames into a Replay, checks the text it encodes and that
 * decoding and re-encoding gives the same text, then plays the text back onto a fresh player one
 * frame per applyReplay call.
 */
package com.belriro.sqware;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.belriro.sqware.entities.Player;
import com.belriro.sqware.tools.Replay;

public class ReplayTest {
	@Test
	public void aRecordedReplayDecodesToTheSameMovesAndPlaysThemOntoAPlayer() {
		int[][] moves = { { 100, 50, 0 }, { 100, 60, 2 }, { 120, 60, 2 }, { 120, 60, 3 }, { 130, 70, 3 }, { 130, 70, 3 } };
		String[] texts = Game.call(() -> {
			Player player = new Player(0, 0);
			Replay record = new Replay();
			for (int[] move : moves) {
				player.position.set(move[0], move[1]);
				player.setFrame(move[2]);
				record.addFrameToReplay(player);
			}
			return new String[] { record.toString(), new Replay(record.toString()).toString() };
		});
		// Each frame ends with "|"; only the first entry holds all three numbers, and the sixth,
		// the same as the fifth, is left empty.
		assertEquals("100,50,0|0,60,2|120,0|3|130,70|", texts[0]);
		assertEquals(texts[0], texts[1]);

		int[][] played = Game.call(() -> {
			Replay replay = new Replay(texts[0]);
			Player player = new Player(0, 0);
			int[][] seen = new int[moves.length][];
			for (int i = 0; i < moves.length; i++) {
				replay.applyReplay(player);
				seen[i] = new int[] { (int) player.position.x, (int) player.position.y, player.frame };
			}
			return seen;
		});
		for (int i = 0; i < moves.length; i++)
			assertEquals("move " + i, java.util.Arrays.toString(moves[i]), java.util.Arrays.toString(played[i]));
	}
}
