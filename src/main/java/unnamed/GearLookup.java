package unnamed;

/*
 * Gear pieces by part id, filled from the character-part data the server sends
 * (key String.valueOf(partId)). find returns null for a part that is not known yet, and
 * creatures then draw nothing for that slot.
 */
public final class GearLookup {
    public static ObjectMap sets = new ObjectMap();

    public static GearSet find(short partId) {
        return (GearSet) sets.get(String.valueOf(partId));
    }
}
