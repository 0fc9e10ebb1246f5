package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/* Register, log in, pick a character and enter the world, against the stand-in server on loopback. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    @BeforeClass
    public static void startServerAndClient() throws Exception {
        Emulator.start();
        Emulator.startServer();
        assertTrue(Emulator.waitFor(() -> Game.loginScreen != null));
        Game.returnToMenu();
    }

    @Test
    public void a_registerThenLoginShowsTheCharacterList() throws Exception {
        Game.customServer = "127.0.0.1-" + Emulator.serverPort;
        Game.loginScreen.userField.setText("tester");
        Game.loginScreen.passField.setText("secret");
        Game.loginScreen.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null));
        MessageDialog.popScreen();
        Game.loginScreen.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.charSelect && Game.charSelect != null));
        assertTrue(CharSelectScreen.charList.size() > 0);
    }

    @Test
    public void b_pickingACharacterEntersTheWorld() throws Exception {
        Game.charSelect.onPointer(0, 0);
        Game.charSelect.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> Game.gameScreen != null && Game.currentScreen == Game.gameScreen));
        assertNotNull(GameScreen.localPlayer);
        assertSame(GameScreen.localPlayer, GameScreen.players.get(0));
        assertTrue(Game.map.widthTiles > 0);
        int ticks = Game.tick;
        assertTrue(Emulator.waitFor(() -> Game.tick > ticks + 10));
        Painter2 painter = new Painter2();
        painter.graphics = javax.microedition.lcdui.Image.createImage(Screen2.screenWidth, Screen2.screenHeight).getGraphics();
        Game.currentScreen.renderOverlay(painter);
    }
}
