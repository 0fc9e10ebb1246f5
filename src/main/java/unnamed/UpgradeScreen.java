/*
 * Runs an item upgrade screen: a scrollable inventory grid on the left and a ring of slots around
 * a center slot on the right, which the player fills by picking grid cells and pressing buttons
 * that send item actions over Connection. The constructor sizes the panel and grid, then
 * layoutSlots places the ring and allocates the static slotItems array that every method and the
 * static prepareSlots share. Each clearState call drives scroll momentum, the idle item popup,
 * effect updates and advanceAnimation, whose state machine plays effects over set tick counts and
 * then sends the closing request and empties the slots. renderOverlay draws the grid while state
 * is 0 and an animated sprite otherwise.
 */
package unnamed;

/**
 * Input is ignored and the grid is swapped for an animation whenever state is not 0.
 */
public class UpgradeScreen extends BaseScreen {

   public int width;
   public int height;
   public int cellSize;
   public int panelX;
   public int panelY;
   public int padding;
   /**
    * Index into GameState.inventory; -1 after a tap on an empty grid cell, and refreshSelection
    * clamps it to the inventory size.
    */
   public int selectedIndex = 0;
   public int gridX;
   public int gridY;
   public int gridWidth;
   public int gridHeight;
   public int columns;
   private int popupX;
   private int popupY;
   /**
    * One {x, y} pair per slot, giving the slot's top-left corner; slot 0 is the center and the
    * rest form the ring.
    */
   public int[][] slotPositions;
   /**
    * Set once the selection has been still long enough for the item popup to show; any scroll
    * movement or new selection clears it.
    */
   public boolean autoMode;
   public DragScroller scrollBar;
   public ObjectList widgets = new ObjectList();
   public GameItem selectedItem;
   public Button primaryButton;
   public Button backButton;
   public Button cancelButton;
   public Button extraButton;
   protected Button closeButton;
   public Button helpButton;
   /**
    * Static and so shared by every instance and by prepareSlots; layoutSlots reallocates it with
    * one entry per slot position, dropping any items placed before.
    */
   public static GameItem[] slotItems = null;
   /**
    * Indexed by the enhanceLevel of the item in slot 0 when prepareSlots lays out ingredients.
    */
   public static Recipe[] recipes = null;
   public ObjectList effects = new ObjectList("ScreenUpgrade.vecEff");
   public String title = "";
   public String message = "";
   /**
    * 0 means idle and accepting input; other values are steps of the animation run by
    * advanceAnimation or advanceCraft.
    */
   public int state = 0;
   public int stateTimer = 0;
   public int focusArea = 0;
   public int messageX;
   public byte mode;
   /**
    * Indexed by the enhanceLevel of slot 0; drawBonusText shows each entry divided by 10 as a
    * percentage.
    */
   public static short[] bonusTable = null;
   public static short[] levelCosts = null;
   public static byte lastMode = -1;
   private SpriteSheet effectSheet;
   public static UpgradeScreen instance;
   public byte filter = 0;
   private Dialog dialog;
   public static int bonusDivisor = 1;
   /**
    * Rate shown in mode 15, recomputed by buildSelection from the items in slots 2 and 3.
    */
   private static int shownPercent = 0;
   private ResourceLoader frameImage;
   private ResourceLoader centerImage;
   private int animFrame = 0;
   private int blinkLength = 0;
   private boolean blinking = false;
   private byte idleTicks = 0;
   /**
    * Next ring slot the animation will pull into the center; it starts at 1 because slot 0 is the
    * center itself.
    */
   private int nextHighlightIndex = 1;
   /**
    * Tick count at which the current animation step ends; 0 in advanceCraft means the step has not
    * started yet.
    */
   public int stateDuration;


   public UpgradeScreen() {
   }

   /**
    * Example with a 290 by 185 panel and 24 px cells: gridWidth is 145 trimmed to 144, giving 6
    * columns, and gridHeight is 185 - 30 - 5 = 150; with 28 px touch cells 145 trims to 140 and
    * gives 5 columns.
    */
   public UpgradeScreen(byte screenMode) {
      this.mode = screenMode;
      instance = this;
      lastMode = this.mode;
      this.state = 0;
      this.padding = 10;
      this.width = 290;
      this.height = 185;
      this.cellSize = 24;
      if(Game.touchMode) {
         this.cellSize = 28;
      }

      if(this.width > Screen2.screenWidth) {
         this.width = Screen2.screenWidth;
      }

      // Leaves room for one bar above and one below the panel, since barHeight << 1 is twice the
      // bar height.
      if(this.height > Screen2.screenHeight - (Game.barHeight << 1)) {
         this.height = Screen2.screenHeight - (Game.barHeight << 1);
      }

      this.panelX = Screen2.halfWidth - this.width / 2;
      this.panelY = Screen2.halfHeight - this.height / 2 + 5;
      this.gridWidth = this.width / 2;
      // Trimming to a whole number of cells keeps any pointer x inside the grid mapped to a column
      // below columns in updateControls.
      this.gridWidth -= this.gridWidth % this.cellSize;
      this.gridHeight = this.height - this.padding * 3 - 5;
      this.columns = this.gridWidth / this.cellSize;
      this.gridX = this.panelX + this.width / 4 - this.gridWidth / 2 + 15;
      this.gridY = this.panelY + this.height / 2 - this.gridHeight / 2;
      // The scroll range is the full height of all bag rows minus the visible height: a bag of 40
      // with 6 columns has 39 / 6 + 1 = 7 rows, 7 * 24 = 168, so it can scroll 168 - 150 = 18 px.
      this.scrollBar = new DragScroller(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0, ((GameState.bagSize - 1) / this.columns + 1) * this.cellSize - this.gridHeight, true);
      this.backButton = new Button(Strings.backLabel, -1, this);
      this.closeButton = new Button(Strings.closeLabel, 2, this);
      this.helpButton = new Button(Strings.helpLabel, 3, this);
      if(Game.touchMode) {
         this.backButton.setLayout(this.panelX + this.width / 2 + 60, this.panelY - 15 + 10 + 8, PartyPanel.fontSmall, "");
         this.widgets.add(this.backButton);
         HudRenderer.placeControl(this.closeButton, 2);
         if(screenMode != 6) {
            this.widgets.add(this.closeButton);
         }

         if(Game.isKeyNavigation()) {
            this.secondaryRightControl = this.backButton;
            this.secondaryLeftControl = this.cancelButton;
         }
      } else {
         // Without touch the back label is extended with the action label, joined by a space.
         this.backButton.label = (new StringBuffer(String.valueOf(Strings.backLabel))).append(" ").append(Strings.actionLabel).toString();
         this.rightControl = this.helpButton;
         this.leftControl = this.cancelButton;
      }

      this.messageX = this.gridX + this.gridWidth + 4;
      // Must follow the grid setup above, since the ring center and radius are derived from
      // panelX, width and gridWidth.
      this.layoutSlots(screenMode);
   }

