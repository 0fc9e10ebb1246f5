package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/* The world and HUD jobs from the game screen, against the stand-in server. */
public class WorldTest {
    @Before
    public void world() throws Exception {
        Emulator.enterWorld();
        closeDialogs();
        assertTrue("NPCs and monsters placed", Emulator.waitFor(() -> Creature.find(511, (byte) 2) != null
                && Creature.find(601, (byte) 1) != null));
    }

    private static void tap(int x, int y) {
        GameMidlet.canvas.onPointerPressed(x, y);
        GameMidlet.canvas.onPointerReleased(x, y);
    }

    // nothing over the world: no popup menu, dialog, quick chat or screen
    private static void closeDialogs() {
        Game.popupMenu.close();
        Game.activeDialog = null;
        Game.pendingDialog = null;
        QuickChat.getInstance().visible = false;
        if (Game.currentScreen != Game.gameScreen) {
            Game.gameScreen.enter();
        }
    }

    // hits the monster until it dies; the player walks up to it for each hit
    private static Monster kill(int id) throws Exception {
        Monster monster = (Monster) Creature.find(id, (byte) 1);
        assertTrue(Emulator.waitFor(() -> !monster.isDead()));
        for (int i = 0; i < 10 && !monster.isDead(); i++) {
            GameScreen.selectedEntity = monster;
            monster.onTarget();
            int hp = monster.hp;
            assertTrue("a hit", Emulator.waitFor(() -> monster.hp < hp));
        }
        assertTrue(Emulator.waitFor(monster::isDead));
        return monster;
    }

    @Test
    public void walkWithKeysAndByTappingTheMap() throws Exception {
        Creature player = standClear();
        int x0 = player.x;
        GameMidlet.canvas.keyPressed(Canvas.KEY_NUM6);
        GameMidlet.canvas.keyReleased(Canvas.KEY_NUM6);
        assertTrue(Emulator.waitFor(() -> player.x == x0 + 24));
        idle(player);
        followed(player);
        int y0 = player.y;
        tap(player.x - Camera.view.x, player.y + 48 - Camera.view.y);
        assertTrue(Emulator.waitFor(() -> player.y == y0 + 48 && player.path == null));
        Emulator.paint();
    }

    // a second player on a raw connection: it enters, shows up here, moves, and is greeted
    @Test
    public void otherPlayersMoveAndCanBeGreeted() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", Emulator.serverPort)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Thread drain = new Thread(() -> {
                try {
                    while (true) {
                        in.readByte();
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            drain.setDaemon(true);
            drain.start();
            send(out, 1, w -> w.writeUTF("").writeUTF("").writeByte(1));
            send(out, 6, w -> w.writeByte(3));
            send(out, 10, w -> w.writeShort(300).writeShort(264));
            assertTrue(Emulator.waitFor(() -> other() != null));
            Creature other = other();
            assertTrue(other instanceof Unit2);
            send(out, 10, w -> w.writeShort(150).writeShort(372));
            assertTrue(Emulator.waitFor(() -> Math.abs(other.x - 150) < 8 && other.x == other.targetX));
            Creature player = placeAt(200, 300);
            player.speechBubble = null;
            tap(other.x - Camera.view.x, other.y - other.hitHeight / 2 - Camera.view.y);
            assertTrue("picked by a tap", Emulator.waitFor(() -> GameScreen.selectedEntity == other && Game.popupMenu.isOpen));
            assertTrue("drawn with its name", drawn(Emulator.paint(), other.x - Camera.view.x - 20,
                    other.y - other.hitHeight - 18 - Camera.view.y, 40, 12, -1));
            Button greet = LoginTest.popupButtons()[0];
            tap(greet.posX, greet.posY);
            assertTrue(Emulator.waitFor(() -> player.speechBubble != null));
            assertTrue("the greeting is drawn", drawn(Emulator.paint(), 0, 0, Screen2.screenWidth, Screen2.screenHeight,
                    0xFFF6D8));
            socket.shutdownOutput();
            drain.join(5000);
            assertTrue("gone when its session ends", Emulator.waitFor(() -> !GameScreen.players.contains(other)));
        }
    }

