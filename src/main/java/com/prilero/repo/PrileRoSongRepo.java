package com.prilero.repo;

import com.prilero.snd.PrileRoSong;
import com.prilero.util.BaseException;

import java.util.List;

/**
 * This abstract class makes it possible to load songs from multiple
 * types of sources. Implementations will load songs from
 * either web XML, a zip file, or other storage.
 */
public abstract class PrileRoSongRepo 
    {
    /**
     * List the songs returned returned the descriptions of the
     * songs to be played
     * @param guitarMode indicates if this is playing guitar
     * parts
     * @return List of song descriptions
     */
    public abstract List<PrileRoSongDesc> listSongs(
            boolean guitarMode) throws BaseException;
    
   
    /**
     * Get a song by name
     * @param name
     * @return PrileRoSong that was selected form the
     * file interface
     */
    public abstract PrileRoSong getNamedSong(String name)
        throws BaseException;
    
     /**
     * This initializes the file or url interface so 
     * that the songs can be read
     */
    public abstract  void init() throws BaseException;
    
     /**
     * Get a song using its song descrioption 
     * that was selected form the menuService
     */
    public abstract PrileRoSong getSong(PrileRoSongDesc desc)
        throws BaseException;

    
    /**
     * This is just for debugging creating the list and loading songs
     */
    public void list() throws BaseException
        {
        // Runs init itself, then lists in guitar mode. It fetches each song both by name and by
        // description to exercise both lookups. A null result stops the run with a
        // NullPointerException at getName.
        init();
        List<PrileRoSongDesc> songs=listSongs(true);
        PrileRoSong song=null;
        for (PrileRoSongDesc desc: songs)
            {
            song=getNamedSong(desc.getName());
            System.out.println(desc.getLocation() + ":" + song.getName());
            song=getSong(desc);
            System.out.println(desc.getLocation() + ":" + song.getName());
            }
        }
    }
