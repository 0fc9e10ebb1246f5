/*
 * Runs a client-side monster: it builds the right subclass from cached catalog data, then runs a
 * per-tick AI and movement loop and a death, knockback and respawn cycle. Catalog entries are
 * fetched from the server on first use and copied onto the monster once loaded. Attacks are queued
 * as targets in skillFires, then taken one at a time, chased until in range or timed out, and cast
 * through GameScreen. updateAi drives behaviour and must run each tick next to update, which moves
 * the body by its velocity. State 4 marks a dead body; 0 and 1 are standing and walking.
 */
package unnamed;

public class Monster extends Creature
{

    /**
     * Catalog id polled in update until its entry is loaded and applied.
     */
    public int monsterId;
    /**
     * Tick thresholds for wandering phases: walking and standing switch after this many ticks, or
     * a half or third of it, depending on the branch.
     */
    public int chaseDelay;
    /**
     * Ticks spent in state 4; the death effect fires once it reaches deathLimit.
     */
    public int deathTimer;
    public int deathLimit;
    /**
     * Denominator of the one-in-n chance used by wanderNearHome to switch between standing and
     * walking when the player is not near.
     */
    public int idleChance;
    /**
     * Leash radius around home; past it the monster turns back, and past 1.5 times it the monster
     * walks or snaps home.
     */
    public int wanderRange;
    public int followRange;
    public int knockbackTimer;
    /**
     * Value knockbackTimer is refilled from, reduced by 2 on each refill so the bounces shorten.
     */
    private int knockbackDecay;
    private long deathTime;
    /**
     * Ticks since the last standing or walking switch, reset on each switch.
     */
    private long idleTicks;
    /**
     * While positive, wanderNearHome keeps the monster standing still and counts this down by one
     * per tick.
     */
    private long freezeTicks;
    /**
     * Catalog entries keyed by the decimal string of the id, shared by all monsters.
     */
    public static ObjectMap cache;
    /**
     * Set when a target is queued; while false, takeQueuedTarget attacks at once instead of
     * chasing first.
     */
    public boolean hasTarget;
    public boolean pendingFlag;
    /**
     * Milliseconds a chase may last, counted from followStart, before the attack fires regardless
     * of distance.
     */
    public int followTimeout;
    private long followStart;
    public ObjectList seaEffects;
    private ObjectList eliteEffects;
    /**
     * Ticks spent at zero hp without being in state 4; over 20 forces the death state.
     */
    private int stuckCount;
    // 1 or 2: helm status icon
    public int dyeState;
    public int summonFlag;
    // seconds until respawn; -2 = never
    public int respawnSeconds = 10;
    public int alignment;
    public boolean catalogApplied;
    public int hitState;

    static
    {
        new ObjectList("MainMonster.vecCatalogyMonSter");
        cache = new ObjectMap();
    }

    public Monster()
    {
        idleChance = 24;
        hasTarget = false;
        pendingFlag = false;
        seaEffects = new ObjectList("MainMonster.vecEffMapSea");
        eliteEffects = new ObjectList("MainMonster.vecEffElite");
        stuckCount = 0;
    }

    /**
     * The spawn point also becomes home, the centre for wandering and respawning.
     */
    public Monster(short entityId, int targetX, int targetY)
    {
        idleChance = 24;
        hasTarget = false;
        pendingFlag = false;
        seaEffects = new ObjectList("MainMonster.vecEffMapSea");
        eliteEffects = new ObjectList("MainMonster.vecEffElite");
        stuckCount = 0;
        this.entityId = entityId;
        this.targetX = targetX;
        this.targetY = targetY;
        homeX = targetX;
        homeY = targetY;
        entityKind = 1;
    }

    /**
     * Returns null until the catalog entry has loaded, so callers retry; the first call only
     * starts the server request. Catalog kind 1 gives an EliteMonster, any other kind a
     * NormalMonster.
     */
    public static Monster create(short entityId, int posX, int posY, short catalogId)
    {
        CatalogEntry catalog;
        if((catalog = getCatalog(catalogId)) != null && catalog.loaded)
            if(catalog.kind == 1)
            {
                return new EliteMonster(entityId, posX, posY, catalog);
            } else
            {
                return new NormalMonster(entityId, posX, posY, catalog);
            }
        return null;
    }