   public final void setActiveState() {
      Game.state = 2;
   }

   /**
    * Example with width 290, padding 10 and gridWidth 144: the free area right of the grid is 290
    * - 30 - 144 = 116, so centerX is panelX + 144 + 58 + 10 and the radius is 58 - 20 = 38, raised
    * to cellSize if it would be smaller.
    */
   public void layoutSlots(byte screenMode) {
      int centerX = this.panelX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + 10;
      int centerY = this.panelY + this.height / 2 - this.cellSize / 2 - 10;
      int angle = 270;
      int radius;
      if((radius = (this.width - this.padding * 3 - this.gridWidth) / 2 - 20) < this.cellSize) {
         radius = this.cellSize;
      }

      this.title = Strings.screenTitle;
      // Five slots by default, one center and four ring slots; mode 15 uses six and moves the ring
      // down a quarter cell.
      this.slotPositions = IntMatrixFactory.newIntMatrix(5, 2);
      if(screenMode == 15) {
         this.slotPositions = IntMatrixFactory.newIntMatrix(6, 2);
         centerY += this.cellSize / 4;
         this.title = Strings.screenTitleAlt;
      }

      this.slotPositions[0][0] = centerX;
      this.slotPositions[0][1] = centerY;

      // the remaining slots sit on a circle around slot 0 (fixed point, scale 1000)
      for(int slot = 1; slot < this.slotPositions.length; ++slot) {
         this.slotPositions[slot][0] = centerX + MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius / 1000;
         this.slotPositions[slot][1] = centerY + MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius / 1000;
         // The step divides the full circle among the ring slots: 90 degrees for four ring slots,
         // 72 for five, starting at 270.
         angle += 360 / (this.slotPositions.length - 1);
      }

      this.primaryButton = new Button(Strings.selectLabel, 0, this);
      this.cancelButton = new Button(Strings.actionLabel, 1, this);
      // Mode 15 buttons carry ids 4 and 5, which onPointer routes to the count-carrying form of
      // sendItemAction.
      if(screenMode == 15) {
         this.primaryButton = new Button(Strings.selectLabel, 4, this);
         this.cancelButton = new Button(Strings.actionLabel, 5, this);
      }

      if(Game.touchMode) {
         this.cancelButton.setLayout(this.slotPositions[0][0] + this.cellSize / 2, this.panelY + this.height - Button.defaultHeight / 2 - 10, null, this.cancelButton.label);
         this.widgets.add(this.cancelButton);
      }

      // Reallocated here so its length always matches slotPositions, which drawSlots and the
      // animation loops index in step.
      slotItems = new GameItem[this.slotPositions.length];
      if(!Game.touchMode) {
         this.rightControl = this.helpButton;
         this.leftControl = this.cancelButton;
      }

      // selectedIndex starts at 0, so a new screen selects the first inventory item right away.
      if(this.selectedIndex >= 0) {
         this.refreshSelection();
      }

   }

