package com.prilero.snd;

import com.prilero.model.Keys;
import com.prilero.util.BaseException;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

/**
 * TrackManager manges each track within the song sequence
 * every new note in the track begins were previous note ended.
 * To manage that, lastPosition is recorded.
 * 
 */
public class TrackManager {
	/**
	* midi track -  MIDI channel number, not Ticks
	*/
	private int channel = 0;
	
	/**
	* MIDI track entity
	* 	
	*/
	private Track midiTrack = null;
	
	/**
	* last event position, start of next one
	* 	
	*/
	private int lastPosition = 0;

	/**
	 * Each manager adds its own new track to the sequence when constructed.
	 */
	TrackManager(int channel, Sequence sequence) {
		super();
		this.channel = channel;
		midiTrack = sequence.createTrack();
	}
	
	/**
	* Must be called for initialization of each track
	* 	
	* @throws BaseException
	*/
	public void init() throws BaseException {
		// Every init variant puts the song-started cue at tick 0. The listener turns that cue into
		// songPlaying = true and doPlaybackStarted.
		midiTrack.add(new MidiEvent(PrileRoMessage.getSongStartedMessage(channel), 0));
	}
	
	/**
	* Must be called for initialization of each track
	* 
	* @param tempo
	* @throws BaseException
	*/
	public void init(int tempo) throws BaseException {
		
		midiTrack.add(new MidiEvent(PrileRoMessage.getSongStartedMessage(channel), 0));
		midiTrack.add(new MidiEvent(MidiConstants.getSetTempoMetaMessage(tempo), 0));
	}
	
	/**
	* Must be called for initialization of each track
	* 
	* @param tempo
	* @param key
	* @param meter
	* @throws BaseException
	*/
	public void init(int tempo, Keys key, int meter) throws BaseException {
		// Tempo, key signature and time signature also go at tick 0.
		midiTrack.add(new MidiEvent(PrileRoMessage.getSongStartedMessage(channel), 0));
		midiTrack.add(new MidiEvent(MidiConstants.getSetTempoMetaMessage(tempo), 0));
		midiTrack.add(new MidiEvent(MidiConstants.getKeySigMetaMsg(key.getMidiKeyCode(), key.getTonality()), 0));
		midiTrack.add(new MidiEvent(MidiConstants.getTimeSigMetaMsg(meter), 0));
	}
	
	/**
	* @param position
	*            the last position to set
	*/
	public void setPosition(int position) {
		this.lastPosition = position;
	}
	
	/**
	 * Add note to the track
	 * 
	 * @param position
	 *            start of the note
	 * @param noteLength
	 * @param midiToneNumber
	 *            tone number
	 * @throws BaseException
	 */

	public void addNote(int position, int noteLength, int midiToneNumber) throws BaseException {
		// This overload adds no cue and leaves lastPosition unchanged.
		addNoteToMidiTrack(position, noteLength, midiToneNumber);
	}
	
	/**
	 * Add note to the track,
	 * 
	 * notePlayedMessage position is set to the start of the note
	 * 
	 * @param position
	 *            start of the note
	 * @param noteLength
	 * @param midiToneNumber
	 *            tone number
	 * @param prileRo
	 * @throws BaseException
	 */

	public void addNote(int position, int noteLength, int midiToneNumber, PrileRo prileRo) throws BaseException {

		addNoteToMidiTrack(position, noteLength, midiToneNumber);

		// A null prileRo adds sound only. The cue carries the serial number so receivers can
		// match the note.
		if (prileRo != null)
			addNotePlayedMessage(position, prileRo);
		// lastPosition holds the start tick of the last note added, not its end.
		lastPosition = position;

	}
	
	/**
	 * Add NotePlayedMessage to the track
	 * for each new prileRo
	 * 
	 * @param position
	 *            start of the note
	 * @param prileRo
	 * @throws BaseException
	 */
	public void addNotePlayedMessage(int position, PrileRo prileRo) throws BaseException {
		midiTrack.add(new MidiEvent(PrileRoMessage.getNotePlayedMessage(prileRo.getSerialNumber(), channel), position));
		lastPosition = position;
	}
	
	/**
	* Add NotePlayedMessage to the track
	* for each new prileRo
	* 
	* @param position
	*            start of the note
	* @param noteNumber - serial note number
	* @throws BaseException
	*/
	public void addNotePlayedMessage(int position, int noteNumber) throws BaseException {
		midiTrack.add(new MidiEvent(PrileRoMessage.getNotePlayedMessage(noteNumber, channel), position));
		lastPosition = position;
	}
	
	/**
	* Set different instrument
	* @param midiInstrument MIDI instrument number
	* @param position
	* @throws BaseException
	 */
	public void setInstrument(int midiInstrument, int position) throws BaseException {
		// Leaves lastPosition unchanged.
		midiTrack.add(new MidiEvent(MidiConstants.getInstrChangeShortMsg(midiInstrument, channel), position));
		
	}
	
	/**
	 * @param startTick
	 * @param tickLength
	 * @param tone
	 * @throws BaseException
	 */
	private void addNoteToMidiTrack(int startTick, int tickLength, int tone) throws BaseException {
		// Tones of 0 or less, such as rests, add no events, though a cue can still be added for
		// them. Note-off falls at startTick + tickLength. For example, start 960 and length 480
		// give 1440.
		if (tone > 0) {
			midiTrack.add(new MidiEvent(MidiConstants.getNoteStart(tone, channel), startTick));
			midiTrack.add(new MidiEvent(MidiConstants.getNoteStop(tone, channel), startTick + tickLength));
		}
	}
	
	/**
	* Add end of song message to the track
	* 
	* @throws BaseException
	* @see com.prilero.snd.PrileRoMessage#END_OF_TRACK
    */
	public void addEndOfSongMessage(int position) throws BaseException {
		// Placed at the given position. lastPosition is unchanged.
		midiTrack.add(new MidiEvent(PrileRoMessage.getEndOfSongMessage(channel), position));
	}
	
	
	/**
	* 
	* @return lastPosition
	* @throws BaseException
    */

	public int getLastPosition() throws BaseException {
		return lastPosition;
	}

}
