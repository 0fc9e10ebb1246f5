/*
 * An upgrade recipe (UpgradeScreen.recipes, one per enhance level): rows of
 * {item id, count, sprite row or -1 for any}.
 */
package unnamed;

public final class Recipe {
    public short[][] ingredients;
}
