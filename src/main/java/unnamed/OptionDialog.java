/*
 * Shows a dialog of reward or choice options in one of several modes chosen by a kind byte, as a
 * modal box or as a floating list above a creature. open or openWithAnchor sets the options, mode,
 * size and buttons; clearState is the per-tick step that runs effects, reveals rows and advances
 * animation; renderOverlay draws the current state through drawOptions, drawGrid or drawWheel.
 * Rows appear one at a time as clearState raises shownCount, which the draw methods read. Mode 21
 * plays a shaking sprite sequence (phase 0, then 1) before input opens in phase 2. Mode 22 floats
 * labels upward and ends itself by clearing Game.activeDialog.
 */
package unnamed;

public final class OptionDialog extends MessageDialog
{

 /**
  * Entries shown by the dialog, set by open or openWithAnchor; in mode 22 each entry's y field is
  * reused as its scroll offset.
  */
 private MenuItem2[] options;

 /**
  * Heading drawn above the option rows by drawOptions; open sets it per mode.
  */
 private String listTitle = "";

 /**
  * Creature whose screen position the mode 22 labels are drawn relative to; only openWithAnchor
  * sets it.
  */
 private Creature anchor = null;

 /**
  * Number of leading options drawn so far; modes that reveal rows start at 0 and clearState adds
  * one every 10 ticks until it reaches options.length.
  */
 private int shownCount = 0;

 /**
  * Tick counter for the reveal timing and, in mode 21, the row index into wheelOffsets.
  */
 private int frame;

 /**
  * Screen y of the first option row, saved by drawOptions so clearState can place the reveal
  * effect on the next row.
  */
 private int listY;

 /**
  * Pixels each mode 22 label rises per tick: 3, or 4 when there are five or more options.
  */
 private int rowStep;

 /**
  * Ticks spent after every mode 22 label has reached y >= 0; at 40 the dialog closes.
  */
 private int idleTicks;

 /**
  * Ticks since a mode 22 dialog opened; at 200 it closes whatever the labels' state.
  */
 private int openTicks;

 private short iconId;

 private SpriteSheet wheelImage;

 /**
  * Item checked by kind 1 against the inventory to decide whether a confirm button is offered.
  */
 public static GameItem offeredItem;

 /**
  * Index of the colour triple and potion frame for the title bar; -1 draws the plain rounded bar.
  */
 private byte selected = -1;

 /**
  * Mode 21 sequence step: 0 plays the shaking animation, 1 shows sheet frame 1 for three ticks, 2
  * shows the dialog and accepts input.
  */
 private byte phase = 0;

 //for wheel animation
 private int[][] wheelOffsets;


 /**
  * Three colours per selection index, outer border to inner fill, read at selected*3 to
  * selected*3+2; 18 entries cover indices 0 to 5.
  */
 private static int[] selectionColors =
 {
  -9426176, -7714290, -7714290, -10158080, -7602176, -4784128, -15400104, -14283131, 
  -12574276, -9947390, -6662127, -3373778, -15727484, -15597386, -13035009, -16513215,
  -15657359, -15195190, 
 };


 /**
  * Grid row band colours for mode 20: entries 0 and 1 are the outer rectangles and 2 and 3 the
  * inner ones, alternating by row parity.
  */
 private static int[] buttonColors = 
 {
  -1392245, -3563155, -863583, -2968700,
 };

