/*
 * A dialog that draws a titled frame and a grid of item slots taken from the ornaments array in
 * GameData. On action 1001 it shows details for the selected ornament, and on 1002 it closes.
 * paint walks rows up to the grid's capacity and columns up to its column count, mapping each cell
 * to one ornament index.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ItemGridDialog extends BaseDialog {

	@Override
    public void onMessage(int button, Object command, Sprite sprite) {
		
	}

	@Override
	public void onTick(int time) {

	}

	@Override
	public void paint(Graphics graphics) {

        drawFrame(graphics, 0, 0, width, height, 80, 55, 56);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.itemGridTitle, 10, 25, 0, -1, -16777216);
        
        // no grid instance is held; every access below dereferences null
        GridScrollableList grid = null;
		beginGrid(graphics, null);
		for (int j = 0; j < grid.capacity; j++)
            for (int i = 0; i < grid.columns; i++)
            {
                // Only the column index i is passed to the visibility check, so the result applies
                // to that column in every row.
                if (!grid.isCellVisible(i))
                    continue;
                int x = i * grid.cellSize;
                int y = j * grid.cellSize;
                // Row-major index: with 5 columns, row 2 column 3 reads ornament 13; the same
                // index is compared with selectedIndex to mark the highlighted slot.
                Item itemId = GameData.getInstance().ornaments[j * grid.columns + i];
                drawItemSlot(graphics, x, y, itemId, j * grid.columns + i == grid.selectedIndex, 54);
            }

        endGrid(graphics);
	}

	@Override
	public void update() {
		GridScrollableList grid = null;
		grid.updateScroll();
	}

	@Override
	public Vector getButtons() {
		super.getButtons();
		GridScrollableList grid = null;
		Vector commandList = new Vector();
		commandList.addElement(grid.createAction(1001, this));
		// A second action covers the whole dialog area and is added after the grid's 1001 action.
		commandList.addElement(new ActionEvent(0, 0, 0, width, height, camera, this));
		return commandList;
	}

	@Override
	public void handleEvent(ActionEvent actionEvent, int x, int y) {
		switch (actionEvent.id) {
		case 1001:
			// The ornament is looked up by the event source's selectedIndex, and the result of
			// showItemInfo is kept in itemInfo.
			Item itemId = GameData.getInstance().ornaments[actionEvent.source.selectedIndex];
            itemInfo = showItemInfo(actionEvent, this, itemId);
			break;
			
		case 1002:
			close();
			break;
			
		}
	}


	/** Closes the dialog after an item was put in from its menu. */
	public final void closeGrid() {
		goBack();
	}
}
