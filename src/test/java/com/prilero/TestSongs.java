package com.prilero;

import com.prilero.model.NoteType;
import com.prilero.repo.XMLSongTool;
import com.prilero.snd.PrileRo;
import com.prilero.snd.PrileRoSong;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/** Songs written in the project's XML format for the tests, and read back from their MIDI tracks. */
public final class TestSongs {

	/** One 4/4 measure: a whole note over the I numeral. */
	public static final String ONE_MEASURE = "<MEL TNUM=\"1\" TYPE=\"W\"/><HAR NUMRL=\"1\" TYPE=\"W\"/>";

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

	/** A quarter note with the tone number, as the songs write it. */
	public static PrileRo note(String number) {
		PrileRo note = new PrileRo(1);
		note.setNoteType(NoteType.QUARTER);
		note.setNumber(number);
		return note;
	}

	/** "tick:pitch" of each note-on in the track. */
	public static List<String> notes(Track track) {
		List<String> notes = new ArrayList<String>();
		for (int i = 0; i < track.size(); i++) {
			if (track.get(i).getMessage() instanceof ShortMessage) {
				ShortMessage m = (ShortMessage) track.get(i).getMessage();
				if (m.getCommand() == ShortMessage.NOTE_ON) notes.add(track.get(i).getTick() + ":" + m.getData1());
			}
		}
		return notes;
	}

	/** The data of the track's first meta message of this type. */
	public static byte[] meta(Track track, int type) {
		for (int i = 0; i < track.size(); i++) {
			MidiMessage m = track.get(i).getMessage();
			if (m instanceof MetaMessage && ((MetaMessage) m).getType() == type) return ((MetaMessage) m).getData();
		}
		return null;
	}
}
