/*
 * The twelve musical keys plus an unknown key. Each has a display name, a semitone offset from E
 * and a MIDI key-signature count, with lookups by each of these.
 */
package com.prilero.model;

import com.prilero.snd.MidiConstants;
import com.prilero.util.MenuItem;

public enum Keys implements MenuItem {


	/**
	 * fret rises by one semitone per key from E at 0 to #D at 11. midiKeyCode is the MIDI
	 * key-signature sharps (positive) or flats (negative) count, e.g. #G is -4, four flats.
	 */
	KEY_E("E",0,4),
	KEY_F("F",1,-1),
	KEY_sF("#F",2,6),
	KEY_G("G",3,1),
	KEY_sG("#G",4,-4),
	KEY_A("A",5,3),
	KEY_sA("#A",6,-2),
	KEY_B("B",7,5),
	KEY_C("C",8,0),
	KEY_sC("#C",9,-5),
	KEY_D("D",10,2),
	KEY_sD("#D",11,-3),
	KEY_UNKNOWN("?",0,0);

	private String name = null;
	private int fret = 0;
	private int midiKeyCode = 0;
	/**
	 * Never assigned in the constructor, so getTonality returns 0 for every key.
	 */
	private int tonality = 0;

	Keys(String name, int fret, int midiKeyCode){
		this.name = name;
		this.fret = fret;
		this.midiKeyCode = midiKeyCode;
	}

	public int getTonality(){
		return tonality;
	}
	public String getName(){
		return name;
	}
	public int getFret(){
		return fret;
	}
	public int getMidiKeyCode(){
		return midiKeyCode;
	}

	/**
	 * Passes the fret offset to MidiConstants.getBaseToneOfFret.
	 */
	public int getBaseMidiTone(){
		return MidiConstants.getBaseToneOfFret(getFret());
	}
	public static Keys getKey(String name){
		Keys[] keys = Keys.values();
		for(Keys tmp:keys){
			if(tmp.getName().equalsIgnoreCase(name)){
				return tmp;
			}
		}
		return Keys.KEY_UNKNOWN;
	}

	/**
	 * KEY_UNKNOWN also has fret 0, but KEY_E comes first in values(), so fret 0 returns KEY_E.
	 */
	public static Keys getKey(int fret){
		Keys[] keys = Keys.values();
		for(Keys tmp:keys){
			if(tmp.getFret() == fret){
				return tmp;
			}
		}
		return Keys.KEY_UNKNOWN;
	}
	/**
	 * KEY_C is declared before KEY_UNKNOWN, so code 0 returns KEY_C, never the unknown key.
	 */
	public static Keys getKeyByMidiCode(int code){
		Keys[] keys = Keys.values();
		for(Keys tmp:keys){
			if(tmp.getMidiKeyCode() == code){
				return tmp;
			}
		}
		return Keys.KEY_UNKNOWN;
	}

	@Override
	public String getMenuOffering() {
		return name;
	}
}
