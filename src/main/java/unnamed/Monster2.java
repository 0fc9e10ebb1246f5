/*
 * An NPC that draws itself either through the creature drawing path or from a vertically stacked
 * item sprite sheet, stepping through its frames by the game tick. The constructor places it on
 * the map and seeds a random phase. setAction then chooses the sprite, its frame count and its
 * crop offsets. renderOverlay draws the shadow, the body, a text or emblem label, lock icons and
 * the name plate, and works out the frame size from the sheet on the first draw. onRefresh must
 * run after lockMode and secondaryId change so the icon row matches. Input reaches onSelect
 * through onTarget and then onEvent(2).
 */
package unnamed;

// NPC entity (kind 2), drawn either as a creature or from an animated item sprite.
public final class Monster2 extends Creature {
    /**
     * 1 draws through draw(painter, 0) and 0 draws the item sprite; any other value draws no body,
     * only the name.
     */
    private byte mode;
    /**
     * A random value from 0 to 6 added to the tick-based frame index, so NPCs built together do
     * not show the same frame.
     */
    private byte phase;
    /**
     * Ticks per animation frame; setAction resets it to 7, or to 12 for item 66.
     */
    private int animSpeed = 7;
    /**
     * Used only as the crop origin in drawEquipPreview; setAction sets it for a few ids and leaves
     * it unchanged for others.
     */
    private int yOffset = 0;
    private int xOffset = 0;
    // columns: item id, x offset, y offset, frame group, bob step
    private static int[][] frameTable = new int[][]{
            {1, 8, -19, 0, 1},
            {2,  2,  -24, 1, 1},
            {3,  8,  -21, 1, 1},
            {36, 10, -22, 3, 1},
            {35, -10, -23, 4, 1},
            {34, 5,  -20, 0, 1},
            {33, -1, -22, 1, 1},
            {32, -7, -25, 1, 1},
            {29, 6, -19, 3, 1},
            {28, 8, -24, 4, 1},
            {27, -8, -17, 2, 0},
            {22, 4, -25, 0, 1},
            {21, 10, -20, 1, 1},
            {20, 8, -22, 1, 1},
            {19, -8, -12, 2, 0},
            {18, 8, -20, 0, 1},
            {17, 0, -10, 2, 0},
            {16, 8, -24, 3, 1},
            {15, -8, -17, 2, 0},
            {14, 10, -21, 4, 1},
            {13, -12, -17, 2, 0},
            {12, 10, -25, 1, 1},
            {11, -2, -23, 1, 1},
            {10, -8, -17, 2, 0},
            {9, -2, -19, 1, 1},
            {37, 7, -27, 3, 1},
            {38, 4, -25, 4, 1},
            {39, 6, -27, 1, 1},
            {60, 16, -10, 2, 0},
            {59, 6, -22, 0, 1},
            {58, 6, -22, 3, 1}};
    public byte npcMode = 0;
    /**
     * Row of frameTable used for lock icons; stays 0 until onRefresh finds a matching row.
     */
    private int tableIndex;
    private int bodyState;
    /**
     * Divides the sheet height and is the modulus of the frame index, so it must be at least 1
     * before a sprite is drawn.
     */
    private int frameCount = 1;
    // 1 = ride icon, 2 = blinking lock icon over the sprite
    public int lockMode;
    /**
     * When positive, the name plate shows a blinking trade icon and the mark icon moves 10 pixels
     * left.
     */
    public int partyRole;
    /**
     * -1 means no mark icon is drawn beside the name.
     */
    public int nameTagIcon = -1;

    public Monster2(String displayName, String greeting, short entityId, short x, short y, byte layerA, byte layerB, byte mode) {
        this.displayName = displayName;
        this.greeting = greeting;
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.entityKind = 2;
        this.mode = mode;
        this.hp = 100;
        this.maxHp = 100;
        this.bodyState = 0;
        this.state = 0;
        Game.map.placeLayer(x, y, layerA, layerB);
        // randomBelow(7) gives the phase offset from 0 to 6.
        this.phase = (byte) MathUtil.randomBelow(7);
        this.nameColor = 5;
        this.bobStep = 4;
        this.computePanelWidth();
    }

