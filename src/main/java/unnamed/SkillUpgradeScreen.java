/*
 * Runs a skill upgrade screen. The constructor collects inventory items with type 1 and
 * non-negative rarity into skillList, lays out a scrolling list on the left and two item slots on
 * the right, and creates back, primary and secondary buttons. The list is drawn through
 * clipToList, which clips and shifts the painter so each row sits at index * rowHeight. Keys or
 * the pointer pick a row, and refreshSelection keeps the index in range and passes the row's name
 * to nameScroller. The primary button sends the selected skill's id and the secondary button sends
 * slot 0's item. consumeSlots copies slot 0's rank and color from the inventory back into the
 * list.
 */
package unnamed;

public final class SkillUpgradeScreen extends UpgradeScreen {
	/**
	 * Filtered copy of the inventory, filled only in the constructor.
	 */
	private ObjectList skillList = new ObjectList("ScreenUpgradeSkillDevil.vecSkill");
	/**
	 * Each row is 34 pixels high; names start one row height plus padding in from the left, past
	 * the icon.
	 */
	private int rowHeight = 34;
	private int leftPadding = 5;
	/**
	 * Replaced in the constructor by one sized to the name area.
	 */
	private TextScroller nameScroller = new TextScroller(0);
	public static SkillUpgradeScreen current;

	public SkillUpgradeScreen() {
		this.mode = 9;
		this.title = Strings.skillTitle;
		this.state = 0;
		this.padding = 10;
		this.width = 290;
		this.height = 180;
		// The grid sizes come from the unclamped 290 by 180 box: 145 wide and 150 high.
		this.gridWidth = this.width / 2;
		this.gridHeight = this.height - this.padding * 3;
		this.cellSize = 24;
		if (Game.touchMode) {
			this.cellSize = 28;
		}

		// The clamp keeps the panel on small screens and leaves room for two bars vertically.
		if (this.width > Screen2.screenWidth) {
			this.width = Screen2.screenWidth;
		}

		if (this.height > Screen2.screenHeight - (Game.barHeight << 1)) {
			this.height = Screen2.screenHeight - (Game.barHeight << 1);
		}

		this.panelX = Screen2.halfWidth - this.width / 2;
		this.panelY = Screen2.halfHeight - this.height / 2 + 5;
		this.gridX = this.panelX + 5;
		this.gridY = this.panelY + 20;
		this.messageX = this.gridX + this.gridWidth + 4;
		this.skillList.clear();

		for(int index = 0; index < GameState.inventory.size(); ++index) {
			GameItem item;
			if ((item = (GameItem)GameState.inventory.get(index)).rarity >= 0 && item.type == 1) {
				this.skillList.add(item);
			}
		}

		// The range is the total row height beyond the 150 pixel grid, plus 10. For example, 6
		// skills give 6 * 34 - 150 + 10 = 64, and four or fewer give a negative value.
		int scrollRange = this.skillList.size() * this.rowHeight - this.gridHeight + 10;
		this.scrollBar = new DragScroller(this.panelX, this.panelY + 30, this.width, this.gridHeight, 0, 0, scrollRange, true);
		this.backButton = new Button(Strings.cancelLabel, -1, this);
		this.primaryButton = new Button(Strings.primaryLabel, 0, this);
		this.cancelButton = new Button(Strings.secondaryLabel, 1, this);
		if (Game.touchMode) {
			// In touch mode the buttons get explicit positions and go into widgets, which
			// renderOverlay and updateControls walk; without touch they become soft key controls
			// instead.
			this.cancelButton.setLayout(this.panelX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + this.cellSize / 2, this.panelY + this.height - Button.defaultHeight / 2 - 5, null, this.cancelButton.label);
			this.backButton.setLayout(this.panelX + this.width - 15, this.panelY - 15 + 10 + 8, PartyPanel.fontSmall, "");
			this.primaryButton = HudRenderer.placeControl(this.primaryButton, 1);
			this.widgets.add(this.backButton);
			this.widgets.add(this.cancelButton);
			this.widgets.add(this.primaryButton);
			if (Game.isKeyNavigation()) {
				this.secondaryRightControl = this.backButton;
				this.secondaryLeftControl = this.primaryButton;
				this.topControl = this.cancelButton;
			}
		} else {
			this.rightControl = this.backButton;
			this.leftControl = this.primaryButton;
			this.centerControl = this.cancelButton;
		}

		// The slot area is what the panel leaves to the right of the grid. With width 290 that is
		// 290 - 30 - 145 = 115, so slot 0 sits 115 / 6 = 19 pixels into it.
		int slotX = this.panelX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6;
		int slotY = this.panelY + this.height / 2 - this.cellSize / 2;
		this.slotPositions = IntMatrixFactory.newIntMatrix(2, 2);
		this.slotPositions[0][0] = slotX;
		this.slotPositions[0][1] = slotY;
		// Slot 1 lies four of those sixths further right, 19 << 2 = 76 pixels; the division
		// happens before the shift.
		this.slotPositions[1][0] = slotX + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
		this.slotPositions[1][1] = slotY;
		// The name area is the grid width minus the icon column and 10 pixels of margin.
		this.nameScroller = new TextScroller(this.gridWidth - this.rowHeight - 10);
		this.resetSkillSlots();
	}

