/*
 * Shows a spinning wheel and up to eight reward slots in two columns of four cells. Opening the
 * dialog sends packet -10 and pressing the spin button sends -11. readState stores the reply in
 * pending fields, which update copies into the shown fields only while no spin is animating. A
 * spin in phase 0 or 1 starts the animation: angle advances by spinSpeed on each update, the speed
 * drops by 5 every fourth frame once targetSector is non-negative, and at speed 5 the wheel stops
 * when the angle falls inside that sector. The reward list derived from rewardCount fills the
 * slots, and clicking a column opens a popup for the item under the cursor.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class WheelDialog extends MidDialog {
    private int wy1;
    private int wy2;
    private WheelSector[] sectors;
    public int angle;
    private int spinSpeed;
    public int targetSector;
    private int frameCount;
    private int targetAngle;
    private int cellSize;
    private boolean spinning;
    private Item[] slots;
    private GridScrollableList[] slotButtons;
    private Button spinLabel;
    public int count;
    public int displayedIndex;
    public int rewardCount;
    public int phase;
    public int pendingIndex;
    public int pendingCount;
    public int pendingPhase;

    public WheelDialog(final GameClient client) {
        // Five sectors of roughly 72 degrees each cover 0 to 360, and targetSector indexes this
        // array.
        this.sectors = new WheelSector[] { new WheelSector(this, 0, 72), new WheelSector(this, 73, 144), new WheelSector(this, 145, 216), new WheelSector(this, 217, 288), new WheelSector(this, 289, 360) };
        this.angle = 0;
        this.spinSpeed = 50;
        this.frameCount = 0;
        this.targetAngle = 0;
        this.cellSize = 32;
        // Slots 0 to 3 appear in the left column and slots 4 to 7 in the right one.
        this.slots = new Item[8];
        this.slotButtons = new GridScrollableList[2];
        this.depth = 1;
        this.screenHelper = client;
        this.flag = false;
        this.resize(250, 230);
        this.wy1 = 84;
        this.wy2 = this.getTitleHeight() + 75;
        this.spinLabel = this.addText(this.maxWidth / 2 - 30, this.maxHeight - 36, GameText.wheelLabels[1], this, 1001, -8);
        // Left column of four cells; the right column below mirrors it 7 pixels inside the right
        // frame edge.
        this.slotButtons[0] = new GridScrollableList((byte)1, 14, this.getTitleHeight() + 22, this.cellSize, 4 * this.cellSize, this.cellSize, 4, 1);
        this.slotButtons[1] = new GridScrollableList((byte)1, this.maxWidth - 8 - 7 - this.cellSize, this.getTitleHeight() + 22, this.cellSize, 4 * this.cellSize, this.cellSize, 4, 1);
        new Packet((byte)(-10)).sendIfConnected();
    }

    @Override
    public final Vector getButtons() {
        final Vector components = super.getButtons();
        components.addElement((Object)this.slotButtons[0].toEvent(5001, this));
        components.addElement((Object)this.slotButtons[1].toEvent(5002, this));
        return components;
    }

    @Override
    public final void onMessage(final int n, final Object o, final Sprite sender) {
    }

    @Override
    public final void onTick(final int n) {
    }

    @Override
    public final void handleEvent(final ActionEvent event, final int n, final int n2) {
        switch (event.id) {
            case 1001: {
                // From phase 2 on the animation does not restart, but -11 is still sent.
                if (this.phase < 2) {
                    this.spinning = true;
                    this.spinSpeed = 50;
                    this.angle = 0;
                    this.targetSector = -1;
                    // A random offset that shifts the stopping window inside the target sector.
                    this.targetAngle = Log.randomRange(5, 50);
                    this.slotButtons[0].hoverIndex = this.slotButtons[1].hoverIndex = -1;
                }
                new Packet((byte)(-11)).sendIfConnected();
                return;
            }
            case 5001: {
                this.slotButtons[1].hoverIndex = -1;
                if (event.payload.hoverIndex >= 0) {
                    // The left column's hover index maps straight to slots, while the right column
                    // adds 4; for example, hover 2 on the right shows slots[6].
                    this.popup = this.createItemPopup(event, this, this.slots[this.slotButtons[0].hoverIndex]);
                    return;
                }
                break;
            }
            case 5002: {
                this.slotButtons[0].hoverIndex = -1;
                if (event.payload.hoverIndex >= 0) {
                    this.popup = this.createItemPopup(event, this, this.slots[this.slotButtons[1].hoverIndex + 4]);
                }
                break;
            }
        }
    }

    @Override
    public final void update() {
        if (this.spinning) {
            this.spinLabel.setLocked(true);
            ++this.frameCount;
            this.angle += this.spinSpeed;
            // The angle wraps to 0 instead of subtracting 360, so 350 + 50 becomes 0, not 40.
            if (this.angle >= 360) {
                this.angle = 0;
            }
            // Slowing only happens on every fourth frame and only after targetSector is known;
            // until then the wheel keeps turning at full speed.
            if (this.frameCount % 4 != 0 || this.targetSector < 0) {
                return;
            }
            this.spinSpeed -= 5;
            if (this.spinSpeed < 5) {
                this.spinSpeed = 5;
                final WheelSector sector = this.sectors[this.targetSector];
                // Stops only when angle minus targetAngle has reached the sector start and angle
                // is still within its end. For example, with sector 1 (73 to 144) and a
                // targetAngle of 20, it stops at angles from 93 to 144.
                if (this.angle - this.targetAngle >= sector.startAngle && this.angle <= sector.endAngle) {
                    this.spinning = false;
                    return;
                }
            }
            return;
        }
        // The pending values only show once the wheel has stopped, so a result read during a spin
        // is not revealed early.
        this.displayedIndex = this.pendingIndex;
        this.rewardCount = this.pendingCount;
        this.phase = this.pendingPhase;
        this.spinLabel.setLocked(false);
        if (this.phase == 1) {
            this.spinLabel.label = GameText.wheelPhaseOneLabel;
        }
        else if (this.phase == 0) {
            this.spinLabel.label = GameText.wheelPhaseZeroLabel;
            // In phase 0 the button is locked once no spins are left (count 0).
            if (this.count == 0) {
                this.spinLabel.setLocked(true);
            }
        }
        else if (this.phase == 2) {
            this.spinLabel.label = GameText.wheelPhaseTwoLabel;
        }
        // The reward list grows with rewardCount: 1 gives item 164 with that count, 2 adds three
        // items, and 3, 4, 5 and 6 each add one more, up to eight, which fits the eight slots
        // exactly.
        final Vector vector = new Vector();
        if (this.rewardCount > 0) {
            vector.add((Object)new Item(164, this.rewardCount));
        }
        if (this.rewardCount > 1) {
            vector.add((Object)new Item(364, true));
            vector.add((Object)new Item(265, true));
            vector.add((Object)new Item(4, true));
        }
        if (this.rewardCount > 2) {
            vector.add((Object)new Item(217, false));
        }
        if (this.rewardCount > 3) {
            vector.add((Object)new Item(218, false));
        }
        if (this.rewardCount > 4) {
            vector.add((Object)new Item(219, false));
        }
        if (this.rewardCount > 5) {
            vector.add((Object)new Item(7, false));
        }
        for (int i = 0; i < this.slots.length; ++i) {
            if (i >= vector.size()) {
                this.slots[i] = null;
            }
            else {
                this.slots[i] = (Item)vector.elementAt(i);
            }
        }
    }

    /** The answer to -10 and the end of the answer to -11: spins left, phase, the item and level reached. */
    public final void readState(final Packet packet) {
        // The read order byte, byte, short, byte must match the packet layout.
        this.count = packet.readByte();
        this.pendingPhase = packet.readByte();
        this.pendingIndex = packet.readShort();
        this.pendingCount = packet.readByte();
    }

    @Override
    public final void paint(final Graphics g) {
        this.drawTitledPanel(g, this.x, this.y, this.maxWidth, this.maxHeight, GameText.wheelLabels[0]);
        // Blending is on only for sprite 306, which is rotated by the current angle.
        g.blend = true;
        Renderer.drawSprite(g, 306, this.angle, 4 + (this.maxWidth - 8) / 2, this.getTitleHeight() + 85, 3);
        g.blend = false;
        Renderer.drawSprite(g, 301, 0, 4 + (this.maxWidth - 8) / 2, this.getTitleHeight() + 88, 33);
        TextRenderer.drawTextAligned(TextRenderer.slot0, g, GameText.wheelCountPrefix + this.count, 15, this.maxHeight - 40, 0, -1);
        if (this.phase > 0) {
            // Any phase above 0 reads itemTemplates at displayedIndex, so that index must be valid
            // by then.
            TextRenderer.drawTextAligned(TextRenderer.slot0, g, GameText.accumulatedPrefix + GameData.getInstance().itemTemplates[this.displayedIndex].name, 15, this.maxHeight - 28, 0, -1);
            TextRenderer.drawTextAligned(TextRenderer.slot0, g, GameText.wheelAmountPrefix + this.rewardCount, 15, this.maxHeight - 16, 0, -1);
        }
        this.drawGrid(g, this.slotButtons[0]);
        for (int i = 0; i < this.slotButtons[0].cellCount; ++i) {
            // Each cell is offset by its index times cellSize, and it is highlighted when it
            // matches the column's hover index.
            this.drawSlot(g, 2, 1 + i * this.slotButtons[0].cellSize, this.slots[i], i == this.slotButtons[0].hoverIndex, GameText.slotCaption);
        }
        this.drawFrameBorder(g);
        this.drawGrid(g, this.slotButtons[1]);
        for (int j = 0; j < this.slotButtons[1].cellCount; ++j) {
            this.drawSlot(g, 2, 1 + j * this.slotButtons[1].cellSize, this.slots[j + 4], j == this.slotButtons[1].hoverIndex, GameText.slotCaption);
        }
        this.drawFrameBorder(g);
        this.translateTo(g, this.x + 4, this.y + this.getTitleHeight());
    }
}
