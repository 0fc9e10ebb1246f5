/*
 * Builds the first menu over the animated background and logo. When a user name was remembered it
 * shows quick login, login, password and server buttons in a 2 by 2 grid; otherwise it shows the
 * last three in one row. onPointer handles the buttons' command ids: it starts logins through the
 * login screen, opens the server address editor, or swaps the widgets for a one-per-server picker.
 * Keys 0 and 2 move a hover selection across the widgets, and key 5 presses it. The saved user,
 * password and first-login data come from stored records read by name.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class LoginMenu extends BaseScreen {

    public Button quickLoginButton;
    private Button passwordButton;
    private Button serverButton;

    private Button loginButton;
    private ObjectList widgets = new ObjectList();
    /**
     * Name read from the first-login record for the saved-name login; it is empty when none could
     * be read.
     */
    private static String savedUser = "";
    public static Dialog serverList;
    public static Button saveServersButton;
    // the account and server of the last successful login (MenuController.login keeps them)
    public String serverInfo = "";
    public String accountInfo = "";
    // OK of the login notice (Painter): stops the notice from coming back
    public Button okButton = new Button(Strings.okLabel, 6, this);
    /**
     * Left shift that centres the server picker row. The buttons are 76 pixels apart, so (n - 1) *
     * 38 puts the middle of n buttons at the screen centre.
     */
    private int serverRowOffset = 0;
    /**
     * Index into widgets of the hovered button for key navigation; rebuildButtons resets it to 0.
     */
    private int selectedIndex = 0;

    public LoginMenu() {
        quickLoginButton = new Button(Strings.quickLoginLabel, 0, 0, this);

        MenuController.savedUser = "";
        // With a remembered user its data is loaded; otherwise the last server of the current
        // language is chosen.
        if(GameMidlet.readRecord("MAIN_user_last") != null) MenuController.loadSavedUser();
        else Game.serverIndex = Game.serverNames[Game.language].length - 1;

        // Keeps a loaded index inside the current language's server list; for example, a stored 4
        // with three servers becomes 2.
        if(Game.serverIndex >= Game.serverNames[Game.language].length) Game.serverIndex = Game.serverNames[Game.language].length - 1;

        saveServersButton = new Button(Strings.saveServersLabel, 3, this);
        serverButton = new Button(Strings.levelSelectLabel + "\n" + Game.serverNames[Game.language][Game.serverIndex], 4, this);

        serverRowOffset = (Game.serverNames[Game.language].length - 1) * 38;
        rebuildButtons();
        // A zero logo position is treated as unset and gets the default.
        if(Painter.logoY == 0) Painter.logoY = Painter.defaultLogoY;
    }

    /**
     * Closes any popup, creates or resets the background overlay, closes the client and drops the
     * local player before rebuilding the buttons and hovering the first one.
     */
    public final void enter() {
        if(Game.popupMenu != null) Game.popupMenu.close();

        if(Game.overlay == null) Game.overlay = new Overlay();
        Game.overlay.reset();
        Client.getInstance().close();

        GameScreen.localPlayer = null;
        rebuildButtons();
        selectedIndex = 0;

        if(!Game.touchMode || Game.isKeyNavigation()) {
            for(int index = 0; index < widgets.size(); index++) {
                Button button = (Button) widgets.get(index);
                if(index == selectedIndex) button.hovered = true;
                else button.hovered = false;
            }
        }

        // Painter objects are cleared only when arriving from a screen other than the login form
        // or the character select.
        if(Game.currentScreen != null && Game.currentScreen != Game.loginScreen && Game.currentScreen != Game.charSelect) {
            Painter.clearObjects();
        }
        super.enter();
    }

    public final void setActiveState() {
        Game.state = 2;
    }

    /**
     * With a stored password, opens the login form, fills it from the saved record and sends a
     * login with its field text. Otherwise it tries the first-login record, which does nothing
     * when that record is missing, and rebuilds the buttons.
     */
    public final void submitLogin() {
        if(GameMidlet.readRecord("MAIN_user_pass") != null) {
            Game.loginScreen.enter();
            Game.loginScreen.loadSavedPassword();
            Game.loginScreen.tryLogin(true, (byte) 0, Game.loginScreen.userField.getText(), Game.loginScreen.passField.getText());
        } else {
            loadSavedLogin(false);
            rebuildButtons();
        }
    }

    // Reads the saved user name and optional level index, then starts the login
    public static void loadSavedLogin(boolean force) {
        // Record layout: a UTF string for the name, optionally followed by one byte for the server
        // index.
        byte savedData[] = GameMidlet.readRecord("MAIN_frist_login");
        // With force set and no record, the stream cannot be built from null. The catch leaves the
        // name empty, and the login still starts with an empty name.
        if(savedData != null || force) {
            CharSelectScreen.pickedIndex = -1;
            savedUser = "";
            try {
                ByteArrayInputStream buffer = new ByteArrayInputStream(savedData);
                DataInputStream stream = new DataInputStream(buffer);
                savedUser = stream.readUTF();
                if(stream.available() > 0) Game.serverIndex = stream.readByte();
            } catch(Exception err) { savedUser = ""; }
            Game.loginScreen.tryLogin(true, (byte) 1, savedUser, "");
        }
    }

    public final void onPointer(int command, int param) {
        switch(command) {

        case 0:
            // an account with a password logs in by the login form, which holds its saved name and password
            if(GameMidlet.readRecord("MAIN_user_pass") != null) {
                submitLogin();
                break;
            }
            // Otherwise reads the first-login record the same way loadSavedLogin does, but sends
            // the login even when the record is missing, with an empty name.
            CharSelectScreen.pickedIndex = -1;
            savedUser = "";

            byte savedData[] = GameMidlet.readRecord("MAIN_frist_login");
            if(savedData != null) {
                try {
                    ByteArrayInputStream buffer = new ByteArrayInputStream(savedData);
                    DataInputStream stream = new DataInputStream(buffer);
                    savedUser = stream.readUTF();
                    if(stream.available() > 0) Game.serverIndex = stream.readByte();
                } catch(Exception err) { savedUser = ""; }
            }
            Game.loginScreen.tryLogin(true, (byte) 1, savedUser, "");
            break;

        case 1:
            Game.loginScreen.enter();
            break;

        case 2:
            // Login with an empty name and password, in the same mode as the saved-name login.
            Game.loginScreen.tryLogin(true, (byte) 1, "", "");
            break;

        case 3:
            // from the login screen's menu: the list opens with one entry per server, the chosen one to
            // edit; its OK (this same button) saves the list
            if(serverList == null || Game.activeDialog != serverList) {
                serverList = Game.openDialog(Strings.saveServersLabel, saveServersButton, true, "IP-PORT");
                serverList.entries = new TextField[Game.serverNames[Game.language].length];
                for(int index = 0; index < serverList.entries.length; index++) {
                    // The current server's entry reuses the dialog's own input field, so typing
                    // goes into that entry; the other entries are new fields.
                    serverList.entries[index] = index == Game.serverIndex ? serverList.input : new TextField();
                    serverList.entries[index].setText(Game.serverNames[Game.language][index]);
                }
                break;
            }
            // Second press while the list is active: each entry's text is collected, with empty
            // entries as "", and saved through the connection. The login screen is then shown
            // again after the dialog closes.
            String serverLabels[] = new String[serverList.entries.length];
            for(int index = 0; index < serverLabels.length; index++)
                if(serverList.entries[index].getText().length() > 0) serverLabels[index] = serverList.entries[index].getText();
                else serverLabels[index] = "";

            Connection.getInstance().saveServers(serverLabels);
            MessageDialog.popScreen();
            Game.loginScreen.enter();
            break;

        case 4:
            // With only one server there is nothing to pick; this return also skips
            // super.onPointer, which every other command reaches.
            if(Game.serverNames[Game.language].length == 1) return;
            widgets.clear();
            // Replaces the menu buttons with one per server, each carrying command 5 and its own
            // index as param, placed 76 pixels apart near the bottom.
            for(int index = 0; index < Game.serverNames[Game.language].length; index++) {
                Button button = new Button(Strings.levelSelectLabel + "\n" + Game.serverNames[Game.language][index], 5, index, this);
                button.setLayout(Screen2.halfWidth - serverRowOffset + index * 76, Screen2.screenHeight - 60, null, button.label);
                button.wrapText();
                widgets.add(button);
            }
            break;

        case 5:
            // A picker button's index becomes the chosen server, and rebuildButtons restores the
            // normal menu with the new label.
            Game.serverIndex = param;
            rebuildButtons();
            break;

        case 6:
            MessageDialog.autoClose = false;
            MessageDialog.popScreen();
            break;
        }
        super.onPointer(command, param);
    }

    /**
     * The login and password buttons are recreated on each rebuild, while quick login and server
     * are reused with new labels. The server label shows the current server's name after a line
     * break.
     */
    private void rebuildButtons() {
        widgets.clear();
        if(MenuController.savedUser.length() > 0) {
            quickLoginButton.label = Strings.quickLoginLabel + "\n " + MenuController.savedUser;
            // Grid: columns 38 pixels either side of the centre, rows 98 and 46 pixels above the
            // bottom; quick login shows the remembered name under its label.
            quickLoginButton.setLayout(Screen2.halfWidth - 38, Screen2.screenHeight - 98, null, quickLoginButton.label);
            quickLoginButton.wrapText();
            widgets.add(quickLoginButton);
            loginButton = new Button(Strings.loginLabel, 2, 0, this);
            loginButton.setLayout(Screen2.halfWidth + 38, Screen2.screenHeight - 98, null, loginButton.label);
            loginButton.wrapText();
            widgets.add(loginButton);
            passwordButton = new Button(Strings.passwordLabel, 1, 0, this);
            passwordButton.setLayout(Screen2.halfWidth - 38, Screen2.screenHeight - 46, null, passwordButton.label);
            passwordButton.wrapText();
            widgets.add(passwordButton);
            serverButton.label = Strings.levelSelectLabel + "\n" + Game.serverNames[Game.language][Game.serverIndex];
            serverButton.setLayout(Screen2.halfWidth + 38, Screen2.screenHeight - 46, null, serverButton.label);
            serverButton.wrapText();
            widgets.add(serverButton);
        } else {
            loginButton = new Button(Strings.loginLabel, 2, 0, this);
            // Single row at centre - 76, centre and centre + 76, 60 pixels above the bottom, the
            // same spacing the server picker uses.
            loginButton.setLayout(Screen2.halfWidth - 76, Screen2.screenHeight - 60, null, loginButton.label);
            loginButton.wrapText();
            widgets.add(loginButton);
            passwordButton = new Button(Strings.passwordLabel, 1, 0, this);
            passwordButton.setLayout(Screen2.halfWidth, Screen2.screenHeight - 60, null, passwordButton.label);
            passwordButton.wrapText();
            widgets.add(passwordButton);
            serverButton.label = Strings.levelSelectLabel + "\n" + Game.serverNames[Game.language][Game.serverIndex];
            serverButton.setLayout(Screen2.halfWidth + 76, Screen2.screenHeight - 60, null, serverButton.label);
            serverButton.wrapText();
            widgets.add(serverButton);
        }
        selectedIndex = 0;
        if(!Game.touchMode || Game.isKeyNavigation()) {
            for(int index = 0; index < widgets.size(); index++) {
                Button button = (Button) widgets.get(index);
                if(index == selectedIndex) button.hovered = true;
                else button.hovered = false;
            }

        }
    }

    public final void renderOverlay(Painter2 paint) {
        // Painted back to front: overlay background, midground and foreground, then the effects,
        // the logo, the buttons, and last whatever the base screen draws.
        if(Game.overlay != null) {
            Game.overlay.paintBackground(paint);
            Game.overlay.paintMidground(paint);
            Game.overlay.paintForeground(paint);
        }
        Painter.paintEffects(paint);
        Painter.drawLogo(paint, Screen2.halfWidth);
        Game.resetClip(paint);
        for(int index = 0; index < widgets.size(); index++) {
            Button button = (Button) widgets.get(index);
            button.render(paint, button.posX, button.posY);
        }
        super.renderOverlay(paint);
    }

    /**
     * Only moves the logo toward its default position and advances the effects; button input is
     * handled in the other methods.
     */
    public final void clearState() {
        Painter.moveLogoToward(Painter.defaultLogoY);
        Painter.updateEffects();
    }

    public final void activateSideButton() {
        int count = widgets.size();
        if((!Game.touchMode || Game.isKeyNavigation()) && count > 0) {
            int last = selectedIndex;
            if(Game.isKeyDown(0)) {
                selectedIndex--;
                Game.consumeKey(0);
            } else if(Game.isKeyDown(2)) {
                selectedIndex++;
                Game.clearKey(6);
                Game.consumeKey(2);
            }
            selectedIndex = HudRenderer.clamp(selectedIndex, count - 1, false);
            if(last != selectedIndex && (!Game.touchMode || Game.isKeyNavigation())) {
                for(int index = 0; index < count; index++) {
                    Button button = (Button) widgets.get(index);
                    if(index == selectedIndex) button.hovered = true;
                    else button.hovered = false;
                }
            }
        }

        // Key 5 is cleared before the press. The size check covers an index left over from a
        // longer list, as when command 4 swaps in the server picker without resetting the index.
        if(Game.keys[5]) {
            Game.clearKey(5);
            if(widgets != null && selectedIndex < widgets.size()) ((Button) widgets.get(selectedIndex)).activate();
        }

        super.activateSideButton();
        handleSideInput();
    }

    /**
     * Every widget handles pointer input before the base screen does.
     */
    public final void updateControls() {
        for(int i = 0; i < widgets.size(); i++) {
            Button button = (Button) widgets.get(i);
            button.updateInput();
        }
        super.updateControls();
    }
}
