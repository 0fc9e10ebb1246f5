package unnamed;

/*
 * The screen that holds tab pages (InventoryPanel.owner and the pages of the HUD's skill, host,
 * shop and bag buttons): the x of its menu column and the page shown now, drawn over the screen
 * it was opened from; Back returns there.
 */
public final class Menu extends BaseScreen {
    public int menuX;
    public PartyPanel activePanel;
    // the page lists the bag (GameState.inventory) each time the screen opens
    public boolean bag;
    private Button backButton;

    public Menu() {
        this.menuX = PartyPanel.panelX;
        this.backButton = HudRenderer.placeControl(new Button(Strings.backLabel, 0, this), 2);
        this.rightControl = this.backButton;
    }

    public final Menu addPage(PartyPanel page) {
        this.activePanel = page;
        return this;
    }

    public final void enter() {
        if (this.parentScreen == null || this.parentScreen == this) {
            this.parentScreen = Game.gameScreen;
        }
        if (this.bag) {
            this.activePanel.setEntries(GameState.inventory);
        } else {
            this.activePanel.resetSelection();
        }
        BaseScreen.setMode((byte) 1);
        super.enter();
    }

    // the keys move inside the page (focus mode 1); a page hands them to the tab bar (0), from where
    // right or down goes back into the page
    public final void activateSideButton() {
        if (BaseScreen.isMode((byte) 1)) {
            this.activePanel.activateSideButton();
        } else if (Game.isKeyDown(2) || Game.isKeyDown(3)) {
            BaseScreen.setMode((byte) 1);
        }
        super.activateSideButton();
    }

    public final void onPointer(int command, int arg) {
        if (command == 0 && this.parentScreen != null) {
            this.parentScreen.enter();
        }
    }

    public final void renderOverlay(Painter2 painter) {
        if (this.parentScreen != null) {
            this.parentScreen.renderOverlay(painter);
        }
        Game.resetClip(painter);
        if (this.activePanel != null) {
            this.activePanel.renderOverlay(painter);
        }
        super.renderOverlay(painter);
    }

    public final void clearState() {
        if (this.activePanel != null) {
            this.activePanel.clearState();
        }
    }

    public final void updateControls() {
        if (this.activePanel != null) {
            this.activePanel.updateControls();
        }
        super.updateControls();
    }
}
