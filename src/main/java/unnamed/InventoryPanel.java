package unnamed;

public final class InventoryPanel extends PartyPanel {
    private ObjectList items;
    private DragScroller scroller;
    private GameItem selected;
    private ObjectList buttons;
    private ObjectList displayList;
    private Button buyButton;
    private Button sellButton;
    private Button equipButton;
    private Button useButton;
    private Button closeButton;
    private Button dropButton;
    private Button tipButton;
    private Menu owner;

    public InventoryPanel(String tabTitle, ObjectList items, Menu owner, byte selectMode) {
        this.buttons = new ObjectList();
        this.displayList = new ObjectList();
        this.owner = owner;
        this.title = tabTitle;
        this.items = null;
        this.pendingIndex = selectMode;
        if (this.pendingIndex == 0) { this.iconIndex = 9; }
        else if (this.pendingIndex == 1) { this.iconIndex = 10; }
        else if (this.pendingIndex == 2) { this.iconIndex = 11; }
        else if (this.pendingIndex == 3) { this.iconIndex = 7; }
        else if (this.pendingIndex == 4) { this.iconIndex = 0; }
        else if (this.pendingIndex == 5) { this.iconIndex = 12; }
        else if (this.pendingIndex == 6) { this.iconIndex = 13; }

        PartyPanel.slotSize = 28;
        if (PartyPanel.largeMode) { PartyPanel.slotSize = 32; }
        this.rowHeight = 44;
        int count = 0;
        if (this.items != null) { count = this.items.size(); }
        int scrollMax = count * this.rowHeight - this.panelHeight + this.headerHeight * 3;
        this.scroller = new DragScroller(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 0, scrollMax, true);
        this.panelX = this.owner.menuX + PartyPanel.viewWidth / 2 - this.panelWidth / 2 + 10;
        this.resetSelection();
        this.buildButtons();
    }

    private void buildButtons() {
        this.tipButton = new Button(Strings.upgradeLabel, 8, this);
        this.buttons.clear();
        if (this.items == null) {
            this.closeButton = new Button(Strings.buyLabel, 2, this);
            HudRenderer.placeControl(this.closeButton, 0);
            this.buttons.add(this.closeButton);
            if (!GameState.desktopMode) { this.centerControl = this.closeButton; }
            this.topControl = this.closeButton;
            return;
        }
        if (this.pendingIndex == 3) {
            this.useButton = new Button(Strings.useLabel, 3, this);
            HudRenderer.placeControl(this.useButton, 0);
            this.equipButton = new Button(Strings.equipLabel, 6, this);
            HudRenderer.placeControl(this.equipButton, 1);
            this.dropButton = new Button(Strings.dropLabel, 5, this);
            HudRenderer.placeControl(this.dropButton, 1);
            return;
        }
        this.buyButton = new Button(Strings.selectLabel, 0, this);
        HudRenderer.placeControl(this.buyButton, 0);
        this.sellButton = new Button(Strings.sellLabel, 1, this);
        HudRenderer.placeControl(this.sellButton, 1);
        this.buttons.add(this.buyButton);
        this.buttons.add(this.sellButton);
        if (!GameState.desktopMode) { this.leftControl = this.sellButton; this.centerControl = this.buyButton; }
        this.secondaryLeftControl = this.sellButton;
        this.topControl = this.buyButton;
    }

