/*
 * Shows a centered combine panel with the wrapped title on top, the ingredient items stacked in a
 * left column and the result item in a right-hand slot level with their midpoint. open lays out
 * the panel and buttons. onPointer turns button commands into an amount dialog, a combine or reset
 * request over Connection, or a return to the parent screen, and putItem then starts the join
 * animation. The field state drives the rest: clearState moves it from 1 to 2 over several frames
 * and swaps the buttons, while renderOverlay, activateSideButton and updateControls read it to
 * decide what to draw and whether to take input.
 */
package unnamed;

public final class ItemJoinScreen extends BaseScreen {

    /**
     * Slot 0 holds the result item and slots 1 onward hold the ingredients; an item whose hovered
     * flag is set is not drawn.
     */
    private GameItem[] items;
    private int slotSpacing;
    
    // Vị trí của các slot trong item
    private int[][] slotPositions;
    private Dialog inputField;
    private ObjectList controls;
    /**
     * Running effects: clearState updates each one and drops it once finished, and renderOverlay
     * paints those whose layer is above -1.
     */
    private ObjectList effects = new ObjectList("ScreenJoinItem.vecEff");
    private Button okButton;
    private Button cancelButton;
    private Button leftButton;
    private Button resetButton;
    private int panelWidth;
    private int iconSize;
    private int panelHeight;
    private int panelX;
    private int panelY;
    /**
     * Index into controls of the button that key navigation highlights and key 5 activates.
     */
    private int selectedIndex;
    private String[] descLines;
    /**
     * Multiplier for the combine, set from the amount dialog; every drawn item count is its stack
     * size times this value.
     */
    private short selectedAmount = 1;
    public static ItemJoinScreen instance;

    // 0: chờ chọn, 1: đang chạy hiệu ứng ghép, 2: đã ghép xong
    private int state = 0;
    /**
     * Frame counter for the join animation and the frame at which it ends; timerTarget stays 0
     * until the first effects are spawned.
     */
    private int timer = 0;
    private int timerTarget = 0;

    public final void open(String title, GameItem[] items) {
        // With no items the call returns before any field is touched, so a layout set up earlier
        // stays as it was.
        if (items.length == 0) {
            return;
        }
        this.items = items;
                
        // Set button function in combine item screen
        controls = new ObjectList();
        
        // Only left, cancel and ok go into controls at first; the reset button is created here but
        // added only once a join has finished. The numbers passed to Button are the commands that
        // onPointer receives.
        leftButton = new Button(Strings.leftLabel, 3, this);
        controls.add(leftButton);
        cancelButton = new Button(Strings.cancelLabel, 1, this);
        controls.add(cancelButton);
        okButton = new Button(Strings.okLabel, 0, this);
        controls.add(okButton);
        resetButton = new Button(Strings.resetLabel, 4, this);

        // The panel is the screen width clamped to 190..210 pixels, and icons shrink from 28 to 20
        // pixels whenever it is narrower than 210; a 320-wide screen gives 210 and 28, a 200-wide
        // one gives 200 and 20.
        panelWidth = Screen2.screenWidth;
        if (panelWidth > 210) {
            panelWidth = 210;
        }
        if (panelWidth < 190) {
            panelWidth = 190;
        }
        slotSpacing = 40;
        iconSize = 28;
        if (panelWidth < 210) {
            iconSize = 20;
        }
        descLines = Font.body.wrap(title, panelWidth - 20);
        // The height covers the title lines plus one header line, 40 pixels per ingredient after
        // the first, one button row and 40 pixels of padding; key navigation adds a second button
        // row.
        panelHeight = (descLines.length + 1) * Game.lineHeight + (items.length - 1) * slotSpacing + Button.defaultHeight + 40;
        if (Game.isKeyNavigation()) {
            panelHeight += Button.defaultHeight;
        }
        panelX = Screen2.halfWidth - panelWidth / 2;
        panelY = Screen2.halfHeight - panelHeight / 2 - 5;
        int centerX = panelX + panelWidth / 2;
        // Ingredient rows start 15 pixels below the header and text lines.
        int rowTop = panelY + (descLines.length + 1) * Game.lineHeight + 15;
        
        // X|Y
        slotPositions = IntMatrixFactory.newIntMatrix(items.length, 2);
        // Ingredients go in the left quarter column, one per 40-pixel row, offset by half a row;
        // the result in the right quarter column sits at the midpoint of their tops. With three
        // items and rowTop 100, slot 1 is at y 120, slot 2 at y 160 and slot 0 at y 140.
        for (int row = 1; row < items.length; row++) 
        {
            slotPositions[row][0] = centerX - panelWidth / 4 - iconSize / 2; 
            slotPositions[row][1] = rowTop + (row - 1) * slotSpacing + slotSpacing / 2;
        }
        slotPositions[0][0] = centerX + panelWidth / 4 - iconSize / 2;
        slotPositions[0][1] = rowTop + (items.length - 1) * slotSpacing / 2;
        selectedIndex = 0;
        if (!Game.isKeyNavigation()) {
            leftButton.setLayout(panelX + panelWidth / 2 - Button.defaultWidth / 2 - 10, panelY + panelHeight - Button.defaultHeight / 2 - 5, null, leftButton.label);
            cancelButton.setLayout(panelX + panelWidth / 2 + Button.defaultWidth / 2 + 10, panelY + panelHeight - Button.defaultHeight / 2 - 5, null, cancelButton.label);
            // In touch mode the ok button becomes an unlabeled small-font control at the panel's
            // top-right corner.
            okButton.setLayout(panelX + panelWidth - 10, panelY + 20, PartyPanel.fontSmall, "");
        } else {
            // Key navigation lifts left and cancel by one extra row and centers ok beneath them,
            // and okButton also becomes the secondary right control.
            leftButton.setLayout(panelX + panelWidth / 2 - Button.defaultWidth / 2 - 10, panelY + panelHeight - Button.defaultHeight / 2 - 10 - Button.defaultHeight, null, leftButton.label);
            leftButton.hovered = true;
            cancelButton.setLayout(panelX + panelWidth / 2 + Button.defaultWidth / 2 + 10, panelY + panelHeight - Button.defaultHeight / 2 - 10 - Button.defaultHeight, null, cancelButton.label);
            okButton.setLayout(panelX + panelWidth / 2, panelY + panelHeight + Button.defaultHeight / 2 - 10 - Button.defaultHeight, null, okButton.label);
            leftButton.hovered = true;
            secondaryRightControl = okButton;
        }
        // Each open starts again in the waiting state with an amount of 1.
        state = 0;
        selectedAmount = 1;
    }

