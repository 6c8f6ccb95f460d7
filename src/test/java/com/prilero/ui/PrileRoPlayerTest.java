/*
 * Drives the desktop player through its own Swing widgets. A class-level setup builds one player
 * on the event thread, puts its main panel in a frame and starts it, then picks out the song list,
 * key, melody voice, both Start buttons and the tempo spinner by their order among the panel's
 * components. The player tests change those widgets on the event thread and poll from the test
 * thread for the button text and enabled state that playback sets later. These fields are shared,
 * so a selection one test makes is still there in the next.
 */
package com.prilero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilero.AppletHost;
import com.prilero.TestSongs;
import com.prilero.model.Keys;
import com.prilero.repo.PrileRoJarRepo;
import com.prilero.snd.PrileRoMessage;
import com.prilero.util.MenuItem;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The desktop player's job, with the player set up as DesktopPlayer sets it up. */
public class PrileRoPlayerTest {

	static PrileRoPlayer applet;
	static JFrame frame;
	static JComboBox<?> songList, key, melodyVoice;
	static JButton melodyStart, harmonyStart;
	static JSpinner tempo;

	@BeforeClass
	public static void openPlayer() throws Exception {
		// invokeAndWait builds the player on the event thread and returns only when it has
		// started, so the component lookups below see a finished panel.
		SwingUtilities.invokeAndWait(() -> {
			applet = new PrileRoPlayer();
			// All configuration is set before init() runs.
			applet.setAddSave(false);
			applet.setRepo(new PrileRoJarRepo());
			applet.setAppletMode(false);
			applet.setUseSoundFonts(false);
			applet.setUseCCL(true);
			applet.init();
			frame = new JFrame("test");
			frame.setSize(1068, 824);
			frame.getContentPane().add(applet.getMainPanel());
			frame.setVisible(true);
			applet.start();
		});
		// The indices rely on the order AppletHost.all returns components: boxes 0, 1 and 3 are
		// song list, key and melody voice, and box 2 is left unused. Moving a combo box in the
		// panel breaks these picks.
		List<JComboBox> boxes = AppletHost.all(applet.getMainPanel(), JComboBox.class);
		songList = boxes.get(0);
		key = boxes.get(1);
		melodyVoice = boxes.get(3);
		List<JButton> buttons = AppletHost.all(applet.getMainPanel(), JButton.class);
		// Only buttons labelled Start remain; the harmony one comes first in that order and the
		// melody one second.
		buttons.removeIf(b -> !"Start".equals(b.getText()));
		harmonyStart = buttons.get(0);
		melodyStart = buttons.get(1);
		tempo = AppletHost.all(applet.getMainPanel(), JSpinner.class).get(0);
	}

	@AfterClass
	public static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			applet.stop();
			applet.destroy();
			frame.dispose();
		});
	}

	/** Waits until done holds, at most 30 s; the state is set on the sequencer's thread. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 300 tries of 100 ms give the 30 s. On timeout it returns quietly, so callers must assert
		// afterwards.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
	}

	static void waitFor(JButton button, String text) throws InterruptedException {
		waitFor(() -> text.equals(button.getText()));
		// Turns a timeout into a failure that shows the button's actual text.
		assertEquals(text, button.getText());
	}

	@Test
	public void choosesASongAndPlaysItsMelody() throws Exception {
		List<String> names = new ArrayList<String>();
		// Index 0 is skipped; the five songs follow from index 1.
		for (int i = 1; i < songList.getItemCount(); i++) {
			names.add(((MenuItem) songList.getItemAt(i)).getMenuOffering());
		}
		assertEquals(List.of("1. Ode To Joy", "2. Row, Row, Row Your Boat", "3. Oh! Susanna",
				"4. Twinkle, Twinkle, Little Star", "5. Amazing Grace"), names);

		// Index 4 is the fourth song, and selecting it sets key G and tempo 110 before
		// invokeAndWait returns, so both can be read right away.
		SwingUtilities.invokeAndWait(() -> songList.setSelectedIndex(4));
		assertEquals(Keys.KEY_G, key.getSelectedItem());
		assertEquals(110, tempo.getValue());

		SwingUtilities.invokeAndWait(() -> {
			// A tempo of 240 shortens the wait for playback to end. Voice index 1 is a real voice,
			// because index 0 means none is chosen.
			tempo.setValue(240);
			melodyVoice.setSelectedIndex(1);
			melodyStart.doClick();
		});
		// While the melody plays its button reads Stop and harmony Start is disabled; both return
		// once playback ends.
		waitFor(melodyStart, "Stop");
		waitFor(() -> !harmonyStart.isEnabled());
		assertTrue(!harmonyStart.isEnabled());
		waitFor(melodyStart, "Start");
		assertTrue(harmonyStart.isEnabled());
	}

	@Test
	public void stopOnARestDrawsItBackInBlack() throws Exception {
		// A standalone panel, apart from the player, so the page can be drawn without sound.
		SongPanel panel = new SongPanel();
		JFrame shown = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			shown.add(panel);
			shown.setSize(400, 300);
			shown.setVisible(true);
		});
		// The first melody item is a rest (TYPE QR). The played message highlights it in red, and
		// doStop must repaint it black, leaving no red pixels.
		panel.initPage(TestSongs.parse(TestSongs.song("9. Rest", 2,
				"<MEL TNUM=\"0\" TYPE=\"QR\"/><MEL TNUM=\"1\" TYPE=\"Q\"/><HAR NUMRL=\"1\" TYPE=\"H\"/>")), true);
		panel.doNext(PrileRoMessage.getNotePlayedMessage(1, 0));
		assertTrue(redPixels(panel) > 0);
		panel.doStop("melody");
		assertEquals(0, redPixels(panel));
		SwingUtilities.invokeAndWait(shown::dispose);
	}

	static int redPixels(SongPanel panel) {
		// Draws the panel's page image straight onto an off-screen bitmap, so the count does not
		// depend on the window's size.
		BufferedImage page = new BufferedImage(2000, 1200, BufferedImage.TYPE_INT_RGB);
		panel.image.draw(page.createGraphics());
		int red = 0;
		for (int x = 0; x < page.getWidth(); x++) {
			for (int y = 0; y < page.getHeight(); y++) {
				// Strong red only: red above 200 with green below 80. Black fails on red 0 and
				// white fails on green 255.
				if (new Color(page.getRGB(x, y)).getRed() > 200 && new Color(page.getRGB(x, y)).getGreen() < 80) red++;
			}
		}
		return red;
	}

	@Test
	public void startWithNoVoiceChosenAsksForOne() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Melody voice index 0 is the "none chosen" entry.
			songList.setSelectedIndex(1);
			melodyVoice.setSelectedIndex(0);
			melodyStart.doClick();
		});
		String shown = null;
		// The warning dialog is found among all windows by its title, its option pane's message is
		// read, and the dialog is disposed so it does not outlive the test.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && "Not yet!".equals(((JDialog) w).getTitle())) {
				shown = (String) AppletHost.all((JDialog) w, JOptionPane.class).get(0).getMessage();
				w.dispose();
			}
		}
		assertEquals("Please select a Melody Voice", shown);
		// The button stays Start, so no playback began.
		assertEquals("Start", melodyStart.getText());
	}
}
