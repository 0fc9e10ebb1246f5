package unnamed;

/*
 * A monster of an elite catalog type: more hit points and the elite effects.
 */
public final class EliteMonster extends Monster {
    public EliteMonster(short entityId, int x, int y, CatalogEntry catalog) {
        super(entityId, x, y);
        monsterId = catalog.id;
        alignment = 1;
        applyCatalog(catalog);
    }
}