 public OptionDialog()
 {
  this.wheelOffsets = new int[][] {
   {
    -1, 0, 1
   }, 
   {
    -1, 0, 1
   }, 
   {
    0, 0, 0
   }, 
   {
    0, 0, 0
   }, 
   {
    1, 0, -1
   }, 
   {
    1, 0, -1
   }, 
   {
    -1, 0, 1
   }, 
   {
    -1, 0, 1
   }, 
   {
    0, 0, 0
   }, 
   {
    0, 0, 0
   }, 
   {
    1, 0, -1
   }, 
   {
    1, 0, -1
   }, 
   {
    -1, 0, 1
   }, 
   {
    -1, 0, 1
   }, 
   {
    0, 0, 0
   }, 
   {
    0, 0, 0
   }, 
   {
    1, 0, -1
   }, 
   {
    1, 0, -1
   }, 
   {
    -1, 0, 1
   }, 
   {
    0, 0, 0
   }, 
   {
    1, 0, -1
   }, 
   {
    -1, 0, 1
   }, 
   {
    0, 0, 0
   }, 
   {
    1, 0, -1
   }, 
   {
    -1, 0, 1
   }, 
   {
    0, 0, 0
   }, 
   {
    1, 0, -1
   }, 
   {
    -1, 0, 1
   }, 
   {
    0, 0, 0
   }, 
   {
    1, 0, -1
   }, 
   {
    0, 0, 0
   }, 
   {
    1, 0, -1
   }, 
   {
    -1, 0, 1
   }, 
   {
    0, 0, 0
   }, 
   {
    1, 0, -1
   }, 
   {
    -1, 0, 1
   }, 
   {
    0, 0, 0
   }, 
   {
    1, 0, -1
   }, 
  };
 }

 /**
  * Resets shared dialog state and lays out the box for the given kind. Kinds 0 and 3 show every
  * option at once under the list heading. Kinds 1, 2 and 10 or more use the pick heading and
  * reveal rows over time, except 21, which shows all rows after its animation. Width is at least
  * 160, grows to fit the widest label plus 60 and is capped at the screen width; height is text
  * lines plus padding, one button and one row, plus per-option rows. The box is centred and starts
  * 5 pixels wide so growWidth can widen it.
  */
 public final void open(byte kind, String title, String text, MenuItem2[] options, short iconId)
 {
  this.wheelImage = null;
  this.mode = kind;
  this.options = options;
  this.title = title;
  this.iconId = iconId;
  this.rowHeight = 22;
  this.giftEffects.clear();
  this.font = Font.defaultFont;
  this.frame = 0;
  this.phase = 0;
  this.selected = -1;
  this.reset();
  this.items = new ObjectList();
  // Kinds 0 and 3 go to the else branch below; kinds 4 to 9 match neither branch and keep the
  // previous listTitle and shownCount.
  if (kind != 0 && kind != 3)
  {
   if (kind == 1 || kind == 2 || kind >= 10)
   {
    this.rowHeight = 26;
    this.listTitle = Strings.pickHeading;
    this.shownCount = 0;
    // Kinds 10 to 19 pick title bar style kind minus 10, for example kind 12 gives selected 2.
    if (kind >= 10 && kind < 20)
    {
     this.selected = (byte)(kind - 10);
    }
    if (kind == 1)
    {
     // Finds the first inventory stack with the same itemId and category as offeredItem; the
     // confirm button (action 11) is added only when that stack holds more than one.
     boolean found = false;
     if (OptionDialog.offeredItem != null)
     {
      int idx = 0;
      GameItem item;
      while (idx < GameState.inventory.size())
      {
       item = (GameItem)GameState.inventory.get(idx);
       if (item.itemId == OptionDialog.offeredItem.itemId && item.category == OptionDialog.offeredItem.category)
       {
        found = item.stackSize > 1;
        break;
       }
       idx++;
      }
     }
     if (found)
     {
      Button button = new Button(Strings.confirmLabel, 11, this);
      this.items.add(button);
     }
    }
    else if (kind == 21)
    {
     // The wheel sprite is looked up now; if the lookup gives no source, clearState retries every
     // 5 ticks during phase 0.
     this.wheelImage = null;
     this.shownCount = this.options.length;
     SpanInfo span;
     if ((span = ItemLookup.find(iconId, ItemLookup.fallbackSprites, (short)23000)) != null && span.source != null)
     {
      this.wheelImage = new SpriteSheet(span.source, 2);
     }
     this.giftEffects.add(GameScreen.createEffect((short)144, 1, Screen2.halfWidth, Screen2.halfHeight, 2300, (byte)0, null));
    }
   }
  }
  else
  {
   this.listTitle = Strings.listHeading;
   this.shownCount = this.options.length;
  }
  // The close button (action 2) is always added last, after any confirm button.
  this.confirmButton = new Button(Strings.closeLabel, 2, this);
  this.items.add(this.confirmButton);
  this.lines = null;
  this.width = 160;
  if (options != null)
  {
   for (int index = 0; index < options.length; ++index)
   {
    int labelWidth;
    // Labels read "count label", but type 3 options show the label alone; the same rule is used
    // wherever labels are drawn.
    String label = new StringBuffer(String.valueOf(options[index].count)).append(" ").append(options[index].label).toString();
    if (options[index].type == 3)
    {
     label = options[index].label;
    }
    if ((labelWidth = Font.textFont.stringWidth(label)) + 60 > this.width)
    {
     this.width = labelWidth + 60;
    }
   }
  }
  if (this.width > Screen2.screenWidth)
  {
   this.width = Screen2.screenWidth;
  }
  // The grid mode uses a fixed width and 44-pixel cells regardless of the label widths measured
  // above.
  if (kind == 20)
  {
   this.width = 190;
   this.rowHeight = 44;
  }
  int textCount = 0;
  if (text != null && text.length() > 0)
  {
   this.lines = this.font.wrap(text, this.width - 20);
   textCount = this.lines.length;
  }
  // Example with two wrapped lines and rowHeight 26: 2*lineHeight + padding + defaultHeight + 26,
  // then borderWidth is added.
  this.height = Game.lineHeight * textCount + MessageDialog.padding + (Button.defaultHeight + this.rowHeight);
  this.height += Game.borderWidth;
  if (this.options != null)
  {
   if (kind == 3)
   {
    this.height += this.options.length * 50;
    if (options != null)
    {
     // Each pass overwrites selected, so only the last option's code minus 500 is kept.
     for (int index = 0; index < options.length; ++index)
     {
      this.selected = (byte)(options[index].code - 500);
     }
    }
   }
   else if (kind == 20)
   {
    // Replaces the earlier height: one 44-pixel band per full row of three plus one, plus a
    // button. For 9 options this is 4*44 + defaultHeight = 176 + defaultHeight.
    this.height = (this.options.length / 3 + 1) * this.rowHeight + Button.defaultHeight;
   }
   else
   {
    this.height += this.options.length * this.rowHeight;
   }
  }
  // Keeps selected within the frames of potionFrame, which the title bar draws from.
  if (!Game.paused && this.selected >= HudRenderer.potionFrame.frameCount)
  {
   this.selected = (byte)(HudRenderer.potionFrame.frameCount - 1);
  }
  this.maxWidth = this.width;
  this.currentWidth = 5;
  this.left = Screen2.halfWidth - this.width / 2;
  this.top = Screen2.halfHeight - this.height / 2 - 5;
  this.layoutButtons(-2, false);
 }

