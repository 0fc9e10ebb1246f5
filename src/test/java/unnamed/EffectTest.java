/*
 * Each of three effect types is created through GameScreen.createEffect for an owner at (50,50),
 * then painted into a 100x100 offscreen image and updated until it reports finished.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/* Effect types that creatures start run their setup, update and paint bodies until they finish. */
public class EffectTest {
    @BeforeClass
    public static void startInEmulator() throws Exception {
        Emulator.start();
        // The emulator is started first, and the test waits until the game loop has passed tick 2.
        assertTrue(Emulator.waitFor(() -> Game.tick > 2));
    }

    @Test
    public void startedEffectsUpdatePaintAndFinish() {
        Creature owner = new Creature();
        owner.x = 50;
        owner.y = 50;
        Painter2 painter = new Painter2();
        painter.graphics = Image.createImage(100, 100).getGraphics();
        short[] types = {82, 92, 110};
        for (int t = 0; t < types.length; t++) {
            Effect effect = GameScreen.createEffect(types[t], 0, 40, 40, (byte) 0, owner);
            // The 2000-round cap stops an effect that never finishes from hanging the test; the
            // assertion then names that type.
            for (int i = 0; i < 2000 && !effect.finished; i++) {
                effect.paint(painter);
                effect.update();
            }
            assertTrue("effect " + types[t] + " finishes", effect.finished);
        }
    }
}
