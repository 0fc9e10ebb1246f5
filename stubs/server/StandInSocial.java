/*
 * Stand-in for the game's server: the requests of trade, inbox, player list, clan and the Chronicler's
 * lists (see StandInSession). A stand-in trader, the bot "Trader", is always in the player list: it
 * accepts a trade, offers a gem back, accepts when the player accepts, and asks for a trade whenever
 * the player list is refreshed and no request of his is waiting.
 * All state is in memory.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class StandInSocial {
    // client to server
    private static final byte PRICED_BUY = 38;
    private static final byte LIST_PAGE = 39;
    private static final byte LIST_ORDER = 40;
    private static final byte REPORT = 44;
    private static final byte SHARE = 46;
    private static final byte TRADE = 60;
    private static final byte TRADE_ASK = 61;
    private static final byte HEAL = 62;
    private static final byte INBOX_OP = 63;
    private static final byte INBOX_SHORT_OP = 64;
    private static final byte INBOX_COUNT_OP = 65;
    private static final byte INBOX_MOVE = 66;
    private static final byte SOCIAL = 67;
    private static final byte TEXT = 68;
    // server to client
    private static final byte MESSAGE = 9;
    private static final byte CHAT = 20;
    private static final byte BAG = 25;
    private static final byte PLAYERS = 120;
    private static final byte CLAN = 121;
    private static final byte NOTICE = 122;
    private static final byte TRADE_STATE = 123;
    private static final byte CARD = 124;
    private static final byte LIST = 125;
    private static final byte NAME = 126;
    private static final byte INBOX = 127;

    private static final String BOT = "Trader";
    private static final short BOT_ID = 900;
    private static final StandInServer.Hero BOT_HERO = new StandInServer.Hero(BOT_ID, BOT);
    static {
        BOT_HERO.level = 5;
    }
    private static final int RANKED_ID = 1000;
    private static final int PAGE_SIZE = 5;
    private static final String[] CHRONICLE = {"Aldric", "Brenna", "Corwin", "Dagny", "Elric", "Freya", "Gorm", "Hilda"};
    // the Chronicler's offers: id, price, text
    private static final Object[][] OFFERS = {{81, 30, "Bag space +5"}, {82, 20, "Double experience, 1 hour"}, {83, 20, "Coloured name"}};
    private static final String[] SKILLS = {"Attack", "Defence", "Health", "Experience"};

    // one side of a trade; the bot's side has no session
    private static final class Side {
        StandInSession session;
        String name;
        final List<StandInServer.Item> offers = new ArrayList<StandInServer.Item>();
        int gold;
        int state;
        Side partner;
    }

    // the clan of an account
    private static final class Clan {
        String name;
        String leader;
        int level = 1;
        int exp = 120;
        int expMax = 100;
        int memberLimit = 10;
        int skillPoints = 2;
        final int[] skills = new int[SKILLS.length];
        String notice = "Welcome to the clan.";
        final List<String> members = new ArrayList<String>();
    }

    // a notice in a player's inbox; a trade request names who asks
    private static final class Notice {
        final int id;
        final String from;
        final String text;

        Notice(int id, String from, String text) {
            this.id = id;
            this.from = from;
            this.text = text;
        }
    }

    // what the stand-in keeps for one connection
    private static final class State {
        Side trade;
        String name;
        final List<Notice> inbox = new ArrayList<Notice>();
        int talks;
        final int[] offerStates = {0, 1, 2};
    }

    private static final Map<StandInSession, State> STATES = new WeakHashMap<StandInSession, State>();
    private static final Map<StandInServer.Account, Clan> CLANS = new WeakHashMap<StandInServer.Account, Clan>();
    // notice ids apart from hero ids (the inbox offers no actions on an entry with the own id); the world's event
    // card takes one too
    static int nextNotice = 2000;

    private StandInSocial() {
    }

    private static State state(StandInSession session) {
        State state = STATES.get(session);
        if (state == null) {
            state = new State();
            STATES.put(session, state);
        }
        return state;
    }

    private static Clan clan(StandInSession session) {
        Clan clan = CLANS.get(session.account);
        if (clan == null) {
            clan = new Clan();
            clan.name = session.account.name + "'s clan";
            clan.leader = name(session);
            clan.members.add(clan.leader);
            CLANS.put(session.account, clan);
        }
        return clan;
    }

    // the shown name: the hero's, or the one the player chose (the world asks it too)
    static String name(StandInSession session) {
        synchronized (session.server) {
            State state = state(session);
            return state.name != null ? state.name : session.hero.name;
        }
    }

    private static StandInSession find(StandInSession from, String name) {
        for (StandInSession other : from.server.sessions()) {
            if (other.inWorld && other.hero != null && name.equals(name(other))) {
                return other;
            }
        }
        return null;
    }

    // answers one request; false when the command is not one of this area
    static boolean handle(StandInSession session, byte command, DataInputStream in) throws IOException {
        if (session.hero == null || session.account == null) {
            return false;
        }
        synchronized (session.server) {
            switch (command) {
                case PRICED_BUY: {
                    in.mark(8);
                    byte op = in.readByte();
                    int index = offerIndex(in.readByte());
                    if (op != 1 || index < 0 || !"priced".equals(session.openList)) {
                        in.reset();
                        return false;
                    }
                    buyOffer(session, index);
                    return true;
                }
                case LIST_PAGE: {
                    if (in.readByte() != 3) {
                        return false;
                    }
                    byte type = in.readByte();
                    byte page = in.readByte();
                    if (page < 0 || page * PAGE_SIZE >= ranking(session).size()) {
                        session.send(MESSAGE, StandInSession.message().writeUTF("There is no such page"));
                    } else {
                        sendRankedPage(session, type, page);
                    }
                    return true;
                }
                case LIST_ORDER: {
                    if (in.readByte() != 6) {
                        return false;
                    }
                    List<StandInServer.Item> order = new ArrayList<StandInServer.Item>();
                    List<StandInServer.Item> bag = session.account.bag;
                    for (int n = in.readByte(); n > 0; n--) {
                        int index = in.readInt();
                        if (index >= 0 && index < bag.size() && !order.contains(bag.get(index))) {
                            order.add(bag.get(index));
                        }
                    }
                    for (StandInServer.Item item : bag) {
                        if (!order.contains(item)) {
                            order.add(item);
                        }
                    }
                    bag.clear();
                    bag.addAll(order);
                    sendBag(session);
                    return true;
                }
                case REPORT: {
                    in.mark(8);
                    int id = in.readInt();
                    if (id < RANKED_ID || id >= RANKED_ID + ranking(session).size()) {
                        in.reset();
                        return false;
                    }
                    session.send(MESSAGE, StandInSession.message().writeUTF("You reported " + ranking(session).get(id - RANKED_ID)));
                    return true;
                }
                case SHARE: {
                    in.readByte();
                    int id = in.readInt();
                    if (id < RANKED_ID || id >= RANKED_ID + ranking(session).size()) {
                        return true;
                    }
                    String text = "shares the chronicle of " + ranking(session).get(id - RANKED_ID);
                    for (StandInSession other : session.server.sessions()) {
                        if (other.inWorld) {
                            other.send(CHAT, StandInSession.message().writeUTF("World").writeUTF(name(session)).writeUTF(text).writeByte(0));
                        }
                    }
                    return true;
                }
                case TRADE:
                    trade(session, in.readByte(), in.readShort(), in.readByte(), in.readInt(), in.readUTF());
                    return true;
                case TRADE_ASK:
                    askTrade(session, in.readUTF());
                    return true;
                case HEAL: {
                    String target = in.readUTF();
                    StandInSession other = find(session, target);
                    if (other == null && !BOT.equals(target)) {
                        session.send(MESSAGE, StandInSession.message().writeUTF(target + " is not online"));
                    } else {
                        if (other != null) {
                            other.hero.hp = other.hero.maxHp;
                            StandInItems.sendPage(other);
                        }
                        session.send(MESSAGE, StandInSession.message().writeUTF(target + " is healed"));
                    }
                    return true;
                }
                case INBOX_OP:
                    inboxOp(session, in.readByte(), in.readInt(), 0);
                    return true;
                case INBOX_SHORT_OP:
                    inboxOp(session, in.readByte(), in.readShort(), 0);
                    return true;
                case INBOX_COUNT_OP:
                    inboxOp(session, (byte) 0, in.readShort(), in.readInt());
                    return true;
                case INBOX_MOVE: {
                    byte op = in.readByte();
                    Notice notice = notice(session, in.readShort());
                    List<Notice> inbox = state(session).inbox;
                    if (notice != null) {
                        int at = inbox.indexOf(notice) + (op == 1 ? -1 : 1);
                        inbox.remove(notice);
                        inbox.add(Math.max(0, Math.min(inbox.size(), at)), notice);
                        sendInbox(session);
                    }
                    return true;
                }
                case SOCIAL: {
                    in.mark(256);
                    byte op = in.readByte();
                    String name = in.readUTF();
                    int id = in.readInt();
                    byte arg = in.readByte();
                    if (!social(session, op, name, id, arg)) {
                        in.reset();
                        return false;
                    }
                    return true;
                }
                case TEXT: {
                    if (in.readByte() != 1) {
                        return false;
                    }
                    String name = in.readUTF().trim();
                    if (name.length() == 0) {
                        session.send(MESSAGE, StandInSession.message().writeUTF("The name cannot be empty"));
                    } else {
                        state(session).name = name;
                        session.send(NAME, StandInSession.message().writeUTF(name));
                        session.send(MESSAGE, StandInSession.message().writeUTF("You are now called " + name));
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    // the player talks to one of the NPCs of StandInServer.NPCS; false when it is not one of this area.
    // The Chronicler shows in turn the rankings, the order of the player's bag, his offers, the chronicle to share
    // and the arena matches.
    static boolean interact(StandInSession session, short npcId) throws IOException {
        if (npcId != 510 || session.hero == null) {
            return false;
        }
        synchronized (session.server) {
            State state = state(session);
            session.openList = null;
            switch (state.talks++ % 5) {
                case 0:
                    sendRankedPage(session, (byte) 4, (byte) 0);
                    break;
                case 1: {
                    StandInSession.Message data = StandInSession.message().writeByte(0).writeByte(15).writeByte(0)
                            .writeUTF("Order of your bag").writeShort(session.account.bag.size());
                    for (int i = 0; i < session.account.bag.size(); i++) {
                        StandInServer.Item item = session.account.bag.get(i);
                        data.writeInt(i).writeUTF(item.name).writeUTF("x" + item.stack).writeByte(i).writeByte(0).writeInt(session.hero.id);
                    }
                    session.send(LIST, data);
                    break;
                }
                case 2: {
                    StandInSession.Message data = StandInSession.message().writeByte(1).writeInt(session.account.gold)
                            .writeByte(OFFERS.length);
                    for (int i = 0; i < OFFERS.length; i++) {
                        data.writeInt((Integer) OFFERS[i][0]).writeByte(state.offerStates[i]).writeInt((Integer) OFFERS[i][1])
                                .writeUTF((String) OFFERS[i][2]);
                    }
                    session.openList = "priced";
                    session.send(LIST, data);
                    break;
                }
                case 3:
                    // the chronicle as a list to share (type 2)
                    sendRankedPage(session, (byte) 2, (byte) 0);
                    break;
                default: {
                    List<StandInSession> players = new ArrayList<StandInSession>();
                    for (StandInSession other : session.server.sessions()) {
                        if (other.inWorld && other.hero != null) {
                            players.add(other);
                        }
                    }
                    StandInSession.Message data = StandInSession.message().writeByte(3).writeByte(players.size());
                    for (StandInSession other : players) {
                        // each player against the trader; the higher level wins
                        data.writeByte(1).writeByte(other.hero.level > BOT_HERO.level ? 0 : 1).writeByte(2).writeUTF(name(other)).writeUTF(BOT);
                    }
                    session.send(LIST, data);
                    break;
                }
            }
        }
        return true;
    }

    // ---- player list, clan and cards ----

    private static boolean social(StandInSession session, byte op, String name, int id, byte arg) throws IOException {
        Clan clan = clan(session);
        switch (op) {
            case 0: {
                StandInSession other = find(session, name);
                if (other != null || BOT.equals(name)) {
                    sendCard(session, other != null ? other.hero : BOT_HERO, name);
                }
                return true;
            }
            case 2:
                // the card's Shop: no player keeps a shop here
                if (find(session, name) == null && !BOT.equals(name)) {
                    return message(session, name + " is not online");
                }
                return message(session, name + " has no shop open");
            case 1:
                if (clan.members.contains(name)) {
                    return message(session, name + " is already in your clan");
                }
                if (clan.members.size() >= clan.memberLimit) {
                    return message(session, "Your clan is full");
                }
                clan.members.add(name);
                sendClan(session);
                return message(session, name + " joined your clan");
            case 3:
                if (!clan.members.remove(name)) {
                    return message(session, name + " is not in your clan");
                }
                sendClan(session);
                return message(session, name + " left your clan");
            case 5:
                clan.notice = name;
                sendClan(session);
                return true;
            case 6:
                if (clan.skillPoints <= 0) {
                    return message(session, "No clan skill points left");
                }
                if (arg >= 0 && arg < clan.skills.length && clan.skills[arg] < 5) {
                    clan.skills[arg]++;
                    clan.skillPoints--;
                    sendClan(session);
                }
                return true;
            case 13:
                if (clan.exp < clan.expMax) {
                    return message(session, "The clan needs more experience");
                }
                clan.exp -= clan.expMax;
                clan.expMax *= 2;
                clan.level++;
                clan.skillPoints++;
                clan.memberLimit += 5;
                sendClan(session);
                return true;
            case 15:
                // a hired helper joins the clan while there is room
                if (clan.members.size() >= clan.memberLimit) {
                    return message(session, "Your clan is full");
                }
                clan.members.add("Helper " + clan.members.size());
                sendClan(session);
                return true;
            case 17:
                sendClan(session);
                sendPlayers(session);
                // the message board for the social screen's first page
                StandInChat.sendBoard(session);
                // the inbox as the server keeps it (the client keeps the notices of an earlier character);
                // the trader asks for a trade while no request of his waits in it
                sendInbox(session);
                boolean asked = false;
                for (Notice notice : state(session).inbox) {
                    asked |= BOT.equals(notice.from);
                }
                if (!asked) {
                    post(session, BOT, "wants to trade with you");
                }
                return true;
            default:
                return false;
        }
    }

    // a look at a player (request 7 op 0, read by StandInItems): the Trader, who has no session, shows his card
    static boolean inspect(StandInSession session, int id) throws IOException {
        if (id != BOT_ID) {
            return false;
        }
        sendCard(session, BOT_HERO, BOT);
        return true;
    }

    private static boolean message(StandInSession session, String text) throws IOException {
        session.send(MESSAGE, StandInSession.message().writeUTF(text));
        return true;
    }

    private static void sendPlayers(StandInSession session) throws IOException {
        List<StandInSession> players = new ArrayList<StandInSession>();
        for (StandInSession other : session.server.sessions()) {
            if (other.inWorld && other.hero != null) {
                players.add(other);
            }
        }
        StandInSession.Message data = StandInSession.message().writeShort(players.size() + 1);
        for (StandInSession other : players) {
            StandInServer.Hero hero = other.hero;
            data.writeInt(hero.id).writeUTF(name(other)).writeByte(hero.job).writeShort(hero.level).writeInt(hero.level * 10)
                    .writeShort(hero.parts[0]).writeShort(hero.parts[1]).writeShort(hero.parts[2]).writeByte(0);
        }
        data.writeInt(BOT_ID).writeUTF(BOT).writeByte(BOT_HERO.job).writeShort(BOT_HERO.level).writeInt(BOT_HERO.level * 10)
                .writeShort(0).writeShort(0).writeShort(0).writeByte(1);
        session.send(PLAYERS, data);
    }

    private static void sendClan(StandInSession session) throws IOException {
        Clan clan = clan(session);
        StandInSession.Message data = StandInSession.message().writeUTF(clan.name).writeUTF(clan.leader).writeShort(-1)
                .writeShort(clan.level).writeInt(clan.exp).writeInt(clan.expMax).writeShort(clan.members.size())
                .writeShort(clan.memberLimit).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(1)
                .writeByte(clan.skillPoints).writeByte(clan.skills.length);
        for (int level : clan.skills) {
            data.writeShort(level);
        }
        data.writeByte(5).writeByte(clan.exp >= clan.expMax ? 1 : 0).writeUTF(clan.notice)
                .writeByte(clan.leader.equals(name(session)) ? 0 : 2).writeShort(clan.members.size());
        for (String member : clan.members) {
            data.writeUTF(member);
        }
        session.send(CLAN, data);
    }

    // a player's card: the creature record the client reads for SkillDialog
    private static void sendCard(StandInSession session, StandInServer.Hero hero, String name) throws IOException {
        StandInSession.Message data = StandInSession.message().writeShort(hero.id).writeUTF(name).writeByte(hero.job)
                .writeShort(hero.level);
        for (short part : hero.parts) {
            data.writeShort(part);
        }
        data.writeShort(hero.x).writeShort(hero.y).writeInt(hero.hp).writeInt(hero.maxHp).writeInt(hero.mp)
                .writeInt(hero.maxMp);
        session.send(CARD, data);
    }

    // ---- inbox ----

    private static void post(StandInSession to, String from, String text) throws IOException {
        Notice notice = new Notice(nextNotice++, from, text);
        state(to).inbox.add(notice);
        to.send(NOTICE, writeNotice(StandInSession.message(), notice));
    }

    private static StandInSession.Message writeNotice(StandInSession.Message data, Notice notice) {
        return data.writeInt(notice.id).writeByte(1).writeByte(1).writeUTF(notice.from).writeUTF(notice.text).writeByte(0);
    }

    private static void sendInbox(StandInSession session) throws IOException {
        List<Notice> inbox = state(session).inbox;
        StandInSession.Message data = StandInSession.message().writeShort(inbox.size());
        for (Notice notice : inbox) {
            writeNotice(data, notice);
        }
        session.send(INBOX, data);
    }

    private static Notice notice(StandInSession session, int id) {
        for (Notice notice : state(session).inbox) {
            if (notice.id == id) {
                return notice;
            }
        }
        return null;
    }

    // op 3 accepts a trade request, op 4 refuses it, the others only drop the notice
    private static void inboxOp(StandInSession session, byte op, int id, int count) throws IOException {
        Notice notice = notice(session, id);
        if (notice == null) {
            return;
        }
        state(session).inbox.remove(notice);
        StandInSession from = find(session, notice.from);
        if (op == 3) {
            acceptRequest(session, notice);
        } else if (op == 4 && from != null) {
            from.send(MESSAGE, StandInSession.message().writeUTF(name(session) + " refused your trade"));
        }
    }

    // ---- trade ----

    private static void askTrade(StandInSession session, String target) throws IOException {
        if (state(session).trade != null) {
            message(session, "You are already trading");
        } else if (BOT.equals(target)) {
            open(session, null, BOT);
        } else {
            StandInSession other = find(session, target);
            if (other == null || other == session) {
                message(session, target + " is not online");
            } else {
                post(other, name(session), "wants to trade with you");
                message(session, "You asked " + target + " for a trade");
            }
        }
    }

    private static void acceptRequest(StandInSession session, Notice notice) throws IOException {
        if (state(session).trade != null) {
            message(session, "You are already trading");
        } else if (BOT.equals(notice.from)) {
            open(session, null, BOT);
        } else {
            StandInSession other = find(session, notice.from);
            if (other == null || state(other).trade != null) {
                message(session, notice.from + " cannot trade now");
            } else {
                open(session, other, notice.from);
            }
        }
    }

    private static void open(StandInSession session, StandInSession other, String otherName) throws IOException {
        Side mine = new Side();
        mine.session = session;
        mine.name = name(session);
        Side theirs = new Side();
        theirs.session = other;
        theirs.name = otherName;
        mine.partner = theirs;
        theirs.partner = mine;
        state(session).trade = mine;
        session.send(TRADE_STATE, StandInSession.message().writeByte(0).writeUTF(otherName));
        sendTrade(mine);
        if (other != null) {
            state(other).trade = theirs;
            other.send(TRADE_STATE, StandInSession.message().writeByte(0).writeUTF(mine.name));
            sendTrade(theirs);
        }
    }

    // op 1 offers an item (or gold: kind 6), 2 says something, 3 withdraws the offer, 4 accepts,
    // 5 finishes (both accepted) or leaves the trade, 6 accepts a trade request of the inbox
    private static void trade(StandInSession session, byte op, short itemId, byte kind, int amount, String text)
            throws IOException {
        if (op == 6) {
            inboxOp(session, (byte) 3, itemId, 0);
            return;
        }
        Side side = state(session).trade;
        if (side == null) {
            return;
        }
        Side partner = side.partner;
        switch (op) {
            case 1:
                if (side.state == 2) {
                    return;
                }
                if (kind == 6) {
                    if (amount > session.account.gold) {
                        message(session, "You do not have that much gold");
                        return;
                    }
                    side.gold = amount;
                } else if (!offer(session, side, itemId, kind, amount)) {
                    return;
                }
                side.state = side.offers.isEmpty() && side.gold == 0 ? 0 : 1;
                partner.state = Math.min(partner.state, 1);
                if (partner.session == null && side.state == 1 && partner.offers.isEmpty()) {
                    partner.offers.add(new StandInServer.Item((byte) 7, (short) 40, (short) 0, (short) 1, "Blue gem", 30));
                    partner.state = 1;
                    session.send(TRADE_STATE, StandInSession.message().writeByte(2).writeUTF("How about this gem?"));
                }
                break;
            case 2:
                if (partner.session != null) {
                    partner.session.send(TRADE_STATE, StandInSession.message().writeByte(2).writeUTF(text));
                } else {
                    session.send(TRADE_STATE, StandInSession.message().writeByte(2).writeUTF("I only trade gems."));
                }
                return;
            case 3:
                side.offers.clear();
                side.gold = 0;
                side.state = 0;
                partner.state = Math.min(partner.state, 1);
                break;
            case 4:
                if (side.state == 1) {
                    side.state = 2;
                    if (partner.session == null && partner.state == 1) {
                        partner.state = 2;
                    }
                }
                break;
            case 5:
                finish(side);
                return;
            default:
                return;
        }
        sendTrade(side);
        if (partner.session != null) {
            sendTrade(partner);
        }
    }

    // puts a bag item on offer, or takes it back when it is already offered
    private static boolean offer(StandInSession session, Side side, short itemId, byte category, int amount)
            throws IOException {
        for (StandInServer.Item each : side.offers) {
            if (each.id == itemId && each.category == category) {
                side.offers.remove(each);
                return true;
            }
        }
        for (StandInServer.Item item : session.account.bag) {
            if (item.id == itemId && item.category == category) {
                if (amount <= 0 || amount > item.stack || side.offers.size() >= 4) {
                    message(session, "You cannot offer that");
                    return false;
                }
                StandInItems.add(side.offers, item, (short) amount);
                return true;
            }
        }
        return false;
    }

    private static void sendTrade(Side side) throws IOException {
        StandInSession.Message data = StandInSession.message().writeByte(1).writeInt(side.gold).writeByte(side.state);
        writeItems(data, side.offers).writeInt(side.partner.gold).writeByte(side.partner.state);
        writeItems(data, side.partner.offers);
        side.session.send(TRADE_STATE, data);
    }

    // both sides accepted: the offers change hands; otherwise the trade is called off
    private static void finish(Side side) throws IOException {
        Side partner = side.partner;
        state(side.session).trade = null;
        if (partner.session != null) {
            state(partner.session).trade = null;
        }
        boolean done = side.state == 2 && partner.state == 2;
        if (done) {
            hand(side, partner);
            hand(partner, side);
        }
        String text = done ? "The trade is done" : "The trade was called off";
        for (Side each : new Side[] {side, partner}) {
            if (each.session != null) {
                each.session.send(TRADE_STATE, StandInSession.message().writeByte(3));
                sendBag(each.session);
                message(each.session, text);
            }
        }
    }

    // moves what one side offered to the other (the trader's stock never runs out)
    private static void hand(Side from, Side to) {
        for (StandInServer.Item offer : from.offers) {
            if (from.session != null && !take(from.session.account.bag, offer)) {
                continue;
            }
            if (to.session != null) {
                to.session.account.bag.add(offer);
            }
        }
        int paid = from.session != null ? Math.min(from.gold, from.session.account.gold) : from.gold;
        if (from.session != null) {
            from.session.account.gold -= paid;
        }
        if (to.session != null) {
            to.session.account.gold += paid;
        }
    }

    private static boolean take(List<StandInServer.Item> bag, StandInServer.Item offer) {
        for (StandInServer.Item item : bag) {
            if (item.id == offer.id && item.category == offer.category && item.stack >= offer.stack) {
                item.stack -= offer.stack;
                if (item.stack == 0) {
                    bag.remove(item);
                }
                return true;
            }
        }
        return false;
    }

    // ---- the Chronicler's lists ----

    // the chronicle's heroes and the players in the world, highest level first
    private static List<String> ranking(StandInSession session) {
        List<String> names = new ArrayList<String>();
        for (StandInSession other : session.server.sessions()) {
            if (other.inWorld && other.hero != null) {
                names.add(name(other));
            }
        }
        names.add(BOT);
        for (String each : CHRONICLE) {
            names.add(each);
        }
        return names;
    }

    private static void sendRankedPage(StandInSession session, byte type, byte page) throws IOException {
        List<String> names = ranking(session);
        int from = page * PAGE_SIZE;
        int to = Math.min(names.size(), from + PAGE_SIZE);
        StandInSession.Message data = StandInSession.message().writeByte(0).writeByte(type).writeByte(page)
                .writeUTF("Chronicle").writeShort(to - from);
        for (int i = from; i < to; i++) {
            StandInSession owner = find(session, names.get(i));
            data.writeInt(RANKED_ID + i).writeUTF(names.get(i)).writeUTF("Rank " + (i + 1)).writeByte(i).writeByte(1)
                    .writeInt(owner != null ? owner.hero.id : -1);
        }
        session.send(LIST, data);
    }

    private static int offerIndex(int id) {
        for (int i = 0; i < OFFERS.length; i++) {
            if ((Integer) OFFERS[i][0] == id) {
                return i;
            }
        }
        return -1;
    }

    // an offer pending payment is bought with gold and becomes active; an active one stays active
    private static void buyOffer(StandInSession session, int index) throws IOException {
        State state = state(session);
        if (state.offerStates[index] == 1) {
            int price = (Integer) OFFERS[index][1];
            if (session.account.gold < price) {
                message(session, "Not enough gold");
                return;
            }
            session.account.gold -= price;
            state.offerStates[index] = 2;
            sendBag(session);
        }
        if (state.offerStates[index] == 2) {
            session.send(LIST, StandInSession.message().writeByte(2).writeByte(index));
        }
    }

    // ---- bag ----

    private static void sendBag(StandInSession session) throws IOException {
        session.send(BAG, writeItems(StandInSession.message().writeInt(session.account.gold), session.account.bag));
    }

    private static StandInSession.Message writeItems(StandInSession.Message data, List<StandInServer.Item> items) {
        return StandInItems.writeItems(data, items);
    }
}
