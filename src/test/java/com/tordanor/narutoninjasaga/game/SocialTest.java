package com.tordanor.narutoninjasaga.game;

import static com.tordanor.narutoninjasaga.game.StandIn.onUi;
import static com.tordanor.narutoninjasaga.game.StandIn.serverLog;
import static com.tordanor.narutoninjasaga.game.StandIn.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.ChannelSettingsScreen;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.ChatRecord;
import com.tordanor.narutoninjasaga.ui.ChoiceMenu;
import com.tordanor.narutoninjasaga.ui.CountdownDialog;
import com.tordanor.narutoninjasaga.ui.DataBoardDialog;
import com.tordanor.narutoninjasaga.ui.GameController;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemData;
import com.tordanor.narutoninjasaga.ui.ItemInfo2;
import com.tordanor.narutoninjasaga.ui.ListDialog2;
import com.tordanor.narutoninjasaga.ui.ListEntry2;
import com.tordanor.narutoninjasaga.ui.MailDetail;
import com.tordanor.narutoninjasaga.ui.MailPanel;
import com.tordanor.narutoninjasaga.ui.Member;
import com.tordanor.narutoninjasaga.ui.MenuPanel;
import com.tordanor.narutoninjasaga.ui.MessageBox;
import com.tordanor.narutoninjasaga.ui.MessageDialog2;
import com.tordanor.narutoninjasaga.ui.MessageLog;
import com.tordanor.narutoninjasaga.ui.SaveEntry;
import com.tordanor.narutoninjasaga.ui.ScrollableList;
import com.tordanor.narutoninjasaga.ui.SocialPanel;
import com.tordanor.narutoninjasaga.ui.SocialScreen;
import com.tordanor.narutoninjasaga.ui.SortedLabel;
import com.tordanor.narutoninjasaga.ui.TabPage;
import com.tordanor.narutoninjasaga.ui.TextField;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Chat, the player menu, party, friends and enemies, invitations: the headless client (Aki) against
 * a second player (Ben), a raw socket client speaking the wire protocol, on the same map of the
 * stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SocialTest {
    /**
     * Ben's connection, opened once in start() and shared by every test; the arena test at Order
     * 15 closes it, so tests ordered after it do not use Ben's socket.
     */
    static Other ben;

    /**
     * Logs Aki in first so the map exists before Ben enters it; Ben is only usable once he shows
     * up in Aki's player table.
     */
    @BeforeAll
    static void start() throws Exception {
        StandIn.enterGame("socialtester", "Aki");
        ben = new Other("socialben", "Ben");
        waitFor("Ben on Aki's map", () -> game().playerById(ben.id) != null);
        // the map-load bar fills as the scene updates, which the headless application doesn't run
        onUi(() -> {
            // Calls update until activeDialog is null, which only ends once the map-load dialog
            // has filled and closed itself; until then the scenes the tests expect are not
            // current.
            while (game().activeDialog != null) {
                game().activeDialog.update();
            }
        });
    }

    /**
     * Closes Ben's socket even if the arena test already closed it; Socket.close on a closed
     * socket has no effect.
     */
    @AfterAll
    static void stop() throws Exception {
        ben.socket.close();
    }

    /**
     * Every call reads the singleton again rather than caching it.
     */
    static GameManager game() {
        return GameManager.getInstance();
    }

    /**
     * Scans every stored chat record for one on the given channel from the given sender, matching
     * the text with endsWith so a stored message carrying extra text before the line still counts;
     * it returns false when the store is empty.
     */
    static boolean chatHas(int type, String sender, String text) {
        for (Object o : ChannelStore.records) {
            ChatRecord r = (ChatRecord) o;
            if (r.channelType == type && r.sender.equals(sender) && r.message.endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks a button of the confirm box that is open. */
    static void answerConfirm(int id) throws Exception {
        // Waits first because a confirm opens only once the server's packet has been handled; the
        // id passed picks which button the event stands for, e.g. 2994 accepts a party invite.
        waitFor("a confirm", () -> game().currentScene instanceof CountdownDialog);
        onUi(() -> ((CountdownDialog) game().currentScene).handleEvent(new ActionEvent(id, 0, 0, 0, 0, null, null), 0, 0));
    }

    /** Opens the player menu on another player and picks the row of the action code, as a tap does. */
    static void playerMenu(com.tordanor.narutoninjasaga.ui.GameData player, int code) throws Exception {
        // showPlayerMenu and ChoiceMenu.actions are private, so both are reached by reflection;
        // actions holds the action code of each row in row order.
        Method menu = GameManager.class.getDeclaredMethod("showPlayerMenu", com.tordanor.narutoninjasaga.ui.GameData.class);
        menu.setAccessible(true);
        Field actions = ChoiceMenu.class.getDeclaredField("actions");
        actions.setAccessible(true);
        onUi(() -> {
            try {
                // syncNames runs first because the menu's title comes from the clan name, which
                // otherwise only a frame sets.
                com.tordanor.narutoninjasaga.ui.GameData.getInstance().syncNames(); // as each frame does: title is the clan
                menu.invoke(game(), player);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ChoiceMenu choices = onUi(() -> (ChoiceMenu) game().currentScene);
        int[] codes = (int[]) actions.get(choices);
        // The row index is the position of the code in actions, e.g. codes {57, 58, 61} and code
        // 58 give row 1; a code the menu does not offer gives -1.
        WorldTest.pick(choices, Arrays.stream(codes).boxed().toList().indexOf(code));
        onUi(() -> {
            for (int i = 0; i < 3; i++) {
                choices.update(); // a picked row runs on the third frame after the tap
            }
        });
    }

    /**
     * Action 58 turns on the vendetta, which the client holds as attackRange equal to Ben's id; -1
     * means none.
     */
    @Test
    @Order(0)
    void aVendettaFromThePlayerMenuIsOnForBothUntilOneLeavesTheMap() throws Exception {
        playerMenu(game().playerById(ben.id), 58);
        waitFor("Aki's vendetta on Ben", () -> com.tordanor.narutoninjasaga.ui.GameData.getInstance().attackRange == ben.id);
        // An empty text matches any payload, so this takes the next packet 19 Ben receives,
        // whatever it holds.
        ben.await(19, "");
        // Ben's hp is read before the cast so the hit can be seen as any drop below it.
        int hp = onUi(() -> game().playerById(ben.id).curHp);
        onUi(() -> GameManager.sendCast((Skill) game().hotkeySkills.elementAt(0), game().playerById(ben.id)));
        waitFor("Aki's hit on Ben", () -> game().playerById(ben.id).curHp < hp);
        ben.send(48, w -> { }); // Ben goes home, which leaves the map
        waitFor("the vendetta off", () -> com.tordanor.narutoninjasaga.ui.GameData.getInstance().attackRange == -1);
        // After leaving, Ben must return to the map, since later tests look him up with
        // playerById.
        ben.await(77, "");
        waitFor("Ben back on Aki's map", () -> game().playerById(ben.id) != null);
    }

    @Test
    @Order(1)
    void nearbyChatGoesBothWaysAndAnEmptyLineSendsNothing() throws Exception {
        onUi(() -> {
            // Channel 0 is selected explicitly because the channel choice persists on the shared
            // chat data between tests.
            game().chatData.selectChannel((byte) 0); // nearby, whatever an earlier test chose
            game().chatBox.setText("hello Ben");
            // Key code 66 is handled as Enter in the chat box, which sends its text.
            new com.tordanor.narutoninjasaga.ui.InputHandler(null, 0).keyDown(66); // Enter in the box
        });
        ben.await(21, "hello Ben");
        waitFor("the line in the stand-in's log", () -> serverLog.contains("packet 21 from socialtester"));
        // The count is taken only after the first send shows in the log, so it includes it.
        long sent = serverLog.stream().filter(l -> l.equals("packet 21 from socialtester")).count();
        onUi(() -> {
            game().chatBox.setText("");
            // The same send path, code 1042, now with an empty box; Ben's line is awaited next,
            // which gives any packet from this send time to reach the log before the second count.
            game().onMessage(1042, null, game().chatBox);
        });
        ben.send(21, w -> writeString(w, "hi Aki"));
        waitFor("Ben's line in Aki's chat", () -> chatHas(0, "Ben", "hi Aki"));
        // A nearby line also puts a speech bubble over the sender on the map.
        assertNotNull(onUi(() -> game().playerById(ben.id).speechBubble));
        assertEquals(sent, serverLog.stream().filter(l -> l.equals("packet 21 from socialtester")).count());
    }

    @Test
    @Order(2)
    void worldAndPrivateChatReachTheirChannels() throws Exception {
        // Packet 22 carries a boolean before the text; the world line is expected on channel 8.
        ben.send(22, w -> { w.writeBoolean(false); writeString(w, "to all"); });
        waitFor("world line", () -> chatHas(8, "Ben", "to all"));
        // A private line is written as "/Name: text" and lands on channel 6 at Aki's end.
        ben.send(28, w -> writeString(w, "/Aki: psst"));
        waitFor("private line", () -> chatHas(6, "Ben", "psst"));
        onUi(() -> {
            game().chatData.selectChannel((byte) 6);
            game().chatBox.setText("/Ben: back");
            game().onMessage(1042, null, game().chatBox);
        });
        ben.await(28, "back");
        // the private page keeps one conversation per partner: Aki's own line goes under Ben
        TabPage page = onUi(() -> new TabPage(0, 0, 200, 100, game(), (byte) 1, 5006, 16));
        waitFor("Aki's line in the conversation with Ben", () -> {
            page.selectEntry("Ben");
            return TabPage.currentEntry != null && TabPage.currentEntry.children.containsAll(List.of("Ben: psst", "Aki: back"));
        });
    }

    /**
     * Ordered 11 so Ben already carries the clan Leaf that the info popup is expected to name.
     */
    @Test
    @Order(11) // Ben is in Leaf
    void viewInfoShowsTheOtherPlayersHpAndClan() throws Exception {
        onUi(() -> GameManager.viewCharacter("Ben"));
        waitFor("Ben's info", () -> game().currentScene instanceof GameController
                && "Ben".equals(((GameController) game().currentScene).player.displayName));
        GameController info = onUi(() -> (GameController) game().currentScene);
        // Ben's maximum hp comes from the info packet, not from Aki's own data.
        assertEquals(100, info.player.maxHp); // the character tab's "HP 60/100"
        // The popup's text lines are private, so they are read by reflection and joined to search
        // for the clan and the labelled name.
        Field lines = com.tordanor.narutoninjasaga.ui.ChoiceDialog2.class.getDeclaredField("lines");
        lines.setAccessible(true);
        assertTrue(String.join(" ", (String[]) lines.get(info.popup)).contains("Leaf"), "the info beside it names Ben's clan");
        assertTrue(info.objects.contains(info.popup), "the info is on the screen");
        assertTrue(String.join(" ", (String[]) lines.get(info.popup)).contains(com.tordanor.narutoninjasaga.text.GameText.infoLabels[3] + " Ben"));
        // Ben's sword offers no "Cất vào" (105), which would take off Aki's own
        onUi(() -> {
            for (Object o : info.getButtons()) {
                if (((ActionEvent) o).id == 5010) {
                    ((ActionEvent) o).source.hoverIndex = Arrays.asList(info.getWornSet()).indexOf(Arrays.stream(info.getWornSet()).filter(i -> i != null).findFirst().get());
                    info.handleEvent((ActionEvent) o, 0, 0);
                }
            }
        });
        // The context menu of another player's item must lack action 105, since that action works
        // on Aki's own worn items.
        assertTrue(!BagTest.hasButton((com.tordanor.narutoninjasaga.ui.ContextMenu) info.selected, 105));
        onUi(() -> game().closeScreen(game().currentScene));
    }

    @Test
    @Order(4)
    void aPartyInviteArrivesAsAConfirmAndJoiningFillsBothLists() throws Exception {
        ben.send(41, w -> writeString(w, "Aki"));
        answerConfirm(2994);
        waitFor("Aki's party", () -> game().party.members.size() == 2 && !game().party.isOwner());
        ben.await(40, "Aki");
    }

    /**
     * The unqualified GameData here is the class in this test's own package, not the ui GameData
     * used elsewhere in this file.
     */
    @Test
    @Order(4)
    void thePartyAndNearbyRowsFindTheirHeads() throws Exception {
        // SocialScreen's rows draw the head before the name, level and leader mark
        assertTrue(onUi(() -> game().party.members.stream().allMatch(m -> ((com.tordanor.narutoninjasaga.ui.Member) m).getIcon() == 0)
                && GameData.getInstance().heads[game().playerById(ben.id).headId].icon == 0));
    }

    /**
     * Both the party row's kind and the map player's classId must index the same entry of classes,
     * which has to be named as the test expects.
     */
    @Test
    @Order(5)
    void benMadeOnTheFormsFirstTabIsAKiemInThePartyAndNearbyRows() throws Exception {
        // the create form's tab 0 is named after classes[1]; the rows name the class they read
        ItemInfo2[] classes = GameData.getInstance().classes;
        Member row = onUi(() -> (Member) game().party.members.stream().filter(m -> ((Member) m).name.equals("Ben")).findFirst().get());
        assertEquals("Kiếm", classes[row.kind].name);
        assertEquals("Kiếm", onUi(() -> classes[game().playerById(ben.id).classId].name));
    }

    @Test
    @Order(5)
    void aChallengeFromThePartyPageGoesToThatMember() throws Exception {
        // ItemData 2009 stands for the party list with Ben's row selected; the SocialScreen
        // handles the challenge through the same message code.
        ItemData row = new ItemData(2009);
        onUi(() -> {
            row.select(game().party.members.indexOf(game().party.members.stream().filter(m -> ((Member) m).name.equals("Ben")).findFirst().get()));
            new SocialScreen(game()).onMessage(2009, row, null);
        });
        ben.await(32, "Aki");
        // Ben answers with 84 before the Order 6 test, in which Ben challenges Aki anew.
        ben.send(84, w -> { }); // Ben refuses
    }

    @Test
    @Order(5)
    void aFriendRequestArrivesAsAConfirmAndAcceptingAddsBothSides() throws Exception {
        // Packet 79 asks for friendship; after 2989 accepts, Ben appears in Aki's friends with
        // type 0 and Ben receives 78 naming Aki.
        ben.send(79, w -> writeString(w, "Aki"));
        answerConfirm(2989);
        waitFor("Ben as Aki's friend", () -> game().friends.stream().anyMatch(f -> ((ListEntry2) f).name.equals("Ben") && ((ListEntry2) f).type == 0));
        ben.await(78, "Aki");
        // Blocking then puts Ben on the enemy list, which the client keeps in gifts as SortedLabel
        // entries.
        onUi(() -> GameManager.getInstance().block("Ben"));
        waitFor("Ben on Aki's enemy list", () -> game().gifts.stream().anyMatch(e -> ((SortedLabel) e).label.equals("Ben")));
    }

    @Test
    @Order(6)
    void aChallengeArrivesAsAConfirmAndAcceptingPairsBoth() throws Exception {
        // Accepting with 2987 makes Ben Aki's target, and any packet -123 reaching Ben afterwards
        // is taken as his side of the pairing.
        ben.send(32, w -> writeString(w, "Aki"));
        answerConfirm(2987);
        waitFor("paired with Ben", () -> game().target == game().playerById(ben.id));
        ben.await(-123, "");
    }

    /**
     * Dan is a fresh player so the duel does not depend on Ben's state; the loop casts at most
     * five times, 200 ms apart, and stops early once attackRange is -1, i.e. the duel has ended.
     */
    @Test
    @Order(17)
    void hitsInADuelCountAndTheOneWhoFallsLosesIt() throws Exception {
        Other dan = new Other("socialdan", "Dan");
        waitFor("Dan on Aki's map", () -> game().playerById(dan.id) != null);
        dan.send(32, w -> writeString(w, "Aki"));
        answerConfirm(2987);
        waitFor("paired with Dan", () -> game().target == game().playerById(dan.id));
        com.tordanor.narutoninjasaga.ui.GameData me = com.tordanor.narutoninjasaga.ui.GameData.getInstance();
        Skill skill = onUi(() -> (Skill) game().hotkeySkills.elementAt(0));
        for (int i = 0; i < 5 && me.attackRange != -1; i++) {
            onUi(() -> GameManager.sendCast(skill, game().playerById(dan.id)));
            Thread.sleep(200);
        }
        waitFor("Aki won", () -> me.attackRange == -1 && me.team == 0 && me.emote == 2);
        assertTrue(serverLog.contains("duel Dan Aki result 3"));
        dan.socket.close();
    }

    @Test
    @Order(7)
    void mailWithAnAttachmentGoesToTheOtherAndItsAttachmentIsClaimed() throws Exception {
        // Aki writes to Ben with the first bag item attached, as the compose tab's send button does
        Preferences.delete("arr_mail_receiver" + com.tordanor.narutoninjasaga.ui.GameData.getInstance().playerId); // no one written to before
        MailPanel panel = onUi(() -> new MailPanel(game()));
        int silver = onUi(() -> com.tordanor.narutoninjasaga.ui.GameData.getInstance().silver);
        Item sent = onUi(() -> firstItem());
        onUi(() -> {
            game().showScreen(panel);
            panel.replyTo(null);
            panel.recipientField.setText("Ben");
            panel.titleField.setText("Gift");
            "for you".chars().forEach(c -> panel.messageField.insertText(String.valueOf((char) c))); // typed key by key
            panel.amountField.setText("50");
            panel.attachedItem = sent;
            // The item is taken out of the bag by hand, as attaching does, so the test can later
            // see an attachment come back into the bag.
            com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[sent.index] = null;
            panel.handleEvent(new ActionEvent(1, 0, 0, 0, 0, null, panel), 0, 0);
        });
        ben.await(88, "for you");
        // Silver must drop by 60: the 50 in the amount field plus another 10; attachedItem cleared
        // shows the compose form was reset after sending.
        waitFor("the money left after sending", () -> com.tordanor.narutoninjasaga.ui.GameData.getInstance().silver == silver - 60
                && panel.attachedItem == null);
        // a mail sent, the recipient picker (setEnabled(false)) opens its list of names
        onUi(() -> panel.recipientPickerButton.getButtons().forEach(a -> panel.recipientPickerButton.handleEvent((ActionEvent) a, 0, 0)));
        assertTrue(onUi(() -> panel.popup instanceof ListDialog2));
        // Fires button 2000 of the picker list with hoverIndex 0, which picks the newest row into
        // the recipient field.
        onUi(() -> panel.popup.getButtons().stream().filter(a -> ((ActionEvent) a).id == 2000).forEach(a -> {
            ((ActionEvent) a).source.hoverIndex = 0; // the newest row
            panel.popup.handleEvent((ActionEvent) a, 0, 0);
        }));
        assertEquals("Ben", onUi(() -> panel.recipientField.getText()));

        // Ben writes back with his first bag item (slot 0); Aki opens the mail and takes it
        ben.send(87, w -> { writeString(w, "Thanks"); writeString(w, "Aki"); writeString(w, "potions"); w.writeInt(0); w.writeShort(0); });
        waitFor("Ben's mail in Aki's inbox", () -> game().mails.size() == 1 && ((SaveEntry) game().mails.get(0)).detail != null);
        SaveEntry mail = onUi(() -> (SaveEntry) game().mails.get(0));
        assertEquals("Ben", mail.name);
        // The mail's title is kept in the entry's guild field.
        assertEquals("Thanks", mail.guild);
        // The attachment's id is read before claiming so the bag can be searched for an item with
        // the same id afterwards.
        int id = mail.detail.id;
        // 1003 claims the attachment; the mail goes inactive and the item appears in Aki's
        // inventory.
        onUi(() -> new MailDetail(0, 0, 0, panel, mail).handleEvent(new ActionEvent(1003, 0, 0, 0, 0, null, null), 0, 0));
        waitFor("the attachment in Aki's bag", () -> !mail.isActive() && Arrays.stream(com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory)
                .anyMatch(i -> i != null && i.id == id));
    }

    @Test
    @Order(8)
    void aMailWithAnAttachmentIsNotDeletedBeforeItIsClaimed() throws Exception {
        // This mail carries an amount of 5 and slot -1, so its attachment is the amount alone.
        ben.send(87, w -> { writeString(w, "More"); writeString(w, "Aki"); writeString(w, ""); w.writeInt(5); w.writeShort(-1); });
        waitFor("Ben's second mail", () -> game().mails.stream().anyMatch(m -> ((SaveEntry) m).guild.equals("More")));
        long deletes = serverLog.stream().filter(l -> l.equals("packet 88 from socialtester")).count();
        SaveEntry mail = onUi(() -> (SaveEntry) game().mails.get(0));
        // 2002 asks to delete the mail; with its attachment unclaimed no packet 88 may be sent and
        // both mails stay in the inbox.
        onUi(() -> new MailDetail(0, 0, 0, new MailPanel(game()), mail).handleEvent(new ActionEvent(2002, 0, 0, 0, 0, null, null), 0, 0));
        Thread.sleep(300);
        assertEquals(deletes, serverLog.stream().filter(l -> l.equals("packet 88 from socialtester")).count());
        assertEquals(2, onUi(() -> game().mails.size()));
    }

    @Test
    @Order(8)
    void aMailThatIsNotSentSaysWhy() throws Exception {
        // to a name no hero has, through the compose tab's send button
        MailPanel panel = onUi(() -> new MailPanel(game()));
        onUi(() -> {
            game().showScreen(panel);
            panel.replyTo(null);
            panel.recipientField.setText("Nobody");
            panel.titleField.setText("Hi");
            // The send button with a recipient no hero has; the refusal arrives as a countdown
            // dialog, which is closed along with the panel so later tests start from the map.
            panel.handleEvent(new ActionEvent(1, 0, 0, 0, 0, null, panel), 0, 0);
        });
        waitFor("the refusal", () -> game().currentScene instanceof CountdownDialog);
        onUi(() -> game().closeScreen(game().currentScene));
        onUi(() -> game().closeScreen(panel));
        // to oneself, and more silver than Ben has with the fee
        ben.send(87, w -> { writeString(w, "Hi"); writeString(w, "Ben"); writeString(w, ""); w.writeInt(0); w.writeShort(-1); });
        ben.await(-123, "chính mình");
        ben.send(87, w -> { writeString(w, "Hi"); writeString(w, "Aki"); writeString(w, ""); w.writeInt(3_000_000); w.writeShort(-1); });
        ben.await(-123, "lệ phí");
    }

    /**
     * Runs before Order 9 because the same message 1066 opens the board instead of this form once
     * Aki has a clan.
     */
    @Test
    @Order(8) // before Aki founds a clan
    void anEmptyClanNameIsRefusedWithAMessage() throws Exception {
        onUi(() -> game().onMessage(1066, null, null));
        waitFor("the form that founds a clan", () -> game().currentScene instanceof MessageDialog2);
        // 102 submits the form with its name field still empty.
        onUi(() -> game().currentScene.handleEvent(new ActionEvent(102, 0, 0, 0, 0, null, game().currentScene), 0, 0));
        waitFor("the refusal", () -> game().currentScene instanceof CountdownDialog);
        onUi(() -> game().closeScreen(game().currentScene));
    }

    @Test
    @Order(9)
    void theClanButtonFoundsAClanAndShowsItsBoard() throws Exception {
        onUi(() -> game().onMessage(1066, null, null)); // the HUD's clan button: 122 {54}
        waitFor("the form that founds a clan", () -> game().currentScene instanceof MessageDialog2);
        onUi(() -> {
            MessageDialog2 form = (MessageDialog2) game().currentScene;
            for (Object o : form.objects) {
                // Every text field except those of inputType 1 gets "Leaf", so the name field is
                // filled whatever its position in the form.
                if (o instanceof TextField && ((TextField) o).inputType != 1) {
                    ((TextField) o).setText("Leaf");
                }
            }
            form.handleEvent(new ActionEvent(102, 0, 0, 0, 0, null, form), 0, 0);
        });
        // Role 5 is what the client holds for the founder of the new clan.
        waitFor("Aki leads Leaf", () -> com.tordanor.narutoninjasaga.ui.GameData.getInstance().clan != null
                && com.tordanor.narutoninjasaga.ui.GameData.getInstance().clan.name.equals("Leaf")
                && com.tordanor.narutoninjasaga.ui.GameData.getInstance().clan.role == 5);
        waitFor("the clan board", () -> game().currentScene instanceof DataBoardDialog);
        onUi(() -> game().closeScreen(game().currentScene));
        ben.await(-123, "Leaf"); // Ben, on the map, gets the new tag too
    }

    @Test
    @Order(10)
    void aClanInviteFromThePlayerMenuReachesTheOtherAndJoiningTagsHim() throws Exception {
        // Action 61 on the player menu sends the clan invite, which Ben receives as a -123 packet
        // containing the clan name.
        playerMenu(game().playerById(ben.id), 61);
        ben.await(-123, "Leaf");
        // Ben's reply is sub-type -100 naming Aki, which joins him to Leaf.
        ben.send(-123, w -> { w.writeByte(-100); writeString(w, "Aki"); });
        waitFor("Ben in Leaf on Aki's map", () -> game().playerById(ben.id).clan != null
                && game().playerById(ben.id).clan.name.equals("Leaf"));
        Field lines = com.tordanor.narutoninjasaga.ui.TextPanel.class.getDeclaredField("lines");
        lines.setAccessible(true);
        onUi(() -> game().onMessage(1066, null, null));
        waitFor("the clan board", () -> game().currentScene instanceof DataBoardDialog);
        // The board's text lines are private on TextPanel and read by reflection; both members'
        // names must appear.
        String board = String.join("\n", (String[]) lines.get(onUi(() -> game().currentScene)));
        assertTrue(board.contains("Aki") && board.contains("Ben"), board);
        onUi(() -> game().closeScreen(game().currentScene));
    }

    @Test
    @Order(11)
    void askingToJoinAClanArrivesAsAConfirmAndTheTagFollowsTheMemberToAMap() throws Exception {
        // Cid is closed in finally so a failed wait does not leave a third player on the map for
        // later tests.
        Other cid = new Other("socialcid", "Cid");
        try {
            waitFor("Cid on Aki's map", () -> game().playerById(cid.id) != null);
            // Sub-type -104 asks Aki to join her clan; 2985 accepts and Cid is tagged Leaf on
            // Aki's map.
            cid.send(-123, w -> { w.writeByte(-104); writeString(w, "Aki"); });
            answerConfirm(2985);
            waitFor("Cid in Leaf", () -> game().playerById(cid.id).clan != null && game().playerById(cid.id).clan.name.equals("Leaf"));
            cid.await(-123, "Leaf");
        } finally {
            cid.socket.close();
        }
        // Ben leaving for home and coming back checks that the tag is sent with a player entering
        // the map, not only when the clan changes.
        ben.send(48, w -> { }); // Ben comes to the map again: his clan tag comes with him
        ben.await(-123, "Leaf");
        waitFor("Ben in Leaf on his return", () -> game().playerById(ben.id) != null && game().playerById(ben.id).clan != null);
    }

    @Test
    @Order(11)
    void aNewClansTagReachesThePlayersWhoSeeTheFounder() throws Exception {
        Other dan = new Other("socialdan", "Dan");
        try {
            waitFor("Dan on Aki's map", () -> game().playerById(dan.id) != null);
            // Sub-type -92 founds the clan Sand for Dan, and the tag must reach Aki, who sees him.
            dan.send(-123, w -> { w.writeByte(-92); writeString(w, "Sand"); });
            waitFor("Dan in Sand on Aki's map", () -> game().playerById(dan.id).clan != null && game().playerById(dan.id).clan.name.equals("Sand"));
        } finally {
            dan.socket.close();
        }
    }

    @Test
    @Order(12)
    void askingToJoinAPartyArrivesAtItsLeaderAsAConfirm() throws Exception {
        // Aki leaves Ben's party and the group tab's join row asks Ben again
        new Packet((byte) 44).send();
        waitFor("Aki alone", () -> game().party.members.isEmpty());
        onUi(() -> game().joinGroup("Ben"));
        ben.await(39, "Aki");
        // Per the test's own wording, Ben's packet 39 here refuses Aki's request, and the later 39
        // asks to join Aki's party.
        ben.send(39, w -> writeString(w, "Aki")); // Ben refuses
        // Ben leaves too; Aki leads a party of her own and Ben asks to join it
        ben.send(44, w -> { });
        // Packet 41 sent without a name makes Aki the leader of a one-member party.
        new Packet((byte) 41).send();
        waitFor("Aki leads a party", () -> game().party.members.size() == 1 && game().party.isOwner());
        ben.send(39, w -> writeString(w, "Aki"));
        answerConfirm(2996);
        waitFor("Ben in Aki's party", () -> game().party.members.size() == 2 && game().party.isOwner());
        // After 2996 accepts, Ben receives packet 38 naming himself.
        ben.await(38, "Ben");
    }

    @Test
    @Order(13)
    void aVoiceMessageOfAnotherPlayerIsReadAndDecoded() throws Exception {
        // The route for packet 75 is wrapped so the test can hold the packet and watch how far its
        // stream has been read, then restored in finally so other tests see the original reader.
        Packet[] heard = new Packet[1];
        NetworkHandler.Reader voice = NetworkHandler.ROUTES.get(NetworkHandler.key(75, 0));
        NetworkHandler.ROUTES.put(NetworkHandler.key(75, 0), p -> {
            heard[0] = p;
            voice.read(p);
        });
        try {
            java.io.ByteArrayOutputStream pcm = new java.io.ByteArrayOutputStream();
            // 640 zero bytes deflated form the sound payload; the packet carries its compressed
            // length as an int before the bytes.
            try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(pcm)) {
                z.write(new byte[640]);
            }
            ben.send(75, w -> { w.writeInt(pcm.size()); w.write(pcm.toByteArray()); });
            // the map and premium flag are read at once, the sound by the loader's thread
            waitFor("the voice message read to its end", () -> heard[0] != null && available(heard[0]) == 0);
        } finally {
            NetworkHandler.ROUTES.put(NetworkHandler.key(75, 0), voice);
        }
    }

    @Test
    @Order(14)
    void theChatFramesSettingsButtonOpensTheChannelSettingsAndTheMenuPanelTheFriends() throws Exception {
        // 1049 opens the channel settings; 1062 on a menu panel then opens the friends panel.
        onUi(() -> game().onMessage(1049, null, null));
        waitFor("the channel settings", () -> game().currentScene instanceof ChannelSettingsScreen);
        onUi(() -> game().closeScreen(game().currentScene));
        MenuPanel panel = onUi(() -> new MenuPanel(game()));
        onUi(() -> {
            game().showScreen(panel);
            panel.handleEvent(new ActionEvent(1062, 0, 0, 0, 0, null, panel), 0, 0);
        });
        waitFor("the friends panel", () -> game().currentScene instanceof SocialPanel);
        onUi(() -> game().closeScreen(game().currentScene));
    }

    @Test
    @Order(15)
    void anArenaDuelRequestArrivesAsAConfirmAndAcceptingPairsBoth() throws Exception {
        // Closing Ben's socket takes him off the map and ends the duel from the challenge, so a
        // new pairing is possible.
        ben.socket.close(); // leaving ends the duel of the challenge
        waitFor("Ben gone", () -> game().playerById(ben.id) == null);
        Other cid = new Other("socialcid", "Cid");
        waitFor("Cid on Aki's map", () -> game().playerById(cid.id) != null);
        cid.send(-93, w -> writeString(w, "Aki"));
        // The dialog's text must start with Cid so an unrelated countdown dialog is not answered
        // by mistake.
        waitFor("the arena duel's confirm", () -> game().currentScene instanceof CountdownDialog
                && ((CountdownDialog) game().currentScene).text.startsWith("Cid"));
        answerConfirm(2998);
        waitFor("paired with Cid", () -> game().target == game().playerById(cid.id));
        // An empty text takes the next -123 packet of any content that Cid receives.
        cid.await(-123, "");
        cid.socket.close();
    }

    @Test
    @Order(17)
    void joinOnTheHerosOwnDuelInTheDuelListSendsNothing() throws Exception {
        // Builds a packet -123 by hand: sub-type -40, 60 seconds, the shown duel "Cid - Aki", then
        // 2 duels, Ben against Dan and Cid against Aki, each with result 0.
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(b);
        w.writeByte(-40); // the arena's duel list: seconds left, the duel shown, then each duel's two players and result
        w.writeInt(60);
        writeString(w, "Cid - Aki");
        w.writeByte(2);
        for (String first : new String[] {"Ben", "Cid"}) {
            writeString(w, first);
            writeString(w, first.equals("Ben") ? "Dan" : "Aki");
            w.writeByte(0);
        }
        onUi(() -> {
            // Dispatched directly on the UI thread, as if received, so no server is involved.
            NetworkHandler.dispatch(new Packet((byte) -123, b.toByteArray()));
            return null;
        });
        assertTrue(onUi(() -> game().currentScene instanceof com.tordanor.narutoninjasaga.ui.DuelListScreen));
        // Row 1 is the Cid against Aki duel, the hero's own; the busy flag staying false is read
        // as no request having been sent.
        onUi(() -> game().currentScene.onMessage(2005, new com.tordanor.narutoninjasaga.ui.ItemData(1), null));
        assertTrue(!GameData.getInstance().busy);
        onUi(game()::clearDialogs);
    }

    @Test
    @Order(16)
    void theChatBarAndTheMessageWindowShowTheNewestLine() throws Exception {
        // The scroll lists and row lists are private, so all four fields are opened by reflection
        // before reading them.
        Field list = ChannelStore.class.getDeclaredField("list");
        Field lines = ChannelStore.class.getDeclaredField("lines");
        Field pageList = TabPage.class.getDeclaredField("list");
        Field pageRows = TabPage.class.getDeclaredField("rows");
        for (Field f : new Field[] {list, lines, pageList, pageRows}) {
            f.setAccessible(true);
        }
        int[] shown = onUi(() -> {
            for (int i = 0; i < 12; i++) {
                // Twelve lines are more than either view shows, so both must scroll.
                ChannelStore.addMessage(0, "Aki", "line " + i);
            }
            ChannelStore bar = game().battleView2;
            bar.prepare(); // as the next frame does
            TabPage page = new TabPage(0, 0, 200, 128, game(), (byte) 0, 5006, 16); // the window's first tab
            page.update();
            // per view: the first row shown, the rows it holds, the rows there are
            return new int[] {((ScrollableList) list.get(bar)).index, bar.height / 12, ((List<?>) lines.get(bar)).size(),
                    ((ScrollableList) pageList.get(page)).index, 128 / 16, ((List<?>) pageRows.get(page)).size()};
        });
        // The first shown row plus the rows a view holds must equal the rows there are, i.e. the
        // view ends at the newest line: with 20 rows and 5 shown the index must be 15; the page
        // holds 128 / 16 = 8 rows, so with 30 rows its index must be 22.
        assertEquals(shown[2], shown[0] + shown[1]);
        assertEquals(shown[5], shown[3] + shown[4]);
    }

    @Test
    @Order(16)
    void theHudChatBarIsDrawnAndItsSenderMenuStaysOnScreen() throws Exception {
        onUi(() -> {
            for (int i = 0; i < 3; i++) {
                // Three updates stand in for the frames that lay the main panel out.
                game().mainPanel.update(); // as each frame does
            }
        });
        // the HUD's main panel draws its cells (the chat bar among them) only while it fits them
        assertTrue(onUi(() -> game().mainPanel.fitToContent));
        Field list = ChannelStore.class.getDeclaredField("list");
        Field lines = ChannelStore.class.getDeclaredField("lineRecords");
        list.setAccessible(true);
        lines.setAccessible(true);
        onUi(() -> {
            ChannelStore bar = game().battleView2;
            bar.prepare();
            // Ben's nearby line from the Order 1 test must still be among the bar's records for
            // the tap to find it.
            List<?> records = (List<?>) lines.get(bar);
            // a tap on Ben's nearby line
            ((ScrollableList) list.get(bar)).hoverIndex = records.indexOf(records.stream().filter(r -> ((ChatRecord) r).sender.equals("Ben")).findFirst().get());
            // The tap is given as a null event after hoverIndex is set to Ben's row.
            bar.handleEvent(null, 0, 0);
            return null;
        });
        MessageBox menu = onUi(() -> (MessageBox) game().selected);
        // The sender menu's bottom edge, y plus height, must not pass the screen's height.
        assertTrue(menu.y + menu.height <= game().height, "the menu's last row is on the screen");
        onUi(() -> game().removeUnit(menu));
    }

    /**
     * Ordered 2 so Ben is still on the map to send the world line.
     */
    @Test
    @Order(2) // while Ben is on the map
    void aWorldLineIsKeptOnceAndShowsAtTheTop() throws Exception {
        ben.send(22, w -> { w.writeBoolean(false); writeString(w, "heard once"); });
        waitFor("world line", () -> chatHas(8, "Ben", "heard once"));
        // The line must be stored once, not once per path it is shown on.
        assertEquals(1, onUi(() -> ChannelStore.records.stream().filter(r -> ((ChatRecord) r).message.endsWith("heard once")).count()));
        // the coloured line goes to the message line at the top of the screen instead
        Field text = Class.forName("com.tordanor.narutoninjasaga.ui.MessageLine").getField("text");
        text.setAccessible(true);
        assertEquals("Ben: c#white:-loaheard once", text.get(onUi(() -> MessageLog.getInstance().messages.lastElement())));
    }

    /**
     * Reads how many bytes of the packet's stream are still unread.
     */
    static int available(Packet p) {
        try {
            return p.reader.stream.available();
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Returns the first non-null bag slot's item, or null when every slot is empty.
     */
    static Item firstItem() {
        for (Item i : com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory) {
            if (i != null) {
                return i;
            }
        }
        return null;
    }

    /** The second player: a raw socket client that logs in, creates a hero and enters the map. */
    static final class Other {
        /**
         * Ben's, Cid's and Dan's sockets are closed by the tests that made them.
         */
        final Socket socket;
        final DataOutputStream out;
        /**
         * Filled by the reader thread and searched by await from the test thread, so it is a
         * copy-on-write list that can be iterated while packets are added.
         */
        final List<Object[]> received = new CopyOnWriteArrayList<>();
        /**
         * Read from the map-entry reply in the constructor and used with playerById to find the
         * player on Aki's map.
         */
        int id;

        Other(String account, String name) throws Exception {
            socket = new Socket("127.0.0.1", StandIn.port);
            out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        byte type = in.readByte();
                        // Packets 123 and -84 carry exactly 8 bytes and -86 none, with no length
                        // field; every other type reads an unsigned short length first.
                        byte[] b = new byte[type == 123 || type == -84 ? 8 : type == -86 ? 0 : in.readUnsignedShort()];
                        in.readFully(b);
                        received.add(new Object[] {type, b});
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            // A daemon thread so a blocked read does not keep the test JVM alive; it ends when the
            // socket is closed and the read throws.
            reader.setDaemon(true);
            reader.start();
            // The login sequence must go in this order: account, password, hero creation with the
            // given name, then entering the game.
            send(-127, w -> { writeString(w, account); w.writeInt(0); });
            send(-123, w -> { w.writeByte(-76); writeString(w, "secret"); });
            send(-124, w -> { w.writeByte(-128); w.writeByte(0); writeString(w, name); });
            send(-122, w -> { w.writeByte(-127); w.writeByte(0); });
            // The reply -122 holding the name gives the id: two bytes and a UTF string are
            // skipped, then the int that follows is the player's id.
            byte[] info = await(-122, name);
            DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(info));
            d.readByte();
            d.readByte();
            d.readUTF();
            id = d.readInt();
        }

        void send(int type, StandIn.Body body) throws IOException {
            StandIn.send(out, type, body);
        }

        /** Waits for a packet of the type whose payload holds the text. */
        byte[] await(int type, String text) throws Exception {
            // Polls up to 200 times, 50 ms apart, about 10 seconds in all; types are compared as
            // bytes, and a match is removed so the same packet is never returned twice.
            for (int i = 0; i < 200; i++) {
                for (Object[] r : received) {
                    // The payload is decoded as UTF-8 and searched with contains, so an empty text
                    // matches any packet of the type.
                    if ((byte) r[0] == (byte) type && new String((byte[]) r[1], "UTF-8").contains(text)) {
                        received.remove(r);
                        return (byte[]) r[1];
                    }
                }
                Thread.sleep(50);
            }
            throw new AssertionError("no " + type + " with " + text);
        }
    }

    /**
     * Writes a zero byte before the string, which writeUTF then writes as a two-byte length and
     * modified UTF-8 bytes.
     */
    static void writeString(DataOutputStream w, String s) throws IOException {
        w.writeByte(0);
        w.writeUTF(s);
    }
}
