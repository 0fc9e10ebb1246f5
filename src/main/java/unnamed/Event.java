package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * One network message: a command byte and its payload. An outgoing message is built with
 * the write methods; an incoming one is read through `in`. On the wire it is framed as
 * command byte, 2-byte payload length, payload (see Client.dispatch).
 */
public final class Event {
    public final byte command;
    private ByteArrayOutputStream buffer;
    private DataOutputStream out;
    private byte[] data;
    public DataInputStream in;

    public Event(byte command) {
        this.command = command;
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
    }

    public Event(byte command, byte[] data) {
        this.command = command;
        this.data = data;
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final byte[] getData() {
        return data != null ? data : buffer.toByteArray();
    }

    // the write methods go to a byte array, which cannot fail; they return this for chaining
    public final Event writeByte(int value) {
        try {
            out.writeByte(value);
        } catch (IOException e) {
        }
        return this;
    }

    public final Event writeShort(int value) {
        try {
            out.writeShort(value);
        } catch (IOException e) {
        }
        return this;
    }

    public final Event writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
        }
        return this;
    }

    public final Event writeUTF(String value) {
        try {
            out.writeUTF(value == null ? "" : value);
        } catch (IOException e) {
        }
        return this;
    }
}