    /**
     * Puts the result into slot 0, hidden until the animation reveals it, and scales every
     * ingredient's stackSize: by the result's stack size when mode is 0, otherwise by
     * selectedAmount. The scaled count is stored because clearState resets selectedAmount to 1,
     * after which renderOverlay shows the stored value; an ingredient stack of 2 with an amount of
     * 5 then displays 10.
     */
    public final void putItem(GameItem item, byte mode) {
        if (items != null && items.length > 0) {
            items[0] = item;
            items[0].hovered = true;
            for (int i = 1; i < items.length; i++) {
                if (mode == 0) 
                {
                	items[i].stackSize *= items[0].stackSize; 
                } else {
                	items[i].stackSize *= selectedAmount;
                }
            }
        }
        state = 1;
    }

    /**
     * Commands are the ids given to each Button in open and in the amount dialog.
     */
    public final void onPointer(int command, int param) {
        switch (command) {
            case 0:
                // Command 0 leaves the screen, returning to the parent screen (handing it its own
                // parent) or to the game screen when there is no parent.
                if (parentScreen != null) 
                {
                    parentScreen.enterWithParent(parentScreen.parentScreen);
                    return;
                }
                Game.gameScreen.enter();
                return;
            case 1:
                // Command 1 closes the top screen, shows a waiting message and sends the combine
                // request with the result slot's item id and category and selectedAmount; a
                // non-positive amount only shows an error.
                if (selectedAmount <= 0) 
                {
                    Game.showMessage(Strings.invalidAmount);
                    return;
                }
                MessageDialog.popScreen();

                Game.showWaiting(Strings.processingText, true);
                Connection.getInstance().sendModeCommand((byte) 1, (byte) 1, items[0].itemId, items[0].category, selectedAmount);                
                return;
                
            case 3:
                // Command 3 opens the amount dialog, whose button fires command 2 back here;
                // setting activeDialog stops clearState from handling this screen's keys while the
                // dialog is open.
                inputField = Game.openDialog(Strings.inputTitle, new Button(Strings.inputLabel, 2,0, this), true, Strings.headerText);
                Game.activeDialog = inputField;
                return;
                
            case 2:
            {
                // Nothing is stored while the result slot is empty.
                if (items[0] == null) {
                    return;
                }
                short amount;
                // The text is parsed as an int and narrowed to short before the check, so
                // out-of-range input wraps first: 40000 becomes -25536 and then 1. Empty,
                // non-numeric or non-positive input also gives 1.
                try {
                    amount = (short) Integer.parseInt(inputField.input.getText());
                    if (amount <= 0) {
                        amount = 1;
                    }
                } catch (Exception ex) {
                    amount = 1;
                }
                selectedAmount = amount;
                
                MessageDialog.popScreen();
                
                return;
            }
            case 4:
                // Command 4 comes from the reset button shown after a finished join and sends
                // sub-command 4 with zero item values.
                MessageDialog.popScreen();
                Connection.getInstance().sendModeCommand((byte) 1, (byte) 4, (short) 0, (byte) 0, (short) 0);
                return;
                    
            default:
                super.onPointer(command, param);
        }
    }

