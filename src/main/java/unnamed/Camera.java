package unnamed;

/*
 * The world camera: the top-left corner of the visible part of the map, in pixels.
 * While locked (a dialog shows a fixed scene) the world screen leaves it where it is.
 */
public final class Camera {
    public static Camera view = new Camera();
    public static boolean locked;
    public int x;
    public int y;

    public static void setLocked(boolean on) {
        locked = on;
    }
}
