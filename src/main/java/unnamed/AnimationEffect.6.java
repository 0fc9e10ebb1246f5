/*
 * Runs one animated effect frame by frame. Each update routine moves the effect by its velocity,
 * spawns short-lived particles into a shared list while frame is below stageEnd, ages and removes
 * expired particles, and calls finish once the stage has ended (in most routines only after the
 * list has emptied). All routines share the position, velocity, target, frame and stageEnd state
 * inherited from Effect, plus the particles list and a second extras list that only the spray
 * routine fills. Init routines set sprites, stage length and starting velocity. Homing routines
 * re-aim at the target on frame 1 and attach to it at stageEnd, while the burst routines refill
 * particles with Quad rays from spawnRays until a time window runs out.
 */
package unnamed;

public final class AnimationEffect extends Effect {
    /**
     * Selects the sub-style within each routine; the routines test it against values such as 0 to
     * 4, 11 and 12.
     */
    private byte variant;
    /**
     * Holds Particle objects for most routines but Quad rays for the burst routines, so each
     * routine casts to the type it put in.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Spray particles that landed on tile 0 or 2; they age on their own counter and are removed at
     * age 8, spawning a follow-up effect.
     */
    private ObjectList extras = new ObjectList();
    private Actor target;
    /**
     * Cleared only by deactivate; updateLaunch2 reads it to stop spawning and drain its sparks.
     */
    private boolean active = true;
    /**
     * The burst routines compare Game.time minus startTime against hitCount and stop restarting
     * once the difference reaches it.
     */
    private long startTime;
    private int hitCount;
    /**
     * Passed to spawnRays as countSeed; each unit yields two Quads, and it must be positive
     * because spawnRays sizes an array with it and divides 180 by it.
     */
    private int burstSize;
    /**
     * Three palettes of three colours each; spawnRays picks the entry at index 2 for at least half
     * of the rays.
     */
    private static int[][] colorPalettes = new int[][]{new int[]{-466912, -479160, -1}, new int[]{-9732096, -4133256, -1}, new int[]{-14369793, -4790017, -1}};
    private int[] colors;
    /**
     * Row of colorPalettes that spawnRays reads, so it must stay between 0 and 2.
     */
    private int colorSet;
    /**
     * elapsed and remaining reach spawnRays as the minimum and maximum start radius of a ray.
     */
    private int elapsed;
    private int remaining;

    /**
     * Moves the wave by its velocity, pulls it back to step * 24 left of originX on frames 2, 4
     * and 6, and speeds it up from frame 7 onward while velX is at most 20.
     */
    private void updateWave() {
        this.posX += this.velX;
        this.posY += this.velY;
        if (this.frame == 2 || this.frame == 4 || this.frame == 6) {
            this.posX = this.originX - this.step * 24;
        }

        if (this.frame >= 7 && this.velX <= 20) {
            // step << 1 is twice step; with step 3, velX rises by 6 per frame and stops after it
            // passes 20, so it can end as high as 20 + 2 * step.
            this.velX += this.step << 1;
        }

        // After a removal, decrementing i keeps the index on the element that shifted into the
        // freed slot; every ageing loop in this class uses the same pattern.
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            // In style 0, particles switch to kind 0 once their age reaches 2.
            if (this.style == 0 && particle.age == 2) {
                particle.kind = 0;
            }

            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        // columnSizes is indexed by frame, so it needs at least stageEnd entries.
        if (this.frame < this.stageEnd) {
            if (this.style == 1) {
                // a vertical column of particles; the middle ones live longest
                for (int i = 0; i <= this.columnSizes[this.frame]; ++i) {
                    Particle particle = new Particle();
                    particle.x = this.posX;
                    // Spaces size + 1 particles 20 apart, centred on posY; for size 2, y runs posY
                    // - 20, posY and posY + 20.
                    particle.y = this.posY - this.columnSizes[this.frame] * 10 + i * 20;
                    // The lifetimes follow the column size: size 0 or 1 gives 2 to every particle;
                    // size 2 gives 2, 4, 2; size 3 gives 2, 4, 4, 2; size 4 gives 2, 4, 6, 4, 2.
                    if (this.columnSizes[this.frame] >= 2) {
                        if (this.columnSizes[this.frame] == 2) {
                            if (i == 1) {
                                particle.lifetime = 4;
                            } else {
                                particle.lifetime = 2;
                            }
                        } else if (this.columnSizes[this.frame] == 3) {
                            if (i != 1 && i != 2) {
                                particle.lifetime = 2;
                            } else {
                                particle.lifetime = 4;
                            }
                        } else if (i == 2) {
                            particle.lifetime = 6;
                        } else if (i == 1 || i == 3) {
                            particle.lifetime = 4;
                        } else {
                            particle.lifetime = 2;
                        }
                    } else {
                        particle.lifetime = 2;
                    }

                    this.particles.add(particle);
                }
            } else if (this.columnSizes[this.frame] == 2) {
                Particle particle = new Particle();
                particle.x = this.posX;
                particle.y = this.posY;
                particle.kind = 1;
                particle.lifetime = 4;
                this.particles.add(particle);
            }
        }

        // The routine ends only after the stage is over and every particle has expired, so
        // trailing particles finish their animation first.
        if (this.frame >= this.stageEnd && this.particles.size() == 0) {
            this.finish();
        }

    }

