package unnamed;

import javax.microedition.lcdui.Image;

/*
 * One image and the static loader. Images missing from the jar come back as a blank
 * placeholder, never null. The static tables are caches of numbered images (see ItemLookup).
 */
public final class ResourceLoader {
    // size of the transparent placeholder that stands in for a missing image
    private static final int PLACEHOLDER_SIZE = 16;
    private static Image placeholder;

    // numbered-image caches read through ItemLookup.find
    public static ObjectMap itemSheet = new ObjectMap();
    public static ObjectMap defaultId = new ObjectMap();

    public Image bitmap;
    public int width;
    public int height;

    public ResourceLoader(Image bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public static ResourceLoader load(String path) {
        ResourceLoader image = loadIfPresent(path);
        if (image == null) {
            image = new ResourceLoader(placeholderImage());
        }
        return image;
    }

    // the image at path, or null when the jar does not hold it
    public static ResourceLoader loadIfPresent(String path) {
        try {
            return new ResourceLoader(Image.createImage(path));
        } catch (Exception e) {
            return null;
        }
    }

    public static int widthOf(Image image) {
        return image == null ? 0 : image.getWidth();
    }

    public static int heightOf(Image image) {
        return image == null ? 0 : image.getHeight();
    }

    private static Image placeholderImage() {
        if (placeholder == null) {
            placeholder = Image.createRGBImage(new int[PLACEHOLDER_SIZE * PLACEHOLDER_SIZE],
                    PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, true);
        }
        return placeholder;
    }
}