    public final void drawStatus(Painter2 painter2, int offsetY)
    {
        if(hidden || Game.paused)
            return;
        // Frame index is (dyeState - 1) * 3 plus a frame that advances every 3 ticks over 3
        // frames; for dyeState 2 at tick 7 that is 3 + 2 = 5.
        if(dyeState == 1 || dyeState == 2)
        {
            int shiftX = 0;
            if(summonFlag == 1)
            {
                // Summoned monsters shift the icon 2 pixels, mirrored to -2 when facing 2.
                shiftX = 2;
                if(facing == 2)
                {
                    shiftX = -2;
                }
            }
            HudRenderer.helmFrame.drawFrame((dyeState - 1) * 3 + (Game.tick / 3) % 3, x + shiftX, y + offsetY, 0, 3, painter2);
        }
    }

    public void update()
    {
        if(homeDelay >= 0)
        {
            homeDelay--;
        }
        // Keeps the state in step with deathDone if something else cleared state 4 after the body
        // finished dying.
        if(deathDone && state != 4)
        {
            state = 4;
            deathTime = Game.nowMs;
        }
        if(target == null)
        {
            takeQueuedTarget();
        }
        // A monster left at zero hp outside state 4 is forced dead after 21 ticks, so it can still
        // respawn.
        if(hp <= 0)
        {
            if(state != 4)
            {
                stuckCount++;
            }
            if(stuckCount > 20)
            {
                state = 4;
                deathTime = Game.nowMs;
                stuckCount = 0;
            }
        }
        x += velocityX;
        y += velocityY;
        // Every 20th tick, when not auto-fighting and at least 6000 ms have passed (whole seconds
        // over 5), asks the server for this monster's info.
        if(!autoFight && Game.tick % 20 == 0 && (Game.nowMs - lastTime) / 1000L > 5L)
        {
            lastTime = Game.nowMs;
            Connection.getInstance().requestInfo(entityId);
        }
        CatalogEntry catalog;
        // getCatalog never returns null, so .loaded is always safe to read here; this also renews
        // the catalog request while it waits.
        if(!catalogApplied && Game.tick % 20 == 0 && (catalog = getCatalog(monsterId)).loaded)
        {
            applyCatalog(catalog);
        }
        updateBuffs();
        updateSpecialEffects();
        updateSpeech(bubbleOffset);
    }

    public final void updateSeaParticles()
    {
        for(int i = 0; i < seaEffects.size(); i++)
        {
            Particle particle = (Particle)seaEffects.get(i);
            particle.age++;
            // Integer division removes a particle once its age reaches 6; i-- keeps the next
            // element from being skipped after the removal.
            if(particle.age / 2 > 2)
            {
                seaEffects.remove(particle);
                i--;
            }
        }

        // A new particle is laid down only in Config.mode 4, while walking, every third animation
        // frame, styled 2 when moving in direction 2 and 0 otherwise.
        if(Config.mode == 4 && !Game.paused && state == 1 && frameIndex % 3 == 0)
        {
            Particle particle;
            (particle = new Particle(x + velocityX, y + velocityY)).style = moveDir != 2 ? 0 : 2;
            seaEffects.add(particle);
        }
    }

    public final void takeQueuedTarget()
    {
        // Takes the oldest queued target, stops the monster and starts the chase timer that
        // chaseTarget compares with followTimeout.
        if(skillFires.size() > 0)
        {
            target = (Target)skillFires.get(0);
            owner = target.target;
            stopMoving();
            skillFires.removeAt(0);
            followStart = Game.nowMs;
            if(!hasTarget)
            {
                target.order = attack;
                onAttack(target.order, target.path);
            }
        }
    }

    public static CatalogEntry getCatalog(int id)
    {
        CatalogEntry catalog;
        // A missing id gets a placeholder entry stamped with the current time and a server
        // request, and the placeholder is returned at once.
        if((catalog = (CatalogEntry)cache.get((new StringBuffer()).append(id).toString())) == null)
        {
            (catalog = new CatalogEntry(id)).loadedAt = Game.nowMs;
            cache.put((new StringBuffer()).append(id).toString(), catalog);
            Connection.getInstance().requestEntry((byte)1, (short)id);
        }
        // refresh entries older than 20 seconds
        if((Game.nowMs - catalog.loadedAt) / 1000L > 20L)
        {
            Connection.getInstance().requestEntry((byte)1, (short)id);
        }
        return catalog;
    }

