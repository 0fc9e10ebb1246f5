/*
 * Shows two side-by-side views of the local player's stats and lets the player spend
 * `GameState.freePoints` on stat upgrades. View 0 lists `localPlayer.equipment` entries with
 * bonuses summed from buffs and `extraSpecs`. View 1 lists `GameState.statEntries` with level,
 * bonus and effects, and lets the player pick a stat to raise. Switching views, by keys, a header
 * tap or `onClose`, starts a horizontal slide. `clearState` steps `currentScroll` toward
 * `targetScroll` and `renderOverlay` translates by it, with view 1 content drawn at x =
 * `listWidth`. `statScroll` is only built in `resetSelection`, which must therefore run before
 * view 1 is painted or updated.
 */
package unnamed;

public final class StatUpgradePanel extends PartyPanel
{
	private Button				actionButton;
	private DragScroller		attributeScroll, statScroll;
	private int					scrollOffset;
	private ScrollBar			attributeBar = new ScrollBar();
	private ScrollBar			statBar = new ScrollBar();
	private int					targetScroll;
	private int					currentScroll;
	private int					scrollSpeed;
	private int                 rowHeight;
	private int					highlightTimer;
	/**
	 * These are the quick-pick amounts offered in the upgrade menu, before capping.
	 */
	private int					costSteps[] = {1, 2, 10};
	/**
	 * `GameState.statEntries` rows are only drawn while this flag is true; `setItems` lowers it
	 * around the swap.
	 */
	private static boolean listVisible = true;

	public StatUpgradePanel(String caption)
	{
		scrollOffset = 0;
		scrollSpeed = 20;
		memberName = caption;
		initButton();
		attributeScroll = new DragScroller();
		layoutMode = 2;
	}

	public final void resetSelection()
	{
		// The scroll range is content height minus the visible height plus both margins. For
		// example, 10 entries at `lineHeight` 14 with `listHeight` 100 and `margin` 6 give 140 -
		// 100 + 12 = 52.
		int totalHeight = GameScreen.localPlayer.equipment.size() * Game.lineHeight - listHeight + margin * 2;
		attributeScroll = new DragScroller(listX, listY, listWidth, listHeight, 0, 0, totalHeight, true);
		attributeBar.setBounds(listX + listWidth + margin, listY + margin / 2, listHeight - margin * 2, -7967666);
		// Restores the scroll position saved by key scrolling, so a rebuild keeps the list where
		// it was.
		attributeScroll.targetPosition = scrollOffset;
		attributeScroll.position = scrollOffset;
		// Each stat row is four lines tall. The range also reserves 1.5 lines for the points
		// header.
		rowHeight = Game.lineHeight << 2;
		int statHeight = GameState.statEntries.length * rowHeight - listHeight + margin * 2 + Game.lineHeight * 3 / 2;
		statScroll = new DragScroller(listX, listY, listWidth, listHeight, 0, 0, statHeight, true);
		statBar.setBounds(listX + listWidth + margin, listY + margin / 2, listHeight - margin * 2, -7967666);
	}

