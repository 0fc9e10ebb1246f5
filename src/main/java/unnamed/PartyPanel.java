/*
 * Base type for HUD panels. It lays out a centred panel from the screen size and game flags, and
 * draws item info boxes whose overflowing text scrolls by itself. It also draws a resource summary
 * box, a scroll-style frame and a vertical party list. The panel's size, position and row metrics
 * are static, so one updateLayout call changes them for every instance and for ShopGridPanel's
 * grid limits. The static draw routines read those values, so updateLayout must have run before
 * they draw. Per-instance fields hold selection, a reactivation cooldown and a tooltip position,
 * and the empty methods are hooks that subclasses may override.
 */
package unnamed;

public class PartyPanel extends HudRenderer {
    public int tickCount = 0;
    /**
     * Grid cell size for ShopGridPanel, set by updateLayout to 32, 28, 24 or 20. drawEntryBody
     * also uses it as the header height when anchorX is 1.
     */
    public static int lineHeight;
    public byte pendingIndex = -1;
    public boolean active = true;
    /**
     * Panel geometry is shared by all instances and recomputed as a whole by updateLayout.
     * drawMenu, drawPartyList and the constructor's list area all read it.
     */
    public static int panelX;
    public static int panelWidth = 225;
    public static int panelHeight = 194;
    public static int panelY;
    /**
     * Vertical distance between rows in drawPartyList.
     */
    public static int rowSpacing;
    public String memberName;
    public int index;
    /**
     * Picks the party-list artwork (asset keys 200, 230 or 260 plus role) and which game state
     * makes the row's lock icon blink.
     */
    public byte role = (byte) 0;
    public int extraValue = 0;
    public static int spareR = 0;
    private int defaultWidth;
    private int defaultHeight;
    public int posX;
    public int posY;
    public boolean largeMode = false;
    /**
     * Counts frames while the panel is inactive and is compared with the shared cooldownMax, which
     * the constructor sets to 15.
     */
    public byte cooldownTimer = (byte) 0;
    public static byte cooldownMax = (byte) 0;
    public static int sideX;
    public static int spacing;
    public int spareU;
    /**
     * Index 0 holds the 20x40 side strip of the scroll frame and index 1 the 9x3 corner cap.
     */
    public static ResourceLoader[] sprites = {ResourceLoader.load("/interface/sprites0.png"), ResourceLoader.load("/interface/sprites1.png")};
    public static SpriteSheet fontSmall;
    public static SpriteSheet fontBold;
    public static SpriteSheet fontMedium;
    public static SpriteSheet fontRegular;
    public static StatBlock statsA = new StatBlock();
    public static StatBlock statsB = new StatBlock();
    public static StatBlock statsC = new StatBlock();
    public static StatBlock statsD = new StatBlock();
    public static StatBlock statsE = new StatBlock();
    /**
     * Scroll position and frame counter are shared by every entry drawn through drawEntryBody. A
     * scrollTick of -1 means no scrolling, and a negative scrollStep is the pause at the end of a
     * scroll.
     */
    private static int scrollTick = -1;
    private static int scrollStep;
    private static int borderColor = -9809615;
    private static int fillColor = -399954;
    public int listX;
    public int listY;
    public int listWidth;
    public int listHeight;
    public int margin;
    public int rowHeight;
    public int headerHeight;
    public int itemCount;
    public int viewMode;
    /**
     * drawPartyList shows the selection highlight only while frameCounter % 16 < 7, which is 7
     * frames out of 16 unless mode 1 is on.
     */
    public static int frameCounter = 0;
    /**
     * Set by tick to Game.tick % 120, so it runs from 0 to 119.
     */
    public static int cycleFrame = 0;

    /**
     * largeMode is decided before updateLayout because updateLayout reads it. With the default
     * 225x194 panel the list area is 155x162, and listX comes out as panelX + 112 - 77 + 10 =
     * panelX + 45.
     */
    public PartyPanel() {
        if (Screen2.screenHeight >= 300 && Game.wideMode) {
            this.largeMode = true;
        }
        updateLayout();
        sideX = Screen2.screenWidth - 77;
        spacing = 4;
        this.margin = 5;
        this.defaultWidth = 100;
        this.defaultHeight = 40;
        this.listWidth = panelWidth - 70;
        this.listHeight = panelHeight - 32;
        this.listX = (panelX + (panelWidth / 2)) - (this.listWidth / 2);
        this.listX += 10;
        this.listY = panelY + 32;
        cooldownMax = (byte) 15;
    }

