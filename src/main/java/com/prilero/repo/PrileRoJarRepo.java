package com.prilero.repo;

import com.prilero.snd.PrileRoSong;
import com.prilero.util.BaseException;
import com.prilero.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**This class loads songs from a resource in the jar file,
 * either a serialized song cache or a zip of .tns song files
 */
public class PrileRoJarRepo extends PrileRoSongRepo
    {
    private static final Logger LOGGER= 
        Logger.getLogger("player");
    byte[] zipData=null;
    ByteArrayInputStream bais=null;
    ArrayList<PrileRoSongDesc> songNames=
        new ArrayList<PrileRoSongDesc>();
    Hashtable<String,PrileRoSong> songCache=
        new Hashtable<String,PrileRoSong>();
    /**
     * While true, getSong and getNamedSong read only from songCache and never go back to the zip
     * data.
     */
    boolean cacheSongs=true;
    String songFileName="songs.dat";
    boolean useDatFile=true;

    public PrileRoJarRepo(String songFileName, boolean isDatFile) 
        {
        this.songFileName=songFileName;
        this.useDatFile=isDatFile;
        }

    public PrileRoJarRepo() 
        {
        }

    /**
     * Must run before listSongs or getSong. Both loaders read the shared bais from its current
     * position, so run init again before a second full read; init also empties the song list.
     */
    public void init() throws BaseException
        {
        // Class.getResourceAsStream resolves a name without a leading '/' relative to the
        // com/prilero/repo package.
        InputStream in=PrileRoJarRepo.class.getResourceAsStream(songFileName);
        BufferedInputStream bis=new BufferedInputStream(in);
        zipData=FileUtil.dumpStreamToArray(bis);
        bais=new ByteArrayInputStream(zipData);
        songNames.clear();
        }

    public static void main(String[] args)
        {
        try
            {
            PrileRoJarRepo repo=new PrileRoJarRepo();
            repo.init();
            String loc="C:\\player\\ToneNotePlayer\\out\\production\\ToneNotePlayer\\com\\tonenote\\repo\\songs";
            repo.loadSongFromXML(true,null);
            repo.setUseDatFile(true);
            // Writes to the current working directory, not into the jar.
            repo.saveListToFile("songs.dat");
            repo.list();
            repo.listSongsInCache();
            repo.saveListToFile("songs.dat");
            }
        catch(BaseException e)
            {
            e.print();
            }
        }

    public void listSongsInCache()
        {
        Enumeration<PrileRoSong> en=songCache.elements();
        PrileRoSong song=null;
        while(en.hasMoreElements())
            {
            song=en.nextElement();
            System.out.println(song.getName());
            }
        }

    /**
     * Serializes the whole songCache Hashtable, which is the exact object loadSongsFromDATFile
     * expects. I/O errors are printed, not thrown.
     */
    public void saveListToFile(String songFileName)
        {
        FileOutputStream fos;
        ObjectOutputStream oos;
        try
            {
            fos=new FileOutputStream(songFileName);
            oos=new ObjectOutputStream(fos);
            oos.writeObject(songCache);
            oos.close();
            }
        catch(FileNotFoundException e)
            {
            e.printStackTrace();
            }
        catch(IOException e)
            {
            e.printStackTrace();
            }
        }

    /**
     * Loads every song into songCache but lists only those for the chosen instrument. Each desc
     * uses the song name as both location and name. songNames is appended to, so each repeated
     * call without a new init adds the songs again.
     */
    public void loadSongsFromDATFile(boolean guitarMode) 
		throws BaseException
        {
        PrileRoSongDesc desc=null;
        try
            {
            ObjectInputStream ois=
            	new ObjectInputStream(bais);
			Object obj=ois.readObject();
			if (!(obj instanceof Hashtable))
				{
				throw new BaseException("file: " + songFileName +
					" was not instance of Hashtable");
				}
			// Keys are assumed to be song names and values PrileRoSong. Other contents fail only
			// later, when an element is used.
			songCache=(Hashtable)obj;
			PrileRoSong song=null;
        
            Enumeration<PrileRoSong> en=
            	songCache.elements();
            while (en.hasMoreElements())
                {
                song=en.nextElement();
                // indexOf(...) > 0 requires the word to appear after the first character. A name
                // that begins with "Guitar" or "Bass" is kept.
                if ((!guitarMode && song.getName().indexOf("Guitar")>0) ||
                    (guitarMode && song.getName().indexOf("Bass")>0))
                    {  
                    // skip songs meant for the other instrument
                    }
                else  
                    {
                    desc=new PrileRoSongDesc(song.getName(),song.getName());
                    songNames.add(desc);
                    }
                }
            ois.close();
            }
        catch (FileNotFoundException e)
            {
            throw new BaseException(e,"Failed to find file " + songFileName);
            }
        catch (IOException e)
            {
            throw new BaseException(e,"Failed to load songs file " + 
                    songFileName + e.getMessage());
            }
        catch (ClassNotFoundException e) 
            {
            throw new BaseException(e,"Failed to load songs from file " + 
                    songFileName + e.getMessage());
            }
        }

    public List<PrileRoSongDesc> listSongs(boolean guitarMode) 
            throws BaseException
        { 
        if (isUseDatFile())
            {
            loadSongsFromDATFile(guitarMode);
            }
        else
            {
            loadSongFromXML(true,null);
            }
        // Sorted by the leading song number; see PrileRoSongDesc.compareTo.
        Collections.sort(songNames); 
        return songNames;
        }

    /**
     * The loadSongFromXML method reads the .tns songs in the zip data
     * @param addToDesc true to add every song to the song list and cache,
     * false to load only the song at targetLocation
     * @param targetLocation the zip entry name of the song to load
     * @return the requested song, or the last song read
     */
    private PrileRoSong loadSongFromXML(boolean addToDesc,String targetLocation) 
            throws BaseException
        {
        ZipEntry ze=null;
        PrileRoSong song=null;
        ZipInputStream zin=null;
        byte[] data=null;
        ByteArrayInputStream baisSong=null;
        PrileRoSongDesc desc=null;
        XMLSongTool xmlSong=new XMLSongTool();
        try
            {
            zin=new ZipInputStream(bais);
            while((ze=zin.getNextEntry())!=null) 
                {
                if ((ze!=null) && (ze.getName().endsWith(".tns")))
                    {
                    LOGGER.info("Unzipping " + ze.getName() 
                        + ":" + ze.getSize());
                    if (addToDesc || ze.getName().equals(targetLocation))
                    {
                    // Each entry goes into a fixed buffer of 131072 bytes. Once the buffer is
                    // full, read returns 0 and the loop stops, so any longer entry is cut at that
                    // size.
                    data=new byte[1024*128];  
                    // variable to indicate amount 
                    // of data uncompressed
                    int len=0;
                    int max=0;
                    // read returns -1 at the end of the entry, ending the loop.
                    while((len=zin.read(data, max, data.length-max))>0) 
                        {
                        max+=len;
                        }
                    baisSong=new ByteArrayInputStream(data,0,max);
                    try
                        {
                        if (addToDesc)
                            {
                            xmlSong.parse(baisSong);
                            song=xmlSong.getSong();
                            desc=new PrileRoSongDesc(ze.getName(),
                                song.getName());
                            songNames.add(desc);
                            
                            if (cacheSongs)
                                {
                                songCache.put(song.getName(),song);
                                }
                            }
                        else
                            {
                            xmlSong.parse(baisSong);
                            song=xmlSong.getSong();
                            return song;
                            }
                        }
                    catch(Exception e)
                        {
                        // One unparsable song stops the whole load.
                        throw new BaseException(e,"Error init song"); 
                        }
                    }
                }
            }
        }
        catch (ZipException e)
            {
            throw new BaseException(e,"Error getting songs from "); 
            }
        catch (IOException e)
            {
            throw new BaseException(e,"Error getting songs from "); 
            }
        return song;
        }

	/*-*
     * Returns a song with its name
     **/
	public PrileRoSong getNamedSong(String songName) 
		throws BaseException
		{
		PrileRoSong song=null;
		// The cache is keyed by song name. Without caching, the list is scanned and the song is
		// reread from the zip data.
		if (cacheSongs)
			{
			song=songCache.get(songName);
			}
		else
			{
			for (PrileRoSongDesc desc: songNames)
				{
				if (desc.getName().equals(songName))
					{
					song=loadSongFromXML(false,desc.getLocation());
					}
				}
			}
		return song;
		}


	/*-* 
		* Returns a particular song
		**/
	public PrileRoSong getSong(PrileRoSongDesc desc) throws BaseException
		{
		PrileRoSong song=null;
		if (cacheSongs)
			{
			// Looking up by the desc name works because listed descs carry the song name as their
			// name.
			song=songCache.get(desc.getName());
			}
		else
			{
			song=loadSongFromXML(false,desc.getLocation());
			}
		return song;
		}

		public boolean isUseDatFile ()
		{
				return useDatFile;
		}

		public void setUseDatFile (boolean useDatFile)
		{
				this.useDatFile= useDatFile;
		}
	}
