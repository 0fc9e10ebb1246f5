package unnamed;

/*
 * One image of a gear part and where it sits relative to the body anchor.
 */
public final class PartSprite {
    public short imageId;
    public int offsetX;
    public int offsetY;
}
