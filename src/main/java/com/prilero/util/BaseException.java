/*
 * Checked exception that wraps a nested throwable with optional extra details: a string, a string
 * array and an arbitrary object. The constructors store these through private setters. getMessage
 * folds them into a multi-line text, and the print and printStackTrace methods write this
 * exception's trace followed by the nested one's. The static indent counter is shared by every
 * instance and is raised while print writes a nested exception, so a nested BaseException's
 * getMessage lines are indented during that time.
 */
package com.prilero.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class BaseException extends Exception {

	private Throwable targetException = null;

	private String additionalInfo = null;

	private String [] additionalInformationArray = null;

	private Object AdditionalInfoObject = null;

	/**
	 * Number of spaces addIndent writes before each detail line; static, so one value is shared by
	 * all instances and threads.
	 */
	private static int indent = 0;

	static final long serialVersionUID = 0;

	public BaseException() {
	}

	public BaseException(String s) {
		super(s);
	}

	public BaseException(Throwable e, String msg) {
		super(msg);
		setTargetException(e);
	}

	public BaseException (Throwable e) {
		// e must not be null, since its message is read before anything is stored.
		super(e.getMessage());
		setTargetException(e);
	}

	public BaseException (Throwable e, String msg, String[] args) {
		super(msg);
		setTargetException(e);
		setAdditionalInfo(args);
	}

	public BaseException(Throwable e, String msg, String[] args, String addInfo) {
		super(msg);
		setTargetException(e);
		setAdditionalInfo(args);
		setAdditionalInfo(addInfo);
	}

	public BaseException(Throwable e, String msg, String[] args, String addInfo, Object addObj) {
		super(msg);
		setTargetException(e);
		setAdditionalInfo(args);
		setAdditionalInfo(addInfo);
		setAdditionalInfoObject(addObj);
	}

	public BaseException(Throwable e, String msg, Object obj) {
		super(msg);
		setTargetException(e);
		setAdditionalInfoObject(obj);
	}

	public BaseException(Throwable e, String msg, String additionalInfo) {
		super(msg);
		setTargetException(e);
		setAdditionalInfo(additionalInfo);
	}

	protected String getAdditionalInfo() {
		return additionalInfo;
	}

	protected Object getAdditionalInfoObject() {
		return AdditionalInfoObject;
	}

	protected String[] getAdditionalInformationArray() {
		return additionalInformationArray;
	}

	public String getMessage() {
		// String.valueOf turns a null message into the text "null", so the buffer always starts
		// with a line. Example at indent 0: message "first", additional info "x", no array or
		// object, nested Exception("Whatever") gives "first\n" + "Additional Information String:
		// x\n" + "java.lang.Exception:Whatever".
		StringBuffer tmp = new StringBuffer(String.valueOf(super.getMessage()));
		tmp.append("\n");

		if (getAdditionalInfo() != null) {
			addIndent(tmp);
			tmp.append("Additional Information String: " + getAdditionalInfo() + "\n");
		}

		String[] args = null;

		args = getAdditionalInformationArray();

		// An empty array adds nothing, not even the header line.
		if (args != null && args.length > 0) {
			addIndent(tmp);
			tmp.append("Additional Information Array \n");

			for (int inx = 0; inx < args.length; inx++) {
				addIndent(tmp);
				tmp.append(args[inx]);
				tmp.append("\n");
			}
		}

		if (getAdditionalInfoObject() != null) {
			addIndent(tmp);
			tmp.append("Additional Information Object: "
					+ "(Classname: " + getAdditionalInfoObject().getClass().getName() + ")\n");
			addIndent(tmp);
			tmp.append(getAdditionalInfoObject().toString());
			tmp.append("\n");
		}

		if (targetException != null) {
			tmp.append(targetException.getClass().getName() + ":" + targetException.getMessage());
		}

		return tmp.toString();
	}

	private void addIndent(StringBuffer sb) {
		for (int inx = 0; inx < indent; inx++) {
			sb.append(" ");
		}
	}

	protected Throwable getTargetException() {
		return targetException;
	}

	public void print() {

		PrintWriter out = new PrintWriter(System.out);

		print(out);
	}

	public void print(PrintWriter out) {
		// printStackTrace already writes the nested trace; the block below adds the nested message
		// and class name, then writes the nested trace a second time with indent raised.
		printStackTrace(out);

		if (getTargetException() != null) {
			out.println("Nested Exception");

			indent++;

			out.println(getTargetException().getMessage());
			out.println(getTargetException().getClass().getName());

			getTargetException().printStackTrace(out);

			indent--;
		}

		out.flush();
	}

	public void printStackTrace() {
		// The PrintWriter buffers, so the text appears only because the called overload flushes
		// it.
		PrintWriter out = new PrintWriter(System.err);

		printStackTrace(out);
	}

	public void printStackTrace(PrintStream ps) {
		PrintWriter out = new PrintWriter(ps);

		printStackTrace(out);
	}

	public void printStackTrace(PrintWriter out) {

		// The constructors never hand the nested throwable to Exception as its cause, so the
		// superclass trace has no Caused-by part and the nested trace is written below instead.
		super.printStackTrace(out);

		if (targetException != null) {
			// Locking out keeps the heading and the nested trace together when other threads write
			// to the same writer under its lock.
			synchronized (out) {
				out.println("Stack Trace from Nested Exception of type " + targetException.getClass().getName() + "\n");
				targetException.printStackTrace(out);
				out.flush();
			}
		} else {
			out.println("No nested Exception");
		}

		out.flush();
	}

	public String getDetailedMessage() {
		StringBuffer buffer = new StringBuffer();

		StackTraceElement[] trace = getStackTrace();

		// Unlike printStackTrace, this lists this exception's frames first and its message after
		// them.
		for (int inx = 0; inx < trace.length; inx++) {
			buffer.append(trace[inx].toString());
			buffer.append("\n");
		}

		buffer.append(getMessage());

		if (targetException != null) {
			// A nested BaseException recurses, so a chain of them is expanded to its end; any
			// other throwable contributes only its own message and frames.
			if (targetException instanceof BaseException) {
				buffer.append(((BaseException)targetException).getDetailedMessage());
			} else {
				buffer.append("Stack Trace from Nested Exception of type " + targetException.getClass().getName() + "\n");
				buffer.append(targetException.getMessage());
				trace = targetException.getStackTrace();

				for (int inx = 0; inx < trace.length; inx++) {
					buffer.append(trace[inx].toString());
					buffer.append("\n");
				}
			}

		} else {
			buffer.append("No nested Exception");
		}

		return buffer.toString();
	}

	private void setAdditionalInfo(String[] newAdditionalInformationArray) {
		additionalInformationArray = newAdditionalInformationArray;
	}

	private void setAdditionalInfo(String newAdditionalInfo) {
		additionalInfo = newAdditionalInfo;
	}

	private void setAdditionalInfoObject(Object newAdditionalInfoObject) {
		AdditionalInfoObject = newAdditionalInfoObject;
	}

	private void setTargetException(Throwable newTargetException) {
		targetException = newTargetException;
	}

	/**
	 * Demo: builds a two-level chain over a plain Exception, passes the command-line arguments as
	 * the detail array, then prints the chain to standard output.
	 */
	public static void main(String [] args) {

		String addObj = "Theodore";

		Exception root = new Exception("Whatever");
		BaseException top = new BaseException(root, "first");
		BaseException numTwo = new BaseException(top, "I am next", args, "Additional Info", addObj);

		try {
			throw numTwo;
		} catch (BaseException e) {
			e.print();
		}
	}
}
