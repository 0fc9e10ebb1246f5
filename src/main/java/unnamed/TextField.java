/*
 * The text lives in a StringBuffer capped by limit: setText truncates, setLimit cuts what is
 * there, and onKey refuses characters beyond it. Only a focused, editable field takes keys, and
 * the static keyTaken tells the game loop a key was used as text. A first tap focuses the field; a
 * second one opens SystemEditor, a platform TextBox that replaces the canvas until OK or Back.
 * draw frames the field, puts an optional label at the right, clips the text and blinks a caret
 * from update's counter.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/*
 * A one-line text input drawn on the game canvas. Keys typed while it has the focus arrive
 * through onKey; on a phone without keys a tap on the focused field opens the system text
 * box instead. Input modes: 0 any text, 1 digits only, 2 password (shown as stars).
 * It is the handler of its own delete button (command 0 removes the last character).
 */
public final class TextField extends HudRenderer {
    public static boolean useNames;
    // the focused field took the key as text (Game.update: it acts on nothing else)
    public static boolean keyTaken;

    public int posX;
    public int posY;
    public int width;
    /**
     * A field initialiser, so Font.defaultFont must be set before any field is built.
     */
    public int height = textHeight();
    public boolean enabled = true;
    public Button deleteButton;
    private final StringBuffer text = new StringBuffer();
    private String label;
    private String hint;
    private int limit = 64;
    private int inputMode;
    private boolean editable = true;
    private boolean focused;
    private boolean visible = true;
    private int blink;

    public TextField() {
        // The delete button names this field as its handler, so its command 0 lands in onPointer.
        this.deleteButton = new Button(Strings.deleteLabel, 0, this);
    }

    public TextField(int x, int y, int width) {
        this();
        this.posX = x;
        this.posY = y;
        this.width = width;
    }

    // height of a field: one line of text and its frame
    public static int textHeight() {
        return Font.defaultFont.height + 8;
    }

    public final String getText() {
        return this.text.toString();
    }

    public final void setText(String s) {
        this.text.setLength(0);
        if (s != null) {
            // Over-long text is cut to the limit: with 64, a 70-character string keeps its first
            // 64.
            this.text.append(s.length() > this.limit ? s.substring(0, this.limit) : s);
        }
    }

