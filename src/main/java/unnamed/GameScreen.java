/*
 * Runs the world each tick over shared static lists: creatures, map effects, footprints and drops.
 * clearState updates creatures first, giving monsters their AI, the local player its orders and
 * walking, and the rest their animation; then it advances and removes finished effects and aged
 * footprints, clamps the camera on the local player, and runs the HUD. activateSideButton turns
 * arrow and fire keys into moves and attacks, and onPointer dispatches the self-menu commands by
 * their numeric ids. renderOverlay draws tiles in screen coordinates, world content shifted by the
 * camera, then the HUD in screen coordinates again.
 */
package unnamed;

/*
 * The world screen: the map, the creatures, drops and effects, the camera that follows the local
 * player and the HUD on top. It holds the world state other classes read and the one spawn path
 * of world effects (spawnEffect / createEffect).
 */
public final class GameScreen extends BaseScreen {
    /**
     * Indexed by tile value modulo the table length, so tile 5 takes the colour at index 1, the
     * same as a wall.
     */
    private static final int[] TILE_COLORS = {0x3C6E2E, 0x5A5A5A, 0x2A4E8C, 0x8C7A4A};

    // entities
    public static Creature localPlayer;
    public static ObjectList players = new ObjectList("Scene.players");
    public static ObjectList convoy = new ObjectList("Scene.convoy");
    public static ObjectList drops = new ObjectList("Scene.drops");
    public static ObjectList spawnPoints = new ObjectList("Scene.spawnPoints");
    public static ObjectList inbox = new ObjectList("Scene.inbox");
    /** Full-screen effects drawn by the HUD (ScreenEffect). */
    public static ObjectList effects = new ObjectList("Scene.screenEffects");
    /** Effects placed in the world (AnimationEffect and others). */
    public static ObjectList mapEffects = new ObjectList("Scene.mapEffects");
    /**
     * Private: only addFootprint adds to it, updateEffects ages it and drawFootprints draws it.
     */
    private static ObjectList footprints = new ObjectList("Scene.footprints");
    public static Creature selectedEntity;
    public static Creature menuTarget;
    public static Host hoverTarget;
    public static int focusMode;
    public static int partyMode;
    public static int state;

    // label display
    public static boolean showAllNames;
    public static boolean showIds;
    public static boolean showNumbers;
    public static boolean showNames = true;
    public static boolean plainTeamNames;
    /** Bit per creature kind whose labels are hidden. */
    public static int hiddenLabels;
    public static boolean customArtDisabled;
    public static boolean debugMode;

    // HUD state
    public static int uiOffset;
    public static int unreadCount;
    public static int cooldownTicks;
    public static int viewState;
    public static int rageCount;
    public static int pendingCount;
    public static boolean menuOpen;
    public static boolean compactHud;
    public static boolean showNotice = true;
    public static boolean showWar;
    public static boolean ignoreAlliance;
    public static boolean dragging;
    public static int dragDX;
    public static int dragDY;
    public static int dragTimer;
    public static int dragStartX;
    public static int dragStartY;
    public static Button closeButton;
    public static Button defaultButton;

    // sub-screens opened from the HUD
    public BaseScreen skillScreen;
    public BaseScreen hostScreen;
    public BaseScreen shopScreen;
    public BaseScreen bagScreen;
    // the local player's own command menu
    public Button shopCommand;
    public Button profileCommand;
    public Button storeCommand;
    public Button bagCommand;
    public Button skillCommand;
    public Button questCommand;
    public Button partyCommand;
    public Button friendCommand;
    public Button settingsCommand;
    public Button inviteGuildCommand;
    public Button requestGuildCommand;
    public Button inboxCommand;

