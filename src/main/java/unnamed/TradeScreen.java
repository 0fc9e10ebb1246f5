/*
 * Runs the player-to-player trade view on top of the upgrade screen's inventory grid: layoutSlots
 * computes eight trade-slot cells (0-3 for the local trader's offers, 4-7 for the other's) and
 * four label anchors that every draw and hit-test method then reads. Selection lives in focusArea
 * (0 inventory, 1 trade slots) and selectedIndex; keys and pointer change them, refreshSelection
 * clamps them and buildSelection resolves selectedItem before setItems rebuilds the buttons. Each
 * button carries a command id that onPointer turns into a Connection.requestTrade call or a
 * dialog, and each trader's tradeState decides which buttons and outlines appear.
 */
package unnamed;

/**
 * Trade screen - two slot rows on the right (yours and the other player's), your inventory
 * on the left, plus dialog buttons.
 */
public final class TradeScreen extends UpgradeScreen {

    public Creature myTrader;
    public Creature otherTrader;
    /**
     * Four x/y anchors built by layoutSlots: my name, my gold, the other trader's name, the other
     * trader's gold.
     */
    private int[][] labelPositions;
    private Button offerGoldButton;
    private Button withdrawButton;
    private Button acceptButton;
    private Button chatButton;
    private Button buyButton;
    private Button menuButton;
    private Dialog tradeInput;
    /**
     * Left edge and top of the slot block, shared by slotPositions, labelPositions, the offer
     * outlines and the speech bubbles.
     */
    private int tradePanelX;
    private int tradePanelY;
    /**
     * Static handle to the most recently constructed trade screen.
     */
    public static TradeScreen current;

    public TradeScreen(byte screenMode) {
        super((byte) 6);
        current = this;
    }

