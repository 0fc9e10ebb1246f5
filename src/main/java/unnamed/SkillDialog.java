package unnamed;

public final class SkillDialog extends MessageDialog
{
	private Creature    owner;
	private int			titleWidth;
	private int         hoverTicks;
	private int         slotPositions[][];
	private GameItem    selectedItem;
	private int         popupX, popupY;
	private int         pendingPoints;
	private int         extraHeight;
	private boolean     showPopup;
	private boolean     layoutDone;
	public static Item2		pendingSkill = null;
	private Button		resetButton;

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

		if(pendingSkill != null && (pendingSkill.name.compareTo(owner.displayName) == 0))
		{
			resetButton = new Button(Strings.resetLabel, 2, this);
			resetButton = HudRenderer.placeControl(resetButton, 0);
			resetButton = HudRenderer.placeControl(resetButton, 1);
			leftControl = resetButton;
		}

		rightControl = confirmButton;
		dialogWidth = 160;
		extraHeight = 0;
		if(owner.hitHeight > 52)
			extraHeight += owner.hitHeight - 52;
		if(owner.equipLevel > 0)
			extraHeight += 15;
		dialogHeight = 140;
		if(extraHeight > 15)
			dialogHeight += extraHeight - 15;

		dialogX = Screen2.centerX - dialogWidth / 2;
		dialogY = Screen2.centerY - dialogHeight / 2;
		rowHeight = 27;
		slotPositions = new int[SlotGridScreen2.slotCount][];
		int n = dialogY + rowHeight - 7 + 15;
		int n2 = dialogX + dialogWidth / 6 - rowHeight / 2;

		for (int n3 = 0; n3 < this.slotPositions.length; ++n3) {
			this.slotPositions[n3] = new int[2];
			if(n3 == 8)
			{
				this.slotPositions[n3][0] = n2 + n3 % 2 * ((this.dialogWidth / 3 << 1) + 2) + rowHeight * 5 / 4;
				this.slotPositions[n3][1] = n - rowHeight / 2 + n3 / 2 * this.rowHeight - this.rowHeight + this.rowHeight / 4;
			}
			else if(n3 == 9)
			{
				slotPositions[n3][0] = n2 + n3 % 2 * ((dialogWidth / 3 << 1) + 2) - rowHeight * 5 / 4;
                slotPositions[n3][1] = n - rowHeight / 2 + n3 / 2 * rowHeight - rowHeight + rowHeight / 4;
			}
			else
			{
				slotPositions[n3][0] = n2 + n3 % 2 * ((dialogWidth / 3 << 1) + 2);
                slotPositions[n3][1] = n - rowHeight / 2 + n3 / 2 * rowHeight;
			}
		}

		if(Game.touchMode)
		{
			spacing = -1;
			confirmButton.setLayout(dialogX + maxWidth / 2 + titleWidth / 2, dialogY - 20 + 8, PartyPanel.fontSmall, "");
			items.add(confirmButton);

			if(resetButton != null)
			{
				resetButton = HudRenderer.placeControl(resetButton, 0);
				items.add(resetButton);
			}
		}
		else
		{
			dialogHeight += 10;
			showPopup = false;
			selectedItem = (GameItem) owner.stats.get((new StringBuffer()).append(spacing).toString());
		}