 public final void openWithAnchor(byte kind, String title, String heading, MenuItem2[] options, short iconId, Creature anchor)
 {
  this.wheelImage = null;
  this.mode = kind;
  this.options = options;
  this.title = title;
  this.iconId = iconId;
  this.anchor = anchor;
  this.idleTicks = 0;
  this.openTicks = 0;
  this.rowStep = 3;
  if (this.options.length >= 5)
  {
   this.rowStep = 4;
  }
  Game.dialogWidget.insertChat(Strings.headerLabel, "", new StringBuffer("-- ").append(heading).append(" --").toString(), (byte)1, false, 0);
  for (int index = 0; index < this.options.length; ++index)
  {
   MenuItem2 option;
   (option = this.options[index]).y = 0 - index * 24;
   String label = new StringBuffer(String.valueOf(option.count)).append(" ").append(option.label).toString();
   if (option.type == 3)
   {
    label = option.label;
   }
   Game.dialogWidget.insertChat(Strings.headerLabel, "", label, (byte)1, false, 5);
  }
 }

 /**
  * Draws the dialog for the current mode and phase. Mode 22 draws only the floating labels; mode
  * 21 in phases 0 and 1 draws only full-screen effects and the wheel. Otherwise it draws the box,
  * the mode's title bar, wrapped text, the option rows or grid, effects with a position, and
  * finally the buttons.
  */
 public final void renderOverlay(Painter2 painter)
 {
  if (mode == 22)
  {
   for (int index = 0; index < this.options.length; ++index)
   {
    MenuItem2 option;
    // A label is drawn only while its offset is between 0 and 119, so each row appears after
    // reaching 0 and disappears after rising 120 pixels.
    if ((option = this.options[index]).y >= 0 && option.y < 120)
    {
     if (option.type == 99)
     {
      painter.drawImage(HudRenderer.iconMail, this.anchor.x, this.anchor.y - 52 - option.y, 3);
      HudRenderer.fontForStyle(option.tier).drawString(painter, new StringBuffer(" ").append(option.count).append(option.label).toString(), this.anchor.x + 14, this.anchor.y - 56 - option.y, 0);
     }
     else
     {
      option.drawIcon(painter, this.anchor.x, this.anchor.y - 52 - option.y);
      String label = new StringBuffer(String.valueOf(option.count)).append(" ").append(option.label).toString();
      if (option.type == 3)
      {
       label = option.label;
      }
      HudRenderer.drawTintedText(painter, label, this.anchor.x + 15, this.anchor.y - 56 - option.y, 0, option.tier);
     }
    }
   }
  }
  else
  {
   Game.resetClip(painter);
   if (this.mode == 21 && (this.phase == 0 || this.phase == 1))
   {
    for (int index = 0; index < this.giftEffects.size(); ++index)
    {
     Effect effect;
     // Effects with posX -1 are full-screen and painted here; positioned ones are painted later,
     // over the options.
     if ((effect = (Effect)this.giftEffects.get(index)).posX == -1)
     {
      effect.paintAt(painter, 0, 0);
     }
    }
    this.drawWheel(painter);
    Game.resetClip(painter);
    return;
   }
   if (this.mode == 21)
   {
    HudRenderer.drawPaperDialog(painter, Screen2.halfWidth - this.maxWidth / 2 - 4, this.top - 4, this.maxWidth + 8, this.height + 8);
    Game.resetClip(painter);
   }
   else if (this.mode == 2 || this.mode == 3 || this.mode >= 10 && this.mode <= 19)
   {
    HudRenderer.drawBlueDialog(painter, Screen2.halfWidth - this.maxWidth / 2, this.top, this.maxWidth, this.height);
    Game.resetClip(painter);
   }
   else
   {
    // Uses currentWidth rather than maxWidth, and the clip below keeps the contents inside the
    // frame while it widens or narrows.
    this.drawPanelFrame(painter, Screen2.halfWidth - this.currentWidth / 2, this.top, this.currentWidth, this.height, 0);
    Game.resetClip(painter);
    painter.setClip(Screen2.halfWidth - this.currentWidth / 2, 0, this.currentWidth, Screen2.screenHeight);
   }
   if (this.mode == 21)
   {
    painter.setColor(-1267638);
    painter.fillRect(this.left + this.width / 2 - 45, this.top + 13, 90, 16);
    painter.setColor(-6221);
    painter.fillRect(this.left + this.width / 2 - 45, this.top + 14, 90, 14);
    painter.setColor(-1826);
    painter.fillRect(this.left + this.width / 2 - 45, this.top + 17, 90, 8);
    painter.drawRegion(HudRenderer.iconHighlight, 0, 0, 16, 16, 0, this.left + this.width / 2 - 45 - 15, this.top + 11 + 2, 0);
    painter.drawRegion(HudRenderer.iconHighlight, 0, 0, 16, 16, 2, this.left + this.width / 2 + 45 - 1, this.top + 11 + 2, 0);
   }
   else if (this.mode == 20)
   {
    if (HudRenderer.rewardWheelImages == null)
    {
     OptionDialog.loadImages();
    }
    painter.setColor(-6325937);
    painter.fillRect(this.left + this.width / 2 - 60, this.top + 13, 120, 16);
    painter.setColor(-4418715);
    painter.fillRect(this.left + this.width / 2 - 60, this.top + 14, 120, 14);
    painter.drawRegion(HudRenderer.rewardWheelImages[0], 0, 0, 16, 16, 0, this.left + this.width / 2 - 60 - 15, this.top + 11 + 2, 0);
    painter.drawRegion(HudRenderer.rewardWheelImages[0], 0, 0, 16, 16, 2, this.left + this.width / 2 + 60 - 1, this.top + 11 + 2, 0);
   }
   else if (this.selected >= 0 && !Game.paused)
   {
    painter.setColor(OptionDialog.selectionColors[this.selected * 3]);
    painter.fillRect(this.left + 16, this.top + 11, this.width - 30, 20);
    painter.setColor(OptionDialog.selectionColors[this.selected * 3 + 1]);
    painter.fillRect(this.left + 17, this.top + 12, this.width - 32, 18);
    painter.setColor(OptionDialog.selectionColors[this.selected * 3 + 2]);
    painter.fillRect(this.left + 18, this.top + 13, this.width - 34, 16);
    HudRenderer.potionFrame.drawFrame(this.selected, this.left + 15, this.top + 11 + 10, 0, 3, painter);
    HudRenderer.potionFrame.drawFrame(this.selected, this.left + 15 + (this.width - 28), this.top + 11 + 10, 2, 3, painter);
   }
   else
   {
    painter.setColor(-805042);
    painter.fillRoundRect(this.left + 10, this.top + 12, this.width - 20, 16, 4, 4);
   }
   HudRenderer.drawOutlinedText(painter, this.title, this.left + this.width / 2, this.top + 15, 2, 6, 5);
   // Text starts below the title bar; lineY then advances per line, so the options begin right
   // after the text.
   int lineY = this.top + Game.borderWidth + 10;
   if (this.lines != null)
   {
    for (int index = 0; index < this.lines.length; ++index)
    {
     // Only the first line of a mode 0 dialog is centred in the text font; every other line is
     // left-aligned in the dialog font.
     if (index == 0 && this.mode == 0)
     {
      Font.textFont.drawString(painter, this.lines[index], this.left + this.width / 2, lineY, 2);
     }
     else
     {
      this.font.drawString(painter, this.lines[index], this.left + 15, lineY, 0);
     }
     lineY += Game.lineHeight;
    }
   }
   if (this.options != null)
   {
    if (this.mode == 20)
    {
     this.drawGrid(painter, lineY);
    }
    else
    {
     this.drawOptions(painter, lineY);
    }
   }
   for (int index = 0; index < this.giftEffects.size(); ++index)
   {
    Effect effect;
    if ((effect = (Effect)this.giftEffects.get(index)).posX != -1)
    {
     effect.paint(painter);
     effect.paintAt(painter, 0, 0);
    }
   }
   if (this.items != null)
   {
    for (int index = 0; index < this.items.size(); ++index)
    {
     Button button;
     (button = (Button)this.items.get(index)).render(painter, button.posX, button.posY);
    }
   }
  }
 }

