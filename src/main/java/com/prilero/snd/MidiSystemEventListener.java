package com.prilero.snd;

import com.prilero.util.UtilLogger;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;

public class MidiSystemEventListener implements MetaEventListener {

	 MetaEventListener listener = null;
	 MidiSystemHandler handler = null;
	 
	 private static UtilLogger LOGGER = UtilLogger.getUtilLogger();
	 
	
	public MidiSystemEventListener(MetaEventListener listener, MidiSystemHandler handler) {		
		this.listener = listener;
		this.handler = handler;
	}
	
	/**
	 * Proxy Listener for MIDI hardware events. Like play the next note message
	 */
	@Override
	public void meta(MetaMessage m) {
		// Every meta message is logged; it is also forwarded when a listener was given.
		LOGGER.info(m.toString());
		
		// END_OF_TRACK is the meta type that marks the end of a track
		if (m.getType() == MidiConstants.END_OF_TRACK) {	
		}

		if (listener != null) {
			listener.meta(m);
		}
		
	}
 
}
