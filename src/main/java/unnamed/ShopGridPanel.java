package unnamed;

public class ShopGridPanel extends TabPanel {
   
    public ObjectVector shopItems; //--list of ShopItem entries
    public ObjectVector infoItems; 
    private ObjectVector subButtons;
    public ShopItem selectedItem;
    public static ShopItem pendingItem;
    public static boolean pendingSelect;
    public byte lastKey;
    public MenuButton activeButton;
    public MenuButton infoButton;
    public InputDialog infoPopup;
    public static int columns = 5;
    public static int maxRows; 
    public ScrollView scrollBar;
    public ScrollIndicator scrollHint;
    public static boolean needsRefresh; 
    public int cooldown;
    
    public ShopGridPanel(String title, ObjectVector items, int requestedRows, int anchorY) {
        shopItems = new ObjectVector("MainTabShop.vecShop");
        infoItems = new ObjectVector("MainTabShop.vecInfoSS");
        subButtons = new ObjectVector();
        lastKey = 0;
        scrollHint = new ScrollIndicator();
        cooldown = 0;
        this.title = title;
        shopItems = items;
        gridWidth = columns * TabPanel.cellSize;
        gridX = anchorY + TabPanel.contentWidth / 2 - gridWidth / 2 + 10;
        gridY = TabPanel.contentTop + 32;
        itemCount = requestedRows;
        int rowCount = ((requestedRows - 1) / columns + 1) * TabPanel.cellSize - gridHeight + padding;
        scrollBar = new ScrollView(gridX, gridY, gridWidth, gridHeight, 0, 0, rowCount, true);
        scrollHint.setBounds(gridX + gridWidth + padding, gridY + padding / 2, gridHeight - (padding << 1), -7967666);
    }
    
    public final void onShow() {
        infoVisible = false;
        infoOffset = 0;
        
        if (GameCanvas.isKeyNavigation()) {
            selectedIndex = 0;
            if(shopItems.size()>0) {
                setItemButtons(createItemButtons());
            }
        } else {
            selectedIndex = -1;
            setItemButtons((ObjectVector)null);
            selectedItem = null;
            
            if (lastKey == 101) {
                selectedIndex = 0;
                if(shopItems.size()>0) {
                   setItemButtons(createItemButtons());
                }
            }
        }
        
        if(needsRefresh) {
            shopItems = ShopItem.sort(shopItems);
            needsRefresh = false;
        }
    }
    
