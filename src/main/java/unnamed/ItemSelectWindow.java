package unnamed;

/**
 * Paged list window with per-entry actions and slot reordering.
 */
public final class ItemSelectWindow extends DialogScreen {

    private Button increaseButton;
    private Button decreaseButton;
    private Button closeButton;
    private Button mainButton;
    private Button commitButton;

    /** Current page index, shown as page number and sent when paging. */
    private byte pageIndex;
    public static ItemSelectWindow current;

    public ItemSelectWindow(byte type, ObjectList items, String title, byte page) {
        super(type, items, title, 200, 180);
        this.pageIndex = page;

        increaseButton = new Button(Strings.increaseLabel, 12, this);
        decreaseButton = new Button(Strings.decreaseLabel, 13, this);
        closeButton = new Button(Strings.closeLabel, 14, this);
        mainButton = new Button(Strings.selectTitle, 15, this);
        commitButton = new Button(Strings.commitLabel, 17, this);

        if (Game.touchLayout) {
            infoButton.setLayout(left + 20 + width - 34, top - 10, PartyPanel.fontSmall, "");
            rightControl = infoButton;
        }

        if (type == 15) {
            mainButton = HudRenderer.placeControl(mainButton, 0);
            commitButton = HudRenderer.placeControl(commitButton, 1);
            centerControl = mainButton;
            leftControl = commitButton;
            buttonList.clear();
            buttonList.add(infoButton);
            if (!Game.touchLayout) {
                buttonList.add(mainButton);
            }
            buttonList.add(commitButton);
        } else {
            layoutButtons(Game.rowHeight + 12, buttonList);
        }
    }

    public final void handleAction(int actionId, int slot) {
        switch (actionId) {
            case 12: // Next page
                Connection.getInstance().sendAction((byte) 3, type, (byte) (pageIndex + 1));
                return;

            case 13: // Previous page
                Connection.getInstance().sendAction((byte) 3, type, (byte) (pageIndex - 1));
                return;

            case 14: // Close
                Game.screens.top.close();
                closed = true;
                return;

            case 15: // Main button: show slot list for swapping
                rebuildItemList();
                break;

            case 16: // Swap selected entry with the one in the chosen slot
                if (selected != null) {
                    int oldSlot = selected.slot;
                    for (int idx = 0; idx < items.size(); idx++) {
                        Item2 other = (Item2) items.get(idx);
                        if (other.slot == slot) {
                            other.slot = oldSlot;
                        }
                    }
                    selected.slot = slot;
                }
                break;

            case 17: // Commit reordered entries
                MathUtil.sort(items);
                Connection.getInstance().sendAction((byte) 6, items);
                infoButton.activate();
                break;
        }
        super.handleAction(actionId, slot);
    }

    /**
     * Builds a list of slot selection buttons for quick-swap.
     */
    private void rebuildItemList() {
        if (selected != null) {
            ObjectList selectButtons = new ObjectList();
            int count = items.size();
            for (int index = 0; index < count; index++) {
                Button btn = new Button(Strings.itemPrefix + (index + 1), 16, index, this);
                selectButtons.add(btn);
            }
            Game.menu.show(selectButtons, 2, Strings.selectTitle);
        }
    }

    /**
     * Called when selection changes; shows context-appropriate actions.
     */
    public final void refreshSelection() {
        if (items.size() == 0) return;

        selected = (Item2) items.get(selectedIndex);

        if (type == 15) {
            rebuildItemList();
            return;
        }

        if (selected != null && selected.ownerId != GameScreen.localPlayer.entityId) {
            ObjectList actions = new ObjectList();
            if (selected.frame == 1) {
                actions.add(useButton);
            }
            if (type == 2) {
                actions.add(dropButton);
            }
            if (actions.size() > 0) {
                Game.actionMenu.show(actions, 2, selected.name);
            }
        }
    }

    /**
     * Populates action buttons based on window type.
     */
    public final void updateButtons() {
        ObjectList actions = new ObjectList();
        String label = Strings.emptyLabel;

        if (items.size() > 0) {
            selected = (Item2) items.get(selectedIndex);
            if (selected != null && !Game.touchLayout) {
                actions.add(useButton);
                label = selected.name;
            }
        }

        if (type == 7 || type == 6 || type == 4 || type == 11 ||
                type == 12 || type == 13 || type == 14 || type == 17 || type == 16) {
            actions.add(increaseButton);
            actions.add(decreaseButton);
        } else if (type == 2) {
            actions.add(closeButton);
            if (!Game.touchLayout) {
                actions.add(dropButton);
            }
        } else if (type == 15) {
            actions.add(mainButton);
        }

        Game.actionMenu.show(actions, 2, label);
    }

