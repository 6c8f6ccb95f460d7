/*
 * Checks the jar-style song repository in two stages. The class setup zips three songs into the
 * test classes' folder, reads them back through a repo built on the zip, and saves that repo's
 * list as filter.dat. Each test then builds a repo from filter.dat and checks which songs guitar
 * mode (true) and bass mode (false) list, in song-number order.
 */
package com.prilero.repo;

import static org.junit.Assert.assertEquals;

import com.prilero.TestSongs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class PrileRoJarRepoTest {

	/** Zips three songs beside this class, where the repo finds them as a resource. */
	@BeforeClass
	public static void writeZip() throws Exception {
		// Turning the resource URL into a File works only while the test classes sit in a folder
		// rather than in a jar.
		File dir = new File(PrileRoJarRepoTest.class.getResource("").toURI());
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "filter.zip")))) {
			// The names are written out of number order, so the listing below shows the repo
			// sorting by the number before the '.'.
			String[] names = { "3. Guitar Song", "1. Bass Song", "2. Both" };
			for (int i = 0; i < names.length; i++) {
				zip.putNextEntry(new ZipEntry("song" + i + ".tns"));
				zip.write(TestSongs.song(names[i], 4, TestSongs.ONE_MEASURE).getBytes(StandardCharsets.UTF_8));
			}
		}
		// Read straight from the zip, all three songs are listed even with true.
		PrileRoJarRepo fromZip = new PrileRoJarRepo("filter.zip", false);
		fromZip.init();
		assertEquals(List.of("1. Bass Song", "2. Both", "3. Guitar Song"), names(fromZip.listSongs(true)));
		// Every test reads this file, so it must exist before any of them runs; @BeforeClass
		// ensures that.
		fromZip.saveListToFile(new File(dir, "filter.dat").getPath());
	}

	static List<String> names(List<PrileRoSongDesc> list) {
		List<String> names = new ArrayList<String>();
		for (PrileRoSongDesc desc : list) names.add(desc.getName());
		return names;
	}

	static PrileRoJarRepo datRepo() throws Exception {
		PrileRoJarRepo repo = new PrileRoJarRepo("filter.dat", true);
		repo.init();
		return repo;
	}

	@Test
	public void guitarModeLeavesOutBassSongsInNumberOrder() throws Exception {
		PrileRoJarRepo repo = datRepo();
		List<PrileRoSongDesc> list = repo.listSongs(true);
		assertEquals(List.of("2. Both", "3. Guitar Song"), names(list));
		// The description taken from the list is enough to load the full song.
		assertEquals("3. Guitar Song", repo.getSong(list.get(1)).getName());
	}

	@Test
	public void bassModeLeavesOutGuitarSongs() throws Exception {
		assertEquals(List.of("1. Bass Song", "2. Both"), names(datRepo().listSongs(false)));
	}
}
