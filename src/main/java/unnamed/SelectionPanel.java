/*
 * Shows a titled grid of choices, four per row, with an action button and a back button, set up by
 * open. In mode 0 the action sends a choice straight to the connection. In mode 1 the player first
 * picks a cell by pointer or keys, spacing holds that pick, and the action asks for confirmation
 * before the target item is used on that index. Long lists get a DragScroller, and drawing and hit
 * tests both shift by its targetPosition, so cells and hit boxes stay aligned.
 */
package unnamed;


public final class SelectionPanel extends MessageDialog {
	private MenuItem2[] choices;
	private GameItem targetItem;
	/**
	 * Mode 1 adds picking and a confirmation step; mode 0 is matched in onPointer against the
	 * literal 0.
	 */
	private static byte modeDirect;
	private static byte modePick;

	static {
		SelectionPanel.modePick = 1;
	}

	/**
	 * Height of the title strip; the choice area starts headerHeight + 10 below top and is
	 * headerHeight * 1.5 + 10 shorter than the panel.
	 */
	private int headerHeight;

	{
		this.headerHeight = 22;
	}

	public final void open(final byte mode, final String title, final MenuItem2[] items, final byte flag,
			final String label, final GameItem item) {
		this.mode = mode;
		this.choices = items;
		this.title = title;
		this.targetItem = item;
		this.rowHeight = 46;
		this.headerHeight = 22;
		this.width = 212;
		if (this.width > Screen2.screenWidth) {
			this.width = Screen2.screenWidth;
		}
		// Fewer than four choices narrow the panel to fit them: 3 choices give 3 * 46 + 28 = 166.
		if (items.length < 4) {
			this.width = items.length * this.rowHeight + 28;
		}
		// One row per four choices, plus one extra row and 5 pixels, capped at 200: 5 choices give
		// (4 / 4 + 2) * 46 + 5 = 143, and 13 or more reach the cap.
		this.height = (items.length - 1) / 4 + 2;
		this.height *= this.rowHeight;
		this.height += 5;
		if (this.height > 200) {
			this.height = 200;
		}
		this.maxWidth = this.width;
		this.left = Screen2.halfWidth - this.width / 2;
		this.top = Screen2.halfHeight - this.height / 2 - 5;
		// A scroller is made only from 12 choices on. Its last argument is the grid height less
		// viewHeight - 5: 16 choices give a 200-high panel, viewHeight 157 and 4 * 46 - 152 = 32.
		if (items.length / 4 >= 3) {
			final int viewHeight = this.height - this.headerHeight - this.headerHeight / 2 - 10;
			this.scrollView = new DragScroller(this.left, this.headerHeight + 10, this.width, viewHeight, 0, 0,
					((items.length - 1) / 4 + 1) * this.rowHeight - (viewHeight - 5), false);
		}
		final Button actionButton = new Button(label, 14, 0, this);
		this.items.add(actionButton);
		this.confirmButton = new Button(Strings.backLabel, 10, this);
		if (mode == SelectionPanel.modePick) {
			this.confirmButton = new Button(Strings.backLabel, -1, this);
		}
		this.items.add(this.confirmButton);
		if (Game.isKeyNavigation()) {
			this.centerControl = actionButton;
			this.rightControl = this.confirmButton;
			this.confirmButton = HudRenderer.placeControl(this.confirmButton, 2);
		}
		if (Game.touchMode) {
			this.confirmButton.setLayout(this.left + this.width - 20, this.top + 19, PartyPanel.fontSmall, "");
		}
		HudRenderer.placeControl(actionButton, 0);
		this.currentWidth = this.width;
		// In this class spacing is the picked choice index, and -1 means nothing has been picked
		// yet.
		this.spacing = -1;
	}

	@Override
	public final void onPointer(final int command, final int arg) {
		switch (command) {
		case 14: {
			if (this.mode == 0) {
				Connection.getInstance().sendChoice((byte) arg);
				break;
			}
			if (this.mode != SelectionPanel.modePick) {
				break;
			}
			// The popup's button sends command 16, which uses the item on the picked index;
			// without a valid pick only a notice is shown.
			if (this.spacing >= 0 && this.spacing <= this.choices.length - 1) {
				final String[] args = { this.targetItem.name, this.choices[this.spacing].label };
				final ObjectList dialogButtons = new ObjectList();
				dialogButtons.add(new Button(Strings.confirmLabel, 16, this));
				Game.showPopup(GameMidlet.format(Strings.useItemPrompt, args), dialogButtons, true);
				break;
			}
			Game.showNotice(Strings.noTargetNotice);
			break;
		}
		case 16: {
			if (this.targetItem != null) {
				Connection.getInstance().useItem(this.targetItem.itemId, this.targetItem.category, (byte) this.spacing);
			}
			popScreen();
			break;
		}
		default: {
			super.onPointer(command, arg);
			break;
		}
		}
	}

