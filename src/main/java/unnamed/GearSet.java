package unnamed;

/*
 * A gear piece as drawn on a creature: one PartSprite per body frame it covers.
 */
public final class GearSet {
    public PartSprite[] parts;
}
