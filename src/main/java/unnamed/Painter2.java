/*
 * Wraps a MIDP Graphics so that game code draws through one object, and most methods pass their
 * arguments straight to it. drawImage and drawRegion skip an image without a bitmap, the origin
 * getters divide the translation by the static scale, and fillBox sets the color before filling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Painter2 {
    public static int scale = 1;
    public Graphics graphics;

    public final void drawImage(ResourceLoader img, int x, int y, int anchor) {
        if (img == null || img.bitmap == null) {
            return;
        }
        graphics.drawImage(img.bitmap, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    public final void drawRegion(ResourceLoader img, int x_src, int y_src,
            int width, int height, int transform, int x_dest, int y_dest,
            int anchor) {
        // MIDP rejects a region outside the image; a missing image is a small placeholder
        if (img == null || img.bitmap == null || x_src < 0 || y_src < 0 || width <= 0 || height <= 0
                || x_src + width > img.bitmap.getWidth() || y_src + height > img.bitmap.getHeight()) {
            return;
        }
        graphics.drawRegion(img.bitmap, x_src, y_src, width, height, transform,
                x_dest, y_dest, anchor);
    }

    public final void drawText(String s, int x, int y, int anchor) {
        graphics.drawString(s, x, y, anchor);
    }

    public final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcWidth,
            int arcHeight) {
        graphics.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
    }

    public final int getOriginX() {
        // With scale 2, a translation of 40 gives an origin of 20; integer division drops any
        // remainder.
        return graphics.getTranslateX() / scale;
    }

    public final int getOriginY() {
        return graphics.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public final void setColor(int color) {
        graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        graphics.translate(x, y);
    }

    // fills the whole map area around the given rectangle
    public final void drawOutline(int x, int y, int w, int h, int color) {
        // Map size in pixels is tiles * 24. On a 10 by 10 tile map (240 by 240), the rectangle
        // (48, 48, 24, 24) is left unpainted and the four boxes cover the rest. The last call also
        // paints a 100-pixel strip above the map.
        fillBox(0, 0, Game.map.widthTiles * 24, y, color);
        fillBox(0, y, x, Game.map.heightTiles * 24 - y, color);
        fillBox(x, y + h, Game.map.widthTiles * 24 - x, Game.map.heightTiles
                * 24 - (y + h), color);
        fillBox(x + w, y, Game.map.widthTiles * 24 - (x + w), h, color);
        fillBox(0, -100, Game.map.widthTiles * 24, 100, color);
    }

    public final void fillBox(int x, int y, int w, int h, int color) {
        // The color stays set for later draws on the same Graphics.
        setColor(color);
        fillRect(x, y, w, h);
    }

}
