/*
 * Holds one creature's state and draws it: position and steering toward a target, the animation
 * state, equipment part ids with their effect sprites, buffs and timed effects, and its name tags,
 * icons and HUD info panel. Each tick, update or updateWandering adds the velocity to x and y.
 * moveTowardTarget, chooseMove and moveHome set that velocity from targetX/targetY, and
 * updateAnimation, advanceFrame and updateCasting pick animFrame from frame lists by state. draw
 * paints in layers (halo and shadow, rear effects, the body, front effects). The body comes from
 * drawParts, which places each equipment part with the static partOffsets table and fills
 * effect-sprite caches lazily. Setters such as setWeapon, setBack, refreshGear and setAppearance
 * must run when part ids change, because they reset those caches and frame counts. Pointer, menu
 * and slot methods turn taps into trade requests, popup menus and Target entries queued in
 * skillFires.
 */
package unnamed;

/**
 * A drawable world creature: movement, equipment parts, effects, labels and status panel.
 */
public class Creature extends HudRenderer {
    public String ownerName = "";
    public String displayName = "";
    /**
     * Text waiting for the speech bubble. updateSpeech shows it through say and sets it back to
     * null, so null means nothing is queued.
     */
    public String pendingSpeech = null;
    /**
     * Label of the first entry that showMenu puts in this creature's popup menu.
     */
    public String greeting = "";
    public static String[] names;
    public static int counter = 0;
    /**
     * Id that trades are matched against by ownerId and targetId, and that the ignore list and
     * find use. For entityKind 10, find compares typeId instead.
     */
    public short entityId;
    public short secondaryId;
    public short typeId;
    public short idleSkillId;
    /**
     * Frame lists indexed by state. advanceFrame only reads their lengths to wrap frameIndex, and
     * does nothing more when this is null.
     */
    public int[][] stateFrames;
    /**
     * Used in place of stateFrames[0] by advanceFrame when useAltIdle is set and the creature is
     * idle.
     */
    public int[] altIdleFrames;
    public short[] equipIds;
    public int[] equipValues;
    public PartSprite[] partSprites;
    public byte variant;
    /**
     * Part ids: -1 means no part in that slot, because getPart and drawEquipParts only look up ids
     * of 0 or more.
     */
    public short weaponId = -1;
    public short bodyId = -1;
    public short headId = -1;
    public short hatId = -1;
    public short backId = -1;
    public short offhandId = -1;
    public short accessoryId = -1;
    /**
     * Copies of the real parts taken by setAppearance before a disguise is applied.
     * restoreAppearance puts them back when the disguise buff completes.
     */
    private short prevWeaponId = -1;
    private short prevBodyId = -1;
    private short prevHeadId = -1;
    private short prevBackId = -1;
    public int x;
    public int y;
    /**
     * Position last reported for this creature. loadServerPosition fills it, and syncPosition
     * applies it once and then sets both values to -1.
     */
    private int serverX;
    private int serverY;
    public int drawOffsetX;
    /**
     * Height of the body above y, in pixels. Drawing subtracts it from y, and updateJump lets it
     * fall back to 0.
     */
    public int jumpHeight;
    public int baseValue;
    public int bonusValue;
    /**
     * Mount bob in tenths of a pixel. draw and placeAt use bobOffset / 10, and updateMountBob
     * turns the step around above 0 and below -50.
     */
    public int bobOffset;
    public int bobStep;
    /**
     * Pixels added to x and y on each update and updateWandering call. The movement methods set
     * it, and a zero pair ends walking.
     */
    public int velocityX;
    public int velocityY;
    public int hitWidth;
    public int hitHeight;
    /**
     * Step per tick on both axes. In mounted mode, verticalSpeed replaces it for vertical moves
     * (downward moves in moveTowardTarget use their own test).
     */
    public int speed;
    public int verticalSpeed;
    public int rangeX;
    public int rangeY;
    public int animFrame;
    /**
     * A one-off pose, or -1 when none is pending. drawParts shows it in place of the requested
     * frame for two draws, and update sets 7 when hurtTimer runs out.
     */
    public int frameOverride = -1;
    /**
     * Point the steering methods move toward. Setting it to the current x and y, as stopMoving and
     * clearMovement do, ends the walk.
     */
    public int targetX;
    public int targetY;
    /**
     * Point that moveHome returns to on the tick homeDelay reads exactly 0.
     */
    public int homeX;
    public int homeY;
    public int originX;
    public int originY;
    /**
     * Patrol side for updateWandering. A negative value sends random targets to the right and
     * removes the creature once it is 30 px past the right screen edge. A positive value mirrors
     * this on the left.
     */
    public int patrolDir;
    public int markX;
    public int markY;
    public int offsetX;
    public int offsetY;
    public int extraX;
    /**
     * Sideways knock-back that updatePush applies and halves each tick until it reaches 0.
     */
    public int pushX;
    public int extraY;
    public int step;
    /**
     * Width of the info panel. It starts at 60, and computePanelWidth recomputes it from the name
     * with a minimum of 74.
     */
    private int panelWidth = 60;
    public int nameWidth;
    /**
     * Counts down in update while it is 0 or more. moveHome retargets home only on the tick it
     * reads 0, and revive sets -1 so neither happens.
     */
    public int homeDelay = 0;
    private int walkTick;
    public int labelNumber;
    public int score = 0;
    public int keepAlive;
    public int scoreA;
    public int scoreB;
    public int shadowOffsetY = 0;
    private int weaponFxTick;
    /**
     * Copied into the range of every Attack that attackSelected and useSlot queue.
     */
    public int range = 50;
    /**
     * Position of the body flying off after death. updateDeathFlight moves it by deathSpeedX/Y and
     * raises deathRise by 10 per tick.
     */
    public int deathX;
    public int deathY;
    public int deathRise;
    public int deathSpeedX;
    public int deathSpeedY;
    public int hp;
    /**
     * HP the bars show. update lowers it toward hp after a delay, or sets it straight to hp
     * whenever hp is not lower.
     */
    public int shownHp;
    public int mp;
    public int maxHp;
    public int maxMp;
    public int level;
    public int exp;
    public int maxExp;
    public int gold;
    public int rank;
    public int superLevel;
    public int power;
    /**
     * drawName shows a PK icon only for values 0 to 99, and drawPkIcon picks the icon frame from
     * the value. -1 shows none.
     */
    public int pkLevel = -1;
    /**
     * 0 idle, 1 walking, 2 casting a castTask, 3 handled by finishAction, 4 dead (see isDead), 5
     * holds pose 60 in updateAnimation.
     */
    public int state;
    /**
     * Direction of the current step: 0 left, 1 up, 2 right, 3 down, matching the velocities that
     * setVelocityForDirection gives.
     */
    public int moveDir;
    /**
     * 0 or 2. With 2, drawParts mirrors every part (transform 2) and several icons shift 2 px to
     * the left.
     */
    public int facing;
    public int direction;
    /**
     * Counts recent move-order flips in toggleMoveOrder. Reaching 10 sets it to 25, which blocks
     * further flips until it decays below 12.
     */
    private int toggleCount = 0;
    public int timer;
    public int count = 0;
    public int randomSeed;
    public int cooldown;
    /**
     * Ticks a creature hidden by handleCommand(1) stays hidden. updateAnimation counts it down
     * before showing it again.
     */
    public int hideTimer;
    /**
     * Counts down in update. The tick it reaches 0 forces pose 7 through frameOverride. While it
     * runs it also decides whether back or offhand is hidden on raised-leg bodies.
     */
    public int hurtTimer;
    /**
     * Ticks spent idle, capped at 100 by updateAnimation. drawBody shows the aura from 40, and
     * flickers it from 35 to 39.
     */
    private int idleTicks = 0;
    public int delay;
    public int frameIndex;
    /**
     * Height of the speech bubble above the head that update passes to updateSpeech.
     */
    public int bubbleOffset = 30;
    /**
     * When it counts down to 1, update moves the creature to targetX/targetY. At 0 the creature is
     * shown again.
     */
    private int teleportTimer = 0;
    /**
     * Seconds of the safe state, counted from safeStartTime in milliseconds. checkSafeTimer clears
     * it, and drawIcons shows the safe icon while it is above 0.
     */
    public int safeTimer;
    public long safeStartTime = 0L;
    public long lastTime = 0L;
    public Attack attack;
    public Creature owner;
    public Companion companion;
    public static ResourceLoader shadowImage;
    private static ResourceLoader shadow2Image;
    private static ResourceLoader shadow3Image;
    public EntityData data = new EntityData();
    public MessageBubble speechBubble;
    public Attachment attachment = null;
    /**
     * Cast in progress. updateCasting takes one animation frame from it per tick until it returns
     * -1.
     */
    public Attack2 castTask;
    public byte kind;
    /**
     * Passed to addFootprint and raised on every footprint. updateAnimation wraps it to 0 after
     * 100.
     */
    private byte footstepCounter;
    public byte nameColor;
    /**
     * Stars drawn under the name by drawStars. drawHpBar moves the bar down 4 px when there are
     * any.
     */
    public byte starCount = 0;
    public byte slot = -1;
    /**
     * -6 on raised bodies (refreshGear) and 0 otherwise. drawParts adds it to the weapon, back and
     * offhand slots, and the aura methods draw an extra strip when it is non-zero.
     */
    public byte bodyOffsetY = 0;
    public byte barColor;
    public byte jobType;
    public byte entityKind;
    public byte style;
    public byte phase;
    /**
     * PK badge: 0 to 10 use pkIcons, 11 to 13 use the large icon sheet and the score panel in
     * drawInfoPanel, and -1 shows none.
     */
    public byte badgeType = -1;
    public byte titleIcon = -1;
    /**
     * Frame of tradeIcons above the creature, 0 to 3, recomputed by updateTradeStatus.
     */
    public byte tradeStatus;
    public byte side;
    /**
     * Values 2 and 3 mark an ally (isNotAlly returns false for them).
     */
    public byte relation;
    public byte option = 0;
    public byte mark = 0;
    /**
     * Non-zero turns on mounted mode, counts specialTicks toward onSpecialTick, and makes
     * toggleMoveOrder ignore calls.
     */
    public byte specialMode;
    public byte grade;
    public byte markFrame;
    /**
     * 0 shows the offhand part, 1 hides it. Other values show it only on raised-leg bodies. Any
     * non-zero value turns off the raised-leg hiding rule in drawParts.
     */
    public byte offhandMode = 0;
    /**
     * Non-zero keeps a kind 1 creature's own parts when low graphics swaps other creatures to
     * default parts.
     */
    public byte useOwnParts;
    public byte tint;
    public byte nameStyle = 0;
    public byte extraFlag = 0;
    /**
     * 1 draws the hat part whatever the accessory is. 0 lets getPart draw the accessory slot.
     */
    public byte hatMode = 0;
    /**
     * Class of the hat, derived by setAppearance from the hat id for jobs 2 and 4.
     */
    public byte hatClass = 0;
    public byte pose = 0;
    /**
     * Position and row of the blink overlay relative to part 0, set by setWeapon through setBlink.
     * A blinkFrame of -1 turns the overlay off.
     */
    private byte blinkOffsetX;
    private byte blinkOffsetY;
    private byte blinkFrame;
    /**
     * 1 to 4 use one back and one front aura sheet, 5 stacks three back sheets. 4 and above also
     * show the aura without the idle wait.
     */
    public byte auraLevel = 0;
    /**
     * Status icons over the icon row: 0 animates, 1 to 3 pick a fixed row, below 0 hides.
     */
    public byte statusIconA = -1;
    public byte statusIconB = -1;
    /**
     * 1 leaves a trail of float effects (see update). refreshGear sets it from the body id.
     */
    public byte trailType = -1;
    public long startTime;
    public long deathTicks;
    /**
     * Axis that chooseMove tries first. toggleMoveOrder flips it.
     */
    private boolean horizontalFirst;
    /**
     * Hides body, shadow, effects and HP bar. Timers in update and updateAnimation clear it again.
     */
    public boolean hidden;
    public boolean showHat = true;
    public boolean busy = false;
    public boolean showHead = true;
    public boolean useAltIdle = false;
    public boolean locked = false;
    public boolean dying = false;
    /**
     * True only for kind 0 with body 748 (refreshGear). With offhandMode 0, drawParts then drops
     * the back part while hurtTimer is 0 and the offhand part while it runs.
     */
    private boolean raisedLegs = false;
    public boolean deathDone = false;
    /**
     * Removed creatures are not returned by find, count as immovable, and updateWandering sets
     * this flag once they leave the screen.
     */
    public boolean removed = false;
    public boolean selected = false;
    /**
     * Lets a kind 0 creature be pushed (isImmovable) and leave footprints.
     */
    public boolean movable = false;
    public boolean marked = false;
    public boolean ready;
    public boolean keepWalking;
    /**
     * Tile indices walked by followPath. updateAnimation keeps the walk state alive while it is
     * not null.
     */
    public short[] path;
    public short[] jitterIds;
    /**
     * Attacks queued as Target entries by attackSelected, useSlot and useAura. revive clears the
     * queue.
     */
    public ObjectList skillFires = new ObjectList("Mainobject.vecSkillFires");
    public ObjectList buffs = new ObjectList("Mainobject.vecEffBuff");
    public ObjectList specialEffects = new ObjectList("Mainobject.vecEffspec");
    public ObjectList tradeOffers = new ObjectList("Mainobject.vecTrade");
    /**
     * Short effects such as trail puffs. Layer -1 draws behind the body and layer 0 in front, and
     * update drops the finished ones.
     */
    private ObjectList floatEffects = new ObjectList("Mainobject.veceffFas");
    public byte order = 0;
    public int value = 0;
    public int total = 0;
    public long time = 0L;
    public int index = 0;
    /**
     * Shared by all creatures: randomizeJitter on any instance replaces the whole table.
     */
    public static int[][] jitterTable = {{5, 10}, {18, 9}, {24, 12}};
    public Host clan;
    public Boat mount;
    /**
     * TimedEffect entries. drawBody draws their back and front parts around the body, and one of
     * type 2 hides the body parts.
     */
    public ObjectList statusEffects = new ObjectList();
    /**
     * Facing given to the mount. It stays unchanged while casting or dead, so the boat keeps its
     * heading then.
     */
    private int mountDir = 0;
    public int specialTicks = 0;
    /**
     * Ticks until the next idle trail puff, drawn again from 10 to 34 after each puff.
     */
    private int trailDelay = 0;
    /**
     * Fall speed of a jump. updateJump lowers it by 2 per tick and sets it to 0 on landing.
     */
    private int bounceVelocity;
    // per pose and part slot: {image index, x offset, y offset}
    private static int[][][] partOffsets;
    /**
     * Animation frames, one entry per tick. Repeated values hold a pose: idleFrames holds pose 0
     * for four ticks, pose 1 for five, then pose 0 for four.
     */
    public int[] idleFrames;
    public int[] walkFrames;
    public int[] attackFrames;
    // per job (from 2 on): x and y shift of the body part for every pose
    private static byte[][] jobBodyOffsets;
    /**
     * Slots 0 to 4 hold back aura sheets (0 to 3 for levels 1 to 4, 2 to 4 for the level-5 stack),
     * and slots 5 to 9 hold the front sheets for levels 1 to 5. Each slot is loaded on its first
     * draw, and that draw skips painting.
     */
    private static SpriteSheet[] auraSprites;
    /**
     * Number of back-effect frames in its sheet. 0 means not measured yet, so the next draw
     * measures instead of painting.
     */
    public int backFxFrames;
    /**
     * Draws for which frameOverride has already been shown, reset after the second one.
     */
    private int frameOverrideTick;
    private int bodyFxFrames;
    /**
     * Current sequence row and position in bodyFxSequences for the body effect.
     */
    private int bodyFxRow;
    private int bodyFxCol;
    /**
     * Number of weapon-effect frames. 0 means not measured, and setWeapon resets it.
     */
    public int weaponFxFrames;
    /**
     * Phase of the weapon effect from getWeaponFxId: 0 draws the plain part, 1 and 2 draw sheet
     * rows 0 and 1.
     */
    private int weaponFxFrame;
    /**
     * Sheet of the body particle, created by drawParts or refreshGear. refreshGear sets it to null
     * when the body changes.
     */
    private SpriteSheet particleSprite;
    private SpanInfo backFx;
    private SpanInfo weaponFx;
    private SpanInfo bodyFx;
    private int[][] bodyFxSequences;
    private int particleOffsetX;
    private int particleOffsetY;
    private int particleFrameCount;
    /**
     * 0 lets drawParts draw the particle. getBodyParticleId sets it to 0 for particle bodies.
     */
    private int particleHidden;
    private int particleFrame;
    private static byte globalMode;
    /**
     * Bodies that carry a particle sprite, which getBodyParticleId checks.
     */
    public static short[] particleBodyIds;
    private short defaultBackFx;
    private short defaultBodyFx;
    public static short[] weaponFxIds;
    /**
     * Part indices in paint order, later ones on top. Unmirrored, this is head, body, weapon,
     * back, offhand, hat, accessory. Mirrored (flippedDrawOrder), it is head, body, hat,
     * accessory, weapon, back, offhand.
     */
    private int[] drawOrder;
    private int[] flippedDrawOrder;
    public static short[] accessoryIds;
    /**
     * Part slots used by drawEquipParts for its weapon, back and offhand passes.
     */
    private static int[] previewParts;
    /**
     * Bodies drawn raised: refreshGear gives them bodyOffsetY -6 and hitHeight 62.
     */
    public static short[] raisedBodyIds;
    /**
     * Cast ends seen by the local player. Every third one resends the position.
     */
    private int resyncCount;
    /**
     * Ticks of the current cast. updateCasting ends any cast at 200 even if frames remain.
     */
    private int castTicks;
    private int blinkPause;
    /**
     * Row of the blink overlay, 0 or 1. 2 is the pause between blinks, during which drawParts
     * draws no overlay.
     */
    private int blinkState;
    private int blinkTick;
    public byte effectKind;
    public byte effectLevel;
    /**
     * Amount the shown HP drops per tick, and ticks waited before dropping (see update).
     */
    private int hpDrainStep;
    private int hpDrainDelay;
    public Target target;
    public byte mode;
    public ObjectMap stats = new ObjectMap();
    public ObjectMap prototypes = new ObjectMap();
    public ObjectList equipment = new ObjectList();
    public ObjectList extraSpecs = new ObjectList();
    public int guildIcon = -1;
    public boolean autoFight;
    public boolean autoMode;
    public int killCount;
    public int deathCount;
    public int comboCount;
    public int rebirthPercent;
    public int expPercent;
    public int warScore;
    public int warRed;
    public int warBlue;
    public int castTime;
    public int equipLevel;
    public int stance;
    public int prevY;
    public int prevFrame;
    // trade state of a trader: 0 choosing, 1 offer locked, 2 accepted
    public int tradeState;
    // gold offered in a trade
    public long tradeGold;
    /**
     * Creature the local player is heading for. clearSelection drops it.
     */
    public Creature moveTarget;
    public Creature autoTarget;
    public short[] autoPath;
    // walking along path (one move direction 0..3 per tile): step inside the tile, entry, count
    public int pathStep;
    /**
     * Next entry of path to walk, and count of tiles started. followPath raises both each time it
     * takes a tile.
     */
    public int pathIndex;
    public int pathCount;
    public int pathFlag;
    public int pathState;
    public int moveFromX;
    public int moveFromY;