   /**
    * action is the id of the pressed Button and value its extra argument; ids 0 to 3 serve the
    * normal modes, ids 4 to 6 the count-carrying requests used in mode 15.
    */
   public void onPointer(int action, int value) {
      switch(action) {
      // Going back reopens the parent with its own parent, or the game screen when there is no
      // parent.
      case -1:
         if(this.parentScreen != null) {
            this.parentScreen.enterWithParent(this.parentScreen.parentScreen);
         } else {
            Game.gameScreen.enter();
         }
         break;
      case 0:
         // The request code depends on the kind of item: 4 for category 3, 5 for an equippable
         // category 7 item, 6 for a category 7 item in slot 3; any other item sends nothing.
         if(this.selectedItem != null) {
            if(this.selectedItem.category == 3) {
               Connection.getInstance().sendItemAction((byte)4, this.selectedItem.itemId, (byte)0);
            } else if(this.selectedItem.category == 7 && this.selectedItem.canEquip()) {
               Connection.getInstance().sendItemAction((byte)5, this.selectedItem.itemId, (byte)value);
            } else if(this.selectedItem.category == 7 && this.selectedItem.slot == 3) {
               Connection.getInstance().sendItemAction((byte)6, this.selectedItem.itemId, (byte)value);
            }
         }
         break;
      case 1:
         // Nothing can be sent until slot 0 holds an item.
         if(slotItems[0] == null) {
            Game.showMessage(Strings.noItemMessage);
         } else {
            Connection.getInstance().sendItemAction((byte)1, slotItems[0].itemId, (byte)0);
         }
         break;
      case 2:
         Connection.getInstance().sendItemAction((byte)8, (short)0, (byte)0);
         break;
      // Opens a popup menu listing the close and back buttons.
      case 3: {
         ObjectList menuItems;
         (menuItems = new ObjectList()).add(this.closeButton);
         menuItems.add(this.backButton);
         Game.popupMenu.open(menuItems, 2, Strings.actionLabel);
         break;
      }
      case 4:
         if(this.selectedItem != null) {
            if(this.selectedItem.category == 3) {
               Connection.getInstance().sendItemActionWithCount((byte)4, this.selectedItem.itemId, (byte)0, (byte)0);
            } else if(this.selectedItem.category == 7 && this.selectedItem.canEquip()) {
               Connection.getInstance().sendItemActionWithCount((byte)5, this.selectedItem.itemId, (byte)value, (byte)1);
            } else if(this.selectedItem.category == 7 && this.selectedItem.slot == 3) {
               // A zero value sends the request directly; otherwise a quantity dialog opens whose
               // OK button carries id 6, handled below.
               if(value == 0) {
                  Connection.getInstance().sendItemActionWithCount((byte)6, this.selectedItem.itemId, (byte)0, (byte)0);
               } else {
                  this.dialog = new Dialog();
                  Button okButton = new Button(Strings.selectLabel, 6, this);
                  this.dialog.open(Strings.quantityPrompt, okButton, false, this.selectedItem.hint);
                  Game.showDialog(this.dialog);
               }
            } else if(this.selectedItem.category == 7 && this.selectedItem.slot == 7) {
               Connection.getInstance().sendItemActionWithCount((byte)14, this.selectedItem.itemId, (byte)value, (byte)1);
            }
         }
         break;
      case 5:
         if(slotItems[0] == null) {
            Game.showMessage(Strings.noItemMessage);
         } else {
            Connection.getInstance().sendItemActionWithCount((byte)1, slotItems[0].itemId, (byte)0, (byte)0);
         }
         break;
      case 6:
         if(this.selectedItem != null) {
            // Empty, non-numeric or non-positive input falls back to 1: "abc" gives 1, "-3" gives
            // 1, "12" gives 12.
            int count = 0;

            try {
               if((count = Integer.parseInt(this.dialog.input.getText())) <= 0) {
                  count = 1;
               }
            } catch (Exception e) {
               count = 1;
            }

            Connection.getInstance().sendItemActionWithCount((byte)6, this.selectedItem.itemId, (byte)1, (byte)count);
         }

         // The dialog is popped even when no item is selected.
         MessageDialog.popScreen();
      }

   }

   /**
    * The parent is drawn first so this panel and its effects sit on top of it.
    */
   public void renderOverlay(Painter2 painter) {
      if(this.parentScreen != null) {
         this.parentScreen.renderOverlay(painter);
      }

      Game.resetClip(painter);
      this.drawFrame(painter);
      if(this.state == 0) {
         // The clip keeps scrolled cells inside the grid box, and the translation makes cell
         // coordinates relative to the grid, shifted up by the scroll offset.
         painter.setClip(this.gridX - 1, this.gridY + 1, this.gridWidth + 2, this.gridHeight - 1);
         painter.translate(this.gridX, this.gridY);
         painter.translate(0, -this.scrollBar.targetPosition);

         for(int index = 0; index < GameState.inventory.size(); ++index) {
            GameItem item;
            if((item = (GameItem)GameState.inventory.get(index)).category == 3) {
               // Cell centers are cellSize/2 + column * cellSize across and the same per row: with
               // 24 px cells and 6 columns, index 8 is column 2, row 1, centered at (60, 36).
               item.drawSprite(painter, this.cellSize / 2 + index % this.columns * this.cellSize, this.cellSize / 2 + index / this.columns * this.cellSize, this.cellSize);
            }

            item.drawItem(painter, this.cellSize / 2 + index % this.columns * this.cellSize, this.cellSize / 2 + index / this.columns * this.cellSize, this.cellSize);
            this.drawHighlight(painter, 3 + index % this.columns * this.cellSize, this.cellSize - 2 + index / this.columns * this.cellSize, item);
            this.drawSlotOverlay(painter, item, this.cellSize / 2 + index % this.columns * this.cellSize, this.cellSize / 2 + index / this.columns * this.cellSize);
            int cellX = this.cellSize / 2 + index % this.columns * this.cellSize;
            int cellY = this.cellSize / 2 + index / this.columns * this.cellSize;
            // items that the active filter does not accept are drawn dimmed
            boolean dimmed = false;
            if(this.filter == 1) {
               if(item.category != 4 || item.itemId < 44 || item.itemId > 79 && item.itemId < 221 || item.itemId > 226 && item.itemId < 241 || item.itemId > 269) {
                  dimmed = true;
               }
            } else if(this.filter == 2) {
               if(item.category == 4) {
                  if(item.itemId < 44 || item.itemId > 79 && item.itemId < 221 || item.itemId > 226 && item.itemId < 241 || item.itemId > 269 && item.itemId != 324 && item.itemId != 325 && item.itemId != 326) {
                     dimmed = true;
                  }
               } else if(item.category != 3) {
                  dimmed = true;
               }
            } else if(this.filter == 3) {
               if(item.category != 3) {
                  dimmed = true;
               }
            } else if(this.filter == 4 && item.category != 3 && (item.category != 4 || item.itemId != 323 && item.itemId != 339)) {
               dimmed = true;
            }

            if(dimmed) {
               painter.drawRegion(HudRenderer.iconSettings, 0, 0, this.cellSize, this.cellSize, 0, cellX, cellY, 3);
            }

            // The focused cell gets a white outline, doubled on screens that are not small.
            if(this.selectedIndex == index && this.focusArea == 0) {
               painter.setColor(-1);
               painter.drawRect(index % this.columns * this.cellSize + 1, index / this.columns * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);
               if(!Game.smallScreen) {
                  painter.drawRect(index % this.columns * this.cellSize + 2, index / this.columns * this.cellSize + 2, this.cellSize - 4, this.cellSize - 4);
               }
            }
         }

         // Fills the unused cells of the last row: a bag of 40 with 6 columns leaves 40 % 6 = 4
         // cells used, so cells 40 and 41 get the placeholder.
         if(GameState.bagSize % this.columns != 0) {
            for(int cell = GameState.bagSize; cell < GameState.bagSize + (this.columns - GameState.bagSize % this.columns); ++cell) {
               painter.drawRegion(HudRenderer.iconSettings, 0, 0, this.cellSize - 1, this.cellSize - 1, 0, cell % this.columns * this.cellSize + 1, cell / this.columns * this.cellSize + 1, 0);
            }
         }

         painter.setColor(-2701384);

         // columns - 1 vertical separators, each as tall as all bag rows.
         for(int column = 0; column < this.columns - 1; ++column) {
            painter.fillRect(this.cellSize + column * this.cellSize, 1, 1, this.cellSize * ((GameState.bagSize - 1) / this.columns + 1));
         }

         // The bound is inclusive, so there is one horizontal line more than there are rows,
         // closing the bottom edge.
         for(int row = 0; row <= (GameState.bagSize - 1) / this.columns + 1; ++row) {
            painter.fillRect(1, row * this.cellSize, this.gridWidth - 1, 1);
         }
      } else {
         // The sheet is loaded on first use and kept; animFrame, advanced by the blink logic in
         // clearState, picks the frame.
         if(this.effectSheet == null) {
            this.effectSheet = new SpriteSheet(ResourceLoader.load("/interface/effupgrade.png"), 58, 50);
         }

         this.effectSheet.drawFrame(this.animFrame % this.effectSheet.frameCount, this.gridX + this.gridWidth / 2 + 10, this.gridY + this.gridHeight / 2, 0, 3, painter);
      }

      Game.resetClip(painter);
      GameHud.drawChatButton(painter, -GameHud.buttonX + 8, -GameHud.buttonY + 3);
      // Layer -1 effects are drawn under the slots, all others after the footer at the end.
      this.drawEffects(painter, -1);
      this.drawHeader(painter);
      this.drawSlots(painter);
      this.drawBonusText(painter);
      if(this.widgets != null && Game.pointerEnabled) {
         for(int index = 0; index < this.widgets.size(); ++index) {
            Button button;
            (button = (Button)this.widgets.get(index)).render(painter, button.posX, button.posY);
         }
      }

      // The item detail popup appears only after the selection has stayed idle long enough, and
      // never while animating.
      if(this.autoMode && this.state == 0 && this.selectedItem != null) {
         PartyPanel.drawEntryBody(painter, this.selectedItem, null, (byte)0, this.popupX, this.popupY, this.selectedItem.minWidth, this.selectedItem.panelHeight, false, null, 0);
      }

      super.renderOverlay(painter);
      GameHud.drawStatsBar(painter, Screen2.halfWidth - GameHud.barWidth / 2, 0 + GameScreen.uiOffset, true, 0);
      this.drawFooter(painter);
      this.drawEffects(painter, 0);
   }

