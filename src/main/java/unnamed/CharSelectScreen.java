/*
 * Runs the character selection screen, where up to three creatures from the shared charList stand
 * on fixed slots. The player moves a selection over them with keys or taps, picks one, may pick a
 * second, or switches into a delete mode. onPointer receives the button identifiers (0 select or
 * cancel, 1 back, 2 delete mode, 3 confirm delete, 4 delete a slot, 5 skip) and moves the stage
 * field from 0 to 1 to 2. clearState advances one tick per call: it animates picked creatures
 * walking and jumping into a boat, and starts the login once the picks land. rebuildButtons must
 * run after every change to stage or confirming, because it decides which controls fill the
 * center, left and right places. enter must run before drawing, since it allocates the slot table
 * the other methods index.
 */
package unnamed;

public final class CharSelectScreen extends BaseScreen
{
    /**
     * Creatures shown on the slots, where entry i is drawn at slotPositions[i]; enter therefore
     * needs it to hold at most three entries.
     */
    public static ObjectList charList = new ObjectList("ListChar_Screen.vecListChar");
    
    /**
     * Rows are slots 0, 1 and 2, each holding {x, y}; slot 0 is centered, slot 1 sits 60 pixels
     * left and slot 2 60 pixels right, which gives the left-to-right order in the trailing note.
     */
    private int[][] slotPositions; //1 0 2
    
    private Button selectButton;
    private Button backButton;
    private Button deleteModeButton;
    private Button skipButton;
    
    /**
     * Slot of the first picked creature, -1 before any pick; during stage 1, activateSideButton
     * and clearState use it to keep the selection off that slot.
     */
    public static byte pickedIndex = -1;
    
    /**
     * Entity id of the first pick, sent with the second pick (stage 2 of identifier 0), with the
     * skip (identifier 5) or on the single-creature auto-login.
     */
    private static short pickedId = 0;
    /**
     * True while delete mode is on; it is static, so it stays set across screen switches until
     * enter clears it.
     */
    private static boolean confirming = false;
    
    /**
     * Counts clearState calls; on every 100th call, slot (tick / 100) % 3 gets its turn to show a
     * timer speech.
     */
    private int tick = 0;
    
    /**
     * Filled only in touch-mode delete mode, with one delete button per creature; each
     * rebuildButtons call empties it first.
     */
    private ObjectList deleteButtons = new ObjectList("ListChar_Screen.vecDelButton");
    
    /**
     * 0 means nothing picked, 1 means the first creature is picked, and 2 means the second is
     * picked and the login is pending; while it is 2, key and pointer input is ignored.
     */
    private byte stage = 0;
    
    /**
     * Frame sequence of the pick animation (creature state 2): 15 ticks long, after which the
     * creature starts walking.
     */
    private int[] animFrames = {8,8,8,9,9,9,10,10,10,10,10,10,10,10,10};
    
    /**
     * Slot under the selection; it may equal charList.size() to point at the first empty slot,
     * which the select action turns into opening ScreenManager.
     */
    private int selectedIndex;
    
    /**
     * Boat the picked creatures walk to; clearState places it again on every tick with the sway
     * offset.
     */
    private Boat boat = new Boat((short)0, 4 * (Screen2.screenWidth / 7), Screen2.screenHeight - 105, 0, (byte)2);
    
    /**
     * Ping-pong position in a multi-frame selection pointer; these fields are static, so the
     * animation continues across visits.
     */
    private static int pointerFrameIndex = 0;
    private static boolean pointerFrameRising = true;
    
    /**
     * Size of the rectangle around each slot that accepts a click.
     */
    private int hitWidth = 40;
    private int hitHeight = 80;
    
    /**
     * Sway step, always 4 or -4; clearState flips it at the bounds or at random.
     */
    private int boatBobStep = 4;
    /**
     * Sway in tenths of a pixel, kept by clearState within -52..4; divided by 10 (rounding toward
     * zero), it moves the boat and its rider by 0 to 5 pixels.
     */
    private int boatBob;
    
    /**
     * Creates the instance on first use and keeps it in Game.charSelect, so the same object and
     * its fields are reused each time.
     */
    public static CharSelectScreen getInstance()
    {
        if (Game.charSelect == null)
            Game.charSelect = new CharSelectScreen();
        
        return Game.charSelect;
    }
    
