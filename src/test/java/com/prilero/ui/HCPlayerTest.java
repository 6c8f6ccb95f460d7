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

	@Test
	public void nextMovesTheRedNote() throws Exception {
		HCPlayer applet = AppletHost.show(new HCPlayer());
		Thread.sleep(1500);
		Button next = AppletHost.all(applet.getContentPane(), Button.class).get(0);
		assertEquals("Next", next.getLabel());
		for (int press = 0; press < 2; press++) {
			int before = applet.index;
			SwingUtilities.invokeAndWait(() -> applet.actionPerformed(
					new ActionEvent(next, ActionEvent.ACTION_PERFORMED, "Next")));
			assertEquals(before + 1, applet.index);
			Thread.sleep(300);
			assertEquals(Color.red, note(applet, applet.index));
			if (applet.index > 1) assertEquals(Color.blue, note(applet, applet.index - 1));
		}
		AppletHost.close(applet);
	}
}
