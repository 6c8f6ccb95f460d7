/*
 * Draws chord and strum notation, notes, rests and text onto an offscreen ARGB image and later
 * copies that image onto a Graphics target. Callers pass user coordinates, which scaleX and scaleY
 * map to pixels. Most notation and text methods also multiply x by XScale, so the whole user range
 * covers about a third of the image width. The Graphics2D keeps one current font and stroke, and
 * every drawing method overwrites them, so no call can rely on a font left by an earlier one. init
 * must run before any drawing; the constructor does this.
 */
package com.prilero.ui;

import com.prilero.model.NoteType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The image size lives in static fields and is the same for every instance. The pen radius is
 * relative to DEFAULT_SIZE, not to the image size.
 */
public final class SongImageMgr {
    private static final Color DEFAULT_PEN_COLOR   = Color.BLACK;
    private static final Color DEFAULT_CLEAR_COLOR = Color.WHITE;
    private static final double BORDER = 0.05;
    private static final double DEFAULT_XMIN = 0.0;
    private static final double DEFAULT_XMAX = 1.0;
    private static final double DEFAULT_YMIN = 0.0;
    private static final double DEFAULT_YMAX = 1.0;
    private static final double DEFAULT_PEN_RADIUS = .002;
    private Color penColor;
    private static final int DEFAULT_SIZE = 550;

    private static int width  = 1050;
    private static int height = 675;

    private double penRadius;
    private double xmin, ymin, xmax, ymax;
    /**
     * Horizontal compression applied after scaleX by most drawing methods. With the default scale,
     * x=1.0 maps to about 1050*1.05/1.1*0.34 ≈ 341 px instead of 1002 px.
     */
    private double XScale = 0.34;
    
