/*
 * Percussion sounds, each with a display name and its note number in the General MIDI drum map,
 * found by display name ignoring case. The constants are interleaved rather than sorted by note,
 * so values() order does not follow note numbers.
 */
package com.prilero.model;

public enum PrecussionKeys {

	/**
	 * Unknown is kept at 0 and is the lookup fallback; the real entries span notes 35 to 81.
	 */
	Unknown("Unknown", 0),
	AcousticBassDrum("Acoustic Bass Drum",35),
	BassDrum("Bass Drum",36),
	SideStick("Side Stick",37),
	LowBongo("Low Bongo",61),
	/**
	 * This constant's display name is "Ride Cymbal 2" and HighTimbale's has no space, so lookups
	 * must use those exact texts, ignoring only case.
	 */
	RideCymbal("Ride Cymbal 2",59),
	HiBongo("Hi Bongo",60),
	AcousticSnare("Acoustic Snare",38),
	MuteHiConga("Mute Hi Conga",62),
	HandClap("Hand Clap",39),
	OpenHiConga("Open Hi Conga",63),
	ElectricSnare("Electric Snare",40),
	LowConga("Low Conga",64),
	LowFloorTom("Low Floor Tom",41),
	HighTimbale("HighTimbale",65),
	ClosedHiHat("Closed Hi Hat",42),
	LowTimbale("Low Timbale",66),
	HighFloorTom("High Floor Tom",43),
	HighAgogo("High Agogo",67),
	PedalHiHat("Pedal Hi-Hat",44),
	LowAgogo("Low Agogo",68),
	LowTom("Low Tom",45),
	Cabasa("Cabasa",69),
	OpenHiHat("Open Hi-Hat",46),
	Maracas("Maracas",70),
	LowMidTom("Low-Mid Tom",47),
	ShortWhistle("Short Whistle",71),
	HiMidTom("Hi-Mid Tom",48),
	LongWhistle("Long Whistle",72),
	CrashCymbal1("Crash Cymbal 1",49),
	ShortGuiro("Short Guiro",73),
	HighTom("High Tom",50),
	LongGuiro("Long Guiro",74),
	RideCymbal1("Ride Cymbal 1",51),
	Claves("Claves",75),
	ChineseCymbal("Chinese Cymbal",52),
	HiWoodBlock("Hi Wood Block",76),
	RideBell("Ride Bell",53),
	LowWoodBlock("Low Wood Block",77),
	Tambourine("Tambourine",54),
	MuteCuica("Mute Cuica",78),
	SplashCymbal("Splash Cymbal",55),
	OpenCuica("Open Cuica",79),
	Cowbell("Cowbell",56),
	MuteTriangle("Mute Triangle",80),
	CrashCymbal2("Crash Cymbal 2",57),
	OpenTriangle("Open Triangle",81),
	Vibraslap("Vibraslap",58),
	;
	
	PrecussionKeys(String name, int num){
		description = name;
		// The given number is the note of the standard drum map, played on the percussion channel.
		midiVoiceNumber  = num;
	}

	private String description = null;
	private int midiVoiceNumber= 0;
	public String getDescription() {
		return description;
	}
	public int getMidiVoiceNumber() {
		return midiVoiceNumber;
	}
	/**
	 * Scans every constant and returns the first whose display name matches; no match, null
	 * included, gives Unknown.
	 */
	public static PrecussionKeys getInstrument(String name){
		PrecussionKeys[] keys = PrecussionKeys.values();
		for(PrecussionKeys tmp:keys){
			if(tmp.getDescription().equalsIgnoreCase(name)){
				return tmp;
			}
		}
		return Unknown;
	}
	@Override
	public String toString(){
		return getDescription();
	}
}
