/*
 * One row of the ranking list (GameState.rankList): the item-table index of the ranked attribute
 * and its progress towards the next rank.
 */
package unnamed;

public final class RankEntry {
    public int itemIndex;
    public int progress;
    public int maxProgress;
}
