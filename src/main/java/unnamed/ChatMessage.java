/*
 * Holds one chat line with its sender, text, amount, level, icon and kind, and at construction
 * works out how far the text overflows the width it has.
 */
package unnamed;

public final class ChatMessage {

    public String name;
    public String text;
    public int amount;
    public int level;
    public int textHeight;
    public short iconId;
    public byte kind = -1;
    public static byte KIND_NONE = -1;
    public static byte KIND_PLAIN = 0;
    public static byte KIND_TITLE = 1;
    public static byte KIND_HIGHLIGHT = 2;

    public ChatMessage() {
    }

    public ChatMessage(String name, String text, int level, int amount, short iconId, byte kind) {
        this.name = name;
        this.text = text;
        this.amount = amount;
        this.level = level;
        this.iconId = iconId;
        this.kind = kind;
        int maxWidth = 260;
        if (260 > Screen2.screenWidth) {
            maxWidth = Screen2.screenWidth;
        }

        // Width left after 130 pixels. Example: a 240-pixel screen gives 110, so text 150 wide
        // yields 40 + 30 = 70, while narrower text leaves a negative value.
        int available = maxWidth - 130;
        this.textHeight = Font.textWrapper.stringWidth(text) - available;
        if (this.textHeight > 0) {
            this.textHeight += 30;
        }

    }
}
