/*
 * Holds a dialog's text lines, mode, bounds and alignment; onSelect does nothing unless overridden.
 */
package unnamed;

public class DialogBase extends HudRenderer {

    public String[] lines;
    public byte mode;
    public int left;
    public int width;
    public int top;
    public int height;
    public int align;

    public void onSelect(int i) {
    }

}
