/*
 * Runs one animation tick for a visual effect: update increments the inherited elapsed counter and
 * then switches on the inherited kind code to move the effect, spawn, step and cull its particles,
 * and decide when to call finish. Most kinds end once elapsed reaches duration. Particle-driven
 * kinds also wait until the particles list is empty, and a few kinds time out against Game.nowMs
 * instead of ticks. Many kinds start follow-up effects through GameScreen.spawnEffect or
 * Painter.addEffect, or move and change a tracked Creature, so update must be called once per
 * frame. Fields such as target, frames, frameOffsets and startTime must be set before the kinds
 * that read them run.
 */
package unnamed;

/**
 * Position, velocity, aim, duration and the kind code are read and written here but declared in
 * Effect; this subclass adds the per-kind particle list, timing and frame state below.
 */
public final class AnimationEffect extends Effect {

    // ── Fields ────────────────────────────────────────────────────────────────

    private byte variant = 0;

    /**
     * Holds Particle objects for most kinds and Unit objects for kinds 7, 96 and 126; each branch
     * casts entries to the type it added, so an entry of the other type would throw
     * ClassCastException.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Subtracted from the tick thresholds of kind 161, so a larger value moves both the end of the
     * jitter phase and the scatter burst earlier.
     */
    private int offsetX = 0;

    /**
     * Extra delay used only by kind 161: the scatter burst fires extent ticks after its jitter
     * phase ends.
     */
    private int extent;

    // ── Private fields ────────────────────────────────────────────────────────

    private int[]    frames;
    /**
     * Cursor into frames for kind 166; it is incremented before use, so index 0 is never copied on
     * a tick.
     */
    private int      frameIndex;
    /**
     * Kind 88 indexes it by elapsed while dy is zero, so it needs an entry for every such tick;
     * kind 119 uses its length as particle lifetime.
     */
    private int[]    frameOffsets;
    /**
     * Creature that several kinds follow, move or read; some branches null-check it and others
     * dereference it directly at fixed ticks, so those kinds need it set.
     */
    private Creature target;
    /**
     * Wall-clock start in milliseconds, compared with Game.nowMs by the time-limited kinds 96,
     * 130, 131, 150, 152 and 156.
     */
    private long     startTime;
    /**
     * Time limit whose unit depends on the kind: kind 96 compares raw milliseconds, kinds 130,
     * 131, 150 and 152 divide by 1000, and kind 156 divides by 100. A value of 3 therefore lasts 3
     * ms, 3 s or 0.3 s.
     */
    private int      hitCount;

    // ── Per-frame update ──────────────────────────────────────────────────────

