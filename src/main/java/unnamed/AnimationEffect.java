/*
 * Builds a timed visual effect from an effect id, variant, position, facing and owning creature.
 * Every constructor sets the same defaults (frame sequence, colorSet 0, phase 0, subState 1) and
 * calls applyState last. The targeted constructor also looks up a creature and copies its
 * position.
 */
package unnamed;

/**
 * Writes mostly inherited Effect fields such as effectId, posX, posY, targetX, sheetMain and duration,
 * and adds the per-instance tables and ray settings declared below.
 *
 * One effect instance; most drawing state such as positions, counters and sheets is inherited from
 * Effect, and the fields declared here hold type-specific tables and lists.
 *
 * Position, velocity, aim, duration and the kind code are read and written here but declared in
 * Effect; this subclass adds the per-kind particle list, timing and frame state below.
 *
 * Visual effect that sets up its sprites, particles and tile patterns
 * in several per-kind initialisers.
 *
 * Visual effect; each private init method sets up the sprites and particles of one effect kind.
 */
public final class AnimationEffect extends Effect {
    /**
     * Sub-kind within one type. Most branches compare it with small values, but case 17 uses it as
     * the frame interval and case 141 as the palette index. Cases 11 and 123 overwrite it.
     *
     * Read only by initTiles, where a value of 1 selects the second sprite sheet and the 20-entry
     * layout.
     *
     * Sub-style selector within an effect type; many cases use it to pick a sheet row (variant *
     * columns, variant * 3, variant << 2), to cap a frame index, or to switch extra layers on and
     * off.
     *
     * Selects the sub-style within each routine; the routines test it against values such as 0 to
     * 4, 11 and 12.
     *
     * Selects a sub-form inside a kind, and several init methods branch on it; defaults to 0,
     * which always takes the plain branch.
     */
    private byte variant = 0;
    /**
     * Child particles added by cases 11, 95, 111 and 146; each particle carries its own position,
     * velocity, frame or sheet.
     *
     * spawnSprites and initPalette only ever append here and nothing clears the list, so running
     * both leaves nine particles.
     *
     * The element class depends on effectId: Unit for types 7, 96 and 126, Quad for 30, 85, 144
     * and 145, and Particle elsewhere; a mismatched element makes the cast throw.
     *
     * Holds Particle objects for most kinds and Unit objects for kinds 7, 96 and 126; each branch
     * casts entries to the type it added, so an entry of the other type would throw
     * ClassCastException.
     *
     * Holds Particle objects for most routines but Quad rays for the burst routines, so each
     * routine casts to the type it put in.
     *
     * Holds the per-effect Particle objects made by the init methods; initTargetedShot stores a
     * Unit here instead, so elements are not all Particles.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Secondary particle list; in these methods it is read only by case 54, and only when sheetTop
     * is non-null.
     *
     * Spray particles that landed on tile 0 or 2; they age on their own counter and are removed at
     * age 8, spawning a follow-up effect.
     */
    private ObjectList extras = new ObjectList();
    /**
     * Random starting frame. Case 13 sets it from MathUtil.randomBelow with the main sheet's frame
     * count, and case 20 with 8.
     *
     * Not a position offset in these methods: it shifts the starting frame in cases 13 and 23, is
     * passed as the transform flags in case 20, and shortens the first phase of case 161.
     *
     * Subtracted from the tick thresholds of kind 161, so a larger value moves both the end of the
     * jitter phase and the scatter burst earlier.
     */
    private int offsetX = 0;
    /**
     * Row index into cellGrid, used only by case 161.
     */
    private int gridRow = 0;
    /**
     * Holds the length of the chosen cellGrid row, so it is 16, 8, 13 or 25.
     *
     * Length in frames of the second phase of case 161, during which cellGrid[gridRow] is stepped
     * through.
     *
     * Extra delay used only by kind 161: the scatter burst fires rowLength ticks after its jitter
     * phase ends.
     */
    private int rowLength;
    /**
     * Creature the effect aims at or attaches to. Cases 13, 27, 39, 40, 55 and 56 check it for
     * null, but cases 149 to 153, 156 and 158 dereference it directly, so those types need a
     * non-null target.
     *
     * Creature the effect is drawn relative to; cases 101, 130 and 131 test it for null, while
     * cases 69, 70 and 83 read it directly and need it set.
     *
     * Creature that several kinds follow, move or read; some branches null-check it and others
     * dereference it directly at fixed ticks, so those kinds need it set.
     */
    private Creature target;
    /**
     * Read only by case 22, where clearing it hides the main sprite while that case's particles
     * keep being drawn.
     *
     * Cleared only by deactivate; updateLaunch2 reads it to stop spawning and drain its sparks.
     */
    private boolean active = true;
    /**
     * Per-step table. Where duration is set to its length, the effect runs one interval per
     * entry. Cases 139 and 152 mix -1 entries among the frame indices, and case 121 stores values
     * that are not frame indices.
     *
     * Per-frame lookup table indexed by frame (or by particle phase in case 119); several cases
     * treat a negative entry as "draw nothing", and cases 124, 125 and 139 index it without a
     * bounds check, so frame must stay below its length there.
     *
     * Kind 88 indexes it by elapsed while velocityY is zero, so it needs an entry for every such tick;
     * kind 119 uses its length as particle lifetime.
     *
     * Per-frame lookup table set by initPulse and initSlash; both set the frame or life count to
     * its length so each frame has one entry.
     */
    private int[] frameOffsets;
    /**
     * Per-step lists of frame indices; in this method only case 136 fills it. A row may be empty,
     * and duration is set to the row count.
     *
     * Cell lists: in case 136 row frame holds every cell to stack on that frame; in case 161 row
     * gridRow is the cell sequence of the second phase.
     */
    private int[][] cellGrid;
    /**
     * Wall-clock start in milliseconds, compared with Game.nowMs by the time-limited kinds 96,
     * 130, 131, 150, 152 and 156.
     *
     * The burst routines compare Game.nowMs minus startTime against timeLimit and stop restarting
     * once the difference reaches it.
     */
    private long startTime;
    /**
     * Time limit whose unit depends on the kind: kind 96 compares raw milliseconds, kinds 130,
     * 131, 150 and 152 divide by 1000, and kind 156 divides by 100. A value of 3 therefore lasts 3
     * ms, 3 s or 0.3 s.
     */
    private int timeLimit;
    /**
     * Vertical lift per frame for case 127; frames at or past its length get no lift.
     *
     * Triangle-shaped table built by initChargedBolt, with one entry per frame of duration.
     */
    private int[] offsets;
    /**
     * Passed to spawnRays as rayCount; each unit yields two Quads, and it must be positive
     * because spawnRays sizes an array with it and divides 180 by it.
     *
     * Stays 0 except in initRain, which stores the number of drops made there (20, or 10 with
     * low graphics).
     */
    private int burstSize = 0;
    private int[] frames;
    /**
     * Cursor into frames for kind 166; it is incremented before use, so index 0 is never copied on
     * a tick.
     */
    private int frameIndex;
    /**
     * Static table of three rows of three int values, shared by every instance.
     *
     * Three palettes of three colours each; spawnRays picks the entry at index 2 for at least half
     * of the rays.
     *
     * Three rows of three packed int values, shared by all instances; colors and colorSet
     * select among them.
     */
    private static int[][] colorPalettes;
    /**
     * Color table: line effects give each pair of quads one entry (index i / 2), while cases 154
     * and 155 cycle through it by frame, which needs at least one entry there to avoid a division
     * by zero.
     */
    private int[] colors;
    /**
     * Copied from variant by the ray-burst cases 30, 85, 144 and 145.
     *
     * Row of colorPalettes that spawnRays reads, so it must stay between 0 and 2.
     */
    private int colorSet;
    /**
     * Lower bound passed to spawnRays; it is kept in a field together with rangeMax and burstSize
     * after setup.
     *
     * rangeMin and rangeMax reach spawnRays as the minimum and maximum start radius of a ray.
     */
    private int rangeMin;
    private int rangeMax;

    public AnimationEffect(final short effectId, final byte variant, final int x, final int y, final int timeLimit, final byte facing, final Creature owner) {
        // Five frame indices, each repeated three times, so walking the array in order shows every
        // frame for three consecutive steps.
        this.frames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
        this.colorSet = 0;
        this.phase = 0;
        this.effectId = effectId;
        this.variant = variant;
        this.posX = x;
        this.posY = y;
        this.facing = facing;
        this.timeLimit = timeLimit;
        // Only this constructor and the targeted one record startTime and timeLimit; the others
        // leave both at their default of zero.
        this.startTime = Game.nowMs;
        this.owner = owner;
        this.subState = 1;
        // applyState runs only after subState is 1 and every position and facing field above is
        // assigned.
        this.applyState();
    }

    public AnimationEffect(final short effectId, final byte variant, final int x, final int y, final byte facing, final Creature owner) {
        this.frames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
        this.colorSet = 0;
        this.phase = 0;
        this.effectId = effectId;
        this.variant = variant;
        this.posX = x;
        this.posY = y;
        this.facing = facing;
        this.owner = owner;
        this.subState = 1;
        this.applyState();
    }

    /**
     * Unlike the other constructors, this one sets the base coordinates and the current x and y
     * separately.
     */
    public AnimationEffect(final short effectId, final byte variant, final int baseX, final int baseY, final int x, final int y, final byte facing, final Creature owner) {
        this.frames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
        this.colorSet = 0;
        this.phase = 0;
        this.effectId = effectId;
        this.variant = variant;
        this.posX = baseX;
        this.posY = baseY;
        this.targetX = x;
        this.targetY = y;
        this.facing = facing;
        this.owner = owner;
        this.subState = 1;
        this.applyState();
    }

    public AnimationEffect(final short effectId, final byte variant, final int x, final int y, final short targetId, final byte targetKind, final byte facing, final Creature owner, final int timeLimit) {
        this.frames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
        this.colorSet = 0;
        this.phase = 0;
        this.effectId = effectId;
        this.variant = variant;
        this.posX = x;
        this.posY = y;
        // Only facing sets the effect's own facing; targetKind is used only for the target
        // lookup.
        this.facing = facing;
        this.owner = owner;
        this.target = Creature.find(targetId, targetKind);
        if (this.target == null) {
            // With no target found, the constructor returns after finish, so timeLimit, x, y,
            // layout and subState stay unset and applyState never runs.
            this.finish();
            return;
        }
        this.timeLimit = timeLimit;
        this.startTime = Game.nowMs;
        this.targetX = this.target.x;
        this.targetY = this.target.y;
        // buildLayout runs only after x and y have been copied from the target.
        this.buildLayout();
        this.subState = 1;
        this.applyState();
    }

    static {
        // Three palettes of three colors each; colorSet starts at 0 in every constructor.
        AnimationEffect.colorPalettes = new int[][] { { -466912, -479160, -1 }, { -9732096, -4133256, -1 }, { -14369793, -4790017, -1 } };
    }

/*
 * Configures one animated effect by branching on the inherited type code and, within many types,
 * on the variant byte. Each branch picks up to four sprite sheets, a frame interval, a render
 * layer, velocities or a launch vector, and may move the effect relative to its owner, anchor or
 * target. Many branches hand off to layout or spawn helpers elsewhere in the class. Several queue
 * companion effects through GameScreen.spawnEffect, so one request can become a chain of effects.
 * Child particles go into the particles list and per-step tables into frameOffsets or cellGrid, for the
 * update and draw code to read later.
 */

