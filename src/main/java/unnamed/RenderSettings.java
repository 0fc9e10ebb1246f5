/*
 * Holds static render scale limits and on/off switches for sound and music.
 */
package unnamed;

public final class RenderSettings {
    public RenderSettings() {
    }

    public static float minScale = 0.5F;
    public static float maxScale = 1.2F;
    public static boolean soundOn = true;
    public static boolean musicOn = true;
}
