package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/* Chat, the message board and the server's message dialogs, from the world against the stand-in. */
public class ChatTest {
    @Before
    public void world() throws Exception {
        Emulator.enterWorld();
    }

    @After
    public void leave() {
        TextInputDialog.isOpen = false;
        Game.activeDialog = null;
        Game.pendingDialog = null;
        if (Game.gameScreen != null) {
            Game.gameScreen.enter();
        }
    }

    private static void press(int key) throws Exception {
        final int tick = Game.tick;
        GameMidlet.canvas.keyPressed(key);
        GameMidlet.canvas.keyReleased(key);
        Emulator.waitFor(() -> Game.tick > tick + 1);
    }

    private static Panel tab(String name) {
        for (int i = 0; Game.dialogWidget != null && i < Game.dialogWidget.tabs.size(); i++) {
            Panel tab = (Panel) Game.dialogWidget.tabs.get(i);
            if (tab.name.equals(name)) {
                return tab;
            }
        }
        return null;
    }

    private static String lastLine(String tabName) {
        Panel tab = tab(tabName);
        return tab == null || tab.chatLines.size() == 0 ? null
                : ((ChatLine) tab.chatLines.get(tab.chatLines.size() - 1)).text;
    }

    // the # key opens the chat line; OK sends it and the stand-in puts it into the World tab
    private static void say(String text) throws Exception {
        press(Canvas.KEY_POUND);
        assertTrue(Emulator.waitFor(() -> TextInputDialog.isOpen));
        TextInputDialog.getInstance().textInput.setText(text);
        TextInputDialog.getInstance().onPointer(1, 0);
        TextInputDialog.isOpen = false;
    }

    @Test
    public void chatLineComesBackIntoTheChat() throws Exception {
        String name = GameScreen.localPlayer.displayName;
        say("hello all");
        assertEquals("hello all", GameScreen.localPlayer.pendingSpeech);
        assertTrue(Emulator.waitFor(() -> (name + ": hello all").equals(lastLine("World"))));
    }

    // HUD button 4 opens the quick chat; a tap on a cell says the server's phrase of that cell
    @Test
    public void quickChatCellSaysItsPhrase() throws Exception {
        String name = GameScreen.localPlayer.displayName;
        String phrase = Connection.phraseAt(2);
        assertNotNull("phrase table", phrase);
        tap(GameHud.buttonPositions[4][0] + 4, GameHud.buttonPositions[4][1] + 4);
        assertTrue(Emulator.waitFor(() -> QuickChat.getInstance().visible));
        Emulator.paint();
        int top = Screen2.screenHeight - Game.barHeight - QuickChat.buttons.length * 32 - 10;
        tap(Screen2.screenWidth - 22, top + 2 * 32 + 16);
        assertTrue(Emulator.waitFor(() -> (name + ": " + phrase).equals(lastLine("World"))));
    }

    private static void tap(int x, int y) throws Exception {
        final int tick = Game.tick;
        GameMidlet.canvas.pointerPressed(x * Painter2.scale, y * Painter2.scale);
        GameMidlet.canvas.pointerReleased(x * Painter2.scale, y * Painter2.scale);
        Emulator.waitFor(() -> Game.tick > tick + 1);
    }

    // on a touch device the open chat line's label is its OK: a tap on it sends the line and closes it
    @Test
    public void chatLineIsSentAndClosedByATapOnItsOk() throws Exception {
        String name = GameScreen.localPlayer.displayName;
        press(Canvas.KEY_POUND);
        assertTrue(Emulator.waitFor(() -> TextInputDialog.isOpen));
        for (char key : "by tap".toCharArray()) {
            press(key);
        }
        TextField field = TextInputDialog.getInstance().textInput;
        tap(field.posX + field.width - 8, field.posY + field.height / 2);
        assertTrue(Emulator.waitFor(() -> !TextInputDialog.isOpen));
        assertTrue(Emulator.waitFor(() -> (name + ": by tap").equals(lastLine("World"))));
    }

