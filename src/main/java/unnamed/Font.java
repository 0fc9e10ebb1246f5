/*
 * Each Font pairs a lazily fetched platform font with its colours, so screens measure, draw and
 * wrap text through one object. Measuring and drawing both go through system(), which falls back
 * to an estimate from height while no platform font is available. wrap breaks text first at
 * newlines via split and then at spaces, measuring each candidate line with stringWidth, so its
 * result follows whichever metrics are in effect at that moment. Many public constants are aliases
 * of the same instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * A text style drawn through Painter2: a system font (face, style, size) with a colour and an
 * optional 1-px shadow or outline. Anchors as the screens pass them: 0 left, 1 right,
 * 2 centred, always on the top edge of the text.
 */
public final class Font {
    private static final int FACE = javax.microedition.lcdui.Font.FACE_PROPORTIONAL;
    private static final int PLAIN = javax.microedition.lcdui.Font.STYLE_PLAIN;
    private static final int BOLD = javax.microedition.lcdui.Font.STYLE_BOLD;
    private static final int ITALIC = javax.microedition.lcdui.Font.STYLE_ITALIC;
    private static final int SMALL = javax.microedition.lcdui.Font.SIZE_SMALL;
    private static final int MEDIUM = javax.microedition.lcdui.Font.SIZE_MEDIUM;
    private static final int LARGE = javax.microedition.lcdui.Font.SIZE_LARGE;
    /**
     * -1 marks no shadow or no outline; every colour passed to the constructor here is a
     * non-negative 24-bit value, so none collides with it.
     */
    private static final int NONE = -1;

    // colours: light text for the world and the HUD, dark text for the paper panels
    private static final int WHITE = 0xFFFFFF;
    private static final int INK = 0x3C2200;
    private static final int BLACK = 0x000000;

    // the base fonts picked by HudRenderer.fontForIndex (colours) and fontForStyle (styles)
    public static final Font plain = new Font(PLAIN, SMALL, WHITE, NONE, NONE);
    public static final Font shadow = new Font(PLAIN, SMALL, BLACK, NONE, NONE);
    public static final Font alt1 = new Font(PLAIN, SMALL, 0xFFE040, NONE, NONE);
    public static final Font alt2 = new Font(PLAIN, SMALL, 0x50F050, NONE, NONE);
    public static final Font alt3 = new Font(PLAIN, SMALL, 0xFF4030, NONE, NONE);
    public static final Font alt4 = new Font(PLAIN, SMALL, 0x60B0FF, NONE, NONE);
    public static final Font alt5 = new Font(PLAIN, SMALL, 0x5A2800, NONE, NONE);
    public static final Font alt6 = new Font(PLAIN, SMALL, 0xFFF6D8, NONE, NONE);
    public static final Font alt7 = new Font(PLAIN, SMALL, 0xFF9020, NONE, NONE);
    public static final Font bold = new Font(BOLD, SMALL, WHITE, NONE, NONE);
    public static final Font italic = new Font(ITALIC, SMALL, WHITE, NONE, NONE);
    public static final Font title = new Font(BOLD, MEDIUM, WHITE, NONE, NONE);
    public static final Font large = new Font(PLAIN, LARGE, WHITE, NONE, NONE);
    public static final Font wide = new Font(BOLD, MEDIUM, 0xFFE040, NONE, NONE);
    public static final Font narrow = new Font(PLAIN, SMALL, 0xD0D0D0, NONE, NONE);
    public static final Font caps = new Font(BOLD, SMALL, 0xFFF6D8, NONE, NONE);
    public static final Font small = new Font(PLAIN, SMALL, INK, NONE, NONE);

