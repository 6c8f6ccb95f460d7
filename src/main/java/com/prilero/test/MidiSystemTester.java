/*
 * Test harness on top of MidiSystemHandler that works on the inherited sequencer and synthesizer
 * fields. init can pick any installed device as the synthesizer; open then attaches a fresh
 * unconnected sequencer to it, after which addListener, preLoad, playTone2 and the soundbank
 * loaders act on that pair. The info methods and printSystemInfo build text reports of devices,
 * soundbanks and instruments, and the static helpers load a Sequence from a file or write one to
 * bytes. main only loads and prints out.mid before waiting and closing.
 */
package com.prilero.test;

import com.prilero.snd.MidiConstants;
import com.prilero.snd.MidiSystemEventListener;
import com.prilero.snd.MidiSystemHandler;
import com.prilero.util.BaseException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

/**
 * Test harness that opens MidiSystemHandler's sequencer and synthesizer its own way.
 * loopUntilDone blocks while done is false; addListener clears it and close sets it.
 */
public class MidiSystemTester extends MidiSystemHandler {
  
  boolean preLoad = true;
  /**
   * Set by init to the chosen device, which also becomes synthesizer; open opens it only while
   * synthesizer is null.
   */
  MidiDevice outputDevice = null;
  /**
   * Starts true, so loopUntilDone returns at once unless addListener has cleared it.
   */
  boolean done = true;
  
  /**
   * index selects from MidiSystem's device list; an out-of-range index, or a device that is not a
   * Synthesizer, throws unwrapped, since only MidiUnavailableException becomes BaseException. The
   * device is not opened here; open does that.
   */
  public void init(int index) throws BaseException {
    try {
      MidiDevice.Info[] devices = MidiSystem.getMidiDeviceInfo();
      outputDevice  = MidiSystem.getMidiDevice( devices[index]);
      synthesizer = (Synthesizer) outputDevice;
      // info looks the device up again and may throw BaseException, which init passes on.
      System.out.println("Changed outputDevice device to " + info( devices[index]));
    } catch (MidiUnavailableException e) {
      throw new BaseException(e, "Error init Midi System");
    }
  }
  /**
   * Get sequence as byte stream
   * 
   */
  
  public static byte[] getMIDISequenceData(Sequence sequence) throws BaseException {
    
    
    // Writes in the first file type MidiSystem can write for this sequence; if there is none, only
    // an error line is printed and an empty array is returned.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
    try {
      int[] allowedTypes = MidiSystem.getMidiFileTypes(sequence);
      
      if (allowedTypes.length == 0) {
        System.err.println("No supported MIDI file types.");
      } 
      else {
        MidiSystem.write(sequence, allowedTypes[0], baos);
      }
    } 
    catch (IOException e) {
      throw new BaseException(e, "Can not output to byte array ");
    }
    
    return baos.toByteArray();
  }
  
/**
 * Load from  MIDI file and Returns a sequence
 * @throws BaseException 
 */
  public static Sequence loadFromMidi(String filename) throws BaseException{
    
    try {
      // Same loading and error messages as MidiParser.loadFromMidi, but returns the sequence
      // instead of storing it.
      return  MidiSystem.getSequence(new File(filename));
    } catch (InvalidMidiDataException e) {
      throw new BaseException(e,"Error loading MIDI in file " + filename);
    } catch (IOException e) {
      throw new BaseException(e,"Error loading file " + filename);
    }
    
    
    
  }
  public void open() throws BaseException {
    try {
      
      // Any earlier open sequencer is closed first, so calling open again replaces it instead of
      // leaving it running.
      if( sequencer != null && sequencer.isOpen()) {
        sequencer.close();
      } 
      
      // false asks for a sequencer not wired to the default synthesizer, so the wiring below
      // decides where it plays.
      sequencer = MidiSystem.getSequencer(false);
    
      sequencer.open();
    
      // synthesizer must be non-null by the wiring step, which calls its getReceiver.
      if (synthesizer == null) {
       
        
        if (outputDevice != null) {
          outputDevice.open();
          
        }
      } 
      else if (!synthesizer.isOpen()) {
        synthesizer.open();
        
      }
      
      // Routes the sequencer's output into synthesizer; each open call takes a new transmitter and
      // receiver.
      sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
    } catch (MidiUnavailableException e) {
      throw new BaseException(e, "Midi Unavailable");
    }
    
  }
  
  /**
   * Must run after open, since it registers on sequencer; clearing done makes loopUntilDone block
   * until done is set again.
   */
  public void addListener() {
    MidiSystemEventListener midiListener = new MidiSystemEventListener(null, this);
    sequencer.addMetaEventListener(midiListener);
    done = false;
  }
  
  
  /**
   * Closes only what is open, so repeated calls do nothing more; setting done releases
   * loopUntilDone.
   */
  public void close() {
    
    if( sequencer != null && sequencer.isOpen()) {
      sequencer.close();
    }
    if( synthesizer != null && synthesizer.isOpen()) {
      synthesizer.close();
    }
    done = true;
  }
  
