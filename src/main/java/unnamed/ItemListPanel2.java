package unnamed;

public final class ItemListPanel2 extends DialogScreen {
    public static ItemListPanel2 instance;

    private int amount = 0;
    private ObjectList entries = new ObjectList();

    private int anchorId = 0;
    private ScrollBar scrollBar = new ScrollBar();

    private int nameWidth = 93;

    public ItemListPanel2(ObjectList items, int amount) {
        super((byte) 0, items, Strings.itemListTitle, 200, 180);
        this.amount = amount;
        if (!Game.touchMode) {
            if (this.width > 160) this.width = 160;
            this.posX = Screen2.centerX - this.width / 2;
        }
        this.listTop = 55;
        this.rowHeight = 53;
        this.listHeight = this.height - this.listTop - 10;
        this.buttonList.clear();

        if (!Game.touchMode) {
            this.buttonList.add(this.closeButton);
        }

        if (Game.touchMode) {
            this.titleButton.setLayout(this.posX + 20 + this.width - 36, this.posY + 16 + 8, PartyPanel.fontSmall, "");
        } else {
            this.buttonList.add(this.titleButton);
        }

        this.scroller.col = 7;
        this.scroller.index = -1;

        for (int index = 0; index < this.items.size(); ++index) {
            Item2 item;
            Button button;
            if ((item = (Item2) this.items.get(index)).display.state == 0) {
                button = new Button(Strings.infoLabel, 7, index, this);
            } else if(item.display.state == 1) {
                (button = new Button(Strings.pendingLabel, 8, index, this)).setDisabled();
            } else {
                (button = new Button(Strings.activeLabel, 9, index, this)).setHighlight();
            }

            button.setLayout(this.posX + 150, this.posY + this.listTop + this.rowHeight * index + 28, HudRenderer.bannerFrame, button.label);
            this.entries.add(button);
            if (this.anchorId == 0) {
                this.anchorId = button.boxWidth;
            }
        }

        this.addButtons(this.buttonList);
        this.scrollBar.setBounds(this.posX + this.width - 20 + this.scrollMargin, this.posY + this.listTop - 1, this.listHeight - this.scrollMargin, -7967666);
    }

    public final void markEntry(byte index) {
        Button button;
        (button = (Button) this.entries.get(index)).label = Strings.activeLabel;
        button.col = 9;
        button.setHighlight();
    }

    public final void onAction(int action, int index) {
        switch (action) {

            case 7:
            {
                if (index != -1) {
                    this.selectedIndex = index;
                }

                Item2 item = (Item2)this.items.get(this.selectedIndex);
                ItemInfoScreen.instance = new ItemInfoScreen(this.dialogTitle, item);
                ItemInfoScreen.instance.show(Game.display);
                break;
            }


            case 8:
            {
                this.selectedIndex = index;
                Item2 item = (Item2)this.items.get(this.selectedIndex);
                Connection.getInstance().sendAction((byte) 1, (byte) item.id);
                break;
            }

            case 9:
            {
                this.selectedIndex = index;
                Item2 item = (Item2)this.items.get(this.selectedIndex);

                Connection.getInstance().sendAction((byte) 1, (byte) item.id);

                break;
            }

        }

        super.onAction(action, index);
    }

    public final void openSelected() {
        if(this.items.size() == 0) {
            return;
        }

        this.selectedItem = (Item2)this.items.get(this.selectedIndex);
        if (this.selectedItem != null) {
            ObjectList options;
            (options = new ObjectList()).add(this.scroller);
            Game.popupMenu.open(options, 2, Strings.detailTitle);
        }
    }

    public final void openMenu() {
        ObjectList options = new ObjectList();
        String title = Strings.menuTitle;
        if (this.items.size() > 0) {
            this.selectedItem = (Item2)this.items.get(this.selectedIndex);
            if (this.selectedItem != null && !Game.touchMode) {
                options.add((Button)this.entries.get(this.selectedIndex));
            }
        }

        Game.popupMenu.open(options, 2, title);
    }

