/*
 * Opens a soundfont as a stream, either as a classpath resource or as a file on disk depending on
 * a flag, parses it into a Soundbank and loads its instruments into a given synthesizer. The
 * stream is kept in a shared field that one of the two load helpers sets, loadSoundFont then
 * reads, and close releases afterwards. Set the filename and the source flag before calling
 * loadSoundFont.
 */
package com.prilero.sf;

import com.prilero.util.BaseException;
import com.prilero.util.UtilLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

/**
 * Loads a soundfont, either from the JAR or from a file, into a synthesizer.
 */
public class SoundFontHandler {

    // obtain a reference to the logger (LOGGER)
    private static UtilLogger LOGGER = UtilLogger.getUtilLogger();

    /**
     * Read as a resource name when loadFromJAR is true, otherwise as a file path.
     */
    private String filename = "tnplayer.sf2";
    private BufferedInputStream bis = null;
    /**
     * Defaults to true, so without a setter call the soundfont comes from the classpath.
     */
    private boolean loadFromJAR = true;

    public static void main(String[] args) {

    }

    private BufferedInputStream loadFromJAR() {
        // A name without a leading slash resolves relative to this class's package, so the default
        // looks for tnplayer.sf2 beside SoundFontHandler.
        InputStream in = SoundFontHandler.class.getResourceAsStream(getFilename());
        bis = new BufferedInputStream(in);

        return (bis);

    }

    private BufferedInputStream loadFromFile() throws BaseException {
        try {
            File f = new File(getFilename());
            // A missing file is raised as FileNotFoundException so that the catch below reports it
            // as a BaseException naming the file.
            if (f.exists()) {
                bis = new BufferedInputStream(new FileInputStream(f));
            } else {
                throw new FileNotFoundException(f.getPath());
            }
        } catch (FileNotFoundException e) {
            throw new BaseException(e, "Error opening " + getFilename());
        }

        return (bis);

    }

    public void close() throws BaseException {
        try {
            if (bis != null) {
                bis.close();
            }
        } catch (IOException e) {
            throw new BaseException(e, "Error closing soundfont bis");
        }

    }

    public void loadSoundFont(Synthesizer synthesizer) throws BaseException {
        try {
            if (isLoadFromJAR()) {
                loadFromJAR();
            } else {
                loadFromFile();
            }
            // Reads from the bis field, which the helper call just above must have set.
            Soundbank soundbank = MidiSystem.getSoundbank(bis);
            Instrument[] sf2Instruments = soundbank.getInstruments();
            Instrument currentInstrument;
            int replaced = 0;
            int numberOfInstruments = sf2Instruments.length;

            // The first instrument that fails stops the loop, and the outer catch wraps that
            // BaseException once more.
            for (int i = 0; i < numberOfInstruments; i++) {
                try {
                    currentInstrument = sf2Instruments[i];
                    currentInstrument.getPatch().getProgram();
                    synthesizer.loadInstrument(currentInstrument);
                    replaced += 1;
                } catch (Exception e) {
                    throw new BaseException(e, "Error loading instrument");
                }
            } // end for

            LOGGER.info("soundbank supported: " + synthesizer.isSoundbankSupported(soundbank));
            // Loads the whole bank after the loop, and replaced counts only the instruments the
            // loop loaded.
            boolean bInstrumentsLoaded = synthesizer.loadAllInstruments(soundbank);
            LOGGER.info("soundbank loaded: " + bInstrumentsLoaded);
            LOGGER.info("\nreplaced: " + replaced);
            close();
        } catch (Exception e) {
            throw new BaseException(e, "Error loading soundbank");
        }
    }

    /**
     * @return
     */
    public boolean isLoadFromJAR() {
        return loadFromJAR;
    }

    /**
     * @param loadFromJAR
     */
    public void setLoadFromJAR(boolean loadFromJAR) {
        this.loadFromJAR = loadFromJAR;
    }

    /**
     * @return
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @param filename
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

}