    public final void layoutSlots(byte screenMode) {
        // Cells shrink so eight fit side by side in the width less 30 pixels, e.g. width 200 with
        // cellSize 30: 240 > 170, so cellSize becomes 170 / 8 = 21.
        int maxVisibleSlots = 8;
        if ((cellSize * maxVisibleSlots) > width - 30) {
            cellSize = (width - 30) / maxVisibleSlots;
        }

        // Trims the grid to whole cells, e.g. 100 wide with 21-pixel cells loses 100 % 21 = 16 and
        // becomes 84; the rest of the width is the trade side panel.
        gridWidth -= (gridWidth % cellSize);
        int sideWidth = (width - gridWidth);
        int sideCenterX = (gridWidth + sideWidth / 2 + 5);

        // A row of four slots is 4 * (cellSize + 2) wide, so subtracting half of it centres the
        // row on the side panel's middle.
        tradePanelX = panelX + sideCenterX - ((cellSize + 2) << 1);
        tradePanelY = gridY;

        labelPositions = IntMatrixFactory.newIntMatrix(4, 2);

        labelPositions[0][0] = tradePanelX;
        labelPositions[0][1] = tradePanelY;

        labelPositions[1][0] = tradePanelX;
        // My gold sits just under my slot row, which spans tradePanelY + 15 to tradePanelY + 15 +
        // cellSize.
        labelPositions[1][1] = tradePanelY + 18 + cellSize + 1;

        labelPositions[2][0] = tradePanelX;
        // The other trader's name comes next; that trader's slot row starts at tradePanelY + 45 +
        // cellSize, with the gold line below it.
        labelPositions[2][1] = tradePanelY + 18 + cellSize + 13;

        labelPositions[3][0] = tradePanelX;
        labelPositions[3][1] = tradePanelY + 18 + cellSize + 15 + cellSize + 18;

        slotPositions = IntMatrixFactory.newIntMatrix((maxVisibleSlots / 2) << 1, 2);

        for (int i = 0; i < slotPositions.length; i++) {
            // Index i goes to column i % 4 and row i / 4, rows 30 + cellSize apart; e.g. i = 5
            // lands at tradePanelX + cellSize + 2, tradePanelY + 45 + cellSize.
            slotPositions[i][0] = tradePanelX + ((i % (maxVisibleSlots / 2)) * (cellSize + 2));
            slotPositions[i][1] = tradePanelY + 15 + (i / (maxVisibleSlots / 2)) * (30 + cellSize);
        }
        // columns must be set here because the scroll range and the inventory navigation divide by
        // it.
        columns = gridWidth / cellSize;

        int scrollRange;
        // Rows needed for the bag times cell height, minus the visible height; e.g. bagSize 20
        // over 4 columns gives 19 / 4 + 1 = 5 rows.
        scrollRange = ((GameState.bagSize - 1) / columns + 1) * cellSize - gridHeight;

        scrollBar = new DragScroller(gridX, gridY, gridWidth, gridHeight, 0, 0, scrollRange, true);
        myTrader = new Creature();
        myTrader.displayName = GameScreen.localPlayer.displayName;
        // Names over 12 characters are cut to their first 8 plus an ellipsis, so a 13-character
        // name becomes 11.
        if (myTrader.displayName.length() > 12) {
            myTrader.displayName = GameScreen.localPlayer.displayName.substring(0, 8) + "...";
        }

        this.otherTrader = new Creature();
        tradeInput = new Dialog();

        // The second Button argument is the command id that onPointer switches on; -1 leaves the
        // screen and 8 opens the action menu.
        closeButton = new Button(Strings.labelOffer, 0, this);
        withdrawButton = new Button(Strings.labelWithdraw, 1, this);
        offerGoldButton = new Button(Strings.labelTrade, 2, this);
        acceptButton = new Button(Strings.labelTitle, 4, this);
        buyButton = new Button(Strings.labelBuy, 5, this);
        chatButton = new Button(Strings.labelName, 6, this);
        menuButton = new Button(Strings.labelClose, 8, this);
        extraButton = new Button(Strings.labelBack, -1, this);

        // In touch mode the buttons sit in the side panel's bottom strip and are kept in widgets;
        // the chat button is an icon placed just right of my name.
        if (Game.touchMode) {
            extraButton.setLayout(panelX + width - 15, this.panelY - 15 + 10 + 8, PartyPanel.fontSmall, "");

            withdrawButton.setLayout(panelX + gridWidth + (width - gridWidth) / 2 - 4 + Button.defaultWidth / 2 + 7, this.panelY + height - Button.defaultHeight / 2 - 5, null, withdrawButton.label);
            offerGoldButton.setLayout(panelX + gridWidth + (width - gridWidth) / 2 - Button.defaultWidth / 2 + 4 + 7, this.panelY + height - Button.defaultHeight / 2 - 5, null, offerGoldButton.label);
            widgets.add(withdrawButton);
            widgets.add(offerGoldButton);

            buyButton.setLayout(panelX + gridWidth + (width - gridWidth) / 2 + Button.defaultWidth / 2 - 4, this.panelY + height - Button.defaultHeight / 2 - 5, null, buyButton.label);
            acceptButton.setLayout(panelX + gridWidth + (width - gridWidth) / 2 - Button.defaultWidth / 2 + 4 + 5, this.panelY + height - Button.defaultHeight / 2 - 5, null, acceptButton.label);

            int nameWidth = Font.normal.stringWidth(myTrader.displayName);

            chatButton.setSpriteLabel(tradePanelX + nameWidth + 13, tradePanelY + 4, GameHud.otherImages[1], "", 2);
            widgets.add(chatButton);
            narrowButtons();
        }

        // Shared static slot array sized to the eight trade slots.
        UpgradeScreen.slotItems = new GameItem[slotPositions.length];

        title = Strings.labelTitle;

        // Without touch, the soft keys map leave to the right and offer to the left; setItems
        // later swaps the left one for the menu button.
        if (!Game.touchMode) {
            rightControl = extraButton;
            leftControl = closeButton;
        }
        primaryButton = closeButton;

        topControl = closeButton;
        secondaryLeftControl = menuButton;
        secondaryRightControl = extraButton;
    }

    /**
     * Casts every widget to Button, so widgets may hold only Buttons.
     */
    private void narrowButtons() {
        for (int i = 0; i < widgets.size(); i++) {
            ((Button) widgets.get(i)).penalty = 1;
        }
    }

