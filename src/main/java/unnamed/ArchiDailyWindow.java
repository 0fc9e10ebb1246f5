/*
 * Shows a scrollable dialog of ChatMessage rows held in a static list, with an Archive button and
 * a Back button. open() sizes and centres the window, builds the DragScroller from the row count,
 * and places the buttons differently for touch and non-touch modes. renderOverlay draws each row
 * through a clip that is shifted by the scroll position. clearState runs each frame: momentum
 * first, then pointer taps in updateControls, then up/down keys in activateSideButton.
 * selectedIndex is shared by drawing, input and refreshButtons, which shows Archive only while a
 * KIND_TITLE row is selected.
 */
package unnamed;

public final class ArchiDailyWindow extends MessageDialog {

	/**
	 * Static, so every instance shares it; open() replaces it.
	 */
	public static ObjectList archive = new ObjectList("MsgArchiDaily.vecArchi");
	private Button archiveButton;
	public ArchiDailyWindow() {
    }
	
	/**
	 * Opens the window with the given title and archive list.
	 */
	public final void open(String title, ObjectList archive) {
		// The old list is cleared only when a different list arrives; clearing when the same list
		// is passed would empty the incoming data.
		if (ArchiDailyWindow.archive != archive) {
			ArchiDailyWindow.archive.clear();
		}
		ArchiDailyWindow.archive = archive;
		// Fixed 260x180 size, shrunk to the screen; the height keeps 26 pixels free.
		this.width = 260;
		this.height = 180;
		if (this.width > Screen2.screenWidth) {
			this.width = Screen2.screenWidth;
		}
		if (this.height > Screen2.screenHeight - 26) {
			this.height = Screen2.screenHeight - 26;
		}
		// Vertical centre is pushed down 13, half the 26 kept free; e.g. a 320x240 screen gives
		// left 30, top (120-90)+13 = 43.
		this.left = Screen2.screenWidth / 2 - this.width / 2;
		this.top = (Screen2.screenHeight / 2 - this.height / 2) + 13;
		this.rowHeight = 46;
		this.title = title;
		// maxPos is the list height minus the visible height, e.g. 5 rows: 5*46 - (180-60) = 110.
		this.scrollView = new DragScroller(
				/*originX=*/		this.left,
				/*originY=*/		this.top + 38,
				/*width=*/			this.width,	
				/*height=*/			this.height - 40,
				/*step=*/			0,
				/*pressOffset=*/	0,
				/*maxPos=*/			(archive.size() * this.rowHeight) - (this.height - 60),
				/*smoothScroll=*/	false);
		
		this.archiveButton = new Button(Strings.labelArchive, 13, this);
		this.archiveButton = HudRenderer.placeControl(this.archiveButton, 0);
		this.confirmButton = new Button(Strings.labelBack, -1, this);
		// Non-touch starts on row 0 and lets refreshButtons fill items; touch mode selects nothing
		// (-1) unless keys are navigating.
		if (!Game.touchMode) {
			this.selectedIndex = 0;
			this.rightControl = this.confirmButton;
			this.confirmButton = HudRenderer.placeControl(this.confirmButton, 2);
			this.refreshButtons();
		}
		else {
			if (Game.isKeyNavigation()) {
				this.selectedIndex = 0;
			}
			else {
				this.selectedIndex = -1;
			}
			
			this.confirmButton.setLayout(this.left + this.width / 2 + 72, this.top - 14, PartyPanel.fontSmall, "");

			// Without frame images the title is drawn 19 pixels lower in renderOverlay, so the
			// button follows it.
			if (HudRenderer.panelFrameImages == null) {
				this.confirmButton.posY += 19;
			}
		}
		this.secondaryRightControl = this.confirmButton;
		// Touch mode never called refreshButtons, so the Back button is added to items here.
		if (Game.touchMode) {
			this.items.add(this.confirmButton);
		}
	}
	
	public final void onPointer(int commandId, int value) {
		switch (commandId) {
			case -1: {
				popScreen();
				return;
			}
			case 13: {
				// Sends the selected row index as the action argument.
				Connection.getInstance().sendAction((byte)this.selectedIndex, (byte)1);
				return;
			}
		}
	}

