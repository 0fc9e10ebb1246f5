/*
 * Lists GameState.items one per row, with a title row on top and a "ready/max" header row inserted
 * after the items counted as special (types 1, 4 and 2). resetSelection rebuilds the scroll
 * viewport and the counts, and must run before the list is drawn or clicked. Rows are selected
 * with keys in activateSideButton or by pointer in updateControls. Both paths go through
 * selectCurrent, which builds the item's button menu. Those buttons call back into onPointer with
 * command codes that confirm a quantity, send it, or assign the item to a numbered slot.
 */
package unnamed;

public final class UnitListScreen extends PartyPanel {
	private GameItem selected;
	private ObjectList menuButtons = new ObjectList();
	public static Button cancelButton;
	private Dialog confirmDialog;
	private DragScroller viewport;
	private TextScroller nameScroller = new TextScroller(0);
	private ScrollBar listBar = new ScrollBar();
	private static int specialCount = 0;
	public static int readyCount;
	
	public UnitListScreen(String title) {
		this.memberName = title;
		new Button(Strings.okText, 0, this);
		cancelButton = new Button(Strings.cancelText, 3, this);
		viewport = new DragScroller();
		columns = 3;
		rowHeight = 32;
		if (largeMode) {
			rowHeight = 36;
		}
		// The name scroller's width is the list width minus the icon column, two header margins
		// and 3 pixels.
		nameScroller = new TextScroller(listWidth - (rowHeight + (headerHeight << 1) + 3));
	}
	
	public final void resetSelection() {
		selected = null;
		// The height reserves extra room for the title, the count header and bottom padding. For
		// example, 10 items with rowHeight 32, listHeight 200 and headerHeight 8 give
		// 320-200+24+64 = 208.
		int scrollMax = unnamed.GameState.items.size() * rowHeight - listHeight + headerHeight * 3 + (rowHeight << 1);
		viewport = new DragScroller(listX, listY, listWidth, listHeight, 0, 0, scrollMax, true);
		listBar.setBounds(listX + listWidth + headerHeight, listY + headerHeight / 2, listHeight - (headerHeight << 1), -7967666);
		specialCount = 0;
		readyCount = 0;
		for (int i = 0; i < unnamed.GameState.items.size(); i++) {
			GameItem item;
			// Types 1, 4 and 2 count as special whatever their rank. Any other item counts as
			// ready when its rank is non-negative and its state is 0.
			if ((item = (GameItem)unnamed.GameState.items.get(i)).type == 1 || item.type == 4 || item.type == 2) {
				specialCount++;
			} else if (item.rank >= 0 && item.state == 0) {
				readyCount++;
			}
		}
		active = false;
		// Key navigation starts with row 0 selected. Pointer mode starts with nothing selected and
		// no menu buttons.
		if (unnamed.Game.isKeyNavigation()) {
			index = 0;
			selectCurrent();
		} else {
			index = -1;
			setButtons(null);
		}
	}
	