    /**
     * Ages trail particles and removes them at age 3. While the stage runs, variants 2 and 3 add
     * one randomly offset particle on every even frame; this routine never moves the effect
     * itself.
     */
    private void updateTrail() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            ++particle.age;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                --i;
            }
        }

        if (this.frame >= this.stageEnd) {
            if (this.particles.size() == 0) {
                this.finish();
                return;
            }
        } else if ((this.variant == 2 || this.variant == 3) && this.frame % 2 == 0) {
            // MathUtil.jitter randomises the offsets, with a spread of 15 on x and 20 on y.
            Particle particle = new Particle(this.posX + MathUtil.jitter(15), this.posY + MathUtil.jitter(20));
            this.particles.add(particle);
        }

    }

    /**
     * Homing projectile. On frame 1 it re-aims at the target's mid-height and pushes stageEnd back
     * by 2. On each moving frame it advances, and in variant 1 it leaves a particle behind. At
     * stageEnd it attaches to the target and spawns impact effects at targetX/targetY.
     */
    private void updateBeam() {
        if (this.frame == this.stageEnd) {
            this.attachTo(1, this.target);
            if (this.variant == 1) {
                Constants.spawnFx((short) 25, 0, this.targetX, this.targetY, this.facing, this.world);
            } else {
                Constants.spawnFx((short) 8, 0, this.targetX, this.targetY, this.facing, this.world);
            }

            Constants.spawnFx((short) 93, 2, this.targetX, this.targetY, this.facing, this.world);
        }

        if (this.frame >= this.stageEnd) {
            if (this.particles.size() == 0) {
                this.finish();
            }
        } else if (this.frame >= 1) {
            if (this.variant == 1) {
                Particle particle = new Particle(this.posX, this.posY);
                this.particles.add(particle);
            }

            // On frame 1 this move runs before launchAt is called below, so it uses the velocity
            // that was in place before re-aiming.
            this.posX += this.velX;
            this.posY += this.velY;
        }

        if (this.frame == 1) {
            if (this.target != null) {
                // Aims at the middle of the hit box: with target.y 200 and hitHeight 40, targetY
                // becomes 180. With no target, targetX and targetY keep their earlier values.
                this.targetY = this.target.y - this.target.hitHeight / 2;
            }

            int dx = this.targetX - this.posX;
            int dy = this.targetY - this.posY;
            this.lifeTicks = 14;
            this.launchAt(dx, dy, null);
            // Because the stage-end checks above have already run this frame, the extra two frames
            // take effect from the next update.
            this.stageEnd += 2;
        }

        for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            // Trail particles last four updates before removal.
            if (particle.age >= 4) {
                this.particles.remove(particle);
                --i;
            }
        }

    }

    /**
     * Adds a randomly offset bubble on every even frame before stageEnd and ages each one away at
     * 6.
     */
    private void updateBubbles() {
        if (this.frame < this.stageEnd && this.frame % 2 == 0) {
            Particle particle = new Particle();
            particle.x = this.posX + MathUtil.jitter(20);
            particle.y = this.posY + MathUtil.jitter(20);
            // For effect 138, each bubble gets a random kind from MathUtil.randomInt(2).
            if (this.effectId == 138) {
                particle.kind = MathUtil.randomInt(2);
            }

            this.particles.add(particle);
        }

        // The check needs frame strictly past stageEnd and runs before this frame's ageing, so
        // finish comes one update after the last bubble is removed.
        if (this.frame > this.stageEnd && this.particles.size() == 0) {
            this.finish();
        }

        for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= 6) {
                this.particles.remove(particle);
                --i;
            }
        }

    }

    /**
     * Expanding rings. Frame 0 places 8 particles 45 degrees apart with radii 45 by 35; frame 3
     * places 12 at 30-degree steps with radii 75 by 45; frame 6 places 24 at 15-degree steps (not
     * in variant 12); frame 10 places 32 at 11-degree steps in variant 11. Offsets are the radius
     * times MathUtil.cos or sin, divided by 1000.
     */
    private void updateSpray() {
        // finish does not return here, so the rest of this update still runs after done is set.
        if (this.frame >= this.stageEnd) {
            this.finish();
        }

        int angle;
        int particleCount;
        int i;
        int tileId;
        Particle particle;
        if (this.frame == 0) {
            angle = 0;

            for(particleCount = 0; particleCount < 8; ++particleCount) {
                particle = new Particle(this.posX + MathUtil.cos(angle) * 45 / 1000, this.posY + MathUtil.sin(angle) * 35 / 1000);
                this.particles.add(particle);
                angle += 45;
            }
        }

        int spawnCount = 0;
        if (this.frame == 3) {
            angle = 0;

            for(particleCount = 0; particleCount < 12; ++particleCount) {
                particle = new Particle(this.posX + MathUtil.cos(angle) * 75 / 1000, this.posY + MathUtil.sin(angle) * 45 / 1000);
                this.particles.add(particle);
                // In variants 11 and 12, ring particles over tile 0 or 2 are also kept in extras,
                // and effect 110 is spawned at each one.
                if (this.variant == 11 || this.variant == 12) {
                    tileId = Game.map.tileAt(particle.x, particle.y);
                    if (tileId == 0 || tileId == 2) {
                        this.extras.add(particle);
                        Constants.spawnFx((short) 110, 0, particle.x, particle.y, this.facing, this.world);
                    }
                }

                angle += 30;
            }
        }

        if (this.frame == 6 && this.variant != 12) {
            angle = 0;

            for(particleCount = 0; particleCount < 24; ++particleCount) {
                ++spawnCount;
                particle = new Particle(this.posX + MathUtil.cos(angle) * 85 / 1000, this.posY + MathUtil.sin(angle) * 55 / 1000);
                this.particles.add(particle);
                if (this.variant == 1) {
                    tileId = Game.map.tileAt(particle.x, particle.y);
                    if (tileId == 0 || tileId == 2) {
                        this.extras.add(particle);
                        // spawnCount counts every particle of the outer rings, starting at 0 on
                        // each call, so effect 110 appears only on even-numbered ones, halving the
                        // spawns.
                        if (spawnCount % 2 == 0) {
                            Constants.spawnFx((short) 110, 0, particle.x, particle.y, this.facing, this.world);
                        }
                    }
                }

                angle += 15;
            }
        }

        if (this.frame == 10 && this.variant == 11) {
            angle = 0;

            for(particleCount = 0; particleCount < 32; ++particleCount) {
                ++spawnCount;
                particle = new Particle(this.posX + MathUtil.cos(angle) * 115 / 1000, this.posY + MathUtil.sin(angle) * 80 / 1000);
                this.particles.add(particle);
                if (this.variant == 11) {
                    tileId = Game.map.tileAt(particle.x, particle.y);
                    if (tileId == 0 || tileId == 2) {
                        this.extras.add(particle);
                        if (spawnCount % 2 == 0) {
                            Constants.spawnFx((short) 110, 0, particle.x, particle.y, this.facing, this.world);
                        }
                    }
                }

                angle += 11;
            }
        }

        for(i = 0; i < this.particles.size(); ++i) {
            particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                --i;
            }
        }

        // expiredCount starts at 0 on each call; effect 63 spawns for the first, third, fifth and
        // so on of the extras removed in this update.
        int expiredCount = 0;
        Particle extra;
        for(i = 0; i < this.extras.size(); ++i) {
            extra = (Particle)this.extras.get(i);
            ++extra.age;
            if (extra.age >= 8) {
                if (expiredCount % 2 == 0) {
                    Constants.spawnFx((short) 63, 0, extra.x, extra.y, this.facing, this.world);
                }

                ++expiredCount;
                this.extras.remove(extra);
                --i;
            }
        }

    }

    /**
     * Updates each Quad ray and drops them all at stageEnd. Unless Game.time - startTime has
     * reached hitCount, it then starts a new burst: stageEnd comes from MathUtil.randomRange(4,
     * 6), frame resets to 0, and spawnRays adds fresh rays using lifeTicks as travel length,
     * elapsed and remaining as radius range, and colorMode 0.
     */
    private void updateSpinBurst() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Quad quad = (Quad)this.particles.get(i);
            quad.update();
            if (this.frame >= this.stageEnd) {
                this.particles.remove(quad);
                --i;
            }
        }

        if (this.frame >= this.stageEnd) {
            if (Game.time - this.startTime >= this.hitCount) {
                this.particles.clear();
                this.finish();
                return;
            }

            this.stageEnd = MathUtil.randomRange(4, 6);
            this.frame = 0;
            // i is reused to carry lifeTicks into spawnRays as its speed argument.
            i = this.lifeTicks;
            int elapsedTicks = this.elapsed;
            int remainingTicks = this.remaining;
            // spawnRays only assigns colorIndex when colorMode is above 1, so these rays keep the
            // Quad's own colorIndex.
            int colorMode = 0;
            int countSeed = this.burstSize;
            this.spawnRays(i, elapsedTicks, remainingTicks, colorMode, countSeed);
        }

    }

    /**
     * Same restart cycle as updateSpinBurst, but with colorMode 10, so each ray gets a colorIndex
     * from MathUtil.randomInt(10).
     */
    private void updateShardBurst() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Quad quad = (Quad)this.particles.get(i);
            quad.update();
            if (this.frame >= this.stageEnd) {
                this.particles.remove(quad);
                --i;
            }
        }

        if (this.frame >= this.stageEnd) {
            if (Game.time - this.startTime >= this.hitCount) {
                this.particles.clear();
                this.finish();
                return;
            }

            this.stageEnd = MathUtil.randomRange(4, 6);
            this.frame = 0;
            i = this.lifeTicks;
            int elapsedTicks = this.elapsed;
            int remainingTicks = this.remaining;
            int colorMode = 10;
            int countSeed = this.burstSize;
            this.spawnRays(i, elapsedTicks, remainingTicks, colorMode, countSeed);
        }

    }

    /**
     * Same aim-on-frame-1 flight as updateBeam, but it leaves a particle at every moving frame in
     * every variant and spawns only effect 25 on arrival.
     */
    private void updateFlash() {
        if (this.frame == this.stageEnd) {
            this.attachTo(1, this.target);
            Constants.spawnFx((short) 25, 0, this.targetX, this.targetY, this.facing, this.world);
        }

        if (this.frame >= this.stageEnd) {
            if (this.particles.size() == 0) {
                this.finish();
            }
        } else if (this.frame >= 1) {
            Particle particle = new Particle(this.posX, this.posY);
            this.particles.add(particle);
            this.posX += this.velX;
            this.posY += this.velY;
        }

        if (this.frame == 1) {
            if (this.target != null) {
                this.targetY = this.target.y - this.target.hitHeight / 2;
            }

            int dx = this.targetX - this.posX;
            int dy = this.targetY - this.posY;
            this.lifeTicks = 14;
            this.launchAt(dx, dy, null);
            this.stageEnd += 2;
        }

        for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= 4) {
                this.particles.remove(particle);
                --i;
            }
        }

    }

    /**
     * Straight-line strike that never re-aims. Attaching to the target and the two impact effects
     * happen only if a target exists. Variants 1 to 4 leave a trail particle each frame, removed
     * at age 3.
     */
    private void updateStrike() {
        if (this.frame == this.stageEnd && this.target != null) {
            this.attachTo(1, this.target);
            Constants.spawnFx((short) 25, 0, this.targetX, this.targetY, this.facing, this.world);
        }

        if (this.frame >= this.stageEnd) {
            // Effect 93 spawns at the strike's own final position, not at targetX/targetY.
            if (this.frame == this.stageEnd && this.target != null) {
                Constants.spawnFx((short) 93, 0, this.posX, this.posY, this.facing, this.world);
            }

            if (this.particles.size() == 0) {
                this.finish();
            }
        } else {
            if (this.variant == 1 || this.variant == 2 || this.variant == 3 || this.variant == 4) {
                Particle particle = new Particle(this.posX, this.posY);
                this.particles.add(particle);
            }

            this.posX += this.velX;
            this.posY += this.velY;
        }

        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            ++particle.age;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                --i;
            }
        }

    }

    /**
     * On arrival, spawns effects at the target's mid-height, adding effect 108 in variant 2.
     * During flight, variant 2 leaves a pair of particles 16 above and 16 below the path.
     */
    private void updateDoubleTrail() {
        if (this.frame == this.stageEnd) {
            this.attachTo(1, this.target);
            if (this.target != null) {
                // frame equals stageEnd here, so the mode is 0 only for a stageEnd of 0 to 2; a
                // stageEnd of 8 gives 8 / 3 = 2, so the mode is 1.
                Constants.spawnFx((short) 19, this.frame / 3 == 0 ? 0 : 1, this.target.x, this.target.y - this.target.hitHeight / 2, this.facing, this.world);
                Constants.spawnFx((short) 93, 0, this.target.x, this.target.y - this.target.hitHeight / 2, this.facing, this.world);
                if (this.variant == 2) {
                    Constants.spawnFx((short) 108, 6, this.target.x, this.target.y - this.target.hitHeight / 2, this.facing, this.world);
                }
            }
        }

        if (this.frame >= this.stageEnd) {
            if (this.particles.size() == 0) {
                this.finish();
            }
        } else {
            if (this.variant == 2) {
                Particle upper = new Particle(this.posX, this.posY - 16);
                this.particles.add(upper);
                Particle lower = new Particle(this.posX, this.posY + 16);
                this.particles.add(lower);
            }

            this.posX += this.velX;
            this.posY += this.velY;
        }

        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            ++particle.age;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                --i;
            }
        }

    }

    /**
     * Pins the effect to the target each frame: at mid-height for variant 0, and hitHeight + 8
     * above target.y for variant 1, matching initOnTarget. With no target, the effect stays where
     * it is until stageEnd.
     */
    private void followTarget() {
        if (this.target != null) {
            this.posX = this.target.x;
            if (this.variant == 0) {
                this.posY = this.target.y - this.target.hitHeight / 2;
            } else if (this.variant == 1) {
                this.posY = this.target.y - this.target.hitHeight - 8;
            }
        }

        if (this.frame >= this.stageEnd) {
            this.finish();
        }

    }

    /**
     * After each particle updates, its velY grows by 1 per frame. The routine finishes at stageEnd
     * even if particles remain.
     */
    private void updateDrift() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            ++particle.velY;
        }

        if (this.frame >= this.stageEnd) {
            this.finish();
        }

    }

    /**
     * Particles speed up vertically until stopAge and then freeze. If the tile under them is not 0
     * or 2, they are flagged with age 100 and removed in this same pass; otherwise they stay until
     * their lifetime ends.
     */
    private void updateFall() {
        if (this.frame == 10) {
            this.status = -1;
        }

        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            if (particle.age < particle.stopAge) {
                ++particle.velY;
            } else if (particle.age == particle.stopAge) {
                particle.driftX = 0;
                particle.velY = 0;
                int tileId = Game.map.tileAt(particle.x, particle.y);
                if (tileId != 0 && tileId != 2) {
                    // age 100 marks the particle for removal
                    particle.age = 100;
                }
            }

            // Testing age >= 100 on its own removes flagged particles even when their lifetime is
            // longer than 100.
            if (particle.age >= 100 || particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        if (this.frame >= this.stageEnd) {
            this.finish();
        }

    }

    /**
     * Same landing rules as updateFall, with one addition: a landed particle may switch to state
     * 1, which plays a short kind sequence before removal.
     */
    private void updateSplashFall() {
        if (this.frame == 10) {
            this.status = -1;
        }

        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            if (particle.state == 1) {
                // In state 1 the kind stays 0 until the last two ages. With lifetime 10, age 9
                // gives kind 2 - 1 = 1, and age 10 would give 2 but is removed below; the clamp
                // turns any value outside 0 to 2 into 2.
                if (particle.age > particle.lifetime - 2) {
                    particle.kind = 2 - (particle.lifetime - particle.age);
                }

                if (particle.kind > 2 || particle.kind < 0) {
                    particle.kind = 2;
                }
            }

            if (particle.age < particle.stopAge) {
                ++particle.velY;
            } else if (particle.age == particle.stopAge) {
                particle.driftX = 0;
                particle.velY = 0;
                // Except for effect 115, a landed particle of kind 2 or 3 on tile 0 or 2 enters
                // state 1 with kind 0 when randomInt(2) returns 0.
                int tileId = Game.map.tileAt(particle.x, particle.y);
                if (tileId != 0 && tileId != 2) {
                    // age 100 marks the particle for removal
                    particle.age = 100;
                } else if (this.effectId != 115 && MathUtil.randomInt(2) == 0 && (particle.kind == 2 || particle.kind == 3)) {
                    particle.state = 1;
                    particle.kind = 0;
                }
            }

            if (particle.age >= 100 || particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        // Frame 80 forces finish even if particles remain, which limits how long the effect can
        // last.
        if (this.frame >= this.stageEnd && this.particles.size() == 0 || this.frame >= 80) {
            this.finish();
        }

    }

    /**
     * Up to and including stageEnd, adds three sparks near the head and moves it forward; at
     * stageEnd it spawns effect 1 at the target point. Each spark drops 2 per update and is
     * removed at age 4.
     */
    private void updateStream() {
        if (this.frame <= this.stageEnd) {
            int spawnX;
            for(int n = 0; n < 3; ++n) {
                spawnX = this.posX + MathUtil.jitter(4);
                int spawnY = this.posY + MathUtil.jitter(4);
                Particle spark = new Particle(spawnX, spawnY);
                // A random starting age from randomInt(3) staggers how long each spark survives
                // before reaching age 4.
                spark.age = MathUtil.randomInt(3);
                this.particles.add(spark);
            }

            this.posX += this.velX;
            this.posY += this.velY;
        }

        if (this.frame == this.stageEnd) {
            Constants.spawnFx((short) 1, 0, this.targetX, this.targetY, this.facing, this.world);
        }

        // The empty check runs before this frame's ageing, so finish comes one update after the
        // last spark is removed.
        if (this.frame >= this.stageEnd && this.particles.size() == 0) {
            this.finish();
        }

        for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.y += 2;
            ++particle.age;
            if (particle.age >= 4) {
                this.particles.remove(particle);
                --i;
            }
        }

    }

    /**
     * On frame 2, adds one particle that lives 6 and has its own sprite sheet chosen by variant +
     * 1. The routine finishes once the stage is over and that particle has expired.
     */
    private void updateLaunch() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            ++particle.age;
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        if (this.frame == 2) {
            i = this.variant;
            Particle particle = new Particle();
            particle.x = this.posX;
            particle.y = this.posY;
            particle.lifetime = 6;
            particle.sprite = new SpriteSheet(i + 1, 55, 55);
            this.particles.add(particle);
        }

        if (this.frame >= this.stageEnd && this.particles.size() == 0) {
            this.finish();
        }

    }

    /**
     * While active, adds three sparks on even frames and moves until frame 5. At frame 10 it
     * switches to an orbit phase and calls orbitTarget every frame after that. Once deactivate
     * clears active, spawning stops; when the sparks drain, the routine finishes and spawns effect
     * 91.
     */
    private void updateLaunch2() {
        int i;
        if (this.active) {
            if (this.frame % 2 == 0) {
                for(i = 0; i < 3; ++i) {
                    int spawnX = this.posX + MathUtil.jitter(4);
                    int spawnY = this.posY + MathUtil.jitter(4);
                    Particle particle = new Particle(spawnX, spawnY);
                    particle.age = MathUtil.randomInt(3);
                    this.particles.add(particle);
                }
            }

            // Frame 5 still moves before velocity is zeroed just below.
            if (this.frame <= 5) {
                this.posX += this.velX;
                this.posY += this.velY;
            }

            if (this.frame == 5) {
                this.velX = 0;
                this.velY = 0;
            }

            // Sets the orbit phase: stageEnd 60 and lifeTicks 10000. The angle is 180 for facing 0
            // and 0 for facing 2; any other facing keeps the 0 set just before the switch.
            if (this.frame == 10) {
                this.stageEnd = 60;
                this.lifeTicks = 10000;
                this.spawnMode = 2;
                Effect eff = this;
                this.angle = 0;
                switch(eff.facing) {
                    case 0:
                        eff.angle = 180;
                        break;
                    case 2:
                        eff.angle = 0;
                        break;
                    default:
                        break;
                }

                eff.unitScale = 4096;
                eff.velX = 0;
                eff.velY = 0;
                eff.height = 0;
                // (4096 * c) >> 10 equals 4 * c for any integer c, so dx and dy are four times the
                // cos and sin values.
                eff.dx = eff.unitScale * MathUtil.cos(eff.angle) >> 10;
                eff.dy = eff.unitScale * MathUtil.sin(eff.angle) >> 10;
            }

            if (this.frame >= 10) {
                this.orbitTarget(this.target, 0);
            }
        } else if (this.particles.size() == 0) {
            this.finish();
            Constants.spawnFx((short) 91, 0, this.posX, this.posY, this.facing, this.world);
        }

        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.y += 2;
            ++particle.age;
            if (particle.age >= 6) {
                this.particles.remove(particle);
                --i;
            }
        }

    }

    /**
     * For effect 22, only active is cleared, so updateLaunch2 can drain its sparks and spawn its
     * closing effect; every other effect id ends at once through finish.
     */
    public final void deactivate() {
        if (this.effectId == 22) {
            this.active = false;
        } else {
            this.finish();
        }
    }

    /**
     * A frame of -1 also tells spawnRays to clear the particle list before adding new rays.
     */
    private void finish() {
        this.done = true;
        this.frame = -1;
    }

    /**
     * Reads target without a null check, so a target must be set. Variants 0 and 1 get their own
     * sprite, stage length, spawn mode and height, matching followTarget; any other variant only
     * sets posX.
     */
    private void initOnTarget() {
        this.posX = this.target.x;
        if (this.variant == 0) {
            this.sprite = new SpriteSheet(55, 32, 30);
            this.stageEnd = 6;
            this.spawnMode = 1;
            this.posY = this.target.y - this.target.hitHeight / 2;
        } else if (this.variant == 1) {
            this.sprite = new SpriteSheet(56, 28, 15);
            this.stageEnd = 8;
            this.spawnMode = 2;
            this.posY = this.target.y - this.target.hitHeight - 8;
        }

    }

    /**
     * Stores the starting position in originX and originY, which updateWave pulls back toward and
     * spawnRays centres its rays on.
     */
    private void initBase() {
        this.mainSprite = new SpriteSheet(50, 48, 48, 32, 32);
        this.spawnMode = 2;
        this.sprite = new SpriteSheet(0, 14, 14);
        this.overlay = new SpriteSheet(52, 5, 5);
        this.originX = this.posX;
        this.originY = this.posY;
    }

    /**
     * Variants other than 0 and 1 keep whatever sprite and overlay they already had, since the
     * switch has no default.
     */
    private void initVelocity() {
        switch(this.variant) {
            case 0:
                this.sprite = new SpriteSheet(51, 9, 9);
                this.overlay = new SpriteSheet(52, 5, 5);
                break;
            case 1:
                this.sprite = new SpriteSheet(53, 9, 9);
                this.overlay = new SpriteSheet(54, 5, 5);
        }

        // The horizontal speed is drawn from randomRange(2, 7) and negated for facing 0.
        this.velX = MathUtil.randomRange(2, 7);
        if (this.facing == 0) {
            this.velX = -this.velX;
        }

        // velY is negated, so a draw of 8 starts the effect at -8.
        this.velY = -MathUtil.randomRange(6, 10);
        this.stageEnd = 30;
    }

    /**
     * If Game.canSpawnEffect() returns true, the effect finishes at once with no particles.
     * Otherwise it creates randomRange(3, 7) debris pieces, each with its own offset, sprite
     * frame, shade, vertical speed and drift.
     */
    private void spawnDebris() {
        if (Game.canSpawnEffect()) {
            this.finish();
        } else {
            this.spawnMode = 2;
            this.sprite = new SpriteSheet(48, 12, 11);
            this.overlay = new SpriteSheet(30, 38, 38);
            this.stageEnd = MathUtil.randomRange(12, 16);
            int count = MathUtil.randomRange(3, 7);

            for(int i = 0; i < count; ++i) {
                Particle particle = new Particle();
                particle.x = this.posX + MathUtil.jitter(5);
                particle.y = this.posY + MathUtil.jitter(7);
                // The sprite is assigned before this loop because each piece's kind is drawn from
                // its frameCount.
                particle.kind = MathUtil.randomInt(this.sprite.frameCount);
                particle.shade = MathUtil.randomInt(2);
                particle.velY = -MathUtil.randomRange(6, 9);
                particle.driftX = MathUtil.randomRange(1, 4);
                // Even-indexed pieces drift the opposite way, splitting the debris to both sides.
                if (i % 2 == 0) {
                    particle.driftX = -particle.driftX;
                }

                this.particles.add(particle);
            }

        }
    }

    /**
     * Variant 1 adds base 50: velX comes from randomBetween(200, 500) and velY from
     * -randomRange(750, 1100); other variants use 150 to 400 and 700 to 1000.
     */
    private void initDrift() {
        int base = 0;
        if (this.variant == 1) {
            base = 50;
        }

        this.velX = MathUtil.randomBetween(150 + base, 400 + (base << 1));
        this.velY = -MathUtil.randomRange(700 + base, 1000 + (base << 1));
    }

    /**
     * Appends countSeed pairs of Quad rays around originX and originY. Each ray runs from
     * startRadius + gap out from the origin in to gap out and carries a travel vector of length
     * endRadius. Its partner points the opposite way, offset by a small random extra angle. The
     * list is cleared first only when frame is -1.
     */
    private void spawnRays(int speed, int minRadius, int maxRadius, int colorMode, int countSeed) {
        if (this.frame == -1) {
            this.particles.clear();
        }

        int rayCount = countSeed;
        // countSeed must be positive: a negative size fails here, and zero would make 180 /
        // rayCount divide by zero below.
        this.colors = new int[rayCount];
        // Keeps the radius range non-empty; a minimum of 10 with a maximum of 8 becomes 10 to 11.
        if (maxRadius <= minRadius) {
            maxRadius = minRadius + 1;
        }

        int i;
        for(i = 0; i < rayCount; ++i) {
            // When randomInt(2) is 0, the colour is a random entry of the palette; otherwise it is
            // entry 2.
            if (MathUtil.randomInt(2) == 0) {
                this.colors[i] = colorPalettes[this.colorSet][MathUtil.randomInt(3)];
            } else {
                this.colors[i] = colorPalettes[this.colorSet][2];
            }
        }

        // each ray gets a mirrored partner on the opposite side
        for(i = 0; i < rayCount; ++i) {
            Quad ray = new Quad();
            int startRange = 5 + 180 / rayCount * i;
            int endRange = 180 / rayCount + 180 / rayCount * i - 5;
            // Each ray draws its base angle from its own slice of a half circle, with a margin of
            // 5 on each side; 6 rays give slices of 30, so ray 1 picks from 35 to 55. With 20 rays
            // the slice is 9, so ray 0 gets 5 to 4, which is corrected here to 5 to 6.
            if (endRange <= startRange) {
                endRange = startRange + 1;
            }

            int startRadius = MathUtil.randomRange(minRadius, maxRadius);
            int endRadius = MathUtil.randomRange(speed, speed + 3);
            int baseAngle = MathUtil.randomRange(startRange, endRange);
            int gap = MathUtil.randomRange(13, 23);
            // Eight-ray bursts use a much wider gap, from 50 to 70 instead of 13 to 23.
            if (rayCount == 8) {
                gap = MathUtil.randomRange(50, 70);
            }

            // The same flip value is passed to both rays of a pair.
            boolean flip = MathUtil.randomInt(4) == 0;
            int angle = baseAngle % 360;
            angle = MathUtil.normalizeAngle(angle);
            // Point A lies startRadius + gap out along the angle and point B lies gap out along
            // the same line, so the ray is startRadius long and starts gap away from the origin.
            int rayAx = this.originX - MathUtil.sin(angle) * (startRadius + gap);
            int rayAy = this.originY - MathUtil.cos(angle) * (startRadius + gap);
            int rayBx = this.originX - MathUtil.sin(angle) * gap;
            int rayBy = this.originY - MathUtil.cos(angle) * gap;
            int travelX = MathUtil.sin(angle) * endRadius;
            int travelY = MathUtil.cos(angle) * endRadius;
            ray.set(rayAx, rayAy, rayBx, rayBy, travelX, travelY, flip);
            if (colorMode > 1) {
                ray.colorIndex = MathUtil.randomInt(colorMode);
            }

            this.particles.add(ray);
            ray = new Quad();
            // The partner is turned 180 degrees plus randomBetween(2, 5), then wrapped; a base
            // angle of 40 gives between 222 and 225.
            angle += 180 + MathUtil.randomBetween(2, 5);
            angle %= 360;
            angle = MathUtil.normalizeAngle(angle);
            rayAx = this.originX - MathUtil.sin(angle) * (startRadius + gap);
            rayAy = this.originY - MathUtil.cos(angle) * (startRadius + gap);
            rayBx = this.originX - MathUtil.sin(angle) * gap;
            rayBy = this.originY - MathUtil.cos(angle) * gap;
            travelX = MathUtil.sin(angle) * endRadius;
            travelY = MathUtil.cos(angle) * endRadius;
            ray.set(rayAx, rayAy, rayBx, rayBy, travelX, travelY, flip);
            if (colorMode > 1) {
                ray.colorIndex = MathUtil.randomInt(colorMode);
            }

            this.particles.add(ray);
        }

    }
}
