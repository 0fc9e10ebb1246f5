package unnamed;

public class HudRenderer {
    public Button leftControl;
    public Button rightControl;
    public Button centerControl;
    public Button secondaryRightControl;
    public Button secondaryLeftControl;
    public Button topControl;
    public static int smallPanelHeight = 130;
    public static int largePanelHeight = 154;
    public static ResourceLoader iconHome;
    public static ResourceLoader iconInventory;
    public static ResourceLoader iconMap;
    public static ResourceLoader iconSettings;
    public static ResourceLoader iconQuest;
    public static ResourceLoader iconShop;
    public static ResourceLoader iconChat;
    public static ResourceLoader iconMail;
    public static ResourceLoader iconFriends;
    public static ResourceLoader iconClan;
    public static ResourceLoader iconRank;
    public static ResourceLoader iconTrade;
    public static ResourceLoader iconBattle;
    public static ResourceLoader iconCraft;
    public static ResourceLoader iconPet;
    public static ResourceLoader iconSkill;
    public static ResourceLoader iconTitle;
    public static ResourceLoader iconGift;
    public static ResourceLoader iconEvent;
    public static ResourceLoader iconNotice;
    public static ResourceLoader iconHelp;
    public static ResourceLoader iconExit;
    public static ResourceLoader panelInfoBackground;
    public static ResourceLoader iconPlus;
    public static ResourceLoader iconMinus;
    public static ResourceLoader iconArrowLeft;
    public static ResourceLoader iconArrowRight;
    public static ResourceLoader iconCheck;
    public static ResourceLoader iconCross;
    public static ResourceLoader iconLock;
    public static ResourceLoader iconCoin;
    public static ResourceLoader iconGem;
    public static ResourceLoader iconBadgeNew;
    public static ResourceLoader iconBadgeHot;
    public static ResourceLoader iconBarFill;
    public static ResourceLoader iconBarEmpty;
    public static ResourceLoader iconSlotEmpty;
    public static ResourceLoader iconSlotFull;
    public static ResourceLoader iconCursor;
    public static ResourceLoader iconTooltipLeft;
    public static ResourceLoader iconTooltipRight;
    public static ResourceLoader iconProgress;
    public static ResourceLoader iconScrollThumb;
    public static ResourceLoader iconScrollTrack;
    public static ResourceLoader iconSelectBox;
    public static ResourceLoader iconHighlight;
    public static ResourceLoader[] frameImages;
    public static ResourceLoader[] buttonOrnaments;
    public static ResourceLoader[] panelFrameImages;
    public static ResourceLoader[] bannerFrameImages;
    public static ResourceLoader[] dialogFrameImages;
    public static ResourceLoader[] blueFrameImages;
    public static ResourceLoader[] altFrameImages;
    public static ResourceLoader[] tabImages;
    public static ResourceLoader[] sideTabImages;
    public static ResourceLoader[] slotImages;
    private static ResourceLoader[] paperImages;
    public static ResourceLoader[] lawImages;
    public static SpriteSheet cornerFrame;
    public static SpriteSheet tipFrame;
    public static SpriteSheet goldFrame;
    public static SpriteSheet silverFrame;
    public static SpriteSheet bronzeFrame;
    public static SpriteSheet gemFrame;
    public static SpriteSheet rareFrame;
    public static SpriteSheet epicFrame;
    public static SpriteSheet legendFrame;
    public static SpriteSheet mapFrame;
    public static SpriteSheet pointerFrame;
    public static SpriteSheet iconFrameSmall;
    public static SpriteSheet iconFrameLarge;
    public static SpriteSheet glowFrame;
    public static SpriteSheet fireFrame;
    public static SpriteSheet waterFrame;
    public static SpriteSheet windFrame;
    public static SpriteSheet earthFrame;
    public static SpriteSheet lightFrame;
    public static SpriteSheet darkFrame;
    public static SpriteSheet healFrame;
    public static SpriteSheet poisonFrame;
    public static SpriteSheet ringFrame;
    public static SpriteSheet bootFrame;
    public static SpriteSheet helmFrame;
    public static SpriteSheet chestFrame;
    public static SpriteSheet handFrame;
    public static SpriteSheet legFrame;
    public static SpriteSheet ringSlotFrame;
    public static SpriteSheet amuletFrame;
    public static SpriteSheet weaponFrame;
    public static SpriteSheet shieldFrame;
    public static SpriteSheet petFrame;
    public static SpriteSheet rideFrame;
    public static SpriteSheet sealFrame;
    public static SpriteSheet crestFrame;
    public static SpriteSheet scrollFrame;
    public static SpriteSheet keyFrame;
    public static SpriteSheet gemSlotFrame;
    public static SpriteSheet potionFrame;
    public static SpriteSheet foodFrame;
    public static SpriteSheet materialFrame;
    public static SpriteSheet questFrame;
    public static SpriteSheet markFrame;
    public static SpriteSheet starFrame;
    public static SpriteSheet crownFrame;
    public static SpriteSheet medalFrame;
    public static SpriteSheet flagFrame;
    public static SpriteSheet signFrame;
    public static SpriteSheet banFrame;
    public static SpriteSheet pinFrame;
    public static SpriteSheet bannerFrame;
    public static SpriteSheet selectionHalo;
    public static SpriteSheet tradeIcons;
    public static SpriteSheet titleIcons;
    public static SpriteSheet pkIcons;
    public static SpriteSheet pkIconsLarge;
    public static SpriteSheet guildFrames;
    public static SpriteSheet rankIcons;
    public static SpriteSheet borderFrame;
    public static SpriteSheet claimFrame;
    public static SpriteSheet lockFrames;
    public static SpriteSheet targetMarker;
    public static SpriteSheet progressFrames;
    public static SpriteSheet toggleFrames;
    public static SpriteSheet flashFrames;
    public static SpriteSheet statusIcons;
    public static ResourceLoader smallShadow;
    public static ResourceLoader safeIcon;
    public static ResourceLoader blinkImage;
    public static ResourceLoader[] statusImages;
    public static ResourceLoader slotFrame;
    public static ResourceLoader badge;
    public static ResourceLoader rewardSlots;
    public static ResourceLoader claimedMark;
    public static ResourceLoader nextArrow;
    public static ResourceLoader keyHint;
    public static ResourceLoader pvpTime;
    public static ResourceLoader pvpTimeSmall;
    public static ResourceLoader listIcon;
    public static ResourceLoader[] bottomEdgeImages;
    public static ResourceLoader[] cornerImages;
    public static ResourceLoader[] tileImages;
    public static ResourceLoader[] rightEdgeImages;
    public static ResourceLoader[] leftEdgeImages;
    public static ResourceLoader[] bottomBarImages;
    public static ResourceLoader[] topEdgeImages;
    public static ResourceLoader[] boxCornerImages;
    public static ResourceLoader cursorImage;
    public static ResourceLoader logoImage;
    public static ResourceLoader splashImage;
    public static ResourceLoader titleImage;
    public static ResourceLoader footerImage;
    private static int[][] buttonColorPairs;
    private static int[][] imgButtonColors;
    private static int[] borderColors;
    public static int[] panelColors;
    public static byte STYLE_PLAIN;
    public static byte STYLE_PAPER;
    private static int[] rawSpecData;

    public void renderOverlay(final Painter2 painter2) {
        Game.resetClip(painter2);
        if (Game.activeDialog == null && Game.overlay == null && !Game.hud.hidden) {
            this.drawBottomControls(painter2);
        }
    }

    public final void drawBottomControls(final Painter2 painter2) {
        if (this.leftControl != null) {
            if (this.leftControl.posX > 0 && this.leftControl.posY > 0) {
                this.leftControl.render(painter2, this.leftControl.posX, this.leftControl.posY);
            }
            else {
                this.leftControl.render(painter2, Game.buttonWidth - 3, Screen2.screenHeight - Button.defaultHeight / 2 + 2);
            }
        }
        if (this.rightControl != null) {
            this.rightControl.render(painter2, Screen2.screenWidth - Game.buttonWidth + 3, Screen2.screenHeight - Button.defaultHeight / 2 + 2);
        }
        if (this.centerControl != null) {
            this.centerControl.render(painter2, Screen2.halfWidth, Screen2.screenHeight - Button.defaultHeight / 2 + 2);
        }
    }

