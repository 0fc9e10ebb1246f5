/*
 * Stand-in for the game's server: the requests of trade, inbox, player list and clan (see StandInSession).
 */
import java.io.DataInputStream;
import java.io.IOException;

final class StandInSocial {
    private StandInSocial() {
    }

    // answers one request; false when the command is not one of this area
    static boolean handle(StandInSession session, byte command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                return false;
        }
    }

    // the player talks to one of the NPCs of StandInServer.NPCS; false when it is not one of this area
    static boolean interact(StandInSession session, short npcId) throws IOException {
        return false;
    }
}
