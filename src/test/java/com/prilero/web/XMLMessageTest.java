package com.prilero.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilero.util.BaseException;

import org.junit.Test;

public class XMLMessageTest {

	@Test
	public void songListTextIsClosedOnce() {
		XMLSongList list = new XMLSongList();
		list.addSong("1. A", "http://h/a.tns");
		list.addSong("2. B", "http://h/", "b.tns");
		String text = "<SONGLIST>\n<SONG NAME=\"1. A\" LOCATION=\"http://h/a.tns\" />\n"
				+ "<SONG NAME=\"2. B\" LOCATION=\"http://h/b.tns\" /> \n</SONGLIST> \n";
		assertEquals(text.length(), list.getLength());
		assertEquals(text, list.toString());
		assertFalse(list.isError());
	}

	@Test
	public void errorTextNamesTheException() {
		XMLError error = new XMLError(new BaseException("no songs"));
		assertTrue(error.isError());
		assertEquals("<Error>\n<TYPE=\"com.prilero.util.BaseException\"/> <MESSAGE=\"no songs\n\"/></Error> \n",
				error.toString());
	}
}
