/*
 * A message box that a show method sets up and that is then driven frame by frame. A show method
 * resets the dialog, picks a mode number and fills items with Button objects. It sizes the box
 * from the wrapped text and screen width, then places the buttons; renderOverlay draws the layout
 * that matches mode. clearState is the per-frame update: it widens the box open, or narrows it
 * closed once closing is set, runs the timers of some modes, handles key navigation and ticks the
 * effects. onPointer dispatches on the command numbers the buttons are built with. The effects
 * list, its anchor point, spriteIcon and autoClose are static and shared by every instance.
 */
package unnamed;


public class MessageDialog extends DialogBase {

    /**
     * Index in items of the button hovered under key navigation. layoutButtons sets it to the
     * first or last button, and activateSideButton moves it and uses it for the fire key.
     */
    public int selectedIndex;
    public ObjectList items;
    /**
     * Static, so one list for all dialogs. reset empties it, addEffect appends to it, clearState
     * updates it and drops finished effects, and renderOverlay paints it only in modes 0 and 9.
     */
    private static ObjectList effects = new ObjectList("MsgDialog.vecEff");

    public ObjectList giftEffects;
    public Button confirmButton;
    public Button cancelButton;
    public Font font;
    /**
     * Static animated icon drawn under the text in modes 1 and 8, using frame tick / 2 modulo its
     * frame count; it has to be loaded before such a dialog is drawn.
     */
    public static SpriteSheet spriteIcon;
    public static SpriteSheet cursorSprite;
    /**
     * Frame counter for the timeouts of modes 1, 8 and 9. The show methods do not reset it; only
     * the constructor and the mode 9 timeout set it to 0.
     */
    private int tick;
    /**
     * Height of one row: 22 for the reward rows of showWithEffects, and lineHeight + 4 for the
     * stat rows of showStats.
     */
    public int rowHeight;
    public int spacing;
    /**
     * Static extra height added to the box by most show methods; showWithEffects and showStats
     * leave it out.
     */
    public static int padding;
    /**
     * Item shown by showItemInfo; command 1 sends its id. reset does not touch it, so it is set
     * before reset is called.
     */
    private ButtonList itemInfo;
    /**
     * Once true, clearState only narrows the box until it closes, and activateSideButton and
     * updateControls ignore input.
     */
    public boolean closing;
    private boolean hasTitle;
    public DragScroller scrollView;
    public String title;
    /**
     * effectX and effectY are where addEffect places new effects; showWithTitle and showStats set
     * them to the box's horizontal centre, three border widths above its bottom.
     */
    private static int effectX;
    private static int effectY;
    /**
     * tipText is shown under the box while it is not empty. tipWidth is its pixel width plus 6,
     * and tipTimer counts the updateTip calls left before it is cleared.
     */
    private String tipText;
    private int tipWidth;
    private int tipTimer;
    /**
     * Created only by showWithCount when count > 0; in mode 6 the dialog closes once its remaining
     * value reaches 0, or at once if it is null.
     */
    private StatBlock countdown;
    /**
     * Reward items of showWithEffects: element 0 is drawn in the title band, the others one per
     * row under the text.
     */
    private ObjectList extraItems;
    public static boolean autoClose;
    private Host statsData;
    /**
     * String handed to GameMidlet.openUrl by command 0 (the back button of showMessage); when it
     * is empty, nothing is opened.
     */
    private String executeLabel;
    /**
     * currentWidth is the animated width of the frame and clip; maxWidth is the width it grows to.
     * currentWidth starts at 5 when no dialog is active, so the box opens, and at maxWidth
     * otherwise.
     */
    public int currentWidth;
    public int maxWidth;
    /**
     * Pixels added to or taken from currentWidth per frame. It grows by 15 each frame up to 100,
     * which makes the open and close animation speed up.
     */
    private int scrollSpeed;
    private GameItem listPanel;
    /**
     * Pixel width of each stat name in the small font, so renderOverlay can draw each value right
     * after its name.
     */
    private int[] statWidths;
    /**
     * columnX is the centre x of the left button column; columnGap is the space between the two
     * columns (0 when there is one button).
     */
    private int columnX;
    private int columnGap;
    /**
     * Space the frame adds above and below the content in most modes.
     */
    public int margin;
    // command of the dialog's action button, -1 when it has none
    public int actionId = -1;

    public MessageDialog() {

        items = new ObjectList();
        giftEffects = new ObjectList("MsgShowGift.vecEffUni");
        // Only showItemInfo and showList set the font back to largeFont, and showLines switches it
        // to small. Other show methods keep whichever font the last call left.
        font = Font.largeFont;
        tick = 0;
        closing = false;
        hasTitle = false;
        scrollView = new DragScroller();
        title = "";
        tipText = "";
        tipWidth = 0;
        tipTimer = 0;
        executeLabel = "";
        maxWidth = 160;
        scrollSpeed = 6;
        margin = 5;
    }