    /**
     * Example with neither largeMode, wideMode nor smallScreen, and enough screen height:
     * panelHeight stays 194. Eight rows of 28 (224) exceed 194, so rowSpacing becomes 24 and
     * lineHeight is 24. Grid columns are (225 - 60) / 24 = 6, and rows are (194 - 10) / 24 = 7,
     * capped to 6.
     */
    public final void updateLayout() {
        if (this.largeMode) {
            panelHeight = 240;
            panelWidth = 260;
        } else {
            panelHeight = 194;
        }
        if (panelWidth > Screen2.screenWidth) {
            panelWidth = Screen2.screenWidth;
        }
        // Keeps 55 pixels plus the bar height free below the screen height.
        if (panelHeight > (Screen2.screenHeight - 55) - Game.barHeight) {
            panelHeight = (Screen2.screenHeight - 55) - Game.barHeight;
        }
        if (Game.sidePanelOpen) {
            // Added after the screen clamp, so with the side panel open the height may go 30 past
            // that clamp. panelY later moves up by 15 to balance it.
            panelHeight += 30;
        }
        rowSpacing = 28;
        // 28 << 3 is 224, the height eight rows of 28 would need.
        if (28 << 3 > panelHeight) {
            rowSpacing = panelHeight / 8;
        }
        if (Game.smallScreen) {
            rowSpacing = 16;
        }
        // Wide mode replaces any rowSpacing chosen above and then limits it so six rows fit.
        if (Game.wideMode) {
            if (this.largeMode) {
                lineHeight = 32;
                rowSpacing = 30;
            } else {
                lineHeight = 28;
                rowSpacing = 28;
            }
            if (rowSpacing * 6 > panelHeight) {
                rowSpacing = panelHeight / 6;
            }
        } else if (Game.smallScreen) {
            lineHeight = 20;
        } else {
            lineHeight = 24;
        }
        // ShopGridPanel gets at most 6 columns and 6 rows of lineHeight-sized cells, leaving 60
        // pixels of width for the frame.
        ShopGridPanel.columns = (panelWidth - 60) / lineHeight;
        if (ShopGridPanel.columns > 6) {
            ShopGridPanel.columns = 6;
        }
        ShopGridPanel.maxRows = (panelHeight - (this.margin << 1)) / lineHeight;
        if (ShopGridPanel.maxRows > 6) {
            ShopGridPanel.maxRows = 6;
        }
        panelX = Screen2.halfWidth - (panelWidth / 2);
        // Centres the panel around halfHeight + 25, raised by half the bottom bar height.
        panelY = ((Screen2.halfHeight + 25) - (Game.barHeight / 2)) - (panelHeight / 2);
        if (Game.sidePanelOpen) {
            panelY -= 15;
        }
    }

    public void onIndexChanged(int i) {
    }

    /**
     * Deactivating starts the updateCooldown count. Key navigation keeps row 0 selected so
     * something is highlighted, while other input uses -1 so no row is selected.
     */
    public void resetSelection() {
        this.active = false;
        if (Game.isKeyNavigation()) {
            this.index = 0;
        } else {
            this.index = -1;
        }
    }

    public void renderOverlay(Painter2 painter) {
        super.renderOverlay(painter);
    }

    public void clearState() {
    }

    public void activateSideButton() {
        super.activateSideButton();
    }

    public void updateControls() {
        super.updateControls();
    }

    /**
     * Passes anchor 0, so the header uses Game.rowHeight, along with this instance's 100x40 size,
     * which is used only when item is null.
     */
    public final void drawEntry(Painter2 painter, GameItem item, ObjectList diffList, byte anchorX, int posX, int posY, boolean largeFont, Creature shopPet, int forceLevel) {
        drawEntryBody(painter, item, diffList, (byte) 0, posX, posY, this.defaultWidth, this.defaultHeight, largeFont, shopPet, forceLevel);
    }

