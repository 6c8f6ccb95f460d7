/*
 * Routes MIDI meta events to a PrileRoEventReceiver. End-of-track events clear the songPlaying
 * flag, cue-text events are decoded into a PrileRoMessage and dispatched by their command code,
 * and other meta types are only logged. The flag starts true and is set true again on a
 * playback-started cue, so callers can poll isSongPlaying.
 */
package com.prilero.snd;

import java.util.logging.Logger;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;

public class PrileRoMetaEventListener implements MetaEventListener {
	
	private PrileRoEventReceiver receiver = null;
	private static final Logger LOGGER = Logger.getLogger("UtilLogger");
	private boolean songPlaying = true;
	
	/**
	 * @param receiver
	 */
	public PrileRoMetaEventListener(PrileRoEventReceiver receiver) {
		this.receiver = receiver;
	}
	
	/**
	 * no-arg constructor
	 */
	public PrileRoMetaEventListener() {
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.sound.midi.MetaEventListener#meta(javax.sound.midi.MetaMessage)
	 */
	public void meta(MetaMessage m) {
		LOGGER.info(m.toString());
		if (m.getType() == MidiConstants.END_OF_TRACK) {
			songPlaying = false;
		} else {
			if (m.getType() == MidiConstants.CueText) {
				PrileRoMessage msg = new PrileRoMessage(m);
				LOGGER.info(msg.toString());
				// A command of 0 means a note-played cue, since PrileRoMessage leaves command at 0
				// when the action is NOTE_PLAYED_ACTION.
				if (msg.getCommand() == 0) /* no command: note played */{
					if (receiver != null)
						receiver.doNext(msg);
				} else {
					if (msg.getCommand() == PrileRoMessage.PLAYBACK_STARTED) {
						songPlaying = true;
						if (receiver != null)
							receiver.doPlaybackStarted(msg);
					} else {
						// Any other nonzero command, END_OF_TRACK included, goes to doEndOfSong.
						if (receiver != null)
							receiver.doEndOfSong(msg);
					}
				}
			} else {
				LOGGER.info(MidiConstants.getMidiMessageDesc(m));
			}
		}
	}
	
	/**
	 * @return true the song is still playing
	 */
	public boolean isSongPlaying() {
		return songPlaying;
	}

	/**
	 * @param songPlaying - set songPlaying flag
	 */
	public void setSongPlaying(boolean songPlaying) {
		this.songPlaying = songPlaying;
	}
}
