package unnamed;

/*
 * Frame tables of units drawn from one sprite strip (Unit2). Each table belongs to one strip
 * (idle 5 frames, walk 7, attack 8, cast 7, special 9, hit 2, fallback 5: the frame counts
 * Unit2.onStateChange sets as frameStep) and holds one row per creature state; a row lists
 * the strip frame shown on each tick. State 4 (dead) rests on the last frame.
 */
public final class AnimSet {
    private static final int STATES = 6;
    private static final int TICKS_PER_FRAME = 3;
    private static final int DEAD = 4;

    public static int[][] idle = cycle(5);
    public static int[][] walk = cycle(7);
    public static int[][] attack = cycle(8);
    public static int[][] cast = cycle(7);
    public static int[][] special = cycle(9);
    public static int[][] hit = cycle(2);
    public static int[][] fallback = cycle(5);

    private static int[][] cycle(int frames) {
        int[][] rows = new int[STATES][];
        for (int state = 0; state < STATES; state++) {
            if (state == DEAD) {
                rows[state] = new int[]{frames - 1};
                continue;
            }
            int[] row = new int[frames * TICKS_PER_FRAME];
            for (int i = 0; i < row.length; i++) {
                row[i] = i / TICKS_PER_FRAME;
            }
            rows[state] = row;
        }
        return rows;
    }
}
