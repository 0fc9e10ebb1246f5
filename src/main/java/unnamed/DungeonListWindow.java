package unnamed;

public final class DungeonListWindow extends ListWindow {
   private MenuButton okButton;
   private MenuButton cancelButton;
   public static ObjectVector dungeonList = new ObjectVector("ListDungeon.vecDungeon");
   public static boolean hintShown = false;
   public static DungeonListWindow instance;

   public DungeonListWindow(byte b, ObjectVector dungeons, String title) {
      super((byte)-4, dungeons, title, 180, 180);
      this.okButton = new MenuButton(Texts.enter, 0, this);
      this.cancelButton = new MenuButton(Texts.cancel, 1, this);
      this.buttons.removeAllElements();
      if (hintShown) {
         this.okButton.label = Texts.continueLabel;
      }

      this.centerCommand = null;
      this.buttons.addElement(this.okButton);
      this.buttons.addElement(this.cancelButton);
      this.setCommands(0, this.buttons);
   }

   public final void onAction(int action, int value) {
      switch(action) {
      case 0:
         Network.getInstance().sendDungeonChoice((byte)1);
         return;
      case 1:
         Network.getInstance().sendDungeonChoice((byte)2);
         GameCanvas.currentView.refresh();
         return;
      default:
         super.onAction(action, value);
      }
   }

   public final void paintEntry(GameGraphics graphics, ListEntry entry, int left, int top, int entryWidth, int entryHeight) {
      String label = entry.name;
      if (entry.level >= 0) {
         label = label + " - " + entry.level;
      }

      graphics.drawImage(UiKit.listIcon, left + 8, top + 6, 3);
      if (entry.status == 1) {
         UiKit.statusIcons.paintFrame(2, left + 8, top + 6, 0, 3, graphics);
      }

      if (entry.status == 2) {
         UiKit.statusIcons.paintFrame(1, left + 8, top + 6, 0, 3, graphics);
      }

      UiKit.drawTextLine(graphics, label, left + 20, top, 0, (byte)0, (byte)7);
      GameFont.caption.drawString(graphics, TextUtil.formatDate(entry.date), left + textIndent, top + 17, 0);
   }
}
