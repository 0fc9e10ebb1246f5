/*
 * Keeps one shared text line near the bottom of the screen for typing a message. Opening it
 * focuses the field, and submitting sends the text through the connection and stores it as the
 * local player's pending speech. Without touch, cancel, OK and the field's delete button act as
 * the soft controls; with touch, a tap on the field's label submits.
 */
package unnamed;

public final class TextInputDialog extends HudRenderer {
	public TextField textInput = new TextField();
	private static TextInputDialog instance;
	public static boolean isOpen = false;

	public static TextInputDialog getInstance() {
		// Created on first use; later calls return the same dialog.
		if (instance == null) { instance = new TextInputDialog(); }
		return instance;
	}

	public final void toggleVisible() {
		isOpen = !isOpen;
		if (isOpen) { textInput.focus(); }
	}

	public final void onPointer(int command, int arg) {
		// Cancel resets input, empties the field and closes the dialog.
		if (command == 0) {
			Game.resetInput();
			textInput.setText("");
			isOpen = false;
			if (!Game.touchMode) { textInput.setVisible(true); }
			return;
		}
		if (command == 1) { submitText(); }
	}

	protected TextInputDialog() {
		textInput.enabled = false;
		textInput.setVisible(true);
		// Placed a button height plus 5 pixels above the bottom and 10 pixels in from each side,
		// with a limit of 70 unless setTextLimit changes it.
		textInput.posY = Screen2.screenHeight - Button.defaultHeight - textInput.height - 5;
		textInput.width = Screen2.screenWidth - 20;
		textInput.posX = (Screen2.screenWidth - textInput.width) / 2;
		textInput.setLimit(70);
		textInput.setLabel(Strings.okLabel);
		if (!Game.touchMode) {
			leftControl = new Button(Strings.cancelLabel, 0);
			centerControl = new Button(Strings.okLabel, 1);
			rightControl = textInput.deleteButton;
		}
	}

	public final void setTextLimit(int limit) {
		textInput.setLimit(limit);
	}

	public final void activateSideButton() {
		textInput.update();
		super.activateSideButton();
	}

	public final void renderOverlay(Painter2 g) {
		super.renderOverlay(g);
		textInput.draw(g);
	}

	public final void updateControls() {
		// on a touch device the field's label is its OK: a tap on it sends the line and closes it
		int labelWidth = Font.labelFont.stringWidth(Strings.okLabel) + 8;
		if (Game.touchMode && Game.isPointerIn(textInput.posX + textInput.width - labelWidth, textInput.posY, labelWidth, textInput.height)) {
			Game.clicked = false;
			onPointer(1, 0);
			return;
		}
		textInput.updateControls();
		super.updateControls();
	}

	public final void submitText() {
		// Empty text is not sent. On touch the dialog closes after any submit; with keys it stays
		// open for the next line.
		if (textInput.getText().length() > 0) {
			GameScreen.localPlayer.pendingSpeech = textInput.getText();
			Connection.getInstance().sendMessage(textInput.getText());
			textInput.setText("");
		}
		if (Game.touchMode) { isOpen = false; }
	}
}
