/*
 * Builds the sprites and particle lists for many kinds of visual effect, one private init method
 * per kind. Each init method reads the shared position, target, owner, variant, typeId and facing
 * fields and sets the inherited sprite sheets, count, renderMode and speedScale. It then fills
 * particles with seeded Particle objects, or in one case a path Unit. Several methods change posX
 * and posY themselves: they snap to the target, move to a fixed screen point, raise the start
 * point, or scale into fixed point. So later code must read the position only after the init
 * method has run. Some kinds spawn further effects through Constants.spawnEffect.
 */
package unnamed;

// Visual effect; each private init method sets up the sprites and particles of one effect kind.
public final class AnimationEffect extends Base {
    /**
     * Selects a sub-form inside a kind, and several init methods branch on it; defaults to 0,
     * which always takes the plain branch.
     */
    private byte variant = 0;
    /**
     * Holds the per-effect Particle objects made by the init methods; initTargetedShot stores a
     * Unit here instead, so elements are not all Particles.
     */
    private ObjectList particles = new ObjectList();
    private ObjectList extras = new ObjectList();
    private int offsetX = 0;
    private int offsetY = 0;
    private int extent;
    private Creature target;
    private boolean active = true;
    /**
     * Per-frame lookup table set by initPulse and initSlash; both set the frame or life count to
     * its length so each frame has one entry.
     */
    private int[] frameOffsets;
    private int[][] cellGrid;
    private long startTime;
    private int hitCount;
    /**
     * Triangle-shaped table built by initChargedBolt, with one entry per frame of count.
     */
    private int[] offsets;
    /**
     * Stays 0 except in initRain, which stores the number of drops made there (20, or 10 at
     * night).
     */
    private int burstSize = 0;
    private int[] frames;
    private int frameIndex;
    /**
     * Three rows of three packed int values, shared by all instances; palette and paletteIndex
     * select among them.
     */
    private static int[][] palettes = {{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
    private int[] palette;
    private int paletteIndex;

    /**
     * Seeds amount particles at x 0 with y 0 to 29 above it, so they are offsets and not world
     * positions. The old position is kept in prevX/prevY before the effect snaps onto the target;
     * target must be non-null here.
     */
    private void initDrops(int amount) {
        this.sprite = new SpriteSheet(179, 54, 25);
        for (int i = 0; i < amount; ++i) {
            Particle p = new Particle();
            p.y = -MathUtil.randomIndex(30);
            p.vy = MathUtil.randomBetween(3, 8);
            // Frames are drawn only from 3, 4 or 5 of the sheet.
            p.frame = 3 + MathUtil.randomIndex(3);
            this.particles.add(p);
        }
        this.prevX = this.posX;
        this.prevY = this.posY;
        this.posX = this.target.x;
        this.posY = this.target.y;
    }

    /**
     * count and n get defaults here, and the typeId branches below overwrite sheets, count and n
     * for types 107, 110 and 115. Every particle starts at life = count unless its own type branch
     * replaces it.
     */
    private void initSplash() {
        this.count = MathUtil.randomRange(24, 40);
        this.sprite = new SpriteSheet(139, 10, 10);
        int n = MathUtil.randomRange(4, 8);
        this.count = MathUtil.randomRange(34, 60);
        if (this.typeId == 107) {
            this.sprite = new SpriteSheet(162, 10, 20);
            n = MathUtil.randomRange(3, 5);
            this.count = MathUtil.randomRange(10, 16);
        } else if (this.typeId == 110) {
            this.sprite = new SpriteSheet(227, 10, 10, 4);
            this.sprite2 = new SpriteSheet(226, 13, 11, 3);
            this.count = MathUtil.randomRange(34, 60);
        } else if (this.typeId == 115) {
            n = MathUtil.randomRange(10, 14);
            this.sprite = new SpriteSheet(262, 20, 15);
            this.sprite2 = new SpriteSheet(261, 61, 33);
            this.count = MathUtil.randomRange(104, 130);
        }
        for (int i = 0; i < n; ++i) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(5);
            p.y = this.posY + MathUtil.randomOffset(7);
            p.frame = MathUtil.randomIndex(this.sprite.frameCount);
            p.size = MathUtil.randomRange(12, 16);
            p.kind = MathUtil.randomIndex(2);
            // vy is the random draw shifted down by 6, giving the default launch speed.
            p.vy = MathUtil.randomBetween(2, 5) - 6;
            p.vx = MathUtil.randomIndex(5);
            p.life = this.count;
            if (this.typeId == 110) {
                p.frame = MathUtil.randomIndex(4);
                p.life = this.count;
            } else if (this.typeId == 115) {
                p.y -= 15;
                if (i == 0) {
                    p.frame = 3;
                } else {
                    p.frame = MathUtil.randomIndex(3);
                }
                p.size = MathUtil.randomRange(8, 12);
                // For type 115, life is tied to size: a size of 10 plus a draw of 80 gives life
                // 90.
                p.life = p.size + MathUtil.randomRange(70, 100);
                p.vx = 1 + MathUtil.randomIndex(5);
                this.renderOffset = -1;
            } else if (this.typeId == 107) {
                p.kind = MathUtil.randomIndex(2);
                p.vy = MathUtil.randomBetween(2, 5);
                p.vx = MathUtil.randomRange(2, 5);
            }
            // Every even index has its vx negated, so the spray spreads to both sides: with n = 5,
            // particles 0, 2 and 4 go the other way from 1 and 3.
            if (i % 2 == 0) {
                p.vx = -p.vx;
            }
            this.particles.add(p);
        }
    }

    /**
     * Variant 1 gives fewer and shorter-lived puffs, variant 2 uses other sheets, and any other
     * variant uses the default pair. Particles scatter up to 20 px around the position, and even
     * indices flip vx so they spread both ways.
     */
    private void initSmokeBurst() {
        this.count = MathUtil.randomRange(10, 14);
        int n = MathUtil.randomRange(5, 9);
        if (this.variant == 1) {
            n = MathUtil.randomRange(3, 7);
            this.count = MathUtil.randomRange(6, 10);
            this.sprite2 = new SpriteSheet(79, 25, 25);
            this.sprite = new SpriteSheet(142, 10, 10);
        } else if (this.variant == 2) {
            this.sprite2 = new SpriteSheet(87, 35, 35, 28, 28);
            this.sprite = new SpriteSheet(214, 8, 8);
        } else {
            this.sprite2 = new SpriteSheet(141, 50, 54, 36, 39);
            this.sprite = new SpriteSheet(142, 10, 10);
        }
        for (int i = 0; i < n; ++i) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(20);
            p.y = this.posY + MathUtil.randomOffset(20);
            // The frame range comes from the sheet just chosen, so this must run after the variant
            // branch.
            p.frame = MathUtil.randomIndex(this.sprite.frameCount);
            p.kind = MathUtil.randomIndex(2);
            p.vy = MathUtil.randomBetween(1, 4);
            p.vx = MathUtil.randomRange(1, 4);
            if (i % 2 == 0) {
                p.vx = -p.vx;
            }
            this.particles.add(p);
        }
    }

