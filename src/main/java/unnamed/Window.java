package unnamed;

/*
 * A BaseScreen drawn as a window: its type, bounds and row height, and the button
 * groups laid out in a row along its bottom edge.
 */
public class Window extends BaseScreen {
    public byte type;
    public int left;
    public int top;
    public int width;
    public int height;
    public int rowHeight;
    public boolean closed;
    public boolean visible;

    public Window(byte type) {
        this.type = type;
        this.visible = true;
    }

    // spreads the buttons evenly along the bottom edge, raised by offset pixels
    public void setupGroup(int offset, ObjectList buttons) {
        if (buttons == null || buttons.size() == 0) {
            return;
        }
        int count = buttons.size();
        int y = this.top + this.height - Button.defaultHeight / 2 - 5 - offset;
        for (int i = 0; i < count; i++) {
            Button button = (Button) buttons.get(i);
            int x = this.left + this.width * ((i << 1) + 1) / (count << 1);
            button.setLayout(x, y, null, button.label);
            button.hovered = i == 0 && Game.isKeyNavigation();
        }
    }
}
