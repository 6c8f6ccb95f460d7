/*
 * Wraps the Java Sound MIDI system for playback. open() first opens a sequencer that is not tied
 * to the default synthesizer, then replaces the synthesizer (preferring a device named Gervill),
 * optionally loads sound fonts into it, and wires the sequencer's transmitter to the synthesizer's
 * receiver. After that, play() and stop() drive the sequencer, setListener() registers meta-event
 * listeners on it, and playTone() and preLoad() talk to the synthesizer directly. The sequencer
 * and synthesizer fields are shared by these methods, so they expect open() to have run first;
 * close() closes both. getZeroTime() sets the curTime and midiTiming state that playTone uses to
 * time its note-off.
 */
package com.prilero.snd;

import com.prilero.sf.SoundFontHandler;
import com.prilero.util.BaseException;
import com.prilero.util.UtilLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

public class MidiSystemHandler  {	            
	/**
	 * Replaced on every open() call; any previously opened synthesizer is closed and dropped
	 * first.
	 */
	protected Synthesizer synthesizer = null ;
	protected Sequencer sequencer = null;

	boolean preLoad = true;
	/**
	 * Set by initSynthesizer when a Gervill device is found; open() loads sound fonts only when
	 * this and useSoundFonts are both true.
	 */
	boolean usingGervill = false;

	private static UtilLogger LOGGER = UtilLogger.getUtilLogger();
	
	/**
	 * Turned on by getZeroTime when the synthesizer reports a device position. playTone uses it to
	 * choose whether to sleep before sending NOTE_OFF or after.
	 */
	private boolean midiTiming = false;
	
	/**
	 * Timestamp in microseconds attached to the messages playTone sends. getZeroTime always leaves
	 * it at 0, and setCurTime can change it.
	 */
	private long curTime = 0; 
	
	private boolean useSoundFonts = true;
	
	public MidiSystemHandler(boolean useSoundFonts) { 
	  	this.useSoundFonts = useSoundFonts;
	}
	 
	public MidiSystemHandler() { 
		this.useSoundFonts = true;
	}

	private void initSynthesizer() throws BaseException {

		try {

			// following block is used to find the Gervill synthesizer,
			// falling back to the default synthesizer
			MidiDevice.Info[] devices = MidiSystem.getMidiDeviceInfo();
			// The loop does not stop at the first match, so if several devices are named Gervill
			// the last one is used.
			for (int inx = 0; inx < devices.length; inx++) {
				if ("Gervill".equalsIgnoreCase(devices[inx].getName())) {
					usingGervill = true;
					synthesizer = (Synthesizer) MidiSystem.getMidiDevice(devices[inx]);
					LOGGER.info("Using Gervill Synthesizer");
				}
			}
			// Falls back to the default synthesizer only when no Gervill device was found, which
			// is why open() nulls the field before calling this.
			if (synthesizer == null) {
				synthesizer = MidiSystem.getSynthesizer();
				LOGGER.info("Gervill not available");
			}
		} catch (MidiUnavailableException me) {

			throw new BaseException(me, "Error init MidiSystem");

		} 
	}
	
	/**
	 * Serialises the sequence in memory using the first file type MidiSystem reports for it. If no
	 * type is supported, a message goes to stderr and an empty array is returned.
	 */
	public static byte[] getMIDISequenceData(Sequence sequence) throws BaseException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();		    
		try {
			int[] allowedTypes = MidiSystem.getMidiFileTypes(sequence);
			if (allowedTypes.length==0) 
			{
				System.err.println("No supported MIDI file types.");							
			}
			else
			{
				MidiSystem.write(sequence, allowedTypes[0], baos);				
			}
		} catch (IOException e) {    		
			throw new BaseException(e, "Can not output to byte array ");		    
		}

