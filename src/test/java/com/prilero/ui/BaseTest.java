/*
 * Checks Base's reflective field setting on a subclass with public fields and setters. Values come
 * from system properties named after the class and field, and from a Properties object keyed by
 * the bare field name.
 */
package com.prilero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class BaseTest {

	public static class Settings extends Base {
		public int count = 1;
		public String title = null;
		public boolean loud = false;

		public void setCount(int count) {
			this.count = count;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setLoud(boolean loud) {
			this.loud = loud;
		}
	}

	@Test
	public void setsPublicFieldsFromPropertiesThroughTheirSetters() throws Exception {
		// Property names are the full class name, a dot, then the field name.
		String prefix = Settings.class.getName() + ".";
		System.setProperty(prefix + "count", "7");
		System.setProperty(prefix + "title", "Songs");
		System.setProperty(prefix + "loud", "maybe");
		// The properties are cleared in finally so they cannot reach other tests.
		try {
			Settings settings = new Settings();
			settings.setAllFields();
			assertEquals(7, settings.count);
			assertEquals("Songs", settings.title);
			// only "true" or "false" set a boolean
			assertFalse(settings.loud);
			// debug is Base's own field, registered for every subclass
			Properties named = new Properties();
			named.setProperty("debug", "true");
			settings.setNamedFields(named, false);
			assertTrue(settings.isDebug());
		} finally {
			System.clearProperty(prefix + "count");
			System.clearProperty(prefix + "title");
			System.clearProperty(prefix + "loud");
		}
	}
}
