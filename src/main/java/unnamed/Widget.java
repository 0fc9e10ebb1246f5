/*
 * Lays out a panel centred on the screen and clamped to its size, with a horizontal strip of tabs
 * above a vertical list of text lines. Each tab is a Panel holding its lines and, unless read
 * only, an input sub-panel. Two DragScrollers move the tab strip and the line list. Messages enter
 * through addChat, then addChatDelegate, then insertChat, which finds a tab by exact name or
 * appends a new one. selectTab sets currentTab and rebuilds the line scroller through
 * adjustScroll, and renderOverlay then draws the frame, the tabs and only the rows near the scroll
 * position. Key, pointer and button input arrive through activateSideButton, updateControls and
 * onPointer.
 */
package unnamed;

// Tabbed chat screen; each tab may carry an input sub-panel.
public class Widget extends BaseScreen {

    public int contentX;
    public int panelY;
    /**
     * Default size; the constructor shrinks both dimensions to fit the screen.
     */
    public int panelWidth = 225;
    public int panelHeight = 194;
    public int padding = 5;
    public int tabAreaX;
    public int tabAreaY;
    public int tabAreaWidth;
    public int tabAreaHeight;
    public int headerHeight;
    /**
     * Used as the number of text rows drawn after firstVisibleLine, not as a count of tabs.
     */
    public int visibleTabCount;
    /**
     * Only the current tab is drawn at this full width; all the others take half of it.
     */
    public int tabWidth;
    public ObjectList tabs = new ObjectList("ChatTabScreen.vecTabChat");
    public Panel currentTab;
    public int tabIndex = 0;
    private DragScroller chatScroll;
    private DragScroller tabScroll;

    private Button menuButton;
    private Button backButton;
    private Button whisperButton;
    /**
     * Row range recomputed on each render from the line scroller's target position.
     */
    private int firstVisibleLine;
    private int lastVisibleLine;

    public Widget() {
        if (panelWidth > Screen2.screenWidth)
            panelWidth = Screen2.screenWidth;
        // Leaves room for the bar plus 10 pixels; e.g. screen height 200 and bar 20 cap the height
        // at 170.
        if (panelHeight > Screen2.screenHeight - Game.barHeight - 10)
            panelHeight = Screen2.screenHeight - Game.barHeight - 10;
        contentX = Screen2.halfWidth - panelWidth / 2;
        if (Game.touchMode) {
            panelY = Screen2.halfHeight - panelHeight / 2;
        } else {
            // Without touch input the panel sits half a bar higher, so it stays centred in the
            // space above the bar.
            panelY = Screen2.halfHeight - panelHeight / 2 - Game.barHeight / 2;
        }
        headerHeight = 24;
        tabAreaX = contentX + headerHeight + padding;
        tabAreaY = panelY + headerHeight + padding;
        // With the defaults: 194 - 24 - 5 - 10 = 155.
        tabAreaHeight = panelHeight - headerHeight - padding - (padding << 1);
        // With the defaults: 225 - 48 - 10 = 167.
        tabAreaWidth = panelWidth - (headerHeight << 1) - (padding << 1);
        // E.g. a row height of 12 gives 155 / 12 + 2 = 14 rows, which over-covers the area during
        // scrolling.
        visibleTabCount = tabAreaHeight / Game.rowHeight + 2;
        chatScroll = new DragScroller();
        tabScroll = new DragScroller();
        tabWidth = 60;
        // The second constructor argument is the action id that onPointer receives; the other
        // buttons use 1, 2 and 3.
        menuButton = new Button(Strings.menuLabel, 0, this);
        if (Game.touchMode) {
            menuButton.setLayout(contentX + panelWidth - headerHeight / 2,
                    panelY + headerHeight / 10 + padding / 2 + (headerHeight / 5 << 1),
                    PartyPanel.fontSmall, "");
        } else {
            menuButton = HudRenderer.placeControl(menuButton, 1);
        }
        leftControl = menuButton;
        secondaryLeftControl = leftControl;
        backButton = new Button(Strings.menuLabel + " " + Strings.backLabel, 1, this);
        secondaryRightControl = new Button(Strings.menuLabel + " " + Strings.closeTabLabel, 2, this);
        whisperButton = new Button(Strings.targetLabel, 3, this);
        // the first tab holds the system notices and cannot be closed; the world chat is there to write in from the start
        insertChat(Strings.systemName, "", "", (byte) 1, false, -1);
        insertChat(Strings.worldName, "", "", (byte) 0, false, -1);
    }

    public final void setActiveState() {
        Game.state = 2;
    }

