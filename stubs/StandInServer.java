// Stand-in game server: a small local replacement for the game's real server, which can't be had.
// It speaks the client's framing (type, u16 length, payload; zlib frames -80/-128 inflated) and the
// raw movement frames, keeps accounts and characters in memory, answers a log-in with the account's
// characters, creates and selects characters, sends the player's info and a small map, answers
// movement, map changes and server-screen requests. Listens on 127.0.0.1 only.
//
// Run: java stubs/StandInServer.java [port]   (default port 19128, the one stubs/list.txt names)
//
// Server -> client ids (the client's handler routes them, see game/NetworkHandler.java): an answer
// takes the id (and, in the families -125..-122, the sub-command byte) of the request it answers:
// -123/-76 log-in and -124/-128 create answer with the character list, -122/-127 select with the
// player's info and then the map under 127, 127 (map edge) with the next map, 122 (open a server
// screen) with that screen's data. 54 (tap an NPC) is the world part's: the NPC's reply, never a
// map. A wrong password is answered with its message (-123/-110, the server's text), then -86,
// which sends the client back to log in.

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

public final class StandInServer {
    // The client's string table (ui/TextRenderer.CHARSET): a short string is sent as indexes into it.
    static final String CHARSET = " 0123456789+-*='\"\\/_?.,\u02cb\u02ca~\u02c0:;|<>[]{}!@#$%^&*()a\u00e1\u00e0\u1ea3\u00e3\u1ea1\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7bcd\u0111e\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7fghi\u00ed\u00ec\u1ec9\u0129\u1ecbjklmno\u00f3\u00f2\u1ecf\u00f5\u1ecd\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3pqrstu\u00fa\u00f9\u1ee7\u0169\u1ee5\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1vxy\u00fd\u1ef3\u1ef7\u1ef9\u1ef5zwA\u00c1\u00c0\u1ea2\u00c3\u1ea0\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6BCD\u0110E\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6FGHI\u00cd\u00cc\u1ec8\u0128\u1ecaJKLMNO\u00d3\u00d2\u1ece\u00d5\u1ecc\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2PQRSTU\u00da\u00d9\u1ee6\u0168\u1ee4\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0VXY\u00dd\u1ef2\u1ef6\u1ef8\u1ef4ZW";
    static final int MAP_W = 1200, MAP_H = 800;
    // the floor's top: the map below it stays under the HUD (hotkeys, chat bar), what stands on it above
    static final int FLOOR = MAP_H - 120;

    static final class Hero {
        int id, mapId;
        String name;
        byte classIndex, classId;           // the create form's tab (the village) and the class it names: classes[tab % 5 + 1]
        short x = 300, y = 300;
        // on the map: fights, skills, drops, quests
        byte team;                          // PK mode (-15)
        short[] skills = {1, 2, 3};         // learned skills; the first is the main attack
        int questStep = -1;                 // quest 0 ([steps]): -1 not taken, 1 hunting a wolf, 2 done
        Mob gathering;                      // the unit being gathered (8) and since when; 7 ends it
        long gatherSince;

        // the bag, worn items, the warehouse, money (see "items" below: Thing, put, writeItem, writeWorn)
        Thing[] bag = new Thing[36];
        final Thing[] worn = new Thing[24];
        final Thing[] ornaments = new Thing[3];  // bag extensions in use (type 28): 9 more bag slots each
        int silver = 1000, gold = 500000;  // gold: the client's locked silver; the exchange's least offer, 100 gold at 4.000, takes 400.000

        {
            // a new character wears a wooden sword and carries potions, a robe, a stone and darts
            Thing sword = new Thing(8, 1);
            worn[itemType(sword.id)] = sword;
            put(this, new Thing(6, 5));
            put(this, new Thing(7, 5));
            put(this, new Thing(9, 1));
            put(this, new Thing(0, 1));
            put(this, new Thing(5, 5));
            put(this, new Thing(12, 50));
            // elixirs for the transfer (UI 96) and secret-page fragments for the exchange (UI 97)
            put(this, new Thing(171, 3));
            put(this, new Thing(450, 1000));
        }
        // the backup set, the warehouse and its money (silver, gold, scrolls, rubies), hp and
        // chakra (a new character starts hurt, so a potion shows), the potential points and the
        // four stats, the rank (the rank menu opens shops, the warehouse from 4 and the forge from 5)
        final Thing[] backup = new Thing[24];
        Thing[] store = new Thing[36];
        final int[] stored = new int[4];
        int hp = 60, maxHp = 100, mp = 30, maxMp = 50;
        short points = 5;
        final short[] stats = {5, 5, 5, 5};
        byte rank = 5;

        // shops: the trade in progress (the other hero, the silver and bag slots offered, 0 open, 1 locked, 2 agreed)
        Hero tradeWith;
        String tradeAsker;                // the player whose trade invitation (29) waits for 30 or 31
        int tradeSilver, tradeStage;
        List<Thing> tradeOffer = new ArrayList<>();
        int scrolls = 100;                // gold (the client's scrolls): the locked silver exchange is bought with it

        // the forge: single stones to merge, gems, a transfer charm and a +4 sword (see "forge" below)
        {
            for (int i = 0; i < 4; i++) {
                put(this, new Thing(0, 1));
            }
            put(this, new Thing(406, 1));
            put(this, new Thing(406, 1));
            put(this, new Thing(157, 1));
            Thing sword = new Thing(14, 1);
            sword.upgrade = 4;
            put(this, sword);
            silver += 9000; // forge fees
            silver += 2000000; // two secret books (UI 97)
            // two costumes to merge and split, a tag with crystals, a ring to slot with a 658, an eye
            // with its stone, a mount with its shard
            Thing costume = new Thing(600, 1);
            costume.options = "0,5";
            put(this, costume);
            costume = new Thing(601, 1);
            costume.options = "1,3";
            put(this, costume);
            put(this, new Thing(650, 1));
            put(this, new Thing(651, 1));
            put(this, new Thing(651, 1));
            Thing ring = new Thing(11, 1);
            ring.options = "0,4;2,10";
            put(this, ring);
            put(this, new Thing(658, 1));
            put(this, new Thing(916, 1));
            put(this, new Thing(929, 1));
            put(this, new Thing(700, 1));
            put(this, new Thing(926, 1));
            // an eye at +19 with the stone that wakes the next one
            Thing eye = new Thing(916, 1);
            eye.upgrade = 19;
            put(this, eye);
            put(this, new Thing(930, 1));
        }
        int gemTypes;                     // the inlay screen's (UI 87) gem-type expansions, at most 3

        // social: party, friends, enemies, clan, mail
        Party party;
        final Map<String, Byte> friends = new java.util.LinkedHashMap<>(); // 0 friend, 2 asked me
        final List<String> enemies = new ArrayList<>();
        final List<String> invitedBy = new ArrayList<>();
        int shownOn = -1;                // the map whose players were told this hero is there
        final List<Mail> mails = new ArrayList<>();
        Clan clan;
        byte clanRole;                   // 5 leader, 4 deputy, 3 elder, 1 member
        Hero vendetta;                   // the hero this one declared a vendetta on (19)
        short nextMail;

        // events and rewards
        int wheelSpins = 3, wheelPhase, wheelLevel, wheelTurns;   // lucky wheel: spins left, 0 start / 1 go on / 2 claim
        int shellLevel = -1, shellCell, shellTurns, shellBet;       // shell game: level reached (-1 none), cell landed on, the bet
        long exp;                                                   // ranking points
        boolean luckDrawn;                                          // the lucky grid (UI 74): once a day
        int spinRank, spinReward, spinTurns;                        // the spin's missions (UI 88): rank, silver to claim
        java.time.LocalDate loginClaimed;                           // the login reward (UI 89, 75): the day it was claimed, once a day
        final boolean[] spinDone = new boolean[SPIN_MISSIONS.length * 4]; // by mission id - 1
        int vitality = 50;                                          // the client's moveCount: the shell game gives it, its craft (-24) takes it
        {
            put(this, new Thing(160, 10));                          // unlocked crystals, the craft's other cost (CRAFT)
            put(this, new Thing(15, 1));                            // a pet's collar for the pet gear screen (UI 80)
        }
        String duelAsker;                                           // who asked this hero to a duel (32)
        Duel duel;                                                  // the duel it fights

        // account protection, settings
        String protection;
        boolean unlocked;
        long forgotAt;
        final java.util.Set<String> giftCodes = new java.util.HashSet<>();
    }

    /** One connected client: its stream, account and chosen character. */
    static final class Session {
        DataOutputStream out;
        String account;
        Hero hero;
    }

    /** Every connected client, so that players on a map see each other. */
    static final List<Session> sessions = new java.util.concurrent.CopyOnWriteArrayList<>();

