/*
 * Runs the PrileRoPlayer in a desktop window and saves its current song as a MIDI file. main
 * builds the object and calls runPlayerApplet, which configures the player, calls init, then keeps
 * its main panel and SongManager. The save methods use those two fields, so they must run after
 * runPlayerApplet. A click on the save button reaches actionPerformed, which calls saveSwing and
 * shows any error in an ErrorDialog.
 */
package com.prilero.ui;

import com.prilero.repo.PrileRoJarRepo;
import com.prilero.snd.SongManager;
import com.prilero.util.BaseException;
import com.prilero.util.UtilLogger;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DesktopPlayer implements ActionListener {
	private static UtilLogger LOGGER = UtilLogger.getUtilLogger();
	public JButton saveButton = null;
	public JLayeredPane mainPanel = null;
	SongManager player = null;
	boolean JNLPMode = false;
	/**
	 * The Color(int) constructor reads a packed RGB value; this color is the frame's background.
	 */
	Color mikeBlue = new Color(13297134);

	/**
	 * JNLPMode becomes true only when the first argument is exactly "JNLPMode"; an empty args
	 * array leaves it false.
	 */
	DesktopPlayer(String[] args) {
		super();
		if (!(args.length <= 0)) {
			if (args[0].equals("JNLPMode")) JNLPMode = true;
		}
	}

	DesktopPlayer() { super();}


	public void runPlayerApplet() {
		JFrame frame = new JFrame ("Tone Note" + "\u00AE" + " Desktop Player from Example Audio Works  2017");
		frame.setSize( 1068, 824 );
		frame.getContentPane().setBackground(mikeBlue);
			    
		final PrileRoPlayer applet = new PrileRoPlayer();
		applet.setAddSave(false);
		applet.setRepo(new PrileRoJarRepo());
		applet.setAppletMode(false);
		// Boolean.getBoolean is true only when the system property useSoundFonts equals "true",
		// ignoring case.
		applet.setUseSoundFonts(Boolean.getBoolean("useSoundFonts"));
		applet.setUseCCL(true); 
		// init must come before getSaveButton, getMainPanel and getPlayer below.
		applet.init();
		// The listener is attached only here, so without a save button saveButton stays null and
		// actionPerformed never matches.
		if (applet.isAddSave()) {
			this.saveButton = applet.getSaveButton();
			this.saveButton.addActionListener(this);
		}
		this.mainPanel = applet.getMainPanel();
		this.player = applet.getPlayer();
		frame.getContentPane().add(this.mainPanel);

		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				// Stops and destroys the player before the JVM exits.
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});

		frame.setVisible( true ); 
		applet.repaint();
		applet.start();
	}



	public static void main(String[] args) {

		DesktopPlayer desktopPlayer = new DesktopPlayer(args);
		desktopPlayer.runPlayerApplet();
	}

	public void saveWithoutAsking() throws BaseException {
		// With a song short name of "Song", this writes "<user.dir>/Song.mid". On failure the
		// message is shown first, then rethrown wrapped.
		String filename = System.getProperty("user.dir") + File.separator +player.getSongShortName() + ".mid";
		try {
			player.printSequence();
			player.writeSequenceToMIDIFile(filename);
			String message = "Wrote sequence  to " + filename;
			JOptionPane.showMessageDialog(this.mainPanel.getParent(), message);
		} catch (BaseException e) {
			JOptionPane.showMessageDialog(this.mainPanel.getParent(), e.getMessage());
			throw new BaseException(e,"Error writing MIDI file");
		}
	}

	/**
	 * Proposes the same default path as saveWithoutAsking. Returns true even when the user
	 * cancels. Write errors are rethrown; actionPerformed shows them in a dialog.
	 */
	public boolean saveSwing() throws BaseException {
		String filename = System.getProperty("user.dir") + File.separator +player.getSongShortName() + ".mid";
		File outFile = new File(filename);
		JFileChooser chooser = new JFileChooser(); 
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				"Midi Files", "mid", "midi");
		chooser.setFileFilter(filter);
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setDialogTitle("Chose a midi file to save");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
		// Offers the default path from saveWithoutAsking as the initial selection.
		chooser.setSelectedFile(outFile);
		int returnVal = chooser.showSaveDialog(this.mainPanel);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			// The chosen file is used as given; no ".mid" extension is added.
			File midiFile =  chooser.getSelectedFile();
			System.out.println("OK " + midiFile.getName());	
			try {
				player.printSequence();
				player.writeSequenceToMIDIFile(midiFile);
				String message = "Wrote sequence  to " + midiFile.getAbsolutePath();
				JOptionPane.showMessageDialog(this.mainPanel.getParent(), message);
			} catch (BaseException e) { 
				throw new BaseException(e,"Error writing MIDI file");
			}
		}
		else { 
			LOGGER.info("User action cancelled");
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Ignores events whose source is not the save button.
		if (event.getSource().equals(this.saveButton)){
			try { 
				this.saveSwing();  
			} catch (BaseException e) {
				e.print();
				new ErrorDialog(new JFrame(), "Oopsy!", e.toString());
			}
		}
	}
	public boolean isJNLPMode() {
		return this.JNLPMode;
	}

	public void setJNLPMode(boolean jNLPMode) {
		this.JNLPMode = jNLPMode;
	}

}