	@Override
	public final void renderOverlay(final Painter2 g) {
		this.drawPanelFrame(g, Screen2.halfWidth - this.currentWidth / 2, this.top, this.currentWidth, this.height,
				0);
		Game.resetClip(g);
		final int top = this.top + this.headerHeight + 10;
		g.setColor(-805042);
		g.fillRoundRect(this.left + 20, this.top + 12, this.width - 40, 16, 4, 4);
		HudRenderer.drawOutlinedText(g, this.title, this.left + this.width / 2, this.top + 15, 2, 6, 5);
		HudRenderer.drawFramedBox(g, this.left + 10, top, this.width - 20,
				this.height - this.headerHeight - this.headerHeight / 2 - 10, (byte) 0, 4);
		g.setClip(Screen2.halfWidth - this.currentWidth / 2, top + 2, this.currentWidth,
				this.height - this.headerHeight - this.headerHeight / 2 - 14);
		if (this.scrollView != null) {
			g.translate(0, -this.scrollView.targetPosition);
		}
		// At targetPosition 50 with 46-pixel rows, rows 1 to 4 pass the test below, since 50 / 46
		// = 1 and (50 + 23) / 46 + 4 = 5.
		for (int i = 0; i < this.choices.length; ++i) {
			// only rows inside the scrolled viewport are drawn
			if (this.scrollView == null || (i / 4 >= this.scrollView.targetPosition / this.rowHeight
					&& i / 4 < (this.scrollView.targetPosition + this.rowHeight / 2) / this.rowHeight + 4)) {
				// Cell centers sit half a cell into each 46-pixel square: column 1 is centered at
				// left + 85.
				final int cellX = this.left + 14 + this.rowHeight / 2 + i % 4 * this.rowHeight + 2;
				final int cellY = top + this.rowHeight / 2 + i / 4 * this.rowHeight + 5;
				final MenuItem2 menuItem = this.choices[i];
				int frameStyle = 1;
				int color = -8628420;
				if (menuItem.type == 1 || (this.mode == SelectionPanel.modePick && this.spacing == i)) {
					frameStyle = 2;
					color = -14689466;
				}
				HudRenderer.drawImageButton(g, cellX - this.rowHeight / 2, cellY - this.rowHeight / 2,
						this.rowHeight - 4, this.rowHeight - 4, frameStyle);
				// an entry without an icon (a target) shows only its name
				if (menuItem.code >= 0) {
					menuItem.drawIcon(g, cellX + 3, cellY - 8);
					if (menuItem.type == 2) {
						MessageDialog.cursorSprite.drawFrame(4, cellX - 9, cellY - 8, 0, 3, g);
					} else {
						Font.digitFont.drawString(g, String.valueOf(menuItem.count), cellX - 13, cellY - 12, 2);
					}
				}
				g.setColor(color);
				g.fillRoundRect(cellX - this.rowHeight / 2 + 2, cellY + this.rowHeight / 2 - 15, this.rowHeight - 8,
						10, 4, 4);
				Font.labelFont.drawString(g, menuItem.label, cellX - 2, cellY + this.rowHeight / 2 - 16, 2);
			}
		}
		Game.resetClip(g);
		for (int k = 0; k < this.items.size(); ++k) {
			final Button button = (Button) this.items.get(k);
			button.render(g, button.posX, button.posY);
		}
	}

	@Override
	public void clearState() {
		if (this.scrollView != null) {
			this.scrollView.applyMomentum();
		}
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
		if (this.scrollView != null) {
			if (Game.isKeyDown(1)) {
				Game.consumeKey(1);
				this.scrollView.setPosition(this.scrollView.position - Game.scrollAmount);
			} else if (Game.isKeyDown(3)) {
				Game.consumeKey(3);
				this.scrollView.setPosition(this.scrollView.position + Game.scrollAmount);
			}
		}
		if (this.mode == SelectionPanel.modePick) {
			// Key 0 from no pick (-1) selects the first choice and otherwise steps back to a floor
			// of 0; key 2 steps forward to the last choice, so from -1 it also lands on 0.
			if (Game.isKeyDown(0)) {
				Game.consumeKey(0);
				if (this.spacing > 0) {
					--this.spacing;
				}
				if (this.spacing == -1) {
					this.spacing = 0;
				}
			} else if (Game.isKeyDown(2)) {
				Game.consumeKey(2);
				if (this.spacing < this.choices.length - 1) {
					++this.spacing;
				}
			}
		}
		this.updateBase();
	}

	@Override
	public void updateControls() {
		if (this.scrollView != null) {
			this.scrollView.updateDragX();
		}
		if (this.mode == SelectionPanel.modePick) {
			final int top = this.top + this.headerHeight + 10
					- (this.scrollView != null ? this.scrollView.targetPosition : 0);
			for (int i = 0; i < this.choices.length; ++i) {
				// Each box is the drawn cell less its 23-pixel half, so column 1 spans left + 62
				// to left + 108 around its center at left + 85. top is raised by targetPosition to
				// match the translated drawing.
				if (Game.isPointerIn(this.left + 14 + i % 4 * this.rowHeight + 2, top + i / 4 * this.rowHeight + 5,
						this.rowHeight, this.rowHeight)) {
					this.spacing = i;
				}
			}
		}
		super.updateControls();
	}

	static {
		SelectionPanel.modeDirect = 0;
	}
}