   /**
    * Mode 15 shows the rate from buildSelection; the other modes need slot 0 to be filled and its
    * enhanceLevel inside bonusTable, and a table value of 150 reads as 15%, with a second term of
    * 150 / bonusDivisor added once slot 1 is filled.
    */
   public void drawBonusText(Painter2 painter) {
      if(this.mode == 15 && slotItems[0] != null) {
         Font.normal.drawString(painter, (new StringBuffer(String.valueOf(Strings.rateLabel))).append(shownPercent).append("%").toString(), this.messageX, this.gridY, 0);
      } else if(slotItems[0] != null && slotItems[0].enhanceLevel < bonusTable.length) {
         if(slotItems[1] != null) {
            Font.normal.drawString(painter, (new StringBuffer(String.valueOf(Strings.bonusLabel))).append(bonusTable[slotItems[0].enhanceLevel] / 10).append("% + ").append(bonusTable[slotItems[0].enhanceLevel] / bonusDivisor).append("%").toString(), this.messageX, this.gridY, 0);
         } else {
            Font.normal.drawString(painter, (new StringBuffer(String.valueOf(Strings.bonusLabel))).append(bonusTable[slotItems[0].enhanceLevel] / 10).append("%").toString(), this.messageX, this.gridY, 0);
         }
      }

   }

   /**
    * Draws nothing here; renderOverlay calls it just after the effects under the slots.
    */
   public void drawHeader(Painter2 painter) {
   }

   /**
    * Draws nothing here; renderOverlay calls it after the stats bar, before the top layer of
    * effects.
    */
   public void drawFooter(Painter2 painter) {
   }

   /**
    * The panel is drawn 17 px taller than height and starts above panelY, leaving space for the
    * title bar.
    */
   public final void drawFrame(Painter2 painter) {
      drawPanelFrame(painter, this.panelX, this.panelY - 17, this.width, this.height + 17, 0);
      HudRenderer.drawFramedBox(painter, this.gridX, this.gridY, this.gridWidth, this.gridHeight, (byte)0, 3);
      painter.setColor(-2573687);
      painter.fillRoundRect(this.panelX + this.width / 2 - 60, this.panelY - 15 + 10, 120, 16, 4, 4);
      HudRenderer.drawOutlinedText(painter, this.title, this.panelX + this.width / 2, this.panelY - 15 + 12, 2, 6, 5);
      // Mode 15 adds the same ornament in all four corners, each with its own transform 0 to 3,
      // and an image centered on slot 0; both images are loaded once.
      if(this.mode == 15) {
         if(this.frameImage == null) {
            this.frameImage = ResourceLoader.load("/interface/u_hoavan.png");
            this.centerImage = ResourceLoader.load("/interface/u_tron.png");
         }

         painter.drawRegion(this.frameImage, 0, 0, 35, 35, 0, this.panelX + this.width - 35 - 10, this.panelY + this.height - 35 - 10, 0);
         painter.drawRegion(this.frameImage, 0, 0, 35, 35, 1, this.panelX + this.width - 35 - 10, this.panelY - 5, 0);
         painter.drawRegion(this.frameImage, 0, 0, 35, 35, 2, this.panelX + 10, this.panelY + this.height - 35 - 10, 0);
         painter.drawRegion(this.frameImage, 0, 0, 35, 35, 3, this.panelX + 10, this.panelY - 5, 0);
         painter.drawImage(this.centerImage, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, 3);
      }

   }