    public void onPointer(int command, int value) {
        // Runs for every command, including numbers that match no case.
        Game.dismissAll();
        switch (command) {
            case -1:
                popScreen();
                return;

            case 10:
                Game.resetInput();
                // The choice is sent only when the pending choice is still the current one.
                // choiceIndex is then set to -1, so a second press finds no match and sends
                // nothing.
                if (GameState.pendingChoice != null && GameState.choiceIndex == GameState.pendingChoice.choiceId) {
                    Game.hud.showEffects = false;
                    Game.hud.focusedItem = null;
                    GameState.pendingChoice.select((short) GameState.pendingChoice.choiceId);
                    GameState.choiceIndex = -1;
                }
                break;

            case 15:
                popScreen();
                SpamFilterMenu.saveToggles();
                break;

            case 14:
                // value is cut down to a byte, so only -128 to 127 reach the server unchanged.
                Connection.getInstance().sendChoice((byte) value);
                break;

            case 2:
                // Starts the close animation instead of closing at once; shrinkWidth calls
                // popScreen once the width is down to 5.
                closing = true;
                if (mode == 2 && GameScreen.state == 18) {
                    Camera.setLocked(false);
                }
                break;

            case 1:
                if (itemInfo == null) {
                    break;
                }
                // Sends action 2 with the id of the item shown by showItemInfo, then closes at
                // once without the animation.
                Connection.getInstance().sendAction((byte) 2, itemInfo.id);
                popScreen();
                break;

            case 11:
                if (OptionDialog.offeredItem != null) {
                    Connection.getInstance().sendItem(OptionDialog.offeredItem.itemId);
                }
                // Closes even when no item is on offer.
                popScreen();
                break;

            case 5:
                if (listPanel != null) {
                    // Drops the item of showList and closes; without a list item the press does
                    // nothing.
                    Connection.getInstance().sendDrop((byte) 0, listPanel.itemId);
                    popScreen();
                }
                break;

            case 0:
                if (executeLabel.length() > 0) {
                    GameMidlet.openUrl(executeLabel);
                }
                break;
        }
    }

    /**
     * Clears the soft-key controls, the title flag, the effects shared by all dialogs and the
     * player's selection. items.clear() empties, in place, whatever list items holds, which can be
     * a list passed in by an earlier show call.
     */
    public final void reset() {
        leftControl = null;
        rightControl = null;
        centerControl = null;
        hasTitle = false;
        items.clear();
        effects.clear();
        if (GameScreen.localPlayer != null) {
            GameScreen.localPlayer.clearSelection();
        }
    }

    /**
     * Builds a back button with command 0, which opens label. showItems then adds a second button:
     * since the list already holds one, that button gets the cancel label and command 2.
     */
    public final void showMessage(String text, String label) {
        executeLabel = label;
        ObjectList buttons = new ObjectList();
        buttons.add(new Button(Strings.backLabel, 0, this));
        showItems(text, buttons, true, (byte) 0);
    }

    /**
     * Common layout for text dialogs. The height has room for one button row per two buttons, the
     * box sits just above the bottom of the screen, and layoutButtons places the buttons in two
     * columns with the first one hovered.
     */
    public final void showItems(String text, ObjectList buttons, boolean withOk, byte dialogMode) {

        reset();
        mode = dialogMode;
        // A mode 9 dialog closes itself after 500 ticks, except while screenMode is 6.
        if (dialogMode == 9 && GameState.screenMode != 6) {
            autoClose = true;
        }
        if (buttons != null) {
            items = buttons;
        } else {
            items = new ObjectList();
        }
        if (withOk) {
            // With caller buttons, the added button reads cancel; alone, it reads OK. Either way
            // it has command 2 and becomes the right soft key.
            confirmButton = new Button(items.size() > 0 ? Strings.cancelLabel : Strings.okLabel, 2, this);
            items.add(confirmButton);
            secondaryRightControl = confirmButton;
        }
        // With no buttons at all, the dialog closes instead of showing.
        if (items.size() == 0) {
            popScreen();
            return;
        }
        // The screen width less 30, capped at 200: a 240 px screen gives 200, a 176 px screen
        // gives 146.
        width = Screen2.screenWidth - 30;
        if (width > 200) {
            width = 200;
        }
        maxWidth = width;
        if (Game.activeDialog == null) {
            currentWidth = 5;
        } else {
            currentWidth = maxWidth;
        }
        int count = items.size();
        lines = font.wrap(text, width - 20);
        // (count - 1) / 2 + 1 is the number of two-wide button rows. For example, with 4 text
        // lines of 12 px, padding 0, three buttons and buttons 20 px high, the height is 48 + 2 *
        // 25 = 98.
        height = Game.lineHeight * lines.length + padding + ((count - 1) / 2 + 1) * (Button.defaultHeight + 5);
        left = Screen2.halfWidth - width / 2;
        // Puts the bottom of the box two border widths plus 5 px above the bottom of the screen.
        top = Screen2.screenHeight - (Game.borderWidth << 1) - height - 5;
        layoutButtons(0, false);
    }

    /**
     * Reward dialog (mode 7) with only an OK button. rewardItems must not be null, since its size
     * is read here, and it must not be empty, since renderOverlay reads element 0.
     */
    public final void showWithEffects(String text, ObjectList rewardItems, ObjectList unused, boolean flag) {

        reset();
        mode = 7;
        hasTitle = true;
        extraItems = rewardItems;
        items = new ObjectList();
        confirmButton = new Button(Strings.okLabel, 2, this);
        items.add(confirmButton);
        secondaryRightControl = confirmButton;
        if (items.size() == 0) {
            popScreen();
            return;
        }
        rowHeight = 22;
        width = Screen2.screenWidth - 30;
        if (width > 180) {
            width = 180;
        }
        maxWidth = width;
        if (Game.activeDialog == null) {
            currentWidth = 5;
        } else {
            currentWidth = maxWidth;
        }
        int count = items.size();
        lines = font.wrap(text, width - 20);
        // One row per reward after the first: three reward items at rowHeight 22 add 2 * 22 = 44
        // px under the text.
        height = Game.lineHeight * lines.length + (extraItems.size() - 1) * rowHeight + (((count - 1) / 2 + 1) * (Button.defaultHeight + 5) + 5);
        left = Screen2.halfWidth - width / 2;
        top = Screen2.screenHeight - (Game.borderWidth << 1) - height - 5;
        layoutButtons(0, false);
    }

