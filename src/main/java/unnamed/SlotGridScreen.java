/*
 * Shows a grid of numbered cells, one per byte of the array given to setup, where the byte values
 * 1, 2 and 3 pick the label color. setup must run first: it sizes the grid to at most five
 * columns, centers it, and builds the scroller and the ok and cancel buttons. Each tick,
 * clearState applies scroll momentum, then key input, then pointer input, and counts down the tap
 * highlight. Confirming sends the selected index, in mode 0 as an action and in mode 1 as an item
 * use with the held item's slot. Cancel pops the screen.
 */
package unnamed;

public final class SlotGridScreen extends MessageDialog {

	/**
	 * One byte per cell; its value only chooses the label color.
	 */
	private byte[] data;
	private byte mode = 0;
	private int columns = 0;
	/**
	 * Vertical spacing of the grid rows; the inherited rowHeight is the horizontal spacing of the
	 * columns.
	 */
	private int gridRowHeight;
	private int cellSize;
	private int barWidth;
	private Button okButton;
	/**
	 * Ticks left before a tapped cell's highlight is cleared in touch mode.
	 */
	private int highlightTicks = 0;

	public final void setup(byte[] slots, byte slotMode) {
		this.data = slots;
		this.mode = slotMode;
		this.title = Strings.slotTitle;
		if (slotMode == 1) {
			this.title = Strings.slotTitleAlt;
		}

		this.font = Font.defaultFont;
		this.reset();
		this.currentWidth = 5;
		this.rowHeight = 30;
		this.gridRowHeight = 30;
		this.cellSize = 24;
		this.barWidth = 120;
		this.columns = 5;
		// Expects at least one slot: columns is capped at the slot count and used as a divisor
		// below.
		if (this.columns > slots.length) {
			this.columns = slots.length;
		}

		// This scroller has no range; it is replaced below when the grid is too tall.
		this.scrollView = new DragScroller(this.left, this.top, this.width, this.height, 0, 0, 0, true);
		// Width is 30 pixels per column with a 120 minimum, and the title bar is kept 20 pixels
		// narrower than that.
		this.width = this.columns * this.rowHeight;
		if (this.width < 120) {
			this.width = 120;
		}

		if (this.barWidth > this.width - 20) {
			this.barWidth = this.width - 20;
		}

		this.maxWidth = this.width;
		this.left = Screen2.halfWidth - this.width / 2;
		// Rows are the slot count divided by columns, rounded up. For example, 12 slots in 5
		// columns give (11 / 5) + 1 = 3 rows, or 90 pixels.
		this.height = (slots.length - 1) / this.columns + 1;
		this.height *= this.gridRowHeight;
		this.okButton = new Button(Strings.confirmLabel, 0, this);
		this.confirmButton = new Button(Strings.cancelLabel, 1, this);
		if (this.height > 140) {
			// Content taller than the visible area: limit the height and let the rest scroll
			int fullHeight = this.height;
			this.height = 140;
			this.top = Screen2.halfHeight - this.height / 2 - 5;
			// For example, 27 slots give 6 rows, 180 pixels, so 40 pixels scroll past the 140
			// shown.
			this.scrollView = new DragScroller(this.left, this.top, this.width, this.height, 0, 0, fullHeight - this.height, true);
		} else {
			this.top = Screen2.halfHeight - this.height / 2 - 5;
		}

		if (!Game.touchMode) {
			this.rightControl = this.confirmButton;
			this.leftControl = this.okButton;
		} else {
			// In touch mode without key navigation, no cell starts selected.
			if (Game.isKeyNavigation()) {
				this.selectedIndex = 0;
			} else {
				this.selectedIndex = -1;
			}

			this.confirmButton.setLayout(this.left + this.maxWidth / 2 + this.barWidth / 2, this.top - 20 + 8, PartyPanel.fontSmall, "");
		}

		this.secondaryRightControl = this.confirmButton;
		this.topControl = this.okButton;
		Game.clicked = false;
	}

	public final void onPointer(int command, int arg) {
		switch(command) {
		case 0:
			if (this.selectedIndex >= 0 && this.selectedIndex < this.data.length) {
				if (this.mode == 0) {
					Connection.getInstance().sendAction((byte)0, (byte)this.selectedIndex);
				} else if (this.mode == 1) {
					byte slot = -1;
					// The held item's slot is sent only when the held source is the held item
					// itself; otherwise the slot is -1.
					if (Game.heldSource == Game.heldItem) {
						slot = (byte)Game.heldItem.slot;
					}

					Connection.getInstance().sendItemUse((byte)1, slot, (short)this.selectedIndex, (byte)0, (short)1);
				}
			}

			Game.resetInput();
			break;
		case 1:
			Game.resetInput();
			popScreen();
		}

		// Both commands end in the parent dialog's handler.
		super.onPointer(command, arg);
	}

