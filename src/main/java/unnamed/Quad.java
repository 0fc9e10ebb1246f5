/*
 * A ray of a burst effect: a line from (x1, y1) to (x2, y2) kept at 1000 times pixel scale,
 * moved each tick by its travel vector.
 */
package unnamed;

public final class Quad {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int travelX;
    public int travelY;
    /** Drawn a second time one pixel to the right. */
    public boolean doubled;
    /** Colour entry, or for colour mode 10 which sheet draws the ray. */
    public int colorIndex;
    /** Animation counter for rays drawn as sprites. */
    public int tile;

    public Quad() {
    }

    public void set(int ax, int ay, int bx, int by, int tx, int ty, boolean flip) {
        x1 = ax;
        y1 = ay;
        x2 = bx;
        y2 = by;
        travelX = tx;
        travelY = ty;
        doubled = flip;
    }

    public void update() {
        x1 += travelX;
        y1 += travelY;
        x2 += travelX;
        y2 += travelY;
        tile++;
    }
}
