package unnamed;

/*
 * The detail part of a list entry (Item2.info): name, description and the wrapped lines
 * drawn in a detail box, plus its state and value.
 */
public final class ItemInfo {
    public String name = "";
    public String description = "";
    public String[] lines = new String[0];
    public short iconId = -1;
    public int state;
    public int value;
    public boolean selected;
    private int tick;

    public final void update() {
        this.tick++;
    }

    // icon and text lines from (x, y), inside a box 32 px high
    public final void draw(Painter2 painter, int x, int y) {
        int textX = x + 4;
        SpanInfo icon = this.iconId >= 0 ? Emblem.get(this.iconId) : null;
        if (icon != null && icon.source != null) {
            painter.drawImage(icon.source, x + 16, y + 16, 3);
            textX = x + 34;
        }
        for (int i = 0; i < this.lines.length; i++) {
            Font.textFont.drawString(painter, this.lines[i], textX, y + 2 + i * Game.lineHeight, 0);
        }
    }

    // the lines only; a selected entry blinks its first line
    public final void drawDetails(Painter2 painter, int x, int y, boolean selected) {
        for (int i = 0; i < this.lines.length; i++) {
            if (i == 0 && selected && this.tick % 10 > 6) {
                continue;
            }
            Font.textFont.drawString(painter, this.lines[i], x, y + i * Game.lineHeight, 0);
        }
    }
}
