package com.prilero.snd;

import com.prilero.model.HarmonyType;
import com.prilero.model.Instruments;
import com.prilero.model.Keys;
import com.prilero.util.BaseException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

/**
 * Class for creating Midi sequences 
 * Uses PrileRoSong object for key, initial note (pitch) and code
 * playing instrument, #ticks, tempo and filename
 */

public class MidiCreator  { 
	private static final Logger LOGGER = Logger.getLogger("Player"); 

	/**
	 * We have only on parameter for this class,
	 * zeroTime, which represents number of clicks elapsed
	 * since the audio processor started. See MidiSystemHandler
	 * @param zeroTime
	 */
	public MidiCreator(long zeroTime) {
		
		this.setZeroTime(zeroTime);
	}

	public MidiCreator() {

	}

	/* Some of the attributes we need to hold onto so that they can be set later via
	 * command line, or by whatever is driving this class. Other attributes we hold 
	 * as temporary and/or convenience variables
	 */
	int resolution = MidiConstants.DEFAULT_RESOLUTION;
	int numTicks = 0;
	int baseTone = 0;
	boolean dropOctave = true;

	/* The different instruments; defaults are as follows. 
	 * Note the setX methods are available to change this
	 */
	int melodyInstrument = 29;  /* 1 is piano */
	int metroInst = Instruments.Woodblock.getMidiVoiceNumber();
	int harmonyInstrument = 1;

	String filename = null; 

	int tempo = 0;

	boolean harmony = true;
	boolean melody = true;

	private Sequence sequence = null;

	boolean addTempo = true;

	/**
	 * You can choose to output to play an audible metronome when in your sequence
	 * Choose one of the Instruments in Instruments.java
	 */
	boolean addMetronome = false;
	/**
	 * @return the addMetronome
	 */
	public boolean isAddMetronome() {
		return addMetronome;
	}

	/**
	 * @param addMetronome the addMetronome to set
	 */
	public void setAddMetronome(boolean addMetronome) {
		this.addMetronome = addMetronome;
	}

	/**
	 * Computed once from the initial resolution of 16, so it is 4 ticks (a sixteenth at 16 PPQ);
	 * changing resolution later does not update it.
	 */
	int metronomeSoundLength = (resolution / 4);
	
	private Keys key = null;
	
		
	int songStartPosition = 0;
	
	private int zeroTime = 0;

	TrackManager htrack = null;
	
	TrackManager mtrack = null;

	TrackManager metroTrack = null;

	/**
	 * API to create a very simple (test) sequence.
	 * @TODO: replace with a unit test, or delete this method
	 * @param tempo
	 * @return
	 * @throws BaseException 
	 */
	public  Sequence createTestSequence(int tempo) throws BaseException {

		// One quarter note into the sequence (16 ticks at the default resolution) is where the
		// instrument change is placed.
		int zeroTimeInBeats = 1 * resolution;
		TrackManager track = null;
		try {			
			sequence = new Sequence(Sequence.PPQ, resolution);			
			track = new TrackManager(1, sequence);

			track.init(tempo);
			track.setInstrument(29, zeroTimeInBeats);
			for (int inx=0; inx < 16; inx++) {

				// quarter length, quarter measure
				track.addNote(inx * resolution, resolution, MidiConstants.MIDDLE_C);
			}
		} catch (InvalidMidiDataException e1) {

			throw new BaseException(e1, "Failed to init Midi System");
		}

		return sequence;
	}

