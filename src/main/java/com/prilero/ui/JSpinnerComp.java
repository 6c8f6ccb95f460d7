package com.prilero.ui;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JSpinner;

/**
 * Standalone window that shows a single spinner.
 */
public class JSpinnerComp {

	public static void main(String[] args) {
		JSpinnerComp h = new JSpinnerComp();
		h.toString();
	}

	public JSpinnerComp() {
       
        JFrame frame = new JFrame (   "Creating a JSpinner Component"  );
        // Closing the window ends the whole program.
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

        // Create a JSpinner
        JSpinner spinner = new JSpinner ();
        
        // Anchor the spinner on the frame
        frame.add(spinner, BorderLayout.SOUTH);
        
        // Set the size and make visible
        frame.setSize(100, 400);
        frame.setVisible(true);
      
	}
}
