/*
 * Stand-in for the game's server: the requests of chat and message dialogs (see StandInSession).
 * Chat lines go to every player in the world and onto each one's message board; the board is
 * kept per account and starts with two posts whose linked items can be taken once. The Town crier (513) tells
 * in turn the news with its link, shows the champion's card and asks who joins the masters' contest.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StandInChat {
    // client to server
    private static final byte CHAT = 20;
    private static final byte CHOICE = 48;
    private static final byte BOARD_OP = 67;
    // server to client
    private static final byte BAG = 25;
    private static final byte BOARD = 90;
    private static final byte ITEMS_RECEIVED = 93;
    private static final byte COUNTDOWN = 94;
    private static final byte QUESTION = 92;
    private static final byte LINK_MESSAGE = 91;
    private static final byte STAT_LINES = 95;
    private static final byte CARD = 96;
    private static final byte PENDING_QUESTION = 97;
    private static final short CRIER = 513;
    // the answer of the contest question, and the level each mastery (table 11) needs for the contest
    private static final byte CONTEST = 20;
    private static final int CONTEST_MASTERY = 1;

    // one post of a board; item is the linked item while it can still be taken
    private static final class Post {
        final short id;
        final String sender;
        final String text;
        final byte channel;
        final long time = System.currentTimeMillis();
        StandInServer.Item item;

        Post(short id, String sender, String text, byte channel) {
            this.id = id;
            this.sender = sender;
            this.text = text;
            this.channel = channel;
        }
    }

    private static final Map<StandInServer.Account, List<Post>> boards = new HashMap<StandInServer.Account, List<Post>>();
    // the post each account was asked about deleting
    private static final Map<StandInServer.Account, Post> pendingDelete = new HashMap<StandInServer.Account, Post>();
    private static short nextPostId = 1;
    // how often each account talked to the Town crier, and the accounts he asked about the contest
    private static final Map<StandInServer.Account, Integer> crierTalks = new HashMap<StandInServer.Account, Integer>();
    private static final Set<StandInServer.Account> askedContest = new HashSet<StandInServer.Account>();
    // the phrase table (data table 4): the quick-chat cells say these, one per cell
    static final String[] PHRASES = {"Hello!", "Thanks!", "Help me!", "Follow me", "Wait for me", "Yes", "No",
            "Well done!", "Attack!", "Run!", "Join my party?", "Trade?", "Bye!"};

    private StandInChat() {
    }

    // answers one request; false when the command is not one of this area
    static boolean handle(StandInSession session, byte command, DataInputStream in) throws IOException {
        switch (command) {
            case CHAT: {
                String text = in.readUTF();
                if (session.hero != null) {
                    for (StandInSession other : session.server.sessions()) {
                        if (other.inWorld) {
                            other.send(CHAT, StandInSession.message().writeUTF("World").writeUTF(session.hero.name)
                                    .writeUTF(text).writeByte(0));
                            synchronized (boards) {
                                board(other.account).add(new Post(nextPostId++, session.hero.name, text, (byte) 0));
                            }
                            sendBoard(other);
                        }
                    }
                }
                return true;
            }
            case BOARD_OP: {
                in.mark(256);
                byte op = in.readByte();
                if (op != 7 && op != 16 || session.account == null) {
                    in.reset();
                    return false;
                }
                in.readUTF();
                short id = (short) in.readInt();
                boardOp(session, op, id);
                return true;
            }
            case CHOICE: {
                in.mark(1);
                boolean contest;
                synchronized (boards) {
                    contest = in.readByte() == CONTEST && askedContest.remove(session.account);
                }
                in.reset();
                if (contest) {
                    contest(session);
                    return true;
                }
                Post post;
                synchronized (boards) {
                    post = pendingDelete.remove(session.account);
                }
                if (post == null) {
                    return false;
                }
                boolean delete = in.readByte() == 1;
                if (delete) {
                    synchronized (boards) {
                        board(session.account).remove(post);
                    }
                    sendBoard(session);
                }
                session.send(COUNTDOWN, StandInSession.message()
                        .writeUTF(delete ? "The message is deleted." : "The message is kept.").writeShort(3));
                return true;
            }
            default:
                return false;
        }
    }

    // op 7 takes the linked item of a post into the bag, op 16 asks whether to delete the post
    private static void boardOp(StandInSession session, byte op, short id) throws IOException {
        Post post = null;
        synchronized (boards) {
            for (Post each : board(session.account)) {
                if (each.id == id) {
                    post = each;
                }
            }
        }
        if (post == null) {
            session.send((byte) 9, StandInSession.message().writeUTF("This message is gone."));
        } else if (op == 16) {
            synchronized (boards) {
                pendingDelete.put(session.account, post);
            }
            session.send(QUESTION, StandInSession.message().writeUTF("Delete the message from " + post.sender + "?")
                    .writeByte(2).writeUTF("Yes").writeByte(1).writeUTF("No").writeByte(0));
        } else if (post.item == null) {
            session.send((byte) 9, StandInSession.message().writeUTF("The item of this message is taken."));
        } else {
            StandInServer.Item gift = post.item;
            StandInSession.Message bag = StandInSession.message();
            synchronized (session.server) {
                post.item = null;
                session.account.bag.add(gift);
                bag.writeInt(session.account.gold);
                writeItems(bag, session.account.bag);
            }
            List<StandInServer.Item> received = new ArrayList<StandInServer.Item>();
            received.add(gift);
            session.send(BAG, bag);
            sendBoard(session);
            session.send(ITEMS_RECEIVED, writeItems(StandInSession.message().writeUTF("You received:"), received));
        }
    }

    private static List<Post> board(StandInServer.Account account) {
        List<Post> board = boards.get(account);
        if (board == null) {
            board = new ArrayList<Post>();
            Post gift = new Post(nextPostId++, "Herald", "A gift for a new player", (byte) 1);
            gift.item = new StandInServer.Item((byte) 7, (short) 3, (short) 0, (short) 1, "Red potion", 5);
            board.add(gift);
            Post scroll = new Post(nextPostId++, "Chronicler", "A scroll to read", (byte) 1);
            scroll.item = new StandInServer.Item((byte) 7, (short) 4, (short) 0, (short) 1, "Old scroll", 5);
            board.add(scroll);
            boards.put(account, board);
        }
        return board;
    }

    static void sendBoard(StandInSession session) throws IOException {
        StandInSession.Message data = StandInSession.message();
        synchronized (boards) {
            List<Post> board = board(session.account);
            data.writeShort(board.size());
            for (Post post : board) {
                data.writeShort(post.id).writeUTF(post.text).writeUTF(post.sender).writeUTF("").writeByte(post.channel)
                        .writeByte(post.item != null ? 1 : -1).writeShort(post.item != null ? post.item.id : 0)
                        .writeLong(post.time);
            }
        }
        session.send(BOARD, data);
    }

    // item list as the client reads it (Connection.readItems)
    private static StandInSession.Message writeItems(StandInSession.Message data, List<StandInServer.Item> items) {
        return StandInItems.writeItems(data, items);
    }

    // the player talks to one of the NPCs of StandInServer.NPCS; false when it is not one of this area
    static boolean interact(StandInSession session, short npcId) throws IOException {
        if (npcId != CRIER || session.account == null || session.hero == null) {
            return false;
        }
        int talk;
        synchronized (boards) {
            Integer talks = crierTalks.get(session.account);
            talk = talks == null ? 0 : talks;
            crierTalks.put(session.account, talk + 1);
        }
        if (talk % 3 == 0) {
            session.send(LINK_MESSAGE, StandInSession.message().writeUTF("News: the arena opens at noon.")
                    .writeUTF("http://127.0.0.1/news"));
        } else if (talk % 3 == 1) {
            // the champion is the player in the world with the most kills
            StandInServer.Hero champion = session.hero;
            for (StandInSession other : session.server.sessions()) {
                if (other.inWorld && other.hero != null && other.hero.kills > champion.kills) {
                    champion = other.hero;
                }
            }
            session.send(CARD, StandInSession.message().writeUTF(champion.name).writeUTF("Champion of the town")
                    .writeShort(-1).writeInt(champion.hp).writeInt(champion.mp).writeInt(50).writeShort(champion.level));
        } else {
            synchronized (boards) {
                askedContest.add(session.account);
            }
            session.send(PENDING_QUESTION, StandInSession.message().writeUTF("Join the contest?")
                    .writeUTF("Join").writeByte(CONTEST));
        }
        return true;
    }

    // the contest takes a player whose masteries all have the level it needs, else it lists what is missing
    private static void contest(StandInSession session) throws IOException {
        int[] masteries = session.account.forge.masteries;
        List<Integer> missing = new ArrayList<Integer>();
        for (int i = 0; i < masteries.length; i++) {
            if (masteries[i] < CONTEST_MASTERY) {
                missing.add(i);
            }
        }
        if (missing.isEmpty()) {
            session.send((byte) 9, StandInSession.message().writeUTF("You joined the contest."));
            return;
        }
        StandInSession.Message lines = StandInSession.message().writeByte(missing.size());
        for (int i : missing) {
            lines.writeByte(i).writeInt(CONTEST_MASTERY);
        }
        session.send(STAT_LINES, lines);
    }
}
