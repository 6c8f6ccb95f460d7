/*
 * Draws a staff of five bars, each holding four notes drawn as a stem with a flag, and steps a red
 * highlight along its twenty notes while the others stay blue. paint and actionPerformed both
 * advance the shared index counter and recolor only the previous and current note, so each step is
 * two short strokes instead of a full redraw. paint clears and redraws the whole staff when first
 * is set or index has reached 20, which resets index to 0; otherwise each paint moves the
 * highlight one note and then sleeps. A press of Next moves it one note by drawing straight onto
 * the applet's graphics, wrapping after the twentieth note back to the first.
 */
package com.prilero.ui;

import java.awt.BasicStroke;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;

public class HCPlayer extends JApplet implements ActionListener {

	static final long serialVersionUID = 740921384;

	/**
	 * Position of the red note, 1 to 20, with 0 meaning none is highlighted yet. Shared by paint
	 * and actionPerformed, so a paint and a button press each move it forward, and a full redraw
	 * in paint puts it back to 0.
	 */
	int index = 0;

	/**
	 * When true, or once the highlight has reached the last note, the next paint redraws the whole
	 * staff and restarts the highlight at 0.
	 */
	boolean first = true;

	/**
	 * Content pane that holds the two buttons and carries the cyan background.
	 */
	Container c;
	/**
	 * Pause in milliseconds that paint takes after each highlight step, so a run through all 20
	 * notes spends about 20 × 250 = 5000 ms sleeping.
	 */
	int sleep = 250;

	private Button nextButton = new Button("Next");
	private Button pauseButton = new Button("Pause");

	/**
	 * Graphics taken from the applet in actionPerformed; strokes drawn through it do not go
	 * through paint, so the next full redraw paints over them.
	 */
	Graphics2D backg;

	/**
	 * Called before start; lays the buttons out in a row on the content pane and resets the
	 * highlight position.
	 */
	public void init() {
		//Set up the size and background of the application
		setSize(1200, 400);

		c = getContentPane();
		c.setLayout(new java.awt.FlowLayout());
		c.setBackground(Color.cyan);

		c.add(nextButton);
		c.add(pauseButton);
		// actionPerformed receives Next presses through this registration.
		nextButton.addActionListener(this);
		setForeground(Color.blue);
		index = 0;
	}

	public void start() {
		// Sets the starting point of the application and size of the screen
		setPreferredSize(new Dimension(500, 500));
		// Forces the next paint to draw the full staff, so each start shows every note blue with
		// none highlighted.
		first = true;
		repaint();

	}

	/**
	 * Calls paint with no clearing first, so the strokes of earlier highlight steps stay on screen
	 * and each step only has to redraw two notes.
	 */
	public void update (Graphics g) {
		paint(g);
	}

