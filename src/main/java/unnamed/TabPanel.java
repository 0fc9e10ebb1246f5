/*
 * A modal screen that shows four tabbed panels (messages, player list, clan, info) in a box
 * centred on the display. The constructor sizes the box and the content area and builds each panel
 * into `children`. It also hands each panel its data from the `Host`. A tab is picked by
 * left/right keys or by clicking the header strip; either way `selectTab` makes it `activeTab`,
 * resets `buttons` to the back button alone and opens the panel. `activeTab` stays null until the
 * first selection. Static helpers find or remove items in the local player's clan item list.
 */
package unnamed;

public final class TabPanel extends BaseScreen {
	public int width;
	public int height;
	public int left;
	public int top;
	public int margin = 5;
	/**
	 * Index into `children`, kept in range by key and click handling; it decides which header is
	 * drawn highlighted.
	 */
	public int selectedIndex;
	public int headerHeight;
	public int contentLeft;
	public int contentTop;
	public int contentWidth;
	public int contentHeight;
	/**
	 * Width of one header slot; the header is split into four equal slots.
	 */
	public int tabSlotWidth;
	public int visibleRowCount;
	public ObjectList children = new ObjectList();
	public Panel activeTab;
	/**
	 * Static, so it holds the button of the most recently built `TabPanel`; its action code 5 is
	 * handled by `onPointer`.
	 */
	private static Button backButton;
	private Host host;
	public MessageScreen messageTab;
	public PlayerListMenu playerList;
	public ClanMemberPanel clanPanel;
	public InfoPanel infoPanel;
	public static boolean changed = false;
	// the social screen of the local player (GameScreen's party and friends commands open it)
	public static TabPanel social;
	/**
	 * Buttons drawn and updated on top of the active tab; `rebuildButtons` refills it.
	 */
	private ObjectList buttons = new ObjectList();

