/*
 * Carries out one order by a creature, aimed at the creature named by the first entry of the path
 * list. A mode 0 order first brings the unit within range and inside the horizontal arc of its
 * target. startMove and step pick a standing point and set it as the destination, planning a tile
 * path for the local player. complete then places the unit beside the target, reports the order to
 * the server for the local player, hands it to onAttack and sets finished. Other modes skip the
 * approach, though startMove first walks a mode 2 unit to the order's point.
 */
package unnamed;

public final class Target {
    private Creature unit;
    public Creature target;
    public ObjectList path;
    /**
     * Set once the order is done or dropped; nothing here clears it again.
     */
    public boolean finished;
    /**
     * Set when the local player's planned path is longer than 16 steps; the next step call then
     * finishes without acting.
     */
    private boolean blocked;
    /**
     * Counts repositioning tries: step completes once it reaches 2, while startMove uses 0 and 1
     * as its two phases.
     */
    private int attempts;
    public Attack order;

    public Target(Creature unit, ObjectList path, Attack order) {
        this.finished = false;
        this.blocked = false;
        this.attempts = 0;
        this.unit = unit;
        this.path = path;
        this.order = order;
        // The target is looked up from the id and kind in the first path entry; a null path leaves
        // it null.
        DamageInfo entry = this.path == null ? null : (DamageInfo) this.path.get(0);
        this.target = entry == null ? null : Creature.find((int) entry.id, entry.kind);
        if (order.mode != 0) {
            return;
        }
        // A mode 0 order stays pending only while the unit is alive, the path is non-empty and the
        // target exists and is alive. Otherwise it is finished at once. For units other than the
        // local player, the order is reset and homeDelay is set to -1.
        if (this.unit != null && !this.unit.isDead() && ((this.path != null && this.path.size() != 0) || order.mode == 3) && this.target != null && !this.target.isDead()) {
            if (this.unit != GameScreen.localPlayer) {
                this.order.reset();
                unit.homeDelay = -1;
            }
            return;
        }
        this.finished = true;
    }

    public final void complete() {
        if (this.unit == null) {
            this.finished = true;
            return;
        }
        if (this.order.mode == 3) {
            this.unit.onAttack(this.order, this.path);
            this.finished = true;
            return;
        }
        int distance = 0;
        // In mode 0, with Config.mode not 4, a unit within 32 of the target, or within 48 for job
        // type 5, is snapped to exactly that horizontal distance from it.
        if (this.order.mode == 0 && Config.mode != 4 && this.target != null && ((distance = Creature.distance(this.unit.x, this.unit.y, this.target.x, this.target.y)) <= 32 || (distance <= 48 && this.unit.jobType == 5))) {
            // One time in eight the unit jumps to the far side, turns between facing 0 and 2 and
            // spawns effect 56. Otherwise it stays on its own side; e.g. x 100 against a target at
            // 120 becomes 88, or 152 on a jump.
            if (MathUtil.randomBelow(8) == 0) {
                if (this.unit.jobType == 5) {
                    if (this.unit.x < this.target.x) {
                        this.unit.x = this.target.x + 48;
                    } else {
                        this.unit.x = this.target.x - 48;
                    }
                } else if (this.unit.x < this.target.x) {
                    this.unit.x = this.target.x + 32;
                } else {
                    this.unit.x = this.target.x - 32;
                }
                this.unit.facing = this.unit.facing == 0 ? 2 : 0;
                GameScreen.spawnEffect((short) 56, 0, this.unit.x, this.unit.y, this.unit.entityId, this.unit.entityKind, (byte) this.unit.facing, this.unit);
            } else if (this.unit.jobType == 5) {
                if (this.unit.x < this.target.x) {
                    this.unit.x = this.target.x - 48;
                } else {
                    this.unit.x = this.target.x + 48;
                }
            } else if (this.unit.x < this.target.x) {
                this.unit.x = this.target.x - 32;
            } else {
                this.unit.x = this.target.x + 32;
            }
        }
        // Only the local player reports the order, and not in Config.mode 3: an attack for modes
        // other than 0, or its position and then the move for mode 0.
        if (this.unit == GameScreen.localPlayer && Config.mode != 3) {
            GameScreen.localPlayer.onEvent(this.order.eventType);
            GameEvents.playSound(this.order.arg1, this.order.arg2, this.order.arg3, (byte) 1);
            if (this.order.mode != 0) {
                if (this.target != null) {
                    Connection.getInstance().sendAttack(this.order.actionKind, this.target.entityKind, this.path);
                }
            } else {
                if (this.target != null) {
                    Connection.getInstance().sendPosition((short) GameScreen.localPlayer.x, (short) GameScreen.localPlayer.y);
                    Connection.getInstance().sendMove(this.order.actionKind, this.target.entityKind, this.path);
                }
                // Unless the order is quiet, the turn counter is advanced into slotIndex and
                // pendingSlot restarts at 0.
                if (this.order.quiet == 0) {
                    GameEvents.slotIndex = ++GameEvents.turnCounter;
                    GameEvents.pendingSlot = 0;
                }
            }
        }
        this.unit.onAttack(this.order, this.path);
        this.finished = true;
    }

