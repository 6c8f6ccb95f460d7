/*
 * Answers GET with an XML song list for the configured directory, built by PrileRoXMLRepo. Each
 * song location is based on the host the request arrived at plus the "tnsURLext" init parameter.
 * The response length is taken from the message before it is printed, and an error message is
 * still sent to the client and then also echoed to standard output.
 */
package com.prilero.web;

import com.prilero.repo.PrileRoXMLRepo;
import com.prilero.util.BaseException;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListTNSSongs extends HttpServlet{

	static final long serialVersionUID = -1L;

	public void init(ServletConfig config) throws ServletException
	{
	super.init(config);
	tnsDirectoryName = config.getInitParameter("tnsDir");
	tnsURLext = config.getInitParameter("tnsURLext");
	}

	
	private String tnsDirectoryName = null;
	private String tnsURLext = null;
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		System.out.println("DIR is:"+tnsDirectoryName);
		try
		{
		// The port is always written, even when it is the scheme's default, and tnsURLext is
		// appended unchanged, so it must carry its own leading separator.
		String hostLocation = req.getScheme()+"://"+
				                               req.getServerName() +":"+
				                               req.getServerPort() +
				                               tnsURLext;
		
		XMLMessage xmlPayload =  PrileRoXMLRepo.createListXML(hostLocation,tnsDirectoryName);
		resp.setContentType("application/xml ");
		// getLength closes the message, appending the closing tag, so the length counts that tag
		// and the later toString returns the same text without closing it again.
		resp.setContentLength(xmlPayload.getLength());	
		PrintWriter out = resp.getWriter();
		out.print(xmlPayload.toString());
		out.flush();
		if (xmlPayload.isError())
			System.out.println(xmlPayload.toString());
		
		}
		catch (BaseException e)
		{
			PrintWriter out = resp.getWriter();
			e.print(out);
			out.flush();
		}
	}

	protected void doPut(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {
		super.doPut(req, resp);
		}
	
	
	}
