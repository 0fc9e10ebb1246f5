package unnamed;

public class PartyPanel extends HudRenderer {
    public int tickCount = 0;
    public static int lineHeight;
    public byte pendingIndex = -1;
    public boolean active = true;
    public static int panelX;
    public static int panelWidth = 225;
    public static int panelHeight = 194;
    public static int panelY;
    public static int rowSpacing;
    public String memberName;
    public int index;
    public byte role = (byte) 0;
    public int extraValue = 0;
    public static int spareR = 0;
    private int defaultWidth;
    private int defaultHeight;
    public int posX;
    public int posY;
    public boolean largeMode = false;
    public byte cooldownTimer = (byte) 0;
    public static byte cooldownMax = (byte) 0;
    public static int sideX;
    public static int spacing;
    public int spareU;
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
    public static int frameCounter = 0;
    public static int cycleFrame = 0;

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
        if (panelHeight > (Screen2.screenHeight - 55) - Game.barHeight) {
            panelHeight = (Screen2.screenHeight - 55) - Game.barHeight;
        }
        if (Game.sidePanelOpen) {
            panelHeight += 30;
        }
        rowSpacing = 28;
        if (28 << 3 > panelHeight) {
            rowSpacing = panelHeight / 8;
        }
        if (Game.smallScreen) {
            rowSpacing = 16;
        }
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
        ShopGridPanel.columns = (panelWidth - 60) / lineHeight;
        if (ShopGridPanel.columns > 6) {
            ShopGridPanel.columns = 6;
        }
        ShopGridPanel.maxRows = (panelHeight - (this.margin << 1)) / lineHeight;
        if (ShopGridPanel.maxRows > 6) {
            ShopGridPanel.maxRows = 6;
        }
        panelX = Screen2.halfWidth - (panelWidth / 2);
        panelY = ((Screen2.halfHeight + 25) - (Game.barHeight / 2)) - (panelHeight / 2);
        if (Game.sidePanelOpen) {
            panelY -= 15;
        }
    }

    public void onIndexChanged(int i) {
    }

    public void resetSelection() {
        this.active = false;
        if (Game.isKeyNavigation()) {
            this.index = 0;
        } else {
            this.index = -1;
        }
    }

    public void renderOverlay(Painter2 s) {
        super.renderOverlay(s);
    }

    public void clearState() {
    }

    public void activateSideButton() {
        super.activateSideButton();
    }

    public void updateControls() {
        super.updateControls();
    }

    public final void drawEntry(Painter2 s, GameItem e, ObjectList itemList, byte anchorX, int posX, int posY, boolean larg, Creature shopPet, int forceLevel) {
        drawEntryBody(s, e, itemList, (byte) 0, posX, posY, this.defaultWidth, this.defaultHeight, larg, shopPet, forceLevel);
    }

    public static void drawEntryBody(Painter2 painter2, GameItem hero, ObjectList gemList, byte anchorX, int posX, int posY, int itemWidth, int itemHeight, boolean largeFont, Creature shopPet, int forceLevel) {
        int width = itemWidth;
        int height = itemHeight;
        int inlineOffsetX = 0;
        int yOffset = 0;
        if (hero != null) {
            width = hero.minWidth;
            height = hero.panelHeight - hero.overflow;
            int overflow = hero.overflow;
            int hoverDelay = 40;
            if (hero.key >= 0) {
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
        HudRenderer.drawFramedBox(painter2, posX - 2, posY - 2, width + 4, height + 4, (byte) 1, 6);
        if (hero == null) {
            return;
        }
        int markIconType = 0;
        int markerOffset = 0;
        if (hero.marked == 1) {
            markerOffset = 4;
            markIconType = 1;
        }
        if (hero.ownerType >= 1 && hero.ownerType <= 5) {
            if (hero.marked == 1) {
                markerOffset = 0;
                markIconType = 2;
            } else {
                markerOffset = -4;
                markIconType = 1;
            }
        }
        if (largeFont) {
            HudRenderer.drawStyledText(painter2, hero.label + " " + Strings.levelPrefix + "." + hero.rarity, posX + (width / 2) + markerOffset, posY, 2, hero.spriteRow);
        } else if ((hero.compact != 1 || hero.key < 0) && hero.spriteRow != 9) {
            HudRenderer.drawStyledText(painter2, hero.label, (posX + (width / 2)) + markerOffset, posY, 2, hero.spriteRow);
        } else {
            HudRenderer.drawStyledText(painter2, hero.label, (posX + (width / 2)) + markerOffset, posY, 2, (byte) 7);
        }
        if (markIconType > 0) {
            inlineOffsetX = Font.small.stringWidth(hero.label);
            if (markIconType == 2) {
                markerOffset = 8;
            } else {
                markerOffset = MathUtil.abs(markerOffset);
            }
        }
        if (hero.marked == 1) {
            painter2.drawImage(HudRenderer.iconScrollThumb, (posX + (width / 2)) - (inlineOffsetX / 2) - markerOffset, posY + 5, 3);
        }
        if (hero.ownerType >= 1 && hero.ownerType <= 5) {
            painter2.drawRegion(HudRenderer.iconScrollTrack, 0, (hero.ownerType - 1) * 15, 15, 15, 0, (posX + (width / 2)) + (inlineOffsetX / 2) + markerOffset, posY + 5, 3);
        }
        int textY = posY;
        int heightShift = height;
        if (anchorX == 1) {
            textY += lineHeight;
            heightShift -= lineHeight;
        } else {
            textY += Game.rowHeight;
            heightShift -= Game.rowHeight;
        }
        if (hero.compact == 1) {
            painter2.drawImage(HudRenderer.iconSelectBox, posX + (width / 2), textY + 4, 3);
            textY += 14;
            heightShift -= 14;
        }
        if (hero.tacticalSlot != null && hero.extraBars > 0) {
            int startX = ((hero.extraBars - 1) * 22) / 2;
            for (int i = 0; i < hero.extraBars; i++) {
                if (i >= hero.extraBars - hero.kind) {
                    painter2.drawRegion(HudRenderer.iconPlus, 0, 20, 20, 20, 0, (posX + (width / 2)) + (22 * i) - startX, textY + 10, 3);
                } else {
                    painter2.drawRegion(HudRenderer.iconPlus, 0, 0, 20, 20, 0, (posX + (width / 2)) + (22 * i) - startX, textY + 10, 3);
                }
                if (hero.tacticalSlot != null && i <= hero.tacticalSlot.length - 1) {
                    SpanInfo EffectSprite = Emblem.get(hero.tacticalSlot[i]);
                    if (EffectSprite.source != null) {
                        painter2.drawImage(EffectSprite.source, (posX + (width / 2)) + (22 * i) - startX, textY + 10, 3);
                    }
                }
            }
            textY += 24;
            heightShift -= 22;
        }
        if (scrollTick >= 0) {
            painter2.setClip(posX, textY - 2, width, heightShift);
            painter2.translate(0, -((scrollTick << 1) / 3));
        }
        for (int i2 = 0; i2 < hero.infoList.size(); i2++) {
            MenuItem menuItem = (MenuItem) hero.infoList.get(i2);
            int textOffsetX = 0;
            if (hero.key > 0 && i2 == 0) {
                SpanInfo colorData = null;
                SpanInfo colorData2 = ItemLookup.find((short) (hero.key + 400), ItemLookup.slotCategory, (short) 4500);
                if (colorData2 != null && colorData2.source != null) {
                    painter2.drawImage(colorData2.source, posX + 6, textY + 5, 3);
                    textOffsetX = 12;
                }
            }
            if (menuItem.slot >= MenuItem.TYPE_CONFIRM) {
                if (shopPet == null || shopPet.equipLevel + 100 < menuItem.slot) {
                    HudRenderer.fontForStyle(menuItem.type).drawString(painter2, menuItem.getText(), (posX + textOffsetX) + 4, textY, 0);
                } else {
                    HudRenderer.fontForStyle(1).drawString(painter2, menuItem.getText(), (posX + textOffsetX) + 4, textY, 0);
                }
            } else if (menuItem.slot == MenuItem.TYPE_MAX) {
                HudRenderer.fontForStyle(menuItem.type).drawString(painter2, menuItem.getText(), (posX + textOffsetX) + (width / 2), textY, 2);
            } else if (menuItem.slot == MenuItem.TYPE_STEP) {
                int nextLevel = 0;
                if (forceLevel > 0) {
                    nextLevel = forceLevel;
                } else if (hero != null) {
                    nextLevel = hero.enhanceLevel;
                }
                HudRenderer.fontForStyle(menuItem.type).drawString(painter2, menuItem.getText() + "+" + nextLevel + " ---", (posX + textOffsetX) + (width / 2), textY, 2);
            } else if (menuItem.slot == MenuItem.TYPE_SELECT) {
                int nextLevel2 = 0;
                if (forceLevel > 0) {
                    nextLevel2 = forceLevel;
                } else if (hero != null) {
                    nextLevel2 = hero.enhanceLevel;
                }
                String rangeLabel = null;
                if (menuItem.itemIndex < 0) {
                    rangeLabel = menuItem.text;
                } else {
                    rangeLabel = GameItem.formatScaledStat((short) menuItem.itemIndex, menuItem.amount, nextLevel2, hero.enhanceLevel);
                }
                HudRenderer.fontForStyle(menuItem.type).drawString(painter2, rangeLabel, (posX + textOffsetX) + 4, textY, 0);
                if (gemList != null && i2 < gemList.size()) {
                    MenuItem menuItem2 = (MenuItem) gemList.get(i2);
                    HudRenderer.fontForStyle(menuItem2.type).drawString(painter2, menuItem2.text, posX + HudRenderer.fontForStyle(6).stringWidth(rangeLabel) + 7, textY, 0);
                }
            } else {
                HudRenderer.fontForStyle(menuItem.type).drawString(painter2, menuItem.getText(), (posX + textOffsetX) + 4, textY, 0);
            }
            textY += Game.rowHeight;
        }
        if (scrollTick >= 0) {
            Game.resetClip(painter2);
        }
    }

    public static void drawMenu(Painter2 painter2, int delay, boolean petMode, byte align) {
        boolean petMode2 = petMode;
        Painter2 painter22 = painter2;
        if (Game.sidePanelOpen) {
            GameHud.drawTopCard(painter22, Screen2.halfWidth - 160, 3 + GameScreen.uiOffset);
        } else {
            GameHud.drawPlayerCard(painter22, 3, 3 + GameScreen.uiOffset, true, Font.bodyFont);
            int boxX = Screen2.screenWidth - 78;
            int boxY = 4 + GameScreen.uiOffset;
            boolean z = petMode2;
            int y = boxY;
            int x = boxX;
            Painter2 graphics = painter22;
            int i = y;
            HudRenderer.drawFramedBox(graphics, x, y, 74, 43, (byte) 1, 2);
            graphics.setColor(-8690870);
            HudRenderer.fireFrame.drawFrame(0, x + 13, i + 7, 0, 3, graphics);
            if (z) {
                if (GameScreen.localPlayer.clan != null) {
                    Font.goldFont.drawString(graphics, HudRenderer.formatUnits(GameScreen.localPlayer.clan.petValueA), x + 20, i + 2, 0);
                }
            } else {
                Font.goldFont.drawString(graphics, HudRenderer.formatUnits(GameState.gold), x + 20, i + 2, 0);
            }
            int i2 = i + 13;
            graphics.fillRect(x + 5, i2, 64, 1);
            HudRenderer.fireFrame.drawFrame(1, x + 13, i2 + 7, 0, 3, graphics);
            if (z) {
                if (GameScreen.localPlayer.clan != null) {
                    Font.goldFont.drawString(graphics, HudRenderer.formatUnits(GameScreen.localPlayer.clan.petValueB), x + 20, i2 + 2, 0);
                }
            } else {
                Font.valueFont.drawString(graphics, HudRenderer.formatUnits(GameScreen.localPlayer.killCount), x + 20, i2 + 2, 0);
            }
            int i3 = i2 + 13;
            graphics.fillRect(x + 5, i3, 64, 1);
            if (!z) {
                HudRenderer.fireFrame.drawFrame(7, x + 12, i3 + 7, 0, 3, graphics);
                Font.labelFont.drawString(graphics, HudRenderer.formatUnits(GameScreen.localPlayer.deathCount), x + 20, i3 + 2, 0);
            }
        }
        if (align == 0) {
            drawScrollFrame(painter2, delay, panelY, panelWidth, panelHeight);
        } else {
            HudRenderer.drawBigPanel(painter2, delay, panelY, panelWidth, panelHeight, 0);
        }
    }

    public static void drawScrollFrame(Painter2 painter2, int x, int y, int w, int h) {
        painter2.setColor(fillColor);
        painter2.fillRect(x + 9, y, w - 18, h);
        for (int i = 0; i < h - 39; i += 40) {
            painter2.drawRegion(sprites[0], 0, 0, 20, 40, 2, x, y + i, 0);
            painter2.drawImage(sprites[0], x + w, y + i, 24);
        }
        if (h % 40 != 0) {
            painter2.drawRegion(sprites[0], 0, 0, 20, h % 40, 2, x, (y + h) - (h % 40), 0);
            painter2.drawRegion(sprites[0], 0, 0, 20, h % 40, 0, x + w, (y + h) - (h % 40), 24);
        }
        painter2.setColor(borderColor);
        painter2.fillRect(x + 9, y - 1, w - 18, 1);
        painter2.fillRect(x + 9, y + h, w - 18, 1);
        painter2.drawRegion(sprites[1], 0, 0, 9, 3, 3, x, y - 3, 0);
        painter2.drawRegion(sprites[1], 0, 0, 9, 3, 1, x + w, y - 3, 24);
        painter2.drawRegion(sprites[1], 0, 0, 9, 3, 2, x, y + h, 0);
        painter2.drawRegion(sprites[1], 0, 0, 9, 3, 0, x + w, y + h, 24);
    }

    public static void drawPartyList(Painter2 painter2, int posX, ObjectList bgStream, int borderRadius) {
        int barWidth = posX + 22;
        int startY = panelY + 36;
        if (bgStream != null && startY + (bgStream.size() * rowSpacing) > panelY + panelHeight + (rowSpacing / 2)) {
            startY = (panelY + (panelHeight / 2)) - ((bgStream.size() * rowSpacing) / 2);
            startY += rowSpacing / 2;
        }
        painter2.setColor(-2573687);
        if (BaseScreen.isMode((byte) 1)) {
            painter2.setColor(-805042);
        }
        painter2.fillRoundRect(barWidth + (((panelWidth - 22) / 2) - (((panelWidth / 4) * 3) / 2)), panelY + 7, (panelWidth / 4) * 3, 16, 4, 4);
        if (bgStream == null) {
            return;
        }
        for (int i = 0; i < bgStream.size(); i++) {
            PartyPanel barElement = (PartyPanel) bgStream.get(i);
            short assetKey = (short) (200 + barElement.role);
            if (Game.smallScreen) {
                assetKey = (short) (260 + barElement.role);
            }
            SpanInfo bgEntry = ItemLookup.find(assetKey, ItemLookup.partyCategory, (short) 9000);
            if (bgEntry != null && bgEntry.source != null) {
                painter2.drawImage(bgEntry.source, barWidth, startY + (i * rowSpacing), 3);
            }
            if (borderRadius == i) {
                if (BaseScreen.isMode((byte) 1) || frameCounter % 16 < 7) {
                    SpanInfo borderEntry = ItemLookup.find((short) (230 + barElement.role), ItemLookup.partyCategory, (short) 9000);
                    if (borderEntry != null && borderEntry.source != null) {
                        painter2.drawImage(borderEntry.source, barWidth, startY + (i * rowSpacing), 3);
                    }
                }
                if (barElement.role != 2) {
                    if (BaseScreen.isMode((byte) 1)) {
                        HudRenderer.drawOutlinedText(painter2, barElement.memberName, barWidth + ((panelWidth - 22) / 2), panelY + 9, 2, 6, 5);
                    } else {
                        Font.plain.drawString(painter2, barElement.memberName, barWidth + ((panelWidth - 22) / 2), panelY + 9, 2);
                    }
                }
            }
            if (((barElement.role == 2 && GameState.healCount > 0) || ((barElement.role == 3 && GameState.autoHeal) || ((barElement.role == 4 && Flags.enabled) || (barElement.role == 6 && GameScreen.rageCount > 0)))) && Game.tick % 10 < 8) {
                painter2.drawImage(ItemListPanel.lockIcon, barWidth + 10, (startY - 10) + (i * rowSpacing), 3);
            }
        }
    }

    public static void drawButtonMenu(Painter2 painter2, int delay, int s) {
        int tempScore = s;
        HudRenderer.drawFramedBox(painter2, delay, tempScore, 74, 54, (byte) 1, 2);
        painter2.setColor(-8690870);
        HudRenderer.fireFrame.drawFrame(0, delay + 13, tempScore + 7, 0, 3, painter2);
        Font.goldFont.drawString(painter2, HudRenderer.formatUnits(GameState.gold), delay + 20, tempScore + 2, 0);
        int tempScore2 = tempScore + 13;
        painter2.fillRect(delay + 5, tempScore2, 64, 1);
        HudRenderer.fireFrame.drawFrame(1, delay + 13, tempScore2 + 7, 0, 3, painter2);
        Font.valueFont.drawString(painter2, HudRenderer.formatUnits(GameScreen.localPlayer.killCount), delay + 20, tempScore2 + 2, 0);
        int tempScore3 = tempScore2 + 13;
        painter2.fillRect(delay + 5, tempScore3, 64, 1);
        HudRenderer.fireFrame.drawFrame(7, delay + 12, tempScore3 + 7, 0, 3, painter2);
        Font.labelFont.drawString(painter2, HudRenderer.formatUnits(GameScreen.localPlayer.deathCount), delay + 20, tempScore3 + 2, 0);
        int tempScore4 = tempScore3 + 13;
        painter2.fillRect(delay + 5, tempScore4, 64, 1);
        HudRenderer.fireFrame.drawFrame(8, delay + 12, tempScore4 + 7, 0, 3, painter2);
        Font.countFont.drawString(painter2, HudRenderer.formatUnits(GameScreen.localPlayer.comboCount), delay + 20, tempScore4 + 2, 0);
    }

    public static void tick() {
        cycleFrame = Game.tick % 120;
        statsA.tick();
        statsB.tick();
        statsC.tick();
        statsD.tick();
    }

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

    public final void placeAt(GameItem hero, int posX, int posY) {
        int width = this.defaultWidth;
        int height = this.defaultHeight;
        if (hero != null) {
            width = hero.minWidth;
            height = hero.panelHeight - hero.overflow;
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
