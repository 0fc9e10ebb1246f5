package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/* Upgrade, craft, skills and stats: the Smith (503) and the Trainer (504) of the stand-in server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpgradeTest {
    @Before
    public void world() throws Exception {
        Emulator.enterWorld();
    }

    // talks to the NPC and picks the menu entry that sends this choice
    private static void talk(int npc, int choice) throws Exception {
        Connection.getInstance().interact((short) npc);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null && Game.activeDialog.items.size() > 1));
        for (int i = 0; i < Game.activeDialog.items.size(); i++) {
            Button button = (Button) Game.activeDialog.items.get(i);
            if (button.col == 14 && button.row == choice) {
                button.activate();
                return;
            }
        }
        throw new AssertionError("no menu entry " + choice);
    }

    private static UpgradeScreen forge(int mode) throws Exception {
        talk(503, mode);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof UpgradeScreen && ((UpgradeScreen) Game.currentScreen).mode == mode));
        return (UpgradeScreen) Game.currentScreen;
    }

    // taps the bag cell of the item (category 3: the lowest level one; 7: the one of this item slot byte)
    // until the screen's select button puts it in
    private static GameItem putIn(UpgradeScreen screen, int category, int slot) {
        int best = -1;
        for (int i = 0; i < GameState.inventory.size(); i++) {
            GameItem item = (GameItem) GameState.inventory.get(i);
            if (item.category == category && (category == 7 ? item.slot == slot
                    : best < 0 || item.enhanceLevel < ((GameItem) GameState.inventory.get(best)).enhanceLevel)) {
                best = i;
            }
        }
        for (int tap = screen.selectedIndex == best ? 1 : 0; tap < 2; tap++) {
            Game.pointerX = screen.gridX + best % screen.columns * screen.cellSize + 1;
            Game.pointerY = screen.gridY + best / screen.columns * screen.cellSize + 1 - screen.scrollBar.targetPosition;
            Game.clicked = true;
            screen.updateControls();
        }
        return (GameItem) GameState.inventory.get(best);
    }

    // the page of a HUD menu (2: host, by HUD button 1; 4: skills, by the own menu's command 4), opened as the player does
    private static PartyPanel page(int command) throws Exception {
        if (command == 4) {
            Game.gameScreen.onPointer(command, 0);
        } else {
            Game.hud.onButtonClick(1);
        }
        BaseScreen menu = command == 4 ? Game.gameScreen.skillScreen : Game.gameScreen.hostScreen;
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == menu));
        return ((Menu) menu).activePanel;
    }

    // a tap at x, y as the touch screen delivers it
    private static void tap(int x, int y) throws InterruptedException {
        GameMidlet.canvas.pointerPressed(x * Painter2.scale, y * Painter2.scale);
        GameMidlet.canvas.pointerReleased(x * Painter2.scale, y * Painter2.scale);
        Emulator.ticks(2);
    }

    private static String shown() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; Game.activeDialog != null && i < Game.activeDialog.lines.length; i++) {
            text.append(i > 0 ? " " : "").append(Game.activeDialog.lines[i]);
        }
        return text.toString();
    }

    @Test
    public void a_combineTwoPotionsIntoABigOne() throws Exception {
        talk(504, 2);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof ItemJoinScreen));
        Game.currentScreen.onPointer(1, 0);
        assertTrue(Emulator.waitFor(() -> GameItem.findItem((byte) 7, (short) 4, GameState.inventory) != null));
        Emulator.paint();
    }

    @Test
    public void b_upgradeAnItemWithMaterialAndStone() throws Exception {
        UpgradeScreen screen = forge(0);
        GameItem item = putIn(screen, 3, 0);
        assertTrue(Emulator.waitFor(() -> UpgradeScreen.slotItems[0] != null));
        putIn(screen, 7, 1);
        assertTrue(Emulator.waitFor(() -> UpgradeScreen.slotItems[1] != null));
        GameItem stone = putIn(screen, 7, 3);
        assertTrue(Emulator.waitFor(() -> UpgradeScreen.slotItems[2] != null));
        assertEquals(item.itemId, UpgradeScreen.slotItems[0].itemId);
        screen.cancelButton.activate();
        assertTrue(Emulator.waitFor(() -> screen.state != 0));
        assertEquals(1, screen.state);
        assertEquals(item.enhanceLevel + 1, GameItem.findItem((byte) 3, item.itemId, GameState.inventory).enhanceLevel);
        assertEquals(stone.stackSize - 1, GameItem.findItem((byte) 7, stone.itemId, GameState.inventory).stackSize);
        Emulator.paint();
        // the bag's compare with the base version: the stat line's difference at the item's level, then at +0
        InventoryPanel bag = ItemsTest.bag();
        ItemsTest.tapRow(bag, ItemsTest.indexOf((byte) 3, item.itemId));
        java.lang.reflect.Field shown = InventoryPanel.class.getDeclaredField("displayList");
        shown.setAccessible(true);
        String own = ((MenuItem) ((ObjectList) shown.get(bag)).get(0)).text;
        bag.onPointer(8, 0);
        assertTrue(!own.equals(((MenuItem) ((ObjectList) shown.get(bag)).get(0)).text));
    }

    @Test
    public void c_upgradeWithTheRateScreenAndTwoStones() throws Exception {
        UpgradeScreen screen = forge(15);
        putIn(screen, 3, 0);
        assertTrue(Emulator.waitFor(() -> UpgradeScreen.slotItems[0] != null));
        putIn(screen, 7, 1);
        assertTrue(Emulator.waitFor(() -> UpgradeScreen.slotItems[1] != null));
        putIn(screen, 7, 3);
        ((Dialog) Game.activeDialog).input.setText("2");
        ((Button) Game.activeDialog.items.get(0)).activate();
        assertTrue(Emulator.waitFor(() -> UpgradeScreen.slotItems[2] != null));
        assertEquals(2, UpgradeScreen.slotItems[2].stackSize);
        putIn(screen, 7, 7);
        assertTrue(Emulator.waitFor(() -> UpgradeScreen.slotItems[3] != null));
        screen.cancelButton.activate();
        assertTrue(Emulator.waitFor(() -> screen.state != 0));
        Emulator.paint();
    }

    @Test
    public void d_craftEndsWithTheMessageAndEmptySlots() throws Exception {
        UpgradeScreen screen = forge(8);
        putIn(screen, 3, 0);
        putIn(screen, 7, 1);
        assertTrue(Emulator.waitFor(() -> UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[1] != null));
        screen.cancelButton.activate();
        assertTrue(Emulator.waitFor(() -> screen.state != 0));
        assertTrue(Emulator.waitFor(() -> screen.state == 0 && UpgradeScreen.slotItems[0] == null));
        assertTrue(shown().indexOf(" is now +") > 0);
    }

    @Test
    public void e_upgradeASkillAtTheTrainer() throws Exception {
        talk(504, 1);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen instanceof SkillUpgradeScreen));
        SkillUpgradeScreen screen = (SkillUpgradeScreen) Game.currentScreen;
        // a tap on the lower part of the first row (rows 34 high, from 25 below the panel's top) picks that row
        screen.selectedIndex = -1;
        tap(screen.panelX + 20, screen.panelY + 25 + 30);
        assertTrue(Emulator.waitFor(() -> screen.selectedIndex == 0));
        screen.onPointer(0, 0);
        assertTrue(Emulator.waitFor(() -> UpgradeScreen.slotItems[0] != null));
        GameItem skill = GameItem.findItem(UpgradeScreen.slotItems[0].category, UpgradeScreen.slotItems[0].itemId, GameState.inventory);
        int gold = GameState.gold, rank = skill.rank;
        screen.onPointer(1, 0);
        // the skills (116) take the old skill out of the bag and then add the new one: a row or the skill missing meanwhile is not yet
        assertTrue(Emulator.waitFor(() -> {
            for (int i = 0; i < GameState.inventory.size(); i++) {
                GameItem now = (GameItem) GameState.inventory.get(i);
                if (now != null && now.category == skill.category && now.itemId == skill.itemId) {
                    return now.rank == rank + 1;
                }
            }
            return false;
        }));
        assertTrue(Emulator.waitFor(() -> screen.state != 0));
        assertEquals(gold - 10, GameState.gold);
        // the masteries page draws the player's gold
        assertEquals(GameState.gold, GameScreen.localPlayer.gold);
        // the row of the list shows the new rank once the result has been shown
        java.lang.reflect.Field list = SkillUpgradeScreen.class.getDeclaredField("skillList");
        list.setAccessible(true);
        ObjectList rows = (ObjectList) list.get(screen);
        assertTrue(Emulator.waitFor(() -> screen.state == 0));
        // the row takes the rank in the tick that ends the result (just after the state turns 0)
        assertTrue(Emulator.waitFor(() -> ((GameItem) rows.get(0)).rank == rank + 1));
        Emulator.paint();
    }

    @Test
    public void f_spendStatPoints() throws Exception {
        PartyPanel page = page(2);
        page.index = 0;
        int free = GameState.freePoints;
        int level = GameState.statEntries[0].level;
        int attack = ((ItemSpec) GameScreen.localPlayer.equipment.get(0)).amount;
        page.onPointer(0, 0);
        Button plusTwo = (Button) Game.activeDialog.items.get(1);
        assertEquals("+2", plusTwo.label);
        plusTwo.activate();
        assertTrue(Emulator.waitFor(() -> GameState.freePoints == free - 2 && GameState.statEntries[0].level == level + 2));
        // the page's first view lists the attribute lines: two points of strength raise the attack
        assertTrue(Emulator.waitFor(() -> ((ItemSpec) GameScreen.localPlayer.equipment.get(0)).amount == attack + 4));
        // the equipment page comes from the same figures: attack, defence and life
        assertTrue(Emulator.waitFor(() -> {
            ObjectList lines = GameScreen.localPlayer.equipment;
            for (int i = 0; i < 3; i++) {
                if (!String.valueOf(((ItemSpec) lines.get(i)).amount).equals(GameState.optionNames[i])) {
                    return false;
                }
            }
            return String.valueOf(attack + 4).equals(GameState.optionNames[0])
                    && GameState.firstStatMax == ((ItemSpec) lines.get(2)).amount;
        }));
        Emulator.paint();
    }

    @Test
    public void g_spendAMasteryPoint() throws Exception {
        talk(504, 3);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == RankingListScreen.getInstance()));
        int score = GameState.score;
        int progress = ((RankEntry) GameState.rankList.get(0)).progress;
        GameMidlet.canvas.keyPressed(GameMidlet.canvas.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
        GameMidlet.canvas.keyReleased(GameMidlet.canvas.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
        assertTrue(Emulator.waitFor(() -> GameState.score == score - 1
                && ((RankEntry) GameState.rankList.get(0)).progress == progress + 1));
        Emulator.paint();
    }

    @Test
    public void h_levelUpAUnitAndPutItOnAQuickSlot() throws Exception {
        // world entry sent the units; the storage grid (other tests) lists into the same list, the Trainer sends them again
        Connection.getInstance().interact((short) 504);
        assertTrue(Emulator.waitFor(() -> Game.activeDialog != null && GameState.items.size() > 0
                && ((GameItem) GameState.items.get(0)).category == 1));
        MessageDialog.popScreen();
        PartyPanel page = page(4);
        // the second row under the title (no "Slots" header: the stand-in's units are no special items)
        tap(page.listX + 10, page.listY + 2 * page.rowHeight + 1);
        assertEquals(1, page.index);
        GameItem unit = (GameItem) GameState.items.get(1);
        // the row's Upgrade in the bottom centre, two levels in its dialog
        tap(Screen2.halfWidth, Screen2.screenHeight - Game.barHeight / 2);
        ((Dialog) Game.activeDialog).input.setText("2");
        Button yes = (Button) Game.activeDialog.items.get(0);
        tap(yes.posX, yes.posY);
        assertTrue(Emulator.waitFor(() -> ((GameItem) GameState.items.get(1)).rank == unit.rank + 2));
        // its Use at the bottom left, then the first quick slot of the menu
        tap(Game.buttonWidth / 2, Screen2.screenHeight - Game.barHeight / 2);
        assertTrue(Game.popupMenu.isOpen);
        tap(Game.popupMenu.selection.posX, Game.popupMenu.selection.posY);
        assertEquals(0, GameState.activeSlot);
        // the HUD's first quick slot holds the unit now (a tap on a slot uses its item: WorldTest)
        assertEquals(unit.itemId, GameState.slots[GameState.slotGroup][0].item.itemId);
    }

    @Test
    public void i_refusalsTheCodeGives() throws Exception {
        forge(0).onPointer(1, 0);
        assertEquals(Strings.noItemMessage, shown());
        MessageDialog.popScreen();
        PartyPanel page = page(2);
        page.index = 1;
        page.onPointer(2, GameState.freePoints);
        assertTrue(Emulator.waitFor(() -> GameState.freePoints == 0));
        page.onPointer(0, 0);
        assertEquals(Strings.notEnoughText, shown());
    }
}
