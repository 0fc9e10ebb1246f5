package unnamed;

/*
 * One row of the clan damage table shown during a clan fight.
 */
public final class ClanDamage {
    public String name = "";
    public short emblemId = -1;
    public int damage;

    public ClanDamage(String name, short emblemId, int damage) {
        this.name = name;
        this.emblemId = emblemId;
        this.damage = damage;
    }
}