    public final void wanderNearHome()
    {
        // Example: wanderRange 40 gives a threshold of 40 + 20 = 60.
        if(Creature.distance(x, y, homeX, homeY) > wanderRange + wanderRange / 2)
        {
            // When neither the monster nor its home is on screen, it jumps straight home instead
            // of walking back where it could be seen.
            if(!Creature.isVisible(this) && !Creature.isOnScreen(homeX, homeY, hitWidth, hitHeight))
            {
                x = homeX;
                y = homeY;
                targetX = homeX;
                targetY = homeY;
                return;
            }
            targetX = homeX;
            targetY = homeY;
            moveTowardTarget();
            return;
        }
        // Off-screen monsters inside the leash are also kept on their spawn point.
        if(!Creature.isVisible(this) && !Creature.isOnScreen(homeX, homeY, hitWidth, hitHeight))
        {
            x = homeX;
            y = homeY;
            targetX = homeX;
            targetY = homeY;
            return;
        }
        idleTicks++;
        if(state == 4)
        {
            return;
        }
        if(freezeTicks > 0L)
        {
            idleTicks = 0L;
            state = 0;
            velocityX = 0;
            velocityY = 0;
            freezeTicks--;
        } else
        if(Creature.distance(x + velocityX, y + velocityY, GameScreen.localPlayer.x, GameScreen.localPlayer.y) < 50)
        {
            if(state == 1)
            {
                // Stops after a third of chaseDelay with a one-in-20 chance, or when the next step
                // would come within speed of the leash edge.
                if(idleTicks > chaseDelay / 3 && MathUtil.randomBelow(20) == 0 || Creature.distance(x + velocityX, y + velocityY, homeX, homeY) >= wanderRange - speed)
                {
                    idleTicks = 0L;
                    state = 0;
                    velocityX = 0;
                    velocityY = 0;
                    // moveDir 0 is the negative X direction in setWanderVelocity, so this turns
                    // the monster toward the player.
                    if(x > GameScreen.localPlayer.x)
                    {
                        moveDir = 0;
                    } else
                    {
                        moveDir = 2;
                    }
                }
            } else
            if(state == 0 || MathUtil.randomBelow(30) == 0)
            {
                velocityX = 0;
                velocityY = 0;
                if(idleTicks > chaseDelay)
                {
                    idleTicks = 0L;
                    state = 1;
                    moveDir = MathUtil.randomBelow(4);
                    // Starts walking at reduced speed near the player, then the facing below turns
                    // toward the player whatever direction was picked.
                    setWanderVelocity(speed - 2);
                }
                if(x > GameScreen.localPlayer.x)
                {
                    moveDir = 0;
                } else
                {
                    moveDir = 2;
                }
            }
        } else
        if(state == 1)
        {
            if(idleTicks > chaseDelay / 2 && MathUtil.randomBelow(idleChance) == 0 || Creature.distance(x + velocityX, y + velocityY, homeX, homeY) >= wanderRange - speed)
            {
                idleTicks = 0L;
                state = 0;
                velocityX = 0;
                velocityY = 0;
            }
        } else
        if(state == 0)
        {
            velocityX = 0;
            velocityY = 0;
            if(idleTicks > chaseDelay / 2 || MathUtil.randomBelow(idleChance) == 0)
            {
                idleTicks = 0L;
                state = 1;
                moveDir = MathUtil.randomBelow(4);
                setWanderVelocity(speed);
            }
        }
        // head back towards the spawn point when wandering too far
        if(Creature.distance(x, y, homeX, homeY) > wanderRange)
        {
            if(MathUtil.abs(x - homeX) > MathUtil.abs(y - homeY))
            {
                if(x > homeX)
                {
                    moveDir = 0;
                } else
                {
                    moveDir = 2;
                }
            } else
            if(y > homeY)
            {
                moveDir = 1;
            } else
            {
                moveDir = 3;
            }
            setWanderVelocity(speed);
        }
    }

