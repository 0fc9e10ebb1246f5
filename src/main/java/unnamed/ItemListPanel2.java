/*
 * A scrollable dialog that lists items in rows 53 pixels tall, with the currency amount in its
 * header. Each row has an action button chosen by the item's info state. The constructor builds
 * entries, one Button per item, at the same index as the item. renderOverlay and updateControls
 * read this.scroll, which layout creates. updateControls passes input to the bottom controls, the
 * dialog buttons and the row buttons, and turns taps in the list into row selection. onPointer
 * handles row actions 7, 8 and 9, then passes every action to DialogScreen.
 */
package unnamed;

public final class ItemListPanel2 extends DialogScreen {
    public static ItemListPanel2 instance;

    /**
     * The number shown in the header next to the currency label.
     */
    private int amount = 0;
    /**
     * Entry i belongs to item i; markEntry, onConfirm and drawItem look buttons up by the item's
     * index.
     */
    private ObjectList entries = new ObjectList();

    /**
     * Only the first entry's width is recorded. drawItem uses it for every row when centring the
     * name in touch mode.
     */
    private int entryButtonWidth = 0;
    private ScrollBar scrollBar = new ScrollBar();

    /**
     * The width reserved for an item's info box in a row; the detail window wraps its text to the
     * same 93 pixels.
     */
    private int nameWidth = 93;
    private int listTop;

    public ItemListPanel2(ObjectList items, int amount) {
        super((byte) 0, items, Strings.itemListTitle, 200, 180);
        this.amount = amount;
        // Without touch input the dialog narrows to 160 pixels and is centred again; touch mode
        // keeps the width of 200.
        if (!Game.touchMode) {
            if (this.width > 160) this.width = 160;
            this.left = Screen2.halfWidth - this.width / 2;
        }
        this.listTop = 55;
        this.rowHeight = 53;
        // With height 180 this gives 180 - 55 - 10 = 115 pixels, a little over two 53-pixel rows.
        this.listHeight = this.height - this.listTop - 10;
        // The inherited buttons are dropped so that only confirm and close are added back,
        // depending on the input mode.
        this.buttons.clear();

        if (!Game.touchMode) {
            this.buttons.add(this.confirmButton);
        }

        if (Game.touchMode) {
            // In touch mode the close button sits at the header's right end, left + 184 for a
            // width of 200, instead of joining the button group.
            this.closeButton.setLayout(this.left + 20 + this.width - 36, this.top + 16 + 8, PartyPanel.fontSmall, "");
        } else {
            this.buttons.add(this.closeButton);
        }

        // Column 7 matches the info action in onPointer. Row -1 is the index value for which that
        // case keeps the current selectedRow.
        this.helpButton.col = 7;
        this.helpButton.row = -1;

        for (int index = 0; index < this.items.size(); ++index) {
            Item2 item;
            Button button;
            // State 0 gives an info button (action 7), state 1 a disabled pending button (action
            // 8), and any other state a highlighted active button (action 9).
            if ((item = (Item2) this.items.get(index)).info.state == 0) {
                button = new Button(Strings.infoLabel, 7, index, this);
            } else if(item.info.state == 1) {
                (button = new Button(Strings.pendingLabel, 8, index, this)).setDisabled();
            } else {
                (button = new Button(Strings.activeLabel, 9, index, this)).setHighlight();
            }

            // Positions are unscrolled; for row 2 the y is top + 55 + 106 + 28 = top + 189.
            // updateControls subtracts the scroll offset again.
            button.setLayout(this.left + 150, this.top + this.listTop + this.rowHeight * index + 28, HudRenderer.bannerFrame, button.label);
            this.entries.add(button);
            if (this.entryButtonWidth == 0) {
                this.entryButtonWidth = button.boxWidth;
            }
        }

        this.setupGroup(0, this.buttons);
        // The scroll bar track runs down the right side of the list area and is one pixel taller
        // than the list's top edge.
        this.scrollBar.setBounds(this.left + this.width - 20 + this.padding, this.top + this.listTop - 1, this.listHeight - this.padding, -7967666);
    }

    public final void markEntry(byte index) {
        Button button;
        (button = (Button) this.entries.get(index)).label = Strings.activeLabel;
        // Switches the entry to action 9 with the active look, the same as an item whose state is
        // neither 0 nor 1.
        button.col = 9;
        button.setHighlight();
    }

    public final void onPointer(int action, int index) {
        switch (action) {

            case 7:
            {
                // An index of -1, as from the help button, keeps the row already selected.
                if (index != -1) {
                    this.selectedRow = index;
                }

                Item2 item = (Item2)this.items.get(this.selectedRow);
                // A new detail window replaces the static instance each time. It is entered with
                // this list as parent, so its close action returns here.
                ItemDetailPanel.instance = new ItemDetailPanel(this.type, item);
                ItemDetailPanel.instance.enterWithParent(this);
                break;
            }


            case 8:
            {
                this.selectedRow = index;
                Item2 item = (Item2)this.items.get(this.selectedRow);
                // The id is narrowed to a byte, so only its low 8 bits are sent.
                Connection.getInstance().sendAction((byte) 1, (byte) item.id);
                break;
            }

            case 9:
            {
                this.selectedRow = index;
                Item2 item = (Item2)this.items.get(this.selectedRow);

                // Sends the same action code 1 as case 8.
                Connection.getInstance().sendAction((byte) 1, (byte) item.id);

                break;
            }

        }

        // Every action, including 7 to 9, also reaches DialogScreen.
        super.onPointer(action, index);
    }

