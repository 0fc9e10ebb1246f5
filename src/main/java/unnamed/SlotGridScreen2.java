package unnamed;

public final class SlotGridScreen2 extends PartyPanel {
    private int listX;
    private int listY;
    private int sectionHeight;
    private int columnWidth;
    private int rowsPerColumn;
    private int columnCount;
    private int slotsPerRow;
    private int slotStartY;
    private int slotStartX;
    private int rowHeight;
    private int itemsPerRow;
    private GameItem selectedItem;
    private Button useButton;
    private Button filterButton;
    private Button clearButton;
    public static int[][] slotPositions;
    private int statLineHeight;
    private int slotOffsetY;
    private byte[] slotTypes;
    public static int slotCount = 10;

    public SlotGridScreen2(String title) {
        this.itemsPerRow = 0;
        this.selectedItem = null;
        this.statLineHeight = 0;
        this.slotOffsetY = 0;
        this.slotTypes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        this.title = title;
        if (Game.touchMode) {
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = 0;
        }
        cellSize = PartyPanel.defaultSize;
        if (Game.touchMode) {
            if (largeMode) {
                cellSize = 32;
            } else {
                cellSize = 28;
            }
        }
        this.sectionHeight = height / 3;
        this.columnWidth = width / 5;
        this.statLineHeight = Game.fontHeight;
        int offset = margin;
        if (cellSize > height / 6 + 1) {
            cellSize = height / 6 + 1;
        }
        if (Game.touchMode && cellSize < 23 && (!Game.isSmallScreen() || Screen2.screenHeight >= 240)) {
            cellSize = 23;
            this.slotOffsetY = 3;
        }
        if (cellSize % 2 == 0) {
            cellSize--;
        }
        this.rowHeight = Game.fontHeight;
        if (Game.compactMode) {
            offset = 2;
            this.rowHeight = Game.fontHeight - 4;
            this.slotOffsetY = 2;
        }
        this.listX = originX + offset;
        this.listY = originY + (this.sectionHeight << 1) + offset;
        slotCount = 10;
        this.rowsPerColumn = this.sectionHeight / this.rowHeight;
        this.columnCount = (GameState.optionNames.length - 1) / this.rowsPerColumn + 1;
        if (this.columnCount <= 0) {
            this.columnCount = 1;
        }
        this.slotsPerRow = 2;
        int visibleSlots;
        if ((visibleSlots = slotCount) > 8) {
            visibleSlots = 8;
        }
        this.slotStartY = originY + ((this.sectionHeight << 1) - ((visibleSlots + 1) / 2 - 1) * cellSize) / 2 - 2;
        this.slotStartX = originX + this.columnWidth / 2 - cellSize / 2;
        this.activeRow = 1;
        slotPositions = IntMatrixFactory.newIntMatrix(slotCount, 2);
        for (int i = 0; i < slotPositions.length; ++i) {
            if (i == 8) {
                slotPositions[i][0] = this.slotStartX + i % 2 * ((this.columnWidth << 2) + 3) + cellSize * 5 / 4;
                slotPositions[i][1] = this.slotStartY - cellSize / 2 + i / 2 * cellSize - cellSize * 5 / 4 - this.slotOffsetY;
            } else if (i == 9) {
                slotPositions[i][0] = this.slotStartX + i % 2 * ((this.columnWidth << 2) + 3) - cellSize * 5 / 4;
                slotPositions[i][1] = this.slotStartY - cellSize / 2 + i / 2 * cellSize - cellSize * 5 / 4 - this.slotOffsetY;
            } else {
                slotPositions[i][0] = this.slotStartX + i % 2 * ((this.columnWidth << 2) + 3);
                slotPositions[i][1] = this.slotStartY - cellSize / 2 + i / 2 * cellSize - this.slotOffsetY;
            }
        }
        this.useButton = new Button(Strings.useLabel, 0, this);
        this.useButton = HudRenderer.placeControl(this.useButton, 0);
        this.filterButton = new Button(Strings.filterLabel, 1, this);
        this.filterButton = HudRenderer.placeControl(this.filterButton, 1);
        this.clearButton = new Button(Strings.clearLabel, 3, this);
    }