    /**
     * Command ids 0 to 10 match the label index in Strings.selfMenuLabels and the cases of
     * onPointer; the inbox button uses id 14. Each Menu gets one page, and the field keeps the
     * page that addPage returns, which is what onPointer later enters.
     */
    public GameScreen() {
        String[] labels = Strings.selfMenuLabels;
        shopCommand = new Button(labels[0], 0, this);
        profileCommand = new Button(labels[1], 1, this);
        storeCommand = new Button(labels[2], 2, this);
        bagCommand = new Button(labels[3], 3, this);
        skillCommand = new Button(labels[4], 4, this);
        questCommand = new Button(labels[5], 5, this);
        partyCommand = new Button(labels[6], 6, this);
        friendCommand = new Button(labels[7], 7, this);
        settingsCommand = new Button(labels[8], 8, this);
        inviteGuildCommand = new Button(labels[9], 9, this);
        requestGuildCommand = new Button(labels[10], 10, this);
        inboxCommand = new Button(Strings.itemsTitle, 14, this);
        // The HUD is shared: a second GameScreen keeps the existing one and its state.
        if (Game.hud == null) {
            Game.hud = new GameHud();
        }
        Menu skills = new Menu();
        skillScreen = skills.addPage(new UnitListScreen(labels[4]));
        Menu host = new Menu();
        hostScreen = host.addPage(new StatUpgradePanel(labels[1]));
        Menu shop = new Menu();
        shopScreen = shop.addPage(new InventoryPanel(labels[0], null, shop, (byte) 0));
        Menu bag = new Menu();
        bag.bag = true;
        bagScreen = bag.addPage(new InventoryPanel(labels[3], null, bag, (byte) 3));
    }

    // ---- spawn path of world effects ----

    public static Effect spawnEffect(Effect effect) {
        // A null or already finished effect is not added but is still returned, so callers always
        // get back what they passed in.
        if (effect != null && !effect.finished) {
            mapEffects.add(effect);
        }
        return effect;
    }

    /**
     * The createEffect overloads only build an AnimationEffect; nothing is shown until it goes
     * through spawnEffect. The variant is narrowed to a byte.
     */
    public static Effect createEffect(short id, int variant, int x, int y, byte facing, Creature owner) {
        return new AnimationEffect(id, (byte) variant, x, y, facing, owner);
    }

    public static Effect createEffect(short id, int variant, int x, int y, int timeLimit, byte facing, Creature owner) {
        return new AnimationEffect(id, (byte) variant, x, y, timeLimit, facing, owner);
    }

    public static Effect createEffect(short id, int variant, int x, int y, int toX, int toY, byte facing,
            Creature owner) {
        return new AnimationEffect(id, (byte) variant, x, y, toX, toY, facing, owner);
    }

    public static Effect createEffect(short id, int variant, int fromX, int fromY, int toX, int toY) {
        // A plain moving effect with facing 0 and no owner.
        return createEffect(id, variant, fromX, fromY, toX, toY, (byte) 0, null);
    }

    public static Effect createEffect(short id, int variant, int x, int y, short targetId, byte targetKind,
            byte facing, Creature owner, int timeLimit) {
        return new AnimationEffect(id, (byte) variant, x, y, targetId, targetKind, facing, owner, timeLimit);
    }

    public static Effect createEffect(short id, int variant, int x, int y, short targetId, byte targetKind,
            byte facing, Creature owner) {
        // A time limit of 0 is passed on when the caller gives none.
        return createEffect(id, variant, x, y, targetId, targetKind, facing, owner, 0);
    }

    public static Effect spawnEffect(short id, int variant, int x, int y, byte facing, Creature owner) {
        return spawnEffect(createEffect(id, variant, x, y, facing, owner));
    }

    public static Effect spawnEffect(short id, int variant, int x, int y, int timeLimit, byte facing, Creature owner) {
        return spawnEffect(createEffect(id, variant, x, y, timeLimit, facing, owner));
    }

    public static Effect spawnEffect(short id, int variant, int x, int y, int toX, int toY, byte facing,
            Creature owner) {
        return spawnEffect(createEffect(id, variant, x, y, toX, toY, facing, owner));
    }

