package unnamed;

public final class Target {
    private Creature unit;
    public Creature target;
    public ObjectList path;
    public boolean finished;
    private boolean blocked;
    private int attempts;
    public Point order;

    public Target(Creature unit, ObjectList path, Point order) {
        this.finished = false;
        this.blocked = false;
        this.attempts = 0;
        this.unit = unit;
        this.path = path;
        this.order = order;
        Waypoint entry = (Waypoint) this.path.get(0);
        this.target = Creature.findByWorldId((int) entry.id, entry.kind);
        if (order.mode != 0) {
            return;
        }
        if (this.unit != null && !this.unit.isDead() && ((this.path != null && this.path.size() != 0) || order.mode == 3) && this.target != null && !this.target.isDead()) {
            if (this.unit != GameScreen.localPlayer) {
                this.order.reset();
                unit.hitCooldown = -1;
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
            this.unit.applyOrder(this.order, this.path);
            this.finished = true;
            return;
        }
        int distance = 0;
        if (this.order.mode == 0 && Config.gameMode != 4 && this.target != null && ((distance = Creature.distanceTo(this.unit.x, this.unit.y, this.target.x, this.target.y)) <= 32 || (distance <= 48 && this.unit.jobType == 5))) {
            if (MathUtil.randomInt(8) == 0) {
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
                Creature unit = this.unit;
                unit.flipDir = unit.flipDir == 0 ? 2 : 0;
                GameScreen.sendAction((short) 56, 0, this.unit.x, this.unit.y, this.unit.entityId, this.unit.entityKind, (byte) this.unit.flipDir, this.unit);
            } else if (this.unit.jobType == 5) {
                if (this.unit.x < this.target.x) {
                    this.unit.x = this.target.x - 48;
                } else {
                    this.unit.x = this.target.x + 48;
                }
            } else if (this.unit.x < this.target.x) {
                this.target.x = this.unit.x + 32;
            } else {
                this.target.x = this.unit.x - 32;
            }
        }
        if (this.unit == GameScreen.localPlayer && Config.gameMode != 3) {
            GameScreen.localPlayer.onEvent(this.order.eventType);
            GameEvents.playSound(this.order.arg1, this.order.arg2, this.order.arg3, (byte) 1);
            if (this.order.mode != 0) {
                if (this.target != null) {
                    Connection.instance().sendAttack(this.order.actionKind, this.target.entityKind, this.path);
                }
            } else {
                if (this.target != null) {
                    Connection.instance().sendPosition((short) GameScreen.localPlayer.x, (short) GameScreen.localPlayer.y);
                    Connection.instance().sendMove(this.order.actionKind, this.target.entityKind, this.path);
                }
                if (this.order.quiet == 0) {
                    GameHud.slotIndex = ++GameEvents.turnCounter;
                    GameHud.pendingSlot = 0;
                }
            }
        }
        this.unit.applyOrder(this.order, this.path);
        this.finished = true;
    }

    public final void step() {
        if (this.order.mode != 0) {
            complete();
            return;
        }
        if (this.target != null && !this.blocked) {
            int distance = Creature.distanceTo(this.unit.x, this.unit.y, this.target.x, this.target.y);
            int angle = MathUtil.angleOf(this.unit.x - this.target.x, this.unit.y - this.target.y);
            if ((MathUtil.roughDistance(distance) < this.order.range && isWithinArc(angle) && this.unit.pathX == null) || this.attempts >= 2) {
                complete();
                return;
            }
            this.attempts++;
            int tries = 0;
            int angleOffset = 0;
            int radius = 64;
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
                px = this.target.x + ((MathUtil.cosOf(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius) / 1000);
                py = this.target.y + ((MathUtil.sinOf(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius) / 1000);
                terrain = Game.map.tileAt(px, py);
                if (tries % 2 == 0) {
                    angleOffset = (tries % 6 + 1) * 7;
                } else {
                    angleOffset = -(tries % 6 + 1) * 7;
                }
                tries++;
                if (tries == 6) {
                    radius = 40;
                    if (40 > this.order.range - 8) {
                        radius = this.order.range - 8;
                    }
                    baseAngle = baseAngle == 180 ? 360 : 180;
                    angleOffset = 0;
                }
                if (tries > 12) {
                    px = this.target.x + ((MathUtil.cosOf(MathUtil.normalizeAngle(0)) * radius) / 1000);
                    py = this.target.y + ((MathUtil.sinOf(MathUtil.normalizeAngle(0)) * radius) / 1000);
                    this.unit.pathX = null;
                    break;
                }
                if (tries % 2 == 0 && radius < (this.order.range - 8) - (Config.tileSize / 2)) {
                    radius += Config.tileSize / 2;
                }
            } while (terrain == -1 || terrain == 1);
            if (this.unit == GameScreen.localPlayer) {
                this.target.shieldTimer = 10;
                GameScreen.localPlayer.pathIndex = 0;
                GameScreen.localPlayer.pathCount = 0;
                GameScreen.localPlayer.targetX = GameScreen.localPlayer.x;
                GameScreen.localPlayer.targetY = GameScreen.localPlayer.y;
                GameScreen.localPlayer.pathFlag = 0;
                if (GameScreen.localPlayer.pathX != null) {
                    GameScreen.localPlayer.pathFlag = 1;
                }
                GameScreen.localPlayer.pathX = Game.map.findPath((px) / Config.tileSize, (py) / Config.tileSize, (GameScreen.localPlayer.x) / Config.tileSize, (GameScreen.localPlayer.y) / Config.tileSize, 16, GameScreen.localPlayer);
                if (GameScreen.localPlayer.pathX != null && GameScreen.localPlayer.pathX.length > 16) {
                    this.blocked = true;
                    GameScreen.localPlayer.pathX = null;
                    return;
                }
                if (GameScreen.localPlayer.pathX == null) {
                    GameScreen.localPlayer.targetX = px;
                    GameScreen.localPlayer.targetY = py;
                    if (Creature.distanceTo(GameScreen.localPlayer.x, GameScreen.localPlayer.y, GameScreen.localPlayer.targetX, GameScreen.localPlayer.targetY) < GameScreen.localPlayer.stepSize << 1) {
                        GameScreen.localPlayer.x = px;
                        GameScreen.localPlayer.y = py;
                        complete();
                    } else {
                        GameScreen.localPlayer.isRemote = true;
                    }
                }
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

    private static boolean isWithinArc(int angle) {
        if ((MathUtil.normalizeAngle(angle) > 225 || MathUtil.normalizeAngle(angle) < 135) && MathUtil.normalizeAngle(angle) < 315 && MathUtil.normalizeAngle(angle) > 45) {
            return false;
        }
        return true;
    }

    public final void startMove() {
        if (this.order.mode != 0) {
            if (this.order.mode == 2) {
                if (this.attempts == 0) {
                    this.attempts = 1;
                    this.unit.targetX = this.order.x;
                    this.unit.targetY = this.order.y;
                    return;
                }
                if (Creature.distanceTo(this.unit.x, this.unit.y, this.order.x, this.order.y) >= 24) {
                    GameScreen.sendAction((short) 56, 0, this.order.x, this.order.y, this.unit.entityId, this.unit.entityKind, (byte) this.unit.direction, this.unit);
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
        if (this.attempts == 1 || this.unit.skillFires.size() >= 1) {
            complete();
            this.unit.targetX = this.unit.x;
            this.unit.targetY = this.unit.y;
            return;
        }
        int distance = Creature.distanceTo(this.unit.x, this.unit.y, this.target.x, this.target.y);
        int angle = MathUtil.angleOf(this.unit.x - this.target.x, this.unit.y - this.target.y);
        if (MathUtil.roughDistance(distance) < this.order.range && isWithinArc(angle)) {
            complete();
            return;
        }
        this.attempts = 1;
        int baseAngle = 180;
        int radius = this.order.range - 5;
        if (MathUtil.randomInt(2) == 0) {
            baseAngle = 0;
        }
        int px = this.target.x + ((MathUtil.cosOf(MathUtil.normalizeAngle(baseAngle)) * radius) / 1000);
        int py = this.target.y + ((MathUtil.sinOf(MathUtil.normalizeAngle(baseAngle)) * radius) / 1000);
        this.unit.targetX = px;
        this.unit.targetY = py;
    }
}