    /**
     * Used while an owner is set but no target: tighter one-in-16 and one-in-12 switch chances,
     * and the monster faces the owner when it stops.
     */
    public final void wanderAtRandom()
    {
        idleTicks++;
        if(state == 4)
        {
            return;
        }
        if(state == 1)
        {
            if(idleTicks > chaseDelay || MathUtil.randomBelow(16) == 0)
            {
                idleTicks = 0L;
                state = 0;
                velocityX = 0;
                velocityY = 0;
                if(owner != null)
                {
                    if(x > owner.x)
                    {
                        moveDir = 0;
                    } else
                    {
                        moveDir = 2;
                    }
                }
            }
        } else
        if(state == 0)
        {
            velocityX = 0;
            velocityY = 0;
            if(idleTicks > chaseDelay / 2 || MathUtil.randomBelow(12) == 0)
            {
                idleTicks = 0L;
                state = 1;
                moveDir = MathUtil.randomBelow(4);
                setVelocityForDirection(speed);
            }
        }
    }

    public final void chaseTarget()
    {
        if(target == null)
        {
            return;
        }
        // The timeout is checked first, so a chase that runs over followTimeout attacks even when
        // out of range.
        if(Game.nowMs - followStart > followTimeout)
        {
            target.order = attack;
            onAttack(target.order, target.path);
            return;
        }
        if(target.target == null)
        {
            target = null;
            return;
        }
        targetX = target.target.x;
        targetY = target.target.y;
        if(Creature.distance(x + velocityX, y + velocityY, target.target.x, target.target.y) <= followRange)
        {
            onAttack(target.order, target.path);
            return;
        }
        // Closer than 4 pixels on both axes counts as arrived, and no move is chosen.
        if(MathUtil.abs(x - targetX) < 4 && MathUtil.abs(y - targetY) < 4)
        {
            return;
        } else
        {
            chooseMove();
            return;
        }
    }

    public final void updateCasting()
    {
        if(castTask != null)
        {
            int step;
            // nextFrame returns -1 when the cast ends; any other value is the animation frame to
            // show.
            if((step = castTask.nextFrame()) != -1)
            {
                animFrame = step;
                return;
            }
            castTask = null;
            // After a cast, another queued target keeps the monster busy; only with none left does
            // it return to standing.
            if(target == null)
            {
                takeQueuedTarget();
            }
            if(target != null)
            {
                return;
            }
        }
        state = 0;
        clearMovement();
    }

    public final void revive()
    {
        // Kind 19 revives where it is; other kinds are placed near home.
        if(kind != 19)
        {
            placeNearHome();
        }
        hasTarget = false;
        owner = null;
        dying = false;
        skillFires.clear();
        buffs.clear();
        specialEffects.clear();
        restoreAppearance();
        if(summonFlag == 0)
        {
            stopAtCurrent();
        }
        // deathLimit goes back to 10 and the knockback counters to zero, so the next death starts
        // from a fresh body.
        deathTimer = 0;
        homeDelay = -1;
        hitState = 0;
        deathLimit = 10;
        stuckCount = 0;
        frameIndex = 0;
        state = 0;
        idleTicks = 0L;
        deathDone = false;
        deathSpeedX = 0;
        deathSpeedY = 0;
        hp = maxHp;
        knockbackDecay = 0;
        knockbackTimer = 0;
    }

    public void placeNearHome()
    {
        boolean placed = false;
        int attempts = 0;
        do
        {
            // Each try picks a spot within a random offset of 48 from home and accepts any tile
            // other than 1 or -1.
            x = homeX + MathUtil.randomOffset(48);
            y = homeY + MathUtil.randomOffset(48);
            int tile;
            if((tile = Game.map.tileAt(x, y)) != 1 && tile != -1)
            {
                placed = true;
            }
            // At most 15 random spots are tried; the 16th pass puts the monster exactly on home
            // whatever its tile.
            if(++attempts > 15)
            {
                placed = true;
                x = homeX;
                y = homeY;
            }
        } while(!placed);
    }

    public final void updateDeathKnockback()
    {
        if(state != 4)
        {
            return;
        }
        deathTimer++;
        if(deathDone)
        {
            return;
        }
        x += deathSpeedX;
        y += deathSpeedY;
        // With a timer, speed drops by 1 per axis each time the timer refills, and refills shorten
        // by 2; with no timer, speed halves each tick by arithmetic shift, so 8 becomes 4, 2, 1,
        // 0.
        if(knockbackTimer > 0)
        {
            knockbackTimer -= 3;
            if(knockbackTimer <= 0 && knockbackDecay > 2)
            {
                knockbackDecay -= 2;
                knockbackTimer = knockbackDecay;
                if(MathUtil.abs(deathSpeedX) > 1)
                {
                    deathSpeedX -= deathSpeedX / MathUtil.abs(deathSpeedX);
                }
                if(MathUtil.abs(deathSpeedY) > 1)
                {
                    deathSpeedY -= deathSpeedY / MathUtil.abs(deathSpeedY);
                }
            }
        } else
        {
            deathSpeedX >>= 1;
            deathSpeedY >>= 1;
        }
        // With deathLimit 10 the effect and deathDone come on the tenth tick in state 4.
        if(deathTimer >= deathLimit)
        {
            GameScreen.spawnEffect((short)92, 0, x, y - hitHeight / 2, (byte)moveDir, this);
            deathDone = true;
        }
    }