    @Override
    public final void resetSelection() {
        active = false;
        if (Game.isLoggedIn()) {
            this.selectedIndex = 0;
            this.selectedItem = (GameItem) Creature.localPlayer.stats.get(new StringBuffer().append(this.selectedIndex).toString());
        } else {
            this.selectedIndex = -1;
            this.selectedItem = null;
        }
        this.centerControl = this.useButton;
        this.columnCount = (GameState.optionNames.length - 1) / this.rowsPerColumn + 1;
        if (this.columnCount <= 0) {
            this.columnCount = 1;
        }
        this.leftControl = this.filterButton;
    }

    @Override
    public final void onPointer(int n, int n2) {
        switch (n) {
            case 0: {
                if (this.selectedIndex < 0) {
                    return;
                }

                ObjectList items = new ObjectList();
                byte slotType;
                if (this.selectedItem != null) {
                    slotType = this.selectedItem.attack;
                } else {
                    slotType = this.slotTypes[this.selectedIndex];
                }
                for (int i = 0; i < GameState.inventory.size(); ++i) {
                    final GameItem gameItem;
                    if ((gameItem = (GameItem) GameState.inventory.get(i)).category == 3 && gameItem.attack == slotType && (gameItem.ownerType == 0 || gameItem.ownerType == Creature.localPlayer.jobType)) {
                        items.add(gameItem);
                    }
                }
                if (items.size() == 0) {
                    Game.notify(Strings.noItemsMessage);
                    return;
                }
                ItemListScreen listScreen = new ItemListScreen();
                int anchorX = slotPositions[this.selectedIndex][0];
                int anchorY = slotPositions[this.selectedIndex][1] + PartyPanel.defaultHeight / 2;
                int size = cellSize;
                int side = (this.selectedIndex % 2 == 0) ? 2 : 0;
                listScreen.side = side;
                listScreen.entries = items;
                if (listScreen.entries != null && listScreen.entries.size() != 0) {
                    listScreen.selectButton = new Button(Strings.selectLabel, -1, listScreen);
                    listScreen.selectButton = HudRenderer.placeControl(listScreen.selectButton, 2);
                    listScreen.backButton = new Button(Strings.backLabel, 3, listScreen);
                    listScreen.backButton = HudRenderer.placeControl(listScreen.backButton, 0);
                    listScreen.maxWidth = size;
                    listScreen.panelHeight = listScreen.entries.size() * size;
                    if (listScreen.panelHeight > size * 5) {
                        listScreen.panelHeight = size * 5;
                    }
                    // The list opens beside the slot, on the side facing the screen centre.
                    listScreen.x = anchorX + size + 2;
                    if (side == 0) {
                        listScreen.x = anchorX - size - 4;
                    }
                    listScreen.y = anchorY - listScreen.panelHeight / 2;
                    if (listScreen.y < 2) {
                        listScreen.y = 2;
                    }
                    if (listScreen.y + listScreen.panelHeight + 2 > Screen2.screenHeight - Game.softKeyHeight) {
                        listScreen.y = Screen2.screenHeight - listScreen.panelHeight - 2 - Game.softKeyHeight;
                    }
                    listScreen.scroller = new ScrollArea(listScreen.x, listScreen.y, listScreen.maxWidth, listScreen.panelHeight, 0, 0, listScreen.entries.size() * size - listScreen.panelHeight, true);
                    listScreen.rowHeight = size;
                    if (Game.isLoggedIn()) {
                        listScreen.selectedRow = 0;
                        listScreen.init();
                        listScreen.rightControl = listScreen.selectButton;
                        listScreen.centerControl = listScreen.backButton;
                        listScreen.bottomControl = listScreen.rightControl;
                        listScreen.topControl = listScreen.backButton;
                    } else {
                        listScreen.selectedRow = -1;
                    }
                }
                Game.openScreen(listScreen);
                return;
            }
            case 1: {
                ObjectList list = new ObjectList();
                for (int i = 0; i < Strings.filterNames.length; ++i) {
                    list.add(new Button(Strings.filterNames[i], 2, i, this));
                }
                list.add(this.clearButton);
                Game.sidePanel.showMenu(list, 2, Strings.filterLabel);
                return;
            }
            case 2: {
                for (int j = 0; j < GameState.toggles.size(); ++j) {
                    final Toggle toggle;
                    if ((toggle = (Toggle) GameState.toggles.get(j)).kind == n2) {
                        toggle.setKind((byte) n2);
                        Toggle.setFlag(false);
                        MenuController.refresh();
                        return;
                    }
                }
                final Toggle toggle = new Toggle();
                toggle.setKind((byte) n2);
                GameState.toggles.add(toggle);
                Toggle.setFlag(false);
                MenuController.refresh();
                return;
            }
            case 3: {
                GameState.toggles.clear();
                MenuController.refresh();
                Toggle.setFlag(true);
                return;
            }
            default: {
            }
        }
    }