  /**
   * inst is one-based: inst 1 loads instruments[0]. Only 0 < inst <= length is accepted, so with
   * 128 instruments, 1 to 128 load and anything else is just printed.
   */
  public void preLoad(int inst) {
    Instrument[] instruments = null;
    
    Soundbank sb = synthesizer.getDefaultSoundbank();
    
    // With no default soundbank, nothing is loaded or printed.
    if(sb != null)
    {
      instruments = synthesizer.getDefaultSoundbank().getInstruments();
      
      if( inst > 0 && instruments.length >= inst) {
        synthesizer.loadInstrument(instruments[inst - 1]);
    
      }
      else {
        System.out.println("Requested instrument number " + inst);
      
      }
    }

   
  }
  /**
   * Stops playback but neither closes devices nor sets done, so loopUntilDone keeps waiting.
   */
  public void stop () {
    if( sequencer != null && sequencer.isOpen()) {
      sequencer.stop();
    }
  }
  
  /**
   * Header lines, then one line per instrument from info(Instrument[]).
   */
  public String info( Soundbank soundbank ) {
    StringBuffer buffer = new StringBuffer();
    
    buffer.append( "Soundbank name: " + soundbank.getName()+ "\n" );
    buffer.append( "Soundbank version: " + soundbank.getVersion()+ "\n" );
    buffer.append( "Description: " + soundbank.getDescription()+ "\n" );
    buffer.append( "Author:  " + soundbank.getVendor() + "." + "\n" );
    
    buffer.append( "Number of instruments: " +
    soundbank.getInstruments().length + "\n\n" );
    
    buffer.append( info(soundbank.getInstruments()) );
    
    return buffer.toString();
    
  }
  
  public String info( Instrument[] instruments ) {
    StringBuffer buffer = new StringBuffer();
    for(int inx = 0; inx < instruments.length; inx++) {
      // The leading number is the array position, which need not equal the Patch program number.
      buffer.append( inx + " " + instruments[inx].getName() + " " +
      "Bank=" + instruments[inx].getPatch().getBank()+ " " +
      "Patch=" + instruments[inx].getPatch().getProgram() + "\n");
    }
    
    return buffer.toString();
    
  }
  
  public String info( MidiDevice.Info midiDeviceInfo ) throws BaseException{
    
    StringBuffer buffer = new StringBuffer();
    
    // The name line needs only the info; the device itself is fetched, not opened, to read its
    // receiver and transmitter limits.
    buffer.append("\n" + midiDeviceInfo.getName() + " : " 
      + midiDeviceInfo.getDescription() + 
    " by " + midiDeviceInfo.getVendor() + "\n");
    MidiDevice midiDevice;
    try {
      midiDevice = MidiSystem.getMidiDevice( midiDeviceInfo );
      
      // This names the class of the Info object, not of the device.
      buffer.append("Class: " + midiDeviceInfo.getClass().getName() + "\n");
      buffer.append("Max Rcv: " + midiDevice.getMaxReceivers() + "\n");
      buffer.append("Max Trn: " + midiDevice.getMaxTransmitters() + "\n");
    } catch (MidiUnavailableException e) {
      throw new BaseException(e, "Midi Error");
    }
    
    
    return buffer.toString();
    
  }
  /**
   * Display general information about installed Midi audio system 
   */
  public String printSystemInfo() {
    
    StringBuffer buffer = new StringBuffer();
    
    // A BaseException from one device ends the listing there; its text is appended, and the
    // partial report is still printed and returned.
    try {
      MidiDevice.Info[] devices = MidiSystem.getMidiDeviceInfo();
      buffer.append("Listing Devices\n");
      for(int inx = 0; inx < devices.length; inx++) {
        
        buffer.append( info(devices[inx]));
      }
      
      buffer.append("Default Synth is " + synthesizer.toString() + "\n");
      
    } catch (BaseException e) {
      buffer.append(e);
      buffer.append("\n");
    }
    
    System.out.println(buffer.toString());
    return buffer.toString();
  }
  
  /**
   * Run Demo
   * 
   */
  public static void main( String [] args ) {
    // main never calls open or addListener, so done is still true and loopUntilDone returns at
    // once before close.
    MidiSystemTester handler = new MidiSystemTester();
    
    try {
      Sequence s = loadFromMidi("out.mid");
      MidiConstants.printTNSequenceInfo(s);
      
      
      handler.loopUntilDone();
      handler.close();
    } 
    catch( BaseException e) {
      e.print();
    }
    catch (Exception e) {
      System.out.print(e);
    }
  }
  