    @Override
    public final void onPointer(int id, int data) {
        GameItem prot;
        switch (id) {
            case 0:
                if (this.selected == null) { return; }
                Connection.getInstance().sendAction((byte)0, this.pendingIndex, this.selected.iconId, this.selected.category, (short)1);
                return;
            case 1:
                Connection.getInstance().sendAction((byte)8, this.pendingIndex, (short)0, (byte)0, (short)1);
                return;
            case 2:
                Connection.getInstance().sendAction((byte)9, this.pendingIndex, (short)0, (byte)0, (short)1);
                return;
            case 3:
                if (this.selected == null) { return; }
                Connection.getInstance().sendAction((byte)5, this.pendingIndex, this.selected.iconId, this.selected.category, (short)1);
                return;
            case 4:
                if (this.selected == null) { return; }
                Connection.getInstance().sendAction((byte)7, this.pendingIndex, this.selected.iconId, this.selected.category, (short)1);
                return;
            case 5:
                if (this.selected == null) { return; }
                Connection.getInstance().sendAction((byte)6, this.pendingIndex, this.selected.iconId, this.selected.category, (short)1);
                return;
            case 6:
                if (this.selected == null) { return; }
                if (this.selected.category == 3) {
                    Connection.getInstance().sendAction((byte)11, this.pendingIndex, this.selected.iconId, this.selected.category, (short)1);
                    return;
                }
                GameState.showMessage(Strings.noAccessMessage);
                return;
            case 8:
                if (this.selected == null) { return; }
                prot = (GameItem)GameScreen.localPlayer.itemMap.get(new StringBuffer().append(this.selected.prototypeId).toString());
                if (data == 0) {
                    ShopButton.level = prot.enhanceLevel;
                    this.displayList = GameItem.diffWithPrototypeLevel(this.selected, ShopButton.level);
                    this.tipButton.label = new StringBuffer("  +").append(this.selected.enhanceLevel).toString();
                    this.tipButton.row = 1;
                    return;
                }
                if (data == 1) {
                    ShopButton.level = 0;
                    this.displayList = GameItem.diffWithPrototype(this.selected);
                    this.tipButton.label = new StringBuffer("  +").append(prot.enhanceLevel).toString();
                    this.tipButton.row = 0;
                    return;
                }
                return;
        }
    }

    @Override
    public final void resetSelection() {
        this.buildButtons();
        if (GameState.hasFocus()) {
            this.selectedIndex = 0;
            this.selectIndex();
            return;
        }
        this.selectedIndex = -1;
    }

    @Override
    public final void renderOverlay(Painter2 painter) {
        GameState.prepare(painter);
        HudRenderer.drawFramedBox(painter, this.panelX, this.panelY, this.panelWidth, this.panelHeight - this.headerHeight, (byte)0, 4);
        int listTop = this.headerHeight;
        if (this.buttons != null && GameState.isInputReady() && (BaseScreen.isMode((byte)1) || GameState.desktopMode)) {
            for (int b = 0; b < this.buttons.size(); b++) {
                Button btn = (Button)this.buttons.get(b);
                btn.render(painter, btn.posX, btn.posY);
            }
        }
        if (this.items != null) {
            Painter2 p = painter;
            InventoryPanel self = this;
            GameState.prepare(p);
            p.setClip(self.panelX + 2, self.panelY + 1, self.panelWidth - 4, self.panelHeight - 1 - self.headerHeight - 1);
            p.translate(self.panelX, self.panelY);
            p.translate(0, -self.scroller.targetPosition);
            int first = 0;
            int last = 0;
            first = self.scroller.targetPosition / self.rowHeight - 1;
            last = self.panelHeight / self.rowHeight + 3 + first;
            int rowY = listTop + self.rowHeight * first;
            for (int i = first; i < last; i++) {
                if (i >= 0 && i < self.items.size()) {
                    painter.setColor(-2701384);
                    painter.drawRect(2, rowY + 1, self.panelWidth - 5, self.rowHeight - 2);
                    if (self.selectedIndex == i && BaseScreen.isMode((byte)1)) {
                        painter.setColor(-1);
                        painter.drawRect(3, rowY + 2, self.panelWidth - 7, self.rowHeight - 4);
                    }
                    GameItem row = (GameItem)self.items.get(i);
                    row.drawItem(painter, 2 + PartyPanel.slotSize / 2, rowY + PartyPanel.slotSize / 2 + 1, PartyPanel.slotSize);
                    if (row.category == 3) {
                        HudRenderer.fontForIndex(row.spriteRow).drawText(painter, row.name, 2 + PartyPanel.slotSize + 2, rowY + PartyPanel.slotSize / 2 - 3, 0);
                    } else {
                        String amt = new StringBuffer(String.valueOf(row.stackSize)).toString();
                        if (row.category == 4 && row.itemId == 0) {
                            amt = new StringBuffer(String.valueOf(amt)).append("M").toString();
                        }
                        HudRenderer.fontForIndex(row.spriteRow).drawText(painter, new StringBuffer(String.valueOf(amt)).append(" x ").append(row.name).toString(), 2 + PartyPanel.slotSize + 2, rowY + PartyPanel.slotSize / 2 - 3, 0);
                    }
                    Font.labelFont.drawText(painter, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(" ").append(HudRenderer.formatUnits(row.weight)).toString(), 2 + self.headerHeight, rowY + PartyPanel.slotSize, 0);
                    if (self.pendingIndex == 3 && row.subCategory != 1) {
                        if (row.subCategory >= 0 && row.subCategory < Strings.subTypeNames.length) {
                            Font.labelFont.drawText(painter, Strings.subTypeNames[row.subCategory], 2 + self.panelWidth - 6, rowY + PartyPanel.slotSize, 1);
                        }
                    } else {
                        row.stats.drawStats(painter, Font.boldFont, 2 + self.panelWidth - 32, rowY + PartyPanel.slotSize, 0);
                    }
                }
                rowY += self.rowHeight;
            }
            GameState.prepare(painter);
            if (this.active && BaseScreen.isMode((byte)1) && this.selected != null) {
                drawEntry(painter, this.selected, this.displayList, (byte)0, this.entryX, this.entryY, false, null, ShopButton.level);
                if (this.tipButton != null) {
                    this.tipButton.drawAt(painter, this.tipButton.posX, this.tipButton.posY);
                }
            }
        } else {
            Font.defaultFont.drawText(painter, Strings.emptyMessage, 2 + this.panelWidth / 2, listTop + PartyPanel.slotSize + 2, 2);
            GameState.prepare(painter);
        }
        GameHud.drawBarRow(painter, Screen2.screenWidth - GameHud.barWidth / 2, 0 + GameScreen.topMargin, false, 0);
    }

