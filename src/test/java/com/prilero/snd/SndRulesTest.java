/*
 * Checks the sound layer's rules mostly without playback. It covers how tone numbers with markers
 * become MIDI numbers, how cue meta messages encode and decode, and how PrileRoMetaEventListener
 * hands cues to its receiver. It also checks the tempo, key and time-signature data MidiConstants
 * builds, and the tracks MidiCreator builds with and without metronome and harmony.
 */
package com.prilero.snd;

import static com.prilero.TestSongs.note;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilero.TestSongs;
import com.prilero.model.Keys;
import com.prilero.model.NoteType;
import com.prilero.util.BaseException;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Test;

public class SndRulesTest {

	@Test
	public void toneNumberMarkersAndMidiNumbers() {
		PrileRo natural = note("n4");
		assertTrue(natural.isNatural() && !natural.isFlat() && !natural.isSharp());
		// n marks a natural; tone 4 lies five semitones above the base 60, giving 65.
		assertEquals(65, natural.getMidiToneNumber(60));
		// both accidentals are flagged; the last one sets the offset
		PrileRo both = note("bs2");
		assertTrue(both.isFlat() && both.isSharp());
		// Tone 2 is 62, and the final s lifts it to 63; the earlier b does not lower it.
		assertEquals(63, both.getMidiToneNumber(60));
		// u lowers by an octave: tone 7 is 71, so u7 gives 59.
		assertEquals(59, note("u7").getMidiToneNumber(60));
		// Tone 10 is tone 3 one octave up: 64 + 12 = 76.
		assertEquals(76, note("10").getMidiToneNumber(60));
		assertEquals(55, note("u1").getMidiToneNumber(60, 5));
		assertTrue(note("4").isFlagDown());
		assertFalse(note("3").isFlagDown());
		PrileRo rest = note("5");
		rest.setNoteType(NoteType.QREST);
		// A rest gives 0 whatever its number.
		assertEquals(0, rest.getMidiToneNumber(60));
		assertEquals(2, PrileRo.getToneNumberFromMidi(Keys.KEY_C.getBaseMidiTone() + 2, Keys.KEY_C));
		// 61 is not on the C scale, so no tone number is found and 0 comes back.
		assertEquals(0, PrileRo.getToneNumberFromMidi(61, Keys.KEY_C));
		assertEquals(1, PrileRo.getToneNumberFromMidi(Keys.KEY_C.getBaseMidiTone(), Keys.KEY_C));
	}

	@Test
	public void cueMessagesEncodeAndDecode() throws Exception {
		// Built from a cue message, the wrapper reads back the action, note number and channel the
		// cue was made with.
		PrileRoMessage note = new PrileRoMessage((MidiMessage) PrileRoMessage.getNotePlayedMessage(300, 1));
		assertEquals(PrileRoMessage.NOTE_PLAYED_ACTION, note.getAction());
		assertEquals(300, note.getNoteNumber());
		assertEquals(1, note.getChannel());
		assertEquals("PrileRoMessage(CueText): NOTE_PLAYED_ACTION number: 300 on channel 1", note.toString());

		PrileRoMessage started = new PrileRoMessage((MidiMessage) PrileRoMessage.getSongStartedMessage(2));
		assertEquals(PrileRoMessage.PLAYBACK_STARTED, started.getCommand());
		assertFalse(started.isEndOfTrack());
		PrileRoMessage end = new PrileRoMessage((MidiMessage) PrileRoMessage.getEndOfSongMessage(0));
		assertEquals("PrileRoMessage(CueText): END_OF_TRACK on channel 0", end.toString());

		PrileRoMessage other = new PrileRoMessage((MidiMessage) MidiConstants.getSetTempoMetaMessage(120));
		// A meta message that is not a cue leaves every field at 0, so their sum is 0.
		assertEquals(0, other.getNoteNumber() + other.getChannel() + other.getAction() + other.getCommand());
	}

	@Test
	public void theListenerHandsEachCueToItsReceiver() throws Exception {
		List<String> calls = new ArrayList<String>();
		PrileRoMetaEventListener listener = new PrileRoMetaEventListener(new PrileRoEventReceiver() {
			public void doNext(PrileRoMessage msg) {
				calls.add("next " + msg.getNoteNumber());
			}

			public void doEndOfSong(PrileRoMessage msg) {
				calls.add("end " + msg.getChannel());
			}

			public void doPlaybackStarted(PrileRoMessage msg) {
				calls.add("started " + msg.getChannel());
			}
		});
		// A plain end-of-track meta (type 0x2F) is neither passed on nor counted as playing.
		MetaMessage endOfTrack = new MetaMessage(0x2F, new byte[0], 0);
		listener.meta(endOfTrack);
		assertFalse(listener.isSongPlaying());
		// Only the started cue sets the playing flag.
		listener.meta(PrileRoMessage.getSongStartedMessage(1));
		assertTrue(listener.isSongPlaying());
		listener.meta(PrileRoMessage.getNotePlayedMessage(17, 1));
		listener.meta(PrileRoMessage.getEndOfSongMessage(1));
		// A time-signature meta reaches no receiver method, so the list stays at three calls.
		listener.meta(MidiConstants.getTimeSigMetaMsg(4));
		assertEquals(List.of("started 1", "next 17", "end 1"), calls);
	}

