/*
 * Checks the exact text of XMLSongList and XMLError, that getLength matches it, and that names and
 * URLs with XML-special characters read back unchanged through XMLTool.
 */
package com.prilero.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilero.util.BaseException;
import com.prilero.util.XMLTool;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.w3c.dom.Node;

public class XMLMessageTest {

	@Test
	public void songListTextIsClosedOnce() throws Exception {
		XMLSongList list = new XMLSongList();
		list.addSong("1. A", "http://h/a.tns");
		// The three-argument form joins the base and file into one LOCATION.
		list.addSong("2. B", "http://h/", "b.tns");
		String text = "<SONGLIST>\n<SONG NAME=\"1. A\" LOCATION=\"http://h/a.tns\" />\n"
				+ "<SONG NAME=\"2. B\" LOCATION=\"http://h/b.tns\" /> \n</SONGLIST> \n";
		// The length equals the full text's length, closing tag included exactly once.
		assertEquals(text.length(), list.getLength());
		assertEquals(text, list.toString());
		assertFalse(list.isError());

		list = new XMLSongList();
		// An ampersand and quotes in the name and query must be escaped, or the parse below would
		// fail or return different values.
		list.addSong("3. Salt & \"Pepper\"", "http://h/", "c.tns?a=1&b=2");
		Node song = new XMLTool(new ByteArrayInputStream(list.toString().getBytes())).findNamedChildElement("SONG", true);
		assertEquals("3. Salt & \"Pepper\"", song.getAttributes().getNamedItem("NAME").getNodeValue());
		assertEquals("http://h/c.tns?a=1&b=2", song.getAttributes().getNamedItem("LOCATION").getNodeValue());
	}

	@Test
	public void errorTextNamesTheException() throws Exception {
		XMLError error = new XMLError(new BaseException("no songs"));
		assertTrue(error.isError());
		// The exception's message ends in a newline, which lands inside the MESSAGE value; that is
		// why the reread only checks its start.
		assertEquals("<Error>\n<TYPE VALUE=\"com.prilero.util.BaseException\"/> <MESSAGE VALUE=\"no songs\n\"/></Error> \n",
				error.toString());
		XMLTool read = new XMLTool(new ByteArrayInputStream(error.toString().getBytes()));
		assertTrue(read.getNamedAttributeValue(read.findNamedChildElement("MESSAGE", true), "VALUE", true)
				.startsWith("no songs"));
	}
}
