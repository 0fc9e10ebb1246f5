/*
 * Draws one frame of an animated visual effect, choosing what to draw by the inherited effectType
 * and by how far the frame counter has run. paint is the main entry: each case picks among the
 * sprite sheets sheetMain, sheetTop, sheetBottom and sheetExtra, and works out a frame or cell
 * index from frame, frameStep, frameLimit, variant or subState. Many cases also walk the particles
 * list, whose element class depends on the type: Particle, Unit or Quad. The same paint call must
 * therefore be made on an effect whose list was filled for that type. paintAt covers a few types
 * that are drawn with a caller-supplied offset. Both methods only read frame and never advance it,
 * but paint does write subState in cases 121 and 140.
 */
package unnamed;

/**
 * One effect instance; most drawing state such as positions, counters and sheets is inherited from
 * Base, and the fields declared here hold type-specific tables and lists.
 */
public final class AnimationEffect extends Base {
    /**
     * Sub-style selector within an effect type; many cases use it to pick a sheet row (variant *
     * columns, variant * 3, variant << 2), to cap a frame index, or to switch extra layers on and
     * off.
     */
    private byte variant = 0;
    /**
     * The element class depends on effectType: Unit for types 7, 96 and 126, Quad for 30, 85, 144
     * and 145, and Particle elsewhere; a mismatched element makes the cast throw.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Secondary particle list; in these methods it is read only by case 54, and only when sheetTop
     * is non-null.
     */
    private ObjectList extras = new ObjectList();
    /**
     * Not a position offset in these methods: it shifts the starting frame in cases 13 and 23, is
     * passed as the transform flags in case 20, and shortens the first phase of case 161.
     */
    private int offsetX = 0;
    /**
     * Row index into cellGrid, used only by case 161.
     */
    private int offsetY = 0;
    /**
     * Length in frames of the second phase of case 161, during which cellGrid[offsetY] is stepped
     * through.
     */
    private int extent;
    /**
     * Creature the effect is drawn relative to; cases 101, 130 and 131 test it for null, while
     * cases 69, 70 and 83 read it directly and need it set.
     */
    private Creature target;
    /**
     * Read only by case 22, where clearing it hides the main sprite while that case's particles
     * keep being drawn.
     */
    private boolean active = true;
    /**
     * Per-frame lookup table indexed by frame (or by particle phase in case 119); several cases
     * treat a negative entry as "draw nothing", and cases 124, 125 and 139 index it without a
     * bounds check, so frame must stay below its length there.
     */
    private int[] frameOffsets;
    /**
     * Cell lists: in case 136 row frame holds every cell to stack on that frame; in case 161 row
     * offsetY is the cell sequence of the second phase.
     */
    private int[][] cellGrid;
    /**
     * Vertical lift per frame for case 127; frames at or past its length get no lift.
     */
    private int[] offsets;
    /**
     * Color table: line effects give each pair of quads one entry (index i / 2), while cases 154
     * and 155 cycle through it by frame, which needs at least one entry there to avoid a division
     * by zero.
     */
    private int[] colors;

