/*
 * Walks the client through trading, the inbox, the social screen and the Chronicler's lists
 * against a local server and its trader bot, with the world entered again before each test. Tests
 * act through the same onPointer commands, taps and key presses the screens take, then poll
 * Emulator.waitFor until the server's answer shows in static game state. The helpers chain:
 * openSocial leads to card, which tradeWithBot uses; tradersNotice and noticeActions reach the
 * inbox; talkToChronicler repeats one interaction until the wanted list is up. Game state is
 * static and shared by all tests, so the bag's order is put back and old Trader notices are
 * dropped before new ones are read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/* Trade, inbox, social screen and the Chronicler's lists, against the stand-in server and its trader bot. */
public class SocialTest {
    /**
     * JUnit runs this before every test method, so each test begins with Emulator.enterWorld done
     * afresh.
     */
    @Before
    public void world() throws Exception {
        Emulator.enterWorld();
    }

    // the text of the shown message dialog
    private static String shown() {
        // returns "" when nothing is shown, so a check on any non-empty part is false then.
        MessageDialog dialog = Game.activeDialog;
        if (dialog == null || dialog.lines == null) {
            return "";
        }
        StringBuffer text = new StringBuffer();
        // each line is followed by a space, so a phrase wrapped over two lines still matches:
        // {"The trade", "is done"} gives "The trade is done ", which contains "The trade is done".
        for (int i = 0; i < dialog.lines.length; i++) {
            text.append(dialog.lines[i]).append(' ');
        }
        return text.toString();
    }

    private static boolean showing(String part) throws InterruptedException {
        // polls instead of checking once, since the server's answer comes some ticks later; the
        // result is whatever waitFor returns, and callers assert on it.
        return Emulator.waitFor(() -> shown().contains(part));
    }

