/*
 * Shows one entry of a list at a time inside a centered tabbed panel. Keys 0 and 2, or a tap on
 * the left or right half of the screen, step the index by one and stop at either end.
 * renderOverlay draws the parent, then the panel, the current entry and the bottom controls. The
 * close button goes back to the parent screen.
 */
package unnamed;

public final class PagedListWindow extends BaseScreen {
    private ObjectList pages;
    private int selectedIndex;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private Button closeButton;

    public static PagedListWindow current;

    public PagedListWindow() {
        this.pages = new ObjectList();
    }

    public PagedListWindow(ObjectList items, byte x, byte y) {
        this.pages = new ObjectList();
        this.pages = items;
        this.panelWidth = HudRenderer.tabbedPanelWidth;
        this.panelHeight = HudRenderer.tabbedPanelHeight;
        this.panelX = Screen2.halfWidth - (this.panelWidth / 2);
        this.panelY = Screen2.halfHeight - (this.panelHeight / 2);
        this.closeButton = new Button(Strings.closeLabel, -1, this);
        this.closeButton = HudRenderer.placeControl(this.closeButton, 2);
        this.rightControl = this.closeButton;
    }

    @Override
    public final void renderOverlay(Painter2 g) {
        if (this.parentScreen != null) {
            this.parentScreen.renderOverlay(g);
        }
        Game.resetClip(g);
        // Tab style: 3 for a single page, 1 on the first page, 0 on the last and 2 in between;
        // e.g. page index 3 of 4 pages gives 0.
        HudRenderer.drawTabbedPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.pages.size() == 1 ? 3 : this.selectedIndex == 0 ? 1 : this.selectedIndex == this.pages.size() - 1 ? 0 : 2);
        if (this.selectedIndex >= 0 && this.selectedIndex < this.pages.size()) {
            drawPageEntry(g, (Item2) this.pages.get(this.selectedIndex), this.panelX, this.panelY, this.panelWidth);
        }
        super.drawBottomControls(g);
    }

    /**
     * Runs the parent's upkeep before the base class's.
     */
    @Override
    public final void clearState() {
        if (this.parentScreen != null) {
            this.parentScreen.clearState();
        }
        super.clearState();
    }

    /**
     * Draws the name at y+102, the info details at y+80 and the stat icon at y+130, just right of
     * center. A null item draws nothing, and missing info leaves only the name.
     */
    public static void drawPageEntry(Painter2 g, Item2 item, int x, int y, int panelWidth) {
        if (item == null) {
            return;
        }
        HudRenderer.drawOutlinedText(g, item.name, x + (panelWidth / 2), y + 102, 2, 0, 8);
        if (item.info == null) {
            return;
        }
        item.info.drawDetails(g, x + (panelWidth / 2), y + 80, false);
        StatIcons.draw(g, item.info.iconId, (x + (panelWidth / 2)) + 4, y + 130);
    }

    @Override
    public final void activateSideButton() {
        if (Game.isKeyDown(0)) {
            if (this.selectedIndex > 0) {
                this.selectedIndex--;
            }
            Game.consumeKey(0);
        } else if (Game.isKeyDown(2)) {
            if (this.selectedIndex < this.pages.size() - 1) {
                this.selectedIndex++;
            }
            Game.consumeKey(2);
        }
        super.activateSideButton();
    }

    @Override
    public final void updateControls() {
        super.updateControls();
        // The left half of the screen steps back and the right half forward; the first match
        // clears clicked, so one tap moves at most one page.
        if (Game.clicked && Game.isPointerIn(0, 0, Screen2.halfWidth, Screen2.screenHeight)) {
            Game.clicked = false;
            if (this.selectedIndex > 0) {
                this.selectedIndex--;
            }
        }
        if (Game.clicked && Game.isPointerIn(Screen2.halfWidth, 0, Screen2.halfWidth, Screen2.screenHeight)) {
            Game.clicked = false;
            if (this.selectedIndex < this.pages.size() - 1) {
                this.selectedIndex++;
            }
        }
    }

    @Override
    public final void onPointer(int id, int arg) {
        switch (id) {
            // Close enters the parent with its own parent; without a parent nothing happens.
            case -1:
                if (this.parentScreen != null) {
                    this.parentScreen.enterWithParent(this.parentScreen.parentScreen);
                }
                break;
        }
    }
}