		secondaryRightControl = confirmButton;
		layoutDone = false;
	}

	public final void handleCommand(int command, int param)
	{
		switch(command)
		{
		case 0:
			pendingSkill = null;
			break;

		case 1:
			Game.popScreen();
			pendingSkill = null;
			break;

		case 2:
			if(pendingSkill != null)
			{
				Connection.getInstance().sendAction((byte) 1, (short) pendingSkill.itemId, (byte) 0);
				if(Game.bag.items == null)
					return;

				for(int k = 0; k < Game.bag.items.size(); k++)
				{
					Item2 item;
					if((item = (Item2) Game.bag.items.get(k)) != pendingSkill)
						continue;
					Game.bag.items.remove(item);
					return;
				}

			}
			return;

		}
		super.handleCommand(command, param);
	}

	public final void paint(Painter2 g)
	{
		Game.renderHud(g);
		int n3 = dialogY + 4;
		int n2;
		int n = n2 = dialogX + dialogWidth / 2;

		{
			drawPanelFrame(g, dialogX - 5, dialogY - 32, maxWidth + 10, dialogHeight + 44, maxWidth + 10);
			g.setColor(-805042);
			g.fillRoundRect(dialogX + dialogWidth / 2 - titleWidth / 2, dialogY - 20, titleWidth, 16, 4, 4);
			HudRenderer.drawOutlinedText(g, owner.displayName, dialogX + maxWidth / 2, dialogY - 18, 2, 6, 5);
			g.setClip(Screen2.centerX - maxWidth / 2, dialogY, maxWidth, dialogHeight);
			n3 += 4;

			SpanInfo spanInfo;
			if(owner.pet != null && (spanInfo = Emblem.get(owner.pet.iconIndex)) != null && spanInfo.source != null)
			{
				int n4 = -Font.fontBold.measureWidth(owner.pet.name) / 2;
				if(spanInfo.cellCount == -1)
					spanInfo.refresh();
				if(spanInfo.cellCount <= 1)
                    g.drawImage(spanInfo.source, n2 + n4, n3, 3);
				else
				{
					int frame = Game.tickCount / 3 % spanInfo.cellCount;
					g.drawRegion(spanInfo.source, 0, frame * spanInfo.cellSize, spanInfo.cellSize, spanInfo.cellSize, 0, n2 + n4, n3, 3);
				}
				Font.fontBold.drawText(g, owner.pet.name, n2 + 9, n3 - 6, 2);
			}

			n3 += 15;
			ResourceLoader image;
			if(owner.playerLevel == 100)
				image = GameHud.portraitImage;
			else
				image = GameHud.defaultPortraitImage;
			g.drawImage(image, n - 47 + 7, n3, 0);
			GameHud.drawStatBar(g, (byte) 1, owner.hp, owner.maxHpValue, n - 47 + 18, n3, 0, 9, 66, 0, false, 0, false, owner.nameColor);
			n3 += 11;
			GameHud.drawStatBar(g, (byte) 2, owner.prevHp, owner.maxHpBase, n - 47 + 18, n3, 0, 9, 66, 0, false, 0, false, 0);
			n3 += 9;

			int n5 = 0;
			if(owner.playerLevel == 100)
			{
				Font.fontDetail.drawText(g, (new StringBuffer(String.valueOf(owner.bonusBase))).append(" + ").append(owner.bonusRate / 10).append(",").append(owner.bonusRate % 10).append("%").toString(), n - 47 + 20, n3, 0);
				n3 += 10;
				n5 = owner.bonusRate / 10 * 70 / 100;
			} else
			{
				Font.fontDetail.drawText(g, (new StringBuffer(String.valueOf(owner.playerLevel))).append(" + ").append(owner.rateTenths / 10).append(",").append(owner.rateTenths % 10).append("%").toString(), n - 47 + 20, n3, 0);
				n3 += 10;
				n5 = owner.rateTenths / 10 * 70 / 100;
			}
			g.setColor(-15519213);
			g.fillRect(n - 47 + 18, n3, 65, 2);
			if(n5 > 0)
			{
				g.setColor(-13263058);
				g.fillRect(n - 47 + 18, n3, n5, 2);
			}
			for(int i = 1; i < 5; i++)
			{
				g.setColor(-1);
				g.fillRect(n - 47 + 18 + i * 13, n3, 1, 2);
			}

			for(int slotIndex = 0; slotIndex < SlotGridScreen2.slotCount; slotIndex++)
			{
				if(slotIndex < 8)
					HudRenderer.drawFramedBox(g, slotPositions[slotIndex][0] - 1, slotPositions[slotIndex][1] - 1, rowHeight - 2, rowHeight - 2, (byte) 0, 3);
				GameItem slotItem;
				int n6 = 0;
				if((slotItem = (GameItem) owner.stats.get((new StringBuffer()).append(slotIndex).toString())) != null)
				{
					slotItem.drawSprite(g, slotPositions[slotIndex][0] + rowHeight / 2 - 1, slotPositions[slotIndex][1] + rowHeight / 2 - 1, rowHeight - 3);
					slotItem.drawItemSelected(g, slotPositions[slotIndex][0] + rowHeight / 2 - 1, slotPositions[slotIndex][1] + rowHeight / 2 - 1, rowHeight, 1);
				}
				if(spacing == slotIndex)
				{
					g.setColor(-1);
					g.drawRect(slotPositions[slotIndex][0], slotPositions[slotIndex][1], rowHeight - 4, rowHeight - 4);
					g.drawRect(slotPositions[slotIndex][0] + 1, slotPositions[slotIndex][1] + 1, rowHeight - 6, rowHeight - 6);
				}
			}

			owner.drawStatusIcons(g, n3 + 26 + extraHeight, n);
			n3 += 50 + extraHeight;
			owner.drawWithAnim(g, n, n3, true);
		}
		Game.renderHud(g);

		if(items != null)
			for(int j = 0; j < items.size(); j++)
			{
				Button button = (Button)items.get(j);
				button.render(g, button.posX, button.posY);
			}
		super.drawContents(g);

		if(showPopup && selectedItem != null)
			PartyPanel.drawEntryBody(g, selectedItem, null, (byte)0, popupX, popupY, selectedItem.minWidth, selectedItem.panelHeight, false, owner, 0);
	}

	public final void update()
	{
		if(selectedItem != null && !showPopup)
		{
			hoverTicks++;
			if(hoverTicks >= 10)
			{
				showPopup = true;
				GameItem item = selectedItem;
				int x = slotPositions[spacing][0] + rowHeight / 2;
				int y = slotPositions[spacing][1] + rowHeight;
				int n7 = x;
				GameItem entry = item;
				SkillDialog dialog = this;
				int minWidth = 100;
				int minHeight = 40;
				if(entry != null)
				{
					minWidth = entry.minWidth;
					minHeight = entry.panelHeight;
				}
				dialog.popupX = n7 - minWidth / 2;

				if(dialog.popupX + minWidth > Screen2.screenWidth - 8)
					dialog.popupX = Screen2.screenWidth - minWidth - 8;
				if(dialog.popupX < 8)
					dialog.popupX = 8;

				dialog.popupY = y;
				if(dialog.popupY + minHeight > Screen2.screenHeight - Game.bottomMargin - 8)
					dialog.popupY = (Screen2.screenHeight - Game.bottomMargin - minHeight) - 8;
				if(dialog.popupY < 8)
					dialog.popupY = 8;

			}
		}
		if(!layoutDone)
		{
			layoutDone = true;

			for(int playerIndex = 0; playerIndex < GameScreen.players.size(); playerIndex++)
			{
				Creature other;
				if((other = (Creature) GameScreen.players.get(playerIndex)) == null)  continue;
				if(other.dead)  continue;
				if(other.entityKind != 0) continue;

				if(other.displayName.compareTo(owner.displayName) == 0)
				{
					owner.buffIconB = other.buffIconB;
					owner.buffIconA = other.buffIconA;
					if(owner.buffIconB >= 0)
						pendingPoints += 15;
					if(owner.buffIconA >= 0)
						pendingPoints += 15;
					if(pendingPoints > extraHeight)
						extraHeight = pendingPoints;
					return;
				}
			}


		}
		super.update();
	}

	public final void updateSelection()
	{
		int spacing = this.spacing;
		boolean stepped = false;

		if((this.spacing == -1 && (Game.isPressed(0) || Game.isPressed(2) || Game.isPressed(1) || Game.isPressed(3))))
		{
			this.spacing = 0;
			Game.clearInput();
			stepped = true;
		}
		if(Game.isPressed(0))
		{
			this.spacing--;
			Game.consumeKey(0);
			stepped = true;
		} else if(Game.isPressed(2))
		{
			this.spacing++;
			Game.consumeKey(2);
			stepped = true;
		} else if(Game.isPressed(1))
		{
			if(this.spacing >= 2)
				this.spacing -= 2;
			Game.consumeKey(1);
			stepped = true;
		} else if(Game.isPressed(3))
		{
			if(this.spacing < SlotGridScreen2.slotCount - 2)
				this.spacing += 2;
			Game.consumeKey(3);
			stepped = true;
		}
		if(stepped)
		{
			if(this.spacing == 8)
			{
				GameItem candidate;
				if((candidate = (GameItem) owner.stats.get((new StringBuffer()).append(this.spacing).toString())) == null)
				{
					if((candidate = (GameItem) owner.stats.get("9")) == null)
					{
						this.spacing = spacing;
						return;
					}
					this.spacing = 9;
				}
			} else
			if(this.spacing == 9)
			{
				GameItem candidate;
				if((candidate = (GameItem) owner.stats.get((new StringBuffer()).append(this.spacing).toString())) == null)
				{
					if((candidate = (GameItem) owner.stats.get("8")) == null)
					{
						this.spacing = spacing;
						return;
					}
					this.spacing = 8;
				}
			}
			if(this.spacing < 0 || this.spacing >= SlotGridScreen2.slotCount)
			{
				this.spacing = -1;
				showPopup = false;
				selectedItem = null;
			} else
			if(spacing != this.spacing)
			{
				showPopup = false;
				selectedItem = (GameItem) owner.stats.get((new StringBuffer()).append(this.spacing).toString());
			}
		}
		super.updateSelection();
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
		if(Game.pointerDown)
		{
			boolean flag = true;
			for(int n = 0; n < SlotGridScreen2.slotCount; n++)
			{
				GameItem slotItem;
				if((n == 8 || n == 9) && (slotItem = (GameItem) GameScreen.localPlayer.stats.get((new StringBuffer()).append(n).toString())) == null)
				{
					Game.pointerDown = false;
					break;
				}
				if(Game.isPointerIn(slotPositions[n][0] - 2, slotPositions[n][1] - 2, rowHeight, rowHeight))
				{
					flag = false;
					if(n != spacing)
					{
						spacing = n;
						selectedItem = (GameItem) owner.stats.get((new StringBuffer()).append(spacing).toString());
						showPopup = false;
					}
					Game.pointerDown = false;
					break;
				}
			}

			if(flag)
			{
				selectedItem = null;
				showPopup = false;
				spacing = -1;
			}
		}
		super.updateControls();
	}

}
