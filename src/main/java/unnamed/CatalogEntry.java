package unnamed;

/*
 * Catalog data of one monster type, filled by the server's answer to requestEntry(1, id).
 */
public final class CatalogEntry {
    public int id;
    public boolean loaded;
    public byte kind;
    public long loadedAt;
    public String name = "";
    public int level;
    public int maxHp;
    public int speed = 3;
    public int sightRange = 96;
    public int followRange = 32;
    public int chaseDelay = 40;
    public int respawnSeconds = 10;
    public short[] parts;

    public CatalogEntry(int id) {
        this.id = id;
    }
}
