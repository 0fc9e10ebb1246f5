/*
 * Models an item or list entry that builds its own tooltip and draws its own icon. Text and stat
 * lines are stored as MenuItem entries in infoList, and every add recomputes panelHeight and
 * overflow through updateLayout. Stat lines can also widen minWidth. The icon comes from an
 * ItemLookup sheet chosen by category, and an image at least twice as tall as wide is cut once
 * into an animated SpriteSheet that is cached on the instance. Static helpers load the attribute
 * table itemTable from a stream, format values by tier, rescale values between enhance levels
 * through expTable, and compare an item's stat lines with the local player's prototype of it.
 */
package unnamed;

import java.io.DataInputStream;

public class GameItem {
    public int education;
    public int totalEducation;
    public int exp;
    public int price;
    public int score;
    public short itemId;
    public short variant = -1;
    public short durability;
    public short rarity;
    public short stackSize = 1;
    public short attack;
    public short defense;
    public short speed;
    public short textId;
    public short weaponXP;
    public short durabilityPct;
    public byte sortKey = 0;
    public byte rank;
    public byte enhanceLevel;
    public byte type;
    public byte extraBars;
    public byte marked;
    public byte colorTheme;
    public byte slotVariant;
    public byte dungeonCategory;
    /**
     * -1 means no mark: drawOverlays only draws a mark frame for values 0 to 2.
     */
    public byte badge = -1;
    public byte compact;
    public byte dungeonSubCategory;
    public byte displayMode;
    /**
     * Each value picks an animated overlay in drawOverlays: values from 241 up use the shield
     * frames and lower values use the weapon frames.
     */
    public short tacticalSlot[];
    public short passiveSlot[];
    public String name;
    public String label = "";
    public String description;
    public String hint;
    /**
     * Tooltip lines; the number of entries is what updateLayout turns into panelHeight.
     */
    public ObjectList infoList = new ObjectList("MainItem.vecInfo");
    public byte lockLevel;
    public byte ownerType;
    public byte sellMode;
    public byte prototypeId;
    /**
     * Wrap width used by addWrappedText; addStatLine only ever raises it, and setWidth sets it
     * directly.
     */
    public int minWidth = 140;
    public int panelHeight = 40;
    public short cost;
    public short bonus = 0;
    public byte spriteRow;
    public byte category;
    public byte slot;
    public byte key;
    public short flags;
    public byte kind;
    public byte subCategory;
    /**
     * Attribute specs indexed by attribute id, filled by loadItemTable; their label and tier
     * format every stat line.
     */
    public static ItemSpec itemTable[];
    public static ObjectMap entryPool = new ObjectMap();
    public static ObjectMap bufferPool = new ObjectMap();
    public static ObjectMap cachePool = new ObjectMap();
    /**
     * Keyed by the decimal form of a WearableItem key; an empty string marks a description that
     * has been requested but not yet received.
     */
    public static ObjectMap descCache = new ObjectMap();
    public boolean highlighted = false;
    public boolean selected = false;
    public boolean quietMode = false;
    /**
     * drawSprite reads rows 32 pixels tall from this sheet, so spriteRow n starts at y = n * 32.
     */
    public static ResourceLoader iconSheet = ResourceLoader.load("/interface/iconSheet.png");
    private SpriteSheet cachedIcon = null;
    /**
     * Set on the first drawIconImage call that has an image and never cleared, so the strip
     * decision is made once per instance even if the resolved image changes later.
     */
    private boolean iconReady = false;
    private static LevelRenderer starRenderer = new LevelRenderer();
    public static LevelRenderer badgeRenderer = new LevelRenderer();
    private static LevelRenderer levelRenderer = new LevelRenderer();
    public StatBlock stats = new StatBlock();
    public static short statBonuses[];
    public static short levelCurve[];
    /**
     * Pixels by which panelHeight exceeds the room PartyPanel leaves; 0 when it fits.
     */
    public int overflow = 0;
    // Percentage bonus granted at each enhance level.
    private static int expTable[];

    public GameItem() {
    }

