/*
 * Draws and drives the in-game heads-up display: skill slots, touch buttons and joystick, health
 * and mana bars, the reward row, pvp and duel scoreboards, notice cards and the scrolling info
 * boxes. Nearly all state is static, so the instance methods (paint, update, paintOverlay) and the
 * static helpers read the same layout arrays and timers. The constructor runs initLayout, which
 * fills the layout arrays from screen size, Game.touchMode and viewMode; paint and update then use
 * slotPositions, buttonPositions and the rest as centres, corners and hit boxes. Input handling in
 * update claims a tap by clearing Game.clicked, so its earlier handlers win over later ones, while
 * timers and slides move only when the separate static update methods are called.
 */
package unnamed;

public final class GameHud {

    /**
     * Touch-mode joystick art, loaded in initLayout only when Game.touchMode is set: index 0 is
     * drawn centred on (joystickX, joystickY), and index 1 is the sheet that drawArrow cuts the
     * four lit arrows from.
     */
    public static ResourceLoader[] moveImages;
    /**
     * Three touch-mode overlays, each a strip of 50x50 frames stacked vertically, where frame 1
     * (source y 50) is the pressed look. paint uses index 1 for slot 2 in viewMode 0, index 0 for
     * the other slots and index 2 over aura slots.
     */
    private static ResourceLoader[] fireImages;
    /**
     * Six touch buttons, one per buttonPositions entry, each holding a normal and a pressed frame
     * stacked vertically; buttonSizes keeps the size of one frame. Index 4 is also flipped and
     * reused by drawClanTab for the clan tab.
     */
    public static ResourceLoader[] otherImages;
    public static ResourceLoader[] pvpImages;
    /**
     * Filled lazily by loadDuelImages, called from drawDuel. drawBar reads indexes 1 and 2 for bar
     * types 96, 97 and 98, so those types can only be drawn once this array exists.
     */
    public static ResourceLoader[] duelImages;
    public static ResourceLoader cardBackground;
    public static ResourceLoader cardCorner;
    public static ResourceLoader headIcon;
    public static ResourceLoader titleBarImage;
    public static ResourceLoader infoImage;
    public static ResourceLoader portraitImage;
    private static ResourceLoader lolBackground;
    public static ResourceLoader extraIcon;
    private static ResourceLoader lolMarker;
    private static ResourceLoader warBorder;
    public static ResourceLoader typeIconOne;
    public static ResourceLoader typeIconTwo;
    /**
     * Square frames cut from one vertical strip; drawTitleBar picks frame 0, serverIndex + 1, or
     * style - 1 for the icon at the left of an info box.
     */
    public static SpriteSheet gemFrames;
    public static SpriteSheet extraFrames;
    /**
     * Centres of the six skill slots, x in [i][0] and y in [i][1], written by layoutSlots. paint
     * draws at these centres and update tests a slotHitSize square around them, so drawing and hit
     * testing agree only after layoutSlots has run for the current viewMode.
     */
    public static int[][] slotPositions = IntMatrixFactory.newIntMatrix(6, 2);
    /**
     * Centres of the six aura buttons. They are shown and tappable only in touch mode, when
     * GameScreen.menuOpen is set and the map is not special.
     */
    public static int[][] auraPositions = IntMatrixFactory.newIntMatrix(6, 2);
    /**
     * Off-screen start point of each slot for the swap animation. It is the slot centre mirrored
     * across the right edge in viewMode 0 (x' = 2 * screenWidth - x) or across the bottom edge
     * otherwise (y' = 2 * screenHeight - y).
     */
    private static int[][] hiddenPositions = IntMatrixFactory.newIntMatrix(6, 2);
    /**
     * Centres of the four joystick arrows, in the order of directionKeys: index 0 sits moveStep
     * left of the joystick, 1 right, 2 above and 3 below.
     */
    private static int[][] arrowPositions = IntMatrixFactory.newIntMatrix(4, 2);
    /**
     * Top-left corners of the six touch buttons. The index is also the id passed to onButtonClick,
     * and the index plus 100 is the pressedControlId that shows the button pressed.
     */
    public static int[][] buttonPositions = IntMatrixFactory.newIntMatrix(6, 2);
    /**
     * Width and height of one frame of each otherImages button. Index 0 is fixed at 92x45; the
     * others take the image width and half the image height, because each image holds two frames.
     */
    private static int[][] buttonSizes = IntMatrixFactory.newIntMatrix(6, 2);
    /**
     * Per-slot slide speed during the slot swap, in hundredths of a pixel per tick. paint adds
     * speed * cycleTick / 100 to the slot centre, and drawSlotSwap subtracts the same amount from
     * hiddenPositions.
     */
    private static int[][] slotVelocity = IntMatrixFactory.newIntMatrix(6, 2);
    /**
     * Icon centres for active effects. drawEffects fills them in order, one for each effect whose
     * timer is still running, up to ten.
     */
    private static int[][] effectPositions = IntMatrixFactory.newIntMatrix(12, 2);
    /**
     * Game.keys indexes pressed by the joystick, in the order left, right, up, down to match
     * arrowPositions. The chosen value is also stored in pressedControlId so paint can light the
     * matching arrow.
     */
    public int[] directionKeys = {4, 6, 2, 8};
    /**
     * Per-slot key label drawn in key mode, and the pressedControlId given to a held slot. These
     * values do not overlap directionKeys, the 100 to 106 range used for buttons, or the 200-plus
     * range used for auras.
     */
    private static int[] skillKeys = {1, 3, 5, 7, 9, 0};
    /**
     * Nine {sheet, frame} pairs for the 3x3 grid in drawLolPanel. The first number indexes
     * lolFrames (0 to 5) and the second picks the frame in that sheet; cell i goes to column i / 3
     * and row i % 3.
     */
    public static short[][] lolSlots = {
        {1, 1}, {3, 1}, {1, 1}, {5, 1}, {0, 1}, {5, 1}, {2, 1}, {4, 1}, {2, 1}
    };
    public static int attackStat;
    public static int defenseStat;
    public static int speedStat;
    public static int hpStat;
    public static int joystickX;
    public static int joystickY;
    /**
     * Id of the control last pressed or held, shown in its pressed frame while selectCooldown is
     * above zero. Slots use skillKeys, arrows use directionKeys, button i uses 100 + i, the chat
     * button uses 106 and aura i uses 200 + i.
     */
    public static int pressedControlId;
    /**
     * Distance in pixels from the joystick centre to each arrow. The joystick hit area in update
     * is a square of side 4 * moveStep (120 px) centred on the joystick.
     */
    public static int moveStep = 30;
    /**
     * Ticks left on the pressed look of pressedControlId. update sets it to 3 on a hold and lowers
     * it by one per call.
     */
    public static int selectCooldown = 0;
    /**
     * Start angle and radius of the viewMode 0 slot ring around the bottom-right anchor. Auras use
     * the same anchor at radius + 40, starting 30 degrees lower.
     */
    private static int ringAngle = 285;
    private static int ringRadius = 50;
    private static int statusX;
    private static int anchorX;
    private static int anchorY;
    /**
     * Side of the square hit box around each slot and aura, and also the spacing of slot rows. It
     * is 28 in key mode; initLayout sets it to 32 in touch mode before layoutSlots runs.
     */
    private static int slotHitSize = 28;
    /**
     * Top y of the info boxes. initLayout sets it to 3, or to 48 on narrow screens where the boxes
     * move to the right edge, and then subtracts layoutShift.
     */
    private static int infoTopY = 50;
    private static int boxX;
    private static int boxHeight;
    public static int panelWidth;
    private static int centerX;
    private static int centerY;
    private static int announceX;
    private static int announceY;
    private static int pvpX;
    private static int pvpY;
    private static int infoBaseY;
    /**
     * Delays a found path by one update. A handled walk tap sets it to 2, and it is lowered once
     * in the same update; on the next update, at 1, the path is handed to the player. New walk
     * taps are ignored while it is above 0.
     */
    private int clickPhase;
    /**
     * Slot swap animation counter. It is 0 when idle, is started at 1 by onButtonClick(2), and
     * drawSlotSwap advances it once per paint until it reaches cycleLength.
     */
    private int cycleTick;
    private int cycleLength;
    /**
     * Path found by a walk tap, held for one update until clickPhase reaches 1. It is cleared when
     * a target in range is tapped or when the tap lands on no free tile.
     */
    private short[] pendingPath;
    private int pathDirection;
    private boolean clanTabPressed;
    private int clanTabTimer;
    public static boolean targetPicked;
    /**
     * In viewMode 0 the slots sit on a ring next to a joystick; in viewMode 1 a tap on the map
     * walks there. initLayout forces 0 when not in touch mode.
     */
    public static byte viewMode = 1;
    /**
     * Running announcement kind, 0 to 4, or -1 for none. setAnnouncement starts one and
     * updateTimers ends it when announceTimer runs out.
     */
    private static byte announceType = -1;
    private static byte announceTimer;
    public static byte stateFlag;
    /**
     * Cleared by a button tap in update, so the slots, drops and map under the button do not also
     * take that tap. It is reset to true at the start of each update.
     */
    private static boolean inputFree = true;
    public static ObjectList effectList = new ObjectList("Interface.vecEffCurrent");
    public static ObjectList eventList = new ObjectList("Interface.vecEventShow");
    public static ObjectList serverInfoList = new ObjectList("Interface.vecInfoServer");
    public static ObjectList quickChatList = new ObjectList("Interface.vecQuickChatLoL");
    private static int flashX;
    private static int flashY;
    private static int flashTick;
    private int layoutShift;
    public static StatBlock matchClock = new StatBlock();
    public static StatBlock eventClock = new StatBlock();
    private static boolean messageRight = false;
    private static SpriteSheet[] lolFrames;
    public static StatEntry[] bonusItems;
    public static int hideDelay = 0;
    public static int slotSize = 17;
    public static int revealTimer;
    public static int slotIndex = -1;
    public static int flashFrame;
    private static int slotTick;
    public static boolean slotsDone = true;
    private static boolean hpBarShine = false;
    private static boolean mpBarShine = false;
    /**
     * Four stripe colours of the moving shine band: barColorA on type 1 bars and barColorB on the
     * others. Each stripe is 2 px wide except the last, which is 1 px, giving a 7 px band.
     */
    private static int[] barColorA = {-1365437, -1161637, -104071, -1365437};
    private static int[] barColorB = {-13983020, -13649947, -9712641, -13983020};
    /**
     * Number of round pips drawn on each side of the duel header, compared with matchClock.scoreA
     * and scoreB; -1 or 0 draws none.
     */
    public static byte roundCount = -1;
    public static int barWidth = 145;
    private static int barLeft = 5;
    public static int barShowTimer = 0;
    /**
     * Vertical slide of the stats bar and of the info boxes below it, between -25 (tucked away)
     * and 0 (shown); drawStatsBar moves it.
     */
    private static int barOffset;
    public static int barMode;
    private static int pulseCounter = 0;
    private static boolean pulseUp = true;
    /**
     * Colour rows for bar types 102, 104 and 106, picked by colorIndex / 10. Each row holds the
     * fill colour, the background colour and the fill used for the low-value blink.
     */
    private static int[][] colorTable = {
        {-3145696, -11523546, -3107426},
        {-9591036, -14338047, -4269175},
        {-4979594, -11468235, -3172933},
        {-2131196, -11194622, -2307921},
        {-9466447, -16636335, -5192226},
        {-16559697, -16627423, -6175055},
        {-2051582, -11187943, -2305104},
        {-16469814, -16626343, -5386284},
        {-4258801, -11730426, -3166287},
        {-13105720, -15465912, -5595443}
    };
    private static int barShineA = 0;
    private static int barShineB = 0;
    private int pickupDelay;
    private int pendingX;
    private int pendingY;
    private boolean targetInteracted;
    public static ObjectList targetList = new ObjectList("Interface.vecfocus");
    private int searchRadius;
    /**
     * Slide state of the notice card. noticeY is how far the card has come down and noticeTick
     * counts ticks since it appeared; after noticeDuration ticks the card moves back up by
     * noticeSpeed per tick.
     */
    private static int noticeY = 0;
    private static int noticeTick = 0;
    private static int noticeSpeed = 6;
    private static int noticeDuration = 100;
    public static Item2 currentNotice = null;
    public static FloatingText alertEntry = null;
    public static FloatingText infoEntry = null;
    public static FloatingText serverEntry = null;
    /**
     * Single entry reused by showMessage for short centred messages. Its text and font are
     * overwritten each time; messages are not queued.
     */
    private static FloatingText messageEntry = new FloatingText("", (byte) 10);
    private static int messageWidth = 0;
    private static int messageFade = 0;
    public static int buttonX;
    public static int buttonY;
    private static int keyHintX;
    private static int keyHintY;
    private static int toggleX;
    private static int toggleY;
    /**
     * Bobbing offsets: bounceA moves the chat button while messages are unread, and bounceB moves
     * button 5 while Overlay.isOn is set.
     */
    private static Slider bounceA = new Slider();
    private static Slider bounceB = new Slider();
    private static int popupY = 0;
    private static int popupSpeed = 0;
    public static int popupTick;
    public static int popupWidth;
    /**
     * Boss bar values; paintOverlay draws the bar only while bossMaxHp is above -1.
     */
    public static int bossHp = -1;
    public static int bossMaxHp = -1;
    private static int scoreBoxWidth = 60;
    private static int fontHeight = 20;
    public static String titleText = "";
    public static int pvpMode = 0;
    private static int listX;
    private static int listVel;
    public static int listTimer = 0;
    public static ObjectList clanDamageList = new ObjectList("Interface.vecClanDam");
    /**
     * Slide of the clan damage panel, in pixels to the right of its open place: 75 is fully hidden
     * and 0 fully open. While slideActive is set it moves by slideStep, 5 px in either direction.
     */
    private byte slideOffset;
    private byte slideStep;
    private boolean slideActive;
    private static int announceTick = 0;
    /** HUD hidden: the screens then skip their soft keys too (HudRenderer.renderOverlay). */
    public boolean hidden;
    /** Both cleared by MessageDialog when a pending choice is sent. */
    public boolean showEffects;
    public GameItem focusedItem;
    /** Set to 100 by UnitListScreen when a skill is put on a quick slot. */
    public static int messageTimer;

    static {
        short[][] elementIcons = {{227}, {228, 229}, {230, 231}, {232, 234}, {235, 236}, {237, 238}, {239, 240},
                {241}, {242}, {243, 244}};
        String[] elementNames = {"Cau su", "L\u1eeda", "B\u0103ng", "Kh\u00f3i", "C\u00e1t", "S\u00e9t",
                "Nham th\u1ea1ch", "Chim \u01b0ng", "B\u00e1o \u0111\u00f3m", "Ch\u1ea5n thi\u00ean"};
        // Runs once at class initialization, after the static field initializers written above it.
        // levelIcon at the end of the class loads after this block, because static initializers
        // run in text order.
        loadImages();
    }

    public GameHud() {
        int[] directionOrder = {2, 0, 3, 1};
        pathDirection = 0;
        layoutShift = 0;
        pickupDelay = 0;
        targetInteracted = false;
        short[] effectIds = {-1, 687, 688, 689, 690};
        String[] effectNames = {"causu 1", "l\u1eeda 1", "l\u1eeda 2", "b\u0103ng 1", "b\u0103ng 2", "kh\u00f3i 1",
                "kh\u00f3i 2", "c\u00e1t 1", "c\u00e1t 2", "s\u00e9t 1", "s\u00e9t 2", "nham 1", "nham 2", "chim 1",
                "b\u00e1o 1", "ch\u1ea5n thi\u00ean 1", "ch\u1ea5n thi\u00ean 2", "dao 1", "dao 2", "s\u00e1p 2",
                "s\u00e1p 1", "kilo 1"};
        // Radius in pixels around a tap within which findTarget accepts a creature; half of it is
        // the radius for a tap on the player's own character.
        searchRadius = 40;
        // Starts the clan damage panel hidden, so paint does not take its early return for that
        // panel.
        slideOffset = 75;
        // Layout depends on static screen values, so each new instance recomputes all the shared
        // arrays.
        initLayout();
    }

