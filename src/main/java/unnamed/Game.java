package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * The game's canvas and its global state: current screen and dialogs, input, clocks,
 * layout values and settings. Screen2.run drives update() and paint() each tick.
 */
public final class Game extends Screen2 {
    public static GameMap map = new GameMap();
    public static int tick;
    public static long nowMs;

    public final Painter2 painter = new Painter2();

    public Game() {
        super();
    }

    protected void update() {
        tick++;
        nowMs = System.currentTimeMillis();
    }

    protected void paint(Graphics g) {
        painter.graphics = g;
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    protected void onPointerDragged(int x, int y) {
    }

    protected void onPointerPressed(int x, int y) {
    }

    protected void onPointerReleased(int x, int y) {
    }
}
