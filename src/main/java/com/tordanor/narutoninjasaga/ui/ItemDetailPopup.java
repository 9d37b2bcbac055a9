package com.tordanor.narutoninjasaga.ui;

/**
 * Opens the item context menu (details and the actions the stage allows) over a stage.
 */
public final class ItemDetailPopup {
    private ItemDetailPopup() {
    }

    /**
     * Places a ContextMenu for item at (x, y) on stage and returns it, so the caller can keep it as
     * the stage's selected panel (a press elsewhere removes it). The cell size is not needed by the
     * menu, which sizes itself. A null item gives a menu without buttons, which is not added.
     */
    public static BaseWidgetPanel show(Stage stage, int x, int y, int cellSize, Item item) {
        // A null item adds nothing to the stage and returns null, so the caller's selected panel
        // is cleared rather than left on an old menu.
        if (item == null) {
            return null;
        }
        ContextMenu menu = new ContextMenu(x, y, stage, item);
        // The menu is added before it is returned, so it is on the stage when the caller keeps it.
        stage.addUnit(menu);
        return menu;
    }
}
