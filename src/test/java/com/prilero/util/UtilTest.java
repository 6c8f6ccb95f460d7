/*
 * Exercises the util helpers one at a time: XMLTool lookups, FileUtil zipping and copying,
 * DateUtil formats, Util.getFieldName's reflective search, BaseException message text, and
 * ClassPathUtil and CustomClassLoader lookups. Each test builds its own input from in-memory XML
 * or temp folders, so the tests share no state. The class-path checks depend on the build layout:
 * a xercesImpl jar on the class path and compiled classes under target/classes.
 */
package com.prilero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sound.midi.ShortMessage;

import org.junit.Test;
import org.w3c.dom.Node;

public class UtilTest {

	@Test
	public void xmlToolFindsElementsAttributesAndText() throws Exception {
		// B holds two text nodes, "one" and "two", split by element C; the error cases below rely
		// on that.
		XMLTool tool = new XMLTool(new ByteArrayInputStream(
				"<A><B x=\"1\">one<C>deep</C>two</B><D/></A>".getBytes()));
		Node a = tool.getChildElement("A", true);
		// getChildElement looks only at the top level, so B, a child of A, is not found. With
		// false it gives null; with true it throws, as tested below.
		assertNull(tool.getChildElement("B", false));
		Node c = tool.findNamedChildElement("C", true);
		assertEquals("C", c.getNodeName());
		// C is a grandchild of A, so it is found only when the last flag allows a search below the
		// direct children.
		assertNull(tool.findNamedChildElementNode(a, "C", false, false));
		assertEquals(c, tool.findNamedChildElementNode(a, "C", false, true));
		Node b = tool.getChildElementNode(a, "B", true);
		assertEquals("1", tool.getNamedAttributeValue(b, "x", true));
		assertNull(tool.getNamedAttributeValue(b, "y", false));
		// With the third flag false, the second of B's two text nodes, "two", comes back. With it
		// true, the same pair throws.
		assertEquals("two", tool.getChildTextNode(b, true, false).getNodeValue());
		assertEquals("deep", tool.getValueFromNode(b, "C", true));
		try {
			tool.getChildTextNode(b, true, true);
			fail("two text nodes taken as one");
		} catch (BaseException e) {
			assertTrue(e.getMessage().startsWith("Found Multiple text nodes"));
		}
		try {
			tool.getChildElement("B", true);
			fail("B is not a top element");
		} catch (BaseException e) {
			assertTrue(e.getMessage().startsWith("Node named B not found in node list"));
		}
		// These three return null because nothing is required: B is not top-level, A has no direct
		// text, and D is empty.
		assertNull(tool.getChildTextNode("B", false));
		assertNull(tool.getChildTextNode("A", false));
		assertNull(tool.getChildElementValue("A", "D"));
		StringWriter printed = new StringWriter();
		tool.print(new PrintWriter(printed));
		// The printed document keeps the empty D in its short form.
		assertTrue(printed.toString(), printed.toString().contains("<D/></A>"));
	}

	@Test
	public void xmlToolDoesNotLoadTheDtdItsDoctypeNames() throws Exception {
		// The DOCTYPE names a DTD that does not exist, yet parsing from a stream and from a string
		// both succeed.
		String xml = "<!DOCTYPE A SYSTEM \"tnsong.dtd\"><A>one</A>";
		assertEquals("one", new XMLTool(new ByteArrayInputStream(xml.getBytes())).getChildTextNode("A", true));
		XMLTool tool = new XMLTool();
		tool.loadDocumentFromString(xml);
		assertEquals("one", tool.getChildTextNode("A", true));
	}

	@Test
	public void fileUtilZipsExtractsAndCopies() throws Exception {
		File dir = Files.createTempDirectory("files").toFile();
		File src = new File(dir, "a.txt");
		Files.writeString(src.toPath(), "hello");
		FileUtil util = new FileUtil();
		File zip = new File(dir, "out.zip");
		// After initZip, a second add of the same entry throws. finiZip closes the archive before
		// getFileFromZip reads it back.
		util.initZip(zip.getPath(), true);
		util.addFileToZipFile(src, false);
		try {
			util.addFileToZipFile(src, false);
			fail("a repeated entry was added");
		} catch (BaseException e) {
			assertTrue(e.getMessage().startsWith("Error adding file a.txt to zip file"));
		}
		util.finiZip();
		File back = util.getFileFromZip(zip, "a.txt", new File(dir, "back.txt").getPath());
		assertEquals("hello", Files.readString(back.toPath()));

		File sub = new File(dir, "sub");
		sub.mkdir();
		// Copying to a folder keeps the file name; the string overload copies to an exact target
		// path.
		FileUtil.copyFile(src, sub);
		assertEquals("hello", Files.readString(new File(sub, "a.txt").toPath()));
		FileUtil.copyFile(src.getPath(), new File(dir, "b.txt").getPath());
		assertEquals("hello", Files.readString(new File(dir, "b.txt").toPath()));
	}

