package com.prilero.ui;

import static org.junit.Assert.assertEquals;

import com.prilero.AppletHost;

import java.awt.Button;
import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class HCPlayerTest {

	/** The colour of note n (1 to 20) on the screen, read on its stem. */
	static Color note(HCPlayer applet, int n) throws Exception {
		Point at = applet.getLocationOnScreen();
		int x = 140 + 40 * (n - 1) + ((n - 1) / 4) * 40;
		return new Robot().getPixelColor(at.x + x, at.y + 240);
	}

	/** Waits until note n shows the colour, at most 10 s, then asserts it. */
	static void expect(Color colour, HCPlayer applet, int n) throws Exception {
		for (int i = 0; i < 100 && !colour.equals(note(applet, n)); i++) Thread.sleep(100);
		assertEquals(colour, note(applet, n));
	}

	@Test
	public void nextMovesTheRedNote() throws Exception {
		// init needs no display
		new HCPlayer().init();
		HCPlayer applet = AppletHost.show(new HCPlayer());
		// Showing brings two or three paints, and each after the first moves the highlight on;
		// wait until the window system has sent and the applet has painted them all.
		new Robot().waitForIdle();
		Button next = AppletHost.all(applet.getContentPane(), Button.class).get(0);
		assertEquals("Next", next.getLabel());
		for (int press = 0; press < 2; press++) {
			int before = applet.index;
			SwingUtilities.invokeAndWait(() -> applet.actionPerformed(
					new ActionEvent(next, ActionEvent.ACTION_PERFORMED, "Next")));
			assertEquals(before + 1, applet.index);
			expect(Color.red, applet, applet.index);
			if (applet.index > 1) expect(Color.blue, applet, applet.index - 1);
		}
		// after a fresh staff, a later paint moves the red note on and leaves the rest of it
		SwingUtilities.invokeAndWait(applet::start);
		new Robot().waitForIdle();
		applet.repaint();
		expect(Color.red, applet, 1);
		expect(Color.blue, applet, 10);
		// after the last note a paint draws the staff afresh
		while (applet.index < 20) {
			SwingUtilities.invokeAndWait(() -> applet.actionPerformed(
					new ActionEvent(next, ActionEvent.ACTION_PERFORMED, "Next")));
		}
		expect(Color.red, applet, 20);
		applet.repaint();
		expect(Color.blue, applet, 20);
		AppletHost.close(applet);
	}
}
