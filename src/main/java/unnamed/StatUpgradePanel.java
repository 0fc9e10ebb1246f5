package unnamed;

public final class StatUpgradePanel extends PartyPanel
{
	private Button				actionButton;
	private DragScroller		upperView, lowerView;
	private int					scrollOffset;
	private ScrollBar			upperBar = new ScrollBar();
	private ScrollBar			lowerBar = new ScrollBar();
	private int					targetScroll;
	private int					currentScroll;
	private int					scrollSpeed;
	private int                 rowHeight;
	private int					highlightTimer;
	private int					costSteps[] = {1, 2, 10};
	private static boolean listVisible = true;

	public StatUpgradePanel(String caption)
	{
		scrollOffset = 0;
		scrollSpeed = 20;
		title = caption;
		initButton();
		upperView = new DragScroller();
		layoutMode = 2;
	}

	public final void resetSelection()
	{
		int totalHeight = GameScreen.localPlayer.equipment.size() * Game.lineHeight - height + padding * 2;
		upperView = new DragScroller(left, top, width, height, 0, 0, totalHeight, true);
		upperBar.setBounds(left + width + padding, top + padding / 2, height - padding * 2, -7967666);
		upperView.targetPosition = scrollOffset;
		upperView.position = scrollOffset;
		rowHeight = Game.lineHeight << 2;
		int lowerHeight = GameState.statEntries.length * rowHeight - height + padding * 2 + Game.lineHeight * 3 / 2;
		lowerView = new DragScroller(left, top, width, height, 0, 0, lowerHeight, true);
		lowerBar.setBounds(left + width + padding, top + padding / 2, height - padding * 2, -7967666);
	}

	public final void handleCommand(int command, int param)
	{
		switch(command)
		{
		case 0:
			if(selectedIndex >= 0 && selectedIndex < GameState.statEntries.length && GameState.statEntries[selectedIndex].level < 80)
			{
				if(GameState.freePoints > 1)
				{
					ObjectList vector = new ObjectList();
					int lastSum = 0;

						for(int i = 0; i < costSteps.length; i++)
						{
							int n;
							if((n = costSteps[i]) > GameState.freePoints)
								n = GameState.freePoints;
							if(n > 80 - GameState.statEntries[selectedIndex].level)
								n = 80 - GameState.statEntries[selectedIndex].level;
							Button button = new Button((new StringBuffer()).append("+").append(n).toString(), 2, n, this);

							if(Game.touchMode)
								button.penalty = 3;
							if(lastSum != n)
							{
								lastSum = n;
								vector.add(button);
							}
							if(costSteps[i] >= GameState.freePoints)
								break;
						}

					Game.showMenu((new StringBuffer(Strings.upgradePrefix)).append(Strings.statNames[selectedIndex]).append("?").toString(), vector, true, Strings.confirmText);
				} else
				if(GameState.freePoints == 1)
					Connection.getInstance().sendStatUpgrade((byte) selectedIndex, (short) 1);
				else
					Game.showMessage(Strings.notEnoughText);
			}
			break;

		case 1:
			int num = 0;
			try
			{
				if((num = Integer.parseInt(((Dialog) null).input.getText())) < 0)
					num = 1;
			}
			catch(Exception _ex)
			{
				num = 1;
			}
			Connection.getInstance().sendStatUpgrade((byte) selectedIndex, (short) num);
			Game.popScreen();
			break;

		case 2:
			Connection.getInstance().sendStatUpgrade((byte) selectedIndex, (short) param);
			Game.popScreen();
			break;

		}
	}

	private void initButton()
	{
		actionButton = new Button(Strings.upgradeLabel, 0, this);
		actionButton.setLayout(Screen2.centerX, Screen2.screenHeight - Button.defaultHeight / 2, null, actionButton.label);
		if(activeView == 1)
		{
			if(Game.isLargeScreen())
				focusControl = topControl = actionButton;
		} else
		{
			topControl = focusControl = null;
		}
	}

