/*
 * A scrollable grid of shop items, `columns` cells wide, where each cell is a square of side
 * lineHeight. Item i sits at column i % columns and row i / columns. Keys, pointer clicks and
 * pending selections all change the inherited index, then rebuild the action controls through
 * createItemButtons and setItemButtons. clearState does the per-update work: it applies scroll
 * momentum, runs the selection cooldown, applies a pending selection and counts down cooldown,
 * then calls the onUpdate hook. The static fields pendingItem, pendingSelect and needsRefresh let
 * other code request a selection or a re-sort that the panel applies on its next pass.
 * drawItemOverlay, drawExtras, onUpdate and onInfoShown do nothing here, and createItemButtons and
 * createExtraButton return null, so subclasses supply that behaviour.
 */
package unnamed;

public class ShopGridPanel extends PartyPanel {
   
    public ObjectList shopItems; //--list of GameItem entries
    public ObjectList infoItems; 
    private ObjectList subButtons;
    public GameItem selectedItem;
    public static GameItem pendingItem;
    public static boolean pendingSelect;
    public byte lastKey;
    public Button activeButton;
    public Button infoButton;
    public Dialog infoPopup;
    /**
     * Static, so every panel shares it. Changing it changes the layout and the index arithmetic of
     * all instances.
     */
    public static int columns = 5;
    public static int maxRows; 
    public DragScroller scrollBar;
    public ScrollBar scrollHint;
    public static boolean needsRefresh; 
    public int cooldown;
    
    public ShopGridPanel(String title, ObjectList items, int requestedRows, int menuX) {
        shopItems = new ObjectList("MainTabShop.vecShop");
        infoItems = new ObjectList("MainTabShop.vecInfoSS");
        subButtons = new ObjectList();
        lastKey = 0;
        scrollHint = new ScrollBar();
        cooldown = 0;
        this.memberName = title;
        shopItems = items;
        // The grid is centred on the menu panel and then shifted right by 10 pixels.
        listWidth = columns * PartyPanel.lineHeight;
        listX = menuX + PartyPanel.panelWidth / 2 - listWidth / 2 + 10;
        listY = PartyPanel.panelY + 32;
        itemCount = requestedRows;
        // The row count is rounded up. For example, 12 items in 5 columns give (11 / 5) + 1 = 3
        // rows. With lineHeight 40, listHeight 100 and margin 8, scrollMax is 120 - 100 + 8 = 28.
        // A grid shorter than the view gives a negative maximum.
        int scrollMax = ((requestedRows - 1) / columns + 1) * PartyPanel.lineHeight - listHeight + margin;
        scrollBar = new DragScroller(listX, listY, listWidth, listHeight, 0, 0, scrollMax, true);
        // The scroll hint sits to the right of the grid, one margin away, and is shortened by one
        // margin at each end.
        scrollHint.setBounds(listX + listWidth + margin, listY + margin / 2, listHeight - (margin << 1), -7967666);
    }
    
    /**
     * In key navigation, the first cell is selected and its buttons are built, but only when there
     * are items. In pointer mode the selection is cleared, unless lastKey is 101, which selects
     * the first cell as key navigation does. A pending re-sort is applied once and its flag is
     * then cleared.
     */
    public final void resetSelection() {
        active = false;
        cooldownTimer = 0;
        
        if (Game.isKeyNavigation()) {
            index = 0;
            if(shopItems.size()>0) {
                setItemButtons(createItemButtons());
            }
        } else {
            index = -1;
            setItemButtons(null);
            selectedItem = null;
            
            if (lastKey == 101) {
                index = 0;
                if(shopItems.size()>0) {
                   setItemButtons(createItemButtons());
                }
            }
        }
        
        if(needsRefresh) {
            shopItems = GameItem.sortItems(shopItems);
            needsRefresh = false;
        }
    }
    