    public static Effect spawnEffect(short id, int variant, int x, int y, short targetId, byte targetKind,
            byte facing, Creature owner) {
        return spawnEffect(createEffect(id, variant, x, y, targetId, targetKind, facing, owner, 0));
    }

    public static Effect spawnEffect(short id, int variant, int x, int y, short targetId, byte targetKind,
            byte facing, Creature owner, int timeLimit) {
        return spawnEffect(createEffect(id, variant, x, y, targetId, targetKind, facing, owner, timeLimit));
    }

    // an effect drawn on the ground, behind the creatures
    public static void addGroundEffect(short id, int x, int y, int facing) {
        Effect effect = createEffect(id, 0, x, y, (byte) facing, null);
        // Layer -1 puts the effect in the first drawMapEffects pass, before drops and creatures;
        // any other layer is drawn after the creatures.
        effect.layer = -1;
        spawnEffect(effect);
    }

    // a footprint that fades after a while; left and right feet alternate
    public static void addFootprint(byte kind, int x, int y, int facing, int count) {
        if (Game.lowGraphics) {
            return;
        }
        // The parity of count picks the foot: count 4 places the step at x - 3, count 5 at x + 3.
        // With lifetime 40, updateEffects drops the step on the 40th tick after it was added.
        Particle step = new Particle(x + (count % 2 == 0 ? -3 : 3), y);
        step.kind = kind;
        step.facing = facing;
        step.lifetime = 40;
        footprints.add(step);
    }

    /**
     * The first point with both the same id and kind wins and is removed from the list, so each
     * spawn point is handed out at most once.
     */
    public static SpawnPoint findPosition(short id, byte kind) {
        for (int i = 0; i < spawnPoints.size(); i++) {
            SpawnPoint point = (SpawnPoint) spawnPoints.get(i);
            if (point.id == id && point.kind == kind) {
                spawnPoints.removeAt(i);
                return point;
            }
        }
        return null;
    }

    public static boolean isHidden(byte kind) {
        // The kind is a bit index into hiddenLabels: kind 3 tests the value 8.
        return (hiddenLabels & (1 << kind)) != 0;
    }

    // the caster plays the attack, the hits land on its strike frame, the skill shows on the first target
    public static void castTarget(Attack attack, Creature caster, ObjectList targets) {
        if (caster == null || attack == null) {
            return;
        }
        // A new cast replaces any unfinished castTask. State 2 also stops updateLocalPlayer from
        // walking the caster while the attack plays.
        caster.castTask = new Attack2(attack, caster, targets);
        caster.state = 2;
        if (attack.skillId >= 0 && targets != null && targets.size() > 0) {
            // The skill effect starts at half the caster's hit height and aims at the id and kind
            // of the first DamageInfo only; a negative skillId or an empty target list shows no
            // skill effect.
            DamageInfo first = (DamageInfo) targets.get(0);
            spawnEffect(attack.skillId, 0, caster.x, caster.y - caster.hitHeight / 2, first.id, first.kind,
                    (byte) caster.facing, caster);
        }
    }

    // asks the server for a player's details; the player is looked up by name on this map
    public static void sendCommand(String name) {
        // Only creatures of entityKind 0 are matched by name; a match sends its entity id,
        // otherwise the name is sent with -1 so the server looks it up.
        for (int i = 0; i < players.size(); i++) {
            Creature creature = (Creature) players.get(i);
            if (creature != null && creature.entityKind == 0 && name.equals(creature.displayName)) {
                Connection.getInstance().sendCommand((byte) 0, (int) creature.entityId);
                return;
            }
        }
        Connection.getInstance().send((byte) 0, name, -1, (byte) 0);
    }

    // counts the new entries of the notice inbox for the HUD badge
    public static int countSelectedItems() {
        int count = 0;
        for (int i = 0; i < inbox.size(); i++) {
            Item2 entry = (Item2) inbox.get(i);
            if (entry != null && entry.selected) {
                count++;
            }
        }
        // Also stores the count in unreadCount, so calling this refreshes the badge value.
        unreadCount = count;
        return count;
    }

