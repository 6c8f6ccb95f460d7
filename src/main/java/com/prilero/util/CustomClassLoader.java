/*
 * Loads classes by reading their bytes out of archives and defining them itself, once the parent
 * loaders, asked first under the standard ClassLoader delegation, cannot supply them. findClass
 * first scans the configured jar, opened as a resource stream, and then walks each directory, .jar
 * and .zip on java.class.path. Directories are searched recursively, and any archive met on the
 * way is opened with JarFile. init makes this loader the current thread's context loader, so later
 * context lookups on that thread go through it.
 */
package com.prilero.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.xerces.parsers.DOMParser;

public class CustomClassLoader extends ClassLoader {
	
	private static UtilLogger LOGGER = UtilLogger.getUtilLogger();
	
	/**
	 * Demo entry point that loads the Xerces DOM parser through a loader bound to
	 * lib/xercesImpl.jar and logs the name of the created instance's class.
	 */
	public static void main(String[] args) {
		CustomClassLoader ccl = new CustomClassLoader("lib/xercesImpl.jar");
		Class<?> targetClass = null;
		try {
			// Passing true initializes the class; because the parent is asked first, findClass
			// below runs only when no parent loader can supply the name.
			targetClass = Class.forName("org.apache.xerces.parsers.DOMParser", 
					true, 
					ccl);
			
			DOMParser p = (DOMParser)targetClass.newInstance();
			
			LOGGER.info(p.getClass().getName());
			if (targetClass != null) {
				targetClass.getName();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Captured once per instance; findClass splits it on path.separator on every call.
	 */
	private String classpath = System.getProperty("java.class.path");
	private String jarFileName = null;
	
	public void init() {
		LOGGER.info("Using in " + jarFileName);
		// Threads created afterwards from this thread inherit this context loader.
		Thread.currentThread().setContextClassLoader(this);
		LOGGER.info("Using in " + Thread.currentThread().getContextClassLoader().getClass().getName());
	}
	
	public CustomClassLoader(String jarFileName) {
		this.jarFileName = jarFileName;
	}

	public CustomClassLoader() {
		jarFileName = "lib/xercesImpl.jar";
	}
	
	/**
	 * Returns the first match, in the configured jar and then along the class path, and links it
	 * with resolveClass before returning it.
	 */
	@Override
	public Class<?> findClass(String className) throws ClassNotFoundException {
		Class<?> targetClass = null;
		StringTokenizer classpathComponents = new StringTokenizer(classpath, System.getProperty("path.separator"));
		
		LOGGER.info("Looking for " + className);
		
		try {
			// The class path is walked only when the configured jar yields nothing.
			targetClass = loadClassFromJar(className);
			if (targetClass == null) {
				File entry = null;

				// fall back to searching the directories and archives on the class path
				while (targetClass == null && classpathComponents.hasMoreElements()) {
					entry = new File((String) classpathComponents.nextElement());
					if (entry.exists()) {
						if (entry.isDirectory()) {
							// Both recursion flags are set, so every subdirectory and every jar or
							// zip below this entry is searched for the full name.
							targetClass = findClass(className, entry, true, true);
						} else if (entry.getName().endsWith(".zip") || entry.getName().endsWith(".jar")) {
							targetClass = findClassInZip(className, entry);
						}
					}
				}
			}
		} catch (BaseException e) {
			// An unreadable archive ends the search here, and the still-null result becomes a
			// ClassNotFoundException below.
			LOGGER.log(e);
		}
		if (targetClass == null) {
			throw new ClassNotFoundException(className);
		}
		resolveClass(targetClass);
		return targetClass;
	}

	/**
	 * For "org.x.Foo", firstPkg is "org" and className is "Foo". With recurseDir, the full name is
	 * passed down, so archives below are searched for it.
	 */
	private Class<?> findClass(String fullName, File directory, boolean recurseDir, boolean recurseZip) throws BaseException {
		Class<?> targetClass = null;
		String firstPkg = null;
		String className = null;
		StringTokenizer st = new StringTokenizer(fullName, ".");
		firstPkg = st.nextToken();
		className = firstPkg;
		while (st.hasMoreTokens()) {
			className = st.nextToken();
		}

		File[] files = null;

		// listFiles returns null for an unreadable directory, and the loop condition then treats
		// it as holding no match.
		files = directory.listFiles();

		// Stops at the first subdirectory or archive that yields the class.
		for (int inx = 0; files != null && (targetClass == null) && (inx < files.length); inx++) {
			if (files[inx].isDirectory()) {
				if (recurseDir) {
					targetClass = findClass(fullName, files[inx], recurseDir, recurseZip);
				} else if (files[inx].getName().equals(firstPkg) && fullName.length() > firstPkg.length()) {
					targetClass = findClass(fullName.substring(firstPkg.length() + 1), files[inx], recurseDir,
							recurseZip);
				}
			} else {
				if (recurseZip && (files[inx].getName().endsWith(".jar") || files[inx].getName().endsWith(".zip"))) {
					targetClass = findClassInZip(fullName, files[inx]);
				} else {
					if (files[inx].getName().startsWith(fullName) && files[inx].getName().endsWith(".class")) {

					}
				}
			}
		}
		return targetClass;
	}
	
	private Class<?> findClassInZip(String className, File zipFileName) throws BaseException {
		Class<?> targetClass = null;
		ZipEntry ze = null;
		// For example, org.x.Foo becomes the entry name org/x/Foo.class.
		String classZipName = className.replace('.', '/') + ".class";
		
		try (JarFile jar = new JarFile(zipFileName)) {

			ze = jar.getEntry(classZipName);

			if (ze != null) {
				LOGGER.info("found " + className + " in " + zipFileName);

				// The entry's declared uncompressed size, used only to compare against the bytes
				// actually read.
				int len = (int) ze.getSize();
				InputStream is = jar.getInputStream(ze);
				int offset = 0;
				int maxLen = 10000;
				byte[] buff = new byte[maxLen];
				ByteArrayOutputStream baos = new ByteArrayOutputStream(maxLen);

				// read returns -1 at the end of the entry, which ends the loop; bytes are copied
				// in chunks of up to 10000.
				while ((offset = is.read(buff, 0, maxLen)) > 0) {
					baos.write(buff, 0, offset);
				}

				byte[] data = baos.toByteArray();

				if (data.length != len) {
					LOGGER.severe("oops");
				}
				// Defining the class here makes this loader its defining loader.
				targetClass = super.defineClass(className, data, 0, data.length);
				LOGGER.info("class" + targetClass.getName());
			}
			return targetClass;
		} catch (IOException e) {
			throw new BaseException(e, "can't find class");
		}
	}
	
	private Class<?> loadClassFromJar(String classname) {
		String classNameInJar = classname.replace('.', '/') + ".class";
		ZipInputStream z = null;
		ZipEntry ze = null;
		Class<?> targetClass = null;

		int offset = 0;
		int maxLen = 10000;
		byte[] buff = new byte[maxLen];
		// The jar name is resolved as a resource on the loader path, not as a file relative to the
		// working directory.
		InputStream is = getResourceAsStream(jarFileName);
		
		if (is != null) {
			z = new ZipInputStream(is);
			LOGGER.info("Looking in " + jarFileName + " for " + classNameInJar);

			ByteArrayOutputStream baos = new ByteArrayOutputStream(maxLen);
			boolean found = false;
			int len = 0;

			try {
				// Entries are visited in stream order, and the scan stops after the matching entry
				// has been drained.
				while (!found && ((ze = z.getNextEntry()) != null)) {
					if (ze.getName().equals(classNameInJar)) {
						len = (int) ze.getSize();
						found = true;
						// ZipInputStream.read stops at the end of the current entry, so only this
						// class's bytes are collected.
						while ((offset = z.read(buff, 0, maxLen)) > 0) {
							baos.write(buff, 0, offset);
						}
					}
				}

				if (found) {
					byte[] data = baos.toByteArray();
					if (data.length != len) {
						LOGGER.severe("oops");
					}
					targetClass = super.defineClass(classname, data, 0, data.length);
				}
				z.close();
			} catch (IOException e) {
				// A read error leaves targetClass null, so findClass falls back to the class path.
				e.printStackTrace();
			}
		} else {
			LOGGER.info("Failed to open " + jarFileName);
		}
		LOGGER.info("returning " + targetClass);

		return targetClass;
	}
	
	/**
	 * Reads the class from each lib/xercesImpl.jar that the system loader lists and returns the
	 * value from the last one; an exception ends the loop and returns whatever was set before it.
	 */
	public Class<?> xload(String classname) {

		Class<?> targetClass = null;

		try {
			Enumeration<URL> list = getSystemResources("lib/xercesImpl.jar");
			URL url = null;

			while (list.hasMoreElements()) {
				url = list.nextElement();

				// Only file: URLs can be turned into a File here.
				File file = new File(url.toURI());
				targetClass = findClassInZip(classname, file);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return targetClass;

	}


}