    static {
        // There are 62 pose rows, indexed by animFrame, with 7 part slots each. Every frame number
        // the frame lists produce (up to 61) must have a row. Example: pose 2, slot 1 is {1, -18,
        // -18}, so part image 1 is drawn 18 px left of and 18 px above the draw point.
        partOffsets = new int[][][]{
                {{0, -5, -42}, {0, -11, -18}, {0, -8, -30}, {0, -15, -39}, {0, -9, -44}, {0, -8, -44}, {0, -29, -57}},
                {{0, -5, -41}, {0, -11, -18}, {0, -8, -29}, {0, -15, -38}, {0, -9, -43}, {0, -8, -43}, {0, -29, -57}},
                {{0, -11, -40}, {1, -18, -18}, {1, -11, -31}, {1, -18, -42}, {0, -15, -42}, {0, -14, -42}, {0, -29, -57}},
                {{0, -11, -41}, {2, -6, -18}, {2, -7, -30}, {2, -14, -43}, {0, -15, -43}, {0, -14, -43}, {0, -29, -57}},
                {{0, -11, -43}, {3, -6, -22}, {3, -17, -37}, {3, -17, -45}, {0, -15, -45}, {0, -14, -45}, {0, -29, -57}},
                {{0, -11, -41}, {4, -14, -20}, {3, -17, -35}, {4, -17, -43}, {0, -15, -43}, {0, -14, -43}, {0, -29, -57}},
                {{0, -11, -42}, {5, -5, -19}, {2, -7, -31}, {2, -14, -44}, {0, -15, -44}, {0, -14, -44}, {0, -29, -57}},
                {{0, -11, -44}, {6, -9, -23}, {4, -13, -35}, {5, -17, -46}, {0, -15, -46}, {0, -14, -46}, {0, -29, -57}},
                {{1, -7, -40}, {7, -12, -17}, {5, -15, -29}, {6, -22, -47}, {0, -11, -42}, {0, -10, -42}, {0, -29, -57}},
                {{1, -7, -39}, {7, -12, -17}, {5, -15, -28}, {6, -22, -46}, {0, -11, -41}, {0, -10, -41}, {0, -29, -57}},
                {{3, -6, -39}, {7, -12, -17}, {5, -15, -28}, {6, -22, -46}, {0, -10, -41}, {0, -9, -41}, {0, -29, -57}},
                {{2, -7, -42}, {6, -9, -18}, {5, -15, -31}, {7, -22, -43}, {0, -11, -44}, {0, -10, -44}, {0, -29, -57}},
                {{1, -7, -41}, {5, -4, -16}, {5, -15, -30}, {8, -22, -42}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
                {{1, -10, -41}, {8, -17, -18}, {2, -6, -30}, {9, -18, -32}, {0, -14, -43}, {0, -13, -43}, {0, -29, -57}},
                {{1, -10, -42}, {6, -8, -18}, {2, -6, -31}, {9, -18, -33}, {0, -14, -44}, {0, -13, -44}, {0, -29, -57}},
                {{2, -13, -39}, {9, -21, -18}, {6, -19, -28}, {10, -1, -31}, {0, -17, -41}, {0, -16, -41}, {0, -29, -57}},
                {{2, -13, -39}, {14, -9, -18}, {6, -19, -28}, {10, -1, -31}, {0, -17, -41}, {0, -16, -41}, {0, -29, -57}},
                {{4, -13, -40}, {9, -21, -18}, {7, -19, -29}, {11, 5, -17}, {1, -17, -42}, {1, -16, -42}, {0, -29, -57}},
                {{4, -13, -40}, {14, -9, -18}, {7, -19, -29}, {11, 5, -17}, {1, -17, -42}, {1, -16, -42}, {0, -29, -57}},
                {{1, -10, -41}, {8, -17, -18}, {8, -2, -46}, {12, -9, -55}, {0, -14, -43}, {0, -13, -43}, {0, -29, -57}},
                {{1, -10, -41}, {6, -8, -18}, {8, -2, -46}, {12, -9, -55}, {0, -14, -43}, {0, -13, -43}, {0, -29, -57}},
                {{1, -10, -41}, {8, -17, -18}, {9, -2, -48}, {13, -4, -56}, {0, -14, -43}, {0, -13, -43}, {0, -29, -57}},
                {{1, -10, -41}, {6, -8, -18}, {9, -2, -48}, {13, -4, -56}, {0, -14, -43}, {0, -13, -43}, {0, -29, -57}},
                {{1, -12, -39}, {8, -17, -18}, {10, -4, -32}, {14, 4, -50}, {0, -16, -41}, {0, -15, -41}, {0, -29, -57}},
                {{1, -12, -39}, {6, -8, -18}, {10, -4, -32}, {14, 4, -50}, {0, -16, -41}, {0, -15, -41}, {0, -29, -57}},
                {{2, -10, -40}, {9, -21, -18}, {11, -18, -29}, {15, 5, -17}, {0, -14, -42}, {0, -13, -42}, {0, -29, -57}},
                {{2, -10, -40}, {14, -9, -18}, {11, -18, -29}, {15, 5, -17}, {0, -14, -42}, {0, -13, -42}, {0, -29, -57}},
                {{1, -5, -44}, {10, -21, -27}, {12, -9, -32}, {16, -16, -41}, {0, -9, -46}, {0, -8, -46}, {0, -29, -57}},
                {{2, -7, -44}, {11, -23, -29}, {13, -12, -32}, {17, -17, -41}, {0, -11, -46}, {0, -10, -46}, {0, -29, -57}},
                {{2, -7, -44}, {12, -28, -25}, {13, -12, -32}, {17, -17, -41}, {0, -11, -46}, {0, -10, -46}, {0, -29, -57}},
                {{2, -7, -44}, {13, -17, -37}, {13, -12, -32}, {17, -17, -41}, {0, -11, -46}, {0, -10, -46}, {0, -29, -57}},
                {{1, -7, -41}, {8, -17, -18}, {14, -16, -29}, {18, -25, -42}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
                {{1, -7, -41}, {14, -9, -17}, {14, -16, -29}, {18, -25, -42}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
                {{1, -4, -41}, {8, -17, -18}, {15, -11, -34}, {19, -16, -47}, {0, -8, -43}, {0, -7, -43}, {0, -29, -57}},
                {{1, -4, -41}, {14, -9, -17}, {15, -11, -34}, {19, -16, -47}, {0, -8, -43}, {0, -7, -43}, {0, -29, -57}},
                {{1, -7, -41}, {8, -17, -18}, {16, -19, -30}, {20, -28, -43}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
                {{1, -7, -41}, {14, -9, -17}, {16, -19, -30}, {20, -28, -43}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
                {{1, -4, -41}, {8, -17, -18}, {17, -15, -34}, {21, -20, -48}, {0, -8, -43}, {0, -7, -43}, {0, -29, -57}},
                {{1, -4, -41}, {14, -9, -17}, {17, -15, -34}, {21, -20, -48}, {0, -8, -43}, {0, -7, -43}, {0, -29, -57}},
                {{2, -7, -41}, {8, -17, -18}, {18, -13, -29}, {22, -26, -31}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
                {{2, -7, -41}, {14, -9, -17}, {18, -13, -29}, {22, -26, -31}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
                {{2, -2, -41}, {9, -19, -18}, {19, -9, -29}, {23, -19, -39}, {0, -6, -43}, {0, -5, -43}, {0, -29, -57}},
                {{2, -2, -41}, {14, -8, -17}, {19, -9, -29}, {23, -19, -39}, {0, -6, -43}, {0, -5, -43}, {0, -29, -57}},
                {{1, -13, -39}, {1, -18, -17}, {10, -5, -32}, {14, 3, -50}, {0, -17, -41}, {0, -16, -41}, {0, -29, -57}},
                {{1, -13, -40}, {2, -6, -18}, {10, -5, -33}, {14, 3, -51}, {0, -17, -42}, {0, -16, -42}, {0, -29, -57}},
                {{1, -13, -42}, {3, -6, -22}, {10, -5, -35}, {14, 3, -53}, {0, -17, -44}, {0, -16, -44}, {0, -29, -57}},
                {{1, -13, -40}, {4, -14, -19}, {10, -5, -33}, {14, 3, -51}, {0, -17, -42}, {0, -16, -42}, {0, -29, -57}},
                {{1, -13, -41}, {5, -5, -19}, {10, -5, -34}, {14, 3, -52}, {0, -17, -43}, {0, -16, -43}, {0, -29, -57}},
                {{1, -13, -44}, {6, -9, -23}, {10, -5, -37}, {14, 3, -55}, {0, -17, -46}, {0, -16, -46}, {0, -29, -57}},
                {{3, -3, -41}, {8, -17, -18}, {17, -14, -34}, {21, -19, -48}, {0, -7, -43}, {0, -6, -43}, {0, -29, -57}},
                {{3, -4, -41}, {14, -9, -17}, {17, -15, -34}, {21, -20, -48}, {0, -8, -43}, {0, -7, -43}, {0, -29, -57}},
                {{3, -4, -42}, {5, -5, -19}, {17, -15, -35}, {21, -20, -49}, {0, -8, -44}, {0, -7, -44}, {0, -29, -57}},
                {{2, -13, -39}, {1, -18, -17}, {6, -19, -28}, {10, -1, -31}, {0, -17, -41}, {0, -16, -41}, {0, -29, -57}},
                {{4, -13, -40}, {1, -18, -17}, {7, -19, -29}, {11, 5, -17}, {1, -17, -42}, {1, -16, -42}, {0, -29, -57}},
                {{2, -10, -40}, {1, -18, -17}, {11, -18, -29}, {15, 5, -17}, {0, -14, -42}, {0, -13, -42}, {0, -29, -57}},
                {{0, -17, -44}, {11, -23, -29}, {4, -19, -35}, {5, -23, -46}, {0, -21, -46}, {0, -20, -46}, {0, -29, -57}},
                {{2, -15, -44}, {12, -28, -25}, {4, -18, -34}, {5, -22, -45}, {0, -19, -46}, {0, -18, -46}, {0, -29, -57}},
                {{2, -20, -43}, {12, -28, -25}, {6, -26, -32}, {10, -8, -35}, {0, -24, -45}, {0, -23, -45}, {0, -29, -57}},
                {{4, -19, -44}, {12, -28, -25}, {7, -25, -33}, {11, -1, -21}, {1, -23, -46}, {1, -22, -46}, {0, -29, -57}},
                {{4, -19, -44}, {11, -23, -29}, {7, -25, -33}, {11, -1, -21}, {1, -23, -46}, {1, -22, -46}, {0, -29, -57}},
                {{1, -11, -40}, {14, -9, -18}, {1, -11, -31}, {1, -18, -42}, {0, -15, -42}, {0, -14, -42}, {0, -29, -57}},
                {{1, -8, -42}, {0, -11, -18}, {5, -16, -31}, {6, -23, -49}, {0, -12, -44}, {0, -11, -44}, {0, -29, -57}}
        };
        // One row per job from 2 to 5, 124 bytes each: an x,y pair for each of the 62 poses, read
        // at pose*2 and pose*2+1. Example: job 2 in pose 3 reads entries 6 and 7, which are 0 and
        // -5, so the hat moves 5 px up.
        jobBodyOffsets = new byte[][]{
                {
                        0, -3, 0, -3, 0, -5, 0, -5, 0, -5,
                        0, -5, 0, -5, 0, -5, 0, -5, 0, -5,
                        0, -5, 0, -5, 0, -5, 3, -6, 3, -6,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, -11,
                        0, -11, -1, -9, -1, -9, -2, -8, -2, -8,
                        0, 0, 0, 0, 0, -5, 0, -5, 0, -5,
                        0, -5, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, -2, -8, -2, -8,
                        -2, -8, -2, -8, -2, -8, -2, -8, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, -5, 0, -5, 0, 0, 0, 0, 0, 0,
                        0, -5, 0, -5
                },
                {
                        -1, -2, -1, -2, -3, -5, -2, -10, -2, -5,
                        -2, -6, 0, -9, 0, -9, -6, -5, -6, -5,
                        -6, -5, -5, -5, -5, -5, -2, -4, -2, -4,
                        -2, -7, -2, -7, 0, 0, 0, 0, 0, -9,
                        0, -9, 0, 0, 0, 0, -2, -5, -2, -5,
                        -2, -7, -2, -7, -2, -5, -2, -5, -2, -5,
                        -2, -5, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, -2, -5, -2, -5,
                        -2, -5, -2, -5, -2, -5, -2, -5, 0, 0,
                        0, 0, 0, 0, -2, -7, 0, 0, -2, -7,
                        0, -9, 0, -9, 0, 0, 0, 0, 0, 0,
                        -2, -4, -5, -5
                },
                {
                        0, -9, 0, -9, 0, -7, 0, -7, 0, -7,
                        0, -7, 0, -7, 0, -9, 0, -6, 0, -6,
                        0, -6, 0, -8, 0, -7, -5, -11, -5, -11,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, -7,
                        0, -7, 0, -7, 0, -7, 0, -6, 0, -6,
                        0, 0, 0, 0, -2, -7, -2, -7, -2, -7,
                        -2, -7, -3, -5, -3, -5, -1, -5, -1, -5,
                        -3, -6, -3, -6, -3, -6, -3, -6, -2, -6,
                        -2, -6, 0, -5, 0, -5, 0, -6, 0, -6,
                        0, -6, 0, -6, 0, -6, 0, -6, -3, -6,
                        -3, -6, -3, -6, 0, 0, 0, 0, 0, 0,
                        0, -6, 0, -6, 0, 0, 0, 0, 0, 0,
                        0, 9, 0, 6
                },
                {
                        2, -6, 2, -6, -4, -4, -4, -4, -1, -5,
                        -1, -5, -4, -4, -3, -6, -4, -6, -4, -6,
                        -4, -6, -4, -6, -4, -6, -3, -6, -3, -6,
                        -4, -6, -4, -6, 0, 0, 0, 0, 0, -9,
                        0, -9, 0, 0, 0, 0, 4, -2, 4, -2,
                        0, 0, 0, 0, -2, -6, -2, -6, -2, -6,
                        -2, -6, -2, -6, -2, -6, -1, -5, -1, -5,
                        -1, -6, -1, -6, -2, -6, -2, -6, 0, -5,
                        0, -5, -1, -5, -1, -5, 4, -2, 4, -2,
                        4, -2, 4, -2, 4, -2, 4, -2, -2, -6,
                        -2, -6, -2, -6, -4, -6, 0, 0, 0, 0,
                        -3, -6, -3, -6, -4, -6, 0, 0, 0, 0,
                        -4, -4, -4, -6
                }
        };
        // Ten slots, filled lazily by drawAuraBack and drawAuraFront.
        auraSprites = new SpriteSheet[10];
        byte[][] emptyTables = {new byte[0], new byte[0], new byte[0]};
        globalMode = 0;
        particleBodyIds = new short[]{798, 799, 801, 802};
        weaponFxIds = new short[]{815};
        accessoryIds = new short[]{803, 804, 805, 806};
        previewParts = new int[]{0, 5, 4};
        // Any body listed here counts as raised in refreshGear. The first four are also the
        // particle bodies.
        raisedBodyIds = new short[]{719, 748, 751, 756, 798, 799, 801, 802, 849};
        new EntityData();
    }

    public Creature() {
        // Idle lasts 13 ticks, walking 18 ticks (poses 2 to 7, three ticks each), and the attack 6
        // ticks.
        idleFrames = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0};
        walkFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7};
        attackFrames = new int[]{8, 8, 10, 10, 10, 10};
        int[][] frameGroups = {
                {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 1, 1, 1, 1, 0, 0, 0,
                        0, 7, 7, 7, 7, 7, 7, 7, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 1, 1, 1, 1, 0,
                        0, 0, 0},
                {0, 0, 27, 27, 27, 27, 27, 27, 28, 28, 28, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 29, 29, 29, 1, 1,
                        1, 1, 0, 0, 0, 0, 1, 1, 1, 1},
                {0, 0, 14, 14, 14, 13, 13, 13, 39, 39, 39, 41, 41, 41, 39, 39, 39, 41, 41, 41, 39, 39, 39, 41, 41, 41}
        };
        backFxFrames = 0;
        frameOverrideTick = 0;
        bodyFxFrames = 0;
        bodyFxRow = 0;
        bodyFxCol = 0;
        weaponFxFrames = 0;
        weaponFxFrame = 0;
        particleSprite = null;
        backFx = null;
        weaponFx = null;
        bodyFx = null;
        // Each row lists body-effect sheet rows, each value held for two steps. drawParts advances
        // one step every 4 ticks and picks a random row when a row ends. A value of 3 draws the
        // plain body unless the sheet has more than 3 frames.
        bodyFxSequences = new int[][]{
                {0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2, 1, 1, 3, 3},
                {0, 0, 1, 1, 2, 2, 1, 1, 0, 0, 1, 1, 2, 2, 1, 1, 0, 0},
                {0, 0, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 2, 2, 1, 1, 2, 2, 1, 1, 0, 0, 3, 3},
                {0, 0, 1, 1, 2, 2, 1, 1, 0, 0, 1, 1, 2, 2, 1, 1, 0, 0},
                {0, 0, 1, 1, 2, 2, 1, 1, 0, 0, 3, 3}
        };
        defaultBackFx = -1;
        defaultBodyFx = -1;
        // Part indices in paint order, later parts on top.
        drawOrder = new int[]{1, 2, 0, 5, 4, 3, 6};
        flippedDrawOrder = new int[]{1, 2, 3, 6, 0, 5, 4};
        resyncCount = 0;
        castTicks = 0;
        // Starting in the pause with blinkPause 0 means the first updateBlink restarts the cycle
        // at once.
        blinkState = 2;
        effectKind = 0;
        hpDrainStep = 0;
        hpDrainDelay = 0;
    }

    /**
     * Runs the choices of this creature's menus. Case 0 opens the trade list. Case 1 updates the
     * trade that ButtonList.find returns for param (the list entries built in case 0 carry 1 and
     * the trade's slot). Cases 2 and 3 send a cancel, and cases 4 and 5 send a trade request, all
     * for entityId.
     */
    public final void onPointer(int action, int param) {
        switch (action) {
            case 0: {
                ObjectList trades = getTrades();
                ObjectList options = new ObjectList();
                for (int i = 0; i < trades.size(); i++) {
                    ButtonList trade;
                    // The first trade already in state 2 ends the loop: the popup closes and that
                    // trade is updated instead of the list opening.
                    if ((trade = (ButtonList) trades.get(i)).state == 2) {
                        Game.popupMenu.visible = false;
                        Game.popupMenu.selection = null;
                        trade.updateOwner(entityId);
                        return;
                    }
                    // The label is the trade name, followed by getName() only while the trade's
                    // status is 0.
                    Button option = new Button(new StringBuffer(String.valueOf(trade.name))
                            .append(trade.status == 0 ? trade.getName() : "").toString(), 1, trade.slot, this);
                    // Own offers show icon frame state+1. Accepted offers aimed at this creature
                    // show frame 2.
                    if (trade.ownerId == entityId) {
                        option.setAnimationAt(HudRenderer.tradeIcons, 1, trade.state + 1, 3);
                    } else if (trade.state == 2 && trade.targetId == entityId) {
                        option.setAnimationAt(HudRenderer.tradeIcons, 1, 2, 3);
                    }
                    options.add(option);
                }
                Game.popupMenu.open(options, 2, Strings.labelTrade);
                return;
            }
            case 1: {
                ButtonList trade;
                if ((trade = ButtonList.find((short) param)) != null) {
                    trade.updateOwner(entityId);
                    return;
                }
                break;
            }
            case 2:
                Connection.getInstance().sendCancel(entityId);
                Game.popupMenu.visible = false;
                return;
            case 3:
                Connection.getInstance().sendCancel(entityId);
                Game.popupMenu.visible = false;
                return;
            case 4:
                Connection.getInstance().sendTrade(entityId);
                return;
            case 5:
                Connection.getInstance().sendTrade(entityId);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the creature without a special shadow, then its HP bar and its name in nameColor.
     */
    public void renderOverlay(Painter2 painter) {
        draw(painter, 0);
        drawHpBar(painter);
        drawName(painter, nameColor, 0);
    }

    /**
     * The halo appears only in focus mode 0 and only on the selected creature. It cycles its
     * frames with the game tick and shifts 2 px against the facing.
     */
    public final void drawSelectionHalo(Painter2 painter, int unused) {
        if (GameScreen.focusMode == 0 && this == GameScreen.selectedEntity) {
            int shift = 2;
            if (facing == 2) {
                shift = -2;
            }
            HudRenderer.selectionHalo.drawFrame(Game.tick % HudRenderer.selectionHalo.frameCount, x + shift, y, 0, 3,
                    painter);
        }
    }

    public final void drawShadow(Painter2 painter, int drawX) {
        drawShadowAt(painter, drawX, y);
    }

    /**
     * The 2 px shift follows the facing, to the right unless the creature faces 2.
     */
    public final void drawShadowAt(Painter2 painter, int drawX, int drawY) {
        int shift = 2;
        if (facing == 2) {
            shift = -2;
        }
        painter.drawImage(shadowImage, drawX + shift, drawY, 3);
    }

    /**
     * type picks the shadow: 0 is the default image, 1 the small one, 2 and 3 load their images on
     * first use, and 4 paints the left 18x10 of the default twice, mirrored, 9 px either side.
     * Other values draw nothing.
     */
    public final void drawShadow(Painter2 painter, int drawX, int offsetY, int type) {
        if (type == 0) {
            painter.drawImage(shadowImage, drawX, y + offsetY, 3);
            return;
        }
        if (type == 1) {
            painter.drawImage(HudRenderer.smallShadow, drawX, y + offsetY, 3);
            return;
        }
        if (type == 2) {
            if (shadow2Image == null) {
                shadow2Image = ResourceLoader.load("/shadow2.png");
            }
            painter.drawImage(shadow2Image, drawX, y + offsetY, 3);
            return;
        }
        if (type == 3) {
            try {
                if (shadow3Image == null) {
                    shadow3Image = ResourceLoader.load("/shadow3.png");
                }
                painter.drawImage(shadow3Image, drawX, y + offsetY, 3);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (type == 4) {
            painter.drawRegion(shadowImage, 0, 0, 18, 10, 0, drawX - 9, y + offsetY, 3);
            painter.drawRegion(shadowImage, 0, 0, 18, 10, 2, drawX + 9, y + offsetY, 3);
        }
    }

    public final void drawBodyAt(Painter2 painter, int drawX, int drawY) {
        drawBody(painter, drawX, drawY);
    }

    /**
     * Order matters: halo, then mount or shadow, then rear effects, the body, the mount status
     * bar, and front effects. Each pass paints over the one before.
     */
    public final void draw(Painter2 painter, int shadowType) {
        drawSelectionHalo(painter, 0);
        // Mounted creatures replace the jump with the boat's bob, but only while not jumping.
        int bodyY = y - jumpHeight;
        if (isMountedMode() && mount != null && mount.entityId == entityId) {
            mount.drawEffects(painter);
            if (jumpHeight == 0) {
                // Example: bobOffset -50 gives 50 / 10 = 5, so the body is drawn 5 px lower than
                // y.
                bodyY = y - bobOffset / 10;
            }
            mount.drawHull(painter);
        } else if (!hidden) {
            // Kind 1 creatures use the shadow type and shadowOffsetY they are given. Others always
            // get the default shadow.
            if (entityKind == 1) {
                drawShadow(painter, x - drawOffsetX, shadowOffsetY, shadowType);
            } else {
                drawShadow(painter, x - drawOffsetX);
            }
        }
        if (!hidden) {
            drawFloatEffects(painter, -1);
            drawBuffsBelow(painter, x - drawOffsetX, bodyY);
            drawSpecialEffectsBack(painter);
            drawBody(painter, x - drawOffsetX, bodyY);
        }
        // Drawn between the body and the front effects, so front effects cover the mount's bar.
        if (isMountedMode() && mount != null && mount.entityId == entityId) {
            mount.drawStatusBar(painter);
        }
        if (!hidden) {
            drawFloatEffects(painter, 0);
            drawBuffsAbove(painter, x - drawOffsetX, bodyY);
            drawSpecialEffectsFront(painter);
        }
    }

    /**
     * Buffs in state -1 are drawn behind the body. drawBuffsAbove draws the rest, plus every
     * buff's overlay.
     */
    public final void drawBuffsBelow(Painter2 painter, int drawX, int drawY) {
        for (int i = 0; i < buffs.size(); i++) {
            BuffEffect buff;
            if ((buff = (BuffEffect) buffs.get(i)).state == -1) {
                buff.render(painter, drawX, drawY);
            }
        }
    }

    public final void drawBuffsAbove(Painter2 painter, int drawX, int drawY) {
        for (int i = 0; i < buffs.size(); i++) {
            BuffEffect buff;
            if ((buff = (BuffEffect) buffs.get(i)).state != -1) {
                buff.render(painter, drawX, drawY);
            }
            buff.renderOverlay(painter, drawX, drawY);
        }
    }

    /**
     * Effects on layer -1 are drawn before the body (drawSpecialEffectsBack), which also draws
     * each effect's overlay. The rest are drawn after it.
     */
    public final void drawSpecialEffectsFront(Painter2 painter) {
        for (int i = 0; i < specialEffects.size(); i++) {
            SpecialEffect effect;
            if ((effect = (SpecialEffect) specialEffects.get(i)).layer != -1) {
                effect.paint(painter);
            }
        }
    }

    public final void drawSpecialEffectsBack(Painter2 painter) {
        for (int i = 0; i < specialEffects.size(); i++) {
            SpecialEffect effect;
            if ((effect = (SpecialEffect) specialEffects.get(i)).layer == -1) {
                effect.paint(painter);
            }
            effect.drawOverlay(painter);
        }
    }

    // name, guild and pk icons above the creature
    public void drawName(Painter2 painter, byte color, int mode) {
        // Tag, name and stars are skipped when the screen hides them. For mode 0 and above, the
        // icon row is also skipped by this return.
        if (GameScreen.isHidden((byte) 0)) {
            return;
        }
        // Names show for everyone when showAllNames is on. Otherwise only the local player, the
        // selected creature, or any call with a negative mode shows one.
        if (GameScreen.showAllNames || GameScreen.localPlayer != null && this == GameScreen.localPlayer || GameScreen.selectedEntity != null && this == GameScreen.selectedEntity
                || mode < 0) {
            // Dead creatures (state 4) get their name 5 px lower.
            int lift = 0;
            if (state == 4) {
                lift = 5;
            }
            // Example: y 200, no jump, hitHeight 52 gives 200 - 0 - 52 - 18 = 130.
            int nameY = y - jumpHeight - hitHeight - 18 + lift;
            String label = this.displayName;
            if (GameScreen.showIds) {
                label = new StringBuffer(String.valueOf(this.displayName)).append(" ").append(entityId).append(" f=")
                        .append(animFrame).toString();
            }
            // With showNumbers, kind 0 creatures show labelNumber instead of a name.
            if (GameScreen.showNumbers && entityKind == 0 && mode >= 0) {
                label = new StringBuffer(String.valueOf(labelNumber)).toString();
            }
            int shift = 0;
            if (GameScreen.showNames || mode < 0) {
                // Bit 1 marks a guild icon and bit 2 a PK icon. With both, they sit 10 px beyond
                // each end of the name. With one, the name moves 10 px to make room.
                int icons = 0;
                if (clan != null && (Game.currentScreen == Game.guildScreen || Config.mode != 4)) {
                    icons = 1;
                }
                if (pkLevel < 100 && pkLevel >= 0 && mode >= 0) {
                    icons += 2;
                }
                if (icons > 0) {
                    // Icons frame the name's width. If the name is hidden they sit at x itself.
                    int halfName = Font.small.stringWidth(this.displayName) / 2;
                    if (!isNameVisible() && mode >= 0) {
                        halfName = 0;
                    }
                    if (icons == 1) {
                        shift = 10;
                        drawGuildIcon(painter, x - halfName, nameY + 5);
                    } else if (icons == 2) {
                        shift = -10;
                        drawPkIcon(painter, x + halfName, nameY + 6);
                    } else if (icons == 3) {
                        drawPkIcon(painter, x + halfName + 10, nameY + 6);
                        drawGuildIcon(painter, x - halfName - 10, nameY + 5);
                    }
                }
                if (isNameVisible() || mode < 0) {
                    // Friends get colour 4. The ignore list is checked after and wins with colour
                    // 6.
                    if (mode >= 0 && !GameScreen.showNumbers && this != GameScreen.localPlayer) {
                        if (GameState.friends.size() > 0) {
                            for (int i = 0; i < GameState.friends.size(); i++) {
                                Item2 friend;
                                if ((friend = (Item2) GameState.friends.get(i)).name.compareTo(this.displayName) == 0) {
                                    color = 4;
                                    break;
                                }
                            }
                        }
                        if (GameState.ignoredIds.length > 0) {
                            for (int i = 0; i < GameState.ignoredIds.length; i++) {
                                if (entityId == GameState.ignoredIds[i]) {
                                    color = 6;
                                    break;
                                }
                            }
                        }
                    }
                    if (GameScreen.showNumbers && entityKind == 0 && mode >= 0) {
                        color = nameColor;
                    }
                    // The first matching style wins: plain text for team badges 11 to 13, outlined
                    // for mode 1, tinted for nameStyle 1, then the alternative font, then the
                    // styled default.
                    if (GameScreen.plainTeamNames && entityKind == 0 && mode >= 0 && keepAlive <= 0 && badgeType >= 11
                            && badgeType <= 13) {
                        Font.small.drawString(painter, label, x + shift, nameY, 2);
                    } else if (mode == 1) {
                        HudRenderer.drawOutlinedText(painter, label, x + shift, nameY, 2, color, 7);
                    } else if (nameStyle == 1 && mode == 0) {
                        HudRenderer.drawTintedText(painter, label, x + shift, nameY, 2, -1);
                    } else if (Game.altStyle) {
                        HudRenderer.fontForIndex(color).drawString(painter, label, x + shift, nameY, 2);
                    } else {
                        HudRenderer.drawStyledText(painter, label, x + shift, nameY, 2, color);
                    }
                    if (mode >= 0) {
                        drawStars(painter, x + shift, nameY + 14);
                    }
                }
            }
        }
        if (mode >= 0) {
            drawIcons(painter);
        }
    }

    /**
     * The first icon sits at iconY. The second is lifted 14 px if the first animates, or 12 px if
     * it is fixed. Value 0 cycles rows 0 to 2 with the tick, and 1 to 3 pick rows 3 to 5. Rows are
     * 15 px high, so statusIconA 2 reads from y 60.
     */
    public final void drawStatusIcons(Painter2 painter, int iconY, int iconX) {
        int lift = 0;
        if (statusIconA >= 0) {
            if (statusIconA == 0) {
                painter.drawRegion(HudRenderer.statusImages[0], 0, Game.tick % 3 * 15, 63, 15, 0, iconX, iconY, 3);
                lift += 14;
            } else if (statusIconA >= 1 && statusIconA <= 3) {
                painter.drawRegion(HudRenderer.statusImages[0], 0, (statusIconA + 2) * 15, 63, 15, 0, iconX, iconY, 3);
                lift += 12;
            }
        }
        if (statusIconB >= 0) {
            if (statusIconB == 0) {
                painter.drawRegion(HudRenderer.statusImages[1], 0, Game.tick % 3 * 15, 52, 15, 0, iconX, iconY - lift, 3);
                return;
            }
            if (statusIconB >= 1 && statusIconB <= 3) {
                painter.drawRegion(HudRenderer.statusImages[1], 0, (statusIconB + 2) * 15, 52, 15, 0, iconX, iconY - lift, 3);
            }
        }
    }

    // on guild war maps only members of the local player's guild show their name
    private boolean isNameVisible() {
        if (Config.mode != 11) {
            return true;
        }
        if (GameScreen.localPlayer != null && GameScreen.localPlayer != this) {
            if (clan != null && GameScreen.localPlayer.clan != null) {
                if (GameScreen.localPlayer.clan.guildId == clan.guildId) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    private void drawStars(Painter2 painter, int drawX, int drawY) {
        // The lit star moves every 4 ticks over ten places (tick % 40 / 4), and the frame pair
        // changes every 20 ticks. Stars are 6 px apart and centred: three stars sit at x-6, x and
        // x+6.
        if (starCount > 0) {
            byte lit = (byte) (Game.tick % 40 / 4);
            byte row = (byte) (Game.tick / 20 % (HudRenderer.starFrame.frameCount / 2));
            for (int i = 0; i < starCount; i++) {
                HudRenderer.starFrame.drawFrame((row << 1) + (lit == i ? 1 : 0), drawX - (starCount - 1) * 3 + i * 6, drawY, 0, 3,
                        painter);
            }
            return;
        }
    }

    public final void drawLevelLabel(Painter2 painter, byte color) {
        HudRenderer.drawStyledText(painter, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(" ").append(level)
                .toString(), x, y - jumpHeight - hitHeight - 28, 2, color);
    }

    public final void drawTradeIcon(Painter2 painter, int drawX) {
        HudRenderer.tradeIcons.drawFrame(tradeStatus, drawX, y - hitHeight - 31, 0, 3, painter);
    }

    public final void drawMarkIcon(Painter2 painter, int drawX) {
        HudRenderer.markFrame.drawFrame(markFrame, drawX, y - hitHeight - 30, 0, 3, painter);
    }

    /**
     * Icons run left to right from x + iconX. iconX first moves left by about half of each icon's
     * width, so the row stays roughly centred on the creature. gap lifts the status icons above
     * the row when any icon was drawn.
     */
    public final void drawIcons(Painter2 painter) {
        int iconX = 8;
        int iconY = y - hitHeight - jumpHeight - 25;
        int gap = 0;
        if (Config.mode == 11) {
            iconY -= 3;
        }
        if (titleIcon > -1 && titleIcon <= 2) {
            iconX -= 8;
        }
        if (badgeType >= 0) {
            if (badgeType > 10) {
                iconX -= 9;
            } else {
                iconX -= 8;
            }
        }
        if (safeTimer > 0) {
            iconX -= 8;
        }
        // The guild icon appears here only when names are off, because drawName places it next to
        // the name otherwise.
        if (!GameScreen.showNames && clan != null) {
            iconX -= 10;
            iconY += 10;
            drawGuildIcon(painter, x + iconX, iconY);
            iconX += 16;
        }
        if (titleIcon > -1 && titleIcon <= 2) {
            HudRenderer.titleIcons.drawFrame(titleIcon, x + iconX, iconY, 0, 3, painter);
            iconX += 16;
            gap = 14;
        }
        if (badgeType >= 0) {
            if (badgeType > 10) {
                // The large sheet is loaded on the first call, which draws nothing but still
                // reserves the space.
                if (HudRenderer.pkIconsLarge == null) {
                    HudRenderer.pkIconsLarge = ClientUtil.loadSprite("/interface/iconpk2.png", 16, 16);
                } else {
                    HudRenderer.pkIconsLarge.drawFrame((badgeType - 11) * 3 + Game.tick / 6 % 3, x + iconX, iconY - 1, 0, 3,
                            painter);
                }
                iconX += 18;
            } else {
                HudRenderer.pkIcons.drawFrame(badgeType * 3 + Game.tick / 4 % 3, x + iconX, iconY + 1, 0, 3, painter);
                iconX += 16;
            }
            gap = 14;
        }
        if (safeTimer > 0) {
            // The safe icon image is loaded on the first call, which reserves space without
            // drawing.
            if (HudRenderer.safeIcon == null) {
                HudRenderer.safeIcon = ResourceLoader.load("/interface/safe.png");
            } else {
                painter.drawImage(HudRenderer.safeIcon, x + iconX, iconY, 3);
            }
            gap = 14;
        }
        drawStatusIcons(painter, iconY - gap - 2, x);
    }

    /**
     * The rank frame animates every 3 ticks along the rank's row, guild styles 0 and 1 add a
     * badge, and the emblem is drawn last. An emblem whose cellCount is -1 is refreshed first.
     * More than one cell means square cells stacked down the image: with 4 cells at tick 10, cell
     * 10 / 3 % 4 = 3 is drawn.
     */
    private void drawGuildIcon(Painter2 painter, int drawX, int drawY) {
        SpanInfo emblem;
        if ((emblem = Emblem.get(clan.emblemId)) != null && emblem.source != null) {
            if (clan.rank >= 1) {
                HudRenderer.guildFrames.drawIndexed((clan.rank - 1) * HudRenderer.guildFrames.columns
                        + Game.tick / 3 % HudRenderer.guildFrames.columns, drawX, drawY, 0, 3, painter);
            }
            int badge = -1;
            if (clan.style == 0) {
                badge = 10;
            } else if (clan.style == 1) {
                badge = 2;
            }
            if (badge != -1) {
                GameItem.badgeRenderer.draw(drawX - 1, drawY, badge, 15, painter, 0, true);
            }
            if (emblem.cellCount == -1) {
                emblem.refresh();
            }
            if (emblem.cellCount <= 1) {
                painter.drawImage(emblem.source, drawX, drawY + 1, 3);
                return;
            }
            int cell = Game.tick / 3 % emblem.cellCount;
            painter.drawRegion(emblem.source, 0, cell * emblem.cellSize, emblem.cellSize, emblem.cellSize, 0, drawX, drawY + 1,
                    3);
        }
    }

    /**
     * Level 0 plays frames 0 to 3 and then holds frame 0 for six steps of 6 ticks. Level 1 plays 4
     * to 6, and level 2 is frame 7. Levels 3 to 9 use frame 8 and higher levels frame 9.
     */
    private void drawPkIcon(Painter2 painter, int drawX, int drawY) {
        if (pkLevel == 0) {
            int frame;
            if ((frame = Game.tick / 6 % 10) > 3) {
                frame = 0;
            }
            HudRenderer.rankIcons.drawFrame(frame, drawX, drawY, 0, 3, painter);
            return;
        }
        if (pkLevel == 1) {
            int frame;
            if ((frame = Game.tick / 6 % 10) > 2) {
                frame = 0;
            }
            HudRenderer.rankIcons.drawFrame(frame + 4, drawX, drawY, 0, 3, painter);
            return;
        }
        if (pkLevel == 2) {
            HudRenderer.rankIcons.drawFrame(7, drawX, drawY, 0, 3, painter);
            return;
        }
        if (pkLevel < 10) {
            HudRenderer.rankIcons.drawFrame(8, drawX, drawY, 0, 3, painter);
            return;
        }
        HudRenderer.rankIcons.drawFrame(9, drawX, drawY, 0, 3, painter);
    }

    /**
     * Draws the creature on a UI screen, with no shadow, halo or buffs. It shows idle pose 0, or
     * the idle cycle by game tick when animate is set, and takes part in blinking.
     */
    public final void drawPreview(Painter2 painter, int drawX, int drawY, boolean animate) {
        drawStatusEffects(painter, drawX, drawY, 1);
        drawAuraBack(painter, drawX + 1, drawY);
        int frame = idleFrames[0];
        if (animate) {
            frame = idleFrames[Game.tick % idleFrames.length];
        }
        updateBlink();
        drawParts(painter, drawX, drawY, frame, 0, animate);
        drawAuraFront(painter, drawX + 1, drawY + 1);
        drawStatusEffects(painter, drawX, drawY, 0);
    }

    public final void drawPose(Painter2 painter, int drawX, int drawY, int dir, int frame) {
        updateBlink();
        drawParts(painter, drawX, drawY, frame, dir, true);
    }

    /**
     * Advances the tick-driven state shared by all creatures: timers, position by velocity,
     * speech, teleport, buffs, blink, special effects, the mount, the shown HP drain, death
     * flight, trails and timed effects.
     */
    public void update() {
        // Every 250 ticks in special mode, onSpecialTick runs once.
        if (specialMode != 0) {
            specialTicks++;
            if (specialTicks >= 250) {
                onSpecialTick();
                specialTicks = 0;
            }
        }
        if (hurtTimer > 0) {
            hurtTimer--;
            if (hurtTimer == 0) {
                frameOverride = 7;
            }
        }
        if (homeDelay >= 0) {
            homeDelay--;
        }
        x += velocityX;
        y += velocityY;
        updateSpeech(bubbleOffset);
        // Teleport: position jumps to the target on count 1, and the creature reappears on count
        // 0, a tick later.
        if (teleportTimer > 0) {
            teleportTimer--;
            if (teleportTimer == 1) {
                x = targetX;
                y = targetY;
            }
            if (teleportTimer == 0) {
                hidden = false;
            }
        }
        updateBuffs();
        updateBlink();
        updateSpecialEffects();
        if (isMountedMode() && mount != null && mount.entityId == entityId) {
            mount.updateBoat();
            updateMountBob();
            if (state != 2 && state != 4) {
                mountDir = facing;
            }
            if (state != 2) {
                mount.placeAt(x, y, bobOffset / 10, (byte) mountDir);
            }
            // On tile 0, special mode ends and speeds return to 7.
            if (specialMode != 0 && Game.map.tileAt(x, y) == 0) {
                setSpeed(7, 7);
                specialMode = 0;
            }
        }
        // the shown hp bar drains towards the real hp after a short delay
        if (shownHp > hp) {
            // Example: shownHp 500 and hp 100. The step starts at 20 and is raised to (500-100) /
            // 10 = 40. After ten ticks of delay, shownHp drops 40 per tick. The step is only
            // raised, never lowered, so the last drop can pass below hp, and the next tick sets
            // shownHp to hp.
            hpDrainDelay++;
            if (hpDrainStep <= 0) {
                hpDrainStep = 20;
            }
            if (hpDrainStep < (shownHp - hp) / 10) {
                hpDrainStep = (shownHp - hp) / 10;
            }
            if (hpDrainDelay > 10) {
                shownHp -= hpDrainStep;
            }
        } else {
            shownHp = hp;
            hpDrainStep = 0;
            hpDrainDelay = 0;
        }
        updateDeathFlight();
        if (state == 1) {
            walkTick++;
            if (walkTick >= 20) {
                walkTick = 0;
                if (this != GameScreen.localPlayer) {
                    MathUtil.randomBelow(5);
                }
            }
        }
        // The safe timer is checked every tenth tick only.
        if (Game.tick % 10 == 0) {
            checkSafeTimer();
        }
        // Finished effects are removed in place, and i-- keeps the next entry from being skipped.
        for (int i = 0; i < floatEffects.size(); i++) {
            Effect effect;
            (effect = (Effect) floatEffects.get(i)).update();
            if (effect.finished) {
                floatEffects.removeAt(i);
                i--;
            }
        }
        // Trail 1: while idle, puff 161 at random gaps of 10 to 34 ticks. While walking, puff 160
        // every second tick. jobType 4 gets variant 1.
        switch (trailType) {
            case 1:
                if (state == 0) {
                    trailDelay--;
                    if (trailDelay < 0) {
                        trailDelay = 10 + MathUtil.randomBelow(25);
                        floatEffects.add(GameScreen.createEffect((short) 161, (byte) (jobType == 4 ? 1 : 0), x, y, entityId,
                                entityKind, (byte) moveDir, this));
                    }
                    break;
                }
                if (state == 1 && Game.tick % 2 == 0) {
                    floatEffects.add(GameScreen.createEffect((short) 160, (byte) (jobType == 4 ? 1 : 0), x, y, entityId,
                            entityKind, (byte) moveDir, this));
                }
                break;
            default:
                break;
        }
        // Null entries are passed over. Finished ones are removed with i-- so that none is
        // skipped.
        for (int i = 0; i < statusEffects.size(); i++) {
            TimedEffect effect;
            if ((effect = (TimedEffect) statusEffects.get(i)) != null) {
                effect.update();
                if (effect.done) {
                    statusEffects.removeAt(i);
                    i--;
                }
            }
        }
    }

    private void drawStatusEffects(Painter2 painter, int drawX, int drawY, int layer) {
        for (int i = 0; i < statusEffects.size(); i++) {
            TimedEffect effect;
            if ((effect = (TimedEffect) statusEffects.get(i)) != null) {
                if (layer == 0) {
                    effect.drawFront(painter, drawX, drawY, hitHeight);
                }
                if (layer == 1) {
                    effect.drawBack(painter, drawX, drawY, hitHeight);
                }
            }
        }
    }

    private void drawFloatEffects(Painter2 painter, int layer) {
        for (int i = 0; i < floatEffects.size(); i++) {
            Effect effect;
            if ((effect = (Effect) floatEffects.get(i)).layer == layer) {
                effect.paint(painter);
            }
        }
    }

    /**
     * Integer seconds: with safeTimer 30, the state ends once at least 31 000 ms have passed since
     * safeStartTime.
     */
    public void checkSafeTimer() {
        if (safeTimer > 0 && (Game.nowMs - safeStartTime) / 1000L > safeTimer) {
            safeTimer = 0;
        }
    }

    /**
     * Tick for creatures that act on their own: it moves by velocity, steers with chooseMove,
     * animates, then may start a random idle cast or walk. It removes the creature once it leaves
     * the screen on its patrol side.
     */
    public final void updateWandering() {
        x += velocityX;
        y += velocityY;
        chooseMove();
        frameIndex++;
        switch (state) {
            case 0:
                updateIdle();
                break;
            case 1: {
                int[] frames = walkFrames;
                if (isMountedMode() && mount != null) {
                    frames = idleFrames;
                }
                if (frameIndex > frames.length - 1) {
                    frameIndex = 0;
                }
                // A walker with no velocity and no path drops back to idle at frame 0.
                if (velocityX == 0 && velocityY == 0 && path == null) {
                    state = 0;
                    frameIndex = 0;
                }
                animFrame = frames[frameIndex];
                break;
            }
            case 2:
                updateCasting();
                break;
            default:
                break;
        }
        updateFacing();
        if (velocityX == 0 && velocityY == 0 && state == 1) {
            state = 0;
            frameIndex = 0;
        }
        // With a mount: a 1-in-20 chance per idle tick picks a target 40 to 120 px along the
        // patrol and 24 to 48 px lower, kept between screenHeight-170 and screenHeight-100.
        if (mount != null) {
            if (state == 0 && MathUtil.randomBelow(20) == 0) {
                int distance = MathUtil.randomRange(40, 120);
                targetX = x + (patrolDir < 0 ? distance : -distance);
                targetY = y + MathUtil.randomBetween(24, 48);
                if (targetY < Screen2.screenHeight - 170) {
                    targetY = Screen2.screenHeight - 170;
                }
                if (targetY > Screen2.screenHeight - 100) {
                    targetY = Screen2.screenHeight - 100;
                }
                state = 1;
            }
        } else if (state == 0 && MathUtil.randomBelow(40) == 0) {
            if (MathUtil.randomBelow(2) == 0) {
                Attack idleAttack = new Attack((short) 0, idleSkillId);
                castTask = new Attack2(idleAttack, this, null, true);
                clearMovement();
                state = 2;
            } else {
                int distance = MathUtil.randomRange(40, 120);
                targetX = x + (patrolDir < 0 ? distance : -distance);
                targetY = y + MathUtil.randomBetween(24, 48);
                if (targetY < Screen2.screenHeight - 70) {
                    targetY = Screen2.screenHeight - 70;
                }
                if (targetY > Screen2.screenHeight) {
                    targetY = Screen2.screenHeight;
                }
                state = 1;
            }
        }
        // The edge test matches the patrol side, so a creature walking away from its exit edge is
        // kept.
        if (patrolDir < 0 && x > Screen2.screenWidth + 30) {
            removed = true;
            return;
        }
        if (patrolDir > 0 && x < -30) {
            removed = true;
        }
    }

    /**
     * Runs for 20 ticks after startDeath. The sideways speed grows by 2 each tick away from the
     * killer. Example: starting at 12, the steps are 14, 16 … 52, about 660 px in all, while
     * deathY changes by deathSpeedY each tick and deathRise reaches 200.
     */
    public final void updateDeathFlight() {
        if (state == 4 && !deathDone) {
            if (deathSpeedX > 0) {
                deathSpeedX += 2;
            } else {
                deathSpeedX -= 2;
            }
            deathX += deathSpeedX;
            deathY += deathSpeedY;
            deathRise += 10;
            deathTicks += 1L;
            if (deathTicks >= 20L) {
                deathDone = true;
                deathTicks = 0L;
            }
        }
    }

    /**
     * One chance in 40 per tick flips the bob direction at random. Beyond 0 or -50 the direction
     * reverses, and the low turn spawns a splash. While walking, wake effects come every 8th tick,
     * every 6th tick, and at random. Any vertical velocity clears the effects.
     */
    public void updateMountBob() {
        if (MathUtil.randomBelow(40) == 0) {
            if (MathUtil.randomBelow(2) == 0) {
                bobStep = 4;
            } else {
                bobStep = -4;
            }
        }
        if (bobOffset > 0 && bobStep > 0) {
            bobStep = -4;
        } else if (bobOffset < -50 && bobStep < 0) {
            bobStep = 4;
            if (state == 1) {
                mount.addEffect(x, y, 0, (byte) (facing == 0 ? 2 : 0), 0);
            } else {
                mount.addEffect(x, y, 1, (byte) 0, 0);
            }
        }
        bobOffset += bobStep;
        if (state == 1) {
            if (Game.tick % 8 == 0) {
                mount.addEffect(x, y, -1, (byte) facing, 0);
            }
            if (MathUtil.randomBelow(8) == 0) {
                mount.addEffect(x, y, 0, (byte) (facing == 0 ? 2 : 0), 0);
            }
            if (Game.tick % 6 == 0) {
                mount.addEffect(x, y, 2, (byte) facing, 0);
            }
        } else if (MathUtil.randomBelow(20) == 0) {
            mount.addEffect(x, y, 1, (byte) 0, 0);
        }
        if (velocityY != 0) {
            mount.clearEffects();
        }
    }

    /**
     * A finished effect of id 15 re-arranges the remaining ones so that a single survivor is
     * centred again.
     */
    public final void updateSpecialEffects() {
        for (int i = 0; i < specialEffects.size(); i++) {
            SpecialEffect effect = (SpecialEffect) specialEffects.get(i);
            effect.update();
            if (effect.finished) {
                specialEffects.remove(effect);
                i--;
                if (effect.effectId == 15) {
                    arrangeSpecialEffects();
                }
            }
        }
    }

    /**
     * When a disguise buff completes, the real parts come back and skill 166 of type 3 is played
     * on the creature itself.
     */
    public final void updateBuffs() {
        for (int i = 0; i < buffs.size(); i++) {
            BuffEffect buff;
            (buff = (BuffEffect) buffs.get(i)).update();
            if (buff.bComplete) {
                if (buff.isDisguise) {
                    restoreAppearance();
                    playSkill((byte) 3, (short) 166, (short) 0);
                }
                buffs.remove(buff);
                i--;
            }
        }
    }

    /**
     * A queued line is shown first. The bubble then follows the creature and is dropped when done,
     * or at once when a kind 1 creature is dead.
     */
    public final void updateSpeech(int lift) {
        if (pendingSpeech != null) {
            say(pendingSpeech, true);
            pendingSpeech = null;
        }
        if (speechBubble != null) {
            speechBubble.setPosition(x, y - hitHeight - lift);
            if (speechBubble.isDone() || entityKind == 1 && state == 4) {
                speechBubble = null;
            }
        }
    }

    /**
     * Example: jumpHeight 10 with no fall speed goes 8, then 4, then -2. The negative height is
     * flipped to 2 and the speed reset, and heights under 3 snap to 0. A jump needs jumpHeight
     * above 0 to start.
     */
    public final void updateJump() {
        if (jumpHeight > 0) {
            bounceVelocity -= 2;
            jumpHeight += bounceVelocity;
        }
        if (jumpHeight < 0) {
            jumpHeight = -jumpHeight;
            bounceVelocity = 0;
        }
        if (jumpHeight < 3) {
            jumpHeight = 0;
        }
    }

    /**
     * Example: pushX 12 moves the creature 12, 6, 3 and 1 px over four ticks, then the target is
     * set to the new spot so it stays there. A push that would leave the map (0 to width) is
     * neither applied nor halved.
     */
    public final void updatePush() {
        if (!isImmovable() && pushX != 0 && x + pushX > 0 && x + pushX < Game.map.width) {
            x += pushX;
            pushX /= 2;
            if (pushX == 0) {
                targetX = x;
                targetY = y;
            }
        }
    }

    /**
     * Only dir 1 or -1 flips the axis order, and only while fewer than 12 flips are counted. The
     * tenth flip jumps the count to 25, and each other call takes one off, so 14 calls must pass
     * before flips work again.
     */
    public final void toggleMoveOrder(int dir) {
        if (specialMode != 0) {
            return;
        }
        if (dir != 1 && dir != -1 || toggleCount >= 12) {
            if (toggleCount > 0) {
                toggleCount--;
            }
        } else {
            velocityX = 0;
            velocityY = 0;
            horizontalFirst = !horizontalFirst;
            toggleCount++;
            if (toggleCount >= 10) {
                toggleCount = 25;
                return;
            }
        }
    }

    /**
     * The margin is asymmetric vertically: marginY / 2 above the view and marginY * 3 / 2 below
     * it.
     */
    public static boolean isOnScreen(int px, int py, int marginX, int marginY) {
        if (px >= Camera.view.x - marginX && px <= Camera.view.x + Screen2.screenWidth + marginX && py >= Camera.view.y - marginY / 2
                && py <= Camera.view.y + Screen2.screenHeight + marginY * 3 / 2) {
            return true;
        }
        return false;
    }

    public static boolean isVisible(Creature creature) {
        if (creature.x >= Camera.view.x - creature.hitWidth && creature.x <= Camera.view.x + Screen2.screenWidth + creature.hitWidth
                && creature.y >= Camera.view.y - creature.hitHeight
                && creature.y <= Camera.view.y + Screen2.screenHeight + creature.hitHeight * 3 / 2) {
            return true;
        }
        return false;
    }

    /**
     * Integer distance through MathUtil.sqrt of the summed squares.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        return length(x1 - x2, y1 - y2);
    }

    public static int length(int dx, int dy) {
        return MathUtil.sqrt(dx * dx + dy * dy);
    }

    /**
     * Scans players from the end. For kind 10 the id is compared with typeId. The first match
     * decides: if it is removed, null is returned without searching further.
     */
    public static Creature find(int id, byte kind) {
        for (int i = GameScreen.players.size() - 1; i >= 0; i--) {
            Creature creature;
            if (i != GameScreen.players.size() && (creature = (Creature) GameScreen.players.get(i)) != null
                    && creature.entityKind == kind) {
                short creatureId = creature.entityId;
                if (kind == 10) {
                    creatureId = creature.typeId;
                }
                if (creatureId == id) {
                    if (creature.removed) {
                        return null;
                    }
                    return creature;
                }
            }
        }
        return null;
    }

    /**
     * Known texts are sent to the bubble by id, other texts as they are. The bubble is placed 30
     * px above the head, and updateSpeech moves it to bubbleOffset afterwards.
     */
    public final void say(String text, boolean unused) {
        if (speechBubble == null) {
            speechBubble = new MessageBubble();
        }
        short textId;
        if ((textId = Connection.findTextId(text)) == -1) {
            speechBubble.setText(text, true);
        } else {
            speechBubble.setTextId(textId);
        }
        speechBubble.setPosition(x, y - hitHeight - 30);
    }

    /**
     * Any exception while showing the icon is swallowed, leaving the bubble as it was.
     */
    public final void showBubbleIcon(short iconId, byte iconType, short iconValue) {
        try {
            if (speechBubble == null) {
                speechBubble = new MessageBubble();
            }
            speechBubble.showIcon(iconId, iconType, iconValue);
            speechBubble.setPosition(x, y - hitHeight - 30);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Moves along x first, then y, one axis per call. Example: x 100, target 107, speed 5 gives a
     * step of 5, then a step of 2 that lands exactly. Downward moves use verticalSpeed in mode 4,
     * special mode or the voyage screen, and upward moves use it in mounted mode.
     */
    public final void moveTowardTarget() {
        if (x != targetX) {
            velocityY = 0;
            state = 1;
            if (MathUtil.abs(x - targetX) > speed) {
                if (x > targetX) {
                    velocityX = -speed;
                    moveDir = 0;
                    return;
                }
                velocityX = speed;
                moveDir = 2;
                return;
            }
            velocityX = targetX - x;
            return;
        }
        if (y != targetY) {
            velocityX = 0;
            state = 1;
            if (MathUtil.abs(y - targetY) > speed) {
                if (y > targetY) {
                    if (isMountedMode()) {
                        velocityY = -verticalSpeed;
                    } else {
                        velocityY = -speed;
                    }
                    moveDir = 1;
                    return;
                }
                if (Config.mode != 4 && specialMode == 0 && Game.currentScreen != Game.voyageScreen) {
                    velocityY = speed;
                } else {
                    velocityY = verticalSpeed;
                }
                moveDir = 3;
                return;
            }
            velocityY = targetY - y;
            return;
        }
        velocityX = 0;
        velocityY = 0;
    }

    /**
     * Removed creatures and kind 0 creatures are immovable, unless a kind 0 creature is not
     * removed and has movable set.
     */
    public final boolean isImmovable() {
        if (!removed && (entityKind != 0 || movable)) {
            return false;
        }
        return true;
    }

    /**
     * A 30 px bar centred on x, 4 px above the head and 4 px lower when stars are shown. From
     * level 100 it uses bar style 106.
     */
    public final void drawHpBar(Painter2 painter) {
        if (hidden) {
            return;
        }
        int barY = y - jumpHeight - hitHeight - 4;
        if (starCount > 0) {
            barY += 4;
        }
        int barX = x - 15;
        int barStyle = 102;
        if (level >= 100) {
            barStyle = 106;
        }
        GameHud.drawBar(painter, (byte) barStyle, hp, maxHp, barX, barY, 0, 4, 30, -1, false, 0, false, barColor);
    }

    /**
     * Stops movement and makes the current spot the home.
     */
    public final void stopAtCurrent() {
        targetX = x;
        targetY = y;
        homeX = x;
        homeY = y;
        velocityX = 0;
        velocityY = 0;
    }

    /**
     * Only the first call sets up the death flight. The body flies right when there is no killer
     * or the killer is to its left, otherwise left, and effect 82 starts 10 px to that side.
     */
    public void startDeath(Creature killer) {
        stopMoving();
        if (hidden) {
            hidden = false;
        }
        if (state != 4) {
            state = 4;
        }
        if (!dying) {
            dying = true;
            deathDone = false;
            deathTicks = 0L;
            deathX = x;
            deathY = y;
            deathSpeedY = -12;
            deathRise = 0;
            if (killer == null || killer.x < x) {
                deathSpeedX = 12;
                GameScreen.spawnEffect((short) 82, 0, x + 10, y, (byte) 2, this);
                return;
            }
            deathSpeedX = -12;
            GameScreen.spawnEffect((short) 82, 0, x - 10, y, (byte) 0, this);
        }
    }

    /**
     * Keeps states 2, 3 and 4 so that a cast, an action or a death continues.
     */
    public void stopMoving() {
        frameIndex = 0;
        velocityY = 0;
        velocityX = 0;
        targetX = x;
        targetY = y;
        if (state != 2 && state != 4 && state != 3) {
            state = 0;
        }
    }

    /**
     * Stops movement like stopMoving, but leaves state and frameIndex untouched.
     */
    public final void clearMovement() {
        velocityY = 0;
        velocityX = 0;
        targetX = x;
        targetY = y;
    }

    /**
     * Moves on one axis per call, starting with the horizontalFirst axis. An axis counts only
     * while its gap is at least speed, so a gap smaller than speed on both axes is left as it is
     * and velocity is set to 0.
     */
    public final void chooseMove() {
        if (horizontalFirst) {
            if (MathUtil.abs(x - targetX) >= speed) {
                moveHorizontally();
                return;
            }
            if (MathUtil.abs(y - targetY) >= speed) {
                moveVertically();
                return;
            }
            velocityX = 0;
            velocityY = 0;
            return;
        }
        if (MathUtil.abs(y - targetY) >= speed) {
            moveVertically();
            return;
        }
        if (MathUtil.abs(x - targetX) >= speed) {
            moveHorizontally();
            return;
        }
        velocityX = 0;
        velocityY = 0;
    }

    private void moveHorizontally() {
        velocityY = 0;
        state = 1;
        if (MathUtil.abs(x - targetX) >= speed) {
            if (x >= targetX) {
                velocityX = -speed;
                moveDir = 0;
                return;
            }
            velocityX = speed;
            moveDir = 2;
            return;
        }
        velocityX = targetX - x;
    }

    private void moveVertically() {
        velocityX = 0;
        state = 1;
        if (MathUtil.abs(y - targetY) >= speed) {
            if (y > targetY) {
                if (isMountedMode()) {
                    velocityY = -verticalSpeed;
                } else {
                    velocityY = -speed;
                }
                moveDir = 1;
                return;
            }
            if (isMountedMode()) {
                velocityY = verticalSpeed;
            } else {
                velocityY = speed;
            }
            moveDir = 3;
            return;
        }
        velocityY = targetY - y;
    }

    /**
     * Sets the velocity for moveDir. Values outside 0 to 3 leave the velocity as it was.
     */
    public final void setVelocityForDirection(int moveSpeed) {
        switch (moveDir) {
            case 0:
                velocityY = 0;
                velocityX = -moveSpeed;
                return;
            case 1:
                velocityY = -moveSpeed;
                velocityX = 0;
                return;
            case 2:
                velocityY = 0;
                velocityX = moveSpeed;
                break;
            case 3:
                velocityY = moveSpeed;
                velocityX = 0;
                return;
            default:
                break;
        }
    }

    public void onAttack(Attack attack, ObjectList targets) {}

    public void onAttackResult(Attack attack, ObjectList targets) {}

    /**
     * Clears attacks, buffs and effects, restores the real parts, refills HP and MP, stops
     * homeDelay, and plays effect 83. The local player also resends its position.
     */
    public void revive() {
        dying = false;
        skillFires.clear();
        buffs.clear();
        specialEffects.clear();
        restoreAppearance();
        state = 0;
        homeDelay = -1;
        mp = maxMp;
        hp = maxHp;
        GameScreen.spawnEffect((short) 83, 0, 0, 0, entityId, entityKind, (byte) moveDir, this);
        if (this == GameScreen.localPlayer) {
            Connection.getInstance().sendPosition((short) x, (short) y);
        }
    }

    /**
     * Panel at the right screen edge, panelWidth wide (see computePanelWidth). Team badges 11 to
     * 13 make it 45 px tall, with both scores around a dash. getBarMode then chooses between the
     * event progress bar (99), info lines (0 and 2) and the HP bar (any other value).
     */
    public void drawInfoPanel(Painter2 painter, int drawX, int drawY) {
        int inset = 0;
        int barMode = 3;
        int shift = 0;
        if (Game.wide) {
            shift = 5;
        }
        if (badgeType >= 11 && badgeType <= 13) {
            HudRenderer.drawPanel(painter, Screen2.screenWidth - panelWidth - 4 - shift, drawY - 1, panelWidth, 45);
            Font.teamAFont.drawString(painter, new StringBuffer().append(scoreA).toString(),
                    Screen2.screenWidth - panelWidth / 2 - 3 - 4 - shift, drawY + 32, 1);
            Font.teamBFont.drawString(painter, new StringBuffer().append(scoreB).toString(),
                    Screen2.screenWidth - panelWidth / 2 - 3 + 4 - shift, drawY + 32, 0);
            Font.plain.drawString(painter, "-", Screen2.screenWidth - panelWidth / 2 - 3 - shift, drawY + 32, 2);
        } else {
            HudRenderer.drawPanel(painter, Screen2.screenWidth - panelWidth - 4 - shift, drawY - 1, panelWidth, 36);
        }
        int barStyle = 102;
        if (Game.compactInfo && entityKind != 2) {
            HudRenderer.drawShadowText(painter, new StringBuffer(String.valueOf(this.displayName)).append(" (").append(level)
                    .append(")").toString(), drawX + 48, drawY, 1);
            drawY += 13;
        } else {
            String label = this.displayName;
            if (getBarMode() == 99) {
                label = new StringBuffer(String.valueOf(Strings.labelEvent)).append(" ").append(Config.getEventName())
                        .toString();
            }
            if (entityKind != 2) {
                int color = 0;
                int levelGap;
                // A kind 1 creature above the local player's level gets colour 5 for 1 or 2 levels
                // above, 3 for 3 or 4, and 6 for 5 and more.
                if (entityKind == 1 && (levelGap = level - GameScreen.localPlayer.level) > 0) {
                    if (levelGap <= 2) {
                        color = 5;
                    } else if (levelGap <= 4) {
                        color = 3;
                    } else {
                        color = 6;
                    }
                }
                barMode = 2;
                HudRenderer.drawStyledText(painter, label, Screen2.screenWidth - panelWidth / 2 - 3 - shift, drawY + 1, 2,
                        (byte) color);
                drawY += Game.lineHeight;
                // From level 100 the super level is shown with its icon, and the bar style becomes
                // 106.
                if (level >= 100) {
                    painter.drawRegion(GameHud.levelIcon, 0, 22, 10, 11, 0, drawX - 14, drawY + 5, 3);
                    HudRenderer.drawStyledText(painter, new StringBuffer().append(superLevel).toString(), drawX - 1,
                            drawY - 3, 2, (byte) 1);
                    barStyle = 106;
                } else {
                    HudRenderer.drawShadowText(painter, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(level)
                            .toString(), drawX - 6, drawY - 3, 2);
                }
            } else {
                // Kind 2 shows no level, and its bar moves 14 px left.
                inset = 14;
                HudRenderer.drawShadowText(painter, label, Screen2.screenWidth - panelWidth / 2 - 3 - shift, drawY + 1, 2);
                drawY += Game.lineHeight;
            }
        }
        if (getBarMode() == 99) {
            painter.setColor(-3426402);
            painter.fillRect(drawX + 8 - inset - 2, drawY - 1, 46, 8);
            GameHud.drawBar(painter, (byte) 102, Config.progress, Config.progressMax, drawX + 8 - inset - 1, drawY, 10, 6, 44,
                    barMode, false, shownHp, false, 0);
            return;
        }
        if (getBarMode() != 0 && getBarMode() != 2) {
            painter.setColor(-3426402);
            painter.fillRect(drawX + 9 - inset - 2, drawY - 2, 46, 8);
            GameHud.drawBar(painter, Game.altStyle ? (byte) 104 : (byte) barStyle, hp, maxHp, drawX + 9 - inset - 1,
                    drawY - 1, 10, 6, 44, barMode, false, shownHp, false, barColor);
        } else if (Config.infoLines != null) {
            // With two or more lines, the lines move up 3 px and are spaced lineHeight - 3 apart.
            int lift = 0;
            if (Config.infoLines.length >= 2) {
                lift = 3;
            }
            for (int i = 0; i < Config.infoLines.length; i++) {
                HudRenderer.drawStyledTextAlt(painter, Config.infoLines[i], drawX + 17,
                        drawY - lift + (Game.lineHeight - lift) * i, 2, (byte) 0);
            }
            return;
        }
    }

    /**
     * The aura shows after 40 idle ticks or from aura level 4. From 35 to 39 idle ticks it
     * flickers, skipped on ticks 35 and 38 where idleTicks % 3 is 2. A timed effect of type 2
     * leaves only the effects drawn.
     */
    public final void drawBody(Painter2 painter, int drawX, int drawY) {
        boolean withAura = false;
        int auraShift = 1;
        if (idleTicks >= 40 || idleTicks > 34 && idleTicks % 3 != 2 || auraLevel >= 4) {
            if (facing == 2) {
                auraShift = -1;
            }
            withAura = true;
        }
        if (withAura) {
            drawAuraBack(painter, drawX + auraShift, drawY);
        }
        drawStatusEffects(painter, drawX, drawY, 1);
        boolean bodyHidden = false;
        if (statusEffects.size() != 0) {
            for (int i = 0; i < statusEffects.size(); i++) {
                TimedEffect effect;
                if ((effect = (TimedEffect) statusEffects.get(i)) != null && effect.type == 2) {
                    bodyHidden = true;
                    break;
                }
            }
        }
        if (!bodyHidden) {
            drawParts(painter, drawX, drawY, animFrame, facing, true);
        }
        if (withAura) {
            drawAuraFront(painter, drawX + auraShift, drawY + 1);
        }
        drawStatusEffects(painter, drawX, drawY, 0);
    }

    /**
     * Loads a missing sheet and skips that draw. On raised bodies the bottom 8 px of the frame are
     * drawn at drawY and the full frame 6 px higher. Level 5 stacks three sheets, each left out at
     * random one draw in ten.
     */
    private void drawAuraBack(Painter2 painter, int drawX, int drawY) {
        if (auraLevel > 0) {
            int frame = Game.tick / 5 % 3;
            int lift = 0;
            if (auraLevel == 5) {
                for (int i = 2; i >= 0; i--) {
                    if (auraSprites[i + 2] != null && auraSprites[i + 2].image != null
                            && auraSprites[i + 2].image.bitmap != null) {
                        if (MathUtil.randomBelow(10) != 2) {
                            if (bodyOffsetY != 0) {
                                lift = 6;
                                painter.drawRegion(auraSprites[i + 2].image, 0,
                                        auraSprites[i + 2].frameHeight - 8 + frame * auraSprites[i + 2].frameHeight,
                                        auraSprites[i + 2].frameWidth, 8, facing, drawX, drawY, 33);
                            }
                            auraSprites[i + 2].drawFrame(frame, drawX, drawY - lift, facing, 33, painter);
                        }
                    } else {
                        auraSprites[i + 2] = new SpriteSheet(i + 373, 3);
                    }
                }
                return;
            }
            if (auraSprites[auraLevel - 1] == null || auraSprites[auraLevel - 1].image == null
                    || auraSprites[auraLevel - 1].image.bitmap == null) {
                auraSprites[auraLevel - 1] = new SpriteSheet(370 + auraLevel, 3);
                return;
            }
            if (bodyOffsetY != 0) {
                lift = 6;
                painter.drawRegion(auraSprites[auraLevel - 1].image, 0,
                        auraSprites[auraLevel - 1].frameHeight - 8 + frame * auraSprites[auraLevel - 1].frameHeight,
                        auraSprites[auraLevel - 1].frameWidth, 8, facing, drawX, drawY, 33);
            }
            auraSprites[auraLevel - 1].drawFrame(frame, drawX, drawY - lift, facing, 33, painter);
        }
    }

    /**
     * Cycles every tick over three frames, faster than the back layer, which changes every 5
     * ticks.
     */
    private void drawAuraFront(Painter2 painter, int drawX, int drawY) {
        if (auraLevel > 0) {
            int frame = Game.tick % 3;
            if (auraSprites[5 + auraLevel - 1] == null || auraSprites[5 + auraLevel - 1].image == null
                    || auraSprites[5 + auraLevel - 1].image.bitmap == null) {
                auraSprites[5 + auraLevel - 1] = new SpriteSheet(375 + auraLevel, 3);
                return;
            }
            if (bodyOffsetY != 0) {
                painter.drawRegion(auraSprites[5 + auraLevel - 1].image, 0,
                        auraSprites[5 + auraLevel - 1].frameHeight - 8 + frame * auraSprites[5 + auraLevel - 1].frameHeight,
                        auraSprites[5 + auraLevel - 1].frameWidth, 8, facing, drawX, drawY, 33);
            }
            auraSprites[5 + auraLevel - 1].drawFrame(frame, drawX, drawY, facing, 33, painter);
        }
    }

    /**
     * Paints each part in draw order at drawX/drawY plus its partOffsets entry for the pose and
     * the part's own offset, mirrored when dir is 2. The back, body and weapon may show
     * effect-sheet frames in place of the plain image, and a blink overlay sits on part 0.
     */
    public final void drawParts(Painter2 painter, int drawX, int drawY, int frame, int dir, boolean withBlink) {
        int transform = dir == 2 ? 2 : 0;
        int currentPose = frame;
        // a pending one-off pose replaces the requested frame for two draws
        if (frameOverride != -1) {
            currentPose = frameOverride;
            frameOverrideTick++;
            if (frameOverrideTick >= 2) {
                frameOverrideTick = 0;
                frameOverride = -1;
            }
        }
        int anchor = 0;
        int blinkTransform = 0;
        int[] partOrder;
        int blinkX;
        // Mirrored drawing uses anchor 24, the mirrored order, a mirrored blink, and the blink x
        // offset on the other side.
        if (transform == 0) {
            partOrder = drawOrder;
            blinkX = 3 + blinkOffsetX;
        } else {
            partOrder = flippedDrawOrder;
            anchor = 24;
            blinkTransform = 2;
            blinkX = -8 - blinkOffsetX;
        }
        for (int i = 0; i < partOrder.length; i++) {
            int part = partOrder[i];
            GearSet gear = getDisplayPart(part);
            int partSlot = part;
            // The accessory (part 6) uses the hat slot's offsets.
            if (part == 6) {
                partSlot = 3;
            }
            // With offhandMode 0 on a raised-leg body, the back (slot 5) is skipped while
            // hurtTimer is 0 and the offhand (slot 4) while it runs. Parts without gear or part
            // images are skipped.
            if ((offhandMode != 0 || !raisedLegs || (hurtTimer > 0 || partSlot != 5) && (hurtTimer <= 0 || partSlot != 4))
                    && gear != null && gear.parts != null) {
                // Example: pose 2, slot 1 is {1, -18, -18}, so part image 1 goes 18 px left and 18
                // px up, plus that image's offsetX/offsetY.
                int[] offset = partOffsets[currentPose][partSlot];
                int partY = drawY + offset[2] + gear.parts[offset[0]].offsetY;
                int partX;
                if (transform == 0) {
                    partX = drawX + offset[1] + gear.parts[offset[0]].offsetX;
                } else {
                    partX = drawX - offset[1] - gear.parts[offset[0]].offsetX;
                }
                // Raised bodies of jobs 2 to 5 also shift the hat by the job's per-pose pair.
                if (part == 3 && bodyOffsetY != 0 && jobType != 1 && jobType != 0) {
                    if (transform == 0) {
                        partX += jobBodyOffsets[jobType - 2][currentPose << 1];
                    } else {
                        partX -= jobBodyOffsets[jobType - 2][currentPose << 1];
                    }
                    partY += jobBodyOffsets[jobType - 2][(currentPose << 1) + 1];
                }
                if (partSlot == 0 || partSlot == 5 || partSlot == 4) {
                    partY += bodyOffsetY;
                }
                // Looked up for every drawn part. getWeaponFxId advances its timer on each call,
                // and getBodyParticleId is called below.
                short backFxId = getBackFxId();
                short bodyFxId = getBodyFxId();
                short weaponFxId = getWeaponFxId();
                boolean plain = true;
                // The first draw measures the back sheet against the part image and draws the
                // plain part. After that the animation runs in cycles of frames+1 ticks, with the
                // last tick showing the plain part. Example: 5 frames, so tick % 6 from 0 to 4
                // draws sheet rows and 5 draws the plain back. Front frames only.
                if (part == 5 && backFxId >= 0 && isFrontFrame(currentPose)) {
                    if (backFx == null || backFx.source == null) {
                        backFx = ItemLookup.find(backFxId, ItemLookup.effectTable, (short) 23000);
                    }
                    SpanInfo source;
                    if (backFx.source != null && (source = ItemLookup.find(gear.parts[offset[0]].imageId,
                            ItemLookup.partTable, (short) 10000)).source != null) {
                        if (backFxFrames == 0) {
                            backFx.source.width = ResourceLoader.widthOf(source.source.bitmap);
                            backFx.source.height = ResourceLoader.heightOf(source.source.bitmap);
                            backFxFrames = ResourceLoader.heightOf(backFx.source.bitmap) / backFx.source.height;
                        } else if (Game.tick % (backFxFrames + 1) < backFxFrames) {
                            painter.drawRegion(backFx.source, 0, backFx.source.height * (Game.tick % (backFxFrames + 1)),
                                    backFx.source.width, backFx.source.height, transform, partX, partY, anchor);
                            plain = false;
                        }
                    }
                } else if (part == 2 && bodyFxId >= 0) {
                    // The sequence steps every 4 ticks, whatever the pose, so it keeps its timing
                    // while not drawn.
                    if (Game.tick % 4 == 0) {
                        bodyFxCol++;
                    }
                    if (bodyFxCol >= bodyFxSequences[bodyFxRow].length) {
                        bodyFxCol = 0;
                        bodyFxRow = MathUtil.randomBelow(bodyFxSequences.length);
                    }
                    // Only poses 0 and 1 get the body effect. Other poses keep the plain body.
                    if (currentPose == 0 || currentPose == 1) {
                        if (bodyFx == null || bodyFx.source == null) {
                            bodyFx = ItemLookup.find(bodyFxId, ItemLookup.effectTable, (short) 23000);
                        }
                        SpanInfo source;
                        if (bodyFx.source != null && (source = ItemLookup.find(gear.parts[offset[0]].imageId,
                                ItemLookup.partTable, (short) 10000)).source != null) {
                            if (bodyFxFrames == 0) {
                                bodyFx.source.width = ResourceLoader.widthOf(source.source.bitmap);
                                bodyFx.source.height = ResourceLoader.heightOf(source.source.bitmap);
                                bodyFxFrames = ResourceLoader.heightOf(bodyFx.source.bitmap) / bodyFx.source.height;
                            } else if (bodyFxSequences[bodyFxRow][bodyFxCol] < bodyFxFrames) {
                                painter.drawRegion(bodyFx.source, 0, bodyFx.source.height * bodyFxSequences[bodyFxRow][bodyFxCol],
                                        bodyFx.source.width, bodyFx.source.height, transform, partX, partY, anchor);
                                plain = false;
                            }
                        }
                    }
                } else if (part == 0 && weaponFxId >= 0) {
                    // Only poses 0 to 7 get the weapon effect, and only while getWeaponFxId is in
                    // phase 1 or 2.
                    if (currentPose <= 7) {
                        if (weaponFx == null || weaponFx.source == null) {
                            weaponFx = ItemLookup.find(weaponFxId, ItemLookup.effectTable, (short) 23000);
                        }
                        SpanInfo source;
                        if (weaponFx.source != null && (source = ItemLookup.find(gear.parts[offset[0]].imageId,
                                ItemLookup.partTable, (short) 10000)).source != null) {
                            if (weaponFxFrames == 0) {
                                weaponFx.source.width = ResourceLoader.widthOf(source.source.bitmap);
                                weaponFx.source.height = ResourceLoader.heightOf(source.source.bitmap);
                                weaponFxFrames = ResourceLoader.heightOf(weaponFx.source.bitmap) / weaponFx.source.height;
                            } else if (weaponFxFrame > 0) {
                                painter.drawRegion(weaponFx.source, 0, weaponFx.source.height * (weaponFxFrame - 1),
                                        weaponFx.source.width, weaponFx.source.height, transform, partX, partY, anchor);
                                plain = false;
                            }
                        }
                    }
                }
                // Any part without an effect frame this draw falls back to its plain image.
                if (plain) {
                    PartPainter.draw(painter, gear.parts[offset[0]].imageId, partX, partY, transform, anchor);
                }
                // The blink goes on part 0 in front frames only, outside the alternative style,
                // when the part has a blink frame and the cycle is not paused.
                if (!Game.altStyle && withBlink && isFrontFrame(currentPose) && partSlot == 0 && blinkFrame >= 0
                        && blinkState < 2) {
                    painter.drawRegion(HudRenderer.blinkImage, blinkFrame * 5, blinkState * 5, 5, 5, blinkTransform,
                            partX + blinkX, partY + 6 + blinkOffsetY, 0);
                    // Weapons 770, and 769 at scales above 1, get an extra 2 px strip on the
                    // facing side.
                    if (weaponId == 770) {
                        painter.drawRegion(HudRenderer.blinkImage, blinkFrame * 5 + 2, blinkState * 5, 2, 5, blinkTransform,
                                partX + blinkX + (facing == 0 ? -3 : 6), partY + 6 + blinkOffsetY, 0);
                    } else if (weaponId == 769 && Painter2.scale > 1) {
                        painter.drawRegion(HudRenderer.blinkImage, blinkFrame * 5 + 2, blinkState * 5, 2, 5, blinkTransform,
                                partX + blinkX + (facing == 0 ? -2 : 5), partY + 6 + blinkOffsetY, 0);
                    }
                }
            }
        }
        // Particle bodies create their sheet on the first draw and return before drawing. The x
        // offset is mirrored with the facing.
        short particleId;
        if ((particleId = getBodyParticleId()) >= 0) {
            if (particleSprite == null) {
                particleSprite = new SpriteSheet(particleId, particleFrameCount);
                return;
            }
            if (particleHidden == 0) {
                int particleX = drawX + particleOffsetX;
                if (facing == 2) {
                    particleX = drawX - particleOffsetX;
                }
                particleSprite.drawFrame(particleFrame, particleX, drawY + particleOffsetY, facing, 3, painter);
            }
        }
    }

    // in simple mode other creatures are drawn with default parts
    private GearSet getDisplayPart(int part) {
        // Applies only to other creatures, in low graphics, while the game screen is current. Kind
        // 1 gets fixed ids, other kinds get ids by job, and the offhand and accessory slots get no
        // part.
        if (this != GameScreen.localPlayer && Game.lowGraphics && Game.gameScreen != null && Game.currentScreen == Game.gameScreen) {
            short partId;
            if (entityKind == 1) {
                if (useOwnParts != 0) {
                    return getPart(part);
                }
                if (part == 0) {
                    partId = 8;
                } else if (part == 1) {
                    partId = 10;
                } else if (part == 2) {
                    partId = 9;
                } else if (part == 3) {
                    partId = hatId;
                } else {
                    partId = -1;
                }
            } else if (part == 0) {
                partId = 0;
            } else {
                switch (jobType) {
                    case 2:
                        partId = jobPartId(part, 27, 26, 24);
                        break;
                    case 3:
                        partId = jobPartId(part, 31, 30, 28);
                        break;
                    case 4:
                        partId = jobPartId(part, 35, 34, 32);
                        break;
                    case 5:
                        partId = jobPartId(part, 39, 38, 36);
                        break;
                    default:
                        partId = jobPartId(part, 4, 3, 1);
                        break;
                }
            }
            GearSet gear = null;
            if (partId >= 0) {
                gear = GearLookup.find(partId);
            }
            return gear;
        }
        return getPart(part);
    }

    /**
     * Maps part 1, 2 and 5 to the ids given, part 3 to the real hat, and any other part to -1.
     */
    private short jobPartId(int part, int headPartId, int bodyPartId, int backPartId) {
        if (part == 1) {
            return (short) headPartId;
        }
        if (part == 2) {
            return (short) bodyPartId;
        }
        if (part == 5) {
            return (short) backPartId;
        }
        if (part == 3) {
            return hatId;
        }
        return -1;
    }

    /**
     * In poses 17, 18, 53, 58 and 59 the back effect and the blink are left out.
     */
    private static boolean isFrontFrame(int frame) {
        if (frame != 17 && frame != 18 && frame != 53 && frame != 58 && frame != 59) {
            return true;
        }
        return false;
    }

    /**
     * Returns sheet 384 for particle bodies and sets their offsets. As a side effect it steps the
     * particle frame, on every fifth tick with a 5-in-6 chance, wrapping after 4.
     */
    private short getBodyParticleId() {
        for (int i = 0; i < particleBodyIds.length; i++) {
            if (bodyId == particleBodyIds[i]) {
                particleOffsetX = 3;
                particleOffsetY = -47;
                particleFrameCount = 4;
                particleHidden = 0;
                if (Game.tick % 5 == 0 && MathUtil.randomBelow(6) != 0) {
                    particleFrame++;
                    if (particleFrame >= 4) {
                        particleFrame = 0;
                    }
                }
                return 384;
            }
        }
        return -1;
    }

    /**
     * Backs listed here have fixed effect ids. Any other back gets defaultBackFx (-1 for none).
     */
    private short getBackFxId() {
        switch (backId) {
            case 714:
                return 200;
            case 715:
                return 201;
            case 716:
                return 202;
            case 717:
                return 203;
            case 718:
                return 204;
            case 771:
                return 205;
            case 772:
                return 206;
            case 773:
                return 207;
            case 774:
                return 208;
            case 775:
                return 209;
            case 776:
                return 210;
            case 777:
                return 211;
            default:
                return defaultBackFx;
        }
    }

    private short getBodyFxId() {
        switch (bodyId) {
            case 719:
                return 301;
            case 748:
                return 300;
            case 756:
                return 302;
            default:
                return defaultBodyFx;
        }
    }

    /**
     * Drives the weapon effect on every call for weapon 815, counting calls rather than ticks.
     * Phase 0 waits over 400 calls, then starts with a 1-in-60 chance. Phase 1 lasts 5 calls.
     * Phase 2 lasts over 120 calls, then ends with a 1-in-30 chance. It returns 303, or -1 for
     * other weapons.
     */
    private short getWeaponFxId() {
        for (int i = 0; i < weaponFxIds.length; i++) {
            if (weaponId == weaponFxIds[i]) {
                weaponFxTick++;
                if (weaponFxFrame == 0) {
                    if (weaponFxTick > 400 && MathUtil.randomBelow(60) == 0) {
                        weaponFxFrame = 1;
                        weaponFxTick = 0;
                    }
                } else if (weaponFxFrame == 1) {
                    if (weaponFxTick > 4) {
                        weaponFxFrame = 2;
                        weaponFxTick = 0;
                    }
                } else if (weaponFxFrame != 2 || weaponFxTick > 120 && MathUtil.randomBelow(30) == 0) {
                    weaponFxFrame = 0;
                    weaponFxTick = 0;
                }
                return 303;
            }
        }
        return -1;
    }

    /**
     * Gives the gear for a part slot, or null when the slot is empty or hidden. The hat shows when
     * showHat is set and either hatMode is 1 or the accessory is a regular one. A regular
     * accessory needs hatMode 0, and the listed ones also need showHat.
     */
    private GearSet getPart(int part) {
        GearSet gear = null;
        short partId = -1;
        switch (part) {
            case 0:
                partId = weaponId;
                break;
            case 1:
                if (showHead) {
                    partId = headId;
                }
                break;
            case 2:
                partId = bodyId;
                break;
            case 3:
                if (showHat && (hatMode == 1 || isRegularAccessory())) {
                    partId = hatId;
                }
                break;
            case 4:
                if (offhandMode != 1 && (offhandMode == 0 || raisedLegs)) {
                    partId = offhandId;
                }
                break;
            case 5:
                partId = backId;
                break;
            case 6:
                if (isRegularAccessory()) {
                    if (hatMode == 0) {
                        partId = accessoryId;
                    }
                    break;
                }
                if (showHat && hatMode == 0) {
                    partId = accessoryId;
                }
                break;
            default:
                break;
        }
        if (partId >= 0) {
            gear = GearLookup.find(partId);
        }
        return gear;
    }

    /**
     * False for the four accessories in accessoryIds, true for all others including -1.
     */
    private boolean isRegularAccessory() {
        for (int i = 0; i < accessoryIds.length; i++) {
            if (accessoryId == accessoryIds[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws one part at pose 0, unmirrored, with anchor 0, for UI use. Negative ids and gear
     * without parts draw nothing.
     */
    public static void drawEquipPart(Painter2 painter, int partId, int partSlot, int drawX, int drawY, int flags) {
        GearSet gear = null;
        if (partId > -1) {
            gear = GearLookup.find((short) partId);
        }
        if (gear != null && gear.parts != null) {
            int partOffsetY = partOffsets[0][partSlot][2];
            PartPainter.draw(painter, gear.parts[partOffsets[0][partSlot][0]].imageId,
                    drawX + partOffsets[0][partSlot][1] + gear.parts[partOffsets[0][partSlot][0]].offsetX,
                    drawY + partOffsetY + gear.parts[partOffsets[0][partSlot][0]].offsetY, 0, 0);
        }
    }

    /**
     * The offhand is shown only with offhandMode 0. The parts are drawn 38 px lower, at their
     * pose-0 offsets.
     */
    public void drawEquipPreview(Painter2 painter, int drawX, int drawY, int transform) {
        short offhand = -1;
        if (offhandMode == 0) {
            offhand = offhandId;
        }
        drawEquipParts(painter, weaponId, backId, offhand, drawX, drawY + 38, transform);
    }

    /**
     * Draws weapon, back and offhand at pose 0. Mirrored drawing flips the x offsets and uses
     * anchor 24, as drawParts does.
     */
    public static void drawEquipParts(Painter2 painter, short weapon, short back, short offhand, int drawX, int drawY,
            int transform) {
        for (int i = 0; i < 3; i++) {
            int partSlot = previewParts[i];
            GearSet gear = null;
            if (i == 0 && weapon >= 0) {
                gear = GearLookup.find(weapon);
            } else if (i == 1 && back >= 0) {
                gear = GearLookup.find(back);
            } else if (i == 2 && offhand >= 0) {
                gear = GearLookup.find(offhand);
            }
            if (gear != null && gear.parts != null) {
                if (transform == 0) {
                    PartPainter.draw(painter, gear.parts[partOffsets[0][partSlot][0]].imageId,
                            drawX + partOffsets[0][partSlot][1] + gear.parts[partOffsets[0][partSlot][0]].offsetX,
                            drawY + partOffsets[0][partSlot][2] + gear.parts[partOffsets[0][partSlot][0]].offsetY,
                            transform, 0);
                } else {
                    PartPainter.draw(painter, gear.parts[partOffsets[0][partSlot][0]].imageId,
                            drawX - partOffsets[0][partSlot][1] - gear.parts[partOffsets[0][partSlot][0]].offsetX,
                            drawY + partOffsets[0][partSlot][2] + gear.parts[partOffsets[0][partSlot][0]].offsetY,
                            transform, 24);
                }
            }
        }
    }

    public void onSelect() {}

    /**
     * The greeting always comes first. The trade entry appears only while a trade involves this
     * creature.
     */
    public final void showMenu() {
        ObjectList options;
        (options = new ObjectList()).add(new Button(greeting, 2, this));
        if (getTrades().size() > 0) {
            options.add(new Button(Strings.labelTrade, 0, this));
        }
        Game.popupMenu.showPlayerMenu(options, ownerName, entityId, entityKind, false, 0, false);
    }

    /**
     * Sets menuTarget to the selected creature, then lists the commands. The shop, store and party
     * entries depend on game state.
     */
    public final void showSelfMenu() {
        GameScreen.menuTarget = GameScreen.selectedEntity;
        ObjectList options = new ObjectList();
        if (GameState.shopIndex >= 0) {
            Game.gameScreen.shopCommand.label = GameState.shopName;
            options.add(Game.gameScreen.shopCommand);
        }
        options.add(Game.gameScreen.profileCommand);
        if (Game.clientType == 0) {
            options.add(Game.gameScreen.storeCommand);
        }
        options.add(Game.gameScreen.bagCommand);
        options.add(Game.gameScreen.skillCommand);
        options.add(Game.gameScreen.questCommand);
        if (GameScreen.partyMode == 1) {
            options.add(Game.gameScreen.partyCommand);
        }
        options.add(Game.gameScreen.friendCommand);
        // the notices' inbox, once the first notice has come
        if (Game.inventory != null) {
            options.add(Game.gameScreen.inboxCommand);
        }
        options.add(Game.gameScreen.settingsCommand);
        // Guild invite when only the local player has a guild, and guild request when only this
        // creature has one.
        if (clan == null && GameScreen.localPlayer.clan != null) {
            options.add(Game.gameScreen.inviteGuildCommand);
        }
        if (clan != null && GameScreen.localPlayer.clan == null) {
            options.add(Game.gameScreen.requestGuildCommand);
        }
        Game.popupMenu.open(options, 2, Strings.labelMenu);
    }

    /**
     * Collects every trade this creature owns or is the target of, in GameState order.
     */
    private ObjectList getTrades() {
        ObjectList result = new ObjectList();
        for (int i = 0; i < GameState.trades.size(); i++) {
            ButtonList trade;
            if ((trade = (ButtonList) GameState.trades.get(i)).ownerId == entityId || trade.targetId == entityId) {
                result.add(trade);
            }
        }
        return result;
    }

    public Button getMenuItem() {
        return null;
    }

    /**
     * Goes through setWeapon and setBack so their effect caches reset, and then refreshGear.
     */
    public final void restoreAppearance() {
        setWeapon(prevWeaponId);
        bodyId = prevBodyId;
        headId = prevHeadId;
        setBack(prevBackId);
        refreshGear();
    }

    /**
     * parts[0] is the hat, [1] the offhand (0 means none), [3] the body and [5] the head. The real
     * parts are saved before applyDisguise, so restoreAppearance brings back these, not the
     * disguise.
     */
    public final void setAppearance(short[] parts) {
        hatId = parts[0];
        offhandId = parts[1];
        if (offhandId == 0) {
            offhandId = -1;
        }
        bodyId = parts[3];
        headId = parts[5];
        prevWeaponId = weaponId;
        prevBodyId = bodyId;
        prevHeadId = headId;
        prevBackId = backId;
        applyDisguise();
        // jobType 4 maps hat ids to classes 0 to 4, with 0 for any other id. jobType 2 maps some
        // ids and leaves hatClass unchanged otherwise.
        if (jobType == 4) {
            switch (hatId) {
                case 6:
                case 227:
                case 463:
                    hatClass = 0;
                    break;
                case 177:
                case 246:
                    hatClass = 2;
                    break;
                case 182:
                    hatClass = 1;
                    break;
                case 262:
                    hatClass = 3;
                    break;
                case 467:
                    hatClass = 4;
                    break;
                default:
                    hatClass = 0;
                    break;
            }
        } else if (jobType == 2) {
            switch (hatId) {
                case 5:
                case 225:
                case 244:
                case 260:
                case 461:
                    hatClass = 0;
                    break;
                case 183:
                    hatClass = 1;
                    break;
                case 465:
                    hatClass = 2;
                    break;
                default:
                    break;
            }
        }
        refreshGear();
    }

    /**
     * Resets the weapon effect sizes and the back effect cache, which drawParts loads again. The
     * listed weapons, unless the offhand is 460, get a blink position with separate values for
     * scale 1 and above. Other weapons turn the blink off.
     */
    public final void setWeapon(short weaponId) {
        this.weaponId = weaponId;
        weaponFxFrames = 0;
        short fxId = getWeaponFxId();
        backFx = null;
        if (fxId >= 0) {
            weaponFx = ItemLookup.find(fxId, ItemLookup.effectTable, (short) 23000);
        }
        if (offhandId != 460 && (weaponId == 0 || weaponId == 487 || weaponId == 488 || weaponId == 489 || weaponId == 573
                || weaponId == 574 || weaponId == 575 || weaponId == 614 || weaponId == 769 || weaponId == 770
                || weaponId == 768 || weaponId == 731)) {
            if (Painter2.scale <= 1) {
                if (weaponId == 573) {
                    setBlink(3, 0, 0);
                } else if (weaponId == 574) {
                    setBlink(1, -1, 1);
                } else if (weaponId == 575) {
                    setBlink(1, 0, 0);
                } else if (weaponId == 731 || weaponId == 614) {
                    setBlink(2, -1, 2);
                } else if (weaponId == 768) {
                    setBlink(5, -2, 3);
                } else if (weaponId == 769) {
                    setBlink(1, -1, 4);
                } else if (weaponId == 770) {
                    setBlink(1, 0, 0);
                } else {
                    setBlink(0, 0, 0);
                }
                return;
            }
            if (weaponId == 573) {
                setBlink(2, 0, 0);
            } else if (weaponId == 574) {
                setBlink(0, 0, 1);
            } else if (weaponId == 575) {
                setBlink(0, -1, 0);
            } else if (weaponId == 731 || weaponId == 614) {
                setBlink(0, -1, 2);
            } else if (weaponId == 768) {
                setBlink(4, -2, 3);
            } else if (weaponId == 769) {
                setBlink(1, -1, 4);
            } else if (weaponId == 770) {
                setBlink(1, -1, 0);
            } else {
                setBlink(0, 0, 0);
            }
            return;
        }
        blinkFrame = -1;
    }

    private void setBlink(int offsetX, int offsetY, int frame) {
        blinkOffsetX = (byte) offsetX;
        blinkOffsetY = (byte) offsetY;
        blinkFrame = (byte) frame;
    }

    /**
     * Resets the back effect's frame count and looks the effect up again for the new back.
     */
    public final void setBack(short backId) {
        backFxFrames = 0;
        this.backId = backId;
        short fxId = getBackFxId();
        backFx = null;
        if (fxId >= 0) {
            backFx = ItemLookup.find(fxId, ItemLookup.effectTable, (short) 23000);
        }
    }

    /**
     * Clears particle, trail and body effect, then rebuilds them from bodyId. Only kind 0 gets the
     * raised offset, a hit height of 62 or 52, and the trail.
     */
    public final void refreshGear() {
        particleSprite = null;
        trailType = -1;
        bodyFxFrames = 0;
        bodyFx = null;
        boolean raised = false;
        for (int i = 0; i < raisedBodyIds.length; i++) {
            if (bodyId == raisedBodyIds[i]) {
                raised = true;
            }
        }
        if (entityKind == 0) {
            raisedLegs = false;
            if (raised) {
                bodyOffsetY = -6;
                hitHeight = 62;
                if (bodyId == 748) {
                    raisedLegs = true;
                }
                short particleId;
                if (bodyId == 798 && (particleId = getBodyParticleId()) >= 0) {
                    particleSprite = new SpriteSheet(particleId, particleFrameCount);
                }
            } else {
                bodyOffsetY = 0;
                hitHeight = 52;
            }
            if (bodyId == 810 || bodyId == 813) {
                trailType = 1;
            }
            short fxId;
            if ((fxId = getBodyFxId()) != -1) {
                bodyFx = ItemLookup.find(fxId, ItemLookup.effectTable, (short) 23000);
            }
        }
    }

    /**
     * Sets weapon, body, head and hat in that order. Call refreshGear afterwards if the body
     * changed.
     */
    public final void setParts(short[] parts) {
        setWeapon(parts[0]);
        bodyId = parts[1];
        headId = parts[2];
        hatId = parts[3];
    }

    /**
     * The first active disguise buff replaces weapon, body and head and removes the back.
     */
    public final void applyDisguise() {
        for (int i = 0; i < buffs.size(); i++) {
            BuffEffect buff;
            if ((buff = (BuffEffect) buffs.get(i)).isDisguise && !buff.bComplete) {
                setWeapon(buff.disguiseWeaponId);
                bodyId = buff.disguiseBodyId;
                headId = buff.disguiseHeadId;
                setBack((short) -1);
                return;
            }
        }
    }

    /**
     * Negative entries leave a part as it is, so the array needs at least 8 entries. parts[1] = -2
     * removes both offhand and back. [6] is the weapon and [7] the back.
     */
    public final void updateAppearance(short[] parts) {
        if (parts[0] >= 0) {
            hatId = parts[0];
        }
        if (parts[1] == -2) {
            offhandId = -1;
        } else if (parts[1] >= 0) {
            offhandId = parts[1];
            if (offhandId == 0) {
                offhandId = -1;
            }
        }
        if (parts[3] >= 0) {
            bodyId = parts[3];
        }
        if (parts[5] >= 0) {
            headId = parts[5];
        }
        if (parts[1] == -2) {
            setBack((short) -1);
        } else if (parts[7] >= 0) {
            setBack(parts[7]);
        }
        if (parts[6] >= 0) {
            setWeapon(parts[6]);
        }
    }

    public void onRefresh() {}

    public void onEvent(int event) {}

    public void onStateChange(byte newState) {}

    public final void setSpeed(int speed, int verticalSpeed) {
        this.speed = speed;
        this.verticalSpeed = verticalSpeed;
    }

    /**
     * Command 2 moves a creature within 100 px of a map edge onto the edge and keeps its old x as
     * the target. Command 1 hides it for 6 ticks. Command 3 lines it up by the formation row whose
     * first column is the current map id.
     */
    public final void handleCommand(byte command) {
        if (command == 2) {
            if (x < 100) {
                targetX = x;
                x = 0;
                return;
            }
            if (x > Game.map.width - 100) {
                targetX = x;
                x = Game.map.width;
                return;
            }
        } else if (command == 1) {
            hidden = true;
            hideTimer = 6;
            if (GameScreen.showAllNames) {
                GameScreen.spawnEffect((short) 32, 0, x, y, entityId, entityKind, (byte) facing, null);
                return;
            }
        } else if (command == 3) {
            int lineX = 0;
            int formation = -1;
            for (int i = 0; i < Config.formations.length; i++) {
                if (Config.formations[i][0] == Game.map.mapId) {
                    lineX = Config.formations[i][3];
                    formation = i;
                    break;
                }
            }
            if (formation == -1) {
                return;
            }
            // Behind an existing convoy, the line starts at the last boat's x plus column 5 times
            // the spacing: 40 px, 20 px above 6 boats, 5 px above 10.
            if (GameScreen.convoy.size() > 0) {
                int spacing = 40;
                if (GameScreen.convoy.size() > 6) {
                    spacing = 20;
                }
                if (GameScreen.convoy.size() > 10) {
                    spacing = 5;
                }
                if (GameScreen.convoy.size() > 0) {
                    Creature last = (Boat) GameScreen.convoy.get(GameScreen.convoy.size() - 1);
                    if (formation != -1) {
                        lineX = last.x + Config.formations[formation][5] * spacing;
                    }
                }
            }
            lineUp((byte) Config.formations[formation][2], lineX, Config.formations[formation][4]);
            return;
        }
    }

    /**
     * Per-tick animation for controlled creatures: it advances frameIndex, tracks idle time,
     * chooses the frame by state, turns to face the move direction, and for states other than
     * casting lands jumps, shows hat and head again and counts down hidden.
     */
    public final void updateAnimation() {
        frameIndex++;
        if (state != 0) {
            idleTicks = 0;
        } else if (idleTicks < 100) {
            idleTicks++;
        }
        switch (state) {
            case 0:
                updateIdle();
                break;
            case 1: {
                int[] frames = this.walkFrames;
                if (isMountedMode() && mount != null) {
                    frames = idleFrames;
                } else if (Game.tick % 3 == 0) {
                    // Every third tick while walking: footprints on tile 0 for movable creatures,
                    // ground effect 157 at aura level 5.
                    if (Game.map.tileAt(this.x, y) == 0 && movable) {
                        GameScreen.addFootprint((byte) 0, this.x, y, this.facing, footstepCounter++);
                    }
                    if (auraLevel == 5) {
                        footstepCounter++;
                        GameScreen.addGroundEffect((short) 157, x, y + 4, facing);
                    }
                    if (footstepCounter > 100) {
                        footstepCounter = 0;
                    }
                }
                if (frameIndex > frames.length - 1) {
                    frameIndex = 0;
                }
                // keepWalking and a pending path keep the walk going even at zero velocity.
                if (velocityX == 0 && velocityY == 0 && path == null && !keepWalking) {
                    state = 0;
                    frameIndex = 0;
                }
                animFrame = frames[frameIndex];
                break;
            }
            case 2:
                updateCasting();
                break;
            case 3:
                finishAction();
                break;
            // Dead creatures only hold pose 38 and land jumps. The return skips facing, hat, head
            // and hidden updates.
            case 4:
                animFrame = 38;
                updateJump();
                return;
            case 5:
                animFrame = 60;
                break;
            default:
                break;
        }
        updateFacing();
        // Hat and head come back every tick outside casting, so hiding them only lasts while state
        // is 2.
        if (state != 2) {
            updateJump();
            if (!showHat) {
                showHat = true;
            }
            if (!showHead) {
                showHead = true;
            }
            if (hidden) {
                if (hideTimer > 0) {
                    hideTimer--;
                    return;
                }
                hidden = false;
            }
        }
    }

    public void updateIdle() {
        if (frameIndex > idleFrames.length - 1) {
            frameIndex = 0;
        }
        animFrame = idleFrames[frameIndex];
    }

    /**
     * Advances frameIndex against stateFrames. Mounted walking uses the idle list when useState is
     * false. A wrap ends casts and actions (states 2 and 3) and stops movement, and a walker with
     * no velocity returns to idle.
     */
    public final void advanceFrame(boolean useState) {
        frameIndex++;
        if (stateFrames == null) {
            return;
        }
        int frameState = this.state;
        if (isMountedMode() && mount != null && this.state == 1) {
            frameState = 0;
        }
        boolean wrapped = false;
        if (useState) {
            if (useAltIdle && this.state == 0) {
                if (frameIndex > altIdleFrames.length - 1) {
                    wrapped = true;
                }
            } else if (frameIndex > stateFrames[this.state].length - 1) {
                wrapped = true;
            }
        } else if (frameIndex > stateFrames[frameState].length - 1) {
            wrapped = true;
        }
        if (wrapped) {
            frameIndex = 0;
            if (this.state == 3 || this.state == 2) {
                this.state = 0;
                velocityX = 0;
                velocityY = 0;
            }
        }
        if (this.state == 1 && velocityX == 0 && velocityY == 0) {
            this.state = 0;
            frameIndex = 0;
        }
        if (cooldown > 0) {
            cooldown--;
        }
    }

    /**
     * The cast ends when castTask runs out of frames or after 200 ticks. It then sets state 0 and
     * stops. The local player resends its position on every third cast end.
     */
    public void updateCasting() {
        if (castTask != null) {
            castTicks++;
            int frame;
            if ((frame = castTask.nextFrame()) == -1 || castTicks >= 200) {
                if (GameScreen.localPlayer != null && this == GameScreen.localPlayer) {
                    resyncCount++;
                    if (resyncCount >= 3) {
                        Connection.getInstance().sendPosition((short) x, (short) y);
                        resyncCount = 0;
                    }
                }
                castTask = null;
                state = 0;
                stopMoving();
                castTicks = 0;
                return;
            }
            animFrame = frame;
        }
    }

    /**
     * Vertical moves turn to face targetX. Horizontal moves force the facing to match moveDir.
     */
    public final void updateFacing() {
        if (moveDir == 1 || moveDir == 2) {
            if (targetX > x) {
                facing = 2;
            } else if (targetX < x) {
                facing = 0;
            }
        }
        if (moveDir == 0 && facing == 2) {
            facing = 0;
            return;
        }
        if (moveDir == 2 && facing == 0) {
            facing = 2;
        }
    }

    public void finishAction() {
        state = 0;
    }

    /**
     * Works out the icon from all trades. Any accepted trade this creature owns wins with 3 and
     * stops the scan. An open one gives 1, a locked one 2, and being a trade's target gives 2 when
     * nothing else applies.
     */
    public final void updateTradeStatus() {
        tradeStatus = 0;
        for (int i = 0; i < GameState.trades.size(); i++) {
            ButtonList trade;
            if ((trade = (ButtonList) GameState.trades.get(i)).ownerId == entityId) {
                if (tradeStatus == 0) {
                    if (trade.state == 0) {
                        tradeStatus = 1;
                    }
                    if (trade.state == 1) {
                        tradeStatus = 2;
                    }
                    if (trade.state == 2) {
                        tradeStatus = 3;
                    }
                } else if (tradeStatus == 1) {
                    if (trade.state == 2) {
                        tradeStatus = 3;
                    }
                } else if (tradeStatus == 2) {
                    if (trade.state == 0) {
                        tradeStatus = 1;
                    }
                    if (trade.state == 2) {
                        tradeStatus = 3;
                    }
                }
            } else if (trade.targetId == entityId && tradeStatus == 0) {
                tradeStatus = 2;
            }
            if (tradeStatus == 3) {
                return;
            }
        }
    }

    // blink cycle: a few half-closed frames, then an open pause of random length
    public final void updateBlink() {
        // A resting local player keeps row 1 and does not cycle.
        if (this == GameScreen.localPlayer && GameState.resting) {
            blinkState = 1;
            return;
        }
        // From the start of a cycle: count 1 shows row 0, 2 to 5 row 1, and 6 and 7 row 0. Count 8
        // starts a pause of 50 to 100 counts, or 20 to 70 for jobType 4.
        if (blinkState < 2) {
            blinkTick++;
            if (blinkTick > 1 && blinkTick < 6) {
                blinkState = 1;
            } else {
                blinkState = 0;
            }
            if (blinkTick >= 8) {
                blinkTick = 0;
                blinkState = 2;
                if (jobType != 4) {
                    blinkPause = MathUtil.randomRange(50, 100);
                    return;
                }
                blinkPause = MathUtil.randomRange(20, 70);
                return;
            }
        } else {
            blinkTick++;
            if (blinkTick >= blinkPause) {
                blinkTick = 0;
                blinkState = 0;
            }
        }
    }

    /**
     * A buff replaces any with the same buffId, and is attached to the creature before it joins
     * the list.
     */
    public void addBuff(BuffEffect buff) {
        for (int i = 0; i < buffs.size(); i++) {
            BuffEffect existing;
            if ((existing = (BuffEffect) buffs.get(i)).buffId == buff.buffId) {
                buffs.removeAt(i);
                i--;
            }
        }
        buff.onAttach(this);
        buffs.add(buff);
    }

    /**
     * Rebuilds the shared jitterTable from Appearance.baseOffsets[0] plus a random offset of up to
     * 2. The table has 3 rows, so the source must have no more than 3. Each row is sized 2.
     */
    public final void randomizeJitter() {
        jitterIds = new short[]{21, 34, 38};
        jitterTable = new int[3][];
        randomSeed = MathUtil.randomBelow(70);
        for (int i = 0; i < Appearance.baseOffsets[0].length; i++) {
            jitterTable[i] = new int[2];
            for (int j = 0; j < Appearance.baseOffsets[0][i].length; j++) {
                jitterTable[i][j] = Appearance.baseOffsets[0][i][j] + MathUtil.randomOffset(2);
            }
        }
    }

    public int getBarMode() {
        return 1;
    }

    /**
     * An existing effect with the same id and a longer duration is kept and the call does nothing.
     * Otherwise the old one is replaced. Example: 100 left on the current one and 80 asked, so
     * nothing changes. 120 asked replaces it.
     */
    public final void addSpecial(short effectId, short duration) {
        int i = 0;
        while (i < specialEffects.size()) {
            SpecialEffect effect;
            if ((effect = (SpecialEffect) specialEffects.get(i)).effectId != effectId) {
                i++;
                continue;
            }
            if (effect.getDuration() > duration) {
                return;
            }
            specialEffects.remove(effect);
            break;
        }
        Effect added = new SpecialEffect(this, effectId, duration);
        specialEffects.add(added);
        if (added.effectId == 15) {
            arrangeSpecialEffects();
        }
    }

    /**
     * Retargets home only on the tick homeDelay is 0. Within speed on both axes it stops where it
     * is, unless it is casting, acting or dead. Otherwise it steers one axis at a time.
     */
    public final void moveHome() {
        if (homeDelay == 0) {
            targetX = homeX;
            targetY = homeY;
        }
        if (x == targetX && y == targetY) {
            return;
        }
        if (MathUtil.abs(x - targetX) <= speed && MathUtil.abs(y - targetY) <= speed) {
            if (state != 2 && state != 3 && state != 4) {
                targetX = x;
                targetY = y;
                velocityX = 0;
                velocityY = 0;
                state = 0;
            }
            return;
        }
        chooseMove();
    }

    public void lineUp(byte lineDir, int lineX, int lineY) {}

    public final boolean isNotAlly() {
        if (relation != 2 && relation != 3) {
            return true;
        }
        return false;
    }

    public int getTargetId() {
        return -1;
    }

    /**
     * Example: a name 50 px wide gives 58 (already even), a panel of 64, raised to 74. A name 71
     * px wide gives 79, rounded up to 80, and a panel of 86.
     */
    public final void computePanelWidth() {
        nameWidth = Font.nameFont.stringWidth(displayName) + 8;
        nameWidth += nameWidth % 2;
        panelWidth = nameWidth + 6;
        if (panelWidth < 74) {
            panelWidth = 74;
        }
    }

    /**
     * True in mode 4, in special mode, on the voyage screen, or in modes 5 and 8 when mounts are
     * not allowed.
     */
    private boolean isMountedMode() {
        if (Config.mode != 4 && specialMode == 0 && Game.currentScreen != Game.voyageScreen
                && (Config.allowMount || Config.mode != 5 && Config.mode != 8)) {
            return false;
        }
        return true;
    }

    /**
     * Plays a skill on the creature itself through onAttack, with one DamageInfo that carries the
     * current hp.
     */
    public void playSkill(byte skillType, short skillId, short skillLevel) {
        ObjectList targets = new ObjectList();
        DamageInfo info;
        (info = new DamageInfo(entityId, entityKind)).set(0, hp, 0);
        targets.add(info);
        Attack skill;
        (skill = new Attack((short) -1, skillId)).set(skillType, skillId, skillLevel);
        onAttack(skill, targets);
    }

    /**
     * First creature of kind 10 with that typeId, in list order. Removed ones are not skipped
     * here.
     */
    public static Creature findByType(short type) {
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Creature creature;
            if ((creature = (Creature) GameScreen.players.get(i)).entityKind == 10 && creature.typeId == type) {
                return creature;
            }
        }
        return null;
    }

    /**
     * Places the creature and resets it to a standing idle pose at frame 0.
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        targetX = x;
        targetY = y;
        jumpHeight = 0;
        state = 0;
        frameIndex = 0;
    }

    public final void loadServerPosition() {
        SpawnPoint point;
        if ((point = GameScreen.findPosition(entityId, entityKind)) != null) {
            serverX = point.x;
            serverY = point.y;
        }
    }

    /**
     * The reported position is applied only when it is more than 48 px away, with effect 56
     * marking the jump. Either way the report is then consumed by setting both values to -1.
     */
    public final void syncPosition() {
        if (serverX >= 0 && serverY >= 0) {
            if (distance(x, y, serverX, serverY) > 48) {
                GameScreen.spawnEffect((short) 56, 0, x, y, entityId, entityKind, (byte) moveDir, this);
                targetX = serverX;
                targetY = serverY;
                x = serverX;
                y = serverY;
            }
            serverX = -1;
            serverY = -1;
        }
    }

    /**
     * Replaces any timed effect of that id with a new one.
     */
    public final void setStatusEffect(short effectType, int duration) {
        for (int i = 0; i < statusEffects.size(); i++) {
            TimedEffect effect;
            if ((effect = (TimedEffect) statusEffects.get(i)) != null && effect.effectId == effectType) {
                statusEffects.removeAt(i);
            }
        }
        TimedEffect effect = new TimedEffect(effectType, duration);
        statusEffects.add(effect);
    }

    public final void addStatusEffect(short effectId, int duration, byte displayMode, byte intensity) {
        for (int i = 0; i < statusEffects.size(); i++) {
            TimedEffect effect;
            if ((effect = (TimedEffect) statusEffects.get(i)) != null && effect.effectId == effectId) {
                statusEffects.removeAt(i);
            }
        }
        TimedEffect effect = new TimedEffect(effectId, duration, displayMode, intensity);
        statusEffects.add(effect);
    }

    public final void removeStatusEffect(short effectId) {
        for (int i = 0; i < statusEffects.size(); i++) {
            TimedEffect effect;
            if ((effect = (TimedEffect) statusEffects.get(i)) != null && effect.effectId == effectId) {
                statusEffects.removeAt(i);
            }
        }
    }

    public void onEffect(short effectId, short effectValue, byte effectType) {}

    public void onRemoved() {}

    public void onSpecialTick() {}

    public void onReset() {}

    public void onPacket(Event packet) {}

    /**
     * Stores the fallback body effect and looks it up again. It applies only to bodies without a
     * fixed effect in getBodyFxId.
     */
    public final void setDefaultBodyFx(short fxId) {
        defaultBodyFx = fxId;
        short bodyFxId;
        if ((bodyFxId = getBodyFxId()) != -1) {
            bodyFx = ItemLookup.find(bodyFxId, ItemLookup.effectTable, (short) 23000);
        }
    }

    /**
     * Stores the fallback back effect and resets the back cache. A fallback of -1 leaves no back
     * effect.
     */
    public final void setDefaultBackFx(short fxId) {
        defaultBackFx = fxId;
        short backFxId = getBackFxId();
        backFx = null;
        if (backFxId >= 0) {
            backFx = ItemLookup.find(backFxId, ItemLookup.effectTable, (short) 23000);
        }
    }

    public boolean isSpecial() {
        return false;
    }

    // two effects of type 15 are spread to both sides, a single one is centred
    private void arrangeSpecialEffects() {
        if (specialEffects.size() == 0) {
            return;
        }
        ObjectList matches = new ObjectList();
        for (int i = 0; i < specialEffects.size(); i++) {
            SpecialEffect effect;
            if ((effect = (SpecialEffect) specialEffects.get(i)).effectId == 15) {
                matches.add(effect);
            }
        }
        if (matches.size() >= 2) {
            SpecialEffect first;
            (first = (SpecialEffect) matches.get(0)).setOffsetX(-7);
            SpecialEffect second;
            (second = (SpecialEffect) matches.get(1)).setOffsetX(7);
            return;
        }
        if (matches.size() > 0) {
            SpecialEffect only;
            (only = (SpecialEffect) matches.get(0)).setOffsetX(0);
        }
    }

    public final boolean isDead() {
        return state == 4;
    }

    public final boolean isAlly(Creature other) {
        return other != null && !other.isNotAlly();
    }

    public final boolean isTargetOf(Creature other) {
        return other != null && GameScreen.selectedEntity == other && this == GameScreen.localPlayer;
    }

    public final void clearSelection() {
        if (this == GameScreen.localPlayer) {
            GameScreen.selectedEntity = null;
            moveTarget = null;
        }
    }

    public final void setAutoMode(boolean on) {
        autoMode = on;
        if (!on) {
            autoTarget = null;
            autoPath = null;
        }
    }

    // a tap on the creature: the local player opens its own menu, other creatures their menu
    public void onTarget() {
        if (this == GameScreen.localPlayer) {
            showSelfMenu();
        } else {
            showMenu();
        }
    }

    // the local player attacks the selected creature with its basic attack
    public void attackSelected() {
        Creature victim = GameScreen.selectedEntity;
        // Nothing happens without a living target other than the creature itself, or while the
        // creature is dead.
        if (victim == null || victim == this || victim.isDead() || state == 4) {
            return;
        }
        ObjectList hits = new ObjectList();
        hits.add(new DamageInfo(victim.entityId, victim.entityKind));
        // A basic attack (id -1), queued locally in skillFires. This method sends nothing to the
        // server.
        Attack basic = new Attack(entityId, (short) -1);
        basic.range = range;
        skillFires.add(new Target(this, hits, basic));
    }

    // a key forwarded by the targeted creature: fire attacks it, arrows step
    public final void handleKey(int key) {
        // Key 2 attacks only with a selection. Key 5 reaches attackSelected, which checks the
        // selection itself.
        if (key == 5 || key == 2 && GameScreen.selectedEntity != null) {
            attackSelected();
        }
    }

    // uses the skill bar slot i on the selected creature
    public final void useSlot(int i) {
        // Uses the slot row of the active slot group.
        Slot slot = GameState.slots[GameState.slotGroup][i];
        // Empty slots, death and a running castTime ignore the key.
        if (slot == null || slot.isEmpty() || state == 4 || castTime > 0) {
            return;
        }
        // The slot's skill takes priority over its item.
        GameItem skill = slot.skill != null ? slot.skill : slot.item;
        // With nothing selected, the skill goes on the creature itself, as mode 3.
        Creature victim = GameScreen.selectedEntity != null ? GameScreen.selectedEntity : this;
        ObjectList hits = new ObjectList();
        hits.add(new DamageInfo(victim.entityId, victim.entityKind));
        Attack order = new Attack(entityId, skill.itemId);
        order.range = range;
        if (victim == this) {
            order.mode = 3;
        }
        skillFires.add(new Target(this, hits, order));
    }

    // auras act on the player itself
    public final void useAura(int i) {
        // Indices outside the aura slots, empty slots and death ignore the call.
        if (GameState.auraSlots == null || i >= GameState.auraSlots.length || GameState.auraSlots[i] == null
                || GameState.auraSlots[i].isEmpty() || state == 4) {
            return;
        }
        Slot aura = GameState.auraSlots[i];
        GameItem skill = aura.skill != null ? aura.skill : aura.item;
        ObjectList hits = new ObjectList();
        hits.add(new DamageInfo(entityId, entityKind));
        Attack order = new Attack(entityId, skill.itemId);
        order.mode = 3;
        skillFires.add(new Target(this, hits, order));
        // Unlike the other attacks, the aura is also sent at once with sendAttack.
        Connection.getInstance().sendAttack(order.actionKind, entityKind, hits);
    }

    // walks one tile per path entry (a tile of GameMap.findPath: row * widthTiles + col),
    // keeping its place inside the tile
    public final void followPath() {
        // The walk pauses while casting or dead.
        if (path == null || state == 2 || state == 4) {
            return;
        }
        // At the end of the path the state resets. The local player reports the final target.
        if (pathIndex >= path.length) {
            path = null;
            pathIndex = 0;
            pathState = 0;
            // the server learns where the walk ends
            if (this == GameScreen.localPlayer) {
                Connection.getInstance().sendPosition((short) targetX, (short) targetY);
            }
            return;
        }
        // The next tile is taken when the target is reached or no step has started. Example: tile
        // size 24, map 50 tiles wide, tile 105 is column 5, row 2. With x 130 and y 70, the target
        // becomes 120 + 10 = 130 and 48 + 22 = 70. The steering itself is left to the movement
        // methods.
        if (x == targetX && y == targetY || pathStep == 0) {
            int size = Config.tileSize > 0 ? Config.tileSize : 24;
            int tile = path[pathIndex];
            targetX = tile % Game.map.widthTiles * size + x % size;
            targetY = tile / Game.map.widthTiles * size + y % size;
            pathIndex++;
            pathCount++;
            pathStep = 1;
        }
    }

    /**
     * Makes the creature turn toward the local player within three times the aggro radius. When
     * the player is closer than 24 px and the creature is idle, it sets targetX 24 px further away
     * on the far side. GameScreen.localPlayer must not be null.
     */
    public final void walkY()
    {
        if(state == 1 || state == 0)
        {
            int distance;
            if((distance = Creature.distance(x, y, GameScreen.localPlayer.x, GameScreen.localPlayer.y)) < Config.aggroRadius * 3)
            {
                if(x < GameScreen.localPlayer.x)
                {
                    facing = 2;
                } else
                {
                    facing = 0;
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

    // the sprite row of the owner's gear, read by effects that draw with the owner's weapon
    public byte gearClass;
    // the idle pose the creature holds (5 = channelling); effects tied to it end when it changes
    public int idleMode;

    // false while a hold (stun, freeze) still runs on the creature
    public boolean canAct() {
        // Any positive timer blocks acting. 0 or below allows it.
        return this.timer <= 0;
    }

    // line of the creature in the HUD's team list (GameHud.drawTeamList)
    public int row;
    // team of the creature in a match, -1 = none (GameHud duel marks and target list)
    public int team = -1;
    // 1 = picked before other creatures by a tap (GameHud.findTarget)
    public int priority;
    // extra height of the name tag above the head; the HUD target marker sits above it
    public int nameOffset;
    // set to 10 ticks on the target while the local player closes in to attack it (Target.step)
    public int shieldTimer;
    // the local player walks straight to targetX/targetY instead of a found path (Target.step)
    public boolean isRemote;
}
