package unnamed;

/*
 * A monster of an ordinary catalog type.
 */
public final class NormalMonster extends Monster {
    public NormalMonster(short entityId, int x, int y, CatalogEntry catalog) {
        super(entityId, x, y);
        monsterId = catalog.id;
        alignment = 0;
        applyCatalog(catalog);
    }
}
