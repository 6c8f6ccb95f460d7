/*
 * Applet that exercises MIDI playback. init opens a MidiSystemHandler, registers a
 * PrileRoMetaEventListener with this applet as its receiver, and plays a generated test sequence.
 * Each receiver callback only logs the message it gets.
 */
package com.prilero.snd;

import com.prilero.util.BaseException;
import com.prilero.util.UtilLogger;

import javax.swing.JApplet;

public class TestSound extends JApplet implements PrileRoEventReceiver {
	
	MidiSystemHandler handler = null;
	
	@SuppressWarnings("javadoc")
	private static final long serialVersionUID = -7799682731530298544L;
	
	private static UtilLogger LOGGER = UtilLogger.getUtilLogger();
	
	/**
	 * Play test tone
	 * 
	 * @throws BaseException
	 */
	public void playTone() throws BaseException {
		handler.playTone();
		// The handler is closed right after the tone, and destroy closes it again.
		handler.close();
	}
	
	/**
	 * Play test sequence
	 * 
	 * @throws BaseException
	 */
	public void playSequence() throws BaseException {
		MidiCreator creator = new MidiCreator();
		
		creator.createTestSequence(60);
		
		MidiConstants.printTNSequenceInfo(creator.getSequence());
		
		handler.play(creator.getSequence(), 60);
	}
	
	@Override
	public void init() {
		try {
			handler = new MidiSystemHandler(false);
			
			handler.open();
			
			PrileRoMetaEventListener mlistener = new PrileRoMetaEventListener(this);
			
			handler.setListener(mlistener, false);
			
			playSequence();
		} catch (BaseException e) {
			// A failure in any setup step skips the steps after it, playback included; the error
			// is logged and printed, not rethrown.
			LOGGER.severe(e.getMessage());
			e.print();
		}
		
	}
	
	@Override
	public void destroy() {
		handler.close();
	}
	
	@Override
	public void doNext(PrileRoMessage msg) {
		LOGGER.info(msg.toString());
	}
	
	@Override
	public void doEndOfSong(PrileRoMessage msg) {
		LOGGER.info(msg.toString());
	}
	
	@Override
	public void doPlaybackStarted(PrileRoMessage msg) {
		LOGGER.info(msg.toString());
	}
	
}
