/*
 * Loads the interface art into the static image fields that HudRenderer, PartyPanel and
 * MessageDialog draw from, so a reload replaces what the screens see from then on. Three private
 * helpers build each resource path from a name: image for single pictures, images for numbered
 * series and strip for square-frame sheets. Both reloadImages and loadSprite go through
 * ResourceLoader.load. The class also stores the two display toggles as one-byte records and
 * formats times as day/month/year.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/*
 * Client utilities: the loader of the interface images that the screens read (each from
 * /interface/<field name>.png; arrays add the index, sheets are strips of square frames),
 * sprite loading, saving the display settings and date formatting.
 */
public final class ClientUtil {

    // (re)loads every interface image and sheet that HudRenderer, PartyPanel and MessageDialog
    // hold for the screens; missing art comes back as placeholders
    public static void reloadImages() {
        // Each name matches its field, so a new picture needs a field in HudRenderer, a line here
        // and a file of that name under /interface.
        HudRenderer.iconInventory = image("iconInventory");
        HudRenderer.iconMap = image("iconMap");
        HudRenderer.iconSettings = image("iconSettings");
        HudRenderer.iconChat = image("iconChat");
        HudRenderer.iconMail = image("iconMail");
        HudRenderer.iconRank = image("iconRank");
        HudRenderer.iconBattle = image("iconBattle");
        HudRenderer.iconPet = image("iconPet");
        HudRenderer.iconSkill = image("iconSkill");
        HudRenderer.iconExit = image("iconExit");
        HudRenderer.panelInfoBackground = image("panelInfoBackground");
        HudRenderer.iconPlus = image("iconPlus");
        HudRenderer.iconArrowLeft = image("iconArrowLeft");
        HudRenderer.iconCheck = image("iconCheck");
        HudRenderer.iconCross = image("iconCross");
        HudRenderer.iconLock = image("iconLock");
        HudRenderer.iconCoin = image("iconCoin");
        HudRenderer.iconBadgeHot = image("iconBadgeHot");
        HudRenderer.iconBarFill = image("iconBarFill");
        HudRenderer.iconBarEmpty = image("iconBarEmpty");
        HudRenderer.iconSlotEmpty = image("iconSlotEmpty");
        HudRenderer.iconSlotFull = image("iconSlotFull");
        HudRenderer.iconTooltipLeft = image("iconTooltipLeft");
        HudRenderer.iconTooltipRight = image("iconTooltipRight");
        HudRenderer.iconProgress = image("iconProgress");
        HudRenderer.iconScrollThumb = image("iconScrollThumb");
        HudRenderer.iconScrollTrack = image("iconScrollTrack");
        HudRenderer.iconSelectBox = image("iconSelectBox");
        HudRenderer.iconHighlight = image("iconHighlight");
        HudRenderer.smallShadow = image("smallShadow");
        HudRenderer.blinkImage = image("blinkImage");
        HudRenderer.slotFrame = image("slotFrame");
        HudRenderer.rewardSlots = image("rewardSlots");
        HudRenderer.claimedMark = image("claimedMark");
        HudRenderer.nextArrow = image("nextArrow");
        HudRenderer.keyHint = image("keyHint");
        HudRenderer.listIcon = image("listIcon");
        HudRenderer.cursorImage = image("cursorImage");
        HudRenderer.badge = image("badge");

        // The count fixes the array length the screens index into, so it must match the number of
        // numbered files shipped. Each series starts at 0, so 8 reads frameImages0.png to
        // frameImages7.png.
        HudRenderer.frameImages = images("frameImages", 8);
        HudRenderer.buttonOrnaments = images("buttonOrnaments", 2);
        HudRenderer.panelFrameImages = images("panelFrameImages", 26);
        HudRenderer.bannerFrameImages = images("bannerFrameImages", 8);
        HudRenderer.dialogFrameImages = images("dialogFrameImages", 18);
        HudRenderer.tabImages = images("tabImages", 5);
        HudRenderer.statusImages = images("statusImages", 2);
        HudRenderer.cornerImages = images("cornerImages", 4);
        HudRenderer.boxCornerImages = images("boxCornerImages", 4);
        HudRenderer.tileImages = images("tileImages", 4);
        HudRenderer.bottomEdgeImages = images("bottomEdgeImages", 2);
        HudRenderer.bottomBarImages = images("bottomBarImages", 2);
        HudRenderer.leftEdgeImages = images("leftEdgeImages", 2);
        HudRenderer.rightEdgeImages = images("rightEdgeImages", 2);

        // The frame size of each sheet comes from its image's width (see strip), so these images
        // must be exactly one frame wide.
        HudRenderer.silverFrame = strip("silverFrame");
        HudRenderer.bronzeFrame = strip("bronzeFrame");
        HudRenderer.gemFrame = strip("gemFrame");
        HudRenderer.legendFrame = strip("legendFrame");
        HudRenderer.mapFrame = strip("mapFrame");
        HudRenderer.pointerFrame = strip("pointerFrame");
        HudRenderer.iconFrameSmall = strip("iconFrameSmall");
        HudRenderer.iconFrameLarge = strip("iconFrameLarge");
        HudRenderer.glowFrame = strip("glowFrame");
        HudRenderer.fireFrame = strip("fireFrame");
        HudRenderer.earthFrame = strip("earthFrame");
        HudRenderer.lightFrame = strip("lightFrame");
        HudRenderer.darkFrame = strip("darkFrame");
        HudRenderer.poisonFrame = strip("poisonFrame");
        HudRenderer.helmFrame = strip("helmFrame");
        HudRenderer.chestFrame = strip("chestFrame");
        HudRenderer.weaponFrame = strip("weaponFrame");
        HudRenderer.shieldFrame = strip("shieldFrame");
        HudRenderer.petFrame = strip("petFrame");
        HudRenderer.rideFrame = strip("rideFrame");
        HudRenderer.scrollFrame = strip("scrollFrame");
        HudRenderer.gemSlotFrame = strip("gemSlotFrame");
        HudRenderer.potionFrame = strip("potionFrame");
        HudRenderer.materialFrame = strip("materialFrame");
        HudRenderer.questFrame = strip("questFrame");
        HudRenderer.markFrame = strip("markFrame");
        HudRenderer.crownFrame = strip("crownFrame");
        HudRenderer.medalFrame = strip("medalFrame");
        HudRenderer.flagFrame = strip("flagFrame");
        HudRenderer.signFrame = strip("signFrame");
        HudRenderer.pinFrame = strip("pinFrame");
        HudRenderer.bannerFrame = strip("bannerFrame");
        HudRenderer.selectionHalo = strip("selectionHalo");
        HudRenderer.tradeIcons = strip("tradeIcons");
        HudRenderer.titleIcons = strip("titleIcons");
        HudRenderer.pkIcons = strip("pkIcons");
        HudRenderer.guildFrames = strip("guildFrames");
        HudRenderer.rankIcons = strip("rankIcons");
        HudRenderer.claimFrame = strip("claimFrame");
        HudRenderer.lockFrames = strip("lockFrames");
        HudRenderer.targetMarker = strip("targetMarker");
        HudRenderer.toggleFrames = strip("toggleFrames");
        HudRenderer.flashFrames = strip("flashFrames");
        HudRenderer.statusIcons = strip("statusIcons");
        // The font and icon sheets of other classes load the same way, so a full reload refreshes
        // them too.
        PartyPanel.fontSmall = strip("fontSmall");
        MessageDialog.spriteIcon = strip("spriteIcon");
        PartyPanel.fontBold = strip("fontBold");
        // stars of 7 x 7 px in pairs (dim, lit): Creature.drawStars needs at least two frames
        HudRenderer.starFrame = loadSprite("/interface/starFrame.png", 7, 7);

        // These two also run on their own, so the connection screen's icons and the logo can be
        // loaded without reloading everything else.
        loadIcons();
        loadLogo();
    }

