/*
 * One requirement line of a task record (ButtonList.lines): "label: current/max". Kind 1 counts
 * an item and may come without a label, which resolve() fills from the item template; kind 2
 * carries its own label.
 */
package unnamed;

public final class ItemLine {
    public byte kind;
    public String label = "";
    public int current;
    public int max;
    /** Template id of the counted item (kind 1). */
    public short itemId;

    /** Takes the label from the item template, when the template is loaded. */
    public void resolve() {
        GameItem template = (GameItem) GameItem.bufferPool.get(String.valueOf(itemId));
        if (template != null && template.name != null) {
            label = template.name;
        }
    }
}
