/*
 * Shows a list of Item2 entries inside a 180 x 180 dialog and turns the chosen row into actions on
 * that item. onSelect sets target from the selected row and opens a popup menu; onPointer maps
 * button ids 15 to 25 to network requests that carry target's id. Most of those requests then drop
 * the item from the list and refresh both the list and the game. drawItem draws each row, and the
 * static drawItemCard draws a single item card elsewhere. removeItem handles local removal,
 * including the matching chat tab for items of kind 2.
 */
package unnamed;

public final class ItemListPanel extends DialogScreen
{
    public ItemListPanel(byte viewMode, ObjectList items)
    {
        // Passes -3, the items list, the title and a 180 x 180 size to DialogScreen; layout runs
        // before any button exists.
        super((byte)-3, items, Strings.itemsTitle, 180, 180);
        layout();
        selectButton = new Button(Strings.actionLabel, 15, this);
        useButton = new Button(Strings.useLabel, 16, this);
        sellButton = new Button(Strings.buttonLabel, 17, this);
        infoButton = new Button(Strings.infoLabel, 18, this);
        splitButton = new Button(Strings.buttonLabel, 19, this);
        tradeButton = new Button(Strings.buttonLabel, 20, this);
        dismissButton = new Button(Strings.buttonLabel, 21, this);
        viewButton = new Button(Strings.viewLabel, 22, this);
        deleteButton = new Button(Strings.actionLabel, 23, this);
        equipButton = new Button(Strings.buttonLabel, 24, this);
        // Both move buttons share id 25 and differ only by the extra value 0 or 1, which onPointer
        // turns into command byte 1 or 2.
        moveUpButton = new Button(Strings.buttonLabel, 25, 0, this);
        moveDownButton = new Button(Strings.moveDownLabel, 25, 1, this);
        // Key mode lists select and close for navigation; touch mode leaves the list empty and
        // puts close on the right control.
        buttons.clear();
        if (!Game.touchMode) {
            buttons.add(selectButton);
        }
        if (Game.touchMode) {
            rightControl = closeButton;
        } else {
            buttons.add(closeButton);
        }
        secondaryRightControl = closeButton;
        topControl = selectButton;
        focusIndex = 0;
        visible = true;
        setupGroup(0, buttons);
    }

    /**
     * Each time the dialog is shown, the button group is installed again, and key mode also starts
     * focus at the first button.
     */
    public final void onShow()
    {
        if (!Game.touchMode) {
            focusIndex = 0;
        }
        setupGroup(0, buttons);
    }

    public final void onPointer(int id, int extra)
    {
        switch (id) {
            default:
                break;

            // Returns to the parent's own parent, or to the game screen if there is no parent; the
            // early return skips super.onPointer.
            case 2:
                GameScreen.countSelectedItems();
                if (parentScreen != null) {
                    parentScreen.enterWithParent(parentScreen.parentScreen);
                    return;
                }
                Game.gameScreen.enter();
                return;

            case 15:
                // If selectedRow is out of range, target keeps its previous value.
                if (selectedRow >= 0 && selectedRow < items.size()) {
                    target = (Item2)items.get(selectedRow);
                }
                if (target != null) {
                    target.select();
                    return;
                }
                return;

            case 16:
                if (target != null) {
                    Connection.getInstance().sendOp((byte)3, target.id);
                    items.remove(target);
                    refresh();
                    Game.refresh();
                    return;
                }
                return;

            case 17:
                if (target != null) {
                    // The short cast keeps only the low 16 bits, so an id of 40000 is sent as
                    // -25536.
                    Connection.getInstance().sendShortOp((byte)4, (short)target.id);
                    items.remove(target);
                    refresh();
                    Game.refresh();
                    return;
                }
                return;

            case 18:
                // Removes the item locally without sending any request.
                removeItem(target);
                Game.refresh();
                return;

            case 19:
                if (target != null) {
                    Connection.getInstance().sendCountOp((byte)1, (short)target.id, target.count);
                    items.remove(target);
                    refresh();
                    Game.refresh();
                    return;
                }
                return;

            case 20:
                if (target != null) {
                    Connection.getInstance().requestTrade((byte)6, (short)target.id, (byte)0, 1, "");
                    items.remove(target);
                    refresh();
                    Game.refresh();
                    return;
                }
                return;

            case 21:
                if (target != null) {
                    Connection.getInstance().sendShortOp((byte)6, (short)target.id);
                    items.remove(target);
                    refresh();
                    Game.refresh();
                    return;
                }
                return;

            case 22:
                if (target != null) {
                    // Unlike most cases, this one falls through to super.onPointer afterwards.
                    GameScreen.sendCommand(target.name);
                    SkillDialog.pendingSkill = target;
                    break;
                }
                break;

            case 23:
                // Opens a chat entry named after the target unless the dialog widget is already
                // the current screen.
                if (target != null && Game.currentScreen != Game.dialogWidget) {
                    Game.dialogWidget.addChat(target.name, "", "", (byte)0, true);
                    Game.dialogWidget.enterWithParent(Game.currentScreen);
                }
                return;

            case 24:
                if (target != null) {
                    Connection.getInstance().send((byte)12, "", (short)target.id, (byte)0);
                }
                break;

            case 25:
                if (target != null) {
                    byte commandByte;
                    if (extra == 0) {
                        commandByte = 1;
                    } else {
                        commandByte = 2;
                    }
                    Connection.getInstance().sendCountOpAlt(commandByte, (short)target.id, target.count);
                    Game.refresh();
                }
                break;
        }
        super.onPointer(id, extra);
    }

