package com.prilero.model;

/**
 * An enum used for remembering the type of strum
 * Down, up, Ghost down and Ghost up
 */
public enum StrumType 
    {
    /** a down strum */
    DOWN,
    /** an up strum */
    UP,
    /** a ghost down strum */
    GHOST_DOWN,
    /** a ghost up strum */    
    GHOST_UP,
    /** No strum */
    NONE;
    
     /**
     * Converts a string to a StrumType.
     * @param value the string that represents a strum type
     * in XML format
     */
    public static StrumType getType(String value)
        {
        // Codes are matched case-sensitively. Calling equals on the literal means a null value
        // reaches the else branch. Unknown or null codes give NONE, not an exception.
        if ("DN".equals(value))
            {
            return DOWN;
            }
        else if ("UP".equals(value))
            {
            return UP;
            }
        else if ("GD".equals(value))
            {
            return GHOST_DOWN;
            }
        else if ("GU".equals(value))
            {
            return GHOST_UP;
            }
        else
            {
            return NONE;
            }
        }
    }
