/*
 * Builds an XML document in a StringBuffer. The constructor opens the top element, subclasses add
 * elements through append and appendQuoted, and the first call to toString or getLength closes it.
 * After that, further appends land after the closing tag, and a direct call to close throws
 * IllegalStateException.
 */
package com.prilero.web;

public class XMLMessage {

	StringBuffer buffer = new StringBuffer();
	private String topTag = "MESSAGE";
	private boolean closed= false;
	
	protected boolean error = false;

	XMLMessage(String topTag)
	{
		buffer.append("<");
		buffer.append(topTag);
		buffer.append(">\n");
		this.topTag=topTag;
	}
	
	void appendQuoted(String s)
	{
		quote();
		buffer.append(escape(s));
		quote();
	}
	/**
	 * Writes the characters that XML reserves as entities, so the text can stand in an attribute.
	 */
	static String escape(String s)
	{
		// Ampersands are replaced first so the entities added afterwards are not escaped again:
		// "a<b&c" becomes "a&lt;b&amp;c", and a null string becomes "null".
		return String.valueOf(s).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	void append(String s)
	{
		buffer.append(s);
	}
	
	void close() throws IllegalStateException
	{
		if (!closed)
		{
		buffer.append("</");
		buffer.append(topTag);
		buffer.append("> \n");
		closed=true;
		}
		else throw new IllegalStateException("Message already closed");
	}
	
	void quote()
	{
		buffer.append('\"');
	}
	
	public String toString()
	{
		if (!closed)
			close();
		return buffer.toString();
	}
	public int getLength()
	{
		if (!closed)
			close();
		return buffer.length();
	}
	
	
	public boolean isError()
	{
		return error;
	}
}
