/*
 * open lays the menu out once. The width is the wider of the default button width and the title,
 * the height is a header plus one row per button, and the box sits above the bar; if the box would
 * start above the screen, it is cut to the top and the cut-off part goes to the scroller. Each
 * update first moves every button's posY by the scroller's target position, then handles keys and
 * taps, so draw renders the rows where they now are, clipped to the box. select keeps
 * selectedIndex, selection and the hover flags in step. close resets all of it for the next open.
 */
package unnamed;

/*
 * The popup menu (Game.popupMenu): a titled column of option Buttons placed at the left (0),
 * right (1) or centre (2) above the soft-key bar. Keys move the selection and fire it, a tap
 * fires a button; a tap outside or the right soft key closes it. A menu taller than the
 * screen scrolls: by dragging, and the keys keep the selection in view.
 */
public final class PopupMenu {
    public boolean isOpen;
    public boolean visible;
    public Button selection;
    public String title = "";
    public short targetId = -1;
    public byte targetKind;
    /**
     * open stores the caller's list itself, and update compares it by identity to notice that a
     * button's handler reopened the menu with other options.
     */
    private ObjectList buttons = new ObjectList();
    private int selectedIndex;
    private int left;
    private int top;
    private int width;
    private int height;
    private int rowHeight;
    private DragScroller scroller = new DragScroller();

    public final void open(ObjectList options, int align, String title) {
        this.buttons = options != null ? options : new ObjectList();
        this.title = title != null ? title : "";
        // Rows are two pixels taller than a button, leaving a gap: a default height of 20 puts row
        // centres 22 apart.
        int rowHeight = this.rowHeight = Button.defaultHeight + 2;
        this.width = Button.defaultWidth + 20;
        int titleWidth = Font.titleFont.stringWidth(this.title) + 20;
        if (titleWidth > this.width) {
            this.width = titleWidth;
        }
        // The header above the first row is Game.lineHeight + 12; with lineHeight 14, five buttons
        // and rowHeight 22 the box is 14 + 12 + 110 = 136 high.
        this.height = Game.lineHeight + 12 + this.buttons.size() * rowHeight;
        if (align == 0) {
            this.left = 5;
        } else if (align == 1) {
            this.left = Screen2.screenWidth - this.width - 5;
        } else {
            this.left = Screen2.halfWidth - this.width / 2;
        }
        // The bottom of the box sits 5 pixels above the soft-key bar.
        this.top = Screen2.screenHeight - Game.barHeight - this.height - 5;
        int overflow = 0;
        // Example: screenHeight 160, barHeight 20, height 200 gives top = -65, so overflow is 65,
        // height shrinks to 135 and top becomes 0; the box still ends 5 pixels above the bar.
        if (this.top < 0) {
            overflow = -this.top;
            this.height += this.top;
            this.top = 0;
        }
        // overflow, the part cut off above the screen, goes to the scroller; it is 0 when the
        // whole menu fits.
        this.scroller = new DragScroller(this.left, this.top, this.width, this.height, 0, 0, overflow, true);
        for (int i = 0; i < this.buttons.size(); i++) {
            Button button = (Button) this.buttons.get(i);
            // Each button is centred on its row, below the title header, in unscrolled positions;
            // update shifts them later.
            button.setLayout(this.left + this.width / 2, this.top + Game.lineHeight + 10 + i * rowHeight + rowHeight / 2, null, button.label);
        }
        this.select(0);
        this.isOpen = true;
        this.visible = true;
    }

    // an NPC or player menu titled with the owner's name
    public final void showPlayerMenu(ObjectList options, String ownerName, short entityId, byte entityKind, boolean alignLeft, int selected, boolean alignRight) {
        // alignLeft wins when both flags are set; select afterwards replaces the row 0 that open
        // chose.
        this.open(options, alignLeft ? 0 : alignRight ? 1 : 2, ownerName);
        this.targetId = entityId;
        this.targetKind = entityKind;
        this.select(selected);
    }

    public final void close() {
        this.isOpen = false;
        this.visible = false;
        this.selection = null;
        // A fresh empty list keeps the old buttons from being drawn or hit, and lets update's
        // identity check see the change.
        this.buttons = new ObjectList();
        this.targetId = -1;
    }