    // the local player stops to play a summon
    public static void initSummon() {
        if (localPlayer != null) {
            localPlayer.stopMoving();
            localPlayer.path = null;
        }
    }

    public static void clearHighlights() {
        selectedEntity = null;
        menuTarget = null;
        hoverTarget = null;
    }

    public static void addPlayer(Creature creature) {
        // Any entry with the same id and kind is removed first, so the list holds one creature per
        // identity; the new one goes to the end.
        Creature old = Creature.find(creature.entityId, creature.entityKind);
        if (old != null) {
            players.remove(old);
        }
        players.add(creature);
    }

    // ---- update ----

    public final void clearState() {
        // Creatures move before the camera follows, so the view uses this tick's position of the
        // local player. The cooldown and drag timers count down to zero and stop there.
        updateCreatures();
        updateEffects();
        followPlayer();
        if (cooldownTicks > 0) {
            cooldownTicks--;
        }
        if (dragTimer > 0) {
            dragTimer--;
        }
        // the chat screen is there while in the world (the HUD writes notices into it); # opens the chat line
        if (Game.dialogWidget == null) {
            // The widget is created once and kept while in the world; key slot 41 is the one
            // keyPressed gives to the pound key.
            Game.dialogWidget = new Widget();
        }
        if (Game.isKeyDown(41) && Game.isChatReady()) {
            TextInputDialog.getInstance().toggleVisible();
        }
        // the notice card takes its tap first; taps and keys belong to the world only while it is the current
        // screen, not under a screen opened over it
        GameHud.updateNotice();
        if (Game.currentScreen == this) {
            Game.hud.update();
        }
        GameHud.updateInfoEntries();
        GameHud.updateTimers();
        GameHud.updateTargetList();
        GameHud.updateScreenEffects();
        GameHud.updateBounce();
    }

    private static void updateCreatures() {
        // The local player is put back whenever the lookup by its id and kind does not return this
        // exact object, such as after removal or when another creature took its identity;
        // addPlayer then removes that other entry.
        if (localPlayer != null && Creature.find(localPlayer.entityId, localPlayer.entityKind) != localPlayer) {
            addPlayer(localPlayer);
        }
        for (int i = 0; i < players.size(); i++) {
            Creature creature = (Creature) players.get(i);
            if (creature == null || creature.removed) {
                // Stepping i back keeps the next creature from being skipped after the removal; a
                // selection pointing at the removed creature is cleared too.
                players.removeAt(i);
                i--;
                if (creature == selectedEntity) {
                    selectedEntity = null;
                }
                continue;
            }
            // Monsters run their AI and the local player its own update; others, except Unit2 and
            // Monster2, walk home and animate. Every creature still in the list then gets
            // update().
            if (creature instanceof Monster) {
                ((Monster) creature).updateAi();
            } else if (creature == localPlayer) {
                updateLocalPlayer();
            } else if (!(creature instanceof Unit2) && !(creature instanceof Monster2)) {
                creature.moveHome();
                creature.updateAnimation();
            }
            creature.update();
        }
    }

