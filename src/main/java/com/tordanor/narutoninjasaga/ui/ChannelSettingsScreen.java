/*
 * Builds a dialog of fourteen check boxes whose ids equal their array indexes. Ids 0 to 7 switch
 * entries of ChannelStore.channels on or off, and ids 8 to 13 mirror FlagManager flags, two of
 * which also drive music and sound. The channel state lives in static fields, so loadChannels can
 * run before any screen exists, and refreshToggles then has no boxes to update. Every toggle, and
 * every press of the default button, ends in refreshToggles and saveChannels, which writes the
 * channel bytes to Preferences under the key loadChannels reads.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ChannelSettingsScreen extends MidDialog {

    // Channel values restored when a channel is switched back on
    private static byte[] defaultChannels;
    /**
     * Shared by every instance and replaced by each constructor; an index names both the check box
     * and the channel entry or flag it controls.
     */
    private static CheckBox[] channelToggles;

    public ChannelSettingsScreen(GameClient parent) {
        this.depth = 2;
        this.flag = false;
        setDialogSize(250, 200);
        this.client = parent;

        Button button0 = addButton(GameText.defaultLabel, 2001);
        button0.setPosition(button0.x, button0.y - 5);

        channelToggles = new CheckBox[14];
        // Seven rows of two columns. Rows 0 to 3 pair an id with that id plus 4 at y = 25 + row*18
        // (x 20 and 135), with row 3 swapped so id 7 sits left and id 3 right. Rows 4 to 6 hold
        // ids 8 to 13 and are staggered: the left id 2*row sits at 28 + (row+1)*18 and the right
        // id 2*row+1 one row higher, e.g. row 4 puts id 8 at y 118 and id 9 at y 100.
        for (int i=0; i<channelToggles.length/2; ++i) {
            switch (i) {
                case 3:
                    channelToggles[i+4] = addCheckBox(20, 25 + i*18, GameText.channelOptionLabels[i], i+4);
                    channelToggles[i] = addCheckBox(135, 25 + i*18, GameText.channelOptionLabels[i+4], i);
                    break;
                case 4:
                case 5:
                    channelToggles[i<<1] = addCheckBox(20, 28 + (i+1)*18, GameText.channelOptionLabels[i<<1], i<<1);
                    channelToggles[(i<<1)+1] = addCheckBox(135, 28 + i*18, GameText.channelOptionLabels[(i<<1)+1], (i<<1)+1);
                    break;
                case 6:
                    channelToggles[i<<1] = addCheckBox(20, 28 + (i+1)*18, GameText.channelOptionLabels[i<<1], i<<1);
                    channelToggles[i<<1].locked = true;
                    channelToggles[(i<<1)+1] = addCheckBox(135, 28 + i*18, GameText.channelOptionLabels[(i<<1)+1], (i<<1)+1);
                    break;
                default:
                    channelToggles[i] = addCheckBox(20, 25 + i*18, GameText.channelOptionLabels[i], i);
                    channelToggles[i+4] = addCheckBox(135, 25 + i*18, GameText.channelOptionLabels[i+4], i+4);
                    break;
            }
        }
        // Id 9 is locked here, as id 12 was inside the loop; both are flag toggles.
        channelToggles[9].locked = true;
        // Loading last lets the boxes just created take their checked state from the stored or
        // default values.
        loadChannels();
    }

    @Override
    public final void onTick(int index) {
    }

    @Override
    public final void paint(Graphics g) {
        drawFrame(g, 0, 0, this.width, this.height, 80, 55, 56);

        // The first heading labels the channel rows starting at y 25, the second the flag rows
        // placed from y 100 down.
        TextRenderer.drawTextAligned(TextRenderer.slot0, g, GameText.channelsTitle, 15, 15, 0, -1);

        TextRenderer.drawTextAligned(TextRenderer.slot0, g, GameText.optionsTitle, 15, 105, 0, -1);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        // The superclass result is discarded; the screen reports a single action with id 0
        // covering its whole area, attached to the camera.
        super.getButtons();
        Vector vector = new Vector();

        vector.addElement(new ActionEvent(0, 0, 0, this.width, this.height, this.camera, this));
        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent actionevent, int itemIndex, int nationalId) {
        switch (actionevent.id) {
        case 2001:
            // Default settings: flags 16, 21 and 22 off and flag 20 on, then the channels go back
            // to their defaults and are saved. Flags 0 and 1, the sound and music toggles, are
            // left as they are.
            FlagManager.getInstance().setFlag(16, false);
            FlagManager.getInstance().setFlag(20, true);
            FlagManager.getInstance().setFlag(21, false);
            FlagManager.getInstance().setFlag(22, false);
            resetChannels();
            saveChannels();
            break;
        default:
            break;
        }
    }

    @Override
    public final void onMessage(int index, Object obj, Sprite hudobj) {
        // index is the id of the toggled check box, which equals its position in channelToggles.
        // Ids 8 to 13 copy the box state into a flag; any other id edits the channel entry,
        // storing the default value when checked and -1 when cleared, so toggling id 2 off and on
        // again gives -1 and then 2.
        switch(index) {
            case 8:
                FlagManager.getInstance().setFlag(20, channelToggles[index].checked);
                break;
            case 9:
                FlagManager.getInstance().setFlag(16, channelToggles[index].checked);
                break;
            case 10:
                FlagManager.getInstance().setFlag(21, channelToggles[index].checked);
                break;
            case 11:
                // Music and sound flags also update the options screen and the Sound player.
                FlagManager.getInstance().setFlag(1, channelToggles[index].checked);
                OptionsScreen.getInstance().refreshToggles();
                Sound.getInstance().setMusicEnabled(channelToggles[index].checked);
                break;
            case 12:
                FlagManager.getInstance().setFlag(22, channelToggles[index].checked);
                break;
            case 13:
                FlagManager.getInstance().setFlag(0, channelToggles[index].checked);
                OptionsScreen.getInstance().refreshToggles();
                Sound.getInstance().setSoundEnabled(channelToggles[index].checked);
                break;
            default:
                ChannelStore.channels[index] = channelToggles[index].checked ? defaultChannels[index] : (byte)-1;
        }
        // Refreshing after the write keeps every box in step with the stored values before the
        // whole channel array is persisted.
        refreshToggles();
        saveChannels();
    }

    /**
     * Defaults are installed first, so a missing, unreadable or wrongly sized save leaves them in
     * place; with nine channel entries only a nine-byte save is copied over. Exceptions are
     * logged, not thrown.
     */
    public static void loadChannels() {
        try {
            // init default channels
            resetChannels();

            // load
            byte[] _tmp = Preferences.getBytes("chanels");
            // use the saved configuration only if it matches the current size
            if (_tmp != null && _tmp.length == ChannelStore.channels.length) {
                for (int i=0; i<_tmp.length; ++i) {
                    ChannelStore.channels[i] = _tmp[i];
                }
            }
        } catch (Exception e) {Log.error(e);}

        // Runs even when loading failed, so the boxes show whatever the channel array holds.
        refreshToggles();
    }

    private static void resetChannels() {
        // Each default value equals its index; channels 3 to 6 start switched off (-1) and the
        // rest on. Both arrays are replaced rather than edited, so ChannelStore.channels becomes a
        // fresh nine-entry array.
        defaultChannels = new byte[]{0,1,2,3,4,5,6,7,8};
        ChannelStore.channels = new byte[]{0,1,2,-1,-1,-1,-1,7,8};

        refreshToggles();
    }

    private static void refreshToggles() {

        try {
            // channelToggles stays null until a screen is built, so a call from loadChannels at
            // start-up only sets data. Null entries are skipped; ids 0 to 7 read as checked when
            // their channel value is 0 or more, and ids 8 to 13 read the same flags onMessage
            // writes.
            if (channelToggles != null) {
                for (int i=0; i<channelToggles.length; ++i) {
                    if (channelToggles[i] != null) {
                        switch (i) {
                            case 8:
                                channelToggles[i].checked = FlagManager.getInstance().getFlag(20);
                                break;
                            case 9:
                                channelToggles[i].checked = FlagManager.getInstance().getFlag(16);
                                break;
                            case 10:
                                channelToggles[i].checked = FlagManager.getInstance().getFlag(21);
                                break;
                            case 11:
                                channelToggles[i].checked = FlagManager.getInstance().getFlag(1);
                                break;
                            case 12:
                                channelToggles[i].checked = FlagManager.getInstance().getFlag(22);
                                break;
                            case 13:
                                channelToggles[i].checked = FlagManager.getInstance().getFlag(0);
                                break;
                            default:
                                channelToggles[i].checked = (ChannelStore.channels[i] >= 0);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {Log.error(e);}
    }

    /**
     * The key must stay identical to the one read in loadChannels, or saved settings are never
     * found again.
     */
    private static void saveChannels() {
        // save
        Preferences.putBytes("chanels", ChannelStore.channels);
    }
}