    /**
     * iconId becomes the sprite row and badgeVariant the enhance level; label gets a " +N" suffix
     * only when that level is positive.
     */
    public GameItem(byte category, short itemId, short subType, short quantity, byte iconId, byte badgeVariant) {
        this.category = category;
        this.itemId = itemId;
        variant = subType;
        stackSize = quantity;
        spriteRow = iconId;
        enhanceLevel = badgeVariant;
        if (enhanceLevel > 0) {
            label = (new StringBuffer(String.valueOf(name))).append(" +").append(enhanceLevel).toString();
        } else {
            label = name;
        }
    }

    public GameItem(byte category, short itemId, short variant, String name, byte lockLevel) {
        this.category = category;
        this.itemId = itemId;
        this.variant = variant;
        this.name = name;
        this.lockLevel = lockLevel;
    }

    public GameItem(byte category, short variant, short itemId) {
        this.category = category;
        this.variant = variant;
        this.itemId = itemId;
        // A zero stack means drawStackCount and drawWithStack draw no count for this entry.
        stackSize = 0;
    }

    public final void addWrappedText(String s) {
        // An empty text adds nothing, not even the stack line.
        if (s.length() == 0) {
            return;
        }
        String lines[] = null;
        lines = Font.wrapper.wrap(s, minWidth);
        for (int i = 0; i < lines.length; i++) {
            addTextLine(lines[i], (byte) 0);
        }

        // The stack line is skipped only when quietMode is on and the stack is 1 or less; with
        // quietMode off it is always added, even for a single item.
        if (!quietMode || stackSize > 1) {
            addTextLine((new StringBuffer()).append(Strings.stackLabel).append(": ").append(stackSize).toString(), (byte) 0);
        }
    }

    /**
     * Builds the attribute label, a space, and the amount moved from fromLevel's bonus to
     * toLevel's bonus, formatted in the attribute's tier; note that scaleByRate takes fromLevel
     * before toLevel.
     */
    public static String formatScaledStat(short attrId, int amount, int toLevel, int fromLevel) {
        String s = (new StringBuffer(String.valueOf(itemTable[attrId].label))).append(" ").toString();
        int scaled = scaleByRate(amount, fromLevel, toLevel);
        return (new StringBuffer(String.valueOf(s))).append(formatValue(scaled, itemTable[attrId].tier)).toString();
    }

    public final void addStatLine(short itemId, int amount, byte slot) {
        String s = "";
        s = (new StringBuffer(String.valueOf(itemTable[itemId].label))).append(" ").toString();
        s = (new StringBuffer(String.valueOf(s))).append(formatValue(amount, itemTable[itemId].tier)).toString();
        // Width is the text width plus 4, plus fixed margins of 12 when marked, 12 when ownerType
        // is 1 or more and 16 when enhanced; for example, 100 px of text on a marked, enhanced
        // item needs 132 and leaves a minWidth of 140 unchanged.
        int lineWidth = Font.metrics.stringWidth(s) + 4;
        if (marked == 1) {
            lineWidth += 12;
        }
        if (ownerType >= 1) {
            lineWidth += 12;
        }
        if (enhanceLevel > 0) {
            lineWidth += 16;
        }
        if (lineWidth > minWidth) {
            minWidth = lineWidth;
        }
        byte resolvedSlot = itemTable[itemId].slot;
        // A requested slot from 0 to 8 replaces the attribute's default slot; any other value
        // keeps the table's slot, while the MenuItem still stores the requested value as well.
        if (slot >= 0 && slot <= 8) {
            resolvedSlot = slot;
        }
        infoList.add(new MenuItem(itemId, amount, resolvedSlot, slot));
        updateLayout();
    }

    public final void addTextLine(String s, byte slot) {
        infoList.add(new MenuItem(-1, 0, s, slot, (byte) -1));
        updateLayout();
    }

    public void addTextEntry(String itemText, byte itemInfo, byte itemInfo2) {
        infoList.add(new MenuItem(-1, 0, itemText, itemInfo, itemInfo2));
        updateLayout();
    }

    public final void insertTextLine(String s, byte slot) {
        // Index 0 puts the line above all lines added so far.
        infoList.insertAt(new MenuItem(-1, 0, s, slot, (byte) -1), 0);
        updateLayout();
    }

