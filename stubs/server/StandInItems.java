/*
 * Stand-in for the game's server: the requests of bag, shop, storage and equipment (see StandInSession).
 * Gold, bag, storage and equipment live in the account and hero; the Merchant (501) sells SHOP,
 * the Storage keeper (502) shows the account's storage.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

final class StandInItems {
    // client to server
    private static final byte PLAYER_OP = 7;
    private static final byte ITEM_ACTION = 30;
    private static final byte STORAGE_ACTION = 31;
    private static final byte EQUIP = 32;
    private static final byte SLOT_USE = 37;
    private static final byte SLOT_PICK = 38;
    private static final byte INFO_USE = 42;
    private static final byte DROP = 45;
    private static final byte USE_ON = 47;
    private static final byte TIMED = 54;
    private static final byte TIMED_USE = 55;
    private static final byte INFO = 56;
    private static final byte TEXT = 57;
    // server to client
    private static final byte MESSAGE = 9;
    private static final byte BAG = 25;
    private static final byte SHOP = 100;
    private static final byte STORAGE = 101;
    private static final byte EQUIPMENT = 102;
    private static final byte BASE_ITEMS = 103;
    private static final byte DESCRIPTION = 104;
    private static final byte PICK_TARGET = 105;
    private static final byte PICK_SLOT = 106;
    private static final byte TIMED_SLOTS = 107;
    private static final byte PAGES = 108;
    private static final byte EQUIPMENT_PAGE = 109;

    // the auto-use potion (item kind 2)
    private static final short POTION = 3;

    // what the Merchant sells: category, id, variant, stack, name, price (and the equipment slot)
    private static final StandInServer.Item[] SHOP_ITEMS = {
            item((byte) 3, (short) 10, "Iron sword", 60, (byte) 0),
            item((byte) 3, (short) 12, "Dragon blade", 100000, (byte) 0),
            item((byte) 3, (short) 11, "Leather cap", 30, (byte) 2),
            item((byte) 7, (short) 3, "Red potion", 5, (byte) 0),
            item((byte) 7, (short) 20, "Haste scroll", 10, (byte) 0),
    };

    // the base version (prototype id 0) the item tooltips compare with
    private static final StandInServer.Item[] BASE_VERSIONS = {item((byte) 3, (short) 1, "Wooden sword", 20, (byte) 0)};

    // the two timed slot items of the waiting screen, and each session's seconds left on them
    private static final StandInServer.Item[] TIMED_ITEMS = {item((byte) 7, (short) 20, "Haste scroll", 0, (byte) 0),
            item((byte) 7, (short) 21, "Guard scroll", 0, (byte) 0)};
    private static final java.util.Map<StandInSession, int[]> timers = new java.util.WeakHashMap<StandInSession, int[]>();

    private StandInItems() {
    }

    private static StandInServer.Item item(byte category, short id, String name, int price, byte slot) {
        StandInServer.Item item = new StandInServer.Item(category, id, (short) 0, (short) 1, name, price);
        item.slot = slot;
        return item;
    }

    // answers one request; false when the command is not one of this area
    static boolean handle(StandInSession session, byte command, DataInputStream in) throws IOException {
        if (session.account == null) {
            return false;
        }
        switch (command) {
            case ITEM_ACTION:
                itemAction(session, in.readByte(), in.readByte(), in.readShort(), in.readByte(), in.readShort());
                return true;
            case STORAGE_ACTION:
                storageAction(session, in.readByte(), in.readShort(), in.readByte(), in.readInt());
                return true;
            case EQUIP: {
                short id = in.readShort();
                equip(session, id, in.readByte());
                return true;
            }
            case DROP:
                in.readByte();
                useOrDrop(session, (short) in.readInt(), (byte) -1, false);
                return true;
            case SLOT_USE: {
                // op 1 puts the bag item at the held slot into the numbered equipment slot
                byte op = in.readByte();
                byte held = in.readByte();
                short slot = in.readShort();
                synchronized (session.server) {
                    if (op == 1 && held >= 0 && held < session.account.bag.size()) {
                        StandInServer.Item owned = session.account.bag.get(held);
                        owned.slot = (byte) slot;
                        equip(session, owned.id, owned.category);
                        session.send(MESSAGE, StandInSession.message().writeUTF(owned.name + " is worn now"));
                    }
                }
                return true;
            }
            case SLOT_PICK: {
                // op 0 picks a slot of the mode 0 chooser: what it wears goes back to the bag
                in.mark(8);
                byte op = in.readByte();
                byte slot = in.readByte();
                synchronized (session.server) {
                    if (op != 0 || !"slots".equals(session.openList)) {
                        in.reset();
                        return false;
                    }
                    session.openList = null;
                    takeOff(session, slot);
                }
                return true;
            }
            case INFO_USE: {
                // op 2 uses the item of the info dialog; the task ids are StandInWorld's
                in.mark(8);
                if (in.readByte() != 2) {
                    in.reset();
                    return false;
                }
                useOrDrop(session, (short) in.readInt(), (byte) session.account.heroes.indexOf(session.hero), false);
                return true;
            }
            case TIMED: {
                // 1 takes the first turn (the second button shows), 3 gives it back, -1 leaves
                byte op = in.readByte();
                if (op == 1 || op == 3) {
                    sendTimedSlots(session, op);
                }
                return true;
            }
            case TIMED_USE: {
                in.readByte();
                int id = in.readInt();
                synchronized (session.server) {
                    for (int i = 0; i < TIMED_ITEMS.length; i++) {
                        if (TIMED_ITEMS[i].id == id) {
                            timers(session)[i] = 60;
                        }
                    }
                }
                sendTimedSlots(session, (byte) 1);
                return true;
            }
            case INFO: {
                // kind 96 asks for an item's description by its key
                in.mark(8);
                if (in.readByte() != 96) {
                    in.reset();
                    return false;
                }
                byte key = in.readByte();
                session.send(DESCRIPTION, StandInSession.message().writeByte(1).writeShort(key)
                        .writeUTF("Item kind " + key + " of the stand-in"));
                return true;
            }
            case TEXT: {
                short id = in.readShort();
                session.send(DESCRIPTION, StandInSession.message().writeByte(0).writeShort(id)
                        .writeUTF("Item text " + id + " of the stand-in"));
                return true;
            }
            case USE_ON: {
                short id = in.readShort();
                in.readByte();
                useOrDrop(session, id, in.readByte(), true);
                return true;
            }
            case PLAYER_OP: {
                // op 0 looks at a player: the player's card with its equipment
                in.mark(8);
                if (in.readByte() != 0) {
                    in.reset();
                    return false;
                }
                int id = in.readInt();
                if (StandInSocial.inspect(session, id)) {
                    return true;
                }
                for (StandInSession other : session.server.sessions()) {
                    if (other.hero != null && other.hero.id == id) {
                        sendEquipment(session, other.hero, true);
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    // the player talks to one of the NPCs of StandInServer.NPCS; false when it is not one of this area
    static boolean interact(StandInSession session, short npcId) throws IOException {
        if (session.account == null) {
            return false;
        }
        if (npcId == 501) {
            sendShop(session, (byte) 0, "Merchant", java.util.Arrays.asList(SHOP_ITEMS));
            return true;
        }
        if (npcId == 502) {
            sendStorage(session);
            return true;
        }
        return false;
    }

    // tab 0 buys from the shop, tab 1 sells from the bag; op 9 (the empty shop page's button) lists the
    // shop, op 8 opens the sell page, 5 uses one of the item, 6 drops one, 11 equips it; the new bag goes back;
    // op 7 (the item menu's Inspect, Options) shows item pages on the sell page, for equipment in the bag the slot
    // chooser to take off what a slot wears; using a timed scroll opens the timed slots, using a gift box opens it
    private static void itemAction(StandInSession session, byte op, byte tab, short itemId, byte category, short count)
            throws IOException {
        StandInServer.Account account = session.account;
        if (op == 9) {
            sendShop(session, (byte) 0, "Merchant", java.util.Arrays.asList(SHOP_ITEMS));
            return;
        }
        if (op == 8) {
            synchronized (session.server) {
                sendShop(session, (byte) 1, "Sell", account.bag);
            }
            return;
        }
        if (op == 11) {
            equip(session, itemId, category);
            return;
        }
        if (op == 7 && tab == 1) {
            sendPages(session, itemId, category);
            return;
        }
        if (op == 7 && category == 3) {
            synchronized (session.server) {
                session.openList = "slots";
                sendSlots(session, (byte) 0, (byte) -1);
            }
            return;
        }
        if (op == 5 && category == TIMED_ITEMS[0].category && (itemId == TIMED_ITEMS[0].id || itemId == TIMED_ITEMS[1].id)) {
            sendTimedSlots(session, (byte) 0);
            return;
        }
        if (op != 0 && op != 5 && op != 6) {
            return;
        }
        if (op == 5 && category == 4 && StandInEvents.openBox(session, itemId)) {
            return;
        }
        // a healing item heals the own hero as the info dialog's Use does
        if (op == 5 && category == 7 && itemId == POTION) {
            useOrDrop(session, itemId, (byte) account.heroes.indexOf(session.hero), false);
            return;
        }
        if (op == 5 && (itemId == 4 || category == 3)) {
            pick(session, itemId, category);
            return;
        }
        if (count <= 0) {
            session.send(MESSAGE, StandInSession.message().writeUTF("Choose at least one"));
            return;
        }
        synchronized (session.server) {
            if (op == 0 && tab == 0) {
                StandInServer.Item wanted = find(java.util.Arrays.asList(SHOP_ITEMS), itemId, category);
                if (wanted == null) {
                    return;
                }
                if (account.gold < wanted.price * count) {
                    session.send(MESSAGE, StandInSession.message().writeUTF("Not enough gold"));
                    return;
                }
                account.gold -= wanted.price * count;
                add(account.bag, wanted, (short) count);
            } else {
                StandInServer.Item owned = find(account.bag, itemId, category);
                if (owned == null) {
                    return;
                }
                if (op == 0) {
                    account.gold += owned.price;
                }
                take(account.bag, owned, 1);
            }
            sendBag(session);
            if (op == 0 && tab == 1) {
                sendShop(session, (byte) 1, "Sell", account.bag);
            }
        }
    }

    // storage: op 2 takes count of the item into the bag, op 4 splits one off its stack,
    // op 5 (no item) shows the storage again
    private static void storageAction(StandInSession session, byte op, short itemId, byte category, int count)
            throws IOException {
        StandInServer.Account account = session.account;
        synchronized (session.server) {
            StandInServer.Item stored = find(account.storage, itemId, category);
            if (op == 2 && stored != null) {
                if (count <= 0) {
                    session.send(MESSAGE, StandInSession.message().writeUTF("Choose at least one"));
                    return;
                }
                count = Math.min(count, stored.stack);
                take(account.storage, stored, count);
                add(account.bag, stored, (short) count);
                sendBag(session);
            } else if (op == 4 && stored != null && stored.stack > 1) {
                take(account.storage, stored, 1);
                StandInServer.Item single = new StandInServer.Item(stored.category, stored.id, stored.variant, (short) 1,
                        stored.name, stored.price);
                account.storage.add(single);
            }
            sendStorage(session);
        }
    }

    // arrows are used on one of the account's characters, equipment goes to a numbered slot
    private static void pick(StandInSession session, short itemId, byte category) throws IOException {
        synchronized (session.server) {
            StandInServer.Item owned = find(session.account.bag, itemId, category);
            if (owned == null) {
                return;
            }
            if (category == 3) {
                sendSlots(session, (byte) 1, (byte) session.account.bag.indexOf(owned));
                return;
            }
            StandInSession.Message data = writeItems(StandInSession.message().writeUTF("Use on").writeUTF("Use"),
                    java.util.Collections.singletonList(owned));
            data.writeByte(session.account.heroes.size());
            for (StandInServer.Hero each : session.account.heroes) {
                data.writeUTF(each.name);
            }
            session.send(PICK_TARGET, data);
        }
    }

    // the item pages of the sell page's Inspect: the item, then the base version it compares with
    private static void sendPages(StandInSession session, short itemId, byte category) throws IOException {
        synchronized (session.server) {
            StandInServer.Item owned = find(session.account.bag, itemId, category);
            if (owned == null) {
                return;
            }
            StandInServer.Item base = BASE_VERSIONS[0];
            session.send(PAGES, StandInSession.message().writeByte(2)
                    .writeUTF(owned.name).writeByte(2).writeUTF("Sells for " + owned.price).writeUTF("Owned: " + owned.stack)
                    .writeUTF(base.name).writeByte(1).writeUTF("Base version, worth " + base.price));
        }
    }

    // the ten numbered equipment slots (1 = worn) for mode 1 (put the held bag item in) or 0 (take off)
    private static void sendSlots(StandInSession session, byte mode, byte held) throws IOException {
        StandInSession.Message data = StandInSession.message().writeByte(mode).writeByte(held).writeByte(10);
        for (int slot = 0; slot < 10; slot++) {
            boolean worn = false;
            for (StandInServer.Item each : session.hero.equipment) {
                worn |= each.slot == slot;
            }
            data.writeByte(worn ? 1 : 0);
        }
        session.send(PICK_SLOT, data);
    }

    // what the hero wears in the slot goes back to the bag; the chooser shows the new state for the next pick
    private static void takeOff(StandInSession session, byte slot) throws IOException {
        for (StandInServer.Item worn : session.hero.equipment) {
            if (worn.slot == slot) {
                session.hero.equipment.remove(worn);
                add(session.account.bag, worn, (short) 1);
                sendBag(session);
                sendEquipment(session, session.hero, false);
                session.openList = "slots";
                sendSlots(session, (byte) 0, (byte) -1);
                return;
            }
        }
        session.send(MESSAGE, StandInSession.message().writeUTF("Nothing is worn there"));
    }

    // the bag item goes to its slot on the hero; what was there goes back to the bag
    private static void equip(StandInSession session, short itemId, byte category) throws IOException {
        StandInServer.Account account = session.account;
        StandInServer.Hero hero = session.hero;
        synchronized (session.server) {
            StandInServer.Item owned = find(account.bag, itemId, category);
            if (owned == null || hero == null || category != 3) {
                return;
            }
            take(account.bag, owned, 1);
            for (StandInServer.Item worn : hero.equipment) {
                if (worn.slot == owned.slot) {
                    hero.equipment.remove(worn);
                    add(account.bag, worn, (short) 1);
                    break;
                }
            }
            StandInServer.Item worn = new StandInServer.Item(owned.category, owned.id, owned.variant, (short) 1, owned.name,
                    owned.price);
            worn.slot = owned.slot;
            worn.enhance = owned.enhance;
            hero.equipment.add(worn);
            sendBag(session);
            sendEquipment(session, hero, false);
        }
    }

    // target -1 drops one of the item, else uses one on that hero of the account (a picked target is named in a message)
    private static void useOrDrop(StandInSession session, short itemId, byte target, boolean named) throws IOException {
        synchronized (session.server) {
            StandInServer.Item owned = null;
            for (StandInServer.Item each : session.account.bag) {
                if (each.id == itemId) {
                    owned = each;
                    break;
                }
            }
            if (owned != null) {
                take(session.account.bag, owned, 1);
                sendBag(session);
                StandInServer.Hero hero = target >= 0 && target < session.account.heroes.size()
                        ? session.account.heroes.get(target) : null;
                // a healing item (kind 2) gives the hero back all his life
                if (hero != null && owned.category == 7 && owned.id == POTION) {
                    hero.hp = hero.maxHp;
                }
                // the own hero sees the new life on his page
                if (hero == session.hero) {
                    sendPage(session);
                }
                if (named && hero != null) {
                    session.send(MESSAGE, StandInSession.message().writeUTF(owned.name + " used on " + hero.name));
                }
            }
        }
    }

    private static StandInServer.Item find(List<StandInServer.Item> items, short id, byte category) {
        for (StandInServer.Item each : items) {
            if (each.id == id && each.category == category) {
                return each;
            }
        }
        return null;
    }

    private static void take(List<StandInServer.Item> items, StandInServer.Item item, int count) {
        item.stack -= count;
        if (item.stack <= 0) {
            items.remove(item);
        }
    }

    // equipment is one piece per entry, other items stack
    static void add(List<StandInServer.Item> items, StandInServer.Item like, short count) {
        StandInServer.Item owned = like.category == 3 ? null : find(items, like.id, like.category);
        if (owned != null) {
            owned.stack += count;
            return;
        }
        StandInServer.Item copy = new StandInServer.Item(like.category, like.id, like.variant, count, like.name, like.price);
        copy.slot = like.slot;
        copy.enhance = like.enhance;
        items.add(copy);
    }

    // gold, bag and the base versions the tooltips compare with
    private static void sendBag(StandInSession session) throws IOException {
        StandInSession.Message data = writeItems(StandInSession.message().writeInt(session.account.gold),
                session.account.bag);
        session.send(BAG, data);
        sendBaseVersions(session);
    }

    // the base versions (also on arrival on a map, for the bag's compare)
    static void sendBaseVersions(StandInSession session) throws IOException {
        session.send(BASE_ITEMS, writeItems(StandInSession.message(), java.util.Arrays.asList(BASE_VERSIONS)));
    }

    private static void sendShop(StandInSession session, byte tab, String title, List<StandInServer.Item> items)
            throws IOException {
        session.send(SHOP, writeItems(StandInSession.message().writeByte(tab).writeUTF(title), items));
    }

    private static void sendStorage(StandInSession session) throws IOException {
        synchronized (session.server) {
            session.send(STORAGE, writeItems(StandInSession.message().writeUTF("Storage").writeShort(20),
                    session.account.storage));
        }
    }

    private static void sendEquipment(StandInSession session, StandInServer.Hero hero, boolean show) throws IOException {
        session.send(EQUIPMENT, writeItems(StandInSession.message().writeShort(hero.id).writeByte(show ? 1 : 0),
                hero.equipment));
        if (hero == session.hero) {
            StandInUpgrade.sendStats(session);
        }
    }

    // the own equipment page (with the stats, and after a heal): life, mana and worn pieces as value and max, then
    // the options Atk, Def, HP, MP, Spd, Crit, Eva, Hit; attack, defence, life and mana are the stat page's
    static void sendPage(StandInSession session) throws IOException {
        StandInServer.Hero hero = session.hero;
        int[] lines = StandInUpgrade.attributes(session);
        session.send(EQUIPMENT_PAGE, StandInSession.message().writeShort(hero.hp).writeShort(hero.maxHp)
                .writeShort(hero.mp).writeShort(hero.maxMp).writeShort(hero.equipment.size()).writeShort(10).writeByte(8)
                .writeUTF("" + lines[0]).writeUTF("" + lines[1]).writeUTF("" + lines[2]).writeUTF("" + lines[3])
                .writeUTF("10").writeUTF("5%").writeUTF("3%").writeUTF("95%"));
    }

    private static int[] timers(StandInSession session) {
        int[] seconds = timers.get(session);
        if (seconds == null) {
            seconds = new int[TIMED_ITEMS.length];
            timers.put(session, seconds);
        }
        return seconds;
    }

    // the waiting screen: its mode, no progress, the timed items and their seconds left
    private static void sendTimedSlots(StandInSession session, byte mode) throws IOException {
        synchronized (session.server) {
            StandInSession.Message data = writeItems(StandInSession.message().writeByte(mode).writeInt(0),
                    java.util.Arrays.asList(TIMED_ITEMS));
            for (int seconds : timers(session)) {
                data.writeInt(seconds);
            }
            session.send(TIMED_SLOTS, data);
        }
    }

    // the item records of Connection.readItems: every area writes its item lists with it
    static StandInSession.Message writeItems(StandInSession.Message data, List<StandInServer.Item> items) {
        data.writeShort(items.size());
        for (StandInServer.Item item : items) {
            writeItem(data, item);
        }
        return data;
    }

    // one item record; kind 2 marks the potions the own menu's auto use may take; equipment carries its stat line,
    // growing with the enhance level as StandInUpgrade.attributes counts it (a weapon, slot 0, attack, the other
    // pieces defence)
    static void writeItem(StandInSession.Message data, StandInServer.Item item) {
        data.writeByte(item.category).writeShort(item.id).writeShort(item.variant).writeShort(item.stack)
                .writeUTF(item.name).writeByte(item.enhance).writeInt(item.price).writeByte(item.slot).writeByte(0)
                .writeByte(item.category == 7 && item.id == POTION ? 2 : 0).writeByte(item.category == 3 ? 1 : 0);
        if (item.category == 3) {
            data.writeByte(StandInUpgrade.ATTACK + (item.slot == 0 ? 0 : 1))
                    .writeInt(item.slot == 0 ? 10 + 2 * item.enhance : 5 + item.enhance);
        }
    }

    // the item templates (table 13) the client looks items up in by id
    static List<StandInServer.Item> templates() {
        List<StandInServer.Item> all = new java.util.ArrayList<StandInServer.Item>(java.util.Arrays.asList(SHOP_ITEMS));
        all.addAll(java.util.Arrays.asList(BASE_VERSIONS));
        all.addAll(java.util.Arrays.asList(TIMED_ITEMS));
        return all;
    }
}
