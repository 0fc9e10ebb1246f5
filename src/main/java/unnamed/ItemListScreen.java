package unnamed;

public final class ItemListScreen extends MessageDialog {
	ObjectList items2;
	private GameItem selectedItem;
	private ObjectList selectedImage;
	private int popupX;
	private int popupY;
	private int popupWidth = 100;
	private int popupHeight = 40;
	int alignment;

	public final void onPointer(int i, int j) {
		switch (i) {
			case 3:
				GameItem item;
				if ((item = (GameItem) items2.get(selectedIndex)) != null) {
					Connection.getInstance().sendItemAction(item.itemId, item.category);
					MessageDialog.popScreen();
				}
				return;

			default:
				super.onPointer(i, j);
				return;
		}
	}

	public final void renderOverlay(Painter2 g) {
		Game.resetClip(g);
		HudRenderer.drawFramedBox(g, left - 2, top - 2, width + 2, height + 2, (byte) 1, 2);
		g.setClip(left, top, width, height);
		g.translate(0, -scrollView.targetPosition);

		int i2 = (scrollView.targetPosition / rowHeight - 1);
		int j2 = i2 + height / rowHeight + 2;
		for (int k2 = i2; k2 < j2; k2++) {
			if (k2 >= 0 && k2 < items2.size()) {
				GameItem h;
				(h = (GameItem) items2.get(k2)).drawSprite(g, left + rowHeight / 2, (top + rowHeight / 2) + k2 * rowHeight,
				                                           rowHeight - 3);
				h.drawItemEnhanced(g, left + rowHeight / 2, (top + rowHeight / 2) + k2 * rowHeight, rowHeight - 2, 1);
				h.drawOverlays(g, left + rowHeight / 2, (top + rowHeight / 2) + k2 * rowHeight, rowHeight - 2, 1);
				HudRenderer.drawCornerMarks(g, left + 1, (top + 1 + rowHeight / 2) - rowHeight / 2 + k2 * rowHeight, rowHeight - 3,
				                            rowHeight - 3);
				if (k2 == selectedIndex) {
					g.setColor(-1);
					g.drawRect(left + 1, ((top + rowHeight / 2) - rowHeight / 2 + 1) + k2 * rowHeight, rowHeight - 4, rowHeight - 4);
					g.setColor(-2423758);
					g.drawRect(left, (top + rowHeight / 2) - rowHeight / 2 + k2 * rowHeight, rowHeight - 2, rowHeight - 2);
				}
			}
		}

		Game.resetClip(g);
		if (selectedItem != null) {
			PartyPanel
			        .drawEntryBody(g, selectedItem, selectedImage, (byte) 0, popupX, popupY, popupWidth, popupHeight, false, null, 0);
		}
		if (!Game.hud.hidden) { drawBottomControls(g); }
		if (items != null) {
			for (int ii = 0; ii < items.size(); ii++) {
				Button b;
				(b = (Button) items.get(ii)).render(g, b.posX, b.posY);
			}
		}
	}

	public final void clearState() {
		if (scrollView != null) { scrollView.applyMomentum(); }
		activateSideButton();
		updateControls();
	}

	public final void activateSideButton() {
		boolean flag = false;
		if (Game.isKeyDown(1)) {
			selectedIndex--;
			Game.consumeKey(1);
			flag = true;
		} else if (Game.isKeyDown(3)) {
			selectedIndex++;
			Game.consumeKey(3);
			flag = true;
		}
		if (flag) {
			selectedIndex = HudRenderer.clamp(selectedIndex, items2.size() - 1, false);
			selectItem();
			scrollView.setPosition((selectedIndex + 1) * rowHeight - height / 2);
		}

		super.activateSideButton();
		handleSideInput();
	}

	public final void updateControls() {
		scrollView.updateDragX();
		if (Game.isPointerIn(left, top, width, height)) {
			int i = (Game.pointerY - top + scrollView.targetPosition) / rowHeight;
			if (i == selectedIndex) {
				cancelButton.activate();
			} else if (i >= 0 && i < items2.size()) {
				selectedIndex = i;
				selectItem();
			}
			Game.clicked = false;
		}
		if (Game.clicked && !Game.isPointerOver(left, top, width, height)) { confirmButton.activate(); }
	}

	public final void selectItem() {
		if (selectedIndex >= 0 && selectedIndex < items2.size()) {
			GameItem item;
			if ((item = (GameItem) items2.get(selectedIndex)) != null) {
				selectedItem = item;
				selectedImage = GameItem.diffWithPrototype(selectedItem);
				ItemListScreen screen = this;
				int di = left;
				int dj = top;
				int x = (screen.rowHeight << 1) + screen.popupWidth / 2;
				if (screen.alignment == 0) { x = -screen.rowHeight - screen.popupWidth / 2 - 2; }
				GameItem item2 = screen.selectedItem;
				int y = di + x;
				int y2 = dj;
				ItemListScreen screen2 = screen;
				int k3 = screen2.popupWidth;
				int l3 = screen2.popupHeight;
				if (item2 != null) {
					k3 = item2.minWidth;
					l3 = item2.panelHeight;
				}
				screen2.popupX = y - k3 / 2;
				if (screen2.popupX + k3 > Screen2.screenWidth - 8) { screen2.popupX = Screen2.screenWidth - k3 - 8; }
				if (screen2.popupX < 8) { screen2.popupX = 8; }
				screen2.popupY = y2;
				if (screen2.popupY + l3 > Screen2.screenHeight - Game.barHeight - 8) {
					screen2.popupY = Screen2.screenHeight - Game.barHeight -
					                   l3 - 8;
				}
				if (screen2.popupY < 8) { screen2.popupY = 8; }
			}
		} else {
			selectedItem = null;
		}
	}
}
