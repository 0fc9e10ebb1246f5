/*
 * Shows a clan's details from a Host record as one scrolling panel of four stacked sections:
 * general info, stats, skills and a closing block of wrapped text. renderOverlay lays the sections
 * out top to bottom in content coordinates shifted by the scroller. updateControls maps clicks
 * back through the same shift to find the section that was hit. Keypad handling in
 * activateSideButton moves between sections and skill rows, scrolls with scrollToSection and picks
 * the button that the center control fires. Requests go to the server through Connection. The
 * click and keypad actions depend on GameState.clanRole: role 0 can reach every button, role 1
 * only trainButton.
 */
package unnamed;

public final class ClanMemberPanel extends Panel
{
    /**
     * Skill row chosen with the keypad while the skills section is selected. Command 1 of
     * onPointer upgrades this row, and renderOverlay blinks its coin.
     */
    private int selectedIndex = 0;
    /**
     * Text-input dialog opened by command 2. Command 4 reads from it, so 4 only works after 2.
     */
    private Dialog popup;
    /**
     * Row count of the last section, not counting its header. It sets both that section's drawn
     * height and its click area.
     */
    int lastLevel = 2;
    /**
     * Row offset of each section's top. scrollToSection uses it for sections 1 and 2.
     */
    private int[] sectionRows = {0, 4, 8, 16, 20, 20};
    /**
     * Per-row x offset of the value column, indexed like clanLabels.
     */
    int[] columnOffsets;
    static Font labelFont;
    static Font textFont;
    public Host info;
    /**
     * Lines drawn in the last section, filled by wrapText with textFont.
     */
    public String[] wrappedLines;
    public Button trainButton;
    public Button upgradeButton;
    public Button boostButton;
    
    public ClanMemberPanel(final String title, final byte kind, final Host info) {
        super(title, (byte)5);
        this.info = info;
    }
    
    @Override
    public final void onPointer(final int command, final int arg) {
        switch (command) {
            case 1: {
                // Upgrade request for the skill chosen by keypad. A click on a skill row in
                // updateControls sends the same code 6 message with that row.
                Connection.getInstance().send((byte)6, "", 1, (byte)this.selectedIndex);
                return;
            }
            case 2: {
                this.popup = new Dialog();
                // The OK button sends command 4 back to this panel, which then reads popup's
                // input.
                this.popup.open(Strings.inputTitle, new Button(Strings.okLabel, 4, this), false, Strings.inputPrompt);
                Game.showDialog(this.popup);
                return;
            }
            case 3: {
                Connection.getInstance().send((byte)13, "", 0, (byte)0);
                return;
            }
            case 4: {
                final String text;
                if ((text = this.popup.input.getText()).length() > 0) {
                    // Empty input sends nothing, but the popup is closed either way.
                    Connection.getInstance().send((byte)5, text, 0, (byte)0);
                }
                MessageDialog.popScreen();
                break;
            }
            default: {}
        }
    }
    
    public final void wrapText(final String text, final int width) {
        this.wrappedLines = ClanMemberPanel.textFont.wrap(text, width);
    }
    
