package unnamed;

public final class AttributePanel extends MessageDialog {
	private int[][] skillIds;
	public static int[] selectedIndices = new int[3];

	private int lineHeight;

	@Override
	public final void handleCommand(final int command, final int arg) {
		switch (command) {
		case 6: {
			GameState.saveRequested = true;
			this.closing = true;
			MenuController.open();
			break;
		}
		}
	}

	@Override
	public final void build() {
		this.skillIds = new int[][] { { 5, 7, 8, 6 }, { 5, 1, 2, 6 }, { 5, 6 } };
		this.font = Font.defaultFont;
		this.reset();
		this.buttons = new ObjectList();
		final Button centerControl = new Button(Strings.saveLabel, 6, this);
		this.buttons.add(centerControl);
		this.topControl = centerControl;
		this.panelWidth = Screen2.screenWidth;
		if (this.panelWidth > 210) {
			this.panelWidth = 210;
		}
		if (this.panelWidth < 190) {
			this.panelWidth = 190;
		}
		this.maxWidth = this.panelWidth;
		this.currentWidth = 5;
		this.lineHeight = 28;
		this.rowHeight = 26;
		if (this.panelWidth < 210) {
			this.rowHeight = 20;
		}
		this.panelHeight = 160;
		this.posX = Screen2.centerX - this.panelWidth / 2;
		this.posY = Screen2.centerY - this.panelHeight / 2 - 5;
		if (Game.compact) {
			this.margin = 28;
		}
		this.layoutButtons(-2, false);
	}

	@Override
	public final void paint(final Painter2 g) {
		Game.drawHud(g);
		int top = this.posY;
		final int left = this.posX + 15;
		this.drawBackground(g, Screen2.centerX - this.currentWidth / 2, top, this.currentWidth, this.panelHeight, 0);
		g.setClip(Screen2.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen2.screenHeight);
		top += 12;
		g.setColor(-805042);
		g.fillRoundRect(this.posX + 10, top, this.panelWidth - 20, 16, 4, 4);
		top += 3;
		HudRenderer.drawOutlinedText(g, Strings.attributeTitle, this.posX + this.panelWidth / 2, top, 2, 6, 5);
		int rowY = top + this.lineHeight;
		if (Game.isTouch()) {
			// highlight of the focused row
			g.setColor(-2458);
			g.fillRect(left + 3 - this.margin, rowY - this.lineHeight / 4 - 1 + this.spacing * this.lineHeight,
					this.panelWidth - 36 + (this.margin << 1), this.lineHeight);
		}
		final int firstColumn = left + 70;
		for (int i = 0; i < this.skillIds.length; ++i) {
			int colX = firstColumn;
			Font.titleFont.drawText(g, Strings.attributeRowLabels[i], colX - 14, rowY, 1);
			for (int j = 0; j < this.skillIds[i].length; ++j) {
				if (j == AttributePanel.selectedIndices[i]) {
					g.drawImage(HudRenderer.iconInventory, colX, rowY + 6, 3);
				}
				if (MessageDialog.cursorSprite == null) {
					MessageDialog.cursorSprite = new SpriteSheet(ResourceLoader.load("/interface/automphp.png"), 20,
							20);
				} else {
					MessageDialog.cursorSprite.drawFrame(this.skillIds[i][j], colX, rowY + 6, 0, 3, g);
				}
				colX += this.rowHeight;
			}
			rowY += this.lineHeight;
		}
		this.drawExtras(g);
		if (this.buttons == null) {
			return;
		}
		for (int k = 0; k < this.buttons.size(); ++k) {
			final Button button = (Button) this.buttons.get(k);
			button.render(g, button.posX, button.posY);
		}
	}

	@Override
	public void update() {
		this.updateTip();
		if (this.closing) {
			this.shrinkWidth();
		} else {
			this.growWidth();
			if (Game.isTouch()) {
				this.updateSelection();
			}
			this.updateItems();
		}
	}

	@Override
	public void updateSelection() {
		if (Game.isKeyHeld(1)) {
			if (this.spacing > 0) {
				--this.spacing;
			}
			Game.consumeKey(1);
		} else if (Game.isKeyHeld(3)) {
			if (this.spacing < 2) {
				++this.spacing;
			}
			Game.consumeKey(3);
		} else if (Game.isKeyHeld(0)) {
			this.adjustLevel(-1);
			Game.consumeKey(0);
		} else if (Game.isKeyHeld(2)) {
			this.adjustLevel(1);
			Game.consumeKey(2);
		} else if (Game.keyFlags[5]) {
			Game.clearKey(5);
			if (this.buttons == null) {
				return;
			}
			if (this.selectedIndex < this.buttons.size()) {
				((Button) this.buttons.get(this.selectedIndex)).activate();
			}
		}
	}

	private void adjustLevel(final int delta) {
		final int[] selectedIndices = AttributePanel.selectedIndices;
		final int spacing = this.spacing;
		selectedIndices[spacing] += delta;
		if (AttributePanel.selectedIndices[this.spacing] > this.skillIds[this.spacing].length - 1) {
			AttributePanel.selectedIndices[this.spacing] = this.skillIds[this.spacing].length - 1;
		}
		if (AttributePanel.selectedIndices[this.spacing] < 0) {
			AttributePanel.selectedIndices[this.spacing] = 0;
		}
		this.setTip(Strings.attributeTips[this.spacing][AttributePanel.selectedIndices[this.spacing]]);
	}

	@Override
	public void updateItems() {
		int top = this.posY;
		final int left = this.posX + 15;
		top += 15;
		int rowY = top + this.lineHeight;
		final int firstColumn = left + 70;
		for (int i = 0; i < this.skillIds.length; ++i) {
			int colX = firstColumn;
			for (int j = 0; j < this.skillIds[i].length; ++j) {
				if (Game.hitTest(colX - this.rowHeight / 2, rowY + 6 - this.lineHeight / 2, this.rowHeight,
						this.lineHeight)) {
					AttributePanel.selectedIndices[i] = j;
					Game.pointerHeld = false;
					this.setTip(Strings.attributeTips[i][j]);
					return;
				}
				colX += this.rowHeight;
			}
			rowY += this.lineHeight;
		}
		super.updateItems();
	}
}
