/*
 * Base of the timed visual effects (AnimationEffect, FloatText, SpecialEffect, ScreenEffect):
 * position, aim point, velocity, timers, sprite sheets and the layer an effect is drawn on,
 * plus the shared helpers for aiming, path units, orbiting and directional sprites.
 */
package unnamed;

public class Effect {
    // identity
    public short effectId;
    public byte facing;
    public Creature owner;
    public Creature anchor;
    public Creature host;
    public boolean finished;
    /** -1 = drawn behind its holder, 0 = in front. */
    public int layer;

    // geometry
    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    public int originX;
    public int originY;
    public int velocityX;
    public int velocityY;
    /** Speed of a launch, gravity or radius, depending on the effect. */
    public int speed;
    public int direction;

    // timing and animation
    /** Tick counter; -1 once finished. */
    public int elapsed;
    public int duration;
    /** Ticks per animation frame. */
    public int frameStep = 1;
    public int subState;
    public int phase;
    public int frameSlot;
    public long startTick;
    public int waitMs;

    // drawing
    public SpriteSheet sheetMain;
    public SpriteSheet sheetTop;
    public SpriteSheet sheetBottom;
    public SpriteSheet sheetExtra;
    public int sheetRow;
    public int[] layout;
    public byte paletteIndex;

    // orbit state and less used values
    public int orbitAngle;
    public int unitScale;
    public int height;
    public int orbitDx;
    public int orbitDy;
    public int variation;
    public int randomAngle;
    public int speedFactor;

    public Effect() {
    }

    /** Advances the effect by one tick. */
    public void update() {
        elapsed++;
        if (duration > 0 && elapsed >= duration) {
            finished = true;
        }
    }

    public void paint(Painter2 g) {
    }

    /** Paints the effect shifted by (ox, oy). */
    public void paintAt(Painter2 g, int ox, int oy) {
        g.translate(ox, oy);
        paint(g);
        g.translate(-ox, -oy);
    }

    public void deactivate() {
        finished = true;
    }

    /**
     * Launches towards (dx, dy) at the current speed. Without a unit the effect itself gets the
     * velocity and a duration of as many ticks as the flight takes; a given unit gets that flight
     * from the current position instead and is returned.
     */
    public Unit launchAt(int dx, int dy, Unit u) {
        int ticks = flightTicks(dx, dy);
        if (u == null) {
            velocityX = dx / ticks;
            velocityY = dy / ticks;
            duration = ticks;
            return null;
        }
        u.x = posX;
        u.y = posY;
        u.velX = dx / ticks;
        u.velY = dy / ticks;
        u.lifetime = ticks;
        u.age = 0;
        u.endX = posX + dx;
        u.endY = posY + dy;
        return u;
    }

    /** Ticks a flight by (dx, dy) takes at the current speed, at least one. */
    private int flightTicks(int dx, int dy) {
        int ticks = MathUtil.sqrt(dx * dx + dy * dy) / (speed > 0 ? speed : 1);
        return ticks < 1 ? 1 : ticks;
    }

    /**
     * Fills a path unit that starts at (x0, y0), travels by (dx, dy) at the current speed and
     * ends at (x1, y1).
     */
    public Unit buildPath(int dx, int dy, Unit u, int x0, int y0, int x1, int y1) {
        int ticks = flightTicks(dx, dy);
        u.x = x0;
        u.y = y0;
        u.velX = dx / ticks;
        u.velY = dy / ticks;
        u.lifetime = ticks;
        u.age = 0;
        u.endX = x1;
        u.endY = y1;
        return u;
    }

    /** Maps an angle in degrees to one of eight direction indices, 0 = right, clockwise. */
    public int directionFromAngle(int angle) {
        angle = MathUtil.normalizeAngle(angle);
        return ((angle + 22) / 45) % 8;
    }

    /** Attaches the effect to a creature on arrival: it stops and keeps the creature as anchor. */
    public void attachTo(int mode, Creature c) {
        if (c == null) {
            return;
        }
        anchor = c;
        velocityX = 0;
        velocityY = 0;
    }

    /** Circles a creature by one step, using orbitAngle, unitScale and height. */
    public void orbitTarget(Creature c, int mode) {
        if (c == null) {
            return;
        }
        int step = frameStep > 0 ? frameStep : 1;
        orbitAngle = MathUtil.normalizeAngle(orbitAngle + (mode == 0 ? 5 * step : -5 * step));
        orbitDx = unitScale * MathUtil.cos(orbitAngle) >> 10;
        orbitDy = unitScale * MathUtil.sin(orbitAngle) >> 10;
        posX = c.x + orbitDx / 100;
        posY = c.y - c.hitHeight / 2 - height + orbitDy / 200;
    }

    /** Draws cell index of a sheet centred on (x, y). */
    public void drawSprite(Painter2 g, SpriteSheet sheet, int index, int x, int y) {
        if (sheet == null || index < 0 || sheet.frameCount <= 0) {
            return;
        }
        sheet.drawFrame(index % sheet.frameCount, x, y, 0, 3, g);
    }

    /** Moves the effect to the middle of the creature it belongs to. */
    public void syncPosition() {
        Creature c = anchor != null ? anchor : owner;
        if (c == null) {
            return;
        }
        posX = c.x;
        posY = c.y - c.hitHeight / 2;
    }

    /** Records the current position as the origin of the layout. */
    public void buildLayout() {
        originX = posX;
        originY = posY;
    }
}
