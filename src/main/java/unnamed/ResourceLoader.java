package unnamed;

import javax.microedition.lcdui.Image;

/*
 * One image and the static loader. Images missing from the jar come back as a blank
 * placeholder, never null.
 */
public final class ResourceLoader {
    public Image bitmap;
    public int width;
    public int height;

    public ResourceLoader(Image bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public static ResourceLoader load(String path) {
        try {
            return new ResourceLoader(Image.createImage(path));
        } catch (Exception e) {
            return new ResourceLoader(Image.createImage(1, 1));
        }
    }
}