    // a player alone finds the World tab with its input line in the chat screen before anybody has spoken
    @Test
    public void worldTabIsThereBeforeAnybodySpoke() throws Exception {
        Game.dialogWidget = null;
        assertTrue(Emulator.waitFor(() -> Game.dialogWidget != null));
        Game.hud.onButtonClick(7);
        assertEquals(Game.dialogWidget, Game.currentScreen);
        Widget chat = Game.dialogWidget;
        press(Canvas.KEY_NUM6);
        assertEquals(Strings.worldName, chat.currentTab.name);
        assertEquals(0, chat.currentTab.chatLines.size());
        assertNotNull(chat.currentTab.subPanel);
    }

    // every chat notice has id -1; a tap on the card of a System or a World line opens the tab of that line, and
    // the card takes the tap: the player stays where he stood
    @Test
    public void chatNoticeCardOpensItsOwnTab() throws Exception {
        Creature player = WorldTest.standClear();
        Game.dialogWidget.addChatDelegate(Strings.systemName, "", "a notice", (byte) 1, false);
        say("card");
        java.util.Set<String> opened = new java.util.HashSet<String>();
        for (int cards = 0; cards < 12 && opened.size() < 2; cards++) {
            assertTrue(Emulator.waitFor(() -> GameHud.currentNotice != null));
            Emulator.ticks(10);
            GameScreen.selectedEntity = null;
            tap(Screen2.halfWidth, 3 + ItemListPanel.cardHeight / 2);
            if (Game.currentScreen == Game.dialogWidget) {
                // the card the tap hit: the next one may have come in place of the one waited for
                assertEquals(Game.pickedNotice.name, Game.dialogWidget.currentTab.name);
                opened.add(Game.pickedNotice.name);
            }
            Game.gameScreen.enter();
        }
        assertEquals(2, opened.size());
        Emulator.ticks(10);
        assertTrue(player.path == null && player.x == 120 && player.y == 360);
    }

    // the open quick chat closes by a tap on its HUD button again or by a tap outside its cells
    @Test
    public void quickChatClosesByItsButtonOrATapElsewhere() throws Exception {
        int x = GameHud.buttonPositions[4][0] + 4;
        int y = GameHud.buttonPositions[4][1] + 4;
        for (int[] close : new int[][]{{x, y}, {Screen2.halfWidth, Screen2.halfHeight}}) {
            tap(x, y);
            assertTrue(Emulator.waitFor(() -> QuickChat.getInstance().visible));
            tap(close[0], close[1]);
            assertTrue(Emulator.waitFor(() -> !QuickChat.getInstance().visible));
        }
    }

    @Test
    public void emptyChatLineIsNotSent() throws Exception {
        say("first");
        assertTrue(Emulator.waitFor(() -> lastLine("World") != null && lastLine("World").endsWith(": first")));
        int lines = tab("World").chatLines.size();
        say("");
        say("second");
        assertTrue(Emulator.waitFor(() -> lastLine("World").endsWith(": second")));
        assertEquals(lines + 1, tab("World").chatLines.size());
    }

    @Test
    public void chatScreenSwitchesAndClosesTabsAndInsertsAName() throws Exception {
        say("tabs");
        assertTrue(Emulator.waitFor(() -> tab("World") != null));
        Widget chat = Game.dialogWidget;
        chat.addChat("Friend", "", "", (byte) 0, true);
        Game.hud.onButtonClick(7);
        assertEquals(chat, Game.currentScreen);
        assertEquals("Friend", chat.currentTab.name);
        while (chat.currentTab != tab("World")) {
            int before = chat.tabIndex;
            press(-3);
            assertTrue(chat.tabIndex < before);
        }
        press(-5);
        InputPanel input = chat.currentTab.subPanel;
        assertEquals(GameScreen.localPlayer.displayName, input.input.getText());
        input.actionControl.activate();
        String name = GameScreen.localPlayer.displayName;
        assertTrue(Emulator.waitFor(() -> (name + ": " + name).equals(lastLine("World"))));
        while (chat.currentTab != tab("Friend")) {
            press(-4);
        }
        // the right soft key closes the tab
        press(-7);
        assertEquals(null, tab("Friend"));
        Emulator.paint();
        chat.onPointer(1, 0);
        assertEquals(Game.gameScreen, Game.currentScreen);
    }