    /**
     * The first requestTrade argument is the trade operation sent to the server; commands that
     * need text first open tradeInput with a button carrying command 3 or 7 for the second step.
     */
    public final void onPointer(int cmd, int op) {
        switch (cmd) {
            case -1:
                // Leaving returns to the parent screen (restoring its own parent) or the game
                // screen, then sends trade operation 5.
                if (parentScreen != null)
                    parentScreen.enterWithParent(parentScreen.parentScreen);
                else
                    Game.gameScreen.enter();
                Connection.getInstance().requestTrade((byte) 5, (short) 0, (byte) 0, 1, "");
                return;
            case 0:
                if (selectedItem != null) {
                    // Category 3 items and items already in my offer are sent at once with amount
                    // 1; anything else first asks for a quantity, with op 1 telling command 3 to
                    // send the selected item.
                    if (selectedItem.category == 3 || isOffered(selectedItem)) {
                        Connection.getInstance().requestTrade((byte) 1, selectedItem.itemId, selectedItem.category, 1, "");
                    } else {
                        tradeInput.open(Strings.labelConfirm, new Button(Strings.labelConfirmOffer, 3, 1, this), true, Strings.labelWarning);
                        Game.activeDialog = tradeInput;
                    }
                    return;
                }
                break;
            case 1:
                Connection.getInstance().requestTrade((byte) 3, (short) 0, (byte) 0, 1, "");
                return;
            case 2:
                tradeInput.open(Strings.labelSendOffer, new Button(Strings.labelConfirmOffer, 3, 0, this), true, Strings.labelTrade);
                Game.activeDialog = tradeInput;
                return;
            case 3:
                // A non-numeric or negative entry becomes 0, e.g. "abc" and "-5" both send 0 while
                // "12" sends 12.
                int amount = 0;

                try {
                    amount = Integer.parseInt(tradeInput.input.getText());
                    if (amount < 0) amount = 0;
                } catch (Exception e) {
                    amount = 0;
                }

                if (op == 0) {
                    // op 0 comes from the gold button: item 0 in category 6 with the typed amount.
                    Connection.getInstance().requestTrade((byte) 1, (short) 0, (byte) 6, amount, "");
                } else if (op == 1)
                    Connection.getInstance().requestTrade((byte) 1, selectedItem.itemId, selectedItem.category, amount, "");

                MessageDialog.popScreen();
                // A fresh Dialog replaces the used one so the next prompt starts with empty input.
                tradeInput = new Dialog();
                return;
            case 4:
                Connection.getInstance().requestTrade((byte) 4, (short) 0, (byte) 0, 1, "");
                return;
            case 5:
                // Unlike command -1, the request is sent before the screen changes.
                Connection.getInstance().requestTrade((byte) 5, (short) 0, (byte) 0, 1, "");

                if (parentScreen != null) {
                    parentScreen.enterWithParent(parentScreen.parentScreen);
                    return;
                }
                Game.gameScreen.enter();
                return;
            case 6:
                tradeInput.open(Strings.labelPrompt, new Button(Strings.labelSubmit, 7, this), false, Strings.labelName);
                Game.activeDialog = tradeInput;
                return;
            case 7:
                String message = tradeInput.input.getText();
                // Only a non-empty message is sent; it is also queued as pendingSpeech so the next
                // clearState shows it above my name.
                if (message != null) {
                    if (message.length() > 0) {
                        Connection.getInstance().requestTrade((byte) 2, (short) 0, (byte) 0, 1, message);
                        myTrader.pendingSpeech = message;
                    }
                }

                MessageDialog.popScreen();
                tradeInput = new Dialog();
                return;
            case 8:
                // The popup holds chat plus what my tradeState allows: 0 adds offer gold and
                // withdraw, 1 accept and buy, 2 buy only, any other value nothing more.
                ObjectList menuButtons = new ObjectList();
                // The chat label is set only for the menu; clearState blanks it again in touch
                // mode once the popup is hidden.
                chatButton.label = Strings.labelName;
                menuButtons.add(chatButton);
                if (myTrader.tradeState == 0) {
                    menuButtons.add(offerGoldButton);
                    menuButtons.add(withdrawButton);
                } else if (myTrader.tradeState == 1) {
                    menuButtons.add(acceptButton);
                    menuButtons.add(buyButton);
                } else if (myTrader.tradeState == 2)
                    menuButtons.add(buyButton);

                Game.popupMenu.open(menuButtons, 2, Strings.labelPopup);
                break;
            default:
                break;
        }
    }

