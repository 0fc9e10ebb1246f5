package unnamed;


public final class SelectionPanel extends MessageDialog {
	private MenuItem2[] items3;
	private GameItem targetItem;
	private static byte modeDirect;
	private static byte modePick;

	static {
		SelectionPanel.modePick = 1;
	}

	private int headerHeight;

	{
		this.headerHeight = 22;
	}

	public final void open(final byte mode, final String title, final MenuItem2[] items, final byte flag,
			final String label, final GameItem item) {
		this.mode = mode;
		this.items3 = items;
		this.title = title;
		this.targetItem = item;
		this.rowHeight = 46;
		this.headerHeight = 22;
		this.panelWidth = 212;
		if (this.panelWidth > Screen2.screenWidth) {
			this.panelWidth = Screen2.screenWidth;
		}
		if (items.length < 4) {
			this.panelWidth = items.length * 46 + 28;
		}
		this.panelHeight = (items.length - 1) / 4 + 2;
		this.panelHeight *= 46;
		this.panelHeight += 5;
		if (this.panelHeight > 200) {
			this.panelHeight = 200;
		}
		this.maxWidth = this.panelWidth;
		this.posX = Screen2.centerX - this.panelWidth / 2;
		this.posY = Screen2.centerY - this.panelHeight / 2 - 5;
		if (items.length / 4 >= 3) {
			final int max = this.panelHeight - this.headerHeight - this.headerHeight / 2 - 10;
			this.scrollView = new DragScroller(this.posX, this.headerHeight + 10, this.panelWidth, max, 0, 0,
					((items.length - 1) / 4 + 1) * this.rowHeight - (max - 5), false);
		}
		final Button controlRight = new Button(label, 14, 0, this);
		this.buttons.add(controlRight);
		this.confirmButton = new Button(Strings.backLabel, 10, this);
		if (mode == SelectionPanel.modePick) {
			this.confirmButton = new Button(Strings.backLabel, -1, this);
		}
		this.buttons.add(this.confirmButton);
		if (Game.isTouch()) {
			this.centerControl = controlRight;
			this.rightControl = this.confirmButton;
			this.confirmButton = HudRenderer.placeControl(this.confirmButton, 2);
		}
		if (Game.compact) {
			this.confirmButton.setLayout(this.posX + this.panelWidth - 20, this.posY + 19, PartyPanel.fontSmall, "");
		}
		HudRenderer.placeControl(controlRight, 0);
		this.currentWidth = this.panelWidth;
		this.spacing = -1;
	}

	@Override
	public final void handleCommand(final int command, final int arg) {
		switch (command) {
		case 14: {
			if (this.mode == 0) {
				Connection.current().select((byte) arg);
				break;
			}
			if (this.mode != SelectionPanel.modePick) {
				break;
			}
			if (this.spacing >= 0 && this.spacing <= this.items3.length - 1) {
				final String[] args = { this.items3[this.spacing].name, this.targetItem.name };
				final ObjectList dialogButtons = new ObjectList();
				dialogButtons.add(new Button(Strings.confirmLabel, 16, this));
				Game.showDialog(GameMidlet.format(Strings.useItemPrompt, args), dialogButtons, true);
				break;
			}
			Game.showNotice(Strings.noTargetNotice);
			break;
		}
		case 16: {
			if (this.targetItem != null) {
				Connection.current().useItem(this.targetItem.itemId, this.targetItem.category, (byte) this.spacing);
			}
			Game.closeScreen();
			break;
		}
		default: {
			super.handleCommand(command, arg);
			break;
		}
		}
	}