    public final void renderOverlay(Painter2 graphics) {
        Game.resetClip(graphics);
       
       HudRenderer.drawFramedBox(graphics, listX, listY, listWidth, listHeight - margin, (byte)0, 3);
       
       
       // The clip keeps cells inside the framed box. After the two translations, cell (row r,
       // column c) is drawn at local (c * lineHeight, r * lineHeight) shifted up by the scroll
       // offset.
       graphics.setClip(listX - 1, listY + 1, listWidth + 2, listHeight - 1 - margin);
       graphics.translate(listX, listY);
       graphics.translate(0, -scrollBar.targetPosition);
       
       for (int i = 0; i < shopItems.size(); i++) {
           // Only rows that overlap the visible band are drawn. For example, with lineHeight 40,
           // scroll 100 and a visible height of 92: row 2 (top 80) passes because 80 + 38 ≥ 100
           // and 82 ≤ 192. Row 5 (top 200) is skipped because 202 > 192.
           if( (i / columns)*PartyPanel.lineHeight + (PartyPanel.lineHeight / 2) + PartyPanel.lineHeight / 2 - 2 >= scrollBar.targetPosition  &&  (i / columns)*PartyPanel.lineHeight + (PartyPanel.lineHeight / 2) - PartyPanel.lineHeight / 2 + 2 <= scrollBar.targetPosition + (listHeight - 1 - margin) ) {
              GameItem item = null;
              item = (GameItem)shopItems.get(i);
              
              // Categories 3, 102 and 103 get a sprite drawn under the item. Category 4 in view
              // mode 0 also draws the template for its itemId on top, one pixel smaller, when that
              // template exists.
              if(item.category == 3 || item.category == 102 || item.category == 103) {
                  item.drawSprite(graphics, i % columns * PartyPanel.lineHeight + PartyPanel.lineHeight / 2, i / columns * PartyPanel.lineHeight + PartyPanel.lineHeight / 2, PartyPanel.lineHeight);
              }
              item.drawItem(graphics, i % columns * PartyPanel.lineHeight + PartyPanel.lineHeight / 2, i / columns * PartyPanel.lineHeight + PartyPanel.lineHeight / 2, PartyPanel.lineHeight); 
              
            if (item.category == 4 && viewMode == 0) { 
                GameItem template = GameItem.getItem(item.itemId);
                if (template != null) {
                    template.drawItem(graphics, i % columns * PartyPanel.lineHeight + PartyPanel.lineHeight / 2, i / columns * PartyPanel.lineHeight + PartyPanel.lineHeight / 2, PartyPanel.lineHeight - 1);
                }
            }  
            
            // The overlay hook is anchored at the cell's bottom-right corner.
            drawItemOverlay(graphics, item, i % columns * PartyPanel.lineHeight + PartyPanel.lineHeight - 1, i / columns * PartyPanel.lineHeight + PartyPanel.lineHeight - 1); 
               
              // The selected cell gets a white rectangle, plus a second inner one unless the
              // screen is small.
              if ((index == i) && BaseScreen.isMode((byte) 1)) {
                  graphics.setColor(-1);
                  graphics.drawRect(i % columns * PartyPanel.lineHeight + 1, i / columns * PartyPanel.lineHeight + 1, PartyPanel.lineHeight - 2, PartyPanel.lineHeight - 2);
                  if (!Game.smallScreen) {
                      graphics.drawRect(i % columns * PartyPanel.lineHeight + 2, i / columns * PartyPanel.lineHeight + 2, PartyPanel.lineHeight - 4, PartyPanel.lineHeight - 4);
                  }
              }
              
           }
       }
       
       // The last row is padded with filler cells. For 12 items and 5 columns, 12 % 5 = 2, so
       // cells 12, 13 and 14 are drawn with the settings icon region.
       if (itemCount % columns != 0) {
           for (int i = itemCount; i < itemCount + (columns - itemCount % columns); i++) {
               graphics.drawRegion(HudRenderer.iconSettings, 0, 0, PartyPanel.lineHeight - 1, PartyPanel.lineHeight - 1, 0, i % columns * PartyPanel.lineHeight + 1, i / columns * PartyPanel.lineHeight + 1, 0);
           }
       }
       
       graphics.setColor(-2701384);
       
       int i = 0;
       // columns - 1 vertical dividers, one at each inner cell boundary, as tall as all the item
       // rows.
       for(int k=0; k<columns-1; k++) {
           int x = PartyPanel.lineHeight + (k * PartyPanel.lineHeight);
           graphics.fillRect(x, 1, 1,  PartyPanel.lineHeight * ( (itemCount-1) / columns + 1) );
       }

       for(i=0; i<=(itemCount-1)/columns+1; i++) {
           graphics.fillRect(1, i * PartyPanel.lineHeight, listWidth - 1, 1);
       }
       
       // With the clip reset, drawing returns to screen coordinates.
       Game.resetClip(graphics);
       graphics.setColor(-9811158);
       graphics.drawRect(listX, listY + 2, 0, listHeight - margin - 4);
       drawExtras(graphics, panelX+22, panelY+panelHeight-22);
        
       // The scroll hint, info entry, buttons and the superclass overlay are drawn only in mode 1.
       // The hint appears only when the grid can scroll, and the sub buttons only when the pointer
       // is enabled.
       if(BaseScreen.isMode((byte) 1)) {
           if (scrollBar.maxPosition > 0) {
               scrollHint.paint(graphics);
           }
           if (active && selectedItem!=null) {
               drawEntry(graphics, selectedItem, infoItems, (byte)0, posX, posY, false, null, ShopButton.level);
               if (infoButton != null) {
                   infoButton.drawAt(graphics, infoButton.posX, infoButton.posY);
               }
           }
           
           if ((subButtons != null) && (Game.pointerEnabled)) {
               for (i = 0; i < subButtons.size(); i++) {
                   Button button = (Button)subButtons.get(i);
                   button.render(graphics, button.posX, button.posY);
               }
           }
           super.renderOverlay(graphics);
       }
    }
    
