package com.prilero.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File utility operations.
 * <br>Supports:<br>
 * <li>Zip file handling
 * <li>Add directory and files to zip file
 * <li>Add file to JAR by extracting the MANIFEST.MF and adding to zip file
 * <li>Logging/Reporting of the zip and directory listing
 * <li>Conditions like copy by date etc.
 */
public class FileUtil {
	/**
	 * When true, printFileInfo writes comma-separated fields for a spreadsheet. When false it
	 * writes sentence-style text.
	 */
	private boolean xlsStyleOutput = true;
    /**
     * This is null until initZip or setZos runs. Every add method writes into it, so it must be
     * opened first and then closed once by finiZip.
     */
    private ZipOutputStream zos = null;
    /**
     * When set, printFileInfo also writes the manifest of each listed .jar/.JAR into the current
     * zip. The zip must be open while listing.
     */
    public boolean addMFFileForJAR = false;
    /**
     * Null means no date filter. Otherwise only files modified strictly after this date are added.
     */
    public Date afterDate = null;

    /**
     * Get the MANIFEST.MF from the JAR and add it to the
     * zip file. (Must be part of the same zip file).
     * The file is first extracted to the current directory
     * and deleted after it has been added to the zip file.
     * <P>As a side effect the MF file is deleted
     * @param jarFile The file to extract the manifest file from.
     */
    public void addJARMFtoZip(File jarFile) throws BaseException{
    	File mf = null;
        ZipEntry ze = null;
        try {
        	// The manifest is extracted into the working directory under the jar's simple name
        	// plus "Manifest.mf", e.g. "lib.jar" gives "lib.jarManifest.mf".
        	mf = getFileFromZip(jarFile, "META-INF/MANIFEST.MF", jarFile.getName() + "Manifest.mf");
        	// The entry name is the jar's absolute path plus ".Manifest.mf", e.g.
        	// "/opt/lib.jar.Manifest.mf". Adding the same jar twice repeats the name, which
        	// ZipOutputStream rejects.
        	String mfEntryName = jarFile.getAbsolutePath() + "." + "Manifest.mf" ;
            ze = new ZipEntry(mfEntryName );
            ze.setTime(mf.lastModified());
            getZos().putNextEntry(ze);
 	 	   	dumpFileToStream(mf, getZos());
 	 	   getZos().closeEntry();
            // If an earlier step throws, this line is not reached and the extracted file remains
            // on disk.
            mf.delete();
        } catch (Exception e) {
			// Catching Exception means runtime failures are reported as BaseException too.
			throw new BaseException(e, "Failed to get Manifest.mf from JAR");
		}
    }

    /**
     * Get files from zip file
     * @param zipFile
     * @param filenameInZip
     * @param extractedFilename
     * @return
     * @throws BaseException
     */
    public File getFileFromZip(File zipFile, String filenameInZip, String extractedFilename) throws BaseException {
    	// If getCanonicalPath itself throws, the error message shows null for the zip name.
    	String zipFileName = null;
    	File outFile = null;
    	try {
	    	zipFileName =  zipFile.getCanonicalPath();
	    	try (ZipFile zf = new ZipFile( zipFile )) {
	    		ZipEntry ze = zf.getEntry( filenameInZip );
	    		// A relative extractedFilename resolves against the working directory. An existing
	    		// file of that name is overwritten.
	    		outFile = new File(extractedFilename);
	    		try (InputStream is = zf.getInputStream( ze )) {
	    			dumpStreamToFile(is, outFile);
	    		}
	    	}
    	} catch (Exception e) {
			throw new BaseException( e,"Failed to get " + filenameInZip + " from " + zipFileName );
		}
        return outFile;
    }

    /**
     * Adds every regular file under sourceDir whose name ends with suffix (null means all), using
     * full path names. A missing or non-directory sourceDir adds nothing and does not throw. Files
     * go in listFiles order, which is unsorted.
     */
    public void addDirToZipFile(File sourceDir, boolean recurse, String suffix) throws BaseException {
        if (sourceDir.exists() && sourceDir.isDirectory()) {
	       File[] list = sourceDir.listFiles();
	       for (int inx = 0; inx < list.length; inx++) {
	       		if (list[inx].isFile()) {
	       			if (suffix == null || list[inx].getName().endsWith(suffix)) {
	       				addFileToZipFile(list[inx]);
	       			}
	       		} else if (list[inx].isDirectory() && recurse) {
	       			addDirToZipFile(list[inx], recurse, suffix);
	       		}
	       }
        }
    }
    