    /**
     * Sets the sprite and frame count but does not reset hitWidth, so a frame size cached from an
     * earlier sprite is kept.
     */
    public final void setAction(byte itemId, byte frames) {
        this.secondaryId = itemId;
        this.frameCount = frames;
        this.animSpeed = 7;
        if (this.secondaryId == 36) {
            this.yOffset = 12;
        } else if (this.secondaryId == 18) {
            this.yOffset = 18;
        } else if (this.secondaryId == 30) {
            this.xOffset = -8;
            this.yOffset = 3;
        } else if (this.secondaryId == 31) {
            this.xOffset = -10;
            this.yOffset = 13;
        } else if (this.secondaryId == 66) {
            this.shadowOffsetY = 3;
            this.animSpeed = 12;
        } else if (this.secondaryId == 68) {
            this.yOffset = 6;
        }

    }

    public final void renderOverlay(Painter2 painter) {
        if (this.npcMode == 1 || this.npcMode == 98) {
            // The shadow follows the bob: with bobOffset -40 it sits at y + 1 instead of y - 3.
            painter.drawImage(Creature.shadowImage, this.x + 1, this.y - 3 - this.bobOffset / 10 + this.shadowOffsetY, 3);
        }

        SpanInfo sprite;
        if (this.mode == 1) {
            this.draw(painter, 0);
        } else if (this.mode == 0) {
            // A null source means the sheet entry is not ready, and the body is skipped for this
            // frame.
            if ((sprite = ItemLookup.find(this.secondaryId, ResourceLoader.itemSheet, (short) 5000)).source != null) {
                // hitWidth 0 marks the frame size as not yet computed; each frame is the full
                // sheet width and height / frameCount tall.
                if (this.hitWidth == 0) {
                    this.hitHeight = ResourceLoader.heightOf(sprite.source.bitmap) / this.frameCount;
                    this.hitWidth = ResourceLoader.widthOf(sprite.source.bitmap);
                }

                // Frame index example: phase 3, tick 70, animSpeed 7 and frameCount 4 give (3 +
                // 10) % 4 = 1, so the source y is 1 * hitHeight. A negative bobOffset shortens the
                // drawn height.
                painter.drawRegion(sprite.source, 0, (this.phase + Game.tick / this.animSpeed) % this.frameCount * this.hitHeight, this.hitWidth, this.hitHeight + this.bobOffset / 10, 0, this.x, this.y, 33);
            }

            if (this.npcMode == 99) {
                int lift = 0;
                // Config.mode 4 also turns on the bob in update, so the label is lifted 3 more
                // pixels.
                if (Config.mode == 4) {
                    lift = 3;
                }

                HudRenderer.drawShadowText(painter, new StringBuffer().append(Config.formatName(Config.selectedId)).toString(), this.x, this.y - 22 - this.bobOffset / 10 - lift, 2);
            } else if (this.npcMode == 98 && GameScreen.hoverTarget != null) {
                SpanInfo emblem;
                if ((emblem = Emblem.get(GameScreen.hoverTarget.emblemId)) != null && emblem.source != null) {
                    int shake = 0;
                    // shake alternates between 0 and -2 every animSpeed ticks.
                    if ((this.phase + Game.tick / this.animSpeed) % 2 == 1) {
                        shake = -2;
                    }

                    // cellCount -1 marks emblem data that must be refreshed before its cells can
                    // be counted.
                    if (emblem.cellCount == -1) {
                        emblem.refresh();
                    }

                    if (emblem.cellCount <= 1) {
                        painter.drawImage(emblem.source, this.x + shake + 2, this.y - 52, 3);
                    } else {
                        // Animated emblems advance one cell every 3 ticks.
                        int frame = Game.tick / 3 % emblem.cellCount;
                        painter.drawRegion(emblem.source, 0, frame * emblem.cellSize, emblem.cellSize, emblem.cellSize, 0, this.x + shake + 2, this.y - 52, 3);
                    }
                }
            }

            if (this.lockMode > 0) {
                if (this.lockMode == 1) {
                    // Row {36, 10, -22, 3, 1} gives frame 9 at x + 10, y - 25 or y - 24 as the bob
                    // term switches between 0 and 1. Rows with bob step 0 keep the icon still.
                    HudRenderer.rideFrame.drawFrame(0 + frameTable[this.tableIndex][3] * 3, this.x + frameTable[this.tableIndex][1], this.y + frameTable[this.tableIndex][2] - 3 + (this.phase + Game.tick / 7) % 2 * frameTable[this.tableIndex][4], 0, 24, painter);
                }

                if (this.lockMode == 2) {
                    // Blinks between frames group * 3 + 1 and group * 3 + 2 every 4 ticks, using
                    // the same position as the ride icon.
                    HudRenderer.rideFrame.drawFrame(1 + Game.tick / 4 % 2 + frameTable[this.tableIndex][3] * 3, this.x + frameTable[this.tableIndex][1], this.y + frameTable[this.tableIndex][2] - 3 + (this.phase + Game.tick / 7) % 2 * frameTable[this.tableIndex][4], 0, 24, painter);
                }
            }
        }

        // Modes 99 and 98 have already drawn their own text or emblem label.
        if (this.npcMode != 99 && this.npcMode != 98) {
            this.drawName(painter, this.nameColor, 0);
        }

    }