    private void select(int index) {
        this.selectedIndex = HudRenderer.clamp(index, this.buttons.size() - 1, false);
        this.selection = (Button) this.buttons.get(this.selectedIndex);
        // rowTop is the row's top in content coordinates relative to the box. A row above the
        // visible area scrolls to just under the header; a row whose bottom passes the box height
        // scrolls up until it ends at the box bottom. Example: lineHeight 14, rowHeight 22, height
        // 135, index 6: rowTop 156, bottom 178 > 135, so the position becomes 43.
        int rowTop = Game.lineHeight + 10 + this.selectedIndex * this.rowHeight;
        if (rowTop - this.scroller.position < Game.lineHeight + 10) {
            this.scroller.setPosition(rowTop - Game.lineHeight - 10);
        } else if (rowTop + this.rowHeight - this.scroller.position > this.height) {
            this.scroller.setPosition(rowTop + this.rowHeight - this.height);
        }
        // Only key users get a hover highlight, and only on the selected row.
        boolean keys = Game.isKeyNavigation();
        for (int i = 0; i < this.buttons.size(); i++) {
            ((Button) this.buttons.get(i)).hovered = keys && i == this.selectedIndex;
        }
    }

    public final void draw(Painter2 painter) {
        if (!this.isOpen || !this.visible) {
            return;
        }
        Game.resetClip(painter);
        HudRenderer.drawFramedBox(painter, this.left, this.top, this.width, this.height, (byte) 1, 4);
        int scale = Painter2.scale;
        // The raw Graphics clip is in device pixels, so the box is multiplied by Painter2.scale;
        // the title moves with targetPosition so it scrolls with the rows.
        painter.graphics.setClip(this.left * scale, this.top * scale, this.width * scale, this.height * scale);
        HudRenderer.drawOutlinedText(painter, this.title, this.left + this.width / 2, this.top + 5 - this.scroller.targetPosition, 2, 6, 5);
        for (int i = 0; i < this.buttons.size(); i++) {
            Button button = (Button) this.buttons.get(i);
            button.render(painter, button.posX, button.posY);
        }
        // Without this reset, the drawing after the menu would stay confined to the box.
        Game.resetClip(painter);
    }

    // keys and pointer; a fired button closes the menu unless its handler opened a new one
    public final void update() {
        if (!this.isOpen) {
            return;
        }
        // Setting visible to false while open closes the menu on the next update.
        if (!this.visible) {
            this.close();
            return;
        }
        // shown holds the list from before any handler runs, for the check at the end.
        ObjectList shown = this.buttons;
        this.scroller.updateDragY();
        this.scroller.applyMomentum();
        // Rows follow the scroller every tick, also while a drag or its momentum runs.
        int shift = this.scroller.targetPosition;
        for (int i = 0; i < shown.size(); i++) {
            ((Button) shown.get(i)).posY = this.top + Game.lineHeight + 10 + i * this.rowHeight + this.rowHeight / 2 - shift;
        }
        if (Game.isKeyDown(1)) {
            Game.consumeKey(1);
            this.select(this.selectedIndex - 1);
        } else if (Game.isKeyDown(3)) {
            Game.consumeKey(3);
            this.select(this.selectedIndex + 1);
        } else if (Game.isKeyDown(13)) {
            Game.clearKey(13);
            this.close();
            return;
        } else if ((Game.isKeyDown(5) || Game.isKeyDown(12)) && this.selection != null) {
            Game.clearKey(5);
            Game.clearKey(12);
            this.selection.activate();
        } else if (Game.clicked && !Game.isPointerIn(this.left, this.top, this.width, this.height)) {
            Game.clicked = false;
            this.close();
            return;
        } else if (!this.scroller.dragging) {
            for (int i = 0; i < shown.size(); i++) {
                ((Button) shown.get(i)).updateInput();
            }
        }
        // A button fired this tick has timer 5. The menu closes then only if it is still open with
        // the same list; a handler that called open again swapped the list, so its new menu stays.
        if (this.isOpen && this.buttons == shown) {
            for (int i = 0; i < shown.size(); i++) {
                // activate() sets the timer to 5; drawing counts it down
                if (((Button) shown.get(i)).timer == 5) {
                    this.close();
                    return;
                }
            }
        }
    }
}
