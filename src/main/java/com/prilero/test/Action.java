/*
 * Callback that handles a named element, with or without its SAX attributes.
 */
package com.prilero.test;

import org.xml.sax.Attributes;

public interface Action {
  void process(String elementName);
  void process(String elementName, Attributes attributes);

}
