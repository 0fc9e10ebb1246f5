/*
 * Shows a scrollable column of item rows and, beside it, a detail box for the selected item, using
 * the list and dialog fields it inherits. The selection moves with keys 1 and 3 or with a tap on a
 * row, and each change runs selectItem. selectItem stores the item with its prototype diff and
 * keeps the box on screen. clearState runs scroll momentum, then key handling, then pointer
 * handling, and command 3 sends an action for the selected item and closes the screen.
 */
package unnamed;

public final class ItemListScreen extends MessageDialog {
	ObjectList shownItems;
	private GameItem selectedItem;
	private ObjectList selectedDiff;
	private int popupX;
	private int popupY;
	/**
	 * Fallback box size; selectItem replaces it with the item's own minWidth and panelHeight.
	 */
	private int popupWidth = 100;
	private int popupHeight = 40;
	/**
	 * 0 puts the detail box to the left of the list, and any other value puts it to the right.
	 */
	int alignment;

	public final void onPointer(int command, int arg) {
		switch (command) {
			case 3:
				GameItem item;
				// Sends the selected item's id and category, then pops the screen; a null entry
				// does neither.
				if ((item = (GameItem) shownItems.get(selectedIndex)) != null) {
					Connection.getInstance().sendItemAction(item.itemId, item.category);
					MessageDialog.popScreen();
				}
				return;

			default:
				super.onPointer(command, arg);
				return;
		}
	}

	public final void renderOverlay(Painter2 g) {
		Game.resetClip(g);
		HudRenderer.drawFramedBox(g, left - 2, top - 2, width + 2, height + 2, (byte) 1, 2);
		g.setClip(left, top, width, height);
		g.translate(0, -scrollView.targetPosition);

		// Only rows that can be visible are drawn, with one spare row above and below. With
		// rowHeight 30, scroll 95 and height 120, first = 95 / 30 - 1 = 2 and last = 2 + 4 + 2 =
		// 8, so rows 2 to 7 are drawn; rows outside the list are skipped.
		int first = (scrollView.targetPosition / rowHeight - 1);
		int last = first + height / rowHeight + 2;
		for (int row = first; row < last; row++) {
			if (row >= 0 && row < shownItems.size()) {
				GameItem item;
				(item = (GameItem) shownItems.get(row)).drawSprite(g, left + rowHeight / 2, (top + rowHeight / 2) + row * rowHeight,
				                                           rowHeight - 3);
				item.drawItemEnhanced(g, left + rowHeight / 2, (top + rowHeight / 2) + row * rowHeight, rowHeight - 2, 1);
				item.drawOverlays(g, left + rowHeight / 2, (top + rowHeight / 2) + row * rowHeight, rowHeight - 2, 1);
				HudRenderer.drawCornerMarks(g, left + 1, (top + 1 + rowHeight / 2) - rowHeight / 2 + row * rowHeight, rowHeight - 3,
				                            rowHeight - 3);
				// The selected row gets an inner white frame and an outer coloured frame.
				if (row == selectedIndex) {
					g.setColor(-1);
					g.drawRect(left + 1, ((top + rowHeight / 2) - rowHeight / 2 + 1) + row * rowHeight, rowHeight - 4, rowHeight - 4);
					g.setColor(-2423758);
					g.drawRect(left, (top + rowHeight / 2) - rowHeight / 2 + row * rowHeight, rowHeight - 2, rowHeight - 2);
				}
			}
		}

		Game.resetClip(g);
		// Drawn after the clip is reset, so the box can extend past the list area.
		if (selectedItem != null) {
			PartyPanel
			        .drawEntryBody(g, selectedItem, selectedDiff, (byte) 0, popupX, popupY, popupWidth, popupHeight, false, null, 0);
		}
		if (!Game.hud.hidden) { drawBottomControls(g); }
		if (items != null) {
			for (int index = 0; index < items.size(); index++) {
				Button button;
				(button = (Button) items.get(index)).render(g, button.posX, button.posY);
			}
		}
	}

	public final void clearState() {
		if (scrollView != null) { scrollView.applyMomentum(); }
		activateSideButton();
		updateControls();
	}

	public final void activateSideButton() {
		boolean moved = false;
		if (Game.isKeyDown(1)) {
			selectedIndex--;
			Game.consumeKey(1);
			moved = true;
		} else if (Game.isKeyDown(3)) {
			selectedIndex++;
			Game.consumeKey(3);
			moved = true;
		}
		if (moved) {
			selectedIndex = HudRenderer.clamp(selectedIndex, shownItems.size() - 1, false);
			selectItem();
			// Scrolls so that the selected row sits near the middle: index 4, rowHeight 30 and
			// height 120 give 5 * 30 - 60 = 90.
			scrollView.setPosition((selectedIndex + 1) * rowHeight - height / 2);
		}

		super.activateSideButton();
		handleSideInput();
	}

	public final void updateControls() {
		scrollView.updateDragX();
		if (Game.isPointerIn(left, top, width, height)) {
			// Adds the scroll position to the pointer y to get a list row. A tap on the row
			// already selected activates the cancel button instead of selecting it again, and
			// clearing clicked keeps the outside check below from firing.
			int row = (Game.pointerY - top + scrollView.targetPosition) / rowHeight;
			if (row == selectedIndex) {
				cancelButton.activate();
			} else if (row >= 0 && row < shownItems.size()) {
				selectedIndex = row;
				selectItem();
			}
			Game.clicked = false;
		}
		// A click outside the list activates the confirm button.
		if (Game.clicked && !Game.isPointerOver(left, top, width, height)) { confirmButton.activate(); }
	}

	public final void selectItem() {
		if (selectedIndex >= 0 && selectedIndex < shownItems.size()) {
			GameItem item;
			if ((item = (GameItem) shownItems.get(selectedIndex)) != null) {
				selectedItem = item;
				selectedDiff = GameItem.diffWithPrototype(selectedItem);
				// With alignment not 0, the box centre lies 2 * rowHeight + popupWidth / 2 right
				// of left, for example 60 + 50 = 110 for rowHeight 30. The box is then kept 8
				// pixels inside the screen and above the bottom bar.
				int offsetX = (rowHeight << 1) + popupWidth / 2;
				if (alignment == 0) { offsetX = -rowHeight - popupWidth / 2 - 2; }
				int centerX = left + offsetX;
				int boxWidth = popupWidth;
				int boxHeight = popupHeight;
				if (selectedItem != null) {
					boxWidth = selectedItem.minWidth;
					boxHeight = selectedItem.panelHeight;
				}
				popupX = centerX - boxWidth / 2;
				if (popupX + boxWidth > Screen2.screenWidth - 8) { popupX = Screen2.screenWidth - boxWidth - 8; }
				if (popupX < 8) { popupX = 8; }
				popupY = top;
				if (popupY + boxHeight > Screen2.screenHeight - Game.barHeight - 8) {
					popupY = Screen2.screenHeight - Game.barHeight -
					                   boxHeight - 8;
				}
				if (popupY < 8) { popupY = 8; }
			}
		} else {
			// An index outside the list clears the selection, so no box is drawn.
			selectedItem = null;
		}
	}
}
