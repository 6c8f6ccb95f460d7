/*
 * Applet that keeps a growing text log in a read-only editor pane. init builds the scrolling pane,
 * then opens a MidiSystemHandler, logging any open error and then the handler's system info.
 */
package com.prilero.test;

import com.prilero.snd.MidiSystemHandler;
import com.prilero.util.BaseException;

import java.awt.Dimension;

import javax.swing.JApplet;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class GUILog extends JApplet  {

 
  private static final long serialVersionUID = -4547346535719378684L;
  private JEditorPane textPane;
  private StringBuffer buffer = null;

  public static void main(String queryString) {
   
  }
  
  public GUILog() {
    buffer = new StringBuffer();
  }
  /**
   * Appends to the buffer and rewrites the pane with the whole log so far; must run after init,
   * which creates textPane.
   */
  public String add(String textIn) {
    buffer.append(textIn);
    textPane.setText(buffer.toString());
    textPane.repaint();
    return textIn;
  }
  public void init() {
    textPane = new JEditorPane();
    
    textPane.setEditable(false);
    JScrollPane topPane = new JScrollPane(textPane);
    
    Dimension minimumSize = new Dimension(200, 200);
    textPane.setMinimumSize(minimumSize);
    topPane.setMinimumSize(minimumSize);

    

    // Container's add(Component) overload, not the String method above, places the scroll pane.
    add(topPane);
    setMinimumSize(minimumSize);
    
    MidiSystemHandler handler = new MidiSystemHandler();
    // opened, so that the synthesizer's instruments are listed after the devices
    try {
      handler.open();
    } catch (BaseException e) {
      add(e.getMessage());
    }
    add(handler.printSystemInfo());
     
  }


}
