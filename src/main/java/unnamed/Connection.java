package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/*
 * The request sender and the incoming-message handler (singleton). Each request method
 * writes its own message (Event) into the Client's send queue; the queue is sent once the
 * server has acknowledged the connection. onMessage decodes what the server sends and
 * fills the fields the screens read.
 *
 * Messages, client to server (payload after the command byte):
 *   -27 hello (empty)                        1 login: user, password, type
 *     2 register: user, password             3 data table: table id
 *     4 character op: op, id                 5 character pick: first id, mode, second id
 *     6 character step: op (3 = enter)       7 player op: op, int id
 *    10 position: x, y                       11 attack / 12 move: kind, target kind, n, n x (id, kind)
 *    13 pick up: x, y                        14 monster info: id      15 spawn: id
 *    16 catalog entry: kind, id              17 data entry: id        18 task cancel: id
 *    19 task trade: id                       20 chat: text            21 option: value
 *    22 refresh (empty)                      23 interact: id
 *    30-57 item, upgrade, stat and event requests; 60-68 trade, inbox and social requests
 *    (the payload is the method's arguments in order; see the methods).
 * Messages, server to client:
 *   -27 hello acknowledged: notice text      1 login result: status (0 = ok), text
 *     2 register result: status, text       3 data table: table id, table data
 *     4 character list                       8 world entry
 *     9 message text                        20 chat line: tab, sender, text, channel
 *    25 bag: gold, item list
 * Numbers are big-endian; texts are modified UTF-8 with a 2-byte length (writeUTF).
 */
public final class Connection {
    private static final byte HELLO = -27;
    private static final byte LOGIN = 1;
    private static final byte REGISTER = 2;
    private static final byte TABLE = 3;
    private static final byte CHARACTERS = 4;
    private static final byte WORLD = 8;
    private static final byte MESSAGE = 9;
    private static final byte CHAT = 20;
    private static final byte BAG = 25;

    private static Connection instance;
    public static boolean templatesLoaded;
    public static boolean itemsLoaded;
    public static short serverVersion;
    public static short verdataVersion;
    // phrase texts of table 4; a speech bubble shows a known phrase by its index
    private static Vector phrases = new Vector();
    private final Client client;

    private Connection() {
        client = Client.getInstance();
        Client.handler = this;
    }

    public static Connection getInstance() {
        if (instance == null) {
            instance = new Connection();
        }
        return instance;
    }

    public static short findTextId(String text) {
        return (short) phrases.indexOf(text);
    }

    // ---- connection -------------------------------------------------------------------

    // connects to Game.customServer, else to the chosen entry of the server list; both are "host-port"
    public final void connect() {
        String address = Game.customServer;
        if (address == null || address.length() == 0) {
            String[] names = Game.serverNames[Game.language];
            address = names[Game.serverIndex < names.length ? Game.serverIndex : 0];
        }
        address = address.trim();
        int cut = address.lastIndexOf('-');
        int port = 0;
        try {
            port = Integer.parseInt(address.substring(cut + 1).trim());
        } catch (Exception e) {
            // no port: port 0 cannot be opened, so the attempt fails and is reported like any other
        }
        client.connect(cut > 0 ? address.substring(0, cut) : address, port);
    }

    private void send(Event event) {
        client.send(event);
        if (!client.isConnected()) {
            connect();
        }
    }

    // the link is lost or could not be opened: back to the login screen with a message
    public final void onFailure() {
        MessageDialog.popScreen();
        if (Game.loginScreen != null && Game.currentScreen != Game.loginScreen) {
            Game.loginScreen.enter();
        }
        Game.showMessage(Strings.failedLabel);
    }

    public final void showError(byte code) {
        Game.showMessage(Strings.failedLabel + " (" + code + ")");
    }

    // ---- login and characters ---------------------------------------------------------

    public final void login(String user, String pass, byte type) {
        send(new Event(LOGIN).writeUTF(user).writeUTF(pass).writeByte(type));
    }

    public final void register(String user, String pass) {
        send(new Event(REGISTER).writeUTF(user).writeUTF(pass));
    }

    public final void request(byte table) {
        send(new Event(TABLE).writeByte(table));
    }

