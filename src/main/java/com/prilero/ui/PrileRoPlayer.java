/*
 * Builds the player's Swing screen and connects it to a SongManager that creates and plays song
 * sequences. init reads the instrument mode, loads cover images and the song list from the
 * repository, and builds the player. Choosing a song in the combo box loads it into both the
 * SongPanel and the player. Start and Stop clicks push the key, tempo, metronome and voice choices
 * into the player's creator, then create and play the sequence. Playback events come back through
 * doNext, doEndOfSong and doPlaybackStarted, which update the panel and the Start/Stop buttons.
 */
package com.prilero.ui;

import com.prilero.model.Instruments;
import com.prilero.model.Keys;
import com.prilero.repo.PrileRoJarRepo;
import com.prilero.repo.PrileRoSongDesc;
import com.prilero.repo.PrileRoSongRepo;
import com.prilero.snd.SongManager;
import com.prilero.snd.PrileRoEventReceiver;
import com.prilero.snd.PrileRoMessage;
import com.prilero.snd.PrileRoMetaEventListener;
import com.prilero.snd.PrileRoSong;
import com.prilero.util.BaseException;
import com.prilero.util.ClassPathUtil;
import com.prilero.util.CustomClassLoader;
import com.prilero.util.MenuItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Applet front end: picks a song, key, tempo and voices, and drives SongManager, receiving
 * playback events back through PrileRoEventReceiver.
 */
