/*
 * Item with an experience or timer value, an enhancement level and a material list, drawn as a
 * card with an info view. setStats fills it from item data and derives the label. buildInfoLines
 * turns that state and a parts array into the lines of the info view. getSubItems, getOptions,
 * getAttachments, getMaterials and getExtras return buttons and menu entries owned by other
 * screens. pruneInvalid removes entries of the static check list whose description lookup now
 * returns text.
 */
package unnamed;

public final class WearableItem extends GameItem {

    /**
     * Static and shared; entries must be WearableItem objects, because pruneInvalid casts them.
     */
    public static ObjectList itemCheckList = new ObjectList("Item.vecItemKichAnCheckInfo");
    /**
     * Set to null at the end of buildInfoLines.
     */
    private ItemSpec[] partCache = null;

    public WearableItem(byte category, short itemId, short sheetIndex, String label, byte stackSize) {
        // Always passes category 3 to the parent, whatever category is given, and sets a sort key
        // of 3.
        super((byte) 3, itemId, sheetIndex, label, stackSize);
        this.sortKey = 3;
    }

    public WearableItem(byte category, short itemId, short sheetIndex, String label, short exp, short speed, short durability) {
        super(category, itemId, sheetIndex, label, (byte) 0);
        this.exp = exp;
        // A positive exp is stored multiplied by 60 through setExp, which also updates the stats
        // counter; for example, 5 becomes 300. Zero or negative values are kept as given.
        if (exp > 0) {
            this.setExp(exp * 60);
        }

        this.speed = speed;
        this.durability = durability;
    }

    public final void setStats(short rarity, byte ownerType, byte spriteRow, int exp, byte prototypeId, byte enhanceLevel, byte extraRows, short[] gemSlots, short flags, byte compact, byte key) {
        this.rarity = rarity;
        this.ownerType = ownerType;
        this.spriteRow = spriteRow;
        this.exp = exp;
        this.prototypeId = prototypeId;
        this.enhanceLevel = enhanceLevel;
        // For example, name "Hat" with enhanceLevel 3 gets the label "Hat +3", while level 0 keeps
        // the plain name.
        if (this.enhanceLevel > 0) {
            this.label = this.name + " +" + this.enhanceLevel;
        } else {
            this.label = this.name;
        }

        this.extraBars = extraRows;
        this.tacticalSlot = gemSlots;
        this.flags = flags;
        this.compact = compact;
        this.key = key;
        // For variant 242 with sprite row 0, the row comes from the enhance level in tens, so 23
        // gives row 2. displayMode 1 then hides the level line and the enhancement section in
        // buildInfoLines.
        if (this.variant == 242 && spriteRow == 0) {
            this.spriteRow = (byte) (this.enhanceLevel / 10);
            this.displayMode = 1;
        }

    }

    public final void buildInfoLines(ItemSpec[] parts, int count) {
        this.infoList.clear();
        // A negative key skips the description block; otherwise the description is wrapped to
        // minWidth.
        if (this.key >= 0) {
            String description = GameItem.lookupDescription(this);
            String[] lines = Font.textWrapper.wrap(description, this.minWidth);

            for (int line = 0; line < lines.length; line++) {
                this.addTextLine(lines[line], (byte) 2);
            }
        }

        this.addTextEntry(Strings.sectionInfo, (byte) 5, MenuItem.TYPE_MAX);
        if (this.prototypeId != 10 && this.displayMode != 1) {
            // The level line uses style 4 when the local player's level reaches rarity, and style
            // 3 otherwise.
            this.addTextEntry(Strings.levelLabel + ": " + this.rarity, this.rarity <= GameScreen.localPlayer.level ? (byte) 4 : (byte) 3, MenuItem.TYPE_MIN);
        }

        this.addTextLine(Strings.typeLabel + this.flags, (byte) 0);
        if (this.lockLevel == 2) {
            this.addTextLine(Strings.lockedText, (byte) 3);
        }

        // Enhance levels 11 to 15 list enhanceLevel - 10 names, with colours from 101 upward
        // capped at 105; level 13 lists names 0 to 2 with 101 to 103. At level 15, step 4 also
        // adds name 5, so six names appear and the last two are both 105.
        if (this.enhanceLevel >= 11 && this.enhanceLevel <= 15 && this.displayMode != 1) {
            this.addTextEntry(Strings.enhanceHeader, (byte) 5, MenuItem.TYPE_MAX);
            this.addTextEntry(Strings.enhancePrefix + this.enhanceLevel, (byte) 7, (byte) (90 + this.enhanceLevel));

            for (int step = 0; step < this.enhanceLevel - 10; step++) {
                byte color;
                if ((color = (byte) (step + 101)) > 105) {
                    color = 105;
                }

                this.addTextEntry(Strings.enhanceNames[step], (byte) 7, color);
                if (step == 4) {
                    this.addTextEntry(Strings.enhanceNames[step + 1], (byte) 7, color);
                }
            }
        }

        this.addTextEntry(Strings.materialsHeader, (byte) 5, MenuItem.TYPE_STEP);

        // The extras header goes right after the count-th part, and only when more parts follow;
        // five parts with count 3 put it between the third and fourth.
        for (int index = 0; index < parts.length; index++) {
            this.addStatLine(parts[index].kind, parts[index].amount, parts[index].level);
            if (index == count - 1 && count < parts.length) {
                this.addTextEntry(Strings.extrasHeader, (byte) 5, MenuItem.TYPE_MAX);
            }
        }

        this.partCache = null;
    }

