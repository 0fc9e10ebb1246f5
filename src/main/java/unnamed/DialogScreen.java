/*
 * Shows a centered, scrollable list of items under a title bar, with a row of action buttons below
 * it. The constructor sizes the window to the screen and builds buttons whose ids match the cases
 * of onPointer. onPointer turns those ids into hook calls, server messages or navigation.
 * enterWithParent runs onShow and then refresh, which rebuilds the scroller from the item count
 * and keeps selectedRow inside the list. Each frame, updateControls and activateSideButton turn
 * taps and keys into row and button changes, renderOverlay draws the parent screen first and then
 * this window, and clearState counts down the tap highlight.
 */
package unnamed;

public class DialogScreen extends Window {
    /**
     * Inner gap in pixels: it narrows the list clip, shifts the highlight by half its value and is
     * added twice to the scroll range.
     */
    public int padding;
    /**
     * When set, renderOverlay shows an animated spinner in place of the rows and the empty
     * message.
     */
    public boolean loading;
    /**
     * Offset from top that drawFooter uses to place its clip; it is not assigned in this class.
     */
    public int footerY;
    /**
     * Text drawn in the middle of the window when items is empty and loading is off.
     */
    public String message;
    public String title;
    public ObjectList items;
    /**
     * Item that actions -1, 4, 5 and 6 in onPointer work on; each of them does nothing while it is
     * null.
     */
    public Item2 target;

    public int selectedRow;   // index of the highlighted row, -1 when the list is empty
    /**
     * Index into buttons of the button that key navigation hovers and key 5 activates.
     */
    public int focusIndex;
    public ObjectList buttons;
    /**
     * When set, a tap near the right end of a row calls onItemSelected instead of selecting the
     * row.
     */
    public boolean quickSelect;
    /**
     * Height of the scrolling list area between the title row and the buttons.
     */
    public int listHeight;
    public DragScroller scroll;
    public Button confirmButton;
    public Button closeButton;
    public Button helpButton;
    public Button reportButton;
    public Button shareButton;
    public Button backButton;

    public Button selectAllButton;

    /**
     * Calls of clearState left during which the highlight shows after a tap; updateControls sets
     * it to 5.
     */
    private int flashTimer;

    public DialogScreen(byte tab, ObjectList items, String title, int maxWidth, int maxHeight) {
        super(tab);
        this.buttons = new ObjectList();
        this.loading = false;
        this.quickSelect = false;
        this.listHeight = 0;
        this.flashTimer = 0;
        this.padding = 5;
        this.selectedRow = 0;
        this.items = items;
        this.message = Strings.defaultMessage;
        this.title = title;
        // The width is the screen width less 30, capped at maxWidth. The height is maxHeight,
        // capped at the screen height less one Game.rowHeight. Both are then centered on the
        // screen.
        this.width = Screen2.screenWidth - 30;
        this.rowHeight = 34;
        if (this.width > maxWidth) {
            this.width = maxWidth;
        }
        this.height = maxHeight;
        if (this.height > Screen2.screenHeight - Game.rowHeight) {
            this.height = Screen2.screenHeight - Game.rowHeight;
        }
        this.left = Screen2.halfWidth - this.width / 2;
        this.top = Screen2.halfHeight - this.height / 2;
        // The list gets what is left after the title row, a 10 pixel gap and one button height;
        // e.g. a window 300 high with a 40 pixel title row and 30 pixel buttons gives 300-40-10-30
        // = 220.
        this.listHeight = this.height - Game.rowHeight - 10 - Button.defaultHeight;
        // The second argument of each Button matches a case in onPointer: 0 confirm, 2 close, -1
        // send, 100 select all, and 4, 5 and 6 the target actions.
        this.confirmButton = new Button(Strings.confirmLabel, 0, 0, this);
        this.closeButton = new Button(Strings.closeLabel, 2, 0, this);
        this.backButton = new Button(Strings.backLabel, -1, 0, this);
        this.selectAllButton = new Button(Strings.selectAllLabel, 100, 0, this);
        this.buttons.clear();
        this.buttons.add(this.confirmButton);
        // In touch mode the close button sits at the right end of the title bar as the right
        // control, instead of in the button row.
        if (Game.touchMode) {
            this.closeButton.setLayout(this.left + 20 + this.width - 40, this.top + Game.rowHeight / 2 - 2 + 8, PartyPanel.fontSmall, "");
            this.rightControl = this.closeButton;
        } else {
            this.buttons.add(this.closeButton);
        }
        this.focusIndex = 0;
        this.scroll = new DragScroller();
        setupGroup(0, this.buttons);
        this.helpButton = new Button(Strings.helpLabel, 4, 0, this);
        this.reportButton = new Button(Strings.reportLabel, 5, 0, this);
        this.shareButton = new Button(Strings.shareLabel, 6, 0, this);
        this.secondaryRightControl = this.closeButton;
        this.topControl = this.selectAllButton;
        this.secondaryLeftControl = this.confirmButton;
    }

