/*
 * Draws the game's heads-up display chrome: the bottom soft-key buttons, framed panels and dialogs
 * built from tiled edge images, colour-filled button boxes, and text with shadows or outlines,
 * plus two number-formatting helpers. Each instance holds up to six optional Button references.
 * The render methods place the left, right and centre buttons along the bottom bar, the key
 * handlers map key codes to activate() calls, and updateControls hit-tests the pointer in touch
 * mode. The static side keeps shared image arrays, sprite sheets and colour tables. The colour
 * tables are filled in the static initialiser, and the blue, alt and paper frame arrays are loaded
 * lazily by this class. Most panel painters fall back to plain rectangle drawing when Game.compact
 * is set or their image array is still null.
 */
package unnamed;

/**
 * Instance state is only the six button slots. A null slot means "no button there", and every
 * drawing and input method skips it.
 */
public class HudRenderer {
    /**
     * The left, right and centre buttons are the only ones drawn and touch-tested here. Keys 12, 5
     * and 13 select them in activateSideButton.
     */
    public Button leftControl;
    public Button rightControl;
    public Button centerControl;
    /**
     * The secondary and top buttons are never painted by this class. They are reached only through
     * key handling in handleSideInput and handleAltInput.
     */
    public Button secondaryRightControl;
    public Button secondaryLeftControl;
    public Button topControl;
    /**
     * Public panel size values. The height matches the 154-pixel height that drawSidePanel
     * hard-codes.
     */
    public static int tabbedPanelWidth = 130;
    public static int tabbedPanelHeight = 154;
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
    /**
     * Background used by drawInfoBar for its short (36-pixel) form and by drawPanel. Regions are
     * cut from source x 0 or 2, up to 76 pixels wide.
     */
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
    /**
     * Frame pieces for the plain style of drawPanelFrame. Indices 0 to 7 are read as corners, edge
     * strips and the tiled top and bottom pieces.
     */
    public static ResourceLoader[] frameImages;
    /**
     * Slot 0 holds 5x5 corner ornaments stacked 20 pixels per colour row. Slot 1 holds 15x6
     * highlight pieces stacked 12 pixels per colour row. Both are indexed by drawImageButton's
     * colorIndex.
     */
    public static ResourceLoader[] buttonOrnaments;
    /**
     * Big-panel frame pieces. Indices 0 to 18 serve drawBigPanel style 0, 19 to 21 and 22 to 24
     * give the alternate top rows, and 25 is the extra column in drawLargeDialog. A null array
     * switches both methods to the flat fallback.
     */
    public static ResourceLoader[] panelFrameImages;
    /**
     * Scroll-frame pieces read by drawScrollFrame at indices 1, 2, 4, 6 and 7. When it is null,
     * that method falls back to drawPanelFrame.
     */
    public static ResourceLoader[] bannerFrameImages;
    /**
     * Tabbed-dialog pieces. Indices 0 to 7 form the frame, and 12 to 17 are decorations placed at
     * fixed offsets. A null array makes drawTabbedPanel draw flat boxes and makes drawSidePanel
     * draw nothing.
     */
    public static ResourceLoader[] dialogFrameImages;
    /**
     * Loaded on first use by drawBlueDialog as nine images from bgb0 to bgb8. The same 0 to 8
     * layout holds: corners in even slots 0, 2, 4 and 6, edges 1, 3, 5 and 7, and slot 8 unused.
     */
    public static ResourceLoader[] blueFrameImages;
    /**
     * Loaded on first use by drawPaperDialog from bgc0 to bgc8, using the same nine-slot layout as
     * the blue frame but with 46-pixel tiles.
     */
    public static ResourceLoader[] altFrameImages;
    public static ResourceLoader[] tabImages;
    public static ResourceLoader[] rewardWheelImages;
    public static ResourceLoader[] slotImages;
    /**
     * Pieces for the paper style of drawPanelFrame. Private, and only filled by
     * loadInterfaceImages, which drawPanelFrame calls when this is still null.
     */
    private static ResourceLoader[] paperImages;
    public static ResourceLoader[] lawImages;
    public static SpriteSheet cornerFrame;
    public static SpriteSheet tipFrame;
    public static SpriteSheet goldFrame;
    public static SpriteSheet silverFrame;
    /**
     * Corner sprites for drawFramedBox. Each colour row owns four consecutive frames, so frame
     * index = colorIndex * 4 + corner.
     */
    public static SpriteSheet bronzeFrame;
    /**
     * Frames 0 to 3 and 4 to 7 are the outer-halo corner sprites for drawFramedBox styles 1 and 3.
     */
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
    public static SpriteSheet levelUpFrame;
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
    /**
     * The tile arrays below feed drawTiledBackground and drawCornerBox. Each edge array is read
     * with the index of its partner array, bottom with bottomBar and right with left, so a partner
     * must be at least as long.
     */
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
    /**
     * Seven {fill, edge} colour pairs indexed by drawFramedBox's colorIndex. Index 0 fills the
     * body, and index 1 draws the top and left edge lines (and, for style 2, the bottom and right
     * ones too).
     */
    private static int[][] buttonColorPairs;
    /**
     * Three rows of five colours for the image buttons. By use: 0 is the light top and left edge,
     * 1 the dark bottom and right edge, 2 the upper fill, 3 the lower fill, and 4 the outer
     * border.
     */
    private static int[][] imgButtonColors;
    /**
     * Inner fill colours for drawFlatBox, indexed directly by the style value callers pass. Six
     * entries, so styles 0 to 5 are valid.
     */
    private static int[] borderColors;
    public static int[] panelColors;
    /**
     * Style codes compared against drawPanelFrame's style argument. They are assigned in the
     * static initialiser rather than declared final.
     */
    public static byte STYLE_PLAIN;
    public static byte STYLE_PAPER;
    /**
     * Seven font indices stepped through by drawTintedText. Each entry is passed to fontForIndex.
     */
    private static int[] tintFontCycle;

    /**
     * Resets the clip on every call, even when nothing else is drawn. The bottom buttons appear
     * only while no dialog or overlay is open and the HUD is not hidden.
     */
    public void renderOverlay(final Painter2 painter2) {
        Game.resetClip(painter2);
        if (Game.activeDialog == null && Game.overlay == null && !Game.hud.hidden) {
            this.drawBottomControls(painter2);
        }
    }