 /**
  * Phase 0 draws the sprite as three vertical thirds, each moved by the current wheelOffsets row,
  * with the sign frame over the middle. From frame 10 to 23 it adds random jitter using
  * randomOffset(2) on both axes, and from frame 24 randomOffset(3) horizontally. Phase 1 draws
  * frame 1 of the sheet centred. Nothing is drawn while the sprite is not loaded.
  */
 private void drawWheel(Painter2 painter)
 {
  if (this.phase == 0)
  {
   if (this.wheelImage != null && this.frame < this.wheelOffsets.length)
   {
    int offsetX = 0;
    int offsetY = 0;
    if (this.frame >= 10 && this.frame < 24)
    {
     offsetX = MathUtil.randomOffset(2);
     offsetY = MathUtil.randomOffset(2);
    }
    else if (this.frame >= 24)
    {
     offsetX = MathUtil.randomOffset(3);
     offsetY = MathUtil.randomOffset(2);
    }
    for (int part = 0; part < 3; ++part)
    {
     painter.drawRegion(this.wheelImage.image, part % 3 * this.wheelImage.frameWidth / 3, 0, this.wheelImage.frameWidth / 3, this.wheelImage.frameHeight, 0, Screen2.halfWidth - this.wheelImage.frameWidth / 2 + part % 3 * (this.wheelImage.frameWidth / 3) + offsetX, Screen2.halfHeight - this.wheelImage.frameHeight / 2 + this.wheelOffsets[this.frame][part % 3] + offsetY, 0);
     if (part == 1)
     {
      HudRenderer.signFrame.drawFrame(this.frame % HudRenderer.signFrame.frameCount, Screen2.halfWidth + offsetX, Screen2.halfHeight + offsetY, 0, 3, painter);
     }
    }
    return;
   }
  }
  else if (this.phase == 1 && this.wheelImage != null)
  {
   this.wheelImage.drawFrame(1, Screen2.halfWidth, Screen2.halfHeight, 0, 3, painter);
  }
 }