    // text on the panels
    public static final Font defaultFont = new Font(PLAIN, SMALL, INK, NONE, NONE);
    public static final Font textFont = defaultFont;
    public static final Font bodyFont = defaultFont;
    public static final Font body = defaultFont;
    public static final Font fontBody = defaultFont;
    public static final Font dialogFont = defaultFont;
    public static final Font baseFont = defaultFont;
    public static final Font font = defaultFont;
    public static final Font wrapper = defaultFont;
    public static final Font textWrapper = defaultFont;
    public static final Font metrics = defaultFont;
    public static final Font fontNote = defaultFont;
    public static final Font fontDetail = defaultFont;
    public static final Font regularFont = defaultFont;
    public static final Font labelFont = new Font(PLAIN, SMALL, 0x7A4A10, NONE, NONE);
    public static final Font label = labelFont;
    public static final Font fontLabel = labelFont;
    public static final Font valueFont = new Font(BOLD, SMALL, INK, NONE, NONE);
    public static final Font fontValue = valueFont;
    public static final Font boldFont = valueFont;
    public static final Font fontBold = valueFont;
    public static final Font nameFont = valueFont;
    public static final Font fontName = valueFont;
    public static final Font itemFont = valueFont;
    public static final Font mediumFont = new Font(PLAIN, MEDIUM, INK, NONE, NONE);
    public static final Font largeFont = new Font(BOLD, MEDIUM, INK, NONE, NONE);
    public static final Font titleFont = new Font(BOLD, MEDIUM, 0x5A2800, NONE, NONE);
    public static final Font fontTitle = titleFont;
    public static final Font headerFont = titleFont;
    public static final Font menuFont = new Font(BOLD, SMALL, INK, NONE, NONE);
    public static final Font bonusFont = new Font(BOLD, SMALL, 0x208020, NONE, NONE);
    public static final Font fontPlus = bonusFont;
    /**
     * A fourth argument other than NONE gives a 1-px drop shadow at (+1, +1) in that colour, here
     * black.
     */
    public static final Font goldFont = new Font(BOLD, SMALL, 0xFFD020, BLACK, NONE);
    public static final Font tinyFont = new Font(PLAIN, SMALL, WHITE, BLACK, NONE);
    public static final Font iconFont = tinyFont;
    public static final Font iconSprite = tinyFont;
    public static final Font countFont = tinyFont;
    public static final Font digitFont = tinyFont;
    public static final Font numberFont = tinyFont;
    public static final Font numbers = new Font(BOLD, SMALL, 0xFFE040, BLACK, NONE);
    public static final Font timerFont = numbers;

    // text over the world and the HUD
    public static final Font normalFont = new Font(PLAIN, SMALL, WHITE, BLACK, NONE);
    public static final Font normal = normalFont;
    public static final Font fontNormal = normalFont;
    public static final Font standard = normalFont;
    public static final Font renderer = normalFont;
    public static final Font alternate = new Font(BOLD, SMALL, WHITE, BLACK, NONE);
    public static final Font alternateSmall = new Font(PLAIN, SMALL, 0xFFF6D8, BLACK, NONE);
    public static final Font emphasis = new Font(BOLD, SMALL, 0xFFE040, BLACK, NONE);
    public static final Font alert = new Font(BOLD, SMALL, 0xFF5040, BLACK, NONE);
    public static final Font caption = new Font(PLAIN, SMALL, 0x90E0FF, BLACK, NONE);
    /**
     * The fifth argument is the outline colour: white text ringed by the panel ink colour, with no
     * shadow.
     */
    public static final Font info = new Font(PLAIN, SMALL, WHITE, NONE, 0x3C2200);
    public static final Font teamAFont = new Font(BOLD, MEDIUM, 0xFF4030, NONE, BLACK);
    public static final Font teamBFont = new Font(BOLD, MEDIUM, 0x40A0FF, NONE, BLACK);

    private final int color;
    private final int shadowColor;
    private final int outlineColor;
    public int height;
    private final int style;
    private final int size;
    /**
     * Stays null until getFont succeeds; attempts counts the calls that tried, so the lookup stops
     * after 20.
     */
    private javax.microedition.lcdui.Font system;
    private int attempts;

    /**
     * The arguments are style, size, text colour, shadow colour and outline colour; the
     * constructor already makes the first lookup attempt.
     */
    private Font(int style, int size, int color, int shadowColor, int outlineColor) {
        this.style = style;
        this.size = size;
        this.color = color;
        this.shadowColor = shadowColor;
        this.outlineColor = outlineColor;
        // Estimated line height used until a platform font is found: 16 for large, 14 for medium,
        // 12 for small; a successful lookup replaces it with the real height.
        this.height = size == LARGE ? 16 : size == MEDIUM ? 14 : 12;
        system();
    }

