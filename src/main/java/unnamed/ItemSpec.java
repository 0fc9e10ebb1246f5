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

    public ItemSpec(byte kind, int amount, byte qty) {
        this.level = -1;
        this.kind = kind;
        this.amount = amount;
        this.level = qty;
    }

    public ItemSpec(String label, byte material, byte count) {
        this.level = -1;
        this.label = label;
        this.slot = material;
        this.tier = count;
        this.level = -1;
    }
}
