package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/* The login screen's and the character list's jobs, from the login screen against the stand-in server on loopback. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    @BeforeClass
    public static void startServerAndClient() throws Exception {
        Emulator.start();
        Emulator.startServer();
        assertTrue(Emulator.waitFor(() -> Game.loginScreen != null));
        Game.returnToMenu();
    }

    // ---- helpers ----

    private static Painter loginScreen() {
        Game.returnToMenu();
        // the notice of an earlier hello would come up between the steps of these tests (see r_)
        MessageDialog.autoClose = false;
        Game.customServer = "127.0.0.1-" + Emulator.serverPort;
        return Game.loginScreen;
    }

    // the answer shown is closed; the hello of this connection would bring its notice up on the login screen
    // at the next hundredth tick (r_), over the next steps: it stays away
    private static void quietNotice() throws InterruptedException {
        MessageDialog.autoClose = false;
        Emulator.ticks(1);
        Game.activeDialog = null;
        Game.pendingDialog = null;
    }

    // the text of the dialog shown, without the line breaks of its wrapping
    private static boolean showing(String text) {
        MessageDialog dialog = Game.activeDialog;
        return dialog != null && dialog.lines != null && String.join("", dialog.lines).replace(" ", "").equals(text.replace(" ", ""));
    }

    private static void ticks(int n) throws InterruptedException {
        int tick = Game.tick;
        Emulator.waitFor(() -> Game.tick > tick + n);
    }

    private static void tap(int x, int y) throws InterruptedException {
        GameMidlet.canvas.pointerPressed(x * Painter2.scale, y * Painter2.scale);
        GameMidlet.canvas.pointerReleased(x * Painter2.scale, y * Painter2.scale);
        ticks(2);
    }

    private static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            GameMidlet.canvas.keyPressed(text.charAt(i));
        }
        ticks(2);
    }

    // a registered account (three characters, the third in stance 1) logged in: its character list
    private static void logInNew(String user) throws Exception {
        Painter login = loginScreen();
        login.userField.setText(user);
        login.passField.setText("secret");
        login.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> showing("Account created, you can log in now")));
        quietNotice();
        login.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && CharSelectScreen.charList.size() == 3));
    }

    // opens the login screen's menu by its control and taps the entry that carries the command
    private static void tapMenuEntry(int command) throws Exception {
        Button control = Game.loginScreen.leftControl;
        tap(control.posX, control.posY);
        Button entry = null;
        for (Button button : popupButtons()) {
            entry = button.col == command ? button : entry;
        }
        tap(entry.posX, entry.posY);
    }

    private static void tap(Button button) throws InterruptedException {
        tap(button.posX, button.posY);
    }

    static Button[] popupButtons() throws Exception {
        java.lang.reflect.Field field = PopupMenu.class.getDeclaredField("buttons");
        field.setAccessible(true);
        ObjectList list = (ObjectList) field.get(Game.popupMenu);
        Button[] buttons = new Button[list.size()];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = (Button) list.get(i);
        }
        return buttons;
    }

    // ---- log in, register, pick ----

    // the menu's "Register" turns the form to registering: the name, a tap on the password field and the
    // password typed, the centre control registers; the menu's "Log in" turns it back and the centre control logs in
    @Test
    public void a_registerThenLoginShowsTheCharacterList() throws Exception {
        Painter login = loginScreen();
        tapMenuEntry(2);
        tap(login.userField.posX + 5, login.userField.posY + 2);
        type("tester");
        tap(login.passField.posX + 5, login.passField.posY + 2);
        type("secret");
        assertEquals("tester", login.userField.getText());
        assertEquals("secret", login.passField.getText());
        tap(login.centerControl);
        assertTrue(Emulator.waitFor(() -> showing("Account created, you can log in now")));
        quietNotice();
        tapMenuEntry(2);
        tap(login.centerControl);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && Game.charSelect != null));
        assertEquals(3, CharSelectScreen.charList.size());
        Emulator.paint();
    }

    @Test
    public void b_pickingACharacterThenSkippingTheSecondEntersTheWorld() throws Exception {
        Game.charSelect.onPointer(0, 0);
        Game.charSelect.onPointer(5, 0);
        assertTrue(Emulator.waitFor(() -> Game.gameScreen != null && Game.currentScreen == Game.gameScreen));
        assertNotNull(GameScreen.localPlayer);
        assertTrue(GameScreen.players.contains(GameScreen.localPlayer));
        assertTrue(Game.map.widthTiles > 0);
        int ticks = Game.tick;
        assertTrue(Emulator.waitFor(() -> Game.tick > ticks + 10));
        Painter2 painter = new Painter2();
        painter.graphics = javax.microedition.lcdui.Image.createImage(Screen2.screenWidth, Screen2.screenHeight).getGraphics();
        Game.currentScreen.renderOverlay(painter);
    }

    // an empty password is refused on the client; a wrong one by the stand-in, whose text is shown
    @Test
    public void c_emptyOrWrongPasswordShowsWhy() throws Exception {
        Painter login = loginScreen();
        login.userField.setText("tester");
        login.passField.setText(" ");
        login.onPointer(0, 0);
        assertTrue(showing(Strings.missingCredentials));
        login.passField.setText("wrong");
        login.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> showing("Wrong name or password")));
        assertSame(Game.loginScreen, Game.currentScreen);
    }

    @Test
    public void e_quickPlayShowsTheGuestsCharacter() throws Exception {
        loginScreen().onPointer(7, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && CharSelectScreen.charList.size() == 1));
    }

    // an account with a password that entered the world is logged in again by the login menu's saved-user button,
    // whatever the form holds by then
    @Test
    public void fa_savedUserButtonLogsAnAccountWithAPasswordIn() throws Exception {
        logInNew("withpass");
        short id = ((Creature) CharSelectScreen.charList.get(0)).entityId;
        Game.charSelect.onPointer(0, 0);
        Game.charSelect.onPointer(5, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.gameScreen && GameScreen.localPlayer != null));
        loginScreen().userField.setText("someone");
        Game.mainMenu.enter();
        tap(Game.mainMenu.quickLoginButton);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && CharSelectScreen.charList.size() == 3
                && ((Creature) CharSelectScreen.charList.get(0)).entityId == id));
    }

    // the login menu's saved-user button shows the account that last entered the world and logs that one in,
    // even after another account logged in without playing; the character list's back button opens the menu
    @Test
    public void f_savedUserButtonLogsTheLastPlayingGuestInAgain() throws Exception {
        loginScreen().onPointer(7, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && CharSelectScreen.charList.size() == 1));
        short guest = ((Creature) CharSelectScreen.charList.get(0)).entityId;
        String account = Game.mainMenu.accountInfo;
        Game.charSelect.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.gameScreen && GameScreen.localPlayer != null));
        logInNew("notplaying");
        Game.charSelect.onPointer(1, 0);
        assertSame(Game.mainMenu, Game.currentScreen);
        assertTrue(Game.mainMenu.quickLoginButton.label.endsWith(account));
        Emulator.paint();
        Game.mainMenu.quickLoginButton.activate();
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && CharSelectScreen.charList.size() == 1
                && ((Creature) CharSelectScreen.charList.get(0)).entityId == guest));
    }

    // the character on the left boards first; then a tap on the centre one picks that one
    @Test
    public void g_secondPickAfterTheFirstBoardsEntersTheWorld() throws Exception {
        logInNew("second");
        Creature first = (Creature) CharSelectScreen.charList.get(1);
        Creature centre = (Creature) CharSelectScreen.charList.get(0);
        tap(first.x, first.y - 20);
        assertTrue(Emulator.waitFor(() -> first.mount != null));
        tap(centre.x, centre.y - 20);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.gameScreen && GameScreen.localPlayer != null));
        assertEquals(first.entityId, GameScreen.localPlayer.entityId);
    }

    @Test
    public void h_tappingTheRestingCharacterChangesItsStance() throws Exception {
        logInNew("stance");
        Creature resting = (Creature) CharSelectScreen.charList.get(2);
        assertEquals(1, resting.stance);
        // the stand-in gives it an hour in that stance, which it tells
        java.lang.reflect.Field lines = MessageBubble.class.getDeclaredField("lines");
        lines.setAccessible(true);
        assertTrue(Emulator.waitFor(() -> {
            try {
                return resting.speechBubble != null && String.join("", (String[]) lines.get(resting.speechBubble)).contains("1:00:00");
            } catch (IllegalAccessException e) {
                return false;
            }
        }));
        tap(resting.x, resting.y - 20);
        assertTrue(Emulator.waitFor(() -> CharSelectScreen.charList.size() == 3
                && ((Creature) CharSelectScreen.charList.get(2)).stance == 0));
    }

    // the list's right control turns on delete mode after a confirmation, the button over a character deletes it;
    // the left control goes back to the login menu
    @Test
    public void i_deleteAsksThenRemovesTheCharacter() throws Exception {
        logInNew("delete");
        Creature second = (Creature) CharSelectScreen.charList.get(1);
        tap(Game.charSelect.rightControl);
        assertTrue(showing(Strings.deleteConfirmText));
        tap((Button) Game.activeDialog.items.get(0));
        assertNull(Game.activeDialog);
        tap(second.x, second.y - 92);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && CharSelectScreen.charList.size() == 2));
        for (int i = 0; i < 2; i++) {
            assertTrue(((Creature) CharSelectScreen.charList.get(i)).entityId != second.entityId);
        }
        tap(Game.charSelect.leftControl);
        assertSame(Game.mainMenu, Game.currentScreen);
    }

    // a tap on the empty place opens the name field; OK refuses an empty name, then sends the typed one
    @Test
    public void ia_emptyPlaceCreatesACharacterOfTheTypedName() throws Exception {
        loginScreen().onPointer(7, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && CharSelectScreen.charList.size() == 1));
        tap(Screen2.halfWidth - 60, Screen2.screenHeight - 60);
        assertSame(ScreenManager.getInstance(), Game.currentScreen);
        tap(ScreenManager.getInstance().centerControl);
        assertTrue(showing(Strings.missingName));
        MessageDialog.popScreen();
        type("Zed");
        tap(ScreenManager.getInstance().centerControl);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && CharSelectScreen.charList.size() == 2));
        assertEquals("Zed", ((Creature) CharSelectScreen.charList.get(1)).displayName);
    }

    // ---- the login screen's input, server choice and menu ----

    @Test
    public void j_tapAndKeysFillTheForm() throws Exception {
        Painter login = loginScreen();
        login.userField.setText("");
        login.passField.setText("");
        login.passField.setFocused(false);
        tap(login.userField.posX + 5, login.userField.posY + 2);
        // a typed 5 stays in the field: it does not press the main button
        type("ab5");
        assertTrue(Game.activeDialog == null && Game.pendingDialog == null);
        GameMidlet.canvas.keyPressed(GameMidlet.canvas.getKeyCode(javax.microedition.lcdui.Canvas.DOWN));
        ticks(2);
        type("cd");
        assertEquals("ab5", login.userField.getText());
        assertEquals("cd", login.passField.getText());
        Emulator.paint();
    }

    @Test
    public void k_loginMenuChoosesAServer() throws Exception {
        String[][] names = Game.serverNames;
        try {
            Game.serverNames = new String[][]{{"One-1", "Two-2"}, {"One-1", "Two-2"}};
            Game.serverIndex = 0;
            Game.mainMenu.enter();
            Game.mainMenu.onPointer(4, 0);
            Game.mainMenu.onPointer(5, 1);
            assertEquals(1, Game.serverIndex);
            Emulator.paint();
        } finally {
            Game.serverNames = names;
            Game.serverIndex = 0;
            Game.returnToMenu();
        }
    }

    @Test
    public void l_settingShowsTheCustomServerEntryWhoseAddressIsKept() throws Exception {
        Painter login = loginScreen();
        System.setProperty("Custom-Server-Entry", "true");
        try {
            GameMidlet.instance.startApp();
            login.onPointer(1, 0);
            Button entry = null;
            for (Button button : popupButtons()) {
                entry = button.col == 8 ? button : entry;
            }
            // the menu is taller than the screen: drag it up until the entry shows, then tap it
            int x = entry.posX;
            GameMidlet.canvas.pointerPressed(x, Screen2.screenHeight - 40);
            ticks(1);
            for (int y = Screen2.screenHeight - 40; y > 20; y -= 10) {
                GameMidlet.canvas.pointerDragged(x, y);
                ticks(1);
            }
            GameMidlet.canvas.pointerReleased(x, 20);
            ticks(6);
            assertTrue(entry.posY < Screen2.screenHeight - Game.barHeight);
            tap(entry.posX, entry.posY);
            assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof Dialog));
            ((Dialog) Game.activeDialog).input.setText("127.0.0.1-" + Emulator.serverPort);
            ((Button) Game.activeDialog.items.get(0)).activate();
            assertEquals("127.0.0.1-" + Emulator.serverPort, Game.customServer);
            login.onPointer(18, 0);
            login.onPointer(18, 0);
            Game.customServer = "";
            new Painter();
            assertEquals("127.0.0.1-" + Emulator.serverPort, Game.customServer);
        } finally {
            System.clearProperty("Custom-Server-Entry");
            GameScreen.debugMode = false;
            Game.returnToMenu();
        }
    }

    @Test
    public void m_reloadGameDataAsksThenLoadsTheTablesAgain() throws Exception {
        Painter login = loginScreen();
        tapMenuEntry(15);
        assertTrue(showing(Strings.refreshConfirm));
        ((Button) Game.activeDialog.items.get(0)).activate();
        assertNull(Game.activeDialog);
        assertFalse(Connection.templatesLoaded);
        assertTrue(Emulator.waitFor(() -> Connection.templatesLoaded && Connection.itemsLoaded && Game.serverTime != 0L));
    }

    @Test
    public void n_menuTogglesLowGraphicsNotchLayoutAndSound() throws Exception {
        Painter login = loginScreen();
        boolean low = Game.lowGraphics;
        boolean wide = Game.wide;
        boolean muted = Game.muted;
        login.onPointer(6, 0);
        login.onPointer(19, 0);
        login.onPointer(18, 0);
        assertTrue(Game.lowGraphics != low && Game.wide != wide && Game.muted != muted);
        assertArrayEquals(new byte[]{(byte) (Game.lowGraphics ? 1 : 0)}, GameMidlet.readRecord("SUB_LOWGRAPHIC"));
        Emulator.paint();
        login.onPointer(6, 0);
        login.onPointer(19, 0);
        login.onPointer(18, 0);
        assertTrue(Game.lowGraphics == low && Game.wide == wide && Game.muted == muted);
    }

    @Test
    public void o_soundOptionsToggleSoundAndSave() throws Exception {
        Painter login = loginScreen();
        boolean sound = RenderSettings.soundOn;
        login.onPointer(13, 0);
        SoundOptionsScreen options = (SoundOptionsScreen) Game.activeDialog;
        tap(options.left + 20, options.top + 40);
        assertEquals(!sound, RenderSettings.soundOn);
        Emulator.paint();
        ((Button) options.items.get(0)).activate();
        assertNull(Game.activeDialog);
        assertArrayEquals(new byte[]{(byte) (sound ? 0 : 1), (byte) (RenderSettings.musicOn ? 1 : 0)}, GameMidlet.readRecord("MAIN_SOUND"));
        RenderSettings.soundOn = sound;
    }

    // the login screen's menu offers "Save servers": its list holds the chosen server to edit; the saved list
    // is read again at the next start and its entry is connected to
    @Test
    public void q_savedServerListIsReadAtStartAndConnected() throws Exception {
        String[][] names = {Game.serverNames[0], Game.serverNames[1]};
        String address = "127.0.0.1-" + Emulator.serverPort;
        try {
            Painter login = loginScreen();
            login.onPointer(1, 0);
            for (Button button : popupButtons()) {
                if (button == LoginMenu.saveServersButton) {
                    button.activate();
                }
            }
            assertSame(LoginMenu.serverList, Game.activeDialog);
            Emulator.paint();
            LoginMenu.serverList.input.setText(address);
            ((Button) Game.activeDialog.items.get(0)).activate();
            assertNull(Game.activeDialog);
            Game.serverNames = new String[][]{{"Server 1"}, {"Server 1"}};
            new Painter();
            assertArrayEquals(new String[]{address}, Game.serverNames[Game.language]);
            Game.customServer = "";
            Game.loginScreen.onPointer(7, 0);
            assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect));
        } finally {
            GameMidlet.deleteRecord("MAIN_server_list");
            Game.serverNames = names;
            Game.serverIndex = 0;
            Game.returnToMenu();
        }
    }

    // low graphics, the notch layout and the sound dialog's choice are read again at the next start
    @Test
    public void s_settingsAreReadAgainAtTheNextStart() throws Exception {
        loginScreen();
        tapMenuEntry(6);
        tapMenuEntry(19);
        tapMenuEntry(13);
        SoundOptionsScreen options = (SoundOptionsScreen) Game.activeDialog;
        tap(options.left + 20, options.top + 40);
        tap(options.topControl);
        boolean low = Game.lowGraphics;
        boolean wide = Game.wide;
        boolean sound = RenderSettings.soundOn;
        Game.lowGraphics = !low;
        Game.wide = !wide;
        RenderSettings.soundOn = !sound;
        new Game();
        assertTrue(Game.lowGraphics == low && Game.wide == wide && RenderSettings.soundOn == sound);
        Game.loginScreen.onPointer(6, 0);
        Game.loginScreen.onPointer(19, 0);
        RenderSettings.soundOn = !sound;
        Game.loginScreen.onPointer(13, 0);
        ((Button) Game.activeDialog.items.get(0)).activate();
    }

    // the hello's notice comes up on the login screen in the self-closing notice dialog until OK is pressed
    @Test
    public void r_noticeOfTheHelloShowsUntilOk() throws Exception {
        Painter login = loginScreen();
        login.onPointer(15, 0);
        ((Button) Game.activeDialog.items.get(0)).activate();
        assertTrue(Emulator.waitFor(() -> MessageDialog.autoClose));
        assertTrue(Emulator.waitFor(() -> showing("Welcome to the stand-in server.")));
        assertEquals(9, Game.activeDialog.mode);
        Emulator.paint();
        ((Button) Game.activeDialog.items.get(1)).activate();
        assertNull(Game.activeDialog);
        assertFalse(MessageDialog.autoClose);
    }

    @Test
    public void p_linksMenuAndExitConfirmation() throws Exception {
        Painter login = loginScreen();
        login.onPointer(10, 0);
        Button[] links = popupButtons();
        assertEquals(5, links.length);
        for (Button link : links) {
            assertEquals(11, link.col);
        }
        Game.popupMenu.close();
        login.onPointer(4, 0);
        assertTrue(showing(Strings.exitConfirm));
        assertEquals(5, ((Button) Game.activeDialog.items.get(0)).col);
        Button cancel = (Button) Game.activeDialog.items.get(1);
        assertEquals(Strings.cancelLabel, cancel.label);
        tap(cancel);
        // Cancel (command 2) lets the dialog shrink over some updates before it leaves
        assertTrue(Emulator.waitFor(() -> Game.activeDialog == null));
    }
}