    public final void drawName(Painter2 painter, byte style, int variant) {
        if (!GameScreen.isHidden((byte) 0)) {
            // The selected entity gets no plate here unless variant is non-zero.
            if (GameScreen.selectedEntity == null || GameScreen.selectedEntity != this || variant != 0) {
                if (this.npcMode != 99 && this.npcMode != 98) {
                    int tagY = 0;
                    if (this.state == 4) {
                        tagY = 5;
                    }

                    // Places the plate 18 pixels above the jump height plus the frame height;
                    // state 4 moves it down 5 more.
                    tagY = this.y - this.jumpHeight - this.hitHeight - 18 + tagY;
                    // Wide names get two 4-pixel caps and 40-pixel middle slices. For nameWidth
                    // 100, (100 - 8) / 40 = 2, so slices 0 and 1 are full and slice 2 is 92 % 40 =
                    // 12 wide, drawn at x + 40. The caps are at x - 48 and x + 48.
                    if (this.nameWidth > 51) {
                        painter.drawRegion(HudRenderer.iconPet, 0, 2, 4, 13, 0, this.x - this.nameWidth / 2 + 2, tagY + 6, 3);
                        painter.drawRegion(HudRenderer.iconPet, 47, 2, 4, 13, 0, this.x + this.nameWidth / 2 - 2, tagY + 6, 3);
                        int lastSegment = (this.nameWidth - 8) / 40;

                        for (int segment = 0; segment <= (this.nameWidth - 8) / 40; ++segment) {
                            if (segment == lastSegment) {
                                painter.drawRegion(HudRenderer.iconPet, 4, 2, (this.nameWidth - 8) % 40, 13, 0, this.x - this.nameWidth / 2 + 4 + 20 + segment * 40 - 20 + (this.nameWidth - 8) % 40 / 2, tagY + 6, 3);
                            } else {
                                painter.drawRegion(HudRenderer.iconPet, 4, 2, 40, 13, 0, this.x - this.nameWidth / 2 + 4 + 20 + segment * 40, tagY + 6, 3);
                            }
                        }
                    } else {
                        // Names up to 51 wide use one fixed 51-pixel plate at x.
                        painter.drawRegion(HudRenderer.iconPet, 0, 2, 51, 13, 0, this.x, tagY + 6, 3);
                    }

                    int iconX = this.x;
                    if (partyRole > 0) {
                        iconX -= 10;
                    }

                    // The mark icon comes first and the trade icon goes 20 pixels to its right.
                    // Without a mark, the trade icon goes back to x.
                    if (nameTagIcon > -1) {
                        this.drawMarkIcon(painter, iconX);
                        iconX += 20;
                    } else {
                        iconX = this.x;
                    }

                    // Hidden for 2 of every 14 ticks, which makes it blink.
                    if (partyRole > 0 && Game.tick % 14 < 12) {
                        this.drawTradeIcon(painter, iconX);
                    }

                    if (variant == 1) {
                        HudRenderer.drawStyledTextPair(painter, this.displayName, this.x, tagY, 2, style, (byte) 7);
                    } else {
                        HudRenderer.drawStyledText(painter, this.displayName, this.x, tagY, 2, style);
                    }

                    this.drawIcons(painter);
                }
            }
        }
    }

