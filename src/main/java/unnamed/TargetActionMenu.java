/*
 * Item grid menu that turns pointer commands into requests on the connection, dialogs and popup
 * menus. Picking a cell stores selectedItem, and most later commands act on that item. Those
 * commands confirm a split, send request types 2, 4 or 5, ask for a quantity, or open popups built
 * from the static buttons. Every command that uses the selection returns quietly when nothing is
 * selected.
 */
package unnamed;


public final class TargetActionMenu extends ShopGridPanel {

    /**
     * Static and rebuilt by each constructor, so they point at the newest menu as their listener;
     * WearableItem.getAttachments also hands out menuButton and dropButton.
     */
    public static Button menuButton;
    public static Button splitButton;
    public static Button sellButton;
    public static Button dropButton;
    public static Button useButton;
    public static Button takeButton;

    public TargetActionMenu(String title, ObjectList creatures, int itemIndex) {
        super(title, creatures, GameState.defaultTitle, itemIndex);
        this.role = 7;
        // Command numbers the buttons send: drop 8, menu 9, split 2, sell 4, trade 5. onPointer
        // dispatches on these numbers.
        dropButton = new Button(Strings.dropLabel, 8, this);
        menuButton = new Button(Strings.menuTitle, 9, this);
        splitButton = new Button(Strings.splitTitle, 2, this);
        sellButton = new Button(Strings.sellLabel, 4, this);
        takeButton = new Button(Strings.tradeLabel, 5, this);
    }

    // a picked cell: its item, and the buttons Choose (also pressed by a second tap on the cell) and Split
    public final ObjectList createItemButtons() {
        this.selectedItem = (GameItem) this.shopItems.get(this.index);
        this.activeButton = menuButton;
        ObjectList buttons = new ObjectList();
        buttons.add(menuButton);
        buttons.add(splitButton);
        return buttons;
    }

    public final void onPointer(int command, int arg) {
        ObjectList menu;
        switch (command) {
            case 2:
                if (this.selectedItem == null) {
                    return;
                }

                // Asks for confirmation with the item's stack size and name filled into the
                // format; the confirm button sends command 3.
                Game.showConfirm(GameMidlet.format(Strings.confirmFormat, new String[]{this.selectedItem.stackSize + "", this.selectedItem.name}), new Button(Strings.splitTitle, 3, 1, this), true);
                return;
            case 3:
                if (this.selectedItem == null) {
                    return;
                }

                // Command 3 sends request type 4 with quantity 1.
                Connection.getInstance().sendRequest((byte) 4, this.selectedItem.itemId, this.selectedItem.category, 1);
                return;
            case 4:
                if (this.selectedItem == null) {
                    return;
                }

                Connection.getInstance().sendRequest((byte) 2, this.selectedItem.itemId, this.selectedItem.category, 1);
                return;
            case 5:
                // The screen is popped before the null check, so it closes even when nothing is
                // selected.
                MessageDialog.popScreen();
                if (this.selectedItem == null) {
                    return;
                }

                // A single item is sent at once. A stack opens a quantity dialog whose OK button
                // sends command 6; the dialog is kept in infoPopup so its input can be read.
                if (this.selectedItem.stackSize == 1) {
                    Connection.getInstance().sendRequest((byte) 2, this.selectedItem.itemId, this.selectedItem.category, 1);
                } else {
                    this.infoPopup = Game.openDialog(Strings.quantityPrompt, new Button(Strings.quantityOk, 6, 0, this), true, this.selectedItem.label);
                }

                return;
            case 6:
                if (this.selectedItem == null) {
                    return;
                }

                int count;
                try {
                    // Anything unparsable, zero or negative becomes 1, and the count is then
                    // capped at the stock in GameState.storage; for example, typing 50 with 20
                    // stored sends 20.
                    if ((count = Integer.parseInt(this.infoPopup.input.getText())) <= 0) {
                        count = 1;
                    }
                } catch (Exception ex) {
                    count = 1;
                }

                GameItem stored;
                // If the item is no longer in storage, nothing is sent and the quantity dialog
                // stays open.
                if ((stored = GameItem.findItem(this.selectedItem.category, this.selectedItem.itemId, GameState.storage)) != null) {
                    if (count > stored.stackSize) {
                        count = stored.stackSize;
                    }

                    MessageDialog.popScreen();
                    Connection.getInstance().sendRequest((byte) 2, this.selectedItem.itemId, this.selectedItem.category, count);
                    return;
                }
                break;
            case 7:
                GameState.setState((byte) 7);
                return;
            case 9:
                ObjectList buttons;
                (buttons = new ObjectList()).add(dropButton);
                buttons.add(sellButton);
                buttons.add(takeButton);
                // Command 9 opens a popup with drop, sell and trade.
                Game.popupMenu.open(buttons, 2, Strings.menuTitle);
                return;
            case 10:
                // Command 10 shows the attachment buttons of the storage item at the current
                // index, and opens nothing when storage has no item there.
                if ((menu = this.getItems()) != null) {
                    Game.popupMenu.open(menu, 2, Strings.menuTitle);
                    return;
                }
                break;
            case 11:
                if (this.selectedItem == null) {
                    return;
                }

                // Single items skip the choice menu. Stacks get View info (command 12) and Trade
                // (command 5).
                if (this.selectedItem.stackSize == 1) {
                    Connection.getInstance().sendRequest((byte) 2, this.selectedItem.itemId, this.selectedItem.category, 1);
                    return;
                }

                ObjectList choices;
                (choices = new ObjectList()).add(new Button(Strings.viewInfoLabel, 12, 0, this));
                choices.add(new Button(Strings.tradeLabel, 5, 0, this));
                Game.showMenu(Strings.actionsTitle + this.selectedItem.label, choices, true, this.selectedItem.name);
                return;
            case 13:
                GameState.resetState();
                break;
            case 8:
                // Command 8 sends request type 5 with all-zero arguments.
                Connection.getInstance().sendRequest((byte) 5, (short) 0, (byte) 0, 0);
                return;
            case 12:
                if (this.selectedItem == null) {
                    return;
                }

                // With arg 0 the whole stack is sent; the dialog is popped either way.
                if (arg == 0) {
                    Connection.getInstance().sendRequest((byte) 2, this.selectedItem.itemId, this.selectedItem.category, this.selectedItem.stackSize);
                }

                MessageDialog.popScreen();
        }

    }

    public final ObjectList getItems() {
        ObjectList menu = null;
        GameItem item;
        // Reads GameState.storage rather than shopItems at the grid's current index, and makes
        // that item the selection.
        if ((item = (GameItem) GameState.storage.get(this.index)) != null) {
            this.selectedItem = item;
            menu = this.selectedItem.getAttachments();
        }

        return menu;
    }

    public final Button getLayer() {
        return dropButton;
    }
}
