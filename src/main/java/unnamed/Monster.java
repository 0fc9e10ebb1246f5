package unnamed;

public class Monster extends Creature
{

    public int monsterId;
    public int chaseDelay;
    public int deathTimer;
    public int deathLimit;
    public int idleChance;
    public int sightRange2;
    public int followRange;
    public int knockbackTimer;
    private int knockbackDecay;
    private long deathTime;
    private long idleTicks;
    private long freezeTicks;
    public static KeyedCache cache;
    public boolean hasTarget;
    public boolean pendingFlag;
    public int followTimeout;
    private long followStart;
    public ObjectList seaEffects;
    private ObjectList eliteEffects;
    private int stuckCount;

    static
    {
        new ObjectList("MainMonster.vecCatalogyMonSter");
        cache = new KeyedCache();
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

    public static Monster create(short entityId, int posX, int posY, short catalogId)
    {
        CatalogEntry catalog;
        if((catalog = isSeqFrameValid(catalogId)) != null && catalog.loaded)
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
        if(hidden || game.paused)
            return;
        if(dyeState == 1 || dyeState == 2)
        {
            int shiftX = 0;
            if(summonFlag == 1)
            {
                shiftX = 2;
                if(flipDir == 2)
                {
                    shiftX = -2;
                }
            }
            HudRenderer.helmFrame.drawFrame((dyeState - 1) * 3 + (game.frameCount / 3) % 3, x + shiftX, y + offsetY, 0, 3, painter2);
        }
    }

    public void clearState()
    {
        if(hitCooldown >= 0)
        {
            hitCooldown--;
        }
        if(deathDone && state != 4)
        {
            state = 4;
            deathTime = game.timeMs;
        }
        if(target == null)
        {
            getSeqA();
        }
        if(hp <= 0)
        {
            if(state != 4)
            {
                stuckCount++;
            }
            if(stuckCount > 20)
            {
                state = 4;
                deathTime = game.timeMs;
                stuckCount = 0;
            }
        }
        x += velocityX;
        y += velocityY;
        Monster monster = this;
        if(!autoFight && game.frameCount % 20 == 0 && (game.timeMs - monster.lastHitMs) / 1000L > 5L)
        {
            monster.lastHitMs = game.timeMs;
            Connection.get().requestInfo(monster.entityId);
        }
        CatalogEntry catalogy;
        if(!monster.catalogApplied && game.frameCount % 20 == 0 && (catalogy = isSeqFrameValid(monster.monsterId)).loaded)
        {
            monster.onDeathReport(catalogy);
        }
        updateBuffs();
        updateEffects();
        updateSpeech(sightRange);
    }

    public final void walkY()
    {
        if(state == 1 || state == 0)
        {
            int distance;
            if((distance = Creature.distanceTo(x, y, GameScreen.localPlayer.x, GameScreen.localPlayer.y)) < Config.aggroRadius * 3)
            {
                if(x < GameScreen.localPlayer.x)
                {
                    flipDir = 2;
                } else
                {
                    flipDir = 0;
                }
            }
            if(distance < 24 && state == 0)
            {
                if(x < GameScreen.localPlayer.x)
                {
                    targetX = x - 24;
                } else
                {
                    targetX = x + 24;
                }
            }
        }
    }

    public final void getParticleFx()
    {
        for(int i = 0; i < seaEffects.size(); i++)
        {
            Particle particle;
            Particle current = particle = (Particle)seaEffects.get(i);
            particle.age++;
            if(current.age / 2 > 2)
            {
                seaEffects.remove(current);
                i--;
            }
        }

        if(Config.effectMode == 4 && !game.paused && state == 1 && animCounter % 3 == 0)
        {
            Particle particle;
            (particle = new Particle(x + velocityX, y + velocityY)).style = direction != 2 ? 0 : 2;
            seaEffects.add(particle);
        }
    }

    public final void getSeqA()
    {
        if(skillFires.size() > 0)
        {
            target = (Target)skillFires.get(0);
            master = target.creature;
            stopMoving();
            skillFires.removeAt(0);
            followStart = game.timeMs;
            if(!hasTarget)
            {
                target.source = owner;
                onPathDone(target.source, target.data);
            }
        }
    }

    public static CatalogEntry isSeqFrameValid(int id)
    {
        CatalogEntry catalogy;
        if((catalogy = (CatalogEntry)cache.get((new StringBuffer()).append(id).toString())) == null)
        {
            (catalogy = new CatalogEntry(id)).loadedAt = game.timeMs;
            cache.put((new StringBuffer()).append(id).toString(), catalogy);
            Connection.get().requestEntry((byte)1, (short)id);
        }
        // refresh entries older than 20 seconds
        if((game.timeMs - catalogy.loadedAt) / 1000L > 20L)
        {
            Connection.get().requestEntry((byte)1, (short)id);
        }
        return catalogy;
    }

    public final void getSeqB()
    {
        if(Creature.distanceTo(x, y, spawnX, spawnY) > sightRange2 + sightRange2 / 2)
        {
            if(!Creature.inView(this) && !Creature.inRange(spawnX, spawnY, hitWidth, hitHeight))
            {
                x = spawnX;
                y = spawnY;
                targetX = spawnX;
                targetY = spawnY;
                return;
            }
            targetX = spawnX;
            targetY = spawnY;
            moveToTarget();
            return;
        }
        if(!Creature.inView(this) && !Creature.inRange(spawnX, spawnY, hitWidth, hitHeight))
        {
            x = spawnX;
            y = spawnY;
            targetX = spawnX;
            targetY = spawnY;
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
        if(Creature.distanceTo(x + velocityX, y + velocityY, GameScreen.localPlayer.x, GameScreen.localPlayer.y) < 50)
        {
            if(state == 1)
            {
                if(idleTicks > chaseDelay / 3 && MathUtil.randomBelow(20) == 0 || Creature.distanceTo(x + velocityX, y + velocityY, spawnX, spawnY) >= sightRange2 - stepSize)
                {
                    idleTicks = 0L;
                    state = 0;
                    velocityX = 0;
                    velocityY = 0;
                    if(x > GameScreen.localPlayer.x)
                    {
                        direction = 0;
                    } else
                    {
                        direction = 2;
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
                    direction = MathUtil.randomBelow(4);
                    getAuraSlot(stepSize - 2);
                }
                if(x > GameScreen.localPlayer.x)
                {
                    direction = 0;
                } else
                {
                    direction = 2;
                }
            }
        } else
        if(state == 1)
        {
            if(idleTicks > chaseDelay / 2 && MathUtil.randomBelow(idleChance) == 0 || Creature.distanceTo(x + velocityX, y + velocityY, spawnX, spawnY) >= sightRange2 - stepSize)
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
                direction = MathUtil.randomBelow(4);
                getAuraSlot(stepSize);
            }
        }
        // head back towards the spawn point when wandering too far
        if(Creature.distanceTo(x, y, spawnX, spawnY) > sightRange2)
        {
            if(MathUtil.abs(x - spawnX) > MathUtil.abs(y - spawnY))
            {
                if(x > spawnX)
                {
                    direction = 0;
                } else
                {
                    direction = 2;
                }
            } else
            if(y > spawnY)
            {
                direction = 1;
            } else
            {
                direction = 3;
            }
            getAuraSlot(stepSize);
        }
    }

    public final void getSeqC()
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
                if(master != null)
                {
                    if(x > master.x)
                    {
                        direction = 0;
                    } else
                    {
                        direction = 2;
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
                direction = MathUtil.randomBelow(4);
                applyVelocity(stepSize);
            }
        }
    }

    public final void hasNoMount()
    {
        if(target == null)
        {
            return;
        }
        if(game.timeMs - followStart > followTimeout)
        {
            target.source = owner;
            onPathDone(target.source, target.data);
            return;
        }
        if(target.creature == null)
        {
            target = null;
            return;
        }
        targetX = target.creature.x;
        targetY = target.creature.y;
        if(Creature.distanceTo(x + velocityX, y + velocityY, target.creature.x, target.creature.y) <= followRange)
        {
            onPathDone(target.source, target.data);
            return;
        }
        if(MathUtil.abs(x - targetX) < 4 && MathUtil.abs(y - targetY) < 4)
        {
            return;
        } else
        {
            updateWalk();
            return;
        }
    }

    public final void updateCasting()
    {
        if(pathTask != null)
        {
            int step;
            if((step = pathTask.nextStep()) != -1)
            {
                pathIndex = step;
                return;
            }
            pathTask = null;
            if(target == null)
            {
                getSeqA();
            }
            if(target != null)
            {
                return;
            }
        }
        state = 0;
        resetState();
    }

    public final void respawn()
    {
        if(facing != 19)
        {
            walkX();
        }
        hasTarget = false;
        master = null;
        alive = false;
        skillFires.clear();
        buffEffects.clear();
        specialEffects.clear();
        restoreAppearance();
        if(summonFlag == 0)
        {
            resetTarget();
        }
        deathTimer = 0;
        hitCooldown = -1;
        hitState = 0;
        deathLimit = 10;
        stuckCount = 0;
        animCounter = 0;
        state = 0;
        idleTicks = 0L;
        deathDone = false;
        deathSpeedX = 0;
        deathGravity = 0;
        hp = maxHpValue;
        knockbackDecay = 0;
        knockbackTimer = 0;
    }

    public void walkX()
    {
        boolean placed = false;
        int attempts = 0;
        do
        {
            x = spawnX + MathUtil.randomOffset(48);
            y = spawnY + MathUtil.randomOffset(48);
            int tile;
            if((tile = game.map.tileAt(x, y)) != 1 && tile != -1)
            {
                placed = true;
            }
            if(++attempts > 15)
            {
                placed = true;
                x = spawnX;
                y = spawnY;
            }
        } while(!placed);
    }

    public final void collectTrades()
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
        y += deathGravity;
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
                if(MathUtil.abs(deathGravity) > 1)
                {
                    deathGravity -= deathGravity / MathUtil.abs(deathGravity);
                }
            }
        } else
        {
            deathSpeedX >>= 1;
            deathGravity >>= 1;
        }
        if(deathTimer >= deathLimit)
        {
            GameScreen.spawnEffect((short)92, 0, x, y - hitHeight / 2, (byte)direction, this);
            deathDone = true;
        }
    }

    public final void isMounted()
    {
        if(state == 4)
        {
            if(game.frameCount % 10 == 0 && respawnSeconds != -2)
            {
                if(respawnSeconds > 0)
                {
                    if(deathDone && (game.timeMs - deathTime) / 1000L > respawnSeconds)
                    {
                        respawn();
                    }
                } else
                {
                    dead = true;
                }
            }
            if(pendingSpeech != null)
            {
                pendingSpeech = null;
            }
        }
    }

    public void isVisibleToLocal()
    {
        if(target != null && target.source != null && target.data != null)
        {
            GameScreen.castTarget(target.source, this, target.data);
            state = 2;
            animCounter = 0;
            target = null;
        }
    }

    public final void die(Creature killer)
    {
        deathLimit = 10;
        hp = 0;
        state = 4;
        deathTime = game.timeMs;
        resetTarget();
        if(target != null && target.data != null && owner != null)
        {
            GameScreen.castTarget(owner, this, target.data);
        }
        while(0 < skillFires.size())
        {
            target = (Target)skillFires.get(0);
            if(target != null && target.data != null && owner != null)
            {
                GameScreen.castTarget(owner, this, target.data);
            }
            skillFires.remove(target);
        }

        target = null;
        if(facing == 19)
        {
            GameScreen.spawnEffect((short)110, 0, x, y - 30, (byte)direction, this);
            GameScreen.spawnEffect((short)110, 0, x, y - 45, (byte)direction, this);
            deathDone = true;
            deathTimeMs = 0L;
            return;
        }
        if(killer != null)
        {
            if(summonFlag != 0)
            {
                super.die(killer);
                return;
            }
            short killerId = killer.entityId;
            Monster monster = this;
            Creature source;
            if((source = Creature.findByWorldId(killerId, (byte)0)) != null && monster != null)
            {
                // knock the body away from the killer, limited to a distance of 20
                int pushX = 0;
                int pushY = 0;
                if(source != null)
                {
                    pushX = monster.x - source.x << 1;
                    pushY = monster.y - source.y << 1;
                    for(; Creature.distance(pushX, pushY) > 20; pushX = (pushX << 1) / 3, pushY = (pushY << 1) / 3) {}
                }
                int timer = 0;
                int limit = 10;
                monster.deathTime = game.timeMs;
                monster.state = 4;
                monster.velocityX = 0;
                monster.velocityY = 0;
                monster.deathSpeedX = pushX;
                monster.deathGravity = pushY;
                monster.knockbackTimer = timer;
                monster.knockbackDecay = timer;
                monster.deathLimit = limit;
                monster.deathDone = false;
            }
        }
    }

    public void onPathDone(Point source, ObjectList data)
    {
        isVisibleToLocal();
    }

    public final void queueTarget(Point source, ObjectList data)
    {
        if(target != null)
        {
            target.release();
        }
        skillFires.add(new Target(this, data, source));
        hasTarget = true;
    }

    public final void interact()
    {
        if(state == 4)
        {
            return;
        }
        if(game.map.isBusy())
        {
            return;
        }
        if(isBoss() && GameScreen.localPlayer.guildIcon == guildIcon)
        {
            return;
        }
        GameScreen.localPlayer.getSeqB();
    }

    public final void onHit(int action)
    {
        if(state == 4)
        {
            return;
        }
        if(game.map.isBusy())
        {
            return;
        }
        if(isBoss() && GameScreen.localPlayer.guildIcon == guildIcon)
        {
            return;
        }
        GameScreen.localPlayer.applyAction(action);
    }

    public final int getTeam()
    {
        return facing;
    }

    public final void rebuildLinks()
    {
        if(alignment == 1 && game.frameCount % 300 == 0)
        {
            GameScreen.spawnEffectFull((short)111, 0, x, y, this.entityId, this.entityKind, (byte)direction, this, 0);
        }
        for(int i = 0; i < eliteEffects.size(); i++)
        {
            Effect effect;
            (effect = (Effect)eliteEffects.get(i)).tick();
        }

    }

    public final void drawEffects(Painter2 painter2)
    {
        for(int i = 0; i < eliteEffects.size(); i++)
        {
            Effect effect;
            (effect = (Effect)eliteEffects.get(i)).draw(painter2, x, y);
        }

    }

    // Sets the velocity for the current direction with a small random drift.
    private void getAuraSlot(int speed)
    {
        int amount;
        if(MathUtil.abs(amount = MathUtil.randomOffset(3)) > 1)
        {
            speed--;
        }
        switch(direction)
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
        if(velocityX == 0 && MathUtil.randomBelow(3) == 0)
        {
            idleTicks = 0L;
            state = 0;
            velocityX = 0;
            velocityY = 0;
        }
        if(velocityX > 0)
        {
            direction = 2;
        } else
        {
            direction = 0;
        }
    }
}