    // the local player walks to its target and carries out its queued orders
    private static void updateLocalPlayer() {
        Creature player = localPlayer;
        // Queued skill fires are taken oldest first, one at a time, and only while there is no
        // current target.
        if (player.target == null && player.skillFires.size() > 0) {
            player.target = (Target) player.skillFires.get(0);
            player.skillFires.removeAt(0);
        }
        if (player.target != null) {
            if (player.target.finished) {
                player.target = null;
            } else if (MathUtil.abs(player.x - player.targetX) <= player.speed
                    && MathUtil.abs(player.y - player.targetY) <= player.speed) {
                player.target.step();
            }
        }
        // auto-fight: an idle player attacks the nearest monster
        if (GameState.autoPlay && player.target == null && player.skillFires.size() == 0 && player.path == null
                && player.state == 0 && Game.tick % 20 == 0) {
            // A living selection of entityKind 1 is kept; otherwise the nearest monster within
            // GameState.rangeLimit is chosen. The check runs only every 20th tick.
            if (selectedEntity == null || selectedEntity.isDead() || selectedEntity.entityKind != 1) {
                selectedEntity = nearestCreature(player, GameState.rangeLimit);
            }
            if (selectedEntity != null && selectedEntity.entityKind == 1) {
                player.attackSelected();
            }
        }
        // auto potions (Settings, Auto potions) while auto-play runs
        if (GameState.autoPlay && !player.isDead() && Game.tick % 20 == 0) {
            AutoSkillMenu.usePotion(player);
        }
        player.followPath();
        // In states 2 and 4 the player does not move. Otherwise the next position is tested first,
        // and a wall or a point outside the map clears the movement before moveTowardTarget runs.
        if (player.state != 2 && player.state != 4) {
            int nextX = player.x + player.velocityX;
            int nextY = player.y + player.velocityY;
            int tile = Game.map.tileAt(nextX, nextY);
            if (tile == 1 || tile == -1) {
                player.clearMovement();
            }
            player.moveTowardTarget();
        }
        player.updateAnimation();
    }