    public final void drawControlLabels(final Painter2 painter2) {
        if (this.leftControl != null) {
            this.leftControl.drawAligned(painter2, Game.buttonWidth / 3 << 1, Screen2.screenHeight - Button.defaultHeight / 2 - 1);
        }
        if (this.rightControl != null) {
            this.rightControl.drawAligned(painter2, Screen2.screenWidth - (Game.buttonWidth / 3 << 1), Screen2.screenHeight - Button.defaultHeight / 2 - 1);
        }
        if (this.centerControl != null) {
            this.centerControl.drawAligned(painter2, Screen2.halfWidth, Screen2.screenHeight - Button.defaultHeight / 2 - 1);
        }
    }

    public void clearState() {
    }

    public void onPointer(final int n, final int n2) {
    }

    public void activateSideButton() {
        if (Game.keys[5]) {
            if (this.centerControl != null) {
                Game.clearKey(5);
                Game.consumeKey(5);
                this.centerControl.activate();
                return;
            }
        }
        else if (Game.keys[12]) {
            if (this.leftControl != null) {
                Game.clearKey(12);
                Game.consumeKey(12);
                this.leftControl.activate();
                return;
            }
        }
        else if (Game.keys[13] && this.rightControl != null) {
            Game.clearKey(13);
            Game.consumeKey(13);
            this.rightControl.activate();
        }
    }

    public final void handleSideInput() {
        if (Game.isKeyDown(5)) {
            if (this.topControl != null) {
                Game.clearKey(5);
                Game.consumeKey(5);
                this.topControl.activate();
                return;
            }
        }
        else if (!Game.isKeyDown(40) && (!Game.touchMode || !Game.isKeyDown(12))) {
            if ((Game.isKeyDown(41) || (Game.touchMode && Game.isKeyDown(13))) && this.secondaryRightControl != null) {
                Game.clearKey(41);
                Game.consumeKey(41);
                if (Game.touchMode) {
                    Game.clearKey(13);
                    Game.consumeKey(13);
                }
                this.secondaryRightControl.activate();
            }
        }
        else if (this.secondaryLeftControl != null) {
            Game.clearKey(40);
            Game.consumeKey(40);
            if (Game.touchMode) {
                Game.clearKey(12);
                Game.consumeKey(12);
            }
            this.secondaryLeftControl.activate();
        }
    }

    public final void handleAltInput() {
        if (Game.isKeyDown(5)) {
            if (this.topControl != null) {
                Game.clearKey(5);
                Game.consumeKey(5);
                this.topControl.activate();
            }
        }
        else if (Game.touchMode && Game.isKeyDown(12)) {
            if (this.secondaryLeftControl != null) {
                Game.clearKey(12);
                Game.consumeKey(12);
                this.secondaryLeftControl.activate();
            }
        }
        else if (Game.touchMode && Game.isKeyDown(13) && this.secondaryRightControl != null) {
            Game.clearKey(13);
            Game.consumeKey(13);
            this.secondaryRightControl.activate();
        }
    }

    public void updateControls() {
        if (Game.touchMode) {
            if (this.leftControl != null) {
                if (this.leftControl.hasPosition()) {
                    this.leftControl.updateInput();
                }
                else if (Game.isPointerIn(0, Screen2.screenHeight - Game.barHeight - 5, Game.buttonWidth << 1, Game.barHeight + 10)) {
                    this.leftControl.activate();
                }
            }
            if (this.rightControl != null) {
                if (this.rightControl.hasPosition()) {
                    this.rightControl.updateInput();
                }
                else if (Game.isPointerIn(Screen2.screenWidth - (Game.buttonWidth << 1), Screen2.screenHeight - Game.barHeight - 5, Game.buttonWidth << 1, Game.barHeight + 10)) {
                    this.rightControl.activate();
                }
            }
            if (this.centerControl != null) {
                if (this.centerControl.hasPosition()) {
                    this.centerControl.updateInput();
                }
                else if (Game.isPointerIn(Screen2.halfWidth - Game.buttonWidth, Screen2.screenHeight - Game.barHeight - 5, Game.buttonWidth << 1, Game.barHeight + 10)) {
                    this.centerControl.activate();
                }
            }
        }
    }

    public static int clamp(final int n, final int n2, final boolean b) {
        return (n < 0) ? (b ? n2 : 0) : ((n > n2) ? (b ? 0 : n2) : n);
    }

    public static void drawInfoBar(final Painter2 painter2, final int n, final int n2, int n3, final int n4) {
        if (n3 < 76) {
            n3 = 76;
        }
        if (n4 > 36) {
            if (GameHud.infoImage == null) {
                GameHud.infoImage = ResourceLoader.load("/infonew.png");
            }
            if (n3 == 76) {
                painter2.drawRegion(GameHud.infoImage, 0, 0, 38, 45, 0, n, n2, 0);
                painter2.drawRegion(GameHud.infoImage, 54, 0, 38, 45, 0, n + 38, n2, 0);
            }
            else {
                painter2.drawRegion(GameHud.infoImage, 18, 0, 74, 36, 0, n + n3 - 74, n2, 0);
                final int n5;
                if ((n5 = n3 - 74) > 74) {
                    n3 = 74;
                }
                else {
                    n3 = n5;
                }
                painter2.drawRegion(GameHud.infoImage, 0, 0, n3, 36, 0, n, n2, 0);
            }
        }
        else if (n3 == 76) {
            painter2.drawImage(HudRenderer.panelInfoBackground, n, n2, 0);
        }
        else {
            painter2.drawRegion(HudRenderer.panelInfoBackground, 2, 0, 74, 36, 0, n + n3 - 74, n2, 0);
            final int n6;
            if ((n6 = n3 - 74) > 74) {
                n3 = 74;
            }
            else {
                n3 = n6;
            }
            painter2.drawRegion(HudRenderer.panelInfoBackground, 0, 0, n3, 36, 0, n, n2, 0);
        }
    }

    public static void drawPanel(final Painter2 painter2, final int n, final int n2, int n3, final int n4) {
        if (n3 > 72) {
            n3 = 72;
        }
        if (n4 > 32) {
            painter2.drawRegion(HudRenderer.panelInfoBackground, 2, 2, n3, 32, 0, n, n2, 0);
            return;
        }
        painter2.drawRegion(HudRenderer.panelInfoBackground, 2, 2, n3, n4, 0, n, n2, 0);
    }

    public static void drawCornerMarks(final Painter2 painter2, int n, int n2, final int n3, final int n4) {
        painter2.setColor(-330796);
        painter2.fillRect(n + 1, n2 - 1, n3 - 2, 1);
        painter2.fillRect(n + 1, n2 + n4, n3 - 2, 1);
        painter2.fillRect(n - 1, n2 + 1, 1, n4 - 2);
        painter2.fillRect(n + n3, n2 + 1, 1, n4 - 2);
        painter2.fillRect(n, n2, 1, 1);
        painter2.fillRect(n + n3 - 1, n2, 1, 1);
        painter2.fillRect(n, n2 + n4 - 1, 1, 1);
        painter2.fillRect(n + n3 - 1, n2 + n4 - 1, 1, 1);
    }