	// Sets up sprites, timing and motion for the current effect type.
	private void applyState() {
		// dx and dy are captured before any branch moves x or y; only case 23 reads them.
		int dx = targetX - posX;
		int dy = targetY - posY;
		// Type codes without a case here, such as 43, 67, 94 and 165, fall to the default branch
		// and leave every inherited setting unchanged.
		switch (effectId) {
		case 0: {
			frameStep = 2;
			duration = 6;
			// Like most simple cases, this sets only frameStep, duration and one sheet. Case
			// 109 is the only one that derives duration from frameStep.
			sheetMain = new SpriteSheet(3, 30, 50);
			break;
		}
		case 1: {
			frameStep = 1;
			duration = 4;
			sheetMain = new SpriteSheet(6, 38, 38);
			break;
		}
		case 2: {
			sheetMain = new SpriteSheet(195, 40, 27, 40, 27);
			sheetTop = new SpriteSheet(32, 45, 45, 34, 34);
			duration = 5;
			break;
		}
		case 3: {
			sheetMain = new SpriteSheet(18, 20, 21);
			frameStep = 1;
			duration = 4;
			break;
		}
		case 4: {
			sheetMain = new SpriteSheet(19, 50, 54, 35, 38);
			// Any positive variant swaps the sheet and queues a type 47 companion with the variant
			// reduced by one. For example, variant 3 queues type 47 with variant 2.
			if (variant > 0) {
				sheetMain = new SpriteSheet(107, 50, 54, 38, 41);
				GameScreen.spawnEffect((short) 47, (byte) (variant - 1),
						posX, posY, facing, owner);
			}
			frameStep = 1;
			duration = 5;
			break;
		}
		case 5: {
			sheetMain = new SpriteSheet(21, 20, 21);
			frameStep = 1;
			duration = 4;
			break;
		}
		case 6: {
			// Speed 100 and the scaling of x and y by 100 put this type in units 100 times finer
			// than the incoming position. initDrift runs after the scaling, so it sees the scaled
			// coordinates.
			speed = 100;
			sheetMain = new SpriteSheet(298, 24, 24, 6);
			// Variants 1 to 3 add a second sheet, 2 and 3 replace the main sheet, and only 3 adds
			// a third. Any other variant keeps the single first main sheet.
			if (variant == 1 || variant == 2 || variant == 3) {
				if (variant == 2 || variant == 3)
					sheetMain = new SpriteSheet(299, 26, 26, 2);
				sheetTop = new SpriteSheet(27, 24, 24);
				if (variant == 3)
					sheetBottom = new SpriteSheet(326, 26, 26, 3);
			}
			// sheetRow is copied only when an owner exists; otherwise the inherited value stays.
			if (owner != null)
				sheetRow = owner.gearClass;
			frameStep = 1;
			duration = MathUtil.randomRange(12, 20);
			posX *= 100;
			posY *= 100;
			initDrift();
			break;
		}
		case 7: {
			// anchor comes from owner and is dereferenced at the end of the branch, so this type
			// needs a non-null owner. When facing is 0, x moves 20 left; any other value moves it
			// 20 right. y then ends at the anchor's mid-height.
			anchor = owner;
			sheetMain = new SpriteSheet(12, 15, 15);
			speed = 24;
			duration = 20;
			posY -= 6;
			if (facing == 0)
				posX -= 20;
			else
				posX += 20;
			posY = anchor.y - anchor.hitHeight / 2;
			break;
		}
		case 8: {
			sheetMain = new SpriteSheet(30, 38, 38);
			frameStep = 2;
			duration = 6;
			break;
		}
		case 9: {
			sheetMain = new SpriteSheet(34, 62, 64, 45, 46);
			frameStep = 2;
			duration = 6;
			break;
		}
		case 10: {
			sheetMain = new SpriteSheet(15 + MathUtil.randomBelow(3), 55, 55, 40, 40);
			frameStep = 2;
			duration = 6;
			break;
		}
		case 11: {
			// variant becomes 14 plus twice the random result: 14 for a result of 0 and 16 for a
			// result of 1. Only 14 gets the three-argument sheet.
			variant = (byte) (14 + (MathUtil.randomBelow(2) << 1));
			// The sprite is held on a particle rather than on sheetMain. A type 93 companion,
			// which runs initSparks, is queued at the same point.
			Particle p = new Particle();
			p.x = posX;
			p.y = posY;
			p.lifetime = 6;
			if (variant == 14)
				p.sheet = new SpriteSheet(variant, 55, 55);
			else
				p.sheet = new SpriteSheet(variant, 55, 55, 40, 40);
			particles.add(p);
			frameStep = 2;
			duration = 6;
			GameScreen.spawnEffect((short) 93, 0,
					posX, posY, facing, owner);
			break;
		}
		case 12: {
			sheetMain = new SpriteSheet(36, 28, 28);
			// Variant 1 swaps to another sheet and queues a type 36 companion at the same point.
			if (variant == 1) {
				sheetMain = new SpriteSheet(106, 28, 28);
				GameScreen.spawnEffect((short) 36, 0,
						posX, posY, facing, owner);
			}
			frameStep = 2;
			duration = 6;
			break;
		}
		case 13: {
			// With a target, its current x and mid-height y replace the stored target point;
			// otherwise the preset targetX and targetY are used.
			if (target != null) {
				targetX = target.x;
				targetY = target.y - target.hitHeight / 2;
			}
			int relX = targetX - posX;
			int relY = targetY - posY;
			// Variants 3 and 4 use three sheets, with 4 using a different main sheet. Variants 1
			// and 2 add a second sheet and 2 also a third. Any other variant uses only the small
			// main sheet.
			if (variant == 3 || variant == 4) {
				sheetTop = new SpriteSheet(69, 14, 48);
				sheetBottom = new SpriteSheet(27, 24, 32);
				sheetMain = new SpriteSheet(275, 35, 25);
				if (variant == 4)
					sheetMain = new SpriteSheet(318, 35, 25);
			} else {
				if (variant == 1 || variant == 2) {
					sheetTop = new SpriteSheet(69, 14, 48);
					if (variant == 2)
						sheetBottom = new SpriteSheet(27, 24, 32);
				}
				sheetMain = new SpriteSheet(44, 25, 15);
			}
			frameStep = 1;
			// speed is assigned before launchAt is called with the offset from the current
			// position.
			speed = 12;
			launchAt(relX, relY, null);
			// This runs after sheetMain is final, so the random range matches the frame count of
			// the sheet actually used.
			offsetX = MathUtil.randomBelow(sheetMain.frameCount);
			break;
		}
		case 14: {
			sheetMain = new SpriteSheet(42, 53, 48);
			velocityY = 4;
			duration = 4;
			frameStep = 2;
			break;
		}
		case 15: {
			anchor = owner;
			duration = 15;
			break;
		}
		case 16: {
			duration = 3;
			// A negative variant selects the taller sheet. velocityX stays -4 unless facing is
			// exactly 2. Case 7 tests facing against 0 instead, so a facing of 1 moves left here
			// but right there.
			if (variant < 0)
				sheetMain = new SpriteSheet(301, 80, 32, 3);
			else
				sheetMain = new SpriteSheet(300, 80, 25, 3);
			if (owner != null)
				sheetRow = owner.gearClass;
			frameStep = 2;
			velocityX = -4;
			if (facing == 2)
				velocityX = 4;
			break;
		}
		case 17: {
			sheetMain = new SpriteSheet(39, 53, 28);
			// The variant is used as the interval itself, so a variant of 0 gives a duration
			// of 0. Cases 88 and 142 queue this type with a random variant from
			// MathUtil.randomRange(20, 30).
			duration = variant;
			layer = -1;
			break;
		}
		case 18: {
			sheetMain = new SpriteSheet(33, 62, 42, 40, 27);
			duration = 10;
			frameStep = 2;
			velocityY = -2;
			break;
		}
		case 19: {
			// Variants other than 0 and 1 set no sheet at all.
			if (variant == 0) {
				sheetMain = new SpriteSheet(14, 55, 55);
				sheetTop = new SpriteSheet(15, 55, 55, 40, 40);
			} else if (variant == 1) {
				sheetMain = new SpriteSheet(16, 55, 55, 40, 40);
				sheetTop = new SpriteSheet(17, 55, 55, 40, 40);
			}
			duration = 8;
			frameStep = 2;
			break;
		}
		case 20: {
			sheetMain = new SpriteSheet(49, 70, 70, 50, 50);
			frameStep = 2;
			duration = 6;
			offsetX = MathUtil.randomBelow(8);
			break;
		}
		case 21: {
			spawnDebris();
			break;
		}
		case 22: {
			initVelocity();
			break;
		}
		case 23: {
			// speed is set before initBase and launchAt. launchAt receives the dx and dy captured
			// before the switch.
			speed = 14;
			initBase();
			launchAt(dx, dy, null);
			break;
		}
		case 24: {
			initOnTarget();
			break;
		}
		case 25: {
			// Variant 4 uses one tall sheet. Variants 1 to 3 layer extra sheets as in case 13.
			if (variant == 4)
				sheetMain = new SpriteSheet(281, 29, 50);
			else {
				sheetMain = new SpriteSheet(68, 28, 44);
				if (variant == 1 || variant == 2 || variant == 3) {
					sheetTop = new SpriteSheet(69, 14, 48);
					if (variant == 2 || variant == 3)
						sheetBottom = new SpriteSheet(27, 24, 32);
				}
			}
			// originX is x - 5, or x + 5 when facing is 0; for x = 100 that is 95 or 105.
			originX = posX - 5;
			if (facing == 0)
				originX = posX + 5;
			frameStep = 2;
			duration = 6;
			if (variant == 3)
				duration = 4;
			break;
		}
		case 26: {
			if (variant == 2)
				sheetMain = new SpriteSheet(278, 70, 70);
			else if (variant == 3)
				sheetMain = new SpriteSheet(279, 70, 70);
			else
				sheetMain = new SpriteSheet(70, 52, 60, 36, 41);
			frameStep = 1;
			duration = 6;
			// A five-step table that returns to frame 0 before frame 3. Variant 1 replaces it with
			// a three-step table and a shorter interval. duration is set independently of the
			// table length here.
			this.frameOffsets = new int[] {0, 1, 2, 0, 3};
			if (variant == 1) {
				duration = 4;
				this.frameOffsets = new int[] {0, 2, 0};
			}
			break;
		}
		case 27: {
			// Unlike case 13, the aim point is the target's own y, not its mid-height.
			if (target != null) {
				targetX = target.x;
				targetY = target.y;
			}
			int relX = targetX - posX;
			int relY = targetY - posY;
			sheetMain = new SpriteSheet(72, 32, 60);
			sheetTop = new SpriteSheet(27, 24, 32);
			frameStep = 2;
			speed = 12;
			launchAt(relX, relY, null);
			break;
		}
		case 28: {
			frameStep = 1;
			sheetMain = new SpriteSheet(9, 63, 21);
			duration = 24;
			velocityY = -3;
			// The position is moved to the anchor before the type 50 companion is queued, so the
			// companion starts at the anchored point.
			if (anchor != null) {
				posX = anchor.x;
				posY = anchor.y - anchor.hitHeight / 2;
			}
			GameScreen.spawnEffect((short) 50, 0,
					posX, posY, facing, owner);
			break;
		}
		case 29: {
			originX = posX;
			originY = posY;
			duration = 20;
			sheetMain = new SpriteSheet(74, 60, 74);
			sheetTop = new SpriteSheet(75, 82, 25);
			sheetBottom = new SpriteSheet(18, 20, 21);
			break;
		}
		case 30: {
			// originX and originY hold the position scaled by 1000, while x and y keep the original
			// units; x = 12 gives originX = 12000. Case 85 repeats this setup but passes 10 as the
			// fourth spawnRays argument and adds two sheets.
			colorSet = variant;
			originX = posX * 1000;
			originY = posY * 1000;
			duration = MathUtil.randomRange(4, 6);
			speed = 5;
			rangeMin = 10;
			rangeMax = 20;
			burstSize = 4;
			spawnRays(speed, rangeMin, rangeMax, 0, burstSize);
			break;
		}
		case 31: {
			initBoltSplash();
			break;
		}
		case 32: {
			initBoltDrop();
			break;
		}
		case 33: {
			duration = 8;
			anchor = owner;
			break;
		}
		case 34: {
			sheetMain = new SpriteSheet(104, 30, 30);
			frameStep = 2;
			duration = 6;
			break;
		}
		case 35: {
			sheetMain = new SpriteSheet(89, 28, 44);
			frameStep = 2;
			duration = 6;
			break;
		}
		case 36: {
			if (variant == 1) {
				sheetMain = new SpriteSheet(283, 22, 28);
			} else {
				sheetMain = new SpriteSheet(78, 22, 28);
			}
			// Sideways speed is random and can take either sign; the upward speed is fixed at -3.
			velocityX = MathUtil.randomOffset(2);
			velocityY = -3;
			duration = MathUtil.randomRange(7, 12);
			break;
		}
		case 37: {
			originX = posX;
			originY = posY;
			duration = 20;
			sheetMain = new SpriteSheet(69, 14, 48);
			if (variant == 1) {
				sheetTop = new SpriteSheet(103, 35, 19, 35, 19);
				sheetBottom = new SpriteSheet(18, 20, 21);
			} else
				sheetTop = new SpriteSheet(102, 35, 19);
			break;
		}
		case 38: {
			duration = 5;
			// Variant 3 and the default branch choose the same sheet.
			if (variant == 1)
				sheetMain = new SpriteSheet(104, 30, 30);
			else if (variant == 2)
				sheetMain = new SpriteSheet(243, 36, 36);
			else if (variant == 3)
				sheetMain = new SpriteSheet(82, 30, 30);
			else
				sheetMain = new SpriteSheet(82, 30, 30);
			break;
		}
		case 39: {
			duration = 8;
			// With a target, the effect sits 20 above the target's full height. For target.y 200
			// and hitHeight 40, that gives y = 140.
			if (target != null) {
				posX = target.x;
				posY = target.y - target.hitHeight - 20;
			}
			if (variant == 2)
				sheetMain = new SpriteSheet(328, 38, 27);
			else
				sheetMain = new SpriteSheet(95, 32, 27);
			break;
		}
		case 40: {
			duration = 6;
			if (target != null) {
				posX = target.x;
				posY = target.y - target.hitHeight - 20;
			}
			if (variant == 2) {
				sheetMain = new SpriteSheet(328, 38, 27);
				sheetTop = new SpriteSheet(329, 56, 31);
			} else {
				sheetMain = new SpriteSheet(95, 32, 27);
				sheetTop = new SpriteSheet(97, 56, 31);
			}
			// The third sheet is shared by both variants; only the first two sheets change with
			// variant 2.
			sheetBottom = new SpriteSheet(96, 28, 79, 1);
			break;
		}
		case 41: {
			duration = 4;
			sheetMain = new SpriteSheet(93, 64, 48, 41, 31);
			break;
		}
		case 42: {
			duration = 4;
			sheetMain = new SpriteSheet(98, 78, 70, 56, 50);
			break;
		}
		case 44: {
			duration = 9;
			anchor = owner;
			break;
		}
		case 45: {
			layer = -1;
			sheetMain = new SpriteSheet(168, 112, 69, 89, 55);
			duration = 8;
			frameStep = 2;
			break;
		}
		case 46:
		// Types 46 and 159 share the same layout builder.
		case 159: {
			initPillar();
			break;
		}
		case 47: {
			initCrossSparks();
			break;
		}
		case 48: {
			initExplosion();
			break;
		}
		case 49: {
			initProjectile();
			break;
		}
		case 50: {
			initImpact();
			break;
		}
		case 51: {
			// Same placement as case 7 but without the extra vertical step, and owner must be
			// non-null because anchor is dereferenced.
			anchor = owner;
			duration = 16;
			if (facing == 0)
				posX -= 20;
			else
				posX += 20;
			posY = anchor.y - anchor.hitHeight / 2;
			sheetTop = new SpriteSheet(23, 24, 24);
			sheetMain = new SpriteSheet(27, 24, 24);
			break;
		}
		case 52: {
			sheetMain = new SpriteSheet(118, 62, 64, 47, 48);
			duration = 8;
			frameStep = 2;
			// Cases 52 and 58 differ only in the main sheet; both queue a type 63 companion.
			GameScreen.spawnEffect((short) 63, 0,
					posX, posY, facing, owner);
			break;
		}
		case 53: {
			sheetMain = new SpriteSheet(121, 32, 32);
			duration = 12;
			frameStep = 2;
			break;
		}
		case 54: {
			initMarker();
			break;
		}
		case 55: {
			sheetMain = new SpriteSheet(100, 15, 20);
			duration = 10;
			frameStep = 2;
			if (target != null) {
				posX = target.x;
				posY = target.y;
			}
			break;
		}
		case 56: {
			sheetMain = new SpriteSheet(8, 40, 47, 40, 47);
			duration = 4;
			// The target is hidden unless its state is 4.
			if (target != null && target.state != 4)
				target.hidden = true;
			break;
		}
		case 57: {
			sheetMain = new SpriteSheet(107, 50, 54, 38, 41);
			duration = 10;
			frameStep = 2;
			break;
		}
		case 58: {
			sheetMain = new SpriteSheet(138, 62, 64, 47, 48);
			duration = 8;
			frameStep = 2;
			GameScreen.spawnEffect((short) 63, 0,
					posX, posY, facing, owner);
			break;
		}
		case 59: {
			initSplash();
			break;
		}
		case 60: {
			initSmokeBurst();
			break;
		}
		case 61: {
			frameStep = 1;
			duration = 4;
			sheetMain = new SpriteSheet(143, 38, 38);
			break;
		}
		case 62: {
			layer = -1;
			// The sheet size depends on Config.displayMode being 2.
			if (Config.displayMode == 2)
				sheetMain = new SpriteSheet(154, 25, 21);
			else
				sheetMain = new SpriteSheet(151, 20, 15);
			// The interval grows with horizontal distance and is forced odd. For a distance of 95
			// it is 95 / 10 + 20 = 29, already odd; for 100 it is 30, bumped to 31.
			duration = MathUtil.abs(targetX - posX)
					/ 10 + 20;
			if (duration % 2 == 0)
				duration++;
			velocityX = 10;
			if (targetX < posX)
				velocityX = -10;
			break;
		}
		case 63: {
			layer = -1;
			// A variant of 2 or less picks a random frame; a larger variant is used as the frame
			// number directly.
			if (variant <= 2)
				subState = MathUtil.randomBelow(3);
			else
				subState = variant;
			sheetMain = new SpriteSheet(245, 25, 21, 3);
			duration = MathUtil.randomRange(30, 50);
			break;
		}
		case 64: {
			if (variant == 1)
				sheetMain = new SpriteSheet(279, 70, 70);
			else
				sheetMain = new SpriteSheet(169, 52, 60, 40, 46);
			frameStep = 1;
			duration = 4;
			break;
		}
		case 65: {
			sheetMain = new SpriteSheet(171, 153, 84, 100, 54);
			frameStep = 2;
			duration = 8;
			layer = -1;
			break;
		}
		case 66: {
			layer = -1;
			sheetMain = new SpriteSheet(226, 13, 11, 3);
			duration = MathUtil.randomRange(15, 20);
			break;
		}
		case 68: {
			sheetMain = new SpriteSheet(177, 48, 56, 40, 47);
			duration = 8;
			frameStep = 2;
			GameScreen.spawnEffect((short) 59, 0,
					posX, posY - 10, facing, owner);
			break;
		}
		case 69: {
			// startTick is recorded before initDrops runs, and lifetime is fixed at 3000.
			startTick = Game.nowMs;
			initDrops(2);
			waitMs = 3000;
			break;
		}
		case 70: {
			duration = 40;
			initDrops(5);
			break;
		}
		case 71: {
			sheetMain = new SpriteSheet(190, 30, 30);
			duration = 6;
			frameStep = 2;
			break;
		}
		case 72: {
			duration = 3;
			sheetMain = new SpriteSheet(191, 60, 17);
			frameStep = 2;
			velocityX = -3;
			if (facing == 2)
				velocityX = 3;
			break;
		}
		case 73: {
			speed = 2;
			// The interval is the distance divided by speed, plus one, using integer division. A
			// distance of 9 gives 9 / 2 + 1 = 5, and equal x values still give 1.
			duration = MathUtil.abs(targetX - posX) / speed + 1;
			break;
		}
		case 74: {
			speed = 2;
			duration = MathUtil.abs(targetX - posX) / speed + 1;
			layer = -1;
			break;
		}
		case 75: {
			speed = 5;
			sheetMain = new SpriteSheet(192, 25, 25);
			sheetTop = new SpriteSheet(51, 9, 9);
			sheetBottom = new SpriteSheet(52, 5, 5);
			// Cases 75 and 78 share sheets and launch logic; only speed differs, 5 against 8.
			launchAt(targetX - posX, targetY - posY, null);
			break;
		}
		case 76: {
			initScatter();
			break;
		}
		case 77: {
			frameStep = 2;
			sheetMain = new SpriteSheet(85, 34, 34, 28, 28);
			duration = 12;
			break;
		}
		case 78: {
			speed = 8;
			sheetMain = new SpriteSheet(192, 25, 25);
			sheetTop = new SpriteSheet(51, 9, 9);
			sheetBottom = new SpriteSheet(52, 5, 5);
			launchAt(targetX - posX, targetY - posY, null);
			break;
		}
		case 79: {
			// The sheet is loaded once into the static HudRenderer.levelUpFrame and then reused by
			// every later type 79 effect.
			if (HudRenderer.levelUpFrame == null)
				HudRenderer.levelUpFrame = new SpriteSheet(
						ResourceLoader.load("/interface/levelup.png"), 115,
						35);
			sheetMain = HudRenderer.levelUpFrame;
			velocityY = -3;
			// Only a positive odd variant gets the slower rise of -2. In Java, -1 % 2 is -1, so a
			// negative odd variant keeps -3.
			if (variant % 2 == 1)
				velocityY = -2;
			duration = 18;
			subState = variant;
			break;
		}
		case 80: {
			sheetMain = new SpriteSheet(11, 40, 50);
			duration = 4;
			frameStep = 2;
			break;
		}
		case 81: {
			sheetMain = new SpriteSheet(106, 28, 28);
			duration = 6;
			frameStep = 2;
			break;
		}
		case 82: {
			sheetMain = new SpriteSheet(198, 40, 40);
			sheetTop = new SpriteSheet(85, 34, 34, 28, 28);
			duration = 6;
			frameStep = 2;
			break;
		}
		case 83: {
			initHostDrops();
			break;
		}
		case 84: {
			initPuffs();
			break;
		}
		case 85: {
			colorSet = variant;
			originX = posX * 1000;
			originY = posY * 1000;
			duration = MathUtil.randomRange(4, 6);
			speed = 5;
			rangeMin = 10;
			rangeMax = 20;
			burstSize = 4;
			spawnRays(speed, rangeMin, rangeMax, 10, burstSize);
			sheetMain = new SpriteSheet(51, 9, 9);
			sheetTop = new SpriteSheet(52, 5, 5);
			break;
		}
		case 86: {
			frameStep = 2;
			duration = 6;
			sheetMain = new SpriteSheet(84, 64, 40);
			break;
		}
		case 87: {
			speed = 100;
			sheetMain = new SpriteSheet(80, 30, 15);
			frameStep = 2;
			duration = MathUtil.randomRange(6, 12);
			posX *= 100;
			posY *= 100;
			initDrift();
			break;
		}
		case 88: {
			sheetMain = new SpriteSheet(46, 70, 100, 49, 70);
			// A 21-entry table with duration equal to its length. The queued type 17
			// companion takes its random variant as its own frame interval.
			frameOffsets = new int[] {
					0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4
			};
			duration = frameOffsets.length;
			GameScreen.spawnEffect((short) 17, MathUtil.randomRange(20, 30),
					posX, posY, facing, owner);
			break;
		}
		case 89: {
			sheetMain = new SpriteSheet(34, 62, 64, 45, 46);
			duration = 6;
			frameStep = 2;
			break;
		}
		case 90: {
			if (variant == 1)
				sheetMain = new SpriteSheet(195, 40, 27, 40, 27);
			else
				sheetMain = new SpriteSheet(26, 40, 20);
			frameStep = 2;
			duration = 4;
			break;
		}
		case 91: {
			duration = 4;
			// Plays frameOffsets 4, 3, 2, 0 in that order.
			frameOffsets = new int[] {
					4, 3, 2, 0
			};
			sheetMain = new SpriteSheet(121, 32, 32);
			break;
		}
		case 92: {
			duration = 4;
			frameOffsets = new int[] {
					4, 4, 5, 5
			};
			sheetMain = new SpriteSheet(85, 34, 34, 28, 28);
			break;
		}
		case 93: {
			initSparks();
			break;
		}
		case 95: {
			// Spawns 5 to 8 particles around the origin. Each keeps its spawn y in baseY and rises
			// at a random speed of 2 to 4.
			int count = MathUtil.randomRange(5, 8);
			for (int i = 0; i < count; i++) {
				Particle p = new Particle(MathUtil.randomOffset(20),
						MathUtil.randomBelow(10));
				p.baseY = p.y;
				p.velY = -MathUtil.randomRange(2, 4);
				particles.add(p);
			}
			break;
		}
		case 96: {
			initTargetedShot();
			break;
		}
		case 97: {
			initBeam();
			break;
		}
		case 98: {
			sheetMain = new SpriteSheet(92, 64, 126, 45, 89, 1);
			sheetTop = new SpriteSheet(99, 32, 32);
			duration = 16;
			break;
		}
		case 99: {
			sheetMain = new SpriteSheet(201, 64, 50, 45, 35);
			sheetTop = new SpriteSheet(202, 40, 92, 30, 69, 1);
			sheetBottom = new SpriteSheet(99, 32, 32);
			duration = 12;
			break;
		}
		case 100: {
			sheetMain = new SpriteSheet(144, 37, 55);
			frameStep = 3;
			duration = 6;
			break;
		}
		case 101: {
			initRise();
			break;
		}
		case 102: {
			initTargetGlow();
			break;
		}
		case 103: {
			initPulse();
			break;
		}
		case 104: {
			initScreenRise();
			break;
		}
		case 105: {
			initScreenFountain();
			break;
		}
		case 106: {
			duration = 10;
			sheetMain = new SpriteSheet(101, 40, 47);
			break;
		}
		case 107: {
			initSplash();
			break;
		}
		case 108: {
			// finished is set in simple mode, but the layout is still built afterwards.
			if (Game.lowGraphics)
				finished = true;
			initFountain();
			break;
		}
		case 109: {
			if (Game.lowGraphics)
				finished = true;
			sheetMain = new SpriteSheet(223, 19, 15);
			frameStep = 2;
			// The interval spans every frame at two steps each; a four-frame sheet gives 8. The
			// effect is then raised by one frame height, and shifted left by one frame width when
			// facing is 2.
			duration = sheetMain.frameCount * frameStep;
			posY -= sheetMain.frameHeight;
			if (facing == 2)
				posX -= sheetMain.frameWidth;
			break;
		}
		case 115:
		case 110: {
			if (Game.lowGraphics)
				finished = true;
			initSplash();
			break;
		}
		case 111: {
			duration = 60;
			sheetMain = new SpriteSheet(238, 30, 73);
			sheetTop = new SpriteSheet(67, 3, 25, 1);
			sheetBottom = new SpriteSheet(239, 38, 22, 38, 22);
			// Three particles with random horizontal offsets rise fast, each starting on a random
			// frame of the second sheet.
			for (int i = 0; i < 3; i++) {
				Particle p = new Particle(MathUtil.randomOffset(20),
						-5 + MathUtil.randomBelow(10));
				p.velY = -MathUtil.randomRange(12, 20);
				p.frame = MathUtil.randomBelow(sheetTop.frameCount);
				particles.add(p);
			}
			break;
		}
		case 112: {
			layer = -1;
			sheetMain = new SpriteSheet(246, 49, 21, 35, 15, 4);
			duration = 40;
			break;
		}
		case 113: {
			sheetMain = new SpriteSheet(252, 62, 64, 40, 41);
			sheetTop = new SpriteSheet(174, 40, 40, 4);
			speed = 12;
			if (variant == 2)
				speed = 14;
			duration = 10;
			// randomAngle is drawn from MathUtil.randomBelow(90) for each instance.
			randomAngle = MathUtil.randomBelow(90);
			break;
		}
		case 114: {
			velocityX = 3;
			if (facing == 0)
				velocityX = -3;
			sheetMain = new SpriteSheet(259, 30, 14);
			duration = 4;
			frameStep = 2;
			break;
		}
		case 116: {
			if (variant == 1)
				layer = -1;
			sheetMain = new SpriteSheet(268, 24, 32);
			duration = 20;
			break;
		}
		case 117: {
			layer = -1;
			sheetMain = new SpriteSheet(269, 24, 10);
			if (MathUtil.randomBelow(3) == 0)
				subState = 1;
			duration = MathUtil.randomRange(16, 30);
			break;
		}
		case 118: {
			sheetMain = new SpriteSheet(144, 37, 55);
			frameStep = 3;
			duration = 6;
			break;
		}
		case 119: {
			initSlash();
			break;
		}
		case 120: {
			initMixedExplosion();
			break;
		}
		case 121: {
			// Holds five int values that are not frame indices, with no sheet set. duration
			// is fixed at 16 rather than derived from the table length.
			frameOffsets = new int[] {
					-1448732,
					-659216,
					-198408,
					-1,
					-1,
			};
			duration = 16;
			break;
		}
		case 122: {
			duration = 10;
			frameStep = 2;
			sheetMain = new SpriteSheet(289, 60, 60, 3);
			break;
		}
		case 123: {
			duration = 8;
			frameStep = 2;
			sheetMain = new SpriteSheet(290, 60, 60, 4);
			// Variants above 3 are clamped to 3.
			if (variant > 3)
				variant = 3;
			break;
		}
		case 124: {
			sheetMain = new SpriteSheet(246, 49, 21, 4);
			// Three entries in, frame 5 held for 21 steps, then four entries out: 28 entries,
			// which also sets duration.
			frameOffsets = new int[] {
					3, 1, 0,
					5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
					0, 1, 2, 3,
			};
			duration = frameOffsets.length;
			layer = -1;
			break;
		}
		case 125: {
			// Four frameOffsets up, frame 4 held for ten steps, then back down: 18 entries.
			frameOffsets = new int[] {
					0, 1, 2, 3,
					4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
					3, 2, 1, 0,
			};
			duration = frameOffsets.length;
			sheetMain = new SpriteSheet(294, 57, 57, 3);
			break;
		}
		case 126: {
			initArcLaunch();
			break;
		}
		case 127: {
			initChargedBolt();
			break;
		}
		case 128: {
			initArcScatter();
			break;
		}
		case 129: {
			break;
		}
		case 130: {
			initRain();
			break;
		}
		case 131: {
			sheetMain = new SpriteSheet(306, 38, 22, 3);
			break;
		}
		case 132: {
			sheetMain = new SpriteSheet(309, 78, 70, 4);
			// Variant 0 moves at 6 per step over an interval of 4; any other variant moves at 16
			// per step over 16. In both, the sign follows facing being 2.
			if (variant == 0) {
				duration = 4;
				frameStep = 1;
				velocityX = -6;
				if (facing == 2)
					velocityX = 6;
			} else {
				duration = 16;
				frameStep = 1;
				velocityX = -16;
				if (facing == 2)
					velocityX = 16;
			}
			break;
		}
		case 133: {
			if (variant == 1)
				sheetMain = new SpriteSheet(314, 96, 39);
			else
				sheetMain = new SpriteSheet(312, 121, 77);
			duration = 30;
			layer = -1;
			break;
		}
		case 134: {
			sheetMain = new SpriteSheet(314, 96, 39);
			sheetTop = new SpriteSheet(315, 77, 54, 3);
			duration = 30;
			layer = -1;
			break;
		}
		case 135: {
			sheetMain = new SpriteSheet(320, 62, 44);
			duration = 4;
			frameStep = 2;
			velocityX = -20;
			if (facing == 2)
				velocityX = 20;
			break;
		}
		case 136: {
			sheetMain = new SpriteSheet(321, 52, 70, 3);
			frameStep = 1;
			// Twenty rows, some empty and some with three frame indices, so one step may draw
			// nothing or several frameOffsets. duration follows the row count.
			cellGrid = new int[][] {
					new int[] {
							0,
					},
					new int[] {
							3,
					},
					new int[] {
					},
					new int[] {
					},
					new int[] {
					},
					new int[] {
							1,
					},
					new int[] {
							4,
					},
					new int[] {
					},
					new int[] {
					},
					new int[] {
					},
					new int[] {
							2,
					},
					new int[] {
							5,
					},
					new int[] {
					},
					new int[] {
							3, 2, 1,
					},
					new int[] {
							0, 2, 4,
					},
					new int[] {
							3, 5, 4,
					},
					new int[] {
					},
					new int[] {
							3, 2, 1,
					},
					new int[] {
							0, 2, 4,
					},
					new int[] {
							3, 5, 4,
					},
			};
			duration = cellGrid.length;
			break;
		}
		case 137: {
			initTripleWave();
			break;
		}
		case 138: {
			duration = 5;
			sheetMain = new SpriteSheet(243, 36, 36, 4);
			break;
		}
		case 139: {
			sheetMain = new SpriteSheet(327, 38, 198, 1);
			// Entries of -1 are mixed among the frame indices; the nine entries set duration.
			frameOffsets = new int[] {
					0, 0, -1, 1, -1, 2, 2, -1, 3
			};
			duration = frameOffsets.length;
			break;
		}
		case 140: {
			initDoubleBurst();
			break;
		}
		case 141: {
			// The variant becomes paletteIndex and is passed to the sheet constructor.
			paletteIndex = variant;
			sheetMain = new SpriteSheet(335, 80, 80, (byte) 2, paletteIndex);
			duration = 8;
			frameStep = 2;
			break;
		}
		case 142: {
			sheetMain = new SpriteSheet(46, 70, 100, 49, 70);
			if (variant == 1)
				this.frameOffsets = new int[] {
						0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4
				};
			else
				this.frameOffsets = new int[] {
						0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4,
				};
			duration = frameOffsets.length;
			GameScreen.spawnEffect((short) 17, MathUtil.randomRange(20, 30),
					posX, posY, facing, owner);
			break;
		}
		case 143: {
			// Variants 0 to 11 map to sheets 338 to 349, so variant 5 gives 343. Any other value
			// marks the effect finished without a sheet.
			if (variant >= 0 && variant <= 11) {
				sheetMain = new SpriteSheet(338 + variant, 1);
				duration = 30;
				velocityY = -9 + MathUtil.randomOffset(3);
				break;
			} else {
				finished = true;
			}
			break;
		}
		case 145:
		case 144: {
			colorSet = variant;
			layer = -1;
			originX = posX * 1000;
			originY = posY * 1000;
			duration = MathUtil.randomRange(4, 6);
			speed = 7;
			rangeMin = 15;
			rangeMax = 20;
			burstSize = 8;
			// Type 145 overrides the type 144 values with a slower, narrower burst of 4.
			if (effectId == 145) {
				speed = 5;
				rangeMin = 10;
				rangeMax = 15;
				burstSize = 4;
			}
			spawnRays(speed, rangeMin, rangeMax, 0, burstSize);
			break;
		}
		case 146: {
			sheetMain = new SpriteSheet(85, 34, 34, 28, 28);
			// The first ring uses angles 30, 150, 210 and 330: after steps 0, 1 and 2 it adds 120,
			// 60 and 120. The second ring uses 0, 90, 180 and 270 at the faster speed 12. Particle
			// positions are scaled by 1000.
			int angle = 30;
			for (int i = 0; i < 4; i++) {
				Particle p = new Particle(posX * 1000, posY * 1000);
				p.velX = MathUtil.cos(angle) * 7;
				p.velY = MathUtil.sin(angle) * 7;
				particles.add(p);
				angle += (i == 0 || i == 2) ? 120 : 60;
			}
			angle = 0;
			for (int i = 0; i < 4; i++) {
				Particle p = new Particle(posX * 1000, posY * 1000);
				p.velX = MathUtil.cos(angle) * 12;
				p.velY = MathUtil.sin(angle) * 12;
				particles.add(p);
				angle += 90;
			}
			duration = 10;
			break;
		}
		case 147: {
			initTiles();
			break;
		}
		case 148: {
			sheetMain = new SpriteSheet(312, 121, 77);
			duration = 20;
			layer = -1;
			break;
		}
		case 149: {
			sheetMain = new SpriteSheet(327, 38, 198, 1);
			duration = 4;
			frameStep = 1;
			// Cases 149 to 152 read target without a null check, so the target must already be
			// set.
			posY = target.y;
			break;
		}
		case 150: {
			sheetMain = new SpriteSheet(367, 35, 14);
			duration = 1000;
			frameStep = 2;
			posY = target.y - target.hitHeight;
			break;
		}
		case 151: {
			sheetMain = new SpriteSheet(87, 35, 35, 5);
			duration = 5;
			frameStep = 1;
			posY = target.y - target.hitHeight / 2;
			break;
		}
		case 152: {
			sheetMain = new SpriteSheet(368, 56, 92);
			duration = 1000;
			frameOffsets = new int[] { -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1 };
			posY = target.y + 4;
			break;
		}
		case 153: {
			sheetMain = new SpriteSheet(369, 37, 59);
			sheetTop = new SpriteSheet(370, 14, 16);
			sheetBottom = new SpriteSheet(221, 5, 5, 4);
			duration = 250;
			// Puts the target into state 2 and gives it a new Attack2 built from a new Attack with
			// codes 9999 and 256. The effect sits 3 units to one side, chosen by the target's
			// facing.
			target.state = 2;
			Attack empty = new Attack((short) 9999, (short) 256);
			target.castTask = new Attack2(empty, target, null);
			posX = target.x + 3;
			if (target.facing == 0)
				posX = target.x - 3;
			break;
		}
		case 154:
		case 155: {
			initPalette();
			break;
		}
		case 156: {
			sheetMain = new SpriteSheet(381, 64, 35);
			velocityY = -6;
			posY = target.y - target.hitHeight;
			originY = 0;
			duration = 1000;
			break;
		}
		case 157: {
			sheetMain = new SpriteSheet(382, 58, 80, 3);
			velocityX = MathUtil.randomBelow(3);
			if (facing == 0)
				velocityX = -velocityX;
			// % binds tighter than <<, which binds tighter than -=, so y drops by (tickCount % 10)
			// * 2; at tickCount 37 that is 14.
			posY -= Game.tick % 10 << 1;
			duration = 15;
			variation = MathUtil.randomBelow(4);
			layer = -1;
			break;
		}
		case 158: {
			// Copies the target's facing. For target.x 100 and facing 2, x = 125, originX = 111
			// and direction = -1. For facing 0, x = 75, originX = 89 and direction = 1.
			facing = (byte) target.facing;
			sheetMain = new SpriteSheet(385, 15, 27);
			sheetTop = new SpriteSheet(386, 12, 22);
			sheetBottom = new SpriteSheet(221, 5, 5, 4);
			sheetExtra = new SpriteSheet(18, 20, 21);
			duration = 130;
			target.state = 2;
			Attack empty = new Attack((short) 9999, (short) 257);
			posY -= 15;
			target.castTask = new Attack2(empty, target, null);
			posX = target.x + 25;
			originX = posX - 14;
			if (facing == 0) {
				posX = target.x - 25;
				originX = posX + 14;
			}
			originY = posY;
			direction = 1;
			if (facing == 2)
				direction = -1;
			break;
		}
		case 160: {
			spawnSprites();
			break;
		}
		case 161: {
			initPatterns();
			break;
		}
		case 162: {
			initFixedSprites();
			break;
		}
		case 163: {
			sheetMain = new SpriteSheet(392, 101, 44);
			layer = -1;
			duration = 190;
			originX = posX;
			// Records the origin 24 below y and the start time, for use over the interval of 190.
			originY = posY + 24;
			startTick = Game.nowMs;
			break;
		}
		case 164: {
			// The sheet is loaded before initRing runs.
			sheetMain = new SpriteSheet(ResourceLoader.load("/eff/n0.png"), 40, 31);
			initRing();
			layer = -1;
			break;
		}
		case 166: {
			sheetMain = new SpriteSheet(ResourceLoader.load("/eff/g42.png"), 24, 24);
			break;
		}
		default:
			break;
		}
	}



/*
 * Sets up the starting state of one kind of visual effect, with one private initialiser per kind.
 * Each initialiser writes inherited fields (sprite sheets, position, duration, layer,
 * layout) plus its own particles, 0/1 patterns or colour table. initFixedSprites, initPatterns and
 * spawnSprites all read the target creature, so target must be set before any of them runs. The
 * initialisers never call each other, and each leaves untouched the fields it does not write.
 */

