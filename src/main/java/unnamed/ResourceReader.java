package unnamed;

/*
 * Keeps the character-part table that arrives with the version data (CacheUtil.loadVerdata)
 * for the part lookups.
 */
public final class ResourceReader {
    public static byte[] data;

    public static void read(byte[] payload) {
        if (payload != null) {
            data = payload;
        }
    }
}
