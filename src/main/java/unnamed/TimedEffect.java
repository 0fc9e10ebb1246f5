package unnamed;

/*
 * A timed status effect on a creature (stun, slow, shield, hidden body ...). Type 2 hides the body;
 * the others draw a mark over the head (front) or a ring under the feet (back) until the time is up.
 */
public final class TimedEffect {
    private static final int[] COLORS = {0xFFFF40, 0x40C0FF, 0xFF4040, 0x80FF80, 0xC080FF};
    public short effectId;
    public byte type;
    public byte intensity;
    public int duration;
    public int elapsed;
    public boolean done;

    public TimedEffect(short effectId, int duration) {
        this(effectId, duration, (byte) 0, (byte) 1);
    }

    public TimedEffect(short effectId, int duration, byte type, byte intensity) {
        this.effectId = effectId;
        this.duration = duration;
        this.type = type;
        this.intensity = intensity;
    }

    public final void update() {
        elapsed++;
        if (duration >= 0 && elapsed >= duration) {
            done = true;
        }
    }

    private int color() {
        return COLORS[(effectId & 0x7FFF) % COLORS.length];
    }

    // marks circling over the head
    public final void drawFront(Painter2 painter, int x, int y, int hitHeight) {
        if (done || type == 1 || type == 2) {
            return;
        }
        painter.setColor(color());
        int count = intensity < 1 ? 1 : intensity > 3 ? 3 : intensity;
        int top = y - hitHeight - 6;
        for (int i = 0; i < count; i++) {
            int angle = MathUtil.normalizeAngle(Game.tick * 12 + i * 360 / count);
            int dx = MathUtil.cos(angle) * 8 / 1000;
            int dy = MathUtil.sin(angle) * 3 / 1000;
            painter.fillRect(x + dx - 1, top + dy - 1, 3, 3);
        }
    }

    // a ring under the feet
    public final void drawBack(Painter2 painter, int x, int y, int hitHeight) {
        if (done || type != 1) {
            return;
        }
        painter.setColor(color());
        int grow = Game.tick / 3 % 4;
        painter.drawRect(x - 10 - grow, y - 3 - grow / 2, 20 + grow * 2, 6 + grow);
    }
}