	public final void onPointer(int command, int arg) {
		// Commands: 0 is OK on the selection; 1 sends a quantity (arg 0 reads the dialog input,
		// any other arg sends 1); 2 asks for confirmation; 3 opens the slot menu; 4 assigns to
		// slot arg.
		switch (command) {
		case 0:
			if (selected != null) {
				// An item already at LIMIT gets a message and a rebuilt menu. More than one
				// pending opens an input dialog whose Yes sends command 1 with arg 0. Exactly one
				// goes through command 2, whose OK sends command 1 with arg 1. Zero pending does
				// nothing.
				if (unnamed.GameState.ownedCounts[selected.itemId] >= GameItem.LIMIT) {
					Game.showMessage(Strings.maxLevelMessage);
					menuButtons = selected.buildMenu(this);
				} else if (unnamed.GameState.pendingCount > 1) {
					confirmDialog = Game.openDialog(Strings.confirmTitle, new Button(Strings.yesText, 1, 0, this), true, Strings.okText);
					Game.activeDialog = confirmDialog;
				} else if (unnamed.GameState.pendingCount == 1) {
					onPointer(2, 0);
				}
			}
			break;
		case 1:
			if (selected != null) {
				if (arg == 0) {
					int count = 0;
					try {
						count = java.lang.Integer.parseInt(confirmDialog.input.getText());
						// Non-numeric input, values of 0 or less, and values above 32767 all fall
						// back to 1, so the short cast cannot wrap. For example, "40000" becomes
						// 1.
						if (count <= 0 || count > Short.MAX_VALUE) {
							count = 1;
						}
					} catch (Exception e) {
						count = 1;
					}
					Connection.getInstance().sendQuantity(selected.itemId, (short)count);
					MessageDialog.popScreen();
				} else {
					Connection.getInstance().sendQuantity(selected.itemId, (short)1);
					MessageDialog.popScreen();
				}
			}
			break;
		case 2:
			Game.showConfirm(Strings.confirmMessage, new Button(Strings.okText, 1, 1, this), true);
			break;
		case 3:
			if (selected != null && selected.rank > 0) {
				// Mode 4 refuses type 1 items, and every other mode refuses type 4 items.
				if (selected != null && (Config.mode == 4 && selected.type == 1 || Config.mode != 4 && selected.type == 4)) {
					Game.showMessage(Strings.cannotAssignMessage);
				} else {
					ObjectList buttons = new ObjectList();
					// Slot 2 is always left out, and slot 5 only appears with numeric labels.
					// Labels are i+1, a name from slotNames, or the odd number 2i+1 (i = 3 gives
					// 7). Each button sends command 4 with arg i.
					for (int i = 0; i < 6; i++) {
						if (i != 2 && (unnamed.Game.numericLabels || i != 5)) {
							Object button = null;
							if (unnamed.Game.numericLabels) {
								button = new Button(new StringBuffer(String.valueOf(Strings.slotPrefix)).append(" ").append(i + 1).toString(), 4, i, this);
							} else if (unnamed.TextField.useNames) {
								button = new Button(new StringBuffer(String.valueOf(Strings.slotPrefix)).append(" ").append(Strings.slotNames[i]).toString(), 4, i, this);
							} else {
								button = new Button(new StringBuffer(String.valueOf(Strings.slotPrefix)).append(" ").append((i << 1) + 1).toString(), 4, i, this);
							}
							
							buttons.add(button);
						}
					}
					
					Game.popupMenu.open(buttons, 2, Strings.cancelText);
				}
			}
			break;
		case 4:
			if (selected != null) {
				unnamed.Attack attack;
				(attack = new unnamed.Attack(selected.attackKey, (short)-1)).ownerId = selected.itemId;
				attack.level = selected.level;
				attack.boss = selected.type == 2;
				unnamed.GameState.selectAttack(arg, attack, null);
				unnamed.GameHud.messageTimer = 100;
			}
		}
	}
	
