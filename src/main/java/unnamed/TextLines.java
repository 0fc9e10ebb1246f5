package unnamed;

/*
 * A row of MsgTableMatch: its text lines, the layout kind (lineCount, also the icon frame)
 * and which column is highlighted (selectedLine).
 */
public final class TextLines {
    public int lineCount;
    public String[] lines = new String[0];
    public int selectedLine = -1;
}
