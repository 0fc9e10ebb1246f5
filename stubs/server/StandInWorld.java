/*
 * Stand-in for the game's server: the requests of the world: positions, combat, pick-up, NPCs and notices (see StandInSession).
 * A player's first position after world entry places the NPCs, monsters and drops of map 1 for it and shows it to the
 * others; later positions are relayed, and the end of its session removes it there. Attacks take hp from monsters,
 * which strike back, die, drop an item and come back after a few seconds; a player they strike down comes back
 * too, and each kill and death counts in the player's scores. The quest giver (511) hands out one task per account.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StandInWorld {
    private static final byte POSITION = 10;
    private static final byte ATTACK = 11;
    private static final byte MOVE = 12;
    private static final byte PICK_UP = 13;
    private static final byte SPAWN = 15;
    private static final byte CATALOG = 16;
    private static final byte GREET = 18;
    private static final byte HAND_IN = 19;
    private static final byte REFRESH = 22;
    private static final byte INTERACT = 23;
    private static final byte TASK_ACTION = 42;
    private static final byte BAG = 25;
    private static final int TASK_ID = 9001;
    // buff ids the client draws over their holder (blue and orange sparks), the mark of a dazed monster (a yellow
    // dot over its head) and a guarded player's status (violet dots circling its head); times in ms and in ticks
    private static final short GUARD_BUFF = 1022;
    private static final short PET_BUFF = 1021;
    private static final short DAZED = 0;
    private static final short GUARDED = 4;

    // monsters of map 1: id, x, y, hp (max 30); drops: item id, x, y
    private static final short[][] MONSTERS = {{601, 360, 312}, {602, 432, 312}, {603, 504, 312}};
    private static final int[] monsterHp = {30, 30, 30};
    private static final List<short[]> drops = new ArrayList<short[]>();
    private static final Set<StandInSession> placed = new HashSet<StandInSession>();
    // the map each player is on: 1 (land, where world entry puts it) or 2 (a sea map); no entry = 1
    private static final Map<StandInSession, Integer> maps = new HashMap<StandInSession, Integer>();
    // task state per account name: 0 open, 1 taken, 2 ready to hand in, 3 done
    private static final Map<String, Integer> tasks = new HashMap<String, Integer>();

    private StandInWorld() {
    }

    // answers one request; false when the command is not one of this area
    static boolean handle(StandInSession session, byte command, DataInputStream in) throws IOException {
        if (session.hero == null) {
            return false;
        }
        switch (command) {
            case POSITION: {
                short x = in.readShort();
                short y = in.readShort();
                session.hero.x = x;
                session.hero.y = y;
                // the east edge of map 1 is a harbour that leads to the sea of map 2, whose west edge leads back
                int map = mapOf(session);
                if (map == 1 && x >= 672 || map == 2 && x < 48) {
                    changeMap(session, map == 1 ? 2 : 1);
                    return true;
                }
                boolean first;
                synchronized (placed) {
                    first = placed.add(session);
                }
                if (first) {
                    place(session);
                } else {
                    others(session, 72, StandInSession.message().writeShort(session.hero.id).writeShort(x).writeShort(y));
                }
                return true;
            }
            case ATTACK:
            case MOVE:
                attack(session, in.readByte(), in.readByte(), in);
                return true;
            case PICK_UP:
                pickUp(session, in.readShort(), in.readShort());
                return true;
            case SPAWN: {
                short id = in.readShort();
                for (StandInSession other : session.server.sessions()) {
                    if (other.inWorld && other.hero != null && other.hero.id == id) {
                        session.send((byte) 72, StandInSession.message().writeShort(id).writeShort(other.hero.x)
                                .writeShort(other.hero.y));
                    }
                }
                return true;
            }
            case CATALOG:
                if (in.readByte() == 1 && in.readShort() == 1) {
                    session.send((byte) 74, catalog());
                }
                return true;
            case GREET: {
                short id = in.readShort();
                for (Object[] npc : StandInServer.NPCS) {
                    if ((Short) npc[0] == id) {
                        session.send((byte) 81, speech(2, id, "Hello, " + StandInSocial.name(session) + "!"));
                        return true;
                    }
                }
                for (StandInSession other : session.server.sessions()) {
                    if (other.inWorld && other.hero != null && other.hero.id == id) {
                        StandInSession.Message hello = speech(0, session.hero.id, "Hello, " + StandInSocial.name(other) + "!");
                        other.send((byte) 81, hello);
                        session.send((byte) 81, hello);
                    }
                }
                return true;
            }
            case HAND_IN:
                if (in.readShort() == 511 && task(session) == 2) {
                    finishTask(session);
                }
                return true;
            case TASK_ACTION: {
                // other areas read this request when it is not about the task
                in.mark(8);
                byte op = in.readByte();
                if (op != 2 || in.readInt() != TASK_ID) {
                    in.reset();
                    return false;
                }
                int state = task(session);
                if (state == 0) {
                    setTask(session, 1);
                    sendTasks(session, -1);
                } else if (state == 2) {
                    finishTask(session);
                }
                return true;
            }
            case REFRESH:
                // the event NPC (505, the only one on map 1) tells how many players take part now
                int playing = 0;
                for (StandInSession other : session.server.sessions()) {
                    if (other.inWorld) {
                        playing++;
                    }
                }
                session.send((byte) 81, speech(2, (short) 505, playing + " players are in the event now"));
                return true;
            case INTERACT: {
                short npcId = in.readShort();
                if (StandInChat.interact(session, npcId) || StandInItems.interact(session, npcId)
                        || StandInUpgrade.interact(session, npcId) || StandInSocial.interact(session, npcId)
                        || StandInEvents.interact(session, npcId)) {
                    return true;
                }
                if (npcId == 511) {
                    sendTasks(session, 511);
                } else if (npcId == 512) {
                    session.send((byte) 81, speech(2, npcId, "Your pet looks happy today."));
                    session.send((byte) 80, StandInSession.message().writeByte(0).writeShort(session.hero.id)
                            .writeShort(PET_BUFF).writeInt(10000));
                } else {
                    session.send((byte) 81, speech(2, npcId, "Nice weather on the map today."));
                }
                return true;
            }
            default:
                return false;
        }
    }

    // the session ended: the other players on its map lose its player (73)
    static void leave(StandInSession session) {
        synchronized (placed) {
            placed.remove(session);
        }
        if (session.inWorld && session.hero != null) {
            try {
                others(session, 73, StandInSession.message().writeShort(session.hero.id));
            } catch (IOException e) {
                // another player's link is gone too
            }
        }
        synchronized (maps) {
            maps.remove(session);
        }
    }

    // the other players on the session's map as world entry (8) lists them: count, then each player
    static StandInSession.Message writePlayers(StandInSession.Message data, StandInSession session) {
        StandInSession.Message players = StandInSession.message();
        int count = 0;
        for (StandInSession other : session.server.sessions()) {
            if (other != session && other.inWorld && other.hero != null && mapOf(other) == mapOf(session)) {
                writeHero(players, other);
                count++;
            }
        }
        return data.writeByte(count).write(players);
    }

    private static int mapOf(StandInSession session) {
        synchronized (maps) {
            Integer map = maps.get(session);
            return map == null ? 1 : map;
        }
    }

    // the player leaves its map (73 to the players there) and enters the other one (world entry message 8, with
    // the players already there); its first position there places it again
    private static void changeMap(StandInSession session, int map) throws IOException {
        others(session, 73, StandInSession.message().writeShort(session.hero.id));
        synchronized (maps) {
            maps.put(session, map);
        }
        synchronized (placed) {
            placed.remove(session);
        }
        StandInServer.Hero hero = session.hero;
        hero.x = (short) (map == 2 ? 72 : 648);
        StandInSession.Message data = StandInSession.message().writeShort(map).writeShort(30).writeShort(20)
                .writeByte(map == 2 ? 4 : 0).writeByte(24);
        writeHero(data, session);
        writePlayers(data.writeInt(session.account.gold), session).writeByte(0);
        writeBag(data, session);
        session.send((byte) 8, data);
        StandInUpgrade.sendStats(session);
    }

    // what a player sees on arrival, and the others see of it; the sea has no NPCs or monsters; on either map
    // the base versions the bag's compare needs
    private static void place(StandInSession session) throws IOException {
        StandInItems.sendBaseVersions(session);
        if (mapOf(session) == 2) {
            StandInSession.Message me = StandInSession.message();
            writeHero(me, session);
            others(session, 71, me);
            return;
        }
        session.send((byte) 74, catalog());
        StandInSession.Message monsters = StandInSession.message().writeByte(MONSTERS.length);
        synchronized (monsterHp) {
            for (int i = 0; i < MONSTERS.length; i++) {
                monsters.writeShort(MONSTERS[i][0]).writeShort(MONSTERS[i][1]).writeShort(MONSTERS[i][2]).writeShort(1)
                        .writeInt(monsterHp[i] > 0 ? monsterHp[i] : 30);
            }
        }
        session.send((byte) 75, monsters);
        StandInSession.Message npcs = StandInSession.message().writeByte(StandInServer.NPCS.length);
        for (Object[] npc : StandInServer.NPCS) {
            short id = (Short) npc[0];
            npcs.writeShort(id).writeUTF((String) npc[3]).writeUTF("Talk").writeShort((Short) npc[1])
                    .writeShort((Short) npc[2]).writeByte(id == 505 ? 99 : 0);
        }
        session.send((byte) 70, npcs);
        synchronized (drops) {
            for (short[] drop : drops) {
                session.send((byte) 78, StandInSession.message().writeShort(drop[0]).writeShort(drop[1]).writeShort(drop[2]));
            }
        }
        // the skill bar: a strike in slot 0 of group 0 and 1, an aura in aura slot 0
        session.send((byte) 88, StandInSession.message().writeByte(3).writeByte(0).writeByte(0).writeByte(1).writeByte(0)
                .writeByte(-1).writeByte(0).writeShort(3).write(item(1, 21, "Strike")).write(item(1, 22, "Strike"))
                .write(item(1, 23, "Guard aura")));
        session.send((byte) 82, StandInSession.message().writeByte(1).writeByte(0).writeUTF("Welcome to map 1"));
        session.send((byte) 83, StandInSession.message().writeInt(800).writeInt(1000).writeUTF("Slime king"));
        sendScores(session);
        session.send((byte) 86, StandInSession.message().writeInt(StandInSocial.nextNotice++).writeByte(1)
                .writeUTF("Event").writeUTF("The slime hunt has begun").writeByte(0));
        sendTasks(session, -1);
        StandInSession.Message me = StandInSession.message();
        writeHero(me, session);
        others(session, 71, me);
    }

    // the scores (84): pvp mode, wins, losses, draws, the player's kills and deaths, war score
    private static void sendScores(StandInSession session) throws IOException {
        StandInServer.Hero hero = session.hero;
        session.send((byte) 84, StandInSession.message().writeByte(1).writeShort(2).writeShort(1).writeShort(0)
                .writeShort(hero.kills).writeShort(hero.deaths).writeShort(40));
    }

    // an item record of the skill bar (no stat lines)
    private static StandInSession.Message item(int category, int id, String name) {
        return StandInSession.message().writeByte(category).writeShort(id).writeShort(0).writeShort(1).writeUTF(name)
                .writeByte(0).writeInt(0).writeByte(0).writeByte(0).writeByte(0).writeByte(0);
    }

    private static StandInSession.Message catalog() {
        return StandInSession.message().writeShort(1).writeByte(0).writeUTF("Slime").writeShort(1).writeInt(30);
    }

    // a mark on a creature (89): type 0 over its head, 1 a status effect, 2 an icon bubble; value in ticks (the
    // bubble: a count)
    private static StandInSession.Message mark(int kind, short id, int type, short effect, int value) {
        return StandInSession.message().writeByte(kind).writeShort(id).writeByte(type).writeShort(effect)
                .writeShort(value);
    }

    private static StandInSession.Message speech(int kind, short id, String text) {
        return StandInSession.message().writeByte(kind).writeShort(id).writeUTF(text);
    }

    // each monster hit loses 10 hp and strikes back for 2; at 0 it dies, drops a potion and returns after 3 s;
    // a player at 0 hp dies and returns after 3 s too; each kill and death sends the player's scores, each strike
    // and return the own equipment page (109)
    private static void attack(StandInSession session, byte skill, byte targetKind, DataInputStream in)
            throws IOException {
        StandInServer.Hero hero = session.hero;
        if (skill >= 0) {
            session.send((byte) 87, StandInSession.message().writeShort(skill).writeInt(3000));
        }
        for (int n = in.readByte(); n > 0; n--) {
            short id = in.readShort();
            byte kind = in.readByte();
            // a skill on oneself (an aura) is a buff for 10 s, and the player is guarded as long
            if (kind == 0 && id == hero.id && skill >= 0) {
                all(session, 80, StandInSession.message().writeByte(0).writeShort(id).writeShort(GUARD_BUFF)
                        .writeInt(10000));
                all(session, 89, mark(0, id, 1, GUARDED, 280));
            }
            if (kind != 1) {
                continue;
            }
            for (int i = 0; i < MONSTERS.length; i++) {
                if (MONSTERS[i][0] != id) {
                    continue;
                }
                int hp;
                synchronized (monsterHp) {
                    if (monsterHp[i] <= 0) {
                        break;
                    }
                    hp = monsterHp[i] -= skill >= 0 ? 15 : 10;
                }
                all(session, 76, StandInSession.message().writeByte(0).writeShort(hero.id).writeShort(skill).writeByte(1)
                        .writeShort(id).writeInt(skill >= 0 ? 15 : 10).writeInt(hp));
                // a skill dazes the monster for 2 s
                if (skill >= 0 && hp > 0) {
                    all(session, 89, mark(1, id, 0, DAZED, 56));
                }
                if (hp > 0 && hero.hp > 0) {
                    hero.hp = hero.hp > 2 ? hero.hp - 2 : 0;
                    all(session, 76, StandInSession.message().writeByte(1).writeShort(id).writeShort(-1).writeByte(0)
                            .writeShort(hero.id).writeInt(2).writeInt(hero.hp));
                    StandInItems.sendPage(session);
                    if (hero.hp == 0) {
                        hero.deaths++;
                        sendScores(session);
                        respawnLater(session, -1);
                    }
                } else if (hp <= 0) {
                    hero.kills++;
                    sendScores(session);
                    short[] drop = {3, MONSTERS[i][1], MONSTERS[i][2]};
                    synchronized (drops) {
                        drops.add(drop);
                    }
                    all(session, 78, StandInSession.message().writeShort(drop[0]).writeShort(drop[1]).writeShort(drop[2]));
                    if (task(session) == 1) {
                        setTask(session, 2);
                        sendTasks(session, -1);
                    }
                    respawnLater(session, i);
                }
            }
        }
    }

    // the monster of MONSTERS[index] or, for index -1, the session's fallen player comes back after 3 s
    private static void respawnLater(final StandInSession session, final int index) {
        Thread timer = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(3000);
                    if (index < 0) {
                        StandInServer.Hero hero = session.hero;
                        hero.hp = hero.maxHp;
                        all(session, 77, StandInSession.message().writeByte(0).writeShort(hero.id).writeShort(hero.x)
                                .writeShort(hero.y).writeInt(hero.hp));
                        StandInItems.sendPage(session);
                        return;
                    }
                    synchronized (monsterHp) {
                        monsterHp[index] = 30;
                    }
                    all(session, 77, StandInSession.message().writeByte(1).writeShort(MONSTERS[index][0])
                            .writeShort(MONSTERS[index][1]).writeShort(MONSTERS[index][2]).writeInt(30));
                } catch (Exception e) {
                    // the server goes down
                }
            }
        });
        timer.setDaemon(true);
        timer.start();
    }

    // a drop within a tile of the point goes into the bag
    private static void pickUp(StandInSession session, short x, short y) throws IOException {
        short[] taken = null;
        synchronized (drops) {
            for (short[] drop : drops) {
                if (Math.abs(drop[1] - x) <= 24 && Math.abs(drop[2] - y) <= 24) {
                    taken = drop;
                    drops.remove(drop);
                    break;
                }
            }
        }
        if (taken == null) {
            session.send((byte) 82, StandInSession.message().writeByte(0).writeByte(0).writeUTF("Nothing to pick up"));
            return;
        }
        StandInServer.Account account = session.account;
        synchronized (session.server) {
            StandInServer.Item found = null;
            for (StandInServer.Item item : account.bag) {
                if (item.id == taken[0]) {
                    found = item;
                }
            }
            if (found != null) {
                found.stack++;
            } else {
                account.bag.add(new StandInServer.Item((byte) 7, taken[0], (short) 0, (short) 1, "Red potion", 5));
            }
        }
        sendBag(session);
        all(session, 79, StandInSession.message().writeShort(taken[1]).writeShort(taken[2]));
        // the item shows over the player who took it
        all(session, 89, mark(0, session.hero.id, 2, taken[0], 1));
    }

    // gold and bag
    private static void sendBag(StandInSession session) throws IOException {
        session.send(BAG, writeBag(StandInSession.message().writeInt(session.account.gold), session));
    }

    private static StandInSession.Message writeBag(StandInSession.Message data, StandInSession session) {
        StandInServer.Account account = session.account;
        synchronized (session.server) {
            StandInItems.writeItems(data, account.bag);
        }
        return data;
    }

    private static int task(StandInSession session) {
        synchronized (tasks) {
            Integer state = tasks.get(session.account.name);
            return state == null ? 0 : state;
        }
    }

    private static void setTask(StandInSession session, int state) {
        synchronized (tasks) {
            tasks.put(session.account.name, state);
        }
    }

    private static void finishTask(StandInSession session) throws IOException {
        setTask(session, 3);
        synchronized (session.server) {
            session.account.gold += 50;
        }
        sendBag(session);
        sendTasks(session, -1);
        session.send((byte) 82, StandInSession.message().writeByte(0).writeByte(0).writeUTF("Task done: +50 gold"));
    }

    // the task list; open names the NPC whose task menu opens (-1 none)
    private static void sendTasks(StandInSession session, int open) throws IOException {
        int state = task(session);
        StandInSession.Message data = StandInSession.message().writeShort(open).writeByte(state < 3 ? 1 : 0);
        if (state < 3) {
            data.writeInt(TASK_ID).writeShort(1).writeUTF("Slime hunt").writeUTF("Slime hunt")
                    .writeUTF("Defeat one slime east of the village.").writeByte(state).writeShort(511).writeShort(511);
        }
        session.send((byte) 85, data);
    }

    // a player as the client reads it, under the name it shows (a renamed one keeps the new name)
    private static void writeHero(StandInSession.Message data, StandInSession session) {
        StandInServer.Hero hero = session.hero;
        data.writeShort(hero.id).writeUTF(StandInSocial.name(session)).writeByte(hero.job).writeShort(hero.level);
        for (short part : hero.parts) {
            data.writeShort(part);
        }
        data.writeShort(hero.x).writeShort(hero.y).writeInt(hero.hp).writeInt(hero.maxHp).writeInt(hero.mp)
                .writeInt(hero.maxMp);
    }

    // to every player on the map
    private static void all(StandInSession session, int command, StandInSession.Message data) throws IOException {
        for (StandInSession other : session.server.sessions()) {
            if (other.inWorld && mapOf(other) == mapOf(session)) {
                other.send((byte) command, data);
            }
        }
    }

    // to every other player on the map
    private static void others(StandInSession session, int command, StandInSession.Message data) throws IOException {
        for (StandInSession other : session.server.sessions()) {
            if (other != session && other.inWorld && mapOf(other) == mapOf(session)) {
                other.send((byte) command, data);
            }
        }
    }
}