    public final void showWithTitle(String text, ObjectList buttons, boolean withOk, String heading) {

        // The titled layout is used only in touch mode; otherwise the call becomes a plain mode 0
        // showItems and the heading is not used.
        if (Game.touchMode) {
            reset();
            hasTitle = true;
            title = heading;
            mode = 0;
            if (buttons != null) {
                items = buttons;
            } else {
                items = new ObjectList();
            }
            width = Screen2.screenWidth - 30;
            if (width > 200) {
                width = 200;
            }
            maxWidth = width;
            if (Game.activeDialog == null) {
                currentWidth = 5;
            } else {
                currentWidth = maxWidth;
            }
            int count = items.size();
            lines = font.wrap(text, width - 20);
            // Room for a single button row, because the buttons below go in one centred row.
            height = Game.lineHeight * lines.length + padding + (Button.defaultHeight + 5);
            left = Screen2.halfWidth - width / 2;
            top = Screen2.screenHeight - (Game.borderWidth << 1) - height - 5;
            int buttonWidth = Button.defaultWidth;
            int offset = 0;
            // An even count is shifted half a button right so the row is centred. With button
            // width 60, two buttons land at halfWidth - 30 and halfWidth + 30; three land at
            // halfWidth - 60, halfWidth and halfWidth + 60.
            if (count % 2 == 0) {
                offset = buttonWidth / 2;
            }
            for (int index = 0; index < count; index++) {
                Button button = (Button) items.get(index);
                button.hovered = false;
                int buttonX = Screen2.halfWidth - items.size() / 2 * buttonWidth + index * buttonWidth + offset;
                int buttonY = top + height - Game.borderWidth;
                button.setLayout(buttonX, buttonY, null, button.label);
                if (index == 0 && Game.isKeyNavigation()) {
                    button.hovered = true;
                }
            }
            // The OK button goes at the top right of the box with an empty label in the small
            // font. activateSideButton sends the selection back to 0 when it lands on a button
            // with an empty label.
            if (withOk) {
                confirmButton = new Button(Strings.okLabel, 2, this);
                int okX = Screen2.halfWidth + (width - 50) / 2;
                int okY = top - Game.borderWidth / 2 + 7;
                confirmButton.setLayout(okX, okY, PartyPanel.fontSmall, "");
                items.add(confirmButton);
                secondaryRightControl = confirmButton;
            }
        } else {
            showItems(text, buttons, withOk, (byte) 0);
        }
        // Set in both branches, so effects added later appear near the bottom centre of whichever
        // layout was built.
        effectX = left + width / 2;
        effectY = top + height - Game.borderWidth * 3;
    }

    /**
     * Timed or counted dialog. It does not open with the animation: currentWidth starts at
     * maxWidth.
     */
    public final void showWithCount(String text, ObjectList buttons, boolean withOk, byte dialogMode, int count) {

        reset();
        mode = dialogMode;
        if (buttons != null) {
            items = buttons;
        } else {
            items = new ObjectList();
        }
        if (withOk) {
            confirmButton = new Button(Strings.okLabel, 2, this);
            items.add(confirmButton);
            secondaryRightControl = confirmButton;
        }
        width = Screen2.screenWidth - 30;
        if (width > 200) {
            width = 200;
        }
        maxWidth = width;
        currentWidth = maxWidth;
        lines = font.wrap(text, width - 20);
        // The height has 28 px and padding below the text, plus one button height when OK is
        // added. A positive count adds 24 px for the countdown, which mode 6 draws under the text.
        height = Game.lineHeight * lines.length + (withOk ? Button.defaultHeight : 0) + 28 + padding;
        if (count > 0) {
            height += 24;
            countdown = new StatBlock();
            countdown.set(count);
        }
        left = Screen2.halfWidth - width / 2;
        top = Screen2.screenHeight - (Game.borderWidth << 1) - height - 5;
        int buttonCount = items.size();
        int buttonWidth = Button.defaultWidth;
        int offset = 0;
        if (buttonCount % 2 == 0) {
            offset = buttonWidth / 2;
        }
        for (int index = 0; index < buttonCount; index++) {
            Button button = (Button) items.get(index);
            button.hovered = false;
            int buttonX = Screen2.halfWidth - items.size() / 2 * buttonWidth + index * buttonWidth + offset;
            int buttonY = top + height - Game.borderWidth;
            button.setLayout(buttonX, buttonY, null, button.label);
            if (index == 0 && Game.isKeyNavigation()) {
                button.hovered = true;
            }
        }
        layoutButtons(0, false);
    }

