/*
 * Runs a modal equipment dialog that shows the local player's item and two slot boxes backed by
 * GameState.partySlots, and turns button presses into one-byte messages sent over Connection.
 * setMode2 picks the title text and which buttons are active. onPointer maps button ids to sends.
 * renderOverlay draws the parent screen first and this dialog over it. activateSideButton (keys)
 * and updateControls (pointer) both move selectedSlot, which onPointer and renderOverlay read. The
 * static current field holds the most recently built instance, and setMode2 writes its status text
 * through it.
 */
package unnamed;

public final class EquipScreen extends BaseScreen
{
    public EquipScreen()
    {
        // setMode2 and other static callers reach the dialog through current, so it must point at
        // the newest instance before any of them run.
        current = this;
        statusText = "";
        buttons = new ObjectList();
        slotSize = 56;
        // -1 means no slot is selected; touch mode keeps that, while key mode sets 0 further down.
        selectedSlot = -1;
        // Each pair is a slot centre relative to originX/originY; the array length (2) sets how
        // many slots are drawn and hit-tested, and the index is also used into
        // GameState.partySlots.
        slotPositions = (new int[][] {
            {
                190, 60
            }, {
                190, 125
            }
        });
        width = 240;
        height = 215;
        // Centres the dialog, e.g. halfWidth 160 gives originX 160 - 120 = 40.
        originX = Screen2.halfWidth - width/2;
        originY = Screen2.halfHeight - height/2;
        if (!Game.touchMode) {
            originY -= 18;
        }
        // Needs GameScreen.localPlayer to be set already; renderOverlay draws this item inside the
        // tabbed panel.
        playerItem = new Item2(GameScreen.localPlayer.entityId);
        playerItem.name = GameScreen.localPlayer.displayName;
        playerItem.owner = GameScreen.localPlayer;
        // The ids -1, 1, 2 and 3 are the cases onPointer switches on.
        closeButton = new Button(Strings.closeLabel, -1, this);
        primaryButton = new Button(Strings.primaryLabel, 1, this);
        secondaryButton = new Button(Strings.secondaryLabel, 2, this);
        applyButton = new Button(Strings.applyLabel, 3, this);
        if (Game.touchMode) {
            // Primary and secondary share one spot; setMode2 never puts both in buttons at once,
            // so only one is drawn and updated.
            primaryButton.setLayout(originX + 190, originY + 169, null, primaryButton.label);
            secondaryButton.setLayout(originX + 190, originY + 169, null, secondaryButton.label);
            // Places the close control 13 px in from the dialog's top-right corner.
            closeButton.setLayout(originX + width - 13, originY + 13, PartyPanel.fontSmall, "");
        } else {
            HudRenderer.placeControl(primaryButton, 0);
            HudRenderer.placeControl(secondaryButton, 0);
            HudRenderer.placeControl(closeButton, 2);
            HudRenderer.placeControl(applyButton, 1);
            selectedSlot = 0;
        }
    }

    /**
     * Appends the number to the primary button's label; zero and negative values are ignored.
     */
    public final void setProgress(int value)
    {
        if (value > 0 && primaryButton != null) {
            primaryButton.appendText(value);
        }
    }

    /**
     * Rebuilds the button list for the given mode. Modes 0 and 3 use the primary and close
     * buttons, but only mode 0 also enters the screen with the game screen as parent. Mode 1 uses
     * the secondary and close buttons. Mode 2 leaves the list empty and clears every control slot.
     * Any other value only clears the list and stores the mode.
     */
    public final void setMode2(byte mode)
    {
        buttons.clear();
        this.mode = mode;
        if (mode == 0) {
            EquipScreen.current.enterWithParent(Game.gameScreen);
            EquipScreen.current.statusText = Strings.titleEquip;
            buttons.add(primaryButton);
            buttons.add(closeButton);
            topControl = primaryButton;
            secondaryRightControl = closeButton;
            centerControl = primaryButton;
            rightControl = closeButton;
            // Resets the primary button to unpressed; clearState only clears hover while timer is
            // 0.
            primaryButton.timer = 0;
            primaryButton.hovered = false;
        } else if (mode == 1) {
            EquipScreen.current.statusText = Strings.titleSecondary;
            buttons.add(secondaryButton);
            buttons.add(closeButton);
            topControl = secondaryButton;
            secondaryRightControl = closeButton;
            centerControl = secondaryButton;
            rightControl = closeButton;
        } else if (mode == 2) {
            EquipScreen.current.statusText = Strings.titleEmpty;
            topControl = null;
            secondaryRightControl = null;
            centerControl = null;
            rightControl = null;
        } else if (mode == 3) {
            EquipScreen.current.statusText = Strings.titleEquip;
            buttons.add(primaryButton);
            buttons.add(closeButton);
            topControl = primaryButton;
            secondaryRightControl = closeButton;
            centerControl = primaryButton;
            rightControl = closeButton;
            primaryButton.timer = 0;
            primaryButton.hovered = false;
        }
    }