    /**
     * Draws a framed info box for an item: a title with optional mark and owner icons, an optional
     * compact icon and emblem slots, then one line per infoList entry. When the text overflows it
     * is clipped and shifted upward over the frames. A null item draws only an empty 100x40-style
     * frame and stops the scrolling.
     */
    public static void drawEntryBody(Painter2 painter, GameItem item, ObjectList diffList, byte anchorX, int posX, int posY, int itemWidth, int itemHeight, boolean largeFont, Creature shopPet, int forceLevel) {
        int width = itemWidth;
        int height = itemHeight;
        int labelWidth = 0;
        int yOffset = 0;
        if (item != null) {
            width = item.minWidth;
            // The visible height leaves out the overflow, which is the part reached only by
            // scrolling.
            height = item.panelHeight - item.overflow;
            int overflow = item.overflow;
            int hoverDelay = 40;
            if (item.key >= 0) {
                hoverDelay = 100;
            }
            // auto-scroll the text when it does not fit, pausing at the end before restarting
            if (overflow > 0) {
                if (scrollStep >= hoverDelay) {
                    scrollTick++;
                } else if (scrollStep >= 0) {
                    scrollTick = 0;
                }
                if (((scrollTick << 1) / 3) > overflow + (Game.rowHeight / 2)) {
                    if (scrollStep > 0) {
                        scrollStep = -70;
                    } else if (scrollStep >= -10) {
                        scrollTick = 0;
                        scrollStep = 0;
                    }
                }
                scrollStep++;
            } else {
                scrollTick = -1;
                scrollStep = 0;
            }
        } else {
            scrollTick = -1;
            scrollStep = 0;
        }
        // The frame extends 2 pixels beyond the content on every side.
        HudRenderer.drawFramedBox(painter, posX - 2, posY - 2, width + 4, height + 4, (byte) 1, 6);
        if (item == null) {
            return;
        }
        // Mark only: the label shifts right 4 with the mark icon on its left. Owner type 1 to 5
        // only: the label shifts left 4 with the owner icon on its right. Both: no shift, and
        // later each icon sits 8 pixels beyond the label's half width.
        int markIconType = 0;
        int markerOffset = 0;
        if (item.marked == 1) {
            markerOffset = 4;
            markIconType = 1;
        }
        if (item.ownerType >= 1 && item.ownerType <= 5) {
            if (item.marked == 1) {
                markerOffset = 0;
                markIconType = 2;
            } else {
                markerOffset = -4;
                markIconType = 1;
            }
        }
        if (largeFont) {
            HudRenderer.drawStyledText(painter, item.label + " " + Strings.levelPrefix + "." + item.rarity, posX + (width / 2) + markerOffset, posY, 2, item.spriteRow);
        } else if ((item.compact != 1 || item.key < 0) && item.spriteRow != 9) {
            HudRenderer.drawStyledText(painter, item.label, (posX + (width / 2)) + markerOffset, posY, 2, item.spriteRow);
        } else {
            HudRenderer.drawStyledText(painter, item.label, (posX + (width / 2)) + markerOffset, posY, 2, (byte) 7);
        }
        if (markIconType > 0) {
            labelWidth = Font.small.stringWidth(item.label);
            if (markIconType == 2) {
                markerOffset = 8;
            } else {
                markerOffset = MathUtil.abs(markerOffset);
            }
        }
        if (item.marked == 1) {
            painter.drawImage(HudRenderer.iconScrollThumb, (posX + (width / 2)) - (labelWidth / 2) - markerOffset, posY + 5, 3);
        }
        if (item.ownerType >= 1 && item.ownerType <= 5) {
            painter.drawRegion(HudRenderer.iconScrollTrack, 0, (item.ownerType - 1) * 15, 15, 15, 0, (posX + (width / 2)) + (labelWidth / 2) + markerOffset, posY + 5, 3);
        }
        int textY = posY;
        int clipHeight = height;
        // Anchor 1 uses the static lineHeight as the title height, and any other value uses
        // Game.rowHeight.
        if (anchorX == 1) {
            textY += lineHeight;
            clipHeight -= lineHeight;
        } else {
            textY += Game.rowHeight;
            clipHeight -= Game.rowHeight;
        }
        if (item.compact == 1) {
            painter.drawImage(HudRenderer.iconSelectBox, posX + (width / 2), textY + 4, 3);
            textY += 14;
            clipHeight -= 14;
        }
        if (item.tacticalSlot != null && item.extraBars > 0) {
            // Centres the slots 22 pixels apart. For 3 slots, startX is 22, giving offsets of -22,
            // 0 and +22. The last `kind` slots use the second 20-pixel row of iconPlus.
            int startX = ((item.extraBars - 1) * 22) / 2;
            for (int i = 0; i < item.extraBars; i++) {
                if (i >= item.extraBars - item.kind) {
                    painter.drawRegion(HudRenderer.iconPlus, 0, 20, 20, 20, 0, (posX + (width / 2)) + (22 * i) - startX, textY + 10, 3);
                } else {
                    painter.drawRegion(HudRenderer.iconPlus, 0, 0, 20, 20, 0, (posX + (width / 2)) + (22 * i) - startX, textY + 10, 3);
                }
                if (item.tacticalSlot != null && i <= item.tacticalSlot.length - 1) {
                    SpanInfo emblem = Emblem.get(item.tacticalSlot[i]);
                    if (emblem.source != null) {
                        painter.drawImage(emblem.source, (posX + (width / 2)) + (22 * i) - startX, textY + 10, 3);
                    }
                }
            }
            // textY moves 24 while the clip shrinks by only 22.
            textY += 24;
            clipHeight -= 22;
        }
        if (scrollTick >= 0) {
            // The clip keeps the scrolled text inside the box. The translate moves the text up by
            // the same scrollTick*2/3 the trace above uses, and resetClip at the end undoes both.
            painter.setClip(posX, textY - 2, width, clipHeight);
            painter.translate(0, -((scrollTick << 1) / 3));
        }
        for (int line = 0; line < item.infoList.size(); line++) {
            MenuItem menuItem = (MenuItem) item.infoList.get(line);
            int textOffsetX = 0;
            // Items with a positive key show an icon looked up as key + 400 before the first line,
            // which pushes that line right by 12.
            if (item.key > 0 && line == 0) {
                SpanInfo keyIcon = ItemLookup.find((short) (item.key + 400), ItemLookup.slotCategory, (short) 4500);
                if (keyIcon != null && keyIcon.source != null) {
                    painter.drawImage(keyIcon.source, posX + 6, textY + 5, 3);
                    textOffsetX = 12;
                }
            }
            if (menuItem.slot >= MenuItem.TYPE_CONFIRM) {
                // A shown pet whose equipLevel + 100 reaches the line's slot switches the line to
                // style 1. For example, slot 130 with equipLevel 40 gives 140 >= 130.
                if (shopPet == null || shopPet.equipLevel + 100 < menuItem.slot) {
                    HudRenderer.fontForStyle(menuItem.type).drawString(painter, menuItem.getText(), (posX + textOffsetX) + 4, textY, 0);
                } else {
                    HudRenderer.fontForStyle(1).drawString(painter, menuItem.getText(), (posX + textOffsetX) + 4, textY, 0);
                }
            } else if (menuItem.slot == MenuItem.TYPE_MAX) {
                HudRenderer.fontForStyle(menuItem.type).drawString(painter, menuItem.getText(), (posX + textOffsetX) + (width / 2), textY, 2);
            } else if (menuItem.slot == MenuItem.TYPE_STEP) {
                // A positive forceLevel overrides the item's own enhanceLevel.
                int nextLevel = 0;
                if (forceLevel > 0) {
                    nextLevel = forceLevel;
                } else if (item != null) {
                    nextLevel = item.enhanceLevel;
                }
                HudRenderer.fontForStyle(menuItem.type).drawString(painter, menuItem.getText() + "+" + nextLevel + " ---", (posX + textOffsetX) + (width / 2), textY, 2);
            } else if (menuItem.slot == MenuItem.TYPE_SELECT) {
                int nextLevel = 0;
                if (forceLevel > 0) {
                    nextLevel = forceLevel;
                } else if (item != null) {
                    nextLevel = item.enhanceLevel;
                }
                String rangeLabel = null;
                // A negative itemIndex shows the stored text as is. Otherwise the stat is
                // formatted for nextLevel against the current enhanceLevel.
                if (menuItem.itemIndex < 0) {
                    rangeLabel = menuItem.text;
                } else {
                    rangeLabel = GameItem.formatScaledStat((short) menuItem.itemIndex, menuItem.amount, nextLevel, item.enhanceLevel);
                }
                HudRenderer.fontForStyle(menuItem.type).drawString(painter, rangeLabel, (posX + textOffsetX) + 4, textY, 0);
                // The diffList entry with the same line index is drawn just right of the label,
                // measured with the style 6 font.
                if (diffList != null && line < diffList.size()) {
                    MenuItem diffItem = (MenuItem) diffList.get(line);
                    HudRenderer.fontForStyle(diffItem.type).drawString(painter, diffItem.text, posX + HudRenderer.fontForStyle(6).stringWidth(rangeLabel) + 7, textY, 0);
                }
            } else {
                HudRenderer.fontForStyle(menuItem.type).drawString(painter, menuItem.getText(), (posX + textOffsetX) + 4, textY, 0);
            }
            textY += Game.rowHeight;
        }
        if (scrollTick >= 0) {
            Game.resetClip(painter);
        }
    }

