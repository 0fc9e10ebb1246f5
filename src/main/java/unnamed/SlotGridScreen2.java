/*
 * Shows ten item slots in two columns around a player preview, a five-line stat block above them
 * and a grid of option rows in the bottom third of the panel. The constructor computes the layout
 * and fills the static slotPositions table, which every drawing, hit-test and popup-placement
 * method then reads. Keys (activateSideButton) and the pointer (updateControls) both move index
 * and reload selectedItem from localPlayer.stats, keyed by the slot number as a decimal string.
 * The use button (command 0) opens an ItemListScreen beside the slot with matching inventory
 * items. Filter commands (1 to 3) edit GameState.toggles, which isShown reads to decide which
 * option rows are drawn.
 */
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
    private int cellSize;
    private int activeRow;
    private GameItem selectedItem;
    private Button useButton;
    private Button filterButton;
    private Button clearButton;
    public static int[][] slotPositions;
    private int statLineHeight;
    private int slotOffsetY;
    private byte[] slotTypes;
    public static int slotCount = 10;

    /**
     * Touch mode starts with no slot selected (index -1), while key navigation starts on slot 0.
     */
    public SlotGridScreen2(String title) {
        this.itemsPerRow = 0;
        this.selectedItem = null;
        this.statLineHeight = 0;
        this.slotOffsetY = 0;
        this.slotTypes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        this.memberName = title;
        if (Game.touchMode) {
            this.index = -1;
        } else {
            this.index = 0;
        }
        // The cell size starts at the panel line height, is fixed at 32 or 28 in touch mode, and
        // is then capped at panelHeight / 6 + 1, so a 120-pixel panel caps it at 21.
        cellSize = PartyPanel.lineHeight;
        if (Game.touchMode) {
            if (largeMode) {
                cellSize = 32;
            } else {
                cellSize = 28;
            }
        }
        this.sectionHeight = panelHeight / 3;
        this.columnWidth = panelWidth / 5;
        this.statLineHeight = Game.lineHeight;
        int offset = margin;
        if (cellSize > panelHeight / 6 + 1) {
            cellSize = panelHeight / 6 + 1;
        }
        // Touch cells below 23 pixels are raised to 23 and the slots are lifted 3 pixels, except
        // on small screens shorter than 240 pixels.
        if (Game.touchMode && cellSize < 23 && (!Game.smallScreen || Screen2.screenHeight >= 240)) {
            cellSize = 23;
            this.slotOffsetY = 3;
        }
        // An even size loses one pixel, so cellSize is always odd from here on; for example, 28
        // becomes 27.
        if (cellSize % 2 == 0) {
            cellSize--;
        }
        this.rowHeight = Game.lineHeight;
        // Small screens tighten the list margin to 2, shorten option rows by 4 pixels and lift the
        // slots 2 pixels.
        if (Game.smallScreen) {
            offset = 2;
            this.rowHeight = Game.lineHeight - 4;
            this.slotOffsetY = 2;
        }
        this.listX = panelX + offset;
        // The option list starts below the top two sections: panelY + 2 * sectionHeight + offset.
        this.listY = panelY + (this.sectionHeight << 1) + offset;
        slotCount = 10;
        this.rowsPerColumn = this.sectionHeight / this.rowHeight;
        // This is a ceiling division: 7 options with 3 rows per column give (7 - 1) / 3 + 1 = 3
        // columns. The guard below turns 0 into 1, which happens with no options and one row per
        // column, since (-1) / 1 + 1 = 0.
        this.columnCount = (GameState.optionNames.length - 1) / this.rowsPerColumn + 1;
        if (this.columnCount <= 0) {
            this.columnCount = 1;
        }
        this.slotsPerRow = 2;
        int visibleSlots;
        // Only the first eight slots count for vertical centring, so slots 8 and 9 do not push the
        // grid up.
        if ((visibleSlots = slotCount) > 8) {
            visibleSlots = 8;
        }
        // Centres four rows of cells in the top two sections: ((2 * sectionHeight) - (4 - 1) *
        // cellSize) / 2 - 2 below panelY.
        this.slotStartY = panelY + ((this.sectionHeight << 1) - ((visibleSlots + 1) / 2 - 1) * cellSize) / 2 - 2;
        this.slotStartX = panelX + this.columnWidth / 2 - cellSize / 2;
        this.activeRow = 1;
        // The table is static and holds one [x, y] pair per slot, so each construction overwrites
        // the positions that every instance reads.
        slotPositions = IntMatrixFactory.newIntMatrix(slotCount, 2);
        // Even slots go in the left column at slotStartX, odd slots go 4 * columnWidth + 3 to the
        // right, and each pair i / 2 drops one cellSize. Slot 8 moves right and slot 9 moves left
        // by 5/4 of a cell, and both rise by the same amount; with cellSize 27 that shift is 33
        // pixels.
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
        // The use and filter buttons send commands 0 and 1 and are placed at control positions 0
        // and 1. The clear button (command 3) is not placed and only appears inside the filter
        // popup.
        this.useButton = new Button(Strings.useLabel, 0, this);
        this.useButton = HudRenderer.placeControl(this.useButton, 0);
        this.filterButton = new Button(Strings.filterLabel, 1, this);
        this.filterButton = HudRenderer.placeControl(this.filterButton, 1);
        this.clearButton = new Button(Strings.clearLabel, 3, this);
    }

    @Override
    public final void resetSelection() {
        active = false;
        if (Game.isKeyNavigation()) {
            this.index = 0;
            this.selectedItem = (GameItem) GameScreen.localPlayer.stats.get(new StringBuffer().append(this.index).toString());
        } else {
            this.index = -1;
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
    public final void onPointer(int command, int arg) {
        switch (command) {
            case 0: {
                if (this.index < 0) {
                    return;
                }

                ObjectList items = new ObjectList();
                // The slot type is taken from the held item's attack value when there is one,
                // otherwise from slotTypes by slot index.
                byte slotType;
                if (this.selectedItem != null) {
                    slotType = (byte) this.selectedItem.attack;
                } else {
                    slotType = this.slotTypes[this.index];
                }
                // Keeps inventory items of category 3 whose attack equals the slot type and whose
                // ownerType is 0 or the player's jobType.
                for (int i = 0; i < GameState.inventory.size(); ++i) {
                    final GameItem gameItem;
                    if ((gameItem = (GameItem) GameState.inventory.get(i)).category == 3 && gameItem.attack == slotType && (gameItem.ownerType == 0 || gameItem.ownerType == GameScreen.localPlayer.jobType)) {
                        items.add(gameItem);
                    }
                }
                if (items.size() == 0) {
                    Game.showMessage(Strings.noItemsMessage);
                    return;
                }
                ItemListScreen listScreen = new ItemListScreen();
                int anchorX = slotPositions[this.index][0];
                int anchorY = slotPositions[this.index][1] + PartyPanel.lineHeight / 2;
                // Even slots sit in the left column and get side 2; odd slots get side 0.
                int side = (this.index % 2 == 0) ? 2 : 0;
                listScreen.alignment = side;
                listScreen.shownItems = items;
                if (listScreen.shownItems != null && listScreen.shownItems.size() != 0) {
                    // The confirm button carries the back label with command -1, and the cancel
                    // button carries the select label with command 3.
                    listScreen.confirmButton = new Button(Strings.backLabel, -1, listScreen);
                    listScreen.confirmButton = HudRenderer.placeControl(listScreen.confirmButton, 2);
                    listScreen.cancelButton = new Button(Strings.selectLabel, 3, listScreen);
                    listScreen.cancelButton = HudRenderer.placeControl(listScreen.cancelButton, 0);
                    listScreen.width = cellSize;
                    // One row per item, capped at five rows; 7 items at cellSize 27 would need 189
                    // pixels and get 135.
                    listScreen.height = listScreen.shownItems.size() * cellSize;
                    if (listScreen.height > cellSize * 5) {
                        listScreen.height = cellSize * 5;
                    }
                    // The list opens beside the slot, on the side facing the screen centre.
                    listScreen.left = anchorX + cellSize + 2;
                    if (side == 0) {
                        listScreen.left = anchorX - cellSize - 4;
                    }
                    // The list is centred on the slot, then kept at least 2 pixels from the top.
                    // The bottom clamp runs last, so it wins when the list cannot fit between the
                    // top and the bar.
                    listScreen.top = anchorY - listScreen.height / 2;
                    if (listScreen.top < 2) {
                        listScreen.top = 2;
                    }
                    if (listScreen.top + listScreen.height + 2 > Screen2.screenHeight - Game.barHeight) {
                        listScreen.top = Screen2.screenHeight - listScreen.height - 2 - Game.barHeight;
                    }
                    // The scroll range is content height minus visible height, which is 0 for five
                    // items or fewer.
                    listScreen.scrollView = new DragScroller(listScreen.left, listScreen.top, listScreen.width, listScreen.height, 0, 0, listScreen.shownItems.size() * cellSize - listScreen.height, true);
                    listScreen.rowHeight = cellSize;
                    // Key navigation preselects the first item and wires its controls; touch mode
                    // leaves nothing selected.
                    if (Game.isKeyNavigation()) {
                        listScreen.selectedIndex = 0;
                        listScreen.selectItem();
                        listScreen.rightControl = listScreen.confirmButton;
                        listScreen.centerControl = listScreen.cancelButton;
                        listScreen.secondaryRightControl = listScreen.rightControl;
                        listScreen.topControl = listScreen.cancelButton;
                    } else {
                        listScreen.selectedIndex = -1;
                    }
                }
                Game.showDialog(listScreen);
                return;
            }
            case 1: {
                ObjectList list = new ObjectList();
                // Each filter name becomes a command-2 button carrying its index as arg.
                for (int i = 0; i < Strings.filterNames.length; ++i) {
                    list.add(new Button(Strings.filterNames[i], 2, i, this));
                }
                list.add(this.clearButton);
                Game.popupMenu.open(list, 2, Strings.filterLabel);
                return;
            }
            case 2: {
                // If a toggle of this kind already exists, it is set again and no duplicate is
                // added. Both paths then call Toggle.setFlag(false) and refresh the menu.
                for (int j = 0; j < GameState.toggles.size(); ++j) {
                    final Toggle toggle;
                    if ((toggle = (Toggle) GameState.toggles.get(j)).kind == arg) {
                        toggle.setKind((byte) arg);
                        Toggle.setFlag(false);
                        MenuController.refresh();
                        return;
                    }
                }
                final Toggle toggle = new Toggle();
                toggle.setKind((byte) arg);
                GameState.toggles.add(toggle);
                Toggle.setFlag(false);
                MenuController.refresh();
                return;
            }
            case 3: {
                // Clears every filter, then calls Toggle.setFlag(true).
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
        // Small screens nudge the stat box and the player preview 3 pixels left.
        int shiftX = 0;
        if (Game.smallScreen) {
            shiftX = 3;
        }
        HudRenderer.drawFramedBox(g, panelX + panelWidth / 2 - this.columnWidth * 3 / 2 - shiftX, panelY + margin - this.slotOffsetY, this.columnWidth * 3, (this.sectionHeight << 1) - (margin << 1) + this.slotOffsetY, (byte) 0, 3);
        final int textX = panelX + panelWidth / 2 - this.columnWidth * 3 / 2 - shiftX + 3 + 14;
        final int textY = panelY + margin + 4 - this.slotOffsetY;
        int iconX = textX - 8;
        HudRenderer.fireFrame.drawFrame(2, iconX, textY + 5, 0, 3, g);
        // Each of the first three stats shows its timer while it has time remaining and cycleFrame
        // is at least 60; otherwise it shows the text current/max.
        if (PartyPanel.statsA.remaining > 0 && PartyPanel.cycleFrame >= 60) {
            PartyPanel.statsA.draw(g, Font.timerFont, textX, textY, 0);
        } else {
            Font.textFont.drawString(g, new StringBuffer(String.valueOf(GameState.firstStat)).append("/").append(GameState.firstStatMax).toString(), textX, textY, 0);
        }
        iconX = textX - 8;
        HudRenderer.fireFrame.drawFrame(4, iconX, textY + this.statLineHeight + 5, 0, 3, g);
        if (PartyPanel.statsB.remaining > 0 && PartyPanel.cycleFrame >= 60) {
            PartyPanel.statsB.draw(g, Font.timerFont, textX, textY + this.statLineHeight, 0);
        } else {
            Font.textFont.drawString(g, new StringBuffer(String.valueOf(GameState.secondStat)).append("/").append(GameState.secondStatMax).toString(), textX, textY + this.statLineHeight, 0);
        }
        iconX = textX - 8;
        HudRenderer.fireFrame.drawFrame(3, iconX, textY + (this.statLineHeight << 1) + 5, 0, 3, g);
        if (PartyPanel.statsC.remaining > 0 && PartyPanel.cycleFrame >= 60) {
            PartyPanel.statsC.draw(g, Font.timerFont, textX, textY + (this.statLineHeight << 1), 0);
        } else {
            Font.textFont.drawString(g, new StringBuffer(String.valueOf(GameState.thirdStat)).append("/").append(GameState.thirdStatMax).toString(), textX, textY + (this.statLineHeight << 1), 0);
        }
        iconX = textX - 8;
        HudRenderer.fireFrame.drawFrame(6, iconX, textY + this.statLineHeight * 3 + 5, 0, 3, g);
        // The fourth line always uses the timer and falls back to a fixed "00:00" once no time
        // remains.
        if (PartyPanel.statsD.remaining <= 0) {
            Font.textFont.drawString(g, "00:00", textX, textY + this.statLineHeight * 3, 0);
        } else {
            PartyPanel.statsD.draw(g, Font.timerFont, textX, textY + this.statLineHeight * 3, 0);
        }
        iconX = textX - 8;
        HudRenderer.fireFrame.drawFrame(5, iconX, textY + 5 + (this.statLineHeight << 2), 0, 3, g);
        Font.textFont.drawString(g, new StringBuffer().append(GameScreen.localPlayer.mp).toString(), textX, textY + (this.statLineHeight << 2), 0);
        // Slots 8 and 9 get no frame box. An empty slot shows frame i of poisonFrame, if that is
        // loaded, in place of an item sprite.
        for (int i = 0; i < slotCount; ++i) {
            if (i < 8) {
                HudRenderer.drawFramedBox(g, slotPositions[i][0] - 1, slotPositions[i][1] - 1, cellSize - 2, cellSize - 2, (byte) 0, 3);
            }
            final GameItem gameItem;
            if ((gameItem = (GameItem) GameScreen.localPlayer.stats.get(new StringBuffer().append(i).toString())) != null) {
                gameItem.drawSprite(g, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, cellSize - 3);
                gameItem.drawItemSelected(g, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, cellSize, 1);
            } else if (HudRenderer.poisonFrame != null) {
                HudRenderer.poisonFrame.drawFrame(i, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, 0, 3, g);
            }
            // The focused slot gets a double white outline, but only while BaseScreen is in mode
            // 1.
            if (this.index == i && BaseScreen.isMode((byte) 1)) {
                g.setColor(-1);
                g.drawRect(slotPositions[i][0], slotPositions[i][1], cellSize - 4, cellSize - 4);
                g.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, cellSize - 6, cellSize - 6);
            }
        }
        g.drawImage(HudRenderer.cursorImage, panelX + panelWidth / 5 * 3 + 1 - shiftX, panelY + this.sectionHeight + GameScreen.localPlayer.hitHeight / 4, 3);
        GameScreen.localPlayer.drawPreview(g, panelX + panelWidth / 5 * 3 - shiftX, panelY + this.sectionHeight + GameScreen.localPlayer.hitHeight / 4, true);
        HudRenderer.drawFramedBox(g, panelX, panelY + (this.sectionHeight << 1), panelWidth, this.sectionHeight - margin, (byte) 0, 4);
        // The condition reduces to smallScreen or rowsPerColumn == 2.
        if (Game.smallScreen || (this.rowsPerColumn == 2 && !Game.smallScreen)) {
            // Without room for both, label and value take turns.
            for (int j = 0; j < GameState.optionNames.length; ++j) {
                if (!isShown(j)) {
                    continue;
                }
                // Labels show for 20 of every 60 ticks and values for the other 40.
                if (Game.tick % 60 < 20) {
                    // Row j goes to column j / rowsPerColumn, each column panelWidth / columnCount
                    // wide, and row j % rowsPerColumn. For example, j = 4 with 3 rows and 3
                    // columns in a 180-pixel panel lands 60 pixels in, on the second row. Hidden
                    // rows keep their cells, so filtering leaves gaps.
                    Font.textFont.drawString(g, Strings.optionLabels[j], this.listX + j / this.rowsPerColumn * panelWidth / this.columnCount, this.listY + j % this.rowsPerColumn * this.rowHeight, 0);
                } else {
                    Font.textFont.drawString(g, new StringBuffer().append(GameState.optionNames[j]).toString(), this.listX + j / this.rowsPerColumn * panelWidth / this.columnCount, this.listY + j % this.rowsPerColumn * this.rowHeight, 0);
                }
            }
        } else {
            for (int k = 0; k < GameState.optionNames.length; ++k) {
                if (!isShown(k)) {
                    continue;
                }
                Font.labelFont.drawString(g, Strings.optionLabels[k], this.listX + k / this.rowsPerColumn * panelWidth / this.columnCount, this.listY + k % this.rowsPerColumn * this.rowHeight, 0);
                Font.textFont.drawString(g, new StringBuffer().append(GameState.optionNames[k]).toString(), this.listX + k / this.rowsPerColumn * panelWidth / this.columnCount + 25, this.listY + k % this.rowsPerColumn * this.rowHeight, 0);
            }
        }
        Game.resetClip(g);
        // The item detail and the base overlay appear only in mode 1, with no popup or dialog open
        // and a slot selected.
        if (BaseScreen.isMode((byte) 1) && !Game.popupMenu.isOpen && Game.activeDialog == null && this.index >= 0) {
            if (active && this.selectedItem != null) {
                drawEntry(g, this.selectedItem, null, (byte) 0, posX, posY, false, GameScreen.localPlayer, 0);
            }
            super.renderOverlay(g);
        }
    }

    // an option row shows unless filters are chosen (Toggle kind = option index) and none names it
    private static boolean isShown(int option) {
        for (int i = 0; i < GameState.toggles.size(); ++i) {
            if (((Toggle) GameState.toggles.get(i)).kind == option) {
                return true;
            }
        }
        // When no toggle names the option, including when the list is empty, the result is
        // Toggle.allShown.
        return Toggle.allShown;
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
        int moved = 0;
        final int previousIndex = this.index;
        if (Game.isKeyDown(0)) {
            if (this.index == 8) {
                this.index = 6;
            } else if (this.index % this.slotsPerRow == 0) {
                BaseScreen.setMode((byte) 0);
            } else {
                --this.index;
            }
            Game.consumeKey(0);
            moved = 1;
        } else if (Game.isKeyDown(2)) {
            if (this.index == 9) {
                this.index = 7;
            } else {
                ++this.index;
            }
            Game.consumeKey(2);
            moved = 1;
        } else if (Game.isKeyDown(1)) {
            if (this.index >= this.slotsPerRow) {
                this.index -= this.slotsPerRow;
            }
            Game.consumeKey(1);
            moved = 1;
        } else if (Game.isKeyDown(3)) {
            // Moving down is allowed only below slot 8, so slots 8 and 9 are never reached from
            // above.
            if (this.index < slotCount - this.slotsPerRow) {
                this.index += this.slotsPerRow;
            }
            Game.consumeKey(3);
            moved = 1;
        }
        if (moved != 0) {
            active = false;
            // The index is clamped to at most slotCount - 1, which is 9.
            this.index = HudRenderer.clamp(this.index, slotCount - 1, false);
            // Slots 8 and 9 can only be selected while they hold an item.
            if (this.index == 8) {
                if (GameScreen.localPlayer.stats.get(new StringBuffer().append(this.index).toString()) == null) {
                    if (GameScreen.localPlayer.stats.get("9") == null) {
                        // When both extra slots are empty the move is undone, and the early return
                        // skips super.activateSideButton.
                        this.index = previousIndex;
                        return;
                    }
                    this.index = 9;
                }
            } else if (this.index == 9 && GameScreen.localPlayer.stats.get(new StringBuffer().append(this.index).toString()) == null) {
                if (GameScreen.localPlayer.stats.get("8") == null) {
                    this.index = previousIndex;
                    return;
                }
                this.index = 8;
            }
            // Landing on an empty slot from 0 to 7 sets selectedItem to null.
            this.selectedItem = (GameItem) GameScreen.localPlayer.stats.get(new StringBuffer().append(this.index).toString());
        }
        super.activateSideButton();
    }

    @Override
    public final void updateControls() {
        // Slot hit boxes are cellSize squares starting 2 pixels up and left of each slot position.
        if (Game.isPointerIn(panelX, panelY, panelWidth, panelHeight)) {
            for (int i = 0; i < slotCount; ++i) {
                if (Game.isPointerIn(slotPositions[i][0] - 2, slotPositions[i][1] - 2, cellSize, cellSize)) {
                    if (i == 8 || i == 9) {
                        // Touching an empty slot 8 or 9 consumes the click without changing the
                        // selection.
                        if (GameScreen.localPlayer.stats.get(new StringBuffer().append(i).toString()) == null) {
                            Game.clicked = false;
                            break;
                        }
                    }
                    // The first tap on a slot selects it; a second tap on the same slot presses
                    // the use button, which runs command 0.
                    if (i != this.index) {
                        this.index = i;
                        this.selectedItem = (GameItem) GameScreen.localPlayer.stats.get(new StringBuffer().append(this.index).toString());
                        this.centerControl = this.useButton;
                        this.topControl = this.centerControl;
                        active = false;
                    } else {
                        this.useButton.activate();
                    }
                    Game.clicked = false;
                    break;
                }
            }
        }
        super.updateControls();
    }

    @Override
    public final void onCooldownEnd() {
        // Screens 400 or more pixels wide show the detail to the right of the whole panel at the
        // slot's height. On narrower screens it sits beside the slot, toward the panel centre, and
        // reads selectedItem.minWidth, so an item must be selected.
        if (Screen2.screenWidth >= 400) {
            placeAt(this.selectedItem, panelX + PartyPanel.panelWidth + 24, slotPositions[this.index][1] + 1);
        } else if (this.index % 2 == 0) {
            placeAt(this.selectedItem, slotPositions[this.index][0] + cellSize + this.selectedItem.minWidth / 2 + 2, slotPositions[this.index][1] + cellSize);
        } else {
            placeAt(this.selectedItem, slotPositions[this.index][0] - this.selectedItem.minWidth / 2 - 6, slotPositions[this.index][1] + cellSize);
        }
    }

    @Override
    public final void onLoad() {
        final GameItem gameItem;
        // Picks up a change in the focused slot's contents: a new item replaces selectedItem and
        // closes the detail. A slot with no previous selection is left alone.
        if ((gameItem = (GameItem) GameScreen.localPlayer.stats.get(new StringBuffer().append(this.index).toString())) != null && this.selectedItem != null && gameItem != this.selectedItem) {
            this.selectedItem = gameItem;
            active = false;
        }
    }
}
