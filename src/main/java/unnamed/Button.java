/*
 * Implements a clickable HUD button that draws a frame (a sprite panel or a bordered box), a label
 * or wrapped lines, and an optional animated, item or emblem icon, and routes a press to a pointer
 * receiver. Setup methods fix mode, size and position; setLayout reads mode, so wrapText must run
 * before it to get the tall box. The update methods turn Game's pointer state into state and
 * hovered and call activate on a hit, and the render methods read state, hovered and timer back to
 * pick frames. timer is shared: activate sets it, each render, renderAtPosition or drawAt call
 * counts it down, and while it is positive the box border flashes.
 */
package unnamed;

public final class Button {
    /**
     * Column and row identifiers passed to the receiver's onPointer in activate; row stays -1
     * unless the four-argument constructor sets it.
     */
    public int col;
    public int row = -1;
    public HudRenderer handler;
    public BaseScreen target;
    public String label;
    public String[] lines;
    public boolean hovered = false;
    public int posX = -1;
    public int posY = -1;
    public int width;
    private int height;
    public int boxWidth;
    private int boxHeight;
    /**
     * Frame index for panel sprites: the update methods set 1 while the pointer presses over the
     * button and 0 otherwise.
     */
    public int state;
    /**
     * Set to 5 by activate and decremented once per render call; while positive the bordered box
     * flashes as if hovered.
     */
    public int timer;
    public SpriteSheet anim;
    private int frameCount;
    private int frameOffset;
    /**
     * Each unit narrows both the hit area and the drawn box by 6 pixels.
     */
    public int penalty = 0;
    public static int defaultWidth = 70;
    public static int defaultHeight = 30;
    public static int tallHeight = 46;
    /**
     * 0 is the plain mode; each setter overwrites this, so only one MODE_ behaviour applies at a
     * time.
     */
    private byte mode = 0;
    public static byte defaultMode = 0;
    private static byte MODE_MULTILINE = 1;
    private static byte MODE_PICK = 2;
    private static byte MODE_DISABLED = 3;
    private static byte MODE_HIGHLIGHT = 4;
    private boolean blinking = false;
    public boolean showCount = false;
    public boolean locked = false;
    public boolean useClock = false;
    private Font altFont;
    public GameItem icon;
    private short iconId = -1;
    private StatBlock pendingText = new StatBlock();
    public boolean highlight = false;
    private SpriteSheet panel;
    /**
     * Label width measured when an icon or animation is attached, used to place the icon left of
     * centered text.
     */
    private int textWidth;
    private int hitX;
    private int hitY;
    private int hitW;
    private int hitH;
    /**
     * Upward shift of icons and animations relative to the label position.
     */
    private int iconYOffset = 0;

    public Button(String text, BaseScreen target) {
        this.label = text;
        this.target = null;
    }

    public Button(String text, int col) {
        this.label = text;
        // The cast keeps only the low byte, so column values outside -128..127 wrap around; the
        // four-argument constructor stores col unchanged.
        this.col = (byte) col;
    }

    public Button(String text, int col, HudRenderer handler) {
        this.label = text;
        this.col = (byte) col;
        this.handler = handler;
    }

    public Button(String text, int col, int row, HudRenderer handler) {
        this.label = text;
        this.col = col;
        this.row = row;
        this.handler = handler;
    }

    public final void wrapText() {
        // Wraps to 4 pixels narrower than the default box; multiline mode makes setLayout pick
        // tallHeight and drawLabel draw lines instead of label.
        this.lines = Font.label.wrap(this.label, defaultWidth - 4);
        this.mode = MODE_MULTILINE;
    }

    public final void setHighlight() {
        this.mode = MODE_HIGHLIGHT;
    }

