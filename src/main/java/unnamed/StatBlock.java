package unnamed;

/*
 * A number shown as text, mostly a countdown in seconds that runs on the wall clock
 * (match clocks, item timers, timed dialogs); also the score and title of a match clock.
 */
public final class StatBlock {
    public int remaining;
    public int mode;
    public int scoreA;
    public int scoreB;
    public String title = "";
    private long endMs;

    public final void set(int seconds) {
        this.remaining = seconds;
        this.endMs = System.currentTimeMillis() + seconds * 1000L;
    }

    // counts down with the clock; stays at 0 once run out
    public final void tick() {
        if (this.remaining <= 0) {
            return;
        }
        long left = this.endMs - System.currentTimeMillis();
        this.remaining = left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    public final void clear() {
        this.remaining = 0;
        this.endMs = 0;
    }

    public final void draw(Painter2 painter, Font font, int x, int y, int anchor) {
        font.drawString(painter, format(this.remaining), x, y, anchor);
    }

    // seconds as "h:mm:ss", or "m:ss" under an hour
    public static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        seconds %= 60;
        StringBuffer out = new StringBuffer();
        if (hours > 0) {
            out.append(hours).append(':');
            if (minutes < 10) {
                out.append('0');
            }
        }
        out.append(minutes).append(':');
        if (seconds < 10) {
            out.append('0');
        }
        return out.append(seconds).toString();
    }
}