    /**
     * Left, right and centre buttons share one baseline, half a default button height above the
     * screen bottom plus 2 pixels. For example, screenHeight 320 and defaultHeight 40 give y 302.
     */
    public final void drawBottomControls(final Painter2 painter2) {
        if (this.leftControl != null) {
            // A left button with its own positive posX and posY is drawn where it was placed. Zero
            // or negative coordinates fall back to the bottom-left anchor used by placeControl.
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

    /**
     * Labels sit 3 pixels above the button baseline used by drawBottomControls. Side labels are
     * inset by two thirds of a button width, computed as (buttonWidth / 3) * 2 because the shift
     * binds after the division. For example, buttonWidth 50 gives an inset of 32.
     */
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

    /**
     * Empty hooks. The class and these methods are not final, so a subclass can supply behaviour.
     */
    public void clearState() {
    }

    public void onPointer(final int action, final int param) {
    }

    /**
     * Reads the raw Game.keys flags in priority order 5, then 12, then 13. The chain is else-if,
     * so if key 5 is down with no centre button, keys 12 and 13 are not looked at in that call.
     */
    public void activateSideButton() {
        if (Game.keys[5]) {
            if (this.centerControl != null) {
                // The key is cleared and consumed before activate() runs, so the button's action
                // sees the key already released and the same press cannot fire twice.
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

    /**
     * Key 5 goes to the top button. Key 40, or key 12 in touch mode, goes to the secondary-left
     * button. Otherwise key 41, or key 13 in touch mode, goes to the secondary-right button.
     */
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
                // In touch mode, key 13 may be the trigger instead of key 41, so both are cleared
                // to keep either from firing again.
                if (Game.touchMode) {
                    Game.clearKey(13);
                    Game.consumeKey(13);
                }
                this.secondaryRightControl.activate();
            }
        }
        else if (this.secondaryLeftControl != null) {
            // Key 40 is cleared here even when key 12 was the actual trigger in touch mode. Key 12
            // is then cleared as well.
            Game.clearKey(40);
            Game.consumeKey(40);
            if (Game.touchMode) {
                Game.clearKey(12);
                Game.consumeKey(12);
            }
            this.secondaryLeftControl.activate();
        }
    }

    /**
     * Same as handleSideInput but without keys 40 and 41. The secondary buttons respond only to
     * keys 12 and 13, and only in touch mode.
     */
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

    /**
     * Touch mode only. A button with its own position handles its own input through updateInput. A
     * button without one is activated when the pointer falls in its bottom-bar strip.
     */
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

    /**
     * Values in 0..max pass through. Out-of-range values are either pinned to the nearer end or,
     * with wrap, sent to the opposite end. For example, clamp(-1, 9, true) = 9, clamp(10, 9, true)
     * = 0 and clamp(10, 9, false) = 9.
     */
    public static int clamp(final int value, final int max, final boolean wrap) {
        return (value < 0) ? (wrap ? max : 0) : ((value > max) ? (wrap ? 0 : max) : value);
    }

    /**
     * Width is raised to at least 76. Height only chooses between the tall image (drawn 45 or 36
     * pixels high) and the short 36-pixel background; the drawn height never follows the height
     * argument.
     */
    public static void drawInfoBar(final Painter2 painter2, final int x, final int y, int width, final int height) {
        if (width < 76) {
            width = 76;
        }
        if (height > 36) {
            // The tall image is loaded into GameHud.infoImage on first use and then reused by
            // later calls.
            if (GameHud.infoImage == null) {
                GameHud.infoImage = ResourceLoader.load("/infonew.png");
            }
            if (width == 76) {
                // At exactly 76 wide, the tall bar is assembled from two 38-pixel halves: source x
                // 0 and source x 54.
                painter2.drawRegion(GameHud.infoImage, 0, 0, 38, 45, 0, x, y, 0);
                painter2.drawRegion(GameHud.infoImage, 54, 0, 38, 45, 0, x + 38, y, 0);
            }
            else {
                // Wider bars draw a fixed 74-pixel right piece flush with the right end, then a
                // left piece covering the rest, capped at 74 pixels. For example, width 100 gives
                // a right piece at x + 26 and a 26-pixel left piece from x.
                painter2.drawRegion(GameHud.infoImage, 18, 0, 74, 36, 0, x + width - 74, y, 0);
                final int leftWidth;
                if ((leftWidth = width - 74) > 74) {
                    width = 74;
                }
                else {
                    width = leftWidth;
                }
                painter2.drawRegion(GameHud.infoImage, 0, 0, width, 36, 0, x, y, 0);
            }
        }
        else if (width == 76) {
            painter2.drawImage(HudRenderer.panelInfoBackground, x, y, 0);
        }
        else {
            // Same right-then-left split as the tall branch, but the right piece starts at source
            // x 2 of the short background.
            painter2.drawRegion(HudRenderer.panelInfoBackground, 2, 0, 74, 36, 0, x + width - 74, y, 0);
            final int leftWidth;
            if ((leftWidth = width - 74) > 74) {
                width = 74;
            }
            else {
                width = leftWidth;
            }
            painter2.drawRegion(HudRenderer.panelInfoBackground, 0, 0, width, 36, 0, x, y, 0);
        }
    }

    /**
     * Draws the top-left of the info background from source (2, 2), capped at 72 by 32 pixels. For
     * example, width 100 and height 40 draw a 72x32 region.
     */
    public static void drawPanel(final Painter2 painter2, final int x, final int y, int width, final int height) {
        if (width > 72) {
            width = 72;
        }
        if (height > 32) {
            painter2.drawRegion(HudRenderer.panelInfoBackground, 2, 2, width, 32, 0, x, y, 0);
            return;
        }
        painter2.drawRegion(HudRenderer.panelInfoBackground, 2, 2, width, height, 0, x, y, 0);
    }

    /**
     * Outlines the rectangle one pixel outside each side. The four lines are shortened by one
     * pixel at each end, and single pixels are added inside each corner, giving a rounded outline.
     * The interior is not filled.
     */
    public static void drawCornerMarks(final Painter2 painter2, int x, int y, final int width, final int height) {
        painter2.setColor(-330796);
        painter2.fillRect(x + 1, y - 1, width - 2, 1);
        painter2.fillRect(x + 1, y + height, width - 2, 1);
        painter2.fillRect(x - 1, y + 1, 1, height - 2);
        painter2.fillRect(x + width, y + 1, 1, height - 2);
        painter2.fillRect(x, y, 1, 1);
        painter2.fillRect(x + width - 1, y, 1, 1);
        painter2.fillRect(x, y + height - 1, 1, 1);
        painter2.fillRect(x + width - 1, y + height - 1, 1, 1);
    }

    /**
     * Only the upper bound of colorIndex is clamped, to the last row. A negative index reaches the
     * array unchecked and throws ArrayIndexOutOfBoundsException.
     */
    public static void drawFramedBox(final Painter2 painter2, int x, int y, final int width, final int height, final byte style, int colorIndex) {
        if (colorIndex >= HudRenderer.buttonColorPairs.length) {
            colorIndex = (byte)(HudRenderer.buttonColorPairs.length - 1);
        }
        // colorIndex * 4 selects this colour's four bronze corner frames. For example, colorIndex
        // 2 uses frames 8 to 11 in the order top-left, bottom-left, top-right, bottom-right.
        final int cornerBase = colorIndex << 2;
        if (style == 1) {
            painter2.setColor(-330796);
            // Three overlapping rectangles make a halo that extends 1 to 2 pixels beyond the box
            // with the corners cut. The gem corner sprites then cover those corners.
            painter2.fillRect(x + 1, y - 1, width - 1, height + 3);
            painter2.fillRect(x, y, width + 1, height + 1);
            painter2.fillRect(x - 1, y + 1, width + 3, height - 1);
            HudRenderer.gemFrame.drawFrame(0, x - 2, y - 2, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(1, x - 2, y + height - 3, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(2, x + width - 3, y - 2, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(3, x + width - 3, y + height - 3, 0, 0, painter2);
        }
        else if (style == 3) {
            painter2.setColor(-727269);
            painter2.fillRect(x + 1, y - 1, width - 1, height + 3);
            painter2.fillRect(x, y, width + 1, height + 1);
            painter2.fillRect(x - 1, y + 1, width + 3, height - 1);
            HudRenderer.gemFrame.drawFrame(4, x - 2, y - 2, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(5, x - 2, y + height - 3, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(6, x + width - 3, y - 2, 0, 0, painter2);
            HudRenderer.gemFrame.drawFrame(7, x + width - 3, y + height - 3, 0, 0, painter2);
        }
        painter2.setColor(HudRenderer.buttonColorPairs[colorIndex][0]);
        // The body is filled as a cross of two rectangles inset 4 pixels, leaving the corners for
        // the corner sprites drawn afterwards.
        painter2.fillRect(x + 4, y, width - 7, height + 1);
        painter2.fillRect(x, y + 4, width + 1, height - 7);
        painter2.setColor(HudRenderer.buttonColorPairs[colorIndex][1]);
        painter2.fillRect(x + 4, y, width - 7, 1);
        painter2.fillRect(x, y + 4, 1, height - 7);
        // Both branches draw the same four bronze corners. Style 2 adds bottom and right edge
        // lines in the edge colour, so all four sides are outlined.
        if (style == 2) {
            HudRenderer.bronzeFrame.drawFrame(cornerBase + 2, x + width - 3, y - 2, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(cornerBase + 3, x + width - 3, y + height - 3, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(cornerBase, x - 2, y - 2, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(cornerBase + 1, x - 2, y + height - 3, 0, 0, painter2);
            painter2.setColor(HudRenderer.buttonColorPairs[colorIndex][1]);
            painter2.fillRect(x + 1, y + height, width - 1, 1);
            painter2.fillRect(x + width, y + 1, 1, height - 1);
        }
        else {
            HudRenderer.bronzeFrame.drawFrame(cornerBase + 2, x + width - 3, y - 2, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(cornerBase + 3, x + width - 3, y + height - 3, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(cornerBase, x - 2, y - 2, 0, 0, painter2);
            HudRenderer.bronzeFrame.drawFrame(cornerBase + 1, x - 2, y + height - 3, 0, 0, painter2);
        }
    }

    /**
     * Draws a rounded button outline in colour 4, filling the whole rectangle plus a one-pixel
     * ring outside it. The inside is then split into upper and lower fill halves with light
     * top-left and dark bottom-right edges.
     */
    public static void drawButtonBorder(final Painter2 painter2, final int x, final int y, final int width, final int height, int colorIndex) {
        if (colorIndex >= HudRenderer.imgButtonColors.length) {
            colorIndex = (byte)(HudRenderer.imgButtonColors.length - 1);
        }
        painter2.setColor(HudRenderer.imgButtonColors[colorIndex][4]);
        painter2.fillRect(x, y, width, height);
        painter2.fillRect(x - 1, y + 1, 1, height - 2);
        painter2.fillRect(x + 1, y - 1, width - 2, 1);
        painter2.fillRect(x + width - 1 + 1, y + 1, 1, height - 2);
        painter2.fillRect(x + 1, y + height, width - 2, 1);
        painter2.setColor(HudRenderer.imgButtonColors[colorIndex][2]);
        // The halves split at height / 2. For example, height 20 gives an upper fill from y + 1, 9
        // pixels tall, and a lower fill from y + 10, 9 pixels tall.
        painter2.fillRect(x + 1, y + 1, width - 2, height / 2 - 1);
        painter2.setColor(HudRenderer.imgButtonColors[colorIndex][3]);
        painter2.fillRect(x + 1, y + 1 + height / 2 - 1, width - 2, height - height / 2 - 1);
        painter2.setColor(HudRenderer.imgButtonColors[colorIndex][0]);
        painter2.fillRect(x, y + 1, 1, height - 2);
        painter2.fillRect(x + 1, y, width - 2, 1);
        painter2.setColor(HudRenderer.imgButtonColors[colorIndex][1]);
        painter2.fillRect(x + width - 1, y + 1, 1, height - 2);
        painter2.fillRect(x + 1, y + height - 1, width - 2, 1);
    }

    public static void drawImageButton(final Painter2 painter2, final int x, final int y, final int width, final int height, int colorIndex) {
        new StringBuffer("paintImgButton index = ").append(colorIndex).toString();
        // width and height rounded up to even values
        final int evenWidth = width + width % 2;
        final int evenHeight = height + height % 2;
        if (colorIndex >= HudRenderer.imgButtonColors.length) {
            colorIndex = (byte)(HudRenderer.imgButtonColors.length - 1);
        }
        // The upper fill is laid down first so the corner ornaments and edge lines drawn
        // afterwards sit on top of it.
        painter2.setColor(HudRenderer.imgButtonColors[colorIndex][2]);
        painter2.fillRect(x + 2, y + 2, evenWidth - 4, evenHeight - 4);
        // The four 5x5 corners come from consecutive 5-pixel rows of this colour's 20-pixel band.
        // The three far corners pass x + evenWidth or y + evenHeight together with anchors 24, 36
        // and 40 to place them against those edges.
        painter2.drawRegion(HudRenderer.buttonOrnaments[0], 0, colorIndex * 20, 5, 5, 0, x, y, 0);
        painter2.drawRegion(HudRenderer.buttonOrnaments[0], 0, colorIndex * 20 + 5, 5, 5, 0, x + evenWidth, y, 24);
        painter2.drawRegion(HudRenderer.buttonOrnaments[0], 0, colorIndex * 20 + 10, 5, 5, 0, x, y + evenHeight, 36);
        painter2.drawRegion(HudRenderer.buttonOrnaments[0], 0, colorIndex * 20 + 15, 5, 5, 0, x + evenWidth, y + evenHeight, 40);
        painter2.setColor(HudRenderer.imgButtonColors[colorIndex][3]);
        // The lower fill covers the bottom half inside the border, plus one extra row just above
        // the bottom edge.
        painter2.fillRect(x + 3, y + evenHeight / 2, evenWidth - 6, evenHeight / 2 - 4);
        painter2.fillRect(x + 4, y + evenHeight - 4, evenWidth - 8, 1);
        // Highlight pieces from this colour's 12-pixel band. The top-left piece comes from row 0
        // and the bottom-right piece from row 6, placed from the far corner with anchor 40.
        painter2.drawRegion(HudRenderer.buttonOrnaments[1], 0, colorIndex * 12, 15, 6, 0, x + 3, y + 3, 0);
        painter2.drawRegion(HudRenderer.buttonOrnaments[1], 0, colorIndex * 12 + 6, 15, 6, 0, x + evenWidth - 3, y + evenHeight - 3, 40);
        painter2.setColor(HudRenderer.imgButtonColors[colorIndex][4]);
        painter2.fillRect(x + 3, y, evenWidth - 6, 1);
        painter2.fillRect(x + 3, y + evenHeight - 1, evenWidth - 6, 1);
        painter2.fillRect(x, y + 3, 1, evenHeight - 6);
        painter2.fillRect(x + evenWidth - 1, y + 3, 1, evenHeight - 6);
        painter2.setColor(HudRenderer.imgButtonColors[colorIndex][0]);
        painter2.fillRect(x + 3, y + 1, evenWidth - 6, 1);
        painter2.fillRect(x + 1, y + 3, 1, evenHeight - 6);
        painter2.setColor(HudRenderer.imgButtonColors[colorIndex][1]);
        painter2.fillRect(x + 3, y + evenHeight - 2, evenWidth - 6, 1);
        painter2.fillRect(x + evenWidth - 2, y + 3, 1, evenHeight - 6);
    }

    /**
     * Falls back to a flat titled panel inset 16 pixels on every side when the frame images are
     * not loaded. Style 1 and style 2 select alternate top rows and tile widths; any other style
     * uses the style 0 set.
     */
    public static void drawBigPanel(final Painter2 painter2, final int x, final int y, final int width, final int height, final int style) {
        if (HudRenderer.panelFrameImages == null) {
            drawTitledPanel(painter2, x + 16, y + 16, width - 32, height - 32, style);
            return;
        }
        int imageBase = 0;
        int topTileWidth = 36;
        int topTileEnd = 72;
        if (style == 1) {
            imageBase = 22;
            topTileWidth = 32;
            topTileEnd = 68;
        }
        else if (style == 2) {
            imageBase = 19;
            topTileWidth = 32;
            topTileEnd = 68;
        }
        painter2.drawImage(HudRenderer.panelFrameImages[imageBase + 0], x, y, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[imageBase + 2], x + width - 36, y, 0);
        // The top row is tiled from x + tileWidth, and the final extra tile is snapped to width -
        // topTileEnd so it ends flush with the right corner. For example, style 0 with width 200
        // gives topTiles = 127 / 36 + 1 = 4: tiles at 36, 72, 108 and 144, then the snapped tile
        // at 128.
        final int topTiles = (width - 73) / topTileWidth + 1;
        for (int i = 0; i <= topTiles; ++i) {
            if (i == topTiles) {
                painter2.drawImage(HudRenderer.panelFrameImages[imageBase + 1], x + width - topTileEnd, y, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[imageBase + 1], x + topTileWidth + i * topTileWidth, y, 0);
            }
        }
        // The bottom edge uses piece 7 for every style, always 36 pixels wide. Here the loop is
        // exclusive, so only the last iteration is replaced by the snapped tile at width - 72.
        final int bottomTiles = (width - 73) / 36 + 1;
        for (int j = 0; j < bottomTiles; ++j) {
            if (j == bottomTiles - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[7], x + width - 72, y + height - 38, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[7], x + 36 + j * 36, y + height - 38, 0);
            }
        }
        // Side tiles are 38 pixels tall, starting at y + 36. The last one is snapped to height -
        // 76 so it meets the bottom corners drawn next at height - 38.
        final int sideTiles = (height - 36 - 39) / 38 + 1;
        for (int k = 0; k < sideTiles; ++k) {
            if (k == sideTiles - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[3], x + 4, y + height - 76, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[5], x + width - 4 - 36, y + height - 76, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[3], x + 4, y + 36 + k * 38, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[5], x + width - 4 - 36, y + 36 + k * 38, 0);
            }
        }
        painter2.drawImage(HudRenderer.panelFrameImages[4], x + 4, y + height - 38, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[6], x + width - 36 - 4, y + height - 38, 0);
        // The inner frame is inset 12 pixels horizontally and 22 pixels from the top (26 for style
        // 2). It is 24 pixels narrower and 30 pixels shorter than the outer frame, and uses its
        // own 36-pixel corner and edge pieces 8 to 15.
        final int innerX = x + 12;
        int innerY = y + 22;
        if (style == 2) {
            innerY = y + 26;
        }
        final int innerHeight = height - 30;
        final int innerWidth = width - 24;
        painter2.drawImage(HudRenderer.panelFrameImages[8], innerX, innerY, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[10], innerX + innerWidth - 36, innerY, 0);
        final int innerColumns = (innerWidth - 73) / 36 + 1;
        for (int l = 0; l < innerColumns; ++l) {
            if (l == innerColumns - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[9], innerX + innerWidth - 72, innerY, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[15], innerX + innerWidth - 72, innerY + innerHeight - 36, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[9], innerX + 36 + l * 36, innerY, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[15], innerX + 36 + l * 36, innerY + innerHeight - 36, 0);
            }
        }
        final int innerRows = (innerHeight - 36 - 37) / 36 + 1;
        for (int m = 0; m < innerRows; ++m) {
            if (m == innerRows - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[11], innerX, innerY + innerHeight - 72, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[13], innerX + innerWidth - 36, innerY + innerHeight - 72, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[11], innerX, innerY + 36 + m * 36, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[13], innerX + innerWidth - 36, innerY + 36 + m * 36, 0);
            }
        }
        painter2.drawImage(HudRenderer.panelFrameImages[12], innerX, innerY + innerHeight - 36, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[14], innerX + innerWidth - 36, innerY + innerHeight - 36, 0);
        // The fill starts 35 pixels inside the inner frame, so it is drawn after the frame and
        // only covers the open centre.
        painter2.setColor(-530490);
        painter2.fillRect(innerX + 35, innerY + 35, innerWidth - 70, innerHeight - 70);
        // Style 0 adds a 168-pixel title strip centred on the panel, 24 pixels above it. It is
        // built from a left cap, five 24-pixel middle tiles and a right cap.
        if (style == 0) {
            painter2.drawImage(HudRenderer.panelFrameImages[16], x + width / 2 - 84, y - 24, 0);
            painter2.drawImage(HudRenderer.panelFrameImages[18], x + width / 2 + 84 - 24, y - 24, 0);
            for (int tile = 0; tile < 5; ++tile) {
                painter2.drawImage(HudRenderer.panelFrameImages[17], x + width / 2 - 84 + 24 + tile * 24, y - 24, 0);
            }
        }
    }

    /**
     * Compact mode draws a flat box with fill colour 1 instead. Otherwise the nine bgb images are
     * loaded on the first call and kept in blueFrameImages.
     */
    public static void drawBlueDialog(final Painter2 painter2, int x, int y, int width, final int height) {
        if (Game.compact) {
            drawFlatBox(painter2, x, y, width, height, 1);
            return;
        }
        if (HudRenderer.blueFrameImages == null && !Game.compact) {
            HudRenderer.blueFrameImages = new ResourceLoader[9];
            for (int i = 0; i < HudRenderer.blueFrameImages.length; ++i) {
                HudRenderer.blueFrameImages[i] = ResourceLoader.load("/interface/bgb" + i + ".png");
            }
        }
        final int padLeft = 0;
        final int padTop = 0;
        final int padRight = 0;
        final int padBottom = 0;
        x -= padLeft;
        y -= padTop;
        width += padLeft + padRight & '\uffff';
        final int boxHeight = height + (padTop + padBottom & '\uffff');
        painter2.drawImage(HudRenderer.blueFrameImages[0], x, y, 0);
        painter2.drawImage(HudRenderer.blueFrameImages[2], x + width - 36, y, 0);
        // 36-pixel tiles run along the top and bottom, with the last tile snapped to width - 72 so
        // it meets the right corner. For example, width 150 gives 77 / 36 + 1 = 3 columns: tiles
        // at 36 and 72, then the snapped tile at 78.
        final int columns = (width - 73) / 36 + 1;
        for (int j = 0; j < columns; ++j) {
            if (j == columns - 1) {
                painter2.drawImage(HudRenderer.blueFrameImages[1], x + width - 72, y, 0);
                painter2.drawImage(HudRenderer.blueFrameImages[7], x + width - 72, y + boxHeight - 36, 0);
            }
            else {
                painter2.drawImage(HudRenderer.blueFrameImages[1], x + 36 + j * 36, y, 0);
                painter2.drawImage(HudRenderer.blueFrameImages[7], x + 36 + j * 36, y + boxHeight - 36, 0);
            }
        }
        // Side tiles use the same scheme vertically, with the last one snapped to boxHeight - 72
        // above the bottom corners.
        final int rows = (boxHeight - 36 - 37) / 36 + 1;
        for (int k = 0; k < rows; ++k) {
            if (k == rows - 1) {
                painter2.drawImage(HudRenderer.blueFrameImages[3], x, y + boxHeight - 72, 0);
                painter2.drawImage(HudRenderer.blueFrameImages[5], x + width - 36, y + boxHeight - 72, 0);
            }
            else {
                painter2.drawImage(HudRenderer.blueFrameImages[3], x, y + 36 + k * 36, 0);
                painter2.drawImage(HudRenderer.blueFrameImages[5], x + width - 36, y + 36 + k * 36, 0);
            }
        }
        painter2.drawImage(HudRenderer.blueFrameImages[4], x, y + boxHeight - 36, 0);
        painter2.drawImage(HudRenderer.blueFrameImages[6], x + width - 36, y + boxHeight - 36, 0);
        // The centre fill starts 35 pixels in, just inside the 36-pixel frame pieces.
        painter2.setColor(-1384243);
        painter2.fillRect(x + 35, y + 35, width - 70, boxHeight - 70);
    }

    /**
     * Same construction as drawBlueDialog, but with the bgc images kept in altFrameImages and
     * 46-pixel tiles. The snap positions become width - 92 and boxHeight - 92, and the fill inset
     * becomes 45.
     */
    public static void drawPaperDialog(final Painter2 painter2, int x, int y, int width, final int height) {
        if (Game.compact) {
            drawFlatBox(painter2, x, y, width, height, 1);
            return;
        }
        if (HudRenderer.altFrameImages == null && !Game.compact) {
            HudRenderer.altFrameImages = new ResourceLoader[9];
            for (int i = 0; i < HudRenderer.altFrameImages.length; ++i) {
                HudRenderer.altFrameImages[i] = ResourceLoader.load("/interface/bgc" + i + ".png");
            }
        }
        final int padLeft = 0;
        final int padTop = 0;
        final int padRight = 0;
        final int padBottom = 0;
        x -= padLeft;
        y -= padTop;
        width += padLeft + padRight & '\uffff';
        final int boxHeight = height + (padTop + padBottom & '\uffff');
        painter2.drawImage(HudRenderer.altFrameImages[0], x, y, 0);
        painter2.drawImage(HudRenderer.altFrameImages[2], x + width - 46, y, 0);
        // For example, width 200 gives 107 / 46 + 1 = 3 columns: tiles at 46 and 92, then the
        // snapped tile at 108.
        final int columns = (width - 93) / 46 + 1;
        for (int j = 0; j < columns; ++j) {
            if (j == columns - 1) {
                painter2.drawImage(HudRenderer.altFrameImages[1], x + width - 92, y, 0);
                painter2.drawImage(HudRenderer.altFrameImages[7], x + width - 92, y + boxHeight - 46, 0);
            }
            else {
                painter2.drawImage(HudRenderer.altFrameImages[1], x + 46 + j * 46, y, 0);
                painter2.drawImage(HudRenderer.altFrameImages[7], x + 46 + j * 46, y + boxHeight - 46, 0);
            }
        }
        final int rows = (boxHeight - 46 - 47) / 46 + 1;
        for (int k = 0; k < rows; ++k) {
            if (k == rows - 1) {
                painter2.drawImage(HudRenderer.altFrameImages[3], x, y + boxHeight - 92, 0);
                painter2.drawImage(HudRenderer.altFrameImages[5], x + width - 46, y + boxHeight - 92, 0);
            }
            else {
                painter2.drawImage(HudRenderer.altFrameImages[3], x, y + 46 + k * 46, 0);
                painter2.drawImage(HudRenderer.altFrameImages[5], x + width - 46, y + 46 + k * 46, 0);
            }
        }
        painter2.drawImage(HudRenderer.altFrameImages[4], x, y + boxHeight - 46, 0);
        painter2.drawImage(HudRenderer.altFrameImages[6], x + width - 46, y + boxHeight - 46, 0);
        painter2.setColor(-67617);
        painter2.fillRect(x + 45, y + 45, width - 90, boxHeight - 90);
    }

    /**
     * Falls back to a flat titled panel inset 16 pixels, using fill style 2, when the frame images
     * are absent.
     */
    public static void drawLargeDialog(final Painter2 painter2, final int x, final int y, final int width, final int height) {
        if (HudRenderer.panelFrameImages == null) {
            drawTitledPanel(painter2, x + 16, y + 16, width - 32, height - 32, 2);
            return;
        }
        // The centre is filled before the frame, so the frame pieces overlap the fill edges.
        painter2.setColor(-1926578);
        painter2.fillRect(x + 36, y + 36, width - 72, height - 72);
        painter2.drawImage(HudRenderer.panelFrameImages[19], x, y, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[21], x + width - 36, y, 0);
        // Top tiles are 32 pixels wide; i << 5 is i * 32. The extra final tile is snapped to width
        // - 68 against the 36-pixel right corner.
        final int topTiles = (width - 73) / 32 + 1;
        for (int i = 0; i <= topTiles; ++i) {
            if (i == topTiles) {
                painter2.drawImage(HudRenderer.panelFrameImages[20], x + width - 68, y, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[20], x + 32 + (i << 5), y, 0);
            }
        }
        final int bottomTiles = (width - 73) / 36 + 1;
        for (int j = 0; j < bottomTiles; ++j) {
            if (j == bottomTiles - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[7], x + width - 72, y + height - 38, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[7], x + 36 + j * 36, y + height - 38, 0);
            }
        }
        final int sideTiles = (height - 36 - 39) / 38 + 1;
        for (int k = 0; k < sideTiles; ++k) {
            if (k == sideTiles - 1) {
                painter2.drawImage(HudRenderer.panelFrameImages[3], x + 4, y + height - 76, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[5], x + width - 4 - 36, y + height - 76, 0);
                // Besides the left and right side columns, piece 25 is repeated in two more
                // 36-pixel columns just left of the right side, at offsets width - 112 and width -
                // 76.
                painter2.drawImage(HudRenderer.panelFrameImages[25], x + width - 72 - 4 - 36, y + height - 76, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[25], x + width - 36 - 4 - 36, y + height - 76, 0);
            }
            else {
                painter2.drawImage(HudRenderer.panelFrameImages[3], x + 4, y + 36 + k * 38, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[5], x + width - 4 - 36, y + 36 + k * 38, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[25], x + width - 72 - 4 - 36, y + 36 + k * 38, 0);
                painter2.drawImage(HudRenderer.panelFrameImages[25], x + width - 36 - 4 - 36, y + 36 + k * 38, 0);
            }
        }
        painter2.drawImage(HudRenderer.panelFrameImages[4], x + 4, y + height - 38, 0);
        painter2.drawImage(HudRenderer.panelFrameImages[6], x + width - 36 - 4, y + height - 38, 0);
    }

    /**
     * Style 0 draws a 168x22 title strip centred 21 pixels above y. It then narrows the body by 10
     * pixels on each side, moves its top down 14 and shortens it by 18. The style doubles as the
     * borderColors index, so it must be 0 to 5.
     */
    private static void drawTitledPanel(final Painter2 painter2, int x, int y, int width, int height, final int style) {
        if (style == 0) {
            drawFlatBox(painter2, x + width / 2 - 84, y - 5 - 16, 168, 22, 1);
            x += 10;
            width -= 20;
            y += 14;
            height -= 18;
        }
        drawFlatBox(painter2, x, y, width, height, style);
    }

    /**
     * The sides value chooses where background side panels stack: 0 puts two behind on the left, 1
     * two on the right, 2 one on each side. Any other value draws none. The far panel is drawn
     * first so the nearer one overlaps it.
     */
    public static void drawTabbedPanel(final Painter2 painter2, final int x, final int y, final int width, final int height, final int sides) {
        final int noOffset = 0;
        // A right-side panel is anchored at its right edge (see drawSidePanel), so it is offset by
        // the full width when images exist. Without images, drawSidePanel draws nothing unless
        // compact mode is on.
        int rightOffset = width;
        if (HudRenderer.dialogFrameImages == null) {
            rightOffset = noOffset;
        }
        if (sides == 0) {
            drawSidePanel(painter2, x - 14, y - 6, width, height, 0);
            drawSidePanel(painter2, x - 8, y - 3, width, height, 0);
        }
        else if (sides == 1) {
            drawSidePanel(painter2, x + rightOffset + 14, y + 6, width, height, 1);
            drawSidePanel(painter2, x + rightOffset + 8, y + 3, width, height, 1);
        }
        else if (sides == 2) {
            drawSidePanel(painter2, x - 8, y - 3, width, height, 0);
            drawSidePanel(painter2, x + rightOffset + 8, y + 3, width, height, 1);
        }
        // Without dialog images, the panel is a flat style-5 box with an outlined title. Two dark
        // fills at fixed offsets and the tooltip icon are laid out for the 130x154 panel size.
        if (HudRenderer.dialogFrameImages == null) {
            drawTitledPanel(painter2, x, y, width, height, 5);
            drawOutlinedText(painter2, Strings.panelTitle, x + width / 2, y + Game.barHeight / 4, 2, 0, 7);
            painter2.setColor(-7246254);
            painter2.fillRect(x + 16, y + 24, width - 32, 62);
            painter2.fillRect(x + 16, y + 98, width - 32, 20);
            painter2.drawImage(HudRenderer.iconTooltipRight, x + 20, y + 130, 3);
            return;
        }
        final int sideTileHeight = 40;
        final int padLeft = 0;
        final int padTop = 0;
        final int padRight = 0;
        final int left = x - padLeft;
        final int top = y - padTop;
        final int boxWidth = width + (padLeft + padRight & '\uffff');
        final int boxHeight = height + (padTop + 0 & '\uffff');
        painter2.setColor(-2374497);
        painter2.fillRect(left + 10, top + 10, boxWidth - 20, boxHeight - 20);
        painter2.drawImage(HudRenderer.dialogFrameImages[0], left, top, 0);
        painter2.drawImage(HudRenderer.dialogFrameImages[2], left + boxWidth - 15, top, 0);
        // Top and bottom use 38-pixel tiles after 15-pixel corners, with the last tile snapped to
        // boxWidth - 53. For example, width 130 gives 100 / 38 = 2, so tiles at 15 and 53, then
        // the snapped tile at 77.
        final int columns = (boxWidth - 30) / 38;
        for (int i = 0; i <= columns; ++i) {
            if (i == columns) {
                painter2.drawImage(HudRenderer.dialogFrameImages[1], left + boxWidth - 53, top, 0);
                painter2.drawImage(HudRenderer.dialogFrameImages[7], left + boxWidth - 53, top + boxHeight - 15, 0);
            }
            else {
                painter2.drawImage(HudRenderer.dialogFrameImages[1], left + 15 + i * 38, top, 0);
                painter2.drawImage(HudRenderer.dialogFrameImages[7], left + 15 + i * 38, top + boxHeight - 15, 0);
            }
        }
        // Side tiles are 40 pixels tall, with the last snapped to boxHeight - 55 so it ends
        // against the 15-pixel bottom corners.
        final int rows = (boxHeight - 30) / sideTileHeight;
        for (int j = 0; j <= rows; ++j) {
            if (j == rows) {
                painter2.drawImage(HudRenderer.dialogFrameImages[3], left, top + boxHeight - 55, 0);
                painter2.drawImage(HudRenderer.dialogFrameImages[5], left + boxWidth - 15, top + boxHeight - 55, 0);
            }
            else {
                painter2.drawImage(HudRenderer.dialogFrameImages[3], left, top + 15 + j * sideTileHeight, 0);
                painter2.drawImage(HudRenderer.dialogFrameImages[5], left + boxWidth - 15, top + 15 + j * sideTileHeight, 0);
            }
        }
        painter2.drawImage(HudRenderer.dialogFrameImages[4], left, top + boxHeight - 15, 0);
        painter2.drawImage(HudRenderer.dialogFrameImages[6], left + boxWidth - 15, top + boxHeight - 15, 0);
        // The decorations and inner boxes below use fixed offsets sized for the standard 130x154
        // panel.
        painter2.drawImage(HudRenderer.dialogFrameImages[12], left + width / 2, top + 12, 3);
        painter2.setColor(-3757444);
        painter2.fillRect(left + 15, top + 22, width - 30, 66);
        painter2.fillRect(left + 15, top + 100, width - 32, 16);
        painter2.setColor(-5995930);
        painter2.fillRect(left + 16, top + 23, width - 30, 64);
        painter2.fillRect(left + 16, top + 101, width - 32, 14);
        painter2.drawImage(HudRenderer.dialogFrameImages[13], left + width / 2, top + 94, 3);
        painter2.drawImage(HudRenderer.dialogFrameImages[14], left + 23, top + 130, 3);
        painter2.drawImage(HudRenderer.dialogFrameImages[16], left + 7, top + 93, 0);
        // A 6x46 region of piece 16 is drawn with transform 2 at the right side, matching the
        // unmodified copy drawn at the left.
        painter2.drawRegion(HudRenderer.dialogFrameImages[16], 0, 0, 6, 46, 2, left + width - 13, top + 93, 0);
        painter2.drawImage(HudRenderer.dialogFrameImages[15], left + 102, top + 145, 3);
        painter2.drawImage(HudRenderer.dialogFrameImages[17], left + 48, top + 144, 3);
    }

    /**
     * Draws only the parts of a background panel that stick out from behind the main panel. Height
     * is fixed at 154 in every branch, and the height argument is not read.
     */
    private static void drawSidePanel(final Painter2 painter2, final int x, final int y, final int width, final int height, final int side) {
        if (Game.compact) {
            drawTitledPanel(painter2, x, y, width, 154, 5);
            return;
        }
        if (HudRenderer.dialogFrameImages == null) {
            return;
        }
        int left = x;
        // Side 0 treats x as the left edge. It draws the top-left, top-right and bottom-left
        // corners, then the top edge and the left column.
        if (side == 0) {
            painter2.drawImage(HudRenderer.dialogFrameImages[0], left, y, 0);
            painter2.drawImage(HudRenderer.dialogFrameImages[4], left, y + 154 - 15, 0);
            painter2.drawImage(HudRenderer.dialogFrameImages[2], left + width - 15, y, 0);
        }
        else {
            // Side 1 treats x as the right edge, with the 15-pixel corner pieces starting 15
            // pixels left of it. It draws the right corners, the bottom-left corner, then the
            // bottom edge tiled leftward and the right column.
            left = x - 15;
            painter2.drawImage(HudRenderer.dialogFrameImages[2], left, y, 0);
            painter2.drawImage(HudRenderer.dialogFrameImages[6], left, y + 154 - 15, 0);
            painter2.drawImage(HudRenderer.dialogFrameImages[4], left - width + 15, y + 154 - 15, 0);
        }
        final int columns = (width - 30) / 38;
        for (int i = 0; i <= columns; ++i) {
            if (side == 0) {
                if (i == columns) {
                    painter2.drawImage(HudRenderer.dialogFrameImages[1], left + width - 53, y, 0);
                }
                else {
                    painter2.drawImage(HudRenderer.dialogFrameImages[1], left + 15 + i * 38, y, 0);
                }
            }
            else if (i == columns) {
                painter2.drawImage(HudRenderer.dialogFrameImages[7], left - width + 30, y + 154 - 15, 0);
            }
            else {
                painter2.drawImage(HudRenderer.dialogFrameImages[7], left - 38 - i * 38, y + 154 - 15, 0);
            }
        }
        // Four 40-pixel side tiles: three at 15, 55 and 95, and a last one snapped to 99 so it
        // meets the bottom corner at 139.
        for (int j = 0; j <= 3; ++j) {
            if (j == 3) {
                if (side == 0) {
                    painter2.drawImage(HudRenderer.dialogFrameImages[3], left, y + 154 - 55, 0);
                }
                else {
                    painter2.drawImage(HudRenderer.dialogFrameImages[5], left, y + 154 - 55, 0);
                }
            }
            else if (side == 0) {
                painter2.drawImage(HudRenderer.dialogFrameImages[3], left, y + 15 + j * 40, 0);
            }
            else {
                painter2.drawImage(HudRenderer.dialogFrameImages[5], left, y + 15 + j * 40, 0);
            }
        }
    }

    /**
     * Draws a one-pixel border in a fixed colour by filling the whole rectangle first, then
     * filling the inner area with borderColors[colorIndex].
     */
    private static void drawFlatBox(final Painter2 painter2, final int x, final int y, final int width, final int height, final int colorIndex) {
        painter2.setColor(-330796);
        painter2.fillRect(x, y, width, height);
        painter2.setColor(HudRenderer.borderColors[colorIndex]);
        painter2.fillRect(x + 1, y + 1, width - 2, height - 2);
    }

    public static void drawShadowText(final Painter2 painter2, final String text, int x, final int y, final int anchor) {
        // The shadow is drawn first, one pixel down and right, so the plain text drawn after it
        // stays on top.
        Font.shadow.drawString(painter2, text, x + 1, y + 1, anchor);
        Font.plain.drawString(painter2, text, x, y, anchor);
    }

    public static void drawStyledText(final Painter2 painter2, final String text, int x, final int y, final int anchor, byte fontIndex) {
        Font.shadow.drawString(painter2, text, x + 1, y + 1, anchor);
        // Same shadow, but the foreground font comes from fontForIndex.
        fontForIndex(fontIndex).drawString(painter2, text, x, y, anchor);
    }

    public static void drawStyledTextAlt(final Painter2 painter2, final String text, int x, final int y, final int anchor, byte style) {
        // Uses the small font as the offset shadow and fontForStyle for the foreground.
        Font.small.drawString(painter2, text, x + 1, y + 1, anchor);
        fontForStyle(style).drawString(painter2, text, x, y, anchor);
    }

    public static void drawStyledTextPair(final Painter2 painter2, final String text, final int x, final int y, final int anchor, final byte shadowFont, final byte font) {
        // Both layers are chosen by caller index, the first as the offset shadow and the second as
        // the foreground.
        fontForIndex(shadowFont).drawString(painter2, text, x + 1, y + 1, anchor);
        fontForIndex(font).drawString(painter2, text, x, y, anchor);
    }

    public void drawBlank(final Painter2 painter2, final int x, final int y, final int width, final int height) {
        painter2.setColor(-2458);
        painter2.fillRect(x, y, width, height);
    }

    /**
     * Maps style codes 0 to 7 to fonts. Any other value, including negatives, falls back to
     * Font.bold, the same font as style 0.
     */
    public static Font fontForStyle(final int style) {
        switch (style) {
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

    /**
     * Indices 1 to 6 and 8 select alternate fonts and 7 selects the shadow font. Every other
     * value, including 0, returns Font.plain; the default label's position in the switch does not
     * matter.
     */
    public static Font fontForIndex(final int index) {
        switch (index) {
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

    /**
     * Compact mode replaces the whole frame with a style-1 framed box inset 4 pixels, in colour 3.
     * Otherwise the frame is drawn with its side pieces reaching 14 pixels outside x and x +
     * width.
     */
    public final void drawPanelFrame(final Painter2 painter2, final int x, final int y, final int width, int height, final int style) {
        if (Game.compact) {
            drawFramedBox(painter2, x + 4, y + 4, width - 8, height - 8, (byte)1, 3);
            return;
        }
        int fillColor = -464704;
        final ResourceLoader[] images;
        if (style == HudRenderer.STYLE_PAPER) {
            // On the first paper-style call, the images are only loaded and nothing is drawn. The
            // frame appears from the next call onward.
            if (HudRenderer.paperImages == null) {
                loadInterfaceImages();
                return;
            }
            images = HudRenderer.paperImages;
            fillColor = -6767646;
        }
        else {
            images = HudRenderer.frameImages;
        }
        // An even height is raised by one. For example, 40 becomes 41 before any edge is placed.
        if (height % 2 == 0) {
            ++height;
        }
        painter2.setColor(fillColor);
        painter2.fillRect(x, y + 5, width, height - 10);
        int tiledHalf = 15;
        int halfSpan;
        // The top and bottom edges are tiled outward from the centre in 30-pixel steps. Each step
        // adds a tile on the right and a mirror-position tile on the left, with offset 0 drawing a
        // single centred tile. tiledHalf ends as the half-width covered.
        if ((halfSpan = width / 2 - 15) < 0) {
            halfSpan = 0;
        }
        for (int offset = 0; offset <= halfSpan; offset += 30) {
            painter2.drawImage(images[5], x + width / 2 + offset - 15, y + 3, 0);
            painter2.drawImage(images[6], x + width / 2 + offset - 15, y + height - 1 - 8, 0);
            if (offset != 0) {
                painter2.drawImage(images[5], x + width / 2 - offset - 15, y + 3, 0);
                painter2.drawImage(images[6], x + width / 2 - offset - 15, y + height - 1 - 8, 0);
            }
            tiledHalf = offset + 15;
        }
        final int remainder;
        // The leftover half-width is drawn as cropped pieces at both ends. For example, width 130
        // gives halfSpan 50 with offsets 0 and 30, so tiledHalf is 45; remainder 50 % 30 = 20 adds
        // 20-pixel pieces at the centre + 45 and the centre - 65, covering the full 130.
        if ((remainder = (width / 2 - 15) % 30) != 0 && remainder > 0) {
            painter2.drawRegion(images[5], 0, 0, remainder, 8, 0, x + width / 2 + tiledHalf, y + 3, 0);
            painter2.drawRegion(images[6], 0, 0, remainder, 8, 0, x + width / 2 + tiledHalf, y + height - 1 - 8, 0);
            painter2.drawRegion(images[5], 0, 0, remainder, 8, 0, x + width / 2 - tiledHalf - remainder, y + 3, 0);
            painter2.drawRegion(images[6], 0, 0, remainder, 8, 0, x + width / 2 - tiledHalf - remainder, y + height - 1 - 8, 0);
        }
        // Inner side strips and their corner caps are skipped for frames narrower than 20 pixels.
        // The right-hand copies reuse the left pieces with transform 2 and anchor 24 at x + width.
        if (width >= 20) {
            for (int offset = 0; offset < height - 38; offset += 10) {
                painter2.drawRegion(images[7], 0, 0, 8, 10, 2, x + width, y + 19 + offset, 24);
            }
            painter2.drawRegion(images[3], 0, 0, 8, 16, 2, x + width, y + 3, 24);
            painter2.drawRegion(images[4], 0, 0, 8, 17, 2, x + width, y + height - 2 - 16, 24);
        }
        if (width >= 20) {
            for (int offset = 0; offset < height - 37; offset += 10) {
                painter2.drawImage(images[7], x, y + 19 + offset, 0);
            }
            painter2.drawImage(images[3], x, y + 3, 0);
            painter2.drawImage(images[4], x, y + height - 2 - 16, 0);
        }
        // The outer 14-pixel strips and 19-pixel corners are drawn on both sides at every width.
        for (int offset = 0; offset < height - 37; offset += 10) {
            painter2.drawRegion(images[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + offset, 24);
        }
        painter2.drawRegion(images[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
        painter2.drawRegion(images[2], 0, 0, 14, 19, 2, x + width + 14, y + height - 19, 24);
        for (int offset = 0; offset < height - 38; offset += 10) {
            painter2.drawImage(images[1], x - 14, y + 19 + offset, 0);
        }
        painter2.drawImage(images[0], x - 14, y, 0);
        painter2.drawImage(images[2], x - 14, y + height - 19, 0);
    }

    /**
     * Each call builds new arrays of eight images, from papern0 to papern7 and law0 to law7,
     * replacing any held before.
     */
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

    /**
     * Without banner images, this falls back to a plain panel frame raised 4 pixels and made 4
     * pixels taller. An even width is raised by one.
     */
    public final void drawScrollFrame(final Painter2 painter2, final int x, final int y, int width, final int height, final int style) {
        if (HudRenderer.bannerFrameImages == null) {
            this.drawPanelFrame(painter2, x, y - 4, width, height + 4, 0);
            return;
        }
        if (width % 2 == 0) {
            ++width;
        }
        // 10-pixel rod pieces run along the top at y + 9, with 19-pixel end caps. The right cap
        // uses transform 2 of the left one.
        for (int offset = 0; offset < width - 38; offset += 10) {
            painter2.drawRegion(HudRenderer.bannerFrameImages[1], 0, 0, 10, 14, 0, x - 2 + 19 + offset, y + 9, 36);
        }
        painter2.drawRegion(HudRenderer.bannerFrameImages[2], 0, 0, 19, 14, 0, x - 1, y + 9, 36);
        painter2.drawRegion(HudRenderer.bannerFrameImages[2], 0, 0, 19, 14, 2, x - 2 + width - 19, y + 9, 36);
        painter2.setColor(-464704);
        painter2.fillRect(x + 5, y, width - 10, height);
        int tiledHalf = 15;
        int halfSpan;
        // The side strips are tiled from the vertical centre in 30-pixel steps, using the same
        // scheme drawPanelFrame uses horizontally. For example, height 100 gives halfSpan 35,
        // offsets 0 and 30, tiledHalf 45, and 5-pixel remainder pieces at the centre + 45 and the
        // centre - 50.
        if ((halfSpan = height / 2 - 15) < 0) {
            halfSpan = 0;
        }
        for (int offset = 0; offset <= halfSpan; offset += 30) {
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, 30, 0, x + 3, y + height / 2 + offset - 15, 0);
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, 30, 2, x + width - 1 - 8, y + height / 2 + offset - 15, 0);
            if (offset != 0) {
                painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, 30, 0, x + 3, y + height / 2 - offset - 15, 0);
                painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, 30, 2, x + width - 1 - 8, y + height / 2 - offset - 15, 0);
            }
            tiledHalf = offset + 15;
        }
        final int remainder;
        if ((remainder = (height / 2 - 15) % 30) != 0 && remainder > 0) {
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, remainder, 0, x + 3, y + height / 2 + tiledHalf, 0);
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, remainder, 2, x + width - 1 - 8, y + height / 2 + tiledHalf, 0);
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, remainder, 0, x + 3, y + height / 2 - tiledHalf - remainder, 0);
            painter2.drawRegion(HudRenderer.bannerFrameImages[6], 0, 0, 8, remainder, 2, x + width - 1 - 8, y + height / 2 - tiledHalf - remainder, 0);
        }
        // The top and bottom edges and their 17-pixel corners are drawn only when the frame is at
        // least 20 pixels tall. The bottom copies use transforms 1 and 3 with anchor 36.
        if (height >= 20) {
            for (int offset = 0; offset < width - 38; offset += 10) {
                painter2.drawRegion(HudRenderer.bannerFrameImages[7], 0, 0, 10, 8, 0, x + 19 + offset, y, 0);
            }
            painter2.drawRegion(HudRenderer.bannerFrameImages[4], 0, 0, 17, 8, 0, x + 3, y, 0);
            painter2.drawRegion(HudRenderer.bannerFrameImages[4], 0, 0, 17, 8, 2, x + width - 2 - 16, y, 0);
        }
        if (height >= 20) {
            for (int offset = 0; offset < width - 38; offset += 10) {
                painter2.drawRegion(HudRenderer.bannerFrameImages[7], 0, 0, 10, 8, 1, x + 19 + offset, y + height, 36);
            }
            painter2.drawRegion(HudRenderer.bannerFrameImages[4], 0, 0, 17, 8, 1, x + 3, y + height, 36);
            painter2.drawRegion(HudRenderer.bannerFrameImages[4], 0, 0, 17, 8, 3, x + width - 2 - 16, y + height, 36);
        }
        // The lower rod repeats the upper one at y + height, shifted 2 pixels right, using
        // transforms 1 and 3.
        for (int offset = 0; offset < width - 38; offset += 10) {
            painter2.drawRegion(HudRenderer.bannerFrameImages[1], 0, 0, 10, 14, 1, x + 2 + 19 + offset, y + height, 0);
        }
        painter2.drawRegion(HudRenderer.bannerFrameImages[2], 0, 0, 19, 14, 1, x + 2, y + height, 0);
        painter2.drawRegion(HudRenderer.bannerFrameImages[2], 0, 0, 19, 14, 3, x + 2 + width - 19, y + height, 0);
    }

    /**
     * Builds the number right to left, one three-digit group at a time. Each group below the top
     * is zero-padded and prefixed with a dot. For example, 1234567 gives ".567", then ".234.567",
     * then "1.234.567", and 1005 gives "1.005".
     */
    public static String formatUnits(long value) {
        String string = "";
        // The bound on the loop is above the number of groups needed for any non-negative value,
        // so the loop ends through the break once value drops below 1000.
        final long groups = value / 1000L + 1L;
        for (int i = 0; i < groups; ++i) {
            if (value < 1000L) {
                string = String.valueOf(value) + string;
                break;
            }
            final long group;
            if ((group = value % 1000L) == 0L) {
                string = ".000" + string;
            }
            else if (group < 10L) {
                string = ".00" + group + string;
            }
            else if (group < 100L) {
                string = ".0" + group + string;
            }
            else {
                string = "." + group + string;
            }
            value /= 1000L;
        }
        return string;
    }

    /**
     * Values from one billion or from one million are shown with one truncated decimal after a
     * comma and a B or M suffix. Smaller values use dotted grouping. For example, 1999999 gives
     * "1,9M" and 999999 gives "999.999".
     */
    public static String formatAbbreviated(final long value) {
        String s = null;
        if (value >= 1000000000L) {
            s = new StringBuffer(String.valueOf(value / 1000000000L)).append(",").append(value % 1000000000L / 100000000L).append("B").toString();
        }
        else if (value >= 1000000L) {
            s = new StringBuffer(String.valueOf(value / 1000000L)).append(",").append(value % 1000000L / 100000L).append("M").toString();
        }
        else {
            s = formatUnits(value);
        }
        return s;
    }

    /**
     * The outline font is stamped at all eight neighbouring offsets before the main font is drawn
     * once on top at the exact position.
     */
    public static void drawOutlinedText(final Painter2 painter2, final String text, int x, final int y, final int anchor, final int font, final int outlineFont) {
        fontForIndex(outlineFont).drawString(painter2, text, x - 1, y - 1, anchor);
        fontForIndex(outlineFont).drawString(painter2, text, x - 1, y + 1, anchor);
        fontForIndex(outlineFont).drawString(painter2, text, x + 1, y - 1, anchor);
        fontForIndex(outlineFont).drawString(painter2, text, x + 1, y + 1, anchor);
        fontForIndex(outlineFont).drawString(painter2, text, x - 1, y, anchor);
        fontForIndex(outlineFont).drawString(painter2, text, x + 1, y, anchor);
        fontForIndex(outlineFont).drawString(painter2, text, x, y - 1, anchor);
        fontForIndex(outlineFont).drawString(painter2, text, x, y + 1, anchor);
        fontForIndex(font).drawString(painter2, text, x, y, anchor);
    }

    /**
     * The anchor argument is not read; every draw passes 2. An outlineFont of -1 gives a single
     * offset shadow, 0 or above gives an eight-way outline in that font, and values below -1 draw
     * no outline.
     */
    public static void drawTintedText(final Painter2 painter2, final String text, int x, final int y, final int anchor, final int outlineFont) {
        if (outlineFont == -1) {
            Font.shadow.drawString(painter2, text, x + 1, y + 1, 2);
        }
        else if (outlineFont >= 0) {
            fontForIndex(outlineFont).drawString(painter2, text, x - 1, y - 1, 2);
            fontForIndex(outlineFont).drawString(painter2, text, x - 1, y + 1, 2);
            fontForIndex(outlineFont).drawString(painter2, text, x + 1, y - 1, 2);
            fontForIndex(outlineFont).drawString(painter2, text, x + 1, y + 1, 2);
            fontForIndex(outlineFont).drawString(painter2, text, x - 1, y, 2);
            fontForIndex(outlineFont).drawString(painter2, text, x + 1, y, 2);
            fontForIndex(outlineFont).drawString(painter2, text, x, y - 1, 2);
            fontForIndex(outlineFont).drawString(painter2, text, x, y + 1, 2);
        }
        // cycles through the font colours over time
        final int cycleFont = HudRenderer.tintFontCycle[Game.tick / 7 % HudRenderer.tintFontCycle.length];
        fontForIndex(cycleFont).drawString(painter2, text, x, y, 2);
    }

    /**
     * Lighter outline: the small font is stamped at only the four direct neighbours, then the
     * style font is drawn on top.
     */
    public static void drawOutlinedTextIndexed(final Painter2 painter2, final String text, final int x, final int y, final int anchor, final int style) {
        Font.small.drawString(painter2, text, x - 1, y, anchor);
        Font.small.drawString(painter2, text, x + 1, y, anchor);
        Font.small.drawString(painter2, text, x, y - 1, anchor);
        Font.small.drawString(painter2, text, x, y + 1, anchor);
        fontForStyle(style).drawString(painter2, text, x, y, anchor);
    }

    /**
     * The anchor, font and outlineFont arguments are not read. The text is drawn with anchor 2,
     * font 3 and outline 5, shifted right by half the emblem width plus 1 when an emblem is shown.
     */
    public static void drawItemLabel(final Painter2 painter2, final short emblemId, final String text, final int x, final int y, final int anchor, final int font, final int outlineFont) {
        int textShift = 0;
        final SpanInfo info;
        // The emblem is drawn only when the lookup returns an entry with an image. It is centred 2
        // pixels left of where the centred text starts, measured with the shadow font. For
        // example, text width 60 at x 100 centres the emblem at 68, and a 20-pixel emblem moves
        // the text to 111.
        if ((info = Emblem.get(emblemId)) != null && info.source != null) {
            final int width = ResourceLoader.widthOf(info.source.bitmap);
            final int stringWidth = Font.shadow.stringWidth(text);
            textShift = width / 2 + 1;
            painter2.drawImage(info.source, x - stringWidth / 2 - 2, y + 5, 3);
        }
        drawOutlinedText(painter2, text, x + textShift, y, 2, 3, 5);
    }

    /**
     * Positions 1, 2 and 0 place the button at the left, right and centre anchors also used by
     * drawBottomControls. In wide mode the side buttons move 5 pixels inward. Any other position
     * leaves the button unchanged. The same button is returned, so calls can be chained.
     */
    public static Button placeControl(final Button button, final int position) {
        if (position == 1) {
            if (Game.wide) {
                button.setLayout(Game.buttonWidth - 3 + 5, Screen2.screenHeight - Button.defaultHeight / 2 + 2, null, button.label);
            }
            else {
                button.setLayout(Game.buttonWidth - 3, Screen2.screenHeight - Button.defaultHeight / 2 + 2, null, button.label);
            }
        }
        else if (position == 2) {
            if (Game.wide) {
                button.setLayout(Screen2.screenWidth - Game.buttonWidth + 3 - 5, Screen2.screenHeight - Button.defaultHeight / 2 + 2, null, button.label);
            }
            else {
                button.setLayout(Screen2.screenWidth - Game.buttonWidth + 3, Screen2.screenHeight - Button.defaultHeight / 2 + 2, null, button.label);
            }
        }
        else if (position == 0) {
            button.setLayout(Screen2.halfWidth, Screen2.screenHeight - Button.defaultHeight / 2 + 2, null, button.label);
        }
        return button;
    }

    public static void drawTiledBackground(final Painter2 painter2, final int x, final int y, final int width, final int height) {
        // All drawing below uses coordinates relative to (x, y). The matching translate at the end
        // restores the origin for the painter's later users.
        painter2.translate(x, y);
        final int right = width - 30;
        final int bottom = height - 30;
        int tileIndex = 0;
        // Interior 30x30 tiles fill the area from 30 to right - 1 and bottom - 1, cycling through
        // tileImages in row order. For example, width 100 gives right 70, so columns at 30 and 60.
        for (int i = 30; i < bottom; i += 30) {
            for (int j = 30; j < right; j += 30) {
                painter2.drawImage(HudRenderer.tileImages[tileIndex], j, i, 0);
                ++tileIndex;
                if (tileIndex >= HudRenderer.tileImages.length) {
                    tileIndex = 0;
                }
            }
        }
        int barIndex = 0;
        int barX = 30;
        // The top row uses bottomBarImages at y 0, and the bottom row uses bottomEdgeImages at y =
        // bottom. The step is the bar image's width, and the last piece may run past right until
        // the corner covers it.
        while (barX < right) {
            painter2.drawImage(HudRenderer.bottomEdgeImages[barIndex], barX, bottom, 0);
            painter2.drawImage(HudRenderer.bottomBarImages[barIndex], barX, 0, 0);
            barX += ResourceLoader.widthOf(HudRenderer.bottomBarImages[barIndex].bitmap);
            if (++barIndex >= HudRenderer.bottomBarImages.length) {
                barIndex = 0;
            }
        }
        int edgeIndex = 0;
        int edgeY = 30;
        // The left and right columns step by each left image's height. The right column reuses the
        // same index into rightEdgeImages.
        while (edgeY < bottom) {
            painter2.drawImage(HudRenderer.leftEdgeImages[edgeIndex], 0, edgeY, 0);
            painter2.drawImage(HudRenderer.rightEdgeImages[edgeIndex], right, edgeY, 0);
            edgeY += ResourceLoader.heightOf(HudRenderer.leftEdgeImages[edgeIndex].bitmap);
            if (++edgeIndex >= HudRenderer.leftEdgeImages.length) {
                edgeIndex = 0;
            }
        }
        // The corners are drawn last so they cover the ends of the edge runs.
        painter2.drawImage(HudRenderer.cornerImages[3], right, bottom, 0);
        painter2.drawImage(HudRenderer.cornerImages[2], 0, bottom, 0);
        painter2.drawImage(HudRenderer.cornerImages[1], right, 0, 0);
        painter2.drawImage(HudRenderer.cornerImages[0], 0, 0, 0);
        painter2.translate(-x, -y);
    }

    /**
     * The four 10x10 corner images sit at the box corners. The two fill rectangles form a cross
     * that leaves exactly those corner squares untouched.
     */
    public static void drawCornerBox(final Painter2 painter2, final int x, final int y, final int width, final int height) {
        painter2.drawImage(HudRenderer.boxCornerImages[0], x, y, 0);
        painter2.drawImage(HudRenderer.boxCornerImages[1], x + width - 10, y, 0);
        painter2.drawImage(HudRenderer.boxCornerImages[2], x, y + height - 10, 0);
        painter2.drawImage(HudRenderer.boxCornerImages[3], x + width - 10, y + height - 10, 0);
        painter2.setColor(-2573687);
        painter2.fillRect(x + 10, y, width - 20, height);
        painter2.fillRect(x, y + 10, width, height - 20);
    }

    static {
        // Colour tables for the framed boxes, image buttons, flat boxes and panels. Row counts set
        // the clamp limits in drawFramedBox (seven) and in the image-button methods (three).
        HudRenderer.buttonColorPairs = new int[][] { { -479136, -2586584 }, { -2582464, -4167672 }, { -6058120, -8690870 }, { -5271191, -9811158 }, { -7967666, -9811158 }, { -805042, -1933560 }, { -10794443, -12045539 } };
        HudRenderer.imgButtonColors = new int[][] { { -10598349, -12306904, -7900837, -9346480, -330796 }, { -7312567, -10203849, -3887989, -5466503, -330796 }, { -6458293, -9744329, -3032423, -4545404, -330796 } };
        HudRenderer.borderColors = new int[] { -2701394, -6517641, -9411756, -7832985, -11844807, -3625596 };
        HudRenderer.panelColors = new int[] { -12052464, -477112, -6778760, -2043720, -2573687 };
        HudRenderer.STYLE_PLAIN = 0;
        HudRenderer.STYLE_PAPER = 1;
        // Slot 5 is not assigned and keeps Java's default 0.
        final int[] tintFontCycle = new int[7];
        tintFontCycle[0] = 6;
        tintFontCycle[1] = 3;
        tintFontCycle[2] = 5;
        tintFontCycle[3] = 1;
        tintFontCycle[4] = 4;
        tintFontCycle[6] = 2;
        HudRenderer.tintFontCycle = tintFontCycle;
    }
}