    /**
     * Computes the layout values from the Screen2 dimensions and the input mode; touch mode also
     * loads the joystick, fire, button and quick chat images. The last three calls must come last:
     * layoutSlots reads infoTopY and slotHitSize set here, and applyOffsetLayout overwrites button
     * y values and buttonY set earlier.
     */
    public final void initLayout() {
        if (!Game.touchMode) {
            viewMode = 0;
        }
        cycleLength = 5;
        statusX = Screen2.screenWidth - 56;
        boxHeight = 20;
        buttonX = 38;
        toggleX = Screen2.screenWidth - 29;
        toggleY = Screen2.screenHeight - 170;
        if (!Game.touchMode) {
            buttonX = 35;
        }
        buttonY = 50;
        panelWidth = 120;
        if (Screen2.screenWidth > 330) {
            panelWidth = 140;
        }
        // Keeps the panel clear of the buttons on both sides plus 40 px, but never narrower than
        // 100. Example: screen width 200 with buttonX 38 gives 200 - (76 + 40) = 84, raised to
        // 100; width 240 gives 124, so 120 stays.
        if (panelWidth > Screen2.screenWidth - ((buttonX << 1) + 40)) {
            panelWidth = Screen2.screenWidth - ((buttonX << 1) + 40);
        }
        if (panelWidth < 100) {
            panelWidth = 100;
        }
        if (!Game.touchMode) {
            keyHintX = 5;
            keyHintY = 50;
        }
        // On screens at least 320 wide the boxes are centred at the top. On narrower screens they
        // stay centred unless their left edge would fall under 92 px; then they move to the right
        // edge at y 48 and messages align right. Example: width 240 and panelWidth 120 give boxX =
        // 120 - 60 = 60, which is under 92, so boxX becomes 240 - 120 - 3 = 117.
        if (Screen2.screenWidth >= 320) {
            infoTopY = 3;
            boxX = Screen2.halfWidth - panelWidth / 2;
        } else {
            boxX = Screen2.halfWidth - panelWidth / 2;
            infoTopY = 3;
            if (boxX < 92) {
                infoTopY = 48;
                boxX = Screen2.screenWidth - panelWidth - 3;
                messageRight = true;
            }
        }
        if (Game.smallScreen) {
            layoutShift = 10;
        }
        buttonY -= layoutShift;
        infoTopY -= layoutShift;
        // Bottom line from which the quick chat lines stack upward; in touch mode layoutBottom
        // replaces it.
        infoBaseY = Screen2.screenHeight - 50;
        if (Game.touchMode) {
            slotHitSize = 32;
            joystickX = 55;
            joystickY = Screen2.screenHeight - 55;
            moveImages = new ResourceLoader[2];
            for (int i = 0; i < moveImages.length; i++) {
                moveImages[i] = ResourceLoader.load("/point/move_" + i + ".png");
            }
            // Places each arrow one moveStep from the centre: with moveStep 30, index 0 is at x -
            // 30, 1 at x + 30, 2 at y - 30 and 3 at y + 30.
            for (int i = 0; i < arrowPositions.length; i++) {
                arrowPositions[i][0] = joystickX + (i < 2 ? -moveStep + (moveStep << 1) * (i % 2) : 0);
                arrowPositions[i][1] = joystickY + (i > 1 ? -moveStep + (moveStep << 1) * (i % 2) : 0);
            }
            fireImages = new ResourceLoader[3];
            for (int i = 0; i < fireImages.length; i++) {
                fireImages[i] = ResourceLoader.load("/point/fire_" + i + ".png");
            }
            buttonPositions[0][0] = 3;
            buttonPositions[0][1] = 3;
            buttonPositions[1][0] = 4;
            buttonPositions[1][1] = 46;
            buttonPositions[2][0] = Screen2.screenWidth - 30;
            buttonPositions[2][1] = Screen2.screenHeight - 30;
            buttonPositions[3][0] = Screen2.screenWidth - 30;
            buttonPositions[3][1] = Screen2.screenHeight - 145;
            buttonPositions[4][0] = -2;
            buttonPositions[4][1] = Screen2.screenHeight / 2 - 20;
            buttonPositions[5][0] = 66;
            buttonPositions[5][1] = 45;
            // layoutBottom and applyWideLayout overwrite parts of the button positions just set,
            // so they must run after them.
            layoutBottom();
            applyWideLayout();
            otherImages = new ResourceLoader[6];
            for (int i = 0; i < otherImages.length; i++) {
                otherImages[i] = ResourceLoader.load("/point/other_" + i + ".png");
                if (i == 0) {
                    buttonSizes[i][0] = 92;
                    buttonSizes[i][1] = 45;
                } else {
                    // Half the image height, because each image holds the normal frame and the
                    // pressed frame one above the other.
                    buttonSizes[i][0] = ResourceLoader.widthOf(otherImages[i].bitmap);
                    buttonSizes[i][1] = ResourceLoader.heightOf(otherImages[i].bitmap) / 2;
                }
            }
            // Thirteen quick chat buttons, each a sheet of 30x30 frames.
            QuickChat.buttons = new SpriteSheet[13];
            for (int i = 0; i < QuickChat.buttons.length; i++) {
                QuickChat.buttons[i] = new SpriteSheet(ResourceLoader.load("/point/quick_" + i + ".png"), 30, 30);
            }
            QuickChat.menuBackground = ResourceLoader.load("/point/nenmenu.png");
            QuickChat.arrowImage = ResourceLoader.load("/point/tamgiac.png");
        }
        computeTopPositions();
        layoutSlots();
        applyOffsetLayout();
    }

    /** Loads the HUD's own images, each from /interface/<field name>.png (placeholders when missing). */
    private static void loadImages() {
        cardBackground = ResourceLoader.load("/interface/cardBackground.png");
        cardCorner = ResourceLoader.load("/interface/cardCorner.png");
        headIcon = ResourceLoader.load("/interface/headIcon.png");
        portraitImage = ResourceLoader.load("/interface/portraitImage.png");
        titleBarImage = ResourceLoader.load("/interface/titleBarImage.png");
        typeIconOne = ResourceLoader.load("/interface/typeIconOne.png");
        typeIconTwo = ResourceLoader.load("/interface/typeIconTwo.png");
        // square frames stacked top to bottom, as wide as the image
        ResourceLoader gems = ResourceLoader.load("/interface/gemFrames.png");
        gemFrames = new SpriteSheet(gems, ResourceLoader.widthOf(gems.bitmap), ResourceLoader.widthOf(gems.bitmap));
    }

    /**
     * Resets buttons 4, 0 and 5 and buttonX to the narrow values first, then shifts them right on
     * wide screens. It therefore gives the same result however often it is called.
     */
    public static void applyWideLayout() {
        buttonPositions[4][0] = -2;
        buttonPositions[0][0] = 3;
        buttonPositions[5][0] = 66;
        buttonX = 38;
        if (Game.wide) {
            buttonPositions[4][0] = 30;
            buttonPositions[0][0] = 8;
            buttonPositions[5][0] = 71;
            buttonX = 43;
        }
    }

    /**
     * Anchor of the mode-10 panel and of the event clock in that mode. It is centred at y 34 below
     * the offset; on screens under 280 wide it moves to 52 px from the right edge and down to y
     * 72.
     */
    public static void computeTopPositions() {
        pvpX = Screen2.halfWidth;
        pvpY = 34 + GameScreen.uiOffset;
        if (Screen2.screenWidth < 280) {
            pvpX = Screen2.screenWidth - 52;
            pvpY = 72 + GameScreen.uiOffset;
        }
    }

    /**
     * Re-applies GameScreen.uiOffset to the top row (buttons 0, 1 and 5 and the chat button),
     * replacing their y values. Small screens raise the chat button by a further 10 px.
     */
    public static void applyOffsetLayout() {
        buttonPositions[0][1] = 3 + GameScreen.uiOffset;
        buttonPositions[1][1] = 46 + GameScreen.uiOffset;
        buttonPositions[5][1] = 45 + GameScreen.uiOffset;
        buttonY = 50 + GameScreen.uiOffset;
        if (Game.smallScreen) {
            buttonY -= 10;
        }
    }

    /**
     * Draws the bottom HUD each frame: joystick, skill slots or the trade icon, aura ring, reward
     * row, touch buttons, effects and the slot swap. While the clan damage panel is partly open in
     * touch mode, it draws only that panel.
     */
    public final void paint(Painter2 g) {
        if (Game.touchMode && slideOffset < 75 && clanDamageList != null && clanDamageList.size() > 0) {
            drawClanDamage(g);
            return;
        }
        // No joystick, slots or reward row are drawn while the local player is in state 4; the
        // buttons below are still drawn.
        if (GameScreen.localPlayer != null && GameScreen.localPlayer.state != 4) {
            if (Game.touchMode && viewMode == 0) {
                g.drawImage(moveImages[0], joystickX, joystickY, 3);
                for (int dir = 0; dir < 4; dir++) {
                    // Lights an arrow only while its key is the pressed control and the press is
                    // still within its 3-tick cooldown.
                    if (selectCooldown > 0 && directionKeys[dir] == pressedControlId) {
                        drawArrow(g, dir);
                    }
                }
            }
            // On special maps the slots are replaced by the trade icon unless hideDelay is still
            // counting down. Each paint that takes the other branch lowers hideDelay by one.
            if (Game.map.isSpecialMap() && hideDelay <= 0 && !GameState.hideHud) {
                if (viewMode == 0 && Game.touchMode && GameScreen.selectedEntity != null) {
                    // Lazy load: the first paint only loads the icon, and later paints draw it at
                    // slot 2's centre.
                    if (HudRenderer.iconTrade == null) {
                        HudRenderer.iconTrade = ResourceLoader.load("/interface/icontrade.png");
                    } else {
                        g.drawImage(HudRenderer.iconTrade, slotPositions[2][0], slotPositions[2][1], 3);
                    }
                }
            } else {
                if (hideDelay > 0) {
                    hideDelay--;
                }
                // While GameScreen.cooldownTicks is above zero, the slot row is not drawn at all.
                if (GameScreen.cooldownTicks <= 0) {
                    for (int i = 0; i < slotPositions.length; i++) {
                        // During a swap the current slots slide outward by slotVelocity *
                        // cycleTick / 100; at cycleTick 0 they sit at their centres.
                        int x = slotPositions[i][0] + slotVelocity[i][0] * cycleTick / 100;
                        int y = slotPositions[i][1] + slotVelocity[i][1] * cycleTick / 100;
                        // Key labels appear only in key mode, and only while the slots are not
                        // sliding.
                        if (cycleTick == 0 && !Game.touchMode) {
                            Font.shadow.drawString(g, String.valueOf(skillKeys[i]),
                                    slotPositions[i][0] - slotHitSize / 2 + 9, slotPositions[i][1], 0);
                        }
                        Slot slot = GameState.slots[GameState.slotGroup][i];
                        boolean blocked = false;
                        // Slot 2 shows a bobbing lock instead of its content on special maps, or
                        // when the selected entity is not an ally of the player.
                        if (i == 2 && (Game.map.isSpecialMap()
                                || !GameScreen.localPlayer.isAlly(GameScreen.selectedEntity))) {
                            blocked = true;
                        }
                        if (GameState.hideHud) {
                            g.drawImage(HudRenderer.slotFrame, x, y, 3);
                        } else if (Game.touchMode) {
                            int frame = 0;
                            if (selectCooldown > 0 && pressedControlId == skillKeys[i]) {
                                frame = 1;
                            }
                            drawSkillSlot(g, slot, x, y, 20, blocked);
                            // The fire overlay frames an empty slot, a slot whose item has style
                            // 0, or a blocked slot; items of any other style are drawn without it.
                            if (slot.item == null || slot.item.style == 0 || blocked) {
                                if (i == 2 && viewMode == 0) {
                                    g.drawRegion(fireImages[1], 0, frame * 50, 50, 50, 0, x, y, 3);
                                } else {
                                    g.drawRegion(fireImages[0], 0, frame * 50, 50, 50, 0, x, y, 3);
                                }
                            }
                        } else {
                            drawSkillSlot(g, slot, x, y, 20, blocked);
                            g.drawImage(HudRenderer.slotFrame, x, y, 3);
                        }
                    }
                    // Auras need the menu open in touch mode, off special maps; empty aura slots
                    // draw nothing.
                    if (!Game.map.isSpecialMap() && Game.touchMode && GameScreen.menuOpen) {
                        for (int i = 0; i < auraPositions.length; i++) {
                            int x = auraPositions[i][0];
                            int y = auraPositions[i][1];
                            if (Game.touchMode) {
                                int frame = 0;
                                if (selectCooldown > 0 && pressedControlId == i + 200) {
                                    frame = 1;
                                }
                                Slot slot;
                                if ((slot = GameState.auraSlots[i]) != null) {
                                    drawSkillSlot(g, slot, x, y, 20, false);
                                    g.drawRegion(fireImages[2], 0, frame * 50, 50, 50, 0, x, y, 3);
                                }
                            }
                        }
                    }
                }
                if (GameState.rewardItems != null && GameState.rewardItems.length > 0 && !GameState.hideHud
                        && !Game.map.isSpecialMap()) {
                    drawRewardRow(g);
                }
            }
        }
        // Button 0 is never drawn here. Button 2 hides on special maps unless hideDelay is
        // running, and also while the player is in state 4. Button 5 needs the player to have a
        // clan.
        if (Game.touchMode) {
            for (int i = 0; i < buttonPositions.length; i++) {
                if (i != 0 && (i != 2 || !Game.map.isSpecialMap() || hideDelay > 0)
                        && (i != 5 || GameScreen.localPlayer.clan != null)) {
                    int frame = 0;
                    if (selectCooldown > 0 && pressedControlId == i + 100) {
                        frame = 1;
                    }
                    if (GameScreen.localPlayer.state != 4 || i != 2) {
                        int x = buttonPositions[i][0];
                        int y = buttonPositions[i][1];
                        // While Overlay.isOn is set, button 5 bobs with bounceB and shows a lock
                        // icon for 5 of every 10 ticks.
                        if (i == 5 && Overlay.isOn) {
                            g.drawRegion(otherImages[i], 0, frame * buttonSizes[i][1], buttonSizes[i][0],
                                    buttonSizes[i][1], 0, x, y + bounceB.offset, 0);
                            if (Game.tick % 10 < 5) {
                                g.drawImage(ItemListPanel.lockIcon, x, y + 3 + bounceB.offset, 0);
                            }
                        } else {
                            g.drawRegion(otherImages[i], 0, frame * buttonSizes[i][1], buttonSizes[i][0],
                                    buttonSizes[i][1], 0, x, y, 0);
                        }
                    }
                }
            }
        }
        // In key mode the clan damage list is drawn here every frame; in touch mode only the early
        // return at the top draws it.
        if (Game.currentScreen == Game.gameScreen) {
            drawEffects(g);
            if (!Game.touchMode) {
                drawClanDamage(g);
            }
        }
        // The incoming slots are drawn last, over the outgoing ones.
        if (cycleTick > 0) {
            drawSlotSwap(g);
        }
    }

    /**
     * Draws entries up to the first null in bonusItems. In compact mode they form a horizontal row
     * 28 px apart under the chat button; otherwise a column 12 px apart at x 102 to 115. Each
     * entry shows the badge, the item icon and its count.
     */
    public static void drawBonusItems(Painter2 g) {
        if (bonusItems == null) {
            return;
        }
        int top = 9 + GameScreen.uiOffset;
        if (GameScreen.compactHud) {
            int y = buttonY + 22 + GameScreen.uiOffset;
            for (int i = 0; i < bonusItems.length; i++) {
                if (bonusItems[i] == null) {
                    return;
                }
                g.drawImage(HudRenderer.badge, 22 + i * 28, y, 3);
                bonusItems[i].draw(g, 12 + i * 28, y, 11, 0);
                HudRenderer.drawStyledText(g, String.valueOf(bonusItems[i].count), 25 + i * 28, y - 5, 2,
                        bonusItems[i].color);
            }
            return;
        }
        for (int i = 0; i < bonusItems.length; i++) {
            if (bonusItems[i] == null) {
                return;
            }
            g.drawImage(HudRenderer.badge, 112, top + 12 * i, 3);
            bonusItems[i].draw(g, 102, top + 12 * i, 11, 0);
            HudRenderer.drawStyledText(g, String.valueOf(bonusItems[i].count), 115, top + 12 * i - 5, 2,
                    bonusItems[i].color);
        }
    }

    /**
     * Cuts one lit arrow out of moveImages[1]: horizontal arrows are 38x34 regions at x 0 and 63,
     * vertical ones are 34x38 regions at y 0 and 63. An index outside 0 to 3 draws nothing.
     */
    public static void drawArrow(Painter2 g, int index) {
        if (index == 0) {
            g.drawRegion(moveImages[1], 0, 34, 38, 34, 0, arrowPositions[index][0], arrowPositions[index][1], 3);
            return;
        }
        if (index == 1) {
            g.drawRegion(moveImages[1], 63, 34, 38, 34, 0, arrowPositions[index][0], arrowPositions[index][1], 3);
            return;
        }
        if (index == 2) {
            g.drawRegion(moveImages[1], 34, 0, 34, 38, 0, arrowPositions[index][0], arrowPositions[index][1], 3);
            return;
        }
        if (index == 3) {
            g.drawRegion(moveImages[1], 34, 63, 34, 38, 0, arrowPositions[index][0], arrowPositions[index][1], 3);
        }
    }

