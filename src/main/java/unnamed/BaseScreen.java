package unnamed;

/*
 * Base of the full screens: a HudRenderer with the screen to go back to (parentScreen).
 * enter() makes the screen Game.currentScreen; the static focus mode tells whether the
 * keys move inside a page (1) or over its tab bar (0).
 */
public class BaseScreen extends HudRenderer {
    private static byte focusMode;
    public BaseScreen parentScreen;

    public void enter() {
        Game.currentScreen = this;
        this.setActiveState();
    }

    public void enterWithParent(BaseScreen parent) {
        this.parentScreen = parent;
        this.enter();
    }

    public void setActiveState() {
        Game.state = 2;
    }

    // a raw key code for the text fields of the screen
    public void onKey(int key) {
    }

    public static boolean isMode(byte mode) {
        return focusMode == mode;
    }

    public static void setMode(byte mode) {
        focusMode = mode;
    }
}