 /**
  * Draws the list heading and up to shownCount option rows, starting one row below lineY. Mode 3
  * draws only centred icons spaced 50 pixels, matching the 50 per option added to the height in
  * open, and has no framed box.
  */
 private void drawOptions(Painter2 painter, int lineY)
 {
  this.font.drawString(painter, this.listTitle, this.left + 15, lineY, 0);
  if (this.mode != 3)
  {
   HudRenderer.drawFramedBox(painter, this.left + 10, lineY + this.rowHeight / 2 + 5, this.width - 20, this.options.length * this.rowHeight, (byte)0, 4);
  }
  int rowY = lineY + this.rowHeight;
  // Saved for clearState, which places each reveal effect at listY + shownCount*rowHeight.
  this.listY = rowY;
  for (int slot = 0; slot < this.shownCount; ++slot)
  {
   if (slot < this.options.length)
   {
    MenuItem2 option = this.options[slot];
    if (this.mode == 3)
    {
     option.drawIcon(painter, this.left + this.width / 2, rowY + 16);
     rowY += 50;
    }
    else
    {
     if (option.type == 99)
     {
      painter.drawImage(HudRenderer.iconMail, this.left + 28, rowY + this.rowHeight / 4 + 1, 3);
      HudRenderer.fontForStyle(option.tier).drawString(painter, new StringBuffer(" ").append(option.count).append(option.label).toString(), this.left + 42, rowY, 0);
     }
     else
     {
      option.drawIcon(painter, this.left + 28, rowY + this.rowHeight / 4);
      String label = new StringBuffer(String.valueOf(option.count)).append(" ").append(option.label).toString();
      if (option.type == 3)
      {
       label = option.label;
      }
      HudRenderer.drawTintedText(painter, label, this.left + 43, rowY, 0, option.tier);
     }
     rowY += this.rowHeight;
    }
   }
  }
 }

