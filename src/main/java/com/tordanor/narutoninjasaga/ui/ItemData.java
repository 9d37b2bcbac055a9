package com.tordanor.narutoninjasaga.ui;

public final class ItemData {
    public int typeCode;
    /**
     * -1 marks no slot assigned.
     */
    public int slot = -1;
    public int level;
    public short[] values;
    public String[] descriptions;
    /**
     * The selection under the names the screens read it by; select() keeps them equal to level.
     */
    public int selected, currentTab, selectedIndex, tabContents, mode, value, phase, state;
    /**
     * The selection as well, except for a popup menu's data (built with ids): there it is the row
     * the menu was opened for, the first constructor argument.
     */
    public int index;

    /**
     * The other fields stay null or 0 unless another constructor sets them.
     */
    public ItemData(int typeCode) {
        this.typeCode = typeCode;
    }

    public ItemData(int typeCode, String[] descriptions) {
        this.typeCode = typeCode;
        this.descriptions = descriptions;
    }

    public ItemData(int typeCode, short[] values, String[] descriptions) {
        this.typeCode = typeCode;
        this.values = values;
        this.descriptions = descriptions;
        this.index = typeCode;
    }

    public final void select(int i) {
        level = selected = currentTab = selectedIndex = tabContents = mode = value = phase = state = index = i;
    }
}
