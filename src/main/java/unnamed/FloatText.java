/*
 * Moves a short-lived floating label or number icon by its velocity on each update, and marks it
 * finished once its elapsed updates reach its duration. The kind chooses the starting motion, in
 * setup or in the numeric constructor, and also the drawing branch in paint, so a new kind usually
 * needs a case in both places. Icon kinds rise and brake to a stop after a threshold age, and all
 * but kind 16 fall during their last six updates. Kind 16 with an amount of at least 1000000
 * counts its shown number up from 500000, then blinks and drifts upward.
 */
package unnamed;

public final class FloatText extends Effect {
    private String text;
    /**
     * Chooses the font and motion in setup and the drawing branch in paint; in setup a negative
     * value picks a font by the negated number.
     */
    private int kind;
    /**
     * Counts down by one per update; for non-icon kinds it restarts at 5 whenever the text stands
     * still and the timer has run out.
     */
    private int flashTimer;
    private int value;
    private int gain;
    /**
     * Age in updates after which a rising icon starts braking; it comes from the creation bucket,
     * or is 8 for kinds 16 and 25.
     */
    private int threshold;
    private int age;
    /**
     * Number drawn for kind 16; it equals the amount unless the count-up is running.
     */
    private int displayValue;
    /**
     * Counts the updates after the count-up has reached the amount; paint uses it for the blink
     * and update uses it for the final rise.
     */
    private int frame;
    /**
     * Base increment added to displayValue on each update of the count-up.
     */
    private int step;
    private Font font;
    private boolean visible = false;
    private boolean animated = false;
    /**
     * Shared by every instance made with the numeric constructor, so consecutive numbers spread
     * over left, right and straight paths and over different braking thresholds.
     */
    private static int createdCount = 0;

    public FloatText(String content, int x, int y, int mode) {
        this.setup(content, x, y, mode);
    }

    /**
     * With a null sheet the Effect keeps whatever icon it already has; paint draws the icon at the
     * left edge of the text.
     */
    public FloatText(String content, int x, int y, int mode, SpriteSheet sheet, int frame) {
        if (sheet != null) {
            this.sheetMain = sheet;
            this.frameSlot = frame;
        }
        this.setup(content, x, y, mode);
    }

    public FloatText(int amount, int gainAmount, int x, int y, int kind) {
        ++createdCount;
        this.subState = 1;
        this.visible = false;
        this.flashTimer = 0;
        this.age = 0;
        this.posX = x;
        this.posY = y;
        this.kind = kind;
        this.value = amount;
        this.gain = gainAmount;
        this.text = String.valueOf(amount);
        this.font = Font.defaultFont;
        this.velocityY = -MathUtil.randomBetween(7, 9);
        this.duration = MathUtil.randomBetween(26, 30);
        int bucket;
        // bucket is createdCount mod 9; a bucket divisible by 3 leaves velocityX as it was, and
        // any other bucket drifts 3 px per update. Example: when createdCount is 4, bucket is 4, 4
        // % 5 % 2 is 0, so the number drifts left by 3 and threshold is 6 + 4/3 = 7; when it is 9,
        // bucket is 0, no drift is set and threshold is 6.
        if ((bucket = createdCount % 9) % 3 != 0) {
            if (createdCount % 5 % 2 == 1) {
                this.velocityX = 3;
            } else {
                this.velocityX = -3;
            }
        }
        this.threshold = 6 + bucket / 3;
        if (this.kind == 16 || this.kind == 25) {
            this.displayValue = amount;
            this.threshold = 8;
            // large values count up from 500000 towards the real amount
            if (amount >= 1000000) {
                this.animated = true;
                this.displayValue = 500000;
                // Example: an amount of 2000000 gives step (2000000 - 500000)/10 = 150000; an
                // amount of 5000000 gives 450000, which is capped to 300000, so larger amounts
                // take more updates to count up.
                this.step = (amount - this.displayValue) / 10;
                if (this.step > 300000) {
                    this.step = 300000;
                }
                this.speedFactor = 1;
                // The extra 20 updates leave room for the count-up and the blink before the effect
                // ends.
                this.duration += 20;
            }
        }
    }

    /**
     * Kinds 1, 10 and 24 return early with their own speed and duration; every other kind,
     * including negative ones and kinds 5 and 8, ends with velocityY -2 and duration 20. Kind 10
     * keeps the default font here, but paint draws it with Font.small.
     */
    private void setup(String label, int x, int y, int kind) {
        this.subState = 1;
        this.visible = false;
        this.flashTimer = 0;
        this.text = label;
        this.posX = x;
        this.posY = y;
        this.kind = kind;
        this.font = Font.defaultFont;
        // A negative kind only picks a font; paint sends it to its default branch, which draws in
        // that font.
        if (kind < 0) {
            this.font = HudRenderer.fontForIndex(-kind);
        } else {
            switch (kind) {
                case 5:
                    this.font = Font.boldFont;
                    break;
                case 1:
                    this.velocityY = -2;
                    this.duration = 16;
                    this.font = Font.small;
                    return;
                case 8:
                    this.font = HudRenderer.fontForStyle(kind);
                    break;
                case 10:
                    this.velocityY = -1;
                    this.duration = MathUtil.randomBetween(25, 35);
                    return;
                case 24:
                    this.velocityY = -2;
                    this.duration = 16;
                    this.font = Font.largeFont;
                    return;
            }
        }
        this.velocityY = -2;
        this.duration = 20;
    }