 /**
  * Draws the mode 20 grid: one band per full row of three, with side decorations and a row marker,
  * then a cell background per option. With rowHeight 44, columns sit at the centre minus 44, the
  * centre and the centre plus 44; index 4 is column 1 and row 1, so cellY = lineY + 22 + 44 - 4 =
  * lineY + 62. Cell contents appear only for revealed options whose code is not negative.
  */
 private void drawGrid(Painter2 painter, int lineY)
 {
  if (HudRenderer.rewardWheelImages == null)
  {
   OptionDialog.loadImages();
  }
  // Integer division means a trailing partial row gets cells but no band; 7 options give two
  // bands.
  for (int row = 0; row < this.options.length / 3; ++row)
  {
   painter.setColor(OptionDialog.buttonColors[0 + row % 2]);
   painter.fillRect(this.left + this.width / 2 - 50, lineY + row * this.rowHeight, 100, 36);
   painter.setColor(OptionDialog.buttonColors[2 + row % 2]);
   painter.fillRect(this.left + this.width / 2 - 50 + 1, lineY + row * this.rowHeight + 1, 98, 34);
   painter.drawRegion(HudRenderer.rewardWheelImages[1 + row % 2], 0, 0, 36, 36, 0, this.left + this.width / 2 - 80, lineY + row * this.rowHeight, 0);
   painter.drawRegion(HudRenderer.rewardWheelImages[1 + row % 2], 0, 36, 36, 36, 0, this.left + this.width / 2 + 80 - 36, lineY + row * this.rowHeight, 0);
   // Picks the marker for this row from a strip of 17-pixel-high regions in image 4.
   painter.drawRegion(HudRenderer.rewardWheelImages[4], 0, row * 17, 13, 17, 0, this.left + this.width / 2 - 70, lineY + row * this.rowHeight + this.rowHeight / 2 - 5, 3);
  }
  for (int index = 0; index < this.options.length; ++index)
  {
   int cellX = this.left + this.width / 2 - this.rowHeight + this.rowHeight * (index % 3);
   int cellY = lineY + this.rowHeight / 2 + this.rowHeight * (index / 3) - 4;
   painter.drawRegion(HudRenderer.rewardWheelImages[3], 0, index / 3 % 2 * 30, 30, 30, 0, cellX, cellY, 3);
   MenuItem2 option;
   if (index < this.shownCount && (option = this.options[index]).code >= 0)
   {
    if (option.type == 99)
    {
     painter.drawImage(HudRenderer.iconMail, cellX, cellY - 3, 3);
    }
    else
    {
     option.drawIcon(painter, cellX, cellY - 3);
    }
    HudRenderer.fontForStyle(option.tier).drawString(painter, new StringBuffer(String.valueOf(option.count)).toString(), cellX - 1, cellY + 3, 0);
   }
  }
 }

