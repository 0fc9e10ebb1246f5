/*
 * Shows a scrollable list of match entries, each a TextLines drawn as a row with a frame, an icon,
 * two text columns and a separator bar. update runs on each tick: it ticks the scroll view, drops
 * a pointer press outside the dialog, then moves the cursor with up and down. When the cursor
 * moves, the view scrolls to keep the cursor near the middle. Command 1 (the close control) closes it,
 * -1 clears the pointer.
 */
package unnamed;

public final class MsgTableMatch extends MessageDialog {

    public ObjectList matches;

    public MsgTableMatch() {
        matches = new ObjectList("MsgTableMatch.vecMatch");
    }

    // centres the table for the rows in matches; the right soft key closes it, on touch its button at the corner
    public final void open() {
        width = Screen2.screenWidth - 20 < 220 ? Screen2.screenWidth - 20 : 220;
        height = Screen2.screenHeight - 20 < 216 ? Screen2.screenHeight - 20 : 216;
        left = Screen2.halfWidth - width / 2;
        top = Screen2.halfHeight - height / 2;
        rowHeight = 60;
        scrollView = new DragScroller(left, top + 8, width, height - 16, 0, 0, matches.size() * rowHeight - (height - 16), true);
        rightControl = new Button(Strings.closeLabel, 1, this);
        if (Game.touchMode) {
            rightControl.setLayout(left + width - 13, top + 13, PartyPanel.fontSmall, "");
        }
    }

    public final void onPointer(int cmd, int arg) {
        switch (cmd) {
            case -1:
                Game.clearPointer();
                return;
            case 1:
                popScreen();
                return;
        }
    }

    public final void renderOverlay(Painter2 painter) {
        drawScrollFrame(painter, left, top, width, height, height);

        // The clip is inset 10 px horizontally and 8 px vertically. The translate by the scroll
        // offset lets rows be laid out in content coordinates starting at top.
        painter.setClip(left + 10, top + 8, width - 20, height - 16);
        painter.translate(0, -scrollView.targetPosition);

        int y = this.top;
        int x = this.left + 5;
        for (int i = 0; i < matches.size(); i++) {

            TextLines match = (TextLines) matches.get(i);

            HudRenderer.petFrame.drawFrame(match.lineCount, x + width / 2, y + 20, 0, 3, painter);

            String[] lines = match.lines;
            int yOffset = y + 20 + 30;
            int rowCount = lines.length;
            // lineCount 2 draws each line as a label-and-value pair, the first half in the left
            // quarter with largeFont and the rest in the right quarter with smallFont.
            if (match.lineCount == 1) {
                yOffset = y + 35;
            }

            painter.drawImage(HudRenderer.iconSlotEmpty, x + width / 2, y + rowHeight / 2 + 18, 3);

            for (int n = 0; n < lines.length; n++) {
                if (match.lineCount == 2) {

                    if (n < rowCount / 2) {
                        Font.largeFont.drawString(painter, Strings.emptyLabel, x + width / 4, yOffset - Game.lineHeight / 2, 2);
                        Font.largeFont.drawString(painter, match.lines[n], x + width / 4, yOffset + Game.lineHeight / 2, 2);
                    } else {
                        Font.small.drawString(painter, Strings.emptyLabel, x + width / 4 * 3, yOffset - Game.lineHeight / 2, 2);
                        Font.small.drawString(painter, match.lines[n], x + width / 4 * 3, yOffset + Game.lineHeight / 2, 2);
                    }
                } else {

                    if (n < rowCount / 2) {
                        if (match.selectedLine == 0) {
                            HudRenderer.drawOutlinedText(painter, match.lines[n], x + width / 4, yOffset + 30 * (n % (rowCount / 2)), 2, 6, 7);
                        } else {
                            Font.largeFont.drawString(painter, match.lines[n], x + width / 4, yOffset + 30 * (n % (rowCount / 2)), 2);
                        }
                    } else if (match.selectedLine == 1) {
                        HudRenderer.drawOutlinedText(painter, match.lines[n], x + width / 4 * 3, yOffset + 30 * (n % Math.max(1, rowCount / 2)), 2, 4, 7);
                    } else {
                        Font.small.drawString(painter, match.lines[n], x + width / 4 * 3, yOffset + 30 * (n % Math.max(1, rowCount / 2)), 2);
                    }
                }
            }

            // The separator is drawn only between rows: two full bar images 40 px apart, then a
            // 38×5 crop at +80.
            if (i < matches.size() - 1) {
                for (int n = 0; n < 3; n++) {
                    if (n == 2) {
                        painter.drawRegion(HudRenderer.iconBarEmpty, 0, 0, 38, 5, 0, x + width / 2 - 60 + 80, y + rowHeight + 4, 0);
                    } else {
                        painter.drawImage(HudRenderer.iconBarEmpty, x + width / 2 - 60 + n * 40, y + rowHeight + 4, 0);
                    }
                }

            }

            y += rowHeight;
        }

        Game.resetClip(painter);
        if (rightControl != null) {
            rightControl.render(painter, rightControl.posX, rightControl.posY);
        }
    }

    public final void clearState() {
        scrollView.applyMomentum();
        updateControls();
        activateSideButton();
    }

    public final void activateSideButton() {
        boolean moved = false;
        if (Game.isKeyDown(1)) {
            selectedIndex--;
            Game.consumeKey(1);
            moved = true;
        } else if (Game.isKeyDown(3)) {
            selectedIndex++;
            Game.consumeKey(3);
            moved = true;
        }
        if (moved) {
            // The cursor is clamped by HudRenderer.clamp against the last index.
            selectedIndex = HudRenderer.clamp(selectedIndex, matches.size() - 1, false);
            if (Game.isKeyNavigation()) {
                // Example: with rowHeight 60, height 216 and cursor 2, the view scrolls to 180 -
                // 100 = 80.
                scrollView.setPosition((selectedIndex + 1) * rowHeight - (height - 16) / 2);
            }
        }
        super.updateBase();
    }

    public final void updateControls() {
        scrollView.updateDragX();
        if (Game.touchMode) {
            rightControl.updateInput();
        }
        // A press outside the dialog bounds is cleared and marked unpressed.
        if (Game.clicked && !Game.isPointerIn(left, top, width, height)) {
            Game.clearPointer();
            Game.clicked = false;
        }
    }

}
