/*
 * Shows a scrolling list of items inside a menu and turns taps, keys and button presses into item
 * actions sent through the connection. selectMode, kept in pendingIndex, fixes the panel's role
 * and which buttons exist, and mode 3 rebuilds its buttons for each selected item. Picking a row
 * through selectIndex sets selected and the comparison lines in displayList and clears active.
 * updateCooldown, called from clearState, sets active again after five idle calls, and
 * onCooldownEnd then places the detail entry that renderOverlay draws beside the list.
 */
package unnamed;

public final class InventoryPanel extends PartyPanel {
    private ObjectList items;
    private DragScroller scroller;
    /**
     * Item whose details and buttons are shown; resetSelection can set index to -1 without
     * clearing it.
     */
    private GameItem selected;
    private ObjectList buttons;
    /**
     * Stat comparison lines for selected: the plain prototype diff, or the diff at the prototype's
     * level after the level button is used.
     */
    private ObjectList displayList;
    private Button buyButton;
    private Button sellButton;
    private Button equipButton;
    private Button useButton;
    private Button closeButton;
    private Button dropButton;
    /**
     * Switches the comparison between the item's own level and its prototype's level; in touch
     * mode onCooldownEnd rebuilds it or moves it off screen.
     */
    private Button levelButton;
    private Menu owner;

    /**
     * pendingIndex values 0 to 6 each pick a role; any other value leaves role as PartyPanel set
     * it.
     */
    public InventoryPanel(String tabTitle, ObjectList items, Menu owner, byte selectMode) {
        this.buttons = new ObjectList();
        this.displayList = new ObjectList();
        this.owner = owner;
        this.memberName = tabTitle;
        this.items = items;
        this.pendingIndex = selectMode;
        if (this.pendingIndex == 0) { this.role = 9; }
        else if (this.pendingIndex == 1) { this.role = 10; }
        else if (this.pendingIndex == 2) { this.role = 11; }
        else if (this.pendingIndex == 3) { this.role = 7; }
        else if (this.pendingIndex == 4) { this.role = 0; }
        else if (this.pendingIndex == 5) { this.role = 12; }
        else if (this.pendingIndex == 6) { this.role = 13; }

        // lineHeight is static, so this sets the row text spacing for every PartyPanel, not just
        // this one.
        PartyPanel.lineHeight = 28;
        if (this.largeMode) { PartyPanel.lineHeight = 32; }
        this.rowHeight = 44;
        int count = 0;
        if (this.items != null) { count = this.items.size(); }
        // Scroll range in pixels: rows times rowHeight, minus the visible height, plus three
        // header heights. Example: 10 items give 440 - listHeight + 3 * headerHeight, which drops
        // below zero when the rows fit inside the view.
        int scrollMax = count * this.rowHeight - this.listHeight + this.headerHeight * 3;
        this.listX = this.owner.menuX + PartyPanel.panelWidth / 2 - this.listWidth / 2 + 10;
        this.scroller = new DragScroller(this.listX, this.listY, this.listWidth, this.listHeight, 0, 0, scrollMax, true);
        // resetSelection already calls buildButtons; the second call replaces those buttons with
        // new ones, and in mode 3 it leaves the button list empty until updateButtons fills it.
        this.resetSelection();
        this.buildButtons();
    }

    /**
     * Creates the buttons for the current items and mode and binds the key controls: centerControl
     * and leftControl only outside touch mode, topControl and secondaryLeftControl always. With no
     * items there is a single button with id 2. Mode 3 only creates use (3), equip (6) and drop
     * (5) for updateButtons to choose from. Other modes show select (0) and sell (1).
     */
    private void buildButtons() {
        this.levelButton = new Button(Strings.upgradeLabel, 8, this);
        this.buttons.clear();
        if (this.items == null) {
            this.closeButton = new Button(Strings.buyLabel, 2, this);
            HudRenderer.placeControl(this.closeButton, 0);
            this.buttons.add(this.closeButton);
            if (!Game.touchMode) { this.centerControl = this.closeButton; }
            this.topControl = this.closeButton;
            return;
        }
        if (this.pendingIndex == 3) {
            this.useButton = new Button(Strings.useLabel, 3, this);
            HudRenderer.placeControl(this.useButton, 0);
            this.equipButton = new Button(Strings.equipLabel, 6, this);
            HudRenderer.placeControl(this.equipButton, 1);
            this.dropButton = new Button(Strings.dropLabel, 5, this);
            // Drop takes the same slot as equip; updateButtons never adds both of them for one
            // item.
            HudRenderer.placeControl(this.dropButton, 1);
            return;
        }
        this.buyButton = new Button(Strings.selectLabel, 0, this);
        HudRenderer.placeControl(this.buyButton, 0);
        this.sellButton = new Button(Strings.sellLabel, 1, this);
        HudRenderer.placeControl(this.sellButton, 1);
        this.buttons.add(this.buyButton);
        this.buttons.add(this.sellButton);
        if (!Game.touchMode) { this.leftControl = this.sellButton; this.centerControl = this.buyButton; }
        this.secondaryLeftControl = this.sellButton;
        this.topControl = this.buyButton;
    }