    // a player already on a map is there at once for one who arrives, the players on the map he leaves see him go
    // (73), and the sea map does not show the player left on map 1
    @Test
    public void playersAlreadyOnAMapShowOnArrival() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", Emulator.serverPort)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            send(out, 1, w -> w.writeUTF("").writeUTF("").writeByte(1));
            send(out, 6, w -> w.writeByte(3));
            send(out, 10, w -> w.writeShort(300).writeShort(264));
            assertTrue(Emulator.waitFor(() -> other() != null));
            sail(Canvas.KEY_NUM6, 4);
            // the map mode comes before the new map's players
            assertTrue(Emulator.waitFor(() -> other() == null));
            socket.setSoTimeout(5000);
            for (boolean gone = false; !gone; ) {
                byte command = in.readByte();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                gone = command == 73 && (short) (data[0] << 8 | data[1] & 0xFF) == GameScreen.localPlayer.entityId;
            }
            sail(Canvas.KEY_NUM4, 0);
            assertTrue("on arrival", Emulator.waitFor(() -> other() != null));
            leave(socket);
        }
    }

    // whether the frame has in the box a pixel of the colour (-1: any but the ground's)
    static boolean drawn(javax.microedition.lcdui.Image frame, int x, int y, int w, int h, int color) {
        int[] pixels = new int[w * h];
        frame.getRGB(pixels, 0, w, x, y, w, h);
        for (int pixel : pixels) {
            if (color == -1 ? (pixel & 0xFFFFFF) != 0x3C6E2E : (pixel & 0xFFFFFF) == color) {
                return true;
            }
        }
        return false;
    }

    // the button of the open popup menu with the label
    static Button popupButton(String label) throws Exception {
        for (Button button : LoginTest.popupButtons()) {
            if (button.label.equals(label)) {
                return button;
            }
        }
        return null;
    }

    // waits until the player stands without orders
    private static void idle(Creature player) throws Exception {
        assertTrue("the player idle", Emulator.waitFor(() -> player.target == null && player.skillFires.size() == 0
                && player.state == 0 && player.path == null && player.x == player.targetX && player.y == player.targetY));
    }

    // waits until the camera shows the player as GameScreen.followPlayer places it, on both axes
    private static void followed(Creature player) throws Exception {
        assertTrue("the camera on the player", Emulator.waitFor(() -> Camera.view.x == Math.max(0,
                Math.min(Game.map.width - Screen2.screenWidth, player.x - Screen2.screenWidth / 2))
                && Camera.view.y == Math.max(0, Math.min(Game.map.mapHeight - Screen2.screenHeight,
                player.y - Screen2.screenHeight / 2))));
    }

    // the player, idle with nothing over the world, stands at the place, and the camera shows him there
    static Creature placeAt(int x, int y) throws Exception {
        closeDialogs();
        Creature player = GameScreen.localPlayer;
        idle(player);
        player.setPosition(x, y);
        followed(player);
        return player;
    }

    // the player stands without orders at a free place of map 1, away from monsters and NPCs
    static Creature standClear() throws Exception {
        return placeAt(120, 360);
    }

    // a tap on the own character opens the own menu, each time; its Bag opens the bag over the world
    @Test
    public void tapOnTheOwnCharacterOpensTheOwnMenuEachTime() throws Exception {
        Creature player = standClear();
        for (int i = 0; i < 2; i++) {
            tap(player.x - Camera.view.x, player.y - player.hitHeight / 2 - 8 - Camera.view.y);
            assertTrue(Emulator.waitFor(() -> Game.popupMenu.isOpen));
            Button bag = popupButton(Strings.selfMenuLabels[3]);
            tap(bag.posX, bag.posY);
            assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.gameScreen.bagScreen));
            key(-7);
            assertSame(Game.gameScreen, Game.currentScreen);
        }
    }

    // a tap on a screen opened over the world (the chat) does not walk the player there
    @Test
    public void tapsOnAScreenOverTheWorldStayThere() throws Exception {
        Creature player = standClear();
        Game.hud.onButtonClick(7);
        assertTrue(Emulator.waitFor(() -> Game.currentScreen == Game.dialogWidget));
        int x = player.x;
        int y = player.y;
        tap(Screen2.screenWidth / 2, Screen2.screenHeight * 2 / 3);
        Emulator.ticks(10);
        assertTrue(player.path == null && player.x == x && player.y == y);
        Game.gameScreen.enter();
    }

    // a tap on a skill slot (here an empty one) or an aura slot does not walk the player
    @Test
    public void tapsOnSkillAndAuraSlotsDoNotWalk() throws Exception {
        Creature player = standClear();
        int x = player.x;
        int y = player.y;
        tap(GameHud.slotPositions[5][0], GameHud.slotPositions[5][1]);
        Emulator.ticks(10);
        assertTrue("skill slot", player.path == null && player.x == x && player.y == y);
        tapAura();
        Emulator.ticks(10);
        GameState.auraSlots[3] = null;
        assertTrue("aura slot", player.path == null && player.x == x && player.y == y);
    }

    // taps the aura, put in the ring's upper row too: on this small screen the skill bar covers the lower row
    private static void tapAura() {
        GameState.auraSlots[3] = GameState.auraSlots[0];
        tap(GameHud.auraPositions[3][0], GameHud.auraPositions[3][1]);
    }

    // a place of the HUD's layout
    private static int hudField(String name) throws Exception {
        java.lang.reflect.Field field = GameHud.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(null);
    }

    // one tap on the auto toggle turns auto-fight on, also after walking turned it off; locked, it stays off
    @Test
    public void autoFightToggleTurnsOnWithOneTap() throws Exception {
        int x = hudField("toggleX") + 11;
        int y = hudField("toggleY") + 8;
        Creature player = standClear();
        GameState.autoPlay = false;
        tap(x, y);
        assertTrue(Emulator.waitFor(() -> GameState.autoPlay));
        idle(player);
        tap(player.x - Camera.view.x, player.y - 48 - Camera.view.y);
        assertTrue("walking turns it off", Emulator.waitFor(() -> !GameState.autoPlay));
        tap(x, y);
        assertTrue(Emulator.waitFor(() -> GameState.autoPlay));
        tap(x, y);
        assertTrue(Emulator.waitFor(() -> !GameState.autoPlay));
        GameState.autoFlag = -1;
        tap(x, y);
        Emulator.ticks(2);
        GameState.autoFlag = 0;
        assertFalse("locked", GameState.autoPlay);
    }

    private static Creature other() {
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Creature creature = (Creature) GameScreen.players.get(i);
            if (creature instanceof Unit2) {
                return creature;
            }
        }
        return null;
    }

    // a Heal from another player's card shows on the healed player's screen: the life is full again
    @Test
    public void healFromAnotherPlayerShowsHere() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", Emulator.serverPort)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            send(out, 1, w -> w.writeUTF("").writeUTF("").writeByte(1));
            send(out, 6, w -> w.writeByte(3));
            Creature player = GameScreen.localPlayer;
            player.hp = 1;
            send(out, 62, w -> w.writeUTF(player.displayName));
            assertTrue(Emulator.waitFor(() -> player.hp == player.maxHp));
            leave(socket);
        }
    }

    // the raw player leaves as a client does: its side is shut and the rest read, so the stand-in has ended its
    // session when the link closes (a message to a link closed already ends the session that sends it, the own one)
    private static void leave(Socket socket) throws Exception {
        socket.shutdownOutput();
        socket.setSoTimeout(5000);
        while (socket.getInputStream().read() >= 0) {
        }
    }

    private static void send(DataOutputStream out, int command, Payload payload) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        payload.write(new Data(new DataOutputStream(bytes)));
        out.writeByte(command);
        out.writeShort(bytes.size());
        out.write(bytes.toByteArray());
        out.flush();
    }

    interface Payload {
        void write(Data data) throws Exception;
    }

    static final class Data {
        private final DataOutputStream out;

        Data(DataOutputStream out) {
            this.out = out;
        }

        Data writeUTF(String s) throws Exception {
            out.writeUTF(s);
            return this;
        }

        Data writeByte(int b) throws Exception {
            out.writeByte(b);
            return this;
        }

        Data writeShort(int s) throws Exception {
            out.writeShort(s);
            return this;
        }
    }

    @Test
    public void attackBySkillSlotAndTapKillsDropsAndRespawns() throws Exception {
        Monster monster = (Monster) Creature.find(602, (byte) 1);
        assertTrue(Emulator.waitFor(() -> !monster.isDead() && monster.hp == 30));
        Creature player = placeAt(monster.x - 48, monster.y);
        tap(monster.x - Camera.view.x, monster.y - monster.hitHeight / 2 - Camera.view.y);
        assertTrue("selected by a tap", Emulator.waitFor(() -> GameScreen.selectedEntity == monster));
        assertTrue("basic hit", Emulator.waitFor(() -> monster.hp == 20));
        assertTrue(Emulator.waitFor(() -> player.state == 0));
        tap(GameHud.slotPositions[0][0], GameHud.slotPositions[0][1]);
        assertTrue("skill hit", Emulator.waitFor(() -> monster.hp == 5));
        assertTrue("dazed by the skill", Emulator.waitFor(() -> monster.specialEffects.size() > 0));
        int skill = GameState.slots[GameState.slotGroup][0].item.itemId;
        assertTrue("cooldown counts down", FloatingNumber.getOrCreate(skill).timer > 0);
        int drops = GameScreen.drops.size();
        kill(602);
        assertTrue(Emulator.waitFor(() -> GameScreen.drops.size() == drops + 1));
        Emulator.paint();
        assertTrue("respawn", Emulator.waitFor(() -> !monster.isDead() && monster.hp == 30));
    }

    // a kill counts in the scores (84), and the stats bar slides in to show them
    @Test
    public void killCountsInTheStatsBar() throws Exception {
        Creature player = GameScreen.localPlayer;
        int kills = player.killCount;
        GameHud.barShowTimer = 0;
        kill(603);
        assertTrue(Emulator.waitFor(() -> player.killCount == kills + 1 && GameHud.barShowTimer > 0));
        Emulator.paint();
    }

    // a creature's hp bar is drawn above it: the left end of the own bar has the bar's fill colour
    @Test
    public void hpBarIsDrawnAboveTheCreature() throws Exception {
        Creature player = standClear();
        assertTrue(player.hp > 0);
        // nothing drawn over the bar: no target, bubble, buff or mark on the player, no stats bar or note (on the
        // small screen the notes reach down to the player)
        GameScreen.selectedEntity = null;
        player.speechBubble = null;
        player.buffs.clear();
        player.statusEffects.clear();
        GameHud.barShowTimer = 0;
        GameHud.serverInfoList.clear();
        GameHud.serverEntry = null;
        GameHud.alertEntry = null;
        GameHud.infoEntry = null;
        GameHud.showMessage("", null);
        javax.microedition.lcdui.Image frame = Emulator.paint();
        int[] pixel = new int[1];
        frame.getRGB(pixel, 0, 1, player.x - 14 - Camera.view.x,
                player.y - player.jumpHeight - player.hitHeight - 2 - Camera.view.y, 1, 1);
        assertEquals(0xD00020, pixel[0] & 0xFFFFFF);
    }

    // a tap on a drop at the player's feet takes it, and opens no own menu
    @Test
    public void pickUpADropIntoTheBag() throws Exception {
        if (GameScreen.drops.size() == 0) {
            kill(603);
            assertTrue(Emulator.waitFor(() -> GameScreen.drops.size() > 0));
        }
        Drop drop = (Drop) GameScreen.drops.get(0);
        int potions = potions();
        // the pick-up follows the pointer: it rests away from the drop until the tap
        Game.pointerX = -1000;
        Creature player = placeAt(drop.x, drop.y);
        player.speechBubble = null;
        tap(drop.x - Camera.view.x, drop.y - Camera.view.y);
        assertTrue(Emulator.waitFor(() -> potions() == potions + 1));
        assertTrue("the item shows over the player", Emulator.waitFor(() -> player.speechBubble != null));
        assertTrue(Emulator.waitFor(() -> !GameScreen.drops.contains(drop)));
        assertFalse("no menu", Game.popupMenu.isOpen);
    }

    private static int potions() {
        for (int i = 0; i < GameState.inventory.size(); i++) {
            GameItem item = (GameItem) GameState.inventory.get(i);
            if (item.itemId == 3) {
                return item.stackSize;
            }
        }
        return 0;
    }

    @Test
    public void auraBuffAndSkillGroupSwap() throws Exception {
        Creature player = GameScreen.localPlayer;
        player.buffs.clear();
        player.statusEffects.clear();
        GameHud.effectList.clear();
        tapAura();
        assertTrue(Emulator.waitFor(() -> player.buffs.size() > 0));
        GameState.auraSlots[3] = null;
        BuffEffect buff = (BuffEffect) player.buffs.get(0);
        assertTrue("in the HUD's buff row", Emulator.waitFor(() -> GameHud.effectList.size() > 0));
        assertEquals(buff.buffId, ((GameItem) GameHud.effectList.get(0)).itemId);
        assertTrue("time left", FloatingNumber.getOrCreate(buff.buffId).timer > 0);
        assertTrue("guarded", Emulator.waitFor(() -> player.statusEffects.size() > 0));
        Emulator.paint();
        int group = GameState.slotGroup;
        Game.hud.onButtonClick(2);
        assertTrue(Emulator.waitFor(() -> GameState.slotGroup != group));
    }

    // while auto-play runs and the hp is under the Auto potions threshold, a potion of the bag is used
    @Test
    public void autoPlayUsesAPotionUnderTheThreshold() throws Exception {
        Creature player = standClear();
        int potions = potions();
        assertTrue(potions > 0);
        AutoSkillMenu.healthPercent = 90;
        player.hp = player.maxHp / 2;
        GameState.autoPlay = true;
        assertTrue(Emulator.waitFor(() -> potions() == potions - 1));
        // the potion heals: the life is full again, and no dialog stops the world
        assertTrue(Emulator.waitFor(() -> player.hp == player.maxHp));
        assertNull(Game.activeDialog);
        GameState.autoPlay = false;
        AutoSkillMenu.healthPercent = 30;
        player.hp = player.maxHp;
        closeDialogs();
    }

    // Save of the display options: "Hide all names" hides even the own name and sound off mutes the game;
    // "Show all names" shows a monster's name, and sound on
    @Test
    public void displayOptionsHideAndShowTheNames() throws Exception {
        Creature player = standClear();
        Creature monster = Creature.find(601, (byte) 1);
        for (int column : new int[]{0, 3}) {
            Game.gameScreen.onPointer(13, 0);
            AttributePanel panel = (AttributePanel) Game.activeDialog;
            Button save = (Button) panel.items.get(0);
            int[][] taps = {{panel.left + 85 + column * panel.rowHeight, panel.top + 49},
                    {panel.left + 85 + column / 3 * panel.rowHeight, panel.top + 49 + 2 * 28}, {save.posX, save.posY}};
            for (int[] at : taps) {
                tap(at[0], at[1]);
                Emulator.ticks(2);
            }
            assertTrue(Emulator.waitFor(() -> Game.activeDialog == null));
            assertEquals(column == 0, Game.muted);
            Creature named = column == 0 ? player : monster;
            placeAt(column == 0 ? 120 : monster.x - 60, column == 0 ? 456 : monster.y);
            player.speechBubble = null;
            player.buffs.clear();
            player.statusEffects.clear();
            assertEquals(column == 3, drawn(Emulator.paint(), named.x - Camera.view.x - 20,
                    named.y - named.hitHeight - 18 - Camera.view.y, 40, 12, -1));
        }
        AttributePanel.selectedIndices[0] = 1;
        GameScreen.showAllNames = false;
    }

    @Test
    public void settingsOfTheOwnMenuOpenAutoPlayOptions() throws Exception {
        GameScreen.selectedEntity = GameScreen.localPlayer;
        GameScreen.localPlayer.onTarget();
        assertTrue(Game.popupMenu.isOpen);
        Game.gameScreen.onPointer(8, 0);
        assertTrue(Game.popupMenu.isOpen);
        Game.gameScreen.onPointer(12, 0);
        assertTrue(Game.activeDialog instanceof AutoSkillMenu);
        Emulator.paint();
        GameState.autoPlay = false;
        Game.activeDialog.onPointer(4, 0);
        assertTrue(GameState.autoPlay);
        GameState.autoPlay = false;
        closeDialogs();
        Game.gameScreen.onPointer(13, 0);
        MessageDialog panel = Game.activeDialog;
        assertTrue(panel instanceof AttributePanel);
        Emulator.paint();
        panel.onPointer(6, 0);
        assertTrue(panel.closing);
        assertNotNull(GameMidlet.readRecord("MAIN_auto"));
        closeDialogs();
    }

    @Test
    public void hudButtonsOpenSkillHostShopBagChatAndQuickChat() throws Exception {
        BaseScreen[] screens = {Game.gameScreen.skillScreen, Game.gameScreen.hostScreen, null,
                Game.gameScreen.shopScreen, null, Game.gameScreen.bagScreen};
        for (int button : new int[]{0, 1, 3, 5}) {
            Game.hud.onButtonClick(button);
            assertSame(screens[button], Game.currentScreen);
            Emulator.paint();
            Game.currentScreen.onPointer(0, 0);
            assertSame(Game.gameScreen, Game.currentScreen);
        }
        Game.hud.onButtonClick(7);
        assertSame(Game.dialogWidget, Game.currentScreen);
        Game.gameScreen.enter();
        Game.hud.onButtonClick(4);
        assertTrue(QuickChat.getInstance().visible);
        Emulator.paint();
        Game.hud.onButtonClick(4);
        assertFalse(QuickChat.getInstance().visible);
    }

    // the keypad moves through the pages of the HUD menus: the bag's rows, then the stat page's second view
    @Test
    public void keypadUsesAPotionInTheBagAndTurnsTheStatPage() throws Exception {
        Game.hud.onButtonClick(5);
        InventoryPanel bag = (InventoryPanel) ((Menu) Game.gameScreen.bagScreen).activePanel;
        int potions = potions();
        int row = 0;
        while (((GameItem) GameState.inventory.get(row)).itemId != 3) {
            row++;
        }
        for (int i = 0; i < 20 && bag.index != row; i++) {
            key(bag.index < row ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
        }
        key(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> potions() == potions - 1));
        key(-7);
        Game.hud.onButtonClick(1);
        PartyPanel stats = ((Menu) Game.gameScreen.hostScreen).activePanel;
        key(Canvas.KEY_NUM6);
        key(Canvas.KEY_NUM8);
        assertEquals(1, stats.activeView);
        Emulator.paint();
        key(-7);
        assertSame(Game.gameScreen, Game.currentScreen);
    }

    // a key press and release as the keypad delivers it, and two game ticks
    private static void key(int code) throws Exception {
        GameMidlet.canvas.keyPressed(code);
        GameMidlet.canvas.keyReleased(code);
        int tick = Game.tick;
        Emulator.waitFor(() -> Game.tick > tick + 2);
    }

    // the tasks (85) are cleared and added again, so the first one is read once and may be missing
    private static boolean taskState(int state) {
        ButtonList task = (ButtonList) GameState.trades.get(0);
        return task != null && task.state == state;
    }

    @Test
    public void takeAndHandInTheQuestGiversTask() throws Exception {
        Monster2 giver = (Monster2) Creature.find(511, (byte) 2);
        GameScreen.selectedEntity = giver;
        giver.onSelect();
        assertTrue(Emulator.waitFor(() -> Game.popupMenu.isOpen));
        ButtonList task = (ButtonList) GameState.trades.get(0);
        assertEquals(0, task.state);
        giver.onPointer(1, task.slot);
        assertTrue(Game.activeDialog instanceof MessageDialog);
        Emulator.paint();
        Game.activeDialog.onPointer(1, 0);
        closeDialogs();
        assertTrue("taken", Emulator.waitFor(() -> taskState(1)));
        kill(601);
        assertTrue("ready", Emulator.waitFor(() -> taskState(2)));
        int gold = GameState.gold;
        giver.onPointer(1, task.slot);
        Game.activeDialog.onPointer(1, 0);
        closeDialogs();
        assertTrue("rewarded", Emulator.waitFor(() -> GameState.gold == gold + 50 && GameState.trades.size() == 0));
    }

    @Test
    public void talkToThePetKeeper() throws Exception {
        Monster2 keeper = (Monster2) Creature.find(512, (byte) 2);
        keeper.speechBubble = null;
        GameScreen.localPlayer.buffs.clear();
        keeper.onSelect();
        assertTrue(Emulator.waitFor(() -> keeper.speechBubble != null && GameScreen.localPlayer.buffs.size() > 0));
        Emulator.paint();
    }

    // the event NPC refreshes its news while it is the selected creature
    @Test
    public void eventNpcRefreshesWhileSelected() throws Exception {
        Monster2 wheelKeeper = (Monster2) Creature.find(505, (byte) 2);
        wheelKeeper.speechBubble = null;
        GameScreen.selectedEntity = wheelKeeper;
        assertTrue(Emulator.waitFor(() -> wheelKeeper.speechBubble != null));
        GameScreen.selectedEntity = null;
    }

    // the east edge of map 1 leads to a sea map where the player rides a boat; the sea's west edge leads back
    @Test
    public void rideTheBoatOnTheSeaMap() throws Exception {
        GameScreen.selectedEntity = Creature.find(511, (byte) 2);
        sail(Canvas.KEY_NUM6, 4);
        // the map mode comes before the new map's player
        assertTrue("no target from map 1", Emulator.waitFor(() -> GameScreen.selectedEntity == null));
        assertTrue(Emulator.waitFor(() -> GameScreen.localPlayer.mount != null));
        Creature player = GameScreen.localPlayer;
        int x0 = player.x;
        press(Canvas.KEY_NUM6);
        assertTrue(player.x > x0);
        Emulator.paint();
        sail(Canvas.KEY_NUM4, 0);
        assertTrue(Emulator.waitFor(() -> Creature.find(511, (byte) 2) != null));
    }

    // walks with the key until the map of that mode shows: east (6) from map 1 to the sea (mode 4), west (4) back (0)
    private static void sail(int key, int mode) throws Exception {
        for (int i = 0; i < 40 && Config.mode != mode; i++) {
            press(key);
        }
        assertEquals(mode, Config.mode);
    }

    // one step on the map; waits until the player stands again (or the map changed)
    private static void press(int key) throws Exception {
        Creature player = GameScreen.localPlayer;
        int x = player.x;
        GameMidlet.canvas.keyPressed(key);
        GameMidlet.canvas.keyReleased(key);
        Emulator.waitFor(() -> GameScreen.localPlayer != player
                || player.x != x && player.x == player.targetX && player.y == player.targetY);
    }

    @Test
    public void hudNoticesBossBarScoresAndEventCard() throws Exception {
        // they come with the first position on map 1: to the sea and back
        sail(Canvas.KEY_NUM6, 4);
        GameHud.titleText = null;
        GameScreen.inbox.clear();
        sail(Canvas.KEY_NUM4, 0);
        assertTrue(Emulator.waitFor(() -> "Slime king".equals(GameHud.titleText) && GameScreen.inbox.size() > 0));
        assertEquals(800, GameHud.bossHp);
        assertEquals(2, GameState.wins);
        assertEquals(40, GameScreen.localPlayer.warScore);
        Item2 card = null;
        int row = 0;
        for (int i = 0; i < GameScreen.inbox.size(); i++) {
            Item2 notice = (Item2) GameScreen.inbox.get(i);
            if (notice.name.equals("Event")) {
                card = notice;
                row = i;
            }
        }
        assertNotNull(card);
        Emulator.paint();
        card.open();
        ItemListPanel inbox = Game.inventory;
        assertSame(inbox, Game.currentScreen);
        // the card's row is on the screen and a tap on it offers its actions
        Creature player = GameScreen.localPlayer;
        int x = player.x;
        int y0 = player.y;
        Emulator.paint();
        int y = inbox.top + Game.rowHeight + row * inbox.rowHeight + inbox.rowHeight / 2;
        assertTrue(y < inbox.top + Game.rowHeight + inbox.listHeight && y < Screen2.screenHeight);
        tap(inbox.left + inbox.width / 2, y);
        assertTrue(Emulator.waitFor(() -> Game.popupMenu.isOpen));
        assertSame(card, inbox.target);
        Game.popupMenu.close();
        Game.gameScreen.enter();
        // the world under the inbox may take the tap as well and walk the player there: back where he stood
        Emulator.ticks(10);
        placeAt(x, y0);
    }
}
