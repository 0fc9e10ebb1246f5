/*
 * Holds the auto-play thresholds and mode as static state and shows a small dialog for editing
 * them before auto-play starts. Each frame, clearState grows the dialog's width, then passes
 * keypad input to activateSideButton and pointer input to updateControls. Both change
 * healthPercent, manaPercent and autoMode in place, and renderOverlay draws those same values. The
 * one Start button sends command 4 to onPointer, which turns on GameState.autoPlay and closes the
 * menu. usePotion reads the static thresholds from outside the dialog, so the settings stay in
 * force after it closes.
 */
package unnamed;

public final class AutoSkillMenu extends MessageDialog
{
    /**
     * Mana threshold as a percent of max mp. The keypad moves it in steps of 10 within 0 to 90,
     * and it starts at 30.
     */
    public static int manaPercent;
    /**
     * Health threshold as a percent of max hp, with the same steps, range and default as
     * manaPercent.
     */
    public static int healthPercent;
    /**
     * Either 0 or 1. With 1, usePotion tries a mana item before a health item; with 0, health
     * comes first.
     */
    public static int autoMode;
    
    @Override
    public final void onPointer(final int command, final int arg) {
        switch (command) {
            case 4: {
                // Command 4 comes from the Start button made in init. Setting closing makes
                // clearState shrink the dialog instead of reading input.
                GameState.autoPlay = true;
                this.closing = true;
                GameScreen.localPlayer.autoTarget = null;
                GameScreen.localPlayer.autoPath = null;
                MenuController.closeAll();
                break;
            }
        }
    }
    
    // while auto-play runs: under its share of max hp (mp) a healing item (kind 2; mana: kind 3) of the bag is used,
    // one per call, the one the mode puts first
    public static void usePotion(final Creature player) {
        // Compares hp/maxHp with healthPercent/100 without dividing. For hp 250 of maxHp 1000 at
        // 30, 25000 < 30000, so a health item is wanted. A threshold of 0 never triggers while hp
        // is not negative.
        final boolean health = player.hp * 100 < player.maxHp * AutoSkillMenu.healthPercent;
        final boolean mana = player.mp * 100 < player.maxMp * AutoSkillMenu.manaPercent;
        // Returns once an item has been sent. Mode 1 tries mana first. Otherwise, or if no mana
        // item was found, health is tried. If mana is not low the call ends; if it is, a mana item
        // is tried last.
        if ((AutoSkillMenu.autoMode == 1 && mana && use(3)) || (health && use(2)) || !mana) {
            return;
        }
        use(3);
    }
    
