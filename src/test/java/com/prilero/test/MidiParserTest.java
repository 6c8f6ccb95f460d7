/*
 * Writes a one-track MIDI file holding only a 120 bpm tempo event at tick 0. It runs MidiParser on
 * that file with standard output captured and checks the printed tempo.
 */
package com.prilero.test;

import static org.junit.Assert.assertTrue;

import com.prilero.snd.MidiConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import org.junit.Test;

public class MidiParserTest {

	@Test
	public void printsTheTempoInMicrosecondsPerQuarter() throws Exception {
		Sequence sequence = new Sequence(Sequence.PPQ, 16);
		sequence.createTrack().add(new MidiEvent(MidiConstants.getSetTempoMetaMessage(120), 0));
		File file = File.createTempFile("tempo", ".mid");
		// File type 1 is the multi-track MIDI file format.
		MidiSystem.write(sequence, 1, file);
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			MidiParser.main(new String[] { file.getPath() });
		} finally {
			System.setOut(console);
		}
		// 60,000,000 / 120 = 500000 microseconds per quarter, printed directly before "At 0", the
		// event's tick.
		assertTrue(out.toString(), out.toString().contains("500000At 0"));
	}
}