    /**
     * Maps a button or menu id to one action. Ids 0, 3 and 5, and id 4 outside the info case, send
     * action codes 0, 5, 6 and 7 for the selected item with quantity 1. Ids 1 and 2 send codes 8
     * and 9 with no item. Id 6 sends 11 only for equipment (category 3). Id 8 switches the level
     * comparison. Every id that needs an item does nothing while selected is null, and other ids,
     * such as 7, have no effect.
     */
    @Override
    public final void onPointer(int id, int data) {
        GameItem prototype;
        Game.popupHandler = null;
        switch (id) {
            case 0:
                if (this.selected == null) { return; }
                Connection.getInstance().sendAction((byte)0, this.pendingIndex, this.selected.itemId, this.selected.category, (short)1);
                return;
            case 1:
                Connection.getInstance().sendAction((byte)8, this.pendingIndex, (short)0, (byte)0, (short)1);
                return;
            case 2:
                Connection.getInstance().sendAction((byte)9, this.pendingIndex, (short)0, (byte)0, (short)1);
                return;
            case 3:
                if (this.selected == null) { return; }
                Connection.getInstance().sendAction((byte)5, this.pendingIndex, this.selected.itemId, this.selected.category, (short)1);
                return;
            case 4:
                if (this.selected == null) { return; }
                // Options of a plain bag item: its info dialog; a potion (kind 2) is used there, another item dropped
                if (this.pendingIndex == 3 && this.selected.category != 3) {
                    MessageDialog info = new MessageDialog();
                    // An item with a nonzero kind is shown through a record copied field by field;
                    // a kind 0 item is passed whole to showList.
                    if (this.selected.kind != 0) {
                        ButtonList record = new ButtonList();
                        record.id = this.selected.itemId;
                        record.kind = this.selected.kind;
                        record.category = this.selected.category;
                        record.title = this.selected.name;
                        record.description = this.selected.description;
                        info.showItemInfo(record, false);
                    } else {
                        info.showList(this.selected);
                    }
                    Game.showDialog(info);
                    return;
                }
                Connection.getInstance().sendAction((byte)7, this.pendingIndex, this.selected.itemId, this.selected.category, (short)1);
                return;
            case 5:
                if (this.selected == null) { return; }
                Connection.getInstance().sendAction((byte)6, this.pendingIndex, this.selected.itemId, this.selected.category, (short)1);
                return;
            case 6:
                if (this.selected == null) { return; }
                if (this.selected.category == 3) {
                    Connection.getInstance().sendAction((byte)11, this.pendingIndex, this.selected.itemId, this.selected.category, (short)1);
                    return;
                }
                Game.showMessage(Strings.noAccessMessage);
                return;
            case 8:
                if (this.selected == null) { return; }
                // The prototype is found under the selected item's prototype id turned into a
                // string key.
                prototype = (GameItem)GameScreen.localPlayer.prototypes.get(new StringBuffer().append(this.selected.prototypeId).toString());
                // data 0 compares at the prototype's level, and the label then offers the item's
                // own level; data 1 returns to level 0 and the plain diff, and the label offers
                // the prototype's level. ShopButton.level is static and also feeds drawEntry in
                // renderOverlay. Example: item +3, prototype +5: data 0 gives level 5 and label "
                // +3", data 1 gives level 0 and label "  +5".
                if (data == 0) {
                    ShopButton.level = prototype.enhanceLevel;
                    this.displayList = GameItem.diffWithPrototypeLevel(this.selected, ShopButton.level);
                    this.levelButton.label = new StringBuffer("  +").append(this.selected.enhanceLevel).toString();
                    this.levelButton.row = 1;
                    return;
                }
                if (data == 1) {
                    ShopButton.level = 0;
                    this.displayList = GameItem.diffWithPrototype(this.selected);
                    this.levelButton.label = new StringBuffer("  +").append(prototype.enhanceLevel).toString();
                    this.levelButton.row = 0;
                    return;
                }
                return;
        }
    }

