package unnamed;

/**
 * Audio options dialog with sound and music toggles.
 */
public final class SoundOptionsScreen extends MessageDialog {
    private boolean initialSound;

    public final void init() {
        font = Font.labelFont;
        this.resetSelection_();
        items = new ObjectList();
        final Button button;
        items.add(button = new Button(Strings.okLabel, 12, this));
        topControl = button;
        maxWidth = 100;
        targetWidth = maxWidth;
        currentWidth = 5;
        rowHeight = 28;
        panelHeight = 130;
        x = Screen2.centerX - maxWidth / 2;
        y = Screen2.centerY - panelHeight / 2 - 5;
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
                MathUtil.saveBytes("MAIN_SOUND", b);
                MessageDialog.popScreen();
                break;
            }
            default: {
            }
        }
    }

    public final void renderOverlay(final Painter2 g) {
        Game.drawGame(g);
        int y = this.y;
        final int n = this.x + 20;
        this.drawPanel(g, Screen2.centerX - this.currentWidth / 2, y, this.currentWidth, this.panelHeight, 0);
        g.clipRect(Screen2.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen2.screenHeight);
        y += 12;
        g.setColor(-805042);
        g.fillRoundRect(this.x + 10, y, this.maxWidth - 20, 16, 4, 4);
        y += 3;
        HudRenderer.drawOutlinedText(g, Strings.soundTitle, this.x + this.maxWidth / 2, y, 2, 6, 5);
        final int n3 = y + this.rowHeight;
        if (Game.isLoggedIn()) {
            final int n4 = n3 - this.rowHeight / 4 - 1;
            final int n5 = 58 + this.rowHeight;
            g.setColor(-2458);
            g.fillRect(n - this.rowHeight / 2 + this.highlightInset / 2, n4 + this.selectedRow * this.rowHeight, n5 - this.highlightInset / 2, this.rowHeight);
        }
        g.drawImage(HudRenderer.iconSkill, n, n3 + 5, 3);
        Font.menuFont.drawText(g, Strings.soundLabel, n + 12, n3, 0);
        if (RenderSettings.soundOn) {
            HudRenderer.legendFrame.draw(2, n, n3 + 5, 0, 3, g);
        }
        final int n6 = n3 + this.rowHeight;
        g.drawImage(HudRenderer.iconSkill, n, n6 + 5, 3);
        if (RenderSettings.musicOn) {
            HudRenderer.legendFrame.draw(2, n, n6 + 5, 0, 3, g);
        }
        Font.menuFont.drawText(g, Strings.musicLabel, n + 12, n6, 0);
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
        if (Game.isLoggedIn()) {
            this.updateSelection();
        }
        this.updateItems();
    }

    @Override
    public final void updateSelection() {
        if (Game.keyDown(1)) {
            if (this.selectedRow > 0) {
                --this.selectedRow;
            }
            Game.consumeKey(1);
        } else if (Game.keyDown(3)) {
            if (this.selectedRow < 1) {
                ++this.selectedRow;
            }
            Game.consumeKey(3);
        } else if (Game.keyDown(0) || Game.keyDown(2)) {
            if (this.selectedRow == 0) {
                RenderSettings.soundOn = !RenderSettings.soundOn;
            } else if (this.selectedRow == 1) {
                RenderSettings.musicOn = !RenderSettings.musicOn;
            }
            Game.consumeKey(0);
            Game.consumeKey(2);
        } else if (Game.keysDown[5]) {
            Game.clearKey(5);
            if (this.items != null && selectedIndex < this.items.size()) {
                ((Button) this.items.get(selectedIndex)).activate();
            }
        }
        this.handleSideInput();
    }

    @Override
    public final void updateItems() {
        final int y;
        final int x = this.x;
        y = this.y;
        final int n = 15;
        final int n2 = this.rowHeight;
        final int n3 = this.rowHeight;
        final int n4 = y + (n + n2 - n3 / 4);
        if (Game.inRect(x + 10, n4, 80, n3)) {
            RenderSettings.soundOn = !RenderSettings.soundOn;
        } else if (Game.inRect(x + 10, n4 + this.rowHeight, 80, this.rowHeight)) {
            RenderSettings.musicOn = !RenderSettings.musicOn;
        }
        super.updateItems();
    }
}