    public final void paint(Painter2 painter) {
        if (this.parentScreen != null) {
            this.parentScreen.renderOverlay(painter);
        }

        if (Game.state == Game.pausedState) {
            return;
        }

        Game.resetClip(painter);
        this.paintHeader(painter);
        this.titleButton.render(painter, this.titleButton.posX, this.titleButton.posY);

        int rowX = this.posX + 20;
        int rowY = this.posY + this.listTop;
        this.drawChrome(painter);

        if (!this.loading) {
            if (this.selectedIndex >= 0) {
                this.paintHighlight(painter, rowX, rowY - 1, this.width - 40);
            }

            for (int index = 0; index < this.items.size(); ++index) {
                // only rows that are at least partly visible are drawn
                if (rowY - this.dragScroller.targetPosition + this.rowHeight >= this.listTop + this.posY && rowY - this.dragScroller.targetPosition - this.rowHeight <= this.listTop + this.listHeight + this.posY) {
                    this.paintEntry(painter, (Item2)this.items.get(index), rowX, rowY, index, this.width - 40);
                }

                rowY += this.rowHeight;
            }
        } else {
            int centerX = this.posX + this.width / 2;
            MessageDialog.spriteIcon.paintFrame(Game.frameCounter / 6 % MessageDialog.spriteIcon.frameCount, centerX, rowY + this.rowHeight, 0, 3, painter);
        }

        Game.resetClip(painter);
        if (this.dragScroller.maxPosition > 0) {
            this.scrollBar.paint(painter);
        }

        Button button;
        if (this.buttonList != null) {
            for (int i = 0; i < this.buttonList.size(); ++i) {
                (button = (Button) this.buttonList.get(i)).render(painter, button.posX, button.posY);
            }
        }

        if (this.rightControl != null) {
            this.rightControl.render(painter, this.rightControl.posX, this.rightControl.posY);
        }

    }

    public final void paintEntry(Painter2 painter, Item2 item, int x, int y, int index, int rowWidth) {
        if (item != null) {
            Button button;

            painter.setColor(-2573687);
            painter.fillRect(x, y, rowWidth, 48);
            painter.setColor(-5271191);
            painter.fillRect(x + 2, y + 2, rowWidth - 4, 11);

            HudRenderer.drawStyledText(painter, new StringBuffer(String.valueOf(Strings.entryPrefix)).append(" ").append(GameHud.formatNumber(item.display.value)).append(" ").append(Strings.currencyLabel).toString(), x + rowWidth / 2, y + 2, 2, (byte) 5);

            if (Game.touchMode) {
                (button = (Button) this.entries.get(index)).renderAtPosition(painter);
            }

            int offset;
            if (Game.touchMode) {
                offset = (rowWidth - this.nameWidth - this.anchorId - 5) / 2;
            } else {
                offset = (rowWidth - this.nameWidth) / 2;
            }

            if (offset < 0) {
                offset = 0;
            }

            if (this.selectedIndex == index && y - this.dragScroller.targetPosition + 16 > this.posY + this.listTop && y - this.dragScroller.targetPosition + 16 + 29 < this.posY + this.listTop + this.listHeight - this.scrollMargin) {
                painter.setClip(x + offset, y, this.nameWidth + 1, this.rowHeight);
                item.display.selected = true;
                item.display.draw(painter, x + offset, y + 2 + 14);
                this.drawChrome(painter);
            } else {
                item.display.selected = false;
                item.display.draw(painter, x + offset, y + 2 + 14);
            }


        }
    }

    public final void paintHighlight(Painter2 painter, int x, int y, int rowWidth) {

        painter.setColor(-4840926);
        painter.drawRect(x - 1, y + this.selectedIndex * this.rowHeight, rowWidth + 1, 49);
    }