    public static void drawFramedBox(final Painter2 painter2, int n, int n2, final int n3, final int n4, final byte b, int n5) {
        if (n5 >= HudRenderer.buttonColorPairs.length) {
            n5 = (byte)(HudRenderer.buttonColorPairs.length - 1);
        }
        final int n6 = n5 << 2;
        if (b == 1) {
            painter2.setColor(-330796);
            painter2.fillRect(n + 1, n2 - 1, n3 - 1, n4 + 3);
            painter2.fillRect(n, n2, n3 + 1, n4 + 1);
            painter2.fillRect(n - 1, n2 + 1, n3 + 3, n4 - 1);
            HudRenderer.gemFrame.drawFrame(0, n - 2, n2 - 2, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(1, n - 2, n2 + n4 - 3, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(2, n + n3 - 3, n2 - 2, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(3, n + n3 - 3, n2 + n4 - 3, 0, 0, painter2);
        }
        else if (b == 3) {
            painter2.setColor(-727269);
            painter2.fillRect(n + 1, n2 - 1, n3 - 1, n4 + 3);
            painter2.fillRect(n, n2, n3 + 1, n4 + 1);
            painter2.fillRect(n - 1, n2 + 1, n3 + 3, n4 - 1);
            HudRenderer.gemFrame.drawFrame(4, n - 2, n2 - 2, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(5, n - 2, n2 + n4 - 3, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(6, n + n3 - 3, n2 - 2, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(7, n + n3 - 3, n2 + n4 - 3, 0, 0, painter2);
        }
        painter2.setColor(HudRenderer.buttonColorPairs[n5][0]);
        painter2.fillRect(n + 4, n2, n3 - 7, n4 + 1);
        painter2.fillRect(n, n2 + 4, n3 + 1, n4 - 7);
        painter2.setColor(HudRenderer.buttonColorPairs[n5][1]);
        painter2.fillRect(n + 4, n2, n3 - 7, 1);
        painter2.fillRect(n, n2 + 4, 1, n4 - 7);
        if (b == 2) {
            HudRenderer.bronzeFrame.drawFrame(n6 + 2, n + n3 - 3, n2 - 2, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(n6 + 3, n + n3 - 3, n2 + n4 - 3, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(n6, n - 2, n2 - 2, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(n6 + 1, n - 2, n2 + n4 - 3, 0, 0, painter2);
            painter2.setColor(HudRenderer.buttonColorPairs[n5][1]);
            painter2.fillRect(n + 1, n2 + n4, n3 - 1, 1);
            painter2.fillRect(n + n3, n2 + 1, 1, n4 - 1);
        }
        else {
            HudRenderer.bronzeFrame.drawFrame(n6 + 2, n + n3 - 3, n2 - 2, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(n6 + 3, n + n3 - 3, n2 + n4 - 3, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(n6, n - 2, n2 - 2, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(n6 + 1, n - 2, n2 + n4 - 3, 0, 0, painter2);
        }
    }

    public static void drawButtonBorder(final Painter2 painter2, final int n, final int n2, final int n3, final int n4, int n5) {
        if (n5 >= HudRenderer.imgButtonColors.length) {
            n5 = (byte)(HudRenderer.imgButtonColors.length - 1);
        }
        painter2.setColor(HudRenderer.imgButtonColors[n5][4]);
        painter2.fillRect(n, n2, n3, n4);
        painter2.fillRect(n - 1, n2 + 1, 1, n4 - 2);
        painter2.fillRect(n + 1, n2 - 1, n3 - 2, 1);
        painter2.fillRect(n + n3 - 1 + 1, n2 + 1, 1, n4 - 2);
        painter2.fillRect(n + 1, n2 + n4, n3 - 2, 1);
        painter2.setColor(HudRenderer.imgButtonColors[n5][2]);
        painter2.fillRect(n + 1, n2 + 1, n3 - 2, n4 / 2 - 1);
        painter2.setColor(HudRenderer.imgButtonColors[n5][3]);
        painter2.fillRect(n + 1, n2 + 1 + n4 / 2 - 1, n3 - 2, n4 - n4 / 2 - 1);
        painter2.setColor(HudRenderer.imgButtonColors[n5][0]);
        painter2.fillRect(n, n2 + 1, 1, n4 - 2);
        painter2.fillRect(n + 1, n2, n3 - 2, 1);
        painter2.setColor(HudRenderer.imgButtonColors[n5][1]);
        painter2.fillRect(n + n3 - 1, n2 + 1, 1, n4 - 2);
        painter2.fillRect(n + 1, n2 + n4 - 1, n3 - 2, 1);
    }

    public static void drawImageButton(final Painter2 painter2, final int n, final int n2, final int n3, final int n4, int n5) {
        new StringBuffer("paintImgButton index = ").append(n5).toString();
        // width and height rounded up to even values
        final int n6 = n3 + n3 % 2;
        final int n7 = n4 + n4 % 2;
        if (n5 >= HudRenderer.imgButtonColors.length) {
            n5 = (byte)(HudRenderer.imgButtonColors.length - 1);
        }
        painter2.setColor(HudRenderer.imgButtonColors[n5][2]);
        painter2.fillRect(n + 2, n2 + 2, n6 - 4, n7 - 4);
        painter2.drawRegion(HudRenderer.buttonOrnaments[0], 0, n5 * 20, 5, 5, 0, n, n2, 0);
        painter2.drawRegion(HudRenderer.buttonOrnaments[0], 0, n5 * 20 + 5, 5, 5, 0, n + n6, n2, 24);
        painter2.drawRegion(HudRenderer.buttonOrnaments[0], 0, n5 * 20 + 10, 5, 5, 0, n, n2 + n7, 36);
        painter2.drawRegion(HudRenderer.buttonOrnaments[0], 0, n5 * 20 + 15, 5, 5, 0, n + n6, n2 + n7, 40);
        painter2.setColor(HudRenderer.imgButtonColors[n5][3]);
        painter2.fillRect(n + 3, n2 + n7 / 2, n6 - 6, n7 / 2 - 4);
        painter2.fillRect(n + 4, n2 + n7 - 4, n6 - 8, 1);
        painter2.drawRegion(HudRenderer.buttonOrnaments[1], 0, n5 * 12, 15, 6, 0, n + 3, n2 + 3, 0);
        painter2.drawRegion(HudRenderer.buttonOrnaments[1], 0, n5 * 12 + 6, 15, 6, 0, n + n6 - 3, n2 + n7 - 3, 40);
        painter2.setColor(HudRenderer.imgButtonColors[n5][4]);
        painter2.fillRect(n + 3, n2, n6 - 6, 1);
        painter2.fillRect(n + 3, n2 + n7 - 1, n6 - 6, 1);
        painter2.fillRect(n, n2 + 3, 1, n7 - 6);
        painter2.fillRect(n + n6 - 1, n2 + 3, 1, n7 - 6);
        painter2.setColor(HudRenderer.imgButtonColors[n5][0]);
        painter2.fillRect(n + 3, n2 + 1, n6 - 6, 1);
        painter2.fillRect(n + 1, n2 + 3, 1, n7 - 6);
        painter2.setColor(HudRenderer.imgButtonColors[n5][1]);
        painter2.fillRect(n + 3, n2 + n7 - 2, n6 - 6, 1);
        painter2.fillRect(n + n6 - 2, n2 + 3, 1, n7 - 6);
    }

    public static void drawBigPanel(final Painter2 painter2, final int n, final int n2, final int n3, final int n4, final int n5) {
        if (HudRenderer.panelFrameImages == null) {
            drawTitledPanel(painter2, n + 16, n2 + 16, n3 - 32, n4 - 32, n5);
            return;
        }
        int n6 = 0;
        int n7 = 36;
        int n8 = 72;
        if (n5 == 1) {
            n6 = 22;
            n7 = 32;
            n8 = 68;
        }
        else if (n5 == 2) {
            n6 = 19;
            n7 = 32;
            n8 = 68;
        }
        final int n9 = n;
        final int n10 = n2;
        final int n11 = n4;
        final int n12 = n3;
        painter2.drawImage(HudRenderer.panelFrameImages[n6 + 0], n9, n10, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[n6 + 2], n9 + n12 - 36, n10, 0);
        final int n13 = (n12 - 73) / n7 + 1;
        for (int i = 0; i <= n13; ++i) {
            if (i == n13) {
                painter2.drawImage(HudRenderer.panelFrameImages[n6 + 1], n9 + n12 - n8, n10, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[n6 + 1], n9 + n7 + i * n7, n10, 0);
            }
        }
        final int n14 = (n12 - 73) / 36 + 1;
        for (int j = 0; j < n14; ++j) {
            if (j == n14 - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[7], n9 + n12 - 72, n10 + n11 - 38, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[7], n9 + 36 + j * 36, n10 + n11 - 38, 0);
            }
        }
        final int n15 = (n11 - 36 - 39) / 38 + 1;
        for (int k = 0; k < n15; ++k) {
            if (k == n15 - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[3], n9 + 4, n10 + n11 - 76, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[5], n9 + n12 - 4 - 36, n10 + n11 - 76, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[3], n9 + 4, n10 + 36 + k * 38, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[5], n9 + n12 - 4 - 36, n10 + 36 + k * 38, 0);
            }
        }
        painter2.drawImage(HudRenderer.panelFrameImages[4], n9 + 4, n10 + n11 - 38, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[6], n9 + n12 - 36 - 4, n10 + n11 - 38, 0);
        final int n16 = n + 12;
        int n17 = n2 + 22;
        if (n5 == 2) {
            n17 = n2 + 26;
        }
        final int n18 = n4 - 30;
        final int n19 = n3 - 24;
        painter2.drawImage(HudRenderer.panelFrameImages[8], n16, n17, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[10], n16 + n19 - 36, n17, 0);
        final int n20 = (n19 - 73) / 36 + 1;
        for (int l = 0; l < n20; ++l) {
            if (l == n20 - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[9], n16 + n19 - 72, n17, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[15], n16 + n19 - 72, n17 + n18 - 36, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[9], n16 + 36 + l * 36, n17, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[15], n16 + 36 + l * 36, n17 + n18 - 36, 0);
            }
        }
        final int n21 = (n18 - 36 - 37) / 36 + 1;
        for (int m = 0; m < n21; ++m) {
            if (m == n21 - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[11], n16, n17 + n18 - 72, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[13], n16 + n19 - 36, n17 + n18 - 72, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[11], n16, n17 + 36 + m * 36, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[13], n16 + n19 - 36, n17 + 36 + m * 36, 0);
            }
        }
        painter2.drawImage(HudRenderer.panelFrameImages[12], n16, n17 + n18 - 36, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[14], n16 + n19 - 36, n17 + n18 - 36, 0);
        painter2.setColor(-530490);
        painter2.fillRect(n16 + 35, n17 + 35, n19 - 70, n18 - 70);
        if (n5 == 0) {
            painter2.drawImage(HudRenderer.panelFrameImages[16], n + n3 / 2 - 84, n2 - 24, 0);
            painter2.drawImage(HudRenderer.panelFrameImages[18], n + n3 / 2 + 84 - 24, n2 - 24, 0);
            for (int n22 = 0; n22 < 5; ++n22) {
                painter2.drawImage(HudRenderer.panelFrameImages[17], n + n3 / 2 - 84 + 24 + n22 * 24, n2 - 24, 0);
            }
        }
    }

    public static void drawBlueDialog(final Painter2 painter2, int n, int n2, int n3, final int n4) {
        if (Game.compact) {
            drawFlatBox(painter2, n, n2, n3, n4, 1);
            return;
        }
        if (HudRenderer.blueFrameImages == null && !Game.compact) {
            HudRenderer.blueFrameImages = new ResourceLoader[9];
            for (int i = 0; i < HudRenderer.blueFrameImages.length; ++i) {
                HudRenderer.blueFrameImages[i] = ResourceLoader.load("/interface/bgb" + i + ".png");
            }
        }
        final int n5 = 0;
        final int n6 = 0;
        final int n7 = 0;
        final int n8 = 0;
        n -= n5;
        n2 -= n6;
        n3 += n5 + n7 & '\uffff';
        final int n9 = n4 + (n6 + n8 & '\uffff');
        painter2.drawImage(HudRenderer.blueFrameImages[0], n, n2, 0);
        painter2.drawImage(HudRenderer.blueFrameImages[2], n + n3 - 36, n2, 0);
        final int n10 = (n3 - 73) / 36 + 1;
        for (int j = 0; j < n10; ++j) {
            if (j == n10 - 1) {
                painter2.drawImage(HudRenderer.blueFrameImages[1], n + n3 - 72, n2, 0);
                painter2.drawImage(HudRenderer.blueFrameImages[7], n + n3 - 72, n2 + n9 - 36, 0);
            }
            else {
                painter2.drawImage(HudRenderer.blueFrameImages[1], n + 36 + j * 36, n2, 0);
                painter2.drawImage(HudRenderer.blueFrameImages[7], n + 36 + j * 36, n2 + n9 - 36, 0);
            }
        }
        final int n11 = (n9 - 36 - 37) / 36 + 1;
        for (int k = 0; k < n11; ++k) {
            if (k == n11 - 1) {
                painter2.drawImage(HudRenderer.blueFrameImages[3], n, n2 + n9 - 72, 0);
                painter2.drawImage(HudRenderer.blueFrameImages[5], n + n3 - 36, n2 + n9 - 72, 0);
            }
            else {
                painter2.drawImage(HudRenderer.blueFrameImages[3], n, n2 + 36 + k * 36, 0);
                painter2.drawImage(HudRenderer.blueFrameImages[5], n + n3 - 36, n2 + 36 + k * 36, 0);
            }
        }
        painter2.drawImage(HudRenderer.blueFrameImages[4], n, n2 + n9 - 36, 0);
        painter2.drawImage(HudRenderer.blueFrameImages[6], n + n3 - 36, n2 + n9 - 36, 0);
        painter2.setColor(-1384243);
        painter2.fillRect(n + 35, n2 + 35, n3 - 70, n9 - 70);
    }

    public static void drawPaperDialog(final Painter2 painter2, int n, int n2, int n3, final int n4) {
        if (Game.compact) {
            drawFlatBox(painter2, n, n2, n3, n4, 1);
            return;
        }
        if (HudRenderer.altFrameImages == null && !Game.compact) {
            HudRenderer.altFrameImages = new ResourceLoader[9];
            for (int i = 0; i < HudRenderer.altFrameImages.length; ++i) {
                HudRenderer.altFrameImages[i] = ResourceLoader.load("/interface/bgc" + i + ".png");
            }
        }
        final int n5 = 0;
        final int n6 = 0;
        final int n7 = 0;
        final int n8 = 0;
        n -= n5;
        n2 -= n6;
        n3 += n5 + n7 & '\uffff';
        final int n9 = n4 + (n6 + n8 & '\uffff');
        painter2.drawImage(HudRenderer.altFrameImages[0], n, n2, 0);
        painter2.drawImage(HudRenderer.altFrameImages[2], n + n3 - 46, n2, 0);
        final int n10 = (n3 - 93) / 46 + 1;
        for (int j = 0; j < n10; ++j) {
            if (j == n10 - 1) {
                painter2.drawImage(HudRenderer.altFrameImages[1], n + n3 - 92, n2, 0);
                painter2.drawImage(HudRenderer.altFrameImages[7], n + n3 - 92, n2 + n9 - 46, 0);
            }
            else {
                painter2.drawImage(HudRenderer.altFrameImages[1], n + 46 + j * 46, n2, 0);
                painter2.drawImage(HudRenderer.altFrameImages[7], n + 46 + j * 46, n2 + n9 - 46, 0);
            }
        }
        final int n11 = (n9 - 46 - 47) / 46 + 1;
        for (int k = 0; k < n11; ++k) {
            if (k == n11 - 1) {
                painter2.drawImage(HudRenderer.altFrameImages[3], n, n2 + n9 - 92, 0);
                painter2.drawImage(HudRenderer.altFrameImages[5], n + n3 - 46, n2 + n9 - 92, 0);
            }
            else {
                painter2.drawImage(HudRenderer.altFrameImages[3], n, n2 + 46 + k * 46, 0);
                painter2.drawImage(HudRenderer.altFrameImages[5], n + n3 - 46, n2 + 46 + k * 46, 0);
            }
        }
        painter2.drawImage(HudRenderer.altFrameImages[4], n, n2 + n9 - 46, 0);
        painter2.drawImage(HudRenderer.altFrameImages[6], n + n3 - 46, n2 + n9 - 46, 0);
        painter2.setColor(-67617);
        painter2.fillRect(n + 45, n2 + 45, n3 - 90, n9 - 90);
    }

    public static void drawLargeDialog(final Painter2 painter2, final int n, final int n2, final int n3, final int n4) {
        if (HudRenderer.panelFrameImages == null) {
            drawTitledPanel(painter2, n + 16, n2 + 16, n3 - 32, n4 - 32, 2);
            return;
        }
        final int n5 = n;
        final int n6 = n2;
        final int n7 = n4;
        final int n8 = n3;
        painter2.setColor(-1926578);
        painter2.fillRect(n5 + 36, n6 + 36, n8 - 72, n7 - 72);
        painter2.drawImage(HudRenderer.panelFrameImages[19], n5, n6, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[21], n5 + n8 - 36, n6, 0);
        final int n9 = (n8 - 73) / 32 + 1;
        for (int i = 0; i <= n9; ++i) {
            if (i == n9) {
                painter2.drawImage(HudRenderer.panelFrameImages[20], n5 + n8 - 68, n6, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[20], n5 + 32 + (i << 5), n6, 0);
            }
        }
        final int n10 = (n8 - 73) / 36 + 1;
        for (int j = 0; j < n10; ++j) {
            if (j == n10 - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[7], n5 + n8 - 72, n6 + n7 - 38, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[7], n5 + 36 + j * 36, n6 + n7 - 38, 0);
            }
        }
        final int n11 = (n7 - 36 - 39) / 38 + 1;
        for (int k = 0; k < n11; ++k) {
            if (k == n11 - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[3], n5 + 4, n6 + n7 - 76, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[5], n5 + n8 - 4 - 36, n6 + n7 - 76, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[25], n5 + n8 - 72 - 4 - 36, n6 + n7 - 76, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[25], n5 + n8 - 36 - 4 - 36, n6 + n7 - 76, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[3], n5 + 4, n6 + 36 + k * 38, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[5], n5 + n8 - 4 - 36, n6 + 36 + k * 38, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[25], n5 + n8 - 72 - 4 - 36, n6 + 36 + k * 38, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[25], n5 + n8 - 36 - 4 - 36, n6 + 36 + k * 38, 0);
            }
        }
        painter2.drawImage(HudRenderer.panelFrameImages[4], n5 + 4, n6 + n7 - 38, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[6], n5 + n8 - 36 - 4, n6 + n7 - 38, 0);
    }

    private static void drawTitledPanel(final Painter2 painter2, int n, int n2, int n3, int n4, final int n5) {
        if (n5 == 0) {
            drawFlatBox(painter2, n + n3 / 2 - 84, n2 - 5 - 16, 168, 22, 1);
            n += 10;
            n3 -= 20;
            n2 += 14;
            n4 -= 18;
        }
        drawFlatBox(painter2, n, n2, n3, n4, n5);
    }

    public static void drawTabbedPanel(final Painter2 painter2, final int n, final int n2, final int n3, final int n4, final int n5) {
        final int n6 = 0;
        int n7 = n3;
        if (HudRenderer.dialogFrameImages == null) {
            n7 = n6;
        }
        if (n5 == 0) {
            drawSidePanel(painter2, n - 14, n2 - 6, n3, n4, 0);
            drawSidePanel(painter2, n - 8, n2 - 3, n3, n4, 0);
        }
        else if (n5 == 1) {
            drawSidePanel(painter2, n + n7 + 14, n2 + 6, n3, n4, 1);
            drawSidePanel(painter2, n + n7 + 8, n2 + 3, n3, n4, 1);
        }
        else if (n5 == 2) {
            drawSidePanel(painter2, n - 8, n2 - 3, n3, n4, 0);
            drawSidePanel(painter2, n + n7 + 8, n2 + 3, n3, n4, 1);
        }
        if (HudRenderer.dialogFrameImages == null) {
            drawTitledPanel(painter2, n, n2, n3, n4, 5);
            drawOutlinedText(painter2, Strings.panelTitle, n + n3 / 2, n2 + Game.barHeight / 4, 2, 0, 7);
            painter2.setColor(-7246254);
            painter2.fillRect(n + 16, n2 + 24, n3 - 32, 62);
            painter2.fillRect(n + 16, n2 + 98, n3 - 32, 20);
            painter2.drawImage(HudRenderer.iconTooltipRight, n + 20, n2 + 130, 3);
            return;
        }
        final int n8 = 40;
        final int n9 = 0;
        final int n10 = 0;
        final int n11 = 0;
        final int n12 = n - n9;
        final int n13 = n2 - n10;
        final int n14 = n3 + (n9 + n11 & '\uffff');
        final int n15 = n4 + (n10 + 0 & '\uffff');
        painter2.setColor(-2374497);
        painter2.fillRect(n12 + 10, n13 + 10, n14 - 20, n15 - 20);
        painter2.drawImage(HudRenderer.dialogFrameImages[0], n12, n13, 0);
        painter2.drawImage(HudRenderer.dialogFrameImages[2], n12 + n14 - 15, n13, 0);
        final int n16 = (n14 - 30) / 38;
        for (int i = 0; i <= n16; ++i) {
            if (i == n16) {
                painter2.drawImage(HudRenderer.dialogFrameImages[1], n12 + n14 - 53, n13, 0);
                painter2.drawImage(HudRenderer.dialogFrameImages[7], n12 + n14 - 53, n13 + n15 - 15, 0);
            }
            else {
                painter2.drawImage(HudRenderer.dialogFrameImages[1], n12 + 15 + i * 38, n13, 0);
                painter2.drawImage(HudRenderer.dialogFrameImages[7], n12 + 15 + i * 38, n13 + n15 - 15, 0);
            }
        }
        final int n17 = (n15 - 30) / n8;
        for (int j = 0; j <= n17; ++j) {
            if (j == n17) {
                painter2.drawImage(HudRenderer.dialogFrameImages[3], n12, n13 + n15 - 55, 0);
                painter2.drawImage(HudRenderer.dialogFrameImages[5], n12 + n14 - 15, n13 + n15 - 55, 0);
            }
            else {
                painter2.drawImage(HudRenderer.dialogFrameImages[3], n12, n13 + 15 + j * n8, 0);
                painter2.drawImage(HudRenderer.dialogFrameImages[5], n12 + n14 - 15, n13 + 15 + j * n8, 0);
            }
        }
        painter2.drawImage(HudRenderer.dialogFrameImages[4], n12, n13 + n15 - 15, 0);
        painter2.drawImage(HudRenderer.dialogFrameImages[6], n12 + n14 - 15, n13 + n15 - 15, 0);
        painter2.drawImage(HudRenderer.dialogFrameImages[12], n12 + n3 / 2, n13 + 12, 3);
        painter2.setColor(-3757444);
        painter2.fillRect(n12 + 15, n13 + 22, n3 - 30, 66);
        painter2.fillRect(n12 + 15, n13 + 100, n3 - 32, 16);
        painter2.setColor(-5995930);
        painter2.fillRect(n12 + 16, n13 + 23, n3 - 30, 64);
        painter2.fillRect(n12 + 16, n13 + 101, n3 - 32, 14);
        painter2.drawImage(HudRenderer.dialogFrameImages[13], n12 + n3 / 2, n13 + 94, 3);
        painter2.drawImage(HudRenderer.dialogFrameImages[14], n12 + 23, n13 + 130, 3);
        painter2.drawImage(HudRenderer.dialogFrameImages[16], n12 + 7, n13 + 93, 0);
        painter2.drawRegion(HudRenderer.dialogFrameImages[16], 0, 0, 6, 46, 2, n12 + n3 - 13, n13 + 93, 0);
        painter2.drawImage(HudRenderer.dialogFrameImages[15], n12 + 102, n13 + 145, 3);
        painter2.drawImage(HudRenderer.dialogFrameImages[17], n12 + 48, n13 + 144, 3);
    }

    private static void drawSidePanel(final Painter2 painter2, final int n, final int n2, final int n3, final int n4, final int n5) {
        if (Game.compact) {
            drawTitledPanel(painter2, n, n2, n3, 154, 5);
            return;
        }
        if (HudRenderer.dialogFrameImages == null) {
            return;
        }
        int n6 = n;
        final int n7 = n2;
        final int n8 = n3;
        if (n5 == 0) {
            painter2.drawImage(HudRenderer.dialogFrameImages[0], n6, n7, 0);
            painter2.drawImage(HudRenderer.dialogFrameImages[4], n6, n7 + 154 - 15, 0);
            painter2.drawImage(HudRenderer.dialogFrameImages[2], n6 + n3 - 15, n7, 0);
        }
        else {
            n6 = n - 15;
            painter2.drawImage(HudRenderer.dialogFrameImages[2], n6, n7, 0);
            painter2.drawImage(HudRenderer.dialogFrameImages[6], n6, n7 + 154 - 15, 0);
            painter2.drawImage(HudRenderer.dialogFrameImages[4], n6 - n3 + 15, n7 + 154 - 15, 0);
        }
        final int n9 = (n8 - 30) / 38;
        for (int i = 0; i <= n9; ++i) {
            if (n5 == 0) {
                if (i == n9) {
                    painter2.drawImage(HudRenderer.dialogFrameImages[1], n6 + n8 - 53, n7, 0);
                }
                else {
                    painter2.drawImage(HudRenderer.dialogFrameImages[1], n6 + 15 + i * 38, n7, 0);
                }
            }
            else if (i == n9) {
                painter2.drawImage(HudRenderer.dialogFrameImages[7], n6 - n8 + 30, n7 + 154 - 15, 0);
            }
            else {
                painter2.drawImage(HudRenderer.dialogFrameImages[7], n6 - 38 - i * 38, n7 + 154 - 15, 0);
            }
        }
        for (int j = 0; j <= 3; ++j) {
            if (j == 3) {
                if (n5 == 0) {
                    painter2.drawImage(HudRenderer.dialogFrameImages[3], n6, n7 + 154 - 55, 0);
                }
                else {
                    painter2.drawImage(HudRenderer.dialogFrameImages[5], n6, n7 + 154 - 55, 0);
                }
            }
            else if (n5 == 0) {
                painter2.drawImage(HudRenderer.dialogFrameImages[3], n6, n7 + 15 + j * 40, 0);
            }
            else {
                painter2.drawImage(HudRenderer.dialogFrameImages[5], n6, n7 + 15 + j * 40, 0);
            }
        }
    }

    private static void drawFlatBox(final Painter2 painter2, final int n, final int n2, final int n3, final int n4, final int n5) {
        painter2.setColor(-330796);
        painter2.fillRect(n, n2, n3, n4);
        painter2.setColor(HudRenderer.borderColors[n5]);
        painter2.fillRect(n + 1, n2 + 1, n3 - 2, n4 - 2);
    }

    public static void drawShadowText(final Painter2 painter2, final String s, int n, final int n2, final int b) {
        Font.shadow.drawString(painter2, s, n + 1, n2 + 1, b);
        Font.plain.drawString(painter2, s, n, n2, b);
    }

    public static void drawStyledText(final Painter2 painter2, final String s, int n, final int n2, final int n3, byte b) {
        Font.shadow.drawString(painter2, s, n + 1, n2 + 1, n3);
        fontForIndex(b).drawString(painter2, s, n, n2, n3);
    }

    public static void drawStyledTextAlt(final Painter2 painter2, final String s, int n, final int n2, final int n3, byte b) {
        Font.small.drawString(painter2, s, n + 1, n2 + 1, n3);
        fontForStyle(b).drawString(painter2, s, n, n2, n3);
    }

    public static void drawStyledTextPair(final Painter2 painter2, final String s, final int n, final int n2, final int n3, final byte b, final byte b2) {
        final int n4 = n2;
        final int n5 = n;
        final int n6 = n4;
        final int n7 = n3;
        fontForIndex(b).drawString(painter2, s, n5 + 1, n6 + 1, n7);
        fontForIndex(b2).drawString(painter2, s, n5, n6, n7);
    }

    public void drawBlank(final Painter2 painter2, final int n, final int n2, final int n3, final int n4) {
        painter2.setColor(-2458);
        painter2.fillRect(n, n2, n3, n4);
    }

    public static Font fontForStyle(final int n) {
        switch (n) {
            case 0: {
                return Font.bold;
            }
            case 1: {
                return Font.italic;
            }
            case 2: {
                return Font.title;
            }
            case 3: {
                return Font.large;
            }
            case 4: {
                return Font.wide;
            }
            case 5: {
                return Font.narrow;
            }
            case 6: {
                return Font.caps;
            }
            case 7: {
                return Font.small;
            }
            default: {
                return Font.bold;
            }
        }
    }

    public static Font fontForIndex(final int n) {
        switch (n) {
            case 1: {
                return Font.alt1;
            }
            case 2: {
                return Font.alt2;
            }
            case 3: {
                return Font.alt3;
            }
            case 4: {
                return Font.alt4;
            }
            case 5: {
                return Font.alt5;
            }
            case 6: {
                return Font.alt6;
            }
            default: {
                return Font.plain;
            }
            case 7: {
                return Font.shadow;
            }
            case 8: {
                return Font.alt7;
            }
        }
    }

    public final void drawPanelFrame(final Painter2 painter2, final int n, final int n2, final int n3, int n4, final int n5) {
        if (Game.compact) {
            drawFramedBox(painter2, n + 4, n2 + 4, n3 - 8, n4 - 8, (byte)1, 3);
            return;
        }
        int n6 = -464704;
        final ResourceLoader[] images;
        if (n5 == HudRenderer.STYLE_PAPER) {
            if (HudRenderer.paperImages == null) {
                loadInterfaceImages();
                return;
            }
            images = HudRenderer.paperImages;
            n6 = -6767646;
        }
        else {
            images = HudRenderer.frameImages;
        }
        if (n4 % 2 == 0) {
            ++n4;
        }
        painter2.setColor(n6);
        painter2.fillRect(n, n2 + 5, n3, n4 - 10);
        int n7 = 15;
        int n8;
        if ((n8 = n3 / 2 - 15) < 0) {
            n8 = 0;
        }
        for (int n9 = 0; n9 <= n8; n9 += 30) {
            painter2.drawImage(images[5], n + n3 / 2 + n9 - 15, n2 + 3, 0);
            painter2.drawImage(images[6], n + n3 / 2 + n9 - 15, n2 + n4 - 1 - 8, 0);
            if (n9 != 0) {
                painter2.drawImage(images[5], n + n3 / 2 - n9 - 15, n2 + 3, 0);
                painter2.drawImage(images[6], n + n3 / 2 - n9 - 15, n2 + n4 - 1 - 8, 0);
            }
            n7 = n9 + 15;
        }
        final int n10;
        if ((n10 = (n3 / 2 - 15) % 30) != 0 && n10 > 0) {
            painter2.drawRegion(images[5], 0, 0, n10, 8, 0, n + n3 / 2 + n7, n2 + 3, 0);
            painter2.drawRegion(images[6], 0, 0, n10, 8, 0, n + n3 / 2 + n7, n2 + n4 - 1 - 8, 0);
            painter2.drawRegion(images[5], 0, 0, n10, 8, 0, n + n3 / 2 - n7 - n10, n2 + 3, 0);
            painter2.drawRegion(images[6], 0, 0, n10, 8, 0, n + n3 / 2 - n7 - n10, n2 + n4 - 1 - 8, 0);
        }
        if (n3 >= 20) {
            for (int n9 = 0; n9 < n4 - 38; n9 += 10) {
                painter2.drawRegion(images[7], 0, 0, 8, 10, 2, n + n3, n2 + 19 + n9, 24);
            }
            painter2.drawRegion(images[3], 0, 0, 8, 16, 2, n + n3, n2 + 3, 24);
            painter2.drawRegion(images[4], 0, 0, 8, 17, 2, n + n3, n2 + n4 - 2 - 16, 24);
        }
        if (n3 >= 20) {
            for (int n9 = 0; n9 < n4 - 37; n9 += 10) {
                painter2.drawImage(images[7], n, n2 + 19 + n9, 0);
            }
            painter2.drawImage(images[3], n, n2 + 3, 0);
            painter2.drawImage(images[4], n, n2 + n4 - 2 - 16, 0);
        }
        for (int n9 = 0; n9 < n4 - 37; n9 += 10) {
            painter2.drawRegion(images[1], 0, 0, 14, 10, 2, n + n3 + 14, n2 + 19 + n9, 24);
        }
        painter2.drawRegion(images[0], 0, 0, 14, 19, 2, n + n3 + 14, n2, 24);
        painter2.drawRegion(images[2], 0, 0, 14, 19, 2, n + n3 + 14, n2 + n4 - 19, 24);
        for (int n9 = 0; n9 < n4 - 38; n9 += 10) {
            painter2.drawImage(images[1], n - 14, n2 + 19 + n9, 0);
        }
        painter2.drawImage(images[0], n - 14, n2, 0);
        painter2.drawImage(images[2], n - 14, n2 + n4 - 19, 0);
    }

    public static void loadInterfaceImages() {
        HudRenderer.paperImages = new ResourceLoader[8];
        for (int i = 0; i < HudRenderer.paperImages.length; ++i) {
            HudRenderer.paperImages[i] = ResourceLoader.load("/interface/papern" + i + ".png");
        }
        HudRenderer.lawImages = new ResourceLoader[8];
        for (int j = 0; j < HudRenderer.lawImages.length; ++j) {
            HudRenderer.lawImages[j] = ResourceLoader.load("/interface/law" + j + ".png");
        }
    }

    public final void drawScrollFrame(final Painter2 painter2, final int n, final int n2, int n3, final int n4, final int n5) {
        if (HudRenderer.bannerFrameImages == null) {
            this.drawPanelFrame(painter2, n, n2 - 4, n3, n4 + 4, 0);
            return;
        }
        if (n3 % 2 == 0) {
            ++n3;
        }
        for (int n6 = 0; n6 < n3 - 38; n6 += 10) {
            painter2.drawRegion(HudRenderer.bannerFrameImages[1], 0, 0, 10, 14, 0, n - 2 + 19 + n6, n2 + 9, 36);
        }
        painter2.drawRegion(HudRenderer.bannerFrameImages[2], 0, 0, 19, 14, 0, n - 1, n2 + 9, 36);
        painter2.drawRegion(HudRenderer.bannerFrameImages[2], 0, 0, 19, 14, 2, n - 2 + n3 - 19, n2 + 9, 36);
        painter2.setColor(-464704);
        painter2.fillRect(n + 5, n2, n3 - 10, n4);
        int n7 = 15;
        int n8;
        if ((n8 = n4 / 2 - 15) < 0) {
            n8 = 0;
        }
        for (int n6 = 0; n6 <= n8; n6 += 30) {
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, 30, 0, n + 3, n2 + n4 / 2 + n6 - 15, 0);
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, 30, 2, n + n3 - 1 - 8, n2 + n4 / 2 + n6 - 15, 0);
            if (n6 != 0) {
                painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, 30, 0, n + 3, n2 + n4 / 2 - n6 - 15, 0);
                painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, 30, 2, n + n3 - 1 - 8, n2 + n4 / 2 - n6 - 15, 0);
            }
            n7 = n6 + 15;
        }
        final int n10;
        if ((n10 = (n4 / 2 - 15) % 30) != 0 && n10 > 0) {
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, n10, 0, n + 3, n2 + n4 / 2 + n7, 0);
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, n10, 2, n + n3 - 1 - 8, n2 + n4 / 2 + n7, 0);
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, n10, 0, n + 3, n2 + n4 / 2 - n7 - n10, 0);
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, n10, 2, n + n3 - 1 - 8, n2 + n4 / 2 - n7 - n10, 0);
        }
        if (n4 >= 20) {
            for (int n6 = 0; n6 < n3 - 38; n6 += 10) {
                painter2.drawRegion(HudRenderer.bannerFrameImages[7], 0, 0, 10, 8, 0, n + 19 + n6, n2, 0);
            }
            painter2.drawRegion(HudRenderer.bannerFrameImages[4], 0, 0, 17, 8, 0, n + 3, n2, 0);
            painter2.drawRegion(HudRenderer.bannerFrameImages[4], 0, 0, 17, 8, 2, n + n3 - 2 - 16, n2, 0);
        }
        if (n4 >= 20) {
            for (int n6 = 0; n6 < n3 - 38; n6 += 10) {
                painter2.drawRegion(HudRenderer.bannerFrameImages[7], 0, 0, 10, 8, 1, n + 19 + n6, n2 + n4, 36);
            }
            painter2.drawRegion(HudRenderer.bannerFrameImages[4], 0, 0, 17, 8, 1, n + 3, n2 + n4, 36);
            painter2.drawRegion(HudRenderer.bannerFrameImages[4], 0, 0, 17, 8, 3, n + n3 - 2 - 16, n2 + n4, 36);
        }
        for (int n6 = 0; n6 < n3 - 38; n6 += 10) {
            painter2.drawRegion(HudRenderer.bannerFrameImages[1], 0, 0, 10, 14, 1, n + 2 + 19 + n6, n2 + n4, 0);
        }
        painter2.drawRegion(HudRenderer.bannerFrameImages[2], 0, 0, 19, 14, 1, n + 2, n2 + n4, 0);
        painter2.drawRegion(HudRenderer.bannerFrameImages[2], 0, 0, 19, 14, 3, n + 2 + n3 - 19, n2 + n4, 0);
    }

    public static String formatUnits(long n) {
        String string = "";
        final long n2 = n / 1000L + 1L;
        for (int i = 0; i < n2; ++i) {
            if (n < 1000L) {
                string = String.valueOf(n) + string;
                break;
            }
            final long n3;
            if ((n3 = n % 1000L) == 0L) {
                string = ".000" + string;
            }
            else if (n3 < 10L) {
                string = ".00" + n3 + string;
            }
            else if (n3 < 100L) {
                string = ".0" + n3 + string;
            }
            else {
                string = "." + n3 + string;
            }
            n /= 1000L;
        }
        return string;
    }

    public static String formatAbbreviated(final long n) {
        String s = null;
        if (n >= 1000000000L) {
            s = new StringBuffer(String.valueOf(n / 1000000000L)).append(",").append(n % 1000000000L / 100000000L).append("B").toString();
        }
        else if (n >= 1000000L) {
            s = new StringBuffer(String.valueOf(n / 1000000L)).append(",").append(n % 1000000L / 100000L).append("M").toString();
        }
        else {
            s = formatUnits(n);
        }
        return s;
    }

    public static void drawOutlinedText(final Painter2 painter2, final String s, int n, final int n2, final int n3, final int b, final int b2) {
        fontForIndex(b2).drawString(painter2, s, n - 1, n2 - 1, n3);
        fontForIndex(b2).drawString(painter2, s, n - 1, n2 + 1, n3);
        fontForIndex(b2).drawString(painter2, s, n + 1, n2 - 1, n3);
        fontForIndex(b2).drawString(painter2, s, n + 1, n2 + 1, n3);
        fontForIndex(b2).drawString(painter2, s, n - 1, n2, n3);
        fontForIndex(b2).drawString(painter2, s, n + 1, n2, n3);
        fontForIndex(b2).drawString(painter2, s, n, n2 - 1, n3);
        fontForIndex(b2).drawString(painter2, s, n, n2 + 1, n3);
        fontForIndex(b).drawString(painter2, s, n, n2, n3);
    }

    public static void drawTintedText(final Painter2 painter2, final String s, int n, final int n2, final int n3, final int b) {
        if (b == -1) {
            Font.shadow.drawString(painter2, s, n + 1, n2 + 1, 2);
        }
        else if (b >= 0) {
            fontForIndex(b).drawString(painter2, s, n - 1, n2 - 1, 2);
            fontForIndex(b).drawString(painter2, s, n - 1, n2 + 1, 2);
            fontForIndex(b).drawString(painter2, s, n + 1, n2 - 1, 2);
            fontForIndex(b).drawString(painter2, s, n + 1, n2 + 1, 2);
            fontForIndex(b).drawString(painter2, s, n - 1, n2, 2);
            fontForIndex(b).drawString(painter2, s, n + 1, n2, 2);
            fontForIndex(b).drawString(painter2, s, n, n2 - 1, 2);
            fontForIndex(b).drawString(painter2, s, n, n2 + 1, 2);
        }
        // cycles through the font colours over time
        final int n4 = HudRenderer.rawSpecData[Game.tick / 7 % HudRenderer.rawSpecData.length];
        fontForIndex(n4).drawString(painter2, s, n, n2, 2);
    }

    public static void drawOutlinedTextIndexed(final Painter2 painter2, final String s, final int n, final int n2, final int n3, final int n4) {
        Font.small.drawString(painter2, s, n - 1, n2, n3);
        Font.small.drawString(painter2, s, n + 1, n2, n3);
        Font.small.drawString(painter2, s, n, n2 - 1, n3);
        Font.small.drawString(painter2, s, n, n2 + 1, n3);
        fontForStyle(n4).drawString(painter2, s, n, n2, n3);
    }

    public static void drawItemLabel(final Painter2 painter2, final short n, final String s, final int n2, final int n3, final int n4, final int n5, final int n6) {
        int n7 = 0;
        final SpanInfo info;
        if ((info = Emblem.get(n)) != null && info.source != null) {
            final int width = ResourceLoader.widthOf(info.source.bitmap);
            final int stringWidth = Font.shadow.stringWidth(s);
            n7 = width / 2 + 1;
            painter2.drawImage(info.source, n2 - stringWidth / 2 - 2, n3 + 5, 3);
        }
        drawOutlinedText(painter2, s, n2 + n7, n3, 2, 3, 5);
    }

    public static Button placeControl(final Button button, final int n) {
        if (n == 1) {
            if (Game.wide) {
                button.setLayout(Game.buttonWidth - 3 + 5, Screen2.screenHeight - Button.defaultHeight / 2 + 2, null, button.label);
            }
            else {
                button.setLayout(Game.buttonWidth - 3, Screen2.screenHeight - Button.defaultHeight / 2 + 2, null, button.label);
            }
        }
        else if (n == 2) {
            if (Game.wide) {
                button.setLayout(Screen2.screenWidth - Game.buttonWidth + 3 - 5, Screen2.screenHeight - Button.defaultHeight / 2 + 2, null, button.label);
            }
            else {
                button.setLayout(Screen2.screenWidth - Game.buttonWidth + 3, Screen2.screenHeight - Button.defaultHeight / 2 + 2, null, button.label);
            }
        }
        else if (n == 0) {
            button.setLayout(Screen2.halfWidth, Screen2.screenHeight - Button.defaultHeight / 2 + 2, null, button.label);
        }
        return button;
    }

    public static void drawTiledBackground(final Painter2 painter2, final int n, final int n2, final int n3, final int n4) {
        painter2.translate(n, n2);
        final int n5 = n3 - 30;
        final int n6 = n4 - 30;
        int n7 = 0;
        for (int i = 30; i < n6; i += 30) {
            for (int j = 30; j < n5; j += 30) {
                painter2.drawImage(HudRenderer.tileImages[n7], j, i, 0);
                ++n7;
                if (n7 >= HudRenderer.tileImages.length) {
                    n7 = 0;
                }
            }
        }
        int n8 = 0;
        int n9 = 30;
        while (n9 < n5) {
            painter2.drawImage(HudRenderer.bottomEdgeImages[n8], n9, n6, 0);
            painter2.drawImage(HudRenderer.bottomBarImages[n8], n9, 0, 0);
            n9 += ResourceLoader.widthOf(HudRenderer.bottomBarImages[n8].bitmap);
            if (++n8 >= HudRenderer.bottomBarImages.length) {
                n8 = 0;
            }
        }
        int n10 = 0;
        int n11 = 30;
        while (n11 < n6) {
            painter2.drawImage(HudRenderer.leftEdgeImages[n10], 0, n11, 0);
            painter2.drawImage(HudRenderer.rightEdgeImages[n10], n5, n11, 0);
            n11 += ResourceLoader.heightOf(HudRenderer.leftEdgeImages[n10].bitmap);
            if (++n10 >= HudRenderer.leftEdgeImages.length) {
                n10 = 0;
            }
        }
        painter2.drawImage(HudRenderer.cornerImages[3], n5, n6, 0);
        painter2.drawImage(HudRenderer.cornerImages[2], 0, n6, 0);
        painter2.drawImage(HudRenderer.cornerImages[1], n5, 0, 0);
        painter2.drawImage(HudRenderer.cornerImages[0], 0, 0, 0);
        painter2.translate(-n, -n2);
    }

    public static void drawCornerBox(final Painter2 painter2, final int n, final int n2, final int n3, final int n4) {
        painter2.drawImage(HudRenderer.boxCornerImages[0], n, n2, 0);
        painter2.drawImage(HudRenderer.boxCornerImages[1], n + n3 - 10, n2, 0);
        painter2.drawImage(HudRenderer.boxCornerImages[2], n, n2 + n4 - 10, 0);
        painter2.drawImage(HudRenderer.boxCornerImages[3], n + n3 - 10, n2 + n4 - 10, 0);
        painter2.setColor(-2573687);
        painter2.fillRect(n + 10, n2, n3 - 20, n4);
        painter2.fillRect(n, n2 + 10, n3, n4 - 20);
    }

    static {
        HudRenderer.buttonColorPairs = new int[][] { { -479136, -2586584 }, { -2582464, -4167672 }, { -6058120, -8690870 }, { -5271191, -9811158 }, { -7967666, -9811158 }, { -805042, -1933560 }, { -10794443, -12045539 } };
        HudRenderer.imgButtonColors = new int[][] { { -10598349, -12306904, -7900837, -9346480, -330796 }, { -7312567, -10203849, -3887989, -5466503, -330796 }, { -6458293, -9744329, -3032423, -4545404, -330796 } };
        HudRenderer.borderColors = new int[] { -2701394, -6517641, -9411756, -7832985, -11844807, -3625596 };
        HudRenderer.panelColors = new int[] { -12052464, -477112, -6778760, -2043720, -2573687 };
        HudRenderer.STYLE_PLAIN = 0;
        HudRenderer.STYLE_PAPER = 1;
        final int[] rawSpecData = new int[7];
        rawSpecData[0] = 6;
        rawSpecData[1] = 3;
        rawSpecData[2] = 5;
        rawSpecData[3] = 1;
        rawSpecData[4] = 4;
        rawSpecData[6] = 2;
        HudRenderer.rawSpecData = rawSpecData;
    }
}
