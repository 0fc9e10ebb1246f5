/*
 * Sets up the starting state of one kind of visual effect, with one private initialiser per kind.
 * Each initialiser writes inherited fields (sprite sheets, position, draw level, repeat mode,
 * layout) plus its own particles, 0/1 patterns or colour table. initFixedSprites, initPatterns and
 * spawnSprites all read the target creature, so target must be set before any of them runs. The
 * initialisers never call each other, and each leaves untouched the fields it does not write.
 */
package unnamed;

/**
 * Visual effect that sets up its sprites, particles and tile patterns
 * in several per-kind initialisers.
 */
public final class AnimationEffect extends Effect {

    /**
     * Read only by initTiles, where a value of 1 selects the second sprite sheet and the 20-entry
     * layout.
     */
    private byte variant = 0;
    /**
     * spawnSprites and initPalette only ever append here and nothing clears the list, so running
     * both leaves nine particles.
     */
    private ObjectList particles = new ObjectList();
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Holds the length of the chosen cellGrid row, so it is 16, 8, 13 or 25.
     */
    private int extent;
    private Creature target;
    private int[][] cellGrid;
    private int[] colors;

    /**
     * Puts the target in state 2 with an Attack2 path task toward a fixed point, and clears
     * gameState.ready when the target is the local player.
     */
    private void initFixedSprites() {
        screen.initSummon();
        Point point = new Point((short) 9999, (short) 265);
        target.state = 2;
        target.pathTask = new Attack2(point, target, null);
        if (target == screen.localPlayer) {
            gameState.ready = false;
        }
        spriteMain = new SpriteSheet(396, 20, 20);
        spriteTop = new SpriteSheet(393, 110, 110);
        spriteBottom = new SpriteSheet(394, 126, 41);
        spriteExtra = new SpriteSheet(395, 69, 32);
        host = game.host;
        level = 190;
        // savedX and labelY must be taken before posX and posY are shifted below, so they hold the
        // unshifted position.
        savedX = posX;
        labelY = posY + 24;
        posX -= 30;
        posY -= 60;
        flag = -2;
        angle = 0;
        // Adds a further effect bound to the target at the target's current coordinates.
        screen.addEffect((short) 163, 0, target.x, target.y, target.uid, target.uidType, (byte) 0, target);
    }

    private void initPatterns() {
        spriteMain = new SpriteSheet(388, 8, 7, 4);
        spriteTop = new SpriteSheet(389, 11, 11, 2);
        variantIndex = MathUtil.randomInt(2);
        // Rows have different lengths and hold only 0s and 1s; which row is used is picked below
        // through offsetY.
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
        posX = target.x + MathUtil.randomSpan(10);
        posY = target.y - target.hitHeight / 2 - MathUtil.randomInt(10);
        flag = -2;
        angle = MathUtil.randomSpan(3);
        offsetX = -3 + MathUtil.randomInt(6);
        // extent and level both follow the chosen row; for row 3, extent is 25 and level is 25 +
        // 25 = 50.
        offsetY = MathUtil.randomInt(cellGrid.length);
        extent = cellGrid[offsetY].length;
        level = 25 + cellGrid[offsetY].length;
        if (MathUtil.randomInt(5) == 0) {
            repeatMode = -1;
        }
    }

    private void spawnSprites() {
        spriteMain = new SpriteSheet(388, 8, 7, 4);
        for (int i = 0; i < 4; i++) {
            Particle particle1;
            (particle1 = new Particle()).x = target.x + MathUtil.randomSpan(5);
            // Particles are stacked 10 px apart downward from just below the target's top, plus
            // jitter and a tick-based shift of 0, 3, 6, 9 or 12.
            particle1.y = target.y - target.hitHeight + 3 + i * 10 + MathUtil.randomSpan(3) + game.tick % 5 * 3;
            particle1.vx = -(2 + MathUtil.randomInt(2));
            particle1.angle = 0;
            // Velocity is negative with angle 0 by default, and flipDir 0 mirrors it to positive
            // with angle 2.
            if (target.flipDir == 0) {
                particle1.vx = 2 + MathUtil.randomInt(2);
                particle1.angle = 2;
            }
            // The shift by 2 multiplies vx by 4, so vx = 3 starts the particle 12 px further along
            // its direction of travel.
            particle1.x = particle1.x + (particle1.vx << 2);
            if (MathUtil.randomInt(4) == 0) {
                particle1.life = MathUtil.randomInt(4);
            } else {
                particle1.life = 2 + MathUtil.randomInt(2);
            }
            particle1.frame = -1;
            particles.add(particle1);
        }
        level = 17;
        // This test is the inverse of the one in initPatterns, so here repeatMode becomes -1 in
        // most runs rather than few.
        if (MathUtil.randomInt(5) != 0) {
            repeatMode = -1;
        }
    }

    private void initPalette() {
        colors = new int[]{-1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841};
        // spin must be set before the loop because it is the circle's radius.
        spin = 40;
        level = 20;
        repeatMode = -1;
        // five particles spaced 72 degrees apart on a circle of radius spin
        int degrees = 270;
        for (int i1 = 0; i1 < 5; i1++) {
            Particle particle1;
            (particle1 = new Particle()).angle = degrees;
            particle1.x = MathUtil.cos(MathUtil.toRadians(particle1.angle)) * spin / 1000 + posX;
            particle1.y = MathUtil.sin(MathUtil.toRadians(particle1.angle)) * spin / 1000 + posY;
            particles.add(particle1);
            degrees += 72;
        }
        // Only effect 155 replaces the main sheet here; every other id keeps whatever sheet it
        // already had.
        if (effectId == 155) {
            spriteMain = new SpriteSheet(220, 9, 9, 4);
        }
    }

    private void initTiles() {
        // dir is -1 only when facing is 2; posX starts 24 px behind savedX, so savedX 100 with dir
        // -1 gives posX 124.
        dir = 1;
        if (facing == 2) {
            dir = -1;
        }
        spriteMain = new SpriteSheet(274, 23, 74, 3);
        variantIndex = 0;
        angle = dir * 12;
        savedX = posX;
        posX = savedX - dir * 24;
        level = 20;
        if (variant == 1) {
            spriteTop = new SpriteSheet(273, 24, 24, 4);
            variantIndex = 1;
        }
        int[] tiles;
        // variantIndex 0 gives a 23-entry layout with values 0 to 2, and variant 1 gives a
        // 20-entry layout with values up to 4.
        if (variantIndex == 0) {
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
}