    /**
     * Lists players of side 1 down the left edge and side 2 down the right, one row every 30 px by
     * creature.row. Each row has HP and MP bars (mirrored on the right), a border, an equipment
     * preview and the level. The first creature that finds the border sheet missing loads it and
     * skips its own border for that frame.
     */
    public static void drawTeamList(Painter2 g) {
        int rightX = Screen2.screenWidth - 20;
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Creature creature;
            if ((creature = (Creature) GameScreen.players.get(i)).side == 1) {
                drawBar(g, (byte) 1, creature.hp, creature.maxHp, 27, 15 + creature.row * 30 - 8, 0, 9, 66, 0,
                        false, creature.shownHp, false, 0);
                drawBar(g, (byte) 2, creature.mp, creature.maxMp, 27, 15 + creature.row * 30 + 11 - 8, 0, 9, 66, 0,
                        false, 0, false, 0);
                if (HudRenderer.borderFrame == null) {
                    HudRenderer.borderFrame = new SpriteSheet(ResourceLoader.load("/interface/border.png"), 26, 26);
                } else {
                    HudRenderer.borderFrame.drawFrame(0, 18, 15 + creature.row * 30 + 2, 0, 3, g);
                }
                creature.drawEquipPreview(g, 18, 15 + creature.row * 30 - 2, 2);
                Font.small.drawString(g, String.valueOf(creature.level), 26, 15 + creature.row * 30 + 2, 2);
            } else if (creature.side == 2) {
                drawBar(g, (byte) 1, creature.hp, creature.maxHp, rightX - 7 - 66, 15 + creature.row * 30 - 8, 0, 9,
                        66, 0, true, creature.shownHp, false, 0);
                drawBar(g, (byte) 2, creature.mp, creature.maxMp, rightX - 7 - 66, 15 + creature.row * 30 + 11 - 8,
                        0, 9, 66, 0, true, 0, false, 0);
                if (HudRenderer.borderFrame == null) {
                    HudRenderer.borderFrame = new SpriteSheet(ResourceLoader.load("/interface/border.png"), 26, 26);
                } else {
                    HudRenderer.borderFrame.drawFrame(0, rightX + 2, 15 + creature.row * 30 + 2, 0, 3, g);
                }
                creature.drawEquipPreview(g, rightX + 2, 15 + creature.row * 30 - 2, 0);
                Font.small.drawString(g, String.valueOf(creature.level), rightX - 6, 15 + creature.row * 30 + 2,
                        2);
            }
        }
    }

    /**
     * Draws the row of reward slots centred at (centerX, centerY), one slot lower while pvp is
     * active. There are three phases: a blinking sweep while slotsDone is false, a reveal sweep
     * while revealTimer runs, then the steady row with claimed marks. The first phase ends by
     * clearing GameState.rewardItems, which stops paint from calling this method.
     */
    private static void drawRewardRow(Painter2 g) {
        short[] items = GameState.rewardItems;
        int count = items.length;
        int step = slotSize;
        int rowY = centerY;
        if (isPvpActive()) {
            rowY += slotSize;
        }
        if (!slotsDone) {
            for (int i = 0; i < count; i++) {
                // Centres the row. For count 5 and step 17, x = centerX + 17i - 34 - 8 + 8, so
                // slot 2 lands on centerX. For count 4 the same formula gives offsets -26, -9, 8
                // and 25.
                int x = centerX + i * step - count / 2 * step - count % 2 * step / 2 + step / 2;
                // Uses the left cap cell for the first slot, the right cap for the last and the
                // middle cell otherwise; a single slot gets the left cap.
                int frameX = slotSize;
                if (i == 0) {
                    frameX = 0;
                } else if (i == count - 1) {
                    frameX = slotSize << 1;
                }
                g.drawRegion(HudRenderer.rewardSlots, frameX, 0, slotSize, slotSize, 0, x - slotSize / 2,
                        rowY - slotSize / 2, 0);
                // Slots up to slotIndex blink, filled for 2 of every 4 ticks.
                if (i <= slotIndex && slotTick % 4 < 2) {
                    g.setColor(-1891261);
                    g.fillRect(x - slotSize / 2 + 2, rowY - slotSize / 2 + 2, slotSize - 4, slotSize - 4);
                }
            }
            // slotIndex grows by one per paint until it equals count. After count + 6 paints the
            // phase resets both counters and the reward state.
            slotTick++;
            if (slotIndex < count) {
                slotIndex++;
            }
            if (slotTick >= count + 6) {
                slotTick = 0;
                slotIndex = -1;
                slotsDone = true;
                GameState.rewardItems = null;
                GameState.claimedIndex = -1;
            }
            return;
        }
        // Reveal phase: a white square moves one slot per paint and icons appear behind it. The
        // phase ends when slotIndex passes count or revealTimer reaches zero.
        if (revealTimer > 0) {
            revealTimer--;
            for (int i = 0; i < count; i++) {
                int x = centerX + i * step - count / 2 * step - count % 2 * step / 2 + step / 2;
                int frameX = slotSize;
                if (i == 0) {
                    frameX = 0;
                } else if (i == count - 1) {
                    frameX = slotSize << 1;
                }
                g.drawRegion(HudRenderer.rewardSlots, frameX, 0, slotSize, slotSize, 0, x - slotSize / 2,
                        rowY - slotSize / 2, 0);
                if (i == slotIndex) {
                    g.setColor(-1);
                    g.fillRect(x - slotSize / 2, rowY - slotSize / 2, slotSize, slotSize);
                }
                if (i < slotIndex) {
                    GameItem.drawIcon(g, x, rowY, items[i], (byte) 0);
                }
            }
            if (++slotIndex > count) {
                revealTimer = 0;
                slotIndex = -1;
            }
            return;
        }
        for (int i = 0; i < count; i++) {
            int x = centerX + i * step - count / 2 * step - count % 2 * step / 2 + step / 2;
            int frameX = slotSize;
            if (i == 0) {
                frameX = 0;
            } else if (i == count - 1) {
                frameX = slotSize << 1;
            }
            g.drawRegion(HudRenderer.rewardSlots, frameX, 0, slotSize, slotSize, 0, x - slotSize / 2,
                    rowY - slotSize / 2, 0);
            if (i == slotIndex) {
                // A claim animation plays on slotIndex: 4 frames shown for 2 paints each, after
                // which slotIndex returns to -1.
                HudRenderer.claimFrame.drawFrame(flashFrame / 2, x, rowY, 0, 3, g);
                if (++flashFrame / 2 >= 4) {
                    slotIndex = -1;
                    flashFrame = 0;
                }
            } else {
                GameItem.drawIcon(g, x, rowY, items[i], (byte) 0);
                // Slots up to claimedIndex get the claimed mark and the next slot gets the arrow;
                // with claimedIndex -1, only slot 0 has the arrow.
                if (i <= GameState.claimedIndex) {
                    g.drawRegion(HudRenderer.claimedMark, 0, 0, slotSize, slotSize, 0, x - slotSize / 2,
                            rowY - slotSize / 2, 0);
                }
                if (i == GameState.claimedIndex + 1) {
                    g.drawImage(HudRenderer.nextArrow, x, rowY, 3);
                }
            }
        }
    }

    /**
     * Draws the incoming slot group during the swap and advances the animation. Each slot starts
     * at its hiddenPositions point and moves back by slotVelocity * cycleTick / 100, which reaches
     * the slot centre at cycleLength. Example in viewMode 0 with screen width 320, a slot at x 285
     * and cycleLength 5: speed = 35 * 200 / 5 = 1400, hidden x = 355, and at tick 5 the slot would
     * be at 355 - 70 = 285.
     */
    private void drawSlotSwap(Painter2 g) {
        for (int i = 0; i < slotPositions.length; i++) {
            int x = hiddenPositions[i][0] - slotVelocity[i][0] * cycleTick / 100;
            int y = hiddenPositions[i][1] - slotVelocity[i][1] * cycleTick / 100;
            Slot slot = GameState.slots[GameState.slotGroup][i];
            if (Game.touchMode) {
                int frame = 0;
                if (selectCooldown > 0 && pressedControlId == skillKeys[i]) {
                    frame = 1;
                }
                drawSkillSlot(g, slot, x, y, 20, false);
                if (slot.item == null || slot.item.style == 0) {
                    if (i == 2 && viewMode == 0) {
                        g.drawRegion(fireImages[1], 0, frame * 50, 50, 50, 0, x, y, 3);
                    } else {
                        g.drawRegion(fireImages[0], 0, frame * 50, 50, 50, 0, x, y, 3);
                    }
                }
            } else {
                drawSkillSlot(g, slot, x, y, 20, false);
                g.drawImage(HudRenderer.slotFrame, x, y, 3);
            }
        }
        // At cycleLength the swap ends: cycleTick returns to 0 and GameState.slotGroup flips
        // between 0 and 1.
        cycleTick++;
        if (cycleTick >= cycleLength) {
            cycleTick = 0;
            GameState.slotGroup = (byte) (GameState.slotGroup == 0 ? 1 : 0);
        }
    }

    /**
     * Draws one slot's content: a lock bobbing 0 to 2 px when blocked, otherwise the item, or else
     * the skill. The FloatingNumber overlay is keyed by the item id, the skill id, or -1 for an
     * empty slot, and is drawn 10 px up and left of the centre.
     */
    private static void drawSkillSlot(Painter2 g, Slot slot, int x, int y, int size, boolean blocked) {
        if (blocked) {
            HudRenderer.lockFrames.drawFrame(2, x, y - 2 + Game.tick / 5 % 3, 0, 3, g);
            return;
        }
        if (slot.item != null) {
            slot.item.drawItem(g, x, y, slot.item.style);
        } else if (slot.skill != null) {
            slot.skill.drawSimple(g, x, y, 20, 0);
        }
        FloatingNumber.getOrCreate(slot.item != null ? (int) slot.item.itemId
                : slot.skill != null ? (int) slot.skill.itemId : -1).draw(g, x - 10, y - 10, 20);
    }

    /**
     * Draws the player card with HP and MP bars and a level line with an experience strip. With
     * drawFrame false the card art is skipped and x moves 19 px left, so the bars start at the
     * given x - 1. At level 100 the card uses the portrait image and shows superLevel with
     * rebirthPercent in place of level and expPercent.
     */
    public static void drawPlayerCard(Painter2 g, int x, int y, boolean drawFrame, Font nameFont) {
        if (Game.wide) {
            x += 5;
        }
        ResourceLoader headSprite;
        if (GameScreen.localPlayer.level == 100) {
            headSprite = portraitImage;
        } else {
            headSprite = headIcon;
        }
        if (drawFrame) {
            if (Game.currentScreen == Game.gameScreen && Config.mode == 7) {
                if (infoImage == null) {
                    infoImage = ResourceLoader.load("/infonew.png");
                }
                g.drawImage(infoImage, x, y, 0);
            } else if (!Game.lowGraphics) {
                g.drawImage(cardBackground, x, y, 0);
                g.drawImage(cardCorner, x + 3, y + 20, 0);
                g.drawRegion(cardCorner, 0, 0, 23, 23, 3, x + 66, y + 2, 0);
            } else {
                g.setColor(-530490);
                g.fillRect(x + 2, y, 88, 45);
            }
            g.drawImage(headSprite, x + 7, y + 7, 0);
            y += 7;
        } else {
            x -= 19;
        }
        drawBar(g, (byte) 1, GameScreen.localPlayer.hp, GameScreen.localPlayer.maxHp, x + 18, y, 0, 9, 66, 0, false,
                GameScreen.localPlayer.shownHp, hpBarShine, GameScreen.localPlayer.barColor);
        y += 11;
        drawBar(g, (byte) 2, GameScreen.localPlayer.mp, GameScreen.localPlayer.maxMp, x + 18, y, 0, 9, 66, 0, false, 0,
                mpBarShine, 0);
        y += 8;
        int exp;
        if (GameScreen.localPlayer.level == 100) {
            // Percents are in tenths: a rebirthPercent or expPercent of 537 reads "+ 53,7%" and
            // gives a strip of 53 * 65 / 100 = 34 px.
            nameFont.drawString(g, GameScreen.localPlayer.superLevel + " + " + GameScreen.localPlayer.rebirthPercent / 10
                    + "," + GameScreen.localPlayer.rebirthPercent % 10 + "%", x + 20, y, 0);
            y += 10;
            exp = GameScreen.localPlayer.rebirthPercent / 10 * 65 / 100;
        } else {
            nameFont.drawString(g, GameScreen.localPlayer.level + " + " + GameScreen.localPlayer.expPercent / 10 + ","
                    + GameScreen.localPlayer.expPercent % 10 + "%", x + 20, y, 0);
            y += 10;
            exp = GameScreen.localPlayer.expPercent / 10 * 65 / 100;
        }
        // Capped at the 65 px strip width; four white ticks every 13 px divide the strip into five
        // parts.
        if (exp > 65) {
            exp = 65;
        }
        g.setColor(-15519213);
        g.fillRect(x + 18, y, 65, 2);
        if (exp > 0) {
            g.setColor(-13263058);
            g.fillRect(x + 18, y, exp, 2);
        }
        for (int point = 1; point < 5; point++) {
            g.setColor(-1);
            g.fillRect(x + 18 + point * 13, y, 1, 2);
        }
    }

    /**
     * One-line variant of the player card: HP and MP bars with icon regions cut from the head
     * sprite, then gold, kill and death counters starting at x + 165.
     */
    public static void drawTopCard(Painter2 g, int x, int y) {
        ResourceLoader headSprite;
        if (GameScreen.localPlayer.level == 100) {
            headSprite = portraitImage;
        } else {
            headSprite = headIcon;
        }
        HudRenderer.drawFramedBox(g, x, y, 320, 15, (byte) 1, 4);
        g.drawRegion(headSprite, 0, 0, 10, 11, 0, x + 8, y + 9, 3);
        drawBar(g, (byte) 1, GameScreen.localPlayer.hp, GameScreen.localPlayer.maxHp, x + 15, y + 3, 0, 9, 66, 0, false,
                GameScreen.localPlayer.shownHp, hpBarShine, GameScreen.localPlayer.barColor);
        g.drawRegion(headSprite, 0, 11, 10, 11, 0, x + 17 + 70, y + 9, 3);
        drawBar(g, (byte) 2, GameScreen.localPlayer.mp, GameScreen.localPlayer.maxMp, x + 15 + 10 + 70, y + 3, 0, 9, 66, 0,
                false, 0, mpBarShine, 0);
        x += 165;
        int iconY = y + 7;
        HudRenderer.fireFrame.drawFrame(0, x + barLeft + HudRenderer.fireFrame.frameWidth / 2 - 3, iconY, 0, 3, g);
        HudRenderer.fireFrame.drawFrame(1, x + barLeft + HudRenderer.fireFrame.frameWidth / 2 + 45, iconY, 0, 3, g);
        HudRenderer.fireFrame.drawFrame(7, x + barLeft + HudRenderer.fireFrame.frameWidth / 2 + 90, iconY, 0, 3, g);
        if (GameScreen.localPlayer != null) {
            Font.goldFont.drawString(g, " " + HudRenderer.formatAbbreviated(GameState.gold),
                    x + barLeft + HudRenderer.fireFrame.frameWidth - 4, iconY - 5, 0);
            Font.valueFont.drawString(g, " " + HudRenderer.formatUnits(GameScreen.localPlayer.killCount),
                    x + barLeft + HudRenderer.fireFrame.frameWidth + 45, iconY - 5, 0);
            Font.labelFont.drawString(g, " " + HudRenderer.formatAbbreviated(GameScreen.localPlayer.deathCount),
                    x + barLeft + HudRenderer.fireFrame.frameWidth + 91, iconY - 5, 0);
        }
    }

    /**
     * Draws the duel header: mirrored frames, the match clock and, for each creature given, its HP
     * and MP bars, equipment and level (superLevel, in another style, at level 100). The first
     * call only loads duelImages and returns, because drawBar types 96 to 98 read those images.
     */
    public static void drawDuel(Painter2 g, Creature attacker, Creature defender) {
        int x = Screen2.halfWidth;
        if (duelImages == null) {
            loadDuelImages();
            return;
        }
        g.drawImage(duelImages[0], x - 84, 30, 3);
        g.drawRegion(duelImages[0], 0, 0, 129, 40, 2, x + 84, 30, 3);
        g.drawImage(duelImages[4], x, 18, 3);
        matchClock.draw(g, Font.normalFont, x + 1, 13, 2);
        if (attacker != null) {
            drawBar(g, attacker.level == 100 ? (byte) 96 : (byte) 98, attacker.hp, attacker.maxHp, x - 110, 14, 0, 9,
                    87, 0, false, attacker.shownHp, true, 0);
            drawBar(g, (byte) 97, attacker.mp, attacker.maxMp, x - 112 + 5, 28, 0, 9, 50, 4, false, 0, true, 0);
            attacker.drawEquipPreview(g, x - 130, 26, 2);
            if (attacker.level < 100) {
                HudRenderer.drawStyledText(g, String.valueOf(attacker.level), x - 116, 36, 2, (byte) 0);
            } else {
                HudRenderer.drawStyledText(g, String.valueOf(attacker.superLevel), x - 115, 36, 2, (byte) 5);
            }
        }
        if (defender != null) {
            drawBar(g, defender.level == 100 ? (byte) 96 : (byte) 98, defender.hp, defender.maxHp, x + 24, 14, 0, 9,
                    87, 0, true, defender.shownHp, true, 0);
            drawBar(g, (byte) 97, defender.mp, defender.maxMp, x + 57, 28, 0, 9, 50, 4, true, 0, true, 0);
            defender.drawEquipPreview(g, x + 130, 26, 0);
            if (defender.level < 100) {
                HudRenderer.drawStyledText(g, String.valueOf(defender.level), x + 116, 36, 2, (byte) 0);
            } else {
                HudRenderer.drawStyledText(g, String.valueOf(defender.superLevel), x + 117, 36, 2, (byte) 5);
            }
        }
        // Round pips run outward from the centre in 8 px steps, starting 17 px out. A filled pip
        // uses source y 14 for scoreA or 7 for scoreB, and y 0 when empty. The attacker's team
        // decides which side shows scoreA: the left when it is 4, the right otherwise.
        if (roundCount > 0 && attacker != null && defender != null) {
            for (int i = 1; i <= roundCount; i++) {
                if (attacker.team == 4) {
                    g.drawRegion(duelImages[3], 0, matchClock.scoreA >= i ? 14 : 0, 7, 7, 0, x - 9 - (i << 3), 30, 3);
                    g.drawRegion(duelImages[3], 0, matchClock.scoreB >= i ? 7 : 0, 7, 7, 0, x + 9 + (i << 3), 30, 3);
                } else {
                    g.drawRegion(duelImages[3], 0, matchClock.scoreA >= i ? 14 : 0, 7, 7, 0, x + 9 + (i << 3), 30, 3);
                    g.drawRegion(duelImages[3], 0, matchClock.scoreB >= i ? 7 : 0, 7, 7, 0, x - 9 - (i << 3), 30, 3);
                }
            }
        }
    }

    /**
     * Loads the five duel images pvpnew0 to pvpnew4 into indexes 0 to 4.
     */
    public static void loadDuelImages() {
        duelImages = new ResourceLoader[5];
        for (int i = 0; i < duelImages.length; i++) {
            duelImages[i] = ResourceLoader.load("/interface/pvpnew" + i + ".png");
        }
    }

    /**
     * Draws a stats bar barWidth wide at (x, y): type 0 shows gold, kills and deaths, type 1 shows
     * wins, losses and draws. With drawFrame it sits at y; otherwise it rides barOffset and is
     * skipped once fully above the top. Each call also moves barOffset: in by 5 px per call while
     * barShowTimer runs, out by 3 px per call otherwise.
     */
    public static void drawStatsBar(Painter2 g, int x, int y, boolean drawFrame, int type) {
        if (type == 0) {
            if (drawFrame || y + barOffset + 18 > 0) {
                int rowY = y + barOffset;
                if (drawFrame) {
                    rowY = y;
                }
                HudRenderer.drawFramedBox(g, x, rowY, barWidth, 18, (byte) 1, 4);
                rowY += 9;
                HudRenderer.fireFrame.drawFrame(0, x + barLeft + HudRenderer.fireFrame.frameWidth / 2 - 3, rowY, 0, 3, g);
                HudRenderer.fireFrame.drawFrame(1, x + barLeft + HudRenderer.fireFrame.frameWidth / 2 + 45, rowY, 0, 3, g);
                HudRenderer.fireFrame.drawFrame(7, x + barLeft + HudRenderer.fireFrame.frameWidth / 2 + 90, rowY, 0, 3, g);
                if (GameScreen.localPlayer != null) {
                    Font.goldFont.drawString(g, " " + HudRenderer.formatAbbreviated(GameState.gold),
                            x + barLeft + HudRenderer.fireFrame.frameWidth - 4, rowY - 5, 0);
                    Font.valueFont.drawString(g, " " + HudRenderer.formatUnits(GameScreen.localPlayer.killCount),
                            x + barLeft + HudRenderer.fireFrame.frameWidth + 45, rowY - 5, 0);
                    Font.labelFont.drawString(g, " " + HudRenderer.formatAbbreviated(GameScreen.localPlayer.deathCount),
                            x + barLeft + HudRenderer.fireFrame.frameWidth + 91, rowY - 5, 0);
                }
            }
        } else if (type == 1 && (drawFrame || y + barOffset + 18 > 0)) {
            int rowY = y + barOffset;
            if (drawFrame) {
                rowY = y;
            }
            HudRenderer.drawFramedBox(g, x, rowY, barWidth, 18, (byte) 1, 3);
            rowY += 9;
            HudRenderer.fireFrame.drawFrame(2, x + barLeft + HudRenderer.fireFrame.frameWidth / 2, rowY, 0, 3, g);
            HudRenderer.fireFrame.drawFrame(3, x + barLeft + HudRenderer.fireFrame.frameWidth / 2 + 45, rowY, 0, 3, g);
            HudRenderer.fireFrame.drawFrame(4, x + barLeft + HudRenderer.fireFrame.frameWidth / 2 + 93, rowY, 0, 3, g);
            if (GameScreen.localPlayer != null) {
                Font.goldFont.drawString(g, " " + GameState.wins, x + barLeft + HudRenderer.fireFrame.frameWidth,
                        rowY - 5, 0);
                Font.goldFont.drawString(g, " " + GameState.losses,
                        x + barLeft + HudRenderer.fireFrame.frameWidth + 45, rowY - 5, 0);
                Font.goldFont.drawString(g, " " + GameState.draws,
                        x + barLeft + HudRenderer.fireFrame.frameWidth + 93, rowY - 5, 0);
            }
        }
        // Example: from -25 the bar reaches 0 in 5 calls. From 0 it goes -3, -6, ..., -24, then
        // -27, clamped to -25, in 9 calls. barShowTimer also drops by one per call.
        if (barShowTimer > 0) {
            barShowTimer--;
            if (barOffset < 0 && (barOffset += 5) > 0) {
                barOffset = 0;
            }
        } else if (barOffset > -25 && (barOffset -= 3) < -25) {
            barOffset = -25;
        }
    }

    /**
     * Draws the first ten effects whose FloatingNumber timer is still running. The shine flags are
     * cleared first and set again only by a type 4 effect of variant 1 (HP) or variant 2 (MP), so
     * the bar shine follows the effects drawn this frame. index counts drawn icons, so expired
     * effects leave no gap.
     */
    private static void drawEffects(Painter2 g) {
        hpBarShine = false;
        mpBarShine = false;
        int index = 0;
        for (int i = 0; i < effectList.size(); i++) {
            GameItem item;
            if (i < 10 && (item = (GameItem) effectList.get(i)) != null
                    && FloatingNumber.getOrCreate(item.itemId).timer > 0) {
                if (item.type == 4) {
                    if (item.variant == 1) {
                        hpBarShine = true;
                    }
                    if (item.variant == 2) {
                        mpBarShine = true;
                    }
                    item.drawSimple(g, effectPositions[index][0], effectPositions[index][1] - 4, 20, -4);
                    FloatingNumber.getOrCreate(item.itemId).draw(g, effectPositions[index][0] - 10,
                            effectPositions[index][1] - 10 - 4, 20);
                } else if (item.type == 9) {
                    item.drawSimple(g, effectPositions[index][0], effectPositions[index][1] - 4, 20, 0);
                    g.drawImage(HudRenderer.badge, effectPositions[index][0], effectPositions[index][1] + 10, 3);
                    FloatingNumber cooldown = FloatingNumber.getOrCreate(item.itemId);
                    int x = effectPositions[index][0] - 11;
                    int y = effectPositions[index][1] - 1;
                    // Example: a timer of 2350 shows "2", and a timer of 450 shows "0.4".
                    int seconds = cooldown.timer / 1000;
                    String text;
                    // under one second the tenths are shown
                    if (seconds == 0) {
                        text = "0." + cooldown.timer % 1000 / 100;
                    } else {
                        text = String.valueOf(seconds);
                    }
                    HudRenderer.fontForIndex(item.color).drawString(g, text, x + 11, y + 11 - 5, 2);
                }
                index++;
            }
        }
    }

    /**
     * Marks the selected creature above its head unless it is of kind 0 or 1, dead or hidden. A
     * one-frame marker bobs by Game.tick % 5. A multi-frame marker steps pulseCounter every third
     * tick from 0 up to frameCount - 1 and back down, so it plays forward then backward.
     */
    public static void drawTargetMarker(Painter2 g) {
        if (GameScreen.selectedEntity != null && GameScreen.selectedEntity.entityKind != 0
                && GameScreen.selectedEntity.entityKind != 1 && !GameScreen.selectedEntity.isDead()
                && !GameScreen.selectedEntity.hidden) {
            Creature target = GameScreen.selectedEntity;
            if (HudRenderer.targetMarker.frameCount == 1) {
                g.drawImage(HudRenderer.targetMarker.image, target.x,
                        target.y - target.hitHeight - target.jumpHeight - target.nameOffset - Game.tick % 5, 3);
                return;
            }
            if (pulseUp) {
                if (Game.tick % 3 == 0) {
                    pulseCounter++;
                }
                if (pulseCounter >= HudRenderer.targetMarker.frameCount - 1) {
                    pulseUp = false;
                }
            } else {
                if (Game.tick % 3 == 0) {
                    pulseCounter--;
                }
                if (pulseCounter <= 0) {
                    pulseUp = true;
                }
            }
            HudRenderer.targetMarker.drawFrame(pulseCounter, target.x,
                    target.y - target.hitHeight - target.jumpHeight - target.nameOffset - 3, 0, 3, g);
        }
    }

    /**
     * Draws the selected creature's own info panel at the top right, 5 px further left on wide
     * screens, when the creature has a name or bar mode 99.
     */
    public static void drawTargetInfo(Painter2 g) {
        if (GameScreen.selectedEntity != null && !GameScreen.selectedEntity.isDead()
                && (GameScreen.selectedEntity.displayName.length() > 0 || GameScreen.selectedEntity.getBarMode() == 99)) {
            int x = statusX - 2;
            if (Game.wide) {
                x -= 5;
            }
            int y = 4 + GameScreen.uiOffset;
            GameScreen.selectedEntity.drawInfoPanel(g, x, y);
        }
    }

    /**
     * Draws a bar width x height at (x, y), filled by value / max, with an optional lost segment
     * behind the fill and a text label. type picks the colours: negative types fill from the left
     * only, 102, 104 and 106 use colorTable, and 96 to 98 draw from duelImages without a
     * background. mirrored fills from the right. textMode picks the label: 0 value/max, 1
     * GameItem.formatValue with a fill of value / 10, 2 styled and 10 px left, 3 styled and
     * centred, 4 value only.
     */
    public static void drawBar(Painter2 g, byte type, int value, int max, int x, int y, int textOffset, int height,
            int width, int textMode, boolean mirrored, int lost, boolean shine, int colorIndex) {
        int shown = value;
        // tính bar
        if (textMode == 1) {
            shown = value / 10;
        }
        int fillColor = -3145696;
        int backColor = -11325920;
        // tính màu
        if (type < 0) {
            if (MathUtil.abs(type) == 2) {
                fillColor = -14512428;
                backColor = -11970730;
            }
        } else if (type == 2) {
            fillColor = -14512428;
            backColor = -11970730;
        } else if (type == 3) {
            fillColor = -12990179;
            backColor = -15846905;
        } else if (type == 99) {
            backColor = -3145696;
            fillColor = -14644472;
        } else if (type == 100) {
            backColor = -14644472;
            fillColor = -13823279;
        } else if (type == 101) {
            backColor = -13823279;
            fillColor = -15219243;
        } else if (type != 102 && type != 104 && type != 106) {
            if (type == 103) {
                fillColor = -10561537;
                backColor = -13848338;
                g.setColor(-16755238);
                g.fillRect(x - 1, y - 1, width + 2, height + 2);
            } else if (type == 98 || type == 97 || type == 96) {
                fillColor = -10561537;
                backColor = -13848338;
            }
        } else {
            // The row comes from colorIndex / 10, and any row out of range uses row 0. Below a
            // tenth of max, the fill blinks to the third colour for 2 of every 5 ticks.
            int row = colorIndex / 10;
            if (row < 0 || row >= colorTable.length) {
                row = 0;
            }
            if (value < max / 10 && Game.tick % 5 < 2) {
                fillColor = colorTable[row][2];
            } else {
                fillColor = colorTable[row][0];
            }
            backColor = colorTable[row][1];
        }
        if (type != 98 && type != 97 && type != 96) {
            g.setColor(backColor);
            g.fillRect(x, y, width, height);
        }
        if (max > 0 && shown > 0) {
            int fillWidth;
            // Above a million, both sides are divided by 1000 first so the product with width
            // stays inside int. For example, 40,000,000 * 66 would exceed 2^31 - 1, while 40,000 *
            // 66 / 80,000 gives 33 for a max of 80,000,000.
            if (max > 1000000) {
                fillWidth = shown / 1000 * width / (max / 1000);
            } else {
                fillWidth = shown * width / max;
            }
            // Any positive value shows at least 1 px, and the fill never goes past width.
            if (fillWidth <= 0) {
                fillWidth = 1;
            } else if (fillWidth > width) {
                fillWidth = width;
            }
            // The lost width is drawn first (black, or the duel image row at y 2 * height), and
            // the fill is drawn over it, so only the part between the shown and the lost value
            // stays visible.
            if (lost > 0) {
                int lostWidth;
                if (max > 1000000) {
                    lostWidth = lost / 1000 * width / (max / 1000);
                } else {
                    lostWidth = lost * width / max;
                }
                if (lostWidth <= 0) {
                    lostWidth = 1;
                } else if (lostWidth > width) {
                    lostWidth = width;
                }
                if (type != 98 && type != 97 && type != 96) {
                    g.setColor(0);
                    if (!mirrored) {
                        g.fillRect(x, y, lostWidth, height);
                    } else {
                        g.fillRect(x + width - lostWidth, y, lostWidth, height);
                    }
                } else if ((type == 98 || type == 96) && lostWidth > 0) {
                    if (!mirrored) {
                        g.drawRegion(duelImages[1], 0, height + height, lostWidth, height, 0, x, y, 0);
                    } else {
                        g.drawRegion(duelImages[1], 0, height + height, lostWidth, height, 2, x + (width - lostWidth),
                                y, 0);
                    }
                }
            }
            g.setColor(fillColor);
            if (type != 98 && type != 97 && type != 96) {
                if (type < 0) {
                    g.fillRect(x, y, fillWidth, height);
                } else {
                    if (!mirrored) {
                        g.fillRect(x, y, fillWidth, height);
                    } else {
                        g.fillRect(x + width - fillWidth, y, fillWidth, height);
                    }
                    if (type == 106) {
                        g.setColor(-656556);
                        if (!mirrored) {
                            g.fillRect(x, y, fillWidth, 1);
                        } else {
                            g.fillRect(x + width - fillWidth, y, fillWidth, 1);
                        }
                    }
                }
                // The shine needs more than 8 filled units, and the band is drawn only where it
                // fits inside the fill. It moves 2 px per call and wraps to 0 once its end passes
                // width. barShineA and barShineB are shared static positions, so every shining bar
                // drawn advances them.
                if (shine && shown > barColorA.length << 1) {
                    if (type == 1) {
                        if (barShineA + (barColorA.length << 1) - 1 <= fillWidth) {
                            for (int i = 0; i < barColorA.length; i++) {
                                g.setColor(barColorA[i]);
                                int stripeWidth = 2;
                                if (i == barColorA.length - 1) {
                                    stripeWidth = 1;
                                }
                                g.fillRect(x + (i << 1) + barShineA, y, stripeWidth, height);
                            }
                        }
                        if ((barShineA += 2) + (barColorA.length << 1) > width) {
                            barShineA = 0;
                        }
                    } else {
                        if (barShineB + (barColorB.length << 1) - 1 <= fillWidth) {
                            for (int i = 0; i < barColorB.length; i++) {
                                g.setColor(barColorB[i]);
                                int stripeWidth = 2;
                                if (i == barColorB.length - 1) {
                                    stripeWidth = 1;
                                }
                                g.fillRect(x + (i << 1) + barShineB, y, stripeWidth, height);
                            }
                        }
                        if ((barShineB += 2) + (barColorB.length << 1) > width) {
                            barShineB = 0;
                        }
                    }
                }
            } else {
                // Duel types: 96 uses the row at y = height of image 1, 97 uses image 2, and 98
                // uses row 0 of image 1.
                int sourceY = 0;
                int imageIndex = 1;
                if (type == 96) {
                    sourceY = height;
                }
                if (type == 97) {
                    imageIndex = 2;
                }
                if (fillWidth > 0) {
                    if (!mirrored) {
                        g.drawRegion(duelImages[imageIndex], 0, sourceY, fillWidth, height, 0, x, y, 0);
                    } else {
                        g.drawRegion(duelImages[imageIndex], 0, sourceY, fillWidth, height, 2,
                                x + (width - fillWidth), y, 0);
                    }
                }
            }
        }
        String maxText = String.valueOf(max);
        String valueText = String.valueOf(value);
        // Label shortening: a max of 2,345,678 reads "2,3M", 1,500,000,000 reads "1,5B" and
        // 250,000 reads "250k". Exactly 1,000,000 is not above a million, so it reads "1000k".
        // value is shortened only to k, from 100,000 up.
        if (max >= 1000000000) {
            maxText = max / 1000000000 + "," + max % 1000000000 / 100000000 + "B";
        } else if (max > 1000000) {
            maxText = max / 1000000 + "," + max % 1000000 / 100000 + "M";
        } else if (max >= 100000) {
            maxText = max / 1000 + "k";
        }
        if (value >= 100000) {
            valueText = value / 1000 + "k";
        }
        if (textMode == 0) {
            Font.normalFont.drawString(g, valueText + "/" + maxText, x + width / 2,
                    y - 1 + textOffset + (height - 9) / 2, 2);
            return;
        }
        if (textMode == 1) {
            Font.normalFont.drawString(g, GameItem.formatValue(value, (byte) 1), x + width / 2,
                    y - 1 + textOffset + (height - 9) / 2, 2);
            return;
        }
        if (textMode == 2) {
            if (type == 104) {
                // Type 104 gets a black backing 4 px wider than the text.
                int textWidth = Font.tinyFont.stringWidth(valueText + "/" + maxText) + 4;
                g.setColor(0);
                g.fillRect(x + width / 2 - 10 - textWidth / 2, y - 1 + textOffset + (height - 9) / 2, textWidth,
                        11);
            }
            HudRenderer.drawStyledText(g, valueText + "/" + maxText, x + width / 2 - 10,
                    y - 1 + textOffset + (height - 9) / 2, 2, (byte) 0);
            return;
        }
        if (textMode == 3) {
            HudRenderer.drawStyledText(g, valueText + "/" + maxText, x + width / 2,
                    y - 1 + textOffset + (height - 9) / 2, 2, (byte) 0);
            return;
        }
        if (textMode == 4) {
            Font.normalFont.drawString(g, valueText, x + width / 2, y - 1 + textOffset + (height - 9) / 2, 2);
        }
    }

    /**
     * Shortens a number for display: 1,234,567 gives "1,23M" with two decimal digits, 2,500 gives
     * "2k", and 999 stays "999". As in drawBar, exactly 1,000,000 is not above a million and reads
     * "1000k".
     */
    public static String formatNumber(int amount) {
        String formatted = String.valueOf(amount);
        if (amount >= 1000000000) {
            formatted = amount / 1000000000 + "," + amount % 1000000000 / 100000000 + "B";
        } else if (amount > 1000000) {
            formatted = amount / 1000000 + "," + amount % 1000000 / 100000 + amount % 100000 / 10000 + "M";
        } else if (amount >= 1000) {
            formatted = amount / 1000 + "k";
        }
        return formatted;
    }

    /**
     * Formats seconds as hours:minutes:seconds, each part padded to two digits: 3725 gives
     * "01:02:05". Hours do not wrap, so 360000 gives "100:00:00"; negative input gives all zeros.
     */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            return "00:00:00";
        }
        String time = "";
        if (seconds / 60 / 60 < 10) {
            time = time + "0" + seconds / 60 / 60;
        } else {
            time = time + seconds / 60 / 60;
        }
        time = time + ":";
        if (seconds / 60 % 60 < 10) {
            time = time + "0" + seconds / 60 % 60;
        } else {
            time = time + seconds / 60 % 60;
        }
        time = time + ":";
        if (seconds % 60 < 10) {
            time = time + "0" + seconds % 60;
        } else {
            time = time + seconds % 60;
        }
        return time;
    }

    /**
     * Draws a bar tiled from 10 px frames of the progress sheet, using frame row frameOffset for
     * the empty track and frameOffset + 1 for the fill, with current/max drawn on top. highlighted
     * switches to rows 2 and 3 and another border colour. max must not be zero, since the fill
     * width is an integer division by it.
     */
    public static void drawProgressBar(Painter2 g, int x, int y, int totalWidth, int current, int max,
            boolean highlighted) {
        int borderColor = -5204871;
        int frameOffset = 0;
        if (highlighted) {
            borderColor = -1319;
            frameOffset = 2;
        }
        if (HudRenderer.progressFrames == null) {
            HudRenderer.progressFrames = ClientUtil.loadSprite("/interface/thong_thao_2.png", 10, 12);
        }
        g.setColor(borderColor);
        g.fillRect(x - 1, y, totalWidth + 2, 12);
        // Tiles are 10 px wide and the last one is cut to (w - 1) % 10 + 1. Example: width 35
        // gives tiles at 0, 10 and 20, and a last tile at 30 of 34 % 10 + 1 = 5 px, ending exactly
        // at 35.
        for (int i = 0; i <= (totalWidth - 1) / 10; i++) {
            if (i < (totalWidth - 1) / 10) {
                HudRenderer.progressFrames.drawFrame(frameOffset + 0, x + i * 10, y, 0, 0, g);
            } else {
                g.drawRegion(HudRenderer.progressFrames.image, 0, frameOffset * 12, (totalWidth - 1) % 10 + 1, 12, 0,
                        x + i * 10, y, 0);
            }
        }
        int filled;
        if ((filled = current * totalWidth / max) < 0) {
            filled = 0;
        } else if (filled > totalWidth) {
            filled = totalWidth;
        }
        if (filled > 0) {
            for (int i = 0; i <= (filled - 1) / 10; i++) {
                if (i < (filled - 1) / 10) {
                    HudRenderer.progressFrames.drawFrame(frameOffset + 1, x + i * 10, y, 0, 0, g);
                } else {
                    g.drawRegion(HudRenderer.progressFrames.image, 0, 12 + frameOffset * 12, (filled - 1) % 10 + 1, 12,
                            0, x + i * 10, y, 0);
                }
            }
        }
        Font.normalFont.drawString(g, current + "/" + max, x + totalWidth / 2, y, 2);
    }

    /**
     * Draws a 100 px HP strip with a layered frame 15 px below y and the value/max text; any
     * positive value fills at least 1 px.
     */
    public static void drawHpBox(Painter2 g, int value, int max, int x, int y, int boxWidth, int boxHeight,
            int style) {
        g.setColor(-11775147);
        g.fillRect(x - 5, y + 1 + 15, 104, 10);
        g.fillRect(x - 2, y - 2 + 15, 98, 16);
        g.setColor(-14078674);
        g.fillRect(x - 4, y + 15, 102, 12);
        g.fillRect(x - 4 + 1, y + 14, 100, 1);
        g.fillRect(x - 4 + 1, y + 15 + 12, 100, 1);
        g.setColor(-13749709);
        g.fillRect(x - 4 + 1, y + 15, 100, 12);
        if (max > 0 && value > 0) {
            int fillWidth;
            if ((fillWidth = value * 100 / max) <= 0) {
                fillWidth = 1;
            } else if (fillWidth > 100) {
                fillWidth = 100;
            }
            g.setColor(-6437568);
            g.fillRect(x - 4 + 1, y + 15, fillWidth, 12);
        }
        g.setColor(-14078674);
        g.fillRect(x - 3, y + 12 + 3, 1, 1);
        g.fillRect(x - 3, y + 14 + 12, 1, 1);
        g.fillRect(x + 100 - 4, y + 12 + 3, 1, 1);
        g.fillRect(x + 100 - 4, y + 14 + 12, 1, 1);
        Font.small.drawString(g, value + "/" + max, x + 50 - 3, y + 15, 2);
    }

    /**
     * Handles pointer input once per update, in a fixed order; each handler that uses a tap clears
     * Game.clicked. The target list comes first. Then, except in Config.mode 3, the clan tab,
     * touch buttons, chat button, auto toggle and top-right target panel run. When no button took
     * the tap, slots, auras and drops follow, and finally walking (viewMode 1) or the joystick
     * (viewMode 0).
     */
    public final void update() {
        if (selectCooldown > 0) {
            selectCooldown--;
        }
        // The hit rows match drawTargetList once it has slid in: 70 px wide at the right edge,
        // from y 60, each lineHeight + 8 tall. A dead or missing entry still takes the tap.
        if (listTimer > 0 && Game.clicked) {
            int rowHeight = Game.lineHeight + 8;
            for (int i = 0; i < targetList.size(); i++) {
                if (Game.isPointerIn(Screen2.screenWidth - 70, 60 + rowHeight * i, 70, rowHeight)) {
                    Game.clicked = false;
                    Creature selected;
                    if ((selected = (Creature) targetList.get(i)) != null && !selected.isDead()) {
                        GameScreen.selectedEntity = selected;
                        selected.onSelect();
                        targetPicked = true;
                        listTimer = 0;
                    }
                    break;
                }
            }
        }
        // In Config.mode 3 nothing below runs.
        if (Config.mode != 3) {
            inputFree = true;
            if (clanDamageList != null && clanDamageList.size() != 0) {
                // The 16x40 hit box matches the tab drawn by drawClanTab. A tap toggles the panel;
                // a hold only shows the tab pressed for 3 updates.
                if (Game.isPointerIn(Screen2.screenWidth - 14, Screen2.screenHeight / 2 - 35, 16, 40)) {
                    if (Game.clicked) {
                        Game.clicked = false;
                        clanTabPressed = false;
                        slideActive = true;
                    } else if (Game.held || Game.dragging) {
                        clanTabPressed = true;
                        clanTabTimer = 3;
                    }
                }
                // Any tap or hold while the panel is fully open starts closing it.
                if ((Game.clicked || Game.held) && slideOffset == 0) {
                    slideActive = true;
                }
                if (clanTabTimer > 0) {
                    clanTabTimer--;
                }
                // Moves 5 px per update, so the panel goes from 75 to 0 in 15 updates and back.
                // The direction is chosen only at either end, and the movement stops on reaching
                // one.
                if (slideActive) {
                    if (slideOffset == 0) {
                        slideStep = 5;
                    }
                    if (slideOffset == 75) {
                        slideStep = -5;
                    }
                    slideOffset += slideStep;
                    if (slideOffset == 0 || slideOffset == 75) {
                        slideActive = false;
                    }
                    if (slideStep > 0 && slideOffset >= 75) {
                        slideOffset = 75;
                    } else if (slideStep < 0 && slideOffset <= 0) {
                        slideOffset = 0;
                    }
                }
            }
            // Hit boxes are 2 px larger on each side than the button frame. The same rules as
            // paint decide whether buttons 2 and 5 can be hit.
            for (int i = 0; i < buttonPositions.length; i++) {
                if ((i != 2 || !Game.map.isSpecialMap() || hideDelay > 0)
                        && (i != 5 || GameScreen.localPlayer.clan != null)
                        && Game.isPointerIn(buttonPositions[i][0] - 2, buttonPositions[i][1] - 2, buttonSizes[i][0] + 4,
                                buttonSizes[i][1] + 4)) {
                    if (Game.clicked) {
                        Game.clicked = false;
                        onButtonClick(i);
                        inputFree = false;
                        break;
                    }
                    if (Game.held || Game.dragging) {
                        pressedControlId = i + 100;
                        selectCooldown = 3;
                        break;
                    }
                }
            }
            // The chat button's 22x22 box starts 3 px above buttonY; a tap opens the dialog
            // through id 7.
            if (Game.isPointerIn(buttonX, buttonY - 3, 22, 22)) {
                if (Game.clicked) {
                    Game.clicked = false;
                    onButtonClick(7);
                    inputFree = false;
                } else if (Game.held || Game.dragging) {
                    pressedControlId = 106;
                    selectCooldown = 3;
                }
            }
            // The auto toggle reacts only to taps; holding it does nothing.
            if (Game.isPointerIn(toggleX, toggleY - 3, 22, 22) && Game.clicked) {
                Game.clicked = false;
                onButtonClick(6);
                inputFree = false;
            }
            // A tap in the top-right 74x40 area calls onSelect on the selected entity when it is
            // of kind 0 or 2.
            if (Game.clicked && Game.isPointerIn(Screen2.screenWidth - 74, 0, 74, 40) && GameScreen.selectedEntity != null
                    && (GameScreen.selectedEntity.entityKind == 0 || GameScreen.selectedEntity.entityKind == 2)) {
                Game.clicked = false;
                GameScreen.selectedEntity.onSelect();
            }
            if (inputFree) {
                // Slots and auras ignore input while a swap is running.
                if (cycleTick == 0) {
                    for (int i = 0; i < slotPositions.length; i++) {
                        if (Game.isPointerIn(slotPositions[i][0] - slotHitSize / 2, slotPositions[i][1] - slotHitSize / 2,
                                slotHitSize, slotHitSize)) {
                            if (Game.clicked) {
                                Slot slot;
                                // With no target selected, using a slot that holds an unlocked
                                // item turns the player's auto mode on before the slot is used.
                                if (GameScreen.selectedEntity == null
                                        && (slot = GameState.slots[GameState.slotGroup][i]).item != null
                                        && !slot.item.locked) {
                                    GameScreen.localPlayer.setAutoMode(true);
                                }
                                GameState.activeSlot = i;
                                GameScreen.localPlayer.useSlot(i);
                                Game.clicked = false;
                                break;
                            }
                            if (Game.held || Game.dragging) {
                                pressedControlId = skillKeys[i];
                                selectCooldown = 3;
                            }
                        }
                    }
                    if (!Game.map.isSpecialMap() && Game.touchMode && GameScreen.menuOpen) {
                        for (int i = 0; i < auraPositions.length; i++) {
                            if (Game.isPointerIn(auraPositions[i][0] - slotHitSize / 2, auraPositions[i][1] - slotHitSize / 2,
                                    slotHitSize, slotHitSize) && Game.clicked) {
                                GameScreen.localPlayer.useAura(i);
                                pressedControlId = i + 200;
                                selectCooldown = 3;
                                // a drawn aura takes the tap; an empty place lets it walk
                                if (GameState.auraSlots[i] != null) {
                                    Game.clicked = false;
                                }
                                break;
                            }
                        }
                    }
                }
                // A tap picks up a drop within 28 px of it in world space. The player must be
                // alive, not casting, in state 0, and within 48 px horizontally and 72 px
                // vertically of the drop. After a pick-up, 20 updates pass before the next check.
                if (pickupDelay <= 0) {
                    int worldX = Game.pointerX + Camera.view.x;
                    int worldY = Game.pointerY + Camera.view.y;
                    for (int i = 0; i < GameScreen.drops.size(); i++) {
                        Drop drop;
                        if (Creature.distance((drop = (Drop) GameScreen.drops.get(i)).x, drop.y, worldX, worldY) < 28
                                && MathUtil.abs(GameScreen.localPlayer.x - drop.x) < 48
                                && MathUtil.abs(GameScreen.localPlayer.y - drop.y) < 72 && GameScreen.localPlayer.hp > 0
                                && GameScreen.localPlayer.castTime == 0 && GameScreen.localPlayer.state == 0) {
                            pickupDelay = 20;
                            // the pick-up takes the tap: it opens no menu under it
                            Game.clicked = false;
                            Connection.getInstance().pickUp((short) drop.x, (short) drop.y);
                        }
                    }
                } else {
                    pickupDelay--;
                }
                // viewMode 1: a tap selects a target in reach, opens the player's own menu, or
                // starts a walk. The walk is applied on the following update through clickPhase.
                if (viewMode == 1) {
                    if (!GameState.hideHud) {
                        int worldX = Game.pointerX + Camera.view.x;
                        int worldY = Game.pointerY + Camera.view.y;
                        Creature target = null;
                        if (Game.clicked && clickPhase == 0) {
                            targetInteracted = false;
                            // tìm mục tiêu
                            if (Creature.distance(worldX, worldY, GameScreen.localPlayer.x, GameScreen.localPlayer.y)
                                    <= GameState.rangeLimit - 15 || GameScreen.localPlayer.state == 4) {
                                target = findTarget(worldX, worldY);
                            }
                            // a tap on the own character opens the own menu
                            if (target == null && Creature.distance(worldX, worldY, GameScreen.localPlayer.x,
                                    GameScreen.localPlayer.y - GameScreen.localPlayer.hitHeight / 2)
                                    <= searchRadius / 2) {
                                Game.clicked = false;
                                GameScreen.localPlayer.onTarget();
                                return;
                            }
                            // Selecting a target of any kind except 1 turns auto attack off.
                            if (target != null && target.entityKind != 1) {
                                GameState.setAutoAttack(false);
                            }
                            if (target != null) {
                                GameScreen.selectedEntity = target;
                                // Within rangeLimit, and not in state 4, the target is acted on at
                                // once and the tap is used. An ally also gets effect 24 and sets
                                // targetInteracted, which later keeps the walk from clearing auto
                                // attack and the target flag. pendingPath is cleared here, but the
                                // tile check below can still plan a walk toward the tap.
                                if (Creature.distance(target.x, target.y, GameScreen.localPlayer.x, GameScreen.localPlayer.y)
                                        <= GameState.rangeLimit && GameScreen.localPlayer.state != 4) {
                                    Game.clicked = false;
                                    GameScreen.selectedEntity.onTarget();
                                    targetPicked = true;
                                    if (GameScreen.localPlayer.isAlly(GameScreen.selectedEntity)) {
                                        GameScreen.spawnEffect((short) 24, 0, GameScreen.selectedEntity.x,
                                                GameScreen.selectedEntity.y, GameScreen.selectedEntity.entityId,
                                                GameScreen.selectedEntity.entityKind, (byte) 0, null);
                                        targetInteracted = true;
                                    }
                                    pendingPath = null;
                                }
                            }
                            int tile;
                            // kiểm tra xem điểm click có phải là collision không
                            if ((tile = Game.map.tileAt(worldX, worldY)) == -1 || tile == 1) {
                                int startX = worldX - 24;
                                int startY = worldY + 24;
                                if (worldY > Game.map.mapHeight - 140) {
                                    startY = worldY - 24;
                                }
                                for (int i = 0; i < 3; i++) {
                                    int check;
                                    if ((check = Game.map.tileAt(startX + i * 24, startY)) != -1 && check != 1) {
                                        worldX = startX + i * 24;
                                        worldY = startY;
                                        // ghi đè giá trị mới
                                        tile = Game.map.tileAt(worldX, worldY);
                                        break;
                                    }
                                }
                            }
                            // The player faces right (2) when the target is to the right,
                            // otherwise left (0).
                            if (tile != -1 && tile != 1 && GameScreen.localPlayer.state != 4) {
                                if (worldX > GameScreen.localPlayer.x) {
                                    pathDirection = 2;
                                } else {
                                    pathDirection = 0;
                                }
                                // tìm đường
                                pendingPath = Game.map.findPath(worldX / Config.tileSize, worldY / Config.tileSize,
                                        GameScreen.localPlayer.x / Config.tileSize, GameScreen.localPlayer.y / Config.tileSize,
                                        100, GameScreen.localPlayer);
                                pendingX = worldX;
                                pendingY = worldY;
                                // The path is searched from the tap's tile to the player's tile
                                // with a limit of 100, and any result longer than 100 entries is
                                // dropped.
                                if (pendingPath != null && pendingPath.length > 100) {
                                    pendingPath = null;
                                }
                                // Starts the one-update delay; the block below lowers it to 1
                                // straight away.
                                clickPhase = 2;
                            } else {
                                // No free tile means no walk. While a target list is showing, the
                                // tap is used here so it does not fall through.
                                pendingPath = null;
                                if (targetList.size() > 0) {
                                    Game.clicked = false;
                                }
                            }
                        }
                        if (clickPhase > 0) {
                            // Hands the path over one update after the tap, unless the player is
                            // in state 4 or 2; a player already walking gets pathState 2. The
                            // flash marker starts at the tap point. Unless an ally was just acted
                            // on, the walk also turns auto attack off and clears targetPicked and
                            // moveTarget.
                            if (clickPhase == 1 && pendingPath != null && GameScreen.localPlayer.state != 4
                                    && GameScreen.localPlayer.state != 2) {
                                GameScreen.localPlayer.pathStep = 0;
                                GameScreen.localPlayer.pathIndex = 0;
                                GameScreen.localPlayer.moveFromX = GameScreen.localPlayer.x;
                                GameScreen.localPlayer.moveFromY = GameScreen.localPlayer.y;
                                if (GameScreen.localPlayer.path != null) {
                                    GameScreen.localPlayer.pathState = 2;
                                }
                                GameScreen.localPlayer.path = pendingPath;
                                GameScreen.localPlayer.direction = pathDirection;
                                flashX = pendingX;
                                flashY = pendingY;
                                flashTick = 0;
                                pendingPath = null;
                                if (!targetInteracted) {
                                    GameState.setAutoAttack(false);
                                    if (targetPicked) {
                                        targetPicked = false;
                                    }
                                    if (GameScreen.localPlayer.moveTarget != null) {
                                        GameScreen.localPlayer.moveTarget = null;
                                    }
                                }
                                Game.clicked = false;
                            }
                            clickPhase--;
                        }
                        handleDrag();
                    }
                    return;
                }
                // viewMode 0: holding inside the 4 * moveStep square around the joystick presses
                // one of the four direction keys, chosen by the pointer's angle from the centre.
                if (viewMode == 0) {
                    if ((Game.held || Game.dragging) && Game.isPointerIn(joystickX - 2 * moveStep,
                            joystickY - 2 * moveStep, moveStep << 2, moveStep << 2)) {
                        int angle = MathUtil.angle(Game.pointerX - joystickX, Game.pointerY - joystickY);
                        int direction;
                        // Angle sectors map to directionKeys indexes: (45, 135] to 3 (the arrow
                        // below), (135, 225] to 0 (left), (225, 315] to 2 (above), and every other
                        // angle to 1 (right).
                        if (angle > 45 && angle <= 135) {
                            direction = 3;
                        } else if (angle > 135 && angle <= 225) {
                            direction = 0;
                        } else if (angle > 225 && angle <= 315) {
                            direction = 2;
                        } else {
                            direction = 1;
                        }
                        // The pointer is cleared, then held is set again and the tap is dropped.
                        // The chosen key is set in Game.keys, and auto attack and moveTarget are
                        // cleared.
                        Game.clearPointer();
                        Game.held = true;
                        Game.clicked = false;
                        pressedControlId = directionKeys[direction];
                        Game.keys[pressedControlId] = true;
                        selectCooldown = 3;
                        GameState.setAutoAttack(false);
                        if (GameScreen.localPlayer.moveTarget != null) {
                            GameScreen.localPlayer.moveTarget = null;
                        }
                    }
                    Creature target;
                    // A tap outside the 100x100 square around the joystick selects the creature
                    // returned by findTarget, if there is one.
                    if (Game.clicked && !Game.isPointerOver(joystickX - 50, joystickY - 50, 100, 100)
                            && (target = findTarget(Game.pointerX + Camera.view.x, Game.pointerY + Camera.view.y)) != null) {
                        GameScreen.selectedEntity = target;
                        target.onTarget();
                    }
                    return;
                }
            }
        }
    }

    public final void updateDrag() {
        handleDrag();
    }

    /**
     * Tracks camera dragging on the game screen. While dragging, the offset from the drag start is
     * stored, GameScreen.dragging turns on once the offset exceeds 48 px on either axis, and
     * dragTimer is reset to 40. A plain hold records the camera position as the drag start and
     * zeroes the offset.
     */
    private static void handleDrag() {
        if (Game.currentScreen == Game.gameScreen) {
            if (Game.dragging) {
                if (!GameScreen.dragging && (MathUtil.abs(Game.pointerX - Game.dragX0) > 48
                        || MathUtil.abs(Game.pointerY - Game.dragY0) > 48)) {
                    GameScreen.dragging = true;
                }
                GameScreen.dragDX = Game.pointerX - Game.dragX0;
                GameScreen.dragDY = Game.pointerY - Game.dragY0;
                GameScreen.dragTimer = 40;
                return;
            }
            if (Game.held) {
                GameScreen.dragStartX = Camera.view.x;
                GameScreen.dragStartY = Camera.view.y;
                GameScreen.dragDX = 0;
                GameScreen.dragDY = 0;
            }
        }
    }

    /**
     * Runs the action for a control id: 0 to 5 are the touch buttons by buttonPositions index, 6
     * is the auto toggle and 7 the chat button.
     */
    public final void onButtonClick(int id) {
        switch (id) {
            case 0:
                Game.gameScreen.skillScreen.enter();
                return;
            case 1:
                Game.gameScreen.hostScreen.enter();
                return;
            case 2:
                // Starts the slot swap unless one is running, the HUD is hidden or the player is
                // in state 4. In touch viewMode 0 the slots move right, otherwise down. Each
                // speed, in hundredths per tick, moves a slot twice its distance to that edge over
                // cycleLength ticks, which is exactly the gap to its hiddenPositions point.
                if (cycleTick <= 0 && !GameState.hideHud && GameScreen.localPlayer.state != 4) {
                    cycleTick = 1;
                    if (Game.touchMode && viewMode != 1) {
                        for (int i = 0; i < slotVelocity.length; i++) {
                            slotVelocity[i][0] = (Screen2.screenWidth - slotPositions[i][0]) * 200 / cycleLength;
                            slotVelocity[i][1] = 0;
                        }
                    } else {
                        for (int i = 0; i < slotVelocity.length; i++) {
                            slotVelocity[i][0] = 0;
                            slotVelocity[i][1] = (Screen2.screenHeight - slotPositions[i][1]) * 200 / cycleLength;
                        }
                    }
                    Game.resetInput();
                    return;
                }
                break;
            case 3:
                Game.gameScreen.shopScreen.enter();
                return;
            case 4:
                QuickChat.getInstance().toggle();
                return;
            case 5:
                Game.gameScreen.bagScreen.enter();
                return;
            case 6:
                // With auto play off and GameState.autoFlag at -1, the toggle only shows the
                // locked message; otherwise it flips auto play.
                if (!GameState.autoPlay && GameState.autoFlag == -1) {
                    showMessage(Strings.autoLockedText, Font.goldFont);
                    return;
                }
                GameState.setAutoAttack(!GameState.autoPlay);
                break;
            case 7:
                Game.dialogWidget.enterWithParent(Game.gameScreen);
                return;
            default:
                break;
        }
    }

    /**
     * Calls toggle, the same action as button 4.
     */
    public static void hideQuickChat() {
        QuickChat.getInstance().toggle();
    }

    /**
     * Fills slotPositions, hiddenPositions, effectPositions and auraPositions for the current
     * mode, and sets the reward row centre. Key mode: a row of six from halfWidth - 70,
     * slotHitSize apart, with effects one row above. viewMode 0: slot 2 at the bottom-right
     * anchor, the rest on a ring, auras on an outer ring, effects in two columns at the left.
     * viewMode 1: a row at the bottom right, effects in two rows above, auras in a 3x2 grid at the
     * bottom left.
     */
    public static void layoutSlots() {
        if (!Game.touchMode) {
            anchorX = Screen2.halfWidth - 70;
            anchorY = Screen2.screenHeight - Game.barHeight - 5;
            for (int i = 0; i < slotPositions.length; i++) {
                slotPositions[i][0] = anchorX + i * slotHitSize;
                slotPositions[i][1] = anchorY;
                hiddenPositions[i][0] = slotPositions[i][0];
                hiddenPositions[i][1] = (Screen2.screenHeight << 1) - slotPositions[i][1];
                effectPositions[i][0] = anchorX + i * slotHitSize;
                effectPositions[i][1] = anchorY - slotHitSize;
            }
        } else if (viewMode == 0) {
            anchorX = Screen2.screenWidth - 35;
            anchorY = Screen2.screenHeight - 50;
            int slotAngle = ringAngle;
            int auraAngle = ringAngle - 30;
            // Ring angles: slot 2 sits at the anchor, and the other five take 285, 250, 215, 180
            // and 145 degrees at radius 50. Auras take 255, 235, 215, 195, 175 and 155 degrees at
            // radius 90. MathUtil results are divided by 1000, so they are in thousandths.
            for (int i = 0; i < slotPositions.length; i++) {
                if (i == 2) {
                    slotPositions[i][0] = anchorX;
                    slotPositions[i][1] = anchorY;
                } else {
                    slotPositions[i][0] = anchorX + MathUtil.cos(MathUtil.normalizeAngle(slotAngle)) * ringRadius / 1000;
                    slotPositions[i][1] = anchorY + MathUtil.sin(MathUtil.normalizeAngle(slotAngle)) * ringRadius / 1000;
                    slotAngle -= 35;
                }
                auraPositions[i][0] = anchorX
                        + MathUtil.cos(MathUtil.normalizeAngle(auraAngle)) * (ringRadius + 40) / 1000;
                auraPositions[i][1] = anchorY
                        + MathUtil.sin(MathUtil.normalizeAngle(auraAngle)) * (ringRadius + 40) / 1000;
                auraAngle -= 20;
                hiddenPositions[i][0] = (Screen2.screenWidth << 1) - slotPositions[i][0];
                hiddenPositions[i][1] = slotPositions[i][1];
            }
            // Effect columns: with slotHitSize 32 they sit at x 16 and 32, from y 80 in steps of
            // 32; entries 6 to 11 form the second column.
            anchorX = slotHitSize / 2;
            anchorY = 80;
            for (int i = 0; i < slotPositions.length; i++) {
                effectPositions[i][0] = anchorX;
                effectPositions[i][1] = anchorY + i * slotHitSize;
                effectPositions[i + 6][0] = anchorX + slotHitSize / 2;
                effectPositions[i + 6][1] = anchorY + i * slotHitSize;
            }
        } else if (viewMode == 1) {
            // Example with slotHitSize 32: anchorX = screenWidth - 192 - 16, so the last slot
            // centre lands at screenWidth - 48.
            anchorX = Screen2.screenWidth - slotHitSize * 6 - slotHitSize / 2;
            anchorY = Screen2.screenHeight - 24;
            for (int i = 0; i < slotPositions.length; i++) {
                slotPositions[i][0] = anchorX + i * slotHitSize;
                slotPositions[i][1] = anchorY;
                hiddenPositions[i][0] = slotPositions[i][0];
                hiddenPositions[i][1] = (Screen2.screenHeight << 1) - slotPositions[i][1];
                effectPositions[i][0] = anchorX + i * slotHitSize;
                effectPositions[i][1] = anchorY - slotHitSize;
                effectPositions[i + 6][0] = anchorX + i * slotHitSize;
                effectPositions[i + 6][1] = anchorY - (slotHitSize << 1) + 4;
            }
            // anchorY still holds screenHeight - 24, so the aura grid rows sit at that y and 32 px
            // above it, with columns 32 px apart from x 16 (26 on wide screens).
            anchorX = slotHitSize / 2;
            int step = slotHitSize;
            if (Game.wide) {
                anchorX += 10;
            }
            for (int i = 0; i < auraPositions.length; i++) {
                auraPositions[i][0] = anchorX + i % 3 * step;
                auraPositions[i][1] = anchorY - step * (i / 3);
            }
        }
        // The reward row centre sits 40 px below the top of the info boxes.
        centerY = infoTopY + 40;
        centerX = Screen2.screenWidth / 2;
    }

    /**
     * Moves the lower right-hand buttons, the auto toggle and the quick chat base line to fit the
     * slot layout of the current viewMode; other modes leave them unchanged.
     */
    public static void layoutBottom() {
        if (viewMode == 1) {
            buttonPositions[2][1] = Screen2.screenHeight - 37;
            buttonPositions[3][1] = Screen2.screenHeight - 67;
            toggleY = Screen2.screenHeight - 92;
            infoBaseY = Screen2.screenHeight - 100;
            return;
        }
        if (viewMode == 0) {
            buttonPositions[2][1] = Screen2.screenHeight - 30;
            buttonPositions[3][1] = Screen2.screenHeight - 145;
            toggleY = Screen2.screenHeight - 170;
            infoBaseY = Screen2.screenHeight - 94 - 74;
        }
    }

    /**
     * Finds the creature nearest a world point within searchRadius and rebuilds targetList as a
     * side effect. Candidates exclude the player, the dead, kind 10, and kind 1 in state 4, and
     * are measured at mid-height. A closer creature replaces the current pick unless that pick has
     * priority 1 or kind 2. A creature with priority 1 takes over unless GameScreen.ignoreAlliance
     * is set.
     */
    private Creature findTarget(int x, int y) {
        Creature target = null;
        targetList.clear();
        int bestDistance = this.searchRadius;
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Creature creature;
            int distance;
            if ((creature = (Creature) GameScreen.players.get(i)) != null && creature != GameScreen.localPlayer
                    && !creature.isDead() && creature.entityKind != 10
                    && (creature.state != 4 || creature.entityKind != 1)
                    && (distance = Creature.distance(x, y, creature.x, creature.y - creature.hitHeight / 2))
                            <= this.searchRadius) {
                if (target == null) {
                    target = creature;
                    bestDistance = distance;
                } else if (target.priority != 1 && distance < bestDistance && target.entityKind != 2) {
                    target = creature;
                    bestDistance = distance;
                }
                // Hostile creatures other than kind 1 join targetList when they are kind 0 or the
                // current pick is kind 2. Kind 2 goes to the front; others are appended while the
                // list holds fewer than five.
                if (creature.entityKind != 1 && !GameScreen.localPlayer.isAlly(creature)
                        && (creature.entityKind == 0 || target.entityKind == 2)) {
                    if (creature.entityKind == 2) {
                        targetList.insertAt(creature, 0);
                    } else if (targetList.size() < 5) {
                        targetList.add(creature);
                    }
                }
                if (!GameScreen.ignoreAlliance && creature.priority == 1) {
                    target = creature;
                }
            }
        }
        // A non-empty list slides in from the right edge for 80 updates. When it holds several
        // creatures, the player's team is -1 and the pick lacks priority 1, no target is returned,
        // leaving the choice to the list.
        if (targetList.size() > 0) {
            listX = Screen2.screenWidth;
            listVel = 0;
            listTimer = 80;
            if (targetList.size() > 1 && GameScreen.localPlayer.team == -1 && target != null && target.priority != 1) {
                target = null;
            }
        }
        return target;
    }

    /**
     * Adds an effect after removing any existing one with the same type and itemId, so each
     * appears once. Type 4 goes to the front and other types to the end; null is ignored.
     */
    public static void addEffect(GameItem effect) {
        if (effect == null) {
            return;
        }
        for (int i = 0; i < effectList.size(); i++) {
            GameItem existing;
            if ((existing = (GameItem) effectList.get(i)).type == effect.type
                    && existing.itemId == effect.itemId) {
                effectList.remove(existing);
                i--;
            }
        }
        if (effect.type == 4) {
            effectList.insertAt(effect, 0);
            return;
        }
        effectList.add(effect);
    }

    /**
     * Queues a notice; updateNotice shows queued notices one at a time, in arrival order.
     */
    public static void addNotice(Item2 notice) {
        eventList.add(notice);
    }

    /**
     * Draws the current notice card centred, with its bottom edge noticeY below the offset.
     */
    public static void drawNotice(Painter2 g) {
        if (currentNotice != null && GameScreen.showNotice) {
            ItemListPanel.drawItemCard(g, Screen2.halfWidth, noticeY - ItemListPanel.cardHeight + GameScreen.uiOffset, currentNotice);
        }
    }

    /**
     * Draws the effects of one layer in list order; a blocking effect is the last one drawn in
     * that layer.
     */
    public static void drawScreenEffects(Painter2 g, boolean onTop) {
        if (GameScreen.effects != null) {
            for (int i = 0; i < GameScreen.effects.size(); i++) {
                ScreenEffect effect;
                if ((effect = (ScreenEffect) GameScreen.effects.get(i)).onTop == onTop) {
                    effect.paint(g);
                    if (effect.blocking) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Updates effects in order and removes finished ones. A blocking effect that is not finished
     * stops the effects after it from updating.
     */
    public static void updateScreenEffects() {
        if (GameScreen.effects != null) {
            for (int i = 0; i < GameScreen.effects.size(); i++) {
                ScreenEffect effect;
                (effect = (ScreenEffect) GameScreen.effects.get(i)).update();
                if (effect.finished) {
                    GameScreen.effects.remove(effect);
                    i--;
                } else if (effect.blocking) {
                    return;
                }
            }
        }
    }

    /**
     * Moves the notice card down by noticeSpeed until cardHeight + 3, holds it until
     * noticeDuration ticks have passed, then moves it back up and drops it. With a card 40 px tall
     * and speed 6, it stops at 43 after 8 ticks. In touch mode a tap on the card opens it and
     * drops it.
     */
    public static void updateNotice() {
        if (currentNotice != null) {
            if (++noticeTick < noticeDuration) {
                if (noticeY < ItemListPanel.cardHeight + 3 && (noticeY += noticeSpeed) > ItemListPanel.cardHeight + 3) {
                    noticeY = ItemListPanel.cardHeight + 3;
                }
            } else if (noticeY > 0) {
                noticeY -= noticeSpeed;
            } else {
                currentNotice = null;
            }
            if (Game.touchMode && Game.clicked && Game.isPointerIn(Screen2.halfWidth - ItemListPanel.cardWidth / 2,
                    noticeY - ItemListPanel.cardHeight, ItemListPanel.cardWidth, ItemListPanel.cardHeight)) {
                Game.clicked = false;
                Item2 notice;
                // chat notices all have id -1: the card itself knows its tab
                if ((notice = currentNotice.kind == 2 ? currentNotice : Item2.lookup(currentNotice.type, currentNotice.id)) != null) {
                    Game.pickedNotice = notice;
                    notice.open();
                }
                currentNotice = null;
            }
        }
        // Takes the next notice from the front of eventList once none is showing.
        if (currentNotice == null && eventList.size() > 0) {
            currentNotice = (Item2) eventList.get(0);
            noticeY = 0;
            noticeTick = 0;
            eventList.removeAt(0);
        }
    }

    /**
     * Stacks up to four boxes downward from the top: server message, alert, info, then the centred
     * message. The start y depends on the mode, the pvp clock and the notice card. When no notice
     * shows, y also gets barOffset + 25 (0 to 25) added, so the boxes follow the stats bar slide.
     * Each box adds boxHeight + its fadeTime + 2. Text is drawn at left + panelWidth - x and
     * clipped to the box, so it scrolls left as entry.x grows.
     */
    public static void drawInfoEntries(Painter2 g) {
        int left = boxX;
        int y;
        if (Config.mode == 10) {
            y = infoTopY + (66 + GameScreen.uiOffset);
        } else if (isPvpActive() && matchClock.mode == 4) {
            y = infoTopY + (50 + GameScreen.uiOffset);
        } else if (currentNotice != null && GameScreen.showNotice) {
            y = infoTopY + (noticeY + GameScreen.uiOffset);
        } else {
            y = infoTopY + GameScreen.uiOffset;
        }
        if (currentNotice == null) {
            y += barOffset + 25;
        }
        if (serverEntry != null) {
            Game.resetClip(g);
            drawTitleBar(g, left, y + serverEntry.fadeTime, 3);
            g.setClip(left, y + serverEntry.fadeTime, panelWidth, boxHeight);
            int iconShift = 0;
            // An emblem, when set, shifts the box content 10 px left and places the text 18 px
            // right of the emblem; left is restored after the box.
            if (serverEntry.anchorIndex >= 0) {
                left -= 10;
                SpanInfo emblem;
                if ((emblem = Emblem.get(serverEntry.anchorIndex)) != null && emblem.source != null) {
                    g.drawImage(emblem.source, left + panelWidth - serverEntry.x + 9,
                            y + serverEntry.fadeTime + boxHeight / 2 - 1, 3);
                }
                iconShift = 18;
            }
            if (Game.lowGraphics) {
                Font.shadow.drawString(g, serverEntry.text, left + panelWidth - serverEntry.x + 1 + iconShift,
                        y + serverEntry.fadeTime + Game.lineHeight / 4 + 1, 0);
            }
            serverEntry.font.drawString(g, serverEntry.text, left + panelWidth - serverEntry.x + iconShift,
                    y + serverEntry.fadeTime + Game.lineHeight / 4, 0);
            left = boxX;
            y += boxHeight + serverEntry.fadeTime + 2;
        }
        if (alertEntry != null) {
            Game.resetClip(g);
            drawTitleBar(g, left, y + alertEntry.fadeTime, 5);
            g.setClip(left, y + alertEntry.fadeTime, panelWidth, boxHeight);
            if (Game.lowGraphics) {
                Font.tinyFont.drawString(g, alertEntry.text, left + panelWidth - alertEntry.x + 1,
                        y + alertEntry.fadeTime + Game.lineHeight / 4 + 1, 0);
            }
            alertEntry.font.drawString(g, alertEntry.text, left + panelWidth - alertEntry.x,
                    y + alertEntry.fadeTime + Game.lineHeight / 4, 0);
            y += boxHeight + alertEntry.fadeTime + 2;
        }
        if (infoEntry != null) {
            Game.resetClip(g);
            drawTitleBar(g, left, y + infoEntry.fadeTime, 0);
            g.setClip(left, y + infoEntry.fadeTime, panelWidth, boxHeight);
            if (Game.lowGraphics) {
                Font.tinyFont.drawString(g, infoEntry.text, left + panelWidth - infoEntry.x + 1,
                        y + infoEntry.fadeTime + Game.lineHeight / 4 + 1, 0);
            }
            infoEntry.font.drawString(g, infoEntry.text, left + panelWidth - infoEntry.x,
                    y + infoEntry.fadeTime + Game.lineHeight / 4, 0);
            y += boxHeight + infoEntry.fadeTime + 2;
        }
        // messageFade starts at 20 and drops by 2 per update, so the message text slides up into
        // place over 10 updates.
        if (messageEntry != null && !messageEntry.expired) {
            int messageX = Screen2.halfWidth;
            if (messageRight) {
                messageX = Screen2.screenWidth - messageWidth / 2 - 4;
            }
            Game.resetClip(g);
            drawCenteredBar(g, messageX, y + messageEntry.fadeTime, messageWidth);
            g.setClip(messageX - messageWidth / 2, y + messageEntry.fadeTime, messageWidth, boxHeight);
            if (Game.lowGraphics) {
                HudRenderer.drawStyledText(g, messageEntry.text, messageX + 1,
                        y + messageEntry.fadeTime + Game.lineHeight / 4 + messageFade, 2, (byte) 0);
            } else {
                messageEntry.font.drawString(g, messageEntry.text, messageX,
                        y + messageEntry.fadeTime + Game.lineHeight / 4 + messageFade, 2);
            }
        }
        Game.resetClip(g);
    }

    /**
     * Draws an info box background panelWidth wide, extending it past 140 px with a second copy of
     * the image's left part. style picks the icon at the left edge: 1 and 2 are fixed icons; 3 is
     * gem frame serverIndex + 1, or frame 0 in low graphics, on small screens or in another
     * language; 4 and 5 are gem frames 3 and 4; 0 draws no icon.
     */
    private static void drawTitleBar(Painter2 g, int x, int y, int style) {
        if (panelWidth > 140) {
            g.drawImage(titleBarImage, x, y, 0);
            g.drawRegion(titleBarImage, 0, 0, panelWidth - 140, 20, 0, x + 140, y, 0);
        } else {
            g.drawRegion(titleBarImage, 0, 0, panelWidth, 20, 0, x, y, 0);
        }
        if (style == 1) {
            g.drawImage(typeIconOne, x - 4, y + boxHeight / 2, 3);
            return;
        }
        if (style == 2) {
            g.drawImage(typeIconTwo, x - 4, y + boxHeight / 2, 3);
            return;
        }
        if (style == 3) {
            if (Game.language == 0 && !Game.lowGraphics && !Game.smallScreen) {
                gemFrames.drawFrame(Game.serverIndex + 1, x - 4, y + boxHeight / 2, 0, 3, g);
                return;
            }
            gemFrames.drawFrame(0, x - 4, y + boxHeight / 2, 0, 3, g);
            return;
        }
        if (style == 4 || style == 5) {
            gemFrames.drawFrame(style - 1, x - 4, y + boxHeight / 2, 0, 3, g);
        }
    }

    /**
     * Centred version of the box background used for the message. Widths from 141 to 280 are built
     * from the image plus a second piece; any other width is drawn as a single region.
     */
    public static void drawCenteredBar(Painter2 g, int centerX, int y, int width) {
        if (width > 140 && width <= 280) {
            g.drawImage(titleBarImage, centerX - width / 2, y, 0);
            g.drawRegion(titleBarImage, 0, 0, width - 140, 20, 0, centerX - width / 2 + 140, y, 0);
            return;
        }
        g.drawRegion(titleBarImage, 0, 0, width, 20, 0, centerX - width / 2, y, 0);
    }

    /**
     * Advances the three info boxes and the message. An empty server box takes the first queued
     * entry of kind 1 or 2 and echoes it to chat, with the clan prefix when it carries an emblem;
     * a running one is cleared once it expires. The info box (kind 0) and alert box (kind 5) work
     * the same way through nextInfoEntry. Quick chat lines are dropped after 200 updates.
     */
    public static void updateInfoEntries() {
        if (serverEntry == null) {
            int i = 0;
            while (i < serverInfoList.size()) {
                FloatingText entry;
                if ((entry = (FloatingText) serverInfoList.get(i)).fadeKind != 1 && entry.fadeKind != 2) {
                    i++;
                    continue;
                }
                (serverEntry = new FloatingText(entry.text, entry.fadeKind)).start(entry.font);
                serverEntry.anchorIndex = entry.anchorIndex;
                String prefix = "";
                if (serverEntry.anchorIndex >= 0) {
                    prefix = Strings.clanPrefix + " ";
                }
                Game.dialogWidget.addChatDelegate(Strings.systemName, "", prefix + entry.text, (byte) 1, false);
                serverInfoList.remove(entry);
                break;
            }
        } else {
            serverEntry.update();
            if (serverEntry.expired) {
                serverEntry = null;
            }
        }
        infoEntry = nextInfoEntry(infoEntry, (byte) 0);
        alertEntry = nextInfoEntry(alertEntry, (byte) 5);
        if (messageEntry != null && !messageEntry.expired) {
            messageEntry.update();
            if (messageFade > 0) {
                messageFade -= 2;
            }
        }
        for (int i = 0; i < quickChatList.size(); i++) {
            FloatingText entry = (FloatingText) quickChatList.get(i);
            entry.age++;
            if (entry.age >= 200) {
                quickChatList.removeAt(i);
                i--;
            }
        }
    }

    /**
     * If an entry is running, updates it and returns it, or null once it expires. If none is
     * running, returns a fresh copy of the first queued entry of the given kind, echoed to chat
     * and removed from the queue.
     */
    private static FloatingText nextInfoEntry(FloatingText current, byte kind) {
        if (current == null) {
            for (int i = 0; i < serverInfoList.size(); i++) {
                FloatingText entry;
                if ((entry = (FloatingText) serverInfoList.get(i)).fadeKind == kind) {
                    (current = new FloatingText(entry.text, entry.fadeKind)).start(entry.font);
                    Game.dialogWidget.addChatDelegate(Strings.systemName, "", entry.text, (byte) 1, false);
                    serverInfoList.remove(entry);
                    return current;
                }
            }
            return current;
        }
        current.update();
        if (current.expired) {
            current = null;
        }
        return current;
    }

    /**
     * Kind 2 entries jump to the front of the queue; all others wait at the end.
     */
    public static void addInfoEntry(FloatingText entry) {
        if (entry.fadeKind == 2) {
            serverInfoList.insertAt(entry, 0);
            return;
        }
        serverInfoList.add(entry);
    }

    /**
     * Restarts the shared message with new text and font. The box is the text width plus 4 px, and
     * the text starts 20 px low.
     */
    public static void showMessage(String text, Font font) {
        messageEntry.text = text;
        messageEntry.start(font);
        messageFade = 20;
        messageWidth = messageEntry.font.stringWidth(messageEntry.text) + 4;
    }

    /**
     * Draws the chat button (frame 1 while held in touch mode), the key hint in key mode, and an
     * unread count capped at "9+". In touch mode it also draws the auto toggle: frame 0 when off;
     * when on, frame 1 for 7 of every 12 ticks and frame 2 otherwise.
     */
    public static void drawChatButton(Painter2 g, int offsetX, int offsetY) {
        int frame = 0;
        if (selectCooldown > 0 && pressedControlId == 106) {
            frame = 1;
        }
        int x = buttonX + offsetX;
        int y = buttonY + offsetY;
        if (Game.touchMode) {
            g.drawRegion(HudRenderer.iconChat, 0, frame << 4, 22, 16, 0, x, y + bounceA.offset, 0);
        } else {
            g.drawImage(HudRenderer.iconChat, x, y + bounceA.offset, 0);
        }
        if (!Game.touchMode && Game.currentScreen == Game.gameScreen) {
            g.drawImage(HudRenderer.keyHint, keyHintX, keyHintY + GameScreen.uiOffset, 0);
        }
        if (GameScreen.unreadCount > 0) {
            int shift = -3;
            if (Game.touchMode) {
                shift = 0;
            }
            String text = String.valueOf(GameScreen.unreadCount);
            if (GameScreen.unreadCount > 9) {
                text = "9+";
            }
            Font.tinyFont.drawString(g, text, x + shift, y + bounceA.offset + 2, 2);
        }
        if (Game.touchMode && Game.currentScreen == Game.gameScreen) {
            int toggleFrame = 2;
            if (!GameState.autoPlay) {
                toggleFrame = 0;
            } else if (Game.tick % 12 < 7) {
                toggleFrame = 1;
            }
            HudRenderer.toggleFrames.drawFrame(toggleFrame, toggleX, toggleY, 0, 0, g);
        }
    }

    /**
     * bounceA runs only while messages are unread and snaps back to 0 otherwise. bounceB keeps its
     * last offset while the overlay is off.
     */
    public static void updateBounce() {
        if (GameScreen.unreadCount > 0) {
            bounceA.update();
        } else {
            bounceA.offset = 0;
        }
        if (Overlay.isOn) {
            bounceB.update();
        }
    }

    /**
     * The flash lasts 10 ticks after a walk starts and shows frame flashTick / 2, so five frames
     * of two ticks each.
     */
    public static void advanceFlash() {
        if (flashTick < 10) {
            flashTick++;
        }
    }

    public static void drawFlash(Painter2 g) {
        if (flashTick < 10 && HudRenderer.flashFrames != null) {
            HudRenderer.flashFrames.drawFrame(flashTick / 2, flashX, flashY, 0, 3, g);
        }
    }

    /**
     * Draws the upper overlay: boss bar, pvp score or clock box, quick chat lines, event clock,
     * the timed popup, the announcement, the mode-10 panel and the war score. Images for the pvp
     * clock, announcements and war border load on first use and show from the next call.
     */
    public final void paintOverlay(Painter2 g) {
        if (bossMaxHp > -1) {
            g.setColor(-3426402);
            g.fillRect(Screen2.screenWidth - 60 - 2, 77, 58, 12);
            drawBar(g, (byte) 1, bossHp, bossMaxHp, Screen2.screenWidth - 60 - 1, 78, 0, 10, 56, 0, false, 0, false, 0);
        }
        // The pvp box is hidden while the popup menu is open, in compact HUD mode, or in touch
        // mode while the clan panel is out.
        if (Config.mode != 10 && isPvpActive()) {
            if (!Game.popupMenu.isOpen
                    && (!Game.touchMode || slideOffset >= 75 || clanDamageList == null || clanDamageList.size() <= 0)
                    && !GameScreen.compactHud) {
                if (matchClock.mode != 4 && Game.map.mapId != 995) {
                    int boxWidth = scoreBoxWidth;
                    int boxY = 42;
                    int boxCenterX = Screen2.screenWidth - boxWidth / 2 - 3;
                    if (!Game.touchMode && clanDamageList != null && clanDamageList.size() > 0) {
                        boxY = 80;
                        boxCenterX = 35;
                    }
                    // Clock mode 2 uses a small panel at the right edge, at y 94, or at y 42 on
                    // map ids 167 to 175. Other modes use a framed box scoreBoxWidth wide.
                    if (matchClock.mode == 2) {
                        boxCenterX = Screen2.screenWidth - 27;
                        boxY = 94 + GameScreen.uiOffset;
                        if (Game.map.mapId >= 167 && Game.map.mapId <= 175) {
                            boxY = 42 + GameScreen.uiOffset;
                        }
                        HudRenderer.drawPanel(g, boxCenterX - 27 - 2, boxY + 3, 54, 27);
                    } else {
                        HudRenderer.drawFramedBox(g, boxCenterX - boxWidth / 2 - 1, boxY, boxWidth, 32, (byte) 1, 4);
                    }
                    Font.small.drawString(g, matchClock.title, boxCenterX, boxY + fontHeight / 5, 2);
                    matchClock.draw(g, Font.small, boxCenterX, boxY + fontHeight / 2 + fontHeight / 5 + 4, 2);
                } else if (pvpMode == 1) {
                    int x = Screen2.screenWidth / 2 + 8;
                    if (GameScreen.viewState == 1) {
                        x = Screen2.screenWidth / 2;
                    }
                    int y = 2 + GameScreen.uiOffset;
                    if (Screen2.screenWidth < 280) {
                        if (HudRenderer.pvpTimeSmall == null) {
                            HudRenderer.pvpTimeSmall = ResourceLoader.load("/interface/timepvpsmall2.png");
                        } else {
                            g.drawImage(HudRenderer.pvpTimeSmall, x, 29, 3);
                            HudRenderer.drawOutlinedText(g, String.valueOf(matchClock.scoreA), x - 21,
                                    4 + fontHeight / 5, 2, 0, 7);
                            HudRenderer.drawOutlinedText(g, String.valueOf(matchClock.scoreB), x + 21,
                                    4 + fontHeight / 5, 2, 0, 7);
                            matchClock.draw(g, Font.normalFont, x, 4 + fontHeight / 2 + fontHeight / 5 + 4 + 8, 2);
                        }
                    } else if (HudRenderer.pvpTime == null) {
                        HudRenderer.pvpTime = ResourceLoader.load("/interface/timepvp2.png");
                    } else {
                        g.drawImage(HudRenderer.pvpTime, x, y + 25, 3);
                        HudRenderer.drawOutlinedText(g, String.valueOf(matchClock.scoreA), x - 34,
                                y + 5 + fontHeight / 5, 2, 0, 7);
                        HudRenderer.drawOutlinedText(g, String.valueOf(matchClock.scoreB), x + 34,
                                y + fontHeight / 5 + 5, 2, 0, 7);
                        matchClock.draw(g, Font.normalFont, x, y + fontHeight / 2 + fontHeight / 5 + 4 + 4, 2);
                    }
                } else {
                    int x = Screen2.screenWidth / 2 + 8;
                    if (GameScreen.viewState == 1) {
                        x = Screen2.screenWidth / 2;
                    }
                    int y = 2 + GameScreen.uiOffset;
                    if (Screen2.screenWidth < 280) {
                        if (HudRenderer.pvpTimeSmall == null) {
                            HudRenderer.pvpTimeSmall = ResourceLoader.load("/interface/timepvpsmall.png");
                        } else {
                            g.drawImage(HudRenderer.pvpTimeSmall, x, 29, 3);
                            HudRenderer.drawOutlinedText(g, String.valueOf(matchClock.scoreA), x - 21,
                                    4 + fontHeight / 5, 2, 6, 7);
                            HudRenderer.drawOutlinedText(g, String.valueOf(matchClock.scoreB), x + 21,
                                    4 + fontHeight / 5, 2, 1, 7);
                            matchClock.draw(g, Font.normalFont, x, 4 + fontHeight / 2 + fontHeight / 5 + 4 + 8, 2);
                        }
                    } else if (HudRenderer.pvpTime == null) {
                        HudRenderer.pvpTime = ResourceLoader.load("/interface/timepvp.png");
                    } else {
                        g.drawImage(HudRenderer.pvpTime, x, y + 25, 3);
                        HudRenderer.drawOutlinedText(g, String.valueOf(matchClock.scoreA), x - 34,
                                y + 5 + fontHeight / 5, 2, 6, 7);
                        HudRenderer.drawOutlinedText(g, String.valueOf(matchClock.scoreB), x + 34,
                                y + fontHeight / 5 + 5, 2, 1, 7);
                        matchClock.draw(g, Font.normalFont, x, y + fontHeight / 2 + fontHeight / 5 + 4 + 4, 2);
                    }
                }
            }
        }
        drawQuickChat(g);
        if (eventClock.remaining > 0) {
            int y = 124 + GameScreen.uiOffset;
            int x = Screen2.screenWidth - 27 - 2;
            if (Config.mode == 10) {
                y = pvpY + 28;
                x = pvpX;
            }
            HudRenderer.drawPanel(g, x - 27, y + 3, 54, 27);
            Font.small.drawString(g, eventClock.title, x, y + fontHeight / 5, 2);
            eventClock.draw(g, Font.small, x, y + fontHeight / 2 + fontHeight / 5 + 4, 2);
        }
        // The popup shows titleText and the remaining time while popupY is above zero, for players
        // above level 1.
        if (popupY > 0 && GameScreen.localPlayer != null && GameScreen.localPlayer.level > 1) {
            HudRenderer.drawInfoBar(g, Screen2.halfWidth - popupWidth / 2, popupY + GameScreen.uiOffset - 40, popupWidth,
                    36);
            HudRenderer.drawStyledText(g, titleText, Screen2.halfWidth,
                    popupY + GameScreen.uiOffset - 40 + Game.lineHeight / 2, 2, (byte) 0);
            Font.normalFont.drawString(g, "- " + Strings.specialName + " " + Config.formatDuration(Config.remainingTime)
                    + " -", Screen2.halfWidth, popupY + GameScreen.uiOffset - 40 + Game.lineHeight * 3 / 2, 2);
        }
        if (announceType >= 0) {
            int x = Screen2.halfWidth;
            switch (announceType) {
                case 0:
                case 2:
                case 3:
                case 4:
                    if (pvpImages == null) {
                        loadAnnounceImages();
                        break;
                    }
                    g.drawImage(pvpImages[announceType], x + announceX, 80 + announceY, 3);
                    break;
                case 1: {
                    if (pvpImages == null) {
                        loadAnnounceImages();
                        break;
                    }
                    int frame;
                    // Announcement 1 steps through frames as its timer counts down: announceTimer
                    // 75 or more shows frame 5, 60 to 74 frame 4, 50 to 59 frame 3, 35 to 49 frame
                    // 2, 25 to 34 frame 1, and below 25 frame 0.
                    if (announceTimer >= 75) {
                        frame = 5;
                    } else if (announceTimer >= 60) {
                        frame = 4;
                    } else if (announceTimer >= 50) {
                        frame = 3;
                    } else if (announceTimer >= 35) {
                        frame = 2;
                    } else if (announceTimer >= 25) {
                        frame = 1;
                    } else {
                        frame = 0;
                    }
                    g.drawRegion(pvpImages[1], 0, frame * 20, 20, 20, 0, x + announceX, 80 + announceY, 3);
                    break;
                }
                default:
                    break;
            }
        }
        if (Config.mode == 10) {
            drawLolPanel(g);
        }
        if (GameScreen.showWar) {
            if (warBorder == null) {
                warBorder = ResourceLoader.load("/interface/wwborder.png");
                // The return skips the war score on the frame the border loads.
                return;
            }
            g.drawImage(warBorder, Screen2.screenWidth / 2, 15 + GameScreen.uiOffset, 3);
            Font.normalFont.drawString(g, String.valueOf(GameScreen.localPlayer.warScore), Screen2.screenWidth / 2,
                    3 + GameScreen.uiOffset, 2);
            Font.teamAFont.drawString(g, String.valueOf(GameScreen.localPlayer.warRed), Screen2.screenWidth / 2 - 12,
                    15 + GameScreen.uiOffset, 2);
            Font.teamBFont.drawString(g, String.valueOf(GameScreen.localPlayer.warBlue), Screen2.screenWidth / 2 + 12,
                    15 + GameScreen.uiOffset, 2);
        }
    }

    /**
     * Lines stack upward from infoBaseY, index 0 lowest, right-aligned 4 px from the edge. Kinds 3
     * and 4 differ in style, and other kinds are not drawn.
     */
    private static void drawQuickChat(Painter2 g) {
        for (int i = 0; i < quickChatList.size(); i++) {
            FloatingText entry = (FloatingText) quickChatList.get(i);
            int x = Screen2.screenWidth - 4;
            int y = infoBaseY - Game.lineHeight - i * Game.lineHeight;
            if (entry.fadeKind == 3) {
                HudRenderer.drawStyledText(g, entry.text, x, y, 1, (byte) 0);
            } else if (entry.fadeKind == 4) {
                HudRenderer.drawStyledText(g, entry.text, x, y, 1, (byte) 5);
            }
        }
    }

    /**
     * Returns true while matchClock has time left or the map id is 995 or higher, and false when
     * matchClock or Game.map is null.
     */
    private static boolean isPvpActive() {
        if (matchClock != null && Game.map != null) {
            if (matchClock.remaining <= 0 && Game.map.mapId != 995 && Game.map.mapId != 997 && Game.map.mapId != 997
                    && (Game.map.mapId < 988 || Game.map.mapId < 995)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * On the first call, loads the six frame sheets and the images; the background is skipped in
     * low graphics. Draws the match clock, four stat numbers and the lolSlots grid around (pvpX,
     * pvpY), plus a marker when stateFlag is 1.
     */
    private void drawLolPanel(Painter2 g) {
        if (lolFrames == null) {
            lolFrames = new SpriteSheet[6];
            for (int i = 0; i < lolFrames.length; i++) {
                lolFrames[i] = new SpriteSheet(ResourceLoader.load("/interface/lol" + i + ".png"), 2);
            }
            if (!Game.lowGraphics) {
                lolBackground = ResourceLoader.load("/interface/lol10.png");
            }
            lolMarker = ResourceLoader.load("/interface/lol12.png");
        }
        if (!Game.lowGraphics) {
            g.drawImage(lolBackground, pvpX, pvpY, 3);
        }
        matchClock.draw(g, Font.normalFont, pvpX, pvpY - 30, 2);
        HudRenderer.drawStyledText(g, String.valueOf(attackStat), pvpX - 37, pvpY - 29, 2, (byte) 6);
        HudRenderer.drawStyledText(g, String.valueOf(defenseStat), pvpX - 23, pvpY - 28, 2, (byte) 6);
        HudRenderer.drawStyledText(g, String.valueOf(speedStat), pvpX + 38, pvpY - 29, 2, (byte) 1);
        HudRenderer.drawStyledText(g, String.valueOf(hpStat), pvpX + 24, pvpY - 28, 2, (byte) 1);
        if (stateFlag == 1) {
            g.drawImage(lolMarker, pvpX - 60, pvpY - 8, 3);
        }
        for (int i = 0; i < lolSlots.length; i++) {
            // Grid cells: columns at x pvpX - 35, pvpX and pvpX + 35; rows at y pvpY - 9, +7 and
            // +23.
            lolFrames[lolSlots[i][0]].drawFrame(lolSlots[i][1], pvpX - 35 + i / 3 * 35,
                    pvpY + 3 - 12 + 16 * (i % 3), 0, 3, g);
        }
    }

    /**
     * Once per update, ticks both clocks while they have time left, and advances the popup slide
     * and the announcement motion.
     */
    public static void updateTimers() {
        if (matchClock.remaining > 0) {
            matchClock.tick();
        }
        if (eventClock.remaining > 0) {
            eventClock.tick();
        }
        // Popup: held for 80 ticks at screenHeight / 5 + 14 (50 on small screens). Then speed 8 is
        // lowered by 2 before each move, giving +6, +4, +2, 0, -2 and so on. The popup dips 12 px,
        // then rises off the top, where popupTick becomes -1.
        if (popupTick >= 0) {
            if (++popupTick <= 80) {
                popupY = Screen2.screenHeight / 5 + 14;
                if (Game.smallScreen) {
                    popupY = 50;
                }
            } else {
                popupSpeed -= 2;
                if ((popupY += popupSpeed) <= 0) {
                    popupTick = -1;
                }
            }
            if (popupTick == 80) {
                popupSpeed = 8;
            }
        }
        // Announcement motion: type 0 enters from the left at 50 px per tick during the first 10
        // ticks and leaves to the right after tick 20. Type 2 enters from the right at 80 and
        // leaves to the left at 50. Type 3 rises from the bottom at 80, and type 4 drops from -80
        // at 10. The timer ends each one at zero.
        if (announceType >= 0) {
            announceTick++;
            if (announceType == 0) {
                if (announceTick < 10) {
                    if (announceX < 0 && (announceX += 50) > 0) {
                        announceX = 0;
                    }
                } else if (announceTick > 20 && announceX < Screen2.screenWidth) {
                    announceX += 50;
                }
            } else if (announceType == 2) {
                if (announceTick < 10) {
                    if (announceX > 0 && (announceX -= 80) < 0) {
                        announceX = 0;
                    }
                } else if (announceTick > 20 && announceX > -Screen2.screenWidth) {
                    announceX -= 50;
                }
            } else if (announceType == 3) {
                if (announceTick < 10 && announceY > 0 && (announceY -= 80) < 0) {
                    announceY = 0;
                }
            } else if (announceType == 4 && announceTick < 10 && announceY < 0 && (announceY += 10) > 0) {
                announceY = 0;
            }
            if (--announceTimer <= 0) {
                announceType = -1;
            }
        }
    }

    /**
     * Draws targetList at listX while listTimer is above -5. Names longer than 11 characters are
     * cut to 10; bar mode 99 shows the special name; kind 2 uses box style 3. Bar mode 1 creatures
     * outside modes 2 and 3 get an equipment preview and a left-aligned name.
     */
    public static void drawTargetList(Painter2 g) {
        if (listTimer > -5) {
            int rowHeight = Game.lineHeight + 8;
            for (int i = 0; i < targetList.size(); i++) {
                Creature creature;
                String name = (creature = (Creature) targetList.get(i)).displayName;
                if (creature.getBarMode() == 99) {
                    name = Strings.specialName;
                }
                if (name.length() > 11) {
                    name = name.substring(0, 10);
                }
                int style = 1;
                if (creature.entityKind == 2) {
                    style = 3;
                }
                int x = listX;
                HudRenderer.drawFramedBox(g, x, 60 + rowHeight * i, 68, rowHeight - 4, (byte) style, 4);
                if (creature.getBarMode() == 1 && creature.mode != 2 && creature.mode != 3) {
                    Font.normalFont.drawString(g, name, x + 21, 60 + Game.lineHeight / 4 + rowHeight * i, 0);
                    creature.drawEquipPreview(g, x + 10, 60 + Game.lineHeight / 2 + rowHeight * i, 2);
                } else {
                    Font.normalFont.drawString(g, name, x + 35, 60 + Game.lineHeight / 4 + rowHeight * i, 2);
                }
            }
        }
    }

    /**
     * Draws the clan tab at the right edge, flipped, only while the panel is fully hidden and no
     * popup menu is open. It shows pressed while clanTabTimer runs after a hold.
     */
    public final void drawClanTab(Painter2 g) {
        if (clanDamageList != null && clanDamageList.size() != 0) {
            if (Game.popupMenu.isOpen) {
                return;
            }
            int frame = 0;
            if (clanTabTimer > 0 && clanTabPressed) {
                frame = 1;
            }
            boolean visible = true;
            if (slideOffset < 75) {
                visible = false;
            }
            if (visible) {
                g.drawRegion(otherImages[4], 0, frame * 40, 16, 40, 2, Screen2.screenWidth - 14, Screen2.screenHeight / 2 - 35, 0);
            }
        }
    }

    /**
     * Draws each clan's row, two lines tall and shifted right by slideOffset. Each row shows the
     * name (cut like target names), the emblem and the damage. An emblem with several cells
     * advances one cell every 3 ticks, and an emblem is refreshed while its cellCount is -1.
     */
    private void drawClanDamage(Painter2 g) {
        if (clanDamageList != null && clanDamageList.size() != 0) {
            for (int i = 0; i < clanDamageList.size(); i++) {
                ClanDamage entry;
                String name;
                if ((name = (entry = (ClanDamage) clanDamageList.get(i)).name).length() > 11) {
                    name = entry.name.substring(0, 10);
                }
                int x = Screen2.screenWidth - 70 + slideOffset;
                HudRenderer.drawFramedBox(g, x, 60 + (Game.lineHeight << 1) * i, 68, (Game.lineHeight << 1) - 4, (byte) 1, 4);
                Font.normalFont.drawString(g, name, x + 21, 60 + Game.lineHeight / 4 + (Game.lineHeight << 1) * i - 2, 0);
                SpanInfo emblem;
                if ((emblem = Emblem.get(entry.emblemId)) != null && emblem.source != null) {
                    if (emblem.cellCount == -1) {
                        emblem.refresh();
                    }
                    if (emblem.cellCount <= 1) {
                        g.drawImage(emblem.source, x + 10, 60 + Game.lineHeight / 2 + (Game.lineHeight << 1) * i, 3);
                    } else {
                        int frame = Game.tick / 3 % emblem.cellCount;
                        g.drawRegion(emblem.source, 0, frame * emblem.cellSize, emblem.cellSize, emblem.cellSize, 0,
                                x + 10, 60 + Game.lineHeight / 2 + (Game.lineHeight << 1) * i, 3);
                    }
                }
                HudRenderer.drawOutlinedText(g, String.valueOf(entry.damage), x + 34,
                        60 + (Game.lineHeight << 1) * i + Game.lineHeight, 2, 6, 7);
            }
        }
    }

    /**
     * Slides the target list. While listTimer is above zero it moves left with speed growing by 10
     * per update (10, 20, 30 and so on) and stops at screenWidth - 70; after that it accelerates
     * out the same way. listTimer keeps falling below zero, and drawing stops at -5.
     */
    public static void updateTargetList() {
        if (--listTimer > 0) {
            if (listX > Screen2.screenWidth - 70) {
                listVel += 10;
                if ((listX -= listVel) < Screen2.screenWidth - 70) {
                    listX = Screen2.screenWidth - 70;
                    listVel = 0;
                }
            }
        } else if (listX < Screen2.screenWidth) {
            listVel += 10;
            listX += listVel;
        }
    }

    /**
     * Starts an announcement with its duration and start offset: type 0 from half a screen to the
     * left, 2 from half a screen to the right, 3 from screenHeight - 80 below, 4 from 80 above,
     * and 1 in place.
     */
    public static void setAnnouncement(byte type) {
        announceType = type;
        announceY = 0;
        announceX = 0;
        announceTick = 0;
        switch (announceType) {
            case 0:
                announceTimer = 25;
                announceX = -Screen2.screenWidth / 2;
                return;
            case 1:
                announceTimer = 75;
                break;
            case 2:
                announceTimer = 25;
                announceX = Screen2.screenWidth / 2;
                return;
            case 3:
                announceTimer = 60;
                announceY = Screen2.screenHeight - 80;
                return;
            case 4:
                announceY = -80;
                announceTimer = 60;
                return;
            default:
                break;
        }
    }

    /**
     * For language 1, every image except index 1 loads its _e variant.
     */
    private static void loadAnnounceImages() {
        pvpImages = new ResourceLoader[5];
        for (int i = 0; i < pvpImages.length; i++) {
            if (i != 1 && Game.language == 1) {
                pvpImages[i] = ResourceLoader.load("/interface/pvp" + i + "_e.png");
            } else {
                pvpImages[i] = ResourceLoader.load("/interface/pvp" + i + ".png");
            }
        }
    }

    // icon sheet of the level badge in the target panel (rebirth row at y 22)
    public static ResourceLoader levelIcon = ResourceLoader.load("/interface/level.png");
}