    // the system font; while no display is there (a few tries) the metrics are estimated
    private javax.microedition.lcdui.Font system() {
        // Each call before success retries; after 20 failures system stays null for good and all
        // metrics remain estimates.
        if (this.system == null && this.attempts < 20) {
            this.attempts++;
            try {
                this.system = javax.microedition.lcdui.Font.getFont(FACE, this.style, this.size);
                this.height = this.system.getHeight();
            } catch (Throwable e) {
                this.system = null;
            }
        }
        return this.system;
    }

    public final int stringWidth(String s) {
        if (s == null) {
            return 0;
        }
        javax.microedition.lcdui.Font f = system();
        if (f != null) {
            return f.stringWidth(s);
        }
        // Estimate of half the line height per character, e.g. height 12 gives "abc" a width of 3
        // * 6 = 18.
        return s.length() * (this.height / 2);
    }

    public final void drawString(Painter2 painter, String s, int x, int y, int anchor) {
        if (painter == null || painter.graphics == null || s == null) {
            return;
        }
        Graphics g = painter.graphics;
        javax.microedition.lcdui.Font f = system();
        // Without a platform font the text is drawn in whatever font the Graphics already has.
        if (f != null) {
            g.setFont(f);
        }
        // Anchor 1 maps to RIGHT, 2 and 3 to HCENTER and any other value to LEFT; the vertical
        // anchor is always TOP.
        int flags = Graphics.TOP | (anchor == 1 ? Graphics.RIGHT : anchor == 2 || anchor == 3 ? Graphics.HCENTER : Graphics.LEFT);
        // An outline takes precedence over a shadow: the text is stamped at the eight surrounding
        // 1-px offsets, and the shadow colour is then ignored.
        if (this.outlineColor != NONE) {
            g.setColor(this.outlineColor);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx != 0 || dy != 0) {
                        g.drawString(s, x + dx, y + dy, flags);
                    }
                }
            }
        } else if (this.shadowColor != NONE) {
            g.setColor(this.shadowColor);
            g.drawString(s, x + 1, y + 1, flags);
        }
        // The main colour is drawn last so it sits on top of the shadow or outline.
        g.setColor(this.color);
        g.drawString(s, x, y, flags);
    }

    // breaks the text at spaces and at '\n' into lines no wider than maxWidth
    public final String[] wrap(String text, int maxWidth) {
        // A null text is treated as empty and so yields a single empty line.
        ObjectList lines = new ObjectList();
        if (text == null) {
            text = "";
        }
        String[] paragraphs = split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            wrapParagraph(paragraphs[p], maxWidth, lines);
        }
        String[] out = new String[lines.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (String) lines.get(i);
        }
        return out;
    }

    /**
     * With the estimate (6 px per character) and maxWidth 30, "abc defg" first gives "abc" (18
     * px); "abc defg" (48 px) is too wide, so "abc" is emitted and "defg" starts the next line,
     * which is added after the loop.
     */
    private void wrapParagraph(String text, int maxWidth, ObjectList lines) {
        String line = "";
        int start = 0;
        // Running while start <= length still handles the word after the last space; an empty
        // paragraph or one ending in a space contributes an empty word.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // A word moves to a new line only if the current line already has text; a first word
            // is always placed, even when too wide, and is then cut below.
            if (line.length() > 0 && stringWidth(joined) > maxWidth) {
                lines.add(line);
                line = word;
            } else {
                line = joined;
            }
            // a word wider than the line is cut where it no longer fits
            while (line.length() > 1 && stringWidth(line) > maxWidth) {
                int cut = line.length() - 1;
                while (cut > 1 && stringWidth(line.substring(0, cut)) > maxWidth) {
                    cut--;
                }
                lines.add(line.substring(0, cut));
                line = line.substring(cut);
            }
            start = end + 1;
        }
        // The last line is always added, so every paragraph gives at least one line.
        lines.add(line);
    }

    // splits the text at every occurrence of the delimiter
    public static String[] split(String text, String delimiter) {
        ObjectList parts = new ObjectList();
        int start = 0;
        int at;
        // An empty delimiter leaves the text whole as one part; adjacent or trailing delimiters
        // give empty parts, e.g. "a\n\nb" gives "a", "", "b".
        while (delimiter.length() > 0 && (at = text.indexOf(delimiter, start)) >= 0) {
            parts.add(text.substring(start, at));
            start = at + delimiter.length();
        }
        parts.add(text.substring(start));
        String[] out = new String[parts.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (String) parts.get(i);
        }
        return out;
    }
}