 /**
  * Loads the five images used by modes 20 and 21 once into a shared HudRenderer array: 0 for the
  * title bar ends, 1 and 2 for alternating row sides, 3 for cell backgrounds and 4 for row
  * markers.
  */
 private static void loadImages()
 {
  HudRenderer.rewardWheelImages = new ResourceLoader[5];
  for (int index = 0; index < HudRenderer.rewardWheelImages.length; ++index)
  {
   HudRenderer.rewardWheelImages[index] = ResourceLoader.load(new StringBuffer("/interface/diavongquay").append(index).append(".png").toString());
  }
 }

 /**
  * Per-tick update. It advances and prunes effects, then runs the mode's logic: mode 22 scrolls
  * labels and closes on timeout, a closing dialog narrows, and otherwise the box widens, input is
  * read and the mode 21 sequence or row reveal advances.
  */
 public final void clearState()
 {
  int index;
  Effect effect;
  for (index = 0; index < this.giftEffects.size(); ++index)
  {
   (effect = (Effect)this.giftEffects.get(index)).update();
   if (effect.finished)
   {
    this.giftEffects.remove(effect);
    // Steps back after a removal so the effect shifted into this slot is not skipped.
    index--;
   }
  }
  if (this.mode == 22)
  {
   ++this.openTicks;
   if (this.options != null)
   {
    boolean settled = true;
    for (index = 0; index < this.options.length; ++index)
    {
     MenuItem2 option = this.options[index];
     option.y += this.rowStep;
     // A label still below its start line means the scroll has not settled, so idleTicks does not
     // count yet.
     if (option.y < 0)
     {
      settled = false;
     }
    }
    if (settled)
    {
     ++this.idleTicks;
     if (this.idleTicks >= 40)
     {
      Game.activeDialog = null;
     }
    }
   }
   else
   {
    Game.activeDialog = null;
   }
   if (this.openTicks >= 200)
   {
    Game.activeDialog = null;
   }
  }
  else if (this.closing)
  {
   this.shrinkWidth();
  }
  else
  {
   this.growWidth();
   if (Game.isKeyNavigation())
   {
    this.activateSideButton();
   }
   this.updateControls();
   if (this.mode == 21)
   {
    ++this.frame;
    if (this.phase == 0)
    {
     // After 38 frames the shaking ends; frame restarts at 0 for phase 1's three-tick hold.
     if (this.frame >= this.wheelOffsets.length)
     {
      this.phase = 1;
      this.frame = 0;
     }
     if (this.frame % 5 == 0 && this.wheelImage == null)
     {
      SpanInfo span;
      if ((span = ItemLookup.find(this.iconId, ItemLookup.fallbackSprites, (short)23000)) != null && span.source != null)
      {
       this.wheelImage = new SpriteSheet(span.source, 2);
       return;
      }
     }
    }
    else if (this.phase == 1 && this.frame >= 3)
    {
     this.phase = 2;
     return;
    }
   }
   else if (this.mode != 1 && this.mode != 2 && (this.mode < 10 || this.mode > 19))
   {
    if (this.mode == 20 && this.shownCount < this.options.length)
    {
     ++this.frame;
     // Reveal cycle: the effect is spawned on tick 2 of each 10-tick cycle and the row appears on
     // tick 10, so each item gets 8 ticks of effect before it shows.
     if (this.frame % 10 == 2)
     {
      int cellX = this.left + this.width / 2 - this.rowHeight + this.rowHeight * (this.shownCount % 3);
      // Uses the grid's cell formula with the top of the text area as lineY, which matches
      // drawGrid when the dialog has no text lines.
      int cellY = this.top + Game.borderWidth + 10 + this.rowHeight / 2 + this.rowHeight * (this.shownCount / 3) - 4;
      this.giftEffects.add(GameScreen.createEffect((short)53, 0, cellX, cellY, (byte)0, null));
     }
     if (this.frame % 10 == 0)
     {
      ++this.shownCount;
     }
    }
   }
   else if (this.shownCount < this.options.length)
   {
    ++this.frame;
    if (this.frame % 10 == 2)
    {
     // Places the reveal effect on the row about to appear, for example listY + 2*rowHeight when
     // two rows are shown.
     this.giftEffects.add(GameScreen.createEffect((short)53, 0, this.left + 30, this.listY + this.shownCount * this.rowHeight, (byte)0, null));
    }
    if (this.frame % 10 == 0)
    {
     ++this.shownCount;
    }
   }
  }
 }

