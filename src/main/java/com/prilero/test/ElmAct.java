/*
 * Pairs an element name with the Action that processes it; both start null.
 */
package com.prilero.test;

public class ElmAct {
  String elementName = null;
  Action act = null; 
  

}
