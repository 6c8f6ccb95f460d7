/*
 * Serves an HTML report of the song files in one of two configured directories, checking that each
 * ".tns" file parses. init stores both directory names from servlet init parameters. doGet picks
 * one by whether the "prod" request parameter is present, and getPage walks that directory and
 * builds the whole page in memory before anything is written. A failure in a single file is
 * reported inline and the walk goes on; only a BaseException thrown outside the per-file handlers
 * replaces the page with the exception's own output.
 */
package com.prilero.web;

import com.prilero.repo.XMLSongTool;
import com.prilero.snd.PrileRoSong;
import com.prilero.util.BaseException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CheckTNSSongs extends HttpServlet{

	static final long serialVersionUID = -1L;

	public void init(ServletConfig config) throws ServletException
	{
	super.init(config);
	tnsProdDirectoryName = config.getInitParameter("tnsProdDir");
	tnsTestDirectoryName = config.getInitParameter("tnsTestDir");
	}

	
	private String tnsProdDirectoryName = null;
	private String tnsTestDirectoryName = null;


	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		try
		{
			String tmp = null;
			
			// Only presence matters, so "?prod" and "?prod=no" both select the production
			// directory.
			if (req.getParameter("prod")!=null)
				tmp =getPage(tnsProdDirectoryName); 
			else
				tmp =getPage(tnsTestDirectoryName);

			resp.setContentType("text/html");
			resp.setContentLength(tmp.length());	
			PrintWriter out = resp.getWriter();
			out.print(tmp);
			out.flush();	
		}
		catch (BaseException e)
		{
			PrintWriter out = resp.getWriter();
			e.print(out);
			out.flush();
		}
		
		}

	/**
	 * Delegates to the default HttpServlet handling, which rejects PUT as unsupported.
	 */
	protected void doPut(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {
		super.doPut(req, resp);
		}
	

	
	/**
	 * Returns the complete page as one string, so doGet can set the content length before writing.
	 */
	private String getPage(String tnsDirectoryName) throws BaseException
	{
	File cwd = new File(tnsDirectoryName);
	PrileRoSong song = null;
	StringBuffer buffer = new StringBuffer();
	buffer.append("<HTML><HEAD><TITLE>CheckingSongs</TITLE></HEAD><BODY>");
	if (cwd != null && cwd.exists())
	   {
		String[] files = cwd.list();
		// The else below belongs to this null check, so the "No Song files" line appears only when
		// list() returns null, as for a path that is not a readable directory. A directory with no
		// ".tns" entries gives a page with nothing after BODY, and a missing directory gives just
		// the opening tags.
		if (files!=null)
		for (int inx = 0; inx < files.length; inx++)
			{
		  	if (files[inx].endsWith(".tns"))
		  	{
		  	try {
		  	XMLSongTool tool = new XMLSongTool(tnsDirectoryName+File.separator+files[inx]);
		  	
			    song = tool.getSong();
				buffer.append("SONG named " + song.getName()+" has "+song.getNumMeasures()+" bars");
			    buffer.append("<BR/>");
			    }
		  	catch (BaseException e)
		  	{
		  		buffer.append("<BR/>");
				buffer.append(files[inx]);
			    buffer.append("<BR/>");
			    buffer.append("<pre>");
			    buffer.append(e.getMessage());
			    buffer.append("</pre>");
		  	}
		  	catch (Exception e)
		  	{
		  		buffer.append("<BR/>");
				buffer.append(files[inx]);
			    buffer.append("<BR/>");
			    buffer.append("<pre>");
			    buffer.append(e.getMessage());
			    buffer.append("</pre>");
		  	}
	
		   }
			}
		else buffer.append("No Song files found in "+tnsDirectoryName);
	     }


		
	return buffer.toString();
	}


	
	
	}
