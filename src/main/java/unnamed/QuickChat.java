/*
 * The panel is one lazily built instance; toggle flips it and puts the key cursor back on the
 * first cell. left and top derive the column from the screen size and the number of cell sheets on
 * every call, so drawing and the tap test always agree. update handles keys, then taps, and both
 * paths end in say, which sends the phrase, shows it above the local player and hides the panel.
 * Until buttons is loaded the count is 0, and draw and update do nothing.
 */
package unnamed;

/*
 * The quick-chat panel opened from the HUD: a column of phrase buttons (the server's phrase
 * table) over its background; a tap says the phrase and sends it as a chat message.
 */
public final class QuickChat {
    public static SpriteSheet[] buttons;
    public static ResourceLoader menuBackground;
    public static ResourceLoader arrowImage;
    private static QuickChat instance;
    private static final int CELL = 32;

    public boolean visible;
    private int selected;

    public static QuickChat getInstance() {
        if (instance == null) {
            instance = new QuickChat();
        }
        return instance;
    }

    public final void toggle() {
        this.visible = !this.visible;
        this.selected = 0;
    }

    private int count() {
        return buttons == null ? 0 : buttons.length;
    }

    private int left() {
        return Screen2.screenWidth - CELL - 6;
    }

    private int top() {
        // The column's bottom sits 10 pixels above the bar; example: screenHeight 160, barHeight
        // 20 and 3 cells give top = 160 - 20 - 96 - 10 = 34.
        return Screen2.screenHeight - Game.barHeight - this.count() * CELL - 10;
    }

    public final void draw(Painter2 painter) {
        if (!this.visible || this.count() == 0) {
            return;
        }
        int left = this.left();
        int top = this.top();
        if (menuBackground != null) {
            painter.drawImage(menuBackground, left + CELL / 2, top - 2, 17);
        }
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].drawFrame(0, left + CELL / 2, top + i * CELL + CELL / 2, 0, 3, painter);
            // the phrase the cell says, beside it
            String phrase = Connection.phraseAt(i);
            if (phrase != null) {
                HudRenderer.drawStyledText(painter, phrase, left - 4, top + i * CELL + CELL / 2 - Game.lineHeight / 2, 1,
                        (byte) 0);
            }
        }
        // The arrow marks the key cursor only while keys are in use.
        if (arrowImage != null && Game.isKeyNavigation()) {
            painter.drawImage(arrowImage, left - 2, top + this.selected * CELL + CELL / 2, 10);
        }
    }

    public final void update() {
        if (!this.visible || this.count() == 0) {
            return;
        }
        if (Game.isKeyDown(1)) {
            Game.consumeKey(1);
            this.selected = HudRenderer.clamp(this.selected - 1, this.count() - 1, true);
        } else if (Game.isKeyDown(3)) {
            Game.consumeKey(3);
            this.selected = HudRenderer.clamp(this.selected + 1, this.count() - 1, true);
        } else if (Game.isKeyDown(5)) {
            Game.clearKey(5);
            this.say(this.selected);
        }
        // The tapped cell is (pointerY - top) / CELL; with top 34 a tap at y 80 gives 46 / 32 = 1,
        // the second phrase.
        if (Game.clicked && Game.isPointerIn(this.left(), this.top(), CELL, this.count() * CELL)) {
            Game.clicked = false;
            // Any other tap, the panel's own HUD button included, toggles the panel shut and is
            // consumed.
            this.say((Game.pointerY - this.top()) / CELL);
        } else if (Game.clicked) {
            // a tap elsewhere, its HUD button too, closes it
            Game.clicked = false;
            this.toggle();
        }
    }

    /**
     * A null or empty phrase sends nothing, yet the panel still hides.
     */
    private void say(int index) {
        String phrase = Connection.phraseAt(index);
        if (phrase != null && phrase.length() > 0) {
            Connection.getInstance().sendMessage(phrase);
            // The phrase becomes the local player's pendingSpeech only when a local player exists.
            if (GameScreen.localPlayer != null) {
                GameScreen.localPlayer.pendingSpeech = phrase;
            }
        }
        this.visible = false;
    }
}
