package unnamed;

/*
 * The numbers and marks of the floating combat texts (FloatText kinds 13 to 25): the value
 * with its sign in the colour of its kind, centred on x with its top at y.
 */
public final class IconRenderer {

    public static void drawIcon(Painter2 g, int value, int x, int y, int kind) {
        HudRenderer.drawStyledText(g, signOf(kind) + value, x, y, 2, colorOf(kind));
    }

    // a mark without a number: a cross (kind 17, an attack that did nothing)
    public static void drawIconAlt(Painter2 g, int x, int y, int kind) {
        int cy = y + MARK_SIZE;
        g.setColor(0x000000);
        drawCross(g, x + 1, cy + 1);
        g.setColor(kind == 17 ? 0xFF4030 : 0xFFFFFF);
        drawCross(g, x, cy);
    }

    private static final int MARK_SIZE = 4;

    private static void drawCross(Painter2 g, int cx, int cy) {
        g.drawLine(cx - MARK_SIZE, cy - MARK_SIZE, cx + MARK_SIZE, cy + MARK_SIZE);
        g.drawLine(cx - MARK_SIZE, cy + MARK_SIZE, cx + MARK_SIZE, cy - MARK_SIZE);
    }

    private static String signOf(int kind) {
        switch (kind) {
            case 14:
                return "-";
            case 16:
            case 19:
            case 20:
            case 21:
            case 25:
                return "+";
            default:
                return "";
        }
    }

    // colour index of HudRenderer.fontForIndex
    private static byte colorOf(int kind) {
        switch (kind) {
            case 14:
                return 3;   // damage taken: red
            case 15:
            case 16:
            case 25:
                return 1;   // critical hit, gains: yellow
            case 19:
                return 8;   // bonus beside another number: orange
            case 20:
                return 2;   // healing: green
            case 21:
                return 4;   // mana: blue
            case 22:
                return 6;
            default:
                return 0;   // damage dealt, flash of a counted value: white
        }
    }
}
