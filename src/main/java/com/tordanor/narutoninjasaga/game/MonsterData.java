package com.tordanor.narutoninjasaga.game;

/**
 * A template for map units, both fought monsters and NPCs, looked up by type id.
 */
public final class MonsterData{
	private short typeId;

	public String name;
	public String description;
	public int price;
	public int count;

	public short hp;
	public short attack;
	public short defense;
	public short speed;
	
	public ImageFrame[] sprites;
	// Other name of sprites (the speaker pictures of dialog pages); whoever fills sprites sets it too.
	public ImageFrame[] icons = new ImageFrame[1];
	public byte[][] frameData;

	// What a map unit of this template is: 9, 10 and 11 are NPCs that open a menu or a
	// progress screen (menuId/menuIndex, actionId/actionParam) instead of being fought.
	public int kind;
	public int category;
	// How far an idle unit wanders from its spot.
	public int range;
	public int actionId;
	public String actionParam;
	public int menuId;
	public String menuIndex;
	// Animation steps, and the unit's size in map pixels.
	public int frameCount = 1;
	public int width = 24;
	public int height = 40;
	// How a follower of this template moves: 4 keeps it pinned beside its owner.
	public int moveType;

	/**
	 * The id is stored as a short, so larger values wrap.
	 */
	public MonsterData(int typeId) {
		this.typeId = (short) typeId;
	}
}
