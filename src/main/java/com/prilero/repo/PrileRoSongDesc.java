package com.prilero.repo;

import com.prilero.util.MenuItem;

/**
 * This holds a description of the PrileRoSong
 * which is good for maintaining lists of songs
 */
public class PrileRoSongDesc 
	implements Comparable<PrileRoSongDesc>, MenuItem 
    {
    public PrileRoSongDesc(String location, String name)
        {
        this.location=location;
        this.name=name;
        }
    private String location=null;
    private String name=null;
    private String key=null;

    public String getLocation() 
        {
        return location;
        }

    public String getName() 
        {
        return name;
        }
    
    public String getKey()
        {
        return key;
        }
    
    /**
     * Compares by name. Sorting uses compareTo, not this.
     */
    public int compareTo2(PrileRoSongDesc b)
        {
        return getName().compareTo(b.getName());
        }
		
		/*-*
		 *Returns the number before the first '.' in the song name, or 0 when no number stands there
		 **/
		public Integer getSongNumber()
			{
			Integer i=null;
			int endIndex=getName().indexOf('.');
			if (endIndex!=-1 && getName().substring(0,endIndex).matches("\\d+"))
				{
				i=new Integer(Integer.parseInt(getName().substring(0,endIndex)));
				}
			else
				{
				i=new Integer(0);//No number in the name
				}
			return i;
			}
		
		
		/**
		 * Names with equal numbers, including every name with no number before a '.', compare equal.
		 * Collections.sort keeps such names in their existing order.
		 */
		public int compareTo(PrileRoSongDesc b)
			{
			return  getSongNumber().compareTo(b.getSongNumber());
			}
   
    public String getMenuOffering()
        {
        return name;
        }
    
    }