    public void drawItemOverlay(Painter2 graphics, GameItem item, int x, int y) {
    }
    
    public void drawExtras(Painter2 graphics,int x,int y) {
    }
    
    /**
     * The position is saved before momentum so that any scroll movement or drag can be detected.
     * Movement cancels the info popup. A still grid with a selection advances the cooldown
     * instead.
     */
    public final void clearState() {
        int previousPosition = scrollBar.targetPosition;
        scrollBar.applyMomentum();
        
        scrollHint.scrollTo(scrollBar.targetPosition, scrollBar.maxPosition);
        if (scrollBar.targetPosition == previousPosition && scrollBar.dragging == false) {
            if(selectedItem!=null) {
                updateCooldown();
            }
        } else {
            active = false;
        }

        // A selected item whose hovered flag is set is dropped, and the index is re-clamped and
        // its buttons rebuilt.
        if(selectedItem != null && selectedItem.hovered == true) {
            selectedItem = null;
            refreshSelection();
        }
        
        // A pending selection is consumed even when it cannot be applied. It takes effect only if
        // an item is already selected, and then picks the first item with the same category and
        // itemId.
        if(pendingSelect) {
            pendingSelect=false;
            if(selectedItem != null && pendingItem!=null) {
                for (int i = 0; i < shopItems.size(); i++) {
                    GameItem item = null;
                    item = (GameItem)shopItems.get(i);
                    
                    if (item.category == pendingItem.category && item.itemId == pendingItem.itemId) { //----then finally select this item
                        index = i;
                        onLoad();
                        break;
                    } 
                }
            }
        }
        
        onUpdate();
        
        if(cooldown>0) {
            cooldown--;
        }
    }
    
    //---------called at the end of every update-----------
    public void onUpdate() {
    }
    
    /**
     * Left at column 0 leaves the grid by switching to mode 0. Right has no bound here because
     * refreshSelection clamps the index to the last item. Up moves only from the second row on.
     * Down moves only when a full row remains: with 12 items, index 6 goes to 11, but index 7
     * stays, since 7 < 7 fails. Each handled key is cleared after use.
     */
    public final void activateSideButton() {
        boolean redraw = false;
        if (Game.isKeyDown(0)) {//LEFT 
            if (index % columns == 0) {
                BaseScreen.setMode((byte) 0);
            } else {
                index--;
            }
            Game.clearKey(0);
            redraw = true;
        } else if (Game.isKeyDown(2)) {//RIGHT 
            index++;
            Game.clearKey(2);
            redraw = true;
        } else if (Game.isKeyDown(1)) {//UP
            if (index >= columns) {
                index -= columns;
            }
            Game.clearKey(1);
            redraw = true;
        } else if (Game.isKeyDown(3)) {//DOWN  
            if (index < shopItems.size() - columns) {
                index += columns;
            }
            Game.clearKey(3);
            redraw = true;
        }

        if (redraw) {
            refreshSelection();
        }
        
        super.activateSideButton();
        handleSideInput();
    }
    
    
    public final void updateControls() {
        scrollBar.updateDragX();
        
        // The click maps to column + row * columns. For example, with lineHeight 40, 5 columns and
        // scroll 28, a click at (listX + 90, listY + 50) gives column 2 and row 78 / 40 = 1, so
        // index 7.
        if(Game.clicked && Game.isPointerIn(listX, listY, listWidth, listHeight)) {
            int clicked = (Game.pointerX - listX) / PartyPanel.lineHeight + ((Game.pointerY - listY + this.scrollBar.targetPosition) / PartyPanel.lineHeight) * columns;
            int count = shopItems.size();
            if (clicked >= 0 && clicked < count) {
                Game.clicked = false;
                
                // Clicking the selected cell again fires the active button. The click is consumed
                // only when it lands on an item.
                if(clicked==index) {
                    activeButton.activate();
                } else {
                    active = false;
                    index = clicked;
                    setItemButtons(createItemButtons());
                }
                
                if(!BaseScreen.isMode((byte) 1)) {
                    BaseScreen.setMode((byte) 1);
                }
            } else {
                // Clicks on filler cells or empty space clear the selection and its controls.
                selectedItem = null;
                active = false;
                index = -1;
                setItemButtons(null);
            }
        }
        
        if(subButtons!=null) {
            for (int i = 0; i < subButtons.size(); i++) {
                Button button = (Button)subButtons.get(i);
                button.updateInput();
            }
        }
        
        if(active && infoButton != null) {
            infoButton.updateInput();
        }
        super.updateControls();
    }
    