    public final void renderOverlay(Painter2 graphics) {
        // The parent screen is drawn first as the backdrop, then the panel, its header bar, the
        // wrapped title, the slots, items and buttons, and the effects on top.
        if (parentScreen != null) {
            parentScreen.renderOverlay(graphics);
        }
        Game.resetClip(graphics);
        int top = panelY;
        drawPanelFrame(graphics, Screen2.halfWidth - panelWidth / 2, top, panelWidth, panelHeight, 0);
        GameHud.drawChatButton(graphics, -GameHud.buttonX + 8, -GameHud.buttonY + 3);
        // Clipping to the panel's columns keeps slots and buttons inside it sideways; the clip is
        // reset before the effects are painted, so effects may cross the panel edge.
        graphics.setClip(Screen2.halfWidth - panelWidth / 2, 0, panelWidth, Screen2.screenHeight);
        top += 12;
        graphics.setColor(-2573687);
        graphics.fillRoundRect(panelX + 10, top, panelWidth - 20, 16, 4, 4);
        top += 3;
        
        Font.title.drawString(graphics, Strings.headerText, panelX + panelWidth / 2, top, 2);
        int lineY = top + Game.lineHeight;
        
        for (int line = 0; line < descLines.length; line++) {
            Font.body.drawString(graphics, descLines[line], Screen2.screenWidth / 2, lineY + 10, 2);
            lineY += Game.lineHeight;
        }
        // The arrow image is loaded on the first frame that needs it and drawn from the next frame
        // on, midway between the columns at the result slot's height, only while the screen waits
        // for a combine.
        if (state == 0) 
        {
            if (HudRenderer.iconFriends == null) 
            {
                HudRenderer.iconFriends = ResourceLoader.load("/interface/muiten.png");
            } else {
                graphics.drawImage(HudRenderer.iconFriends, panelX + panelWidth / 2, slotPositions[0][1] + iconSize / 2, 3);
            }
        }
        for (int slot = 0; slot < slotPositions.length; slot++) 
        {
            HudRenderer.drawFramedBox(graphics, slotPositions[slot][0], slotPositions[slot][1], iconSize, iconSize, (byte) 1, 3);
            // Hidden items are skipped, which keeps the result invisible during the animation and
            // removes the ingredients once their effects start. The count shown is stack size
            // times selectedAmount, so it follows the amount typed before combining.
            if (items[slot] != null && !items[slot].hovered) {
                items[slot].drawSprite(graphics, slotPositions[slot][0] + iconSize / 2, slotPositions[slot][1] + iconSize / 2, iconSize - 1);
                items[slot].drawFull(graphics, slotPositions[slot][0] + iconSize / 2, slotPositions[slot][1] + iconSize / 2, iconSize, 0, items[slot].spriteRow, (short) (items[slot].stackSize * selectedAmount));
            }
        }

        Button button;
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                (button = (Button) controls.get(i)).render(graphics, button.posX, button.posY);
            }
        }

        Game.resetClip(graphics);
        
        Effect effect;
        for (int i = 0; i < effects.size(); i++) 
        {
            if ((effect = (Effect) effects.get(i)).layer > -1) 
            {
                effect.paint(graphics);
            }
        }
    }

    public final void clearState() {
        // Per-frame update: input is handled first (only when no dialog is active), then the join
        // animation, then the effects.
        if (parentScreen != null) {
            parentScreen.clearState();
        }
        
        // Kiểm tra đang mở GUI nhập số lượng item hay không
        if (Game.activeDialog == null) 
        {
            activateSideButton();
            updateControls();
        }

        if (state == 1) {

            timer++; // Để đếm số (độ trễ)
            // While timerTarget is 0 the buttons are removed and the amount is reset on every
            // frame. Because timer is raised before the check, the first multiple of 10 is frame
            // 10; on that frame a flying effect is spawned from each ingredient to the result and
            // the ingredients are hidden.
            if (timerTarget == 0) 
            {
                controls.clear();
                selectedAmount = 1;

                // Effect part
                if (timer % 10 == 0) 
                {
                    for (int i = 1; i < slotPositions.length; i++) 
                    {
                        effects.add(GameScreen.createEffect((short) 78, 0, slotPositions[i][0] + iconSize / 2, slotPositions[i][1] + iconSize / 2, slotPositions[0][0] + iconSize / 2, slotPositions[0][1] + iconSize / 2));
                        items[i].hovered = true;
                    }
                    // The end frame grows with the panel width: at width 210 and timer 10 it is 10
                    // + 11 + 13 = 34.
                    timerTarget = timer + 11 + panelWidth / 2 / 8;
                }

            } else if (timer >= timerTarget) {
                // At the end frame a burst plays on the result slot, the result is shown, the
                // counters reset and the buttons become reset and ok, with selectedIndex back at 0
                // so it points at reset.
                effects.add(GameScreen.createEffect((short) 53, 0, slotPositions[0][0] + iconSize / 2, slotPositions[0][1] + iconSize / 2, slotPositions[0][0] + iconSize / 2, slotPositions[0][1] + iconSize / 2));
                
                // Chuyển đổi sang trạng thái 2
                state = 2;
                timer = 0;
                timerTarget = 0;
                selectedAmount = 1;
                if (items != null && items.length > 0) {
                    items[0].hovered = false;
                }
                
                // Clear out control
                controls.clear();
                controls.add(resetButton);
                controls.add(okButton);

                // Resize control
                selectedIndex = 0;
                if (!Game.isKeyNavigation()) {
                    resetButton.setLayout(panelX + panelWidth / 2, panelY + panelHeight - Button.defaultHeight / 2 - 5, null, resetButton.label);
                } else {
                    resetButton.setLayout(panelX + panelWidth / 2 - Button.defaultWidth / 2 - 10, panelY + panelHeight - 10 - Button.defaultHeight, null, resetButton.label);
                    resetButton.hovered = true;
                    okButton.setLayout(panelX + panelWidth / 2 + Button.defaultWidth / 2 + 10, panelY + panelHeight - 10 - Button.defaultHeight, null, okButton.label);
                }
            }
        }
        // Finished effects are removed in place, and i is stepped back so the entry that slides
        // into index i is not skipped.
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect) effects.get(i);
            effect.update();
            if (effect.finished) {
                effects.remove(effect);
                i--;
            }
        }
    }

    public final void activateSideButton() {
        // All keys are ignored while the animation runs. Keys 0 and 2 move the highlight within
        // controls, key 5 activates the highlighted button, and handleSideInput runs after both.
        if (state == 1) {
            return;
        }
        Button button;
        if (controls != null) {
            int count = controls.size();
            if (Game.isKeyNavigation() && count > 0) {
                int previous = selectedIndex;
                if (Game.isKeyDown(0)) {
                    selectedIndex--;
                    Game.clearKey(0);

                } else if (Game.isKeyDown(2)) {
                    selectedIndex++;
                    Game.clearKey(2);
                }

                selectedIndex = HudRenderer.clamp(selectedIndex, count - 1, false);
                // If the index lands on a button with an empty label, such as the touch-mode ok
                // icon, the highlight falls back to the first button.
                if ((button = (Button) controls.get(selectedIndex)).label.length() == 0) {
                    selectedIndex = 0;
                }

                // The hovered flags are rewritten only when the index changed, so the highlight
                // set by open or clearState stays until the first move.
                if (previous != selectedIndex && Game.isKeyNavigation()) {
                    for (int i = 0; i < count; i++) {
                        Button option = (Button) controls.get(i);
                        if (i == selectedIndex) {
                        	option.hovered = true;
                        } else {
                            option.hovered = false;
                        }
                    }
                }
            }
        }

        if (Game.keys[5]) {
            Game.consumeKey(5);
            if (controls != null && selectedIndex < controls.size()) {
                ((Button) controls.get(selectedIndex)).activate();
            }
        }

        handleSideInput();
    }

    public final void updateControls() {
        int i = 0;
        Button button;
        // Buttons get pointer input except during the animation, when controls is also emptied on
        // every frame.
        if (state == 1) {
            return;
        }
        if (controls != null) {
            for (i = 0; i < controls.size(); i++) {
                (button = (Button) controls.get(i)).updateInput();
            }
            return;
        }
    }
}
