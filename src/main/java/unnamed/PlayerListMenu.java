package unnamed;

public final class PlayerListMenu extends Panel
{
    private Button primaryButton;
    private Button secondaryButton;
    private int rowIndex;
    private int itemCount;
    public static int cooldownTicks;
    
    public PlayerListMenu(final String s, final byte b) {
        super(s, (byte)4);
    }
    
    @Override
    public final void setup(final int x, final int y, final int width, final int height, final int padding, final int spacing) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.spacing = spacing;
        this.rowHeight = 30;
        this.scroller = new DragScroller(x, y, width, height, this.rowHeight, 0, this.list.size() * this.rowHeight - height, true);
        this.primaryButton = new Button(Strings.viewLabel, 0, this);
        this.secondaryButton = new Button(Strings.refreshLabel, 1, this);
        if (!Game.touchScreen) {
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
    public final void handleCommand(final int command, final int arg) {
        switch (command) {
            case 0: {
                final PlayerListMenu playerListMenu = this;
                if (playerListMenu.selected >= 0 && playerListMenu.selected < playerListMenu.list.size()) {
                    Game.pushScreen(new UnitInfoPanel((Item2)playerListMenu.list.get(playerListMenu.selected)));
                    break;
                }
                break;
            }
            case 1: {
                Connection.getInstance().send((byte)17, "", 0, (byte)0);
                PlayerListMenu.cooldownTicks = 40;
            }
            default: {}
        }
    }
    
    @Override
    public final void paint(final Painter2 painter2) {
        painter2.setClip(this.x - this.padding, this.y - 2, this.width + (this.padding << 1), this.height + 2);
        painter2.translate(0, -this.scroller.offset);
        this.rowIndex = 0;
        this.itemCount = 0;
        if (this.list != null) {
            this.itemCount = this.list.size();
        }
        if (PlayerListMenu.cooldownTicks > 0) {
            MessageDialog.spriteIcon.drawFrame(Game.frameCounter / 6 % MessageDialog.spriteIcon.frameCount, this.x + this.width / 2, this.y + this.height / 2, 0, 3, painter2);
            return;
        }
        for (int i = 0; i <= this.itemCount; ++i) {
            if (i >= this.list.size() || i < 0) {
                continue;
            }
            final Item2 item = (Item2)this.list.get(i);
            final int rowY = this.y + i * this.rowHeight;
            // the local player's own row uses its own style and colour
            final int style = (item.name.compareTo(GameScreen.localPlayer.displayName) == 0) ? 5 : 4;
            this.drawSection(painter2, (byte)style, (byte)(-1), 0, this.rowHeight - 2, rowY, i == this.selected);
            final int left = this.x - 2;
            final int rowWidth = this.width + 4;
            painter2.drawImage(HudRenderer.iconCheck, left + rowWidth - 47, rowY - 1 + 2, 0);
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
            painter2.setColor(color);
            painter2.fillRect(left + rowWidth - 51, rowY - 1 + 17, 22, 9);
            painter2.drawImage(HudRenderer.iconCross, left + rowWidth - 28, rowY - 1 + 1, 0);
            HudRenderer.drawOutlinedText(painter2, item.name, this.x + (this.padding << 1) + 16, rowY + this.padding / 2, 0, 0, 7);
            Font.boldFont.drawString(painter2, Item2.className(item.classId), this.x + (this.padding << 1) + 16 + 6, rowY + Game.lineHeight - 1, 0);
            Font.smallFont.drawString(painter2, new StringBuffer(String.valueOf(item.power)).toString(), left + this.width + 4 - 40, rowY + 15, 2);
            Font.numberFont.drawString(painter2, new StringBuffer(String.valueOf(item.level)).toString(), left + this.width + 4 - 15, rowY + 7, 2);
            Creature.drawAvatar(painter2, item.headId, item.bodyId, item.legId, this.x + (this.padding << 1) + 2, rowY + this.padding + 45, 2);
            HudRenderer.iconFrameSmall.drawFrame(item.rankIcon, this.x + (this.padding << 1) + 16 + 1, rowY + this.padding + Game.lineHeight, 0, 3, painter2);
        }
        super.paint(painter2);
    }
    
    public final void update() {
        this.scroller.update();
        if (PlayerListMenu.cooldownTicks > 0) {
            --PlayerListMenu.cooldownTicks;
        }
    }
    
    @Override
    public final void processKeys() {
        final int selected = this.selected;
        if (Game.keyPressed[2]) {
            Game.releaseKey(2);
            if (this.selected > 0) {
                --this.selected;
            }
        }
        else if (Game.keyPressed[8]) {
            Game.releaseKey(8);
            if (this.selected < this.list.size() - 1) {
                ++this.selected;
            }
        }
        if (selected != this.selected) {
            final PlayerListMenu playerListMenu = this;
            final int offset = playerListMenu.selected * playerListMenu.rowHeight - playerListMenu.height / 4;
            playerListMenu.scroller.scrollTo(offset);
        }
        super.processKeys();
        this.handleSideInput();
    }
    
    @Override
    public final void processClicks() {
        this.scroller.handlePointer();
        if (Game.pointerClicked && this.list.size() > 0 && Game.isPointerInside(this.x, this.y, this.width, this.height)) {
            Game.pointerClicked = false;
            final int row;
            if ((row = (Game.pointerY - this.y + this.scroller.offset) / this.rowHeight) >= 0 && row < this.list.size()) {
                this.selected = row;
                this.primaryButton.activate();
            }
        }
        // pulling the list down past its top asks for a refresh
        if (Game.pointerReleased && this.scroller.offset < -this.rowHeight && PlayerListMenu.cooldownTicks <= 0) {
            this.secondaryButton.activate();
            Game.pointerReleased = false;
        }
    }
    
    public final void updateScrollLimit() {
        final int limit;
        if ((limit = this.list.size() * this.rowHeight - this.height) > 0) {
            this.scroller.maxOffset = limit;
        }
    }
    
    static {
        PlayerListMenu.cooldownTicks = 0;
    }
}
