package com.prilero.snd;

/**
 * Tone note event
 * 
 */
public class PrileRoEvent {
	
	/**
	 * Has no body, so calling it has no effect.
	 */
	public void doNext() {
		
	}
}
