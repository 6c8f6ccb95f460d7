/*
 * Models a musical staff as seventeen named positions, each a StaffComponent that holds a MIDI
 * number, and places notes on it. The constructors fill the positions in init and, when a key is
 * given, shift some of them with sharps or flats in get. For each note, write adds one text cell
 * to every position, and print shows the cells that have built up. whereIs finds the position a
 * note belongs to, and printStaff shows the top ten positions on their own.
 */
package com.prilero.model;

import com.prilero.snd.MidiConstants;
import com.prilero.snd.PrileRo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class Staff      
    {
    /**
     * The LinkedHashMap keeps the order from init, G2 (79) down to E (52), so write, print and
     * whereIs walk from highest to lowest, and their handling of notes between two positions
     * depends on that descending order.
     */
    LinkedHashMap<String,StaffComponent> comps= 
        new LinkedHashMap<String,StaffComponent>();
    /**
     * Stays null with the no-arg constructor; write and whereIs(note) pass it on to
     * MidiConstants.getBaseToneOfKey unchanged.
     */
    Keys key=null;

    public Staff()
        {
        init();
        }

    public Staff(Keys key)
        {
        this.key= key;
        // init has to run first, because get looks up positions by name and an empty map would
        // hold none of them.
        init();
        get(key,this);
        }
        
    /**
     * Only letter positions are created, so the numbers skip values, for example 60 for C and 62
     * for D; a 61 matches no position unless a key has shifted one.
     */
    private void init()
        {
        put(new StaffComponent("G2",79));
        put(new StaffComponent("F2",77));
        put(new StaffComponent("E2",76));
        put(new StaffComponent("D1",74));
        put(new StaffComponent("C1",72));
        put(new StaffComponent("B1",71));
        put(new StaffComponent("A1",69));
        put(new StaffComponent("G1",67));
        put(new StaffComponent("F1",65));
        put(new StaffComponent("E1",64));
        put(new StaffComponent("D",62));
        put(new StaffComponent("C",60));
        put(new StaffComponent("B",59));
        put(new StaffComponent("A",57));
        put(new StaffComponent("G",55));
        put(new StaffComponent("F",53));
        put(new StaffComponent("E",52));
        }

    void put(StaffComponent comp)
        {
        // Keyed by name; a second component with the same name replaces the first but keeps the
        // first one's place in the iteration order.
        comps.put(comp.name,comp);
        }


    //This is where we put in the accidentials to handle different keys

    Staff get(Keys key, Staff newStaff)
        {

        // Keys are compared by reference, and any key not listed here, including null, leaves
        // every position natural. Each sharp() adds one and each flat() takes one away, so KEY_G
        // turns F2 into 78, F1 into 66 and F into 54; calling get again on the same staff shifts
        // them again.
        if (key == Keys.KEY_A)
            {
            newStaff.comps.get("C1").sharp();
            newStaff.comps.get("F2").sharp();
            newStaff.comps.get("G2").sharp();
            newStaff.comps.get("C").sharp();
            newStaff.comps.get("F1").sharp();
            newStaff.comps.get("F").sharp();
            newStaff.comps.get("G1").sharp();
            newStaff.comps.get("G").sharp();
            }
        else if (key == Keys.KEY_B)
            {
            newStaff.comps.get("G2").sharp();
            newStaff.comps.get("F2").sharp();
            newStaff.comps.get("D1").sharp();
            newStaff.comps.get("C1").sharp();
            newStaff.comps.get("A1").sharp();
            newStaff.comps.get("G1").sharp();
            newStaff.comps.get("G").sharp();
            newStaff.comps.get("F1").sharp();
            newStaff.comps.get("F").sharp();
            newStaff.comps.get("D").sharp();
            newStaff.comps.get("C").sharp();
            newStaff.comps.get("A").sharp();
            }
        else if (key == Keys.KEY_D)
            {
            newStaff.comps.get("F2").sharp();
            newStaff.comps.get("C1").sharp();
            newStaff.comps.get("F1").sharp();
            newStaff.comps.get("F").sharp();
            newStaff.comps.get("C").sharp();
            }
        else if (key == Keys.KEY_E)
            {
            newStaff.comps.get("G2").sharp();
            newStaff.comps.get("F2").sharp();
            newStaff.comps.get("C1").sharp();
            newStaff.comps.get("D1").sharp();
            newStaff.comps.get("G1").sharp();
            newStaff.comps.get("G").sharp();
            newStaff.comps.get("F1").sharp();
            newStaff.comps.get("F").sharp();
            newStaff.comps.get("C").sharp();
            newStaff.comps.get("D").sharp();
            }
        else if (key == Keys.KEY_F)
            {
            newStaff.comps.get("B1").flat();
            newStaff.comps.get("B").flat();
            }
        else if (key == Keys.KEY_G)
            {
            newStaff.comps.get("F2").sharp();
            newStaff.comps.get("F1").sharp();
            newStaff.comps.get("F").sharp();
            }
        // Returns the staff it was given, now changed in place.
        return newStaff;
        }

    /**
     * Shows the fixed toString of each position, not the cells written to it, and puts "---" after
     * every second line.
     */
    public void printStaff()
        {
        System.out.println(comps.get("G2").toString());
        System.out.println(comps.get("F2").toString() 
            + "---");

        System.out.println(comps.get("E2").toString());
        System.out.println(comps.get("D1").toString() 
            + "---");

        System.out.println(comps.get("C1").toString());
        System.out.println(comps.get("B1").toString() 
            + "---");

        System.out.println(comps.get("A1").toString());
        System.out.println(comps.get("G1").toString() 
            + "---");
        System.out.println(comps.get("F1").toString());
        System.out.println(comps.get("E1").toString() 
            + "---");
        }

    public void write(PrileRo note) 
        {
        Set<String> keySet= comps.keySet();
        StaffComponent staffComp=null;
        String high=null;
        String name=null;
        Iterator<String> keys=keySet.iterator();
        boolean found=false;
        int midinum=note.getMidiToneNumber(
            MidiConstants.getBaseToneOfKey(key));
        // Every position gets exactly one three-character cell per call (for tone text of one or
        // two characters), so the columns stay aligned from one position to the next.
        while (keys.hasNext()) 
            {
            name=keys.next();
            staffComp=comps.get(name);
            // Equality is tested before found, so any later position with the same number also
            // gets the note text.
            if (staffComp.midinumber==midinum)
                {
                staffComp.write(pad(note.getToneNumberText())+ " ");
                found=true;
                }
            else if (!found)
                {
                // For example, on a natural staff with midinum 61, positions G2 to D (79 to 62)
                // are higher, so each gets a blank and high ends at D. C (60) is lower while high
                // is set, so it gets the text followed by "#".
                if (staffComp.midinumber > midinum)
                    {
                    high=name;
                    comps.get(high).write("   ");
                    }
                else if (staffComp.midinumber< midinum)
                    {
                    // high is reset after one use, so only the first position below the note gets
                    // the "#" cell. If the note is above 79, high is never set and no cell shows
                    // it; if it is below 52, every cell is blank.
                    if (high!=null)
                        {
                        staffComp.write(pad(note.getToneNumberText())+ "#");
                        high=null;
                        }
                    else 
                        {
                        staffComp.write("   ");
                        }
                    }
                }
            else
                {
                staffComp.write("   ");
                }
            }
        }

    private String pad(String number)
        {
        // A one-character number is padded to two, so with the trailing space or "#" every cell is
        // three characters wide.
        if (number.length()==1)
            {
            return number+" ";
            }
        return number;
        }

    public void print() 
        {
        Set<String> keySet= comps.keySet();
        StaffComponent staffComp=null;
        String name=null;
        Iterator<String> keys=keySet.iterator();
        System.out.println();
        while (keys.hasNext()) 
            {
            name=keys.next();
            staffComp=comps.get(name);
            staffComp.print();
            }
        System.out.println();
        }
        
    public StaffComponent whereIs(PrileRo note)
        {
        // Uses the staff's own key field for the MIDI conversion.
        return whereIs(note,key);
        }

    /**
     * Returns the position whose midinumber equals the note. For a note between two positions, it
     * returns the lower one and marks it with singleSharp(), which leaves its midinumber as it is.
     */
    public StaffComponent whereIs(PrileRo note, Keys key) 
        {
        Set<String> keySet= comps.keySet();
        StaffComponent staffComp=null;
        boolean found=false;
        String name=null;
        Iterator<String> keys=keySet.iterator();
        String high=null;
        // C is the fallback. For example, with midinum 80 every position is lower but high is
        // still null at G2, so nothing is chosen and C is returned; a note below 52 ends the same
        // way.
        StaffComponent target=comps.get("C");
        int midinum=note.getMidiToneNumber(
            MidiConstants.getBaseToneOfKey(key));
        // The loop stops at the first exact or in-between hit.
        while (keys.hasNext() && !found) 
            {
            name=keys.next();
            staffComp=comps.get(name);
            if (staffComp.midinumber==midinum)
                {
                found=true;
                target=staffComp;
                }
            else if (staffComp.midinumber > midinum)
                {
                high=name;
                }
            else if ((staffComp.midinumber< midinum)
                        && (high!=null))
                {
                found=true;
                target=staffComp;
                // The marker stays on the component after this returns and appears in its toString
                // in parentheses.
                target.singleSharp();
                }
            }
        return target;
        }
    }
