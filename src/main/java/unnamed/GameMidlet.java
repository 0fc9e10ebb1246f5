/*
 * Starts the game canvas once and keeps it across pauses, running its loop on a thread of its own.
 * It also offers static helpers the screens call: quitting, opening a URL through the platform,
 * filling numbered placeholders in text, and keeping one byte record per key, each key in its own
 * record store. The static instance and canvas fields are set on the first start and reused
 * whenever the platform starts the application again.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/*
 * The application entry: shows the game canvas and runs its loop; also holds the
 * record-store, link and text-format helpers the screens call.
 */
public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    public static Game canvas;

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        // the setting "Custom-Server-Entry: true" (application property, or a system property in an
        // emulator) shows the login menu's entry for a custom server address
        String entry = getAppProperty("Custom-Server-Entry");
        if (entry == null) {
            entry = System.getProperty("Custom-Server-Entry");
        }
        GameScreen.debugMode = "true".equals(entry);
        // A later startApp, after a pause, reuses the running canvas and its thread, so only the
        // display is set again and no second loop is started.
        if (canvas == null) {
            canvas = new Game();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        if (instance != null) {
            instance.notifyDestroyed();
        }
    }

    public static void openUrl(String url) {
        try {
            if (instance != null) {
                instance.platformRequest(url);
            }
        } catch (Exception ignored) {
        }
    }

    // "{0}", "{1}" ... in the pattern are replaced by the arguments
    public static String format(String pattern, String[] args) {
        StringBuffer out = new StringBuffer(pattern);
        // Each index replaces only the first occurrence of its placeholder: pattern "{0}/{0}" with
        // argument "5" gives "5/{0}". Placeholders that have no argument stay as they are.
        for (int i = 0; i < args.length; i++) {
            String key = "{" + i + "}";
            String text = out.toString();
            int at = text.indexOf(key);
            if (at >= 0) {
                out.delete(at, at + key.length()).insert(at, args[i]);
            }
        }
        return out.toString();
    }

    public static String format(String pattern, int value) {
        return format(pattern, new String[]{String.valueOf(value)});
    }

    private static String storeName(String key) {
        return key.length() == 0 ? "settings" : key;
    }

    /**
     * The store is opened without creating it, so a missing store throws and yields null, as does
     * any other storage error; only record id 1 is ever read.
     */
    public static byte[] readRecord(String key) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName(key), false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Record 1 is overwritten when the store already has records, else it is added; storage errors
     * are dropped, so callers get no sign of whether the value was saved.
     */
    public static void writeRecord(String key, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName(key), true);
            try {
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes the whole store for the key, not just its record.
     */
    public static void deleteRecord(String key) {
        try {
            RecordStore.deleteRecordStore(storeName(key));
        } catch (Exception ignored) {
        }
    }
}