    public final void update() {
        // Incremented before any branch runs, so the first call sees elapsed 1 and checks such as
        // elapsed == 1 fire on that first call.
        elapsed++;

        // Kinds not listed below do nothing here and never call finish from this method.
        switch (kind) {

            // ── Expire after fixed duration ───────────────────────────────────
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 12:
            case 19:
            case 20:
            case 26:
            case 34:
            case 42:
            case 45:
            case 46:
            case 52:
            case 53:
            case 57:
            case 58:
            case 61:
            case 63:
            case 64:
            case 65:
            case 66:
            case 68:
            case 71:
            case 77:
            case 80:
            case 81:
            case 82:
            case 86:
            case 89:
            case 90:
            case 91:
            case 92:
            case 100:
            case 109:
            case 118:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 133:
            case 134:
            case 136:
            case 139:
            case 141:
            case 148:
            case 149:
            case 151:
            case 159:
                // Every kind listed above only counts ticks; with duration 12, finish is called on
                // the twelfth call of update.
                if (elapsed >= duration) finish();
                break;

            case 6: {
                // Only variant 3 keeps a trail of particles, and each trail particle is dropped
                // once its age reaches SheetBottom.frameCount.
                if (variant == 3) {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        p.age++;
                        if (p.age >= SheetBottom.frameCount) particles.removeAt(i);
                    }
                    // Emits a trail particle on ticks 3, 6, 9 and so on while the effect is still
                    // running and the game is not paused.
                    if (elapsed < duration && elapsed % 3 == 0 && !Game.paused) {
                        Particle np = new Particle(x, y);
                        particles.add(np);
                    }
                }
                // Position moves by the current velocity before dy changes by accel, so the path
                // bends by accel per tick.
                x += dx; y += dy; dy += accel;
                // With variant 3 the effect outlives duration until the last trail particle has
                // aged out.
                if (elapsed >= duration && (variant != 3 || particles.size() == 0)) {
                    if (kind == 128) {
                        GameScreen.spawnEffect((short) 92, 0, x / 100, y / 100, side, owner);
                    }
                    finish();
                }
                break;
            }
            case 7: {
                // Each Unit steps, and when its age reaches life it is removed and a kind-1 effect
                // is drawn at its end point; i-- keeps the next unit from being skipped after the
                // removal.
                for (int i = 0; i < particles.size(); i++) {
                    Unit u = (Unit) particles.get(i);
                    u.step();
                    if (u.age >= u.life) {
                        particles.remove(u);
                        Painter.addEffect((short) 1, 0, u.endX, u.endY, side, owner);
                        i--;
                    }
                }
                // Launches four units, on ticks 10, 13, 16 and 19.
                if (elapsed == 10 || elapsed == 13 || elapsed == 16 || elapsed == 19) {
                    // The aim point is 140 units ahead on the actor's facing side, to the left
                    // when actor.facing is 0.
                    aimX = x + (actor.facing == 0 ? -140 : 140);
                    aimY = y;
                    syncPosition();
                    // The launch vector runs from the synced position to the aim point; its angle
                    // from MathUtil.angleOf is mapped through angleIndex and stored on the unit.
                    int dxF = aimX - x;
                    int dyF = aimY - y;
                    int moveAngle = MathUtil.angleOf(dxF, dyF);
                    Unit u = launchUnit(dxF, dyF, new Unit());
                    u.angle = angleIndex(moveAngle);
                    particles.add(u);
                    Painter.addEffect((short) 3, 0, x, y, side, owner);
                }
                // Waits both for duration and for every launched unit to finish its flight.
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 11: updateLaunch();           break;
            case 13: updateDust();             break;
            case 14:
            case 18:
                // Moves vertically only, by a fixed dy per tick.
                y += dy;
                if (elapsed >= duration) finish();
                break;

            case 15: {
                // Adds three kind-16 effects on ticks 5, 10 and 15, offset to the left when side
                // is 0. The first and third use sheet variant 1 and sit 10 units higher. Tick 5
                // measures height from owner.y, and ticks 10 and 15 from actor.y.
                if (elapsed == 5) {
                    int off = side == 0 ? -20 : 20;
                    Painter.addEffect((short) 16, 1, x + off, owner.y - actor.hitHeight / 2 - 10 + 5, side, owner);
                }
                if (elapsed == 10) {
                    int off = side == 0 ? -30 : 30;
                    Painter.addEffect((short) 16, 2, x + off, actor.y - actor.hitHeight / 2 + 5, side, owner);
                }
                if (elapsed == 15) {
                    int off = side == 0 ? -20 : 20;
                    Painter.addEffect((short) 16, 1, x + off, actor.y - actor.hitHeight / 2 - 10 + 5, side, owner);
                }
                if (elapsed >= duration) finish();
                break;
            }
            case 16:
            case 72:
                // Moves horizontally only.
                x += dx;
                if (elapsed >= duration) finish();
                break;

            case 17:
                // Lingers six ticks past duration before finishing.
                if (elapsed >= duration + 6) finish();
                break;

            case 21:
            case 105:
                updateWave();
                break;
            case 22:
                updateSplash();
                break;
            case 23:
                updateSparkle();
                break;
            case 24:
                updateFlash();
                break;
            case 25: {
                ageParticles();
                break;
            }
            case 27:
                updateShardBurst();
                break;
            case 28: {
                // Drifts by dy and spawns a kind-50 effect with random horizontal jitter on ticks
                // 3, 9 and 15 (elapsed % 6 == 3 below 16).
                y += dy;
                if (elapsed >= duration) finish();
                if (elapsed % 6 == 3 && elapsed < 16) {
                    GameScreen.spawnEffect((short) 50, 0,
                            x + MathUtil.randOffset(20), y, side, owner);
                }
                // Following stops when target is null or in state 4; otherwise the effect snaps to
                // the target's mid-height, even on the tick it finishes.
                if (target == null || target.state == 4) break;
                x = target.x;
                y = target.y - target.hitHeight / 2;
                break;
            }
            case 29:
                updateSpinBurst();
                break;
            case 30:
            case 144:
            case 145:
                updateBubbles();
                break;
            case 32: {
                // From tick 6 on, the effect is pinned to the target's feet position.
                if (target != null && elapsed > 5) {
                    x = target.x;
                    y = target.y;
                }
                // Bursts of four particles come on ticks 1 and 2, then on ticks 5, 8, 11 and so on
                // while elapsed is below duration.
                if (elapsed < duration && (elapsed % 3 == 2 || elapsed < 3)) {
                    for (int i = 0; i < 4; i++) {
                        // The vertical start is randBelow(30) - 72 from y, so particles begin well
                        // above the anchor.
                        Particle p = new Particle(x + MathUtil.randOffset(20), y + MathUtil.randBelow(30) - 72);
                        p.vy = 2 + MathUtil.randBelow(4);
                        p.mode = 0;
                        p.variant = MathUtil.randBelow(SheetTop.variantCount);
                        p.life = MathUtil.randBetween(12, 20);
                        particles.add(p);
                    }
                }
                // At tick 5 the vertical motion stops, which halts particles that copy dy.
                if (elapsed == 5) dy = 0;
                y += dy;
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    // Mode-1 particles copy the effect's dy each tick so they move with it; mode-0
                    // particles keep their own vy.
                    if (p.mode == 1) p.vy = dy;
                    if (p.age >= p.life) {
                        particles.remove(p);
                        i--;
                    }
                }
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 31: {
                y += dy;
                // One mode-1 particle with life 10 appears on tick 6. On tick 8 dy becomes -25,
                // and that particle copies it from then on.
                if (elapsed == 6) {
                    Particle p = new Particle(x, y);
                    p.vy = 0;
                    p.mode = 1;
                    p.variant = 0;
                    p.life = 10;
                    particles.add(p);
                }
                if (elapsed == 8) dy = -25;
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    if (p.mode == 1) p.vy = dy;
                    if (p.age >= p.life) {
                        particles.remove(p);
                        i--;
                    }
                }
                // Sparkle bursts of four particles with negative vy come on ticks 2, 5 and 8
                // (below 10 and elapsed % 3 == 2).
                if (elapsed < 10 && elapsed % 3 == 2) {
                    for (int i = 0; i < 4; i++) {
                        Particle p = new Particle(x + MathUtil.randOffset(20), y - MathUtil.randBelow(30) + 10);
                        p.vy = -2 - MathUtil.randBelow(4);
                        p.mode = 0;
                        p.variant = MathUtil.randBelow(SheetTop.variantCount);
                        p.life = MathUtil.randBetween(12, 20);
                        particles.add(p);
                    }
                }
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 33: {
                // Every fifth tick adds a kind-25 effect 28 units to the side of the owner. Its
                // height is raised by jumpHeight and by (hitHeight / 3 << 1), which is twice
                // hitHeight / 3; with hitHeight 90 that is 60, so the point is 50 above the
                // owner's feet plus the jump.
                if (elapsed % 5 == 0) {
                    int bx = side == 0 ? -28 : 28;
                    int by = 0;
                    Painter.addEffect((short) 25, 2,
                            owner.x + bx,
                            owner.y - owner.jumpHeight - (owner.hitHeight / 3 << 1) + 10,
                            side, owner);
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 35:
                // Update adds no particles for this kind; it only waits, after duration, for the
                // list to be empty.
                if (elapsed >= duration && particles.size() == 0) finish();
                break;

            case 36:
                // Moves on ticks 1 through duration and finishes on the next tick; duration 10
                // gives ten moves and finish on tick 11.
                if (elapsed <= duration) {
                    x += dx;
                    y += dy;
                }
                if (elapsed > duration) finish();
                break;
            case 37:
                updateTrail();
                break;
            case 38:
            case 138:
                updateStream();
                break;

            case 39: {
                // Hovers 20 units above the target's head.
                if (target != null) {
                    x = target.x;
                    y = target.y - target.hitHeight - 20;
                }
                // When time is up, a kind-40 effect carrying the target's id and kind is spawned
                // above the head and a kind-108 variant 8 effect at its mid-height. Without a
                // target, the kind-40 effect appears at the last position instead.
                if (elapsed > duration) {
                    finish();
                    if (target != null) {
                        GameScreen.spawnEffect((short) 40, variant,
                                target.x, target.y - target.hitHeight - 20,
                                target.entityId, target.entityKind, variant, owner);
                        GameScreen.spawnEffect((short) 108, 8,
                                target.x, target.y - target.hitHeight / 2,
                                (byte) 0, owner);
                    } else {
                        GameScreen.spawnEffect((short) 40, variant, x, y, side, owner);
                    }
                }
                break;
            }
            case 40: {
                // Tracks the target the same way as kind 39; on tick 4 it also spawns a kind-38
                // effect at the target's mid-height.
                if (target != null) {
                    x = target.x;
                    y = target.y - target.hitHeight - 20;
                    if (elapsed == 4)
                        GameScreen.spawnEffect((short) 38, 0,
                                target.x, target.y - target.hitHeight / 2, side, owner);
                }
                // On tick 4 it samples the terrain zone 85 units below. In zones 0 and 2 it spawns
                // a kind-110 effect flanked by two kind-63 effects 10 units either side, 75 units
                // below.
                if (elapsed == 4 && !Game.paused) {
                    int row = Game.terrain.zoneAt(x, y + 85);
                    if (row == 0 || row == 2) {
                        GameScreen.spawnEffect((short) 63, 0, x - 10, y + 75, side, owner);
                        GameScreen.spawnEffect((short) 110, 0, x, y + 75, side, owner);
                        GameScreen.spawnEffect((short) 63, 0, x + 10, y + 75, side, owner);
                    }
                }
                if (elapsed > duration) finish();
                break;
            }
            case 41: {
                // Variant 1 snaps to the target on the first tick and spawns a kind-39 effect,
                // which leads on to the kind-40 chain above.
                if (variant == 1 && elapsed == 1 && target != null) {
                    x = target.x;
                    y = target.y - target.hitHeight - 20;
                    GameScreen.spawnEffect((short) 39, 0,
                            target.x, target.y - target.hitHeight - 20,
                            target.entityId, target.entityKind, (byte) 0, owner);
                }
                if (elapsed > duration) finish();
                break;
            }

            case 44:
                // Every fourth tick adds a kind-35 effect 25 units beside the actor, using the
                // same height formula as kind 33.
                if (elapsed % 4 == 0) {
                    int ox = side == 0 ? -25 : 25;
                    Painter.addEffect((short) 35, 0,
                            actor.x + ox,
                            actor.y - actor.jumpHeight - (actor.hitHeight / 3 << 1) + 10,
                            side, owner);
                }
                if (elapsed >= duration) finish();
                break;

            case 47: {
                // There is no duration check: the effect finishes as soon as the list is empty,
                // which is on the first tick if no particles were added.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    if (p.age >= p.life) {
                        particles.remove(p);
                        i--;
                    }
                }
                if (particles.size() == 0) finish();
                break;
            }

            case 48:
            case 50:
            case 120:
                // Particles step and their vy grows by one each tick; nothing is removed, and
                // duration alone ends the effect.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    p.vy++;
                }
                if (elapsed >= duration) finish();
                break;
            case 49: {
                // Flies by dx and dy. At duration it spawns a kind-50 effect on the target and
                // calls linkTo(2, target), so target must be set by then.
                x += dx;
                y += dy;
                if (elapsed >= duration) {
                    GameScreen.spawnEffect((short) 50, 0,
                            target.x, target.y - target.hitHeight / 2, side, owner);
                    linkTo(2, target);
                    finish();
                }
                break;
            }
            case 51:
                if (elapsed >= duration) finish();
                break;

            case 54:
                updateSpray();
                break;

            case 55: {
                // Kind 55 stays on the target's feet position while one exists.
                if (target != null) { x = target.x; y = target.y; }
                if (elapsed >= duration) finish();
                break;
            }
            case 56: {
                // On tick 3 a target not in state 4 is moved to this effect, and its targetX and
                // targetY are set to the same point so its destination matches the new position.
                if (elapsed == 3 && target != null && target.state != 4) {
                    target.x       = x;
                    target.y       = y;
                    target.targetX = x;
                    target.targetY = y;
                }
                if (elapsed >= duration) {
                    // Clears target.hidden at the end, so a target is required when duration is
                    // reached.
                    target.hidden = false;
                    finish();
                }
                break;
            }

            case 59:
                updateRipple();
                break;

            case 60:
            case 107:
                // Particles step without being culled; duration ends the effect.
                for (int i = 0; i < particles.size(); i++) ((Particle) particles.get(i)).step();
                if (elapsed >= duration) finish();
                break;

            case 62: {
                // Adds a particle on odd ticks up to duration - 20. The first particle is variant
                // 0, one on exactly duration - 20 is variant 2, and the rest are variant 1. With
                // duration 31, tick 1 gives variant 0, ticks 3 to 9 variant 1 and tick 11 variant
                // 2.
                if (elapsed <= duration - 20 && elapsed % 2 == 1) {
                    Particle p = new Particle(x, y);
                    if (elapsed == 1) p.variant = 0;
                    else if (elapsed == duration - 20) p.variant = 2;
                    else p.variant = 1;
                    particles.add(p);
                }
                x += dx;
                if (elapsed >= duration) finish();
                break;
            }

            case 69:
            case 83:
                // Ends by wall-clock time, startMark plus waitMs, rather than by ticks; the bounce
                // below still runs on the finishing tick.
                if (Game.nowMs - startMark >= waitMs) finish();
                // Particles bounce between y 0 and -30
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    // Velocity flips once a particle moving down reaches 0 or one moving up
                    // reaches -30, before it moves, so a particle can pass a bound by less than
                    // one step.
                    if ((p.vy > 0 && p.y >= 0) || (p.vy < 0 && p.y <= -30)) p.vy = -p.vy;
                    p.y += p.vy;
                }
                break;

