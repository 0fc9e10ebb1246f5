/*
 * Shows a centered dialog listing the GameState.rankList entries, each as an item label followed
 * by a progress bar, under a header with the local player's gold and GameState.score. refreshList
 * builds the DragScroller that renderOverlay, clearState, activateSideButton and updateControls
 * all read, so it has to run before any of them. The selection moves by keys or by tapping a row,
 * and choosing an entry sends its item index through Connection. A pointer choice is sent only
 * while the score is above zero. The cancel button returns to the game screen.
 */
package unnamed;

public final class RankingListScreen extends BaseScreen {
	/**
	 * Starts 10 pixels inside the screen; the constructor then caps the size at 180 by 240.
	 */
	private int width = Screen2.screenWidth - 10;
	private int height = Screen2.screenHeight - 10;
	private DragScroller scrollList;
	private int originX;
	private int originY;
	private int rowHeight;
	private int selectedIndex;
	private Button closeButton;
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static RankingListScreen instance;

	public static RankingListScreen getInstance() {
		if (instance == null) {
			instance = new RankingListScreen();
		}

		return instance;
	}

	public RankingListScreen() {
		if (this.width > 180) {
			this.width = 180;
		}

		if (this.height > 240) {
			this.height = 240;
		}

		// Centers the capped box, e.g. a 180 wide box with halfWidth 160 starts at x = 160 - 90 =
		// 70.
		this.originX = Screen2.halfWidth - this.width / 2;
		this.originY = Screen2.halfHeight - this.height / 2;
		// Rows are 24 pixels in touch mode and 20 otherwise.
		this.rowHeight = 24;
		if (!Game.touchMode) {
			this.rowHeight = 20;
		}

		this.closeButton = new Button(Strings.cancelLabel, 0, this);
		if (Game.touchMode) {
			// In touch mode the cancel button sits 14 pixels in from the dialog's top right
			// corner; otherwise it is reached as the soft key control set below.
			this.closeButton.setLayout(this.originX - 14 + this.width, this.originY + 14, PartyPanel.fontBold, "");
		}

		this.rightControl = this.closeButton;
		this.secondaryRightControl = this.closeButton;
	}

	/**
	 * Command 0 comes from the cancel button and leaves the list for the game screen.
	 */
	public final void onPointer(int command, int arg) {
		switch(command) {
		case 0:
			Game.gameScreen.enter();
		default:
		}
	}

	public final void refreshList() {
		// Height is recomputed from the screen on each call so the box can grow again after a
		// shorter list. It then shrinks to two header rows, plus every entry, plus a quarter row,
		// e.g. 3 entries at 24 pixels give 5 * 24 + 6 = 126.
		this.height = Math.min(Screen2.screenHeight - 10, 240);
		if (this.height > (GameState.rankList.size() + 2) * this.rowHeight + this.rowHeight / 4) {
			this.height = (GameState.rankList.size() + 2) * this.rowHeight + this.rowHeight / 4;
		}

		// The scroller starts two bar heights below the origin and covers the rest of the box. Its
		// last argument is the height of all rows minus that visible height, which is zero or less
		// when every row fits.
		this.scrollList = new DragScroller(this.originX, this.originY + (Game.barHeight << 1), this.width, this.height - (Game.barHeight << 1), this.rowHeight, GameState.rankList.size(), GameState.rankList.size() * this.rowHeight - (this.height - (Game.barHeight << 1)), true);
	}

