package unnamed;

/**
 * Audio options dialog with sound and music toggles.
 */
public final class SoundOptionsScreen extends MessageDialog {
    private boolean initialSound;

    public final void init() {
        font = Font.labelFont;
        this.reset();
        items = new ObjectList();
        final Button button;
        items.add(button = new Button(Strings.okLabel, 12, this));
        topControl = button;
        width = 100;
        maxWidth = width;
        currentWidth = 5;
        rowHeight = 28;
        height = 130;
        left = Screen2.halfWidth - width / 2;
        top = Screen2.halfHeight - height / 2 - 5;
        this.initialSound = RenderSettings.soundOn;
        this.layoutButtons(-2, false);
    }

    @Override
    public final void onPointer(final int n, final int n2) {
        switch (n) {
            case 12: {
                final byte[] b;
                (b = new byte[2])[0] = (byte) (RenderSettings.soundOn ? 1 : 0);
                b[1] = (byte) (RenderSettings.musicOn ? 1 : 0);
                GameMidlet.writeRecord("MAIN_SOUND", b);
                MessageDialog.popScreen();
                break;
            }
            default: {
            }
        }
    }

    public final void renderOverlay(final Painter2 g) {
        Game.resetClip(g);
        int y = this.top;
        final int n = this.left + 20;
        this.drawPanelFrame(g, Screen2.halfWidth - this.currentWidth / 2, y, this.currentWidth, this.height, 0);
        g.setClip(Screen2.halfWidth - this.currentWidth / 2, 0, this.currentWidth, Screen2.screenHeight);
        y += 12;
        g.setColor(-805042);
        g.fillRoundRect(this.left + 10, y, this.width - 20, 16, 4, 4);
        y += 3;
        HudRenderer.drawOutlinedText(g, Strings.soundTitle, this.left + this.width / 2, y, 2, 6, 5);
        final int n3 = y + this.rowHeight;
        if (Game.isKeyNavigation()) {
            final int n4 = n3 - this.rowHeight / 4 - 1;
            final int n5 = 58 + this.rowHeight;
            g.setColor(-2458);
            g.fillRect(n - this.rowHeight / 2 + this.margin / 2, n4 + this.selectedRow * this.rowHeight, n5 - this.margin / 2, this.rowHeight);
        }
        g.drawImage(HudRenderer.iconSkill, n, n3 + 5, 3);
        Font.menuFont.drawString(g, Strings.soundLabel, n + 12, n3, 0);
        if (RenderSettings.soundOn) {
            HudRenderer.legendFrame.drawFrame(2, n, n3 + 5, 0, 3, g);
        }
        final int n6 = n3 + this.rowHeight;
        g.drawImage(HudRenderer.iconSkill, n, n6 + 5, 3);
        if (RenderSettings.musicOn) {
            HudRenderer.legendFrame.drawFrame(2, n, n6 + 5, 0, 3, g);
        }
        Font.menuFont.drawString(g, Strings.musicLabel, n + 12, n6, 0);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                final Button button;
                (button = (Button) this.items.get(i)).render(g, button.posX, button.posY);
            }
        }
    }

    @Override
    public final void clearState() {
        this.updateTip();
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
        if (Game.isKeyDown(1)) {
            if (this.selectedRow > 0) {
                --this.selectedRow;
            }
            Game.consumeKey(1);
        } else if (Game.isKeyDown(3)) {
            if (this.selectedRow < 1) {
                ++this.selectedRow;
            }
            Game.consumeKey(3);
        } else if (Game.isKeyDown(0) || Game.isKeyDown(2)) {
            if (this.selectedRow == 0) {
                RenderSettings.soundOn = !RenderSettings.soundOn;
            } else if (this.selectedRow == 1) {
                RenderSettings.musicOn = !RenderSettings.musicOn;
            }
            Game.consumeKey(0);
            Game.consumeKey(2);
        } else if (Game.keys[5]) {
            Game.clearKey(5);
            if (this.items != null && selectedIndex < this.items.size()) {
                ((Button) this.items.get(selectedIndex)).activate();
            }
        }
        this.handleSideInput();
    }

    @Override
    public final void updateControls() {
        final int y;
        final int x = this.left;
        y = this.top;
        final int n = 15;
        final int n2 = this.rowHeight;
        final int n3 = this.rowHeight;
        final int n4 = y + (n + n2 - n3 / 4);
        if (Game.isPointerIn(x + 10, n4, 80, n3)) {
            RenderSettings.soundOn = !RenderSettings.soundOn;
        } else if (Game.isPointerIn(x + 10, n4 + this.rowHeight, 80, this.rowHeight)) {
            RenderSettings.musicOn = !RenderSettings.musicOn;
        }
        super.updateControls();
    }
}
