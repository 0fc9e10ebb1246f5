package unnamed;

/*
 * An item lying on the map; tapping it near the player sends a pick-up request.
 */
public final class Drop {
    public short itemId;
    public int x;
    public int y;

    public Drop(short itemId, int x, int y) {
        this.itemId = itemId;
        this.x = x;
        this.y = y;
    }
}
