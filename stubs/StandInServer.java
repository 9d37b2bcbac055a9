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
// map. A wrong password is answered with -86, which sends the client back to log in.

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
    static final int MAP_W = 1200, MAP_H = 800, MAPS = 2;

    static final class Hero {
        int id, mapId;
        String name;
        byte classIndex;
        short x = 300, y = 300;
        // on the map: fights, skills, drops, quests
        int hp = 100, maxHp = 100, mp = 50, maxMp = 50;
        byte team;                          // PK mode (-15)
        short[] skills = {1, 2, 3};         // learned skills; the first is the main attack
        int questStep = -1;                 // quest 0 ([steps]): -1 not taken, 1 hunting a wolf, 2 done

        // the bag, worn items, the warehouse, money (see "items" below: Thing, put, writeItem, writeWorn)
        final Thing[] bag = new Thing[36];
        final Thing[] worn = new Thing[24];
        int silver = 1000, gold = 100;

        {
            // a new character wears a wooden sword and carries potions, a robe, stones and darts
            Thing sword = new Thing(8, 1);
            worn[itemType(sword.id)] = sword;
            put(this, new Thing(6, 5));
            put(this, new Thing(7, 5));
            put(this, new Thing(9, 1));
            put(this, new Thing(0, 10));
            put(this, new Thing(5, 5));
            put(this, new Thing(12, 50));
        }

        // social: party, friends, enemies, clan, mail

        // events and rewards

        // account protection, settings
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
                            out.writeByte(-86); // wrong account or password: back to the log-in screen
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
                            a.heroes.add(h);
                        }
                        if (a != null) {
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
                            }
                        }
                    }
                    case 127 -> {
                        if (hero != null) {
                            hero.mapId = (hero.mapId + 1) % MAPS;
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
                        send(out, 122, w -> screen(w, ui), false);
                    }
                    default -> {
                        p.mark(0);
                        for (Handler h : HANDLERS) {
                            p.reset();
                            if (h.handle(session, type, p)) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            sessions.remove(session);
        }
    }

    /** A part of the game: answers the requests it knows and returns true, else returns false. */
    interface Handler {
        boolean handle(Session s, byte type, DataInputStream p) throws IOException;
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
                    if (o.hero != null && o.hero.id == targetId && o.hero.mapId == h.mapId && o.hero.hp > 0 && h.team != 0) {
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
                    String[] rows = h.questStep < 0 ? new String[] {"Nói chuyện", "Nhận nhiệm vụ", "Hồi máu,Có,Không"}
                            : new String[] {"Nói chuyện", "Trả nhiệm vụ"};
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

    // A player loses hp; at 0 it falls where it stands, killed by the given name.
    static void hurt(Hero h, int damage, String by) {
        h.hp = Math.max(0, h.hp - damage);
        toMap(h.mapId, null, 66, w -> {
            w.writeInt(h.id); w.writeInt(h.mp); w.writeInt(h.hp); w.writeBoolean(false);
            if (h.hp == 0) {
                w.writeShort(h.x); w.writeShort(h.y); writeString(w, by);
            }
        });
    }

    // The quest tracker (71, handleStageChange): quest 0 at a step, with the count slain in it; a
    // quest past the table (1) when none is taken.
    static void questStage(Hero h, int step, int count) {
        h.questStep = step;
        for (Session o : sessions) {
            if (o.hero == h) {
                try {
                    send(o.out, 71, w -> { w.writeShort(step < 0 ? 1 : 0); w.writeByte(Math.max(step, 0)); w.writeShort(count); }, false);
                } catch (IOException e) {
                    // the client went away
                }
            }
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

    // s16 id, bool locked, i64 expire, i8 grade, i8 upgrade, str options
    static void writeWorn(DataOutputStream w, Thing t) throws IOException {
        w.writeShort(t.id); w.writeBoolean(t.locked); w.writeLong(t.expire);
        w.writeByte(t.grade); w.writeByte(t.upgrade);
        writeString(w, t.options);
    }

    static final Map<Integer, String[]> ITEMS = new HashMap<>();

    static {
        try {
            boolean inItems = false;
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Path.of("src/main/resources/data/tables.txt"))) {
                if (line.startsWith("[")) {
                    inItems = line.equals("[items]");
                } else if (inItems && !line.isBlank() && !line.startsWith("#")) {
                    String[] row = line.split("\t");
                    ITEMS.put(Integer.parseInt(row[0]), row);
                }
            }
        } catch (IOException e) {
            System.out.println("no item table: " + e);
        }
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
        return false;
    }

    // ---- the forge ----
    static boolean forge(Session s, byte type, DataInputStream p) throws IOException {
        return false;
    }

    // ---- shops, the gold shop, the market, trade, currency exchange ----
    static boolean shops(Session s, byte type, DataInputStream p) throws IOException {
        return false;
    }

    // ---- chat, other players, party, friends and enemies, invitations, clan, mail ----
    static boolean social(Session s, byte type, DataInputStream p) throws IOException {
        return false;
    }

    // ---- events, rewards, rankings, titles, arena, duels ----
    static boolean events(Session s, byte type, DataInputStream p) throws IOException {
        return false;
    }

    // ---- in-game menus, server notices, account protection, gift code ----
    static boolean menus(Session s, byte type, DataInputStream p) throws IOException {
        return false;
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
                w.writeByte(0);                 // state
                writeString(w, h.name);
                w.writeByte(h.classIndex);      // village
                w.writeByte(0);                 // race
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
        }, false);
    }

    static void myInfo(DataOutputStream w, String account, Hero h) throws IOException {
        writeString(w, account);
        w.writeInt(h.id);
        writeString(w, h.name);
        w.writeByte(0);                  // race
        w.writeByte(h.classIndex);       // village
        w.writeByte(0); w.writeByte(0); w.writeByte(0); w.writeByte(0); // faction, element, team, rank
        w.writeInt(0);                   // prestige
        w.writeShort(500);               // speed x100
        w.writeByte(0);                  // defense
        w.writeInt(h.hp); w.writeInt(h.maxHp); w.writeInt(h.mp); w.writeInt(h.maxMp);
        w.writeLong(0);                  // exp
        w.writeInt(h.silver); w.writeInt(h.gold); w.writeInt(0); w.writeInt(0); // silver, gold, scrolls, rubies
        w.writeShort(0); w.writeByte(0); w.writeShort(0); // quest id, step, progress
        w.writeInt(0);                   // move count
        w.writeInt(0);                   // guild
        w.writeShort(h.bag.length);      // inventory size: whole rows of the 9-wide bag grid
        w.writeByte(0);                  // ornaments
        List<Thing> worn = new ArrayList<>();
        for (Thing t : h.worn) {
            if (t != null) {
                worn.add(t);
            }
        }
        w.writeByte(worn.size());        // equipment
        for (Thing t : worn) {
            writeWorn(w, t);
        }
        w.writeByte(0);                  // extra equipment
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
        w.writeShort(h.skills[0]);       // current skill
        w.writeShort(h.skills.length);   // skills
        for (short skill : h.skills) {
            w.writeShort(skill);
        }
        w.writeByte(0);                  // titles
        w.writeByte(-1); w.writeByte(0); w.writeByte(0); // title index, combo, hide flags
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
        // every map: the village head (unit template 2), a wolf and a bear (3, 4), and potions on the ground
        for (int m = 0; m < MAPS; m++) {
            Npc npc = new Npc();
            npc.templateId = 2; npc.x = 400; npc.y = 300;
            NPCS.put(m, new ArrayList<>(List.of(npc)));
            List<Mob> mobs = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Mob mob = new Mob();
                mob.id = i + 1; mob.templateId = 3 + i; mob.hp = mob.maxHp = 100 * (i + 1);
                mob.x = (short) (600 + 150 * i); mob.y = MAP_H - 16; // on the floor, where the hero lands
                mobs.add(mob);
            }
            MOBS.put(m, mobs);
            Drop drop = new Drop();
            drop.id = 1; drop.x = 500; drop.y = MAP_H - 16; drop.item = new Thing(6, 2);
            DROPS.put(m, new ArrayList<>(List.of(drop)));
        }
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
            w.writeByte(0);                            // walls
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
            w.writeByte(0);                             // other players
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
    }

    // A server screen (122 {ui id}): the ui id, then that screen's data, empty lists where it lists.
    static void screen(DataOutputStream w, byte ui) throws IOException {
        w.writeByte(ui);
        switch (ui) {
            case 0, 1, 2, 3, 4, 5, 6, 7, 18, 19, 30, 37, 38, 39 -> w.writeShort(0);
            case 40 -> { w.writeShort(0); w.writeLong(0); w.writeLong(0); }
            case 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 32, 33, 34, 35, 36 -> {
                w.writeByte(ui); w.writeShort(0);
            }
            case 49, 74, 91 -> w.writeShort(0);
            case 50 -> { w.writeShort(36); w.writeShort(0); }
            case 56 -> { writeString(w, "-"); w.writeByte(18); for (int i = 0; i < 36; i++) writeString(w, "-"); } // 18 guide rows: the screen needs them
            case 57 -> { w.writeBoolean(false); w.writeByte(0); }
            case 58 -> w.writeInt(0);
            case 59 -> writeString(w, "");
            case 73 -> { writeString(w, ""); w.writeShort(0); }
            case 86 -> { w.writeBoolean(false); w.writeInt(0); }
            case 87 -> w.writeByte(0);
            case 98 -> { w.writeBoolean(false); w.writeBoolean(false); w.writeInt(0); }
            default -> { }
        }
    }
}
