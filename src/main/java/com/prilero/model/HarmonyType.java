/*
 * Harmony types, each with a tag used for case-insensitive lookup and the tone numbers it sounds.
 */
package com.prilero.model;

public enum HarmonyType {

	UNKNOWN(new String[]{"1"},"UNKN"),
	SIMPLE(new String[]{"1"},"SMPL"),
	THIRD(new String[]{"1","3"},"THIRD"),
	FIFTH(new String[]{"1","5"},"FIFTH"),
	DEVILS_FIFTH(new String[]{"1","b5"},"DFIFTH"),
	/**
	 * Tone numbers are strings so that flat-prefixed entries such as "b5" and "b10" can be held.
	 */
	FULL_MAJOR(new String[]{"1","5","8","10","12","15"},"MAJOR"),
	FULL_MINOR(new String[]{"1","5","8","b10","12","15"},"MINOR"),;

	HarmonyType(String[] toneNumbers, String tag){
		this.toneNumbers = toneNumbers;
		this.tag = tag;
	}
	public String getTag(){
		return tag;
	}
	/**
	 * Returns the first type whose tag matches ignoring case; an unmatched or null tag gives
	 * UNKNOWN.
	 */
	public static HarmonyType getHarmonyType(String tag){
		HarmonyType[] types = HarmonyType.values();
		for(HarmonyType tmp:types){
			if(tmp.getTag().equalsIgnoreCase(tag)){
				return tmp;
			}
		}
		return HarmonyType.UNKNOWN;
	}
	public int getNumberOfTones(){
		return toneNumbers.length;
	}
	/**
	 * pos must be from 0 to getNumberOfTones() - 1.
	 */
	public String getHarmonyToneNumber(int pos){
		return toneNumbers[pos];
	}
	private String[] toneNumbers = null;
	private String tag = null;
}
