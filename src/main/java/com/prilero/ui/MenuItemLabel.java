/*
 * Menu entry whose offered text is the label given at construction.
 */
package com.prilero.ui;

import com.prilero.util.MenuItem;

public class MenuItemLabel implements MenuItem {
	private String label = null;
	
	public MenuItemLabel(String label) {
		this.label = label;
	}
	
	@Override
	public String getMenuOffering() {
		return label;
	}

}