    @Override
    public final void renderOverlay(final Painter2 painter) {
        // Clips to the panel, then shifts everything up by the scroll offset. All y values below
        // are content coordinates starting at top.
        painter.setClip(this.left - this.margin, this.top - 2, this.width + (this.margin << 1), this.height + 2);
        painter.translate(0, -this.scroller.targetPosition);
        int top = this.top;
        final int left = this.left + 2;
        // Section 0 is four rows: a header plus three labels. Each section is highlighted when
        // selected equals its index.
        this.drawSection(painter, (byte)3, (byte)(-1), 0, this.rowHeight << 2, top, this.selected == 0);
        // Header ornament made of two 51-pixel pieces, placed left and right of the centre, the
        // second with transform 2. The source y of 0, 20 or 40 picks the style for each section.
        painter.drawRegion(HudRenderer.iconLock, 0, 0, 51, 20, 0, this.left + this.width / 2 - 51, top + 1, 0);
        painter.drawRegion(HudRenderer.iconLock, 0, 0, 51, 20, 2, this.left + this.width / 2, top + 1, 0);
        Font.boldFont.drawString(painter, Strings.clanInfoHeader, left + this.width / 2, top + 3, 2);
        int rowY = top + (this.rowHeight + 2);
        for (int i = 0; i < 3; ++i, rowY += this.rowHeight) {
            ClanMemberPanel.labelFont.drawString(painter, Strings.clanLabels[i], left, rowY, 0);
            if (i == 0) {
                ClanMemberPanel.textFont.drawString(painter, this.info.name, left + this.columnOffsets[i], rowY, 0);
            }
            else if (i == 1) {
                ClanMemberPanel.textFont.drawString(painter, this.info.leaderName, left + this.columnOffsets[i], rowY, 0);
            }
            else if (i == 2) {
                final SpanInfo emblem;
                if ((emblem = Emblem.get(this.info.emblemId)) != null && emblem.source != null) {
                    // cellCount -1 makes the emblem refresh. One cell or fewer is drawn whole.
                    // More cells are square frames stacked vertically, advancing every third tick:
                    // tick 30 with 4 cells gives 10 % 4 = 2, so the source y is 2*cellSize.
                    if (emblem.cellCount == -1) {
                        emblem.refresh();
                    }
                    if (emblem.cellCount <= 1) {
                        painter.drawImage(emblem.source, left + this.columnOffsets[i] + 11, rowY + 4, 3);
                    }
                    else {
                        final int frame = Game.tick / 3 % emblem.cellCount;
                        painter.drawRegion(emblem.source, 0, frame * emblem.cellSize, emblem.cellSize, emblem.cellSize, 0, left + this.columnOffsets[i] + 11, rowY + 4, 3);
                    }
                }
            }
        }
        this.drawSection(painter, (byte)0, (byte)(-1), 0, this.rowHeight * 5, rowY, this.selected == 1);
        painter.drawRegion(HudRenderer.iconLock, 0, 20, 51, 20, 0, this.left + this.width / 2 - 51, rowY + 1, 0);
        painter.drawRegion(HudRenderer.iconLock, 0, 20, 51, 20, 2, this.left + this.width / 2, rowY + 1, 0);
        Font.boldFont.drawString(painter, Strings.clanStatsHeader, left + this.width / 2, rowY + 3, 2);
        int statsY = rowY + (this.rowHeight + 2);
        // The level-up marker shows only to role 0 while levelUpState is above 0. Its sprite is
        // loaded on first use.
        if (this.info.levelUpState > 0 && GameState.clanRole == 0) {
            if (HudRenderer.amuletFrame == null) {
                HudRenderer.amuletFrame = ClientUtil.loadSprite("/interface/clanlevelup.png", 12, 12);
            }
            HudRenderer.amuletFrame.drawFrame(Game.tick / 3 % HudRenderer.amuletFrame.frameCount, left + (this.width / 5 << 1) - 8, statsY + 5, 0, 3, painter);
        }
        // Stats rows use labels 3 to 6. Each row has a value at columnOffsets[j] and a second
        // label and value starting two fifths of the way across; width 200 puts it at left+80.
        // Each value is placed after the width of its label.
        for (int j = 3; j < 7; ++j, statsY += this.rowHeight) {
            ClanMemberPanel.labelFont.drawString(painter, Strings.clanLabels[j], left, statsY, 0);
            if (j == 3) {
                // State 2 replaces the exp figure with the max-level text.
                if (this.info.levelUpState == 2 && GameState.clanRole == 0) {
                    ClanMemberPanel.textFont.drawString(painter, Strings.maxLevelText, left + (this.width / 5 << 1), statsY, 0);
                }
                else {
                    ClanMemberPanel.labelFont.drawString(painter, Strings.expLabel, left + (this.width / 5 << 1), statsY, 0);
                    ClanMemberPanel.textFont.drawString(painter, String.valueOf(this.info.exp) + "/" + this.info.expMax, left + (this.width / 5 << 1) + ClanMemberPanel.labelFont.stringWidth(Strings.expLabel), statsY, 0);
                }
                ClanMemberPanel.textFont.drawString(painter, new StringBuffer().append(this.info.level).toString(), left + this.columnOffsets[j], statsY, 0);
            }
            else if (j == 4) {
                ClanMemberPanel.textFont.drawString(painter, String.valueOf(this.info.memberCount) + "/" + this.info.memberLimit, left + this.columnOffsets[j], statsY, 0);
                ClanMemberPanel.labelFont.drawString(painter, Strings.fundsLabel, left + (this.width / 5 << 1), statsY, 0);
                ClanMemberPanel.textFont.drawString(painter, new StringBuffer(String.valueOf(this.info.funds)).toString(), left + (this.width / 5 << 1) + ClanMemberPanel.labelFont.stringWidth(Strings.fundsLabel), statsY, 0);
            }
            else if (j == 5) {
                ClanMemberPanel.labelFont.drawString(painter, Strings.pointsLabel, left + (this.width / 5 << 1), statsY, 0);
                ClanMemberPanel.textFont.drawString(painter, new StringBuffer(String.valueOf(this.info.points)).toString(), left + (this.width / 5 << 1) + ClanMemberPanel.labelFont.stringWidth(Strings.pointsLabel), statsY, 0);
                ClanMemberPanel.textFont.drawString(painter, new StringBuffer().append(this.info.activity).toString(), left + this.columnOffsets[j], statsY, 0);
            }
            else if (j == 6) {
                ClanMemberPanel.textFont.drawString(painter, new StringBuffer(String.valueOf(this.info.reputation)).toString(), left + this.columnOffsets[j], statsY, 0);
                ClanMemberPanel.labelFont.drawString(painter, new StringBuffer(String.valueOf(Strings.rankingLabel)).append(": ").toString(), left + (this.width / 5 << 1), statsY, 0);
                ClanMemberPanel.textFont.drawString(painter, new StringBuffer(String.valueOf(this.info.ranking)).toString(), left + (this.width / 5 << 1) + ClanMemberPanel.labelFont.stringWidth(new StringBuffer(String.valueOf(Strings.rankingLabel)).append(": ").toString()), statsY, 0);
            }
        }
        // Skills section: a header plus one row per skill name, with levels read from
        // info.skillLevels in the same order.
        this.drawSection(painter, (byte)0, (byte)(-1), 0, this.rowHeight * (Strings.skillNames.length + 1), statsY, this.selected == 2);
        painter.drawRegion(HudRenderer.iconLock, 0, 20, 51, 20, 0, this.left + this.width / 2 - 51, statsY + 1, 0);
        painter.drawRegion(HudRenderer.iconLock, 0, 20, 51, 20, 2, this.left + this.width / 2, statsY + 1, 0);
        Font.boldFont.drawString(painter, Strings.skillsHeader, left + this.width / 2, statsY + 3, 2);
        int coinFrame = 0;
        // When there are unspent points, the count is shown right-aligned and the coin icon
        // switches to its second 12-pixel frame.
        if (this.info.skillPoints > 0) {
            Font.bonusFont.drawString(painter, new StringBuffer("+").append(this.info.skillPoints).toString(), left + this.width - 2, statsY + 3, 1);
            coinFrame = 1;
        }
        int skillY = statsY + (this.rowHeight + 2);
        for (int k = 0; k < Strings.skillNames.length; ++k, skillY += this.rowHeight) {
            ClanMemberPanel.labelFont.drawString(painter, Strings.skillNames[k], left + 55, skillY, 1);
            GameHud.drawBar(painter, (byte)103, this.info.skillLevels[k], this.info.skillLevelMax, left + 59, skillY + 1, 0, 10, this.width - 80, 0, false, 0, false, 0);
            if (GameState.clanRole == 0) {
                painter.drawRegion(HudRenderer.iconCoin, 0, coinFrame * 12, 12, 12, 0, left + this.width - 10, skillY + 6, 3);
                // Blinks the coin of the keypad-chosen skill back to frame 0 for 3 of every 10
                // ticks.
                if (this.selected == 2 && Game.tick % 10 > 6 && k == this.selectedIndex) {
                    painter.drawRegion(HudRenderer.iconCoin, 0, 0, 12, 12, 0, left + this.width - 10, skillY + 6, 3);
                }
            }
        }
        // Last section is sized for lastLevel+1 rows, with the header taken from clanLabels[7] and
        // the wrapped lines drawn one per row below it.
        this.drawSection(painter, (byte)1, (byte)(-1), 0, this.rowHeight * (this.lastLevel + 1), skillY, this.selected == 3);
        painter.drawRegion(HudRenderer.iconLock, 0, 40, 51, 20, 0, this.left + this.width / 2 - 51, skillY + 1, 0);
        painter.drawRegion(HudRenderer.iconLock, 0, 40, 51, 20, 2, this.left + this.width / 2, skillY + 1, 0);
        Font.boldFont.drawString(painter, Strings.clanLabels[7], left + this.width / 2, skillY + 3, 2);
        int lineY = skillY + (this.rowHeight + 3);
        if (this.wrappedLines != null) {
            for (int line = 0; line < this.wrappedLines.length; ++line, lineY += this.rowHeight) {
                ClanMemberPanel.textFont.drawString(painter, this.wrappedLines[line], left + 2, lineY, 0);
            }
        }
        super.renderOverlay(painter);
    }
    
