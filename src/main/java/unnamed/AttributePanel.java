/*
 * Shows a centered options panel with three rows of icon choices and a save button, and keeps the
 * choices in the static selectedIndices so they outlive the panel. Each pass, clearState grows or
 * shrinks the frame, reads keys when key navigation is on, and then handles pointer hits in
 * updateControls. renderOverlay and updateControls place the rows at the same offsets, so each
 * drawn icon sits at the center of its hit box. Save copies the choices into game flags, requests
 * a save and closes the panel.
 */
package unnamed;

public final class AttributePanel extends MessageDialog {
	/**
	 * Frame numbers in cursorSprite for each option, one inner array per row; a row's length sets
	 * how many choices it has (4, 4 and 2) and the upper bound used in moveSelection.
	 */
	private int[][] optionIcons;
	// names, effects, sound as the world starts: the own and party's names, all effects, sound on
	public static int[] selectedIndices = { 1, 3, 1 };

	/**
	 * Vertical distance between option rows, also the height of the highlight and of each hit box;
	 * the inherited rowHeight serves here as the horizontal step between icons.
	 */
	private int lineHeight;

	@Override
	public final void onPointer(final int command, final int arg) {
		// Only command 6, from the save button built in init, is handled; any other command does
		// nothing here.
		switch (command) {
		case 6: {
			// the world shows what is saved: no names or all of them, effects (low graphics hides them), sound
			GameScreen.hiddenLabels = AttributePanel.selectedIndices[0] == 0 ? -1 : 0;
			GameScreen.showAllNames = AttributePanel.selectedIndices[0] == 3;
			Game.lowGraphics = AttributePanel.selectedIndices[1] == 0;
			Game.muted = AttributePanel.selectedIndices[2] == 0;
			GameState.saveRequested = true;
			this.closing = true;
			MenuController.open();
			break;
		}
		}
	}

	@Override
	public final void init() {
		this.optionIcons = new int[][] { { 5, 7, 8, 6 }, { 5, 1, 2, 6 }, { 5, 6 } };
		this.font = Font.defaultFont;
		this.reset();
		this.items = new ObjectList();
		final Button centerControl = new Button(Strings.saveLabel, 6, this);
		this.items.add(centerControl);
		this.topControl = centerControl;
		// Width follows the screen but is clamped to 190..210: a 240-wide screen gives 210 with
		// 26-pixel icon steps, and a 176-wide screen gives 190 with 20-pixel steps.
		this.width = Screen2.screenWidth;
		if (this.width > 210) {
			this.width = 210;
		}
		if (this.width < 190) {
			this.width = 190;
		}
		this.maxWidth = this.width;
		// renderOverlay draws and clips the frame at currentWidth rather than width, starting from
		// 5; clearState calls growWidth on each pass while the panel is open.
		this.currentWidth = 5;
		this.lineHeight = 28;
		this.rowHeight = 26;
		if (this.width < 210) {
			this.rowHeight = 20;
		}
		this.height = 160;
		this.left = Screen2.halfWidth - this.width / 2;
		this.top = Screen2.halfHeight - this.height / 2 - 5;
		if (Game.smallScreen) {
			this.margin = 28;
		}
		this.layoutButtons(-2, false);
	}