	public final void paint(Painter2 g)
	{
		g.setColor(-2573687);
		int n = 0;
		if(BaseScreen.isMode((byte) 1))
		{
			if(activeView == 1)
			{
				g.fillRoundRect(panelX + 22 + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2, panelY + 7, panelWidth / 4 * 3 / 2, 16, 4, 4);
				n = 2;
				HudRenderer.drawOutlinedText(g, Strings.confirmText, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0, 6, 5);
				Font.fontBold.drawText(g, Strings.statLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1);
			}
			else if(activeView == 0)
			{
				g.fillRoundRect(panelX + 22 + (panelWidth - 22) / 2, panelY + 7, panelWidth / 4 * 3 / 2, 16, 4, 4);
				n = 1;
				Font.fontBold.drawText(g, Strings.confirmText, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0);
				HudRenderer.drawOutlinedText(g, Strings.statLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1, 6, 5);
			}
		} else
		{
			Font.fontBold.drawText(g, Strings.confirmText, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0);
			Font.fontBold.drawText(g, Strings.statLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1);
		}
		HudRenderer.glowFrame.drawIndexed(n, panelX + 22 + (panelWidth - 22) / 2, panelY + 9 + 6, 0, 3, g);
		if(GameState.freePoints > 0 && Game.tickCount % 10 < 8)
			g.drawImage(ItemListPanel.lockIcon, panelX + 22 + (panelWidth - 22) / 2 + 9, panelY + 9, 3);
		Game.renderHud(g);
		HudRenderer.drawFramedBox(g, left, top, width, height - padding, (byte) 0, 4);
		g.setClip(left - 1, top + 1, width + 2, height - padding - 1 - 1);
		g.translate(left, top);

		if(activeView == 1)
		{
			g.translate(-currentScroll, -lowerView.targetPosition);
			Painter2 g2 = g;
			StatUpgradePanel panel = this;
			if(Game.isLargeScreen())
			{
				Painter2 g3 = g2;
				StatUpgradePanel entry = panel;
				int j = entry.padding / 2 + Game.lineHeight * 3 / 2;
			    int k = entry.width;
			   	g3.setColor(-330796);
				g3.fillRect(k + entry.padding / 2, j + entry.selectedIndex * entry.rowHeight, 1, entry.rowHeight);
				g3.fillRect((k + entry.width) - entry.padding / 2 - 1, j + entry.selectedIndex * entry.rowHeight, 1, entry.rowHeight);
				g3.fillRect(k + entry.padding / 2 + 1, j + entry.selectedIndex * entry.rowHeight - 1, entry.width - entry.padding - 1, 1);
				g3.fillRect(k + entry.padding / 2 + 1, j + entry.selectedIndex * entry.rowHeight + entry.rowHeight, entry.width - entry.padding - 1, 1);
			}
			int i1 = panel.padding;
			int j1 = panel.width;
			Font.fontTitle.drawText(g2, (new StringBuffer(String.valueOf(Strings.pointsLabel))).append(": ").append(GameState.freePoints).toString(), j1 + panel.padding, i1, 0);
			i1 += Game.lineHeight + Game.lineHeight / 2;
			if(listVisible)
			{
				for(int k1 = 0; k1 < GameState.statEntries.length; k1++)
				{
					StatEntry attribute;
					String s;
					Font.fontBody.drawText(g2, (new StringBuffer(String.valueOf(s = (attribute = GameState.statEntries[k1]).name))).append(": ").append(attribute.level).toString(), j1 + panel.padding, i1, 0);
					if(attribute.bonus > 0)
					{
						int l1 = Font.fontBody.measureWidth((new StringBuffer(String.valueOf(s))).append(": ").append(attribute.level).append(" ").toString());
						Font.fontNote.drawText(g2, (new StringBuffer("+")).append(attribute.bonus).toString(), j1 + panel.padding + l1, i1, 0);
					}
					for(int i2 = 0; i2 < attribute.effects.length; i2++)
					{
						String s1 = GameItem.describeType(attribute.effects[i2]);
						Font.fontValue.drawText(g2, s1, j1 + (panel.padding << 1), i1 + (Game.lineHeight - 2) * (i2 + 1), 0);
					}

					if(!Game.hidePanels && !Game.inputLocked)
					{
						int iconFrame = 0;
						if(GameState.freePoints > 0 && GameState.statEntries[k1].level < 80)
						{
							if(panel.highlightTimer > 0 && k1 == panel.selectedIndex)
								iconFrame = 1;
						} else
						{
							iconFrame = 2;
						}
						HudRenderer.iconFrameLarge.drawIndexed(iconFrame, j1 + panel.width - HudRenderer.iconFrameLarge.frameWidth / 2 - (Game.lineHeight * 3 - HudRenderer.iconFrameLarge.frameHeight / 2) / 2, i1 + Game.lineHeight * 3 / 2 - panel.padding / 2, 0, 3, g2);
					}
					i1 += panel.rowHeight;
				}

			}
			if(BaseScreen.isMode((byte) 1))
			{
				super.paint(g2);
				if(panel.lowerView.maxPosition > 0)
					panel.lowerBar.paint(g2);
			}
		} else
		if(activeView == 0)
		{
			g.translate(-currentScroll, -upperView.targetPosition);
			drawAttributes(g);
		}
	}

