package com.prilero.ui;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Shows a message to the user: constructing it opens the dialog, which closes on OK. It is not
 * modal, so the caller goes on while it shows.
 */
public class ErrorDialog {

	public ErrorDialog(JFrame owner, String title, String message) {
		JDialog dialog = new JOptionPane(message, JOptionPane.ERROR_MESSAGE).createDialog(owner, title);
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
