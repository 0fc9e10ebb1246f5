package unnamed;

/*
 * Session and player data of the logged-in character: bag, skill bar, gold, scores, lists
 * filled from the server, and the small settings the menus change.
 */
public final class GameState {
    // bag and lists
    public static ObjectList inventory = new ObjectList("GameState.inventory");
    public static ObjectList items = new ObjectList("GameState.items");
    // the storage grid's items (TargetActionMenu); items holds the skill and unit rows
    public static ObjectList storage = new ObjectList("GameState.storage");
    public static ObjectList friends = new ObjectList("GameState.friends");
    public static short[] ignoredIds = new short[0];
    public static ObjectList trades = new ObjectList("GameState.trades");
    public static ObjectList toggles = new ObjectList("GameState.toggles");
    public static ObjectList rankList = new ObjectList("GameState.rankList");
    public static ObjectMap floatingNumbers = new ObjectMap();
    public static GameItem[] partySlots = new GameItem[6];
    public static StatEntry[] statEntries = new StatEntry[0];
    public static String[] optionNames = new String[0];
    public static int[] ownedCounts = new int[64];
    public static short[] rewardItems;
    public static int claimedIndex = -1;
    public static int bagSize;
    public static int maxUnits;
    public static int pendingCount;
    public static int gold;
    public static int freePoints;
    public static int score;
    public static int wins;
    public static int losses;
    public static int draws;
    public static int healCount;
    public static int clanRole;
    public static int defaultTitle;
    public static int shopIndex = -1;
    public static String shopName = "";
    public static String notice = "";
    public static Creature host;
    public static boolean resting;
    public static boolean sessionDone;

    // skill bar: two groups of six slots, the aura slots under them
    public static Slot[][] slots = newSlots(2, 6);
    public static Slot[] auraSlots = new Slot[6];
    public static int slotGroup;
    public static int activeSlot = -1;
    public static int rangeLimit = 120;

    // auto-play and settings
    public static int autoFlag;
    public static boolean autoPlay;
    public static boolean autoHeal;
    public static boolean saveRequested;
    public static boolean hideHud;
    public static int musicMode = 1;
    public static int sfxMode = 1;
    public static int soundOn = 1;

    // progress shown by the slot-grid screen
    public static int firstStat;
    public static int firstStatMax;
    public static int secondStat;
    public static int secondStatMax;
    public static int thirdStat;
    public static int thirdStatMax;

    // flow: what the screens and the server question wait for
    public static int screenMode;
    public static int loginStep;
    public static int choiceIndex = -1;
    public static Choice pendingChoice;
    // an attack picked in the unit list, for the world screen to cast
    public static Attack selectedAttack;
    public static Object selectedAttackTarget;

    /* A question of the server waiting for the player's answer. */
    public static final class Choice {
        public int choiceId;

        public void select(short id) {
            Connection.getInstance().sendChoice((byte) id);
        }
    }

    private static Slot[][] newSlots(int groups, int count) {
        Slot[][] table = new Slot[groups][count];
        for (int g = 0; g < groups; g++) {
            for (int i = 0; i < count; i++) {
                table[g][i] = new Slot();
            }
        }
        return table;
    }

    // manual moves stop auto-fight
    public static void setAutoAttack(boolean on) {
        autoPlay = on;
    }

    // the unit picked in the unit list (the attack's owner) goes on that quick slot, as the skill bar (88) fills it
    public static void selectAttack(int slot, Attack attack, Object target) {
        activeSlot = slot;
        selectedAttack = attack;
        selectedAttackTarget = target;
        for (int i = 0; i < items.size(); i++) {
            if (((GameItem) items.get(i)).itemId == attack.ownerId) {
                slots[slotGroup][slot] = new Slot();
                slots[slotGroup][slot].item = (GameItem) items.get(i);
            }
        }
    }

    public static void setState(byte mode) {
        screenMode = mode;
    }

    public static void resetState() {
        screenMode = 0;
        choiceIndex = -1;
        pendingChoice = null;
    }
}
