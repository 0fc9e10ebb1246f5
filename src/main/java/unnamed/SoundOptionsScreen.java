/*
 * A small dialog with sound and music switches and an OK button. Keys move between the two rows
 * and flip the focused one, while pointer hits flip a row directly; both change the RenderSettings
 * flags at once. OK (command 12) stores both flags as a two-byte "MAIN_SOUND" record and pops the
 * screen. clearState grows the frame width while opening and shrinks it while closing, and
 * renderOverlay clips its drawing to that width.
 */
package unnamed;

/**
 * Audio options dialog with sound and music toggles.
 */
public final class SoundOptionsScreen extends MessageDialog {
    /**
     * Holds the sound flag as it was when init ran.
     */
    private boolean initialSound;

    /**
     * Builds a 100 by 130 box centred on the screen, raised 5 pixels. The frame starts 5 pixels
     * wide, and growWidth widens it toward maxWidth.
     */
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
    public final void onPointer(final int command, final int arg) {
        switch (command) {
            case 12: {
                final byte[] settings;
                (settings = new byte[2])[0] = (byte) (RenderSettings.soundOn ? 1 : 0);
                settings[1] = (byte) (RenderSettings.musicOn ? 1 : 0);
                GameMidlet.writeRecord("MAIN_SOUND", settings);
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
        final int iconX = this.left + 20;
        // The clip matches the animated frame width, so the contents show only as the frame opens.
        this.drawPanelFrame(g, Screen2.halfWidth - this.currentWidth / 2, y, this.currentWidth, this.height, 0);
        g.setClip(Screen2.halfWidth - this.currentWidth / 2, 0, this.currentWidth, Screen2.screenHeight);
        y += 12;
        g.setColor(-805042);
        g.fillRoundRect(this.left + 10, y, this.width - 20, 16, 4, 4);
        y += 3;
        HudRenderer.drawOutlinedText(g, Strings.soundTitle, this.left + this.width / 2, y, 2, 6, 5);
        final int soundY = y + this.rowHeight;
        if (Game.isKeyNavigation()) {
            // The highlight sits rowHeight / 4 + 1 pixels above each row's text and moves down one
            // row per selectedRow.
            final int highlightY = soundY - this.rowHeight / 4 - 1;
            final int highlightWidth = 58 + this.rowHeight;
            g.setColor(-2458);
            g.fillRect(iconX - this.rowHeight / 2 + this.margin / 2, highlightY + this.selectedRow * this.rowHeight, highlightWidth - this.margin / 2, this.rowHeight);
        }
        g.drawImage(HudRenderer.iconSkill, iconX, soundY + 5, 3);
        Font.menuFont.drawString(g, Strings.soundLabel, iconX + 12, soundY, 0);
        // The checkmark frame is drawn over a row's icon only while its setting is on.
        if (RenderSettings.soundOn) {
            HudRenderer.legendFrame.drawFrame(2, iconX, soundY + 5, 0, 3, g);
        }
        final int musicY = soundY + this.rowHeight;
        g.drawImage(HudRenderer.iconSkill, iconX, musicY + 5, 3);
        if (RenderSettings.musicOn) {
            HudRenderer.legendFrame.drawFrame(2, iconX, musicY + 5, 0, 3, g);
        }
        Font.menuFont.drawString(g, Strings.musicLabel, iconX + 12, musicY, 0);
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
        // With rowHeight 28 the sound hit row starts at top + 36, close to the highlight at top +
        // 35. The music row lies one rowHeight lower, and both are 80 pixels wide starting at left
        // + 10.
        final int soundRowTop = this.top + (15 + this.rowHeight - this.rowHeight / 4);
        if (Game.isPointerIn(this.left + 10, soundRowTop, 80, this.rowHeight)) {
            RenderSettings.soundOn = !RenderSettings.soundOn;
        } else if (Game.isPointerIn(this.left + 10, soundRowTop + this.rowHeight, 80, this.rowHeight)) {
            RenderSettings.musicOn = !RenderSettings.musicOn;
        }
        super.updateControls();
    }
}
