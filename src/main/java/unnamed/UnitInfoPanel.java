/*
 * An info dialog for one unit that shows its equipment parts, name, class, level, score, rating
 * and hire amount, plus action buttons. The buttons depend on whether the unit's name matches the
 * local player and on Config.mode. Each button's action id arrives at onPointer. There it sends a
 * request over the connection, opens a popup menu, or opens another screen. Some actions also
 * close this panel, or ask first: recruit asks for confirmation with action 3, sell with action 9,
 * and leave opens a text dialog whose OK is action 16. clearState animates the width and, while
 * the panel is open, runs key navigation and button input.
 */
package unnamed;

public final class UnitInfoPanel extends MessageDialog {
   private Item2 unit;
   private Button closeButton;
   private int headerHeight;
   private int titleWidth = 120;
   private Button buyButton;
   private Button recruitButton;
   private Button dismissButton;
   private Button shopButton;
   private Button healButton;
   private Button tradeButton;
   private Button inspectButton;
   private Button sellButton;
   private Button hireButton;
   private Button removeButton;
   private Button leaveButton;
   private Dialog nameDialog;

   public UnitInfoPanel(Item2 unit) {
      this.unit = unit;

      // A null unit leaves the panel with no buttons and no size set.
      if (unit == null) {
         return;
      }

      this.items.clear();
      this.closeButton = new Button(Strings.close, 1, this);
      // A name different from the local player's shows shop and buy. Heal, trade, inspect, dismiss
      // and recruit are created but reached only through the menu opened by action 2.
      if (unit.name.compareTo(GameScreen.localPlayer.displayName) != 0) {
            this.buyButton = new Button(Strings.buy, 2, this);
            this.recruitButton = new Button(Strings.recruit, 10, this);
            this.shopButton = new Button(Strings.shop, 4, this);
            this.healButton = new Button(Strings.heal, 5, this);
            this.tradeButton = new Button(Strings.trade, 6, this);
            this.inspectButton = new Button(Strings.inspect, 7, this);
            this.dismissButton = new Button(Strings.dismiss, 8, this);
            this.items.add(this.shopButton);
            this.items.add(this.buyButton);
         } else { 
            // For the local player, mode 0 adds remove and leave, and mode 1 adds remove, sell and
            // leave. Any other mode adds sell. Hire is added in every mode.
            if (Config.mode == 0) { 
               this.removeButton = new Button(Strings.remove, 14, this);
               this.items.add(this.removeButton);
               
               this.leaveButton = new Button(Strings.leave, 15, this);
               this.items.add(this.leaveButton);
            } else if (Config.mode == 1) {
               this.removeButton = new Button(Strings.remove, 14, this);
               this.items.add(this.removeButton);
               
               this.sellButton = new Button(Strings.sell, 11, this);
               this.items.add(this.sellButton);
               
               this.leaveButton = new Button(Strings.leave, 15, this);
               this.items.add(this.leaveButton);
            } else {
               this.sellButton = new Button(Strings.sell, 11, this);
               this.items.add(this.sellButton);
            }
            
            this.hireButton = new Button(Strings.hire, 12, this);
            this.items.add(this.hireButton); 
         }
       
       // Without touch, close joins the button row before layout. In touch mode it is added after
       // layout and placed separately.
       if (!Game.touchMode) {
         this.items.add(this.closeButton);
      }

      this.width = 160;
      this.height = 120;
      // One button row plus 10 pixels is added, except when Config.mode is neither 0 nor 1 and
      // touch mode is on. For example, mode 2 with touch stays at 120, while mode 0 becomes 120 +
      // defaultHeight + 10.
      if (Config.mode != 1 && Config.mode != 0) {
         if (!Game.touchMode) {
            this.height += Button.defaultHeight + 10;
         }
      } else {
         this.height += Button.defaultHeight + 10;
      }

      this.left = Screen2.halfWidth - this.width / 2;
      this.top = Screen2.halfHeight - this.height / 2;
      this.headerHeight = 27;
      this.layoutButtons(10, false);
      if (Game.touchMode) {
         this.items.add(this.closeButton);
         // The touch close button is set half a button height above the panel's top edge.
         this.closeButton.setLayout(Screen2.halfWidth + (this.width - 50) / 2, this.top - Button.defaultHeight / 2, PartyPanel.fontSmall, "");
      }

      this.rightControl = this.closeButton;
   }

