/*
 * Keeps a shared cache of entries keyed by the decimal string of an id, and loads a version-tagged
 * data block from a stream. getCachedEntry returns or creates an entry and stamps its last use in
 * seconds. While the entry's data is still null, it asks the connection for it again every 200
 * lookups. purgeStaleEntries later drops entries whose stamp is more than 240 seconds old.
 * loadVerdata reads a short version and an int length, then hands the payload to ResourceReader,
 * and records the version only when that read succeeds.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class CacheUtil {

    public static ObjectMap entryCache = new ObjectMap();

    public static void loadVerdata(DataInputStream stream, int entryCount) {
        try {
            // The header order is fixed: a two-byte version followed by a four-byte payload
            // length.
            short version = stream.readShort();
            int dataLength = stream.readInt();

            try {
                byte[] payload = null;
                // With a length of zero or less, nothing is read and ResourceReader.read receives
                // null.
                if (dataLength > 0) {
                    payload = readPayload(stream, dataLength);
                }
                // readPayload stops at end of stream, so a short stream gives fewer bytes; e.g.
                // length 10000 with only 6000 available fails here and the version is not
                // recorded.
                if (dataLength > 0 && payload.length < dataLength) {
                    throw new IOException("truncated payload");
                }
                ResourceReader.read(payload);
            } catch (Exception e) {
                // Returning from inside the outer try still runs the finally block, so the stream
                // is closed on this path too.
                return;
            }

            // Reached only when the payload was fully read and parsed.
            Connection.verdataVersion = version;
            MenuController.applyVerdata(version, "VerdataCharPart");
        } catch (Exception e) {
        } finally {
            try {
                // Closes the stream on every path; close errors are ignored.
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    // reads up to length bytes, growing the buffer only as data actually arrives
    private static byte[] readPayload(DataInputStream in, int length) throws IOException {
        // The buffer is capped at 4096 bytes; e.g. length 10000 is read as 4096, 4096 and 1808
        // bytes.
        byte[] chunk = new byte[Math.min(length, 4096)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0)
                break;
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    // returns a cached data entry by id, or creates a new one and requests its data
    public static CacheEntry getCachedEntry(int entryId) {
        CacheEntry entry;
        // An id of 7 is stored under the key "7".
        if ((entry = (CacheEntry) entryCache.get(String.valueOf(entryId))) == null) {
            entry = new CacheEntry();
            entryCache.put(String.valueOf(entryId), entry);
            // The id is narrowed to a short, so values outside the short range wrap.
            Connection.getInstance().requestEntry((short) entryId);
        }
        // Seconds, matching the 240-second test in purgeStaleEntries.
        entry.lastUsed = Game.nowMs / 1000L;
        if (entry.data == null) {
            // still loading -- request again every 200 lookups
            entry.idleTicks++;
            if (entry.idleTicks >= 200) {
                Connection.getInstance().requestEntry((short) entryId);
                entry.idleTicks = 0;
            }
        }
        return entry;
    }

    // removes cache entries that haven't been used in the last 240 seconds
    public static void purgeStaleEntries(ObjectMap cache, int groupId) {
        ObjectList stale = new ObjectList();
        // Keys are gathered first and removed afterwards, so the map is not changed while it is
        // being enumerated.
        Enumeration keys = cache.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            CacheEntry entry = (CacheEntry) cache.get(key);
            // An entry last used at second 1000 is removed at second 1241 (241 > 240) but kept at
            // second 1240.
            if (Game.nowMs / 1000L - entry.lastUsed > 240) {
                stale.add(key);
            }
        }
        for (int i = 0; i < stale.size(); i++) {
            cache.remove((String) stale.get(i));
        }
    }
}
