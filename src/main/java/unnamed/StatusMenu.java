/*
 * Settings dialog with four rows: a music mode, on/off toggles for usable inventory items, a flag,
 * and a close button. Rows are chosen with direction keys and the confirm key or by pointer
 * clicks. Command 8 builds and shows it, and the close button's command 9 writes the choices into
 * GameState and Game. Until then all edits stay in local fields and the static itemToggles table.
 * Each frame clearState handles the width animation and input, and renderOverlay draws with the
 * same layout that updateControls uses for hit testing.
 */
package unnamed;

public final class StatusMenu extends MessageDialog {
    /**
     * Height of one dialog row (28); item icons and hit boxes are sized from it.
     */
    private int lineHeight;
    /**
     * 0, 1 or 2, indexing Strings.modeNames and Strings.modeMessages.
     */
    private int modeIndex = 0;
    private int toggleValue = 0;
    // Each entry: item id and whether it is enabled (1) or not (0).
    public static short itemToggles[][];
    private int musicLabelWidth;
    private int sfxLabelWidth;
    private int selectedItem = 0;
    private Button closeButton;

    public final void onPointer(int command, int param) {
        switch (command) {
        case 8: // the own menu's settings entry opens it
            init();
            Game.showDialog(this);
            break;
        case 9: // close button
            closing = true;
            // Mode 0 sets music to 1 and moves sound effects from 2 to 1; mode 1 does the reverse;
            // mode 2 sets both to -1.
            if (modeIndex == 0) {
                GameState.musicMode = 1;
                if (GameState.sfxMode == 2) {
                    GameState.sfxMode = 1;
                }
            } else if (modeIndex == 1) {
                GameState.musicMode = 2;
                if (GameState.sfxMode == 1) {
                    GameState.sfxMode = 2;
                }
            } else {
                GameState.musicMode = -1;
                GameState.sfxMode = -1;
            }
            // soundOn becomes 1 if any item is enabled and 0 if all are disabled; with no items it
            // is left as it was.
            if (itemToggles != null) {
                GameState.soundOn = 0;
                for (int index = 0; index < itemToggles.length; index++) {
                    if (itemToggles[index][1] == 1) {
                        GameState.soundOn = 1;
                    }
                }

            }
            Game.toggleState = (byte) toggleValue;
            MenuController.reset();
            break;

        }
    }

    public final void init() {
        font = Font.baseFont;
        reset();
        items = new ObjectList();
        closeButton = new Button(Strings.closeLabel,
                9, this);
        items.add(closeButton);
        // Width is the screen width capped at 180; currentWidth starts at 5 and grows in
        // clearState to give an opening animation.
        width = Screen2.screenWidth;
        if (width > 180) {
            width = 180;
        }
        maxWidth = width;
        currentWidth = 5;
        lineHeight = 28;
        rowHeight = 24;
        height = 160;
        int count = 0;
        // Sized for the whole inventory, though only the first count slots are filled, by placed
        // items of kind 2.
        short ids[] = new short[GameState.inventory.size()];
        for (int index = 0; index < GameState.inventory.size(); index++) {
            GameItem item;
            if ((item = (GameItem) GameState.inventory.get(index)).slot >= 0 && item.kind == 2) {
                ids[count] = item.itemId;
                count++;
            }
        }

        // New entries start enabled, and an id present in the previous table keeps its old flag,
        // so reopening the dialog keeps the player's choices.
        if (count > 0) {
            short previous[][] = itemToggles;
            itemToggles = new short[count][];
            for (int index = 0; index < itemToggles.length; index++) {
                itemToggles[index] = new short[2];
                itemToggles[index][0] = ids[index];
                itemToggles[index][1] = 1;
                if (previous != null) {
                    for (int old = 0; old < previous.length; old++) {
                        if (previous[old][0] == ids[index]) {
                            itemToggles[index][1] = previous[old][1];
                        }
                    }
                }
            }

        } else {
            itemToggles = null;
        }
        // More than 3 items need a second icon row; for example 4 items give a height of 160 + 28
        // = 188.
        if (count > 3) {
            height += lineHeight;
        }
        left = Screen2.halfWidth - width / 2;
        top = Screen2.halfHeight - height / 2 - 5;
        selectedItem = 0;
        toggleValue = Game.toggleState;
        // Maps music mode 2 to index 1 and -1 to index 2; any other value gives 0.
        modeIndex = GameState.musicMode == 2 ? 1 : GameState.musicMode == -1 ? 2 : 0;
        musicLabelWidth = font.stringWidth(Strings.musicLabel);
        sfxLabelWidth = font.stringWidth(Strings.sfxLabel);
        layoutButtons(-2, false);
    }

