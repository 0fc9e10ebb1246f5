/*
 * Wraps an inventory entry as a GameItem built with fixed base values, sort key 2 and lock level
 * 1, and adds a stack count to the base drawing and an icon lookup.
 */
package unnamed;

public final class ItemSlot extends GameItem {

    public ItemSlot(byte slotType, short itemId, String label) {
        super((byte) 5, itemId, itemId, label, (byte) 0);
        this.sortKey = 2;
        // A non-zero lock level makes TradeScreen.drawSlotOverlay draw the settings icon over this
        // item.
        this.lockLevel = 1;
        this.label = label;
    }

    public final void addTextEntry(String text, byte colorMode, byte imageIndex) {
        infoList.add(new MenuItem(-1, 0, text, colorMode, imageIndex));
    }

    public final void drawItem(Painter2 painter, int x, int y, int width) {
        super.drawItem(painter, x, y, width);
        drawStackCount(painter, x, y, width);
    }

    public final SpanInfo getIcon() {
        SpanInfo icon = null;
        try {
            // Any exception from the lookup is printed and null is returned, so callers must
            // handle a missing icon.
            icon = ItemLookup.find(variant, ResourceLoader.defaultId, (short) 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return icon;
    }
}
