package unnamed;

/*
 * One attack or skill order: who orders it, which skill, how it is carried out (mode 0 = go to the
 * target, 2 = go to a point, 3 = at once), its range and the codes sent to the server and the HUD.
 */
public final class Attack {
    public short key;
    public short skillId;
    public byte mode;
    public int level;
    public int eventType;
    public int arg1;
    public int arg2;
    public int arg3;
    public byte actionKind;
    public int quiet;
    public int range = 48;
    public int x;
    public int y;
    public int ownerId;
    public boolean boss;

    public Attack(short key, short skillId) {
        this.key = key;
        this.skillId = skillId;
        this.actionKind = (byte) skillId;
    }

    public final void set(byte mode, short skillId, short level) {
        this.mode = mode;
        this.skillId = skillId;
        this.level = level;
        this.actionKind = (byte) skillId;
    }

    // another unit's order is carried out silently: no sound, no HUD turn, no event
    public final void reset() {
        quiet = 1;
        eventType = -1;
        arg1 = -1;
        arg2 = -1;
        arg3 = -1;
    }
}
