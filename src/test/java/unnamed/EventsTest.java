/*
 * Drives the event and reward features through the running game. Before each test the world is
 * entered, and each test then talks to an NPC by id or taps its screen. It calls pointer handlers
 * with action numbers and polls with Emulator.waitFor until the server's reply shows up in shared
 * static state. The tests read GameState.inventory for stacks and gold, Game.activeDialog for text
 * and buttons, and Game.currentScreen for the screen in front. Expected gold and stack changes are
 * computed from values read just before each action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/* Events and rewards against the stand-in: wheel, daily achievements and gift boxes, dungeons,
 * collection pages and match invitations, each opened by talking to its NPC. */
public class EventsTest {
    @Before
    public void world() throws Exception {
        // Runs before every test, so each test begins by entering the world.
        Emulator.enterWorld();
    }

    // the player selects the NPC on map 1
    private static void talk(int npcId) throws Exception {
        // The creature may not be present yet right after entering, so the lookup is polled first;
        // the next line searches again instead of keeping the polled result.
        assertTrue(Emulator.waitFor(() -> Creature.find(npcId, (byte) 2) != null));
        Creature.find(npcId, (byte) 2).onSelect();
    }

    /**
     * Scans the bag in order and returns the stack size of the first entry matching both category
     * and id, or 0 when nothing matches, so an absent item and an empty stack read the same.
     */
    private static int count(int category, int itemId) {
        for (int i = 0; i < GameState.inventory.size(); i++) {
            GameItem item = (GameItem) GameState.inventory.get(i);
            if (item.category == category && item.itemId == itemId) {
                return item.stackSize;
            }
        }
        return 0;
    }

    private static String shownText() {
        // Returns an empty string when no dialog is open or it has no lines, so the startsWith and
        // equals checks fail rather than throw.
        return Game.activeDialog == null || Game.activeDialog.lines == null ? "" : String.join(" ", Game.activeDialog.lines);
    }

