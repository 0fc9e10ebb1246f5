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
		memberName = caption;
		initButton();
		upperView = new DragScroller();
		layoutMode = 2;
	}

	public final void resetSelection()
	{
		int totalHeight = GameScreen.localPlayer.equipment.size() * Game.lineHeight - listHeight + margin * 2;
		upperView = new DragScroller(listX, listY, listWidth, listHeight, 0, 0, totalHeight, true);
		upperBar.setBounds(listX + listWidth + margin, listY + margin / 2, listHeight - margin * 2, -7967666);
		upperView.targetPosition = scrollOffset;
		upperView.position = scrollOffset;
		rowHeight = Game.lineHeight << 2;
		int lowerHeight = GameState.statEntries.length * rowHeight - listHeight + margin * 2 + Game.lineHeight * 3 / 2;
		lowerView = new DragScroller(listX, listY, listWidth, listHeight, 0, 0, lowerHeight, true);
		lowerBar.setBounds(listX + listWidth + margin, listY + margin / 2, listHeight - margin * 2, -7967666);
	}

	public final void onPointer(int command, int param)
	{
		switch(command)
		{
		case 0:
			if(index >= 0 && index < GameState.statEntries.length && GameState.statEntries[index].level < 80)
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
							if(n > 80 - GameState.statEntries[index].level)
								n = 80 - GameState.statEntries[index].level;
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

					Game.showMenu((new StringBuffer(Strings.upgradePrefix)).append(GameState.statEntries[index].name).append("?").toString(), vector, true, Strings.confirmText);
				} else
				if(GameState.freePoints == 1)
					Connection.getInstance().sendStatUpgrade((byte) index, (short) 1);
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
			Connection.getInstance().sendStatUpgrade((byte) index, (short) num);
			MessageDialog.popScreen();
			break;

		case 2:
			Connection.getInstance().sendStatUpgrade((byte) index, (short) param);
			MessageDialog.popScreen();
			break;

		}
	}

	private void initButton()
	{
		actionButton = new Button(Strings.upgradeLabel, 0, this);
		actionButton.setLayout(Screen2.halfWidth, Screen2.screenHeight - Button.defaultHeight / 2, null, actionButton.label);
		if(activeView == 1)
		{
			if(Game.isKeyNavigation())
				focusControl = topControl = actionButton;
		} else
		{
			topControl = focusControl = null;
		}
	}

	public final void renderOverlay(Painter2 g)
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
				Font.fontBold.drawString(g, Strings.statLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1);
			}
			else if(activeView == 0)
			{
				g.fillRoundRect(panelX + 22 + (panelWidth - 22) / 2, panelY + 7, panelWidth / 4 * 3 / 2, 16, 4, 4);
				n = 1;
				Font.fontBold.drawString(g, Strings.confirmText, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0);
				HudRenderer.drawOutlinedText(g, Strings.statLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1, 6, 5);
			}
		} else
		{
			Font.fontBold.drawString(g, Strings.confirmText, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0);
			Font.fontBold.drawString(g, Strings.statLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1);
		}
		HudRenderer.glowFrame.drawIndexed(n, panelX + 22 + (panelWidth - 22) / 2, panelY + 9 + 6, 0, 3, g);
		if(GameState.freePoints > 0 && Game.tick % 10 < 8)
			g.drawImage(ItemListPanel.lockIcon, panelX + 22 + (panelWidth - 22) / 2 + 9, panelY + 9, 3);
		Game.resetClip(g);
		HudRenderer.drawFramedBox(g, listX, listY, listWidth, listHeight - margin, (byte) 0, 4);
		g.setClip(listX - 1, listY + 1, listWidth + 2, listHeight - margin - 1 - 1);
		g.translate(listX, listY);

		if(activeView == 1)
		{
			g.translate(-currentScroll, -lowerView.targetPosition);
			Painter2 g2 = g;
			StatUpgradePanel panel = this;
			if(Game.isKeyNavigation())
			{
				Painter2 g3 = g2;
				StatUpgradePanel entry = panel;
				int j = entry.margin / 2 + Game.lineHeight * 3 / 2;
			    int k = entry.listWidth;
			   	g3.setColor(-330796);
				g3.fillRect(k + entry.margin / 2, j + entry.index * entry.rowHeight, 1, entry.rowHeight);
				g3.fillRect((k + entry.listWidth) - entry.margin / 2 - 1, j + entry.index * entry.rowHeight, 1, entry.rowHeight);
				g3.fillRect(k + entry.margin / 2 + 1, j + entry.index * entry.rowHeight - 1, entry.listWidth - entry.margin - 1, 1);
				g3.fillRect(k + entry.margin / 2 + 1, j + entry.index * entry.rowHeight + entry.rowHeight, entry.listWidth - entry.margin - 1, 1);
			}
			int i1 = panel.margin;
			int j1 = panel.listWidth;
			Font.fontTitle.drawString(g2, (new StringBuffer(String.valueOf(Strings.pointsLabel))).append(": ").append(GameState.freePoints).toString(), j1 + panel.margin, i1, 0);
			i1 += Game.lineHeight + Game.lineHeight / 2;
			if(listVisible)
			{
				for(int k1 = 0; k1 < GameState.statEntries.length; k1++)
				{
					StatEntry attribute;
					String s;
					Font.fontBody.drawString(g2, (new StringBuffer(String.valueOf(s = (attribute = GameState.statEntries[k1]).name))).append(": ").append(attribute.level).toString(), j1 + panel.margin, i1, 0);
					if(attribute.bonus > 0)
					{
						int l1 = Font.fontBody.stringWidth((new StringBuffer(String.valueOf(s))).append(": ").append(attribute.level).append(" ").toString());
						Font.fontNote.drawString(g2, (new StringBuffer("+")).append(attribute.bonus).toString(), j1 + panel.margin + l1, i1, 0);
					}
					for(int i2 = 0; i2 < attribute.effects.length; i2++)
					{
						String s1 = GameItem.describeType(attribute.effects[i2]);
						Font.fontValue.drawString(g2, s1, j1 + (panel.margin << 1), i1 + (Game.lineHeight - 2) * (i2 + 1), 0);
					}

					if(!Game.hidePanels && !Game.inputLocked)
					{
						int iconFrame = 0;
						if(GameState.freePoints > 0 && GameState.statEntries[k1].level < 80)
						{
							if(panel.highlightTimer > 0 && k1 == panel.index)
								iconFrame = 1;
						} else
						{
							iconFrame = 2;
						}
						HudRenderer.iconFrameLarge.drawIndexed(iconFrame, j1 + panel.listWidth - HudRenderer.iconFrameLarge.frameWidth / 2 - (Game.lineHeight * 3 - HudRenderer.iconFrameLarge.frameHeight / 2) / 2, i1 + Game.lineHeight * 3 / 2 - panel.margin / 2, 0, 3, g2);
					}
					i1 += panel.rowHeight;
				}

			}
			if(BaseScreen.isMode((byte) 1))
			{
				super.renderOverlay(g2);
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
				Font.fontLabel.drawString(g, label, margin, margin + i * Game.lineHeight, 0);
				if(GameScreen.localPlayer.buffs.size() > 0)
				{
					byte statId = statItem.kind;
					int id1 = margin + i * Game.lineHeight;
					byte b = statId;
					String string = label;
					Painter2 graphics = g;
					StatUpgradePanel statItem_attr = this;
					int j1 = 0;
					BuffEffect effect;
					new StringBuffer("size AttPlusBuff = ").append(GameScreen.localPlayer.buffs.size()).toString();
					for(int k1 = 0 ;k1 < GameScreen.localPlayer.buffs.size();k1++)
					{
						effect = (BuffEffect)GameScreen.localPlayer.buffs.get(k1);
						BuffEffect buffed = effect;
						if(buffed.vecInfoAtt.size() > 0)
						{
							for(int i2 = 0; i2 < buffed.vecInfoAtt.size(); i2++)
							{
								ItemSpec item;
								if((item = (ItemSpec) buffed.vecInfoAtt.get(i2)).kind == b)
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
						int l1 = Font.fontLabel.stringWidth(string);
						String s1 = (new StringBuffer()).append(GameItem.formatValue(j1, GameItem.itemTable[b].tier)).toString();
						if(j1 > 0)
						{
							String s2 = (new StringBuffer("+")).append(GameItem.formatValue(j1, GameItem.itemTable[b].tier)).toString();
							Font.fontValue.drawString(graphics, s2, (statItem_attr.margin << 1) + l1, id1, 0);
						} else
						{
							Font.fontPlus.drawString(graphics, s1, (statItem_attr.margin << 1) + l1, id1, 0);
						}
					}
				}
			}


		if(BaseScreen.isMode((byte) 1))
		{
			super.renderOverlay(g);
			if(upperView.maxPosition > 0)
				upperBar.paint(g);
		}
	}

	public final void clearState()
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

	public final void activateSideButton()
	{
		if(activeView == 0)
		{
			if(Game.isKeyDown(1))
			{
				Game.consumeKey(1);
				upperView.setPosition(upperView.position - Game.scrollAmount);
				scrollOffset = upperView.position;
			} else
			if(Game.isKeyDown(3))
			{
				upperView.setPosition(upperView.position + Game.scrollAmount);
				scrollOffset = upperView.position;
				Game.consumeKey(3);
			} else
			if(Game.isKeyDown(0))
			{
				BaseScreen.setMode((byte) 0);
				Game.consumeKey(0);
			} else
			if(Game.isKeyDown(2))
			{
				Game.consumeKey(2);
				activeView = 1;
				targetScroll = listWidth;
				scrollSpeed = 20;
				currentScroll = 0;
				initButton();
			}
		} else
		if(activeView == 1)
		{
			boolean flag = false;
			if(Game.isKeyDown(1))
			{
				Game.consumeKey(1);
				index--;
				flag = true;
			} else
			if(Game.isKeyDown(3))
			{
				Game.consumeKey(3);
				index++;
				flag = true;
			} else
			if(Game.isKeyDown(0))
			{
				Game.consumeKey(0);
				targetScroll = 0;
				scrollSpeed = 20;
				currentScroll = listWidth;
				activeView = 0;
				initButton();
			}
			if(flag)
			{
				index = HudRenderer.clamp(index, GameState.statEntries.length - 1, true);
				if(Game.isKeyNavigation())
					lowerView.setPosition((index + 1) * rowHeight - listHeight / 2);
			}
		}
		super.activateSideButton();
		handleSideInput();
	}

	public final void updateControls()
	{
		if(Game.isPointerIn(panelX + 22 + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2 - 6, panelY + 7, panelWidth / 4 * 3 - 20, 28))
		{
			Game.clicked = false;
			if(activeView == 0)
			{
				activeView = 1;
				targetScroll = listWidth;
				currentScroll = 0;
			} else
			if(activeView == 1)
			{
				activeView = 0;
				targetScroll = 0;
				currentScroll = listWidth;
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
			if(Game.clicked && Game.isPointerOver(listX, listY, listWidth, listHeight))
			{
				int index;
				if((index = (Game.pointerY - (listY + margin + Game.lineHeight * 3 / 2) + lowerView.targetPosition) / rowHeight) >= 0 && index < GameState.statEntries.length)
				{
					this.index = index;
					highlightTimer = 5;
					if(GameState.freePoints > 0)
						actionButton.activate();
				}
				Game.clicked = false;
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
		targetScroll = listWidth;
		scrollSpeed = 20;
		currentScroll = 0;
		initButton();
	}
}