    @Override
    public final void resetSelection() {
        this.buildButtons();
        if (Game.isKeyNavigation()) {
            this.index = 0;
            this.selectIndex();
            return;
        }
        this.index = -1;
    }

    /**
     * Draws the frame, the buttons in pointer mode, the visible rows and, once active, the detail
     * entry with its level button, then the stats bar centred at the top.
     */
    @Override
    public final void renderOverlay(Painter2 painter) {
        Game.resetClip(painter);
        HudRenderer.drawFramedBox(painter, this.listX, this.listY, this.listWidth, this.listHeight - this.headerHeight, (byte)0, 4);
        int listTop = this.headerHeight;
        // Buttons are drawn only when a pointer is enabled and either screen mode 1 or touch mode
        // is on.
        if (this.buttons != null && Game.pointerEnabled && (BaseScreen.isMode((byte)1) || Game.touchMode)) {
            for (int b = 0; b < this.buttons.size(); b++) {
                Button btn = (Button)this.buttons.get(b);
                btn.render(painter, btn.posX, btn.posY);
            }
        }
        if (this.items != null) {
            Game.resetClip(painter);
            painter.setClip(this.listX + 2, this.listY + 1, this.listWidth - 4, this.listHeight - 1 - this.headerHeight - 1);
            // Rows are drawn in list-relative coordinates shifted up by the scroll position,
            // inside a clip 2 px inside the frame and headerHeight shorter than the list.
            painter.translate(this.listX, this.listY);
            painter.translate(0, -this.scroller.targetPosition);
            int first = 0;
            int last = 0;
            // Only rows near the view are drawn: one row above the first visible one, up to three
            // beyond the visible count. Example: scroll 100, rowHeight 44 and listHeight 220 give
            // first = 100/44 - 1 = 1 and last = 1 + 5 + 3 = 9, so rows 1 to 8. Indices outside the
            // list are skipped but still advance rowY.
            first = this.scroller.targetPosition / this.rowHeight - 1;
            last = this.listHeight / this.rowHeight + 3 + first;
            int rowY = listTop + this.rowHeight * first;
            for (int i = first; i < last; i++) {
                if (i >= 0 && i < this.items.size()) {
                    painter.setColor(-2701384);
                    painter.drawRect(2, rowY + 1, this.listWidth - 5, this.rowHeight - 2);
                    // The highlight box appears only in screen mode 1.
                    if (this.index == i && BaseScreen.isMode((byte)1)) {
                        painter.setColor(-1);
                        painter.drawRect(3, rowY + 2, this.listWidth - 7, this.rowHeight - 4);
                    }
                    GameItem row = (GameItem)this.items.get(i);
                    row.drawItem(painter, 2 + PartyPanel.lineHeight / 2, rowY + PartyPanel.lineHeight / 2 + 1, PartyPanel.lineHeight);
                    // Equipment shows just its name; other items put their stack count before the
                    // name, and category 4 with id 0 adds "M" to the count, as in "5M x " followed
                    // by the name.
                    if (row.category == 3) {
                        HudRenderer.fontForIndex(row.spriteRow).drawString(painter, row.name, 2 + PartyPanel.lineHeight + 2, rowY + PartyPanel.lineHeight / 2 - 3, 0);
                    } else {
                        String amount = new StringBuffer(String.valueOf(row.stackSize)).toString();
                        if (row.category == 4 && row.itemId == 0) {
                            amount = new StringBuffer(String.valueOf(amount)).append("M").toString();
                        }
                        HudRenderer.fontForIndex(row.spriteRow).drawString(painter, new StringBuffer(String.valueOf(amount)).append(" x ").append(row.name).toString(), 2 + PartyPanel.lineHeight + 2, rowY + PartyPanel.lineHeight / 2 - 3, 0);
                    }
                    Font.labelFont.drawString(painter, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(" ").append(HudRenderer.formatUnits(row.price)).toString(), 2 + this.headerHeight, rowY + PartyPanel.lineHeight, 0);
                    // In mode 3 the right column names the item's subtype when that index fits
                    // Strings.subTypeNames; subCategory 1 items, and every row in the other modes,
                    // draw the item's stats instead.
                    if (this.pendingIndex == 3 && row.subCategory != 1) {
                        if (row.subCategory >= 0 && row.subCategory < Strings.subTypeNames.length) {
                            Font.labelFont.drawString(painter, Strings.subTypeNames[row.subCategory], 2 + this.listWidth - 6, rowY + PartyPanel.lineHeight, 1);
                        }
                    } else {
                        row.stats.draw(painter, Font.boldFont, 2 + this.listWidth - 32, rowY + PartyPanel.lineHeight, 0);
                    }
                }
                rowY += this.rowHeight;
            }
            Game.resetClip(painter);
            // The detail entry waits for active, so it appears only after updateCooldown has
            // counted five idle calls since the last selection change.
            if (this.active && BaseScreen.isMode((byte)1) && this.selected != null) {
                drawEntry(painter, this.selected, this.displayList, (byte)0, this.posX, this.posY, false, null, ShopButton.level);
                if (this.levelButton != null) {
                    this.levelButton.drawAt(painter, this.levelButton.posX, this.levelButton.posY);
                }
            }
        } else {
            Font.defaultFont.drawString(painter, Strings.emptyMessage, 2 + this.listWidth / 2, listTop + PartyPanel.lineHeight + 2, 2);
            Game.resetClip(painter);
        }
        GameHud.drawStatsBar(painter, Screen2.halfWidth - GameHud.barWidth / 2, 0 + GameScreen.uiOffset, false, 0);
    }

