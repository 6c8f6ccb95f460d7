package com.prilero.snd;

import com.prilero.model.Keys;
import com.prilero.model.PrecussionKeys;
import com.prilero.util.BaseException;
import com.prilero.util.Util;

import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiConstants
{
	final static public int HARMONY_CHANNEL = 1;
	final static public int MELODY_CHANNEL  = 0;
	final static public int METRO_CHANNEL = 9;                  // All instruments in channel 10 (9 counted from 0) are based on midi notes
	final static public int METRO_INSTRUMENT = PrecussionKeys.Cowbell.getMidiVoiceNumber();
	final static public int ZERO_TIME = 0;
	// best starting case is the fret is the half distance between a and c
	// we'll fix that by subrtacting 8 and adding 60
	final static public int FRET_OF_C = 8;  
	final static public int DEFAULT_VOLUME = 127;
	/**
	 * Standard MIDI meta event type bytes, passed as the type to getMetaMessage: 6 marker, 81 set
	 * tempo, 7 cue point, 88 time signature, 89 key signature.
	 */
	final static public byte Marker = 6;          // type byte
	final static public byte Tempo  = 81;         // type byte
	final static public int DAMPER_PEDAL = 64;
	final static public int DAMPER_ON = 127;
	final static public int DAMPER_OFF = 0;
	final static public int  END_OF_TRACK = 47;       // type Hex X'2F' byte
	final static public int MIDDLE_C = 60;
	final static public byte CueText = 7;            // type byte
	final static public int MAJOR = 0;
	final static public int MINOR = 1;
	final static public int DEFAULT_RESOLUTION = 16;  // number of events per quarter note
	final static public byte KeySig = 89;             // type is byte value of X'59'
	final static public byte TimeSig = 88;            // type is byte value of X'58'
	final static public int META = 0xFF;              // status byte value
	
	static public Logger LOGGER = Logger.getLogger("");
	// MIDI notes and octaves are always arranged
	// by note within the octave- 
	// thus, any note starting from zero position on 
	// is always the blank note of the the octave
	final static public int MIDI_BLANK = 0;
	/**
	 * Semitones per octave, so a MIDI note number modulo 12 gives its position within the octave.
	 */
	final static public int MIDI_OCTAVE = 12;


	/**
	 * return a meta message for the Sequence
	 * @param meter
	 * @return
	 */
	public static MetaMessage getTimeSigMetaMsg(int meter) throws BaseException
	{
		byte[] data = new byte[4];

		// The denominator is stored as a power of two, so 2 means 2^2 = 4, a quarter note. For
		// example, meter 3 gives 3/4. A meter above 127 wraps negative in the byte cast.
		data[0] = (byte)meter;    // numerator
		data[1] = (byte)2;        // denominator - 0 = whole, 1= half, 2 = quarter
		data[2] = 16;             // times to recute metronome click
		data[3] = 8;              // 32nd notes per quater

		return getMetaMessage(TimeSig, 4, data);
	}

	/**
	 * return a meta message for the Sequence
	 * @param keyRelToC
	 * @param majMin
	 * @return
	 */
	public static MetaMessage getKeySigMetaMsg(int keyRelToC, int majMin) throws BaseException
	{
		byte[] data = new byte[2];

		// A negative count (flats in the MIDI key signature format) survives the byte cast, so -3
		// stays -3.
		data[0] = (byte)keyRelToC;    // number of sharps or flats
		data[1] = (byte)majMin;       // major or minor (0 major, 1 minor)

		return getMetaMessage(KeySig, 2, data);
	}

	/**
	 * @param cmd the specific command
	 * @param len length of data
	 * @param data byte array with data for the message
	 * @return
	 * @throws BaseException
	 */
	private static MetaMessage getMetaMessage(byte cmd, int len, byte[] data)
	                                                                                  throws BaseException
	{
		MetaMessage mm = null;
		try
		{
			mm = new MetaMessage();
			// InvalidMidiDataException from setMessage is rethrown as BaseException naming the
			// type byte.
			mm.setMessage(cmd, data, len);
		} catch (InvalidMidiDataException e)
		{
			throw new BaseException(e, "Failed to create MetaMessage for Command of " + cmd );
		}

		return mm;
	}

	public static MetaMessage getSetTempoMetaMessage(int newTempo)
	                                                                               throws BaseException
	{
		int    lenInHex = 0;
		long   microSecPerMinute = 60000000;
		long   microSecPerQuaterNote = 0;
		// Microseconds per quarter note; for example, tempo 120 gives 60000000 / 120 = 500000. A
		// tempo of 0 throws ArithmeticException.
		microSecPerQuaterNote = microSecPerMinute / newTempo;

		String hexString = Long.toHexString(microSecPerQuaterNote);
		lenInHex = hexString.length();
		// Pad to an even digit count so the string splits into whole bytes: 500000 is 7a120,
		// padded to 07a120.
		if (lenInHex % 2 != 0)
		{
			hexString = '0' + hexString;
		}

		lenInHex = hexString.length()/2;
		byte[] data = new byte[lenInHex];
		int jnx = 0;
		String tmp = null;
		// Two hex digits per byte, most significant first: 07a120 gives 0x07, 0xA1, 0x20, a 3-byte
		// payload.
		for (int inx = 0; inx < lenInHex; inx++)
		{
			tmp = hexString.substring(jnx, jnx + 2);
			Integer i = Integer.parseInt(tmp,16);
			// byteValue keeps the low 8 bits, so 0xA1 (161) is stored as -95 with the same bit
			// pattern.
			data[inx] = i.byteValue();
			jnx +=2;
		}

		return getMetaMessage(Tempo, lenInHex, data);
	}

	/**
	 * return a meta message for a marker
	 * @param payload
	 * @return
	 * @throws BaseException
	 */
	public static MetaMessage getMarkerMetaMessage(int payload)
	                                                                            throws BaseException
	{
		byte[] data = new byte[1];

		data[0] = (byte)payload;

		return getMetaMessage(Marker, 1, data);
	}

	/**
	 * This method will return a ShortMessage that reflects an instrument change
	 * @param instrument the voice number to set
	 * @param channel the channel to set the voice
	 * @return
	 * @throws BaseException
	 */
	public static ShortMessage getInstrChangeShortMsg(int instrument, int channel)
	                                                                                       throws BaseException
	{
		ShortMessage sm = null;

		try
		{
			sm = new ShortMessage();
			// Program change has one data byte, so the trailing 0 is ignored. An instrument or
			// channel outside the MIDI ranges becomes a BaseException.
			sm.setMessage(ShortMessage.PROGRAM_CHANGE, channel, instrument, 0);
		} catch (InvalidMidiDataException e)
		{
			throw new BaseException(e," Failed to create ShortMessage for instrument " + instrument);
		}

		return sm;
	}
	
	/**
	 * Function to emmit an event to turn tone on midi synthesisizer 
	 * @param tone
	 * @param channel
	 * @return ShortMessage
	 * @throws BaseException
	 */
	public static ShortMessage getNoteStart(int tone, int channel)
	                                                         throws BaseException
	{
		ShortMessage sm = null;

		try
		{
			sm = new ShortMessage();
			// Velocity is always DEFAULT_VOLUME, the MIDI maximum of 127.
			sm.setMessage(ShortMessage.NOTE_ON, channel, tone, MidiConstants.DEFAULT_VOLUME);
		} catch (InvalidMidiDataException e)
		{
			throw new BaseException(e," Failed to create ShortMessage for tone " + tone );
		}

		return sm;
	}
	
	/**
	 * Function to stop a tone on the midi synthesizer
	 * @param tone
	 * @param channel
	 * @return ShortMessage
	 * @throws BaseException
	 */
	public static ShortMessage getNoteStop(int tone, int channel)
	throws BaseException
	{
     ShortMessage sm = null;
     
     try
     {
    	 sm = new ShortMessage();
    	 sm.setMessage(ShortMessage.NOTE_OFF, channel, tone, MidiConstants.DEFAULT_VOLUME);
     } catch (InvalidMidiDataException e)
     {
    	 throw new BaseException(e, " Failed to create ShortMessage for tone " + tone);
     }
    
		return sm;
	}

  /**
   * Will print the contents of the event- can be used during debugging
   * @param e
   */
  public static void printMidiEventinfo(MidiEvent e)
   {
	  long tick = e.getTick();
	  MidiMessage msg = e.getMessage();
	  
	  System.out.print(""+tick + "," +  MidiConstants.getMidiMessageDesc(msg));
	  System.out.print('\n');
   }

  /**
   * @param msg
   * @return a String that describes the message- mainly written for Short (channel) and Meta (Global) messages for Debugging
   */
  public static String getMidiMessageDesc(MidiMessage msg) 
  {
	  String desc = null;
	  byte[] data = msg.getMessage();
	  int status = data[0];
	  String statusDesc = Integer.toString(status);
	  String name = msg.getClass().getName();
	  String typeDesc = null;
	  
	  if (msg instanceof ShortMessage)
	  {
	      ShortMessage smsg = (ShortMessage)msg;
	      int chan = smsg.getChannel();

	      int cmd = smsg.getCommand();
	      statusDesc = Util.getFieldName(smsg, null, cmd);
	      desc = name + "," + statusDesc + "," + chan + "," + data[1];
	  }
	  else if (msg instanceof MetaMessage)
	  {
		  statusDesc = "META";
		  // For meta messages data[0] is the 0xFF status byte, and data[1] is the meta type.
		  typeDesc = Util.getFieldName(MidiConstants.class, null, data[1]);  // sub type
		  desc = name + "," + statusDesc  + "," + typeDesc;
		  // Starts at index 0, so the status and type bytes are printed along with the payload.
		  for (int knx = 0; knx < data.length; knx++)
		  {
			  int i = data[knx];
			  desc += "," + Integer.toString(i);
		  }
	  }
	  
	  // Stays null for messages that are neither ShortMessage nor MetaMessage.
	  return desc;
  }
  
  /**
   * When testing- print the sequence in a form that shows notes as they are supposed to sound
   * @param sequence
   */
  public static void printTNSequenceInfo(Sequence sequence)
  {
	  long startTick = 0;
	  long length = 0;
	  Track[] tracks = sequence.getTracks();
	  int  num = tracks.length;
	  
	  for (int jnx = 0; jnx < num; jnx++)
	  {
		  System.out.println("Printing Track " + jnx + " of " + num);
	        for (int inx = 0; inx < tracks[jnx].size(); inx++)
	        {
	            MidiEvent e = tracks[jnx].get(inx);
	        	  long tick = e.getTick();
	        	  MidiMessage msg = e.getMessage();
	        	  byte[] data = msg.getMessage();
	        	  int status = msg.getStatus();
	        	  String statusDesc = Integer.toString(status);
	        	  Class<?> c = msg.getClass();
	        	  String name = c.getName();
	        	  String typeDesc = null;
	        	  MidiConstants constants = new MidiConstants();
	        	  
	        	  if (msg instanceof ShortMessage)
	        	  {
	        	      ShortMessage smsg = (ShortMessage)msg;
	        	      int chan = smsg.getChannel();

	        	      int cmd = smsg.getCommand();
	        	      statusDesc = Util.getFieldName(smsg, null, cmd);
	        	      // Each NOTE_OFF is paired with the most recent NOTE_ON across all channels
	        	      // and tracks, so durations are only accurate for notes that do not overlap.
	        	      if (cmd == ShortMessage.NOTE_ON)
	        	      {
	        	    	  startTick = tick;
	        	      }
	        	      else if (cmd == ShortMessage.NOTE_OFF)
	        	      {
	        	    	  length = tick-startTick;
	        	    	  System.out.println("At " + startTick + ", tone " + data[1] + " duration " + length);
	        	      }
	        	      else if (cmd == ShortMessage.PROGRAM_CHANGE)
	        	      {
	        	    	  System.out.println("At " + tick + " Instrument Change to " + data[1]);
	        	      }
	        	      else if (cmd == MidiConstants.Tempo)
	        	      {
	        	    	  System.out.println("At " + tick + ", Tempo Change");
	        	      }
	        	      else
	        	      {
	        	    	  System.out.println("At " + tick + "," + name + "," + statusDesc + "," + chan + "," + data[1]);
	        	      }
	        	  }
	        	  else if (msg instanceof MetaMessage)
	        	  {
	        		  statusDesc = Util.getFieldName(msg, null, status);	  
	        		  typeDesc = Util.getFieldName(constants, null, data[1]);
	        		  if (msg instanceof PrileRoMessage)
	        		  {
	        			  PrileRoMessage tnMsg = new PrileRoMessage(msg);
	        			  System.out.println("At " + tick + ", " + tnMsg.toString());
	        		  }
	        		  else
	        		  {
		          	      System.out.print("At " + tick + " ," + name + "," + statusDesc + "," + typeDesc);
		        		  // Starts at 1, skipping the 0xFF status byte but still printing the type
		        		  // byte.
		        		  for (int knx = 1; knx < data.length; knx++)
		        		  {
		        			  int i = data[knx];
		        			  System.out.print("," + Integer.toString(i));
		        		  }
		        		  System.out.print('\n');
	        		  }
	        	  }
	        	    
	        }
	  }
  }

	/**
	 * This method returns the base tone number relative to the MidiKey object that represents the tone C in the key
	 * @param key
	 * @return
	 */
	public static int getBaseToneOfKey(Keys key)
	{
		return getBaseToneOfFret(key.getFret());
	}

	/**
	 * Fret 8 (FRET_OF_C) maps to 60 (MIDDLE_C), and each fret step is one semitone; for example,
	 * fret 10 gives 62 and fret 0 gives 52.
	 */
	public static int getBaseToneOfFret(int fret)
	{
		// best starting case is the fret is the half distance between a and c
		// we'll fix that by subrtacting 8 and add 60
		return fret-MidiConstants.FRET_OF_C + MidiConstants.MIDDLE_C;
	}
}