    @Override
    public final void clearState() {
        int y = 0;
        GameItem it;
        if (this.items != null) {
            for (y = 0; y < this.items.size(); y++) {
                it = (GameItem)this.items.get(y);
                it.stats.update();
                if (it.stats.timeLeft <= 0) {
                    if (it.subCategory == 1) { it.subCategory = 3; }
                }
            }
        }
        this.scroller.applyMomentum();
        if (this.selected != null) {
            this.updateCooldown();
            if (this.selected.hovered) {
                this.selected = null;
                this.selectIndex();
            }
        }
    }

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

    @Override
    public final void activateSideButton() {
        if (GameState.isPressed(0) || GameState.isPressed(2)) {
            BaseScreen.setMode((byte)0);
            GameState.consumePress(0);
            GameState.consumePress(2);
        }
        boolean moved = false;
        int prevIdx = this.selectedIndex;
        if (GameState.isPressed(1)) {
            this.selectedIndex--;
            GameState.consumePress(1);
            moved = true;
        } else if (GameState.isPressed(3)) {
            this.selectedIndex++;
            GameState.consumePress(3);
            moved = true;
        }
        if (this.items == null) {
            this.selectedIndex = -1;
        } else if (moved) {
            this.selectedIndex = HudRenderer.clamp(this.selectedIndex, this.items.size() - 1, false);
            if (prevIdx != this.selectedIndex && this.selectedIndex >= 0) {
                if (GameState.hasFocus()) {
                    int tLine = this.selectedIndex * this.rowHeight - this.panelHeight / 2;
                    if (this.selectedIndex > 0) { tLine += this.rowHeight / 2; }
                    this.scroller.setPosition(tLine);
                }
                this.selectIndex();
                this.active = false;
            }
        }
        super.activateSideButton();
        this.handleInput();
    }

    @Override
    public final void updateControls() {
        this.scroller.updateDragX();
        if (GameState.pointerPressed) {
            if (this.items != null && this.items.size() > 0 && GameState.pointerInside(this.panelX, this.panelY, this.panelWidth, this.panelHeight)) {
                int clickIdx = (GameState.pointerY - this.panelY + this.scroller.targetPosition) / this.rowHeight;
                if (clickIdx == this.selectedIndex) {
                    this.selectedIndex = clickIdx;
                } else {
                    this.selectedIndex = clickIdx;
                    this.selectIndex();
                }
                GameState.pointerPressed = false;
            }
        }
        if (this.buttons != null) {
            for (int b = 0; b < this.buttons.size(); b++) {
                ((Button)this.buttons.get(b)).updateInput();
            }
        }
        if (this.active && this.tipButton != null) {
            this.tipButton.updateInput();
        }
        super.updateControls();
    }

