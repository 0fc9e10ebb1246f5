package unnamed;

/*
 * One hit of an attack: the creature hit (id and kind), the damage, its hp after the hit and a flag.
 */
public final class DamageInfo {
    public short id;
    public byte kind;
    public int damage;
    public int hp;
    public int flag;

    public DamageInfo(short id, byte kind) {
        this.id = id;
        this.kind = kind;
        this.hp = -1;
    }

    public final void set(int damage, int hp, int flag) {
        this.damage = damage;
        this.hp = hp;
        this.flag = flag;
    }

    // applies the hit to the creature once the attack lands
    public final void apply(Creature attacker) {
        Creature victim = Creature.find(id, kind);
        if (victim == null || hp < 0) {
            return;
        }
        victim.hp = hp;
        if (hp <= 0 && victim.state != 4) {
            victim.startDeath(attacker);
        }
    }
}