   public void drawSlots(Painter2 painter) {
      for(int slot = 0; slot < this.slotPositions.length; ++slot) {
         HudRenderer.drawFramedBox(painter, this.slotPositions[slot][0], this.slotPositions[slot][1], this.cellSize, this.cellSize, (byte)1, 3);
         // Items marked hovered have been pulled into the center by the animation and so are no
         // longer drawn in their slot.
         if(slotItems[slot] != null && !slotItems[slot].hovered) {
            slotItems[slot].drawSprite(painter, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.cellSize - 1);
            slotItems[slot].drawWithStack(painter, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.cellSize, 0, slotItems[slot].spriteRow);
         }
      }

      this.drawExtra(painter);
   }

   /**
    * Draws nothing here; drawSlots calls it after the last slot.
    */
   public void drawExtra(Painter2 painter) {
   }

   /**
    * layer 0 draws all effects whose layer is above -1 and layer -1 draws only layer -1 effects;
    * any other value draws nothing.
    */
   public final void drawEffects(Painter2 painter, int layer) {
      for(int index = 0; index < this.effects.size(); ++index) {
         Effect effect = (Effect)this.effects.get(index);
         if(layer == 0 && effect.layer > -1) {
            effect.paint(painter);
         } else if(layer == -1 && effect.layer == -1) {
            effect.paint(painter);
         }
      }

   }

   /**
    * Marks an inventory cell whose item already sits in a slot; the last two slots are left out of
    * the check, so five slots check 0 to 2 and six check 0 to 3.
    */
   public void drawHighlight(Painter2 painter, int x, int y, GameItem item) {
      for(int slot = 0; slot < slotItems.length - 2; ++slot) {
         if(slotItems[slot] != null && slotItems[slot].itemId == item.itemId && slotItems[slot].category == item.category) {
            painter.drawImage(HudRenderer.iconRank, x, y, 36);
         }
      }

   }

   public void drawSlotOverlay(Painter2 painter, GameItem item, int x, int y) {
   }

   /**
    * Parent first, then this screen's per-call work, then BaseScreen, then the animation step.
    */
   public void clearState() {
      if(this.parentScreen != null) {
         this.parentScreen.clearState();
      }

      int previousPosition = this.scrollBar.targetPosition;
      this.scrollBar.applyMomentum();
      // Only while the scroll is still and not dragged do the idle calls count; once they reach
      // PartyPanel.cooldownMax the popup opens.
      if(this.scrollBar.targetPosition == previousPosition && !this.scrollBar.dragging) {
         if(this.selectedItem != null) {
            if(!this.autoMode) {
               ++this.idleTicks;
               if(this.idleTicks >= PartyPanel.cooldownMax) {
                  this.autoMode = true;
                  this.showItemPopup();
               }
            } else {
               this.idleTicks = 0;
            }
         }
      } else {
         this.autoMode = false;
      }

      // Finished effects are removed in place, and the index steps back so the element that slid
      // into its spot is not skipped.
      for(int index = 0; index < this.effects.size(); ++index) {
         Effect effect;
         (effect = (Effect)this.effects.get(index)).update();
         if(effect.finished) {
            this.effects.remove(effect);
            --index;
         }
      }

      // While animating, a blink may start whenever animFrame is back at 0; blinkLength is (1 +
      // randomBelow(2)) * 3, so 3 when that returns 0 and 6 when it returns 1.
      if(this.state != 0) {
         if(this.animFrame == 0 && MathUtil.randomBelow(7) < 3) {
            this.blinking = true;
            this.blinkLength = (1 + MathUtil.randomBelow(2)) * 3;
         }

         if(this.blinking) {
            ++this.animFrame;
         }

         // Also resets animFrame when no blink is running, since then blinkLength is at most
         // animFrame.
         if(this.animFrame >= this.blinkLength) {
            this.blinking = false;
            this.animFrame = 0;
         }
      }

      super.clearState();
      this.advanceAnimation();
   }

   /**
    * Places the popup just under the selected row on screen: gridY + (row + 1) * cellSize, minus
    * the scroll offset, plus 4.
    */
   public void showItemPopup() {
      this.placePopup(this.selectedItem, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollBar.targetPosition + 4);
   }

   /**
    * Without an item a 100 by 50 box is assumed; the box is centered on x and then kept 8 px
    * inside the screen and above the bottom bar.
    */
   public final void placePopup(GameItem item, int x, int y) {
      int popupWidth = 100;
      int popupHeight = 50;
      if(item != null) {
         popupWidth = item.minWidth;
         popupHeight = item.panelHeight;
      }

      this.popupX = x - popupWidth / 2;
      // Example with a 320 px screen and a 100 px popup at x = 300: popupX is 250, 350 exceeds
      // 312, so it becomes 212.
      if(this.popupX + popupWidth > Screen2.screenWidth - 8) {
         this.popupX = Screen2.screenWidth - popupWidth - 8;
      }

      if(this.popupX < 8) {
         this.popupX = 8;
      }

      this.popupY = y;
      if(this.popupY + popupHeight > Screen2.screenHeight - Game.barHeight - 8) {
         this.popupY = Screen2.screenHeight - Game.barHeight - popupHeight - 8;
      }

      if(this.popupY < 8) {
         this.popupY = 8;
      }

   }

   /**
    * Calls BaseScreen's renderOverlay directly, skipping this class's drawing.
    */
   public final void drawBase(Painter2 painter) {
      super.renderOverlay(painter);
   }

