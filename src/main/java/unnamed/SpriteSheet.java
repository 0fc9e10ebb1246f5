/*
 * Cuts an image into equal frames and draws one at a time through Painter2.drawRegion. The image
 * is either a ResourceLoader passed in or an id looked up in ItemLookup's main table, or in its
 * alternate table when an alt-size constructor ran while Game.useAltSource was set. The
 * constructors differ in how they set frameWidth, frameHeight, frameCount and columns or derive
 * them from the bitmap. drawFrame reads a single vertical strip, while drawIndexed and drawRow
 * read a grid that fills each strip of columns frames before moving right.
 */
package unnamed;

public final class SpriteSheet {
    public ResourceLoader image;
    public int frameWidth;
    public int frameHeight;
    /**
     * Stays 1 when an id-based constructor finds no image; the draw methods set it from the bitmap
     * once the image loads, except on a deferred sheet, which keeps the given count.
     */
    public int frameCount = 1;
    /**
     * Number of frames stacked in one vertical strip; drawIndexed and drawRow move right by one
     * frameWidth after every columns frames.
     */
    public int columns = 1;
    private int frameOffset = 0;
    private int imageId = -1;
    private boolean useAltSource = false;
    /**
     * Marks a sheet built from an id and a frame count; its frame size comes from the bitmap: full
     * width, with the height split by frameCount.
     */
    private boolean deferredLoad = false;

    public SpriteSheet(ResourceLoader resourceLoader, int frameWidth, int frameHeight) {
        this.image = resourceLoader;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // A single vertical strip: a 20-wide, 100-high image cut into 20 by 20 frames gives 5
        // frames, and a bitmap shorter than one frame still counts as 1.
        this.frameCount = Math.max(1, resourceLoader.heightOf(resourceLoader.bitmap) / frameHeight);
    }

    public SpriteSheet(ResourceLoader resourceLoader, int frameWidth, int frameHeight, int flag) {
        this.image = resourceLoader;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = 5;
        // Each strip holds 5 frames, so a 64-wide image with 16-wide frames gives 4 * 5 = 20
        // frames.
        this.frameCount = Math.max(1, resourceLoader.widthOf(resourceLoader.bitmap) / frameWidth) * this.columns;
    }

    public SpriteSheet(int imageId, int frameWidth, int frameHeight) {
        this.imageId = imageId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.image = loadImage();
        // When the lookup returns no image, image stays null and the first draw call retries the
        // load.
        if (this.image == null || this.image.bitmap == null) {
            return;
        }
        this.frameCount = this.image.heightOf(this.image.bitmap) / frameHeight;
        // With columns equal to frameCount, frame / columns is 0 for every valid frame, so
        // drawIndexed reads this strip the same way drawFrame does.
        this.columns = this.frameCount;
    }

    public SpriteSheet(ResourceLoader resourceLoader, int flag) {
        this.image = resourceLoader;
        this.frameCount = 2;
        this.columns = this.frameCount;
        this.frameWidth = resourceLoader.widthOf(resourceLoader.bitmap);
        this.frameHeight = resourceLoader.heightOf(resourceLoader.bitmap) / 2;
    }

    public SpriteSheet(int imageId, int frameCount) {
        this.imageId = imageId;
        this.frameCount = frameCount;
        this.columns = this.frameCount;
        this.image = loadImage();
        // Set before the load check, so if the image is missing now, the first draw loads it and
        // derives the frame size.
        this.deferredLoad = true;
        if (this.image == null || this.image.bitmap == null) {
            return;
        }
        this.frameWidth = this.image.widthOf(this.image.bitmap);
        this.frameHeight = this.image.heightOf(this.image.bitmap) / frameCount;
    }

    public SpriteSheet(int imageId, int frameWidth, int frameHeight, int altWidth, int altHeight) {
        this.imageId = imageId;
        if (Game.useAltSource) {
            this.frameWidth = altWidth;
            this.frameHeight = altHeight;
            this.useAltSource = true;
        } else {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }
        this.image = loadImage();
        if (this.image == null || this.image.bitmap == null) {
            return;
        }
        this.frameCount = this.image.heightOf(this.image.bitmap) / this.frameHeight;
        this.columns = this.frameCount;
    }

    public SpriteSheet(int imageId, int frameWidth, int frameHeight, int columns) {
        setup(imageId, frameWidth, frameHeight, columns);
    }

    public SpriteSheet(ResourceLoader resourceLoader, int imageId, int frameWidth, int frameHeight, int flag) {
        this.imageId = imageId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = 1;
        this.image = resourceLoader;
        if (this.image == null || this.image.bitmap == null) {
            return;
        }
        // A horizontal strip of width / frameWidth frames; with columns 1, drawIndexed reads frame
        // n at x = n * frameWidth, y = 0.
        this.frameCount = Math.max(1, this.image.widthOf(this.image.bitmap) / frameWidth);
    }