	@Override
	public final void renderOverlay(final Painter2 g) {
		Game.resetClip(g);
		int top = this.top;
		final int left = this.left + 15;
		this.drawPanelFrame(g, Screen2.halfWidth - this.currentWidth / 2, top, this.currentWidth, this.height, 0);
		g.setClip(Screen2.halfWidth - this.currentWidth / 2, 0, this.currentWidth, Screen2.screenHeight);
		top += 12;
		g.setColor(-805042);
		g.fillRoundRect(this.left + 10, top, this.width - 20, 16, 4, 4);
		top += 3;
		HudRenderer.drawOutlinedText(g, Strings.attributeTitle, this.left + this.width / 2, top, 2, 6, 5);
		// With top 40, the title sits at y 55 and the rows at 83, 111 and 139, the same values
		// updateControls computes.
		int rowY = top + this.lineHeight;
		if (Game.isKeyNavigation()) {
			// highlight of the focused row
			g.setColor(-2458);
			g.fillRect(left + 3 - this.margin, rowY - this.lineHeight / 4 - 1 + this.selectedRow * this.lineHeight,
					this.width - 36 + (this.margin << 1), this.lineHeight);
		}
		final int firstColumn = left + 70;
		for (int i = 0; i < this.optionIcons.length; ++i) {
			int colX = firstColumn;
			Font.titleFont.drawString(g, Strings.attributeRowLabels[i], colX - 14, rowY, 1);
			for (int j = 0; j < this.optionIcons[i].length; ++j) {
				if (j == AttributePanel.selectedIndices[i]) {
					g.drawImage(HudRenderer.iconInventory, colX, rowY + 6, 3);
				}
				// The shared sprite is loaded the first time it is found null, and that one icon
				// is skipped on that pass.
				if (MessageDialog.cursorSprite == null) {
					MessageDialog.cursorSprite = new SpriteSheet(ResourceLoader.load("/interface/automphp.png"), 20,
							20);
				} else {
					MessageDialog.cursorSprite.drawFrame(this.optionIcons[i][j], colX, rowY + 6, 0, 3, g);
				}
				colX += this.rowHeight;
			}
			rowY += this.lineHeight;
		}
		this.drawTip(g);
		if (this.items == null) {
			return;
		}
		for (int k = 0; k < this.items.size(); ++k) {
			final Button button = (Button) this.items.get(k);
			button.render(g, button.posX, button.posY);
		}
	}

	@Override
	public void clearState() {
		this.updateTip();
		if (this.closing) {
			this.shrinkWidth();
		} else {
			this.growWidth();
			if (Game.isKeyNavigation()) {
				this.activateSideButton();
			}
			this.updateControls();
		}
	}

	@Override
	public void activateSideButton() {
		// Keys 1 and 3 move the focused row within 0..2, and keys 0 and 2 change that row's
		// choice; each handled key is consumed.
		if (Game.isKeyDown(1)) {
			if (this.selectedRow > 0) {
				--this.selectedRow;
			}
			Game.consumeKey(1);
		} else if (Game.isKeyDown(3)) {
			if (this.selectedRow < 2) {
				++this.selectedRow;
			}
			Game.consumeKey(3);
		} else if (Game.isKeyDown(0)) {
			this.moveSelection(-1);
			Game.consumeKey(0);
		} else if (Game.isKeyDown(2)) {
			this.moveSelection(1);
			Game.consumeKey(2);
		} else if (Game.keys[5]) {
			Game.clearKey(5);
			if (this.items == null) {
				return;
			}
			if (this.selectedIndex < this.items.size()) {
				((Button) this.items.get(this.selectedIndex)).activate();
			}
		}
	}

	private void moveSelection(final int delta) {
		// The index is clamped to the row's choices: the sound row has two, so index 1 plus 1
		// gives 2, which is set back to 1 before its tip is shown.
		AttributePanel.selectedIndices[this.selectedRow] += delta;
		if (AttributePanel.selectedIndices[this.selectedRow] > this.optionIcons[this.selectedRow].length - 1) {
			AttributePanel.selectedIndices[this.selectedRow] = this.optionIcons[this.selectedRow].length - 1;
		}
		if (AttributePanel.selectedIndices[this.selectedRow] < 0) {
			AttributePanel.selectedIndices[this.selectedRow] = 0;
		}
		this.setTip(Strings.attributeTips[this.selectedRow][AttributePanel.selectedIndices[this.selectedRow]]);
	}

	@Override
	public void updateControls() {
		int top = this.top;
		final int left = this.left + 15;
		top += 15;
		int rowY = top + this.lineHeight;
		final int firstColumn = left + 70;
		for (int i = 0; i < this.optionIcons.length; ++i) {
			int colX = firstColumn;
			for (int j = 0; j < this.optionIcons[i].length; ++j) {
				if (Game.isPointerIn(colX - this.rowHeight / 2, rowY + 6 - this.lineHeight / 2, this.rowHeight,
						this.lineHeight)) {
					// A hit selects that choice, clears the click and returns early, so the
					// inherited button handling is skipped for this pass.
					AttributePanel.selectedIndices[i] = j;
					Game.clicked = false;
					this.setTip(Strings.attributeTips[i][j]);
					return;
				}
				colX += this.rowHeight;
			}
			rowY += this.lineHeight;
		}
		super.updateControls();
	}
}
