package unnamed;

/*
 * Menu entries that items hand out for their option menus: the static ones, and per holder
 * (Game.menuTable, Game.shopMenus) the use/drop/inspect/sell/equip entries and the stack menu.
 * They have no handler of their own, so Button.activate passes them to the open menu's handler
 * (Game.popupHandler): the bag or sell page that opened the item's menu takes their commands
 * (InventoryPanel: 0 sell, 3 use, 4 inspect or options, 5 drop, 6 equip, 8 compare with the base version).
 */
public final class OptionButtons {
    public static Button optionButton = new Button(Strings.options, 4);
    public static Button empty = new Button(Strings.emptyLabel, -2);
    public static Button basicOptions = new Button(Strings.useLabel, 3);
    public static Button extendedOptions = new Button(Strings.upgradeLabel, 8);
    public final Button useEntry = new Button(Strings.useLabel, 3);
    public final Button dropEntry = new Button(Strings.dropLabel, 5);
    public final Button inspectEntry = new Button(Strings.inspect, 4);
    public final Button sellEntry = new Button(Strings.sellLabel, 0);
    public final Button equipEntry = new Button(Strings.equipLabel, 6);
    public final Button stackMenu = new Button(Strings.stackLabel, 9);
}
