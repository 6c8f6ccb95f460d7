/*
 * Runs the web app in one embedded server shared by all callers. start() builds the server once
 * and hands back its context so servlets can be added; run() starts it and records the base URL;
 * get() reads a page from it. Port 0 lets the system pick a free port, which is read back only
 * after start.
 */
package com.prilero.web;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/** The web app (its web.xml and src/main/webapp) in an embedded Jetty on a free local port. */
public final class WebApp {

	static Server server;
	public static String base;

	public static synchronized WebAppContext start() throws Exception {
		// Repeat calls return the existing context, so servlets added earlier remain.
		if (server != null) return (WebAppContext) server.getHandler();
		server = new Server(0);
		WebAppContext context = new WebAppContext("src/main/webapp", "/tomcat");
		// Classes are looked up in the test class path before the webapp's own.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		return context;
	}

	public static synchronized void run() throws Exception {
		start();
		if (!server.isStarted()) server.start();
		// The port is known only once the server has started, so base is set here.
		base = "http://localhost:" + server.getURI().getPort() + "/tomcat";
	}

	public static String get(String path) throws Exception {
		try (InputStream in = new URL(base + path).openStream()) {
			// ISO-8859-1 maps every byte to one char, so no page can fail to decode.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}
}