	public TabPanel(Host host) {
		this.host = host;
		this.width = 240;
		this.height = 220;
		this.selectedIndex = 0;
		// The preferred 240x220 size is shrunk to fit the screen, leaving room for the bottom bar
		// plus 10 pixels.
		if (this.width > Screen2.screenWidth) {
			this.width = Screen2.screenWidth;
		}
		if (this.height > Screen2.screenHeight - Game.barHeight - 10) {
			this.height = Screen2.screenHeight - Game.barHeight - 10;
		}
		this.left = Screen2.halfWidth - this.width / 2;
		// Outside touch mode the box is raised by half the bar height, so it is centred over the
		// area above the bar.
		if (Game.touchMode) {
			this.top = Screen2.halfHeight - this.height / 2;
		} else {
			this.top = Screen2.halfHeight - this.height / 2 - Game.barHeight / 2;
		}

		this.headerHeight = 24;
		this.contentLeft = this.left + this.headerHeight + this.margin;
		this.contentTop = this.top + this.headerHeight + this.margin;
		this.contentHeight = this.height - this.headerHeight - this.margin - (this.margin << 1);
		this.contentWidth = this.width - (this.headerHeight << 1) - (this.margin << 1);
		// The content width is recomputed from the slot width so that four slots span exactly the
		// content plus both margins. For example, a 143-wide content area gives slot (143+10)/4 =
		// 38, and the content becomes 38*4-10 = 142.
		this.tabSlotWidth = (this.contentWidth + (this.margin << 1)) / 4;
		this.contentWidth = (this.tabSlotWidth << 2) - (this.margin << 1);
		// Two extra rows beyond those that fit fully, so partly visible rows at the edges are
		// covered while scrolling.
		this.visibleRowCount = this.contentHeight / Game.rowHeight + 2;
		this.messageTab = new MessageScreen(Strings.sendLabel, (byte) 3);
		this.messageTab.left = this.contentLeft;
		this.messageTab.top = this.contentTop;
		this.messageTab.width = this.contentWidth;
		this.messageTab.height = this.contentHeight;
		this.messageTab.margin = this.margin;
		this.messageTab.visibleRows = this.visibleRowCount;
		// The text field starts 60 pixels in and sits at the bottom of the content area, one text
		// line high.
		this.messageTab.inputField = new TextField(this.contentLeft + 60, this.contentTop + this.contentHeight - TextField.textHeight(), this.contentWidth - 60);
		this.messageTab.inputField.setText(Strings.textHint);
		this.messageTab.inputField.setEditable(true);
		this.messageTab.setMode(0, (byte) 0);
		this.messageTab.selectAction = new Button(Strings.selectLabel, 0, this.messageTab);
		this.messageTab.copyButton = new Button(Strings.copyLabel, 1, this.messageTab);
		this.messageTab.deleteButton = new Button(Strings.deleteLabel, 2, this.messageTab);
		this.messageTab.sendButton = new Button(Strings.sendLabel, 3, this.messageTab);
		if (!Game.touchMode) {
			this.messageTab.centerControl = this.messageTab.sendButton;
		}
		this.children.add(this.messageTab);
		this.playerList = new PlayerListMenu(Strings.playerListTitle, (byte) 4);
		this.playerList.setLayout(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight, this.margin, this.visibleRowCount);
		this.children.add(this.playerList);
		this.clanPanel = new ClanMemberPanel(Strings.panelTitle, (byte) 5, GameScreen.localPlayer.clan);
		this.clanPanel.left = this.contentLeft;
		this.clanPanel.top = this.contentTop;
		this.clanPanel.width = this.contentWidth;
		this.clanPanel.height = this.contentHeight;
		this.clanPanel.margin = this.margin;
		this.clanPanel.visibleRows = this.visibleRowCount;
		this.clanPanel.rowHeight = Game.rowHeight + 4;
		ClanMemberPanel.labelFont = Font.labelFont;
		ClanMemberPanel.textFont = Font.textFont;
		// Each column offset is the pixel width of its clan label in the label font.
		this.clanPanel.columnOffsets = new int[Strings.clanLabels.length];
		for (int col = 0; col < Strings.clanLabels.length; ++col) {
			this.clanPanel.columnOffsets[col] = ClanMemberPanel.labelFont.stringWidth(Strings.clanLabels[col]);
		}
		this.clanPanel.wrappedLines = null;
		if (this.clanPanel.info != null) {
			this.clanPanel.wrapText(this.clanPanel.info.text, this.contentWidth - 6);
		}
		// Rows are the clan labels, three more rows and one per skill. The wrapped info text adds
		// at least 2 rows, or more if wrapping gave more lines.
		int rowCount = Strings.clanLabels.length + 3 + Strings.skillNames.length;
		this.clanPanel.lastLevel = 2;
		if (this.clanPanel.wrappedLines != null) {
			this.clanPanel.lastLevel = this.clanPanel.wrappedLines.length;
		}
		if (this.clanPanel.lastLevel < 2) {
			this.clanPanel.lastLevel = 2;
		}
		int totalRows = rowCount + this.clanPanel.lastLevel;
		// The scroll limit is the total row height plus 5, minus the visible height. With 20 rows
		// of 16 pixels and a 181-pixel area this gives 320+5-181 = 144.
		this.clanPanel.scroller = new DragScroller(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight, this.clanPanel.rowHeight, 0, totalRows * this.clanPanel.rowHeight + 5 - this.contentHeight, true);
		this.clanPanel.scrollTop = 0;
		this.clanPanel.upgradeButton = new Button(Strings.upgradeLabel, 1, this.clanPanel);
		this.clanPanel.trainButton = new Button(Strings.trainLabel, 2, this.clanPanel);
		this.clanPanel.boostButton = new Button(Strings.boostLabel, 3, this.clanPanel);
		this.children.add(this.clanPanel);
		this.infoPanel = new InfoPanel(Strings.panelTitle, (byte) 5);
		this.infoPanel.left = this.contentLeft;
		this.infoPanel.top = this.contentTop;
		this.infoPanel.width = this.contentWidth;
		this.infoPanel.height = this.contentHeight;
		this.infoPanel.margin = this.margin;
		this.infoPanel.visibleRows = this.visibleRowCount;
		this.infoPanel.setMode(0, (byte) 0);
		this.children.add(this.infoPanel);
		this.children.size();
		this.children.size();
		this.selectedIndex = 0;
		backButton = new Button(Strings.backLabel, 5, this);
		if (Game.touchMode) {
			// In touch mode the back button sits 13 pixels in from the top-right corner of the
			// box. Otherwise the HUD places it and it becomes the right-hand soft control.
			backButton.setLayout(this.left + this.width - 13, this.top + 13, PartyPanel.fontSmall, "");
		} else {
			backButton = HudRenderer.placeControl(backButton, 2);
			rightControl = backButton;
		}
		this.rebuildButtons(null, (byte) -1);
		this.playerList.dataSource = this.host.playerList;
		this.clanPanel.info = this.host;
		this.messageTab.dataSource = this.host.player;
		this.infoPanel.dataSource = this.host.items;
		secondaryRightControl = backButton;
	}

