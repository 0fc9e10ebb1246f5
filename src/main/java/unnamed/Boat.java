/*
 * Models a boat creature that bobs on the water and keeps a list of short-lived particles around
 * it. Each updateBoat call ages and moves the particles and advances the bob. Once 40 updates pass
 * since construction or the last placeAt, it pins y to the water level on every update. drawBoat
 * paints in three depth passes: layer -1 particles and part 0, then hull parts 1 and 2 with the
 * clan emblem and the frame part, then part 3, the banner strip and the remaining particles.
 * Sprite sheets, banner images and hullOffsetY are static and shared by every boat. The particle
 * list, part ids and label position belong to each boat.
 */
package unnamed;

public final class Boat extends Creature {

    /**
     * -1 means no emblem, since drawHull draws one only for ids 0 and up; updateEmblem fills it
     * from the owner's clan.
     */
    public short emblemId = -1;
    /**
     * Raised by addEffect and lowered by clearEffects, so clearEffects moves particles to the
     * lower layer only once per batch of new effects.
     */
    private boolean effectsActive = true;
    public boolean visible = true;
    public boolean sunk = false;
    /**
     * Horizontal distance between a given position and the boat's x. The sign follows the facing:
     * plus for facing 2, minus otherwise.
     */
    public int halfWidth = 12;
    /**
     * Static, so changing it moves the water-line anchor of every boat's particles, banners and
     * bow effect together.
     */
    public static int hullOffsetY = 12;
    /**
     * Chooses the frame part drawn by drawHull as part type style + 100; -1 is drawn as style 3.
     */
    private byte frameStyle = 2;
    public static ResourceLoader bannerImage;
    public static ResourceLoader bannerImageNormal;
    public static ResourceLoader bannerImageAlt;
    public static ResourceLoader bannerImageSpecial;
    public static SpriteSheet effectSprites;
    public static SpriteSheet splashSprites;
    public static SpriteSheet wakeSprites;
    public static SpriteSheet sparkSprites;
    public static SpriteSheet effectSpritesAlt;

    // the boat's banners and water sprites (a blank placeholder where the art is missing)
    static {
        bannerImage = ResourceLoader.load("/boat/banner.png");
        bannerImageNormal = ResourceLoader.load("/boat/banner_normal.png");
        bannerImageAlt = ResourceLoader.load("/boat/banner_alt.png");
        bannerImageSpecial = ResourceLoader.load("/boat/banner_special.png");
        // Each sheet is cut into 16 by 16 frames.
        effectSprites = new SpriteSheet(ResourceLoader.load("/boat/effect.png"), 16, 16);
        splashSprites = new SpriteSheet(ResourceLoader.load("/boat/splash.png"), 16, 16);
        wakeSprites = new SpriteSheet(ResourceLoader.load("/boat/wake.png"), 16, 16);
        sparkSprites = new SpriteSheet(ResourceLoader.load("/boat/spark.png"), 16, 16);
        effectSpritesAlt = new SpriteSheet(ResourceLoader.load("/boat/effect_alt.png"), 16, 16);
    }
    /**
     * Live particles. updateEffects ages and removes them, while drawEffects and drawBannerOverlay
     * draw them split by layer.
     */
    public ObjectList effectList = new ObjectList("Boat.vecEff");
    /**
     * textX, textY, textDuration and textStep are written only by setLabelPosition and
     * setCenterLabel, and each call sets all four.
     */
    public int textX;
    public int textY;
    public int textDuration;
    public int textStep;
    /**
     * Four part ids, where index i is drawn as part slot i: 0 below the hull, 1 and 2 as the hull,
     * 3 above it.
     */
    public short[] partIds = new short[]{0, 1, 2, 3};
    /**
     * Counts down once per updateEffects call; placeAt resets it to 40, and updateBoat pins y to
     * the water level once it reaches 0.
     */
    private int effectTimer = 40;
    public int labelOffset;
    public int labelY;

    /**
     * Example: posX 100 with facing 2 gives x 112 and direction 2, while any other facing gives x
     * 88 and direction 0; the label sits 50 pixels above posY.
     */
    public Boat(short entityId, int posX, int posY, int reserved, byte facing) {
        this.hitWidth = 100;
        this.hitHeight = 70;
        this.labelOffset = -50;
        this.bobStep = 3;
        this.entityId = entityId;
        this.y = posY;
        this.labelY = this.y + this.labelOffset;
        this.jumpHeight = 0;
        this.direction = (byte) (facing == 2 ? 2 : 0);
        this.x = posX + (facing == 2 ? this.halfWidth : -this.halfWidth);
        this.speed = 1;
        this.updateEmblem();
    }

