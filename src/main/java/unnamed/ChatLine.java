package unnamed;

/*
 * One wrapped line of a chat tab: its text and the font (colour) index it is drawn with.
 */
public final class ChatLine {
    public int fontIndex;
    public String text = "";
}
