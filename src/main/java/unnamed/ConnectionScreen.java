/*
 * Shows a modal panel over its parent screen with the local player's preview and stats, an
 * optional opponent preview, a wrapped status message and one or two buttons. setState picks the
 * message and the buttons for each state code, and onPointer turns each button press into a
 * one-byte option sent through Connection. clearState moves slideOffset toward width / 4 or 0
 * according to slideSpeed, and counts secondsLeft down by wall-clock seconds. renderOverlay only
 * reads those values to place the previews, icons and the countdown. Keys move a hover selection
 * across the buttons, and key 5 presses the selected one.
 */
package unnamed;

public final class ConnectionScreen extends BaseScreen {

	private int width;
	private int height;
	private int left;
	private int top;
	private int previewY;
	private int selected;
	/**
	 * Horizontal distance in pixels of each preview from the panel centre: the local player is
	 * drawn that far left and the opponent slot that far right. It moves between 0 and width / 4,
	 * which is 45 for the fixed width of 180.
	 */
	private int slideOffset;
	/**
	 * Step added to slideOffset on each clearState call: 5 slides the previews apart, -5 slides
	 * them back and 0 means at rest; clearState sets it to 0 once the limit is reached.
	 */
	private int slideSpeed;
	public Creature opponent;
	private String[] lines;
	private Button logoutButton;
	private Button closeButton;
	private Button retryButton;
	private Button waitButton;
	private ObjectList buttons = new ObjectList();
	public boolean showLeftArrow = false;
	public boolean showRightArrow = false;
	/**
	 * Set only in state 1; while it is true, renderOverlay adds a cycling one to three dots to
	 * every message line.
	 */
	private boolean animating = false;
	private long lastTick = 0L;
	/**
	 * Countdown shown after the last message line; clearState lowers it once per second measured
	 * from lastTick, and 0 hides it.
	 */
	private short secondsLeft = 0;
	public short attempt;
	public static ConnectionScreen instance;

	/**
	 * Centres the fixed 180 by 190 panel, lowered by half the bar height, and puts the preview
	 * baseline 78 pixels below its top. The button command ids 0 to 3 are the cases onPointer
	 * handles. The three icons drawn by renderOverlay are loaded here if any of them is still
	 * null.
	 */
	public ConnectionScreen() {
		width = 180;
		height = 190;
		left = Screen2.halfWidth - width / 2;
		top = (Screen2.halfHeight - height / 2) + Game.barHeight / 2;
		previewY = top + 78;
		logoutButton = new Button(Strings.logoutLabel, 0, this);
		closeButton = new Button(Strings.closeLabel, 1, this);
		retryButton = new Button(Strings.retryLabel, 2, this);
		waitButton = new Button(Strings.waitLabel, 3, this);
		if (HudRenderer.iconNotice == null || HudRenderer.iconGift == null || HudRenderer.iconEvent == null) {
			ClientUtil.loadIcons();
		}
	}

	public final void setActiveState() {
		Game.state = 2;
	}

	/**
	 * Each command sends one option byte through the shared Connection; close also re-enters the
	 * parent screen with its own parent, when there is a parent.
	 */
	public final void onPointer(int command, int param) {
		switch (command) {
			case 0:
				Connection.getInstance().sendOption((byte) 1);
				return;

			case 1:
				Connection.getInstance().sendOption((byte) 5);
				if (parentScreen != null) {
					parentScreen.enterWithParent(parentScreen.parentScreen);
				}
				return;

			case 2:
				Connection.getInstance().sendOption((byte) 4);
				return;

			case 3:
				Connection.getInstance().sendOption((byte) 2);
				return;
		}
	}

