package unnamed;

/*
 * The current map: its size in tiles and pixels and the tile grid. A tile value of 1 is a
 * wall, -1 is returned outside the map, other values are walkable ground kinds.
 */
public final class GameMap {
    public int widthTiles;
    public int heightTiles;
    public short mapId;
    // size in pixels
    public int width;
    public int mapHeight;
    private byte[] tiles;

    // sets the size in tiles once Config.tileSize is known; every tile starts as ground
    public void setSize(int widthTiles, int heightTiles) {
        this.widthTiles = widthTiles;
        this.heightTiles = heightTiles;
        this.width = widthTiles * Config.tileSize;
        this.mapHeight = heightTiles * Config.tileSize;
        this.tiles = new byte[widthTiles * heightTiles];
    }

    // tile value at a point in pixels
    public int tileAt(int x, int y) {
        if (x < 0 || y < 0 || Config.tileSize <= 0) {
            return -1;
        }
        return tile(x / Config.tileSize, y / Config.tileSize);
    }

    private int tile(int col, int row) {
        if (col < 0 || row < 0 || col >= widthTiles || row >= heightTiles) {
            return -1;
        }
        return tiles == null ? 0 : tiles[row * widthTiles + col];
    }

    private boolean walkable(int col, int row) {
        int t = tile(col, row);
        return t != 1 && t != -1;
    }

    // event and arena maps (ids from 988 up): no aura slots, heal slot and reward row
    public boolean isSpecialMap() {
        return mapId >= 988;
    }

    // no map loaded yet: creatures do not react to taps
    public boolean isBusy() {
        return widthTiles <= 0 || heightTiles <= 0;
    }

    // an NPC standing at (x, y) marks its tile and the one below with its two layer values
    public void placeLayer(short x, short y, byte layerA, byte layerB) {
        if (tiles == null || Config.tileSize <= 0) {
            return;
        }
        int col = x / Config.tileSize;
        int row = y / Config.tileSize;
        if (tile(col, row) != -1) {
            tiles[row * widthTiles + col] = layerA;
        }
        if (tile(col, row + 1) != -1) {
            tiles[(row + 1) * widthTiles + col] = layerB;
        }
    }

    /*
     * Breadth-first search over the tile grid, 8 directions, no corner cutting. Returns the
     * tiles (row * widthTiles + col) to walk from the creature's tile (toX, toY) to the goal
     * (fromX, fromY), the creature's own tile left out; null when there is no way within
     * maxSteps + 1 steps.
     */
    public short[] findPath(int fromX, int fromY, int toX, int toY, int maxSteps, Creature walker) {
        if (!walkable(fromX, fromY) || !walkable(toX, toY)) {
            return null;
        }
        int count = widthTiles * heightTiles;
        if (fromX == toX && fromY == toY) {
            return new short[0];
        }
        int[] parent = new int[count];
        int[] depth = new int[count];
        for (int i = 0; i < count; i++) {
            parent[i] = -2;
        }
        int[] queue = new int[count];
        int head = 0;
        int tail = 0;
        int goal = fromY * widthTiles + fromX;
        int start = toY * widthTiles + toX;
        // search from the goal, so following parents from the creature walks forward
        parent[goal] = -1;
        queue[tail++] = goal;
        while (head < tail) {
            int cur = queue[head++];
            if (cur == start) {
                break;
            }
            if (depth[cur] > maxSteps) {
                continue;
            }
            int col = cur % widthTiles;
            int row = cur / widthTiles;
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    if (dx == 0 && dy == 0) {
                        continue;
                    }
                    int c = col + dx;
                    int r = row + dy;
                    if (!walkable(c, r)) {
                        continue;
                    }
                    if (dx != 0 && dy != 0 && (!walkable(col + dx, row) || !walkable(col, row + dy))) {
                        continue;
                    }
                    int next = r * widthTiles + c;
                    if (parent[next] == -2) {
                        parent[next] = cur;
                        depth[next] = depth[cur] + 1;
                        queue[tail++] = next;
                    }
                }
            }
        }
        if (parent[start] == -2) {
            return null;
        }
        short[] path = new short[depth[start]];
        int at = parent[start];
        for (int i = 0; i < path.length; i++) {
            path[i] = (short) at;
            at = parent[at];
        }
        return path;
    }
}
