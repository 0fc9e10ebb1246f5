package unnamed;

/*
 * Stat and reward icons by icon id (the icon table, ids from 9000), centred on (x, y).
 */
public final class StatIcons {

    public static void draw(Painter2 g, int iconId, int x, int y) {
        SpanInfo icon = ItemLookup.find((short) iconId, ItemLookup.iconTable, (short) 9000);
        if (icon.source != null) {
            g.drawImage(icon.source, x, y, 3);
        }
    }
}
