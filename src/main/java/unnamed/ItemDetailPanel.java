package unnamed;

public final class ItemDetailPanel extends Window {
    public static ItemDetailPanel instance;

    private Item2 target;
    private Button closeButton;
    private ObjectList buttons = new ObjectList();
    private int selectedIndex;

    public ItemDetailPanel(byte mode, Item2 target) {
        super(mode);
        this.target = target;
        this.width = 160;
        this.height = 120;
        this.left = Screen2.halfWidth - this.width / 2;
        this.top = Screen2.halfHeight - this.height / 2;
        this.selectedIndex = 0;
        this.closeButton = new Button(Strings.closeLabel, -1, this);
        this.buttons.add(this.closeButton);
        this.setupGroup(0, this.buttons);
        this.target.info.lines = Font.textFont.wrap(new StringBuffer(String.valueOf(this.target.info.name)).append(" ").append(this.target.info.description).toString(), this.width - 20 - 32 - 15);
    }

    public final void onPointer(int action, int index) {
        switch (action) {

            case -1:
            {
                this.parentScreen.enterWithParent(this.parentScreen.parentScreen);
                break;
            }
        }

    }

    public final void renderOverlay(Painter2 painter) {
        if (this.parentScreen != null) {
            this.parentScreen.renderOverlay(painter);
        }

        Painter2 canvas = painter;
        ItemDetailPanel panel = this;


        Game.resetClip(canvas);
        panel.drawPanelFrame(canvas, panel.left, panel.top, panel.width, panel.height, 0);
        canvas.setColor(-805042);
        canvas.fillRoundRect(panel.left + 10, panel.top + 16, panel.width - 20, 16, 4, 4);
        HudRenderer.drawOutlinedText(canvas, Strings.detailTitle, panel.left + panel.width / 2, panel.top + 18, 2, 6, 5);
        HudRenderer.drawFramedBox(canvas, panel.left + 10, panel.top + 40, panel.width - 20, 32, (byte) 0, 4);
        if (panel.target != null) {
            Game.resetClip(canvas);
            panel.target.info.draw(canvas, panel.left + 10, panel.top + 40);
        }


        Game.resetClip(painter);
        if (this.buttons != null) {
            for (int index = 0; index < this.buttons.size(); ++index) {
                Button button;
                (button = (Button) this.buttons.get(index)).render(painter, button.posX, button.posY);
            }
        }

    }

    public final void updateControls() {
        super.updateControls();
        if (this.buttons != null) {
            for (int index = 0; index < this.buttons.size(); ++index) {
                ((Button) this.buttons.get(index)).updateInput();
            }
        }

    }

    public final void activateSideButton() {
        if (this.buttons != null) {
            int count = this.buttons.size();
            int previous = this.selectedIndex;
            if (Game.isKeyNavigation() && count > 0) {
                if (Game.isKeyDown(0)) {
                    --this.selectedIndex;
                    Game.consumeKey(0);
                } else if (Game.isKeyDown(2)) {
                    ++this.selectedIndex;
                    Game.consumeKey(2);
                }

                this.selectedIndex = HudRenderer.clamp(this.selectedIndex, count - 1, false);
                if (previous != this.selectedIndex && Game.isKeyNavigation()) {
                    for (int index = 0; index < count; ++index) {
                        Button button = (Button) this.buttons.get(index);
                        if (index == this.selectedIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }

        if (Game.keys[5]) {
            Game.clearKey(5);
            if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
                ((Button) this.buttons.get(this.selectedIndex)).activate();
            }
        }

        this.handleSideInput();
    }


    public final void clearState() {
        super.clearState();

        if (this.parentScreen != null) {
            this.parentScreen.clearState();
        }
    }
}
