package com.prilero;

import com.prilero.repo.XMLSongTool;
import com.prilero.snd.PrileRoSong;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** Songs written in the project's XML format, for the tests. */
public final class TestSongs {

	/** Two 2/4 measures: three melody notes over two harmony numerals. */
	public static final String SHORT = song("9. Test", 2,
			"<MEL TNUM=\"1\" TYPE=\"Q\">a</MEL><MEL TNUM=\"3\" TYPE=\"Q\">b</MEL>"
					+ "<MEL TNUM=\"5\" TYPE=\"H\">c</MEL>"
					+ "<HAR NUMRL=\"1\" TYPE=\"H\"/><HAR NUMRL=\"5\" TYPE=\"H\"/>");

	public static String song(String name, int meter, String notes) {
		return "<TNSONG NAME=\"" + name + "\" TEMPO=\"240\" KEY=\"C\" METER=\"" + meter + "\">" + notes
				+ "</TNSONG>";
	}

	public static PrileRoSong parse(String xml) throws Exception {
		XMLSongTool tool = new XMLSongTool();
		tool.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return tool.getSong();
	}
}