    /**
     * Puts the target in state 2 with an Attack2 path task toward a fixed point, and clears
     * GameState.sessionDone when the target is the local player.
     */
    private void initFixedSprites() {
        GameScreen.initSummon();
        Attack point = new Attack((short) 9999, (short) 265);
        target.state = 2;
        target.castTask = new Attack2(point, target, null);
        if (target == GameScreen.localPlayer) {
            GameState.sessionDone = false;
        }
        sheetMain = new SpriteSheet(396, 20, 20);
        sheetTop = new SpriteSheet(393, 110, 110);
        sheetBottom = new SpriteSheet(394, 126, 41);
        sheetExtra = new SpriteSheet(395, 69, 32);
        host = GameState.host;
        duration = 190;
        // originX and originY must be taken before posX and posY are shifted below, so they hold the
        // unshifted position.
        originX = posX;
        originY = posY + 24;
        posX -= 30;
        posY -= 60;
        velocityY = -2;
        velocityX = 0;
        // Adds a further effect bound to the target at the target's current coordinates.
        GameScreen.spawnEffect((short) 163, 0, target.x, target.y, target.entityId, target.entityKind, (byte) 0, target);
    }

    private void initPatterns() {
        sheetMain = new SpriteSheet(388, 8, 7, 4);
        sheetTop = new SpriteSheet(389, 11, 11, 2);
        subState = MathUtil.randomBelow(2);
        // Rows have different lengths and hold only 0s and 1s; which row is used is picked below
        // through gridRow.
        int[][] grid = new int[4][];
        int[] row0 = new int[16];
        row0[0] = 1;
        row0[1] = 1;
        row0[2] = 1;
        row0[3] = 1;
        row0[5] = 1;
        row0[7] = 1;
        row0[8] = 1;
        row0[9] = 1;
        row0[10] = 1;
        row0[11] = 1;
        row0[13] = 1;
        row0[15] = 1;
        grid[0] = row0;
        int[] row1 = new int[8];
        row1[0] = 1;
        row1[1] = 1;
        row1[2] = 1;
        row1[3] = 1;
        row1[5] = 1;
        row1[7] = 1;
        grid[1] = row1;
        int[] row2 = new int[13];
        row2[0] = 1;
        row2[1] = 1;
        row2[2] = 1;
        row2[4] = 1;
        row2[6] = 1;
        row2[7] = 1;
        row2[8] = 1;
        row2[10] = 1;
        row2[12] = 1;
        grid[2] = row2;
        int[] row3 = new int[25];
        row3[0] = 1;
        row3[1] = 1;
        row3[2] = 1;
        row3[4] = 1;
        row3[6] = 1;
        row3[7] = 1;
        row3[8] = 1;
        row3[10] = 1;
        row3[12] = 1;
        row3[13] = 1;
        row3[14] = 1;
        row3[16] = 1;
        row3[18] = 1;
        row3[19] = 1;
        row3[20] = 1;
        row3[22] = 1;
        row3[24] = 1;
        grid[3] = row3;
        cellGrid = grid;
        posX = target.x + MathUtil.randomOffset(10);
        posY = target.y - target.hitHeight / 2 - MathUtil.randomBelow(10);
        velocityY = -2;
        velocityX = MathUtil.randomOffset(3);
        offsetX = -3 + MathUtil.randomBelow(6);
        // rowLength and duration both follow the chosen row; for row 3, rowLength is 25 and duration is 25 +
        // 25 = 50.
        gridRow = MathUtil.randomBelow(cellGrid.length);
        rowLength = cellGrid[gridRow].length;
        duration = 25 + cellGrid[gridRow].length;
        if (MathUtil.randomBelow(5) == 0) {
            layer = -1;
        }
    }

    private void spawnSprites() {
        sheetMain = new SpriteSheet(388, 8, 7, 4);
        for (int i = 0; i < 4; i++) {
            Particle particle;
            (particle = new Particle()).x = target.x + MathUtil.randomOffset(5);
            // Particles are stacked 10 px apart downward from just below the target's top, plus
            // jitter and a tick-based shift of 0, 3, 6, 9 or 12.
            particle.y = target.y - target.hitHeight + 3 + i * 10 + MathUtil.randomOffset(3) + Game.tick % 5 * 3;
            particle.velX = -(2 + MathUtil.randomBelow(2));
            particle.mode = 0;
            // Velocity is negative with angle 0 by default, and facing 0 mirrors it to positive
            // with angle 2.
            if (target.facing == 0) {
                particle.velX = 2 + MathUtil.randomBelow(2);
                particle.mode = 2;
            }
            // The shift by 2 multiplies vx by 4, so vx = 3 starts the particle 12 px further along
            // its direction of travel.
            particle.x = particle.x + (particle.velX << 2);
            if (MathUtil.randomBelow(4) == 0) {
                particle.lifetime = MathUtil.randomBelow(4);
            } else {
                particle.lifetime = 2 + MathUtil.randomBelow(2);
            }
            particle.frame = -1;
            particles.add(particle);
        }
        duration = 17;
        // This test is the inverse of the one in initPatterns, so here layer becomes -1 in
        // most runs rather than few.
        if (MathUtil.randomBelow(5) != 0) {
            layer = -1;
        }
    }

    private void initPalette() {
        colors = new int[]{-1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841};
        // speed must be set before the loop because it is the circle's radius.
        speed = 40;
        duration = 20;
        layer = -1;
        // five particles spaced 72 degrees apart on a circle of radius speed
        int degrees = 270;
        for (int i = 0; i < 5; i++) {
            Particle particle;
            (particle = new Particle()).mode = degrees;
            particle.x = MathUtil.cos(MathUtil.normalizeAngle(particle.mode)) * speed / 1000 + posX;
            particle.y = MathUtil.sin(MathUtil.normalizeAngle(particle.mode)) * speed / 1000 + posY;
            particles.add(particle);
            degrees += 72;
        }
        // Only effect 155 replaces the main sheet here; every other id keeps whatever sheet it
        // already had.
        if (effectId == 155) {
            sheetMain = new SpriteSheet(220, 9, 9, 4);
        }
    }

    private void initTiles() {
        // direction is -1 only when facing is 2; posX starts 24 px behind originX, so originX 100 with direction
        // -1 gives posX 124.
        direction = 1;
        if (facing == 2) {
            direction = -1;
        }
        sheetMain = new SpriteSheet(274, 23, 74, 3);
        subState = 0;
        velocityX = direction * 12;
        originX = posX;
        posX = originX - direction * 24;
        duration = 20;
        if (variant == 1) {
            sheetTop = new SpriteSheet(273, 24, 24, 4);
            subState = 1;
        }
        int[] tiles;
        // subState 0 gives a 23-entry layout with values 0 to 2, and variant 1 gives a
        // 20-entry layout with values up to 4.
        if (subState == 0) {
            tiles = new int[23];
            tiles[0] = 1;
            tiles[2] = 1;
            tiles[4] = 1;
            tiles[7] = 1;
            tiles[8] = 1;
            tiles[9] = 2;
            tiles[10] = 2;
            tiles[11] = 2;
            tiles[12] = 2;
            tiles[13] = 2;
            tiles[14] = 2;
            tiles[15] = 2;
            tiles[16] = 2;
            tiles[17] = 2;
            tiles[18] = 2;
            tiles[19] = 2;
            tiles[20] = 2;
            tiles[21] = 2;
            tiles[22] = 2;
            layout = tiles;
        } else {
            tiles = new int[20];
            tiles[0] = 1;
            tiles[2] = 1;
            tiles[4] = 1;
            tiles[7] = 1;
            tiles[8] = 2;
            tiles[9] = 2;
            tiles[10] = 3;
            tiles[11] = 3;
            tiles[12] = 4;
            tiles[13] = 4;
            tiles[14] = 4;
            tiles[15] = 4;
            tiles[16] = 4;
            tiles[17] = 4;
            tiles[18] = 4;
            tiles[19] = 4;
            layout = tiles;
        }
    }

/*
 * Draws one frame of an animated visual effect, choosing what to draw by the inherited effectId
 * and by how far the frame counter has run. paint is the main entry: each case picks among the
 * sprite sheets sheetMain, sheetTop, sheetBottom and sheetExtra, and works out a frame or cell
 * index from elapsed, frameStep, duration, variant or subState. Many cases also walk the particles
 * list, whose element class depends on the type: Particle, Unit or Quad. The same paint call must
 * therefore be made on an effect whose list was filled for that type. paintAt covers a few types
 * that are drawn with a caller-supplied offset. Both methods only read elapsed and never advance it,
 * but paint does write subState in cases 121 and 140.
 */