    /**
     * With the side panel open only the top card is drawn. Otherwise it draws the player card and
     * a three-row value box at the right edge. Pet mode shows the two clan values and leaves the
     * third row empty, and skips them when there is no clan. The frame uses the shared panel
     * geometry, so updateLayout must have run.
     */
    public static void drawMenu(Painter2 painter, int x, boolean petMode, byte frameStyle) {
        if (Game.sidePanelOpen) {
            GameHud.drawTopCard(painter, Screen2.halfWidth - 160, 3 + GameScreen.uiOffset);
        } else {
            GameHud.drawPlayerCard(painter, 3, 3 + GameScreen.uiOffset, true, Font.bodyFont);
            int boxX = Screen2.screenWidth - 78;
            int boxY = 4 + GameScreen.uiOffset;
            HudRenderer.drawFramedBox(painter, boxX, boxY, 74, 43, (byte) 1, 2);
            painter.setColor(-8690870);
            HudRenderer.fireFrame.drawFrame(0, boxX + 13, boxY + 7, 0, 3, painter);
            if (petMode) {
                if (GameScreen.localPlayer.clan != null) {
                    Font.goldFont.drawString(painter, HudRenderer.formatUnits(GameScreen.localPlayer.clan.petValueA), boxX + 20, boxY + 2, 0);
                }
            } else {
                Font.goldFont.drawString(painter, HudRenderer.formatUnits(GameState.gold), boxX + 20, boxY + 2, 0);
            }
            int secondRowY = boxY + 13;
            painter.fillRect(boxX + 5, secondRowY, 64, 1);
            HudRenderer.fireFrame.drawFrame(1, boxX + 13, secondRowY + 7, 0, 3, painter);
            if (petMode) {
                if (GameScreen.localPlayer.clan != null) {
                    Font.goldFont.drawString(painter, HudRenderer.formatUnits(GameScreen.localPlayer.clan.petValueB), boxX + 20, secondRowY + 2, 0);
                }
            } else {
                Font.valueFont.drawString(painter, HudRenderer.formatUnits(GameScreen.localPlayer.killCount), boxX + 20, secondRowY + 2, 0);
            }
            int thirdRowY = secondRowY + 13;
            painter.fillRect(boxX + 5, thirdRowY, 64, 1);
            if (!petMode) {
                HudRenderer.fireFrame.drawFrame(7, boxX + 12, thirdRowY + 7, 0, 3, painter);
                Font.labelFont.drawString(painter, HudRenderer.formatUnits(GameScreen.localPlayer.deathCount), boxX + 20, thirdRowY + 2, 0);
            }
        }
        if (frameStyle == 0) {
            drawScrollFrame(painter, x, panelY, panelWidth, panelHeight);
        } else {
            HudRenderer.drawBigPanel(painter, x, panelY, panelWidth, panelHeight, 0);
        }
    }