    static final class Account {
        String password;
        final List<Hero> heroes = new ArrayList<>();
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static int nextHeroId = 1000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19128;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("stand-in server on 127.0.0.1:" + port);
            Thread notices = new Thread(StandInServer::notices);
            notices.setDaemon(true);
            notices.start();
            while (true) {
                Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            }
        }
    }

    // ---- one connection ----
    static void serve(Socket socket) {
        Session session = new Session();
        sessions.add(session);
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = session.out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                String account = session.account;
                Hero hero = session.hero;
                byte type = in.readByte();
                Hero walker = hero;
                if (walker != null && move(type, in, walker)) {
                    System.err.println("move " + walker.name + " to " + walker.x + "," + walker.y);
                    send(out, 123, w -> { w.writeInt(walker.id); w.writeShort(walker.x); w.writeShort(walker.y); }, true);
                    toMap(walker, 123, w -> { w.writeInt(walker.id); w.writeShort(walker.x); w.writeShort(walker.y); }, true);
                    continue;
                }
                DataInputStream p = new DataInputStream(new java.io.ByteArrayInputStream(body(type, in)));
                if (type == -128 || type == -80) {
                    type = bodyType;
                }
                System.err.println("packet " + type + " from " + account);
                switch (type) {
                    case -127 -> session.account = readString(p);
                    case -123 -> {
                        if (p.readByte() != -76) {
                            others(session, type, p); // the other -123 requests go to the parts
                            continue;
                        }
                        String password = readString(p);
                        Account a;
                        synchronized (accounts) {
                            a = accounts.computeIfAbsent(account == null ? "" : account, k -> new Account());
                            if (a.password == null) {
                                a.password = password;
                            }
                        }
                        if (account == null || account.isEmpty() || !a.password.equals(password)) {
                            // wrong account or password: the server's text, then back to the log-in screen
                            message(out, "Sai tên tài khoản hoặc mật khẩu.");
                            out.writeByte(-86);
                            out.flush();
                        } else {
                            sendHeroes(out, -123, -76, a);
                        }
                    }
                    case -124 -> {
                        Account a = accounts.get(account);
                        p.readByte();
                        byte classIndex = p.readByte();
                        String name = readString(p).trim();
                        if (a != null && !name.isEmpty() && a.heroes.size() < 3) {
                            Hero h = new Hero();
                            synchronized (accounts) {
                                h.id = nextHeroId++;
                            }
                            h.name = name;
                            h.classIndex = classIndex;
                            h.classId = (byte) (classIndex % 5 + 1);
                            a.heroes.add(h);
                        }
                        if (name.isEmpty()) {
                            message(out, "Tên nhân vật không được để trống.");
                        } else if (a != null) {
                            sendHeroes(out, -124, -128, a);
                        }
                    }
                    case -122 -> {
                        Account a = accounts.get(account);
                        if (p.readByte() == -127 && a != null) {
                            int index = p.readByte();
                            if (index >= 0 && index < a.heroes.size()) {
                                Hero chosen = session.hero = a.heroes.get(index);
                                String name = account;
                                send(out, -122, w -> { w.writeByte(-127); myInfo(w, name, chosen); }, false);
                                enterMap(out, 127, chosen);
                                send(out, 88, w -> mailList(w, chosen), false); // the mail kept for the hero
                            }
                        }
                    }
                    case 127 -> {
                        if (hero != null) {
                            hero.mapId = nextMap(hero);
                            hero.x = 300;
                            hero.y = 300;
                            enterMap(out, 127, hero);
                        }
                    }
                    case -38 -> { // the client has loaded the map: its loading bar closes
                        if (hero != null) {
                            send(out, -38, w -> { }, false);
                        }
                    }
                    case 122 -> {
                        byte ui = p.readByte();
                        send(out, 122, w -> { if (ui == 50 && hero != null) warehouse(w, hero); else if (ui == 54 && hero != null) clanScreen(w, hero); else screen(w, ui, p, hero); }, false);
                    }
                    default -> others(session, type, p);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            sessions.remove(session);
            try {
                if (session.hero != null && session.hero.duel != null) {
                    endDuel(session.hero.duel, session.hero);       // leaving a duel loses it (told while on the map)
                }
                if (session.hero != null) {
                    leaveMap(session.hero);
                }
            } catch (IOException e) {
                // the others went away too
            }
        }
    }

    /** A part of the game: answers the requests it knows and returns true, else returns false. */
    interface Handler {
        boolean handle(Session s, byte type, DataInputStream p) throws IOException;
    }

    /** Hands a request to the parts, each reading it from its start (after the type). */
    static void others(Session session, byte type, DataInputStream p) throws IOException {
        for (Handler h : HANDLERS) {
            p.reset();
            if (h.handle(session, type, p)) {
                break;
            }
        }
    }

    static final Handler[] HANDLERS = {
        StandInServer::world, StandInServer::items, StandInServer::forge, StandInServer::shops,
        StandInServer::social, StandInServer::events, StandInServer::menus,
    };

    // ---- on the map: NPCs, monsters, fights, skills, drops, quests, death, auto-play ----
    // Casts 61 {s16 skill, s16 monster} / 62 {s16 skill, i32 player} are answered with the caster's
    // mp and the skill's cooldown; the map is told of the cast (63/64) and of the hit (65 a
    // monster's hp, 66 a player's). A monster that is hit turns on its attacker (68), walks to it
    // (67) and hits back each second; at 0 hp it leaves a drop (69) and another comes 5 s later
    // (70). 59 picks a drop up into the bag. 71 moves the quest tracker. 54 talks to an NPC: its menu (53/5 answer a row) and
    // dialogue (11 accept, 10 decline, 12 close). 48 goes home, 49 revives, -15 sets the PK mode.
    // 8 starts gathering a unit of kind 10, 7 ends it (with an item when its bar has run). The
    // NPC's last row teaches the next skill of [skills]: the new list is pushed as 57.
    static boolean world(Session s, byte type, DataInputStream p) throws IOException {
        Hero h = s.hero;
        if (h == null) {
            return false;
        }
        switch (type) {
            case 61 -> {
                short skill = p.readShort();
                short mobId = p.readShort();
                cast(s, skill);
                toMap(h.mapId, h, 63, w -> { w.writeInt(h.id); w.writeInt(h.mp); w.writeShort(skill); w.writeShort(mobId); });
                synchronized (MOBS) {
                    for (Mob m : MOBS.get(h.mapId)) {
                        if (m.id == mobId && m.hp > 0 && h.hp > 0) {
                            hitMob(h, m, 20 + skill * 5);
                            break;
                        }
                    }
                }
            }
            case 62 -> {
                short skill = p.readShort();
                int targetId = p.readInt();
                cast(s, skill);
                toMap(h.mapId, h, 64, w -> { w.writeInt(h.id); w.writeInt(h.mp); w.writeShort(skill); w.writeInt(targetId); });
                for (Session o : sessions) {
                    // a hit counts between the two of a duel or of a vendetta, or as the PK modes allow
                    // (GameManager.canAttack): both 2, or either 3
                    if (o.hero != null && o.hero.id == targetId && o.hero.mapId == h.mapId && o.hero.hp > 0
                            && (h.duel != null && h.duel == o.hero.duel || h.vendetta == o.hero || o.hero.vendetta == h
                            || h.team == 2 && o.hero.team == 2 || h.team == 3 || o.hero.team == 3)) {
                        hurt(o.hero, 20 + skill * 5, h.name);
                    }
                }
            }
            case 59 -> {
                short dropId = p.readShort();
                Drop taken = null;
                synchronized (MOBS) {
                    for (Drop d : DROPS.get(h.mapId)) {
                        if (d.id == dropId && bagFor(h, d.item) != null) {
                            taken = d;
                        }
                    }
                    if (taken == null) {
                        return true;
                    }
                    DROPS.get(h.mapId).remove(taken);
                }
                Thing t = bagFor(h, taken.item);
                if (t != taken.item) {
                    t.quantity += taken.item.quantity;
                } else {
                    put(h, t);
                }
                toMap(h.mapId, null, 59, w -> {
                    w.writeShort(dropId);
                    w.writeInt(h.id);
                    writeItem(w, t);                    // read by the taker only
                });
            }
            case 54 -> {
                short npc = p.readShort();
                send(s.out, 54, w -> {
                    w.writeByte(0);                     // the NPC's menu, its code the NPC's index
                    w.writeShort(npc);
                    writeString(w, "");
                    String[] rows = h.questStep < 0 ? new String[] {"Nói chuyện", "Nhận nhiệm vụ", "Hồi máu,Có,Không", "Giao Dịch Bạc Khóa", "Chuyển đan dược", "Đổi bí kíp", "Thông báo", NPC_SCREEN_ROWS[0], NPC_SCREEN_ROWS[1], "Học chiêu"}
                            : new String[] {"Nói chuyện", "Trả nhiệm vụ", "Giao Dịch Bạc Khóa", "Chuyển đan dược", "Đổi bí kíp", "Thông báo", NPC_SCREEN_ROWS[0], NPC_SCREEN_ROWS[1], "Học chiêu"};
                    w.writeByte(rows.length);
                    for (String row : rows) {
                        writeString(w, row);
                    }
                }, false);
            }
            case 53, 5 -> {
                short code = type == 53 ? p.readShort() : -2;
                int row = p.readByte();
                int sub = type == 53 && p.available() > 0 ? p.readByte() : -1;
                if (row == 2 && sub >= 0) {
                    if (sub == 0) {
                        h.hp = h.maxHp;
                        h.mp = h.maxMp;
                        toMap(h.mapId, null, 66, w -> { w.writeInt(h.id); w.writeInt(h.mp); w.writeInt(h.hp); w.writeBoolean(false); });
                    }
                    send(s.out, 53, w -> { w.writeByte(2); writeString(w, "2@" + (sub == 0 ? "Xong." : "Hẹn gặp lại.")); }, false);
                } else if (row == 1 && h.questStep < 0) {
                    // the quest's offer: accept (11) or decline (10)
                    send(s.out, type, w -> { w.writeByte(1); w.writeShort(-2); writeString(w, "2@Hãy diệt một con sói rừng.\\n#: Được."); }, false);
                } else if (row == 1) {
                    send(s.out, type, w -> { w.writeByte(1); w.writeShort(0); writeString(w, "2@" + (h.questStep > 1 ? "Tốt lắm!" : "Chưa xong.")); }, false);
                    if (h.questStep > 1) {
                        questStage(h, -1, 0);
                    }
                } else if (type == 53 && row == (h.questStep < 0 ? 3 : 2)) {
                    send(s.out, 122, w -> { w.writeByte(57); exchange(w, h); }, false);  // the locked silver exchange (see "shops")
                } else if (type == 53 && row > (h.questStep < 0 ? 3 : 2) && row <= (h.questStep < 0 ? 5 : 4)) {
                    // the elixir transfer (UI 96) and the secret-page exchange (UI 97), see "items"
                    byte ui = (byte) (95 + row - (h.questStep < 0 ? 3 : 2));
                    send(s.out, 122, w -> w.writeByte(ui), false);
                } else if (type == 53 && row == (h.questStep < 0 ? 6 : 5)) {
                    send(s.out, 122, w -> w.writeByte(53), false);  // the announcement panel (see "events")
                } else if (type == 53 && row == (h.questStep < 0 ? 9 : 8)) {
                    // learn a skill: the [skills] row after the last one learned, then the new list (57)
                    boolean learned = h.skills[h.skills.length - 1] + 1 < SKILLS.size();
                    if (learned) {
                        h.skills = java.util.Arrays.copyOf(h.skills, h.skills.length + 1);
                        h.skills[h.skills.length - 1] = (short) (h.skills[h.skills.length - 2] + 1);
                        send(s.out, 57, w -> writeSkills(w, h), false);
                    }
                    send(s.out, 53, w -> { w.writeByte(2); writeString(w, "2@" + (learned ? "Đã học chiêu mới." : "Đã học hết chiêu.")); }, false);
                } else if (type == 53 && sub >= 0 && row - (h.questStep < 0 ? 7 : 6) >= 0 && row - (h.questStep < 0 ? 7 : 6) < NPC_SCREENS.length
                        && sub < NPC_SCREENS[row - (h.questStep < 0 ? 7 : 6)].length) {
                    // the event and forge screens of the two rows' submenus (see "events", "forge")
                    byte ui = NPC_SCREENS[row - (h.questStep < 0 ? 7 : 6)][sub];
                    send(s.out, 122, w -> screen(w, ui, p, h), false);
                } else {
                    send(s.out, type, w -> { w.writeByte(1); w.writeShort(-1); writeString(w, "2@Chào " + h.name + "."); }, false);
                }
            }
            case 11 -> {
                if (h.questStep < 0) {
                    questStage(h, 1, 0);
                }
            }
            case 10, 12 -> { }
            case 9 -> {
                // cancel the quest (the quest log, UI 72): the tracker empties
                if (h.questStep >= 0) {
                    questStage(h, -1, 0);
                }
            }
            case 8 -> {
                short unitId = p.readShort();
                synchronized (MOBS) {
                    for (Mob m : MOBS.get(h.mapId)) {
                        if (m.id == unitId && unitRow(m.templateId)[2].equals("10")) {
                            h.gathering = m;
                            h.gatherSince = System.currentTimeMillis();
                        }
                    }
                }
            }
            case 7 -> {
                // the bar ends: once it has run its [monsters] duration the unit gives an iron shard
                Mob m = h.gathering;
                h.gathering = null;
                Thing shard = new Thing(5, 1);
                Thing got = m != null && System.currentTimeMillis() - h.gatherSince >= Long.parseLong(unitRow(m.templateId)[6])
                        ? bagFor(h, shard) : null;
                if (got == shard) {
                    put(h, got);
                } else if (got != null) {
                    got.quantity++;
                }
                send(s.out, 7, w -> { w.writeInt(h.id); w.writeShort(got == null ? 0 : 1); if (got != null) writeItem(w, got); }, false);
            }
            case 48 -> {
                h.hp = h.maxHp;
                h.mp = h.maxMp;
                h.mapId = 0;
                h.x = 300;
                h.y = 300;
                enterMap(s.out, 48, h, w -> { w.writeInt(h.id); w.writeInt(h.hp); w.writeInt(h.mp); });
            }
            case 49 -> {
                h.hp = h.maxHp;
                h.mp = h.maxMp;
                toMap(h.mapId, null, 49, w -> { w.writeInt(h.id); w.writeInt(h.hp); w.writeInt(h.mp); });
            }
            case -15 -> {
                h.team = p.readByte();
                toMap(h.mapId, null, -15, w -> { w.writeInt(h.id); w.writeByte(h.team); });
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    // The NPC menu's two rows before the last open their submenus (a row a screen): the events' lucky wheel (79),
    // lucky grid (74), event items (100), pet gear (80), duel bet (52) and shell game (86); the forge's eye (-86),
    // mount (-85) and tiered slotting (99).
    static final String[] NPC_SCREEN_ROWS = {"Sự kiện,Chúc phúc,Thử vận may,Vật phẩm sự kiện,Trang bị thú,Đặt cược,Vỏ sò",
            "Nâng cấp,Nâng cấp mắt,Nâng cấp thú cưỡi,Tinh luyện"};
    static final byte[][] NPC_SCREENS = {{79, 74, 100, 80, 52, 86}, {-86, -85, 99}};

    // The learned skills (GameData.readSkills): the current one, then each template id.
    static void writeSkills(DataOutputStream w, Hero h) throws IOException {
        w.writeShort(h.skills[0]);
        w.writeShort(h.skills.length);
        for (short skill : h.skills) {
            w.writeShort(skill);
        }
    }

    // The caster's answer: its mp and the skill's cooldown (the [skills] table's, 1 s).
    static void cast(Session s, short skill) throws IOException {
        Hero h = s.hero;
        send(s.out, 61, w -> { w.writeInt(h.mp); w.writeShort(skill); w.writeLong(1000); }, false);
    }

    // The bag row an item joins: a stack of the same item, else the item itself; null when full.
    static Thing bagFor(Hero h, Thing t) {
        for (Thing b : h.bag) {
            if (b != null && b.id == t.id && stackable(t.id)) {
                return b;
            }
        }
        for (Thing b : h.bag) {
            if (b == null) {
                return t;
            }
        }
        return null;
    }

    // Puts t in the bag, joining a stack of the same item: the bag row it went to, null when full.
    static Thing add(Hero h, Thing t) {
        Thing row = bagFor(h, t);
        if (row == t) {
            put(h, t);
        } else if (row != null) {
            row.quantity += t.quantity;
        }
        return row;
    }

    // Whether the bag takes items of these ids: a free row for each that joins no stack.
    static boolean fits(Hero h, int... ids) {
        return java.util.Arrays.stream(ids).filter(id -> !stackable(id) || java.util.Arrays.stream(h.bag).noneMatch(b -> b != null && b.id == id)).count()
                <= java.util.Arrays.stream(h.bag).filter(java.util.Objects::isNull).count();
    }

    // What each monster fights (the hero that hit it last) and the next unit and drop ids.
    static final Map<Mob, Hero> FOES = new HashMap<>();
    static int nextUnitId = 100;

    static void hitMob(Hero h, Mob m, int damage) throws IOException {
        m.hp = Math.max(0, m.hp - damage);
        toMap(h.mapId, null, 65, w -> { w.writeShort(m.id); w.writeInt(m.hp); w.writeBoolean(false); });
        if (m.hp > 0) {
            if (FOES.put(m, h) != h) {
                toMap(h.mapId, null, 68, w -> { w.writeShort(m.id); w.writeInt(h.id); });
            }
            return;
        }
        FOES.remove(m);
        MOBS.get(h.mapId).remove(m);
        if (h.questStep == 1 && m.templateId == 3) {
            questStage(h, 2, 1);
        }
        Drop d = new Drop();
        d.id = nextUnitId++;
        d.x = m.x;
        d.y = m.y;
        d.item = new Thing(m.templateId == 3 ? 12 : 6, 1);  // darts from a wolf, a potion from a bear
        DROPS.get(h.mapId).add(d);
        toMap(h.mapId, null, 69, w -> {
            w.writeShort(m.id); w.writeInt(0); w.writeShort(d.id); w.writeShort(d.x); w.writeShort(d.y);
            writeItem(w, d.item);
        });
        int mapId = h.mapId;
        new java.util.Timer(true).schedule(new java.util.TimerTask() {
            public void run() {
                Mob n = new Mob();
                synchronized (MOBS) {
                    n.id = nextUnitId++;
                    n.templateId = m.templateId;
                    n.hp = n.maxHp = m.maxHp;
                    n.x = m.x;
                    n.y = m.y;
                    MOBS.get(mapId).add(n);
                }
                toMap(mapId, null, 70, w -> {
                    w.writeShort(n.id); w.writeShort(n.templateId); w.writeShort(n.x); w.writeShort(n.y);
                    w.writeByte(0); w.writeInt(n.hp); w.writeInt(n.maxHp); w.writeInt(0); w.writeInt(0);
                    w.writeByte(1); w.writeByte(1); w.writeByte(0); w.writeShort(-1); writeString(w, "");
                });
            }
        }, 5000);
    }

    // A player loses hp; at 0 it falls where it stands, killed by the given name, the monsters forget
    // it, and a duel it fights ends, lost.
    static void hurt(Hero h, int damage, String by) {
        h.hp = Math.max(0, h.hp - damage);
        if (h.hp == 0) {
            synchronized (MOBS) {
                FOES.values().removeIf(f -> f == h);
            }
        }
        toMap(h.mapId, null, 66, w -> {
            w.writeInt(h.id); w.writeInt(h.mp); w.writeInt(h.hp); w.writeBoolean(false);
            if (h.hp == 0) {
                w.writeShort(h.x); w.writeShort(h.y); writeString(w, by);
            }
        });
        if (h.hp == 0 && h.duel != null) {
            endDuel(h.duel, h);
        }
    }

    // The quest tracker (71, handleStageChange): quest 0 at a step, with the count slain in it; a
    // quest past the table (1) when none is taken. 73 (handleEffectUpdate) fills the HUD quest box,
    // slot 0: the step's kind (5 slay, 2 talk), the NPC, the monster, the count and the texts; a
    // negative slot empties it.
    static void questStage(Hero h, int step, int count) {
        h.questStep = step;
        for (Session o : sessions) {
            if (o.hero == h) {
                try {
                    send(o.out, 71, w -> { w.writeShort(step < 0 ? 1 : 0); w.writeByte(Math.max(step, 0)); w.writeShort(count); }, false);
                    send(o.out, 73, w -> {
                        w.writeByte(0);
                        w.writeByte(step < 0 ? -1 : 0);
                        if (step >= 0) {
                            for (int v : new int[] {step == 1 ? 5 : 2, 0, 3, count, 1, 0, 0, 0}) {
                                w.writeShort(v);
                            }
                            writeString(w, "Sói rừng");
                            writeString(w, step == 1 ? "Diệt sói rừng " + count + "/1" : "Trả nhiệm vụ");
                            writeString(w, "");
                        }
                    }, false);
                } catch (IOException e) {
                    // the client went away
                }
            }
        }
    }

    // The quest log (UI 72): the quest taken, its level (0, as [quests] has it), the NPC to go to (the village
    // head, [monsters] 2), whether it is done, and its reward (none).
    static void questLog(DataOutputStream w, Hero h) throws IOException {
        w.writeByte(h.questStep < 0 ? 0 : 1);
        if (h.questStep >= 0) {
            writeString(w, "Diệt sói rừng");
            w.writeShort(0);
            writeString(w, unitRow(2)[1]);
            w.writeBoolean(h.questStep > 1);
            writeString(w, "");
        }
    }

    // Sends to everyone on a map but one (null: all).
    static void toMap(int mapId, Hero except, int type, Body body) {
        for (Session o : sessions) {
            if (o.hero != null && o.hero.mapId == mapId && o.hero != except) {
                try {
                    send(o.out, type, body, false);
                } catch (IOException e) {
                    // that client went away
                }
            }
        }
    }

    // Each second the monsters that fight someone still in game walk to them and, when close, hit them.
    static {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(1000);
                    synchronized (StandInServer.MOBS) {
                        for (Map.Entry<Mob, Hero> e : new ArrayList<>(FOES.entrySet())) {
                            Mob m = e.getKey();
                            Hero h = e.getValue();
                            if (h.hp <= 0 || !StandInServer.MOBS.get(h.mapId).contains(m) || sessions.stream().noneMatch(o -> o.hero == h)) {
                                FOES.remove(m);
                            } else if (Math.abs(m.x - h.x) > 40 || Math.abs(m.y - h.y) > 40) {
                                m.x = (short) (h.x + (m.x < h.x ? -30 : 30));
                                m.y = h.y;
                                toMap(h.mapId, null, 67, w -> { w.writeShort(m.id); w.writeShort(m.x); w.writeShort(m.y); });
                            } else {
                                hurt(h, 2 * m.templateId, "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    // ---- items: what a hero holds ----
    // Hero.bag[slot] is the bag (null = empty slot), Hero.worn[type] the worn items (at their
    // template type, the slot GameData.readEquipment puts them in), Hero.silver/gold the money.
    // new Thing(id, quantity) makes an item with a new serial; put(hero, thing) puts it in the first
    // free bag slot (sets thing.index, false when the bag is full); writeItem(w, thing) writes it the
    // way ui/Item.readFrom reads it (bag, shop, mail, drop rows); writeWorn(w, thing) the way
    // readEquipment reads a worn one. itemType(id) and stackable(id) come from the client's
    // data/tables.txt ([items]: id, name, type, level, stackable, ...).
    static final class Thing {
        static long nextSerial = 1;
        int index, id, quantity;
        boolean locked;
        long expire = -1;
        byte upgrade, grade;
        String options = "";
        final long serial;
        List<Thing> merged = List.of(); // a merged costume: itself as it was before the merge, then the costumes merged in

        Thing(int id, int quantity) {
            this.id = id;
            this.quantity = quantity;
            synchronized (Thing.class) {
                serial = nextSerial++;
            }
        }
    }

    static boolean put(Hero h, Thing t) {
        for (int i = 0; i < h.bag.length; i++) {
            if (h.bag[i] == null) {
                t.index = i;
                h.bag[i] = t;
                return true;
            }
        }
        return false;
    }

    // s16 index, s16 id, i32 quantity, bool locked, i64 expire, i8 upgrade, i8 grade, str options, i64 serial
    static void writeItem(DataOutputStream w, Thing t) throws IOException {
        w.writeShort(t.index); w.writeShort(t.id); w.writeInt(t.quantity);
        w.writeBoolean(t.locked); w.writeLong(t.expire);
        w.writeByte(t.upgrade); w.writeByte(t.grade);
        writeString(w, t.options);
        w.writeLong(t.serial);
    }

    // A worn set as readEquipment reads it: a count, then the worn items.
    static void writeWornSet(DataOutputStream w, Thing[] set) throws IOException {
        List<Thing> worn = new ArrayList<>();
        for (Thing t : set) {
            if (t != null) {
                worn.add(t);
            }
        }
        w.writeByte(worn.size());
        for (Thing t : worn) {
            writeWorn(w, t);
        }
    }

    // s16 id, bool locked, i64 expire, i8 grade, i8 upgrade, str options
    static void writeWorn(DataOutputStream w, Thing t) throws IOException {
        w.writeShort(t.id); w.writeBoolean(t.locked); w.writeLong(t.expire);
        w.writeByte(t.grade); w.writeByte(t.upgrade);
        writeString(w, t.options);
    }

    static final Map<Integer, String[]> ITEMS = new HashMap<>();
    static final Map<Integer, String[]> UNITS = new HashMap<>();  // [monsters], for gathering
    static final Map<Integer, String[]> MAP_ROWS = new java.util.TreeMap<>(); // [maps]: the maps there are
    static final Map<Integer, String[]> LINKS = new HashMap<>();  // [links], by row: a map's left and right edges
    static final Map<Integer, String[]> SKILLS = new HashMap<>(); // [skills]: the skills a hero may learn

    static {
        try {
            Map<Integer, String[]> into = null;
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Path.of("src/main/resources/data/tables.txt"))) {
                if (line.startsWith("[")) {
                    into = line.equals("[items]") ? ITEMS : line.equals("[monsters]") ? UNITS : line.equals("[maps]") ? MAP_ROWS : line.equals("[links]") ? LINKS : line.equals("[skills]") ? SKILLS : null;
                } else if (into != null && !line.isBlank() && !line.startsWith("#")) {
                    String[] row = line.split("\t");
                    into.put(into == LINKS ? LINKS.size() : Integer.parseInt(row[0]), row);
                }
            }
        } catch (IOException e) {
            System.out.println("no item table: " + e);
        }
    }

    // A row of data/tables.txt [monsters]: id, name, kind, width, height, range, bar duration, bar label.
    static String[] unitRow(int templateId) {
        return UNITS.get(templateId);
    }

    static int itemType(int id) {
        String[] row = ITEMS.get(id);
        return row == null ? -1 : Integer.parseInt(row[2]);
    }

    static boolean stackable(int id) {
        String[] row = ITEMS.get(id);
        return row != null && row[4].equals("1");
    }

    // ---- the bag, the character panel, the warehouse ----
    static boolean items(Session s, byte type, DataInputStream p) throws IOException {
        Hero h = s.hero;
        if (h == null) {
            return false;
        }
        DataOutputStream out = s.out;
        switch (type) {
            case -56 -> send(out, -56, w -> {
                w.writeInt(h.silver);
                writeItems(w, h.bag);
                w.writeByte(0); w.writeByte(0); w.writeInt(0);
            }, false);
            case 116 -> {
                short index = p.readShort();
                Thing t = h.bag[index];
                if (t == null) {
                    return true;
                }
                int kind = itemType(t.id);
                if (kind == 28) {
                    // a bag extension goes to a free ornament slot and the bag grows by a row
                    int slot = free(h.ornaments);
                    if (slot < 0) {
                        return true;
                    }
                    h.bag[index] = null;
                    t.index = slot;
                    h.ornaments[slot] = t;
                    h.bag = java.util.Arrays.copyOf(h.bag, h.bag.length + 9);
                } else if (kind >= 0 && kind < 20) {
                    // equip: the worn one of that slot takes the bag slot
                    t.locked = true;
                    h.bag[index] = h.worn[kind];
                    if (h.bag[index] != null) {
                        h.bag[index].index = index;
                    }
                    h.worn[kind] = t;
                } else {
                    use(h, t, kind);
                }
                send(out, 116, w -> {
                    w.writeShort(index); w.writeBoolean(t.locked);
                    if (kind == 28) {
                        w.writeShort(h.bag.length);
                    } else if (kind < 0 || kind >= 20) {
                        w.writeInt(t.quantity);
                    }
                    w.writeInt(h.maxHp); w.writeInt(h.hp); w.writeInt(h.maxMp); w.writeInt(h.mp);
                }, false);
                if (t.quantity <= 0) {
                    h.bag[index] = null;
                    send(out, 111, w -> writeGone(w, t), false);
                }
            }
            case -3 -> {
                Thing t = h.bag[p.readShort()];
                if (t != null) {
                    use(h, t, itemType(t.id));
                    if (t.quantity <= 0) {
                        h.bag[t.index] = null;
                    }
                    send(out, -3, w -> { w.writeShort(1); if (t.quantity > 0) writeItem(w, t); else writeGone(w, t); }, false);
                }
            }
            case 36 -> {
                short index = p.readShort();
                Thing t = h.bag[index];
                int kind = t == null ? -1 : itemType(t.id);
                if (kind >= 0 && kind < 20) {
                    t.locked = true;
                    h.bag[index] = h.backup[kind];
                    if (h.bag[index] != null) {
                        h.bag[index].index = index;
                    }
                    h.backup[kind] = t;
                    send(out, 36, w -> w.writeShort(index), false);
                }
            }
            case 113, 37 -> {
                byte kind = p.readByte();
                Thing[] set = type == 113 ? h.worn : h.backup;
                if (kind >= 0 && kind < set.length && set[kind] != null && put(h, set[kind])) {
                    Thing t = set[kind];
                    set[kind] = null;
                    send(out, type, w -> { w.writeByte(kind); w.writeShort(t.index); }, false);
                }
            }
            case 118 -> {
                short index = p.readShort();
                short quantity = p.readShort();
                Thing t = h.bag[index];
                int free = free(h.bag);
                if (t != null && quantity > 0 && quantity < t.quantity && free >= 0) {
                    Thing part = new Thing(t.id, quantity);
                    part.locked = t.locked;
                    part.index = free;
                    h.bag[free] = part;
                    t.quantity -= quantity;
                    send(out, 118, w -> { w.writeShort(index); w.writeInt(t.quantity); w.writeShort(free); w.writeInt(quantity); }, false);
                }
            }
            case 111 -> {
                short index = p.readShort();
                Thing t = h.bag[index];
                if (t != null && !t.locked) {
                    h.bag[index] = null;
                    send(out, 111, w -> writeGone(w, t), false);
                }
            }
            case -95, 117 -> {
                if (type == 117) {
                    byte stat = p.readByte();
                    if (stat >= 0 && stat < 4 && h.points > 0) {
                        h.points--;
                        h.stats[stat]++;
                    }
                }
                send(out, type, w -> {
                    w.writeInt(h.silver); w.writeInt(h.gold); w.writeByte(0);
                    w.writeShort(0); w.writeShort(h.points); w.writeBoolean(false); w.writeByte(0);
                    for (short v : h.stats) {
                        w.writeShort(v);
                    }
                    w.writeInt(h.stats[0] * 10); w.writeInt(h.stats[1] * 10);
                    for (int i = 0; i < 15 + 18; i++) {
                        w.writeShort(0);
                    }
                }, false);
            }
            case 115, 114 -> {
                short from = p.readShort();
                Thing[] src = type == 115 ? h.bag : h.store;
                Thing[] dst = type == 115 ? h.store : h.bag;
                Thing t = from >= 0 && from < src.length ? src[from] : null;
                int to = -1;
                for (int i = 0; t != null && stackable(t.id) && i < dst.length; i++) {
                    if (dst[i] != null && dst[i].id == t.id && dst[i].locked == t.locked) {
                        to = i;
                        break;
                    }
                }
                if (t != null && to < 0) {
                    to = free(dst);
                }
                if (to >= 0) {
                    src[from] = null;
                    if (dst[to] == null) {
                        t.index = to;
                        dst[to] = t;
                    } else {
                        dst[to].quantity += t.quantity;
                    }
                    int into = to;
                    send(out, type, w -> { w.writeShort(from); w.writeShort(into); }, false);
                }
            }
            case 112 -> {
                // a bag extension taken out: the bag loses its row, its items close up in order and
                // the extension takes the first free slot
                byte slot = p.readByte();
                Thing t = slot >= 0 && slot < h.ornaments.length ? h.ornaments[slot] : null;
                List<Thing> kept = new ArrayList<>();
                for (Thing k : h.bag) {
                    if (k != null) {
                        kept.add(k);
                    }
                }
                int size = h.bag.length - 9;
                if (t == null || kept.size() >= size) {
                    return true;
                }
                h.ornaments[slot] = null;
                h.bag = new Thing[size];
                kept.add(t);
                for (Thing k : kept) {
                    put(h, k);
                }
                send(out, 112, w -> { w.writeByte(slot); w.writeShort(size); }, false);
            }
            case 13 -> { // a monster's stats (StatInfoPanel): its attack (the hp it takes a hit), the rest none
                short mobId = p.readShort();
                for (Mob m : MOBS.get(h.mapId)) {
                    if (m.id == mobId) {
                        send(out, 13, w -> {
                            w.writeShort(mobId);
                            w.writeShort(2 * m.templateId);
                            for (int i = 1; i < 26; i++) {
                                w.writeShort(0);
                            }
                        }, false);
                    }
                }
            }
            case -123 -> {
                byte sub = p.readByte();
                if (sub != -46 && sub != -45 && sub != -82 && sub != -53 && sub != -48) {
                    return false;
                }
                if (sub == -53 || sub == -48) {
                    // -53 the elixirs of the listed bag slots go to the other server (UI 96); -48
                    // 1000 of the stack put in and 1000000 silver for a secret book (UI 97). The answer:
                    // the money, then the changed bag slots
                    List<Thing> changed = new ArrayList<>();
                    if (sub == -53) {
                        for (int n = p.readByte(); n > 0; n--) {
                            short slot = p.readShort();
                            Thing t = slot >= 0 && slot < h.bag.length ? h.bag[slot] : null;
                            if (t != null && (t.id >= 171 && t.id <= 173 || t.id >= 355 && t.id <= 363)) {
                                h.bag[slot] = null;
                                t.quantity = 0;
                                changed.add(t);
                            }
                        }
                    } else {
                        p.readByte();
                        short slot = p.readShort();
                        Thing t = slot >= 0 && slot < h.bag.length ? h.bag[slot] : null;
                        int free = free(h.bag);
                        if (t != null && stackable(t.id) && t.quantity >= 1000 && h.silver >= 1000000 && (free >= 0 || t.quantity == 1000)) {
                            h.silver -= 1000000;
                            t.quantity -= 1000;
                            if (t.quantity == 0) {
                                h.bag[slot] = null;
                            }
                            changed.add(t);
                            changed.add(add(h, new Thing(451, 1)));
                        }
                    }
                    send(out, -123, w -> {
                        w.writeByte(sub); w.writeInt(h.silver); w.writeInt(h.gold); w.writeInt(h.scrolls); w.writeInt(0);
                        changedSlots(w, changed);
                    }, false);
                    return true;
                }
                if (sub == -82) {
                    // 9 more slots for 90 gold (GameText.expandBagConfirm), up to 72
                    if (h.store.length >= 72 || h.scrolls < 90) {
                        if (h.scrolls < 90) {
                            message(out, "Không đủ tiền để mở rộng rương.");
                        }
                        return true;
                    }
                    h.scrolls -= 90;
                    h.store = java.util.Arrays.copyOf(h.store, h.store.length + 9);
                } else {
                    byte kind = p.readByte();
                    int amount = p.readInt();
                    int[] carried = {h.silver, h.gold, 0, 0};
                    int[] from = sub == -46 ? carried : h.stored;
                    if (kind < 0 || kind > 1 || amount <= 0 || amount > from[kind]) {
                        message(out, sub == -46 ? "Bạn không mang đủ số tiền này." : "Rương không có đủ số tiền này.");
                        return true;
                    }
                    from[kind] -= amount;
                    (sub == -46 ? h.stored : carried)[kind] += amount;
                    h.silver = carried[0];
                    h.gold = carried[1];
                }
                send(out, -123, w -> { w.writeByte(sub); w.writeInt(h.scrolls); w.writeInt(h.silver); w.writeInt(h.gold); warehouse(w, h); }, false);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    // A potion (type 22) heals 100 hp, a chakra potion (type 23) gives 50 chakra, food (type 24) puts
    // buff 0 ([buffs] group 0) on the hero for a minute (pushed to the map: 102, then its end 103); one is spent.
    static void use(Hero h, Thing t, int kind) {
        if (kind == 22) {
            h.hp = Math.min(h.maxHp, h.hp + 100);
        } else if (kind == 23) {
            h.mp = Math.min(h.maxMp, h.mp + 50);
        } else if (kind == 24) {
            toMap(h.mapId, null, 102, w -> { w.writeInt(h.id); w.writeShort(0); w.writeInt(0); w.writeLong(60000); w.writeInt(-1); });
            new java.util.Timer(true).schedule(new java.util.TimerTask() {
                public void run() {
                    toMap(h.mapId, null, 103, w -> { w.writeInt(h.id); w.writeShort(0); });
                }
            }, 60000);
        }
        t.quantity--;
    }

    static int free(Thing[] slots) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    // A count, then the items of the slots that hold one.
    static void writeItems(DataOutputStream w, Thing[] slots) throws IOException {
        int n = 0;
        for (Thing t : slots) {
            n += t == null ? 0 : 1;
        }
        w.writeShort(n);
        for (Thing t : slots) {
            if (t != null) {
                writeItem(w, t);
            }
        }
    }

    // An emptied slot: the item with serial 0.
    static void writeGone(DataOutputStream w, Thing t) throws IOException {
        w.writeShort(t.index); w.writeShort(t.id); w.writeInt(0);
        w.writeBoolean(t.locked); w.writeLong(t.expire);
        w.writeByte(t.upgrade); w.writeByte(t.grade);
        writeString(w, t.options);
        w.writeLong(0);
    }

    // The warehouse screen (ui 50): its size and items, then its money in the order of the
    // AmountDialog modes (silver, gold, scrolls, rubies).
    static void warehouse(DataOutputStream w, Hero h) throws IOException {
        w.writeByte(50);
        w.writeShort(h.store.length);
        writeItems(w, h.store);
        w.writeBoolean(true);
        for (int v : h.stored) {
            w.writeInt(v);
        }
    }

    // ---- the forge ----
    // Each request works on the hero's items with the costs and chances of the client's
    // data/tables.txt [values] and answers with what changed, under the request's own id; items
    // that come back into the bag (a split's stones, removed gems) follow as 121, the money and
    // bag rows a purchase answers with.
    static boolean forge(Session s, byte type, DataInputStream p) throws IOException {
        Hero h = s.hero;
        if (h == null) {
            return false;
        }
        switch (type) {
            case 108 -> { // merge stones: bool locked, i8 n, s16 slot x n
                boolean locked = p.readBoolean(); // paid with locked silver: the stone comes out locked
                List<Thing> stones = taken(h.bag, p, p.readByte());
                long[] values = values("stoneValues"), fees = values("mergeFees");
                long total = 0;
                for (Thing t : stones) {
                    total += t.id < values.length ? values[t.id] : 0;
                }
                int tier = values.length - 1;
                while (tier >= 0 && total <= values[tier]) {
                    tier--;
                }
                if (stones.size() < 2 || tier + 1 >= values.length || !pay(h, locked ? h.gold : 0, (int) fees[tier + 1])) {
                    return true;
                }
                Thing stone = new Thing(chance(total * 100 / values[tier + 1]) ? tier + 1 : Math.max(tier, 0), 1);
                stone.locked = locked;
                remove(h.bag, stones);
                put(h, stone);
                send(s.out, 108, w -> {
                    w.writeInt(h.silver); w.writeInt(h.gold);
                    emptiedSlots(w, stones);
                    writeItem(w, stone);
                }, false);
            }
            case 107 -> { // enhance: i8 bag, s16 slot, s16 support or -1, i8 n, s16 material x n
                byte bag = p.readByte();
                Thing item = held(h, bag)[p.readShort()];
                short support = p.readShort();
                List<Thing> materials = taken(h.bag, p, p.readByte());
                if (item == null || item.upgrade >= 19) {
                    return true;
                }
                long[] values = values("materialValues");
                long total = 0;
                for (Thing t : materials) {
                    total += t.id < values.length ? values[t.id] : 0;
                }
                int next = item.upgrade + 1, kind = kind(item.id);
                long fee = values(KINDS[kind] + "Fees")[next], need = values(KINDS[kind] + "Requirements")[next];
                long rate = Math.min(total * 100 / need + (support >= 0 ? 3 : 0), next > 10 && support < 0 ? 99 : 100);
                if (rate < 10 || !pay(h, h.gold, (int) fee)) {
                    return true;
                }
                boolean failed = !chance(rate);
                if (!failed) {
                    item.upgrade++;
                }
                remove(h.bag, materials);
                if (support >= 0) {
                    h.bag[support] = null;
                }
                send(s.out, 107, w -> {
                    w.writeBoolean(!failed); w.writeBoolean(false);
                    w.writeInt(h.silver); w.writeInt(h.gold);
                    emptiedSlots(w, materials);
                    w.writeShort(support);
                    writeItem(w, item); w.writeByte(bag);
                }, false);
            }
            case 105 -> { // split an enhancement: i8 bag, s16 slot; a third of the fees and stones come back
                byte bag = p.readByte();
                Thing item = held(h, bag)[p.readShort()];
                if (item == null || item.upgrade <= 0) {
                    return true;
                }
                int kind = kind(item.id);
                long fee = 0, stones = 0;
                for (int level = item.upgrade; level > 0; level--) {
                    fee += values(KINDS[kind] + "UpgradeFees")[level];
                    stones += values(KINDS[kind] + "UpgradeStones")[level];
                }
                h.gold += (int) (fee / 3);
                item.upgrade = 0;
                long[] values = values("stoneValues");
                List<Thing> back = new ArrayList<>();
                for (long left = stones / 3, n = 0; n < 16 && left >= values[0]; n++) {
                    int id = values.length - 1;
                    while (values[id] > left) {
                        id--;
                    }
                    left -= values[id];
                    Thing stone = new Thing(id, 1);
                    stone.locked = true;
                    if (put(h, stone)) {
                        back.add(stone);
                    }
                }
                send(s.out, 105, w -> { writeItem(w, item); w.writeByte(bag); }, false);
                // the locked silver and the stones back, as the shops' 121 carries money and bag rows
                send(s.out, 121, w -> moneyAndSlots(w, h, back), false);
            }
            case 104 -> { // transfer an upgrade: i8 bag, s16 slot (from), i8 bag, s16 slot (to), s16 charm
                byte fromBag = p.readByte();
                Thing from = held(h, fromBag)[p.readShort()];
                byte toBag = p.readByte();
                Thing to = held(h, toBag)[p.readShort()];
                short charm = p.readShort();
                if (from == null || to == null || h.bag[charm] == null) {
                    return true;
                }
                to.upgrade = from.upgrade;
                to.locked = true; // as the screen's confirm says
                from.upgrade = 0;
                h.bag[charm] = null;
                send(s.out, 104, w -> {
                    writeItem(w, from); w.writeByte(fromBag);
                    writeItem(w, to); w.writeByte(toBag);
                    w.writeShort(charm);
                }, false);
            }
            case -46 -> { // inlay gems: i8 bag, s16 slot, i8 n, s16 gem x n; their power trains the gem
                byte bag = p.readByte();
                Thing item = held(h, bag)[p.readShort()];
                List<Thing> gems = taken(h.bag, p, p.readByte());
                if (item == null || gems.isEmpty()) {
                    return true;
                }
                int base = gems.get(0).id - GEM_ITEM, power = 0;
                for (Thing g : gems) {
                    power += g.quantity;
                }
                List<String> lines = lines(item);
                int at = -1, count = 0;
                for (int i = 0; i < lines.size(); i++) {
                    int id = Integer.parseInt(lines.get(i).split(",")[0]);
                    count += id >= GEM_OPTION ? 1 : 0;
                    at = id == base ? i : at;
                }
                if (at < 0 && count >= Math.min(4, item.upgrade / 4)) {
                    message(s.out, "Trang bị này không còn chỗ khảm thêm loại ngọc.");
                    return true;
                }
                String[] gem = (at < 0 ? base + ",0,0,0" : lines.get(at)).split(",");
                long[] costs = values("levelCosts");
                long points = Long.parseLong(gem[1]) + power;
                int level = Integer.parseInt(gem[3]);
                while (level + 1 < costs.length && points >= costs[level + 1]) {
                    points -= costs[++level];
                }
                String line = base + "," + points + ",0," + level;
                if (at < 0) {
                    lines.add(line);
                } else {
                    lines.set(at, line);
                }
                item.options = String.join(";", lines);
                remove(h.bag, gems);
                send(s.out, -46, w -> { emptiedSlots(w, gems); writeItem(w, item); w.writeByte(bag); }, false);
            }
            case -47 -> { // remove gems: i8 bag, s16 slot, s16 gem item (0 = all); the gems that went in come back
                byte bag = p.readByte();
                Thing item = held(h, bag)[p.readShort()];
                short choice = p.readShort();
                if (item == null) {
                    return true;
                }
                long[] costs = values("levelCosts");
                List<String> kept = new ArrayList<>();
                List<Thing> gems = new ArrayList<>();
                for (String line : lines(item)) {
                    String[] v = line.split(",");
                    int id = Integer.parseInt(v[0]);
                    if (id < GEM_OPTION || choice > 0 && id + GEM_ITEM != choice) {
                        kept.add(line);
                        continue;
                    }
                    long back = Long.parseLong(v[1]); // a point a gem: the points left and each level's cost
                    for (int k = 1; k <= Integer.parseInt(v[3]); k++) {
                        back += costs[k];
                    }
                    Thing gem = add(h, new Thing(id + GEM_ITEM, (int) back));
                    if (gem != null) {
                        gems.add(gem);
                    }
                }
                item.options = String.join(";", kept);
                send(s.out, -47, w -> { writeItem(w, item); w.writeByte(bag); }, false);
                send(s.out, 121, w -> moneyAndSlots(w, h, gems), false); // the gems back in the bag
            }
            case 106 -> { // upgrade a tag: i8 bag, s16 tag, i8 n, s16 crystal x n; a level per crystal
                byte bag = p.readByte();
                Thing tag = held(h, bag)[p.readShort()];
                List<Thing> crystals = taken(h.bag, p, p.readByte());
                if (tag == null || crystals.isEmpty() || tag.upgrade >= 19) {
                    return true;
                }
                tag.upgrade = (byte) Math.min(19, tag.upgrade + crystals.size());
                remove(h.bag, crystals);
                send(s.out, 106, w -> { writeItem(w, tag); w.writeByte(bag); emptiedSlots(w, crystals); }, false);
            }
            case -50 -> { // merge costumes: i8 n, (i8 bag, s16 slot) x n; the first takes the others'
                // options summed and a line for each other costume, 6 gold (the hero's scrolls) each
                List<Thing> costumes = new ArrayList<>();
                List<Byte> bags = new ArrayList<>();
                for (int i = p.readByte(); i > 0; i--) {
                    byte bag = p.readByte();
                    Thing t = held(h, bag)[p.readShort()];
                    if (t != null) {
                        costumes.add(t);
                        bags.add(bag);
                    }
                }
                if (costumes.size() < 2 || h.scrolls < 6 * (costumes.size() - 1)) {
                    return true;
                }
                h.scrolls -= 6 * (costumes.size() - 1);
                Map<String, Integer> sums = new java.util.LinkedHashMap<>();
                List<String> parts = new ArrayList<>();
                for (Thing t : costumes) {
                    for (String line : lines(t)) {
                        String[] v = line.split(",");
                        sums.merge(v[0], Integer.parseInt(v[1]), Integer::sum);
                    }
                    if (t != costumes.get(0)) {
                        parts.add(t.id + ",0,0");
                        held(h, bags.get(costumes.indexOf(t)))[t.index] = null;
                    }
                }
                Thing merged = costumes.get(0), before = new Thing(merged.id, 1);
                before.options = merged.options;
                before.locked = merged.locked;
                before.merged = merged.merged;
                merged.merged = new ArrayList<>(costumes);
                merged.merged.set(0, before);
                List<String> lines = new ArrayList<>();
                sums.forEach((id, amount) -> lines.add(id + "," + amount));
                lines.addAll(parts);
                merged.options = String.join(";", lines);
                merged.locked = true; // as the screen's confirm says
                send(s.out, -50, w -> {
                    w.writeByte(costumes.size());
                    w.writeByte(bags.get(0)); writeItem(w, merged);
                    for (int i = 1; i < costumes.size(); i++) {
                        w.writeByte(bags.get(i)); w.writeShort(costumes.get(i).index);
                    }
                }, false);
                send(s.out, 121, w -> moneyAndSlots(w, h, List.of()), false); // the fee paid
            }
            case -52, -51 -> { // a costume split's preview / the split: i8 bag, s16 slot; each costume comes back as it was merged, the parts locked
                byte bag = p.readByte();
                Thing costume = held(h, bag)[p.readShort()];
                if (costume == null) {
                    return true;
                }
                List<Thing> parts = new ArrayList<>(costume.merged.subList(Math.min(1, costume.merged.size()), costume.merged.size()));
                if (type == -52) {
                    send(s.out, -52, w -> { w.writeByte(parts.size()); for (Thing t : parts) { writeItem(w, t); } }, false);
                    return true;
                }
                if (!parts.isEmpty()) {
                    costume.options = costume.merged.get(0).options;
                    costume.locked = costume.merged.get(0).locked;
                    costume.merged = costume.merged.get(0).merged;
                }
                for (Thing t : parts) {
                    t.locked = true; // as the screen's preview shows
                    put(h, t);
                }
                send(s.out, -51, w -> { w.writeByte(bag); w.writeShort(costume.index); writeItem(w, costume); }, false);
                parts.add(0, costume); // the split costume and its parts back in the bag
                send(s.out, 121, w -> moneyAndSlots(w, h, parts), false);
            }
            case -104 -> { // i8 0 a mount with a shard (926), 1 an eye (916..924) with its stone: i8 bag, s16 slot, s16 material
                byte mode = p.readByte(), bag = p.readByte();
                Thing item = held(h, bag)[p.readShort()];
                short at = p.readShort();
                Thing material = h.bag[at];
                if (item == null || material == null || item.upgrade >= 19 && (mode == 0 || material.id != item.id + 14)) {
                    return true;
                }
                // an eye's stone id + 14 at +19 wakes the next eye at +0, id + 13 adds a level
                // as the panel's rate says (100 - 2 level - 2 (id - 916)); a shard adds a level
                boolean woken = mode == 1 && material.id == item.id + 14;
                if (woken) {
                    item.id++;
                    item.upgrade = 0;
                } else if (mode == 0 || chance(100 - 2 * item.upgrade - 2 * (item.id - 916))) {
                    item.upgrade++;
                }
                if (--material.quantity <= 0) {
                    h.bag[at] = null;
                }
                send(s.out, -104, w -> { writeItem(w, item); w.writeShort(item.index); w.writeShort(at); }, false);
                send(s.out, 121, w -> moneyAndSlots(w, h, List.of(item)), false); // the item back in the bag
            }
            case -123 -> { // tiered slotting: -39 {i8 bag, s16 slot} the item's lines, -38 {..., s16 658, i8 line} raise one
                byte sub = p.readByte();
                if (sub == -69) { // expand the inlay's gem types: 500, 1000, 1500 (gold first), i8 expansions
                    if (h.gemTypes < 3 && pay(h, 500 * (h.gemTypes + 1), 500 * (h.gemTypes + 1))) {
                        h.gemTypes++;
                        send(s.out, -123, w -> { w.writeByte(sub); w.writeByte(h.gemTypes); }, false);
                        send(s.out, 121, w -> moneyAndSlots(w, h, List.of()), false);
                    }
                    return true;
                }
                if (sub != -39 && sub != -38) {
                    return false;
                }
                byte bag = p.readByte();
                Thing item = held(h, bag)[p.readShort()];
                if (item == null) {
                    return true;
                }
                if (sub == -39) {
                    send(s.out, -123, w -> { w.writeByte(sub); writeItem(w, item); }, false);
                    return true;
                }
                short at = p.readShort();
                byte chosen = p.readByte();
                List<String> lines = lines(item);
                if (h.bag[at] == null || h.bag[at].id != 658 || chosen < 0 || chosen >= lines.size()) {
                    return true;
                }
                String[] v = lines.get(chosen).split(",");
                v[1] = String.valueOf(Integer.parseInt(v[1]) * 2);
                lines.set(chosen, String.join(",", v));
                item.options = String.join(";", lines);
                h.bag[at] = null;
                send(s.out, -123, w -> { w.writeByte(sub); writeItem(w, item); w.writeByte(bag); w.writeShort(at); }, false);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    static final String[] KINDS = {"weapon", "armor", "accessory"};
    // gem items 406.. are the gem options 199..
    static final int GEM_ITEM = 207, GEM_OPTION = 199;

    static int kind(int id) {
        int t = itemType(id);
        return t >= 10 ? 2 : t % 2 == 1 ? 0 : 1;
    }

    static Thing[] held(Hero h, int bag) {
        return bag == 2 || bag == 3 ? h.worn : h.bag;
    }

    /** The bag items at the n slots that follow in p. */
    static List<Thing> taken(Thing[] bag, DataInputStream p, int n) throws IOException {
        List<Thing> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Thing t = bag[p.readShort()];
            if (t != null) {
                list.add(t);
            }
        }
        return list;
    }

    static void remove(Thing[] bag, List<Thing> things) {
        for (Thing t : things) {
            bag[t.index] = null;
        }
    }

    // i8 n, s16 slot x n: the bag slots emptied
    static void emptiedSlots(DataOutputStream w, List<Thing> things) throws IOException {
        w.writeByte(things.size());
        for (Thing t : things) {
            w.writeShort(t.index);
        }
    }

    /** Pays fee from gold first (up to fromGold), the rest from silver; false when short. */
    static boolean pay(Hero h, int fromGold, int fee) {
        int gold = Math.min(Math.min(fromGold, h.gold), fee);
        if (h.silver < fee - gold) {
            return false;
        }
        h.gold -= gold;
        h.silver -= fee - gold;
        return true;
    }

    static boolean chance(long percent) {
        return Math.random() * 100 < percent;
    }

    static List<String> lines(Thing t) {
        List<String> lines = new ArrayList<>();
        for (String line : t.options.split(";")) {
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    static final Map<String, long[]> VALUES = new HashMap<>();

    /** A row of data/tables.txt [values], by name. */
    static long[] values(String name) {
        synchronized (VALUES) {
            if (VALUES.isEmpty()) {
                try {
                    boolean in = false;
                    for (String line : java.nio.file.Files.readAllLines(java.nio.file.Path.of("src/main/resources/data/tables.txt"))) {
                        if (line.startsWith("[")) {
                            in = line.equals("[values]");
                        } else if (in && !line.isBlank() && !line.startsWith("#")) {
                            String[] row = line.split("\t");
                            long[] v = new long[row.length - 1];
                            for (int i = 0; i < v.length; i++) {
                                v[i] = Long.parseLong(row[i + 1]);
                            }
                            VALUES.put(row[0], v);
                        }
                    }
                } catch (IOException e) {
                    System.out.println("no value table: " + e);
                }
            }
            return VALUES.getOrDefault(name, new long[1]);
        }
    }

    // ---- shops, the gold shop, the market, trade, currency exchange ----
    // NPC shops sell the items with a silver price, the gold shop (UI 6, 7) those with a gold price.
    // Answers: 121 (buy) the money and the changed bag slots; 119 (sell)
    // gold, silver and the emptied slot; 100/101 the own / the others' market listings; 99 (list),
    // 98 (buy a listing) and -19 (take one back) the silver and the changed slots; 86 (trade) asks
    // the other player (29), whose 30 (accept) opens the trade (UI 59) on both sides (31 refuses), 82 (lock) shows the offer to the other side, 81 (agree) when
    // both agreed the new silver and bag, then 83, which also cancels and closes the other side;
    // -123/-114 (top up with real money) a notice that nothing was paid. 97 (pushed) tells an
    // online seller the silver a sold listing brought. The locked silver exchange (UI 57, opened
    // from an NPC's menu): -123/-89 {rate, gold} offers rate x gold locked silver (the client's
    // gold) for that gold, -123/-87 takes the offer back, -123/-88 {str gold} buys rate x gold
    // locked silver of the first other seller's offer with that gold (the hero's scrolls), the
    // seller getting half of it (StatsDialog's 50% fee); each answers the money, then UI 57.
    static final class Offer {
        final Hero seller;
        final int rate;
        int gold;

        Offer(Hero seller, int rate, int gold) {
            this.seller = seller;
            this.rate = rate;
            this.gold = gold;
        }
    }

    static final List<Offer> offers = new java.util.concurrent.CopyOnWriteArrayList<>();

    // UI 57: bool (an offer of the hero's: "Gửi bán" inactive, "Hủy giao dịch" active), i8 n x (str seller, i32 locked silver, rate, gold)
    static void exchange(DataOutputStream w, Hero h) throws IOException {
        w.writeBoolean(offers.stream().anyMatch(o -> o.seller == h));
        w.writeByte(offers.size());
        for (Offer o : offers) {
            writeString(w, o.seller.name);
            w.writeInt(o.rate * o.gold); w.writeInt(o.rate); w.writeInt(o.gold);
        }
    }

    static final class Listing {
        static long last;
        final long ts;
        final Hero seller;
        final int price, expires;
        final Thing thing;

        Listing(Hero seller, int price, int hours, Thing thing) {
            synchronized (Listing.class) {
                ts = last = Math.max(last + 1, System.currentTimeMillis());
            }
            this.seller = seller;
            this.price = price;
            this.expires = (int) (System.currentTimeMillis() / 1000) + hours * 3600;
            this.thing = thing;
        }
    }

    /** The market's listings, across accounts. */
    static final List<Listing> market = new java.util.concurrent.CopyOnWriteArrayList<>();
    static final int[] LISTING_FEES = {10, 20, 30, 60, 100}, LISTING_HOURS = {8, 16, 24, 48, 72};

    static int price(int id, int column) {
        String[] row = ITEMS.get(id);
        return row == null || row.length <= column ? 0 : Integer.parseInt(row[column]);
    }

    // A shop's list: s16 n, then per item s16 index, s16 id, [bool locked], i64 expire, str options,
    // i32 scrolls, rubies, silver, gold, ally count prices [, i32 base price on the category pages].
    static void shopList(DataOutputStream w, byte ui, boolean category) throws IOException {
        boolean goldShop = ui == 6 || ui == 7;
        List<Integer> ids = new ArrayList<>();
        for (int id : new java.util.TreeSet<>(ITEMS.keySet())) {
            if (price(id, goldShop ? 7 : 6) > 0) {
                ids.add(id);
            }
        }
        w.writeShort(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            w.writeShort(i); w.writeShort(id);
            if (!category) {
                w.writeBoolean(false);
            }
            w.writeLong(-1);
            writeString(w, "");
            w.writeInt(goldShop ? price(id, 7) : 0); w.writeInt(0);
            w.writeInt(goldShop ? 0 : price(id, 6)); w.writeInt(0);
            w.writeInt(0);
            if (category) {
                w.writeInt(0);
            }
        }
    }

    static Hero heroNamed(String name) {
        for (Session t : sessions) {
            if (t.hero != null && t.hero.name.equals(name)) {
                return t.hero;
            }
        }
        return null;
    }

    static DataOutputStream outOf(Hero h) {
        for (Session t : sessions) {
            if (t.hero == h) {
                return t.out;
            }
        }
        return null;
    }

    // i32 silver, gold, scrolls, rubies, then the changed bag slots (an emptied slot as serial 0)
    static void moneyAndSlots(DataOutputStream w, Hero h, List<Thing> changed) throws IOException {
        w.writeInt(h.silver); w.writeInt(h.gold); w.writeInt(h.scrolls); w.writeInt(0);
        slots(w, changed);
    }

    static void slots(DataOutputStream w, List<Thing> changed) throws IOException {
        w.writeShort(changed.size());
        for (Thing t : changed) {
            writeItem(w, t);
        }
    }

    // the changed bag rows, a used-up one as gone
    static void changedSlots(DataOutputStream w, List<Thing> changed) throws IOException {
        w.writeShort(changed.size());
        for (Thing t : changed) {
            if (t.quantity > 0) writeItem(w, t); else writeGone(w, t);
        }
    }

    // an emptied bag slot, as the bag readers take it: serial 0
    static void writeEmptied(DataOutputStream w, int index) throws IOException {
        w.writeShort(index); w.writeShort(0); w.writeInt(0);
        w.writeBoolean(false); w.writeLong(-1);
        w.writeByte(0); w.writeByte(0);
        writeString(w, "");
        w.writeLong(0);
    }

    static boolean shops(Session s, byte type, DataInputStream p) throws IOException {
        Hero h = s.hero;
        if (h == null) {
            return false;
        }
        DataOutputStream out = s.out;
        synchronized (market) {
            switch (type) {
                case 121 -> {
                    int id = p.readShort(), n = p.readShort();
                    int silver = price(id, 6) * n, gold = silver > 0 ? 0 : price(id, 7) * n;
                    List<Thing> changed = new ArrayList<>();
                    boolean noGold = h.scrolls < gold;
                    if (n > 0 && silver + gold > 0 && h.silver >= silver && !noGold) {
                        for (int i = 0; i < (stackable(id) ? 1 : n); i++) {
                            Thing t = add(h, new Thing(id, stackable(id) ? n : 1));
                            if (t != null) { // each row that fits is paid for
                                changed.add(t);
                                h.silver -= stackable(id) ? silver : silver / n;
                                h.scrolls -= stackable(id) ? gold : gold / n;
                            }
                        }
                    }
                    send(out, 121, w -> moneyAndSlots(w, h, changed), false);
                    if (noGold) {
                        message(out, "Không đủ vàng để mua vật phẩm này.");
                    }
                }
                case 119 -> {
                    int index = p.readShort();
                    Thing t = index >= 0 && index < h.bag.length ? h.bag[index] : null;
                    if (t != null) {
                        h.bag[index] = null;
                        h.silver += price(t.id, 6) * t.quantity;
                        send(out, 119, w -> { w.writeInt(h.gold); w.writeInt(h.silver); w.writeShort(index); }, false);
                    }
                }
                case 100 -> send(out, 100, w -> {
                    List<Listing> own = new ArrayList<>();
                    for (Listing l : market) {
                        if (l.seller == h) {
                            own.add(l);
                        }
                    }
                    w.writeShort(own.size());
                    for (Listing l : own) {
                        w.writeLong(l.ts); w.writeInt(l.price); w.writeInt(l.expires);
                        writeItem(w, l.thing);
                    }
                }, false);
                case 101 -> {
                    p.readByte(); p.readByte();
                    int page = p.readShort();
                    List<Listing> others = new ArrayList<>();
                    for (Listing l : market) {
                        if (l.seller != h) {
                            others.add(l);
                        }
                    }
                    int shown = Math.max(0, Math.min(page, (others.size() - 1) / 10));
                    List<Listing> rows = others.subList(Math.min(others.size(), shown * 10), Math.min(others.size(), shown * 10 + 10));
                    send(out, 101, w -> {
                        w.writeShort(shown);
                        w.writeShort(rows.size());
                        for (Listing l : rows) {
                            w.writeLong(l.ts); writeString(w, l.seller.name); w.writeInt(l.price); w.writeInt(l.expires);
                            writeItem(w, l.thing);
                        }
                    }, false);
                }
                case 99 -> {
                    int index = p.readShort(), fee = p.readByte(), price = p.readInt();
                    Thing t = index >= 0 && index < h.bag.length ? h.bag[index] : null;
                    boolean listed = t != null && !t.locked && price > 0 && fee >= 0 && fee < LISTING_FEES.length && h.silver >= LISTING_FEES[fee];
                    if (listed) {
                        h.silver -= LISTING_FEES[fee];
                        h.bag[index] = null;
                        market.add(new Listing(h, price, LISTING_HOURS[fee], t));
                    }
                    send(out, 99, w -> {
                        w.writeInt(h.silver);
                        w.writeShort(t != null ? 1 : 0); // the slot: emptied, or the item back when refused
                        if (listed) {
                            writeEmptied(w, index);
                        } else if (t != null) {
                            writeItem(w, t);
                        }
                    }, false);
                }
                case 98, -19 -> {
                    long ts = p.readLong();
                    List<Thing> changed = new ArrayList<>();
                    for (Listing l : market) {
                        boolean mine = l.seller == h;
                        if (l.ts == ts && (type == -19) == mine && h.silver >= (mine ? 0 : l.price) && (mine ? put(h, l.thing) : fits(h, l.thing.id))) {
                            market.remove(l);
                            changed.add(mine ? l.thing : add(h, l.thing)); // a purchase joins its stack
                            if (!mine) {
                                h.silver -= l.price;
                                l.seller.silver += (int) (l.price * 99L / 100); // less the 1% the listing form names ("Trừ thêm 1%")
                                DataOutputStream sellerOut = outOf(l.seller);
                                if (sellerOut != null) {
                                    send(sellerOut, 97, w -> w.writeInt(l.seller.silver), false);
                                }
                            }
                        }
                    }
                    send(out, type, w -> { w.writeInt(h.silver); slots(w, changed); }, false);
                }
                case 86 -> {
                    Hero other = heroNamed(readString(p));
                    if (other != null && other != h && other.tradeWith == null && h.tradeWith == null && outOf(other) != null) {
                        other.tradeAsker = h.name;
                        send(outOf(other), 29, w -> writeString(w, h.name), false);
                    }
                }
                case 31 -> h.tradeAsker = null;
                case 30 -> {
                    Hero other = heroNamed(readString(p));
                    DataOutputStream otherOut = outOf(other);
                    if (other != null && other.name.equals(h.tradeAsker) && other.tradeWith == null && h.tradeWith == null && otherOut != null) {
                        h.tradeAsker = null;
                        for (Hero[] pair : new Hero[][] {{h, other}, {other, h}}) {
                            pair[0].tradeWith = pair[1];
                            pair[0].tradeStage = pair[0].tradeSilver = 0;
                            pair[0].tradeOffer.clear();
                            send(outOf(pair[0]), 86, w -> { w.writeByte(59); writeString(w, pair[1].name); }, false);
                        }
                    }
                }
                case 82 -> {
                    Hero other = h.tradeWith;
                    int silver = p.readInt(), n = p.readByte();
                    if (other != null && h.tradeStage == 0) {
                        h.tradeOffer.clear();
                        for (int i = 0; i < n; i++) {
                            int index = p.readShort();
                            if (index >= 0 && index < h.bag.length && h.bag[index] != null && !h.tradeOffer.contains(h.bag[index])) {
                                h.tradeOffer.add(h.bag[index]);
                            }
                        }
                        h.tradeSilver = Math.max(0, Math.min(silver, h.silver));
                        h.tradeStage = 1;
                        send(outOf(other), 82, w -> {
                            w.writeInt(h.tradeSilver);
                            w.writeByte(h.tradeOffer.size());
                            for (Thing t : h.tradeOffer) {
                                writeItem(w, t);
                            }
                        }, false);
                    }
                }
                case 81 -> {
                    Hero other = h.tradeWith;
                    if (other != null && h.tradeStage == 1 && other.tradeStage >= 1) {
                        h.tradeStage = 2;
                        if (other.tradeStage == 2) {
                            for (Hero[] pair : new Hero[][] {{h, other}, {other, h}}) {
                                pair[0].silver += pair[1].tradeSilver - pair[0].tradeSilver;
                                for (Thing t : pair[0].tradeOffer) {
                                    pair[0].bag[t.index] = null;
                                }
                            }
                            for (Hero[] pair : new Hero[][] {{h, other}, {other, h}}) {
                                for (Thing t : pair[1].tradeOffer) {
                                    add(pair[0], t);
                                }
                            }
                            for (Hero x : new Hero[] {h, other}) {
                                x.tradeWith = null;
                                send(outOf(x), 81, w -> {
                                    w.writeInt(x.silver);
                                    List<Thing> all = new ArrayList<>();
                                    for (Thing t : x.bag) {
                                        if (t != null) {
                                            all.add(t);
                                        }
                                    }
                                    slots(w, all);
                                }, false);
                                send(outOf(x), 83, w -> w.writeByte(0), false);
                            }
                        }
                    }
                }
                case 83 -> {
                    Hero other = h.tradeWith;
                    h.tradeWith = null;
                    if (other != null && other.tradeWith == h) {
                        other.tradeWith = null;
                        send(outOf(other), 83, w -> w.writeByte(0), false);
                    }
                }
                case -123 -> {
                    byte sub = p.readByte();
                    if (sub == -114) { // a top-up with real money: never paid here
                        send(out, -123, w -> { w.writeByte(-114); writeString(w, "stand-in"); writeString(w, "Chưa thanh toán: không có vàng nào được nạp."); }, false);
                    } else if (sub == -89 || sub == -87 || sub == -88) {
                        Offer own = offers.stream().filter(o -> o.seller == h).findFirst().orElse(null);
                        Offer other = offers.stream().filter(o -> o.seller != h).findFirst().orElse(null);
                        String typed = sub == -88 ? readString(p).trim() : "";
                        int spent = typed.matches("\\d{1,9}") ? Integer.parseInt(typed) : 0;
                        if (sub == -88 && other != null && spent > 0 && spent % 2 == 0 && spent <= other.gold && spent <= h.scrolls) {
                            h.scrolls -= spent;
                            h.gold += other.rate * spent;
                            other.seller.scrolls += spent / 2;
                            other.gold -= spent;
                            if (other.gold == 0) {
                                offers.remove(other);
                            }
                        } else if (sub == -88) {
                            message(out, "Số vàng phải là số chẵn, không quá số vàng đang bán và số vàng bạn có.");
                            return true;
                        } else if (sub == -87 && own != null) {
                            offers.remove(own);
                            h.gold += own.rate * own.gold;
                        } else if (sub == -89 && own == null) {
                            int rate = p.readInt(), gold = p.readInt();
                            if (rate < 4000 || rate > 10000) { // the form's range (GameText.enterLockedPriceText)
                                message(out, "Giá bán phải từ 4.000 đến 10.000 bạc khóa cho 1 vàng.");
                                return true;
                            }
                            if (gold > 0 && (long) rate * gold <= h.gold) {
                                h.gold -= rate * gold;
                                offers.add(new Offer(h, rate, gold));
                            } else {
                                message(out, "Số lượng bán không hợp lệ hoặc vượt quá bạc khóa bạn có.");
                                return true;
                            }
                        }
                        send(out, -123, w -> { w.writeByte(sub); w.writeInt(h.scrolls); w.writeInt(h.silver); w.writeInt(h.gold); w.writeByte(57); exchange(w, h); }, false);
                    } else {
                        return false;
                    }
                }
                default -> {
                    return false;
                }
            }
        }
        return true;
    }

    // ---- chat, other players, party, friends and enemies, invitations, clan, mail ----
    // Pushed: 55 a player came onto the map, 56 a player left it, 35 a party invitation, 78 a
    // friend request was accepted (a challenge to a duel: see "events"). The rest answer with the request's id, to the
    // sender and to the players the request concerns.
    static boolean social(Session s, byte type, DataInputStream p) throws IOException {
        Hero me = s.hero;
        if (me == null) {
            return false;
        }
        switch (type) {
            case 21 -> { String t = readString(p); toMap(me, 21, w -> chat(w, me, t), false); send(s.out, 21, w -> chat(w, me, t), false); }
            case 22, -59, 23, 24, 27 -> {
                if (type == 22) {
                    p.readBoolean();
                }
                String t = readString(p);
                for (Session o : sessions) {
                    if (o.hero != null) {
                        send(o.out, type, w -> chat(w, me, t), false);
                    }
                }
            }
            case 25 -> { String t = readString(p); send(s.out, 25, w -> chat(w, me, t), false); }
            case 26 -> {
                String t = readString(p);
                for (Hero h : me.party == null ? List.of(me) : me.party.members) {
                    toHero(h.name, 26, w -> chat(w, me, t));
                }
            }
            case 28 -> {
                String t = readString(p);
                int colon = t.indexOf(": ");
                String to = colon > 0 ? t.substring(0, colon).replace("/", "") : "";
                String text = colon > 0 ? t.substring(colon + 2) : t;
                if (toHero(to, 28, w -> { chat(w, me, text); writeString(w, me.name); })) {
                    send(s.out, 28, w -> { chat(w, me, text); writeString(w, to); }, false);
                }
            }
            case 34 -> {
                Hero h = hero(readString(p));
                if (h != null) {
                    send(s.out, 34, w -> {
                        writeString(w, h.name);
                        w.writeLong(0);
                        w.writeByte(h.classIndex); w.writeByte(0); w.writeByte(0); w.writeByte(h.classId); w.writeByte(0); // village, faction, element, race (the class), defense
                        writeWornSet(w, h.worn);         // equipment, extra equipment
                        writeWornSet(w, h.backup);
                        w.writeShort(0);                 // skills
                        writeString(w, h.clan == null ? "" : h.clan.name); // clan: name, label, role
                        if (h.clan != null) {
                            writeString(w, "");
                            w.writeByte(h.clanRole);
                        }
                        w.writeByte(0); w.writeByte(-1); w.writeByte(0); // titles, title index, combo
                        w.writeByte(0);                  // passive skills
                        w.writeByte(0); w.writeByte(0); w.writeInt(0); w.writeByte(0); w.writeByte(0); // flags, hit flash, move cost, magic and dodge rates
                        w.writeInt(h.maxHp); w.writeInt(h.hp); w.writeInt(h.maxMp); w.writeInt(h.mp); // the info (GameManager.showPlayerInfo)
                    }, false);
                }
            }
            // party: 41 alone creates one, 41 {name} invites (or refuses name's invitation), 40 {name} accepts
            case 41 -> {
                String name = p.available() > 0 ? readString(p) : null;
                if (name == null) {
                    if (me.party == null) {
                        me.party = new Party();
                        me.party.members.add(me);
                    }
                    sendParty(me.party, 41);
                } else if (!me.invitedBy.remove(name) && hero(name) != null && hero(name).party == null) {
                    hero(name).invitedBy.add(me.name);
                    toHero(name, 35, w -> writeString(w, me.name));
                }
            }
            case 40 -> {
                Hero leader = hero(readString(p));
                if (leader != null && me.invitedBy.remove(leader.name) && me.party == null) {
                    if (leader.party == null) {
                        leader.party = new Party();
                        leader.party.members.add(leader);
                    }
                    me.party = leader.party;
                    me.party.members.add(me);
                    sendParty(me.party, 40);
                }
            }
            case 42 -> {
                if (me.party != null) {
                    me.party.locked = !me.party.locked;
                }
            }
            case 43 -> sendParty(me, 43);
            // 39 {leader} asks to join his party (pushed to him as 39) or refuses name's asking, 38 {name} takes him in
            case 39 -> {
                Hero h = hero(readString(p));
                if (h != null && !me.invitedBy.remove("+" + h.name) && me.party == null && h.party != null
                        && h.party.members.get(0) == h && !h.party.locked && !h.invitedBy.contains("+" + me.name)) {
                    h.invitedBy.add("+" + me.name);
                    toHero(h.name, 39, w -> writeString(w, me.name));
                }
            }
            case 38 -> {
                Hero h = hero(readString(p));
                if (h != null && me.invitedBy.remove("+" + h.name) && h.party == null && me.party != null && me.party.members.get(0) == me) {
                    h.party = me.party;
                    me.party.members.add(h);
                    sendParty(me.party, 38);
                }
            }
            // vendetta: 19 {name} on a player of the map, both told {challenger, challenged}; it ends (77) in leaveMap
            case 19 -> {
                Hero h = hero(readString(p));
                if (h != null && h != me && h.shownOn == me.shownOn && me.vendetta == null && h.vendetta != me) {
                    me.vendetta = h;
                    for (Hero to : List.of(me, h)) {
                        toHero(to.name, 19, w -> { w.writeInt(me.id); w.writeInt(h.id); });
                    }
                }
            }
            // a voice message {bytes: zlib PCM} goes to the others on the map as 75 {i32 map, bool premium, bytes}
            case 75 -> {
                byte[] voice = new byte[p.readInt()];
                p.readFully(voice);
                toMap(me, 75, w -> { w.writeInt(me.mapId); w.writeBoolean(false); w.writeInt(voice.length); w.write(voice); }, false);
            }
            case 44, 46 -> {
                Hero h = type == 44 ? me : hero(readString(p));
                Party party = me.party;
                if (h != null && party != null && party.members.contains(h) && (h == me || party.members.get(0) == me)) {
                    party.members.remove(h);
                    h.party = null;
                    sendParty(h, type);
                    sendParty(party, type);
                }
            }
            case 45 -> send(s.out, 45, w -> {
                List<Party> parties = new ArrayList<>();
                for (Session o : sessions) {
                    if (o.hero != null && o.hero.party != null && !parties.contains(o.hero.party)) {
                        parties.add(o.hero.party);
                    }
                }
                w.writeByte(parties.size());
                for (Party party : parties) {
                    w.writeBoolean(party.locked);
                    w.writeByte(party.members.size());
                    member(w, party.members.get(0));
                }
            }, false);
            case 47 -> {
                Hero h = hero(readString(p));
                if (h != null && me.party != null && me.party.members.get(0) == me && me.party.members.remove(h)) {
                    me.party.members.add(0, h);
                    sendParty(me.party, 47);
                }
            }
            // friends: 79 {name} asks (or accepts name's request), -90/-91 {name} accept/refuse, 76 removes
            case 79, -90 -> {
                Hero h = hero(readString(p));
                if (h == null || h == me) {
                    break;
                }
                Byte asked = me.friends.get(h.name);
                if (asked != null && asked == 2) {
                    me.friends.put(h.name, (byte) 0);
                    h.friends.put(me.name, (byte) 0);
                    send(s.out, -90, w -> { writeString(w, h.name); w.writeByte(0); w.writeBoolean(true); }, false);
                    toHero(h.name, 78, w -> { writeString(w, me.name); w.writeByte(0); w.writeBoolean(true); });
                } else if (type == 79 && asked == null && !h.friends.containsKey(me.name)) {
                    h.friends.put(me.name, (byte) 2);
                    toHero(h.name, 79, w -> { writeString(w, me.name); w.writeByte(2); });
                }
            }
            case -91, 76 -> {
                String name = readString(p);
                if (me.friends.remove(name) != null) {
                    send(s.out, type, w -> writeString(w, name), false);
                    Hero h = hero(name);
                    if (type == 76 && h != null && h.friends.remove(me.name) != null) {
                        toHero(name, 76, w -> writeString(w, me.name));
                    }
                }
            }
            // enemies: -123/-52 {name} adds, -18 {name} removes
            case -123 -> {
                byte sub = p.readByte();
                if (sub == -50) {                  // claim every mail's attachment
                    List<Thing> changed = new ArrayList<>();
                    for (Mail m : me.mails) {
                        claim(me, m, changed);
                    }
                    send(s.out, -123, w -> { w.writeByte(-50); mailList(w, me); moneyAndSlots(w, me, changed); }, false);
                    return true;
                }
                // clan: -92 {name} founds one, -105 {name} invites, -104 {leader} asks to join, -100 / -102
                // {inviter or asker} accept / refuse
                if (sub == -92) {                  // a clan's name: the clan list's (UI 91) join asks its leader, a new one founds it
                    String name = readString(p).trim();
                    Clan named = clans().stream().filter(c -> c.name.equals(name)).findFirst().orElse(null);
                    Hero leader = named == null ? null : hero(named.members.get(0).name);
                    if (me.clan == null && leader != null && leader.clan == named && !leader.invitedBy.contains("#" + me.name)) {
                        leader.invitedBy.add("#" + me.name);
                        toHero(leader.name, -123, w -> { w.writeByte(-104); writeString(w, me.name); });
                    } else if (me.clan == null && named == null && !name.isEmpty()) {
                        me.clan = new Clan();
                        me.clan.name = name;
                        me.clan.members.add(me);
                        me.clanRole = 5;
                        send(s.out, -123, w -> { w.writeByte(-92); clanTag(w, me); clanScreen(w, me); }, false);
                        toMap(me, -123, w -> { w.writeByte(-100); clanTag(w, me); }, false); // the players who see him get the tag
                    } else if (name.isEmpty()) {
                        message(s.out, "Tên gia tộc không được để trống.");
                    }
                    return true;
                }
                if (sub == -105 || sub == -104 || sub == -100 || sub == -102) {
                    Hero h = hero(readString(p));
                    if (h == null || h == me) {
                        return true;
                    }
                    if (sub == -105 && me.clan != null && me.clanRole >= 3 && h.clan == null && !h.invitedBy.contains("#" + me.name)) {
                        h.invitedBy.add("#" + me.name);
                        toHero(h.name, -123, w -> { w.writeByte(-105); writeString(w, me.name); writeString(w, me.clan.name); w.writeByte(me.clanRole); });
                    } else if (sub == -104 && me.clan == null && h.clan != null && h.clanRole >= 3 && !h.invitedBy.contains("#" + me.name)) {
                        h.invitedBy.add("#" + me.name);
                        toHero(h.name, -123, w -> { w.writeByte(-104); writeString(w, me.name); });
                    } else if (me.invitedBy.remove("#" + h.name) && sub == -100 && (me.clan == null) != (h.clan == null)) {
                        Hero joiner = me.clan == null ? me : h;
                        joiner.clan = (joiner == me ? h : me).clan;
                        joiner.clanRole = 1;
                        joiner.clan.members.add(joiner);
                        for (Hero to : List.of(me, h)) {
                            toHero(to.name, -123, w -> { w.writeByte(-100); clanTag(w, joiner); });
                        }
                    }
                    return true;
                }
                if (sub != -52) {
                    return false;
                }
                String name = readString(p);
                if (!me.enemies.contains(name) && !name.equals(me.name)) {
                    me.enemies.add(name);
                    send(s.out, -123, w -> { w.writeByte(-52); writeString(w, name); w.writeBoolean(hero(name) != null); }, false);
                }
            }
            case -18 -> {
                String name = readString(p);
                if (me.enemies.remove(name)) {
                    send(s.out, -18, w -> writeString(w, name), false);
                }
            }
            // mail: 87 sends {title, to, body, i32 silver, s16 bag slot or -1} for a fee of 10 silver and
            // 1 %, 96 {id} reads, 95 {id} claims the attachment, 88 {n, ids} deletes; the list is 88
            case 87 -> {
                String title = readString(p), to = readString(p), body = readString(p);
                int silver = p.readInt();
                short slot = p.readShort();
                Hero h = anyHero(to);
                Thing t = slot >= 0 && slot < me.bag.length ? me.bag[slot] : null;
                int fee = 10 + silver / 100;
                String refusal = h == null ? "Không có nhân vật nào tên " + to + "."
                        : h == me ? "Không thể gửi thư cho chính mình."
                        : silver < 0 || me.silver < silver + fee ? "Không đủ bạc: gửi " + silver + " bạc cần thêm lệ phí " + fee + " bạc."
                        : slot >= 0 && (t == null || t.locked) ? "Vật phẩm đã khóa không thể gửi kèm thư." : null;
                if (refusal != null) {
                    message(s.out, refusal);
                    return true;
                }
                me.silver -= silver + fee;
                if (t != null) {
                    me.bag[slot] = null;
                }
                Mail m = new Mail();
                m.id = h.nextMail++;
                m.from = me.name;
                m.title = title;
                m.body = body;
                m.silver = silver;
                m.item = t;
                h.mails.add(0, m);
                send(s.out, 87, w -> { w.writeInt(me.silver); w.writeInt(me.gold); w.writeShort(t == null ? -1 : slot); }, false);
                toHero(h.name, 88, w -> mailList(w, h));
            }
            case 96 -> {
                short id = p.readShort();
                me.mails.stream().filter(m -> m.id == id).forEach(m -> m.read = true);
            }
            case 95 -> {
                short id = p.readShort();
                List<Thing> changed = new ArrayList<>();
                for (Mail m : me.mails) {
                    if (m.id == id && claim(me, m, changed)) {
                        send(s.out, 95, w -> { w.writeShort(id); moneyAndSlots(w, me, changed); }, false);
                    }
                }
            }
            case 88 -> {
                short n = p.readShort();
                for (int i = 0; i < n; i++) {
                    short id = p.readShort();
                    me.mails.removeIf(m -> m.id == id && m.silver == 0 && m.item == null);
                }
                send(s.out, 88, w -> mailList(w, me), false);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    static final class Mail {
        short id;
        boolean read;
        String from, title, body;
        int silver;
        Thing item;
        final long expires = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
    }

    static final class Clan {
        String name, notice = "";
        short level = 1;
        long exp;
        final List<Hero> members = new ArrayList<>(); // the founder first
    }

    // A hero's clan tag as GameManager.handleChatTag reads it: i32 id, str clan, str label, i8 role.
    static void clanTag(DataOutputStream w, Hero h) throws IOException {
        w.writeInt(h.id);
        writeString(w, h.clan.name);
        writeString(w, "");
        w.writeByte(h.clanRole);
    }

    // The clan button (122 {54}): the clan board (UI 54: name, level, exp, notice, the members and
    // their roles), or the form that founds one (UI 55) for a hero without a clan.
    static void clanScreen(DataOutputStream w, Hero h) throws IOException {
        if (h.clan == null) {
            w.writeByte(55);
            return;
        }
        w.writeByte(54);
        writeString(w, h.clan.name);
        w.writeShort(h.clan.level);
        w.writeLong(h.clan.exp);
        writeString(w, h.clan.notice);
        w.writeByte(h.clan.members.size());
        for (Hero m : h.clan.members) {
            writeString(w, m.name);
            w.writeByte(m.clanRole);
        }
    }

    // Every clan of the server, in the order their founders were made (the clan list, UI 91).
    static List<Clan> clans() {
        List<Clan> all = new ArrayList<>();
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                for (Hero h : a.heroes) {
                    if (h.clan != null && !all.contains(h.clan)) {
                        all.add(h.clan);
                    }
                }
            }
        }
        return all;
    }

    // The clan list (UI 91): s16 n, each {leader, i32 level, i32 exp %, i32 members, i32 room, clan}.
    static void clanList(DataOutputStream w) throws IOException {
        List<Clan> all = clans();
        w.writeShort(all.size());
        for (Clan c : all) {
            writeString(w, c.members.get(0).name);
            w.writeInt(c.level);
            w.writeInt((int) (c.exp % 100));
            w.writeInt(c.members.size());
            w.writeInt(CLAN_ROOM);
            writeString(w, c.name);
        }
    }

    static final int CLAN_ROOM = 20;

    // On entering a map: the hero's clan tag to him and the map (-123/-100), the map's tags to him.
    static void clanTags(DataOutputStream out, Hero h) throws IOException {
        for (Hero o : heroesOn(h.shownOn, null)) {
            if (o.clan != null) {
                send(out, -123, w -> { w.writeByte(-100); clanTag(w, o); }, false);
                if (o == h) {
                    toMap(h, -123, w -> { w.writeByte(-100); clanTag(w, h); }, false);
                }
            }
        }
    }

    static final Thing NO_ITEM = new Thing(-1, 0);

    // The mail list as GameManager.onContactsUpdate reads it: s16 n, then each mail as SaveEntry
    // reads it (id, read, from, title, body, i32 silver, gold, cash, points, i64 expiry item, i32
    // expires in seconds, the attached item or one with id -1).
    static void mailList(DataOutputStream w, Hero h) throws IOException {
        w.writeShort(h.mails.size());
        for (Mail m : h.mails) {
            w.writeShort(m.id); w.writeBoolean(m.read);
            writeString(w, m.from); writeString(w, m.title); writeString(w, m.body);
            w.writeInt(m.silver); w.writeInt(0); w.writeInt(0); w.writeInt(0); w.writeLong(0);
            w.writeInt((int) m.expires);
            writeItem(w, m.item == null ? NO_ITEM : m.item);
        }
    }

    // The mail's silver and item go to the hero (the item only if the bag has room); false when
    // there was nothing to take.
    static boolean claim(Hero h, Mail m, List<Thing> changed) {
        Thing t = m.item == null ? null : add(h, m.item);
        if (t != null) {
            changed.add(t);
            m.item = null;
        } else if (m.silver == 0) {
            return false;
        }
        h.silver += m.silver;
        m.silver = 0;
        return true;
    }

    /** A hero by name, connected or not, or null. */
    static Hero anyHero(String name) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                for (Hero h : a.heroes) {
                    if (h.name.equals(name)) {
                        return h;
                    }
                }
            }
        }
        return null;
    }

    static final class Party {
        final List<Hero> members = new ArrayList<>(); // the leader first
        boolean locked;
    }

    /** A connected player's hero by name, or null. */
    static Hero hero(String name) {
        for (Session o : sessions) {
            if (o.hero != null && o.hero.name.equals(name)) {
                return o.hero;
            }
        }
        return null;
    }

    /** Sends to the named player if connected; false when not. */
    static boolean toHero(String name, int type, Body body) throws IOException {
        for (Session o : sessions) {
            if (o.hero != null && o.hero.name.equals(name)) {
                send(o.out, type, body, false);
                return true;
            }
        }
        return false;
    }

    /** The heroes on the map, but not but. */
    static List<Hero> heroesOn(int mapId, Hero but) {
        List<Hero> on = new ArrayList<>();
        for (Session o : sessions) {
            if (o.hero != null && o.hero != but && o.hero.shownOn == mapId) {
                on.add(o.hero);
            }
        }
        return on;
    }

    /** Sends to every other player on h's map. */
    static void toMap(Hero h, int type, Body body, boolean raw) throws IOException {
        for (Session o : sessions) {
            if (o.hero != null && o.hero != h && o.hero.shownOn == h.shownOn) {
                send(o.out, type, body, raw);
            }
        }
    }

    static void leaveMap(Hero h) throws IOException {
        for (Session o : sessions) {       // a vendetta of or on h ends: 77 {challenger, announce} to both
            Hero by = o.hero;
            if (by != null && by.vendetta != null && (by == h || by.vendetta == h)) {
                Hero on = by.vendetta;
                by.vendetta = null;
                for (Hero to : List.of(by, on)) {
                    toHero(to.name, 77, w -> { w.writeInt(by.id); w.writeBoolean(true); });
                }
            }
        }
        if (h.shownOn >= 0) {
            toMap(h, 56, w -> w.writeInt(h.id), false);
            h.shownOn = -1;
        }
    }

    static void chat(DataOutputStream w, Hero from, String text) throws IOException {
        writeString(w, from.name);
        writeString(w, text);
    }

    /** The party list (handleSkillList) to every member, under the request's id. */
    static void sendParty(Party party, int type) throws IOException {
        for (Hero h : party.members) {
            sendParty(h, type);
        }
    }

    static void sendParty(Hero h, int type) throws IOException {
        List<Hero> members = h.party == null ? List.of() : h.party.members;
        toHero(h.name, type, w -> {
            w.writeBoolean(h.party != null && h.party.locked);
            w.writeByte(members.size());
            for (Hero m : members) {
                member(w, m);
            }
        });
    }

    static void member(DataOutputStream w, Hero m) throws IOException {
        w.writeByte(m.classId);
        w.writeByte(0);
        w.writeShort(1);                   // level
        writeString(w, m.name);
    }

    // ---- events, rewards, rankings, titles, arena, duels ----
    static boolean events(Session s, byte type, DataInputStream p) throws IOException {
        Hero h = s.hero;
        if (h == null) {
            return false;
        }
        switch (type) {
            case -10 -> send(s.out, -10, w -> wheelState(w, h), false);
            case -11 -> {
                int sector = -1;
                if (h.wheelPhase == 2) {                     // claim what the level reached gives, if the bag takes it
                    int[] won = java.util.Arrays.copyOf(new int[] {164, 364, 265, 4, 217, 218, 219, 7},  // WheelDialog's list for the level
                            Math.min(8, h.wheelLevel < 2 ? h.wheelLevel : h.wheelLevel + 2));
                    if (!fits(h, won)) {
                        message(s.out, "Túi đã đầy.");
                        return true;
                    }
                    System.err.println("wheel reward " + h.name + " level " + h.wheelLevel);
                    for (int i = 0; i < won.length; i++) {
                        give(s, new Thing(won[i], i == 0 ? h.wheelLevel : 1));
                    }
                    h.wheelPhase = 0;
                    h.wheelLevel = 0;
                } else if (h.wheelPhase == 1 || h.wheelSpins > 0) {
                    if (h.wheelPhase == 0) {
                        h.wheelSpins--;
                    }
                    sector = (h.wheelTurns++ * 3 + 1) % 5;  // 0 loses, 1 goes on, 2-4 win
                    h.wheelLevel = sector == 0 ? 0 : h.wheelLevel + 1;
                    h.wheelPhase = sector == 0 ? 0 : sector == 1 && h.wheelLevel < 6 ? 1 : 2;
                } else {
                    return true;                             // no spins left: the button is greyed
                }
                int won = sector;
                send(s.out, -11, w -> { w.writeByte(won); wheelState(w, h); }, false);
            }
            case 72 -> {                                     // shell game: a bet moves on to a cell; a round's start takes its 2, 10 or 50 shells
                h.shellBet = p.readByte();
                int stake = h.shellLevel < 0 ? new int[] {2, 10, 50}[h.shellBet] : 0, have = 0;
                for (Thing t : h.bag) {
                    have += t != null && t.id == 176 ? t.quantity : 0;
                }
                if (have < stake) {
                    message(s.out, "Không đủ vỏ sò để đặt cược.");
                    return true;
                }
                List<Thing> changed = new ArrayList<>();
                for (int i = 0; i < h.bag.length && stake > 0; i++) {
                    Thing t = h.bag[i];
                    if (t != null && t.id == 176) {
                        int used = Math.min(stake, t.quantity);
                        t.quantity -= used;
                        stake -= used;
                        h.bag[i] = t.quantity == 0 ? null : t;
                        changed.add(t);
                    }
                }
                h.shellLevel++;
                h.shellCell = (h.shellCell + 3 + h.shellTurns++ * 5) % 22;
                shellState(s.out, h, h.shellLevel >= 6, changed);
            }
            case 74 -> {                                     // collect the chest, or the level's reward: its vitality (0) or its shells (1)
                int choice = p.available() > 0 ? p.readByte() : -1;
                Thing shells = new Thing(176, 2 * (h.shellLevel + 1));  // by the level, as statValues (data/tables.txt) shows
                Thing got = choice == 1 && h.shellLevel >= 0 ? bagFor(h, shells) : null;
                if (got == shells) {
                    put(h, shells);
                } else if (got != null) {
                    got.quantity += shells.quantity;
                }
                System.err.println("shell reward " + h.name + " level " + h.shellLevel + (choice == 1 ? " shells" : ""));
                if (choice != 1) {
                    h.vitality += 5 * (h.shellLevel + 1);    // vitality by the level reached
                }
                h.shellLevel = -1;
                send(s.out, 74, w -> { w.writeInt(0); w.writeInt(h.vitality); w.writeShort(got == null ? 0 : 1); if (got != null) writeItem(w, got); }, false);
                send(s.out, 122, w -> screen(w, (byte) 86, p, h), false); // the screen again with no round: a new one may start
            }
            case -24 -> {                                    // craft the prize list's level (UI 86's second tab) from its cost
                int level = p.readByte();
                int[] c = level >= 0 && level < CRAFT.length ? CRAFT[level] : null;
                int have = 0;
                for (Thing t : h.bag) {
                    have += c != null && t != null && t.id == c[1] && !t.locked ? t.quantity : 0;
                }
                if (c == null || h.vitality < c[0] || have < c[2] || !fits(h, c[3])) {
                    message(s.out, "Không đủ hoạt lực hoặc nguyên liệu để chế tạo.");
                    return true;
                }
                List<Thing> changed = new ArrayList<>();
                if (c[3] >= 0) {                             // a prize the code names an item for
                    h.vitality -= c[0];
                    for (int i = 0, left = c[2]; i < h.bag.length && left > 0; i++) {
                        Thing t = h.bag[i];
                        if (t != null && t.id == c[1] && !t.locked) {
                            int used = Math.min(left, t.quantity);
                            t.quantity -= used;
                            left -= used;
                            h.bag[i] = t.quantity == 0 ? null : t;
                            changed.add(t);
                        }
                    }
                    changed.add(add(h, new Thing(c[3], c[4])));
                }
                System.err.println("craft " + h.name + " level " + level + (c[3] < 0 ? ": no prize item" : " item " + c[3] + " x" + c[4]));
                send(s.out, -24, w -> changedSlots(w, changed), false);
                send(s.out, 80, w -> w.writeInt(h.vitality), false);
            }
            case -87 -> send(s.out, -87, w -> {              // the world info: no daily tasks, leader, login gifts waiting
                w.writeShort(0); w.writeShort(0);
                w.writeByte(0); w.writeByte(0); w.writeByte(0);
                w.writeBoolean(h.party != null && h.party.members.get(0) == h);
                w.writeInt(java.time.LocalDate.now().equals(h.loginClaimed) ? 0 : 1);
            }, false);
            case -92 -> {                                    // a bet typed in UI 52: silver staked on the hero's duel
                int bet = p.readInt();
                Duel d = h.duel;
                if (d != null && bet > 0 && bet <= h.silver) {
                    h.silver -= bet;
                    d.bets[d.first == h ? 0 : 1] += bet;
                    System.err.println("bet " + h.name + " " + bet);
                }
                send(s.out, -92, w -> moneyAndSlots(w, h, List.of()), false);
            }
            case -33 -> {                                    // UI 73: give {name} the amount of the item (state) from the bag
                String to = readString(p).trim();
                short item = p.readShort();
                int amount = p.readInt();
                Session other = byName(to, h.mapId);
                Thing given = null;
                for (int i = 0; i < h.bag.length && other != null && other.hero != h && amount > 0 && given == null; i++) {
                    Thing t = h.bag[i];
                    if (t != null && t.id == item && !t.locked && t.quantity >= amount) {
                        t.quantity -= amount;
                        h.bag[i] = t.quantity == 0 ? null : t;
                        given = t;
                        System.err.println("gift " + h.name + " " + to + " item " + item + " x" + amount);
                        give(other, new Thing(item, amount));
                    }
                }
                Thing left = given;
                send(s.out, -33, w -> {
                    w.writeInt(h.silver); w.writeInt(h.gold); w.writeInt(h.scrolls); w.writeInt(0);
                    w.writeShort(left == null ? 0 : 1);
                    if (left != null && left.quantity == 0) {
                        writeGone(w, left);
                    } else if (left != null) {
                        writeItem(w, left);
                    }
                }, false);
            }
            case 32, -93 -> {                                // ask a player on the map to a duel (-93: by the name typed in UI 51)
                Session other = byName(readString(p), h.mapId);
                if (other != null && other.hero != h && other.hero.duel == null && h.duel == null) {
                    other.hero.duelAsker = h.name;
                    if (type == -93) {
                        send(other.out, -93, w -> writeString(w, h.name), false);
                    } else {
                        send(other.out, 32, w -> { writeString(w, h.name); w.writeShort(1); w.writeInt(h.silver); }, false);
                    }
                }
            }
            case 85 -> startDuel(h.duelAsker == null ? null : byName(h.duelAsker, h.mapId), h); // the arena duel accepted (no payload)
            case 84 -> h.duelAsker = null;                   // the arena duel refused
            case -7 -> {                                     // watch a duel of the arena: go to its map
                int row = p.readByte();
                Duel d;
                synchronized (DUELS) {
                    d = row >= 0 && row < DUELS.size() ? DUELS.get(row) : null;
                }
                if (d != null && d.first.duel == d) {
                    h.mapId = d.first.mapId;
                    h.x = d.first.x;
                    h.y = (short) (d.first.y + 60);
                    enterMap(s.out, -7, h);
                }
            }
            case -123 -> {
                byte sub = p.readByte();
                switch (sub) {
                    case -93 -> {                            // an announcement typed in UI 53: every player's notices get it
                        String text = readString(p).trim();
                        System.err.println("announcement " + h.name + ": " + text);
                        for (Session o : sessions) {
                            if (o.hero != null) {
                                send(o.out, -123, w -> { w.writeByte(-93); writeString(w, h.name); writeString(w, text); }, false);
                            }
                        }
                    }
                    case -85 -> {                            // try luck on the grid of LUCK_ITEMS
                        int cell = h.luckDrawn ? -1 : h.id % LUCK_ITEMS.length;
                        if (cell >= 0 && !fits(h, LUCK_ITEMS[cell])) {
                            message(s.out, "Túi đã đầy.");
                            return true;
                        }
                        if (!h.luckDrawn) {
                            System.err.println("luck reward " + h.name + " item " + LUCK_ITEMS[cell]);
                            give(s, new Thing(LUCK_ITEMS[cell], 1));
                        }
                        h.luckDrawn = true;
                        send(s.out, -123, w -> { w.writeByte(-85); w.writeByte(cell < 0 ? -1 : cell % 6); w.writeByte(cell < 0 ? 0 : cell / 6); }, false);
                    }
                    case -57 -> {                            // the rankings' rewards: one week of points, a group per place
                        List<Hero> all = new ArrayList<>();
                        synchronized (accounts) {
                            for (Account a : accounts.values()) {
                                all.addAll(a.heroes);
                            }
                        }
                        all.sort((x, y) -> Long.compare(y.exp, x.exp) != 0 ? Long.compare(y.exp, x.exp) : x.id - y.id);
                        List<Hero> top = all.subList(0, Math.min(3, all.size()));
                        java.time.LocalDate today = java.time.LocalDate.now();
                        java.time.format.DateTimeFormatter date = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");
                        send(s.out, -123, w -> {
                            w.writeByte(-57);
                            w.writeByte(1);
                            writeString(w, "Đua top điểm");
                            // the week as dates in the text: the two longs the screen shows as prices stay absent (-1)
                            writeString(w, "Từ " + today.minusDays(1).format(date) + " đến " + today.plusDays(6).format(date)
                                    + ": ba người nhiều điểm nhất khi kết thúc nhận rương.");
                            w.writeLong(-1);
                            w.writeLong(-1);
                            w.writeByte(top.size());
                            for (int i = 0; i < top.size(); i++) {
                                writeString(w, "Hạng " + (i + 1) + ": " + top.get(i).name);
                                w.writeByte(1);
                                Thing chest = new Thing(219 - i, 1); // Rương vàng, bạc, đồng
                                writeItem(w, chest);
                            }
                        }, false);
                    }
                    case -101 -> startDuel(byName(readString(p), h.mapId), h); // a duel accepted: it starts for both
                    case -17 -> {                            // a slot screen's items: the main one goes up a level, the others are used up
                        byte bag = p.readByte();
                        short main = p.readShort();
                        Thing[] from = bag == 0 ? h.bag : null;
                        Thing item = from != null && main >= 0 && main < from.length ? from[main] : null;
                        if (item == null) {
                            return true;
                        }
                        List<Short> used = new ArrayList<>();
                        for (int n = p.readByte(), i = 0; i < n; i++) {
                            short slot = p.readShort();
                            if (slot != main && slot >= 0 && slot < h.bag.length && h.bag[slot] != null && !used.contains(slot)) {
                                h.bag[slot] = null;
                                used.add(slot);
                            }
                        }
                        item.upgrade++;
                        System.err.println("slot screen " + h.name + " item " + item.id + " +" + item.upgrade + " used " + used.size());
                        send(s.out, -123, w -> { w.writeByte(-17); writeItem(w, item); w.writeByte(bag); w.writeByte(used.size()); for (short u : used) w.writeShort(u); }, false);
                    }
                    case -83 -> {                            // claim the top-up points' reward: points come from
                        System.err.println("top-up claim " + h.name + " points 0"); // paying, which the stand-in never takes
                        send(s.out, -123, w -> { w.writeByte(-83); w.writeInt(0); }, false);
                    }
                    case -95 -> {                            // spin: the first group with open missions draws one
                        int group = spinGroup(h), id = -1;
                        if (group >= 0) {
                            List<Integer> open = new ArrayList<>();
                            for (int m = group * 4; m < group * 4 + 4; m++) {
                                if (!h.spinDone[m]) {
                                    open.add(m);
                                }
                            }
                            int m = open.get(h.spinTurns++ % open.size());
                            h.spinDone[m] = true;
                            h.spinRank++;
                            h.spinReward += 100 * h.spinRank;
                            id = m + 1;
                        }
                        int done = id;
                        send(s.out, -123, w -> { w.writeByte(-95); w.writeShort(done); w.writeByte(h.spinRank); w.writeByte(spinGroup(h)); w.writeInt(h.spinReward); }, false);
                    }
                    case -96 -> {                            // claim the spin's reward (silver)
                        if (h.spinReward > 0) {
                            System.err.println("spin reward " + h.name + " silver " + h.spinReward);
                            h.silver += h.spinReward;
                            h.spinReward = 0;
                        }
                        send(s.out, -123, w -> { w.writeByte(-96); spinState(w, h); }, false);
                    }
                    case -84 -> {                            // the login reward's four items, once a day
                        if (java.time.LocalDate.now().equals(h.loginClaimed)) {  // claimed today: the server says so
                            message(s.out, "Hôm nay bạn đã nhận quà đăng nhập rồi, hãy quay lại vào ngày mai.");
                            return true;
                        }
                        List<Thing> got = new ArrayList<>();
                        System.err.println("login reward " + h.name);
                        for (Thing t : loginItems()) {
                            Thing row = add(h, t);
                            if (row != null) {
                                got.add(row);
                            }
                        }
                        h.loginClaimed = java.time.LocalDate.now();
                        send(s.out, -123, w -> { w.writeByte(-84); w.writeShort(got.size()); for (Thing t : got) writeItem(w, t); }, false);
                    }
                    case -103 -> {                           // a duel declined
                        readString(p);
                        h.duelAsker = null;
                    }
                    case -40 -> {                            // the arena: one duel, and every duel fought
                        short id = p.readShort();
                        List<Duel> all;
                        synchronized (DUELS) {
                            all = new ArrayList<>(DUELS);
                        }
                        if (id < 0 || id >= all.size()) {
                            return true;
                        }
                        Duel d = all.get(id);
                        send(s.out, -123, w -> {
                            w.writeByte(-40);
                            w.writeInt(d.result != 0 ? 0 : DUEL_SECONDS - (int) ((System.currentTimeMillis() - d.start) / 1000));
                            writeString(w, d.first.name + " - " + d.second.name);
                            w.writeByte(all.size());
                            for (Duel o : all) {
                                writeString(w, o.first.name);
                                writeString(w, o.second.name);
                                w.writeByte(o.result == 2 ? 1 : o.result == 3 ? 2 : 0);
                            }
                        }, false);
                    }
                    default -> { return false; }
                }
            }
            case -22, -53 -> {                               // rankings: every character, by points
                int category = type == -22 && p.available() > 1 ? p.readByte() : -1;
                List<Hero> all = new ArrayList<>();
                synchronized (accounts) {
                    for (Account a : accounts.values()) {
                        all.addAll(a.heroes);
                    }
                }
                all.sort((x, y) -> Long.compare(y.exp, x.exp) != 0 ? Long.compare(y.exp, x.exp) : x.id - y.id);
                send(s.out, type, w -> {
                    w.writeBoolean(true);
                    if (category == 4) {                     // clans: the stand-in has none
                        w.writeByte(0);
                        return;
                    }
                    w.writeByte(all.size());
                    for (Hero r : all) {
                        w.writeByte(r.classIndex);
                        writeString(w, r.name);
                        w.writeShort(1);
                        w.writeLong(r.exp);
                        w.writeByte(0);
                        writeString(w, "");
                    }
                }, false);
            }
            default -> { return false; }
        }
        return true;
    }

    /** A duel between two players: result 0 while fought, 1 a draw, 2 the first won, 3 the second. */
    static final class Duel {
        Hero first, second;
        long start;
        int result;
        final int[] bets = new int[2];                // silver each side bet on it (-92), shown in the arena; the winner takes both, a draw gives them back
    }

    static final List<Duel> DUELS = new ArrayList<>();
    static final int DUEL_SECONDS = 180;

    /** Ends a duel (loser null: a draw) and tells the map (20: i8 result, i32 first, i32 second). */
    static void startDuel(Session asker, Hero h) throws IOException {
        if (asker == null || !asker.hero.name.equals(h.duelAsker) || asker.hero.duel != null || h.duel != null) {
            return;
        }
        Duel d = new Duel();
        d.first = asker.hero;
        d.second = h;
        d.start = System.currentTimeMillis();
        d.first.duel = d.second.duel = d;
        h.duelAsker = null;
        synchronized (DUELS) {
            DUELS.add(d);
        }
        toMap(h.mapId, -123, w -> { w.writeByte(-101); w.writeInt(d.first.id); w.writeByte(1); w.writeInt(d.second.id); w.writeByte(2); });
        new java.util.Timer(true).schedule(new java.util.TimerTask() {
            public void run() {
                endDuel(d, null);            // time is up: a draw
            }
        }, DUEL_SECONDS * 1000L);
    }

    static void endDuel(Duel d, Hero loser) {
        synchronized (DUELS) {
            if (d.result != 0) {
                return;
            }
            d.result = loser == null ? 1 : loser == d.second ? 2 : 3;
        }
        d.first.duel = d.second.duel = null;
        if (d.result == 1) {
            d.first.silver += d.bets[0];
            d.second.silver += d.bets[1];
        } else {
            (loser == d.second ? d.first : d.second).silver += d.bets[0] + d.bets[1];
        }
        System.err.println("duel " + d.first.name + " " + d.second.name + " result " + d.result);
        Hero stays = loser == d.first ? d.second : d.first;
        try {
            toMap(stays.mapId, 20, w -> { w.writeByte(d.result); w.writeInt(d.first.id); w.writeInt(d.second.id); });
        } catch (IOException e) {
            // the map's clients went away
        }
    }

    /** The session of the player of that name on the map, or null. */
    static Session byName(String name, int mapId) {
        for (Session o : sessions) {
            if (o.hero != null && o.hero.name.equals(name) && o.hero.mapId == mapId) {
                return o;
            }
        }
        return null;
    }

    /** Sends a message to every player on the map. */
    static void toMap(int mapId, int type, Body body) throws IOException {
        for (Session o : sessions) {
            if (o.hero != null && o.hero.mapId == mapId) {
                send(o.out, type, body, false);
            }
        }
    }

    // The lucky grid's prizes (item template ids), shown by 122 {74} and drawn by -123/-85.
    static final short[] LUCK_ITEMS = {164, 364, 265, 4, 217, 218, 219, 7};

    /** Puts a reward in the bag, joining its stack, and tells the client (-24: s16 n, the items). */
    static void give(Session s, Thing t) throws IOException {
        Thing row = add(s.hero, t);
        if (row != null) {
            send(s.out, -24, w -> { w.writeShort(1); writeItem(w, row); }, false);
        }
    }

    // The shell game's craft by prize level (GameText.unlockCostTexts, blessingRewardNames): vitality,
    // the material (unlocked crystals 160, the stones WheelGameScreen counts) and how many, the prize
    // and how many: shells (176, the bet) and the gems the charge texts name after each stone; the
    // chest and ammo boxes of levels 2-4 have no item id in the code (-1), so nothing is made.
    static final int[][] CRAFT = {{5, 160, 1, 176, 1}, {50, 160, 10, 176, 10}, {500, 160, 100, -1, 0},
            {30, 160, 5, -1, 0}, {70, 160, 10, -1, 0}, {35, 562, 5, 563, 1}, {35, 564, 5, 565, 1},
            {35, 566, 5, 567, 1}, {50, 354, 3, 353, 1}};

    static void wheelState(DataOutputStream w, Hero h) throws IOException {
        w.writeByte(h.wheelSpins);
        w.writeByte(h.wheelPhase);
        w.writeShort(164);
        w.writeByte(h.wheelLevel);
    }

    /** The login reward (UI 89): the four items TeamSelectScreen shows, in its slot order. */
    static List<Thing> loginItems() {
        return List.of(new Thing(6, 5), new Thing(7, 5), new Thing(164, 1), new Thing(217, 1));
    }

    // The spin's missions (UI 88): groups of two rows of two; a mission's id is its place + 1.
    static final String[][] SPIN_MISSIONS = {{"Đánh quái", "Nhặt đồ", "Đổi đồ", "Tỷ võ"}, {"Ghép đá", "Cường hóa", "Quay vòng", "Vỏ sò"}};

    /** The first group that still has an open mission, or -1. */
    static int spinGroup(Hero h) {
        for (int m = 0; m < h.spinDone.length; m++) {
            if (!h.spinDone[m]) {
                return m / 4;
            }
        }
        return -1;
    }

    static void spinState(DataOutputStream w, Hero h) throws IOException {
        w.writeByte(h.spinRank);
        w.writeByte(spinGroup(h));
        w.writeInt(h.spinReward);
        w.writeByte(SPIN_MISSIONS.length);
        for (int g = 0; g < SPIN_MISSIONS.length; g++) {
            w.writeByte(2);
            for (int r = 0; r < 2; r++) {
                w.writeByte(2);
                for (int k = 0; k < 2; k++) {
                    int m = g * 4 + r * 2 + k;
                    w.writeShort(m + 1);
                    writeString(w, SPIN_MISSIONS[g][r * 2 + k]);
                    w.writeBoolean(!h.spinDone[m]);
                }
            }
        }
    }

    static void shellState(DataOutputStream out, Hero h, boolean done, List<Thing> changed) throws IOException {
        send(out, 72, w -> {
            w.writeByte(h.shellLevel);
            w.writeByte(h.shellCell);
            w.writeByte(0);                  // the reward's kind: vitality (or shells)
            w.writeBoolean(done);
            changedSlots(w, changed);        // the bag rows the bet took from
        }, false);
    }

    // ---- in-game menus, server notices, account protection, gift code ----
    static boolean menus(Session s, byte type, DataInputStream p) throws IOException {
        Hero h = s.hero;
        if (type != -123 || h == null) {
            return false;
        }
        byte sub = p.readByte();
        if (sub == -110) {
            // a gift code: each code once per character
            String code = readString(p).trim();
            String answer = h.giftCodes.add(code) ? "Nhận quà tặng " + code : "Mã " + code + " đã được dùng";
            message(s.out, answer);
            return true;
        }
        if (sub == -47) {
            // account protection: 0 forgot (the code goes after 3 days), 1 set, 2 unlock, 3 delete
            byte action = p.readByte();
            String code = readString(p);
            boolean done = switch (action) {
                case 0 -> h.protection != null && (h.forgotAt = System.currentTimeMillis()) > 0;
                case 1 -> h.protection == null && !code.isEmpty() && (h.protection = code) != null && (h.unlocked = true);
                case 2 -> h.protection != null && (h.unlocked = code.equals(h.protection));
                case 3 -> h.protection != null && code.equals(h.protection) && (h.protection = null) == null && (h.forgotAt = 0) == 0;
                default -> false;
            };
            System.err.println("protection " + h.name + " action " + action + (done ? " done" : " refused"));
            send(s.out, -123, w -> { w.writeByte(-47); protectionState(w, h, done && action != 0); }, false);
            // setting, deleting and a wrong code get their text (-123/-110, the server's text) over the dialog
            String text = switch (action) {
                case 1 -> done ? "Đã tạo mã bảo vệ." : "Nhân vật đã có mã bảo vệ hoặc mã trống.";
                case 2 -> done ? null : "Sai mã bảo vệ.";
                case 3 -> done ? "Đã xóa mã bảo vệ." : "Sai mã bảo vệ.";
                default -> null;
            };
            if (text != null) {
                message(s.out, text);
            }
            return true;
        }
        return false;
    }

    // Server notices, one a line typed on standard input, sent to every player on a map:
    // "countdown [button id] text" (button 10007 retry, 10008 disconnect), "text [button id] text",
    // "input text", "message text", "list text", "chat text".
    static void notices() {
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split(" ", 2);
                String rest = w.length > 1 ? w[1] : "";
                String[] b = rest.split(" ", 2);
                boolean hasId = b.length > 1 && b[0].matches("\\d+");
                short id = (short) (hasId ? Integer.parseInt(b[0]) : -7);
                String text = hasId ? b[1] : rest;
                for (Session s : sessions) {
                    if (s.hero == null) {
                        continue;
                    }
                    switch (w[0]) {
                        case "countdown" -> send(s.out, 89, o -> { writeString(o, text); o.writeByte(0); o.writeInt(0); o.writeShort(id); o.writeByte(0); }, false);
                        case "text" -> send(s.out, 90, o -> { writeString(o, text); o.writeShort(id == -7 ? 10000 : id); }, false);
                        case "input" -> send(s.out, 91, o -> { writeString(o, text); writeString(o, s.hero.name); o.writeByte(-110); }, false);
                        case "message" -> send(s.out, 92, o -> writeString(o, text), false);
                        case "list" -> send(s.out, 93, o -> { o.writeShort(100); o.writeShort(60); writeString(o, text); }, false);
                        case "chat" -> send(s.out, 94, o -> writeString(o, text), false);
                        default -> System.err.println("notices: countdown, text, input, message, list, chat");
                    }
                }
            }
        } catch (IOException e) {
            // standard input closed
        }
    }

    // The six raw movement frames carry no length: 123/-84 absolute, 125/-82 dx, 124/-83 dy.
    static boolean move(byte type, DataInputStream in, Hero h) throws IOException {
        switch (type) {
            case 123, -84 -> { h.x = in.readShort(); h.y = in.readShort(); }
            case 125, -82 -> h.x += in.readByte();
            case 124, -83 -> h.y += in.readByte();
            default -> { return false; }
        }
        h.x = (short) Math.max(16, Math.min(MAP_W - 16, h.x));
        h.y = (short) Math.max(16, Math.min(MAP_H - 16, h.y));
        return true;
    }

    static byte bodyType;

    // Reads a frame's payload: plain (u16 length), or zlib (-80: type, s16 length; -128: type, i32 length).
    static byte[] body(byte type, DataInputStream in) throws IOException {
        if (type == -80 || type == -128) {
            bodyType = in.readByte();
            byte[] z = new byte[type == -80 ? in.readShort() : in.readInt()];
            in.readFully(z);
            Inflater inf = new Inflater();
            inf.setInput(z);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try {
                while (!inf.finished()) {
                    int n = inf.inflate(buf);
                    if (n == 0 && inf.needsInput()) {
                        break;
                    }
                    o.write(buf, 0, n);
                }
            } catch (java.util.zip.DataFormatException e) {
                throw new IOException(e);
            } finally {
                inf.end();
            }
            return o.toByteArray();
        }
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return b;
    }

    static String readString(DataInputStream p) throws IOException {
        int n = p.readUnsignedByte();
        if (n == 0) {
            return p.readUTF();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(CHARSET.charAt(p.readUnsignedByte()));
        }
        return sb.toString();
    }

    // A string as the client reads it: 0, then modified UTF-8.
    static void writeString(DataOutputStream w, String s) throws IOException {
        w.writeByte(0);
        w.writeUTF(s);
    }

    // account protection (UI 98, -47): whether the hero has a code, whether the request was done (set,
    // unlocked or deleted; a forgot is not), the seconds left of a forgotten code
    static void protectionState(DataOutputStream w, Hero h, boolean done) throws IOException {
        w.writeBoolean(h.protection != null);
        w.writeBoolean(done);
        w.writeInt(h.forgotAt == 0 ? 0 : (int) Math.max(0, (h.forgotAt + 3 * 86400000L - System.currentTimeMillis()) / 1000));
    }

    // The server's text over the screen the user is in (-123/-110): a refusal leaves that screen open,
    // where 92's dialog would close it on its way back.
    static void message(DataOutputStream out, String text) throws IOException {
        send(out, -123, w -> { w.writeByte(-110); writeString(w, text); }, false);
    }

    interface Body {
        void write(DataOutputStream w) throws IOException;
    }

    static synchronized void send(DataOutputStream out, int type, Body body, boolean raw) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        body.write(new DataOutputStream(b));
        out.writeByte(type);
        if (!raw) {
            out.writeShort(b.size());
        }
        out.write(b.toByteArray());
        out.flush();
    }

    // ---- payloads ----
    static void sendHeroes(DataOutputStream out, int type, int sub, Account a) throws IOException {
        send(out, type, w -> {
            w.writeByte(sub);
            w.writeByte(a.heroes.size());
            for (Hero h : a.heroes) {
                w.writeInt(h.id);
                playerInfo(w, h);
            }
        }, false);
    }

    // A player as others see it (GameData.readPlayerInfo): in the character list and on the map.
    static void playerInfo(DataOutputStream w, Hero h) throws IOException {
        w.writeByte(0);                 // state
        writeString(w, h.name);
        w.writeByte(h.classIndex);      // village
        w.writeByte(h.classId);         // race: the class
        w.writeByte(0);                 // element
        w.writeByte(0);                 // team
        w.writeByte(0);                 // rank
        w.writeShort(500);              // speed x100
        w.writeInt(100); w.writeInt(100); w.writeInt(50); w.writeInt(50);
        w.writeLong(0);                 // exp
        w.writeShort(h.x); w.writeShort(h.y);
        w.writeByte(0);                 // shield
        w.writeByte(0);                 // equipment
        w.writeByte(0);                 // buffs
        w.writeByte(0);                 // titles
        w.writeByte(-1);                // title index
        w.writeByte(0);                 // combo
        w.writeByte(0);                 // hide flags
    }

    static void myInfo(DataOutputStream w, String account, Hero h) throws IOException {
        writeString(w, account);
        w.writeInt(h.id);
        writeString(w, h.name);
        w.writeByte(h.classId);          // race: the class
        w.writeByte(h.classIndex);       // village
        w.writeByte(0); w.writeByte(0); w.writeByte(0); w.writeByte(h.rank); // faction, element, team, rank
        w.writeInt(0);                   // prestige
        w.writeShort(500);               // speed x100
        w.writeByte(0);                  // defense
        w.writeInt(h.hp); w.writeInt(h.maxHp); w.writeInt(h.mp); w.writeInt(h.maxMp);
        w.writeLong(0);                  // exp
        w.writeInt(h.silver); w.writeInt(h.gold); w.writeInt(h.scrolls); w.writeInt(0); // silver, gold, scrolls, rubies
        w.writeShort(0); w.writeByte(0); w.writeShort(0); // quest id, step, progress
        w.writeInt(h.vitality);          // move count: the vitality
        w.writeInt(0);                   // guild
        w.writeShort(h.bag.length);      // inventory size: whole rows of the 9-wide bag grid
        w.writeByte(3 - java.util.Collections.frequency(java.util.Arrays.asList(h.ornaments), null)); // ornaments: id, locked, slot
        for (Thing t : h.ornaments) {
            if (t != null) {
                w.writeShort(t.id); w.writeBoolean(t.locked); w.writeByte(t.index);
            }
        }
        writeWornSet(w, h.worn);         // equipment
        writeWornSet(w, h.backup);       // extra equipment
        List<Thing> bag = new ArrayList<>();
        for (Thing t : h.bag) {
            if (t != null) {
                bag.add(t);
            }
        }
        w.writeShort(bag.size());        // inventory items
        for (Thing t : bag) {
            writeItem(w, t);
        }
        w.writeByte(0);                  // buffs
        w.writeShort(0); w.writeShort(0); w.writeShort(0); // friends, enemies, notes
        writeSkills(w, h);               // current skill, skills
        w.writeByte(0);                  // titles
        w.writeByte(-1); w.writeByte(1); w.writeByte(0); // title index, combo (above 0: the HUD's rank menu, 1037, is usable), hide flags
    }

    // ---- what lies on each map: its NPCs, monsters and drops ----
    /** A monster on a map (Summon.readFrom); id is its unit id. */
    static final class Mob {
        int id, templateId, hp, maxHp;
        short x, y;
    }

    /** A drop on the ground: its id, where it lies and the item. */
    static final class Drop {
        int id;
        short x, y;
        Thing item;
    }

    /** An NPC (the map's fourth list): its template and spot; its index in the list is its id. */
    static final class Npc {
        int templateId;
        short x, y;
    }

    static final Map<Integer, List<Mob>> MOBS = new HashMap<>();
    static final Map<Integer, List<Drop>> DROPS = new HashMap<>();
    static final Map<Integer, List<Npc>> NPCS = new HashMap<>();

    static {
        // every map: the village head (unit template 2), the NPCs the event schedule travels to (kind 11) on the
        // floor, a wolf and a bear (3, 4), an iron vein (5), and potions on the ground
        for (int m : MAP_ROWS.keySet()) {
            Npc npc = new Npc();
            npc.templateId = 2; npc.x = 100; npc.y = 300;
            NPCS.put(m, new ArrayList<>(List.of(npc)));
            for (String[] unit : new java.util.TreeMap<>(UNITS).values()) {
                if (unit[2].equals("11")) {
                    Npc guide = new Npc();
                    guide.templateId = Integer.parseInt(unit[0]); guide.x = (short) (100 + 75 * NPCS.get(m).size()); guide.y = FLOOR; // in one row after the village head, 75 px apart
                    NPCS.get(m).add(guide);
                }
            }
            List<Mob> mobs = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Mob mob = new Mob();
                mob.id = i + 1; mob.templateId = 3 + i; mob.hp = mob.maxHp = 100 * (i + 1);
                mob.x = (short) (600 + 150 * i); mob.y = FLOOR; // on the floor, where the hero lands
                mobs.add(mob);
            }
            Mob ore = new Mob();                          // an iron vein to gather (unit kind 10)
            ore.id = 3; ore.templateId = 5; ore.hp = ore.maxHp = 1;
            ore.x = 1000; ore.y = FLOOR;
            mobs.add(ore);
            MOBS.put(m, mobs);
            Drop drop = new Drop();
            drop.id = 1; drop.x = 500; drop.y = FLOOR; drop.item = new Thing(6, 2);
            DROPS.put(m, new ArrayList<>(List.of(drop)));
        }
    }

    /** The map behind the edge the hero walked into (127): the link's gate on the hero's half of the map, else the other one. */
    static int nextMap(Hero h) {
        int other = h.mapId;
        for (String[] link : LINKS.values()) {
            for (int side = 0; side < 2; side++) {
                if (Integer.parseInt(link[side * 5]) == h.mapId) {
                    other = Integer.parseInt(link[5 - side * 5]);
                    if (Integer.parseInt(link[side * 5 + 1]) < MAP_W / 2 == h.x < MAP_W / 2) {
                        return other;
                    }
                }
            }
        }
        return other;
    }

    static void enterMap(DataOutputStream out, int type, Hero h) throws IOException {
        enterMap(out, type, h, w -> { });
    }

    // The map, then what the request adds to it (48, go home: the hero's revive).
    static void enterMap(DataOutputStream out, int type, Hero h, Body more) throws IOException {
        // the map file first (-111 sub 3), kept by the client as arr_map_<id>
        send(out, -111, w -> {
            w.writeByte(3);
            w.writeShort(h.mapId);
            w.writeShort(0); w.writeShort(0);          // layers, tiles
            w.writeShort(MAP_W); w.writeShort(MAP_H);
            w.writeByte(1);                            // walls: the floor
            w.writeByte(4);
            w.writeShort(-50); w.writeShort(FLOOR); w.writeShort(MAP_W + 50); w.writeShort(FLOOR);
            w.writeShort(MAP_W + 50); w.writeShort(MAP_H + 50); w.writeShort(-50); w.writeShort(MAP_H + 50);
            w.writeShort(0); w.writeShort(0); w.writeShort(0); // regions, skip list, sprites
        }, false);
        send(out, type, w -> {
            w.writeShort(0);                            // offset
            w.writeShort(h.mapId);
            w.writeShort(h.x); w.writeShort(h.y);
            List<Drop> drops = DROPS.get(h.mapId);
            w.writeShort(drops.size());                 // ground objects: the drops
            for (Drop d : drops) {
                w.writeInt(0); w.writeShort(d.id); w.writeShort(d.x); w.writeShort(d.y);
                writeItem(w, d.item);
            }
            List<Hero> others = heroesOn(h.mapId, h);
            w.writeByte(others.size());                 // other players
            for (Hero o : others) {
                w.writeInt(o.id);
                playerInfo(w, o);
            }
            List<Mob> mobs = MOBS.get(h.mapId);
            w.writeShort(mobs.size());                  // monsters
            for (Mob m : mobs) {
                w.writeShort(m.id); w.writeShort(m.templateId); w.writeShort(m.x); w.writeShort(m.y);
                w.writeByte(0);                         // direction
                w.writeInt(m.hp); w.writeInt(m.maxHp); w.writeInt(0); w.writeInt(0);
                w.writeByte(1); w.writeByte(1); w.writeByte(0); // level, element, mode
                w.writeShort(-1);                       // npc id
                writeString(w, "");                     // owner
            }
            List<Npc> npcs = NPCS.get(h.mapId);
            w.writeShort(npcs.size());                  // NPCs
            for (Npc n : npcs) {
                w.writeByte(0); w.writeShort(n.templateId); w.writeShort(n.x); w.writeShort(n.y);
            }
            w.writeByte(h.team);                        // team (PK mode)
            w.writeLong(System.currentTimeMillis());
            w.writeInt(0);
            w.writeBoolean(false); w.writeBoolean(false);
            more.write(w);
        }, false);
        leaveMap(h);
        h.shownOn = h.mapId;
        toMap(h, 55, w -> { w.writeInt(h.id); playerInfo(w, h); }, false);
        clanTags(out, h);
    }

    // A server screen (122 {ui id}): the ui id, then that screen's data, empty lists where it lists.
    static void screen(DataOutputStream w, byte ui, DataInputStream p, Hero h) throws IOException {
        w.writeByte(ui);
        switch (ui) {
            case 0, 1, 2, 3, 4, 5, 6, 7, 18, 19, 30, 37, 38 -> shopList(w, ui, false);
            case 39 -> w.writeShort(0);
            case 40 -> { w.writeShort(0); w.writeLong(0); w.writeLong(0); }
            case 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 32, 33, 34, 35, 36 -> {
                w.writeByte(p.available() > 0 ? p.readByte() : 1); // the category (tab + 1)
                shopList(w, ui, true);
            }
            case 49 -> {                                     // the arena: the duels being fought
                List<Duel> all;
                synchronized (DUELS) {
                    all = new ArrayList<>(DUELS);
                }
                w.writeShort((int) all.stream().filter(d -> d.result == 0).count());
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).result == 0) {
                        w.writeShort(i); writeString(w, all.get(i).first.name); writeString(w, all.get(i).second.name); w.writeInt(all.get(i).bets[0] + all.get(i).bets[1]);
                    }
                }
            }
            case 91 -> clanList(w);
            case 74 -> {
                w.writeShort(LUCK_ITEMS.length);
                for (int i = 0; i < LUCK_ITEMS.length; i++) {
                    w.writeShort(i); w.writeShort(LUCK_ITEMS[i]); w.writeInt(1); w.writeBoolean(false);
                    w.writeLong(-1); w.writeByte(0); w.writeByte(0); writeString(w, ""); w.writeLong(i + 1);
                }
            }
            case 50 -> { w.writeShort(36); w.writeShort(0); }
            case 56 -> { writeString(w, "-"); w.writeByte(18); for (int i = 0; i < 36; i++) writeString(w, "-"); } // 18 guide rows: the screen needs them
            case 57 -> exchange(w, h);
            case 58 -> w.writeInt(0);
            case 59 -> writeString(w, "");
            case 72 -> questLog(w, h);
            case 73 -> {                                     // the gift form: the first item of the bag (its template as the state)
                Thing first = java.util.Arrays.stream(h.bag).filter(java.util.Objects::nonNull).findFirst().orElse(null);
                writeString(w, "");
                w.writeShort(first == null ? 0 : first.id);
            }
            case 86 -> {                                     // the shell game: the round in play, if any (none: a round may start)
                w.writeBoolean(h.shellLevel >= 0);
                if (h.shellLevel >= 0) {
                    w.writeByte(h.shellBet); w.writeByte(h.shellLevel); w.writeByte(h.shellCell); w.writeByte(0); w.writeBoolean(h.shellLevel >= 6);
                }
                w.writeInt(0);
            }
            case 87 -> w.writeByte(h.gemTypes);
            case 88 -> spinState(w, h);
            case 75, 89 -> { for (Thing t : loginItems()) writeItem(w, t); } // the daily (login) reward
            case 98 -> protectionState(w, h, false);
            default -> { }
        }
    }
}
