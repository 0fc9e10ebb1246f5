/*
 * Stand-in for the game's server: one client connection. Reads the client's framed
 * messages (command byte, 2-byte length, payload) and answers them; see StandInServer.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

final class StandInSession implements Runnable {
    // client to server
    private static final byte HELLO = -27;
    private static final byte LOGIN = 1;
    private static final byte REGISTER = 2;
    private static final byte TABLE = 3;
    private static final byte CHARACTER_OP = 4;
    private static final byte CHARACTER_PICK = 5;
    private static final byte CHARACTER_STEP = 6;
    private static final byte CHARACTER_NEW = 8;
    private static final byte CHAT = 20;
    // server to client (HELLO, LOGIN, REGISTER, TABLE and CHAT answer under their own number)
    private static final byte CHARACTERS = 4;
    private static final byte WORLD = 8;
    private static final byte MESSAGE = 9;

    final StandInServer server;
    private final Socket socket;
    private DataOutputStream out;
    StandInServer.Account account;
    StandInServer.Hero hero;
    boolean inWorld;
    // the list window the player opened last, named by the area that sent it ("priced" ...): request 38,
    // which several list windows send, belongs to the area whose list is open
    String openList;

    StandInSession(StandInServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte command = in.readByte();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                handle(command, new DataInputStream(new ByteArrayInputStream(data)));
            }
        } catch (IOException e) {
            // the client closed the link
        } finally {
            StandInWorld.leave(this);
            server.leave(this);
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private void handle(byte command, DataInputStream in) throws IOException {
        switch (command) {
            case HELLO:
                send(HELLO, message().writeUTF("Welcome to the stand-in server."));
                break;
            case LOGIN: {
                String name = in.readUTF();
                String password = in.readUTF();
                account = server.login(name, password, in.readByte());
                if (account == null) {
                    send(LOGIN, message().writeByte(1).writeUTF("Wrong name or password"));
                } else {
                    send(LOGIN, message().writeByte(0).writeUTF(account.name));
                    sendCharacters();
                }
                break;
            }
            case REGISTER: {
                String error = server.register(in.readUTF(), in.readUTF());
                send(REGISTER, message().writeByte(error == null ? 0 : 1)
                        .writeUTF(error == null ? "Account created, you can log in now" : error));
                break;
            }
            case TABLE:
                sendTable(in.readByte());
                break;
            case CHARACTER_OP: {
                byte op = in.readByte();
                short id = in.readShort();
                if (account != null) {
                    synchronized (server) {
                        StandInServer.Hero target = find(id);
                        if (target != null && op == 0) {
                            account.heroes.remove(target);
                        } else if (target != null && op == 1) {
                            target.stance = 0;
                        }
                    }
                    sendCharacters();
                }
                break;
            }
            case CHARACTER_PICK: {
                short first = in.readShort();
                if (account != null) {
                    synchronized (server) {
                        hero = find(first);
                    }
                }
                break;
            }
            case CHARACTER_STEP:
                if (in.readByte() == 3 && account != null) {
                    enterWorld();
                }
                break;
            case CHARACTER_NEW: {
                // the list has three places
                String name = in.readUTF();
                if (account != null) {
                    synchronized (server) {
                        if (account.heroes.size() < 3) {
                            account.heroes.add(new StandInServer.Hero(server.nextHeroId++, name));
                        }
                    }
                    sendCharacters();
                }
                break;
            }
            default:
                // the other requests by area; those the stand-in does not serve get no answer
                if (!StandInWorld.handle(this, command, in) && !StandInChat.handle(this, command, in)
                        && !StandInItems.handle(this, command, in) && !StandInUpgrade.handle(this, command, in)
                        && !StandInSocial.handle(this, command, in)) {
                    StandInEvents.handle(this, command, in);
                }
                break;
        }
    }

    private StandInServer.Hero find(short id) {
        for (StandInServer.Hero each : account.heroes) {
            if (each.id == id) {
                return each;
            }
        }
        return null;
    }

    // tables 4 phrases, 11 item attributes, 13 item templates, 17 server time,
    // 19 upgrade recipes, 26 character-part data: all empty here but the phrases (StandInChat),
    // the attributes (StandInUpgrade), the item templates (StandInItems) and the time
    private void sendTable(byte table) throws IOException {
        Message data = message().writeByte(table);
        switch (table) {
            case 4:
                data.writeShort(StandInChat.PHRASES.length);
                for (String phrase : StandInChat.PHRASES) {
                    data.writeUTF(phrase);
                }
                break;
            case 13:
                StandInItems.writeItems(data, StandInItems.templates());
                break;
            case 11:
                StandInUpgrade.writeAttributes(data);
                break;
            case 17:
                data.writeLong(System.currentTimeMillis());
                break;
            case 19:
                data.writeByte(0).writeByte(0).writeByte(0);
                break;
            case 26:
                data.writeShort(0).writeInt(0);
                break;
            default:
                return;
        }
        send(TABLE, data);
    }

    private void sendCharacters() throws IOException {
        Message data = message();
        synchronized (server) {
            data.writeByte(account.heroes.size());
            for (StandInServer.Hero each : account.heroes) {
                writeHero(data, each);
                data.writeByte(each.stance).writeInt(each.stanceSeconds);
            }
        }
        send(CHARACTERS, data);
    }

    // the picked character enters map 1 (30 x 20 tiles of 24 pixels) with the players already there
    private void enterWorld() throws IOException {
        Message data = message();
        synchronized (server) {
            if (hero == null || !account.heroes.contains(hero)) {
                hero = account.heroes.isEmpty() ? null : account.heroes.get(0);
            }
            if (hero == null) {
                send(MESSAGE, message().writeUTF("No character to play"));
                return;
            }
            data.writeShort(1).writeShort(30).writeShort(20).writeByte(0).writeByte(24);
            writeHero(data, hero);
            StandInWorld.writePlayers(data.writeInt(account.gold), this).writeByte(0);
            writeBag(data);
        }
        inWorld = true;
        send(WORLD, data);
        StandInUpgrade.enter(this);
    }

    private static void writeHero(Message data, StandInServer.Hero hero) {
        data.writeShort(hero.id).writeUTF(hero.name).writeByte(hero.job).writeShort(hero.level);
        for (short part : hero.parts) {
            data.writeShort(part);
        }
        data.writeShort(hero.x).writeShort(hero.y).writeInt(hero.hp).writeInt(hero.maxHp).writeInt(hero.mp)
                .writeInt(hero.maxMp);
    }

    private void writeBag(Message data) {
        StandInItems.writeItems(data, account.bag);
    }

    synchronized void send(byte command, Message data) throws IOException {
        byte[] payload = data.bytes.toByteArray();
        out.writeByte(command);
        out.writeShort(payload.length);
        out.write(payload);
        out.flush();
    }

    static Message message() {
        return new Message();
    }

    // a payload under construction; writes go to memory and cannot fail
    static final class Message {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream data = new DataOutputStream(bytes);

        Message writeByte(int value) {
            try {
                data.writeByte(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Message writeShort(int value) {
            try {
                data.writeShort(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Message writeInt(int value) {
            try {
                data.writeInt(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Message writeLong(long value) {
            try {
                data.writeLong(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Message writeUTF(String value) {
            try {
                data.writeUTF(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Message write(Message other) {
            try {
                other.bytes.writeTo(data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }
}
