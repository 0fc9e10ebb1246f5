/*
 * Drives bag, shop, storage, equipment and settings through simulated taps, key presses and direct
 * pointer actions, polling with Emulator.waitFor until server replies change GameState. The letter
 * prefixes with NAME_ASCENDING fix the run order; where an earlier test may or may not have left
 * an item, the code falls back (sword id 10 or 1, a stack either gone or reduced). Tap helpers
 * turn panel geometry — list origin, row height, scroll offset and popup layout — into screen
 * coordinates and then wait a few ticks so the game loop handles the input. bag, indexOf and
 * tapRow are package visible for EventsTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/* Bag, shop, storage and equipment against the stand-in server: each job from a tap as the player does it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    @Before
    public void world() throws Exception {
        Emulator.enterWorld();
    }

    // a tap at x, y as the touch screen delivers it
    private static void tap(int x, int y) throws Exception {
        // Press and release happen before the tick is read, then the wait runs until more than two
        // further ticks have passed; the wait's result is not asserted.
        GameMidlet.canvas.onPointerPressed(x, y);
        GameMidlet.canvas.onPointerReleased(x, y);
        int tick = Game.tick;
        Emulator.waitFor(() -> Game.tick > tick + 2);
    }

    // a key press and release as the keypad delivers it
    private static void key(int code) throws Exception {
        GameMidlet.canvas.keyPressed(code);
        GameMidlet.canvas.keyReleased(code);
        int tick = Game.tick;
        Emulator.waitFor(() -> Game.tick > tick + 2);
    }

    private static void ticks(int n) throws Exception {
        // Waits until at least n + 1 ticks have passed since the call.
        int tick = Game.tick;
        Emulator.waitFor(() -> Game.tick > tick + n);
    }

    // the page a Menu shows once its list arrived
    private static InventoryPanel page(BaseScreen before) throws Exception {
        // A different Menu whose top control sits in column 0 means the page's list has arrived;
        // the old screen is passed in so the same screen is not mistaken for the new page.
        assertTrue(Emulator.waitFor(() -> Game.currentScreen != before && Game.currentScreen instanceof Menu
                && ((Menu) Game.currentScreen).activePanel.topControl != null
                && ((Menu) Game.currentScreen).activePanel.topControl.col == 0));
        return (InventoryPanel) ((Menu) Game.currentScreen).activePanel;
    }

    // the storage grid the Storage keeper opens
    private static TargetActionMenu storage() throws Exception {
        BaseScreen before = Game.currentScreen;
        // Interacts with NPC 502 through the connection directly instead of selecting it on the
        // map.
        Connection.getInstance().interact((short) 502);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen != before && Game.currentScreen instanceof Menu));
        return (TargetActionMenu) ((Menu) Game.currentScreen).activePanel;
    }

    // the bag page as the HUD bag button opens it
    static InventoryPanel bag() throws Exception {
        // HUD button 5 opens the bag screen; the wait makes sure the cast below sees the bag's
        // panel.
        Game.hud.onButtonClick(5);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.gameScreen.bagScreen));
        return (InventoryPanel) ((Menu) Game.currentScreen).activePanel;
    }

    // a tap on entry i of the n entries of the open popup menu (centred above the soft-key bar)
    private static void tapEntry(int i, int n) throws Exception {
        int rowHeight = Button.defaultHeight + 2;
        tap(Screen2.halfWidth, Screen2.screenHeight - Game.barHeight - 7 - rowHeight / 2 - (n - 1 - i) * rowHeight);
    }

    // the first and a second tap on a row (no drag the second time): the second opens the item's menu
    private static void tapTwice(InventoryPanel page, int row) throws Exception {
        // The first tap only selects a row; when the row is already selected, the single tap below
        // is the second one.
        if (page.index != row) {
            tapRow(page, row);
        }
        // Uses the same offset as tapRow but no drag, since the first tap has already scrolled the
        // row into view.
        tap(page.listX + 10, page.listY + row * page.rowHeight - offset(page, row, GameState.inventory.size()) + 5);
        assertTrue(Game.popupMenu.isOpen);
    }

    // a tap at the place of a bottom control as HudRenderer.placeControl lays them (0 centre, 1 left, 2 right)
    private static void tapPlace(int place) throws Exception {
        // placeControl positions a blank button at the given place; the tap lands on that button's
        // posX, posY.
        Button at = HudRenderer.placeControl(new Button("", 0), place);
        tap(at.posX, at.posY);
    }

    private static boolean attackRowDrawn(int x, int y) throws Exception {
        javax.microedition.lcdui.Image frame = Emulator.paint();
        // True when the 30 x 6 area shows either colour, so the label and the value of the row
        // both count.
        return WorldTest.drawn(frame, x, y, 30, 6, 0x3C2200) || WorldTest.drawn(frame, x, y, 30, 6, 0x7A4A10);
    }

    private static int firstEquipment() {
        int row = 0;
        // Stops at the first category-3 entry; with no such entry the loop runs past the end of
        // the list and throws.
        while (((GameItem) GameState.inventory.get(row)).category != 3) {
            row++;
        }
        return row;
    }

    // the equipment (102) comes as a new map that is filled after it is set, so the slot is read once
    private static boolean wears(String slot, int id) {
        // Equipment is keyed by slot as a string ("0", "1"); an empty slot reads as null.
        GameItem worn = (GameItem) GameScreen.localPlayer.stats.get(slot);
        return worn != null && worn.itemId == id;
    }

    static int indexOf(byte category, int id) {
        for (int i = 0; i < GameState.inventory.size(); i++) {
            GameItem item = (GameItem) GameState.inventory.get(i);
            if (item.category == category && item.itemId == id) {
                return i;
            }
        }
        // Returns -1 when absent; callers that pass this straight to inventory.get throw, so they
        // first check the item exists.
        return -1;
    }

    // a tap on the row; a row below the visible part is first dragged up into view
    static void tapRow(InventoryPanel page, int row) throws Exception {
        tapRow(page, row, GameState.inventory.size());
    }

    // the same on a list of count rows (a shop page)
    private static int offset(InventoryPanel page, int row, int count) {
        // A row whose bottom fits in the list needs no scroll.
        if ((row + 1) * page.rowHeight <= page.listHeight) {
            return 0;
        }
        // Otherwise the scroll is the row's top, capped at the largest scroll and kept
        // non-negative. Example: rowHeight 20, listHeight 100, 10 rows, row 7 gives min(140, 100)
        // = 100, and the tap lands at listY + 140 - 100 + 5.
        return Math.max(0, Math.min(row * page.rowHeight, count * page.rowHeight - page.listHeight));
    }

    private static void tapRow(InventoryPanel page, int row, int count) throws Exception {
        int offset = offset(page, row, count);
        if (offset > 0) {
            int x = page.listX + 10;
            // The drag starts 5 px above the list's bottom and moves up by the whole offset, with
            // tick pauses so press, drag and release are handled separately.
            int y = page.listY + page.listHeight - 5;
            GameMidlet.canvas.onPointerPressed(x, y);
            ticks(2);
            GameMidlet.canvas.onPointerDragged(x, y - offset);
            ticks(3);
            GameMidlet.canvas.onPointerReleased(x, y - offset);
            // Twelve ticks let the scrolled list settle before the row tap.
            ticks(12);
        }
        tap(page.listX + 10, page.listY + row * page.rowHeight - offset + 5);
    }

    @Test
    public void a_buyInTheShopThenSellFromTheSellPage() throws Exception {
        int gold = GameState.gold;
        // HUD button 3 opens the shop screen, and action 2 on its panel opens the buy page.
        Game.hud.onButtonClick(3);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.gameScreen.shopScreen));
        ((Menu) Game.currentScreen).activePanel.onPointer(2, 0);
        InventoryPanel page = page(Game.gameScreen.shopScreen);
        tapRow(page, 0);
        // The timer is cleared so a positive value afterwards can only come from the purchase.
        GameHud.barShowTimer = 0;
        page.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> indexOf((byte) 3, 10) >= 0));
        // The item bought from row 0 (category 3, id 10) costs 60 gold.
        assertEquals(gold - 60, GameState.gold);
        assertTrue("the stats bar slides in to show the gold", GameHud.barShowTimer > 0);
        Emulator.paint();

        BaseScreen shop = Game.currentScreen;
        // Action 1 switches to the sell page, which starts with index 1 pending.
        page.onPointer(1, 0);
        InventoryPanel sell = page(shop);
        assertEquals(1, sell.pendingIndex);
        int potions = ((GameItem) GameState.inventory.get(indexOf((byte) 7, 3))).stackSize;
        tapRow(sell, indexOf((byte) 7, 3));
        sell.onPointer(0, 0);
        BaseScreen selling = Game.currentScreen;
        // Selling one potion brings back 5 gold: gold - 60 + 5 = gold - 55.
        assertTrue(Emulator.waitFor(() -> GameState.gold == gold - 55 && Game.currentScreen != selling));
        assertEquals(potions - 1, ((GameItem) GameState.inventory.get(indexOf((byte) 7, 3))).stackSize);
    }

    @Test
    public void b_useEquipAndDropInTheBag() throws Exception {
        InventoryPanel bag = bag();
        int potions = ((GameItem) GameState.inventory.get(indexOf((byte) 7, 3))).stackSize;
        tapRow(bag, indexOf((byte) 7, 3));
        // the bag's Use of a potion fills the own life
        Creature player = GameScreen.localPlayer;
        // Life is set to 1 so a full heal can be told from no change.
        player.hp = 1;
        // Place 0 is the centre control, which uses the selected potion.
        tapPlace(0);
        assertTrue(Emulator.waitFor(() -> ((GameItem) GameState.inventory.get(indexOf((byte) 7, 3))).stackSize == potions - 1));
        assertTrue(Emulator.waitFor(() -> player.hp == player.maxHp));

        // the armour's stat line is its defence; worn, it keeps its own slot beside the sword
        GameItem armour = (GameItem) GameState.inventory.get(indexOf((byte) 3, 2));
        boolean defence = false;
        for (int i = 0; i < armour.infoList.size(); i++) {
            MenuItem line = (MenuItem) armour.infoList.get(i);
            // The defence line is a stat-slot entry whose table label is Defence.
            defence |= line.slot == MenuItem.statSlot && "Defence".equals(GameItem.itemTable[line.itemIndex].label);
        }
        assertTrue(defence);
        tapRow(bag, indexOf((byte) 3, 2));
        // Action 6 equips the selected item; the bag reply removes it before the equipment reply
        // fills slot "1".
        bag.onPointer(6, 0);
        assertTrue(Emulator.waitFor(() -> indexOf((byte) 3, 2) < 0));
        // the equipment (102) comes after the bag (25)
        assertTrue(Emulator.waitFor(() -> wears("1", 2)));
        // Sword id 1 if still in the bag, else id 10 from the shop purchase.
        short sword = (short) (indexOf((byte) 3, 1) >= 0 ? 1 : 10);
        tapRow(bag, indexOf((byte) 3, sword));
        bag.onPointer(6, 0);
        assertTrue(Emulator.waitFor(() -> wears("0", sword)));
        // Equipping the sword into slot "0" leaves the armour in slot "1".
        assertEquals(2, ((GameItem) GameScreen.localPlayer.stats.get("1")).itemId);

        tapRow(bag, indexOf((byte) 7, 3));
        // Place 1 is the left control, which drops one potion: two fewer than at the start, or the
        // stack is gone.
        tapPlace(1);
        assertTrue(Emulator.waitFor(() -> indexOf((byte) 7, 3) < 0
                || ((GameItem) GameState.inventory.get(indexOf((byte) 7, 3))).stackSize == potions - 2));
        Emulator.paint();
    }

    @Test
    public void c_compareWithTheBaseVersion() throws Exception {
        InventoryPanel bag = bag();
        // The base versions of worn items arrive separately, so the wait keeps the comparison from
        // reading null.
        assertTrue(Emulator.waitFor(() -> GameScreen.localPlayer.prototypes.get("0") != null));
        int sword = indexOf((byte) 3, 10) >= 0 ? indexOf((byte) 3, 10) : indexOf((byte) 3, 1);
        tapRow(bag, sword);
        // Action 8 with argument 0 sets the compare level to the base version's enhancement;
        // argument 1 resets it to 0.
        bag.onPointer(8, 0);
        assertEquals(((GameItem) GameScreen.localPlayer.prototypes.get("0")).enhanceLevel, ShopButton.level);
        bag.onPointer(8, 1);
        assertEquals(0, ShopButton.level);
    }

    @Test
    public void d_storageGridTakesAQuantityAndSplits() throws Exception {
        TargetActionMenu grid = storage();
        GameItem arrows = (GameItem) GameState.storage.get(0);
        int stack = arrows.stackSize;
        int inBag = indexOf((byte) 7, 4) < 0 ? 0 : ((GameItem) GameState.inventory.get(indexOf((byte) 7, 4))).stackSize;
        // The first tap selects the stack at storage slot 0 (checked next); the second opens its
        // popup, which is closed again.
        tap(grid.listX + 5, grid.listY + 5);
        assertEquals(arrows, grid.selectedItem);
        tap(grid.listX + 5, grid.listY + 5);
        assertTrue(Game.popupMenu.isOpen);
        Game.popupMenu.close();

        // Action 5 opens the quantity dialog and action 6 sends it; taking 5 moves 5 arrows from
        // the stack into the bag.
        grid.onPointer(5, 0);
        assertTrue(Game.activeDialog instanceof Dialog);
        ((Dialog) Game.activeDialog).input.setText("5");
        grid.onPointer(6, 0);
        assertTrue(Emulator.waitFor(() -> indexOf((byte) 7, 4) >= 0
                && ((GameItem) GameState.inventory.get(indexOf((byte) 7, 4))).stackSize == inBag + 5));
        // The reply replaces the grid panel with a new one, so the next steps use the current
        // panel.
        assertTrue(Emulator.waitFor(() -> ((Menu) Game.currentScreen).activePanel != grid
                && ((GameItem) GameState.storage.get(0)).stackSize == stack - 5));
        assertNull(Game.activeDialog);

        TargetActionMenu again = (TargetActionMenu) ((Menu) Game.currentScreen).activePanel;
        tap(again.listX + 5, again.listY + 5);
        // Actions 2 and 3 on the selected stack split it, leaving two storage entries.
        again.onPointer(2, 0);
        again.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> GameState.storage.size() == 2));
        Emulator.paint();
    }

    @Test
    public void e_refusedBuyGetsTheServersAnswerAndQuantityZeroTakesOne() throws Exception {
        int gold = GameState.gold;
        BaseScreen world = Game.currentScreen;
        // NPC 501 opens a shop page; its row 1 (category 3, id 12) is refused, so gold stays and
        // the item does not appear.
        Connection.getInstance().interact((short) 501);
        InventoryPanel page = page(world);
        tapRow(page, 1);
        page.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null));
        assertEquals(gold, GameState.gold);
        assertTrue(indexOf((byte) 3, 12) < 0);
        // Closes the refusal dialog before the storage grid is opened.
        MessageDialog.popScreen();

        TargetActionMenu grid = storage();
        tap(grid.listX + 5, grid.listY + 5);
        int stack = grid.selectedItem.stackSize;
        grid.onPointer(5, 0);
        ((Dialog) Game.activeDialog).input.setText("0");
        grid.onPointer(6, 0);
        // a quantity of 0 takes one, as a quantity below 0 does
        assertTrue(Emulator.waitFor(() -> ((GameItem) GameState.storage.get(0)).stackSize == stack - 1));
    }

    @Test
    public void f_equipIntoASlotAndFilterTheOptionTable() throws Exception {
        // Action 1 on the world opens the player dialog, and its action 3 opens the slot page.
        Game.gameScreen.onPointer(1, 0);
        assertTrue(Game.activeDialog instanceof SkillDialog);
        Game.activeDialog.onPointer(3, 0);
        SlotGridScreen2 page = (SlotGridScreen2) ((Menu) Game.currentScreen).activePanel;
        tap(SlotGridScreen2.slotPositions[0][0] + 8, SlotGridScreen2.slotPositions[0][1] + 8);
        // A second tap on slot 0 opens the candidate list, and two taps on its first entry equip
        // it.
        tap(SlotGridScreen2.slotPositions[0][0] + 8, SlotGridScreen2.slotPositions[0][1] + 8);
        assertTrue(Game.activeDialog instanceof ItemListScreen);
        ItemListScreen list = (ItemListScreen) Game.activeDialog;
        GameItem candidate = (GameItem) list.shownItems.get(0);
        Emulator.paint();
        tap(list.left + 5, list.top + 5);
        tap(list.left + 5, list.top + 5);
        assertTrue(Emulator.waitFor(() -> wears("0", candidate.itemId)));

        // Eight option names with a first stat maximum of 100 mean the option table has arrived,
        // so the drawn-row check can run.
        assertTrue(Emulator.waitFor(() -> GameState.optionNames.length == 8 && GameState.firstStatMax == 100));

        page.onPointer(1, 0);
        assertTrue(Game.popupMenu.isOpen);
        Game.popupMenu.close();
        // the first row of the option table (Atk: its label or value in the panel's ink or label colour)
        int x = PartyPanel.panelX + 4;
        // The first table row starts two thirds down the panel, 4 px in.
        int y = PartyPanel.panelY + PartyPanel.panelHeight / 3 * 2 + 4;
        assertTrue(attackRowDrawn(x, y));
        // Action 2 with argument 1 adds a kind-1 filter that hides the Atk row; action 3 clears
        // every filter.
        page.onPointer(2, 1);
        assertEquals(1, ((Toggle) GameState.toggles.get(0)).kind);
        assertTrue("the filter leaves out Atk", !attackRowDrawn(x, y));
        page.onPointer(3, 0);
        assertEquals(0, GameState.toggles.size());
    }

    @Test
    public void g_viewAPlayersEquipmentAndDetails() throws Exception {
        // Sending the player's own name as a command opens the details dialog for that player.
        GameScreen.sendCommand(GameScreen.localPlayer.displayName);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof SkillDialog));
        Emulator.paint();
        MessageDialog.popScreen();
    }

    @Test
    public void h_readAnItemsDescription() throws Exception {
        GameItem item = new GameItem((byte) 7, (short) 3, (short) 0, (short) 1, (byte) 0, (byte) 0);
        item.name = "Red potion";
        // The first call fails while description 7 is not cached; the cache entry "7" fills later,
        // and the second call succeeds.
        assertTrue(!item.loadDescription((short) 7));
        assertTrue(Emulator.waitFor(() -> Emblem.cache.get("7") != null && ((String) Emblem.cache.get("7")).length() > 0));
        assertTrue(item.loadDescription((short) 7));
        Item2 entry = new Item2();
        entry.info.name = item.name;
        entry.info.description = item.description;
        ItemDetailPanel detail = new ItemDetailPanel((byte) 0, entry);
        // Entering the panel wraps the description into lines, which must not be empty.
        detail.enterWithParent(Game.gameScreen);
        assertTrue(entry.info.lines.length > 0);
        Emulator.paint();
        detail.onPointer(-1, 0);
        assertTrue(Game.currentScreen == Game.gameScreen);
    }

    // Options in a bag item's menu opens its info dialog with the description it asked for: a potion's uses it,
    // another item's drops it
    @Test
    public void i_useAndDropFromTheItemInfoDialogsOfTheBag() throws Exception {
        InventoryPanel bag = bag();
        int potions = ((GameItem) GameState.inventory.get(indexOf((byte) 7, 3))).stackSize;
        tapRow(bag, indexOf((byte) 7, 3));
        // The item's info list fills only after selection, and the menu is opened only once it has
        // arrived.
        assertTrue(Emulator.waitFor(() -> ((GameItem) GameState.inventory.get(indexOf((byte) 7, 3))).infoList.size() > 0));
        tapTwice(bag, indexOf((byte) 7, 3));
        // The menu here has one entry, which opens the info dialog whose first button uses the
        // potion.
        tapEntry(0, 1);
        MessageDialog info = Game.activeDialog;
        assertTrue(String.join(" ", info.lines).contains("Item text 3"));
        Emulator.paint();
        Button use = (Button) info.items.get(0);
        Creature player = GameScreen.localPlayer;
        player.hp = 1;
        tap(use.posX, use.posY);
        assertTrue(Emulator.waitFor(() -> ((GameItem) GameState.inventory.get(indexOf((byte) 7, 3))).stackSize == potions - 1));
        // the new life comes after the bag, and no dialog stops the world
        assertTrue(Emulator.waitFor(() -> player.hp == player.maxHp));
        assertNull(Game.activeDialog);

        int arrows = ((GameItem) GameState.inventory.get(indexOf((byte) 7, 4))).stackSize;
        tapTwice(bag, indexOf((byte) 7, 4));
        // For arrows the info dialog's first button drops one instead.
        tapEntry(0, 1);
        Button drop = (Button) Game.activeDialog.items.get(0);
        tap(drop.posX, drop.posY);
        assertTrue(Emulator.waitFor(() -> indexOf((byte) 7, 4) < 0
                || ((GameItem) GameState.inventory.get(indexOf((byte) 7, 4))).stackSize == arrows - 1));
        assertNull(Game.activeDialog);
    }

    @Test
    public void j_useAnItemOnOneOfSeveralTargets() throws Exception {
        InventoryPanel bag = bag();
        int arrows = ((GameItem) GameState.inventory.get(indexOf((byte) 7, 4))).stackSize;
        tapRow(bag, indexOf((byte) 7, 4));
        bag.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof SelectionPanel));
        SelectionPanel panel = (SelectionPanel) Game.activeDialog;
        // The tap lands inside a target cell, 22 px below the panel's top plus one 20 px step.
        tap(panel.left + 21, panel.top + 22 + 20);
        // the target's name on its cell: the label bar with text on it
        javax.microedition.lcdui.Image frame = Emulator.paint();
        // The label bar counts as drawn only when both its bar colour and its text colour appear
        // in the area.
        assertTrue(WorldTest.drawn(frame, panel.left + 20, panel.top + 68, 34, 10, 0x1FDB46)
                && WorldTest.drawn(frame, panel.left + 20, panel.top + 68, 34, 10, 0x7A4A10));
        // The centre control confirms the target and opens a dialog naming item and target; its
        // first button sends the use.
        tapPlace(0);
        assertTrue(String.join(" ", Game.activeDialog.lines).startsWith("Use Arrow on "));
        Button confirm = (Button) Game.activeDialog.items.get(0);
        tap(confirm.posX, confirm.posY);
        assertTrue(Emulator.waitFor(() -> indexOf((byte) 7, 4) < 0
                || ((GameItem) GameState.inventory.get(indexOf((byte) 7, 4))).stackSize == arrows - 1));
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null && !(Game.activeDialog instanceof SelectionPanel)));
    }

    @Test
    public void k_pickANumberedSlotForEquipment() throws Exception {
        InventoryPanel bag = bag();
        int row = firstEquipment();
        short id = ((GameItem) GameState.inventory.get(row)).itemId;
        tapRow(bag, row);
        // Action 3 on equipment opens a slot chooser instead of using the item.
        bag.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof SlotGridScreen));
        SlotGridScreen grid = (SlotGridScreen) Game.activeDialog;
        Emulator.paint();
        // slot 0: what it wore goes back to the bag
        tap(grid.left + 5, grid.top + 5);
        assertTrue(Emulator.waitFor(() -> wears("0", id)));
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != grid && Game.activeDialog != null));
    }

    @Test
    public void l_autoUseChoicesFromTheSettings() throws Exception {
        BaseScreen world = Game.currentScreen;
        Connection.getInstance().interact((short) 501);
        InventoryPanel shop = page(world);
        // Buys the shop's row 3, which puts potions back in the bag for the auto-use choices.
        tapRow(shop, 3);
        shop.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> indexOf((byte) 7, 3) >= 0));
        Game.gameScreen.enter();

        Game.gameScreen.onPointer(8, 0);
        // Action 8 opens a four-entry menu whose last entry opens the settings.
        tapEntry(3, 4);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof StatusMenu));
        StatusMenu menu = (StatusMenu) Game.activeDialog;
        // The first item toggle is for item 3, the potion.
        assertEquals(3, StatusMenu.itemToggles[0][0]);
        Emulator.paint();
        // The tap lands near the bottom of the second row, three quarters of a row below the first
        // row's top plus 5 px.
        tap(menu.left + 30, menu.top + 15 + menu.rowHeight - menu.rowHeight / 4 + 5);
        // Action 9 stores the choice, making music mode 2; reopening must show 2 again.
        menu.onPointer(9, 0);
        assertEquals(2, GameState.musicMode);
        MessageDialog.popScreen();
        // opened again it shows the stored choice, and closing keeps it
        Game.gameScreen.onPointer(8, 0);
        tapEntry(3, 4);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof StatusMenu && Game.activeDialog != menu));
        Game.activeDialog.onPointer(9, 0);
        assertEquals(2, GameState.musicMode);
        MessageDialog.popScreen();
    }

    @Test
    public void n_itemMenuOfEquipmentTakesOffASlot() throws Exception {
        InventoryPanel bag = bag();
        int row = firstEquipment();
        // Equipment rows hold WearableItem, whose item menu has three entries.
        assertTrue(GameState.inventory.get(row) instanceof WearableItem);
        tapTwice(bag, row);
        Emulator.paint();
        // Entry 2 of 3 opens the slot chooser to take an item off.
        tapEntry(2, 3);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof SlotGridScreen));
        SlotGridScreen grid = (SlotGridScreen) Game.activeDialog;
        GameItem worn = (GameItem) GameScreen.localPlayer.stats.get("0");
        tap(grid.left + 5, grid.top + 5);
        // Taking off slot 0 empties it and returns its item to the bag.
        assertTrue(Emulator.waitFor(() -> GameScreen.localPlayer.stats.get("0") == null && indexOf((byte) 3, worn.itemId) >= 0));
        // the chooser comes again with the new state (slot 1 empty); its Cancel (the close button at the top) closes it
        assertTrue(Emulator.waitFor(() -> Game.activeDialog instanceof SlotGridScreen && Game.activeDialog != grid));
        // The chooser's slot bytes are private and read through reflection; 0 means slot 0 is now
        // empty.
        java.lang.reflect.Field slots = SlotGridScreen.class.getDeclaredField("data");
        slots.setAccessible(true);
        assertEquals(0, ((byte[]) slots.get(Game.activeDialog))[0]);
        // The tap uses the old chooser's close-button position, which the new chooser draws at the
        // same place.
        tap(grid.confirmButton.posX, grid.confirmButton.posY);
        assertNull(Game.activeDialog);
    }

    @Test
    public void o_inspectOnTheSellPageShowsItemPages() throws Exception {
        Game.hud.onButtonClick(3);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.gameScreen.shopScreen));
        ((Menu) Game.currentScreen).activePanel.onPointer(1, 0);
        InventoryPanel sell = page(Game.gameScreen.shopScreen);
        BaseScreen selling = Game.currentScreen;
        tapTwice(sell, firstEquipment());
        // Entry 0 of 3 opens the item pages, and a tap at the right edge turns to the next page.
        tapEntry(0, 3);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof PagedListWindow));
        tap(Screen2.screenWidth - 5, Screen2.halfHeight);
        Emulator.paint();
        // Action -1 goes back to the sell page saved before inspecting.
        Game.currentScreen.onPointer(-1, 0);
        assertTrue(Game.currentScreen == selling);
    }

    @Test
    public void p_timedItemSlotsOfAScroll() throws Exception {
        BaseScreen world = Game.currentScreen;
        Connection.getInstance().interact((short) 501);
        InventoryPanel shop = page(world);
        // The shop list has 5 rows, so the scroll offset for row 4 uses that count instead of the
        // bag's size.
        tapRow(shop, 4, 5);
        shop.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> indexOf((byte) 7, 20) >= 0));
        InventoryPanel bag = bag();
        tapRow(bag, indexOf((byte) 7, 20));
        bag.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> EquipScreen.current != null && Game.currentScreen == EquipScreen.current));
        // Action 1 fills the first party slot and shows the secondary label; key 8 moves the
        // choice, and action 3 sets the timed slot to frame 60.
        EquipScreen.current.onPointer(1, 0);
        assertTrue(Emulator.waitFor(() -> GameState.partySlots[0] != null
                && Strings.secondaryLabel.equals(EquipScreen.current.topControl.label)));
        key(javax.microedition.lcdui.Canvas.KEY_NUM8);
        EquipScreen.current.onPointer(3, 0);
        assertTrue(Emulator.waitFor(() -> GameState.partySlots[0].frame == 60));
        Emulator.paint();
        // its close button (top right of the 240 x 215 panel) leaves it for the world
        tap(Screen2.halfWidth + 107, Screen2.halfHeight - 94);
        assertTrue(Game.currentScreen == Game.gameScreen);
    }

    // the own menu's Storage opens the storage grid over the world, its Back drawn at the bottom (the backdrop of the
    // character list is gone); the skills page keeps its own list, without the stored arrows
    @Test
    public void q_ownMenuStorageOpensTheStorageGrid() throws Exception {
        GameScreen.localPlayer.showSelfMenu();
        Button storage = null;
        for (Button button : LoginTest.popupButtons()) {
            // The last button labelled with the third self-menu label is kept; if none matches,
            // storage stays null and the tap throws.
            storage = button.label.equals(Strings.selfMenuLabels[2]) ? button : storage;
        }
        tap(storage.posX, storage.posY);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof Menu
                && ((Menu) Game.currentScreen).activePanel instanceof TargetActionMenu));
        Button back = Game.currentScreen.rightControl;
        // The Back control's colour is checked near its position on the painted frame.
        assertTrue(WorldTest.drawn(Emulator.paint(), back.posX - 20, back.posY - 5, 40, 10, 0x87715B));
        // The skills page's own list holds no category-7 entries, so stored arrows are not in it.
        for (int i = 0; i < GameState.items.size(); i++) {
            assertTrue(((GameItem) GameState.items.get(i)).category != 7);
        }
    }
}