    public void setActiveState()
    {
        Game.state = 2;
    }
    
    /**
     * Each case other than an out-of-range identifier 4 ends by passing the identifier on to
     * BaseScreen.onPointer.
     */
    public void onPointer(int identifier, int param)
    {
        switch (identifier)
        {
        case 0:
            
            // rebuildButtons relabels the select button as Cancel in delete mode, so here it only
            // leaves that mode.
            if (confirming)
            {
                confirming = false;
                
                rebuildButtons();
            }
            else
            {
                // A selection on the first empty slot (index equal to the list size, which
                // updateControls allows) opens ScreenManager instead of picking.
                if (selectedIndex > charList.size() - 1)
                {
                    ScreenManager.getInstance().open(this);
                    
                    break;
                }
                
                Creature creature = ((Creature)charList.get(selectedIndex));

                // A creature with stance 1 is not picked; it only sends command 1 with its entity
                // id.
                if (creature.stance == 1)
                {
                    Connection.getInstance().sendCommand((byte)1, creature.entityId);
                }
                else
                {
                    if (stage == 0)
                    {
                        // First pick: the slot and id are stored, and the pick animation starts at
                        // frame 0; clearState then walks the creature to the boat.
                        pickedIndex = (byte)selectedIndex;
                        pickedId = creature.entityId;

                        creature.state = 2;
                        creature.frameIndex = 0;
                        
                        stage = 1;
                        
                        rebuildButtons();
                    }
                    else if (stage == 1)
                    {
                        // Selecting the creature that is already picked does nothing.
                        if (creature.entityId != pickedId)
                        {
                            creature.state = 2;
                            creature.frameIndex = 0;
                            
                            stage = 2;
                            creature.pendingSpeech = Strings.secondPickSpeech;
                        }   
                    }
                    else if (stage == 2)
                    {
                        // clearState activates the select button once the second pick animation
                        // ends; this sends both ids, then command 3, and starts the login.
                        Connection.getInstance().sendCommand(pickedId, (byte)1, creature.entityId);
                        Connection.getInstance().sendCommand((byte)3);
                        
                        Game.showWaiting(Strings.loadingText, false);
                        
                        MenuController.login(Game.mainMenu.serverInfo, Game.mainMenu.accountInfo);
                    }
                }    
            }
            
            
            break;
            
        case 1:
            
            Game.mainMenu.enter();
            
        break;
        
        case 2:

            // In delete mode with keys, this button deletes the selected slot at once through
            // identifier 4; otherwise it asks first, with an Ok button that carries identifier 3.
            if (confirming)
            {
                if (!Game.touchMode)
                    onPointer(4, selectedIndex);
            }
            else
            {
                Game.showConfirm(Strings.deleteConfirmText, new Button("Ok", 3, this), true);
            }
            
        break;
        
        case 3:
            
            // Ok in the confirmation closes the dialog, turns delete mode on and rebuilds the
            // controls for it.
            MessageDialog.popScreen();
            confirming = true;
            
            rebuildButtons();
            
            Game.refresh();
            
            break;
            
        case 4:
            
            // Delete request for slot param; it comes from a per-slot delete button or from
            // identifier 2.
            selectedIndex = param;
            
            if (selectedIndex >= 0 && selectedIndex < charList.size())
            {
                Creature creature = ((Creature)charList.get(selectedIndex));
                
                Connection.getInstance().sendCommand((byte)0, creature.entityId);
                Game.showWaiting(Strings.loadingText, true);
                
                break;
            }
            
            // An out-of-range slot returns without calling BaseScreen.onPointer.
            return;
            
        case 5:
            
            // Skipping the second pick sends the first pick's id with a zero second id, then
            // command 3, and logs in.
            Connection.getInstance().sendCommand(pickedId, (byte)0, (short)0);
            Connection.getInstance().sendCommand((byte)3);

            MenuController.login(Game.mainMenu.serverInfo, Game.mainMenu.accountInfo);
            
            break;
        }
        
        super.onPointer(identifier, param);
    }
    
