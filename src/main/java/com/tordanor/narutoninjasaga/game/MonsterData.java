package com.tordanor.narutoninjasaga.game;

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
	public byte[][] frameData;

	public MonsterData(int typeId) {
		this.typeId = (short) typeId;
	}
}