	private void drawAttributes(Painter2 g)
	{
			for(int i = 0; i < GameScreen.localPlayer.equipment.size(); i++)
			{
				ItemSpec statItem;
				String label;
				label = GameItem.describeType(statItem = (ItemSpec) GameScreen.localPlayer.equipment.get(i));
				Font.fontLabel.drawText(g, label, padding, padding + i * Game.lineHeight, 0);
				if(GameScreen.localPlayer.buffEffects.size() > 0)
				{
					byte statId = statItem.kind;
					int id1 = padding + i * Game.lineHeight;
					byte b = statId;
					String string = label;
					Painter2 graphics = g;
					StatUpgradePanel statItem_attr = this;
					int j1 = 0;
					BuffEffect effect;
					new StringBuffer("size AttPlusBuff = ").append(GameScreen.localPlayer.buffEffects.size()).toString();
					for(int k1 = 0 ;k1 < GameScreen.localPlayer.buffEffects.size();k1++)
					{
						effect = (BuffEffect)GameScreen.localPlayer.buffEffects.get(k1);
						BuffEffect buffed = effect;
						if(buffed.infoAttributes.size() > 0)
						{
							for(int i2 = 0; i2 < buffed.infoAttributes.size(); i2++)
							{
								ItemSpec item;
								if((item = (ItemSpec) buffed.infoAttributes.get(i2)).kind == b)
								{
									j1 += item.amount;
									break;
								}
							}

						}

					}
				

					for(int k1 = 0; k1 < GameScreen.localPlayer.extraSpecs.size(); k1++)
					{
						ItemSpec item;
						if((item = (ItemSpec) GameScreen.localPlayer.extraSpecs.get(k1)).kind == b)
						{
							j1 += item.amount;
							break;
						}
					}


					if(j1 != 0)
					{
						int l1 = Font.fontLabel.measureWidth(string);
						String s1 = (new StringBuffer()).append(GameItem.formatValue(j1, GameItem.itemTable[b].formatId)).toString();
						if(j1 > 0)
						{
							String s2 = (new StringBuffer("+")).append(GameItem.formatValue(j1, GameItem.itemTable[b].formatId)).toString();
							Font.fontValue.drawText(graphics, s2, (statItem_attr.padding << 1) + l1, id1, 0);
						} else
						{
							Font.fontPlus.drawText(graphics, s1, (statItem_attr.padding << 1) + l1, id1, 0);
						}
					}
				}
			}


		if(BaseScreen.isMode((byte) 1))
		{
			super.paint(g);
			if(upperView.maxPosition > 0)
				upperBar.paint(g);
		}
	}

