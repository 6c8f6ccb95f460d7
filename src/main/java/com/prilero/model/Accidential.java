/*
 * Maps each accidental to the one-character symbol that toString prints.
 */
package com.prilero.model;

public enum Accidential {

	FLAT("b"),
	SHARP("#"),
	NATURAL("n"),
	NONE(" ");

	Accidential(String b){
		symbol = b;
	}

	String symbol = null;

	@Override
	public String toString(){
		return symbol;
	}
}