    private void updateLayout() {
        // One line more than the entry count, then 22 px for extra bars and 14 px for compact
        // mode; with 5 entries, a lineHeight of 16 and a limit of 80, the height is 96 and
        // overflow is 16.
        panelHeight = (infoList.size() + 1) * Game.lineHeight;
        if (extraBars > 0) {
            panelHeight += 22;
        }
        if (compact == 1) {
            panelHeight += 14;
        }
        if (panelHeight > PartyPanel.panelHeight - Game.barHeight * 3 / 2) {
            overflow = panelHeight - (PartyPanel.panelHeight - Game.barHeight * 3 / 2);
        } else {
            overflow = 0;
        }
    }

    /**
     * Tier 0 is a plain integer, tier 1 is tenths shown with a comma and %, tier 2 is hundredths
     * with the fraction padded to two digits and %, and tier 10 is tenths with s. For example, 125
     * in tier 1 gives "12,5%", 1205 in tier 2 gives "12,05%", and 35 in tier 10 gives "3,5s". Any
     * other tier yields an empty string.
     */
    public static String formatValue(int amount, byte type) {
        String s = "";
        if (type == 0) {
            s = (new StringBuffer(String.valueOf(s))).append(amount).toString();
        } else if (type == 1) {
            s = (new StringBuffer(String.valueOf(s))).append(amount / 10).append(",").append(MathUtil.abs(amount) % 10).append("%").toString();
        } else if (type == 2) {
            s = (new StringBuffer(String.valueOf(s))).append(amount / 100).append(",").append(MathUtil.abs(amount) % 100 < 10 ? "0" : "").append(MathUtil.abs(amount) % 100).append("%").toString();
        } else if (type == 10) {
            s = (new StringBuffer(String.valueOf(s))).append(amount / 10).append(",").append(MathUtil.abs(amount) % 10).append("s").toString();
        }
        return s;
    }

    public final void drawSprite(Painter2 g, int x, int y, int iconSize) {
        // Skips the draw when the row would run past the bottom of the sheet.
        if ((spriteRow << 5) + iconSize <= ResourceLoader.heightOf(iconSheet.bitmap)) {
            g.drawRegion(iconSheet, 0, spriteRow << 5, iconSize, iconSize, 0, x, y, 3);
        }
    }

    public void drawItem(Painter2 g, int x, int y, int iconSize) {
        SpanInfo spanInfo = null;
        // getIcon can be overridden; with no image, the animated mapFrame placeholder is drawn
        // instead.
        if ((spanInfo = getIcon()) != null && spanInfo.source != null) {
            drawIconImage(g, spanInfo, x, y);
        } else {
            HudRenderer.mapFrame.drawFrame(Game.tick % HudRenderer.mapFrame.frameCount, x, y, 0, 3, g);
        }
        drawOverlays(g, x, y, iconSize, 0);
    }

    private static void drawLevelBadge(Painter2 g, int x, int y, short amount) {
        // Draws the number over HudRenderer.iconExit, offset by half of PartyPanel.lineHeight from
        // the centre x, y.
        g.drawImage(HudRenderer.iconExit, x + PartyPanel.lineHeight / 2 - 11, (y + PartyPanel.lineHeight / 2) - 6, 3);
        Font.renderer.drawString(g, (new StringBuffer()).append(amount).toString(), (x + PartyPanel.lineHeight / 2) - 11, ((y + PartyPanel.lineHeight / 2) - 9) - 2, 2);
    }

    public final void drawStackCount(Painter2 g, int x, int y, int iconSize) {
        if (stackSize > 1) {
            drawLevelBadge(g, x, y, stackSize);
        }
    }

    public final void drawItemSelected(Painter2 g, int x, int y, int iconSize, int iconId) {
        SpanInfo spanInfo = null;
        if ((spanInfo = getIcon()) != null && spanInfo.source != null) {
            drawIconImage(g, spanInfo, x, y);
        } else {
            HudRenderer.mapFrame.drawFrame(Game.tick % HudRenderer.mapFrame.frameCount, x, y, 0, 3, g);
        }
        // Same as drawItem except that starRenderer receives 1 instead of 0.
        drawOverlays(g, x, y, iconSize, 1);
    }

