/*
 * Holds the template values of one item type: display text, sprite frames with their frame data,
 * slot, grade and stat numbers, and cost and value arrays that other code fills in.
 */
package com.tordanor.narutoninjasaga.game;

public final class ItemData{
	private short typeId;
	
	public String name;
	public String description;
	
	public ImageFrame[] sprites;
	public byte[][] frameData;
	
	public byte slot;
	public byte grade;
	public byte quality;
	
	public short rarity;
	public short hp;
	public short attack;
	public short defense;
	public short speed;
	public short exp;
	
	public int[] costs;
	public int[] values;

	public ItemData(int typeId) {
		// The id is narrowed to a short, so ids outside -32768..32767 wrap around.
		this.typeId = ((short) typeId);
	}
}
