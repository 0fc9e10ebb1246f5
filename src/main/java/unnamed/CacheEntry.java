package unnamed;

/*
 * One entry of CacheUtil's data cache: the data once it has arrived, when it was last used
 * (seconds) and how many lookups found it still missing.
 */
public final class CacheEntry {
    public long lastUsed;
    public Object data;
    public int idleTicks;
}
