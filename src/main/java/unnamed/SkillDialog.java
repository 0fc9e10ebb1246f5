/*
 * Shows a centred profile dialog for one creature. It draws the clan emblem, HP and MP bars, level
 * progress, a grid of item slots read from `owner.stats` by slot-index string, status icons and a
 * preview. The constructor computes `slotPositions` once, and painting, key stepping and click
 * hit-testing all read it. Keys or clicks set `selectedRow` and `selectedItem`, and `clearState`
 * counts ticks to open a detail popup for that item. The first `clearState` call also copies
 * status icons from the matching entry in `GameScreen.players`. Button commands 1 to 3 close the
 * dialog, send the reset action for `pendingSkill`, or open the equipment slot grid.
 */
package unnamed;

public final class SkillDialog extends MessageDialog
{
	private Creature    owner;
	private int			titleWidth;
	private int         hoverTicks;
	/**
	 * Holds one {x, y} pair per slot, measured from the dialog's top-left region.
	 */
	private int         slotPositions[][];
	private GameItem    selectedItem;
	private int         popupX, popupY;
	private int         statusIconHeight;
	private int         extraHeight;
	private boolean     showPopup;
	private boolean     layoutDone;
	/**
	 * Static, so it is shared across dialogs; it is cleared by commands 0 and 1 and read by
	 * command 2.
	 */
	public static Item2		pendingSkill = null;
	private Button		resetButton;
	// the own card leads to the equipment page
	private Button		equipButton;

	public SkillDialog(Creature player)
	{
		titleWidth = 120;
		extraHeight = 0;
		showPopup = false;
		layoutDone = false;
		owner = player;
		resetButton = null;
		items.clear();
		confirmButton = new Button(Strings.confirmLabel, 1, this);
		confirmButton = HudRenderer.placeControl(confirmButton, 2);

		// The reset button only appears when the pending entry's name matches this creature's
		// display name.
		if(pendingSkill != null && (pendingSkill.name.compareTo(owner.displayName) == 0))
		{
			resetButton = new Button(Strings.resetLabel, 2, this);
			resetButton = HudRenderer.placeControl(resetButton, 0);
			resetButton = HudRenderer.placeControl(resetButton, 1);
			leftControl = resetButton;
		}
		// When both buttons exist, the equip button replaces the reset button as `leftControl`.
		if(player == GameScreen.localPlayer)
		{
			equipButton = HudRenderer.placeControl(new Button(Strings.equipLabel, 3, this), 1);
			leftControl = equipButton;
		}

		rightControl = confirmButton;
		width = 160;
		// Example: `hitHeight` 60 adds 8 and `equipLevel` above 0 adds 15, giving `extraHeight` 23
		// and `height` 140 + 8 = 148.
		extraHeight = 0;
		if(owner.hitHeight > 52)
			extraHeight += owner.hitHeight - 52;
		if(owner.equipLevel > 0)
			extraHeight += 15;
		height = 140;
		if(extraHeight > 15)
			height += extraHeight - 15;

		left = Screen2.halfWidth - width / 2;
		top = Screen2.halfHeight - height / 2;
		rowHeight = 27;
		slotPositions = new int[SlotGridScreen2.slotCount][];
		// With `rowHeight` 27 and `width` 160 the grid starts at `top`+35 and `left`+13, and the
		// second column sits (53 << 1) + 2 = 108 px to the right.
		int slotTopY = top + rowHeight - 7 + 15;
		int slotLeftX = left + width / 6 - rowHeight / 2;

		for (int slot = 0; slot < this.slotPositions.length; ++slot) {
			this.slotPositions[slot] = new int[2];
			// Slot 8 shifts right by 27*5/4 = 33 and slot 9 shifts left by 33, both one row up
			// plus a quarter row. For example slot 8 lands at `left`+46, `top`+109 and slot 9 at
			// `left`+88, `top`+109, between the columns.
			if(slot == 8)
			{
				this.slotPositions[slot][0] = slotLeftX + slot % 2 * ((this.width / 3 << 1) + 2) + rowHeight * 5 / 4;
				this.slotPositions[slot][1] = slotTopY - rowHeight / 2 + slot / 2 * this.rowHeight - this.rowHeight + this.rowHeight / 4;
			}
			else if(slot == 9)
			{
				slotPositions[slot][0] = slotLeftX + slot % 2 * ((width / 3 << 1) + 2) - rowHeight * 5 / 4;
                slotPositions[slot][1] = slotTopY - rowHeight / 2 + slot / 2 * rowHeight - rowHeight + rowHeight / 4;
			}
			else
			{
				// Even slots go in the left column and odd slots in the right, one row per pair.
				// Slot 3 gives `left`+121, `top`+49.
				slotPositions[slot][0] = slotLeftX + slot % 2 * ((width / 3 << 1) + 2);
                slotPositions[slot][1] = slotTopY - rowHeight / 2 + slot / 2 * rowHeight;
			}
		}

		// In touch mode nothing starts selected, and the buttons are added to `items` so
		// `renderOverlay` paints them and `updateControls` polls them.
		if(Game.touchMode)
		{
			selectedRow = -1;
			confirmButton.setLayout(left + maxWidth / 2 + titleWidth / 2, top - 20 + 8, PartyPanel.fontSmall, "");
			items.add(confirmButton);

			if(resetButton != null)
			{
				resetButton = HudRenderer.placeControl(resetButton, 0);
				items.add(resetButton);
			}
			if(equipButton != null)
				items.add(equipButton);
		}
		else
		{
			height += 10;
			showPopup = false;
			// Outside touch mode the preselected item comes from whatever `selectedRow` holds,
			// using the same string key as every other stats lookup.
			selectedItem = (GameItem) owner.stats.get((new StringBuffer()).append(selectedRow).toString());
		}

		secondaryRightControl = confirmButton;
		layoutDone = false;
	}