	public final void renderOverlay(Painter2 g) {
		Game.resetClip(g);
		HudRenderer.drawFramedBox(g, listX, listY, listWidth, listHeight - headerHeight, (byte) 0, 4);
		drawFrame(g);
		// Coordinates are list-local because drawFrame translates by the list origin minus the
		// scroll position.
		int offX = headerHeight, offY = 0;
		HudRenderer.drawShadowText(g, Strings.unitListTitle, offX, offY + rowHeight / 2 - 2, 0);
		offY += rowHeight;
		if (index >= 0 && index < unnamed.GameState.items.size() && BaseScreen.isMode((byte) 1)) {
			drawSelectionHighlight(g, this, rowHeight);
		}
		
		int minIndex = 0, maxIndex = 0;
		// Only rows in this window are drawn, but offY still advances for every row, so the
		// visible ones stay in place. For example, position 96, rowHeight 32 and listHeight 200
		// give rows -1 to 7. The -2 widens the window toward the top.
		minIndex = (viewport.position / rowHeight) - 2;
		maxIndex = minIndex + (listHeight / rowHeight) + 1;
		for (int i = 0; i < unnamed.GameState.items.size(); i++) {
			if (i >= minIndex && i <= maxIndex) {
				String name;
				GameItem item;
				name = (item = (GameItem)unnamed.GameState.items.get(i)).name;
				if (item.rank == -1) {
					unnamed.HudRenderer.silverFrame.drawFrame(3, offX + rowHeight / 2, offY + rowHeight / 2, 0, 3, g);
					name = Strings.emptySlotText;
				} else {
					item.drawItem(g, offX + rowHeight / 2, offY + rowHeight / 2, PartyPanel.lineHeight);
				}
				
				if (item.rank == GameItem.LIMIT) {
					name = new StringBuffer(String.valueOf(item.name)).append(Strings.maxSuffix).toString();
				}
				
				if (item.rank < 0) {
					unnamed.Font.small.drawString(g, name, offX + rowHeight + headerHeight, offY + headerHeight / 2 + 1, 0);
				} else if (index == i && BaseScreen.isMode((byte) 1) && nameScroller.scrolling) {
					// The selected name is clipped to the scroller width and shifted by its
					// offset. drawFrame then re-applies the list clip.
					g.setClip(offX + rowHeight + headerHeight, offY, nameScroller.width - 1, rowHeight);
					unnamed.Font.regularFont.drawString(g, name, offX + rowHeight + headerHeight - nameScroller.offset, offY + headerHeight / 2 + 1, 0);
					drawFrame(g);
				} else {
					unnamed.Font.regularFont.drawString(g, name, offX + rowHeight + headerHeight, offY + headerHeight / 2 + 1, 0);
				}
				
				if (item.rank == -1) {
					unnamed.Font.valueFont.drawString(g, Strings.emptyLabel, offX + rowHeight + headerHeight, offY + headerHeight / 2 + Game.lineHeight + 1, 0);
				} else {
					if (item.state == 1) {
						String typeLabel = null;
						if (item.type == 1) {
							typeLabel = Strings.typeCraft;
						} else if (item.type == 3) {
							typeLabel = Strings.typePet;
						} else {
							typeLabel = Strings.typeSkill;
						}
						
						unnamed.Font.labelFont.drawString(g, typeLabel, offX + rowHeight + headerHeight, offY + headerHeight / 2 + Game.lineHeight + 1, 0);
					} else if (item.type == 3 || item.type == 2) {
						unnamed.Font.labelFont.drawString(g, 
								new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(item.rank).append(" ").append(item.getTypeName()).toString(), 
								offX + rowHeight + headerHeight, offY + headerHeight / 2 + Game.lineHeight + 1, 0);
					} else if (item.rank == GameItem.LIMIT) {
						Font.labelFont.drawString(g, Strings.bonusLabel, offX + rowHeight + headerHeight, offY + headerHeight / 2 + Game.lineHeight + 1, 0);
					} else if (Game.extendedStats) {
						unnamed.Font.labelFont.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(item.rank).append("+").append(GameItem.formatValue(item.color, (byte) 1)).toString(), offX + rowHeight + headerHeight, offY + headerHeight / 2 + Game.lineHeight + 1, 0);
					} else {
						unnamed.Font.labelFont.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(item.rank).toString(), offX + rowHeight + headerHeight, offY + headerHeight / 2 + Game.lineHeight + 1, 0);
						unnamed.GameHud.drawBar(g, (byte) 3, item.color, 100, offX + (rowHeight << 1), offY + headerHeight / 2 + Game.lineHeight + 1, 0, headerHeight << 1, listWidth / 2, 1, false, 0, false, 0);
					}
					
					if (item.badge > 0) {
						int badgeHeight;
						// The badge is drawn as the bottom part of a 22-pixel-tall icon that grows
						// with the value. Badge 37 gives 7+1 = 8 pixels, badge 100 gives 20+2 =
						// 22, and badge 150 is capped at 22.
						if ((badgeHeight = item.badge / 5) < 20) {
							badgeHeight++;
						} else if (badgeHeight == 20) {
							badgeHeight += 2;
						} else {
							badgeHeight = 22;
						}
						
						g.drawRegion(HudRenderer.iconTooltipLeft, 0, 22 - badgeHeight, 22, badgeHeight, 0, offX + rowHeight / 2, offY + rowHeight / 2 + 11, 33);
					}
				}
			}
			
