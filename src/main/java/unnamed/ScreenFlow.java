package unnamed;

/*
 * Moves the game on to another screen when a session ends (Game.flow): stage and step tell
 * the screens which part of the change-over runs.
 */
public final class ScreenFlow {
    public int stage;
    public int step;

    public void go(BaseScreen screen) {
        if (screen != null) {
            screen.enter();
        }
    }
}