    private static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 16);
    private static final Font DEFAULT_BOLD = new Font("SansSerif", Font.BOLD, 16);
    private Font font;
    private Font maestro40;
    private Font maestro32;
    private BufferedImage buffImage;
    private Graphics2D offscreenImg ;

    
    public SongImageMgr() {
    	init();
    }
    
    /**
     * The order matters: the scales must be set before anything uses scaleX or scaleY, and the
     * canvas is filled white before the pen colour is set to black.
     */
    protected void init() {
    	
        // create the offscreen image
        buffImage = new BufferedImage(width, height,BufferedImage.TYPE_INT_ARGB);
        offscreenImg = buffImage.createGraphics();
    	setXscale();
    	setYscale();
    	// clear the offscreen canvas
    	offscreenImg.setColor(DEFAULT_CLEAR_COLOR);
    	offscreenImg.fillRect(0, 0, width, height);
    	setPenColor();
    	setPenRadius();
    	setFont();
    	// This vertical line runs from y=10 to the bottom at x=515. It is drawn in the pen colour
    	// before the rendering hints are added, so it is not antialiased.
    	offscreenImg.drawLine(width/2-10, 10, width/2-10, height);

    	RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
    	        RenderingHints.VALUE_ANTIALIAS_ON);
    	hints.put(RenderingHints.KEY_RENDERING,
    	        RenderingHints.VALUE_RENDER_QUALITY);
    	offscreenImg.addRenderingHints(hints);
    	
    	// If the font resource fails to load, these fields are null, and every later setFont with
    	// them passes null.
    	maestro40 = initMaestroFont(40);
    	maestro32 = initMaestroFont(32);
    }
    
    public void setXscale() { setXscale(DEFAULT_XMIN, DEFAULT_XMAX); }
    public void setYscale() { setYscale(DEFAULT_YMIN, DEFAULT_YMAX); }

    /**
     * Pads the range by 5% of its size on each side. For min 0 and max 1, xmin becomes -0.05 and
     * xmax becomes 1.05. If min equals max, the range has zero width and scaleX divides by zero.
     */
    public void setXscale(double min, double max) {
        double size = max - min;
        xmin = min - BORDER * size;
        xmax = max + BORDER * size;
    }

    public void setYscale(double min, double max) {
        double size = max - min;
        ymin = min - BORDER * size;
        ymax = max + BORDER * size;
    }
    

    public void setScale(double min, double max) {
        setXscale(min, max);
        setYscale(min, max);
    }
    
    // helper functions that scale from user coordinates to screen coordinates
    private double  scaleX(double x) { return width  * (x - xmin) / (xmax - xmin); }
    /**
     * The y axis is flipped so that larger user y is higher on screen. By default scaleY(1.0) =
     * 675*0.05/1.1 ≈ 30.7 and scaleY(0.0) ≈ 644.3.
     */
    private double  scaleY(double y) { return height * (ymax - y) / (ymax - ymin); }
    /**
     * Converts a user-space length into pixels without an offset. This is used for sizes, whereas
     * scaleX and scaleY are used for positions.
     */
    private double factorX(double w) { return w * width  / Math.abs(xmax - xmin);  }
    private double factorY(double h) { return h * height / Math.abs(ymax - ymin);  }
    
    public void clear() { clear(DEFAULT_CLEAR_COLOR); }
    public void clear(Color color) {
        offscreenImg.setColor(color);
        offscreenImg.fillRect(0, 0, width, height);
        // Restores the pen colour, so shapes drawn after clear do not use the fill colour.
        offscreenImg.setColor(penColor);
    }
    
    public double getPenRadius() { return penRadius; }
    
    public void setPenRadius() { setPenRadius(DEFAULT_PEN_RADIUS); }
    
    /**
     * Zero is accepted and only negatives throw. The default 0.002 gives a stroke width of
     * 0.002*550 = 1.1 px. The new stroke replaces the current one for every later draw call,
     * including lines drawn by other methods.
     */
    public void setPenRadius(double r) {
        if (r < 0) throw new RuntimeException("pen radius must be positive");
        penRadius = r * DEFAULT_SIZE;
        BasicStroke stroke = new BasicStroke((float) penRadius, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        offscreenImg.setStroke(stroke);
    }
    
    public Color getPenColor() { return penColor; }
    
    public void setPenColor() { setPenColor(DEFAULT_PEN_COLOR); }
    
    public void setPenColor(Color color) {
        penColor = color;
        offscreenImg.setColor(penColor);
    }
    
    public Font getFont() { return font; }
    
    public void setFont() { setFont(DEFAULT_FONT); }
    
    /**
     * This only stores the font. The text methods apply it to the Graphics2D each time they draw.
     */
    public void setFont(Font f) { font = f; }
	
    /**
     * Loads the TrueType resource that sits beside this class and derives a plain face at the
     * given size. Any IOException or FontFormatException is printed and the method returns null.
     */
    private Font initMaestroFont(int fontSize) {
    	Font mFont = null;
    	try {
    		InputStream in = SongImageMgr.class.getResourceAsStream("MAESW___.TTF");
    		BufferedInputStream bis = new BufferedInputStream(in);
    		Font maestroBase = Font.createFont(Font.TRUETYPE_FONT, bis);
    		in.close();
    		mFont = maestroBase.deriveFont(Font.PLAIN,fontSize);
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (FontFormatException e) {
    		e.printStackTrace();
    	}
		return mFont;
    }


    public void line(double x0, double y0, double x1, double y1) {
        // Only x is multiplied by XScale, so lines line up with the notation and text methods, not
        // with point, rectangle or polygon.
        offscreenImg.draw(new Line2D.Double(scaleX(x0) * XScale, scaleY(y0), scaleX(x1) * XScale, scaleY(y1)));
    }
    
    // draw onto offscreen image
    // single pixel
    private void pixel(double x, double y) {
        offscreenImg.fillRect((int) Math.round(scaleX(x)), (int) Math.round(scaleY(y)), 1, 1);
    }

    // draw a point at (x, y)
    public void point(double x, double y) {
        double xs = scaleX(x);
        double ys = scaleY(y);
        double r = penRadius;
        // With the default radius of 1.1 px this takes the ellipse branch. Only radii of 1 px or
        // less draw a single pixel.
        if (r <= 1) pixel(x, y);
        else        offscreenImg.fill(new Ellipse2D.Double(xs - r/2, ys - r/2, r, r));
    }


    // draw a filled rectangle of given half width and half height
    // centered on (x, y)
    public void filledRectangle(double x, double y, double halfWidth, double halfHeight) {
        if (halfWidth  < 0) throw new RuntimeException("half width can't be negative");
        if (halfHeight < 0) throw new RuntimeException("half height can't be negative");
        double xs = scaleX(x);
        double ys = scaleY(y);
        double ws = factorX(2*halfWidth);
        double hs = factorY(2*halfHeight);
        // Shapes smaller than one pixel in both directions still show up as one pixel instead of
        // vanishing.
        if (ws <= 1 && hs <= 1) pixel(x, y);
        else offscreenImg.fill(new Rectangle2D.Double(xs - ws/2, ys - hs/2, ws, hs));
    }


    public void polygon(double[] x, double[] y) {
        int N = x.length;
        GeneralPath path = new GeneralPath();
        // The path starts at the first vertex, and closePath joins the last vertex back to it. An
        // empty array throws ArrayIndexOutOfBoundsException.
        path.moveTo((float) scaleX(x[0]), (float) scaleY(y[0]));
        for (int i = 0; i < N; i++)
            path.lineTo((float) scaleX(x[i]), (float) scaleY(y[i]));
        path.closePath();
        offscreenImg.draw(path);
    }

    public void filledPolygon(double[] x, double[] y) {
        int N = x.length;
        GeneralPath path = new GeneralPath();
        path.moveTo((float) scaleX(x[0]), (float) scaleY(y[0]));
        for (int i = 0; i < N; i++)
            path.lineTo((float) scaleX(x[i]), (float) scaleY(y[i]));
        path.closePath();
        offscreenImg.fill(path);
    }
    
    /**
     * Places the glyph half its own width to the right of the scaled point, with its baseline one
     * ascent above it, so the symbol sits above the anchor.
     */
    public void upStrum(double x, double y) {
    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
        offscreenImg.setFont(maestro32);
    	FontMetrics metrics = offscreenImg.getFontMetrics();
    	String strUpStrum = "\uF0B2";
    	int ws = metrics.stringWidth(strUpStrum);
    	int hs = metrics.getAscent();

        offscreenImg.drawString(strUpStrum, (int)xs + ws/2, (int)ys - hs );
    }
    
    /**
     * Draws a bold letter two letter-widths to the right of the point, raised by the ascent less 2
     * px.
     */
    public void BassStrumIndex(double x, double y) {
    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
    	offscreenImg.setFont(DEFAULT_BOLD);
    	FontMetrics metrics = offscreenImg.getFontMetrics();
    	String strUpStrum = "i";
    	int ws = metrics.stringWidth(strUpStrum);
    	int hs = metrics.getAscent();

        offscreenImg.drawString(strUpStrum, (int)xs + ws*2, (int)ys - hs + 2);
    }
    
    /**
     * The offset is one glyph width minus 8 px, so it depends on the width the loaded font reports
     * for this glyph.
     */
    public void downStrum(double x, double y) {
    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
        offscreenImg.setFont(maestro32);
    	FontMetrics metrics = offscreenImg.getFontMetrics();
    	String strDwnStrum = "\uF0B3";
    	int ws = metrics.stringWidth(strDwnStrum);
    	int hs = metrics.getAscent();

        offscreenImg.drawString(strDwnStrum, (int)xs + ws - 8, (int)ys - hs );
    }

    public void BassStrumMiddle(double x, double y) {
    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
    	offscreenImg.setFont(DEFAULT_BOLD);
    	FontMetrics metrics = offscreenImg.getFontMetrics();
    	String strDwnStrum = "m";
    	int ws = metrics.stringWidth(strDwnStrum);
    	int hs = metrics.getAscent();

        offscreenImg.drawString(strDwnStrum, (int)xs + ws - 8, (int)ys - hs + 2);
    }
    
    /**
     * Centres the string horizontally on the point and drops the baseline by the descent. For
     * example, a 40 px wide string at xs=178.5 starts at 158.5.
     */
    public void text(double x, double y, String s) {
        offscreenImg.setFont(font);
    	FontMetrics metrics = offscreenImg.getFontMetrics();

    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
    	int ws = metrics.stringWidth(s);
    	int hs = metrics.getDescent();

        offscreenImg.drawString(s, (float)(xs - ws/2.0), (float)(ys + hs));
    }    

    /**
     * Both strings use the width of beats for centring, and beats is drawn 40 px above note, so
     * the two stack vertically.
     */
    public void timeSig(double x, double y, String beats, String note) {
        offscreenImg.setFont(maestro40);
    	FontMetrics metrics = offscreenImg.getFontMetrics();

    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
    	
    	int ws = metrics.stringWidth(beats);
    	int hs = metrics.getDescent();

        offscreenImg.drawString(beats, (float)(xs - ws/2.0), (float)(ys + hs - 40.0));
        offscreenImg.drawString(note, (float)(xs - ws/2.0), (float)(ys + hs));
    }

    /**
     * QUARTER and QREST draw the same glyph, and likewise for half and whole. Half and whole rests
     * also draw a 23 px horizontal bar at a different height, then the glyph 20 px lower. Types
     * not listed here draw nothing.
     */
    public void drawRest(double x, double y, NoteType nType) {
    	char sRest = 0xF0C5;
    	char eRest = 0xF0E4;
    	char qRest = 0xF0CE;
    	char hRest = 0xF0B7;
    	char wRest = 0xF0B7;

    	char[] chars = new char[1];
        offscreenImg.setFont(maestro40);

    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
    	
    	
    	if (NoteType.QUARTER.equals(nType) || NoteType.QREST.equals(nType)) {
    		chars[0] = qRest;
            offscreenImg.drawChars(chars, 0, 1, (int) xs, (int) ys);
    	} else if (NoteType.HALF.equals(nType) || NoteType.HREST.equals(nType)) {
    		chars[0] = hRest;
    		// This resets the shared stroke as a side effect, so callers that set their own pen
    		// radius lose it.
    		setPenRadius(.002);
            offscreenImg.drawLine((int)xs-5, (int)ys+15, (int)xs+18, (int)ys+15);
            offscreenImg.drawChars(chars, 0, 1, (int) xs, (int) ys+20);
    	} else if (NoteType.WHOLE.equals(nType) || NoteType.WREST.equals(nType)) {
    		setPenRadius(0.002);
            offscreenImg.drawLine((int)xs-5, (int)ys+10, (int)xs+18, (int)ys+10);
    		chars[0] = wRest;
            offscreenImg.drawChars(chars, 0, 1, (int) xs, (int) ys+20);
    	} else if (NoteType.EIGHTH == nType) {
    		chars[0] = eRest;
            offscreenImg.drawChars(chars, 0, 1, (int) xs, (int) ys);
    	} else if (NoteType.SIXTEENTH == nType) {
    		chars[0] = sRest;
            offscreenImg.drawChars(chars, 0, 1, (int) xs, (int) ys);
    	}
    }

    /**
     * A rotation by -degrees about the scaled anchor turns positive angles counterclockwise on
     * screen, because y points down. The second rotate undoes the first, and the text call between
     * them re-scales the same point.
     */
    public void text(double x, double y, String s, double degrees) {
        double xs = scaleX(x) * XScale;
        double ys = scaleY(y);
        offscreenImg.rotate(Math.toRadians(-degrees), xs, ys);
        text(x, y, s);
        offscreenImg.rotate(Math.toRadians(degrees), xs, ys);
    }

    public void drawAcc(double x, double y, String s) {
        offscreenImg.setFont(maestro40);
    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
        offscreenImg.drawString(s, (int)xs, (int)ys);
    }
    
    /**
     * Each note type maps to one letter in the notation font, uppercased when flagDwn is set.
     * Dotted types add "k" after the letter, and WHOLE ignores flagDwn. Unmatched types leave s
     * empty, so nothing is drawn.
     */
    public void drawNote(double x, double y, NoteType noteType, boolean flagDwn) {
    	String s = "";
        offscreenImg.setFont(maestro40);
    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
    	if (NoteType.QUARTER.equals(noteType)) {
    		s = "q";
    		if (flagDwn) {
    			s = s.toUpperCase();
    		}
    	} else if (NoteType.HALF.equals(noteType)) {
    		s = "h";
    		if (flagDwn) {
    			s = s.toUpperCase();
    		}
    	} else if (NoteType.WHOLE.equals(noteType)) {
    		s = "w";
    	} else if (NoteType.EIGHTH.equals(noteType)) {
    		s = "e";
    		if (flagDwn) {
    			s = s.toUpperCase();
    		}
    	} else if (NoteType.SIXTEENTH.equals(noteType)) {
    		s = "x";
    		if (flagDwn) {
    			s = s.toUpperCase();
    		}
    	} else if (NoteType.DOTTED_HALF.equals(noteType)) {
    		if (flagDwn) {
    			s = "Hk";
    		} else {
    			s = "hk";
    		}
    	} else if (NoteType.DOTTED_QUARTER.equals(noteType)) {
    		if (flagDwn) {
    			s = "Qk";
    		} else {
    			s = "qk";
    		}
    	}
        offscreenImg.drawString(s, (int)xs, (int)ys);
    	
    }
    /**
     * Draws a note head glyph, plus a dot for dotted types and a vertical stem unless the note is
     * whole. Half-type heads use the smaller font and sit 10 px lower.
     */
    public void drawNumeral(double x, double y, NoteType noteType, boolean flagUp) {

    	char qMark = 0xF0F3;
    	char hMark = '|';
    	boolean whole = false;
    	char[] chars = new char[1];

    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);

    	// For a type matched by none of these branches, chars holds the zero character, and the
    	// font stays whatever the previous call left.
    	if (NoteType.QUARTER.equals(noteType) || NoteType.EIGHTH.equals(noteType) || 
    			NoteType.SIXTEENTH.equals(noteType) || NoteType.DOTTED_QUARTER.equals(noteType)) {
    		chars[0] = qMark;
            offscreenImg.setFont(maestro40);
    	} else if (NoteType.HALF.equals(noteType) || NoteType.DOTTED_HALF.equals(noteType)) {
    		chars[0] = hMark;
    		ys = ys + 10;
            offscreenImg.setFont(maestro32);
    	} else if (NoteType.WHOLE.equals(noteType)) {
    		chars[0] = hMark;
    		ys = ys + 10;
            whole = true;
            offscreenImg.setFont(maestro32);
    	}

    	FontMetrics metrics = offscreenImg.getFontMetrics();
    	// The dot offset and the stem x are measured from the width of "q" in whichever font was
    	// just selected, so they change with the branch taken.
    	int ws = metrics.stringWidth("q");

    	if (NoteType.DOTTED_HALF.equals(noteType) || NoteType.DOTTED_QUARTER.equals(noteType)) {
    		// draw the dot
            offscreenImg.drawString("k", (int)xs + ws + 4, (int)ys);
    	}

    	offscreenImg.drawChars(chars, 0, 1, (int) xs, (int) ys);
    	if (! whole) {
        	// draw the stem
    		setPenRadius(.002);
    		// Half-note stems run 45 px from ys-10 to ys-55 at xs+ws+4. Other stems run 39 px from
    		// ys-6 to ys-45 at xs+ws-1.
    		if (NoteType.HALF.equals(noteType) || NoteType.DOTTED_HALF.equals(noteType)) {
                offscreenImg.drawLine((int)xs + ws + 4, (int)ys - 10, (int)xs + ws + 4, (int)ys-55);
    		} else {
                offscreenImg.drawLine((int)xs + ws - 1, (int)ys - 6, (int)xs + ws - 1, (int)ys - 45);
    		}
    	}
    }
   
    /**
     * The string starts at the scaled point instead of being centred on it. textRight instead ends
     * the string there by subtracting its full width.
     */
    public void textLeft(double x, double y, String s) {
        offscreenImg.setFont(font);
    	FontMetrics metrics = offscreenImg.getFontMetrics();

    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
    	int hs = metrics.getDescent();

        offscreenImg.drawString(s, (float)(xs ), (float)(ys + hs));
    }
    
    public void textRight(double x, double y, String s) {
        offscreenImg.setFont(font);
    	FontMetrics metrics = offscreenImg.getFontMetrics();

    	double xs = scaleX(x) * XScale;
    	double ys = scaleY(y);
    	int ws = metrics.stringWidth(s);
    	int hs = metrics.getDescent();

        offscreenImg.drawString(s, (float)(xs - ws ), (float)(ys + hs));
    }
    
    /**
     * Expects 1 to 7; getToneNumeral(4) returns "IV". Zero, negative or larger values throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getToneNumeral(int numeral) {
		String[] numerals = new String[] { "I", "II", "III", "IV", "V", "VI", "VII" };
		return numerals[numeral-1];
    }
    
    /**
     * Copies the whole offscreen image to the target's top-left corner. Nothing drawn after this
     * call shows until draw is called again.
     */
    public void draw(Graphics g) {
    	g.drawImage(buffImage, 0, 0, null);
    }
}
