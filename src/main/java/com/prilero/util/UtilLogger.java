/*
 * Provides one shared logger named by NAME, whose handler is a UtilHandler. The constructor
 * removes existing handlers, resets the LogManager, registers the logger and sets level INFO. The
 * printDetail field keeps an earlier detail flag so setPrintDetail() can put it back.
 */
package com.prilero.util;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Subclass of Java Logger. Using UtilHandler for output
 * UtilHandler will either print to STDOUT only or
 * STDOUT and an optional PrinterWriter report stream.
 */
public class UtilLogger extends Logger {
	public static final String NAME = "UtilLogger";
	// singleton
	private static UtilLogger logger = null;
	private static UtilHandler utilHandler = null;
		
	/**
	 * Returns the logger registered under NAME. The first call builds the singleton, which
	 * registers itself with the LogManager.
	 */
	public static Logger getInstance() {
		if (logger == null) {
			logger = new UtilLogger();
		}
		return(Logger.getLogger(NAME)); 
	}
	public static UtilLogger getUtilLogger() {
		if (logger == null) {
			logger = new UtilLogger();
		}
		return(logger);
	}
	boolean printDetail = true;
    /** 
     * Removes existing handlers, adds a UtilHandler and
     * registers this logger with the LogManager.
     */
    private UtilLogger() {
        // The null argument means no resource bundle.
        super(NAME, null);
		LogManager mgr = LogManager.getLogManager();

       	clearHandlers();

       	utilHandler = new UtilHandler();
       	addHandler(utilHandler);  

		// The reset runs before addLogger, so it leaves this logger's UtilHandler in place.
		// LogManager.reset only clears handlers of loggers that are already registered.
		mgr.reset();
    	mgr.addLogger(this);
    	this.setLevel(Level.INFO);
		// Starts from the handler's default so setPrintDetail() has a value to restore.
		printDetail = utilHandler.isPrintDetail();
		info("Using UtilLogger");
    }

	public void clearHandlers() {
		clearParentHandlers();
        Handler [] handlers = this.getHandlers();

        for (int inx = 0; inx < handlers.length; inx++) {
            this.removeHandler(handlers[inx]);
        }
	}

	public void clearParentHandlers() {
		Logger parent =  this.getParent();
		if (parent != null) {
	        Handler [] handlers = parent.getHandlers();
	        for (int inx = 0; inx < handlers.length; inx++) {
	            parent.removeHandler(handlers[inx]);
	        }
		}
	}
    @Override
    public String getName () {
    	return(NAME);
    }
    
	/**
	 * Logs the message, then each stack frame, at SEVERE. Detail is off for the frames so each
	 * prints as bare frame text, and the earlier flag is restored afterwards.
	 */
	public void log(Exception e) {
		severe(e.getMessage());
		StackTraceElement []stack = e.getStackTrace();
		boolean detail = utilHandler.isPrintDetail();
		utilHandler.setPrintDetail(false);
		for (int inx = 0; inx < stack.length; inx++) {
			severe(stack[inx].toString());
		}
		utilHandler.setPrintDetail(detail);
	}
	/**
	 * Will reset the printDetail to correct value
	 */
	public void setPrintDetail() {
		utilHandler.setPrintDetail(printDetail);
	}

	/**
	 * Saves the handler's current flag before changing it. Example: handler true, call with false
	 * gives field true and handler false; a later setPrintDetail() sets the handler back to true.
	 */
	public void setPrintDetail(boolean newPrintDetail) {
		this.printDetail = utilHandler.isPrintDetail();
		utilHandler.setPrintDetail(newPrintDetail);
	}

}