	public final void onPointer(int command, int param)
	{
		// Cases 0 and 1 break through to `super.onPointer`; cases 2 and 3 return without calling
		// it.
		switch(command)
		{
		case 0:
			pendingSkill = null;
			break;

		case 1:
			MessageDialog.popScreen();
			pendingSkill = null;
			break;

		case 2:
			if(pendingSkill != null)
			{
				// After sending, the matching entry is removed from the local inventory by
				// identity, and only the first match.
				Connection.getInstance().sendAction((byte) 1, (short) pendingSkill.id, (byte) 0);
				if(Game.inventory == null || Game.inventory.items == null)
					return;

				for(int k = 0; k < Game.inventory.items.size(); k++)
				{
					Item2 item;
					if((item = (Item2) Game.inventory.items.get(k)) != pendingSkill)
						continue;
					Game.inventory.items.remove(item);
					return;
				}

			}
			return;

		case 3:
			MessageDialog.popScreen();
			new Menu().addPage(new SlotGridScreen2(Strings.equipLabel)).enter();
			return;

		}
		super.onPointer(command, param);
	}

	public final void renderOverlay(Painter2 g)
	{
		Game.resetClip(g);
		int y = top + 4;
		int centerX = left + width / 2;

		{
			// The frame and the title pill are drawn before the clip is narrowed to the body, so
			// they stay visible.
			drawPanelFrame(g, left - 5, top - 32, maxWidth + 10, height + 44, maxWidth + 10);
			g.setColor(-805042);
			g.fillRoundRect(left + width / 2 - titleWidth / 2, top - 20, titleWidth, 16, 4, 4);
			HudRenderer.drawOutlinedText(g, owner.displayName, left + maxWidth / 2, top - 18, 2, 6, 5);
			g.setClip(Screen2.halfWidth - maxWidth / 2, top, maxWidth, height);
			y += 4;

			SpanInfo spanInfo;
			// The emblem is only drawn when the clan, its emblem record and that record's source
			// image all exist.
			if(owner.clan != null && (spanInfo = Emblem.get(owner.clan.emblemId)) != null && spanInfo.source != null)
			{
				int emblemOffsetX = -Font.fontBold.stringWidth(owner.clan.name) / 2;
				// A `cellCount` of -1 triggers a refresh first. More than one cell animates down a
				// vertical strip, advancing one frame every 3 ticks.
				if(spanInfo.cellCount == -1)
					spanInfo.refresh();
				if(spanInfo.cellCount <= 1)
                    g.drawImage(spanInfo.source, centerX + emblemOffsetX, y, 3);
				else
				{
					int frame = Game.tick / 3 % spanInfo.cellCount;
					g.drawRegion(spanInfo.source, 0, frame * spanInfo.cellSize, spanInfo.cellSize, spanInfo.cellSize, 0, centerX + emblemOffsetX, y, 3);
				}
				Font.fontBold.drawString(g, owner.clan.name, centerX + 9, y - 6, 2);
			}

			y += 15;
			ResourceLoader image;
			if(owner.level == 100)
				image = GameHud.portraitImage;
			else
				image = GameHud.headIcon;
			g.drawImage(image, centerX - 47 + 7, y, 0);
			GameHud.drawBar(g, (byte) 1, owner.hp, owner.maxHp, centerX - 47 + 18, y, 0, 9, 66, 0, false, 0, false, owner.barColor);
			y += 11;
			GameHud.drawBar(g, (byte) 2, owner.mp, owner.maxMp, centerX - 47 + 18, y, 0, 9, 66, 0, false, 0, false, 0);
			y += 9;

			int progressWidth = 0;
			// Level 100 shows `superLevel` and `rebirthPercent`; any other level shows `level` and
			// `expPercent`. Both percentages are stored in tenths, so 456 reads "45,6%" and fills
			// 45*70/100 = 31 px, capped at 65.
			if(owner.level == 100)
			{
				Font.fontDetail.drawString(g, (new StringBuffer(String.valueOf(owner.superLevel))).append(" + ").append(owner.rebirthPercent / 10).append(",").append(owner.rebirthPercent % 10).append("%").toString(), centerX - 47 + 20, y, 0);
				y += 10;
				progressWidth = owner.rebirthPercent / 10 * 70 / 100;
			} else
			{
				Font.fontDetail.drawString(g, (new StringBuffer(String.valueOf(owner.level))).append(" + ").append(owner.expPercent / 10).append(",").append(owner.expPercent % 10).append("%").toString(), centerX - 47 + 20, y, 0);
				y += 10;
				progressWidth = owner.expPercent / 10 * 70 / 100;
			}
			g.setColor(-15519213);
			g.fillRect(centerX - 47 + 18, y, 65, 2);
			if(progressWidth > 0)
			{
				g.setColor(-13263058);
				g.fillRect(centerX - 47 + 18, y, Math.min(progressWidth, 65), 2);
			}
			// Draws four 1-px dividers 13 px apart across the 65-px bar.
			for(int i = 1; i < 5; i++)
			{
				g.setColor(-1);
				g.fillRect(centerX - 47 + 18 + i * 13, y, 1, 2);
			}

			for(int slotIndex = 0; slotIndex < SlotGridScreen2.slotCount; slotIndex++)
			{
				// Only slots 0 to 7 get a framed box; slots 8 and 9 show just their item, if
				// present.
				if(slotIndex < 8)
					HudRenderer.drawFramedBox(g, slotPositions[slotIndex][0] - 1, slotPositions[slotIndex][1] - 1, rowHeight - 2, rowHeight - 2, (byte) 0, 3);
				GameItem slotItem;
				if((slotItem = (GameItem) owner.stats.get((new StringBuffer()).append(slotIndex).toString())) != null)
				{
					slotItem.drawSprite(g, slotPositions[slotIndex][0] + rowHeight / 2 - 1, slotPositions[slotIndex][1] + rowHeight / 2 - 1, rowHeight - 3);
					slotItem.drawItemSelected(g, slotPositions[slotIndex][0] + rowHeight / 2 - 1, slotPositions[slotIndex][1] + rowHeight / 2 - 1, rowHeight, 1);
				}
				// The selection outline is two nested rectangles inset by one pixel.
				if(selectedRow == slotIndex)
				{
					g.setColor(-1);
					g.drawRect(slotPositions[slotIndex][0], slotPositions[slotIndex][1], rowHeight - 4, rowHeight - 4);
					g.drawRect(slotPositions[slotIndex][0] + 1, slotPositions[slotIndex][1] + 1, rowHeight - 6, rowHeight - 6);
				}
			}

			// Status icons and the preview move down by `extraHeight`, which `clearState` can
			// enlarge.
			owner.drawStatusIcons(g, y + 26 + extraHeight, centerX);
			y += 50 + extraHeight;
			owner.drawPreview(g, centerX, y, true);
		}
		Game.resetClip(g);

		if(items != null)
			for(int j = 0; j < items.size(); j++)
			{
				Button button = (Button)items.get(j);
				button.render(g, button.posX, button.posY);
			}
		drawTip(g);

		// The popup is drawn last so it covers the slots and buttons.
		if(showPopup && selectedItem != null)
			PartyPanel.drawEntryBody(g, selectedItem, null, (byte)0, popupX, popupY, selectedItem.minWidth, selectedItem.panelHeight, false, owner, 0);
	}