    /**
     * Item details (mode 2). The use button is added only when kind and category are non-zero and
     * readOnly is false. It goes before OK, so layoutButtons(0, true) hovers OK, the last button.
     */
    public final void showItemInfo(ButtonList info, boolean readOnly) {

        itemInfo = info;
        font = Font.largeFont;
        reset();
        mode = 2;
        items = new ObjectList();
        confirmButton = new Button(Strings.okLabel, 2, this);
        confirmButton.penalty = 1;
        if (info.kind != 0 && info.category != 0 && !readOnly) {
            Button useButton = new Button(Strings.useLabel, 1, this);
            useButton.penalty = 1;
            items.add(useButton);
        }
        items.add(confirmButton);
        secondaryRightControl = confirmButton;
        width = Screen2.screenWidth - 30;
        if (width > 160) {
            width = 160;
        }
        maxWidth = width;
        if (Game.activeDialog == null) {
            currentWidth = 5;
        } else {
            currentWidth = maxWidth;
        }
        int count = items.size();
        title = Strings.defaultTitle;
        String text = null;
        // Category 0 gives a short message built from amount. Category 2 gives the title, the
        // description and, if any line is of kind 1 or 2, the owner note and the level. Other
        // categories list every kind 1 or 2 line as label: current/max.
        if (info.category != 0) {
            if (info.category == 2) {
                String body = new StringBuffer(String.valueOf(info.title)).append("\n").append(info.description).toString();
                boolean hasAttributes = false;
                for (int index = 0; index < info.lines.size(); index++) {
                    ItemLine line = (ItemLine) info.lines.get(index);
                    if (line.kind == 2 || line.kind == 1) {
                        body = new StringBuffer(String.valueOf(body)).append("\n ").append(Strings.ownerNote).toString();
                        hasAttributes = true;
                        break;
                    }
                }
                if (hasAttributes) {
                    body = new StringBuffer(String.valueOf(body)).append("\n ").append(Strings.levelNote).append(info.amount).toString();
                }
                text = body;
            } else {
                String body = new StringBuffer(String.valueOf(info.title)).append("\n").append(info.description).toString();
                boolean headerAdded = false;
                for (int index = 0; index < info.lines.size(); index++) {
                    ItemLine line = (ItemLine) info.lines.get(index);
                    if (line.kind == 2 || line.kind == 1) {
                        if (!headerAdded) {
                            // The value goes in parentheses straight after the description, except
                            // for kinds 2 and 3, and comes before the attribute note, which is
                            // added once.
                            if (info.kind != 2 && info.kind != 3) {
                                body = new StringBuffer(String.valueOf(body)).append("(").append(Config.formatValue(info.value)).append(")").toString();
                            }
                            body = new StringBuffer(String.valueOf(body)).append("\n ").append(Strings.attributeNote).toString();
                            headerAdded = true;
                        }
                        if (line.kind == 2) {
                            body = new StringBuffer(String.valueOf(body)).append("\n  ").append(line.label).append(": ").append(line.current).append("/").append(line.max).toString();
                        }
                        if (line.kind == 1) {
                            // A kind 1 line with an empty label is resolved before it is printed.
                            if (line.label != null && line.label.length() == 0) {
                                line.resolve();
                            }
                            body = new StringBuffer(String.valueOf(body)).append("\n  ").append(line.label).append(": ").append(line.current).append("/").append(line.max).toString();
                        }
                    }
                }
                text = body;
            }
        } else {
            title = new StringBuffer(String.valueOf(Strings.titleLabel)).append(info.kind == 0 ? info.getName() : "").toString();
            text = GameMidlet.format(Strings.messageLabel, info.amount);
        }
        lines = font.wrap(text, width - 20);
        height = Game.lineHeight * lines.length + padding + ((count - 1) / 2 + 1) * (Button.defaultHeight + 5);
        // Adds one border width for the title band that mode 2 draws at the top; this box is
        // centred vertically, not placed near the bottom.
        height += Game.borderWidth;
        left = Screen2.halfWidth - width / 2;
        top = Screen2.screenHeight / 2 - height / 2;
        layoutButtons(0, true);
    }

    /**
     * Shows the information lines of one item (mode 4) with an equip button (command 5) and OK. OK
     * has command -1, which closes at once through popScreen, without the animation.
     */
    public final void showList(GameItem item) {

        listPanel = item;
        font = Font.largeFont;
        reset();
        mode = 4;
        items = new ObjectList();
        Button equipButton = new Button(Strings.equipLabel, 5, this);
        equipButton.penalty = 1;
        items.add(equipButton);
        confirmButton = new Button(Strings.okLabel, -1, this);
        confirmButton.penalty = 1;
        items.add(confirmButton);
        secondaryRightControl = confirmButton;
        width = Screen2.screenWidth - 30;
        if (width > 160) {
            width = 160;
        }
        maxWidth = width;
        int count = items.size();
        // setWidth runs before infoList is measured, since the height counts its lines.
        item.setWidth(width);
        height = Game.lineHeight * item.infoList.size() + padding + ((count - 1) / 2 + 1) * (Button.defaultHeight + 5);
        height += Game.borderWidth;
        int overflow = 0;
        // The height is capped at the screen height less two border widths, and the excess becomes
        // the scroll range. On a 320 px screen with 10 px borders, a 340 px box becomes 300 px
        // with 40 px to scroll.
        if (height > Screen2.screenHeight - (Game.borderWidth << 1)) {
            overflow = height - (Screen2.screenHeight - (Game.borderWidth << 1));
            height = Screen2.screenHeight - (Game.borderWidth << 1);
        }
        left = Screen2.halfWidth - width / 2;
        top = Screen2.halfHeight - height / 2;
        // Without overflow, scrollView keeps its earlier scroller. activateSideButton lets up and
        // down move between button rows only when that scroller has no scroll range.
        if (overflow > 0) {
            scrollView = new DragScroller(left, top, width, height, 0, 0, overflow, true);
        }
        currentWidth = maxWidth;
        layoutButtons(0, false);
        topControl = confirmButton;
    }

    /**
     * A null or empty list does nothing, so whatever dialog was set up before stays as it is.
     */
    public final void showLines(ObjectList specs) {
        if (specs != null && specs.size() != 0) {
            reset();
            font = Font.small;
            title = Strings.noItemsMessage;
            mode = 5;
            confirmButton = new Button(Strings.okLabel, 2, this);
            // reset has just emptied items, so OK is its only button.
            items.add(confirmButton);
            secondaryRightControl = confirmButton;
            width = Screen2.screenWidth - 30;
            if (width > 160) {
                width = 160;
            }
            maxWidth = width;
            if (Game.activeDialog == null) {
                currentWidth = 5;
            } else {
                currentWidth = maxWidth;
            }
            int count = items.size();
            lines = new String[specs.size()];
            for (int index = 0; index < specs.size(); index++) {
                ItemSpec spec = (ItemSpec) specs.get(index);
                // One unwrapped line per spec, so a long description runs past the box edge and is
                // clipped by renderOverlay.
                lines[index] = GameItem.describeType(spec);
            }
            height = Game.lineHeight * lines.length + padding + ((count - 1) / 2 + 1) * (Button.defaultHeight + 15);
            // In touch mode OK sits in the top-right corner with an empty label, so the height
            // only adds 20 px under the lines instead of a button row.
            if (Game.touchMode) {
                height = Game.lineHeight * lines.length + padding + 20;
            }
            left = Screen2.halfWidth - width / 2;
            top = Screen2.halfHeight - height / 2;
            if (Game.touchMode) {
                confirmButton.setLayout(left + width - 25, top + 4 + 8, PartyPanel.fontSmall, "");
            } else {
                layoutButtons(0, false);
            }
        }
    }