    /**
     * Does the recurring upkeep: item stat timers, scroll momentum, the selected item's
     * description and the detail cooldown.
     */
    @Override
    public final void clearState() {
        int i = 0;
        GameItem item;
        // the item's menu was closed without a pick
        if (Game.popupHandler == this && !Game.popupMenu.isOpen) { Game.popupHandler = null; }
        if (this.items != null) {
            for (i = 0; i < this.items.size(); i++) {
                item = (GameItem)this.items.get(i);
                item.stats.tick();
                // When an item's stats run out, subCategory 1 becomes 3, which updateButtons
                // treats like 0 and 4 the next time it runs.
                if (item.stats.remaining <= 0) {
                    if (item.subCategory == 1) { item.subCategory = 3; }
                }
            }
        }
        this.scroller.applyMomentum();
        if (this.selected != null) {
            // the picked item's description is asked for once and goes into its info lines when it arrives
            if (this.selected.infoList.size() == 0) { this.selected.loadDescription(this.selected.itemId); }
            this.updateCooldown();
            // A hovered selection is dropped and the row at index is picked again, which rebuilds
            // displayList and, in mode 3, the buttons.
            if (this.selected.hovered) {
                this.selected = null;
                this.selectIndex();
            }
        }
    }

    /**
     * While inactive, counts calls and on the fifth one sets active and calls onCooldownEnd once.
     * While active, the counter is held at 0, so each new selection, which clears active, waits
     * five calls again.
     */
    @Override
    public final void updateCooldown() {
        if (!this.active) {
            this.cooldownTimer++;
            if (this.cooldownTimer >= 5) {
                this.active = true;
                this.onCooldownEnd();
                return;
            }
        } else {
            this.cooldownTimer = 0;
        }
    }