    /**
     * Walks the tree like the three-argument form, but appends ext to each entry name, e.g.
     * "/data/a.txt" with ".bak" becomes "/data/a.txt.bak".
     */
    public void addDirToZipFile(File sourceDir, boolean recurse, String suffix, String ext) throws BaseException {
        if (sourceDir.exists() && sourceDir.isDirectory()) {
	       File[] list = sourceDir.listFiles();
	       for (int inx = 0; inx < list.length; inx++) {
	       		if (list[inx].isFile()) {
	       			if ((suffix == null) || 
	       				(list[inx].getName().endsWith(suffix))) {
	       				addFileToZipFile(list[inx], true, ext);
	       			}
	       		} else if (list[inx].isDirectory() && recurse) {
	       			addDirToZipFile(list[inx], recurse, suffix, ext);
	       		}
	       }
        }
    }

    /**
     * Add this file to the zip file using the full pathname
     * @param sourceFile The file to add
     */
    public void addFileToZipFile(File sourceFile) throws BaseException {
        addFileToZipFile(sourceFile, true );   	
    }
    
    /**
     * Add this file to the zip file, optionally using the full pathname
     * @param sourceFile The file to add
     */
    public void addFileToZipFile(File sourceFile, boolean fullPathInfo) throws BaseException {
    	addFileToZipFile(sourceFile, fullPathInfo, null);
    }
	
	/**
	 * 
	 * <h3>Add a file to a zip file</h3><P>
	 * Callers invoking this method directly should ensure the zip stream
	 * intialized before the first call and finalized when complete, ie.<br><br>
	 * initZip<br>
	 * do<br>
	 * &nbsp addFileToZip<br>
	 * while<br>
	 * finiZip<p>
	 * Files not modified after the afterDate property (if set) are skipped.
	 *	
	 * @param sourceFile
	 * @param fullPathInfo
	 * @param ext, extension for names of files inside zip.
	 * @throws BaseException
	 */
	public void addFileToZipFile(
		File sourceFile, 
		boolean fullPathInfo,
		String ext) throws BaseException {
        ZipEntry ze = null;
        String zeName = null;
        boolean skip = false;
        try {
	       if (fullPathInfo) {
	       		// The absolute path becomes the entry name, so the archive records where each file
	       		// sat on disk.
	       		zeName = sourceFile.getAbsolutePath() ;
	       } else {
	       		zeName = sourceFile.getName();       		
	       }
           if (ext != null) {
           		// ext is appended, not substituted: "notes.txt" plus ".old" gives "notes.txt.old".
           		zeName = zeName + ext;
           }
	       		       	
           if (getAfterDate() != null) {
	           // lastModified returns 0 for a missing file, so such a file counts as older than
	           // any realistic afterDate and is skipped.
	           Date date = new Date(sourceFile.lastModified());
	           // A file modified exactly at afterDate is skipped.
	           if (date.after(getAfterDate()) == false ) {
	           		skip = true;
	           }
           }
           if (skip == false) {
	           ze = new ZipEntry(zeName);
	           ze.setTime(sourceFile.lastModified());
	           // A repeated entry name makes putNextEntry throw ZipException, which is reported as
	           // BaseException.
	           getZos().putNextEntry(ze);
	 	  	   dumpFileToStream(sourceFile, getZos());
	 	  	   getZos().closeEntry();
 	  	   }
       } catch (IOException e) {
           throw new BaseException(e, "Error adding file " + sourceFile.getName() + " to zip file ");
       }           
        
	}
    
    /**
     * Copy the source file to the named destination.<BR>
     * The destination parameter may be a file, or directory<br>
     * Copy the source file to the destination assuming the
     * dest file. If the destination is a directory use
     * the source file name.
     * @param src - the source file
     * @param dest - destination. May be directory or file
     */
    public static void copyFile(File src, File dest) throws BaseException {
        try {
            if (dest.isDirectory()) {
                // When dest is a directory, the copy keeps the source's simple name inside it.
                // Otherwise dest is the target path, and any existing file there is overwritten.
                dest = new File(dest.getAbsolutePath() + File.separator + src.getName() );
            }
            
            try (FileInputStream fis = new FileInputStream( src );
                    FileOutputStream fos = new FileOutputStream( dest )) {
                int maxLen=1024;
                byte[] buff = new byte[maxLen];
                int len=0;
                while ((len = fis.read(buff,0,maxLen)) > 0) {
                    fos.write(buff,0, len);
                }
            }
        } catch (IOException e) {
            throw new BaseException(e, "Error copying file: " + src.getName() + " to " + dest.getName());
        }
    }