	/**
	 * Two modes chosen by first and index: a full redraw, or one highlight step. Nothing here
	 * requests another paint, so the highlight moves only as often as paint is called.
	 */
	public void paint (Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Every bar line and note uses width 4, so recoloring a note over the same coordinates
		// fully covers its earlier strokes.
		g2.setStroke(new BasicStroke(4));
		// First pass: clear the applet, then draw the bar lines and every note in blue, with
		// nothing highlighted.
		if (first || index >= 20) {
			first = false;
			// Lets the superclass paint the applet's own contents, including the buttons, before
			// the staff is drawn on top.
			super.paint(g);

			// Back to 0 so the next step, from paint or a Next press, highlights note 1; this also
			// catches index reaching 20 through button presses.
			index = 0;
			g2.setColor(getForeground());
			g2.setColor(Color.black);

			g2.drawLine(100, 100, 100, 300);
			g2.drawLine(300, 100, 300, 300);
			g2.drawLine(500, 100, 500, 300);
			g2.drawLine(700, 100, 700, 300);
			g2.drawLine(900, 100, 900, 300);
			g2.drawLine(1100, 100, 1100, 300);

			g2.setColor(Color.blue);
			// Each note is a stem from y = 200 down to 275 plus a flag from its top up to (x + 15,
			// 185). Notes sit 40 apart inside a bar, with an 80 gap across each bar line, e.g. 260
			// then 340.
			g2.drawLine(140, 200, 140, 275);
			g2.drawLine(140, 200, 155, 185);

			g2.drawLine(180, 200, 180, 275);
			g2.drawLine(180, 200, 195, 185);

			g2.drawLine(220, 200, 220, 275);
			g2.drawLine(220, 200, 235, 185);

			g2.drawLine(260, 200, 260, 275);
			g2.drawLine(260, 200, 275, 185);

			g2.drawLine(340, 200, 340, 275);
			g2.drawLine(340, 200, 355, 185);

			g2.drawLine(380, 200, 380, 275);
			g2.drawLine(380, 200, 395, 185);

			g2.drawLine(420, 200, 420, 275);
			g2.drawLine(420, 200, 435, 185);

			g2.drawLine(460, 200, 460, 275);
			g2.drawLine(460, 200, 475, 185);

			g2.drawLine(540, 200, 540, 275);
			g2.drawLine(540, 200, 555, 185);

			g2.drawLine(580, 200, 580, 275);
			g2.drawLine(580, 200, 595, 185);

			g2.drawLine(620, 200, 620, 275);
			g2.drawLine(620, 200, 635, 185);

			g2.drawLine(660, 200, 660, 275);
			g2.drawLine(660, 200, 675, 185);

			g2.drawLine(740, 200, 740, 275);
			g2.drawLine(740, 200, 755, 185);

			g2.drawLine(780, 200, 780, 275);
			g2.drawLine(780, 200, 795, 185);

			g2.drawLine(820, 200, 820, 275);
			g2.drawLine(820, 200, 835, 185);

			g2.drawLine(860, 200, 860, 275);
			g2.drawLine(860, 200, 875, 185);

			g2.drawLine(940, 200, 940, 275);
			g2.drawLine(940, 200, 955, 185);

			g2.drawLine(980, 200, 980, 275);
			g2.drawLine(980, 200, 995, 185);

			g2.drawLine(1020, 200, 1020, 275);
			g2.drawLine(1020, 200, 1035, 185);

			g2.drawLine(1060, 200, 1060, 275);
			g2.drawLine(1060, 200, 1075, 185);
			
		} else {

			// Advanced before the switch so it sees the new position; this branch only runs with
			// index 0 to 19, so it becomes 1 to 20.
			index++;

			g2.setColor(Color.red);
			// Case n paints note n - 1 back in blue and note n in red; case 1 has no earlier note
			// to restore.
			switch (index) {
			case 1:
				g2.setColor(Color.red);
				g2.drawLine(140, 200, 140, 275);
				g2.drawLine(140, 200, 155, 185);
				break;

			case 2:
				g2.setColor(Color.blue);
				g2.drawLine(140, 200, 140, 275);
				g2.drawLine(140, 200, 155, 185);

				g2.setColor(Color.red);
				g2.drawLine(180, 200, 180, 275);
				g2.drawLine(180, 200, 195, 185);
				break;

			case 3:
				g2.setColor(Color.blue);
				g2.drawLine(180, 200, 180, 275);
				g2.drawLine(180, 200, 195, 185);

				g2.setColor(Color.red);
				g2.drawLine(220, 200, 220, 275);
				g2.drawLine(220, 200, 235, 185);
				break;

			case 4:
				g2.setColor(Color.blue);
				g2.drawLine(220, 200, 220, 275);
				g2.drawLine(220, 200, 235, 185);

				g2.setColor(Color.red);
				g2.drawLine(260, 200, 260, 275);
				g2.drawLine(260, 200, 275, 185);
				break;

			case 5:
				g2.setColor(Color.blue);
				g2.drawLine(260, 200, 260, 275);
				g2.drawLine(260, 200, 275, 185);

				g2.setColor(Color.red);
				g2.drawLine(340, 200, 340, 275);
				g2.drawLine(340, 200, 355, 185);
				break;

			case 6:
				g2.setColor(Color.blue);
				g2.drawLine(340, 200, 340, 275);
				g2.drawLine(340, 200, 355, 185);

				g2.setColor(Color.red);
				g2.drawLine(380, 200, 380, 275);
				g2.drawLine(380, 200, 395, 185);
				break;

			case 7:
				g2.setColor(Color.blue);
				g2.drawLine(380, 200, 380, 275);
				g2.drawLine(380, 200, 395, 185);

				g2.setColor(Color.red);
				g2.drawLine(420, 200, 420, 275);
				g2.drawLine(420, 200, 435, 185);
				break;

			case 8:
				g2.setColor(Color.blue);
				g2.drawLine(420, 200, 420, 275);
				g2.drawLine(420, 200, 435, 185);

				g2.setColor(Color.red);
				g2.drawLine(460, 200, 460, 275);
				g2.drawLine(460, 200, 475, 185);
				break;

			case 9:
				g2.setColor(Color.blue);
				g2.drawLine(460, 200, 460, 275);
				g2.drawLine(460, 200, 475, 185);

				g2.setColor(Color.red);
				g2.drawLine(540, 200, 540, 275);
				g2.drawLine(540, 200, 555, 185);
				break;

			case 10:
				g2.setColor(Color.blue);
				g2.drawLine(540, 200, 540, 275);
				g2.drawLine(540, 200, 555, 185);

				g2.setColor(Color.red);
				g2.drawLine(580, 200, 580, 275);
				g2.drawLine(580, 200, 595, 185);
				break;

			case 11:
				g2.setColor(Color.blue);
				g2.drawLine(580, 200, 580, 275);
				g2.drawLine(580, 200, 595, 185);

				g2.setColor(Color.red);
				g2.drawLine(620, 200, 620, 275);
				g2.drawLine(620, 200, 635, 185);
				break;

			case 12:
				g2.setColor(Color.blue);
				g2.drawLine(620, 200, 620, 275);
				g2.drawLine(620, 200, 635, 185);

				g2.setColor(Color.red);
				g2.drawLine(660, 200, 660, 275);
				g2.drawLine(660, 200, 675, 185);
				break;

			case 13:
				g2.setColor(Color.blue);
				g2.drawLine(660, 200, 660, 275);
				g2.drawLine(660, 200, 675, 185);

				g2.setColor(Color.red);
				g2.drawLine(740, 200, 740, 275);
				g2.drawLine(740, 200, 755, 185);
				break;

			case 14:
				g2.setColor(Color.blue);
				g2.drawLine(740, 200, 740, 275);
				g2.drawLine(740, 200, 755, 185);

				g2.setColor(Color.red);
				g2.drawLine(780, 200, 780, 275);
				g2.drawLine(780, 200, 795, 185);
				break;

			case 15:
				g2.setColor(Color.blue);
				g2.drawLine(780, 200, 780, 275);
				g2.drawLine(780, 200, 795, 185);

				g2.setColor(Color.red);
				g2.drawLine(820, 200, 820, 275);
				g2.drawLine(820, 200, 835, 185);
				break;

			case 16:
				g2.setColor(Color.blue);
				g2.drawLine(820, 200, 820, 275);
				g2.drawLine(820, 200, 835, 185);

				g2.setColor(Color.red);
				g2.drawLine(860, 200, 860, 275);
				g2.drawLine(860, 200, 875, 185);
				break;

			case 17:
				g2.setColor(Color.blue);
				g2.drawLine(860, 200, 860, 275);
				g2.drawLine(860, 200, 875, 185);

				g2.setColor(Color.red);
				g2.drawLine(940, 200, 940, 275);
				g2.drawLine(940, 200, 955, 185);
				break;

			case 18:
				g2.setColor(Color.blue);
				g2.drawLine(940, 200, 940, 275);
				g2.drawLine(940, 200, 955, 185);

				g2.setColor(Color.red);
				g2.drawLine(980, 200, 980, 275);
				g2.drawLine(980, 200, 995, 185);
				break;

			case 19:
				g2.setColor(Color.blue);
				g2.drawLine(980, 200, 980, 275);
				g2.drawLine(980, 200, 995, 185);

				g2.setColor(Color.red);
				g2.drawLine(1020, 200, 1020, 275);
				g2.drawLine(1020, 200, 1035, 185);
				break;

			case 20:
				g2.setColor(Color.blue);
				g2.drawLine(1020, 200, 1020, 275);
				g2.drawLine(1020, 200, 1035, 185);

				g2.setColor(Color.red);
				g2.drawLine(1060, 200, 1060, 275);
				g2.drawLine(1060, 200, 1075, 185);
				// Last note reached: the next paint redraws the whole staff and restarts at 0,
				// which also returns this red note to blue.
				first = true;
				break;
			}
			try {
				// Runs on the thread that called paint, holding that thread for this long after
				// every step.
				Thread.sleep(sleep); // sleep period in milliseconds
			} catch (InterruptedException e) {
			}
		}

	}
	/**
	 * Moves the highlight one note ahead using the index shared with paint; a press right after a
	 * full redraw starts at note 1.
	 */
	public void actionPerformed(ActionEvent evt) {
		// Fetched on each press, since the applet's graphics are made anew when it is shown or
		// resized. Lines drawn through it use width 4, the same as paint.
		backg = (Graphics2D) getGraphics();
		backg.setStroke(new BasicStroke(4));

		// Incremented for any event source, before the source is checked below.
		index++;

		// Past the last note: wrap to 1 and turn note 20 at x = 1060 back to blue, since case 1
		// below has no earlier note to restore.
		if (index > 20) {
			index = 1;

			backg.setColor(Color.blue);
			backg.drawLine(1060, 200, 1060, 275);
			backg.drawLine(1060, 200, 1075, 185);
		}

		// The drawing below happens only for Next presses.
		if (evt.getSource() == nextButton) {

			backg.setColor(Color.red);

			switch (index) {
			case 1:
				backg.setColor(Color.red);
				backg.drawLine(140, 200, 140, 275);
				backg.drawLine(140, 200, 155, 185);
				break;

			case 2:
				backg.setColor(Color.blue);
				backg.drawLine(140, 200, 140, 275);
				backg.drawLine(140, 200, 155, 185);

				backg.setColor(Color.red);
				backg.drawLine(180, 200, 180, 275);
				backg.drawLine(180, 200, 195, 185);
				break;

			case 3:
				backg.setColor(Color.blue);
				backg.drawLine(180, 200, 180, 275);
				backg.drawLine(180, 200, 195, 185);

				backg.setColor(Color.red);
				backg.drawLine(220, 200, 220, 275);
				backg.drawLine(220, 200, 235, 185);
				break;

			case 4:
				backg.setColor(Color.blue);
				backg.drawLine(220, 200, 220, 275);
				backg.drawLine(220, 200, 235, 185);

				backg.setColor(Color.red);
				backg.drawLine(260, 200, 260, 275);
				backg.drawLine(260, 200, 275, 185);
				break;

			case 5:
				backg.setColor(Color.blue);
				backg.drawLine(260, 200, 260, 275);
				backg.drawLine(260, 200, 275, 185);

				backg.setColor(Color.red);
				backg.drawLine(340, 200, 340, 275);
				backg.drawLine(340, 200, 355, 185);
				break;

			case 6:
				backg.setColor(Color.blue);
				backg.drawLine(340, 200, 340, 275);
				backg.drawLine(340, 200, 355, 185);

				backg.setColor(Color.red);
				backg.drawLine(380, 200, 380, 275);
				backg.drawLine(380, 200, 395, 185);
				break;

			case 7:
				backg.setColor(Color.blue);
				backg.drawLine(380, 200, 380, 275);
				backg.drawLine(380, 200, 395, 185);

				backg.setColor(Color.red);
				backg.drawLine(420, 200, 420, 275);
				backg.drawLine(420, 200, 435, 185);
				break;

			case 8:
				backg.setColor(Color.blue);
				backg.drawLine(420, 200, 420, 275);
				backg.drawLine(420, 200, 435, 185);

				backg.setColor(Color.red);
				backg.drawLine(460, 200, 460, 275);
				backg.drawLine(460, 200, 475, 185);
				break;

			case 9:
				backg.setColor(Color.blue);
				backg.drawLine(460, 200, 460, 275);
				backg.drawLine(460, 200, 475, 185);

				backg.setColor(Color.red);
				backg.drawLine(540, 200, 540, 275);
				backg.drawLine(540, 200, 555, 185);
				break;

			case 10:
				backg.setColor(Color.blue);
				backg.drawLine(540, 200, 540, 275);
				backg.drawLine(540, 200, 555, 185);

				backg.setColor(Color.red);
				backg.drawLine(580, 200, 580, 275);
				backg.drawLine(580, 200, 595, 185);
				break;

			case 11:
				backg.setColor(Color.blue);
				backg.drawLine(580, 200, 580, 275);
				backg.drawLine(580, 200, 595, 185);

				backg.setColor(Color.red);
				backg.drawLine(620, 200, 620, 275);
				backg.drawLine(620, 200, 635, 185);
				break;

			case 12:
				backg.setColor(Color.blue);
				backg.drawLine(620, 200, 620, 275);
				backg.drawLine(620, 200, 635, 185);

				backg.setColor(Color.red);
				backg.drawLine(660, 200, 660, 275);
				backg.drawLine(660, 200, 675, 185);
				break;

			case 13:
				backg.setColor(Color.blue);
				backg.drawLine(660, 200, 660, 275);
				backg.drawLine(660, 200, 675, 185);

				backg.setColor(Color.red);
				backg.drawLine(740, 200, 740, 275);
				backg.drawLine(740, 200, 755, 185);
				break;

			case 14:
				backg.setColor(Color.blue);
				backg.drawLine(740, 200, 740, 275);
				backg.drawLine(740, 200, 755, 185);

				backg.setColor(Color.red);
				backg.drawLine(780, 200, 780, 275);
				backg.drawLine(780, 200, 795, 185);
				break;

			case 15:
				backg.setColor(Color.blue);
				backg.drawLine(780, 200, 780, 275);
				backg.drawLine(780, 200, 795, 185);

				backg.setColor(Color.red);
				backg.drawLine(820, 200, 820, 275);
				backg.drawLine(820, 200, 835, 185);
				break;

			case 16:
				backg.setColor(Color.blue);
				backg.drawLine(820, 200, 820, 275);
				backg.drawLine(820, 200, 835, 185);

				backg.setColor(Color.red);
				backg.drawLine(860, 200, 860, 275);
				backg.drawLine(860, 200, 875, 185);
				break;

			case 17:
				backg.setColor(Color.blue);
				backg.drawLine(860, 200, 860, 275);
				backg.drawLine(860, 200, 875, 185);

				backg.setColor(Color.red);
				backg.drawLine(940, 200, 940, 275);
				backg.drawLine(940, 200, 955, 185);
				break;

			case 18:
				backg.setColor(Color.blue);
				backg.drawLine(940, 200, 940, 275);
				backg.drawLine(940, 200, 955, 185);

				backg.setColor(Color.red);
				backg.drawLine(980, 200, 980, 275);
				backg.drawLine(980, 200, 995, 185);				
				break;

			case 19:
				backg.setColor(Color.blue);
				backg.drawLine(980, 200, 980, 275);
				backg.drawLine(980, 200, 995, 185);

				backg.setColor(Color.red);
				backg.drawLine(1020, 200, 1020, 275);
				backg.drawLine(1020, 200, 1035, 185);
				break;

			// Same effect as the other cases, done through drawNote: its note numbers start at 0,
			// so 18 and 19 are notes 19 and 20 at x = 1020 and 1060.
			case 20:
				drawNote(1, false, backg, 18);
				drawNote(1, true, backg, 19);
				break;
			}
		}
	}

// Draws note number noteNumber (0-based, four per bar) in red when selected, blue otherwise
private void drawNote(int toneNumber, boolean selected, Graphics2D g, int noteNumber) {
	if (selected)
		g.setColor(Color.red);
	else
		g.setColor(Color.blue);
	// Four notes per bar 40 apart, plus 40 more for each bar line passed: note 4 gives 140 + 160 +
	// 40 = 340, note 19 gives 140 + 760 + 160 = 1060.
	int x1 = 140 + 40*noteNumber + (noteNumber/4)*40;
	int y1 = 200;
	// The stem and the flag are drawn 4 wide, the width the rest of the drawing uses.
	g.setStroke(new BasicStroke(4));
	g.drawLine(x1, y1, x1, 275);
	g.drawLine(x1, y1, x1+15, 185);
	
	
}
}