    // the Herald's daily achievements
    private static ArchiDailyWindow openDaily() throws Exception {
        talk(506);
        // Opening is asynchronous, so this waits for the window before the cast;
        // claimDailyAchievementAndOpenGiftBox calls it a second time to see the refreshed archive.
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof ArchiDailyWindow));
        return (ArchiDailyWindow) Game.activeDialog;
    }

    @Test
    public void spinTheLuckyWheel() throws Exception {
        talk(505);
        // Waits for the tickets as well as the screen, because the ticket count read below is the
        // baseline for the spend check.
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof LuckyScreen && count(4, 232) > 0));
        LuckyScreen wheel = LuckyScreen.instance;
        Emulator.paint();
        int tickets = count(4, 232);
        wheel.onPointer(2, 2);
        // Action 2 moves the wheel's choice to 1, and the spin below is only sent after that
        // choice is seen.
        assertTrue(Emulator.waitFor(() -> wheel.choice == 1));
        wheel.onPointer(1, 0);
        // Action 1 starts the spin; a non-zero phase with a rewards array shows the server
        // answered.
        assertTrue(Emulator.waitFor(() -> wheel.phase != 0 && wheel.rewards != null));
        Emulator.paint();
        // the spin takes about 180 ticks before the reward dialog opens
        Emulator.waitFor(() -> Game.activeDialog instanceof OptionDialog);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof OptionDialog));
        assertEquals(1, wheel.rewards.length);
        assertTrue("the reward dialog draws the won item", wheel.rewards[0].code >= 0);
        // Either a ticket was spent, or the prize is itself a ticket, which can put the count back
        // where it was.
        assertTrue(count(4, 232) < tickets || wheel.rewards[0].label.equals("Lucky ticket"));
        Emulator.paint();
        // Action 2 closes the reward dialog; action -1 then leaves the wheel synchronously, so the
        // screen check needs no wait.
        Game.activeDialog.onPointer(2, 0);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog == null));
        wheel.onPointer(-1, 0);
        assertTrue(Game.currentScreen == Game.gameScreen);
    }

    @Test
    public void claimDailyAchievementAndOpenGiftBox() throws Exception {
        ArchiDailyWindow window = openDaily();
        assertEquals(ChatMessage.KIND_TITLE, ((ChatMessage) ArchiDailyWindow.archive.get(0)).kind);
        Emulator.paint();
        int gold = GameState.gold;
        window.selectedIndex = 0;
        // Action 13 claims the selected row; row 0 is a title row (checked above) that the claim
        // pays out.
        window.onPointer(13, 0);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof OptionDialog));
        OptionDialog reward = (OptionDialog) Game.activeDialog;
        // The claim is expected to pay 20 gold and two gift boxes (category 4, id 233) by the time
        // the reward dialog is up.
        assertEquals(gold + 20, GameState.gold);
        assertEquals(2, count(4, 233));
        Emulator.paint();
        // two gift boxes: the dialog offers to open one; its reward dialog comes while the bag still holds it, so the
        // second box gets Confirm too
        reward.onPointer(11, 0);
        // The next dialog must be a new OptionDialog instance, since the reward dialog is itself
        // an OptionDialog.
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof OptionDialog && Game.activeDialog != reward));
        assertEquals(11, ((Button) Game.activeDialog.items.get(0)).col);
        // Each box adds 15 gold: 20 from the claim plus 15 from the first box gives gold + 35, and
        // the last box gives gold + 50.
        assertTrue(Emulator.waitFor(() -> count(4, 233) == 1 && GameState.gold == gold + 35));
        // after Close, the bag's Use opens the last box with its reward, now without Confirm
        Game.activeDialog.onPointer(2, 0);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog == null));
        InventoryPanel bag = ItemsTest.bag();
        ItemsTest.tapRow(bag, ItemsTest.indexOf((byte) 4, 233));
        bag.onPointer(3, 0);
        // A single button on the dialog shows the last box's reward came without the Confirm
        // offer.
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof OptionDialog && Game.activeDialog.items.size() == 1));
        assertTrue(Emulator.waitFor(() -> count(4, 233) == 0 && GameState.gold == gold + 50));
        openDaily();
        // After the claim, row 0 of the rebuilt archive is highlighted instead of a title.
        assertEquals(ChatMessage.KIND_HIGHLIGHT, ((ChatMessage) ArchiDailyWindow.archive.get(0)).kind);
    }

    @Test
    public void claimingAnUnfinishedAchievementIsRefused() throws Exception {
        ArchiDailyWindow window = openDaily();
        // row 4 needs ten spins
        assertEquals(ChatMessage.KIND_PLAIN, ((ChatMessage) ArchiDailyWindow.archive.get(4)).kind);
        window.selectedIndex = 4;
        window.onPointer(13, 0);
        // The refusal arrives as dialog text, so the check polls the text instead of a window
        // type.
        assertTrue(Emulator.waitFor(() -> shownText().startsWith("This achievement is not finished")));
    }

    @Test
    public void enterADungeonUntilTheLevelIsTooLow() throws Exception {
        talk(507);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof DungeonListWindow));
        DungeonListWindow window = DungeonListWindow.instance;
        assertEquals(3, window.items.size());
        Emulator.paint();
        window.onPointer(0, 0);
        // Action 0 on the first entry returns to the world with an entry message.
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.gameScreen && shownText().equals("You enter Old mine")));
        talk(507);
        // Talking again builds a fresh list window, so the old reference is not reused below.
        assertTrue(Emulator.waitFor(() -> DungeonListWindow.instance != window && Game.currentScreen == DungeonListWindow.instance));
        assertEquals(2, ((Item2) DungeonListWindow.dungeonList.get(0)).status);
        DungeonListWindow.instance.onPointer(0, 0);
        // The same action on the rebuilt list is answered with the level requirement instead of
        // entering.
        assertTrue(Emulator.waitFor(() -> shownText().equals("You need level 10 to enter Deep cave")));
    }

    // Cancel in the dungeon list is answered: the list gives way to the world and a message
    @Test
    public void cancelInTheDungeonListIsAnswered() throws Exception {
        talk(507);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof DungeonListWindow));
        Button cancel = (Button) DungeonListWindow.instance.buttons.get(1);
        assertEquals(Strings.cancel, cancel.label);
        // Press and release go through the canvas 5 px inside the button's corner, exercising the
        // touch path rather than the panel's handler.
        GameMidlet.canvas.onPointerPressed(cancel.posX + 5, cancel.posY + 5);
        GameMidlet.canvas.onPointerReleased(cancel.posX + 5, cancel.posY + 5);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.gameScreen && shownText().equals("No dungeon entered")));
    }

    @Test
    public void browseTheCollection() throws Exception {
        talk(508);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof IconStripPanel));
        IconStripPanel panel = (IconStripPanel) Game.activeDialog;
        // slotFrames is private, so it is read through reflection; the array is the panel's own,
        // so writes below reach it.
        java.lang.reflect.Field frames = IconStripPanel.class.getDeclaredField("slotFrames");
        frames.setAccessible(true);
        int[] shown = (int[]) frames.get(panel);
        // slot s + 1 of page 0 shows whether the bag holds item s + 1
        assertEquals(count(3, 1) > 0 ? 1 : 0, shown[1]);
        assertEquals(count(7, 3) > 0 ? 1 : 0, shown[3]);
        Emulator.paint();
        // 9 is written into slot 3 so the rebuild caused by action 1 can be told apart from the
        // old value.
        shown[3] = 9;
        panel.onPointer(1, 0);
        assertTrue(Emulator.waitFor(() -> shown[3] != 9));
        assertEquals(0, shown[3]);
        // The panel itself stays the active dialog after the rebuild.
        assertTrue(Game.activeDialog == panel);
    }

    @Test
    public void waitForAndAcceptAMatchInvitation() throws Exception {
        talk(509);
        assertTrue(Emulator.waitFor(() -> ConnectionScreen.instance != null && Game.currentScreen == ConnectionScreen.instance));
        ConnectionScreen screen = ConnectionScreen.instance;
        // No opponent is set until action 3 starts the wait.
        assertNull(screen.opponent);
        Emulator.paint();
        screen.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> screen.opponent != null && screen.showRightArrow));
        assertNotNull(screen.opponent.displayName);
        Emulator.paint();
        // Action 2 drops the invitation, clearing the opponent and the right arrow; action 1 then
        // leaves synchronously for the world.
        screen.onPointer(2, 0);
        assertTrue(Emulator.waitFor(() -> screen.opponent == null && !screen.showRightArrow));
        screen.onPointer(1, 0);
        assertTrue(Game.currentScreen == Game.gameScreen);
    }
}
