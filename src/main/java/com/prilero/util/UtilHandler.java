package com.prilero.util;

import java.io.PrintWriter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class UtilHandler extends Handler {
	private PrintWriter out = null;
	private boolean printDetail = true;
	
    /**
     * Internal filter. Checks whether the given level is 
     * at or above the handler's level. 
     * @param logLevel The level to be checked.
     * @return boolean true if the level is at or above the handler's level and 
     * the record is accepted for logging, otherwise false.
     */
    private boolean checkLevel(Level logLevel) {
    	// A Handler's level defaults to ALL, so every record passes until setLevel is called.
    	if (logLevel.intValue()  >= getLevel().intValue()) {
    		return true;
    	}
    	return false;
    }		

    /** Plain close of the Handler
     */
	@Override
	public void close() throws SecurityException {
		if (out != null) {
			close();
		}
	}

	@Override
	public void flush() {
		if (out != null) {
			flush();
		}			
	}

	public boolean isPrintDetail() {
		return printDetail;
	}

	@Override
	public void publish(LogRecord record) {
		// With printDetail set, the console line gets a class:method prefix. The report stream
		// always receives the bare message.
		if (checkLevel(record.getLevel())) {
			if (printDetail) {
				System.out.println(
					record.getSourceClassName() + ":"+
					record.getSourceMethodName() + ":"+
					record.getMessage());
				if (out != null) {
					out.println(record.getMessage());				
				}
			} else {
				System.out.println(
					record.getMessage());
				if (out != null) {
					out.println(record.getMessage());				
				}
			}
			flush();
		}
	}

	public void setPrintDetail(boolean printDetail) {
		this.printDetail = printDetail;
	}

}