    public final void onSelect() {
        // With no items there is nothing at selectedRow to read.
        if(this.items.size() == 0) {
            return;
        }

        this.target = (Item2)this.items.get(this.selectedRow);
        if (this.target != null) {
            ObjectList options;
            (options = new ObjectList()).add(this.helpButton);
            // The menu offers only the help button, which opens the detail window for the selected
            // row through action 7.
            Game.popupMenu.open(options, 2, Strings.detailTitle);
        }
    }

    public final void onConfirm() {
        ObjectList options = new ObjectList();
        String title = Strings.menuTitle;
        // The menu opens even when empty: with no items, or in touch mode, where the row buttons
        // are on screen already.
        if (this.items.size() > 0) {
            this.target = (Item2)this.items.get(this.selectedRow);
            if (this.target != null && !Game.touchMode) {
                options.add((Button)this.entries.get(this.selectedRow));
            }
        }

        Game.popupMenu.open(options, 2, title);
    }

    public final void renderOverlay(Painter2 painter) {
        if (this.parentScreen != null) {
            this.parentScreen.renderOverlay(painter);
        }

        // While the game is paused only the parent screen is painted.
        if (Game.state == Game.pausedState) {
            return;
        }

        Game.resetClip(painter);
        this.drawHeader(painter);
        this.closeButton.render(painter, this.closeButton.posX, this.closeButton.posY);

        int rowX = this.left + 20;
        int rowY = this.top + this.listTop;
        Game.resetClip(painter);

        if (!this.loading) {
            if (this.selectedRow >= 0) {
                // The outline is drawn before the rows. drawHighlight offsets it by selectedRow *
                // rowHeight from the list top.
                this.drawHighlight(painter, rowX, rowY - 1, this.width - 40);
            }

            for (int index = 0; index < this.items.size(); ++index) {
                // only rows that are at least partly visible are drawn
                if (rowY - this.scroll.targetPosition + this.rowHeight >= this.listTop + this.top && rowY - this.scroll.targetPosition - this.rowHeight <= this.listTop + this.listHeight + this.top) {
                    this.drawItem(painter, (Item2)this.items.get(index), rowX, rowY, index, this.width - 40);
                }

                // rowY advances for skipped rows too, so every row keeps its place in the list.
                rowY += this.rowHeight;
            }
        } else {
            int centerX = this.left + this.width / 2;
            // The spinner frame changes once every 6 ticks and wraps around after its last frame.
            MessageDialog.spriteIcon.drawFrame(Game.tick / 6 % MessageDialog.spriteIcon.frameCount, centerX, rowY + this.rowHeight, 0, 3, painter);
        }

        Game.resetClip(painter);
        // The bar is shown only when the scroller has somewhere to move.
        if (this.scroll.maxPosition > 0) {
            this.scrollBar.paint(painter);
        }

        Button button;
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                (button = (Button) this.buttons.get(i)).render(painter, button.posX, button.posY);
            }
        }

        if (this.rightControl != null) {
            this.rightControl.render(painter, this.rightControl.posX, this.rightControl.posY);
        }

    }

    /**
     * Draws a 48-pixel row box with an 11-pixel strip at the top that holds the prefix, the
     * formatted value and the currency label. Below that it draws the item's info box, centred in
     * the space the entry button leaves free.
     */
    public final void drawItem(Painter2 painter, Item2 item, int x, int y, int index, int rowWidth) {
        if (item != null) {
            Button button;

            painter.setColor(-2573687);
            painter.fillRect(x, y, rowWidth, 48);
            painter.setColor(-5271191);
            painter.fillRect(x + 2, y + 2, rowWidth - 4, 11);

            HudRenderer.drawStyledText(painter, new StringBuffer(String.valueOf(Strings.entryPrefix)).append(" ").append(GameHud.formatNumber(item.info.value)).append(" ").append(Strings.currencyLabel).toString(), x + rowWidth / 2, y + 2, 2, (byte) 5);

            if (Game.touchMode) {
                (button = (Button) this.entries.get(index)).renderAtPosition(painter);
            }

            int offset;
            if (Game.touchMode) {
                // With rowWidth 160 and an entry button 40 wide: (160 - 93 - 40 - 5) / 2 = 11.
                // Without touch, rowWidth 120 gives (120 - 93) / 2 = 13.
                offset = (rowWidth - this.nameWidth - this.entryButtonWidth - 5) / 2;
            } else {
                offset = (rowWidth - this.nameWidth) / 2;
            }

            // A name area wider than the row would give a negative offset, so it starts at the
            // row's left edge instead.
            if (offset < 0) {
                offset = 0;
            }

            // The selected row is drawn as selected and clipped to the name area only while its
            // info box, from y + 16 to y + 45 after scrolling, lies inside the visible list.
            // Otherwise the selected flag is cleared.
            if (this.selectedRow == index && y - this.scroll.targetPosition + 16 > this.top + this.listTop && y - this.scroll.targetPosition + 16 + 29 < this.top + this.listTop + this.listHeight - this.padding) {
                painter.setClip(x + offset, y, this.nameWidth + 1, this.rowHeight);
                item.info.selected = true;
                item.info.draw(painter, x + offset, y + 2 + 14);
                Game.resetClip(painter);
            } else {
                item.info.selected = false;
                item.info.draw(painter, x + offset, y + 2 + 14);
            }


        }
    }

    public final void drawHighlight(Painter2 painter, int x, int y, int rowWidth) {

        painter.setColor(-4840926);
        // The outline is 49 pixels tall so that it surrounds the 48-pixel row box drawn by
        // drawItem.
        painter.drawRect(x - 1, y + this.selectedRow * this.rowHeight, rowWidth + 1, 49);
    }


    public final void drawHeader(Painter2 painter) {
        drawPanelFrame(painter, this.left, this.top, this.width, this.height, 0);
        painter.setColor(-805042);
        painter.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16, 4, 4);
        HudRenderer.drawOutlinedText(painter, this.title, this.left + this.width / 2, this.top + 18, 2, 6, 5);

        // The label ends 2 pixels left of centre and the number starts 2 pixels right of it.
        HudRenderer.drawOutlinedText(painter, new StringBuffer(String.valueOf(Strings.currencyLabel)).append(" :").toString(), this.left + this.width / 2 - 2, this.top + 37, 1, 1, 7);
        Font.numberFont.drawString(painter, GameHud.formatNumber(this.amount), this.left + this.width / 2 + 2, this.top + 38, 0);
    }

    public final void clearState() {
        super.clearState();

        for (int index = 0; index < this.items.size(); ++index) {
            Item2 item;
            (item = (Item2) this.items.get(index)).info.update();
        }

        // Brings the thumb in line with the scroller after the reset.
        this.scrollBar.scrollTo(this.scroll.targetPosition, this.scroll.maxPosition);
    }

    public final void updateControls() {
        this.scroll.updateDragX();
        if (Game.touchMode) {
            if (this.leftControl != null) {
                if (this.leftControl.hasPosition()) {
                    this.leftControl.updateInput();
                } else if (Game.isPointerIn(0, Screen2.screenHeight - Game.barHeight - 5, Game.buttonWidth << 1, Game.barHeight + 10)) {
                    this.leftControl.activate();
                }
            }

            if (this.rightControl != null) {
                if (this.rightControl.hasPosition()) {
                    this.rightControl.updateInput();
                } else if (Game.isPointerIn(Screen2.screenWidth - (Game.buttonWidth << 1), Screen2.screenHeight - Game.barHeight - 5, Game.buttonWidth << 1, Game.barHeight + 10)) {
                    this.rightControl.activate();
                }
            }

            if (this.centerControl != null) {
                if (this.centerControl.hasPosition()) {
                    this.centerControl.updateInput();
                } else if (Game.isPointerIn(Screen2.halfWidth - Game.buttonWidth, Screen2.screenHeight - Game.barHeight - 5, Game.buttonWidth << 1, Game.barHeight + 10)) {
                    this.centerControl.activate();
                }
            }
        }

        int index;
        Button button;
        if (this.buttons != null) {
            for (index = 0; index < this.buttons.size(); ++index) {
                (button = (Button) this.buttons.get(index)).updateInput();
            }
        }

        for (index = 0; index < this.entries.size(); ++index) {
            // Subtracting the scroll offset makes each row button's hit area follow its scrolled
            // row.
            int rowY = this.top + this.listTop + this.rowHeight * index + 28 - this.scroll.targetPosition;
            (button = (Button) this.entries.get(index)).updateInputAt(this.left + 150, rowY);
        }

        if (Game.clicked && this.items.size() > 0 && Game.isPointerIn(this.left, this.top + this.listTop, this.width, this.listHeight)) {
            // The click is consumed so that nothing else handles the same tap.
            Game.clicked = false;
            int row;
            // the first tap selects a row, a second tap on it opens it
            if ((row = (Game.pointerY - (this.top + this.listTop) + this.scroll.targetPosition) / this.rowHeight) >= 0 && row < this.items.size()) {
                if (this.selectedRow != row) {
                    this.selectedRow = row;
                    return;
                }

                this.onSelect();
            }
        }
    }

    public final void layout() {
        // The scroll range is the total row height beyond the visible list plus 2. For 5 items and
        // listHeight 115: 265 - 115 + 2 = 152.
        int range = this.items.size() * this.rowHeight - this.listHeight + 2;

        this.scroll = new DragScroller(this.left + 20, this.top + Game.barHeight, this.width - 40, this.listHeight, 0, 0, range, true);
        // Starts the view around the selected row: with selectedRow 2 the position is 3 * 53 - 57
        // = 102.
        this.scroll.setPosition((this.selectedRow + 1) * this.rowHeight - this.listHeight / 2);
    }
}