   /**
    * Keys 0 and 2 move one cell and rely on refreshSelection to clamp; keys 1 and 3 move a whole
    * row only when the result stays inside the inventory. Each key is cleared so one press moves
    * once.
    */
   public void activateSideButton() {
      if(this.state != 0) {
         ;
      } else {
         boolean moved = false;
         if(Game.isKeyDown(0)) {
            --this.selectedIndex;
            Game.clearKey(0);
            moved = true;
         } else if(Game.isKeyDown(2)) {
            ++this.selectedIndex;
            Game.clearKey(2);
            moved = true;
         } else if(Game.isKeyDown(1)) {
            if(this.selectedIndex >= this.columns) {
               this.selectedIndex -= this.columns;
            }

            Game.clearKey(1);
            moved = true;
         } else if(Game.isKeyDown(3)) {
            if(this.selectedIndex < GameState.inventory.size() - this.columns) {
               this.selectedIndex += this.columns;
            }

            Game.clearKey(3);
            moved = true;
         }

         if(moved) {
            this.refreshSelection();
         }

         super.activateSideButton();
         this.handleSideInput();
      }
   }

   /**
    * Calls BaseScreen's activateSideButton directly, skipping this class's key navigation.
    */
   public final void updateBase() {
      super.activateSideButton();
   }