    @Override
    public final void clearState() {
        this.scroller.applyMomentum();
    }
    
    @Override
    public final void updateControls() {
        this.scroller.updateDragX();
        if (Game.clicked && Game.isPointerIn(this.left, this.top, this.width, this.height)) {
            // section tops in content coordinates, shifted by the scroll offset
            final int trainTop = (Strings.clanLabels.length + 1 + Strings.skillNames.length + 1) * this.rowHeight;
            // Clicks in the last section fire trainButton for roles 0 and 1, and a hit clears the
            // click flag.
            if (Game.isPointerIn(this.left, trainTop - this.scroller.targetPosition + this.top, this.width, (this.lastLevel + 1) * this.rowHeight) && (GameState.clanRole == 0 || GameState.clanRole == 1)) {
                this.trainButton.activate();
                Game.clicked = false;
            }
            // The stats section starts after section 0's four rows and spans five rows. Boost
            // needs role 0 and a pending level-up on the local player's clan.
            final int boostTop = 4 * this.rowHeight;
            if (Game.isPointerIn(this.left, boostTop - this.scroller.targetPosition + this.top, this.width, 5 * this.rowHeight) && GameState.clanRole == 0 && GameScreen.localPlayer.clan.levelUpState > 0) {
                this.boostButton.activate();
                Game.clicked = false;
            }
            final int skillsTop = (Strings.clanLabels.length + 2) * this.rowHeight;
            if (Game.isPointerIn(this.left, skillsTop - this.scroller.targetPosition + this.top, this.width, Strings.skillNames.length * this.rowHeight) && GameScreen.localPlayer.clan.skillPoints > 0 && GameState.clanRole == 0) {
                final int row;
                // Row index from the pointer's distance below the first skill row. With rowHeight
                // 20, a pointer 45 pixels down gives row 2, sent with code 6 as command 1 does.
                if ((row = (Game.pointerY - (skillsTop - this.scroller.targetPosition + this.top)) / this.rowHeight) >= 0 && row < Strings.skillNames.length) {
                    Connection.getInstance().send((byte)6, "", 1, (byte)row);
                }
                Game.clicked = false;
            }
        }
    }
    