    /**
     * The confirm key acts like pressing select.
     */
    public final void onConfirm()
    {
        selectButton.activate();
    }

    /**
     * An empty list does nothing. The local player's own entry never opens a menu, and row 0 gets
     * no info button.
     */
    public final void onSelect()
    {
        if (items.size() == 0) {
            return;
        }
        if (selectedRow >= 0 && selectedRow < items.size()) {
            target = (Item2)items.get(selectedRow);
            if (target != null && target.id != GameScreen.localPlayer.entityId) {
                ObjectList menu = new ObjectList();
                menu.add(selectButton);
                if (selectedRow != 0) {
                    menu.add(infoButton);
                }
                Game.popupMenu.open(menu, 2, target.name);
            }
        }
    }

    /**
     * Centres a cardWidth-wide card on screenX, e.g. screenX 100 gives drawX 40. The icon sits 15
     * px in at mid-height, the name half a line down and the description a line and a half down.
     */
    public static void drawItemCard(Painter2 painter, int screenX, int screenY, Item2 item)
    {
        if (item == null) {
            return;
        }
        int drawX = screenX - cardWidth/2;
        HudRenderer.drawFramedBox(painter, drawX, screenY, cardWidth, cardHeight, (byte)1, 2);
        itemIcons.drawFrame(item.frame, drawX + 15, screenY + cardHeight/2, 0, 3, painter);
        Font.small.drawString(painter, item.name, drawX + 30, screenY + Game.lineHeight/2, 0);
        Font.mediumFont.drawString(painter, item.description, drawX + 35, screenY + Game.lineHeight/2*3, 0);
    }

    /**
     * Draws the name, the description a line lower, the icon at mid-row and a lock mark for locked
     * items. Every row but the last gets a separator, and in touch mode every row but the first
     * gets an arrow at its right edge.
     */
    public final void drawItem(Painter2 painter, Item2 item, int drawX, int drawY, int index, int colWidth)
    {
        if (item == null) {
            return;
        }
        Font.small.drawString(painter, item.name, drawX + 25, drawY, 0);
        Font.mediumFont.drawString(painter, item.description, drawX + 30, drawY + Game.lineHeight, 0);
        itemIcons.drawFrame(item.frame, drawX + 10, drawY + rowHeight/2, 0, 3, painter);
        if (item.locked) {
            painter.drawImage(lockIcon, drawX + 10 + 8, drawY + rowHeight/2 - 8, 3);
        }
        if (index < items.size() - 1) {
            // separator line below the entry
            painter.setColor(HudRenderer.panelColors[4]);
            // The 2 px line and the 4 px line inset by one pixel on each side overlap to form a
            // rounded separator.
            painter.fillRect(drawX + 4, drawY - 6 + 3 + rowHeight - 1, colWidth - 8, 2);
            painter.fillRect(drawX + 4 + 1, drawY - 6 + 3 + rowHeight - 2, colWidth - 8 - 2, 4);
        }
        if (index != 0 && Game.touchMode) {
            painter.drawImage(HudRenderer.iconMap, drawX + colWidth, drawY + rowHeight/2, 3);
        }
    }

    /**
     * Unlocks the item. For kind 2 it removes the first chat tab with the same name and re-clamps
     * tabIndex to the shorter tab list. It then removes the item, refreshes, re-clamps selectedRow
     * in key navigation and recounts the selected items.
     */
    public final void removeItem(Item2 item)
    {
        if (item == null) {
            return;
        }
        if (item.locked) {
            item.locked = false;
        }
        if (item.kind == 2) {
            for (int index = 0; index < Game.dialogWidget.tabs.size(); index++) {
                Panel entry = (Panel)Game.dialogWidget.tabs.get(index);
                if (entry.name.compareTo(item.name) == 0) {
                    Game.dialogWidget.tabs.removeAt(index);
                    break;
                }
            }
            Game.dialogWidget.tabIndex = HudRenderer.clamp(Game.dialogWidget.tabIndex, Game.dialogWidget.tabs.size() - 1, false);
        }
        items.remove(item);
        refresh();
        if (Game.isKeyNavigation()) {
            selectedRow = HudRenderer.clamp(selectedRow, items.size() - 1, false);
        }
        GameScreen.countSelectedItems();
    }

    private Button selectButton;
    public Button useButton;
    public Button sellButton;
    public Button infoButton;
    public Button tradeButton;
    public Button dismissButton;
    public Button viewButton;
    public Button deleteButton;
    public Button equipButton;
    public Button moveUpButton;
    public Button moveDownButton;
    /**
     * Being static, this button is shared by all instances, and each constructor replaces it.
     */
    public static Button splitButton;

    // notice icons (frames of 20 x 20) and the lock mark; a blank placeholder while the art is missing
    public static SpriteSheet itemIcons = ClientUtil.loadSprite("/interface/noticeicons.png", 20, 20);
    public static ResourceLoader lockIcon = ResourceLoader.load("/interface/lock.png");
    public static int cardWidth = 120;
    public static int cardHeight = 40;
}
