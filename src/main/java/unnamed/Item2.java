package unnamed;

/*
 * A generic list entry: a row of the list windows (players, dungeons, notices, clan members,
 * friends...). Each list uses the fields it needs. As a notice (GameHud card, Game.inventory)
 * it has a type and id, an icon frame, a title (name) and a text (description); kind 2 is a
 * chat notice and selected marks it unread.
 */
public final class Item2 {
    public static String[] classNames = new String[0];

    public int id;
    public String name = "";
    public String description = "";
    public String subtitle = "";
    public long date;
    public byte kind;
    public byte type;
    public byte status;
    public short partA = -1;
    public short partB = -1;
    public short partC = -1;
    public byte classId;
    public ItemInfo info = new ItemInfo();
    public int frame;
    public boolean locked;
    public boolean selected;
    public boolean styled;
    public int count;
    public int slot;
    public int ownerId;
    public short iconId = -1;
    public int power;
    public int level;
    public int rankIcon;
    public int score;
    public int rating;
    public int amount;
    public Creature owner;

    public Item2() {
    }

    public Item2(int id) {
        this.id = id;
    }

    public Item2(short id) {
        this.id = id;
    }

    public static String className(int classId) {
        return classId >= 0 && classId < classNames.length ? classNames[classId] : "";
    }

    // the inbox's actions on this notice in the popup menu: a chat notice opens its chat or is
    // removed; another is accepted (a trade request, type 1, by the trade button) or refused, shows
    // its sender, opens a chat with him, moves up or down, or is removed
    public final void select() {
        this.selected = false;
        this.locked = false;
        ItemListPanel inbox = Game.inventory;
        ObjectList menu = new ObjectList();
        if (this.kind == 2) {
            menu.add(inbox.deleteButton);
            menu.add(inbox.infoButton);
        } else {
            menu.add(this.type == 1 ? inbox.tradeButton : inbox.useButton);
            menu.add(inbox.sellButton);
            menu.add(inbox.viewButton);
            menu.add(inbox.deleteButton);
            menu.add(inbox.moveUpButton);
            menu.add(inbox.moveDownButton);
            menu.add(inbox.dismissButton);
        }
        Game.popupMenu.open(menu, 2, this.name);
    }

    // a notice from the list of Game.inventory with this type and id
    public static Item2 lookup(int type, int id) {
        if (Game.inventory == null) {
            return null;
        }
        ObjectList list = Game.inventory.items;
        for (int i = 0; i < list.size(); i++) {
            Item2 item = (Item2) list.get(i);
            if (item.type == type && item.id == id) {
                return item;
            }
        }
        return null;
    }

    // posts a notice: a card on the HUD and an unread entry of the notice list;
    // a chat notice (kind 2) of a known tab only refreshes its entry
    public static void postMessage(int id, byte kind, String name, String text, int frame, int type) {
        Item2 notice = null;
        ObjectList list = Game.inventory != null ? Game.inventory.items : null;
        if (list != null && kind == 2) {
            for (int i = 0; i < list.size(); i++) {
                Item2 item = (Item2) list.get(i);
                if (item.kind == 2 && item.name.compareTo(name) == 0) {
                    notice = item;
                    break;
                }
            }
        }
        boolean known = notice != null;
        if (!known) {
            notice = new Item2(id);
            notice.kind = kind;
            notice.name = name;
            notice.type = (byte) type;
        }
        notice.description = text;
        notice.frame = frame;
        notice.selected = true;
        if (!known && list != null) {
            list.add(notice);
        }
        if (kind != 2 || Game.currentScreen != Game.dialogWidget) {
            GameHud.addNotice(notice);
        }
    }

    // opens what the notice is about: the chat tab of a chat notice, else the notice list
    public final void open() {
        this.selected = false;
        if (this.kind == 2 && Game.dialogWidget != null) {
            Widget chat = Game.dialogWidget;
            chat.enterWithParent(Game.currentScreen);
            for (int i = 0; i < chat.tabs.size(); i++) {
                if (((Panel) chat.tabs.get(i)).name.compareTo(this.name) == 0) {
                    chat.selectTab(i);
                    break;
                }
            }
        } else if (Game.inventory != null) {
            Game.inventory.enterWithParent(Game.currentScreen);
        }
    }
}