	public final void onPointer(int command, int param)
	{
		switch(command)
		{
		case 0:
			// Upgrades are only offered for a valid index whose level is below the cap of 80.
			if(index >= 0 && index < GameState.statEntries.length && GameState.statEntries[index].level < 80)
			{
				if(GameState.freePoints > 1)
				{
					ObjectList choices = new ObjectList();
					int lastPoints = 0;

						// Each step is capped by the free points and by the room left under 80.
						// Consecutive equal results are dropped, and the loop stops once a step
						// reaches the free points. For example, 5 points on level 78 gives "+1"
						// and "+2": the 10 step caps to 2 as well, is skipped, and ends the loop.
						for(int i = 0; i < costSteps.length; i++)
						{
							int points;
							if((points = costSteps[i]) > GameState.freePoints)
								points = GameState.freePoints;
							if(points > 80 - GameState.statEntries[index].level)
								points = 80 - GameState.statEntries[index].level;
							// Each choice sends command 2 back here with the point count as
							// `param`.
							Button button = new Button((new StringBuffer()).append("+").append(points).toString(), 2, points, this);

							if(Game.touchMode)
								button.penalty = 3;
							if(lastPoints != points)
							{
								lastPoints = points;
								choices.add(button);
							}
							if(costSteps[i] >= GameState.freePoints)
								break;
						}

					Game.showMenu((new StringBuffer(Strings.upgradePrefix)).append(GameState.statEntries[index].name).append("?").toString(), choices, true, Strings.confirmText);
				} else
				if(GameState.freePoints == 1)
					Connection.getInstance().sendStatUpgrade((byte) index, (short) 1);
				else
					Game.showMessage(Strings.notEnoughText);
			}
			break;

		case 1:
			int amount = 0;
			try
			{
				if((amount = Integer.parseInt(((Dialog) null).input.getText())) < 0)
					amount = 1;
			}
			catch(Exception e)
			{
				amount = 1;
			}
			Connection.getInstance().sendStatUpgrade((byte) index, (short) amount);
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
		// The action button only takes focus in view 1 under key navigation; view 0 clears both
		// focus slots.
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
		int frame = 0;
		// In mode 1 the active tab gets the filled pill and outlined text. `frame` picks the
		// `glowFrame` image: 0 when not in mode 1, 1 for view 0 and 2 for view 1.
		if(BaseScreen.isMode((byte) 1))
		{
			if(activeView == 1)
			{
				g.fillRoundRect(panelX + 22 + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2, panelY + 7, panelWidth / 4 * 3 / 2, 16, 4, 4);
				frame = 2;
				HudRenderer.drawOutlinedText(g, Strings.confirmText, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0, 6, 5);
				Font.fontBold.drawString(g, Strings.statLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1);
			}
			else if(activeView == 0)
			{
				g.fillRoundRect(panelX + 22 + (panelWidth - 22) / 2, panelY + 7, panelWidth / 4 * 3 / 2, 16, 4, 4);
				frame = 1;
				Font.fontBold.drawString(g, Strings.confirmText, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0);
				HudRenderer.drawOutlinedText(g, Strings.statLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1, 6, 5);
			}
		} else
		{
			Font.fontBold.drawString(g, Strings.confirmText, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0);
			Font.fontBold.drawString(g, Strings.statLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1);
		}
		HudRenderer.glowFrame.drawIndexed(frame, panelX + 22 + (panelWidth - 22) / 2, panelY + 9 + 6, 0, 3, g);
		// While points are unspent the icon blinks, visible 8 ticks out of every 10.
		if(GameState.freePoints > 0 && Game.tick % 10 < 8)
			g.drawImage(ItemListPanel.lockIcon, panelX + 22 + (panelWidth - 22) / 2 + 9, panelY + 9, 3);
		Game.resetClip(g);
		HudRenderer.drawFramedBox(g, listX, listY, listWidth, listHeight - margin, (byte) 0, 4);
		g.setClip(listX - 1, listY + 1, listWidth + 2, listHeight - margin - 1 - 1);
		g.translate(listX, listY);

		if(activeView == 1)
		{
			// View 1 content is laid out from x = `listWidth`, so the slide reveals it as
			// `currentScroll` reaches `listWidth`.
			g.translate(-currentScroll, -statScroll.targetPosition);
			if(Game.isKeyNavigation())
			{
				// Outlines the selected row below the 1.5-line points header, using the same row
				// geometry as the hit test in `updateControls`.
				int rowTop = margin / 2 + Game.lineHeight * 3 / 2;
			   	g.setColor(-330796);
				g.fillRect(listWidth + margin / 2, rowTop + index * rowHeight, 1, rowHeight);
				g.fillRect((listWidth + listWidth) - margin / 2 - 1, rowTop + index * rowHeight, 1, rowHeight);
				g.fillRect(listWidth + margin / 2 + 1, rowTop + index * rowHeight - 1, listWidth - margin - 1, 1);
				g.fillRect(listWidth + margin / 2 + 1, rowTop + index * rowHeight + rowHeight, listWidth - margin - 1, 1);
			}
			int y = margin;
			Font.fontTitle.drawString(g, (new StringBuffer(String.valueOf(Strings.pointsLabel))).append(": ").append(GameState.freePoints).toString(), listWidth + margin, y, 0);
			y += Game.lineHeight + Game.lineHeight / 2;
			if(listVisible)
			{
				for(int statIndex = 0; statIndex < GameState.statEntries.length; statIndex++)
				{
					StatEntry attribute;
					String name;
					Font.fontBody.drawString(g, (new StringBuffer(String.valueOf(name = (attribute = GameState.statEntries[statIndex]).name))).append(": ").append(attribute.level).toString(), listWidth + margin, y, 0);
					if(attribute.bonus > 0)
					{
						int levelWidth = Font.fontBody.stringWidth((new StringBuffer(String.valueOf(name))).append(": ").append(attribute.level).append(" ").toString());
						Font.fontNote.drawString(g, (new StringBuffer("+")).append(attribute.bonus).toString(), listWidth + margin + levelWidth, y, 0);
					}
					// Effect lines are stacked under the stat name, one per `lineHeight` - 2.
					for(int e = 0; e < attribute.effects.length; e++)
					{
						String effectText = GameItem.describeType(attribute.effects[e]);
						Font.fontValue.drawString(g, effectText, listWidth + (margin << 1), y + (Game.lineHeight - 2) * (e + 1), 0);
					}

					if(!Game.hidePanels && !Game.inputLocked)
					{
						// The icon frame is 0 normally, 1 briefly after a row is tapped (while
						// `highlightTimer` runs), and 2 when no points are left or the stat is at
						// 80.
						int iconFrame = 0;
						if(GameState.freePoints > 0 && GameState.statEntries[statIndex].level < 80)
						{
							if(highlightTimer > 0 && statIndex == index)
								iconFrame = 1;
						} else
						{
							iconFrame = 2;
						}
						HudRenderer.iconFrameLarge.drawIndexed(iconFrame, listWidth + listWidth - HudRenderer.iconFrameLarge.frameWidth / 2 - (Game.lineHeight * 3 - HudRenderer.iconFrameLarge.frameHeight / 2) / 2, y + Game.lineHeight * 3 / 2 - margin / 2, 0, 3, g);
					}
					y += rowHeight;
				}

			}
			if(BaseScreen.isMode((byte) 1))
			{
				super.renderOverlay(g);
				if(statScroll.maxPosition > 0)
					statBar.paint(g);
			}
		} else
		if(activeView == 0)
		{
			g.translate(-currentScroll, -attributeScroll.targetPosition);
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
				// Bonuses are only computed while the buff list is non-empty; `extraSpecs` is also
				// read only inside this branch.
				if(GameScreen.localPlayer.buffs.size() > 0)
				{
					byte statId = statItem.kind;
					int rowY = margin + i * Game.lineHeight;
					int bonus = 0;
					BuffEffect effect;
					new StringBuffer("size AttPlusBuff = ").append(GameScreen.localPlayer.buffs.size()).toString();
					// Each buff contributes at most its first entry with a matching kind, and
					// `extraSpecs` adds at most one more.
					for(int n = 0 ;n < GameScreen.localPlayer.buffs.size();n++)
					{
						effect = (BuffEffect)GameScreen.localPlayer.buffs.get(n);
						if(effect.vecInfoAtt.size() > 0)
						{
							for(int j = 0; j < effect.vecInfoAtt.size(); j++)
							{
								ItemSpec item;
								if((item = (ItemSpec) effect.vecInfoAtt.get(j)).kind == statId)
								{
									bonus += item.amount;
									break;
								}
							}

						}

					}
				

					for(int n = 0; n < GameScreen.localPlayer.extraSpecs.size(); n++)
					{
						ItemSpec item;
						if((item = (ItemSpec) GameScreen.localPlayer.extraSpecs.get(n)).kind == statId)
						{
							bonus += item.amount;
							break;
						}
					}


					// Positive totals get a "+" prefix in `fontValue`; negative ones are drawn
					// with `fontPlus` as formatted.
					if(bonus != 0)
					{
						int labelWidth = Font.fontLabel.stringWidth(label);
						String text = (new StringBuffer()).append(GameItem.formatValue(bonus, GameItem.itemTable[statId].tier)).toString();
						if(bonus > 0)
						{
							String plusText = (new StringBuffer("+")).append(GameItem.formatValue(bonus, GameItem.itemTable[statId].tier)).toString();
							Font.fontValue.drawString(g, plusText, (margin << 1) + labelWidth, rowY, 0);
						} else
						{
							Font.fontPlus.drawString(g, text, (margin << 1) + labelWidth, rowY, 0);
						}
					}
				}
			}


		if(BaseScreen.isMode((byte) 1))
		{
			super.renderOverlay(g);
			if(attributeScroll.maxPosition > 0)
				attributeBar.paint(g);
		}
	}

	public final void clearState()
	{
		if(activeView == 0)
		{
			attributeScroll.applyMomentum();
			attributeBar.scrollTo(attributeScroll.targetPosition, attributeScroll.maxPosition);
		} else
		if(activeView == 1)
		{
			statScroll.applyMomentum();
			statBar.scrollTo(statScroll.targetPosition, statScroll.maxPosition);
		}
		// The slide speeds up by 10 px per tick. From 0 toward 150 it moves 20, 50, 90, 140, then
		// clamps to 150 on the fifth tick.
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
			// Key scrolling stores the position in `scrollOffset` so `resetSelection` can restore
			// it.
			if(Game.isKeyDown(1))
			{
				Game.consumeKey(1);
				attributeScroll.setPosition(attributeScroll.position - Game.scrollAmount);
				scrollOffset = attributeScroll.position;
			} else
			if(Game.isKeyDown(3))
			{
				attributeScroll.setPosition(attributeScroll.position + Game.scrollAmount);
				scrollOffset = attributeScroll.position;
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
			boolean moved = false;
			if(Game.isKeyDown(1))
			{
				Game.consumeKey(1);
				index--;
				moved = true;
			} else
			if(Game.isKeyDown(3))
			{
				Game.consumeKey(3);
				index++;
				moved = true;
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
			if(moved)
			{
				// Under key navigation the list scrolls to keep the selected row near the middle:
				// (`index` + 1) * `rowHeight` - `listHeight` / 2.
				index = HudRenderer.clamp(index, GameState.statEntries.length - 1, true);
				if(Game.isKeyNavigation())
					statScroll.setPosition((index + 1) * rowHeight - listHeight / 2);
			}
		}
		super.activateSideButton();
		handleSideInput();
	}

	public final void updateControls()
	{
		// A tap on the header area flips the view and consumes the click before the list sees it.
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
			attributeScroll.updateDragX();
		else
		if(activeView == 1)
		{
			statScroll.updateDragX();
			if(Game.clicked && Game.isPointerOver(listX, listY, listWidth, listHeight))
			{
				int index;
				// The row is worked out from the pointer's offset below the header plus the scroll
				// position. For example, `listY` 40, `margin` 6 and `lineHeight` 14 put rows below
				// y = 67, so `pointerY` 130 with no scroll gives (130 - 67) / 56 = row 1.
				if((index = (Game.pointerY - (listY + margin + Game.lineHeight * 3 / 2) + statScroll.targetPosition) / rowHeight) >= 0 && index < GameState.statEntries.length)
				{
					this.index = index;
					highlightTimer = 5;
					// With points left, the tap fires the action button, which was built with
					// command 0 and opens the upgrade choice.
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

	/**
	 * Flips the active view, then restarts the slide from 0 toward `listWidth` at the starting
	 * speed.
	 */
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
