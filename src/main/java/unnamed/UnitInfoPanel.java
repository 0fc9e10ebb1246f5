package unnamed;

public final class UnitInfoPanel extends DialogPanel {
   private ListEntry unit;
   private int titleWidth = 120;
   private MenuButton buyButton;
   private MenuButton recruitButton;
   private MenuButton dismissButton;
   private MenuButton shopButton;
   private MenuButton healButton;
   private MenuButton tradeButton;
   private MenuButton inspectButton;
   private MenuButton sellButton;
   private MenuButton hireButton;
   private MenuButton removeButton;
   private MenuButton leaveButton;
   private InputDialog nameDialog;

   public UnitInfoPanel(ListEntry unit) {
      this.unit = unit;

      if (unit == null) {
         return;
      }

      this.buttons.removeAllElements();
      this.closeButton = new MenuButton(Texts.close, 1, this);
      if (unit.name.compareTo(PlayerActions.self.name) != 0) {
            this.buyButton = new MenuButton(Texts.buy, 2, this);
            this.recruitButton = new MenuButton(Texts.recruit, 10, this);
            this.shopButton = new MenuButton(Texts.shop, 4, this);
            this.healButton = new MenuButton(Texts.heal, 5, this);
            this.tradeButton = new MenuButton(Texts.trade, 6, this);
            this.inspectButton = new MenuButton(Texts.inspect, 7, this);
            this.dismissButton = new MenuButton(Texts.dismiss, 8, this);
            this.buttons.addElement(this.shopButton);
            this.buttons.addElement(this.buyButton);
         } else { 
            if (Settings.mode == 0) { 
               this.removeButton = new MenuButton(Texts.remove, 14, this);
               this.buttons.addElement(this.removeButton);
               
               this.leaveButton = new MenuButton(Texts.leave, 15, this);
               this.buttons.addElement(this.leaveButton);
            } else if (Settings.mode == 1) {
               this.removeButton = new MenuButton(Texts.remove, 14, this);
               this.buttons.addElement(this.removeButton);
               
               this.sellButton = new MenuButton(Texts.sell, 11, this);
               this.buttons.addElement(this.sellButton);
               
               this.leaveButton = new MenuButton(Texts.leave, 15, this);
               this.buttons.addElement(this.leaveButton);
            } else {
               this.sellButton = new MenuButton(Texts.sell, 11, this);
               this.buttons.addElement(this.sellButton);
            }
            
            this.hireButton = new MenuButton(Texts.hire, 12, this);
            this.buttons.addElement(this.hireButton); 
         }
       
       if (!GameCanvas.touchMode) {
         this.buttons.addElement(this.closeButton);
      }

      this.panelWidth = 160;
      this.panelHeight = 120;
      if (Settings.mode != 1 && Settings.mode != 0) {
         if (!GameCanvas.touchMode) {
            this.panelHeight += GameCanvas.buttonHeight + 10;
         }
      } else {
         this.panelHeight += GameCanvas.buttonHeight + 10;
      }

      this.x = ScreenInfo.centerX - this.panelWidth / 2;
      this.y = ScreenInfo.centerY - this.panelHeight / 2;
      this.headerHeight = 27;
      this.layoutButtons(10, false);
      if (GameCanvas.touchMode) {
         this.buttons.addElement(this.closeButton);
         this.closeButton.setBounds(ScreenInfo.centerX + (this.panelWidth - 50) / 2, this.y - GameCanvas.buttonHeight / 2, TabPanel.smallButtonWidth, "");
      }

      this.rightCommand = this.closeButton;
   }

