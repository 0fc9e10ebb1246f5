package unnamed;

/*
 * A small hop for HUD icons that want attention: offset goes up and back down once every
 * 40 ticks while update() is called.
 */
public final class Slider {
    private static final int[] HOP = { 0, -2, -4, -5, -6, -6, -5, -4, -2, 0 };
    public int offset;
    private int phase;

    public final void update() {
        this.phase = (this.phase + 1) % 40;
        this.offset = this.phase < HOP.length ? HOP[this.phase] : 0;
    }
}
