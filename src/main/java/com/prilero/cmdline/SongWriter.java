/*
 * Turns comma-separated lines from standard input into XML note elements written to the file named
 * by the first argument. Reading stops at end of input or at the first empty line.
 */
package com.prilero.cmdline;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

public class SongWriter {
	
	public static void main(String[] args) {
		try {
			File song = new File(args[0]);
			FileOutputStream fos = new FileOutputStream(song);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			String tag = "TNOTE";
			StringTokenizer st = null;
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String s;
			while((s= in.readLine())!=null && s.length()!=0){
				st = new StringTokenizer(s,",");
				// A lone "H" (any case) switches the tag to TNMRL for every later line; any other
				// single token is ignored.
				if(st.countTokens()==1){
					String text = st.nextToken();
					if(text.equalsIgnoreCase("H")){
						tag = "TNMRL";
					}
				} else if(st.countTokens() == 4){
					osw.write("<"+tag+" TNUM=\"");
					osw.write(st.nextToken());
					osw.write("\" TYPE=\"");
					osw.write(st.nextToken());
					osw.write("\" STRM=\"");
					osw.write(st.nextToken());
					osw.write("\" >");
					osw.write(st.nextToken());
					osw.write("</"+tag+">\n");
				}
			}
			osw.flush();
			osw.close();
		} catch (IOException e) {
			System.err.println(e.toString());
		}
	}

}
