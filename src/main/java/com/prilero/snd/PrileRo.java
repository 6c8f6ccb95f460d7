package com.prilero.snd;

import com.prilero.model.BassStrumType;
import com.prilero.model.HarmonyType;
import com.prilero.model.Keys;
import com.prilero.model.NoteType;
import com.prilero.model.StrumType;
import com.prilero.util.BaseException;

import java.io.Serializable;

/**
 * PrileRo
 * 
 */
public class PrileRo implements Serializable {
	/**
	 * serial
	 */
	private static final long serialVersionUID = -6518893984708067769L;
	
	/**
	 * UNDEFINED const
	 */
	static final int UNDEFINED = -1;
	
	/**
	 * tone number
	 */
	private String toneNumberText = null;
	
	/**
	 * duration, -1 undefined
	 */
	private int duration = UNDEFINED;
	
	/**
	 * tone number
	 */
	private int number = UNDEFINED;
	
	/**
	 * serial number
	 */
	private int serialNumber = 0;
	
	/**
	 * measure number
	 */
	private int measure = 0;
	
	/**
	 * Set only by PrileRoSong.initHarmonyMarkFlag.
	 */
	private boolean drawHarmonyMark = false;
	
	/**
	 * Note Type
	 */
	private NoteType noteType = NoteType.UNKNOWN;
	
	/**
	 * lyrics
	 */
	private String lyrics = null;
	
	/**
	 * strum type - up or down
	 */
	private StrumType strum = null;
	
	/**
	 * bass strum type - up or down
	 */
	private BassStrumType bStrum = null;
	
	/**
	 * flat
	 */
	private boolean flat = false;
	
	/**
	 * sharp
	 */
	private boolean sharp = false;
	
	/**
	 * natural
	 */
	private boolean natural = false;
	
	/**
	 * underline
	 */
	private boolean underline = false;
	
	/**
	 * accidental offset
	 */
	private int accidentalOffset = 0;
	
	/**
	 * isHarmonyNote flag
	 */
	private boolean isHarmonyNote = false;
	
	/**
	 * isMelodyNote flag
	 */
	private boolean isMelodyNote = false;
	
	/**
	 * type of harmony we are generating at this time
	 */
	private HarmonyType htype = null;
	
	/**
	 * MIDI tone offsets array indexed by tone nubmer
	 */
	private final static int[] tnOffsets = { 0, // no tone
			0, // 1
			2, // 2
			4, // 3
			5, // 4
			7, // 5
			9, // 6
			11, // 7
			12, // 1
			14, // 2
			16, // 3
			17, // 4
			19, // 5
			21, // 6
			23, // 7
			24, // 11
			26, // 12
			28, // 13
			29, // 14
			31, // 15
			33, // 16
			35 // 17
	};
	
	/**
	 * MIDI tone offsets array indexed by tone nubmer
	 */
	private final static int[] underlineOffsets = { 0, // no tone
			-12, // 1
			-10, // 2
			-8, // 3
			-7, // 4
			-5, // 5
			-3, // 6
			-1 // 7
	};
	
	/**
	 * Get tone number (1-17) from the MIDI code, key defines mapping
	 * 
	 * @param midiCode
	 * @param key
	 * @return
	 */
	public static int getToneNumberFromMidi(int midiCode, Keys key) {
		// Semitone distance above the key's base tone. For example, base 60 and MIDI 67 give 7,
		// which is index 5.
		int code = midiCode - key.getBaseMidiTone();
		
		// Returns the first matching index, so a repeated offset always resolves to the lower
		// index. Index 0 is the no-tone slot and is skipped, so offset 0 gives tone 1.
		for (int inx = 1; inx < tnOffsets.length; inx++) {
			if (code == tnOffsets[inx])
				return inx;
		}
		
		// Codes not in the table return 0. These are chromatic steps such as 1, anything below the
		// base, and anything above 35.
		return 0;
	}
	
	/**
	 * Get MIDI tone number (20-108) if the MIDI code
	 * 
	 * @param baseTone
	 * @return
	 */
	public int getMidiToneNumber(int baseTone) {
		int midiNum = 0;
		
		// A rest or an undefined number gives 0, and TrackManager adds no sound for tones of 0 or
		// less.
		if (getNoteType().isRest() || number == UNDEFINED)
			midiNum = 0; // code for no sound
		else
			if (underline)
				midiNum = baseTone + underlineOffsets[number] + accidentalOffset;
			else
				midiNum = baseTone + tnOffsets[number] + accidentalOffset;
		
		return midiNum;
	}
	
