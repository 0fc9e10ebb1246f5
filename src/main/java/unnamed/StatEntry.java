/*
 * A character stat with its points (GameState.statEntries, StatUpgradePanel): name, level, bonus
 * and the item attributes it gives; the HUD's bonus row (GameHud.bonusItems) shows the same
 * entries as an icon with a count in a colour.
 */
package unnamed;

public final class StatEntry {
    public String name = "";
    public int level;
    public int bonus;
    public ItemSpec[] effects = new ItemSpec[0];
    public int count;
    /** Colour index of the count (HudRenderer.fontForIndex). */
    public byte color;
    /** Icon of the stat (StatIcons). */
    public int iconId;

    /** Draws the stat icon in a size x size cell whose left edge is x, centred on y + offsetY. */
    public void draw(Painter2 g, int x, int y, int size, int offsetY) {
        StatIcons.draw(g, iconId, x + size / 2, y + offsetY);
    }
}
