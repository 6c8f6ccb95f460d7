/*
 * Checks the XML list repository against a list file written to a temporary folder. Text and
 * comment nodes between SONG elements are skipped, and songs are sorted by the number before their
 * '.'. Only the song whose location exists is loaded, and createListXML turns an unreadable folder
 * into an error message.
 */
package com.prilero.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prilero.TestSongs;
import com.prilero.web.XMLMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class PrileRoXMLRepoTest {

	@Test
	public void listsElementSongsInNumberOrderAndLoadsThemFromTheirLocation() throws Exception {
		File dir = Files.createTempDirectory("list").toFile();
		File song = new File(dir, "a.tns");
		Files.writeString(song.toPath(),
				TestSongs.song("1. A", 4, TestSongs.ONE_MEASURE));
		File list = new File(dir, "list.xml");
		// Two entries point nowhere, yet both are listed, so building the list loads no song.
		Files.writeString(list.toPath(), "<SONGLIST>\n<SONG NAME=\"3. C\" LOCATION=\"nowhere\"/> text\n"
				+ "<!-- note --><SONG NAME=\"1. A\" LOCATION=\"" + song.toURI() + "\"/>"
				+ "<SONG NAME=\"Mr. Sandman\" LOCATION=\"nowhere\"/></SONGLIST>");

		PrileRoXMLRepo repo = new PrileRoXMLRepo(list.toURI().toString());
		repo.init();
		List<PrileRoSongDesc> songs = repo.listSongs(true);
		// a name with no number before its '.' comes first
		assertEquals(3, songs.size());
		assertEquals("Mr. Sandman", songs.get(0).getName());
		assertEquals("1. A", songs.get(1).getName());
		assertEquals("3. C", songs.get(2).getName());
		assertEquals("1. A", repo.getSong(songs.get(1)).getName());
		// getNamedSong matches the exact name, and the loaded song has one measure, as ONE_MEASURE
		// writes.
		assertEquals(1, repo.getNamedSong("1. A").getNumMeasures());
		// A name not in the list gives null, not an exception.
		assertNull(repo.getNamedSong("2. B"));
	}

	@Test
	public void createListXmlReportsAMissingFolder() throws Exception {
		XMLMessage message = PrileRoXMLRepo.createListXML("http://h/", "no/such/folder");
		assertTrue(message.isError());
		assertEquals("<Error>\n <MESSAGE VALUE=\"Failed to get songs from no/such/folder\"/></Error> \n", message.toString());
	}
}