    public void enter()
    {
        // Clears the controls, the stage and delete mode, then rebuilds the slot coordinates from
        // the current screen size and puts each creature on its slot.
        centerControl = null;
        leftControl = null;
        rightControl = null;
        topControl = null;
        
        stage = 0;
        confirming = false;
        tick = 0;
        
        slotPositions = IntMatrixFactory.newIntMatrix(3, 2);
        
        slotPositions[0][0] = Screen2.halfWidth;
        slotPositions[0][1] = Screen2.screenHeight - 50;
        
        slotPositions[1][0] = Screen2.halfWidth - 60;
        slotPositions[1][1] = Screen2.screenHeight - 40;
        
        slotPositions[2][0] = Screen2.halfWidth + 60;
        slotPositions[2][1] = Screen2.screenHeight - 40;
        
        selectButton = new Button(Strings.selectLabel, 0, this);
        backButton = new Button(Strings.backLabel, 1, this);
        // placeControl returns the placed button, so its result replaces the field.
        backButton = HudRenderer.placeControl(backButton, 1);

        skipButton = new Button(Strings.skipLabel, 5, this);
        skipButton = HudRenderer.placeControl(skipButton, 0);
        
        // With keys, the skip button is placed again at position 2, replacing position 0.
        if (!Game.touchMode)
            skipButton = HudRenderer.placeControl(skipButton, 2);

        deleteModeButton = new Button(Strings.deleteModeLabel, 2, this);
        deleteModeButton = HudRenderer.placeControl(deleteModeButton, 2);
        
        rebuildButtons();
        
        // A list with more than three entries would run past the three slot rows.
        for (int i = 0; i < charList.size(); i++)
        {
            Creature creature =  ((Creature)charList.get(i));
            
            creature.x = slotPositions[i][0];
            creature.y = slotPositions[i][1];
        }
        
        GameScreen.localPlayer = null;
        
        if (Game.overlay == null)
            Game.overlay = new Overlay();
        
        // The overlay is reset unless the screen is being entered from the main menu or
        // ScreenManager; those paths keep its current state.
        if (Game.currentScreen != Game.mainMenu && Game.currentScreen != ScreenManager.getInstance())
            Game.overlay.reset();
        
        // Entering from the main menu or the login screen starts at the center slot; other
        // callers, such as ScreenManager, keep the earlier selection.
        if (Game.currentScreen == Game.mainMenu || Game.currentScreen == Game.loginScreen)
            selectedIndex = 0;
        
        boat.visible = true;
        
        // A nonzero pending flag is cleared and the config is saved once.
        if (Config.pendingFlag != 0)
        {
            Config.pendingFlag = 0;
            ClientUtil.saveConfig();
        }
        
        super.enter();
        
        Game.resetInput();
    }
    