  public void loadSoundFontFromJAR() throws BaseException {
    try {
      
      
      String filename = "Acoustic2.sf2";
      
      // A relative name resolves against this class's package; a missing resource gives a null
      // stream, and the load ends in the outer catch.
      InputStream in = MidiSystemTester.class.getResourceAsStream(filename);
      BufferedInputStream bis = new BufferedInputStream(in);
      
      Soundbank soundbank = MidiSystem.getSoundbank( bis );
      Instrument[] sf2Instruments = soundbank.getInstruments();
      // Counts calls to loadInstrument that did not throw, whatever each returned.
      int replaced = 0;
      int numberOfInstruments = sf2Instruments.length;
      for(int inx = 0; inx < numberOfInstruments; inx++) {
        try {
          int num = sf2Instruments[inx].getPatch().getProgram();
          
            // The first instrument that throws stops the loop with "Error loading instrument".
            synthesizer.loadInstrument(sf2Instruments[inx]);
            replaced++;
            System.out.println("replaced: " + num);
        } catch (Exception e) {
          throw new BaseException(e, "Error loading instrument");
        }
      }
      System.out.println( "soundbank supported: " +
      synthesizer.isSoundbankSupported(soundbank) );
      
      // Loads the whole bank again after the one-by-one loop above.
      boolean bInstrumentsLoaded = synthesizer.loadAllInstruments(soundbank);
      System.out.println( "soundbank loaded: " +
      bInstrumentsLoaded );
     
        
      System.out.println( "\nreplaced: " + replaced );
      System.out.println( "\n now loaded on synthesizer: " );
      System.out.println( info(synthesizer.getLoadedInstruments()));
         
    }
    catch (Exception e) {
      throw new BaseException(e, "Error loading soundbank");
    }
  }
  
  
  
  public void loadSoundFontFromFile() throws BaseException {
    try {
      
      
      String filename = "Acoustic2.sf2";
      
      // Resolved against the working directory; when the file is missing, only a warning is
      // printed and nothing is loaded.
      File f = new File(filename);
      if(f.exists())
      {
        Soundbank soundbank = MidiSystem.getSoundbank(f);
        Instrument[] sf2Instruments = soundbank.getInstruments();
        int replaced = 0;
        int numberOfInstruments = sf2Instruments.length;
        for(int inx = 0; inx < numberOfInstruments; inx++) {
          try {
            int num = sf2Instruments[inx].getPatch().getProgram();
            
              synthesizer.loadInstrument(sf2Instruments[inx]);
              replaced++;
              System.out.println("replaced: " + num);
          } catch (Exception e) {
            throw new BaseException(e, "Error loading instrument");
          }
        }
        System.out.println( "soundbank supported: " +
        synthesizer.isSoundbankSupported(soundbank) );
        
        boolean bInstrumentsLoaded = synthesizer.loadAllInstruments(soundbank);
        System.out.println( "soundbank loaded: " +
        bInstrumentsLoaded );
       
          
        System.out.println( "\nreplaced: " + replaced );
        System.out.println( "\n now loaded on synthesizer: " );
        System.out.println( info(synthesizer.getLoadedInstruments()));
         
      }
      else
      {
        System.out.println( "Warning: soundfont file not found: "
        + f.getAbsolutePath() );
      }
    }
    catch (Exception e) {
      throw new BaseException(e, "Error loading soundbank");
    }
  }
  
  public void load2() throws BaseException {
    try {
      
      
      String filename = "strat.sf2";
      
      File f = new File(filename);
      // A missing file is passed over silently here, with no warning.
      if(f.exists())
      {
        Soundbank soundbank = MidiSystem.getSoundbank(f);
        Instrument[] sf2Instruments = soundbank.getInstruments();
        
        int replaced = 0;
        int numberOfInstruments = sf2Instruments.length;
        for(int inx = 0; inx < numberOfInstruments; inx++) {
         
          try {
            int num = sf2Instruments[inx].getPatch().getProgram();
            
            
            synthesizer.loadInstrument(sf2Instruments[inx]);
            replaced++;
            System.out.println("replaced: " + num);
          
          } catch (Exception e) {
            throw new BaseException(e, "Error loading instrument");
          }
        }
        
        System.out.println( "soundbank supported: " +
        synthesizer.isSoundbankSupported(soundbank) );
        
        // Unlike the other two loaders, loadAllInstruments is never called, so this prints false.
        boolean bInstrumentsLoaded = false;
        System.out.println( "soundbank loaded: " +
        bInstrumentsLoaded );
        
        System.out.println( "\nreplaced: " + replaced );
        System.out.println( "\n now loaded on synthesizer: " );
        System.out.println( info(synthesizer.getLoadedInstruments()));
      }
       
    }
    catch (Exception e) {
      throw new BaseException(e, "Error loading soundbank");
    }
  }
  
  
  
  
  
  public void playTone2 () {
    
    MidiChannel[] channels = synthesizer.getChannels();
    
    // Plays note 64 at velocity 100 on the first channel with no note-off, so it keeps sounding
    // until stopped elsewhere.
    channels[0].noteOn(64, 100);
  }
  
  public void loopUntilDone() {
    try {
     
      
        // Polls done once a second, so the wait ends up to a second after done is set; an
        // interrupt ends it early after printing its message.
        while(!done) 
        {
          Thread.sleep(1000);
        }
      
    } 
    catch (InterruptedException e) {
      System.out.println(e.getMessage());
    }
  }
 
  

}
