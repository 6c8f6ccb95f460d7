/*
 * Runs the command-line player end to end against the local web app. The test starts the server,
 * points the player at its song list through a system property, and captures standard output. It
 * then waits for the end-of-song line before checking the song listing, the per-note cues and the
 * MIDI file the player leaves behind.
 */
package com.prilero.cmdline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilero.web.WebApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.sound.midi.MidiSystem;

import org.junit.Test;

public class CmdLinePlayerTest {

	@Test
	public void listsTheServersSongsAndPlaysTheFifth() throws Exception {
		WebApp.run();
		// The player takes the list's address from this property, so it has to be set before main
		// runs.
		System.setProperty("tnsListURL", WebApp.base + "/tns/tnslist");
		File midi = new File("out.mid");
		// Deleted first so that the track count read at the end comes from this run's file.
		midi.delete();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		String text;
		try {
			CmdLinePlayer.main(new String[0]);
			// Playback goes on after main returns; polling 600 times every 100 ms waits up to 60 s
			// for the end line.
			for (int i = 0; i < 600 && !out.toString(StandardCharsets.UTF_8).contains("End Of Song"); i++) {
				Thread.sleep(100);
			}
			text = out.toString(StandardCharsets.UTF_8);
		} finally {
			// Restored in finally so that a failure does not leave later tests writing into the
			// buffer.
			System.setOut(console);
		}
		assertTrue(text, text.contains("1. Ode To Joy\n2. Row, Row, Row Your Boat\n3. Oh! Susanna\n"
				+ "4. Twinkle, Twinkle, Little Star\n5. Amazing Grace\n"));
		int notes = 0;
		for (String line : text.split("\n")) {
			// Each melody note line must end with its serial number, counting up from 1 with no
			// gaps.
			if (line.startsWith("Playing Melody note ")) {
				notes++;
				assertTrue(line, line.endsWith(" SN:" + notes));
			}
		}
		assertEquals(17, notes);
		int started = text.indexOf("Playback Started\n");
		assertTrue(text, started >= 0 && started < text.indexOf("Playing Melody note "));
		assertTrue(text, text.contains("End Of Song"));
		assertTrue(text, text.contains("Printing Track 1 of 2"));
		assertEquals(2, MidiSystem.getSequence(midi).getTracks().length);
		midi.delete();
	}
}