    /**
     * Keys 0 and 2 switch the screen to mode 0; keys 1 and 3 move the index up or down by one, and
     * the key is consumed so that one press moves only once.
     */
    @Override
    public final void activateSideButton() {
        if (Game.isKeyDown(0) || Game.isKeyDown(2)) {
            BaseScreen.setMode((byte)0);
            Game.consumeKey(0);
            Game.consumeKey(2);
        }
        boolean moved = false;
        int previousIndex = this.index;
        if (Game.isKeyDown(1)) {
            this.index--;
            Game.consumeKey(1);
            moved = true;
        } else if (Game.isKeyDown(3)) {
            this.index++;
            Game.consumeKey(3);
            moved = true;
        }
        // With no items the index is parked at -1; otherwise a move is clamped and, if it lands on
        // a different row, that row is selected.
        if (this.items == null) {
            this.index = -1;
        } else if (moved) {
            this.index = HudRenderer.clamp(this.index, this.items.size() - 1, false);
            if (previousIndex != this.index && this.index >= 0) {
                if (Game.isKeyNavigation()) {
                    // Key navigation scrolls the row to the middle of the view: index 5 with
                    // rowHeight 44 and listHeight 220 gives 220 - 110 + 22 = 132. Row 0 skips the
                    // half-row offset.
                    int scrollTarget = this.index * this.rowHeight - this.listHeight / 2;
                    if (this.index > 0) { scrollTarget += this.rowHeight / 2; }
                    this.scroller.setPosition(scrollTarget);
                }
                this.selectIndex();
                this.active = false;
            }
        }
        super.activateSideButton();
        this.handleSideInput();
    }

    @Override
    public final void updateControls() {
        this.scroller.updateDragX();
        if (Game.clicked) {
            if (this.items != null && this.items.size() > 0 && Game.isPointerIn(this.listX, this.listY, this.listWidth, this.listHeight)) {
                // Row under the pointer, counting the header and the scroll: 150 px below listY
                // with headerHeight 20 and scroll 88 gives (150 - 20 + 88) / 44 = 4. A tap on the
                // row already picked opens its menu; any other tap selects it, and selectIndex
                // clamps a row past the end.
                int clickIdx = (Game.pointerY - this.listY - this.headerHeight + this.scroller.targetPosition) / this.rowHeight;
                if (clickIdx == this.index) {
                    this.index = clickIdx;
                    this.openItemMenu();
                } else {
                    this.index = clickIdx;
                    this.selectIndex();
                }
                Game.clicked = false;
            }
        }
        if (this.buttons != null) {
            for (int b = 0; b < this.buttons.size(); b++) {
                ((Button)this.buttons.get(b)).updateInput();
            }
        }
        // The level button takes input only while the detail entry is shown.
        if (this.active && this.levelButton != null) {
            this.levelButton.updateInput();
        }
        super.updateControls();
    }

    /**
     * Places the detail entry to the right of the list. In touch mode ShopButton.level returns to
     * 0, and the level button is shown only for equipment the local player's job can use
     * (ownerType equal to the job, or not above 0) whose level differs from its prototype's.
     * Otherwise the button is moved off screen to -50, -50 with an empty label.
     */
    public final void onCooldownEnd() {
        this.placeAt(this.selected, this.listX + PartyPanel.panelWidth + 24, this.listY + 2);
        if (Game.touchMode) {
            ShopButton.level = 0;
            if (this.selected == null || this.selected.category != 3) {
                if (this.levelButton != null) {
                    this.levelButton.setLayout(-50, -50, HudRenderer.pinFrame, "");
                }
                return;
            }
            if (this.selected.ownerType != GameScreen.localPlayer.jobType && this.selected.ownerType > 0) {
                if (this.levelButton != null) {
                    this.levelButton.setLayout(-50, -50, HudRenderer.pinFrame, "");
                }
                return;
            }
            GameItem prototype = (GameItem)GameScreen.localPlayer.prototypes.get(new StringBuffer().append(this.selected.prototypeId).toString());
            if (prototype != null && this.selected.enhanceLevel != prototype.enhanceLevel) {
                // The new button sits near the bottom-right corner of the detail entry, 10 px in
                // from its width and from its visible height (panelHeight minus overflow), and its
                // label offers the prototype's level.
                this.levelButton = new Button(Strings.upgradeLabel, 8, 0, this);
                int popupHeight = this.selected.panelHeight - this.selected.overflow;
                this.levelButton.setLayout(this.posX + this.selected.minWidth - 10, this.posY + popupHeight - 10, HudRenderer.pinFrame, new StringBuffer("  +").append(prototype.enhanceLevel).toString());
                return;
            }
            this.levelButton.setLayout(-50, -50, HudRenderer.pinFrame, "");
        }
    }