    public final ObjectList getSubItems(byte mode) {
        ObjectList entries = new ObjectList();
        // Modes 0, 1, 2 and 5 add fixed entries; any other mode returns an empty list.
        if (mode == 0) {
            entries.add(Game.menuTable.useEntry);
            entries.add(Game.menuTable.dropEntry);
        } else if (mode == 1) {
            entries.add(Game.menuTable.inspectEntry);
            entries.add(Game.menuTable.sellEntry);
        } else if (mode == 2) {
            entries.add(Game.menuTable.equipEntry);
        } else if (mode == 5) {
            entries.add(Game.shopMenus.stackMenu);
        }

        return entries;
    }

    public final ObjectList getOptions(byte mode) {
        ObjectList options;
        (options = new ObjectList()).add(OptionButtons.optionButton);
        return options;
    }

    public final ObjectList getAttachments() {
        ObjectList buttons;
        (buttons = new ObjectList()).add(TargetActionMenu.menuButton);
        buttons.add(TargetActionMenu.dropButton);
        return buttons;
    }

    public final ObjectList getMaterials() {
        ObjectList entries = new ObjectList();
        // Returns an empty list while UpgradeScreen has no instance; getExtras works the same way
        // with TradeScreen.
        if (UpgradeScreen.instance != null) {
            entries.add(UpgradeScreen.instance.primaryButton);
        }

        return entries;
    }

    public final ObjectList getExtras() {
        ObjectList entries = new ObjectList();
        if (TradeScreen.current != null) {
            entries.add(TradeScreen.current.closeButton);
        }

        return entries;
    }

    public final SpanInfo getIcon() {
        SpanInfo icon = null;
        short lookupKey = 3000;
        icon = ItemLookup.find(this.variant, ItemLookup.iconSheet, lookupKey);
        return icon;
    }

    public final void drawItem(Painter2 g, int x, int y, int height) {
        super.drawItem(g, x, y, height);
    }

    public final void drawItemCard(Painter2 g, int x, int y, int height) {
        short lookupKey = 23000;
        SpanInfo card = ItemLookup.find(this.variant, ItemLookup.cardSheet, lookupKey);
        // Falls back to the animated map frame when the card image is missing.
        if (card != null && card.source != null) {
            g.drawImage(card.source, x, y, 3);
        } else {
            HudRenderer.mapFrame.drawFrame(Game.tick % HudRenderer.mapFrame.frameCount, x, y, 0, 3, g);
        }

        if (!Game.lowGraphics) {
            g.drawImage(HudRenderer.tabImages[3], x, y - height / 2, 3);
        }

        if (this.exp > 0) {
            if (!Game.lowGraphics) {
                // The tab image holds 11 by 11 cells stacked vertically, and the strip cycles
                // through 4 of them, one every 12 ticks.
                g.drawRegion(HudRenderer.tabImages[2], 0, Game.tick / 12 % 4 * 11, 11, 11, 0, x - 22, y - height / 2, 3);
            }

            this.stats.draw(g, Font.iconSprite, x - 6, y - height / 2 - 5, 0);
        } else if (this.exp == 0) {
            Font.fontNormal.drawString(g, Strings.timeUpLabel, x, y - height / 2 - 5, 2);
        } else {
            // remaining time as hours and minutes
            String text = this.speed / 60 + "h";
            // Example: speed 135 gives "2h15'", and 120 gives just "2h".
            if (this.speed % 60 != 0) {
                text = text + this.speed % 60 + "'";
            }

            Font.fontBold.drawString(g, text, x, y - height / 2 - 5, 2);
        }
    }

    public final void setExp(int value) {
        this.exp = value;
        // Keeps exp and the stats counter in step; the second constructor relies on this for
        // positive exp.
        this.stats.set(value);
    }

    public static void pruneInvalid() {
        for (int index = 0; index < itemCheckList.size(); index++) {
            WearableItem item;
            String description = GameItem.lookupDescription(item = (WearableItem) itemCheckList.get(index));
            // Entries whose description lookup returns text are removed, and the loop steps back
            // so the following entry is still checked. Entries with an empty description stay.
            if (description.length() > 0) {
                itemCheckList.remove(item);
                --index;
            }
        }
    }
}
