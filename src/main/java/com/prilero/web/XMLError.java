/*
 * Builds an "Error" XML message holding either an exception's class name and localized message or
 * a bare text message, and marks it as an error so callers can test isError.
 */
package com.prilero.web;

import com.prilero.util.BaseException;

public class XMLError extends XMLMessage{
	

	/**
	 * This package-private form adds no content and leaves error false, so code in the package
	 * appends its own elements.
	 */
	XMLError()
	{
		super("Error");
	}
	public XMLError(BaseException e)
	{
		super("Error");
		append("<TYPE VALUE=");
		appendQuoted(e.getClass().getName());
		append("/>");

		append(" <MESSAGE VALUE=");
		appendQuoted(e.getLocalizedMessage());
		append("/>");
		error=true;
	}
	public XMLError(String msg)
	{
		super("Error");

		append(" <MESSAGE VALUE=");
		appendQuoted(msg);
		append("/>");
		error=true;
	}
}
