package unnamed;

/*
 * A list entry shown in a panel of width w with its top-left corner at (x, y): the name on
 * top and, for an entry that stands for a creature, that creature standing below it.
 */
public final class ItemRenderer {

    public static void drawItem(Painter2 g, Item2 item, int x, int y, int w) {
        if (item == null) {
            return;
        }
        int centerX = x + w / 2;
        if (item.name != null) {
            HudRenderer.drawStyledText(g, item.name, centerX, y + 6, 2, (byte) 0);
        }
        if (item.owner != null) {
            item.owner.drawPreview(g, centerX, y + w - 10, true);
        }
    }
}
