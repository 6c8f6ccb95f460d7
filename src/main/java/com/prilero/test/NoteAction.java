/*
 * Action that logs each element name to the utilLogger logger; with attributes, it also logs every
 * name:value pair and then the tnum value or that it is missing.
 */
package com.prilero.test;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * capture note attributes
 */
public class NoteAction implements Action {

  private static Logger LOGGER =  Logger.getLogger("utilLogger");
  
  @Override
  public void process(String elementName) {
    LOGGER.info("processing " + elementName);

    

  }

  @Override
  public void process(String elementName, Attributes attributes) {
    LOGGER.info("processing " + elementName);

    for (int inx = 0; inx < attributes.getLength(); inx++ ) {
      LOGGER.info(attributes.getLocalName(inx) + ":" + attributes.getValue(inx));
    }
    
    // default attribute
    String value = attributes.getValue("tnum");
    // getValue by qualified name gives null when tnum is absent, which takes the else branch.
    if (value != null) {
      LOGGER.info("Tone Number is: " + value);  
    }
    else {
      LOGGER.info("No tone number");
    }
  }

}
