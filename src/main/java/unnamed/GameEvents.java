package unnamed;

import javax.microedition.media.Manager;

/*
 * Events of the local player's actions: the turn counter of sent attacks, the reward-row
 * slot they flash, and the action sounds.
 */
public final class GameEvents {
    public static int turnCounter;
    public static int slotIndex;
    public static int pendingSlot;

    // a short tone: note (0-127), length in ms, volume (0-100); priority 0 plays only when idle
    public static void playSound(int note, int length, int volume, byte priority) {
        if (Game.muted || !RenderSettings.soundOn || note <= 0) {
            return;
        }
        if (priority == 0 && Game.tick == lastTick) {
            return;
        }
        lastTick = Game.tick;
        try {
            Manager.playTone(Math.min(note, 127), length > 0 ? length : 100, volume > 0 ? Math.min(volume, 100) : 50);
        } catch (Exception e) {
            // no tone generator on this device
        }
    }

    private static int lastTick = -1;
}