    /**
     * The marker sheet depends on variant; variants 1, 11 and 12 share one two-sheet form with a
     * longer count of 14. At night, any variant of 4 or more is first reset to 0, so it falls back
     * to the default sheet. Variant 0, and variants above 12, keep the default sheet.
     */
    private void initMarker() {
        this.sprite = new SpriteSheet(27, 24, 32);
        this.count = 10;
        if (gameState.isNight() && this.variant >= 4) {
            this.variant = 0;
        }
        if (this.variant != 1 && this.variant != 11 && this.variant != 12) {
            if (this.variant == 2) {
                this.sprite = new SpriteSheet(225, 24, 32);
            } else if (this.variant == 3) {
                this.sprite = new SpriteSheet(85, 34, 34, 28, 28);
            } else if (this.variant >= 4 && this.variant <= 7) {
                // Maps variants 4 to 7 onto subtype 0 to 3; variant 9 reuses that sheet with
                // subtype forced to 2, and variant 8 keeps the existing subtype.
                this.subtype = this.variant - 4;
                this.sprite = new SpriteSheet(273, 24, 32, 3);
            } else if (this.variant == 8) {
                this.sprite = new SpriteSheet(273, 24, 32, 3);
            } else if (this.variant == 9) {
                this.subtype = 2;
                this.sprite = new SpriteSheet(273, 24, 32, 3);
            } else if (this.variant == 10) {
                this.sprite = new SpriteSheet(99, 32, 32);
            }
        } else {
            this.sprite = new SpriteSheet(99, 32, 32);
            this.sprite2 = new SpriteSheet(138, 62, 64, 47, 48);
            this.count = 14;
        }
        // Always adds three particles within 15 px of the position, whatever the variant.
        for (int i = 0; i < 3; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(15), this.posY + MathUtil.randomOffset(15));
            this.particles.add(p);
        }
    }

    /**
     * Ten particles start within 3 px of the centre, with vy shifted by -5. Each gets a random
     * flag from 0 to 3, and renderMode 2 is set for the whole effect.
     */
    private void initImpact() {
        this.sprite = new SpriteSheet(113, 25, 25);
        this.sprite2 = new SpriteSheet(52, 5, 5);
        this.count = 16;
        this.renderMode = 2;
        for (int i = 0; i < 10; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3));
            p.vx = MathUtil.randomOffset(5);
            p.vy = -5 + MathUtil.randomOffset(5);
            p.flag = MathUtil.randomIndex(4);
            this.particles.add(p);
        }
    }

    /**
     * dx and dy point from the current position back to prevX/prevY, so the shot heads toward the
     * earlier point. The same vector picks the facing subtype through the angle, so prevX/prevY
     * must be set before this runs.
     */
    private void initProjectile() {
        this.sprite = new SpriteSheet(112, 20, 14);
        this.speedScale = 12;
        int dx = this.prevX - this.posX;
        int dy = this.prevY - this.posY;
        this.aimAt(dx, dy, null);
        this.subtype = this.directionFromAngle(MathUtil.angleOf(dx, dy));
    }

    /**
     * Variant 1 swaps only the main sheet; the spark sheets, the count of 30 and the 30 particles
     * are the same for both.
     */
    private void initExplosion() {
        if (this.variant == 1) {
            this.sprite = new SpriteSheet(107, 50, 54, 38, 41);
        } else {
            this.sprite = new SpriteSheet(108, 38, 38, 32, 32);
        }
        this.sprite2 = new SpriteSheet(110, 5, 5);
        this.sprite3 = new SpriteSheet(109, 9, 9);
        this.count = 30;
        this.renderMode = 2;
        for (int i = 0; i < 30; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3));
            p.vx = MathUtil.randomOffset(5);
            p.vy = -5 + MathUtil.randomOffset(5);
            p.flag = MathUtil.randomIndex(4);
            // When subtype is 1, frames cover the whole small sheet; otherwise they come from 0 to
            // 1 + variant, so variant 1 allows frames 0 to 2.
            if (this.subtype == 1) {
                p.frame = MathUtil.randomIndex(this.sprite2.frameCount);
            } else {
                p.frame = MathUtil.randomIndex(2 + this.variant);
            }
            this.particles.add(p);
        }
    }

    /**
     * Variant 1 forces subtype 1 and variant 2 forces subtype 0; any other value picks one at
     * random. Then subtype picks between two sheet sets.
     */
    private void initMixedExplosion() {
        if (this.variant == 1) {
            this.subtype = 1;
        } else if (this.variant == 2) {
            this.subtype = 0;
        } else {
            this.subtype = MathUtil.randomIndex(2);
        }
        if (this.subtype == 0) {
            this.sprite = new SpriteSheet(108, 38, 38, 32, 32);
            this.sprite2 = new SpriteSheet(110, 5, 5);
            this.sprite3 = new SpriteSheet(109, 9, 9);
        } else {
            this.sprite = new SpriteSheet(113, 25, 25);
            this.sprite2 = new SpriteSheet(221, 5, 5, 4);
            this.sprite3 = new SpriteSheet(220, 9, 9, 4);
        }
        this.count = 30;
        this.renderMode = 2;
        for (int i = 0; i < 30; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3));
            p.vx = MathUtil.randomOffset(6);
            p.vy = -7 + MathUtil.randomOffset(5);
            p.flag = MathUtil.randomIndex(4);
            // Only subtype 1 gives particles a size from 0 to 8; in subtype 0 size keeps its
            // default.
            if (this.subtype == 1) {
                p.size = MathUtil.randomIndex(9);
            }
            p.frame = MathUtil.randomIndex(3);
            this.particles.add(p);
        }
    }

    /**
     * Two particles leave the centre on opposite diagonals with the same horizontal speed. Variant
     * 1 adds the other two diagonals with longer lives of 10 to 13, making a cross.
     */
    private void initCrossSparks() {
        this.sprite = new SpriteSheet(78, 22, 28);
        int speed = MathUtil.randomBetween(1, 4);
        Particle p = new Particle(this.posX, this.posY);
        p.vx = speed;
        p.vy = -3;
        p.life = MathUtil.randomRange(7, 12);
        this.particles.add(p);
        p = new Particle(this.posX, this.posY);
        p.vx = -speed;
        p.vy = 3;
        p.life = MathUtil.randomRange(7, 12);
        this.particles.add(p);
        if (this.variant == 1) {
            p = new Particle(this.posX, this.posY);
            p.vx = -speed;
            p.vy = -3;
            p.life = MathUtil.randomRange(10, 14);
            this.particles.add(p);
            p = new Particle(this.posX, this.posY);
            p.vx = speed;
            p.vy = 3;
            p.life = MathUtil.randomRange(10, 14);
            this.particles.add(p);
        }
    }

    /**
     * At night the effect ends at once with no sprite or particles, so later code must not expect
     * a sheet in that case.
     */
    private void initSparks() {
        if (gameState.isNight()) {
            this.finish();
            return;
        }
        if (this.variant == 2) {
            this.sprite = new SpriteSheet(110, 5, 5);
        } else if (this.variant == 1) {
            this.sprite = new SpriteSheet(52, 5, 5);
        } else {
            this.sprite = new SpriteSheet(54, 5, 5);
        }
        int n = MathUtil.randomRange(4, 7);
        for (int i = 0; i < n; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(5), this.posY + MathUtil.randomOffset(5));
            p.vx = MathUtil.randomBetween(1, 5);
            // vy starts from -7 and adds 1 to 3, so it lies between -6 and -4.
            p.vy = -7 + MathUtil.randomRange(1, 4);
            p.life = MathUtil.randomRange(10, 14);
            p.frame = MathUtil.randomIndex(this.sprite.frameCount);
            this.particles.add(p);
        }
    }

    /**
     * The start point is raised 150 px, and one particle falls at velY 30; at that speed it covers
     * the 150 px in five steps of 30.
     */
    private void initBoltDrop() {
        this.count = 15;
        this.sprite = new SpriteSheet(66, 15, 55, 1);
        this.sprite2 = new SpriteSheet(67, 3, 25, 1);
        this.posY -= 150;
        this.velY = 30;
        Particle p = new Particle(this.posX, this.posY);
        p.vy = this.velY;
        p.kind = 1;
        p.frame = 0;
        p.life = 10;
        this.particles.add(p);
    }

    /**
     * Uses the same sheets and count as initBoltDrop, but seeds ten rising particles of kind 0
     * around and above the position; their frames come from the second sheet.
     */
    private void initBoltSplash() {
        this.count = 15;
        this.sprite = new SpriteSheet(66, 15, 55, 1);
        this.sprite2 = new SpriteSheet(67, 3, 25, 1);
        for (int i = 0; i < 10; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(20), this.posY - MathUtil.randomIndex(30) + 10);
            p.vy = -2 - MathUtil.randomIndex(4);
            p.kind = 0;
            p.frame = MathUtil.randomIndex(this.sprite2.frameCount);
            p.life = MathUtil.randomRange(12, 20);
            this.particles.add(p);
        }
    }

    private void initPuffs() {
        this.sprite = new SpriteSheet(199, 30, 16);
        this.count = 10;
        for (int i = 0; i < 4; ++i) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(10);
            p.y = this.posY + MathUtil.randomOffset(5);
            // The shift term is 0 for even i and 4 for odd i, so puffs go out at about -2 and +2
            // with jitter; i = 1 gives -2 + 4 = 2.
            p.vx = -2 + (i % 2 << 2) + MathUtil.randomOffset(2);
            p.vy = -1 + MathUtil.randomOffset(3);
            p.frame = MathUtil.randomIndex(2);
            p.life = MathUtil.randomRange(6, 10);
            this.particles.add(p);
        }
    }

    /**
     * Attaches to gameState.host and sets lifetime to 1000. The three particles are made like
     * those in initDrops: offsets above an x of 0, frames 3 to 5.
     */
    private void initHostDrops() {
        this.host = gameState.host;
        this.sprite = new SpriteSheet(179, 54, 25);
        this.sprite2 = new SpriteSheet(121, 32, 32);
        this.lifetime = 1000;
        for (int i = 0; i < 3; ++i) {
            Particle p = new Particle();
            p.y = -MathUtil.randomIndex(30);
            p.vy = MathUtil.randomBetween(3, 8);
            p.frame = 3 + MathUtil.randomIndex(3);
            this.particles.add(p);
        }
    }

    /**
     * Makes 25 to 39 particles within 6 px, each living 20 to 29 and using one of the first three
     * frames.
     */
    private void initScatter() {
        this.sprite = new SpriteSheet(51, 9, 9);
        this.sprite2 = new SpriteSheet(52, 5, 5);
        int n = MathUtil.randomRange(25, 40);
        for (int i = 0; i < n; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(6), this.posY + MathUtil.randomOffset(6));
            p.life = MathUtil.randomRange(20, 30);
            p.vx = MathUtil.randomBetween(1, 6);
            p.vy = MathUtil.randomBetween(1, 6);
            p.frame = MathUtil.randomIndex(3);
            this.particles.add(p);
        }
    }

    /**
     * The small sheet is used as the main one and the larger as the second. Even indices flip vx
     * so the spray goes both ways.
     */
    private void initFountain() {
        this.count = MathUtil.randomRange(12, 18);
        this.sprite2 = new SpriteSheet(220, 9, 9, 4);
        this.sprite = new SpriteSheet(221, 5, 5, 4);
        int n = MathUtil.randomRange(8, 12);
        for (int i = 0; i < n; ++i) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(3);
            p.y = this.posY + MathUtil.randomOffset(5);
            p.frame = MathUtil.randomIndex(4);
            p.kind = MathUtil.randomIndex(3);
            p.vy = MathUtil.randomBetween(1, 4) - 5;
            p.vx = MathUtil.randomIndex(6);
            if (i % 2 == 0) {
                p.vx = -p.vx;
            }
            this.particles.add(p);
        }
    }

    /**
     * Ignores the incoming position: variant 0 sits 60 px left of the screen centre and any other
     * variant 100 px right of it, both at y 40. On a 240-wide screen this gives x 60 or x 220.
     */
    private void initScreenFountain() {
        if (this.variant == 0) {
            this.posX = Screen2.screenWidth / 2 - 60;
        } else {
            this.posX = Screen2.screenWidth / 2 + 100;
        }
        this.posY = 40;
        this.count = MathUtil.randomRange(16, 22);
        this.sprite = new SpriteSheet(139, 10, 10);
        int n = MathUtil.randomRange(5, 9);
        for (int i = 0; i < n; ++i) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(5);
            p.y = this.posY + MathUtil.randomOffset(7);
            p.frame = MathUtil.randomIndex(this.sprite.frameCount);
            p.kind = MathUtil.randomIndex(2);
            // vy is always negative here, from -6 to -8, so all particles start moving up.
            p.vy = -MathUtil.randomRange(6, 9);
            p.vx = MathUtil.randomRange(1, 4);
            if (i % 2 == 0) {
                p.vx = -p.vx;
            }
            this.particles.add(p);
        }
    }

    /**
     * Uses the same fixed screen anchor as initScreenFountain. Six particles spread up to 30 px
     * across, with upward vy of -5 to -7.
     */
    private void initScreenRise() {
        if (this.variant == 0) {
            this.posX = Screen2.screenWidth / 2 - 60;
        } else {
            this.posX = Screen2.screenWidth / 2 + 100;
        }
        this.posY = 40;
        this.sprite = new SpriteSheet(204, 7, 7);
        this.count = 12;
        for (int i = 0; i < 6; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(30), this.posY + MathUtil.randomOffset(10));
            p.life = MathUtil.randomRange(8, 11);
            p.vy = -MathUtil.randomRange(5, 7);
            this.particles.add(p);
        }
    }

    /**
     * The table rises from offset 0 to 2, holds, and falls back to 0; count is its length, 20, so
     * every frame has an entry.
     */
    private void initPulse() {
        this.sprite = new SpriteSheet(210, 63, 75, 44, 52);
        this.frameOffsets = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
        this.count = this.frameOffsets.length;
    }

    /**
     * If target is null, the position stays where it was. Otherwise variant 0 puts it 6 px right
     * of the target and any other variant 6 px left. The height is half the target's hitHeight
     * above its y, then 14 px lower.
     */
    private void initTargetGlow() {
        this.sprite = new SpriteSheet(207, 14, 14);
        this.sprite2 = new SpriteSheet(78, 22, 28);
        this.count = 30;
        if (this.target != null) {
            if (this.variant == 0) {
                this.posX = this.target.x + 6;
            } else {
                this.posX = this.target.x - 6;
            }
            this.posY = this.target.y - this.target.hitHeight / 2 + 14;
        }
    }

    private void initRise() {
        this.sprite = new SpriteSheet(204, 7, 7);
        this.count = 12;
        for (int i = 0; i < 4; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(20), this.posY + MathUtil.randomOffset(10));
            p.life = MathUtil.randomRange(8, 11);
            p.vy = -MathUtil.randomRange(5, 7);
            this.particles.add(p);
        }
    }

    /**
     * Aims straight from the position at the target's x and y at speedScale 18; target is read
     * without a null check, so it must be set first.
     */
    private void initBeam() {
        this.speedScale = 18;
        this.aimAt(this.target.x - this.posX, this.target.y - this.posY, null);
        this.sprite = new SpriteSheet(10, 40, 47);
        this.sprite2 = new SpriteSheet(183, 20, 54);
    }

    /**
     * With no target, the effect is marked finished and gets no sprite or path. Otherwise it
     * starts 25 px higher and the path from buildPath is stored in particles.
     */
    private void initTargetedShot() {
        if (this.target != null) {
            this.posY -= 25;
            this.speedScale = 16;
            this.sprite = new SpriteSheet(188, 9, 16);
            Unit u = new Unit();
            // The vertical leg runs from the shot's height, adjusted by the target's jumpHeight,
            // to the target's mid-height. The end point passed is the target's mid-height, not its
            // feet.
            Unit path = this.buildPath(this.target.x - this.posX, this.target.y - this.target.hitHeight / 2 - (this.posY - this.target.jumpHeight), u, this.posX, this.posY, this.target.x, this.target.y - this.target.hitHeight / 2);
            this.particles.add(path);
            return;
        }
        this.finished = true;
    }

    private void initPillar() {
        this.count = 8;
        // typeId 159 picks a wider main sheet; both branches share the second sheet and the count
        // of 8.
        if (this.typeId == 159) {
            this.sprite = new SpriteSheet(387, 24, 240);
            this.sprite2 = new SpriteSheet(26, 40, 20);
        } else {
            this.sprite = new SpriteSheet(24, 15, 240);
            this.sprite2 = new SpriteSheet(26, 40, 20);
        }
        // Spawns effect 59 at the same point with this facing and owner, so each pillar brings a
        // companion effect.
        Constants.spawnEffect((short) 59, 0, this.posX, this.posY, this.facing, this.owner);
    }

    /**
     * The whole effect is jittered up to 5 px first, and then two particles are jittered up to 3
     * px from that new point. One particle shows frame 0 and the other frame 1.
     */
    private void initDoubleBurst() {
        this.sprite = new SpriteSheet(283, 22, 28);
        this.sprite2 = new SpriteSheet(78, 22, 28);
        this.posX += MathUtil.randomOffset(5);
        this.posY += MathUtil.randomOffset(5);
        Particle p = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3));
        p.frame = 0;
        this.particles.add(p);
        p = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3));
        p.frame = 1;
        this.particles.add(p);
        this.count = MathUtil.randomRange(8, 20);
    }

    /**
     * Facing 2 moves right at velX 10, and every other facing moves left at -10.
     */
    private void initTripleWave() {
        this.velX = -10;
        if (this.facing == 2) {
            this.velX = 10;
        }
        this.sprite = new SpriteSheet(322, 32, 60);
        this.renderMode = 1;
        this.count = 12;
        for (int i = 0; i < 3; ++i) {
            // Rows are stacked 15 px apart around posY, at -15, 0 and +15. Each lower row is
            // pulled back 6 px more against the direction of travel.
            Particle p = new Particle(this.posX, this.posY - 15 + i * 15);
            if (this.facing == 2) {
                p.x -= i * 6;
            } else {
                p.x += i * 6;
            }
            p.life = 12;
            this.particles.add(p);
            // Each row spawns effect 62 starting 10 px ahead in the travel direction, 17 px up,
            // and ending 12 velX steps away. For facing 2, a row at x 94 starts at 104 and ends at
            // 224.
            int tempx = p.x;
            if (this.facing == 2) {
                tempx += 10;
            } else {
                tempx -= 10;
            }
            Constants.spawnEffect((short) 62, 0, tempx, p.y - 17, tempx + 12 * this.velX, p.y - 17, this.facing, this.owner);
        }
    }

    /**
     * Night halves the drop count from 20 to 10. Drop x and y are small offsets around 0, not
     * world positions.
     */
    private void initRain() {
        this.sprite = new SpriteSheet(307, 4, 5, 6);
        int n = 20;
        if (gameState.isNight()) {
            n = 10;
        }
        this.burstSize = n;
        for (int i = 0; i < n; ++i) {
            Particle p = new Particle();
            p.x = MathUtil.randomOffset(15);
            p.y = 10 - MathUtil.randomIndex(40);
            // kind is 1 to 3 and frame is 0 to 11, all from the one sheet.
            p.kind = 1 + MathUtil.randomIndex(3);
            p.vy = -4;
            p.frame = MathUtil.randomIndex(12);
            this.particles.add(p);
        }
    }

    /**
     * The position is scaled by 100 here, so from now on posX, posY, velX and velY are in
     * hundredths of a pixel. Calling this twice would scale the position twice.
     */
    private void initArcLaunch() {
        this.sprite = new SpriteSheet(302, 16, 16);
        this.sprite2 = new SpriteSheet(192, 25, 25);
        this.sprite3 = new SpriteSheet(303, 49, 25);
        this.count = 40;
        this.posX *= 100;
        this.posY *= 100;
        // An upward launch: velY is -600 to -699 hundredths, with a sideways velX from the random
        // draw.
        this.velX = MathUtil.randomBetween(100, 300);
        this.velY = -MathUtil.randomRange(600, 700);
        this.speedScale = 50;
    }

    /**
     * Uses the same hundredths scaling as initArcLaunch, with a shorter count of 10 to 15 and a
     * wider velX draw.
     */
    private void initArcScatter() {
        this.sprite = new SpriteSheet(302, 16, 16);
        this.count = MathUtil.randomRange(10, 16);
        this.posX *= 100;
        this.posY *= 100;
        this.velX = MathUtil.randomBetween(200, 500);
        this.velY = -MathUtil.randomRange(400, 600);
        this.speedScale = 50;
    }

    /**
     * Needs both owner and target; both are read without null checks. The start is set 6 px below
     * the owner's mid-height, and subtype is the last decimal digit of variant.
     */
    private void initChargedBolt() {
        this.sprite = new SpriteSheet(302, 16, 16);
        this.count = 40;
        this.speedScale = 8;
        this.posY = this.owner.y - this.owner.hitHeight / 2 + 6;
        this.subtype = this.variant % 10;
        // The owner's stateTimer is set to 33 and the owner is turned toward the target. The bolt
        // itself starts 10 px to that side.
        this.owner.stateTimer = 33;
        if (this.target.x < this.owner.x) {
            this.facing = 0;
            this.owner.direction = 0;
            this.posX -= 10;
        } else {
            this.facing = 2;
            this.owner.direction = 2;
            this.posX += 10;
        }
        // Aims 10 px above the target's y.
        this.aimAt(this.target.x - this.posX, this.target.y - 10 - this.posY, null);
        // offsets gets one slot per frame of count, and the guard keeps count at least 1 so
        // offsets[0] always exists.
        if (this.count <= 0) {
            this.count = 1;
        }
        this.offsets = new int[this.count];
        this.offsets[0] = 3;
        // Entries climb by 3 up to index count/2 and then fall by 3, never below 0. With count 4:
        // step is 2, giving 3, 6, 9, 6.
        int step = this.count / 2;
        for (int i = 1; i < this.offsets.length; ++i) {
            if (i <= step) {
                this.offsets[i] = this.offsets[i - 1] + 3;
            } else {
                int t = this.offsets[i - 1] - 3;
                if (t < 0) {
                    t = 0;
                }
                this.offsets[i] = t;
            }
        }
    }

    /**
     * A single particle moves 6 px per step in the facing direction. Facing 0 goes left, and every
     * other facing goes right.
     */
    private void initSlash() {
        this.sprite = new SpriteSheet(274, 22, 74, 3);
        this.renderMode = 1;
        this.count = 7;
        Particle p = new Particle();
        p.x = this.posX;
        p.y = this.posY;
        if (this.facing == 0) {
            p.vx = -6;
        } else {
            p.vx = 6;
        }
        // Each variant chooses its own offset table. Variants 3 and 4 also change the speed, to 8
        // and 4.
        if (this.variant == 1) {
            this.frameOffsets = new int[]{3, 4, 4, 4, 3};
            // For variants 1 and 2, count is set to match the shorter table; every other table has
            // 7 entries and matches the default count of 7.
            this.count = 5;
        } else if (this.variant == 2) {
            this.frameOffsets = new int[]{3, 4, 4, 3};
            this.count = 4;
        } else if (this.variant == 3) {
            this.frameOffsets = new int[]{0, 4, 2, 6, 2, 4, 0};
            if (this.facing == 0) {
                p.vx = -8;
            } else {
                p.vx = 8;
            }
        } else if (this.variant == 4) {
            this.frameOffsets = new int[]{3, 10, 5, 11, 5, 10, 3};
            if (this.facing == 0) {
                p.vx = -4;
            } else {
                p.vx = 4;
            }
        } else {
            this.frameOffsets = new int[]{0, 1, 2, 2, 2, 1, 0};
        }
        // The particle's life equals the table length, so it expires when the offsets run out.
        p.life = this.frameOffsets.length;
        this.particles.add(p);
    }

    /**
     * Sixteen particles start at the centre scaled by 1000, so their positions are fixed point.
     */
    private void initRing() {
        this.count = 25;
        this.speedScale = 5;
        for (int i = 0; i < 16; ++i) {
            Particle p = new Particle();
            p.x = this.posX * 1000;
            p.y = this.posY * 1000;
            // Angles step by 225/10 with integer truncation: 0, 22, 45, 67 and on to 337. The
            // cosine term gets an extra factor of 2, so the ring spreads twice as far across as it
            // does up and down.
            p.vx = 2 * MathUtil.cosScaled(i * 225 / 10) * this.speedScale;
            p.vy = 1 * MathUtil.sinScaled(i * 225 / 10) * this.speedScale;
            p.flag = 0;
            this.particles.add(p);
        }
    }
}