    public final void paint(GameGraphics graphics) {
        GameCanvas.resetClip(graphics);
       
       UiKit.drawBox(graphics, gridX, gridY, gridWidth, gridHeight - padding, (byte)0, 3);
       
       
       graphics.setClip(gridX - 1, gridY + 1, gridWidth + 2, gridHeight - 1 - padding);
       graphics.translate(gridX, gridY);
       graphics.translate(0, -scrollBar.offset);
       
       for (int i = 0; i < shopItems.size(); i++) {
           if( (i / columns)*TabPanel.cellSize + (TabPanel.cellSize / 2) + TabPanel.cellSize / 2 - 2 >= scrollBar.offset  &&  (i / columns)*TabPanel.cellSize + (TabPanel.cellSize / 2) - TabPanel.cellSize / 2 + 2 <= scrollBar.offset + (gridHeight - 1 - padding) ) {
              ShopItem item = null;
              item = (ShopItem)shopItems.elementAt(i);
              
              if(item.type == 3 || item.type == 102 || item.type == 103) {
                  item.paintBackground(graphics, i % columns * TabPanel.cellSize + TabPanel.cellSize / 2, i / columns * TabPanel.cellSize + TabPanel.cellSize / 2, TabPanel.cellSize);
              }
              item.paint(graphics, i % columns * TabPanel.cellSize + TabPanel.cellSize / 2, i / columns * TabPanel.cellSize + TabPanel.cellSize / 2, TabPanel.cellSize); 
              
            if (item.type == 4 && viewMode == 0) { 
                ItemIcons.get(item.templateId).paint(graphics, i % columns * TabPanel.cellSize + 1, i / columns * TabPanel.cellSize + 1, TabPanel.cellSize - 1); 
            }  
            
            drawItemOverlay(graphics, item, i % columns * TabPanel.cellSize + TabPanel.cellSize - 1, i / columns * TabPanel.cellSize + TabPanel.cellSize - 1); 
               
              if ((selectedIndex == i) && FocusControl.hasFocus((byte) 1)) {
                  graphics.setColor(-1);
                  graphics.drawRect(i % columns * TabPanel.cellSize + 1, i / columns * TabPanel.cellSize + 1, TabPanel.cellSize - 2, TabPanel.cellSize - 2);
                  if (!GameCanvas.thinHighlight) {
                      graphics.drawRect(i % columns * TabPanel.cellSize + 2, i / columns * TabPanel.cellSize + 2, TabPanel.cellSize - 4, TabPanel.cellSize - 4);
                  }
              }
              
           }
       }
       
       if (itemCount % columns != 0) {
           for (int i = itemCount; i < itemCount + (columns - itemCount % columns); i++) {
               graphics.drawRegion(UiKit.iconSettings, 0, 0, TabPanel.cellSize - 1, TabPanel.cellSize - 1, 0, i % columns * TabPanel.cellSize + 1, i / columns * TabPanel.cellSize + 1, 0);
           }
       }
       
       graphics.setColor(-2701384);
       
       int i = 0;
       for(int k=0; k<columns-1; k++) {
           int x = TabPanel.cellSize + (k * TabPanel.cellSize);
           graphics.fillRect(x, 1, 1,  TabPanel.cellSize * ( (itemCount-1) / columns + 1) );
       }

       for(i=0; i<=(itemCount-1)/columns+1; i++) {
           graphics.fillRect(1, i * TabPanel.cellSize, gridWidth - 1, 1);
       }
       
       GameCanvas.resetClip(graphics);
       graphics.setColor(-9811158);
       graphics.drawRect(gridX, gridY + 2, 0, gridHeight - padding - 4);
       drawExtras(graphics, contentLeft+22, contentTop+contentHeight-22);
        
       if(FocusControl.hasFocus((byte) 1)) {
           if (scrollBar.maxOffset > 0) {
               scrollHint.paint(graphics);
           }
           if (infoVisible && selectedItem!=null) {
               drawItemInfo(graphics, selectedItem, infoItems, (byte)0, infoX, infoY, false, null, TabPage.defaultStyle);
               if (infoButton != null) {
                   infoButton.paintIcon(graphics, infoButton.x, infoButton.y);
               }
           }
           
           if ((subButtons != null) && (GameCanvas.showsButtonBar())) {
               for (i = 0; i < subButtons.size(); i++) {
                   MenuButton button = (MenuButton)subButtons.elementAt(i);
                   button.paint(graphics, button.x, button.y);
               }
           }
           super.paint(graphics);
       }
    }
    
    public void drawItemOverlay(GameGraphics graphics, ShopItem item, int x, int y) {
    }
    
    public void drawExtras(GameGraphics graphics,int s,int remY) {
    }
    
