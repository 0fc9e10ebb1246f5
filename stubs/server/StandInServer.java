/*
 * Stand-in for the game's server, for running and testing the client without the real one.
 * Plain Java SE. Listens on 127.0.0.1 (port from the first argument, default 19000) and
 * answers the client's protocol (see unnamed.Connection) for login, register, character
 * list, world entry and chat echo. Users, characters, gold and bag live in memory only.
 */
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    // one account: password ("" for a quick-play guest), its characters, gold and bag
    static final class Account {
        final String name;
        final String password;
        final boolean guest;
        final List<Hero> heroes = new ArrayList<Hero>();
        int gold = 100;
        final List<Item> bag = new ArrayList<Item>();
        final List<Item> storage = new ArrayList<Item>(java.util.Arrays.asList(new Item((byte) 7, (short) 4, (short) 0, (short) 20, "Arrow", 1)));
        final StandInUpgrade.Forge forge = new StandInUpgrade.Forge();

        Account(String name, String password, boolean guest) {
            this.name = name;
            this.password = password;
            this.guest = guest;
        }
    }

    // one character of an account
    static final class Hero {
        final short id;
        final String name;
        byte job;
        short level = 1;
        short[] parts = {0, 0, 0, 0};
        short x = 240;
        short y = 240;
        int hp = 100;
        int mp = 50;
        // the life and mana of the stat page (StandInUpgrade.attributes)
        int maxHp = 100;
        int maxMp = 50;
        // monsters this character killed, and its own deaths
        short kills;
        short deaths;
        byte stance;
        int stanceSeconds;
        final List<Item> equipment = new ArrayList<Item>();

        Hero(short id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    // one bag entry
    static final class Item {
        final byte category;
        final short id;
        final short variant;
        short stack;
        byte enhance;
        final String name;
        final int price;
        byte slot;

        Item(byte category, short id, short variant, short stack, String name, int price) {
            this.category = category;
            this.id = id;
            this.variant = variant;
            this.stack = stack;
            this.name = name;
            this.price = price;
        }
    }

    // the NPCs of map 1: entity id, x, y, name; StandInWorld places them, interacting with one is
    // answered by the area that serves it (see each StandIn* area's interact)
    static final Object[][] NPCS = {
            {(short) 501, (short) 120, (short) 120, "Merchant"},
            {(short) 502, (short) 168, (short) 120, "Storage keeper"},
            {(short) 503, (short) 216, (short) 120, "Smith"},
            {(short) 504, (short) 264, (short) 120, "Trainer"},
            {(short) 505, (short) 312, (short) 120, "Wheel keeper"},
            {(short) 506, (short) 360, (short) 120, "Herald"},
            {(short) 507, (short) 408, (short) 120, "Gatekeeper"},
            {(short) 508, (short) 456, (short) 120, "Collector"},
            {(short) 509, (short) 504, (short) 120, "Arena master"},
            {(short) 510, (short) 552, (short) 120, "Chronicler"},
            {(short) 511, (short) 600, (short) 120, "Quest giver"},
            {(short) 512, (short) 648, (short) 120, "Pet keeper"},
            {(short) 513, (short) 120, (short) 216, "Town crier"},
    };

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final List<StandInSession> sessions = new ArrayList<StandInSession>();
    short nextHeroId = 1;
    private int nextGuest = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19000;
        new StandInServer().serve(port);
    }

    void serve(int port) throws IOException {
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("stand-in server on 127.0.0.1:" + listener.getLocalPort());
        while (true) {
            Socket socket = listener.accept();
            StandInSession session = new StandInSession(this, socket);
            synchronized (sessions) {
                sessions.add(session);
            }
            new Thread(session, "session " + socket.getPort()).start();
        }
    }

    void leave(StandInSession session) {
        synchronized (sessions) {
            sessions.remove(session);
        }
    }

    List<StandInSession> sessions() {
        synchronized (sessions) {
            return new ArrayList<StandInSession>(sessions);
        }
    }

    // the error text, or null when the account was made
    synchronized String register(String name, String password) {
        if (name.trim().length() < 3 || password.length() < 3) {
            return "Name and password need at least 3 characters";
        }
        if (accounts.containsKey(name)) {
            return "This name is taken";
        }
        create(name, password, false);
        return null;
    }

    // type 0: name and password; type 1: quick play (an empty name makes a new guest account)
    synchronized Account login(String name, String password, byte type) {
        if (type == 1) {
            if (name.length() == 0) {
                do {
                    name = "guest" + nextGuest++;
                } while (accounts.containsKey(name));
                return create(name, "", true);
            }
            Account account = accounts.get(name);
            return account != null && account.guest ? account : null;
        }
        Account account = accounts.get(name);
        return account != null && !account.guest && account.password.equals(password) ? account : null;
    }

    // a new account starts with one character, some gold and a small bag; a registered one has
    // two more, the last in stance 1 for an hour, so the character list's picks and ops can be used
    private Account create(String name, String password, boolean guest) {
        Account account = new Account(name, password, guest);
        account.heroes.add(new Hero(nextHeroId++, name));
        if (!guest) {
            account.heroes.add(new Hero(nextHeroId++, name + " II"));
            Hero resting = new Hero(nextHeroId++, name + " III");
            resting.stance = 1;
            resting.stanceSeconds = 3600;
            account.heroes.add(resting);
        }
        account.bag.add(new Item((byte) 3, (short) 1, (short) 0, (short) 1, "Wooden sword", 20));
        Item armour = new Item((byte) 3, (short) 2, (short) 0, (short) 1, "Cloth armour", 15);
        armour.slot = 1;
        account.bag.add(armour);
        account.bag.add(new Item((byte) 7, (short) 3, (short) 0, (short) 5, "Red potion", 5));
        accounts.put(name, account);
        return account;
    }
}