	public final void renderOverlay(Painter2 painter) {
		Game.resetClip(painter);
		int top = this.top + 4;
		int left = this.left + 4;
		// The frame reaches 32 pixels above the grid to hold the title bar.
		this.drawPanelFrame(painter, this.left - 5, this.top - 32, this.maxWidth + 10, this.height + 44, 0);
		painter.setColor(-805042);
		painter.fillRoundRect(this.left + this.maxWidth / 2 - this.barWidth / 2, this.top - 20, this.barWidth, 16, 4, 4);
		HudRenderer.drawOutlinedText(painter, this.title, this.left + this.maxWidth / 2, this.top - 18, 2, 6, 5);
		painter.setClip(Screen2.halfWidth - this.maxWidth / 2, this.top, this.maxWidth, this.height);
		painter.translate(0, -this.scrollView.targetPosition);

		int index;
		for(index = 0; index < this.data.length; ++index) {
			// Cell positions: index 7 with 5 columns is column 2, row 1, drawn 60 and 30 pixels
			// past the inner corner.
			HudRenderer.drawButtonBorder(painter, left + index % this.columns * this.rowHeight, top + index / this.columns * this.gridRowHeight, this.cellSize, this.cellSize, this.selectedIndex == index ? 1 : 0);
			int color = 1;
			if (this.data[index] == 1) {
				color = 3;
			} else if (this.data[index] == 2) {
				color = 6;
			} else if (this.data[index] == 3) {
				color = 2;
			}

			// Labels count from 1.
			HudRenderer.drawOutlinedText(painter, String.valueOf(index + 1), left + index % this.columns * this.rowHeight + this.cellSize / 2, top + index / this.columns * this.gridRowHeight + Game.lineHeight / 2, 2, color, 7);
		}

		Game.resetClip(painter);
		this.drawBottomControls(painter);
		if (Game.touchMode) {
			this.confirmButton.render(painter, this.confirmButton.posX, this.confirmButton.posY);
		}

	}

	public final void clearState() {
		this.scrollView.applyMomentum();
		this.activateSideButton();
		this.updateControls();
		if (this.highlightTicks > 0) {
			--this.highlightTicks;
			// In touch mode only, a tapped selection is cleared once its 10 ticks run out.
			if (Game.touchMode && this.highlightTicks == 0) {
				this.selectedIndex = -1;
			}
		}

	}

	public final void activateSideButton() {
		boolean moved = false;
		// Keys 2 and 0 step one cell, keys 3 and 1 step one row of columns, and key 5 confirms.
		if (Game.isKeyDown(2)) {
			++this.selectedIndex;
			Game.consumeKey(2);
			moved = true;
		} else if (Game.isKeyDown(0)) {
			--this.selectedIndex;
			Game.consumeKey(0);
			moved = true;
		} else if (Game.isKeyDown(3)) {
			this.selectedIndex += this.columns;
			Game.consumeKey(3);
			moved = true;
		} else if (Game.isKeyDown(1)) {
			this.selectedIndex -= this.columns;
			Game.consumeKey(1);
			moved = true;
		} else if (Game.keys[5]) {
			this.okButton.activate();
			Game.clearKey(5);
		}

		if (moved) {
			this.selectedIndex = HudRenderer.clamp(this.selectedIndex, this.data.length - 1, true);
			// After clamping, the view scrolls so the selected cell's row is centered.
			this.scrollView.setPosition(this.selectedIndex / this.columns * this.gridRowHeight - this.height / 2);
		}

		super.activateSideButton();
	}

	public final void updateControls() {
		this.confirmButton.updateInput();
		// Cell under the pointer, taking the scroll offset into account
		int cell;
		// A tap maps to column plus row times columns. For example, with left 100, top 50, scroll
		// 40 and the pointer at 175,95: 75 / 30 = 2, 85 / 30 = 2, so the cell is 2 + 2 * 5 = 12.
		if (Game.clicked && Game.isPointerIn(this.left, this.top, this.width, this.height) && (cell = (Game.pointerX - this.left) / this.rowHeight + (Game.pointerY - this.top + this.scrollView.targetPosition) / this.gridRowHeight * this.columns) >= 0 && cell < this.data.length) {
			this.selectedIndex = cell;
			this.highlightTicks = 10;
		}

		// A drag drops any selection and highlight.
		if (Game.dragging) {
			this.highlightTicks = 0;
			this.selectedIndex = -1;
		}

		// A pointer on a cell confirms through the ok button; the click is consumed anywhere in
		// the grid.
		if (Game.isPointerIn(this.left, this.top, this.width, this.height)) {
			if ((cell = (Game.pointerX - this.left) / this.rowHeight + (Game.pointerY - this.top + this.scrollView.targetPosition) / this.gridRowHeight * this.columns) >= 0 && cell < this.data.length) {
				this.okButton.activate();
			}

			Game.clicked = false;
		}

		this.scrollView.updateDragX();
		super.updateControls();
	}
}
