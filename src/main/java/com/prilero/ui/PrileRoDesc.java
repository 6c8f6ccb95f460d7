/*
 * Holds where one note, rest or numeral was drawn on the song page and how it looks. SongPanel
 * fills one of these for each symbol it lays out, then reads the stored values during playback to
 * redraw that symbol in red or black at the same spot.
 */
package com.prilero.ui;

import com.prilero.model.NoteType;

public class PrileRoDesc {
  private double xpos = 0.0D;
  private double ypos = 0.0D;
  /**
   * Baseline of the staff line the symbol belongs to, whereas ypos is where the symbol itself was
   * drawn; the two differ because melody notes are offset by tone and rests and numerals sit at
   * fixed offsets below it.
   */
  private double Y = 0.0D;
  private String strum = "down";
  private int toneNumber;
  private int toneNumeral;
  private NoteType noteType;
  /**
   * Handed back to the note and numeral drawing calls when the symbol is redrawn, so the highlight
   * matches the original glyph.
   */
  private boolean flagDown = false;
  
  public double getXpos() {
    return xpos;
  }
  
  public void setXpos(double xpos) {
    this.xpos = xpos;
  }
  
  public double getYpos() {
    return ypos;
  }
  
  public void setYpos(double ypos) {
    this.ypos = ypos;
  }
  
  public double getY() {
    return Y;
  }
  
  public void setY(double Y) {
    this.Y = Y;
  }
  
  public String getStrum() {
    return strum;
  }
  
  public void setStrum(String strum) {
    this.strum = strum;
  }
  
  public int getToneNumber() {
    return toneNumber;
  }
  
  public void setToneNumber(int toneNumber) {
    this.toneNumber = toneNumber;
  }
  
  public int getToneNumeral() {
    return toneNumeral;
  }

  public void setToneNumeral(int toneNumeral) {
    this.toneNumeral = toneNumeral;
  }
  
  public NoteType getNoteType() {
    return noteType;
  }
  
  public void setNoteType(NoteType noteType) {
    this.noteType = noteType;
  }
  
  public boolean getIsFlagDown() {
    return flagDown;
  }
  
  public void setIsFlagDown(boolean flagDown) {
    this.flagDown = flagDown;
  }

}
