/*
 * Item entry whose icon is drawn as an equipment part, with a menu chosen by its price and
 * durability.
 */
package unnamed;

public final class IconLabelButton extends GameItem {
    private byte partSlot;

    public IconLabelButton(short id, short variant, String name, byte category) {
        this.partSlot = 0;
        this.itemId = id;
        this.variant = variant;
        this.category = category;
        this.name = name;
        this.label = name;
        // Category 103 draws from part slot 5; any other category uses slot 0.
        if (category == 103) {
            this.partSlot = 5;
        } else {
            this.partSlot = 0;
        }
    }

    @Override
    public final ObjectList getOptions(byte context) {
        ObjectList options = new ObjectList();
        // Items with zero price and zero durability get the basic option set; all others get the
        // extended set.
        if (price == 0 && durability == 0) {
            options.add(OptionButtons.basicOptions);
        } else {
            options.add(OptionButtons.extendedOptions);
        }
        return options;
    }

    @Override
    public final void drawItem(Painter2 g, int x, int y, int slotIndex) {
        // A variant of -1 is drawn as part 0.
        this.bonus = variant;
        if (this.variant == -1) {
            this.bonus = 0;
        }
        Creature.drawEquipPart(g, this.bonus, this.partSlot, x, y, 2);
    }
}