	/**
	 * Each call counts hover ticks while a selected item's popup is hidden, and shows the popup on
	 * the 10th tick.
	 */
	public final void clearState()
	{
		if(selectedItem != null && !showPopup)
		{
			hoverTicks++;
			if(hoverTicks >= 10)
			{
				showPopup = true;
				hoverTicks = 0;
				// The popup is centred under the selected slot and pushed back inside an 8-px
				// screen margin. For example, on a 240-wide screen with `minWidth` 100 and x =
				// 220, `popupX` is first 170, then 132. Vertically it also stays clear of
				// `Game.barHeight`.
				int x = slotPositions[selectedRow][0] + rowHeight / 2;
				int y = slotPositions[selectedRow][1] + rowHeight;
				int minWidth = 100;
				int minHeight = 40;
				if(selectedItem != null)
				{
					minWidth = selectedItem.minWidth;
					minHeight = selectedItem.panelHeight;
				}
				popupX = x - minWidth / 2;

				if(popupX + minWidth > Screen2.screenWidth - 8)
					popupX = Screen2.screenWidth - minWidth - 8;
				if(popupX < 8)
					popupX = 8;

				popupY = y;
				if(popupY + minHeight > Screen2.screenHeight - Game.barHeight - 8)
					popupY = (Screen2.screenHeight - Game.barHeight - minHeight) - 8;
				if(popupY < 8)
					popupY = 8;

			}
		}
		// This runs once. It takes status icons from the first live kind-0 player with the same
		// display name and grows `extraHeight` by 15 per icon present. Returning there skips
		// `super.clearState()` for that call.
		if(!layoutDone)
		{
			layoutDone = true;

			for(int playerIndex = 0; playerIndex < GameScreen.players.size(); playerIndex++)
			{
				Creature other;
				if((other = (Creature) GameScreen.players.get(playerIndex)) == null)  continue;
				if(other.removed)  continue;
				if(other.entityKind != 0) continue;

				if(other.displayName.compareTo(owner.displayName) == 0)
				{
					owner.statusIconB = other.statusIconB;
					owner.statusIconA = other.statusIconA;
					if(owner.statusIconB >= 0)
						statusIconHeight += 15;
					if(owner.statusIconA >= 0)
						statusIconHeight += 15;
					if(statusIconHeight > extraHeight)
						extraHeight = statusIconHeight;
					return;
				}
			}


		}
		super.clearState();
	}

