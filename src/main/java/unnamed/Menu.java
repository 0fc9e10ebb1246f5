package unnamed;

/*
 * The main-menu container of the tab pages (InventoryPanel.owner): the x of its menu column
 * and the page shown now.
 */
public final class Menu {
    public int menuX;
    public PartyPanel activePanel;
}