    public static void loadLogo() {
        HudRenderer.logoImage = image("logoImage");
    }

    // the notice, gift and event icons of the connection screen
    public static void loadIcons() {
        HudRenderer.iconNotice = image("iconNotice");
        HudRenderer.iconGift = image("iconGift");
        HudRenderer.iconEvent = image("iconEvent");
    }

    // a vertical strip of frames of the given size
    public static SpriteSheet loadSprite(String path, int frameWidth, int frameHeight) {
        // The path is used as given, with no /interface prefix or .png suffix added. The frame
        // size is also given, unlike strip, which takes it from the image width.
        return new SpriteSheet(ResourceLoader.load(path), frameWidth, frameHeight);
    }

    // stores the display settings (the records the login screen's toggles write)
    public static void saveConfig() {
        // Each toggle becomes a one-byte record, 1 when on and 0 when off.
        GameMidlet.writeRecord("SUB_LOWGRAPHIC", new byte[]{(byte) (Game.lowGraphics ? 1 : 0)});
        GameMidlet.writeRecord("SUB_TAITHO", new byte[]{(byte) (Game.wide ? 1 : 0)});
    }

    // a time in milliseconds as dd/mm/yyyy
    public static String formatDate(long time) {
        // Calendar reads the time in the device's default time zone, so the printed day can differ
        // from the server's.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // Calendar.MONTH counts from 0, so January comes back as 0 and is shown as 01. Day and
        // month are padded to two digits, but the year is printed as it is.
        return twoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + twoDigits(calendar.get(Calendar.MONTH) + 1)
                + "/" + calendar.get(Calendar.YEAR);
    }

    private static String twoDigits(int n) {
        // Only one-digit values get a leading zero: 7 becomes "07" and 12 stays "12".
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    private static ResourceLoader image(String name) {
        // The field name is the file name, so "iconMap" reads /interface/iconMap.png.
        return ResourceLoader.load("/interface/" + name + ".png");
    }

    private static ResourceLoader[] images(String name, int count) {
        // A count of 0 gives an empty array and loads nothing.
        ResourceLoader[] images = new ResourceLoader[count];
        for (int i = 0; i < count; i++) {
            // The index is appended with no padding, so index 12 reads name12.png and not
            // name012.png.
            images[i] = ResourceLoader.load("/interface/" + name + i + ".png");
        }
        return images;
    }

    // square frames stacked top to bottom, as wide as the image
    private static SpriteSheet strip(String name) {
        ResourceLoader image = image(name);
        // The side of each frame is the image width, so a 12-pixel-wide image is cut into 12 x 12
        // frames down its height.
        int side = ResourceLoader.widthOf(image.bitmap);
        return new SpriteSheet(image, side, side);
    }
}
