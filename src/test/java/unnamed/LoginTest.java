package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/* Register, log in and see the character list, against the stand-in server on loopback. */
public class LoginTest {
    @BeforeClass
    public static void startServerAndClient() throws Exception {
        Emulator.start();
        Emulator.startServer();
        assertTrue(Emulator.waitFor(() -> Game.loginScreen != null && Game.currentScreen == Game.loginScreen));
    }

    @Test
    public void registerThenLoginShowsTheCharacterList() throws Exception {
        Game.customServer = "127.0.0.1-" + Emulator.serverPort;
        Game.loginScreen.userField.setText("tester");
        Game.loginScreen.passField.setText("secret");
        Game.loginScreen.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null));
        MessageDialog.popScreen();
        Game.loginScreen.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && Game.charSelect != null));
        assertTrue(CharSelectScreen.charList.size() > 0);
        assertSame(Game.charSelect, Game.currentScreen);
    }
}