   public final void onPointer(int action, int value) {
      switch(action) {
      case 1:
         popScreen();
         return;
      // The menu's contents depend on Config.mode: only modes 0 and 1 add dismiss and recruit.
      case 2:
         ObjectList menu = new ObjectList();
         menu.add(this.healButton);
         menu.add(this.tradeButton);
         menu.add(this.inspectButton);
         if (Config.mode == 0 || Config.mode == 1) {
            menu.add(this.dismissButton);
            menu.add(this.recruitButton);
         }

         Game.popupMenu.open(menu, 2, this.unit.name);
         return;
      // Actions 3 and 9 come from the confirm buttons built for actions 10 and 11. Each sends its
      // request and closes the panel.
      case 3:
         Connection.getInstance().send((byte)1, this.unit.name, (short)this.unit.id, (byte)0);
         popScreen();
         return;
      case 4:
         Connection.getInstance().send((byte)2, this.unit.name, (short)this.unit.id, (byte)0);
         return;
      case 5:
         Connection.getInstance().requestHeal(this.unit.name);
         return;
      case 6:
         Connection.getInstance().requestTrade(this.unit.name);
         return;
      case 7:
         Connection.getInstance().sendCommand((byte)0, this.unit.id);
         return;
      // Each option reports action 13 with its count as the value. Mode 0 offers 1, 2 and 10, and
      // mode 1 offers 2 and 10. Other modes open an empty menu.
      case 8:
         ObjectList options = new ObjectList();
         if (Config.mode == 0) {
            Button oneButton = new Button(Strings.dismissOne, 13, 1, this);
            Button twoButton = new Button(Strings.dismissTwo, 13, 2, this);
            Button tenButton = new Button(Strings.dismissTen, 13, 10, this);
            options.add(oneButton);
            options.add(twoButton);
            options.add(tenButton);
         }

         if (Config.mode == 1) {
            Button twoButton = new Button(Strings.dismissTwo, 13, 2, this);
            Button tenButton = new Button(Strings.dismissTen, 13, 10, this);
            options.add(twoButton);
            options.add(tenButton);
         }

         Game.popupMenu.open(options, 2, this.unit.name);
         return;
      case 9:
         Connection.getInstance().send((byte)4, "", (short)this.unit.id, (byte)0);
         popScreen();
         return;
      case 10:
         Game.showConfirm(Strings.confirmPrefix + this.unit.name + " " + Strings.confirmSuffix, new Button(Strings.recruit, 3, this), true);
         return;
      case 11:
         Game.showConfirm(Strings.confirmPrefix + Strings.confirmSuffix, new Button(Strings.sell, 9, this), true);
         return;
      case 12:
         Connection.getInstance().send((byte)15, "", 0, (byte)0);
         popScreen();
         return;
      case 13:
         // The count from the dismiss option is narrowed to a byte for the request.
         Connection.getInstance().send((byte)3, this.unit.name, (short)this.unit.id, (byte)value);
         return;
      case 14:
         // This panel is replaced by a tab panel whose only tab is a remove list.
         MessageDialog.popScreen();
         TabPanel tabScreen = new TabPanel(new Host());
         tabScreen.children.clear();
         PlayerListMenu currentTab = new PlayerListMenu(Strings.remove, (byte) 4);
         // the players of the last list (message 120), which its refresh asks again
         currentTab.dataSource = GameScreen.localPlayer.clan.playerList;
         currentTab.setLayout(tabScreen.contentLeft, tabScreen.contentTop, tabScreen.contentWidth, tabScreen.contentHeight, tabScreen.margin, tabScreen.visibleRowCount);
         tabScreen.children.add(currentTab);
         tabScreen.selectTab(0);
         tabScreen.enterWithParent(Game.gameScreen);
         return;
      case 15:
         // The text dialog is built once. Later openings reuse it with its input cleared.
         if (this.nameDialog == null) {
            this.nameDialog = new Dialog();
            Button okButton = new Button(Strings.ok, 16, this);
            this.nameDialog.open(Strings.inputPrompt, okButton, false, Strings.leave);
         } else {
            this.nameDialog.input.setText("");
         }

         Game.showDialog(this.nameDialog);
         return;
      case 16:
         // Reads the text typed into the dialog from action 15, then closes the panel.
         Connection.getInstance().sendText((byte)1, this.nameDialog.input.getText());
         popScreen();
      default:
         break;
      }

   }