    /**
     * Fills the inner area, which is inset 9 pixels on each side, and then tiles 40-pixel side
     * strips. The loop draws only whole tiles, and the remainder h % 40 is drawn at the bottom.
     * For h = 194, tiles sit at 0, 40, 80 and 120, and a 34-pixel piece sits at 160. Border lines
     * and four corner caps close the top and bottom.
     */
    public static void drawScrollFrame(Painter2 painter, int x, int y, int w, int h) {
        painter.setColor(fillColor);
        painter.fillRect(x + 9, y, w - 18, h);
        for (int i = 0; i < h - 39; i += 40) {
            painter.drawRegion(sprites[0], 0, 0, 20, 40, 2, x, y + i, 0);
            painter.drawImage(sprites[0], x + w, y + i, 24);
        }
        if (h % 40 != 0) {
            painter.drawRegion(sprites[0], 0, 0, 20, h % 40, 2, x, (y + h) - (h % 40), 0);
            painter.drawRegion(sprites[0], 0, 0, 20, h % 40, 0, x + w, (y + h) - (h % 40), 24);
        }
        painter.setColor(borderColor);
        painter.fillRect(x + 9, y - 1, w - 18, 1);
        painter.fillRect(x + 9, y + h, w - 18, 1);
        painter.drawRegion(sprites[1], 0, 0, 9, 3, 3, x, y - 3, 0);
        painter.drawRegion(sprites[1], 0, 0, 9, 3, 1, x + w, y - 3, 24);
        painter.drawRegion(sprites[1], 0, 0, 9, 3, 2, x, y + h, 0);
        painter.drawRegion(sprites[1], 0, 0, 9, 3, 0, x + w, y + h, 24);
    }

