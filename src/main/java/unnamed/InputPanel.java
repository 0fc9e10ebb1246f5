/*
 * A single-line chat entry: a text field one button width narrower than the row, with a Send
 * button beside it. onPointer command 0 sends the field's non-empty text through the shared
 * Connection and empties the field. Drawing, per-frame updates and key presses are passed on to
 * the field and the button.
 */
package unnamed;

/*
 * The input line under a chat tab (Panel.subPanel): a text field and the Send button
 * (actionControl) that sends the text as a chat message.
 */
public final class InputPanel extends BaseScreen {
    public int height;
    public int left;
    public int top;
    public int width;
    public TextField input;
    public Button actionControl;

    public InputPanel(int x, int y, int width) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.input = new TextField(x, y, width - Button.defaultWidth);
        this.input.setEditable(true);
        // The panel is six units taller than its text field.
        this.height = this.input.height + 6;
        this.actionControl = new Button(Strings.sendLabel, 0, this);
        // The button is placed at the row's right end minus half a button width, at the field's
        // mid-height.
        this.actionControl.setLayout(x + width - Button.defaultWidth / 2, y + this.input.height / 2, null, Strings.sendLabel);
    }

    public final void setFocus(boolean focused) {
        this.input.setFocused(focused);
    }

    public final void onPointer(int command, int arg) {
        if (command == 0) {
            String text = this.input.getText();
            // Empty text sends nothing, and the field is cleared only after a send.
            if (text.length() > 0) {
                Connection.getInstance().sendMessage(text);
                this.input.setText("");
            }
        }
    }

    public final void renderOverlay(Painter2 painter) {
        this.input.draw(painter);
        this.actionControl.render(painter, this.actionControl.posX, this.actionControl.posY);
    }

    public final void clearState() {
        this.input.update();
    }

    public final void updateControls() {
        this.input.updateControls();
        this.actionControl.updateInput();
    }

    public final void onKey(int key) {
        this.input.onKey(key);
    }
}
