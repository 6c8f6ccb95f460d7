/*
 * Parses small songs through TestSongs and checks what XMLSongTool makes of each note attribute.
 * It also checks that the tool rejects songs whose melody or harmony does not fill whole measures
 * of the meter, or that use an unknown note type. assertInitError expects a BaseException whose
 * message starts with the given text.
 */
package com.prilero.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prilero.TestSongs;
import com.prilero.model.BassStrumType;
import com.prilero.model.Keys;
import com.prilero.model.NoteType;
import com.prilero.model.StrumType;
import com.prilero.snd.PrileRo;
import com.prilero.snd.PrileRoSong;
import com.prilero.util.BaseException;

import org.junit.Test;

public class XMLSongToolTest {

	@Test
	public void readsEachNoteAttribute() throws Exception {
		PrileRoSong song = TestSongs.parse(TestSongs.song("7. Marks", 4,
				"<MEL TNUM=\"bu3\" TYPE=\"H\" STRUM=\"UP\" BSTRUM=\"M\">la</MEL>"
						+ "<MEL TNUM=\"\" TYPE=\"QR\"/><MEL TNUM=\"s5\" TYPE=\"Q\" DURT=\"2\"/>"
						+ "<HAR NUMRL=\"4\" TYPE=\"H\"/><HAR NUMRL=\"5\" TYPE=\"H\"/>"));
		assertEquals(Keys.KEY_C, song.getKey());
		assertEquals(240, song.getDefaultTempo());
		// The two half-note numerals fill one 4/4 measure.
		assertEquals(1, song.getNumMeasures());

		// getPrileRoByNumber counts from 0, while serial numbers count from 1.
		PrileRo marked = song.getPrileRoByNumber(0);
		assertEquals(1, marked.getSerialNumber());
		assertEquals(3, marked.getNumber());
		// The letters before the digit set flags: b for flat and u for underline; the digit alone
		// gives the number.
		assertTrue(marked.isFlat() && marked.isUnderline() && marked.isMelodyNote());
		assertEquals(StrumType.UP, marked.getStrum());
		assertEquals(BassStrumType.MIDDLE, marked.getBassStrum());
		assertEquals("la", marked.getLyrics());
		// underlined 3 is 8 semitones below the base, flat one more
		assertEquals(60 - 8 - 1, marked.getMidiToneNumber(60));

		PrileRo rest = song.getPrileRoByNumber(1);
		assertEquals(NoteType.QREST, rest.getNoteType());
		// An empty TNUM on a rest gives tone 0 and no strum.
		assertEquals(0, rest.getNumber());
		assertEquals(StrumType.NONE, rest.getStrum());

		PrileRo sharp = song.getPrileRoByNumber(2);
		assertEquals(60 + 7 + 1, sharp.getMidiToneNumber(60));
		// With DURT 2, this note's length at resolution 16 comes to 2 x 16 = 32.
		assertEquals(2 * 16, sharp.getNoteLength(16));

		// Numerals are indexed apart from melody notes: index 1 is the second numeral, with serial
		// 2 and numeral 5.
		PrileRo numeral = song.getToneNumeralByNumber(1);
		assertEquals(2, numeral.getSerialNumber());
		assertEquals(5, numeral.getNumber());
		assertTrue(numeral.isHarmonyNote() && !numeral.isMelodyNote() && numeral.isDrawHarmonyMark());
	}

	static void assertInitError(String expected, String notes) throws Exception {
		try {
			TestSongs.parse(TestSongs.song("8. Bad", 2, notes));
			fail("no error for " + notes);
		} catch (BaseException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(expected));
		}
	}

	@Test
	public void measuresMustFillTheMeterInBothParts() throws Exception {
		// Meter 2 gives two quarter beats per measure, so Q then H puts the half note across the
		// bar line.
		assertInitError("Note 2 spans measure 1",
				"<MEL TNUM=\"1\" TYPE=\"Q\"/><MEL TNUM=\"2\" TYPE=\"H\"/><HAR NUMRL=\"1\" TYPE=\"H\"/>");
		// H fills measure 1, and the lone Q leaves measure 2 one beat short.
		assertInitError("Last measure has too few beats",
				"<MEL TNUM=\"1\" TYPE=\"H\"/><MEL TNUM=\"2\" TYPE=\"Q\"/><HAR NUMRL=\"1\" TYPE=\"H\"/>");
		// Two full melody measures stand against a single harmony measure.
		assertInitError("Number of melody measures 2 doesn't equal number of harmony measures",
				"<MEL TNUM=\"1\" TYPE=\"H\"/><MEL TNUM=\"2\" TYPE=\"H\"/><HAR NUMRL=\"1\" TYPE=\"H\"/>");
		assertInitError("Bad Tone Note", "<MEL TNUM=\"1\" TYPE=\"X\"/><HAR NUMRL=\"1\" TYPE=\"H\"/>");
	}
}
