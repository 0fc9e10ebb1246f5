package unnamed;

/*
 * The pose sequence a creature plays while it carries out an Attack; the hits are applied on the
 * strike frame.
 */
public final class Attack2 {
    // held poses of the special orders (key 9999, with skill 256, 257 or 265) given by some effects
    private static final int[] HELD_POSE = {60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60};
    public Attack attack;
    public Creature owner;
    public ObjectList targets;
    public boolean idle;
    private int[] frames;
    private int step;
    private int strikeStep;

    public Attack2(Attack attack, Creature owner, ObjectList targets) {
        this(attack, owner, targets, false);
    }

    public Attack2(Attack attack, Creature owner, ObjectList targets, boolean idle) {
        this.attack = attack;
        this.owner = owner;
        this.targets = targets;
        this.idle = idle;
        if (attack != null && attack.key == 9999) {
            frames = HELD_POSE;
        } else if (idle) {
            frames = owner.idleFrames;
        } else {
            frames = owner.attackFrames;
        }
        if (frames == null) {
            frames = new int[]{0};
        }
        strikeStep = frames.length / 2;
    }

    // the pose for this tick, or -1 once the sequence is over
    public final int nextFrame() {
        if (step == strikeStep && targets != null) {
            for (int i = 0; i < targets.size(); i++) {
                Object hit = targets.get(i);
                if (hit instanceof DamageInfo) {
                    ((DamageInfo) hit).apply(owner);
                }
            }
            owner.onAttackResult(attack, targets);
        }
        if (step >= frames.length) {
            return -1;
        }
        return frames[step++];
    }
}
