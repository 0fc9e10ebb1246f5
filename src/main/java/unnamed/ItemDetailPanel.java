/*
 * A centred 160 by 120 modal window that shows one item's name and description next to its info
 * box, with a single close button. The constructor wraps the text into the item's info lines.
 * renderOverlay draws the parent screen underneath before its own frame, title, box and button.
 * Pointer input reaches the button through updateControls and key input through
 * activateSideButton. The button's action -1 ends in onPointer, which re-enters the parent screen
 * with that screen's own parent.
 */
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
        // Centres the window on screen, so with a halfWidth of 120 the left edge is 120 - 160 / 2
        // = 40.
        this.left = Screen2.halfWidth - this.width / 2;
        this.top = Screen2.halfHeight - this.height / 2;
        this.selectedIndex = 0;
        // Action -1 is the code that onPointer treats as closing.
        this.closeButton = new Button(Strings.closeLabel, -1, this);
        this.buttons.add(this.closeButton);
        this.setupGroup(0, this.buttons);
        // The wrap width comes to 160 - 20 - 32 - 15 = 93 pixels, the same as nameWidth in
        // ItemListPanel2. The result overwrites the lines stored on the shared item info object.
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
        // The parent is painted first so this window appears on top of it.
        if (this.parentScreen != null) {
            this.parentScreen.renderOverlay(painter);
        }

        Game.resetClip(painter);
        this.drawPanelFrame(painter, this.left, this.top, this.width, this.height, 0);
        painter.setColor(-805042);
        painter.fillRoundRect(this.left + 10, this.top + 16, this.width - 20, 16, 4, 4);
        HudRenderer.drawOutlinedText(painter, Strings.detailTitle, this.left + this.width / 2, this.top + 18, 2, 6, 5);
        HudRenderer.drawFramedBox(painter, this.left + 10, this.top + 40, this.width - 20, 32, (byte) 0, 4);
        if (this.target != null) {
            Game.resetClip(painter);
            this.target.info.draw(painter, this.left + 10, this.top + 40);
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
                // Key 0 moves the selection back and key 2 moves it forward. Each key is consumed
                // so that one press moves the selection only one step.
                if (Game.isKeyDown(0)) {
                    --this.selectedIndex;
                    Game.consumeKey(0);
                } else if (Game.isKeyDown(2)) {
                    ++this.selectedIndex;
                    Game.consumeKey(2);
                }

                this.selectedIndex = HudRenderer.clamp(this.selectedIndex, count - 1, false);
                // Hover flags are rewritten only when the selection actually changed, so pointer
                // hover is otherwise left as it is.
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

        // Key 5 is cleared before the button is activated, so a single press fires only once.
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

        // Clearing also reaches the parent screen, because the parent is drawn beneath this
        // window.
        if (this.parentScreen != null) {
            this.parentScreen.clearState();
        }
    }
}
