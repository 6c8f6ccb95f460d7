package com.prilero.ui;

import com.prilero.util.MenuItem;

import javax.swing.JComboBox;

/**
 * Combo box of the melody or harmony voices. Entry 0 is the "Melody Voice" / "Harmony Voice"
 * label, which the player reads as "no voice chosen yet".
 */
public class VoiceListComboBox extends JComboBox<MenuItem> {

	private static final long serialVersionUID = 1L;

	public VoiceListComboBox() {
		super();
		setRenderer(new MenuItemRenderer());
	}

	/**
	 * Adds the entry, and makes it the selected one when selected is true.
	 */
	public void addItem(MenuItem item, boolean selected) {
		addItem(item);
		if (selected) {
			setSelectedItem(item);
		}
	}
}