 /**
  * Moves button focus with keys 0 and 2 and activates the focused button with key 5. It is ignored
  * in mode 22 and in mode 21 before phase 2.
  */
 public final void activateSideButton()
 {
  if (this.mode == 22)
  {
   return;
  }
  if (this.mode == 21 && this.phase != 2)
  {
   return;
  }
  int previous = this.selectedIndex;
  int count = this.items.size();
  if (Game.isKeyDown(0))
  {
   this.selectedIndex--;
   Game.consumeKey(0);
  }
  else if (Game.isKeyDown(2))
  {
   this.selectedIndex++;
   Game.consumeKey(2);
  }
  // HudRenderer.clamp bounds the moved index against the last button, count minus 1.
  this.selectedIndex = HudRenderer.clamp(this.selectedIndex, count - 1, false);
  if (previous != this.selectedIndex && Game.isKeyNavigation())
  {
   Button button;
   // A focused button with an empty label sends focus back to the first button.
   if ((button = (Button)this.items.get(this.selectedIndex)).label.length() <= 0)
   {
    this.selectedIndex = 0;
   }
   for (int index = 0; index < count; ++index)
   {
    Button other = (Button)this.items.get(index);
    if (index == this.selectedIndex)
    {
     other.hovered = true;
    }
    else
    {
     other.hovered = false;
    }
   }
  }
  // Key 5 is cleared before activation so one press triggers at most one button.
  if (Game.keys[5])
  {
   Game.clearKey(5);
   if (this.items != null && this.selectedIndex < this.items.size())
   {
    ((Button)this.items.get(this.selectedIndex)).activate();
   }
  }
 }

 /**
  * Blocks the parent's control handling in mode 22 and while the mode 21 sequence is still
  * playing.
  */
 public final void updateControls()
 {
  if (this.mode == 22)
  {
   return;
  }
  if (this.mode == 21 && this.phase != 2)
  {
   return;
  }
  super.updateControls();
 }

}
