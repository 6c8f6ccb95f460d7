/*
 * Holds one staff position: its name, its natural MIDI number, a current number that key
 * accidentals shift, and a text line that collects the cells Staff.write adds for each note.
 */
package com.prilero.model;

public class StaffComponent
    {
    /**
     * Keeps the number from construction; sharp and flat change only midinumber.
     */
    int naturalMidiNumber=0;
    int midinumber=0;
    Accidential acc=null;
    String name=null;
    Accidential tmpAcc=null;
    StringBuilder line=null;

    StaffComponent(String name, int midiNumber)
        {
        this.midinumber=midiNumber;
        this.naturalMidiNumber=midiNumber;
        acc=Accidential.NONE;
        this.name=name;
        line=new StringBuilder();
        }

    void sharp()
        {
        // Each call shifts by one more, so two calls give the natural number plus 2.
        midinumber++;
        acc=Accidential.SHARP;
        }

    void flat()
        {
        midinumber--;
        acc=Accidential.FLAT;
        }

    void singleSharp()
        {
        // Sets only a marker for one note and leaves midinumber unchanged.
        tmpAcc=Accidential.SHARP;
        }

    void singleFlat()
        {
        tmpAcc=Accidential.FLAT;
        }

    void singleNatural()
        {
        tmpAcc=Accidential.NATURAL;
        }
    
    public void write(String in)
        {
        line.append(in);
        }

    @Override
    public String toString()
        {
        String out=null;
        // Output is the number, the name and the key accidental, with any one-note marker added in
        // parentheses.
        if (tmpAcc!=null)
            {
            out=""+midinumber +" "+name+" "+acc.toString() + 
                "(" + tmpAcc.toString()+ ") ";
            }
        else
            {
            out=""+midinumber +" "+name+" "+acc.toString();
            }
        return out;
        }

    public void print()
        {
        System.out.println(toString()+ line.toString());
        }

    }
