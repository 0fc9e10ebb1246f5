package unnamed;

/*
 * One active filter of the equipment option table (GameState.toggles) and the flag that
 * says whether the table is shown unfiltered.
 */
public final class Toggle {
    public static boolean allShown = true;
    public byte kind;

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public static void setFlag(boolean showAll) {
        allShown = showAll;
    }
}
