package unnamed;

/*
 * A tab page: one tab of the social screen (TabPanel) or of the chat screen (Widget).
 * It has a name and kind, its bounds (DialogBase), a scroller over its rows, the chat
 * lines of a chat tab and an optional input sub-panel. MessageScreen, PlayerListMenu,
 * ClanMemberPanel and InfoPanel are pages with their own rows.
 */
public class Panel extends DialogBase {
    public String name;
    public String title;
    public String iconId;
    public byte kind;
    public boolean marked;
    public boolean flashing;
    public int phase;
    public ObjectList chatLines = new ObjectList();
    public ObjectList entries = new ObjectList();
    public ObjectList list = new ObjectList();
    public ScrollBar scrollbar = new ScrollBar();
    public InputPanel subPanel;
    public TextField inputField;
    public int margin;
    public int visibleRows;
    public int rowHeight;
    public int selected;
    public int viewMode;
    public DragScroller scroller = new DragScroller();
    public int scrollTop;
    public Object dataSource;
    public Button focusedControl;
    public int pendingScroll;
    public Dialog popup;

    public Panel(String name, byte kind) {
        this.name = name;
        this.title = name;
        this.iconId = name;
        this.kind = kind;
        this.phase = Game.tick % 8;
    }

    public void setLayout(int x, int y, int width, int height, int margin, int visibleRows) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.margin = margin;
        this.visibleRows = visibleRows;
        this.scrollbar.setBounds(x + width + margin - 3, y, height, -7967666);
    }

    // view mode of the page and the row it starts on
    public void setMode(int mode, byte row) {
        this.viewMode = mode;
        this.selected = row;
        this.scrollTop = 0;
        this.scroller.setPosition(0);
    }

    // called when the tab becomes the shown one
    public void open() {
        this.marked = false;
        this.flashing = false;
        if (this.dataSource instanceof ObjectList) {
            this.list = (ObjectList) this.dataSource;
        }
    }

    public void resetCooldown() {
    }

    // appends a chat message as wrapped lines in the given colour (-1 = plain font)
    public void addMessage(String text, String tabName, int fontIndex) {
        int lineWidth = Game.dialogWidget != null ? Game.dialogWidget.tabAreaWidth : Screen2.screenWidth - 40;
        String[] wrapped = Font.textFont.wrap(text, lineWidth);
        for (int i = 0; i < wrapped.length; i++) {
            ChatLine line = new ChatLine();
            line.text = wrapped[i];
            line.fontIndex = fontIndex;
            this.chatLines.add(line);
        }
        Widget chat = Game.dialogWidget;
        if (chat != null && chat.currentTab == this) {
            chat.adjustScroll(wrapped.length, (byte) 1);
        } else {
            this.flashing = true;
        }
    }

    // puts a player name into the tab's input line
    public void setTarget(String target) {
        TextField field = this.subPanel != null ? this.subPanel.input : this.inputField;
        if (field != null) {
            field.setText(target);
            field.focus();
        }
    }

    // item-link tags of messages can be used only while a player is in the world
    public boolean canShowTags() {
        return GameScreen.localPlayer != null;
    }

    public static MessageEntry[] createEntries(String[] lines, byte fontIndex) {
        if (lines == null || lines.length == 0) {
            return null;
        }
        MessageEntry[] result = new MessageEntry[lines.length];
        for (int i = 0; i < lines.length; i++) {
            result[i] = new MessageEntry(lines[i], fontIndex);
        }
        return result;
    }

    // background box of one row or section; a selected one is highlighted
    public void drawSection(Painter2 painter, byte style, byte tone, int inset, int sectionHeight, int y, boolean selected) {
        int colour = tone >= 0 ? tone : 0;
        if (selected) {
            colour = 4;
        }
        HudRenderer.drawFramedBox(painter, this.left + inset, y, this.width - (inset << 1), sectionHeight, style, colour);
    }

    // height left for the rows above the input line and the sub-panel
    private int rowsHeight() {
        int available = this.height - (this.subPanel != null ? this.subPanel.height : 0);
        if (this.inputField != null) {
            available -= TextField.textHeight();
        }
        return available;
    }

    // refits the scroller to the rows, keeping its position; pendingScroll is set when the
    // view was at the end, so new rows should be followed
    public void recalcLayout() {
        int available = this.rowsHeight();
        int max = this.entries.size() * Game.lineHeight - available;
        DragScroller old = this.scroller;
        this.pendingScroll = old.position >= old.maxPosition ? 1 : 0;
        this.scroller = new DragScroller(this.left, this.top, this.width, available, 0, 0, max, true);
        this.scroller.setPosition(old.position);
        this.scroller.targetPosition = old.targetPosition;
    }

    // makes room for the input line under the rows and focuses it
    public void refreshLayout() {
        if (this.inputField != null) {
            this.inputField.setVisible(true);
            this.inputField.focus();
        }
        this.recalcLayout();
    }

    // mode 1 moves the view down by the new lines, mode 0 jumps to the end
    public void scrollBy(int lines, byte mode) {
        if (mode == 0) {
            this.scroller.setPosition(this.scroller.maxPosition);
        } else {
            this.scroller.setPosition(this.scroller.position + lines * Game.lineHeight);
        }
    }

    // fire on a focused row action (an item link) takes it; otherwise the soft keys
    public void activateSideButton() {
        if (this.focusedControl != null && Game.keys[5]) {
            Game.clearKey(5);
            Game.consumeKey(5);
            this.focusedControl.activate();
            return;
        }
        super.activateSideButton();
        this.handleSideInput();
    }
}
