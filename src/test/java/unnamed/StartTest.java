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
    public void midletShowsTheCanvasAndRunsItsLoop() throws Exception {
        assertTrue(Emulator.waitFor(() -> Game.tick > 2));
        assertTrue(GameMidlet.canvas.isShown());
    }
}
