package unnamed;

/*
 * An NPC task or info record: which NPC gives it (ownerId) and which one takes it back (targetId),
 * its progress state (0 open, 1 taken, 2 ready to hand in), texts and the reward lines.
 */
public final class ButtonList {
    public int id;
    public short slot;
    public String name = "";
    public String title = "";
    public String description = "";
    public byte state;
    public byte status;
    public byte kind;
    public byte category;
    public short ownerId = -1;
    public short targetId = -1;
    public int amount;
    public int value;
    public ObjectList lines = new ObjectList();

    // the NPC that takes the task back, or the task title when that NPC is not on the map
    public final String getName() {
        Creature npc = Creature.find(targetId, (byte) 2);
        if (npc != null) {
            return " - " + npc.displayName;
        }
        return title;
    }

    // shows the task at the NPC; it can be taken or handed in only at the right NPC
    public final void updateOwner(short npcId) {
        boolean actionable = state == 0 && ownerId == npcId || state == 2 && targetId == npcId;
        MessageDialog dialog = new MessageDialog();
        dialog.showItemInfo(this, !actionable);
        Game.showDialog(dialog);
    }

    public static ButtonList find(short slot) {
        for (int i = 0; i < GameState.trades.size(); i++) {
            ButtonList task = (ButtonList) GameState.trades.get(i);
            if (task.slot == slot) {
                return task;
            }
        }
        return null;
    }
}