	/**
	 * Render the archive contents.
	 */
	public final void renderOverlay(Painter2 g) {
		HudRenderer.drawBigPanel(g, this.left, this.top, this.width, this.height, 0);
		// Title y is top with no frame images, else top-19, matching the Back button offset in
		// open().
		if (HudRenderer.panelFrameImages == null) {
			HudRenderer.drawOutlinedText(g, this.title, this.left + this.width / 2, this.top, 2, 0, 8);
		}
		else {
			HudRenderer.drawOutlinedText(g, this.title, this.left + this.width / 2, this.top - 19, 2, 0, 8);
		}
		// List area is inset 30 on each side and starts 38 below top; each row box is inset 5 top
		// and bottom, so 36 of the 46 pixels.
		int listX = this.left + 30;
		int rowY = this.top + 38;
		int listWidth = this.width - 60;
		// rowY stays in unscrolled list coordinates because clipToList translates by the scroll
		// position.
		this.clipToList(g);
		for (int i = 0; i < archive.size(); i++) {
			g.setColor(0xFFA28D68);
			// The selected row gets a 1-pixel dark border drawn before its lighter fill.
			if (this.selectedIndex == i) {
				g.setColor(0xFFB47D33);
				g.fillRect(listX - 1, rowY + 5 - 1, listWidth + 2, this.rowHeight - 10 + 2);
				g.setColor(0xFFE0CF98);
			}
			g.fillRect(listX, rowY + 5, listWidth, this.rowHeight - 10);
			g.drawImage(HudRenderer.iconBadgeHot, listX + 2 + 16, rowY + this.rowHeight / 2, 3);
			//SHOW ICON
			ChatMessage message;
			short iconId = (message = (ChatMessage)archive.get(i)).iconId;
			// Empty rows always use icon 19.
			if (message.kind == ChatMessage.KIND_NONE) {
				iconId = 19;
			}
			SpanInfo sprite;
			if ((sprite = ItemLookup.find(iconId, ItemLookup.iconTable, (short)9000)).source != null) {
				g.drawImage(sprite.source, listX + 2 + 16, rowY + this.rowHeight / 2, 3);
			}
			g.setColor(0xFFC9A978);
			if (this.selectedIndex == i) {
				g.setColor(0xFFF6E8B0);
			}
			g.fillRect(listX + 40, rowY + 5 + 4, listWidth - 44, 12);
			if (message.kind == ChatMessage.KIND_NONE) {
				Font.fontName.drawString(g, Strings.labelEmpty, listX + 42, rowY + 9, 0);
			}
			else {
				//DRAW NAME
				Font.fontName.drawString(g, message.name, listX + 42, rowY + 9, 0);
				//DRAW LEVEL
				Font.fontBody.drawString(g, (new StringBuffer()).append(message.level).append("/").append(message.amount).toString(), listX + listWidth - 6, rowY + 9, 1);
			}
			// the second line is only drawn while the row lies inside the visible list area
			if (-this.scrollView.targetPosition + rowY + 12 + 12 > this.top + 38 - 2 && -this.scrollView.targetPosition + rowY + 12 + 12 < this.top + 38 - 2 + this.height - 70) {
				// The text slides left by tick % textHeight, so it repeats every textHeight ticks;
				// clipToList then restores the list clip.
				if (message.textHeight > 0 && message.kind == 0) {
					g.setClip(listX + 40, rowY + 5 + 12, listWidth - 44, 20);
					Font.fontBody.drawString(g, message.text, listX + 55 - Game.tick % message.textHeight, rowY + 12 + 12, 0);
					this.clipToList(g);
				}
				else {
					if (message.kind == ChatMessage.KIND_TITLE) {
						//DRAW TITLE BUTTON
						g.drawRegion(HudRenderer.iconBarFill, 0, 0, 28, 15, 0, listX + listWidth - 20, rowY + 30, 3);
						Font.fontTitle.drawString(g, Strings.labelArchive, listX + listWidth - 30, rowY + 25, 1);
					}
					else if (message.kind == ChatMessage.KIND_HIGHLIGHT) {
						//DRAW NEW FLAG
						g.drawRegion(HudRenderer.iconBarFill, 0, 15, 28, 15, 0, listX + listWidth - 20, rowY + 30, 3);
						Font.fontLabel.drawString(g, Strings.labelNew, listX + listWidth - 30, rowY + 25, 1);
					}
					else if (message.kind == ChatMessage.KIND_NONE) {
						g.drawRegion(HudRenderer.iconBarFill, 0, 30, 28, 15, 0, listX + listWidth - 20, rowY + 30, 3);
						Font.fontLabel.drawString(g, Strings.labelLocked, listX + listWidth - 30, rowY + 25, 1);
					}
					else {
						Font.fontBody.drawString(g, message.text, listX + 42, rowY + 12 + 12, 0);
					}
				}
			}
			rowY += this.rowHeight;
			// Dividers go between rows only, none after the last.
			if (i < archive.size() - 1) {
				g.setColor(0xFFD8BA89);
				g.fillRect(listX + 6, rowY - 1, listWidth - 12, 2);
			}
		}
		// Buttons are drawn after the clip is reset, so they are not clipped or scrolled.
		Game.resetClip(g);
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); ++i) {
				final Button button = (Button)this.items.get(i);
				button.render(g, button.posX, button.posY);
			}
		}
	}
	
	private void clipToList(Painter2 g) {
		Game.resetClip(g);
		// Clips to the list area with a 2-pixel margin.
		g.setClip(this.left + 30 - 2, this.top + 38 - 2, this.width - 60 + 4, this.height - 60);
		g.translate(0, -this.scrollView.targetPosition);
	}
	
	public final void clearState() {
		this.scrollView.applyMomentum();
		this.updateControls();
		this.activateSideButton();
		// A touch click still pending after both handlers clears the selection.
		if (Game.touchMode && Game.clicked && this.selectedIndex != -1) {
			this.selectedIndex = -1;
		}
	}
	
	public final void updateControls() {
		this.scrollView.updateDragX();
		if (Game.clicked && archive.size() > 0) {
			int listX = this.left + 30;
			int listY = this.top + 38;
			int listWidth = this.width - 60;
			int listHeight = this.height - 60;
			if (Game.isPointerIn(listX, listY, listWidth, listHeight)) {
				int rowIndex;
				// Pointer y plus scroll, divided by row height, gives the row, e.g. (150-81+20)/46
				// = 1. Any click inside the area is consumed, even below the last row.
				if ((rowIndex = (Game.pointerY - listY + this.scrollView.targetPosition) / this.rowHeight) >= 0 && rowIndex < archive.size()) {
					ChatMessage message;
					// Tapping a title row sends its action at once.
					if ((message = (ChatMessage)archive.get(rowIndex)).kind == ChatMessage.KIND_TITLE) {
						Connection.getInstance().sendAction((byte)rowIndex, (byte)1);
					}
					this.selectedIndex = rowIndex;
				}
				Game.clicked = false;
			}
		}
		super.updateControls();
	}
	
	public final void activateSideButton() {
		boolean selectionChanged = false;
		// Keys 1 and 3 move the selection up and down.
		if (Game.isKeyDown(1)) {
			--this.selectedIndex;
			Game.consumeKey(1);
			selectionChanged = true;
		}
		else if (Game.isKeyDown(3)) {
			++this.selectedIndex;
			Game.consumeKey(3);
			selectionChanged = true;
		}
		if (selectionChanged) {
			this.selectedIndex = HudRenderer.clamp(this.selectedIndex, archive.size() - 1, false);
			this.refreshButtons();
			if (Game.isKeyNavigation()) {
				// Centres the selected row, e.g. index 2: 3*46 - 120/2 = 78.
				this.scrollView.setPosition((this.selectedIndex + 1) * this.rowHeight - (this.height - 60) / 2);
			}
		}
		this.handleSideInput();
		if (!Game.touchMode) {
			this.updateBase();
		}
	}
	
	private void refreshButtons() {
		// Items are rebuilt each time, with Back always last; an out-of-range index leaves the
		// centre and top controls as they were.
		this.items.clear();
		if (this.selectedIndex >= 0 && this.selectedIndex < archive.size()) {
			ChatMessage message;
			if ((message = (ChatMessage)archive.get(this.selectedIndex)).kind == ChatMessage.KIND_TITLE) {
				this.centerControl = this.archiveButton;
				this.topControl = this.archiveButton;
				this.items.add(this.archiveButton);
			}
			else {
				this.topControl = (this.centerControl = null);
			}
		}
		this.items.add(this.confirmButton);
	}
}