    public final void updateRespawn()
    {
        if(state == 4)
        {
            // Checked every 10th tick. respawnSeconds -2 keeps the body, a positive value revives
            // it, and any other value removes the monster.
            if(Game.tick % 10 == 0 && respawnSeconds != -2)
            {
                if(respawnSeconds > 0)
                {
                    // Whole seconds are compared, so with 10 the revive waits until at least 11000
                    // ms after death.
                    if(deathDone && (Game.nowMs - deathTime) / 1000L > respawnSeconds)
                    {
                        revive();
                    }
                } else
                {
                    removed = true;
                }
            }
            // A dead monster drops any queued speech.
            if(pendingSpeech != null)
            {
                pendingSpeech = null;
            }
        }
    }

    public void castQueuedAttack()
    {
        // Needs an order and a path; on success the monster enters state 2 and the target is
        // cleared, so takeQueuedTarget can take the next one.
        if(target != null && target.order != null && target.path != null)
        {
            GameScreen.castTarget(target.order, this, target.path);
            state = 2;
            frameIndex = 0;
            target = null;
        }
    }

    public final void startDeath(Creature killer)
    {
        deathLimit = 10;
        hp = 0;
        state = 4;
        deathTime = Game.nowMs;
        stopAtCurrent();
        // Pending attacks still fire as the monster dies: first the current target, then each
        // queued one in order until skillFires is empty.
        if(target != null && target.path != null && attack != null)
        {
            GameScreen.castTarget(attack, this, target.path);
        }
        while(0 < skillFires.size())
        {
            target = (Target)skillFires.get(0);
            if(target != null && target.path != null && attack != null)
            {
                GameScreen.castTarget(attack, this, target.path);
            }
            skillFires.remove(target);
        }

        target = null;
        // Kind 19 shows two effects stacked above the body and finishes dying at once, with no
        // knockback.
        if(kind == 19)
        {
            GameScreen.spawnEffect((short)110, 0, x, y - 30, (byte)moveDir, this);
            GameScreen.spawnEffect((short)110, 0, x, y - 45, (byte)moveDir, this);
            deathDone = true;
            deathTicks = 0L;
            return;
        }
        if(killer != null)
        {
            // Summoned monsters use the base Creature death instead of the knockback below.
            if(summonFlag != 0)
            {
                super.startDeath(killer);
                return;
            }
            short killerId = killer.entityId;
            Creature source;
            if((source = Creature.find(killerId, (byte)0)) != null)
            {
                // knock the body away from the killer, limited to a distance of 20
                int pushX = 0;
                int pushY = 0;
                if(source != null)
                {
                    // Shift binds looser than minus, so this doubles the offset from the killer.
                    pushX = x - source.x << 1;
                    pushY = y - source.y << 1;
                    // Both parts shrink to two thirds in integer steps until Creature.length
                    // reports 20 or less, for example 20 to 13 to 8.
                    for(; Creature.length(pushX, pushY) > 20; pushX = (pushX << 1) / 3, pushY = (pushY << 1) / 3) {}
                }
                // Timer 0 means updateDeathKnockback takes the halving branch each tick.
                int timer = 0;
                int limit = 10;
                deathTime = Game.nowMs;
                state = 4;
                velocityX = 0;
                velocityY = 0;
                deathSpeedX = pushX;
                deathSpeedY = pushY;
                knockbackTimer = timer;
                knockbackDecay = timer;
                deathLimit = limit;
                deathDone = false;
            }
        }
    }

    public void onAttack(Attack source, ObjectList data)
    {
        castQueuedAttack();
    }

    public final void queueTarget(Attack source, ObjectList data)
    {
        if(target != null)
        {
            target.release();
        }
        // Queued targets run in order of arrival through takeQueuedTarget.
        skillFires.add(new Target(this, data, source));
        hasTarget = true;
    }

