/*
 * Note and rest durations, stored as whole ticks at four per beat so a sixteenth is one tick. They
 * can be parsed from short codes or digits, matched back from tick counts, and scaled to MIDI
 * durations.
 */
package com.prilero.model;

public enum NoteType {

	QREST(1,true),
	HREST(2,true),
	WREST(4,true),
	WHOLE(4,false),
	DOTTED_HALF(3,false),
	HALF(2,false),
	QUARTER(1,false),
	DOTTED_QUARTER(1.5f,false),
	EIGHTH(.5f,false),
	SIXTEENTH(.25f,false),
	PICKUP(1f,true,true),
	UNKNOWN(-1f,false);

	public static final int ticksPerBeat = 4;

	/**
	 * Integer literals bind here, e.g. DOTTED_HALF 3 gives 12 ticks.
	 */
	NoteType(int beats,boolean isRest){
		ticks = beats * ticksPerBeat;
		this.isRest = isRest;
	}

	NoteType(float beatFactor,boolean isRest){
		this.isRest = isRest;
		// The cast truncates, so factors must be multiples of 0.25 to stay exact: 1.5 gives 6 and
		// 0.5 gives 2. UNKNOWN's -1 gives -4.
		ticks = (int)(beatFactor * ticksPerBeat);
	}
	NoteType(float beatFactor,boolean isRest,boolean isPickup){
		this.isRest = isRest;
		ticks =(int) (beatFactor * ticksPerBeat);
		this.isPickup = isPickup;
	}

	public static void main(String[] args){
		print();
	}

	public float getBeatFactor(){
		return ticks / (float)ticksPerBeat;
	}

	/**
	 * Multiplies before dividing to keep precision; at resolution 480 an EIGHTH (2 ticks) gives
	 * 960 / 4 = 240.
	 */
	public int getMIDIduration(int resolution){
		return (resolution * ticks)/ ticksPerBeat;
	}

	private int ticks = 0;

	private boolean isRest = false;
	private boolean isPickup = false;

	public boolean isRest(){
		return isRest;
	}
	public boolean isPickup(){
		return isPickup;
	}

	/**
	 * A meter of 3 beats gives 12 ticks.
	 */
	public static int getTicksInMeasure(int meter){
		return meter*ticksPerBeat;
	}

	/**
	 * Matches rests only, and only when tone is 0, taking the first in declaration order: 4 ticks
	 * gives QREST (not PICKUP), 8 gives HREST, a nonzero tone gives UNKNOWN.
	 */
	public static NoteType getNoteType(int ticks, int tone){
		NoteType types[] = values();
		for(NoteType tmp:types){
			if(tmp.getTicks() == ticks && tone ==0 && tmp.isRest){
				return tmp;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Letter codes ignore case; digits map 4 to QUARTER, 3 to HALF, 2 to DOTTED_HALF and 1 to
	 * WHOLE. num must not be null.
	 */
	public static NoteType getNoteType(String num){
		if(num.equalsIgnoreCase("Q") || num.equals("4")){
			return QUARTER;
		} else if(num.equalsIgnoreCase("H") || num.equals("3")){
			return HALF;
		} else if(num.equalsIgnoreCase("DH") || num.equals("2")){
			return DOTTED_HALF;
		} else if(num.equalsIgnoreCase("W") || num.equals("1")){
			return WHOLE;
		} else if(num.equalsIgnoreCase("E")){
			return EIGHTH;
		} else if(num.equalsIgnoreCase("DQ")){
			return DOTTED_QUARTER;
		} else if(num.equalsIgnoreCase("S")){
			return SIXTEENTH;
		} else if(num.equalsIgnoreCase("QR")){
			return QREST;
		} else if(num.equalsIgnoreCase("WR")){
			return WREST;
		} else if(num.equalsIgnoreCase("HR")){
			return HREST;
		} else {
			return UNKNOWN;
		}
	}
	
	
	@Override
	public String toString(){
		// ticks/4 is integer division, so EIGHTH prints beats:0 while its factor shows 0.5.
		return this.name()+ " beats:"+ticks/4+" ticks:"+ticks+" factor: "+getBeatFactor();
	}
	
	public static void print(){
		for(NoteType n:NoteType.values()){
			System.out.println(n.toString());
		}
	}

	public int getTicks() {
		return ticks;
	}
}
