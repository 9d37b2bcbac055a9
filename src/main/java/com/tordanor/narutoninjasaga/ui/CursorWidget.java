package com.tordanor.narutoninjasaga.ui;

/**
 * A quest or event target sent by the server (GameManager.cameraTarget, overlayTarget, skillC,
 * cursor, rightTarget): kind is the slot it was sent for, subtype the kind of task, value1..7 its
 * numbers (ids, counts, coordinates) and textA..C its texts. The HUD quest panel shows it.
 */
public final class CursorWidget {
    /**
     * kind is fixed at construction; the other fields are filled as the server sends them.
     */
    public final byte kind;
    public byte slot;
    public short subtype;
    public short value1;
    public short value2;
    public short value3;
    public short value4;
    public short value5;
    public short value6;
    public short value7;
    public String textA = "";
    public String textB = "";
    public String textC = "";
    /** The same as subtype and value1 under the names the quest code uses; set by isValid. */
    public int type;
    public int npcId;

    public CursorWidget(byte kind) {
        this.kind = kind;
    }

    /** The server sends subtype 0 for a slot that has no task in it. */
    public final boolean isValid() {
        // type and npcId are refreshed only here, so they lag until isValid runs after the fields
        // are set.
        this.type = this.subtype;
        this.npcId = this.value1;
        // Negative subtypes count as empty too.
        return this.subtype > 0;
    }
}
