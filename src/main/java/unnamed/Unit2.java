package unnamed;

/**
 * Another player's avatar on the local map.
 */
public final class Unit2 extends BaseUnit {

    private static final int SPRITE_RANGE = 1000;

    public Unit2(short objectId, byte typeId, String name, int startX, int startY) {
        super();
        new ObjectList("Other_Player.vecEffShip");

        hitHeight = 52;
        if (Config.mode == 4) {
            setStats(4, 3);
            hitWidth = 100;
        } else {
            setStats(7, 7);
            hitWidth = 26;
        }

        entityKind = typeId;
        displayName = name;
        entityId = objectId;
        x = startX;
        y = startY;
        posX = x;
        posY = y;
        savePosX = startX;
        savePosY = startY;

        frameTick = 0;
        animFrame = MathUtil.randomInt(idleAnim.length);
        state = 0;
        tier = 5;

        measureName();
    }

    public final void setState(byte newState) {
        hitWidth = 0;
        this.animType = newState;
        switch (newState) {
            case 0:
                frameStep = 5;
                animFrames = AnimSet.idle;
                break;
            case 1:
                frameStep = 7;
                animFrames = AnimSet.walk;
                break;
            case 2:
                frameStep = 8;
                animFrames = AnimSet.attack;
                break;
            case 4:
                frameStep = 7;
                animFrames = AnimSet.cast;
                break;
            case 13:
                frameStep = 9;
                animFrames = SpecialAnimSet.special;
                break;
            case 19:
                frameStep = 2;
                animFrames = AnimSet.hit;
                castFrame = 0;
                break;
            default:
                frameStep = 5;
                animFrames = AnimSet.fallback;
                break;
        }
    }

    public final void draw(final Painter2 painter) {
        if (!autoFight)
            return;

        byte bookId = this.tier;
        if (GameState.items.size() > 0) {
            for (int i = 0; i < GameState.items.size(); i++) {
                Item2 item = (Item2) GameState.items.get(i);
                if (item.name.compareTo(this.displayName) == 0) {
                    bookId = 4;
                    break;
                }
            }
        }

        if (GameState.activeIds.length > 0) {
            for (int i = 0; i < GameState.activeIds.length; i++) {
                if (entityId == GameState.activeIds[i])
                    bookId = 6;
            }
        }

        if (canTrade()) {
            if (this.state == 4) {
                if (!deadProcEnd) {
                    painter.drawImage(Creature.shadowImage, corpseX + 1, corpseY, 3);
                    drawBody(painter, corpseX, corpseY - posBot);
                } else {
                    if (Config.mode != 4)
                        drawName(painter, x);

                    int frame = (animFrame / 5) % HudRenderer.darkFrame.frames;
                    painter.drawRegion(
                        HudRenderer.darkFrame.image,
                        0,
                        frame * HudRenderer.darkFrame.frameHeight,
                        HudRenderer.darkFrame.width,
                        HudRenderer.darkFrame.frameHeight - 2 + (lightTick / 10),
                        0,
                        x - 4,
                        y - jumpHeight,
                        36
                    );
                }
            } else
                drawEntity(painter, 0);
        } else {
            if (animType == 19) {
                if (this.state == 4) {
                    if (castFrame >= 0) {
                        drawShadowType(painter, x, 0, castFrame);
                    }

                    SpanInfo req = ResourceLoader.loadSprite(attackSeq, ResourceLoader.fallbackId, (short) SPRITE_RANGE);
                    if (req != null) {
                        if (req.source != null) {
                            int flip = (faceDirection == 2) ? 2 : 0;
                            int cy = hitHeight * animFrames[this.state][animFrame];
                            painter.drawRegion(req.source, 0, cy, hitWidth, hitHeight, flip, x, y - jumpHeight, 33);
                        }
                    }
                }

                jumpHeight = 0;
            }

            if (this.state != 4) {
                if (animFrames != null) {
                    SpanInfo attack = ResourceLoader.loadSprite(attackSeq, ResourceLoader.fallbackId, (short) SPRITE_RANGE);

                    int state1 = state;

                    if (Config.mode == 4 || animTimer != 0) {
                        if (this.mount != null) {
                            if (this.state == 1)
                                state1 = 0;
                        }
                    }

                    if (state1 > animFrames.length - 1)
                        state1 = 0;
                    if (animFrame > animFrames[state1].length - 1)
                        animFrame = 0;

                    if (attackSeq != 999)
                        painter.drawImage(HudRenderer.iconBattle, x, y - 3, 3);
                    if (attack.source != null) {
                        if (hitWidth <= 0 || hitHeight <= 0) {
                            hitHeight = ImageUtil.getImageHeight(attack.source.data) / frameStep;
                            hitWidth = ImageUtil.getImageWidth(attack.source.data);
                        }

                        int cy = y - jumpHeight;
                        int cx = hitHeight * animFrames[state1][animFrame];

                        if ((Config.mode == 4 || animTimer != 0) &&
                            mount != null && mount.entityId == entityId) {

                            mount.drawBack(painter);
                            mount.drawSpecialBack(painter);
                            mount.drawEffectsBack(painter);
                            mount.drawSpecialFront(painter);
                        } else
                            painter.drawRegion(attack.source, 0, cx, hitWidth, hitHeight, facingFlip, x, cy, 33);
                    }
                }
            }
        }

        drawShadowAt(painter, bookId, 0);
    }

