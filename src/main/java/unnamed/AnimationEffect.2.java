/*
 * Configures one animated effect by branching on the inherited type code and, within many types,
 * on the variant byte. Each branch picks up to four sprite sheets, a frame interval, a render
 * layer, velocities or a launch vector, and may move the effect relative to its owner, anchor or
 * target. Many branches hand off to layout or spawn helpers elsewhere in the class. Several queue
 * companion effects through GameScreen.addEffect, so one request can become a chain of effects.
 * Child particles go into the particles list and per-step tables into frames or cellGrid, for the
 * update and draw code to read later.
 */
package unnamed;

/**
 * Writes mostly inherited Effect fields such as type, x, y, targetX, mainSheet and frameInterval,
 * and adds the per-instance tables and ray settings declared below.
 */
public final class AnimationEffect extends Effect {
	/**
	 * Sub-kind within one type. Most branches compare it with small values, but case 17 uses it as
	 * the frame interval and case 141 as the palette index. Cases 11 and 123 overwrite it.
	 */
	private byte variant = 0;
	/**
	 * Child particles added by cases 11, 95, 111 and 146; each particle carries its own position,
	 * velocity, frame or sheet.
	 */
	private ObjectList particles = new ObjectList();
	private ObjectList extras = new ObjectList();
	/**
	 * Random starting frame. Case 13 sets it from MathUtil.random with the main sheet's frame
	 * count, and case 20 with 8.
	 */
	private int randomFrame = 0;
	private int stepCount = 0;
	private int stepLimit;
	/**
	 * Creature the effect aims at or attaches to. Cases 13, 27, 39, 40, 55 and 56 check it for
	 * null, but cases 149 to 153, 156 and 158 dereference it directly, so those types need a
	 * non-null target.
	 */
	private Creature target;
	private boolean active = true;
	/**
	 * Per-step table. Where frameInterval is set to its length, the effect runs one interval per
	 * entry. Cases 139 and 152 mix -1 entries among the frame indices, and case 121 stores values
	 * that are not frame indices.
	 */
	private int[] frames;
	/**
	 * Per-step lists of frame indices; in this method only case 136 fills it. A row may be empty,
	 * and frameInterval is set to the row count.
	 */
	private int[][] cellGrid;
	private long startTime;
	private int hitCount;
	private int[] offsets;
	private int burstSize = 0;
	private int[] frameOffsets;
	private int frameIndex;
	/**
	 * Static table of three rows of three int values, shared by every instance.
	 */
	private static int[][] colorPalettes = {
			{-466912, -479160, -1},
			{-9732096, -4133256, -1},
			{-14369793, -4790017, -1}};
	private int[] colors;
	/**
	 * Copied from variant by the ray-burst cases 30, 85, 144 and 145.
	 */
	private int colorSet;
	/**
	 * Lower bound passed to spawnRays; it is kept in a field together with rangeMax and burstSize
	 * after setup.
	 */
	private int rangeMin;
	private int rangeMax;