    /**
     * Draws back to front: overlay background, logo, delete buttons, boat, the three slots with
     * their selection marker, overlay foreground, and then names, labels and speech on top.
     */
    public void renderOverlay(Painter2 g)
    {
        try
        {
            if (Game.overlay != null)
            {
                Game.overlay.paintBackground(g);
                Game.overlay.paintMidground(g);
            }
        }
        catch (Exception e)
        {
            // background drawing errors are ignored
        }

        Painter.drawLogo(g, Screen2.halfWidth);
        
        for (int i = 0; i < deleteButtons.size(); i++)
        {
            Button button = (Button)deleteButtons.get(i);
            button.render(g, button.posX, button.posY);
        }

        // After the first pick boards the boat it is hidden, and from then on it is drawn through
        // that creature's mount below.
        if (boat.visible)
        {
            boat.drawEffects(g);
            boat.drawHull(g);
            boat.drawBannerOverlay(g, Game.viewOffset);
        }
        
        // Loops over all three slots rather than charList, so empty slots still get a shadow and a
        // label.
        for (int i = 0; i < 3; i++)
        {
            if (i < charList.size())
            {
                Creature creature = ((Creature)charList.get(i));
                
                creature.drawShadow(g, creature.x);
                
                int drawY = creature.y - creature.jumpHeight;
                
                if (creature.mount != null)
                {
                    creature.mount.drawEffects(g);
                    creature.mount.drawHull(g);
                    
                    // A mounted creature follows the boat sway instead of its jump: boatBob -52
                    // gives -52 / 10 = -5, so the creature is drawn 5 pixels lower.
                    drawY = creature.y - boatBob / 10;
                }
                
                creature.drawPose(g, creature.x, drawY, creature.facing, creature.animFrame);
                
                if (creature.mount != null)
                {
                    creature.mount.drawBannerOverlay(g, Game.viewOffset);
                }
            }
            else
            {
                if (!confirming)
                {
                    g.drawImage(Creature.shadowImage, slotPositions[i][0] + 1, slotPositions[i][1], 3);
                    
                    // Slot 2 shows the empty label only when two creatures exist, which matches
                    // key navigation keeping a list of zero or one creature on slots 0 and 1.
                    if (i < 2 || charList.size() > 1)
                    {
                        HudRenderer.drawFramedBox(g, slotPositions[i][0] - 18, slotPositions[i][1] - 32, 36, 16, (byte)1, 4);
                        Font.font.drawString(g, Strings.emptySlotText, slotPositions[i][0], slotPositions[i][1] - 30, 2);
                    }
                }
            }
            
            // The marker is drawn only under key navigation; delete mode uses a different icon.
            if (i == selectedIndex && Game.isKeyNavigation())
            {
                if (confirming)
                {
                    g.drawImage(HudRenderer.iconMap, slotPositions[i][0], slotPositions[i][1] - 52, 3);
                }
                else
                {
                    int x = slotPositions[i][0];
                    int y = slotPositions[i][1] - 52;

                    // A single-frame pointer bobs by Game.tick % 5 pixels; a multi-frame one steps
                    // every third tick and reverses at the ends, so with 3 frames it shows 0, 1,
                    // 2, 1, 0.
                    if (HudRenderer.pointerFrame.frameCount == 1)
                    {
                        g.drawImage(HudRenderer.pointerFrame.image, x, y - (Game.tick % 5), 3);
                    }
                    else
                    {
                        if (pointerFrameRising)
                        {
                            if (Game.tick % 3 == 0)
                                pointerFrameIndex++;

                            if (pointerFrameIndex >= HudRenderer.pointerFrame.frameCount - 1)
                                pointerFrameRising = false;
                        }
                        else
                        {
                            if (Game.tick % 3 == 0)
                                pointerFrameIndex--;

                            if (pointerFrameIndex <= 0)
                                pointerFrameRising = true;
                        }

                        HudRenderer.pointerFrame.drawFrame(pointerFrameIndex, x, y - 3, 0, 3, g);
                    }
                }
            }
        }
        
        if (Game.overlay != null)
            Game.overlay.paintForeground(g);
        
        for (int i = 0; i < charList.size(); i++)
        {
            if (i >= charList.size())
                break;
            
            Creature creature = ((Creature)charList.get(i));

            int effectOffset = 0;

            // Stance 1 and stance 2 pass offsets 6 and 3 to the name and level drawing.
            if (creature.stance == 1)
                effectOffset = 6;
            else if (creature.stance == 2)
                effectOffset = 3;

            creature.drawName(g, (byte)effectOffset, -1);
            creature.drawLevelLabel(g, (byte)effectOffset);
            
            if (creature.speechBubble != null)
                creature.speechBubble.draw(g);
        }
        
        // under the name field (ScreenManager) that screen's own controls are shown
        if (Game.currentScreen != this)
            return;
        
        if (leftControl != null)
            leftControl.render(g, leftControl.posX, leftControl.posY);
        
        if (rightControl != null)
            rightControl.render(g, rightControl.posX, rightControl.posY);
    }
    