    public final void paintHeader(Painter2 painter) {
        drawFrame(painter, this.posX, this.posY, this.width, this.height, 0);
        painter.setColor(-805042);
        painter.fillRoundRect(this.posX + 20, this.posY + 16, this.width - 40, 16, 4, 4);
        HudRenderer.drawOutlinedText(painter, this.title, this.posX + this.width / 2, this.posY + 18, 2, 6, 5);

        HudRenderer.drawOutlinedText(painter, new StringBuffer(String.valueOf(Strings.currencyLabel)).append(" :").toString(), this.posX + this.width / 2 - 2, this.posY + 37, 1, 1, 7);
        Font.numberFont.drawString(painter, GameHud.formatNumber(this.amount), this.posX + this.width / 2 + 2, this.posY + 38, 0);
    }

    public final void update() {
        super.update();

        for (int index = 0; index < this.items.size(); ++index) {
            Item2 item;
            (item = (Item2) this.items.get(index)).display.update();
        }

        this.scrollBar.scrollTo(this.dragScroller.targetPosition, this.dragScroller.maxPosition);
    }

    public final void handleInput() {
        this.dragScroller.updateDragX();
        if (Game.touchMode) {
            if (this.leftControl != null) {
                if (this.leftControl.hasPosition()) {
                    this.leftControl.updateInput();
                } else if (Game.isPressedIn(0, Screen2.screenHeight - Game.softKeyHeight - 5, Game.softKeyHalfWidth << 1, Game.softKeyHeight + 10)) {
                    this.leftControl.activate();
                }
            }

            if (this.rightControl != null) {
                if (this.rightControl.hasPosition()) {
                    this.rightControl.updateInput();
                } else if (Game.isPressedIn(Screen2.screenWidth - (Game.softKeyHalfWidth << 1), Screen2.screenHeight - Game.softKeyHeight - 5, Game.softKeyHalfWidth << 1, Game.softKeyHeight + 10)) {
                    this.rightControl.activate();
                }
            }

            if (this.centerControl != null) {
                if (this.centerControl.hasPosition()) {
                    this.centerControl.updateInput();
                } else if (Game.isPressedIn(Screen2.centerX - Game.softKeyHalfWidth, Screen2.screenHeight - Game.softKeyHeight - 5, Game.softKeyHalfWidth << 1, Game.softKeyHeight + 10)) {
                    this.centerControl.activate();
                }
            }
        }

        int index;
        Button button;
        if (this.buttonList != null) {
            for (index = 0; index < this.buttonList.size(); ++index) {
                (button = (Button) this.buttonList.get(index)).updateInput();
            }
        }

        for (index = 0; index < this.entries.size(); ++index) {
            int rowY = this.posY + this.listTop + this.rowHeight * index + 28 - this.dragScroller.targetPosition;
            (button = (Button) this.entries.get(index)).updateInputAt(this.posX + 150, rowY);
        }

        if (Game.pointerReleased && this.items.size() > 0 && Game.isReleasedIn(this.posX, this.posY + this.listTop, this.width, this.listHeight)) {
            Game.pointerReleased = false;
            int row;
            // the first tap selects a row, a second tap on it opens it
            if ((row = (Game.pointerY - (this.posY + this.listTop) + this.dragScroller.targetPosition) / this.rowHeight) >= 0 && row < this.items.size()) {
                if (this.selectedIndex != row) {
                    this.selectedIndex = row;
                    return;
                }

                this.openSelected();
            }
        }
    }

    public final void initScrollBar() {
        int range = this.items.size() * this.rowHeight - this.listHeight + 2;

        this.dragScroller = new DragScroller(this.posX + 20, this.posY + Game.softKeyHeight, this.width - 40, this.listHeight, 0, 0, range, true);
        this.dragScroller.setPosition((this.selectedIndex + 1) * this.rowHeight - this.listHeight / 2);
    }
}