    /**
     * Draws an entry row with number or rank icon, name, subtitle and avatar.
     */
    public final void drawItemSlot(Painter2 g, Item2 item, int x, int y, int arg5, int arg6) {
        if (item == null) return;

        g.setColor(0xFFB4956A);
        g.fillRect(x, y - 1, 28, 29);
        g.fillRect(x + 32, y - 1, width - 32 - 60, 29);

        g.setColor(0xFF8F7C5C);
        g.fillRect(x + 1, y, 26, 27);
        g.fillRect(x + 33, y, width - 34 - 60, 27);

        int iconX = x + 32;

        if (type != 15) {
            if (item.slot < 10) {
                if (HudRenderer.sealFrame == null) {
                    HudRenderer.sealFrame = new SpriteSheet(ResourceLoader.load("/interface/icontop.png"), 24, 24);
                } else if (item.slot < 3) {
                    HudRenderer.sealFrame.drawFrame(item.slot, x + 14, y + 14, 0, 3, g);
                } else {
                    HudRenderer.sealFrame.drawFrame(3, x + 14, y + 14, 0, 3, g);
                }
            } else {
                Font.numberFont.drawText(g, (item.slot + 1) + "", x + 14, y + 8, 2);
            }
        } else {
            Font.numberFont.drawText(g, (item.slot + 1) + "", x + 14, y + 8, 2);
        }

        if (isSpecialType(type)) {
            SpanInfo gem = Emblem.lookup(item.iconId);
            if (gem != null && gem.source != null) {
                g.drawImage(gem.source, iconX + 10, y + 8, 3);
            }
            Font.textFont.drawText(g, item.name, iconX + 20, y + 2, 0);
            Font.smallFont.drawText(g, item.subtitle, iconX + 2, y + 1 + Game.textOffset, 0);
        } else if (type == 15) {
            String itemName = item.name;
            if (item.styled) {
                HudRenderer.drawOutlinedText(g, itemName, iconX + 31 + 20, y, 2, 0, 7);
            } else {
                Font.textFont.drawText(g, itemName, iconX + 30 + 20, y, 2);
            }
            Font.smallFont.drawText(g, item.subtitle, iconX + 25 + 25, y + Game.textOffset, 2);
        } else {
            String itemName = item.name;
            HudRenderer.iconFrameSmall.drawFrame(item.frame, iconX + 25, y + 5, 0, 3, g);
            if (item.styled) {
                HudRenderer.drawOutlinedText(g, itemName, iconX + 31, y, 0, 0, 7);
            } else {
                Font.textFont.drawText(g, itemName, iconX + 30, y, 0);
            }
            Font.smallFont.drawText(g, item.subtitle, iconX + 25, y + Game.textOffset, 0);
            Creature.drawAvatar(g, item.partA, item.partB, item.partC,
                    iconX + 10, y + rowHeight / 2 + 32, 0);
        }
    }

    /**
     * Draws the window title and page number.
     */
    public final void drawTitle(Painter2 g) {
        HudRenderer.drawBigPanel(g, left, top - 20, width, height + 20, 1);
        Font.titleFont.drawText(g, title, left + width / 2, top + Game.rowHeight / 2 + 3, 2);

        if (type != 15) {
            String pageText = Strings.pageLabel + (pageIndex + 1);
            Font.textFont.drawText(g, pageText, left + width / 2, top + height - Game.rowHeight / 2 - 20, 2);
        }
    }

    public final void drawSelectionFrame(Painter2 g, int x, int y, int arg4) {
        g.setColor(0xFFB62222);
        g.fillRect(x, y + selectedIndex * rowHeight, 29, 30);
        g.fillRect(x + 31, y + selectedIndex * rowHeight, width - 32 - 60 + 1, 30);
    }

    /** @return true if the type uses the emblem-and-name row layout */
    public static boolean isSpecialType(byte type) {
        return type == 6 || type == 11 || type == 12 || type == 14 || type == 13;
    }
}
