/*
 * An item entry with its id, names, level, count and display extras, where copy and clone build a
 * new object that refers to the same strings.
 */
package com.tordanor.narutoninjasaga.game;

public final class ItemInfo
{
	public short itemId;
	public String name;
	public String label;
	public short level;
	public short count;
	public String suffix = "";
	public String note = "";
	public boolean equipped;

	public final ItemInfo copy()
	{
		ItemInfo item = new ItemInfo();
		item.itemId = this.itemId;
		item.name = this.name;
		item.label = this.label;
		item.level = this.level;
		item.count = this.count;
		item.suffix = this.suffix;
		item.note = this.note;
		return item;
	}

	/**
	 * Trims name and adds the suffix in parentheses only when the suffix is non-empty, so name
	 * "Kunai " with suffix "+2" gives "Kunai (+2)", and an empty suffix gives "Kunai".
	 */
	public final String getDisplayName() {
		String name = this.name.trim();
		if (this.suffix.length() > 0) {
			name = name + " (" + this.suffix + ")";
		}
		return name;
	}

	@Override
	public final Object clone() {
		return copy();
	}
}