    /**
     * Tabs of kind 3 and 5 are never trimmed; any other tab over 40 lines is cut back to its
     * newest 30, e.g. 45 lines lose the first 15.
     */
    public final void enterWithParent(BaseScreen parent) {
        for (int i = 0; i < tabs.size(); i++) {
            Panel panel;
            if ((panel = (Panel) tabs.get(i)).kind != 3
                    && panel.kind != 5
                    && panel.chatLines.size() > 40) {
                int excess = panel.chatLines.size() - 30;
                for (int j = 0; j < excess; j++) {
                    panel.chatLines.removeAt(0);
                }
            }
        }
        // Selecting the tab before entering the base screen ensures currentTab and the scroller
        // are set before the first update or render.
        selectTab(tabIndex);
        super.enterWithParent(parent);
    }

    public void onPointer(int action, int value) {
        switch (action) {
            case 0:
                // The menu action behaves like the back action.
                backButton.activate();
                break;

            case 1: // back or leave
                // Re-enters the parent with that parent's own parent as its parent, keeping the
                // chain one level shorter.
                if (parentScreen != null) {
                    parentScreen.enterWithParent(parentScreen.parentScreen);
                } else {
                    Game.gameScreen.enter();
                }
                break;

            case 2: // close current tab
                // Tab 0 cannot be closed, so the close action falls back to leaving the screen.
                if (tabIndex == 0) {
                    backButton.activate();
                    return;
                }
                if (tabIndex >= 0 && tabIndex < tabs.size()) {
                    tabs.removeAt(tabIndex);
                }
                // The index is re-derived against the new last index before the tab is reselected.
                tabIndex = HudRenderer.clamp(tabIndex, tabs.size() - 1, false);
                selectTab(tabIndex);
                if (tabs.size() == 1 && !Game.touchMode) {
                    menuButton.label = Strings.menuLabel;
                }
                break;

            case 3: // target player
                if (currentTab != null && currentTab.subPanel != null) {
                    // Sets the current tab's target to the local player's display name; read-only
                    // tabs without a sub-panel ignore this action.
                    currentTab.setTarget(GameScreen.localPlayer.displayName);
                }
                break;
        }
    }