    /**
     * Switches to the row at index only when an item is already selected and that row holds a
     * different one. displayList and the mode 3 buttons stay as they were, and clearing active
     * restarts the detail cooldown.
     */
    @Override
    public final void onLoad() {
        if (this.items == null || this.index < 0) { return; }
        GameItem pick = (GameItem)this.items.get(this.index);
        if (pick != null && this.selected != null && pick != this.selected) {
            this.selected = pick;
            this.active = false;
        }
    }

    /**
     * Passes index through HudRenderer.clamp with the last row as limit before reading the item;
     * clearing active restarts the five-call wait before the detail entry shows.
     */
    private void selectIndex() {
        if (this.items == null) { return; }
        this.active = false;
        this.index = HudRenderer.clamp(this.index, this.items.size() - 1, false);
        this.selected = (GameItem)this.items.get(this.index);
        if (this.pendingIndex == 3) {
            this.updateButtons();
        }
        this.displayList = GameItem.diffWithPrototype(this.selected);
    }

    /**
     * Refills the button list for the selected item in mode 3, after clearing the non-touch key
     * bindings. subCategory 1 or a non-equipment item gets drop; subCategories 0, 3 and 4 get use,
     * plus equip for equipment; subCategory 2 gets use. Example: equipment with subCategory 0
     * shows use and equip; a non-equipment item with subCategory 2 shows drop and use.
     */
    private void updateButtons() {
        if (this.pendingIndex != 3) { return; }
        this.buttons.clear();
        if (!Game.touchMode) {
            this.centerControl = null;
            this.leftControl = null;
            this.rightControl = null;
        }
        if (this.selected == null) { return; }
        // Drop shares its place with Equip: the timed items (1) and those that are not equipment
        if (this.selected.subCategory == 1 || this.selected.category != 3) {
            this.buttons.add(this.dropButton);
            if (!Game.touchMode) { this.leftControl = this.dropButton; }
            this.secondaryLeftControl = this.dropButton;
        }
        if (this.selected.subCategory == 0 || this.selected.subCategory == 3 || this.selected.subCategory == 4) {
            this.buttons.add(this.useButton);
            if (this.selected.category == 3) { this.buttons.add(this.equipButton); }
            if (!Game.touchMode) {
                if (this.selected.category == 3) { this.leftControl = this.equipButton; }
                this.centerControl = this.useButton;
            }
            if (this.selected.category == 3) { this.secondaryLeftControl = this.equipButton; }
            this.topControl = this.useButton;
        }
        if (this.selected.subCategory == 2) {
            this.buttons.add(this.useButton);
            if (!Game.touchMode) { this.centerControl = this.useButton; }
            this.topControl = this.useButton;
        }
    }

    // a second tap on the picked row of the bag (mode 0: use, drop) or the sell page (mode 1: inspect, sell)
    // opens the item's menu with its options; the entries come back to onPointer through Game.popupHandler
    private void openItemMenu() {
        if (this.selected == null || this.pendingIndex == 0) { return; }
        byte mode = (byte) (this.pendingIndex == 3 ? 0 : this.pendingIndex);
        ObjectList entries = this.selected.getSubItems(mode);
        // With no sub-items an empty list is used, and the options are appended after any
        // sub-items.
        if (entries == null) { entries = new ObjectList(); }
        ObjectList options = this.selected.getOptions(mode);
        for (int i = 0; i < options.size(); i++) { entries.add(options.get(i)); }
        Game.popupHandler = this;
        Game.popupMenu.open(entries, 2, this.selected.name);
    }

    /**
     * Replaces the rows and builds a new scroller sized for the new count, then rebuilds the
     * buttons. Only the menu's active panel also resets its selection and, in mode 3, its item
     * buttons.
     */
    public final void setEntries(ObjectList items) {
        this.items = items;
        int count = 0;
        if (this.items != null) { count = this.items.size(); }
        int scrollMax = count * this.rowHeight - this.listHeight + this.headerHeight * 3;
        this.scroller = new DragScroller(this.listX, this.listY, this.listWidth, this.listHeight, 0, 0, scrollMax, true);
        this.buildButtons();
        if (this == this.owner.activePanel) {
            this.resetSelection();
            this.updateButtons();
        }
    }
}
