/*
 * A single instance is built lazily. The constructor centres the name field and places Back and OK
 * with this screen as their handler, so command 0 (Back) and 1 (OK) arrive in onPointer. enter
 * empties and focuses the field each time the screen is shown. The per-tick hooks forward to the
 * field: clearState advances its caret blink, updateControls takes its taps before the base
 * screen's, and onKey passes it the typed keys. renderOverlay draws the parent screen first, so
 * the dialog sits on top of it.
 */
package unnamed;

/*
 * The character-creation screen, opened from an empty slot of the character list with
 * open(parent). It asks for a name; OK sends it (the answer is the new character list), Back
 * returns to the parent screen.
 */
public final class ScreenManager extends BaseScreen {
    private static ScreenManager instance;
    public TextField nameField;
    private Button backButton;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    private ScreenManager() {
        this.nameField = new TextField(Screen2.halfWidth - 70, Screen2.halfHeight - 10, 140);
        this.nameField.setEditable(true);
        this.backButton = HudRenderer.placeControl(new Button(Strings.backLabel, 0, this), 2);
        this.rightControl = this.backButton;
        this.centerControl = HudRenderer.placeControl(new Button(Strings.okLabel, 1, this), 0);
    }

    public final void open(BaseScreen parent) {
        this.enterWithParent(parent);
    }

    public final void enter() {
        this.nameField.setText("");
        this.nameField.focus();
        super.enter();
    }

    public final void onPointer(int command, int arg) {
        // Back re-enters the parent with the parent's own parent, so that screen's Back still
        // leads where it did.
        if (command == 0 && this.parentScreen != null) {
            this.parentScreen.enterWithParent(this.parentScreen.parentScreen);
        } else if (command == 1 && this.nameField.getText().trim().length() == 0) {
            Game.showMessage(Strings.missingName);
        } else if (command == 1) {
            // The trimmed name goes out and a waiting message covers the screen until the server
            // answers.
            Connection.getInstance().createCharacter(this.nameField.getText().trim());
            Game.showWaiting(Strings.loadingText, false);
        }
    }

    public final void renderOverlay(Painter2 painter) {
        if (this.parentScreen != null) {
            this.parentScreen.renderOverlay(painter);
        }
        Game.resetClip(painter);
        HudRenderer.drawFramedBox(painter, Screen2.halfWidth - 80, Screen2.halfHeight - 40, 160, 70, (byte) 1, 4);
        this.nameField.draw(painter);
        this.drawBottomControls(painter);
        super.renderOverlay(painter);
    }

    public final void clearState() {
        this.nameField.update();
    }

    public final void updateControls() {
        this.nameField.updateControls();
        super.updateControls();
    }

    public final void onKey(int key) {
        this.nameField.onKey(key);
    }
}
