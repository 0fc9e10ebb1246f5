package unnamed;

/*
 * A building placed on the map: position, size, draw offset, table type and flags. Without art it is
 * drawn as a plain coloured block.
 */
public class Building {
    public int posX;
    public int posY;
    public int lastY;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int[][] offsets;
    public byte flipImage;
    public short type;
    public int flags;

    public Building(short posX, short posY, int width, int height, int[][] offset, byte flipImage) {
        this.width = width;
        this.height = height;
        this.offsets = offset;
        this.flipImage = flipImage;
        if (offset != null && offset.length > 0 && offset[0].length >= 2) {
            this.offsetX = offset[0][0];
            this.offsetY = offset[0][1];
        }
        setPosition(posX, posY);
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.lastY = y;
    }

    public void render(Painter2 g) {
        g.setColor(0x806040);
        g.fillRect(posX + offsetX, posY + offsetY, width, height);
        g.setColor(0x403020);
        g.drawRect(posX + offsetX, posY + offsetY, width - 1, height - 1);
    }
}
