package com.prilero.snd;

import com.prilero.util.BaseException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;

/**
 * Custom Midi message class
 * 
 */
public class PrileRoMessage extends MetaMessage {
	/**
	 * Midi channel
	 */
	private int channel = 0;
	
	/**
	 * action - acton to be taken
	 * 
	 * NOTE_PLAYED_ACTION = note nubmer
	 * COMMAND_ACTION = command code
	 */
	private int action = 0;
	
	/**
	 * For action = NOTE_PLAYED_ACTION
	 */
	private int noteNumber = 0;
	
	/**
	 * for action = COMMAND_ACTION
	 */
	private int command = 0;
	
	/**
	 * NOTE_PLAYED_ACTION action code
	 */
	public static final int NOTE_PLAYED_ACTION = 0;
	
	/**
	 * COMMAND_ACTION action code
	 */
	public static final int COMMAND_ACTION = 1;
	
	/**
	 * index for the noteNumber
	 */
	private static int indexOfData = 2;
	
	/**
	 * END_OF_TRACK 'constant' for command action
	 */
	public static final int END_OF_TRACK = 1;
	
	/**
	 * PLAYBACK_STARTED 'constant' for command action
	 */
	public static final int PLAYBACK_STARTED = 2;
	
	/**
	 * @param data
	 * @throws BaseException
	 */
	PrileRoMessage(byte[] data) throws BaseException {
		super();
		/* invoke super's method to set message object */
		try {
			// Type 0x07 is the MIDI cue-point meta event, which the listener matches on. Data
			// layout: channel, action, then a payload.
			setMessage(MidiConstants.CueText, data, data.length);
		} catch (InvalidMidiDataException e) {
			throw new BaseException(e, "Failed to create CueText Mesasage for data ");
		}
	}
	
	/**
	 * @param m
	 */
	PrileRoMessage(MetaMessage m) {
		super();
		byte[] b = m.getData();
		/* retrieve channel number from the message: */
		channel = (int) b[0];
		
		/* retrieve action code from the message: */
		action = (int) b[1];
		
		if (action == NOTE_PLAYED_ACTION) {
			/* retrieve note number from the message: */
			byte[] number = new byte[b.length - indexOfData];
			for (int inx = 0; inx < number.length; inx++) {
				number[inx] = b[inx + indexOfData];
			}
			String message = new String(number);
			noteNumber = Integer.parseInt(message, 16);
		} else {
			command = (int) b[2];
		}
		
	}
	
	/**
	 * @param m the midi message to decode
	 */
	public PrileRoMessage(MidiMessage m) {
		// Decodes the full message: 0xFF, type, length, then data. The length is read from a
		// single byte, which holds while the data is shorter than 128 bytes.
		int messageLength = 0;
		byte[] b = m.getMessage();
		
		// A message that is not a cue point leaves every field 0, which reads as
		// NOTE_PLAYED_ACTION with note 0.
		if (b[1] == MidiConstants.CueText) {
			messageLength = (int) b[2];
			/* retrieve channel number from the message: */
			channel = (int) b[3];
			
			/* retrieve action code from the message: */
			action = (int) b[4];
			
			if (action == NOTE_PLAYED_ACTION) {
				/* retrieve note number from the message: */
				byte[] number = new byte[messageLength - 2];
				for (int inx = 0; inx < number.length; inx++) {
					number[inx] = b[inx + 5];
				}
				String message = new String(number);
				noteNumber = Integer.parseInt(message, 16);
			} else {
				// Actions other than the two known codes leave command at 0.
				if (action == COMMAND_ACTION) {
					command = (int) b[5];
				}
			}
			
		}
		
	}
	
	/**
	 * @param channel
	 * @return
	 * @throws BaseException
	 */
	public static PrileRoMessage getSongStartedMessage(int channel) throws BaseException {
		
		// Data is three bytes: channel, COMMAND_ACTION, then the command code. The channel is
		// truncated to one byte.
		byte[] data = new byte[3];
		data[0] = (byte) channel;
		data[1] = (byte) COMMAND_ACTION;
		data[2] = (byte) PLAYBACK_STARTED;
		
		return new PrileRoMessage(data);
	}
	
	/**
	 * @param channel
	 * @return
	 * @throws BaseException
	 */
	public static PrileRoMessage getEndOfSongMessage(int channel) throws BaseException {
		
		byte[] data = new byte[3];
		data[0] = (byte) channel;
		data[1] = (byte) COMMAND_ACTION;
		data[2] = (byte) END_OF_TRACK;
		
		return new PrileRoMessage(data);
	}
	
	/**
	 * @param noteNumber serial number of the tone note being played
	 * @param channel
	 * @return
	 * @throws BaseException
	 */
	public static PrileRoMessage getNotePlayedMessage(int noteNumber, int channel) throws BaseException {
		
		// Serial 300 becomes "12c", giving data channel, 0, '1', '2', 'c'. A negative serial
		// becomes 8 hex digits, which Integer.parseInt(…, 16) cannot read back, so serial numbers
		// must be non-negative.
		String numInHex = Integer.toHexString(noteNumber);
		byte[] number = numInHex.getBytes();
		
		byte[] data = new byte[number.length + indexOfData];
		data[0] = (byte) channel;
		data[1] = (byte) NOTE_PLAYED_ACTION;
		for (int inx = 0; inx < number.length; inx++) {
			data[inx + indexOfData] = number[inx];
		}
		
		return new PrileRoMessage(data);
	}
	
	/**
	 * 
	 */
	void print() {
		System.out.println("Note number: " + noteNumber + " on track " + channel);
	}
	
	/**
	 * @return
	 */
	public String toString() {
		if (action == NOTE_PLAYED_ACTION) {
			return "PrileRoMessage(CueText): NOTE_PLAYED_ACTION number: " + noteNumber + " on channel " + channel;
		} else
			switch (command) {
				case END_OF_TRACK:
					return "PrileRoMessage(CueText): END_OF_TRACK on channel " + channel;
				case PLAYBACK_STARTED:
					return "PrileRoMessage(CueText): PLAYBACK_STARTED on channel " + channel;
				default:
					return "PrileRoMessage(CueText): Action: " + action + " Command: " + command + " on channel " + channel;
			}
	}
	
	/**
	 * @return the 'channel' field
	 */
	public int getChannel() {
		return channel;
	}
	
	/**
	 * @param track the 'channel' field to set
	 */
	public void setChannel(int track) {
		this.channel = track;
	}
	
	/**
	 * @return the 'noteNumber' field
	 */
	public int getNoteNumber() {
		return noteNumber;
	}
	
	/**
	 * @param noteNumber the 'noteNumber' field to set
	 */
	public void setNoteNumber(int noteNumber) {
		this.noteNumber = noteNumber;
	}
	
	/**
	 * @return the 'action' field
	 */
	public int getAction() {
		return action;
	}
	
	/**
	 * @return the 'command' field
	 */
	public int getCommand() {
		return command;
	}
	
	/**
	 * @return true if the action is COMMAND_ACTION with the END_OF_TRACK command
	 */
	public boolean isEndOfTrack() {
		return getAction() == COMMAND_ACTION && getCommand() == END_OF_TRACK;
	}
	
}
