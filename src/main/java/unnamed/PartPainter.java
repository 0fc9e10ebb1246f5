package unnamed;

/*
 * Draws gear-part images: draw takes a part image by id (the part table, ids from 10000, the
 * same images Creature reads for its effects); drawPart draws one layer of a boat.
 */
public final class PartPainter {
    // boat layers: image number = BOAT_BASE + slot * 100 + partId
    private static final short BOAT_BASE = 26000;

    public static void draw(Painter2 g, int imageId, int x, int y, int transform, int anchor) {
        SpanInfo part = ItemLookup.find((short) imageId, ItemLookup.partTable, (short) 10000);
        if (part.source != null) {
            g.drawRegion(part.source, 0, 0, ResourceLoader.widthOf(part.source.bitmap),
                    ResourceLoader.heightOf(part.source.bitmap), transform, x, y, anchor);
        }
    }

    // one layer of a boat (slot 0 back, 1 and 2 hull, 3 front; 100 + style: the style frame),
    // all layers anchored at the boat's bottom centre, lifted by lift, mirrored when direction is 2
    public static void drawPart(Painter2 g, short partId, int slot, int x, int y, int lift, int direction) {
        SpanInfo layer = ItemLookup.find((short) (slot * 100 + partId), ItemLookup.boatTable, BOAT_BASE);
        if (layer.source != null) {
            g.drawRegion(layer.source, 0, 0, ResourceLoader.widthOf(layer.source.bitmap),
                    ResourceLoader.heightOf(layer.source.bitmap), direction == 2 ? 2 : 0, x,
                    y + Boat.hullOffsetY - lift, 33);
        }
    }
}
