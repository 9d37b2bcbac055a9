package com.tordanor.narutoninjasaga.ui;

/**
 * Dialog placed at depth 1 instead of BaseDialog's 3.
 */
public abstract class MidDialog extends BaseDialog {
    public MidDialog() {
        this.depth = 1;
    }
}
