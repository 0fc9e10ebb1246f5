package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/*
 * The socket transport below Connection. connect() opens the link in a LoadTask thread;
 * then this object runs as the reader thread (run) and an OutgoingQueuePump sends the
 * queued events once the server has acknowledged the connection (flushing).
 * Every message is framed as command byte, 2-byte length, payload.
 */
public final class Client implements Runnable {
    private static Client instance;
    static boolean cancelled;
    static Connection handler;
    boolean busy;
    boolean connecting;
    int sessionKey;
    Thread updater;
    long startTime;
    volatile boolean running;
    volatile boolean flushing;
    // events waiting to be sent; requests made before the link is up wait here
    final Vector queue = new Vector();
    LoadRequest link;

    public static Client getInstance() {
        if (instance == null) {
            instance = new Client();
        }
        return instance;
    }

    // starts a connection attempt unless one is open or under way
    public final synchronized void connect(String host, int port) {
        if (busy || running) {
            return;
        }
        if (updater != null && updater.isAlive()) {
            try {
                updater.join(500L);
            } catch (InterruptedException e) {
            }
        }
        busy = true;
        new Thread(new LoadTask(this, host, port)).start();
    }

    public final void send(Event event) {
        queue.addElement(event);
    }

    // the link is open or being opened
    public final boolean isConnected() {
        return running || busy;
    }

    // the link is open and the server has acknowledged it
    public final boolean isOnline() {
        return running && flushing;
    }

    // closes the link on the player's request: no failure is reported, queued events are dropped
    public final void close() {
        cancelled = true;
        disconnect();
        queue.removeAllElements();
    }

    public final synchronized void disconnect() {
        running = false;
        flushing = false;
        connecting = false;
        busy = false;
        Painter.pendingLogin = false;
        if (link != null) {
            link.close();
            link = null;
        }
    }

    // writes one framed event to the link
    static void dispatch(Client client, Event event) throws IOException {
        LoadRequest current = client.link;
        if (current == null) {
            throw new IOException("not connected");
        }
        byte[] data = event.getData();
        DataOutputStream out = current.out;
        synchronized (out) {
            out.writeByte(event.command);
            out.writeShort(data.length);
            out.write(data);
            out.flush();
        }
    }

    // the reader thread: hands each incoming message to the handler until the link closes
    public final void run() {
        LoadRequest current = link;
        int key = sessionKey;
        try {
            DataInputStream in = current.in;
            while (running && key == sessionKey) {
                byte command = in.readByte();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                if (handler != null) {
                    try {
                        handler.onMessage(new Event(command, data));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            if (running && key == sessionKey && !cancelled) {
                disconnect();
                if (handler != null) {
                    handler.onFailure();
                }
            }
        }
    }
}