    @Override
    public final void activateSideButton() {
        final int previous = this.selected;
        // With points to spend, role 0 steps through skill rows first with keys 2 and 8. Stepping
        // past the first or last row moves to the previous or next section and scrolls there
        // directly.
        if (this.selected == 2 && GameState.clanRole == 0 && this.info.skillPoints > 0) {
            if (Game.keys[2]) {
                Game.clearKey(2);
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                }
                else {
                    --this.selected;
                    this.scrollToSection();
                }
            }
            else if (Game.keys[8]) {
                Game.clearKey(8);
                if (this.selectedIndex < Strings.skillNames.length - 1) {
                    ++this.selectedIndex;
                }
                else {
                    ++this.selected;
                    this.scrollToSection();
                }
            }
        }
        else {
            // Otherwise keys 2 and 8 move between sections 0 to 3, scrolling only when the section
            // changed.
            if (Game.keys[2]) {
                Game.clearKey(2);
                if (this.selected > 0) {
                    --this.selected;
                }
            }
            else if (Game.keys[8]) {
                Game.clearKey(8);
                if (this.selected < 3) {
                    ++this.selected;
                }
            }
            if (previous != this.selected) {
                this.scrollToSection();
            }
        }
        // When the section changed, the center control is cleared and then bound to the button
        // that section allows for the current role, or left null.
        if (previous != this.selected) {
            this.centerControl = null;
            if (this.selected == 2 && GameScreen.localPlayer.clan.skillPoints > 0 && GameState.clanRole == 0) {
                this.centerControl = this.upgradeButton;
            }
            else if (this.selected == 1 && GameScreen.localPlayer.clan.levelUpState > 0 && GameState.clanRole == 0) {
                this.centerControl = this.boostButton;
            }
            else if (this.selected == 3 && (GameState.clanRole == 0 || GameState.clanRole == 1)) {
                this.centerControl = this.trainButton;
            }
        }
        super.activateSideButton();
    }
    
    private void scrollToSection() {
        int offset = 0;
        if (this.selected >= 0 && this.selected < this.sectionRows.length) {
            // Puts the section's top a quarter of the panel height below the panel top. With
            // rowHeight 20 and height 160, section 1 gives 4*20-40 = 40 and section 2 gives
            // 8*20-40 = 120. Section 0 is set to 0 and section 3 to the scroller's maximum.
            offset = this.sectionRows[this.selected] * this.rowHeight - this.height / 4;
        }
        if (this.selected == 0) {
            offset = 0;
        }
        if (this.selected == 3) {
            offset = this.scroller.maxPosition;
        }
        this.scroller.setPosition(offset);
    }
}