    /**
     * A hook that returns null here. setItemButtons treats null as "no controls".
     */
    public ObjectList createItemButtons() {
        return null;
    }
    
    //---when createItemButtons() is used, pass in to this the buttons to construct the additonal popup
    public final void setItemButtons(ObjectList buttons) {
        // The old soft controls and sub buttons are always cleared first, so passing null just
        // removes them.
        centerControl = null;
        leftControl = null;
        subButtons.clear();
        
        if(buttons==null) {
            return;
        }
        
        // Any extra button is appended to the caller's list and counts toward the size check
        // below.
        Button extra = createExtraButton();
        if(extra != null) {
            buttons.add(extra);
        }
        
        // With more than two buttons, only the already existing activeButton is exposed. In touch
        // mode it is placed in slot 0 as the top control. Otherwise it becomes the left soft
        // control.
        if(buttons.size() > 2) {
            if(Game.touchMode) {
                this.activeButton = HudRenderer.placeControl(activeButton, 0);
                subButtons.add(activeButton);
                topControl = activeButton;
            } else {
                leftControl = activeButton;
            }
            return;
        } else {
            // With two or fewer in touch mode, the list becomes the sub buttons. Button 0 becomes
            // the top control and button 1 the secondary left. Without touch, button 0 becomes the
            // left control and button 1 the center control.
            if(Game.touchMode) {
                subButtons = buttons;
                
                for (int i=0; i<subButtons.size(); i++) {
                   Button button = (Button) subButtons.get(i);
                   button = HudRenderer.placeControl(button, i);
                   
                   if (i == 0) {
                     topControl = button;
                   }
                   if (i == 1) {
                     secondaryLeftControl = button;
                   }
               }   
            } else {  //--if in non-touch mode
                 for (int i=0; i<buttons.size(); i++) {
                   Button button = (Button) buttons.get(i);
                   
                   if (i == 0){
                      leftControl = button;
                   }
                   if (i == 1) {
                      centerControl = button;
                   }
               }
            }
            
            
        }
    }
    
    /**
     * A hook that returns null here, so no extra button is added.
     */
    public Button createExtraButton() {
        return null;
    }
    
    public final void onCooldownEnd() {
        // The popup appears right of the grid, below the selected row in screen coordinates. For
        // example, index 7 with 5 columns is row 1, so y = listY + 2 * lineHeight - scroll + 4.
        placeAt(selectedItem, listX + PartyPanel.panelWidth, listY + (index / columns + 1) * PartyPanel.lineHeight - scrollBar.targetPosition + 4);
        
        if(Game.touchMode) {
            onInfoShown();
        }
    }
    
    public void onInfoShown() {
    }
    
    /**
     * index must be a valid position. The selection switches only when one already exists and
     * differs, and the popup is reset.
     */
    public final void onLoad() {
        GameItem item = (GameItem) shopItems.get(index);
        if(item!=null && selectedItem!=null && item!=selectedItem) {
            selectedItem = item;
            active = false;
        }
    }

    public final void refreshSelection() {
        active = false;
        // Scrolling aims to put the bottom of the selected row at mid-view. With lineHeight 40,
        // index 11 (row 2) and listHeight 100, the position is 120 - 50 = 70. Buttons are rebuilt
        // only when the clamped index is not negative.
        index = HudRenderer.clamp(index, shopItems.size() - 1, false);
        scrollBar.setPosition((index / columns + 1) * PartyPanel.lineHeight - listHeight / 2);
        if (index >= 0) {
            setItemButtons(createItemButtons());
        }
    }
}
