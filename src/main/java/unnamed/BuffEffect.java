/*
 * Builds and animates the visual effect for one buff shown on a creature, picking sprites,
 * particle layouts and timing by buffId in the constructor. update advances particles and
 * counters, render draws the main layer at the given position, and renderOverlay draws a second
 * layer for the three ids 2028, 2032 and 2053. Particles live in vecEffBuff. Looping effects send
 * each particle back to its start, and the others remove a particle once its age reaches its
 * lifetime. Most animation phases come from Game.tick divided by animSpeed, while setDuration and
 * Game.nowMs decide when update sets bComplete.
 */
package unnamed;

/**
 * Client-side Buff Effect, represents a buff that displays visual effects over a creature.
 */
public final class BuffEffect {

	public short buffId;
	public short offsetX;
	public byte state;
	public int duration;
	/**
	 * Vertical shift added to y when drawing single-sprite effects; set here for some ids and by
	 * onAttach for 1002, 1003 and 2053.
	 */
	private int yOffset;
	private SpriteSheet sprite;			// main animation
	private SpriteSheet decoSprite;	// optional secondary
	/**
	 * Only the resurrection effect uses this: six sheets, stepped through by arrAnim.
	 */
	private SpriteSheet[] arrSprite;
	/**
	 * Ticks per animation step; a frame index is Game.tick / animSpeed, so larger values animate
	 * slower.
	 */
	private byte animSpeed = 1;
	public boolean bComplete = false;
	public boolean bVisible = false;
	public ObjectList vecInfoAtt = new ObjectList("MainBuff.vecInfoAtt");
	private ObjectList vecEffBuff = new ObjectList("MainBuff.vecEffBuff");
	public short nSpeedY;
	public short nX;
	public short nY;
	/**
	 * Sequence of frame or sheet indices played in order, looping over its length.
	 */
	private int[] arrAnim;
	private int nColor;
	private int nAnim;
	/**
	 * Number of recycled particles kept for the rising effects; a particle at an index at or past
	 * this is dropped instead of reinitialised.
	 */
	private int maxParticles = 0;
	private long startTime;
	/**
	 * Position captured by render for the fade effect so that update can spawn particles at the
	 * creature's last drawn position.
	 */
	private int g_nX;
	private int g_nY;
	/**
	 * Horizontal step applied each update to the fade effect's spawn position and to its kind 1
	 * particles; zero until the eighth update.
	 */
	private int vx;
	/** A disguise buff replaces the holder's weapon, body and head while it lasts. */
	public boolean isDisguise;
	public short disguiseWeaponId;
	public short disguiseBodyId;
	public short disguiseHeadId;

