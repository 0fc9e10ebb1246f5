package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * The game's canvas and its global state: current screen and dialogs, input, clocks,
 * layout values and settings. Screen2.run drives update() and paint() each tick.
 */
public final class Game extends Screen2 {
    public static GameMap map = new GameMap();
    public static int tick;
    public static long nowMs;

    // screens
    public static BaseScreen currentScreen;
    public static Painter loginScreen;
    public static CharSelectScreen charSelect;
    public static LoginMenu mainMenu;
    public static GameScreen gameScreen;
    public static BaseScreen guildScreen;
    public static BaseScreen voyageScreen;
    // counts screen changes; lastScreenId is the value of the tick before
    public static int currentScreenId;
    public static int lastScreenId;
    private static BaseScreen shownScreen;
    // where Game.flow goes when a session ends (null: stay on the current screen)
    public static BaseScreen nextScreen;
    public static final ScreenFlow flow = new ScreenFlow();

    // dialogs and popups
    public static MessageDialog activeDialog;
    public static MessageDialog pendingDialog;
    public static Overlay overlay;
    public static GameHud hud;
    public static Widget dialogWidget;
    public static PopupMenu popupMenu = new PopupMenu();
    public static HudRenderer popupHandler;
    public static ItemListPanel inventory;
    public static Item2 pickedNotice;

    // a screen sets state 2 when it becomes active; pausedState while the canvas is hidden
    public static final int pausedState = 1;
    public static int state;
    public static boolean paused;

    // layout
    public static int lineHeight;
    public static int rowHeight;
    public static int barHeight;
    public static int buttonWidth;
    public static int borderWidth;
    public static int scrollAmount;
    public static int textOffset;

    // settings and layout flags
    public static boolean touchMode;
    public static boolean pointerEnabled;
    public static boolean compact;
    public static boolean smallScreen;
    public static boolean wide;
    public static boolean wideMode;
    public static boolean sidePanelOpen;
    public static boolean lowGraphics;
    public static boolean altStyle;
    public static boolean useAltSource;
    public static boolean useAltFonts;
    public static boolean muted;
    public static boolean hidePanels;
    public static boolean inputLocked;
    public static boolean activeMessagePopup;
    public static boolean extendedStats;
    public static boolean numericLabels;
    public static boolean compactInfo;
    public static int clientType;
    public static int effectStyle;
    public static int defaultIcon = 1;
    public static int toggleState;
    // Boat banner: overlayMode draws the plain banner without particles
    public static final byte overlayMode = 1;
    public static byte viewOffset;
    public static Item2 heldItem;
    public static Object heldSource;

    // login data
    public static String[][] serverNames = {{"Server 1"}, {"Server 1"}};
    public static int language;
    public static int serverIndex;
    public static String customServer = "";
    public static long serverTime;
    public static String pendingNotice = "";
    // the waiting line the match screen shows (ConnectionScreen)
    public static String currentIndex = "";

    // input: keys[] holds the presses of this tick
    public static final boolean[] keys = new boolean[48];
    private static final boolean[] pendingKeys = new boolean[48];
    private static final boolean[] keysHeld = new boolean[48];
    private static final int[] rawKeys = new int[16];
    private static int rawKeyCount;
    private static final int[] tickRawKeys = new int[16];
    private static int tickRawCount;
    public static int pointerX;
    public static int pointerY;
    public static int dragX0;
    public static int dragY0;
    public static boolean clicked;
    public static boolean held;
    public static boolean dragging;
    private static boolean pendingClick;
    private static boolean lastInputKey;

    // a short text drawn on top of everything for a while
    private static String noticeText;
    private static int noticeTimer;

    public final Painter2 painter = new Painter2();

    public Game() {
        super();
        pointerEnabled = hasPointerEvents();
        touchMode = pointerEnabled;
        lastInputKey = !pointerEnabled;
        layout();
        start();
    }

