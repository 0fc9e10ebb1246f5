/*
 * Keeps a speech bubble's content and sizes its box from it. setText and setTextId fill wrapped
 * lines, while showIcon clears them for an icon with an optional number, and iconId >= 0 selects
 * that form in draw. The owner sets the anchor with setPosition, calls isDone each frame to count
 * a timed bubble down, and calls draw to paint the box above the anchor with a tail pointing down
 * to it.
 */
package unnamed;

/*
 * A speech bubble over a creature: wrapped text (or an icon with a value) in a box that
 * points at (x, y) and goes away after its lifetime.
 */
public final class MessageBubble {
    private static final int LIFETIME = 90;
    private static final int MAX_WIDTH = 110;

    public int boxWidth;
    private int boxHeight;
    private String[] lines = new String[0];
    private int x;
    private int y;
    private int timer;
    private boolean timed;
    private short iconId = -1;
    private byte iconType;
    private short iconValue;

    public final void setText(String text, boolean timed) {
        this.iconId = -1;
        // Wrapping 8 px short of MAX_WIDTH plus a 10 px margin keeps the box near 110 px; a full
        // 102 px line gives a 112 px box.
        this.lines = Font.small.wrap(text, MAX_WIDTH - 8);
        int widest = 0;
        for (int i = 0; i < this.lines.length; i++) {
            int w = Font.small.stringWidth(this.lines[i]);
            if (w > widest) {
                widest = w;
            }
        }
        this.boxWidth = widest + 10;
        this.boxHeight = this.lines.length * Game.lineHeight + 6;
        // An untimed bubble is never counted down; a timed bubble of 20 characters lasts 90 + 40 =
        // 130 isDone calls.
        this.timed = timed;
        // longer texts stay longer
        this.timer = LIFETIME + text.length() * 2;
    }

    // one of the server's phrases
    public final void setTextId(short textId) {
        String text = Connection.phraseAt(textId);
        this.setText(text != null ? text : "", true);
    }

    public final void showIcon(short iconId, byte iconType, short iconValue) {
        this.lines = new String[0];
        this.iconId = iconId;
        this.iconType = iconType;
        this.iconValue = iconValue;
        // The wider box leaves room for the value drawn at left + 28.
        this.boxWidth = iconValue > 0 ? 44 : 28;
        this.boxHeight = 26;
        this.timed = true;
        this.timer = LIFETIME;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // counts the lifetime down; true once the bubble should go
    public final boolean isDone() {
        if (!this.timed) {
            return false;
        }
        // A timer of 1 reports done on this call.
        return --this.timer <= 0;
    }

    public final void draw(Painter2 painter) {
        int left = this.x - this.boxWidth / 2;
        // The box ends 4 px above the anchor, a gap the two 2 px tail strips fill exactly.
        int top = this.y - this.boxHeight - 4;
        painter.setColor(0x5A2800);
        // Filled one pixel larger all round, the dark shape shows as a border around the light
        // box.
        painter.fillRoundRect(left - 1, top - 1, this.boxWidth + 2, this.boxHeight + 2, 6, 6);
        painter.setColor(0xFFF6D8);
        painter.fillRoundRect(left, top, this.boxWidth, this.boxHeight, 6, 6);
        painter.fillRect(this.x - 2, top + this.boxHeight, 5, 2);
        painter.fillRect(this.x - 1, top + this.boxHeight + 2, 3, 2);
        if (this.iconId >= 0) {
            SpanInfo icon = Emblem.get(this.iconId);
            if (icon != null && icon.source != null) {
                painter.drawImage(icon.source, left + 14, top + this.boxHeight / 2, 3);
            }
            if (this.iconValue > 0) {
                Font.small.drawString(painter, String.valueOf(this.iconValue), left + 28, top + 6, 0);
            }
            return;
        }
        for (int i = 0; i < this.lines.length; i++) {
            Font.small.drawString(painter, this.lines[i], this.x, top + 3 + i * Game.lineHeight, 2);
        }
    }
}
