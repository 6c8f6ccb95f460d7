/*
 * Plays a song from the configured directory as MIDI. A GET without "tnsong" returns an HTML form,
 * and the form's submission comes back to doGet. doGet then loads the chosen ".tns" file through
 * XMLSongTool, configures a MidiCreator from the request parameters and streams the resulting
 * sequence bytes. The directory name is set once in init and shared by all requests, and only a
 * BaseException is turned into an HTML error page.
 */
package com.prilero.web;

import com.prilero.model.Keys;
import com.prilero.repo.XMLSongTool;
import com.prilero.snd.MidiCreator;
import com.prilero.snd.MidiSystemHandler;
import com.prilero.snd.PrileRoSong;
import com.prilero.util.BaseException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TNSDemo extends HttpServlet{

	static final long serialVersionUID = -1L;

	public void init(ServletConfig config) throws ServletException
	{
	super.init(config);
	tnsDirectoryName = config.getInitParameter("tnsDir");
	}

	
	private String tnsDirectoryName = null;

	/**
	 * The form submits back here by GET with the tnsong, fret and tempo fields; its option values
	 * are bare file names that doGet resolves inside tnsDirectoryName.
	 */
	private void sendFrom(PrintWriter out)
	{
	out.println("<HTML>");
	out.println("<HEAD><TITLE>Hello</TITLE></HEAD>");
	out.println("<BODY>");
	out.println("<FORM ACTION=\"tnsdemo\" METHOD=\"GET\">");
	out.println("Enter the PrileRo Song to play");
	out.println( "<select name=\"tnsong\">");
	out.println("<option value=\"otj.tns\"  selected=\"selected\">Ode To Joy</option> ");
	out.println("<option value=\"rrryb.tns\" >Row, Row, Row your boat</option> ");
	out.println("<option value=\"os.tns\" >Old Sussana</option> ");
	out.println("</select>");
	out.print("<BR/>");
	out.println("Enter the number of the fret on which to play it");
	out.println("<INPUT TYPE=TEXT NAME=fret VALUE=\"3\">");
	out.print("<BR/>");
	out.println("Enter the tempo (in beats per minute) at which to play it");
	out.println("<INPUT TYPE=TEXT NAME=tempo VALUE=\"128\">");
	out.print("<BR/>");
	out.print("<INPUT TYPE=\"submit\" VALUE=\"Get File\">");
	out.println("</FORM>");
	out.println("</BODY>");
	out.println("</HTML>");

	}
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		String tnSongName = req.getParameter("tnsong");
		if (tnSongName==null)
		{
			PrintWriter out = resp.getWriter();
			sendFrom(out);
			out.flush();
		}
		else
		{
		// only the bare file name is used, so the song stays inside the song directory
		tnSongName=tnsDirectoryName+File.separator+new File(tnSongName).getName();
		try
		{
			XMLSongTool tool = new XMLSongTool(tnSongName);
			PrileRoSong song = tool.getSong();
			MidiCreator creator = new MidiCreator();
			
			// Each setting is applied only when its parameter is present, so absent ones keep
			// MidiCreator's defaults. A non-numeric tempo, fret or instrument makes
			// Integer.parseInt throw NumberFormatException, which is not a BaseException and so
			// leaves doGet uncaught.
			if (req.getParameter("tempo")!=null)
				creator.setTempo(Integer.parseInt(req.getParameter("tempo")));
			if (req.getParameter("fret")!=null)
				creator.setKey(Keys.getKey(Integer.parseInt(req.getParameter("fret"))));
			if (req.getParameter("instrument")!=null)
				creator.setMelodyInstrument(Integer.parseInt(req.getParameter("instrument")));
			// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
			// turns harmony off just as an absent parameter does.
			if (req.getParameter("tnmrl")!=null)
			   creator.setHarmony(Boolean.parseBoolean(req.getParameter("tnmrl")));
			else
			   creator.setHarmony(false);
					
			// setAddMetronome and the harmony instrument are fixed here and never come from the
			// request.
			creator.setAddMetronome(false);
			creator.setHarmonyInstrument(20);	
			
			// The sequence is serialised fully into memory first, which lets the exact byte count
			// be set as the content length before any audio is written.
			byte[] data = MidiSystemHandler.getMIDISequenceData(creator.createSequence(song));
			
		    resp.setContentType("audio/midi");
		    resp.setContentLength(data.length);
		    OutputStream os = resp.getOutputStream();
		    os.write(data);
		    os.flush();
		}
		catch (BaseException e)
		{
			PrintWriter out = resp.getWriter();
			out.println("<HTML>");
			out.println("<HEAD><TITLE>Error</TITLE></HEAD>");
			out.println("<BODY>");
			out.println(e.getMessage());
			e.print(out);
			out.println("</BODY>");
			out.flush();
		}
		}
	}

	/**
	 * Delegates to the default HttpServlet handling, which rejects PUT as unsupported.
	 */
	protected void doPut(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {
		super.doPut(req, resp);
		}
	
	
	
	
	}
