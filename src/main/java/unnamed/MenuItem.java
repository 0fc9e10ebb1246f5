/*
 * Describes one menu line: either fixed text or an item reference whose text is built from the
 * item table, plus a type and a slot. The type codes are the static constants set in the static
 * block below.
 */
package unnamed;

public final class MenuItem
{
    public String text;
    public byte type;
    public byte slot;
    public int itemIndex;
    public int amount;
    public static byte TYPE_MIN;
    public static byte TYPE_MAX;
    public static byte TYPE_STEP;
    public static byte TYPE_SELECT;
    public static byte TYPE_CONFIRM;
    // slot of an item's stat lines, compared with the item's prototype: drawn as TYPE_SELECT lines at the compared
    // enhance level, with the difference beside them
    public static byte statSlot = 100;
    
    /**
     * Text entry. itemIndex is set to -1, so getText returns the given text unchanged.
     */
    public MenuItem(final int index, final int amount, final String text, final byte type, final byte slot) {
        this.text = "";
        this.slot = -1;
        this.text = text;
        this.itemIndex = -1;
        this.amount = amount;
        this.type = type;
        this.slot = slot;
    }
    
    /**
     * Item entry. The text stays empty, and getText builds the label from itemTable[itemIndex].
     */
    public MenuItem(final int itemIndex, final int amount, final byte type, final byte slot) {
        this.text = "";
        this.slot = -1;
        this.itemIndex = itemIndex;
        this.amount = amount;
        this.type = type;
        this.slot = slot;
    }
    
    public final String getText() {
        if (this.itemIndex < 0) {
            return this.text;
        }
        // Item entries show the table label, a space, and the amount formatted by
        // GameItem.formatValue with the item's tier.
        final String s = String.valueOf(GameItem.itemTable[this.itemIndex].label) + " ";
        return String.valueOf(s) + GameItem.formatValue(this.amount, GameItem.itemTable[this.itemIndex].tier);
    }
    
    static {
        MenuItem.TYPE_MIN = -100;
        MenuItem.TYPE_MAX = -99;
        MenuItem.TYPE_STEP = -98;
        MenuItem.TYPE_SELECT = 100;
        MenuItem.TYPE_CONFIRM = 101;
    }
}
