package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void startInEmulator() throws Exception {
        Emulator.start();
    }

    @Test
    public void startShowsTheLoginScreenAndRunsTheLoop() throws Exception {
        assertTrue(Emulator.waitFor(() -> Game.tick > 5 && Game.currentScreen != null));
        assertTrue(GameMidlet.canvas.isShown());
        // the login screen (a later test may have started the program again)
        assertTrue(Emulator.firstScreen instanceof Painter);
        Emulator.paint();
    }
}
