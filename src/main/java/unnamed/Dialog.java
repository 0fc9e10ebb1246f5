/*
 * Opening puts only the given OK button in the button list and has MessageDialog lay out the
 * heading and buttons. It then enlarges the box for the input field, lays the buttons out again
 * and places the field under the heading lines. Control updates and state clearing reach the field
 * before the superclass, while key presses reach only the field.
 */
package unnamed;

/*
 * A text-entry prompt: a MessageDialog with a heading, one input line and the caller's OK
 * button (optionally a Close button). The caller reads input.getText() in its handler.
 */
public final class Dialog extends MessageDialog {
    public TextField input;
    public TextField[] entries;

    public Dialog() {
        this.input = new TextField();
        this.entries = new TextField[] { this.input };
    }

    public final void open(String heading, Button ok, boolean withClose, String hint) {
        ObjectList buttons = new ObjectList();
        if (ok != null) {
            buttons.add(ok);
            this.actionId = ok.col;
        }
        this.showItems(heading, buttons, withClose, (byte) 0);
        // The box grows by the field's height plus 10 px and moves up by the same amount, so its
        // bottom edge stays where showItems put it.
        int fieldSpace = TextField.textHeight() + 10;
        this.height += fieldSpace;
        this.top -= fieldSpace;
        this.layoutButtons(0, false);
        this.input.posX = this.left + 10;
        this.input.posY = this.top + 10 + this.lines.length * Game.lineHeight + 2;
        this.input.width = this.width - 20;
        this.input.setText("");
        this.input.setHint(hint);
        this.input.setEditable(true);
        this.input.setVisible(true);
        this.input.focus();
    }

    public final void renderOverlay(Painter2 painter) {
        super.renderOverlay(painter);
        if (this.currentWidth >= this.maxWidth && !this.closing) {
            Game.resetClip(painter);
            this.input.draw(painter);
        }
    }

    public final void clearState() {
        this.input.update();
        super.clearState();
    }

    public final void updateControls() {
        this.input.updateControls();
        super.updateControls();
    }

    public final void onKey(int key) {
        this.input.onKey(key);
    }
}
