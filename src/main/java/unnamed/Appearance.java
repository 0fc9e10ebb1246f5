package unnamed;

/*
 * Base offsets of the body parts that Creature.randomizeJitter shakes: per pose, per part
 * {x, y}. Pose 0 holds the resting offsets that Creature.jitterTable starts from.
 */
public final class Appearance {
    public static int[][][] baseOffsets = {{{5, 10}, {18, 9}, {24, 12}}};
}