    /** Carries out the order at once where the unit stands (a newer order replaces this one). */
    public final void release() {
        // onAttack runs only for an unfinished order, so a release after complete does not repeat
        // it.
        if (!this.finished && this.unit != null) {
            this.unit.onAttack(this.order, this.path);
        }
        this.finished = true;
    }

    /**
     * Orders other than mode 0 complete at once. A mode 0 order completes when the target is in
     * range, inside the arc and the unit has no path, or after two attempts. Otherwise step picks
     * a walkable point near the target and sends the unit there. Without a target, or once
     * blocked, the order finishes.
     */
    public final void step() {
        if (this.order.mode != 0) {
            complete();
            return;
        }
        if (this.target != null && !this.blocked) {
            int distance = Creature.distance(this.unit.x, this.unit.y, this.target.x, this.target.y);
            int angle = MathUtil.angle(this.unit.x - this.target.x, this.unit.y - this.target.y);
            if ((MathUtil.roughDistance(distance) < this.order.range && isWithinArc(angle) && this.unit.path == null) || this.attempts >= 2) {
                complete();
                return;
            }
            this.attempts++;
            int tries = 0;
            int angleOffset = 0;
            int radius = 64;
            // The search radius starts at 64 but stays 8 inside the order's range. The base angle
            // is 180 when the unit is left of the target, otherwise 360.
            if (64 > this.order.range - 8) {
                radius = this.order.range - 8;
            }
            int baseAngle = 360;
            if (this.unit.x < this.target.x) {
                baseAngle = 180;
            }
            int px;
            int py;
            int terrain;
            // try points around the target until one lies on a walkable tile
            do {
                px = this.target.x + ((MathUtil.cos(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius) / 1000);
                py = this.target.y + ((MathUtil.sin(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius) / 1000);
                terrain = Game.map.tileAt(px, py);
                // Offsets alternate in sign and grow by 7 degrees: +7, -14, +21, -28, +35, -42.
                if (tries % 2 == 0) {
                    angleOffset = (tries % 6 + 1) * 7;
                } else {
                    angleOffset = -(tries % 6 + 1) * 7;
                }
                tries++;
                // After six tries the radius drops to 40, still kept 8 inside the range, and the
                // search switches to the other base angle.
                if (tries == 6) {
                    radius = 40;
                    if (40 > this.order.range - 8) {
                        radius = this.order.range - 8;
                    }
                    baseAngle = baseAngle == 180 ? 360 : 180;
                    angleOffset = 0;
                }
                // Past 12 tries the point at angle 0 is taken as it is, and the unit's path is
                // cleared.
                if (tries > 12) {
                    px = this.target.x + ((MathUtil.cos(MathUtil.normalizeAngle(0)) * radius) / 1000);
                    py = this.target.y + ((MathUtil.sin(MathUtil.normalizeAngle(0)) * radius) / 1000);
                    this.unit.path = null;
                    break;
                }
                // Every second try widens the radius by half a tile, as long as it stays that far
                // inside the range less 8.
                if (tries % 2 == 0 && radius < (this.order.range - 8) - (Config.tileSize / 2)) {
                    radius += Config.tileSize / 2;
                }
            } while (terrain == -1 || terrain == 1);
            // The local player gets a fresh tile path, limited to 16 steps, between the chosen
            // tile and its own tile. The target's shieldTimer is set to 10, and pathFlag records
            // whether a path existed before.
            if (this.unit == GameScreen.localPlayer) {
                this.target.shieldTimer = 10;
                GameScreen.localPlayer.pathIndex = 0;
                GameScreen.localPlayer.pathCount = 0;
                GameScreen.localPlayer.targetX = GameScreen.localPlayer.x;
                GameScreen.localPlayer.targetY = GameScreen.localPlayer.y;
                GameScreen.localPlayer.pathFlag = 0;
                if (GameScreen.localPlayer.path != null) {
                    GameScreen.localPlayer.pathFlag = 1;
                }
                GameScreen.localPlayer.path = Game.map.findPath((px) / Config.tileSize, (py) / Config.tileSize, (GameScreen.localPlayer.x) / Config.tileSize, (GameScreen.localPlayer.y) / Config.tileSize, 16, GameScreen.localPlayer);
                // A path of more than 16 steps blocks the order, so the next step call finishes
                // it.
                if (GameScreen.localPlayer.path != null && GameScreen.localPlayer.path.length > 16) {
                    this.blocked = true;
                    GameScreen.localPlayer.path = null;
                    return;
                }
                // Without a path the player heads straight for the point. It lands on the point
                // and completes when within twice its speed; e.g. speed 4 means within 8.
                if (GameScreen.localPlayer.path == null) {
                    GameScreen.localPlayer.targetX = px;
                    GameScreen.localPlayer.targetY = py;
                    if (Creature.distance(GameScreen.localPlayer.x, GameScreen.localPlayer.y, GameScreen.localPlayer.targetX, GameScreen.localPlayer.targetY) < GameScreen.localPlayer.speed << 1) {
                        GameScreen.localPlayer.x = px;
                        GameScreen.localPlayer.y = py;
                        complete();
                    } else {
                        GameScreen.localPlayer.isRemote = true;
                    }
                }
                // The player faces direction 2 when the point lies to its right, otherwise
                // direction 0.
                if (px > GameScreen.localPlayer.x) {
                    GameScreen.localPlayer.direction = 2;
                } else {
                    GameScreen.localPlayer.direction = 0;
                }
            } else {
                this.unit.targetX = px;
                this.unit.targetY = py;
            }
            return;
        }
        this.finished = true;
    }

    /**
     * Returns false when the normalized angle lies strictly between 45 and 135 or strictly between
     * 225 and 315. It returns true within 45 degrees of 0, 180 or 360; e.g. 90 gives false and 170
     * gives true.
     */
    private static boolean isWithinArc(int angle) {
        if ((MathUtil.normalizeAngle(angle) > 225 || MathUtil.normalizeAngle(angle) < 135) && MathUtil.normalizeAngle(angle) < 315 && MathUtil.normalizeAngle(angle) > 45) {
            return false;
        }
        return true;
    }

    /**
     * For mode 2 the first call sends the unit to the order's point and the second call completes.
     * The second call also spawns effect 56 there if the unit is still 24 or more away. Other
     * non-zero modes complete at once.
     */
    public final void startMove() {
        if (this.order.mode != 0) {
            if (this.order.mode == 2) {
                if (this.attempts == 0) {
                    this.attempts = 1;
                    this.unit.targetX = this.order.x;
                    this.unit.targetY = this.order.y;
                    return;
                }
                if (Creature.distance(this.unit.x, this.unit.y, this.order.x, this.order.y) >= 24) {
                    GameScreen.spawnEffect((short) 56, 0, this.order.x, this.order.y, this.unit.entityId, this.unit.entityKind, (byte) this.unit.direction, this.unit);
                }
                complete();
                return;
            }
            complete();
            return;
        }
        if (this.target == null) {
            this.finished = true;
            return;
        }
        // On the second call, or when the unit has any skill fires, the order completes and the
        // unit is then stopped where it stands.
        if (this.attempts == 1 || this.unit.skillFires.size() >= 1) {
            complete();
            this.unit.targetX = this.unit.x;
            this.unit.targetY = this.unit.y;
            return;
        }
        int distance = Creature.distance(this.unit.x, this.unit.y, this.target.x, this.target.y);
        int angle = MathUtil.angle(this.unit.x - this.target.x, this.unit.y - this.target.y);
        if (MathUtil.roughDistance(distance) < this.order.range && isWithinArc(angle)) {
            complete();
            return;
        }
        // Otherwise the unit is sent to a point range less 5 from the target, at angle 0 or 180
        // chosen at random.
        this.attempts = 1;
        int baseAngle = 180;
        int radius = this.order.range - 5;
        if (MathUtil.randomBelow(2) == 0) {
            baseAngle = 0;
        }
        int px = this.target.x + ((MathUtil.cos(MathUtil.normalizeAngle(baseAngle)) * radius) / 1000);
        int py = this.target.y + ((MathUtil.sin(MathUtil.normalizeAngle(baseAngle)) * radius) / 1000);
        this.unit.targetX = px;
        this.unit.targetY = py;
    }
}