    // the bag's Use (as its info dialog sends it) of the first item of the kind; false when the bag has none
    private static boolean use(final int kind) {
        // Scans the bag in order, so the earliest matching entry is used. One action with code 2
        // and the item's id is sent, and then the scan stops.
        for (int i = 0; i < GameState.inventory.size(); ++i) {
            final GameItem item = (GameItem)GameState.inventory.get(i);
            if (item.kind == kind) {
                Connection.getInstance().sendAction((byte)2, item.itemId);
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final void init() {
        this.font = Font.dialogFont;
        this.reset();
        this.items = new ObjectList();
        // The only control is this button, whose command 4 comes back to onPointer.
        final Button button = new Button(Strings.startLabel, 4, this);
        this.items.add(button);
        this.topControl = button;
        // The dialog is 160 by 160, centred on screen and raised 5 pixels. currentWidth starts at
        // 5; clearState grows it and renderOverlay uses it as the visible frame width.
        this.width = 160;
        this.maxWidth = this.width;
        this.currentWidth = 5;
        this.rowHeight = 28;
        this.height = 160;
        this.left = Screen2.halfWidth - this.width / 2;
        this.top = Screen2.halfHeight - this.height / 2 - 5;
        this.layoutButtons(-2, false);
    }
    
    @Override
    public final void renderOverlay(final Painter2 painter) {
        Game.resetClip(painter);
        int top = this.top;
        final int left = this.left + 30;
        // Frame and clip both use currentWidth centred on the screen, so the contents show only as
        // far as the frame has opened.
        this.drawPanelFrame(painter, Screen2.halfWidth - this.currentWidth / 2, top, this.currentWidth, this.height, 0);
        painter.setClip(Screen2.halfWidth - this.currentWidth / 2, 0, this.currentWidth, Screen2.screenHeight);
        painter.setColor(-805042);
        // Title strip. top moves down 12 and then 3 pixels, and then one rowHeight per line.
        // updateControls uses the same 15 + rowHeight offsets for its hit areas.
        painter.fillRoundRect(this.left + 10, top += 12, this.width - 20, 16, 4, 4);
        HudRenderer.drawOutlinedText(painter, Strings.autoTitle, this.left + this.width / 2, top += 3, 2, 6, 5);
        top += this.rowHeight;
        if (Game.isKeyNavigation()) {
            // highlight the row chosen with the keypad
            painter.setColor(-2458);
            // Lifted by rowHeight/4 like sliderY in updateControls, so the highlight covers the
            // same band that the pointer hits.
            painter.fillRect(left - this.rowHeight / 2 + this.margin / 2, top - this.rowHeight / 4 - 1 + this.selectedRow * this.rowHeight, 100 + this.rowHeight - this.margin / 2, this.rowHeight);
        }
        painter.drawRegion(GameHud.headIcon, 0, 0, 10, 10, 0, left + 4, top + 6, 3);
        // Health row first and mana row one rowHeight below. Each icon is cut from one
        // 10-pixel-high half of headIcon.
        GameHud.drawBar(painter, (byte)1, AutoSkillMenu.healthPercent * 10, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);
        painter.drawRegion(GameHud.headIcon, 0, 10, 10, 10, 0, left + 4, (top += this.rowHeight) + 6, 3);
        GameHud.drawBar(painter, (byte)2, AutoSkillMenu.manaPercent * 10, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);
        Font.boldFont.drawString(painter, Strings.modeLabel, left, top += this.rowHeight, 0);
        // Marks the chosen mode. x is left+55 for mode 0 and left+85 for mode 1, the centres of
        // the two option frames drawn below.
        painter.drawImage(HudRenderer.iconInventory, left + 55 + 30 * AutoSkillMenu.autoMode, top + 6, 3);
        // The sprite is loaded on the first frame and drawn only from the next one on.
        if (MessageDialog.cursorSprite == null) {
            MessageDialog.cursorSprite = new SpriteSheet(ResourceLoader.load("/interface/automphp.png"), 20, 20);
        }
        else {
            MessageDialog.cursorSprite.drawFrame(0, left + 55, top + 6, 0, 3, painter);
            MessageDialog.cursorSprite.drawFrame(1, left + 85, top + 6, 0, 3, painter);
        }
        this.drawTip(painter);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                final Button button;
                (button = (Button)this.items.get(i)).render(painter, button.posX, button.posY);
            }
        }
    }
    
    @Override
    public final void clearState() {
        this.updateTip();
        // While closing, the width shrinks and no input is read.
        if (this.closing) {
            this.shrinkWidth();
            return;
        }
        this.growWidth();
        if (Game.isKeyNavigation()) {
            this.activateSideButton();
        }
        this.updateControls();
    }
    
    @Override
    public final void activateSideButton() {
        // Keys 1 and 3 move the row within 0 to 2. Keys 0 and 2 change the chosen row's value. Key
        // 5 presses the button at selectedIndex. Only the first key found acts in a call.
        if (Game.isKeyDown(1)) {
            if (this.selectedRow > 0) {
                --this.selectedRow;
            }
            Game.clearKey(1);
        }
        else if (Game.isKeyDown(3)) {
            if (this.selectedRow < 2) {
                ++this.selectedRow;
            }
            Game.clearKey(3);
        }
        else if (Game.isKeyDown(0)) {
            this.adjustSlider(-1);
            Game.clearKey(0);
        }
        else if (Game.isKeyDown(2)) {
            this.adjustSlider(1);
            Game.clearKey(2);
        }
        else if (Game.keys[5]) {
            Game.clearKey(5);
            if (this.items != null && this.selectedIndex < this.items.size()) {
                ((Button)this.items.get(this.selectedIndex)).activate();
            }
        }
        this.handleSideInput();
    }
    
    private void adjustSlider(final int direction) {
        // Rows 0 and 1 move their threshold by 10 and clamp it to 0..90, so 90 plus 10 stays 90.
        // Row 2 flips the mode between 0 and 1 whichever way was pressed. Each change shows the
        // matching autoTips entry, adding the value and a percent sign for thresholds.
        if (this.selectedRow == 0) {
            if ((AutoSkillMenu.healthPercent += direction * 10) > 90) {
                AutoSkillMenu.healthPercent = 90;
            }
            if (AutoSkillMenu.healthPercent < 0) {
                AutoSkillMenu.healthPercent = 0;
            }
            this.setTip(String.valueOf(Strings.autoTips[0]) + AutoSkillMenu.healthPercent + "%");
        }
        else if (this.selectedRow == 1) {
            if ((AutoSkillMenu.manaPercent += direction * 10) > 90) {
                AutoSkillMenu.manaPercent = 90;
            }
            if (AutoSkillMenu.manaPercent < 0) {
                AutoSkillMenu.manaPercent = 0;
            }
            this.setTip(String.valueOf(Strings.autoTips[1]) + AutoSkillMenu.manaPercent + "%");
        }
        else if (this.selectedRow == 2) {
            if (++AutoSkillMenu.autoMode > 1) {
                AutoSkillMenu.autoMode = 0;
            }
            this.setTip(Strings.autoTips[2 + AutoSkillMenu.autoMode]);
        }
    }
    
    @Override
    public final void updateControls() {
        final int left = this.left + 30;
        // Matches the first bar row in renderOverlay: the 12+3 title offset, one row down, lifted
        // by a quarter row.
        final int sliderY = this.top + (15 + this.rowHeight - this.rowHeight / 4);
        if (Game.isPointerOver(left + 10, sliderY, 90, this.rowHeight)) {
            if (Game.held || Game.dragging) {
                // Maps the 90-pixel bar to steps of 9 pixels, rounded. A pointer 47 pixels into
                // the bar gives (47+5)/9 = 5, which is 50. The result then passes through
                // HudRenderer.clamp with 90.
                AutoSkillMenu.healthPercent = HudRenderer.clamp((Game.pointerX - (left + 10) + 5) / 9 * 10, 90, false);
                this.setTip(String.valueOf(Strings.autoTips[0]) + AutoSkillMenu.healthPercent + "%");
            }
        }
        else if (Game.isPointerOver(left + 10, sliderY + this.rowHeight, 90, this.rowHeight)) {
            if (Game.held || Game.dragging) {
                AutoSkillMenu.manaPercent = HudRenderer.clamp((Game.pointerX - (left + 10) + 5) / 9 * 10, 90, false);
                this.setTip(String.valueOf(Strings.autoTips[1]) + AutoSkillMenu.manaPercent + "%");
            }
        }
        else if (Game.isPointerIn(left + 55 - 15, sliderY + (this.rowHeight << 1), 60, this.rowHeight) && Game.clicked) {
            if (Game.pointerX < left + 55 + 15) {
                AutoSkillMenu.autoMode = 0;
            }
            else {
                AutoSkillMenu.autoMode = 1;
            }
            Game.clicked = false;
            this.setTip(Strings.autoTips[2 + AutoSkillMenu.autoMode]);
        }
        super.updateControls();
    }
    
    static {
        // Defaults are 30 percent for both thresholds and mode 0, where health comes first.
        AutoSkillMenu.manaPercent = 30;
        AutoSkillMenu.healthPercent = 30;
        AutoSkillMenu.autoMode = 0;
    }
}