    public final void onCooldownEnd() {
        this.placeAt(this.selected, this.panelX + PartyPanel.viewWidth + 24, this.panelY + 2);
        if (GameState.desktopMode) {
            InventoryPanel self = this;
            ShopButton.level = 0;
            if (self.selected == null || self.selected.category != 3) {
                if (self.tipButton != null) {
                    self.tipButton.setLayout(-50, -50, HudRenderer.pinFrame, "");
                }
                return;
            }
            if (self.selected.ownerType != GameScreen.localPlayer.ownerId && self.selected.ownerType > 0) {
                if (self.tipButton != null) {
                    self.tipButton.setLayout(-50, -50, HudRenderer.pinFrame, "");
                }
                return;
            }
            GameItem prot = (GameItem)GameScreen.localPlayer.itemMap.get(new StringBuffer().append(self.selected.prototypeId).toString());
            if (self.selected.enhanceLevel != prot.enhanceLevel) {
                self.tipButton = new Button(Strings.upgradeLabel, 8, 0, self);
                int off = self.selected.panelHeight - self.selected.overflow;
                self.tipButton.setLayout(self.entryX + self.selected.minWidth - 10, self.entryY + off - 10, HudRenderer.pinFrame, new StringBuffer("  +").append(prot.enhanceLevel).toString());
                return;
            }
            self.tipButton.setLayout(-50, -50, HudRenderer.pinFrame, "");
        }
    }

    @Override
    public final void onLoad() {
        if (this.items == null) { return; }
        GameItem pick = (GameItem)this.items.get(this.selectedIndex);
        if (pick != null && this.selected != null && pick != this.selected) {
            this.selected = pick;
            this.active = false;
        }
    }

    private void selectIndex() {
        if (this.items == null) { return; }
        this.active = false;
        this.selectedIndex = HudRenderer.clamp(this.selectedIndex, this.items.size() - 1, false);
        this.selected = (GameItem)this.items.get(this.selectedIndex);
        if (this.pendingIndex == 3) {
            this.updateButtons();
        }
        this.displayList = GameItem.diffWithPrototype(this.selected);
    }

    private void updateButtons() {
        if (this.pendingIndex != 3) { return; }
        this.buttons.clear();
        if (!GameState.desktopMode) {
            this.centerControl = null;
            this.leftControl = null;
            this.rightControl = null;
        }
        if (this.selected == null) { return; }
        if (this.selected.subCategory == 1) {
            this.buttons.add(this.dropButton);
            if (!GameState.desktopMode) { this.leftControl = this.dropButton; }
            this.secondaryLeftControl = this.dropButton;
        }
        if (this.selected.subCategory == 0 || this.selected.subCategory == 3 || this.selected.subCategory == 4) {
            this.buttons.add(this.useButton);
            if (this.selected.category == 3) { this.buttons.add(this.equipButton); }
            if (!GameState.desktopMode) {
                if (this.selected.category == 3) { this.leftControl = this.equipButton; }
                this.centerControl = this.useButton;
            }
            if (this.selected.category == 3) { this.secondaryLeftControl = this.equipButton; }
            this.topControl = this.useButton;
        }
        if (this.selected.subCategory == 2) {
            this.buttons.add(this.useButton);
            if (!GameState.desktopMode) { this.centerControl = this.useButton; }
            this.topControl = this.useButton;
        }
    }

    public final void setEntries(ObjectList items) {
        this.items = items;
        int count = 0;
        if (this.items != null) { count = this.items.size(); }
        int scrollMax = count * this.rowHeight - this.panelHeight + this.headerHeight * 3;
        this.scroller = new DragScroller(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 0, scrollMax, true);
        this.buildButtons();
        if (this == this.owner.activePanel) {
            this.resetSelection();
            this.updateButtons();
        }
    }
}
