/*
 * Prints a song's melody as a staff: each note from the melody iterator is logged and written to a
 * Staff built for the given key, and the staff is printed after the last note.
 */
package com.prilero.util;

import com.prilero.model.Keys;
import com.prilero.model.Staff;
import com.prilero.snd.PrileRo;
import com.prilero.snd.PrileRoSong;

import java.util.Iterator;
import java.util.logging.Logger;

public class SongPrinter {
	private static final Logger LOGGER = Logger.getLogger("player");
	
	public void printStaff(PrileRoSong song, Keys key) {
		PrileRo tmp = null;
		Iterator<PrileRo> notes = song.getMelodyIterator();
		Staff staff = new Staff(key);
		while (notes.hasNext()) {
			tmp = notes.next();
			LOGGER.info(tmp.toString());
			staff.write(tmp);
			LOGGER.info("");
		}
		staff.print();
		notes = song.getHarmonyIterator();
		while (notes.hasNext()) {
			tmp = notes.next();
		}

	}

}