    private static void layout() {
        javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getFont(
                javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
                javax.microedition.lcdui.Font.SIZE_MEDIUM);
        javax.microedition.lcdui.Font small = javax.microedition.lcdui.Font.getFont(
                javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
                javax.microedition.lcdui.Font.SIZE_SMALL);
        lineHeight = font.getHeight();
        // a second line of small text under a first one (a list row's subtitle under its name)
        textOffset = small.getHeight();
        rowHeight = lineHeight + 6;
        barHeight = lineHeight + 8;
        borderWidth = 8;
        scrollAmount = rowHeight;
        buttonWidth = Math.min(70, Math.max(40, screenWidth / 5));
        smallScreen = screenWidth < 200 || screenHeight < 240;
        wideMode = screenWidth >= 320;
        sidePanelOpen = screenWidth > screenHeight;
    }

    // first screen: the login screen over the animated backdrop
    private static void start() {
        // the settings the login menu and the sound dialog saved
        byte[] data = GameMidlet.readRecord("SUB_LOWGRAPHIC");
        lowGraphics = data != null && data[0] == 1;
        data = GameMidlet.readRecord("SUB_TAITHO");
        wide = data != null && data[0] == 1;
        data = GameMidlet.readRecord("MAIN_SOUND");
        if (data != null) {
            RenderSettings.soundOn = data[0] == 1;
            RenderSettings.musicOn = data[1] == 1;
        }
        ClientUtil.reloadImages();
        loginScreen = new Painter();
        overlay = new Overlay();
        mainMenu = new LoginMenu();
        currentScreen = loginScreen;
        loginScreen.enter();
        loginScreen.setActiveState();
    }

    protected void update() {
        tick++;
        nowMs = System.currentTimeMillis();
        takeInput();
        Connection.applyMessages();
        lastScreenId = currentScreenId;
        if (currentScreen != shownScreen) {
            shownScreen = currentScreen;
            currentScreenId++;
        }
        if (activeDialog == null && pendingDialog != null) {
            activeDialog = pendingDialog;
            pendingDialog = null;
        }
        if (noticeTimer > 0) {
            noticeTimer--;
        }
        for (int i = 0; i < tickRawCount; i++) {
            TextField.keyTaken = false;
            if (TextInputDialog.isOpen) {
                TextInputDialog.getInstance().textInput.onKey(tickRawKeys[i]);
            } else if (activeDialog != null) {
                activeDialog.onKey(tickRawKeys[i]);
            } else if (currentScreen != null) {
                currentScreen.onKey(tickRawKeys[i]);
            }
            // a key that a focused field takes as text acts on nothing else
            if (TextField.keyTaken) {
                int[] slots = keySlots(tickRawKeys[i]);
                for (int j = 0; j < slots.length; j++) {
                    keys[slots[j]] = false;
                    keysHeld[slots[j]] = false;
                }
            }
        }
        if (popupMenu != null && popupMenu.isOpen) {
            popupMenu.update();
        } else if (QuickChat.getInstance().visible) {
            QuickChat.getInstance().update();
        } else if (TextInputDialog.isOpen) {
            TextInputDialog input = TextInputDialog.getInstance();
            input.clearState();
            input.activateSideButton();
            input.updateControls();
        } else if (activeDialog != null) {
            activeDialog.clearState();
        } else if (currentScreen != null) {
            currentScreen.clearState();
            currentScreen.activateSideButton();
            currentScreen.updateControls();
        }
        for (int i = 0; i < keys.length; i++) {
            keys[i] = false;
        }
        clicked = false;
    }

    private static synchronized void takeInput() {
        for (int i = 0; i < keys.length; i++) {
            if (pendingKeys[i]) {
                keys[i] = true;
                pendingKeys[i] = false;
            }
        }
        if (pendingClick) {
            clicked = true;
            pendingClick = false;
        }
        System.arraycopy(rawKeys, 0, tickRawKeys, 0, rawKeyCount);
        tickRawCount = rawKeyCount;
        rawKeyCount = 0;
    }