	/**
	 * Keys 0 and 2 step the selection by one slot, and keys 1 and 3 step it by two (one grid row);
	 * only the two-step moves check bounds first. A press with nothing selected first selects slot
	 * 0 and calls `Game.resetInput` before the checks below.
	 */
	public final void activateSideButton()
	{
		int previousRow = this.selectedRow;
		boolean stepped = false;

		if((this.selectedRow == -1 && (Game.isKeyDown(0) || Game.isKeyDown(2) || Game.isKeyDown(1) || Game.isKeyDown(3))))
		{
			this.selectedRow = 0;
			Game.resetInput();
			stepped = true;
		}
		if(Game.isKeyDown(0))
		{
			this.selectedRow--;
			Game.consumeKey(0);
			stepped = true;
		} else if(Game.isKeyDown(2))
		{
			this.selectedRow++;
			Game.consumeKey(2);
			stepped = true;
		} else if(Game.isKeyDown(1))
		{
			if(this.selectedRow >= 2)
				this.selectedRow -= 2;
			Game.consumeKey(1);
			stepped = true;
		} else if(Game.isKeyDown(3))
		{
			if(this.selectedRow < SlotGridScreen2.slotCount - 2)
				this.selectedRow += 2;
			Game.consumeKey(3);
			stepped = true;
		}
		if(stepped)
		{
			// Landing on an empty slot 8 moves to slot 9, and vice versa. If both are empty, the
			// previous row is restored and the method returns without calling
			// `super.activateSideButton()`.
			if(this.selectedRow == 8)
			{
				GameItem candidate;
				if((candidate = (GameItem) owner.stats.get((new StringBuffer()).append(this.selectedRow).toString())) == null)
				{
					if((candidate = (GameItem) owner.stats.get("9")) == null)
					{
						this.selectedRow = previousRow;
						return;
					}
					this.selectedRow = 9;
				}
			} else
			if(this.selectedRow == 9)
			{
				GameItem candidate;
				if((candidate = (GameItem) owner.stats.get((new StringBuffer()).append(this.selectedRow).toString())) == null)
				{
					if((candidate = (GameItem) owner.stats.get("8")) == null)
					{
						this.selectedRow = previousRow;
						return;
					}
					this.selectedRow = 8;
				}
			}
			// Stepping off either end of the grid clears the selection and the popup.
			if(this.selectedRow < 0 || this.selectedRow >= SlotGridScreen2.slotCount)
			{
				this.selectedRow = -1;
				showPopup = false;
				selectedItem = null;
			} else
			if(previousRow != this.selectedRow)
			{
				showPopup = false;
				selectedItem = (GameItem) owner.stats.get((new StringBuffer()).append(this.selectedRow).toString());
			}
		}
		super.activateSideButton();
	}

