package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/*
 * The socket link of one connection attempt: the server's host and port, and once open()
 * has run, the socket and its two streams.
 */
final class LoadRequest {
    private static int opened = 0;
    private final String host;
    private final int port;
    private StreamConnection socket;
    private int number;
    DataInputStream in;
    DataOutputStream out;

    LoadRequest(String host, int port) {
        this.host = host;
        this.port = port;
    }

    // opens the socket; throws when the server cannot be reached
    final LoadRequest open() throws IOException {
        socket = (StreamConnection) Connector.open("socket://" + host + ":" + port);
        in = socket.openDataInputStream();
        out = socket.openDataOutputStream();
        number = ++opened;
        return this;
    }

    // the ordinal of this link among all links opened; it serves as the session key
    final int count() {
        return number;
    }

    final void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }
}
