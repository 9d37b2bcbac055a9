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
    }
}