    public final void renderOverlay(Painter2 painter) {
        Game.resetClip(painter);
        int top = this.top;
        int left = this.left + 15;
        drawPanelFrame(painter, Screen2.halfWidth - currentWidth / 2, top, currentWidth, height, 0);
        painter.setClip(Screen2.halfWidth - currentWidth / 2, 0, currentWidth, Screen2.screenHeight);
        top += 12;
        painter.setColor(-805042);
        painter.fillRoundRect(this.left + 10, top, width - 20, 16, 4, 4);
        top += 3;
        HudRenderer.drawOutlinedText(painter, Strings.titleText, this.left + width / 2, top, 2, 6, 5);
        int extraRows = 0;
        if (itemToggles == null) {
            extraRows = 0;
        } else {
            // Icons sit three per row: 1 to 3 items give 0 extra rows, 4 to 6 give 1, and 7 give
            // 2.
            extraRows = (itemToggles.length - 1) / 3;
        }
        top += lineHeight;
        if (Game.isKeyNavigation() && selectedRow < 3) {
            int highlightHeight = lineHeight;
            // The row highlight sits a quarter row above the text; the item row grows to cover
            // every icon row, and the flag row moves down past them.
            int highlightY = (top - lineHeight / 4) - 1 + selectedRow * lineHeight;
            if (selectedRow == 1) {
                highlightHeight = lineHeight * (extraRows + 1);
            }
            if (selectedRow == 2) {
                highlightY = (top - lineHeight / 4) - 1 + (selectedRow + extraRows) * lineHeight;
            }
            drawHighlight(painter, this.left, highlightY, width, highlightHeight);
        }
        Font.labelFont.drawString(painter, Strings.musicLabel, left, top, 0);
        HudRenderer.drawStyledTextPair(painter, (new StringBuffer()).append(" ").append(Strings.modeNames[modeIndex]).toString(), left + musicLabelWidth, top, 0, (byte) 0, (byte) 7);
        int itemsY = top + lineHeight;
        Font.labelFont.drawString(painter, Strings.sfxLabel, left, itemsY, 0);
        if (itemToggles != null) {
            for (int index = 0; index < itemToggles.length; index++) {
                GameItem gameitem = GameItem.getItem(itemToggles[index][0]);
                // Columns are 32 pixels apart (rowHeight + 8); index 4, for example, is column 1
                // of the second icon row.
                int iconX = left + sfxLabelWidth + rowHeight / 2 + (rowHeight + 8) * (index % 3);
                int iconY = itemsY + (rowHeight / 4 + (index / 3) * lineHeight);
                if (selectedRow == 1 && selectedItem == index) {
                    painter.setColor(-1);
                    painter.drawRect(iconX - lineHeight / 2 - 1, iconY - lineHeight / 2 - 1, lineHeight + 1, lineHeight);
                    painter.setColor(0);
                    painter.drawRect(iconX - lineHeight / 2, iconY - lineHeight / 2, lineHeight - 2 + 1, lineHeight - 2);
                }
                GameItem.drawIcon(painter, iconX, iconY, gameitem.variant, gameitem.rank);
                // Disabled items get frame 0 of lightFrame drawn over their icon.
                if (itemToggles[index][1] == 0) {
                    HudRenderer.lightFrame.drawFrame(0, iconX, iconY, 0, 3, painter);
                }
            }

        } else {
            Font.valueFont.drawString(painter,
                    (new StringBuffer()).append(" ").append(Strings.noneText).toString(), left + sfxLabelWidth, itemsY, 0);
        }
        // Continues below the last icon row, so the flag row moves down as items are added.
        top = itemsY + lineHeight * (extraRows + 1);
        painter.drawImage(HudRenderer.iconSkill, left + 5, top + 5, 3);
        if (toggleValue == 1) {
            HudRenderer.legendFrame.drawFrame(2, left + 5, top + 5, 0, 3, painter);
        }
        Font.labelFont.drawString(painter, Strings.footerLabel, left + 15, top, 0);
        drawTip(painter);
        if (items != null) {
            for (int index = 0; index < items.size(); index++) {
                Button button;
                (button = (Button) items.get(index)).render(painter, button.posX, button.posY);
            }

        }
    }

    public final void drawHighlight(Painter2 painter, int rectX, int rectY, int rectWidth, int rectHeight) {
        painter.setColor(-2458);
        painter.fillRect(rectX + margin, rectY, rectWidth - (margin << 1), rectHeight);
    }

    public final void clearState() {
        updateTip();
        // While closing, the panel only shrinks and input is ignored.
        if (closing) {
            shrinkWidth();
            return;
        }
        growWidth();
        if (Game.isKeyNavigation()) {
            activateSideButton();
        }
        updateControls();
        if (Game.isKeyNavigation()) {
            // Only the close button lives on row 3, so it is shown hovered whenever that row is
            // selected.
            if (selectedRow == 3) {
                closeButton.hovered = true;
            } else {
                closeButton.hovered = false;
            }
        }
    }

