/*
 * Runs the login screen: a form with username and password fields, a server selector box under
 * them, and a popup menu of account, graphics, sound and layout actions, all drawn inside a panel
 * that slides open over a background overlay and animated logo. Buttons carry numeric action codes
 * that come back into onPointer, which runs every menu action. Logging in takes two steps:
 * tryLogin first stores the credentials in static waiting fields and opens a connection, then
 * resumeLogin replays them once the connection is acknowledged; if pendingLogin is already set,
 * the login is sent at once. The logo position, blink frame and the creature and effect lists are
 * static, so they carry over between instances and screens. Persistent records hold the custom
 * server address, saved credentials, server list and the graphics and layout toggles.
 */
package unnamed;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Painter extends BaseScreen {

   /**
    * 0 makes login the centre action and 1 makes it register; action code 2 flips it and
    * updateSelection reads it.
    */
   public byte mode = 0;
   /**
    * When true, tryLogin sends the login straight away instead of opening a connection first; the
    * refresh action (code 16) clears it.
    */
   public static boolean pendingLogin = false;
   public TextField userField;
   public TextField passField;
   private Button loginItem;
   private Button menuItem;
   private Button registerItem;
   private Button quitItem;
   private Button lowGraphicItem;
   private Button quickPlayItem;
   private Button optionsItem;
   private Button savedLoginItem;
   private Button refreshItem;
   private Button soundItem;
   private Button notchItem;
   public static Button settingsItem;
   /**
    * Top y of the panel, set in the constructor so the panel is centred vertically and then moved
    * 23 px down; fields, buttons and the logo target all derive from it.
    */
   private static int panelTop = 0;
   /**
    * Vertical gap from the username field to the password field, and from the password field to
    * the server box: 32 by default, 40 in touch mode.
    */
   private int fieldOffset = 32;
   // 2 = server list open, -2 = server box focused
   private int viewState = 0;
   /**
    * Number of server names for the current language; it bounds selectServer and the number of
    * rows in the open server list.
    */
   private int serverCount = 0;
   /**
    * Raises the text in server rows by this many pixels; set to 4 in touch mode.
    */
   private int rowOffset = 0;
   private Dialog ipDialog;
   /**
    * Creatures and effects drawn behind the panel. They are static, so they survive new instances;
    * clearObjects empties both.
    */
   private static ObjectList effectList = new ObjectList("LoginScreen.vecEff");
   private static ObjectList objectList = new ObjectList("LoginScreen.vecOBJ");
   /**
    * Set by enter and cleared by the next updateEffects call.
    */
   private static boolean resetPending = false;
   private static boolean introShown = false;
   /**
    * Current logo y, eased 2 px per tick toward half of panelTop by clearState.
    */
   public static int logoY;
   /**
    * Animated panel width: enter resets it to 5 and clearState widens it to targetWidth. From 5
    * with speed 6, the widths are 11, 32, 68, 119, then 185 clamped to 180, so the panel opens in
    * five ticks.
    */
   private int panelWidth;
   private int targetWidth = 180;
   private int slideSpeed = 6;
   /**
    * The constructor rewrites this: 85 + 32 + 2 = 119 normally, 120 + 40 + 2 = 162 in touch mode.
    */
   private int panelHeight = 85;
   public static int defaultLogoY = 50;
   /**
    * Frame index (0, 1 or 2) of the crown drawn over the touch login button; updateBlink changes
    * it and blinkTimer counts ticks toward 40.
    */
   public static int blinkState = 0;
   private static int blinkTimer;
   private static short effectCounter = 0;
   /**
    * Credentials and login type held while a connection opens; resumeLogin sends them and clears
    * waitingLogin.
    */
   private static boolean waitingLogin = false;
   private static byte waitingType;
   private static String waitingUser;
   private static String waitingPass;


   public Painter() {
      new ObjectList();
      // Touch mode needs larger spacing and a taller panel to fit the icon login button under the
      // fields.
      if(Game.touchMode) {
         this.fieldOffset = 40;
         this.panelHeight = 120 + this.fieldOffset + 2;
         this.rowOffset = 4;
      } else {
         this.panelHeight = 85 + this.fieldOffset + 2;
      }

      // The saved server list must be loaded before serverCount is read, so a stored list sets the
      // row count.
      loadServers();
      this.serverCount = Game.serverNames[Game.language].length;
      // With halfHeight 160 and panelHeight 119: 160 - 59 + 23 = 124.
      panelTop = Screen2.halfHeight - this.panelHeight / 2 + 23;
      // Both fields are 140 px wide and centred (left edge at halfWidth - 70); the password field
      // sits fieldOffset below the username field.
      this.userField = new TextField(Screen2.halfWidth - 70, panelTop + 17, 140);
      this.userField.setHint(Strings.usernameHint);
      this.passField = new TextField(Screen2.halfWidth - 70, panelTop + 17 + this.fieldOffset, 140);
      this.passField.setInputMode(2);
      this.passField.setHint(Strings.passwordHint);
      // The number given to each Button is the action code that onPointer receives when it is
      // chosen, e.g. 0 logs in and 3 registers.
      this.quickPlayItem = new Button(Strings.quickPlay, 7, this);
      this.loginItem = new Button(Strings.login, 0, this);
      this.menuItem = new Button(Strings.menu, 1, this);
      this.registerItem = new Button(Strings.register, 3, this);
      this.quitItem = new Button(Strings.exit, 4, this);
      // Toggle labels start with the "turn on" prefix and switch to "turn off" when the setting is
      // already active; the popup menu refreshes them the same way.
      this.lowGraphicItem = new Button((new StringBuffer(String.valueOf(Strings.turnOn))).append(Strings.lowGraphics).toString(), 6, this);
      this.savedLoginItem = new Button(Strings.savedAccount, 12, this);
      settingsItem = new Button(Strings.settings, 13, this);
      this.optionsItem = new Button(Strings.options, 10, this);
      this.refreshItem = new Button(Strings.refreshData, 15, this);
      this.soundItem = new Button(Strings.sound, 18, this);
      if(Game.lowGraphics) {
         this.lowGraphicItem.label = (new StringBuffer(String.valueOf(Strings.turnOff))).append(Strings.lowGraphics).toString();
      }

      this.notchItem = new Button((new StringBuffer(String.valueOf(Strings.turnOn))).append(Strings.notchLayout).toString(), 19, this);
      if(Game.wide) {
         this.notchItem.label = (new StringBuffer(String.valueOf(Strings.turnOff))).append(Strings.notchLayout).toString();
      }

      this.loginItem = HudRenderer.placeControl(this.loginItem, 0);
      this.registerItem = HudRenderer.placeControl(this.registerItem, 0);
      this.menuItem = HudRenderer.placeControl(this.menuItem, 1);
      // In touch mode the menu and options buttons become icons in the bottom corners, 30 px in
      // from the edges on the wide layout and 15 px otherwise, and options takes the right soft
      // key.
      if(Game.touchMode) {
         if(Game.wide) {
            this.menuItem.setLayout(30, Screen2.screenHeight - 15, HudRenderer.materialFrame, "");
            this.optionsItem.setLayout(Screen2.screenWidth - 30, Screen2.screenHeight - 15, HudRenderer.flagFrame, "");
         } else {
            this.menuItem.setLayout(15, Screen2.screenHeight - 15, HudRenderer.materialFrame, "");
            this.optionsItem.setLayout(Screen2.screenWidth - 15, Screen2.screenHeight - 15, HudRenderer.flagFrame, "");
         }

         this.rightControl = this.optionsItem;
      }

      // With key navigation the username field starts focused so typing works at once; updateFocus
      // below depends on this.
      if(Game.isKeyNavigation()) {
         this.userField.setFocused(true);
      }

      if(Game.touchMode) {
         // In touch mode the login button sits on the panel's bottom edge and register just above
         // it, so switching mode keeps the centre action in place.
         this.loginItem.setLayout(Screen2.halfWidth, panelTop + this.panelHeight, HudRenderer.starFrame, "");
         this.loginItem.useClock = true;
         this.registerItem.setPosition(Screen2.halfWidth, panelTop + this.panelHeight - Button.defaultHeight + 8);
      }

      this.leftControl = this.menuItem;
      this.secondaryLeftControl = this.menuItem;
      // Needs focus already set, so the right soft key becomes the focused field's delete button.
      this.updateFocus();
      byte[] data;
      // The custom server address is stored as one UTF string; a missing or unreadable record
      // leaves Game.customServer unchanged.
      if((data = GameMidlet.readRecord("")) != null) {
         try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            DataInputStream dataIn;
            Game.customServer = (dataIn = new DataInputStream(byteIn)).readUTF();
            dataIn.close();
         } catch (Exception ignored) {

         }
      }

      this.loadSavedPassword();
      // logoY is static and keeps its place across instances; it is reset to the default only
      // while still zero.
      if(logoY == 0) {
         logoY = defaultLogoY;
      }

   }

   // the form holds the name and password of the account with a password that entered the world last
   // (record "MAIN_user_pass", Connection.saveLastLogin)
   public final void loadSavedPassword() {
      byte[] data = GameMidlet.readRecord("MAIN_user_pass");
      if(data != null) {
         try {
            DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(data));
            this.userField.setText(dataIn.readUTF());
            this.passField.setText(dataIn.readUTF());
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * The parent screen is ignored; entering works the same as enter().
    */
   public final void enterWithParent(BaseScreen parent) {
      this.enter();
   }

   public final void setActiveState() {
      Game.state = 2;
   }

   /**
    * Closes any popup, resets the overlay, drops the local player and closes the client
    * connection, so each entry starts disconnected with the panel collapsed to 5 px. The
    * background creatures are cleared only when arriving from a screen other than this one or the
    * main menu, so the animation keeps running between those two.
    */
   public final void enter() {
      if(Game.popupMenu != null) {
         Game.popupMenu.close();
      }

      if(Game.overlay == null) {
         Game.overlay = new Overlay();
      }

      Game.overlay.reset();
      GameScreen.localPlayer = null;
      Client.getInstance().close();
      this.mode = 0;
      this.updateSelection();
      this.panelWidth = 5;
      this.serverCount = Game.serverNames[Game.language].length;
      if(Game.currentScreen != null && Game.currentScreen != Game.loginScreen && Game.currentScreen != Game.mainMenu) {
         clearObjects();
      }

      super.enter();
      resetPending = true;
   }

   public static void clearObjects() {
      objectList.clear();
      effectList.clear();
   }

   /**
    * The centre soft control follows mode: login in mode 0, register otherwise.
    */
   public final void updateSelection() {
      if(this.mode == 0) {
         this.centerControl = this.loginItem;
      } else {
         this.centerControl = this.registerItem;
      }

   }

   /**
    * Dispatches on the action code of the chosen button; only code 11 uses index. Each case leaves
    * the switch and then falls through to super.onPointer.
    */
   public final void onPointer(int code, int index) {
      switch(code) {
      case 0:
         // Both fields must be non-blank after trimming, but the untrimmed text is what gets sent.
         if(this.userField.getText().trim().length() > 0 && this.passField.getText().trim().length() > 0) {
            CharSelectScreen.pickedIndex = -1;
            this.tryLogin(true, (byte)0, this.userField.getText(), this.passField.getText());
            break;
         }

         Game.showMessage(Strings.missingCredentials);
         break;
      case 1: {
         // The menu is rebuilt on every open so labels reflect the current settings. The
         // saved-account entry shows only when a saved user exists and no saved username/password
         // record is present, that is, when the form was not prefilled.
         ObjectList menu = new ObjectList();
         MenuController.savedUser = "";
         MenuController.loadSavedUser();
         if(MenuController.savedUser.length() > 0 && GameMidlet.readRecord("MAIN_user_pass") == null) {
            this.savedLoginItem.label = (new StringBuffer(String.valueOf(Strings.savedAccount))).append(" ").append(MenuController.savedUser).toString();
            menu.add(this.savedLoginItem);
         }

         menu.add(this.quickPlayItem);
         // Offers whichever action is not the current mode; choosing it runs code 2, which flips
         // mode.
         menu.add(new Button(this.mode == 0 ? Strings.register : Strings.login, 2, this));
         menu.add(this.lowGraphicItem);
         // In touch mode options already has its own corner icon, so it is left out of the menu.
         if(!Game.touchMode) {
            menu.add(this.optionsItem);
         }

         menu.add(settingsItem);
         menu.add(this.refreshItem);
         menu.add(LoginMenu.saveServersButton);
         // The label reads "turn off" while sound is on and "turn on" while muted; code 18 only
         // flips the flag, and the label catches up the next time the menu opens.
         this.soundItem.label = (new StringBuffer(String.valueOf(Strings.turnOn))).append(Strings.sound).toString();
         if(!Game.muted) {
            this.soundItem.label = (new StringBuffer(String.valueOf(Strings.turnOff))).append(Strings.sound).toString();
         }

         menu.add(this.soundItem);
         if(Game.touchMode) {
            this.notchItem.label = (new StringBuffer(String.valueOf(Strings.turnOn))).append(Strings.notchLayout).toString();
            if(Game.wide) {
               this.notchItem.label = (new StringBuffer(String.valueOf(Strings.turnOff))).append(Strings.notchLayout).toString();
            }

            menu.add(this.notchItem);
         }

         menu.add(this.quitItem);
         if(GameScreen.debugMode) {
            menu.add(new Button("NHAP IP", 8, this));
            menu.add(new Button("", 17, this));
         }

         // A clear-address entry (code 14) appears only while a custom server address is set.
         if(Game.customServer.length() > 0) {
            menu.add(new Button("", 14, this));
         }

         Game.popupMenu.open(menu, 0, Strings.menu);
         break;
      }
      case 2:
         if(this.mode == 0) {
            this.mode = 1;
         } else {
            this.mode = 0;
         }

         this.updateSelection();
         break;
      case 3:
         if(this.userField.getText().trim().length() > 0 && this.passField.getText().trim().length() > 0) {
            // Any open message screen is dismissed before the register request goes out and the
            // waiting dialog is shown.
            MessageDialog.popScreen();
            Connection.getInstance().register(this.userField.getText(), this.passField.getText());
            Game.showWaiting(Strings.loadingText, false);
            break;
         }

         Game.showMessage(Strings.missingCredentials);
         break;
      case 4:
         Game.showConfirm(Strings.exitConfirm, new Button(Strings.exit, 5, this), true);
         break;
      case 5:
         GameMidlet.quit();
         break;
      case 6:
         // The flag is flipped in memory first and saved as a single byte; if writing fails the
         // toggle still applies for this session. Images are then reloaded to match.
         Game.lowGraphics = !Game.lowGraphics;
         this.lowGraphicItem.label = (new StringBuffer(String.valueOf(Strings.turnOn))).append(Strings.lowGraphics).toString();
         if(Game.lowGraphics) {
            this.lowGraphicItem.label = (new StringBuffer(String.valueOf(Strings.turnOff))).append(Strings.lowGraphics).toString();
         }

         try {
            GameMidlet.writeRecord("SUB_LOWGRAPHIC", new byte[]{(byte)(Game.lowGraphics ? 1 : 0)});
         } catch (Exception ignored) {

         }

         ClientUtil.reloadImages();
         break;
      case 7:
         // Quick play logs in with type 1 and empty credentials through the shared login screen
         // instance.
         CharSelectScreen.pickedIndex = -1;
         Game.loginScreen.tryLogin(true, (byte)1, "", "");
         break;
      case 8:
         this.ipDialog = new Dialog();
         // The dialog's confirm button carries code 9, which reads the typed text back from
         // ipDialog.input.
         this.ipDialog.open("NHAP IP", new Button("", 9, this), false, "IP-PORT");
         Game.activeDialog = this.ipDialog;
         break;
      case 9:
         Game.customServer = this.ipDialog.input.getText().trim();
         saveServerAddress();
         break;
      case 10: {
         // The options entries all use code 11; the extra number is the link index passed to
         // onPointer, and it does not follow menu order (the third entry passes 4).
         ObjectList menu;
         (menu = new ObjectList()).add(new Button(Strings.homepage, 11, 0, this));
         menu.add(new Button(Strings.forum, 11, 1, this));
         menu.add(new Button(Strings.facebook, 11, 4, this));
         menu.add(new Button(Strings.changePassword, 11, 2, this));
         menu.add(new Button(Strings.forgotPassword, 11, 3, this));
         Game.popupMenu.open(menu, 2, Strings.options);
         break;
      }
      case 11: {
         // Language 1 uses its own set of addresses; every other language shares the second set.
         // The index selects the page.
         String url = "";
         if(Game.language == 1) {
            if(index == 0) {
               url = "http://world.example";
            } else if(index == 1) {
               url = "http://world.example";
            } else if(index == 2) {
               url = "http://world.example/community/change-password.html";
            } else if(index == 3) {
               url = "http://world.example/community/forgot-password.html";
            } else if(index == 4) {
               url = "https://www.facebook.com/game.page";
            } else if(index == 5) {
               url = "itms-apps://itunes.apple.com/app/APP_ID_WORLD";
            }
         } else if(index == 0) {
            url = "http://game.example/index.php";
         } else if(index == 1) {
            url = "http://game.example/forum/game/5/topic-0.html";
         } else if(index == 2) {
            url = "http://game.example/forum/change-password.html";
         } else if(index == 3) {
            url = "http://game.example/forum/forgot-password.html";
         } else if(index == 4) {
            url = "https://www.facebook.com/game.page";
         } else if(index == 5) {
            url = "itms-apps://itunes.apple.com/app/APP_ID";
         }

         GameMidlet.openUrl(url);
         break;
      }
      case 12:
         // Choosing the saved account moves to the main menu rather than logging in from this
         // form.
         Game.mainMenu.enter();
         break;
      case 13: {
         SoundOptionsScreen soundScreen;
         (soundScreen = new SoundOptionsScreen()).init();
         Game.showDialog(soundScreen);
         break;
      }
      case 14:
         // Clears the address in memory and removes the same record the constructor reads it from.
         Game.customServer = "";
         GameMidlet.deleteRecord("");
         break;
      case 15:
         Game.showConfirm(Strings.refreshConfirm, new Button(Strings.ok, 16, this), true);
         break;
      case 16:
         // Refresh clears pendingLogin, so the next login opens a new connection. It resets the
         // connection and asks again for all server data.
         MessageDialog.popScreen();
         pendingLogin = false;
         Game.resetConnection();
         requestServerData();
         break;
      case 17:
         Game.customServer = "";
         // With an empty address, saveServerAddress deletes the record.
         saveServerAddress();
         break;
      case 18:
         Game.muted = !Game.muted;
         break;
      case 19:
         // The layout flag is saved as a single byte so it persists, and the HUD is laid out again
         // straight away.
         Game.wide = !Game.wide;

         try {
            GameMidlet.writeRecord("SUB_TAITHO", new byte[]{(byte)(Game.wide ? 1 : 0)});
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         GameHud.applyWideLayout();
         break;
      default:
         break;
      }

      super.onPointer(code, index);
   }

   /**
    * The address is written as "host-port". For "host-1234" the message shows host and then
    * "PORT:1234"; with no dash the port part is blank. The whole string is then saved as one UTF
    * value, and an empty address deletes the record.
    */
   private static void saveServerAddress() {
      if(Game.customServer.length() == 0) {
         GameMidlet.deleteRecord("");

      } else {
         String[] parts = Font.split(Game.customServer, "-");
         Game.showMessage((new StringBuffer("")).append(parts[0]).append("\nPORT:").append(parts.length > 1 ? parts[1] : "").toString());
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);

         try {
            out.writeUTF(Game.customServer);
            GameMidlet.writeRecord("", bytes.toByteArray());
            out.close();
         } catch (Exception ignored) {
         }

      }
   }

   // the server list saved by the login menu (Connection.saveServers) replaces the built-in one
   private static void loadServers() {
      // Record format: one count byte, then that many UTF names. A short or unreadable record
      // throws before the assignment, so the built-in list stays.
      byte[] data = GameMidlet.readRecord("MAIN_server_list");
      if(data != null) {
         try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            String[] names = new String[in.readByte()];
            for(int i = 0; i < names.length; i++) {
               names[i] = in.readUTF();
            }
            Game.serverNames[Game.language] = names;
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * Paints back to front: overlay layers, creatures and effects, the panel frame, then the logo.
    * It then clips to the panel's current width so the fields and server box are revealed as the
    * panel widens.
    */
   public final void renderOverlay(Painter2 g) {
      int loginX;

      try {
         if(Game.overlay != null) {
            Game.overlay.paintBackground(g);
            Game.overlay.paintMidground(g);
            Game.overlay.paintForeground(g);
         }
      } catch (Exception ignored) {

      }

      paintEffects(g);
      drawPanelFrame(g, loginX = Screen2.halfWidth - this.panelWidth / 2, panelTop, this.panelWidth, this.panelHeight, 0);
      Game.resetClip(g);
      drawLogo(g, Screen2.halfWidth);
      Font.small.drawString(g, "", Screen2.screenWidth - 2, 2 + GameScreen.uiOffset, 1);
      Font.small.drawString(g, "", Screen2.screenWidth - 2, 4 + GameScreen.uiOffset + Game.lineHeight / 2, 1);
      Game.resetClip(g);
      g.setClip(loginX, 0, this.panelWidth, Screen2.screenHeight);
      if(this.viewState == 2) {
         // When the list is open, the box is stretched to hold every row, with a separator line
         // above each row after the first.
         HudRenderer.drawFramedBox(g, this.passField.posX, this.passField.posY + this.fieldOffset, this.passField.width, this.passField.height * this.serverCount - 1, (byte)0, 0);
         for(int row = 0; row < this.serverCount; row++) {
            if(row > 0) {
               g.setColor(-4167672);
               g.drawRect(this.passField.posX + 6, this.passField.posY + this.fieldOffset + row * this.passField.height - 1, this.passField.width - 12, 1);
            }

            // Under key navigation the selected server's row gets a filled highlight.
            if(Game.isKeyNavigation() && row == Game.serverIndex) {
               g.setColor(-2582464);
               g.fillRect(this.passField.posX + 3, this.passField.posY + this.fieldOffset + Game.serverIndex * this.passField.height + 3, this.passField.width - 4, this.passField.height - 6);
            }

            String label = (new StringBuffer(String.valueOf(Strings.server))).append(" ").append(Game.serverNames[Game.language][row]).toString();
            // When there is more than one server, the last one gets an animated medal drawn just
            // to the right of its text, advancing one frame every 5 ticks.
            if(row > 0 && row == Game.serverNames[Game.language].length - 1) {
               int textWidth = Font.normalFont.stringWidth(label);
               HudRenderer.medalFrame.drawFrame(Game.tick / 5 % HudRenderer.medalFrame.frameCount, this.passField.posX + 4 + textWidth + 16, this.passField.posY + this.passField.height - 16 + this.fieldOffset + row * this.passField.height - this.rowOffset + 4, 0, 3, g);
            }

            Font.normalFont.drawString(g, label, this.passField.posX + 4, this.passField.posY + this.passField.height - 16 + this.fieldOffset + row * this.passField.height - this.rowOffset, 0);
         }
      } else {
         // When closed, only the selected server shows; frame style and arrow icon row are 0 while
         // the box has key focus (-2) and 1 otherwise.
         HudRenderer.drawFramedBox(g, this.passField.posX, this.passField.posY + this.fieldOffset, this.passField.width, this.passField.height, (byte)0, this.viewState == -2? 0 : 1);
         Font.normalFont.drawString(g, (new StringBuffer(String.valueOf(Strings.server))).append(" ").append(Game.serverNames[Game.language][Game.serverIndex]).toString(), this.passField.posX + 4, this.passField.posY + this.passField.height - 16 + this.fieldOffset - this.rowOffset, 0);
         g.drawRegion(HudRenderer.iconProgress, 0, (this.viewState == -2? 0 : 1) * 10, 15, 10, 0, this.passField.posX + this.passField.width - 12, this.passField.posY + this.fieldOffset + this.passField.height / 2, 3);
      }

      // Fields are drawn only once the panel is wider than 140 px: the panel's left edge halfWidth
      // - w/2 lies left of the field's edge halfWidth - 70 only when w > 140.
      if(Screen2.halfWidth - this.panelWidth / 2 < this.userField.posX) {
         this.userField.draw(g);
      }
      g.setClip(loginX, 0, this.panelWidth, Screen2.screenHeight);
      if(Screen2.halfWidth - this.panelWidth / 2 < this.passField.posX) {
         this.passField.draw(g);
      }
      Game.resetClip(g);
      // Buttons are drawn only while the server box is neither open nor focused.
      if(this.viewState != 2 && this.viewState != -2) {
         if(Game.touchMode && !Game.lowGraphics) {
            HudRenderer.crownFrame.drawFrame(blinkState, this.loginItem.posX, this.loginItem.posY, 0, 3, g);
         }

         super.renderOverlay(g);
      }
   }

   public static void drawLogo(Painter2 graphics, int x) {
      // The logo image is loaded on first use.
      if(HudRenderer.logoImage == null) {
         ClientUtil.loadLogo();
      }

      graphics.drawImage(HudRenderer.logoImage, x, logoY, 3);
      // The extra badge appears only for language 0, normal graphics, a large screen and server
      // index 0 or 1; its frame follows the server index, and screens at least 240 px tall use the
      // larger sheet.
      if(Game.language == 0 && !Game.lowGraphics && !Game.smallScreen && Game.serverIndex <= 1) {
         if(Screen2.screenHeight >= 240) {
            HudRenderer.questFrame.drawFrame(Game.serverIndex, x + 35, logoY + 20, 0, 3, graphics);
         } else {
            GameHud.gemFrames.drawFrame(Game.serverIndex + 1, x + 34, logoY + 17, 0, 3, graphics);
         }
      }
   }

   /**
    * Moves 2 px per call and clamps at the target, so an odd gap ends exactly on it: from 50
    * toward 55 the values are 52, 54, 55.
    */
   public static void moveLogoToward(int target) {
      if(logoY > target) {
         logoY -= 2;
         if(logoY < target) {
            logoY = target;
         }
      } else if(logoY < target) {
         logoY += 2;
         if(logoY > target) {
            logoY = target;
         }
      }

   }

   public static void paintEffects(Painter2 graphics) {
      int i;
      Creature creature;
      // Creatures are sorted by depth before drawing so nearer ones paint over farther ones;
      // effects are drawn after all creatures.
      MathUtil.sortByDepth(objectList);

      for(i = 0; i < objectList.size(); ++i) {
         (creature = (Creature)objectList.get(i)).renderOverlay(graphics);
         // Records the frame just drawn so the creature can tell when its animation frame changes.
         creature.prevFrame = creature.animFrame;
      }

      for(i = 0; i < effectList.size(); ++i) {
         Effect effect;
         (effect = (Effect)effectList.get(i)).paint(graphics);
      }

   }

   public static void updateEffects() {
      int i;
      Creature creature;
      // Removing an item shifts the next one into slot i, so i is decremented to avoid skipping
      // it.
      for(i = 0; i < objectList.size(); ++i) {
         (creature = (Creature)objectList.get(i)).update();
         if(creature.removed) {
            objectList.remove(creature);
            --i;
         }
      }

      for(i = 0; i < effectList.size(); ++i) {
         Effect effect;
         (effect = (Effect)effectList.get(i)).update();
         if(effect.finished) {
            effectList.remove(effect);
            --i;
         }
      }

      if(MathUtil.randomBelow(20) == 0 && objectList.size() < Screen2.screenWidth / 80) {
         int count = 0;
      }

      // The flag set by enter is consumed on the first update after entering.
      if(resetPending) {
         resetPending = false;

         for(i = 0; i < 3; ++i) {
            int step = 1;
         }

         return;
      }
   }

   /**
    * Called every tick despite its name: it eases the logo and crown, widens the panel, and
    * advances the overlay, fields and background objects.
    */
   public final void clearState() {
      moveLogoToward(panelTop / 2);
      updateBlink();
      if(this.panelWidth < this.targetWidth) {
         this.panelWidth += this.slideSpeed;
         if(this.panelWidth > this.targetWidth) {
            this.panelWidth = this.targetWidth;
            // On overshoot the width clamps to 180 and the speed drops to 15; the step below then
            // raises it to 30, which becomes the starting speed on the next entry.
            this.slideSpeed = 15;
         }

         if(this.slideSpeed < 100) {
            this.slideSpeed += 15;
            if(this.slideSpeed > 100) {
               this.slideSpeed = 100;
            }
         }
      }

      if(Game.overlay != null) {
         Game.overlay.update();
      }

      this.userField.update();
      this.passField.update();
      updateEffects();
      // Every 100 ticks while auto-close is on, a notice dialog opens unless a mode-9 dialog (the
      // mode this notice uses) is already active, which prevents stacking.
      if(MessageDialog.autoClose && Game.tick % 100 == 0 && (Game.activeDialog == null || Game.activeDialog.mode != 9)) {
         String text = Strings.notice;
         // A pending notice longer than 10 characters is shown once and then emptied, so later
         // notices fall back to the default text.
         if(Game.pendingNotice != null && Game.pendingNotice.length() > 10) {
            text = Game.pendingNotice;
            Game.pendingNotice = "";
         }

         MessageDialog notice = new MessageDialog();
         // The close button is created once and shared; its target is the first notice built.
         if(GameScreen.closeButton == null) {
            GameScreen.closeButton = new Button(Strings.closeLabel, -1, notice);
         }

         ObjectList menu;
         (menu = new ObjectList()).add(GameScreen.closeButton);
         menu.add(Game.mainMenu.okButton);
         notice.showItems(text, menu, false, (byte)9);
         Game.showDialog(notice);
      }

   }

   /**
    * blinkTimer counts to 40 and then forces frame 1. Separately, each call has a 1-in-20 chance
    * to switch frame 1 to 0 or 2 at random, or to return 0 or 2 to 1. Either change restarts the
    * timer, so frame 0 or 2 lasts at most 40 ticks.
    */
   public static void updateBlink() {
      int roll = MathUtil.randomBelow(20);
      if(blinkTimer < 40 && ++blinkTimer == 40) {
         if(blinkState != 1) {
            blinkState = 1;
         }

         blinkTimer = 0;
      }

      if(roll == 0) {
         if(blinkState != 0 && blinkState != 2) {
            if(MathUtil.randomBelow(2) == 0) {
               blinkState = 0;
            } else {
               blinkState = 2;
            }
         } else {
            blinkState = 1;
         }

         blinkTimer = 0;
      }

   }

   public final void activateSideButton() {
      // Key 5 switches the server box between focused (-2) and open (2). The key is cleared and
      // consumed so later handlers do not act on it too.
      if(this.viewState != -2) {
         if(this.viewState == 2 && Game.keys[5]) {
            this.viewState = -2;
            Game.clearKey(5);
            Game.consumeKey(5);
         }
      } else if(Game.keys[5]) {
         this.viewState = 2;
         Game.clearKey(5);
         Game.consumeKey(5);
      }

      // Key 8 moves to the next server while the list is open. Otherwise it walks focus from
      // username to password to server box and back to username; key 2 walks the same cycle in
      // reverse and moves to the previous server.
      if(Game.keys[8]) {
         if(this.viewState == 2) {
            if(Game.serverIndex < this.serverCount - 1) {
               this.selectServer(Game.serverIndex + 1);
            }
         } else if(this.viewState == -2) {
            if(Game.isKeyNavigation()) {
               this.userField.setFocused(true);
            }

            this.passField.setFocused(false);
            this.viewState = 0;
         } else if(this.userField.isFocused()) {
            this.userField.setFocused(false);
            if(Game.isKeyNavigation()) {
               this.passField.setFocused(true);
            }
         } else if(this.passField.isFocused()) {
            this.userField.setFocused(false);
            this.passField.setFocused(false);
            this.viewState = -2;
         }

         Game.consumeKey(8);
         // Re-point the right soft key at the newly focused field's delete button.
         this.updateFocus();
      } else if(Game.keys[2]) {
         if(this.viewState == 2) {
            if(Game.serverIndex > 0) {
               this.selectServer(Game.serverIndex - 1);
            }
         } else if(this.viewState == -2) {
            this.userField.setFocused(false);
            if(Game.isKeyNavigation()) {
               this.passField.setFocused(true);
            }

            this.viewState = 0;
         } else if(this.userField.isFocused()) {
            this.userField.setFocused(false);
            this.passField.setFocused(false);
            this.viewState = -2;
         } else if(this.passField.isFocused()) {
            if(Game.isKeyNavigation()) {
               this.userField.setFocused(true);
            }

            this.passField.setFocused(false);
         }

         Game.consumeKey(2);
         this.updateFocus();
      }

      super.activateSideButton();
      this.handleSideInput();
   }

   public final void updateControls() {
      // While the list is open, a tap on a row selects it. Any tap anywhere then closes the list
      // (-1), so a tap outside dismisses it. Clearing Game.clicked stops the same tap from
      // reaching the controls underneath.
      if(this.viewState == 2) {
         for(int row = 0; row < this.serverCount; ++row) {
            if(Game.isPointerIn(this.passField.posX, this.passField.posY + this.fieldOffset + row * this.passField.height, this.passField.width, this.passField.height)) {
               this.selectServer(row);
               this.viewState = -1;
               Game.clicked = false;
            }
         }

         if(Game.isPointerIn(0, 0, Screen2.screenWidth, Screen2.screenHeight)) {
            this.viewState = -1;
            Game.clicked = false;
         }
      } else if(Game.isPointerIn(this.passField.posX, this.passField.posY + this.fieldOffset, this.passField.width, this.passField.height)) {
         this.viewState = 2;
         Game.clicked = false;
      }

      super.updateControls();
      // Focus is captured before the fields process the tap, so the step below can tell which
      // field was tapped.
      boolean passFocused = this.passField.isFocused();
      this.userField.updateControls();
      this.passField.updateControls();
      if(this.userField.isFocused() && this.passField.isFocused()) {
         // only the field tapped last keeps the keys
         (passFocused ? this.passField : this.userField).setFocused(false);
      }
   }

   /**
    * Out-of-range indexes are ignored. Changing server closes any live connection, so the next
    * login has to connect again.
    */
   private void selectServer(int index) {
      if(index < 0 || index >= this.serverCount) {
         return;
      }

      Game.serverIndex = index;
      if(Client.getInstance().isConnected()) {
         Client.getInstance().close();
      }

   }

   /**
    * Without pendingLogin, the credentials are stored and a connection is opened; resumeLogin
    * later calls back with clear false, so server data is not requested twice. With pendingLogin
    * set, the login is sent now, and a non-negative type also sets the login step to 3.
    */
   public final void tryLogin(boolean clear, byte type, String user, String pass) {
      if(!pendingLogin) {
         waitingLogin = true;
         waitingType = type;
         waitingUser = user;
         waitingPass = pass;
      }

      MessageDialog.popScreen();
      if(clear) {
         // Server data requests are issued before the connect or login call.
         requestServerData();
      }

      if(!pendingLogin) {
         Connection.getInstance().connect();
         Game.showWaiting(Strings.connecting, false);
      } else {
         Connection.getInstance().login(user, pass, type);
         Game.showWaiting(Strings.loggingIn, true);
         if(type >= 0) {
            GameState.loginStep = 3;
         }

      }
   }

   // the server acknowledged the connection: send the login that waited for it
   public final void resumeLogin() {
      if(waitingLogin) {
         waitingLogin = false;
         this.tryLogin(false, waitingType, waitingUser, waitingPass);
      }
   }

   /**
    * Keys go to the username field when focused, otherwise to the password field; with neither
    * focused they are dropped.
    */
   public final void onKey(int key) {
      if(this.userField.isFocused()) {
         this.userField.onKey(key);

      } else {
         if(this.passField.isFocused()) {
            this.passField.onKey(key);
         }

      }
   }

   /**
    * Five kinds of data are requested every time; the rest only while their cached copy is missing
    * (flags unset, tables null, or server time still zero).
    */
   private static void requestServerData() {
      Connection.getInstance().request((byte)4);
      Connection.getInstance().request((byte)10);
      Connection.getInstance().request((byte)8);
      Connection.getInstance().request((byte)21);
      Connection.getInstance().request((byte)30);
      if(!Connection.templatesLoaded) {
         Connection.getInstance().request((byte)26);
      }

      if(!Connection.itemsLoaded) {
         Connection.getInstance().request((byte)11);
      }

      if(Config.itemTemplates == null) {
         Connection.getInstance().request((byte)13);
      }

      if(UpgradeScreen.recipes == null) {
         Connection.getInstance().request((byte)19);
      }

      if(Game.serverTime == 0L) {
         Connection.getInstance().request((byte)17);
      }

   }

   /**
    * Only for key-driven layouts: the right soft key becomes the focused field's delete button.
    * With neither field focused it is left unchanged.
    */
   private void updateFocus() {
      if(!Game.touchMode) {
         if(this.userField.isFocused()) {
            this.rightControl = this.userField.deleteButton;

         } else {
            if(this.passField.isFocused()) {
               this.rightControl = this.passField.deleteButton;
            }

         }
      }
   }

   /**
    * The type is narrowed to a byte. The effect joins the static list, is drawn by paintEffects,
    * and is removed by updateEffects once finished.
    */
   public static void addEffect(short effectId, int type, int x, int y, byte flag, Creature target) {
      AnimationEffect effect = new AnimationEffect(effectId, (byte)type, x, y, flag, target);
      effectList.add(effect);
   }

}