	/**
	 * Sets per-id sprites and particles; ids with no case get no sprite, and render and update
	 * then draw and move nothing for them.
	 */
	public BuffEffect(short id) {
		this.buffId = id;
		this.state = 0; // ACTIVE
		// Default speed for ids that don't set their own.
		this.animSpeed = 6;
		int count;

		switch (buffId) {
			case 1002: // RUNNING_PROPERTY_INC_SPEED
				this.sprite = new SpriteSheet(110, 5, 5);
				// Low graphics halves the particle count for every particle effect in this
				// constructor.
				count = Game.lowGraphics ? 6 : 12;

				for (int i = 0; i < count; i++) {
					// Each particle keeps its start point in baseX/baseY, so update can return it
					// there when its lifetime runs out.
					Particle p = new Particle(MathUtil.randomOffset(22), 8 - MathUtil.randomBelow(18));
					p.frame = MathUtil.randomBelow(sprite.frameCount);
					p.baseX = p.x;
					p.baseY = p.y;
					p.velX = 0;
					p.velY = -MathUtil.randomRange(2, 4);
					p.lifetime = MathUtil.randomRange(15, 20);
					this.vecEffBuff.add(p);
				}
				break;

			case 1003: // RUNNING_PROPERTY_INC_JUMPHEIGHT
				this.sprite = new SpriteSheet(90, 26, 19);
				break;

			case 1010: // RUNNING_PROPERTY_HOLY_SYMBOL:
			case 1011: // RUNNING_PROPERTY_BLESS_HIT_POINT
			case 1012: // RUNNING_PROPERTY_BLESS_STAND
			case 1013: // RUNNING_PROPERTY_BLESS_MAGIC_ATTRIBUTE
			case 1014: // RUNNING_PROPERTY_BLESS_DEF
				// Frames are picked as frame + kind * 5, so each id in this group uses its own run
				// of five frames, chosen in initParticle.
				this.sprite = new SpriteSheet(176, 3, 25, 1);
				count = Game.lowGraphics ? 8 : 16;
				this.maxParticles = count;

				for (int i = 0; i < count; i++) {
					Particle p = new Particle();
					initParticle(p);
					p.velY = -5;
					vecEffBuff.add(p);
				}
				break;

			case 2008: // RUNNING_PROPERTY_SEAL_ATTACK
				this.sprite = new SpriteSheet(105, 5, 5);
				count = Game.lowGraphics ? 8 : 16;

				for (int i = 0; i < count; i++) {
					Particle p = new Particle();
					p.frame = MathUtil.randomBelow(4);
					// (i % 8 + 1) / 2 gives 0,1,1,2,2,3,3,4, which shifted by 3 and offset by -16
					// gives x = -16,-8,-8,0,0,8,8,16, pairing an even and an odd particle on each
					// column.
					p.x = -16 + (((i % 8 + 1) / 2) << 3);
					p.y = 0;

					// Odd particles start 50 above and fall at +3 per step, while even ones start
					// at 0 and rise at -3, so the two streams cross.
					if (i % 2 == 1) {
						p.y = -50;
					}

					p.baseX = p.x;
					p.baseY = p.y;
					p.velX = 0;

					if (i % 2 == 1) {
						p.velY = 3;
					} else {
						p.velY = -3;
					}

					p.lifetime = 20;

					// The second eight start halfway through the lifetime and mid-height, half a
					// cycle out of phase with the first eight; baseY was already stored, so later
					// resets still use the 0 or -50 start.
					if (i >= 8) {
						p.y = -25;
						p.age = p.lifetime / 2;
					}

					this.vecEffBuff.add(p);
				}
				break;

			case 2010: // RUNNING_PROPERTY_MAGIC_IMMUNE
				this.sprite = new SpriteSheet(105, 5, 5);
				this.decoSprite = new SpriteSheet(110, 5, 5);
				count = Game.lowGraphics ? 8 : 16;

				for (int i = 0; i < count; i++) {
					Particle p = new Particle();
					// (i / 2 + 1) / 2 gives 0,0,1,1,1,1,2,2,... so for i = 0..7 x is
					// -16,-16,-8,-8,-8,-8,0,0; kind then picks which sheet draws the particle.
					p.x = -16 + (((i / 2 + 1) / 2) << 3);
					p.y = 0;

					if (i % 2 == 1) {
						p.kind = 1;
						p.y = -50;
						p.frame = MathUtil.randomBelow(decoSprite.frameCount);
					} else {
						p.kind = 0;
						p.frame = MathUtil.randomBelow(sprite.frameCount);
					}

					p.baseX = p.x;
					p.baseY = p.y;
					p.velX = 0;

					if (i % 2 == 1) {
						p.velY = 5;
					} else {
						p.velY = -5;
					}

					p.lifetime = 10;
					this.vecEffBuff.add(p);
				}
				break;

			case 1019: // RUNNING_STATE_ICE
			case 1020: // RUNNING_STATE_FIRE
			case 1021: // RUNNING_STATE_LIGHTNING
			case 1022: // RUNNING_STATE_POISON
			case 1023: // RUNNING_STATE_POISION_DEBUFF
				// Each element gets its own fill colour for the square particles drawn in render;
				// these ids load no sprite.
				if (this.buffId == 1019) this.nColor = -7886265;
				else if (this.buffId == 1020) this.nColor = -4816733;
				else if (this.buffId == 1021) this.nColor = -1992897;
				else if (this.buffId == 1022) this.nColor = -9466447;
				else if (this.buffId == 1023) this.nColor = -4970203;

				count = Game.lowGraphics ? 8 : 16;
				this.maxParticles = count;

				for (int i = 0; i < count; i++) {
					Particle p = new Particle();
					p.x = MathUtil.randomOffset(15);
					p.y = 10 - MathUtil.randomBelow(40);
					// kind doubles as the square's side length, 1 to 3 pixels.
					p.kind = 1 + MathUtil.randomBelow(3);
					p.velY = -4;
					vecEffBuff.add(p);
				}
				break;

			case 2035: // RUNNING_PROPERTY_INC_MAX_PVP_DAMAGE_DEC_DEF
				this.sprite = new SpriteSheet(308, 43, 30);
				this.animSpeed = 2;
				this.state = -1; // RUNNING_STATE
				break;

			case 2032: // RUNNING_STATE_FATALITY
				this.sprite = new SpriteSheet(248, 40, 15);
				this.state = -1; // RUNNING_STATE
				break;

			case 2028: // RUNNING_STATE_FATALATTACK
				this.sprite = new SpriteSheet(249, 42, 19);
				this.state = -1; // RUNNING_STATE
				break;

			case 2018: // RUNNING_PROPERTY_INC_BOSS_DAMAGE_2ND
			case 2019: // RUNNING_PROPERTY_INC_BOSS_DAMAGE_3RD
			case 2020: // RUNNING_PROPERTY_INC_BOSS_DAMAGE_4TH
				this.state = -1; // RUNNING_STATE
				this.animSpeed = 3;
				this.sprite = new SpriteSheet(203, 33, 24);
				break;

			case 2017: // RUNNING_PROPERTY_INC_BOSS_DAMAGE
				this.animSpeed = 2;
				this.yOffset = 5;
				this.sprite = new SpriteSheet(180, 32, 63);
				break;

			case 2042: // RUNNING_STATE_DS_VALKYR_SCREAM
				this.sprite = new SpriteSheet(250, 57, 57);
				this.animSpeed = 4;
				// Plays 0,1,2,1 as a ping-pong; at speed 4 one loop takes 16 ticks.
				this.arrAnim = new int[]{ 0, 1, 2, 1 };
				this.yOffset = 10;
				break;

			case 2057: // RUNNING_STATE_PRECASTSKILL_COOLTIME
				break;

			case 2054: // RUNNING_STATE_CYGNUSFADE
				this.sprite = new SpriteSheet(ResourceLoader.load("/eff/n2.png"), 66, 15, 55, 1);
				this.decoSprite = new SpriteSheet(ResourceLoader.load("/eff/n3.png"), 67, 3, 25, 1);

				// g_nX and g_nY are still zero here, so this first burst is placed relative to the
				// origin rather than the creature.
				this.spawnParticles();
				break;

			case 2053: // RUNNING_STATE_RESURRECTION
				this.arrSprite = new SpriteSheet[] { 
					new SpriteSheet(360, 32, 40), new SpriteSheet(361, 32, 40), new SpriteSheet(362, 32, 40),
					new SpriteSheet(363, 32, 40), new SpriteSheet(364, 32, 40), new SpriteSheet(365, 32, 40)
				};

				this.animSpeed = 2;
				this.state = -1; // RUNNING_STATE

				// Each step draws a different sheet; at speed 2 the six sheets loop every 12
				// ticks.
				this.arrAnim = new int[]{ 0, 1, 2, 3, 4, 5 };
				break;
		}
	}

