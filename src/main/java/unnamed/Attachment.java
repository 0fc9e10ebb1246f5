package unnamed;

/*
 * Something carried by a creature and drawn with it: a sprite id and its offset.
 */
public final class Attachment {
    public short spriteId = -1;
    public int offsetX;
    public int offsetY;
}
