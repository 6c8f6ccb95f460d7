/*
 * Prints console output for note events. Channel 0 messages are looked up among the song's melody
 * notes, channel 1 messages among its harmony tone numerals, and other channels print nothing.
 */
package com.prilero.cmdline;

import com.prilero.snd.PrileRo;
import com.prilero.snd.PrileRoEventReceiver;
import com.prilero.snd.PrileRoMessage;
import com.prilero.snd.PrileRoSong;

public class CmdLineEventReceiver
	implements PrileRoEventReceiver
{

	public CmdLineEventReceiver(PrileRoSong song){
		this.song = song;
	}

	private PrileRoSong song = null;

	@Override
	public void doNext(PrileRoMessage msg) {
		printNotes(msg);
	}
	/**
	 * Static, so every instance shares it; starting at 1 means a song that opens in measure 1 gets
	 * no leading blank line.
	 */
	public static int lastMeasure = 1;
	public void printLyrics(PrileRoMessage msg){
		if(msg.getChannel() == 0){
			// Message note numbers are 1-based and the song lookup is 0-based, so note 1 reads
			// entry 0.
			PrileRo note = song.getPrileRoByNumber(msg.getNoteNumber()-1);
			if(note.getMeasure() != lastMeasure){
				lastMeasure  = note.getMeasure();
				System.out.println("");
			}
			System.out.print(note.getLyrics()+ " ");
		}
	}
	public void printNotes(PrileRoMessage msg){
		PrileRo note = null;
		if(msg.getChannel() == 0){
			note = song.getPrileRoByNumber(msg.getNoteNumber()-1);
			System.out.println("Playing Melody note "+ note.toString());
		} else if(msg.getChannel() == 1){
			note = song.getToneNumeralByNumber(msg.getNoteNumber()-1);
			System.out.println("Playing Harmony note "+ note.toString());
		}
	}
	@Override
	public void doEndOfSong(PrileRoMessage msg) {
		System.out.println("End Of Song");

	}
	@Override
	public void doPlaybackStarted(PrileRoMessage msg) {

	}

}