    public final void drawItemEnhanced(Painter2 g, int x, int y, int iconSize, int iconId) {
        SpanInfo spanInfo = null;
        if ((spanInfo = getIcon()) != null && spanInfo.source != null) {
            drawIconImage(g, spanInfo, x, y);
        } else {
            HudRenderer.mapFrame.drawFrame(Game.tick % HudRenderer.mapFrame.frameCount, x, y, 0, 3, g);
        }
        // Draws only the enhance stars through levelRenderer, with no mark, tick or tactical
        // overlays.
        if (enhanceLevel > 0) {
            levelRenderer.draw(x, y, enhanceLevel, iconSize - 4, g, 1, true);
        }
    }

    public final void drawOverlays(Painter2 g, int x, int y, int iconSize, int iconId) {
        if (badge > -1 && badge <= 2) {
            HudRenderer.markFrame.drawFrame(badge, (x - iconSize / 2) + 2, (y + iconSize / 2) - 9, 0, 0, g);
        }
        if (marked == 1) {
            g.drawImage(HudRenderer.iconSlotFull, ((x + iconSize / 2) - 1) - 8, (y - iconSize / 2) + 2, 0);
        }
        if (enhanceLevel > 0) {
            int val = enhanceLevel;
            // displayMode 1 shows only the last digit of the level, so 13 draws 3 stars.
            if (displayMode == 1) {
                val = enhanceLevel % 10;
            }
            starRenderer.draw(x, y, val, iconSize - 4, g, iconId, true);
        }
        if (tacticalSlot != null) {
            for (int i = 0; i < tacticalSlot.length; i++) {
                // By default every 6 values share one frame, so 56 gives frame 2. Values 324 to
                // 326 cycle through 6 frames every 5 ticks. Any other value from 241 up uses (v -
                // 241) / 5, so 251 also gives frame 2.
                int frame = (tacticalSlot[i] - 44) / 6;
                if (tacticalSlot[i] >= 324 && tacticalSlot[i] <= 326) {
                    frame = Game.tick / 5 % 6;
                } else if (tacticalSlot[i] >= 241) {
                    frame = (tacticalSlot[i] - 241) / 5;
                }
                int xx = (x - iconSize / 2) + 5 + (i / 2) * 9;
                int yy = (y - iconSize / 2) + 5;
                // Even indices run rightwards along the top-left corner and odd indices run
                // leftwards along the bottom-right corner, 9 px apart for each pair.
                if (i % 2 == 1) {
                    xx = (x + iconSize / 2) - 5 - (i / 2) * 9;
                    yy = (y + iconSize / 2) - 5;
                }
                // Frames outside the weapon sheet's count are skipped for both sheets. Each frame
                // has two images that alternate every 5 ticks, hence frame * 2 plus the blink bit.
                if (frame >= 0 && frame < HudRenderer.weaponFrame.frameCount) {
                    if (tacticalSlot[i] >= 241) {
                        HudRenderer.shieldFrame.drawFrame((frame << 1) + Game.tick / 5 % 2, xx, yy, 0, 3, g);
                    } else {
                        HudRenderer.weaponFrame.drawFrame((frame << 1) + Game.tick / 5 % 2, xx, yy, 0, 3, g);
                    }
                }
            }
        }
    }

    public final SpanInfo resolveIcon() {
        // The ifs are independent, but the categories are distinct, so at most one sheet matches;
        // any other category returns null and leads the caller to the placeholder.
        SpanInfo spanInfo = null;
        if (category == 3) {
            spanInfo = ItemLookup.find(variant, ItemLookup.weaponSheet, (short) 3000);
        }
        if (category == 7) {
            spanInfo = ItemLookup.find(variant, ItemLookup.shieldSheet, (short) 6500);
        }
        if (category == 4) {
            spanInfo = ItemLookup.find(variant, ItemLookup.helmetSheet, (short) 2000);
        }
        if (category == 100) {
            spanInfo = ItemLookup.find(variant, ItemLookup.bootsSheet, (short) 9000);
        }
        if (category == 104) {
            spanInfo = ItemLookup.find(variant, ItemLookup.ringSheet, (short) 4000);
        }
        if (category == 105) {
            spanInfo = ItemLookup.find(variant, ItemLookup.pendantSheet, (short) 20000);
        }
        return spanInfo;
    }

    public final void drawWithStack(Painter2 g, int x, int y, int iconSize, int iconId, byte borderType) {
        // The iconId argument is not passed on; the overlays always get 0.
        drawDetailed(g, x, y, iconSize, 0, borderType, stackSize, false);
    }