	// Sets up sprites, timing and motion for the current effect type.
	private void applyState() {
		// dx and dy are captured before any branch moves x or y; only case 23 reads them.
		int dx = targetX - x;
		int dy = targetY - y;
		// Type codes without a case here, such as 43, 67, 94 and 165, fall to the default branch
		// and leave every inherited setting unchanged.
		switch (type) {
		case 0: {
			offsetX = 2;
			frameInterval = 6;
			// Like most simple cases, this sets only offsetX, frameInterval and one sheet. Case
			// 109 is the only one that derives frameInterval from offsetX.
			mainSheet = new SpriteSheet(3, 30, 50);
			break;
		}
		case 1: {
			offsetX = 1;
			frameInterval = 4;
			mainSheet = new SpriteSheet(6, 38, 38);
			break;
		}
		case 2: {
			mainSheet = new SpriteSheet(195, 40, 27, 40, 27);
			secondSheet = new SpriteSheet(32, 45, 45, 34, 34);
			frameInterval = 5;
			break;
		}
		case 3: {
			mainSheet = new SpriteSheet(18, 20, 21);
			offsetX = 1;
			frameInterval = 4;
			break;
		}
		case 4: {
			mainSheet = new SpriteSheet(19, 50, 54, 35, 38);
			// Any positive variant swaps the sheet and queues a type 47 companion with the variant
			// reduced by one. For example, variant 3 queues type 47 with variant 2.
			if (variant > 0) {
				mainSheet = new SpriteSheet(107, 50, 54, 38, 41);
				GameScreen.addEffect((short) 47, (byte) (variant - 1),
						x, y, flipDir, owner);
			}
			offsetX = 1;
			frameInterval = 5;
			break;
		}
		case 5: {
			mainSheet = new SpriteSheet(21, 20, 21);
			offsetX = 1;
			frameInterval = 4;
			break;
		}
		case 6: {
			// Speed 100 and the scaling of x and y by 100 put this type in units 100 times finer
			// than the incoming position. initDrift runs after the scaling, so it sees the scaled
			// coordinates.
			speed = 100;
			mainSheet = new SpriteSheet(298, 24, 24, 6);
			// Variants 1 to 3 add a second sheet, 2 and 3 replace the main sheet, and only 3 adds
			// a third. Any other variant keeps the single first main sheet.
			if (variant == 1 || variant == 2 || variant == 3) {
				if (variant == 2 || variant == 3)
					mainSheet = new SpriteSheet(299, 26, 26, 2);
				secondSheet = new SpriteSheet(27, 24, 24);
				if (variant == 3)
					thirdSheet = new SpriteSheet(326, 26, 26, 3);
			}
			// gearClass is copied only when an owner exists; otherwise the inherited value stays.
			if (owner != null)
				gearClass = owner.gearClass;
			offsetX = 1;
			frameInterval = MathUtil.randomBetween(12, 20);
			x *= 100;
			y *= 100;
			initDrift();
			break;
		}
		case 7: {
			// anchor comes from owner and is dereferenced at the end of the branch, so this type
			// needs a non-null owner. When flipDir is 0, x moves 20 left; any other value moves it
			// 20 right. y then ends at the anchor's mid-height.
			anchor = owner;
			mainSheet = new SpriteSheet(12, 15, 15);
			speed = 24;
			frameInterval = 20;
			y -= 6;
			if (flipDir == 0)
				x -= 20;
			else
				x += 20;
			y = anchor.y - anchor.hitHeight / 2;
			break;
		}
		case 8: {
			mainSheet = new SpriteSheet(30, 38, 38);
			offsetX = 2;
			frameInterval = 6;
			break;
		}
		case 9: {
			mainSheet = new SpriteSheet(34, 62, 64, 45, 46);
			offsetX = 2;
			frameInterval = 6;
			break;
		}
		case 10: {
			mainSheet = new SpriteSheet(15 + MathUtil.random(3), 55, 55, 40, 40);
			offsetX = 2;
			frameInterval = 6;
			break;
		}
		case 11: {
			// variant becomes 14 plus twice the random result: 14 for a result of 0 and 16 for a
			// result of 1. Only 14 gets the three-argument sheet.
			variant = (byte) (14 + (MathUtil.random(2) << 1));
			// The sprite is held on a particle rather than on mainSheet. A type 93 companion,
			// which runs buildCrateLayout, is queued at the same point.
			Particle e = new Particle();
			e.x = x;
			e.y = y;
			e.frameDelay = 6;
			if (variant == 14)
				e.sheet = new SpriteSheet(variant, 55, 55);
			else
				e.sheet = new SpriteSheet(variant, 55, 55, 40, 40);
			particles.add(e);
			offsetX = 2;
			frameInterval = 6;
			GameScreen.addEffect((short) 93, 0,
					x, y, flipDir, owner);
			break;
		}
		case 12: {
			mainSheet = new SpriteSheet(36, 28, 28);
			// Variant 1 swaps to another sheet and queues a type 36 companion at the same point.
			if (variant == 1) {
				mainSheet = new SpriteSheet(106, 28, 28);
				GameScreen.addEffect((short) 36, 0,
						x, y, flipDir, owner);
			}
			offsetX = 2;
			frameInterval = 6;
			break;
		}
		case 13: {
			// With a target, its current x and mid-height y replace the stored target point;
			// otherwise the preset targetX and targetY are used.
			if (target != null) {
				targetX = target.x;
				targetY = target.y - target.hitHeight / 2;
			}
			int relX = targetX - x;
			int relY = targetY - y;
			// Variants 3 and 4 use three sheets, with 4 using a different main sheet. Variants 1
			// and 2 add a second sheet and 2 also a third. Any other variant uses only the small
			// main sheet.
			if (variant == 3 || variant == 4) {
				secondSheet = new SpriteSheet(69, 14, 48);
				thirdSheet = new SpriteSheet(27, 24, 32);
				mainSheet = new SpriteSheet(275, 35, 25);
				if (variant == 4)
					mainSheet = new SpriteSheet(318, 35, 25);
			} else {
				if (variant == 1 || variant == 2) {
					secondSheet = new SpriteSheet(69, 14, 48);
					if (variant == 2)
						thirdSheet = new SpriteSheet(27, 24, 32);
				}
				mainSheet = new SpriteSheet(44, 25, 15);
			}
			offsetX = 1;
			// speed is assigned before launchAt is called with the offset from the current
			// position.
			speed = 12;
			launchAt(relX, relY, null);
			// This runs after mainSheet is final, so the random range matches the frame count of
			// the sheet actually used.
			randomFrame = MathUtil.random(mainSheet.frameCount);
			break;
		}
		case 14: {
			mainSheet = new SpriteSheet(42, 53, 48);
			velocityY = 4;
			frameInterval = 4;
			offsetX = 2;
			break;
		}
		case 15: {
			anchor = owner;
			frameInterval = 15;
			break;
		}
		case 16: {
			frameInterval = 3;
			// A negative variant selects the taller sheet. velocityX stays -4 unless flipDir is
			// exactly 2. Case 7 tests flipDir against 0 instead, so a flipDir of 1 moves left here
			// but right there.
			if (variant < 0)
				mainSheet = new SpriteSheet(301, 80, 32, 3);
			else
				mainSheet = new SpriteSheet(300, 80, 25, 3);
			if (owner != null)
				gearClass = owner.gearClass;
			offsetX = 2;
			velocityX = -4;
			if (flipDir == 2)
				velocityX = 4;
			break;
		}
		case 17: {
			mainSheet = new SpriteSheet(39, 53, 28);
			// The variant is used as the interval itself, so a variant of 0 gives a frameInterval
			// of 0. Cases 88 and 142 queue this type with a random variant from
			// MathUtil.randomBetween(20, 30).
			frameInterval = variant;
			renderLayer = -1;
			break;
		}
		case 18: {
			mainSheet = new SpriteSheet(33, 62, 42, 40, 27);
			frameInterval = 10;
			offsetX = 2;
			velocityY = -2;
			break;
		}
		case 19: {
			// Variants other than 0 and 1 set no sheet at all.
			if (variant == 0) {
				mainSheet = new SpriteSheet(14, 55, 55);
				secondSheet = new SpriteSheet(15, 55, 55, 40, 40);
			} else if (variant == 1) {
				mainSheet = new SpriteSheet(16, 55, 55, 40, 40);
				secondSheet = new SpriteSheet(17, 55, 55, 40, 40);
			}
			frameInterval = 8;
			offsetX = 2;
			break;
		}
		case 20: {
			mainSheet = new SpriteSheet(49, 70, 70, 50, 50);
			offsetX = 2;
			frameInterval = 6;
			randomFrame = MathUtil.random(8);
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
				mainSheet = new SpriteSheet(281, 29, 50);
			else {
				mainSheet = new SpriteSheet(68, 28, 44);
				if (variant == 1 || variant == 2 || variant == 3) {
					secondSheet = new SpriteSheet(69, 14, 48);
					if (variant == 2 || variant == 3)
						thirdSheet = new SpriteSheet(27, 24, 32);
				}
			}
			// startX is x - 5, or x + 5 when flipDir is 0; for x = 100 that is 95 or 105.
			startX = x - 5;
			if (flipDir == 0)
				startX = x + 5;
			offsetX = 2;
			frameInterval = 6;
			if (variant == 3)
				frameInterval = 4;
			break;
		}
		case 26: {
			if (variant == 2)
				mainSheet = new SpriteSheet(278, 70, 70);
			else if (variant == 3)
				mainSheet = new SpriteSheet(279, 70, 70);
			else
				mainSheet = new SpriteSheet(70, 52, 60, 36, 41);
			offsetX = 1;
			frameInterval = 6;
			// A five-step table that returns to frame 0 before frame 3. Variant 1 replaces it with
			// a three-step table and a shorter interval. frameInterval is set independently of the
			// table length here.
			this.frames = new int[] {0, 1, 2, 0, 3};
			if (variant == 1) {
				frameInterval = 4;
				this.frames = new int[] {0, 2, 0};
			}
			break;
		}
		case 27: {
			// Unlike case 13, the aim point is the target's own y, not its mid-height.
			if (target != null) {
				targetX = target.x;
				targetY = target.y;
			}
			int relX = targetX - x;
			int relY = targetY - y;
			mainSheet = new SpriteSheet(72, 32, 60);
			secondSheet = new SpriteSheet(27, 24, 32);
			offsetX = 2;
			speed = 12;
			launchAt(relX, relY, null);
			break;
		}
		case 28: {
			offsetX = 1;
			mainSheet = new SpriteSheet(9, 63, 21);
			frameInterval = 24;
			velocityY = -3;
			// The position is moved to the anchor before the type 50 companion is queued, so the
			// companion starts at the anchored point.
			if (anchor != null) {
				x = anchor.x;
				y = anchor.y - anchor.hitHeight / 2;
			}
			GameScreen.addEffect((short) 50, 0,
					x, y, flipDir, owner);
			break;
		}
		case 29: {
			startX = x;
			startY = y;
			frameInterval = 20;
			mainSheet = new SpriteSheet(74, 60, 74);
			secondSheet = new SpriteSheet(75, 82, 25);
			thirdSheet = new SpriteSheet(18, 20, 21);
			break;
		}
		case 30: {
			// startX and startY hold the position scaled by 1000, while x and y keep the original
			// units; x = 12 gives startX = 12000. Case 85 repeats this setup but passes 10 as the
			// fourth spawnRays argument and adds two sheets.
			colorSet = variant;
			startX = x * 1000;
			startY = y * 1000;
			frameInterval = MathUtil.randomBetween(4, 6);
			speed = 5;
			rangeMin = 10;
			rangeMax = 20;
			burstSize = 4;
			spawnRays(speed, rangeMin, rangeMax, 0, burstSize);
			break;
		}
		case 31: {
			buildLineLayout();
			break;
		}
		case 32: {
			buildStartLayout();
			break;
		}
		case 33: {
			frameInterval = 8;
			anchor = owner;
			break;
		}
		case 34: {
			mainSheet = new SpriteSheet(104, 30, 30);
			offsetX = 2;
			frameInterval = 6;
			break;
		}
		case 35: {
			mainSheet = new SpriteSheet(89, 28, 44);
			offsetX = 2;
			frameInterval = 6;
			break;
		}
		case 36: {
			if (variant == 1) {
				mainSheet = new SpriteSheet(283, 22, 28);
			} else {
				mainSheet = new SpriteSheet(78, 22, 28);
			}
			// Sideways speed is random and can take either sign; the upward speed is fixed at -3.
			velocityX = MathUtil.randomSigned(2);
			velocityY = -3;
			frameInterval = MathUtil.randomBetween(7, 12);
			break;
		}
		case 37: {
			startX = x;
			startY = y;
			frameInterval = 20;
			mainSheet = new SpriteSheet(69, 14, 48);
			if (variant == 1) {
				secondSheet = new SpriteSheet(103, 35, 19, 35, 19);
				thirdSheet = new SpriteSheet(18, 20, 21);
			} else
				secondSheet = new SpriteSheet(102, 35, 19);
			break;
		}
		case 38: {
			frameInterval = 5;
			// Variant 3 and the default branch choose the same sheet.
			if (variant == 1)
				mainSheet = new SpriteSheet(104, 30, 30);
			else if (variant == 2)
				mainSheet = new SpriteSheet(243, 36, 36);
			else if (variant == 3)
				mainSheet = new SpriteSheet(82, 30, 30);
			else
				mainSheet = new SpriteSheet(82, 30, 30);
			break;
		}
		case 39: {
			frameInterval = 8;
			// With a target, the effect sits 20 above the target's full height. For target.y 200
			// and hitHeight 40, that gives y = 140.
			if (target != null) {
				x = target.x;
				y = target.y - target.hitHeight - 20;
			}
			if (variant == 2)
				mainSheet = new SpriteSheet(328, 38, 27);
			else
				mainSheet = new SpriteSheet(95, 32, 27);
			break;
		}
		case 40: {
			frameInterval = 6;
			if (target != null) {
				x = target.x;
				y = target.y - target.hitHeight - 20;
			}
			if (variant == 2) {
				mainSheet = new SpriteSheet(328, 38, 27);
				secondSheet = new SpriteSheet(329, 56, 31);
			} else {
				mainSheet = new SpriteSheet(95, 32, 27);
				secondSheet = new SpriteSheet(97, 56, 31);
			}
			// The third sheet is shared by both variants; only the first two sheets change with
			// variant 2.
			thirdSheet = new SpriteSheet(96, 28, 79, 1);
			break;
		}
		case 41: {
			frameInterval = 4;
			mainSheet = new SpriteSheet(93, 64, 48, 41, 31);
			break;
		}
		case 42: {
			frameInterval = 4;
			mainSheet = new SpriteSheet(98, 78, 70, 56, 50);
			break;
		}
		case 44: {
			frameInterval = 9;
			anchor = owner;
			break;
		}
		case 45: {
			renderLayer = -1;
			mainSheet = new SpriteSheet(168, 112, 69, 89, 55);
			frameInterval = 8;
			offsetX = 2;
			break;
		}
		case 46:
		// Types 46 and 159 share the same layout builder.
		case 159: {
			buildShieldLayout();
			break;
		}
		case 47: {
			buildBurstLayout();
			break;
		}
		case 48: {
			buildWaveLayout();
			break;
		}
		case 49: {
			buildAimedShot();
			break;
		}
		case 50: {
			buildGroundLayout();
			break;
		}
		case 51: {
			// Same placement as case 7 but without the extra vertical step, and owner must be
			// non-null because anchor is dereferenced.
			anchor = owner;
			frameInterval = 16;
			if (flipDir == 0)
				x -= 20;
			else
				x += 20;
			y = anchor.y - anchor.hitHeight / 2;
			secondSheet = new SpriteSheet(23, 24, 24);
			mainSheet = new SpriteSheet(27, 24, 24);
			break;
		}
		case 52: {
			mainSheet = new SpriteSheet(118, 62, 64, 47, 48);
			frameInterval = 8;
			offsetX = 2;
			// Cases 52 and 58 differ only in the main sheet; both queue a type 63 companion.
			GameScreen.addEffect((short) 63, 0,
					x, y, flipDir, owner);
			break;
		}
		case 53: {
			mainSheet = new SpriteSheet(121, 32, 32);
			frameInterval = 12;
			offsetX = 2;
			break;
		}
		case 54: {
			buildSkyLayout();
			break;
		}
		case 55: {
			mainSheet = new SpriteSheet(100, 15, 20);
			frameInterval = 10;
			offsetX = 2;
			if (target != null) {
				x = target.x;
				y = target.y;
			}
			break;
		}
		case 56: {
			mainSheet = new SpriteSheet(8, 40, 47, 40, 47);
			frameInterval = 4;
			// The target is hidden unless its state is 4.
			if (target != null && target.state != 4)
				target.hidden = true;
			break;
		}
		case 57: {
			mainSheet = new SpriteSheet(107, 50, 54, 38, 41);
			frameInterval = 10;
			offsetX = 2;
			break;
		}
		case 58: {
			mainSheet = new SpriteSheet(138, 62, 64, 47, 48);
			frameInterval = 8;
			offsetX = 2;
			GameScreen.addEffect((short) 63, 0,
					x, y, flipDir, owner);
			break;
		}
		case 59: {
			buildLayoutForLevel();
			break;
		}
		case 60: {
			buildLayoutForVariant();
			break;
		}
		case 61: {
			offsetX = 1;
			frameInterval = 4;
			mainSheet = new SpriteSheet(143, 38, 38);
			break;
		}
		case 62: {
			renderLayer = -1;
			// The sheet size depends on Config.displayMode being 2.
			if (Config.displayMode == 2)
				mainSheet = new SpriteSheet(154, 25, 21);
			else
				mainSheet = new SpriteSheet(151, 20, 15);
			// The interval grows with horizontal distance and is forced odd. For a distance of 95
			// it is 95 / 10 + 20 = 29, already odd; for 100 it is 30, bumped to 31.
			frameInterval = MathUtil.abs(targetX - x)
					/ 10 + 20;
			if (frameInterval % 2 == 0)
				frameInterval++;
			velocityX = 10;
			if (targetX < x)
				velocityX = -10;
			break;
		}
		case 63: {
			renderLayer = -1;
			// A variant of 2 or less picks a random frame; a larger variant is used as the frame
			// number directly.
			if (variant <= 2)
				frame = MathUtil.random(3);
			else
				frame = variant;
			mainSheet = new SpriteSheet(245, 25, 21, 3);
			frameInterval = MathUtil.randomBetween(30, 50);
			break;
		}
		case 64: {
			if (variant == 1)
				mainSheet = new SpriteSheet(279, 70, 70);
			else
				mainSheet = new SpriteSheet(169, 52, 60, 40, 46);
			offsetX = 1;
			frameInterval = 4;
			break;
		}
		case 65: {
			mainSheet = new SpriteSheet(171, 153, 84, 100, 54);
			offsetX = 2;
			frameInterval = 8;
			renderLayer = -1;
			break;
		}
		case 66: {
			renderLayer = -1;
			mainSheet = new SpriteSheet(226, 13, 11, 3);
			frameInterval = MathUtil.randomBetween(15, 20);
			break;
		}
		case 68: {
			mainSheet = new SpriteSheet(177, 48, 56, 40, 47);
			frameInterval = 8;
			offsetX = 2;
			GameScreen.addEffect((short) 59, 0,
					x, y - 10, flipDir, owner);
			break;
		}
		case 69: {
			// startTick is recorded before spawnObjects runs, and lifetime is fixed at 3000.
			startTick = Game.time;
			spawnObjects(2);
			lifetime = 3000;
			break;
		}
		case 70: {
			frameInterval = 40;
			spawnObjects(5);
			break;
		}
		case 71: {
			mainSheet = new SpriteSheet(190, 30, 30);
			frameInterval = 6;
			offsetX = 2;
			break;
		}
		case 72: {
			frameInterval = 3;
			mainSheet = new SpriteSheet(191, 60, 17);
			offsetX = 2;
			velocityX = -3;
			if (flipDir == 2)
				velocityX = 3;
			break;
		}
		case 73: {
			speed = 2;
			// The interval is the distance divided by speed, plus one, using integer division. A
			// distance of 9 gives 9 / 2 + 1 = 5, and equal x values still give 1.
			frameInterval = MathUtil.abs(targetX - x) / speed + 1;
			break;
		}
		case 74: {
			speed = 2;
			frameInterval = MathUtil.abs(targetX - x) / speed + 1;
			renderLayer = -1;
			break;
		}
		case 75: {
			speed = 5;
			mainSheet = new SpriteSheet(192, 25, 25);
			secondSheet = new SpriteSheet(51, 9, 9);
			thirdSheet = new SpriteSheet(52, 5, 5);
			// Cases 75 and 78 share sheets and launch logic; only speed differs, 5 against 8.
			launchAt(targetX - x, targetY - y, null);
			break;
		}
		case 76: {
			buildFieldLayout();
			break;
		}
		case 77: {
			offsetX = 2;
			mainSheet = new SpriteSheet(85, 34, 34, 28, 28);
			frameInterval = 12;
			break;
		}
		case 78: {
			speed = 8;
			mainSheet = new SpriteSheet(192, 25, 25);
			secondSheet = new SpriteSheet(51, 9, 9);
			thirdSheet = new SpriteSheet(52, 5, 5);
			launchAt(targetX - x, targetY - y, null);
			break;
		}
		case 79: {
			// The sheet is loaded once into the static HudRenderer.waterFrame and then reused by
			// every later type 79 effect.
			if (HudRenderer.waterFrame == null)
				HudRenderer.waterFrame = new SpriteSheet(
						ResourceLoader.loadImage("/interface/levelup.png"), 115,
						35);
			mainSheet = HudRenderer.waterFrame;
			velocityY = -3;
			// Only a positive odd variant gets the slower rise of -2. In Java, -1 % 2 is -1, so a
			// negative odd variant keeps -3.
			if (variant % 2 == 1)
				velocityY = -2;
			frameInterval = 18;
			frame = variant;
			break;
		}
		case 80: {
			mainSheet = new SpriteSheet(11, 40, 50);
			frameInterval = 4;
			offsetX = 2;
			break;
		}
		case 81: {
			mainSheet = new SpriteSheet(106, 28, 28);
			frameInterval = 6;
			offsetX = 2;
			break;
		}
		case 82: {
			mainSheet = new SpriteSheet(198, 40, 40);
			secondSheet = new SpriteSheet(85, 34, 34, 28, 28);
			frameInterval = 6;
			offsetX = 2;
			break;
		}
		case 83: {
			buildTowerLayout();
			break;
		}
		case 84: {
			buildScatterLayout();
			break;
		}
		case 85: {
			colorSet = variant;
			startX = x * 1000;
			startY = y * 1000;
			frameInterval = MathUtil.randomBetween(4, 6);
			speed = 5;
			rangeMin = 10;
			rangeMax = 20;
			burstSize = 4;
			spawnRays(speed, rangeMin, rangeMax, 10, burstSize);
			mainSheet = new SpriteSheet(51, 9, 9);
			secondSheet = new SpriteSheet(52, 5, 5);
			break;
		}
		case 86: {
			offsetX = 2;
			frameInterval = 6;
			mainSheet = new SpriteSheet(84, 64, 40);
			break;
		}
		case 87: {
			speed = 100;
			mainSheet = new SpriteSheet(80, 30, 15);
			offsetX = 2;
			frameInterval = MathUtil.randomBetween(6, 12);
			x *= 100;
			y *= 100;
			initDrift();
			break;
		}
		case 88: {
			mainSheet = new SpriteSheet(46, 70, 100, 49, 70);
			// A 21-entry table with frameInterval equal to its length. The queued type 17
			// companion takes its random variant as its own frame interval.
			frames = new int[] {
					0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4
			};
			frameInterval = frames.length;
			GameScreen.addEffect((short) 17, MathUtil.randomBetween(20, 30),
					x, y, flipDir, owner);
			break;
		}
		case 89: {
			mainSheet = new SpriteSheet(34, 62, 64, 45, 46);
			frameInterval = 6;
			offsetX = 2;
			break;
		}
		case 90: {
			if (variant == 1)
				mainSheet = new SpriteSheet(195, 40, 27, 40, 27);
			else
				mainSheet = new SpriteSheet(26, 40, 20);
			offsetX = 2;
			frameInterval = 4;
			break;
		}
		case 91: {
			frameInterval = 4;
			// Plays frames 4, 3, 2, 0 in that order.
			frames = new int[] {
					4, 3, 2, 0
			};
			mainSheet = new SpriteSheet(121, 32, 32);
			break;
		}
		case 92: {
			frameInterval = 4;
			frames = new int[] {
					4, 4, 5, 5
			};
			mainSheet = new SpriteSheet(85, 34, 34, 28, 28);
			break;
		}
		case 93: {
			buildCrateLayout();
			break;
		}
		case 95: {
			// Spawns 5 to 8 particles around the origin. Each keeps its spawn y in baseY and rises
			// at a random speed of 2 to 4.
			int count = MathUtil.randomBetween(5, 8);
			for (int i = 0; i < count; i++) {
				Particle e = new Particle(MathUtil.randomSigned(20),
						MathUtil.random(10));
				e.baseY = e.y;
				e.velocityY = -MathUtil.randomBetween(2, 4);
				particles.add(e);
			}
			break;
		}
		case 96: {
			buildLaunchLayout();
			break;
		}
		case 97: {
			buildHomingLayout();
			break;
		}
		case 98: {
			mainSheet = new SpriteSheet(92, 64, 126, 45, 89, 1);
			secondSheet = new SpriteSheet(99, 32, 32);
			frameInterval = 16;
			break;
		}
		case 99: {
			mainSheet = new SpriteSheet(201, 64, 50, 45, 35);
			secondSheet = new SpriteSheet(202, 40, 92, 30, 69, 1);
			thirdSheet = new SpriteSheet(99, 32, 32);
			frameInterval = 12;
			break;
		}
		case 100: {
			mainSheet = new SpriteSheet(144, 37, 55);
			offsetX = 3;
			frameInterval = 6;
			break;
		}
		case 101: {
			buildFlyerLayout();
			break;
		}
		case 102: {
			buildTargetLayout();
			break;
		}
		case 103: {
			buildSegmentLayout();
			break;
		}
		case 104: {
			buildRaidLayout();
			break;
		}
		case 105: {
			buildSideLayout();
			break;
		}
		case 106: {
			frameInterval = 10;
			mainSheet = new SpriteSheet(101, 40, 47);
			break;
		}
		case 107: {
			buildLayoutForLevel();
			break;
		}
		case 108: {
			// finished is set in simple mode, but the layout is still built afterwards.
			if (Game.isSimpleMode())
				finished = true;
			buildCloudLayout();
			break;
		}
		case 109: {
			if (Game.isSimpleMode())
				finished = true;
			mainSheet = new SpriteSheet(223, 19, 15);
			offsetX = 2;
			// The interval spans every frame at two steps each; a four-frame sheet gives 8. The
			// effect is then raised by one frame height, and shifted left by one frame width when
			// flipDir is 2.
			frameInterval = mainSheet.frameCount * offsetX;
			y -= mainSheet.frameHeight;
			if (flipDir == 2)
				x -= mainSheet.frameWidth;
			break;
		}
		case 115:
		case 110: {
			if (Game.isSimpleMode())
				finished = true;
			buildLayoutForLevel();
			break;
		}
		case 111: {
			frameInterval = 60;
			mainSheet = new SpriteSheet(238, 30, 73);
			secondSheet = new SpriteSheet(67, 3, 25, 1);
			thirdSheet = new SpriteSheet(239, 38, 22, 38, 22);
			// Three particles with random horizontal offsets rise fast, each starting on a random
			// frame of the second sheet.
			for (int i = 0; i < 3; i++) {
				Particle e = new Particle(MathUtil.randomSigned(20),
						-5 + MathUtil.random(10));
				e.velocityY = -MathUtil.randomBetween(12, 20);
				e.frame = MathUtil.random(secondSheet.frameCount);
				particles.add(e);
			}
			break;
		}
		case 112: {
			renderLayer = -1;
			mainSheet = new SpriteSheet(246, 49, 21, 35, 15, 4);
			frameInterval = 40;
			break;
		}
		case 113: {
			mainSheet = new SpriteSheet(252, 62, 64, 40, 41);
			secondSheet = new SpriteSheet(174, 40, 40, 4);
			speed = 12;
			if (variant == 2)
				speed = 14;
			frameInterval = 10;
			// randomAngle is drawn from MathUtil.random(90) for each instance.
			randomAngle = MathUtil.random(90);
			break;
		}
		case 114: {
			velocityX = 3;
			if (flipDir == 0)
				velocityX = -3;
			mainSheet = new SpriteSheet(259, 30, 14);
			frameInterval = 4;
			offsetX = 2;
			break;
		}
		case 116: {
			if (variant == 1)
				renderLayer = -1;
			mainSheet = new SpriteSheet(268, 24, 32);
			frameInterval = 20;
			break;
		}
		case 117: {
			renderLayer = -1;
			mainSheet = new SpriteSheet(269, 24, 10);
			if (MathUtil.random(3) == 0)
				frame = 1;
			frameInterval = MathUtil.randomBetween(16, 30);
			break;
		}
		case 118: {
			mainSheet = new SpriteSheet(144, 37, 55);
			offsetX = 3;
			frameInterval = 6;
			break;
		}
		case 119: {
			buildArcLayout();
			break;
		}
		case 120: {
			buildMixedWave();
			break;
		}
		case 121: {
			// Holds five int values that are not frame indices, with no sheet set. frameInterval
			// is fixed at 16 rather than derived from the table length.
			frames = new int[] {
					-1448732,
					-659216,
					-198408,
					-1,
					-1,
			};
			frameInterval = 16;
			break;
		}
		case 122: {
			frameInterval = 10;
			offsetX = 2;
			mainSheet = new SpriteSheet(289, 60, 60, 3);
			break;
		}
		case 123: {
			frameInterval = 8;
			offsetX = 2;
			mainSheet = new SpriteSheet(290, 60, 60, 4);
			// Variants above 3 are clamped to 3.
			if (variant > 3)
				variant = 3;
			break;
		}
		case 124: {
			mainSheet = new SpriteSheet(246, 49, 21, 4);
			// Three entries in, frame 5 held for 21 steps, then four entries out: 28 entries,
			// which also sets frameInterval.
			frames = new int[] {
					3, 1, 0,
					5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
					0, 1, 2, 3,
			};
			frameInterval = frames.length;
			renderLayer = -1;
			break;
		}
		case 125: {
			// Four frames up, frame 4 held for ten steps, then back down: 18 entries.
			frames = new int[] {
					0, 1, 2, 3,
					4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
					3, 2, 1, 0,
			};
			frameInterval = frames.length;
			mainSheet = new SpriteSheet(294, 57, 57, 3);
			break;
		}
		case 126: {
			buildMeteorLayout();
			break;
		}
		case 127: {
			buildChaseLayout();
			break;
		}
		case 128: {
			buildStarLayout();
			break;
		}
		case 129: {
			break;
		}
		case 130: {
			buildRainLayout();
			break;
		}
		case 131: {
			mainSheet = new SpriteSheet(306, 38, 22, 3);
			break;
		}
		case 132: {
			mainSheet = new SpriteSheet(309, 78, 70, 4);
			// Variant 0 moves at 6 per step over an interval of 4; any other variant moves at 16
			// per step over 16. In both, the sign follows flipDir being 2.
			if (variant == 0) {
				frameInterval = 4;
				offsetX = 1;
				velocityX = -6;
				if (flipDir == 2)
					velocityX = 6;
			} else {
				frameInterval = 16;
				offsetX = 1;
				velocityX = -16;
				if (flipDir == 2)
					velocityX = 16;
			}
			break;
		}
		case 133: {
			if (variant == 1)
				mainSheet = new SpriteSheet(314, 96, 39);
			else
				mainSheet = new SpriteSheet(312, 121, 77);
			frameInterval = 30;
			renderLayer = -1;
			break;
		}
		case 134: {
			mainSheet = new SpriteSheet(314, 96, 39);
			secondSheet = new SpriteSheet(315, 77, 54, 3);
			frameInterval = 30;
			renderLayer = -1;
			break;
		}
		case 135: {
			mainSheet = new SpriteSheet(320, 62, 44);
			frameInterval = 4;
			offsetX = 2;
			velocityX = -20;
			if (flipDir == 2)
				velocityX = 20;
			break;
		}
		case 136: {
			mainSheet = new SpriteSheet(321, 52, 70, 3);
			offsetX = 1;
			// Twenty rows, some empty and some with three frame indices, so one step may draw
			// nothing or several frames. frameInterval follows the row count.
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
			frameInterval = cellGrid.length;
			break;
		}
		case 137: {
			buildVolleyLayout();
			break;
		}
		case 138: {
			frameInterval = 5;
			mainSheet = new SpriteSheet(243, 36, 36, 4);
			break;
		}
		case 139: {
			mainSheet = new SpriteSheet(327, 38, 198, 1);
			// Entries of -1 are mixed among the frame indices; the nine entries set frameInterval.
			frames = new int[] {
					0, 0, -1, 1, -1, 2, 2, -1, 3
			};
			frameInterval = frames.length;
			break;
		}
		case 140: {
			buildPairLayout();
			break;
		}
		case 141: {
			// The variant becomes paletteIndex and is passed to the sheet constructor.
			paletteIndex = variant;
			mainSheet = new SpriteSheet(335, 80, 80, (byte) 2, paletteIndex);
			frameInterval = 8;
			offsetX = 2;
			break;
		}
		case 142: {
			mainSheet = new SpriteSheet(46, 70, 100, 49, 70);
			if (variant == 1)
				this.frames = new int[] {
						0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4
				};
			else
				this.frames = new int[] {
						0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4,
				};
			frameInterval = frames.length;
			GameScreen.addEffect((short) 17, MathUtil.randomBetween(20, 30),
					x, y, flipDir, owner);
			break;
		}
		case 143: {
			// Variants 0 to 11 map to sheets 338 to 349, so variant 5 gives 343. Any other value
			// marks the effect finished without a sheet.
			if (variant >= 0 && variant <= 11) {
				mainSheet = new SpriteSheet(338 + variant, 1);
				frameInterval = 30;
				velocityY = -9 + MathUtil.randomSigned(3);
				break;
			} else {
				finished = true;
			}
			break;
		}
		case 145:
		case 144: {
			colorSet = variant;
			renderLayer = -1;
			startX = x * 1000;
			startY = y * 1000;
			frameInterval = MathUtil.randomBetween(4, 6);
			speed = 7;
			rangeMin = 15;
			rangeMax = 20;
			burstSize = 8;
			// Type 145 overrides the type 144 values with a slower, narrower burst of 4.
			if (type == 145) {
				speed = 5;
				rangeMin = 10;
				rangeMax = 15;
				burstSize = 4;
			}
			spawnRays(speed, rangeMin, rangeMax, 0, burstSize);
			break;
		}
		case 146: {
			mainSheet = new SpriteSheet(85, 34, 34, 28, 28);
			// The first ring uses angles 30, 150, 210 and 330: after steps 0, 1 and 2 it adds 120,
			// 60 and 120. The second ring uses 0, 90, 180 and 270 at the faster speed 12. Particle
			// positions are scaled by 1000.
			int angle = 30;
			for (int i = 0; i < 4; i++) {
				Particle e = new Particle(x * 1000, y * 1000);
				e.velocityX = MathUtil.cos(angle) * 7;
				e.velocityY = MathUtil.sin(angle) * 7;
				particles.add(e);
				angle += (i == 0 || i == 2) ? 120 : 60;
			}
			angle = 0;
			for (int i = 0; i < 4; i++) {
				Particle e = new Particle(x * 1000, y * 1000);
				e.velocityX = MathUtil.cos(angle) * 12;
				e.velocityY = MathUtil.sin(angle) * 12;
				particles.add(e);
				angle += 90;
			}
			frameInterval = 10;
			break;
		}
		case 147: {
			initTiles();
			break;
		}
		case 148: {
			mainSheet = new SpriteSheet(312, 121, 77);
			frameInterval = 20;
			renderLayer = -1;
			break;
		}
		case 149: {
			mainSheet = new SpriteSheet(327, 38, 198, 1);
			frameInterval = 4;
			offsetX = 1;
			// Cases 149 to 152 read target without a null check, so the target must already be
			// set.
			y = target.y;
			break;
		}
		case 150: {
			mainSheet = new SpriteSheet(367, 35, 14);
			frameInterval = 1000;
			offsetX = 2;
			y = target.y - target.hitHeight;
			break;
		}
		case 151: {
			mainSheet = new SpriteSheet(87, 35, 35, 5);
			frameInterval = 5;
			offsetX = 1;
			y = target.y - target.hitHeight / 2;
			break;
		}
		case 152: {
			mainSheet = new SpriteSheet(368, 56, 92);
			frameInterval = 1000;
			frames = new int[] { -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1 };
			y = target.y + 4;
			break;
		}
		case 153: {
			mainSheet = new SpriteSheet(369, 37, 59);
			secondSheet = new SpriteSheet(370, 14, 16);
			thirdSheet = new SpriteSheet(221, 5, 5, 4);
			frameInterval = 250;
			// Puts the target into state 2 and gives it a new Attack2 built from a new Attack with
			// codes 9999 and 256. The effect sits 3 units to one side, chosen by the target's
			// facing.
			target.state = 2;
			Attack empty = new Attack((short) 9999, (short) 256);
			target.pathTask = new Attack2(empty, target, null);
			x = target.x + 3;
			if (target.flipDir == 0)
				x = target.x - 3;
			break;
		}
		case 154:
		case 155: {
			initPalette();
			break;
		}
		case 156: {
			mainSheet = new SpriteSheet(381, 64, 35);
			velocityY = -6;
			y = target.y - target.hitHeight;
			startY = 0;
			frameInterval = 1000;
			break;
		}
		case 157: {
			mainSheet = new SpriteSheet(382, 58, 80, 3);
			velocityX = MathUtil.random(3);
			if (flipDir == 0)
				velocityX = -velocityX;
			// % binds tighter than <<, which binds tighter than -=, so y drops by (tickCount % 10)
			// * 2; at tickCount 37 that is 14.
			y -= Game.tickCount % 10 << 1;
			frameInterval = 15;
			variation = MathUtil.random(4);
			renderLayer = -1;
			break;
		}
		case 158: {
			// Copies the target's facing. For target.x 100 and flipDir 2, x = 125, startX = 111
			// and direction = -1. For flipDir 0, x = 75, startX = 89 and direction = 1.
			flipDir = (byte) target.flipDir;
			mainSheet = new SpriteSheet(385, 15, 27);
			secondSheet = new SpriteSheet(386, 12, 22);
			thirdSheet = new SpriteSheet(221, 5, 5, 4);
			fourthSheet = new SpriteSheet(18, 20, 21);
			frameInterval = 130;
			target.state = 2;
			Attack empty = new Attack((short) 9999, (short) 257);
			y -= 15;
			target.pathTask = new Attack2(empty, target, null);
			x = target.x + 25;
			startX = x - 14;
			if (flipDir == 0) {
				x = target.x - 25;
				startX = x + 14;
			}
			startY = y;
			direction = 1;
			if (flipDir == 2)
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
			mainSheet = new SpriteSheet(392, 101, 44);
			renderLayer = -1;
			frameInterval = 190;
			startX = x;
			// Records the origin 24 below y and the start time, for use over the interval of 190.
			startY = y + 24;
			startTick = Game.time;
			break;
		}
		case 164: {
			// The sheet is loaded before buildRingLayout runs.
			mainSheet = new SpriteSheet(ResourceLoader.loadImage("/eff/n0.png"), 40, 31);
			buildRingLayout();
			renderLayer = -1;
			break;
		}
		case 166: {
			mainSheet = new SpriteSheet(ResourceLoader.loadImage("/eff/g42.png"), 24, 24);
			break;
		}
		default:
			break;
		}
	}


}