    public final void drawHeader(Painter2 painter) {
        Font.normal.drawString(painter, this.myTrader.displayName, labelPositions[0][0], labelPositions[0][1], 0);
        // Gold icons are centred half a frame right of the anchor and the amount starts just past
        // the icon.
        HudRenderer.fireFrame.drawFrame(0, labelPositions[1][0] + HudRenderer.fireFrame.frameWidth / 2, labelPositions[1][1] + 5, 0, 3, painter);
        Font.numbers.drawString(
            painter,
            HudRenderer.formatUnits(this.myTrader.tradeGold),
            labelPositions[1][0] + HudRenderer.fireFrame.frameWidth + 1,
            labelPositions[1][1],
            0);

        Font.normal.drawString(painter, this.otherTrader.displayName, labelPositions[2][0], labelPositions[2][1], 0);
        HudRenderer.fireFrame.drawFrame(0, labelPositions[3][0] + HudRenderer.fireFrame.frameWidth / 2, labelPositions[3][1] + 5, 0, 3, painter);
        Font.numbers.drawString(
            painter,
            HudRenderer.formatUnits(otherTrader.tradeGold),
            labelPositions[3][0] + HudRenderer.fireFrame.frameWidth + 1,
            labelPositions[3][1],
            0);

        // A red outline marks a trader whose tradeState is above 0, and state 2 adds a blue one a
        // pixel further out; each box is 4 * (cellSize + 2) + 4 wide around that trader's slot
        // row.
        if (this.myTrader.tradeState > 0) {
            painter.setColor(0xffff0000);
            painter.drawRect(tradePanelX - 2, tradePanelY - 2 + 15,
                ((cellSize + 2) << 2) + 4,
                cellSize + 4);
        }

        if (this.myTrader.tradeState == 2) {
            painter.setColor(0xff0000ff);
            painter.drawRect(tradePanelX - 3, tradePanelY - 3 + 15,
                ((cellSize + 2) << 2) + 6,
                cellSize + 6);
        }

        if (this.otherTrader.tradeState > 0) {
            painter.setColor(0xffff0000);
            painter.drawRect(tradePanelX - 2, tradePanelY - 2 + 45 + cellSize,
                ((cellSize + 2) << 2) + 4,
                cellSize + 4);
        }

        if (this.otherTrader.tradeState == 2) {
            painter.setColor(0xff0000ff);
            painter.drawRect(tradePanelX - 3, tradePanelY - 3 + 45 + cellSize,
                ((cellSize + 2) << 2) + 6,
                cellSize + 6);
        }
    }