    /**
     * Copy the source file to the named destination
     * @param src
     * @param destName
     */
    public static void copyFile(File src, String destName) throws BaseException {
        File dest = new File(destName);
        copyFile(src, dest);
    }

    /**
     * Copy the source file to the named destination
     * @param srcName
     * @param dest
     */
    public static void copyFile(String srcName, File dest) throws BaseException {
        File src = new File(srcName);
        copyFile(src, dest);
    }

    /**
     * Copy the named source file to the named destination file
     * @param srcName
     * @param destName
     */
    public static void copyFile(String srcName, String destName) throws BaseException {
        File src = new File(srcName);
        File dest = new File(destName);
        copyFile(src, dest);
    }
	
	/**
	 * Send byte array to file.
	 * @param data
	 * @param destinationFile
	 */
	public static void dumpDataToFile(byte[] data, File destinationFile) throws BaseException {
		
		try {
			// Existing content is replaced, not appended.
			FileOutputStream f = new FileOutputStream(destinationFile);
			f.write(data);
			f.close();
		} catch (IOException e) {
			throw new BaseException(e,
				"Error sending String to file: " + destinationFile.getAbsolutePath());
		}
	}
    /**
     * Send byte array to file.
     * 
     * @param data
     * @param destinationFileName
     */
    public static void dumpDataToFile(byte[] data, String destinationFileName) throws BaseException {
        
        try {
            File file = new File(destinationFileName);
            FileOutputStream f = new FileOutputStream(file );
            f.write(data);
            f.close();
        } catch (IOException e) {
            throw new BaseException(e,
                "Error sending String to file: " + destinationFileName);
        }
    }

    /**
     * Dump a file to the stream
     * @param sourceFile
     * @param out
     */
    public static void dumpFileToStream(File sourceFile, OutputStream out) throws BaseException {
        try (FileInputStream fis = new FileInputStream( sourceFile )) {
            int maxLen=1024;
            byte[] buff = new byte[maxLen];
            int len=0;
            // out is neither flushed nor closed here. The caller owns it, so a zip entry stays
            // open for closeEntry.
            while ((len = fis.read(buff,0,maxLen)) > 0) {
                out.write(buff,0, len);
            }
        } catch (FileNotFoundException e) {
            throw new BaseException(e, "Error sending file: " + sourceFile.getName() + "to stream. File not found");
        } catch (IOException e) {
            throw new BaseException(e, "Error sending file: " + sourceFile.getName());
        }
    }
    
    /**
     * Dump a file to the stream
     * @param sourceFile
     * @param out
     */
    public static void dumpFileToStream(File sourceFile, PrintWriter out) throws BaseException {
		try (FileInputStream fis = new FileInputStream( sourceFile )) {
		    // Bytes are decoded with the platform default charset before reaching the writer.
		    dumpStream(fis,out);
            out.flush();
	    } catch (FileNotFoundException e) {
	    	throw new BaseException(e, "Error sending file: " + sourceFile.getName() + "to stream. File not found");
	    } catch (IOException e) {
	   	    throw new BaseException(e, "Error sending file: " + sourceFile.getName());
	    }
    }

    /**
     * Dump the input stream to System.out.
     * @param inputStream
     */
    public static void dumpStream(InputStream inputStream) throws BaseException {
        // System.out is flushed but not closed, so it stays usable afterwards.
        PrintWriter out = new PrintWriter(System.out);
        dumpStream( inputStream, out );
        out.flush();
    }