    public final void update() {
        int storedY = scrollBar.offset;
        scrollBar.update();
        
        scrollHint.setScroll(scrollBar.offset, scrollBar.maxOffset);
        if (scrollBar.offset == storedY && scrollBar.dragging == false) {
            if(selectedItem!=null) {
                updateInfo();
            }
        } else {
            infoVisible = false;
        }

        if(selectedItem != null && selectedItem.removed == true) {
            selectedItem = null;
            refreshSelection();
        }
        
        if(pendingSelect) {
            pendingSelect=false;
            if(selectedItem != null && pendingItem!=null) {
                for (int i = 0; i < shopItems.size(); i++) {
                    ShopItem item = null;
                    item = (ShopItem)shopItems.elementAt(i);
                    
                    if (item.type == pendingItem.type && item.id == pendingItem.id) { //----then finally select this item
                        selectedIndex = i;
                        syncSelectedItem();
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
    
    public final void handleKeys() {
        boolean redraw = false;
        if (GameCanvas.isKeyPressed(0)) {//LEFT 
            if (selectedIndex % columns == 0) {
                FocusControl.setFocus((byte) 0);
            } else {
                selectedIndex--;
            }
            GameCanvas.clearKey(0);
            redraw = true;
        } else if (GameCanvas.isKeyPressed(2)) {//RIGHT 
            selectedIndex++;
            GameCanvas.clearKey(2);
            redraw = true;
        } else if (GameCanvas.isKeyPressed(1)) {//UP
            if (selectedIndex >= columns) {
                selectedIndex -= columns;
            }
            GameCanvas.clearKey(1);
            redraw = true;
        } else if (GameCanvas.isKeyPressed(3)) {//DOWN  
            if (selectedIndex < shopItems.size() - columns) {
                selectedIndex += columns;
            }
            GameCanvas.clearKey(3);
            redraw = true;
        }

        if (redraw) {
            refreshSelection();
        }
        
        super.handleKeys();
        updateSoftKeys();
    }
    
    
    public final void handlePointer() {
        scrollBar.handlePointer();
        
        if(GameCanvas.isPointerIn(gridX, gridY, gridWidth, gridHeight)) {
            int clicked = (GameCanvas.pointerX - gridX) / TabPanel.cellSize + ((GameCanvas.pointerY - gridY + this.scrollBar.offset) / TabPanel.cellSize) * columns;
            int count = shopItems.size();
            if (clicked >= 0 && clicked < count) {
                GameCanvas.pointerUnhandled = false;
                
                if(clicked==selectedIndex) {
                    activeButton.press();
                } else {
                    infoVisible = false;
                    selectedIndex = clicked;
                    setItemButtons(createItemButtons());
                }
                
                if(!FocusControl.hasFocus((byte) 1)) {
                    FocusControl.setFocus((byte) 1);
                }
            } else {
                selectedItem = null;
                infoVisible = false;
                selectedIndex = -1;
                setItemButtons((ObjectVector)null);
            }
        }
        
        if(subButtons!=null) {
            for (int i = 0; i < subButtons.size(); i++) {
                MenuButton button = (MenuButton)subButtons.elementAt(i);
                button.updatePointer();
            }
        }
        
        if(infoVisible && infoButton != null) {
            infoButton.updatePointer();
        }
        super.handlePointer();
    }
    
    public ObjectVector createItemButtons() {
        return null;
    }
    
    //---when createItemButtons() is used, pass in to this the buttons to construct the additonal popup
    public final void setItemButtons(ObjectVector buttons) {
        middleCommand = null;
        leftCommand = null;
        subButtons.removeAllElements();
        
        if(buttons==null) {
            return;
        }
        
        MenuButton liadbutton = createExtraButton();
        if(liadbutton != null) {
            buttons.addElement(liadbutton);
        }
        
        if(buttons.size() > 2) {
            if(GameCanvas.touchMode) {
                this.activeButton = UiKit.placeButton(activeButton, 0);
                subButtons.addElement(activeButton);
                touchPrimary = activeButton;
            } else {
                leftCommand = activeButton;
            }
            return;
        } else {
            if(GameCanvas.touchMode) {
                subButtons = buttons;
                
                for (int i=0; i<subButtons.size(); i++) {
                   MenuButton button = (MenuButton) subButtons.elementAt(i);
                   button = UiKit.placeButton(button, i);
                   
                   if (i == 0) {
                     touchPrimary = button;
                   }
                   if (i == 1) {
                     touchSecondary = button;
                   }
               }   
            } else {  //--if in non-touch mode
                 for (int i=0; i<buttons.size(); i++) {
                   MenuButton button = (MenuButton) buttons.elementAt(i);
                   
                   if (i == 0){
                      leftCommand = button;
                   }
                   if (i == 1) {
                      middleCommand = button;
                   }
               }
            }
            
            
        }
    }
    
    public MenuButton createExtraButton() {
        return null;
    }
    
    public final void showItemInfo() {
        openItemInfo(selectedItem, gridX + TabPanel.contentWidth, gridY + (selectedIndex / columns + 1) * TabPanel.cellSize - scrollBar.offset + 4);
        
        if(GameCanvas.touchMode) {
            onInfoShown();
        }
    }
    
    public void onInfoShown() {
    }
    
    public final void syncSelectedItem() {
        ShopItem temp = (ShopItem) shopItems.elementAt(selectedIndex);
        if(temp!=null && selectedItem!=null && temp!=selectedItem) {
            selectedItem = temp;
            infoVisible = false;
        }
    }

    public final void refreshSelection() {
        infoVisible = false;
        selectedIndex = UiKit.clamp(selectedIndex, shopItems.size() - 1, false);
        scrollBar.scrollTo((selectedIndex / columns + 1) * TabPanel.cellSize - gridHeight / 2);
        if (selectedIndex >= 0) {
            setItemButtons(createItemButtons());
        }
    }
}