	public final void resetSkillSlots() {
		// Creates one empty entry per slot position, two here.
		slotItems = new GameItem[this.slotPositions.length];
	}

	public final void onPointer(int command, int arg) {
		switch(command) {
		// Back returns to the parent screen, keeping that screen's own parent, or to the game
		// screen when this screen was opened without one.
		case -1:
			if (this.parentScreen != null) {
				this.parentScreen.enterWithParent(this.parentScreen.parentScreen);
				return;
			}

			Game.gameScreen.enter();
			return;
		case 0:
			// Primary needs a valid selection; -1 means nothing is picked.
			if (this.selectedIndex < 0 || this.selectedIndex >= this.skillList.size()) {
				return;
			}

			GameItem skill = (GameItem)this.skillList.get(this.selectedIndex);
			Connection.getInstance().sendItemAction((byte)9, skill.itemId, (byte)104, (short)0);
			return;
		case 1:
			// Secondary acts on the item in slot 0 and does nothing while that slot is empty.
			if (slotItems[0] == null) {
				return;
			}

			Connection.getInstance().sendItemAction((byte)12, slotItems[0].itemId, slotItems[0].category, (short)0);
		default:
			return;
		}
	}

	public final void renderOverlay(Painter2 painter) {
		if (this.parentScreen != null) {
			this.parentScreen.renderOverlay(painter);
		}

		Game.resetClip(painter);
		this.drawFrame(painter);
		this.clipToList(painter);
		int rowY = 0;
		// Visible window with one row of margin on each side. With scroll 100 and a 150 grid, rows
		// 1 through 7 are drawn (100 / 34 - 1 = 1, 150 / 34 + 2 + 1 = 7). The loop still walks
		// every entry so that rowY stays in step.
		int firstVisible = this.scrollBar.targetPosition / this.rowHeight - 1;
		int lastVisible = this.gridHeight / this.rowHeight + 2 + firstVisible;

		// The highlight is filled before the rows so icons and text draw on top of it.
		if (this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
			painter.setColor(-2047864);
			painter.fillRect(this.leftPadding + 2, this.selectedIndex * this.rowHeight + 2, this.gridWidth - 3, this.rowHeight - 4);
			painter.fillRect(this.leftPadding + this.gridWidth - 1, this.selectedIndex * this.rowHeight + 3, 1, this.rowHeight - 5);
		}

		for(int index = 0; index < this.skillList.size(); ++index) {
			if (index >= firstVisible && index <= lastVisible) {
				GameItem skill;
				String name = (skill = (GameItem)this.skillList.get(index)).name;
				skill.drawItem(painter, this.leftPadding + this.rowHeight / 2, rowY + this.rowHeight / 2, this.cellSize);
				// The first row also gets a separator at its top; every row gets one along its
				// bottom.
				if (index == 0) {
					painter.setColor(-2243683);
					painter.fillRect(this.leftPadding + 1, rowY - 1, this.gridWidth - 1, 2);
					painter.fillRect(this.leftPadding + 1 + this.gridWidth - 1, rowY, 1, 2);
				}

				painter.setColor(-2243683);
				painter.fillRect(this.leftPadding + 1, rowY + this.rowHeight - 1, this.gridWidth - 1, 2);
				painter.fillRect(this.leftPadding + 1 + this.gridWidth - 1, rowY + this.rowHeight, 1, 2);
				if (this.selectedIndex == index && this.nameScroller.scrolling) {
					// Selected name is too long: draw it clipped and scrolled
					painter.setClip(this.leftPadding + this.rowHeight + this.leftPadding, rowY, this.nameScroller.width, this.rowHeight);
					Font.itemFont.drawString(painter, name, this.leftPadding + this.rowHeight + this.leftPadding - this.nameScroller.offset, rowY + this.leftPadding / 2 + 1, 0);
					this.clipToList(painter);
				} else {
					Font.itemFont.drawString(painter, name, this.leftPadding + this.rowHeight + this.leftPadding, rowY + this.leftPadding / 2 + 1, 0);
				}

				// The second text line shows the rank, then the color value followed by a percent
				// sign.
				Font.defaultFont.drawString(painter, Strings.rankPrefix + skill.rank + " + " + skill.color + "%", this.leftPadding + this.rowHeight + this.leftPadding, rowY + this.leftPadding / 2 + Game.lineHeight + 1, 0);
			}

			rowY += this.rowHeight;
		}

		// Everything after this is drawn unclipped over the list; later parts cover earlier ones.
		Game.resetClip(painter);
		GameHud.drawChatButton(painter, -GameHud.buttonX + 8, -GameHud.buttonY + 3);
		this.drawEffects(painter, -1);
		this.drawSlots(painter);
		this.drawBonusText(painter);
		// Buttons are drawn only while the pointer is enabled.
		if (this.widgets != null && Game.pointerEnabled) {
			for(int widget = 0; widget < this.widgets.size(); ++widget) {
				Button button;
				(button = (Button)this.widgets.get(widget)).render(painter, button.posX, button.posY);
			}
		}

		this.drawBase(painter);
		GameHud.drawStatsBar(painter, Screen2.halfWidth - GameHud.barWidth / 2, 0 + GameScreen.uiOffset, true, 0);
		this.drawEffects(painter, 0);
	}

