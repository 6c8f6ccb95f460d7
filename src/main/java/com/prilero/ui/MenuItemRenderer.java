package com.prilero.ui;

import com.prilero.util.MenuItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each combo box entry by its MenuItem offering: keys as "F", "G", ..., songs by name.
 */
public class MenuItemRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		Object text = value;
		if (value instanceof MenuItem) {
			text = ((MenuItem) value).getMenuOffering();
		}
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
