/*
 * Holds a dialog's labels, bounds and alignment; onSelect does nothing unless overridden.
 */
package unnamed;

public class DialogBase extends HudRenderer {

    public String[] labels;
    public int left;
    public int width;
    public int top;
    public int height;
    public int align;

    public void onSelect(int i) {
    }

}