    @Test
    public void boardGivesTheLinkedItemAndDeletesAfterAskingTheQuestion() throws Exception {
        Game.gameScreen.onPointer(7, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof TabPanel));
        TabPanel social = (TabPanel) Game.currentScreen;
        while (social.selectedIndex > 0) {
            press(Canvas.KEY_NUM4);
        }
        MessageScreen board = social.messageTab;
        // Send opens the chat line; its line is posted on the boards
        board.sendButton.activate();
        assertTrue(TextInputDialog.isOpen);
        TextInputDialog.getInstance().textInput.setText("board");
        TextInputDialog.getInstance().onPointer(1, 0);
        TextInputDialog.isOpen = false;
        assertTrue(Emulator.waitFor(() -> board.entries.size() > 0));
        int bag = GameState.inventory.size();
        // to the first post (the board may have come with the player list, then the page starts on its last post)
        while (board.selected > 0) {
            press(Canvas.KEY_NUM2);
        }
        if (board.selected < 0) {
            press(Canvas.KEY_NUM8);
        }
        press(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null));
        ((Button) Game.activeDialog.items.get(0)).activate();
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null && Game.activeDialog.mode == 7));
        assertEquals(bag + 1, GameState.inventory.size());
        assertEquals(-1, ((MessageEntry) board.entries.get(0)).action);
        Emulator.paint();
        Game.activeDialog = null;

        int entries = board.entries.size();
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null));
        ((Button) Game.activeDialog.items.get(1)).activate();
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null && Game.activeDialog.items.size() == 2
                && "Yes".equals(((Button) Game.activeDialog.items.get(0)).label)));
        ((Button) Game.activeDialog.items.get(0)).activate();
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null && Game.activeDialog.mode == 6));
        assertTrue(Emulator.waitFor(() -> board.entries.size() < entries));
        Emulator.paint();
        Game.activeDialog = null;
    }

    @Test
    public void waitingDialogGivesUpAfterItsTime() throws Exception {
        Game.showWaiting(Strings.loadingText, false);
        MessageDialog waiting = Game.activeDialog;
        for (int i = 0; i <= 1200 && Game.activeDialog == waiting; i++) {
            waiting.clearState();
        }
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null && Game.activeDialog != waiting));
        assertEquals(Strings.warningText.replaceAll("\\s", ""), String.join("", Game.activeDialog.lines).replaceAll("\\s", ""));
    }

    // the Town crier (NPC 513) tells in turn the news with its link (91), the champion's card (96) and the contest
    // question (97); its Join answers the pending choice, and the stand-in lists the missing masteries (95)
    @Test
    public void townCrierBringsNewsCardAndTheContestQuestion() throws Exception {
        assertTrue(Emulator.waitFor(() -> Creature.find(513, (byte) 2) != null));
        boolean link = false;
        boolean card = false;
        boolean question = false;
        for (int talk = 0; talk < 3; talk++) {
            Game.activeDialog = null;
            Creature.find(513, (byte) 2).onSelect();
            assertTrue(Emulator.waitFor(() -> Game.activeDialog != null));
            Emulator.paint();
            MessageDialog shown = Game.activeDialog;
            Button first = (Button) shown.items.get(0);
            if (shown.mode == 10) {
                card = true;
            } else if (first.col == 0) {
                link = Strings.backLabel.equals(first.label);
            } else {
                assertEquals(10, first.col);
                tap(first.posX, first.posY);
                assertTrue(Emulator.waitFor(() -> Game.activeDialog != shown && Game.activeDialog != null));
                assertEquals(5, Game.activeDialog.mode);
                Emulator.paint();
                question = true;
            }
        }
        assertTrue(link && card && question);
    }

    @Test
    public void chatFilterIsSaved() throws Exception {
        MessageDialog dialog = new MessageDialog();
        ObjectList buttons = new ObjectList();
        Button save = new Button(Strings.okLabel, 15, dialog);
        buttons.add(save);
        dialog.showItems(Strings.okLabel, buttons, false, (byte) 0);
        Game.showDialog(dialog);
        save.activate();
        assertEquals(null, Game.activeDialog);
        assertNotNull(GameMidlet.readRecord("MAIN_spam"));
    }
}