    // Draws the current frame of the effect; the drawing depends on the effect type.
    public final void paint(Painter2 g) {
        // The whole switch is inside one try, so a bad cast, out-of-range index or null sheet in
        // any case is caught below instead of escaping paint.
        try {
            // Types with no case fall through the switch and draw nothing.
            switch (this.effectType) {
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
                    this.sheetMain.drawFrame((this.frame / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 2:
                    // A short burst on sheetMain shows frames 0, 0, 1, 1 for frame 0 to 3, raised
                    // 5 pixels; sheetTop uses frame unwrapped, so the effect must end before frame
                    // reaches sheetTop's frameCount.
                    if (this.frame < 4) {
                        this.sheetMain.drawFrame(this.frame / 2, this.posX, this.posY - 5, 0, 3, g);
                    }
                    this.sheetTop.drawFrame(this.frame, this.posX, this.posY, 0, 33, g);
                    break;
                case 6:
                    // Positions in this case are kept at 100 times pixel scale and divided by 100
                    // when drawn; variant 3 adds trailing particles drawn from sheetBottom, whose
                    // cell index still uses sheetMain's column count.
                    if (this.variant == 3) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle p = (Particle) this.particles.elementAt(i);
                            this.sheetBottom.drawCell(this.sheetRow * this.sheetMain.columns + p.phase % this.sheetMain.columns, p.px / 100, p.py / 100, 0, 3, g);
                        }
                    }
                    // Cell = sheetRow * columns + animated column, e.g. columns 5, sheetRow 2,
                    // frameStep 1 and frame 7 give 10 + 7 % 5 = 12.
                    this.sheetMain.drawCell(this.sheetRow * this.sheetMain.columns + (this.frame / this.frameStep) % this.sheetMain.columns, this.posX / 100, this.posY / 100, this.flags, 3, g);
                    if (this.sheetTop == null) break;
                    // The overlay frame is rerolled on every paint, so sheetTop flickers instead
                    // of animating in order.
                    this.sheetTop.drawFrame(MathUtil.random(this.sheetTop.frameCount), this.posX / 100, this.posY / 100, this.flags, 3, g);
                    break;
                case 7:
                    // Unit elements are drawn through drawSprite with their kind as the sprite
                    // selector.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Unit unit = (Unit) this.particles.elementAt(i);
                        this.drawSprite(g, this.sheetMain, unit.kind, unit.px, unit.py);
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
                    this.sheetMain.drawFrame((this.frame / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 33, g);
                    break;
                case 11:
                    // Each particle carries its own sheet and its own phase, so particles of one
                    // effect may come from different sheets and run out of step.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        p.sheet.drawFrame((p.phase / this.frameStep) % p.sheet.frameCount, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 13:
                    // Trail particles are drawn first so the main sprite lands on top of them; the
                    // main sprite stops after frameLimit, and offsetX shifts which frame it starts
                    // on.
                    if (this.sheetTop != null) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle p = (Particle) this.particles.elementAt(i);
                            this.sheetTop.drawFrame(p.phase % this.sheetTop.frameCount, p.px, p.py, this.flags, 3, g);
                        }
                    }
                    if (this.frame > this.frameLimit) break;
                    this.sheetMain.drawFrame((this.frame / this.frameStep + this.offsetX) % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 3, g);
                    if (this.sheetBottom == null) break;
                    this.sheetBottom.drawFrame(this.frame % this.sheetBottom.frameCount, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 14:
                    // Only the first four frames are drawn; with frameStep 2 that is frames 0, 0,
                    // 1, 1, with no wrap.
                    if (this.frame >= 4) break;
                    this.sheetMain.drawFrame(this.frame / this.frameStep, this.posX, this.posY, 0, 33, g);
                    break;
                case 16:
                    // The column comes from MathUtil.frameFor(variant) and not from the frame
                    // counter, so the cell stays fixed while variant is unchanged.
                    this.sheetMain.drawCell(this.sheetRow * this.sheetMain.columns + MathUtil.frameFor(this.variant), this.posX, this.posY, this.flags, 3, g);
                    break;
                case 17: {
                    // Grows 0, 1, 2, holds 2 until frameLimit, then steps back one frame every
                    // three ticks, e.g. frameLimit 10 gives 2 at frame 10, 1 at frame 13 and 0 at
                    // frame 16.
                    int frameIndex = this.frame;
                    if (this.frame >= this.frameLimit) {
                        frameIndex = 2 - (this.frame - this.frameLimit) / 3;
                    } else if (frameIndex > 2) {
                        frameIndex = 2;
                    }
                    this.sheetMain.drawFrame(frameIndex, this.posX, this.posY, 0, 3, g);
                    break;
                }
                case 19:
                    // The main sprite runs only for the first six frames, and the sheetTop layer
                    // starts from frame 2 so the two overlap for frames 2 to 5.
                    if (this.frame < 6) {
                        this.sheetMain.drawFrame((this.frame / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 3, g);
                    }
                    if (this.frame <= 1) break;
                    this.sheetTop.drawFrame((this.frame - 2 / this.frameStep) % this.sheetTop.frameCount, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 20:
                    // offsetX is passed where other cases pass flags, so this type carries its own
                    // transform value.
                    this.sheetMain.drawFrame((this.frame / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.offsetX, 3, g);
                    break;
                case 21:
                    // Particle kind is used as a fixed frame, so debris does not animate; the
                    // sheetTop burst plays only for the first six frames.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetMain.drawFrame(p.kind, p.px, p.py, 0, 3, g);
                    }
                    if (this.frame >= 6) break;
                    this.sheetTop.drawFrame((this.frame / this.frameStep) % this.sheetTop.frameCount, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 22:
                    // Particles are always drawn; the main sprite depends on active so it can
                    // disappear while its particles finish.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetTop.drawFrame((p.phase / this.frameStep) % this.sheetTop.frameCount, p.px, p.py, this.flags, 3, g);
                    }
                    if (!this.active) break;
                    this.sheetMain.drawFrame((this.frame / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 23:
                    // Three layers: a burst at the origin for six frames, the main sprite at the
                    // moving position up to frameLimit, and trailing particles from sheetTop.
                    if (this.frame < 6) {
                        this.sheetBottom.drawFrame((this.frame / this.frameStep + this.offsetX) % this.sheetBottom.frameCount, this.originX, this.originY, this.flags, 3, g);
                    }
                    if (this.frame <= this.frameLimit) {
                        this.sheetMain.drawFrame((this.frame / this.frameStep + this.offsetX) % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetTop.drawFrame((p.phase / this.frameStep) % this.sheetTop.frameCount, p.px, p.py, this.flags, 3, g);
                    }
                    break;
                case 25:
                    // Variants 1 to 3 add a four-frame sheetTop flash using originX but the
                    // current posY; only variant 2 also draws particles from sheetBottom.
                    this.sheetMain.drawFrame((this.frame / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 3, g);
                    if (this.variant != 1 && this.variant != 2 && this.variant != 3) break;
                    if (this.frame < 4) {
                        this.sheetTop.drawFrame(this.frame % this.sheetTop.frameCount, this.originX, this.posY, this.flags, 3, g);
                    }
                    if (this.variant != 2) break;
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetBottom.drawFrame(p.phase % this.sheetBottom.frameCount, p.px, p.py, this.flags, 3, g);
                    }
                    break;
                case 26:
                    // frameOffsets lists the frames to show; a second copy lags one frame behind
                    // and is mirrored by toggling flags between 0 and 2, so at frame 0 only the
                    // first copy draws and at frame == length only the lagging copy shows the last
                    // entry.
                    if (this.frame < this.frameOffsets.length) {
                        this.sheetMain.drawFrame(this.frameOffsets[this.frame], this.posX, this.posY, this.flags, 33, g);
                    }
                    if (this.frame <= 0 || this.frame >= this.frameOffsets.length + 1) break;
                    this.sheetMain.drawFrame(this.frameOffsets[this.frame - 1], this.posX, this.posY, this.flags == 0 ? 2 : 0, 33, g);
                    break;
                case 27:
                    // The frame advances every two ticks but is capped at variant, so variant is
                    // the highest frame reached, e.g. variant 2 and frame 7 give 3, clamped to 2.
                    if (this.frame <= this.frameLimit) {
                        int frameIndex;
                        if ((frameIndex = this.frame / 2) > this.variant) {
                            frameIndex = this.variant;
                        }
                        this.sheetMain.drawFrame(frameIndex, this.posX, this.posY, this.flags, 3, g);
                    }
                    if (this.variant != 2) break;
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetTop.drawFrame(p.phase % this.sheetTop.frameCount, p.px, p.py, this.flags, 3, g);
                    }
                    break;
                case 29:
                    // An origin burst shows frames 0, 0, 1, 1 for the first four ticks, while the
                    // moving sprite uses a single frame between tick 2 and frameLimit.
                    if (this.frame >= 0 && this.frame < 4) {
                        this.sheetMain.drawFrame(this.frame / 2, this.originX, this.originY, this.flags, 3, g);
                    }
                    if (this.frame < this.frameLimit && this.frame > 1) {
                        this.sheetTop.drawFrame(0, this.posX, this.posY, this.flags, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetBottom.drawFrame(p.phase % this.sheetBottom.frameCount, p.px, p.py, this.flags, 3, g);
                    }
                    break;
                case 30:
                    // Each Quad is a line with ends stored at 1000 times pixel scale; null slots
                    // are skipped, and doubled quads get a second line one pixel to the right to
                    // look thicker.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Quad quad = (Quad) this.particles.elementAt(i);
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
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Mode 1 particles animate sheetMain at half speed, mode 0 particles use
                        // sheetTop offset by their kind, and any other mode is not drawn.
                        if (p.mode == 1) {
                            this.sheetMain.drawCell(p.phase / 2 % this.sheetMain.frameCount, p.px, p.py, 0, 33, g);
                            continue;
                        }
                        if (p.mode != 0) continue;
                        this.sheetTop.drawCell((p.kind + p.phase / 2) % this.sheetTop.frameCount, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 32:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Skipping when frameCount is 0 avoids a modulo by zero; mode 1 plays the
                        // sheet backwards, e.g. frameCount 4 with phase 2 gives 3 and phase 4
                        // gives 2.
                        if (this.sheetMain.frameCount == 0) continue;
                        if (p.mode == 1) {
                            this.sheetMain.drawCell(this.sheetMain.frameCount - p.phase / 2 % this.sheetMain.frameCount, p.px, p.py, 0, 33, g);
                            continue;
                        }
                        if (p.mode != 0) continue;
                        this.sheetTop.drawCell((p.kind + p.phase / 2) % this.sheetTop.frameCount, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 35:
                    this.sheetMain.drawFrame(this.frame / this.frameStep % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 37:
                    // Particles go first so they sit under the origin burst (frames 0 to 2 over
                    // six ticks) and the moving sprite, which shows from tick 2 up to frameLimit
                    // with its frame capped at 2.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetBottom.drawFrame(p.phase % this.sheetBottom.frameCount, p.px, p.py, this.flags, 3, g);
                    }
                    if (this.frame >= 0 && this.frame < 6) {
                        this.sheetMain.drawFrame(this.frame / 2, this.originX, this.originY, this.flags, 3, g);
                    }
                    if (this.frame < this.frameLimit && this.frame > 1) {
                        int frameIndex;
                        if ((frameIndex = this.frame / 2) > 2) {
                            frameIndex = 2;
                        }
                        this.sheetTop.drawFrame(frameIndex, this.posX, this.posY, this.flags, 3, g);
                    }
                    break;
                case 38:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetMain.drawFrame(p.phase % this.sheetMain.frameCount, p.px, p.py, this.flags, 3, g);
                    }
                    break;
                case 39: {
                    int frameIndex;
                    // After frame 2 the index is rerolled on every paint as 2 plus
                    // MathUtil.random(2), so the tail of the effect flickers.
                    if ((frameIndex = this.frame) > 2) {
                        frameIndex = 2 + MathUtil.random(2);
                    }
                    this.sheetMain.drawFrame(frameIndex, this.posX, this.posY, this.flags, 3, g);
                    break;
                }
                case 40:
                    // On even frames a sheetTop piece 12 pixels below and a sheetBottom piece that
                    // falls 14 pixels per frame are drawn, e.g. frame 4 puts it at posY + 12 + 56;
                    // odd frames show only the fixed main frame 3.
                    if (this.frame % 2 == 0) {
                        this.sheetTop.drawFrame(0, this.posX, this.posY + 12, this.flags, 3, g);
                    }
                    this.sheetMain.drawFrame(3, this.posX, this.posY, this.flags, 3, g);
                    if (this.frame % 2 != 0) break;
                    // Variants 1 and 2 split the falling piece into two, 12 pixels left and right
                    // of posX; variant 2 uses cell 1 for the right-hand piece.
                    if (this.variant != 1 && this.variant != 2) {
                        this.sheetBottom.drawCell(0, this.posX, this.posY + 12 + this.frame * 14, this.flags, 33, g);
                        break;
                    }
                    this.sheetBottom.drawCell(0, this.posX - 12, this.posY + 12 + this.frame * 14, this.flags, 33, g);
                    if (this.variant == 2) {
                        this.sheetBottom.drawCell(1, this.posX + 12, this.posY + 12 + this.frame * 14, this.flags, 33, g);
                        break;
                    }
                    this.sheetBottom.drawCell(0, this.posX + 12, this.posY + 12 + this.frame * 14, this.flags, 33, g);
                    break;
                case 46:
                case 159:
                    // The main sprite blinks (shown when frame % 3 is 0 or 1) until frame 6 and
                    // then stays; sheetTop shows frame 0 for ticks 2 to 4 and frame 1 for ticks 5
                    // to 7, 5 pixels lower.
                    if (this.frame % 3 <= 1 || this.frame >= 6) {
                        this.sheetMain.drawFrame(0, this.posX, this.posY, this.flags, 33, g);
                    }
                    if (this.frame < 2 || this.frame > 7) break;
                    this.sheetTop.drawFrame((this.frame - 2) / 3, this.posX, this.posY + 5, this.flags, 33, g);
                    break;
                case 47:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Every particle keeps its own phase, slowed by the shared frameStep.
                        this.sheetMain.drawFrame(p.phase / this.frameStep % this.sheetMain.frameCount, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 48:
                case 50:
                    // The main burst plays frames 0 to 4 over the first ten ticks; particles of
                    // kind 0 or 1 come from sheetTop and the rest from sheetBottom, both at half
                    // speed.
                    if (this.frame < 10) {
                        this.sheetMain.drawFrame(this.frame / 2, this.posX, this.posY, this.flags, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        if (p.kind < 2) {
                            this.sheetTop.drawFrame(p.phase / 2 % this.sheetTop.frameCount, p.px, p.py, 0, 3, g);
                            continue;
                        }
                        this.sheetBottom.drawFrame(p.phase / 2 % this.sheetTop.frameCount, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 49:
                    // subState selects the sprite, so this type does not animate by itself in
                    // paint.
                    this.drawSprite(g, this.sheetMain, this.subState, this.posX, this.posY);
                    break;
                case 51:
                    // Nothing is drawn once frame reaches frameLimit; the optional sheetMain
                    // overlay picks a random frame each paint.
                    if (this.frame >= this.frameLimit) break;
                    this.sheetTop.drawFrame(this.frame % this.sheetTop.frameCount, this.posX, this.posY, this.flags, 3, g);
                    if (this.sheetMain == null) break;
                    this.sheetMain.drawFrame(MathUtil.random(this.sheetMain.frameCount), this.posX, this.posY, this.flags, 3, g);
                    break;
                case 54:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Variants 1, 3, 10, 11 and 12 show fixed frame 3; variants 4 to 7 use row
                        // subState; variant 8 alternates rows 2 and 3 by particle index parity;
                        // variant 9 alternates rows subState and subState + 1; any other variant
                        // loops by phase.
                        if (this.variant != 1 && this.variant != 3 && this.variant != 10 && this.variant != 11 && this.variant != 12) {
                            if (this.variant >= 4 && this.variant <= 7) {
                                this.sheetMain.drawCell(this.subState * this.sheetMain.columns + p.phase % this.sheetMain.columns, p.px, p.py, this.flags, 3, g);
                            } else if (this.variant == 8) {
                                this.sheetMain.drawCell((2 + i % 2) * this.sheetMain.columns + p.phase % this.sheetMain.columns, p.px, p.py, this.flags, 3, g);
                            } else if (this.variant == 9) {
                                this.sheetMain.drawCell((this.subState + i % 2) * this.sheetMain.columns + p.phase % this.sheetMain.columns, p.px, p.py, this.flags, 3, g);
                            } else {
                                this.sheetMain.drawFrame(p.phase % this.sheetMain.frameCount, p.px, p.py, this.flags, 3, g);
                            }
                        } else {
                            this.sheetMain.drawFrame(3, p.px, p.py, this.flags, 3, g);
                        }
                    }
                    // The extras list is drawn only when a sheetTop exists, at half of each
                    // particle's phase rate.
                    if (this.sheetTop == null) break;
                    for (int i = 0; i < this.extras.size(); ++i) {
                        Particle p = (Particle) this.extras.elementAt(i);
                        this.sheetTop.drawFrame(p.phase / 2 % this.sheetTop.frameCount, p.px, p.py, this.flags, 33, g);
                    }
                    break;
                case 56:
                    // The first three frames are placed at boxW, boxH, used here as a second
                    // position; after that the sheet plays back down, frame 3 giving 2, 4 giving 1
                    // and 5 giving 0.
                    if (this.frame < 3) {
                        this.sheetMain.drawFrame(this.frame, this.boxW, this.boxH, this.flags, 33, g);
                        break;
                    }
                    this.sheetMain.drawFrame(5 - this.frame, this.posX, this.posY, this.flags, 33, g);
                    break;
                case 59:
                case 107:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetMain.drawFrame(p.kind, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 60:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetMain.drawFrame(p.kind, p.px, p.py, 0, 3, g);
                    }
                    // For variants other than 2 the sheetTop burst lasts six ticks; for variant 2
                    // it lasts as many ticks as sheetTop has frames.
                    if (this.variant != 2) {
                        if (this.frame >= 6) break;
                        this.sheetTop.drawFrame(this.frame / this.frameStep % this.sheetTop.frameCount, this.posX, this.posY, this.flags, 3, g);
                        break;
                    }
                    if (this.frame >= this.sheetTop.frameCount) break;
                    this.sheetTop.drawFrame(this.frame / this.frameStep % this.sheetTop.frameCount, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 62:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        int frameIndex = p.kind;
                        // Particle kind picks the frame, and from three ticks before frameLimit
                        // onward every particle switches to the frame three further along, e.g.
                        // frameLimit 20 switches at tick 17.
                        if (this.frame > this.frameLimit - 4) {
                            frameIndex += 3;
                        }
                        this.sheetMain.drawFrame(frameIndex, p.px, p.py, this.flags, 3, g);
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
                    this.sheetMain.drawFrame(this.frame / this.frameStep, this.posX, this.posY, 0, 3, g);
                    this.sheetMain.drawFrame(this.frame / this.frameStep, this.posX, this.posY, 2, 3, g);
                    break;
                case 66: {
                    // Picks one of three cells in row variant: cell 1 for the first two ticks,
                    // cell 0 in the middle and cells rising toward 2 near the end, e.g. frameLimit
                    // 20 gives 1 at ticks 17 and 18 and 2 at tick 19.
                    int step = 0;
                    if (this.frame < 2) {
                        step = 1;
                    } else if (this.frame > this.frameLimit - 4) {
                        step = 2 - (this.frameLimit - this.frame) / 2;
                    }
                    this.sheetMain.drawCell(this.variant * 3 + step, this.posX, this.posY, this.flags, 3, g);
                    break;
                }
                case 69:
                case 70:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // The effect follows target; each particle contributes only a vertical
                        // offset from the target's y, and its px is not used.
                        this.sheetMain.drawFrame(p.kind, this.target.x, this.target.y + p.py, this.flags, 33, g);
                    }
                    break;
                case 72:
                    // The frame comes from MathUtil.frameFor(variant), so it changes only with
                    // variant.
                    this.sheetMain.drawFrame(MathUtil.frameFor(this.variant), this.posX, this.posY, this.flags, 3, g);
                    break;
                case 73:
                    // Line effects treat boxW and boxH as the end point of a single line from
                    // posX, posY; type 73 uses color 0 and type 74 uses -1.
                    g.setColor(0);
                    g.drawLine(this.posX, this.posY, this.boxW, this.boxH);
                    break;
                case 74:
                    g.setColor(-1);
                    g.drawLine(this.posX, this.posY, this.boxW, this.boxH);
                    break;
                case 75:
                case 78:
                    // Kind 0 particles use sheetTop and all others sheetBottom; the main sprite
                    // alternates frames 0 and 1 every two ticks until ten ticks past frameLimit.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        if (p.kind == 0) {
                            this.sheetTop.drawFrame(p.phase % this.sheetTop.frameCount, p.px, p.py, 0, 3, g);
                            continue;
                        }
                        this.sheetBottom.drawFrame(p.phase % this.sheetBottom.frameCount, p.px, p.py, 0, 3, g);
                    }
                    if (this.frame >= this.frameLimit + 10) break;
                    this.sheetMain.drawFrame(this.frame / 2 % 2, this.posX, this.posY, 0, 3, g);
                    break;
                case 76:
                    // Kind 0 particles use sheetMain and all others sheetTop, each looping by
                    // phase.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        if (p.kind == 0) {
                            this.sheetMain.drawFrame(p.phase % this.sheetMain.frameCount, p.px, p.py, 0, 3, g);
                            continue;
                        }
                        this.sheetTop.drawFrame(p.phase % this.sheetTop.frameCount, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 79:
                    // For ticks up to 6 the sprite is hidden on odd ticks, giving a blink; after
                    // that it stays visible on frame subState.
                    if (this.frame <= 6 && this.frame % 2 != 0) break;
                    this.sheetMain.drawFrame(this.subState, this.posX, this.posY, 0, 3, g);
                    break;
                case 82:
                    // sheetTop starts three frames into its loop, and the sheetMain layer is drawn
                    // only for the first four ticks.
                    this.sheetTop.drawFrame((this.frame / this.frameStep + 3) % this.sheetTop.frameCount, this.posX, this.posY, this.flags, 33, g);
                    if (this.frame >= 4) break;
                    this.sheetMain.drawFrame(this.frame / this.frameStep % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 33, g);
                    break;
                case 83:
                    // For six ticks a flash is drawn at half the target's hitHeight above its y;
                    // the particles again hang off the target at their vertical offsets.
                    if (this.frame < 6) {
                        this.sheetTop.drawFrame(this.frame, this.target.x, this.target.y - this.target.hitHeight / 2, this.flags, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetMain.drawFrame(p.kind, this.target.x, this.target.y + p.py, this.flags, 33, g);
                    }
                    break;
                case 84:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Each particle carries its own transform in mode, so particles can be
                        // mirrored individually.
                        this.sheetMain.drawFrame(p.kind, p.px, p.py, p.mode, 3, g);
                    }
                    break;
                case 85:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Quad quad = (Quad) this.particles.elementAt(i);
                        if (quad == null) continue;
                        // Quad kind chooses the drawing: below 4 a sheetMain sprite, 4 to 7 a
                        // sheetTop sprite, 8 and above a colored line; tile picks the frame, and
                        // the color index is still i / 2 over the whole list.
                        if (quad.kind < 4) {
                            this.sheetMain.drawFrame(quad.tile % this.sheetMain.frameCount, quad.x1 / 1000, quad.y1 / 1000, 0, 3, g);
                            continue;
                        }
                        if (quad.kind < 8) {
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
                    this.sheetMain.drawFrame(this.variant * 3 + 2, this.posX / 100, this.posY / 100, this.flags, 3, g);
                    break;
                case 88:
                    if (this.frame >= this.frameOffsets.length) break;
                    // Draws straight from the sheet's image, taking column frameOffsets[frame] of
                    // width frameWidth in the top row; nothing is drawn while getImage returns
                    // null.
                    if (this.sheetMain.getImage() == null) break;
                    g.drawRegion(this.sheetMain.getImage(), this.frameOffsets[this.frame] * this.sheetMain.frameWidth, 0, this.sheetMain.frameWidth, this.sheetMain.frameHeight, 0, this.posX, this.posY, 33);
                    break;
                case 91:
                case 92:
                    // Frames past the end of frameOffsets draw nothing, which ends the effect
                    // visually.
                    if (this.frame >= this.frameOffsets.length) break;
                    this.sheetMain.drawFrame(this.frameOffsets[this.frame], this.posX, this.posY, this.flags, 3, g);
                    break;
                case 93:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetMain.drawFrame(p.kind, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 96:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Unit unit = (Unit) this.particles.elementAt(i);
                        // All units share frame / 3 % 3, so they animate in step.
                        this.sheetMain.drawFrame(this.frame / 3 % 3, unit.px, unit.py, 0, 3, g);
                    }
                    break;
                case 97:
                    // Odd ticks show sheetTop and even ticks sheetMain, swapping the two images
                    // every tick.
                    if (this.frame % 2 == 1) {
                        this.sheetTop.drawFrame(0, this.posX, this.posY, this.flags, 33, g);
                    } else {
                        this.sheetMain.drawFrame(0, this.posX, this.posY, this.flags, 33, g);
                    }
                    break;
                case 98:
                    // The main cells 0 to 3 play over the first twelve ticks; particles loop
                    // through five sheetTop frames regardless of the sheet size.
                    if (this.frame < 12) {
                        this.sheetMain.drawCell(this.frame / 3, this.posX, this.posY, 0, 33, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetTop.drawFrame(p.phase % 5, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 99:
                    // For the first eight ticks sheetTop and sheetMain play together at half
                    // speed; particles loop five sheetBottom frames.
                    if (this.frame < 8) {
                        this.sheetTop.drawCell(this.frame / 2, this.posX, this.posY, 0, 33, g);
                        this.sheetMain.drawFrame(this.frame / 2, this.posX, this.posY, 0, 33, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetBottom.drawFrame(p.phase % 5, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 101:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Particle px and py are offsets from the target, and phase is the frame
                        // used without wrapping.
                        if (this.target == null) continue;
                        this.sheetMain.drawFrame(p.phase, this.target.x + p.px, this.target.y + p.py, 0, 3, g);
                    }
                    break;
                case 102:
                    // Three stages: ticks 0 to 9 play sheetMain, ticks 10 to 25 loop sheetTop
                    // frames 0 to 2, and from tick 26 sheetTop alternates frames 3 and 4.
                    if (this.frame < 10) {
                        this.sheetMain.drawFrame(this.frame / 2 % this.sheetMain.frameCount, this.posX, this.posY, 0, 3, g);
                        break;
                    }
                    if (this.frame < 26) {
                        this.sheetTop.drawFrame(this.frame / 2 % 3, this.posX, this.posY, 0, 3, g);
                        break;
                    }
                    this.sheetTop.drawFrame(3 + this.frame / 2 % 2, this.posX, this.posY, 0, 3, g);
                    break;
                case 103:
                    // Both ends are checked here, so a negative frame also draws nothing.
                    if (this.frame >= this.frameOffsets.length || this.frame < 0) break;
                    this.sheetMain.drawFrame(this.frameOffsets[this.frame], this.posX, this.posY, this.flags, 33, g);
                    break;
                case 104:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Only x is shifted by BaseScreen.sharedIcons.x; y is used as stored, and
                        // phase is the frame.
                        this.sheetMain.drawFrame(p.phase, BaseScreen.sharedIcons.x + p.px, p.py, 0, 3, g);
                    }
                    break;
                case 105:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Same as type 104, but kind rather than phase picks the frame.
                        this.sheetMain.drawFrame(p.kind, BaseScreen.sharedIcons.x + p.px, p.py, 0, 3, g);
                    }
                    break;
                case 106:
                    // Loops at half speed regardless of frameStep.
                    this.sheetMain.drawFrame(this.frame / 2 % this.sheetMain.frameCount, this.posX, this.posY, 0, 33, g);
                    break;
                case 108:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        if (p.mode == 0) {
                            // variant << 2 is variant * 4, so each variant owns four cells and
                            // kind picks one; mode 0 draws from sheetTop and any other mode from
                            // sheetMain.
                            this.sheetTop.drawCell(p.kind + (this.variant << 2), p.px, p.py, 0, 3, g);
                            continue;
                        }
                        this.sheetMain.drawCell(p.kind + (this.variant << 2), p.px, p.py, 0, 3, g);
                    }
                    break;
                case 109:
                    // Same loop as the first group but passing 0 as the placement argument.
                    this.sheetMain.drawFrame(this.frame / this.frameStep % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 0, g);
                    break;
                case 110:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Group 1 particles use rows of three cells in sheetTop, and the rest use
                        // rows of four in sheetMain.
                        if (p.group == 1) {
                            this.sheetTop.drawCell(this.variant * 3 + p.kind, p.px, p.py, 0, 3, g);
                            continue;
                        }
                        this.sheetMain.drawCell((this.variant << 2) + p.kind, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 111:
                    // Five copies are stacked upward one frameHeight apart, each with flags
                    // MathUtil.random(2) << 1, which is always even, so their orientation is
                    // rerolled every paint.
                    for (int i = 0; i < 5; ++i) {
                        this.sheetMain.drawFrame(0, this.posX, this.posY - i * this.sheetMain.frameHeight + 5, MathUtil.random(2) << 1, 33, g);
                    }
                    this.sheetBottom.drawFrame(this.frame / 2 % this.sheetBottom.frameCount, this.posX, this.posY + 9, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Particle positions here are relative to posX, posY rather than absolute.
                        this.sheetTop.drawCell(p.kind, this.posX + p.px, this.posY + p.py, this.flags, 33, g);
                    }
                    break;
                case 112:
                    this.sheetMain.drawCell((this.variant << 2) + this.subState, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 113:
                    // Drawn from last to first so earlier particles end up on top; positions are
                    // at 1000 times pixel scale, kind picks the row and phase / 3 the column.
                    for (int i = this.particles.size() - 1; i >= 0; --i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetTop.drawCell(p.kind * this.sheetTop.columns + p.phase / 3 % this.sheetTop.columns, p.px / 1000, p.py / 1000, 0, 33, g);
                    }
                    // The main sprite plays once at one frame per three ticks and then stops
                    // instead of wrapping.
                    if (this.frame / 3 >= this.sheetMain.frameCount) break;
                    this.sheetMain.drawFrame(this.frame / 3, this.posX, this.posY, this.flags, 33, g);
                    break;
                case 115:
                    // A fixed sheetTop backdrop is drawn first, under the particles.
                    this.sheetTop.drawFrame(0, this.posX, this.posY, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetMain.drawFrame(p.kind, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 116:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Each particle loops independently by its own phase.
                        this.sheetMain.drawFrame(p.phase % this.sheetMain.frameCount, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 117:
                    // Shows frame 0 except on the last two ticks, e.g. frameLimit 8 gives frame 1
                    // at tick 7 and frame 0 again at tick 8.
                    if (this.frame > this.frameLimit - 2 && this.frame <= this.frameLimit) {
                        this.sheetMain.drawFrame(this.frameLimit - this.frame, this.posX, this.posY, 0, 3, g);
                        break;
                    }
                    this.sheetMain.drawFrame(0, this.posX, this.posY, 0, 3, g);
                    break;
                case 119:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Each particle walks frameOffsets by its own phase, and a particle whose
                        // phase has run past the table is no longer drawn.
                        if (p.phase >= this.frameOffsets.length) continue;
                        this.sheetMain.drawCell(this.frameOffsets[p.phase], p.px, p.py, 0, 3, g);
                    }
                    break;
                case 120:
                    if (this.frame < 10) {
                        this.sheetMain.drawFrame(this.frame / 2, this.posX, this.posY, this.flags, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        if (p.kind < 2) {
                            // Each particle has its own row, and its column advances every two
                            // phases.
                            this.sheetTop.drawCell(p.row * this.sheetTop.columns + p.phase / 2 % this.sheetTop.columns, p.px, p.py, 0, 3, g);
                            continue;
                        }
                        this.sheetBottom.drawCell(p.row * this.sheetBottom.columns + p.phase / 2 % this.sheetBottom.columns, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 121:
                    // subState is overwritten here as an index into frameOffsets, which holds
                    // colors for this type: one entry per two ticks, held at the last entry once
                    // exhausted.
                    this.subState = this.frame / 2;
                    if (this.subState >= this.frameOffsets.length) {
                        this.subState = this.frameOffsets.length - 1;
                    }
                    // From tick 10 on, odd ticks draw nothing, so the screen fill blinks.
                    if (this.frame >= 10 && this.frame % 2 != 0) break;
                    g.setColor(this.frameOffsets[this.subState]);
                    // Fills a screen-sized rectangle whose corner is BaseScreen.sharedIcons.x, y.
                    g.fillRect(BaseScreen.sharedIcons.x, BaseScreen.sharedIcons.y, Screen2.screenWidth, Screen2.screenHeight);
                    break;
                case 122:
                    // frame / frameStep is used unwrapped, so the effect must end before it passes
                    // the sheet's cells.
                    this.sheetMain.drawCell(this.frame / this.frameStep, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 123:
                    // Row variant, column frame / frameStep, also unwrapped.
                    this.sheetMain.drawCell(this.variant * this.sheetMain.columns + this.frame / this.frameStep, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 124:
                    // Entry 5 is handled specially: two 30 by 21 regions, from image x 0 and x 19,
                    // are drawn 15 pixels left and right of posX instead of a single cell.
                    if (this.frameOffsets[this.frame] == 5) {
                        if (this.sheetMain.getImage() == null) break;
                        g.drawRegion(this.sheetMain.getImage(), 0, 0, 30, 21, 0, this.posX - 15, this.posY, 3);
                        g.drawRegion(this.sheetMain.getImage(), 19, 0, 30, 21, 0, this.posX + 15, this.posY, 3);
                        break;
                    }
                    this.sheetMain.drawCell(this.frameOffsets[this.frame], this.posX, this.posY, 0, 3, g);
                    break;
                case 125: {
                    int drawX = this.posX;
                    // The sprite jitters horizontally by MathUtil.randomOffset(3) for ticks 0 to 2
                    // and 11 to 13.
                    if (this.frame < 3 || this.frame > 10 && this.frame < 14) {
                        drawX += MathUtil.randomOffset(3);
                    }
                    this.sheetMain.drawCell(this.frameOffsets[this.frame], drawX, this.posY, 0, 33, g);
                    break;
                }
                case 126:
                    // Each variant has two frames: modes 0 and 3 use the even frame variant * 2,
                    // and every other mode uses the odd one after it.
                    if (this.mode == 0 || this.mode == 3) {
                        this.sheetMain.drawFrame(this.variant << 1, this.posX / 100, this.posY / 100, this.flags, 3, g);
                    } else {
                        this.sheetMain.drawFrame((this.variant << 1) + 1, this.posX / 100, this.posY / 100, this.flags, 3, g);
                    }
                    // When subState is 1, subState / 2 is 0, so the origin flash always shows
                    // sheetTop frame 0.
                    if (this.subState == 1) {
                        this.sheetTop.drawFrame((this.subState / 2) % this.sheetTop.frameCount, this.originX, this.originY, this.flags, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Unit unit;
                        // Kind 0 units animate sheetTop at half their slot rate, kind 1 units show
                        // sheetBottom frame 0, and other kinds are not drawn.
                        if ((unit = (Unit) this.particles.elementAt(i)).kind == 0) {
                            this.sheetTop.drawFrame((unit.slot / 2) % this.sheetTop.frameCount, unit.px, unit.py, this.flags, 3, g);
                        }
                        if (unit.kind != 1) continue;
                        this.sheetBottom.drawFrame(0, unit.px, unit.py, this.flags, 3, g);
                    }
                    break;
                case 127: {
                    int drawY = this.posY;
                    // While frame is inside offsets the sprite is lifted by that amount, giving a
                    // scripted bounce.
                    if (this.frame < this.offsets.length) {
                        drawY -= this.offsets[this.frame];
                    }
                    // When variant % 10 exceeds 3 the sprite flips between cells subState * 2 and
                    // the next one every three ticks, e.g. variant 14 gives 4 and animates;
                    // otherwise it stays on the even cell.
                    if (this.variant % 10 > 3) {
                        this.sheetMain.drawCell((this.subState << 1) + this.frame / 3 % 2, this.posX, drawY, 0, 3, g);
                        break;
                    }
                    this.sheetMain.drawCell((this.subState << 1), this.posX, drawY, 0, 3, g);
                    break;
                }
                case 128:
                    // A fixed frame variant * 2, with positions at 100 times pixel scale.
                    this.sheetMain.drawFrame(this.variant << 1, this.posX / 100, this.posY / 100, this.flags, 3, g);
                    break;
                case 130:
                    // With no target nothing is drawn; particle offsets are relative to the
                    // target's position.
                    if (this.target == null) break;
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        this.sheetMain.drawCell(p.kind, this.target.x + p.px, this.target.y + p.py, 0, 33, g);
                    }
                    break;
                case 131:
                    if (this.target == null) break;
                    // Starts at cell 3 and advances every two ticks, wrapped by the column count,
                    // 4 pixels below the target's y.
                    this.sheetMain.drawCell(3 + this.frame / 2 % this.sheetMain.columns, this.target.x, this.target.y + 4, 0, 33, g);
                    break;
                case 132:
                    // Variant 1 picks a random cell in its row every paint; other variants count
                    // down, column 3 at tick 0 to column 0 at tick 3.
                    if (this.variant == 1) {
                        this.sheetMain.drawCell(this.variant * this.sheetMain.columns + MathUtil.random(3), this.posX, this.posY, 0, 3, g);
                        break;
                    }
                    this.sheetMain.drawCell(this.variant * this.sheetMain.columns + (3 - this.frame), this.posX, this.posY, 0, 3, g);
                    break;
                case 133: {
                    // Frame 0 is shown for the first two ticks and from frameLimit - 2 on, e.g.
                    // from tick 8 when frameLimit is 10, with frame 1 in between.
                    int frameIndex = 1;
                    if (this.frame < 2 || this.frame > this.frameLimit - 3) {
                        frameIndex = 0;
                    }
                    this.sheetMain.drawFrame(frameIndex, this.posX, this.posY, 0, 3, g);
                    break;
                }
                case 134:
                    // The middle stretch adds a random sheetTop cell from row variant, placed 38
                    // pixels left and 40 up, and passing 0 as the placement argument.
                    if (this.frame < 2 || this.frame > this.frameLimit - 3) {
                        this.sheetMain.drawFrame(0, this.posX, this.posY, 0, 3, g);
                        break;
                    }
                    this.sheetMain.drawFrame(1, this.posX, this.posY, 0, 3, g);
                    this.sheetTop.drawCell(this.variant * this.sheetTop.columns + MathUtil.random(3), this.posX - 38, this.posY - 40, 0, 0, g);
                    break;
                case 136:
                    // Each tick stacks every cell listed in cellGrid[frame] at the same spot; once
                    // frame passes the last row nothing is drawn.
                    if (this.frame >= this.cellGrid.length) break;
                    for (int i = 0; i < this.cellGrid[this.frame].length; ++i) {
                        this.sheetMain.drawCell(this.cellGrid[this.frame][i], this.posX, this.posY, 0, 3, g);
                    }
                    break;
                case 137:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Particles advance one cell per four phases.
                        this.sheetMain.drawCell(p.phase / 4 % this.sheetMain.frameCount, p.px, p.py, this.flags, 33, g);
                    }
                    break;
                case 138:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // kind << 2 gives each kind a block of four cells, offset by phase wrapped
                        // to frameCount.
                        this.sheetMain.drawCell((p.kind << 2) + p.phase % this.sheetMain.frameCount, p.px, p.py, this.flags, 3, g);
                    }
                    break;
                case 139:
                    // A negative entry leaves that tick blank.
                    if (this.frameOffsets[this.frame] < 0) break;
                    this.sheetMain.drawCell(this.frameOffsets[this.frame], this.posX, this.posY, 0, 33, g);
                    break;
                case 140: {
                    // Start at a random particle so the draw order alternates.
                    int start = MathUtil.random(2);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        int index;
                        // Only an index that runs past the end is reset to 0, so with three
                        // particles start 1 visits 1, 2, 0 and start 0 visits 0, 1, 2.
                        if ((index = i + start) >= this.particles.size()) {
                            index = 0;
                        }
                        Particle p = (Particle) this.particles.elementAt(index);
                        if (p.kind == 1) {
                            // From frameLimit - 1 on every particle shows cell 3; before that each
                            // gets a random cell, and subState is rewritten on every particle.
                            if (this.frame > this.frameLimit - 2) {
                                this.subState = 3;
                            } else {
                                this.subState = MathUtil.random(3);
                            }
                            this.sheetMain.drawCell(this.subState, p.px, p.py, 0, 33, g);
                            continue;
                        }
                        if (this.frame > this.frameLimit - 2) {
                            this.subState = 3;
                        } else {
                            this.subState = MathUtil.random(3);
                        }
                        this.sheetTop.drawCell(this.subState, p.px, p.py, 0, 33, g);
                    }
                    break;
                }
                case 141:
                    // The four-step cycle draws positions 2 and 3 with drawCell and positions 0
                    // and 1 with drawRaw.
                    if (this.frame / this.frameStep % 4 > 1) {
                        this.sheetMain.drawCell(this.frame / this.frameStep % 4, this.posX, this.posY, this.flags, 33, g);
                        break;
                    }
                    this.sheetMain.drawRaw(this.frame / this.frameStep % 4, this.posX, this.posY, this.flags, 33, g);
                    break;
                case 142:
                    if (this.frame >= this.frameOffsets.length) break;
                    if (this.sheetMain.getImage() == null) break;
                    // Entry 4 draws only the lower half of that frame; starting at frameHeight -
                    // frameHeight / 2 keeps the odd row in the top half, e.g. height 21 starts at
                    // row 11 and takes 10 rows.
                    if (this.frameOffsets[this.frame] == 4) {
                        g.drawRegion(this.sheetMain.getImage(), this.frameOffsets[this.frame] * this.sheetMain.frameWidth, this.sheetMain.frameHeight - this.sheetMain.frameHeight / 2, this.sheetMain.frameWidth, this.sheetMain.frameHeight / 2, 0, this.posX, this.posY, 33);
                        break;
                    }
                    g.drawRegion(this.sheetMain.getImage(), this.frameOffsets[this.frame] * this.sheetMain.frameWidth, 0, this.sheetMain.frameWidth, this.sheetMain.frameHeight, 0, this.posX, this.posY, 33);
                    break;
                case 146:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Positions are at 1000 times pixel scale, and particles loop frames 3 to
                        // 5.
                        this.sheetMain.drawFrame(3 + p.phase % 3, p.px / 1000, p.py / 1000, this.flags, 3, g);
                    }
                    break;
                case 147:
                    // Type 147 is drawn by paintBody, which uses subState, particles and table.
                    this.paintBody(g);
                    break;
                case 148:
                    this.sheetMain.drawCell(0, this.posX, this.posY, 0, 3, g);
                    break;
                case 149:
                    // Loops like the first group but through drawCell.
                    this.sheetMain.drawCell((this.frame / this.frameStep) % this.sheetMain.frameCount, this.posX, this.posY, this.flags, 33, g);
                    break;
                case 151:
                    // Row variant, column looping at frame / frameStep.
                    this.sheetMain.drawCell(this.variant * this.sheetMain.columns + this.frame / this.frameStep % this.sheetMain.columns, this.posX, this.posY, this.flags, 3, g);
                    break;
                case 152:
                    // The table is indexed by frame modulo its length so it repeats, and negative
                    // entries leave a tick blank.
                    if (this.frameOffsets[this.frame % this.frameOffsets.length] < 0) break;
                    this.sheetMain.drawFrame(this.frameOffsets[this.frame % this.frameOffsets.length], this.posX, this.posY, this.flags, 33, g);
                    break;
                case 153:
                    this.sheetMain.drawFrame(this.subState, this.posX, this.posY, 0, 33, g);
                    // The main frame is fixed by subState and the overlay is random; each particle
                    // has a one-in-two chance each paint to show one of the four cells in its
                    // kind's block.
                    this.sheetTop.drawFrame(MathUtil.random(4), this.posX, this.posY - 4, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        if (MathUtil.random(2) != 0) continue;
                        this.sheetBottom.drawCell(MathUtil.random(4) + (p.kind << 2), p.px, p.py, this.flags, 3, g);
                    }
                    break;
                case 154:
                    // The line color cycles through colors by frame.
                    g.setColor(this.colors[this.frame % this.colors.length]);
                    // Connects each particle to the next one, the last back to the first.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        Particle next;
                        // With a single particle, next is that particle itself, so a zero-length
                        // line is drawn.
                        if (i < this.particles.size() - 1) {
                            next = (Particle) this.particles.elementAt(i + 1);
                        } else {
                            next = (Particle) this.particles.elementAt(0);
                        }
                        g.drawLine(p.px, p.py, next.px, next.py);
                    }
                    break;
                case 155:
                    g.setColor(this.colors[this.frame % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Cell index is phase % 9 plus the frame wrapped to frameCount.
                        this.sheetMain.drawCell(p.phase % 9 + this.frame % this.sheetMain.frameCount, p.px, p.py, 0, 3, g);
                    }
                    break;
                case 156:
                    // Game.frameIndex picks the frame, so all effects of this type animate in
                    // step, and originY acts as a vertical offset.
                    this.sheetMain.drawFrame(Game.frameIndex, this.posX, this.posY + this.originY, this.flags, 33, g);
                    break;
                case 157:
                    // Ticks 0 to 9 loop cells 0 to 2 every two ticks; from tick 10 the cells run
                    // 3, 3, 4, 4 and onward without wrap.
                    if (this.frame >= 10) {
                        this.sheetMain.drawCell(3 + (this.frame - 10) / 2, this.posX, this.posY, this.flags, 33, g);
                        break;
                    }
                    this.sheetMain.drawCell(this.frame / 2 % 3, this.posX, this.posY, this.flags, 33, g);
                    break;
                case 158:
                    // spacing scales the horizontal offsets from originX; the sheetExtra layer
                    // rises one pixel every eight ticks during the first 30.
                    if (this.frame < 35) {
                        this.sheetTop.drawFrame(0, this.originX - this.spacing * 3, this.originY + 12, this.flags, 33, g);
                    }
                    this.sheetMain.drawFrame(this.frame / 3 % this.sheetMain.frameCount, this.posX, this.posY + 5, this.flags, 33, g);
                    if (this.frame < 30) {
                        this.sheetExtra.drawFrame(MathUtil.random(4), this.originX - this.spacing * 13, this.originY + 6 - this.frame / 8, this.flags, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        if (MathUtil.random(2) != 0) continue;
                        this.sheetBottom.drawCell(MathUtil.random(4) + (p.kind << 2), p.px, p.py, this.flags, 3, g);
                    }
                    break;
                case 160:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Hidden particles are skipped, and each particle supplies its own
                        // transform via mode.
                        if (p.hidden) continue;
                        this.sheetMain.drawCell(this.variant * this.sheetMain.columns + p.kind, p.px, p.py, p.mode, 3, g);
                    }
                    break;
                case 161:
                    // Two phases: for the first 20 - offsetX ticks cell subState is shown; for the
                    // next extent ticks cellGrid[offsetY] is stepped through, e.g. offsetX 5 and
                    // extent 4 give ticks 0 to 14, then entries 0 to 3 on ticks 15 to 18, then
                    // nothing.
                    if (this.frame < 20 - this.offsetX) {
                        this.sheetMain.drawCell(this.variant * this.sheetMain.columns + this.subState, this.posX, this.posY, 0, 3, g);
                    } else if (this.frame < 20 + this.extent - this.offsetX) {
                        this.sheetTop.drawCell(this.variant * this.sheetTop.columns + this.cellGrid[this.offsetY][this.frame - (20 - this.offsetX)], this.posX, this.posY, 0, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Particle positions are at 100 times pixel scale.
                        this.sheetMain.drawCell(this.variant * this.sheetMain.columns + p.kind, p.px / 100, p.py / 100, 0, 3, g);
                    }
                    break;
                case 162:
                    // The main sprite appears only between ticks 116 and 164, wrapped by its
                    // column count.
                    if (this.frame > 115 && this.frame < 165) {
                        this.sheetMain.drawFrame((this.frame / 3) % this.sheetMain.columns, this.posX / 100, this.posY / 100, this.flags, 3, g);
                    }
                    // The sheetTop image is revealed by growing the drawn height, 30 pixels at
                    // tick 20 up to 90 at tick 24, then held at 90.
                    if (this.frame >= 20 && this.frame < 25) {
                        if (this.sheetTop.getImage() != null) {
                            g.drawRegion(this.sheetTop.getImage(), 0, 0, this.sheetTop.frameWidth, 30 + (this.frame - 20) * 15, 0, this.originX, this.originY, 33);
                        }
                    } else if (this.frame >= 25) {
                        g.drawRegion(this.sheetTop.getImage(), 0, 0, this.sheetTop.frameWidth, 90, 0, this.originX, this.originY, 33);
                    }
                    this.sheetBottom.drawFrame((this.frame / 3) % this.sheetBottom.columns, this.originX, this.originY + 5, this.flags, 33, g);
                    if (this.frame < 60) {
                        // For the first 60 ticks sheetExtra jitters horizontally by
                        // MathUtil.randomOffset(2).
                        this.sheetExtra.drawFrame(0, this.posX + MathUtil.randomOffset(2), this.posY, this.flags, 3, g);
                    }
                    break;
                case 163:
                    // Loops at one column per three ticks, 6 pixels above the origin.
                    this.sheetMain.drawFrame((this.frame / 3) % this.sheetMain.columns, this.originX, this.originY - 6, this.flags, 33, g);
                    break;
                case 164:
                    if (this.sheetMain == null) break;
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle p = (Particle) this.particles.elementAt(i);
                        // Only particles with phase 0 are drawn, all with the same spriteId frame;
                        // positions are at 1000 times pixel scale.
                        if (p.phase != 0) continue;
                        this.sheetMain.drawFrame(this.spriteId, p.px / 1000, p.py / 1000, 0, 3, g);
                    }
                    break;
                case 165:
                    // Drawn at half of anchor's hitHeight above its y.
                    this.sheetMain.drawFrame(this.spriteId, this.anchor.x, this.anchor.y - this.anchor.hitHeight / 2, 0, 3, g);
                    break;
                case 166:
                    this.sheetMain.drawFrame(this.spriteId, this.posX, this.posY, 0, 3, g);
                    break;
            }
        } catch (Exception e) {
            new StringBuffer("loi End typeeff=").append(this.effectType).toString();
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
                Particle p = (Particle) this.particles.elementAt(i);
                if (this.sheetTop != null && this.sheetTop.source != null) {
                    this.sheetTop.drawCell(MathUtil.random(this.sheetTop.columns), p.px, p.py, 0, 3, g);
                }
                this.sheetMain.drawCell(6 + p.kind, p.px, p.py, 0, 3, g);
            }
        } else {
            for (int i = 0; i < this.particles.size(); ++i) {
                Particle p = (Particle) this.particles.elementAt(i);
                this.sheetMain.drawCell(6 + p.kind, p.px, p.py, 0, 3, g);
            }
        }
        // Until frameLimit a center cell is drawn from table[frame], so table needs at least
        // frameLimit entries.
        if (this.frame < this.frameLimit) {
            this.sheetMain.drawCell(6 + this.table[this.frame], this.posX, this.posY, this.flags, 3, g);
        }
    }

    /**
     * Uses the same three-cell ramp as case 66, but the row comes from subState rather than
     * variant.
     */
    private void paintSpecial(Painter2 g) {
        int step = 0;
        // Cell 1 for ticks 0 and 1, cell 0 in the middle, then rising near the end, e.g.
        // frameLimit 12 gives 2 - 3 / 2 = 1 at tick 9 and 2 at tick 11.
        if (this.frame < 2) {
            step = 1;
        } else if (this.frame > this.frameLimit - 4) {
            step = 2 - (this.frameLimit - this.frame) / 2;
        }
        this.sheetMain.drawCell(this.subState * 3 + step, this.posX, this.posY, this.flags, 3, g);
    }

    // Draws the effect shifted by the given offset.
    public final void paintAt(Painter2 g, int ox, int oy) {
        // Only types 95, 100, 144 and 145 draw here, and other types ignore the call; this method
        // has no try block, so any exception reaches the caller.
        switch (this.effectType) {
            case 95:
                for (int i = 0; i < this.particles.size(); ++i) {
                    Particle p = (Particle) this.particles.elementAt(i);
                    // Each particle is a one-pixel-wide vertical bar whose height is its mode
                    // value.
                    g.setColor(-1767416);
                    g.fillRect(p.px + ox, p.py + oy, 1, p.mode);
                }
                break;
            case 100:
                // Same looping animation as paint's first group, shifted by the offset.
                this.sheetMain.drawFrame(this.frame / this.frameStep % this.sheetMain.frameCount, this.posX + ox, this.posY + oy, this.flags, 3, g);
                break;
            case 144:
            case 145:
                // Same line drawing as paint's case 30, with the offset added after scaling the
                // 1000-times coordinates down to pixels.
                for (int i = 0; i < this.particles.size(); ++i) {
                    Quad quad = (Quad) this.particles.elementAt(i);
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
}