	@Test
	public void dateUtilPadsAndUses24Hours() {
		// GregorianCalendar months count from 0, so 2 is March. The hour 14 prints as 14, which
		// proves 24-hour time.
		Date afternoon = new GregorianCalendar(2024, 2, 7, 14, 5, 9).getTime();
		assertEquals("03/07/2024 14:05:09", DateUtil.getDateString(afternoon, true));
		assertEquals("03_07_2024_14_05_09", DateUtil.getDateFileString(afternoon, true));
		assertEquals("12/25/2023 09:00:00",
				DateUtil.getDateString(new GregorianCalendar(2023, 11, 25, 9, 0, 0).getTime(), true));
		assertEquals("03/07/2024", DateUtil.getDateString(afternoon, false));
		assertEquals("null", DateUtil.getDateString(null, true));
	}

	@Test
	public void fieldNamesByValue() {
		// The static field whose value is 0x90 and whose name starts with the prefix is NOTE_ON. A
		// null prefix searches every field. No match gives "<Unknown:value=prefix*>".
		assertEquals("NOTE_ON", Util.getFieldName(ShortMessage.class, "NOTE_", 0x90));
		assertEquals("CONTROL_CHANGE", Util.getFieldName(ShortMessage.class, null, 0xB0));
		assertEquals("<Unknown:5=NOTE_*>", Util.getFieldName(ShortMessage.class, "NOTE_", 5));
		// a boxed value only matches fields of its own class, never int fields
		assertEquals("<Unknown:144=NOTE_*>", Util.getFieldName(new ShortMessage(), "NOTE_", (Object) 0x90));
		// without an object, instance fields are passed over
		assertEquals("<Unknown:3=x*>", Util.getFieldName(java.awt.Point.class, "x", 3));
	}

	@Test
	public void baseExceptionMessageCarriesItsInformation() {
		// The message stacks the top text, the info string, each array item, the object's class
		// and value, and the cause as class:message, all on separate lines.
		BaseException e = new BaseException(new IllegalStateException("disk"), "top", new String[] { "a", "b" },
				"info", Integer.valueOf(7));
		assertEquals("top\nAdditional Information String: info\nAdditional Information Array \na\nb\n"
				+ "Additional Information Object: (Classname: java.lang.Integer)\n7\n"
				+ "java.lang.IllegalStateException:disk", e.getMessage());
		BaseException outer = new BaseException(new BaseException("inner"), "outer");
		String detail = outer.getDetailedMessage();
		assertTrue(detail, detail.contains("outer\ncom.prilero.util.BaseException:inner\n"));
		assertTrue(detail, detail.endsWith("inner\nNo nested Exception"));
		// With no text, the message is "null" plus its newline.
		assertEquals("null\n", new BaseException().getMessage());
		assertEquals("null\njava.lang.Exception:null", new BaseException(new Exception()).getMessage());
	}

	@Test
	public void classPathLookups() {
		// The library is named in capitals here and is still found as the xercesImpl jar.
		assertTrue(ClassPathUtil.isInClasspath("XERCESIMPL"));
		assertTrue(!ClassPathUtil.isInClasspath("no-such-library"));
		assertTrue(ClassPathUtil.findClassInClasspath("org.apache.xerces.parsers.DOMParser")
				.endsWith("xercesImpl-2.12.2.jar"));
		// For a class from a folder, the result is its package directory, not the class file.
		assertTrue(ClassPathUtil.findClassInClasspath("com.prilero.util.Util")
				.endsWith("classes" + File.separator + "com" + File.separator + "prilero" + File.separator + "util"));
		assertNull(ClassPathUtil.findClassInClasspath("no.such.Thing"));
		// The date is Date.toString of the last-modified time of the defining file: the class file
		// here, the jar below.
		assertEquals(new Date(new File("target/classes/com/prilero/util/Util.class").lastModified()).toString(),
				ClassPathUtil.getDateOfDefiningFile(Util.class));
		String xerces = ClassPathUtil.findClassInClasspath("org.apache.xerces.parsers.DOMParser");
		assertEquals(new Date(new File(xerces).lastModified()).toString(),
				ClassPathUtil.getDateOfDefiningFile(org.apache.xerces.parsers.DOMParser.class));
	}

	@Test
	public void classesAreFoundInArchivesBelowAFolderOrNotAtAll() throws Exception {
		File dir = Files.createTempDirectory("lib").toFile();
		File jar = new File(new File(dir, "sub"), "x.jar");
		jar.getParentFile().mkdir();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			zip.putNextEntry(new ZipEntry("a/b/C.class"));
		}
		// The search goes down into subfolders and reports the archive that holds a/b/C.class.
		assertEquals(jar.getPath(), ClassPathUtil.findClassOnFilesystem("a.b.C", dir.getPath(), false));
		try {
			// A loader over a missing jar throws ClassNotFoundException carrying the class name.
			new CustomClassLoader("none.jar").findClass("no.such.Thing");
			fail("a missing class was found");
		} catch (ClassNotFoundException e) {
			assertEquals("no.such.Thing", e.getMessage());
		}
	}
}
