package unnamed;

/*
 * A one-line text that does not fit its width slides sideways (a marquee): it waits at the
 * start, runs to its end, waits again and starts over. offset is the shift to subtract
 * from the x of the text; scrolling is false while the text fits.
 */
public final class TextScroller {
    private static final int PAUSE = 20;
    public int width;
    public int offset;
    public boolean scrolling;
    private int overflow;
    private int wait;

    public TextScroller(int width) {
        this.width = width;
    }

    public final void setText(String text, Font font) {
        this.offset = 0;
        this.wait = PAUSE;
        this.overflow = font == null || text == null ? 0 : font.stringWidth(text) - this.width + 2;
        this.scrolling = this.overflow > 0;
    }

    public final void update() {
        if (!this.scrolling) {
            return;
        }
        if (this.wait > 0) {
            this.wait--;
            return;
        }
        if (this.offset < this.overflow) {
            this.offset++;
            if (this.offset >= this.overflow) {
                this.wait = PAUSE;
            }
        } else {
            this.offset = 0;
            this.wait = PAUSE;
        }
    }
}
