/*
 * Searches the JVM classpath, or a directory tree, for the place that defines a class, and prints
 * reports on classpath entries and archive contents. Instance flags choose the behaviour. With
 * printMode set, the search walks describe each entry on the writer instead of matching, and the
 * detail flags widen those reports. verbose and debugMode add progress lines. The static
 * findClassInClasspath, findClassOnFilesystem and printClasspath entry points create a fresh
 * instance with print mode off for searching or on for reporting, while printClasspath(boolean)
 * switches the flags for one report and then restores them. getDateOfDefiningFile works on its
 * own, mapping a class's resource URL to a file and returning that file's modification date.
 */
package com.prilero.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClassPathUtil {
	
	/**
	 * When true, the search walks only describe entries and nothing they do sets a result, so
	 * findClass returns null.
	 */
	private boolean printMode = false;
	private PrintWriter out = new PrintWriter(System.out);
	/**
	 * Read only in print mode: lets findClass descend into classpath directories to list their
	 * class files.
	 */
	private boolean printDirDetailMode = false;
	/**
	 * Adds one line per class file to archive reports.
	 */
	private boolean printJarDetailMode = false;
	/**
	 * Adds a "Checked" line per entry and a final result line, but only when not in print mode.
	 */
	private boolean debugMode = false;

	/**
	 * In any mode, reports every entry checked, the final result and the outcome for each archive
	 * searched.
	 */
	private boolean verbose;
    
	public ClassPathUtil() {}
	
	public ClassPathUtil(PrintStream newOut) {
		setOut(new PrintWriter(newOut));
	}
	
	public ClassPathUtil (PrintWriter newOut) {
		setOut(newOut);
	}
	
	/**
	 * Case-insensitive substring test against each classpath entry, stopping at the first hit:
	 * "junit" matches an entry "/lib/JUnit-4.jar".
	 */
	public static boolean isInClasspath(String targetString) {
		String classpath = System.getProperty("java.class.path");
		String sep = System.getProperty("path.separator");
		StringTokenizer st = new StringTokenizer(classpath, sep);
		String element = null;
		boolean found = false;

		while (!found && st.hasMoreElements()) {
			element = (String)st.nextElement();
			if (element.toUpperCase().indexOf(targetString.toUpperCase()) >= 0) {
				found = true;
			}
		}

		return found;
	}
	
	/**
	 * Walks the classpath entries in order and returns the first hit. For a directory the hit is
	 * the package directory holding the class file; for a zip or jar it is the archive's absolute
	 * path. Entries of other kinds are skipped, and missing ones are reported only in print mode.
	 */
	private String findClass(String className) {
		String classpath = System.getProperty("java.class.path");
		String sep = System.getProperty("path.separator");
		StringTokenizer st = new StringTokenizer(classpath, sep);
		
		String loc = null;
		File entry = null;
		File tmpFile = null;

		while (loc == null && st.hasMoreElements()) {
			entry = new File((String)st.nextElement());
			if (entry.exists()) {
				if (entry.isDirectory()) {
					if (isPrintMode()) {
						printDirInfo(entry, getOut());
						if (isPrintDirDetailMode()) {
							// Searches with recurseDir set only to list class files; in print mode
							// that walk never sets a location.
							loc = findClass(className, entry, true, false);
						}
					} else {
						loc = findClass(className, entry, false, false);
					}
				} else if (entry.getName().endsWith(".zip") || entry.getName().endsWith(".jar")) {	
					// In print mode archives are described but not searched.
					if (isPrintMode()) {
						printZipInfo(entry, getOut());
					} else {
						tmpFile = findClassInZip(className, entry);

						if (tmpFile != null) {
							loc = tmpFile.getAbsolutePath();
						}
					}
				}
			} else {
				if (isPrintMode()) {
					getOut().println(entry.getPath() + " does not exist");
				}
			}
			
			if (isVerbose() || ((!isPrintMode()) && isDebugMode())) {
				out.println("Checked " + entry.getPath());
			}
		}

		if (isVerbose() || (!isPrintMode() && isDebugMode())) {
			out.println(className + " found in " + loc);	
		}

		return loc;
	}

	/**
	 * Without recurseDir, only the package path is followed. For "a.b.C" it enters a subdirectory
	 * named "a" and looks for "b.C" there, then for a file whose name starts with "C" and ends in
	 * ".class", so "C" matches "C.class" only. With recurseDir, the full name is passed down and
	 * class files are matched by the simple name, so a matching class file in any subdirectory
	 * counts, whatever its package, and archives below are searched for the full name. A
	 * directory that cannot be listed is passed over.
	 */
	private String findClass(String fullName, File directory, boolean recurseDir, boolean recurseZip) {
		String firstPkg = null;

		String className = null;
		
		StringTokenizer st = new StringTokenizer(fullName, ".");

		// StringTokenizer throws NoSuchElementException here if fullName has no characters other
		// than dots.
		firstPkg = st.nextToken();
		className = firstPkg;

		while (st.hasMoreTokens()) {
			className = st.nextToken();
		}

		File [] files = null;

		String loc = null;
		File tmpFile = null;

		ZipFile zf = null;
		ZipEntry ze = null;

		files = directory.listFiles();

		for (int inx = 0; files != null && loc == null && inx < files.length; inx++) {
			if (files[inx].isDirectory()) {
				if (recurseDir) {
					loc = findClass(fullName, files[inx], recurseDir, recurseZip);
				} else {
					// The length test stops descent when the name is only the package segment. For
					// example, "a" in a directory named "a" has nothing left to look for, while
					// "a.b.C" passes "b.C" on.
					if (files[inx].getName().equals(firstPkg) && fullName.length() > firstPkg.length()) {
						loc = findClass(fullName.substring(firstPkg.length() + 1), files[inx], recurseDir, recurseZip);					
					}
				}
			} else if (recurseZip && (files[inx].getName().endsWith(".jar") || files[inx].getName().endsWith(".zip"))) {
					tmpFile = findClassInZip(fullName, files[inx]);
					
					if (tmpFile != null) {
						// Returns the archive path, which is relative if the start directory was.
						loc = tmpFile.getPath();
					}
			} else {
				if (isPrintMode()) {
					if (files[inx].getName().endsWith(".class")) {
						printFileInfo(files[inx], getOut());
					}
				} else {
					// Without recursion, fullName has been shortened to the simple name by this
					// point, for example "C" for "a.b.C". The result is the directory holding the
					// file, not the file itself.
					if (files[inx].getName().equals((recurseDir ? className : fullName) + ".class")) {
						loc = directory.getPath();
					}
				}	
			}
		}

		return loc;
	}
	
	/**
	 * Searches for the runtime class of obj; obj must not be null.
	 */
	public static String findClassInClasspath(Object obj) {
		ClassPathUtil cpu = new ClassPathUtil();
		cpu.setPrintMode(false);

		return cpu.findClass(obj.getClass().getName());
	}

	public static String findClassInClasspath(String name) {
		ClassPathUtil cpu = new ClassPathUtil();
		cpu.setPrintMode(false);

		return cpu.findClass(name);
	}
	
	public static String findClassInClasspath(String name, boolean verbose) {
		ClassPathUtil cpu = new ClassPathUtil();
		cpu.setPrintMode(false);
		cpu.setVerbose(verbose);

		return cpu.findClass(name);
	}

	/**
	 * Scans every entry for an exact name match, so "a.b.C" must appear as "a/b/C.class". Returns
	 * the archive itself, or null when the class is absent or the archive cannot be opened; in
	 * that case the error goes to out and the stack trace to standard error.
	 */
	private File findClassInZip(String className, File zipFileName) {
		File loc = null;
		ZipFile zf = null;

		Enumeration en = null;
		ZipEntry ze = null;

		String classZipName = className.replace('.', '/') + ".class";

		try {
			zf = new ZipFile(zipFileName);
			en = zf.entries();
			while (loc == null && en.hasMoreElements()) {
				ze = (ZipEntry)en.nextElement();

				if (ze.getName().equals(classZipName)) {
					loc = zipFileName;
		    	}
			}
			
			if (isVerbose()) {
				if (loc == null) {
					out.println("not found in " + zipFileName);				
				} else {
					out.println(className + " found in " + zipFileName);				
				}
			}
			zf.close();
		} catch (IOException e) {
			out.println("Failed to open " + zipFileName.getPath());
			out.println(e.getMessage());
			e.printStackTrace();
		}

		return loc;
	}
	
	/**
	 * Searches every subdirectory and archive under startDir. Loose class files are matched by
	 * simple name only, so a class of the same name in another package can be reported. Any
	 * exception is printed and yields null.
	 */
	public static String findClassOnFilesystem(String name, String startDir, boolean verbose) {
		ClassPathUtil cpu = new ClassPathUtil();
		cpu.setPrintMode(false);
		cpu.setVerbose(verbose);
		
		File initDir = null;
		
		String tmp = null;
		
		try {
			initDir = new File(startDir);
			
			tmp = cpu.findClass(name, initDir, true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return tmp;
    }
	
	public PrintWriter getOut() {
		return out;
	}

	public boolean isDebugMode() {
		return debugMode;
	}
	
	public boolean isPrintDirDetailMode() {
		return printDirDetailMode;
	}

	public boolean isPrintJarDetailMode() {
		return printJarDetailMode;
	}

	public boolean isPrintMode() {
		return printMode;
	}
	
	public boolean isVerbose() {
		return verbose;
	}
	
	/**
	 * Prints the date for String's defining file; String's getClassLoader returns null, so the
	 * system-loader branch is taken.
	 */
	public static void main(String[] args) {
		String junk = "junk";
		String tmp = getDateOfDefiningFile(junk.getClass());
		System.out.println(tmp);
	}
	
	/**
	 * Works in two passes. The first keeps the entries to report and the length of the longest
	 * class name, and the second prints them with padding. Class entries are kept only with
	 * printJarDetailMode; .build and .release entries are always kept.
	 */
	protected void printClassInfo(String filename, PrintWriter out) {
		try {
			String classFileName = null;
			String className = null;
			
			Date d = null;
			
			ZipFile zf = new ZipFile(filename);
			
			Enumeration en = zf.entries();
			
			ZipEntry ze = null;
			
			boolean isAllClassInfo = printJarDetailMode;
			
			// Collect the entries to report and the longest class name for padding
			
			Vector classinfo = new Vector();
			
			int maxlen = 0;
			int len = 0;
			
			while (en.hasMoreElements()) {
				ze = (ZipEntry)en.nextElement();
				classFileName = ze.getName();
		    	if (classFileName.endsWith(".class") && isAllClassInfo) {
		    		len = classFileName.length() - ".class".length();	
		    		if (len > maxlen) {
		    			maxlen = len;
		    		}
		    		classinfo.add(ze);
		    	} else if (classFileName.endsWith(".build")) {
		    		classinfo.add(ze);
		    	} else if (classFileName.endsWith(".release")) {
		    		classinfo.add(ze);
		    	}
			}
			
			en = classinfo.elements();
			
			while (en.hasMoreElements()) {
				ze = (ZipEntry)en.nextElement();
				classFileName = ze.getName();
		    	if (classFileName.endsWith(".class")) {
		    		className = classFileName.replace('/', '.');
		    		// The cut position comes from the slash form, which has the same length.
		    		// Example: "a/bc/D.class" becomes "a.bc.D"; with a longest name of 6, the
		    		// 3-character "a.B" is followed by three spaces.
		    		className = className.substring(0, classFileName.lastIndexOf(".class"));
		    		d = new Date(ze.getTime());
		    		
		    		int padlen = maxlen - className.length();
		    		
		    		out.print("\tclass(" + className);
		    		
		    		for (int inx = 0; inx < padlen; inx++) {
		    			out.print(" ");
		    		}
		    		
		    		out.println(") Zipped " + d + ")  Size " + ze.getSize());
		    	} else if (classFileName.endsWith(".build")) {
		    		out.println("\tBuild " + classFileName);
		    	} else if (classFileName.endsWith(".release")) {
		    		out.println("\tRelease " + classFileName);
		    	}
			}
			
			out.println("");
			zf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static shortcut that writes a report without class listings to standard output.
	 */
	public static void printClasspath() {
		printClasspath(false, new PrintWriter(System.out));
	}
	
	/**
	 * Saves the three mode flags, forces print mode with the given detail, then restores the
	 * flags, so the instance's search settings survive the report.
	 */
	public void printClasspath(boolean detail) {
		out.println("Printing Classpath");
		
		boolean dir = isPrintDirDetailMode();
		boolean jar = isPrintJarDetailMode();
		boolean pm = isPrintMode();
		
		setPrintDirDetailMode(detail);
		setPrintJarDetailMode(detail);
		setPrintMode(true);
		
		printClasspathInfo();
		
		setPrintDirDetailMode(dir);
		setPrintJarDetailMode(jar);
		setPrintMode(pm);
		
		getOut().flush();
	}
	
	/**
	 * Writes one report line per classpath entry and flushes after each. Archives get a class
	 * listing only with printJarDetailMode. Any exception ends the walk and goes to standard
	 * error.
	 */
	public void printClasspathInfo() {
		try {
			String classpath = System.getProperty("java.class.path");
			String sep = System.getProperty("path.separator");
			
			String filename = null;
			Date date = null;
			StringTokenizer st = new StringTokenizer(classpath, sep);
			out.println("\nInspecting Classpath " + classpath + "\n");

			String[] files = null;

			while (st.hasMoreTokens()) {
			    filename = st.nextToken();
		        File file = new File(filename);
		        out.print(filename );
		        if (file.exists()) {
		        	if (file.isDirectory()) {
			            files = file.list();
			            out.print(" is a directory with " + files.length + " entries" );
			            if (file.canRead()) {
			            	out.println(" (Readable) ");
			            } else {
			            	out.println(" (NOT Readable) ");
			            }
		        	}
					if (file.isFile()) {
						date = new Date(file.lastModified());
						out.print(" is a file " + file.length() + " bytes long, last modified " + date );
						if (file.canRead()) {
							out.println(" (Readable) ");
						}
						
						if ((filename.endsWith(".jar") || filename.endsWith(".zip")) && printJarDetailMode) {
							printClassInfo(filename, out);
						}
		        	}
		        } else {
		        	out.println(" Does not Exist ");
		        }
		        
		        getOut().flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void printDirInfo(File dir, PrintWriter out) {
		printFileInfo(dir, out);
	}

	/**
	 * File.lastModified gives 0 for a missing file, so the date then shows the epoch.
	 */
	protected void printFileInfo(File file, PrintWriter out) {
        Date date = new Date();
        date.setTime(file.lastModified());
		out.print(file.getPath());
        if (file.isDirectory()) {
            int len = file.list().length;
        	out.print(" is a directory with " + len + " entries");
		} else if (file.isFile()) {
		    out.print(" is a file " + file.length() + " bytes long");
		} else {
			// Reached when the path is neither a directory nor a regular file, for example a
			// missing path.
			out.print(" is a mystery ");
		}
        out.print(", last modified " + date);
        if (file.canRead()) {
        	out.println("(Readable)");
        } else {
        	out.println("(Not Readable)");
        }
	}
	
	public void printWhereDefined(Object obj) {
		String name = obj.getClass().getName();
		
		printWhereDefined(name);
	}

	public void printWhereDefined(String name) {
		// Leaves print mode off on this instance afterwards. The reported location is the
		// directory or archive path that findClass returns.
		setPrintMode(false);

		String loc = findClass(name);

		if (loc != null) {
			this.getOut().println(name + " is defined in " + loc);
		} else {
			this.getOut().println(name + " not found in classpath");
		}
	}

	/**
	 * Describes the archive file itself, then lists class entries by simple name (the text after
	 * the last slash) only with printJarDetailMode; .build and .release entries are always listed.
	 */
	protected void printZipInfo(File zipFile, PrintWriter out) {
		try {
			String classFileName = null;
			String className = null;	
			
			Date d = null;
			
			ZipFile zf = new ZipFile(zipFile);
			
			Enumeration en = zf.entries();
			ZipEntry ze = null;
		
			Date date = new Date();
			date.setTime(zipFile.lastModified());
		
			printFileInfo(zipFile, out);
		
			while (en.hasMoreElements()) {
			    ze = (ZipEntry)en.nextElement();
			    classFileName = ze.getName();
			    if (classFileName.endsWith(".class") && isPrintJarDetailMode()) {
			    	className = classFileName.substring(classFileName.lastIndexOf("/") + 1);
			    	d = new Date(ze.getTime());
			    	out.println("class(" + className + ") Zipped " + d + ")  Size " + ze.getSize());
			    } else if (classFileName.endsWith(".build")) {
			    	out.println("Build " + classFileName);
			    } else if (classFileName.endsWith(".release")) {
			    	out.println("Release " + classFileName);
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDebugMode(boolean newDebugMode) {
		debugMode = newDebugMode;
	}
	
	public void setOut(PrintWriter newOut) {
		out = newOut;
	}
	
	public void setPrintDirDetailMode(boolean newMode) {
		printDirDetailMode = newMode;
	}

	public void setPrintJarDetailMode(boolean newMode) {
		printJarDetailMode = newMode;
	}
		
	public void setPrintMode(boolean newPrintMode) {
		printMode = newPrintMode;
	}
	
	/**
	 * Turns print mode on and redirects output in one call.
	 */
	public void setPrintModeOn(PrintWriter newOut) {
		setPrintMode(true);
		setOut(newOut);
	}

	public void setVerbose(boolean newVerbose) {
		verbose = newVerbose;
	}
	
	/**
	 * Wraps the stream in a PrintWriter; the flush at the end is what makes the buffered report
	 * appear.
	 */
	public static void printClasspath(boolean detail, PrintStream ps) {
		PrintWriter out = new PrintWriter(ps);
		out.println("Printing Classpath");
		
		ClassPathUtil cpu = new ClassPathUtil(out);
		
		cpu.setPrintDirDetailMode(detail);
		cpu.setPrintJarDetailMode(detail);
		cpu.setPrintMode(true);
		
		cpu.printClasspathInfo();
		
		cpu.getOut().flush();
	}
	
	/**
	 * Same as the PrintStream version, but writes through the given writer.
	 */
	public static void printClasspath(boolean detail, PrintWriter out) {		
		out.println("Printing Classpath");
		
		ClassPathUtil cpu = new ClassPathUtil(out);
		
		cpu.setPrintDirDetailMode(detail);
		cpu.setPrintJarDetailMode(detail);
		cpu.setPrintMode(true);
		
		cpu.printClasspathInfo();
		
		cpu.getOut().flush();
	}
	
	public void println (String in) {
		getOut().println(in);
	}

	/**
	 * Finds the class file through the defining loader, or through the system loader when
	 * getClassLoader returns null. Returns the last-modified date of the archive or class file
	 * that holds the class, or "unknown" when no resource or file is found.
	 */
	public static String getDateOfDefiningFile(Class<?> cls) {
		String out = "unknown";
		
		String cn = cls.getName();
		String rn = cn.replace('.', '/') + ".class";
		
		// Bootstrap classes have no class loader
		ClassLoader loader = cls.getClassLoader();
		URL resource = loader != null ? loader.getResource(rn) : ClassLoader.getSystemResource(rn);
		
		if (resource == null) {
			return out;
		}
		
		String path = resource.getPath();
		
		// Remove !rn from jar
		int ix = path.indexOf("!");
		
		// Example: "file:/opt/lib/app.jar!/a/B.class" becomes "file:/opt/lib/app.jar".
		if (ix >= 0) {
			path = path.substring(0, ix);
		}
		
		// remove file:... On Windows the slash before the drive letter goes too; elsewhere it stays
		// as the root of the absolute path.
		ix = path.indexOf("file:/");
		
		if (ix >= 0) {
		
			// Continuing the example, dropping 5 characters leaves "/opt/lib/app.jar"; on Windows
			// "file:/C:/lib/app.jar" loses 6 and gives "C:/lib/app.jar". A directory entry's URL
			// path has no scheme, so the class file's own path is used.
			path = path.substring(ix + (File.separatorChar == '\\' ? 6 : 5));
		}
		
		// Remove % escapes
		try {
			// URLDecoder uses form decoding, so a plus sign also becomes a space.
			path = URLDecoder.decode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		// Correct slash characters (Windows unhappy with '/')
		path = path.replace('/', File.separatorChar);
		
		// Create a File and extract the date
		File jarFile = new File(path);
		// A path that doesn't name an existing file, such as one from a non-file URL, leaves the
		// result as "unknown".
		if (jarFile.exists()) {
			Date lastModified = new Date(jarFile.lastModified());
			out = lastModified.toString();
		}
		
		return out;
	}
	
	
}