    public final void showStats(Host host) {

        statsData = host;
        // Measured before reset, which leaves statWidths and statsData alone. renderOverlay reads
        // statNames[1] to statNames[5], so the array needs at least six entries.
        statWidths = new int[Strings.statNames.length];
        rowHeight = Game.lineHeight + 4;
        for (int index = 0; index < Strings.statNames.length; index++) {
            statWidths[index] = Font.small.stringWidth(Strings.statNames[index]);
        }
        reset();
        hasTitle = true;
        title = new StringBuffer(String.valueOf(Strings.levelLabel)).append(" ").append(statsData.name).toString();
        mode = 10;
        items = new ObjectList();
        width = Screen2.screenWidth - 30;
        if (width > 180) {
            width = 180;
        }
        maxWidth = width;
        if (Game.activeDialog == null) {
            currentWidth = 5;
        } else {
            currentWidth = maxWidth;
        }
        // The height is fixed at 120 px for the five stat rows, whatever their content.
        height = 120;
        left = Screen2.halfWidth - width / 2;
        top = Screen2.screenHeight / 2 - height / 2 - 5;
        confirmButton = new Button(Strings.okLabel, 2, this);
        if (Game.touchMode) {
            int okX = Screen2.halfWidth + (width - 50) / 2;
            int okY = top + 4 + 7;
            confirmButton.setLayout(okX, okY, PartyPanel.fontSmall, "");
        } else {
            confirmButton = HudRenderer.placeControl(confirmButton, 2);
        }
        items.add(confirmButton);
        secondaryRightControl = confirmButton;
        effectX = left + width / 2;
        effectY = top + height - Game.borderWidth * 3;
    }

    /**
     * Places the buttons in two columns, with one row per pair. With 4 buttons 20 px high, row 0
     * sits at top + height - 41 and row 1 at top + height - 16. A single button is centred, and
     * the third of exactly three is centred on its own row.
     */
    public final void layoutButtons(int yOffset, boolean selectLast) {

        selectedIndex = 0;
        if (items.size() <= 0) {
            return;
        }
        int count = items.size();
        if (count == 1) {
            columnX = left + width / 2;
            columnGap = 0;
        } else {
            columnGap = 10;
            // The centre of the left column sits half the gap plus half a button left of the box
            // centre; the right column is one button width plus the gap further right.
            columnX = left + width / 2 - columnGap / 2 - Button.defaultWidth / 2;
        }
        for (int index = 0; index < count; index++) {
            Button button = (Button) items.get(index);
            button.hovered = false;
            if (count == 3 && index == 2) {
                // third button is centred on its own row
                int buttonX = left + width / 2;
                int buttonY = top + height - Button.defaultHeight - (count - 1) / 2 * (Button.defaultHeight + 5) + Button.defaultHeight / 2 + 2 + index / 2 * (Button.defaultHeight + 5) + yOffset - 8;
                button.setLayout(buttonX, buttonY, null, button.label);
            } else {
                int buttonX = columnX + index % 2 * (Button.defaultWidth + columnGap);
                int buttonY = top + height - Button.defaultHeight / 2 - (count - 1) / 2 * (Button.defaultHeight + 5) + 2 + index / 2 * (Button.defaultHeight + 5) + yOffset - 8;
                button.setLayout(buttonX, buttonY, null, button.label);
            }
            // Under key navigation, the first or the last button starts hovered; with touch input
            // none does.
            if (selectLast) {
                if (index == count - 1 && Game.isKeyNavigation()) {
                    button.hovered = true;
                    selectedIndex = index;
                }
            } else if (index == 0 && Game.isKeyNavigation()) {
                button.hovered = true;
                selectedIndex = 0;
            }
        }
    }

