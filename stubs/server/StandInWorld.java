/*
 * Stand-in for the game's server: the requests of the world: positions, combat, pick-up, NPCs and notices (see StandInSession).
 */
import java.io.DataInputStream;
import java.io.IOException;

final class StandInWorld {
    private StandInWorld() {
    }

    // answers one request; false when the command is not one of this area
    static boolean handle(StandInSession session, byte command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                return false;
        }
    }
}
