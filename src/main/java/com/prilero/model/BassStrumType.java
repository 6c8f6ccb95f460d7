package com.prilero.model;

public enum BassStrumType {

	INDEX,MIDDLE,GHOST_DOWN,GHOST_UP,NONE;

	/**
	 * Parses case-sensitive strum codes I, M, GD and GU; any other code, null included, gives
	 * NONE.
	 */
	public static BassStrumType getType(String type){
		if("I".equals(type)){
			return INDEX;
		} else if("M".equals(type)){
			return MIDDLE;
		} else if("GD".equals(type)){
			return GHOST_DOWN;
		} else if("GU".equals(type)){
			return GHOST_UP;
		} 
		return NONE;
	}

}