    /**
     * The frame is drawn at currentWidth, and the clip is set to the same width, so the content is
     * shown step by step as growWidth widens the box. Each mode draws its own header and rows,
     * then the buttons.
     */
    public void renderOverlay(Painter2 painter) {
        Game.resetClip(painter);
        int titleOffset = 0;
        switch (mode) {
            case 0:
            case 9:
                // A title adds one border width above the frame for the band holding the heading.
                if (hasTitle) {
                    titleOffset = Game.borderWidth;
                }
                drawPanelFrame(painter, Screen2.halfWidth - currentWidth / 2, top - margin - titleOffset, currentWidth, height + (margin << 1) + titleOffset, 0);
                painter.setClip(Screen2.halfWidth - currentWidth / 2, 0, currentWidth, Screen2.screenHeight);
                if (hasTitle) {
                    painter.setColor(-805042);
                    painter.fillRoundRect(left + 25, top - titleOffset + 12, width - 50, 16, 4, 4);
                    HudRenderer.drawOutlinedText(painter, title, left + width / 2, top + 15 - titleOffset, 2, 6, 5);
                }
                for (int line = 0; line < lines.length; line++) {
                    font.drawString(painter, lines[line], Screen2.screenWidth / 2, top + 10 + line * Game.lineHeight, 2);
                }
                for (int index = 0; index < effects.size(); index++) {
                    Effect effect = (Effect) effects.get(index);
                    effect.paint(painter);
                }
                if (items != null) {
                    for (int index = 0; index < items.size(); index++) {
                        Button button = (Button) items.get(index);
                        button.render(painter, button.posX, button.posY);
                    }
                }
                break;

            case 7:
                if (hasTitle) {
                    titleOffset = Game.borderWidth;
                }
                drawPanelFrame(painter, Screen2.halfWidth - currentWidth / 2, top - margin - titleOffset, currentWidth, height + (margin << 1) + titleOffset, 0);
                painter.setClip(Screen2.halfWidth - currentWidth / 2, 0, currentWidth, Screen2.screenHeight);
                if (extraItems != null) {
                    if (hasTitle) {
                        painter.setColor(-805042);
                        painter.fillRoundRect(left + 25, top - titleOffset + 10, width - 50, 20, 4, 4);
                        GameItem headItem = (GameItem) extraItems.get(0);
                        int nameWidth = Font.mediumFont.stringWidth(headItem.name);
                        // The heading item's icon goes left of centre by half its name width, and
                        // the name is drawn half a row to the right, so icon and name together sit
                        // roughly centred.
                        headItem.drawWithStack(painter, left + width / 2 - nameWidth / 2, top + 9 + rowHeight / 2 - titleOffset, rowHeight, 0, (byte) 0);
                        HudRenderer.drawOutlinedText(painter, headItem.name, left + width / 2 + rowHeight / 2, top + 15 - titleOffset, 2, 6, 5);
                    }
                    int rowY = top + 10;
                    for (int line = 0; line < lines.length; line++) {
                        font.drawString(painter, lines[line], Screen2.screenWidth / 2, rowY, 2);
                        rowY += Game.lineHeight;
                    }
                    // Reward rows start just below the last text line, because rowY has been moved
                    // past every line.
                    for (int index = 1; index < extraItems.size(); index++) {
                        GameItem rewardItem = (GameItem) extraItems.get(index);
                        rewardItem.drawWithStack(painter, left + 10 + rowHeight / 2, rowY + 5 + (index - 1) * rowHeight, rowHeight, 0, (byte) 0);
                        Font.mediumFont.drawString(painter, rewardItem.name, left + 11 + rowHeight, rowY + (index - 1) * rowHeight, 0);
                    }
                }
                if (items != null) {
                    for (int index = 0; index < items.size(); index++) {
                        Button button = (Button) items.get(index);
                        button.render(painter, button.posX, button.posY);
                    }
                }
                break;

            case 1:
            case 6:
            case 8:
                drawPanelFrame(painter, Screen2.halfWidth - currentWidth / 2, top - margin, currentWidth, height + (margin << 1), 0);
                painter.setClip(Screen2.halfWidth - currentWidth / 2, 0, currentWidth, Screen2.screenHeight);
                for (int line = 0; line < lines.length; line++) {
                    font.drawString(painter, lines[line], Screen2.screenWidth / 2, top + 10 + line * Game.lineHeight, 2);
                }
                // Modes 1 and 8 show the animated icon under the text; mode 6 shows the countdown
                // instead.
                if (mode == 1 || mode == 8) {
                    int iconY = top + 22 + lines.length * Game.lineHeight;
                    spriteIcon.drawFrame(tick / 2 % spriteIcon.frameCount, Screen2.halfWidth, iconY, 0, 3, painter);
                } else if (mode == 6 && countdown != null) {
                    countdown.draw(painter, Font.mediumFont, Screen2.halfWidth, top + 12 + lines.length * Game.lineHeight, 2);
                }
                if (items != null) {
                    for (int index = 0; index < items.size(); index++) {
                        Button button = (Button) items.get(index);
                        button.render(painter, button.posX, button.posY);
                    }
                }
                break;

            case 2:
                drawPanelFrame(painter, Screen2.halfWidth - currentWidth / 2, top, currentWidth, height, 0);
                Game.resetClip(painter);
                painter.setClip(Screen2.halfWidth - currentWidth / 2, 0, currentWidth, Screen2.screenHeight);
                painter.setColor(-805042);
                painter.fillRoundRect(left + 10, top + 12, width - 20, 16, 4, 4);
                if (itemInfo != null) {
                    HudRenderer.drawOutlinedText(painter, title, left + width / 2, top + 15, 2, 6, 5);
                }
                for (int line = 0; line < lines.length; line++) {
                    if (line == 0 && itemInfo != null && itemInfo.category != 0) {
                        Font.mediumFont.drawString(painter, lines[line], Screen2.screenWidth / 2, top + Game.borderWidth + 10 + line * Game.lineHeight, 2);
                    } else {
                        font.drawString(painter, lines[line], left + 10, top + Game.borderWidth + 10 + line * Game.lineHeight, 0);
                    }
                }
                if (items != null) {
                    for (int index = 0; index < items.size(); index++) {
                        Button button = (Button) items.get(index);
                        button.render(painter, button.posX, button.posY);
                    }
                }
                break;

            case 4:
                drawPanelFrame(painter, Screen2.halfWidth - currentWidth / 2, top, currentWidth, height, 0);
                painter.setColor(-2573687);
                painter.fillRoundRect(left + 10, top + 12, width - 20, 16, 4, 4);
                if (listPanel != null) {
                    HudRenderer.drawItemLabel(painter, listPanel.itemId, listPanel.name, left + width / 2, top + 15, 2, 3, 5);
                    // Clips to the area between the title band and the buttons. The translation by
                    // the scroller's target position moves the list up as it scrolls.
                    painter.setClip(left, top + Game.borderWidth + 10, width, height - (Game.borderWidth + Button.defaultHeight + 20));
                    if (scrollView != null) {
                        painter.translate(0, -scrollView.targetPosition);
                    }
                    for (int index = 0; index < listPanel.infoList.size(); index++) {
                        MenuItem entry = (MenuItem) listPanel.infoList.get(index);
                        font.drawString(painter, entry.text, left + 12, top + Game.borderWidth + 10 + index * Game.lineHeight, 0);
                    }
                }
                Game.resetClip(painter);
                if (items != null) {
                    for (int index = 0; index < items.size(); index++) {
                        Button button = (Button) items.get(index);
                        button.render(painter, button.posX, button.posY);
                    }
                }
                break;

            case 5:
                HudRenderer.drawFramedBox(painter, Screen2.halfWidth - currentWidth / 2, top - margin, currentWidth, height + (margin << 1) - 5, (byte) 1, 4);
                painter.setClip(Screen2.halfWidth - currentWidth / 2, 0, currentWidth, Screen2.screenHeight);
                painter.setColor(-805042);
                painter.fillRoundRect(left + 25, top + 4, width - 50, 16, 4, 4);
                HudRenderer.drawOutlinedText(painter, title, left + width / 2, top + 7, 2, 6, 5);
                for (int line = 0; line < lines.length; line++) {
                    font.drawString(painter, lines[line], left + 4, top + 27 + line * Game.lineHeight, 0);
                }
                if (items != null) {
                    for (int index = 0; index < items.size(); index++) {
                        Button button = (Button) items.get(index);
                        button.render(painter, button.posX, button.posY);
                    }
                }
                break;

            case 10: {
                drawPanelFrame(painter, Screen2.halfWidth - currentWidth / 2, top - margin, currentWidth, height + (margin << 1), 0);
                painter.setClip(Screen2.halfWidth - currentWidth / 2, 0, currentWidth, Screen2.screenHeight);
                painter.setColor(-805042);
                painter.fillRoundRect(left + 25, top + 4, width - 50, 16, 4, 4);
                HudRenderer.drawOutlinedText(painter, title, left + width / 2, top + 7, 2, 6, 5);
                int rowY = top + 10 + Game.lineHeight;
                int rowX = left + 10;
                for (int stat = 1; stat < 6; stat++) {
                    Font.largeFont.drawString(painter, Strings.statNames[stat], rowX, rowY, 0);
                    if (stat == 1) {
                        Font.boldFont.drawString(painter, statsData.title, rowX + statWidths[stat], rowY, 0);
                    } else if (stat == 2) {
                        SpanInfo emblem;
                        if ((emblem = Emblem.get(statsData.emblemId)) != null && emblem.source != null) {
                            // A cell count of -1 triggers refresh before the emblem is used.
                            if (emblem.cellCount == -1) {
                                emblem.refresh();
                            }
                            if (emblem.cellCount <= 1) {
                                painter.drawImage(emblem.source, rowX + statWidths[stat] + 14, rowY + 4, 3);
                            } else {
                                // The frames are square cells stacked down the image. With 4 cells
                                // and Game.tick 10, the frame is 10 / 3 % 4 = 3, read from y = 3 *
                                // cellSize.
                                int frame = Game.tick / 3 % emblem.cellCount;
                                painter.drawRegion(emblem.source, 0, frame * emblem.cellSize, emblem.cellSize, emblem.cellSize, 0, rowX + statWidths[stat] + 14, rowY + 4, 3);
                            }
                        }
                    } else if (stat == 3) {
                        Font.boldFont.drawString(painter, new StringBuffer(String.valueOf(statsData.hp)).toString(), rowX + statWidths[3], rowY, 0);
                    } else if (stat == 4) {
                        Font.boldFont.drawString(painter, new StringBuffer(String.valueOf(statsData.mp)).append("/").append(statsData.maxMp).toString(), rowX + statWidths[4], rowY, 0);
                    } else if (stat == 5) {
                        Font.boldFont.drawString(painter, new StringBuffer(String.valueOf(statsData.level)).toString(), rowX + statWidths[5], rowY, 0);
                    }
                    rowY += rowHeight;
                }
                if (items != null) {
                    for (int index = 0; index < items.size(); index++) {
                        Button button = (Button) items.get(index);
                        button.render(painter, button.posX, button.posY);
                    }
                }
                break;
            }
        }
    }

