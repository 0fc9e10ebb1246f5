/*
 * An effect drawn in screen coordinates by the HUD (GameScreen.effects): a sprite animation at
 * posX/posY, drawn under or over the HUD; a blocking effect holds back the effects after it.
 */
package unnamed;

public class ScreenEffect extends Effect {
    /** Drawn after the HUD (GameHud.drawScreenEffects(g, true)). */
    public boolean onTop;
    /** Effects after this one are neither drawn nor updated while it runs. */
    public boolean blocking;

    public ScreenEffect() {
    }

    public void paint(Painter2 g) {
        if (sheetMain != null && sheetMain.frameCount > 0) {
            int step = frameStep > 0 ? frameStep : 1;
            sheetMain.drawFrame(elapsed / step % sheetMain.frameCount, posX, posY, 0, 3, g);
        }
    }
}