	/**
	 * Runs through PrileRoSong and creates sequence by adding tracks, adding metronome notes,
	 * printing sequence info, etc
	 * @param song
	 * @return
	 * @throws BaseException
	 */
	public  Sequence createSequence(PrileRoSong song) throws BaseException {

		int notelength = 16;
		int melodyPosition = 0;
		int harmonyPosition = 0;
		int midiToneNumber = 0;
		int octaveOffset = 0;

		// Only the harmony uses this: it is pitched 12 semitones (one octave) below the melody.
		if (isDropOctave()) {
			octaveOffset = MidiConstants.MIDI_OCTAVE;
		}
		LOGGER.info(" OctaveOffset is: " + octaveOffset);
		// Zero means unset, so the song's default is used. The value is kept afterwards, so later
		// songs built by this creator reuse it.
		if (tempo == 0) {
			tempo = song.getDefaultTempo();
		}

		// Once a key is set it is never replaced, so a second song built by this creator keeps the
		// first song's key.
		if(key == null) {
			setKey(song.getKey());
		}

		// Throws if neither setKey nor the song supplied a key.
		baseTone = getKey().getBaseMidiTone();

		// Must follow the tempo and key steps because the tracks are initialised with them. It
		// also sets songStartPosition, which both positions start from.
		initSequence(song);

		melodyPosition = songStartPosition;
		harmonyPosition = songStartPosition;

		PrileRo prileRo = null;

		//melody info hold on to it
		Iterator<PrileRo> notes = song.getMelodyIterator();
		while(notes.hasNext()) {
			prileRo = notes.next();

			notelength = prileRo.getNoteType().getMIDIduration(resolution);
			// This total is never reset and adds both melody and harmony notes, so it grows over
			// repeated builds.
			numTicks += prileRo.getNoteType().getTicks();

			midiToneNumber = prileRo.getMidiToneNumber(baseTone);
			if(melody) {
				mtrack.addNote(melodyPosition, notelength, midiToneNumber, prileRo);
			}
			// Advances even when the melody track is off, so the metronome below still spans the
			// melody's length.
			melodyPosition += notelength;
		
		}

		// do harmony track based on the Roman Numerals;
		if (harmony) {
			Iterator<PrileRo> numerals = song.getHarmonyIterator();
			while(numerals.hasNext()) {
				prileRo = numerals.next();

				notelength = prileRo.getNoteType().getMIDIduration(resolution);
				numTicks += prileRo.getNoteType().getTicks();

				midiToneNumber = prileRo.getMidiToneNumber(baseTone  - octaveOffset);

				HarmonyToneNotes hTones = null;
				// With an unknown harmony type, the chord tones are chosen from the note alone.
				if(song.gethType().equals(HarmonyType.UNKNOWN)) {
					hTones = new HarmonyToneNotes(prileRo);
				} else {
					hTones = new HarmonyToneNotes(song.gethType(), prileRo);
				}

				int hTone = 0;
				for (int inx=0 ; inx < hTones.getNumberOfTones(); inx++) {

					// For a rest, every chord voice is written as tone 0 with the rest's length,
					// so the timing stays aligned.
					if (prileRo.getNoteType().isRest()) {
						hTone = 0;
					} else { 
						hTone = hTones.getMidiToneNumber(inx,midiToneNumber);
					}
					htrack.addNote(harmonyPosition, notelength, hTone);
				}
				// One played message per chord, not per voice.
				htrack.addNotePlayedMessage(harmonyPosition, prileRo);
				harmonyPosition += notelength;
			}
		}

		if(addMetronome) {
			// One click per quarter note (resolution ticks) from song start up to the end of the
			// melody.
			for (int inx=songStartPosition; inx < melodyPosition ; inx+=resolution) {
				metroTrack.addNote(inx, metronomeSoundLength, MidiConstants.METRO_INSTRUMENT);
				metroTrack.addNotePlayedMessage(inx, MidiConstants.METRO_INSTRUMENT);
			}
		}

		if (harmony) {
			htrack.addEndOfSongMessage(harmonyPosition);
		}

		if (melody) {
			mtrack.addEndOfSongMessage(melodyPosition);
		}

		// getLevel() is null unless a level was set on this logger itself, so the info is printed
		// only then.
		if (LOGGER.getLevel() == Level.INFO || LOGGER.getLevel() == Level.ALL ) {
			MidiConstants.printTNSequenceInfo(sequence);
		}

		return sequence;
	}