    @Override
    public final void paint(Painter2 painter) {
        // With an icon sheet, the frame is drawn at the text's left edge (measured in the default
        // font) and 5 px lower, and every text branch moves right by half a frame width.
        int iconPad = 0;
        if (this.sheetMain != null) {
            iconPad = this.sheetMain.frameWidth / 2;
            int halfTextWidth = Font.defaultFont.stringWidth(this.text) / 2;
            this.sheetMain.drawFrame(this.frameSlot, this.posX - halfTextWidth, this.posY + 5, 0, 3, painter);
        }
        switch (this.kind) {
            case 2: HudRenderer.drawShadowText(painter, this.text, this.posX + iconPad, this.posY, 2); break;
            case 3: HudRenderer.drawOutlinedText(painter, this.text, this.posX + iconPad, this.posY, 2, 1, 7); break;
            case 4: HudRenderer.drawOutlinedText(painter, this.text, this.posX + iconPad, this.posY, 2, 4, 7); break;
            case 5: HudRenderer.drawStyledText(painter, this.text, this.posX + iconPad, this.posY, 2, (byte)1); break;
            case 6: Font.headerFont.drawString(painter, this.text, this.posX + iconPad, this.posY, 2); break;
            case 7: HudRenderer.drawStyledText(painter, this.text, this.posX + iconPad, this.posY, 2, (byte)5); break;
            case 9: HudRenderer.drawStyledText(painter, this.text, this.posX + iconPad, this.posY, 2, (byte)6); break;
            case 10: Font.small.drawString(painter, this.text, this.posX + iconPad, this.posY, 2); break;
            // These icon kinds draw value rather than text, using the kind as the IconRenderer
            // style. A positive gain adds a second icon in style 19, 12 px to the right and 12 px
            // down.
            case 13:
            case 14:
            case 15:
            case 20:
                IconRenderer.drawIcon(painter, this.value, this.posX + iconPad, this.posY, this.kind);
                if (this.gain > 0) {
                    IconRenderer.drawIcon(painter, this.gain, this.posX + iconPad + 12, this.posY + 12, 19);
                    break;
                }
                break;
            case 16:
                // Once the count-up has reached the amount, style 23 is drawn on frames 0, 1, 4
                // and 5 and on every frame from 8 on, which gives two blinks. Before that, or when
                // nothing counts, displayValue is drawn in the kind's own style.
                if (this.animated && this.displayValue == this.value) {
                    if (this.frame % 4 <= 1 || this.frame >= 8) {
                        IconRenderer.drawIcon(painter, this.displayValue, this.posX + iconPad, this.posY, 23);
                    }
                } else {
                    IconRenderer.drawIcon(painter, this.displayValue, this.posX + iconPad, this.posY, this.kind);
                }
                if (this.gain > 0) {
                    IconRenderer.drawIcon(painter, this.gain, this.posX + iconPad + 12, this.posY + 16, 19);
                    break;
                }
                break;
            case 17:
                IconRenderer.drawIconAlt(painter, this.posX + iconPad, this.posY, this.kind);
                if (this.gain > 0) {
                    IconRenderer.drawIcon(painter, this.gain, this.posX + iconPad + 12, this.posY + 14, 19);
                    break;
                }
                break;
            case 21:
            case 22:
            case 25:
                IconRenderer.drawIcon(painter, this.value, this.posX + iconPad, this.posY, this.kind);
                break;
            case 1:
            case 24:
                // shadow first, then the text in its own font
                Font.shadow.drawString(painter, this.text, this.posX + iconPad + 1, this.posY + 1, 2);
                this.font.drawString(painter, this.text, this.posX + iconPad, this.posY, 2);
                break;
            default:
                this.font.drawString(painter, this.text, this.posX + iconPad, this.posY, 2);
                break;
        }
    }

    @Override
    public final void update() {
        // Position moves before the end check, so the update that marks the effect finished still
        // moves it once.
        this.elapsed++;
        this.posX += this.velocityX;
        this.posY += this.velocityY;
        if (this.elapsed >= this.duration) {
            this.finished = true;
        }
        if (this.animated) {
            // Each update adds step plus randomBelow(10) hundreds, then clamps to the amount. With
            // an amount of 2000000 and a step of 150000 the amount is reached in about ten
            // updates, and after that frame starts counting.
            if (this.displayValue < this.value) {
                this.displayValue += this.step + MathUtil.randomBelow(10) * 100;
            } else {
                this.frame++;
            }
            if (this.displayValue > this.value) {
                this.displayValue = this.value;
            }
        }
        if (this.flashTimer > 0) {
            this.flashTimer--;
        }
        this.age++;
        // For all icon kinds except 16, velocityY becomes 3 (falling) during the last six updates.
        // Otherwise, once age reaches threshold while the icon still rises, velocityY grows by
        // half its size, at least 2, until it hits 0, where both speeds stop. Example: -8 becomes
        // -4, then -2, then 0.
        if (this.kind == 14 || this.kind == 13 || this.kind == 15 || this.kind == 20 || this.kind == 21 || this.kind == 22 || this.kind == 17 || this.kind == 16 || this.kind == 25) {
            if (this.kind != 16 && this.elapsed > this.duration - 6) {
                this.velocityY = 3;
            } else if (this.age >= this.threshold && this.velocityY < 0) {
                int slowdown;
                if ((slowdown = MathUtil.abs(this.velocityY) / 2) < 2) {
                    slowdown = 2;
                }
                this.velocityY += slowdown;
                if (this.velocityY >= 0) {
                    this.velocityY = 0;
                    this.velocityX = 0;
                }
            }
        } else if (this.velocityY == 0 && this.flashTimer == 0) {
            this.flashTimer = 5;
        }
        // frame only grows after a finished count-up, so six such updates later the number rises
        // at 1 px per update, which overrides the braking above.
        if (this.frame >= 6) {
            this.velocityY = -1;
        }
    }
}
