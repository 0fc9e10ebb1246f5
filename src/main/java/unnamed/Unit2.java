/*
 * Drives and draws another player's unit from server-fed positions. Units with a negative
 * spriteStrip are drawn from gear parts, the others from one sprite strip whose frame size is
 * measured lazily from the image; onStateChange picks the frame table and frame count that
 * renderOverlay reads. Each update moves the unit toward targetX/targetY, runs queued skill
 * targets, asks for a respawn when a non-fighting unit stays quiet too long, snaps units that
 * leave the view back home, and ends with the Creature update. Input handlers open the menu, speak
 * a line, or pass keys to the local player while it targets this unit.
 */
package unnamed;

/**
 * Another player's avatar on the local map.
 */
public final class Unit2 extends Creature {

    private static final int SPRITE_RANGE = 1000;
    // sprite strip of a unit without gear parts; -1 = drawn from its parts
    public short spriteStrip = -1;
    public byte reserved;
    private byte animType;
    /**
     * Number of frame rows in the current strip; renderOverlay divides the image height by it to
     * get one frame's height.
     */
    private int frameStep = 5;
    private int frameTick;
    /**
     * Shadow frame for the hit animation; -1 means no shadow until state 19 sets it to 0.
     */
    private int castFrame = -1;
    private int lightTick;

    public Unit2(short objectId, byte typeId, String name, int startX, int startY) {
        super();
        new ObjectList("Other_Player.vecEffShip");

        hitHeight = 52;
        // Mode 4 uses a slower speed and a 100-pixel-wide hit box; other modes use speed 7 and 26
        // pixels.
        if (Config.mode == 4) {
            setSpeed(4, 3);
            hitWidth = 100;
        } else {
            setSpeed(7, 7);
            hitWidth = 26;
        }

        entityKind = typeId;
        displayName = name;
        entityId = objectId;
        x = startX;
        y = startY;
        // Target and home start at the spawn point, so the unit begins idle in place.
        targetX = x;
        targetY = y;
        homeX = startX;
        homeY = startY;

        frameTick = 0;
        // A random start frame keeps units spawned together from animating in step.
        frameIndex = MathUtil.randomBelow(idleFrames.length);
        state = 0;
        nameColor = 5;

        computePanelWidth();
    }

    public final void onStateChange(byte newState) {
        // Zeroing the width makes the next strip draw re-measure frames for the new strip, e.g. a
        // 280-pixel-tall walk strip with frameStep 7 gives 40-pixel frames.
        hitWidth = 0;
        this.animType = newState;
        switch (newState) {
            case 0:
                frameStep = 5;
                stateFrames = AnimSet.idle;
                break;
            case 1:
                frameStep = 7;
                stateFrames = AnimSet.walk;
                break;
            case 2:
                frameStep = 8;
                stateFrames = AnimSet.attack;
                break;
            case 4:
                frameStep = 7;
                stateFrames = AnimSet.cast;
                break;
            case 13:
                frameStep = 9;
                stateFrames = AnimSet.special;
                break;
            case 19:
                frameStep = 2;
                stateFrames = AnimSet.hit;
                castFrame = 0;
                break;
            default:
                frameStep = 5;
                stateFrames = AnimSet.fallback;
                break;
        }
    }

