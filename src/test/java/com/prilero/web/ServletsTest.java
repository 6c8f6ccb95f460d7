/*
 * Starts the web app once in an embedded Jetty, with an extra CheckTNSSongs servlet pointed at a
 * temp folder of songs. The tests then fetch pages over HTTP: the song list and each song it links
 * to, the MIDI that tnsdemo renders, and the check reports. Tests read the server's address from
 * WebApp.base, which run() sets.
 */
package com.prilero.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilero.TestSongs;
import com.prilero.model.Keys;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServletsTest {

	@BeforeClass
	public static void startWebApp() throws Exception {
		// CheckTNSSongs once more, over a folder that holds a broken song beside a good one
		File dir = Files.createTempDirectory("tns").toFile();
		// good.tns holds one valid measure; bad.tns must be reported as an error in the check
		// test.
		Files.writeString(new File(dir, "good.tns").toPath(),
				TestSongs.song("1. Good", 4, TestSongs.ONE_MEASURE));
		Files.writeString(new File(dir, "bad.tns").toPath(),
				TestSongs.song("2. Bad", 4, "<MEL TNUM=\"1\" TYPE=\"H\"/><HAR NUMRL=\"1\" TYPE=\"W\"/>"));
		ServletHolder check = new ServletHolder(CheckTNSSongs.class);
		check.setInitParameter("tnsTestDir", dir.getPath());
		// start() returns the context so the servlet can be added before run() starts the server.
		WebApp.start().addServlet(check, "/tns/checkother");
		WebApp.run();
	}

	@Test
	public void listsTheSongsWithLocationsThatFetch() throws Exception {
		String list = WebApp.get("/tns/tnslist");
		assertTrue(list, list.startsWith("<SONGLIST>"));
		Matcher song = Pattern.compile("<SONG NAME=\"([^\"]*)\" LOCATION=\"([^\"]*)\"").matcher(list);
		int count = 0;
		while (song.find()) {
			count++;
			String location = song.group(2);
			assertTrue(location, location.startsWith(WebApp.base + "/tns/songs/"));
			// Each location is fetched relative to the base, and the parsed song must carry the
			// name the list gave it.
			assertEquals(song.group(1), TestSongs.parse(WebApp.get(location.substring(WebApp.base.length()))).getName());
		}
		assertEquals(5, count);
	}

	static Sequence midi(String query) throws Exception {
		byte[] data = new java.net.URL(WebApp.base + "/tns/tnsdemo?" + query).openStream().readAllBytes();
		return MidiSystem.getSequence(new ByteArrayInputStream(data));
	}

	@Test
	public void tnsDemoOffersTheFormAndRendersTheChosenSong() throws Exception {
		assertTrue(WebApp.get("/tns/tnsdemo").contains("<FORM ACTION=\"tnsdemo\" METHOD=\"GET\">"));

		Sequence sequence = midi("tnsong=otj.tns&fret=3&tempo=128");
		assertEquals(2, sequence.getTracks().length);
		Track melody = sequence.getTracks()[1];
		byte[] tempo = TestSongs.meta(melody, 0x51);
		// The tempo meta event holds three big-endian bytes of microseconds per quarter: 60000000
		// / 128 = 468750.
		assertEquals(60000000 / 128, ((tempo[0] & 0xff) << 16) | ((tempo[1] & 0xff) << 8) | (tempo[2] & 0xff));
		// The key signature meta event's first byte must be G's MIDI key code.
		assertEquals(Keys.KEY_G.getMidiKeyCode(), TestSongs.meta(melody, 0x59)[0]);
		// the first note, tone 3, lies four semitones above G's base tone
		assertTrue(TestSongs.notes(melody).get(0).endsWith(":" + (Keys.KEY_G.getBaseMidiTone() + 4)));

		// With tnmrl=true, os.tns renders to three tracks.
		assertEquals(3, midi("tnsong=os.tns&tempo=90&tnmrl=true").getTracks().length);
	}

	@Test
	public void checkTnsReportsBarsAndErrors() throws Exception {
		String page = WebApp.get("/tns/checktns?prod");
		assertTrue(page, page.contains("SONG named 5. Amazing Grace has 8 bars"));
		page = WebApp.get("/tns/checkother");
		assertTrue(page, page.contains("SONG named 1. Good has 1 bars"));
		assertTrue(page, page.contains("bad.tns<BR/><pre>Last measure has too few beats"));
	}
}
