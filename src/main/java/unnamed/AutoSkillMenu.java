package unnamed;

public final class AutoSkillMenu extends MessageDialog
{
    public static int speedPercent;
    public static int healthPercent;
    public static int autoMode;
    
    @Override
    public final void handleCommand(final int command, final int arg) {
        switch (command) {
            case 4: {
                GameState.autoPlay = true;
                this.closing = true;
                GameScreen.localPlayer.autoTarget = null;
                GameScreen.localPlayer.autoPath = null;
                MenuController.closeAll();
                break;
            }
        }
    }
    
    @Override
    public final void initLayout() {
        this.font = Font.dialogFont;
        this.reset();
        this.items = new ObjectList();
        final Button button = new Button(Strings.startLabel, 4, this);
        this.items.add(button);
        this.topControl = button;
        this.width = 160;
        this.maxWidth = this.width;
        this.currentWidth = 5;
        this.rowHeight = 28;
        this.height = 160;
        this.x = Screen2.centerX - this.width / 2;
        this.y = Screen2.centerY - this.height / 2 - 5;
        this.layoutButtons(-2, false);
    }
    
    @Override
    public final void paint(final Painter2 painter2) {
        Game.paintBackground(painter2);
        int top = this.y;
        final int left = this.x + 30;
        this.drawBackground(painter2, Screen2.centerX - this.currentWidth / 2, top, this.currentWidth, this.height, 0);
        painter2.setClip(Screen2.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen2.screenHeight);
        painter2.setColor(-805042);
        painter2.fillRoundRect(this.x + 10, top += 12, this.width - 20, 16, 4, 4);
        HudRenderer.drawOutlinedText(painter2, Strings.autoTitle, this.x + this.width / 2, top += 3, 2, 6, 5);
        top += this.rowHeight;
        if (Game.isKeypadMode()) {
            // highlight the row chosen with the keypad
            painter2.setColor(-2458);
            painter2.fillRect(left - this.rowHeight / 2 + this.margin / 2, top - this.rowHeight / 4 - 1 + this.spacing * this.rowHeight, 100 + this.rowHeight - this.margin / 2, this.rowHeight);
        }
        painter2.drawRegion(GameHud.defaultPortraitImage, 0, 0, 10, 10, 0, left + 4, top + 6, 3);
        GameHud.drawBar(painter2, (byte)1, AutoSkillMenu.healthPercent * 10, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);
        painter2.drawRegion(GameHud.defaultPortraitImage, 0, 10, 10, 10, 0, left + 4, (top += this.rowHeight) + 6, 3);
        GameHud.drawBar(painter2, (byte)2, AutoSkillMenu.speedPercent * 10, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);
        Font.boldFont.drawString(painter2, Strings.modeLabel, left, top += this.rowHeight, 0);
        painter2.drawImage(HudRenderer.iconInventory, left + 55 + 30 * AutoSkillMenu.autoMode, top + 6, 3);
        if (MessageDialog.cursorSprite == null) {
            MessageDialog.cursorSprite = new SpriteSheet(ResourceLoader.loadImage("/interface/automphp.png"), 20, 20);
        }
        else {
            MessageDialog.cursorSprite.drawFrame(0, left + 55, top + 6, 0, 3, painter2);
            MessageDialog.cursorSprite.drawFrame(1, left + 85, top + 6, 0, 3, painter2);
        }
        this.drawTip(painter2);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                final Button button;
                (button = (Button)this.items.get(i)).render(painter2, button.posX, button.posY);
            }
        }
    }
    
    @Override
    public final void update() {
        this.updateTip();
        if (this.closing) {
            this.shrinkWidth();
            return;
        }
        this.growWidth();
        if (Game.isKeypadMode()) {
            this.updateSelection();
        }
        this.updateItems();
    }
    
    @Override
    public final void updateSelection() {
        if (Game.isKeyDown(1)) {
            if (this.spacing > 0) {
                --this.spacing;
            }
            Game.clearKey(1);
        }
        else if (Game.isKeyDown(3)) {
            if (this.spacing < 2) {
                ++this.spacing;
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
        else if (Game.keyPressed[5]) {
            Game.releaseKey(5);
            if (this.items != null && this.selectedIndex < this.items.size()) {
                ((Button)this.items.get(this.selectedIndex)).activate();
            }
        }
        this.handleInput();
    }
    
    private void adjustSlider(final int direction) {
        if (this.spacing == 0) {
            if ((AutoSkillMenu.healthPercent += direction * 10) > 90) {
                AutoSkillMenu.healthPercent = 90;
            }
            if (AutoSkillMenu.healthPercent < 0) {
                AutoSkillMenu.healthPercent = 0;
            }
            this.setTip(String.valueOf(Strings.autoTips[0]) + AutoSkillMenu.healthPercent + "%");
        }
        else if (this.spacing == 1) {
            if ((AutoSkillMenu.speedPercent += direction * 10) > 90) {
                AutoSkillMenu.speedPercent = 90;
            }
            if (AutoSkillMenu.speedPercent < 0) {
                AutoSkillMenu.speedPercent = 0;
            }
            this.setTip(String.valueOf(Strings.autoTips[1]) + AutoSkillMenu.speedPercent + "%");
        }
        else if (this.spacing == 2) {
            if (++AutoSkillMenu.autoMode > 1) {
                AutoSkillMenu.autoMode = 0;
            }
            this.setTip(Strings.autoTips[2 + AutoSkillMenu.autoMode]);
        }
    }
    
    @Override
    public final void updateItems() {
        int top = this.y;
        final int left = this.x + 30;
        final int sliderY = top + (15 + this.rowHeight - this.rowHeight / 4);
        if (Game.isPointerOver(left + 10, sliderY, 90, this.rowHeight)) {
            if (Game.pointerDown || Game.pointerDragging) {
                final int step;
                AutoSkillMenu.healthPercent = HudRenderer.clamp((step = (Game.pointerX - (left + 10) + 5) / 9 * 10), 90, false);
                this.setTip(String.valueOf(Strings.autoTips[0]) + AutoSkillMenu.healthPercent + "%");
            }
        }
        else if (Game.isPointerOver(left + 10, sliderY + this.rowHeight, 90, this.rowHeight)) {
            if (Game.pointerDown || Game.pointerDragging) {
                final int step;
                AutoSkillMenu.speedPercent = HudRenderer.clamp((step = (Game.pointerX - (left + 10) + 5) / 9 * 10), 90, false);
                this.setTip(String.valueOf(Strings.autoTips[1]) + AutoSkillMenu.speedPercent + "%");
            }
        }
        else if (Game.isPointerInside(left + 55 - 15, sliderY + (this.rowHeight << 1), 60, this.rowHeight) && Game.pointerClicked) {
            if (Game.pointerX < left + 55 + 15) {
                AutoSkillMenu.autoMode = 0;
            }
            else {
                AutoSkillMenu.autoMode = 1;
            }
            Game.pointerClicked = false;
            this.setTip(Strings.autoTips[2 + AutoSkillMenu.autoMode]);
        }
        super.updateItems();
    }
    
    static {
        AutoSkillMenu.speedPercent = 30;
        AutoSkillMenu.healthPercent = 30;
        AutoSkillMenu.autoMode = 0;
    }
}
