/*
 * A small moving dot or sprite cell of an effect (skill effects, buffs, boat wakes): position,
 * start point, velocity, age and lifetime, plus the cell, mode and sheet it is drawn with.
 */
package unnamed;

public final class Particle {
    public int x;
    public int y;
    public int baseX;
    public int baseY;
    public int velX;
    public int velY;
    public int age;
    public int lifetime;
    /** Cell of the sheet drawn for the particle. */
    public int frame;
    /** Behaviour or drawing mode. */
    public int mode;
    /** Sprite choice or size (buff particles). */
    public int kind;
    public int row;
    public int group;
    public boolean hidden;
    /** Age at which a falling particle stops. */
    public int stopAge;
    public int ringed;
    public int shade;
    public SpriteSheet sheet;
    // boat wake and splash particles
    public int layer;
    public int facing;
    public int frameTicks = 1;
    public int style;

    public Particle() {
    }

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
        this.baseX = x;
        this.baseY = y;
    }

    /** Moves by the velocity and ages by one tick. */
    public void update() {
        x += velX;
        y += velY;
        age++;
    }
}