public class PrileRoPlayer extends JApplet implements ActionListener,
		ItemListener, PrileRoEventReceiver {
	private static final Logger LOGGER = Logger.getLogger("UtilLogger");

	private static final long serialVersionUID = 1L;

	// used by the applet UI
	private JPanel controlPanel;

	private JPanel coverPanel;

	// Play Harmony Button
	private JButton playHarmonyButton = new JButton("Start");
	// Play Melody Button
	private JButton playMelodyButton = new JButton("Start");

	// Load the selected song
	private JButton loadSong = new JButton("Load Song");

	//add/remove the metronome
	private JButton metronome =  new JButton("Metronome - Off");

	// optional save button, created only when addSave is set
	private JButton saveButton = null;

	// the core player
	private SongManager player;

	// layered pane holding all panels
	private JLayeredPane mainPanel = new JLayeredPane();

	// the set of songs to play
	// combo box containing song titles
	private JComboBox<MenuItem> songList = new JComboBox<MenuItem>();
	// voice to play the melody - same as player

	private VoiceListComboBox melodyVoice = new VoiceListComboBox();
	// voice to play the harmony - same as player

	private VoiceListComboBox harmonyVoice = new VoiceListComboBox();
	// flag for dropping notes down by an octave

	private boolean dropOctave = true;
	// if not applet, run native
	private boolean appletMode = true;
	// using prilero sound font or native midi sound fonts
	private boolean useSoundFonts = true;

	/**
	 * Printed to the console at startup and shown in the footer when no save button is added.
	 */
	private String copyright = "© Sample Sound Press Co.  2017";

	/**
	 * Shared 512000-byte buffer that every getIconFromResource call reads image bytes into, so
	 * each call overwrites the previous contents.
	 */
	private byte[] data = new byte[512000];

	/**
	 * Song currently loaded, replaced by loadSong with the repository's copy of the chosen entry.
	 */
	private  PrileRoSong tsong = new PrileRoSong();
	/**
	 * Source of song descriptions and songs. setRepo must be called before init, because init
	 * calls repo.init and listSongs.
	 */
	PrileRoSongRepo repo = new PrileRoJarRepo();
	/**
	 * Descriptions in repository order. Combo index i maps to list index i - 1 because the combo's
	 * first entry is a placeholder.
	 */
	List<PrileRoSongDesc> list = null;

	// tempo
	private final static int TEMPO_MIN = 40;
	private final static int TEMPO_MAX = 240;
	private final static int TEMPO_INIT = 80;
	private final static int TEMPO_STEP = 5;

	/**
	 * The only keys offered. loadSong selects the song's own key in this combo.
	 */
	Keys[] keysList = { Keys.KEY_F, Keys.KEY_G, Keys.KEY_A, Keys.KEY_B,
			Keys.KEY_C, Keys.KEY_D };
	JComboBox<MenuItem> key = new JComboBox<MenuItem>(keysList);
	/**
	 * Tempo spinner model starting at 80 and allowed to range from 40 to 240 in steps of 5, so one
	 * click up from 80 gives 85.
	 */
	SpinnerNumberModel model = new SpinnerNumberModel(TEMPO_INIT, TEMPO_MIN,
			TEMPO_MAX, TEMPO_STEP);
	JSpinner tempoSpinner = new JSpinner(model);

	private SongPanel songPanel = null;

	/**
	 * Read only inside init, so it must be set before init for the save button to exist.
	 */
	private boolean addSave = false;
	
	//use custom classloader
	private boolean useCCL = false;

	/**
	 * True for guitar and false for bass. It chooses the cover images, the songs requested from
	 * the repository and the page layout passed to SongPanel.
	 */
	public boolean guitarMode = true;
	
	


	public boolean isUseCCL() {
		return useCCL;
	}

	public void setUseCCL(boolean useCCL) {
		this.useCCL = useCCL;
	}

	Color mikeBlue = new Color(0xCAE5EE);
	
	/**
	 * Replaces the repository. It only takes effect if called before init.
	 */
	public void setRepo(PrileRoSongRepo repo) {
		this.repo = repo;
	}

	/**
	 * Builds the whole screen and the player in one pass. If a repository or player error occurs,
	 * an error dialog is shown and the rest of the screen is still built.
	 */
	@Override
	public void init() {
		// A missing applet parameter parses as false, so applet mode without this parameter turns
		// sound fonts off. Outside applet mode the field keeps its value, true unless
		// setUseSoundFonts changed it.
		if (isAppletMode()) {
			useSoundFonts = Boolean.parseBoolean(getParameter("useSoundFonts"));
		}
		setSize(1040, 768);
		getContentPane().setBackground(mikeBlue);

		loadSong.addActionListener(this);

		playHarmonyButton.addActionListener(this);
		// Presses that come within 1000 ms of the previous press produce no action event, so a
		// double click cannot start and then stop at once.
		playHarmonyButton.setMultiClickThreshhold(1000);

		playMelodyButton.addActionListener(this);
		playMelodyButton.setMultiClickThreshhold(1000);

		melodyVoice.addItemListener(this);
		harmonyVoice.addItemListener(this);

		metronome.addActionListener(this);
		// The metronome button's selected state is the on/off flag that actionPerformed toggles
		// and that is read when a sequence is created.
		metronome.setSelected(false);

		controlPanel = new JPanel();
		controlPanel.setBackground(mikeBlue);
		controlPanel.setVisible(true);
		controlPanel.setLayout(new GridLayout(0, 1));

		coverPanel = new JPanel();
		coverPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		ImageIcon ttoneLogo = null;
		ImageIcon tnoteLogo = null;
		System.out.println("Welcome to the prilero guitar player");
		System.out.println(copyright);
		System.out.println("All Rights Reserved");
		if (isUseCCL()) {
			CustomClassLoader ccl = new CustomClassLoader();
			ccl.init();
		}
		// find out what instrument we're supposed to use
		try {
			String instrument = null;
			// The instrument comes from the applet parameter in applet mode, or from the
			// "instrument" system property otherwise.
			if (isAppletMode() ) {
				instrument = getParameter("instrument");
			} else {
				instrument = System.getProperty("instrument");
			}
			if (instrument != null) {
				if (instrument.equals("bass")){
					this.guitarMode = false;
				}
			} else {
				// Only when no instrument is given does the presence of "bass" on the classpath
				// decide bass mode. An explicit value other than "bass" keeps guitar mode.
				if(ClassPathUtil.isInClasspath("bass")) {
					this.guitarMode = false;
				}
			}


		ImageIcon ficon = null;
		
			if (!this.guitarMode) {
				ficon = getIconFromResource("TNBC1FrontCover.png");
			}
			else {
				ficon =	getIconFromResource("TNGC1FrontCover.png");
			}
			JLabel rlabel = new JLabel();
			rlabel.setIcon(ficon);
			coverPanel.add(rlabel);
			ImageIcon bicon = null;
			
			if (!this.guitarMode) {
				bicon = getIconFromResource("TNBC1BackCover.png");
			}
			else {
				bicon =	getIconFromResource("TNGC1BackCover.png");
			}
			JLabel llabel = new JLabel();
			llabel.setIcon(bicon);
			coverPanel.add(llabel);
			// Any exception while loading images is only logged, so the logos can stay null and
			// their labels then show no icon.
			ttoneLogo = getIconFromResource("12tonelogo.png");
			tnoteLogo = getIconFromResource("tnotelogo.png");
		} catch (Exception e) {
			LOGGER.warning(e.toString());
		}

		// Index 0 is this placeholder, which loadSong ignores.
		songList.addItem(new MenuItemLabel("Choose a song"));
		try {
			// If the repository fails, the combo keeps only the placeholder and list may stay
			// null.
			repo.init();
			list = repo.listSongs(this.guitarMode);
			for (PrileRoSongDesc d : list) {
				songList.addItem(d);
			}

		} catch (BaseException e) {
			new ErrorDialog(new JFrame(), "Oopsy!", e.getDetailedMessage());
			LOGGER.log(Level.SEVERE, e.getDetailedMessage());
		}
		// The listener is attached after filling, so adding the entries does not trigger loadSong.
		songList.addItemListener(this);
		songList.setRenderer(new MenuItemRenderer());
		key.setRenderer(new MenuItemRenderer());

		// updates melodyVoice / Harmony Voice

		harmonyVoice.addItem(new MenuItemLabel("Harmony Voice"), true);
		// Index 0 of each voice combo is a label entry. actionPerformed treats selected index 0 as
		// "no voice chosen".
		harmonyVoice.addItem(Instruments.FingeredElectricBass);
		harmonyVoice.addItem(Instruments.AcousticBass);
		harmonyVoice.addItem(Instruments.AcousticGrandPiano);
		harmonyVoice.addItem(Instruments.RockOrgan);
		harmonyVoice.addItem(Instruments.BaritoneSax);
		harmonyVoice.addItem(Instruments.Trombone);
		harmonyVoice.addItem(Instruments.Tuba);

		melodyVoice.addItem(new MenuItemLabel("Melody Voice"), true);
		melodyVoice.addItem(Instruments.ElectricCleanGuitar);
		melodyVoice.addItem(Instruments.AcousticSteelGuitar);
		melodyVoice.addItem(Instruments.ElectricGrandPiano);
		melodyVoice.addItem(Instruments.AcousticGrandPiano);
		melodyVoice.addItem(Instruments.DrawbarOrgan);
		melodyVoice.addItem(Instruments.Violin);
		melodyVoice.addItem(Instruments.Flute);
		melodyVoice.addItem(Instruments.Clarinet);
		melodyVoice.addItem(Instruments.Trumpet);
		JPanel topControls = new JPanel();
		topControls.setBackground(mikeBlue);
		// this allows the canvas's background to be used as the overall
		// background;
		topControls.setOpaque(false);
		JLabel ilabel = new JLabel(ttoneLogo);
		topControls.add(ilabel);
		topControls.add(new JLabel("Let's Play: "));
		topControls.add(songList);
		topControls.add(new JLabel(" in the key of "));
		topControls.add(key);
		topControls.add(new JLabel(" at the tempo of "));
		topControls.add(tempoSpinner);
		topControls.add(Box.createRigidArea(new Dimension(25, 0)));
		topControls.add(metronome);

		JLabel tnoteLabel = new JLabel(tnoteLogo);
		topControls.add(tnoteLabel);

		JPanel bottomControls = new JPanel();
		bottomControls.setBackground(mikeBlue);
		bottomControls.add(new JLabel("Hear Harmony "));
		bottomControls.add(harmonyVoice);
		bottomControls.add(playHarmonyButton);
		bottomControls.add(Box.createRigidArea(new Dimension(250, 0)));
		bottomControls.add(new JLabel("Hear Melody "));
		bottomControls.add(melodyVoice);
		bottomControls.add(playMelodyButton);

		controlPanel.add(topControls);
		controlPanel.add(bottomControls);
		// Controls and footer sit on layer 1. The cover and song panels share layer 9 and
		// identical bounds, so only the visible one shows over the area below the controls.
		mainPanel.add(controlPanel, new Integer(1));
		mainPanel.add(coverPanel, new Integer(9));
		mainPanel.setBackground(mikeBlue);

		// The controls take the top 90 pixels, and the cover and song panels fill from y 90 to y
		// 750 of the 1040x768 applet.
		controlPanel.setBounds(10, 0, 1020, 90);
		coverPanel.setBounds(10, 90, 1020, 660);

		// Hidden until the first song is loaded. Until SongPanel is initialized, Start only asks
		// the user to load a song.
		songPanel = new SongPanel();
		songPanel.setBounds(10, 90, 1020, 660);
		songPanel.setOpaque(true);
		songPanel.setVisible(false);
		mainPanel.add(songPanel, new Integer(9));

		JPanel footerPanel = new JPanel();
		footerPanel.setBackground(mikeBlue);
		// this allows the canvas's background to be used as the overall
		// background;
		footerPanel.setOpaque(false);
		if (addSave) {
			saveButton = new JButton("Save");
			saveButton.setMultiClickThreshhold(1000);
			saveButton.setEnabled(false);
			footerPanel.add(saveButton);
		} else {
			JLabel copyrightLabel = new JLabel(copyright);
			footerPanel.add(copyrightLabel);
		}

		mainPanel.add(footerPanel, new Integer(1));
		footerPanel.setBounds(10, 745, 1020, 765);

		// setup the meta event listener for the next song
		PrileRoMetaEventListener mlistener = new PrileRoMetaEventListener(
				this);

		// create the song player
		try {
			// The meta listener created above is given this player, so playback events are routed
			// back to this class. If construction throws, player stays null and the error is
			// shown.
			player = new SongManager(useSoundFonts);
			player.creator.setDropOctave(dropOctave);
			player.setListener(mlistener);

		} catch (BaseException e) {
			new ErrorDialog(new JFrame(), "Oopsy!", e.getMessage());
			LOGGER.log(Level.SEVERE, e.getMessage());
		}

		add(mainPanel);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Both play buttons share this code. The button's text, "Start" or "Stop", decides which
		// action runs.
		if (evt.getSource() == playMelodyButton
				|| evt.getSource() == playHarmonyButton) {
			JButton button = (JButton) evt.getSource();
			if (button.getText().equals("Stop")) {
				if (player != null) {
					player.stopSequence();
				}

				// Resetting the other button only happens when a song page exists. The
				// unconditional setText below still resets the clicked button.
				if (songPanel.isInitialized()) {
					if (evt.getSource() == playHarmonyButton) {
						songPanel.doStop("harmony");
						playHarmonyButton.setText("Start");
						playMelodyButton.setEnabled(true);
					} else {
						songPanel.doStop("melody");
						playMelodyButton.setText("Start");
						playHarmonyButton.setEnabled(true);
					}
				}
				button.setText("Start");
			} else if (button.getText().equals("Start")) {
				// try to start
				boolean ready = true;
				try {
					// Any running sequence is stopped before a new one is built, so melody and
					// harmony never play together.
					if (player != null) {
						player.stopSequence();
					}
					if (!songPanel.isInitialized()) {
						new ErrorDialog(new JFrame(), "Hey!",
								"Play what?  Please load a song!");

					} else {

						if (evt.getSource() == playMelodyButton) {
							// Melody and harmony are exclusive. Each branch enables one part in
							// the creator and sets that part's instrument.
							if (melodyVoice.getSelectedIndex() == 0) {
								new ErrorDialog(new JFrame(), "Not yet!",
										"Please select a Melody Voice");
								ready = false;
							} else {
								// make sure we're generating a melody
								player.creator.setHarmony(false);
								player.creator.setMelody(true);
								if (melodyVoice.getSelectedItem() instanceof Instruments) {
									player.creator
											.setMelodyInstrument((Instruments) melodyVoice
													.getSelectedItem());
								} else {
									LOGGER.severe("Melody Instrument is not an instance of Instruments");
								}
							}
						} else if (evt.getSource() == playHarmonyButton) {
							if (harmonyVoice.getSelectedIndex() == 0) {
								new ErrorDialog(new JFrame(), "Not yet!",
										"Please select a Harmony Voice");
								ready = false;
							} else {
								// make sure we're generating a harmony
								player.creator.setHarmony(true);
								player.creator.setMelody(false);
								if (harmonyVoice.getSelectedItem() instanceof Instruments) {
									player.creator
											.setHarmonyInstrument((Instruments) harmonyVoice
													.getSelectedItem());
								} else {
									LOGGER.severe("Harmony Instrument is not an instance of Instruments");
								}
							}
						}
						// a voice has been chosen, build and play the sequence
						if (ready) {
							// The button stays disabled until doPlaybackStarted re-enables it as
							// Stop, or a catch below re-enables it. Tempo, metronome and key are
							// all pushed before the sequence is created and played.
							button.setEnabled(false);
							player.setTempo((Integer) tempoSpinner.getValue());
							player.creator.setAddMetronome(metronome.isSelected());
							player.creator.setKey((Keys) key.getSelectedItem());
							player.createSequence();
							player.printSequence();
							player.playSequence();
						}
					}
				} catch (BaseException e) {
					// No playback starts, so the button is given back here.
					button.setEnabled(true);
					new ErrorDialog(new JFrame(), "Oopsy!", e.toString());
					LOGGER.log(Level.SEVERE, e.getMessage());
					
				} catch (Exception e) {
					// Runtime failures during setup or playback, such as a player that was never
					// created, also restore the button and show the message.
					button.setEnabled(true);
					new ErrorDialog(new JFrame(), "Oopsy!", e.toString());
					LOGGER.log(Level.SEVERE, e.getMessage());
				}

			}

		} else if (evt.getSource().equals(metronome)) {
			// The button toggles its own selected flag and label on each click. The flag is read
			// at the next Start.
			JButton button = (JButton) evt.getSource();
			if (!button.isSelected()) {
				button.setText("Metronome -  On" );
				button.setSelected(true);
			}
			else  {
				button.setText("Metronome - Off" );
				button.setSelected(false);
			}
		}
	}

	/**
	 * Reads up to the buffer size in one read call into the shared data buffer, logs the count
	 * read, and builds the icon from the buffer. On an IOException it returns null.
	 */
	private ImageIcon getIconFromResource(String resourceName) {
		ImageIcon icon = null;
		try {
			InputStream in = PrileRoPlayer.class.getResourceAsStream(resourceName);

			BufferedInputStream bis = new BufferedInputStream(in);

			LOGGER.info(resourceName + "  read: " + bis.read(data));

			icon = new ImageIcon(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return icon;
	}

	private void loadSong() {
		// Index 0 is the placeholder and -1 means nothing is selected. In both cases no song is
		// loaded.
		if (songList.getSelectedIndex() < 1) {
			// the placeholder entry carries no song
			return;
		}
		try {
			// The cover is hidden and the song panel brought to the front within its layer before
			// the song is fetched.
			coverPanel.setVisible(false);
			songPanel.setVisible(true);
			mainPanel.moveToFront(songPanel);
			int songIndex = songList.getSelectedIndex();
			// For example, combo index 3 fetches the description at list index 2.
			tsong = repo.getSong(list.get(songIndex - 1));
			LOGGER.info("Changing song to " + tsong.getName());
			Keys songKey = tsong.getKey();
			// In a non-editable combo, a key not in keysList leaves the current key selected.
			key.setSelectedItem(songKey);
			tempoSpinner.setValue(tsong.getDefaultTempo());
			songPanel.initPage(tsong, this.guitarMode);
			// Repository errors are printed, and the panels stay switched to the song view.
			player.loadSong(tsong);
			
	
		} catch (BaseException ex) {
			ex.print();
		}

	}

	public void addLabelToPanel(JPanel panelIn) {
		JLabel llabel = new JLabel();
		llabel.setIcon(this.getIconFromResource("TNSongBook.png"));
		panelIn.add(llabel);

	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getSource().equals(songList)) {
			// A selection change fires a DESELECTED event for the old item and a SELECTED event
			// for the new one. Only the SELECTED event reloads, so the song is loaded once.
			if (evt.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			loadSong();
		} else if (evt.getSource().equals(harmonyVoice)) {
			// Choosing either voice resets the other combo's background to white.
			melodyVoice.setBackground(Color.white);
		} else if (evt.getSource().equals(melodyVoice)) {
			harmonyVoice.setBackground(Color.white);
		}
	}

	@Override
	public void doNext(PrileRoMessage msg) {
		// Forwards each playback step to the song page.
		songPanel.doNext(msg);
	}

	@Override
	public void doEndOfSong(PrileRoMessage msg) {
		// When the song ends, both buttons return to Start and become enabled, whichever part was
		// playing.
		songPanel.doEndOfSong(msg);
		playHarmonyButton.setText("Start");
		playHarmonyButton.setEnabled(true);
		playMelodyButton.setText("Start");
		playMelodyButton.setEnabled(true);

	}

	@Override
	public void doPlaybackStarted(PrileRoMessage msg) {
		songPanel.doPlaybackStarted(msg);
		if (isAddSave()) {
			saveButton.setEnabled(true);
		}
		// Channel 0 is treated as the melody and channel 1 as the harmony. The playing part's
		// button becomes Stop, and the other part's button is disabled until playback ends or is
		// stopped.
		if (msg.getChannel() == 0) {
			playMelodyButton.setText("Stop");
			playMelodyButton.setEnabled(true);
			playHarmonyButton.setEnabled(false);
		} else if (msg.getChannel() == 1) {
			playMelodyButton.setEnabled(false);
			playHarmonyButton.setText("Stop");
			playHarmonyButton.setEnabled(true);
		}
	}

	public JLayeredPane getMainPanel() {
		return mainPanel;
	}

	public void setMainPanel(JLayeredPane mainPanel) {
		this.mainPanel = mainPanel;
	}

	public boolean isAddSave() {
		return addSave;
	}

	public void setAddSave(boolean addSave) {
		this.addSave = addSave;
	}

	public JButton getSaveButton() {
		return saveButton;
	}

	public void setSaveButton(JButton saveButton) {
		this.saveButton = saveButton;
	}

	public SongManager getPlayer() {
		return player;
	}

	public void setPlayer(SongManager player) {
		this.player = player;
	}

	/**
	 * Decides whether init reads applet parameters or system properties. It must be set before
	 * init.
	 */
	public boolean isAppletMode() {
		return appletMode;
	}

	public void setAppletMode(boolean appletMode) {
		this.appletMode = appletMode;
	}

	public boolean isUseSoundFonts() {
		return useSoundFonts;
	}

	public void setUseSoundFonts(boolean useSoundFonts) {
		this.useSoundFonts = useSoundFonts;
	}

}
