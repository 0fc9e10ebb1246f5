/*
 * Runs a spin-wheel reward screen. The constructor sizes a centred panel, loads shared images and
 * builds stop, left, right and back buttons, and onPointer turns their presses into Connection
 * actions. clearState runs on every tick: it ticks effects and steps a phase machine (1, 2, 3, 4,
 * then 0) using phaseTime and frameIndex. renderOverlay draws the wheel from the same phase, the
 * frame tables, the static spinners list and hiddenCount. setRewards must supply rewards before
 * phase 4, which opens an OptionDialog with them.
 */
package unnamed;

public final class LuckyScreen
        extends BaseScreen {

    /**
     * Options passed to the OptionDialog opened in phase 4; null until setRewards supplies them.
     */
    public MenuItem2[] rewards;
    /**
     * Ticks counted by clearState since the current phase began. Transitions set it to -10 or -5
     * so the frame animation waits that many ticks before it starts.
     */
    public int phaseTime;
    /**
     * Read in phase 1 at tick 5: 0 launches the flying effect from leftButton, any other value
     * from rightButton.
     */
    public int choice;
    /**
     * Step of the spin sequence as clearState handles it: 1 effect flight, 2 items leaving the
     * ring, 3 wheel spinning, 4 reward dialog; 0 has no tick logic.
     */
    public int phase;
    public static LuckyScreen instance;
    private ObjectList widgets = new ObjectList();
    /**
     * Effects ticked in clearState and removed once finished; drawn last in renderOverlay, above
     * the buttons.
     */
    private ObjectList effects = new ObjectList("LuckyScreen.vecEff");
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Focus index into widgets. It starts at -1 and is set to 1 (leftButton) outside touch mode;
     * activateSideButton moves it only within 0..2 (stop, left, right).
     */
    private int selectedIndex = -1;
    /**
     * Index into frameTableA in phase 2 and into frameTableB/frameTableC in phase 3. clearState
     * clamps it to the last entry, so the animation holds on its final frame.
     */
    private int frameIndex;
    private int centerX;
    private int centerY;
    private int labelX;
    private int labelY;
    private int rowHeight;
    /**
     * Spinner index drawn in the middle slot during phase 3; it advances every other game tick and
     * wraps to 0 at spinners.size().
     */
    private int wheelOffset = 0;
    private Button backButton;
    private Button leftButton;
    private Button rightButton;
    private Button stopButton;
    // button sprite sheets (lucky8, lucky6, lucky7)
    private SpriteSheet stopSprites;
    private SpriteSheet leftSprites;
    private SpriteSheet rightSprites;
    // images loaded from /interface/lucky0..5.png
    private static ResourceLoader[] images;
    /**
     * Per-frame row selector for images[2] in phase 2; the entry times 33 gives the source y.
     */
    private int[] frameTableA = new int[]{0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 1, 1,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Per-frame column selector for images[0] in phase 3; the entry times 95 gives the source x.
     */
    private int[] frameTableB;
    /**
     * Per-frame row selector for images[1] in phase 3; the entry times 99 gives the source y. It
     * is longer than frameTableB, so an index clamped to frameTableB stays valid here.
     */
    private int[] frameTableC;

    public LuckyScreen() {
        frameTableB = new int[]{0, 0, 0, 1, 1, 1, 0, 0, 1, 1,
                0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
                1, 1, 0, 0, 1, 1, 0, 0, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
                0, 1, 0, 1, 0, 1, 0, 1, 0};
        frameTableC = new int[]{0, 0, 0, 1, 1, 1, 0, 0,
                1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
                1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
                1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
                1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
                1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
                1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
                1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
                1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
                1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
                1, 1};

        hiddenCount = 0;
        phase = 0;

        panelWidth = 260;
        panelHeight = 215;
        // Centres the 260×215 panel: panelX = halfWidth - 130, panelY = halfHeight - 107.
        panelX = Screen2.halfWidth - panelWidth / 2;
        panelY = Screen2.halfHeight - panelHeight / 2;
        centerX = panelX + 100;
        centerY = panelY + panelHeight / 2 + 12;
        // (215 - 25) / 5 + 5 = 43. With labelY = panelY + 58, the stop, left and right buttons sit
        // at labelY + 48, + 86 and + 129.
        rowHeight = (panelHeight - 25) / 5 + 5;
        labelX = panelX + panelWidth - 40;
        labelY = panelY + 15 + rowHeight;

        loadImages();

        // The numbers -1, 1 and 2 passed here are the commands handled in onPointer.
        backButton = new Button(Strings.backLabel, -1, this);
        stopButton = new Button("", 1, this);
        leftButton = new Button("", 2, 1, this);
        rightButton = new Button("", 2, 2, this);

        stopButton.setLayout(labelX, labelY + rowHeight + 5, stopSprites, "");
        leftButton.setLayout(labelX, labelY + (rowHeight << 1), leftSprites, "");
        rightButton.setLayout(labelX, labelY + rowHeight * 3, rightSprites, "");

        // Insertion order fixes the indices that selectedIndex uses: 0 stop, 1 left, 2 right, 3
        // back.
        widgets.add(stopButton);
        widgets.add(leftButton);
        widgets.add(rightButton);
        widgets.add(backButton);

        if (Game.touchMode) {
            // Places the close button 13 px inside the panel's right edge, but never past
            // screenWidth - 9.
            int closeX = this.panelX + this.panelWidth - 13;
            if (closeX > Screen2.screenWidth - 9) {
                closeX = Screen2.screenWidth - 9;
            }
            backButton.setLayout(closeX, panelY + 13, PartyPanel.fontSmall, "");
        } else {
            // Keyboard mode: back becomes the right soft control, and focus starts on leftButton
            // with its highlight on.
            HudRenderer.placeControl(backButton, 2);
            rightControl = backButton;
            selectedIndex = 1;
            leftButton.useClock = true;
        }

        GameItem it;
        for (int n = 0; n < GameState.inventory.size();
             n++) {
            it = (GameItem) GameState.inventory.get(n);
            if ((it.category != 4) || (it.itemId != 0)) {
                continue;
            }
            break;
        }

        rewards = null;
    }

    public final void onPointer(int cmd, int arg) {
        // -1 goes back: it re-enters parentScreen with its own parent when there is one, otherwise
        // it pops the screen stack. 2 sends arg as the action byte, and 1 always sends action 4.
        switch (cmd) {
            case -1:
                if (parentScreen != null) {
                    parentScreen.enterWithParent(parentScreen.parentScreen);
                } else {
                    Game.gameScreen.enter();
                }
                return;
            case 2:
                Connection.getInstance().sendAction((byte) arg);
                return;
            case 1:
                Connection.getInstance().sendAction((byte) 4);
                return;
        }
    }

    /**
     * Stores each spinner's x in maxLevel and y in price. The first 8 sit on a 66 px ring at 45°
     * steps. The rest sit on a 32 px ring (<< 5) at 60° steps offset by 30°. Each trig product is
     * divided by 1000. Example: n = 2 gives angle 90.
     */
    public final void layoutSpinners() {
        for (int n = 0; n < spinners.size(); n++) {
            GameItem it = (GameItem) spinners.get(n);
            if (n < 8) {
                it.maxLevel = centerX + MathUtil.cos(MathUtil.normalizeAngle(n * 360 / 8)) * 66 / 1000;
                it.price = centerY + MathUtil.sin(MathUtil.normalizeAngle(n * 360 / 8)) * 66 / 1000;
            } else {
                it.maxLevel = centerX + 1 + (MathUtil.cos(MathUtil.normalizeAngle(30 + n * 360 / 6)) << 5) / 1000;
                it.price = centerY + (MathUtil.sin(MathUtil.normalizeAngle(30 + n * 360 / 6)) << 5) / 1000;
            }
        }
    }

    public final void renderOverlay(Painter2 painter) {
        // Draws the parent first so this panel appears on top of it.
        if (parentScreen != null) {
            parentScreen.renderOverlay(painter);
        }
        Game.resetClip(painter);

        if (!Game.hidePanels) {
            HudRenderer.drawLargeDialog(painter, panelX, panelY, panelWidth, panelHeight);
        }

        // If the images are missing, they are loaded and the wheel is skipped for this frame;
        // buttons and effects are still drawn.
        if (images == null) {
            this.loadImages();
        } else {
            painter.drawImage(images[5], labelX, labelY, 3);
            // Counter under images[5]: the stack size of the inventory item found by
            // getAnchorValue.
            HudRenderer.drawOutlinedTextIndexed(painter, new StringBuffer().append(this.getAnchorValue()).toString(), labelX, labelY + 12, 2, 5);

            if (this.phase == 3 && spinners != null) {

                // Draws three spinners, wheelOffset - 1, wheelOffset and wheelOffset + 1, at
                // centerY + 14, centerY and centerY - 14, wrapping at the list ends. With 10
                // spinners and offset 0, the top slot shows index 9.
                for (int n = -1; n < 2; n++) {
                    int idx = this.wheelOffset + n;
                    int total = spinners.size();
                    if (idx < 0) {
                        idx = total + idx;
                    } else if (idx >= total) {
                        idx = idx - total;
                    }
                    GameItem it = (GameItem) spinners.get(idx);
                    it.drawWithStack(painter, this.centerX, this.centerY - n * 14, 24, 0, (byte) 0);
                }
            }

            int sheet = 0;
            int cell = 0;
            if (this.phase == 3) {
                sheet = this.frameTableB[this.frameIndex];
                cell = this.frameTableC[this.frameIndex];
            }
            // The same 95×190 region is drawn twice, ending at centerX and starting at centerX,
            // with transform 0 and 2, to form the wheel's two halves.
            painter.drawRegion(images[0], sheet * 95, 0, 95, 190, 0, this.centerX - 94, this.centerY - 94, 0);
            painter.drawRegion(images[0], sheet * 95, 0, 95, 190, 2, this.centerX, this.centerY - 94, 0);
            painter.drawRegion(images[1], 0, cell * 99, 99, 99, 0, this.centerX, this.centerY, 3);

            // Centre image:
            //   - phases 0/1: images[3], frame 0
            //   - phase 2: images[2] animated by frameTableA while phaseTime <= 23, then both frames of images[4]
            //   - other phases: images[4], frame 0
            if (this.phase == 1 || this.phase == 0) {
                painter.drawRegion(images[3], 0, 0, 33, 33, 0, this.centerX, this.centerY, 3);
            } else if (this.phase == 2) {
                if (this.phaseTime <= 23) {
                    painter.drawRegion(images[2], 0, this.frameTableA[this.frameIndex] * 33, 33, 33, 0, this.centerX, this.centerY, 3);
                } else {
                    painter.drawRegion(images[4], 0, 33, 33, 33, 0, this.centerX, this.centerY + 1, 3);
                    painter.drawRegion(images[4], 0, 0, 33, 33, 0, this.centerX, this.centerY, 3);
                }
            } else {
                painter.drawRegion(images[4], 0, 0, 33, 33, 0, this.centerX, this.centerY, 3);
            }

            // Draw the items laid out around the wheel
            if (this.phase == 2 || this.phase == 0 || this.phase == 1) {
                for (int n = 0; n < spinners.size(); n++) {
                    GameItem it = (GameItem) spinners.get(n);
                    if (n >= this.hiddenCount) {
                        it.drawWithStack(painter, it.maxLevel, it.price, 24, 0, (byte) 0);
                    }
                }
            }
        }

        for (int i = 0; i < widgets.size(); i++) {
            Button b = (Button) widgets.get(i);
            b.render(painter, b.posX, b.posY);
        }

        drawEffects(painter, 0);
    }

    /**
     * Draws every effect whose layer is -1 or greater; effects with a lower layer are not drawn.
     */
    private void drawEffects(Painter2 painter, int mode) {
        for (int i = 0; i < effects.size(); i++) {
            Effect eff = (Effect) effects.get(i);
            if (eff.layer > -1) {
                eff.paint(painter);
            } else if (eff.layer == -1) {
                eff.paint(painter);
            }
        }
    }

    private void loadImages() {
        if (images == null) {
            images = new ResourceLoader[6];
            for (int n = 0; n < images.length; n++) {
                images[n] = ResourceLoader.load(new StringBuffer("/interface/lucky").append(n).append(".png").toString());
            }
        }
        // Sprite sheets are per instance, cut into 37×27 cells for stop and 40×42 cells for left
        // and right.
        if (stopSprites == null) {
            stopSprites = new SpriteSheet(ResourceLoader.load("/interface/lucky8.png"), 37, 27);
            leftSprites = new SpriteSheet(ResourceLoader.load("/interface/lucky6.png"), 40, 42);
            rightSprites = new SpriteSheet(ResourceLoader.load("/interface/lucky7.png"), 40, 42);
        }
    }

    public final void clearState() {
        if (parentScreen != null) {
            parentScreen.clearState();
        }
        // Removing the current effect shifts later ones down, so n-- keeps the next effect from
        // being skipped.
        for (int n = 0; n < effects.size(); n++) {
            Effect eff = (Effect) effects.get(n);
            eff.update();
            if (eff.finished) {
                effects.remove(eff);
                n--;
            }
        }
        phaseTime++;
        if (this.phase == 1) {
            // Five ticks into phase 1, an effect flies from the chosen button to 5 px up-left of
            // the wheel centre.
            if (this.phaseTime == 5) {
                if (this.choice == 0) {
                    this.effects.add(GameScreen.createEffect((short) 78, 1, this.leftButton.posX, this.leftButton.posY, this.centerX - 5, this.centerY - 5));
                } else {
                    this.effects.add(GameScreen.createEffect((short) 78, 2, this.rightButton.posX, this.rightButton.posY, this.centerX - 5, this.centerY - 5));
                }
            }
            if (this.phaseTime == 33) {
                this.phase = 2;
                // Starting at -10 delays frame advance and item hiding in phase 2 by 10 ticks.
                this.phaseTime = -10;
                this.frameIndex = 0;
                this.effects.add(GameScreen.createEffect((short) 53, 0, this.centerX, this.centerY, this.centerX, this.centerY));
                this.hiddenCount = 0;
            }
            if (this.phaseTime >= 100) {
                this.phase = 2;
                this.phaseTime = -10;
                this.frameIndex = 0;
                this.effects.add(GameScreen.createEffect((short) 53, 0, this.centerX, this.centerY, this.centerX, this.centerY));
                this.hiddenCount = 0;
                return;
            }
        } else if (this.phase == 2) {
            // The schedule from phaseTime 0 to 29 hides items at 0 and 5, then at 6, 9, 12 and 15,
            // then at every even tick from 16 to 28, 13 in total. At tick 30 phaseTime is reset to
            // -5 before this block runs, so no item is hidden then.
            if (this.phaseTime >= 0) {
                this.frameIndex++;
            }
            if (this.frameIndex >= this.frameTableA.length) {
                this.frameIndex = this.frameTableA.length - 1;
            }
            if (this.phaseTime >= 30) {
                this.phase = 3;
                this.phaseTime = -5;
                this.frameIndex = 0;
            }
            if (this.phaseTime >= 0) {
                int oldHiddenCount = this.hiddenCount;
                if (this.phaseTime < 6) {
                    if (this.phaseTime % 5 == 0) {
                        this.hiddenCount++;
                    }
                } else if (this.phaseTime < 16) {
                    if (this.phaseTime % 3 == 0) {
                        this.hiddenCount++;
                    }
                } else if (this.phaseTime % 2 == 0) {
                    this.hiddenCount++;
                }
                if (this.hiddenCount != oldHiddenCount) {
                    return;
                }
            }
        } else if (this.phase == 3) {
            // The wheel step follows Game.tick, not phaseTime, so it keeps its own
            // every-other-tick rhythm.
            if (Game.tick % 2 == 0) {
                this.wheelOffset++;
            }
            if (spinners != null && this.wheelOffset >= spinners.size()) {
                this.wheelOffset = 0;
            }
            if (this.phaseTime >= 0) {
                this.frameIndex++;
            }
            if (this.frameIndex >= this.frameTableB.length) {
                this.frameIndex = this.frameTableB.length - 1;
            }
            // Phase 3 lasts 105 ticks (-5 to 99), during which frameIndex reaches at most 100.
            if (this.phaseTime >= 100) {
                this.phase = 4;
                this.phaseTime = 0;
                return;
            }
        } else if (this.phase == 4) {
            // At phaseTime 5 the screen returns to phase 0 and opens one OptionDialog with the
            // rewards.
            this.hiddenCount = 0;
            if (this.phaseTime >= 5) {
                this.phase = 0;
                this.phaseTime = 0;
                OptionDialog dialog = new OptionDialog();
                dialog.open((byte) 20, Strings.rewardTitle, "", this.rewards, (short) -1);
                Game.showDialog(dialog);
            }
        }
    }

    public final void activateSideButton() {
        // Acts as a flag: set when up or down moved the focus.
        int focusMoved = 0;
        if (Game.isKeyDown(1)) {
            if (selectedIndex > 0) {
                selectedIndex--;
            }
            Game.consumeKey(1);
            focusMoved = 1;
        } else if (Game.isKeyDown(3)) {
            if (selectedIndex < 2) {
                selectedIndex++;
            }
            Game.consumeKey(3);
            focusMoved = 1;
        }
        if (Game.keys[5]) {
            // Activates the focused button; the highlight then moves only when the focus changed.
            Game.consumeKey(5);
            ((Button) widgets.get(selectedIndex)).activate();
        }
        if (focusMoved != 0) {
            for (int n = 0; n < widgets.size(); n++) {
                Button b = (Button) widgets.get(n);
                if (n == selectedIndex) {
                    b.useClock = true;
                } else {
                    b.useClock = false;
                }
            }
        }
        super.activateSideButton();
    }

    public final void updateControls() {
        // While a spin is running (any phase but 0), buttons get no input and the base updateControls is
        // skipped.
        if (phase != 0) {
            return;
        }
        if (widgets != null) {
            for (int n = 0; n < widgets.size(); n++) {
                Button b = (Button) widgets.get(n);
                b.updateInput();
            }
        }
        super.updateControls();
    }

    /**
     * Caches the first inventory item with category 4 and itemId 232. Setting anchorStale forces a
     * new search. If no item is found, the search repeats on every call and the result is 0.
     */
    private int getAnchorValue() {
        if (anchorItem == null || anchorStale) {
            anchorItem = null;
            for (int n = 0; n < GameState.inventory.size(); n++) {
                GameItem item = (GameItem) GameState.inventory.get(n);
                if (item.category != 4 || item.itemId != 232) {
                    continue;
                }
                anchorItem = item;
                anchorStale = false;
                break;
            }
        }
        return anchorItem != null ? anchorItem.stackSize : 0;
    }

    public final void setRewards(MenuItem2[] rewards) {
        this.rewards = null;
        this.rewards = rewards;
    }

    /**
     * Static wheel item list shared by all instances; layoutSpinners sets the positions and
     * renderOverlay draws them.
     */
    public static ObjectList spinners = null;
    /**
     * Set true to make getAnchorValue search the inventory again on its next call.
     */
    public static boolean anchorStale = false;
    /**
     * Number of leading spinners hidden from the ring; reset to 0 on entering phase 2 and in phase
     * 4.
     */
    private int hiddenCount;
    private GameItem anchorItem;
}
