/*
 * Loads a MIDI file into a Sequence and prints its events to standard output, one track at a time.
 * main reads the path from the first argument, calls loadFromMidi, then printTNSequenceInfo, which
 * needs the sequence loaded first; play also uses that sequence. Short messages print note
 * durations, program changes or raw fields; meta messages print type names and bytes, and a
 * key-signature event sets the key field.
 */
package com.prilero.test;

import com.prilero.model.Instruments;
import com.prilero.model.Keys;
import com.prilero.snd.MidiConstants;
import com.prilero.snd.MidiSystemHandler;
import com.prilero.snd.PrileRoMessage;
import com.prilero.util.BaseException;
import com.prilero.util.Util;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiParser {
  /**
   * Null until loadFromMidi succeeds; printTNSequenceInfo and play both read it.
   */
  Sequence sequence = null;
  /**
   * Set by printTNSequenceInfo from the last key-signature meta event it meets.
   */
  Keys key = null;
  int tempo = 0;
  Instruments instrument = null;
  
  public static void main(String [] args)  {
    MidiParser parser = new MidiParser();
    try {
      parser.loadFromMidi(args[0]);
      parser.printTNSequenceInfo();
    } 
    catch ( BaseException e) {
      e.print();
    }
    
  }
  public void play() throws BaseException {
    MidiSystemHandler system = new MidiSystemHandler();
    system.open();
    system.play(sequence, 120);
    
    
  }
  /**
   * Wraps a bad MIDI format and an unreadable file in BaseException with different messages; on
   * failure sequence keeps its old value.
   */
  public void loadFromMidi(String filename) throws BaseException 
  {
    try {
        sequence = MidiSystem.getSequence(new File(filename));
     } catch (InvalidMidiDataException e) {
       throw new BaseException(e,"Error loading MIDI in file " + filename);
     } catch (IOException e) {
       throw new BaseException(e,"Error loading file " + filename);
     }
  }
/**
 * Requires a loaded sequence. Each tone keeps its own start tick, so a note-off is timed from the
 * latest note-on of the same tone.
 */
public  void printTNSequenceInfo() {
  // Indexed by the note number in data[1], 0 to 127, so there is one slot per key; slots start at
  // 0, so a note-off with no earlier note-on measures from tick 0.
  long[] startTick = new long[128];
  long length = 0L;
  
  
  /*
   *  a sequence can have one or more tracks
   */
  Track[] tracks = sequence.getTracks();
    
  int num = tracks.length;
  /*
   *  outer loop each track
   */
  for (int jnx = 0; jnx < num; jnx++) {
    System.out.println("Printing Track " + jnx + " of " + num);
    
    /*
     *  inner loop each event in track
     */
    
    for(int inx = 0; inx <  tracks[jnx].size(); inx++) {
      MidiEvent e =  tracks[jnx].get(inx);
      long tick = e.getTick();
      MidiMessage msg = e.getMessage();
      byte [] data = msg.getMessage();
      int status = msg.getStatus();
      String statusDesc = Integer.toString(status);
      Class<?> c = msg.getClass();
      String name = c.getName();
      String typeDesc = null;
      // Passed to Util.getFieldName below to name a meta message's type byte.
      MidiConstants constants = new MidiConstants();
      
      if( msg instanceof ShortMessage ) {
        ShortMessage smsg = (ShortMessage)msg;
        int chan = smsg.getChannel();
        int cmd = smsg.getCommand();
        statusDesc = Util.getFieldName(smsg, null, cmd);
        
        // Commands are the status high nibble without channel.
        if (cmd == ShortMessage.NOTE_ON) {
          // play
          startTick[data[1]] = tick;
          
        }
        else
        if (cmd == ShortMessage.NOTE_OFF) {
          // stop
          length = (tick - startTick[data[1]]);
          // For tone 60 on at tick 480 and off at 960, prints "At 480, tone 60 duration 480".
          System.out.println("At " + startTick[data[1]] + ", tone " + data[1] + " duration " + length) ;
          
        }
        else
        if (cmd == ShortMessage.PROGRAM_CHANGE) {
          // Instrument change
         System.out.println("At " + tick + " Instrument Change to " + data[1]) ;
        }
        else
         if ( cmd == MidiConstants.Tempo) {
          // Tempo change
         System.out.println("At " + tick + ", Tempo Change");
        }
           else {
        

        // Any other short command prints tick, class name, command name, channel and the first
        // data byte.
        System.out.println( "At " + tick + "," 
        + name + "," 
        + statusDesc + "," 
        + chan + ","
        + data[1]);
        
        } 
        
      }
      else
      if( msg instanceof MetaMessage )
      {
        // byte 0 is Status byte
        
        statusDesc = Util.getFieldName(msg, null, status);
      
        // byte 1 is message type
        typeDesc = Util.getFieldName(constants, null, data[1]);
        
        // data[1] is the meta type.
        int messageType = data[1];
         // data[3] is the first byte after status, type and one length byte, handed to
         // Keys.getKeyByMidiCode.
         if (messageType == MidiConstants.KeySig) {
          key = Keys.getKeyByMidiCode(data[3]);
        }
        if ( messageType == MidiConstants.Tempo ) {
        
         
           // This local String hides the int field tempo, which the method never changes.
           String tempo = new String(); 
          int i = 0;
          // Builds one hex string from every byte after the type and length bytes, padding bytes
          // below 0x10 to two digits; bytes 07 A1 20 give "07a120".
          for (int knx = 0; knx < data.length-3; knx++ ) {
            i = data[knx+3] & 0xFF;
            String tmp = Integer.toHexString(i);
            if (tmp.length() < 2) {
              tempo = tempo + "0" + tmp;
            }
            else
              tempo = tempo + tmp;
          }
          // Reads the hex string as one number, so 07a120 becomes 500000; print adds no newline,
          // so the value runs into the line printed next.
          long l = Long.parseLong(tempo,16);
          System.out.print(l);
          
     
        }
      // This test sits inside the meta branch; messages that are neither short nor meta print
      // nothing.
      if (msg instanceof PrileRoMessage) {
        PrileRoMessage tnMsg = new PrileRoMessage(msg); 
        
        System.out.println("At " + tick + ", " + tnMsg.toString());
      
        
      }
      else {
        
        System.out.print( "At " + tick + " ," + name + "," 
                            + statusDesc + ","
                            + typeDesc);
                          
        // Starts at 1 to skip the status byte, so type and length bytes print too; bytes are
        // signed, so 0xFF prints as -1.
        for (int knx = 1; knx < data.length; knx++ ) {
          int i = data[knx];
          System.out.print("," + Integer.toString(i));
        }
        System.out.print('\n');
        } 
      
        }
    }
    
  }
 }

}
