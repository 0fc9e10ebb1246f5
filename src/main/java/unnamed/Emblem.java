package unnamed;

/*
 * Clan emblems and gem icons by emblem id (jar images /emblem/<id>.png, cached), and the
 * shared text cache of item descriptions.
 */
public final class Emblem {
    // item description texts by text id (GameItem)
    public static ObjectMap cache = new ObjectMap();
    private static ObjectMap emblems = new ObjectMap();

    public static SpanInfo get(int id) {
        return ItemLookup.find(id, emblems, "/emblem/", id);
    }
}