    public final void setDisabled() {
        this.mode = MODE_DISABLED;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setBlinkHidden(boolean blinking) {
        this.blinking = blinking;
    }

    public final void setFont(Font font) {
        this.altFont = font;
    }

    public final void appendText(int value) {
        this.pendingText.set(value);
    }

    public final void setIconId(short iconId) {
        this.iconId = iconId;
        this.width = 20;
        this.height = 20;
        this.iconYOffset = 4;
        // Measured with whichever font Game.useAltFonts selects at call time; a later label change
        // leaves this width as it was.
        this.textWidth = Game.useAltFonts ? Font.alternate.stringWidth(this.label) : Font.label.stringWidth(this.label);
    }

    public final void setIcon(GameItem icon) {
        this.icon = icon;
        // 20 is a placeholder width that drawLabel replaces with the item's bitmap width on the
        // first draw that can resolve it.
        this.width = 20;
        this.height = 20;
        this.iconYOffset = 4;
        this.textWidth = Game.useAltFonts ? Font.alternate.stringWidth(this.label) : Font.label.stringWidth(this.label);
    }

    public final void setAnimation(SpriteSheet anim) {
        this.anim = anim;
        this.width = this.anim.frameWidth;
        this.height = this.anim.frameHeight;
        // Cycles all frames from 0; frameCount is used as a modulus when drawing, so it must not
        // be 0.
        this.frameCount = this.anim.frameCount;
        this.frameOffset = 0;
        this.textWidth = Game.useAltFonts ? Font.alternate.stringWidth(this.label) : Font.label.stringWidth(this.label);
    }

    /**
     * Plays frames frameOffset through frameOffset + frameCount - 1, e.g. offset 4 and count 3
     * cycle 4, 5, 6 as Game.tick advances.
     */
    public final void setAnimationAt(SpriteSheet anim, int frameCount, int frameOffset, int iconYOffset) {
        this.anim = anim;
        this.width = this.anim.frameWidth;
        this.height = this.anim.frameHeight;
        this.iconYOffset = iconYOffset;
        this.frameCount = frameCount;
        this.frameOffset = frameOffset;
        this.textWidth = Game.useAltFonts ? Font.alternate.stringWidth(this.label) : Font.label.stringWidth(this.label);
    }

    public final void setSpriteLabel(int x, int y, ResourceLoader res, String text, int center) {
        // two frames stacked vertically: normal and pressed
        SpriteSheet sprites = new SpriteSheet(res, ResourceLoader.widthOf(res.bitmap), ResourceLoader.heightOf(res.bitmap) / 2);
        // Frame 0 is the top half and frame 1 the bottom, matching the state values 0 and 1 the
        // update methods set.
        this.setLayout(x, y, sprites, text);
    }

    public final void setLayout(int x, int y, SpriteSheet sprites, String text) {
        this.label = text;
        this.posX = x;
        this.posY = y;
        this.panel = sprites;
        // Panel sizes below 28 are raised to 28, so the hit area never shrinks below that plus
        // margins; without a panel the box is 70x30, or 70x46 in multiline mode.
        if (this.panel != null) {
            this.boxWidth = this.panel.frameWidth;
            this.boxHeight = this.panel.frameHeight;
            if (this.boxWidth < 28) this.boxWidth = 28;
            if (this.boxHeight < 28) this.boxHeight = 28;
        } else {
            this.boxWidth = defaultWidth;
            this.boxHeight = defaultHeight;
            if (this.mode == MODE_MULTILINE) this.boxHeight = tallHeight;
        }
    }

    public final void setHitbox(int x, int y, int w, int h) {
        this.hitX = x;
        this.hitY = y;
        this.hitW = w;
        this.hitH = h;
        // Replaces any multiline or highlight mode, stops drawBox from drawing, and makes
        // updateInput test only this rectangle.
        this.mode = MODE_PICK;
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public final void activate() {
        this.timer = 5;
        // With a target set nothing is dispatched; only the shared click, key and pointer state is
        // cleared.
        if (this.target == null) {
            // dispatch to the first available receiver
            if (this.handler != null) {
                // After a direct handler call control falls through to the clearing below; the
                // popup branch clears itself, while the dialog, menu and current-screen branches
                // return without clearing.
                this.handler.onPointer(this.col, this.row);
            } else if (Game.popupHandler != null) {
                Game.popupHandler.onPointer(this.col, this.row);
                Game.clicked = false;
                Game.clearKeys();
                Game.clearPointer();
                return;
            } else if (TextInputDialog.isOpen) {
                TextInputDialog.getInstance().onPointer(this.col, this.row);
                return;
            } else if (Game.menuHandler != null) {
                Game.menuHandler.onPointer(this.col, this.row);
                return;
            } else {
                Game.currentScreen.onPointer(this.col, this.row);
                return;
            }
        }
        Game.clicked = false;
        Game.clearKeys();
        Game.clearPointer();
    }

    public final void renderAtPosition(Painter2 painter) {
        if (this.timer > 0) {
            this.timer--;
        }
        int frame = this.state;
        // Clock buttons idle-blink between frames 0 and 1, switching every 8 ticks (ticks 0-7 give
        // 0, 8-15 give 1); a state of 1 overrides the blink.
        if (this.useClock && this.state == 0) {
            frame = Game.tick / 8 % 2;
        }
        if (this.panel != null) {
            this.panel.drawFrame(frame, this.posX, this.posY, 0, 3, painter);
        } else {
            // Over a 20-tick cycle the border uses frame 0 for ticks 0-3, 1 for 4-7 and 2 for
            // 8-19; tick 45 gives 45 % 20 = 5, so frame 1.
            if (this.hovered || this.timer > 0) {
                if (Game.tick % 20 < 4) {
                    frame = 0;
                } else if (Game.tick % 20 < 8) {
                    frame = 1;
                } else {
                    frame = 2;
                }
            } else {
                frame = 0;
            }
            // Fixed 52x20 border centered on posX, posY, independent of boxWidth.
            HudRenderer.drawButtonBorder(painter, this.posX - 26, this.posY - 10, 52, 20, frame);
        }
        this.drawLabel(painter, this.posX, this.posY - 6, 2);
    }

    public final void render(Painter2 painter, int x, int y) {
        if (this.timer > 0) {
            this.timer--;
        }
        int frame = this.state;
        if (this.useClock && this.state == 0) {
            frame = Game.tick / 8 % 2;
        }
        // A placed button ignores x and y and draws at its own position.
        if (this.hasPosition()) {
            if (this.panel != null) {
                this.panel.drawFrame(frame, this.posX, this.posY, 0, 3, painter);
            } else {
                this.drawBox(painter, this.posX, this.posY);
            }
            this.drawLabel(painter, this.posX, this.posY - 6, 2);
            return;
        }
        if (this.panel != null) {
            this.panel.drawFrame(frame, x, y, 0, 3, painter);
        } else {
            this.drawBox(painter, x, y);
        }
        this.drawLabel(painter, x, y - 6, 2);
    }

    public final void drawAt(Painter2 painter, int x, int y) {
        if (this.timer > 0) {
            this.timer--;
        }
        int frame = this.state;
        if (this.useClock && this.state == 0) {
            frame = Game.tick / 8 % 2;
        }
        if (this.panel != null) {
            this.panel.drawFrame(frame, x, y, 0, 3, painter);
        } else {
            this.drawBox(painter, x, y);
        }
        this.drawLabel(painter, x, y - 6, 2);
    }

    /**
     * Draws only the label, with no box and no timer countdown.
     */
    public final void drawAligned(Painter2 painter, int x, int y) {
        this.drawLabel(painter, x, y, 2);
    }

    private void drawLabel(Painter2 painter, int x, int y, int align) {
        // blinking labels are hidden for part of each cycle
        if (this.blinking && Game.tick % 20 > 15) return;
        if (this.mode == MODE_MULTILINE) {
            // Three lines sit 13 pixels apart starting 12 above y (y-12, y+1, y+14); other counts
            // use 18-pixel spacing shifted up 9 per extra line, so two lines land at y-9 and y+9.
            int count = this.lines.length;
            for (int i = 0; i < count; i++) {
                if (count == 3) {
                    HudRenderer.drawStyledText(painter, this.lines[i], x, y - tallHeight / 7 * (count - 1) + i * ((tallHeight << 1) / 7), 2, (byte) 0);
                } else {
                    HudRenderer.drawStyledText(painter, this.lines[i], x, y - tallHeight / 5 * (count - 1) + i * ((tallHeight << 1) / 5), 2, (byte) 0);
                }
            }
        } else {
            int textOffset = 0;
            if (this.anim != null) {
                // Draws the current animation frame left of the centered text, then shifts the
                // text right by half the icon width plus one.
                this.anim.drawFrame(this.frameOffset + Game.tick % this.frameCount, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconYOffset, 0, 3, painter);
                textOffset = this.width / 2 + 1;
            } else if (this.icon != null) {
                this.icon.drawWithStack(painter, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconYOffset, 0, 0, (byte) 7);
                // Width 20 marks the setIcon placeholder; it is replaced once by the real bitmap
                // width, and a real width of 20 becomes 21 so this lookup does not repeat every
                // frame.
                if (this.width == 20 && this.icon.resolveIcon() != null && this.icon.resolveIcon().source != null) {
                    this.width = ResourceLoader.widthOf(this.icon.resolveIcon().source.bitmap);
                    if (this.width == 20) {
                        this.width = 21;
                    }
                }
                textOffset = this.width / 2 + 1;
            }
            // a pending value replaces the label for one draw
            String displayText = this.label;
            // Only a positive remaining value replaces the label, and clear() runs right after
            // formatting.
            if (this.pendingText.remaining > 0) {
                displayText = StatBlock.format(this.pendingText.remaining);
                this.pendingText.clear();
            }
            // Explicit modes take precedence over the alternate font, which takes precedence over
            // the highlight flag; the trailing byte picks the text style.
            if (this.mode == MODE_HIGHLIGHT) {
                HudRenderer.drawStyledText(painter, displayText, x + textOffset, y, 2, (byte) 1);
            } else if (this.mode == MODE_DISABLED) {
                HudRenderer.drawStyledText(painter, displayText, x + textOffset, y, 2, (byte) 6);
            } else if (this.mode == MODE_PICK) {
                HudRenderer.drawStyledText(painter, displayText, x + textOffset, y, 2, (byte) 5);
            } else if (Game.useAltFonts) {
                Font.alternate.drawString(painter, displayText, x + textOffset, y, 2);
            } else if (this.highlight) {
                HudRenderer.drawStyledText(painter, displayText, x + textOffset, y, 2, (byte) 5);
            } else {
                HudRenderer.drawStyledText(painter, displayText, x + textOffset, y, 2, (byte) 0);
            }
        }
    }

    public final void drawText(Painter2 painter, int x, int y, int align, boolean separate) {
        // A null label draws nothing, not even the icon.
        if (this.label == null) return;
        int textOffset = 0;
        if (this.anim != null) {
            // Align 2 puts the icon left of text centered on x; align 0 puts the icon at x and
            // starts the text width + 6 pixels right; any other align draws no icon and adds no
            // offset.
            if (align == 2) {
                this.anim.drawFrame(this.frameOffset + Game.tick % this.frameCount, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconYOffset, 0, 3, painter);
                textOffset = this.width / 2 + 1;
            } else if (align == 0) {
                this.anim.drawFrame(this.frameOffset + Game.tick % this.frameCount, x + this.width / 2, y + this.height / 2 - 1 - this.iconYOffset, 0, 3, painter);
                textOffset = this.width + 6;
            }
        } else if (this.icon != null) {
            if (align == 2) {
                this.icon.drawWithStack(painter, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconYOffset, 0, 0, (byte) 7);
                textOffset = this.width / 2 + 1;
            } else if (align == 0) {
                this.icon.drawWithStack(painter, x + this.width / 2, y + this.height / 2 - 1 - this.iconYOffset, 0, 0, (byte) 7);
                textOffset = this.width + 6;
            }
        } else if (this.iconId > 0) {
            SpanInfo region = Emblem.get(this.iconId);
            if (region != null && region.source != null) {
                if (align == 2) {
                    painter.drawImage(region.source, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconYOffset, 3);
                    textOffset = this.width / 2 + 1;
                } else if (align == 0) {
                    painter.drawImage(region.source, x + this.width / 2, y + this.height / 2 - 1 - this.iconYOffset, 3);
                    textOffset = this.width + 6;
                }
            }
        }
        // Font order is alternate small, then emphasis when separate is true, then altFont, then
        // standard; the first two return before the count badge.
        if (Game.useAltFonts) {
            Font.alternateSmall.drawString(painter, this.label, x + textOffset, y - 1, align);
            return;
        }
        if (separate) {
            Font.emphasis.drawString(painter, this.label, x + textOffset, y - 1, align);
            return;
        }
        if (this.altFont != null) {
            this.altFont.drawString(painter, this.label, x + textOffset, y - 1, align);
        } else {
            Font.standard.drawString(painter, this.label, x + textOffset, y - 1, align);
        }
        // The badge shows for 8 of every 10 ticks, 4 pixels right of the label's half-width, which
        // fits centered text.
        if (this.showCount && GameScreen.pendingCount > 0 && Game.tick % 10 < 8) {
            int labelWidth = Font.standard.stringWidth(this.label);
            painter.drawImage(ItemListPanel.lockIcon, x + labelWidth / 2 + 4, y, 3);
        }
    }

    public final void drawFrame(Painter2 painter, int x, int y, byte frame) {
        // Requires an animation; frame wraps modulo frameCount within the configured range.
        this.anim.drawFrame(this.frameOffset + frame % this.frameCount, x, y, 0, 3, painter);
    }

    public final void updateInput() {
        // Does nothing while pointer input is off; updateInputAt has no such check.
        if (!Game.pointerEnabled) return;
        if (this.mode == MODE_PICK) {
            if (Game.isPointerIn(this.hitX, this.hitY, this.hitW, this.hitH)) {
                this.activate();
                Game.clicked = false;
                this.state = 0;
            }
            return;
        }
        // The hit area is the box widened by 5 pixels per side; e.g. boxWidth 70 and penalty 1
        // give w = 64 and a rectangle starting at posX-37, 74 wide.
        int w = this.boxWidth;
        if (this.penalty > 0) {
            w -= this.penalty * 6;
        }
        if (Game.clicked || Game.dragging) {
            if (Game.isPointerOver(this.posX - w / 2 - 5, this.posY - this.boxHeight / 2 - 5, w + 10, this.boxHeight + 10)) {
                this.state = 1;
                this.hovered = true;
            } else {
                this.state = 0;
                this.hovered = false;
            }
        } else if (!Game.isKeyNavigation()) {
            this.hovered = false;
            this.state = 0;
        }
        if (Game.isPointerIn(this.posX - w / 2 - 5, this.posY - this.boxHeight / 2 - 5, w + 10, this.boxHeight + 10)) {
            this.activate();
            Game.clicked = false;
            this.state = 0;
        }
    }

    public final void updateInputAt(int centerX, int topY) {
        int w = this.boxWidth;
        if (this.penalty > 0) {
            w -= this.penalty * 6;
        }
        // Unlike updateInput, a drag clears hover here, and the rectangle has a fixed height of 30
        // starting 15 above topY regardless of boxHeight.
        if (Game.clicked && !Game.dragging) {
            if (Game.isPointerOver(centerX - w / 2 - 5, topY - 10 - 5, w + 10, 30)) {
                this.state = 1;
                this.hovered = true;
            } else {
                this.state = 0;
                this.hovered = false;
            }
        } else if (!Game.isKeyNavigation() || Game.dragging) {
            this.hovered = false;
            this.state = 0;
        }
        if (Game.isPointerIn(centerX - w / 2 - 5, topY - 10 - 5, w + 10, 30)) {
            this.activate();
            Game.clicked = false;
            this.state = 0;
        }
    }

    public final void updateHoverAt(int relX, int relY) {
        // Unplaced buttons are skipped; relX and relY shift the test rectangle, the margin is 3
        // instead of 5, and only state changes, never hovered.
        if (!this.hasPosition()) return;
        if (Game.clicked || Game.dragging) {
            if (Game.isPointerOver(this.posX - this.boxWidth / 2 - 3 - relX, this.posY - this.boxHeight / 2 - 3 - relY, this.boxWidth + 6, this.boxHeight + 6)) {
                this.state = 1;
                return;
            }
            this.state = 0;
        } else {
            this.state = 0;
        }
    }

    private void drawBox(Painter2 painter, int x, int y) {
        if (this.mode == MODE_PICK) return;
        // Height starts at 24 and is capped at defaultHeight, so with 30 it stays 24, while
        // multiline uses 46; width is 68 minus 6 per penalty, e.g. 56 for penalty 2.
        int h = -10 + 34;
        int w = defaultWidth - 4 + 2;
        if (this.penalty > 0) {
            w -= 6 * this.penalty;
        }
        if (this.mode == MODE_MULTILINE) {
            h = tallHeight;
        } else if (h > defaultHeight) {
            h = defaultHeight;
        }
        int frame;
        if (this.hovered || this.timer > 0) {
            if (Game.tick % 20 < 4) {
                frame = 0;
            } else if (Game.tick % 20 < 8) {
                frame = 1;
            } else {
                frame = 2;
            }
        } else {
            frame = 0;
        }
        HudRenderer.drawButtonBorder(painter, x - w / 2, y - h / 2, w, h, frame);
    }

    public final boolean hasPosition() {
        // -1 is the unplaced default, so any negative coordinate counts as unplaced and render
        // falls back to its x, y arguments.
        if (this.posX < 0 || this.posY < 0) return false;
        return true;
    }
}
