package unnamed;

/*
 * One cell of the skill bar: an item or a skill, or empty.
 */
public final class Slot {
    public GameItem item;
    public GameItem skill;

    public final boolean isEmpty() {
        return item == null && skill == null;
    }
}
