package unnamed;

/*
 * The enhance level the item tooltip of the bag and shop pages compares against
 * (0 = the item's own level).
 */
public final class ShopButton {
    public static int level;
}