   public void updateControls() {
      if(this.state != 0) {
         ;
      } else {
         this.scrollBar.updateDragX();
         if(Game.isPointerIn(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
            // Maps the pointer to a cell, counting the scroll offset: with 24 px cells, 6 columns
            // and 18 px scroll, a point 50 px right and 30 px down gives column 2 and row 48 / 24
            // = 2, so index 14.
            int index = (Game.pointerX - this.gridX) / this.cellSize + (Game.pointerY - this.gridY + this.scrollBar.targetPosition) / this.cellSize * this.columns;
            int itemCount = GameState.inventory.size();
            if(index >= 0 && index < itemCount) {
               Game.clicked = false;
               // A second tap on the selected cell presses the primary button, but only for the
               // item kinds onPointer can act on.
               if(index == this.selectedIndex) {
                  if(this.selectedItem != null && (this.selectedItem.category == 3 || this.selectedItem.category == 7 && (this.selectedItem.canEquip() || this.selectedItem.slot == 3 || this.selectedItem.slot == 7))) {
                     this.primaryButton.activate();
                  }
               } else {
                  this.autoMode = false;
                  this.selectedIndex = index;
                  this.setItems(this.buildSelection());
               }
            } else {
               // A tap on an empty cell clears the selection and the action buttons.
               this.autoMode = false;
               this.selectedIndex = -1;
               this.setItems(null);
            }
         }

         if(this.widgets != null) {
            for(int index = 0; index < this.widgets.size(); ++index) {
               Button button;
               (button = (Button)this.widgets.get(index)).updateInput();
            }
         }

         super.updateControls();
      }
   }

   /**
    * In key navigation the scroll is set so the selected row sits about half the panel height from
    * the top.
    */
   public void refreshSelection() {
      this.autoMode = false;
      this.selectedIndex = HudRenderer.clamp(this.selectedIndex, GameState.inventory.size() - 1, false);
      if(Game.isKeyNavigation()) {
         this.scrollBar.setPosition((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
      }

      if(this.selectedIndex >= 0) {
         this.setItems(this.buildSelection());
      }

   }

   /**
    * Returns the selected item's material list, which setItems turns into action buttons; the
    * primary button reads remove instead of select when the item is already in slots 1 and up.
    */
   public ObjectList buildSelection() {
      ObjectList actions = null;
      GameItem item;
      if((item = (GameItem)GameState.inventory.get(this.selectedIndex)) != null) {
         this.selectedItem = item;
         this.primaryButton.label = Strings.selectLabel;
         this.primaryButton.row = 1;
         if(this.hasItem(this.selectedItem.itemId, this.selectedItem.category)) {
            this.primaryButton.label = Strings.removeLabel;
            this.primaryButton.row = 0;
         }
      }

      if(this.selectedItem != null) {
         actions = this.selectedItem.getMaterials();
      }

      // Mode 15 rate: 80 minus 15 per unit stacked in slot 2, minus 20 if slot 3 is filled, with
      // the penalty capped at 80; two units plus slot 3 give 80 - 50 = 30, and enhanceLevel 10 in
      // slot 0 shows 0.
      if(this.mode == 15) {
         if(slotItems[0] != null && slotItems[0].enhanceLevel == 10) {
            shownPercent = 0;
         } else {
            int penalty = 0;
            if(slotItems[2] != null) {
               penalty = slotItems[2].stackSize * 15;
            }

            if(slotItems[3] != null) {
               penalty += 20;
            }

            if(penalty > 80) {
               penalty = 80;
            }

            shownPercent = 80 - penalty;
         }
      }

      return actions;
   }

   /**
    * In touch mode the given list replaces widgets and its first two buttons go to the lower left
    * and right controls; otherwise the first becomes the center control. The back, cancel and
    * close buttons are then added back.
    */
   public void setItems(ObjectList items) {
      this.leftControl = null;
      this.centerControl = null;
      this.widgets.clear();
      if(items != null) {
         if(Game.touchMode) {
            this.widgets = items;

            for(int index = 0; index < this.widgets.size(); ++index) {
               Button button = (Button)this.widgets.get(index);
               if(index == 0) {
                  button = HudRenderer.placeControl(button, 1);
                  this.secondaryLeftControl = button;
               }

               if(index == 1) {
                  this.secondaryRightControl = HudRenderer.placeControl(button, 2);
               }
            }
         } else {
            for(int index = 0; index < items.size(); ++index) {
               Button button = (Button)items.get(index);
               if(index == 0) {
                  this.centerControl = button;
               }

               if(index == 1) {
                  this.leftControl = button;
               }
            }
         }
      }

      if(Game.touchMode) {
         this.widgets.add(this.backButton);
         this.widgets.add(this.cancelButton);
         Button close;
         // getCloseButton is overridable, and a null result leaves the close button out.
         if((close = this.getCloseButton()) != null) {
            this.widgets.add(close);
         }

         if(Game.isKeyNavigation()) {
            this.secondaryRightControl = this.backButton;
            this.topControl = this.cancelButton;
         }
      } else {
         this.rightControl = this.helpButton;
         this.leftControl = this.cancelButton;
      }

   }

   public Button getCloseButton() {
      return this.closeButton;
   }

   /**
    * Checks only ring slots 1 and up; slot 0 is not compared.
    */
   public boolean hasItem(short itemId, byte category) {
      for(int slot = 1; slot < slotItems.length; ++slot) {
         if(slotItems[slot] != null && slotItems[slot].itemId == itemId && slotItems[slot].category == category) {
            return true;
         }
      }

      return false;
   }

   /**
    * Sends one unit each for the items in slots 1 and 2, using request codes 5 and 6, but only
    * when the inventory still holds a category 7 stack of them.
    */
   public void consumeSlots() {
      this.autoMode = false;
      this.refreshSelection();
      GameItem first;
      if(slotItems[1] != null && (first = GameItem.findItem((byte)7, slotItems[1].itemId, GameState.inventory)) != null && first.stackSize > 0) {
         Connection.getInstance().sendItemAction((byte)5, first.itemId, (byte)1);
      }

      GameItem second;
      if(slotItems[2] != null && (second = GameItem.findItem((byte)7, slotItems[2].itemId, GameState.inventory)) != null && second.stackSize > 0) {
         Connection.getInstance().sendItemAction((byte)6, second.itemId, (byte)1);
      }

   }

   /**
    * Requires slot 0 to be filled and recipes to have an entry at its enhanceLevel. Each
    * ingredient row is {itemId, count, row}; a row of -1 matches any spriteRow of slot 0.
    */
   public static void prepareSlots() {
      if(slotItems[0] != null) {
         Recipe recipe = recipes[slotItems[0].enhanceLevel];

         int slot;
         for(slot = 3; slot < slotItems.length; ++slot) {
            slotItems[slot] = null;
         }

         // Ingredients fill slots from 3 on, so the matching ones must fit within slotItems.length
         // - 3.
         slot = 3;

         for(int index = 0; index < recipe.ingredients.length; ++index) {
            // Templates are looked up in bufferPool under the item id written in decimal.
            GameItem template = (GameItem)GameItem.bufferPool.get((new StringBuffer()).append(recipe.ingredients[index][0]).toString());
            if(slotItems[0].spriteRow == recipe.ingredients[index][2] || recipe.ingredients[index][2] == -1) {
               // Status 5 means the inventory holds enough of the ingredient, 6 that it is missing
               // or short.
               int status = 5;
               GameItem owned;
               if((owned = GameItem.findItem((byte)7, recipe.ingredients[index][0], GameState.inventory)) == null || owned.stackSize < recipe.ingredients[index][1]) {
                  status = 6;
               }

               GameItem ingredient = new GameItem((byte)7, template.itemId, template.variant, recipe.ingredients[index][1], (byte)status, (byte)0);
               slotItems[slot] = ingredient;
               ++slot;
            }
         }

      }
   }

   /**
    * Modes 8, 10, 11 and 13 use advanceCraft instead. Here states 1 and 2 play the sequence, state
    * 3 waits stateDuration ticks and then sends the final request.
    */
   public void advanceAnimation() {
      if(this.mode == 8 || this.mode == 10 || this.mode == 11 || this.mode == 13) {
         this.advanceCraft();
         return;
      }

      if(this.state != 1 && this.state != 2) {
         if(this.state == 3) {
            ++this.stateTimer;
            if(this.stateTimer >= this.stateDuration) {
               this.state = 0;
               this.stateDuration = 0;
               this.stateTimer = 0;
               this.nextHighlightIndex = 1;
               Game.showMessage(this.message);
               // Mode 15 sends the count form of request 4 and empties every slot; the other modes
               // send request 4 and then spend the ring items through consumeSlots.
               if(this.mode == 15) {
                  Connection.getInstance().sendItemActionWithCount((byte)4, slotItems[0].itemId, (byte)0, (byte)0);

                  for(int slot = 0; slot < slotItems.length; ++slot) {
                     slotItems[slot] = null;
                  }

                  return;
               }

               Connection.getInstance().sendItemAction((byte)4, slotItems[0].itemId, (byte)0);
               this.consumeSlots();
            }
         }

      } else {
         ++this.stateTimer;
         if(this.mode == 15) {
            // Effects fire on two phases of a 15-tick cycle: mode 15 pulses the center, the others
            // run effect 73 and then 74 from each ring slot to the next, the last wrapping back to
            // slot 1.
            if(Game.tick % 15 == 0 || Game.tick % 15 == 5) {
               this.addEffect((short)154, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            }
         } else {
            if(Game.tick % 15 == 0) {
               for(int slot = 1; slot < this.slotPositions.length; ++slot) {
                  if(slot == this.slotPositions.length - 1) {
                     this.addEffect((short)73, slot - 1, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                  } else {
                     this.addEffect((short)73, slot - 1, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[slot + 1][0] + this.cellSize / 2, this.slotPositions[slot + 1][1] + this.cellSize / 2);
                  }
               }
            }

            if(Game.tick % 15 == 5) {
               for(int slot = 1; slot < this.slotPositions.length; ++slot) {
                  if(slot == this.slotPositions.length - 1) {
                     this.addEffect((short)74, slot - 1, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                  } else {
                     this.addEffect((short)74, slot - 1, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[slot + 1][0] + this.cellSize / 2, this.slotPositions[slot + 1][1] + this.cellSize / 2);
                  }
               }
            }
         }

         // Every 5 ticks one filled slot is pulled into the center and stateDuration extended:
         // with width 290 and gridWidth 144 that is (58 - 15) / 5 = 8, so the step ends 19 ticks
         // later.
         if(this.stateTimer % 5 == 0) {
            if(this.nextHighlightIndex < slotItems.length) {
               // Past tick 50 the pulls stop: with no filled slots the index is forced to the end
               // at tick 55 and the closing check runs from tick 60.
               if(this.stateTimer > 50) {
                  this.nextHighlightIndex = slotItems.length;
               }

               // pull the next filled slot into the center slot
               for(int slot = this.nextHighlightIndex; slot < slotItems.length; ++slot) {
                  if(slotItems[slot] != null) {
                     this.addEffect((short)75, 0, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                     slotItems[slot].hovered = true;
                     this.nextHighlightIndex = slot + 1;
                     this.stateDuration = this.stateTimer + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
                     break;
                  }
               }

            } else {
               // States 1 and 2 differ only in the closing effects; both then move to state 3 for
               // 20 ticks.
               if(this.stateTimer >= this.stateDuration) {
                  if(this.state == 1) {
                     int variant = 0;
                     if(Game.effectStyle == 1) {
                        variant = 2;
                     }

                     this.addEffect((short)79, variant, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                     this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                     this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                  } else if(this.state == 2) {
                     int variant = 1;
                     if(Game.effectStyle == 1) {
                        variant = 3;
                     }

                     this.addEffect((short)79, variant, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                     this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                  }

                  this.state = 3;
                  this.stateTimer = 0;
                  this.stateDuration = 20;
               }

            }
         }
      }
   }

   /**
    * The new effect joins the list that clearState updates and prunes and that drawEffects paints.
    */
   public final void addEffect(short effectId, int variant, int fromX, int fromY, int toX, int toY) {
      AnimationEffect effect = new AnimationEffect(effectId, (byte)variant, fromX, fromY, toX, toY, (byte)0, null);
      this.effects.add(effect);
   }

   /**
    * States 1 and 3 play the animation and then switch to 2; states 2 and 4 wait 20 ticks, then
    * reset and send any follow-up request; other states do nothing.
    */
   public final void advanceCraft() {
      if(this.state != 1 && this.state != 3) {
         if(this.state != 2 && this.state != 4) {
            return;
         }

         ++this.stateTimer;
         if(this.stateTimer < 20) {
            return;
         }

         int finishedState = this.state;
         this.state = 0;
         this.stateTimer = 0;
         this.stateDuration = 0;
         Game.showMessage(this.message);
         // Modes 8 and 13 just empty slots 0 and 1; mode 9 spends the slots and sends request 9
         // for slot 0.
         if(this.mode != 8 && this.mode != 13) {
            if(this.mode == 9) {
               this.consumeSlots();
               if(slotItems[0] != null) {
                  Connection.getInstance().sendItemAction((byte)9, slotItems[0].itemId, slotItems[0].category, (short)1);
               }

               slotItems[0] = null;
               slotItems[1] = null;
               return;
            }

            if(slotItems[0] != null) {
               GameItem owned = GameItem.findItem(slotItems[0].category, slotItems[0].itemId, GameState.inventory);
               // Outside modes 10 and 11 the command is resent only while the owned item's
               // extraBars exceeds its tacticalSlot count; modes 10 and 11 resend it only after
               // finishing from state 4 with the item still owned. Otherwise slot 0 is emptied.
               if(this.mode != 10 && this.mode != 11) {
                  if(owned == null || owned.tacticalSlot == null || owned.extraBars <= owned.tacticalSlot.length) {
                     slotItems[0] = null;
                  } else {
                     Connection.getInstance().sendModeCommand(this.mode, (byte)1, slotItems[0].itemId, slotItems[0].category, (short)1);
                  }
               } else {
                  if(owned == null || finishedState != 4) {
                     slotItems[0] = null;
                     return;
                  }

                  Connection.getInstance().sendModeCommand(this.mode, (byte)1, slotItems[0].itemId, slotItems[0].category, (short)1);
               }
            }
         } else {
            slotItems[0] = null;
            slotItems[1] = null;
         }
      } else {
         ++this.stateTimer;
         // The first animated call starts the burst, pulls slot 1 into the center and empties it:
         // with width 290 and gridWidth 144, ((116 / 6) << 2) / 5 = 76 / 5 = 15, so it lasts 26
         // ticks.
         if(this.stateDuration == 0) {
            int centerX = this.slotPositions[0][0] + this.cellSize / 2;
            int centerY = this.slotPositions[0][1] + this.cellSize / 2;
            AnimationEffect burst = new AnimationEffect((short)30, (byte)0, centerX, centerY, 1000, (byte)0, null);
            this.effects.add(burst);
            this.addEffect((short)75, 0, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            slotItems[1] = null;
            this.stateDuration = this.stateTimer + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2) / 5;
         } else if(this.stateTimer >= this.stateDuration) {
            // State 3 adds its own closing effects and skips effect 53, while state 1 adds a
            // different pair and falls through to 53; modes 10 and 11 get only effect 53. All of
            // them end in state 2.
            if(this.mode == 8 || this.mode == 9 || this.mode == 13) {
               if(this.state != 1) {
                  if(this.state == 3) {
                     int variant = 1;
                     if(Game.effectStyle == 1) {
                        variant = 3;
                     }

                     this.addEffect((short)79, variant, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                     this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                  }

                  this.state = 2;
                  this.stateTimer = 0;
                  this.stateDuration = 0;
                  return;
               }

               int variant = 0;
               if(Game.effectStyle == 1) {
                  variant = 2;
               }

               this.addEffect((short)79, variant, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            }

            this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            this.state = 2;
            this.stateTimer = 0;
            this.stateDuration = 0;
         }
      }

   }

   /**
    * Calls BaseScreen's updateControls directly, skipping this class's grid input.
    */
   public final void updateControlsBase() {
      super.updateControls();
   }
}
