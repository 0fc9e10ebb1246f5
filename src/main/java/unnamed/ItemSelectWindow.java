/*
 * Shows a paged list of entries inside a dialog window, with popup action menus and a local mode
 * for reordering slots. The constructor builds the window's own buttons. Window type 15 gets a
 * reorder layout, and other types get a grouped button row. Pointer actions send paging requests
 * through the shared connection, close the window, open a popup of numbered slot buttons, swap
 * slot numbers between entries, or sort and send the reordered list. onSelect or onConfirm stores
 * the selected entry in target, which the swap and slot-list actions need.
 */
package unnamed;

/**
 * Paged list window with per-entry actions and slot reordering.
 */
public final class ItemSelectWindow extends DialogScreen {

    private Button increaseButton;
    private Button decreaseButton;
    /**
     * This field hides the inherited closeButton, so code that means the dialog's own close
     * control writes super.closeButton.
     */
    private Button closeButton;
    private Button mainButton;
    private Button commitButton;

    /** Current page index, shown as page number and sent when paging. */
    private byte pageIndex;
    public static ItemSelectWindow current;

    public ItemSelectWindow(byte type, ObjectList items, String title, byte page) {
        super(type, items, title, 200, 180);
        this.pageIndex = page;

        // The second Button argument is the action id that onPointer switches on: 12 and 13 page,
        // 14 closes, 15 opens the slot list and 17 commits.
        increaseButton = new Button(Strings.increaseLabel, 12, this);
        decreaseButton = new Button(Strings.decreaseLabel, 13, this);
        closeButton = new Button(Strings.closeLabel, 14, this);
        mainButton = new Button(Strings.selectTitle, 15, this);
        commitButton = new Button(Strings.commitLabel, 17, this);

        if (Game.touchMode) {
            // The x works out to left + width - 14, which puts the inherited close button near the
            // panel's top right edge.
            super.closeButton.setLayout(left + 20 + width - 34, top - 10, PartyPanel.fontSmall, "");
            rightControl = super.closeButton;
        }

        // The reorder type replaces the button list, so only close, commit and (outside touch
        // mode) main stay in it, while main remains the center control.
        if (type == 15) {
            mainButton = HudRenderer.placeControl(mainButton, 0);
            commitButton = HudRenderer.placeControl(commitButton, 1);
            centerControl = mainButton;
            leftControl = commitButton;
            buttons.clear();
            buttons.add(super.closeButton);
            if (!Game.touchMode) {
                buttons.add(mainButton);
            }
            buttons.add(commitButton);
        } else {
            setupGroup(Game.rowHeight + 12, buttons);
        }
    }

    public final void onPointer(int actionId, int slot) {
        switch (actionId) {
            case 12: // Next page
                // The page is not changed locally; the request sends action code 3 with the window
                // type and the wanted page, so from page 0 "previous" sends -1.
                Connection.getInstance().sendAction((byte) 3, type, (byte) (pageIndex + 1));
                return;

            case 13: // Previous page
                Connection.getInstance().sendAction((byte) 3, type, (byte) (pageIndex - 1));
                return;

            case 14: // Close
                MessageDialog.popScreen();
                closed = true;
                return;

            case 15: // Main button: show slot list for swapping
                rebuildItemList();
                // Cases 15 to 17 break rather than return, so super.onPointer still runs for them,
                // unlike paging and close.
                break;

            case 16: // Swap selected entry with the one in the chosen slot
                if (target != null) {
                    // Any entry that holds the chosen slot takes the target's old slot, then the
                    // target takes the chosen one. For example, if the target is in 2 and slot 5
                    // is picked, the entry in 5 moves to 2 and the target moves to 5. Every item
                    // must be an Item2 for the cast.
                    int oldSlot = target.slot;
                    for (int idx = 0; idx < items.size(); idx++) {
                        Item2 other = (Item2) items.get(idx);
                        if (other.slot == slot) {
                            other.slot = oldSlot;
                        }
                    }
                    target.slot = slot;
                }
                break;

            case 17: // Commit reordered entries
                // The list is sorted with MathUtil.sort before the whole list is sent with action
                // code 6, and then the inherited close button is activated.
                MathUtil.sort(items);
                Connection.getInstance().sendAction((byte) 6, items);
                super.closeButton.activate();
                break;
        }
        super.onPointer(actionId, slot);
    }

    /**
     * Builds a list of slot selection buttons for quick-swap.
     */
    private void rebuildItemList() {
        if (target != null) {
            ObjectList selectButtons = new ObjectList();
            int count = items.size();
            for (int index = 0; index < count; index++) {
                // Each button carries action 16 and its list index as the slot, labelled index +
                // 1, so the first button swaps into slot 0.
                Button button = new Button(Strings.itemPrefix + (index + 1), 16, index, this);
                selectButtons.add(button);
            }
            Game.popupMenu.open(selectButtons, 2, Strings.selectTitle);
        }
    }

    /**
     * Called when selection changes; shows context-appropriate actions.
     */
    public final void onSelect() {
        // Returning on an empty list keeps items.get from being called; selectedRow is assumed to
        // lie within items.
        if (items.size() == 0) return;

        target = (Item2) items.get(selectedRow);

        if (type == 15) {
            rebuildItemList();
            return;
        }

        // A popup opens only for entries owned by another player, offering help when frame is 1
        // and share for type 2, and it is skipped when neither applies.
        if (target != null && target.ownerId != GameScreen.localPlayer.entityId) {
            ObjectList actions = new ObjectList();
            if (target.frame == 1) {
                actions.add(helpButton);
            }
            if (type == 2) {
                actions.add(shareButton);
            }
            if (actions.size() > 0) {
                Game.popupMenu.open(actions, 2, target.name);
            }
        }
    }

