/*
 * Lays out a song's harmony numerals and melody notes in two columns on an off-screen SongImageMgr
 * image, then highlights them one at a time during playback. initPage must run first: it resets
 * state and feeds the harmony iterator and then the melody iterator through drawNote. drawNote
 * draws each symbol, records a PrileRoDesc for it, advances the X cursor by note length, draws
 * barlines and wraps to a new line. doNext, doStop and doEndOfSong use the shared noteIndex to
 * recolor the recorded symbols, and updateSong pushes the image to the screen. A single noteIndex
 * counter serves both the melody and harmony lists.
 */
package com.prilero.ui;

import com.prilero.model.BassStrumType;
import com.prilero.model.Keys;
import com.prilero.model.NoteType;
import com.prilero.model.StrumType;
import com.prilero.snd.PrileRo;
import com.prilero.snd.PrileRoMessage;
import com.prilero.snd.PrileRoSong;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class SongPanel extends JPanel {

  private final static Logger LOGGER = Logger.getLogger("UtilLogger");
  
  /**
   * initPage picks the wider layout when the meter is 3, and horizontal spacing and margins are
   * derived from this width.
   */
  private final int Width_44 = 1100;		// width of 4/4 window
  private final int Width_34 = 1400;	    // width of 3/4 window

  private final int Height = 768; 	// height of window
  
  // these params can be used to tweak layout
  private int measuresPerLine = 4; 	// # of measures per line
  private final double LineThickness = 0.003;	// Thickness of line
  /**
   * Vertical step per tone number: drawNote uses factor = number/2 - 5, so tone 12 gives factor 1
   * and lands 15.36 from the baseline.
   */
  private double LineSpace      = 15.36; 	// spacing between 5 pentagram lines
  private double InterLineSpace = 192;    // spacing between pentagrams
  private double NoteSpace      = 36.666666666666664;  	    // spacing between notes
  /**
   * Computed once from LineSpace at construction, giving 7.68; accidentals are placed one head
   * diameter (15.36) left of the note.
   */
  private double NoteHeadRadius = LineSpace/2.0;	// Note head radius
  private double InitialX       = 33; 				// initial x location
  private double InitialY       = 691.2D; 			// initial y location
  
  /**
   * Drawing cursor; X advances per note, and Y drops by InterLineSpace (192) each time a line
   * wraps.
   */
  double X = 0.0D;
  double Y = 0.0D;
  
  // list of notes to play
  PrileRo[] tones;
  
  private Vector<PrileRoDesc> notesDesc = new Vector<PrileRoDesc>();
  private Vector<PrileRoDesc> numeralDesc = new Vector<PrileRoDesc>();
  
  /**
   * Index into notesDesc or numeralDesc of the next symbol to highlight.
   */
  int noteIndex = 0;		// index for next note to be drawn
  int ticks = 0;			    // number of ticks in the current measure
  /**
   * measures counts measures drawn on the current line and is zeroed on wrap; measureCnt counts
   * all measures completed in the current part and is compared with the song's total to place the
   * final barline.
   */
  int measures = 0;			// total number of measures played in each line
  int measureCnt = 0;
  int Width      = Width_44;
  
  // area to repaint, to optimize repaint speed
  int repaintXOrigin = 0;
  int repaintYOrigin = 0;
  int repaintXSize = 100;
  /**
   * Starts at 0, so updateSong does a full repaint until a harmony message sets both sizes to 100.
   */
  int repaintYSize = 0;
 
  static Font plainItal12  = new Font("Serif", Font.ITALIC, 12);
  static Font plain12 =  new Font("Serif", Font.PLAIN, 12);
  
  static Font bold20 = new Font("Serif", Font.BOLD, 20);
  static Font bold14 = new Font("Serif", Font.BOLD, 14);
  static Font bold18 = new Font("Serif", Font.BOLD, 18);
  static Font bold26 = new Font("Serif", Font.BOLD, 26);
  static Font boldItal32 = new Font("Serif", Font.BOLD | Font.ITALIC, 32);

  private boolean initialized = false;
  
  /**
   * Created fresh by initPage; every drawing call goes into this image rather than straight onto
   * the panel.
   */
  SongImageMgr image = null;
  
  private static final long serialVersionUID = -9013172442793916650L;

  // initialize song here.  
  public void initPage(PrileRoSong song, boolean guitarMode)  {
    
    // initialize song page layout
    image = new SongImageMgr();
    image.init();
    
    Width = Width_44;
    // For 3/4, Width is 1400, giving NoteSpace 46.67 and InitialX 42; for 4/4 these are 36.67 and
    // 33.
    if (song.getMeter() == 3) Width = Width_34;
    
    measuresPerLine = 4;
    NoteSpace = Width/30.0D;
    InitialX = 0.03D * Width;
    InitialX = 0.03D * Width;
    InitialY       = 691.2D;
    
    X = InitialX;
    Y = InitialY; 
    
    image.setFont(bold26);

    // clear old arrays
    notesDesc.clear();
    // Cleared so that calling initPage again does not append a second copy of the descriptors.
    numeralDesc.clear();
    noteIndex = 0;
    ticks = 0;
    
    // draw song twice, for harmony and melody parts
    for (int part = 0; part < 2; part++) {
      
      // Reset for each part because the previous part's loop may have switched to 5 measures per
      // line and tighter spacing.
      measuresPerLine = 4;  // default
      NoteSpace = Width/30.0D;
      
      image.setPenRadius(0.003D);
      
      // set coord system before drawing anything
      image.setXscale(0,500);
      // Scales must be set before anything is drawn in this part.
      image.setYscale(0,770);
      
      // draw heading:  Harmony or Melody
      image.setFont(bold18);
      if (part > 0) {
        // Melody column starts 800 units right of the harmony column, e.g. 833 for 4/4.
        X = InitialX = 0.03D * Width + 800D; // position for right column
        image.text(X+300,Y+55,"Melody");
      }
      else {
        X = InitialX = 0.03D * Width;       // position for left column
        image.text(X+300,Y+55,"Harmony");
      }

      image.setFont(bold26);
      image.text(X+300,Y+85,song.getName());
     
      // draw time signature
      image.timeSig(X-20,Y-10, Integer.toString(song.getMeter()), "4");
      
      int noteNum = 0;
      PrileRo currNote = null;

      if (part > 0) {
        Iterator<PrileRo> notes = song.getMelodyIterator();
        int numMeasures = song.getNumMeasures();
        while (notes.hasNext()) {
          currNote = notes.next();
          // tighten spacing and fit more measures per line for longer songs
          if(currNote.getMeasure() > 12 && numMeasures > 16) {
            NoteSpace = 33D;
            measuresPerLine = 5;
          }
          drawNote(currNote, noteNum, numMeasures, song.getMeter(),
              song.getKey(), true, guitarMode);
        }
      }
      else {
        Iterator<PrileRo> numerals = song.getHarmonyIterator();
        int numMeasures = song.getNumMeasures();
        while (numerals.hasNext()) {
          currNote = numerals.next();
          // tighten spacing and fit more measures per line for longer songs
          if(currNote.getMeasure() > 12 && numMeasures > 16) {
            NoteSpace = 28D;
            measuresPerLine = 5;
          }
          drawNote(currNote, noteNum, numMeasures, song.getMeter(),
              song.getKey(), false, guitarMode);
        }
      }
      
      // Cursor and measure counters return to the top-left before the next part, so the melody
      // starts at the same height as the harmony.
      X = InitialX = 0.03D * Width;       // position for left column
      InitialY = 691.2D;
      Y = 691.2D;
      measureCnt = 0;
      measures = 0;
    }

    setInitialized(true);
    
    // Marks the page ready, then paints the finished layout and requests a repaint.
    updateSong();
  }
  
  @Override
  protected void paintComponent(Graphics g) {
    // Copies the prebuilt song image onto the panel.
    image.draw(g);
  
    LOGGER.info("Painting " + g.getClass().getName());
  }

  private void drawNote(PrileRo tn, int noteNum, 
      int numMeasures, int meter, Keys key, boolean isMelody, boolean guitarMode) {

    PrileRoDesc tnd = new PrileRoDesc();

    double xpos = X;
    // Example: tone 8 gives factor -1, so ypos = Y - 15.36.
    double factor = tn.getNumber()/2.0D - 5D;
    
    double ypos = Y+(factor * LineSpace);
    
    NoteType type = tn.getNoteType();
    
    // Piano mode draws bass-strum marks on the baseline; guitar mode draws up or down arrows 40
    // units below it.
    if(!guitarMode) {
      if(tn.getBassStrum() != null) {
        if(tn.getBassStrum().equals(BassStrumType.INDEX))
          image.BassStrumIndex(xpos, Y);
        else if(tn.getBassStrum().equals(BassStrumType.MIDDLE))
          image.BassStrumMiddle(xpos, Y);
      }
    } else {
      // draw up and down strum arrows
      if(tn.getStrum() != null) {
        if(tn.getStrum().equals(StrumType.UP))
          image.upStrum(xpos, Y-40.0D);
        else if(tn.getStrum().equals(StrumType.DOWN))
          image.downStrum(xpos, Y-40.0D);
      }
    }

    boolean isFlagDown = tn.isFlagDown();
    
    tnd.setIsFlagDown(isFlagDown);
    
    // Rests are drawn at Y-30 and numerals at Y-60 whatever their tone; only melody notes use the
    // tone-based ypos. The stored ypos is the drawn one, so playback redraws land exactly on top.
    if(tn.getNoteType().isRest()) {
      ypos = Y-30.0D;
      image.drawRest(xpos, Y-30, tn.getNoteType());     
    }
    else if(isMelody) {
      image.drawNote(xpos, ypos, type, isFlagDown);     
    }
    else {
      ypos = Y-60.0D;
      image.drawNumeral(xpos, Y-60.0D, type, isFlagDown);   
    }
    tnd.setXpos(xpos);
    tnd.setYpos(ypos);
    tnd.setY(Y);
    tnd.setToneNumber(tn.getNumber());
    tnd.setNoteType(tn.getNoteType());
    
    // Accidentals follow the stored ypos, so a sharp on a rest or numeral sits at that fixed
    // offset.
    if(tn.isFlat()) drawFlat(xpos, ypos);
    if(tn.isSharp()) drawSharp(xpos, ypos);

    // draw lyrics
    image.setFont(plainItal12);
    if(tn.getLyrics() != null) {
      image.textLeft(xpos, Y-120,"" + tn.getLyrics());
    }
    
    image.setFont(bold14);   
    // Above each non-rest, melody shows the raw tone number; harmony shows the numeral text only
    // when the note asks for the mark.
    if(!tn.getNoteType().isRest()) {
      if (isMelody) {
        image.text(xpos + 10.0D, Y-100.0D, Integer.toString(tn.getNumber()));
      }
      else if (tn.isDrawHarmonyMark()) {     
        image.text(xpos + 10.0D, Y-100.0D, image.getToneNumeral(tn.getNumber()));
      }
    }
    
    // Descriptors are stored in iteration order, which is the order doNext later addresses them by
    // noteIndex.
    if (isMelody)
      notesDesc.add(tnd);
    else
      numeralDesc.add(tnd);

    // Advance: quarter or quarter rest 1 space, half 2, whole 4, dotted half 3, any other type 1.
    ticks += type.getTicks();
    if(NoteType.QUARTER.equals(type) || NoteType.QREST.equals(type)) {
      X+=1.0D*NoteSpace;
    }
    else if(NoteType.HALF.equals(type) || NoteType.HREST.equals(type)) {
      X+=2.0D*NoteSpace;
    }
    else if(type.equals(NoteType.WHOLE) || NoteType.WREST.equals(type)) {
      X+=4*NoteSpace;
    }
    else if(type.equals(NoteType.DOTTED_HALF)) {
      X+=3.0D*NoteSpace;;
    }
    else {
      X+=1.0D*NoteSpace;
    }


    // Only an exact match with the measure's tick count closes a measure and resets ticks.
    if(ticks == NoteType.getTicksInMeasure(meter)) {
      //Space out the barlines a little at the end of each measure
      X+=.7*NoteSpace;
      // xpos is moved to the end of the closing note so the barline, drawn 12 units past it,
      // clears the note: +2 spaces for a half, +3 for a dotted half, +4 for a whole, +0.8
      // otherwise.
      if(type.equals(NoteType.HALF) || type.equals(NoteType.HREST)) {
        xpos += 2.0D * NoteSpace;
      }
      else if(type.equals(NoteType.DOTTED_HALF)) {
        xpos += 3 * NoteSpace;;
      }
      else if(type.equals(NoteType.WHOLE) || type.equals(NoteType.WREST)) {
        xpos += 4*NoteSpace;
      }
      else {
        xpos += .8 * NoteSpace;
      }

      
      measures++;
      // the measure number after the last measure of a line is drawn with the next line
      if(measures < measuresPerLine) {
        image.setFont(plain12);
        image.text(xpos + 12, Y+30, String.valueOf(tn.getMeasure() + 1));
      }
      image.setFont(plain12);
      image.setPenRadius(0.002D);
      if(tn.getMeasure() == 17 && isMelody) xpos -= 90;
      image.line(xpos + 12, Y+15, xpos + 12, Y-75);      
      // Measure is finished; start counting ticks for the next one.
      ticks = 0;
      measureCnt++;
    }
    
    // Wraps after measuresPerLine measures unless the song just ended; with 16 measures at 4 per
    // line it wraps after 4, 8 and 12 but not 16.
    if(measures == measuresPerLine && measureCnt != numMeasures) {
      X = InitialX;
      Y-=InterLineSpace;
      image.setFont(plain12);
      // draw measure number
      image.text(X-25, Y+30, String.valueOf(tn.getMeasure() + 1));
      // draw prefix barline
      image.setPenRadius(0.002D);
      image.line(X-25, Y+15, X-25, Y-75);
      measures = 0;
    }
     
    // After the last measure, a thicker barline is drawn 17 units past xpos, followed by a
    // quarter-rest glyph.
    if(measureCnt == numMeasures) {
      // draw final barline
      image.setPenRadius(0.004D);
      image.line(xpos+17.0D, Y+15.0D, xpos+17.0D, Y-75.0D);
      image.drawRest(xpos+30.0D, Y-30.0D, NoteType.QUARTER);
    }
  }
  
  private void drawSharp(double xpos, double ypos) {
    image.drawAcc(xpos-2.0D*NoteHeadRadius, ypos, "#");
  }
  
  private void drawFlat(double xpos, double ypos) {
    image.drawAcc(xpos-2.0D*NoteHeadRadius, ypos, "b");
  }

  // refresh display
  private void updateSong() {

    // Draws the image directly onto the panel's graphics and disposes of that context before
    // requesting a Swing repaint.
    Graphics g = getGraphics();
    
    image.draw(g);
    g.dispose();
    
    // Partial repaint only when both sizes are positive; the melody branch of doNext leaves the
    // sizes from the last harmony message or the initial 100 by 0.
    if (repaintXSize > 0 && repaintYSize > 0) {
      // optimized update:
      repaint(repaintXOrigin, repaintYOrigin, repaintXSize, repaintYSize);
    }
    else {
      // unoptimized update
      repaint();
    }
    
  }

  /**
   * Channel 0 is melody and channel 1 is harmony; noteIndex must be below the chosen list's size,
   * or Vector.get throws.
   */
  public void doNext(PrileRoMessage msg) {

    PrileRoDesc currNote  = null;
    PrileRoDesc currNumeral  = null;
   
    if (msg.getChannel() == 0) { // melody  
      X = InitialX = 0.03 * Width + 800; // position for right column
      image.setPenColor(Color.RED);

      currNote = notesDesc.get(noteIndex);
      if(currNote.getNoteType().isRest())
        image.drawRest(currNote.getXpos(),currNote.getYpos(), currNote.getNoteType());
      else
        image.drawNote(currNote.getXpos(),
            currNote.getYpos(), currNote.getNoteType(), currNote.getIsFlagDown());
      image.setPenColor(Color.BLACK);

      // The previous symbol is redrawn in black, so at most one symbol per channel stays red.
      if (noteIndex > 0) {
        currNote = notesDesc.get(noteIndex-1);
        if(currNote.getNoteType().isRest())
           image.drawRest(currNote.getXpos(),currNote.getYpos(),
               currNote.getNoteType());
        else
          image.drawNote(currNote.getXpos(), currNote.getYpos(),
             currNote.getNoteType(), currNote.getIsFlagDown());
      }
      noteIndex++;
      
      // optimize repaint speed
      repaintXOrigin = (int) currNote.getXpos();
      repaintYOrigin = (int) currNote.getYpos();
      
    }
    else if (msg.getChannel() == 1) { // harmony
     
      image.setPenColor(Color.RED);
      currNumeral = numeralDesc.get(noteIndex);
      if(currNumeral.getNoteType().isRest())
        image.drawRest(currNumeral.getXpos(),currNumeral.getYpos(),currNumeral.getNoteType());
      else
        image.drawNumeral(currNumeral.getXpos(),
            currNumeral.getYpos(), currNumeral.getNoteType(), currNumeral.getIsFlagDown());
      image.setPenColor(Color.BLACK);

      if (noteIndex > 0) {
          currNumeral = numeralDesc.get(noteIndex-1);
          if(currNumeral.getNoteType().isRest())
             image.drawRest(currNumeral.getXpos(),currNumeral.getYpos(),
                 currNumeral.getNoteType());
          else
            image.drawNumeral(currNumeral.getXpos(),
                     currNumeral.getYpos(), currNumeral.getNoteType(), currNumeral.getIsFlagDown());
      }
      noteIndex++;
      
      // optimize repaint speed
      repaintXOrigin = (int) currNumeral.getXpos();
      repaintYOrigin = (int) currNumeral.getYpos();
      // should calc something for these but for now just use constants
      repaintXSize = 100;
      repaintYSize = 100;
    }
    
    updateSong();
  }

  // mode could be melody or harmony
  public void doStop(String mode) {

    PrileRoDesc currNote = null;

    if (noteIndex > 0) {
      if ("melody".equals(mode)) {
        currNote = notesDesc.get(noteIndex-1);
        if(currNote.getNoteType().isRest())
          image.drawRest(currNote.getXpos(), currNote.getYpos(), currNote.getNoteType());
        else
          image.drawNote(currNote.getXpos(),
            currNote.getYpos(), currNote.getNoteType(), currNote.getIsFlagDown());
      }
      else {
        currNote = numeralDesc.get(noteIndex-1);
        if(currNote.getNoteType().isRest())
          image.drawRest(currNote.getXpos(), currNote.getYpos(), currNote.getNoteType());
        else
          image.drawNumeral(currNote.getXpos(),
            currNote.getYpos(), currNote.getNoteType(), currNote.getIsFlagDown());
      }
    }
    
    noteIndex = 0;
    
    updateSong();
  }

  /**
   * Restores the last highlighted symbol of the ending channel to black and rewinds noteIndex;
   * other channels only trigger a refresh.
   */
  public void doEndOfSong(PrileRoMessage msg) {

    //Reset the last note or numeral
    PrileRoDesc currNote = null;
    PrileRoDesc currNumeral = null;

    if (msg.getChannel() == 0) {  // melody
      if (noteIndex > 0) {
        currNote = notesDesc.get(noteIndex-1);
        if(currNote.getNoteType().isRest())
          image.drawRest(currNote.getXpos(), currNote.getYpos(), currNote.getNoteType());
        else
          image.drawNote(currNote.getXpos(), currNote.getYpos(), currNote.getNoteType(),
            currNote.getIsFlagDown());
      }
      noteIndex = 0;  
    }
    else if (msg.getChannel() == 1) { // harmony
 
      if (noteIndex > 0) {
        currNumeral = numeralDesc.get(noteIndex-1);
        if(currNumeral.getNoteType().isRest())
            image.drawRest(currNumeral.getXpos(),currNumeral.getYpos(),
                currNumeral.getNoteType());
        else 
            image.drawNumeral(currNumeral.getXpos(),
            currNumeral.getYpos(), currNumeral.getNoteType(), currNumeral.getIsFlagDown());
      }
      noteIndex = 0;  
    }
    
    updateSong();
  }

  public void doPlaybackStarted(PrileRoMessage msg) {
  }
  
  /**
   * Becomes true once initPage has laid out and painted the song.
   */
  public boolean isInitialized() {
    return initialized;
  }
  
  public void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

}