    /**
     * Empty here; onPointer calls it for action 0.
     */
    public void onConfirm() {
    }

    /**
     * Empty here; onPointer calls it for actions 1 and 100, and updateControls calls it after a
     * tapped row becomes selectedRow.
     */
    public void onSelect() {
    }

    /**
     * Empty here; enterWithParent calls it before refresh.
     */
    public void onShow() {
    }

    /**
     * Empty here; it receives the tapped item when quickSelect is on and the tap lands near the
     * right end of the row.
     */
    public void onItemSelected(Item2 item) {
    }

    /**
     * Maps an action id to its effect; ids without a case are ignored.
     */
    public void onPointer(int action, int param) {
        switch (action) {
            case -1:
                if (this.target != null) {
                    Connection.getInstance().sendItem(this.target.id);
                }
                break;
            case 0:
                onConfirm();
                break;
            case 1:
                onSelect();
                break;
            // Close enters the parent, keeping the parent's own parent as its parent, or enters
            // the game screen when there is no parent.
            case 2:
                if (this.parentScreen != null) {
                    this.parentScreen.enterWithParent(this.parentScreen.parentScreen);
                } else {
                    Game.gameScreen.enter();
                }
                break;
            case 4:
                if (this.target != null) {
                    GameScreen.sendCommand(this.target.name);
                    break;
                }
                break;
            case 5:
                if (this.target != null) {
                    // Opens a chat under the target's name and enters it with this screen as its
                    // parent.
                    Game.dialogWidget.addChat(this.target.name, "", "", (byte) 0, true);
                    Game.dialogWidget.enterWithParent(this);
                    break;
                }
                break;
            case 6:
                if (this.target != null) {
                    Connection.getInstance().sendUse((byte) 0, this.target.id);
                    break;
                }
                break;
            case 100:
                onSelect();
                break;
        }
    }

    /**
     * Rebuilds the scroller over the list area. The range is the height of all rows less the
     * visible height, plus padding at both ends; e.g. 10 rows of 34 with listHeight 220 and
     * padding 5 give 340-220+10 = 130. The range goes negative when the rows fit.
     */
    public void layout() {
        this.scroll = new DragScroller(this.left, this.top + Game.rowHeight, this.width, this.listHeight, 0, 0, (this.items.size() * this.rowHeight - this.listHeight) + (this.padding << 1), true);
    }

    /**
     * onShow runs before refresh, so items it fills in are counted by layout and by the row check.
     */
    public final void enterWithParent(BaseScreen prev) {
        super.enterWithParent(prev);
        onShow();
        refresh();
    }

    /**
     * The selection is corrected only outside touch mode. An empty list gets -1, and an index past
     * the end goes back to the first row.
     */
    public final void refresh() {
        layout();
        if (!Game.touchMode) {
            if (this.items.size() == 0) {
                this.selectedRow = -1;
            }
            if (this.selectedRow >= this.items.size()) {
                this.selectedRow = 0;
            }
        }
    }