            case 70: {
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if ((p.vy > 0 && p.y >= 0) || (p.vy < 0 && p.y <= -30)) p.vy = -p.vy;
                    p.y += p.vy;
                }
                // Same bounce as kinds 69 and 83; on tick 30 the target is moved to aimX and aimY,
                // so target must be set by then.
                if (elapsed == 30) {
                    target.x = aimX;
                    target.y = aimY;
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 73: {
                // Each variant moves one coordinate of the effect position and one of the aim
                // point by accel per tick; a variant outside 0 to 4 changes neither.
                if      (variant == 3) { x += accel; aimY += accel; }
                else if (variant == 0) { aimX -= accel; y += accel; }
                else if (variant == 1) { x -= accel; aimY -= accel; }
                else if (variant == 2) { aimX += accel; y -= accel; }
                else if (variant == 4) { aimX += accel; y += accel; }
                if (elapsed >= duration) finish();
                break;
            }
            case 74: {
                // Same per-variant movement as kind 73.
                if      (variant == 3) { x += accel; aimY += accel; }
                else if (variant == 0) { aimX -= accel; y += accel; }
                else if (variant == 1) { x -= accel; aimY -= accel; }
                else if (variant == 2) { aimX += accel; y -= accel; }
                else if (variant == 4) { aimX += accel; y += accel; }
                if (elapsed >= duration) finish();
                break;
            }

            case 75:
            case 78: {
                // The effect holds still for its first ten ticks and then moves by dx and dy.
                if (elapsed > 10) { x += dx; y += dy; }
                // Variant 1 emits nothing, variant 0 emits one particle per tick, and other
                // variants emit randBetween(1, 4) per tick; emission runs until duration + 10.
                if (variant != 1 && elapsed < duration + 10) {
                    int n = MathUtil.randBetween(1, 4);
                    if (variant == 0) n = 1;
                    for (int i = 0; i < n; i++) {
                        Particle p = new Particle(x + MathUtil.randOffset(4), y + MathUtil.randOffset(4));
                        p.variant = MathUtil.randBelow(3);
                        p.vy = -1 + MathUtil.randBelow(3);
                        p.vx = MathUtil.randOffset(2);
                        p.life = 8 + MathUtil.randBelow(4);
                        particles.add(p);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    // Particle vy grows by one after each step.
                    p.vy++;
                    if (p.age >= p.life) {
                        particles.remove(p);
                        i--;
                    }
                }
                if (elapsed >= duration + 10 && particles.size() == 0) finish();
                break;
            }

            case 76:
                // Particles step and are culled at the end of their life; the effect ends when
                // none remain.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    if (p.age >= p.life) {
                        particles.remove(p);
                        i--;
                    }
                }
                if (particles.size() == 0) finish();
                break;