    public final void setLimit(int limit) {
        this.limit = limit;
        if (this.text.length() > limit) {
            // Lowering the limit drops characters from the end.
            this.text.setLength(limit);
        }
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final void setInputMode(int mode) {
        this.inputMode = mode;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void focus() {
        this.focused = true;
        this.visible = true;
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    public final void update() {
        this.blink++;
    }

    // a tap focuses the field; a tap on the focused field opens the system text box
    public final void updateControls() {
        if (!this.visible || !this.enabled || !Game.clicked) {
            return;
        }
        // Right and bottom edges are exclusive: a field at x 10 and width 140 takes taps from 10
        // to 149.
        if (Game.pointerX < this.posX || Game.pointerX >= this.posX + this.width
                || Game.pointerY < this.posY || Game.pointerY >= this.posY + this.height) {
            return;
        }
        // The click is consumed so nothing under the field reacts.
        Game.clicked = false;
        // focused is checked before it is set, so the first tap only focuses and the editor opens
        // on a later one.
        if (this.focused && this.editable) {
            openSystemEditor();
        }
        this.focused = true;
    }

    public final void onKey(int code) {
        if (!this.focused || !this.editable) {
            return;
        }
        // 8 and 127 are the ASCII backspace and delete codes; -8 deletes as well.
        if (code == 8 || code == -8 || code == 127) {
            deleteLast();
            keyTaken = true;
            return;
        }
        // Control codes and keys at the limit are ignored without setting keyTaken, so the game
        // may still act on them.
        if (code < 32 || this.text.length() >= this.limit) {
            return;
        }
        // Only numeric mode filters characters; password mode stores the real ones and masks them
        // only in draw.
        if (this.inputMode == 1 && (code < '0' || code > '9')) {
            return;
        }
        this.text.append((char) code);
        keyTaken = true;
    }

    public final void onPointer(int command, int arg) {
        // The delete button checks editable but not focus.
        if (command == 0 && this.editable) {
            deleteLast();
        }
    }

    private void deleteLast() {
        if (this.text.length() > 0) {
            this.text.setLength(this.text.length() - 1);
        }
    }

    public final void draw(Painter2 painter) {
        if (!this.visible || painter == null || painter.graphics == null) {
            return;
        }
        Graphics g = painter.graphics;
        painter.setColor(0xFFFFFF);
        painter.fillRect(this.posX, this.posY, this.width, this.height);
        painter.setColor(this.focused ? 0xE08000 : 0x7A4A10);
        painter.drawRect(this.posX, this.posY, this.width - 1, this.height - 1);
        int textLeft = this.posX + 4;
        int textWidth = this.width - 8;
        if (this.label != null) {
            int labelWidth = Font.labelFont.stringWidth(this.label);
            // The label sits at the right edge and narrows the text area by its width plus 4: a
            // 140 width gives 132, and a 30-pixel label leaves 98.
            Font.labelFont.drawString(painter, this.label, this.posX + this.width - 4, this.posY + 4, 1);
            textWidth -= labelWidth + 4;
        }
        String shown = this.inputMode == 2 ? stars(this.text.length()) : this.text.toString();
        // clipRect only intersects the clip, so the previous clip is saved here and restored after
        // the text.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(textLeft, this.posY, textWidth, this.height);
        // The hint shows only while the field is empty and unfocused.
        if (shown.length() == 0 && !this.focused && this.hint != null) {
            Font.labelFont.drawString(painter, this.hint, textLeft, this.posY + 4, 0);
        } else {
            // keep the end of a long text in view
            int shift = Font.defaultFont.stringWidth(shown) - textWidth + 2;
            int x = shift > 0 ? textLeft - shift : textLeft;
            Font.defaultFont.drawString(painter, shown, x, this.posY + 4, 0);
            // The caret is on for 8 update ticks, then off for 8.
            if (this.focused && this.blink / 8 % 2 == 0) {
                int caretX = x + Font.defaultFont.stringWidth(shown) + 1;
                painter.setColor(0x3C2200);
                painter.fillRect(caretX, this.posY + 3, 1, this.height - 6);
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    private static String stars(int count) {
        StringBuffer out = new StringBuffer(count);
        for (int i = 0; i < count; i++) {
            out.append('*');
        }
        return out.toString();
    }

    private void openSystemEditor() {
        // Without the midlet instance there is no Display to show a box on, so the tap only keeps
        // the focus.
        if (GameMidlet.instance == null) {
            return;
        }
        // Input modes map to the MIDP constraints: 1 NUMERIC, 2 PASSWORD, otherwise ANY.
        int constraints = this.inputMode == 1 ? javax.microedition.lcdui.TextField.NUMERIC
                : this.inputMode == 2 ? javax.microedition.lcdui.TextField.PASSWORD
                : javax.microedition.lcdui.TextField.ANY;
        try {
            // The constructor shows the box at once; a TextBox throws IllegalArgumentException
            // when the text does not fit its size or constraints, and then the field simply stays
            // on the canvas.
            new SystemEditor(this, constraints);
        } catch (Exception e) {
            // the phone refused the text box; typing with keys still works
        }
    }

    // the phone's own text box; OK copies its text into the field, both commands go back to the game
    private static final class SystemEditor implements CommandListener {
        private final TextField field;
        private final TextBox box;
        private final Command ok = new Command(Strings.okLabel, Command.OK, 1);
        private final Command cancel = new Command(Strings.cancelLabel, Command.BACK, 2);

        SystemEditor(TextField field, int constraints) {
            this.field = field;
            // The hint, or an empty title, heads the box; it starts with the field's text and
            // holds at most limit characters.
            this.box = new TextBox(field.hint != null ? field.hint : "", field.getText(), field.limit, constraints);
            this.box.addCommand(this.ok);
            this.box.addCommand(this.cancel);
            this.box.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.box);
        }

        public void commandAction(Command command, Displayable source) {
            if (command == this.ok) {
                // Only OK copies the text, and setText applies the limit again; Back discards the
                // edit.
                this.field.setText(this.box.getString());
            }
            // Both commands hand the display back to the game canvas.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.canvas);
        }
    }
}
