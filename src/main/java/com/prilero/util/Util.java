/*
 * Turns a value back into the name of a public field holding it, using reflection. The public
 * overloads box primitive arguments and pass the primitive class, so only fields of that exact
 * type match. The private method filters by an optional name prefix and joins several matches with
 * " or ".
 */
package com.prilero.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Util {
	public static String getFieldName(Object obj, String prefix, int num) {
		return(Util.getFieldName(obj, null, prefix, new Integer(num), int.class));
	}
	public static String getFieldName(Object obj, String prefix, short num) {
		return(Util.getFieldName(obj, null, prefix, new Short(num), short.class));
	}
	public static String getFieldName(Object obj, String prefix, byte num) {
		return(Util.getFieldName(obj, null, prefix, new Byte(num), byte.class));
	}
	public static String getFieldName(Class<?> c, String prefix, int num) {
		return(Util.getFieldName(null, c, prefix, new Integer(num), int.class));
	}
	public static String getFieldName(Class<?> c, String prefix, byte num) {
		return(Util.getFieldName(null, c, prefix, new Byte(num), byte.class));
	}
	/**
	 * Matches on the runtime class of val, so a boxed Integer here matches Integer fields and not
	 * int fields.
	 */
	public static String getFieldName(Object obj, String prefix, Object val) {
		return(Util.getFieldName(obj, null, prefix, val, val.getClass()));
	}
	public static String getFieldName(Class<?> c, String prefix, Object val) {
		return(Util.getFieldName(null, c, prefix, val, val.getClass()));
	}
	private static String getFieldName(Object obj, Class<?> c, String prefix, Object val, Class<?>objClass) {
		// With only an object, its class supplies the fields. With a class and no object, only
		// static fields are read.
		if (c==null) {
			c = obj.getClass();
		}
		Field [] f = c.getFields();
		boolean found = false;
		// With no match the result is a placeholder, e.g. "<Unknown:5=NOTE_*>" for prefix "NOTE_".
		String desc =  "<Unknown:" + val + "=*>";

		if (prefix != null) {
			desc = "<Unknown:" + val + "=" + prefix + "*>";
		}

		for (int inx = 0; inx < f.length; inx++) {
			try {
				// Without an object only static fields can be read.
				if (f[inx].getType().equals(objClass)
						&& (obj != null || Modifier.isStatic(f[inx].getModifiers()))) {
					if (prefix == null ||
						prefix.length()==0 ||
						f[inx].getName().startsWith(prefix)) {
						// get returns a boxed value, so equals compares e.g. Integer 5 to Integer
						// 5. Fields A_X and A_Y both holding 5 give "A_X or A_Y", in the order
						// getFields returns them.
						if (val.equals(f[inx].get(obj))) {
							if (!found) {
								desc = f[inx].getName();
							} else {
								desc += " or " + f[inx].getName();
							}
							found = true;
							
						}
					}
				}
			} catch (IllegalAccessException e) {
				/** skip field */
			}
		}
		return(desc);
	}	
}