    /**
     * Despite its name, this advances the screen by one tick: it sways the boat, rotates the timer
     * speeches and steps each creature through its pick, walk and jump states.
     */
    public void clearState()
    {
        Painter.moveLogoToward(Painter.defaultLogoY);
        
        boat.placeAt(4 * (Screen2.screenWidth / 7), Screen2.screenHeight - 105, this.boatBob / 10, (byte)boat.direction);
        
        // About one call in 40 picks a random sway direction; the bound checks below still take
        // precedence, so boatBob stays within -52..4.
        if (MathUtil.randomBelow(40) == 0)
        {
            if (MathUtil.randomBelow(2) == 0)
                boatBobStep = 4;
            else
                boatBobStep = -4;
        }
        
        if (boatBob > 0 && boatBobStep > 0)
            boatBobStep = -4;
        else if(boatBob < -50 && boatBobStep < 0)
            boatBobStep = 4;
                
        boatBob += boatBobStep;
        
        if (Game.overlay != null)
            Game.overlay.update();
        
        if (tick % 100 == 0)
        {
            int index;
            
            // A creature without a timer moves tick forward by 90 so the next slot gets its turn
            // ten calls later: tick 100 becomes 190, the increment makes it 191, and at 200 slot 2
            // is checked.
            if ((index = (tick / 100) % 3) < charList.size())
            {
                Creature creature = ((Creature)charList.get(index));

                if (creature.stance == 1)
                {
                    creature.pendingSpeech = Strings.nakedTimePrefix + " " + MathUtil.formatTime((int)creature.deathTicks * 1000);
                }
                else if (creature.stance == 2)
                {
                    creature.pendingSpeech = Strings.undergearTimePrefix + " " + MathUtil.formatTime((int)creature.deathTicks * 1000);
                }
                else
                    tick += 90;
            }
        }
        
        for (int i = 0; i < charList.size(); i++)
        {
            Creature creature =  ((Creature)charList.get(i));
            // The y position is saved before this tick's movement.
            creature.prevY = creature.y;

            creature.updateSpeech(14);
            creature.updateFacing();
            // The index is incremented before the state checks, so a state that resets it to 0 is
            // first used at frame 1.
            creature.frameIndex++;
            
            if (creature.state == 0)
            {
                if (creature.frameIndex > creature.idleFrames.length - 1)
                    creature.frameIndex = 0;

                creature.animFrame = creature.idleFrames[creature.frameIndex];                
            }
            else if (creature.state == 2)
            {
                // picked: play the pick animation, then head for the boat
                
                if (creature.frameIndex > animFrames.length - 1)
                {
                    // After the 15 frames, the creature targets a point 10 pixels left of and 24
                    // pixels below the boat; continue skips setting a frame on this tick.
                    creature.frameIndex = 0;
                    creature.state = 1;
                    
                    creature.targetX = boat.x - 10;
                    creature.targetY = boat.y + 24;
                    
                    // selectButton was built with identifier 0, the identifier whose stage 2
                    // branch in onPointer sends the picks.
                    if (stage == 2)
                        selectButton.activate();
                    
                    continue;
                }
                
                creature.animFrame = animFrames[creature.frameIndex];
            }
            else if (creature.state == 1)
            {
                // walking toward the boat

                if (creature.frameIndex > creature.walkFrames.length - 1)
                {
                    creature.frameIndex = 0;
                }
                
                creature.animFrame = creature.walkFrames[creature.frameIndex];
                
                creature.x += creature.velocityX;
                creature.y += creature.velocityY; 
                
                // Within 12 pixels of the target, the creature switches to the jump; its velocity
                // covers a sixth of the gap per tick toward boat.y for the first pick or boat.y -
                // 2 for the second.
                if (Creature.distance(creature.x, creature.y, creature.targetX, creature.targetY) < 12)
                {
                    creature.velocityX = 0;
                    creature.velocityY = 0;
                    creature.state = 5;
                    
                    if (stage == 1)
                    {
                        creature.velocityX = (boat.x - 10 - creature.x) / 6;
                        creature.velocityY = (boat.y - creature.y) / 6;
                    }
                    else
                    {
                        creature.velocityX = (boat.x - 10 - creature.x) / 6;
                        creature.velocityY = (boat.y - 2 - creature.y) / 6;
                    }
                    
                    creature.frameIndex = 0;
                    
                    creature.facing = 2;
                    creature.direction = 2;
                }
                else
                {
                    creature.moveTowardTarget();
                }
            }
            else if (creature.state == 5)
            {
                // jumping into the boat

                creature.x += creature.velocityX;
                creature.y += creature.velocityY;
                
                creature.animFrame = 60;
                
                // Because frameIndex starts at 1 here, jumpHeight runs 10, 12, 12, 7, and at frame
                // 5 the creature lands with height 0.
                if(creature.frameIndex < 2)
                {
                    creature.jumpHeight = (creature.frameIndex + 1) * 5;
                }
                else if(creature.frameIndex == 2 || creature.frameIndex == 3)
                {
                    creature.jumpHeight = 12;
                }
                else if(creature.jumpHeight > 3)
                {
                    creature.jumpHeight = 12 - (creature.frameIndex - 3) * 5;
                }
                
                // Landing sets the position directly: the first pick sits in the boat and takes it
                // as its mount, which stops the boat from drawing itself, while the second stands
                // 30 pixels left of the boat.
                if (creature.frameIndex == 5)
                {
                    creature.jumpHeight = 0;
                    creature.state = 0;
                    
                    creature.velocityX = 0;
                    creature.velocityY = 0;
                    
                    if (stage == 1)
                    {
                        creature.x = boat.x - 10;
                        creature.y = boat.y;
                        
                        boat.visible = false;
                        
                        creature.mount = boat;
                        
                        if (charList.size() > 1)
                            creature.pendingSpeech = Strings.boardedSpeech;
                    }
                    else
                    {
                        creature.x = boat.x - 30;
                        creature.y = boat.y - 2;
                    }
                    
                    // With only one creature there is no second pick, so landing sends pickedId
                    // and the creature's id (the same creature here) and logs in directly.
                    if (charList.size() == 1)
                    {
                        Connection.getInstance().sendCommand(pickedId, (byte)0, creature.entityId);
                        Connection.getInstance().sendCommand((byte)3);

                        Game.showWaiting(Strings.loadingText, false);

                        MenuController.login(Game.mainMenu.serverInfo, Game.mainMenu.accountInfo);
                    }
                    
                    continue;
                }
            }
        }
        
        tick++;
        
        // In stage 1, the selection is pushed forward one slot per tick while it is out of range
        // or on the picked slot; for example, picked 0 and selected 0 gives 1.
        if (stage == 1 && charList.size() > 1 && (selectedIndex < 0 || selectedIndex >= charList.size() || selectedIndex == pickedIndex))
            selectedIndex++;
    }
    