	public final void drawBonusText(Painter2 painter) {
		Font.titleFont.drawString(painter, Strings.percentPrefix + "50%", this.messageX, this.gridY, 0);
	}

	/**
	 * Resets the clip and clips to the list box, then moves the origin to the list top and up by
	 * the scroll position, so callers draw rows at index * rowHeight.
	 */
	private void clipToList(Painter2 painter) {
		Game.resetClip(painter);
		painter.setClip(this.panelX + 2, this.panelY + 20 + 2, this.gridWidth + 4, this.gridHeight - 1 - this.leftPadding - 1 + 5);
		painter.translate(this.panelX, this.panelY + 25);
		painter.translate(0, -this.scrollBar.targetPosition);
	}

	public final void clearState() {
		if (this.parentScreen != null) {
			this.parentScreen.clearState();
		}

		this.scrollBar.applyMomentum();

		// Finished effects are removed in place; stepping the index back keeps the next effect
		// from being skipped.
		for(int index = 0; index < this.effects.size(); ++index) {
			Effect effect;
			(effect = (Effect)this.effects.get(index)).update();
			if (effect.finished) {
				this.effects.remove(effect);
				--index;
			}
		}

		this.advanceCraft();
		this.nameScroller.update();
	}

	public final void advanceAnimation() {
		this.advanceCraft();
	}