    // the self-menu "Friends" command opens the social screen on its player list
    private static TabPanel openSocial() throws InterruptedException {
        Game.gameScreen.onPointer(7, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof TabPanel));
        TabPanel social = (TabPanel) Game.currentScreen;
        // tab 1 is chosen explicitly so callers always get the player list active, whichever tab
        // was on top before.
        social.selectTab(1);
        return social;
    }

    private static Item2 row(ObjectList list, String name) {
        // the null check lets a list that has not arrived yet count as holding no such row.
        for (int i = 0; list != null && i < list.size(); i++) {
            // the first row with an equal name wins; null when there is none, which the waitFor
            // lambdas test for.
            if (((Item2) list.get(i)).name.equals(name)) {
                return (Item2) list.get(i);
            }
        }
        return null;
    }

    private static int index(ObjectList list, Object item) {
        for (int i = 0; i < list.size(); i++) {
            // compares by identity, not equals, so a row the server sent again is a different
            // item; -1 when absent.
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    // the card of a row of the player list
    private static UnitInfoPanel card(TabPanel social, String name) throws InterruptedException {
        // the list is filled by the server, so the row is waited for before it is looked up, which
        // also keeps the index from being -1.
        assertTrue(Emulator.waitFor(() -> row(social.playerList.list, name) != null));
        social.playerList.selected = index(social.playerList.list, row(social.playerList.list, name));
        // command 0 acts on the selected row and leaves its card as the active dialog.
        social.playerList.onPointer(0, 0);
        assertTrue(Game.activeDialog instanceof UnitInfoPanel);
        return (UnitInfoPanel) Game.activeDialog;
    }

    private static TradeScreen tradeWithBot() throws InterruptedException {
        // command 6 on the Trader's card asks for the trade; the screen changes only once the
        // server answers.
        card(openSocial(), "Trader").onPointer(6, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof TradeScreen));
        return (TradeScreen) Game.currentScreen;
    }

    // talks to the Chronicler until he shows what is wanted (he shows his five lists in turn)
    private static void talkToChronicler(java.util.function.BooleanSupplier wanted) throws InterruptedException {
        // at most five tries, one for each list he shows; a sixth miss is not tried.
        for (int i = 0; i < 5; i++) {
            // the game screen is entered and the dialog cleared before each try, so a list or
            // dialog left from the last try cannot pass the check.
            Game.gameScreen.enter();
            Game.activeDialog = null;
            Connection.getInstance().interact((short) 510);
            if (Emulator.waitFor(wanted)) {
                return;
            }
        }
        // reached only after five waits that all returned false.
        throw new AssertionError("the Chronicler did not show it");
    }

    @Test
    public void friendsOpensTheSocialScreenAndItsTabsSwitch() throws Exception {
        TabPanel social = openSocial();
        assertTrue(Emulator.waitFor(() -> row(social.playerList.list, "Trader") != null));
        assertNotNull(row(social.playerList.list, GameScreen.localPlayer.displayName));
        // tabs 0 to 3 are each selected and must become activeTab in order of the children list,
        // each one painted once.
        for (int tab = 0; tab < 4; tab++) {
            social.selectTab(tab);
            assertEquals(social.children.get(tab), social.activeTab);
            Emulator.paint();
        }
        // refresh: the list pulled down past its top and let go comes again from the server
        social.selectTab(1);
        // the list is emptied first, so the Trader row can only come back through the refresh
        // below.
        social.playerList.list.clear();
        PlayerListMenu list = social.playerList;
        // the press starts five pixels under the list's top and is dragged two row heights down,
        // past the top, before release.
        int x = list.left + list.width / 2;
        GameMidlet.canvas.onPointerPressed(x, list.top + 5);
        ticks(2);
        GameMidlet.canvas.onPointerDragged(x, list.top + 5 + 2 * list.rowHeight);
        ticks(2);
        GameMidlet.canvas.onPointerReleased(x, list.top + 5 + 2 * list.rowHeight);
        assertTrue(Emulator.waitFor(() -> row(social.playerList.list, "Trader") != null));
        // the refresh ends with PlayerListMenu's static cooldown back at zero.
        assertEquals(0, PlayerListMenu.cooldownTicks);
    }

    // the board (tab 0) comes with the player list, tab 3 shows the clan's members (the keys 4 and 6 switch tabs)
    @Test
    public void socialScreenShowsTheBoardAndTheClanMembers() throws Exception {
        TabPanel social = openSocial();
        // cleared first so entries found later can only come from the refresh.
        social.messageTab.entries.clear();
        // command 1 on the player list asks the server again, and the board's entries come with
        // that answer.
        social.playerList.onPointer(1, 0);
        assertTrue(Emulator.waitFor(() -> social.messageTab.entries.size() > 0));
        // from tab 1, key 4 moves one tab left to tab 0, the board.
        key(javax.microedition.lcdui.Canvas.KEY_NUM4);
        assertSame(social.messageTab, social.activeTab);
        // three presses of 6 step 0 to 1 to 2 to 3, which is the members panel.
        for (int i = 0; i < 3; i++) {
            key(javax.microedition.lcdui.Canvas.KEY_NUM6);
        }
        assertSame(social.infoPanel, social.activeTab);
        InfoPanel members = social.infoPanel;
        assertNotNull(row(members.list, GameScreen.localPlayer.clan.leaderName));
        // checks that the painted frame holds this colour within the first row's strip of the
        // members list.
        assertTrue(WorldTest.drawn(Emulator.paint(), members.left, members.top, members.width, Game.rowHeight, 0x3C2200));
    }

    private static void key(int code) throws InterruptedException {
        // press then release, then two ticks for the screen to act.
        GameMidlet.canvas.keyPressed(code);
        GameMidlet.canvas.keyReleased(code);
        ticks(2);
    }

    @Test
    public void tradeWithTheTraderOffersChatsAcceptsAndFinishes() throws Exception {
        TradeScreen trade = tradeWithBot();
        Emulator.paint();
        // kept to check the trade takes exactly the one gold offered, for example 100 before and
        // 99 after.
        int gold = GameState.gold;
        // an item goes on offer (the trader offers a gem back) and is withdrawn again
        trade.focusArea = 0;
        trade.selectedIndex = 0;
        trade.refreshSelection();
        trade.onPointer(0, 0);
        // a count dialog comes up only for some items; when it does, a count of 1 is confirmed by
        // command 3 with argument 1.
        if (Game.activeDialog instanceof Dialog) {
            ((Dialog) Game.activeDialog).input.setText("1");
            trade.onPointer(3, 1);
        }
        assertTrue(Emulator.waitFor(() -> trade.myTrader.tradeOffers.size() == 1 && trade.otherTrader.tradeOffers.size() == 1));
        // command 1 withdraws the offer; the own state drops back to 0.
        trade.onPointer(1, 0);
        assertTrue(Emulator.waitFor(() -> trade.myTrader.tradeOffers.size() == 0 && trade.myTrader.tradeState == 0));
        // command 2 opens the gold input and command 3 confirms it; an offer of gold moves the own
        // state to 1.
        trade.onPointer(2, 0);
        ((Dialog) Game.activeDialog).input.setText("1");
        trade.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> trade.myTrader.tradeGold == 1 && trade.myTrader.tradeState == 1));
        // command 6 opens the chat input and command 7 sends it; the trader's reply may still be
        // queued as pending speech or already be in a bubble.
        trade.onPointer(6, 0);
        ((Dialog) Game.activeDialog).input.setText("Deal?");
        trade.onPointer(7, 0);
        assertTrue(Emulator.waitFor(() -> trade.otherTrader.speechBubble != null || trade.otherTrader.pendingSpeech != null));
        // command 4 accepts; both sides must reach state 2 before command 5 finishes the trade.
        trade.onPointer(4, 0);
        assertTrue(Emulator.waitFor(() -> trade.myTrader.tradeState == 2 && trade.otherTrader.tradeState == 2));
        Emulator.paint();
        trade.onPointer(5, 0);
        assertTrue(Emulator.waitFor(() -> hasItem("Blue gem") && GameState.gold == gold - 1));
        assertTrue(showing("The trade is done"));
    }

    // a new trade comes with its state: the bag's first cell is picked and the close corner (command -1) leaves at once
    @Test
    public void aNewTradesFirstCellAndCloseCornerWorkAtOnce() throws Exception {
        TradeScreen trade = tradeWithBot();
        // the bag's first cell is picked by identity, once the trade's state has arrived.
        assertTrue(Emulator.waitFor(() -> trade.selectedItem == GameState.inventory.get(0)));
        Button back = null;
        for (int i = 0; i < trade.widgets.size(); i++) {
            // the last widget whose command is -1 is kept; the test taps it by its screen
            // position.
            if (((Button) trade.widgets.get(i)).col == -1) {
                back = (Button) trade.widgets.get(i);
            }
        }
        tap(back.posX, back.posY);
        assertTrue(showing("The trade was called off"));
    }

    private static boolean hasItem(String name) {
        // matches by exact name, anywhere in the bag.
        for (int i = 0; i < GameState.inventory.size(); i++) {
            if (((GameItem) GameState.inventory.get(i)).name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void offeringMoreGoldThanOwnedIsRefusedAndLeavingCallsTheTradeOff() throws Exception {
        TradeScreen trade = tradeWithBot();
        trade.onPointer(2, 0);
        ((Dialog) Game.activeDialog).input.setText(String.valueOf(GameState.gold + 1000));
        trade.onPointer(3, 0);
        assertTrue(showing("You do not have that much gold"));
        assertEquals(0, trade.myTrader.tradeGold);
        trade.onPointer(2, 0);
        ((Dialog) Game.activeDialog).input.setText("1");
        trade.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> trade.myTrader.tradeGold == 1 && trade.myTrader.tradeState == 1));
        // command -1 leaves the screen while an offer of 1 gold stands, which the server reports
        // as a trade called off.
        trade.onPointer(-1, 0);
        assertTrue(showing("The trade was called off"));
    }

    private static void ticks(int n) throws InterruptedException {
        int tick = Game.tick;
        // waits until the tick counter passes start plus n, so from tick 40 with n 2 it waits for
        // tick 43; a stalled game only ends the wait, it does not fail here.
        Emulator.waitFor(() -> Game.tick > tick + n);
    }

    // a tap as the touch screen delivers it, then a few ticks of the game
    private static void tap(int x, int y) throws InterruptedException {
        // the coordinates go to the canvas as given, with no scaling.
        GameMidlet.canvas.onPointerPressed(x, y);
        GameMidlet.canvas.onPointerReleased(x, y);
        ticks(2);
    }

    private static void press(Button button) throws InterruptedException {
        // a popup menu taller than the screen is dragged up until the button shows
        int bottom = Screen2.screenHeight - Game.barHeight - 5;
        // the button counts as hidden while its lower part, 15 pixels under posY, is past that
        // line; each pass drags the menu 20 pixels up, at most ten times, and only while the menu
        // is open.
        for (int i = 0; Game.popupMenu.isOpen && button.posY + 15 > bottom && i < 10; i++) {
            GameMidlet.canvas.onPointerPressed(button.posX, bottom - 5);
            ticks(1);
            GameMidlet.canvas.onPointerDragged(button.posX, bottom - 25);
            ticks(1);
            GameMidlet.canvas.onPointerReleased(button.posX, bottom - 25);
            // six ticks let the dragged menu settle before the next check reads posY again.
            ticks(6);
        }
        tap(button.posX, button.posY);
    }

    // the notice's row of the inbox chosen (as a tap on it does) offers "Action", which offers the notice's actions
    private static ItemListPanel noticeActions(Item2 notice) throws InterruptedException {
        ItemListPanel inbox = Game.inventory;
        if (Game.currentScreen != inbox) {
            // opening the notice brings up the inbox when it is not already the current screen.
            notice.open();
        }
        assertEquals(inbox, Game.currentScreen);
        // the row index comes from GameScreen.inbox by identity, so a notice replaced by a refresh
        // is not found.
        inbox.selectedRow = index(GameScreen.inbox, notice);
        inbox.onSelect();
        assertTrue(Game.popupMenu.isOpen);
        // the first popup's selection is the "Action" entry; pressing it must leave a popup open
        // holding the notice's actions.
        press(Game.popupMenu.selection);
        assertTrue(Game.popupMenu.isOpen);
        return inbox;
    }

    // the refresh brings the inbox as the server keeps it and the trader's request
    private static Item2 tradersNotice() throws InterruptedException {
        // the trader's earlier requests go; the other notices stay for the tests that read them
        for (Item2 old; (old = row(GameScreen.inbox, "Trader")) != null; ) {
            GameScreen.inbox.remove(old);
        }
        // command 1 on the player list is the refresh that brings the inbox and the new request.
        openSocial().playerList.onPointer(1, 0);
        assertTrue(Emulator.waitFor(() -> row(GameScreen.inbox, "Trader") != null));
        return row(GameScreen.inbox, "Trader");
    }

    // the own menu (a tap on the own character) has the inbox
    @Test
    public void ownMenuOpensTheInbox() throws Exception {
        // any open popup is closed first, so the tap lands on the world and not on a menu.
        Game.popupMenu.close();
        Creature player = WorldTest.standClear();
        // world coordinates minus the camera's view give screen coordinates; the point is 8 pixels
        // above the middle of the character's hit height.
        tap(player.x - Camera.view.x, player.y - player.hitHeight / 2 - 8 - Camera.view.y);
        assertTrue(Emulator.waitFor(() -> Game.popupMenu.isOpen));
        press(WorldTest.popupButton(Strings.itemsTitle));
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.inventory));
        // the game screen is entered again so the inbox is not left as the current screen.
        Game.gameScreen.enter();
    }

    @Test
    public void inboxActionsViewMoveChatRefuseAndAcceptTheTradersRequest() throws Exception {
        Item2 notice = tradersNotice();
        Emulator.paint();
        press(noticeActions(notice).viewButton);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof SkillDialog));
        Game.activeDialog = null;
        // moved, the inbox comes again from the server
        press(noticeActions(notice).moveDownButton);
        // after the move the server sends the inbox again, so the Trader row must exist but be a
        // new object.
        assertTrue(Emulator.waitFor(() -> row(GameScreen.inbox, "Trader") != notice && row(GameScreen.inbox, "Trader") != null));
        Item2 moved = row(GameScreen.inbox, "Trader");
        press(noticeActions(moved).deleteButton);
        // the delete entry brings up the dialog widget as the current screen; command 1 acts on
        // it.
        assertEquals(Game.dialogWidget, Game.currentScreen);
        Game.dialogWidget.onPointer(1, 0);
        press(noticeActions(moved).sellButton);
        // after the sell entry, no Trader row is left in the inbox.
        assertEquals(null, row(GameScreen.inbox, "Trader"));
        // the server dropped it too: the trader asks again on the next refresh; this time it is accepted
        press(noticeActions(tradersNotice()).tradeButton);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof TradeScreen));
        ((TradeScreen) Game.currentScreen).onPointer(-1, 0);
    }

    @Test
    public void playerCardRecruitsDismissesHealsHiresAndRenames() throws Exception {
        TabPanel social = openSocial();
        UnitInfoPanel trader = card(social, "Trader");
        // command 3 recruits; the Trader then appears in TabPanel's item lookup by name, and
        // command 13 with argument 1 removes him again.
        trader.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> TabPanel.findItemByName("Trader") != null));
        trader.onPointer(13, 1);
        assertTrue(Emulator.waitFor(() -> TabPanel.findItemByName("Trader") == null));
        trader.onPointer(5, 0);
        assertTrue(showing("Trader is healed"));
        Game.activeDialog = null;
        // the card is opened again because clearing the active dialog closed it.
        card(social, "Trader").onPointer(7, 0);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof SkillDialog));
        Game.activeDialog = null;
        UnitInfoPanel own = card(social, GameScreen.localPlayer.displayName);
        int members = GameScreen.localPlayer.clan.items.size();
        // command 12 on the own card adds one member to the clan, for example 4 members becoming
        // 5.
        own.onPointer(12, 0);
        assertTrue(Emulator.waitFor(() -> GameScreen.localPlayer.clan.items.size() == members + 1));
        own = card(social, GameScreen.localPlayer.displayName);
        // command 15 opens the name input and command 16 sends it; an empty name is refused before
        // anything is sent.
        own.onPointer(15, 0);
        ((Dialog) Game.activeDialog).input.setText("");
        own.onPointer(16, 0);
        assertTrue(showing("The name cannot be empty"));
        String name = GameScreen.localPlayer.displayName;
        own.onPointer(15, 0);
        ((Dialog) Game.activeDialog).input.setText(name + "x");
        own.onPointer(16, 0);
        assertTrue(Emulator.waitFor(() -> GameScreen.localPlayer.displayName.equals(name + "x")));
        // the original name is restored, because later tests and rows look the player up by it.
        own.onPointer(15, 0);
        ((Dialog) Game.activeDialog).input.setText(name);
        own.onPointer(16, 0);
        assertTrue(Emulator.waitFor(() -> GameScreen.localPlayer.displayName.equals(name)));
    }

    // a card's Shop gets an answer; the own card's Remove lists the players of the last list
    @Test
    public void playerCardShopIsAnsweredAndRemoveListsThePlayers() throws Exception {
        TabPanel social = openSocial();
        press(button(card(social, "Trader"), Strings.shop));
        assertTrue(showing("Trader has no shop open"));
        Game.activeDialog = null;
        press(button(card(social, GameScreen.localPlayer.displayName), Strings.remove));
        // Remove opens another TabPanel, not the social screen, whose active tab lists the
        // players.
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof TabPanel && Game.currentScreen != social));
        assertNotNull(row(((TabPanel) Game.currentScreen).activeTab.list, "Trader"));
        Game.gameScreen.enter();
    }

    private static Button button(MessageDialog dialog, String label) {
        // the first item whose label equals the given one; null when none matches.
        for (int i = 0; i < dialog.items.size(); i++) {
            if (((Button) dialog.items.get(i)).label.equals(label)) {
                return (Button) dialog.items.get(i);
            }
        }
        return null;
    }

    @Test
    public void clanPageUpgradesASkillEditsTheNoticeAndLevelsUp() throws Exception {
        TabPanel social = openSocial();
        social.selectTab(2);
        Host clan = GameScreen.localPlayer.clan;
        // the four clan skill levels arrive from the server, so they are waited for before being
        // read.
        assertTrue(Emulator.waitFor(() -> clan.skillLevels.length == 4));
        Emulator.paint();
        int points = clan.skillPoints;
        int attack = clan.skillLevels[0];
        // command 1 upgrades skill 0 when points are left, for example points 3 and level 1 become
        // 2 and 2; with no points the refusal is shown instead.
        social.clanPanel.onPointer(1, 0);
        if (points > 0) {
            assertTrue(Emulator.waitFor(() -> clan.skillLevels[0] == attack + 1 && clan.skillPoints == points - 1));
        } else {
            assertTrue(showing("No clan skill points left"));
        }
        // command 2 opens the notice input and command 4 sends it; the clan's text changes only
        // after the server answers.
        social.clanPanel.onPointer(2, 0);
        ((Dialog) Game.activeDialog).input.setText("Meet at the arena");
        social.clanPanel.onPointer(4, 0);
        assertTrue(Emulator.waitFor(() -> clan.text.equals("Meet at the arena")));
        int level = clan.level;
        boolean ready = clan.levelUpState > 0;
        // command 3 levels the clan up only when levelUpState is above 0; otherwise the server's
        // refusal is shown.
        social.clanPanel.onPointer(3, 0);
        if (ready) {
            assertTrue(Emulator.waitFor(() -> clan.level == level + 1));
        } else {
            assertTrue(showing("The clan needs more experience"));
        }
    }

    @Test
    public void chroniclerRankingPagesAndEntryView() throws Exception {
        talkToChronicler(() -> Game.currentScreen instanceof ItemSelectWindow && ((ItemSelectWindow) Game.currentScreen).type == 4);
        ItemSelectWindow first = (ItemSelectWindow) Game.currentScreen;
        Emulator.paint();
        // a tap on a row offers its entry's view
        first.selectedRow = index(first.items, row(first.items, "Trader"));
        first.onSelect();
        press(first.helpButton);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof SkillDialog));
        Game.activeDialog = null;
        // command 13 asks for a page that is not there; command 12 opens the next page as a new
        // window.
        first.onPointer(13, 0);
        assertTrue(showing("There is no such page"));
        Game.activeDialog = null;
        first.onPointer(12, 0);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof ItemSelectWindow && Game.currentScreen != first));
        ItemSelectWindow second = (ItemSelectWindow) Game.currentScreen;
        assertEquals(5, ((Item2) second.items.get(0)).slot);
        // the new page keeps the first page's parent screen.
        assertEquals(first.parentScreen, second.parentScreen);
    }

    // the chronicle (a type 2 list) offers Share on a row; the shared line comes into the World chat
    @Test
    public void chroniclerChronicleSharesAnEntry() throws Exception {
        talkToChronicler(() -> Game.currentScreen instanceof ItemSelectWindow && ((ItemSelectWindow) Game.currentScreen).type == 2);
        ItemSelectWindow chronicle = (ItemSelectWindow) Game.currentScreen;
        // the Trader's row is selected and onSelect opens the popup holding the Share button.
        chronicle.selectedRow = index(chronicle.items, row(chronicle.items, "Trader"));
        chronicle.onSelect();
        press(chronicle.shareButton);
        assertTrue(Emulator.waitFor(() -> chat().contains("shares the chronicle of Trader")));
    }

    // the lines of the chat's tabs, unwrapped
    private static String chat() {
        StringBuffer text = new StringBuffer();
        // returns "" while no dialog widget exists; every tab's lines are read, so the shared line
        // is found in whichever tab holds it.
        for (int i = 0; Game.dialogWidget != null && i < Game.dialogWidget.tabs.size(); i++) {
            ObjectList lines = ((Panel) Game.dialogWidget.tabs.get(i)).chatLines;
            for (int j = 0; j < lines.size(); j++) {
                // each line is trimmed and followed by a space, so wrapped lines join into one
                // searchable text.
                text.append(((ChatLine) lines.get(j)).text.trim()).append(' ');
            }
        }
        return text.toString();
    }

    @Test
    public void chroniclerOrderListReordersTheBag() throws Exception {
        talkToChronicler(() -> Game.currentScreen instanceof ItemSelectWindow && ((ItemSelectWindow) Game.currentScreen).type == 15);
        ItemSelectWindow order = (ItemSelectWindow) Game.currentScreen;
        // at least two entries are needed for the swap.
        assertTrue(order.items.size() >= 2);
        String first = ((GameItem) GameState.inventory.get(0)).name;
        String second = ((GameItem) GameState.inventory.get(1)).name;
        swapFirstTwo(order);
        assertTrue(Emulator.waitFor(() -> ((GameItem) GameState.inventory.get(0)).name.equals(second)
                && ((GameItem) GameState.inventory.get(1)).name.equals(first)));
        // saving the order closes the list window.
        assertFalse(Game.currentScreen instanceof ItemSelectWindow);
        // back to the old order for the other tests
        talkToChronicler(() -> Game.currentScreen instanceof ItemSelectWindow && ((ItemSelectWindow) Game.currentScreen).type == 15);
        swapFirstTwo((ItemSelectWindow) Game.currentScreen);
        assertTrue(Emulator.waitFor(() -> ((GameItem) GameState.inventory.get(0)).name.equals(first)));
    }

    // the first entry moves to slot 2 and the order is saved
    private static void swapFirstTwo(ItemSelectWindow order) {
        // a swap undoes itself, so running it twice puts the bag back in its first order, as the
        // test above relies on.
        order.selectedRow = 0;
        // onSelect opens a popup; command 16 with argument 1 moves the selected entry, and that
        // popup is closed before command 17 saves.
        order.onSelect();
        order.onPointer(16, 1);
        Game.popupMenu.close();
        order.onPointer(17, 0);
    }

    @Test
    public void chroniclerPricedListBuysAnEntryAndTheMatchTableShows() throws Exception {
        talkToChronicler(() -> Game.currentScreen instanceof ItemListPanel2);
        ItemListPanel2 offers = (ItemListPanel2) Game.currentScreen;
        Emulator.paint();
        int gold = GameState.gold;
        // only an entry in state 1 can be bought; in any other state no outcome is checked.
        boolean pending = ((Item2) offers.items.get(1)).info.state == 1;
        offers.onPointer(8, 1);
        // the price is 20 gold, so 50 gold becomes 30; with less than 20 the refusal is shown
        // instead.
        if (pending && gold >= 20) {
            assertTrue(Emulator.waitFor(() -> GameState.gold == gold - 20));
        } else if (pending) {
            assertTrue(showing("Not enough gold"));
        }
        // Info shows the entry's text, which the row keeps
        Game.activeDialog = null;
        Item2 first = (Item2) offers.items.get(0);
        // command 7 opens the details of the row at index 0, whose text is compared with all
        // spaces removed.
        offers.onPointer(7, 0);
        assertTrue(Game.currentScreen instanceof ItemDetailPanel);
        assertEquals("Bagspace+5", String.join("", first.info.lines).replace(" ", ""));
        Emulator.paint();
        // the Chronicler is asked again until his match table is the active dialog.
        talkToChronicler(() -> Game.activeDialog instanceof MsgTableMatch);
        MsgTableMatch table = (MsgTableMatch) Game.activeDialog;
        assertTrue(table.matches.size() >= 1);
        Emulator.paint();
        // its close control takes a tap
        tap(table.rightControl.posX, table.rightControl.posY);
        assertEquals(null, Game.activeDialog);
    }
}