    public final void onTarget()
    {
        if(state == 4)
        {
            return;
        }
        // Clicks and keys are ignored for dead monsters, while the map is busy, and for special
        // monsters sharing the local player's guild icon; otherwise they go to the local player.
        if(Game.map.isBusy())
        {
            return;
        }
        if(isSpecial() && GameScreen.localPlayer.guildIcon == guildIcon)
        {
            return;
        }
        GameScreen.localPlayer.attackSelected();
    }

    public final void onEvent(int action)
    {
        if(state == 4)
        {
            return;
        }
        if(Game.map.isBusy())
        {
            return;
        }
        if(isSpecial() && GameScreen.localPlayer.guildIcon == guildIcon)
        {
            return;
        }
        GameScreen.localPlayer.handleKey(action);
    }

    public final int getTeam()
    {
        return kind;
    }

    public final void updateEliteEffects()
    {
        // Alignment 1 spawns effect 111 on this monster every 300 ticks.
        if(alignment == 1 && Game.tick % 300 == 0)
        {
            GameScreen.spawnEffect((short)111, 0, x, y, this.entityId, this.entityKind, (byte)moveDir, this, 0);
        }
        for(int i = 0; i < eliteEffects.size(); i++)
        {
            Effect effect;
            (effect = (Effect)eliteEffects.get(i)).update();
        }

    }

    public final void drawEffects(Painter2 painter2)
    {
        for(int i = 0; i < eliteEffects.size(); i++)
        {
            Effect effect;
            (effect = (Effect)eliteEffects.get(i)).paintAt(painter2, x, y);
        }

    }

    // Sets the velocity for the current moveDir with a small random drift.
    private void setWanderVelocity(int speed)
    {
        int amount;
        // When the random drift's magnitude exceeds 1, speed is reduced by 1. Directions 0 and 2
        // move along X with drift on Y; 1 and 3 move along Y with drift on X.
        if(MathUtil.abs(amount = MathUtil.randomOffset(3)) > 1)
        {
            speed--;
        }
        switch(moveDir)
        {
        case 0:
            velocityY = amount;
            velocityX = -speed;
            break;

        case 1:
            velocityY = -speed;
            velocityX = amount;
            break;

        case 2:
            velocityY = amount;
            velocityX = speed;
            break;

        case 3:
            velocityY = speed;
            velocityX = amount;
            break;

        default:
            break;
        }
        // A straight vertical step with no drift has a one-in-3 chance of turning into standing
        // still instead.
        if(velocityX == 0 && MathUtil.randomBelow(3) == 0)
        {
            idleTicks = 0L;
            state = 0;
            velocityX = 0;
            velocityY = 0;
        }
        // moveDir ends as only 0 or 2 from the horizontal sign, so vertical walks keep a left or
        // right facing; zero counts as 0.
        if(velocityX > 0)
        {
            moveDir = 2;
        } else
        {
            moveDir = 0;
        }
    }

    // copies the catalog data of this monster type once it has arrived
    public final void applyCatalog(CatalogEntry catalog)
    {
        catalogApplied = true;
        displayName = catalog.name;
        level = catalog.level;
        // A zero or negative catalog hp keeps the current maxHp and hp.
        if(catalog.maxHp > 0)
        {
            maxHp = catalog.maxHp;
            hp = maxHp;
        }
        speed = catalog.speed;
        // The catalog's sightRange becomes the leash radius.
        wanderRange = catalog.sightRange;
        followRange = catalog.followRange;
        chaseDelay = catalog.chaseDelay;
        respawnSeconds = catalog.respawnSeconds;
        // Parts are applied only when at least 4 are given; the panel width is recomputed after
        // the name changes.
        if(catalog.parts != null && catalog.parts.length >= 4)
        {
            setParts(catalog.parts);
        }
        computePanelWidth();
    }

    // one tick of the monster's behaviour before update(): death, respawn, following or wandering
    public final void updateAi()
    {
        updateDeathKnockback();
        updateRespawn();
        // Behaviour runs only while alive, in priority order: chase the target, stay around the
        // owner, or wander near home.
        if(state != 4)
        {
            if(target != null)
            {
                chaseTarget();
            } else
            if(owner != null)
            {
                wanderAtRandom();
            } else
            {
                wanderNearHome();
            }
        }
        updateSeaParticles();
        updateEliteEffects();
        updateAnimation();
    }
}