    public final void drawSlots(Painter2 painter) {
        for (int i = 0; i < slotPositions.length; i++)
            HudRenderer.drawFramedBox(painter, slotPositions[i][0], slotPositions[i][1], cellSize, cellSize, (byte) 1, 3);

        // Offers are placed by list position: my offers fill slots from 0 and the other trader's
        // from slot 4.
        for (int i = 0; i < myTrader.tradeOffers.size(); i++) {
            GameItem offer = (GameItem) myTrader.tradeOffers.get(i);
            // Category 3 offers get their sprite drawn under the item, both centred in the cell.
            if (offer.category == 3)
                offer.drawSprite(painter, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, cellSize);

            offer.drawItem(painter, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, cellSize);
        }

        for (int i = 0; i < otherTrader.tradeOffers.size(); i++) {
            GameItem offer = (GameItem) otherTrader.tradeOffers.get(i);
            if (offer.category == 3)
                offer.drawSprite(painter, slotPositions[i + 4][0] + cellSize / 2, slotPositions[i + 4][1] + cellSize / 2, cellSize);

            offer.drawItem(painter, slotPositions[i + 4][0] + cellSize / 2, slotPositions[i + 4][1] + cellSize / 2, cellSize);
        }

        // A white inset box marks the focused trade slot; small screens get one line, others two.
        if (focusArea == 1)
            for (int i = 0; i < slotPositions.length; i++)
                if (selectedIndex == i) {
                    painter.setColor(0xffffffff);
                    painter.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, cellSize - 2, cellSize - 2);
                    if (!Game.smallScreen)
                        painter.drawRect(slotPositions[i][0] + 2, slotPositions[i][1] + 2, cellSize - 4, cellSize - 4);
                }
    }

    public final void drawFooter(Painter2 painter) {
        if (myTrader.speechBubble != null)
            myTrader.speechBubble.draw(painter);
        if (otherTrader.speechBubble != null)
            otherTrader.speechBubble.draw(painter);
    }

    public final void drawHighlight(Painter2 painter, int x, int y, GameItem slot) {
        // Marks inventory items already in my offer; the icon loads on first use and that frame
        // skips drawing it.
        if (isOffered(slot)) {
            if (HudRenderer.iconTrade == null) {
                HudRenderer.iconTrade = ResourceLoader.load("/interface/icontrade2.png");
                return;
            }
            painter.drawImage(HudRenderer.iconTrade, x, y, 36);
        }
    }

    public final void clearState() {
        super.clearState();
        // After the base update, queued chat lines become bubbles and expired bubbles are dropped.
        updateSpeechBubble(myTrader);
        updateSpeechBubble(otherTrader);
        if (Game.touchMode && !Game.popupMenu.visible && chatButton.label.length() > 0)
            chatButton.label = "";
    }

    /**
     * Key 0 steps one cell back, key 2 one forward, keys 1 and 3 a row back or forward, with rows
     * of columns cells in the inventory and four in the trade slots.
     */
    public final void activateSideButton() {
        boolean changed = false;
        if (focusArea == 0) { // inventory grid
            if (Game.isKeyDown(0)) {
                // Stepping back is not bounded here; refreshSelection clamps it to the inventory.
                selectedIndex--;
                Game.consumeKey(0);
                changed = true;
            } else if (Game.isKeyDown(2)) {
                // At a row's last column or the last item, forward moves focus to trade slot 0,
                // e.g. with 5 columns index 4 jumps there instead of becoming 5.
                if (selectedIndex % columns != columns - 1 &&
                    selectedIndex < GameState.inventory.size() - 1)
                    selectedIndex++;
                else {
                    focusArea = 1;
                    selectedIndex = 0;
                }

                Game.consumeKey(2);
                changed = true;
            } else if (Game.isKeyDown(1)) {
                if (selectedIndex >= columns)
                    selectedIndex -= columns;

                Game.consumeKey(1);
                changed = true;
            } else if (Game.isKeyDown(3)) {
                if (selectedIndex < GameState.inventory.size() - columns)
                    selectedIndex += columns;

                Game.consumeKey(3);
                changed = true;
            }
        } else if (focusArea == 1) { // trade slots
            if (Game.isKeyDown(0)) {
                // From the first column of either row (index 0 or 4), back returns focus to
                // inventory index 0.
                if (selectedIndex % (8 / 2) == 0) {
                    focusArea = 0;
                    selectedIndex = 0;
                } else {
                    selectedIndex--;
                }

                Game.consumeKey(0);
                changed = true;
            } else if (Game.isKeyDown(2)) {
                // Forward stops at each row's last slot, and only a real move counts as a change.
                if (selectedIndex % (8 / 2) < 8 / 2 - 1) {
                    selectedIndex++;
                    changed = true;
                }

                Game.consumeKey(2);
            } else if (Game.isKeyDown(1)) {
                // Up and down switch rows by 4, e.g. index 6 goes to 2.
                if (selectedIndex >= 8 / 2)
                    selectedIndex -= 8 / 2;

                Game.consumeKey(1);
                changed = true;
            } else if (Game.isKeyDown(3)) {
                if (selectedIndex < 8 / 2)
                    selectedIndex += 8 / 2;

                Game.consumeKey(3);
                changed = true;
            }
        }

        // Buttons are rebuilt only after a move; the base and side input handlers run on every
        // call.
        if (changed)
            refreshSelection();
        super.activateSideButton();

        handleSideInput();
    }

    public final void updateControls() {
        // A pointer inside the inventory grid gives it focus; elsewhere the first trade slot under
        // the pointer is focused and selected, and if none is hit the focus stays.
        if (!Game.isPointerIn(gridX, gridY, gridWidth, gridHeight))
            for (int i = 0; i < slotPositions.length; i++) {
                if (Game.isPointerIn(slotPositions[i][0], slotPositions[i][1], cellSize, cellSize)) {
                    focusArea = 1;
                    selectedIndex = i;
                    refreshSelection();
                    break;
                }
            }
        else
            focusArea = 0;

        super.updateControls();
    }

    /**
     * Clamps the inventory index, scrolls the selected row toward mid-screen without touch, and
     * rebuilds buttons for any non-negative index; e.g. index 12, 4 columns, 20-pixel cells,
     * height 100 scrolls to (3 + 1) * 20 - 50 = 30.
     */
    public final void refreshSelection() {
        autoMode = false;

        if (focusArea == 0) {
            selectedIndex = HudRenderer.clamp(selectedIndex, GameState.inventory.size() - 1, false);

            if (!Game.touchMode) {
                scrollBar.setPosition((selectedIndex / columns + 1) * cellSize - height / 2);
            }
        }

        if (selectedIndex >= 0)
            setItems(buildSelection());
    }

    /**
     * Resolves selectedItem from the focused area and returns the item's action buttons, or null
     * for a trade slot.
     */
    public final ObjectList buildSelection() {
        ObjectList result = null;
        if (focusArea == 0) { // inventory items
            GameItem slot;
            // An empty inventory entry keeps the previously selected item.
            if ((slot = (GameItem) GameState.inventory.get(selectedIndex)) != null)
                selectedItem = slot;

            if (selectedItem != null) {
                // The primary button switches between offering and cancelling, depending on
                // whether the item is already in my offer.
                closeButton.label = Strings.labelOffer;
                if (isOffered(selectedItem))
                    closeButton.label = Strings.labelCancelOffer;

                result = GameItem.getOwnedItems();
            }
        } else if (focusArea == 1) { // trade slots
            // Trade slots start from no selection, so an empty slot leaves selectedItem null;
            // indices 4 to 7 read the other trader's list at index - 4.
            selectedItem = null;
            if (selectedIndex < 8 / 2) {
                GameItem slot;

                if (selectedIndex < myTrader.tradeOffers.size())
                    if ((slot = (GameItem) myTrader.tradeOffers.get(selectedIndex)) != null)
                        selectedItem = slot;
            } else {
                GameItem slot;
                if (selectedIndex < 8)
                    if (selectedIndex - 8 / 2 < otherTrader.tradeOffers.size())
                        if ((slot = (GameItem) otherTrader.tradeOffers.get(selectedIndex - 8 / 2)) != null)
                            selectedItem = slot;
            }
        }

        return result;
    }

    /**
     * Installs the item's action buttons, then the fixed trade buttons; null defs leaves only the
     * fixed ones.
     */
    public final void setItems(ObjectList defs) {
        this.leftControl = null;
        this.centerControl = null;
        this.widgets.clear();

        if (defs != null) {
            if (Game.touchMode) {
                // defs itself becomes widgets, so the fixed buttons added below go into that same
                // list.
                this.widgets = defs;

                for (int i = 0; i < this.widgets.size(); i++) {
                    Button softKey = (Button) this.widgets.get(i);

                    // The first two actions are placed in control positions 1 and 2.
                    if (i == 0) softKey = HudRenderer.placeControl(softKey, 1);
                    if (i == 1)
                        HudRenderer.placeControl(softKey, 2);
                }
            } else {
                for (int i = 0; i < defs.size(); i++) {
                    Button softKey = (Button) defs.get(i);

                    if (i == 0) this.centerControl = softKey;
                    if (i == 1) this.leftControl = softKey;
                }
            }
        }

        // Touch mode shows leave, chat and the same state-dependent buttons as the popup menu;
        // otherwise the soft keys become leave and menu.
        if (Game.touchMode) {
            this.widgets.add(extraButton);
            this.widgets.add(chatButton);
            if (myTrader.tradeState == 0) {
                this.widgets.add(withdrawButton);
                this.widgets.add(offerGoldButton);
            } else if (myTrader.tradeState == 1) {
                this.widgets.add(acceptButton);
                this.widgets.add(buyButton);
            } else if (myTrader.tradeState == 2)
                this.widgets.add(buyButton);
        } else {
            rightControl = extraButton;
            leftControl = menuButton;
        }
        narrowButtons();
    }

    public final boolean hasItem(short itemID, byte typeID) {
        return false;
    }

    public final void consumeSlots() {
        autoMode = false;
        refreshSelection();
    }

    public final void advanceAnimation() {
    }

    /**
     * An item counts as offered only when both itemId and category match one of my offers; the
     * same id in another category does not.
     */
    private boolean isOffered(GameItem slot) {
        for (int i = 0; i < myTrader.tradeOffers.size(); i++) {
            GameItem offerSlot = (GameItem) myTrader.tradeOffers.get(i);
            if (offerSlot.itemId == slot.itemId && offerSlot.category == slot.category) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes every widget but the leave button, stepping back after each removal so the shifted
     * next entry is not skipped, then shows accept and buy, plus chat in touch mode.
     */
    public final void showMain() {
        for (int i = 0; i < widgets.size(); i++) {
            Button softKey = (Button) widgets.get(i);

            if (softKey != extraButton) {
                widgets.remove(softKey);
                i--;
            }
        }

        widgets.add(acceptButton);
        widgets.add(buyButton);
        if (Game.touchMode) {
            widgets.add(chatButton);
        }
        narrowButtons();
    }

    /**
     * Strips widgets as showMain does, but keeps only a buy button re-laid at the panel's centre,
     * plus chat in touch mode.
     */
    public final void showTradeOnly() {
        for (int i = 0; i < widgets.size(); i++) {
            Button softKey = (Button) widgets.get(i);

            if (softKey != extraButton) {
                widgets.remove(softKey);
                i--;
            }
        }

        buyButton.setLayout(panelX + gridWidth + (width - gridWidth) / 2, this.panelY + height - Button.defaultHeight / 2 - 5, null, buyButton.label);
        widgets.add(buyButton);
        if (Game.touchMode) widgets.add(chatButton);
        narrowButtons();
    }

    /**
     * Turns a queued line into the trader's bubble, created on first use and anchored 5 pixels
     * above that trader's name, then clears the queue so the text is set once.
     */
    private void updateSpeechBubble(Creature creature) {
        if (creature.pendingSpeech != null) {
            if (creature.speechBubble == null)
                creature.speechBubble = new MessageBubble();
            creature.speechBubble.setText(creature.pendingSpeech, true);
            if (creature == this.myTrader)
                creature.speechBubble.setPosition(this.tradePanelX + creature.speechBubble.boxWidth / 2, this.labelPositions[0][1] - 5);
            else
                creature.speechBubble.setPosition(this.tradePanelX + creature.speechBubble.boxWidth / 2, this.labelPositions[2][1] - 5);

            creature.pendingSpeech = null;
        }

        // drop the bubble once its lifetime has run out
        if (creature.speechBubble != null && creature.speechBubble.isDone())
            creature.speechBubble = null;
    }

    /**
     * Puts the popup under the selected inventory row, offset by the scroll position, or
     * right-aligned to the grid under the selected slot row; that branch reads
     * selectedItem.minWidth, so it needs an occupied slot.
     */
    public final void showItemPopup() {
        if (focusArea == 0) {
            placePopup(
                selectedItem,
                gridX,
                gridY + (selectedIndex / columns + 1) * cellSize - scrollBar.targetPosition + 4);
            return;
        }
        if (focusArea == 1)
            placePopup(
                selectedItem,
                gridX + gridWidth - selectedItem.minWidth,
                gridY + 15 + (selectedIndex / (8 / 2)) * (30 + cellSize) + 4);
    }

    /**
     * Items with a non-zero lock level, such as every ItemSlot, get the settings icon drawn over
     * their cell.
     */
    public final void drawSlotOverlay(Painter2 painter, GameItem slot, int x, int y) {
        if (slot.lockLevel != 0)
            painter.drawRegion(HudRenderer.iconSettings, 0, 0, cellSize, cellSize, 0, x, y, 3);
    }
}
