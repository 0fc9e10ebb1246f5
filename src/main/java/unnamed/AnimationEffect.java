/*
 * Builds a timed visual effect from a sprite id, variant, position, kind and owning creature.
 * Every constructor sets the same defaults (frame sequence, colorSet 0, phase 0, stage 1) and
 * calls applyState last. The targeted constructor also looks up a creature and copies its
 * position.
 */
package unnamed;

public final class AnimationEffect extends Effect {
    private byte variant = 0;
    private ObjectList particles = new ObjectList();
    private ObjectList extras = new ObjectList();
    private int offsetX = 0;
    private int offsetY = 0;
    private int extent;
    private Creature target;
    private boolean active = true;
    private int[] frameOffsets;
    private int[][] cellGrid;
    private long startTime;
    private int hitCount;
    private int[] offsets;
    private int burstSize = 0;
    private int[] frames;
    private int frameIndex;
    private static int[][] colorPalettes;
    private int[] colors;
    private int colorSet;
    private int elapsed;
    private int remaining;

    public AnimationEffect(final short spriteId, final byte variant, final int x, final int y, final int hitCount, final byte kind, final Creature owner) {
        // Five frame indices, each repeated three times, so walking the array in order shows every
        // frame for three consecutive steps.
        this.frames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
        this.colorSet = 0;
        this.phase = 0;
        this.spriteId = spriteId;
        this.variant = variant;
        this.baseX = x;
        this.baseY = y;
        this.kind = kind;
        this.hitCount = hitCount;
        // Only this constructor and the targeted one record startTime and hitCount; the others
        // leave both at their default of zero.
        this.startTime = Game.x;
        this.owner = owner;
        this.stage = 1;
        // applyState runs only after stage is 1 and every position and kind field above is
        // assigned.
        this.applyState();
    }

    public AnimationEffect(final short spriteId, final byte variant, final int x, final int y, final byte kind, final Creature owner) {
        this.frames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
        this.colorSet = 0;
        this.phase = 0;
        this.spriteId = spriteId;
        this.variant = variant;
        this.baseX = x;
        this.baseY = y;
        this.kind = kind;
        this.owner = owner;
        this.stage = 1;
        this.applyState();
    }

    /**
     * Unlike the other constructors, this one sets the base coordinates and the current x and y
     * separately.
     */
    public AnimationEffect(final short spriteId, final byte variant, final int baseX, final int baseY, final int x, final int y, final byte kind, final Creature owner) {
        this.frames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
        this.colorSet = 0;
        this.phase = 0;
        this.spriteId = spriteId;
        this.variant = variant;
        this.baseX = baseX;
        this.baseY = baseY;
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.owner = owner;
        this.stage = 1;
        this.applyState();
    }

    public AnimationEffect(final short spriteId, final byte variant, final int x, final int y, final short targetId, final byte kind2, final byte classId, final Creature owner, final int hitCount) {
        this.frames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
        this.colorSet = 0;
        this.phase = 0;
        this.spriteId = spriteId;
        this.variant = variant;
        this.baseX = x;
        this.baseY = y;
        // The effect's own kind comes from classId, while kind2 is used only for the target
        // lookup.
        this.kind = classId;
        this.owner = owner;
        this.target = Creature.findByWorldId((int)targetId, kind2);
        if (this.target == null) {
            // With no target found, the constructor returns after finish, so hitCount, x, y,
            // layout and stage stay unset and applyState never runs.
            this.finish();
            return;
        }
        this.hitCount = hitCount;
        this.startTime = Game.x;
        this.x = this.target.x;
        this.y = this.target.y;
        // buildLayout runs only after x and y have been copied from the target.
        this.buildLayout();
        this.stage = 1;
        this.applyState();
    }

    static {
        // Three palettes of three colors each; colorSet starts at 0 in every constructor.
        AnimationEffect.colorPalettes = new int[][] { { -466912, -479160, -1 }, { -9732096, -4133256, -1 }, { -14369793, -4790017, -1 } };
    }
}
