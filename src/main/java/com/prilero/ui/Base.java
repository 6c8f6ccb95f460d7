/*
 * Configures a subclass from properties by reflection: system properties are read first and then a
 * properties file named after the runtime class, and each value is applied by calling the field's
 * public setter. setAllFields walks every public field, while setNamedFields walks only the names
 * registered through addFieldSettableFromProperty. Either way the key is "<runtime class
 * name>.<field>" or the bare field name, per matchPropsByFullClassName. setField converts the text
 * to the field's type and callSetMethod invokes the setter. The getFieldName overloads do the
 * reverse lookup, from a value to the names of the public fields holding it.
 */
package com.prilero.ui;

import com.prilero.util.BaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public abstract class Base {
	/**
	 * Registered by the constructor, so setNamedFields can set it through setDebug.
	 */
	protected boolean debug = false;
	/**
	 * When true, keys carry the runtime class name: for a class p.C, field debug is read from
	 * "p.C.debug". When false, only "debug" is read.
	 */
	public boolean matchPropsByFullClassName = true;

	private String versionName = "1.0";
	/**
	 * Names that setNamedFields processes, in registration order; a duplicate name is processed
	 * again.
	 */
	private Vector<String> fieldsSettableFromProperties = null;

	public Base() {
		this.fieldsSettableFromProperties = new Vector<String>();
		// debug is protected on Base, so setNamedFields finds it through its Base.class fallback
		// rather than the subclass's own fields.
		this.addFieldSettableFromProperty("debug");
	}



	/* registers a field name that setNamedFields may set from properties */
	protected void addFieldSettableFromProperty(String fieldName) {
		this.fieldsSettableFromProperties.add(fieldName);
	}

	/**
	 * Falls back to "unknown" when the local host name cannot be resolved.
	 */
	protected String getHostname() {
		String hostname = null;
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			hostname = "unknown";
		}
		return hostname;
	}


	/**
	 * Tries "<full class name>.properties" first, e.g. "com.prilero.ui.DesktopPlayer.properties",
	 * then the simple name, "DesktopPlayer.properties". Both are relative paths, so they resolve
	 * against the working directory. If neither file exists, the result is empty rather than an
	 * error.
	 */
	private Properties getPropertiesFromFile() throws BaseException {
		Properties props = new Properties();
		try {
			String className = this.getClass().getName();
			File f = new File(className + ".properties");
			if (!f.exists()) {
				// For a class in the default package lastIndexOf returns -1, so the substring
				// starts at 0 and the same name is tried again.
				className = className.substring(className.lastIndexOf(".")+1);
				f = new File(className + ".properties");
			}
			// Only one file is loaded: when the full-name file exists, the simple-name file is
			// never read.
			if (f.exists()) {
				try (FileInputStream fis = new FileInputStream(f)) {
					props.load(fis);
				}
			}
		} catch (FileNotFoundException e) {
			// Can still occur when the file exists but cannot be opened, or vanishes between
			// exists() and the open.
			throw new BaseException(e, "Failed to open properties file");
		} catch (IOException e) {
			throw new BaseException(e, "Failed to get properties from file");
		}
		return props;
	}

	/**
	 * Produces the runtime class name, a space, then Date.toString() of the current time.
	 */
	protected String getTimeStampMessage() {
		StringBuffer tmp = new StringBuffer();
		tmp.append(this.getClass().getName());
		tmp.append(" ");
		tmp.append(new Date().toString());
		return tmp.toString();
	}


	protected String getVersionName() {
		return versionName;
	}



	protected boolean isDebug() {
		return debug;
	}



	/**
	 * Prints name=value for each public field of the runtime class, inherited ones included, with
	 * "null" for null values. Any reflection error ends the loop and prints the stack trace.
	 */
	public void listAllFields() {
		Object obj = this;
		Object tmpObj = null;
		try {
			Field[] f = obj.getClass().getFields();
			String fldName = null;
			String fldValue = null;
			for (int inx=0; inx< f.length;inx++) {
				fldName = f[inx].getName();
				tmpObj = f[inx].get(this);
				if (tmpObj !=null)
					fldValue = tmpObj.toString();
				else fldValue = "null";

				System.out.println(fldName + "=" + fldValue);
			}
		}
		catch (Exception e) { e.printStackTrace(); }

	}



	/**
	 * Copies the registered names into a new array in the same order.
	 */
	protected String[] listFieldSettableFromProperty() {
		int len = this.fieldsSettableFromProperties.size();
		String[] tmp = new String[len];
		for (int inx=0;inx<len;inx++)
			tmp[inx]=this.fieldsSettableFromProperties.elementAt(inx);
		return tmp;
	}



	protected void setAllFields() throws BaseException {
		// System properties go first and the file second, so for a key found in both, the setter
		// is called twice and the file's value is applied last.
		setAllFields(System.getProperties(), matchPropsByFullClassName);
		setAllFields(this.getPropertiesFromFile(), matchPropsByFullClassName);
	}



	public void setDebug(boolean newDebug) {
		this.debug = newDebug;
	}



	/**
	 * Applies the sources in the same order as setAllFields. Unlike that method, a registered name
	 * that matches no field raises BaseException.
	 */
	protected void setNamedFields() throws BaseException {
		setNamedFields(System.getProperties(), this.matchPropsByFullClassName);
		setNamedFields(this.getPropertiesFromFile(), this.matchPropsByFullClassName);
	}



	public void setVersionName(String newVersionName) {
		versionName = newVersionName;
	}




	/* names of the public int fields holding num, joined with " or " */
	protected String getFieldName(Class c, String prefix, int num ) {
		Field[] f = c.getFields();
		boolean found = false;
		String desc = "<Unknown:"+num+"=*>";

		if (prefix!=null) {
			desc = "<Unknown:"+num+"="+prefix+"*>";
		}

		for (int inx=0; inx< f.length;inx++) {
			try {
				if (f[inx].getType().equals(Integer.TYPE)) {
					if (prefix==null || prefix.length()==0 || f[inx].getName().startsWith(prefix)) {
						if (f[inx].getInt(null)==num) {
							if (!found)
								desc = f[inx].getName();
							else desc = desc + " or " + f[inx].getName();
							found=true;
						}
					}
				}
			}
			catch (IllegalAccessException e) {}
		}
		return desc;
	}




	/**
	 * Reads the values from obj, so instance int fields are compared as well as static ones.
	 */
	public String getFieldName(Object obj, String prefix, int num ) {
		Class c = obj.getClass();
		Field[] f = c.getFields();
		boolean found = false;
		String desc = "<Unknown:"+num+"=*>";

		if (prefix!=null) {
			desc = "<Unknown:"+num+"="+prefix+"*>";
		}

		for (int inx=0; inx< f.length;inx++) {
			try {
				if (f[inx].getType().equals(Integer.TYPE)) {
					if (prefix==null || prefix.length()==0 || f[inx].getName().startsWith(prefix)) {
						if (f[inx].getInt(obj)==num) {
							if (!found)
								desc = f[inx].getName();
							else desc = desc + " or " + f[inx].getName();
							found=true;
						}
					}
				}
			}
			catch (IllegalAccessException e) {}
		}
		return desc;
	}

	/**
	 * A field matches only when its declared type equals val's runtime class. An Integer val
	 * therefore matches Integer fields but not int fields, and values are compared with
	 * val.equals.
	 */
	public String getFieldName(Object obj, String prefix, Object val ) {
		Class c = obj.getClass();
		Field[] f = c.getFields();
		boolean found = false;
		String desc = "<Unknown:"+val+"=*>";

		if (prefix!=null) {
			desc = "<Unknown:"+val+"="+prefix+"*>";
		}

		for (int inx=0; inx< f.length;inx++) {
			try {
				// val must be non-null whenever the class has any public field, because getClass
				// is called on it here.
				if (f[inx].getType().equals(val.getClass())) {
					if (prefix==null || prefix.length()==0 || f[inx].getName().startsWith(prefix)) {
						if (val.equals(f[inx].get(obj))) {
							if (!found)
								desc = f[inx].getName();
							else desc = desc + " or " + f[inx].getName();
							found=true;
						}
					}
				}
			}
			catch (IllegalAccessException e) {}
		}
		return desc;
	}


	/**
	 * Only short fields are considered; getInt widens each one to int before it is compared with
	 * num.
	 */
	public String getFieldName(Object obj, String prefix, short num ) {
		Class c = obj.getClass();
		Field[] f = c.getFields();
		boolean found = false;
		String desc = "<Unknown:"+num+"=*>";

		if (prefix!=null) {
			desc = "<Unknown:"+num+"="+prefix+"*>";
		}

		for (int inx=0; inx< f.length;inx++) {
			try {
				if (f[inx].getType().equals(Short.TYPE)) {
					if (prefix==null || prefix.length()==0 || f[inx].getName().startsWith(prefix)) {
						if (f[inx].getInt(obj)==num) {
							if (!found)
								desc = f[inx].getName();
							else desc = desc + " or " + f[inx].getName();
							found=true;
						}
					}
				}
			}
			catch (IllegalAccessException e) {}
		}
		return desc;
	}

	/**
	 * Hands the text to setField for each public field whose key is present in props; fields with
	 * no key are left untouched. Errors are printed, not thrown.
	 */
	private void setAllFields(Properties props, boolean matchFullClassName) {
		String myClassName = this.getClass().getName();

		try {
			Field[] fields = this.getClass().getFields();
			Field[] decFields = this.getClass().getFields();

			Field[] f = null;

			for (int jnx=0; jnx<2; jnx ++) {

				String fldName = null;
				String fldNameInProp = null;
				String fldValue = null;
				if (jnx==0)	f = fields;
				else f = decFields;

				for (int inx=0; inx< f.length;inx++) {
					fldName = f[inx].getName();
					if (matchFullClassName)
						fldNameInProp = myClassName+"."+fldName;
					else fldNameInProp=fldName;

					fldValue = props.getProperty(fldNameInProp);

					if (fldValue!=null)
						setField(f[inx], fldValue);
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Builds the setter name by upper-casing the first character, so "debug" becomes "setDebug"
	 * taking argClass. getMethod requires the setter to be public. Returns true only when invoke
	 * succeeds; every failure is wrapped in BaseException.
	 */
	private boolean callSetMethod(Field f, Class argClass, Object argument) throws BaseException {
		boolean set=false;
		Class[] argClasses = new Class[1];
		Object[] args = new Object[1];
		argClasses[0] = argClass;
		args[0]=argument;
		try {
			String tmp = "set" +f.getName().substring(0,1).toUpperCase()+f.getName().substring(1);
			Method m = this.getClass().getMethod(tmp, argClasses);
			m.invoke(this, args);
			set=true;
		}
		catch (NoSuchMethodException e) {
			throw new BaseException("No such Method Exception for requested field " + f.getName());
		}
		catch (Exception e) {
			throw new BaseException("Error setting " + f.getName() + " " + e.getMessage());
		}
		return set;
	}

	/**
	 * Converts fldValue to the field's type. Boolean fields accept only "true" or "false" in any
	 * case; other text is skipped with a message. NumberFormatException (such as "abc" for an int)
	 * and BaseException from callSetMethod are printed here, so nothing reaches the caller.
	 */
	private void setField(Field f, String fldValue) {
		String fldName = f.getName();
		boolean isSet=false;
		Class classToSet = null;
		Object objectToSet = null;
		boolean setObject = true;
		try {
			if (fldValue==null) {
				System.out.println("Did not attempt to set " + fldName + " to " + fldValue + " null parameter");
			}
			else {
				if (f.getType().equals(String.class)) {
					classToSet = String.class;
					objectToSet = fldValue;
				}
				else if (f.getType().equals(Boolean.class)) {
					if (fldValue.equalsIgnoreCase("true") || fldValue.equalsIgnoreCase("false")) {
						classToSet = Boolean.class;
						objectToSet = new Boolean(fldValue.equalsIgnoreCase("true"));
					}
					else setObject = false;
				}
				else if (f.getType().equals(Boolean.TYPE)) {
					if (fldValue.equalsIgnoreCase("true") || fldValue.equalsIgnoreCase("false")) {
						classToSet = Boolean.TYPE;
						// Method.invoke unboxes this Boolean for a setter that takes a primitive
						// boolean.
						objectToSet = new Boolean(fldValue.equalsIgnoreCase("true"));
					}
					else setObject = false;
				}
				else if (f.getType().equals(Integer.TYPE)) {
					classToSet = Integer.TYPE;
					objectToSet = new Integer(fldValue);
				}
				else if (f.getType().equals(Integer.class)) {
					classToSet = Integer.class;
					objectToSet = new Integer(fldValue);
				}
				else if (f.getType().equals(Long.class)) {
					classToSet = Long.class;
					objectToSet = new Long(fldValue);
				}
				else if (f.getType().equals(Long.TYPE)) {
					classToSet = Long.TYPE;
					objectToSet = new Long(fldValue);
				}
				else if (f.getType().equals(Double.class)) {
					classToSet = Double.class;
					objectToSet = new Double(fldValue);
				}
				else if (f.getType().equals(Double.TYPE)) {
					classToSet = Double.TYPE;
					objectToSet = new Double(fldValue);
				}

				if (setObject) {
					isSet = callSetMethod(f, classToSet, objectToSet);
					if (isSet)
						System.out.println("Set " + fldName + " to " + fldValue);
				}
				else
					System.out.println("Did not attempt to set " + fldName + " to " + fldValue + " inappropiate parameter");

			}
		}
		catch (Exception e) { e.printStackTrace(); }

	}

	/**
	 * Each registered name is resolved to a Field only to learn its type. The search tries the
	 * runtime class's declared fields, then its public fields, then Base's own declared fields,
	 * and throws when all three fail.
	 */
	protected void setNamedFields(Properties props, boolean matchByFullClassName) throws BaseException {
		String fldName = null;
		String fldValue = null;
		String fldNameInProp = null;
		String tmp = null;
		Field f = null;
		String myClassName = this.getClass().getName();
		boolean set=false;
		try {
			Class[] argClass = new Class[1];
			Method m = null;
			String[] fieldNames = this.listFieldSettableFromProperty();
			Field[] decFields = this.getClass().getDeclaredFields(); // gets public and private fields
			Field[] fields = this.getClass().getFields(); // gets only the public fields
			boolean found = false;
			for (int inx=0;inx<fieldNames.length;inx++) {
				fldName = fieldNames[inx];
				found = false;
				/* look for the field in the decFields array first, then look for it in the fields array */
				for (int jnx=0;jnx < decFields.length && !found;jnx++) {
					if (decFields[jnx].getName().equals(fldName)) {
						found=true;
						f = decFields[jnx];
					}
				}
				if (!found) {
					for (int jnx=0;jnx < fields.length && !found;jnx++) {
						if (fields[jnx].getName().equals(fldName)) {
							found=true;
							f = fields[jnx];
						}
					}
					// Base's own fields, such as debug, are not public, so they are looked up here.
					if (!found) {
						try {
							f = Base.class.getDeclaredField(fldName);
							found = true;
						} catch (NoSuchFieldException e) {}
					}
					if (!found)
						throw new BaseException("Field " + fldName + " not found in " + this.getClass().getName());
				}
				// Builds the key that matchPropsByFullClassName selects, for example "p.C.debug"
				// for class p.C.
				if (matchByFullClassName)
					fldNameInProp = myClassName+"."+fldName;
				else fldNameInProp=fldName;
				fldValue = props.getProperty(fldNameInProp);

				// A missing key leaves the field at its current value.
				if (fldValue!=null) {
					setField(f, fldValue);
				}
			}
		}
		catch (Exception e) { throw new BaseException(e,"Error setting properties"); }
	}
}