    public final void renderOverlay(final Painter2 painter) {
        // Nothing is drawn unless autoFight is set.
        if (!autoFight)
            return;

        byte nameStyle = this.nameColor;
        // Friends get style 4; an ignored id switches to style 6 afterwards, so ignoring wins over
        // friendship.
        if (GameState.friends.size() > 0) {
            for (int i = 0; i < GameState.friends.size(); i++) {
                Item2 item = (Item2) GameState.friends.get(i);
                if (item.name.compareTo(this.displayName) == 0) {
                    nameStyle = 4;
                    break;
                }
            }
        }

        if (GameState.ignoredIds.length > 0) {
            for (int i = 0; i < GameState.ignoredIds.length; i++) {
                if (entityId == GameState.ignoredIds[i])
                    nameStyle = 6;
            }
        }

        if (isPartBased()) {
            if (this.state == 4) {
                // Until deathDone the body rises by deathRise over its shadow; then a looping dark
                // frame replaces it, each frame lasting five frameIndex steps.
                if (!deathDone) {
                    painter.drawImage(Creature.shadowImage, deathX + 1, deathY, 3);
                    drawBody(painter, deathX, deathY - deathRise);
                } else {
                    if (Config.mode != 4)
                        drawShadow(painter, x);

                    int frame = (frameIndex / 5) % HudRenderer.darkFrame.frameCount;
                    painter.drawRegion(
                        HudRenderer.darkFrame.image,
                        0,
                        frame * HudRenderer.darkFrame.frameHeight,
                        HudRenderer.darkFrame.frameWidth,
                        HudRenderer.darkFrame.frameHeight - 2 + (lightTick / 10),
                        0,
                        x - 4,
                        y - jumpHeight,
                        36
                    );
                }
            } else
                draw(painter, 0);
        } else {
            // A dead strip unit in state 19 draws its current frame, mirrored when facing is 2,
            // and every state-19 draw resets the jump offset.
            if (animType == 19) {
                if (this.state == 4) {
                    if (castFrame >= 0) {
                        drawShadow(painter, x, 0, castFrame);
                    }

                    SpanInfo sprite = ItemLookup.find(spriteStrip, ItemLookup.fallbackSprites, (short) SPRITE_RANGE);
                    if (sprite != null) {
                        if (sprite.source != null) {
                            int flip = (facing == 2) ? 2 : 0;
                            int frameY = hitHeight * stateFrames[this.state][frameIndex];
                            painter.drawRegion(sprite.source, 0, frameY, hitWidth, hitHeight, flip, x, y - jumpHeight, 33);
                        }
                    }
                }

                jumpHeight = 0;
            }

            if (this.state != 4) {
                if (stateFrames != null) {
                    SpanInfo strip = ItemLookup.find(spriteStrip, ItemLookup.fallbackSprites, (short) SPRITE_RANGE);

                    int drawState = state;

                    // Mounted units in mode 4 or special mode use idle frames while walking.
                    if (Config.mode == 4 || specialMode != 0) {
                        if (this.mount != null) {
                            if (this.state == 1)
                                drawState = 0;
                        }
                    }

                    // Out-of-range state or frame indices fall back to 0 so a state change never
                    // reads past the frame table.
                    if (drawState > stateFrames.length - 1)
                        drawState = 0;
                    if (frameIndex > stateFrames[drawState].length - 1)
                        frameIndex = 0;

                    if (spriteStrip != 999)
                        painter.drawImage(HudRenderer.iconBattle, x, y - 3, 3);
                    if (strip != null && strip.source != null) {
                        // Frame size is measured once per state change: full image width, and
                        // image height split into frameStep rows.
                        if (hitWidth <= 0 || hitHeight <= 0) {
                            hitHeight = ResourceLoader.heightOf(strip.source.bitmap) / frameStep;
                            hitWidth = ResourceLoader.widthOf(strip.source.bitmap);
                        }

                        int drawY = y - jumpHeight;
                        int frameY = hitHeight * stateFrames[drawState][frameIndex];

                        // When the mount belongs to this unit, its layers are drawn instead of the
                        // strip.
                        if ((Config.mode == 4 || specialMode != 0) &&
                            mount != null && mount.entityId == entityId) {

                            mount.drawEffects(painter);
                            mount.drawHull(painter);
                            mount.drawBanner(painter);
                            mount.drawStatusBar(painter);
                        } else
                            painter.drawRegion(strip.source, 0, frameY, hitWidth, hitHeight, facing, x, drawY, 33);
                    }
                }
            }
        }

        drawHpBar(painter);
        drawName(painter, nameStyle, 0);
    }