	/**
	 * Get MIDI tone number (20-108) if the MIDI code
	 * 
	 * @param baseTone
	 * @param toneNumber
	 * @return
	 */
	public int getMidiToneNumber(int baseTone, int toneNumber) {
		int midiNum = 0;
		
		// Unlike the overload above, there is no UNDEFINED check here. toneNumber indexes the
		// table directly, so it must be 0 to 21, or 0 to 7 when underlined.
		if (getNoteType().isRest())
			midiNum = 0; // code for no sound
		else
			if (underline)
				midiNum = baseTone + underlineOffsets[toneNumber] + accidentalOffset;
			else
				midiNum = baseTone + tnOffsets[toneNumber] + accidentalOffset;
		
		return midiNum;
	}
	
	/**
	 * @return the 'htype' field.
	 */
	public HarmonyType getHarmonyType() {
		// A null harmony type reads as SIMPLE.
		if (htype == null)
			return HarmonyType.SIMPLE;
		return htype;
	}
	
	/**
	 * @param htype
	 *            the 'htype' field to set
	 */
	public void setHarmonyType(HarmonyType htype) {
		this.htype = htype;
	}
	
	/**
	 * Throws for an UNKNOWN type, or for a sounding note that has no number.
	 */
	public void validate() throws BaseException {
		
		if (getNoteType() == NoteType.UNKNOWN)
			throw new BaseException("Bad Tone Note object - type defined" + toString());
		
		if (!getNoteType().isRest() && (getNumber() == -1))
			throw new BaseException("Bad Tone Note object - no number defined" + toString());
		
	}
	
	/**
	 * The MIDI number, middle C is 60 chromatically
	 * 
	 * @return
	 */
	public int getMidiToneNumber(Keys key) {
		return getMidiToneNumber(key.getBaseMidiTone());
	}
	
	/**
	 * return true if note is above Midle C
	 * 
	 * @return true if the MIDI number is above 60
	 */
	public boolean isAboveMiddleC(Keys key) {
		// Strictly greater than 60, so middle C itself is not above middle C.
		return getMidiToneNumber(key) > MidiConstants.MIDDLE_C;
	}
	
	/**
	 * @return true if flag down
	 */
	public boolean isFlagDown() {
		// Decided by the tone number alone (4 and up), ignoring underline and accidentals.
		return getNumber() > 3;
	}
	
	/**
	 * @return the 'tones' length of the note
	 */
	public int getNoteLength(int resolution) {
		int len = 0;
		// An explicit duration counts whole resolution units. For example, duration 2 at
		// resolution 480 is 960. Otherwise the note type decides the length.
		if (duration == UNDEFINED)
			len = getNoteType().getMIDIduration(resolution);
		else
			len = duration * resolution;
		
		return len;
	}
	
	/**
	 * @param numberCode
	 *            the tone number text, prefixed by b, s, u or n markers
	 */
	public void setNumber(String numberCode) {
		toneNumberText = numberCode;
		
		// Every b, s, u or n anywhere in the text is counted, and the number is read after that
		// many characters. So the markers must form a prefix, for example "u5" or "b3". If both b
		// and s appear, the last one sets the offset, but both flags stay set. Flags are set here
		// and never cleared.
		int numStart = 0;
		for (int inx = 0; inx < numberCode.length(); inx++) {
			if (numberCode.charAt(inx) == 'b') {
				accidentalOffset = -1;
				flat = true;
				numStart++;
			} else if (numberCode.charAt(inx) == 's') {
				accidentalOffset = 1;
				sharp = true;
				numStart++;
			} else if (numberCode.charAt(inx) == 'u') {
				underline = true;
				numStart++;
			} else if (numberCode.charAt(inx) == 'n') {
				numStart++;
				natural = true;
			}
		}

		// Integer.decode throws NumberFormatException if nothing numeric remains. A null
		// numberCode throws NullPointerException.
		number = Integer.decode(numberCode.substring(numStart)).intValue();
	}
	
	/**
	 * @param serialNumber
	 */
	public PrileRo(int serialNumber) {
		this.serialNumber = serialNumber;
		
	}
	
	/**
	 * @param serialNumber
	 * @param tone
	 * @param duration
	 */
	public PrileRo(int serialNumber, int tone, int duration) {
		this.serialNumber = serialNumber;
		number = tone;
		// The duration field stays UNDEFINED, so getNoteLength goes by the derived note type.
		setNoteType(NoteType.getNoteType(duration, tone));
	}
	