    // the edited server list replaces the current language's list and is kept in a record
    public final void saveServers(String[] servers) {
        Vector kept = new Vector();
        for (int i = 0; i < servers.length; i++) {
            if (servers[i] != null && servers[i].trim().length() > 0) {
                kept.addElement(servers[i].trim());
            }
        }
        if (kept.size() == 0) {
            return;
        }
        String[] names = new String[kept.size()];
        kept.copyInto(names);
        Game.serverNames[Game.language] = names;
        Game.serverIndex = 0;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(names.length);
            for (int i = 0; i < names.length; i++) {
                out.writeUTF(names[i]);
            }
            GameMidlet.writeRecord("MAIN_server_list", bytes.toByteArray());
        } catch (IOException e) {
        }
    }

    public final void sendCommand(byte op, short id) {
        send(new Event((byte) 4).writeByte(op).writeShort(id));
    }

    public final void sendCommand(short first, byte mode, short second) {
        send(new Event((byte) 5).writeShort(first).writeByte(mode).writeShort(second));
    }

    public final void sendCommand(byte op) {
        send(new Event((byte) 6).writeByte(op));
    }

    public final void sendCommand(byte op, int id) {
        send(new Event((byte) 7).writeByte(op).writeInt(id));
    }

    // ---- world ----------------------------------------------------------------------

    public final void sendPosition(short x, short y) {
        send(new Event((byte) 10).writeShort(x).writeShort(y));
    }

    public final void sendAttack(byte kind, byte targetKind, ObjectList targets) {
        send(writeTargets(new Event((byte) 11).writeByte(kind).writeByte(targetKind), targets));
    }

    public final void sendMove(byte kind, byte targetKind, ObjectList targets) {
        send(writeTargets(new Event((byte) 12).writeByte(kind).writeByte(targetKind), targets));
    }

    private static Event writeTargets(Event event, ObjectList targets) {
        int count = targets == null ? 0 : targets.size();
        event.writeByte(count);
        for (int i = 0; i < count; i++) {
            DamageInfo target = (DamageInfo) targets.get(i);
            event.writeShort(target.id).writeByte(target.kind);
        }
        return event;
    }

    public final void pickUp(short x, short y) {
        send(new Event((byte) 13).writeShort(x).writeShort(y));
    }

    public final void requestInfo(short id) {
        send(new Event((byte) 14).writeShort(id));
    }

    public final void requestSpawn(short id) {
        send(new Event((byte) 15).writeShort(id));
    }

    public final void requestEntry(byte kind, short id) {
        send(new Event((byte) 16).writeByte(kind).writeShort(id));
    }

    public final void requestEntry(short id) {
        send(new Event((byte) 17).writeShort(id));
    }

    public final void sendCancel(short id) {
        send(new Event((byte) 18).writeShort(id));
    }

    public final void sendTrade(short id) {
        send(new Event((byte) 19).writeShort(id));
    }

    public final void sendMessage(String text) {
        send(new Event(CHAT).writeUTF(text));
    }

    public final void sendOption(byte option) {
        send(new Event((byte) 21).writeByte(option));
    }

    public final void refresh() {
        send(new Event((byte) 22));
    }

    public final void interact(short id) {
        send(new Event((byte) 23).writeShort(id));
    }

    // ---- items, upgrades, stats and events ------------------------------------------------

    public final void sendAction(byte op, byte tab, short itemId, byte category, short count) {
        send(new Event((byte) 30).writeByte(op).writeByte(tab).writeShort(itemId).writeByte(category).writeShort(count));
    }

    public final void sendRequest(byte op, short itemId, byte category, int count) {
        send(new Event((byte) 31).writeByte(op).writeShort(itemId).writeByte(category).writeInt(count));
    }

    public final void sendItemAction(short itemId, byte category) {
        send(new Event((byte) 32).writeShort(itemId).writeByte(category));
    }

    public final void sendItemAction(byte op, short itemId, byte arg) {
        send(new Event((byte) 33).writeByte(op).writeShort(itemId).writeByte(arg));
    }

    public final void sendItemAction(byte op, short itemId, byte category, short count) {
        send(new Event((byte) 34).writeByte(op).writeShort(itemId).writeByte(category).writeShort(count));
    }

    public final void sendItemActionWithCount(byte op, short itemId, byte arg, byte count) {
        send(new Event((byte) 35).writeByte(op).writeShort(itemId).writeByte(arg).writeByte(count));
    }

    public final void sendModeCommand(byte mode, byte op, short itemId, byte category, short count) {
        send(new Event((byte) 36).writeByte(mode).writeByte(op).writeShort(itemId).writeByte(category).writeShort(count));
    }

    public final void sendItemUse(byte op, byte slot, short index, byte arg, short count) {
        send(new Event((byte) 37).writeByte(op).writeByte(slot).writeShort(index).writeByte(arg).writeShort(count));
    }

    public final void sendAction(byte op, byte arg) {
        send(new Event((byte) 38).writeByte(op).writeByte(arg));
    }

    public final void sendAction(byte op, byte type, byte page) {
        send(new Event((byte) 39).writeByte(op).writeByte(type).writeByte(page));
    }

    // the ids of the list rows in their current order
    public final void sendAction(byte op, ObjectList rows) {
        Event event = new Event((byte) 40).writeByte(op).writeByte(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            event.writeInt(((Item2) rows.get(i)).id);
        }
        send(event);
    }

    public final void sendAction(byte op) {
        send(new Event((byte) 41).writeByte(op));
    }

    public final void sendAction(byte op, int id) {
        send(new Event((byte) 42).writeByte(op).writeInt(id));
    }

    public final void sendAction(byte op, short id, byte arg) {
        send(new Event((byte) 43).writeByte(op).writeShort(id).writeByte(arg));
    }

    public final void sendItem(int id) {
        send(new Event((byte) 44).writeInt(id));
    }

    public final void sendDrop(byte op, int id) {
        send(new Event((byte) 45).writeByte(op).writeInt(id));
    }

    public final void sendUse(byte op, int id) {
        send(new Event((byte) 46).writeByte(op).writeInt(id));
    }

    public final void useItem(short itemId, byte category, byte target) {
        send(new Event((byte) 47).writeShort(itemId).writeByte(category).writeByte(target));
    }

    public final void sendChoice(byte value) {
        send(new Event((byte) 48).writeByte(value));
    }

    public final void sendStatUpgrade(byte stat, short points) {
        send(new Event((byte) 49).writeByte(stat).writeShort(points));
    }

    public final void sendRankChoice(byte op, short index) {
        send(new Event((byte) 50).writeByte(op).writeShort(index));
    }

    public final void sendQuantity(int id, short count) {
        send(new Event((byte) 51).writeInt(id).writeShort(count));
    }

    public final void sendPage(byte direction) {
        send(new Event((byte) 52).writeByte(direction));
    }

    public final void sendDungeonChoice(byte choice) {
        send(new Event((byte) 53).writeByte(choice));
    }

    public final void sendSimple(byte op) {
        send(new Event((byte) 54).writeByte(op));
    }

    public final void sendIndexed(byte op, int id) {
        send(new Event((byte) 55).writeByte(op).writeInt(id));
    }

    public final void requestInfo(byte kind, byte key) {
        send(new Event((byte) 56).writeByte(kind).writeByte(key));
    }

    public final void requestItemIcon(short textId) {
        send(new Event((byte) 57).writeShort(textId));
    }

    // ---- trade, inbox and social -----------------------------------------------------------

    public final void requestTrade(byte op, short itemId, byte kind, int amount, String text) {
        send(new Event((byte) 60).writeByte(op).writeShort(itemId).writeByte(kind).writeInt(amount).writeUTF(text));
    }

    public final void requestTrade(String name) {
        send(new Event((byte) 61).writeUTF(name));
    }

    public final void requestHeal(String name) {
        send(new Event((byte) 62).writeUTF(name));
    }

    public final void sendOp(byte op, int id) {
        send(new Event((byte) 63).writeByte(op).writeInt(id));
    }

    public final void sendShortOp(byte op, short id) {
        send(new Event((byte) 64).writeByte(op).writeShort(id));
    }

    public final void sendCountOp(byte op, short id, int count) {
        send(new Event((byte) 65).writeByte(op).writeShort(id).writeInt(count));
    }

    public final void sendCountOpAlt(byte op, short id, int count) {
        send(new Event((byte) 66).writeByte(op).writeShort(id).writeInt(count));
    }

    public final void send(byte op, String name, int id, byte arg) {
        send(new Event((byte) 67).writeByte(op).writeUTF(name).writeInt(id).writeByte(arg));
    }

    public final void sendText(byte op, String text) {
        send(new Event((byte) 68).writeByte(op).writeUTF(text));
    }

    // ---- incoming -------------------------------------------------------------------

    // called by the reader thread for each message the server sends
    public final void onMessage(Event event) {
        DataInputStream in = event.in;
        try {
            switch (event.command) {
                case HELLO:
                    client.connecting = false;
                    client.flushing = true;
                    Game.pendingNotice = in.readUTF();
                    Painter.pendingLogin = true;
                    if (Game.loginScreen != null) {
                        Game.loginScreen.resumeLogin();
                    }
                    break;
                case LOGIN:
                    MessageDialog.popScreen();
                    if (in.readByte() != 0) {
                        Game.showMessage(in.readUTF());
                    } else {
                        String user = in.readUTF();
                        saveLastLogin(user);
                        if (Game.mainMenu != null) {
                            Game.mainMenu.accountInfo = user;
                            Game.mainMenu.serverInfo = Game.serverNames[Game.language][Game.serverIndex];
                        }
                    }
                    break;
                case REGISTER:
                    MessageDialog.popScreen();
                    in.readByte();
                    Game.showMessage(in.readUTF());
                    break;
                case TABLE:
                    readTable(in.readByte(), in);
                    break;
                case CHARACTERS:
                    readCharacters(in);
                    break;
                case WORLD:
                    readWorld(in);
                    break;
                case MESSAGE:
                    MessageDialog.popScreen();
                    Game.showMessage(in.readUTF());
                    break;
                case CHAT: {
                    String tab = in.readUTF();
                    String sender = in.readUTF();
                    String text = in.readUTF();
                    if (Game.dialogWidget == null) {
                        Game.dialogWidget = new Widget();
                    }
                    Game.dialogWidget.addChat(tab, sender.length() > 0 ? sender + ": " : "", text, in.readByte(), false);
                    break;
                }
                case BAG:
                    GameState.gold = in.readInt();
                    GameState.inventory = readItems(in);
                    break;
                default:
                    readAreaMessage(event.command, in);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // the other server messages by their number: login -90..-81, events -100..-91, world 70..89,
    // chat and dialogs 90..99, items 100..109, upgrades and stats 110..119, trade and social 120..127
    private static void readAreaMessage(byte command, DataInputStream in) throws IOException {
        if (command >= -90 && command <= -81) {
            readLoginMessage(command, in);
        } else if (command >= -100 && command <= -91) {
            readEventMessage(command, in);
        } else if (command >= 70 && command <= 89) {
            readWorldMessage(command, in);
        } else if (command >= 90 && command <= 99) {
            readChatMessage(command, in);
        } else if (command >= 100 && command <= 109) {
            readItemMessage(command, in);
        } else if (command >= 110 && command <= 119) {
            readUpgradeMessage(command, in);
        } else if (command >= 120) {
            readSocialMessage(command, in);
        }
    }

    // ---- incoming: login and characters ----
    private static void readLoginMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                break;
        }
    }

    // ---- incoming: world and HUD ----
    private static void readWorldMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                break;
        }
    }

    // ---- incoming: chat and message dialogs ----
    private static void readChatMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                break;
        }
    }

    // ---- incoming: items ----
    private static void readItemMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                break;
        }
    }

    // ---- incoming: upgrades, skills and stats ----
    private static void readUpgradeMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                break;
        }
    }

    // ---- incoming: trade and social ----
    private static void readSocialMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                break;
        }
    }

    // ---- incoming: events and rewards ----
    private static void readEventMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                break;
        }
    }

    // the quick-login record of LoginMenu: user name and server index
    private static void saveLastLogin(String user) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(user);
            out.writeByte(Game.serverIndex);
            GameMidlet.writeRecord("MAIN_frist_login", bytes.toByteArray());
        } catch (IOException e) {
        }
    }

    // tables 4 phrases, 11 item attributes, 13 item templates, 17 server time,
    // 19 upgrade recipes, 26 character-part data; other tables have no reader yet
    private static void readTable(byte table, DataInputStream in) throws IOException {
        switch (table) {
            case 4: {
                Vector texts = new Vector();
                for (int n = in.readShort(); n > 0; n--) {
                    texts.addElement(in.readUTF());
                }
                phrases = texts;
                break;
            }
            case 11:
                GameItem.loadItemTable(in, false);
                itemsLoaded = true;
                break;
            case 13: {
                ObjectList templates = readItems(in);
                for (int i = 0; i < templates.size(); i++) {
                    GameItem template = (GameItem) templates.get(i);
                    GameItem.bufferPool.put(String.valueOf(template.itemId), template);
                }
                Config.itemTemplates = templates;
                break;
            }
            case 17:
                Game.serverTime = in.readLong();
                break;
            case 19: {
                Recipe[] recipes = new Recipe[in.readByte()];
                for (int i = 0; i < recipes.length; i++) {
                    recipes[i] = new Recipe();
                    recipes[i].ingredients = new short[in.readByte()][3];
                    for (int j = 0; j < recipes[i].ingredients.length; j++) {
                        for (int k = 0; k < 3; k++) {
                            recipes[i].ingredients[j][k] = in.readShort();
                        }
                    }
                }
                UpgradeScreen.bonusTable = readShorts(in);
                UpgradeScreen.levelCosts = readShorts(in);
                UpgradeScreen.recipes = recipes;
                break;
            }
            case 26:
                CacheUtil.loadVerdata(in, 0);
                templatesLoaded = true;
                break;
            default:
                break;
        }
    }

    private static short[] readShorts(DataInputStream in) throws IOException {
        short[] values = new short[in.readByte()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readShort();
        }
        return values;
    }

    // item: category, id, variant, stack size, name, enhance level
    private static ObjectList readItems(DataInputStream in) throws IOException {
        ObjectList items = new ObjectList();
        for (int n = in.readShort(); n > 0; n--) {
            byte category = in.readByte();
            short itemId = in.readShort();
            short variant = in.readShort();
            short stack = in.readShort();
            String name = in.readUTF();
            GameItem item = new GameItem(category, itemId, variant, stack, (byte) 0, in.readByte());
            item.name = name;
            item.label = item.enhanceLevel > 0 ? name + " +" + item.enhanceLevel : name;
            items.add(item);
        }
        return items;
    }

    // creature: id, name, job, level, weapon/body/head/hat parts, x, y, hp, max hp, mp, max mp;
    // other players become Unit2
    private static Creature readCreature(DataInputStream in, boolean otherPlayer) throws IOException {
        short id = in.readShort();
        String name = in.readUTF();
        byte job = in.readByte();
        short level = in.readShort();
        short[] parts = new short[4];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = in.readShort();
        }
        short x = in.readShort();
        short y = in.readShort();
        Creature creature = otherPlayer ? new Unit2(id, job, name, x, y) : new Creature();
        creature.entityId = id;
        creature.displayName = name;
        creature.jobType = job;
        creature.level = level;
        creature.setParts(parts);
        creature.x = x;
        creature.y = y;
        creature.hp = in.readInt();
        creature.shownHp = creature.hp;
        creature.maxHp = in.readInt();
        creature.mp = in.readInt();
        creature.maxMp = in.readInt();
        return creature;
    }

    // count, then per character a creature record, its stance and the seconds left in it
    private static void readCharacters(DataInputStream in) throws IOException {
        ObjectList list = new ObjectList("ListChar_Screen.vecListChar");
        for (int n = in.readByte(); n > 0; n--) {
            Creature creature = readCreature(in, false);
            creature.stance = in.readByte();
            creature.deathTicks = in.readInt();
            list.add(creature);
        }
        CharSelectScreen.charList = list;
        MessageDialog.popScreen();
        CharSelectScreen.getInstance().enter();
    }

    // map id, width and height in tiles, map mode, tile size; the local player; gold;
    // other players; monsters (id, x, y, catalog id); the bag
    private static void readWorld(DataInputStream in) throws IOException {
        GameMap map = new GameMap();
        map.mapId = in.readShort();
        short widthTiles = in.readShort();
        short heightTiles = in.readShort();
        Config.mode = in.readByte();
        Config.tileSize = in.readByte();
        map.setSize(widthTiles, heightTiles);
        Creature player = readCreature(in, false);
        int gold = in.readInt();
        ObjectList players = new ObjectList("Scene.players");
        players.add(player);
        for (int n = in.readByte(); n > 0; n--) {
            players.add(readCreature(in, true));
        }
        for (int n = in.readByte(); n > 0; n--) {
            players.add(Monster.create(in.readShort(), in.readShort(), in.readShort(), in.readShort()));
        }
        GameState.inventory = readItems(in);
        GameState.gold = gold;
        player.gold = gold;
        Game.map = map;
        GameScreen.localPlayer = player;
        GameScreen.players = players;
        MessageDialog.popScreen();
        if (Game.gameScreen == null) {
            Game.gameScreen = new GameScreen();
        }
        Game.gameScreen.enter();
    }
    // the text of a server phrase (table 4), null when there is none
    public static String phraseAt(int id) {
        return id >= 0 && id < phrases.size() ? (String) phrases.elementAt(id) : null;
    }
}
