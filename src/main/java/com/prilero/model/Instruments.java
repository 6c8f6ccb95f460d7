/*
 * Instrument choices offered in menus. Each has a display name and a MIDI program number, looked
 * up by name ignoring case.
 */
package com.prilero.model;

import com.prilero.util.MenuItem;

public enum Instruments implements MenuItem {

	/**
	 * Unknown is given 0, so its stored voice number becomes -1.
	 */
	Unknown("Unknown", 0),
	AcousticGrandPiano("Acoustic Grand Piano", 1),
	BrightAcousticPiano("Bright Acoustic Piano", 2),
	ElectricGrandPiano("Electric Grand Piano", 3),
	HonkyTonkPiano("Honky-tonk Piano", 4),
	RhodesPiano("Rhodes Piano", 5),
	ChorusedPiano("Chorused Piano", 6),
	Harpsichord("Harpsichord", 7),
	Clavinet("Clavinet", 8),
	DrawbarOrgan("Drawbar Organ", 17),
	PercussiveOrgan("Percussive Organ", 18),
	RockOrgan("Rock Organ", 19),
	ChurchOrgan("Church Organ", 20),
	ReedOrgan("Reed Organ", 21),
	Accordian("Accordian", 22),
	Harmonica("Harmonica", 23),
	TangoAccordion("Tango Accordion", 24),
	AcousticNylonGuitar("Acoustic Nylon Guitar", 25),
	AcousticSteelGuitar("Acoustic Steel Guitar", 26),
	ElectricJazzGuitar("Electric Jazz Guitar", 27),
	ElectricCleanGuitar("Electric Clean Guitar", 28),
	ElectricMutedGuitar("Electric Muted Guitar", 29),
	OverdrivenGuitar("Overdriven Guitar", 30),
	DistortionGuitar("Distortion Guitar", 31),
	GuitarHarmonics("Guitar Harmonics", 32),
	AcousticBass("Acoustic Bass", 33),
	FingeredElectricBass("Fingered Electric Bass", 34),
	PluckedElectricBass("Plucked Electric Bass", 35),
	FretlessBass("Fretless Bass", 36),
	SlapBass1("Slap Bass 1", 37),
	SlapBass2("Slap Bass 2", 38),
	SynthBass1("Synth Bass 1", 39),
	SynthBass2("Synth Bass 2", 40),
	Violin("Violin", 41),
	Trumpet("Trumpet", 57),
	Trombone("Trombone", 58),
	Tuba("Tuba", 59),
	FrenchHorn("French Horn", 61),
	SopranoSax("Soprano Sax", 65),
	AltoSax("Alto Sax", 66),
	TenorSax("Tenor Sax", 67),
	BaritoneSax("Baritone Sax", 68),
	Oboe("Oboe", 69),
	EnglishHorn("English Horn", 70),
	Bassoon("Bassoon", 71),
	Clarinet("Clarinet", 72),
	Flute("Flute", 74),
	SciFiEffect("Sci-Fi Effect", 104),
	Sitar("Sitar", 105),
	Banjo("Banjo", 106),
	Bagpipe("Bagpipe", 110),
	Fiddle("Fiddle", 111),
	TinkleBell("Tinkle Bell", 113),
	Agogo("Agogo", 114),
	SteelDrum("Steel Drum", 115),
	Woodblock("Woodblock", 116),
	SynthDrum("Synth Drum", 119),
	GuitarFretNoise("Guitar Fret Noise", 121),
	BreathNoise("Breath Noise", 122),
	BirdTweet("Bird Tweet", 124),
	Telephone("Telephone Ring", 125),
	Helicopter("Helicopter", 126),
	Applause("Applause", 127),
	GunShot("Gun Shot", 128),
	;

	/**
	 * num is the 1-based General MIDI program number. Subtracting 1 gives the 0-based value that a
	 * MIDI program change carries, e.g. ElectricCleanGuitar 28 stores 27 and GunShot 128 stores
	 * 127.
	 */
	Instruments(String name, int num){
		description = name;
		midiVoiceNumber  = num - 1;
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
	 * Compares against the display name, not the constant name, so "electric clean guitar" matches
	 * but "ElectricCleanGuitar" falls back to Unknown.
	 */
	public static Instruments getInstrument(String name){
		Instruments[] keys = Instruments.values();
		for(Instruments tmp:keys){
			if(tmp.getDescription().equalsIgnoreCase(name)){
				return tmp;
			}
		}
		return Unknown;
	}
	/**
	 * toString and getMenuOffering both return the display name.
	 */
	@Override
	public String toString(){
		return getDescription();
	}
	@Override
	public String getMenuOffering() {
		return description;
	}
}