    public final void drawFull(Painter2 g, int x, int y, int iconSize, int iconId, byte borderType, short stackSize) {
        drawDetailed(g, x, y, iconSize, 0, borderType, stackSize, true);
    }

    private void drawDetailed(Painter2 g, int x, int y, int iconSize, int iconId, byte borderType, short stackSize, boolean badge) {
        SpanInfo spanInfo = null;
        // Uses resolveIcon directly rather than getIcon, so an override of getIcon does not change
        // what is drawn here.
        if ((spanInfo = resolveIcon()) != null && spanInfo.source != null) {
            drawIconImage(g, spanInfo, x, y);
        } else {
            HudRenderer.mapFrame.drawFrame(Game.tick % HudRenderer.mapFrame.frameCount, x, y, 0, 3, g);
        }
        // Category 3 shows "Lv." and the enhance level in the border style's font instead of a
        // count; other categories show the count when it exceeds 1, or always when the badge flag
        // is set by drawFull. That flag shadows the badge field, which drawOverlays still reads.
        if (category == 3) {
            HudRenderer.fontForStyle(borderType).drawString(g, (new StringBuffer("Lv.")).append(enhanceLevel).toString(), (x + PartyPanel.lineHeight / 2) - 2, ((y + PartyPanel.lineHeight / 2) - 9) - 2, 1);
        } else if (stackSize > 1 || badge) {
            drawLevelBadge(g, x, y, stackSize);
        }
        drawOverlays(g, x, y, iconSize, iconId);
    }

    public final void drawIconImage(Painter2 g, SpanInfo spanInfo, int x, int y) {
        if (!iconReady) {
            if (spanInfo != null && spanInfo.source != null) {
                int width = ResourceLoader.widthOf(spanInfo.source.bitmap);
                // Images at least twice as tall as wide are animated strips of square frames.
                if (ResourceLoader.heightOf(spanInfo.source.bitmap) / 2 >= width) {
                    cachedIcon = new SpriteSheet(spanInfo.source, width, width);
                }
                iconReady = true;
            }
        }
        if (cachedIcon != null) {
            // The strip advances every 3 ticks over a cycle of 10 steps, and steps past the last
            // frame show frame 0; with 4 frames at tick 15 the step is 5, so frame 0 is drawn.
            int frame = Game.tick / 3 % 10;
            if (frame > cachedIcon.frameCount - 1) {
                frame = 0;
            }
            cachedIcon.drawFrame(frame, x, y, 0, 3, g);
        } else {
            // Without a strip, the image is drawn whole, which relies on the caller having passed
            // a spanInfo with a source.
            g.drawImage(spanInfo.source, x, y, 3);
        }
    }

    public void drawSimple(Painter2 g, int x, int y, int iconSize, int iconId) {
        // Border style 5, with the item's own stack count.
        drawWithStack(g, x, y, iconSize, 0, (byte) 5);
    }

    public SpanInfo getIcon() {
        // Hook for subclasses; the base class just maps its category to a sheet.
        return resolveIcon();
    }

