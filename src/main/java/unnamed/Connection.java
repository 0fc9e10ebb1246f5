package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/*
 * The request sender and the incoming-message handler (singleton). Each request method
 * writes its own message (Event) into the Client's send queue; the queue is sent once the
 * server has acknowledged the connection. onMessage queues what the server sends; the game
 * loop decodes it (applyMessages) and fills the fields the screens read.
 *
 * Messages, client to server (payload after the command byte):
 *   -27 hello (empty)                        1 login: user, password, type
 *     2 register: user, password             3 data table: table id
 *     4 character op: op, id                 5 character pick: first id, mode, second id
 *     6 character step: op (3 = enter)       7 player op: op, int id
 *     8 new character: name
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
    // not a server message: the link failed or was lost
    private static final byte LINK_LOST = -128;

    private static Connection instance;
    // messages of the reader thread (and link failures) waiting for the game loop (applyMessages)
    private static final Vector incoming = new Vector();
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
    // (in the game loop, like the messages)
    public final void onFailure() {
        onMessage(new Event(LINK_LOST, new byte[0]));
    }

    private void showFailure() {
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

    // the password of the last login by name and password (type 0), null after a quick login
    private static String loginPass;

    public final void login(String user, String pass, byte type) {
        loginPass = type == 0 ? pass : null;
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

    public final void createCharacter(String name) {
        send(new Event((byte) 8).writeUTF(name));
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

    // called by the reader thread for each message the server sends; the game loop applies it
    public final void onMessage(Event event) {
        incoming.addElement(event);
    }

    // called by the game loop each tick: applies the messages that came in, in their order
    public static void applyMessages() {
        while (instance != null && !incoming.isEmpty()) {
            Event event = (Event) incoming.elementAt(0);
            incoming.removeElementAt(0);
            try {
                instance.apply(event);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void apply(Event event) {
        DataInputStream in = event.in;
        try {
            switch (event.command) {
                case LINK_LOST:
                    showFailure();
                    break;
                case HELLO:
                    client.connecting = false;
                    client.flushing = true;
                    Game.pendingNotice = in.readUTF();
                    MessageDialog.autoClose = true;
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
                        if (Game.mainMenu != null) {
                            Game.mainMenu.accountInfo = user;
                            String[] names = Game.serverNames[Game.language];
                            String custom = Game.customServer;
                            Game.mainMenu.serverInfo = custom != null && custom.length() > 0 ? custom
                                    : names[Game.serverIndex < names.length ? Game.serverIndex : 0];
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
                case BAG: {
                    int gold = in.readInt();
                    // the stats bar slides in to show the gold when it changed
                    if (gold != GameState.gold) {
                        GameHud.barShowTimer = 100;
                    }
                    GameState.gold = gold;
                    GameScreen.localPlayer.gold = gold;
                    GameState.inventory = readItems(in);
                    if (Game.currentScreen instanceof Menu && ((Menu) Game.currentScreen).bag) {
                        ((Menu) Game.currentScreen).activePanel.setEntries(GameState.inventory);
                    }
                    break;
                }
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
    // none in -90..-81 yet: login, register, the data tables and the character list come as
    // messages -27, 1, 2, 3 and 4 (see onMessage)
    private static void readLoginMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                break;
        }
    }

    // ---- incoming: world and HUD ----
    // 70 NPCs: count, per NPC id, name, greeting, x, y, npcMode   71 player enters: creature record
    // 72 player position: id, x, y   73 player leaves: id   74 monster catalog: id, kind, name, level, max hp
    // 75 monsters: count, per monster id, x, y, catalog id, hp   76 hit: attacker kind, attacker id, skill id,
    //    target kind, target id, damage, hp left   77 respawn: kind, id, x, y, hp   78 drop: item id, x, y
    // 79 drop taken: x, y   80 buff: kind, id, buff id, ms (own buffs also in the HUD)   81 speech: kind, id, text
    // 82 notice: kind (0 HUD message, 1 ticker, 2 announcement), value, text   83 boss bar: hp, max hp, title
    // 84 scores: pvp mode, wins, losses, draws, kills, deaths, war score
    // 85 NPC tasks: NPC whose task menu opens (-1 none), count, per task id, slot, name, title, text, state,
    //    owner NPC, target NPC   86 event notice: id, kind, name, text, type   87 cooldown: skill id, ms
    // 88 skill bar: count, per slot group (-1 aura) and index, then the skills as an item list
    // 89 mark on a creature: kind, id, type (0 mark over the head, 1 status effect, 2 icon bubble), effect or icon id,
    //    ticks (the icon bubble: a count)
    private static void readWorldMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            case 70:
                for (int n = in.readByte(); n > 0; n--) {
                    short id = in.readShort();
                    String name = in.readUTF();
                    String greeting = in.readUTF();
                    Monster2 npc = new Monster2(name, greeting, id, in.readShort(), in.readShort(), (byte) 0, (byte) 0,
                            (byte) 0);
                    npc.npcMode = in.readByte();
                    npc.setPosition(npc.x, npc.y);
                    GameScreen.addPlayer(npc);
                }
                break;
            case 71:
                GameScreen.addPlayer(readCreature(in, true));
                break;
            case 72: {
                Creature other = Creature.find(in.readShort(), (byte) 0);
                short x = in.readShort();
                short y = in.readShort();
                if (other != null && other != GameScreen.localPlayer) {
                    // the answer to requestSpawn: the unit's data has arrived (autoFight), it is drawn
                    other.autoFight = true;
                    other.homeX = x;
                    other.homeY = y;
                    other.targetX = x;
                    other.targetY = y;
                }
                break;
            }
            case 73: {
                Creature other = Creature.find(in.readShort(), (byte) 0);
                if (other != null && other != GameScreen.localPlayer) {
                    other.removed = true;
                }
                break;
            }
            case 74: {
                CatalogEntry entry = Monster.getCatalog(in.readShort());
                entry.kind = in.readByte();
                entry.name = in.readUTF();
                entry.level = in.readShort();
                entry.maxHp = in.readInt();
                entry.loadedAt = Game.nowMs;
                entry.loaded = true;
                break;
            }
            case 75:
                for (int n = in.readByte(); n > 0; n--) {
                    Monster monster = Monster.create(in.readShort(), in.readShort(), in.readShort(), in.readShort());
                    int hp = in.readInt();
                    if (monster != null) {
                        monster.setPosition(monster.targetX, monster.targetY);
                        monster.hp = hp;
                        monster.shownHp = hp;
                        GameScreen.addPlayer(monster);
                    }
                }
                break;
            case 76: {
                byte attackerKind = in.readByte();
                Creature attacker = Creature.find(in.readShort(), attackerKind);
                short skillId = in.readShort();
                byte targetKind = in.readByte();
                short targetId = in.readShort();
                int damage = in.readInt();
                int hp = in.readInt();
                Creature victim = Creature.find(targetId, targetKind);
                if (victim == null) {
                    break;
                }
                if (attacker != null) {
                    ObjectList hits = new ObjectList();
                    hits.add(new DamageInfo(targetId, targetKind));
                    attacker.facing = victim.x < attacker.x ? 0 : 2;
                    GameScreen.castTarget(new Attack(attacker.entityId, skillId), attacker, hits);
                }
                victim.hp = hp > 0 ? hp : 0;
                GameScreen.spawnEffect(new FloatText("-" + damage, victim.x, victim.y - victim.hitHeight - 10, 1));
                if (hp <= 0 && !victim.isDead()) {
                    victim.startDeath(attacker);
                }
                break;
            }
            case 77: {
                byte kind = in.readByte();
                Creature creature = Creature.find(in.readShort(), kind);
                short x = in.readShort();
                short y = in.readShort();
                int hp = in.readInt();
                if (creature != null) {
                    creature.revive();
                    creature.setPosition(x, y);
                    creature.hp = hp;
                    creature.shownHp = hp;
                }
                break;
            }
            case 78:
                GameScreen.drops.add(new Drop(in.readShort(), in.readShort(), in.readShort()));
                break;
            case 79: {
                short x = in.readShort();
                short y = in.readShort();
                for (int i = 0; i < GameScreen.drops.size(); i++) {
                    Drop drop = (Drop) GameScreen.drops.get(i);
                    if (drop.x == x && drop.y == y) {
                        GameScreen.drops.removeAt(i);
                        break;
                    }
                }
                break;
            }
            case 80: {
                byte kind = in.readByte();
                Creature creature = Creature.find(in.readShort(), kind);
                BuffEffect buff = new BuffEffect(in.readShort());
                buff.setDuration(in.readInt());
                if (creature != null) {
                    creature.addBuff(buff);
                }
                // the own buffs also show in the HUD's buff row with the time they have left
                if (creature != null && creature == GameScreen.localPlayer) {
                    GameItem icon = new GameItem();
                    icon.type = 4;
                    icon.itemId = buff.buffId;
                    GameHud.addEffect(icon);
                    startTimer(buff.buffId, buff.duration);
                }
                break;
            }
            case 81: {
                byte kind = in.readByte();
                Creature creature = Creature.find(in.readShort(), kind);
                String text = in.readUTF();
                if (creature != null) {
                    creature.say(text, false);
                }
                break;
            }
            case 82: {
                byte kind = in.readByte();
                byte value = in.readByte();
                String text = in.readUTF();
                if (kind == 0) {
                    GameHud.showMessage(text, Font.goldFont);
                } else if (kind == 1) {
                    GameHud.addInfoEntry(new FloatingText(text, value));
                } else {
                    GameHud.setAnnouncement(value);
                }
                break;
            }
            case 83:
                GameHud.bossHp = in.readInt();
                GameHud.bossMaxHp = in.readInt();
                GameHud.titleText = in.readUTF();
                break;
            case 84:
                GameHud.pvpMode = in.readByte();
                GameState.wins = in.readShort();
                GameState.losses = in.readShort();
                GameState.draws = in.readShort();
                GameScreen.localPlayer.killCount = in.readShort();
                GameScreen.localPlayer.deathCount = in.readShort();
                GameScreen.localPlayer.warScore = in.readShort();
                // the stats bar slides in to show them
                GameHud.barShowTimer = 100;
                break;
            case 85: {
                short open = in.readShort();
                GameState.trades.clear();
                for (int n = in.readByte(); n > 0; n--) {
                    ButtonList task = new ButtonList();
                    task.id = in.readInt();
                    task.slot = in.readShort();
                    task.name = in.readUTF();
                    task.title = in.readUTF();
                    task.description = in.readUTF();
                    task.state = in.readByte();
                    task.ownerId = in.readShort();
                    task.targetId = in.readShort();
                    task.kind = 1;
                    task.category = 1;
                    GameState.trades.add(task);
                }
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    ((Creature) GameScreen.players.get(i)).updateTradeStatus();
                }
                Creature npc = Creature.find(open, (byte) 2);
                if (npc != null) {
                    npc.onPointer(0, 0);
                }
                break;
            }
            case 86: {
                int id = in.readInt();
                byte kind = in.readByte();
                String name = in.readUTF();
                String text = in.readUTF();
                inbox();
                Item2.postMessage(id, kind, name, text, 0, in.readByte());
                break;
            }
            case 87:
                startTimer(in.readShort(), in.readInt());
                break;
            case 88: {
                byte[] places = new byte[in.readByte() * 2];
                in.readFully(places);
                ObjectList skills = readItems(in);
                for (int i = 0; i < skills.size(); i++) {
                    Slot slot = new Slot();
                    slot.item = (GameItem) skills.get(i);
                    if (places[i * 2] < 0) {
                        GameState.auraSlots[places[i * 2 + 1]] = slot;
                        // the HUD shows the aura ring once there is an aura to use
                        GameScreen.menuOpen = true;
                    } else {
                        GameState.slots[places[i * 2]][places[i * 2 + 1]] = slot;
                    }
                }
                break;
            }
            case 89: {
                byte kind = in.readByte();
                Creature creature = Creature.find(in.readShort(), kind);
                byte type = in.readByte();
                short id = in.readShort();
                short value = in.readShort();
                if (creature == null) {
                    break;
                }
                if (type == 0) {
                    creature.addSpecial(id, value);
                } else if (type == 1) {
                    creature.setStatusEffect(id, value);
                } else {
                    creature.showBubbleIcon(id, (byte) 0, value);
                }
                break;
            }
            default:
                break;
        }
    }

    // a countdown of the HUD (a skill's cooldown, a buff's time left) by its id: ms from now
    private static void startTimer(int id, int ms) {
        FloatingNumber timer = FloatingNumber.getOrCreate(id);
        timer.duration = ms;
        timer.startTime = Game.nowMs;
        timer.timer = ms;
    }

    // ---- incoming: chat and message dialogs ----
    // 90 message board: count, per entry: id, text, sender, time text, channel, action, item code, time (ms)
    // 91 message with a link: text, url          92 question: text, count, per answer: label, value
    // 93 received items: text, item list         94 countdown notice: text, seconds
    // 95 stat lines: count, per line: kind, amount
    // 96 clan or player card: name, title, emblem, hp, mp, max mp, level
    // 97 question with a pending answer: text, answer label, choice id -> GameState.pendingChoice, sent by the
    //    answer button (MessageDialog command 10)
    private static void readChatMessage(byte command, DataInputStream in) throws IOException {
        MessageDialog dialog = new MessageDialog();
        switch (command) {
            case 90:
                readBoard(in);
                return;
            case 91:
                dialog.showMessage(in.readUTF(), in.readUTF());
                break;
            case 92: {
                String text = in.readUTF();
                ObjectList buttons = new ObjectList();
                for (int n = in.readByte(); n > 0; n--) {
                    buttons.add(new Button(in.readUTF(), 14, in.readByte(), dialog));
                }
                dialog.showItems(text, buttons, false, (byte) 0);
                break;
            }
            case 93: {
                String text = in.readUTF();
                dialog.showWithEffects(text, readItems(in), null, false);
                break;
            }
            case 94: {
                String text = in.readUTF();
                dialog.showWithCount(text, null, true, (byte) 6, in.readShort());
                break;
            }
            case 95: {
                ObjectList specs = new ObjectList();
                for (int n = in.readByte(); n > 0; n--) {
                    specs.add(new ItemSpec(in.readByte(), in.readInt()));
                }
                dialog.showLines(specs);
                break;
            }
            case 96: {
                Host host = new Host();
                host.name = in.readUTF();
                host.title = in.readUTF();
                host.emblemId = in.readShort();
                host.hp = in.readInt();
                host.mp = in.readInt();
                host.maxMp = in.readInt();
                host.level = in.readShort();
                dialog.showStats(host);
                break;
            }
            case 97: {
                String text = in.readUTF();
                ObjectList buttons = new ObjectList();
                buttons.add(new Button(in.readUTF(), 10, dialog));
                GameState.pendingChoice = new GameState.Choice();
                GameState.pendingChoice.choiceId = in.readByte();
                GameState.choiceIndex = GameState.pendingChoice.choiceId;
                dialog.showItems(text, buttons, true, (byte) 0);
                break;
            }
            default:
                return;
        }
        Game.showDialog(dialog);
    }

    // the board goes to the message page (tab 0) of the social screen when one is open
    private static void readBoard(DataInputStream in) throws IOException {
        TabPanel shown = Game.currentScreen instanceof TabPanel ? (TabPanel) Game.currentScreen : TabPanel.social;
        MessageScreen board = shown != null ? shown.messageTab : null;
        if (board != null) {
            board.entries.clear();
        }
        for (int n = in.readShort(); n > 0; n--) {
            short id = in.readShort();
            String text = in.readUTF();
            String sender = in.readUTF();
            String timeText = in.readUTF();
            byte channel = in.readByte();
            byte action = in.readByte();
            short itemCode = in.readShort();
            long time = in.readLong();
            if (board != null) {
                board.addMessage(id, text, sender, timeText, channel, action, itemCode, time);
            }
        }
    }

    // ---- incoming: items ----
    // 100 shop page: tab (0 buy, 1 sell), title, items -> opens a Menu with an InventoryPanel page
    // 101 storage grid: title, number of cells, items -> GameState.storage, opens a Menu with a TargetActionMenu page
    // 102 equipment: player id, 1 = show the player's card, items (slot in the item record) ->
    //     that creature's stats (slot -> item); the card is a SkillDialog
    // 103 base versions: items -> the local player's prototypes by prototype id (tooltip comparison)
    // 104 text: kind (0 item text by text id -> Emblem.cache, 1 description by key -> GameItem.descCache), id, text
    // 105 pick a target: title, confirm label, the item (one item record), count, target names -> SelectionPanel
    // 106 pick a numbered slot: mode, the held item's bag slot, count, slot states -> SlotGridScreen
    // 107 timed slots: mode, progress, items, then each item's seconds left -> GameState.partySlots, EquipScreen
    // 108 item pages: count, per page name, line count, lines -> PagedListWindow over the screen shown
    // 109 equipment page: three stat lines (value, max as shorts), count, option values -> GameState.firstStat..,
    //     GameState.optionNames (SlotGridScreen2); the first two lines are the local player's life and mana
    private static void readItemMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            case 100: {
                byte tab = in.readByte();
                String title = in.readUTF();
                ObjectList items = readItems(in);
                Menu menu = new Menu();
                InventoryPanel page = new InventoryPanel(title, null, menu, tab);
                menu.addPage(page).enter();
                page.setEntries(items);
                break;
            }
            case 101: {
                String title = in.readUTF();
                GameState.defaultTitle = in.readShort();
                GameState.storage = readItems(in);
                Menu menu = new Menu();
                TargetActionMenu grid = new TargetActionMenu(title, GameState.storage, menu.menuX);
                grid.resetSelection();
                menu.addPage(grid).enter();
                break;
            }
            case 102: {
                short id = in.readShort();
                boolean show = in.readByte() == 1;
                ObjectList items = readItems(in);
                Creature owner = GameScreen.localPlayer;
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    Creature each = (Creature) GameScreen.players.get(i);
                    if (each != null && each.entityKind == 0 && each.entityId == id) {
                        owner = each;
                    }
                }
                owner.stats = new ObjectMap();
                for (int i = 0; i < items.size(); i++) {
                    GameItem item = (GameItem) items.get(i);
                    owner.stats.put(String.valueOf(item.attack), item);
                }
                if (show) {
                    Game.showDialog(new SkillDialog(owner));
                }
                break;
            }
            case 103: {
                ObjectList bases = readItems(in);
                for (int i = 0; i < bases.size(); i++) {
                    GameItem base = (GameItem) bases.get(i);
                    GameScreen.localPlayer.prototypes.put(String.valueOf(base.prototypeId), base);
                }
                break;
            }
            case 104: {
                byte kind = in.readByte();
                String key = String.valueOf(in.readShort());
                (kind == 0 ? Emblem.cache : GameItem.descCache).put(key, in.readUTF());
                break;
            }
            case 105: {
                String title = in.readUTF();
                String label = in.readUTF();
                GameItem item = (GameItem) readItems(in).get(0);
                MenuItem2[] targets = new MenuItem2[in.readByte()];
                for (int i = 0; i < targets.length; i++) {
                    targets[i] = new MenuItem2();
                    targets[i].label = in.readUTF();
                }
                SelectionPanel panel = new SelectionPanel();
                panel.open((byte) 1, title, targets, (byte) 0, label, item);
                Game.showDialog(panel);
                break;
            }
            case 106: {
                byte mode = in.readByte();
                Game.heldItem = new Item2();
                Game.heldItem.slot = in.readByte();
                Game.heldSource = Game.heldItem;
                byte[] slots = new byte[in.readByte()];
                in.readFully(slots);
                SlotGridScreen grid = new SlotGridScreen();
                grid.setup(slots, mode);
                Game.showDialog(grid);
                break;
            }
            case 107: {
                byte mode = in.readByte();
                int progress = in.readInt();
                ObjectList items = readItems(in);
                for (int i = 0; i < GameState.partySlots.length; i++) {
                    GameState.partySlots[i] = i < items.size() ? (GameItem) items.get(i) : null;
                    if (GameState.partySlots[i] != null) {
                        GameState.partySlots[i].frame = in.readInt();
                        GameState.partySlots[i].stats.set(GameState.partySlots[i].frame);
                    }
                }
                if (EquipScreen.current == null) {
                    new EquipScreen();
                }
                EquipScreen.current.setMode2(mode);
                EquipScreen.current.setProgress(progress);
                break;
            }
            case 108: {
                ObjectList pages = new ObjectList();
                for (int n = in.readByte(); n > 0; n--) {
                    Item2 page = new Item2();
                    page.name = in.readUTF();
                    page.info.lines = new String[in.readByte()];
                    for (int i = 0; i < page.info.lines.length; i++) {
                        page.info.lines[i] = in.readUTF();
                    }
                    pages.add(page);
                }
                PagedListWindow.current = new PagedListWindow(pages, (byte) 0, (byte) 0);
                PagedListWindow.current.enterWithParent(Game.currentScreen);
                break;
            }
            case 109:
                GameState.firstStat = in.readShort();
                GameState.firstStatMax = in.readShort();
                GameState.secondStat = in.readShort();
                GameState.secondStatMax = in.readShort();
                Creature player = GameScreen.localPlayer;
                player.hp = GameState.firstStat;
                player.maxHp = GameState.firstStatMax;
                player.mp = GameState.secondStat;
                player.maxMp = GameState.secondStatMax;
                GameState.thirdStat = in.readShort();
                GameState.thirdStatMax = in.readShort();
                GameState.optionNames = new String[in.readByte()];
                for (int i = 0; i < GameState.optionNames.length; i++) {
                    GameState.optionNames[i] = in.readUTF();
                }
                break;
            default:
                break;
        }
    }

    // ---- incoming: upgrades, skills and stats ----
    // 110 forge open: mode (9 = skill upgrade)      111 forge slots: count, per slot an item list of 0 or 1
    // 112 forge result: state, message text          113 NPC menu: title, count, per entry label, choice value
    // 114 combine open: title, items (result first)  115 combine result: mode, items (the result)
    // 116 skills: items, per item type, rank, bonus percent (int)
    // 117 stats: free points (short), count, per stat name, level (short), bonus (short), then the attribute lines:
    //     count, per line attribute (byte), value (int) -> the local player's equipment (the stat page's first view)
    // 118 masteries: open (byte), score (short), count, per entry attribute index, progress, max (shorts)
    // 119 units: free points (short), max units (short), items, per item type, rank, state, bonus (int),
    //     attack key, level (shorts)
    private static void readUpgradeMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            case 110: {
                byte mode = in.readByte();
                UpgradeScreen screen = mode == 9 ? new SkillUpgradeScreen() : new UpgradeScreen(mode);
                if (mode == 9) {
                    SkillUpgradeScreen.current = (SkillUpgradeScreen) screen;
                }
                UpgradeScreen.instance = screen;
                MessageDialog.popScreen();
                screen.enterWithParent(Game.gameScreen);
                break;
            }
            case 111:
                for (int i = 0, n = in.readByte(); i < n; i++) {
                    ObjectList items = readItems(in);
                    if (i < UpgradeScreen.slotItems.length) {
                        UpgradeScreen.slotItems[i] = items.size() > 0 ? (GameItem) items.get(0) : null;
                    }
                }
                break;
            case 112:
                if (UpgradeScreen.instance != null) {
                    UpgradeScreen.instance.stateTimer = 0;
                    UpgradeScreen.instance.stateDuration = 0;
                    UpgradeScreen.instance.state = in.readByte();
                    UpgradeScreen.instance.message = in.readUTF();
                }
                break;
            case 113: {
                MessageDialog dialog = new MessageDialog();
                String title = in.readUTF();
                ObjectList buttons = new ObjectList();
                for (int n = in.readByte(); n > 0; n--) {
                    buttons.add(new Button(in.readUTF(), 14, in.readByte(), dialog));
                }
                dialog.showWithTitle(title, buttons, true, title);
                Game.showDialog(dialog);
                break;
            }
            case 114: {
                String title = in.readUTF();
                ObjectList items = readItems(in);
                GameItem[] slots = new GameItem[items.size()];
                for (int i = 0; i < slots.length; i++) {
                    slots[i] = (GameItem) items.get(i);
                }
                ItemJoinScreen screen = new ItemJoinScreen();
                screen.open(title, slots);
                ItemJoinScreen.instance = screen;
                MessageDialog.popScreen();
                screen.enterWithParent(Game.gameScreen);
                break;
            }
            case 115: {
                byte mode = in.readByte();
                ObjectList items = readItems(in);
                MessageDialog.popScreen();
                if (ItemJoinScreen.instance != null && items.size() > 0) {
                    ItemJoinScreen.instance.putItem((GameItem) items.get(0), mode);
                }
                break;
            }
            case 116: {
                ObjectList skills = readItems(in);
                for (int i = 0; i < skills.size(); i++) {
                    GameItem skill = (GameItem) skills.get(i);
                    skill.type = in.readByte();
                    skill.rank = in.readByte();
                    skill.color = in.readInt();
                    GameItem old = GameItem.findItem(skill.category, skill.itemId, GameState.inventory);
                    if (old != null) {
                        GameState.inventory.remove(old);
                    }
                    GameState.inventory.add(skill);
                }
                break;
            }
            case 117: {
                GameState.freePoints = in.readShort();
                StatEntry[] stats = new StatEntry[in.readByte()];
                for (int i = 0; i < stats.length; i++) {
                    stats[i] = new StatEntry();
                    stats[i].name = in.readUTF();
                    stats[i].level = in.readShort();
                    stats[i].bonus = in.readShort();
                }
                StatUpgradePanel.setItems(stats);
                ObjectList lines = new ObjectList();
                for (int n = in.readByte(); n > 0; n--) {
                    lines.add(new ItemSpec(in.readByte(), in.readInt()));
                }
                GameScreen.localPlayer.equipment = lines;
                break;
            }
            case 118: {
                boolean open = in.readByte() == 1;
                GameState.score = in.readShort();
                ObjectList ranks = new ObjectList("GameState.rankList");
                for (int n = in.readByte(); n > 0; n--) {
                    RankEntry entry = new RankEntry();
                    entry.itemIndex = in.readShort();
                    entry.progress = in.readShort();
                    entry.maxProgress = in.readShort();
                    ranks.add(entry);
                }
                GameState.rankList = ranks;
                RankingListScreen.getInstance().refreshList();
                if (open) {
                    MessageDialog.popScreen();
                    RankingListScreen.getInstance().enterWithParent(Game.gameScreen);
                }
                break;
            }
            case 119: {
                GameState.pendingCount = in.readShort();
                GameState.maxUnits = in.readShort();
                ObjectList units = readItems(in);
                for (int i = 0; i < units.size(); i++) {
                    GameItem unit = (GameItem) units.get(i);
                    unit.type = in.readByte();
                    unit.rank = in.readByte();
                    unit.state = in.readByte();
                    unit.color = in.readInt();
                    unit.attackKey = in.readShort();
                    unit.level = in.readShort();
                    GameState.ownedCounts[unit.itemId] = unit.rank;
                }
                GameState.items = units;
                break;
            }
            default:
                break;
        }
    }

    // ---- incoming: trade and social ----
    // 120 player list: n (short), n x (id int, name, class byte, level short, power int, parts a/b/c short, rank icon byte);
    //     the first list builds the social screen (TabPanel.social) and opens it on its player tab
    // 121 own clan: name, leader, emblem short, level short, exp int, exp max int, members short, member limit short,
    //     funds, points, activity, reputation, ranking (int each), skill points byte, skill levels (readShorts),
    //     skill level max byte, level-up state byte, notice text, own clan role byte, n (short) x member name
    // 122 notice for the inbox (Game.inventory): id int, kind byte, type byte, name, text, icon frame byte
    // 123 trade: op byte; 0 open: partner name; 1 state: own gold int, own state byte, own offers (readItems),
    //     partner gold int, partner state byte, partner offers (readItems); 2 partner speech: text; 3 closed
    // 124 a player's card for SkillDialog: creature (readCreature)
    // 125 list window: kind byte; 0 ranked page: type, page, title, n (short) x (id int, name, subtitle, slot byte,
    //     frame byte, owner int); 1 priced list: amount int, n (byte) x (id int, state byte, value int, text);
    //     2 priced entry bought: index byte; 3 match table: n (byte) x (kind byte, column byte, m (byte) x text)
    // 126 own new name: name
    // 127 inbox: n (short) x notice as in 122
    private static void readSocialMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            case 120: {
                Host host = socialHost();
                host.playerList.clear();
                for (int n = in.readShort(); n > 0; n--) {
                    Item2 entry = new Item2(in.readInt());
                    entry.name = in.readUTF();
                    entry.classId = in.readByte();
                    entry.level = in.readShort();
                    entry.power = in.readInt();
                    entry.partA = in.readShort();
                    entry.partB = in.readShort();
                    entry.partC = in.readShort();
                    entry.rankIcon = in.readByte();
                    host.playerList.add(entry);
                }
                // built again for a new character (its clan record is another one)
                if (TabPanel.social == null || TabPanel.social.clanPanel.info != host) {
                    TabPanel.social = new TabPanel(host);
                    TabPanel.social.selectTab(1);
                    TabPanel.social.enterWithParent(Game.gameScreen);
                }
                TabPanel.social.playerList.updateScrollLimit();
                TabPanel.social.playerList.resetCooldown();
                break;
            }
            case 121: {
                Host clan = socialHost();
                clan.name = in.readUTF();
                clan.leaderName = in.readUTF();
                clan.emblemId = in.readShort();
                clan.level = in.readShort();
                clan.exp = in.readInt();
                clan.expMax = in.readInt();
                clan.memberCount = in.readShort();
                clan.memberLimit = in.readShort();
                clan.funds = in.readInt();
                clan.points = in.readInt();
                clan.activity = in.readInt();
                clan.reputation = in.readInt();
                clan.ranking = in.readInt();
                clan.skillPoints = in.readByte();
                short[] levels = readShorts(in);
                clan.skillLevels = new int[levels.length];
                for (int i = 0; i < levels.length; i++) {
                    clan.skillLevels[i] = levels[i];
                }
                clan.skillLevelMax = in.readByte();
                clan.levelUpState = in.readByte();
                clan.text = in.readUTF();
                GameState.clanRole = in.readByte();
                clan.items.clear();
                for (int n = in.readShort(); n > 0; n--) {
                    Item2 member = new Item2();
                    member.name = in.readUTF();
                    clan.items.add(member);
                }
                if (TabPanel.social != null) {
                    ClanMemberPanel page = TabPanel.social.clanPanel;
                    page.wrapText(clan.text, page.width - 6);
                }
                break;
            }
            case 122: {
                int id = in.readInt();
                byte kind = in.readByte();
                byte type = in.readByte();
                String name = in.readUTF();
                String text = in.readUTF();
                inbox();
                Item2.postMessage(id, kind, name, text, in.readByte(), type);
                break;
            }
            case 123:
                readTrade(in.readByte(), in);
                break;
            case 124:
                Game.showDialog(new SkillDialog(readCreature(in, false)));
                break;
            case 125:
                readListWindow(in.readByte(), in);
                break;
            case 126:
                GameScreen.localPlayer.displayName = in.readUTF();
                break;
            case 127: {
                ItemListPanel inbox = inbox();
                inbox.items.clear();
                for (int n = in.readShort(); n > 0; n--) {
                    Item2 notice = new Item2(in.readInt());
                    notice.kind = in.readByte();
                    notice.type = in.readByte();
                    notice.name = in.readUTF();
                    notice.description = in.readUTF();
                    notice.frame = in.readByte();
                    inbox.items.add(notice);
                }
                inbox.refresh();
                break;
            }
            default:
                break;
        }
    }

    // the local player's clan record; the social screen also keeps its player list in it
    private static Host socialHost() {
        if (GameScreen.localPlayer.clan == null) {
            GameScreen.localPlayer.clan = new Host();
        }
        return GameScreen.localPlayer.clan;
    }

    // the notice inbox over GameScreen.inbox (whose unread entries the HUD counts)
    private static ItemListPanel inbox() {
        if (Game.inventory == null) {
            Game.inventory = new ItemListPanel((byte) 0, GameScreen.inbox);
        }
        return Game.inventory;
    }

    private static void readTrade(byte op, DataInputStream in) throws IOException {
        TradeScreen screen = TradeScreen.current;
        switch (op) {
            case 0: {
                String partner = in.readUTF();
                MessageDialog.popScreen();
                Game.popupMenu.close();
                screen = new TradeScreen((byte) 6);
                screen.otherTrader.displayName = partner;
                screen.enterWithParent(Game.currentScreen instanceof TradeScreen ? Game.gameScreen : Game.currentScreen);
                break;
            }
            case 1: {
                screen.myTrader.tradeGold = in.readInt();
                screen.myTrader.tradeState = in.readByte();
                screen.myTrader.tradeOffers = readItems(in);
                screen.otherTrader.tradeGold = in.readInt();
                screen.otherTrader.tradeState = in.readByte();
                screen.otherTrader.tradeOffers = readItems(in);
                if (screen.myTrader.tradeState == 1) {
                    screen.showMain();
                } else if (screen.myTrader.tradeState == 2) {
                    screen.showTradeOnly();
                } else {
                    screen.consumeSlots();
                }
                break;
            }
            case 2:
                screen.otherTrader.pendingSpeech = in.readUTF();
                break;
            case 3:
                if (Game.currentScreen == screen) {
                    if (screen.parentScreen != null) {
                        screen.parentScreen.enterWithParent(screen.parentScreen.parentScreen);
                    } else {
                        Game.gameScreen.enter();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static void readListWindow(byte kind, DataInputStream in) throws IOException {
        switch (kind) {
            case 0: {
                byte type = in.readByte();
                byte page = in.readByte();
                String title = in.readUTF();
                ObjectList rows = new ObjectList();
                for (int n = in.readShort(); n > 0; n--) {
                    Item2 row = new Item2(in.readInt());
                    row.name = in.readUTF();
                    row.subtitle = in.readUTF();
                    row.slot = in.readByte();
                    row.frame = in.readByte();
                    row.ownerId = in.readInt();
                    rows.add(row);
                }
                // a new page takes the place of the shown one
                BaseScreen back = Game.currentScreen instanceof ItemSelectWindow ? Game.currentScreen.parentScreen : Game.currentScreen;
                ItemSelectWindow.current = new ItemSelectWindow(type, rows, title, page);
                ItemSelectWindow.current.enterWithParent(back);
                break;
            }
            case 1: {
                int amount = in.readInt();
                ObjectList rows = new ObjectList();
                for (int n = in.readByte(); n > 0; n--) {
                    Item2 row = new Item2(in.readInt());
                    row.info.state = in.readByte();
                    row.info.value = in.readInt();
                    row.info.name = in.readUTF();
                    row.info.lines = new String[] {row.info.name};
                    rows.add(row);
                }
                ItemListPanel2.instance = new ItemListPanel2(rows, amount);
                ItemListPanel2.instance.enterWithParent(Game.currentScreen);
                break;
            }
            case 2:
                ItemListPanel2.instance.markEntry(in.readByte());
                break;
            case 3: {
                MsgTableMatch table = new MsgTableMatch();
                for (int n = in.readByte(); n > 0; n--) {
                    TextLines row = new TextLines();
                    row.lineCount = in.readByte();
                    row.selectedLine = in.readByte();
                    row.lines = new String[in.readByte()];
                    for (int i = 0; i < row.lines.length; i++) {
                        row.lines[i] = in.readUTF();
                    }
                    table.matches.add(row);
                }
                table.open();
                Game.showDialog(table);
                break;
            }
            default:
                break;
        }
    }

    // ---- incoming: events and rewards ----
    // -100 lucky wheel: its items (as the bag)             -99 wheel: phase, choice (0 left, 1 right)
    //  -98 wheel rewards: rewards                           -97 reward dialog: kind, title, text, icon id,
    //      gift item category and id (id -1: none), rewards
    //  -96 daily achievements: title, count, n x (name, text, level int, amount int, icon id, kind)
    //  -95 dungeons: title, count, n x (name, level int, status, date long)
    //  -94 dungeon entered or left: text                   -93 collection page: count, n x slot frame
    //  -92 match: state, attempt, waiting line, left arrow, right arrow, opponent flag (1: a creature)
    // rewards: count, n x (label, count int, type, icon code, tier)
    private static void readEventMessage(byte command, DataInputStream in) throws IOException {
        switch (command) {
            case -100:
                LuckyScreen.spinners = readItems(in);
                LuckyScreen.instance = new LuckyScreen();
                LuckyScreen.instance.layoutSpinners();
                LuckyScreen.instance.enterWithParent(Game.gameScreen);
                break;
            case -99: {
                LuckyScreen screen = LuckyScreen.instance;
                byte phase = in.readByte();
                byte choice = in.readByte();
                if (screen != null) {
                    LuckyScreen.anchorStale = true;
                    screen.choice = choice;
                    if (phase != screen.phase) {
                        screen.phaseTime = 0;
                        screen.phase = phase;
                    }
                }
                break;
            }
            case -98:
                if (LuckyScreen.instance != null) {
                    LuckyScreen.instance.setRewards(readRewards(in));
                }
                break;
            case -97: {
                byte kind = in.readByte();
                String title = in.readUTF();
                String text = in.readUTF();
                short iconId = in.readShort();
                byte category = in.readByte();
                short itemId = in.readShort();
                OptionDialog.offeredItem = itemId < 0 ? null : new GameItem(category, itemId, (short) 0, (short) 1, (byte) 0, (byte) 0);
                OptionDialog dialog = new OptionDialog();
                dialog.open(kind, title, text, readRewards(in), iconId);
                Game.showDialog(dialog);
                break;
            }
            case -96: {
                String title = in.readUTF();
                ObjectList rows = new ObjectList();
                for (int n = in.readByte(); n > 0; n--) {
                    rows.add(new ChatMessage(in.readUTF(), in.readUTF(), in.readInt(), in.readInt(), in.readShort(), in.readByte()));
                }
                ArchiDailyWindow window = new ArchiDailyWindow();
                window.open(title, rows);
                Game.showDialog(window);
                break;
            }
            case -95: {
                String title = in.readUTF();
                ObjectList list = new ObjectList();
                for (int n = in.readByte(); n > 0; n--) {
                    Item2 entry = new Item2();
                    entry.name = in.readUTF();
                    entry.level = in.readInt();
                    entry.status = in.readByte();
                    entry.date = in.readLong();
                    list.add(entry);
                }
                DungeonListWindow.dungeonList = list;
                DungeonListWindow.instance = new DungeonListWindow((byte) 0, list, title);
                DungeonListWindow.instance.enterWithParent(Game.gameScreen);
                break;
            }
            case -94:
                Game.gameScreen.enter();
                Game.showMessage(in.readUTF());
                break;
            case -93: {
                byte[] frames = new byte[in.readByte()];
                in.readFully(frames);
                IconStripPanel panel;
                if (Game.activeDialog instanceof IconStripPanel) {
                    panel = (IconStripPanel) Game.activeDialog;
                } else {
                    panel = new IconStripPanel();
                    panel.init();
                    Game.showDialog(panel);
                }
                panel.setSlotFrames(frames);
                break;
            }
            case -92: {
                if (ConnectionScreen.instance == null) {
                    ConnectionScreen.instance = new ConnectionScreen();
                }
                ConnectionScreen screen = ConnectionScreen.instance;
                byte state = in.readByte();
                screen.attempt = in.readShort();
                Game.currentIndex = in.readUTF();
                screen.showLeftArrow = in.readBoolean();
                screen.showRightArrow = in.readBoolean();
                Creature opponent = in.readByte() == 1 ? readCreature(in, true) : null;
                screen.setState(state);
                if (opponent != null) {
                    screen.opponent = opponent;
                }
                if (Game.currentScreen != screen) {
                    screen.enterWithParent(Game.gameScreen);
                }
                break;
            }
            default:
                break;
        }
    }

    private static MenuItem2[] readRewards(DataInputStream in) throws IOException {
        MenuItem2[] rewards = new MenuItem2[in.readByte()];
        for (int i = 0; i < rewards.length; i++) {
            rewards[i] = new MenuItem2();
            rewards[i].label = in.readUTF();
            rewards[i].count = in.readInt();
            rewards[i].type = in.readByte();
            rewards[i].code = in.readShort();
            rewards[i].tier = in.readByte();
        }
        return rewards;
    }

    // the quick-login record of LoginMenu: user name and server index; kept with "MAIN_user_last" when the
    // account enters the world (MenuController.login), so the saved-user button logs in the account it shows.
    // An account with a password also keeps name and password in "MAIN_user_pass" (the login form's, see
    // Painter), which a guest's entry removes
    static void saveLastLogin(String user) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(user);
            out.writeByte(Game.serverIndex);
            GameMidlet.writeRecord("MAIN_frist_login", bytes.toByteArray());
            if (loginPass == null) {
                GameMidlet.deleteRecord("MAIN_user_pass");
            } else {
                bytes.reset();
                out.writeUTF(user);
                out.writeUTF(loginPass);
                GameMidlet.writeRecord("MAIN_user_pass", bytes.toByteArray());
            }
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

    // item: category, id, variant, stack size, name, enhance level, price, equipment slot, prototype id,
    // kind (2 = auto-use item), stat lines (count, per line attribute, value as int); equipment (category 3) is a
    // WearableItem, look parts (102, 103) IconLabelButtons
    private static ObjectList readItems(DataInputStream in) throws IOException {
        ObjectList items = new ObjectList();
        for (int n = in.readShort(); n > 0; n--) {
            byte category = in.readByte();
            short itemId = in.readShort();
            short variant = in.readShort();
            short stack = in.readShort();
            String name = in.readUTF();
            GameItem item = category == 3 ? new WearableItem(category, itemId, variant, name, (byte) 0)
                    : category == 102 || category == 103 ? new IconLabelButton(itemId, variant, name, category)
                    : new GameItem(category, itemId, variant, stack, (byte) 0, (byte) 0);
            item.stackSize = stack;
            item.enhanceLevel = in.readByte();
            item.name = name;
            item.label = item.enhanceLevel > 0 ? name + " +" + item.enhanceLevel : name;
            item.price = in.readInt();
            item.attack = in.readByte();
            item.slot = (byte) item.attack;
            item.prototypeId = in.readByte();
            item.kind = in.readByte();
            for (int lines = in.readByte(); lines > 0; lines--) {
                item.addStatLine(in.readByte(), in.readInt(), MenuItem.statSlot);
            }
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
        Creature creature = otherPlayer ? new Unit2(id, (byte) 0, name, x, y) : new Creature();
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
        creature.targetX = x;
        creature.targetY = y;
        // its record has arrived (autoFight): another player's Unit2 is drawn and stops asking for it (requestSpawn)
        creature.autoFight = true;
        if (!otherPlayer) {
            creature.setSpeed(Config.mode == 4 ? 4 : 7, Config.mode == 4 ? 3 : 7);
        }
        // on a sea map every player rides a boat
        if (Config.mode == 4) {
            creature.mount = new Boat(id, x, y, 0, (byte) 0);
        }
        return creature;
    }

    // count, then per character a creature record, its stance and the seconds left in it
    private static void readCharacters(DataInputStream in) throws IOException {
        ObjectList list = new ObjectList("ListChar_Screen.vecListChar");
        for (int n = in.readByte(); n > 0; n--) {
            Creature creature = readCreature(in, false);
            creature.stance = in.readByte();
            creature.deathTicks = in.readInt();
            // a picked character walks to the boat at a player's pace
            creature.setSpeed(7, 7);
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
            Monster monster = Monster.create(in.readShort(), in.readShort(), in.readShort(), in.readShort());
            if (monster != null) {
                players.add(monster);
            }
        }
        GameState.inventory = readItems(in);
        GameState.gold = gold;
        player.gold = gold;
        Game.map = map;
        GameScreen.localPlayer = player;
        GameScreen.players = players;
        GameScreen.drops = new ObjectList("Scene.drops");
        GameScreen.clearHighlights();
        MessageDialog.popScreen();
        // the backdrop of the login screens and the character list stays behind: the screens over the
        // world draw their bottom controls (HudRenderer.renderOverlay)
        Game.overlay = null;
        if (Game.gameScreen == null) {
            Game.gameScreen = new GameScreen();
        }
        Game.gameScreen.enter();
        // the arrival tells the server where the player stands; it answers with the map's NPCs and monsters
        getInstance().sendPosition((short) player.x, (short) player.y);
    }
    // the text of a server phrase (table 4), null when there is none
    public static String phraseAt(int id) {
        return id >= 0 && id < phrases.size() ? (String) phrases.elementAt(id) : null;
    }
}
