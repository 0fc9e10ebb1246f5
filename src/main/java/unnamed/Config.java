package unnamed;

/*
 * Values of the current map and of the server's tables: map mode (4 = sea), tile size,
 * event data, line-up formations and the item templates.
 */
public final class Config {
    public static int mode;
    public static int tileSize = 24;
    public static int waterLevel;
    public static int displayMode;
    public static int aggroRadius = 50;
    public static boolean allowMount;
    public static ObjectList itemTemplates;
    public static int pendingFlag;

    // event of the map: its name table, the shown entry, progress and info lines
    public static String[] eventNames;
    public static int selectedId;
    public static int progress;
    public static int progressMax;
    public static String[] infoLines;
    public static int remainingTime;
    // per row: map id, -, facing, start x, y, step between units
    public static int[][] formations = new int[0][];

    public static String formatName(int id) {
        if (eventNames == null || id < 0 || id >= eventNames.length) {
            return "";
        }
        return eventNames[id];
    }

    public static String getEventName() {
        return formatName(selectedId);
    }

    // seconds as m:ss
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int s = seconds % 60;
        return (seconds / 60) + (s < 10 ? ":0" : ":") + s;
    }

    // 1234567 as 1,234,567
    public static String formatValue(int value) {
        String digits = String.valueOf(Math.abs(value));
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append(',');
            }
            out.append(digits.charAt(i));
        }
        return value < 0 ? "-" + out.toString() : out.toString();
    }
}
