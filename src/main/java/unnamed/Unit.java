/*
 * A path unit of an effect: a point that flies by its velocity for a number of ticks
 * towards an end point, with a direction or cell index.
 */
package unnamed;

public final class Unit {
    public int x;
    public int y;
    public int velX;
    public int velY;
    public int endX;
    public int endY;
    public int lifetime;
    public int age;
    /** Direction index or cell drawn for the unit. */
    public int angle;

    public Unit() {
    }

    /** Moves by one tick while the flight lasts. */
    public void update() {
        if (age < lifetime) {
            x += velX;
            y += velY;
        }
        age++;
    }
}
