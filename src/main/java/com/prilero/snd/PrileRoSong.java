package com.prilero.snd;

import com.prilero.model.HarmonyType;
import com.prilero.model.Keys;
import com.prilero.util.BaseException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * PrileRoSong
 * 
 * 
 */
public class PrileRoSong implements Serializable {
	
	private static final long serialVersionUID = 5938880015918861844L;
	
	private String name = null;
	private int defaultTempo = 120;
	private int meter = 4;  // beats per measure
	private Vector<PrileRo> melodyNotes = new Vector<PrileRo>();
	private Vector<PrileRo> harmonyNotes = new Vector<PrileRo>();
	
	/**
	 * number of notes in the count in part of the song
	 */
	private int countInNotes = 0;
	
	/**
	 * number of measures in the song
	 */
	private int numMeasures = 0;
	
	/**
	 * number of beats (quarters) in the song
	 */
	private int numBeats = 0;
	
	private Keys key = null;
	
	/**
	 * type of harmony used in the song
	 */
	private HarmonyType hType = null;
	
	/**
	 * empty constructor
	 */
	public PrileRoSong() {
		// Replaces the vectors the field initializers already made, leaving both empty.
		melodyNotes = new Vector<PrileRo>();
		harmonyNotes = new Vector<PrileRo>();
	}
	
	/**
	 * 
	 * @return
	 */
	public Iterator<PrileRo> getMelodyIterator() {
		return melodyNotes.iterator();
	}
	
	/**
	 * 
	 * @return
	 */
	public Iterator<PrileRo> getHarmonyIterator() {
		return harmonyNotes.iterator();
	}
	
	/**
	 * This code initializes measures and markers on harmony notes
	 * 
	 * @throws BaseException
	 */
	public void init() throws BaseException {
		
		// Measure numbers must be set on every note before initHarmonyMarkFlag compares them, so
		// this order matters.
		int melodyMeasureCount = initMeasureCount(getMelodyIterator());
		int harmonyMeasureCount = initMeasureCount(getHarmonyIterator());
		
		// The message reports only the melody count.
		if (harmonyMeasureCount != melodyMeasureCount)
			throw new BaseException("Number of melody measures " + melodyMeasureCount + " doesn't equal number of harmony measures");
		
		numMeasures = melodyMeasureCount;
		
		initHarmonyMarkFlag();
	}
	
	/**
	 * Reset the song; currently does nothing.
	 * 
	 * @throws BaseException
	 */
	public void reset() throws BaseException {
	}
	
	public void addMelodyNote(PrileRo prileRo) {
		melodyNotes.add(prileRo);
	}

	public void addHarmonyNote(PrileRo prileRo) {
		harmonyNotes.add(prileRo);
	}
	
	/**
	 * Initialize the draw harmony mark flag
	 */
	private void initHarmonyMarkFlag() {
		// The first harmony note is always marked. A later note is marked when its measure or
		// number differs from the previous note. Flags are only set to true here, so a second init
		// keeps earlier marks.
		Iterator<PrileRo> harmonyNotes = getHarmonyIterator();
		PrileRo current = null;
		PrileRo previous = null;
		
		while (harmonyNotes.hasNext()) {
			current = harmonyNotes.next();
			
			if (previous == null) {
				current.setDrawHarmonyMark(true);
			} else {
				if (previous.getMeasure() != current.getMeasure())
					current.setDrawHarmonyMark(true);
				else
					if (previous.getNumber() != current.getNumber())
						current.setDrawHarmonyMark(true);
			}
			previous = current;
		}
	}
	
	/**
	 * Initialize Measure number in ToneNotes
	 * 
	 * @param notes
	 * @return
	 * @throws BaseException
	 */
	private int initMeasureCount(Iterator<PrileRo> notes) throws BaseException {
		// A measure closes when the summed ticks equal meter * 4. For example, meter 3 needs
		// exactly 12. Overshooting throws, as does a partial last measure. An empty list returns 0
		// without throwing.
		PrileRo current = null;
		int tickCount = 0;
		int measureNumber = 1;
		
		while (notes.hasNext()) {
			current = notes.next();
			current.setMeasure(measureNumber);
			tickCount += current.getNoteType().getTicks();
			
			if (tickCount == getMeter() * 4) {
				tickCount = 0;
				measureNumber++;
			} else {
				if (tickCount > getMeter() * 4)
					throw new BaseException("Note " + current.getSerialNumber() + " spans measure " + measureNumber);
			}
		}
		if (tickCount != 0)
			throw new BaseException("Last measure has too few beats " + current.toString());
		
		// Runs for melody and harmony alike. numBeats comes from the later call, which equals the
		// first whenever init succeeds.
		setNumBeats((measureNumber - 1) * getMeter());
		
		// measureNumber starts at 1 and advances after each full measure. For example, two full
		// measures leave it at 3.
		return measureNumber - 1;// remove the last one added, its just a marker for the last note, not a real measure
	}
	
	/**
	 * @return the 'name' field.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @param name
	 *            the 'name' field to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the 'defaultTempo' field.
	 */
	public int getDefaultTempo() {
		return defaultTempo;
	}
	
	/**
	 * @param defaultTempo
	 *            the 'defaultTempo' field to set
	 */
	public void setDefaultTempo(int defaultTempo) {
		this.defaultTempo = defaultTempo;
	}
	
	/**
	 * @return the 'meter' field.
	 */
	public int getMeter() {
		return meter;
	}
	
	/**
	 * @param meter
	 *            the 'meter' field to set
	 */
	public void setMeter(int meter) {
		this.meter = meter;
	}
	
	/**
	 * @return the number of measures
	 */
	public int xgetTotalMeasures() {
		return numMeasures;
	}
	
	/**
	 * Get melody PrileRo by its index
	 * 
	 * @param num
	 * @return
	 */
	public PrileRo getPrileRoByNumber(int num) {
		// num is the position in the melody list, not the serial number. Vector.elementAt throws
		// when out of range.
		return melodyNotes.elementAt(num);
	}
	
	/**
	 * 
	 * @param num
	 * @return
	 */
	public PrileRo getToneNumeralByNumber(int num) {
		return harmonyNotes.elementAt(num);
	}
	
	
	/**
	 * @return the key
	 */
	public Keys getKey() {
		return key;
	}
	
	/**
	 * @return num measures
	 */
	public int getNumMeasures() {
		return numMeasures;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Name: " + getName();
	}
	
	/**
	 * @param countInNotes
	 */
	public void setCountInNotes(int countInNotes) {
		this.countInNotes = countInNotes;
	}
	
	/**
	 * @return
	 */
	public int getCountInNotes() {
		return countInNotes;
	}
	
	/**
	 * @param numBeats the 'numBeats' field to set
	 */
	public void setNumBeats(int numBeats) {
		this.numBeats = numBeats;
	}
	
	/**
	 * @return the 'numBeats' field
	 */
	public int getNumBeats() {
		return numBeats;
	}
	
	/**
	 * @return the 'hType' field
	 */
	public HarmonyType gethType() {
		return hType;
	}

	/**
	 * @param key the 'key' field to set
	 */
	public void setKey(Keys key) {
		this.key = key;
	}

	/**
	 * @param hType the 'hType' field to set
	 */
	public void sethType(HarmonyType hType) {
		this.hType = hType;
	}

}