	@Test
	public void metaMessagesForTempoAndSignatures() throws Exception {
		// Tempo data is microseconds per quarter in three bytes: 60,000,000 / 120 = 500,000 =
		// 0x07A120, and 60,000,000 / 480 = 125,000 = 0x01E848.
		assertArrayEquals(new byte[] { 0x07, (byte) 0xA1, 0x20 }, MidiConstants.getSetTempoMetaMessage(120).getData());
		assertArrayEquals(new byte[] { 0x01, (byte) 0xE8, 0x48 }, MidiConstants.getSetTempoMetaMessage(480).getData());
		// Key-signature data is the sharps-or-flats count and then the mode byte, passed straight
		// through.
		assertArrayEquals(new byte[] { -3, 0 }, MidiConstants.getKeySigMetaMsg(-3, 0).getData());
		// Time-signature data is numerator 3, then the denominator as a power of two (2 for a
		// quarter), then 16 and 8.
		assertArrayEquals(new byte[] { 3, 2, 16, 8 }, MidiConstants.getTimeSigMetaMsg(3).getData());
		assertEquals(62, MidiConstants.getBaseToneOfFret(10));
		assertEquals(MidiConstants.getBaseToneOfKey(Keys.KEY_A), Keys.KEY_A.getBaseMidiTone());
		try {
			// MIDI data bytes stop at 127, so program 200 cannot become a ShortMessage and a
			// BaseException is expected instead.
			MidiConstants.getInstrChangeShortMsg(200, 0);
			throw new AssertionError("no error for instrument 200");
		} catch (BaseException e) {
			assertTrue(e.getMessage().startsWith(" Failed to create ShortMessage for instrument 200"));
		}
	}

	@Test
	public void creatorBuildsCountInMetronomeAndParts() throws Exception {
		// SHORT is two 2/4 measures with melody Q, Q, H on tones 1, 3 and 5, over numerals 1 and
		// 5.
		PrileRoSong song = TestSongs.parse(TestSongs.SHORT);
		MidiCreator creator = new MidiCreator(0);
		creator.setHarmony(false);
		creator.setAddMetronome(true);
		// In D, tones 1, 3 and 5 sound at 62, 66 and 69, and the melody track's key-signature meta
		// (type 0x59) holds 2 sharps.
		creator.setKey(Keys.KEY_D);
		Sequence sequence = creator.createSequence(song);
		assertEquals(2, sequence.getTracks().length);
		int click = MidiConstants.METRO_INSTRUMENT;
		// the clicks are cowbells on the percussion channel
		assertEquals(56, click);
		Track metronome = sequence.getTracks()[0];
		for (int i = 0; i < metronome.size(); i++) {
			if (metronome.get(i).getMessage() instanceof ShortMessage) {
				assertEquals(9, ((ShortMessage) metronome.get(i).getMessage()).getChannel());
			}
		}
		// meter 2: count-in on beats 2 and 3, the song from beat 4, one click a beat to its end
		assertEquals(List.of("32:" + click, "48:" + click, "64:" + click, "80:" + click, "96:" + click,
				"112:" + click), TestSongs.notes(sequence.getTracks()[0]));
		Track melody = sequence.getTracks()[1];
		// A quarter is 16 ticks, so the notes fall at 64 and 80, and the half note at 96.
		assertEquals(List.of("64:62", "80:66", "96:69"), TestSongs.notes(melody));
		assertEquals(2, TestSongs.meta(melody, 0x59)[0]);
		// The tempo comes from the song's TEMPO of 240.
		assertEquals(240, creator.getTempo());

		// the key and tempo stay for the next build; the harmony is an octave down
		creator.setHarmony(true);
		creator.setAddMetronome(false);
		sequence = creator.createSequence(song);
		assertEquals(3, sequence.getTracks().length);
		// Without the metronome, track 0 still holds the count-in clicks at 32 and 48.
		assertEquals(List.of("32:" + click, "48:" + click), TestSongs.notes(sequence.getTracks()[0]));
		// Numerals 1 and 5 in D sound at 50 and 57, one half note each, starting at tick 64.
		assertEquals(List.of("64:50", "96:57"), TestSongs.notes(sequence.getTracks()[2]));
		assertEquals(2, TestSongs.meta(sequence.getTracks()[2], 0x59)[0]);
	}
}
