/*
 * Drives one song from loading to playback. Construction opens a MidiSystemHandler and seeds a
 * MidiCreator with the handler's zero time. loadSong stores a PrileRoSong, the create methods
 * rebuild the shared sequence from it, and play, stop and the write methods act on that sequence.
 * Because song, creator and sequence are shared fields, loadSong (or loadFromMidi for the sequence
 * alone) must come before building, playing or writing. A tempo set here is pushed into the
 * creator, and playback uses the creator's tempo.
 */
package com.prilero.snd;

import com.prilero.util.BaseException;
import com.prilero.util.UtilLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

/**
 * This class manages the sequence
 * player and song loading, stopping and playing
 */
public class SongManager {

	private static UtilLogger LOGGER = UtilLogger.getUtilLogger();

	Sequence sequence = null;
	
	PrileRoMetaEventListener listener = null;
	
	public MidiCreator creator = null;
	
	PrileRoSong song = null;
	
	MidiSystemHandler handler = null;

	int tempo = 0;
	
	/**
	 * Keeps the text starting two characters after the first '.', replaces spaces with underscores
	 * and adds a mode suffix. For example, "12. My Song" with harmony on gives "My_Song_Harmony".
	 */
	public String getSongShortName() {

		String tmp = song.getName();
		
		tmp = tmp.substring(tmp.indexOf('.') + 2);
		tmp = tmp.replace(' ', '_');
		
		if (creator.isHarmony()) { 
			tmp += "_Harmony";
		} else if (creator.isMelody()) {
			tmp += "_Melody";
		}
		
		return tmp;
	}

	/**
	 * MIDI is opened immediately, so construction fails with BaseException if no devices can be
	 * opened.
	 */
	public SongManager() throws BaseException {
		
		handler = new MidiSystemHandler();
		handler.open();

		creator = new MidiCreator(handler.getZeroTime());
		
	}
	
	public SongManager(boolean useSoundFonts) throws BaseException {
		
		handler = new MidiSystemHandler(useSoundFonts);
		handler.open();

		creator = new MidiCreator(handler.getZeroTime());
		
		LOGGER.info("handler open, soundfont " + useSoundFonts);
		
	}
	
	public void printSequence()  {
		MidiConstants.printTNSequenceInfo(sequence);	
	}
	
	public void createSequence() throws BaseException {
		song.reset();

		// The zero time is refreshed from the handler before every full build. The harmony-only
		// and melody-only variants skip this.
		creator.setZeroTime(handler.getZeroTime());
		
		creator.createSequence(song);
		this.sequence = creator.getSequence();
		LOGGER.info("sequence created");
	}
	
	public void createHarmonySequence() throws BaseException {
		song.reset();
		// These flags stay set on the creator, so a later createSequence builds with whichever
		// flags were set last.
		creator.setHarmony(true);
		creator.setMelody(false);
		creator.createSequence(song);
		this.sequence = creator.getSequence();
	}
	
	public void createMelodySequence() throws BaseException {
		song.reset();
		creator.setHarmony(false);
		creator.setMelody(true);
		creator.createSequence(song);
		this.sequence = creator.getSequence();
	}

	public void loadFromMidi(String filename) throws BaseException {
		
		try {
			sequence = MidiSystem.getSequence(new File(filename));
			
		} catch (InvalidMidiDataException e1) {
			
			throw new BaseException(e1, "Error loading MIDI in file " + filename);
		} catch (IOException e2) {
			
			throw new BaseException(e2, "Error loading file " + filename);
		}
	}
	
	public void loadSong(PrileRoSong song) throws BaseException {
		
		this.song = song;
		
		song.reset();
		
		
	}
	
	/**
	 * Stops the MIDI sequencer if it is running
	 */
	public void stopSequence() {
		handler.stop();
	}

	public void playSequence() throws BaseException {
		
		// person might have changed instruments
		handler.preLoad(creator.harmonyInstrument);
		handler.preLoad(creator.melodyInstrument);
		// setup the metronome
		handler.preLoad(115);
		
		LOGGER.info("playing sequence");
		// Uses the creator's tempo. If it was 0 when building, createSequence replaced it with the
		// song's default tempo.
		handler.play(sequence, creator.getTempo());
		
		LOGGER.info("sequence played");
	}
	
	public void writeSequenceToMIDIFile(File outFile) throws BaseException  {

		try {
			int[] allowedTypes = MidiSystem.getMidiFileTypes(sequence);
			// When no file type is supported, only a stderr message is produced: no file is
			// written and no exception is thrown.
			if (allowedTypes.length==0) 
			{
				System.err.println("No supported MIDI file types.");							
			}
			else
			{
				MidiSystem.write(sequence, allowedTypes[0], outFile);
				System.out.println("Wrote sequence " + sequence.toString() + " to " 
						+ outFile.getAbsolutePath());
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
			// could not write to path
			throw new BaseException(e, "Can not output to file " + outFile.getAbsolutePath());				
		}
	}

	public void writeSequenceToMIDIFile(ByteArrayOutputStream baos) throws BaseException  {

		try {
			int[] allowedTypes = MidiSystem.getMidiFileTypes(sequence);
			if (allowedTypes.length==0) 
			{
				System.err.println("No supported MIDI file types.");							
			}
			else
			{
				MidiSystem.write(sequence, allowedTypes[0], baos);
				// The stream is flushed but left open for the caller.
				baos.flush();
				System.out.println("Wrote sequence " + sequence.toString());
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
			throw new BaseException(e, "Can not output to stream");				
		}
	}
	
	public void writeSequenceToMIDIFile(String filename) throws BaseException {

		File midiFile = null;
		
		midiFile = new File(filename);
		writeSequenceToMIDIFile(midiFile);
	}
	
	public PrileRoMetaEventListener getListener() {
		
		// Created lazily and cached, but not registered with the sequencer; setListener does that.
		if (listener == null) {
			listener = new PrileRoMetaEventListener();
		}
		return listener;
	}

	
	/**
	 * setup the listener so that next note of 
	 * sheetmusic is played automatically
	 */
	public void setListener(PrileRoMetaEventListener listener) throws BaseException {
		// Each call registers one more wrapped listener on the sequencer, and earlier ones stay
		// registered.
		this.listener = listener;
		
		// true - wraps the listener in a MidiSystemEventListener
		// so messages that come from the midi device are logged
		// before they reach the PrileRoMetaEventListener
		handler.setListener(listener, true);
	}
	
	public int getTempo() {
		return tempo;
	}

	public void setTempo(int tempo) {
		this.tempo = tempo;
		// A tempo of 0 makes the next build fall back to the song's default tempo.
		if (creator != null) {
			creator.setTempo(tempo);
		}
	}
}