    public final void updateEmblem() {
        Creature owner;
        // Copies the emblem only when the owner looked up by this boat's entityId exists, has a
        // clan, and the current screen id differs from the last one; otherwise emblemId keeps its
        // value.
        if ((owner = Creature.find((int) this.entityId, (byte) 0)) != null && owner.clan != null && Game.currentScreenId != Game.lastScreenId) {
            this.emblemId = owner.clan.emblemId;
        }

    }

    /**
     * Stores the given array itself. It must hold at least four ids, because the draw methods
     * index 0 to 3.
     */
    public final void setParts(short[] parts, byte style) {
        this.partIds = parts;
        this.frameStyle = style;
    }

    public final void drawBoat(Painter2 g) {
        // While visible is false nothing is drawn, particles included.
        if (this.visible) {
            this.drawEffects(g);
            this.drawHull(g);
            this.drawStatusBar(g);
        }
    }

    public final void updateBoat() {
        this.updateEffects();
        this.updateBob();
        // Example: with no placeAt call, the 40th updateBoat takes effectTimer to 0, and from then
        // on every update resets y to Config.waterLevel.
        if (this.effectTimer <= 0) {
            this.y = Config.waterLevel;
        }

        // Recomputed after y may have changed, so the label follows the boat.
        this.labelY = this.y + this.labelOffset;
    }

    /**
     * Uses the same placement rule as the constructor, with bob becoming jumpHeight. It also moves
     * the label and restarts the 40-update countdown before y is pinned again.
     */
    public final void placeAt(int posX, int posY, int bob, byte facing) {
        this.y = posY;
        this.jumpHeight = bob;
        this.direction = (byte) (facing == 2 ? 2 : 0);
        this.x = posX + (facing == 2 ? this.halfWidth : -this.halfWidth);
        this.setLabelPosition(0, 0);
        this.effectTimer = 40;
    }

    // effects on layer -1 are drawn below the hull, the rest above it
    public final void drawEffects(Painter2 g) {
        for (int index = 0; index < this.effectList.size(); index++) {
            Particle particle;
            if ((particle = (Particle) this.effectList.get(index)).layer == -1) {
                if (particle.mode == 2) {
                    // The frame index is age / frameTicks wrapped by the sheet's frame count; for
                    // example, age 7 with frameTicks 3 shows frame 2.
                    splashSprites.drawFrame(particle.age / particle.frameTicks % splashSprites.frameCount, particle.x, particle.y, particle.facing, 3, g);
                } else if (particle.mode == -1) {
                    SpriteSheet sprites = effectSprites;
                    if (Game.altStyle) {
                        sprites = effectSpritesAlt;
                    }

                    sprites.drawFrame(particle.age / particle.frameTicks % sprites.frameCount, this.x + (this.direction == 2 ? 37 : -37), this.y + this.jumpHeight / 2 + hullOffsetY - 3, this.direction, 3, g);
                } else {
                    SpriteSheet sprites = effectSprites;
                    if (Game.altStyle) {
                        sprites = effectSpritesAlt;
                    }

                    sprites.drawFrame(particle.age / particle.frameTicks % sprites.frameCount, particle.x, particle.y, particle.facing, 3, g);
                }
            }
        }

        // Part 0 is painted after the lower particles and before the hull.
        if (this.partIds != null) {
            PartPainter.drawPart(g, this.partIds[0], 0, this.x, this.y, this.jumpHeight, this.direction);
        }

    }

    public final void drawHull(Painter2 g) {
        if (this.partIds != null) {
            PartPainter.drawPart(g, this.partIds[1], 1, this.x, this.y, this.jumpHeight, this.direction);
            PartPainter.drawPart(g, this.partIds[2], 2, this.x, this.y, this.jumpHeight, this.direction);
            SpanInfo emblem;
            if (this.emblemId >= 0 && (emblem = Emblem.get(this.emblemId)) != null && emblem.source != null) {
                // bob alternates between 0 and 1 every 6 ticks, so the emblem shifts between 16
                // and 15 pixels to one side: -16/-15 for direction 0, +16/+15 for direction 2.
                int bob = Game.tick / 6 % 2;
                int offsetX = -(16 - bob);
                if (this.direction == 2) {
                    offsetX = 16 - bob;
                }

                // A cellCount of -1 makes the emblem measure itself before its frame count is
                // used.
                if (emblem.cellCount == -1) {
                    emblem.refresh();
                }

                if (emblem.cellCount <= 1) {
                    g.drawImage(emblem.source, this.x + offsetX, this.y - 30 - this.jumpHeight, 3);
                } else {
                    // Multi-cell emblems hold square cells stacked vertically and advance one cell
                    // every 3 ticks; with 4 cells, tick 10 shows cell 3 at source y 3 * cellSize.
                    int frame = Game.tick / 3 % emblem.cellCount;
                    g.drawRegion(emblem.source, 0, frame * emblem.cellSize, emblem.cellSize, emblem.cellSize, 0, this.x + offsetX, this.y - 30 - this.jumpHeight, 3);
                }
            }

            // The frame part is drawn last, on top of the emblem.
            byte style = this.frameStyle;
            if (this.frameStyle == -1) {
                style = 3;
            }

            PartPainter.drawPart(g, (short) 0, style + 100, this.x, this.y, this.jumpHeight, this.direction);
        }

    }

