package unnamed;

/*
 * The enhancement level or badge number of an icon: "+value" in the bottom-right corner of
 * an icon of the given size centred on (x, y), in colour index style of
 * HudRenderer.fontForIndex, with a shadow when shaded is set.
 */
public final class LevelRenderer {

    public LevelRenderer() {
    }

    public final void draw(int x, int y, int value, int size, Painter2 g, int style, boolean shaded) {
        if (value <= 0) {
            return;
        }
        String text = "+" + value;
        int right = x + size / 2;
        int top = y + size / 2 - Font.plain.height;
        if (shaded) {
            HudRenderer.drawStyledText(g, text, right, top, 1, (byte) style);
        } else {
            HudRenderer.fontForIndex(style).drawString(g, text, right, top, 1);
        }
    }
}