		return baos.toByteArray();
	}

	/**
	 * Parse failures and I/O failures are wrapped with different messages so callers can tell a
	 * bad file from an unreadable one.
	 */
	public static Sequence loadFromMidi(String filename) throws BaseException {				
		try {			
			return MidiSystem.getSequence(new File(filename));
		} catch (InvalidMidiDataException e) {			
			throw new BaseException(e, "Error loading MIDI in file " + filename);
		} catch (IOException e) {			
			throw new BaseException(e, "Error loading file " + filename);
		}

	}


	public boolean checkStatus() {

		if (sequencer != null)
			LOGGER.info(sequencer.toString() + " open/running " + sequencer.isOpen() + " " + sequencer.isRunning());
		else 
			LOGGER.info("Sequencer is null");


		if (synthesizer != null) 
			LOGGER.info(synthesizer.toString() + " " + synthesizer.isOpen());
		else 
			LOGGER.info("Synthesizer is null");		

		// True only when both devices exist and are open. play() calls this only for the log
		// output and ignores the result.
		return sequencer != null && synthesizer != null && sequencer.isOpen() && synthesizer.isOpen();

	} 

	private void initSequencer() throws BaseException {

		try {
			if (sequencer != null) {
				if (!sequencer.isOpen()) {
					sequencer.open();
				}
			} else {
				// Not connected to the default synthesizer: open() routes it to its own one.
				sequencer = MidiSystem.getSequencer(false);
				sequencer.open();
			}
		} catch (MidiUnavailableException me) {
			throw new BaseException(me, "Error opening sequencer");
		}
	}

	public void open() throws BaseException {

		LOGGER.info("Opening MIDI");

		try {
			// The sequencer is opened before the synthesizer is rebuilt. An existing sequencer is
			// reused and reopened if it was closed.
			initSequencer();

			if (synthesizer != null) {
				if (synthesizer.isOpen()) {
					synthesizer.close();
				}
				// Clearing the field lets initSynthesizer's fallback pick a device again instead
				// of reusing the synthesizer that was just closed.
				synthesizer = null;
			}

			this.initSynthesizer();

			synthesizer.open();

			if(usingGervill && useSoundFonts) {
				LOGGER.info("loading soundfonts");
				SoundFontHandler handler = new SoundFontHandler();
				handler.loadSoundFont(synthesizer);
			}

			// Because the sequencer was obtained unconnected, this link is what routes its events
			// to this synthesizer. Each open() call asks for a new transmitter.
			sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
		}  catch (MidiUnavailableException me) {
			throw new BaseException(me, "Midi Unavailable");
		}

		
		LOGGER.info("MIDI Opened");

	}

	
	 /**
	 * Sets a listener to listen for MIDI hardware events
	 * when a note is started so the next can play
	 * 
	 */
	public void setListener(MetaEventListener listener, boolean wrapInMidiSystemEventListener) throws BaseException {
		
		// MAin PrileRoMetaEventListener wil either be wrapped in MidiSystemEventListener
		// or forwarded directly
		
		if(wrapInMidiSystemEventListener) {
		
			LOGGER.info("created midiListener");
			
			// The proxy logs each meta message, then forwards it to the given listener.
			MidiSystemEventListener midiListener = new MidiSystemEventListener(listener, this);
			
			// Needs the sequencer created by open(). Each call adds a listener and never removes
			// earlier ones.
			sequencer.addMetaEventListener(midiListener);
			
			LOGGER.info("added midiListener");
			
		} else { 
			sequencer.addMetaEventListener(listener);
			
			LOGGER.info("added listener");
		}
	 }

	/**
	 * Both devices are null-checked, so this also works when open() never ran or failed partway.
	 */
	public void close() {
		LOGGER.info("closing MIDI");

		if (sequencer != null)
			if (sequencer.isOpen()) sequencer.close();

		if (synthesizer != null)
			if (synthesizer.isOpen()) {
				synthesizer.close();
			}

		LOGGER.info("MIDI Closed");
	}
	
	public void preLoad(int inst) {
		Instrument[] instruments = null;
		// Needs an opened synthesizer. If it has no default soundbank, nothing is loaded.
		Soundbank sb = synthesizer.getDefaultSoundbank();

		if (sb != null) {

			instruments = synthesizer.getDefaultSoundbank().getInstruments();
			// Instrument numbers are 1-based: inst 1 loads instruments[0]. Values from 1 to
			// length are accepted; others are only logged.
			if (inst > 0 && instruments.length >= inst) {

				synthesizer.loadInstrument(instruments[inst - 1]);
			} else {

				LOGGER.info("Requested instrument number " + inst);
			}
		}
	}

	public void play(Sequence sequence, int tempo) throws BaseException {
		try {

			checkStatus();

			sequencer.setSequence(sequence);
			// Applied after setSequence, so this tempo overrides what the sequence starts at.
			sequencer.setTempoInBPM(tempo);

			LOGGER.info("Playing sequence");

			// start() returns while playback continues in the background, so "Played sequence" is
			// logged as soon as playback begins.
			sequencer.start();
			LOGGER.info("Played sequence");

			checkStatus();
		} catch (InvalidMidiDataException e) {
			throw new BaseException(e, "Bad Midi Data");
		}

	}

	public void stop() {
		if (sequencer.isRunning()) {
			sequencer.stop();
		}
	}


	/**
	 * Manual check: opens MIDI, sounds middle C for 5 seconds on instrument 1, then closes.
	 */
	public static void main(String[] args) {

		MidiSystemHandler handler = new MidiSystemHandler();

		try {
			handler.open();

			handler.playTone();

			handler.close();

		} catch (BaseException e) {
			e.print();
		}
	}

	public void playTone() throws BaseException {
		playTone(5, MidiConstants.MIDDLE_C, 1);
	}


	/**
	 * 
	 * @param durationInSeconds
	 * @param tone
	 * @param instrument
	 * @throws BaseException
	 */
	public void playTone(int durationInSeconds, int tone, int instrument) throws BaseException {
		try {

			Receiver recv = synthesizer.getReceiver();

			// Converts seconds to microseconds for the NOTE_OFF timestamp. For example, 5 seconds
			// becomes 5,000,000, and NOTE_OFF is stamped curTime + 5,000,000.
			long duration = durationInSeconds * 1000000;
			int channel = 0;
			// The program change goes out on channel 0 before NOTE_ON so the tone uses the
			// requested instrument.
			recv.send(MidiConstants.getInstrChangeShortMsg(instrument, channel), curTime);

			ShortMessage msg = new ShortMessage();

			msg.setMessage(ShortMessage.NOTE_ON, channel, tone, MidiConstants.DEFAULT_VOLUME);
			recv.send(msg, curTime);
			// Without device timing, the 1000 ms-per-second sleep sets the note's length. With
			// device timing, NOTE_OFF is sent at once with a future timestamp, and the later sleep
			// keeps the method from returning early.
			if (!midiTiming)
				Thread.sleep(durationInSeconds * 1000);

			msg.setMessage(ShortMessage.NOTE_OFF, channel, tone, MidiConstants.DEFAULT_VOLUME);
			recv.send(msg, curTime + duration);

			if (midiTiming)
				Thread.sleep(durationInSeconds * 1000);

		}  catch (InvalidMidiDataException e) {
			throw new BaseException(e, "Error playing tone");
		} 	catch (MidiUnavailableException e1) {
			throw new BaseException(e1, "Error playing tone");
		}  catch (InterruptedException e) {

			// On interruption the message is printed and the method returns, so NOTE_OFF may not
			// have been sent.
			System.out.println(e.getMessage());
		}	
	}
	
	
	/**
	 * Reads the audio chips microsecond position
	 * @return
	 */
	public long getZeroTime() {
		
		if (synthesizer != null) {
			// A value of -1 means the device does not report a position. Any other value turns
			// midiTiming on, and it stays on.
			curTime = synthesizer.getMicrosecondPosition();
			if (curTime == -1) {
				
				LOGGER.info("Java Timing");
				curTime = 0;
			} else { 
				midiTiming = true;
				
				LOGGER.info("Device Timing: " + curTime);
			}
		}
		
		// the device position is ignored; timing always starts at zero
		curTime = 0; 
		
		LOGGER.info("Override curtime: " + curTime);
		
		return curTime;
	}
	
	


	/**
	 * Sets the time stamp used when sending tone messages
	 * @param curTime
	 */
	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}
	/**
	 * 
	 * @return
	 */
	public String printSystemInfo() {

		// For each device, collects its name, description, vendor, class and receiver/transmitter
		// limits, then the default soundbank's instruments if a synthesizer exists. The text is
		// printed to stdout and also returned.
		StringBuffer buffer = new StringBuffer();
		try {
			MidiDevice.Info[] devices = MidiSystem.getMidiDeviceInfo();

			MidiDevice dflt = null;
			buffer.append("Listing Devices"+"\n");

			for (int inx = 0; inx < devices.length; inx++) {
				buffer.append("\n" + devices[inx].getName() + " : " + devices[inx].getDescription() + " by " + devices[inx].getVendor() + "\n");
				dflt = MidiSystem.getMidiDevice(devices[inx]);
				buffer.append("Class: " + dflt.getClass().getName() + "\n");
				buffer.append("Max Rcv: " + dflt.getMaxReceivers() +"\n");
				buffer.append("Max Trn: " + dflt.getMaxTransmitters()+"\n");

			}

			Instrument[] instruments = null;

			if (synthesizer != null) {
				instruments = synthesizer.getDefaultSoundbank().getInstruments();
				for (int inx=0; inx < instruments.length; inx++) {
					// Name, index and toString are joined without separators.
					buffer.append(instruments[inx].getName() + inx + instruments[inx].toString() +"\n");        
				}	
			}
		}  catch (MidiUnavailableException me) {
			// If getMidiDevice fails, listing stops and the partial text is returned with the
			// exception appended.
			buffer.append(me);
			buffer.append("\n");
		}
		System.out.println(buffer.toString());
		return buffer.toString();
	}

}
