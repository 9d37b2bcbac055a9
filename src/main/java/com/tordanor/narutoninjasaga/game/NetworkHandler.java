package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.GameCallback;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.CountdownDialog;
import com.tordanor.narutoninjasaga.ui.ListPopup;
import com.tordanor.narutoninjasaga.ui.MessageDialog3;
import com.tordanor.narutoninjasaga.ui.SaveSlotDialog;
import com.tordanor.narutoninjasaga.ui.MessagePopup;
import com.tordanor.narutoninjasaga.ui.ShopScreen;
import com.tordanor.narutoninjasaga.ui.SquadSelectScreen;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.TextDialog;
import com.tordanor.narutoninjasaga.ui.TextInputDialog;
import java.util.HashMap;
import java.util.Map;

/**
 * The network handler (NetworkSession.handler): takes every packet that NetworkSession does not
 * handle itself and hands it to the screen that reads it. The server answers a request with the
 * request's own id, and in the families -125..-122 with its sub-command byte too:
 * -123/-76 (log in) and -124/-128 (create a character) carry the character list,
 * -122/-127 (choose a character) the player's info, 127 (the map edge; also sent after the
 * player's info) the map to enter, 54 (tap an NPC, its index) the NPC's reply, which leaves the
 * map as it is, 122 (open a server screen) that screen's data; 60 (unasked) the drops on the map.
 * Packets arrive on the network thread and are handled on the render thread.
 */
public final class NetworkHandler implements GameCallback {

    @Override
    public void onConnected() {
    }

    /** The connection could not be opened. */
    @Override
    public void onShow() {
        // This is posted like packets, so the message box is changed on the render thread. With no
        // GameClient screen up, nothing is shown.
        post(() -> {
            GameClient scene = GameData.getInstance().messageBox;
            if (scene != null) {
                scene.hideLoading();
                scene.showMessage(GameText.cannotConnectServerText);
            }
        });
    }

    /** A live connection was lost. */
    @Override
    public void onHide() {
        post(() -> {
            GameClient scene = GameData.getInstance().messageBox;
            if (scene != null) {
                scene.hideLoading();
                // Retry (10007) logs in again and goes back to the map or, on the title, connects.
                scene.showConfirm(GameText.connectionLostText, 10007, -7, null).objects.stream()
                        .filter(o -> o instanceof Button && ((Button) o).id == 10007)
                        .forEach(o -> ((Button) o).label = GameText.retryLabel);
            }
        });
    }

    @Override
    public void onDispose() {
    }