    /**
     * Rows start at panelY + 36. If the last row would run more than half a spacing past the
     * bottom, the column is centred instead. Example: panelY 0, height 194, spacing 24 and 8 pages
     * give 228 > 206, so startY = 97 - 96 + 12 = 13. A null list still draws the title bar, which
     * is three quarters of the panel width.
     */
    public static void drawPartyList(Painter2 painter, int posX, ObjectList pages, int selectedPage) {
        int columnX = posX + 22;
        int startY = panelY + 36;
        if (pages != null && startY + (pages.size() * rowSpacing) > panelY + panelHeight + (rowSpacing / 2)) {
            startY = (panelY + (panelHeight / 2)) - ((pages.size() * rowSpacing) / 2);
            startY += rowSpacing / 2;
        }
        painter.setColor(-2573687);
        if (BaseScreen.isMode((byte) 1)) {
            painter.setColor(-805042);
        }
        painter.fillRoundRect(columnX + (((panelWidth - 22) / 2) - (((panelWidth / 4) * 3) / 2)), panelY + 7, (panelWidth / 4) * 3, 16, 4, 4);
        if (pages == null) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            PartyPanel page = (PartyPanel) pages.get(i);
            short assetKey = (short) (200 + page.role);
            if (Game.smallScreen) {
                assetKey = (short) (260 + page.role);
            }
            SpanInfo background = ItemLookup.find(assetKey, ItemLookup.partyCategory, (short) 9000);
            if (background != null && background.source != null) {
                painter.drawImage(background.source, columnX, startY + (i * rowSpacing), 3);
            }
            // The selected page's name goes in the title bar, except for role 2.
            if (selectedPage == i) {
                if (BaseScreen.isMode((byte) 1) || frameCounter % 16 < 7) {
                    SpanInfo highlight = ItemLookup.find((short) (230 + page.role), ItemLookup.partyCategory, (short) 9000);
                    if (highlight != null && highlight.source != null) {
                        painter.drawImage(highlight.source, columnX, startY + (i * rowSpacing), 3);
                    }
                }
                if (page.role != 2) {
                    if (BaseScreen.isMode((byte) 1)) {
                        HudRenderer.drawOutlinedText(painter, page.memberName, columnX + ((panelWidth - 22) / 2), panelY + 9, 2, 6, 5);
                    } else {
                        Font.plain.drawString(painter, page.memberName, columnX + ((panelWidth - 22) / 2), panelY + 9, 2);
                    }
                }
            }
            // Each role shows the lock icon only while its related game state is set, blinking on
            // 8 frames out of 10.
            if (((page.role == 2 && GameState.healCount > 0) || ((page.role == 3 && GameState.autoHeal) || ((page.role == 4 && Flags.enabled) || (page.role == 6 && GameScreen.rageCount > 0)))) && Game.tick % 10 < 8) {
                painter.drawImage(ItemListPanel.lockIcon, columnX + 10, (startY - 10) + (i * rowSpacing), 3);
            }
        }
    }

    /**
     * Four-row form of the value box in drawMenu, 54 pixels high with rows 13 pixels apart. It
     * always shows gold, kills, deaths and combo count.
     */
    public static void drawButtonMenu(Painter2 painter, int x, int y) {
        HudRenderer.drawFramedBox(painter, x, y, 74, 54, (byte) 1, 2);
        painter.setColor(-8690870);
        HudRenderer.fireFrame.drawFrame(0, x + 13, y + 7, 0, 3, painter);
        Font.goldFont.drawString(painter, HudRenderer.formatUnits(GameState.gold), x + 20, y + 2, 0);
        int secondRowY = y + 13;
        painter.fillRect(x + 5, secondRowY, 64, 1);
        HudRenderer.fireFrame.drawFrame(1, x + 13, secondRowY + 7, 0, 3, painter);
        Font.valueFont.drawString(painter, HudRenderer.formatUnits(GameScreen.localPlayer.killCount), x + 20, secondRowY + 2, 0);
        int thirdRowY = secondRowY + 13;
        painter.fillRect(x + 5, thirdRowY, 64, 1);
        HudRenderer.fireFrame.drawFrame(7, x + 12, thirdRowY + 7, 0, 3, painter);
        Font.labelFont.drawString(painter, HudRenderer.formatUnits(GameScreen.localPlayer.deathCount), x + 20, thirdRowY + 2, 0);
        int fourthRowY = thirdRowY + 13;
        painter.fillRect(x + 5, fourthRowY, 64, 1);
        HudRenderer.fireFrame.drawFrame(8, x + 12, fourthRowY + 7, 0, 3, painter);
        Font.countFont.drawString(painter, HudRenderer.formatUnits(GameScreen.localPlayer.comboCount), x + 20, fourthRowY + 2, 0);
    }

    /**
     * Works on shared statics only, so it is meant to run once per game tick rather than per
     * instance.
     */
    public static void tick() {
        cycleFrame = Game.tick % 120;
        statsA.tick();
        statsB.tick();
        statsC.tick();
        statsD.tick();
    }

    /**
     * Counts frames while inactive. On reaching cooldownMax (15 from the constructor) the panel
     * becomes active again and onCooldownEnd runs once. While active the timer stays 0, so the
     * next deactivation counts from the start, and since 15 is far below the byte limit the
     * counter cannot wrap.
     */
    public void updateCooldown() {
        if (!this.active) {
            this.cooldownTimer = (byte) (this.cooldownTimer + 1);
            if (this.cooldownTimer >= cooldownMax) {
                this.active = true;
                onCooldownEnd();
                return;
            }
            return;
        }
        this.cooldownTimer = (byte) 0;
    }

    public void onCooldownEnd() {
    }

    /**
     * Centres the box on posX and keeps it 4 pixels from the right edge and at least 8 from the
     * left. Example: screen width 240, width 100 and posX 220 give 170, and 270 > 236 moves it to
     * 136. Vertically the box stays below panelY + barHeight. The bottom clamp runs last, so it
     * wins when both cannot hold.
     */
    public final void placeAt(GameItem item, int posX, int posY) {
        int width = this.defaultWidth;
        int height = this.defaultHeight;
        if (item != null) {
            width = item.minWidth;
            height = item.panelHeight - item.overflow;
        }
        this.posX = posX - (width / 2);
        if (this.posX + width > (Screen2.screenWidth - 4)) {
            this.posX = (Screen2.screenWidth - width) - 4;
        }
        if (this.posX < 8) {
            this.posX = 8;
        }
        this.posY = posY;
        if (this.posY < panelY + Game.barHeight) {
            this.posY = panelY + Game.barHeight;
        }
        if (this.posY + height > (Screen2.screenHeight - Game.barHeight) - 8) {
            this.posY = ((Screen2.screenHeight - Game.barHeight) - height) - 8;
        }
    }

    public void onLoad() {
    }

    public void onSelectFrame(short assetKey, byte action) {
    }

    public void onHide() {
    }

    public void onClose() {
    }

    /**
     * Returns null here, so callers must handle panels with no layer.
     */
    public Button getLayer() {
        return null;
    }

    public void setEntries(ObjectList list) {
    }
    // page shown by a two-page panel (StatUpgradePanel: 0 attributes, 1 stats)
    public int activeView;
    public int layoutMode;
    // the button the keypad's fire key presses on the current page
    public Button focusControl;
    // columns of a page laid out as a grid (UnitListScreen sets 3)
    public int columns;
}
