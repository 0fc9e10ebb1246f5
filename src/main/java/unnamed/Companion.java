package unnamed;

/*
 * A pet following a creature: its id, sprite and name.
 */
public final class Companion {
    public short id = -1;
    public short spriteId = -1;
    public String name = "";
}
