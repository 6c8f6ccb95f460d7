/*
 * Fetches a song list as XML from a URL and turns its SONGLIST entries into PrileRoSongDesc
 * objects sorted by song number. Songs are then loaded on demand by handing the location of a
 * matching entry to XMLSongTool. The calls have to come in order: init sets up the URL, listSongs
 * fills songNames, and only then can getSong or getNamedSong find anything. createListXML goes the
 * other way, building such a list from the .tns files in a directory.
 */
package com.prilero.repo;

import com.prilero.snd.PrileRoSong;
import com.prilero.util.BaseException;
import com.prilero.util.FileUtil;
import com.prilero.util.XMLTool;
import com.prilero.web.XMLError;
import com.prilero.web.XMLMessage;
import com.prilero.web.XMLSongList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *This class loads songs through the web and uses XMLSongTool
 * to perform the XML parsing. It uses XMLTool to read the
 * song list. It holds information about the URL used to get
 * the song list with the URL object. Loads the data into byte arrays
 */
public class PrileRoXMLRepo extends PrileRoSongRepo
    {
    byte[] data= new byte[1024*512];
    byte[] xmlData=null;
    ByteArrayInputStream bais=null;
    URL url=null;
    String urlText=null;
    /**
     * Null until listSongs runs, and getSong and getNamedSong iterate over it, so listSongs has to
     * be called before either of them.
     */
    List<PrileRoSongDesc> songNames=null;
    
    public void init() throws BaseException
        {
        try
            {
            // With the String constructor the URL is built here, once; listSongs reads url, so in
            // that case init must run before listSongs.
            if (url==null)
                {
                url=new URL(urlText);
                }
            // The whole response is read into memory at once.
            xmlData=FileUtil.dumpStreamToArray(url.openStream());
            bais=new ByteArrayInputStream(xmlData);
            }
        catch (MalformedURLException e)
            {
            throw new BaseException(e,"failed to open zip file");
            }
        catch (IOException e)
            {
            throw new BaseException(e,"failed to open zip file");
            }
        }

    public PrileRoXMLRepo(URL url)
        {
        this.url=url;
        }

    public PrileRoXMLRepo(String urlText)
        {
        this.urlText=urlText;
        }
		
		/*-*
		 * Builds the song list message from the .tns files
		 * in the given directory:
		 * <SONGLIST>
		 * <SONG NAME="name" LOCATION="location"/>
		 * </SONGLIST>
		 ***/
		public static XMLMessage createListXML(String urlBase, 
		String tnsDirectoryName)
			throws BaseException
			{
			File cwd=new File(tnsDirectoryName);
			PrileRoSong song=null;
			XMLMessage tmp=null;
			boolean songsAdded=false;
			if ((cwd!=null) && (cwd.exists()))
				{
				XMLSongTool tool=null;
				// File.list returns null when the path is not a directory or cannot be read; then
				// tmp stays null and the method returns null.
				String[] xmlFiles=cwd.list();
				if (xmlFiles!=null)
					{
					XMLSongList list=new XMLSongList();
					for (int inx=0;inx<xmlFiles.length;inx++)
						{
						// Files with other endings are skipped.
						if (xmlFiles[inx].endsWith(".tns"))
							{
							try
								{
								tool=new XMLSongTool(tnsDirectoryName + 
									File.separator + xmlFiles[inx]);
								song=tool.getSong();
								list.addSong(song.getName(), urlBase, xmlFiles[inx]);
								songsAdded=true;
								}
							catch(BaseException e)
								{
								// A file that fails to parse is printed and skipped, and the other
								// files still go into the list.
								e.printStackTrace(System.out);
								}
							}
						}
					// If no .tns file parsed, an error message is returned instead of an empty
					// list.
					if (songsAdded)
						{
						tmp=list;
						}
					else
						{
						tmp=new XMLError("Song list is empty");
						}
					}
				}
			else
				{
				tmp=new XMLError("Failed to get songs from " + tnsDirectoryName);
				}
			return tmp;
			}
		
		
		/**
			* This is just for debugging creating the list and loading songs
			*/
		public static void main(String[] args)
			{
			try
				{
				// The system property tnsListURL overrides the built-in list address.
				PrileRoXMLRepo repo=new PrileRoXMLRepo(
						new URL(System.getProperty("tnsListURL", "http://www.songhost.example/tomcat/tns/tnslist")));
				// list() runs init, then listSongs(true), then loads each listed song twice, once
				// by name and once by its description.
				repo.list();
				}
			catch(BaseException e)
				{
				e.print();
				}
			catch (MalformedURLException e)
				{
				System.out.println(e);
				}
			}

    public List<PrileRoSongDesc> listSongs(boolean guitarMode) throws BaseException
        {
        try
            {
            PrileRoSongDesc desc=null;
            // Opens a new stream from url rather than reading the bytes that init stored.
            XMLTool tool=new XMLTool(url.openStream());
            Node songList=tool.getChildElement("SONGLIST",true);
            // A new list is made on each call, so calling again does not add duplicates.
            songNames=new ArrayList<PrileRoSongDesc>();
            NodeList songs=songList.getChildNodes();
            String name=null;
            String location=null;
            for (int inx=0;inx<songs.getLength();inx++)
                {
                // Text and comment nodes between the song elements are skipped.
                if (songs.item(inx).getNodeType()==Node.ELEMENT_NODE)
                    {
                    name=tool.getNamedAttributeValue(
                            songs.item(inx),
                            "NAME",true);
                    if (name!=null)
                        {
                        location=tool.getNamedAttributeValue(
                                songs.item(inx),
                                "LOCATION",true);
                        desc=new PrileRoSongDesc(location,name);
                        }
                    songNames.add(desc);
                    }
                }
            // Sorted by the number before the first '.', so "3.Intro" comes before "12.Blues";
            // names without such a number count as 0, come first and keep their order.
            Collections.sort(songNames);
            }
        catch (IOException e)
            {
            throw new BaseException(e,"Error reading xml");
            }
        return songNames;
        }
    
    /**
     * This reads in an XML song file from the web service
     * @param targetDesc description of the song to load
     * @return the song, or null if it is not in the list
     */
    public PrileRoSong getSong(PrileRoSongDesc targetDesc) throws BaseException
        {
        XMLSongTool tool=null;
        for (PrileRoSongDesc desc:songNames)
            {
            // Matched by name only; the first match wins, and the location from the list is used,
            // not the one in targetDesc.
            if (desc.getName().equals(targetDesc.getName()))
                {
                tool=new XMLSongTool(desc.getLocation());
                return tool.getSong();
                }
            }
        return null;
        }

    public PrileRoSong getNamedSong(String songName) 
        throws BaseException
        {
        XMLSongTool tool=null;       
        for (PrileRoSongDesc desc:songNames)
            {
            // Same lookup as getSong, but by a plain name; returns null when the name is not
            // listed.
            if (desc.getName().equals(songName))
                {
                tool=new XMLSongTool(desc.getLocation());
                return tool.getSong();
                }
            }
			return null;
        }
    }
