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

        // shops: the trade in progress (the other hero, the silver and bag slots offered, 0 open, 1 locked, 2 agreed)
        Hero tradeWith;
        int tradeSilver, tradeStage;
        List<Thing> tradeOffer = new ArrayList<>();

        // social: party, friends, enemies, clan, mail

        // events and rewards
        int wheelSpins = 3, wheelPhase, wheelLevel, wheelTurns;   // lucky wheel: spins left, 0 start / 1 go on / 2 claim
        int shellLevel = -1, shellCell, shellTurns;                 // shell game: level reached (-1 none), cell landed on
        long exp;                                                   // ranking points
        boolean luckDrawn;                                          // the lucky grid (UI 74): once a day
        String nickname;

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
                        send(out, 122, w -> screen(w, ui, p), false);
                    }
                    default -> others(session, type, p);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            sessions.remove(session);
        }
    }

    /** Hands a request to the part that answers it (in the -123 family, with its sub-command first). */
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
    static boolean world(Session s, byte type, DataInputStream p) throws IOException {
        return false;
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
    // NPC shops sell the items with a silver price, the gold shop (UI 6, 7) those with a gold price.
    // Answers: 121 (buy) and -123/-46 (exchange) the money and the changed bag slots; 119 (sell)
    // gold, silver and the emptied slot; 100/101 the own / the others' market listings; 99 (list),
    // 98 (buy a listing) and -19 (take one back) the silver and the changed slots; 86 (trade) opens
    // the trade (UI 59) on both sides, 82 (lock) shows the offer to the other side, 81 (agree) when
    // both agreed the new silver and bag, then 83, which also cancels and closes the other side;
    // -123/-114 (top up with real money) a notice that nothing was paid.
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
    static final int[] LISTING_FEES = {10, 20, 30, 60, 100}, LISTING_HOURS = {6, 12, 24, 48, 72};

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
            w.writeInt(0); w.writeInt(0);
            w.writeInt(goldShop ? 0 : price(id, 6)); w.writeInt(goldShop ? price(id, 7) : 0);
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
        w.writeInt(h.silver); w.writeInt(h.gold); w.writeInt(0); w.writeInt(0);
        slots(w, changed);
    }

    static void slots(DataOutputStream w, List<Thing> changed) throws IOException {
        w.writeShort(changed.size());
        for (Thing t : changed) {
            writeItem(w, t);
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
                    if (n > 0 && silver + gold > 0 && h.silver >= silver && h.gold >= gold) {
                        for (int i = 0; i < (stackable(id) ? 1 : n); i++) {
                            Thing t = new Thing(id, stackable(id) ? n : 1);
                            if (put(h, t)) {
                                changed.add(t);
                            }
                        }
                        if (!changed.isEmpty()) {
                            h.silver -= silver;
                            h.gold -= gold;
                        }
                    }
                    send(out, 121, w -> moneyAndSlots(w, h, changed), false);
                }
                case 119 -> {
                    int index = p.readShort();
                    Thing t = index >= 0 && index < h.bag.length ? h.bag[index] : null;
                    if (t != null && !t.locked) {
                        h.bag[index] = null;
                        h.silver += price(t.id, 6) / 2 * t.quantity;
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
                        if (l.ts == ts && (type == -19) == mine && h.silver >= (mine ? 0 : l.price) && put(h, l.thing)) {
                            market.remove(l);
                            changed.add(l.thing);
                            if (!mine) {
                                h.silver -= l.price;
                                l.seller.silver += l.price;
                            }
                        }
                    }
                    send(out, type, w -> { w.writeInt(h.silver); slots(w, changed); }, false);
                }
                case 86 -> {
                    Hero other = heroNamed(readString(p));
                    DataOutputStream otherOut = outOf(other);
                    if (other != null && other != h && other.tradeWith == null && h.tradeWith == null && otherOut != null) {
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
                                    put(pair[0], t);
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
                    if (sub == -46) {
                        // silver can be locked (type 1: silver into locked silver); the other
                        // currencies are bought with real money, which the stand-in never takes
                        int kind = p.readByte(), amount = p.readInt();
                        if (kind == 1 && amount > 0 && amount <= h.silver) {
                            h.silver -= amount;
                            h.gold += amount;
                        }
                        send(out, -123, w -> { w.writeByte(-46); moneyAndSlots(w, h, new ArrayList<>()); }, false);
                    } else if (sub == -114) {
                        send(out, -123, w -> { w.writeByte(-114); writeString(w, "stand-in"); writeString(w, "Chưa thanh toán: không có vàng nào được nạp."); }, false);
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
    static boolean social(Session s, byte type, DataInputStream p) throws IOException {
        return false;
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
                if (h.wheelPhase == 2) {                     // claim what the level reached gives
                    System.err.println("wheel reward " + h.name + " level " + h.wheelLevel);
                    int[] won = {164, 364, 265, 4, 217, 218, 219, 7};  // WheelDialog's list for the level
                    for (int i = 0; i < won.length && i < (h.wheelLevel < 2 ? h.wheelLevel : h.wheelLevel + 2); i++) {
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
            case 72 -> {                                     // shell game: a bet moves on to a cell
                p.readByte();
                h.shellLevel++;
                h.shellCell = (h.shellCell + 3 + h.shellTurns++ * 5) % 22;
                shellState(s.out, h, h.shellLevel >= 6);
            }
            case 74 -> {                                     // collect the chest, or stop (0) / go on (1)
                int choice = p.available() > 0 ? p.readByte() : -1;
                if (choice != 1) {
                    System.err.println("shell reward " + h.name + " level " + h.shellLevel);
                    h.shellLevel = -1;
                }
                send(s.out, 74, w -> { w.writeInt(0); w.writeInt(h.shellTurns); w.writeShort(0); }, false);
                if (choice == 1) {
                    shellState(s.out, h, false);
                }
            }
            case -24 -> { p.readByte(); send(s.out, -24, w -> w.writeShort(0), false); }
            case -123 -> {
                byte sub = p.readByte();
                switch (sub) {
                    case -85 -> {                            // try luck on the grid of LUCK_ITEMS
                        int cell = h.luckDrawn ? -1 : h.id % LUCK_ITEMS.length;
                        if (!h.luckDrawn) {
                            System.err.println("luck reward " + h.name + " item " + LUCK_ITEMS[cell]);
                            give(s, new Thing(LUCK_ITEMS[cell], 1));
                        }
                        h.luckDrawn = true;
                        send(s.out, -123, w -> { w.writeByte(-85); w.writeByte(cell < 0 ? -1 : cell % 6); w.writeByte(cell < 0 ? 0 : cell / 6); }, false);
                    }
                    case -88 -> {                            // a nickname: the character's title, seen by everyone
                        h.nickname = readString(p).trim();
                        for (Session o : sessions) {
                            if (o.hero != null) {
                                send(o.out, -123, w -> {
                                    w.writeByte(-88);
                                    w.writeInt(h.id);
                                    w.writeByte(1);
                                    writeString(w, h.nickname);
                                    w.writeInt(0);
                                    w.writeByte(0);
                                }, false);
                            }
                        }
                    }
                    case -57 -> send(s.out, -123, w -> { w.writeByte(-57); w.writeByte(0); }, false);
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

    // The lucky grid's prizes (item template ids), shown by 122 {74} and drawn by -123/-85.
    static final short[] LUCK_ITEMS = {164, 364, 265, 4, 217, 218, 219, 7};

    /** Puts a reward in the bag and tells the client (-24: s16 n, the items). */
    static void give(Session s, Thing t) throws IOException {
        if (put(s.hero, t)) {
            send(s.out, -24, w -> { w.writeShort(1); writeItem(w, t); }, false);
        }
    }

    static void wheelState(DataOutputStream w, Hero h) throws IOException {
        w.writeByte(h.wheelSpins);
        w.writeByte(h.wheelPhase);
        w.writeShort(164);
        w.writeByte(h.wheelLevel);
    }

    static void shellState(DataOutputStream out, Hero h, boolean done) throws IOException {
        send(out, 72, w -> {
            w.writeByte(h.shellLevel);
            w.writeByte(h.shellCell);
            w.writeByte(h.shellCell);
            w.writeBoolean(done);
            w.writeShort(0);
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
            send(s.out, -123, w -> { w.writeByte(-110); writeString(w, answer); }, false);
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
                case 3 -> h.protection != null && code.equals(h.protection) && (h.protection = null) == null;
                default -> false;
            };
            System.err.println("protection " + h.name + " action " + action + (done ? " done" : " refused"));
            int left = h.forgotAt == 0 ? 0 : (int) Math.max(0, (h.forgotAt + 3 * 86400000L - System.currentTimeMillis()) / 1000);
            send(s.out, -123, w -> { w.writeByte(-47); w.writeBoolean(left > 0); w.writeBoolean(done); w.writeInt(left); }, false);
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
        w.writeByte(0); w.writeByte(0); w.writeByte(0); w.writeByte(5); // faction, element, team, rank (5: the rank menu opens every shop)
        w.writeInt(0);                   // prestige
        w.writeShort(500);               // speed x100
        w.writeByte(0);                  // defense
        w.writeInt(100); w.writeInt(100); w.writeInt(50); w.writeInt(50);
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
        w.writeShort(0); w.writeShort(0); // current skill, skills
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
                mob.x = (short) (600 + 150 * i); mob.y = 300;
                mobs.add(mob);
            }
            MOBS.put(m, mobs);
            Drop drop = new Drop();
            drop.id = 1; drop.x = 500; drop.y = 320; drop.item = new Thing(6, 2);
            DROPS.put(m, new ArrayList<>(List.of(drop)));
        }
    }

    static void enterMap(DataOutputStream out, int type, Hero h) throws IOException {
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
            w.writeByte(0);                             // team
            w.writeLong(System.currentTimeMillis());
            w.writeInt(0);
            w.writeBoolean(false); w.writeBoolean(false);
        }, false);
    }

    // A server screen (122 {ui id}): the ui id, then that screen's data, empty lists where it lists.
    static void screen(DataOutputStream w, byte ui, DataInputStream p) throws IOException {
        w.writeByte(ui);
        switch (ui) {
            case 0, 1, 2, 3, 4, 5, 6, 7, 18, 19, 30, 37, 38 -> shopList(w, ui, false);
            case 39 -> w.writeShort(0);
            case 40 -> { w.writeShort(0); w.writeLong(0); w.writeLong(0); }
            case 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 32, 33, 34, 35, 36 -> {
                w.writeByte(p.available() > 0 ? p.readByte() : 1); // the category (tab + 1)
                shopList(w, ui, true);
            }
            case 49, 91 -> w.writeShort(0);
            case 74 -> {
                w.writeShort(LUCK_ITEMS.length);
                for (int i = 0; i < LUCK_ITEMS.length; i++) {
                    w.writeShort(i); w.writeShort(LUCK_ITEMS[i]); w.writeInt(1); w.writeBoolean(false);
                    w.writeLong(0); w.writeByte(0); w.writeByte(0); writeString(w, ""); w.writeLong(i + 1);
                }
            }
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