    /**
     * Draws the parent first so this window sits on top of it; while the chat widget is current,
     * only the parent is drawn.
     */
    public void renderOverlay(Painter2 g) {
        if (this.parentScreen != null) {
            this.parentScreen.renderOverlay(g);
        }
        if (Game.currentScreen == Game.dialogWidget) {
            return;
        }
        Game.resetClip(g);
        drawHeader(g);
        // Rows are clipped to the list area and shifted up by the scroll position, so row i lands
        // at contentY + i*rowHeight - targetPosition.
        g.setClip(this.left, this.top + Game.rowHeight + this.padding, this.width, this.listHeight - this.padding);
        g.translate(0, -this.scroll.targetPosition);
        int contentX = this.left + 30;
        int contentY = this.top + Game.rowHeight + 10;
        if (this.loading) {
            // Each spinner frame stays for 6 ticks, wrapping at frameCount.
            MessageDialog.spriteIcon.drawFrame((Game.tick / 6) % MessageDialog.spriteIcon.frameCount, this.left + (this.width / 2), contentY + this.rowHeight, 0, 3, g);
        } else if (this.items.size() == 0) {
            Font.bodyFont.drawString(g, this.message, this.left + (this.width / 2), this.top + (this.height / 2), 2);
        } else {
            if (this.selectedRow >= 0) {
                // The highlight shows under key navigation, or for a few frames after a tap while
                // flashTimer is above 0.
                if (Game.isKeyNavigation() || this.flashTimer > 0) {
                    drawHighlight(g, contentX, (contentY - 2), this.width - 40);
                }
            }
            for (int i = 0; i < this.items.size(); i++) {
                drawItem(g, (Item2) this.items.get(i), contentX, contentY, i, this.width - 60);
                contentY += this.rowHeight;
            }
        }
        // Buttons are drawn after the clip is reset, so the list area does not cut them.
        Game.resetClip(g);
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); i++) {
                Button button = (Button) this.buttons.get(i);
                button.render(g, button.posX, button.posY);
            }
        }
        if (this.rightControl != null) {
            this.rightControl.render(g, this.rightControl.posX, this.rightControl.posY);
        }
    }

    /**
     * Draws the window frame, a rounded bar across the title row inset 20 pixels on each side, and
     * the title centered on that bar.
     */
    public void drawHeader(Painter2 g) {
        drawScrollFrame(g, this.left, this.top, this.width, this.height, this.height);
        g.setColor(-805042);
        g.fillRoundRect(this.left + 20, (this.top + (Game.rowHeight / 2)) - 2, this.width - 40, 16, 4, 4);
        Font.titleFont.drawString(g, this.title, this.left + (this.width / 2), this.top + (Game.rowHeight / 2), 2);
    }

    /**
     * The bar starts 10 pixels left of x plus half the padding and sits selectedRow rows below y;
     * e.g. row 2 with rowHeight 34 lies 68 pixels down.
     */
    public void drawHighlight(Painter2 g, int x, int y, int width) {
        int highlightX = x - 10;
        g.setColor(-4147789);
        g.fillRect(this.padding / 2 + highlightX, this.selectedRow * this.rowHeight + y, width - (this.padding / 2), this.rowHeight);
    }

    /**
     * Empty here; renderOverlay calls it once per row, with the top-left of the row and a width 60
     * less than the window.
     */
    public void drawItem(Painter2 g, Item2 item, int x, int y, int index, int width) {
    }

    /**
     * Runs the scroller momentum and the parent's upkeep. flashTimer counts down only while a
     * local player exists and no dialog is active.
     */
    public void clearState() {
        this.scroll.applyMomentum();
        if (this.parentScreen != null) {
            this.parentScreen.clearState();
        }
        if (GameScreen.localPlayer != null && Game.activeDialog == null && this.flashTimer > 0) {
            this.flashTimer--;
        }
    }

    /**
     * Keys 0 and 2 move the button focus, keys 1 and 3 move the selected row and scroll to it, and
     * key 5 activates the focused button; handleSideInput runs last.
     */
    public void activateSideButton() {
        if (this.buttons != null) {
            int prevFocus = this.focusIndex;
            int buttonCount = this.buttons.size();
            if (Game.isKeyNavigation() && buttonCount > 0) {
                if (Game.isKeyDown(0)) {
                    this.focusIndex--;
                    Game.consumeKey(0);
                } else if (Game.isKeyDown(2)) {
                    this.focusIndex++;
                    Game.consumeKey(2);
                }
                this.focusIndex = HudRenderer.clamp(this.focusIndex, buttonCount - 1, false);
                // Hover flags are rewritten only when the focus index changed, leaving just the
                // focused button hovered.
                if (prevFocus != this.focusIndex && Game.isKeyNavigation()) {
                    for (int i = 0; i < buttonCount; i++) {
                        Button button = (Button) this.buttons.get(i);
                        if (i == this.focusIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }
        boolean scrolled = false;
        if (Game.isKeyDown(1)) {
            this.selectedRow--;
            Game.consumeKey(1);
            scrolled = true;
        } else if (Game.isKeyDown(3)) {
            this.selectedRow++;
            Game.consumeKey(3);
            scrolled = true;
        }
        if (scrolled) {
            // After a row move the scroller is aimed so the bottom of the row sits at mid-list:
            // row 5 with rowHeight 34 and listHeight 220 gives 6*34-110 = 94.
            this.selectedRow = HudRenderer.clamp(this.selectedRow, this.items.size() - 1, false);
            this.scroll.setPosition(((this.selectedRow + 1) * this.rowHeight) - (this.listHeight / 2));
        }
        if (Game.keys[5]) {
            Game.clearKey(5);
            // The focus index is checked against the button count before the button fires.
            if (this.buttons != null && this.focusIndex < this.buttons.size()) {
                ((Button) this.buttons.get(this.focusIndex)).activate();
            }
        }
        handleSideInput();
    }

    /**
     * Updates drag scrolling, the base controls and each button, then turns a tap inside the list
     * area into a row.
     */
    public void updateControls() {
        this.scroll.updateDragX();
        super.updateControls();
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); i++) {
                ((Button) this.buttons.get(i)).updateInput();
            }
        }
        if (Game.clicked && this.items.size() > 0 && Game.isPointerIn(this.left, this.top + Game.rowHeight, this.width, this.listHeight)) {
            Game.clicked = false;
            // The tap offset from the list top, plus the scroll position, divided by rowHeight
            // picks the row; e.g. 60 pixels down with scroll 40 gives 100/34 = row 2.
            int offset = (Game.pointerY - (this.top + Game.rowHeight)) + this.scroll.targetPosition;
            int index = offset / this.rowHeight;
            if (index < 0 || index >= this.items.size()) {
                return;
            }
            if (!this.quickSelect) {
                this.selectedRow = index;
                onSelect();
                this.flashTimer = 5;
            } else if (Game.pointerX < (this.left + 30) + (this.width - 60) + 15 && Game.pointerX > (this.left + 30) + (this.width - 60) - 15 && index >= 0) {
                onItemSelected((Item2) this.items.get(index));
            } else {
                this.selectedRow = index;
                onSelect();
                this.flashTimer = 5;
            }
        }
    }

    /**
     * Sets a clip starting one pixel above footerY and applies the same scroll shift as the list,
     * leaving both in place for the caller to draw into.
     */
    public final void drawFooter(Painter2 g) {
        Game.resetClip(g);
        g.setClip(this.left, (this.top + this.footerY) - 1, this.width, this.listHeight - this.padding);
        g.translate(0, -this.scroll.targetPosition);
    }
}