	/**
	 * Starts the sequence, creates tracks (metronome, melody, harmony)
	 * sets tempo, etc
	 * @param song
	 * @throws BaseException
	 */
	private void initSequence(PrileRoSong song) throws BaseException {
		// start at pos 2, meter 1 is the first 
		// count xxx (meter) 
		int blankOffsetBeats = 2;
		// With meter 4 this is 6: count-in clicks fall on beats 2 to 5 (ticks 32, 48, 64, 80) and
		// the song starts at tick 96.
		int endOfCountIn = blankOffsetBeats + song.getMeter();
		int zeroTimeInBeats =  1 * resolution;

		try {			
			sequence = new Sequence(Sequence.PPQ, resolution);			

			metroTrack = new TrackManager(MidiConstants.METRO_CHANNEL, sequence);

			metroTrack.init(tempo);
			metroTrack.setInstrument(metroInst, zeroTimeInBeats);

			// put empty metro ticks at whatever the start of the series of pickup tones are
			for (int inx=0; inx < blankOffsetBeats; inx++) {
			}

			for (int inx=blankOffsetBeats; inx < (endOfCountIn); inx++) {
				metroTrack.addNote(inx * resolution, metronomeSoundLength, MidiConstants.METRO_INSTRUMENT);
				metroTrack.addNotePlayedMessage( (inx * resolution), MidiConstants.METRO_INSTRUMENT);
			}

			// Converted from beats to ticks.
			songStartPosition = endOfCountIn * resolution;

			if(melody) {
				mtrack = new TrackManager(0, sequence);

				mtrack.init(tempo, key, song.getMeter());
				mtrack.setInstrument(melodyInstrument, zeroTimeInBeats);
			}
			if (harmony) {
				htrack = new TrackManager(1, sequence);

				htrack.init(tempo, key, song.getMeter());
				htrack.setInstrument(harmonyInstrument, zeroTimeInBeats);
			}
		} catch (InvalidMidiDataException e1) {
			throw new BaseException(e1, "Failed to init Midi System");
		}
	}

	public int getTempo() {
		return tempo;
	}

	public void setTempo(int tempo) {
		this.tempo = tempo;
	}

	public void setMelodyInstrument(int instrument ) {
		this.melodyInstrument = instrument;
	}

	public void setHarmonyInstrument(int instrument ) {
		this.harmonyInstrument = instrument;
	}
	
	public void setMelodyInstrument(Instruments instrument) {
		this.melodyInstrument = instrument.getMidiVoiceNumber();
	}
	
	public void setHarmonyInstrument(Instruments instrument) {
		this.harmonyInstrument = instrument.getMidiVoiceNumber();
	}
	
	public void setMetronomeInstrument(Instruments instrument) {
		this.metroInst = instrument.getMidiVoiceNumber();
	}

	public boolean isHarmony() {
		return harmony;
	}

	public void setHarmony(boolean harmony) {
		this.harmony = harmony;
	}

	public int getNumTicks() {
		return numTicks;
	}

	public  Sequence getSequence() {
		return sequence;
	}

	public boolean isMelody() {
		return melody;
	}

	public void setMelody(boolean melody) {
		this.melody = melody;
	}

	public int getBaseTone() {
		return baseTone;
	}

	public void setKey(Keys key) {
		this.key = key;
	}

	public Keys getKey() {
		return key;
	}

	/**
	 * Write out a MIDI file to filename
	 * @param filename
	 */

	public void writeSequenceToMIDIFile(String filename) throws BaseException {


		try {
			// When no file type is supported, only a message is printed and no file or exception
			// results.
			int[] allowedTypes = MidiSystem.getMidiFileTypes(getSequence());
			if (allowedTypes.length==0) 
			{
				System.err.println("No supported MIDI file types.");							
			}
			else
			{
				MidiSystem.write(getSequence(), allowedTypes[0], new File(filename));
			}
		} catch (IOException e) {

			throw new BaseException(e, "Can not output to file " + filename);

		}

	}

	public boolean isDropOctave() {
		return dropOctave;
	}

	public void setDropOctave(boolean dropOctave) {
		this.dropOctave = dropOctave;
	}

	public int getZeroTime() {
		return zeroTime;
	}

	public void setZeroTime(int zeroTime) {
		this.zeroTime = zeroTime;
	}

	public void setZeroTime(long zeroTime) {
		// Narrowing cast; values beyond the int range wrap.
		this.zeroTime = (int) zeroTime;
	}

}