	@Override
	public final void paint(final Painter2 g) {
		this.drawBackground(g, Screen2.centerX - this.currentWidth / 2, this.posY, this.currentWidth, this.panelHeight,
				0);
		Game.drawHud(g);
		final int top = this.posY + this.headerHeight + 10;
		g.setColor(-805042);
		g.fillRoundRect(this.posX + 20, this.posY + 12, this.panelWidth - 40, 16, 4, 4);
		HudRenderer.drawOutlinedText(g, this.title, this.posX + this.panelWidth / 2, this.posY + 15, 2, 6, 5);
		HudRenderer.drawFramedBox(g, this.posX + 10, top, this.panelWidth - 20,
				this.panelHeight - this.headerHeight - this.headerHeight / 2 - 10, (byte) 0, 4);
		g.setClip(Screen2.centerX - this.currentWidth / 2, top + 2, this.currentWidth,
				this.panelHeight - this.headerHeight - this.headerHeight / 2 - 14);
		if (this.scrollView != null) {
			g.translate(0, -this.scrollView.targetPosition);
		}
		for (int i = 0; i < this.items3.length; ++i) {
			// only rows inside the scrolled viewport are drawn
			if (this.scrollView == null || (i / 4 >= this.scrollView.targetPosition / this.rowHeight
					&& i / 4 < (this.scrollView.targetPosition + this.rowHeight / 2) / this.rowHeight + 4)) {
				final int cellX = this.posX + 14 + this.rowHeight / 2 + i % 4 * this.rowHeight + 2;
				final int cellY = top + this.rowHeight / 2 + i / 4 * this.rowHeight + 5;
				final MenuItem2 menuItem = this.items3[i];
				int frameStyle = 1;
				int color = -8628420;
				if (menuItem.kind == 1 || (this.mode == SelectionPanel.modePick && this.spacing == i)) {
					frameStyle = 2;
					color = -14689466;
				}
				HudRenderer.drawImageButton(g, cellX - this.rowHeight / 2, cellY - this.rowHeight / 2,
						this.rowHeight - 4, this.rowHeight - 4, frameStyle);
				if (menuItem.iconIndex < 0) {
					continue;
				}
				menuItem.drawIcon(g, cellX + 3, cellY - 8);
				if (menuItem.kind == 2) {
					MessageDialog.cursorSprite.drawFrame(4, cellX - 9, cellY - 8, 0, 3, g);
				} else {
					Font.digitFont.drawText(g, String.valueOf(menuItem.badge), cellX - 13, cellY - 12, 2);
				}
				g.setColor(color);
				g.fillRoundRect(cellX - this.rowHeight / 2 + 2, cellY + this.rowHeight / 2 - 15, this.rowHeight - 8,
						10, 4, 4);
				Font.labelFont.drawText(g, menuItem.name, cellX - 2, cellY + this.rowHeight / 2 - 16, 2);
			}
		}
		Game.drawHud(g);
		for (int k = 0; k < this.buttons.size(); ++k) {
			final Button button = (Button) this.buttons.get(k);
			button.render(g, button.posX, button.posY);
		}
	}

	@Override
	public void update() {
		if (this.scrollView != null) {
			this.scrollView.applyMomentum();
		}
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
		if (this.scrollView != null) {
			if (Game.isKeyHeld(1)) {
				Game.consumeKey(1);
				this.scrollView.setPosition(this.scrollView.position - Game.scrollAmount);
			} else if (Game.isKeyHeld(3)) {
				Game.consumeKey(3);
				this.scrollView.setPosition(this.scrollView.position + Game.scrollAmount);
			}
		}
		if (this.mode == SelectionPanel.modePick) {
			if (Game.isKeyHeld(0)) {
				Game.consumeKey(0);
				if (this.spacing > 0) {
					--this.spacing;
				}
				if (this.spacing == -1) {
					this.spacing = 0;
				}
			} else if (Game.isKeyHeld(2)) {
				Game.consumeKey(2);
				if (this.spacing < this.items3.length - 1) {
					++this.spacing;
				}
			}
		}
		this.updateBase();
	}

	@Override
	public void updateItems() {
		if (this.scrollView != null) {
			this.scrollView.updateDragX();
		}
		if (this.mode == SelectionPanel.modePick) {
			final int top = this.posY + this.headerHeight + 10;
			for (int i = 0; i < this.items3.length; ++i) {
				if (Game.hitTest(this.posX + 14 + i % 4 * this.rowHeight + 2, top + i / 4 * this.rowHeight + 5,
						this.rowHeight, this.rowHeight)) {
					this.spacing = i;
				}
			}
		}
		super.updateItems();
	}

	static {
		SelectionPanel.modeDirect = 0;
	}
}