	public final void activateSideButton() {
		// Key input acts only in state 0.
		if (this.state == 0) {
			boolean moved = false;
			if (Game.isKeyDown(1)) {
				--this.selectedIndex;
				Game.consumeKey(1);
				moved = true;
			} else if (Game.isKeyDown(3)) {
				++this.selectedIndex;
				Game.consumeKey(3);
				moved = true;
			}

			if (moved) {
				// The scroll target centers the selected row, plus half a row after the first row.
				// For example, row 3 in a 150 grid gives 102 - 75 + 17 = 44.
				int scrollTo = this.selectedIndex * this.rowHeight - this.gridHeight / 2;
				if (this.selectedIndex > 0) {
					scrollTo += this.rowHeight / 2;
				}

				this.scrollBar.setPosition(scrollTo);
				// refreshSelection clamps the stepped index and gives the name scroller the new
				// row's name.
				this.refreshSelection();
			}

			this.updateBase();
			this.handleSideInput();
		}
	}

	public final void refreshSelection() {
		this.selectedIndex = HudRenderer.clamp(this.selectedIndex, this.skillList.size() - 1, false);
		// The bounds check keeps setText from running when no valid index remains, as with an
		// empty list.
		if (this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
			GameItem skill = (GameItem)this.skillList.get(this.selectedIndex);
			this.nameScroller.setText(skill.name, Font.itemFont);
		}

	}

	public final void updateControls() {
		if (this.state == 0) {
			this.scrollBar.updateDragX();
			if (Game.isPointerIn(this.panelX, this.panelY, this.gridWidth, this.gridHeight)) {
				// Row under the pointer, taking the scroll offset into account
				int offsetY = Game.pointerY - (this.panelY + 25) + this.scrollBar.targetPosition;
				// A negative offset is mapped to -1 explicitly, because integer division would
				// turn offsets from -33 to -1 into row 0.
				int row = offsetY < 0 ? -1 : offsetY / this.rowHeight;
				int count = this.skillList.size();
				if (row >= 0 && row < count) {
					Game.clicked = false;
					// A second hit on the selected row triggers the primary button; a hit on
					// another row only selects it.
					if (row == this.selectedIndex) {
						this.primaryButton.activate();
					} else {
						this.autoMode = false;
						this.selectedIndex = row;
						this.refreshSelection();
					}
				} else {
					// A pointer over the grid but on no row clears the selection.
					this.autoMode = false;
					this.selectedIndex = -1;
				}
			}

			if (this.widgets != null) {
				for(int widget = 0; widget < this.widgets.size(); ++widget) {
					Button button;
					(button = (Button)this.widgets.get(widget)).updateInput();
				}
			}

			this.updateControlsBase();
		}
	}

	public final void consumeSlots() {
		// Nothing to do while slot 0 is empty.
		if (slotItems[0] == null) {
			return;
		}

		GameItem owned = null;

		GameItem candidate;
		for(int index = 0; index < GameState.inventory.size(); ++index) {
			// The inventory entry must match slot 0 by both item id and category.
			if ((candidate = (GameItem)GameState.inventory.get(index)).itemId == slotItems[0].itemId && candidate.category == slotItems[0].category) {
				owned = candidate;
				break;
			}
		}

		if (owned == null) {
			return;
		}

		// The first list entry with the same item id takes the inventory entry's rank and color,
		// so its row text shows the new values.
		for(int index = 0; index < this.skillList.size(); ++index) {
			if ((candidate = (GameItem)this.skillList.get(index)).itemId == slotItems[0].itemId) {
				candidate.rank = owned.rank;
				candidate.color = owned.color;
				return;
			}
		}

	}
}