    /**
     * Dump the input stream to the output stream.
     * @param inputStream
     * @param out
     */
    public static void dumpStream(InputStream inputStream, PrintWriter out) throws BaseException {
        
        int maxLen=1024;
        char[] buff = new char[maxLen];
        int len=0;
        try {
            // This decodes with the platform default charset. The reader is not closed, so
            // inputStream stays open for the caller.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            while ((len = br.read(buff,0,maxLen)) > 0) {
                out.write(buff,0, len);
            }
        } catch (IOException e) {
            throw new BaseException(e, "Error sending stream");
        }
    }

    /**
     * Read the input stream into a byte array.
     * @param inputStream
     * @return byte[]
     * @exception BaseException
     */
    public static byte[] dumpStreamToArray(InputStream inputStream) throws BaseException {
        
        // A 1,048,576-byte buffer (1024*1024) is allocated on every call whatever the stream size,
        // and the whole content is held in memory.
        int maxLen=1024*1024;
        byte[] buff = new byte[maxLen];
        int len=0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();                
        try {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            while ((len = bis.read(buff,0,maxLen)) > 0) {
                baos.write(buff,0, len);
            }
            baos.flush();
        } catch (IOException e) {
            throw new BaseException(e, "Error sending stream");
        }
        // An empty stream yields a zero-length array, never null.
        return ( baos.toByteArray() );
    }
    
    /**
     * Dump the input stream to the output stream.
     * Writer is used anyway bytes are converted to chars
     * Because the stream may be binary the data is dumped
     * via a BufferredReader's read() method.
     * @param inputStream
     * @param out
     * @exception BaseException
     */
    public static void dumpStream(InputStream inputStream, Writer out) throws BaseException {
        
        int maxLen=1024;
        char[] buff = new char[maxLen];
        int len=0;
        try {
            // This decodes with the platform default charset and leaves inputStream open.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            while ((len = br.read(buff,0,maxLen)) > 0) {
                out.write(buff,0, len);
            }
        } catch (IOException e) {
            throw new BaseException(e, "Error sending stream");
        }
    }
    
    /**
     * Send inputStream to file.
     * 
     * @param inputStream
     * @param destinationFile
     */
    public static void dumpStreamToFile(InputStream inputStream, File destinationFile) throws BaseException {
        
        int maxLen=1024;
        byte[] buff = new byte[maxLen];
        int len=0;
        try (FileOutputStream f = new FileOutputStream(destinationFile )) {
            // The destination is created or truncated. inputStream is left open for the caller.
            while ((len = inputStream.read(buff,0,maxLen)) > 0) {
                f.write(buff,0, len);
            }
        } catch (IOException e) {
            throw new BaseException(e,
                "Error sending stream to file: " + destinationFile.getName());
        }
    }    
    
    /**
     * Send inputStream to filename.
     * 
     * @param inputStream
     * @param filename
     */
    public static void dumpStreamToFile(InputStream inputStream, String filename)
    	throws BaseException {
        
        int maxLen=1024;
        byte[] buff = new byte[maxLen];
        int len=0;
        try (FileOutputStream f = new FileOutputStream(filename )) {
            while ((len = inputStream.read(buff,0,maxLen)) > 0) {
                f.write(buff,0, len);
            }
        } catch (IOException e) {
            throw new BaseException(e, "Error sending stream to file: " + filename);
        }
    }

    /**
     * Read the input stream into a String and return
     * 	that string.
     * @param inputStream, input data
     * @return String, the content of the inputStream
     * @throws BaseException
     */
    public static String dumpStreamToString(InputStream inputStream) throws BaseException {
        
        // The whole stream is held in memory. An empty stream returns "".
        int maxLen=10000;
        char[] buff = new char[maxLen];
        int len=0;
        StringWriter sw = new StringWriter();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            while ((len = br.read(buff,0,maxLen)) > 0) {
                sw.write(buff,0, len);
            }
        } catch (IOException e) {
            throw new BaseException(e, "Error sending stream to String" );
        }
            
        return sw.toString();
    }

    /**
     * Output the String to System.out
     * Flush the stream
     * @param data The String
     */
    public static void dumpString(String data) throws BaseException {
        System.out.println(data);
        System.out.flush();
    }
    
    /**
     * Send the string to the file.
     *  
     * @param sourceString
     * @param destinationFile
     * @throws BaseException
     */
    public static void dumpStringToFile(String sourceString, File destinationFile) throws BaseException {
        
        try (FileOutputStream f = new FileOutputStream(destinationFile)) {
            // The string is encoded with the platform default charset.
            OutputStreamWriter osw = new OutputStreamWriter(f);
            osw.write(sourceString);
            osw.flush();
            osw.close();
        } catch (IOException e) {
            throw new BaseException(
            	e,
            	"Error sending String to file: " + destinationFile.getAbsolutePath());
        }            
    }
    
    /**
     * Send the string to the named file.
     *  
     * @param sourceString
     * @param destinationFilename
     * @throws BaseException
     */
    public static void dumpStringToFile(String sourceString, String destinationFilename) throws BaseException {
        
        try {
            FileOutputStream f = new FileOutputStream(destinationFilename);
            OutputStreamWriter osw = new OutputStreamWriter(f);
            osw.write(sourceString);
            osw.flush();
            osw.close();
        } catch (IOException e) {
            throw new BaseException(e,"Error sending String to file: " + destinationFilename );
        }            
    }

    /**
     * Finialize the zip output file
     * @throws BaseException
     */
	public void finiZip() throws BaseException{
			try {
				// Must follow initZip. Closing writes the zip's central directory, and without it
				// the archive cannot be read. Further adds need a new initZip.
				zos.flush();
				zos.close();
			} catch (IOException e) {
                throw new BaseException(e, "Error closing zip file");
			}        
	}
	
	/**
	 * Get the named subdirectory of the specified file.
	 * @param file, must be a dir.
	 * @param subDirName
	 * @param exceptOnNull, if true and subdir not found
	 * then a BaseException will be thrown, otherwise 
	 * if the subdir does not exist null will be returned
	 * @return File, the subdir.
	 * @throws BaseException
	 */
	public File getSubDir(File file, String subDirName, boolean exceptOnNull) 
		throws BaseException {
		File tmp = null;
	    // file must be an existing, readable directory, because listFiles returns null otherwise.
	    File[] list = file.listFiles();
	
	    for ( int inx = 0; inx < list.length; inx++) {
	        // The match is by name only, so a regular file with that name is returned as well.
	        if (list[inx].getName().equals(subDirName)) {
	            tmp = list[inx];
	        }
	    }
		if (exceptOnNull && tmp == null)
			{
				throw new BaseException("Error subdirectory " + subDirName + 
					" not found in " + file.getAbsolutePath());
			}
		return(tmp);
	}

	/**
	 * Get the subdirectory of the specified file whose name
	 * starts with the given prefix.
	 * @param file, must be a dir.
	 * @param subDirNamePrefix
	 * @param exceptOnNull, if true and subdir not found
	 * then a BaseException will be thrown, otherwise 
	 * if the subdir does not exist null will be returned
	 * @return File, the subdir.
	 * @throws BaseException
	 */
	public File getSubDirStartingWith(File file, String subDirNamePrefix, 
		boolean exceptOnNull) throws BaseException {
		File tmp = null;
	    File[] list = file.listFiles();
	
	    for ( int inx = 0; inx < list.length; inx++) {
	        // When several entries match, the last in listFiles order is returned, and that order
	        // is unspecified. An empty prefix matches any entry.
	        if (list[inx].getName().startsWith(subDirNamePrefix)) {
	            tmp = list[inx];
	        }
	    }
		if (exceptOnNull && tmp == null)
			{
				throw new BaseException("Error subdirectory " + subDirNamePrefix + 
					" not found in " + file.getAbsolutePath());
			}
		return(tmp);
	}
	
    private ZipOutputStream getZos() {
        return zos;
    }
    
    /**
     * This method is called to initialize
     * a zip file with the specified filename.
     * @param filename, the zip file to create.
     * @param del, if true then the zip file is
     * removed if it already exists.
     */
	public void initZip(String filename, boolean del) throws BaseException {
		try {
			File zip = new File(filename);
			if (zip.exists()) {
				if (del == true) {
					zip.delete();
					zip.createNewFile();
				}
			} else {
				zip.createNewFile();
			}
		    FileOutputStream fos = new FileOutputStream(zip);
		    // This replaces any earlier stream without closing it, so call finiZip first.
		    setZos(new ZipOutputStream(fos) ); 			
		} catch (IOException e) {
			throw new BaseException(e, "Error initializing zip file: " + filename );
		}
	}

    public boolean isXlsStyleOutput() {
        return xlsStyleOutput;
    }

    /**
     * List the contents directory tree
     */
    public void listDir(File curDir, PrintWriter out, boolean recurse) {
    	listDir(curDir,out,recurse, false);
    }
    /**
     * List the contents directory tree
     */
    public void listDir(File curDir, PrintWriter out, boolean recurse, boolean includeSelf) {
        // curDir must be an existing, readable directory, because listFiles returns null
        // otherwise.
        File[] list = curDir.listFiles();

        for ( int inx = 0; inx < list.length; inx++) {
            // Directories are printed after their contents, and only when includeSelf is true.
            // curDir itself is never printed.
            if ( list[inx].isDirectory() ) {
            	if (recurse) {
                	listDir(list[inx], out, recurse, includeSelf);
            	}
            	if (includeSelf) {
                	printFileInfo(list[inx], out);
            	}
            } else {
                printFileInfo(list[inx], out);
            }
        }
    }

    /** 
     * Test main
     */
    public static void main (String[] args) {
    	try {
    		// Prints the name of the working directory's parent. For "/a/b/c", getAbsoluteFile
    		// gives "/a/b/c/.", two parents give "/a/b", and the output is "b".
    		File pwd = new File(".");
    		pwd = pwd.getAbsoluteFile();
    		pwd = pwd.getParentFile();
    		pwd = pwd.getParentFile();
    		System.out.println(pwd.getName());
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Print the fields relevent for the specified file
     */
    public void printFileInfo(File file, PrintWriter out) {
    	String comments = "";
    	// With addMFFileForJAR set, listing a jar writes its manifest into the open zip. The
    	// outcome shows only in the trailing comments field.
    	if ( this.isAddMFFileForJAR() && 
	  	   ( file.getName().endsWith(".jar") ||
	  	     file.getName().endsWith(".JAR")) ) {
	  	   	try {
					addJARMFtoZip(file);
					comments = "Extracted MF from JAR";
				} catch (BaseException e) {
					comments = "Failed to get MF from JAR";
				}    	  	   	 
	  	}
    	Date date = new Date();
    	date.setTime(file.lastModified());
    	out.print(file.getName() + ",");
    	out.print(file.getPath());
    	if (file.isDirectory()) {
    		// Counts direct entries only, not recursively.
    		int len =  file.list().length;
    		if (isXlsStyleOutput()) {
    			// Spreadsheet row: name,path,type,count-or-size,date, (Readable),comments.
    			out.print(",directory, "+ len);
    		} else {
    			out.print(" is a directory with " + len + " entries");
    		}
    	} else if (file.isFile()) {
    		if (isXlsStyleOutput()) {
    			out.print(",file," + file.length());
    		} else {
    			out.print(" is a file " + file.length() + " bytes long");
    		}
    	} else {
    		// Reached for a path that is neither file nor directory, e.g. one that does not exist.
    		out.print(" is a mystery ");
    	}
		if (isXlsStyleOutput()) {
			out.print("," + DateUtil.getDateString(date, true));		
		} else {
			out.print(", last modified " + DateUtil.getDateString(date, true));
		}
		if (file.canRead()) {
			out.print(", (Readable)");
		} else {
			out.print(", (Not Readable)");
		}
		out.println("," + comments);
		out.flush();
    }
	
		
	/**
	 * Save the properties File.
	 * @param filename
	 * @param props
	 * @throws BaseException
	 */
	public static void savePropertiesToFile(
		String filename,
		Properties props)
		throws BaseException {
		try (FileOutputStream fis = new FileOutputStream(filename)) {
			// Properties.store writes ISO 8859-1 with escapes, plus a "#" comment line and a date
			// line.
			props.store(fis, "");
		} catch (IOException e) {
			throw new BaseException(e, "Error saving properties tp file " + filename);
		}
		
	}
    public void setXlsStyleOutput(boolean newXlsStyleOutput) {
        xlsStyleOutput = newXlsStyleOutput;
    }
    /**
     * @param newZos
     */
    public void setZos(ZipOutputStream newZos) {
        // A stream supplied here is later closed by finiZip.
        zos = newZos;
    }

	public boolean isAddMFFileForJAR() {
		return addMFFileForJAR;
	}

	public void setAddMFFileForJAR(boolean addMFFileForJAR) {
		this.addMFFileForJAR = addMFFileForJAR;
	}

	public Date getAfterDate() {
		return afterDate;
	}

	public void setAfterDate(Date afterDate) {
		this.afterDate = afterDate;
	}

}