    // Draws the current frame of the effect; the drawing depends on the effect type.
    public final void paint(Painter2 g) {
        // The whole switch is inside one try, so a bad cast, out-of-range index or null sheet in
        // any case is caught below instead of escaping paint.
        try {
            // Types with no case fall through the switch and draw nothing.
            switch (this.effectId) {
                // Plain looping animation: the frame counter is slowed by frameStep and wrapped by
                // the sheet's frameCount, e.g. frameStep 2, frameCount 4 and frame 9 give 9 / 2 =
                // 4 and 4 % 4 = 0; a frameStep of zero throws.
                case 0:
                case 1:
                case 3:
                case 4:
                case 5:
                case 8:
                case 10:
                case 12:
                case 18:
                case 24:
                case 28:
                case 34:
                case 36:
                case 41:
                case 42:
                case 53:
                case 55:
                case 57:
                case 61:
                case 71:
                case 77:
                case 80:
                case 81:
                case 86:
                case 89:
                case 90:
                case 114:
                case 118:
                case 135:
                case 143:
                case 150:
                    this.sheetMain.drawFrame((this.elapsed / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 2:
                    // A short burst on sheetMain shows frames 0, 0, 1, 1 for frame 0 to 3, raised
                    // 5 pixels; sheetTop uses frame unwrapped, so the effect must end before frame
                    // reaches sheetTop's frameCount.
                    if (this.elapsed < 4) {
                        this.sheetMain.drawFrame(this.elapsed / 2, this.posX, this.posY - 5, 0, 3, g);
                    }
                    this.sheetTop.drawFrame(this.elapsed, this.posX, this.posY, 0, 33, g);
                    break;
                case 6:
                    // Positions in this case are kept at 100 times pixel scale and divided by 100
                    // when drawn; variant 3 adds trailing particles drawn from sheetBottom, whose
                    // cell index still uses sheetMain's column count.
                    if (this.variant == 3) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle p = (Particle) this.particles.get(i);
                            this.sheetBottom.drawIndexed(this.sheetRow * this.sheetMain.columns + p.age % this.sheetMain.columns, p.x / 100, p.y / 100, 0, 3, g);
                        }
                    }
                    // Cell = sheetRow * columns + animated column, e.g. columns 5, sheetRow 2,
                    // frameStep 1 and frame 7 give 10 + 7 % 5 = 12.
                    this.sheetMain.drawIndexed(this.sheetRow * this.sheetMain.columns + (this.elapsed / this.frameStep) % this.sheetMain.columns, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    if (this.sheetTop == null) break;
                    // The overlay frame is rerolled on every paint, so sheetTop flickers instead
                    // of animating in order.
                    this.sheetTop.drawFrame(MathUtil.randomBelow(this.sheetTop.frameCount), this.posX / 100, this.posY / 100, this.facing, 3, g);
                    break;
                case 7:
                    // Unit elements are drawn through drawSprite with their kind as the sprite
                    // selector.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Unit unit = (Unit) this.particles.get(i);
                        this.drawSprite(g, this.sheetMain, unit.angle, unit.x, unit.y);
                    }
                    break;
                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                    // Same looping animation as the first group, but passing 33 rather than 3 as
                    // the placement argument.
                    this.sheetMain.drawFrame((this.elapsed / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 33, g);
                    break;
                case 11:
                    // Each particle carries its own sheet and its own phase, so particles of one
                    // effect may come from different sheets and run out of step.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        p.sheet.drawFrame((p.age / this.frameStep) % p.sheet.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 13:
                    // Trail particles are drawn first so the main sprite lands on top of them; the
                    // main sprite stops after duration, and offsetX shifts which frame it starts
                    // on.
                    if (this.sheetTop != null) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle p = (Particle) this.particles.get(i);
                            this.sheetTop.drawFrame(p.age % this.sheetTop.frameCount, p.x, p.y, this.facing, 3, g);
                        }
                    }
                    if (this.elapsed > this.duration) break;
                    this.sheetMain.drawFrame((this.elapsed / this.frameStep + this.offsetX) % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 3, g);
                    if (this.sheetBottom == null) break;
                    this.sheetBottom.drawFrame(this.elapsed % this.sheetBottom.frameCount, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 14:
                    // Only the first four frames are drawn; with frameStep 2 that is frames 0, 0,
                    // 1, 1, with no wrap.
                    if (this.elapsed >= 4) break;
                    this.sheetMain.drawFrame(this.elapsed / this.frameStep, this.posX, this.posY, 0, 33, g);
                    break;
                case 16:
                    // The column comes from MathUtil.frameFor(variant) and not from the frame
                    // counter, so the cell stays fixed while variant is unchanged.
                    this.sheetMain.drawIndexed(this.sheetRow * this.sheetMain.columns + MathUtil.frameFor(this.variant), this.posX, this.posY, this.facing, 3, g);
                    break;
                case 17: {
                    // Grows 0, 1, 2, holds 2 until duration, then steps back one frame every
                    // three ticks, e.g. duration 10 gives 2 at frame 10, 1 at frame 13 and 0 at
                    // frame 16.
                    int frameIndex = this.elapsed;
                    if (this.elapsed >= this.duration) {
                        frameIndex = 2 - (this.elapsed - this.duration) / 3;
                    } else if (frameIndex > 2) {
                        frameIndex = 2;
                    }
                    this.sheetMain.drawFrame(frameIndex, this.posX, this.posY, 0, 3, g);
                    break;
                }
                case 19:
                    // The main sprite runs only for the first six frames, and the sheetTop layer
                    // starts from frame 2 so the two overlap for frames 2 to 5.
                    if (this.elapsed < 6) {
                        this.sheetMain.drawFrame((this.elapsed / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    if (this.elapsed <= 1) break;
                    this.sheetTop.drawFrame(((this.elapsed - 2) / this.frameStep) % this.sheetTop.frameCount, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 20:
                    // offsetX is passed where other cases pass flags, so this type carries its own
                    // transform value.
                    this.sheetMain.drawFrame((this.elapsed / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.offsetX, 3, g);
                    break;
                case 21:
                    // Particle kind is used as a fixed frame, so debris does not animate; the
                    // sheetTop burst plays only for the first six frames.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetMain.drawFrame(p.frame, p.x, p.y, 0, 3, g);
                    }
                    if (this.elapsed >= 6) break;
                    this.sheetTop.drawFrame((this.elapsed / this.frameStep) % this.sheetTop.frameCount, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 22:
                    // Particles are always drawn; the main sprite depends on active so it can
                    // disappear while its particles finish.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetTop.drawFrame((p.age / this.frameStep) % this.sheetTop.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    if (!this.active) break;
                    this.sheetMain.drawFrame((this.elapsed / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 23:
                    // Three layers: a burst at the origin for six frames, the main sprite at the
                    // moving position up to duration, and trailing particles from sheetTop.
                    if (this.elapsed < 6) {
                        this.sheetBottom.drawFrame((this.elapsed / this.frameStep + this.offsetX) % this.sheetBottom.frameCount, this.originX, this.originY, this.facing, 3, g);
                    }
                    if (this.elapsed <= this.duration) {
                        this.sheetMain.drawFrame((this.elapsed / this.frameStep + this.offsetX) % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetTop.drawFrame((p.age / this.frameStep) % this.sheetTop.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 25:
                    // Variants 1 to 3 add a four-frame sheetTop flash using originX but the
                    // current posY; only variant 2 also draws particles from sheetBottom.
                    this.sheetMain.drawFrame((this.elapsed / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 3, g);
                    if (this.variant != 1 && this.variant != 2 && this.variant != 3) break;
                    if (this.elapsed < 4) {
                        this.sheetTop.drawFrame(this.elapsed % this.sheetTop.frameCount, this.originX, this.posY, this.facing, 3, g);
                    }
                    if (this.variant != 2) break;
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetBottom.drawFrame(p.age % this.sheetBottom.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 26:
                    // frameOffsets lists the frames to show; a second copy lags one frame behind
                    // and is mirrored by toggling flags between 0 and 2, so at frame 0 only the
                    // first copy draws and at frame == length only the lagging copy shows the last
                    // entry.
                    if (this.elapsed < this.frameOffsets.length) {
                        this.sheetMain.drawFrame(this.frameOffsets[this.elapsed], this.posX, this.posY, this.facing, 33, g);
                    }
                    if (this.elapsed <= 0 || this.elapsed >= this.frameOffsets.length + 1) break;
                    this.sheetMain.drawFrame(this.frameOffsets[this.elapsed - 1], this.posX, this.posY, this.facing == 0 ? 2 : 0, 33, g);
                    break;
                case 27:
                    // The frame advances every two ticks but is capped at variant, so variant is
                    // the highest frame reached, e.g. variant 2 and frame 7 give 3, clamped to 2.
                    if (this.elapsed <= this.duration) {
                        int frameIndex;
                        if ((frameIndex = this.elapsed / 2) > this.variant) {
                            frameIndex = this.variant;
                        }
                        this.sheetMain.drawFrame(frameIndex, this.posX, this.posY, this.facing, 3, g);
                    }
                    if (this.variant != 2) break;
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetTop.drawFrame(p.age % this.sheetTop.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 29:
                    // An origin burst shows frames 0, 0, 1, 1 for the first four ticks, while the
                    // moving sprite uses a single frame between tick 2 and duration.
                    if (this.elapsed >= 0 && this.elapsed < 4) {
                        this.sheetMain.drawFrame(this.elapsed / 2, this.originX, this.originY, this.facing, 3, g);
                    }
                    if (this.elapsed < this.duration && this.elapsed > 1) {
                        this.sheetTop.drawFrame(0, this.posX, this.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetBottom.drawFrame(p.age % this.sheetBottom.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 30:
                    // Each Quad is a line with ends stored at 1000 times pixel scale; null slots
                    // are skipped, and doubled quads get a second line one pixel to the right to
                    // look thicker.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Quad quad = (Quad) this.particles.get(i);
                        if (quad == null) continue;
                        int color = 0;
                        // Two consecutive quads share one color: quads 0 and 1 use colors[0],
                        // quads 2 and 3 use colors[1]; indices past the table fall back to color
                        // 0.
                        if (i / 2 < this.colors.length) {
                            color = this.colors[i / 2];
                        }
                        g.setColor(color);
                        g.drawLine(quad.x1 / 1000, quad.y1 / 1000, quad.x2 / 1000, quad.y2 / 1000);
                        if (!quad.doubled) continue;
                        g.drawLine(quad.x1 / 1000 + 1, quad.y1 / 1000, quad.x2 / 1000 + 1, quad.y2 / 1000);
                    }
                    break;
                case 31:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Mode 1 particles animate sheetMain at half speed, mode 0 particles use
                        // sheetTop offset by their kind, and any other mode is not drawn.
                        if (p.mode == 1) {
                            this.sheetMain.drawIndexed(p.age / 2 % this.sheetMain.frameCount, p.x, p.y, 0, 33, g);
                            continue;
                        }
                        if (p.mode != 0) continue;
                        this.sheetTop.drawIndexed((p.frame + p.age / 2) % this.sheetTop.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 32:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Skipping when frameCount is 0 avoids a modulo by zero; mode 1 plays the
                        // sheet backwards, e.g. frameCount 4 with phase 2 gives 3 and phase 4
                        // gives 2.
                        if (this.sheetMain.frameCount == 0) continue;
                        if (p.mode == 1) {
                            this.sheetMain.drawIndexed((this.sheetMain.frameCount - p.age / 2 % this.sheetMain.frameCount) % this.sheetMain.frameCount, p.x, p.y, 0, 33, g);
                            continue;
                        }
                        if (p.mode != 0) continue;
                        this.sheetTop.drawIndexed((p.frame + p.age / 2) % this.sheetTop.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 35:
                    this.sheetMain.drawFrame(this.elapsed / this.frameStep % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 37:
                    // Particles go first so they sit under the origin burst (frames 0 to 2 over
                    // six ticks) and the moving sprite, which shows from tick 2 up to duration
                    // with its frame capped at 2.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetBottom.drawFrame(p.age % this.sheetBottom.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    if (this.elapsed >= 0 && this.elapsed < 6) {
                        this.sheetMain.drawFrame(this.elapsed / 2, this.originX, this.originY, this.facing, 3, g);
                    }
                    if (this.elapsed < this.duration && this.elapsed > 1) {
                        int frameIndex;
                        if ((frameIndex = this.elapsed / 2) > 2) {
                            frameIndex = 2;
                        }
                        this.sheetTop.drawFrame(frameIndex, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 38:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetMain.drawFrame(p.age % this.sheetMain.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 39: {
                    int frameIndex;
                    // After frame 2 the index is rerolled on every paint as 2 plus
                    // MathUtil.randomBelow(2), so the tail of the effect flickers.
                    if ((frameIndex = this.elapsed) > 2) {
                        frameIndex = 2 + MathUtil.randomBelow(2);
                    }
                    this.sheetMain.drawFrame(frameIndex, this.posX, this.posY, this.facing, 3, g);
                    break;
                }
                case 40:
                    // On even frames a sheetTop piece 12 pixels below and a sheetBottom piece that
                    // falls 14 pixels per frame are drawn, e.g. frame 4 puts it at posY + 12 + 56;
                    // odd frames show only the fixed main frame 3.
                    if (this.elapsed % 2 == 0) {
                        this.sheetTop.drawFrame(0, this.posX, this.posY + 12, this.facing, 3, g);
                    }
                    this.sheetMain.drawFrame(3, this.posX, this.posY, this.facing, 3, g);
                    if (this.elapsed % 2 != 0) break;
                    // Variants 1 and 2 split the falling piece into two, 12 pixels left and right
                    // of posX; variant 2 uses cell 1 for the right-hand piece.
                    if (this.variant != 1 && this.variant != 2) {
                        this.sheetBottom.drawIndexed(0, this.posX, this.posY + 12 + this.elapsed * 14, this.facing, 33, g);
                        break;
                    }
                    this.sheetBottom.drawIndexed(0, this.posX - 12, this.posY + 12 + this.elapsed * 14, this.facing, 33, g);
                    if (this.variant == 2) {
                        this.sheetBottom.drawIndexed(1, this.posX + 12, this.posY + 12 + this.elapsed * 14, this.facing, 33, g);
                        break;
                    }
                    this.sheetBottom.drawIndexed(0, this.posX + 12, this.posY + 12 + this.elapsed * 14, this.facing, 33, g);
                    break;
                case 46:
                case 159:
                    // The main sprite blinks (shown when frame % 3 is 0 or 1) until frame 6 and
                    // then stays; sheetTop shows frame 0 for ticks 2 to 4 and frame 1 for ticks 5
                    // to 7, 5 pixels lower.
                    if (this.elapsed % 3 <= 1 || this.elapsed >= 6) {
                        this.sheetMain.drawFrame(0, this.posX, this.posY, this.facing, 33, g);
                    }
                    if (this.elapsed < 2 || this.elapsed > 7) break;
                    this.sheetTop.drawFrame((this.elapsed - 2) / 3, this.posX, this.posY + 5, this.facing, 33, g);
                    break;
                case 47:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Every particle keeps its own phase, slowed by the shared frameStep.
                        this.sheetMain.drawFrame(p.age / this.frameStep % this.sheetMain.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 48:
                case 50:
                    // The main burst plays frames 0 to 4 over the first ten ticks; particles of
                    // kind 0 or 1 come from sheetTop and the rest from sheetBottom, both at half
                    // speed.
                    if (this.elapsed < 10) {
                        this.sheetMain.drawFrame(this.elapsed / 2, this.posX, this.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.frame < 2) {
                            this.sheetTop.drawFrame(p.age / 2 % this.sheetTop.frameCount, p.x, p.y, 0, 3, g);
                            continue;
                        }
                        this.sheetBottom.drawFrame(p.age / 2 % this.sheetBottom.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 49:
                    // subState selects the sprite, so this type does not animate by itself in
                    // paint.
                    this.drawSprite(g, this.sheetMain, this.subState, this.posX, this.posY);
                    break;
                case 51:
                    // Nothing is drawn once frame reaches duration; the optional sheetMain
                    // overlay picks a random frame each paint.
                    if (this.elapsed >= this.duration) break;
                    this.sheetTop.drawFrame(this.elapsed % this.sheetTop.frameCount, this.posX, this.posY, this.facing, 3, g);
                    if (this.sheetMain == null) break;
                    this.sheetMain.drawFrame(MathUtil.randomBelow(this.sheetMain.frameCount), this.posX, this.posY, this.facing, 3, g);
                    break;
                case 54:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Variants 1, 3, 10, 11 and 12 show fixed frame 3; variants 4 to 7 use row
                        // subState; variant 8 alternates rows 2 and 3 by particle index parity;
                        // variant 9 alternates rows subState and subState + 1; any other variant
                        // loops by phase.
                        if (this.variant != 1 && this.variant != 3 && this.variant != 10 && this.variant != 11 && this.variant != 12) {
                            if (this.variant >= 4 && this.variant <= 7) {
                                this.sheetMain.drawIndexed(this.subState * this.sheetMain.columns + p.age % this.sheetMain.columns, p.x, p.y, this.facing, 3, g);
                            } else if (this.variant == 8) {
                                this.sheetMain.drawIndexed((2 + i % 2) * this.sheetMain.columns + p.age % this.sheetMain.columns, p.x, p.y, this.facing, 3, g);
                            } else if (this.variant == 9) {
                                this.sheetMain.drawIndexed((this.subState + i % 2) * this.sheetMain.columns + p.age % this.sheetMain.columns, p.x, p.y, this.facing, 3, g);
                            } else {
                                this.sheetMain.drawFrame(p.age % this.sheetMain.frameCount, p.x, p.y, this.facing, 3, g);
                            }
                        } else {
                            this.sheetMain.drawFrame(3, p.x, p.y, this.facing, 3, g);
                        }
                    }
                    // The extras list is drawn only when a sheetTop exists, at half of each
                    // particle's phase rate.
                    if (this.sheetTop == null) break;
                    for (int i = 0; i < this.extras.size(); ++i) {
                        Particle p = (Particle) this.extras.get(i);
                        this.sheetTop.drawFrame(p.age / 2 % this.sheetTop.frameCount, p.x, p.y, this.facing, 33, g);
                    }
                    break;
                case 56:
                    // The first three frames are placed at targetX, targetY, used here as a second
                    // position; after that the sheet plays back down, frame 3 giving 2, 4 giving 1
                    // and 5 giving 0.
                    if (this.elapsed < 3) {
                        this.sheetMain.drawFrame(this.elapsed, this.targetX, this.targetY, this.facing, 33, g);
                        break;
                    }
                    this.sheetMain.drawFrame(5 - this.elapsed, this.posX, this.posY, this.facing, 33, g);
                    break;
                case 59:
                case 107:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetMain.drawFrame(p.frame, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 60:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetMain.drawFrame(p.frame, p.x, p.y, 0, 3, g);
                    }
                    // For variants other than 2 the sheetTop burst lasts six ticks; for variant 2
                    // it lasts as many ticks as sheetTop has frames.
                    if (this.variant != 2) {
                        if (this.elapsed >= 6) break;
                        this.sheetTop.drawFrame(this.elapsed / this.frameStep % this.sheetTop.frameCount, this.posX, this.posY, this.facing, 3, g);
                        break;
                    }
                    if (this.elapsed >= this.sheetTop.frameCount) break;
                    this.sheetTop.drawFrame(this.elapsed / this.frameStep % this.sheetTop.frameCount, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 62:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        int frameIndex = p.frame;
                        // Particle kind picks the frame, and from three ticks before duration
                        // onward every particle switches to the frame three further along, e.g.
                        // duration 20 switches at tick 17.
                        if (this.elapsed > this.duration - 4) {
                            frameIndex += 3;
                        }
                        this.sheetMain.drawFrame(frameIndex, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 63:
                    // Type 63 is drawn by paintSpecial, which picks a cell from subState and the
                    // frame ramp.
                    this.paintSpecial(g);
                    break;
                case 64:
                    // Drawing the same frame with flags 0 and then 2 overlays the sprite with its
                    // mirrored copy, giving a symmetric image.
                    this.sheetMain.drawFrame(this.elapsed / this.frameStep, this.posX, this.posY, 0, 3, g);
                    this.sheetMain.drawFrame(this.elapsed / this.frameStep, this.posX, this.posY, 2, 3, g);
                    break;
                case 66: {
                    // Picks one of three cells in row variant: cell 1 for the first two ticks,
                    // cell 0 in the middle and cells rising toward 2 near the end, e.g. duration
                    // 20 gives 1 at ticks 17 and 18 and 2 at tick 19.
                    int cell = 0;
                    if (this.elapsed < 2) {
                        cell = 1;
                    } else if (this.elapsed > this.duration - 4) {
                        cell = 2 - (this.duration - this.elapsed) / 2;
                    }
                    this.sheetMain.drawIndexed(this.variant * 3 + cell, this.posX, this.posY, this.facing, 3, g);
                    break;
                }
                case 69:
                case 70:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // The effect follows target; each particle contributes only a vertical
                        // offset from the target's y, and its x is not used.
                        this.sheetMain.drawFrame(p.frame, this.target.x, this.target.y + p.y, this.facing, 33, g);
                    }
                    break;
                case 72:
                    // The frame comes from MathUtil.frameFor(variant), so it changes only with
                    // variant.
                    this.sheetMain.drawFrame(MathUtil.frameFor(this.variant), this.posX, this.posY, this.facing, 3, g);
                    break;
                case 73:
                    // Line effects treat targetX and targetY as the end point of a single line from
                    // posX, posY; type 73 uses color 0 and type 74 uses -1.
                    g.setColor(0);
                    g.drawLine(this.posX, this.posY, this.targetX, this.targetY);
                    break;
                case 74:
                    g.setColor(-1);
                    g.drawLine(this.posX, this.posY, this.targetX, this.targetY);
                    break;
                case 75:
                case 78:
                    // Kind 0 particles use sheetTop and all others sheetBottom; the main sprite
                    // alternates frames 0 and 1 every two ticks until ten ticks past duration.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.frame == 0) {
                            this.sheetTop.drawFrame(p.age % this.sheetTop.frameCount, p.x, p.y, 0, 3, g);
                            continue;
                        }
                        this.sheetBottom.drawFrame(p.age % this.sheetBottom.frameCount, p.x, p.y, 0, 3, g);
                    }
                    if (this.elapsed >= this.duration + 10) break;
                    this.sheetMain.drawFrame(this.elapsed / 2 % 2, this.posX, this.posY, 0, 3, g);
                    break;
                case 76:
                    // Kind 0 particles use sheetMain and all others sheetTop, each looping by
                    // phase.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.frame == 0) {
                            this.sheetMain.drawFrame(p.age % this.sheetMain.frameCount, p.x, p.y, 0, 3, g);
                            continue;
                        }
                        this.sheetTop.drawFrame(p.age % this.sheetTop.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 79:
                    // For ticks up to 6 the sprite is hidden on odd ticks, giving a blink; after
                    // that it stays visible on frame subState.
                    if (this.elapsed <= 6 && this.elapsed % 2 != 0) break;
                    this.sheetMain.drawFrame(this.subState, this.posX, this.posY, 0, 3, g);
                    break;
                case 82:
                    // sheetTop starts three frames into its loop, and the sheetMain layer is drawn
                    // only for the first four ticks.
                    this.sheetTop.drawFrame((this.elapsed / this.frameStep + 3) % this.sheetTop.frameCount, this.posX, this.posY, this.facing, 33, g);
                    if (this.elapsed >= 4) break;
                    this.sheetMain.drawFrame(this.elapsed / this.frameStep % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 33, g);
                    break;
                case 83:
                    // For six ticks a flash is drawn at half the target's hitHeight above its y;
                    // the particles again hang off the target at their vertical offsets.
                    if (this.elapsed < 6) {
                        this.sheetTop.drawFrame(this.elapsed, this.target.x, this.target.y - this.target.hitHeight / 2, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetMain.drawFrame(p.frame, this.target.x, this.target.y + p.y, this.facing, 33, g);
                    }
                    break;
                case 84:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Each particle carries its own transform in mode, so particles can be
                        // mirrored individually.
                        this.sheetMain.drawFrame(p.frame, p.x, p.y, p.mode, 3, g);
                    }
                    break;
                case 85:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Quad quad = (Quad) this.particles.get(i);
                        if (quad == null) continue;
                        // Quad kind chooses the drawing: below 4 a sheetMain sprite, 4 to 7 a
                        // sheetTop sprite, 8 and above a colored line; tile picks the frame, and
                        // the color index is still i / 2 over the whole list.
                        if (quad.colorIndex < 4) {
                            this.sheetMain.drawFrame(quad.tile % this.sheetMain.frameCount, quad.x1 / 1000, quad.y1 / 1000, 0, 3, g);
                            continue;
                        }
                        if (quad.colorIndex < 8) {
                            this.sheetTop.drawFrame(quad.tile % this.sheetTop.frameCount, quad.x1 / 1000, quad.y1 / 1000, 0, 3, g);
                            continue;
                        }
                        int color = 0;
                        if (i / 2 < this.colors.length) {
                            color = this.colors[i / 2];
                        }
                        g.setColor(color);
                        g.drawLine(quad.x1 / 1000, quad.y1 / 1000, quad.x2 / 1000, quad.y2 / 1000);
                        if (!quad.doubled) continue;
                        g.drawLine(quad.x1 / 1000 + 1, quad.y1 / 1000, quad.x2 / 1000 + 1, quad.y2 / 1000);
                    }
                    break;
                case 87:
                    // Frame variant * 3 + 2 is fixed, and positions are at 100 times pixel scale.
                    this.sheetMain.drawFrame(this.variant * 3 + 2, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    break;
                case 88:
                    if (this.elapsed >= this.frameOffsets.length) break;
                    // Draws straight from the sheet's image, taking column frameOffsets[frame] of
                    // width frameWidth in the top row; nothing is drawn while getImage returns
                    // null.
                    if (this.sheetMain.getImage() == null) break;
                    g.drawRegion(this.sheetMain.getImage(), this.frameOffsets[this.elapsed] * this.sheetMain.frameWidth, 0, this.sheetMain.frameWidth, this.sheetMain.frameHeight, 0, this.posX, this.posY, 33);
                    break;
                case 91:
                case 92:
                    // Frames past the end of frameOffsets draw nothing, which ends the effect
                    // visually.
                    if (this.elapsed >= this.frameOffsets.length) break;
                    this.sheetMain.drawFrame(this.frameOffsets[this.elapsed], this.posX, this.posY, this.facing, 3, g);
                    break;
                case 93:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetMain.drawFrame(p.frame, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 96:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Unit unit = (Unit) this.particles.get(i);
                        // All units share frame / 3 % 3, so they animate in step.
                        this.sheetMain.drawFrame(this.elapsed / 3 % 3, unit.x, unit.y, 0, 3, g);
                    }
                    break;
                case 97:
                    // Odd ticks show sheetTop and even ticks sheetMain, swapping the two images
                    // every tick.
                    if (this.elapsed % 2 == 1) {
                        this.sheetTop.drawFrame(0, this.posX, this.posY, this.facing, 33, g);
                    } else {
                        this.sheetMain.drawFrame(0, this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 98:
                    // The main cells 0 to 3 play over the first twelve ticks; particles loop
                    // through five sheetTop frames regardless of the sheet size.
                    if (this.elapsed < 12) {
                        this.sheetMain.drawIndexed(this.elapsed / 3, this.posX, this.posY, 0, 33, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetTop.drawFrame(p.age % 5, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 99:
                    // For the first eight ticks sheetTop and sheetMain play together at half
                    // speed; particles loop five sheetBottom frames.
                    if (this.elapsed < 8) {
                        this.sheetTop.drawIndexed(this.elapsed / 2, this.posX, this.posY, 0, 33, g);
                        this.sheetMain.drawFrame(this.elapsed / 2, this.posX, this.posY, 0, 33, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetBottom.drawFrame(p.age % 5, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 101:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Particle x and y are offsets from the target, and age is the frame
                        // used without wrapping.
                        if (this.target == null) continue;
                        this.sheetMain.drawFrame(p.age, this.target.x + p.x, this.target.y + p.y, 0, 3, g);
                    }
                    break;
                case 102:
                    // Three stages: ticks 0 to 9 play sheetMain, ticks 10 to 25 loop sheetTop
                    // frames 0 to 2, and from tick 26 sheetTop alternates frames 3 and 4.
                    if (this.elapsed < 10) {
                        this.sheetMain.drawFrame(this.elapsed / 2 % this.sheetMain.frameCount, this.posX, this.posY, 0, 3, g);
                        break;
                    }
                    if (this.elapsed < 26) {
                        this.sheetTop.drawFrame(this.elapsed / 2 % 3, this.posX, this.posY, 0, 3, g);
                        break;
                    }
                    this.sheetTop.drawFrame(3 + this.elapsed / 2 % 2, this.posX, this.posY, 0, 3, g);
                    break;
                case 103:
                    // Both ends are checked here, so a negative frame also draws nothing.
                    if (this.elapsed >= this.frameOffsets.length || this.elapsed < 0) break;
                    this.sheetMain.drawFrame(this.frameOffsets[this.elapsed], this.posX, this.posY, this.facing, 33, g);
                    break;
                case 104:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Only x is shifted by Camera.view.x; y is used as stored, and
                        // phase is the frame.
                        this.sheetMain.drawFrame(p.age, Camera.view.x + p.x, p.y, 0, 3, g);
                    }
                    break;
                case 105:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Same as type 104, but kind rather than phase picks the frame.
                        this.sheetMain.drawFrame(p.frame, Camera.view.x + p.x, p.y, 0, 3, g);
                    }
                    break;
                case 106:
                    // Loops at half speed regardless of frameStep.
                    this.sheetMain.drawFrame(this.elapsed / 2 % this.sheetMain.frameCount, this.posX, this.posY, 0, 33, g);
                    break;
                case 108:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.mode == 0) {
                            // variant << 2 is variant * 4, so each variant owns four cells and
                            // kind picks one; mode 0 draws from sheetTop and any other mode from
                            // sheetMain.
                            this.sheetTop.drawIndexed(p.frame + (this.variant << 2), p.x, p.y, 0, 3, g);
                            continue;
                        }
                        this.sheetMain.drawIndexed(p.frame + (this.variant << 2), p.x, p.y, 0, 3, g);
                    }
                    break;
                case 109:
                    // Same loop as the first group but passing 0 as the placement argument.
                    this.sheetMain.drawFrame(this.elapsed / this.frameStep % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 0, g);
                    break;
                case 110:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Group 1 particles use rows of three cells in sheetTop, and the rest use
                        // rows of four in sheetMain.
                        if (p.group == 1) {
                            this.sheetTop.drawIndexed(this.variant * 3 + p.frame, p.x, p.y, 0, 3, g);
                            continue;
                        }
                        this.sheetMain.drawIndexed((this.variant << 2) + p.frame, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 111:
                    // Five copies are stacked upward one frameHeight apart, each with flags
                    // MathUtil.randomBelow(2) << 1, which is always even, so their orientation is
                    // rerolled every paint.
                    for (int i = 0; i < 5; ++i) {
                        this.sheetMain.drawFrame(0, this.posX, this.posY - i * this.sheetMain.frameHeight + 5, MathUtil.randomBelow(2) << 1, 33, g);
                    }
                    this.sheetBottom.drawFrame(this.elapsed / 2 % this.sheetBottom.frameCount, this.posX, this.posY + 9, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Particle positions here are relative to posX, posY rather than absolute.
                        this.sheetTop.drawIndexed(p.frame, this.posX + p.x, this.posY + p.y, this.facing, 33, g);
                    }
                    break;
                case 112:
                    this.sheetMain.drawIndexed((this.variant << 2) + this.subState, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 113:
                    // Drawn from last to first so earlier particles end up on top; positions are
                    // at 1000 times pixel scale, kind picks the row and phase / 3 the column.
                    for (int i = this.particles.size() - 1; i >= 0; --i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetTop.drawIndexed(p.frame * this.sheetTop.columns + p.age / 3 % this.sheetTop.columns, p.x / 1000, p.y / 1000, 0, 33, g);
                    }
                    // The main sprite plays once at one frame per three ticks and then stops
                    // instead of wrapping.
                    if (this.elapsed / 3 >= this.sheetMain.frameCount) break;
                    this.sheetMain.drawFrame(this.elapsed / 3, this.posX, this.posY, this.facing, 33, g);
                    break;
                case 115:
                    // A fixed sheetTop backdrop is drawn first, under the particles.
                    this.sheetTop.drawFrame(0, this.posX, this.posY, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetMain.drawFrame(p.frame, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 116:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Each particle loops independently by its own phase.
                        this.sheetMain.drawFrame(p.age % this.sheetMain.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 117:
                    // Shows frame 0 except on the last two ticks, e.g. duration 8 gives frame 1
                    // at tick 7 and frame 0 again at tick 8.
                    if (this.elapsed > this.duration - 2 && this.elapsed <= this.duration) {
                        this.sheetMain.drawFrame(this.duration - this.elapsed, this.posX, this.posY, 0, 3, g);
                        break;
                    }
                    this.sheetMain.drawFrame(0, this.posX, this.posY, 0, 3, g);
                    break;
                case 119:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Each particle walks frameOffsets by its own phase, and a particle whose
                        // phase has run past the table is no longer drawn.
                        if (p.age >= this.frameOffsets.length) continue;
                        this.sheetMain.drawIndexed(this.frameOffsets[p.age], p.x, p.y, 0, 3, g);
                    }
                    break;
                case 120:
                    if (this.elapsed < 10) {
                        this.sheetMain.drawFrame(this.elapsed / 2, this.posX, this.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.frame < 2) {
                            // Each particle has its own row, and its column advances every two
                            // phases.
                            this.sheetTop.drawIndexed(p.row * this.sheetTop.columns + p.age / 2 % this.sheetTop.columns, p.x, p.y, 0, 3, g);
                            continue;
                        }
                        this.sheetBottom.drawIndexed(p.row * this.sheetBottom.columns + p.age / 2 % this.sheetBottom.columns, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 121:
                    // subState is overwritten here as an index into frameOffsets, which holds
                    // colors for this type: one entry per two ticks, held at the last entry once
                    // exhausted.
                    this.subState = this.elapsed / 2;
                    if (this.subState >= this.frameOffsets.length) {
                        this.subState = this.frameOffsets.length - 1;
                    }
                    // From tick 10 on, odd ticks draw nothing, so the screen fill blinks.
                    if (this.elapsed >= 10 && this.elapsed % 2 != 0) break;
                    g.setColor(this.frameOffsets[this.subState]);
                    // Fills a screen-sized rectangle whose corner is Camera.view.x, y.
                    g.fillRect(Camera.view.x, Camera.view.y, Screen2.screenWidth, Screen2.screenHeight);
                    break;
                case 122:
                    // frame / frameStep is used unwrapped, so the effect must end before it passes
                    // the sheet's cells.
                    this.sheetMain.drawIndexed(this.elapsed / this.frameStep, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 123:
                    // Row variant, column frame / frameStep, also unwrapped.
                    this.sheetMain.drawIndexed(this.variant * this.sheetMain.columns + this.elapsed / this.frameStep, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 124:
                    // Entry 5 is handled specially: two 30 by 21 regions, from image x 0 and x 19,
                    // are drawn 15 pixels left and right of posX instead of a single cell.
                    if (this.frameOffsets[this.elapsed] == 5) {
                        if (this.sheetMain.getImage() == null) break;
                        g.drawRegion(this.sheetMain.getImage(), 0, 0, 30, 21, 0, this.posX - 15, this.posY, 3);
                        g.drawRegion(this.sheetMain.getImage(), 19, 0, 30, 21, 0, this.posX + 15, this.posY, 3);
                        break;
                    }
                    this.sheetMain.drawIndexed(this.frameOffsets[this.elapsed], this.posX, this.posY, 0, 3, g);
                    break;
                case 125: {
                    int drawX = this.posX;
                    // The sprite jitters horizontally by MathUtil.randomOffset(3) for ticks 0 to 2
                    // and 11 to 13.
                    if (this.elapsed < 3 || this.elapsed > 10 && this.elapsed < 14) {
                        drawX += MathUtil.randomOffset(3);
                    }
                    this.sheetMain.drawIndexed(this.frameOffsets[this.elapsed], drawX, this.posY, 0, 33, g);
                    break;
                }
                case 126:
                    // Each variant has two frames: modes 0 and 3 use the even frame variant * 2,
                    // and every other mode uses the odd one after it.
                    if (this.phase == 0 || this.phase == 3) {
                        this.sheetMain.drawFrame(this.variant << 1, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    } else {
                        this.sheetMain.drawFrame((this.variant << 1) + 1, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    }
                    // When subState is 1, subState / 2 is 0, so the origin flash always shows
                    // sheetTop frame 0.
                    if (this.subState == 1) {
                        this.sheetTop.drawFrame((this.subState / 2) % this.sheetTop.frameCount, this.originX, this.originY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Unit unit;
                        // Kind 0 units animate sheetTop at half their slot rate, kind 1 units show
                        // sheetBottom frame 0, and other kinds are not drawn.
                        if ((unit = (Unit) this.particles.get(i)).angle == 0) {
                            this.sheetTop.drawFrame((unit.age / 2) % this.sheetTop.frameCount, unit.x, unit.y, this.facing, 3, g);
                        }
                        if (unit.angle != 1) continue;
                        this.sheetBottom.drawFrame(0, unit.x, unit.y, this.facing, 3, g);
                    }
                    break;
                case 127: {
                    int drawY = this.posY;
                    // While frame is inside offsets the sprite is lifted by that amount, giving a
                    // scripted bounce.
                    if (this.elapsed < this.offsets.length) {
                        drawY -= this.offsets[this.elapsed];
                    }
                    // When variant % 10 exceeds 3 the sprite flips between cells subState * 2 and
                    // the next one every three ticks, e.g. variant 14 gives 4 and animates;
                    // otherwise it stays on the even cell.
                    if (this.variant % 10 > 3) {
                        this.sheetMain.drawIndexed((this.subState << 1) + this.elapsed / 3 % 2, this.posX, drawY, 0, 3, g);
                        break;
                    }
                    this.sheetMain.drawIndexed((this.subState << 1), this.posX, drawY, 0, 3, g);
                    break;
                }
                case 128:
                    // A fixed frame variant * 2, with positions at 100 times pixel scale.
                    this.sheetMain.drawFrame(this.variant << 1, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    break;
                case 130:
                    // With no target nothing is drawn; particle offsets are relative to the
                    // target's position.
                    if (this.target == null) break;
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sheetMain.drawIndexed(p.frame, this.target.x + p.x, this.target.y + p.y, 0, 33, g);
                    }
                    break;
                case 131:
                    if (this.target == null) break;
                    // Starts at cell 3 and advances every two ticks, wrapped by the column count,
                    // 4 pixels below the target's y.
                    this.sheetMain.drawIndexed(3 + this.elapsed / 2 % this.sheetMain.columns, this.target.x, this.target.y + 4, 0, 33, g);
                    break;
                case 132:
                    // Variant 1 picks a random cell in its row every paint; other variants count
                    // down, column 3 at tick 0 to column 0 at tick 3.
                    if (this.variant == 1) {
                        this.sheetMain.drawIndexed(this.variant * this.sheetMain.columns + MathUtil.randomBelow(3), this.posX, this.posY, 0, 3, g);
                        break;
                    }
                    this.sheetMain.drawIndexed(this.variant * this.sheetMain.columns + (3 - this.elapsed), this.posX, this.posY, 0, 3, g);
                    break;
                case 133: {
                    // Frame 0 is shown for the first two ticks and from duration - 2 on, e.g.
                    // from tick 8 when duration is 10, with frame 1 in between.
                    int frameIndex = 1;
                    if (this.elapsed < 2 || this.elapsed > this.duration - 3) {
                        frameIndex = 0;
                    }
                    this.sheetMain.drawFrame(frameIndex, this.posX, this.posY, 0, 3, g);
                    break;
                }
                case 134:
                    // The middle stretch adds a random sheetTop cell from row variant, placed 38
                    // pixels left and 40 up, and passing 0 as the placement argument.
                    if (this.elapsed < 2 || this.elapsed > this.duration - 3) {
                        this.sheetMain.drawFrame(0, this.posX, this.posY, 0, 3, g);
                        break;
                    }
                    this.sheetMain.drawFrame(1, this.posX, this.posY, 0, 3, g);
                    this.sheetTop.drawIndexed(this.variant * this.sheetTop.columns + MathUtil.randomBelow(3), this.posX - 38, this.posY - 40, 0, 0, g);
                    break;
                case 136:
                    // Each tick stacks every cell listed in cellGrid[frame] at the same spot; once
                    // frame passes the last row nothing is drawn.
                    if (this.elapsed >= this.cellGrid.length) break;
                    for (int i = 0; i < this.cellGrid[this.elapsed].length; ++i) {
                        this.sheetMain.drawIndexed(this.cellGrid[this.elapsed][i], this.posX, this.posY, 0, 3, g);
                    }
                    break;
                case 137:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Particles advance one cell per four phases.
                        this.sheetMain.drawIndexed(p.age / 4 % this.sheetMain.frameCount, p.x, p.y, this.facing, 33, g);
                    }
                    break;
                case 138:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // kind << 2 gives each kind a block of four cells, offset by phase wrapped
                        // to frameCount.
                        this.sheetMain.drawIndexed((p.frame << 2) + p.age % this.sheetMain.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 139:
                    // A negative entry leaves that tick blank.
                    if (this.frameOffsets[this.elapsed] < 0) break;
                    this.sheetMain.drawIndexed(this.frameOffsets[this.elapsed], this.posX, this.posY, 0, 33, g);
                    break;
                case 140: {
                    // Start at a random particle so the draw order alternates.
                    int start = MathUtil.randomBelow(2);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        int index;
                        // Only an index that runs past the end is reset to 0, so with three
                        // particles start 1 visits 1, 2, 0 and start 0 visits 0, 1, 2.
                        if ((index = i + start) >= this.particles.size()) {
                            index = 0;
                        }
                        Particle p = (Particle) this.particles.get(index);
                        if (p.frame == 1) {
                            // From duration - 1 on every particle shows cell 3; before that each
                            // gets a random cell, and subState is rewritten on every particle.
                            if (this.elapsed > this.duration - 2) {
                                this.subState = 3;
                            } else {
                                this.subState = MathUtil.randomBelow(3);
                            }
                            this.sheetMain.drawIndexed(this.subState, p.x, p.y, 0, 33, g);
                            continue;
                        }
                        if (this.elapsed > this.duration - 2) {
                            this.subState = 3;
                        } else {
                            this.subState = MathUtil.randomBelow(3);
                        }
                        this.sheetTop.drawIndexed(this.subState, p.x, p.y, 0, 33, g);
                    }
                    break;
                }
                case 141:
                    // The four-step cycle draws positions 2 and 3 with drawIndexed and positions 0
                    // and 1 with drawRow.
                    if (this.elapsed / this.frameStep % 4 > 1) {
                        this.sheetMain.drawIndexed(this.elapsed / this.frameStep % 4, this.posX, this.posY, this.facing, 33, g);
                        break;
                    }
                    this.sheetMain.drawRow(this.elapsed / this.frameStep % 4, this.posX, this.posY, this.facing, 33, g);
                    break;
                case 142:
                    if (this.elapsed >= this.frameOffsets.length) break;
                    if (this.sheetMain.getImage() == null) break;
                    // Entry 4 draws only the lower half of that frame; starting at frameHeight -
                    // frameHeight / 2 keeps the odd row in the top half, e.g. height 21 starts at
                    // row 11 and takes 10 rows.
                    if (this.frameOffsets[this.elapsed] == 4) {
                        g.drawRegion(this.sheetMain.getImage(), this.frameOffsets[this.elapsed] * this.sheetMain.frameWidth, this.sheetMain.frameHeight - this.sheetMain.frameHeight / 2, this.sheetMain.frameWidth, this.sheetMain.frameHeight / 2, 0, this.posX, this.posY, 33);
                        break;
                    }
                    g.drawRegion(this.sheetMain.getImage(), this.frameOffsets[this.elapsed] * this.sheetMain.frameWidth, 0, this.sheetMain.frameWidth, this.sheetMain.frameHeight, 0, this.posX, this.posY, 33);
                    break;
                case 146:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Positions are at 1000 times pixel scale, and particles loop frames 3 to
                        // 5.
                        this.sheetMain.drawFrame(3 + p.age % 3, p.x / 1000, p.y / 1000, this.facing, 3, g);
                    }
                    break;
                case 147:
                    // Type 147 is drawn by paintBody, which uses subState, particles and table.
                    this.paintBody(g);
                    break;
                case 148:
                    this.sheetMain.drawIndexed(0, this.posX, this.posY, 0, 3, g);
                    break;
                case 149:
                    // Loops like the first group but through drawIndexed.
                    this.sheetMain.drawIndexed((this.elapsed / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.facing, 33, g);
                    break;
                case 151:
                    // Row variant, column looping at frame / frameStep.
                    this.sheetMain.drawIndexed(this.variant * this.sheetMain.columns + this.elapsed / this.frameStep % this.sheetMain.columns, this.posX, this.posY, this.facing, 3, g);
                    break;
                case 152:
                    // The table is indexed by frame modulo its length so it repeats, and negative
                    // entries leave a tick blank.
                    if (this.frameOffsets[this.elapsed % this.frameOffsets.length] < 0) break;
                    this.sheetMain.drawFrame(this.frameOffsets[this.elapsed % this.frameOffsets.length], this.posX, this.posY, this.facing, 33, g);
                    break;
                case 153:
                    this.sheetMain.drawFrame(this.subState, this.posX, this.posY, 0, 33, g);
                    // The main frame is fixed by subState and the overlay is random; each particle
                    // has a one-in-two chance each paint to show one of the four cells in its
                    // kind's block.
                    this.sheetTop.drawFrame(MathUtil.randomBelow(4), this.posX, this.posY - 4, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        if (MathUtil.randomBelow(2) != 0) continue;
                        this.sheetBottom.drawIndexed(MathUtil.randomBelow(4) + (p.frame << 2), p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 154:
                    // The line color cycles through colors by frame.
                    g.setColor(this.colors[this.elapsed % this.colors.length]);
                    // Connects each particle to the next one, the last back to the first.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        Particle next;
                        // With a single particle, next is that particle itself, so a zero-length
                        // line is drawn.
                        if (i < this.particles.size() - 1) {
                            next = (Particle) this.particles.get(i + 1);
                        } else {
                            next = (Particle) this.particles.get(0);
                        }
                        g.drawLine(p.x, p.y, next.x, next.y);
                    }
                    break;
                case 155:
                    g.setColor(this.colors[this.elapsed % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Cell index is phase % 9 plus the frame wrapped to frameCount.
                        this.sheetMain.drawIndexed(p.age % 9 + this.elapsed % this.sheetMain.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 156:
                    // the game tick picks the frame, so all effects of this type animate in
                    // step, and originY acts as a vertical offset.
                    this.sheetMain.drawFrame(Game.tick % this.sheetMain.frameCount, this.posX, this.posY + this.originY, this.facing, 33, g);
                    break;
                case 157:
                    // Ticks 0 to 9 loop cells 0 to 2 every two ticks; from tick 10 the cells run
                    // 3, 3, 4, 4 and onward without wrap.
                    if (this.elapsed >= 10) {
                        this.sheetMain.drawIndexed(3 + (this.elapsed - 10) / 2, this.posX, this.posY, this.facing, 33, g);
                        break;
                    }
                    this.sheetMain.drawIndexed(this.elapsed / 2 % 3, this.posX, this.posY, this.facing, 33, g);
                    break;
                case 158:
                    // direction scales the horizontal offsets from originX; the sheetExtra layer
                    // rises one pixel every eight ticks during the first 30.
                    if (this.elapsed < 35) {
                        this.sheetTop.drawFrame(0, this.originX - this.direction * 3, this.originY + 12, this.facing, 33, g);
                    }
                    this.sheetMain.drawFrame(this.elapsed / 3 % this.sheetMain.frameCount, this.posX, this.posY + 5, this.facing, 33, g);
                    if (this.elapsed < 30) {
                        this.sheetExtra.drawFrame(MathUtil.randomBelow(4), this.originX - this.direction * 13, this.originY + 6 - this.elapsed / 8, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        if (MathUtil.randomBelow(2) != 0) continue;
                        this.sheetBottom.drawIndexed(MathUtil.randomBelow(4) + (p.frame << 2), p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 160:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Hidden particles are skipped, and each particle supplies its own
                        // transform via mode.
                        if (p.hidden) continue;
                        this.sheetMain.drawIndexed(this.variant * this.sheetMain.columns + p.frame, p.x, p.y, p.mode, 3, g);
                    }
                    break;
                case 161:
                    // Two phases: for the first 20 - offsetX ticks cell subState is shown; for the
                    // next rowLength ticks cellGrid[gridRow] is stepped through, e.g. offsetX 5 and
                    // rowLength 4 give ticks 0 to 14, then entries 0 to 3 on ticks 15 to 18, then
                    // nothing.
                    if (this.elapsed < 20 - this.offsetX) {
                        this.sheetMain.drawIndexed(this.variant * this.sheetMain.columns + this.subState, this.posX, this.posY, 0, 3, g);
                    } else if (this.elapsed < 20 + this.rowLength - this.offsetX) {
                        this.sheetTop.drawIndexed(this.variant * this.sheetTop.columns + this.cellGrid[this.gridRow][this.elapsed - (20 - this.offsetX)], this.posX, this.posY, 0, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Particle positions are at 100 times pixel scale.
                        this.sheetMain.drawIndexed(this.variant * this.sheetMain.columns + p.frame, p.x / 100, p.y / 100, 0, 3, g);
                    }
                    break;
                case 162:
                    // The main sprite appears only between ticks 116 and 164, wrapped by its
                    // column count.
                    if (this.elapsed > 115 && this.elapsed < 165) {
                        this.sheetMain.drawFrame((this.elapsed / 3) % this.sheetMain.columns, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    }
                    // The sheetTop image is revealed by growing the drawn height, 30 pixels at
                    // tick 20 up to 90 at tick 24, then held at 90.
                    if (this.elapsed >= 20 && this.elapsed < 25) {
                        if (this.sheetTop.getImage() != null) {
                            g.drawRegion(this.sheetTop.getImage(), 0, 0, this.sheetTop.frameWidth, 30 + (this.elapsed - 20) * 15, 0, this.originX, this.originY, 33);
                        }
                    } else if (this.elapsed >= 25) {
                        g.drawRegion(this.sheetTop.getImage(), 0, 0, this.sheetTop.frameWidth, 90, 0, this.originX, this.originY, 33);
                    }
                    this.sheetBottom.drawFrame((this.elapsed / 3) % this.sheetBottom.columns, this.originX, this.originY + 5, this.facing, 33, g);
                    if (this.elapsed < 60) {
                        // For the first 60 ticks sheetExtra jitters horizontally by
                        // MathUtil.randomOffset(2).
                        this.sheetExtra.drawFrame(0, this.posX + MathUtil.randomOffset(2), this.posY, this.facing, 3, g);
                    }
                    break;
                case 163:
                    // Loops at one column per three ticks, 6 pixels above the origin.
                    this.sheetMain.drawFrame((this.elapsed / 3) % this.sheetMain.columns, this.originX, this.originY - 6, this.facing, 33, g);
                    break;
                case 164:
                    if (this.sheetMain == null) break;
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.get(i);
                        // Only particles with phase 0 are drawn, all with the same frameSlot frame;
                        // positions are at 1000 times pixel scale.
                        if (p.age != 0) continue;
                        this.sheetMain.drawFrame(this.frameSlot, p.x / 1000, p.y / 1000, 0, 3, g);
                    }
                    break;
                case 165:
                    // Drawn at half of anchor's hitHeight above its y.
                    this.sheetMain.drawFrame(this.frameSlot, this.anchor.x, this.anchor.y - this.anchor.hitHeight / 2, 0, 3, g);
                    break;
                case 166:
                    this.sheetMain.drawFrame(this.frameSlot, this.posX, this.posY, 0, 3, g);
                    break;
            }
        } catch (Exception e) {
            new StringBuffer("loi End typeeff=").append(this.effectId).toString();
            // paint then returns normally, so a failing effect only loses its own drawing for this
            // frame.
            e.printStackTrace();
        }
    }

    /**
     * Draws body segments, each using cell 6 plus the particle's kind; the segment cells start at
     * 6 in sheetMain.
     */
    private void paintBody(Painter2 g) {
        // When subState is 1 each segment first gets a random column from sheetTop underneath it,
        // as long as that sheet and its source are present.
        if (this.subState == 1) {
            for (int i = 0; i < this.particles.size(); ++i) {
                Particle p = (Particle) this.particles.get(i);
                if (this.sheetTop != null && this.sheetTop.image != null) {
                    this.sheetTop.drawIndexed(MathUtil.randomBelow(this.sheetTop.columns), p.x, p.y, 0, 3, g);
                }
                this.sheetMain.drawIndexed(6 + p.frame, p.x, p.y, 0, 3, g);
            }
        } else {
            for (int i = 0; i < this.particles.size(); ++i) {
                Particle p = (Particle) this.particles.get(i);
                this.sheetMain.drawIndexed(6 + p.frame, p.x, p.y, 0, 3, g);
            }
        }
        // Until duration a center cell is drawn from table[frame], so table needs at least
        // duration entries.
        if (this.elapsed < this.duration) {
            this.sheetMain.drawIndexed(6 + this.layout[this.elapsed], this.posX, this.posY, this.facing, 3, g);
        }
    }

    /**
     * Uses the same three-cell ramp as case 66, but the row comes from subState rather than
     * variant.
     */
    private void paintSpecial(Painter2 g) {
        int cell = 0;
        // Cell 1 for ticks 0 and 1, cell 0 in the middle, then rising near the end, e.g.
        // duration 12 gives 2 - 3 / 2 = 1 at tick 9 and 2 at tick 11.
        if (this.elapsed < 2) {
            cell = 1;
        } else if (this.elapsed > this.duration - 4) {
            cell = 2 - (this.duration - this.elapsed) / 2;
        }
        this.sheetMain.drawIndexed(this.subState * 3 + cell, this.posX, this.posY, this.facing, 3, g);
    }

    // Draws the effect shifted by the given offset.
    public final void paintAt(Painter2 g, int ox, int oy) {
        // Only types 95, 100, 144 and 145 draw here, and other types ignore the call; this method
        // has no try block, so any exception reaches the caller.
        switch (this.effectId) {
            case 95:
                for (int i = 0; i < this.particles.size(); ++i) {
                    Particle p = (Particle) this.particles.get(i);
                    // Each particle is a one-pixel-wide vertical bar whose height is its mode
                    // value.
                    g.setColor(-1767416);
                    g.fillRect(p.x + ox, p.y + oy, 1, p.mode);
                }
                break;
            case 100:
                // Same looping animation as paint's first group, shifted by the offset.
                this.sheetMain.drawFrame(this.elapsed / this.frameStep % this.sheetMain.frameCount, this.posX + ox, this.posY + oy, this.facing, 3, g);
                break;
            case 144:
            case 145:
                // Same line drawing as paint's case 30, with the offset added after scaling the
                // 1000-times coordinates down to pixels.
                for (int i = 0; i < this.particles.size(); ++i) {
                    Quad quad = (Quad) this.particles.get(i);
                    if (quad == null) continue;
                    int color = 0;
                    if (i / 2 < this.colors.length) {
                        color = this.colors[i / 2];
                    }
                    g.setColor(color);
                    g.drawLine(ox + quad.x1 / 1000, oy + quad.y1 / 1000, ox + quad.x2 / 1000, oy + quad.y2 / 1000);
                    if (!quad.doubled) continue;
                    g.drawLine(ox + quad.x1 / 1000 + 1, oy + quad.y1 / 1000, ox + quad.x2 / 1000 + 1, oy + quad.y2 / 1000);
                }
                break;
            default:
                break;
        }
    }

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

    // ── Per-frame update ──────────────────────────────────────────────────────

    public final void update() {
        // Incremented before any branch runs, so the first call sees elapsed 1 and checks such as
        // elapsed == 1 fire on that first call.
        elapsed++;

        // Kinds not listed below do nothing here and never call finish from this method.
        switch (effectId) {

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
                // once its age reaches sheetBottom.frameCount.
                if (variant == 3) {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        p.age++;
                        if (p.age >= sheetBottom.frameCount) { particles.removeAt(i); i--; }
                    }
                    // Emits a trail particle on ticks 3, 6, 9 and so on while the effect is still
                    // running and the game is not paused.
                    if (elapsed < duration && elapsed % 3 == 0 && !Game.paused) {
                        Particle p = new Particle(posX, posY);
                        particles.add(p);
                    }
                }
                // Position moves by the current velocity before velocityY changes by speed, so the path
                // bends by speed per tick.
                posX += velocityX; posY += velocityY; velocityY += speed;
                // With variant 3 the effect outlives duration until the last trail particle has
                // aged out.
                if (elapsed >= duration && (variant != 3 || particles.size() == 0)) {
                    if (effectId == 128) {
                        GameScreen.spawnEffect((short) 92, 0, posX / 100, posY / 100, facing, owner);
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
                    u.update();
                    if (u.age >= u.lifetime) {
                        particles.remove(u);
                        Painter.addEffect((short) 1, 0, u.endX, u.endY, facing, owner);
                        i--;
                    }
                }
                // Launches four units, on ticks 10, 13, 16 and 19.
                if (elapsed == 10 || elapsed == 13 || elapsed == 16 || elapsed == 19) {
                    // The aim point is 140 units ahead on the anchor's facing side, to the left
                    // when anchor.facing is 0.
                    targetX = posX + (anchor.facing == 0 ? -140 : 140);
                    targetY = posY;
                    syncPosition();
                    // The launch vector runs from the synced position to the aim point; its angle
                    // from MathUtil.angle is mapped through directionFromAngle and stored on the unit.
                    int dx = targetX - posX;
                    int dy = targetY - posY;
                    int moveAngle = MathUtil.angle(dx, dy);
                    Unit u = launchAt(dx, dy, new Unit());
                    u.angle = directionFromAngle(moveAngle);
                    particles.add(u);
                    Painter.addEffect((short) 3, 0, posX, posY, facing, owner);
                }
                // Waits both for duration and for every launched unit to finish its flight.
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 11: updateLaunch();           break;
            case 13: updateStrike();             break;
            case 14:
            case 18:
                // Moves vertically only, by a fixed velocityY per tick.
                posY += velocityY;
                if (elapsed >= duration) finish();
                break;

            case 15: {
                // Adds three kind-16 effects on ticks 5, 10 and 15, offset to the left when facing
                // is 0. The first and third use sheet variant 1 and sit 10 units higher. Tick 5
                // measures height from owner.y, and ticks 10 and 15 from anchor.y.
                if (elapsed == 5) {
                    int off = facing == 0 ? -20 : 20;
                    Painter.addEffect((short) 16, 1, posX + off, owner.y - anchor.hitHeight / 2 - 10 + 5, facing, owner);
                }
                if (elapsed == 10) {
                    int off = facing == 0 ? -30 : 30;
                    Painter.addEffect((short) 16, 2, posX + off, anchor.y - anchor.hitHeight / 2 + 5, facing, owner);
                }
                if (elapsed == 15) {
                    int off = facing == 0 ? -20 : 20;
                    Painter.addEffect((short) 16, 1, posX + off, anchor.y - anchor.hitHeight / 2 - 10 + 5, facing, owner);
                }
                if (elapsed >= duration) finish();
                break;
            }
            case 16:
            case 72:
                // Moves horizontally only.
                posX += velocityX;
                if (elapsed >= duration) finish();
                break;

            case 17:
                // Lingers six ticks past duration before finishing.
                if (elapsed >= duration + 6) finish();
                break;

            case 21:
            case 105:
                updateDrift();
                break;
            case 22:
                updateLaunch2();
                break;
            case 23:
                updateStream();
                break;
            case 24:
                followTarget();
                break;
            case 25: {
                updateTrail();
                break;
            }
            case 27:
                updateDoubleTrail();
                break;
            case 28: {
                // Drifts by velocityY and spawns a kind-50 effect with random horizontal jitter on ticks
                // 3, 9 and 15 (elapsed % 6 == 3 below 16).
                posY += velocityY;
                if (elapsed >= duration) finish();
                if (elapsed % 6 == 3 && elapsed < 16) {
                    GameScreen.spawnEffect((short) 50, 0,
                            posX + MathUtil.randomOffset(20), posY, facing, owner);
                }
                // Following stops when target is null or in state 4; otherwise the effect snaps to
                // the target's mid-height, even on the tick it finishes.
                if (target == null || target.state == 4) break;
                posX = target.x;
                posY = target.y - target.hitHeight / 2;
                break;
            }
            case 29:
                updateFlash();
                break;
            case 30:
            case 144:
            case 145:
                updateSpinBurst();
                break;
            case 32: {
                // From tick 6 on, the effect is pinned to the target's feet position.
                if (target != null && elapsed > 5) {
                    posX = target.x;
                    posY = target.y;
                }
                // Bursts of four particles come on ticks 1 and 2, then on ticks 5, 8, 11 and so on
                // while elapsed is below duration.
                if (elapsed < duration && (elapsed % 3 == 2 || elapsed < 3)) {
                    for (int i = 0; i < 4; i++) {
                        // The vertical start is randomBelow(30) - 72 from y, so particles begin well
                        // above the anchor.
                        Particle p = new Particle(posX + MathUtil.randomOffset(20), posY + MathUtil.randomBelow(30) - 72);
                        p.velY = 2 + MathUtil.randomBelow(4);
                        p.mode = 0;
                        p.frame = MathUtil.randomBelow(sheetTop.frameCount);
                        p.lifetime = MathUtil.randomRange(12, 20);
                        particles.add(p);
                    }
                }
                // At tick 5 the vertical motion stops, which halts particles that copy velocityY.
                if (elapsed == 5) velocityY = 0;
                posY += velocityY;
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    // Mode-1 particles copy the effect's velocityY each tick so they move with it; mode-0
                    // particles keep their own vy.
                    if (p.mode == 1) p.velY = velocityY;
                    if (p.age >= p.lifetime) {
                        particles.remove(p);
                        i--;
                    }
                }
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 31: {
                posY += velocityY;
                // One mode-1 particle with life 10 appears on tick 6. On tick 8 velocityY becomes -25,
                // and that particle copies it from then on.
                if (elapsed == 6) {
                    Particle p = new Particle(posX, posY);
                    p.velY = 0;
                    p.mode = 1;
                    p.frame = 0;
                    p.lifetime = 10;
                    particles.add(p);
                }
                if (elapsed == 8) velocityY = -25;
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    if (p.mode == 1) p.velY = velocityY;
                    if (p.age >= p.lifetime) {
                        particles.remove(p);
                        i--;
                    }
                }
                // Sparkle bursts of four particles with negative vy come on ticks 2, 5 and 8
                // (below 10 and elapsed % 3 == 2).
                if (elapsed < 10 && elapsed % 3 == 2) {
                    for (int i = 0; i < 4; i++) {
                        Particle p = new Particle(posX + MathUtil.randomOffset(20), posY - MathUtil.randomBelow(30) + 10);
                        p.velY = -2 - MathUtil.randomBelow(4);
                        p.mode = 0;
                        p.frame = MathUtil.randomBelow(sheetTop.frameCount);
                        p.lifetime = MathUtil.randomRange(12, 20);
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
                    int bx = facing == 0 ? -28 : 28;
                    Painter.addEffect((short) 25, 2,
                            owner.x + bx,
                            owner.y - owner.jumpHeight - (owner.hitHeight / 3 << 1) + 10,
                            facing, owner);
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
                    posX += velocityX;
                    posY += velocityY;
                }
                if (elapsed > duration) finish();
                break;
            case 37:
                updateBeam();
                break;
            case 38:
            case 138:
                updateBubbles();
                break;

            case 39: {
                // Hovers 20 units above the target's head.
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.hitHeight - 20;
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
                        GameScreen.spawnEffect((short) 40, variant, posX, posY, facing, owner);
                    }
                }
                break;
            }
            case 40: {
                // Tracks the target the same way as kind 39; on tick 4 it also spawns a kind-38
                // effect at the target's mid-height.
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.hitHeight - 20;
                    if (elapsed == 4)
                        GameScreen.spawnEffect((short) 38, 0,
                                target.x, target.y - target.hitHeight / 2, facing, owner);
                }
                // On tick 4 it samples the terrain zone 85 units below. In zones 0 and 2 it spawns
                // a kind-110 effect flanked by two kind-63 effects 10 units either side, 75 units
                // below.
                if (elapsed == 4 && !Game.paused) {
                    int tileId = Game.map.tileAt(posX, posY + 85);
                    if (tileId == 0 || tileId == 2) {
                        GameScreen.spawnEffect((short) 63, 0, posX - 10, posY + 75, facing, owner);
                        GameScreen.spawnEffect((short) 110, 0, posX, posY + 75, facing, owner);
                        GameScreen.spawnEffect((short) 63, 0, posX + 10, posY + 75, facing, owner);
                    }
                }
                if (elapsed > duration) finish();
                break;
            }
            case 41: {
                // Variant 1 snaps to the target on the first tick and spawns a kind-39 effect,
                // which leads on to the kind-40 chain above.
                if (variant == 1 && elapsed == 1 && target != null) {
                    posX = target.x;
                    posY = target.y - target.hitHeight - 20;
                    GameScreen.spawnEffect((short) 39, 0,
                            target.x, target.y - target.hitHeight - 20,
                            target.entityId, target.entityKind, (byte) 0, owner);
                }
                if (elapsed > duration) finish();
                break;
            }

            case 44:
                // Every fourth tick adds a kind-35 effect 25 units beside the anchor, using the
                // same height formula as kind 33.
                if (elapsed % 4 == 0) {
                    int ox = facing == 0 ? -25 : 25;
                    Painter.addEffect((short) 35, 0,
                            anchor.x + ox,
                            anchor.y - anchor.jumpHeight - (anchor.hitHeight / 3 << 1) + 10,
                            facing, owner);
                }
                if (elapsed >= duration) finish();
                break;

            case 47: {
                // There is no duration check: the effect finishes as soon as the list is empty,
                // which is on the first tick if no particles were added.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    if (p.age >= p.lifetime) {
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
                    p.update();
                    p.velY++;
                }
                if (elapsed >= duration) finish();
                break;
            case 49: {
                // Flies by velocityX and velocityY. At duration it spawns a kind-50 effect on the target and
                // calls attachTo(2, target), so target must be set by then.
                posX += velocityX;
                posY += velocityY;
                if (elapsed >= duration) {
                    GameScreen.spawnEffect((short) 50, 0,
                            target.x, target.y - target.hitHeight / 2, facing, owner);
                    attachTo(2, target);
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
                if (target != null) { posX = target.x; posY = target.y; }
                if (elapsed >= duration) finish();
                break;
            }
            case 56: {
                // On tick 3 a target not in state 4 is moved to this effect, and its targetX and
                // targetY are set to the same point so its destination matches the new position.
                if (elapsed == 3 && target != null && target.state != 4) {
                    target.x       = posX;
                    target.y       = posY;
                    target.targetX = posX;
                    target.targetY = posY;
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
                updateFall();
                break;

            case 60:
            case 107:
                // Particles step without being culled; duration ends the effect.
                for (int i = 0; i < particles.size(); i++) ((Particle) particles.get(i)).update();
                if (elapsed >= duration) finish();
                break;

            case 62: {
                // Adds a particle on odd ticks up to duration - 20. The first particle is variant
                // 0, one on exactly duration - 20 is variant 2, and the rest are variant 1. With
                // duration 31, tick 1 gives variant 0, ticks 3 to 9 variant 1 and tick 11 variant
                // 2.
                if (elapsed <= duration - 20 && elapsed % 2 == 1) {
                    Particle p = new Particle(posX, posY);
                    if (elapsed == 1) p.frame = 0;
                    else if (elapsed == duration - 20) p.frame = 2;
                    else p.frame = 1;
                    particles.add(p);
                }
                posX += velocityX;
                if (elapsed >= duration) finish();
                break;
            }

            case 69:
            case 83:
                // Ends by wall-clock time, startTick plus waitMs, rather than by ticks; the bounce
                // below still runs on the finishing tick.
                if (Game.nowMs - startTick >= waitMs) finish();
                // Particles bounce between y 0 and -30
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    // Velocity flips once a particle moving down reaches 0 or one moving up
                    // reaches -30, before it moves, so a particle can pass a bound by less than
                    // one step.
                    if ((p.velY > 0 && p.y >= 0) || (p.velY < 0 && p.y <= -30)) p.velY = -p.velY;
                    p.y += p.velY;
                }
                break;

            case 70: {
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if ((p.velY > 0 && p.y >= 0) || (p.velY < 0 && p.y <= -30)) p.velY = -p.velY;
                    p.y += p.velY;
                }
                // Same bounce as kinds 69 and 83; on tick 30 the target is moved to targetX and targetY,
                // so target must be set by then.
                if (elapsed == 30) {
                    target.x = targetX;
                    target.y = targetY;
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 73: {
                // Each variant moves one coordinate of the effect position and one of the aim
                // point by speed per tick; a variant outside 0 to 4 changes neither.
                if      (variant == 3) { posX += speed; targetY += speed; }
                else if (variant == 0) { targetX -= speed; posY += speed; }
                else if (variant == 1) { posX -= speed; targetY -= speed; }
                else if (variant == 2) { targetX += speed; posY -= speed; }
                else if (variant == 4) { targetX += speed; posY += speed; }
                if (elapsed >= duration) finish();
                break;
            }
            case 74: {
                // Same per-variant movement as kind 73.
                if      (variant == 3) { posX += speed; targetY += speed; }
                else if (variant == 0) { targetX -= speed; posY += speed; }
                else if (variant == 1) { posX -= speed; targetY -= speed; }
                else if (variant == 2) { targetX += speed; posY -= speed; }
                else if (variant == 4) { targetX += speed; posY += speed; }
                if (elapsed >= duration) finish();
                break;
            }

            case 75:
            case 78: {
                // The effect holds still for its first ten ticks and then moves by velocityX and velocityY.
                if (elapsed > 10) { posX += velocityX; posY += velocityY; }
                // Variant 1 emits nothing, variant 0 emits one particle per tick, and other
                // variants emit randomRange(1, 4) per tick; emission runs until duration + 10.
                if (variant != 1 && elapsed < duration + 10) {
                    int count = MathUtil.randomRange(1, 4);
                    if (variant == 0) count = 1;
                    for (int i = 0; i < count; i++) {
                        Particle p = new Particle(posX + MathUtil.randomOffset(4), posY + MathUtil.randomOffset(4));
                        p.frame = MathUtil.randomBelow(3);
                        p.velY = -1 + MathUtil.randomBelow(3);
                        p.velX = MathUtil.randomOffset(2);
                        p.lifetime = 8 + MathUtil.randomBelow(4);
                        particles.add(p);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    // Particle vy grows by one after each step.
                    p.velY++;
                    if (p.age >= p.lifetime) {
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
                    p.update();
                    if (p.age >= p.lifetime) {
                        particles.remove(p);
                        i--;
                    }
                }
                if (particles.size() == 0) finish();
                break;

            case 79:
                // Moves vertically only.
                posY += velocityY;
                if (elapsed >= duration) finish();
                break;

            case 84: {
                // After a particle's age passes life, its variant switches to 2 at life + 2 and to
                // 3 at life + 4, and it is removed at life + 6. With life 8 that is age 10, 12 and
                // then removal at 14.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    if (p.age > p.lifetime) {
                        if (p.age - p.lifetime == 2) p.frame = 2;
                        if (p.age - p.lifetime == 4) p.frame = 3;
                        if (p.age - p.lifetime == 6) {
                            particles.remove(p);
                            i--;
                        }
                    }
                }
                if (particles.size() == 0 && elapsed >= duration) finish();
                break;
            }

            case 85:
                updateShardBurst();
                break;

            case 87:
            case 128:
                // Same curved path as kind 6 without the trail. Kind 128 ends by spawning a
                // kind-92 effect at x / 100 and y / 100, so its position is held at 100 times the
                // scale that spawnEffect takes.
                posX += velocityX; posY += velocityY; velocityY += speed;
                if (elapsed >= duration) {
                    if (effectId == 128)
                        GameScreen.spawnEffect((short) 92, 0, posX / 100, posY / 100, facing, owner);
                    finish();
                }
                break;

            case 88: {
                posY += velocityY;
                // Vertical motion stays at zero until the frameOffsets entry for the current tick
                // equals 4, then runs at 3 per tick.
                if (velocityY == 0 && frameOffsets[elapsed] == 4) velocityY = 3;
                if (elapsed >= duration) finish();
                break;
            }

            case 93: {
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    p.velY++;
                    if (p.age >= p.lifetime) {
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
                    p.update();
                    // A particle that rises more than 60 above its baseY is reset to baseY; this
                    // kind has no end condition in update.
                    if (p.y < p.baseY - 60) p.y = p.baseY;
                }
                break;
            }

            case 96: {
                for (int i = 0; i < particles.size(); i++) {
                    Unit unit = (Unit) particles.get(i);
                    // Each unit travels by its velocity until its age reaches life, then is pinned
                    // to the target's mid-height.
                    unit.age++;
                    if (unit.age < unit.lifetime) { unit.x += unit.velX; unit.y += unit.velY; }
                    else {
                        // Travel finished: stay on the target
                        if (target != null) {
                            unit.velX = 0; unit.velY = 0;
                            unit.x  = target.x;
                            unit.y  = target.y - target.hitHeight / 2;
                        }
                        // The unit is kept while the target exists, is not in state 4 and cannot
                        // act; otherwise all units are cleared and the effect finishes.
                        if (target != null && target.state != 4
                                && !target.canAct()) continue;
                        particles.clear();
                        finish();
                    }
                }
                // Compares elapsed milliseconds directly with timeLimit. When the time has passed,
                // each remaining unit spawns three kind-4 effects at offsets (-20,-20), (0,0) and
                // (20,-20) before the units are cleared.
                if (Game.nowMs - startTime >= timeLimit) {
                    for (int i = 0; i < particles.size(); i++) {
                        Unit unit = (Unit) particles.get(i);
                        for (int j = 0; j < 3; j++)
                            GameScreen.spawnEffect((short) 4, 0,
                                    unit.x - 20 + j * 20, unit.y - 20 + j % 2 * 20,
                                    facing, owner);
                    }
                    particles.clear();
                    finish();
                }
                break;
            }

            case 97:
                // Spawns a kind-35 effect on the target exactly at duration and keeps moving for
                // five more ticks before finishing.
                posX += velocityX; posY += velocityY;
                if (elapsed == duration && target != null)
                    GameScreen.spawnEffect((short) 35, 0,
                            target.x, target.y - target.hitHeight / 2, facing, owner);
                if (elapsed >= duration + 5) finish();
                break;

            case 98:
            case 99: {
                // Adds one particle every third tick until duration - 5, and each particle lives
                // five ticks. The finish check runs before ageing, so the effect ends on the tick
                // after the last particle is removed.
                if (elapsed % 3 == 0 && elapsed <= duration - 5) {
                    Particle p = new Particle(posX + MathUtil.randomOffset(30), posY + MathUtil.randomOffset(10));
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
                // Bursts of randomRange(4, 7) particles with upward velocity come on ticks 3 and
                // 6.
                if (elapsed == 3 || elapsed == 6) {
                    int count = MathUtil.randomRange(4, 7);
                    for (int i = 0; i < count; i++) {
                        Particle p = new Particle(posX + MathUtil.randomOffset(20), posY + MathUtil.randomOffset(10));
                        p.lifetime = MathUtil.randomRange(8, 11);
                        p.velY = -MathUtil.randomRange(5, 7);
                        particles.add(p);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    // Particles are removed only once age exceeds life, one tick later than the >=
                    // test used by other kinds.
                    if (p.age > p.lifetime) {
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
                    if (variant == 0) posX = target.x + 6;
                    else              posX = target.x - 6;
                    posY = target.y - target.hitHeight / 2 + 14;
                }
                if (elapsed >= duration) finish();
                break;
            }
            case 103: {
                // On tick 15 the inherited layer field is set to -1.
                if (elapsed == 15) layer = -1;
                if (elapsed >= duration) finish();
                break;
            }
            case 106: {
                // While it runs, a target in state 4 is put back to state 2 with timer 10 on
                // every tick.
                if (target != null && target.state == 4) {
                    target.state      = 2;
                    target.timer = 10;
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 108: {
                // vy grows only on even ages, half the rate of the falling kinds above.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (p.age % 2 == 0) p.velY++;
                    p.update();
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 110:
            case 115:
                updateSplashFall();
                break;

            case 113: {
                // Tick 1 adds a kind-63 variant 3 effect at the centre.
                if (elapsed == 1)
                    GameScreen.spawnEffect((short) 63, 3, posX, posY, facing, owner);
                // For ticks 1 to 7 a ring of particles is added: 4 by default, 5 for variant 1 and
                // 8 for variant 2. They are spaced 360 / count degrees apart (45 for eight) from a
                // random base angle.
                if (elapsed < 8) {
                    int count = 4;
                    int markedIndex = -1;
                    if (variant == 1) {
                        count = 5;
                        markedIndex = 0;
                    } else if (variant == 2) {
                        count = 8;
                    }
                    int spacing = 360 / count;
                    int baseAngle = MathUtil.randomBelow(spacing);
                    // Particles spiral outward from the center
                    for (int i = 0; i < count; i++) {
                        Particle p = new Particle();
                        // Positions are kept at 1000 times scale and divided by 1000 for the
                        // terrain lookups and spawns. The ring's angle advances 5 per tick and its
                        // radius grows with elapsed. The vertical radius uses speed - 4 against
                        // speed horizontally, so the ring is squashed vertically.
                        p.x = posX * 1000 + MathUtil.cos(MathUtil.normalizeAngle(baseAngle + spacing * i) + elapsed * 5) * elapsed * speed;
                        p.y = posY * 1000 + MathUtil.sin(MathUtil.normalizeAngle(baseAngle + spacing * i) + elapsed * 5) * elapsed * (speed - 4);
                        p.mode = 0;
                        p.ringed = 1;
                        // Variant 2 marks every even-indexed particle as variant 1; variant 1
                        // marks only index 0; the default markedIndex value of -1 marks none.
                        if (variant == 2) {
                            if (i % 2 == 0) p.frame = 1;
                        } else {
                            if (markedIndex == i) p.frame = 1;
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
                            int tileId = Game.map.tileAt(p.x / 1000, p.y / 1000);
                            if (tileId == 0 || tileId == 2)
                                GameScreen.spawnEffect((short) 66,
                                        p.frame == 1 ? 0 : 1,
                                        p.x / 1000, p.y / 1000, facing, owner);
                            else
                                p.hidden = true;
                        }
                        if (MathUtil.randomBelow(6) == 0)
                            GameScreen.spawnEffect((short) 110,
                                    p.frame == 1 ? 0 : 1,
                                    p.x / 1000, p.y / 1000, facing, owner);
                    }
                    // Each sheet frame is shown for three ticks, so a particle lives 3 *
                    // sheetTop.frameCount ticks unless stopped.
                    if (p.age / 3 >= sheetTop.frameCount || p.hidden) {
                        particles.remove(p);
                        i--;
                    }
                }
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }

            case 114:
                posX += velocityX;
                if (elapsed >= duration) finish();
                break;

            case 116: {
                // Particles step and are culled at the end of their life, then two emitters run.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    if (p.age >= p.lifetime) {
                        particles.remove(p);
                        i--;
                    }
                }
                // On ticks 1, 6, 11 and so on, half the time, a long-lived particle with life
                // randomRange(12, 18) is added within 10 units of the centre.
                if (elapsed % 5 == 1 && elapsed < duration && MathUtil.randomBelow(2) == 0) {
                    Particle p = new Particle();
                    p.x = posX + MathUtil.randomOffset(10);
                    p.y = posY + MathUtil.randomBelow(20);
                    p.velX = MathUtil.randomOffset(3);
                    p.velY = -MathUtil.randomRange(3, 7);
                    p.lifetime = MathUtil.randomRange(12, 18);
                    particles.add(p);
                }
                // On ticks 1, 5, 9 and so on, a short-lived particle with life randomRange(4, 7)
                // is added within 15 units.
                if (elapsed % 4 == 1 && elapsed < duration) {
                    Particle p = new Particle();
                    p.x = posX + MathUtil.randomOffset(15);
                    p.y = posY + MathUtil.randomBelow(20);
                    p.velX = MathUtil.randomOffset(3);
                    p.velY = -MathUtil.randomRange(3, 7);
                    p.lifetime = MathUtil.randomRange(4, 7);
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
                    p.update();
                    if (p.age >= p.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Every third tick a particle leaves the centre at 6 units per tick, leftward when
                // facing is 0. It lives as many ticks as frameOffsets has entries.
                if (elapsed % 3 == 0 && elapsed < duration) {
                    Particle p = new Particle();
                    p.x = posX;
                    p.y = posY;
                    if (facing == 0) p.velX = -6; else p.velX = 6;
                    p.lifetime = frameOffsets.length;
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
                    Unit unit = (Unit) particles.get(i);
                    unit.update();
                    if (unit.age >= unit.lifetime) {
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
                    seg.lifetime = 8;
                    seg.x = posX / 100;
                    seg.y = posY / 100;
                    seg.velY = -4;
                    particles.add(seg);
                    // Two kind-108 variant 7 effects are added 4 units either side of the end
                    // point.
                    GameScreen.spawnEffect((short) 108, 7,
                            posX / 100 - 4, posY / 100, facing, owner);
                    GameScreen.spawnEffect((short) 108, 7,
                            posX / 100 + 4, posY / 100, facing, owner);
                }
                // Phase 1 counts subState up to 8, then phase 2 anchors the arc 15 units above the
                // owner and sets owner.deathDone.
                if (phase == 1) {
                    subState++;
                    if (subState == 8) {
                        phase  = 2;
                        originX  = owner.x;
                        originY  = owner.y - 15;
                        Unit seg = new Unit();
                        // These local dx and dy are separate from velocityX and velocityY, so the
                        // effect's own velocity stays untouched.
                        int dx = posX / 100 - originX;
                        int dy = posY / 100 - originY;
                        seg.angle = 0;
                        buildPath(dx, dy, seg, originX, originY, posX / 100, posY / 100);
                        particles.add(seg);
                        owner.deathDone = true;
                    }
                }
                // Phase 0 is handled last, so the tick that switches to phase 1 does not also
                // advance subState.
                if (phase == 0) {
                    posX += velocityX; posY += velocityY; velocityY += speed;
                    // Once velocityY stops being negative, motion halts, speed becomes 6, and a kind-85
                    // effect is spawned with the extra argument 500.
                    if (velocityY >= 0) {
                        velocityX = 0; velocityY = 0;
                        speed   = 6;
                        phase  = 1;
                        GameScreen.spawnEffect((short) 85, 0,
                                posX / 100, posY / 100, 500, facing, owner);
                        subState = 0;
                    }
                }
                if (elapsed >= duration) finish();
                break;
            }
            case 127: {
                // On ticks 1 to 3 the owner gets timer 33 and its facing is set to the effect's facing.
                if (elapsed < 4) {
                    owner.timer = 33;
                    int f0 = target.x;
                    int f1 = owner.x;
                    owner.facing = (facing);
                }
                posX += velocityX; posY += velocityY;
                if (elapsed >= duration) {
                    // The last digit of variant above 3 sets the target's pending speech, and a
                    // tens digit of at least 1 picks the upgraded text. Otherwise a kind-128
                    // (tens) or kind-126 effect is spawned with subState as its variant and target as
                    // owner. Variant 14 gives upgraded speech; variant 12 spawns kind 128.
                    if (variant % 10 > 3) {
                        if (target != null) {
                            if (variant >= 10) target.pendingSpeech = Strings.upgradedSpeech;
                            else               target.pendingSpeech = Strings.baseSpeech;
                        }
                    } else {
                        if (variant >= 10) {
                            GameScreen.spawnEffect((short) 128, (subState),
                                    posX, posY, (byte) 0, target);
                        } else {
                            GameScreen.spawnEffect((short) 126, (subState),
                                    posX, posY, (byte) 0, target);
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
                    p.x += p.velX; p.y += p.velY;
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
                        p.x = MathUtil.randomOffset(15);
                        p.y = 10 - MathUtil.randomBelow(40);
                        p.mode = 1 + MathUtil.randomBelow(3);
                        p.velY = -4;
                        p.frame = MathUtil.randomBelow(12);
                        particles.add(p);
                    }
                }
                // Ends after timeLimit seconds measured from startTime, or as soon as the target is
                // gone.
                if ((Game.nowMs - startTime) / 1000 >= timeLimit
                        || target == null) finish();
                break;
            }
            case 131:
                // Ends on the same seconds limit as kind 130, with no motion.
                if ((Game.nowMs - startTime) / 1000 >= timeLimit
                        || target == null) finish();
                break;
            case 152:
                // Same seconds limit as kind 131.
                if ((Game.nowMs - startTime) / 1000 >= timeLimit
                        || target == null) finish();
                break;

            case 132: {
                // Variant 1 slows velocityX by 2 per tick once velocityX is 20 or less. For facing 2 the +2
                // cancels that, leaving velocityX unchanged.
                posX += velocityX;
                if (variant == 1 && velocityX <= 20) {
                    velocityX -= 2;
                    if (facing == 2) velocityX += 2;
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 135:
                // The step halves each tick with integer division: starting at 40 the moves are
                // 40, 20, 10, 5, 2 and 1, for 78 units in total.
                posX += velocityX;
                velocityX /= 2;
                if (elapsed >= duration) finish();
                break;

            case 137: {
                // Particles shift with the effect's velocityX rather than their own velocity, and age out
                // at life.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.x += velocityX;
                    p.age++;
                    if (p.age >= p.lifetime) {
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
                    if (MathUtil.randomBelow(3) == 0) {
                        p.x = posX + MathUtil.randomOffset(3);
                        p.y = posY + MathUtil.randomOffset(3);
                    }
                }
                if (elapsed >= duration) finish();
                break;
            }

            case 143:
                // A negative velocityY shrinks by one each tick: starting at -5 the moves are 5, 4, 3, 2
                // and 1 units up, 15 in total.
                posY += velocityY;
                if (velocityY < 0) velocityY++;
                if (elapsed >= duration) finish();
                break;
            case 146:
                // Particles step without culling; duration ends the effect.
                for (int i = 0; i < particles.size(); i++) ((Particle) particles.get(i)).update();
                if (elapsed >= duration) finish();
                break;
            case 147:
                updateWave();
                break;
            case 150: {
                // Sits on top of the target's head and ends on the seconds limit.
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.hitHeight;
                }
                if ((Game.nowMs - startTime) / 1000 >= timeLimit
                        || target == null) finish();
                break;
            }
            case 153: {
                // subState becomes 1 at tick 20 and 2 at tick 40, and the effect starts rising at 1
                // per tick from tick 50 and at 2 from tick 60.
                if (elapsed == 20) subState = 1;
                else if (elapsed == 40) subState = 2;
                else if (elapsed == 50) velocityY = -1;
                else if (elapsed == 60) velocityY = -2;
                // A random sideways jolt of randChoice(1, 2) comes with a one-in-six chance from
                // tick 50 and one-in-ten before; on other ticks velocityX is zero.
                if (elapsed >= 50) {
                    if (MathUtil.randomBelow(6) == 0) velocityX = MathUtil.randChoice(1, 2);
                    else velocityX = 0;
                } else {
                    if (MathUtil.randomBelow(10) == 0) velocityX = MathUtil.randChoice(1, 2);
                    else velocityX = 0;
                }
                // Wrap particles horizontally across the screen
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    // Particles wrap across the band from originX to originX plus screenWidth.
                    if (p.x < Camera.view.x)                  p.x += Screen2.screenWidth;
                    else if (p.x > Camera.view.x + Screen2.screenWidth) p.x -= Screen2.screenWidth;
                    if (p.age >= p.lifetime) {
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
                        if (MathUtil.randomBelow(4) != 0) continue;
                        Particle p = new Particle(
                                Camera.view.x + 5 + i * 10 + MathUtil.randomBelow(3), posY);
                        p.velY = 5;
                        p.velX = MathUtil.randomOffset(2);
                        p.lifetime   = Screen2.screenHeight / 5 + MathUtil.randomOffset(10);
                        p.frame = MathUtil.randomBelow(9);
                        particles.add(p);
                    }
                posX += velocityX;
                posY += velocityY;
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 154:
            case 155: {
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    // p.mode serves as each particle's orbit angle and advances 30 per tick. speed
                    // scales the radius and drops by 2 per tick, so the particles spiral inward.
                    p.x = MathUtil.cos(MathUtil.normalizeAngle(p.mode)) * speed / 1000 + posX;
                    p.y = MathUtil.sin(MathUtil.normalizeAngle(p.mode)) * speed / 1000 + posY;
                    p.mode += 30;
                }
                speed -= 2;
                if (elapsed >= duration) finish();
                break;
            }
            case 156: {
                // timeLimit counts tenths of a second here (divide by 100). The check runs before
                // following, so the effect still snaps to the target on its final tick.
                if ((Game.nowMs - startTime) / 100 >= timeLimit || target == null) finish();
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.hitHeight;
                }
                // originY drifts by velocityY, and a negative velocityY decays toward zero by one per tick.
                originY += velocityY;
                if (velocityY < 0) velocityY++;
                break;
            }
            case 157:
                posX += velocityX;
                if (elapsed >= duration) finish();
                break;
            case 158: {
                // Trails kind-108 effects of randomRange(7, 9) variant behind by direction * 5, every
                // third tick before tick 30 and every tick after. From tick 30 a second trail
                // mirrors it on the other side.
                if (elapsed % 3 == 0 || elapsed >= 30)
                    GameScreen.spawnEffect((short) 108,
                            (byte) MathUtil.randomRange(7, 9),
                            posX - direction * 5, posY + 5, (byte) 0, owner);
                if (elapsed >= 30)
                    GameScreen.spawnEffect((short) 108,
                            (byte) MathUtil.randomRange(7, 9),
                            posX + direction * 5, posY - 5, (byte) 0, owner);
                // Ticks 30 to 36 accelerate the effect: seven ticks change velocityY by -21 in total and
                // velocityX by -7 * direction.
                if (elapsed >= 30 && elapsed <= 36) {
                    velocityY -= 3;
                    velocityX -= direction;
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    if (p.x < Camera.view.x)                  p.x += Screen2.screenWidth;
                    else if (p.x > Camera.view.x + Screen2.screenWidth) p.x -= Screen2.screenWidth;
                    if (p.age >= p.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // On tick 50 the inherited layer field is reset to 0.
                if (elapsed == 50) layer = 0;
                // Ticks 40 to 48 place five kind-120 effects a fifth of the screen apart, 50 below
                // originY. With width 240 they sit at offsets 20, 68, 116, 164 and 212. Side 2
                // mirrors them from the right edge.
                if (elapsed >= 40 && elapsed <= 48 && elapsed % 2 == 0
                        && !Game.paused) {
                    int ex = Camera.view.x + 20 + (elapsed - 40) / 2 * (Screen2.screenWidth / 5);
                    if (facing == 2)
                        ex = Camera.view.x + Screen2.screenWidth - 20 - (elapsed - 40) / 2 * (Screen2.screenWidth / 5);
                    GameScreen.spawnEffect((short) 120, 0, ex, Camera.view.y + 50, facing, owner);
                }
                // Ticks 50, 52 and 54 add three more a third of the screen apart, 30 below
                // originY; with width 240 the offsets are 40, 120 and 200.
                if (elapsed >= 50 && elapsed <= 54 && elapsed % 2 == 0) {
                    int ex = Camera.view.x + 40 + (elapsed - 50) / 2 * (Screen2.screenWidth / 3);
                    if (facing == 2)
                        ex = Camera.view.x + Screen2.screenWidth - 20 - (elapsed - 50) / 2 * (Screen2.screenWidth / 3);
                    GameScreen.spawnEffect((short) 120, 0, ex, Camera.view.y + 30, facing, owner);
                }
                // Ticks 40 to 90 emit falling rows as in kind 153, starting 10 units above
                // originY.
                if (elapsed >= 40 && elapsed <= 90)
                    for (int i = 0; i < Screen2.screenWidth / 10 - 1; i++) {
                        if (MathUtil.randomBelow(4) != 0) continue;
                        Particle p = new Particle(
                                Camera.view.x + 5 + i * 10 + MathUtil.randomBelow(3),
                                Camera.view.y - 10);
                        p.velY = 5;
                        p.velX = MathUtil.randomOffset(2);
                        p.lifetime = Screen2.screenHeight / 5 + MathUtil.randomOffset(10);
                        p.frame = MathUtil.randomBelow(9);
                        particles.add(p);
                    }
                posX += velocityX;
                posY += velocityY;
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 160: {
                // vy is set after the move, so its value for ticks 6 to 12 (down 1) takes effect a
                // tick later; other ticks use -1.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.x += p.velX;
                    p.y += p.velY;
                    if (elapsed >= 6 && elapsed <= 12) p.velY = 1;
                    else p.velY = -1;
                    // After tick 10 the first and last particles are stopped, and the inner ones
                    // flicker between variants 2 and 3.
                    if (elapsed > 10) {
                        if (i == 0 || i == particles.size() - 1)
                            p.hidden = true;
                        else p.frame = 2 + MathUtil.randomBelow(2);
                    } else if (elapsed > 14 && i == 1) p.hidden = true;
                }
                if (elapsed >= duration) finish();
                break;
            }
            case 161: {
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    if (p.age >= p.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Until tick 20 - offsetX, velocityX flips sign with a one-in-four chance each tick.
                // After that, velocityX decays toward zero from either side and a negative velocityY decays
                // toward zero.
                if (elapsed < 20 - offsetX) {
                    if (MathUtil.randomBelow(4) == 0) velocityX = -velocityX;
                } else {
                    if (velocityX > 0) velocityX--;
                    if (velocityX < 0) velocityX++;
                    if (velocityY < 0) velocityY++;
                }
                // The scatter comes rowLength ticks after the jitter ends: 7 + randomBelow(3) particles
                // with coordinates and velocities at 100 times scale around the centre.
                if (elapsed == 20 + rowLength - offsetX) {
                    int count = 7 + MathUtil.randomBelow(3);
                    for (int i = 0; i < count; i++) {
                        Particle p = new Particle();
                        p.x = posX * 100 + MathUtil.randomOffset(200);
                        p.y = posY * 100 + MathUtil.randomOffset(200);
                        p.velX = MathUtil.randomOffset(200);
                        p.velY = MathUtil.randomOffset(200);
                        p.frame = 2 + MathUtil.randomBelow(2);
                        p.lifetime = 6 + MathUtil.randomBelow(3);
                        particles.add(p);
                    }
                }
                posX += velocityX;
                posY += velocityY;
                if (elapsed >= duration && particles.size() == 0) finish();
                break;
            }
            case 162: {
                // Vertical motion stops on tick 20.
                if (elapsed == 20) {
                    velocityY = 0;
                }
                // Ticks 100, 105 and 110 spawn a kind-10 effect at the target's raised mid-height,
                // so target must be set by tick 100.
                if (elapsed == 100 || elapsed == 105 || elapsed == 110) {
                    GameScreen.spawnEffect((short) 10, 0, target.x, target.y - target.jumpHeight - target.hitHeight / 2, facing, target);
                }
                // From tick 31 to 119, target.jumpHeight is set to (elapsed - 20) / 10, climbing
                // from 1 to 9.
                if (elapsed > 30 && elapsed < 120) {
                    target.jumpHeight = (elapsed - 20) / 10;
                }
                posY += velocityY;
                posX += velocityX;
                // On tick 114 the effect jumps to the target at 100 times scale, with velocityX 50 or -50
                // depending on target.facing and velocityY -15.
                if (elapsed == 114) {
                    posX = target.x * 100;
                    posY = (target.y - target.jumpHeight - target.hitHeight / 2) * 100;
                    velocityX = 50;
                    if (target.facing == 0) velocityX = -50;
                    velocityY = -15;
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
                        GameScreen.localPlayer.clearMovement();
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
                            p.x += p.velX;
                            p.y += p.velY;
                        }
                    } else if (p.age > 0) {
                        p.age++;
                        if ((p.age - 1) / 2 >= 5) {
                            p.age = -1;
                            particles.remove(p);
                            i--;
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
                if (Game.tick % 2 == 0) frameSlot++;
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

/*
 * Runs one animated effect frame by frame. Each update routine moves the effect by its velocity,
 * spawns short-lived particles into a shared list while elapsed is below duration, ages and removes
 * expired particles, and calls finish once the stage has ended (in most routines only after the
 * list has emptied). All routines share the position, velocity, target, elapsed and duration state
 * inherited from Effect, plus the particles list and a second extras list that only the spray
 * routine fills. Init routines set sprites, stage length and starting velocity. Homing routines
 * re-aim at the target on frame 1 and attach to it at duration, while the burst routines refill
 * particles with Quad rays from spawnRays until a time window runs out.
 */

    /**
     * Moves the wave by its velocity, pulls it back to step * 24 left of originX on frames 2, 4
     * and 6, and speeds it up from frame 7 onward while velocityX is at most 20.
     */
    private void updateWave() {
        this.posX += this.velocityX;
        this.posY += this.velocityY;
        if (this.elapsed == 2 || this.elapsed == 4 || this.elapsed == 6) {
            this.posX = this.originX - this.direction * 24;
        }

        if (this.elapsed >= 7 && this.velocityX <= 20) {
            // step << 1 is twice step; with step 3, velocityX rises by 6 per frame and stops after it
            // passes 20, so it can end as high as 20 + 2 * step.
            this.velocityX += this.direction << 1;
        }

        // After a removal, decrementing i keeps the index on the element that shifted into the
        // freed slot; every ageing loop in this class uses the same pattern.
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            // In subState 0, particles switch to frame 0 once their age reaches 2.
            if (this.subState == 0 && particle.age == 2) {
                particle.frame = 0;
            }

            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        // layout is indexed by frame, so it needs at least duration entries.
        if (this.elapsed < this.duration) {
            if (this.subState == 1) {
                // a vertical column of particles; the middle ones live longest
                for (int i = 0; i <= this.layout[this.elapsed]; ++i) {
                    Particle particle = new Particle();
                    particle.x = this.posX;
                    // Spaces size + 1 particles 20 apart, centred on posY; for size 2, y runs posY
                    // - 20, posY and posY + 20.
                    particle.y = this.posY - this.layout[this.elapsed] * 10 + i * 20;
                    // The lifetimes follow the column size: size 0 or 1 gives 2 to every particle;
                    // size 2 gives 2, 4, 2; size 3 gives 2, 4, 4, 2; size 4 gives 2, 4, 6, 4, 2.
                    if (this.layout[this.elapsed] >= 2) {
                        if (this.layout[this.elapsed] == 2) {
                            if (i == 1) {
                                particle.lifetime = 4;
                            } else {
                                particle.lifetime = 2;
                            }
                        } else if (this.layout[this.elapsed] == 3) {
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
            } else if (this.layout[this.elapsed] == 2) {
                Particle particle = new Particle();
                particle.x = this.posX;
                particle.y = this.posY;
                particle.frame = 1;
                particle.lifetime = 4;
                this.particles.add(particle);
            }
        }

        // The routine ends only after the stage is over and every particle has expired, so
        // trailing particles finish their animation first.
        if (this.elapsed >= this.duration && this.particles.size() == 0) {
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

        if (this.elapsed >= this.duration) {
            if (this.particles.size() == 0) {
                this.finish();
                return;
            }
        } else if ((this.variant == 2 || this.variant == 3) && this.elapsed % 2 == 0) {
            // MathUtil.randomOffset randomises the offsets, with a spread of 15 on x and 20 on y.
            Particle particle = new Particle(this.posX + MathUtil.randomOffset(15), this.posY + MathUtil.randomOffset(20));
            this.particles.add(particle);
        }

    }

    /**
     * Homing projectile. On frame 1 it re-aims at the target's mid-height and pushes duration back
     * by 2. On each moving frame it advances, and in variant 1 it leaves a particle behind. At
     * duration it attaches to the target and spawns impact effects at targetX/targetY.
     */
    private void updateBeam() {
        if (this.elapsed == this.duration) {
            this.attachTo(1, this.target);
            if (this.variant == 1) {
                GameScreen.spawnEffect((short) 25, 0, this.targetX, this.targetY, this.facing, this.owner);
            } else {
                GameScreen.spawnEffect((short) 8, 0, this.targetX, this.targetY, this.facing, this.owner);
            }

            GameScreen.spawnEffect((short) 93, 2, this.targetX, this.targetY, this.facing, this.owner);
        }

        if (this.elapsed >= this.duration) {
            if (this.particles.size() == 0) {
                this.finish();
            }
        } else if (this.elapsed >= 1) {
            if (this.variant == 1) {
                Particle particle = new Particle(this.posX, this.posY);
                this.particles.add(particle);
            }

            // On frame 1 this move runs before launchAt is called below, so it uses the velocity
            // that was in place before re-aiming.
            this.posX += this.velocityX;
            this.posY += this.velocityY;
        }

        if (this.elapsed == 1) {
            if (this.target != null) {
                // Aims at the middle of the hit box: with target.y 200 and hitHeight 40, targetY
                // becomes 180. With no target, targetX and targetY keep their earlier values.
                this.targetY = this.target.y - this.target.hitHeight / 2;
            }

            int dx = this.targetX - this.posX;
            int dy = this.targetY - this.posY;
            this.speed = 14;
            this.launchAt(dx, dy, null);
            // Because the stage-end checks above have already run this frame, the extra two frames
            // take effect from the next update.
            this.duration += 2;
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
     * Adds a randomly offset bubble on every even frame before duration and ages each one away at
     * 6.
     */
    private void updateBubbles() {
        if (this.elapsed < this.duration && this.elapsed % 2 == 0) {
            Particle particle = new Particle();
            particle.x = this.posX + MathUtil.randomOffset(20);
            particle.y = this.posY + MathUtil.randomOffset(20);
            // For effect 138, each bubble gets a random kind from MathUtil.randomBelow(2).
            if (this.effectId == 138) {
                particle.frame = MathUtil.randomBelow(2);
            }

            this.particles.add(particle);
        }

        // The check needs frame strictly past duration and runs before this frame's ageing, so
        // finish comes one update after the last bubble is removed.
        if (this.elapsed > this.duration && this.particles.size() == 0) {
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
        // finish does not return here, so the rest of this update still runs after finished is set.
        if (this.elapsed >= this.duration) {
            this.finish();
        }

        int angle;
        int particleCount;
        int i;
        int tileId;
        Particle particle;
        if (this.elapsed == 0) {
            angle = 0;

            for(particleCount = 0; particleCount < 8; ++particleCount) {
                particle = new Particle(this.posX + MathUtil.cos(angle) * 45 / 1000, this.posY + MathUtil.sin(angle) * 35 / 1000);
                this.particles.add(particle);
                angle += 45;
            }
        }

        int spawnCount = 0;
        if (this.elapsed == 3) {
            angle = 0;

            for(particleCount = 0; particleCount < 12; ++particleCount) {
                particle = new Particle(this.posX + MathUtil.cos(angle) * 75 / 1000, this.posY + MathUtil.sin(angle) * 45 / 1000);
                this.particles.add(particle);
                // In variants 11 and 12, ring particles over tile 0 or 2 are also kept in extras,
                // and effect 110 is spawned at each one.
                if (this.variant == 11 || this.variant == 12) {
                    tileId = Game.map.tileAt(particle.x, particle.y);
                    if (tileId == 0 || tileId == 2) {
                        this.extras.add(new Particle(particle.x, particle.y));
                        GameScreen.spawnEffect((short) 110, 0, particle.x, particle.y, this.facing, this.owner);
                    }
                }

                angle += 30;
            }
        }

        if (this.elapsed == 6 && this.variant != 12) {
            angle = 0;

            for(particleCount = 0; particleCount < 24; ++particleCount) {
                ++spawnCount;
                particle = new Particle(this.posX + MathUtil.cos(angle) * 85 / 1000, this.posY + MathUtil.sin(angle) * 55 / 1000);
                this.particles.add(particle);
                if (this.variant == 1) {
                    tileId = Game.map.tileAt(particle.x, particle.y);
                    if (tileId == 0 || tileId == 2) {
                        this.extras.add(new Particle(particle.x, particle.y));
                        // spawnCount counts every particle of the outer rings, starting at 0 on
                        // each call, so effect 110 appears only on even-numbered ones, halving the
                        // spawns.
                        if (spawnCount % 2 == 0) {
                            GameScreen.spawnEffect((short) 110, 0, particle.x, particle.y, this.facing, this.owner);
                        }
                    }
                }

                angle += 15;
            }
        }

        if (this.elapsed == 10 && this.variant == 11) {
            angle = 0;

            for(particleCount = 0; particleCount < 32; ++particleCount) {
                ++spawnCount;
                particle = new Particle(this.posX + MathUtil.cos(angle) * 115 / 1000, this.posY + MathUtil.sin(angle) * 80 / 1000);
                this.particles.add(particle);
                if (this.variant == 11) {
                    tileId = Game.map.tileAt(particle.x, particle.y);
                    if (tileId == 0 || tileId == 2) {
                        this.extras.add(new Particle(particle.x, particle.y));
                        if (spawnCount % 2 == 0) {
                            GameScreen.spawnEffect((short) 110, 0, particle.x, particle.y, this.facing, this.owner);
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
                    GameScreen.spawnEffect((short) 63, 0, extra.x, extra.y, this.facing, this.owner);
                }

                ++expiredCount;
                this.extras.remove(extra);
                --i;
            }
        }

    }

    /**
     * Updates each Quad ray and drops them all at duration. Unless Game.nowMs - startTime has
     * reached timeLimit, it then starts a new burst: duration comes from MathUtil.randomRange(4,
     * 6), frame resets to 0, and spawnRays adds fresh rays using speed as travel length,
     * rangeMin and rangeMax as radius range, and colorMode 0.
     */
    private void updateSpinBurst() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Quad quad = (Quad)this.particles.get(i);
            quad.update();
            if (this.elapsed >= this.duration) {
                this.particles.remove(quad);
                --i;
            }
        }

        if (this.elapsed >= this.duration) {
            if (Game.nowMs - this.startTime >= this.timeLimit) {
                this.particles.clear();
                this.finish();
                return;
            }

            this.duration = MathUtil.randomRange(4, 6);
            this.elapsed = 0;
            // spawnRays only assigns colorIndex when colorMode is above 1, so these rays keep the
            // Quad's own colorIndex.
            int colorMode = 0;
            this.spawnRays(this.speed, this.rangeMin, this.rangeMax, colorMode, this.burstSize);
        }

    }

    /**
     * Same restart cycle as updateSpinBurst, but with colorMode 10, so each ray gets a colorIndex
     * from MathUtil.randomBelow(10).
     */
    private void updateShardBurst() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Quad quad = (Quad)this.particles.get(i);
            quad.update();
            if (this.elapsed >= this.duration) {
                this.particles.remove(quad);
                --i;
            }
        }

        if (this.elapsed >= this.duration) {
            if (Game.nowMs - this.startTime >= this.timeLimit) {
                this.particles.clear();
                this.finish();
                return;
            }

            this.duration = MathUtil.randomRange(4, 6);
            this.elapsed = 0;
            int colorMode = 10;
            this.spawnRays(this.speed, this.rangeMin, this.rangeMax, colorMode, this.burstSize);
        }

    }

    /**
     * Same aim-on-frame-1 flight as updateBeam, but it leaves a particle at every moving frame in
     * every variant and spawns only effect 25 on arrival.
     */
    private void updateFlash() {
        if (this.elapsed == this.duration) {
            this.attachTo(1, this.target);
            GameScreen.spawnEffect((short) 25, 0, this.targetX, this.targetY, this.facing, this.owner);
        }

        if (this.elapsed >= this.duration) {
            if (this.particles.size() == 0) {
                this.finish();
            }
        } else if (this.elapsed >= 1) {
            Particle particle = new Particle(this.posX, this.posY);
            this.particles.add(particle);
            this.posX += this.velocityX;
            this.posY += this.velocityY;
        }

        if (this.elapsed == 1) {
            if (this.target != null) {
                this.targetY = this.target.y - this.target.hitHeight / 2;
            }

            int dx = this.targetX - this.posX;
            int dy = this.targetY - this.posY;
            this.speed = 14;
            this.launchAt(dx, dy, null);
            this.duration += 2;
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
        if (this.elapsed == this.duration && this.target != null) {
            this.attachTo(1, this.target);
            GameScreen.spawnEffect((short) 25, 0, this.targetX, this.targetY, this.facing, this.owner);
        }

        if (this.elapsed >= this.duration) {
            // Effect 93 spawns at the strike's own final position, not at targetX/targetY.
            if (this.elapsed == this.duration && this.target != null) {
                GameScreen.spawnEffect((short) 93, 0, this.posX, this.posY, this.facing, this.owner);
            }

            if (this.particles.size() == 0) {
                this.finish();
            }
        } else {
            if (this.variant == 1 || this.variant == 2 || this.variant == 3 || this.variant == 4) {
                Particle particle = new Particle(this.posX, this.posY);
                this.particles.add(particle);
            }

            this.posX += this.velocityX;
            this.posY += this.velocityY;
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
        if (this.elapsed == this.duration) {
            this.attachTo(1, this.target);
            if (this.target != null) {
                // frame equals duration here, so the mode is 0 only for a duration of 0 to 2; a
                // duration of 8 gives 8 / 3 = 2, so the mode is 1.
                GameScreen.spawnEffect((short) 19, this.elapsed / 3 == 0 ? 0 : 1, this.target.x, this.target.y - this.target.hitHeight / 2, this.facing, this.owner);
                GameScreen.spawnEffect((short) 93, 0, this.target.x, this.target.y - this.target.hitHeight / 2, this.facing, this.owner);
                if (this.variant == 2) {
                    GameScreen.spawnEffect((short) 108, 6, this.target.x, this.target.y - this.target.hitHeight / 2, this.facing, this.owner);
                }
            }
        }

        if (this.elapsed >= this.duration) {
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

            this.posX += this.velocityX;
            this.posY += this.velocityY;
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
     * it is until duration.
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

        if (this.elapsed >= this.duration) {
            this.finish();
        }

    }

    /**
     * After each particle updates, its velocityY grows by 1 per frame. The routine finishes at duration
     * even if particles remain.
     */
    private void updateDrift() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            ++particle.velY;
        }

        if (this.elapsed >= this.duration) {
            this.finish();
        }

    }

    /**
     * Particles speed up vertically until stopAge and then freeze. If the tile under them is not 0
     * or 2, they are flagged with age 100 and removed in this same pass; otherwise they stay until
     * their lifetime ends.
     */
    private void updateFall() {
        if (this.elapsed == 10) {
            this.layer = -1;
        }

        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            if (particle.age < particle.stopAge) {
                ++particle.velY;
            } else if (particle.age == particle.stopAge) {
                particle.velX = 0;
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

        if (this.elapsed >= this.duration) {
            this.finish();
        }

    }

    /**
     * Same landing rules as updateFall, with one addition: a landed particle may switch to state
     * 1, which plays a short kind sequence before removal.
     */
    private void updateSplashFall() {
        if (this.elapsed == 10) {
            this.layer = -1;
        }

        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            if (particle.group == 1) {
                // In state 1 the kind stays 0 until the last two ages. With lifetime 10, age 9
                // gives kind 2 - 1 = 1, and age 10 would give 2 but is removed below; the clamp
                // turns any value outside 0 to 2 into 2.
                if (particle.age > particle.lifetime - 2) {
                    particle.frame = 2 - (particle.lifetime - particle.age);
                }

                if (particle.frame > 2 || particle.frame < 0) {
                    particle.frame = 2;
                }
            }

            if (particle.age < particle.stopAge) {
                ++particle.velY;
            } else if (particle.age == particle.stopAge) {
                particle.velX = 0;
                particle.velY = 0;
                // Except for effect 115, a landed particle of frame 2 or 3 on tile 0 or 2 enters
                // group 1 with frame 0 when randomBelow(2) returns 0.
                int tileId = Game.map.tileAt(particle.x, particle.y);
                if (tileId != 0 && tileId != 2) {
                    // age 100 marks the particle for removal
                    particle.age = 100;
                } else if (this.effectId != 115 && MathUtil.randomBelow(2) == 0 && (particle.frame == 2 || particle.frame == 3)) {
                    particle.group = 1;
                    particle.frame = 0;
                }
            }

            if (particle.age >= 100 || particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        // Frame 80 forces finish even if particles remain, which limits how long the effect can
        // last.
        if (this.elapsed >= this.duration && this.particles.size() == 0 || this.elapsed >= 80) {
            this.finish();
        }

    }

    /**
     * Up to and including duration, adds three sparks near the head and moves it forward; at
     * duration it spawns effect 1 at the target point. Each spark drops 2 per update and is
     * removed at age 4.
     */
    private void updateStream() {
        if (this.elapsed <= this.duration) {
            int spawnX;
            for(int i = 0; i < 3; ++i) {
                spawnX = this.posX + MathUtil.randomOffset(4);
                int spawnY = this.posY + MathUtil.randomOffset(4);
                Particle spark = new Particle(spawnX, spawnY);
                // A random starting age from randomBelow(3) staggers how long each spark survives
                // before reaching age 4.
                spark.age = MathUtil.randomBelow(3);
                this.particles.add(spark);
            }

            this.posX += this.velocityX;
            this.posY += this.velocityY;
        }

        if (this.elapsed == this.duration) {
            GameScreen.spawnEffect((short) 1, 0, this.targetX, this.targetY, this.facing, this.owner);
        }

        // The empty check runs before this frame's ageing, so finish comes one update after the
        // last spark is removed.
        if (this.elapsed >= this.duration && this.particles.size() == 0) {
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

        if (this.elapsed == 2) {
            i = this.variant;
            Particle particle = new Particle();
            particle.x = this.posX;
            particle.y = this.posY;
            particle.lifetime = 6;
            particle.sheet = new SpriteSheet(i + 1, 55, 55);
            this.particles.add(particle);
        }

        if (this.elapsed >= this.duration && this.particles.size() == 0) {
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
            if (this.elapsed % 2 == 0) {
                for(i = 0; i < 3; ++i) {
                    int spawnX = this.posX + MathUtil.randomOffset(4);
                    int spawnY = this.posY + MathUtil.randomOffset(4);
                    Particle particle = new Particle(spawnX, spawnY);
                    particle.age = MathUtil.randomBelow(3);
                    this.particles.add(particle);
                }
            }

            // Frame 5 still moves before velocity is zeroed just below.
            if (this.elapsed <= 5) {
                this.posX += this.velocityX;
                this.posY += this.velocityY;
            }

            if (this.elapsed == 5) {
                this.velocityX = 0;
                this.velocityY = 0;
            }

            // Sets the orbit phase: duration 60 and speed 10000. The angle is 180 for facing 0
            // and 0 for facing 2; any other facing keeps the 0 set just before the switch.
            if (this.elapsed == 10) {
                this.duration = 60;
                this.speed = 10000;
                this.frameStep = 2;
                this.orbitAngle = 0;
                switch(this.facing) {
                    case 0:
                        this.orbitAngle = 180;
                        break;
                    case 2:
                        this.orbitAngle = 0;
                        break;
                    default:
                        break;
                }

                this.unitScale = 4096;
                this.velocityX = 0;
                this.velocityY = 0;
                this.height = 0;
                // (4096 * c) >> 10 equals 4 * c for any integer c, so dx and dy are four times the
                // cos and sin values.
                this.orbitDx = this.unitScale * MathUtil.cos(this.orbitAngle) >> 10;
                this.orbitDy = this.unitScale * MathUtil.sin(this.orbitAngle) >> 10;
            }

            if (this.elapsed >= 10) {
                this.orbitTarget(this.target, 0);
            }
        } else if (this.particles.size() == 0) {
            this.finish();
            GameScreen.spawnEffect((short) 91, 0, this.posX, this.posY, this.facing, this.owner);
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
        this.finished = true;
        this.elapsed = -1;
    }

    /**
     * Reads target without a null check, so a target must be set. Variants 0 and 1 get their own
     * sprite, stage length, spawn mode and height, matching followTarget; any other variant only
     * sets posX.
     */
    private void initOnTarget() {
        this.posX = this.target.x;
        if (this.variant == 0) {
            this.sheetMain = new SpriteSheet(55, 32, 30);
            this.duration = 6;
            this.frameStep = 1;
            this.posY = this.target.y - this.target.hitHeight / 2;
        } else if (this.variant == 1) {
            this.sheetMain = new SpriteSheet(56, 28, 15);
            this.duration = 8;
            this.frameStep = 2;
            this.posY = this.target.y - this.target.hitHeight - 8;
        }

    }

    /**
     * Stores the starting position in originX and originY, which updateWave pulls back toward and
     * spawnRays centres its rays on.
     */
    private void initBase() {
        this.sheetBottom = new SpriteSheet(50, 48, 48, 32, 32);
        this.frameStep = 2;
        this.sheetMain = new SpriteSheet(0, 14, 14);
        this.sheetTop = new SpriteSheet(52, 5, 5);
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
                this.sheetMain = new SpriteSheet(51, 9, 9);
                this.sheetTop = new SpriteSheet(52, 5, 5);
                break;
            case 1:
                this.sheetMain = new SpriteSheet(53, 9, 9);
                this.sheetTop = new SpriteSheet(54, 5, 5);
        }

        // The horizontal speed is drawn from randomRange(2, 7) and negated for facing 0.
        this.velocityX = MathUtil.randomRange(2, 7);
        if (this.facing == 0) {
            this.velocityX = -this.velocityX;
        }

        // velocityY is negated, so a draw of 8 starts the effect at -8.
        this.velocityY = -MathUtil.randomRange(6, 10);
        this.duration = 30;
    }

    /**
     * If Game.lowGraphics returns true, the effect finishes at once with no particles.
     * Otherwise it creates randomRange(3, 7) debris pieces, each with its own offset, sprite
     * frame, shade, vertical speed and drift.
     */
    private void spawnDebris() {
        if (Game.lowGraphics) {
            this.finish();
        } else {
            this.frameStep = 2;
            this.sheetMain = new SpriteSheet(48, 12, 11);
            this.sheetTop = new SpriteSheet(30, 38, 38);
            this.duration = MathUtil.randomRange(12, 16);
            int count = MathUtil.randomRange(3, 7);

            for(int i = 0; i < count; ++i) {
                Particle particle = new Particle();
                particle.x = this.posX + MathUtil.randomOffset(5);
                particle.y = this.posY + MathUtil.randomOffset(7);
                // The sprite is assigned before this loop because each piece's kind is drawn from
                // its frameCount.
                particle.frame = MathUtil.randomBelow(this.sheetMain.frameCount);
                particle.shade = MathUtil.randomBelow(2);
                particle.velY = -MathUtil.randomRange(6, 9);
                particle.velX = MathUtil.randomRange(1, 4);
                // Even-indexed pieces drift the opposite way, splitting the debris to both sides.
                if (i % 2 == 0) {
                    particle.velX = -particle.velX;
                }

                this.particles.add(particle);
            }

        }
    }

    /**
     * Variant 1 adds base 50: velocityX comes from randomBetween(200, 500) and velocityY from
     * -randomRange(750, 1100); other variants use 150 to 400 and 700 to 1000.
     */
    private void initDrift() {
        int base = 0;
        if (this.variant == 1) {
            base = 50;
        }

        this.velocityX = MathUtil.randomBetween(150 + base, 400 + (base << 1));
        this.velocityY = -MathUtil.randomRange(700 + base, 1000 + (base << 1));
    }

    /**
     * Appends rayCount pairs of Quad rays around originX and originY. Each ray runs from
     * startRadius + gap out from the origin in to gap out and carries a travel vector of length
     * endRadius. Its partner points the opposite way, offset by a small random extra angle. The
     * list is cleared first only when frame is -1.
     */
    private void spawnRays(int speed, int minRadius, int maxRadius, int colorMode, int rayCount) {
        if (this.elapsed == -1) {
            this.particles.clear();
        }

        // rayCount must be positive: a negative size fails here, and zero would make 180 /
        // rayCount divide by zero below.
        this.colors = new int[rayCount];
        // Keeps the radius range non-empty; a minimum of 10 with a maximum of 8 becomes 10 to 11.
        if (maxRadius <= minRadius) {
            maxRadius = minRadius + 1;
        }

        int i;
        for(i = 0; i < rayCount; ++i) {
            // When randomBelow(2) is 0, the colour is a random entry of the palette; otherwise it is
            // entry 2.
            if (MathUtil.randomBelow(2) == 0) {
                this.colors[i] = colorPalettes[this.colorSet][MathUtil.randomBelow(3)];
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
            boolean flip = MathUtil.randomBelow(4) == 0;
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
                ray.colorIndex = MathUtil.randomBelow(colorMode);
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
                ray.colorIndex = MathUtil.randomBelow(colorMode);
            }

            this.particles.add(ray);
        }

    }

/*
 * Builds the sprites and particle lists for many kinds of visual effect, one private init method
 * per kind. Each init method reads the shared position, target, owner, variant, effectId and facing
 * fields and sets the inherited sprite sheets, duration, frameStep and speed. It then fills
 * particles with seeded Particle objects, or in one case a path Unit. Several methods change posX
 * and posY themselves: they snap to the target, move to a fixed screen point, raise the start
 * point, or scale into fixed point. So later code must read the position only after the init
 * method has run. Some kinds spawn further effects through GameScreen.spawnEffect.
 */

    /**
     * Seeds amount particles at x 0 with y 0 to 29 above it, so they are offsets and not world
     * positions. The old position is kept in targetX/targetY before the effect snaps onto the target;
     * target must be non-null here.
     */
    private void initDrops(int amount) {
        this.sheetMain = new SpriteSheet(179, 54, 25);
        for (int i = 0; i < amount; ++i) {
            Particle p = new Particle();
            p.y = -MathUtil.randomBelow(30);
            p.velY = MathUtil.randomBetween(3, 8);
            // Frames are drawn only from 3, 4 or 5 of the sheet.
            p.frame = 3 + MathUtil.randomBelow(3);
            this.particles.add(p);
        }
        this.targetX = this.posX;
        this.targetY = this.posY;
        this.posX = this.target.x;
        this.posY = this.target.y;
    }

    /**
     * duration and count get defaults here, and the effectId branches below overwrite sheets, duration and count
     * for types 107, 110 and 115. Every particle starts at lifetime = duration unless its own type branch
     * replaces it.
     */
    private void initSplash() {
        this.duration = MathUtil.randomRange(24, 40);
        this.sheetMain = new SpriteSheet(139, 10, 10);
        int count = MathUtil.randomRange(4, 8);
        this.duration = MathUtil.randomRange(34, 60);
        if (this.effectId == 107) {
            this.sheetMain = new SpriteSheet(162, 10, 20);
            count = MathUtil.randomRange(3, 5);
            this.duration = MathUtil.randomRange(10, 16);
        } else if (this.effectId == 110) {
            this.sheetMain = new SpriteSheet(227, 10, 10, 4);
            this.sheetTop = new SpriteSheet(226, 13, 11, 3);
            this.duration = MathUtil.randomRange(34, 60);
        } else if (this.effectId == 115) {
            count = MathUtil.randomRange(10, 14);
            this.sheetMain = new SpriteSheet(262, 20, 15);
            this.sheetTop = new SpriteSheet(261, 61, 33);
            this.duration = MathUtil.randomRange(104, 130);
        }
        for (int i = 0; i < count; ++i) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(5);
            p.y = this.posY + MathUtil.randomOffset(7);
            p.frame = MathUtil.randomBelow(this.sheetMain.frameCount);
            p.stopAge = MathUtil.randomRange(12, 16);
            p.mode = MathUtil.randomBelow(2);
            // vy is the random draw shifted down by 6, giving the default launch speed.
            p.velY = MathUtil.randomBetween(2, 5) - 6;
            p.velX = MathUtil.randomBelow(5);
            p.lifetime = this.duration;
            if (this.effectId == 110) {
                p.frame = MathUtil.randomBelow(4);
                p.lifetime = this.duration;
            } else if (this.effectId == 115) {
                p.y -= 15;
                if (i == 0) {
                    p.frame = 3;
                } else {
                    p.frame = MathUtil.randomBelow(3);
                }
                p.stopAge = MathUtil.randomRange(8, 12);
                // For type 115, life is tied to size: a size of 10 plus a draw of 80 gives life
                // 90.
                p.lifetime = p.stopAge + MathUtil.randomRange(70, 100);
                p.velX = 1 + MathUtil.randomBelow(5);
                this.layer = -1;
            } else if (this.effectId == 107) {
                p.mode = MathUtil.randomBelow(2);
                p.velY = MathUtil.randomBetween(2, 5);
                p.velX = MathUtil.randomRange(2, 5);
            }
            // Every even index has its vx negated, so the spray spreads to both sides: with count = 5,
            // particles 0, 2 and 4 go the other way from 1 and 3.
            if (i % 2 == 0) {
                p.velX = -p.velX;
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
        this.duration = MathUtil.randomRange(10, 14);
        int count = MathUtil.randomRange(5, 9);
        if (this.variant == 1) {
            count = MathUtil.randomRange(3, 7);
            this.duration = MathUtil.randomRange(6, 10);
            this.sheetTop = new SpriteSheet(79, 25, 25);
            this.sheetMain = new SpriteSheet(142, 10, 10);
        } else if (this.variant == 2) {
            this.sheetTop = new SpriteSheet(87, 35, 35, 28, 28);
            this.sheetMain = new SpriteSheet(214, 8, 8);
        } else {
            this.sheetTop = new SpriteSheet(141, 50, 54, 36, 39);
            this.sheetMain = new SpriteSheet(142, 10, 10);
        }
        for (int i = 0; i < count; ++i) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(20);
            p.y = this.posY + MathUtil.randomOffset(20);
            // The frame range comes from the sheet just chosen, so this must run after the variant
            // branch.
            p.frame = MathUtil.randomBelow(this.sheetMain.frameCount);
            p.mode = MathUtil.randomBelow(2);
            p.velY = MathUtil.randomBetween(1, 4);
            p.velX = MathUtil.randomRange(1, 4);
            if (i % 2 == 0) {
                p.velX = -p.velX;
            }
            this.particles.add(p);
        }
    }

    /**
     * The marker sheet depends on variant; variants 1, 11 and 12 share one two-sheet form with a
     * longer duration of 14. With low graphics, any variant of 4 or more is first reset to 0, so it falls back
     * to the default sheet. Variant 0, and variants above 12, keep the default sheet.
     */
    private void initMarker() {
        this.sheetMain = new SpriteSheet(27, 24, 32);
        this.duration = 10;
        if (Game.lowGraphics && this.variant >= 4) {
            this.variant = 0;
        }
        if (this.variant != 1 && this.variant != 11 && this.variant != 12) {
            if (this.variant == 2) {
                this.sheetMain = new SpriteSheet(225, 24, 32);
            } else if (this.variant == 3) {
                this.sheetMain = new SpriteSheet(85, 34, 34, 28, 28);
            } else if (this.variant >= 4 && this.variant <= 7) {
                // Maps variants 4 to 7 onto subState 0 to 3; variant 9 reuses that sheet with
                // subState forced to 2, and variant 8 keeps the existing subState.
                this.subState = this.variant - 4;
                this.sheetMain = new SpriteSheet(273, 24, 32, 3);
            } else if (this.variant == 8) {
                this.sheetMain = new SpriteSheet(273, 24, 32, 3);
            } else if (this.variant == 9) {
                this.subState = 2;
                this.sheetMain = new SpriteSheet(273, 24, 32, 3);
            } else if (this.variant == 10) {
                this.sheetMain = new SpriteSheet(99, 32, 32);
            }
        } else {
            this.sheetMain = new SpriteSheet(99, 32, 32);
            this.sheetTop = new SpriteSheet(138, 62, 64, 47, 48);
            this.duration = 14;
        }
        // Always adds three particles within 15 px of the position, whatever the variant.
        for (int i = 0; i < 3; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(15), this.posY + MathUtil.randomOffset(15));
            this.particles.add(p);
        }
    }

    /**
     * Ten particles start within 3 px of the centre, with vy shifted by -5. Each gets a random
     * flag from 0 to 3, and frameStep 2 is set for the whole effect.
     */
    private void initImpact() {
        this.sheetMain = new SpriteSheet(113, 25, 25);
        this.sheetTop = new SpriteSheet(52, 5, 5);
        this.duration = 16;
        this.frameStep = 2;
        for (int i = 0; i < 10; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3));
            p.velX = MathUtil.randomOffset(5);
            p.velY = -5 + MathUtil.randomOffset(5);
            p.row = MathUtil.randomBelow(4);
            this.particles.add(p);
        }
    }

    /**
     * dx and dy point from the current position back to targetX/targetY, so the shot heads toward the
     * earlier point. The same vector picks the facing subState through the angle, so targetX/targetY
     * must be set before this runs.
     */
    private void initProjectile() {
        this.sheetMain = new SpriteSheet(112, 20, 14);
        this.speed = 12;
        int dx = this.targetX - this.posX;
        int dy = this.targetY - this.posY;
        this.launchAt(dx, dy, null);
        this.subState = this.directionFromAngle(MathUtil.angle(dx, dy));
    }

    /**
     * Variant 1 swaps only the main sheet; the spark sheets, the duration of 30 and the 30 particles
     * are the same for both.
     */
    private void initExplosion() {
        if (this.variant == 1) {
            this.sheetMain = new SpriteSheet(107, 50, 54, 38, 41);
        } else {
            this.sheetMain = new SpriteSheet(108, 38, 38, 32, 32);
        }
        this.sheetTop = new SpriteSheet(110, 5, 5);
        this.sheetBottom = new SpriteSheet(109, 9, 9);
        this.duration = 30;
        this.frameStep = 2;
        for (int i = 0; i < 30; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3));
            p.velX = MathUtil.randomOffset(5);
            p.velY = -5 + MathUtil.randomOffset(5);
            p.row = MathUtil.randomBelow(4);
            // When subState is 1, frames cover the whole small sheet; otherwise they come from 0 to
            // 1 + variant, so variant 1 allows frames 0 to 2.
            if (this.subState == 1) {
                p.frame = MathUtil.randomBelow(this.sheetTop.frameCount);
            } else {
                p.frame = MathUtil.randomBelow(2 + this.variant);
            }
            this.particles.add(p);
        }
    }

    /**
     * Variant 1 forces subState 1 and variant 2 forces subState 0; any other value picks one at
     * random. Then subState picks between two sheet sets.
     */
    private void initMixedExplosion() {
        if (this.variant == 1) {
            this.subState = 1;
        } else if (this.variant == 2) {
            this.subState = 0;
        } else {
            this.subState = MathUtil.randomBelow(2);
        }
        if (this.subState == 0) {
            this.sheetMain = new SpriteSheet(108, 38, 38, 32, 32);
            this.sheetTop = new SpriteSheet(110, 5, 5);
            this.sheetBottom = new SpriteSheet(109, 9, 9);
        } else {
            this.sheetMain = new SpriteSheet(113, 25, 25);
            this.sheetTop = new SpriteSheet(221, 5, 5, 4);
            this.sheetBottom = new SpriteSheet(220, 9, 9, 4);
        }
        this.duration = 30;
        this.frameStep = 2;
        for (int i = 0; i < 30; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3));
            p.velX = MathUtil.randomOffset(6);
            p.velY = -7 + MathUtil.randomOffset(5);
            p.row = MathUtil.randomBelow(4);
            // Only subState 1 gives particles a size from 0 to 8; in subState 0 size keeps its
            // default.
            if (this.subState == 1) {
                p.stopAge = MathUtil.randomBelow(9);
            }
            p.frame = MathUtil.randomBelow(3);
            this.particles.add(p);
        }
    }

    /**
     * Two particles leave the centre on opposite diagonals with the same horizontal speed. Variant
     * 1 adds the other two diagonals with longer lives of 10 to 13, making a cross.
     */
    private void initCrossSparks() {
        this.sheetMain = new SpriteSheet(78, 22, 28);
        int speed = MathUtil.randomBetween(1, 4);
        Particle p = new Particle(this.posX, this.posY);
        p.velX = speed;
        p.velY = -3;
        p.lifetime = MathUtil.randomRange(7, 12);
        this.particles.add(p);
        p = new Particle(this.posX, this.posY);
        p.velX = -speed;
        p.velY = 3;
        p.lifetime = MathUtil.randomRange(7, 12);
        this.particles.add(p);
        if (this.variant == 1) {
            p = new Particle(this.posX, this.posY);
            p.velX = -speed;
            p.velY = -3;
            p.lifetime = MathUtil.randomRange(10, 14);
            this.particles.add(p);
            p = new Particle(this.posX, this.posY);
            p.velX = speed;
            p.velY = 3;
            p.lifetime = MathUtil.randomRange(10, 14);
            this.particles.add(p);
        }
    }

    /**
     * With low graphics the effect ends at once with no sprite or particles, so later code must not expect
     * a sheet in that case.
     */
    private void initSparks() {
        if (Game.lowGraphics) {
            this.finish();
            return;
        }
        if (this.variant == 2) {
            this.sheetMain = new SpriteSheet(110, 5, 5);
        } else if (this.variant == 1) {
            this.sheetMain = new SpriteSheet(52, 5, 5);
        } else {
            this.sheetMain = new SpriteSheet(54, 5, 5);
        }
        int count = MathUtil.randomRange(4, 7);
        for (int i = 0; i < count; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(5), this.posY + MathUtil.randomOffset(5));
            p.velX = MathUtil.randomBetween(1, 5);
            // vy starts from -7 and adds 1 to 3, so it lies between -6 and -4.
            p.velY = -7 + MathUtil.randomRange(1, 4);
            p.lifetime = MathUtil.randomRange(10, 14);
            p.frame = MathUtil.randomBelow(this.sheetMain.frameCount);
            this.particles.add(p);
        }
    }

    /**
     * The start point is raised 150 px, and one particle falls at velocityY 30; at that speed it covers
     * the 150 px in five steps of 30.
     */
    private void initBoltDrop() {
        this.duration = 15;
        this.sheetMain = new SpriteSheet(66, 15, 55, 1);
        this.sheetTop = new SpriteSheet(67, 3, 25, 1);
        this.posY -= 150;
        this.velocityY = 30;
        Particle p = new Particle(this.posX, this.posY);
        p.velY = this.velocityY;
        p.mode = 1;
        p.frame = 0;
        p.lifetime = 10;
        this.particles.add(p);
    }

    /**
     * Uses the same sheets and duration as initBoltDrop, but seeds ten rising particles of kind 0
     * around and above the position; their frames come from the second sheet.
     */
    private void initBoltSplash() {
        this.duration = 15;
        this.sheetMain = new SpriteSheet(66, 15, 55, 1);
        this.sheetTop = new SpriteSheet(67, 3, 25, 1);
        for (int i = 0; i < 10; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(20), this.posY - MathUtil.randomBelow(30) + 10);
            p.velY = -2 - MathUtil.randomBelow(4);
            p.mode = 0;
            p.frame = MathUtil.randomBelow(this.sheetTop.frameCount);
            p.lifetime = MathUtil.randomRange(12, 20);
            this.particles.add(p);
        }
    }

    private void initPuffs() {
        this.sheetMain = new SpriteSheet(199, 30, 16);
        this.duration = 10;
        for (int i = 0; i < 4; ++i) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(10);
            p.y = this.posY + MathUtil.randomOffset(5);
            // The shift term is 0 for even i and 4 for odd i, so puffs go out at about -2 and +2
            // with jitter; i = 1 gives -2 + 4 = 2.
            p.velX = -2 + (i % 2 << 2) + MathUtil.randomOffset(2);
            p.velY = -1 + MathUtil.randomOffset(3);
            p.frame = MathUtil.randomBelow(2);
            p.lifetime = MathUtil.randomRange(6, 10);
            this.particles.add(p);
        }
    }

    /**
     * Attaches to GameState.host and sets waitMs to 1000. The three particles are made like
     * those in initDrops: offsets above an x of 0, frames 3 to 5.
     */
    private void initHostDrops() {
        this.host = GameState.host;
        this.sheetMain = new SpriteSheet(179, 54, 25);
        this.sheetTop = new SpriteSheet(121, 32, 32);
        this.waitMs = 1000;
        for (int i = 0; i < 3; ++i) {
            Particle p = new Particle();
            p.y = -MathUtil.randomBelow(30);
            p.velY = MathUtil.randomBetween(3, 8);
            p.frame = 3 + MathUtil.randomBelow(3);
            this.particles.add(p);
        }
    }

    /**
     * Makes 25 to 39 particles within 6 px, each living 20 to 29 and using one of the first three
     * frames.
     */
    private void initScatter() {
        this.sheetMain = new SpriteSheet(51, 9, 9);
        this.sheetTop = new SpriteSheet(52, 5, 5);
        int count = MathUtil.randomRange(25, 40);
        for (int i = 0; i < count; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(6), this.posY + MathUtil.randomOffset(6));
            p.lifetime = MathUtil.randomRange(20, 30);
            p.velX = MathUtil.randomBetween(1, 6);
            p.velY = MathUtil.randomBetween(1, 6);
            p.frame = MathUtil.randomBelow(3);
            this.particles.add(p);
        }
    }

    /**
     * The small sheet is used as the main one and the larger as the second. Even indices flip vx
     * so the spray goes both ways.
     */
    private void initFountain() {
        this.duration = MathUtil.randomRange(12, 18);
        this.sheetTop = new SpriteSheet(220, 9, 9, 4);
        this.sheetMain = new SpriteSheet(221, 5, 5, 4);
        int count = MathUtil.randomRange(8, 12);
        for (int i = 0; i < count; ++i) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(3);
            p.y = this.posY + MathUtil.randomOffset(5);
            p.frame = MathUtil.randomBelow(4);
            p.mode = MathUtil.randomBelow(3);
            p.velY = MathUtil.randomBetween(1, 4) - 5;
            p.velX = MathUtil.randomBelow(6);
            if (i % 2 == 0) {
                p.velX = -p.velX;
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
        this.duration = MathUtil.randomRange(16, 22);
        this.sheetMain = new SpriteSheet(139, 10, 10);
        int count = MathUtil.randomRange(5, 9);
        for (int i = 0; i < count; ++i) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(5);
            p.y = this.posY + MathUtil.randomOffset(7);
            p.frame = MathUtil.randomBelow(this.sheetMain.frameCount);
            p.mode = MathUtil.randomBelow(2);
            // vy is always negative here, from -6 to -8, so all particles start moving up.
            p.velY = -MathUtil.randomRange(6, 9);
            p.velX = MathUtil.randomRange(1, 4);
            if (i % 2 == 0) {
                p.velX = -p.velX;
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
        this.sheetMain = new SpriteSheet(204, 7, 7);
        this.duration = 12;
        for (int i = 0; i < 6; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(30), this.posY + MathUtil.randomOffset(10));
            p.lifetime = MathUtil.randomRange(8, 11);
            p.velY = -MathUtil.randomRange(5, 7);
            this.particles.add(p);
        }
    }

    /**
     * The table rises from offset 0 to 2, holds, and falls back to 0; duration is its length, 20, so
     * every frame has an entry.
     */
    private void initPulse() {
        this.sheetMain = new SpriteSheet(210, 63, 75, 44, 52);
        this.frameOffsets = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
        this.duration = this.frameOffsets.length;
    }

    /**
     * If target is null, the position stays where it was. Otherwise variant 0 puts it 6 px right
     * of the target and any other variant 6 px left. The height is half the target's hitHeight
     * above its y, then 14 px lower.
     */
    private void initTargetGlow() {
        this.sheetMain = new SpriteSheet(207, 14, 14);
        this.sheetTop = new SpriteSheet(78, 22, 28);
        this.duration = 30;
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
        this.sheetMain = new SpriteSheet(204, 7, 7);
        this.duration = 12;
        for (int i = 0; i < 4; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(20), this.posY + MathUtil.randomOffset(10));
            p.lifetime = MathUtil.randomRange(8, 11);
            p.velY = -MathUtil.randomRange(5, 7);
            this.particles.add(p);
        }
    }

    /**
     * Aims straight from the position at the target's x and y at speed 18; target is read
     * without a null check, so it must be set first.
     */
    private void initBeam() {
        this.speed = 18;
        this.launchAt(this.target.x - this.posX, this.target.y - this.posY, null);
        this.sheetMain = new SpriteSheet(10, 40, 47);
        this.sheetTop = new SpriteSheet(183, 20, 54);
    }

    /**
     * With no target, the effect is marked finished and gets no sprite or path. Otherwise it
     * starts 25 px higher and the path from buildPath is stored in particles.
     */
    private void initTargetedShot() {
        if (this.target != null) {
            this.posY -= 25;
            this.speed = 16;
            this.sheetMain = new SpriteSheet(188, 9, 16);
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
        this.duration = 8;
        // effectId 159 picks a wider main sheet; both branches share the second sheet and the duration
        // of 8.
        if (this.effectId == 159) {
            this.sheetMain = new SpriteSheet(387, 24, 240);
            this.sheetTop = new SpriteSheet(26, 40, 20);
        } else {
            this.sheetMain = new SpriteSheet(24, 15, 240);
            this.sheetTop = new SpriteSheet(26, 40, 20);
        }
        // Spawns effect 59 at the same point with this facing and owner, so each pillar brings a
        // companion effect.
        GameScreen.spawnEffect((short) 59, 0, this.posX, this.posY, this.facing, this.owner);
    }

    /**
     * The whole effect is jittered up to 5 px first, and then two particles are jittered up to 3
     * px from that new point. One particle shows frame 0 and the other frame 1.
     */
    private void initDoubleBurst() {
        this.sheetMain = new SpriteSheet(283, 22, 28);
        this.sheetTop = new SpriteSheet(78, 22, 28);
        this.posX += MathUtil.randomOffset(5);
        this.posY += MathUtil.randomOffset(5);
        Particle p = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3));
        p.frame = 0;
        this.particles.add(p);
        p = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3));
        p.frame = 1;
        this.particles.add(p);
        this.duration = MathUtil.randomRange(8, 20);
    }

    /**
     * Facing 2 moves right at velocityX 10, and every other facing moves left at -10.
     */
    private void initTripleWave() {
        this.velocityX = -10;
        if (this.facing == 2) {
            this.velocityX = 10;
        }
        this.sheetMain = new SpriteSheet(322, 32, 60);
        this.frameStep = 1;
        this.duration = 12;
        for (int i = 0; i < 3; ++i) {
            // Rows are stacked 15 px apart around posY, at -15, 0 and +15. Each lower row is
            // pulled back 6 px more against the direction of travel.
            Particle p = new Particle(this.posX, this.posY - 15 + i * 15);
            if (this.facing == 2) {
                p.x -= i * 6;
            } else {
                p.x += i * 6;
            }
            p.lifetime = 12;
            this.particles.add(p);
            // Each row spawns effect 62 starting 10 px ahead in the travel direction, 17 px up,
            // and ending 12 velocityX steps away. For facing 2, a row at x 94 starts at 104 and ends at
            // 224.
            int startX = p.x;
            if (this.facing == 2) {
                startX += 10;
            } else {
                startX -= 10;
            }
            GameScreen.spawnEffect((short) 62, 0, startX, p.y - 17, startX + 12 * this.velocityX, p.y - 17, this.facing, this.owner);
        }
    }

    /**
     * Low graphics halves the drop count from 20 to 10. Drop x and y are small offsets around 0, not
     * world positions.
     */
    private void initRain() {
        this.sheetMain = new SpriteSheet(307, 4, 5, 6);
        int count = 20;
        if (Game.lowGraphics) {
            count = 10;
        }
        this.burstSize = count;
        for (int i = 0; i < count; ++i) {
            Particle p = new Particle();
            p.x = MathUtil.randomOffset(15);
            p.y = 10 - MathUtil.randomBelow(40);
            // kind is 1 to 3 and frame is 0 to 11, all from the one sheet.
            p.mode = 1 + MathUtil.randomBelow(3);
            p.velY = -4;
            p.frame = MathUtil.randomBelow(12);
            this.particles.add(p);
        }
    }

    /**
     * The position is scaled by 100 here, so from now on posX, posY, velocityX and velocityY are in
     * hundredths of a pixel. Calling this twice would scale the position twice.
     */
    private void initArcLaunch() {
        this.sheetMain = new SpriteSheet(302, 16, 16);
        this.sheetTop = new SpriteSheet(192, 25, 25);
        this.sheetBottom = new SpriteSheet(303, 49, 25);
        this.duration = 40;
        this.posX *= 100;
        this.posY *= 100;
        // An upward launch: velocityY is -600 to -699 hundredths, with a sideways velocityX from the random
        // draw.
        this.velocityX = MathUtil.randomBetween(100, 300);
        this.velocityY = -MathUtil.randomRange(600, 700);
        this.speed = 50;
    }

    /**
     * Uses the same hundredths scaling as initArcLaunch, with a shorter duration of 10 to 15 and a
     * wider velocityX draw.
     */
    private void initArcScatter() {
        this.sheetMain = new SpriteSheet(302, 16, 16);
        this.duration = MathUtil.randomRange(10, 16);
        this.posX *= 100;
        this.posY *= 100;
        this.velocityX = MathUtil.randomBetween(200, 500);
        this.velocityY = -MathUtil.randomRange(400, 600);
        this.speed = 50;
    }

    /**
     * Needs both owner and target; both are read without null checks. The start is set 6 px below
     * the owner's mid-height, and subState is the last decimal digit of variant.
     */
    private void initChargedBolt() {
        this.sheetMain = new SpriteSheet(302, 16, 16);
        this.duration = 40;
        this.speed = 8;
        this.posY = this.owner.y - this.owner.hitHeight / 2 + 6;
        this.subState = this.variant % 10;
        // The owner's stateTimer is set to 33 and the owner is turned toward the target. The bolt
        // itself starts 10 px to that side.
        this.owner.timer = 33;
        if (this.target.x < this.owner.x) {
            this.facing = 0;
            this.owner.facing = 0;
            this.posX -= 10;
        } else {
            this.facing = 2;
            this.owner.facing = 2;
            this.posX += 10;
        }
        // Aims 10 px above the target's y.
        this.launchAt(this.target.x - this.posX, this.target.y - 10 - this.posY, null);
        // offsets gets one slot per frame of duration, and the guard keeps duration at least 1 so
        // offsets[0] always exists.
        if (this.duration <= 0) {
            this.duration = 1;
        }
        this.offsets = new int[this.duration];
        this.offsets[0] = 3;
        // Entries climb by 3 up to index duration/2 and then fall by 3, never below 0. With duration 4:
        // step is 2, giving 3, 6, 9, 6.
        int step = this.duration / 2;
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
        this.sheetMain = new SpriteSheet(274, 22, 74, 3);
        this.frameStep = 1;
        this.duration = 7;
        Particle p = new Particle();
        p.x = this.posX;
        p.y = this.posY;
        if (this.facing == 0) {
            p.velX = -6;
        } else {
            p.velX = 6;
        }
        // Each variant chooses its own offset table. Variants 3 and 4 also change the speed, to 8
        // and 4.
        if (this.variant == 1) {
            this.frameOffsets = new int[]{3, 4, 4, 4, 3};
            // For variants 1 and 2, duration is set to match the shorter table; every other table has
            // 7 entries and matches the default duration of 7.
            this.duration = 5;
        } else if (this.variant == 2) {
            this.frameOffsets = new int[]{3, 4, 4, 3};
            this.duration = 4;
        } else if (this.variant == 3) {
            this.frameOffsets = new int[]{0, 4, 2, 6, 2, 4, 0};
            if (this.facing == 0) {
                p.velX = -8;
            } else {
                p.velX = 8;
            }
        } else if (this.variant == 4) {
            this.frameOffsets = new int[]{3, 10, 5, 11, 5, 10, 3};
            if (this.facing == 0) {
                p.velX = -4;
            } else {
                p.velX = 4;
            }
        } else {
            this.frameOffsets = new int[]{0, 1, 2, 2, 2, 1, 0};
        }
        // The particle's life equals the table length, so it expires when the offsets run out.
        p.lifetime = this.frameOffsets.length;
        this.particles.add(p);
    }

    /**
     * Sixteen particles start at the centre scaled by 1000, so their positions are fixed point.
     */
    private void initRing() {
        this.duration = 25;
        this.speed = 5;
        for (int i = 0; i < 16; ++i) {
            Particle p = new Particle();
            p.x = this.posX * 1000;
            p.y = this.posY * 1000;
            // Angles step by 225/10 with integer truncation: 0, 22, 45, 67 and on to 337. The
            // cosine term gets an extra factor of 2, so the ring spreads twice as far across as it
            // does up and down.
            p.velX = 2 * MathUtil.cos(i * 225 / 10) * this.speed;
            p.velY = 1 * MathUtil.sin(i * 225 / 10) * this.speed;
            p.row = 0;
            this.particles.add(p);
        }
    }
}