    @Override
    public void onMessage(Packet packet) {
        // A packet that cannot be read or copied is logged and dropped here. Nothing is thrown
        // back to NetworkSession.
        try {
            // NetworkSession closes the packet when this returns, so the rest is read now.
            Packet copy = new Packet(packet.type, packet.reader.readRemaining());
            post(() -> {
                try {
                    // An exception in one reader is logged and the loop goes on, so later packets
                    // still reach their screens.
                    dispatch(copy);
                } catch (Exception e) {
                    Log.error(e);
                } finally {
                    // The copy is closed on the render thread after dispatch, whether or not the
                    // reader threw.
                    copy.close();
                }
            });
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /** Reads one packet (after its sub-command byte, in the families -125..-122). */
    interface Reader {
        void read(Packet packet) throws Exception;
    }

    /**
     * The one table of inbound ids: a reply takes the id of the request it answers (with its
     * sub-command in -125..-122), a message the server sends unasked its own id. Where one id has
     * several readers, the reader looks at the open screen.
     */
    static final Map<Integer, Reader> ROUTES = new HashMap<>();

    /**
     * Shifting the type by 8 bits leaves the low byte free for the sub-command. Example: key(-123,
     * -76) = -31488 | 180 = -31308, and key(127, 0) = 32512. The mask keeps a negative sub from
     * spreading into the type bits.
     */
    static int key(int type, int sub) {
        return (type << 8) | (sub & 0xff);
    }

    private static void route(int type, int sub, Reader reader) {
        // HashMap.put replaces an earlier reader under the same key, so each (type, sub) pair may
        // be routed only once. route(-46) and route(-123, -46) are different keys.
        ROUTES.put(key(type, sub), reader);
    }

    private static void route(int type, Reader reader) {
        // Types outside -125..-122 are always looked up with sub 0, so they must be routed without
        // a sub.
        route(type, 0, reader);
    }

    private static GameClient scene() {
        return GameData.getInstance().messageBox;
    }

    private static GameManager game() {
        return GameManager.getInstance();
    }

    static {
        // ---- log in, characters, the map ----
        route(-123, -76, NetworkHandler::showCharacters);
        route(-124, -128, NetworkHandler::showCharacters);
        // This is the GameData of the ui package, not the one in this package that holds
        // messageBox.
        route(-122, -127, p -> com.tordanor.narutoninjasaga.ui.GameData.getInstance().readMyInfo(p));
        route(127, NetworkHandler::enterMap);
        route(60, p -> game().readRegions(p));
        // -38: sent every 3 s while the loading bar covers a new map; the answer says the map is ready
        route(-38, p -> game().activeDialog = null);
        route(122, p -> game().handlePacket(p));

        // ---- on the map: NPCs, monsters, fights, skills, drops, quests, death, auto-play ----
        // 61 / 62 a cast at a monster / at a player: the caster's mp and the skill's cooldown
        route(61, p -> game().setCooldown(p));
        route(62, p -> game().setCooldown(p));
        // pushed: another player's cast (63 at a monster, 64 at a player), a monster's hp after a
        // hit (65), a player's (66), a monster walks (67), turns on a player (68), leaves a drop
        // (69), appears (70)
        route(63, p -> game().onUnitMove2(p));
        route(64, p -> game().onUnitUse(p));
        route(65, p -> game().onDamageTaken(p));
        route(66, p -> game().updateHp(p));
        route(67, p -> game().updateSpriteTarget(p));
        route(68, p -> game().setUnitTarget(p));
        route(69, p -> game().addUnitEffect(p));
        route(70, p -> game().handleAddSprite(p));
        // 59 pick up: the drop flies to whoever took it, into the taker's bag
        route(59, p -> game().applyEffectUpdate(p));
        // 54 talk to an NPC, 53 / 5 a row of its menu: the NPC's reply
        route(54, p -> game().showNpcReply(p));
        route(53, p -> game().showNpcReply(p));
        route(5, p -> game().showNpcReply(p));
        // 48 go home: the home map, then the hero's hp and mp as 49 (revive) sends them where
        // the hero fell
        route(48, p -> {
            // The map is loaded and shown first; the hp and mp in the rest of the packet then
            // apply to the new map.
            enterMap(p);
            game().syncDialogTimers(p);
        });
        route(49, p -> game().syncDialogTimers(p));
        // -15 PK mode: the player's new mode
        route(-15, p -> game().updateSlotFlag(p));
        // pushed: the quest taken, its step and count (71)
        route(71, p -> game().handleStageChange(p));
        // pushed: the HUD quest box's slots (73): the kind of slot, then its target or a negative
        // slot that empties it
        route(73, p -> game().handleEffectUpdate(p));
        // 7 the gathering bar ends (8 started it on a unit of kind 10): the gatherer, whose bar
        // closes, then what went into the bag
        route(7, p -> {
            // Both calls read the same packet in turn, so their order follows the packet's fields.
            game().resetBattleState(p);
            GameManager.applyItemUpdates(p);
        });
        // pushed: the learned skills (57) when the hero learns one; the hotkeys are rebuilt from them
        route(57, p -> game().handleStateRefresh(p));
        // pushed: a buff starts on a player (102 {i32 player, s16 buff, i32 value, i64 ms, i32 skill},
        // as food's buff 0, which auto-play's "Dùng thức ăn" waits out) and ends (103 {i32 player, s16 buff})
        route(102, p -> game().replaceItemInSlot(p));
        route(103, p -> game().removeItemBySlot(p));

        // ---- chat, other players, party, friends and enemies, invitations, clan, mail ----
        // chat comes back under the id it was sent with (21 nearby, 22 and -59 world, 23-27, 28 private)
        route(55, p -> game().onAddObject(p));
        route(56, p -> game().dropPlayer(p));
        route(21, p -> game().handleChatFrom(p));
        route(22, GameManager::handleLogMessage);
        route(-59, GameManager::handleLogMessage);
        route(23, GameManager::handleInfoMessage);
        route(24, GameManager::handleWarningMessage);
        route(25, GameManager::handleErrorMessage);
        route(26, GameManager::handleAlertMessage);
        route(27, GameManager::handleDebugNotice);
        route(28, GameManager::handleRoomMessage);
        // 34 view info: the player's character screen, then its hp, mp and clan in the info beside it
        route(34, p -> {
            game().handleAddCharacter(p);
            GameManager.showPlayerInfo(p);
        });
        // Six ids share one reader; any screen-specific reading is left to handleSkillList.
        for (int id : new int[] {40, 41, 43, 44, 46, 47}) {
            route(id, p -> game().handleSkillList(p));
        }
        route(45, p -> game().handleBuffList(p));
        route(35, p -> game().handlePartyInvite(p));
        route(79, p -> game().onRequestReceived(p));
        route(-90, p -> game().onContactUpdated(p));
        route(78, p -> game().onContactAdded(p));
        route(-91, p -> game().onContactRemoved(p));
        route(76, p -> game().onContactRemoved(p));
        route(-123, -52, p -> game().onIgnoreAdded(p));
        route(-18, p -> game().onIgnoreRemoved(p));
        // mail: the list (88, the answer to a delete, also pushed when mail comes and on entering the
        // game), 87 sent (the money left, the bag slot the attachment left), 95 one mail's
        // attachment claimed and -123/-50 all of them (the money and the bag slots after it)
        route(88, p -> game().onContactsUpdate(p));
        route(87, p -> game().onMailSubmit(p));
        route(95, p -> {
            GameManager.resetSlot(p);
            game().applyStateUpdate(p);
        });
        route(-123, -50, p -> {
            // The mail list comes before the money and slots in this answer, so the calls cannot
            // be swapped.
            game().onContactsUpdate(p);
            game().applyStateUpdate(p);
        });
        // clan: -123/-92 founds one (the founder's clan tag, then the clan board, UI 54);
        // -123/-105 the invitation another player sent (a confirm: 2985 sends -123/-100, which
        // answers with the joiner's clan tag to the joiner and the inviter, 2986 refuses, -123/-102)
        route(-123, -92, p -> {
            // The clan tag is read before handlePacket opens the clan board from the rest.
            game().handleChatTag(p);
            game().handlePacket(p);
        });
        route(-123, -105, p -> game().handleMessageBroadcast(p));
        route(-123, -100, p -> game().handleChatTag(p));
        // -123/-104 {name} asks to join a clan: the leader gets it pushed under the same id (a confirm:
        // 2985 takes him in with -123/-100, 2986 refuses)
        route(-123, -104, p -> game().handleClanRequest(p));
        // party: 39 {leader} asks to join his party, pushed to the leader as 39 (a confirm: 2996 takes
        // him in with 38, answered with the party list; 2997 refuses with 39 {asker})
        route(39, p -> game().handlePartyRequest(p));
        route(38, p -> game().handleSkillList(p));
        // vendetta: 19 {name} declares one, answered to both {i32 challenger, i32 challenged}; 77
        // (pushed) {i32 challenger, bool announce} ends it, when either leaves the map
        route(19, p -> game().handleChallengeRequest(p));
        route(77, p -> game().handleRejectRequest(p));
        // 75 (pushed) a voice message another player on the map sent: {i32 map, bool premium, bytes}
        route(75, p -> game().handleMessage(p));

        // ---- the bag, the character panel, the warehouse ----
        // use or equip (116) and activate (-3) carry the hero's hp and chakra after the item
        route(116, p -> {
            // The item move, the hp and then the chakra are read in packet order. Reordering the
            // calls would misread the packet.
            game().moveItemToBag(p);
            GameManager.onStatUpdate(p, com.tordanor.narutoninjasaga.ui.GameData.getInstance());
            GameManager.onChakraUpdate(p, com.tordanor.narutoninjasaga.ui.GameData.getInstance());
        });
        route(-3, GameManager::applyItemUpdates);
        route(36, p -> game().moveItemToEquip(p));
        route(118, GameManager::swapSlotItems);
        route(111, GameManager::applySingleItemUpdate);
        route(-56, p -> game().resetAllSlots(p));
        route(113, p -> game().restoreFromEquip(p));
        route(37, p -> game().restoreFromStorage(p));
        route(-95, GameManager::applyStatUpdate);
        route(117, GameManager::applyStatUpdate);
        route(115, GameManager::mergeItemsIntoStorage);
        route(114, GameManager::mergeItemsIntoBag);
        // the warehouse's money (put in -46, take out -45) and its expansion (-82): the money
        // carried, then the warehouse screen again
        route(-123, -46, NetworkHandler::showWarehouse);
        route(-123, -45, NetworkHandler::showWarehouse);
        route(-123, -82, NetworkHandler::showWarehouse);
        // 112 a bag extension taken out of its slot: the slot and the bag's new size
        route(112, GameManager::applyStorageSort);
        // the elixir transfer (UI 96, -53) and the secret-page exchange (UI 97, -48): the items the
        // screen holds go back to the bag, then the money and the bag slots the request changed
        route(-123, -53, NetworkHandler::exchanged);
        route(-123, -48, NetworkHandler::exchanged);
        // 13 a monster's stats, shown by the StatInfoPanel that asked
        route(13, p -> game().applyHeroSkills(p));

        // ---- the forge ----
        route(108, p -> game().onPlayerEnter(p));
        route(107, p -> game().onCardPlaced(p));
        route(106, p -> game().onItemUse(p));
        route(105, p -> game().onBoardChanged(p));
        route(104, p -> game().onPairUpdate(p));
        route(-46, p -> game().onTableUpdate(p));
        route(-123, -69, GameManager::handleRoleChange);
        route(-47, p -> game().onSlotChanged(p));
        route(-50, p -> game().handleItemBatch(p));
        route(-52, p -> game().handleItemList(p));
        route(-51, p -> game().handleItemRemove(p));
        route(-104, p -> {
            // -104 carries two different payloads; the open screen decides which reader applies.
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ItemPreviewDialog) {
                game().onUnitMove(p);
            } else {
                game().onUnitAttack(p);
            }
        });
        route(-123, -39, p -> game().showItemMenu(p));
        route(-123, -38, p -> game().updateItemSlot(p));

        // ---- shops, the gold shop, the market, trade, currency exchange ----
        route(121, p -> game().applyStateUpdate(p));
        route(119, GameManager::removeSlotItems);
        route(100, p -> game().onRemoteItemsUpdate(p));
        route(101, p -> game().onOwnItemsUpdate(p));
        route(99, NetworkHandler::marketListed);
        route(98, NetworkHandler::marketChanged);
        route(-19, NetworkHandler::marketChanged);
        route(86, p -> game().handlePacket(p));
        // 29 (pushed) {inviter} another player asks the hero to trade (86): a confirm, 2992 accepts
        // with 30, 2993 refuses with 31 (the text opens the quote its suffix closes)
        route(29, p -> {
            // lastPacket is shared with the arena duel request (-93), so a newer request replaces
            // the stored name.
            GameManager.lastPacket = p.readString();
            scene().showConfirm("'" + GameManager.lastPacket + GameText.tradeInviteSuffix, GameText.systemTitle, 2992, 2993, game());
        });
        route(82, p -> game().onAuctionList(p));
        route(81, p -> game().onInventoryRefresh(p));
        route(83, GameManager::clearItemSlots);
        route(-123, -114, GameManager::handleDebugNotice);
        // 97 (pushed): a listing of the player's was bought, the silver it brought
        route(97, p -> game().onRefreshView(p));
        // the locked silver exchange (UI 57): offer (-89), take back (-87) and buy with gold (-88)
        // answer the money, then the exchange screen again
        route(-123, -89, NetworkHandler::showWarehouse);
        route(-123, -87, NetworkHandler::showWarehouse);
        route(-123, -88, NetworkHandler::showWarehouse);

        // ---- events, rewards, rankings, titles, arena, duels ----
        route(-10, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.WheelDialog) {
                ((com.tordanor.narutoninjasaga.ui.WheelDialog) game().currentScene).readState(p);
            }
        });
        route(-11, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.WheelDialog) {
                com.tordanor.narutoninjasaga.ui.WheelDialog wheel = (com.tordanor.narutoninjasaga.ui.WheelDialog) game().currentScene;
                // The target sector comes before the state in -11, so it must be read first.
                wheel.targetSector = p.readByte();
                wheel.readState(p);
            }
        });
        route(72, p -> game().onMoveStateUpdate(p));
        route(74, p -> game().loadItemsAndStats(p));
        // -24 {level} the craft (UI 86's second tab): the bag rows it changed; 80 (pushed) the hero's
        // vitality (the client's moveCount) after the server took some, as for the craft
        route(-24, GameManager::loadItems);
        route(80, GameManager::updateExperience);
        // -87 (sent on entering the map, then every 300 s): the daily tasks, leader and the login
        // gifts waiting, whose count above 0 shows the HUD's gift button (6009 -> UI 89)
        route(-87, p -> game().handleWorldInfo(p));
        route(-22, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ShopPanel
                    && ((com.tordanor.narutoninjasaga.ui.ShopPanel) game().currentScene).listsClans()) {
                game().updateRankPercent(p);
            } else {
                game().updateRankList(p);
            }
        });
        route(-53, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ItemListDialog) {
                game().updateRankEntries(p);
            } else {
                game().openRankDialog(p);
            }
        });
        route(-123, -85, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ItemGridPanel) {
                ((com.tordanor.narutoninjasaga.ui.ItemGridPanel) game().currentScene).select(p.readByte(), p.readByte());
            }
        });
        // -123/-93 an announcement typed in UI 53 (InfoPanel): {str sender, str text} in the notices
        route(-123, -93, GameManager::handleDebugNotice);
        route(-123, -57, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ShopPanel) {
                ((com.tordanor.narutoninjasaga.ui.ShopPanel) game().currentScene).loadEntries(p);
            }
        });

        // duels: 32 another player asks for one (a confirm), -123/-101 the accepted duel starts for
        // both, 20 (pushed) its result; the arena's duels (UI 49): -123/-40 one of them and the
        // list of duels, -7 watch one (its map)
        route(32, p -> game().handleLevelNotice(p));
        route(-123, -101, p -> game().handlePairing(p));
        route(20, p -> game().handleBattleStart(p));
        route(-123, -40, p -> game().dispatchAction(p));
        route(-7, NetworkHandler::enterMap);
        // -93 {asker} another player asks for a duel in the arena (by the name typed in UI 51): a
        // confirm, 2998 accepts with 85, 2999 refuses with 84
        route(-93, p -> {
            GameManager.lastPacket = p.readString();
            scene().showConfirm(GameManager.lastPacket + GameText.arenaDuelRequestSuffix, GameText.systemTitle, 2998, 2999, game());
        });
        // -92 {i32 bet} silver bet on the hero's duel (UI 52), -33 {name, s16 item, i32 amount} the item
        // given to a player (UI 73, which stays open till this answer): both answer the money and slots
        route(-92, p -> game().applyStateUpdate(p));
        route(-33, p -> {
            game().applyStateUpdate(p);
            GameClient client = GameData.getInstance().messageBox;
            // The give dialog stays open until this answer arrives. It is closed only if it is
            // still on top.
            if (client.currentScene instanceof com.tordanor.narutoninjasaga.ui.MessageDialog2) {
                client.closeScreen(client.currentScene);
            }
        });
        // -123/-83 claim the top-up points' reward (UI 58): the points left, in the dialog again
        route(-123, -83, p -> {
            GameClient client = GameData.getInstance().messageBox;
            // Every screen is closed so the new InfoDialog, built from the rest of the packet, is
            // the only one shown.
            client.closeAll();
            client.showScreen(new com.tordanor.narutoninjasaga.ui.InfoDialog(client, p));
        });

        // the spin's missions (UI 88): -123/-95 spin, the mission drawn is done and the rank, group
        // and reward after it; -123/-96 claim the reward, the whole state again
        route(-123, -95, p -> {
            GameManager.handleRemoveSkill(p);
            GameManager.handleSkillRefresh(p);
        });
        route(-123, -96, GameManager::handleSkillAdd);

        // -123/-17 the items of a slot screen (CraftMenu UI 76, SkillBoard 65, QuestBoard 67, AiPanel 80,
        // CollectionPanel 100, OptionMenuDialog 60-63, 68-71, 78): the main item changed and the bag
        // slots used up; the screen's slots are emptied (its items are in the bag again or used up)
        route(-123, -17, p -> {
            game().onSkillUpdate(p);
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.SlotScreen) {
                com.tordanor.narutoninjasaga.ui.SlotScreen screen = (com.tordanor.narutoninjasaga.ui.SlotScreen) game().currentScene;
                // The slot screen is cleared after onSkillUpdate has read the packet, so its old
                // items are not shown twice.
                java.util.Arrays.fill(screen.slots, null);
                screen.mainSlots[0] = null;
            }
        });

        // -123/-84 go on from the login reward screen (UI 89): the bag slots of the items claimed
        route(-123, -84, GameManager::loadItems);

        // ---- in-game menus, server notices, account protection, gift code ----
        route(-123, -110, p -> scene().showMessage(p.readString()));
        route(-123, -47, p -> {
            GameClient scene = scene();
            // An open SaveSlotDialog is replaced rather than stacked, so only one is up at a time.
            if (scene.currentScene instanceof SaveSlotDialog) {
                scene.closeScreen(scene.currentScene);
            }
            scene.showScreen(new SaveSlotDialog(scene, p));
        });
        // notices: {str text, i8 style, i32 seconds, s16 button id, i8 action} in a CountdownDialog
        route(89, p -> {
            GameClient scene = scene();
            CountdownDialog box = scene.showMessage(p.readString());
            box.style = p.readByte();
            box.totalSeconds = p.readInt();
            // The start time is in whole seconds, like totalSeconds, so the countdown compares
            // like units.
            box.startTime = (int) (Log.now() / 1000L);
            // The default buttons are removed so the only button left carries the id the server
            // sent.
            box.objects.removeIf(o -> o instanceof Button);
            // The button id is read after the seconds and before the action byte, matching the
            // packet's field order.
            box.createLeftButton(GameText.confirmLabel, p.readShort());
            box.action = p.readByte();
        });
        // {str text (lines split at newlines), s16 button id}
        route(90, p -> {
            GameClient scene = scene();
            TextDialog box = new TextDialog(p.readString().split("\n"), scene, p.readShort());
            // One level above the open screen so the dialog draws over it. This assumes some
            // screen is open.
            box.depth = (byte) (scene.currentScene.depth + 1);
            scene.showScreen(box);
        });
        // {str text, str hint, i8 request id}: the answer is sent under the request id
        route(91, p -> {
            GameClient scene = scene();
            TextInputDialog box = new TextInputDialog(p.readString(), scene);
            box.title2 = p.readString();
            // The answer goes back under this id, not under 91.
            box.serverId = p.readByte();
            box.depth = (byte) (scene.currentScene.depth + 1);
            scene.showScreen(box);
        });
        route(92, p -> scene().showScreen(new MessageDialog3(p.readString(), scene())));
        // {s16 x, s16 y, str text} a text box over the open screen
        route(93, p -> Stage.showPanel(scene().currentScene, new ListPopup(p.readShort(), p.readShort(), scene().currentScene, p.readString())));
        // the text the map shows in a MessageDialog once no other screen is open
        route(94, p -> game().chatText = p.readString());

    }

    static void dispatch(Packet packet) throws Exception {
        // Only in -125..-122 is the sub byte consumed here, before the reader sees the packet. An
        // id with no route is skipped without reading.
        int sub = packet.type <= -122 && packet.type >= -125 ? packet.readByte() : 0;
        Reader reader = ROUTES.get(key(packet.type, sub));
        if (reader != null) {
            reader.read(packet);
        }
    }

    private static void showCharacters(Packet packet) throws Exception {
        GameData data = GameData.getInstance();
        // The pending count is reset each time a character list arrives.
        GameData.pendingCount = 0;
        // A list screen already up is reused, so the answer to create-a-character refreshes it
        // instead of opening a second one.
        SquadSelectScreen select = data.messageBox instanceof SquadSelectScreen
                ? (SquadSelectScreen) data.messageBox : new SquadSelectScreen();
        select.loadTeams(packet);
        data.setScene(select);
        select.hideLoading();
    }

    private static void showWarehouse(Packet packet) throws Exception {
        GameManager.reloadAll(packet);
        game().handlePacket(packet);
    }

    private static void exchanged(Packet packet) {
        Stage screen = game().currentScene;
        // Closing the bag or storage screen first returns its held items. The money and slots from
        // the packet then apply to the bag as it stands.
        if (screen instanceof com.tordanor.narutoninjasaga.ui.ItemStorageScreen || screen instanceof com.tordanor.narutoninjasaga.ui.ItemBagScreen) {
            ((com.tordanor.narutoninjasaga.ui.BaseDialog) screen).onClose();
        }
        game().applyStateUpdate(packet);
    }

    private static void enterMap(Packet packet) throws Exception {
        // The map is loaded before the game scene is set, so the scene is never shown with the
        // previous map.
        game().loadMap(packet);
        GameData.getInstance().setScene(game());
    }

    /** A market answer (98 buy, -19 take back): the player's silver, then the changed bag slots. */
    private static void marketChanged(Packet packet) {
        game().onRefreshView(packet);
        GameManager.applyItemUpdates(packet);
    }

    /** The answer to 99: the chosen item is listed, so the market screen no longer holds it. */
    private static void marketListed(Packet packet) {
        // Every ShopScreen in the stack is cleared, not only the top one.
        for (Object screen : game().screenStack) {
            if (screen instanceof ShopScreen) {
                ((ShopScreen) screen).selectedItem = null;
            }
        }
        marketChanged(packet);
    }

    private static void post(Runnable r) {
        // Gdx.app is null without a running libGDX application, and then the task runs at once on
        // the calling thread.
        if (Gdx.app != null) {
            Gdx.app.postRunnable(r);
        } else {
            r.run();
        }
    }
}