   public final void renderOverlay(Painter2 graphics) {
      Game.resetClip(graphics);
      int top = this.top + 4;
      int left = this.left + margin * 3;
      // The frame reaches 32 pixels above the top and 12 below the bottom, and follows the
      // animated currentWidth.
      drawPanelFrame(graphics, this.left - 5, this.top - 32, this.currentWidth + 10, this.height + 44, this.currentWidth + 10);
      graphics.setColor(-805042);
      graphics.fillRoundRect(this.left + this.width / 2 - this.titleWidth / 2, this.top - 20, this.titleWidth, 16, 4, 4);
      // The title pill is centred on the full width, but the title text is centred on the animated
      // currentWidth.
      HudRenderer.drawOutlinedText(graphics, Strings.infoTitle, this.left + this.currentWidth / 2, this.top - 18, 2, 6, 5);
      Creature.drawEquipParts(graphics, this.unit.partA, this.unit.partB, this.unit.partC, left + (margin << 1), top + margin + 45, 2);
      HudRenderer.drawOutlinedText(graphics, this.unit.name, left + (margin << 1) + 16, top + margin / 2, 0, 0, 7);
      Font.info.drawString(graphics, Item2.className(this.unit.classId), left + (margin << 1) + 16, top + Game.lineHeight - 1, 0);
      Font.info.drawString(graphics, Strings.levelLabel + ": " + this.unit.level, left, top + (Game.lineHeight << 1) - 1, 0);
      Font.info.drawString(graphics, Strings.scoreLabel + ": " + this.unit.score, left, top + Game.lineHeight * 3 - 1, 0);
      Font.info.drawString(graphics, Strings.ratingLabel + ": " + this.unit.rating, left, top + (Game.lineHeight << 2) - 1, 0);
      Font.info.drawString(graphics, Strings.hire + ": " + this.unit.amount + " " + Strings.currency, left, top + Game.lineHeight * 5 - 1, 0);
      if (this.items != null) {
         for(int index = 0; index < this.items.size(); ++index) {
            Button button = (Button)this.items.get(index);
            button.render(graphics, button.posX, button.posY);
         }

      }
   }

   public final void clearState() {
      // Closing only shrinks the width, so no input is handled while the panel closes.
      if (this.closing) {
         this.shrinkWidth();
      } else {
         this.growWidth();
         if (Game.isKeyNavigation()) {
            this.activateSideButton();
         }

         this.updateControls();
      }
   }

   public final void activateSideButton() {
      // Left and right wrap around the button list. The key with index 5 activates the selected
      // button when the index is in range.
      if(Game.isKeyDown(0)) {
         if (this.selectedIndex > 0) {
            --this.selectedIndex;
         } else {
            this.selectedIndex = this.items.size() - 1;
         }
         Game.clearKey(0);
      } else if(Game.isKeyDown(2)) {
         if (this.selectedIndex < this.items.size() - 1) {
            ++this.selectedIndex;
         } else {
            this.selectedIndex = 0;
         }
         Game.clearKey(2);
      } else if (Game.keys[5]) {
         Game.consumeKey(5);
         if (this.items != null && this.selectedIndex < this.items.size()) {
             ((Button)this.items.get(this.selectedIndex)).activate();
         }
      }

      if (Game.isKeyNavigation()) {
         int index;
         Button button;
         // A selection on a button with an empty label falls back to index 0. Only the selected
         // button is marked hovered.
         if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size() && ((Button)this.items.get(this.selectedIndex)).label.length() == 0) {
            this.selectedIndex = 0;
         }

         for(index = 0; index < this.items.size(); ++index) {
            button = (Button)this.items.get(index);
            if (index == this.selectedIndex) {
               button.hovered = true;
            } else {
               button.hovered = false;
            }
         }
      }

      this.handleSideInput();
   }

   public final void updateControls() {
      // The superclass runs first, then each button gets its own input pass.
      super.updateControls();
      if (this.items != null) {
         for(int index = 0; index < this.items.size(); ++index) {
            Button button = (Button)this.items.get(index);
            button.updateInput();
         }

      }
   }
}
