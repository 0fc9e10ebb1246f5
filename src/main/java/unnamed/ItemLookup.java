package unnamed;

/*
 * Numbered images (item icons, gear parts, effect sheets...) cached per table. An image is
 * found by its id inside the table's number range: image number = base + id, read once from
 * the jar as /img/<number>.png. Each table is an ObjectMap from String.valueOf(id) to the
 * SpanInfo of that id; SpanInfo.source stays null while the image is not there, and callers
 * then draw their "loading" frame instead. Data that arrives later can be stored with
 * table.put(String.valueOf(id), new SpanInfo(image)).
 */
public final class ItemLookup {
    public static ObjectMap mainTable = new ObjectMap();
    public static ObjectMap altTable = new ObjectMap();
    public static ObjectMap itemTable = new ObjectMap();
    public static ObjectMap iconTable = new ObjectMap();
    public static ObjectMap iconSheet = new ObjectMap();
    public static ObjectMap panelSheet = new ObjectMap();
    public static ObjectMap weaponSheet = new ObjectMap();
    public static ObjectMap shieldSheet = new ObjectMap();
    public static ObjectMap helmetSheet = new ObjectMap();
    public static ObjectMap bootsSheet = new ObjectMap();
    public static ObjectMap ringSheet = new ObjectMap();
    public static ObjectMap pendantSheet = new ObjectMap();
    public static ObjectMap cardSheet = new ObjectMap();
    public static ObjectMap slotCategory = new ObjectMap();
    public static ObjectMap partyCategory = new ObjectMap();
    public static ObjectMap effectTable = new ObjectMap();
    public static ObjectMap partTable = new ObjectMap();
    public static ObjectMap fallbackSprites = new ObjectMap();
    // layers of the boats (PartPainter.drawPart)
    public static ObjectMap boatTable = new ObjectMap();

    public static SpanInfo find(short id, ObjectMap table, short base) {
        return find(id, table, "/img/", base + id);
    }

    // the entry of id in table; a new entry reads folder + number + ".png" from the jar
    static SpanInfo find(int id, ObjectMap table, String folder, int number) {
        String key = String.valueOf(id);
        SpanInfo info = (SpanInfo) table.get(key);
        if (info == null) {
            ResourceLoader image = ResourceLoader.loadIfPresent(folder + number + ".png");
            info = image == null ? new SpanInfo() : new SpanInfo(image);
            table.put(key, info);
        }
        return info;
    }
}