	/**
	 * Adds ten short-lived deco particles, kind 0, rising 2 to 5 pixels per step around the stored
	 * position, within 20 pixels sideways.
	 */
	private void spawnParticles() {
		for (int i = 0; i < 10; i++) {
			Particle p = new Particle(this.g_nX + MathUtil.randomOffset(20), this.g_nY - MathUtil.randomBelow(30) + 10);
			p.velY = -2 - MathUtil.randomBelow(4);
			p.kind = 0;
			p.frame = MathUtil.randomBelow(decoSprite.frameCount);
			p.lifetime = MathUtil.randomRange(12, 20);
			vecEffBuff.add(p);
		}
	}

	/**
	 * startTime is what update measures against, so this must run before update's completion check
	 * means anything.
	 */
	public final void setDuration(int time) {
		this.startTime = Game.nowMs;
		this.duration = time;
	}

	/**
	 * Adjusts yOffset from the holder's size; a null parent is ignored. For hitHeight 60, the
	 * offset for 1003 and 2053 is -60/2 + 5 = -25.
	 */
	public final void onAttach(Creature parent) {
		if (parent == null) {
			return;
		}

		switch (this.buffId) {
			case 1002: // RUNNING_PROPERTY_INC_SPEED
				this.yOffset = 0;
				break;

			case 1003: // RUNNING_PROPERTY_INC_JUMPHEIGHT
			case 2053: // RUNNING_STATE_RESURRECTION
				this.yOffset = -parent.hitHeight / 2 + 5;
				break;
		}
	}

