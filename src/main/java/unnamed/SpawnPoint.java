package unnamed;

/*
 * The position the server last reported for a creature.
 */
public final class SpawnPoint {
    public short id;
    public byte kind;
    public int x;
    public int y;

    public SpawnPoint(short id, byte kind, int x, int y) {
        this.id = id;
        this.kind = kind;
        this.x = x;
        this.y = y;
    }
}
