/*
 * Holds a plain item description: a kind with an amount, optionally a level, or a label with a
 * slot and a tier. level stays -1 unless the three-argument kind constructor sets it.
 */
package unnamed;

public final class ItemSpec {
    public byte kind;
    public byte slot;
    public byte tier;
    public byte level;
    public int amount;
    public String label;

    public ItemSpec(byte kind, int amount) {
        this.level = -1;
        this.kind = kind;
        this.amount = amount;
    }

    public ItemSpec(byte kind, int amount, byte level) {
        this.level = -1;
        this.kind = kind;
        this.amount = amount;
        this.level = level;
    }

    public ItemSpec(String label, byte slot, byte tier) {
        this.level = -1;
        this.label = label;
        this.slot = slot;
        this.tier = tier;
        this.level = -1;
    }
}