    public final void update() {
        if (this.state == 4) {
            if (canTrade())
                updateDead();
        } else {
            if (animTimer != 0) {
                tickChannel();
                if (state != 5)
                    updateWalk();
            }

            updateParty();
            if (Config.mode == 3)
                walkY();

            if (!autoFight && Game.tickCount % 20 == 0) {
                if (((Game.nowMs - lastHitMs) / 1000L) > 10L) {
                    lastHitMs = Game.nowMs;
                    Connection.get().requestSpawn(entityId);
                }
            }

            if (canTrade())
                updateDead();
            else {
                stepFrame(false);
                updateFacing();

                if (state != 2)
                    updateFall();
            }

            if (target == null) {
                if (skillFires.size() > 0) {
                    target = (Target) skillFires.get(0);
                    stopMoving();
                    loadSpawn();
                    skillFires.removeAt(0);
                }
            }

            if (target != null) {
                if (target.done)
                    target = null;
                else if (MathUtil.abs(x - posX) < speed && MathUtil.abs(y - posY) < speed) {
                    checkSpawnReturn();
                    target.step();
                }
            }

            if (!inView(this)) {
                if (inRange(posX, posY, hitWidth, hitHeight) || inRange(savePosX, savePosY, hitWidth, hitHeight)) {
                    // still in range, keep position
                } else {
                    posX = savePosX;
                    posY = savePosY;
                    x = posX;
                    y = posY;
                    deltaX = 0;
                    deltaY = 0;

                    if (state != 4)
                        state = 0;

                    return;
                }
            }

            if (animTimer == 0 && state != 2) {
                pullBack();
                setPosition(Game.world.locate(this.x + deltaX, this.y + deltaY));
            }
        }

        super.update();
    }

    public final void handleAction() {
        if (entityKind == 2)
            handleTrade();
        else {
            if (reserved == 0)
                handleDefault();
            else if (reserved == 1)
                say(Strings.labelTalk, true);
            else if (reserved == 2)
                say(Strings.labelAsk, true);
        }
    }

    public final void onRelease() {
        if (GameScreen.localPlayer.isTargetOf(this)) {
            Game.paused = false;
            GameScreen.localPlayer.clearSelection();
        } else {
            Game.paused = false;
        }
    }

    public final void onKey(int keyCode) {
        if (GameScreen.localPlayer.isTargetOf(this) && !Game.world.isBusy())
            GameScreen.localPlayer.handleKey(keyCode);
        else if (keyCode == 2)
            handleAction();
    }
}
