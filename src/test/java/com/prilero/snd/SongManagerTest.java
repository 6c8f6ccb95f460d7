/*
 * Plays SHORT through SongManager and checks that the melody channel's cues arrive in order. The
 * test loads the song, sets the listener, builds the sequence and plays it. It then waits on the
 * receiver's latch for the end of song.
 */
package com.prilero.snd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilero.TestSongs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SongManagerTest {

	/** Collects the melody channel's cues, and counts down at its end of song. */
	static class Receiver implements PrileRoEventReceiver {
		/**
		 * Callbacks come from the sequencer's thread while the test thread reads the list, so the
		 * list is a thread-safe one.
		 */
		final List<String> cues = new CopyOnWriteArrayList<String>();
		final CountDownLatch ended = new CountDownLatch(1);

		public void doNext(PrileRoMessage msg) {
			// Only channel 0 is kept, so cues from the other channels cannot break the expected
			// order.
			if (msg.getChannel() == 0) cues.add("note " + msg.getNoteNumber());
		}

		public void doEndOfSong(PrileRoMessage msg) {
			if (msg.getChannel() == 0) {
				cues.add("end");
				ended.countDown();
			}
		}

		public void doPlaybackStarted(PrileRoMessage msg) {
			if (msg.getChannel() == 0) cues.add("started");
		}
	}

	@Test
	public void playsAParsedSongAndCuesEachMelodyNote() throws Exception {
		Receiver receiver = new Receiver();
		SongManager player = new SongManager(false);
		player.loadSong(TestSongs.parse(TestSongs.SHORT));
		player.setListener(new PrileRoMetaEventListener(receiver));
		player.createSequence();
		player.playSequence();
		// Waits up to 20 s, and the latch opens only on channel 0's end of song.
		assertTrue("song did not end", receiver.ended.await(20, TimeUnit.SECONDS));
		// There is one note cue per melody note, numbered by serial number 1 to 3.
		assertEquals(List.of("started", "note 1", "note 2", "note 3", "end"), receiver.cues);
		player.stopSequence();
	}
}
