package unnamed;

/*
 * Extra server values of a creature that the client keeps but does not draw.
 */
public final class EntityData {
    public short[] values = new short[0];
}