    /**
     * Each id sends a message before the base handler runs: -1 also shows a message and returns to
     * the game screen, and 2 sends byte 3.
     */
    public final void onPointer(int id, int extra)
    {
        switch (id) {
            default:
                break;

            case -1: 
                Connection.getInstance().sendSimple((byte)-1);
                Game.showMessage(Strings.closeMessage, true);
                Game.gameScreen.enter();
                break;

            case 1: 
                Connection.getInstance().sendSimple((byte)1);
                break;

            case 2:
                Connection.getInstance().sendSimple((byte)3);
                break;

            case 3:
                // Sends the selected slot's item id, and only when that slot holds an item.
                if (GameState.partySlots[selectedSlot] != null) {
                    Connection.getInstance().sendIndexed((byte)0, GameState.partySlots[selectedSlot].itemId);
                }
                break;
        }
        super.onPointer(id, extra);
    }

    public final void renderOverlay(Painter2 painter)
    {
        // Drawing the parent first leaves it visible behind this dialog.
        if (parentScreen != null) {
            parentScreen.renderOverlay(painter);
        }
        Game.resetClip(painter);
        if (!Game.hidePanels) {
            HudRenderer.drawLargeDialog(painter, originX, originY, width, height);
        }
        // With full graphics the panel is drawn 6 px wider.
        if (!Game.lowGraphics) {
            HudRenderer.drawTabbedPanel(painter, originX + 22, originY + 30, HudRenderer.tabbedPanelWidth + 6, HudRenderer.tabbedPanelHeight, 3);
        } else {
            HudRenderer.drawTabbedPanel(painter, originX + 22, originY + 30, HudRenderer.tabbedPanelWidth, HudRenderer.tabbedPanelHeight, 3);
        }
        ItemRenderer.drawItem(painter, playerItem, originX + 22, originY + 30, HudRenderer.tabbedPanelWidth);
        // Status bar sits 27 px above the bottom edge, e.g. height 215 puts it at originY + 188,
        // 20 px tall.
        HudRenderer.drawFramedBox(painter, originX + 22, (originY + height) - 22 - 5, width - 44, 20, (byte)1, 1);
        String displayText = statusText;
        if (mode == 1) {
            // Mode 1 adds 0, 1 or 2 dots, each count lasting 6 ticks, e.g. tick 50 gives (50/6)%3
            // = 2 dots.
            for (int index = 0; index < (Game.tick/6) % 3; index++) {
                displayText = (new StringBuffer(String.valueOf(displayText))).append(".").toString();
            }
        }
        Font.largeFont.drawString(painter, displayText, originX + width/2, (originY + height) - 12 - 6 - 5, 2);
        for (int index = 0; index < slotPositions.length; index++) {
            if (!Game.lowGraphics) {
                painter.setColor(0xff7f3434);
                // x + 3 - 30 is x - 27, so the 54 px frame is centred on the slot point; the
                // highlight is 56 px, one pixel further out.
                painter.drawRect(originX + slotPositions[index][0] + 3 - 30, originY + slotPositions[index][1] + 3 - 30, 54, 54);
                if (index == selectedSlot) {
                    painter.setColor(0xffffe572);
                    painter.drawRect(originX + slotPositions[index][0] + 2 - 30, originY + slotPositions[index][1] + 2 - 30, 56, 56);
                }
                if (GameState.partySlots[index] != null) {
                    GameState.partySlots[index].drawItem(painter, originX + slotPositions[index][0] + 1, originY + slotPositions[index][1], slotSize);
                }
            } else {
                // Low graphics uses tab images instead, with image 1 marking an empty slot.
                painter.drawImage(HudRenderer.tabImages[0], originX + slotPositions[index][0], originY + slotPositions[index][1], 3);
                if (GameState.partySlots[index] != null) {
                    GameState.partySlots[index].drawItem(painter, originX + slotPositions[index][0] + 1, originY + slotPositions[index][1], slotSize);
                } else {
                    painter.drawImage(HudRenderer.tabImages[1], originX + slotPositions[index][0], originY + slotPositions[index][1], 3);
                }
                if (!Game.touchMode && index == selectedSlot) {
                    // The selection marker switches between two 70 px rows of image 4 every 4
                    // ticks.
                    painter.drawRegion(HudRenderer.tabImages[4], 0, 70 * ((Game.tick/4) % 2), 72, 70, 0, originX + slotPositions[index][0], originY + slotPositions[index][1], 3);
                }
            }
        }

        // In touch mode this screen draws its own buttons at their positions; otherwise the base
        // class draws the controls.
        if (Game.touchMode) {
            for (int index = 0; index < buttons.size(); index++) {
                Button button = (Button)buttons.get(index);
                button.render(painter, button.posX, button.posY);
            }

        } else {
            super.renderOverlay(painter);
        }
    }