	public final void updateControls()
	{
		if(items != null)
		{
			for(int n = 0; n < items.size(); n++)
			{
				Button button = (Button)items.get(n);
				button.updateInput();
			}
		}
		// Empty slots 8 and 9 cannot be hit. A hit consumes the click, and a click outside every
		// slot clears the selection.
		if(Game.clicked)
		{
			boolean missed = true;
			for(int n = 0; n < SlotGridScreen2.slotCount; n++)
			{
				GameItem slotItem;
				if((n == 8 || n == 9) && (slotItem = (GameItem) owner.stats.get((new StringBuffer()).append(n).toString())) == null)
				{
					continue;
				}
				// The hit box is `rowHeight` square, starting 2 px up and to the left of the slot
				// position.
				if(Game.isPointerIn(slotPositions[n][0] - 2, slotPositions[n][1] - 2, rowHeight, rowHeight))
				{
					missed = false;
					if(n != selectedRow)
					{
						selectedRow = n;
						selectedItem = (GameItem) owner.stats.get((new StringBuffer()).append(selectedRow).toString());
						showPopup = false;
					}
					Game.clicked = false;
					break;
				}
			}

			if(missed)
			{
				selectedItem = null;
				showPopup = false;
				selectedRow = -1;
			}
		}
		super.updateControls();
	}

}
