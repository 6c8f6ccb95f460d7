package com.prilero.util;

/**
 * Use an application specific implementation of MenuItem
 * 	in the same class as the Enum for the menu that returns 
 * 	a application specific string for the key to invoke it.
 */
public interface MenuItem { 
	/**
	 * Implementations choose the returned text; this interface fixes no format.
	 */
	public String getMenuOffering();
	
}