	public final void update()
	{
		if(activeView == 0)
		{
			upperView.applyMomentum();
			upperBar.scrollTo(upperView.targetPosition, upperView.maxPosition);
		} else
		if(activeView == 1)
		{
			lowerView.applyMomentum();
			lowerBar.scrollTo(lowerView.targetPosition, lowerView.maxPosition);
		}
		if(highlightTimer > 0)
			highlightTimer--;
		if(currentScroll < targetScroll && activeView == 1)
		{
			currentScroll += scrollSpeed;
			scrollSpeed += 10;
			if(currentScroll > targetScroll)
				currentScroll = targetScroll;
		}
		if(currentScroll > targetScroll && activeView == 0)
		{
			currentScroll -= scrollSpeed;
			scrollSpeed += 10;
			if(currentScroll < targetScroll)
				currentScroll = targetScroll;
		}
	}

	public final void updateSelection()
	{
		if(activeView == 0)
		{
			if(Game.isPressed(1))
			{
				Game.consumeKey(1);
				upperView.setPosition(upperView.position - PartyPanel.scrollAmount);
				scrollOffset = upperView.position;
			} else
			if(Game.isPressed(3))
			{
				upperView.setPosition(upperView.position + PartyPanel.scrollAmount);
				scrollOffset = upperView.position;
				Game.consumeKey(3);
			} else
			if(Game.isPressed(0))
			{
				BaseScreen.setMode((byte) 0);
				Game.consumeKey(0);
			} else
			if(Game.isPressed(2))
			{
				Game.consumeKey(2);
				activeView = 1;
				targetScroll = width;
				scrollSpeed = 20;
				currentScroll = 0;
				initButton();
			}
		} else
		if(activeView == 1)
		{
			boolean flag = false;
			if(Game.isPressed(1))
			{
				Game.consumeKey(1);
				selectedIndex--;
				flag = true;
			} else
			if(Game.isPressed(3))
			{
				Game.consumeKey(3);
				selectedIndex++;
				flag = true;
			} else
			if(Game.isPressed(0))
			{
				Game.consumeKey(0);
				targetScroll = 0;
				scrollSpeed = 20;
				currentScroll = width;
				activeView = 0;
				initButton();
			}
			if(flag)
			{
				selectedIndex = HudRenderer.clamp(selectedIndex, GameState.statEntries.length - 1, true);
				if(Game.isLargeScreen())
					lowerView.setPosition((selectedIndex + 1) * rowHeight - height / 2);
			}
		}
		super.updateSelection();
		handleSideInput();
	}

	public final void updateControls()
	{
		if(Game.isPointerIn(panelX + 22 + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2 - 6, panelY + 7, panelWidth / 4 * 3 - 20, 28))
		{
			Game.pointerDown = false;
			if(activeView == 0)
			{
				activeView = 1;
				targetScroll = width;
				currentScroll = 0;
			} else
			if(activeView == 1)
			{
				activeView = 0;
				targetScroll = 0;
				currentScroll = width;
			}
			scrollSpeed = 20;
			initButton();
		}
		if(activeView == 0)
			upperView.updateDragX();
		else
		if(activeView == 1)
		{
			lowerView.updateDragX();
			if(Game.pointerDown && Game.isPointerOver(left, top, width, height))
			{
				int index;
				if((index = (Game.pointerY - (top + padding + Game.lineHeight * 3 / 2) + lowerView.targetPosition) / rowHeight) >= 0 && index < GameState.statEntries.length)
				{
					selectedIndex = index;
					highlightTimer = 5;
					if(GameState.freePoints > 0)
						actionButton.activate();
				}
				Game.pointerDown = false;
			}
		}
		super.updateControls();
	}

	public static void setItems(StatEntry statAttributes[])
	{
		listVisible = false;
		GameState.statEntries = statAttributes;
		listVisible = true;
	}

	public final void onClose()
	{
		if(activeView == 0)
			activeView = 1;
		else
			activeView = 0;
		targetScroll = width;
		scrollSpeed = 20;
		currentScroll = 0;
		initButton();
	}
}