    /**
     * Opening animation. From width 5 and speed 6, the steps give 11, 32, 68, 119 and 185, then
     * 266 is capped at 200 on the sixth frame. The speed goes back to 15 and then rises to 30 in
     * the same call, so closing starts at 30.
     */
    public final void growWidth() {
        if (currentWidth < maxWidth) {
            currentWidth += scrollSpeed;
            if (currentWidth > maxWidth) {
                currentWidth = maxWidth;
                scrollSpeed = 15;
            }
            if (scrollSpeed < 100) {
                scrollSpeed += 15;
                if (scrollSpeed > 100) {
                    scrollSpeed = 100;
                }
            }
        }
    }

    /**
     * Closing animation. From 200 at speed 30, the width goes 170, 125, 65, then is held at 5. The
     * next call finds it at 5 or less and calls popScreen.
     */
    public final void shrinkWidth() {
        if (currentWidth > 0) {
            if (currentWidth <= 5) {
                popScreen();
            }
            currentWidth -= scrollSpeed;
            if (currentWidth < 5) {
                currentWidth = 5;
                scrollSpeed = 15;
            }
            if (scrollSpeed < 100) {
                scrollSpeed += 15;
                if (scrollSpeed > 100) {
                    scrollSpeed = 100;
                }
            }
        }
    }