   public final void onAction(int action, int value) {
      switch(action) {
      case 1:
         GameCanvas.closeDialog();
         return;
      case 2:
         ObjectVector menu = new ObjectVector();
         menu.addElement(this.healButton);
         menu.addElement(this.tradeButton);
         menu.addElement(this.inspectButton);
         if (Settings.mode == 0 || Settings.mode == 1) {
            menu.addElement(this.dismissButton);
            menu.addElement(this.recruitButton);
         }

         GameCanvas.popupMenu.show(menu, 2, this.unit.name);
         return;
      case 3:
         Network.getInstance().sendPlayerCommand((byte)1, this.unit.name, (short)this.unit.id, (byte)0);
         GameCanvas.closeDialog();
         return;
      case 4:
         Network.getInstance().sendPlayerCommand((byte)2, this.unit.name, (short)this.unit.id, (byte)0);
         return;
      case 5:
         PlayerActions.requestHeal(this.unit.name);
         return;
      case 6:
         PlayerActions.requestTrade(this.unit.name);
         return;
      case 7:
         Network.getInstance().sendCommand((byte)0, this.unit.id);
         return;
      case 8:
         ObjectVector options = new ObjectVector();
         if (Settings.mode == 0) {
            MenuButton oneButton = new MenuButton(Texts.dismissOne, 13, 1, this);
            MenuButton twoButton = new MenuButton(Texts.dismissTwo, 13, 2, this);
            MenuButton tenButton = new MenuButton(Texts.dismissTen, 13, 10, this);
            options.addElement(oneButton);
            options.addElement(twoButton);
            options.addElement(tenButton);
         }

         if (Settings.mode == 1) {
            MenuButton twoButton = new MenuButton(Texts.dismissTwo, 13, 2, this);
            MenuButton tenButton = new MenuButton(Texts.dismissTen, 13, 10, this);
            options.addElement(twoButton);
            options.addElement(tenButton);
         }

         GameCanvas.popupMenu.show(options, 2, this.unit.name);
         return;
      case 9:
         Network.getInstance().sendPlayerCommand((byte)4, "", (short)this.unit.id, (byte)0);
         GameCanvas.closeDialog();
         return;
      case 10:
         GameCanvas.showConfirm(Texts.confirmPrefix + this.unit.name + " " + Texts.confirmSuffix, new MenuButton(Texts.recruit, 3, this), true);
         return;
      case 11:
         GameCanvas.showConfirm(Texts.confirmPrefix + Texts.confirmSuffix, new MenuButton(Texts.sell, 9, this), true);
         return;
      case 12:
         Network.getInstance().sendRequest((byte)15, "", 0, (byte)0);
         GameCanvas.closeDialog();
         return;
      case 13:
         Network.getInstance().sendPlayerCommand((byte)3, this.unit.name, (short)this.unit.id, (byte)value);
         return;
      case 14:
         GameCanvas.closeDialog();
         GameCanvas.tabScreen = new TabScreen(TabPanel.contentLeft , (byte) 0);
         ObjectVector rightButtons = new ObjectVector();
         GameCanvas.tabScreen.modal = true;
         GameCanvas.currentTab = new TabPage(Texts.remove, Settings.tabIcon, (byte) 4,TabPanel.contentLeft );
         GameCanvas.currentTab.build();
         rightButtons.addElement(GameCanvas.currentTab);
         GameCanvas.tabScreen.setTabs(rightButtons);
         GameCanvas.tabScreen.selectedTab = 0;
         GameCanvas.tabScreen.setParent(GameCanvas.mainScreen);
         GameCanvas.tabScreen.mode = 1;
         GameCanvas.tabScreen.show();
         return;
      case 15:
         if (this.nameDialog == null) {
            this.nameDialog = new InputDialog();
            MenuButton okButton = new MenuButton(Texts.ok, 16, this);
            this.nameDialog.setup(Texts.inputPrompt, okButton, false, Texts.leave);
         } else {
            this.nameDialog.input.setText("");
         }

         GameCanvas.showDialog(this.nameDialog);
         return;
      case 16:
         Network.getInstance().sendText((byte)1, this.nameDialog.input.getText());
         GameCanvas.closeDialog();
      default:
         break;
      }

   }

