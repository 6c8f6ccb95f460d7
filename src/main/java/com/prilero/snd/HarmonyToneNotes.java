package com.prilero.snd;

import com.prilero.model.HarmonyType;

/**
 * This class contains all notes needed for a given harmony type.   It is organized
 * by position of the element in the array.
 *
 */
public class HarmonyToneNotes
{
	private PrileRo[] harmonyToneNotes = null;
	
	/**
	 * ctor
	 * @param basePrileRo
	 */
	HarmonyToneNotes(PrileRo basePrileRo)
	{
		// One entry per tone of the harmony type. Index inx holds that type's tone number for
		// position inx.
		harmonyToneNotes = new PrileRo[basePrileRo.getHarmonyType().getNumberOfTones()];
		
		for (int inx = 0; inx < harmonyToneNotes.length; inx++)
		{
			harmonyToneNotes[inx] = new PrileRo(0);
			harmonyToneNotes[inx].setNumber(basePrileRo.getHarmonyType().getHarmonyToneNumber(inx));
		}
	}
	
	/**
	 * ctor
	 * @param hType
	 * @param basePrileRo
	 */
	HarmonyToneNotes(HarmonyType hType, PrileRo basePrileRo)
	{
		harmonyToneNotes = new PrileRo[hType.getNumberOfTones()];
		
		for (int inx = 0; inx < harmonyToneNotes.length; inx++)
		{
			harmonyToneNotes[inx] = new PrileRo(0);
			// Numbers come from hType alone, one per position.
			harmonyToneNotes[inx].setNumber(hType.getHarmonyToneNumber(inx));
		}
	}

	/**
	 * @param pos
	 * @param baseTone
	 * @return
	 */
	public int getMidiToneNumber(int pos, int baseTone)
	{
		// pos must be in 0..getNumberOfTones()-1, otherwise ArrayIndexOutOfBoundsException is
		// thrown.
		return harmonyToneNotes[pos].getMidiToneNumber(baseTone);
	}

	/**
	 * @return
	 */
	public int getNumberOfTones()
	{
		return harmonyToneNotes.length;
	}
}