	public final void renderOverlay(Painter2 painter) {
		// The parent screen is drawn first so the dialog appears over it.
		if (this.parentScreen != null) {
			this.parentScreen.renderOverlay(painter);
		}

		Game.resetClip(painter);
		HudRenderer.drawBlueDialog(painter, this.originX, this.originY, this.width, this.height);
		int rowY = this.originY + this.rowHeight;
		int iconOffset = 25;
		if (!Game.compact) {
			// Outside compact mode, the two gem icons sit half a scroll frame plus 12 pixels
			// either side of the center; compact mode uses a fixed 25 for that gap and shows a
			// title instead.
			iconOffset = HudRenderer.scrollFrame.frameWidth / 2;
			HudRenderer.gemSlotFrame.drawFrame(0, this.originX + this.width / 2 - iconOffset - 12, rowY, 0, 3, painter);
			HudRenderer.gemSlotFrame.drawFrame(1, this.originX + this.width / 2 + iconOffset + 12, rowY, 0, 3, painter);
			HudRenderer.scrollFrame.drawFrame(Game.toggleState == 0 ? 0 : 1, this.originX + this.width / 2, rowY, 0, 3, painter);
		} else {
			Font.titleFont.drawString(painter, Strings.panelTitle, this.originX + this.width / 2, rowY, 2);
		}

		// Gold and score are drawn at the same offsets as the two icons, 5 pixels above the header
		// row.
		Font.goldFont.drawString(painter, String.valueOf(GameScreen.localPlayer.gold), this.originX + this.width / 2 - iconOffset - 12 + 1, rowY - 5, 2);
		Font.countFont.drawString(painter, String.valueOf(GameState.score), this.originX + this.width / 2 + iconOffset + 12 + 1, rowY - 5, 2);
		// Skips a row and a quarter to reach the first list row.
		rowY += this.rowHeight + this.rowHeight / 4;
		if (GameState.rankList != null) {
			// The clip starts just above the first list row so scrolled rows cannot draw over the
			// header.
			painter.setClip(this.originX, rowY - this.rowHeight / 4, this.width, this.height - (Game.barHeight << 1) - this.rowHeight / 4);
			if (this.scrollList.maxPosition != 0) {
				painter.translate(0, -this.scrollList.targetPosition);
			}

			// Only the rows around the visible part of the list are drawn
			int first;
			// With 20 pixel rows, scroll 100 and height 200, rows 3 through 13 are drawn: first =
			// 100 / 20 - 2 = 3 and last = 200 / 20 + 1 + 3 = 14, exclusive and capped at the list
			// size.
			if ((first = this.scrollList.targetPosition / this.rowHeight - 2) < 0) {
				first = 0;
			}

			int last;
			if ((last = this.height / this.rowHeight + 1 + first) >= GameState.rankList.size()) {
				last = GameState.rankList.size();
			}

			// rowY jumps to the first drawn row; the translate above already accounts for the
			// scroll position.
			rowY += first * this.rowHeight;
			for(int index = first; index < last; ++index) {
				RankEntry entry = (RankEntry)GameState.rankList.get(index);
				Font.titleFont.drawString(painter, GameItem.itemTable[entry.itemIndex].label + ": ", this.originX + 80, rowY - 4, 1);
				boolean highlighted = false;
				// The highlight shows only during key navigation, so a pointer selection leaves no
				// bar highlighted.
				if (index == this.selectedIndex && Game.isKeyNavigation()) {
					highlighted = true;
				}

				GameHud.drawProgressBar(painter, this.originX + 80, rowY - 4, this.width - 90, entry.progress, entry.maxProgress, highlighted);
				rowY += this.rowHeight;
			}
		}

		Game.resetClip(painter);
		if (!Game.compact && HudRenderer.blueFrameImages != null) {
			painter.drawImage(HudRenderer.blueFrameImages[8], this.originX + this.width - 36, this.originY + this.height - 36, 0);
		}

		if (Game.touchMode) {
			this.closeButton.render(painter, this.closeButton.posX, this.closeButton.posY);
		} else {
			super.drawBottomControls(painter);
		}

	}

	public final void clearState() {
		// Each tick applies scroll momentum only when the list can scroll, then runs the parent
		// screen's tick.
		if (this.scrollList.maxPosition > 0) {
			this.scrollList.applyMomentum();
		}

		if (this.parentScreen != null) {
			this.parentScreen.clearState();
		}

	}

	public final void activateSideButton() {
		boolean moved = false;
		// Keys 1 and 3 step the selection by one; key 5 sends the current entry at once.
		if (Game.isKeyDown(1)) {
			--this.selectedIndex;
			Game.consumeKey(1);
			moved = true;
		} else if (Game.isKeyDown(3)) {
			++this.selectedIndex;
			Game.consumeKey(3);
			moved = true;
		} else if (Game.keys[5]) {
			Game.clearKey(5);
			selectEntry(this.selectedIndex);
		}

		if (moved) {
			// After clamping, the list scrolls so the selected row sits at the middle of the
			// scroller, e.g. row 6 at 20 pixels in a 100 high scroller gives position 70.
			this.selectedIndex = HudRenderer.clamp(this.selectedIndex, GameState.rankList.size() - 1, false);
			if (this.scrollList.maxPosition > 0) {
				this.scrollList.setPosition(this.selectedIndex * this.rowHeight - this.scrollList.height / 2);
			}
		}

		super.activateSideButton();
	}

	public final void updateControls() {
		if (this.scrollList.maxPosition > 0) {
			this.scrollList.updateDragX();
		}

		super.updateControls();
		if (Game.clicked) {
			// listTop is one and a half rows below the dialog top, where the first entry's row
			// begins.
			int listTop = this.originY + (this.rowHeight << 1) - this.rowHeight / 2;
			if (Game.isPointerIn(this.originX, this.originY, this.width, this.height)) {
				int row;
				// Subtracting the scrolled list top maps the pointer to a row, e.g. origin 40 with
				// 24 pixel rows (listTop 76), pointer 130 and no scroll give row 54 / 24 = 2.
				if ((row = (Game.pointerY - (listTop - this.scrollList.targetPosition)) / this.rowHeight) >= 0 && row < GameState.rankList.size()) {
					this.selectedIndex = row;
					if (GameState.score > 0) {
						selectEntry(this.selectedIndex);
					}
				}

				// Any click inside the dialog is consumed here, even one that hits no row.
				Game.clicked = false;
			}

		}
	}

	private static void selectEntry(int index) {
		// An out of range index, such as any index on an empty list, sends nothing.
		if (index >= 0 && index < GameState.rankList.size()) {
			RankEntry entry = (RankEntry)GameState.rankList.get(index);
			Connection.getInstance().sendRankChoice((byte)0, (short)entry.itemIndex);
		}
	}
}