   public final void paint(GameGraphics graphics) {
      GameCanvas.resetClip(graphics);
      int top = this.y + 4;
      int left = this.x + margin * 3;
      drawFrame(graphics, this.x - 5, this.y - 32, this.innerWidth + 10, this.panelHeight + 44, this.innerWidth + 10);
      graphics.setColor(-805042);
      graphics.fillRoundRect(this.x + this.panelWidth / 2 - this.titleWidth / 2, this.y - 20, this.titleWidth, 16, 4, 4);
      UiKit.drawText(graphics, Texts.infoTitle, this.x + this.innerWidth / 2, this.y - 18, 2, 6, 5);
      AvatarPainter.paint(graphics, this.unit.head, this.unit.body, this.unit.legs, left + (margin << 1), top + margin + 45, 2);
      UiKit.drawText(graphics, this.unit.name, left + (margin << 1) + 16, top + margin / 2, 0, 0, 7);
      GameFont.info.drawString(graphics, ListEntry.roleName(this.unit.role), left + (margin << 1) + 16, top + GameCanvas.lineHeight - 1, 0);
      GameFont.info.drawString(graphics, Texts.levelLabel + ": " + this.unit.level, left, top + (GameCanvas.lineHeight << 1) - 1, 0);
      GameFont.info.drawString(graphics, Texts.scoreLabel + ": " + this.unit.score, left, top + GameCanvas.lineHeight * 3 - 1, 0);
      GameFont.info.drawString(graphics, Texts.ratingLabel + ": " + this.unit.rating, left, top + (GameCanvas.lineHeight << 2) - 1, 0);
      GameFont.info.drawString(graphics, Texts.hire + ": " + this.unit.amount + " " + Texts.currency, left, top + GameCanvas.lineHeight * 5 - 1, 0);
      if (this.buttons != null) {
         for(int index = 0; index < this.buttons.size(); ++index) {
            MenuButton button = (MenuButton)this.buttons.elementAt(index);
            button.paint(graphics, button.x, button.y);
         }

      }
   }

   public final void update() {
      if (this.animating) {
         this.updateTransition();
      } else {
         this.updateState();
         if (GameCanvas.isKeyNavigation()) {
            this.handleKeys();
         }

         this.handlePointer();
      }
   }

   public final void handleKeys() {
      if(GameCanvas.isKeyPressed(0)) {
         if (this.focusIndex > 0) {
            --this.focusIndex;
         } else {
            this.focusIndex = this.buttons.size() - 1;
         }
         GameCanvas.clearKey(0);
      } else if(GameCanvas.isKeyPressed(2)) {
         if (this.focusIndex < this.buttons.size() - 1) {
            ++this.focusIndex;
         } else {
            this.focusIndex = 0;
         }
         GameCanvas.clearKey(2);
      } else if (GameCanvas.keyStates[5]) {
         GameCanvas.consumeKey(5);
         if (this.buttons != null && this.focusIndex < this.buttons.size()) {
             ((MenuButton)this.buttons.elementAt(this.focusIndex)).press();
         }
      }

      if (GameCanvas.isKeyNavigation()) {
         int index;
         MenuButton button;
         if (this.focusIndex >= 0 && this.focusIndex < this.buttons.size() && ((MenuButton)this.buttons.elementAt(this.focusIndex)).label.length() == 0) {
            this.focusIndex = 0;
         }

         for(index = 0; index < this.buttons.size(); ++index) {
            button = (MenuButton)this.buttons.elementAt(index);
            if (index == this.focusIndex) {
               button.focused = true;
            } else {
               button.focused = false;
            }
         }
      }

      this.updateSoftKeys();
   }

   public final void handlePointer() {
      super.handlePointer();
      if (this.buttons != null) {
         for(int index = 0; index < this.buttons.size(); ++index) {
            MenuButton button = (MenuButton)this.buttons.elementAt(index);
            button.updatePointer();
         }

      }
   }
}
