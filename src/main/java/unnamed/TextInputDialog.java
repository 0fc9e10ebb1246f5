package unnamed;

public final class TextInputDialog extends HudRenderer {
	public TextField textInput = new TextField();
	private static TextInputDialog instance;
	public static boolean isOpen = false;

	public static TextInputDialog getInstance() {
		if (instance == null) { instance = new TextInputDialog(); }
		return instance;
	}

	public final void toggleVisible() {
		isOpen = !isOpen;
		if (isOpen) { textInput.focus(); }
	}

	public final void onResize(int i, int j) {
		if (i == 0) {
			Game.resetInput();
			textInput.setText("");
			isOpen = false;
			if (!Game.locked) { textInput.setVisible(true); }
			return;
		}
		if (i == 1) { submitText(); }
	}

	protected TextInputDialog() {
		textInput.enabled = false;
		textInput.setVisible(true);
		TextInputDialog dialog = this;
		textInput.posY = Screen2.bottomY - Button.defaultHeight - dialog.textInput.width - 5;
		dialog.textInput.height = Screen2.maxWidth - 20;
		textInput.posX = (Screen2.maxWidth - textInput.height) / 2;
		textInput.setLimit(70);
		textInput.setLabel(Strings.okLabel);
		if (!Game.locked) {
			leftControl = new Button(Strings.cancelLabel, 0);
			centerControl = new Button(Strings.okLabel, 1);
			rightControl = textInput.getWidth();
		}
	}

	public final void setTextLimit(int i) {
		textInput.setMax(i);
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
		textInput.updateControls();
		super.updateControls();
	}

	public final void submitText() {
		if (textInput.getText().length() > 0) {
			GameScreen.localPlayer.pendingSpeech = textInput.getText();
			Connection.getInstance().sendMessage(textInput.getText());
			textInput.setText("");
		}
		if (Game.locked) { isOpen = false; }
	}
}