	/**
	 * Stops the dot animation and empties the button list, then sets the message and buttons for
	 * the given state. A code not listed here, such as 5, leaves no buttons and keeps the old
	 * message. Afterwards the selection goes back to the first button, whose hover is set to
	 * match.
	 */
	public final void setState(byte newState) {
		animating = false;
		buttons.clear();
		switch (newState) {
			case 0:
				// State 0 clears the selection, slide, countdown, arrows and opponent, and shows
				// the attempt count between the two attempt strings.
				selected = 0;
				slideOffset = 0;
				secondsLeft = 0;
				showLeftArrow = false;
				showRightArrow = false;
				opponent = null;
				buttons.add(logoutButton);
				buttons.add(closeButton);
				setMessage(Strings.attemptLabel + " " + attempt + Strings.attemptSuffix);
				// When the shared instance exists, its message is then replaced with
				// Game.currentIndex; if that instance is this screen, the attempt text is
				// overwritten.
				if (instance != null) {
					instance.setMessage(Game.currentIndex);
				}
				break;

			case 1:
				// State 1 starts the slide apart, where 9 steps of 5 take the offset from 0 to 45,
				// and starts the dots, with the wait button alone.
				animating = true;
				showLeftArrow = false;
				showRightArrow = false;
				slideSpeed = 5;
				setMessage(Strings.waitingLabel);
				buttons.add(waitButton);
				break;

			case 2:
				showLeftArrow = false;
				showRightArrow = false;
				// Slides the previews back toward the centre and stops any countdown.
				slideSpeed = -5;
				setMessage(Strings.failedLabel);
				buttons.add(logoutButton);
				buttons.add(closeButton);
				secondsLeft = 0;
				break;

			case 3:
				// Starts a 30 second countdown timed from the current clock.
				lastTick = Game.nowMs;
				secondsLeft = 30;
				setMessage(Strings.reconnectLabel);
				buttons.add(retryButton);
				buttons.add(closeButton);
				break;

			case 4:
				// Reads the arrow flags set from outside this class. Both flags, or left alone,
				// give a message with no buttons; right alone adds retry and close; neither flag
				// leaves only the emptied button list.
				if (showLeftArrow && showRightArrow) {
					secondsLeft = 0;
					setMessage(Strings.bothLabel);
				} else if (showLeftArrow) {
					secondsLeft = 0;
					setMessage(Strings.leftLabel);
				} else if (showRightArrow) {
					buttons.add(retryButton);
					buttons.add(closeButton);
					setMessage(Strings.rightLabel);
				}
				break;

			// Like state 2, but also drops the opponent and keeps the current message.
			case 6:
				showLeftArrow = false;
				showRightArrow = false;
				opponent = null;
				slideSpeed = -5;
				buttons.add(logoutButton);
				buttons.add(closeButton);
				secondsLeft = 0;
				break;
		}
		selected = 0;
		// One button is centred on the panel's bottom edge, and two sit half a default width
		// either side of the centre. Without touch the first button is hovered to match selected =
		// 0, and the buttons become the screen's top and right controls.
		if (buttons.size() == 1) {
			Button first = (Button) buttons.get(0);
			first.setLayout(Screen2.halfWidth, top + height - Button.defaultHeight, null, first.label);
			if (!Game.touchMode) { first.hovered = true; }
			topControl = first;
		}
		if (buttons.size() == 2) {
			Button first = (Button) buttons.get(0);
			first.setLayout(Screen2.halfWidth - Button.defaultWidth / 2, top + height - Button.defaultHeight, null, first.label);
			if (!Game.touchMode) { first.hovered = true; }
			topControl = first;
			Button second = (Button) buttons.get(1);
			second.setLayout(Screen2.halfWidth + Button.defaultWidth / 2, top + height - Button.defaultHeight, null, second.label);
			if (!Game.touchMode) { second.hovered = false; }
			secondaryRightControl = second;
		}
	}

	public final void setMessage(String text) {
		lines = Font.font.wrap(text, width - 10);
	}