    public void renderOverlay(Painter2 painter) {
        // The parent is painted first, so this panel appears on top of it.
        if (parentScreen != null) {
            parentScreen.renderOverlay(painter);
        }
        Game.resetClip(painter);
        PartyPanel.drawScrollFrame(painter, contentX, panelY, panelWidth, panelHeight);
        HudRenderer.drawFramedBox(painter,
                tabAreaX - padding, tabAreaY - padding,
                tabAreaWidth + (padding << 1), tabAreaHeight + (padding << 1),
                (byte) 0, 4);
        painter.setClip(contentX + headerHeight / 2, panelY,
                panelWidth - headerHeight, headerHeight + (padding << 1));
        // Shifts the tab strip left by the tab scroller's offset; the header clip hides tabs that
        // scroll out.
        painter.translate(-tabScroll.targetPosition, 0);
        // draw tab labels
        int tabX = tabAreaX;
        // Tabs before the current one are laid out left to right, each half a tab wide.
        for (int i = 0; i < tabIndex && i < tabs.size(); i++) {
            Panel panel = (Panel) tabs.get(i);
            int highlight = 2;
            // A flashing tab alternates highlights every four ticks, and its phase staggers it
            // against other tabs; e.g. phase 2 at tick 5 gives 7 % 8 < 4 false, so it keeps
            // highlight 2.
            if (panel.flashing && (panel.phase + Game.tick) % 8 < 4)
                highlight = 1;
            HudRenderer.drawFramedBox(painter, tabX,
                    panelY + headerHeight / 10 + padding / 2,
                    tabWidth / 2, headerHeight / 5 << 2,
                    (byte) 1, highlight);
            Font.textFont.drawString(painter, panel.title, tabX + 2,
                    panelY + headerHeight / 10 + padding / 2 + 2, 0);
            tabX += tabWidth / 2;
        }
        // Tabs after the current one are placed one extra half width to the right, making room for
        // the full-width current tab.
        for (int i = tabs.size() - 1; i > tabIndex && i < tabs.size() && i >= 0; i--) {
            Panel panel = (Panel) tabs.get(i);
            int highlight = 2;
            if (panel.flashing && (panel.phase + Game.tick) % 8 < 4)
                highlight = 1;
            HudRenderer.drawFramedBox(painter,
                    tabAreaX + tabWidth / 2 + i * (tabWidth / 2),
                    panelY + headerHeight / 10 + padding / 2,
                    tabWidth / 2 + 1, headerHeight / 5 << 2,
                    (byte) 1, highlight);
            Font.textFont.drawString(painter, panel.title,
                    tabAreaX + tabWidth / 2 + i * (tabWidth / 2) + 4,
                    panelY + headerHeight / 10 + padding / 2 + 2, 0);
        }
        if (currentTab != null) {
            HudRenderer.drawFramedBox(painter,
                    tabAreaX + tabWidth / 2 * tabIndex,
                    panelY + headerHeight / 10 + padding / 2,
                    tabWidth, headerHeight / 5 << 2,
                    (byte) 1, 4);
            int offset = 0;
            // On tab 0, a gem icon is drawn when key navigation is off, and the label is shifted 9
            // pixels to the right to make room for it.
            if (tabIndex == 0 && !Game.isKeyNavigation()) {
                offset = 9;
                GameHud.gemFrames.drawFrame(
                        Config.mode == 0 ? Game.defaultIcon : 2,
                        tabAreaX + tabWidth / 2 * tabIndex + 9,
                        panelY + headerHeight / 10 + padding / 2 + 2 + 5,
                        0, 3, painter);
            }
            Font.iconFont.drawString(painter, currentTab.iconId,
                    tabAreaX + tabWidth / 2 * tabIndex + tabWidth / 2 + offset,
                    panelY + headerHeight / 10 + padding / 2 + 2, 2);
            Game.resetClip(painter);
            if (currentTab.subPanel != null) {
                currentTab.subPanel.renderOverlay(painter);
            }
            // chat clipping area
            painter.setClip(tabAreaX - padding,
                    tabAreaY - padding,
                    tabAreaWidth + (padding << 1),
                    tabAreaHeight - (currentTab.subPanel != null ? currentTab.subPanel.height : -padding) + 2);
            painter.translate(0, -chatScroll.targetPosition);
            // Starts two rows above the scroll position and is floored at 0; e.g. target 60 with
            // row height 12 gives 3.
            this.firstVisibleLine = chatScroll.targetPosition / Game.rowHeight - 2;
            if (this.firstVisibleLine < 0)
                this.firstVisibleLine = 0;
            this.lastVisibleLine = this.firstVisibleLine + visibleTabCount;
            for (int i = this.firstVisibleLine; i <= this.lastVisibleLine; i++) {
                // The range can run past either end of the line list, so each index is
                // bounds-checked.
                if (i < currentTab.chatLines.size() && i >= 0) {
                    ChatLine line = (ChatLine) currentTab.chatLines.get(i);
                    HudRenderer.fontForIndex(line.fontIndex)
                            .drawString(painter, line.text, tabAreaX,
                                    tabAreaY + i * Game.rowHeight, 0);
                }
            }
        }
        super.renderOverlay(painter);
        // The scrollbar is drawn only when the content is taller than the visible area.
        if (currentTab != null && chatScroll.maxPosition > 0) {
            currentTab.scrollbar.paint(painter);
        }
    }

    public void clearState() {
        if (parentScreen != null) {
            parentScreen.clearState();
        }
        tabScroll.applyMomentum();
        chatScroll.applyMomentum();
        // Keeps the tab's scrollbar in step with the line scroller after its momentum step.
        if (currentTab != null)
            currentTab.scrollbar.scrollTo(chatScroll.targetPosition, chatScroll.maxPosition);
        if (currentTab != null && currentTab.subPanel != null) {
            currentTab.subPanel.clearState();
        }
        super.clearState();
    }

    public void activateSideButton() {
        int previousTab = tabIndex;
        // Only one key is handled per call, and each key is cleared so it does not repeat next
        // tick. Keys 4 and 6 change tabs within bounds, and keys 2 and 8 scroll one row within 0
        // and maxPosition.
        if (Game.keys[4]) {
            Game.clearKey(4);
            if (tabIndex > 0)
                tabIndex--;
        } else if (Game.keys[6]) {
            Game.clearKey(6);
            if (tabIndex < tabs.size() - 1)
                tabIndex++;
        } else if (Game.keys[2]) {
            Game.clearKey(2);
            chatScroll.position -= Game.rowHeight;
            if (chatScroll.position < 0)
                chatScroll.position = 0;
        } else if (Game.keys[8]) {
            Game.clearKey(8);
            chatScroll.position += Game.rowHeight;
            if (chatScroll.position > chatScroll.maxPosition)
                chatScroll.position = chatScroll.maxPosition;
        }
        if (previousTab != tabIndex) {
            selectTab(tabIndex);
            // Centres the selected tab in the panel; e.g. tabAreaX 34, tab 3 and width 60 give 34
            // + 90 + 30 - 112 = 42.
            tabScroll.setPosition(tabAreaX + tabIndex * tabWidth / 2 + tabWidth / 2 - panelWidth / 2);
        }
        super.activateSideButton();
        handleAltInput();
    }

