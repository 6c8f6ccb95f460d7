package com.prilero.snd;

/**
 * Tone note Event listener
 *
 */
public interface PrileRoEventReceiver {

	/**
	 * @param msg
	 */
	void doNext(PrileRoMessage msg);
	
	/**
	 * @param msg
	 */
	void doEndOfSong(PrileRoMessage msg);
	
	/**
	 * @param msg
	 */
	void doPlaybackStarted(PrileRoMessage msg);
	
}