    private static void updateEffects() {
        for (int i = 0; i < mapEffects.size(); i++) {
            Effect effect = (Effect) mapEffects.get(i);
            // Each effect is updated before its finished flag is read, so an effect that ends this
            // tick is removed at once without being drawn again.
            effect.update();
            if (effect.finished) {
                mapEffects.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < footprints.size(); i++) {
            Particle step = (Particle) footprints.get(i);
            // Footprints age one step per tick and are dropped once their age reaches their
            // lifetime.
            step.age++;
            if (step.age >= step.lifetime) {
                footprints.removeAt(i);
                i--;
            }
        }
    }

    // the camera keeps the local player in the middle, inside the map
    private static void followPlayer() {
        if (localPlayer == null || Camera.view == null) {
            return;
        }
        // Example: a 240 by 320 screen, a 480 by 480 map and the player at (100, 400) give camX
        // -20, clamped to 0, and camY 240, clamped to maxY 160. The lower bound is applied last,
        // so a map smaller than the screen pins the camera at 0.
        int camX = localPlayer.x - Screen2.screenWidth / 2;
        int camY = localPlayer.y - Screen2.screenHeight / 2;
        int maxX = Game.map.width - Screen2.screenWidth;
        int maxY = Game.map.mapHeight - Screen2.screenHeight;
        if (camX > maxX) {
            camX = maxX;
        }
        if (camY > maxY) {
            camY = maxY;
        }
        if (camX < 0) {
            camX = 0;
        }
        if (camY < 0) {
            camY = 0;
        }
        Camera.view.x = camX;
        Camera.view.y = camY;
    }

    // arrow keys walk one tile, fire attacks the selected creature
    public final void activateSideButton() {
        // In state 4 keys neither move nor attack. The step is one tile, or 24 pixels before the
        // tile size is known.
        Creature player = localPlayer;
        if (player != null && player.state != 4) {
            int step = Config.tileSize > 0 ? Config.tileSize : 24;
            int dx = 0;
            int dy = 0;
            // Only one direction counts per tick, checked in the order left, right, up, down.
            if (Game.isKeyDown(0)) {
                dx = -step;
            } else if (Game.isKeyDown(2)) {
                dx = step;
            } else if (Game.isKeyDown(1)) {
                dy = -step;
            } else if (Game.isKeyDown(3)) {
                dy = step;
            }
            if (dx != 0 || dy != 0) {
                int tile = Game.map.tileAt(player.x + dx, player.y + dy);
                // The move is only set and sent when the target tile is walkable, so a blocked
                // press leaves the current target as it was.
                if (tile != 1 && tile != -1) {
                    player.targetX = player.x + dx;
                    player.targetY = player.y + dy;
                    Connection.getInstance().sendPosition((short) player.targetX, (short) player.targetY);
                }
            }
            if (Game.isKeyDown(5)) {
                // A new target is chosen only when there is none or it is dead: the nearest
                // monster within 120 pixels. A living selection of any kind is kept and attacked.
                if (selectedEntity == null || selectedEntity.isDead()) {
                    selectedEntity = nearestCreature(player, 120);
                }
                if (selectedEntity != null) {
                    player.attackSelected();
                }
            }
        }
        // The base screen handles the remaining keys after the world has used them.
        super.activateSideButton();
    }

    private static Creature nearestCreature(Creature from, int maxDistance) {
        Creature best = null;
        // Only a distance strictly below the limit counts, and on equal distances the earlier
        // creature in the list wins; only living creatures of entityKind 1 other than the searcher
        // are considered.
        int bestDistance = maxDistance;
        for (int i = 0; i < players.size(); i++) {
            Creature creature = (Creature) players.get(i);
            if (creature == null || creature == from || creature.isDead() || creature.entityKind != 1) {
                continue;
            }
            int distance = Creature.distance(from.x, from.y, creature.x, creature.y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = creature;
            }
        }
        return best;
    }

    // commands of the local player's own menu
    public final void onPointer(int cmd, int arg) {
        // Closing first means a command that opens a popup, such as case 8, shows only its own
        // menu.
        Game.popupMenu.close();
        switch (cmd) {
            case 0:
                if (shopScreen != null) {
                    shopScreen.enterWithParent(this);
                }
                break;
            case 1:
                Game.showDialog(new SkillDialog(localPlayer));
                break;
            case 3:
                if (bagScreen != null) {
                    bagScreen.enterWithParent(this);
                }
                break;
            case 4:
                if (skillScreen != null) {
                    skillScreen.enterWithParent(this);
                }
                break;
            case 5:
                if (menuTarget != null) {
                    menuTarget.onPointer(0, 0);
                }
                break;
            case 2:
                // the storage: the server answers with the storage grid (as at the Storage keeper)
                Connection.getInstance().sendRequest((byte) 5, (short) 0, (byte) 0, 0);
                break;
            case 6:
            case 7:
                // the social screen; the first player list (message 120) of a character builds it and opens it
                if (TabPanel.social != null && TabPanel.social.clanPanel.info == localPlayer.clan) {
                    TabPanel.social.enterWithParent(this);
                } else {
                    Connection.getInstance().send((byte) 17, "", 0, (byte) 0);
                }
                break;
            case 8: {
                // the settings: sound, auto potions and display options
                ObjectList options = new ObjectList();
                options.add(new Button(Strings.soundTitle, 11, this));
                options.add(new Button(Strings.autoTitle, 12, this));
                options.add(new Button(Strings.settings, 13, this));
                // This entry sends command 8 to a new StatusMenu, not to this screen.
                options.add(new Button(Strings.titleText, 8, new StatusMenu()));
                Game.popupMenu.open(options, 2, Strings.settings);
                break;
            }
            case 11: {
                SoundOptionsScreen options = new SoundOptionsScreen();
                options.init();
                Game.showDialog(options);
                break;
            }
            case 12: {
                AutoSkillMenu auto = new AutoSkillMenu();
                auto.init();
                Game.showDialog(auto);
                break;
            }
            case 13: {
                AttributePanel attributes = new AttributePanel();
                attributes.init();
                Game.showDialog(attributes);
                break;
            }
            case 14:
                Game.inventory.enterWithParent(this);
                break;
            case 9:
            case 10:
                if (menuTarget != null) {
                    // Command 9 sends message 1 and command 10 message 2, with the target's name
                    // and entity id; without a menu target nothing is sent.
                    Connection.getInstance().send((byte) (cmd == 9 ? 1 : 2), menuTarget.displayName,
                            menuTarget.entityId, (byte) 0);
                }
                break;
            default:
                break;
        }
    }

    // ---- drawing ----

    public final void renderOverlay(Painter2 g) {
        Game.resetClip(g);
        // Tiles are drawn with the camera offsets applied by hand, before the translation is set.
        int camX = Camera.view != null ? Camera.view.x : 0;
        int camY = Camera.view != null ? Camera.view.y : 0;
        drawTiles(g, camX, camY);
        // From here on drawing is in world coordinates; the translation is undone after the flash
        // so the HUD draws in screen coordinates.
        g.translate(-camX, -camY);
        drawFootprints(g);
        drawMapEffects(g, -1);
        drawDrops(g);
        // Sorting every frame by depth lets creatures lower on the screen cover those behind them.
        MathUtil.sortByDepth(players);
        for (int i = 0; i < players.size(); i++) {
            Creature creature = (Creature) players.get(i);
            if (creature != null && Creature.isVisible(creature)) {
                creature.renderOverlay(g);
            }
        }
        drawMapEffects(g, 0);
        // what the creatures say, over all of them
        for (int i = 0; i < players.size(); i++) {
            Creature creature = (Creature) players.get(i);
            if (creature != null && creature.speechBubble != null) {
                creature.speechBubble.draw(g);
            }
        }
        GameHud.drawTargetMarker(g);
        GameHud.drawFlash(g);
        g.translate(camX, camY);
        GameHud.drawScreenEffects(g, false);
        if (selectedEntity != null) {
            // The info panel sits 60 pixels from the right edge and moves down with uiOffset like
            // the stats bar.
            selectedEntity.drawInfoPanel(g, Screen2.screenWidth - 60, 4 + uiOffset);
        }
        Game.hud.paint(g);
        GameHud.drawStatsBar(g, 2, 2 + uiOffset, false, 0);
        GameHud.drawChatButton(g, 0, 0);
        GameHud.drawInfoEntries(g);
        GameHud.drawNotice(g);
        GameHud.drawTargetList(g);
        Game.hud.paintOverlay(g);
        GameHud.drawScreenEffects(g, true);
    }

    // tiles as plain coloured cells: ground, blocked, water, other
    private static void drawTiles(Painter2 g, int camX, int camY) {
        // Example: size 24 and camX 50 give firstCol 2; a 240 pixel wide screen gives 12 columns,
        // enough to cover the partial tiles at both edges. Tiles outside the map return -1, are
        // skipped and stay black from the fill.
        int size = Config.tileSize > 0 ? Config.tileSize : 24;
        g.setColor(0);
        g.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight);
        int firstCol = camX / size;
        int firstRow = camY / size;
        int cols = Screen2.screenWidth / size + 2;
        int rows = Screen2.screenHeight / size + 2;
        for (int row = firstRow; row < firstRow + rows; row++) {
            for (int col = firstCol; col < firstCol + cols; col++) {
                int tile = Game.map.tileAt(col * size, row * size);
                if (tile < 0) {
                    continue;
                }
                g.setColor(TILE_COLORS[tile % TILE_COLORS.length]);
                g.fillRect(col * size - camX, row * size - camY, size, size);
            }
        }
    }

    private static void drawFootprints(Painter2 g) {
        g.setColor(0x2A4A20);
        for (int i = 0; i < footprints.size(); i++) {
            Particle step = (Particle) footprints.get(i);
            g.fillRect(step.x - 1, step.y - 1, 3, 2);
        }
    }

    private static void drawDrops(Painter2 g) {
        for (int i = 0; i < drops.size(); i++) {
            Drop drop = (Drop) drops.get(i);
            // Drops blink together, switching colour every 8 ticks.
            g.setColor(Game.tick / 8 % 2 == 0 ? 0xFFE060 : 0xC0A030);
            g.fillRect(drop.x - 4, drop.y - 4, 8, 8);
        }
    }

    private static void drawMapEffects(Painter2 g, int layer) {
        for (int i = 0; i < mapEffects.size(); i++) {
            Effect effect = (Effect) mapEffects.get(i);
            // One pass draws only layer -1 and the other every other layer, so each effect is
            // painted exactly once per frame.
            if (layer == -1 ? effect.layer == -1 : effect.layer != -1) {
                effect.paint(g);
            }
        }
    }
}