    // runs only the base input handling
    public final void tickBase() {
        super.activateSideButton();
    }

    public void updateControls() {
        tabScroll.updateDragX();
        chatScroll.updateDragY();
        if (Game.isPointerIn(contentX + headerHeight / 2, panelY,
                panelWidth - headerHeight, headerHeight + (padding << 1))) {
            int index;
            // Converts the pointer x plus tab scroll into half-width slots. Since the current tab
            // takes two slots, slots after it are shifted back by one; e.g. offset 100 gives slot
            // 3, which becomes tab 2 when tab 1 is current.
            if ((index = (tabScroll.targetPosition + Game.pointerX - tabAreaX) / (tabWidth / 2)) > tabIndex)
                index--;
            if (index >= 0 && index < tabs.size() && index != tabIndex) {
                selectTab(index);
            }
        }
        // currentTab must already be set, which enterWithParent ensures through selectTab.
        if (currentTab.subPanel != null) {
            currentTab.subPanel.updateControls();
        }
        super.updateControls();
    }

    public final void onKey(int key) {
        if (currentTab.subPanel != null) {
            // Keys go to the input sub-panel before the base screen handles them.
            currentTab.subPanel.onKey(key);
        }
        super.onKey(key);
    }

    /**
     * With history 0, a fresh line scroller is built and pinned to the bottom. With history 1, the
     * range is recomputed as lines times row height minus the visible height, e.g. 30 × 12 - 130 =
     * 230, floored at 0.
     */
    public final void adjustScroll(int steps, byte history) {
        int available = tabAreaHeight;
        if (currentTab != null && currentTab.subPanel != null)
            available -= currentTab.subPanel.height;
        if (currentTab != null) {
            if (history == 1) {
                int oldPosition = chatScroll.position;
                int scrollOffset = 0;
                int direction;
                // Classifies the old position. At the top or the bottom it jumps to the new
                // bottom. More than one area height above the bottom, it holds still. Otherwise it
                // moves by steps rows.
                if (oldPosition == 0 || oldPosition == chatScroll.maxPosition) {
                    direction = 0;
                } else if (oldPosition < chatScroll.maxPosition - tabAreaHeight) {
                    direction = 1;
                } else {
                    direction = 2;
                }
                if (chatScroll == null) {
                    chatScroll = new DragScroller(tabAreaX, tabAreaY, tabAreaWidth,
                            available, 0, 0,
                            currentTab.chatLines.size() * Game.rowHeight - available, true);
                } else {
                    chatScroll.maxPosition = currentTab.chatLines.size() * Game.rowHeight - available;
                    if (chatScroll.maxPosition < 0)
                        chatScroll.maxPosition = 0;
                }
                if (direction == 0) {
                    chatScroll.setPosition(chatScroll.maxPosition);
                } else if (direction == 1) {
                    chatScroll.setPosition(oldPosition);
                    // renderOverlay translates by targetPosition, so setting it too keeps the view
                    // exactly where it was.
                    chatScroll.targetPosition = oldPosition;
                } else {
                    chatScroll.setPosition(oldPosition + steps * Game.rowHeight);
                }
            } else if (history == 0) {
                chatScroll = new DragScroller(tabAreaX, tabAreaY, tabAreaWidth,
                        available, 0, 0,
                        currentTab.chatLines.size() * Game.rowHeight - available, true);
                chatScroll.setPosition(chatScroll.maxPosition);
                chatScroll.targetPosition = chatScroll.maxPosition;
            }
        }
    }

    // adds a chat message to the matching tab
    // filters are checked before delegating to the internal insertion method
    public final void addChat(String tabName, String sender, String text, byte channel, boolean focusTab) {
        // When this check passes, messages reach only a tab that already exists under that name,
        // and no new tab is created for them.
        if (SpamFilterMenu.isUnlocked(2, tabName)) {
            boolean tabExists = false;
            Panel panel;
            int i = 0;
            while (true) {
                if (i >= tabs.size())
                    return;
                panel = (Panel) tabs.get(i);
                if (panel.name.compareTo(tabName) == 0) {
                    tabExists = true;
                    break;
                }
                i++;
            }
            if (tabExists) {
                // tab exists, allow the message
                addChatDelegate(tabName, sender, text, channel, focusTab);
            }
            // tab not found, discard (filtered)
            return;
        }
        addChatDelegate(tabName, sender, text, channel, focusTab);
    }