	/**
	 * @param duration
	 *            the 'duration' field to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	/**
	 * @return describe this PrileRo
	 */
	public String toString() {
		// Uses base tone 0, so the MIDI value shown is the bare offset. For example, number 5
		// shows 7.
		return "PrileRo: " + getNoteUseFlag() + ":" + getToneNumberText() + ", " + getNoteType() + ", MIDI: "
				+ getMidiToneNumber(0) + ", Bar: " + getMeasure() + " SN:" + getSerialNumber();
	}
	
	/**
	 * @return
	 */
	public String toString(Keys key) {
		return "PrileRo: " + getNoteUseFlag() + ":" + getToneNumberText() + ", " + getNoteType() + ", MIDI: "
				+ getMidiToneNumber(key) + " in " + key.name();
	}
	
	/**
	 * @return
	 */
	private String getNoteUseFlag() {
		// Any note not flagged as melody prints "h", even if it is not flagged as harmony either.
		if (isMelodyNote)
			return "m";
		else
			return "h";
	}
	
	/**
	 * @return the 'serialNumber' field.
	 */
	public int getSerialNumber() {
		return serialNumber;
	}
	
	/**
	 * @param serialNumber
	 *            the 'serialNumber' field to set
	 */
	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	/**
	 * @return the 'measure' field.
	 */
	public int getMeasure() {
		return measure;
	}
	
	/**
	 * @param measure
	 *            the 'measure' field to set
	 */
	public void setMeasure(int measure) {
		this.measure = measure;
	}
	
	/**
	 * @return the 'lyrics' field.
	 */
	public String getLyrics() {
		return lyrics;
	}
	
	/**
	 * @param lyrics
	 *            the 'lyrics' field to set
	 */
	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}
	
	/**
	 * @return the 'strum' field.
	 */
	public StrumType getStrum() {
		return strum;
	}
	
	/**
	 * @param strum
	 *            the 'strum' field to set
	 */
	public void setStrum(StrumType strum) {
		this.strum = strum;
	}
	
	/**
	 * 
	 * @param value
	 */
	public void setStrum(String value) {
		this.strum = StrumType.getType(value);
	}
	
	/**
	 * @return the 'bStrum' field.
	 */
	public BassStrumType getBassStrum() {
		return bStrum;
	}
	
	/**
	 * @param bStrum
	 *            the 'bStrum' field to set
	 */
	public void setBassStrum(BassStrumType bStrum) {
		this.bStrum = bStrum;
	}
	
	/**
	 * 
	 * @param value
	 */
	public void setBassStrum(String value) {
		this.bStrum = BassStrumType.getType(value);
	}
	
	/**
	 * @return the 'noteType' field.
	 */
	public NoteType getNoteType() {
		return noteType;
	}
	
	/**
	 * @param noteType
	 *            the 'noteType' field to set
	 */
	public void setNoteType(NoteType noteType) {
		this.noteType = noteType;
	}
	
	/**
	 * @return the 'toneNumberText' field.
	 */
	public String getToneNumberText() {
		return toneNumberText;
	}
	
	/**
	 * @return the 'number' field.
	 */
	public int getNumber() {
		return number;
	}
	
	/**
	 * @return the 'flat' field.
	 */
	public boolean isFlat() {
		return flat;
	}
	
	/**
	 * @return the 'sharp' field.
	 */
	public boolean isSharp() {
		return sharp;
	}
	
	/**
	 * @return the 'natural' field.
	 */
	public boolean isNatural() {
		return natural;
	}
	
	/**
	 * @return the 'underline' field.
	 */
	public boolean isUnderline() {
		return underline;
	}
	
	/**
	 * @return the 'drawHarmonyMark' field.
	 */
	public boolean isDrawHarmonyMark() {
		return drawHarmonyMark;
	}
	
	/**
	 * @param drawHarmonyMark
	 *            the 'drawHarmonyMark' field to set
	 */
	public void setDrawHarmonyMark(boolean drawHarmonyMark) {
		this.drawHarmonyMark = drawHarmonyMark;
	}
	
	/**
	 * @return the 'isHarmonyNote' field.
	 */
	public boolean isHarmonyNote() {
		return isHarmonyNote;
	}
	
	/**
	 * @param isHarmonyNote
	 *            the 'isHarmonyNote' field to set
	 */
	public void setHarmonyNote(boolean isHarmonyNote) {
		this.isHarmonyNote = isHarmonyNote;
	}
	
	/**
	 * @return the 'isMelodyNote' field.
	 */
	public boolean isMelodyNote() {
		return isMelodyNote;
	}
	
	/**
	 * @param isMelodyNote
	 *            the 'isMelodyNote' field to set
	 */
	public void setMelodyNote(boolean isMelodyNote) {
		this.isMelodyNote = isMelodyNote;
	}
	
}