    /**
     * Per-frame update. While closing, only the width shrinks, and the effects and input are left
     * alone.
     */
    public void clearState() {
        if (closing) {
            shrinkWidth();
            return;
        }
        if (mode == 1 || mode == 8) {
            tick++;
            // After 1200 frames the dialog closes. If the client is online and not on the login or
            // character screen, a warning is shown; otherwise the game returns to the menu.
            if (tick > 1200) {
                popScreen();
                if (Client.getInstance().isOnline() && Game.currentScreen != Game.loginScreen && Game.currentScreen != Game.charSelect) {
                    Game.showMessage(Strings.warningText);
                } else {
                    Game.returnToMenu();
                }
            }
        } else if (mode == 6) {
            if (countdown != null) {
                countdown.tick();
                if (countdown.remaining <= 0) {
                    popScreen();
                }
            } else {
                popScreen();
            }
        } else if (mode == 9) {
            tick++;
            if (tick >= 500 && autoClose) {
                popScreen();
                tick = 0;
            }
        }
        // The list dialog starts at full width, so it only applies scroll momentum; every other
        // mode keeps widening until maxWidth.
        if (mode == 4) {
            if (scrollView != null) {
                scrollView.applyMomentum();
            }
        } else {
            growWidth();
        }
        activateSideButton();
        updateControls();
        for (int index = 0; index < effects.size(); index++) {
            Effect effect = (Effect) effects.get(index);
            effect.update();
            if (effect.finished) {
                effects.remove(effect);
                // Steps back after a removal so the element that moved into this slot is not
                // skipped.
                index--;
            }
        }
    }

    public void activateSideButton() {
        if (closing) {
            return;
        }
        // In mode 4, up and down (keys 1 and 3) scroll the list by one text line.
        if (mode == 4 && scrollView != null) {
            if (Game.isKeyDown(1)) {
                Game.consumeKey(1);
                scrollView.setPosition(scrollView.position - Game.lineHeight);
            } else if (Game.isKeyDown(3)) {
                Game.consumeKey(3);
                scrollView.setPosition(scrollView.position + Game.lineHeight);
            }
        }
        if (items != null) {
            int count = items.size();
            if (Game.isKeyNavigation() && count > 0) {
                // Left and right (keys 0 and 2) move the selection by one button. Up and down move
                // it by two, which is one row of the two-column layout, but only when nothing
                // scrolls.
                int previous = selectedIndex;
                if (Game.isKeyDown(0)) {
                    selectedIndex--;
                    Game.consumeKey(0);
                } else if (Game.isKeyDown(2)) {
                    selectedIndex++;
                    Game.consumeKey(2);
                }
                if (scrollView == null || scrollView.maxPosition <= 0) {
                    if (Game.isKeyDown(1)) {
                        Game.consumeKey(1);
                        selectedIndex -= 2;
                    } else if (Game.isKeyDown(3)) {
                        Game.consumeKey(3);
                        selectedIndex += 2;
                    }
                }
                selectedIndex = HudRenderer.clamp(selectedIndex, count - 1, false);
                if (previous != selectedIndex && Game.isKeyNavigation()) {
                    Button selected = (Button) items.get(selectedIndex);
                    // Landing on a button with an empty label, such as the corner OK of
                    // showWithTitle, sends the selection back to the first button.
                    if (selected.label.length() == 0) {
                        selectedIndex = 0;
                    }
                    for (int index = 0; index < count; index++) {
                        Button button = (Button) items.get(index);
                        if (index == selectedIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }
        // Fire (key 5) activates the selected button and clears the key, so the same press is not
        // handled twice.
        if (Game.keys[5] && items != null && (selectedIndex < items.size())) {
            ((Button) items.get(selectedIndex)).activate();
            Game.clearKey(5);
        }
        super.activateSideButton();
        handleSideInput();
    }

    public void updateControls() {
        if (closing) {
            return;
        }
        if (mode == 4) {
            // Mode 4 lets the list be dragged as well as scrolled with keys.
            scrollView.updateDragX();
        }
        if (items != null) {
            for (int index = 0; index < items.size(); index++) {
                ((Button) items.get(index)).updateInput();
            }
        }
    }

    /**
     * Static: it clears Game.activeDialog when one is set, otherwise Game.pendingDialog, whichever
     * dialog that is.
     */
    public static void popScreen() {
        if (Game.activeDialog != null) {
            Game.activeDialog = null;
        } else {
            Game.pendingDialog = null;
        }
    }

    // builds the layout of a dialog subclass before it is shown
    public void init() {
    }

    // a raw key code while the dialog is shown (text-entry dialogs take it)
    public void onKey(int key) {
    }

    /**
     * Effects start at the anchor set by the last showWithTitle or showStats call and are then
     * updated and painted by whichever dialog is shown.
     */
    public static void addEffect(Effect effect) {
        effect.posX = effectX;
        effect.posY = effectY;
        effects.add(effect);
    }

    public final void setTip(String text) {
        tipText = text;
        // The width is the text width plus 6 px, so the bar behind the tip extends 3 px past each
        // side of the text.
        tipWidth = Font.small.stringWidth(text) + 6;
        // The tip lasts 100 updateTip calls.
        tipTimer = 100;
    }

    public final void drawTip(Painter2 painter) {
        if (tipText.length() > 0) {
            int barX = left + width / 2;
            // The bar sits 5 px below the box and the text 10 px below it, both centred on the
            // box.
            int barY = top + height + 5;
            GameHud.drawCenteredBar(painter, barX, barY, tipWidth);
            Font.small.drawString(painter, tipText, left + width / 2, top + height + 10, 2);
        }
    }

    public final void updateTip() {
        if (tipText.length() > 0) {
            // The timer counts down only while a tip is showing, so setting a new tip restarts the
            // full 100 calls.
            tipTimer--;
            if (tipTimer == 0) {
                tipText = "";
            }
        }
    }

    /**
     * Runs only the base soft-key handling, without the navigation and fire-key handling of
     * activateSideButton.
     */
    public final void updateBase() {
        super.activateSideButton();
    } 

    public int selectedRow; // row cursor of dialogs with their own rows, apart from the button index
}
