/*
 * Shows a centred 160 by 150 dialog of stacked icon layers, plus buttons to page back and forth
 * and to close it. The frame numbers for the layers arrive through setSlotFrames. init builds the
 * layout table and buttons. renderOverlay draws each slot relative to a point near the panel's
 * bottom centre, then the buttons. The page buttons send a page request through the connection,
 * and the close button pops the screen.
 */
package unnamed;

public final class IconStripPanel extends MessageDialog {

    /**
     * One row per slot, laid out as the comment in init describes.
     */
    private int[][] slotLayout;
    /**
     * Frame index per slot, indexed like slotLayout; every entry is 0 until setSlotFrames fills
     * it.
     */
    private int[] slotFrames;
    private Button prevButton;
    private Button nextButton;
    private boolean allSlotsSet = false;

    public final void init() {
        this.width = 160;
        this.height = 150;
        this.left = Screen2.halfWidth - (this.width / 2);
        // The panel is raised by half a button height, leaving room for the touch buttons placed
        // below it.
        this.top = (Screen2.halfHeight - (this.height / 2)) - (Button.defaultHeight / 2);
        // each row starts with icon id, frame count, x offset, y offset and anchor
        this.slotLayout = new int[][]{{50, 1, 0, -8, 33, -1}, {51, 2, 0, -103, 3, 0}, {52, 2, -12, -74, 3, 0}, {53, 2, 4, -58, 3, 0}, {54, 2, -30, -28, 3, 0}, {55, 2, 30, -28, 3, 0}, {56, 2, 10, -83, 3, 1}, {57, 2, 22, -53, 3, 1}, {58, 2, -19, -47, 3, 1}, {59, 2, 0, -25, 3, 1}, {60, 2, -18, -8, 3, 2}, {61, 2, 21, -12, 3, 2}, {62, 2, 0, -120, 3, 3}, {63, 3, 0, -8, 33, -1}};
        this.items.clear();
        // Sized from the table so slot numbers line up with slotLayout rows.
        this.slotFrames = new int[this.slotLayout.length];
        this.prevButton = new Button(Strings.prevLabel, 0, this);
        this.nextButton = new Button(Strings.nextLabel, 1, this);
        this.confirmButton = new Button(Strings.closeLabel, -1, this);
        // In touch mode the close button sits at the top-right corner, and Next and Previous go
        // left and right of centre below the panel. Otherwise the three buttons map to the left,
        // centre and right soft controls.
        if (Game.touchMode) {
            this.confirmButton.setLayout(this.left + this.width - 13, this.top + 13, PartyPanel.fontSmall, "");
            this.items.add(this.confirmButton);
            if (this.nextButton != null) {
                this.nextButton.setLayout(this.left + (this.width / 2) - (Button.defaultWidth / 2) - 2, this.top + this.height + Button.defaultHeight, null, this.nextButton.label);
                this.items.add(this.nextButton);
            }

            if (this.prevButton != null) {
                this.prevButton.setLayout(this.left + (this.width / 2) + (Button.defaultWidth / 2) + 2, this.top + this.height + Button.defaultHeight, null, this.prevButton.label);
                this.items.add(this.prevButton);
            }

            this.secondaryRightControl = this.confirmButton;
            this.secondaryLeftControl = this.nextButton;
            this.topControl = this.prevButton;
        } else {
            this.leftControl = this.prevButton;
            this.centerControl = this.nextButton;
            this.rightControl = this.confirmButton;
        }

    }

    public final void onPointer(int command, int arg) {
        switch (command) {
            case -1:
                popScreen();
                break;
            case 0:
                // Commands 0 and 1 ask the connection for page 0 or 1; the panel's own state is
                // not changed here.
                Connection.getInstance().sendPage((byte) 0);
                break;
            case 1:
                Connection.getInstance().sendPage((byte) 1);
        }

    }

    public final void renderOverlay(Painter2 g) {
        Game.resetClip(g);
        int centerX = this.left + (this.width / 2);
        // Each row's x and y offsets are relative to the centre column and a point 140 pixels
        // below the top.
        int baseY = this.top + 140;
        this.drawPanelFrame(g, this.left - 5, this.top, 10 + this.currentWidth, this.height, this.currentWidth + 10);

        for (int slot = 0; slot < this.slotLayout.length; slot++) {
            SpanInfo icon = ItemLookup.find((short) this.slotLayout[slot][0], ItemLookup.panelSheet, (short) 9000);
            if (slot == this.slotLayout.length - 1) {
                // the last slot animates by itself and only shows once every slot is set
                if (icon != null && icon.source != null && this.allSlotsSet) {
                    // Each icon image stacks its frames vertically, so one frame is totalSize
                    // divided by the frame count; with totalSize 60 and 3 frames, tick 7 shows the
                    // 20-pixel band starting at y 20.
                    int frameHeight = icon.totalSize / this.slotLayout[slot][1];
                    g.drawRegion(icon.source, 0, Game.tick % this.slotLayout[slot][1] * frameHeight, icon.cellSize, frameHeight, 0, centerX + this.slotLayout[slot][2], baseY + this.slotLayout[slot][3], this.slotLayout[slot][4]);
                }
            } else if (icon != null && icon.source != null) {
                int frameHeight = icon.totalSize / this.slotLayout[slot][1];
                // The other slots show the frame stored in slotFrames instead of cycling.
                g.drawRegion(icon.source, 0, this.slotFrames[slot] * frameHeight, icon.cellSize, frameHeight, 0, centerX + this.slotLayout[slot][2], baseY + this.slotLayout[slot][3], this.slotLayout[slot][4]);
            }
        }

        Game.resetClip(g);
        if (this.items != null) {
            for (int index = 0; index < this.items.size(); index++) {
                Button button;
                (button = (Button) this.items.get(index)).render(g, button.posX, button.posY);
            }
        }

        drawTip(g);
    }

    public final void clearState() {
        super.clearState();
    }

    public final void setSlotFrames(byte[] frames) {
        boolean allSet = true;
        // An empty array leaves every frame and the allSlotsSet flag as they were.
        if (frames.length == 0) {
            return;
        }

        for (int index = 0; index < frames.length; index++) {
            // Value i goes to slot i + 1, so slot 0 keeps frame 0. Values past the last slot are
            // not stored but still count toward allSet.
            if (index + 1 < this.slotFrames.length) {
                this.slotFrames[index + 1] = frames[index];
            }

            if (frames[index] == 0) {
                allSet = false;
            }
        }

        // True only when no received value is 0, and only then does renderOverlay show the last
        // slot.
        this.allSlotsSet = allSet;
    }
}
