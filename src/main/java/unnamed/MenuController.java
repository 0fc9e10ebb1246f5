package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/*
 * Helpers of the menus: remembers the last login (record "MAIN_user_last": account and
 * server), the data versions, and stores the auto-play settings (record "MAIN_auto").
 */
public final class MenuController {
    public static String savedUser = "";

    // the character entered the world: remember account and server for the quick login
    public static void login(String server, String account) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(account);
            out.writeUTF(server);
            out.writeByte(Game.serverIndex);
            out.close();
            GameMidlet.writeRecord("MAIN_user_last", bytes.toByteArray());
            Connection.saveLastLogin(account);
            savedUser = account;
        } catch (Exception e) {
        }
    }

    public static void loadSavedUser() {
        byte[] data = GameMidlet.readRecord("MAIN_user_last");
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            savedUser = in.readUTF();
            in.readUTF();
            int index = in.readByte();
            if (index >= 0 && index < Game.serverNames[Game.language].length) {
                Game.serverIndex = index;
            }
            in.close();
        } catch (Exception e) {
        }
    }

    // keeps the version of a data table, so the next start knows what it holds
    public static void applyVerdata(short version, String name) {
        GameMidlet.writeRecord(name, new byte[]{(byte) (version >> 8), (byte) version});
    }

    // the settings dialog was saved: store it and return to the world
    public static void open() {
        if (GameState.saveRequested) {
            saveSettings();
            GameState.saveRequested = false;
        }
        if (Game.gameScreen != null) {
            Game.gameScreen.enter();
        }
    }

    // auto-play started: every menu and dialog closes
    public static void closeAll() {
        Game.dismissAll();
        Game.activeDialog = null;
        Game.pendingDialog = null;
        saveSettings();
        if (Game.gameScreen != null) {
            Game.gameScreen.enter();
        }
    }

    // the filter toggles changed
    public static void refresh() {
        saveSettings();
    }

    // the sound and display toggles changed
    public static void reset() {
        saveSettings();
    }

    private static void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(GameState.autoPlay);
            out.writeBoolean(GameState.autoHeal);
            out.writeByte(Game.toggleState);
            out.writeByte(GameState.musicMode);
            out.writeByte(GameState.sfxMode);
            out.writeByte(GameState.toggles.size());
            for (int i = 0; i < GameState.toggles.size(); i++) {
                out.writeByte(((Toggle) GameState.toggles.get(i)).kind);
            }
            out.close();
            GameMidlet.writeRecord("MAIN_auto", bytes.toByteArray());
        } catch (Exception e) {
        }
    }
}
