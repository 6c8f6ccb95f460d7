/*
 * Shows GUILog and checks that its first editor pane lists the MIDI devices, including the JDK's
 * Gervill synthesizer, and their instruments.
 */
package com.prilero.test;

import static org.junit.Assert.assertTrue;

import com.prilero.AppletHost;

import javax.swing.JEditorPane;

import org.junit.Test;

public class GUILogTest {

	@Test
	public void listsTheMidiDevicesAndInstruments() throws Exception {
		GUILog applet = AppletHost.show(new GUILog());
		String text = AppletHost.all(applet.getContentPane(), JEditorPane.class).get(0).getText();
		assertTrue(text, text.startsWith("Listing Devices"));
		assertTrue(text, text.contains("Gervill : Software MIDI Synthesizer"));
		assertTrue(text, text.contains("Instrument: "));
		AppletHost.close(applet);
	}
}