    public static void removeByCategory(byte category, ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            GameItem hero = (GameItem) list.get(i);
            if (hero.category == category) {
                list.remove(hero);
                // Stepping back re-examines the element that the removal shifted into index i, so
                // adjacent matches are all removed.
                i--;
            }
        }

    }

    // the template of an item id, as the server's item table sent it (null while unknown)
    public static GameItem getItem(short itemId) {
        return (GameItem) bufferPool.get(String.valueOf(itemId));
    }

    // the icon of an item variant centred at x, y, with its rank stars when rank > 0
    public static void drawIcon(Painter2 g, int x, int y, short variant, byte rank) {
        SpanInfo spanInfo = ItemLookup.find(variant, ItemLookup.iconSheet, (short) 3000);
        if (spanInfo != null && spanInfo.source != null) {
            g.drawImage(spanInfo.source, x, y, 3);
        } else {
            HudRenderer.mapFrame.drawFrame(Game.tick % HudRenderer.mapFrame.frameCount, x, y, 0, 3, g);
        }
        if (rank > 0) {
            badgeRenderer.draw(x, y, rank, PartyPanel.lineHeight - 4, g, 1, true);
        }
    }

    public static GameItem findItem(byte category, short itemId, ObjectList list) {
        // Returns the first entry matching both category and item id, or null.
        for (int i = 0; i < list.size(); i++) {
            GameItem hero = (GameItem) list.get(i);
            if (hero.category == category && hero.itemId == itemId) {
                return hero;
            }
        }

        return null;
    }

    /**
     * No-op hook for subclasses.
     */
    public void refresh() {
    }

    public static String describeType(ItemSpec item) {
        String s = "";
        // A null spec or a kind beyond the table gives the text "null" instead of throwing.
        if (item != null && item.kind < itemTable.length) {
            s = (new StringBuffer(String.valueOf(itemTable[item.kind].label))).append(" ").append(formatValue(item.amount, itemTable[item.kind].tier)).toString();
        } else {
            s = "null";
        }
        return s;
    }

    public static String formatSeconds(int minorFP) {
        // Divides by 1000 for whole units and keeps one digit of the rest; 12345 gives "12,3s".
        return (new StringBuffer(String.valueOf(minorFP / 1000))).append(",").append(minorFP % 1000 / 100).append("s").toString();
    }

    public static void loadItemTable(DataInputStream s, boolean bDisplayVersion) {
        if (s == null) {
            Connection.getInstance().showError((byte) 2);
            return;
        }
        try {
            short tocount = 0;
            // Layout is a short count, then a UTF string and two bytes per entry, then an optional
            // short version. Java evaluates constructor arguments left to right, so the reads
            // below consume the fields in stream order.
            tocount = s.readShort();
            int i = 0;
            // The old table is replaced before reading, so a failure part way leaves trailing null
            // entries; a negative count throws and ends up in the same error path.
            itemTable = new ItemSpec[tocount];
            while (i < tocount) {
                itemTable[i] = new ItemSpec(s.readUTF(), s.readByte(), s.readByte());
                i++;
            }
            if (bDisplayVersion) {
                // The version is stored in Connection.serverVersion before being applied.
                MenuController.applyVerdata(Connection.serverVersion = s.readShort(), "VerdataAttri");
            }
            s.close();
        } catch (Exception exception) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
            Connection.getInstance().showError((byte) 2);
            return;
        }
        return;
    }

    public static ObjectList sortItems(ObjectList itemList) {
        int listSize = itemList.size();
        // Selection sort in place, by ascending sortKey; it is not stable, so equal keys can
        // change order.
        for (int i = 0; i < listSize - 1; i++) {
            int minIndex = i;
            for (int j = i + 1; j < listSize; j++) {
                GameItem candidate = (GameItem) itemList.get(j);
                GameItem current = (GameItem) itemList.get(minIndex);
                if (candidate.sortKey < current.sortKey) {
                    minIndex = j;
                }
            }

            if (minIndex != i) {
                swap(itemList, i, minIndex);
            }
        }

        // At each position this pass moves forward the later category-4 item with the lowest
        // itemId that is also below the item already there, whatever that item's category; it can
        // therefore reorder items the first pass placed.
        for (int i = 0; i < listSize - 1; i++) {
            int minIndex = i;
            for (int k = i + 1; k < listSize; k++) {
                GameItem candidate = (GameItem) itemList.get(k);
                if (candidate.category == 4 && ((GameItem) itemList.get(k)).itemId < ((GameItem) itemList.get(minIndex)).itemId) {
                    minIndex = k;
                }
            }

            if (minIndex != i) {
                swap(itemList, i, minIndex);
            }
        }

        return itemList;
    }

    private static void swap(ObjectList itemList, int i, int j) {
        Object temp = itemList.get(j);
        // ObjectList.set takes the element first and the index second.
        itemList.set(itemList.get(i), j);
        itemList.set(temp, i);
    }

    public static ObjectList diffWithPrototype(GameItem original) {
        ObjectList list = new ObjectList();
        // Only category-3 items whose ownerType equals the local player's jobType, or is 0 or
        // less, are compared.
        if (original != null && ((original.ownerType == GameScreen.localPlayer.jobType) || original.ownerType <= 0) && original.category == 3) {
            GameItem prototype = (GameItem) GameScreen.localPlayer.prototypes.get((new StringBuffer()).append(original.prototypeId).toString());
            if (prototype != null) {
                // One row per info line of the item keeps the rows aligned with its tooltip: a
                // stat line with a matching prototype attribute gets the difference, and every
                // other line gets a blank row.
                for (int i = 0; i < original.infoList.size(); i++) {
                    MenuItem entry = (MenuItem) original.infoList.get(i);
                    boolean bPush = false;
                    if (entry.itemIndex >= 0 && entry.slot == MenuItem.statSlot) {
                        for (int j = 0; j < prototype.infoList.size(); j++) {
                            MenuItem protoEntry = (MenuItem) prototype.infoList.get(j);
                            if (entry.itemIndex != protoEntry.itemIndex) {
                                continue;
                            }
                            int value = 0;
                            value = entry.amount - protoEntry.amount;
                            String s = "";
                            byte b = 6;
                            s = formatValue(value, itemTable[entry.itemIndex].tier);
                            // A difference of zero or more gets a "+" and style 1, and a negative
                            // one keeps style 6; 120 against a prototype's 100 in tier 0 gives
                            // "+20".
                            if (value >= 0) {
                                s = (new StringBuffer("+")).append(formatValue(value, itemTable[entry.itemIndex].tier)).toString();
                                b = 1;
                            }
                            list.add(new MenuItem(-1, value, s, b, (byte) -1));
                            bPush = true;
                            break;
                        }

                    }
                    if (!bPush) {
                        list.add(new MenuItem(-1, 0, "", (byte) 0, (byte) -1));
                    }
                }

            }
            // An empty result, including when no prototype is found, becomes null.
            if (list.size() == 0) {
                list = null;
            }
            return list;
        }
        return null;
    }

    public static ObjectList diffWithPrototypeLevel(GameItem original, int targetLevel) {
        ObjectList list = new ObjectList();
        // Unlike diffWithPrototype, this applies to any category.
        if (original != null && ((original.ownerType == GameScreen.localPlayer.jobType) || original.ownerType <= 0)) {
            GameItem prototype = (GameItem) GameScreen.localPlayer.prototypes.get((new StringBuffer()).append(original.prototypeId).toString());
            if (prototype != null) {
                for (int i = 0; i < original.infoList.size(); i++) {
                    MenuItem entry = (MenuItem) original.infoList.get(i);
                    boolean bPush = false;
                    if (entry.itemIndex >= 0 && entry.slot == MenuItem.statSlot) {
                        for (int j = 0; j < prototype.infoList.size(); j++) {
                            MenuItem protoEntry = (MenuItem) prototype.infoList.get(j);
                            if (entry.itemIndex != protoEntry.itemIndex) {
                                continue;
                            }
                            int value = 0;
                            // The item's amount is first moved from its own enhance level to
                            // targetLevel: 130 at level 3 (30%) becomes 100 at base and 160 at
                            // level 5 (60%), so against a prototype's 100 the row reads "+60".
                            value = (scaleByRate(entry.amount, original.enhanceLevel, targetLevel)) - protoEntry.amount;
                            String s = "";
                            byte b = 6;
                            s = formatValue(value, itemTable[entry.itemIndex].tier);
                            if (value >= 0) {
                                s = (new StringBuffer("+")).append(formatValue(value, itemTable[entry.itemIndex].tier)).toString();
                                b = 1;
                            }
                            list.add(new MenuItem(-1, value, s, b, (byte) -1));
                            bPush = true;
                            break;
                        }

                    }
                    if (!bPush) {
                        list.add(new MenuItem(-1, 0, "", (byte) 0, (byte) -1));
                    }
                }

            }
            if (list.size() == 0) {
                list = null;
            }
            return list;
        }
        return null;
    }

    // Converts a value carrying one level's percentage bonus into the value at another level.
    private static int scaleByRate(int amount, int fromLevel, int toLevel) {
        if (toLevel == fromLevel) {
            return amount;
        }
        // Integer division strips the source bonus and rounds down, so 110 at level 1 (10%)
        // becomes 100 at level 0. Both levels must index expTable, which covers 0 to 16.
        int rv = amount * 100 / (expTable[fromLevel] + 100);
        return rv + rv * expTable[toLevel] / 100;
    }

    public boolean canEquip() {
        // True only for category 7 in slot 1.
        return category == 7 && slot == 1;
    }

    public void setExp(int exp) {
        this.exp = exp;
        // The StatBlock is updated together with the field so the two stay in step.
        stats.set(exp);
    }

    public static String lookupDescription(WearableItem prop) {
        String s = null;
        // The first miss stores an empty placeholder and sends request 96, so later calls do not
        // request again.
        if ((s = (String) descCache.get((new StringBuffer()).append(prop.key).toString())) == null) {
            descCache.put((new StringBuffer()).append(prop.key).toString(), "");
            Connection.getInstance().requestInfo((byte) 96, prop.key);
            s = "";
        }
        // While the text is still empty, the prop is queued on WearableItem.itemCheckList, at most
        // once.
        if (s.length() == 0 && !WearableItem.itemCheckList.contains(prop)) {
            WearableItem.itemCheckList.add(prop);
        }
        return s;
    }

    public final boolean loadDescription(short itemId) {
        // A description that is already set skips the lookup but is wrapped and added again on
        // every call.
        if (description == null || description.length() == 0) {
            textId = itemId;
            description = "";
            description = (String) Emblem.cache.get((new StringBuffer()).append(textId).toString());
            // A miss stores an empty placeholder and requests the text by id; the method returns
            // false and adds no lines until the cache entry is filled.
            if (description == null) {
                Emblem.cache.put((new StringBuffer()).append(textId).toString(), "");
                Connection.getInstance().requestItemIcon(textId);
                description = "";
            }
            if (description.length() == 0) {
                return false;
            }
        }
        addWrappedText(description);
        return true;
    }

    public ObjectList getSubItems(byte category) {
        // Base items have no sub-items; subclasses may return a list.
        return null;
    }

    public ObjectList getOptions(byte category) {
        // The base menu holds only the shared option button.
        ObjectList list = new ObjectList();
        list.add(OptionButtons.optionButton);
        return list;
    }

    public ObjectList getAttachments() {
        return null;
    }

    public ObjectList getMaterials() {
        return null;
    }

    public ObjectList getExtras() {
        return null;
    }

    public static ObjectList getOwnedItems() {
        ObjectList list = new ObjectList();
        // Holds the open trade screen's close button, or is empty when no trade screen is open.
        if (TradeScreen.current != null) {
            list.add(TradeScreen.current.closeButton);
        }
        return list;
    }

    static {
        // Levels 0 to 16; from level 10 on the bonus stays at 150%, so scaling between those
        // levels gives back the amount up to rounding.
        int rates[] = { 0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 150, 150, 150, 150, 150, 150, 150 };
        expTable = rates;
    }
    // hidden in its slot while its copy flies to the centre slot (upgrade and join screens)
    public boolean hovered;
    // the bonus percent of a skill, shown as "+N%" in the skill upgrade list
    public int color;
    // > 0 while the timer of a timed slot item (GameState.partySlots) runs
    public int frame;
    // screen x of a lucky-wheel item (LuckyScreen.layoutSpinners; price holds its y)
    public int maxLevel;

    // lays the info lines out for a panel of this width
    public final void setWidth(int width) {
        minWidth = width;
        updateLayout();
    }
    // a skill or unit row of GameState.items (UnitListScreen): 0 ready, 1 still in training
    public byte state;
    // the tooltip line a skill or unit row was scrolled to when it was last picked
    public int scrollIndex;
    // the attack a skill row puts on a quick slot, and its level there
    public short attackKey;
    public int level;
    // the highest rank (and number of owned copies) of a skill or unit
    public static int LIMIT = 10;

    // buttons of a skill or unit row: level up (0) and put on a quick slot (3), handled by the list page
    public ObjectList buildMenu(HudRenderer page) {
        ObjectList buttons = new ObjectList();
        buttons.add(new Button(Strings.upgradeLabel, 0, page));
        buttons.add(new Button(Strings.useLabel, 3, page));
        return buttons;
    }

    // the kind of a skill or unit row as shown after its level
    public String getTypeName() {
        // type 1 is a craft, 3 is a pet, and any other value is a skill.
        return type == 1 ? Strings.typeCraft : type == 3 ? Strings.typePet : Strings.typeSkill;
    }

    // marks the row picked and keeps the tooltip line it was scrolled to
    public final void select(int line) {
        this.selected = true;
        this.scrollIndex = line;
    }

    // the icon size a HUD slot draws this item at (0: the slot keeps its own button art)
    public int style;
    // a locked item is not used by auto-fight
    public boolean locked;
}
