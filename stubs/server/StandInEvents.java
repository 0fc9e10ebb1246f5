/*
 * Stand-in for the game's server: the requests of events and rewards (see StandInSession).
 * Lucky wheel (Wheel keeper 505), daily achievements and gift boxes (Herald 506), dungeons
 * (Gatekeeper 507), collection pages (Collector 508) and match invitations (Arena master 509).
 * What each account has spun, claimed, viewed and entered is kept in memory.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StandInEvents {
    // client to server
    private static final byte OPTION = 21;
    private static final byte ACTION_ROW = 38;
    private static final byte ACTION = 41;
    private static final byte ITEM = 44;
    private static final byte PAGE = 52;
    private static final byte DUNGEON = 53;
    // server to client (see unnamed.Connection.readEventMessage)
    private static final byte MESSAGE = 9;
    private static final byte BAG = 25;
    private static final byte WHEEL = -100;
    private static final byte WHEEL_SPIN = -99;
    private static final byte WHEEL_REWARDS = -98;
    private static final byte REWARD_DIALOG = -97;
    private static final byte DAILY = -96;
    private static final byte DUNGEONS = -95;
    private static final byte DUNGEON_ENTERED = -94;
    private static final byte COLLECTION = -93;
    private static final byte MATCH = -92;

    private static final byte TICKET_CATEGORY = 4;
    private static final short TICKET = 232;
    private static final short GIFT_BOX = 233;
    // wheel prizes; category 0 is gold
    private static final List<StandInServer.Item> PRIZES = Arrays.asList(gold(30), item(7, 3, "Red potion", 2),
            item(TICKET_CATEGORY, TICKET, "Lucky ticket", 1), item(TICKET_CATEGORY, GIFT_BOX, "Gift box", 1), gold(50),
            item(7, 3, "Red potion", 1), item(TICKET_CATEGORY, GIFT_BOX, "Gift box", 2), gold(10));
    // dungeons: name, level needed
    private static final Object[][] DUNGEON_LIST = {{"Old mine", 1}, {"Deep cave", 10}, {"Dragon lair", 30}};
    private static final int COLLECTION_PAGES = 3;
    private static final int PAGE_SLOTS = 12;

    // what one account did in the events
    private static final class State {
        boolean ticketsGiven;
        int spins;
        byte side = 1;
        boolean[] claimed = new boolean[5];
        int page;
        int pagesViewed;
        long[] entered = new long[DUNGEON_LIST.length];
        int dungeonsEntered;
        byte dungeonChoice;
        short attempts;
        boolean waiting;
        StandInSession invitedBy;
        String opponent;
    }

    private static final Map<StandInServer.Account, State> STATES = new HashMap<StandInServer.Account, State>();

    private StandInEvents() {
    }

    private static State state(StandInSession session) {
        State state = STATES.get(session.account);
        if (state == null) {
            state = new State();
            STATES.put(session.account, state);
        }
        return state;
    }

    // answers one request; false when the command is not one of this area
    static boolean handle(StandInSession session, byte command, DataInputStream in) throws IOException {
        if (session.account == null || session.hero == null) {
            return false;
        }
        synchronized (session.server) {
            State state = state(session);
            switch (command) {
                case ACTION:
                    wheel(session, state, in.readByte());
                    return true;
                case ACTION_ROW: {
                    if (!"daily".equals(session.openList)) {
                        return false;
                    }
                    byte row = in.readByte();
                    in.readByte();
                    claim(session, state, row);
                    return true;
                }
                case ITEM:
                    return openBox(session, in.readInt());
                case PAGE:
                    state.page = in.readByte() == 0 ? Math.max(0, state.page - 1) : Math.min(COLLECTION_PAGES - 1, state.page + 1);
                    sendPage(session, state);
                    return true;
                case DUNGEON:
                    enterDungeon(session, state, in.readByte());
                    return true;
                case OPTION:
                    match(session, state, in.readByte());
                    return true;
                default:
                    return false;
            }
        }
    }

    // the player talks to one of the NPCs of StandInServer.NPCS; false when it is not one of this area
    static boolean interact(StandInSession session, short npcId) throws IOException {
        if (session.account == null || session.hero == null || npcId < 505 || npcId > 509) {
            return false;
        }
        synchronized (session.server) {
            State state = state(session);
            switch (npcId) {
                case 505: {
                    // the Wheel keeper hands each account three tickets on the first visit
                    if (!state.ticketsGiven) {
                        state.ticketsGiven = true;
                        give(session, null, item(TICKET_CATEGORY, TICKET, "Lucky ticket", 3));
                    }
                    session.send(WHEEL, writeItems(StandInSession.message(), PRIZES));
                    break;
                }
                case 506:
                    session.openList = "daily";
                    sendDaily(session, state);
                    break;
                case 507:
                    sendDungeons(session, state);
                    break;
                case 508:
                    state.page = 0;
                    sendPage(session, state);
                    break;
                default:
                    state.attempts++;
                    state.waiting = true;
                    state.invitedBy = null;
                    sendMatch(session, state, 1, "Players in the arena queue: " + waitingCount(session), false, false, null);
                    break;
            }
        }
        return true;
    }

    // ---- lucky wheel: op 1 left, 2 right, 4 stop (spins for one ticket) ----

    private static void wheel(StandInSession session, State state, byte op) throws IOException {
        if (op == 1 || op == 2) {
            state.side = op;
            session.send(WHEEL_SPIN, StandInSession.message().writeByte(0).writeByte(op - 1));
        } else if (op == 4) {
            if (count(session.account, TICKET_CATEGORY, TICKET) == 0) {
                session.send(MESSAGE, StandInSession.message().writeUTF("You have no lucky ticket"));
                return;
            }
            take(session.account, TICKET_CATEGORY, TICKET);
            StandInServer.Item prize = PRIZES.get((state.spins * 3 + state.side) % PRIZES.size());
            state.spins++;
            give(session, null, prize);
            session.send(WHEEL_REWARDS, rewards(StandInSession.message(), prize));
            session.send(WHEEL_SPIN, StandInSession.message().writeByte(1).writeByte(state.side - 1));
        }
    }

    // ---- daily achievements: name, text, progress, goal ----

    private static Object[][] daily(StandInSession session, State state) {
        return new Object[][]{
                {"Daily visit", "Talk to the Herald", 1, 1},
                {"Lucky spin", "Spin the lucky wheel", state.spins, 1},
                {"Collector", "Look through the collection", state.pagesViewed, 1},
                {"Explorer", "Enter a dungeon", state.dungeonsEntered, 1},
                {"Wheel master", "Spin the lucky wheel 10 times", state.spins, 10},
        };
    }

    private static void sendDaily(StandInSession session, State state) throws IOException {
        Object[][] rows = daily(session, state);
        StandInSession.Message data = StandInSession.message().writeUTF("Daily achievements").writeByte(rows.length);
        for (int i = 0; i < rows.length; i++) {
            int progress = (Integer) rows[i][2];
            int goal = (Integer) rows[i][3];
            // 2 claimed, 1 ready to claim, 0 in progress
            int kind = state.claimed[i] ? 2 : progress >= goal ? 1 : 0;
            data.writeUTF((String) rows[i][0]).writeUTF((String) rows[i][1]).writeInt(Math.min(progress, goal))
                    .writeInt(goal).writeShort(i).writeByte(kind);
        }
        session.send(DAILY, data);
    }

    // a finished row gives 20 gold and two gift boxes, shown in a reward dialog that opens a box
    private static void claim(StandInSession session, State state, byte row) throws IOException {
        Object[][] rows = daily(session, state);
        if (row < 0 || row >= rows.length || state.claimed[row] || (Integer) rows[row][2] < (Integer) rows[row][3]) {
            session.send(MESSAGE, StandInSession.message().writeUTF(row >= 0 && row < rows.length && state.claimed[row]
                    ? "This reward is already claimed" : "This achievement is not finished yet"));
            return;
        }
        state.claimed[row] = true;
        give(session, (String) rows[row][0], gold(20), item(TICKET_CATEGORY, GIFT_BOX, "Gift box", 2));
    }

    private static StandInSession.Message rewards(StandInSession.Message data, StandInServer.Item... rewards) {
        data.writeByte(rewards.length);
        for (StandInServer.Item reward : rewards) {
            data.writeUTF(reward.category == 0 ? reward.stack + " gold" : reward.name).writeInt(reward.stack)
                    .writeByte(reward.category == 0 ? 3 : 0).writeShort(reward.id).writeByte(0);
        }
        return data;
    }

    // ---- dungeons: choice 1 enters the first one not entered today, 2 cancels ----

    private static void sendDungeons(StandInSession session, State state) throws IOException {
        StandInSession.Message data = StandInSession.message().writeUTF("Dungeons").writeByte(DUNGEON_LIST.length);
        for (int i = 0; i < DUNGEON_LIST.length; i++) {
            int level = (Integer) DUNGEON_LIST[i][1];
            // 2 entered today, 1 open for the character's level, 0 not yet
            int status = state.entered[i] != 0 ? 2 : session.hero.level >= level ? 1 : 0;
            data.writeUTF((String) DUNGEON_LIST[i][0]).writeInt(level).writeByte(status)
                    .writeLong(state.entered[i] != 0 ? state.entered[i] : System.currentTimeMillis());
        }
        session.send(DUNGEONS, data);
    }

    private static void enterDungeon(StandInSession session, State state, byte choice) throws IOException {
        state.dungeonChoice = choice;
        // Cancel leaves the list for the world
        if (choice == 2) {
            session.send(DUNGEON_ENTERED, StandInSession.message().writeUTF("No dungeon entered"));
        }
        if (choice != 1) {
            return;
        }
        int next = 0;
        while (next < DUNGEON_LIST.length && state.entered[next] != 0) {
            next++;
        }
        if (next == DUNGEON_LIST.length) {
            session.send(MESSAGE, StandInSession.message().writeUTF("No dungeon is left for today"));
        } else if (session.hero.level < (Integer) DUNGEON_LIST[next][1]) {
            session.send(MESSAGE, StandInSession.message().writeUTF("You need level " + DUNGEON_LIST[next][1]
                    + " to enter " + DUNGEON_LIST[next][0]));
        } else {
            state.entered[next] = System.currentTimeMillis();
            state.dungeonsEntered++;
            session.send(DUNGEON_ENTERED, StandInSession.message().writeUTF("You enter " + DUNGEON_LIST[next][0]));
        }
    }

    // ---- collection: slot s of page p is set when the bag holds item p * 12 + s + 1 ----

    private static void sendPage(StandInSession session, State state) throws IOException {
        state.pagesViewed++;
        StandInSession.Message data = StandInSession.message().writeByte(PAGE_SLOTS);
        for (int slot = 0; slot < PAGE_SLOTS; slot++) {
            boolean held = false;
            for (StandInServer.Item item : session.account.bag) {
                held |= item.id == state.page * PAGE_SLOTS + slot + 1;
            }
            data.writeByte(held ? 1 : 0);
        }
        session.send(COLLECTION, data);
    }

    // ---- match invitations: option 2 wait, 4 accept, 5 close, 1 leave the queue ----

    private static void match(StandInSession session, State state, byte option) throws IOException {
        if (option == 2 && state.waiting) {
            // another waiting player is invited, else the Arena master's sparring partner invites the player
            for (StandInSession other : session.server.sessions()) {
                State otherState = other == session || other.account == null ? null : STATES.get(other.account);
                if (otherState != null && otherState.waiting && other.hero != null && otherState.invitedBy == null) {
                    invite(other, otherState, session, session.hero.name, session.hero.level);
                    invite(session, state, other, other.hero.name, other.hero.level);
                    return;
                }
            }
            invite(session, state, session, "Sparring partner", session.hero.level);
        } else if (option == 4 && state.opponent != null) {
            state.waiting = false;
            sendMatch(session, state, 4, "", true, true, null);
            sendMatch(session, state, 6, "", false, false, null);
            state.opponent = null;
        } else if (option == 5 || option == 1) {
            state.waiting = false;
            state.opponent = null;
            if (option == 1) {
                sendMatch(session, state, 0, "You left the arena queue", false, false, null);
            }
        }
    }

    private static void invite(StandInSession session, State state, StandInSession from, String name, short level)
            throws IOException {
        state.invitedBy = from;
        state.opponent = name;
        StandInSession.Message opponent = StandInSession.message().writeShort(from == session ? 509 : from.hero.id)
                .writeUTF(name).writeByte(0).writeShort(level).writeShort(0).writeShort(0).writeShort(0).writeShort(0)
                .writeShort(0).writeShort(0).writeInt(100).writeInt(100).writeInt(50).writeInt(50);
        sendMatch(session, state, 4, "", false, true, opponent);
    }

    private static void sendMatch(StandInSession session, State state, int matchState, String line, boolean left,
                                  boolean right, StandInSession.Message opponent) throws IOException {
        StandInSession.Message data = StandInSession.message().writeByte(matchState).writeShort(state.attempts)
                .writeUTF(line).writeByte(left ? 1 : 0).writeByte(right ? 1 : 0).writeByte(opponent == null ? 0 : 1);
        if (opponent != null) {
            data.write(opponent);
        }
        session.send(MATCH, data);
    }

    private static int waitingCount(StandInSession session) {
        int waiting = 0;
        for (StandInSession other : session.server.sessions()) {
            State state = other.account == null ? null : STATES.get(other.account);
            waiting += state != null && state.waiting ? 1 : 0;
        }
        return waiting;
    }

    // ---- bag ----

    private static StandInServer.Item gold(int amount) {
        return item(0, 0, "Gold", amount);
    }

    private static StandInServer.Item item(int category, int id, String name, int count) {
        return new StandInServer.Item((byte) category, (short) id, (short) 0, (short) count, name, 1);
    }

    private static int count(StandInServer.Account account, byte category, short id) {
        for (StandInServer.Item item : account.bag) {
            if (item.category == category && item.id == id) {
                return item.stack;
            }
        }
        return 0;
    }

    private static void take(StandInServer.Account account, byte category, short id) {
        for (StandInServer.Item item : account.bag) {
            if (item.category == category && item.id == id) {
                if (--item.stack <= 0) {
                    account.bag.remove(item);
                }
                return;
            }
        }
    }

    // a gift box (the reward dialog's Confirm, the bag's Use) opens: its reward dialog comes while the bag still
    // holds it (the dialog offers Confirm while another box is left), then the bag; false when the bag holds none
    static boolean openBox(StandInSession session, int id) throws IOException {
        synchronized (session.server) {
            if (id != GIFT_BOX || count(session.account, TICKET_CATEGORY, GIFT_BOX) == 0) {
                return false;
            }
            StandInServer.Item[] rewards = {gold(15), item(TICKET_CATEGORY, TICKET, "Lucky ticket", 1)};
            rewardDialog(session, "Gift box", rewards);
            take(session.account, TICKET_CATEGORY, GIFT_BOX);
            give(session, null, rewards);
            return true;
        }
    }

    // the reward dialog of kind 1, whose confirm button opens a gift box
    private static void rewardDialog(StandInSession session, String title, StandInServer.Item... rewards)
            throws IOException {
        session.send(REWARD_DIALOG, rewards(StandInSession.message().writeByte(1).writeUTF(title).writeUTF("")
                .writeShort(GIFT_BOX).writeByte(TICKET_CATEGORY).writeShort(GIFT_BOX), rewards));
    }

    // puts the rewards into the bag (gold into the purse) and sends the bag; with a title, the reward dialog follows
    private static void give(StandInSession session, String title, StandInServer.Item... rewards) throws IOException {
        StandInServer.Account account = session.account;
        for (StandInServer.Item reward : rewards) {
            StandInServer.Item held = null;
            for (StandInServer.Item item : account.bag) {
                held = item.category == reward.category && item.id == reward.id ? item : held;
            }
            if (reward.category == 0) {
                account.gold += reward.stack;
            } else if (held != null) {
                held.stack += reward.stack;
            } else {
                account.bag.add(item(reward.category, reward.id, reward.name, reward.stack));
            }
        }
        session.send(BAG, writeItems(StandInSession.message().writeInt(account.gold), account.bag));
        if (title != null) {
            rewardDialog(session, title, rewards);
        }
    }

    // the bag's item list as the client reads it (Connection.readItems)
    private static StandInSession.Message writeItems(StandInSession.Message data, List<StandInServer.Item> items) {
        return StandInItems.writeItems(data, items);
    }
}
