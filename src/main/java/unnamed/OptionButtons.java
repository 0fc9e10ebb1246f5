package unnamed;

/*
 * Menu entries that items hand out for their option menus: the static ones, and per holder
 * (Game.menuTable, Game.shopMenus) the use/drop/inspect/sell/equip entries and the stack menu.
 * They have no handler of their own, so Button.activate passes them to the open menu's handler.
 */
public final class OptionButtons {
    public static Button optionButton = new Button(Strings.options, 0);
    public static Button empty = new Button(Strings.emptyLabel, 1);
    public static Button basicOptions = new Button(Strings.useLabel, 2);
    public static Button extendedOptions = new Button(Strings.upgradeLabel, 3);
    public final Button useEntry = new Button(Strings.useLabel, 4);
    public final Button dropEntry = new Button(Strings.dropLabel, 5);
    public final Button inspectEntry = new Button(Strings.inspect, 6);
    public final Button sellEntry = new Button(Strings.sellLabel, 7);
    public final Button equipEntry = new Button(Strings.equipLabel, 8);
    public final Button stackMenu = new Button(Strings.stackLabel, 9);
}
