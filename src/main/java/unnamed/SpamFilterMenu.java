package unnamed;

/*
 * The chat filter: one flag per channel, kept in record "MAIN_spam". While the flag of a
 * channel is on, a stranger's message opens no new tab (friends always get through).
 */
public final class SpamFilterMenu {
    private static boolean[] blocked;

    // true when the filter of the channel holds back this sender (it is on and he is no friend)
    public static boolean isUnlocked(int channel, String sender) {
        load();
        if (channel < 0 || channel >= blocked.length || !blocked[channel]) {
            return false;
        }
        for (int i = 0; i < GameState.friends.size(); i++) {
            Item2 friend = (Item2) GameState.friends.get(i);
            if (friend != null && friend.name != null && friend.name.equals(sender)) {
                return false;
            }
        }
        return true;
    }

    public static void saveToggles() {
        load();
        byte[] flags = new byte[blocked.length];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = (byte) (blocked[i] ? 1 : 0);
        }
        GameMidlet.writeRecord("MAIN_spam", flags);
    }

    private static void load() {
        if (blocked != null) {
            return;
        }
        blocked = new boolean[8];
        byte[] flags = GameMidlet.readRecord("MAIN_spam");
        for (int i = 0; flags != null && i < flags.length && i < blocked.length; i++) {
            blocked[i] = flags[i] != 0;
        }
    }
}