    /**
     * Populates action buttons based on window type.
     */
    public final void onConfirm() {
        ObjectList actions = new ObjectList();
        String label = Strings.emptyLabel;

        // With no entry, or in touch mode, the popup title falls back to Strings.emptyLabel and
        // help is left out.
        if (items.size() > 0) {
            target = (Item2) items.get(selectedRow);
            if (target != null && !Game.touchMode) {
                actions.add(helpButton);
                label = target.name;
            }
        }

        // These are the paged types; the popup opens even when no button was added.
        if (type == 7 || type == 6 || type == 4 || type == 11 ||
                type == 12 || type == 13 || type == 14 || type == 17 || type == 16) {
            actions.add(increaseButton);
            actions.add(decreaseButton);
        } else if (type == 2) {
            actions.add(closeButton);
            if (!Game.touchMode) {
                actions.add(shareButton);
            }
        } else if (type == 15) {
            actions.add(mainButton);
        }

        Game.popupMenu.open(actions, 2, label);
    }

    /**
     * Draws an entry row with number or rank icon, name, subtitle and avatar.
     */
    public final void drawItem(Painter2 g, Item2 item, int x, int y, int index, int rowWidth) {
        if (item == null) return;

        g.setColor(0xFFB4956A);
        g.fillRect(x, y - 1, 28, 29);
        // The name box is width - 92 wide, and the inner fills below are inset by one pixel to
        // leave a border.
        g.fillRect(x + 32, y - 1, width - 32 - 60, 29);

        g.setColor(0xFF8F7C5C);
        g.fillRect(x + 1, y, 26, 27);
        g.fillRect(x + 33, y, width - 34 - 60, 27);

        int iconX = x + 32;

        if (type != 15) {
            // Slots 0 to 2 use their own icon frame, 3 to 9 share frame 3, and 10 and up print
            // slot + 1. The first row that finds the sheet missing loads it and draws no icon on
            // that pass.
            if (item.slot < 10) {
                if (HudRenderer.sealFrame == null) {
                    HudRenderer.sealFrame = new SpriteSheet(ResourceLoader.load("/interface/icontop.png"), 24, 24);
                } else if (item.slot < 3) {
                    HudRenderer.sealFrame.drawFrame(item.slot, x + 14, y + 14, 0, 3, g);
                } else {
                    HudRenderer.sealFrame.drawFrame(3, x + 14, y + 14, 0, 3, g);
                }
            } else {
                Font.numberFont.drawString(g, (item.slot + 1) + "", x + 14, y + 8, 2);
            }
        } else {
            Font.numberFont.drawString(g, (item.slot + 1) + "", x + 14, y + 8, 2);
        }

        // There are three row layouts: emblem and name for the special types, centred text for
        // type 15, and icon, name and equipment parts for the rest.
        if (isSpecialType(type)) {
            SpanInfo emblem = Emblem.get(item.iconId);
            if (emblem != null && emblem.source != null) {
                g.drawImage(emblem.source, iconX + 10, y + 8, 3);
            }
            Font.textFont.drawString(g, item.name, iconX + 20, y + 2, 0);
            Font.small.drawString(g, item.subtitle, iconX + 2, y + 1 + Game.textOffset, 0);
        } else if (type == 15) {
            if (item.styled) {
                HudRenderer.drawOutlinedText(g, item.name, iconX + 31 + 20, y, 2, 0, 7);
            } else {
                Font.textFont.drawString(g, item.name, iconX + 30 + 20, y, 2);
            }
            Font.small.drawString(g, item.subtitle, iconX + 25 + 25, y + Game.textOffset, 2);
        } else {
            HudRenderer.iconFrameSmall.drawFrame(item.frame, iconX + 25, y + 5, 0, 3, g);
            if (item.styled) {
                HudRenderer.drawOutlinedText(g, item.name, iconX + 31, y, 0, 0, 7);
            } else {
                Font.textFont.drawString(g, item.name, iconX + 30, y, 0);
            }
            Font.small.drawString(g, item.subtitle, iconX + 25, y + Game.textOffset, 0);
            Creature.drawEquipParts(g, item.partA, item.partB, item.partC,
                    iconX + 10, y + rowHeight / 2 + 32, 0);
        }
    }

    /**
     * Draws the window title and page number.
     */
    public final void drawHeader(Painter2 g) {
        // The panel starts 20 pixels above top to make room for the title.
        HudRenderer.drawBigPanel(g, left, top - 20, width, height + 20, 1);
        Font.titleFont.drawString(g, title, left + width / 2, top + Game.rowHeight / 2 + 3, 2);

        if (type != 15) {
            String pageText = Strings.pageLabel + (pageIndex + 1);
            Font.textFont.drawString(g, pageText, left + width / 2, top + height - Game.rowHeight / 2 - 20, 2);
        }
    }

    public final void drawHighlight(Painter2 g, int x, int y, int rowWidth) {
        g.setColor(0xFFB62222);
        // The highlight rows use the same widths as the row boxes, plus one, and are offset by
        // selectedRow * rowHeight.
        g.fillRect(x, y + selectedRow * rowHeight, 29, 30);
        g.fillRect(x + 31, y + selectedRow * rowHeight, width - 32 - 60 + 1, 30);
    }

    /** @return true if the type uses the emblem-and-name row layout */
    public static boolean isSpecialType(byte type) {
        // These types are a subset of the paged types in onConfirm; types 7, 4, 16 and 17 page but
        // use the standard layout.
        return type == 6 || type == 11 || type == 12 || type == 14 || type == 13;
    }
}
