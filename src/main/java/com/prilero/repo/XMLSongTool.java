package com.prilero.repo;

import com.prilero.model.BassStrumType;
import com.prilero.model.HarmonyType;
import com.prilero.model.Keys;
import com.prilero.model.NoteType;
import com.prilero.model.StrumType;
import com.prilero.snd.PrileRo;
import com.prilero.snd.PrileRoSong;
import com.prilero.util.BaseException;
import com.prilero.util.XMLTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.logging.Logger;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper Class to parse prilero Song into the PrileRo_Sequence
 * format.   This class takes an input stream and processes all 
 * MEL and HAR tags into a PrileRoSong object.
 *
 */
public class XMLSongTool extends XMLTool
{
  private static final Logger LOGGER = Logger.getLogger("PrileRoLogger");

	private Node   currentNoteNode = null;  // pointer to the "current" MEL or HAR tag
	DOMParser p = null;                     // parser
	/**
	 * Index into the TNSONG child list where the next MEL or HAR search resumes. reset() sets it
	 * back to 0 between the melody and harmony passes.
	 */
	private int    currentPosition = 0;     // position of current node being retrieved
	/**
	 * Incremented before each note is built, so the first note of each pass is numbered 1, not 0.
	 */
	private int    noteCount = 0;           // number of notes found to date

	private static final String HARMONY_TAG = "HAR";
	private static final String MELODY_TAG = "MEL";
	private static final String TONENUMBER_TAG = "TNUM";
	private static final String TONENUMERAL_TAG = "NUMRL";
	private static final String STRUM_TAG = "STRUM";
	private static final String BASS_STRUM_TAG = "BSTRUM";
	private static final String TYPE_TAG = "TYPE";
	private static final String HARMONY_TYPE_TAG = "HTYPE";

	/**
	 * Get a pointer to the current node
	 * @return
	 */
	public Node getCurrentNoteNode()
	{
		return currentNoteNode;
	}

	/**
	 * Set the pointer to the current node in thie document
	 * @param currentNoteNode
	 */
	public void setCurrentNoteNode(Node currentNoteNode)
	{
		this.currentNoteNode = currentNoteNode;
	}

	/**
	 * Null Constructor.
	 * parser is available for load with a document for parsing
	 */
	public XMLSongTool()
	{
		p = new DOMParser();
		// Run before any parse, so that external entities and DTDs named in a song are not loaded.
		disableExternalEntities(p);
	}