    /**
     * Draws a crop of at most 18 by 18 pixels for npcMode 1 only. It is centred on the sheet width
     * plus xOffset and starts yOffset pixels down the sheet.
     */
    public final void drawEquipPreview(Painter2 painter, int drawX, int drawY, int flags) {
        if (this.npcMode == 1) {
            SpanInfo sprite;
            if (this.mode == 1) {
                Creature.drawEquipParts(painter, this.weaponId, this.backId, this.offhandId, drawX, drawY + 38, flags);
            } else if ((sprite = ItemLookup.find(this.secondaryId, ResourceLoader.itemSheet, (short) 5000)).source != null) {
                if (this.hitWidth == 0) {
                    this.hitHeight = ResourceLoader.heightOf(sprite.source.bitmap) / this.frameCount;
                    this.hitWidth = ResourceLoader.widthOf(sprite.source.bitmap);
                }

                int cropHeight = 18;
                int cropWidth = 18;
                if (18 > this.hitHeight) {
                    cropHeight = this.hitHeight;
                }

                if (18 > this.hitWidth) {
                    cropWidth = this.hitWidth;
                }

                painter.drawRegion(sprite.source, this.hitWidth / 2 - cropWidth / 2 + this.xOffset, this.yOffset, cropWidth, cropHeight, 0, drawX, drawY, 3);
            }

        }
    }

    /**
     * Skipped for entityId -119. With a 1 in 40 chance each call the direction is picked again at
     * random. Steps of 4 then keep bobOffset between -52 and 4: at 4 the step turns down, and at
     * -52 it turns up.
     */
    public final void updateMountBob() {
        if (this.entityId != -119) {
            if (MathUtil.randomBelow(40) == 0) {
                if (MathUtil.randomBelow(2) == 0) {
                    this.bobStep = 4;
                } else {
                    this.bobStep = -4;
                }
            }

            if (this.bobOffset > 0 && this.bobStep > 0) {
                this.bobStep = -4;
            } else if (this.bobOffset < -50 && this.bobStep < 0) {
                this.bobStep = 4;
            }

            this.bobOffset += this.bobStep;
        }
    }

    /**
     * Animation and speech run every frame; the bob runs only when Config.mode is 4.
     */
    public final void update() {
        this.updateAnimation();
        this.updateSpeech(this.bubbleOffset);
        if (Config.mode == 4) {
            this.updateMountBob();
        }

        // While selected in mode 99, asks the connection to refresh every 100 ticks.
        if (GameScreen.selectedEntity != null && GameScreen.selectedEntity == this && this.npcMode == 99 && Game.tick % 100 == 0) {
            Connection.getInstance().refresh();
        }

    }

    public final void onSelect() {
        if (this.npcMode == 98) {
            if (GameScreen.hoverTarget != null) {
                // A hover target with the same id as the local player's clan is acted on directly;
                // any other gets a stats dialog.
                if (GameScreen.localPlayer.clan != null && GameScreen.localPlayer.clan.id == GameScreen.hoverTarget.id) {
                    Connection.getInstance().interact(this.entityId);
                    return;
                }

                MessageDialog dialog;
                (dialog = new MessageDialog()).showStats(GameScreen.hoverTarget);
                Game.showDialog(dialog);
            }
        } else if (this.npcMode == 2 || this.npcMode == 1) {
            this.showMenu();
        } else {
            Connection.getInstance().interact(this.entityId);
        }

    }

    public final Button getMenuItem() {
        return GameScreen.defaultButton;
    }

    /**
     * Acts only when at most one target is listed, and clears the list timer.
     */
    public final void onTarget() {
        if (GameHud.targetList.size() <= 1) {
            this.onEvent(2);
            GameHud.listTimer = 0;
        }

    }

    /**
     * Only action 2 is handled; other codes are ignored.
     */
    public final void onEvent(int action) {
        if (action == 2) {
            this.onSelect();
        }

    }

    public final int getBarMode() {
        return this.npcMode;
    }

    /**
     * Uses the first row whose item id equals secondaryId. If none match, tableIndex keeps its
     * previous value.
     */
    public final void onRefresh() {
        if (this.lockMode == 1 || this.lockMode == 2) {
            for (int i = 0; i < frameTable.length; ++i) {
                if (this.secondaryId == frameTable[i][0]) {
                    this.tableIndex = i;
                    break;
                }
            }
        }
    }
}