			offY += rowHeight;
			// After row specialCount-1 the count header takes a row of its own, so every later row
			// sits one rowHeight lower.
			if (i == specialCount - 1) {
				unnamed.HudRenderer.drawShadowText(g, new StringBuffer(String.valueOf(Strings.slotCountLabel)).append(": ").append(readyCount).append("/").append(unnamed.GameState.maxUnits).toString(), offX, offY + rowHeight / 2 - 6, 0);
				offY += rowHeight;
			}
		}
		
		Game.resetClip(g);
		if (BaseScreen.isMode((byte) 1)) {
			if (viewport.maxPosition > 0) {
				listBar.paint(g);
			}
			
			// The detail entry is shown only while active. Types 1 and 4 are drawn with the
			// craftable flag.
			if (active && selected != null) {
				boolean isCraftable = false;
				if (selected.type == 1 || selected.type == 4) {
					isCraftable = true;
				}
				
				drawEntry(g, selected, null, (byte) 0, posX, posY, isCraftable, null, 0);
			}
			
			// Menu buttons are painted only under key navigation, but updateControls feeds them
			// input in every mode.
			if (menuButtons != null && Game.isKeyNavigation()) {
				for (int i = 0; i < menuButtons.size(); i++) {
					Button button;
					(button = (Button)menuButtons.get(i)).render(g, button.posX, button.posY);
				}
			}
			
			super.renderOverlay(g);
		}
	}
	
	// Outlines the selected row; rows after the special items sit one row lower because of the count header.
	private static void drawSelectionHighlight(Painter2 g, PartyPanel panel, int top) {
		if (specialCount > 0 && panel.index >= specialCount) {
			top += panel.rowHeight;
		}
		
		g.setColor(-330796);
		g.fillRect(panel.headerHeight / 2, top + panel.index * panel.rowHeight, 1, panel.rowHeight);
		g.fillRect(panel.listWidth - panel.headerHeight / 2 - 1, top + panel.index * panel.rowHeight, 1, panel.rowHeight);
		g.fillRect(panel.headerHeight / 2 + 1, top + panel.index * panel.rowHeight - 1, panel.listWidth - panel.headerHeight - 1, 1);
		g.fillRect(panel.headerHeight / 2 + 1, top + panel.index * panel.rowHeight + panel.rowHeight, panel.listWidth - panel.headerHeight - 1, 1);
	}
	
	private void drawFrame(Painter2 g) {
		Game.resetClip(g);
		// The clip stays inside the frame border and above the bottom header strip. The second
		// translate scrolls the content up by the viewport position.
		g.setClip(listX + 2, listY + 1, listWidth - 4, listHeight - 1 - headerHeight - 1);
		g.translate(listX, listY);
		g.translate(0, -viewport.position);
	}
	
	public final void clearState() {
		int prevPos = viewport.position;
		viewport.updateDragX();
		listBar.scrollTo(viewport.position, viewport.maxPosition);
		// Moving or dragging the list hides the detail entry. Otherwise the selection's cooldown
		// keeps running.
		if (viewport.position != prevPos || viewport.dragging) {
			active = false;
		} else if (selected != null) {
			updateCooldown();
		}
		
		nameScroller.update();
	}
	
	public final void activateSideButton() {
		boolean changed = false;
		// Keys 1 and 3 move the row up or down. Keys 0 and 2 switch to mode 0.
		if (Game.isKeyDown(1)) {
			index--;
			Game.consumeKey(1);
			changed = true;
		} else if (Game.isKeyDown(3)) {
			index++;
			Game.consumeKey(3);
			changed = true;
		}
		
		if (Game.isKeyDown(0) || Game.isKeyDown(2)) {
			BaseScreen.setMode((byte) 0);
			Game.consumeKey(0);
			Game.consumeKey(2);
		}
		
		if (changed) {
			index = HudRenderer.clamp(index, unnamed.GameState.items.size() - 1, false);
			if (index >= 0) {
				if (unnamed.Game.isKeyNavigation()) {
					// This centres the selected row, adding one row for the count header once the
					// index passes the special items. For example, index 5 with rowHeight 32,
					// listHeight 200 and specialCount 3 gives 224-100+32 = 156.
					int offset = (index + 2) * rowHeight - listHeight / 2;
					if (index >= specialCount) {
						offset += rowHeight;
					}
					
					viewport.setPosition(offset);
				}
				
				selectCurrent();
				active = false;
			} else {
				selected = null;
			}
		}
		
		super.activateSideButton();
		handleSideInput();
	}
	
	public final void updateControls() {
		viewport.applyMomentum();
		if (Game.clicked && unnamed.GameState.items.size() > 0 && unnamed.Game.isPointerIn(listX, listY, listWidth, listHeight)) {
			int newIndex;
			// Row 0 is the title and row specialCount+1 is the count header, so both are ignored.
			// Rows below the header subtract 2, others subtract 1. For example, with specialCount
			// 3, a click on row 6 selects item 4.
			if ((newIndex = (unnamed.Game.pointerY - listY + viewport.position) / rowHeight) != 0 && (specialCount == 0 || newIndex != specialCount + 1)) {
				if (specialCount > 0 && newIndex > specialCount) {
					newIndex -= 2;
				} else {
					newIndex--;
				}
				
				if (newIndex != index && newIndex >= 0 && newIndex < unnamed.GameState.items.size()) {
					index = newIndex;
					selectCurrent();
				}
			}
			
			// The click is consumed even when it hits the title or the header.
			unnamed.Game.clicked = false;
		}
		
		if (menuButtons != null) {
			for (int i = 0; i < menuButtons.size(); i++) {
				Button button;
				(button = (Button)menuButtons.get(i)).updateInput();
			}
		}
		
		super.updateControls();
	}
	
	private void selectCurrent() {
		if (index >= 0 && index < unnamed.GameState.items.size()) {
			GameItem target;
			// An empty slot (rank -1) clears the selection but leaves the current buttons alone.
			// Re-selecting the same item does nothing, so its menu is not rebuilt.
			if ((target = (GameItem)unnamed.GameState.items.get(index)).rank == -1) {
				selected = null;
			} else if (selected == null || selected != target) {
				selected = target;
				if (selected != null) {
					setButtons(selected.buildMenu(this));
				}
				
				nameScroller.setText(target.name, unnamed.Font.nameFont);
			}
		}
	}
	
	public final void onCooldownEnd() {
		if (selected.rank == -1) {
			return;
		}
		
		if (selected != null) {
			selected.select(selected.scrollIndex);
		}
		
		// The entry is placed just right of the list, level with the selected row's on-screen y
		// after scrolling.
		placeAt(selected, listX + PartyPanel.panelWidth, listY + (index + 1) * rowHeight - viewport.position + 1 + (headerHeight << 1));
	}
	
	private void setButtons(ObjectList buttons) {
		leftControl = null;
		centerControl = null;
		menuButtons.clear();
		if (buttons == null) {
			return;
		}
		
		// With numeric labels the buttons are kept and laid out by placeControl, the first
		// becoming topControl and the second secondaryLeftControl. Otherwise the first two become
		// the center and left soft controls and menuButtons stays empty.
		if (Game.numericLabels) {
			menuButtons = buttons;
			for (int i = 0; i < menuButtons.size(); i++) {
				Button placed = unnamed.HudRenderer.placeControl((Button)menuButtons.get(i), i);
				if (i == 0) {
					topControl = placed;
				}
				
				if (i == 1) {
					secondaryLeftControl = placed;
				}
			}
		} else {
			for (int i = 0; i < buttons.size(); i++) {
				Button button = (Button)buttons.get(i);
				if (i == 0) {
					centerControl = button;
				}
				
				if (i == 1) {
					leftControl = button;
				}
			}
		}
	}
}
