package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class LoginMenu extends BaseScreen {

    public Button titleButton;
    private Button passwordButton;
    private Button selectedLabel;

    private Button loginButton;
    private ObjectList widgets = new ObjectList();
    private static String savedUser = "";
    public static Dialog serverList;
    public static Button statusLabel;
    // the account and server of the last successful login (MenuController.login keeps them)
    public String serverInfo = "";
    public String accountInfo = "";
    // OK of the login notice (Painter): stops the notice from coming back
    public Button okButton = new Button(Strings.okLabel, 6, this);
    private int scrollOffset = 0;
    private int selectedIndex = 0;

    public LoginMenu() {
        titleButton = new Button(Strings.quickLoginLabel, 0, 0, this);

        MenuController.savedUser = "";
        if(GameMidlet.readRecord("MAIN_user_last") != null) MenuController.loadSavedUser();
        else Game.serverIndex = Game.serverNames[Game.language].length - 1;

        if(Game.serverIndex >= Game.serverNames[Game.language].length) Game.serverIndex = Game.serverNames[Game.language].length - 1;

        statusLabel = new Button(Strings.saveServersLabel, 3, this);
        selectedLabel = new Button(Strings.levelSelectLabel + "\n" + Game.serverNames[Game.language][Game.serverIndex], 4, this);

        scrollOffset = (Game.serverNames[Game.language].length - 1) * 38;
        rebuildButtons();
        if(Painter.scrollOffset == 0) Painter.scrollOffset = Painter.defaultScroll;
    }

    public final void enter() {
        if(Game.popupMenu != null) Game.popupMenu.close();

        if(Game.overlay == null) Game.overlay = new Overlay();
        Game.overlay.reset();
        Client.getInstance().close();

        GameScreen.localPlayer = null;
        rebuildButtons();
        selectedIndex = 0;

        if(!Game.touchMode || Game.isKeyNavigation()) {
            for(int i2 = 0; i2 < widgets.size(); i2++) {
                Button b = (Button) widgets.get(i2);
                if(i2 == selectedIndex) b.hovered = true;
                else b.hovered = false;
            }
        }

        if(Game.currentScreen != null && Game.currentScreen != Game.loginScreen && Game.currentScreen != Game.charSelect) {
            Painter.clearObjects();
        }
        super.enter();
    }

    public final void setActiveState() {
        Game.state = 2;
    }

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
    public static void loadSavedLogin(boolean saveFirst) {
        byte savedData[] = GameMidlet.readRecord("MAIN_frist_login");
        if(savedData != null || saveFirst) {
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

    public final void onPointer(int i, int j) {
        switch(i) {

        case 0:
            // an account with a password logs in by the login form, which holds its saved name and password
            if(GameMidlet.readRecord("MAIN_user_pass") != null) {
                submitLogin();
                break;
            }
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
            Game.loginScreen.tryLogin(true, (byte) 1, "", "");
            break;

        case 3:
            // from the login screen's menu: the list opens with one entry per server, the chosen one to
            // edit; its OK (this same button) saves the list
            if(serverList == null || Game.activeDialog != serverList) {
                serverList = Game.openDialog(Strings.saveServersLabel, statusLabel, true, "IP-PORT");
                serverList.entries = new TextField[Game.serverNames[Game.language].length];
                for(int l1 = 0; l1 < serverList.entries.length; l1++) {
                    serverList.entries[l1] = l1 == Game.serverIndex ? serverList.input : new TextField();
                    serverList.entries[l1].setText(Game.serverNames[Game.language][l1]);
                }
                break;
            }
            String serverLabels[] = new String[serverList.entries.length];
            for(int l1 = 0; l1 < serverLabels.length; l1++)
                if(serverList.entries[l1].getText().length() > 0) serverLabels[l1] = serverList.entries[l1].getText();
                else serverLabels[l1] = "";

            Connection.getInstance().saveServers(serverLabels);
            MessageDialog.popScreen();
            Game.loginScreen.enter();
            break;

        case 4:
            if(Game.serverNames[Game.language].length == 1) return;
            widgets.clear();
            for(int i1 = 0; i1 < Game.serverNames[Game.language].length; i1++) {
                Button b = new Button(Strings.levelSelectLabel + "\n" + Game.serverNames[Game.language][i1], 5, i1, this);
                b.setLayout(Screen2.halfWidth - scrollOffset + i1 * 76, Screen2.screenHeight - 60, null, b.label);
                b.wrapText();
                widgets.add(b);
            }
            break;

        case 5:
            Game.serverIndex = j;
            rebuildButtons();
            break;

        case 6:
            MessageDialog.autoClose = false;
            MessageDialog.popScreen();
            break;
        }
        super.onPointer(i, j);
    }

    private void rebuildButtons() {
        widgets.clear();
        if(MenuController.savedUser.length() > 0) {
            titleButton.label = Strings.quickLoginLabel + "\n " + MenuController.savedUser;
            titleButton.setLayout(Screen2.halfWidth - 38, Screen2.screenHeight - 98, null, titleButton.label);
            titleButton.wrapText();
            widgets.add(titleButton);
            loginButton = new Button(Strings.loginLabel, 2, 0, this);
            loginButton.setLayout(Screen2.halfWidth + 38, Screen2.screenHeight - 98, null, loginButton.label);
            loginButton.wrapText();
            widgets.add(loginButton);
            passwordButton = new Button(Strings.passwordLabel, 1, 0, this);
            passwordButton.setLayout(Screen2.halfWidth - 38, Screen2.screenHeight - 46, null, passwordButton.label);
            passwordButton.wrapText();
            widgets.add(passwordButton);
            selectedLabel.label = Strings.levelSelectLabel + "\n" + Game.serverNames[Game.language][Game.serverIndex];
            selectedLabel.setLayout(Screen2.halfWidth + 38, Screen2.screenHeight - 46, null, selectedLabel.label);
            selectedLabel.wrapText();
            widgets.add(selectedLabel);
        } else {
            loginButton = new Button(Strings.loginLabel, 2, 0, this);
            loginButton.setLayout(Screen2.halfWidth - 76, Screen2.screenHeight - 60, null, loginButton.label);
            loginButton.wrapText();
            widgets.add(loginButton);
            passwordButton = new Button(Strings.passwordLabel, 1, 0, this);
            passwordButton.setLayout(Screen2.halfWidth, Screen2.screenHeight - 60, null, passwordButton.label);
            passwordButton.wrapText();
            widgets.add(passwordButton);
            selectedLabel.label = Strings.levelSelectLabel + "\n" + Game.serverNames[Game.language][Game.serverIndex];
            selectedLabel.setLayout(Screen2.halfWidth + 76, Screen2.screenHeight - 60, null, selectedLabel.label);
            selectedLabel.wrapText();
            widgets.add(selectedLabel);
        }
        selectedIndex = 0;
        if(!Game.touchMode || Game.isKeyNavigation()) {
            for(int i2 = 0; i2 < widgets.size(); i2++) {
                Button b = (Button) widgets.get(i2);
                if(i2 == selectedIndex) b.hovered = true;
                else b.hovered = false;
            }

        }
    }

    public final void renderOverlay(Painter2 paint) {
        if(Game.overlay != null) {
            Game.overlay.paintBackground(paint);
            Game.overlay.paintMidground(paint);
            Game.overlay.paintForeground(paint);
        }
        Painter.paintEffects(paint);
        Painter.drawLogo(paint, Screen2.halfWidth);
        Game.resetClip(paint);
        for(int i2 = 0; i2 < widgets.size(); i2++) {
            Button b = (Button) widgets.get(i2);
            b.render(paint, b.posX, b.posY);
        }
        super.renderOverlay(paint);
    }

    public final void clearState() {
        Painter.approachScroll(Painter.defaultScroll);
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
                for(int i2 = 0; i2 < count; i2++) {
                    Button b = (Button) widgets.get(i2);
                    if(i2 == selectedIndex) b.hovered = true;
                    else b.hovered = false;
                }
            }
        }

        if(Game.keys[5]) {
            Game.clearKey(5);
            if(widgets != null && selectedIndex < widgets.size()) ((Button) widgets.get(selectedIndex)).activate();
        }

        super.activateSideButton();
        handleSideInput();
    }

    public final void updateControls() {
        for(int i = 0; i < widgets.size(); i++) {
            Button b = (Button) widgets.get(i);
            b.updateInput();
        }
        super.updateControls();
    }
}
