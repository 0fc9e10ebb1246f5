/*
 * Stand-in for the game's server: the requests of upgrades, crafting, skills and stats (see StandInSession).
 * The Smith (503) offers the forge modes, the Trainer (504) skills, combining and masteries; the
 * account's Forge keeps the forge slots, skills, stats, masteries and units in memory.
 * Rule of chance, kept simple: an upgrade or craft succeeds while the item is below +3, above only
 * with a stone in the stone slot; a skill rises while its rank is below 5 and costs 10 gold.
 * The Smith hands out ore (material, item slot byte 1), stones (3) and a charm (7) to whoever has none.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class StandInUpgrade {
    // server to client
    private static final byte MESSAGE = 9;
    private static final byte BAG = 25;
    private static final byte FORGE_OPEN = 110;
    private static final byte FORGE_SLOTS = 111;
    private static final byte FORGE_RESULT = 112;
    private static final byte MENU = 113;
    private static final byte JOIN_OPEN = 114;
    private static final byte JOIN_RESULT = 115;
    private static final byte SKILLS = 116;
    private static final byte STATS = 117;
    private static final byte MASTERIES = 118;
    private static final byte UNITS = 119;
    private static final byte SKILL_CATEGORY = 104;
    private static final String[] STAT_NAMES = {"Strength", "Agility", "Vitality", "Spirit"};
    private static final String[] MASTERY_NAMES = {"Sword mastery", "Bow mastery", "Magic mastery"};
    private static final String[] ATTRIBUTE_NAMES = {"Attack", "Defence", "Life", "Mana"};

    // a skill, a unit row or a mastery of an account
    static final class Entry {
        final short id;
        final String name;
        final byte type;
        byte rank;
        int bonus;

        Entry(short id, String name, byte type, byte rank) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.rank = rank;
        }
    }

    // the upgrade state of one account (StandInServer.Account.forge)
    static final class Forge {
        byte mode;
        int menu;
        final StandInServer.Item[] slots = new StandInServer.Item[6];
        final List<Entry> skills = new ArrayList<Entry>();
        final List<Entry> units = new ArrayList<Entry>();
        final int[] stats = new int[STAT_NAMES.length];
        int statPoints = 5;
        final int[] masteries = new int[MASTERY_NAMES.length];
        int masteryPoints = 3;
        int unitPoints = 3;

        Forge() {
            skills.add(new Entry((short) 1, "Slash", (byte) 1, (byte) 1));
            skills.add(new Entry((short) 2, "Fireball", (byte) 1, (byte) 4));
            units.add(new Entry((short) 1, "Slash", (byte) 0, (byte) 1));
            units.add(new Entry((short) 2, "Wolf", (byte) 3, (byte) 1));
        }
    }

    private StandInUpgrade() {
    }

    // answers one request; false when the command is not one of this area
    static boolean handle(StandInSession session, byte command, DataInputStream in) throws IOException {
        if (session.account == null) {
            return false;
        }
        switch (command) {
            case 33: // forge op: put item 4, material 5, stone 6 (arg 0 takes it out), upgrade 1, clear 8
                forge(session, in.readByte(), in.readShort(), in.readByte());
                return true;
            case 34: { // skill op: 9 put the skill in the slot, 12 upgrade it
                byte op = in.readByte();
                short id = in.readShort();
                if (op == 9) {
                    putSkill(session, id);
                } else if (op == 12) {
                    upgradeSkill(session, id);
                }
                return true;
            }
            case 35: { // forge op of the rate screen, with a count for the stones
                byte op = in.readByte();
                short id = in.readShort();
                byte arg = in.readByte();
                forge(session, op == 14 ? 7 : op, id, arg == 0 ? 0 : Math.max(1, (int) in.readByte()));
                return true;
            }
            case 36: { // mode command: combine (mode 1: op 1 combine, op 4 again) or put the item again
                byte mode = in.readByte();
                byte op = in.readByte();
                short id = in.readShort();
                in.readByte();
                short count = in.readShort();
                if (mode == 1 && op == 1) {
                    combine(session, count);
                } else if (mode == 1 && op == 4) {
                    openCombine(session);
                } else if (op == 1) {
                    forge(session, (byte) 4, id, 1);
                }
                return true;
            }
            case 48: { // the player's pick in a menu of the Smith or the Trainer
                Forge forge = session.account.forge;
                if (forge.menu == 0) {
                    return false;
                }
                choose(session, forge.menu, in.readByte());
                forge.menu = 0;
                return true;
            }
            case 49:
                spendStat(session, in.readByte(), in.readShort());
                return true;
            case 50:
                in.readByte();
                spendMastery(session, in.readShort());
                return true;
            case 51:
                levelUnit(session, (short) in.readInt(), in.readShort());
                return true;
            default:
                return false;
        }
    }

    // the player talks to one of the NPCs of StandInServer.NPCS; false when it is not one of this area
    static boolean interact(StandInSession session, short npcId) throws IOException {
        if (session.account == null || (npcId != 503 && npcId != 504)) {
            return false;
        }
        session.account.forge.menu = npcId;
        StandInSession.Message data = StandInSession.message();
        if (npcId == 503) {
            give(session, (short) 30, "Iron ore", 1, 5);
            give(session, (short) 31, "Blessing stone", 3, 3);
            give(session, (short) 32, "Luck charm", 7, 1);
            sendBag(session);
            data.writeUTF("Smith").writeByte(4).writeUTF("Upgrade").writeByte(0).writeUTF("Upgrade with rate")
                    .writeByte(15).writeUTF("Craft").writeByte(8).writeUTF("Socket").writeByte(10);
        } else {
            // the units again: the storage grid (101) lists into the same client list
            sendUnits(session);
            data.writeUTF("Trainer").writeByte(3).writeUTF("Upgrade a skill").writeByte(1).writeUTF("Combine items")
                    .writeByte(2).writeUTF("Masteries").writeByte(3);
        }
        session.send(MENU, data);
        return true;
    }

    private static void choose(StandInSession session, int npcId, byte value) throws IOException {
        Forge forge = session.account.forge;
        if (npcId == 503) {
            forge.mode = value;
            java.util.Arrays.fill(forge.slots, null);
            session.send(FORGE_OPEN, StandInSession.message().writeByte(value));
        } else if (value == 1) {
            forge.mode = 9;
            java.util.Arrays.fill(forge.slots, null);
            sendSkills(session);
            session.send(FORGE_OPEN, StandInSession.message().writeByte(9));
        } else if (value == 2) {
            openCombine(session);
        } else if (value == 3) {
            sendMasteries(session, true);
        }
    }

    // ---- the forge: upgrade, rate upgrade, craft and socket ----

    private static void forge(StandInSession session, int op, short id, int count) throws IOException {
        StandInServer.Account account = session.account;
        Forge forge = account.forge;
        String text = null;
        synchronized (session.server) {
            if (op == 8) {
                java.util.Arrays.fill(forge.slots, null);
            } else if (op == 4) {
                forge.slots[0] = find(account, (byte) 3, id);
            } else if (op == 5 || op == 6 || op == 7) {
                // material (item slot byte 1), stone (3) or charm (7), each into its own forge slot
                StandInServer.Item item = find(account, (byte) 7, id);
                forge.slots[op - 4] = count == 0 || item == null || item.slot != (op == 5 ? 1 : op == 6 ? 3 : 7) ? null
                        : new StandInServer.Item(item.category, item.id, item.variant, (short) Math.min(count, item.stack), item.name, item.price);
            } else if (op == 1) {
                text = upgrade(session);
            }
        }
        if (op != 1) {
            sendSlots(session);
        } else if (text != null) {
            session.send(MESSAGE, StandInSession.message().writeUTF(text));
        }
    }

    // uses the material (and the stone) and raises the item; the refusal text, or null when the result went out
    private static String upgrade(StandInSession session) throws IOException {
        StandInServer.Account account = session.account;
        Forge forge = account.forge;
        StandInServer.Item item = forge.slots[0];
        StandInServer.Item material = forge.slots[1] == null ? null : find(account, (byte) 7, forge.slots[1].id);
        if (item == null || !account.bag.contains(item)) {
            return "Put an item in first";
        }
        if (material == null) {
            return "You need a material";
        }
        if (item.enhance >= 10) {
            return "This item cannot go higher";
        }
        take(account, material, (short) 1);
        boolean stone = forge.slots[2] != null && take(account, find(account, (byte) 7, forge.slots[2].id), forge.slots[2].stack);
        boolean success = item.enhance < 3 || stone;
        if (success) {
            item.enhance++;
        }
        forge.slots[2] = null;
        sendBag(session);
        boolean craft = forge.mode == 8 || forge.mode == 10 || forge.mode == 11 || forge.mode == 13;
        byte state = (byte) (success ? 1 : craft ? 3 : 2);
        session.send(FORGE_RESULT, StandInSession.message().writeByte(state)
                .writeUTF(success ? item.name + " is now +" + item.enhance : "The upgrade failed"));
        return null;
    }

    private static StandInServer.Item find(StandInServer.Account account, byte category, short id) {
        for (StandInServer.Item item : account.bag) {
            if (item.category == category && item.id == id) {
                return item;
            }
        }
        return null;
    }

    // takes count of the item from the bag; false when there are not as many
    private static boolean take(StandInServer.Account account, StandInServer.Item item, short count) {
        if (item == null || item.stack < count) {
            return false;
        }
        item.stack -= count;
        if (item.stack <= 0) {
            account.bag.remove(item);
        }
        return true;
    }

    private static void sendSlots(StandInSession session) throws IOException {
        StandInSession.Message data = StandInSession.message();
        synchronized (session.server) {
            StandInServer.Item[] slots = session.account.forge.slots;
            data.writeByte(slots.length);
            for (StandInServer.Item item : slots) {
                data.writeShort(item == null ? 0 : 1);
                if (item != null) {
                    writeItem(data, item);
                }
            }
        }
        session.send(FORGE_SLOTS, data);
    }

    private static void sendBag(StandInSession session) throws IOException {
        StandInSession.Message data = StandInSession.message().writeInt(session.account.gold)
                .writeShort(session.account.bag.size());
        for (StandInServer.Item item : session.account.bag) {
            writeItem(data, item);
        }
        session.send(BAG, data);
    }

    // one item as the client's item list reads it
    private static void writeItem(StandInSession.Message data, StandInServer.Item item) {
        StandInItems.writeItem(data, item);
    }

    private static StandInServer.Item item(int category, short id, int stack, String name) {
        return new StandInServer.Item((byte) category, id, (short) 0, (short) stack, name, 0);
    }

    // the Smith hands out a material, stone or charm to a player who has none of it
    private static void give(StandInSession session, short id, String name, int slot, int count) {
        synchronized (session.server) {
            if (find(session.account, (byte) 7, id) == null) {
                StandInServer.Item item = item(7, id, count, name);
                item.slot = (byte) slot;
                session.account.bag.add(item);
            }
        }
    }

    // ---- skills ----

    private static void sendSkills(StandInSession session) throws IOException {
        List<Entry> skills = session.account.forge.skills;
        StandInSession.Message data = StandInSession.message().writeShort(skills.size());
        for (Entry skill : skills) {
            writeItem(data, item(SKILL_CATEGORY, skill.id, 1, skill.name));
        }
        for (Entry skill : skills) {
            data.writeByte(skill.type).writeByte(skill.rank).writeInt(skill.bonus);
        }
        session.send(SKILLS, data);
    }

    private static Entry skill(StandInSession session, short id) {
        for (Entry skill : session.account.forge.skills) {
            if (skill.id == id) {
                return skill;
            }
        }
        return null;
    }

    private static void putSkill(StandInSession session, short id) throws IOException {
        Entry skill = skill(session, id);
        StandInServer.Item[] slots = session.account.forge.slots;
        java.util.Arrays.fill(slots, null);
        if (skill != null) {
            slots[0] = item(SKILL_CATEGORY, skill.id, 1, skill.name);
        }
        sendSlots(session);
    }

    private static void upgradeSkill(StandInSession session, short id) throws IOException {
        StandInServer.Account account = session.account;
        Entry skill = skill(session, id);
        if (skill == null) {
            return;
        }
        if (account.gold < 10) {
            session.send(MESSAGE, StandInSession.message().writeUTF("Not enough gold"));
            return;
        }
        account.gold -= 10;
        boolean success = skill.rank < 5;
        if (success) {
            skill.rank++;
            skill.bonus += 10;
        }
        sendBag(session);
        sendSkills(session);
        session.send(FORGE_RESULT, StandInSession.message().writeByte(success ? 1 : 3)
                .writeUTF(success ? skill.name + " reached rank " + skill.rank : "The training failed"));
    }

    // ---- combining: two red potions (category 7, id 3) make one big potion (id 4) ----

    private static void openCombine(StandInSession session) throws IOException {
        StandInSession.Message data = StandInSession.message().writeUTF("Two red potions make a big potion").writeShort(2);
        writeItem(data, item(7, (short) 4, 1, "Big potion"));
        writeItem(data, item(7, (short) 3, 2, "Red potion"));
        session.send(JOIN_OPEN, data);
    }

    private static void combine(StandInSession session, short count) throws IOException {
        StandInServer.Account account = session.account;
        synchronized (session.server) {
            if (count <= 0 || !take(account, find(account, (byte) 7, (short) 3), (short) (count * 2))) {
                session.send(MESSAGE, StandInSession.message().writeUTF("Not enough red potions"));
                return;
            }
            StandInServer.Item big = find(account, (byte) 7, (short) 4);
            if (big == null) {
                account.bag.add(new StandInServer.Item((byte) 7, (short) 4, (short) 0, count, "Big potion", 12));
            } else {
                big.stack += count;
            }
        }
        sendBag(session);
        StandInSession.Message data = StandInSession.message().writeByte(0).writeShort(1);
        writeItem(data, item(7, (short) 4, count, "Big potion"));
        session.send(JOIN_RESULT, data);
    }

    // ---- stats, masteries and units ----

    // the attribute index of Attack (Defence follows) in table 11
    static final int ATTACK = MASTERY_NAMES.length;

    // the character's stats and units go out on world entry (StandInSession.enterWorld)
    static void enter(StandInSession session) throws IOException {
        sendStats(session);
        sendUnits(session);
    }

    // table 11, the attributes (GameItem.itemTable): name, slot, tier; the masteries name them by index, the
    // attribute lines of the stats (117) and the equipment's stat lines (StandInItems.writeItem) by index after them
    static void writeAttributes(StandInSession.Message data) {
        data.writeShort(MASTERY_NAMES.length + ATTRIBUTE_NAMES.length);
        for (String name : MASTERY_NAMES) {
            data.writeUTF(name).writeByte(0).writeByte(0);
        }
        for (String name : ATTRIBUTE_NAMES) {
            data.writeUTF(name).writeByte(0).writeByte(0);
        }
    }

    // the attribute lines from the stats (strength attack, agility defence, vitality life, spirit mana) and the worn
    // pieces (a weapon, slot 0, adds attack, the others defence); life and mana are the hero's maximum
    static int[] attributes(StandInSession session) {
        Forge forge = session.account.forge;
        int[] lines = {5 + 2 * forge.stats[0], 2 + forge.stats[1], 100 + 10 * forge.stats[2], 50 + 5 * forge.stats[3]};
        for (StandInServer.Item worn : session.hero.equipment) {
            lines[worn.slot == 0 ? 0 : 1] += worn.slot == 0 ? 10 + 2 * worn.enhance : 5 + worn.enhance;
        }
        session.hero.maxHp = lines[2];
        session.hero.maxMp = lines[3];
        return lines;
    }

    // the stats, then their attribute lines, and the equipment page from the same figures; on world entry, a map
    // change, a spent point and a change of the equipment
    static void sendStats(StandInSession session) throws IOException {
        Forge forge = session.account.forge;
        StandInSession.Message data = StandInSession.message().writeShort(forge.statPoints).writeByte(STAT_NAMES.length);
        for (int i = 0; i < STAT_NAMES.length; i++) {
            data.writeUTF(STAT_NAMES[i]).writeShort(forge.stats[i]).writeShort(0);
        }
        int[] lines = attributes(session);
        data.writeByte(lines.length);
        for (int i = 0; i < lines.length; i++) {
            data.writeByte(MASTERY_NAMES.length + i).writeInt(lines[i]);
        }
        session.send(STATS, data);
        StandInItems.sendPage(session);
    }

    private static void spendStat(StandInSession session, byte stat, short points) throws IOException {
        Forge forge = session.account.forge;
        if (stat >= 0 && stat < forge.stats.length) {
            int n = Math.min(Math.min(points, forge.statPoints), 80 - forge.stats[stat]);
            if (n > 0) {
                forge.stats[stat] += n;
                forge.statPoints -= n;
            }
        }
        sendStats(session);
    }

    private static void sendMasteries(StandInSession session, boolean open) throws IOException {
        Forge forge = session.account.forge;
        StandInSession.Message data = StandInSession.message().writeByte(open ? 1 : 0).writeShort(forge.masteryPoints)
                .writeByte(MASTERY_NAMES.length);
        for (int i = 0; i < MASTERY_NAMES.length; i++) {
            data.writeShort(i).writeShort(forge.masteries[i]).writeShort(10);
        }
        session.send(MASTERIES, data);
    }

    private static void spendMastery(StandInSession session, short index) throws IOException {
        Forge forge = session.account.forge;
        if (forge.masteryPoints > 0 && index >= 0 && index < forge.masteries.length && forge.masteries[index] < 10) {
            forge.masteries[index]++;
            forge.masteryPoints--;
        } else {
            session.send(MESSAGE, StandInSession.message().writeUTF("No mastery point left"));
        }
        sendMasteries(session, false);
    }

    private static void sendUnits(StandInSession session) throws IOException {
        Forge forge = session.account.forge;
        StandInSession.Message data = StandInSession.message().writeShort(forge.unitPoints).writeShort(forge.units.size())
                .writeShort(forge.units.size());
        for (Entry unit : forge.units) {
            writeItem(data, item(1, unit.id, 1, unit.name));
        }
        for (Entry unit : forge.units) {
            data.writeByte(unit.type).writeByte(unit.rank).writeByte(0).writeInt(unit.bonus).writeShort(unit.id).writeShort(unit.rank);
        }
        session.send(UNITS, data);
    }

    private static void levelUnit(StandInSession session, short id, short count) throws IOException {
        Forge forge = session.account.forge;
        for (Entry unit : forge.units) {
            if (unit.id == id) {
                int n = Math.min(Math.min(count, forge.unitPoints), 10 - unit.rank);
                if (n > 0) {
                    unit.rank += n;
                    forge.unitPoints -= n;
                }
            }
        }
        sendUnits(session);
    }
}