	public final void onPointer(int code, int unused) {
		switch (code) {
			// Code 5 is the back button's action and returns to the game screen.
			case 5:
				Game.gameScreen.enter();
				break;
		}
	}

	public final void renderOverlay(Painter2 g) {
		// The parent screen is drawn first so this box appears over it.
		if (this.parentScreen != null) {
			this.parentScreen.renderOverlay(g);
		}
		Game.resetClip(g);
		PartyPanel.drawScrollFrame(g, this.left, this.top, this.width, this.height);
		HudRenderer.drawFramedBox(g, this.contentLeft - this.margin, this.contentTop - this.margin, this.contentWidth + (this.margin << 1) - 1, this.contentHeight + (this.margin << 1), (byte) 0, 4);
		// Tab headers are clipped to the header strip, inset by half the header height on each
		// side.
		g.setClip(this.left + this.headerHeight / 2, this.top, this.width - this.headerHeight, this.headerHeight + (this.margin << 1));

		for (int index = 0; index < this.children.size(); ++index) {
			Panel tab = (Panel) this.children.get(index);
			int highlight = 0;
			if (index == this.selectedIndex) {
				highlight = 1;
			}
			// Each slot has a 25x19 piece at each end; `highlight` selects the second row of the
			// image for the selected tab. The right-hand piece is drawn with transform 2 and ends
			// flush with the slot's right edge.
			g.drawRegion(HudRenderer.iconArrowLeft, 0, highlight * 19, 25, 19, 0, this.contentLeft - this.margin + index * this.tabSlotWidth, this.top + this.headerHeight - 18, 0);
			g.drawRegion(HudRenderer.iconArrowLeft, 0, highlight * 19, 25, 19, 2, this.contentLeft - this.margin + index * this.tabSlotWidth + this.tabSlotWidth - 25, this.top + this.headerHeight - 18, 0);
			// The frame index is twice the tab index plus the highlight, so each tab has a normal
			// and a selected frame.
			HudRenderer.chestFrame.drawFrame((index << 1) + highlight, this.contentLeft - this.margin + index * this.tabSlotWidth + this.tabSlotWidth / 2, this.top + this.headerHeight / 2 + 3, 0, 3, g);
			// A marked tab, set by `onTabChanged`, shows the lock icon in its slot.
			if (tab.marked) {
				g.drawImage(ItemListPanel.lockIcon, this.contentLeft - this.margin + index * this.tabSlotWidth + 5, this.top + 7, 0);
			}
		}

		Game.resetClip(g);
		if (this.activeTab != null) {
			Game.resetClip(g);
			this.activeTab.renderOverlay(g);
		}

		// Buttons are drawn only when the player is not navigating by keys.
		if (!Game.isKeyNavigation()) {
			for (int index = 0; index < this.buttons.size(); ++index) {
				Button button;
				(button = (Button) this.buttons.get(index)).render(g, button.posX, button.posY);
			}
			return;
		}
	}

	public final void clearState() {
		if (this.parentScreen != null) {
			this.parentScreen.clearState();
		}

		if (this.activeTab != null) {
			this.activeTab.clearState();
			// Leaving a tab's state cleared also clears its marker, so a lock icon never stays on
			// the tab being viewed.
			if (this.activeTab.marked) {
				this.activeTab.marked = false;
			}
		}

		PartyPanel.tick();
	}

