/*
 * Command-line program that lists the songs from an XML song repository and loads the fifth one.
 * It configures a SongManager to build a melody-only MIDI sequence in A and plays it through a
 * MidiSystemTester. One listener wrapping a CmdLinePlayerReceiver is given to both the manager and
 * the tester, so note, start and end events print to the console. The sequence is also saved to
 * out.mid and printed.
 */
package com.prilero.cmdline;

import com.prilero.model.Instruments;
import com.prilero.model.Keys;
import com.prilero.repo.PrileRoSongDesc;
import com.prilero.repo.PrileRoSongRepo;
import com.prilero.repo.PrileRoXMLRepo;
import com.prilero.snd.SongManager;
import com.prilero.snd.PrileRoMetaEventListener;
import com.prilero.snd.PrileRoSong;
import com.prilero.test.MidiSystemTester;
import com.prilero.util.BaseException;
import com.prilero.util.ClassPathUtil;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CmdLinePlayer {

	private static final Logger LOGGER = Logger.getLogger("");

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args){

		try {
			// The empty name gives the root logger; at WARNING its own info calls below are
			// dropped, so the measure count and code date stay silent.
			LOGGER.setLevel(Level.WARNING);
			// The repository location can be overridden with the tnsListURL system property; init
			// runs before any listing or lookup.
			PrileRoSongRepo repo =	new PrileRoXMLRepo(System.getProperty("tnsListURL", "http://songs.example/tomcat/tns/tnslist"));
			repo.init();
			List<PrileRoSongDesc> desc = repo.listSongs(true);
			for(int inx=0; inx < desc.size(); inx++){
				System.out.println(desc.get(inx).getName());
			}
			PrileRoSong song = null;
			// Index 4 is the fifth listed song, so the list needs at least five entries.
			song  = repo.getNamedSong(desc.get(4).getName());

			LOGGER.info("Song has "+song.getNumMeasures()+" measures");
			LOGGER.info("Code from"+ClassPathUtil.getDateOfDefiningFile(CmdLinePlayer.class));

			SongManager player = new SongManager();
			player.setTempo(90);

			CmdLinePlayerReceiver receiver = new CmdLinePlayerReceiver(song);
			PrileRoMetaEventListener listener =
				new PrileRoMetaEventListener(receiver);
			player.setListener(listener);
			// These creator settings are made before loadSong and createSequence build the
			// sequence: melody on, harmony and metronome off.
			player.creator.setKey(Keys.KEY_A);
			player.creator.setHarmonyInstrument(Instruments.ElectricCleanGuitar);
			player.creator.setMelodyInstrument(Instruments.ElectricCleanGuitar);
			player.creator.setMetronomeInstrument(Instruments.Woodblock);
			player.creator.setHarmony(false);
			player.creator.setMelody(true);
			player.creator.setAddMetronome(false);
			player.loadSong(song);
			player.createSequence();
			MidiSystemTester handler = new MidiSystemTester();
			handler.init(0);
			handler.open();
			handler.setListener(listener, true);
			handler.loadSoundFontFromFile();
			// Plays the sequence the creator built, not a copy made here.
			handler.play(player.creator.getSequence(), 120);

			System.out.println("Playing \n");
			// Written to out.mid in the working directory.
			player.writeSequenceToMIDIFile("out.mid");
			player.printSequence();
			try {
				Thread.sleep(3000);	} catch (InterruptedException e) {
					e.printStackTrace();
				}
		} catch(BaseException e){
			// Only BaseException is caught here; other exceptions leave main uncaught.
			System.out.print(e.getDetailedMessage());
		}
	}
}