    public final void activateSideButton() {
        // One key is handled per call: up and down clamp the row to 0 to 3, left and right go to
        // moveSelection, and confirm toggles the selected item or presses the selected button.
        if (Game.isKeyDown(1)) {
            if (selectedRow > 0) {
                selectedRow--;
            }
            Game.consumeKey(1);
        } else if (Game.isKeyDown(3)) {
            if (selectedRow < 3) {
                selectedRow++;
            }
            Game.consumeKey(3);
        } else if (Game.isKeyDown(0)) {
            moveSelection(-1);
            Game.consumeKey(0);
        } else if (Game.isKeyDown(2)) {
            moveSelection(1);
            Game.consumeKey(2);
        } else if (Game.keys[5]) {
            Game.clearKey(5);
            if (selectedRow == 1) {
                if (itemToggles != null) {
                    if (itemToggles[selectedItem][1] == 0) {
                        itemToggles[selectedItem][1] = 1;
                    } else {
                        itemToggles[selectedItem][1] = 0;
                    }
                    GameItem gameitem;
                    if ((gameitem = GameItem.getItem(itemToggles[selectedItem][0])) != null) {
                        // modeMessages index 3 is used when the item was just disabled and 4 when
                        // just enabled, followed by the item name.
                        setTip((new StringBuffer()).append(Strings.modeMessages[3 + itemToggles[selectedItem][1]]).append(gameitem.name).toString());
                    }
                }
            } else if (selectedRow == 3 && items != null && selectedIndex < items.size()) {
                ((Button) items.get(selectedIndex)).activate();
            }
        }
        handleSideInput();
    }

    private void moveSelection(int delta) {
        if (selectedRow == 0) {
            // Keys clamp the mode at both ends, unlike pointer clicks, which wrap around.
            modeIndex += delta;
            if (modeIndex < 0) {
                modeIndex = 0;
            }
            if (modeIndex >= Strings.modeNames.length) {
                modeIndex = Strings.modeNames.length - 1;
            }
            String tip = Strings.modeMessages[modeIndex];
            GameItem gameitem;
            // The mode 1 tip appends the name of the first inventory entry.
            if (modeIndex == 1 && (gameitem = (GameItem) GameState.inventory.get(0)) != null) {
                tip = (new StringBuffer()).append(tip).append(gameitem.name).toString();
            }
            setTip(tip);
        } else if (selectedRow == 1) {
            if (itemToggles != null) {
                selectedItem += delta;
                if (selectedItem < 0) {
                    selectedItem = 0;
                }
                if (selectedItem >= itemToggles.length) {
                    selectedItem = itemToggles.length - 1;
                }
            }
        } else if (selectedRow == 2) {
            // Left and right both flip the flag on row 2.
            if (toggleValue == 0) {
                toggleValue = 1;
            } else {
                toggleValue = 0;
            }
            setTip(Strings.toggleMessage);
        }
    }

    public final void updateControls() {
        int top = this.top;
        int left = this.left + 15;
        // Hit regions repeat renderOverlay's layout: the music row box starts at this.top + 33,
        // ten pixels above its text at this.top + 43.
        top += 15 + rowHeight - rowHeight / 4;
        if (Game.clicked) {
            if (Game.isPointerIn(left + 10, top, width, lineHeight)) {
                modeIndex++;
                if (modeIndex >= Strings.modeNames.length) {
                    modeIndex = 0;
                }
                String tip;
                tip = Strings.modeMessages[modeIndex];
                // Clearing Game.clicked consumes the click, so later regions and the base class do
                // not react to it too.
                Game.clicked = false;
                GameItem gameitem;
                if (modeIndex == 1 && (gameitem = (GameItem) GameState.inventory.get(0)) != null) {
                    tip = (new StringBuffer()).append(tip).append(gameitem.name).toString();
                }
                setTip(tip);
            }
            int extraRows = 0;
            if (itemToggles == null) {
                extraRows = 0;
            } else {
                extraRows = (itemToggles.length - 1) / 3;
            }
            int itemsHeight = (extraRows + 1) * lineHeight;
            if (Game.isPointerIn(left + 10, top + lineHeight, width, itemsHeight) && itemToggles != null) {
                if (itemToggles != null) {
                    for (int index = 0; index < itemToggles.length; index++) {
                        // Each icon's box is lineHeight + 8 = 36 pixels wide, starting 4 pixels
                        // left of its column.
                        if (Game.isPointerIn(left + sfxLabelWidth + (rowHeight + 8) * (index % 3) - 4, (top + lineHeight) - rowHeight / 4 + (index / 3) * lineHeight, lineHeight + 8, lineHeight)) {
                            if (itemToggles[index][1] == 0) {
                                itemToggles[index][1] = 1;
                            } else {
                                itemToggles[index][1] = 0;
                            }
                            GameItem gameItem;
                            if ((gameItem = GameItem.getItem(itemToggles[index][0])) != null) {
                                setTip((new StringBuffer()).append(Strings.modeMessages[3 + itemToggles[index][1]]).append(gameItem.name).toString());
                            }
                        }
                    }

                }
                Game.clicked = false;
            }
            // The flag row lies just below the item rows, so its box moves down by itemsHeight.
            if (Game.isPointerIn(left, top + lineHeight + itemsHeight, width, lineHeight)) {
                if (toggleValue == 0) {
                    toggleValue = 1;
                } else {
                    toggleValue = 0;
                }
                setTip(Strings.toggleMessage);
                Game.clicked = false;
            }
        }
        // The base class then handles the remaining controls, such as the close button.
        super.updateControls();
    }
}