	public final void activateSideButton() {
		int previous = this.selectedIndex;
		// Key 4 moves one tab left and key 6 one tab right. Each key is consumed and the index is
		// clamped at both ends.
		if (Game.keys[4]) {
			Game.consumeKey(4);
			if (this.selectedIndex > 0) {
				--this.selectedIndex;
			}
		} else if (Game.keys[6]) {
			Game.consumeKey(6);
			if (this.selectedIndex < this.children.size() - 1) {
				++this.selectedIndex;
			}
		}

		// `selectTab` runs only on a real change, so holding a key at an end does not reopen the
		// same panel.
		if (previous != this.selectedIndex) {
			this.selectTab(this.selectedIndex);
		}

		if (this.activeTab != null) {
			this.activeTab.activateSideButton();
		}

		super.activateSideButton();
		this.handleSideInput();
	}

	public final void updateControls() {
		if (this.buttons != null) {
			for (int index = 0; index < this.buttons.size(); ++index) {
				Button button;
				(button = (Button) this.buttons.get(index)).updateInput();
			}
		}

		if (this.activeTab != null) {
			this.activeTab.updateControls();
		}

		// The hit area is the full header strip plus 4 pixels below it. The click is consumed even
		// when it misses every tab.
		if (Game.clicked && Game.isPointerIn(this.contentLeft - this.margin, this.top + this.headerHeight - 24, this.contentWidth + (this.margin << 1), 28)) {
			// map the click position in the header to a tab slot
			int tabIndex;
			// For example, a click 100 pixels right of the strip's left edge with 48-pixel slots
			// gives 100/48 = 2, the third tab.
			if ((tabIndex = (Game.pointerX - (this.contentLeft - this.margin)) / this.tabSlotWidth) >= 0 && tabIndex < this.children.size()) {
				this.selectedIndex = tabIndex;
				this.selectTab(this.selectedIndex);
			}

			Game.clicked = false;
		}
	}

	public final void selectTab(int index) {
		// `selectedIndex` is set even for an out-of-range index, but `activeTab` changes only for
		// a valid one.
		this.selectedIndex = index;
		if (index >= 0 && index < this.children.size()) {
			this.activeTab = (Panel) this.children.get(index);
			this.rebuildButtons(null, (byte) -1);
			// The panel is opened after the button list is reset, so it starts with only the back
			// button shown.
			this.activeTab.open();
		}
	}

	/**
	 * Both parameters are ignored; the list always ends up holding only the back button.
	 */
	private void rebuildButtons(Button button, byte mode) {
		this.buttons.clear();
		this.buttons.add(backButton);
	}

	public static Item2 findItemById(short id) {
		if (GameScreen.localPlayer.clan == null) {
			return null;
		}
		// Entries whose id is -1 are skipped, so searching for -1 never matches.
		for (int index = 0; index < GameScreen.localPlayer.clan.items.size(); ++index) {
			Item2 item;
			if ((item = (Item2) GameScreen.localPlayer.clan.items.get(index)).id != -1 && item.id == id) {
				return item;
			}
		}

		return null;
	}

	public static Item2 findItemByName(String name) {
		if (GameScreen.localPlayer.clan == null) {
			return null;
		}
		for (int index = 0; index < GameScreen.localPlayer.clan.items.size(); ++index) {
			Item2 item = (Item2) GameScreen.localPlayer.clan.items.get(index);
			// Returns the first item whose name compares equal to the search name, or null when
			// there is no clan.
			if (name.compareTo(item.name) == 0) {
				return item;
			}
		}

		return null;
	}

	public static void removeItemByName(String name) {
		if (GameScreen.localPlayer.clan != null) {
			for (int index = 0; index < GameScreen.localPlayer.clan.items.size(); ++index) {
				Item2 item;
				if ((item = (Item2) GameScreen.localPlayer.clan.items.get(index)).name.compareTo(name) == 0) {
					// Only the first matching item is removed; later duplicates stay.
					GameScreen.localPlayer.clan.items.removeAt(index);
					return;
				}
			}

		}
	}

	public final void onTabChanged(Panel tab) {
		// A tab other than the one in view is marked so its header shows the lock icon. The static
		// `changed` flag is set in every case.
		if (this.activeTab != null && this.activeTab != tab) {
			tab.marked = true;
		}

		changed = true;
	}
}