    public final void update() {
        // Only part-based units play a death flight; dead strip units go straight to the base
        // update.
        if (this.state == 4) {
            if (isPartBased())
                updateDeathFlight();
        } else {
            if (specialMode != 0) {
                tickChannel();
                if (state != 5)
                    chooseMove();
            }

            moveHome();
            if (Config.mode == 3)
                walkY();

            // Every 20th tick a non-fighting unit asks for a respawn once more than 10 whole
            // seconds have passed, e.g. at 11000 ms after lastTime but not at 10999.
            if (!autoFight && Game.tick % 20 == 0) {
                if (((Game.nowMs - lastTime) / 1000L) > 10L) {
                    lastTime = Game.nowMs;
                    Connection.getInstance().requestSpawn(entityId);
                }
            }

            // State is checked again because the movement calls above may have changed it.
            if (state == 4 && isPartBased())
                updateDeathFlight();
            else {
                advanceFrame(false);
                updateFacing();

                if (state != 2)
                    updateJump();
            }

            // Queued skill targets run one at a time: the next is taken only when none is active,
            // after stopping and reloading the server position.
            if (target == null) {
                if (skillFires.size() > 0) {
                    target = (Target) skillFires.get(0);
                    stopMoving();
                    loadServerPosition();
                    skillFires.removeAt(0);
                }
            }

            if (target != null) {
                if (target.finished)
                    target = null;
                else if (MathUtil.abs(x - targetX) < speed && MathUtil.abs(y - targetY) < speed) {
                    syncPosition();
                    target.step();
                }
            }

            // A hidden unit whose target and home are both off screen snaps home, stops, idles
            // unless dead, and returns before the base update.
            if (!isVisible(this)) {
                if (isOnScreen(targetX, targetY, hitWidth, hitHeight) || isOnScreen(homeX, homeY, hitWidth, hitHeight)) {
                    // still in range, keep position
                } else {
                    targetX = homeX;
                    targetY = homeY;
                    x = targetX;
                    y = targetY;
                    velocityX = 0;
                    velocityY = 0;

                    if (state != 4)
                        state = 0;

                    return;
                }
            }

            // Outside special mode and when not attacking, a next tile of 1 or -1 cancels the
            // move.
            if (specialMode == 0 && state != 2) {
                int tile = Game.map.tileAt(this.x + velocityX, this.y + velocityY);
                if (tile == 1 || tile == -1)
                    clearMovement();
            }
        }

        super.update();
    }

    // part-based units wear gear; the others are drawn from one sprite strip
    private boolean isPartBased() {
        return spriteStrip < 0;
    }

    // while sailing an idle unit drifts back to the position the server last gave
    private void tickChannel() {
        if (target == null && state == 0) {
            targetX = homeX;
            targetY = homeY;
        }
    }

    public final void handleAction() {
        // Kind 2 always opens the menu; otherwise reserved 0 opens it, 1 and 2 say a fixed line,
        // and other values do nothing.
        if (entityKind == 2)
            showMenu();
        else {
            if (reserved == 0)
                showMenu();
            else if (reserved == 1)
                say(Strings.labelTalk, true);
            else if (reserved == 2)
                say(Strings.labelAsk, true);
        }
    }

    public final void onRelease() {
        // Releasing always unpauses, and also clears the local player's selection when that player
        // targets this unit.
        if (GameScreen.localPlayer.isTargetOf(this)) {
            Game.paused = false;
            GameScreen.localPlayer.clearSelection();
        } else {
            Game.paused = false;
        }
    }

    public final void onEvent(int keyCode) {
        // Keys go to the local player while it targets this unit and the map is idle; otherwise
        // only key 2 acts, through handleAction.
        if (GameScreen.localPlayer.isTargetOf(this) && !Game.map.isBusy())
            GameScreen.localPlayer.handleKey(keyCode);
        else if (keyCode == 2)
            handleAction();
    }
}
