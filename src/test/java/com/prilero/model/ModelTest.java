/*
 * Checks the model's lookup tables and staff layout. It covers note-type codes and tick lengths,
 * key lookups by name, index and signature code, and the percussion and harmony lookups. It also
 * checks the printed staff of a parsed song and the key-dependent positions a Staff builds.
 */
package com.prilero.model;

import static com.prilero.TestSongs.note;
import static org.junit.Assert.assertEquals;

import com.prilero.TestSongs;
import com.prilero.util.SongPrinter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

public class ModelTest {

	@Test
	public void noteTypeCodesAndLengths() {
		assertEquals(NoteType.WHOLE, NoteType.getNoteType("1"));
		assertEquals(NoteType.QUARTER, NoteType.getNoteType("4"));
		assertEquals(NoteType.DOTTED_QUARTER, NoteType.getNoteType("dq"));
		assertEquals(NoteType.HREST, NoteType.getNoteType("HR"));
		assertEquals(NoteType.UNKNOWN, NoteType.getNoteType("X"));
		// by ticks, only rests of tone 0 are found, and quarter-rest comes before pickup
		assertEquals(NoteType.QREST, NoteType.getNoteType(4, 0));
		assertEquals(NoteType.UNKNOWN, NoteType.getNoteType(4, 1));
		// A dotted quarter lasts one and a half quarters, so at 16 ticks a quarter it gets 24.
		assertEquals(24, NoteType.DOTTED_QUARTER.getMIDIduration(16));
		// In these tick units a quarter is 4 ticks: an eighth is 2, and a measure of meter 3 is 3
		// x 4 = 12.
		assertEquals(2, NoteType.EIGHTH.getTicks());
		assertEquals(12, NoteType.getTicksInMeasure(3));
	}

	@Test
	public void keyLookups() {
		assertEquals(Keys.KEY_sF, Keys.getKey("#f"));
		assertEquals(Keys.KEY_UNKNOWN, Keys.getKey("H"));
		assertEquals(Keys.KEY_E, Keys.getKey(0));
		assertEquals(Keys.KEY_G, Keys.getKey(3));
		assertEquals(Keys.KEY_UNKNOWN, Keys.getKey(12));
		// A negative code also resolves to a key: -4 gives KEY_sG.
		assertEquals(Keys.KEY_C, Keys.getKeyByMidiCode(0));
		assertEquals(Keys.KEY_sG, Keys.getKeyByMidiCode(-4));
		assertEquals(57, Keys.KEY_A.getBaseMidiTone());
		// drums are looked up by their notes on the standard drum map
		assertEquals(38, PrecussionKeys.getInstrument("acoustic snare").getMidiVoiceNumber());
		assertEquals(61, PrecussionKeys.getInstrument("Low Bongo").getMidiVoiceNumber());
		assertEquals(56, PrecussionKeys.Cowbell.getMidiVoiceNumber());
	}

	@Test
	public void harmonyTypesByTag() {
		// An unknown tag and null both give UNKNOWN rather than an exception.
		assertEquals(HarmonyType.FULL_MINOR, HarmonyType.getHarmonyType("minor"));
		assertEquals(HarmonyType.UNKNOWN, HarmonyType.getHarmonyType("seventh"));
		assertEquals(HarmonyType.UNKNOWN, HarmonyType.getHarmonyType(null));
		assertEquals(6, HarmonyType.FULL_MAJOR.getNumberOfTones());
		assertEquals("b10", HarmonyType.FULL_MINOR.getHarmonyToneNumber(3));
	}

	@Test
	public void songPrinterWritesEachNoteOnItsStaffLine() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			new SongPrinter().printStaff(TestSongs.parse(TestSongs.song("9. T", 2,
					"<MEL TNUM=\"1\" TYPE=\"Q\"/><MEL TNUM=\"s1\" TYPE=\"Q\"/><MEL TNUM=\"3\" TYPE=\"Q\"/>"
							+ "<MEL TNUM=\"10\" TYPE=\"Q\"/><HAR NUMRL=\"1\" TYPE=\"H\"/><HAR NUMRL=\"1\" TYPE=\"H\"/>")), Keys.KEY_C);
		} finally {
			System.setOut(console);
		}
		List<String> lines = List.of(out.toString().split("\n"));
		// The printer writes one line per staff position, 18 in all, from high to low. Index 3
		// holds 76, index 10 holds 64, index 12 holds 60 and index 17 the lowest, 52.
		assertEquals(18, lines.size());
		// a sharp between two lines goes on the lower one, marked '#'
		assertEquals("60 C  1  s1#      ", lines.get(12));
		// Each row shows a tone number in that note's own column and blanks in the others, so tone
		// 3 shows in the third column and tone 10 in the fourth.
		assertEquals("64 E1        3     ", lines.get(10));
		assertEquals("76 E2           10 ", lines.get(3));
		// No note reaches the lowest row, so it is all blanks after its label.
		assertEquals("52 E              ", lines.get(17));
	}

	@Test
	public void aStaffInAKeyRaisesItsSharpLines() throws Exception {
		Staff staff = new Staff(Keys.KEY_D);
		// In D the F and C positions are raised one semitone and marked '#': F2 shows 78 and C1
		// shows 73, while D1 stays at 74 with no mark.
		assertEquals("78 F2 #", staff.comps.get("F2").toString());
		assertEquals("73 C1 #", staff.comps.get("C1").toString());
		assertEquals("74 D1  ", staff.comps.get("D1").toString());
		// the lower octave takes the key's sharps too
		assertEquals("66 F1 #", staff.comps.get("F1").toString());
		assertEquals("61 C #", staff.comps.get("C").toString());
		// In F the B position is lowered to 58 and marked 'b'.
		assertEquals("58 B b", new Staff(Keys.KEY_F).comps.get("B").toString());
	}

	@Test
	public void findingANoteBetweenTwoPositionsLeavesThemWhereTheyAre() {
		Staff staff = new Staff(Keys.KEY_C);
		// Asking for s1, then 1, then s1 again returns the same C entry each time, so a lookup
		// leaves the positions it passes unchanged.
		assertEquals(staff.comps.get("C"), staff.whereIs(note("s1")));
		assertEquals(staff.comps.get("C"), staff.whereIs(note("1")));
		assertEquals(staff.comps.get("C"), staff.whereIs(note("s1")));
	}
}