	/**
	 * Draws the main layer at (x, y); particle positions are offsets from that point, except for
	 * 2054, whose particles hold screen positions.
	 */
	public final void render(Painter2 graph, int x, int y) {
		switch (this.buffId) {
			case 1002: // RUNNING_PROPERTY_INC_SPEED
			case 2008: // RUNNING_PROPERTY_SEAL_ATTACK
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);
					// Adding age to the random start frame makes each particle cycle through the
					// sheet from its own starting frame.
					this.sprite.drawFrame((p.frame + p.age) % this.sprite.frameCount, x + p.x, y + p.y, 0, 3, graph);
				}
				break;

			case 2010: // RUNNING_PROPERTY_MAGIC_IMMUNE
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);

					if (p.kind == 0) {
						this.sprite.drawFrame((p.frame + p.age) % this.sprite.frameCount, x + p.x, y + p.y, 0, 3, graph);
					} else {
						this.decoSprite.drawFrame((p.frame + p.age) % this.decoSprite.frameCount, x + p.x, y + p.y, 0, 3, graph);
					}
				}
				break;

			case 1003: // RUNNING_PROPERTY_INC_JUMPHEIGHT
				this.sprite.drawFrame((Game.tick / this.animSpeed) % this.sprite.frameCount, x, y + this.yOffset, 0, 3, graph);
				break;

			case 2054: // RUNNING_STATE_CYGNUSFADE
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);

					if (p.kind == 1) {
						// Kind 1 particles play the main sheet at half speed from frame 0, and
						// kind 0 deco particles play from their random start frame.
						this.sprite.drawIndexed((p.age / 2) % this.sprite.frameCount, p.x, p.y, 0, 33, graph);
					} else if (p.kind == 0) {
						this.decoSprite.drawIndexed((p.frame + p.age / 2) % this.decoSprite.frameCount, p.x, p.y, 0, 3, graph);
					}
				}
				// Stored after drawing, so the next update spawns around this frame's position.
				this.g_nX = x;
				this.g_nY = y;
				break;

			case 2042: // RUNNING_STATE_DS_VALKYR_SCREAM
				int animIndex = (Game.tick / this.animSpeed) % this.arrAnim.length;
				this.sprite.drawFrame(this.arrAnim[animIndex], x, y + this.yOffset, 0, 33, graph);
				break;

			case 2057: // RUNNING_STATE_PRECASTSKILL_COOLTIME
				break;

			case 2053: // RUNNING_STATE_RESURRECTION
				int animIndex2 = (Game.tick / this.animSpeed) % this.arrAnim.length;
				this.arrSprite[this.arrAnim[animIndex2]].drawFrame(0, x, y + this.yOffset, 0, 3, graph);
				break;

			case 2017: // RUNNING_PROPERTY_INC_BOSS_DAMAGE
				// Cycles over frameCount + 1 steps, and the extra last step draws nothing, leaving
				// a one-step gap between loops.
				int frameIdx = (Game.tick / this.animSpeed) % (this.sprite.frameCount + 1);
				if (frameIdx < this.sprite.frameCount) {
					this.sprite.drawFrame(frameIdx, x, y + this.yOffset, 0, 33, graph);
				}
				break;

			case 2018: // RUNNING_PROPERTY_INC_BOSS_DAMAGE_2ND
				// The 24-tick cycle is split into thirds: 2018 draws frames 0-1 in ticks 0-7, 2020
				// frames 2-3 in ticks 8-15 and 2019 frames 4-5 in ticks 16-23, so when all three
				// are active they take turns.
				if (Game.tick % 24 < 8) {
					this.sprite.drawFrame((Game.tick / this.animSpeed) % 2, x, y + this.yOffset, 0, 3, graph);
				}
				break;

			case 2019: // RUNNING_PROPERTY_INC_BOSS_DAMAGE_3RD
				if (Game.tick % 24 >= 16) {
					this.sprite.drawFrame(4 + (Game.tick / this.animSpeed) % 2, x, y + this.yOffset, 0, 3, graph);
				}
				break;

			case 2020: // RUNNING_PROPERTY_INC_BOSS_DAMAGE_4TH
				if (Game.tick % 24 >= 8 && Game.tick % 24 < 16) {
					this.sprite.drawFrame(2 + (Game.tick / this.animSpeed) % 2, x, y + this.yOffset, 0, 3, graph);
				}
				break;

			case 2035: // RUNNING_PROPERTY_INC_MAX_PVP_DAMAGE_DEC_DEF
				this.sprite.drawFrame((Game.tick / this.animSpeed) % this.sprite.frameCount, x, y + this.yOffset, 0, 3, graph);
				break;

			case 2032: // RUNNING_STATE_FATALITY
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);

					if (this.sprite.getImage() != null) {
						// Draws only the top 8 rows of the particle's frame; renderOverlay draws
						// the rows below, so what is drawn between the two calls appears
						// sandwiched inside the effect.
						graph.drawRegion(this.sprite.getImage(), 0, p.frame * this.sprite.frameHeight, this.sprite.frameWidth, 8, 0, x + p.x, y + p.y - 7 + 3, 33);
					}
				}
				break;

			case 2028: // RUNNING_STATE_FATALATTACK
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);

					if (this.sprite.getImage() != null) {
						// Same split as 2032 but with a 10-row top slice and a 9-row lower slice.
						graph.drawRegion(this.sprite.getImage(), 0, p.frame * this.sprite.frameHeight, this.sprite.frameWidth, 10, 0, x + p.x, y + p.y - 9 + 3, 33);
					}
				}
				break;

			case 1010: // RUNNING_PROPERTY_HOLY_SYMBOL:
			case 1011: // RUNNING_PROPERTY_BLESS_HIT_POINT
			case 1012: // RUNNING_PROPERTY_BLESS_STAND
			case 1013: // RUNNING_PROPERTY_BLESS_MAGIC_ATTRIBUTE
			case 1014: // RUNNING_PROPERTY_BLESS_DEF
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);
					// Example: buff 1012 sets kind 3, so a particle with frame 2 draws index 17.
					this.sprite.drawIndexed(p.frame + p.kind * 5, x + p.x, y + p.y, 0, 3, graph);
				}
				break;

			case 1019: // RUNNING_STATE_ICE
			case 1020: // RUNNING_STATE_FIRE
			case 1021: // RUNNING_STATE_LIGHTNING
			case 1022: // RUNNING_STATE_POISON
			case 1023: // RUNNING_STATE_POISION_DEBUFF
				graph.setColor(this.nColor);

				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);
					graph.fillRect(x + p.x, y + p.y, p.kind, p.kind);
				}
				break;
		}
	}

	/**
	 * Second drawing pass, drawing only the lower slices or the second frame of the effects that
	 * render splits in two.
	 */
	public final void renderOverlay(Painter2 graph, int x, int y) {
		switch (this.buffId) {
			case 2028: // RUNNING_STATE_FATALATTACK
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);

					if (this.sprite.getImage() != null) {
						graph.drawRegion(this.sprite.getImage(), 0, p.frame * this.sprite.frameHeight + 10, this.sprite.frameWidth, 9, 0, x + p.x, y + p.y + 3, 33);
					}
				}
				break;

			case 2032: // RUNNING_STATE_FATALITY
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);

					if (this.sprite.getImage() != null) {
						graph.drawRegion(this.sprite.getImage(), 0, p.frame * this.sprite.frameHeight + 8, this.sprite.frameWidth, 7, 0, x + p.x, y + p.y + 3, 33);
					}
				}
				break;

			case 2053: // RUNNING_STATE_RESURRECTION
				int animIndex = (Game.tick / this.animSpeed) % this.arrAnim.length;
				// Frame 1 of the current sheet, where render drew frame 0 of the same sheet.
				this.arrSprite[this.arrAnim[animIndex]].drawFrame(1, x, y + this.yOffset, 0, 3, graph);
				break;
		}
	}

	/**
	 * Advances one step of animation and then checks whether the duration has run out.
	 */
	public final void update() {
		switch (this.buffId) {
			case 1002: // RUNNING_PROPERTY_INC_SPEED
			case 2008: // RUNNING_PROPERTY_SEAL_ATTACK
			case 2010: // RUNNING_PROPERTY_MAGIC_IMMUNE
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);
					p.update();

					// Looping effects never lose particles: each goes back to its stored start
					// point and restarts its age.
					if (p.age >= p.lifetime) {
						p.age = 0;
						p.x = p.baseX;
						p.y = p.baseY;
					}
				}
				break;

			case 2054: // RUNNING_STATE_CYGNUSFADE
				this.nAnim++;

				// Beside this every-fifth-tick burst of ten, a four-particle burst is added when
				// nAnim is 2, 5 or 8.
				if (Game.tick % 5 == 0) {
					this.spawnParticles();
				}

				this.g_nX += this.vx;

				// One main-sheet particle with a 10-step lifetime appears on the sixth update.
				if (this.nAnim == 6) {
					Particle p = new Particle(this.g_nX, this.g_nY);
					p.velY = 0;
					p.kind = 1;
					p.frame = 0;
					p.lifetime = 10;
					this.vecEffBuff.add(p);
				}

				if (this.nAnim == 8) {
					// From here on the spawn point and kind 1 particles move 25 pixels left per
					// update.
					this.vx = -25;
				}

				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);
					p.update();

					if (p.kind == 1) {
						p.velX = this.vx;
					}

					if (p.age >= p.lifetime) {
						this.vecEffBuff.remove(p);
						// Stepping back keeps the index on the element that shifted into the
						// removed slot.
						i--;
					}
				}

				if (this.nAnim < 10) {
					if (this.nAnim % 3 == 2) {
						for (int i = 0; i < 4; i++) {
							Particle p = new Particle(this.g_nX + MathUtil.randomOffset(20), this.g_nY - MathUtil.randomBelow(30) + 10);
							p.velY = -2 - MathUtil.randomBelow(4);
							p.kind = 0;
							p.frame = MathUtil.randomBelow(this.decoSprite.frameCount);
							p.lifetime = MathUtil.randomRange(12, 20);
							this.vecEffBuff.add(p);
						}
					}
				}
				break;

			case 1010: // RUNNING_PROPERTY_HOLY_SYMBOL:
			case 1011: // RUNNING_PROPERTY_BLESS_HIT_POINT
			case 1012: // RUNNING_PROPERTY_BLESS_STAND
			case 1013: // RUNNING_PROPERTY_BLESS_MAGIC_ATTRIBUTE
			case 1014: // RUNNING_PROPERTY_BLESS_DEF
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);
					// Particles rise 5 per step from a start between -29 and 10, so each reaches
					// the -90 limit in about 12 to 20 steps.
					p.x += p.velX;
					p.y += p.velY;

					if (p.y <= -90) {
						// Reinitialize
						if (i >= this.maxParticles) {
							this.vecEffBuff.removeAt(i);
							i--;
						} else {
							initParticle(p);
						}
					}
				}
				break;

			case 1019: // RUNNING_STATE_ICE
			case 1020: // RUNNING_STATE_FIRE
			case 1021: // RUNNING_STATE_LIGHTNING
			case 1022: // RUNNING_STATE_POISON
			case 1023: // RUNNING_STATE_POISION_DEBUFF
				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);
					p.x += p.velX;
					p.y += p.velY;

					if (p.y <= -70) {
						// Reinitialize
						if (i >= this.maxParticles) {
							this.vecEffBuff.removeAt(i);
							i--;
						} else {
							// Same reset as in the constructor: new random position and square
							// size.
							p.x = MathUtil.randomOffset(15);
							p.y = 10 - MathUtil.randomBelow(40);
							p.kind = 1 + MathUtil.randomBelow(3);
						}
					}
				}
				break;

			case 2028: // RUNNING_STATE_FATALATTACK
			case 2032: // RUNNING_STATE_FATALITY
				this.nAnim++;

				for (int i = 0; i < this.vecEffBuff.size(); i++) {
					Particle p = (Particle) this.vecEffBuff.get(i);

					// Only kind 1 particles age here, and each is removed when its age reaches its
					// lifetime.
					if (p.kind == 1) {
						p.age++;

						if (p.age >= p.lifetime) {
							this.vecEffBuff.remove(p);
							i--;
						}
					}
				}

				// Over each 12-step cycle, six particles are emitted on even steps, each 6 pixels
				// higher than the last (4 up to -26), with lifetimes shrinking from 8 to 3, so the
				// column climbs and fades.
				if (this.nAnim % 12 == 0) {
					Particle p = new Particle();
					p.y = 4;
					p.frame = 0;
					p.kind = 1;
					p.lifetime = 8;
					this.vecEffBuff.add(p);
				} else if (this.nAnim % 12 == 2) {
					Particle p = new Particle();
					p.y = -2;
					p.frame = 0;
					p.kind = 1;
					p.lifetime = 7;
					this.vecEffBuff.add(p);
				} else if (this.nAnim % 12 == 4) {
					Particle p = new Particle();
					p.y = -8;
					p.frame = 1;
					p.kind = 1;
					p.lifetime = 6;
					this.vecEffBuff.add(p);
				} else if (this.nAnim % 12 == 6) {
					Particle p = new Particle();
					p.y = -14;
					p.frame = 2;
					p.kind = 1;
					p.lifetime = 5;
					this.vecEffBuff.add(p);
				} else if (this.nAnim % 12 == 8) {
					Particle p = new Particle();
					p.y = -20;
					p.frame = 3;
					p.kind = 1;
					p.lifetime = 4;
					this.vecEffBuff.add(p);
				} else if (this.nAnim % 12 == 10) {
					Particle p = new Particle();
					p.y = -26;
					p.frame = 3;
					p.kind = 1;
					p.lifetime = 3;
					this.vecEffBuff.add(p);
				}
				break;

			case 2042: // RUNNING_STATE_DS_VALKYR_SCREAM
			case 2053: // RUNNING_STATE_RESURRECTION
				break;

			case 2057: // RUNNING_STATE_PRECASTSKILL_COOLTIME
				break;

			case 2017: // RUNNING_PROPERTY_INC_BOSS_DAMAGE
				// True while the render cycle is on its blank step; state flips between 0 and -1
				// on each update made during that step.
				if (Game.tick / this.animSpeed % (this.sprite.frameCount + 1) == this.sprite.frameCount) {
					if (this.state != -1) {
						this.state = -1; // RUNNING_STATE
					} else {
						this.state = 0; // ACTIVE
					}
				}
				break;
		}

		// Completion is set only once strictly more than duration has passed: set at 1000 with
		// duration 500, the effect completes when nowMs reaches 1501.
		if (Game.nowMs - this.startTime > this.duration) {
			this.bComplete = true;
		}
	}

	/**
	 * Returns the particle it was given after setting a random frame 0 to 4, a random position and
	 * the frame row for this buff id.
	 */
	private Particle initParticle(Particle particle) {
		particle.frame = MathUtil.randomBelow(5);
		particle.x = MathUtil.randomOffset(15);
		particle.y = 10 - MathUtil.randomBelow(40);

		if (this.buffId == 1010) particle.kind = 0;
		else if (this.buffId == 1011) particle.kind = 1;
		else if (this.buffId == 1012) particle.kind = 3;
		else if (this.buffId == 1013) particle.kind = 2;
		else if (this.buffId == 1014) particle.kind = 4;

		return particle;
	}
}