    /**
     * Keys 0 and 2 move the selection through the on-screen order 1, 0, 2 with wrapping: key 0
     * moves left (0→1, 1→2, 2→0) and key 2 moves right (0→2, 1→0, 2→1).
     */
    public void activateSideButton()
    {
        if (stage == 2)
            return;
        
        if (Game.isKeyDown(0))
        {
            if (stage == 1)
            {
                // If the left slot (1) is picked, key 0 only moves from 2 to 0, so the selection
                // never enters the picked slot.
                if (pickedIndex == 1)
                {
                    if (selectedIndex == 2)
                    {
                        selectedIndex = 0;
                    }
                }
                else
                {
                    // With zero or one creature, only the center may move left, so the selection
                    // stays on slots 0 and 1.
                    if (selectedIndex == 0 || charList.size() > 1)
                    {
                        if (selectedIndex == 0)
                            selectedIndex = 1;
                        else if (selectedIndex == 1)
                        {
                            selectedIndex = 2;
                        }
                        else if (selectedIndex == 2)
                        {
                            selectedIndex = 0;
                        }
                    }
                }
            }
            else
            {
                if (selectedIndex == 0 || charList.size() > 1)
                {
                    if (selectedIndex == 0)
                        selectedIndex = 1;
                    else if (selectedIndex == 1)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex == 2)
                    {
                        selectedIndex = 0;
                    }
                }
            }
            
            Game.consumeKey(0);
        }
        else if (Game.isKeyDown(2))
        {
            if (stage == 1)
            {
                // If the center slot (0) is picked, key 2 only moves from 1 to 2, stepping over
                // it.
                if (pickedIndex == 0)
                {
                    if (selectedIndex == 1)
                    {
                        selectedIndex = 2;
                    }
                }
                else
                {
                    // With zero or one creature, only slot 1 may move right, back to 0.
                    if (selectedIndex == 1 || charList.size() > 1)
                    {
                        if (selectedIndex == 0)
                            selectedIndex = 2;
                        else if (selectedIndex == 1)
                        {
                            selectedIndex = 0;
                        }
                        else if (selectedIndex == 2)
                        {
                            selectedIndex = 1;
                        }
                    }
                }
            }
            else
            {
                if (selectedIndex == 1 || charList.size() > 1)
                {
                    if (selectedIndex == 0)
                        selectedIndex = 2;
                    else if (selectedIndex == 1)
                    {
                        selectedIndex = 0;
                    }
                    else if (selectedIndex == 2)
                    {
                        selectedIndex = 1;
                    }
                }
            }
            
            Game.consumeKey(2);
        }
        