    public final void drawBanner(Painter2 g) {
        // Draws the 59 by 39 region at the image's top-left corner, hullOffsetY - 6 pixels below y
        // and raised by jumpHeight.
        g.drawRegion(bannerImage, 0, 0, 59, 39, this.direction, this.x, this.y + hullOffsetY - 6 - this.jumpHeight, 33);
    }

    public final void drawStatusBar(Painter2 g) {
        byte mode = 0;
        // mode stays 0 unless a dialog is open and not closing; in that case the game's overlay
        // mode is passed on.
        if (Game.activeDialog != null && !Game.activeDialog.closing) {
            mode = Game.overlayMode;
        }

        this.drawBannerOverlay(g, mode);
    }

    public final void drawBannerOverlay(Painter2 g, byte mode) {
        if (this.partIds != null) {
            PartPainter.drawPart(g, this.partIds[3], 3, this.x, this.y, this.jumpHeight, this.direction);
        }

        if (!Game.lowGraphics) {
            if (mode == 0) {
                if (Game.altStyle) {
                    if (GameScreen.localPlayer.stance != 2) {
                        // Each banner image holds two 12-pixel rows that alternate every 12 ticks
                        // (source y 0 or 12). In the alternate style the strip is hidden while the
                        // local player's stance is 2.
                        g.drawRegion(bannerImageSpecial, 0, 12 * (Game.tick / 12 % 2), 78, 12, this.direction, this.x, this.y + hullOffsetY + 2, 3);
                    }
                } else {
                    g.drawRegion(bannerImageNormal, 0, 12 * (Game.tick / 12 % 2), 78, 12, this.direction, this.x, this.y + hullOffsetY + 2, 3);
                }
            } else {
                // Any nonzero mode uses bannerImageAlt.
                g.drawRegion(bannerImageAlt, 0, 12 * (Game.tick / 12 % 2), 78, 12, this.direction, this.x, this.y + hullOffsetY + 2, 3);
            }
        }

        // Upper-layer particles are skipped whenever mode equals Game.overlayMode, which includes
        // the case drawStatusBar produces while a dialog is open.
        if (mode == Game.overlayMode) {
            return;
        }

        for (int index = 0; index < this.effectList.size(); index++) {
            Particle particle;
            if ((particle = (Particle) this.effectList.get(index)).layer > -1) {
                if (particle.mode == 2) {
                    splashSprites.drawFrame(particle.age / particle.frameTicks % splashSprites.frameCount, particle.x, particle.y, particle.facing, 3, g);
                } else if (particle.mode == -1) {
                    SpriteSheet sprites = effectSprites;
                    if (Game.altStyle) {
                        sprites = effectSpritesAlt;
                    }

                    sprites.drawFrame(particle.age / particle.frameTicks % sprites.frameCount, this.x + (this.direction == 2 ? 37 : -37), this.y + this.jumpHeight / 2 + hullOffsetY - 3, this.direction, 3, g);
                } else {
                    SpriteSheet sprites = effectSprites;
                    if (Game.altStyle) {
                        sprites = effectSpritesAlt;
                    }

                    sprites.drawFrame(particle.age / particle.frameTicks % sprites.frameCount, particle.x, particle.y, particle.facing, 3, g);
                }
            }
        }

    }

    public final void updateEffects() {
        for (int index = 0; index < this.effectList.size(); index++) {
            Particle particle = (Particle) this.effectList.get(index);
            // Particles move only horizontally; y stays where addEffect placed it.
            particle.x += particle.velX;
            particle.age++;
            if (particle.age >= particle.lifetime) {
                this.effectList.remove(particle);
                // Steps back after the removal so the loop reads this index again.
                index--;
            }
        }

        if (this.effectTimer > 0) {
            --this.effectTimer;
        }

    }