    /**
     * Runs the parent's clearState, then counts down stats for each slot whose frame is positive;
     * when remaining reaches zero, frame is set to 0 so that slot is skipped from then on.
     */
    public final void clearState()
    {
        if (primaryButton != null && primaryButton.timer == 0) {
            primaryButton.hovered = false;
        }
        if (parentScreen != null) {
            parentScreen.clearState();
        }
        for (int index = 0; index < GameState.partySlots.length; index++) {
            if (GameState.partySlots[index] == null || GameState.partySlots[index].frame <= 0) {
                continue;
            }
            if (GameState.partySlots[index].stats.remaining > 0) {
                GameState.partySlots[index].stats.tick();
                if (GameState.partySlots[index].stats.remaining <= 0) {
                    GameState.partySlots[index].frame = 0;
                }
            }
        }

    }

    /**
     * Keys 1 and 3 move the selection left or right, clamped to 0 .. length - 1. The key is
     * consumed even at an edge, and the apply control is then set again from the new slot.
     */
    public final void activateSideButton()
    {
        boolean changed = false;
        if (Game.isKeyDown(1)) {
            if (selectedSlot > 0) {
                selectedSlot--;
            }
            Game.consumeKey(1);
            changed = true;
        } else if (Game.isKeyDown(3)) {
            if (selectedSlot < slotPositions.length - 1) {
                selectedSlot++;
            }
            Game.consumeKey(3);
            changed = true;
        }
        if (changed) {
            // The >= 0 check covers the -1 start in touch mode.
            if (selectedSlot >= 0 && GameState.partySlots[selectedSlot] != null) {
                leftControl = applyButton;
                secondaryLeftControl = applyButton;
            } else {
                leftControl = null;
                secondaryLeftControl = null;
            }
        }
        super.activateSideButton();
    }

    public final void updateControls()
    {
        // A click inside the 56 px box centred on a slot selects it and presses apply if the slot
        // is filled. Clearing Game.clicked stops later slots and handlers from acting on the same
        // click.
        for (int index = 0; index < slotPositions.length; index++) {
            if (!Game.clicked || !Game.isPointerIn((originX + slotPositions[index][0]) - slotSize/2, (originY + slotPositions[index][1]) - slotSize/2, slotSize, slotSize)) {
                continue;
            }
            Game.clicked = false;
            selectedSlot = index;
            if (GameState.partySlots[index] != null) {
                applyButton.activate();
            }
        }

        for (int index = 0; index < buttons.size(); index++) {
            Button button = (Button)buttons.get(index);
            button.updateInput();
        }

        super.updateControls();
    }

    private Button closeButton;
    private Button primaryButton;
    private Button secondaryButton;
    private Button applyButton;
    private ObjectList buttons;
    private String statusText;
    private Item2 playerItem;
    private int originX;
    private int originY;
    private int width;
    private int height;
    private int slotSize;
    private int selectedSlot;
    private int[][] slotPositions;
    /**
     * Stored by setMode2 and read by renderOverlay for the dots animation.
     */
    private int mode;
    public static EquipScreen current;
}
