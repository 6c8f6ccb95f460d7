/*
 * Builds a SONGLIST XML message of self-closing SONG elements, each with an escaped NAME and
 * LOCATION attribute.
 */
package com.prilero.web;

public class XMLSongList extends XMLMessage{

	public XMLSongList()
	{
		super("SONGLIST");
	}
	public void addSong(String name, String location)
	{
		 append("<SONG NAME=");
		 appendQuoted(name);
		 append(" LOCATION=");
		 appendQuoted(location);
		 append(" />\n");
	}
	
	/**
	 * base and locationCont are escaped separately and joined inside one quoted attribute, so base
	 * "dir/" and "a&b.tns" give LOCATION="dir/a&amp;b.tns".
	 */
	public void addSong(String name, String base, String locationCont)
	{
		 append("<SONG NAME=");
		 appendQuoted(name);
		 append(" LOCATION=");
		 quote();
		 append(escape(base));
		 append(escape(locationCont));
		 quote();
		 append(" /> \n");
	}
}