	/**
	 * Turn off loading of external entities and DTDs in the parser
	 * @param parser
	 */
	private static void disableExternalEntities(DOMParser parser)
	{
		try
		{
			// All three features are set inside one try, so if one is unsupported, the ones after
			// it are not set.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e)
		{
			// parser does not support these features; keep its defaults
		}
	}

	/**
	 * parse methods will load a document and parse for use with other
	 * tool methods
	 * @param filename
	 * @throws BaseException
	 */
	public void parse(String filename)
			throws BaseException
	{
		try
		{
			p.parse(filename);
			// The new document replaces any earlier one, and the note cursor is not touched here;
			// getSong() resets it itself.
			setDoc(p.getDocument());
		} catch (Exception e)
		{
			throw new BaseException(e,"Error parsing " + filename);
		}

	}

	/**
	 * parse methods will load a document and parse for use with other
	 * tool methods
	 * @param byteStream
	 * @throws BaseException
	 */
	public void parse(InputStream byteStream)
			throws BaseException
	{
		try
		{
			// A null encoding leaves the parser to detect the encoding from the bytes of the
			// stream.
			XMLInputSource in = new XMLInputSource("publicID", "systemID", "baseSystemID", byteStream, null);
			p.parse(in);
			setDoc(p.getDocument());
		} catch (Exception e)
		{
			throw new BaseException(e,"Error parsing XML Data in stream");
		}

	}

	// Constructor that takes the filename of the XML file to be parsed.
	public XMLSongTool(String filename)
	    throws BaseException
	{
		try
		{
			p = new DOMParser();
			disableExternalEntities(p);
			p.parse(filename);
			setDoc(p.getDocument());
		} catch (Exception e)
		{
			throw new BaseException(e,"Error parsing " + filename);
		}
	}

	// Constructor that takes input stream of xml data
	public XMLSongTool(InputStream byteStream)
	    throws BaseException
	{
		try
		{
			XMLInputSource in = new XMLInputSource("publicID", "systemID", "baseSystemID", byteStream, null);
			p = new DOMParser();
			disableExternalEntities(p);
			p.parse(in);
			setDoc(p.getDocument());
		} catch (Exception e)
		{
			throw new BaseException(e,"Error parsing XML Data in stream");
		}
	}

	public static void main(String[] args)
	{
		XMLSongTool tool = new XMLSongTool();
		String tagName = "ApplicationData";
		
		try
		{
			tool.loadDocument(args[0]);
			tool.printElementsInXMLFile(tagName);
			PrintWriter out  = new PrintWriter(new File("C:\\player\\ToneNotePlayer\\src\\com\\tonenote\\repo\\lg_out.txt"));
			String tmp = tool.getChildTextElementValue(tagName);
			
			out.print(tmp);
			out.flush();
			out.close();
			
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (BaseException e)
		{
			e.print();
		}
	}
	
	/**
	 * get all the parts of the song and return an object!
	 * @return
	 * @throws BaseException
	 */
	public PrileRoSong getSong()
	                                              throws BaseException
	{
		PrileRoSong song = new PrileRoSong();

		// Clears the cursor left by an earlier call, so getSong() can be called more than once on
		// the same document.
		reset();

		Node songNode = this.getChildElement("TNSONG", true);
		// Only direct children of TNSONG are scanned for notes; MEL or HAR tags nested deeper are
		// never seen.
		NodeList tnNodeList = songNode.getChildNodes();
		song.setName(this.getNamedAttributeValue(songNode, "NAME", true));
        LOGGER.info(song.getName());
		String tmp = null;
		// A non-numeric TEMPO, METER or CIN throws NumberFormatException, which is not wrapped in
		// BaseException.
		tmp = this.getNamedAttributeValue(songNode, "TEMPO", true);
		if (tmp != null)
		{
			song.setDefaultTempo(Integer.parseInt(tmp));
		}

		tmp = this.getNamedAttributeValue(songNode, "KEY", false);
		if (tmp != null)
		{
			song.setKey(Keys.getKey(tmp));
		}
		tmp = this.getNamedAttributeValue(songNode, "METER", false);
		if (tmp != null)
		{
			song.setMeter(Integer.parseInt(tmp));
		}

		tmp = this.getNamedAttributeValue(songNode, "CIN", false);
		if (tmp != null)
		{
			song.setCountInNotes(Integer.parseInt(tmp));
		}

		// A song without HTYPE gets HarmonyType.UNKNOWN rather than null.
		tmp = this.getNamedAttributeValue(songNode, HARMONY_TYPE_TAG, false);
		if (tmp != null)
		{
			song.sethType(HarmonyType.getHarmonyType(tmp));
		}
		else
		{
			song.sethType(HarmonyType.UNKNOWN);
		}

		
		setCurrentNoteNode(songNode);
		// All melody notes are collected first, and then the list is rescanned from the start for
		// harmony notes, so MEL and HAR may be interleaved in the file.
		while (getNextMelodyNote(tnNodeList))
		{
			song.addMelodyNote(getPrileRo());
		}

		// Restarts position and numbering, so harmony notes are numbered from 1 independently of
		// the melody.
		reset();
		while (getNextHarmonyNote(tnNodeList))
		{
			song.addHarmonyNote(getPrileRo());
		}
		reset();

		// Called only after both note lists are filled.
		song.init();
		
		return song;
	}

	/**
	 * reset any node of the properties of the current Node
	 */
	private void reset()
	{
		currentPosition = 0;
		this.setCurrentNoteNode(null);
		noteCount = 0;
	}
	
	/**
	 * construct a single note 
	 * @return
	 * @throws BaseException
	 */
	private PrileRo getPrileRo()
	                                        throws BaseException
	{
		PrileRo prileRo = new PrileRo(noteCount);
		String tmp = this.getNamedAttributeValue(this.getCurrentNoteNode(),
				TYPE_TAG, false);
		if (tmp != null)
		{
			prileRo.setNoteType(NoteType.getNoteType(tmp));
		}
		tmp = this.getNamedAttributeValue(this.getCurrentNoteNode(),
				TONENUMBER_TAG, false);
		// An empty TNUM still marks a melody note, with number "0".
		if (tmp != null)
		{
			prileRo.setMelodyNote(true);
			if (tmp.length() > 0)
			{
				prileRo.setNumber(tmp);
			}
			else
			{
				prileRo.setNumber("0");  // a rest with no strum...
			}
		}
		tmp = this.getNamedAttributeValue(this.getCurrentNoteNode(),
				STRUM_TAG, false);
		// A missing or empty STRUM falls back to NONE, and BSTRUM below does the same.
		if (tmp != null && tmp.length() > 0)
		{
			prileRo.setStrum(tmp);
		}
		else
		{
			prileRo.setStrum(StrumType.NONE);
		}
		tmp = this.getNamedAttributeValue(this.getCurrentNoteNode(),
				BASS_STRUM_TAG, false);
		if (tmp != null && tmp.length() > 0)
		{
			prileRo.setBassStrum(tmp);
		}
		else
		{
			prileRo.setBassStrum(BassStrumType.NONE);
		}

        tmp = this.getNamedAttributeValue(this.getCurrentNoteNode(),
                "DURT", false);
        // Without DURT the note keeps the duration its constructor gave it.
        if (tmp != null)
        {
            prileRo.setDuration(Integer.parseInt(tmp));
        }

		// Only the first child text node is used as lyrics.
		Node text = this.getChildTextNode(this.getCurrentNoteNode(), false, false);
		if (text != null)
		{
			tmp = text.getNodeValue();
			if (tmp != null)
			{
				prileRo.setLyrics(tmp);
			}
			
		}
		tmp = this.getNamedAttributeValue(this.getCurrentNoteNode(),
		          HARMONY_TYPE_TAG, false);
		if (tmp != null)
		{
			prileRo.setHarmonyType(HarmonyType.getHarmonyType(tmp));
		}
		// NUMRL is read after TNUM, so when both are present NUMRL's number is kept and the note
		// is flagged as both melody and harmony.
		tmp = this.getNamedAttributeValue(this.getCurrentNoteNode(),
        TONENUMERAL_TAG, false);
		if (tmp != null)
		{
			prileRo.setHarmonyNote(true);
			if (tmp.length() > 0)
			{
				prileRo.setNumber(tmp);
			}
			else
			{
				prileRo.setNumber("0");  // a rest with no strum...
			}
		}
		
		// Runs after every attribute is applied, so the checks see the final combination.
		prileRo.validate();
		
		return prileRo;
	}

    /**
     * find next harmony note
     * @param tnNodeList
     * @return
     * @throws BaseException
     */
    private boolean getNextHarmonyNote(NodeList tnNodeList) throws BaseException
    {
        Node noteNode = null;
        boolean found = false;

        // Non-element children such as whitespace text are skipped. When nothing matches,
        // currentPosition is left unchanged and false is returned.
        for (int inx = currentPosition; !found && inx < tnNodeList.getLength(); inx++ )
        {
            noteNode = tnNodeList.item(inx);
            if (noteNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if (HARMONY_TAG.equals(noteNode.getNodeName()))
                {
                    // Resume after this node on the next call, so the same tag is not returned
                    // twice.
                    currentPosition = inx + 1;
                    setCurrentNoteNode(noteNode);
                    found = true;
                    noteCount++;
                }
            }

        }
        return found;
    }

    /**
     * find next melody note
     * @param tnNodeList
     * @return
     * @throws BaseException
     */
    private boolean getNextMelodyNote(NodeList tnNodeList) throws BaseException
    {
        Node noteNode = null;
        boolean found = false;

        // Same scan as getNextHarmonyNote, matching MEL instead of HAR.
        for (int inx = currentPosition; !found && inx < tnNodeList.getLength(); inx++ )
        {
            noteNode = tnNodeList.item(inx);
            if (noteNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if (MELODY_TAG.equals(noteNode.getNodeName()))
                {
                    currentPosition = inx + 1;
                    setCurrentNoteNode(noteNode);
                    found = true;
                    noteCount++;
                }
            }

        }
        return found;
    }

}
