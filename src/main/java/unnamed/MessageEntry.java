package unnamed;

/*
 * One line of the message page (MessageScreen). The head line of a message has lineCount > 0
 * (the number of lines that follow), its channel (kind), tone, sender and item link (action,
 * itemCode); a line with a time shows how long ago the message came.
 */
public final class MessageEntry {
    public String text;
    public byte fontIndex;
    public byte lineCount;
    public byte kind;
    public byte tone;
    public byte action = -1;
    public String label = "";
    public String sender = "";
    public short itemCode;
    public short itemId;
    public long time = -1;
    public String timeText = "";

    public MessageEntry(String text, byte fontIndex) {
        this.text = text;
        this.fontIndex = fontIndex;
    }

    // refreshes the age text of the message
    public final void tick() {
        if (this.time > 0) {
            this.timeText = MathUtil.formatTime((int) (Game.nowMs - this.time));
        }
    }
}