	public final void renderOverlay(Painter2 g) {
		// The parent is drawn first so that this panel appears over it.
		if (parentScreen != null) { parentScreen.renderOverlay(g); }
		Game.resetClip(g);
		HudRenderer.drawBigPanel(g, left - 12, top - 20, width + 24, height + 25, 2);

		// Both previews and both names mirror slideOffset around the panel centre; the names sit
		// 60 pixels above the preview baseline.
		GameScreen.localPlayer.drawPreview(g, left + width / 2 - slideOffset, previewY, true);
		Font.font.drawString(g, GameScreen.localPlayer.displayName, left + width / 2 - slideOffset, previewY - 60, 2);
		if (opponent != null) {
			opponent.drawPreview(g, left + width / 2 + slideOffset, previewY, true);
			Font.font.drawString(g, opponent.displayName, left + width / 2 + slideOffset, previewY - 60, 2);
		} else if (slideOffset == width / 4 || slideSpeed != 0) {
			g.drawImage(HudRenderer.iconNotice, left + width / 2 + slideOffset, previewY + 2, 33);
		}
		// The gift icon appears at the centre once the previews are more than 12 pixels from it.
		if (slideOffset > 12) {
			g.drawImage(HudRenderer.iconGift, left + width / 2, previewY - 24, 3);
		}
		if (showLeftArrow) {
			g.drawImage(HudRenderer.iconEvent, (left + width / 2 - slideOffset) - 20, previewY, 33);
		}
		if (showRightArrow) {

			// A missing icon is loaded here, and nothing is drawn for it on this call.
			if (HudRenderer.iconEvent == null) {
				ClientUtil.loadIcons();
			} else {
				g.drawImage(HudRenderer.iconEvent, left + width / 2 + slideOffset + 20, previewY, 33);
			}
		}
		int lineY = previewY + Game.lineHeight / 2;
		Font.font.drawString(g, Strings.levelLabel + GameScreen.localPlayer.level, left + 10, lineY, 0);
		lineY += Game.lineHeight;
		Font.font.drawString(g, Strings.statsLabel + GameScreen.localPlayer.scoreA + "/" + GameScreen.localPlayer.scoreB,
		                   left + 10, lineY, 0);
		lineY += Game.lineHeight;
		if (lines != null) {
			for (int index = 0; index < lines.length; index++) {
				String line = lines[index];
				if (animating) {
					// The dots cycle over 20 ticks: ticks 0 to 4 add one dot, 5 to 9 add two, 10
					// to 14 add three and 15 to 19 add none. For example, tick 47 gives 47 % 20 =
					// 7, which is two dots.
					if (Game.tick % 20 < 5) { line = line + "."; } else if (Game.tick % 20 < 10) {
						line = line + "..";
					} else if (Game.tick % 20 < 15) { line = line + "..."; }
				}
				// The countdown is added only to the last wrapped line, for example " 30s." right
				// after state 3.
				if (secondsLeft > 0 && index == lines.length - 1) { line = line + " " + secondsLeft + "s."; }
				Font.font.drawString(g, line, left + width / 2, lineY, 2);
				lineY += Game.lineHeight;
			}

		}
		GameHud.drawStatsBar(g, Screen2.halfWidth - GameHud.barWidth / 2, 0 + GameScreen.uiOffset, false, 1);
		for (int index = 0; index < buttons.size(); index++) {
			Button button = (Button) buttons.get(index);
			button.render(g, button.posX, button.posY);
		}

	}

	/**
	 * Advances the parent first, then this screen's slide and countdown.
	 */
	public final void clearState() {
		if (parentScreen != null) { parentScreen.clearState(); }
		if (slideSpeed > 0) {
			// From 0 the offset reaches 45 after nine calls, and the tenth call sets the speed to
			// 0. Going back, an offset that is not a multiple of 5 can pass below 0, and the next
			// call clamps it to 0.
			if (slideOffset < width / 4) { slideOffset += slideSpeed; } else {
				slideSpeed = 0;
				slideOffset = width / 4;
			}
		} else if (slideSpeed < 0) {
			if (slideOffset > 0) { slideOffset += slideSpeed; } else {
				slideOffset = 0;
				slideSpeed = 0;
			}
		}
		// lastTick gains 1000 instead of taking the current clock, so a late call does not shift
		// the later seconds. After a gap one second goes per call; with lastTick 1000 and the
		// clock at 3500, two calls remove two seconds and leave lastTick at 3000.
		if (secondsLeft > 0 && Game.nowMs - lastTick > 1000L) {
			secondsLeft--;
			lastTick += 1000L;
		}
	}

	/**
	 * Without touch, keys 0 and 2 move the selection left and right, and the hover changes only
	 * when the selection moved under key navigation. Key 5 presses the selected button; the size
	 * check covers an emptied list.
	 */
	public final void activateSideButton() {
		int count = buttons.size();
		if (!Game.touchMode && count > 0) {
			int previous = selected;
			if (Game.isKeyDown(0)) {
				selected--;
				Game.consumeKey(0);
			} else if (Game.isKeyDown(2)) {
				selected++;
				Game.consumeKey(2);
			}
			selected = HudRenderer.clamp(selected, count - 1, false);
			if (previous != selected && Game.isKeyNavigation()) {
				for (int index = 0; index < count; index++) {
					Button button = (Button) buttons.get(index);
					if (index == selected) { button.hovered = true; } else { button.hovered = false; }
				}
			}
		}
		if (Game.keys[5] && selected < buttons.size()) {
			((Button) buttons.get(selected)).activate();
			Game.clearKey(5);
		}
		handleSideInput();
	}

	/**
	 * Every button handles pointer input before the base screen does.
	 */
	public final void updateControls() {
		for (int i = 0; i < buttons.size(); i++) {
			Button button = (Button) buttons.get(i);
			button.updateInput();
		}

		super.updateControls();
	}
}