            case 79:
                // Moves vertically only.
                y += dy;
                if (elapsed >= duration) finish();
                break;

            case 84: {
                // After a particle's age passes life, its variant switches to 2 at life + 2 and to
                // 3 at life + 4, and it is removed at life + 6. With life 8 that is age 10, 12 and
                // then removal at 14.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    if (p.age > p.life) {
                        if (p.age - p.life == 2) p.variant = 2;
                        if (p.age - p.life == 4) p.variant = 3;
                        if (p.age - p.life == 6) {
                            particles.remove(p);
                            i--;
                        }
                    }
                }
                if (particles.size() == 0 && elapsed >= duration) finish();
                break;
            }

            case 85:
                updateFade();
                break;

            case 87:
            case 128:
                // Same curved path as kind 6 without the trail. Kind 128 ends by spawning a
                // kind-92 effect at x / 100 and y / 100, so its position is held at 100 times the
                // scale that spawnEffect takes.
                x += dx; y += dy; dy += accel;
                if (elapsed >= duration) {
                    if (kind == 128)
                        GameScreen.spawnEffect((short) 92, 0, x / 100, y / 100, side, owner);
                    finish();
                }
                break;

            case 88: {
                y += dy;
                // Vertical motion stays at zero until the frameOffsets entry for the current tick
                // equals 4, then runs at 3 per tick.
                if (dy == 0 && frameOffsets[elapsed] == 4) dy = 3;
                if (elapsed >= duration) finish();
                break;
            }

            case 93: {
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    p.vy++;
                    if (p.age >= p.life) {
                        particles.remove(p);
                        i--;
                    }
                }
                if (elapsed > 0 && particles.size() == 0) finish();
                break;
            }

            case 95: {
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    // A particle that rises more than 60 above its baseY is reset to baseY; this
                    // kind has no end condition in update.
                    if (p.y < p.baseY - 60) p.y = p.baseY;
                }
                break;
            }

            case 96: {
                for (int i = 0; i < particles.size(); i++) {
                    Unit p = (Unit) particles.get(i);
                    // Each unit travels by its velocity until its age reaches life, then is pinned
                    // to the target's mid-height.
                    p.age++;
                    if (p.age < p.life) { p.x += p.vx; p.y += p.vy; }
                    else {
                        // Travel finished: stay on the target
                        if (target != null) {
                            p.vx = 0; p.vy = 0;
                            p.x  = target.x;
                            p.y  = target.y - target.hitHeight / 2;
                        }
                        // The unit is kept while the target exists, is not in state 4 and cannot
                        // act; otherwise all units are cleared and the effect finishes.
                        if (target != null && target.state != 4
                                && !target.canAct()) continue;
                        particles.clear();
                        finish();
                    }
                }
                // Compares elapsed milliseconds directly with hitCount. When the time has passed,
                // each remaining unit spawns three kind-4 effects at offsets (-20,-20), (0,0) and
                // (20,-20) before the units are cleared.
                if (Game.nowMs - startTime >= hitCount) {
                    for (int i = 0; i < particles.size(); i++) {
                        Unit p = (Unit) particles.get(i);
                        for (int j = 0; j < 3; j++)
                            GameScreen.spawnEffect((short) 4, 0,
                                    p.x - 20 + j * 20, p.y - 20 + j % 2 * 20,
                                    side, owner);
                    }
                    particles.clear();
                    finish();
                }
                break;
            }

            case 97:
                // Spawns a kind-35 effect on the target exactly at duration and keeps moving for
                // five more ticks before finishing.
                x += dx; y += dy;
                if (elapsed == duration && target != null)
                    GameScreen.spawnEffect((short) 35, 0,
                            target.x, target.y - target.hitHeight / 2, side, owner);
                if (elapsed >= duration + 5) finish();
                break;

            case 98:
            case 99: {
                // Adds one particle every third tick until duration - 5, and each particle lives
                // five ticks. The finish check runs before ageing, so the effect ends on the tick
                // after the last particle is removed.
                if (elapsed % 3 == 0 && elapsed <= duration - 5) {
                    Particle p = new Particle(x + MathUtil.randOffset(30), y + MathUtil.randOffset(10));
                    particles.add(p);
                }
                if (elapsed >= duration && particles.size() == 0) finish();
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.age++;
                    if (p.age >= 5) {
                        particles.remove(p);
                        i--;
                    }
                }
                break;
            }

            case 101:
            case 104: {
                // Bursts of randBetween(4, 7) particles with upward velocity come on ticks 3 and
                // 6.
                if (elapsed == 3 || elapsed == 6) {
                    int count = MathUtil.randBetween(4, 7);
                    for (int i = 0; i < count; i++) {
                        Particle p = new Particle(x + MathUtil.randOffset(20), y + MathUtil.randOffset(10));
                        p.life = MathUtil.randBetween(8, 11);
                        p.vy = -MathUtil.randBetween(5, 7);
                        particles.add(p);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    // Particles are removed only once age exceeds life, one tick later than the >=
                    // test used by other kinds.
                    if (p.age > p.life) {
                        particles.remove(p);
                        i--;
                    }
                }
                if (particles.size() == 0 && elapsed >= duration) finish();
                break;
            }

            case 102: {
                // Sits 6 units right of the target for variant 0 and 6 left otherwise, 14 units
                // below its mid-height.
                if (target != null) {
                    if (variant == 0) x = target.x + 6;
                    else              x = target.x - 6;
                    y = target.y - target.hitHeight / 2 + 14;
                }
                if (elapsed >= duration) finish();
                break;
            }
            case 103: {
                // On tick 15 the inherited lane field is set to -1.
                if (elapsed == 15) lane = -1;
                if (elapsed >= duration) finish();
                break;
            }
            case 106: {
                // While it runs, a target in state 4 is put back to state 2 with stunTimer 10 on
                // every tick.
                if (target != null && target.state == 4) {
                    target.state      = 2;
                    target.stunTimer = 10;
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 108: {
                // vy grows only on even ages, half the rate of the falling kinds above.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (p.age % 2 == 0) p.vy++;
                    p.step();
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 110:
            case 115:
                updateBurst();
                break;

            case 113: {
                // Tick 1 adds a kind-63 variant 3 effect at the centre.
                if (elapsed == 1)
                    GameScreen.spawnEffect((short) 63, 3, x, y, side, owner);
                // For ticks 1 to 7 a ring of particles is added: 4 by default, 5 for variant 1 and
                // 8 for variant 2. They are spaced 360 / count degrees apart (45 for eight) from a
                // random base angle.
                if (elapsed < 8) {
                    int start = 0;
                    int radius = 4;
                    int steps = -1;
                    if (variant == 1) {
                        radius = 5;
                        steps = 0;
                    } else if (variant == 2) {
                        radius = 8;
                    }
                    int per = 360 / radius;
                    int base = MathUtil.randBelow(per);
                    // Particles spiral outward from the center
                    for (int i = 0; i < radius; i++) {
                        Particle p = new Particle();
                        // Positions are kept at 1000 times scale and divided by 1000 for the
                        // terrain lookups and spawns. The ring's angle advances 5 per tick and its
                        // radius grows with elapsed. The vertical radius uses accel - 4 against
                        // accel horizontally, so the ring is squashed vertically.
                        p.x = x * 1000 + MathUtil.cosTable(MathUtil.normalizeAngle(base + per * i) + elapsed * 5) * elapsed * accel;
                        p.y = y * 1000 + MathUtil.sinTable(MathUtil.normalizeAngle(base + per * i) + elapsed * 5) * elapsed * (accel - 4);
                        int tick = elapsed;
                        p.mode = 0;
                        p.ringed = 1;
                        // Variant 2 marks every even-indexed particle as variant 1; variant 1
                        // marks only index 0; the default steps value of -1 marks none.
                        if (variant == 2) {
                            if (i % 2 == 0) p.variant = 1;
                        } else {
                            if (steps == i) p.variant = 1;
                        }
                        particles.add(p);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.age++;
                    // On a particle's first tick, a mode-0 particle over zone 0 or 2 spawns a
                    // kind-66 effect; over any other zone it is stopped and removed this same
                    // tick. Separately, a one-in-six chance spawns a kind-110 effect.
                    if (p.age == 1) {
                        if (p.mode == 0) {
                            int row = Game.terrain.zoneAt(p.x / 1000, p.y / 1000);
                            if (row == 0 || row == 2)
                                GameScreen.spawnEffect((short) 66,
                                        p.variant == 1 ? 0 : 1,
                                        p.x / 1000, p.y / 1000, side, owner);
                            else
                                p.stopped = true;
                        }
                        if (MathUtil.randBelow(6) == 0)
                            GameScreen.spawnEffect((short) 110,
                                    p.variant == 1 ? 0 : 1,
                                    p.x / 1000, p.y / 1000, side, owner);
                    }
                    // Each sheet frame is shown for three ticks, so a particle lives 3 *
                    // SheetTop.frameCount ticks unless stopped.
                    if (p.age / 3 >= SheetTop.frameCount || p.stopped) {
                        particles.remove(p);
                        i--;
                    }
                }
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }

            case 114:
                x += dx;
                if (elapsed >= duration) finish();
                break;

            case 116: {
                // Particles step and are culled at the end of their life, then two emitters run.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    if (p.age >= p.life) {
                        particles.remove(p);
                        i--;
                    }
                }
                // On ticks 1, 6, 11 and so on, half the time, a long-lived particle with life
                // randBetween(12, 18) is added within 10 units of the centre.
                if (elapsed % 5 == 1 && elapsed < duration && MathUtil.randBelow(2) == 0) {
                    Particle p = new Particle();
                    p.x = x + MathUtil.randOffset(10);
                    p.y = y + MathUtil.randBelow(20);
                    p.vx = MathUtil.randOffset(3);
                    p.vy = -MathUtil.randBetween(3, 7);
                    p.life = MathUtil.randBetween(12, 18);
                    particles.add(p);
                }
                // On ticks 1, 5, 9 and so on, a short-lived particle with life randBetween(4, 7)
                // is added within 15 units.
                if (elapsed % 4 == 1 && elapsed < duration) {
                    Particle p = new Particle();
                    p.x = x + MathUtil.randOffset(15);
                    p.y = y + MathUtil.randBelow(20);
                    p.vx = MathUtil.randOffset(3);
                    p.vy = -MathUtil.randBetween(3, 7);
                    p.life = MathUtil.randBetween(4, 7);
                    particles.add(p);
                }
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }

            case 117:
                // Ends on duration with no motion.
                if (elapsed >= duration) finish();
                break;
            case 119: {
                // Particles use removeAt(i) with i-- so the next one is not skipped.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    if (p.age >= p.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Every third tick a particle leaves the centre at 6 units per tick, leftward when
                // side is 0. It lives as many ticks as frameOffsets has entries.
                if (elapsed % 3 == 0 && elapsed < duration) {
                    Particle p = new Particle();
                    p.x = x;
                    p.y = y;
                    if (side == 0) p.vx = -6; else p.vx = 6;
                    p.life = frameOffsets.length;
                    particles.add(p);
                }
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }

            case 126: {
                // Runs in phases. In phase 0 it follows a curved path, in phase 1 it waits eight
                // ticks, in phase 2 an arc runs from the owner, and in phase 3 a final rising
                // segment plays. Positions are kept at 100 times the spawn scale.
                for (int i = 0; i < particles.size(); i++) {
                    Unit p = (Unit) particles.get(i);
                    p.step();
                    if (p.age >= p.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // This check comes before the phase 1 block, so the arc unit added on the 1-to-2
                // tick is stepped from the next tick on, and phase 3 starts only once that unit
                // has expired.
                if (phase == 2 && particles.size() == 0) {
                    phase = 3;
                    Unit seg = new Unit();
                    seg.angle = 1;
                    seg.life = 8;
                    seg.x = x / 100;
                    seg.y = y / 100;
                    seg.vy = -4;
                    particles.add(seg);
                    // Two kind-108 variant 7 effects are added 4 units either side of the end
                    // point.
                    GameScreen.spawnEffect((short) 108, 7,
                            x / 100 - 4, y / 100, side, owner);
                    GameScreen.spawnEffect((short) 108, 7,
                            x / 100 + 4, y / 100, side, owner);
                }
                // Phase 1 counts stage up to 8, then phase 2 anchors the arc 15 units above the
                // owner and sets owner.deathDone.
                if (phase == 1) {
                    stage++;
                    if (stage == 8) {
                        phase  = 2;
                        spawnX  = owner.x;
                        spawnY  = owner.y - 15;
                        Unit seg = new Unit();
                        // These local dx and dy shadow the fields inside this block, so the
                        // effect's own velocity stays untouched.
                        int dx = x / 100 - spawnX;
                        int dy = y / 100 - spawnY;
                        seg.angle = 0;
                        placeArc(dx, dy, seg, spawnX, spawnY, x / 100, y / 100);
                        particles.add(seg);
                        owner.deathDone = true;
                    }
                }
                // Phase 0 is handled last, so the tick that switches to phase 1 does not also
                // advance stage.
                if (phase == 0) {
                    x += dx; y += dy; dy += accel;
                    // Once dy stops being negative, motion halts, accel becomes 6, and a kind-85
                    // effect is spawned with the extra argument 500.
                    if (dy >= 0) {
                        dx = 0; dy = 0;
                        accel   = 6;
                        phase  = 1;
                        GameScreen.spawnEffect((short) 85, 0,
                                x / 100, y / 100, 500, side, owner);
                        stage = 0;
                    }
                }
                if (elapsed >= duration) finish();
                break;
            }
            case 127: {
                // On ticks 1 to 3 the owner gets stunTimer 33 and its flipDir is set to side.
                if (elapsed < 4) {
                    owner.stunTimer = 33;
                    int f0 = target.x;
                    int f1 = owner.x;
                    owner.flipDir = (side);
                }
                x += dx; y += dy;
                if (elapsed >= duration) {
                    // The last digit of variant above 3 sets the target's pending speech, and a
                    // tens digit of at least 1 picks the upgraded text. Otherwise a kind-128
                    // (tens) or kind-126 effect is spawned with stage as its variant and target as
                    // owner. Variant 14 gives upgraded speech; variant 12 spawns kind 128.
                    if (variant % 10 > 3) {
                        if (target != null) {
                            if (variant >= 10) target.pendingSpeech = Strings.upgradedSpeech;
                            else               target.pendingSpeech = Strings.baseSpeech;
                        }
                    } else {
                        if (variant >= 10) {
                            GameScreen.spawnEffect((short) 128, (stage),
                                    x, y, (byte) 0, target);
                        } else {
                            GameScreen.spawnEffect((short) 126, (stage),
                                    x, y, (byte) 0, target);
                        }
                    }
                    finish();
                }
                break;
            }

            case 130: {
                // Particle coordinates here are offsets that never include the effect's x. Each
                // rises by its own velocity and is removed at y -60 or above that.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.x += p.vx; p.y += p.vy;
                    if (p.y <= -60) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Every tenth tick adds five particles with vy -4, a random mode from 1 and a
                // random variant.
                if (elapsed % 10 == 0) {
                    for (int i = 0; i < 5; i++) {
                        Particle p = new Particle();
                        p.x = MathUtil.randOffset(15);
                        p.y = 10 - MathUtil.randBelow(40);
                        p.mode = 1 + MathUtil.randBelow(3);
                        p.vy = -4;
                        p.variant = MathUtil.randBelow(12);
                        particles.add(p);
                    }
                }
                // Ends after hitCount seconds measured from startTime, or as soon as the target is
                // gone.
                if ((Game.nowMs - startTime) / 1000 >= hitCount
                        || target == null) finish();
                break;
            }
            case 131:
                // Ends on the same seconds limit as kind 130, with no motion.
                if ((Game.nowMs - startTime) / 1000 >= hitCount
                        || target == null) finish();
                break;
            case 152:
                // Same seconds limit as kind 131.
                if ((Game.nowMs - startTime) / 1000 >= hitCount
                        || target == null) finish();
                break;

            case 132: {
                // Variant 1 slows dx by 2 per tick once dx is 20 or less. For side 2 the +2
                // cancels that, leaving dx unchanged.
                x += dx;
                if (variant == 1 && dx <= 20) {
                    dx -= 2;
                    if (side == 2) dx += 2;
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 135:
                // The step halves each tick with integer division: starting at 40 the moves are
                // 40, 20, 10, 5, 2 and 1, for 78 units in total.
                x += dx;
                dx /= 2;
                if (elapsed >= duration) finish();
                break;

            case 137: {
                // Particles shift with the effect's dx rather than their own velocity, and age out
                // at life.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.x += dx;
                    p.age++;
                    if (p.age >= p.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (elapsed >= duration) finish();
                break;
            }
            case 140: {
                // Each tick, each particle has a one-in-three chance of jumping within 3 units of
                // the centre.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (MathUtil.randBelow(3) == 0) {
                        p.x = x + MathUtil.randOffset(3);
                        p.y = y + MathUtil.randOffset(3);
                    }
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 143:
                // A negative dy shrinks by one each tick: starting at -5 the moves are 5, 4, 3, 2
                // and 1 units up, 15 in total.
                y += dy;
                if (dy < 0) dy++;
                if (elapsed >= duration) finish();
                break;
            case 146:
                // Particles step without culling; duration ends the effect.
                for (int i = 0; i < particles.size(); i++) ((Particle) particles.get(i)).step();
                if (elapsed >= duration) finish();
                break;
            case 147:
                updateDrift();
                break;
            case 150: {
                // Sits on top of the target's head and ends on the seconds limit.
                if (target != null) {
                    x = target.x;
                    y = target.y - target.hitHeight;
                }
                if ((Game.nowMs - startTime) / 1000 >= hitCount
                        || target == null) finish();
                break;
            }
            case 153: {
                // stage becomes 1 at tick 20 and 2 at tick 40, and the effect starts rising at 1
                // per tick from tick 50 and at 2 from tick 60.
                if (elapsed == 20) stage = 1;
                else if (elapsed == 40) stage = 2;
                else if (elapsed == 50) dy = -1;
                else if (elapsed == 60) dy = -2;
                // A random sideways jolt of randChoice(1, 2) comes with a one-in-six chance from
                // tick 50 and one-in-ten before; on other ticks dx is zero.
                if (elapsed >= 50) {
                    if (MathUtil.randBelow(6) == 0) dx = MathUtil.randChoice(1, 2);
                    else dx = 0;
                } else {
                    if (MathUtil.randBelow(10) == 0) dx = MathUtil.randChoice(1, 2);
                    else dx = 0;
                }
                // Wrap particles horizontally across the screen
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    // Particles wrap across the band from originX to originX plus screenWidth.
                    if (p.x < BaseScreen.sharedIcons.originX)                  p.x += Screen2.screenWidth;
                    else if (p.x > BaseScreen.sharedIcons.originX + Screen2.screenWidth) p.x -= Screen2.screenWidth;
                    if (p.age >= p.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // On ticks 140 to 180 a row of falling particles spans the screen: one slot every
                // 10 units, each filled with a one-in-four chance. With width 240 that is 23
                // slots. A life near screenHeight / 5 at vy 5 lets a particle fall about one
                // screen height.
                if (elapsed >= 140 && elapsed <= 180)
                    for (int i = 0; i < Screen2.screenWidth / 10 - 1; i++) {
                        if (MathUtil.randBelow(4) != 0) continue;
                        Particle p = new Particle(
                                BaseScreen.sharedIcons.originX + 5 + i * 10 + MathUtil.randBelow(3), y);
                        p.vy = 5;
                        p.vx = MathUtil.randOffset(2);
                        p.life   = Screen2.screenHeight / 5 + MathUtil.randOffset(10);
                        p.variant = MathUtil.randBelow(9);
                        particles.add(p);
                    }
                x += dx;
                y += dy;
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 154:
            case 155: {
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    // p.mode serves as each particle's orbit angle and advances 30 per tick. accel
                    // scales the radius and drops by 2 per tick, so the particles spiral inward.
                    p.x = MathUtil.cosTable(MathUtil.normalizeAngle(p.mode)) * accel / 1000 + x;
                    p.y = MathUtil.sinTable(MathUtil.normalizeAngle(p.mode)) * accel / 1000 + y;
                    p.mode += 30;
                }
                accel -= 2;
                if (elapsed >= duration) finish();
                break;
            }
            case 156: {
                // hitCount counts tenths of a second here (divide by 100). The check runs before
                // following, so the effect still snaps to the target on its final tick.
                if ((Game.nowMs - startTime) / 100 >= hitCount || target == null) finish();
                if (target != null) {
                    x = target.x;
                    y = target.y - target.hitHeight;
                }
                // spawnY drifts by dy, and a negative dy decays toward zero by one per tick.
                spawnY += dy;
                if (dy < 0) dy++;
                break;
            }
            case 157:
                x += dx;
                if (elapsed >= duration) finish();
                break;
            case 158: {
                // Trails kind-108 effects of randBetween(7, 9) variant behind by drift * 5, every
                // third tick before tick 30 and every tick after. From tick 30 a second trail
                // mirrors it on the other side.
                if (elapsed % 3 == 0 || elapsed >= 30)
                    GameScreen.spawnEffect((short) 108,
                            (byte) MathUtil.randBetween(7, 9),
                            x - drift * 5, y + 5, (byte) 0, owner);
                if (elapsed >= 30)
                    GameScreen.spawnEffect((short) 108,
                            (byte) MathUtil.randBetween(7, 9),
                            x + drift * 5, y - 5, (byte) 0, owner);
                // Ticks 30 to 36 accelerate the effect: seven ticks change dy by -21 in total and
                // dx by -7 * drift.
                if (elapsed >= 30 && elapsed <= 36) {
                    dy -= 3;
                    dx -= drift;
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    if (p.x < BaseScreen.sharedIcons.originX)                  p.x += Screen2.screenWidth;
                    else if (p.x > BaseScreen.sharedIcons.originX + Screen2.screenWidth) p.x -= Screen2.screenWidth;
                    if (p.age >= p.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // On tick 50 the inherited lane field is reset to 0.
                if (elapsed == 50) lane = 0;
                // Ticks 40 to 48 place five kind-120 effects a fifth of the screen apart, 50 below
                // originY. With width 240 they sit at offsets 20, 68, 116, 164 and 212. Side 2
                // mirrors them from the right edge.
                if (elapsed >= 40 && elapsed <= 48 && elapsed % 2 == 0
                        && !Game.paused) {
                    int ex = BaseScreen.sharedIcons.originX + 20 + (elapsed - 40) / 2 * (Screen2.screenWidth / 5);
                    if (side == 2)
                        ex = BaseScreen.sharedIcons.originX + Screen2.screenWidth - 20 - (elapsed - 40) / 2 * (Screen2.screenWidth / 5);
                    GameScreen.spawnEffect((short) 120, 0, ex, BaseScreen.sharedIcons.originY + 50, side, owner);
                }
                // Ticks 50, 52 and 54 add three more a third of the screen apart, 30 below
                // originY; with width 240 the offsets are 40, 120 and 200.
                if (elapsed >= 50 && elapsed <= 54 && elapsed % 2 == 0) {
                    int ex = BaseScreen.sharedIcons.originX + 40 + (elapsed - 50) / 2 * (Screen2.screenWidth / 3);
                    if (side == 2)
                        ex = BaseScreen.sharedIcons.originX + Screen2.screenWidth - 20 - (elapsed - 50) / 2 * (Screen2.screenWidth / 3);
                    GameScreen.spawnEffect((short) 120, 0, ex, BaseScreen.sharedIcons.originY + 30, side, owner);
                }
                // Ticks 40 to 90 emit falling rows as in kind 153, starting 10 units above
                // originY.
                if (elapsed >= 40 && elapsed <= 90)
                    for (int i = 0; i < Screen2.screenWidth / 10 - 1; i++) {
                        if (MathUtil.randBelow(4) != 0) continue;
                        Particle p = new Particle(
                                BaseScreen.sharedIcons.originX + 5 + i * 10 + MathUtil.randBelow(3),
                                BaseScreen.sharedIcons.originY - 10);
                        p.vy = 5;
                        p.vx = MathUtil.randOffset(2);
                        p.life = Screen2.screenHeight / 5 + MathUtil.randOffset(10);
                        p.variant = MathUtil.randBelow(9);
                        particles.add(p);
                    }
                x += dx;
                y += dy;
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 160: {
                // vy is set after the move, so its value for ticks 6 to 12 (down 1) takes effect a
                // tick later; other ticks use -1.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.x += p.vx;
                    p.y += p.vy;
                    if (elapsed >= 6 && elapsed <= 12) p.vy = 1;
                    else p.vy = -1;
                    // After tick 10 the first and last particles are stopped, and the inner ones
                    // flicker between variants 2 and 3.
                    if (elapsed > 10) {
                        if (i == 0 || i == particles.size() - 1)
                            p.stopped = true;
                        else p.variant = 2 + MathUtil.randBelow(2);
                    } else if (elapsed > 14 && i == 1) p.stopped = true;
                }
                if (elapsed >= duration) finish();
                break;
            }
            case 161: {
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.step();
                    if (p.age >= p.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Until tick 20 - offsetX, dx flips sign with a one-in-four chance each tick.
                // After that, dx decays toward zero from either side and a negative dy decays
                // toward zero.
                if (elapsed < 20 - offsetX) {
                    if (MathUtil.randBelow(4) == 0) dx = -dx;
                } else {
                    if (dx > 0) dx--;
                    if (dx < 0) dx++;
                    if (dy < 0) dy++;
                }
                // The scatter comes extent ticks after the jitter ends: 7 + randBelow(3) particles
                // with coordinates and velocities at 100 times scale around the centre.
                if (elapsed == 20 + extent - offsetX) {
                    int n = 7 + MathUtil.randBelow(3);
                    for (int i = 0; i < n; i++) {
                        Particle p = new Particle();
                        p.x = x * 100 + MathUtil.randOffset(200);
                        p.y = y * 100 + MathUtil.randOffset(200);
                        p.vx = MathUtil.randOffset(200);
                        p.vy = MathUtil.randOffset(200);
                        p.variant = 2 + MathUtil.randBelow(2);
                        p.life = 6 + MathUtil.randBelow(3);
                        particles.add(p);
                    }
                }
                x += dx;
                y += dy;
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 162: {
                // Vertical motion stops on tick 20.
                if (elapsed == 20) {
                    dy = 0;
                }
                // Ticks 100, 105 and 110 spawn a kind-10 effect at the target's raised mid-height,
                // so target must be set by tick 100.
                if (elapsed == 100 || elapsed == 105 || elapsed == 110) {
                    GameScreen.spawnEffect((short) 10, 0, target.x, target.y - target.jumpHeight - target.hitHeight / 2, side, target);
                }
                // From tick 31 to 119, target.jumpHeight is set to (elapsed - 20) / 10, climbing
                // from 1 to 9.
                if (elapsed > 30 && elapsed < 120) {
                    target.jumpHeight = (elapsed - 20) / 10;
                }
                y += dy;
                x += dx;
                // On tick 114 the effect jumps to the target at 100 times scale, with dx 50 or -50
                // depending on target.flipDir and dy -15.
                if (elapsed == 114) {
                    x = target.x * 100;
                    y = (target.y - target.jumpHeight - target.hitHeight / 2) * 100;
                    dx = 50;
                    if (target.flipDir == 0) dx = -50;
                    dy = -15;
                }
                if (elapsed >= duration) {
                    // When the target is the local player, the session is flagged done. Stage is
                    // set before go(Game.nextScreen) and step after it, then the player state is
                    // reset and Game.restart runs.
                    if (target == GameScreen.localPlayer) {
                        GameState.sessionDone = true;
                        Game.flow.stage = 1;
                        Game.flow.go(Game.nextScreen);
                        Game.flow.step = 0;
                        GameScreen.localPlayer.resetState();
                        Game.restart();
                    }
                    GameScreen.clearHighlights();
                    finish();
                }
                break;
            }
            case 163:
                if (elapsed >= duration) finish();
                break;

            case 164: {
                // frameSlot cycles 0, 1, 2 on every tick.
                frameSlot++;
                if (frameSlot > 2) frameSlot = 0;
                boolean done = true;
                // Particles of age 0 move until duration, then switch to age 1 and start counting.
                // Counting particles are removed once (age - 1) / 2 reaches 5, at age 11. The
                // effect finishes on a tick where no particle is moving or counting.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (p.age == 0) {
                        done = false;
                        if (elapsed >= duration) {
                            p.age = 1;
                        } else {
                            p.x += p.vx;
                            p.y += p.vy;
                        }
                    } else if (p.age > 0) {
                        p.age++;
                        if ((p.age - 1) / 2 >= 5) {
                            p.age = -1;
                            particles.remove(p);
                        }
                        done = false;
                    }
                }
                if (done) finish();
                break;
            }
            case 165:
                // frameSlot advances every second game tick, cycling 0 to 3, and the effect lasts
                // only while owner.idleMode stays 5.
                if (Game.tickCount % 2 == 0) frameSlot++;
                if (frameSlot > 3) frameSlot = 0;
                if (owner.idleMode != 5) finish();
                break;
            case 166: {
                // frameIndex advances before use. frameSlot copies frames[frameIndex] only while
                // the index is below frames.length - 1, and the effect finishes once the index
                // passes frames.length. With four frames, ticks 1 and 2 copy entries 1 and 2, and
                // tick 5 finishes.
                frameIndex++;
                if (frameIndex > frames.length) {
                    frameIndex = 0;
                    finish();
                }
                if (frameIndex < frames.length - 1)
                    frameSlot = frames[frameIndex];
                break;
            }
        }
    }
}
