package unnamed;

/*
 * One reward or option of OptionDialog and SelectionPanel: label, count, type (3 gold,
 * 99 mail), icon code, text style (tier) and its current y offset when it floats up.
 */
public final class MenuItem2 {
    public String label = "";
    public int count;
    public byte type;
    public short code = -1;
    public int tier;
    public int y;

    // the icon of the entry centred on (x, y)
    public final void drawIcon(Painter2 painter, int x, int y) {
        SpanInfo icon = this.code >= 0 ? Emblem.get(this.code) : null;
        if (icon == null || icon.source == null) {
            return;
        }
        if (icon.cellCount == -1) {
            icon.refresh();
        }
        if (icon.cellCount <= 1) {
            painter.drawImage(icon.source, x, y, 3);
        } else {
            painter.drawRegion(icon.source, 0, 0, icon.cellSize, icon.cellSize, 0, x, y, 3);
        }
    }
}
