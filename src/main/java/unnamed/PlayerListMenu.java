/*
 * Shows a scrollable list of players, one 30-pixel row each, with name, class, power, level,
 * equipment and rank icon. Keypad keys in activateSideButton move the selection, while a tap in
 * updateControls selects a row and fires command 0 at once. In onPointer, command 0 opens a
 * UnitInfoPanel for the selected entry and command 1 asks the server for a new list. The static
 * cooldownTicks ties these together. A refresh sets it to 40 and clearState counts it down. While
 * it is above 0, renderOverlay draws only a spinner and pulling to refresh does nothing.
 */
package unnamed;

public final class PlayerListMenu extends Panel
{
    private Button primaryButton;
    private Button secondaryButton;
    private int rowIndex;
    private int itemCount;
    /**
     * Shared by all instances. resetCooldown sets it back to 0.
     */
    public static int cooldownTicks;
    
    public PlayerListMenu(final String name, final byte kind) {
        super(name, (byte)4);
    }
    
    @Override
    public final void setLayout(final int x, final int y, final int width, final int height, final int margin, final int visibleRows) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.margin = margin;
        this.visibleRows = visibleRows;
        this.rowHeight = 30;
        // The list must be filled before layout, because the scroll range is list.size()*30 -
        // height. For example, 10 rows in a panel 200 high give 100.
        this.scroller = new DragScroller(x, y, width, height, this.rowHeight, 0, this.list.size() * this.rowHeight - height, true);
        this.primaryButton = new Button(Strings.viewLabel, 0, this);
        this.secondaryButton = new Button(Strings.refreshLabel, 1, this);
        // Soft-key bindings apply only outside touch mode; topControl is set either way.
        if (!Game.touchMode) {
            this.centerControl = this.primaryButton;
            this.leftControl = this.secondaryButton;
        }
        this.topControl = this.primaryButton;
    }
    
    @Override
    public final void resetCooldown() {
        PlayerListMenu.cooldownTicks = 0;
    }
    
    @Override
    public final void onPointer(final int command, final int arg) {
        switch (command) {
            case 0: {
                // The range check covers an empty list or a selection left over from an older
                // list.
                if (this.selected >= 0 && this.selected < this.list.size()) {
                    Game.showDialog(new UnitInfoPanel((Item2)this.list.get(this.selected)));
                    break;
                }
                break;
            }
            case 1: {
                Connection.getInstance().send((byte)17, "", 0, (byte)0);
                // Blocks another pull refresh for 40 calls of clearState and shows the spinner
                // instead of rows until then.
                PlayerListMenu.cooldownTicks = 40;
            }
            default: {}
        }
    }
    
    @Override
    public final void renderOverlay(final Painter2 painter) {
        painter.setClip(this.left - this.margin, this.top - 2, this.width + (this.margin << 1), this.height + 2);
        painter.translate(0, -this.scroller.targetPosition);
        this.rowIndex = 0;
        this.itemCount = 0;
        if (this.list != null) {
            this.itemCount = this.list.size();
        }
        // Draws a spinner in place of the rows. Returning here also skips super.renderOverlay.
        if (PlayerListMenu.cooldownTicks > 0) {
            MessageDialog.spriteIcon.drawFrame(Game.tick / 6 % MessageDialog.spriteIcon.frameCount, this.left + this.width / 2, this.top + this.height / 2, 0, 3, painter);
            return;
        }
        // The loop bound includes itemCount, and the index check skips any index outside the list.
        for (int i = 0; i <= this.itemCount; ++i) {
            if (i >= this.list.size() || i < 0) {
                continue;
            }
            final Item2 item = (Item2)this.list.get(i);
            final int rowY = this.top + i * this.rowHeight;
            // the local player's own row uses its own style and colour
            final int style = (item.name.compareTo(GameScreen.localPlayer.displayName) == 0) ? 5 : 4;
            this.drawSection(painter, (byte)style, (byte)(-1), 0, this.rowHeight - 2, rowY, i == this.selected);
            final int rowLeft = this.left - 2;
            final int rowWidth = this.width + 4;
            painter.drawImage(HudRenderer.iconCheck, rowLeft + rowWidth - 47, rowY - 1 + 2, 0);
            // Colour of the small box behind the power value, chosen by row style. The box spans
            // rowWidth-51 to rowWidth-29, centred on the power text at rowWidth-40.
            int color = 0;
            switch (style) {
                case 4: {
                    color = -6790581;
                    break;
                }
                case 5: {
                    color = -12537804;
                    break;
                }
                default: {
                    color = -6790581;
                    break;
                }
            }
            painter.setColor(color);
            painter.fillRect(rowLeft + rowWidth - 51, rowY - 1 + 17, 22, 9);
            painter.drawImage(HudRenderer.iconCross, rowLeft + rowWidth - 28, rowY - 1 + 1, 0);
            HudRenderer.drawOutlinedText(painter, item.name, this.left + (this.margin << 1) + 16, rowY + this.margin / 2, 0, 0, 7);
            Font.boldFont.drawString(painter, Item2.className(item.classId), this.left + (this.margin << 1) + 16 + 6, rowY + Game.lineHeight - 1, 0);
            Font.small.drawString(painter, new StringBuffer(String.valueOf(item.power)).toString(), rowLeft + this.width + 4 - 40, rowY + 15, 2);
            Font.numberFont.drawString(painter, new StringBuffer(String.valueOf(item.level)).toString(), rowLeft + this.width + 4 - 15, rowY + 7, 2);
            Creature.drawEquipParts(painter, item.partA, item.partB, item.partC, this.left + (this.margin << 1) + 2, rowY + this.margin + 45, 2);
            HudRenderer.iconFrameSmall.drawFrame(item.rankIcon, this.left + (this.margin << 1) + 16 + 1, rowY + this.margin + Game.lineHeight, 0, 3, painter);
        }
        super.renderOverlay(painter);
    }
    
    public final void clearState() {
        this.scroller.applyMomentum();
        if (PlayerListMenu.cooldownTicks > 0) {
            --PlayerListMenu.cooldownTicks;
        }
    }
    
    @Override
    public final void activateSideButton() {
        final int previous = this.selected;
        if (Game.keys[2]) {
            Game.clearKey(2);
            if (this.selected > 0) {
                --this.selected;
            }
        }
        else if (Game.keys[8]) {
            Game.clearKey(8);
            if (this.selected < this.list.size() - 1) {
                ++this.selected;
            }
        }
        if (previous != this.selected) {
            // Keeps the selected row a quarter of the panel height below the top. Row 5 with
            // height 200 gives 150-50 = 100.
            final int offset = this.selected * this.rowHeight - this.height / 4;
            this.scroller.setPosition(offset);
        }
        super.activateSideButton();
        this.handleSideInput();
    }
    
    @Override
    public final void updateControls() {
        this.scroller.updateDragX();
        if (Game.clicked && this.list.size() > 0 && Game.isPointerIn(this.left, this.top, this.width, this.height)) {
            Game.clicked = false;
            final int row;
            // Row under the pointer in list coordinates. With top 40, pointerY 100 and scroll 30,
            // the result is 90/30 = 3. A valid row is selected and opened at once.
            if ((row = (Game.pointerY - this.top + this.scroller.targetPosition) / this.rowHeight) >= 0 && row < this.list.size()) {
                this.selected = row;
                this.primaryButton.activate();
            }
        }
        // pulling the list down past its top and letting go asks for a refresh
        if (!Game.held && this.scroller.targetPosition < -this.rowHeight && PlayerListMenu.cooldownTicks <= 0) {
            // Fires only when the cooldown is at 0 and the list has been pulled more than one row
            // (30 pixels) above its top.
            this.secondaryButton.activate();
            Game.clicked = false;
        }
    }
    
    public final void updateScrollLimit() {
        final int limit;
        // Sets the scroll maximum for the current list length, but only when the list overflows
        // the panel. A list that fits keeps the previous maximum.
        if ((limit = this.list.size() * this.rowHeight - this.height) > 0) {
            this.scroller.maxPosition = limit;
        }
    }
    
    static {
        PlayerListMenu.cooldownTicks = 0;
    }
}