    public final void renderOverlay(Painter2 g) {
        int n = 0;
        if (Game.compactMode) {
            n = 3;
        }
        HudRenderer.drawFramedBox(g, originX + width / 2 - this.columnWidth * 3 / 2 - n, originY + margin - this.slotOffsetY, this.columnWidth * 3, (this.sectionHeight << 1) - (margin << 1) + this.slotOffsetY, (byte) 0, 3);
        final int textX = originX + width / 2 - this.columnWidth * 3 / 2 - n + 3 + 14;
        final int textY = originY + margin + 4 - this.slotOffsetY;
        int n2 = textX - 8;
        HudRenderer.fireFrame.draw(2, n2, textY + 5, 0, 3, g);
        if (PartyPanel.firstStatTimer.label > 0 && PartyPanel.cycleFrame >= 60) {
            PartyPanel.firstStatTimer.drawTimer(g, Font.timerFont, textX, textY, 0);
        } else {
            Font.textFont.drawText(g, new StringBuffer(String.valueOf(GameState.firstStat)).append("/").append(GameState.firstStatMax).toString(), textX, textY, 0);
        }
        n2 = textX - 8;
        HudRenderer.fireFrame.draw(4, n2, textY + this.statLineHeight + 5, 0, 3, g);
        if (PartyPanel.secondStatTimer.label > 0 && PartyPanel.cycleFrame >= 60) {
            PartyPanel.secondStatTimer.drawTimer(g, Font.timerFont, textX, textY + this.statLineHeight, 0);
        } else {
            Font.textFont.drawText(g, new StringBuffer(String.valueOf(GameState.secondStat)).append("/").append(GameState.secondStatMax).toString(), textX, textY + this.statLineHeight, 0);
        }
        n2 = textX - 8;
        HudRenderer.fireFrame.draw(3, n2, textY + (this.statLineHeight << 1) + 5, 0, 3, g);
        if (PartyPanel.thirdStatTimer.label > 0 && PartyPanel.cycleFrame >= 60) {
            PartyPanel.thirdStatTimer.drawTimer(g, Font.timerFont, textX, textY + (this.statLineHeight << 1), 0);
        } else {
            Font.textFont.drawText(g, new StringBuffer(String.valueOf(GameState.thirdStat)).append("/").append(GameState.thirdStatMax).toString(), textX, textY + (this.statLineHeight << 1), 0);
        }
        n2 = textX - 8;
        HudRenderer.fireFrame.draw(6, n2, textY + this.statLineHeight * 3 + 5, 0, 3, g);
        if (PartyPanel.durationTimer.label <= 0) {
            Font.textFont.drawText(g, "00:00", textX, textY + this.statLineHeight * 3, 0);
        } else {
            PartyPanel.durationTimer.drawTimer(g, Font.timerFont, textX, textY + this.statLineHeight * 3, 0);
        }
        n2 = textX - 8;
        HudRenderer.fireFrame.draw(5, n2, textY + 5 + (this.statLineHeight << 2), 0, 3, g);
        Font.textFont.drawText(g, new StringBuffer().append(Creature.localPlayer.mana).toString(), textX, textY + (this.statLineHeight << 2), 0);
        for (int i = 0; i < slotCount; ++i) {
            if (i < 8) {
                HudRenderer.drawFramedBox(g, slotPositions[i][0] - 1, slotPositions[i][1] - 1, cellSize - 2, cellSize - 2, (byte) 0, 3);
            }
            final GameItem gameItem;
            if ((gameItem = (GameItem) Creature.localPlayer.stats.get(new StringBuffer().append(i).toString())) != null) {
                gameItem.drawSprite(g, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, cellSize - 3);
                gameItem.drawItemSelected(g, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, cellSize, 1);
            } else if (HudRenderer.poisonFrame != null) {
                HudRenderer.poisonFrame.draw(i, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, 0, 3, g);
            }
            if (this.selectedIndex == i && BaseScreen.isMode((byte) 1)) {
                g.setColor(-1);
                g.drawRect(slotPositions[i][0], slotPositions[i][1], cellSize - 4, cellSize - 4);
                g.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, cellSize - 6, cellSize - 6);
            }
        }
        g.drawImage(Sprites.cursorImage, originX + width / 5 * 3 + 1 - n, originY + this.sectionHeight + Creature.localPlayer.hitHeight / 4, 3);
        Creature.localPlayer.drawWithAnim(g, originX + width / 5 * 3 - n, originY + this.sectionHeight + Creature.localPlayer.hitHeight / 4, true);
        HudRenderer.drawFramedBox(g, originX, originY + (this.sectionHeight << 1), width, this.sectionHeight - margin, (byte) 0, 4);
        if (Game.compactMode || (this.rowsPerColumn == 2 && !Game.isSmallScreen())) {
            // Without room for both, label and value take turns.
            for (int j = 0; j < GameState.optionNames.length; ++j) {
                if (Game.frameCounter % 60 < 20) {
                    Font.textFont.drawText(g, Strings.optionLabels[j], this.listX + j / this.rowsPerColumn * width / this.columnCount, this.listY + j % this.rowsPerColumn * this.rowHeight, 0);
                } else {
                    Font.textFont.drawText(g, new StringBuffer().append(GameState.optionNames[j]).toString(), this.listX + j / this.rowsPerColumn * width / this.columnCount, this.listY + j % this.rowsPerColumn * this.rowHeight, 0);
                }
            }
        } else {
            for (int k2 = 0; k2 < GameState.optionNames.length; ++k2) {
                Font.labelFont.drawText(g, Strings.optionLabels[k2], this.listX + k2 / this.rowsPerColumn * width / this.columnCount, this.listY + k2 % this.rowsPerColumn * this.rowHeight, 0);
                Font.textFont.drawText(g, new StringBuffer().append(GameState.optionNames[k2]).toString(), this.listX + k2 / this.rowsPerColumn * width / this.columnCount + 25, this.listY + k2 % this.rowsPerColumn * this.rowHeight, 0);
            }
        }
        Game.drawGame(g);
        if (BaseScreen.isMode((byte) 1) && !Game.sidePanel.open && Game.activePopup == null && this.selectedIndex >= 0) {
            if (active && this.selectedItem != null) {
                drawEntry(g, this.selectedItem, null, (byte) 0, entryX, entryY, false, Creature.localPlayer, 0);
            }
            super.renderOverlay(g);
        }
    }

    @Override
    public final void clearState() {
        if (this.selectedItem != null) {
            updateCooldown();
        }
        PartyPanel.tick();
    }

    @Override
    public final void activateSideButton() {
        int n = 0;
        final int previousIndex = this.selectedIndex;
        if (Game.keyDown(0)) {
            if (this.selectedIndex == 8) {
                this.selectedIndex = 6;
            } else if (this.selectedIndex % this.slotsPerRow == 0) {
                BaseScreen.setMode((byte) 0);
            } else {
                --this.selectedIndex;
            }
            Game.consumeKey(0);
            n = 1;
        } else if (Game.keyDown(2)) {
            if (this.selectedIndex == 9) {
                this.selectedIndex = 7;
            } else {
                ++this.selectedIndex;
            }
            Game.consumeKey(2);
            n = 1;
        } else if (Game.keyDown(1)) {
            if (this.selectedIndex >= this.slotsPerRow) {
                this.selectedIndex -= this.slotsPerRow;
            }
            Game.consumeKey(1);
            n = 1;
        } else if (Game.keyDown(3)) {
            if (this.selectedIndex < slotCount - this.slotsPerRow) {
                this.selectedIndex += this.slotsPerRow;
            }
            Game.consumeKey(3);
            n = 1;
        }
        if (n != 0) {
            active = false;
            this.selectedIndex = HudRenderer.clamp(this.selectedIndex, slotCount - 1, false);
            // Slots 8 and 9 can only be selected while they hold an item.
            if (this.selectedIndex == 8) {
                if (Creature.localPlayer.stats.get(new StringBuffer().append(this.selectedIndex).toString()) == null) {
                    if (Creature.localPlayer.stats.get("9") == null) {
                        this.selectedIndex = previousIndex;
                        return;
                    }
                    this.selectedIndex = 9;
                }
            } else if (this.selectedIndex == 9 && Creature.localPlayer.stats.get(new StringBuffer().append(this.selectedIndex).toString()) == null) {
                if (Creature.localPlayer.stats.get("8") == null) {
                    this.selectedIndex = previousIndex;
                    return;
                }
                this.selectedIndex = 8;
            }
            this.selectedItem = (GameItem) Creature.localPlayer.stats.get(new StringBuffer().append(this.selectedIndex).toString());
        }
        super.activateSideButton();
    }

    @Override
    public final void updateControls() {
        if (Game.inRect(originX, originY, width, height)) {
            for (int i = 0; i < slotCount; ++i) {
                if (Game.inRect(slotPositions[i][0] - 2, slotPositions[i][1] - 2, cellSize, cellSize)) {
                    if (i == 8 || i == 9) {
                        if (Creature.localPlayer.stats.get(new StringBuffer().append(i).toString()) == null) {
                            Game.inputConsumed = false;
                            break;
                        }
                    }
                    if (i != this.selectedIndex) {
                        this.selectedIndex = i;
                        this.selectedItem = (GameItem) Creature.localPlayer.stats.get(new StringBuffer().append(this.selectedIndex).toString());
                        this.centerControl = this.useButton;
                        this.topControl = this.centerControl;
                        active = false;
                    } else {
                        this.useButton.activate();
                    }
                    Game.inputConsumed = false;
                    break;
                }
            }
        }
        super.updateControls();
    }

    @Override
    public final void onCooldownEnd() {
        if (Screen2.screenWidth >= 400) {
            placeAt(this.selectedItem, originX + PartyPanel.menuOffset, slotPositions[this.selectedIndex][1] + 1);
        } else if (this.selectedIndex % 2 == 0) {
            placeAt(this.selectedItem, slotPositions[this.selectedIndex][0] + cellSize + this.selectedItem.minWidth / 2 + 2, slotPositions[this.selectedIndex][1] + cellSize);
        } else {
            placeAt(this.selectedItem, slotPositions[this.selectedIndex][0] - this.selectedItem.minWidth / 2 - 6, slotPositions[this.selectedIndex][1] + cellSize);
        }
    }

    @Override
    public final void onLoad() {
        final GameItem gameItem;
        if ((gameItem = (GameItem) Creature.localPlayer.stats.get(new StringBuffer().append(this.selectedIndex).toString())) != null && this.selectedItem != null && gameItem != this.selectedItem) {
            this.selectedItem = gameItem;
            active = false;
        }
    }
}
