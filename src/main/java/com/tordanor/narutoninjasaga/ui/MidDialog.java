package com.tordanor.narutoninjasaga.ui;

/**
 * Dialog placed at depth 1 instead of BaseDialog's 3.
 */
public abstract class MidDialog extends BaseDialog {
    public MidDialog() {
        this.depth = 1;
    }

    /** Brings the dialog up to date with the game's data; dialogs that show such data override it. */
    public void refresh() {
    }
}
