/*
 * A dialog that lists dungeon entries and has an enter button and a cancel button. Enter sends
 * dungeon choice 1 over the shared connection. Cancel sends choice 2 and then refreshes the list.
 * Each row shows a list icon with an optional status mark, the name and level, and the entry's
 * formatted date.
 */
package unnamed;

public final class DungeonListWindow extends DialogScreen {
   private Button okButton;
   private Button cancelButton;
   public static ObjectList dungeonList = new ObjectList("ListDungeon.vecDungeon");
   public static boolean hintShown = false;
   public static DungeonListWindow instance;

   public DungeonListWindow(byte b, ObjectList dungeons, String title) {
      // The size is fixed at 180 by 180. The button list is cleared before the two buttons are
      // added, so only these two are grouped. When hintShown is set, the enter label becomes the
      // continue label.
      super((byte)-4, dungeons, title, 180, 180);
      this.okButton = new Button(Strings.enter, 0, this);
      this.cancelButton = new Button(Strings.cancel, 1, this);
      this.buttons.clear();
      if (hintShown) {
         this.okButton.label = Strings.continueLabel;
      }

      this.centerControl = null;
      this.buttons.add(this.okButton);
      this.buttons.add(this.cancelButton);
      this.setupGroup(0, this.buttons);
   }

   /**
    * Actions 0 and 1 are the ids given to the enter and cancel buttons in the constructor. Any
    * other action goes to the superclass.
    */
   public final void onPointer(int action, int value) {
      switch(action) {
      case 0:
         Connection.getInstance().sendDungeonChoice((byte)1);
         return;
      case 1:
         Connection.getInstance().sendDungeonChoice((byte)2);
         this.refresh();
         return;
      default:
         super.onPointer(action, value);
      }
   }

   public final void drawItem(Painter2 graphics, Item2 entry, int left, int top, int entryWidth, int entryHeight) {
      String label = entry.name;
      // A negative level drops the suffix. For example, name "Cave" with level 3 gives "Cave - 3",
      // and with level -1 gives just "Cave".
      if (entry.level >= 0) {
         label = label + " - " + entry.level;
      }

      graphics.drawImage(HudRenderer.listIcon, left + 8, top + 6, 3);
      // Status 1 draws frame 2 and status 2 draws frame 1, both at the list icon's anchor. Any
      // other status shows only the base icon.
      if (entry.status == 1) {
         HudRenderer.statusIcons.drawFrame(2, left + 8, top + 6, 0, 3, graphics);
      }

      if (entry.status == 2) {
         HudRenderer.statusIcons.drawFrame(1, left + 8, top + 6, 0, 3, graphics);
      }

      HudRenderer.drawOutlinedText(graphics, label, left + 20, top, 0, (byte)0, (byte)7);
      Font.caption.drawString(graphics, ClientUtil.formatDate(entry.date), left + 20, top + 17, 0);
   }
}