        // Delete mode limits the selection to occupied slots; otherwise all three slots are
        // allowed.
        if (confirming)
            selectedIndex = HudRenderer.clamp(selectedIndex, charList.size() - 1, true);
        else
            selectedIndex = HudRenderer.clamp(selectedIndex, 2, true);
        
        super.activateSideButton();
    }
    
    public void updateControls()
    {
        if (stage == 2)
            return;
        
        if (Game.clicked)
        {
            for (int i = 0; i < slotPositions.length; i++)
            {   
                // The hit box is 40 by 80 with its bottom edge 10 pixels below the slot point: for
                // slot 0 at (halfWidth, H-50), x spans halfWidth-20..halfWidth+20 and y spans
                // H-120..H-40.
                if (Game.isPointerIn(slotPositions[i][0] - hitWidth / 2, slotPositions[i][1] - hitHeight + 10, hitWidth, hitHeight))
                {
                    if (confirming)
                    {
                        if (i < charList.size())
                        {

                            selectedIndex = i;
                            deleteModeButton.activate();
                        }
                    }
                    else
                    {
                        // Outside delete mode, the first empty slot (index equal to the list size)
                        // is accepted too, and the select action then opens ScreenManager.
                        if (i <= charList.size())
                        {
                            selectedIndex = i;
                            selectButton.activate();
                        }
                    }

                    // The click is cleared so the rest of this tick does not see it again.
                    Game.clicked = false;
                    
                    break;
                }
            }
        }
        
        for (int i = 0; i < deleteButtons.size(); i++)
        {
            Button button = (Button)deleteButtons.get(i);
            button.updateInput();
        }
        
        super.updateControls();
    }

    /**
     * Chooses the controls for the current mode, and must be called after any change to stage or
     * confirming.
     */
    private void rebuildButtons()
    {
        deleteButtons.clear();
        
        if (confirming)
        {
            if (Game.isKeyNavigation())
            {
                deleteModeButton = new Button(Strings.deleteModeLabel, 2, this);
                centerControl = deleteModeButton;
            }
            
            // In delete mode the select action is labeled Cancel but keeps identifier 0, which
            // onPointer treats as leaving delete mode.
            selectButton = new Button(Strings.cancelLabel, 0, this);
            selectButton = HudRenderer.placeControl(selectButton, 2);
            
            rightControl = selectButton;
            leftControl = backButton;
            
            if (Game.touchMode)
            {
                for (int i = 0; i < charList.size(); i++)
                {
                    Creature creature = (Creature)charList.get(i);

                    // Touch mode gets a delete button 92 pixels above each creature, carrying
                    // identifier 4 and that creature's slot index.
                    Button delButton = new Button(Strings.deleteLabel, 4, i, this);
                    delButton.setLayout(creature.x, creature.y - 92, null, delButton.label);
                    delButton.penalty = 3;

                    deleteButtons.add(delButton);
                }
            }
        }
        else if (stage == 0)
        {
            selectButton = new Button(Strings.selectLabel, 0, this);
            
            if (Game.isKeyNavigation())
                centerControl = selectButton;
            
            leftControl = backButton;
            rightControl = deleteModeButton;
        }
        else if (stage == 1)
        {
            // Stage 1 with two or more creatures offers the second pick or Skip; with one creature
            // no controls are shown, because landing logs in by itself.
            if (charList.size() > 1)
            {
                selectButton = new Button(Strings.pickSecondLabel, 0, this);

                if (Game.isKeyNavigation())
                    centerControl = selectButton;
                
                leftControl = null;
                rightControl = skipButton;
            }
            else
            {
                centerControl = null;
                leftControl = null;
                rightControl = null;
            }
        }
        else if (stage == 2)
        {
            centerControl = null;
            leftControl = null;
            rightControl = null;
        }
    }
}