    // thin delegate -- chains to the internal tab-matching method
    public final void addChatDelegate(String tabName, String sender, String text, byte channel, boolean focusTab) {
        insertChat(tabName, sender, text, channel, focusTab, -1);
    }

    // core chat insertion: posts a notification, finds or creates the tab, appends the message
    public final void insertChat(String tabName, String sender, String text, byte channel, boolean focusTab, int scrollTarget) {
        // Null text is ignored entirely; empty text still finds or creates the tab and may focus
        // it, but posts nothing and adds no line.
        if (text == null)
            return;
        if (text.length() > 0) {
            // first wrapped line as preview, marked when cut
            String[] parts;
            // Wrapping at the card width minus 50 decides whether the preview needs the trailing
            // marker.
            String preview = (parts = Font.textFont.wrap(text, ItemListPanel.cardWidth - 50))[0];
            if (parts.length > 1) {
                preview = preview + "...";
            }
            Item2.postMessage(-1, (byte) 2, tabName, preview, 0, 0);
        }
        // find existing tab
        Panel panel;
        int i = 0;
        while (true) {
            if (i >= tabs.size())
                break;
            panel = (Panel) tabs.get(i);
            // Names must match exactly; compareTo is case-sensitive.
            if (panel.name.compareTo(tabName) == 0) {
                if (focusTab) {
                    tabIndex = i;
                }
                if (text.length() > 0) {
                    // Sender and text are joined with no separator, so any spacing must already be
                    // part of them.
                    panel.addMessage(sender + text, tabName, scrollTarget);
                }
                return;
            }
            i++;
        }
        // no existing tab, create new
        panel = new Panel(tabName, channel);
        if (channel != 1) {
            // players' tabs get the input line at their foot; system tabs are read only
            panel.subPanel = new InputPanel(tabAreaX, tabAreaY + tabAreaHeight - TextField.textHeight() - 6, tabAreaWidth);
        }
        if (text.length() > 0) {
            panel.addMessage(sender + text, tabName, scrollTarget);
        }
        tabs.add(panel);
        if (focusTab) {
            tabIndex = tabs.size() - 1;
        }
        if (!Game.touchMode)
            menuButton.label = Strings.menuLabel;
        int overflow;
        // The strip needs one slot per tab plus one for the full-width current tab; e.g. 6 tabs
        // give 7 × 30 - 167 = 43. The maximum is only raised here, never lowered.
        if ((overflow = (tabs.size() + 1) * tabWidth / 2 - tabAreaWidth) > 0) {
            tabScroll.maxPosition = overflow;
        }
    }

    // switches to the given tab index and updates scroll position
    public void selectTab(int index) {
        // The index is stored even when out of range; in that case currentTab and the controls
        // stay unchanged.
        tabIndex = index;
        if (tabIndex >= 0 && tabIndex < tabs.size()) {
            currentTab = (Panel) tabs.get(tabIndex);
            if (Game.inventory != null && Game.inventory.items != null) {
                for (int i = 0; i < Game.inventory.items.size(); i++) {
                    Item2 item;
                    // Clears the selection on the first inventory item of kind 2 whose name
                    // matches the tab.
                    if ((item = (Item2) Game.inventory.items.get(i)).name.compareTo(currentTab.name) == 0
                            && item.kind == 2) {
                        item.selected = false;
                        break;
                    }
                }
            }
            currentTab.flashing = false;
            // Every tab switch rebuilds the line scroller pinned to the newest line.
            adjustScroll(0, (byte) 0);
            if (Game.isChatReady() && this.currentTab != null) {
                if (this.currentTab.subPanel != null) {
                    if (!Game.touchMode) {
                        // Tabs with input expose the sub-panel's action control and the whisper
                        // button, while read-only tabs clear both.
                        this.rightControl = this.currentTab.subPanel.actionControl;
                    }
                    this.currentTab.subPanel.setFocus(true);
                    this.centerControl = this.whisperButton;
                } else {
                    this.rightControl = null;
                    this.centerControl = null;
                }
            }
            if (currentTab.name.compareTo(Strings.specialTabName) == 0) {
                GameState.notice = "";
            }
        }
    }

    public final void createTabScroll() {
        // The range uses the same formula as insertChat's overflow, but it is not floored at zero
        // here.
        tabScroll = new DragScroller(contentX, panelY, tabAreaWidth,
                headerHeight + (padding << 1), 0, 0,
                (tabs.size() + 1) * tabWidth / 2 - tabAreaWidth, true);
    }
}