    protected void paint(Graphics g) {
        painter.graphics = g;
        resetClip(painter);
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (currentScreen != null) {
            currentScreen.renderOverlay(painter);
        }
        if (activeDialog != null) {
            activeDialog.renderOverlay(painter);
        }
        QuickChat.getInstance().draw(painter);
        if (TextInputDialog.isOpen) {
            TextInputDialog.getInstance().renderOverlay(painter);
        }
        if (popupMenu != null) {
            popupMenu.draw(painter);
        }
        if (noticeTimer > 0 && noticeText != null) {
            resetClip(painter);
            int h = lineHeight + 6;
            g.setColor(0x202020);
            g.fillRect(0, 0, screenWidth, h);
            g.setColor(0xffffff);
            g.drawString(noticeText, halfWidth, 3, Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected void hideNotify() {
        paused = true;
        state = pausedState;
    }

    protected void showNotify() {
        paused = false;
        state = 2;
    }

    // ---- keys ----

    protected void keyPressed(int code) {
        lastInputKey = true;
        // the key slots and the raw key reach the same tick (takeInput)
        synchronized (Game.class) {
            setKeys(keySlots(code), true);
            if (rawKeyCount < rawKeys.length) {
                rawKeys[rawKeyCount++] = code;
            }
        }
    }

    protected void keyRepeated(int code) {
        setKeys(keySlots(code), false);
    }

    protected void keyReleased(int code) {
        int[] slots = keySlots(code);
        for (int i = 0; i < slots.length; i++) {
            keysHeld[slots[i]] = false;
        }
    }

    // repeats only fire for keys still held and not cleared
    private static synchronized void setKeys(int[] slots, boolean press) {
        for (int i = 0; i < slots.length; i++) {
            if (press || keysHeld[slots[i]]) {
                pendingKeys[slots[i]] = true;
                keysHeld[slots[i]] = true;
            }
        }
    }

    // the chat, social and login screens read keypad digits: 2 up, 4 left, 6 right, 8 down
    private static boolean keypadLayout() {
        return activeDialog == null && currentScreen != null
                && (currentScreen == loginScreen || currentScreen instanceof Widget || currentScreen instanceof TabPanel);
    }

    private int[] keySlots(int code) {
        boolean keypad = keypadLayout();
        switch (code) {
            case -6:
                return new int[]{12};
            case -7:
                return new int[]{13};
            case -5:
                return new int[]{5};
            case Canvas.KEY_STAR:
                return new int[]{40};
            case Canvas.KEY_POUND:
                return new int[]{41};
            case Canvas.KEY_NUM5:
                return new int[]{5};
            case Canvas.KEY_NUM2:
                return keypad ? new int[]{2, 1} : new int[]{1};
            case Canvas.KEY_NUM4:
                return new int[]{0, 4};
            case Canvas.KEY_NUM6:
                return keypad ? new int[]{6} : new int[]{2, 6};
            case Canvas.KEY_NUM8:
                return new int[]{3, 8};
        }
        int action = 0;
        try {
            action = getGameAction(code);
        } catch (IllegalArgumentException e) {
            return new int[0];
        }
        switch (action) {
            case Canvas.LEFT:
                return new int[]{0, 4};
            case Canvas.UP:
                return keypad ? new int[]{1, 2} : new int[]{1};
            case Canvas.RIGHT:
                return keypad ? new int[]{6} : new int[]{2, 6};
            case Canvas.DOWN:
                return new int[]{3, 8};
            case Canvas.FIRE:
                return new int[]{5};
        }
        return new int[0];
    }

    public static boolean isKeyDown(int key) {
        return keys[key];
    }

    // the press is used up for this tick
    public static void consumeKey(int key) {
        keys[key] = false;
    }

    // the press is used up and the held key does not repeat until pressed again
    public static synchronized void clearKey(int key) {
        keys[key] = false;
        pendingKeys[key] = false;
        keysHeld[key] = false;
    }

    public static synchronized void clearKeys() {
        for (int i = 0; i < keys.length; i++) {
            keys[i] = false;
            pendingKeys[i] = false;
            keysHeld[i] = false;
        }
    }

    // after a session ends: no dialog stays open and no input is left over
    public static void restart() {
        activeDialog = null;
        pendingDialog = null;
        resetInput();
    }

    public static void resetInput() {
        clearKeys();
        clearPointer();
        held = false;
        dragging = false;
    }

    // true while the player steers with keys: pre-select a button or row and draw the cursor
    public static boolean isKeyNavigation() {
        return !pointerEnabled || lastInputKey;
    }

    // ---- pointer ----

    protected void onPointerPressed(int x, int y) {
        lastInputKey = false;
        pointerX = x;
        pointerY = y;
        dragX0 = x;
        dragY0 = y;
        held = true;
        dragging = false;
    }

    protected void onPointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
        if (Math.abs(x - dragX0) > 4 || Math.abs(y - dragY0) > 4) {
            dragging = true;
        }
    }

    protected void onPointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        held = false;
        synchronized (Game.class) {
            if (!dragging) {
                pendingClick = true;
            }
        }
        dragging = false;
    }

    public static synchronized void clearPointer() {
        clicked = false;
        pendingClick = false;
    }

    // a tap of this tick landed inside the rectangle
    public static boolean isPointerIn(int x, int y, int w, int h) {
        return clicked && pointerInside(x, y, w, h);
    }

    private static boolean pointerInside(int x, int y, int w, int h) {
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    // inside the rectangle while the pointer is down or just released
    public static boolean isPointerOver(int x, int y, int w, int h) {
        return (held || dragging || clicked) && pointerInside(x, y, w, h);
    }

    // ---- painting ----

    // clip and translation back to the whole screen
    public static void resetClip(Painter2 p) {
        Graphics g = p.graphics;
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth * Painter2.scale, screenHeight * Painter2.scale);
    }

    public static void refresh() {
        if (GameMidlet.canvas != null) {
            GameMidlet.canvas.repaint();
        }
    }

    // ---- dialogs ----

    public static void showDialog(MessageDialog dialog) {
        activeDialog = dialog;
    }

    // replace: show at once over the current dialog, else after it closes
    public static void showMessage(String text, boolean replace) {
        MessageDialog dialog = new MessageDialog();
        dialog.showItems(text, null, true, (byte) 0);
        if (!replace && activeDialog != null) {
            pendingDialog = dialog;
        } else {
            showDialog(dialog);
        }
    }

    public static void showMessage(String text) {
        showMessage(text, true);
    }

    public static void showConfirm(String text, Button ok, boolean withClose) {
        ObjectList buttons = new ObjectList();
        buttons.add(ok);
        showPopup(text, buttons, withClose);
    }

    public static void showPopup(String text, ObjectList buttons, boolean withClose) {
        MessageDialog dialog = new MessageDialog();
        dialog.showItems(text, buttons, withClose, (byte) 0);
        showDialog(dialog);
    }

    // waiting for the server; the dialog closes itself after a while
    public static void showWaiting(String text, boolean longWait) {
        MessageDialog dialog = new MessageDialog();
        dialog.showItems(text, null, true, longWait ? (byte) 8 : (byte) 1);
        showDialog(dialog);
    }

    public static void showMenu(String text, ObjectList buttons, boolean withClose, String title) {
        MessageDialog dialog = new MessageDialog();
        dialog.showWithTitle(text, buttons, withClose, title);
        showDialog(dialog);
    }

    public static Dialog openDialog(String title, Button ok, boolean withClose, String hint) {
        Dialog dialog = new Dialog();
        dialog.open(title, ok, withClose, hint);
        showDialog(dialog);
        return dialog;
    }

    // a line on top of the screen that goes away by itself
    public static void showNotice(String text) {
        noticeText = text;
        noticeTimer = 60;
    }

    public static void dismissAll() {
        if (popupMenu != null) {
            popupMenu.close();
        }
        popupHandler = null;
    }

    // back to the login screen, closing every dialog
    public static void returnToMenu() {
        dismissAll();
        activeDialog = null;
        pendingDialog = null;
        if (loginScreen != null) {
            currentScreen = loginScreen;
            loginScreen.enter();
        }
    }

    // drops the connection and the loaded tables so they are asked for again
    public static void resetConnection() {
        Client.getInstance().close();
        Connection.templatesLoaded = false;
        Connection.itemsLoaded = false;
        serverTime = 0L;
    }
    // receives the commands of handler-less buttons while a menu is shown
    public static HudRenderer menuHandler;
    // the chat input can be used: a player is in the world
    public static boolean isChatReady() {
        return GameScreen.localPlayer != null;
    }
    // the use/drop, inspect/sell and equip entries that items hand out for their menus
    public static final OptionButtons menuTable = new OptionButtons();
    // the stack menu entry that items hand out for their menus
    public static final OptionButtons shopMenus = new OptionButtons();
}
