package unnamed;

public final class ItemListPanel extends BaseWindow
{
    public ItemListPanel(byte viewMode, ObjectList items)
    {
        super((byte)-3, items, Strings.itemsTitle, 180, 180);
        posY = screenHeight - Game.footerHeight - 10;
        if (!Game.compact) {
            posY -= Button.defaultHeight;
        }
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
        moveUpButton = new Button(Strings.buttonLabel, 25, 0, this);
        moveDownButton = new Button(Strings.moveDownLabel, 25, 1, this);
        buttons.clear();
        if (!Game.compact) {
            buttons.add(selectButton);
        }
        if (Game.compact) {
            rightControl = closeButton;
        } else {
            buttons.add(closeButton);
        }
        secondaryRightControl = closeButton;
        topControl = selectButton;
        height = 0;
        visible = true;
        setActiveGroup(0, buttons);
    }

    public final void refreshView()
    {
        if (!Game.compact) {
            height = 0;
        }
        setActiveGroup(0, buttons);
    }

    public final void onButtonAction(int id, int extra)
    {
        switch (id) {
            default:
                break;

            case 2:
                GameScreen.countSelectedItems();
                if (parentScreen != null) {
                    parentScreen.enterWithParent(parentScreen.parentScreen);
                    return;
                }
                Game.mainScreen.enter();
                return;

            case 15:
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    selectedItem = (Item2)items.get(selectedIndex);
                }
                if (selectedItem != null) {
                    selectedItem.select();
                    return;
                }
                return;

            case 16:
                if (selectedItem != null) {
                    Connection.getInstance().sendOp((byte)3, selectedItem.id);
                    items.remove(selectedItem);
                    refreshList();
                    Game.refresh();
                    return;
                }
                return;

            case 17:
                if (selectedItem != null) {
                    Connection.getInstance().sendShortOp((byte)4, (short)selectedItem.id);
                    items.remove(selectedItem);
                    refreshList();
                    Game.refresh();
                    return;
                }
                return;

            case 18:
                removeItem(selectedItem);
                Game.refresh();
                return;

            case 19:
                if (selectedItem != null) {
                    Connection.getInstance().sendCountOp((byte)1, (short)selectedItem.id, selectedItem.count);
                    items.remove(selectedItem);
                    refreshList();
                    Game.refresh();
                    return;
                }
                return;

            case 20:
                if (selectedItem != null) {
                    Connection.getInstance().sendTrade((byte)6, (short)selectedItem.id, (byte)0, 1, "");
                    items.remove(selectedItem);
                    refreshList();
                    Game.refresh();
                    return;
                }
                return;

            case 21:
                if (selectedItem != null) {
                    Connection.getInstance().sendShortOp((byte)6, (short)selectedItem.id);
                    items.remove(selectedItem);
                    refreshList();
                    Game.refresh();
                    return;
                }
                return;

            case 22:
                if (selectedItem != null) {
                    GameScreen.sendCommand(selectedItem.name);
                    SkillDialog.pendingSkill = selectedItem;
                    break;
                }
                break;

            case 23:
                if (selectedItem != null && Game.activeWidget != Game.dialogWidget) {
                    Game.dialogWidget.showDialog(selectedItem.name, "", "", (byte)0, true);
                    Game.dialogWidget.setOwner(Game.activeWidget);
                }
                return;

            case 24:
                if (selectedItem != null) {
                    Connection.getInstance().sendNamedOp((byte)12, "", (short)selectedItem.id, (byte)0);
                }
                break;

            case 25:
                if (selectedItem != null) {
                    byte commandByte;
                    if (extra == 0) {
                        commandByte = 1;
                    } else {
                        commandByte = 2;
                    }
                    Connection.getInstance().sendCountOpAlt(commandByte, (short)selectedItem.id, selectedItem.count);
                    Game.refresh();
                }
                break;
        }
        super.onButtonAction(id, extra);
    }

    public final void updateButtons()
    {
        selectButton.activate();
    }

    public final void showItemMenu()
    {
        if (items.size() == 0) {
            return;
        }
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            selectedItem = (Item2)items.get(selectedIndex);
            if (selectedItem != null && selectedItem.id != GameScreen.localPlayer.id) {
                ObjectList menu = new ObjectList();
                menu.add(selectButton);
                if (selectedIndex != 0) {
                    menu.add(infoButton);
                }
                Game.menuHost.showMenu(menu, 2, selectedItem.name);
            }
        }
    }

    public static void drawItemCard(Painter2 painter, int screenX, int screenY, Item2 item)
    {
        if (item == null) {
            return;
        }
        int drawX = screenX - cardWidth/2;
        HudRenderer.drawFramedBox(painter, drawX, screenY, cardWidth, cardHeight, (byte)1, 2);
        itemIcons.drawFrame(item.frame, drawX + 15, screenY + cardHeight/2, 0, 3, painter);
        Font.smallFont.drawText(painter, item.name, drawX + 30, screenY + Game.lineHeight/2, 0);
        Font.mediumFont.drawText(painter, item.description, drawX + 35, screenY + Game.lineHeight/2*3, 0);
    }

    public final void drawItemEntry(Painter2 painter, Item2 item, int drawX, int drawY, int index, int colWidth)
    {
        if (item == null) {
            return;
        }
        String label = item.name;
        Font.smallFont.drawText(painter, label, drawX + 25, drawY, 0);
        Font.mediumFont.drawText(painter, item.description, drawX + 30, drawY + Game.lineHeight, 0);
        itemIcons.drawFrame(item.frame, drawX + 10, drawY + rowHeight/2, 0, 3, painter);
        if (item.locked) {
            painter.drawImage(lockIcon, drawX + 10 + 8, drawY + rowHeight/2 - 8, 3);
        }
        if (index < items.size() - 1) {
            // separator line below the entry
            painter.setColor(HudRenderer.paletteColors[4]);
            painter.fillRect(drawX + 4, drawY - 6 + 3 + rowHeight - 1, colWidth - 8, 2);
            painter.fillRect(drawX + 4 + 1, drawY - 6 + 3 + rowHeight - 2, colWidth - 8 - 2, 4);
        }
        if (index != 0 && Game.compact) {
            painter.drawImage(HudRenderer.iconMap, drawX + colWidth, drawY + rowHeight/2, 3);
        }
    }

    public final void removeItem(Item2 item)
    {
        if (item == null) {
            return;
        }
        if (item.locked) {
            item.locked = false;
        }
        if (item.kind == 2) {
            Widget widget = Game.dialogWidget;
            String lookupName = item.name;
            for (int index = 0; index < widget.entries.size(); index++) {
                DrawEntry entry = (DrawEntry)widget.entries.get(index);
                if (entry.name.compareTo(lookupName) == 0) {
                    widget.entries.removeAt(index);
                    break;
                }
            }
            widget.selected = HudRenderer.clamp(widget.selected, widget.entries.size() - 1, false);
        }
        items.remove(item);
        refreshList();
        if (Game.hasItems()) {
            selectedIndex = HudRenderer.clamp(selectedIndex, items.size() - 1, false);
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
    public static Button splitButton;

    public static SpriteSheet itemIcons;
    public static ResourceLoader lockIcon;
    public static int cardWidth = 120;
    public static int cardHeight = 40;
}
