/*
 * Feeds scripted lines to SongWriter's standard input and checks the file it writes. Lines of four
 * comma fields become melody tags until an "H" line switches to harmony tags. A line with no
 * fields writes nothing, and the first empty line ends the input, so "after" never appears.
 */
package com.prilero.cmdline;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

public class SongWriterTest {

	@Test
	public void writesMelodyThenHarmonyNotesUntilAnEmptyLine() throws Exception {
		File out = File.createTempFile("song", ".tns");
		InputStream console = System.in;
		System.setIn(new ByteArrayInputStream("1,Q,DN,la\nignored\nH\n5,W,UP,lo\n\n3,Q,DN,after\n".getBytes()));
		try {
			SongWriter.main(new String[] { out.getPath() });
		} finally {
			System.setIn(console);
		}
		assertEquals("<TNOTE TNUM=\"1\" TYPE=\"Q\" STRM=\"DN\" >la</TNOTE>\n"
				+ "<TNMRL TNUM=\"5\" TYPE=\"W\" STRM=\"UP\" >lo</TNMRL>\n", Files.readString(out.toPath()));
	}
}