    public final void updateBob() {
        // Each update has a 1 in 40 chance of picking a new direction at random.
        if (MathUtil.randomBelow(40) == 0) {
            if (MathUtil.randomBelow(2) == 0) {
                this.bobStep = 3;
            } else {
                this.bobStep = -3;
            }
        }

        // Bounds are checked after the random pick, so once bobOffset is between -33 and 3 it
        // stays there, reversing above 0 and below -30. jumpHeight = bobOffset / 10 then lies
        // between -3 and 0; for example, -33 / 10 is -3.
        if (this.bobOffset > 0 && this.bobStep > 0) {
            this.bobStep = -3;
        } else if (this.bobOffset < -30 && this.bobStep < 0) {
            this.bobStep = 3;
        }

        this.bobOffset += this.bobStep;
        this.jumpHeight = this.bobOffset / 10;
    }

    public final void addEffect(int posX, int posY, int mode, byte facing, int speedX) {
        // The flag is raised even in low-graphics mode, where no particle is created.
        this.effectsActive = true;
        if (!Game.lowGraphics) {
            Particle particle;
            (particle = new Particle()).mode = mode;
            // For mode -1 the boat's position is stored only as data, because drawing places the
            // particle at the bow.
            if (mode == -1) {
                particle.x = this.x;
                particle.y = this.y;
                particle.velX = speedX;
                particle.frameTicks = 3;
            } else if (mode == 0) {
                // Mode 0 spawns between 20 and 48 pixels ahead of posX in the facing direction, at
                // the water line, and plays at 2 ticks per frame.
                int offset = MathUtil.randomBetween(20, 48);
                particle.x = posX + (this.direction == 2 ? offset : -offset);
                particle.y = posY + hullOffsetY - 3 + this.jumpHeight / 2;
                particle.velX = speedX;
                particle.frameTicks = 2;
            } else if (mode == 1) {
                // Mode 1 spawns around the point halfWidth ahead of posX, shifted by a random
                // spread from MathUtil.randomOffset(30).
                int spread = MathUtil.randomOffset(30);
                particle.x = posX + (this.direction == 2 ? this.halfWidth : -this.halfWidth) + spread;
                particle.y = posY + hullOffsetY - 3 + this.jumpHeight / 2;
                particle.velX = speedX;
                particle.frameTicks = 3;
            } else if (mode == 2) {
                particle.x = posX + (this.direction == 2 ? this.halfWidth : -this.halfWidth);
                particle.y = posY + hullOffsetY - 4 + this.jumpHeight / 2;
                particle.velX = speedX;
                particle.frameTicks = 3;
                // Only mode 2 starts below the hull. It is drawn from the splash sheet, one pixel
                // higher than modes 0 and 1.
                particle.layer = -1;
            }

            particle.facing = facing;
            // Each particle lasts 7 frames, which is 21 ticks at 3 ticks per frame or 14 at 2;
            // after that updateEffects removes it.
            particle.lifetime = 7 * particle.frameTicks;
            this.effectList.add(particle);
        }
    }

    public final void clearEffects() {
        // Moves every current particle below the hull, but only if addEffect ran since the last
        // call; the particles keep living until their lifetime ends.
        if (this.effectsActive) {
            for (int index = 0; index < this.effectList.size(); index++) {
                Particle particle;
                (particle = (Particle) this.effectList.get(index)).layer = -1;
            }
        }

        this.effectsActive = false;
    }

    public final void setLabelPosition(int offsetX, int offsetY) {
        // Example with halfWidth 12: direction 2 gives textX = x - 32 + offsetX, and any other
        // direction gives x - 28 + offsetX.
        this.textX = this.x - (this.direction == 2 ? this.halfWidth - 10 : -this.halfWidth + 10) - 30 + offsetX;
        this.textDuration = 60;
        this.textY = this.y + offsetY;
        this.textStep = 8;
    }

    public final void setCenterLabel() {
        // With halfWidth 12 this gives textX = x - 11 for direction 2 and x - 17 otherwise, with a
        // longer duration and a larger step than setLabelPosition.
        this.textX = this.x - (this.direction == 2 ? this.halfWidth - 15 : -this.halfWidth + 15) - 14;
        this.textDuration = 90;
        this.textY = this.y - 6;
        this.textStep = 12;
    }

    public final boolean isInView() {
        // Tests whether a box overlaps the camera rectangle of screen size, with touching edges
        // counting as visible. The box is hitWidth (100) wide, centred on x + drawOffsetX,
        // hitHeight (70) tall, with its bottom at y + jumpHeight + 10.
        return this.x + this.drawOffsetX + this.hitWidth / 2 >= Camera.view.x && this.x + this.drawOffsetX - this.hitWidth / 2 <= Camera.view.x + Screen2.screenWidth && this.y + this.jumpHeight + 10 >= Camera.view.y && this.y + this.jumpHeight + 10 - this.hitHeight <= Camera.view.y + Screen2.screenHeight;
    }
}
