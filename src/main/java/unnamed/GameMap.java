package unnamed;

/*
 * The current map: its size in tiles.
 */
public final class GameMap {
    public int widthTiles;
    public int heightTiles;
}
