package com.tordanor.narutoninjasaga.ui;

/**
 * Base of the map modes that show a score table: rows by columns cells and the points of each
 * tier, filled from the server (GameManager.readItemTable); rebuild lays the table out again.
 */
public abstract class TabScreen extends MidDialog {
    public short rows;
    public short columns;
    public PointTier[] tiers = new PointTier[0];

    /**
     * Subclasses lay the table out again from rows, columns and tiers.
     */
    public abstract void rebuild();
}