    public SpriteSheet(int imageId, int frameWidth, int frameHeight, byte columns, byte frameOffset) {
        this.frameOffset = frameOffset;
        setup(imageId, frameWidth, frameHeight, columns);
    }

    private void setup(int imageId, int frameWidth, int frameHeight, int columns) {
        this.imageId = imageId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = columns;
        this.image = loadImage();
        if (this.image == null || this.image.bitmap == null) {
            return;
        }
        this.frameCount = (this.image.widthOf(this.image.bitmap) / frameWidth) * columns;
    }

    public SpriteSheet(int imageId, int frameWidth, int frameHeight, int altWidth, int altHeight, int columns) {
        this.imageId = imageId;
        if (Game.useAltSource) {
            this.frameWidth = altWidth;
            this.frameHeight = altHeight;
            this.useAltSource = true;
        } else {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }
        this.columns = columns;
        this.image = loadImage();
        if (this.image == null || this.image.bitmap == null) {
            return;
        }
        this.frameCount = (this.image.widthOf(this.image.bitmap) / this.frameWidth) * columns;
    }

    public final ResourceLoader getImage() {
        // Returns the cached image, or looks it up and caches the result; unlike the draw methods,
        // it does not check the bitmap.
        if (this.image != null) {
            return this.image;
        }
        if (this.useAltSource) {
            this.image = ItemLookup.find((short) this.imageId, ItemLookup.altTable, (short)25000).source;
        } else {
            this.image = ItemLookup.find((short) this.imageId, ItemLookup.mainTable, (short)24000).source;
        }
        return this.image;
    }

    private ResourceLoader loadImage() {
        return this.useAltSource ? ItemLookup.find((short) this.imageId, ItemLookup.altTable, (short)25000).source
                : ItemLookup.find((short) this.imageId, ItemLookup.mainTable, (short)24000).source;
    }

    // frameOffset shifts the frame index by whole columns
    public final void drawRow(int frame, int x, int y, int transform, int anchor,
            Painter2 g) {
        // The offset is added before the bounds check: frameOffset 2 and columns 5 turn frame 1
        // into index 11, cut from x = 2 * frameWidth, y = frameHeight.
        int index = frame + (this.frameOffset * this.columns);
        // A missing image is loaded here and this call draws nothing; the next call draws with
        // frameCount recounted from the bitmap, or with the frame size derived for a deferred
        // sheet.
        if (this.image == null) {
            this.image = loadImage();
            if (this.image == null || this.image.bitmap == null) {
                return;
            }
            if (this.deferredLoad) {
                this.frameWidth = this.image.widthOf(this.image.bitmap);
                this.frameHeight = this.image.heightOf(this.image.bitmap)
                        / this.frameCount;
                return;
            }
            this.frameCount = (this.image.widthOf(this.image.bitmap) / this.frameWidth)
                    * this.columns;
            return;
        }
        if (index < 0 || index >= this.frameCount) {
            return;
        }
        g.drawRegion(this.image, (index / this.columns)
                * this.frameWidth, (index % this.columns) * this.frameHeight,
                this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }

    public final void drawFrame(int frame, int x, int y, int transform, int anchor,
            Painter2 g) {
        if (this.image == null) {
            this.image = loadImage();
            if (this.image == null || this.image.bitmap == null) {
                return;
            }
            if (this.deferredLoad) {
                this.frameWidth = this.image.widthOf(this.image.bitmap);
                this.frameHeight = this.image.heightOf(this.image.bitmap)
                        / this.frameCount;
                return;
            }
            // Here frameCount comes from the height, treating the image as one vertical strip,
            // while drawIndexed and drawRow count the grid by width.
            this.frameCount = this.image.heightOf(this.image.bitmap)
                    / this.frameHeight;
            this.columns = this.frameCount;
            return;
        }
        if (frame < 0 || frame >= this.frameCount) {
            return;
        }
        g.drawRegion(this.image, 0, frame * this.frameHeight,
                this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }

    public final void drawIndexed(int frame, int x, int y, int transform, int anchor,
            Painter2 g) {
        if (this.image == null) {
            this.image = loadImage();
            if (this.image == null || this.image.bitmap == null) {
                return;
            }
            if (this.deferredLoad) {
                this.frameWidth = this.image.widthOf(this.image.bitmap);
                this.frameHeight = this.image.heightOf(this.image.bitmap)
                        / this.frameCount;
                return;
            }
            this.frameCount = (this.image.widthOf(this.image.bitmap) / this.frameWidth)
                    * this.columns;
            return;
        }
        if (frame < 0 || frame >= this.frameCount) {
            return;
        }
        // With columns 5 and 16 by 16 frames, frame 7 lies in strip 7 / 5 = 1 at row 7 % 5 = 2, so
        // it is cut from x 16, y 32.
        g.drawRegion(this.image, (frame / this.columns)
                * this.frameWidth, (frame % this.columns) * this.frameHeight,
                this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }
}
